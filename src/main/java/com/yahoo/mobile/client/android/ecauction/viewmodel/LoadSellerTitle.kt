/*
 * Loads seller info for ecid through a new SellerRepository and returns only its spanned title.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.repositories.SellerRepository

internal suspend fun TripleDotsChannelViewModel.loadSellerTitle(ecid: String) =
    SellerRepository().getSellerInfo(ecid).let { it.titleSpanned }
