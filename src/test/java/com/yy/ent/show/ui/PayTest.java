/*
 * Runs both payment flows of PayActivity against a local API server and checks the result line.
 * setUp starts the server on a free port and points the API and pay addresses at it through system
 * properties before UriProvider and the services are initialised; tearDown undoes each of these.
 * awaitResult idles the main looper until the pay_result text matches a string resource or ten
 * seconds pass. The Alipay test follows the activity that PayActivity starts and changes the
 * static PayTask answer between two clicks.
 */
package com.yy.ent.show.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.mobile.config.Env;
import com.yy.ent.mobile.config.UriProvider;
import com.yy.ent.show.ui.alipay.PayDemoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.api.ApiServer;

/**
 * A WeChat pay and an Alipay pay for an order that PayService gets from the app-API stand-in come
 * back unpaid on the billing stand-ins, and the screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = ApiServer.start(0);
        // Both properties name the same server; they must be set before UriProvider.init and the
        // service inits below.
        System.setProperty("show.api.address", api.baseUrl());
        System.setProperty("show.pay.address", api.baseUrl());
        UriProvider.init(Env.UriSetting.Dev);
        Cherry.init(RuntimeEnvironment.getApplication(), "com.yy.ent.mobile.service.*");
        com.yy.ent.mobile.service.ShowManagerService.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The answer is static, so it is cleared to keep the second test's answer from leaking
        // into other tests.
        PayTask.setAnswer(null);
        api.stop();
        System.clearProperty("show.api.address");
        System.clearProperty("show.pay.address");
    }

    /** Waits for the pay result line to read the given text. */
    private static void awaitResult(Activity a, int text) throws InterruptedException {
        TextView result = (TextView) a.findViewById(R.id.pay_result);
        String want = a.getString(text);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // contentEquals compares directly against the CharSequence the TextView holds.
            if (want.contentEquals(result.getText())) {
                return;
            }
            Thread.sleep(10);
        }
        // Reports the text actually shown, so a wrong result is easy to read.
        fail("pay result is \"" + result.getText() + "\", not \"" + want + "\"");
    }

    @Test
    public void wechatPayComesBackUnpaid() throws Exception {
        PayActivity a = Robolectric.setupActivity(PayActivity.class);
        // The result line starts empty, so any later text comes from the click.
        assertEquals("", ((TextView) a.findViewById(R.id.pay_result)).getText().toString());
        a.findViewById(R.id.pay_weixin).performClick();
        awaitResult(a, R.string.pay_unpaid);
    }

    @Test
    public void alipayPayComesBackUnpaidUnlessAlipaySaysPaid() throws Exception {
        PayActivity pay = Robolectric.setupActivity(PayActivity.class);
        pay.findViewById(R.id.pay_alipay).performClick();
        // Built from the intent PayActivity started, so the new activity receives that intent.
        PayDemoActivity a = Robolectric.buildActivity(PayDemoActivity.class,
                shadowOf(pay).getNextStartedActivity()).setup().get();
        a.findViewById(R.id.pay_alipay).performClick();
        awaitResult(a, R.string.pay_unpaid);

        // With this answer set, the same click must now show the paid text.
        PayTask.setAnswer("resultStatus={9000};memo={};result={success=\"true\"}");
        a.findViewById(R.id.pay_alipay).performClick();
        awaitResult(a, R.string.pay_paid);
    }
}
