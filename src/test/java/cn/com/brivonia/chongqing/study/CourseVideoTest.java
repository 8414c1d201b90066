package cn.com.brivonia.chongqing.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.bokecc.sdk.mobile.exception.ErrorCode;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.activity.TestCameraActivity;
import cn.com.brivonia.chongqing.activity.TestCameraActivityTest;
import cn.com.brivonia.chongqing.study.bean.DivBean;
import cn.com.brivonia.chongqing.study.bean.RemberSubMitClass;
import cn.com.brivonia.chongqing.util.DbHepler;
import demo.play.MediaPlayActivity;

public class CourseVideoTest extends StudyTestBase {

    /** A paid learner leaves a video early, resumes it, finishes it, goes on to the next, and the player closes after the subject's last. */
    @Test
    public void paidLearnerWatchesResumesAndMovesOn() throws Exception {
        logIn("13800000000", true);
        videoLength("cc2020401", 240);
        videoLength("cc2020402", 240);
        StudyMainActivity study = openSubject(2, "科目二");
        ListView chapters = (ListView) study.findViewById(R.id.list_chapter);
        chapters.performItemClick(null, 1, 1);
        assertEquals("未观看", state(video(study, 1, 3, 0)));

        // 直角转弯, unwatched: no seeking; the definition menu; left at 01:40 with the hours sent
        video(study, 1, 3, 0).performClick();
        ActivityController<MediaPlayActivity> player = player();
        assertEquals(1, player.getIntent().getIntExtra("type", 0));
        assertNull(shadowOf((SeekBar) player.get().findViewById(R.id.skbProgress)).getOnSeekBarChangeListener());
        watch(player, 30, "00:30");
        player.get().findViewById(R.id.definitionBtn).performClick();
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView().findViewById(R.id.popmenu_list);
        assertEquals("清晰", ((TextView) items.getAdapter().getView(1, null, items)).getText().toString());
        items.performItemClick(null, 1, 1);
        assertEquals("清晰", ((Button) player.get().findViewById(R.id.definitionBtn)).getText().toString());
        watch(player, 70, "01:40");
        player.get().onBackPressed();
        closed(player);
        assertTrue(ShadowToast.showedToast("学时记录成功"));
        assertEquals("进行中", state(video(study, 1, 3, 0)));

        // resumed at 01:40 and watched to its end: 曲线行驶 follows, and after it, the last, the player closes
        video(study, 1, 3, 0).performClick();
        player = player();
        assertEquals(100.0, ((DivBean) player.getIntent().getSerializableExtra("divBean")).point, 1.0);
        watch(player, 0, "01:40");
        watch(player, 141, "00:00");
        assertEquals("曲线行驶", ((TextView) player.get().findViewById(R.id.videoIdText)).getText().toString());
        assertEquals("已观看", state(video(study, 1, 3, 0)));
        play(241);
        closed(player);
        assertTrue(ShadowToast.showedToast("本科目视频已全部看完"));
        assertEquals("已观看", state(video(study, 1, 3, 1)));

        // a watched video may be sought
        video(study, 1, 3, 0).performClick();
        player = player();
        assertNotNull(shadowOf((SeekBar) player.get().findViewById(R.id.skbProgress)).getOnSeekBarChangeListener());
        player.get().onBackPressed();
        closed(player);
    }

