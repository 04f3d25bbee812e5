package io.privobex.android.sdk.messaging;

import androidx.annotation.Nullable;

/**
 * Role of a user in a chatroom, by the names the messaging API uses.
 */
public enum Role {
    OWNER,
    ADMIN,
    MEMBER,
    GUEST;

    /**
     * The role a parcel stored by name; null when no role was stored.
     */
    @Nullable
    static Role a(@Nullable String name) {
        return name == null ? null : valueOf(name);
    }
}
