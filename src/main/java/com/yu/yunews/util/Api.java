package com.yu.yunews.util;

/**
 * Holds the HTTP endpoint strings the app requests for its three feeds.
 */
public class Api {

    /**
     * 知乎日报主页
     */
    public static final String ZHIHU_NEWS = "http://news-at.zhihu.com/api/4/news/";

    /**
     * 知乎日报前一天
     */
    public static final String ZHIHU_HISTORY = "http://news.at.zhihu.com/api/4/news/before/";

    /**
     * Gank 干货
     */
    public static final String GANK = "http://gank.io/api/data/Android/10/1";
    /**
     * Same path as GANK but without the trailing page segment, so a caller appends the page it
     * needs.
     */
    public static final String GANK_API = "http://gank.io/api/data/Android/10/";

    /**
     * Also ends with a slash so the next path segment can be appended.
     */
    public static final String GANK_MITO = "http://gank.io/api/data/%E7%A6%8F%E5%88%A9/6/";
}
