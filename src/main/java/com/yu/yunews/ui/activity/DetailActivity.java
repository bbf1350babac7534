/*
 * Shows one item's detail as the view half of DetailPresenter: it reads the item's type, id,
 * title, cover and url from the starting Intent, builds the presenter and renders what the
 * presenter pushes back. Content appears in a WebView either as an HTML string or as a loaded
 * page, links inside it go to the presenter, and the toolbar's bookmark item follows the
 * bookmarked flag. The activity registers with App on creation and unregisters on destruction so
 * exitApp can finish it.
 */
package com.yu.yunews.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.yu.yunews.R;
import com.yu.yunews.app.App;
import com.yu.yunews.presenter.DetailPresenter;
import com.yu.yunews.presenter.contract.DetailContract;

/**
 * 详情页，显示标题、封面和内容，可收藏，内容中的链接用浏览器打开
 */
public class DetailActivity extends AppCompatActivity implements DetailContract.View {

    private DetailContract.Presenter presenter;
    private ImageView cover;
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Last state from the presenter; read each time the options menu is built.
     */
    private boolean bookmarked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        App.getInstance().addActivity(this);
        // Views are looked up before start, which pushes content into them immediately.
        initViews(getWindow().getDecorView());
        Intent intent = getIntent();
        // The constructor calls setPresenter, which fills the presenter field used on the next
        // line; missing extras default to 0 or null.
        new DetailPresenter(this, this, intent.getIntExtra("type", 0), intent.getIntExtra("id", 0),
                intent.getStringExtra("title"), intent.getStringExtra("coverUrl"), intent.getStringExtra("url"));
        presenter.start();
    }

    @Override
    public void setPresenter(DetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void initViews(View view) {
        setSupportActionBar((Toolbar) view.findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cover = (ImageView) view.findViewById(R.id.cover);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        webView = (WebView) view.findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from following the link itself.
                presenter.openUrl(view, url);
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        // Rebuilt after each setBookmarkState through supportInvalidateOptionsMenu, so icon and
        // title follow the flag.
        menu.findItem(R.id.action_bookmark)
                .setIcon(bookmarked ? R.drawable.ic_bookmarked : R.drawable.ic_bookmark)
                .setTitle(bookmarked ? R.string.bookmarked : R.string.bookmark);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_bookmark) {
            presenter.bookmark();
        }
        return true;
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingError() {
        Toast.makeText(this, R.string.loaded_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showResult(String content) {
        // Loads the story body as an HTML string rather than fetching a page.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    @Override
    public void setTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void showCover(String url) {
        // Glide shows the placeholder until the cover arrives.
        Glide.with(this).load(url).placeholder(R.drawable.placeholder).into(cover);
    }

    @Override
    public void showResultWithoutBody(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void setBookmarkState(boolean isBookmark) {
        bookmarked = isBookmark;
        supportInvalidateOptionsMenu();
    }

    @Override
    public void showBookmarkState(boolean isSuccess) {
        Toast.makeText(this, isSuccess ? R.string.bookmark_done : R.string.bookmark_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showBrowserNotFoundError() {
        Toast.makeText(this, R.string.browser_not_found, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setImageMode(boolean explicit) {
        // true blocks images fetched over the network while text still loads.
        webView.getSettings().setBlockNetworkImage(explicit);
    }

    @Override
    protected void onDestroy() {
        // Pairs with addActivity in onCreate so App's list drops finished screens.
        App.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
