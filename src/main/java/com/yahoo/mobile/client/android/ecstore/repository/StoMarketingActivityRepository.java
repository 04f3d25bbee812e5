/*
 * Declares a suspending lookup of marketing activity details by action id and an apparel string,
 * yielding MarketingActivityDetail.
 */
package com.yahoo.mobile.client.android.ecstore.repository;

import com.yahoo.mobile.client.android.ecstore.models.MarketingActivityDetail;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StoMarketingActivityRepository {

    @Nullable
    Object getMarketingActivityDetails(@NotNull String marketingActionId, @NotNull String apparel, @NotNull Continuation<? super MarketingActivityDetail> $completion);
}
