/*
 * Login request carrying a phone number and an optional verify mode. Jackson builds instances from
 * JSON through the two-argument constructor marked @JsonCreator.
 */
package org.pribeno.juiker.request;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class LoginRequest extends Request {
	private String mPhoneNumber;
	private String verifyMode;

	/**
	 * The one-argument form leaves verifyMode null, and Request's NON_NULL setting keeps it out of
	 * the JSON.
	 */
	public LoginRequest(@JsonProperty("phoneNumber") String phoneNumber) {
		if (phoneNumber == null) {
			throw new IllegalArgumentException("phoneNumber cannot be blank!");
		}

		this.mPhoneNumber = phoneNumber;
	}

	public String getPhoneNumber() {
		return mPhoneNumber;
	}

	public String getVerifyMode() {
		return verifyMode;
	}

	@JsonCreator
	public LoginRequest(@JsonProperty("phoneNumber") String phoneNumber,
			@JsonProperty("verifyMode") String verifyMode) {
		// Uses the same null check as the other constructor; verifyMode may be null.
		if (phoneNumber == null) {
			throw new IllegalArgumentException("phoneNumber cannot be blank!");
		}

		this.mPhoneNumber = phoneNumber;
		this.verifyMode = verifyMode;
	}
}
