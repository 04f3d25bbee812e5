package com.yahoo.mobile.client.android.ecauction.viewmodel

/**
 * Returns only the seller's spanned title, not the whole seller info.
 */
internal suspend fun TripleDotsChannelViewModel.loadSellerTitle(ecid: String) =
    repository.getSellerInfo(ecid).let { it.titleSpanned }
