/*
 * Keeps the chat lines of a live room in a list. Lines come from onUserEnter and from chat pushes
 * delivered to onChat through @UIHandler. Both go through add, which appends a ChatMessage and
 * scrolls to it. The adapter is created in onCreateView, so neither entry point may run before the
 * view exists.
 */
package com.yy.ent.mobile.ui.live.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.mobile.live.SingalUriProvider;
import com.yy.ent.mobile.ui.base.ShowFragment;
import com.yy.ent.show.ui.R;

/**
 * 直播间聊天列表：信令推来的聊天和进场的观众
 */
@ContentView(R.layout.fragment_live_chat_list)
public class LiveChatListFragment extends ShowFragment {

	@ViewInject(R.id.chat_list)
	private ListView chatList;

	private ArrayAdapter<ChatMessage> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Each row inflates item_live_chat, and the adapter writes the message's toString into its
		// chat_text view.
		adapter = new ArrayAdapter<ChatMessage>(getContext(), R.layout.item_live_chat, R.id.chat_text);
		chatList.setAdapter(adapter);
		return v;
	}

	public void onUserEnter(long uid, String nick) {
		// The entry line pairs the viewer's nick with the fixed live_chat_enter text.
		add(nick, getString(R.string.live_chat_enter));
	}

	@UIHandler(SingalUriProvider.SEND_CHAT_TEXT_RES)
	public void onChat(JsonObject data) {
		// The push data must carry the string fields nickname and message.
		add(data.get("nickname").getAsString(), data.get("message").getAsString());
	}

	private void add(String nick, String content) {
		ChatMessage message = new ChatMessage();
		message.nickName = nick;
		message.content = content;
		adapter.add(message);
		// Selecting the last index keeps the newest line in sight after each append.
		chatList.setSelection(adapter.getCount() - 1);
	}
}
