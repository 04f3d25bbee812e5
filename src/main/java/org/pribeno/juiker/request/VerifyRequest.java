/*
 * Verification request carrying a phone number, verify code, device code, a push key and an os
 * code that defaults to 2. Every field except os stays null until it is set and is then left out
 * of the JSON.
 */
package org.pribeno.juiker.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class VerifyRequest extends Request {
	private String mDeviceCode;
	private String mGcmKey;
	/**
	 * Has no setter, so os remains 2 for every instance.
	 */
	private int mOs = 2;
	private String mPhoneNumber;
	private String mVerifyCode;

	public String getDeviceCode() {
		return mDeviceCode;
	}

	@JsonProperty("key") // serialized under the JSON field name "key"
	public String getGcmKey() {
		return mGcmKey;
	}

	public int getOs() {
		return mOs;
	}

	public String getPhoneNumber() {
		return mPhoneNumber;
	}

	public String getVerifyCode() {
		return mVerifyCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.mDeviceCode = deviceCode;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.mPhoneNumber = phoneNumber;
	}

	public void setVerifyCode(String code) {
		this.mVerifyCode = code;
	}

	public void setmGcmKey(String key) {
		this.mGcmKey = key;
	}
}
