/*
 * Tests MainActivity itself: the Zhihu list shown at start, how drawer choices add, hide and show
 * list fragments, the exit dialog on back, and which list fragment remains after recreation.
 */
package com.yu.yunews;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.yu.yunews.ui.activity.DetailActivity;
import com.yu.yunews.ui.activity.MainActivity;
import com.yu.yunews.ui.fragment.GankFragment;
import com.yu.yunews.ui.fragment.ZhihuDailyFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    private static String title(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void startShowsTodaysZhihuStories() throws Exception {
        MainActivity activity = launch().get();
        // Four rows are expected for today's Zhihu stories, in the order the server sends them.
        waitFor(() -> shownList(activity).getChildCount() == 4);
        assertEquals("知乎日报", title(activity));
        assertEquals(Arrays.asList("深夜食堂为什么开在小巷里", "猫一天要睡多久", "瞎扯 · 如何正确地吐槽", "火车票为什么提前开售"),
                rowTexts(shownList(activity)));
    }

    @Test
    public void drawerAddsEachListOnceThenHidesAndShows() {
        MainActivity activity = launch().get();
        Fragment zhihu = activity.getSupportFragmentManager().findFragmentByTag("ZhihuDailyFragment");
        choose(activity, R.id.nav_gank);
        assertEquals("干货", title(activity));
        assertTrue(zhihu.isHidden());
        choose(activity, R.id.nav_zhihudaily);
        // Choosing the shown item a second time must neither add a fragment nor hide it.
        choose(activity, R.id.nav_zhihudaily);
        assertEquals("知乎日报", title(activity));
        List<Fragment> lists = lists(activity);
        // Only two lists exist because Mito was never chosen: Zhihu first, then the Gank one,
        // hidden again.
        assertEquals(Arrays.asList(zhihu, lists.get(1)), lists);
        assertTrue(!zhihu.isHidden() && lists.get(1) instanceof GankFragment && lists.get(1).isHidden());
    }

    @Test
    public void backAsksThenExitFinishesEveryActivity() {
        MainActivity activity = launch().get();
        // A second open activity, so the test can check that the positive button finishes every
        // activity, not only MainActivity.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent()).setup().get();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出余阅日报？", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // The negative button only closes the dialog; the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing() && detail.isFinishing());
    }

    @Test
    public void recreationFindsTheZhihuFragmentByItsTag() {
        ActivityController<MainActivity> controller = launch();
        choose(controller.get(), R.id.nav_gank);
        // The rebuilt activity must find its Zhihu fragment by tag instead of adding another, and
        // ends with it shown as the only list, without the Gank fragment chosen before.
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        Fragment zhihu = controller.get().getSupportFragmentManager().findFragmentByTag("ZhihuDailyFragment");
        assertTrue(zhihu instanceof ZhihuDailyFragment && !zhihu.isHidden());
        assertEquals(Arrays.asList(zhihu), lists(controller.get()));
    }
}
