/*
 * Base for requests made on behalf of an account. It holds the phone number, uuid and checksum,
 * which are serialized through the getters.
 */
package org.pribeno.juiker.request;

public class UserRequest extends Request {
	private String phoneNumber;
	private String uuid;
	private String checksum;

	/**
	 * Package-private, so only subclasses in this package can skip the credential null checks.
	 * CallLogCDRRequest and InviteFriendsRequest do this because they keep their own fields.
	 */
	UserRequest() {
	}

	public String getChecksum() {
		return checksum;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getUuid() {
		return uuid;
	}

	public void setCheckSum(String checkSum) {
		this.checksum = checkSum;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public UserRequest(String phoneNumber, String uuid, String checkSum) {
		// The phone number and uuid must be non-null; the checksum may be null.
		if (phoneNumber == null || uuid == null) {
			throw new IllegalArgumentException(
					"acoount and password cannot be blank!");
		}

		this.phoneNumber = phoneNumber;
		this.uuid = uuid;
		this.checksum = checkSum;
	}
}
