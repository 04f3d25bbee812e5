package com.syvatix.sdk.user;

import lombok.Data;

/**
 * The user whose status is asked for.
 */
@Data
public class LTUserSubject {
    String userID;
}
