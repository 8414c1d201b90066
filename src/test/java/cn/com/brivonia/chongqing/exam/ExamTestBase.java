package cn.com.brivonia.chongqing.exam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.com.brivonia.chongqing.AppTestBase;
import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.activity.MainActivity;
import cn.com.brivonia.chongqing.user.bean.UserBean;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;

/** What the exam tests share: the bundled bank, a logged-in learner, the exam tab, answering. */
abstract class ExamTestBase extends AppTestBase {
    private static final List<ActivityController<?>> shown = new ArrayList<ActivityController<?>>();


    @After
    public void destroyScreens() {
        close(true);
    }


    /** Stores what LoginActivity stores for a real v1/auth/Login answer. */
    static UserBean login(String phone) throws Exception {
        String bean = post("v1/auth/Login", "user_name", phone, "user_password", "123456").getString("result");
        PreferenceUtils.setPrefString(app(), PrefereStringUtil.LoginName, phone);
        PreferenceUtils.setPrefString(app(), PrefereStringUtil.userBean, bean);
        PreferenceUtils.setPrefBoolean(app(), PrefereStringUtil.isLogin, true);
        return UserBean.getUserBean(app());
    }


    /** The first value a query finds in one of the app's databases. */
    static String sql(String db, String query) {
        SQLiteDatabase d = SQLiteDatabase.openDatabase(dbFile(db).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = d.rawQuery(query, null);
        String v = c.moveToFirst() ? c.getString(0) : null;
        d.close();
        return v;
    }

    /** The main screen on its exam tab. */
    static MainActivity examTab() {
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("isFromLogin", false));
        main.findViewById(R.id.ll_tab2).performClick();
        idle(0);
        return main;
    }

    /** Taps a tile of the shown subject on the exam tab. */
    static void tile(MainActivity main, int id) {
        ViewGroup tables = (ViewGroup) main.findViewById(R.id.layout_fragment);
        for (int i = 0; i < tables.getChildCount(); i++) {
            if (tables.getChildAt(i).getVisibility() == View.VISIBLE) {
                tables.getChildAt(i).findViewById(id).performClick();
            }
        }
    }

    /** Like next(), once the app has asked for it; finished screens are destroyed first, as Android does. */
    static <T extends Activity> T open(Class<T> type) throws Exception {
        close(false);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app()).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        shown.add(c);
        return c.get();
    }

    private static void close(boolean all) {
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (all || shown.get(i).get().isFinishing()) {
                shown.remove(i).pause().stop().destroy();
            }
        }
    }

    /** Waits until the screen finishes (id 0), its list has rows (text null) or its view shows the text. */
    static void waitOn(final Activity a, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View v = a.findViewById(id);
                return id == 0 ? a.isFinishing() : v != null && (text == null ? ((ViewGroup) v).getChildCount() > 0
                        : text.equals(((TextView) v).getText().toString()));
            }
        });
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The page of the shown question. */
    static View page(ExamMainActivity a) {
        ViewPager p = (ViewPager) a.findViewById(R.id.exam_content);
        return p.findViewById(10000 + p.getCurrentItem());
    }

    /** Taps option i (0 = A) of the shown question and lets the pager move on. */
    static void tap(ExamMainActivity a, int i) {
        ((ViewGroup) page(a).findViewById(R.id.exam_choice_ll)).getChildAt(i).findViewById(R.id.choice_item_rl).performClick();
        idle(600);
    }

    /** Answers the shown single-choice or true/false question right or wrong, by its answer in the bank. */
    static void answer(ExamMainActivity a, boolean right) {
        String title = ((TextView) page(a).findViewById(R.id.exam_title)).getText().toString().substring(1);
        int n = Integer.parseInt(sql("nt_exam.db", "select answer from cxt_question where title = '" + title + "'")) - 1;
        tap(a, right ? n : n == 0 ? 1 : 0);
    }
}
