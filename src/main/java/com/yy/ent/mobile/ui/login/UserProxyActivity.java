/*
 * Shows the user agreement layout, set here with setContentView rather than an annotation, and
 * closes through a CloseClickListener on btn_close.
 */
package com.yy.ent.mobile.ui.login;

import android.os.Bundle;

import com.yy.ent.show.ui.R;
import com.yy.ent.mobile.ui.base.ShowActivity;

/**
 * 用户协议页，关闭按钮返回
 */
public class UserProxyActivity extends ShowActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_proxy);
		findViewById(R.id.btn_close).setOnClickListener(new CloseClickListener(this));
	}
}
