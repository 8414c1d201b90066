/*
 * Tests the course purchase flow. openPaySelect logs a learner in, opens the package screen, waits
 * for its price and taps buy to reach the payment selector. The tests then pick payment methods or
 * feed a paid result into the selector's handler, and check the result screen and the requests
 * made. Requests are seen by wrapping System.out before each test, collecting every println into
 * served, and restoring it afterwards.
 */
package cn.com.brivonia.chongqing.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import java.io.PrintStream;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.com.brivonia.chongqing.AppTestBase;
import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.user.LoginActivity;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;

public class BuyCourseTest extends AppTestBase {
    /**
     * A StringBuffer, whose methods are synchronized, so lines appended from other threads can be
     * read safely by the polling test thread.
     */
    private final StringBuffer served = new StringBuffer();
    private PrintStream out;

    /** Keeps the stand-in's request log (it comes through System.out) to see which sub-URLs were called. */
    @Before
    public void listen() {
        // Kept both to forward each line and to restore it in restore().
        out = System.out;
        // Each line is recorded and then still printed through the original stream.
        System.setOut(new PrintStream(out, true) {
            @Override
            public void println(String line) {
                served.append(line).append('\n');
                super.println(line);
            }
        });
    }

    @After
    public void restore() {
        // Without this, later tests would keep writing into this test's buffer.
        System.setOut(out);
    }

    /** Order → pay screen; WeChat (registered, no app here) pays nothing; Alipay answers unpaid → failure page. */
    @Test
    public void buyWithAlipayFailsWeChatPaysNothing() throws Exception {
        PaySelectActivity select = openPaySelect();
        assertTrue(texts(select.getWindow().getDecorView()).contains("小车理论课程学时套餐\n有效期至\n"));
        assertTrue(texts(select.getWindow().getDecorView()).contains("￥168.0"));
        // No such app exists in this environment, so the layout_wxPay_select path can only reach
        // the pay request.
        assertFalse(select.api.isWXAppInstalled());

        select.findViewById(R.id.layout_wxPay_select).performClick();
        assertEquals(R.drawable.select_active_iconn,
                shadowOf(select.findViewById(R.id.image_wx_select).getBackground()).getCreatedFromResId());
        select.findViewById(R.id.btn_pay_ok).performClick();
        // Only the order's pay request is awaited; nothing further follows on this path.
        served("POST /v1/pay/pay");

        select.findViewById(R.id.layout_aliPay_select).performClick();
        select.findViewById(R.id.btn_pay_ok).performClick();
        // With layout_aliPay_select chosen, the payment reply comes back unpaid and a failure
        // toast shows.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        PayResultActivity result = next(PayResultActivity.class);
        assertEquals("支付结果\n支付失败！\n关闭\n", texts(result.getWindow().getDecorView()));
        result.findViewById(R.id.btn_start_study).performClick();
        assertTrue(result.isFinishing());
        // A failed payment never reaches the verify request.
        assertFalse(served.toString().contains("/v1/pay/verify"));
    }

    /** A paid SDK answer (9000, given here as the SDK would) → v1/pay/verify and the success page, which sends to login. */
    @Test
    public void paidAnswerVerifiesAndShowsSuccess() throws Exception {
        PaySelectActivity select = openPaySelect();
        // mHandler is private, so it is read by reflection; what 1 with resultStatus "9000" is the
        // message the selector treats as paid.
        Handler handler = ReflectionHelpers.getField(select, "mHandler");
        handler.obtainMessage(1, Collections.singletonMap("resultStatus", "9000")).sendToTarget();
        // Runs the main looper so the posted message is handled before the result screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        PayResultActivity result = next(PayResultActivity.class);
        assertTrue(texts(result.getWindow().getDecorView()).startsWith("支付结果\n支付成功！\n课程已开通"));
        served("POST /v1/pay/verify");

        result.findViewById(R.id.btn_start_study).performClick();
        // The success page's button goes on to LoginActivity.
        next(LoginActivity.class);
        assertTrue(result.isFinishing());
    }

    /** The order list (nothing starts it) opens with its title bar and goes back. */
    @Test
    public void orderListOpensAndGoesBack() {
        Activity orders = start(OrderListActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class));
        // The screen shows only its title bar text.
        assertEquals("我的订单\n", texts(orders.getWindow().getDecorView()));
        orders.onBackPressed();
        assertTrue(orders.isFinishing());
    }

    /** Logs learner 13800000000 in, opens BuyCourseActivity (nothing starts it), waits for its order and buys. */
    private static PaySelectActivity openPaySelect() throws Exception {
        // Logs in with fixed credentials and waits for the isLogin preference, which is set only
        // once the login reply is handled.
        final Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.login_edit_userName)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_edit_userPassword)).setText("123456");
        login.findViewById(R.id.btn_user_login).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PreferenceUtils.getPrefBoolean(app, PrefereStringUtil.isLogin, false);
            }
        });
        // Clears the screens started so far, so next() only sees those started from here on.
        shadowOf(app).clearNextStartedActivities();

        final BuyCourseActivity buy = start(BuyCourseActivity.class, new Intent(app, BuyCourseActivity.class));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The price appears once the order data has loaded; buying earlier would have
                // nothing to buy.
                return texts(buy.getWindow().getDecorView()).contains("168.0元");
            }
        });
        assertTrue(texts(buy.getWindow().getDecorView()).contains("小车理论课程学时套餐"));
        buy.findViewById(R.id.btn_buy).performClick();
        return next(PaySelectActivity.class);
    }

    /**
     * Polls until the captured output contains the given request line, such as "POST
     * /v1/pay/verify".
     */
    private void served(final String request) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return served.toString().contains(request);
            }
        });
    }
}
