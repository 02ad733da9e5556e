/*
 * Wraps the OpenUdbSdk singleton so that each login or SMS request is one call, with the SDK's
 * optional arguments passed as null. Every method builds a new UdbOnResultListener tagged with one
 * of the task-name fields and hands it to the SDK, which answers asynchronously. The listener then
 * turns the reply into a UI notification keyed on that tag. OpenUdbSdk must already be
 * initialised, which UdbSdk.init does before it creates the client.
 */
package com.yy.ent.udb.sdk;

import android.content.Context;

import com.yy.android.udbopensdk.OpenUdbSdk;
import com.yy.android.udbopensdk.callback.OnResultListener;

public class UdbClient {

    private Context context;
    /**
     * These task names also serve as event suffixes: UdbOnResultListener prefixes them with
     * on_udb_, so a handled reply to getSMSCode is posted as on_udb_getSMSCode.
     */
    private String getSMSCode = "getSMSCode";
    private String loginWithSms = "loginWithSms";
    private String shortCutLogin = "shortCutLogin";
    private String loginWithPassword = "loginWithPassword";
    private String loginWithAccountInfo = "loginWithAccountInfo";
    private String refreshIdentifyCode = "refreshIdentifyCode";
    private String getSMSCodeByPW = "getSMSCodeByPW";

    public UdbClient(Context context) {
        this.context = context;
    }

    /*------------------async command-------------------------------*/

    /**
     * 获取短信验证码
     *
     * @param phone
     */
    public void getSMSCode(String phone) {
        // A new listener is made for each call, so overlapping requests each carry their own task
        // name instead of sharing one.
        OnResultListener onResultListener = new UdbOnResultListener(getSMSCode);
        // The reply comes back through the listener's onResult or onFail, never as a return value.
        OpenUdbSdk.INSTANCE.sendSMS4Login(phone, null, onResultListener);
    }

    /*-------------------login command-------------------------------*/

    /**
     * 使用短信登录 ，默认传null
     *
     * @param phone
     * @param smsCode
     */
    public void loginWithSms(String phone, String smsCode) {
        OnResultListener onResultListener = new UdbOnResultListener(loginWithSms);
        // The three trailing nulls leave the SDK's extra parameters at their defaults. A reply of
        // one of the forwarded ack types reaches the UI as on_udb_loginWithSms.
        OpenUdbSdk.INSTANCE.loginWithSms(phone, smsCode, null, null, null, onResultListener);
    }

    /**
     * 使用密码登录，默认传null
     *
     * @param phone
     * @param password
     */
    public void loginWithPassword(String phone, String password) {
        OnResultListener onResultListener = new UdbOnResultListener(loginWithPassword);
        OpenUdbSdk.INSTANCE.LoginWithPassword(phone, password, null, onResultListener);
    }

    /**
     * 使用密码登录，默认传null
     *
     * @param phone
     * @param password
     * @param extraPwdType
     * @param extraPwd
     */
    public void loginWithPassword(String phone, String password, String extraPwdType, String extraPwd) {
        OnResultListener onResultListener = new UdbOnResultListener(loginWithPassword);
        // This overload passes the extra password type and value straight through to the
        // six-argument SDK call.
        OpenUdbSdk.INSTANCE.LoginWithPassword(phone, password, extraPwdType, extraPwd, null, onResultListener);
    }

    /**
     * 使用个人信息登录，默认传null
     *
     * @param phone
     * @param accountInfo
     */
    public void loginWithAccountInfo(String phone, String accountInfo) {
        OnResultListener onResultListener = new UdbOnResultListener(loginWithAccountInfo);
        OpenUdbSdk.INSTANCE.LoginWithAccountInfo(phone, accountInfo, null, onResultListener);
    }

    /**
     * 刷新验证码
     */
    public void refreshIdentifyCode() {
        OnResultListener onResultListener = new UdbOnResultListener(refreshIdentifyCode);
        // Only the listener is passed, because the SDK call takes no account argument.
        OpenUdbSdk.INSTANCE.refreshIdentifyCode(onResultListener);
    }

    /**
     * 使用华为账号登录
     *
     * @param phone
     */
    public void LoginWithHWToken(String phone) {
        OnResultListener onResultListener = new UdbOnResultListener(loginWithPassword);
        OpenUdbSdk.INSTANCE.LoginWithHWToken(phone, null, onResultListener);
    }

    /**
     * 使用密码获取短信验证码
     *
     * @param phone
     * @param password
     */
    public void getSMSCodeByPW(String phone, String password) {
        OnResultListener onResultListener = new UdbOnResultListener(getSMSCodeByPW);
        OpenUdbSdk.INSTANCE.GetSMSCodeByPwd(phone, password, null, onResultListener);
    }

    /**
     * 使用短信验证码登录
     *
     * @param smsCode
     */
    public void loginWithSMSCode(String smsCode) {
        OnResultListener onResultListener = new UdbOnResultListener(loginWithPassword);
        OpenUdbSdk.INSTANCE.LoginWithSMSCode(smsCode, null, onResultListener);
    }

    /**
     * 使用快捷登录
     *
     * @param uid
     */
    public void shortCutLogin(long uid) {
        OnResultListener onResultListener = new UdbOnResultListener(shortCutLogin);
        // This takes a numeric uid instead of a phone number. Forwarded results reach the UI as
        // on_udb_shortCutLogin.
        OpenUdbSdk.INSTANCE.ShortcutLogin(uid, onResultListener);
    }

}
