/*
 * Returns every cart order item the client yields by forwarding the continuation to
 * ECStoreClient.INSTANCE. No arguments, filtering or caching are added.
 */
package com.yahoo.mobile.client.android.ecstore.repository;

import com.yahoo.mobile.client.android.ecstore.models.CartOrderItem;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StoDefaultRecentOrderRepository implements StoRecentOrderRepository {

    @Nullable
    @Override
    public Object getAllCartOrderItems(@NotNull final Continuation<? super List<CartOrderItem>> $completion) {
        return ECStoreClient.INSTANCE.getAllCartOrderItems($completion);
    }
}
