/*
 * Exposes PrismBrowsingListing::isValidForDisplay as a function-typed value, also visible to Java
 * as a static field.
 */
package com.yahoo.mobile.client.android.ecauction.models

@JvmField
internal val ProductItemContainerStoreListingsFilter: (PrismBrowsingListing) -> Boolean =
    PrismBrowsingListing::isValidForDisplay