    /**
     * Learner 10003's rules ask for an SMS code before an unwatched video, after 300 s of play (paused meanwhile) and at its end;
     * 10004's ask a question before it and after 300 s, which pauses the video until answered: then it plays on, with one timer.
     */
    @Test
    public void checksBeforeWhileAndAfterPlaying() throws Exception {
        logIn("13800000002", true);
        videoLength("cc1010101", 420);
        videoLength("cc1010102", 360);
        StudyMainActivity study = openSubject(1, "科目一");
        video(study, 0, 0, 0).performClick();
        assertNull(shadowOf(app()).peekNextStartedActivity());
        enterSmsCode();
        ActivityController<MediaPlayActivity> player = player();
        watch(player, 200, "03:20");
        Dialog before = ShadowDialog.getLatestDialog();
        watch(player, 101, "05:01");
        assertNotSame(before, ShadowDialog.getLatestDialog());
        play(60);
        enterSmsCode();
        watch(player, 10, "05:11");
        play(110);
        enterSmsCode();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("学时记录成功");
            }
        });
        assertEquals("已观看", state(video(study, 0, 0, 0)));
        player.pause().stop().destroy();

        importBank();
        logIn("13800000003", true);
        study = openSubject(1, "科目一");
        video(study, 0, 0, 0).performClick();
        answerCheckQuestion().findViewById(R.id.close_btn).performClick();
        player = player();
        Field task = MediaPlayActivity.class.getDeclaredField("timerTask");
        task.setAccessible(true);
        TimerTask first = (TimerTask) task.get(player.get());
        watch(player, 301, "05:01");
        play(5);
        answerCheckQuestion().findViewById(R.id.close_btn).performClick();
        watch(player, 10, "05:11");
        assertNotSame(first, task.get(player.get()));
        assertFalse("the first timer still runs", first.cancel());
        player.pause().stop().destroy();
    }

    /**
     * Learner 10002's rules ask for a face picture before an unwatched video, after 300 s of play and at its end. The
     * check in play pauses the video until the face is confirmed; then it plays on, with one timer. A playback error
     * later shows its dialog and closes the player: it is no end of the video, so no end check follows.
     */
    @Test
    @Config(shadows = TestCameraActivityTest.PictureCamera.class)
    public void faceCheckWhilePlayingThenPlaybackError() throws Exception {
        logIn("13800000001", true);
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(420000, 0);
        info.scheduleErrorAtOffset(330000, ErrorCode.NETWORK_ERROR.Value(), 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(System.getProperty("cc.video.server") + "cc1010101"), info);
        video(openSubject(1, "科目一"), 0, 0, 0).performClick();
        confirmFace();
        ActivityController<MediaPlayActivity> player = player();
        Field task = MediaPlayActivity.class.getDeclaredField("timerTask");
        task.setAccessible(true);
        TimerTask first = (TimerTask) task.get(player.get());
        watch(player, 301, "05:01");
        player.pause();
        confirmFace();
        player.resume();
        watch(player, 10, "05:11");
        assertFalse("the first timer still runs", first.cancel());
        play(20);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("无法播放此视频，请检查网络状态", shadowOf(error).getMessage().toString());
        assertNull(shadowOf(app()).peekNextStartedActivity());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        closed(player);
    }

    /** The camera screen asked for last: the learner's face passes and is confirmed. */
    private static void confirmFace() throws Exception {
        TestCameraActivity camera = Robolectric.buildActivity(TestCameraActivity.class, nextScreen()).setup().get();
        TestCameraActivityTest.takePicture(camera);
        camera.findViewById(R.id.btn_ok).performClick();
    }

    /** The stand-in sends no SMS; the learner reads the code it printed (GET sms/<phone>/<type>) into the check's dialog. */
    private static void enterSmsCode() throws Exception {
        final String[] code = new String[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    code[0] = new Scanner(new URL(System.getProperty("exam.server") + "sms/13800000002/3").openStream()).next();
                    return true;
                } catch (IOException notYetSent) {
                    return false;
                }
            }
        });
        final Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_code)).setText(code[0]);
        dialog.findViewById(R.id.btn_ok).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
    }

    /** Hours that could not be sent are kept in cxt_class_local with a red count; the study screen sends them later. */
    @Test
    public void unsentHoursAreKeptAndSentLater() throws Exception {
        logIn("13800000000", true);
        videoLength("cc3010101", 300);
        StudyMainActivity study = openSubject(3, "科目三");
        video(study, 0, 0, 0).performClick();
        ActivityController<MediaPlayActivity> player = player();
        watch(player, 120, "02:00");
        String server = System.getProperty("exam.server");
        System.setProperty("exam.server", "http://127.0.0.1:1/");
        try {
            player.get().onBackPressed();
            closed(player);
        } finally {
            System.setProperty("exam.server", server);
        }
        assertTrue(ShadowToast.showedToast("学时记录失败"));
        final TextView red = (TextView) study.findViewById(R.id.red_hint_point);
        assertEquals(View.VISIBLE, red.getVisibility());
        assertEquals("1", red.getText().toString());
        assertEquals(120.0, Double.parseDouble(DbHepler.getDbUtils(app()).findAll(RemberSubMitClass.class).get(0).e_point), 1.0);

        study.findViewById(R.id.submit_class).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return red.getVisibility() == View.GONE;
            }
        });
        assertTrue(ShadowToast.showedToast("提交成功"));
        assertEquals(0, DbHepler.getDbUtils(app()).findAll(RemberSubMitClass.class).size());
        assertEquals("进行中", state(video(openSubject(3, "科目三"), 0, 0, 0)));
    }

    /** A learner who has not paid sees a tenth of a video; then it stops with its dialog, and no hours are kept. */
    @Test
    public void unpaidLearnerStopsAfterATenth() throws Exception {
        logIn("13800000000", false);
        videoLength("cc4010101", 360);
        StudyMainActivity study = openSubject(4, "科目三");
        video(study, 0, 0, 0).performClick();
        ActivityController<MediaPlayActivity> player = player();
        assertEquals(2, player.getIntent().getIntExtra("type", 0));
        watch(player, 35, "00:35");
        assertNull(ShadowDialog.getLatestDialog());
        watch(player, 2, "00:37");
        Dialog stop = ShadowDialog.getLatestDialog();
        stop.findViewById(R.id.positiveButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_layout).performClick();
        closed(player);
        assertNull(DbHepler.getDbUtils(app()).findAll(RemberSubMitClass.class));
        assertEquals("未观看", state(video(study, 0, 0, 0)));
    }
}
