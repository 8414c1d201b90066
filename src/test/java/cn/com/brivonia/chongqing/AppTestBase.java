package cn.com.brivonia.chongqing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.lidroid.xutils.HttpUtils;

import cn.com.brivonia.chongqing.db.SqlDbUtil;
import cn.com.brivonia.chongqing.util.DbHepler;
import cn.com.brivonia.chongqing.util.SDCardUtils;
import cn.com.brivonia.chongqing.util.UnZipUtil;

/**
 * Starts the stand-in server of stubs/server once for the test run and points the app at it, and
 * gives the tests what a learner's device does: start the next screen, wait for answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startStandIn() throws Exception {
        synchronized (System.class) {
            if (System.getProperty("exam.server") == null) {
                ProcessBuilder pb = new ProcessBuilder("python3", "stubs/server/server.py", "--port", "0");
                pb.redirectErrorStream(true);
                final Process process = pb.start();
                final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
                String line;
                while ((line = out.readLine()) != null && !line.startsWith("stand-in server listening on ")) {
                }
                String base = "http://127.0.0.1:" + line.substring("stand-in server listening on ".length()).trim() + "/";
                Thread drain = new Thread() {
                    @Override
                    public void run() {
                        try {
                            String l;
                            while ((l = out.readLine()) != null) {
                                System.out.println("stand-in: " + l);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                };
                drain.setDaemon(true);
                drain.start();
                Runtime.getRuntime().addShutdownHook(new Thread() {
                    @Override
                    public void run() {
                        process.destroy();
                    }
                });
                System.setProperty("exam.server", base);
                System.setProperty("question.server", base);
                System.setProperty("cc.video.server", base + "video/");
                System.setProperty("avatar.server", base);
                System.setProperty("exercise.server", base + "img/");
                System.setProperty("collection.server", base + "collection/");
            }
        }
        // the app's singletons outlive a test; each test is a fresh install
        SqlDbUtil.dbUtil = null;
        Field utils = DbHepler.class.getDeclaredField("utils");
        utils.setAccessible(true);
        utils.set(null, null);
        EventBus.clearCaches();
    }

    /**
     * Lets the requests a test leaves running end before its main looper is reset, which drops their
     * answers; an answer posted later would run in the next test, before its app is made.
     */
    @After
    public void letRequestsEnd() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        do {
            Thread.sleep(20);
        } while (requestRunning() && System.currentTimeMillis() < end);
    }

    private static boolean requestRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(HttpUtils.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The bundled licence-2 bank, imported as MainActivity does: tiku.zip into ningtong, then its SQL. */
    protected static void importBank() {
        Handler h = new Handler(Looper.getMainLooper());
        UnZipUtil.copyAssetsFile2Phone(app(), "tiku.zip", SDCardUtils.makeDirecotry(app(), "ningtong"), h);
        SqlDbUtil.executeAssetsSQL(app(), SqlDbUtil.getInstence(app()).getWritableDB(), "cxt_question.sql", h);
    }

    /** Runs the main looper until the condition holds (answers arrive on worker threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** Waits for a shown dialog holding this view. */
    protected static Dialog dialogWith(final int id) throws Exception {
        final Dialog[] found = new Dialog[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    found[0] = dialog.isShowing() && dialog.findViewById(id) != null ? dialog : found[0];
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Answers the question of an identity check with its first option; the dialog then shows the right answer. */
    protected static Dialog answerCheckQuestion() throws Exception {
        Dialog dialog = dialogWith(R.id.exam_choice_ll);
        ((ViewGroup) dialog.findViewById(R.id.exam_choice_ll)).getChildAt(0).findViewById(R.id.choice_item_rl).performClick();
        if (dialog.findViewById(R.id.muilt_confirm).getVisibility() == View.VISIBLE) {
            dialog.findViewById(R.id.muilt_confirm).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Starts the screen that the app asked Android to start last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no screen started", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the shown TextViews below a view, one a line. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The picture an ImageView shows; during Glide's cross-fade, the given layer (0 the placeholder, 1 the loaded picture). */
    protected static Drawable shown(ImageView image, int layer) {
        Drawable shown = image.getDrawable();
        return shown instanceof TransitionDrawable ? ((TransitionDrawable) shown).getDrawable(layer) : shown;
    }

    protected static File dbFile(String name) {
        return RuntimeEnvironment.getApplication().getDatabasePath(name);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Posts to the stand-in as the app does; the answer must have code 0. */
    protected static JSONObject post(String sub, String... kv) throws Exception {
        String body = "";
        for (int i = 0; i < kv.length; i += 2) {
            body += kv[i] + "=" + URLEncoder.encode(kv[i + 1], "UTF-8") + "&";
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("exam.server") + sub).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        JSONObject answer = new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        assertEquals(answer.optString("msg"), 0, answer.getInt("code"));
        return answer;
    }

    /** The questions of a licence in nt_exam.db. */
    protected static long rows(int licence) {
        if (!dbFile("nt_exam.db").exists()) {
            return 0;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile("nt_exam.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            if (DatabaseUtils.longForQuery(db, "select count(*) from sqlite_master where name = 'cxt_question'", null) == 0) {
                return 0;
            }
            return DatabaseUtils.longForQuery(db, "select count(*) from cxt_question where licence_id = ?", new String[] {"" + licence});
        } finally {
            db.close();
        }
    }

    /** Waits until the bank of a licence is in nt_exam.db and the "更新试题" dialog has closed. */
    protected static void waitForBank(final int licence) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(licence) > 0 && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }
}
