/*
 * Robolectric tests for the licence-type choice screen opened from the main screen's drawer. They
 * cover a guest who changes type, a bank download that fails, a phone-sized screen where the last
 * row must be scrolled into view, and a logged-in learner who may not change type. Most tests
 * start MainActivity, wait for the bank, then use choose to click a row and confirm; screens
 * started by clicks are picked up with next. waitFinished polls until a screen is finishing,
 * because the choice screen finishes only some time after the confirm.
 */
package cn.com.brivonia.chongqing.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.brivonia.chongqing.AppTestBase;
import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.activity.MainActivity;
import cn.com.brivonia.chongqing.exam.ExamMainActivity;

public class LicenceChangeTest extends AppTestBase {

    /** A guest switches to 网约车 from the drawer: its bank comes from the stand-in, and the main screen shows the type. */
    @Test
    public void guestChangesLicenceAndItsBankIsDownloaded() throws Exception {
        // The extra isFromLogin set to false is how the first three tests start the main screen as
        // a guest.
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isFromLogin", false));
        waitForBank(2);
        // Row 0 of list_qualification is the type the new main screen later names 网约车.
        UserCheckLicenceActivity choice = choose(main, R.id.list_qualification, 0);
        waitFinished(choice);
        // The old main screen finishes and a fresh MainActivity replaces it, so the checks below
        // must use the instance returned by next, not the old reference.
        assertTrue(main.isFinishing());
        main = next(MainActivity.class);
        // This only asks that the downloaded bank has rows; the 客货运 test below expects an exact
        // count.
        assertTrue(rows(16) > 0);
        assertEquals("网约车", ((TextView) main.findViewById(R.id.text_car_type)).getText().toString());
        assertEquals("考试记录", ((TextView) main.findViewById(R.id.record_four)).getText().toString());
        // For this type the fourth practice entry is hidden while the study start layout stays
        // visible.
        assertEquals(View.GONE, main.findViewById(R.id.menu_exercise_rl_4).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_start_study).getVisibility());
        // The exercise menu exists but only answers with the "敬请期待" toast for this type.
        main.findViewById(R.id.menu_exercise_rl).performClick();
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
    }

    /** A failed bank download closes its progress dialog and says so; the choice screen stays open. */
    @Test
    public void failedBankDownloadIsReported() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isFromLogin", false));
        waitForBank(2);
        String server = System.getProperty("question.server");
        // Appending "no-bank/" to question.server makes the download fail; the finally block
        // restores the value so later tests reach the normal server.
        System.setProperty("question.server", server + "no-bank/");
        try {
            UserCheckLicenceActivity choice = choose(main, R.id.list_qualification, 0);
            AccountTest.waitToast("网络不好");
            // Both must be false: the progress dialog is dismissed and the choice screen is still
            // open.
            assertFalse(ShadowDialog.getLatestDialog().isShowing() || choice.isFinishing());
        } finally {
            System.setProperty("question.server", server);
        }
    }

    /** On a phone-sized screen the choice scrolls as one page down to 客货运, last of 从业资格证; its bank lands and the practice tab opens on it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void lastTypeIsReachedByScrollingAndChosen() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isFromLogin", false));
        waitForBank(2);
        main.findViewById(R.id.my_car_type).performClick();
        UserCheckLicenceActivity choice = next(UserCheckLicenceActivity.class);
        ListView net = (ListView) choice.findViewById(R.id.list_qualification);
        // Child 3 is the fourth row; it already exists as a view even though it is not yet fully
        // on screen.
        View row = net.getChildAt(3);
        Rect shown = new Rect();
        // A row counts as fully shown only if getGlobalVisibleRect returns true and the visible
        // height equals the row's own height; before scrolling this must not hold.
        assertFalse(row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight());
        // The ScrollView is the list's grandparent, so the whole page, list included, scrolls as
        // one.
        ScrollView page = (ScrollView) net.getParent().getParent();
        // Child height minus viewport height is the bottom-most offset; for example, content 1000
        // px tall in a 640 px view scrolls to 360.
        page.scrollTo(0, page.getChildAt(0).getHeight() - page.getHeight());
        assertTrue(row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight());
        assertEquals("客货运", texts(row).trim());
        // Position and id are both given as the child index, which matches the adapter position
        // because the list's first row is child 0.
        net.performItemClick(row, 3, 3);
        // every list is rebuilt for the new choice, 满分学习 with no rows
        assertEquals(0, ((ListView) choice.findViewById(R.id.list_fullMark)).getAdapter().getCount());
        choice.findViewById(R.id.course_type_btn).performClick();
        waitFinished(choice);
        main = next(MainActivity.class);
        // The exact count of 6 is the same number the exam screen later shows in "1/6".
        assertEquals(6, rows(20));
        assertEquals("客货运", ((TextView) main.findViewById(R.id.text_car_type)).getText().toString());
        main.findViewById(R.id.ll_tab2).performClick();
        // Idling the main looper runs anything the tab click left queued before the order-practice
        // entry is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.linear_order_test).performClick();
        ExamMainActivity exam = next(ExamMainActivity.class);
        // "1/6" means the first of six questions, which ties the exam to the bank counted above.
        assertEquals("1/6", ((TextView) exam.findViewById(R.id.exam_liebiao)).getText().toString());
    }

    /** A logged-in 网约车 learner (regional bank fetched by the main screen) may not switch to 货车; 网约车 again just closes. */
    @Test
    public void loggedInLearnerCannotSwitchType() throws Exception {
        // This test comes in through a real login instead of the isFromLogin extra, so the main
        // screen belongs to a logged-in learner.
        final LoginActivity login = start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.login_edit_userName)).setText("13800000006");
        ((EditText) login.findViewById(R.id.login_edit_userPassword)).setText("123456");
        login.findViewById(R.id.btn_user_login).performClick();
        waitFinished(login);
        MainActivity main = next(MainActivity.class);
        waitForBank(16);

        // Row 2 of list_driving is the 货车 choice that the confirm refuses.
        UserCheckLicenceActivity choice = choose(main, R.id.list_driving, 2);
        assertEquals("该用户不可以更改报考类型", ShadowToast.getTextOfLatestToast());
        // After the refusal nothing is finishing and no new activity was started, so the learner
        // stays on the choice screen.
        assertFalse(choice.isFinishing() || main.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ListView net = (ListView) choice.findViewById(R.id.list_qualification);
        // Picking row 0 of the qualification list, the learner's current type, then confirming
        // finishes only the choice screen and shows "已是所选车型".
        net.performItemClick(net.getChildAt(0), 0, 0);
        choice.findViewById(R.id.course_type_btn).performClick();
        assertEquals("已是所选车型", ShadowToast.getTextOfLatestToast());
        assertTrue(choice.isFinishing() && !main.isFinishing());
    }

    /** Opens the licence choice from the drawer (startType 1), picks a row and confirms. */
    private static UserCheckLicenceActivity choose(MainActivity main, int list, int row) {
        main.findViewById(R.id.my_car_type).performClick();
        UserCheckLicenceActivity choice = next(UserCheckLicenceActivity.class);
        ListView view = (ListView) choice.findViewById(list);
        // Rows are reached by child index, so the row must already be laid out; the index also
        // serves as position and id.
        view.performItemClick(view.getChildAt(row), row, row);
        // The returned screen may still be working after the confirm; callers use waitFinished or
        // check toasts.
        choice.findViewById(R.id.course_type_btn).performClick();
        return choice;
    }

    private static void waitFinished(final Activity activity) throws Exception {
        // The activity parameter is final so the anonymous Callable can read it on each poll.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }


}
