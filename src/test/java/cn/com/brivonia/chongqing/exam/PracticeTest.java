/*
 * Drives the practice screens of the exam module end to end under Robolectric. Each test imports
 * the question bank, opens the exam tab and taps a tile to start ExamMainActivity, sometimes
 * through a check screen first. It then answers, jumps, collects or leaves through view ids and
 * asserts the counters on screen. Stored results are read back with sql() on the local databases,
 * or for a logged-in learner with post() to the server's list endpoints. Steps run in order
 * because later assertions read what earlier actions stored.
 */
package cn.com.brivonia.chongqing.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.activity.MainActivity;
import cn.com.brivonia.chongqing.activity.TouchImageActivity;
import cn.com.brivonia.chongqing.db.SqlDbHelper;
import cn.com.brivonia.chongqing.db.SqlDbUtil;
import cn.com.brivonia.chongqing.ui.MineAlert;
import cn.com.brivonia.chongqing.ui.SlideBottomPanel;
import cn.com.brivonia.chongqing.util.MyAlertDialog;

public class PracticeTest extends ExamTestBase {

    /**
     * The test below reads "1" for a question answered right and "2" for one answered wrong, which
     * shows each answer is stored at once.
     */
    private static String isRight(int questionId) {
        return sql("local_question.db", "select isRight from cxt_question where question_id = " + questionId);
    }

    private static String collected() {
        // group_concat joins the collected ids with commas, e.g. "20001,20002"; String.valueOf
        // turns a null result into the text "null" instead of passing null on.
        return String.valueOf(sql("local_question.db", "select group_concat(question_id) from cxt_question where isCollect = 1"));
    }

    /**
     * Opens the answer-sheet panel from the counter and asserts it is showing before clicking a
     * cell. place is zero-based, so place 4 lands on "5/23".
     */
    private static void jump(ExamMainActivity exam, int place) {
        exam.findViewById(R.id.exam_liebiao).performClick();
        assertTrue(((SlideBottomPanel) exam.findViewById(R.id.sbv)).isPanelShowing());
        ((GridView) exam.findViewById(R.id.question_mGridView)).performItemClick(null, place, place);
        idle(0);
    }

    /**
     * The back press raises the leave dialog, reached through the static MyAlertDialog.dialog;
     * button chooses which of its actions runs.
     */
    private static void leave(ExamMainActivity exam, int button) {
        exam.onBackPressed();
        MyAlertDialog.dialog.findViewById(button).performClick();
    }

    /** 顺序练习 as a guest: a right answer moves on, a wrong one stays with answer and analysis; both stored; 背题; the grid; 退出并保存 keeps the place. */
    @Test
    public void sequentialPractice() throws Exception {
        importBank();
        MainActivity main = examTab();
        tile(main, R.id.linear_order_test);
        ExamMainActivity exam = open(ExamMainActivity.class);
        // The sequential set holds 23 questions and the counter reads position/total.
        assertEquals("1/23", text(exam, R.id.exam_liebiao));
        answer(exam, true);
        assertEquals("2/23", text(exam, R.id.exam_liebiao));
        // A wrong answer does not advance: the counter stays at 2/23 while the right and wrong
        // counts each read 1.
        answer(exam, false);
        assertEquals("2/23 1 1", text(exam, R.id.exam_liebiao) + " " + text(exam, R.id.right_count) + " " + text(exam, R.id.wrong_count));
        assertEquals(app().getString(R.string.first_wrong), text(MyAlertDialog.dialog, R.id.dialog_message));
        // The wrong answer's page now reveals the correct option and its analysis.
        assertTrue(texts(page(exam)).contains("正确答案:B\n"));
        assertEquals("1 2", isRight(20001) + " " + isRight(20002));

        exam.findViewById(R.id.rb_right).performClick();
        jump(exam, 4);
        assertEquals("5/23", text(exam, R.id.exam_liebiao));
        assertEquals(View.VISIBLE, page(exam).findViewById(R.id.exam_result_ll).getVisibility());
        // Leaving through sub_exe keeps the place, so reopening the same tile resumes at 5/23.
        leave(exam, R.id.sub_exe);
        tile(main, R.id.linear_order_test);
        assertEquals("5/23", text(open(ExamMainActivity.class), R.id.exam_liebiao));
    }

