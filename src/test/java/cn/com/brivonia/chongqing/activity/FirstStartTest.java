package cn.com.brivonia.chongqing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.brivonia.chongqing.AppTestBase;
import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.user.UserCheckLicenceActivity;

public class FirstStartTest extends AppTestBase {

    /** Launcher → licence choice → 小车 → main screen with the bundled bank; the next start opens the main screen. */
    @Test
    public void firstStartChoosesLicenceThenMainScreenImportsBank() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        UserCheckLicenceActivity choice = next(UserCheckLicenceActivity.class);
        assertTrue(texts(choice.getWindow().getDecorView()).contains("小车"));

        ListView driving = (ListView) choice.findViewById(R.id.list_driving);
        driving.performItemClick(driving.getChildAt(0), 0, 0);
        choice.findViewById(R.id.course_type_btn).performClick();
        final MainActivity main = next(MainActivity.class);

        assertEquals("学习", ((TextView) main.findViewById(R.id.tv1)).getText().toString());
        assertEquals("练习", ((TextView) main.findViewById(R.id.tv2)).getText().toString());
        assertEquals("知识", ((TextView) main.findViewById(R.id.tv3)).getText().toString());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return countLicence2() > 0;
            }
        });

        Robolectric.buildActivity(SplashActivity.class).setup();
        next(MainActivity.class);
    }

    private static int countLicence2() {
        if (!dbFile("nt_exam.db").exists()) {
            return 0;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile("nt_exam.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            Cursor c = db.rawQuery("select count(*) from sqlite_master where name = 'cxt_question'", null);
            c.moveToFirst();
            if (c.getInt(0) == 0) {
                return 0;
            }
            c = db.rawQuery("select count(*) from cxt_question where licence_id = 2", null);
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }
}
