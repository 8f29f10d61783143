/*
 * Holds one user's profile, counter and session fields, and carries annotations naming the table
 * userinfo with one column per field, each column named exactly as its field. All accessors are
 * plain setters and getters with no validation, so unset fields keep Java defaults.
 */
package com.jalteza.yiyou.entity;

import com.futils.annotation.JSON;
import com.futils.annotation.sql.Column;
import com.futils.annotation.sql.Table;
import com.futils.entity.Bean;

@JSON
@Table(name = "userinfo")
public class UserInfoBean extends Bean {

	/**
	 * isId = true marks id as the key column. It is a String here, unlike the int ids in the other
	 * beans.
	 */
	@Column(name = "id", isId = true)
	private String	id;
	/**
	 * openId, address and signature are typed Object, so any value can be stored, and callers must
	 * check the runtime type before casting.
	 */
	@Column(name = "openId")
	private Object	openId;
	@Column(name = "userNickname")
	private String	userNickname;
	@Column(name = "userImage")
	private String	userImage;
	@Column(name = "userType")
	private int		userType;
	@Column(name = "userPhone")
	private String	userPhone;
	@Column(name = "userPassword")
	private String	userPassword;
	@Column(name = "address")
	private Object	address;
	@Column(name = "signature")
	private Object	signature;
	@Column(name = "createTime")
	private long	createTime;
	/**
	 * These counts are plain ints stored as given; nothing here recomputes them from other data.
	 */
	@Column(name = "notesCount")
	private int		notesCount;
	@Column(name = "orderCount")
	private int		orderCount;
	/**
	 * token and sessionId are stored exactly as given, through setters that do no checks.
	 */
	@Column(name = "token")
	private String	token;
	@Column(name = "sessionId")
	private String	sessionId;

	public void setNotesCount(int notesCount) {
		this.notesCount = notesCount;
	}

	public int getNotesCount() {
		return notesCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public int getOrderCount() {
		return orderCount;
	}

	/**
	 * An explicit public no-argument constructor. Adding another constructor without keeping this
	 * one would remove the no-argument form.
	 */
	public UserInfoBean() {
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOpenId(Object openId) {
		this.openId = openId;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public void setAddress(Object address) {
		this.address = address;
	}

	public void setSignature(Object signature) {
		this.signature = signature;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getId() {
		return id;
	}

	public Object getOpenId() {
		return openId;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public String getUserImage() {
		return userImage;
	}

	public int getUserType() {
		return userType;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public Object getAddress() {
		return address;
	}

	public Object getSignature() {
		return signature;
	}

	public long getCreateTime() {
		return createTime;
	}
}
