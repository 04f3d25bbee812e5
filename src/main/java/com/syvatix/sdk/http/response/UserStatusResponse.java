package com.syvatix.sdk.http.response;

import java.util.List;

import lombok.Data;

/**
 * The UserStatusResponse is used to do serialization response of user status.
 */
@Data
public class UserStatusResponse extends LTResponse {
    /**
     * Lombok equality covers only this list, not inherited LTResponse fields.
     */
    List<UserStatus> userStatuses;
}
