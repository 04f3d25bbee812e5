/*
 * Declares one suspending call that returns all cart order items as a list, with no filter
 * argument.
 */
package com.yahoo.mobile.client.android.ecstore.repository;

import com.yahoo.mobile.client.android.ecstore.models.CartOrderItem;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StoRecentOrderRepository {

    @Nullable
    Object getAllCartOrderItems(@NotNull Continuation<? super List<CartOrderItem>> $completion);

}
