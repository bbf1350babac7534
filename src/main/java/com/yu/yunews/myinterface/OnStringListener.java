package com.yu.yunews.myinterface;

import com.android.volley.VolleyError;

/**
 *     类名: OnStringListener <br>
 *     功能描述: 获得请求返回结果的监听器 <br>
 */
public interface OnStringListener {

    /**
     * result is the raw response body; the presenters parse it with Gson.
     */
    void onSuccess(String result);

    /**
     * Called on network or HTTP failure; presenters stop loading and show an error.
     */
    void onError(VolleyError error);

}
