/*
 * Receives the OpenUdbSdk reply for one request and republishes it as a UI notification through
 * Cherry.notityUI. onResult tests the reply against five ack types in turn. Four of them are
 * forwarded as the payload of an event named on_udb_ plus the task name given at construction. The
 * SMS-send ack only raises a fixed time_limit event, and only for one result code. onFail sends
 * the fixed udb_login_fail event without the task name, so a failure does not say which request it
 * belongs to.
 */
package com.yy.ent.udb.sdk;

import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.callback.OnResultListener;
import com.yy.android.udbopensdk.entity.GetPicCodeAck;
import com.yy.android.udbopensdk.entity.LoginAck2;
import com.yy.android.udbopensdk.entity.SMS2LoginResAck;
import com.yy.android.udbopensdk.entity.SendSMS4LoginResAck;
import com.yy.android.udbopensdk.entity.SendSmsCodeAck2;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.util.log.MLog;

public class UdbOnResultListener implements OnResultListener {

    private static final String TAG = "UdbOnResultListener";
    private static final String URI_PREFIX = "on_udb_";
    private String taskName;


    public UdbOnResultListener(String taskName) {
        this.taskName = taskName;
    }

    @Override
    public void onResult(IUdbResult iUdbResult) {
        MLog.info(TAG, "login sms,receive data ,iUdbResult=%s", iUdbResult);
        // instanceof is false for null, so a null or unrecognised reply only reaches the log line
        // above.
        if ((iUdbResult != null) && (iUdbResult instanceof SendSMS4LoginResAck)) {
            SendSMS4LoginResAck rpk = (SendSMS4LoginResAck) iUdbResult;
            MLog.info(TAG, "login sms,receive data,resCode=%d|reason=%s", rpk.resCode, rpk.reason);
            // Only this exact code produces a UI event; any other SendSMS4LoginResAck code is just
            // logged.
            if (rpk.resCode == 1000009) {
                Cherry.notityUI("time_limit");
            }
        }

        if ((iUdbResult != null) && (iUdbResult instanceof SMS2LoginResAck)) {
            SMS2LoginResAck rpk = (SMS2LoginResAck) iUdbResult;
            MLog.info(TAG, "login sms,receive data,rpk=%s", rpk);
            // The event name is built from the task name: for example, the task loginWithSms gives
            // on_udb_loginWithSms, with the ack object as payload.
            Cherry.notityUI(URI_PREFIX + taskName, rpk);

        }

        if ((iUdbResult != null) && (iUdbResult instanceof LoginAck2)) {
            LoginAck2 rpk = (LoginAck2) iUdbResult;
            MLog.info(TAG, "login sms,receive data,rpk=%s", rpk);
            Cherry.notityUI(URI_PREFIX + taskName, rpk);
        }

        if ((iUdbResult != null) && (iUdbResult instanceof GetPicCodeAck)) {
            GetPicCodeAck rpk = (GetPicCodeAck) iUdbResult;
            MLog.info(TAG, "login sms,receive data,rpk=%s", rpk);
            Cherry.notityUI(URI_PREFIX + taskName, rpk);
        }

        if ((iUdbResult != null) && (iUdbResult instanceof SendSmsCodeAck2)) {
            SendSmsCodeAck2 rpk = (SendSmsCodeAck2) iUdbResult;
            MLog.info(TAG, "login sms,receive data,rpk=%s", rpk);
            Cherry.notityUI(URI_PREFIX + taskName, rpk);
        }
    }

    @Override
    public void onFail(String failMsg) {
        MLog.error(this, "login sms fail,failMsg=%s", failMsg);
        // The event name is fixed and carries no payload, so failMsg only appears in the log.
        Cherry.notityUI("udb_login_fail");
    }

}
