/*
 * Implements order lookups by forwarding each call to ECStoreClient.INSTANCE. It covers cart order
 * items found by transaction id or by cart id, and the reviews of a store. Every argument and the
 * continuation pass through unchanged.
 */
package com.yahoo.mobile.client.android.ecstore.repository;

import com.yahoo.mobile.client.android.ecstore.models.CartOrderItem;
import com.yahoo.mobile.client.android.ecstore.models.MyReviews;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StoDefaultOrderRepository implements StoOrderRepository {
    @Override
    @Nullable
    public Object getCartOrderItemsByTransactionId(@NotNull final String transactionId, @NotNull final Continuation<? super List<CartOrderItem>> $completion) {
        // The interface calls this argument mobileRequestId; it reaches the client as is.
        return ECStoreClient.INSTANCE.getCartOrderItemsByTransactionId(transactionId, $completion);
    }

    @Override
    @Nullable
    public Object getCartOrderItemsByCartId(@NotNull final String orderId, @NotNull final Continuation<? super List<CartOrderItem>> $completion) {
        // Named orderId here and cartId in the interface; the same string goes to the client's
        // cart-id lookup.
        return ECStoreClient.INSTANCE.getCartOrderItemsByCartId(orderId, $completion);
    }

    @Nullable
    @Override
    public Object getStoreReviews(@NotNull final String storeId, @NotNull final String lastUpdatedTimestamp, @NotNull final Continuation<? super MyReviews> $completion) {
        // The second string is forwarded by position, whatever name either side gives it.
        return ECStoreClient.INSTANCE.getStoreReviews(storeId, lastUpdatedTimestamp, $completion);
    }
}
