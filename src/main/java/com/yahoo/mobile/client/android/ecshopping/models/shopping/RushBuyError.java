/*
 * Immutable error value holding an integer code and an optional message, both fixed by the
 * constructor.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import org.jetbrains.annotations.Nullable;

public final class RushBuyError {

    private final int code;

    @Nullable
    private final String message;

    public RushBuyError(int code, @Nullable String message) {
        this.code = code;
        this.message = message;
    }

    public final int getCode() {
        return this.code;
    }

    @Nullable
    public final String getMessage() {
        return this.message;
    }
}
