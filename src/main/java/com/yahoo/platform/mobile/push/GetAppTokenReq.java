/*
 * Carries one app-token subscription request: its request ID, app ID, expiry, background flag, try
 * count and the callback to report to. The fields are plain mutable values with no validation, and
 * the callback can be replaced but not read back. invokeCB passes a result Intent to the callback
 * and returns the callback's answer.
 */
package com.yahoo.platform.mobile.push;

import android.content.Intent;

import com.yahoo.platform.mobile.push.handler.SubscribeHandler;

public class GetAppTokenReq {
	private String mAppID;
	private long mExpire;
	private int mReqID;
	private SubscribeHandler.ISubscribeCB mCallback;
	private boolean mIsBackground;
	private int mTryCount;

	public GetAppTokenReq(int rid, String appID, long expire,
			boolean isBackground, int tryCount, SubscribeHandler.ISubscribeCB callback) {
		this.mAppID = appID;
		this.mReqID = rid;
		this.mExpire = expire;
		this.mIsBackground = isBackground;
		this.mTryCount = tryCount;
		this.mCallback = callback;
	}

	public String getAppID() {
		return mAppID;
	}

	public void setAppID(String mAppID) {
		this.mAppID = mAppID;
	}

	public long getExpire() {
		return mExpire;
	}

	public void setExpire(long mExpire) {
		this.mExpire = mExpire;
	}

	public int getReqID() {
		return mReqID;
	}

	public void setReqID(int mReqID) {
		this.mReqID = mReqID;
	}

	public void setCallback(SubscribeHandler.ISubscribeCB mCallback) {
		this.mCallback = mCallback;
	}

	public void setIsBackground(boolean mIsBackground) {
		this.mIsBackground = mIsBackground;
	}

	public boolean getIsBackground() {
		return mIsBackground;
	}

	public void setTryCount(int mTryCount) {
		this.mTryCount = mTryCount;
	}

	public int getTryCount() {
		return mTryCount;
	}

	/**
	 * With a null callback the result is false, which cannot be told apart from a callback that
	 * itself returned false.
	 */
	public boolean invokeCB(Intent result) {
		return this.mCallback != null ? this.mCallback
				.onSubscribeComplete(result) : false;
	}
}
