/*
 * Links a user to a plus menu and its owner, and records the link time.
 */
package com.syvatix.sdk.im.users;

import lombok.Data;

@Data
public class LTPlusMenuInfo {
    String userID;
    String plusMenuID;
    String ownerID;
    long linkedTime;
}
