/*
 * Declares three private string constants for check-in result values; because they are private,
 * nothing outside this class can read them.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import org.jetbrains.annotations.NotNull;

public final class CheckInPointsKt {
    @NotNull
    private static final String RESULT_FAILED = "failed";

    @NotNull
    private static final String RESULT_OPEN = "open";

    @NotNull
    private static final String RESULT_ALREADY_CHECKED_IN = "alreadyCheckedIn";
}
