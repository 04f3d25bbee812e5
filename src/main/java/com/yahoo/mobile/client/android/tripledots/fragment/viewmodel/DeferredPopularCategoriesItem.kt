/*
 * Exposes DiscoverViewModel's popular-categories loader as a suspend extension that delegates to
 * it directly.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverItem

internal suspend fun DiscoverViewModel.deferredPopularCategoriesItem(): DiscoverItem.PopularCategories {
    return loadPopularCategoriesItem()
}
