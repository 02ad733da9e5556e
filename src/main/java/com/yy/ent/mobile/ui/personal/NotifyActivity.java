/*
 * Shows three notification switches (receive messages, sound, vibration) and keeps them in step
 * with PrefsManager. The switches are loaded from the stored flags when the page is created, and
 * one shared NotifySwitchListener is given this activity. Each turnOn/turnOff method writes the
 * flag first and then redraws its switch, so the switch always shows what was stored.
 */
package com.yy.ent.mobile.ui.personal;

import android.os.Bundle;

import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.mobile.util.PrefsManager;
import com.yy.ent.show.ui.R;

/**
 * 消息提醒设置：接收消息、声音、振动，存在 PrefsManager
 */
@ContentView(R.layout.activity_notify)
public class NotifyActivity extends ShowActivity {

	@ViewInject(R.id.view_message)
	private SwitchView messageSwitch;
	@ViewInject(R.id.view_voice)
	private SwitchView voiceSwitch;
	@ViewInject(R.id.view_vibration)
	private SwitchView vibrationSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.btn_back).setOnClickListener(new NotifyCloseListener(this));
		// The stored flags are applied before any switch listener is attached, so loading the
		// initial state never passes through NotifySwitchListener.
		messageSwitch.setOpened(PrefsManager.isMessageState());
		voiceSwitch.setOpened(PrefsManager.isVoiceState());
		vibrationSwitch.setOpened(PrefsManager.isVibrationState());
		// A single listener instance serves all three switches; it holds this activity, whose
		// package-private turnOn/turnOff methods it can reach.
		NotifySwitchListener listener = new NotifySwitchListener(this);
		messageSwitch.setOnSwitchListener(listener);
		voiceSwitch.setOnSwitchListener(listener);
		vibrationSwitch.setOnSwitchListener(listener);
	}

	void turnOnMessage() {
		// The preference is written before the switch is redrawn, so even if the redraw fails the
		// stored choice is kept.
		PrefsManager.setMessageState(true);
		messageSwitch.setOpened(true);
	}

	void turnOffMessage() {
		PrefsManager.setMessageState(false);
		messageSwitch.setOpened(false);
	}

	void turnOnVoice() {
		PrefsManager.setVoiceState(true);
		voiceSwitch.setOpened(true);
	}

	void turnOffVoice() {
		PrefsManager.setVoiceState(false);
		voiceSwitch.setOpened(false);
	}

	void turnOnVibration() {
		PrefsManager.setVibrationState(true);
		vibrationSwitch.setOpened(true);
	}

	void turnOffVibration() {
		PrefsManager.setVibrationState(false);
		vibrationSwitch.setOpened(false);
	}
}
