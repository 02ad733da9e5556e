/*
 * Plain holder of one chat line; toString yields "nick: text", which is the text an ArrayAdapter
 * shows for it.
 */
package com.yy.ent.mobile.ui.live.chat;

/**
 * 直播间聊天列表的一条：发送者昵称和内容
 */
public class ChatMessage {
	public String nickName;
	public String content;

	@Override
	public String toString() {
		return nickName + ": " + content;
	}
}
