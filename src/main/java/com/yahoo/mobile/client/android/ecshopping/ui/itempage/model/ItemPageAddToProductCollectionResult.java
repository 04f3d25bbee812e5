/*
 * Mutable result of adding a product to a collection. It holds a success flag, the raw result
 * string, a display message, a display duration and a toast style, each with a plain getter and
 * setter. Until set, the fields keep their Java defaults of false, null and 0.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model;

import org.jetbrains.annotations.Nullable;

public final class ItemPageAddToProductCollectionResult {

    /**
     * displayDuration and toastStyle are plain ints with no range check, so whatever value is set
     * comes back unchanged from the getters.
     */
    private int displayDuration;

    @Nullable private String displayMessage;

    private boolean isOK;

    @Nullable private String originalResult;

    private int toastStyle;

    public static void getDisplayDuration$annotations() {
    }

    public static void getToastStyle$annotations() {
    }

    public final int getDisplayDuration() {
        return this.displayDuration;
    }

    @Nullable
    public final String getDisplayMessage() {
        return this.displayMessage;
    }

    @Nullable
    public final String getOriginalResult() {
        return this.originalResult;
    }

    public final int getToastStyle() {
        return this.toastStyle;
    }

    public final boolean isOK() {
        return this.isOK;
    }

    public final void setDisplayDuration(int displayDuration) {
        this.displayDuration = displayDuration;
    }

    public final void setDisplayMessage(@Nullable String displayMessage) {
        this.displayMessage = displayMessage;
    }

    /**
     * Setter paired with the isOK() getter; it writes the same isOK field.
     */
    public final void setOK(boolean isOK) {
        this.isOK = isOK;
    }

    public final void setOriginalResult(@Nullable String originalResult) {
        this.originalResult = originalResult;
    }

    public final void setToastStyle(int toastStyle) {
        this.toastStyle = toastStyle;
    }
}