    /** The cursors that nt_exam.db hands out from now on, through SqlDbUtil's shared instance. */
    private static List<Cursor> cursors() throws Exception {
        // Replaces SqlDbUtil's shared instance with one whose private dbHelper, set by reflection,
        // opens nt_exam.db through a recording CursorFactory. The returned list is live: every
        // cursor made later is added to it, so a test can finally assert each was closed.
        final List<Cursor> cursors = new ArrayList<Cursor>();
        SqlDbUtil.dbUtil = new SqlDbUtil(app());
        Field helper = SqlDbUtil.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);
        // The factory is passed into the helper's constructor, so every query through this helper
        // goes through it.
        helper.set(SqlDbUtil.dbUtil, new SqlDbHelper(app(), "nt_exam.db", new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String table, SQLiteQuery query) {
                // A plain SQLiteCursor is built so queries behave as usual; only its reference is
                // kept.
                cursors.add(new SQLiteCursor(driver, table, query));
                return cursors.get(cursors.size() - 1);
            }
        }, 2));
        return cursors;
    }

    /** 题型选择: the bank's counts, 请选择内容, 图片题 with the picture from the bank's img/, full screen and in the check dialog; 多选 of 科目四; every lookup closes its cursor. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void byTypeAndMediaWithPicture() throws Exception {
        // Installed before the import so every later lookup is recorded.
        List<Cursor> cursors = cursors();
        importBank();
        MainActivity main = examTab();
        tile(main, R.id.linear_type_test);
        ExamCheckActivity check = open(ExamCheckActivity.class);
        // The bank's counts per type: 13 single choice, 10 judgement, 20 word and 3 picture
        // questions.
        assertEquals("13题 10题 20题 3题", text(check, R.id.text_single_num) + " " + text(check, R.id.text_judge_num) + " "
                + text(check, R.id.text_word_num) + " " + text(check, R.id.text_image_num));
        // linear_more stays hidden for this subject; after the switch to exam_course2, multi_q_btn
        // is used instead.
        assertEquals(View.GONE, check.findViewById(R.id.linear_more).getVisibility());
        check.findViewById(R.id.exam_check_btn).performClick();
        // Starting with no type chosen only shows a toast.
        assertEquals("请选择内容", ShadowToast.getTextOfLatestToast());
        check.findViewById(R.id.image_q_btn).performClick();
        check.findViewById(R.id.exam_check_btn).performClick();
        ExamMainActivity exam = open(ExamMainActivity.class);
        assertEquals("1/3", text(exam, R.id.exam_liebiao));
        ImageView img = (ImageView) page(exam).findViewById(R.id.exam_detail_img);
        // The 160-pixel width needs NATIVE graphics mode, which decodes the real bitmap.
        assertEquals(160, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
        img.performClick();
        img = (ImageView) open(TouchImageActivity.class).findViewById(R.id.image);
        assertEquals(160, ((BitmapDrawable) shown(img, 0)).getBitmap().getWidth()); // the local copy is Glide's placeholder
        // The check dialog for question 20010 must show the same picture.
        new MineAlert(exam).createExamDialog("20010", null);
        img = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.exam_detail_img);
        assertEquals(160, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());

        main.findViewById(R.id.exam_course2).performClick();
        idle(1000);
        tile(main, R.id.linear_type_test);
        check = open(ExamCheckActivity.class);
        check.findViewById(R.id.multi_q_btn).performClick();
        check.findViewById(R.id.exam_check_btn).performClick();
        exam = open(ExamMainActivity.class);
        // Taps options 0, 1 and 2 before confirming. The jump to 2/5 with one right answer shows
        // the first question takes exactly these three.
        for (int i = 0; i < 3; i++) {
            tap(exam, i);
        }
        page(exam).findViewById(R.id.muilt_confirm).performClick();
        // The move to the next page happens after a delay, so the looper is run on before the
        // counter is read.
        idle(600);
        assertEquals("2/5 1", text(exam, R.id.exam_liebiao) + " " + text(exam, R.id.right_count));
        // One option only, against the answer ABD, so this confirm counts as wrong and reveals the
        // answer.
        tap(exam, 0);
        page(exam).findViewById(R.id.muilt_confirm).performClick();
        assertTrue(texts(page(exam)).contains("正确答案:ABD\n"));
        // Every cursor made during the whole test, including the picture lookups, must be closed
        // by now.
        for (Cursor cursor : cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    /** 专项练习 (v1/question/getTagList) and 知识点练习 (v1/course/frame): a row opens the bank's questions v1/question/question lists. */
    @Test
    public void tagAndKnowledgePractice() throws Exception {
        importBank();
        MainActivity main = examTab();
        tile(main, R.id.linear_special_test);
        // The first tag row lists 3 questions, the first knowledge row 15.
        assertEquals("1/3", text(firstRow("1\n交通信号灯\n"), R.id.exam_liebiao));
        tile(main, R.id.linear_knowledge_test);
        assertEquals("1/15", text(firstRow("1\n道路交通安全法律、法规和规章\n"), R.id.exam_liebiao));
    }

    /**
     * Opens the list screen just started and waits for its list to fill. It asserts the first row
     * starts with the given text, clicks that row and returns the ExamMainActivity it starts.
     */
    private static ExamMainActivity firstRow(String row) throws Exception {
        QuestionTagListActivity list = open(QuestionTagListActivity.class);
        waitOn(list, R.id.exam_wrong_list, null);
        ListView rows = (ListView) list.findViewById(R.id.exam_wrong_list);
        assertTrue(texts(rows.getChildAt(0)).startsWith(row));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        return open(ExamMainActivity.class);
    }

    /** As a guest: 未做题 leaves out what was answered; the wrong book removes one and is cleared (清空) locally. */
    @Test
    public void guestWrongBookAndNotDone() throws Exception {
        importBank();
        MainActivity main = examTab();
        tile(main, R.id.linear_order_test);
        ExamMainActivity exam = open(ExamMainActivity.class);
        // A wrong answer on the first question; the jump to place 2 then answers the third one
        // wrong too.
        answer(exam, false);
        jump(exam, 2);
        answer(exam, false);
        leave(exam, R.id.dialog_back);
        tile(main, R.id.linear_not_do_test);
        // Two answered out of 23 leaves 21 not done.
        assertEquals("1/21", text(open(ExamMainActivity.class), R.id.exam_liebiao));

        tile(main, R.id.linear_wrong_test);
        ExamMainActivity book = open(ExamMainActivity.class);
        // The wrong book holds the two questions, and its buttons are relabelled for clearing and
        // removing.
        assertEquals("1/2 清空 移出错题", text(book, R.id.exam_liebiao) + " " + text(book, R.id.submit_exam) + " " + text(book, R.id.text_shoucang));
        book.findViewById(R.id.text_shoucang).performClick();
        // Removing the current question leaves 1/1.
        assertEquals("1/1", text(book, R.id.exam_liebiao));
        book.findViewById(R.id.submit_exam).performClick();
        assertTrue(book.isFinishing());
        // Both questions read isRight 1 again after removing and clearing.
        assertEquals("1 1", isRight(20001) + " " + isRight(20003));
    }

    /** Logged in: answers go up with v1/exam/batch on leaving; the wrong book removes one with v1/question/errorDel. */
    @Test
    public void loggedInAnswersAndWrongBook() throws Exception {
        importBank();
        // login returns a record whose user_id keys the server queries below.
        String user = login("13800000004").user_id;
        MainActivity main = examTab();
        tile(main, R.id.linear_order_test);
        ExamMainActivity exam = open(ExamMainActivity.class);
        answer(exam, false);
        leave(exam, R.id.sub_exe);
        waitOn(exam, 0, null);
        // After leaving, the server's error list holds the question answered wrong.
        assertEquals("[{\"question_id\":\"20001\"}]", post("v1/question/errors", "user_id", user).getString("result"));
        tile(main, R.id.linear_wrong_test);
        exam = open(ExamMainActivity.class);
        assertEquals("1/1", text(exam, R.id.exam_liebiao));
        // Removing it from the wrong book empties the server list too.
        exam.findViewById(R.id.text_shoucang).performClick();
        waitOn(exam, 0, null);
        assertEquals("[]", post("v1/question/errors", "user_id", user).getString("result"));
    }

    /** 收藏: a guest's stays local, a learner's goes up with v1/question/favor; the favourites book uncollects one and is cleared. */
    @Test
    public void favourites() throws Exception {
        importBank();
        MainActivity main = examTab();
        tile(main, R.id.linear_order_test);
        ExamMainActivity exam = open(ExamMainActivity.class);
        exam.findViewById(R.id.text_shoucang).performClick();
        // The first collect shows a one-time hint, and the button turns to its uncollect label.
        assertEquals(app().getString(R.string.first_collect), text(MyAlertDialog.dialog, R.id.dialog_message));
        assertEquals("取消收藏", text(exam, R.id.text_shoucang));
        exam.finish();
        tile(main, R.id.linear_collect_test);
        exam = open(ExamMainActivity.class);
        assertEquals("1/1", text(exam, R.id.exam_liebiao));
        // Uncollecting the only favourite finishes the screen and resets isCollect to 0.
        exam.findViewById(R.id.text_shoucang).performClick();
        assertTrue(exam.isFinishing());
        assertEquals("0", sql("local_question.db", "select isCollect from cxt_question where question_id = 20001"));

        String user = login("13800000004").user_id;
        main = examTab();
        tile(main, R.id.linear_order_test);
        exam = open(ExamMainActivity.class);
        exam.findViewById(R.id.text_shoucang).performClick();
        // Logged in, the label changes only when the server answers, so the test waits for it.
        waitOn(exam, R.id.text_shoucang, "取消收藏");
        assertEquals("[{\"question_id\":\"20001\"}]", post("v1/question/favorList", "user_id", user).getString("result"));
        // a swipe before the answer comes: the tapped question is the one collected (or, in the book, removed)
        ViewPager pager = (ViewPager) exam.findViewById(R.id.exam_content);
        // The tap on page 2 targets 20002, and the swipe to page 3 comes before the answer. The
        // final check needs 20002 stored and page 3 still reading 收藏, so the answer is applied to
        // the question tapped, not the one shown.
        pager.setCurrentItem(1);
        exam.findViewById(R.id.text_shoucang).performClick();
        pager.setCurrentItem(2);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return collected().contains(",");
            }
        });
        assertEquals("20001,20002 收藏", collected() + " " + text(exam, R.id.text_shoucang));
        exam.finish();
        tile(main, R.id.linear_collect_test);
        exam = open(ExamMainActivity.class);
        // In the favourites book, removing the first item and swiping before the answer must still
        // drop 20001, leaving 20002 as 1/1.
        exam.findViewById(R.id.text_shoucang).performClick();
        ((ViewPager) exam.findViewById(R.id.exam_content)).setCurrentItem(1);
        waitOn(exam, R.id.exam_liebiao, "1/1");
        assertEquals("20002", collected());
        assertTrue(texts(page(exam)).contains(sql("nt_exam.db", "select title from cxt_question where question_id = 20002")));
        // submit_exam clears the book: the server list is empty and the local flag stays 0.
        exam.findViewById(R.id.submit_exam).performClick();
        waitOn(exam, 0, null);
        assertEquals("[]", post("v1/question/favorList", "user_id", user).getString("result"));
        assertEquals("0", sql("local_question.db", "select isCollect from cxt_question where question_id = 20001"));
    }
}
