package org.pribeno.juiker.request;

import java.util.Set;

/**
 * Invitation request that carries credentials, message content, an invitor and a set of invitees.
 * Like CallLogCDRRequest, it keeps its own phone number and uuid, shadowing UserRequest's, so the
 * checksum stays null.
 */
public class InviteFriendsRequest extends UserRequest {
	private String mContent;
	private Set<String> mInvitee;
	private String mInvitor;
	private String mPhoneNumber;
	private String mUuid;

	public InviteFriendsRequest(String phoneNumber, String uuid) {
		// Only null credentials are rejected; empty strings pass.
		if (phoneNumber == null || uuid == null) {
			throw new IllegalArgumentException(
					"acoount and password cannot be blank!");
		}

		this.mPhoneNumber = phoneNumber;
		this.mUuid = uuid;
	}

	public String getContent() {
		return mContent;
	}

	public Set<String> getInvitee() {
		return mInvitee;
	}

	public String getInvitor() {
		return mInvitor;
	}

	@Override
	public String getPhoneNumber() {
		return mPhoneNumber;
	}

	@Override
	public String getUuid() {
		return mUuid;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	public void setInvitee(Set<String> invitee) {
		// An empty set leaves the earlier invitees in place, which are null at first. A null set
		// throws NullPointerException here.
		if (invitee.isEmpty()) {
			return;
		}

		// The set is stored by reference, so later changes the caller makes to it show up in this
		// request.
		this.mInvitee = invitee;
	}

	public void setInvitor(String invitor) {
		this.mInvitor = invitor;
	}

	@Override
	public void setPhoneNumber(String phoneNumber) {
		this.mPhoneNumber = phoneNumber;
	}

	@Override
	public void setUuid(String uuid) {
		this.mUuid = uuid;
	}
}
