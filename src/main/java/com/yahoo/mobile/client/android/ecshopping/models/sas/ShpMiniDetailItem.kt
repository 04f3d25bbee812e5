/*
 * Pairs an optional head product with sub-products, which default to an empty list.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpMiniDetailItem(
    val subProds: List<ShpMiniDetailSubProduct> = emptyList(),
    val headProd: ShpMiniDetailHeadProduct? = null
)
