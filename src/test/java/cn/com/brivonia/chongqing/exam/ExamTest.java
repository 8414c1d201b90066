/*
 * Robolectric tests of the exam tab, built on ExamTestBase's helpers for importing the bank,
 * logging in, opening the tab, tapping tiles, following started activities and answering
 * questions. The private paper helper goes through the pre-exam screen and returns the exam it
 * starts. Each test then reads the results on the screens it opens, and sometimes by posting to
 * the API directly. Steps are connected through shared static state: MyAlertDialog.dialog for the
 * latest dialog, the latest toast, and the application's queue of started intents. Activities
 * opened through open are destroyed after each test by the base class.
 */
package cn.com.brivonia.chongqing.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.activity.MainActivity;
import cn.com.brivonia.chongqing.adapter.GradeListAdapter;
import cn.com.brivonia.chongqing.adapter.RankListAdapter;
import cn.com.brivonia.chongqing.bean.RankBean;
import cn.com.brivonia.chongqing.bean.RecordBean;
import cn.com.brivonia.chongqing.user.LoginActivity;
import cn.com.brivonia.chongqing.user.bean.UserBean;
import cn.com.brivonia.chongqing.util.MyAlertDialog;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;

/** The exam tab: 模拟考试, 考试自测, the result screen, 考试记录 and the ride-hailing city. */
public class ExamTest extends ExamTestBase {

    /** Opens the pre-exam screen (from its tile, if given), checks what it shows of the stand-in's paper and starts it. */
    private static ExamMainActivity paper(MainActivity main, int tile, String nameAndType) throws Exception {
        // main is null when the pre-exam screen was already requested some other way, as after the
        // self-assessment dialog.
        if (main != null) {
            tile(main, tile);
        }
        // open fails unless the next started intent is for ExamBeforeActivity.
        ExamBeforeActivity before = open(ExamBeforeActivity.class);
        // The paper's details arrive asynchronously, so this waits for the standard text before
        // reading the other fields.
        waitOn(before, R.id.exam_before_standard, "20题，45分钟");
        assertEquals("满分100分，90分及格", text(before, R.id.exam_before_rigt_standard));
        assertEquals(nameAndType, text(before, R.id.exam_before_name) + " " + text(before, R.id.exam_type_tv));
        // Starting the paper must request ExamMainActivity, which open builds and returns.
        before.findViewById(R.id.exam_before_btn).performClick();
        return open(ExamMainActivity.class);
    }

    /** As a guest: the timed paper, the fail prompt submits; the result, its reviews and a retake; then the local records. */
    @Test
    public void guestMockExamAndLocalRecords() throws Exception {
        importBank();
        MainActivity main = examTab();
        ExamMainActivity exam = paper(main, R.id.main_exam_moni, "游客 模拟考试");
        // Only the prefix is checked, so seconds that have already ticked off the countdown don't
        // matter.
        assertTrue(text(exam, R.id.exam_time).startsWith("倒计时4"));
        assertEquals(View.INVISIBLE, exam.findViewById(R.id.title_group).getVisibility());
        // One right answer followed by two wrong ones brings up the first_wrong dialog.
        answer(exam, true);
        answer(exam, false);
        answer(exam, false);
        assertEquals(app().getString(R.string.first_wrong), text(MyAlertDialog.dialog, R.id.dialog_message));
        // The third wrong answer brings up the fail prompt instead.
        answer(exam, false);
        assertEquals("您的成绩已经不及格,是否继续答题?", text(MyAlertDialog.dialog, R.id.dialog_message));
        // Cancelling the fail prompt submits the paper and opens the result screen.
        MyAlertDialog.dialog.findViewById(R.id.dialog_cancle).performClick();

        ExerciseAnalysicActivity result = open(ExerciseAnalysicActivity.class);
        // One right answer scores 5, which fits 20 questions sharing 100 points, 5 each.
        assertEquals("5 模拟考试", text(result, R.id.text_exam_score) + " " + text(result, R.id.text_exam_type));
        assertEquals(View.VISIBLE, result.findViewById(R.id.layout_user_name).getVisibility());
        result.findViewById(R.id.linear_see_wrong).performClick();
        // Reviewing the wrong answers pages through the 3 missed questions.
        assertEquals("1/3", text(open(ExamMainActivity.class), R.id.exam_liebiao));
        result.findViewById(R.id.linear_see_paper).performClick();
        // Reviewing the paper pages through all 20 questions.
        assertEquals("1/20", text(open(ExamMainActivity.class), R.id.exam_liebiao));
        result.findViewById(R.id.linear_redo).performClick();
        // The retake starts a new timed paper.
        assertTrue(text(open(ExamMainActivity.class), R.id.exam_time).startsWith("倒计时4"));

        tile(main, R.id.linear_record_test);
        ExamRecordActivity records = open(ExamRecordActivity.class);
        // Runs pending main-thread work without moving the clock, so the records screen can fill
        // in.
        idle(0);
        // One right and three wrong give 1 / (1 + 3) = 25.0 percent correct.
        assertEquals("1 3 25.0", text(records, R.id.text_right_number) + " " + text(records, R.id.text_wrong_number) + " "
                + text(records, R.id.text_right_arg));
        assertEquals("您的最高历史成绩为5.0分", text(records, R.id.text_highest_grade));
    }

