/*
 * Wraps one optional member-info object, set at construction and never changed.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import org.jetbrains.annotations.Nullable;

public final class MemberInfoData {
    /**
     * Both this wrapper and its isAdult flag can be null, so reading the flag needs two null
     * checks.
     */
    @Nullable
    private final MemberInfo memberInfo;

    public MemberInfoData(@Nullable MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
    }

    @Nullable
    public final MemberInfo getMemberInfo() {
        return memberInfo;
    }
}
