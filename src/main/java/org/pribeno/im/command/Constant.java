/*
 * Integer result codes for login and connection outcomes, with one distinct value from zero to
 * seven per case.
 */
package org.pribeno.im.command;

public class Constant {
	/**
	 * Zero marks success, and every failure code is nonzero.
	 */
	public final static int LOGIN_SECCESS = 0;
	/**
	 * 沒有網路
	 */
	public final static int NO_NETWORK = 1;
	/**
	 * 登入帳密錯誤
	 */
	public final static int LOGIN_ERROR_ACCOUNT = 2;
	/**
	 * 連線錯誤
	 */
	public final static int SERVER_UNAVAILABLE = 3;
	/**
	 * 已連線
	 */
	public final static int IS_ALREADY_CONNECTED = 4;
	/**
	 * 認證錯誤
	 */
	public final static int CERTIFICATION_ERROR = 5;
	/**
	 * 登入錯誤
	 */
	public final static int LOGIN_ERROR = 6;
	/**
	 * 綁定 Notification 錯誤
	 */
	public final static int NOTIFICATION_ERROR = 7;
}
