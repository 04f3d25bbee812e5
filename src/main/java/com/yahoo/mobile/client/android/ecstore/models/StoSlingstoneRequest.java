/*
 * Immutable holder for three nullable strings (a request id, an ad request id and a ccode), each
 * set once by the constructor and read back unchanged through its getter; nothing is validated, so
 * any of them may be null.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import org.jetbrains.annotations.Nullable;

public final class StoSlingstoneRequest {
    @Nullable
    private final String requestId;
    @Nullable
    private final String requestAdId;
    @Nullable
    private final String ccode;

    public StoSlingstoneRequest(@Nullable String requestId, @Nullable String requestAdId, @Nullable String ccode) {
        this.requestId = requestId;
        this.requestAdId = requestAdId;
        this.ccode = ccode;
    }

    @Nullable
    public final String getCcode() {
        return this.ccode;
    }

    @Nullable
    public final String getRequestAdId() {
        return this.requestAdId;
    }

    @Nullable
    public final String getRequestId() {
        return this.requestId;
    }
}