    /** Logged in: rules that ask for finished courses stop at v1/course/isFinish; otherwise the paper goes up with v1/exam/submit. */
    @Test
    public void loggedInMockExam() throws Exception {
        importBank();
        MainActivity tab = examTab();
        login("13800000003"); // after the tab was built: its tiles read the login anew
        tile(tab, R.id.main_exam_moni);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // String.valueOf turns a missing toast into "null", so the check never throws
                // while waiting.
                return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("请先完成科目一的全部课程学习");
            }
        });
        // The blocked tile must start no screen.
        assertNull(shadowOf(app()).getNextStartedActivity());

        String user = login("13800000001").user_id;
        // A new exam tab is opened so its tiles read the second login.
        ExamMainActivity exam = paper(examTab(), R.id.main_exam_moni, "lisi 模拟考试");
        answer(exam, true);
        // Submitting straight after one answer sends the paper with a score of 5.
        exam.findViewById(R.id.submit_exam).performClick();
        ExerciseAnalysicActivity result = open(ExerciseAnalysicActivity.class);
        assertEquals("lisi 5", text(result, R.id.user_name) + " " + text(result, R.id.text_exam_score));
        // The scores field is a comma-separated history with the newest score last, so it must end
        // with this paper's 5.0.
        assertTrue(post("v1/exam/examScore", "user_id", user, "subject_id", "1").getJSONObject("result").getString("scores").endsWith(",5.0"));
    }

    /** 考试自测: a guest is asked to log in; a learner gets v1/assessment/getList's paper as 自我测评; without a paper, a toast. */
    @Test
    public void selfAssessment() throws Exception {
        importBank();
        tile(examTab(), R.id.relative_come_test_self);
        // As a guest the tile only offers a login prompt; confirming it starts LoginActivity.
        MyAlertDialog.dialog.findViewById(R.id.dialog_ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        login("13800000002");
        tile(examTab(), R.id.relative_come_test_self);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // For a logged-in learner the dialog appears only after the server answers, so the
                // test waits for it.
                return MyAlertDialog.dialog.isShowing();
            }
        });
        assertEquals(app().getString(R.string.dialog_exam_before_hit_2), text(MyAlertDialog.dialog, R.id.dialog_message));
        // Cancelling this dialog goes on to the pre-exam screen, which is why paper is given no
        // tile.
        MyAlertDialog.dialog.findViewById(R.id.dialog_cancle).performClick();
        paper(null, 0, "wangwu 自我测评").findViewById(R.id.submit_exam).performClick();
        assertEquals("自我测评", text(open(ExerciseAnalysicActivity.class), R.id.text_exam_type));
        // Started directly with its extras; this account has no paper of that type, so only the
        // toast is expected.
        start(ExamBeforeActivity.class, new Intent(app(), ExamBeforeActivity.class).putExtra("subjectId", 1).putExtra("examType", 2));
        assertEquals("获取试卷失败请退出重试", ShadowToast.getTextOfLatestToast());
    }

    /** 考试记录 logged in: v1/exam/examScore's history (chart, best, list) and v1/exam/examSort's rankings by day, week and month. */
    @Test
    public void recordsAndRankings() throws Exception {
        importBank();
        login("13800000000");
        tile(examTab(), R.id.linear_record_test);
        ExamRecordActivity records = open(ExamRecordActivity.class);
        // With no text given, waitOn waits until the list has at least one row.
        waitOn(records, R.id.grade_listView, null);
        assertEquals("您的最高历史成绩为92.0分", text(records, R.id.text_highest_grade));
        // The chart container holds a single child view.
        assertEquals(1, ((ViewGroup) records.findViewById(R.id.exam_xy_view)).getChildCount());
        ListView grades = (ListView) records.findViewById(R.id.grade_listView);
        assertTrue(texts(grades.getChildAt(0)).startsWith("92.0\n分\n27:30\n通过\n"));
        // a reused row shows nothing of its last record when bound to one without a score
        GradeListAdapter rows = new GradeListAdapter(records, Arrays.asList((RecordBean) grades.getAdapter().getItem(0), new RecordBean()));
        // Row 0's view is passed back in as the convertView for the empty record, so only the
        // fixed unit text may remain.
        assertEquals("分\n", texts(rows.getView(1, rows.getView(0, null, grades), grades)));
        // the kept history page, its view rebuilt, lists each record once
        int count = grades.getAdapter().getCount();
        FragmentManager pages = records.getSupportFragmentManager();
        // FragmentPagerAdapter tags its pages as "android:switcher:" plus the pager id and the
        // position; position 1 is the history page.
        Fragment history = pages.findFragmentByTag("android:switcher:" + R.id.record_viewPager + ":1");
        // Detaching and then attaching makes the fragment rebuild its view, which must not add the
        // records a second time.
        pages.beginTransaction().detach(history).commitNow();
        pages.beginTransaction().attach(history).commitNow();
        assertEquals(count, ((ListView) history.getView().findViewById(R.id.grade_listView)).getAdapter().getCount());

        records.findViewById(R.id.ranking_list).performClick();
        int[] tabs = {R.id.rb_day, R.id.rb_week, R.id.rb_month};
        for (int i = 0; i < tabs.length; i++) {
            // The day tab is selected when the rankings open, so only week and month are clicked.
            if (i > 0) {
                // Emptying the shown adapter after the switch makes waitOn wait for the new tab's
                // rows instead of passing on the old ones.
                records.findViewById(tabs[i]).performClick();
                ((RankListAdapter) ((ListView) records.findViewById(R.id.ranking_listView)).getAdapter()).updateList(new ArrayList<RankBean>());
            }
            waitOn(records, R.id.ranking_listView, null);
            // All three periods are expected to rank the same entry first.
            assertTrue(texts(((ListView) records.findViewById(R.id.ranking_listView)).getChildAt(0)).startsWith("1\nlisi\n23分20秒\n96分\n"));
        }
        assertEquals("本月排名", text(records, R.id.rb_month));
    }

    /** Taps the city label once v1/area/wyc has answered and picks the city at a place of the grid. */
    private static void pick(MainActivity main, int place) throws Exception {
        // The label shows the default area only once v1/area/wyc has answered, so tapping before
        // then would be too early.
        waitOn(main, R.id.text_city_select, "渝中区");
        main.findViewById(R.id.text_city_select).performClick();
        // Lets the popup window appear before its grid is looked up.
        idle(0);
        GridView grid = (GridView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.share_grid_view);
        // No row view is passed; the place alone selects the city, and the id is 0.
        grid.performItemClick(null, place, 0);
        // Runs the work posted by the pick, such as showing the buy window or storing the city.
        idle(0);
    }

    /** 网约车 (licence 16): the learner's city from v1/area/wyc; an unpaid pick opens the buy window, whose button copies the shop link; a paid learner keeps their own city. */
    @Test
    public void cityPicker() throws Exception {
        UserBean learner = login("13800000006");
        MainActivity main = examTab();
        // The city label is expected to be visible for this learner's licence.
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_city_select).getVisibility());
        pick(main, 2);
        // For an unpaid learner the window shown after picking is the buy window.
        View buy = shadowOf(app()).getLatestPopupWindow().getContentView();
        assertEquals(app().getString(R.string.net_buy_hint, "江北区"), ((TextView) buy.findViewById(R.id.net_buy_text)).getText().toString());
        // The buy button copies the shop link and shows it in the latest popup.
        buy.findViewById(R.id.btn_buy).performClick();
        String link = "https://detail.tmall.com/item.htm?spm=0.0.0.0.VXLIZ4&id=556131509900";
        // The same link must reach both the clipboard and the copy_taobao_url text.
        assertEquals(link, ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(link, ((TextView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.copy_taobao_url)).getText().toString());

        learner.is_pay = 2;
        // The changed bean must be stored, because the new exam tab reads it from preferences.
        UserBean.updateUserBean(app(), learner);
        // A fresh exam tab reads the paid state, so the pick is stored instead of opening the buy
        // window.
        pick(examTab(), 1);
        // A default of 0 means the assertion fails unless the city id was written.
        assertEquals(500103, PreferenceUtils.getPrefInt(app(), PrefereStringUtil.NetCarCityId, 0));
    }
}
