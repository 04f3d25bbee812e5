package com.syvatix.sdk.im.users;

import com.syvatix.sdk.storage.LTFileInfo;

import lombok.Data;

/**
 * Profile of one user in the user profile reply.
 */
@Data
public class LTUserProfile {
    String userID;

    String nickname;

    LTFileInfo profileImageFileInfo;
}
