/*
 * Holds an adult flag that is set once through the constructor and cannot change.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import org.jetbrains.annotations.Nullable;

public final class MemberInfo {
    /**
     * Null means the adult status is unknown, which differs from false.
     */
    @Nullable
    private final Boolean isAdult;

    public MemberInfo(@Nullable Boolean isAdult) {
        this.isAdult = isAdult;
    }

    @Nullable
    public final Boolean isAdult() {
        return isAdult;
    }
}
