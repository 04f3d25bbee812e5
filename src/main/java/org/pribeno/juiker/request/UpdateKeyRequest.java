/*
 * Request that sends a key along with user credentials and an os code set to 2 on construction.
 */
package org.pribeno.juiker.request;

public class UpdateKeyRequest extends UserRequest {

	public String key;
	public int os;

	public UpdateKeyRequest(String phoneNumber, String uuid, String checkSum) {
		super(phoneNumber, uuid, checkSum);
		os = 2;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
