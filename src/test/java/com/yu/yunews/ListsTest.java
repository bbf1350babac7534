/*
 * Runs each test once for each of the three lists, given the table name, drawer item and the row
 * counts expected after the first page and after loading more. Tests cover paging at the end of
 * the list, offline reuse of stored rows, and the error shown on a failed or unparseable refresh.
 */
package com.yu.yunews;

import android.database.DatabaseUtils;
import android.support.v4.widget.SwipeRefreshLayout;

import com.yu.yunews.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameter;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The three lists, each opened from the drawer; DetailTest opens their rows.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ListsTest extends AppTestCase {

    @Parameters(name = "{0}")
    public static List<Object[]> data() {
        return Arrays.asList(new Object[][]{
                {"Zhihu", R.id.nav_zhihudaily, 4, 6}, {"Gank", R.id.nav_gank, 10, 11}, {"Mito", R.id.nav_mito, 6, 7}});
    }

    @Parameter(0)
    public String table;
    @Parameter(1)
    public int item;
    @Parameter(2)
    public int firstPage;
    @Parameter(3)
    public int all;

    /**
     * Counts adapter items, unlike rowTexts, which reads only laid-out rows.
     */
    private static int rows(MainActivity activity) {
        return shownList(activity).getAdapter().getItemCount();
    }

    @Test
    public void showsAndStoresTheFirstPageThenMoreAtTheEnd() throws Exception {
        MainActivity activity = open(item);
        assertEquals(firstPage, rows(activity));
        assertEquals(firstPage, DatabaseUtils.queryNumEntries(db(), table));
        // Scrolling far past the end should make the list ask for its next page.
        shownList(activity).smoothScrollBy(0, 10000);
        waitFor(() -> rows(activity) == all);
        assertEquals(all, rows(activity));
        assertEquals(all, DatabaseUtils.queryNumEntries(db(), table));
    }

    @Test
    public void offlineShowsTheStoredRowsAndNoMore() throws Exception {
        // The first launch stores the first page online; the second launch, offline, must show
        // those stored rows.
        open(item);
        setOffline();
        MainActivity activity = open(item);
        assertEquals(firstPage, rows(activity));
        shownList(activity).smoothScrollBy(0, 10000);
        // Loading more offline has nothing to add and shows the error toast.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedOrBadAnswerShowsTheError() throws Exception {
        MainActivity activity = open(item);
        answerAll(500, "");
        shown(activity).onRefresh();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        answerAll(200, "<html>");
        shown(activity).onRefresh();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(2, ShadowToast.shownToastCount());
        // After both failures the refresh spinner must be stopped and the rows already shown kept.
        assertFalse(((SwipeRefreshLayout) shownList(activity).getParent()).isRefreshing());
        assertEquals(firstPage, rows(activity));
    }
}
