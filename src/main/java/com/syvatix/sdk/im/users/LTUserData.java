/*
 * Serializable user ID and phone number. The phone setter passes its input through
 * PhoneNumberUtils.turn886FormatNumber before storing it.
 */
package com.syvatix.sdk.im.users;

import com.syvatix.sdk.utils.PhoneNumberUtils;

import java.io.Serializable;

import lombok.Data;

@Data
public class LTUserData implements Serializable {
    protected String userID;
    protected String phoneNumber;

    public void setPhoneNumber(String number) {
        this.phoneNumber = PhoneNumberUtils.turn886FormatNumber(number);
    }
}
