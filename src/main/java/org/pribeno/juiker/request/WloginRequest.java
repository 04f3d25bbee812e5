/*
 * User request that adds an optional device ID to the inherited credentials. The ID stays null,
 * and is not sent, unless it is set.
 */
package org.pribeno.juiker.request;

public class WloginRequest extends UserRequest {
	private String deviceID;

	public WloginRequest(String phoneNumber, String uuid, String checkSum) {
		super(phoneNumber, uuid, checkSum);
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}
}
