/*
 * Opens the app's SQLite file and, when the file is first created, builds three cache tables,
 * Zhihu, Gank and Mito. Each table has an autoincrement row id, a source id, a serialized payload
 * column, a time column and a bookmark flag. The presenters shown build it with version 1, then
 * read and write the Gank and Mito tables directly through the database it returns.
 */
package com.yu.yunews.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 *     类名: DatabaseHelper <br>
 *     功能描述: SQLite 数据库管理工具类 <br>
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * 构造函数
     * @param context 调用该方法的上下文
     * @param name 数据库名
     * @param factory 一般为 null
     * @param version 数据库版本号
     * */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // SQLiteOpenHelper does not open the file here; it is created or opened on the first
        // getWritableDatabase or getReadableDatabase call.
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String ZHIHU_TABLE = "create table if not exists Zhihu(id integer primary key autoincrement,"
                + "zhihu_id integer not null,"
                + "zhihu_news text,"
                + "zhihu_time real,"
                + "zhihu_content text)";
        db.execSQL(ZHIHU_TABLE);
        // The bookmark column is added by a separate ALTER with default 0, so every row inserted
        // without that column gets 0.
        db.execSQL("alter table Zhihu add column bookmark integer default 0");

        String GANK_TABLE = "create table if not exists Gank(id integer primary key autoincrement,"
                + "gank_id varchar(30) not null,"
                + "gank_news text,"
                + "gank_time varchar(30))";
        db.execSQL(GANK_TABLE);
        db.execSQL("alter table Gank add column bookmark integer default 0");

        String MITO_TABLE = "create table if not exists Mito(id integer primary key autoincrement,"
                + "mito_id varchar(30) not null,"
                + "mito_info text,"
                + "mito_time varchar(30))";
        db.execSQL(MITO_TABLE);
        db.execSQL("alter table Mito add column bookmark integer default 0");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
