package com.yu.yunews;

import android.support.v7.widget.Toolbar;

import com.yu.yunews.ui.activity.MainActivity;

import org.junit.Test;

/**
 * The app's start (README): launches MainActivity against the stub news server, lets the first
 * load finish and prints what the screen shows. It asserts nothing; the test run leaves it out.
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        MainActivity activity = launch().get();
        // Waits until at least one row of the first load is on screen.
        waitFor(() -> shownList(activity).getChildCount() > 0);
        // The toolbar title comes first, then one indented line per row's text.
        System.out.println(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        for (String text : rowTexts(shownList(activity))) {
            System.out.println("  " + text);
        }
    }
}
