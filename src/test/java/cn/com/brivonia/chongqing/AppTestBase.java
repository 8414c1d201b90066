package cn.com.brivonia.chongqing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.com.brivonia.chongqing.db.SqlDbUtil;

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
            }
        }
        // the app's singletons outlive a test; each test is a fresh install
        SqlDbUtil.dbUtil = null;
        EventBus.clearCaches();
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

    protected static File dbFile(String name) {
        return RuntimeEnvironment.getApplication().getDatabasePath(name);
    }
}
