/*
 * Suspending check of whether FavoriteSellersManager currently holds ecid as a seller.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager

internal suspend fun TripleDotsChannelViewModel.loadFavoriteSeller(ecid: String) =
    FavoriteSellersManager.hasSeller(ecid)
