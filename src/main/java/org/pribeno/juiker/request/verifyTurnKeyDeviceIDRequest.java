package org.pribeno.juiker.request;

/**
 * A turnkey verify request that also sends the device ID.
 */
public class verifyTurnKeyDeviceIDRequest extends VerifyTurnKeyRequest {
	private String deviceID;

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}
}
