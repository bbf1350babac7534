/*
 * Drives the detail screen for one item of any of the three kinds: it pushes title, cover, image
 * mode and bookmark state to the view, then shows content. Zhihu stories are fetched by id when
 * online or read from the cached zhihu_content column when offline; Gank and picture items load
 * their url directly. Bookmarks live in a bookmark column of the table matching the item's type,
 * and findRow locates the item's row both for the initial state and for each toggle. The
 * constructor registers itself with the view, so it must run before the view calls start.
 */
package com.yu.yunews.presenter;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.yu.yunews.app.Constants;
import com.yu.yunews.model.bean.StringModelImpl;
import com.yu.yunews.model.db.DatabaseHelper;
import com.yu.yunews.myinterface.OnStringListener;
import com.yu.yunews.presenter.contract.DetailContract;
import com.yu.yunews.util.Api;
import com.yu.yunews.util.NetworkState;

/**
 * 详情页的 presenter 层实现方法：内容、收藏和链接
 */
public class DetailPresenter implements DetailContract.Presenter {

    private Context context;
    private DetailContract.View view;
    private StringModelImpl model;
    private Gson gson = new Gson();
    private SQLiteDatabase db;

    private int type;
    private String table;
    /**
     * id matters only for Zhihu items and url only for the other two kinds.
     */
    private int id;
    private String title;
    private String coverUrl;
    private String url;

    public DetailPresenter(Context context, DetailContract.View view, int type, int id,
                           String title, String coverUrl, String url) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
        this.type = type;
        // Any type other than Zhihu or Gank falls to the Mito table.
        table = type == Constants.TYPE_ZHIHU ? "Zhihu" : type == Constants.TYPE_GANK ? "Gank" : "Mito";
        this.id = id;
        this.title = title;
        this.coverUrl = coverUrl;
        this.url = url;
        model = new StringModelImpl(context);
        db = new DatabaseHelper(context, Constants.DBNAME, null, 1).getWritableDatabase();
    }

    @Override
    public void start() {
        requestData();
    }

    @Override
    public void requestData() {
        view.setTitle(title);
        view.showCover(coverUrl);
        // The preference no_image_mode, off by default, blocks network images in the WebView.
        view.setImageMode(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("no_image_mode", false));
        long[] row = findRow();
        // No row, as for an item never stored, counts as not bookmarked.
        view.setBookmarkState(row != null && row[1] == 1);
        // Gank and picture items have no body to fetch, so the page at their url is shown and the
        // loading indicator never appears.
        if (type != Constants.TYPE_ZHIHU) {
            view.showResultWithoutBody(url);
            return;
        }
        view.showLoading();
        if (NetworkState.networkConnected(context)) {
            model.load(Api.ZHIHU_NEWS + id, new OnStringListener() {
                @Override
                public void onSuccess(String result) {
                    showStory(result);
                }

                @Override
                public void onError(VolleyError error) {
                    view.stopLoading();
                    view.showLoadingError();
                }
            });
        } else {
            // Offline, the content CacheService stored for this id is used; a missing row or null
            // column hands showStory null, which becomes a loading error.
            Cursor cursor = db.query("Zhihu", new String[]{"zhihu_content"}, "zhihu_id = ?",
                    new String[]{String.valueOf(id)}, null, null, null);
            try {
                showStory(cursor.moveToFirst() ? cursor.getString(0) : null);
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * A story without a body shows its page.
     */
    private void showStory(String result) {
        // Stops the indicator before parsing so it ends even when the content is unusable.
        view.stopLoading();
        try {
            JsonObject story = gson.fromJson(result, JsonObject.class);
            // Gson returns null for null input, which the offline path passes when nothing is
            // cached.
            if (story == null) {
                view.showLoadingError();
            } else if (story.has("body")) {
                view.showResult(story.get("body").getAsString());
            } else {
                view.showResultWithoutBody(story.get("share_url").getAsString());
            }
        } catch (JsonSyntaxException e) {
            view.showLoadingError();
        }
    }

    @Override
    public void openUrl(WebView webView, String url) {
        try {
            // Hands the link to whichever app handles ACTION_VIEW for it; with none installed the
            // view shows an error instead of crashing.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            view.showBrowserNotFoundError();
        }
    }

    @Override
    public void bookmark() {
        // Re-reads the row so the toggle starts from the stored value, not the view's.
        long[] row = findRow();
        boolean bookmarked = row != null && row[1] == 1;
        boolean success = false;
        if (row != null) {
            ContentValues values = new ContentValues();
            values.put("bookmark", bookmarked ? 0 : 1);
            // Succeeds only when exactly one row changed; e.g. row {5, 0} writes bookmark 1 to id
            // 5, update returns 1, and the view flips to bookmarked.
            success = db.update(table, values, "id = ?", new String[]{String.valueOf(row[0])}) == 1;
        }
        // On failure, including when no row is stored, the previous state is shown again.
        view.setBookmarkState(success ? !bookmarked : bookmarked);
        view.showBookmarkState(success);
    }

    /**
     * The shown item's row as {id, bookmark}, or null; a Gank or Mito row is found by its item's url.
     */
    private long[] findRow() {
        // Scans each row of the table and returns the first match, so the cost grows with the
        // table.
        Cursor cursor = db.query(table, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // Zhihu rows match on zhihu_id; Gank and picture rows keep item JSON in gank_news
                // or mito_info, whose url field is compared with this item's url.
                if (type == Constants.TYPE_ZHIHU
                        ? cursor.getInt(cursor.getColumnIndex("zhihu_id")) == id
                        : gson.fromJson(cursor.getString(cursor.getColumnIndex(
                                type == Constants.TYPE_GANK ? "gank_news" : "mito_info")), JsonObject.class)
                        .get("url").getAsString().equals(url)) {
                    return new long[]{cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getInt(cursor.getColumnIndex("bookmark"))};
                }
            }
        } finally {
            cursor.close();
        }
        return null;
    }
}
