/*
 * Drives the face and photo check screen through Robolectric: logging in through LoginActivity,
 * pressing the shutter, and reading the title bar and result text the screen then shows. The
 * PictureCamera shadow, registered in @Config, makes Camera.takePicture hand real JPEG bytes to
 * the jpeg callback, so the screen has image data to process. The public static takePicture helper
 * can be reused by other tests. It runs the main looper and answers any showing alert with its
 * positive button until the result layout appears. A third test walks the activity lifecycle to
 * check that the camera is released on stop and not released after restart.
 */
package cn.com.brivonia.chongqing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import cn.com.brivonia.chongqing.AppTestBase;
import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.user.LoginActivity;
import cn.com.brivonia.chongqing.user.bean.UserBean;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;

/**
 * Registering the shadow at class level means all three tests get its takePicture instead of
 * Robolectric's default camera behaviour.
 */
@Config(shadows = TestCameraActivityTest.PictureCamera.class)
public class TestCameraActivityTest extends AppTestBase {

    /**
     * Shared by the tests and helpers for resource strings, started-activity checks and
     * preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Login rule 1: the face picture passes v1/user/verify; confirming sends VerifyEvent and LoginActivity opens the main screen. */
    @Test
    public void faceCheckAtLogin() throws Exception {
        // Each test logs in with a different account, and the expected title and result show which
        // check the answer for that account led to.
        TestCameraActivity camera = logIn("13800000001");
        // The expected value is the title bar text followed directly by the result text, because
        // takePicture joins the two with nothing between them.
        assertEquals(app.getString(R.string.facing) + app.getString(R.string.string_face_success), takePicture(camera));
        // Confirming the result must start MainActivity and leave the isLogin preference true.
        camera.findViewById(R.id.btn_ok).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The default of false makes this fail if the flag was never written.
        assertTrue(PreferenceUtils.getPrefBoolean(app, PrefereStringUtil.isLogin, false));
    }

    /** Login rule 4: the photo is accepted, but leaving the screen instead of confirming logs the learner out. */
    @Test
    public void photoCheckLeftAtLogin() throws Exception {
        // This account's expected title is the photo title, not the face title of the first test.
        TestCameraActivity camera = logIn("13800000004");
        assertEquals(app.getString(R.string.string_take_photo) + app.getString(R.string.photo_over), takePicture(camera));
        // Back is used instead of btn_ok, so the accepted result is never confirmed.
        camera.findViewById(R.id.title_img_back).performClick();
        // The logout is polled rather than asserted at once, since it may finish after the click
        // returns; it is done when the stored user's user_id reads "0".
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0".equals(UserBean.getUserBean(app).user_id);
            }
        });
        assertFalse(PreferenceUtils.getPrefBoolean(app, PrefereStringUtil.isLogin, false));
    }

    /** The front camera is let go while the check is in the background and opened again when it comes back. */
    @Test
    public void cameraIsFreeInTheBackground() throws Exception {
        // Built directly from an intent with its extras instead of through login; setup() runs
        // create, start and resume, so the camera is open afterwards.
        ActivityController<TestCameraActivity> check = Robolectric.buildActivity(TestCameraActivity.class,
                new Intent(app, TestCameraActivity.class).putExtra("type", 1).putExtra("where", 3)).setup();
        // The reference is kept before pausing, so the release check looks at the very object
        // opened at setup, whatever the field holds later.
        Camera front = check.get().mCamera;
        check.pause().stop();
        assertTrue(shadowOf(front).isReleased());
        // mCamera is read again after restart and resume, because the screen may hold a different
        // Camera object by then.
        check.restart().resume();
        assertFalse(shadowOf(check.get().mCamera).isReleased());
    }

    /**
     * Fills the login form with the fixed password, taps login, and waits until any activity has
     * been started before handing over to next().
     */
    private TestCameraActivity logIn(String phone) throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        ((TextView) login.findViewById(R.id.login_edit_userName)).setText(phone);
        ((TextView) login.findViewById(R.id.login_edit_userPassword)).setText("123456");
        login.findViewById(R.id.btn_user_login).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent queued, so next() can still take it.
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        return next(TestCameraActivity.class);
    }

    /** Takes the picture, goes on past the "too dark" question (no preview frame came) and answers title + result. */
    public static String takePicture(final TestCameraActivity camera) throws Exception {
        // Pressing the shutter reaches PictureCamera.takePicture, which delivers the JPEG at once.
        camera.findViewById(R.id.take_photo).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll first runs work posted to the main thread, so dialogs and view changes
                // from the picture callback appear before they are checked.
                shadowOf(Looper.getMainLooper()).idle();
                // The isShowing check skips a dialog that was already answered on an earlier poll,
                // so it is not clicked twice.
                if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
                    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                }
                // Polling ends only when layout_result becomes visible.
                return camera.findViewById(R.id.layout_result).getVisibility() == View.VISIBLE;
            }
        });
        // The empty string turns the first + into string concatenation; adding two CharSequence
        // values with + would not compile.
        return ((TextView) camera.findViewById(R.id.title_bar_name)).getText() + "" + ((TextView) camera.findViewById(R.id.text_face_result)).getText();
    }

    /** Robolectric's camera hands over an empty picture; this one a JPEG, as a device's camera does. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * Robolectric injects the Camera this shadow belongs to, and it is passed back to the
         * callback as the camera argument.
         */
        @RealObject
        private Camera camera;

        /**
         * Only the jpeg callback is called; shutter and raw are ignored, so a null jpeg callback
         * would throw NullPointerException.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A 480 by 640 bitmap with nothing drawn on it, compressed at quality 90, gives a
            // small but valid JPEG.
            Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The callback runs synchronously on the caller's thread, inside the click handler
            // that took the picture.
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }
}
