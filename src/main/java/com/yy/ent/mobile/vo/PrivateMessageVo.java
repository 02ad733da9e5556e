/*
 * Public-field holder of a result code and a PrivateMessage list, with no accessors.
 */
package com.yy.ent.mobile.vo;

import java.util.List;

public class PrivateMessageVo {
    /**结果码*/
    public int result;
    /**返回的消息*/
    public List<PrivateMessage> data;
}
