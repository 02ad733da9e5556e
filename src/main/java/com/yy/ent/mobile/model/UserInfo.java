/*
 * Mutable user record that ORMLite maps onto tb_UserInfo columns. Implementing Serializable lets
 * the same object be written out whole, for example to pass it between Android components.
 */
package com.yy.ent.mobile.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 登录用户信息，保存在 tb_UserInfo；也作为视频作者从接口解析
 */
@DatabaseTable(tableName = "tb_UserInfo")
public class UserInfo implements Serializable {

	/**
	 * generatedId = true makes the database assign id on insert, so id is 0 on a new object and
	 * there is no setter. uid and yyuid are separate columns and do not key the row.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	/**
	 * Unlike most fields here, uid and yyuid are primitive longs, so an unset value reads 0 rather
	 * than null.
	 */
	@DatabaseField
	private long uid;
	@DatabaseField
	private long yyuid;
	@DatabaseField
	private String nick;
	@DatabaseField
	private String avatar;
	@DatabaseField
	private String phone;
	@DatabaseField
	private String context;
	@DatabaseField
	private String ms1;
	@DatabaseField
	private String deviceId;
	@DatabaseField
	private String cid;
	@DatabaseField
	private String liveTags;
	@DatabaseField
	private String liveIntroduce;

	public long getId() {
		return id;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getYyuid() {
		return yyuid;
	}

	public void setYyuid(long yyuid) {
		this.yyuid = yyuid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getMs1() {
		return ms1;
	}

	public void setMs1(String ms1) {
		this.ms1 = ms1;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getLiveTags() {
		return liveTags;
	}

	public void setLiveTags(String liveTags) {
		this.liveTags = liveTags;
	}

	public void setLiveIntroduce(String liveIntroduce) {
		this.liveIntroduce = liveIntroduce;
	}
}
