/*
 * Opens the SQLite database nt_exam.db at version 2 and offers a static check for whether a named
 * table exists. Its create and upgrade hooks are empty, so the helper builds and migrates no
 * tables. Code such as SqlDbUtil.hasExitThisTypeQuestion therefore calls tabIsExist before it
 * reads cxt_question.
 */
package cn.com.brivonia.chongqing.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * sqlite数据库管理
 */
public class SqlDbHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 2;

    private static final String DATABASE_NAME = "nt_exam.db";

    public SqlDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public SqlDbHelper(Context context) {
        // The short constructor fixes the name nt_exam.db and version 2; the four-argument one
        // lets a caller choose both.
        this(context, DATABASE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 判断数据库中是否存在该表
     */
    public static boolean tabIsExist(String table, SQLiteDatabase sqliteDatabase) {
        // Looks the trimmed name up in sqlite_master, so " cxt_question " matches cxt_question. A
        // null name, no matching row, or any exception from the query all give false, and the
        // cursor is closed in every case.
        boolean result = false;
        if (table == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
            cursor = sqliteDatabase.rawQuery(sql, new String[]{table.trim()});
            if (cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    result = true;
                }
            }

        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
