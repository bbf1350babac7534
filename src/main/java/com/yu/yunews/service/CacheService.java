/*
 * Keeps Zhihu story content for offline reading: while created, it listens for the local broadcast
 * ZhihuDailyPresenter sends for each new story, fetches that story by id and writes the reply into
 * the story's zhihu_content column. Broadcasts sent while the service is not running are not
 * received, and those stories stay uncached.
 */
package com.yu.yunews.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.yu.yunews.app.Constants;
import com.yu.yunews.model.bean.StringModelImpl;
import com.yu.yunews.model.db.DatabaseHelper;
import com.yu.yunews.myinterface.OnStringListener;
import com.yu.yunews.util.Api;

/**
 * 后台缓存知乎日报的内容，以便离线阅读
 */
public class CacheService extends Service {

    /* ZhihuDailyPresenter hands over each new story's id (extra "zhihu_id") by this broadcast */
    public static final String ACTION = "com.yu.yunews.CACHE_ZHIHU";

    private StringModelImpl model;
    private SQLiteDatabase db;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives id 0.
            cacheZhihu(intent.getIntExtra("zhihu_id", 0));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        model = new StringModelImpl(this);
        db = new DatabaseHelper(this, Constants.DBNAME, null, 1).getWritableDatabase();
        // Registered for the service's whole life and removed in onDestroy, so no receiver
        // outlives it.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(ACTION));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }

    private void cacheZhihu(final int id) {
        model.load(Api.ZHIHU_NEWS + id, new OnStringListener() {
            @Override
            public void onSuccess(String result) {
                ContentValues values = new ContentValues();
                values.put("zhihu_content", result);
                // Updates the row ZhihuDailyPresenter inserted; if none has that zhihu_id, nothing
                // is written.
                db.update("Zhihu", values, "zhihu_id = ?", new String[]{String.valueOf(id)});
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
