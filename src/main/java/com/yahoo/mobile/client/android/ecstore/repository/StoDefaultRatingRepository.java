/*
 * Submits product and store reviews by forwarding every argument and the continuation to
 * ECStoreClient.INSTANCE. Each call yields the MyReview the client returns.
 */
package com.yahoo.mobile.client.android.ecstore.repository;

import com.yahoo.mobile.client.android.ecstore.models.MyReview;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.ui.ECAttachReviewPhotoLayout;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StoDefaultRatingRepository implements StoRatingRepository {

    @Nullable
    @Override
    public Object insertProductReview(@Nullable final String cartId, @Nullable final String title, final int rating, @Nullable final String review, final boolean isPublic, @Nullable final List<MyReview.ECReviewImage> images, @Nullable final ECAttachReviewPhotoLayout.AttachPhoto video, @NotNull final Continuation<? super MyReview> $completion) {
        // Nullable text, images and video go through unchanged, so any check for empty input must
        // happen in the client or the caller. The second string is named title here and lineItemId
        // in the interface.
        return ECStoreClient.INSTANCE.insertProductReview(cartId, title, rating, review, isPublic, images, video, $completion);
    }

    @Nullable
    @Override
    public Object insertStoreReview(@Nullable final String cartId, @Nullable final String title, final int rating, final int service, @Nullable final String review, @NotNull final Continuation<? super MyReview> $completion) {
        // Store reviews take a separate service score next to the rating and carry no media.
        return ECStoreClient.INSTANCE.insertStoreReview(cartId, title, rating, service, review, $completion);
    }
}
