/*
 * Exercises the safe-driving news fragment and its detail screen. The fragment is hosted in a bare
 * FragmentActivity, and each section is polled until laid out with its expected row count. Then
 * footer paging, pull-to-refresh by synthetic touches and a row click that starts the detail
 * screen are checked. The detail test loads item 1, waits for its date and inspects the HTML
 * handed to the WebView.
 */
package cn.com.brivonia.chongqing.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.com.brivonia.chongqing.AppTestBase;
import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.news.bean.NewsBean;

public class SafeDrivingNewsTest extends AppTestBase {

    /** Four sections from newsFactory; a footer appends its next page; pulling down reloads page 1; a row opens its detail. */
    @Test
    public void listsPageReloadAndOpenRow() throws Exception {
        // nothing in the app hosts the fragment: the host's part is done here
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        SafeDrivingFragment fragment = new SafeDrivingFragment();
        // commitNow attaches the fragment at once, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final View root = fragment.getView();
        final ListView list1 = (ListView) root.findViewById(R.id.list1);
        // The first section shows 5 items; each of the other three shows 3.
        rows(root, list1, 5);
        for (int id : new int[] {R.id.list3, R.id.list4, R.id.list5}) {
            rows(root, (ListView) root.findViewById(id), 3);
        }
        String shown = texts(root);
        assertTrue(shown, shown.contains("新手上路\n新手上路：起步前的五项检查\n上车前绕车一周"));
        assertTrue(shown, shown.contains("特殊路况") && shown.contains("应急处置") && shown.contains("险情分析"));

        // The adapter's last position is the footer; clicking it appends the next page, so the
        // count rises from 5 to 6.
        list1.getAdapter().getView(list1.getAdapter().getCount() - 1, null, list1).performClick();
        rows(root, list1, 6);
        assertTrue(texts(root).contains("新手上路：夜间会车怎样用灯"));

        View refresh = root.findViewById(R.id.refreshView);
        long t = SystemClock.uptimeMillis();
        // A downward pull from y 100 to 400, a 300-pixel drag in 50 ms steps ending in ACTION_UP;
        // the refresh reloads page 1, so the section goes back to 5 rows.
        float[] ys = {100, 140, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
        }
        rows(root, list1, 5);

        // Position 1 is the first item after the header, and its content_id "1" is passed on to
        // InfoDetailActivity.
        list1.performItemClick(list1.getChildAt(1), 1, 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("content_id"));

        // a reused row bound to an item without title, time or summary shows none of the last item's
        NewsAdapter rows = new NewsAdapter(host, Arrays.asList((NewsBean) list1.getItemAtPosition(1), new NewsBean()));
        // The view made for position 0 is passed as convertView for an empty NewsBean. The empty
        // text shows that binding clears every field rather than leaving the last item's text.
        assertEquals("", texts(rows.getView(1, rows.getView(0, null, list1), list1)));
    }

    /** A news item: title, time, and the body's pictures set to the width. */
    @Test
    public void detailShowsTitleTimeAndFittedPictures() throws Exception {
        final InfoDetailActivity detail = start(InfoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InfoDetailActivity.class).putExtra("content_id", "1"));
        // The date appears only once the detail has loaded, so it is the signal to go on.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(detail.getWindow().getDecorView()).contains("2024-03-01");
            }
        });
        assertTrue(texts(detail.getWindow().getDecorView()).contains("新手上路：起步前的五项检查"));
        String html = shadowOf((WebView) detail.findViewById(R.id.info_content)).getLastLoadDataWithBaseURL().data;
        // Each body picture's attributes are replaced so it fits: 90% width and automatic height.
        assertTrue(html, html.contains("img/news_1.png\" style=\"\" width=\"90%\" height=\"auto\""));
        assertTrue(html.contains("系好安全带"));
        detail.findViewById(R.id.title_img_back).performClick();
        assertTrue(detail.isFinishing());
    }

    /** Waits until the section shows n rows (beside its header and footer). */
    private static void rows(final View root, final ListView list, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Measures at exactly 480 pixels wide with the height left unspecified (a raw spec
                // of 0); ListView adds its children only during layout, so this runs on every
                // poll.
                root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
                root.layout(0, 0, 480, root.getMeasuredHeight());
                // Two extra children for the section's header and footer.
                return list.getChildCount() == n + 2;
            }
        });
    }
}
