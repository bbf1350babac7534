/*
 * Tracks each Activity that registers itself so exitApp can finish them together; DetailActivity
 * adds itself in onCreate and removes itself in onDestroy.
 */
package com.yu.yunews.app;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Application，保存所有打开的 Activity，以便一次退出
 */
public class App extends Application {

    /**
     * Set in onCreate, so getInstance returns null before the Application is created.
     */
    private static App instance;

    private List<Activity> activities = new ArrayList<>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /* the process itself is left to the system */
    public void exitApp() {
        // Walks a copy so any removal made while finishing cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
