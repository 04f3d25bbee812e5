/*
 * Maps the "UserInfo" table, keyed by user ID, storing the phone number encoded through
 * MessageEncryptUtil. Decoded text is cached in an unpersisted field that getPhoneNumber fills
 * lazily.
 */
package org.pribeno.Entity.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.pribeno.juiker.response.Guava;
import org.pribeno.util.MessageEncryptUtil;

@DatabaseTable(tableName = "UserInfo")
public class UserInfoEntity {
	@DatabaseField(id = true)
	private String userID;
	@DatabaseField(defaultValue = "")
	private String phoneNumber;
	
	static public String PHONE_NUMBER = "phoneNumber";
	static public final String USER_ID = "userID";
	
	private String phoneNumberPlain;

	/**
	 * Returns the cache if it is non-empty, otherwise decodes the stored value into it; returns
	 * null when both are empty.
	 */
	public String getPhoneNumber() {
		if(!Guava.Strings.isNullOrEmpty(phoneNumberPlain))
			return phoneNumberPlain;
		
		if(!Guava.Strings.isNullOrEmpty(phoneNumber))
			phoneNumberPlain = MessageEncryptUtil.messageDecode(phoneNumber);
		
		return phoneNumberPlain;
	}

	/**
	 * Returns only the cache, which stays null after loading until getPhoneNumber or a setter
	 * fills it.
	 */
	public String getPhoneNumberPlain() {
		return phoneNumberPlain;
	}

	public String getUserID() {
		return userID;
	}

	/**
	 * Unlike the ScheduleMessageEntity setters, this one has no empty check and always encodes its
	 * argument.
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = MessageEncryptUtil.messageEncode(phoneNumber);
		this.phoneNumberPlain = phoneNumber;
	}

	public void setPhoneNumberPlain(String phoneNumberPlain) {
		this.phoneNumberPlain = phoneNumberPlain;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

}
