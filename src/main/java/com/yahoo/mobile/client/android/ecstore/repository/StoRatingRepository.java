/*
 * Declares submission of a product review, with optional images and video and a public flag, and
 * of a store review, with a rating plus a service score. Both suspend and yield the saved
 * MyReview.
 */
package com.yahoo.mobile.client.android.ecstore.repository;

import com.yahoo.mobile.client.android.ecstore.models.MyReview;
import com.yahoo.mobile.client.android.ecstore.ui.ECAttachReviewPhotoLayout;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StoRatingRepository {

    /**
     * Every text field here may be null.
     */
    @Nullable
    Object insertProductReview(@Nullable String cartId, @Nullable String lineItemId, int rating, @Nullable String review, boolean isPublic, @Nullable List<MyReview.ECReviewImage> images, @Nullable ECAttachReviewPhotoLayout.AttachPhoto video, @NotNull Continuation<? super MyReview> $completion);

    @Nullable
    Object insertStoreReview(@Nullable String cartId, @Nullable String lineItemId, int rating, int service, @Nullable String review, @NotNull Continuation<? super MyReview> $completion);
}
