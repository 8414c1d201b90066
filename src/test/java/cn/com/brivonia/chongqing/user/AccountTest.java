/*
 * Exercises account flows against the test server: password and SMS-code logins, setting a first
 * password, changing and resetting it, the question check at login, settings, and the SMS-checked
 * logout. Tests type into real activities and click, then poll with waitFor for toasts, started
 * screens or texts, since server answers arrive asynchronously. Results on the server are
 * confirmed by calling its endpoints directly through post and smsCode, and results on the device
 * by reading stored preferences.
 */
package cn.com.brivonia.chongqing.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.brivonia.chongqing.AppTestBase;
import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.activity.MainActivity;
import cn.com.brivonia.chongqing.user.bean.UserBean;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;

public class AccountTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Empty fields are refused; a wrong password shows the server's message; login rule 0 opens the main screen, rule 2 the SMS check. */
    @Test
    public void passwordLogin() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        // Two empty fields are refused before any request, so the toast is read without waiting.
        logIn(login, "", "");
        assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
        logIn(login, "13800000000", "654321");
        waitToast("用户名或密码错误");
        // The default of false means an absent key also passes: nothing was stored for the failed
        // login.
        assertFalse(PreferenceUtils.getPrefBoolean(app, PrefereStringUtil.isLogin, false));
        logIn(login, "13800000000", "123456");
        // waitStarted only peeks, leaving the intent for next to take.
        waitStarted(MainActivity.class);
        assertEquals("zhangsan", text(next(MainActivity.class), R.id.text_user_name));

        logIn(start(LoginActivity.class, new Intent(app, LoginActivity.class)), "13800000002", "123456");
        // The SMS check dialog masks the phone number, keeping the first three and last four
        // digits: 13800000002 becomes 138****0002.
        assertEquals("138****0002", text(dialogWith(R.id.edit_code), R.id.text_phone));
    }

    /** An SMS code login registers a new learner, who sets a first password (not kept on the device); the code screen, once destroyed, hears no more events. */
    @Test
    public void smsLoginSetsFirstPassword() throws Exception {
        start(LoginActivity.class, new Intent(app, LoginActivity.class)).findViewById(R.id.text_active_login).performClick();
        ForgetPWDActivity forget = next(ForgetPWDActivity.class);
        type(forget, R.id.edit_phone, "13912340001");
        forget.findViewById(R.id.btn_find_pwd).performClick();
        // Built through a controller rather than next, so the test can later pause, stop and
        // destroy this screen itself.
        ActivityController<HasSendMegActivity> sms = Robolectric.buildActivity(HasSendMegActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        waitToast("验证码已发送");
        // Type 1 is the code used for SMS login.
        type(sms.get(), R.id.ed_msg_code, smsCode("13912340001", 1));
        sms.get().findViewById(R.id.btn_ok).performClick();
        waitStarted(SetNewPwdActivity.class);
        SetNewPwdActivity pwd = next(SetNewPwdActivity.class);
        type(pwd, R.id.new_pwd, "first1");
        type(pwd, R.id.new_pwd_again, "first2");
        pwd.findViewById(R.id.btn_ok).performClick();
        // Mismatched entries are refused on the device with no request.
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.new_pwd_again, "first1");
        pwd.findViewById(R.id.btn_ok).performClick();
        waitStarted(MainActivity.class);
        // Logging in at the server with "first1" shows the password was set there.
        post("v1/auth/Login", "user_name", "13912340001", "user_password", "first1");
        // No "password" key is in the default preferences.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("password"));

        // The code screen finished itself after moving on.
        assertTrue(sms.get().isFinishing());
        sms.pause().stop().destroy();
        // Once destroyed, it is no longer registered on the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(sms.get()));
    }

    /** Drawer → SMS code → ChangePasswordActivity (the new password not kept on the device); then the forgotten password is reset by SMS; each new password logs in. */
    @Test
    public void changeThenResetPassword() throws Exception {
        String phone = "13912340002";
        // Registers through a type 1 code login, sets "first1" and stores the login.
        newLearner(app, phone, "first1");
        // openType 2 together with the phone extra opens the code screen on the change-password
        // path.
        HasSendMegActivity sms = start(HasSendMegActivity.class, new Intent(app, HasSendMegActivity.class)
                .putExtra("openType", 2).putExtra("phone", phone));
        waitToast("验证码已发送");
        // The change-password path uses code type 3.
        type(sms, R.id.ed_msg_code, smsCode(phone, 3));
        sms.findViewById(R.id.btn_ok).performClick();
        waitStarted(ChangePasswordActivity.class);
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        type(change, R.id.old_password_ed, "first1");
        type(change, R.id.new_password_ed, "first1");
        type(change, R.id.confirm_password_ed, "first1");
        change.findViewById(R.id.password_congfirm_btn).performClick();
        // A new password equal to the old one is refused locally.
        assertEquals("请确保新密码和原密码不一致！", ShadowToast.getTextOfLatestToast());
        type(change, R.id.new_password_ed, "second2");
        type(change, R.id.confirm_password_ed, "second2");
        change.findViewById(R.id.password_congfirm_btn).performClick();
        // After a successful change the app starts LoginActivity.
        waitStarted(LoginActivity.class);
        post("v1/auth/Login", "user_name", phone, "user_password", "second2");
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("password"));

        next(LoginActivity.class).findViewById(R.id.text_forget_pwd).performClick();
        ForgetPWDActivity forget = next(ForgetPWDActivity.class);
        type(forget, R.id.edit_phone, phone);
        forget.findViewById(R.id.btn_find_pwd).performClick();
        sms = next(HasSendMegActivity.class);
        waitToast("验证码已发送");
        // The reset path uses code type 2.
        type(sms, R.id.ed_msg_code, smsCode(phone, 2));
        sms.findViewById(R.id.btn_ok).performClick();
        SetNewPwdActivity reset = next(SetNewPwdActivity.class);
        type(reset, R.id.new_pwd, "third3");
        type(reset, R.id.new_pwd_again, "third3");
        reset.findViewById(R.id.btn_ok).performClick();
        waitStarted(LoginActivity.class);
        post("v1/auth/Login", "user_name", phone, "user_password", "third3");
    }

    /** Login rule 3: the question dialog names as right answer the option the bank marks right; closing it opens the main screen. */
    @Test
    public void questionCheckAtLogin() throws Exception {
        // a guest's main screen imports the bundled bank the question comes from
        MainActivity guest = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("isFromLogin", false));
        // The wait ends once licence_id is in the default preferences, which this test takes as
        // the import having run.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PreferenceManager.getDefaultSharedPreferences(app).contains(PrefereStringUtil.licence_id);
            }
        });
        guest.findViewById(R.id.start_login).performClick();
        // 13800000003 is the learner under login rule 3.
        logIn(next(LoginActivity.class), "13800000003", "123456");
        Dialog dialog = answerCheckQuestion();
        ViewGroup choices = (ViewGroup) dialog.findViewById(R.id.exam_choice_ll);
        // Builds the expected answer from every option colored exam_right. A true/false option
        // adds its own text, and any other adds the letter for its position: a right index 0 and
        // index 2 give "AC".
        String right = "";
        for (int i = 0; i < choices.getChildCount(); i++) {
            TextView option = (TextView) choices.getChildAt(i).findViewById(R.id.choice_tv);
            if (option.getCurrentTextColor() == app.getResources().getColor(R.color.exam_right)) {
                right += option.getText().toString().matches("正确|错误") ? option.getText() : String.valueOf((char) ('A' + i));
            }
        }
        // The dialog must show exactly these right options after its "正确答案:" prefix.
        assertEquals("正确答案:" + right, text(dialog, R.id.text_right_answer));
        dialog.findViewById(R.id.close_btn).performClick();
        waitStarted(MainActivity.class);
    }

    /** Cache size shown and cleared after the question, push switch stored, about page shows about_us.txt. */
    @Test
    public void settings() throws Exception {
        File cached = new File(app.getCacheDir(), "picture.tmp");
        // 2048 bytes, shown as 2048/1024 = "2.00KB".
        new FileOutputStream(cached).write(new byte[2048]);
        SettingActivity setting = start(SettingActivity.class, new Intent(app, SettingActivity.class));
        assertEquals("2.00KB", text(setting, R.id.file_size));
        setting.findViewById(R.id.clear_cache_rl).performClick();
        // Idling shows the confirm dialog; the positive button clears the cache and the second
        // idle runs the clearing.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0.00B", text(setting, R.id.file_size));
        assertFalse(cached.exists());
        setting.findViewById(R.id.push_switch).performClick();
        // The default of false means only a stored true passes.
        assertTrue(PreferenceUtils.getPrefBoolean(app, PrefereStringUtil.isPush, false));
        setting.findViewById(R.id.about_layout).performClick();
        assertTrue(text(next(AboutCheXueTangActivity.class), R.id.text_about).startsWith("车学堂是为学车学员准备的学习软件。"));
    }

    /** Logout rule 2: a wrong SMS code keeps the check open, the right one logs out and the drawer shows a guest. */
    @Test
    public void smsCheckThenLogout() throws Exception {
        loggedIn(app, "13800000002", "123456");
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("isFromLogin", true));
        assertEquals("wangwu", text(main, R.id.text_user_name));
        main.findViewById(R.id.image_setting).performClick();
        next(SettingActivity.class).findViewById(R.id.exit_btn).performClick();
        Dialog check = dialogWith(R.id.edit_code);
        // Waits until the button reads "重新发送", so the code has been sent before it is fetched.
        waitText(check, R.id.btn_get_code, "重新发送");
        String code = smsCode("13800000002", 3);
        ((TextView) check.findViewById(R.id.edit_code)).setText(code + "1");
        check.findViewById(R.id.btn_ok).performClick();
        waitToast("验证码错误或已过期");
        assertTrue(check.isShowing());
        ((TextView) check.findViewById(R.id.edit_code)).setText(code);
        check.findViewById(R.id.btn_ok).performClick();
        waitStarted(LoginActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.start_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.text_user_name).getVisibility());
        // After logout the stored user is a guest with user_id "0".
        assertEquals("0", UserBean.getUserBean(app).user_id);
    }

    // helpers, also for ProfileTest


    /** The code the stand-in last "sent" by SMS. */
    static String smsCode(String phone, int type) throws Exception {
        // Fetches sms/<phone>/<type> from the server; Scanner.next returns the first
        // whitespace-separated token.
        return new Scanner(new URL(System.getProperty("exam.server") + "sms/" + phone + "/" + type).openStream()).next();
    }

    /** A learner registered by a first SMS code login, given a password, logged in. */
    static void newLearner(Context ctx, String phone, String password) throws Exception {
        post("v1/auth/sendSms", "phone", phone, "type", "1");
        // A Login with phone and code registers the learner; the user_id from its result is what
        // setPassword needs.
        JSONObject bean = post("v1/auth/Login", "phone", phone, "code", smsCode(phone, 1)).getJSONObject("result");
        post("v1/auth/setPassword", "user_id", bean.getString("user_id"), "password", password);
        loggedIn(ctx, phone, password);
    }

    /** Logs in at the stand-in and stores what LoginActivity stores. */
    static void loggedIn(Context ctx, String phone, String password) throws Exception {
        // uuid is set to the phone number, so the stored uuid matches the one sent.
        String bean = post("v1/auth/Login", "user_name", phone, "user_password", password, "uuid", phone).getString("result");
        // Stores the same keys as StudyTestBase.logIn, plus LoginName.
        PreferenceUtils.setPrefString(ctx, PrefereStringUtil.LoginName, phone);
        PreferenceUtils.setPrefString(ctx, PrefereStringUtil.uuid, phone);
        PreferenceUtils.setPrefString(ctx, PrefereStringUtil.userBean, bean);
        PreferenceUtils.setPrefInt(ctx, PrefereStringUtil.licence_id, new JSONObject(bean).getInt("licence_id"));
        PreferenceUtils.setPrefBoolean(ctx, PrefereStringUtil.isLogin, true);
    }

    private static void logIn(LoginActivity login, String name, String password) {
        type(login, R.id.login_edit_userName, name);
        type(login, R.id.login_edit_userPassword, password);
        login.findViewById(R.id.btn_user_login).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Accepts only a Dialog or an Activity and searches its decor view; any other object throws
     * ClassCastException.
     */
    static String text(Object screen, int id) {
        View root = screen instanceof Dialog ? ((Dialog) screen).getWindow().getDecorView() : ((Activity) screen).getWindow().getDecorView();
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void waitText(final Object screen, final int id, final String start) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Matches on a prefix, so text that keeps changing after the prefix still ends the
                // wait.
                return text(screen, id).startsWith(start);
            }
        });
    }

    static void waitToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares only the latest toast, so a toast replaced before the poll is missed.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits until the app starts a screen of this type (it stays next). */
    private static void waitStarted(final Class<?> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return intent != null && intent.getComponent().getClassName().equals(type.getName());
            }
        });
    }
}
