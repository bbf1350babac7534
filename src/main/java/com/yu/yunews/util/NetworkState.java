/*
 * Answers whether the device has a connected network; the presenters use it to choose between
 * fetching and reading stored data.
 */
package com.yu.yunews.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkState {

    /**
     * True when the active network is connected.
     */
    public static boolean networkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network yields null, counted as offline.
        return info != null && info.isConnected();
    }
}
