/*
 * Drives the login screens through their own views against the account server that Start hosts.
 * Results are read from the latest toast, the activity's finishing state and UserService. setUp
 * opens LoginActivity for every test. requestCode types a phone number, taps send and polls
 * start.udb for the code it recorded, which the test then types back. Each wait steps Start at
 * most 300 times, so a missing reply fails an assertion instead of hanging.
 */
package com.yy.ent.mobile.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.ent.mobile.service.UserService;
import com.yy.ent.mobile.start.Start;
import com.yy.ent.mobile.ui.MainActivity;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.mobile.ui.personal.PersonalFragment;
import com.yy.ent.show.ui.PayActivity;
import com.yy.ent.show.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

/**
 * Login with a phone number and the SMS code that the account stand-in issued, through the app's
 * own LoginActivity, UdbSdk, UserService and the stand-in servers (the start's host); the profile tab
 * then opens the user's page. Also the account-and-password login (LoginYyActivity) and the QQ login
 * of ThirdLoginActivity (from the pay screen), each refused with a wrong credential.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginActivityTest {
	private Start start;
	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		start = new Start(System.out);
		start.application();
		login = (LoginActivity) start.open(LoginActivity.class);
	}

	@After
	public void tearDown() throws Exception {
		start.close();
	}

	private Button button(int id) {
		return (Button) login.findViewById(id);
	}

	private void type(int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}

	/** Steps until the latest toast reads text; true if it does. */
	private boolean toastShown(String text) {
		for (int i = 0; i < 300 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			start.step();
		}
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	/** Types the phone, taps "send code" and returns the code the account stand-in "delivered". */
	private String requestCode(String phone) {
		type(R.id.phonenumber, phone);
		// The send-code button must be enabled once a phone number is typed.
		assertTrue(button(R.id.getCode).isEnabled());
		button(R.id.getCode).performClick();
		// The code stays null until the server has received the request for this phone.
		for (int i = 0; i < 300 && start.udb.lastSmsCode(phone) == null; i++) {
			start.step();
		}
		assertNotNull(start.udb.lastSmsCode(phone));
		return start.udb.lastSmsCode(phone);
	}

	@Test
	public void emptyPhoneKeepsLoginOff() {
		// With no phone number, next stays off even when a code is typed, and so does send-code;
		// next turns on once a number is present.
		assertFalse(button(R.id.next).isEnabled());
		type(R.id.code, "123456");
		assertFalse(button(R.id.next).isEnabled());
		assertFalse(button(R.id.getCode).isEnabled());
		type(R.id.phonenumber, "13922223333");
		assertTrue(button(R.id.next).isEnabled());
	}

	@Test
	public void issuedCodeLogsInAndANewUserCompletesTheProfile() {
		String code = requestCode("13922224444");
		type(R.id.code, code);
		button(R.id.next).performClick();

		// A number not seen before leads to LoginNextActivity, where the nick is filled in.
		assertTrue(start.runUntil(LoginNextActivity.class, 15000));
		LoginNextActivity next = (LoginNextActivity) start.current();
		((EditText) next.findViewById(R.id.et_nick)).setText("小明");
		next.findViewById(R.id.btn_save).performClick();
		// Saving the profile finishes the activity once the server has stored it.
		for (int i = 0; i < 300 && !next.isFinishing(); i++) {
			start.step();
		}

		UserService users = next.userService;
		assertTrue(next.isFinishing());
		assertTrue(users.isLogin());
		// The server assigned this user a uid greater than 1.
		assertTrue(users.getUid() > 1);
		assertEquals("13922224444", users.getUserInfo().getPhone());
		assertEquals("小明", users.getNick());

		// the profile tab now opens the user's own page
		MainActivity main = (MainActivity) start.open(MainActivity.class);
		main.findViewById(R.id.rb_profile).performClick();
		TextView nick = null;
		// Up to 100 steps until the nickname label exists and shows the new nick; the label is
		// looked up again each step because the page may not be built yet.
		for (int i = 0; i < 100 && (nick == null || !"小明".equals(nick.getText().toString())); i++) {
			start.step();
			nick = (TextView) main.findViewById(R.id.personal_nickname_label);
		}
		// The tab's fragment is found under the profile button's id as a string.
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_profile)) instanceof PersonalFragment);
		assertEquals("小明", nick.getText().toString());
	}

	@Test
	public void wrongCodeIsRefusedAndLeavesTheUserLoggedOut() {
		requestCode("13922225555");
		// A code with a letter in it, which cannot match the issued one.
		type(R.id.code, "000000x");
		button(R.id.next).performClick();
		for (int i = 0; i < 300 && !"验证码错误".equals(ShadowToast.getTextOfLatestToast()); i++) {
			start.step();
		}

		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(((ShowActivity) login).userService.isLogin());
		// After a refused code, the login screen stays current and is not finishing.
		assertTrue(start.current() == login && !login.isFinishing());
	}

	@Test
	public void passwordLoginTakesTheAccountsPasswordOnly() {
		// The server account has password pw-123; pw-124 differs by one character and must be
		// refused.
		start.udb.setPassword("xiaoming", "pw-123");
		LoginYyActivity yy = (LoginYyActivity) start.open(LoginYyActivity.class);
		yy.username.setText("xiaoming");
		((EditText) yy.findViewById(R.id.password)).setText("pw-124");
		yy.findViewById(R.id.btn_login).performClick();
		assertTrue(toastShown("帐号或密码错误"));
		assertFalse(yy.isFinishing());

		((EditText) yy.findViewById(R.id.password)).setText("pw-123");
		yy.findViewById(R.id.btn_login).performClick();
		for (int i = 0; i < 300 && !yy.isFinishing(); i++) {
			start.step();
		}
		assertTrue(yy.isFinishing());
	}

	@Test
	public void qqLoginFromThePayScreenTakesTheAuthorizedTokenOnly() {
		// The partner account qq-7001 accepts only qq-token. The platform's local store first
		// holds a stale token, so the first attempt fails.
		start.udb.addPartner("qq-7001", "qq-token", "小红", "");
		PlatformDb qq = ShareSDK.getPlatform(QZone.NAME).getDb();
		qq.putUserId("qq-7001");
		qq.putToken("qq-stale");
		// The pay screen's login button is the way into ThirdLoginActivity here.
		start.open(PayActivity.class).findViewById(R.id.pay_login).performClick();
		assertTrue(start.runUntil(ThirdLoginActivity.class, 5000));
		ThirdLoginActivity third = (ThirdLoginActivity) start.current();
		third.findViewById(R.id.login_qq).performClick();
		assertTrue(toastShown("登录失败,请稍候再试!"));
		assertFalse(third.isFinishing());

		// With the matching token, the same button logs in, finishes the screen and takes the nick
		// stored with the partner account.
		qq.putToken("qq-token");
		third.findViewById(R.id.login_qq).performClick();
		for (int i = 0; i < 300 && !third.isFinishing(); i++) {
			start.step();
		}
		assertTrue(third.isFinishing());
		assertEquals("小红", third.userService.getNick());
	}
}
