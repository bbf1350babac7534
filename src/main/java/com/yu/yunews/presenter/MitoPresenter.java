/*
 * Drives the Mito list screen and keeps the items shown in an in-memory list. With a network, each
 * load turns a date into a page of a remote JSON feed, then replaces or extends the list. It
 * caches each item not yet stored as a JSON row in the Mito table, then hands the list to the
 * view. Offline, a clearing load rebuilds the list from that cache. startReading indexes the same
 * list by the view's position.
 */
package com.yu.yunews.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.yu.yunews.app.Constants;
import com.yu.yunews.model.bean.MitoBean;
import com.yu.yunews.model.bean.StringModelImpl;
import com.yu.yunews.model.db.DatabaseHelper;
import com.yu.yunews.myinterface.OnStringListener;
import com.yu.yunews.presenter.contract.MitoContract;
import com.yu.yunews.ui.activity.DetailActivity;
import com.yu.yunews.util.Api;
import com.yu.yunews.util.LogUtil;
import com.yu.yunews.util.NetworkState;

import java.util.ArrayList;
import java.util.Calendar;

/**
 *     类名: MitoPresenter <br>
 *     功能描述: Mito 的 presenter 层实现方法 <br>
 */
public class MitoPresenter implements MitoContract.Presenter {

    private static final String TAG = MitoPresenter.class.getSimpleName();

    private Context context;
    private MitoContract.View view;
    private StringModelImpl model;
    private Gson gson = new Gson();
    private long mNum = 1;
    /**
     * Cleared by clearing loads and grown by loadMore, so it holds every page loaded since the
     * last refresh.
     */
    private ArrayList<MitoBean.MitoItemBean> list = new ArrayList<>();

    private DatabaseHelper dbHelper;
    private SQLiteDatabase db;

    /**
     * 构造函数,该方法是简单实现了Presenter对象的初始化操作，并没有实现加载操作
     * @param context 调用者所在的 Activity
     * @param view Presenter 类对应的 View
     * */
    public MitoPresenter(Context context, MitoContract.View view) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
        model = new StringModelImpl(context);

        dbHelper = new DatabaseHelper(context, Constants.DBNAME, null, 1);
        // Opening the database here creates the tables on first run, and this one connection
        // serves every later query and insert.
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Example of the page number: a date 50 hours before now gives 180000000 / 86400000 = 2 by
     * integer division, plus 1, so page 3. The current time gives page 1.
     */
    @Override
    public void loadPosts(long date, final boolean clearing) {
        // 按距今的天数计算要请求的页码
        mNum = (Calendar.getInstance().getTimeInMillis() - date) / 86400000L + 1;
        // Only a clearing load shows the loading indicator.
        if (clearing)
            view.showLoading();

        if (NetworkState.networkConnected(context)){
            LogUtil.logD(TAG, "API=" + Api.GANK_MITO + mNum);
            model.load(Api.GANK_MITO + mNum, new OnStringListener() {
                @Override
                public void onSuccess(String result) {
                    try {
                        MitoBean post = gson.fromJson(result, MitoBean.class);
                        ContentValues values = new ContentValues();
                        // The list is cleared only after the response parses, so a failed request
                        // keeps the old items.
                        if (clearing) {
                            list.clear();
                        }
                        for (MitoBean.MitoItemBean item : post.getResults()) {
                            list.add(item);
                            // An item is inserted only if its _id is not already in the Mito
                            // table, so reloading a page adds no second row for that id.
                            if (!queryIfIDExists(item.get_id())) {
                                // Each insert has its own transaction; if it fails, the exception
                                // is printed, that item is skipped and the loop continues.
                                db.beginTransaction();
                                try {
                                    values.put("mito_id", item.get_id());
                                    values.put("mito_info", gson.toJson(item));
                                    values.put("mito_time", item.getCreatedAt());
                                    db.insert("Mito", null, values);
                                    // One ContentValues object is reused for all items, so it is
                                    // emptied after each insert.
                                    values.clear();
                                    db.setTransactionSuccessful();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    db.endTransaction();
                                }
                            }
                        }
                        view.showResults(list);
                    } catch (JsonSyntaxException e) {
                        // A malformed response leaves the list unchanged; stopLoading still runs
                        // afterwards.
                        view.showError();
                    }
                    view.stopLoading();
                }

                @Override
                public void onError(VolleyError error) {
                    view.stopLoading();
                    view.showError();
                }
            });
        } else {
            // Offline, a refresh rebuilds the list from all cached rows, but loading more shows an
            // error.
            if (clearing) {
                list.clear();
                Cursor cursor = db.query("Mito",null,null,null,null,null,null);
                try {
                    if(cursor.moveToFirst()) {
                        do{
                            // mito_info holds the item JSON written on insert, parsed back into
                            // the same bean type.
                            MitoBean.MitoItemBean mitoItemBean = gson.fromJson(cursor.getString(cursor.getColumnIndex("mito_info")), MitoBean.MitoItemBean.class);
                            list.add(mitoItemBean);
                        }while (cursor.moveToNext());
                    }
                    cursor.close();
                } finally {
                    cursor.close();
                }
                view.stopLoading();
                view.showResults(list);
            } else {
                view.showError();
            }
        }
    }

    @Override
    public void refresh() {
        view.setNowTime();
        loadPosts(Calendar.getInstance().getTimeInMillis(), true);
    }

    @Override
    public void loadMore(long date) {
        // Keeps the current list and appends the page computed from date.
        loadPosts(date, false);
    }

    @Override
    public void startReading(int position) {
        // The item's url is passed as both cover URL and page URL, with the Mito type and id 0.
        context.startActivity(
                new Intent(context, DetailActivity.class)
                        .putExtra("type", Constants.TYPE_MITO)
                        .putExtra("id", 0)
                        .putExtra("title", list.get(position).getDesc())
                        .putExtra("coverUrl", list.get(position).getUrl())
                        .putExtra("url", list.get(position).getUrl()));
    }

    @Override
    public void start() {
        loadPosts(Calendar.getInstance().getTimeInMillis(), true);
    }

    /**
     * Scans every Mito row, comparing mito_id with id; a null id never matches, so such items are
     * always inserted.
     */
    private boolean queryIfIDExists(String id) {
        Cursor cursor = db.query("Mito",null,null,null,null,null,null);
        try {
            if(cursor.moveToFirst()) {
                do{
                    if (id != null && id.equals(cursor.getString(cursor.getColumnIndex("mito_id")))) {
                        return true;
                    }
                }while (cursor.moveToNext());
            }
            cursor.close();
        } finally {
            cursor.close();
        }
        return false;
    }

}
