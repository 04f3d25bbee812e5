/*
 * Declares a coroutine-style fetch of one item's mini detail, keyed by a non-null item id. The
 * result is delivered through the continuation.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository;

import com.yahoo.mobile.client.android.ecshopping.models.sas.MiniDetail;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MiniDetailRepository {

    @Nullable
    Object getMiniDetailItems(@NotNull String itemId, @NotNull Continuation<? super MiniDetail> continuation);

}
