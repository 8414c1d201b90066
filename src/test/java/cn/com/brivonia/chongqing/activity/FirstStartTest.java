/*
 * Robolectric test of a first launch. The splash screen must open the licence choice; choosing the
 * first type and confirming must open the main screen with its three tabs and import the bundled
 * licence-2 bank into nt_exam.db. Launching the splash again must then go straight to
 * MainActivity, so the choice is kept between starts.
 */
package cn.com.brivonia.chongqing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.brivonia.chongqing.AppTestBase;
import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.user.UserCheckLicenceActivity;

public class FirstStartTest extends AppTestBase {

    /** Launcher → licence choice → 小车 → main screen with the bundled bank; the next start opens the main screen. */
    @Test
    public void firstStartChoosesLicenceThenMainScreenImportsBank() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        UserCheckLicenceActivity choice = next(UserCheckLicenceActivity.class);
        assertTrue(texts(choice.getWindow().getDecorView()).contains("小车"));

        ListView driving = (ListView) choice.findViewById(R.id.list_driving);
        // Clicks row 0, which this test expects to be 小车; the bank waited for below is licence 2.
        driving.performItemClick(driving.getChildAt(0), 0, 0);
        choice.findViewById(R.id.course_type_btn).performClick();
        final MainActivity main = next(MainActivity.class);

        assertEquals("学习", ((TextView) main.findViewById(R.id.tv1)).getText().toString());
        assertEquals("练习", ((TextView) main.findViewById(R.id.tv2)).getText().toString());
        assertEquals("知识", ((TextView) main.findViewById(R.id.tv3)).getText().toString());
        // Waits until licence 2 has rows and the import dialog has closed.
        waitForBank(2);

        Robolectric.buildActivity(SplashActivity.class).setup();
        next(MainActivity.class);
    }
}
