package cn.com.brivonia.chongqing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import cn.com.brivonia.chongqing.AppTestBase;
import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.exam.ExamRecordActivity;
import cn.com.brivonia.chongqing.exam.fragment.ExamFragment;
import cn.com.brivonia.chongqing.news.ProFragment;
import cn.com.brivonia.chongqing.receiver.DownLoadService;
import cn.com.brivonia.chongqing.user.HasSendMegActivity;
import cn.com.brivonia.chongqing.user.LoginActivity;
import cn.com.brivonia.chongqing.user.SettingActivity;
import cn.com.brivonia.chongqing.user.UserCheckLicenceActivity;
import cn.com.brivonia.chongqing.user.UserInfoActivity;

public class MainScreenTest extends AppTestBase {

    /** First start with a type that has no bundled bank: 货车 is fetched through v1/question/getQuestionSql and imported. */
    @Test
    public void firstStartDownloadsAndImportsTheChosenBank() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        final UserCheckLicenceActivity choice = next(UserCheckLicenceActivity.class);
        ListView driving = (ListView) choice.findViewById(R.id.list_driving);
        // Row 2 is expected to be 貨车 in the list; the asserts below expect its bank to be stored
        // under licence 3.
        driving.performItemClick(driving.getChildAt(2), 2, 2);
        choice.findViewById(R.id.course_type_btn).performClick();
        // waitFor keeps running the main looper while the bank arrives on worker threads. Only
        // after the choice screen finishes is MainActivity looked up and the rows counted.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return choice.isFinishing();
            }
        });
        MainActivity main = next(MainActivity.class);
        assertTrue(rows(3) > 0);
        // Choosing a different type must not import licence 2's bundled bank as well.
        assertEquals(0, rows(2));
        assertEquals("货车", ((TextView) main.findViewById(R.id.text_car_type)).getText().toString());
    }

    /** Tabs; drawer header and entries for a guest, then for a learner; back asks, and leaving finishes every screen. */
    @Test
    public void drawerForGuestAndLearnerThenBackLeaves() throws Exception {
        MainActivity main = guestMain();
        main.findViewById(R.id.ll_tab2).performClick();
        // Running the looper applies the fragment change made by the click before visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The current tab is marked by disabling its label; tv2 turns enabled again once tab 3 is
        // chosen.
        assertTrue(visible(main, ExamFragment.class) && !main.findViewById(R.id.tv2).isEnabled());
        main.findViewById(R.id.ll_tab3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visible(main, ProFragment.class) && main.findViewById(R.id.tv2).isEnabled());

        // texts() ends each visible TextView's text with a newline, which is why the expected
        // strings end with one.
        assertEquals("登录/注册\n登录后记录学时和成绩\n", texts(main.findViewById(R.id.layout_user_name)));
        open(main, R.id.image_setting, SettingActivity.class);
        open(main, R.id.iv_person_img, LoginActivity.class);
        // Both exercise entries open ExamRecordActivity, with subjectId 1 and 4; the default of 0
        // makes a missing extra fail the assert.
        assertEquals(1, open(main, R.id.menu_exercise_rl, ExamRecordActivity.class).getIntent().getIntExtra("subjectId", 0));
        assertEquals(4, open(main, R.id.menu_exercise_rl_4, ExamRecordActivity.class).getIntent().getIntExtra("subjectId", 0));
        assertEquals(1, open(main, R.id.my_car_type, UserCheckLicenceActivity.class).getIntent().getIntExtra("startType", 0));
        // For a guest, these two entries only show a toast and start no screen.
        for (int id : new int[] {R.id.menu_changepassword_rl, R.id.menu_answer_question}) {
            main.findViewById(id).performClick();
            assertEquals("请登录后进行操作！", ShadowToast.getTextOfLatestToast());
        }

        main = logIn(open(main, R.id.start_login, LoginActivity.class), "13800000000");
        assertEquals("zhangsan\n", texts(main.findViewById(R.id.layout_user_name)));
        open(main, R.id.layout_user_name, UserInfoActivity.class);
        Activity feedback = open(main, R.id.menu_answer_question, MessageReturnActivity.class);
        Activity password = open(main, R.id.menu_changepassword_rl, HasSendMegActivity.class);
        // The password screen must receive openType 2 and the logged-in phone number.
        assertEquals(2, password.getIntent().getIntExtra("openType", 0));
        assertEquals("13800000000", password.getIntent().getStringExtra("phone"));

        // The first back press only asks. Cancelling must close the dialog and leave the screen
        // running.
        main.onBackPressed();
        Dialog leave = ShadowDialog.getLatestDialog();
        assertEquals("是否要退出应用？", ((TextView) leave.findViewById(R.id.dialog_message)).getText().toString());
        leave.findViewById(R.id.dialog_cancle).performClick();
        assertFalse(leave.isShowing() || main.isFinishing());
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // Confirming must also finish the screens opened on top, not just MainActivity.
        assertTrue(main.isFinishing() && feedback.isFinishing() && password.isFinishing());
    }

    /** A newer version on the server: accepting downloads the APK with progress until the dialog closes; declining imports the bank. */
    @Test
    public void newerVersionOffersTheUpdate() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Setting the installed versionCode to 0 makes the server's version newer, so the update
        // offer appears.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;

        start(MainActivity.class, mainIntent());
        // offer(null) accepts any AlertDialog; offer(offer) further down waits for a dialog other
        // than this one.
        final AlertDialog offer = offer(null);
        assertEquals("发现新版本，是否下载更新？", shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog progress = ShadowDialog.getLatestDialog();
        // Before any bytes arrive, the progress dialog reads 0MB/0MB.
        assertTrue(texts(progress.getWindow().getDecorView()).startsWith("正在下载新版本\n0MB/0MB"));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
        // The started service is only recorded, not run, so the test builds DownLoadService from
        // the captured intent and delivers the start command itself.
        Robolectric.buildService(DownLoadService.class, service).create().startCommand(0, 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progress.isShowing();
            }
        });
        // By the time the dialog closes, the bar must have reached 100.
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.download_progress)).getProgress());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        // The downloaded file must be handed to an activity with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
        // Accepting the update leaves the bank unimported, so licence 2 has no rows yet.
        assertEquals(0, rows(2));

        // A second start of the main screen offers the update again; declining it goes on to
        // import the bundled bank.
        start(MainActivity.class, mainIntent());
        offer(offer).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitForBank(2);
    }

    /** The connectivity broadcast reaches the screen in front, also once a newer screen above it has closed: a guest's locked entries then say there is no network. */
    @Test
    public void networkChangeReachesTheScreenInFront() throws Exception {
        ActivityController<MainActivity> front = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup();
        waitForBank(2);
        MainActivity main = front.get();
        // Puts MainActivity in the background, opens SettingActivity above it, then brings
        // MainActivity to the front again before SettingActivity is destroyed. The broadcast below
        // must still reach the main screen after the screen above it has closed.
        front.pause().stop();
        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class, new Intent(main, SettingActivity.class)).setup();
        setting.pause();
        front.restart().resume();
        setting.stop().destroy();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        String[] says = {"当前无网络", "请登录后进行操作！"};
        for (int i = 0; i < 2; i++) {
            // Round 0 reports no network and round 1 a Wi-Fi connection; says[i] is the toast a
            // guest should see in that round.
            NetworkInfo.State state = i == 0 ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTED;
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
                    ConnectivityManager.TYPE_WIFI, 0, true, state));
            main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Running the looper delivers the broadcast to the receiver before the entry is
            // clicked.
            shadowOf(Looper.getMainLooper()).idle();
            // With no network, the locked entry reports that instead of the login prompt; once
            // connected, the login prompt returns.
            main.findViewById(R.id.menu_answer_question).performClick();
            assertEquals(says[i], ShadowToast.getTextOfLatestToast());
        }
    }

    private static Intent mainIntent() {
        // Every main screen these tests start directly carries isFromLogin set to false.
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isFromLogin", false);
    }

    private static MainActivity guestMain() throws Exception {
        MainActivity main = start(MainActivity.class, mainIntent());
        // waitForBank also waits for the latest dialog to close, so later clicks are not hidden
        // behind it.
        waitForBank(2);
        return main;
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        // next fails the test unless the click started exactly this screen type.
        return next(type);
    }

    /**
     * Reports the visibility of the first attached fragment of the given type, or false if none is
     * attached.
     */
    private static boolean visible(MainActivity main, Class<?> type) {
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return ((android.support.v4.app.Fragment) f).isVisible();
            }
        }
        return false;
    }

    private static MainActivity logIn(final LoginActivity login, String phone) throws Exception {
        ((EditText) login.findViewById(R.id.login_edit_userName)).setText(phone);
        ((EditText) login.findViewById(R.id.login_edit_userPassword)).setText("123456");
        login.findViewById(R.id.btn_user_login).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        return next(MainActivity.class);
    }

    private static AlertDialog offer(final AlertDialog before) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares by identity: when given the earlier dialog, this waits until a
                // different AlertDialog has become the latest one.
                return ShadowAlertDialog.getLatestAlertDialog() != before;
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }


}
