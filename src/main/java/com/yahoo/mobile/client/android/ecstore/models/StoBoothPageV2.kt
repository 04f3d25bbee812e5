/*
 * Pairs seller page data with its list of StoBoothTab entries.
 */
package com.yahoo.mobile.client.android.ecstore.models

class StoBoothPageV2(
    val data: StoStoreSellerPage,
    val tabs: List<StoBoothTab>
)
