/*
 * Declares suspending order lookups: cart order items by a request id or by a cart id, both
 * yielding lists, and a store's reviews as MyReviews.
 */
package com.yahoo.mobile.client.android.ecstore.repository;

import com.yahoo.mobile.client.android.ecstore.models.CartOrderItem;
import com.yahoo.mobile.client.android.ecstore.models.MyReviews;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StoOrderRepository {

    @Nullable
    Object getCartOrderItemsByTransactionId(@NotNull String mobileRequestId, @NotNull Continuation<? super List<CartOrderItem>> $completion);

    @Nullable
    Object getCartOrderItemsByCartId(@NotNull String cartId, @NotNull Continuation<? super List<CartOrderItem>> $completion);

    /**
     * Both strings are non-null, and the implementation forwards them by position.
     */
    @Nullable
    Object getStoreReviews(@NotNull String storeId, @NotNull String ownerId, @NotNull Continuation<? super MyReviews> $completion);
}
