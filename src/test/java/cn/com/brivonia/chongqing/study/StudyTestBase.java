package cn.com.brivonia.chongqing.study;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.util.DataSource;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cn.com.brivonia.chongqing.AppTestBase;
import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;
import demo.play.MediaPlayActivity;

/** What the study tests share: a stored login, a subject's chapters, and the device's video player. */
abstract class StudyTestBase extends AppTestBase {



    /** Stores what LoginActivity stores after a real v1/auth/Login answer; paid learners (is_pay 2) are made here only. */
    static void logIn(String phone, boolean paid) throws Exception {
        String uuid = "u" + System.nanoTime();
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("exam.server") + "v1/auth/Login").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("user_name=" + phone + "&user_password=123456&is_relogin=1&uuid=" + uuid).getBytes("UTF-8"));
        JsonObject bean = new Gson().fromJson(new InputStreamReader(c.getInputStream(), "UTF-8"), JsonObject.class).getAsJsonObject("result");
        if (paid) {
            bean.addProperty("is_pay", 2);
        }
        PreferenceUtils.setPrefString(app(), PrefereStringUtil.userBean, bean.toString());
        PreferenceUtils.setPrefString(app(), PrefereStringUtil.uuid, uuid);
        PreferenceUtils.setPrefInt(app(), PrefereStringUtil.licence_id, bean.get("licence_id").getAsInt());
        PreferenceUtils.setPrefBoolean(app(), PrefereStringUtil.isLogin, true);
    }

    /** Waits for the screen the app asks Android to start and takes its intent. */
    static Intent nextScreen() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app()).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(app()).getNextStartedActivity();
    }

    /** StudyMainActivity, started with the intent that StudyFragment builds, once its chapters have arrived. */
    static ActivityController<StudyMainActivity> openSubject(Intent intent) throws Exception {
        final ActivityController<StudyMainActivity> study = Robolectric.buildActivity(StudyMainActivity.class, intent).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) study.get().findViewById(R.id.list_chapter)).getCount() > 0;
            }
        });
        return study;
    }

    static StudyMainActivity openSubject(int subjectId, String text) throws Exception {
        return openSubject(new Intent(app(), StudyMainActivity.class)
                .putExtra("subjectId", subjectId).putExtra("text", text).putExtra("type", 1)).get();
    }

    /** The sections of a chapter's page. */
    static ExpandableListView sections(StudyMainActivity study, int chapter) {
        Fragment page = study.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + chapter);
        return (ExpandableListView) page.getView().findViewById(R.id.course_expand_listview);
    }

    /** The row that a section shows for one of its videos. */
    static View video(StudyMainActivity study, int chapter, int section, int index) {
        ExpandableListView list = sections(study, chapter);
        return list.getExpandableListAdapter().getChildView(section, index, false, null, list);
    }

    static String state(View videoRow) {
        return ((TextView) videoRow.findViewById(R.id.video_img)).getText().toString();
    }

    /** The device: the stand-in's course video of this id lasts this many seconds and is ready at once. */
    static void videoLength(String videoCcid, int seconds) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(System.getProperty("cc.video.server") + videoCcid),
                new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
    }

    /** Starts the player the app asked for; the device then makes its surface, so the player prepares and starts. */
    static ActivityController<MediaPlayActivity> player() throws Exception {
        Intent intent = nextScreen();
        assertEquals(MediaPlayActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MediaPlayActivity> player = Robolectric.buildActivity(MediaPlayActivity.class, intent).setup();
        FakeSurfaceHolder holder = shadowOf((SurfaceView) player.get().findViewById(R.id.playerSurfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    /** Lets the device's clock run on for some seconds. */
    static void play(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Plays on for some seconds, then waits for the player's tick to show the time. */
    static void watch(final ActivityController<MediaPlayActivity> player, int seconds, final String shown) throws Exception {
        play(seconds);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown.equals(((TextView) player.get().findViewById(R.id.playDuration)).getText().toString());
            }
        });
    }

    /** Waits until the screen finishes itself; Android then destroys it. */
    static void closed(final ActivityController<?> screen) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.get().isFinishing();
            }
        });
        screen.pause().stop().destroy();
    }
}
