package com.yu.yunews.app;

/**
 *     类名: Constants<br>
 *     功能描述: 常量类<br>
 */
public class Constants {
    /**
     * SQLite 数据库名
     */
    public static final String DBNAME = "YuNews.db";

    /**
     * Zhihu 类型常量
     */
    public static final int TYPE_ZHIHU = 101;

    /**
     * Gank 类型常量
     */
    public static final int TYPE_GANK = 102;

    /**
     * Mito 类型常量
     */
    public static final int TYPE_MITO = 103;
}
