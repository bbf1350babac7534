/*
 * Hosts three list fragments in one container and switches between them from a navigation drawer,
 * hiding rather than removing the fragment being left. onCreate must obtain the Zhihu fragment
 * before initViews, because initViews builds its presenter from it, and initViews must run before
 * showMainFragment, which reads the toolbar and drawer menu. Only the Zhihu fragment is saved and
 * restored across recreation; the Gank and Mito fragments and all three presenters are built anew
 * each time. A cache service is started on create and stopped on destroy if it is still running.
 */
package com.yu.yunews.ui.activity;

import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.yu.yunews.R;
import com.yu.yunews.app.App;
import com.yu.yunews.presenter.GankPresenter;
import com.yu.yunews.presenter.MitoPresenter;
import com.yu.yunews.presenter.ZhihuDailyPresenter;
import com.yu.yunews.service.CacheService;
import com.yu.yunews.ui.fragment.GankFragment;
import com.yu.yunews.ui.fragment.MitoFragment;
import com.yu.yunews.ui.fragment.ZhihuDailyFragment;

import java.util.List;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Screen ids held in showFragment and hideFragment and mapped back to fragments by
     * getTargetFragment.
     */
    private static final int ZHIHUDAILY = 101;
    private static final int GANK = 102;
    private static final int MITO = 103;

    /* 主界面 Fragment */
    private ZhihuDailyFragment zhihuDailyFragment;
    private GankFragment gankFragment;
    private MitoFragment mitoFragment;

    /* fragment presenter */
    private ZhihuDailyPresenter zhihuDailyPresenter;
    private GankPresenter gankPresenter;
    private MitoPresenter mitoPresenter;

    /**
     * showFragment is the visible screen and hideFragment the one shown before it; both start at
     * ZHIHUDAILY to match what showMainFragment displays.
     */
    private int showFragment = ZHIHUDAILY;
    private int hideFragment = ZHIHUDAILY;

    private DrawerLayout drawer;
    private Toolbar mToolbar;
    private NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered with App so exitApp can reach this activity; removed again in onDestroy.
        App.getInstance().addActivity(this);
        // 启动缓存服务
        startService(new Intent(this, CacheService.class));
        // 判断是否已有fragment,如果有，避免重新创建
        if (savedInstanceState != null) {
            // Reuses the fragment saved in onSaveInstanceState under the same key instead of
            // creating a second copy.
            zhihuDailyFragment = (ZhihuDailyFragment) getSupportFragmentManager()
                    .getFragment(savedInstanceState, "ZhihuDailyFragment");
        } else {
            zhihuDailyFragment = ZhihuDailyFragment.newInstance();
        }
        initViews();
        showMainFragment();
    }

    private void initViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getResources().getString(R.string.zhihudaily));
        setSupportActionBar(mToolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, mToolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Each presenter is bound to its fragment here, so the fragments must already exist; Gank
        // and Mito fragments are always new instances.
        zhihuDailyPresenter = new ZhihuDailyPresenter(this, zhihuDailyFragment);
        gankFragment = GankFragment.newInstance();
        gankPresenter = new GankPresenter(this, gankFragment);
        mitoFragment = MitoFragment.newInstance();
        mitoPresenter = new MitoPresenter(this, mitoFragment);
    }


    private void showMainFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Uses the same string as a tag that onSaveInstanceState uses as the bundle key.
        fragmentTransaction.replace(R.id.layout_fragment, zhihuDailyFragment, "ZhihuDailyFragment");
        // A restored fragment may have been saved hidden.
        fragmentTransaction.show(zhihuDailyFragment);
        fragmentTransaction.commit();
        // Checks the first drawer item so the menu matches the Zhihu fragment just shown.
        navigationView.getMenu().getItem(0).setChecked(true);
        mToolbar.setTitle(getResources().getString(R.string.zhihudaily));
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        drawer.closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        // The currently shown screen becomes the one to hide before showFragment is updated.
        // Example: with GANK shown, tapping the Mito item sets hideFragment to GANK and
        // showFragment to MITO. An unmatched id leaves showFragment unchanged, so both ids are
        // equal and showHideFragment returns early.
        hideFragment = showFragment;
        if (id == R.id.nav_zhihudaily) {
            showFragment = ZHIHUDAILY;
        } else if (id == R.id.nav_gank) {
            showFragment = GANK;
        } else if (id == R.id.nav_mito) {
            showFragment = MITO;
        }
        showHideFragment(getTargetFragment(showFragment), getTargetFragment(hideFragment));
        // 设置标题
        mToolbar.setTitle(item.getTitle());
        return true;
    }

    private void showHideFragment(Fragment show, Fragment hide) {
        // Tapping the screen already shown does nothing.
        if (show == hide) return;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The first time a fragment is shown it is added alongside the hidden one, not replacing
        // it, so the hidden fragment keeps its state; later switches only toggle visibility.
        if (!show.isAdded()) {
            fragmentTransaction
                    .hide(hide)
                    .add(R.id.layout_fragment, show)
                    .commit();
        } else {
            fragmentTransaction
                    .hide(hide)
                    .show(show)
                    .commit();
        }
    }

    /**
     * Returns null for any value other than the three screen ids; callers pass only those ids.
     */
    private Fragment getTargetFragment(int item) {
        Fragment target = null;
        switch (item) {
            case ZHIHUDAILY:
                target = zhihuDailyFragment;
                break;
            case GANK:
                target = gankFragment;
                break;
            case MITO:
                target = mitoFragment;
                break;
        }
        return target;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putFragment needs a fragment attached to the manager, hence the isAdded check.
        if (zhihuDailyFragment != null && zhihuDailyFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "ZhihuDailyFragment", zhihuDailyFragment);
        }
    }

    @Override
    protected void onDestroy() {
        // Lists every running service and stops CacheService only if it appears among them.
        ActivityManager serviceManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList =
                serviceManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : serviceList) {
            if (CacheService.class.getName().equals(service.service.getClassName())) {
                stopService(new Intent(this, CacheService.class));
            }
        }
        App.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of finishing; confirming calls exitApp, and
        // cancelling only closes the dialog.
        new AlertDialog.Builder(MainActivity.this).setTitle("退出余阅日报？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        App.getInstance().exitApp();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 点击“取消”后的操作,这里不设置没有任何操作
                    }
                })
                .show();
    }
}
