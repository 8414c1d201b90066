/*
 * Reads exam questions from the local SQLite database and fills that database from a line-by-line
 * SQL script. One shared instance, made on the first getInstence call, wraps a SqlDbHelper and
 * hands out database handles. The static query methods take such a handle and run SQL built either
 * from an xUtils Selector or from a question id. Each row is turned into a QuestionBean through
 * getBean. executeAssetsSQL loads the database from a file in storage and reports completion to a
 * Handler.
 */
package cn.com.brivonia.chongqing.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.brivonia.chongqing.exam.bean.QuestionBean;
import cn.com.brivonia.chongqing.manager.CourseTypeManager;
import cn.com.brivonia.chongqing.manager.MyApplication;
import cn.com.brivonia.chongqing.util.LogUtil;
import cn.com.brivonia.chongqing.util.SDCardUtils;

import com.lidroid.xutils.db.sqlite.Selector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作类
 */
public class SqlDbUtil {
    private SqlDbHelper dbHelper;
    /**
     * Shared instance, public and static; later getInstence calls reuse it and ignore their
     * Context argument.
     */
    public static SqlDbUtil dbUtil;

    public SqlDbUtil(Context context) {
        dbHelper = new SqlDbHelper(context);
    }

    /**
     * Synchronized, so two threads calling it at once cannot each build their own instance.
     */
    public static synchronized SqlDbUtil getInstence(Context context) {
        if (dbUtil == null) {
            dbUtil = new SqlDbUtil(context);
        }
        return dbUtil;
    }

    public SQLiteDatabase getWritableDB() {
        return dbHelper.getWritableDatabase();
    }

    public SQLiteDatabase getReadableDB() {
        return dbHelper.getReadableDatabase();
    }

    public void closeDB() {
        dbHelper.close();
    }


    /**
     * 查询某条件下的全部题
     */
    public static List selectAllQuestion(SQLiteDatabase db, Selector selector) {
        // Runs the Selector's SQL text as it is and maps every returned row in cursor order; no
        // match gives an empty list. The query must select every column that getBean reads.
        List beanList = new ArrayList();
        Cursor cursor = db.rawQuery(selector.toString(), null);
        while (cursor.moveToNext()) {
            beanList.add(getBean(cursor));
        }
        cursor.close();
        return beanList;
    }

    /**
     * 查询某些id的题目，ids以逗号分隔
     */
    public static List selectwithIds(SQLiteDatabase db, String ids) {
        // Runs one query per comma-separated id, so results follow the order of the ids. A
        // repeated id yields its question twice, and an id with no row adds nothing; e.g. "5,3,5"
        // gives questions 5, 3, 5.
        String[] str = ids.split(",");
        List beanList = new ArrayList();
        for (int i = 0; i < str.length; i++) {
            Cursor cursor = db.rawQuery("select * from cxt_question where question_id = " + str[i], null);
            while (cursor.moveToNext()) {
                beanList.add(getBean(cursor));
            }
            cursor.close();
        }
        return beanList;
    }

