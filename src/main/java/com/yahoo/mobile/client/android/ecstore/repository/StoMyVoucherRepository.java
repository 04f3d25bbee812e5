/*
 * Declares a suspending voucher query driven by a StoSearchDataModel, yielding ECVouchers; the
 * parameter is named baseClass here.
 */
package com.yahoo.mobile.client.android.ecstore.repository;

import com.yahoo.mobile.client.android.ecstore.models.ECVouchers;
import com.yahoo.mobile.client.android.ecstore.search.StoSearchDataModel;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StoMyVoucherRepository {

    @Nullable
    Object getMyVouchers(@NotNull StoSearchDataModel baseClass, @NotNull Continuation<? super ECVouchers> $completion);
}
