/*
 * Declares the data sources for a second-level category home screen as Kotlin suspend functions
 * called from Java. Each method takes its arguments plus a Continuation. It returns either the
 * finished result or a suspension marker, which is why the return type is a nullable Object. Each
 * call fetches one piece of data: a category with its children, coupons by id, hot-sale search
 * results with coupons, or a category ad.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.repository;

import com.yahoo.mobile.client.android.ecshopping.models.sas.CategoryL2Ad;
import com.yahoo.mobile.client.android.ecshopping.models.sas.CategoryWithChildren;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCouponList;
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ICategoryL2HomeRepository {

    @Nullable
    Object getCategoryWithChildrenData(@NotNull String categoryId, @NotNull Continuation<? super CategoryWithChildren> continuation);

    @Nullable
    Object getCoupons(@NotNull String[] couponIds, @NotNull Continuation<? super ECCouponList> continuation);

    @Nullable
    Object getCategoryHotSaleWithCoupons(@NotNull String categoryId, @NotNull Continuation<? super MNCSearchResult> continuation);

    @Nullable
    Object getCategoryL2Ad(@NotNull String categoryId, @NotNull Continuation<? super CategoryL2Ad> continuation);
}
