/*
 * Drives the study screens under Robolectric against the test server at exam.server. The flow is:
 * store a login, open MainActivity or StudyMainActivity, click, and then use waitFor to poll for
 * results that arrive asynchronously before asserting. The StudyTestBase helpers carry each step
 * on to the next. nextScreen consumes the started intent, openSubject waits for chapters, sections
 * and video find a chapter's page and rows, and player, watch and closed run MediaPlayActivity
 * from start to destruction.
 */
package cn.com.brivonia.chongqing.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.activity.MainActivity;
import cn.com.brivonia.chongqing.study.bean.RemberSubMitClass;
import cn.com.brivonia.chongqing.user.LoginActivity;
import cn.com.brivonia.chongqing.util.DbHepler;
import cn.com.brivonia.chongqing.util.MyAlertDialog;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;
import demo.play.MediaPlayActivity;

public class StudyTest extends StudyTestBase {

    /**
     * isFromLogin is true, so MainActivity opens the way it does after a login.
     */
    private static MainActivity mainScreen() {
        return start(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("isFromLogin", true));
    }

    /**
     * Returns null when parent has no view with this id, and the caller's getText then throws.
     */
    private static TextView text(View parent, int id) {
        return (TextView) parent.findViewById(id);
    }

    /** A logged-in learner chooses 科目一: its chapters, sections and videos show; with a stale login the dialog asks to log in again. */
    @Test
    public void chooseSubjectShowsChaptersAndAStaleLoginAsksToLogIn() throws Exception {
        // false leaves is_pay as the server sent it.
        logIn("13800000000", false);
        MainActivity main = mainScreen();
        main.findViewById(R.id.lesson1_rl).performClick();
        // nextScreen consumes the intent, so the later peek only sees screens started after this
        // one.
        Intent intent = nextScreen();
        // The default of 0 means a missing extra cannot pass as subject 1.
        assertEquals(1, intent.getIntExtra("subjectId", 0));
        StudyMainActivity study = openSubject(intent).get();
        assertEquals("科目一", ((TextView) study.findViewById(R.id.title_bar_name)).getText().toString());
        ListView chapters = (ListView) study.findViewById(R.id.list_chapter);
        assertEquals(4, chapters.getCount());
        // sections looks the page up by the "android:switcher:" tag the pager gives chapter 0, so
        // that page must already exist.
        ExpandableListView sections = sections(study, 0);
        assertEquals(5, sections.getExpandableListAdapter().getGroupCount());
        assertEquals("驾驶证申领和使用规定", text(sections.getExpandableListAdapter().getGroupView(0, false, null, sections), R.id.course_name).getText().toString());
        // Chapter 0, section 0, video index 1 (the second video), rendered fresh by the adapter
        // with no recycled view.
        View video = video(study, 0, 0, 1);
        assertEquals("驾驶证记分与审验", text(video, R.id.course_item1_name).getText().toString());
        assertEquals("未观看", state(video));
        // Expanding group 1 after group 0 leaves group 0 collapsed, so at most one section is open
        // at a time.
        sections.expandGroup(0);
        sections.expandGroup(1);
        assertFalse(sections.isGroupExpanded(0));
        // Clicking chapter row 2 must move the pager to page 2.
        chapters.performItemClick(null, 2, 2);
        assertEquals(2, ((ViewPager) study.findViewById(R.id.pager)).getCurrentItem());

        // This uuid no longer matches the one logIn sent, so the next subject click is treated as
        // a stale login.
        PreferenceUtils.setPrefString(app(), PrefereStringUtil.uuid, "logged in elsewhere since");
        main.findViewById(R.id.lesson2_rl).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The default of true keeps the wait going until isLogin is actually stored as
                // false.
                return !PreferenceUtils.getPrefBoolean(app(), PrefereStringUtil.isLogin, true);
            }
        });
        // No screen starts until the dialog is answered.
        assertNull(shadowOf(app()).peekNextStartedActivity());
        // Clicking the dialog's dialog_cancle button is what starts LoginActivity.
        MyAlertDialog.dialog.findViewById(R.id.dialog_cancle).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A chapter reached by a swipe is the current one: a video played there gets its status, and the pager stays on it. */
    @Test
    public void aVideoPlayedOnASwipedChapterGetsItsStatus() throws Exception {
        // true stores is_pay 2, the paid learner.
        logIn("13800000000", true);
        // Video cc2020101 lasts 420 s (420000 ms) and is ready at once.
        videoLength("cc2020101", 420);
        StudyMainActivity study = openSubject(2, "科目二");
        ViewPager pager = (ViewPager) study.findViewById(R.id.pager);
        // The pager moves to chapter 1 before the click, so the row clicked belongs to that
        // chapter.
        pager.setCurrentItem(1);
        video(study, 1, 0, 0).performClick();
        ActivityController<MediaPlayActivity> player = player();
        // Runs 30 s of clock, then waits until the player shows "00:30".
        watch(player, 30, "00:30");
        player.get().onBackPressed();
        // closed waits until back has finished the player, then destroys it, which is when the
        // study screen gets the new status.
        closed(player);
        // Row state and pager index are joined into one string, so one assertion checks both: the
        // in-progress state and page 1.
        assertEquals("进行中 1", state(video(study, 1, 0, 0)) + " " + pager.getCurrentItem());
    }

    /** A paid learner's class hours show in the drawer, and again when the study screen that sent hours closes. */
    @Test
    public void classHoursInTheDrawerRefreshWhenStudyCloses() throws Exception {
        logIn("13800000007", true);
        // A local row with an unsubmitted segment from 0.0 to 300.0 s of a 420 s course: 300 s is
        // the 5 minutes the drawer shows after submission.
        RemberSubMitClass kept = new RemberSubMitClass();
        kept.course_id = "70010101";
        kept.user_id = "10008";
        kept.subject_id = "70";
        kept.s_point = "0.0";
        kept.e_point = "300.0";
        kept.course_duration = "420.0";
        DbHepler.getDbUtils(app()).saveOrUpdate(kept);
        MainActivity main = mainScreen();
        final TextView hours = (TextView) main.findViewById(R.id.text_project_1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Hours read 0 minutes at first because the row is not yet submitted.
                return "科目一 (0分钟)".equals(hours.getText().toString());
            }
        });
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_project_one).getVisibility());

        main.findViewById(R.id.lesson1_rl).performClick();
        ActivityController<StudyMainActivity> study = openSubject(nextScreen());
        // The single kept row shows as "1" on the submit badge.
        assertEquals("1", ((TextView) study.get().findViewById(R.id.red_hint_point)).getText().toString());
        study.get().findViewById(R.id.submit_class).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // showedToast matches any toast shown with this text, not only the latest.
                return ShadowToast.showedToast("提交成功");
            }
        });
        // A successful submission alone does not change the drawer.
        assertEquals("科目一 (0分钟)", hours.getText().toString());
        study.get().findViewById(R.id.title_img_back).performClick();
        // The drawer only changes once the study screen is finished and destroyed.
        closed(study);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "科目一 (5分钟)".equals(hours.getText().toString());
            }
        });
    }

    /** The study and exam tabs show their banners; the banner of category 1 opens the knowledge tab with assets/knowladges.txt. */
    @Test
    public void bannerOpensTheKnowledgeTab() throws Exception {
        MainActivity main = mainScreen();
        // The banner ViewPager is the first child of the exam_img container.
        final ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.exam_img)).getChildAt(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for three banner items to load.
                return banner.getAdapter().getCount() == 3;
            }
        });
        ((View) banner.getAdapter().instantiateItem(banner, 1)).performClick();
        // tv1 stays disabled after item 1, so that item does not change the tab state.
        assertFalse(main.findViewById(R.id.tv1).isEnabled());
        ((View) banner.getAdapter().instantiateItem(banner, 0)).performClick();
        // Runs posted work so the tab switch triggered by item 0 finishes before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(main.findViewById(R.id.tv3).isEnabled());
        assertTrue(main.findViewById(R.id.tv1).isEnabled());
        WebView page = (WebView) main.findViewById(R.id.layout_fragment);
        // Reads the HTML of the WebView's last loadDataWithBaseURL call.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<title>驾考知识</title>"));

        main.findViewById(R.id.ll_tab2).performClick();
        // Idling lets the exam tab build its views before view_pager_ad is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final ViewPager examBanner = (ViewPager) ((ViewGroup) main.findViewById(R.id.view_pager_ad)).getChildAt(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return examBanner.getAdapter().getCount() == 3;
            }
        });
    }
}
