/*
 * Loads vouchers by handing the search data model and the continuation to ECStoreClient.INSTANCE
 * unchanged. Whatever query the model carries is interpreted by the client, not here.
 */
package com.yahoo.mobile.client.android.ecstore.repository;

import com.yahoo.mobile.client.android.ecstore.models.ECVouchers;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.search.StoSearchDataModel;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StoDefaultMyVoucherRepository implements StoMyVoucherRepository {

    @Nullable
    @Override
    public Object getMyVouchers(@NotNull final StoSearchDataModel searchDataModel, @NotNull final Continuation<? super ECVouchers> $completion) {
        return ECStoreClient.INSTANCE.getMyVouchers(searchDataModel, $completion);
    }
}
