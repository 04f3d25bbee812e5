/*
 * Wraps a nullable voucher list with a separate nullable count that is not derived from the list.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class ECVouchers {
    @Nullable
    private Integer count;

    @Nullable
    private List<ECVoucher> vouchers;

    @Nullable
    public final Integer getCount() {
        return count;
    }

    @Nullable
    public final List<ECVoucher> getVouchers() {
        return vouchers;
    }
}
