/*
 * Base class for the Robolectric tests. Before each test it points the JVM's HTTP proxy at a local
 * news server, so the app's requests are answered from a data file. Subclasses drive the app
 * through the static helpers: they launch or open MainActivity, choose drawer items, wait on the
 * main looper, and read the shown list fragment and its rows. answerAll and setOffline change how
 * later requests in a test fail, and db opens the database the app writes.
 */
package com.yu.yunews;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.yu.yunews.app.Constants;
import com.yu.yunews.model.db.DatabaseHelper;
import com.yu.yunews.service.CacheService;
import com.yu.yunews.stub.NewsServer;
import com.yu.yunews.ui.activity.MainActivity;
import com.yu.yunews.ui.fragment.BaseListFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stub news server (-Dnews.port, -Dnews.data).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Static, so while this class stays loaded, later tests reuse the server already started
     * instead of binding another port.
     */
    private static HttpServer newsServer;

    @Before
    public void proxyToNewsServer() throws IOException {
        if (newsServer == null) {
            newsServer = NewsServer.start(Integer.getInteger("news.port", 0),
                    System.getProperty("news.data", "stubs/news.json"));
        }
        // Runs for every test even when the server exists, because system properties outlive a
        // test and answerAll may have pointed the proxy at another server.
        proxyTo(newsServer);
    }

    private static void proxyTo(HttpServer server) {
        // These JVM-wide settings are read by Java's default proxy selector for plain http URLs,
        // so requests to any host reach the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /* from now on every request gets this status and body */
    protected static void answerAll(int status, String body) throws IOException {
        // Port 0 lets the system pick a free port; this server replaces the news server as the
        // proxy target.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        proxyTo(server);
    }

    protected static void setOffline() {
        // Only the shadow connectivity state changes and requests could still reach the server, so
        // the offline paths depend on the app checking the active network.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected static SQLiteDatabase db() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication(), Constants.DBNAME, null, 1).getReadableDatabase();
    }

    /**
     * Launches MainActivity from the launcher intent and, as Android would, creates the service
     * that its onCreate started before the activity goes on.
     */
    protected static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).create();
        // Robolectric records startService calls without running them; this takes the recorded
        // Intent, and null means onCreate started no service.
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            Robolectric.buildService(CacheService.class, service).create();
        }
        return controller.start().postCreate(null).resume().visible();
    }

    protected static void choose(MainActivity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(getMainLooper()).idle();
    }

    /* launches the app and chooses the drawer item; returns once its list shows rows */
    protected static MainActivity open(int item) throws InterruptedException {
        MainActivity activity = launch().get();
        choose(activity, item);
        // waitFor does not fail on timeout, so if no row appears within ten seconds the activity
        // is still returned and the caller's assertions report it.
        waitFor(() -> shownList(activity).getChildCount() > 0);
        return activity;
    }

    /* runs the main looper until done holds, for ten seconds at most */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms make the ten seconds: idleFor advances the shadow clock so due
        // main-thread tasks run, and the real sleep gives other threads time to progress. The
        // condition is checked first, so a true one returns at once.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    protected static List<Fragment> lists(MainActivity activity) {
        List<Fragment> lists = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseListFragment) {
                lists.add(fragment);
            }
        }
        return lists;
    }

    protected static BaseListFragment shown(MainActivity activity) {
        for (Fragment fragment : lists(activity)) {
            // The first list that is not hidden counts as shown; null comes back when every list
            // is hidden or none was added.
            if (!fragment.isHidden()) {
                return (BaseListFragment) fragment;
            }
        }
        return null;
    }

    protected static RecyclerView shownList(MainActivity activity) {
        return (RecyclerView) shown(activity).getView().findViewById(R.id.recycler_view);
    }

    protected static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        // getChildCount counts only row views currently laid out, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.item_title)).getText().toString());
        }
        return texts;
    }
}
