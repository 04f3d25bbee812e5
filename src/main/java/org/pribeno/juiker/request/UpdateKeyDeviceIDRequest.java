/*
 * Key-update request that adds a device ID. It redeclares key and os, which hide the superclass
 * fields of the same names, and getKey now reads this class's key.
 */
package org.pribeno.juiker.request;

public class UpdateKeyDeviceIDRequest extends UpdateKeyRequest {

	public String key;

	private String deviceID;
	public int os;

	public UpdateKeyDeviceIDRequest(String phoneNumber, String uuid, String checkSum) {
		super(phoneNumber, uuid, checkSum);
		// Sets this class's os; UpdateKeyRequest's constructor has already set its own hidden os
		// to 2.
		os = 2;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public String getKey() {
		return key;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
