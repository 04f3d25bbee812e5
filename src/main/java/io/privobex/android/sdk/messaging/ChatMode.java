package io.privobex.android.sdk.messaging;

import androidx.annotation.Nullable;

/**
 * Who may write in a chatroom.
 */
public enum ChatMode {
    /** Everyone, guests included. */
    ALL,
    /** Signed-in members only. */
    MEMBER,
    /** Nobody but the chat's managers. */
    READ_ONLY;

    /**
     * The mode named by the server's chatWriteMode, matched without regard to case; ALL when it is
     * missing or unknown.
     */
    public static ChatMode fromString(@Nullable String mode) {
        if (mode != null) {
            for (ChatMode value : values()) {
                if (value.name().equalsIgnoreCase(mode)) {
                    return value;
                }
            }
        }
        return ALL;
    }
}
