/*
 * Declares a single coroutine-style lookup that returns the taxonomy category list through its
 * continuation. The needRefresh flag passes the caller's wish for fresh data on to the
 * implementation.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.maincluster.repository;

import com.yahoo.mobile.client.android.ecshopping.models.sas.EgsTaxonomyCategory;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IMainClusterRepository {
    @Nullable
    Object getTaxonomyCategories(boolean needRefresh, @NotNull Continuation<? super List<EgsTaxonomyCategory>> continuation);
}
