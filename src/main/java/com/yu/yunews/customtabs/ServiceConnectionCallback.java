package com.yu.yunews.customtabs;

import android.support.customtabs.CustomTabsClient;

/**
 *     类名: ServiceConnectionCallback <br>
 *     功能描述: 服务连接情况回调接口 <br>
 *
 */
public interface ServiceConnectionCallback {

    /**
     * 当成功连接上服务后回调
     * @param client The CustomTabsClient to interact with the service.
     */
    void onServiceConnected(CustomTabsClient client);

    /**
     * 断开连接时回调
     */
    void onServiceDisconnected();
}
