/*
 * Fetches a URL as text through one Volley queue shared by every instance and hands the body or
 * error to an OnStringListener; both presenters and CacheService create one and call load.
 */
package com.yu.yunews.model.bean;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.yu.yunews.myinterface.OnStringListener;

/**
 * 用 Volley 请求一个 url，把结果交给 OnStringListener
 */
public class StringModelImpl {

    /**
     * Static and built once from the application context, so more instances add no queues and hold
     * no Activity.
     */
    private static RequestQueue queue;

    public StringModelImpl(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    public void load(String url, final OnStringListener listener) {
        queue.add(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        }));
    }
}
