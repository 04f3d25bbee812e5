package com.syvatix.sdk.http.response;

import lombok.Data;

/**
 * The UserStatus class that represents the status of a user.
 * It has lots of attributes such as phone, semiUID, email, corpID...
 */

@Data
public class UserStatus {

    /**
     * Lombok derives the accessors from these names, so renaming a field renames its getter or
     * setter.
     */
    String userID;
    String phone;
    String semiUID;
    String email;
    String corpID;
    String carrierID;
    String carrierTypeID;
    String mvpnGroupID;
    String userType;
    String brandID;
    String imDomain;
    String notifyDomain;
    String storageDomain;
    String voiceDomain;
    /**
     * Boxed, so an absent login time stays null, while the primitive flag below defaults to false.
     */
    Long loginTime;
    boolean phoneVerifie;
}
