/*
 * Keeps one process-wide SQLiteOpenHelper for the app database, whose onCreate builds the search
 * history table the first time the file is created. getInstance hands out the shared manager, and
 * getSQLiteDatabase opens the writable database lazily, reopening it after close. The methods are
 * synchronized so lazy open and close cannot interleave across threads.
 */
package com.galrotix.cn.TieJian.classify.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库管理: 建表(搜索历史)并提供唯一的SQLiteDatabase
 */
public class DbHelperManager {
    private static final String DB_NAME = "tiejian.db";
    private static final int DB_VERSION = 1;
    private static DbHelperManager instance;
    private final Context appContext;
    private final SQLiteOpenHelper helper;
    private SQLiteDatabase db;

    private DbHelperManager(Context context) {
        // Holding the application context, not an activity, keeps the static instance from holding
        // any activity alive.
        appContext = context.getApplicationContext();
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(SearchHistoryDB.CREATE_TABLE_SQL);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DbHelperManager getInstance(Context context) {
        // 每个Application一个实例
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new DbHelperManager(context);
        }
        return instance;
    }

    public synchronized void open() {
        if (db == null || !db.isOpen()) {
            // getWritableDatabase runs onCreate on first use, so the table exists before any
            // caller receives the database.
            db = helper.getWritableDatabase();
        }
    }

    public synchronized void close() {
        if (db != null) {
            // Clearing db makes the next getSQLiteDatabase call open a fresh handle instead of
            // returning a closed one.
            db.close();
            db = null;
        }
    }

    public synchronized SQLiteDatabase getSQLiteDatabase() {
        open();
        return db;
    }
}
