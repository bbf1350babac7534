/*
 * Tests DetailActivity: a row is tapped in a list opened from the drawer, and the detail screen is
 * built from the Intent the tap started. Checks cover body, title and cover, loading by URL, the
 * no-image preference, offline reading of cached bodies, the error toast, bookmarks and links.
 */
package com.yu.yunews;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.ImageView;

import com.yu.yunews.app.Constants;
import com.yu.yunews.ui.activity.DetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends AppTestCase {

    /* taps the row of the drawer item's list and starts the detail screen that the tap asks for */
    private static DetailActivity read(int item, int row) throws Exception {
        // Robolectric records the started activity instead of launching it, so the Intent is taken
        // from the application shadow and the activity is set up by hand.
        shownList(open(item)).getChildAt(row).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(DetailActivity.class, started).setup().get();
    }

    private static ShadowWebView web(DetailActivity detail) {
        return shadowOf((WebView) detail.findViewById(R.id.web_view));
    }

    private static String content(DetailActivity detail) throws Exception {
        waitFor(() -> web(detail).getLastLoadDataWithBaseURL() != null);
        return web(detail).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void showsTitleCoverAndBodyOrElseThePage() throws Exception {
        DetailActivity detail = read(R.id.nav_zhihudaily, 0);
        assertTrue(content(detail).contains("租金便宜"));
        assertEquals("深夜食堂为什么开在小巷里", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle());
        assertNotNull(((ImageView) detail.findViewById(R.id.cover)).getDrawable());
        assertFalse(((WebView) detail.findViewById(R.id.web_view)).getSettings().getBlockNetworkImage());
        // commit writes at once, so the next detail screen, created right after, reads
        // no_image_mode as true.
        PreferenceManager.getDefaultSharedPreferences(detail).edit().putBoolean("no_image_mode", true).commit();
        // The third Zhihu row is expected to have no body, so its page is loaded by URL instead of
        // as data.
        DetailActivity withoutBody = read(R.id.nav_zhihudaily, 2);
        waitFor(() -> web(withoutBody).getLastLoadedUrl() != null);
        assertTrue(((WebView) withoutBody.findViewById(R.id.web_view)).getSettings().getBlockNetworkImage());
        assertEquals("http://daily.zhihu.com/story/9103", web(withoutBody).getLastLoadedUrl());
        assertEquals("http://gank.io/a11", web(read(R.id.nav_gank, 0)).getLastLoadedUrl());
        assertEquals("http://gank.io/img/m7.jpg", web(read(R.id.nav_mito, 0)).getLastLoadedUrl());
    }

    @Test
    public void offlineStoryIsReadFromWhatCacheServiceStored() throws Exception {
        Intent story = read(R.id.nav_zhihudaily, 0).getIntent();
        // Waits until all four first-page stories have zhihu_content stored before going offline,
        // so the rebuilt screen can only get the body from the database.
        waitFor(() -> DatabaseUtils.queryNumEntries(db(), "Zhihu", "zhihu_content is not null", null) == 4);
        setOffline();
        assertTrue(content(Robolectric.buildActivity(DetailActivity.class, story).setup().get()).contains("租金便宜"));
    }

    @Test
    public void unknownBadOrUncachedStoryShowsTheLoadingError() throws Exception {
        // Id 1 matches no story in the server's data, so the request fails and gives the first
        // toast.
        Intent unknown = new Intent().putExtra("type", Constants.TYPE_ZHIHU).putExtra("id", 1);
        Robolectric.buildActivity(DetailActivity.class, unknown).setup();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        // Now every request gets 200 with a body that is not JSON, which gives the second toast.
        answerAll(200, "<html>");
        Robolectric.buildActivity(DetailActivity.class, unknown).setup();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        setOffline();
        Robolectric.buildActivity(DetailActivity.class, unknown).setup();
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookmarkTogglesTheRowAndTheMenu() throws Exception {
        for (String table : new String[]{"Gank", "Zhihu"}) {
            Menu menu = ((Toolbar) read(table.equals("Gank") ? R.id.nav_gank : R.id.nav_zhihudaily, 1)
                    .findViewById(R.id.toolbar)).getMenu();
            // The expected title alternates between two texts; its length minus two is the
            // expected sum of the bookmark column, so the two-character title means 0 and the
            // three-character one 1. Each round taps after checking, so the third tap is never
            // checked.
            for (String state : new String[]{"收藏", "已收藏", "收藏"}) {
                shadowOf(getMainLooper()).idle();
                assertEquals(state, menu.findItem(R.id.action_bookmark).getTitle());
                assertEquals(state.length() - 2, DatabaseUtils.longForQuery(db(), "select sum(bookmark) from " + table, null));
                menu.performIdentifierAction(R.id.action_bookmark, 0);
            }
        }
        assertEquals("收藏状态已更新", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkOpensInTheBrowserOrShowsItsError() throws Exception {
        WebView webView = (WebView) read(R.id.nav_zhihudaily, 0).findViewById(R.id.web_view);
        String link = "http://www.zhihu.com/question/1";
        // Calls the WebView client as a link tap would; by default Robolectric records the browser
        // Intent without resolving it.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(link, browser.getDataString());
        // With this on, starting an activity that nothing resolves throws, as with no browser
        // installed, and the app shows its toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
        assertEquals("没有找到浏览器", ShadowToast.getTextOfLatestToast());
    }
}
