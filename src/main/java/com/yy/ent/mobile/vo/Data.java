/*
 * Holds two MessageInfo lists, unread and read, exposed through getters only.
 */
package com.yy.ent.mobile.vo;

import com.yy.ent.mobile.model.MessageInfo;

import java.util.List;

public class Data {

    private List<MessageInfo> unread;
    private List<MessageInfo> read;

    public List<MessageInfo> getUnread() {
        return unread;
    }

    public List<MessageInfo> getRead() {
        return read;
    }
}
