/*
 * Keeps search terms in a SQLite table with an auto-increment id and a text column, and reaches
 * the database through DbHelperManager on every call. getInstance creates one shared object on
 * first use and keeps that call's context in a static field. The read, existence-check, insert and
 * delete methods all work on the same table, whose creation statement CREATE_TABLE_SQL is built
 * here but never run by this class. insert does no duplicate check itself, so a caller that wants
 * unique entries checks hasName first.
 */
package com.galrotix.cn.TieJian.classify.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

//存储数据库查询历史
public class SearchHistoryDB {
    public static SearchHistoryDB instance;

    /**
     * Set from the first getInstance call and passed to DbHelperManager by every method.
     */
    public static Context mContext;

    private SearchHistoryDB(Context context) {
        super();
        mContext = context;
    }

    public static SearchHistoryDB getInstance(Context context) {
        // Later calls return the existing instance and ignore the context they pass.
        if (instance == null)
            instance = new SearchHistoryDB(context);

        return instance;
    }

    //SQL创建表语句
    public static String id = "id";
    public static String searchhistory = "searchhistory";
    public static String logging = "logging";
    /**
     * Static fields initialize in textual order, so id, searchhistory and logging are set before
     * this reads them, giving CREATE TABLE IF NOT EXISTS searchhistory(id INTEGER PRIMARY KEY
     * AUTOINCREMENT,logging TEXT).
     */
    public static String CREATE_TABLE_SQL = new StringBuffer().append("CREATE TABLE IF NOT EXISTS ").append(searchhistory)
            .append("(").append(id).append(" INTEGER PRIMARY KEY AUTOINCREMENT,").append(logging).
                    append(" TEXT)").toString();

    /**
     * 查询列表
     *
     * @return
     */
    public List<String> getSearchHistory() {
        List<String> history = new ArrayList<>();
        // No ORDER BY, so the list follows whatever row order SQLite returns.
        StringBuffer sql = new StringBuffer().append("SELECT * FROM ").append(searchhistory);
        Cursor c = null;
        try {

            c = DbHelperManager.getInstance(mContext).getSQLiteDatabase()
                    .rawQuery(sql.toString(), null);
            if (null != c) {
                while (c.moveToNext()) {
                    //将cursor游标放到一个list里面
                    String logging = c.getString(c.getColumnIndex(SearchHistoryDB.logging));
                    history.add(logging);
                }
            }
        } finally {
            // The cursor is closed even when the query or reading throws, and any exception from
            // close itself is swallowed.
            if (null != c) {
                try {
                    c.close();
                } catch (Exception e) {

                }
            }
        }
        return history;
    }

    /**
     * 判断新增搜索历史是否有数据库相同的数据
     * 实际判断是否有同名条件的记录数存在 or 不存在
     *
     * @param name
     * @return true 存在，false 不存在
     */
    public boolean hasName(String name) {
        int count = 0;
        StringBuffer sql = new StringBuffer().append("SELECT * FROM ")
                .append(searchhistory).append(" WHERE ").append(logging).append("=?");
        Cursor c = null;
        try {
            c = DbHelperManager.getInstance(mContext).getSQLiteDatabase()
                    .rawQuery(sql.toString(), new String[]{name});
            if (null != c) {
                // Counts all matching rows, so two duplicate rows give 2 and the result is still
                // true.
                count = c.getCount();

            }
        } finally {
            if (null != c) {
                try {
                    c.close();
                } catch (Exception e) {

                }
            }
        }
        return count > 0;
    }

    /**
     * 插入
     *
     * @return
     */
    public long insert(String searchHistory) {
        ContentValues values = new ContentValues();
        values.put(logging, searchHistory);
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        long ret = DbHelperManager.getInstance(mContext).getSQLiteDatabase()
                .insert(searchhistory, null, values);
        return ret;
    }

    /**
     * 删除历史
     */
    public boolean delete() {
        // A null where clause removes every row; an already empty table deletes 0 rows and returns
        // false.
        return DbHelperManager.getInstance(mContext).getSQLiteDatabase()
                .delete(searchhistory, null, null) > 0;
    }


}
