/*
 * Checks three screens that are started straight from intents: a web page screen, a full-screen
 * picture viewer and the feedback screen. Each test builds its intent with the private intent
 * helper. It checks the title and view state through texts() or Robolectric shadows, then checks
 * that back or a tap finishes the activity. The picture test switches the network off through
 * ConnectivityManager's shadow partway through, and this lasts for the rest of that test.
 */
package cn.com.brivonia.chongqing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.brivonia.chongqing.AppTestBase;
import cn.com.brivonia.chongqing.R;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

public class WebPictureFeedbackTest extends AppTestBase {

    /** WebActivity shows its title over the page at its url (on the stand-in) and goes back. */
    @Test
    public void webPageShowsTitleAndUrl() {
        // If the exam.server property is unset, the concatenation gives "null" followed by the
        // path.
        String url = System.getProperty("exam.server") + "img/banner_1.png";
        WebActivity web = start(WebActivity.class, intent(WebActivity.class).putExtra("title", "驾校账单").putExtra("url", url));
        // The expected string shows the single title followed by a newline, as texts() returns it.
        assertEquals("驾校账单\n", texts(web.findViewById(R.id.title_bar_name)));
        WebView page = (WebView) web.findViewById(R.id.web_bill);
        // The WebView shadow records the url given to loadUrl instead of loading anything.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        // The page is expected to use cached content when present and only otherwise go to the
        // network.
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, page.getSettings().getCacheMode());
        web.findViewById(R.id.title_img_back).performClick();
        assertTrue(web.isFinishing());
    }

    /** A picture full screen: online it shows the picture and a tap closes; offline it says so and closes. */
    @Test
    public void pictureFullScreenOnlineAndOffline() throws Exception {
        String url = System.getProperty("exam.server") + "img/banner_1.png";
        final TouchImageActivity picture = start(TouchImageActivity.class, intent(TouchImageActivity.class).putExtra("img", url).putExtra("from", 2));
        final ImageView image = (ImageView) picture.findViewById(R.id.image);
        // Glide loads off the main thread, so the test polls until the view shows a
        // GlideBitmapDrawable, meaning the picture arrived rather than a placeholder.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(image, 1) instanceof GlideBitmapDrawable;
            }
        });
        assertFalse(picture.isFinishing());
        // A tap on the image closes the viewer.
        image.performClick();
        assertTrue(picture.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app sees no connection, so the second viewer must not
        // try to load.
        shadowOf(cm).setActiveNetworkInfo(null);
        // A bare file name is enough here, because the viewer is expected to give up before
        // loading.
        Activity offline = start(TouchImageActivity.class, intent(TouchImageActivity.class).putExtra("img", "q1.png").putExtra("from", 1));
        assertEquals("网络不可用，无法查看大图", ShadowToast.getTextOfLatestToast());
        // The offline viewer finishes without any tap.
        assertTrue(offline.isFinishing());
    }

    /** The feedback screen (from the drawer, no extras) opens with its title bar and goes back. */
    @Test
    public void feedbackOpensAndGoesBack() {
        // No extras are passed, as when it is opened from the drawer.
        Activity feedback = start(MessageReturnActivity.class, intent(MessageReturnActivity.class));
        assertEquals("意见反馈\n", texts(feedback.findViewById(R.id.title_bar_name)));
        feedback.findViewById(R.id.title_img_back).performClick();
        assertTrue(feedback.isFinishing());
    }

    /**
     * Every intent targets the application context, so the screens are started without a parent
     * activity.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }
}
