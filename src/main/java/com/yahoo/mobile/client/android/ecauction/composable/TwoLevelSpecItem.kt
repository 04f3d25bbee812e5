package com.yahoo.mobile.client.android.ecauction.composable

/**
 * One primary spec value with the secondary spec values listed under it in the two-level price
 * and amount table.
 */
internal data class TwoLevelSpecItem(
    val primarySpecValue: String,
    val secondarySpecsValues: List<String>,
)