    /**
     * 查询 question_id为 id的题目
     */
    public static QuestionBean selectwithId(SQLiteDatabase db, String id) {
        // Only the first matching row is mapped. The finally block closes the cursor even on that
        // early return, and null comes back when no row matches.
        Cursor cursor = db.rawQuery("select * from cxt_question where question_id = " + id, null);
        try {
            while (cursor.moveToNext()) {
                return getBean(cursor);
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * 查找数据库中是否有该证件类型的题目，licence_id 为16时同时按省、市筛选
     *
     * @param licence_id  证件id
     * @param province_id 省id
     * @param city_id     市id
     */
    public static boolean hasExitThisTypeQuestion(int licence_id, int province_id, int city_id) {
        // Uses the writable handle of the shared instance rather than a passed-in database, and
        // returns false at once when cxt_question does not exist yet.
        SQLiteDatabase pageReadableDB = SqlDbUtil.getInstence(MyApplication.getInstance()).getWritableDB();
        if (SqlDbHelper.tabIsExist("cxt_question", pageReadableDB)) {
            Selector selector = null;
            // For the NET_CAR licence a row must also match the province and city; for every other
            // licence the licence id alone decides. limit(1) is enough because only existence
            // matters.
            if (licence_id == CourseTypeManager.NET_CAR) {
                selector = Selector.from(QuestionBean.class).where("licence_id", "=", licence_id).and("province_id", "=", province_id).and
                        ("city_id", "=", city_id).limit(1);
            } else {
                selector = Selector.from(QuestionBean.class).where("licence_id", "=", licence_id).limit(1);
            }
            Cursor cursor = pageReadableDB.rawQuery(selector.toString(), null);
            try {
                if (cursor.moveToNext()) {
                    return true;
                } else {
                    return false;
                }
            } finally {
                cursor.close();
            }
        } else {
            return false;
        }
    }

    /**
     * 查询结果条数
     */
    public static int selectCount(SQLiteDatabase db, Selector selector) {
        // Counts the rows the Selector returns rather than running count(*), so it reads
        // everything the Selector selects; a null cursor gives 0.
        Cursor cursor = db.rawQuery(selector.toString(), null);
        if (cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            return count;
        } else {
            return 0;
        }
    }

    /**
     * cursor封装bean
     */
    private static QuestionBean getBean(Cursor cursor) {
        // Fills each field by column name, so the cursor must contain all of these columns, as a
        // select * on cxt_question does.
        QuestionBean bean = new QuestionBean();
        bean.question_id = cursor.getInt(cursor.getColumnIndex("question_id"));
        bean.question_type = cursor.getInt(cursor.getColumnIndex("question_type"));
        bean.title = cursor.getString(cursor.getColumnIndex("title"));
        bean.analysis = cursor.getString(cursor.getColumnIndex("analysis"));
        bean.items = cursor.getString(cursor.getColumnIndex("items"));
        bean.image_url = cursor.getString(cursor.getColumnIndex("image_url"));
        bean.answer = cursor.getString(cursor.getColumnIndex("answer"));
        bean.difficulty = cursor.getInt(cursor.getColumnIndex("difficulty"));
        bean.tags = cursor.getString(cursor.getColumnIndex("tags"));
        bean.licence_id = cursor.getInt(cursor.getColumnIndex("licence_id"));
        bean.subject_id = cursor.getInt(cursor.getColumnIndex("subject_id"));
        bean.chapter_id = cursor.getInt(cursor.getColumnIndex("chapter_id"));
        bean.course_id = cursor.getString(cursor.getColumnIndex("course_id"));
        bean.province_id = cursor.getInt(cursor.getColumnIndex("province_id"));
        bean.city_id = cursor.getInt(cursor.getColumnIndex("city_id"));
        bean.area_path = cursor.getString(cursor.getColumnIndex("area_path"));
        bean.course_name = cursor.getString(cursor.getColumnIndex("course_name"));
        bean.create_time = cursor.getLong(cursor.getColumnIndex("create_time"));
        bean.update_time = cursor.getLong(cursor.getColumnIndex("update_time"));
        bean.delete_time = cursor.getLong(cursor.getColumnIndex("delete_time"));
        bean.image_type = cursor.getInt(cursor.getColumnIndex("image_type"));
        return bean;
    }


    /**
     * 读取存储中 ningtong 目录下的sql文件，逐行执行，完成后向handler发送消息
     *
     * @param context:上下文对象
     * @param db：       数据库
     * @param fileName：文件名
     */
    public static void executeAssetsSQL(final Context context, SQLiteDatabase db,
                                        String fileName, Handler handler) {
        LogUtil.log("SqlDbUtil:读取数据库文件（.sql），并执行sql语句");
        BufferedReader reader = null;
        String line;
        // The script is read from the ningtong folder at the mount point of internal storage, not
        // from the APK's assets.
        String assetPath = SDCardUtils.getInternal(context)
                .getMountPoint()
                + File.separator
                + "ningtong";
        try {
            // 读取流
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(assetPath + File.separator + fileName))));

            // 一行一行的获取sql语句，并执行
            while ((line = reader.readLine()) != null) {
                // Each line goes to execSQL on its own, so every statement must fit on one line. A
                // failing line is logged and the remaining lines still run.
                try {
                    db.execSQL(line);
                } catch (SQLException e) {
                    Log.i("info", e.toString());
                }
            }
            // Sent only after the whole file has been read. If opening or reading the file throws
            // IOException, the handler never receives this what-3 message.
            Message msg = Message.obtain();
            msg.what = 3;
            handler.sendMessage(msg);
        } catch (IOException e) {
            Log.i("info", e.toString());
        } finally {
            // The reader is null when the file could not be opened.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException iE) {
                    Log.i("info", iE.toString());
                }
            }
        }
    }

}
