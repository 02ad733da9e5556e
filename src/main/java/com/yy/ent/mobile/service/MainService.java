package com.yy.ent.mobile.service;

import com.yy.ent.cherry.dispatch.ServiceHandler;
import com.yy.ent.cherry.ext.base.BaseService;
import com.yy.ent.cherry.ext.util.TimeUtils;
import com.yy.ent.cherry.ext.util.pref.CommonPref;
import com.yy.ent.cherry.util.FP;
import com.yy.ent.cherry.util.log.MLog;

import java.util.Map;

public class MainService extends BaseService {
    private static final String MAIN_MSG_NEW_FLAG = "main_msg_new_flag";
    private static final String MAIN_MSG_NEW_NUMBER = "main_msg_new_number";
    private static final String MAIN_MSG_NEW_DESCRIPTION = "main_msg_new_description";
    private static final String MAIN_MSG_NEW_TIMESTAMP = "main_msg_new_timestamp";
    private static final String MAIN_TAB_ID = "main_tab_id";

    @ServiceHandler("notice/listNotice.action")
    public synchronized void onNewMessageNotice(Map<String, String> extra) {
        MLog.info("MainService", "receive onNewMessageNotice push extra=" + extra);
        addNewFlag();
        notifyUI("notice/listNotice.action");
    }

    public synchronized void onNewPrivateMessageNotice(Map<String, String> extra) {
        MLog.info("MainService", "receive onNewPrivateMessageNotice push extra=" + extra);
        String description = extra.get("text");
        CommonPref.instance().putString(MAIN_MSG_NEW_DESCRIPTION, FP.empty(description) ? "" : description);

        String timestamp = TimeUtils.getFormatTimeString(System.currentTimeMillis(), "year年mon月day日");
        CommonPref.instance().putString(MAIN_MSG_NEW_TIMESTAMP, FP.empty(timestamp) ? "" : timestamp);

        onNewMessageNotice(extra);
    }

    public synchronized void removeNewFlag() {
        CommonPref.instance().remove(MAIN_MSG_NEW_FLAG);
        CommonPref.instance().remove(MAIN_MSG_NEW_NUMBER);
    }

    public synchronized void addNewFlag() {
        // 1. 添加红点标志
        CommonPref.instance().putBoolean(MAIN_MSG_NEW_FLAG, true);
        // 2. 添加红点计数
        int msgNumber = getNewMessageNumber();
        CommonPref.instance().putInt(MAIN_MSG_NEW_NUMBER, ++msgNumber);
    }

    public synchronized boolean hasNewMsg() {
        return CommonPref.instance().getBoolean(MAIN_MSG_NEW_FLAG, false);
    }

    public synchronized int getNewMessageNumber() {
        return CommonPref.instance().getInt(MAIN_MSG_NEW_NUMBER, 0);
    }

    public synchronized String getNewPrivateMessageTimestamp() {
        String timestamp = CommonPref.instance().getString(MAIN_MSG_NEW_TIMESTAMP);
        return FP.empty(timestamp) ? "" : timestamp;
    }

    public synchronized String getNewPrivateMessageDescription() {
        String description = CommonPref.instance().getString(MAIN_MSG_NEW_DESCRIPTION);
        return FP.empty(description) ? "" : description;
    }

    public synchronized void removeTabFlag() {

        CommonPref.instance().remove(MAIN_TAB_ID);

    }


    public synchronized boolean getTabId() {

        return CommonPref.instance().getBoolean(MAIN_TAB_ID, true);

    }



}
