/*
 * Test screen for the share helpers. Two buttons open the share dialog with fixed sample news and
 * live-room content. One button authorizes QZone and logs the outcome, one removes the stored Sina
 * Weibo account, and one shows in a toast whether that account is valid. The shared ShareSDKModel
 * is initialized at the end of onCreate, after all buttons are wired.
 */
package com.yy.android;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.show.ui.R;

import java.util.HashMap;

public class TestWeiboActivity extends Activity implements View.OnClickListener {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_weibo_activity);


		findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);

				ShareRequest request = new ShareRequest();
				request.title = "Facebook财报解读：移动广告彻底成为营收主力";
				request.url = "http://news.example/1404/262271831542.html";
				// The title links to the same page as the shared url.
				request.titleUrl = request.url;
				// The share text joins the title and url with spaces between fixed leading and
				// trailing tags.
				request.text = "// #我在看示例资讯# " + request.title + " "
						+ request.url + " 来自@示例应用";
				request.imageUrl = "http://img.example/1404/262271831542/1398316750298.jpg";
				request.context = TestWeiboActivity.this;
				request.showText = false;
				 // imageUrl was set just above, so this fallback bitmap is not decoded here; it
				 // applies only when the url is blank.
				 if(TextUtils.isEmpty(request.imageUrl)){
					 request.imageData = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.logo_sinaweibo);
				 }

				// The callback only logs the platform name. Its Weibo/Moments and Wechat branches
				// are empty, so the share parameters go out unchanged.
				ShareContentCustomizeCallback callback = new ShareContentCustomizeCallback() {

					public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

						String platformName = platform.getName();
						MLog.info(this, "platformName=" + platformName);
						if (SinaWeibo.NAME.equals(platformName)
								|| WechatMoments.NAME.equals(platformName)) {
						} else if (Wechat.NAME.equals(platformName)) {
						}
					}
				};

				// This is the two-argument form, so no PlatformActionListener is passed and share
				// outcomes are not reported here.
				ShareSDKModel.getInstance().showShare(TestWeiboActivity.this,
						request, callback);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		findViewById(R.id.share2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Unlike the first button, this request leaves titleUrl, imageUrl and showText at
				// their defaults.
				ShareRequest request = new ShareRequest();
				request.title = "[Ｋ歌]示例主播-招聘主播请加Ｑ群：１２３４５６（限女）";
				request.url = "http://live.example/go.html#137/102337";
				request.text = "我正在使用#示例应用#，137频道很有意思哦，进来看看吧 直播链接：http://live.example/go.html#137/102337";
				request.context = TestWeiboActivity.this;
				// imageUrl is never set in this request, so the bundled Weibo logo bitmap is
				// always used as the image data.
				if (TextUtils.isEmpty(request.imageUrl)) {
					MLog.info(this, "no mic card url, use default.");
					 request.imageData = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.logo_sinaweibo);
				}

				ShareContentCustomizeCallback callback = new ShareContentCustomizeCallback() {

					public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

						String platformName = platform.getName();
						MLog.info(this, "platformName=" + platformName);
						
						if (SinaWeibo.NAME.equals(platformName)
								|| WechatMoments.NAME.equals(platformName)) {
						} else if (Wechat.NAME.equals(platformName)) {
						}
					}
				};

				ShareSDKModel.getInstance().showShare(TestWeiboActivity.this,
						request, callback);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		findViewById(R.id.authorize).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// The call goes through ShareSDKModel, which logs and returns if the QZone
				// platform cannot be found.
				ShareSDKModel.getInstance().authorize(TestWeiboActivity.this,
						ShareSDKModel.SharePlatform.QZone,
						new PlatformActionListener() {

							@Override
							public void onError(Platform platform, int action,
									Throwable throwable) {
								// Each callback only logs; action tells which platform operation
								// finished.
								MLog.info(this, "onError %s %d %s", platform,
										action, throwable);

							}

							@Override
							public void onComplete(Platform platform,
									int action, HashMap<String, Object> res) {
								MLog.info(this, "onComplete %s %d %s",
										platform, action, res);

							}

							@Override
							public void onCancel(Platform platform, int action) {
								MLog.info(this, "onCancel %s %d", platform,
										action);

							}
						});
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		findViewById(R.id.remove_authorize).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Unlike the model's unAuthorize, this looks up Sina Weibo with a context. It
				// removes the account only when a valid one is stored.
				Platform weibo = ShareSDK.getPlatform(TestWeiboActivity.this, SinaWeibo.NAME);
                if (weibo.isValid()) {
					weibo.removeAccount();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		findViewById(R.id.isValid).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Reports whether a valid Sina Weibo account is stored at the moment of the click.
				boolean validValut = ShareSDK.getPlatform(TestWeiboActivity.this, SinaWeibo.NAME).isValid();
				Toast.makeText(TestWeiboActivity.this, "isValid = " + validValut, Toast.LENGTH_LONG).show();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		// init runs on every onCreate of this activity and sets the flag that uninit checks.
		ShareSDKModel.getInstance().init(this);
	}

	/**
	 * This activity-level handler only records a trace enter and exit; each button uses its own
	 * listener.
	 */
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		NBSEventTraceEngine.onClickEventExit();
	}
}
