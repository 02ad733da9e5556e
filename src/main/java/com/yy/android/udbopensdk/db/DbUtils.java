/*
 * Reads and writes the account store and the Info store through short-lived helpers. Each call
 * opens an InfoDbHelper or AccountDbHelper on the SDK context and closes it before returning.
 * Every public method is static synchronized on the class, so within this class a read-then-write
 * pair (a lookup followed by update or insert) is never interleaved with another call. Info rows
 * are matched by yyuid text, and account rows are keyed by the yyuid as decimal text.
 */
package com.yy.android.udbopensdk.db;

import android.database.Cursor;

import com.yy.android.udbopensdk.OpenUdbSdk;
import com.yy.android.udbopensdk.entity.AccountData;
import com.yy.android.udbopensdk.entity.Info;

/**
 * 帐号库（AccountDbHelper）和 c_nonce 信息库（InfoDbHelper）的读写
 */
public class DbUtils {

	/**
	 * Scans every Info row for one whose yyuid column equals the argument, and returns null when
	 * none does. A null yyuid matches nothing. If the stored index text does not parse as a long,
	 * NumberFormatException propagates after the finally block has closed the cursor and helper.
	 */
	public static synchronized Info getInfo(String yyuid) {
		InfoDbHelper helper = new InfoDbHelper(OpenUdbSdk.INSTANCE.getContext());
		Cursor c = helper.selectAll();
		try {
			while (c.moveToNext()) {
				if (yyuid != null && yyuid.equals(c.getString(c.getColumnIndex(InfoDbHelper.YYUID)))) {
					String index = c.getString(c.getColumnIndex(InfoDbHelper.INDEX_IN));
					return new Info(c.getString(c.getColumnIndex(InfoDbHelper.CALL_BACK)), Long.parseLong(index));
				}
			}
			return null;
		} finally {
			c.close();
			helper.close();
		}
	}

	public static synchronized void updateInfoIndex(String yyuid, long index) {
		// The nested getInfo call re-enters the class lock, which synchronized allows. With no row
		// for yyuid nothing is written; otherwise only the index changes and the callback is kept.
		Info info = getInfo(yyuid);
		if (info != null) {
			InfoDbHelper helper = new InfoDbHelper(OpenUdbSdk.INSTANCE.getContext());
			helper.update(null, yyuid, info.getCallback(), String.valueOf(index));
			helper.close();
		}
	}

	/**
	 * For an unknown yyuid a row is inserted, and insert is passed no index. Otherwise the
	 * callback is replaced and the current index is written back unchanged.
	 */
	public static synchronized void updateInfoCB(String callback, String yyuid) {
		Info info = getInfo(yyuid);
		InfoDbHelper helper = new InfoDbHelper(OpenUdbSdk.INSTANCE.getContext());
		if (info == null) {
			helper.insert(yyuid, callback);
		} else {
			helper.update(null, yyuid, callback, String.valueOf(info.getIndex()));
		}
		helper.close();
	}

	/**
	 * 按 yyuid 记住帐号：已有则更新，否则新增
	 */
	public static synchronized void saveAccount(AccountData a) {
		AccountDbHelper helper = new AccountDbHelper(OpenUdbSdk.INSTANCE.getContext());
		String yyuid = String.valueOf(a.yyUid);
		// Only the row count is needed to choose between update and insert, so the cursor is
		// closed right away.
		Cursor c = helper.queryByYYUID(yyuid);
		boolean exists = c.getCount() > 0;
		c.close();
		if (exists) {
			helper.update(a.accountName, a.accountPwd, a.lastLoginType, a.lastLoginTime, a.logmsg, a.loginType,
					a.accountInfo, yyuid, a.yyId, a.udbUid, a.accessToken, a.mobilePhone);
		} else {
			helper.insert(a.accountName, a.accountPwd, a.lastLoginType, a.lastLoginTime, a.logmsg, a.loginType,
					a.accountInfo, yyuid, a.yyId, a.udbUid, a.accessToken, a.mobilePhone);
		}
		helper.close();
	}

	/**
	 * Queries with the decimal text of yyuid, the same form saveAccount stores. Returns null when
	 * no row matches.
	 */
	public static synchronized AccountData getAccountByYYUid(long yyuid) {
		AccountDbHelper helper = new AccountDbHelper(OpenUdbSdk.INSTANCE.getContext());
		try {
			return first(helper.queryByYYUID(String.valueOf(yyuid)));
		} finally {
			helper.close();
		}
	}

	public static synchronized AccountData getAccountByName(String accountName) {
		AccountDbHelper helper = new AccountDbHelper(OpenUdbSdk.INSTANCE.getContext());
		try {
			return first(helper.queryByName(accountName));
		} finally {
			helper.close();
		}
	}

	/**
	 * Builds an AccountData from the first row only and always closes the cursor. An empty cursor
	 * gives null. yyUid is parsed from text, so a non-numeric value throws NumberFormatException.
	 */
	private static AccountData first(Cursor c) {
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			AccountData a = new AccountData();
			a.accountName = c.getString(c.getColumnIndex(AccountDbHelper.ACCOUNT_NAME));
			a.accountPwd = c.getString(c.getColumnIndex(AccountDbHelper.ACCOUNT_PWD));
			a.lastLoginTime = c.getString(c.getColumnIndex(AccountDbHelper.LAST_LOGTIME));
			a.lastLoginType = c.getString(c.getColumnIndex(AccountDbHelper.LAST_LOGINTYPE));
			a.logmsg = c.getString(c.getColumnIndex(AccountDbHelper.lOGMSG));
			a.loginType = c.getString(c.getColumnIndex(AccountDbHelper.LOGIN_TYPE));
			a.accountInfo = c.getString(c.getColumnIndex(AccountDbHelper.ACCOUNT_INFO));
			a.yyUid = Long.parseLong(c.getString(c.getColumnIndex(AccountDbHelper.YY_UID)));
			a.yyId = c.getString(c.getColumnIndex(AccountDbHelper.YY_ID));
			a.udbUid = c.getString(c.getColumnIndex(AccountDbHelper.UDB_UID));
			a.mobilePhone = c.getString(c.getColumnIndex(AccountDbHelper.MOBILE_PHONE));
			a.accessToken = c.getString(c.getColumnIndex(AccountDbHelper.ACCESS_TOKEN));
			return a;
		} finally {
			c.close();
		}
	}
}
