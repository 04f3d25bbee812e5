/*
 * Request for call-log records that carries credentials plus two options, a single-record flag and
 * an afterN value. It keeps its own phone number and uuid and overrides UserRequest's accessors
 * for them, so the superclass fields stay unset and the checksum stays null.
 */
package org.pribeno.juiker.request;

import android.text.TextUtils;

public class CallLogCDRRequest extends UserRequest {
	private int mAfterN;
	private int mIsGetOne;
	private String mPhoneNumber;
	private String mUKey;
	private String mUuid;

	public CallLogCDRRequest(String phoneNumber, String uuid) {
		// Only null is rejected; an empty phone number or uuid is accepted.
		if (phoneNumber == null || uuid == null) {
			throw new IllegalArgumentException(
					"acoount and password cannot be blank!");
		}

		this.mPhoneNumber = phoneNumber;
		this.mUuid = uuid;
		// Defaults are an empty key, the single-record flag off and -1 for afterN.
		this.mUKey = "";
		this.mIsGetOne = 0;
		this.mAfterN = -1;
	}

	public int getAfterN() {
		return mAfterN;
	}

	public int getIsGetOne() {
		return mIsGetOne;
	}

	@Override
	public String getPhoneNumber() {
		return mPhoneNumber;
	}

	@Override
	public String getUuid() {
		return mUuid;
	}

	public String getuKey() {
		return mUKey;
	}

	public void setAfterN(int afterN) {
		this.mAfterN = afterN;
	}

	public void setIsGetOne(int isGetOne) {
		// Any value other than 0 or 1 becomes 0; for example, setIsGetOne(5) stores 0.
		if (isGetOne != 0 && isGetOne != 1) {
			this.mIsGetOne = 0;
		} else {
			this.mIsGetOne = isGetOne;
		}
	}

	@Override
	public void setPhoneNumber(String phoneNumber) {
		this.mPhoneNumber = phoneNumber;
	}

	@Override
	public void setUuid(String uuid) {
		this.mUuid = uuid;
	}

	public void setuKey(String uKey) {
		// A null or empty key is ignored and the previous value is kept, which starts as the empty
		// string.
		if (!TextUtils.isEmpty(uKey)) {
			this.mUKey = uKey;
		}
	}
}
