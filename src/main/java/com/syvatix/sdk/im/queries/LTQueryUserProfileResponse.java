/*
 * Wraps a list of user profiles; Lombok equality here ignores the inherited transID.
 */
package com.syvatix.sdk.im.queries;

import com.syvatix.sdk.im.users.LTUserProfile;

import java.util.List;

import lombok.Data;

@Data
public class LTQueryUserProfileResponse extends LTIQResponse {
    List<LTUserProfile> result;
}
