package com.yahoo.mobile.client.android.ecauction.viewmodel

/**
 * Returns the repository's favorite-seller result for this ecid.
 */
internal suspend fun TripleDotsChannelViewModel.loadFavoriteSeller(ecid: String) =
    repository.isFavoriteSeller(ecid)
