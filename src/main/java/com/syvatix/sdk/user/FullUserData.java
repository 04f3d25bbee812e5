package com.syvatix.sdk.user;

import lombok.Data;

/**
 * Account data of a user as returned by the sign-in.
 */
@Data
public class FullUserData {
    String userID;

    String uuid;
}
