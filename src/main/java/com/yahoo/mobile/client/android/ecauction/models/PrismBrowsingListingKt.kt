/*
 * Extension properties on the listing that check bidding state and minimum display data.
 */
@file:JvmName("PrismBrowsingListingKt")

package com.yahoo.mobile.client.android.ecauction.models

/**
 * Either option spelling counts as bidding.
 */
val PrismBrowsingListing.isBidding: Boolean
    get() =
        this.extra?.ecOptions?.any { it.item == "isbid" || it.item == "IS_BIDDING" } == true

/**
 * A Double's text is never blank, so this only requires a non-null current price.
 */
val PrismBrowsingListing.isValidForDisplay: Boolean
    get() = !id.isNullOrBlank() &&
        !title.isNullOrBlank() &&
        !currentPrice?.toString().isNullOrBlank()
