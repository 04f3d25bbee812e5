/*
 * Fetches marketing activity details by passing the action id, the apparel argument and the
 * continuation straight to ECStoreClient.INSTANCE. It has no state and transforms nothing.
 */
package com.yahoo.mobile.client.android.ecstore.repository;

import com.yahoo.mobile.client.android.ecstore.models.MarketingActivityDetail;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StoDefaultMarketingActivityRepository implements StoMarketingActivityRepository {

    @Nullable
    @Override
    public Object getMarketingActivityDetails(@NotNull final String marketingActionId, @NotNull final String apparel, @NotNull final Continuation<? super MarketingActivityDetail> $completion) {
        // The argument order must match the client's signature.
        return ECStoreClient.INSTANCE.getMarketingActivityDetails(marketingActionId, apparel, $completion);
    }
}
