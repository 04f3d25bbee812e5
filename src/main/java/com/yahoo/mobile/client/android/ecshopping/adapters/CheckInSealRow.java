/*
 * Groups check-in seals into one row, backed by a mutable list created with room for four.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CheckInSealRow {
    @NotNull
    private final List<CheckInSeal> seals = new ArrayList(4);

    @NotNull
    public final List<CheckInSeal> getSeals() {
        return this.seals;
    }
}
