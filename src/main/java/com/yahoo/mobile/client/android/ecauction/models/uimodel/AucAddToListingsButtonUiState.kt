/*
 * Bundles a listing's ids with an integer state; only listingId is non-null.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

data class AucAddToListingsButtonUiState(
    val listingId: String,
    val liveListingId: String?,
    val liveRoomId: String?,
    val workspaceRoomId: String?,
    val state: Int
)
