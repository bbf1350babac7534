/*
 * Loads the Zhihu Daily list one day at a time and keeps all loaded stories in one list that the
 * view shows and startReading indexes. Online, each day is fetched from the history API; new
 * stories are saved to the Zhihu table and announced by local broadcast so CacheService can fetch
 * their content. Offline, a clearing load shows every stored story instead, and loading an earlier
 * day fails. refresh and start load today with clearing set, while loadMore appends the day it is
 * given.
 */
package com.yu.yunews.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.yu.yunews.app.Constants;
import com.yu.yunews.model.bean.StringModelImpl;
import com.yu.yunews.model.bean.ZhihuDailyNews;
import com.yu.yunews.model.db.DatabaseHelper;
import com.yu.yunews.myinterface.OnStringListener;
import com.yu.yunews.presenter.contract.ZhihuDailyContract;
import com.yu.yunews.service.CacheService;
import com.yu.yunews.ui.activity.DetailActivity;
import com.yu.yunews.util.Api;
import com.yu.yunews.util.DateFormatter;
import com.yu.yunews.util.NetworkState;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 知乎日报的 presenter 层实现方法
 */
public class ZhihuDailyPresenter implements ZhihuDailyContract.Presenter {

    private Context context;
    private ZhihuDailyContract.View view;
    private StringModelImpl model;
    private Gson gson = new Gson();
    private DateFormatter formatter = new DateFormatter();
    /**
     * Grows across loads until a clearing load replaces it; positions match the adapter rows
     * because the fragment adds them in this order.
     */
    private ArrayList<ZhihuDailyNews.Question> list = new ArrayList<>();

    private SQLiteDatabase db;

    public ZhihuDailyPresenter(Context context, ZhihuDailyContract.View view) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
        model = new StringModelImpl(context);
        db = new DatabaseHelper(context, Constants.DBNAME, null, 1).getWritableDatabase();
    }

    @Override
    public void loadPosts(long date, final boolean clearing) {
        // Appending loads run without the refresh indicator.
        if (clearing)
            view.showLoading();

        if (NetworkState.networkConnected(context)) {
            model.load(Api.ZHIHU_HISTORY + formatter.ZhihuDailyDateFormat(date), new OnStringListener() {
                @Override
                public void onSuccess(String result) {
                    try {
                        ZhihuDailyNews post = gson.fromJson(result, ZhihuDailyNews.class);
                        // Clearing waits until the response has parsed, so a malformed reply
                        // leaves the earlier stories in the list.
                        if (clearing) {
                            list.clear();
                        }
                        for (ZhihuDailyNews.Question item : post.getStories()) {
                            list.add(item);
                            // A story already stored is still listed but not inserted or cached
                            // again, so reloading a day adds no duplicate rows.
                            if (!queryIfIDExists(item.getId())) {
                                ContentValues values = new ContentValues();
                                values.put("zhihu_id", item.getId());
                                values.put("zhihu_news", gson.toJson(item));
                                values.put("zhihu_time", post.getDate());
                                db.insert("Zhihu", null, values);
                                // CacheService stores the story's content for offline reading.
                                LocalBroadcastManager.getInstance(context).sendBroadcast(
                                        new Intent(CacheService.ACTION).putExtra("zhihu_id", item.getId()));
                            }
                        }
                        // The whole accumulated list is sent each time, and the fragment rebuilds
                        // its rows from it.
                        view.showResults(list);
                    } catch (JsonSyntaxException e) {
                        view.showError();
                    }
                    // Runs after both success and a parse error so the indicator stops on any
                    // response.
                    view.stopLoading();
                }

                @Override
                public void onError(VolleyError error) {
                    view.stopLoading();
                    view.showError();
                }
            });
        } else {
            // Offline, only a clearing load can be served: it lists the stored stories of all
            // days, in the order the query returns them; appending an earlier day just reports an
            // error.
            if (clearing) {
                list.clear();
                Cursor cursor = db.query("Zhihu", null, null, null, null, null, null);
                try {
                    while (cursor.moveToNext()) {
                        list.add(gson.fromJson(cursor.getString(cursor.getColumnIndex("zhihu_news")),
                                ZhihuDailyNews.Question.class));
                    }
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
        // Resets the fragment's day counter so the next scroll to the end asks for yesterday
        // again.
        view.setNowTime();
        loadPosts(Calendar.getInstance().getTimeInMillis(), true);
    }

    @Override
    public void loadMore(long date) {
        loadPosts(date, false);
    }

    @Override
    public void startReading(int position) {
        // position is an adapter row index, valid because rows are built from this list in order.
        ZhihuDailyNews.Question item = list.get(position);
        // No url extra is sent; DetailPresenter finds the story by id, and an empty coverUrl
        // stands in when the story has no image.
        context.startActivity(
                new Intent(context, DetailActivity.class)
                        .putExtra("type", Constants.TYPE_ZHIHU)
                        .putExtra("id", item.getId())
                        .putExtra("title", item.getTitle())
                        .putExtra("coverUrl", item.getImages() == null || item.getImages().isEmpty()
                                ? "" : item.getImages().get(0)));
    }

    @Override
    public void start() {
        loadPosts(Calendar.getInstance().getTimeInMillis(), true);
    }

    /**
     * True when a row with this zhihu_id exists.
     */
    private boolean queryIfIDExists(int id) {
        Cursor cursor = db.query("Zhihu", null, "zhihu_id = ?", new String[]{String.valueOf(id)},
                null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
