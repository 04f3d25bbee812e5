/*
 * Verification request that adds a turnkey value, which the field annotation sends under the JSON
 * name turnkey.
 */
package org.pribeno.juiker.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class VerifyTurnKeyRequest extends VerifyRequest {
	@JsonProperty("turnkey")
	private String mTurnkey;

	public String getTurnkey() {
		return mTurnkey;
	}

	public void setTurnkey(String turnKey) {
		this.mTurnkey = turnKey;
	}
}
