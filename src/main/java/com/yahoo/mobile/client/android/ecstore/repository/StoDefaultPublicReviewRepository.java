/*
 * Fetches public reviews by passing the id, limit, page, two optional strings and the continuation
 * to ECStoreClient.INSTANCE.
 */
package com.yahoo.mobile.client.android.ecstore.repository;

import com.yahoo.mobile.client.android.ecstore.models.MyReviews;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StoDefaultPublicReviewRepository implements StoPublicReviewRepository {

    @Nullable
    @Override
    public Object getPublicReviews(@Nullable final String targetUserId, final int limit, final int page, @Nullable final String sortBy, @Nullable final String filter, @NotNull final Continuation<? super MyReviews> $completion) {
        // Nulls are forwarded, not replaced with defaults. The two trailing strings go through in
        // the same positions the interface declares them.
        return ECStoreClient.INSTANCE.getPublicReviews(targetUserId, limit, page, sortBy, filter, $completion);
    }
}
