/*
 * Holds one user's display data: two id strings, a nickname and a profile image URL, all nullable
 * and read-only.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import org.jetbrains.annotations.Nullable;

public final class ECTrophyAvatar {
    @Nullable
    private String ecid;

    /**
     * This is a separate field from ecid, and any masking happens before the value arrives here.
     */
    @Nullable
    private String maskedUserId;

    @Nullable
    private String nickname;

    @Nullable
    private String profileImageUrl;

    @Nullable
    public final String getEcid() {
        return ecid;
    }

    @Nullable
    public final String getMaskedUserId() {
        return maskedUserId;
    }

    @Nullable
    public final String getNickname() {
        return nickname;
    }

    @Nullable
    public final String getProfileImageUrl() {
        return profileImageUrl;
    }
}
