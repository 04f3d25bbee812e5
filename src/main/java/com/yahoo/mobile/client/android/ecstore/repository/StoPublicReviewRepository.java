/*
 * Declares a paged public review query. Limit and page are plain ints; the id and the two trailing
 * strings may be null.
 */
package com.yahoo.mobile.client.android.ecstore.repository;

import com.yahoo.mobile.client.android.ecstore.models.MyReviews;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StoPublicReviewRepository {

    @Nullable
    Object getPublicReviews(@Nullable String sudId, int limit, int page, @Nullable String lastUpdatedTimestamp, @Nullable String sortOrder, @NotNull Continuation<? super MyReviews> $completion);
}
