/*
 * Groups two titles, a link to more brands and a list of brands, all of them required.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpCoBrandedCardBrands(
    val mainTitle: String,
    val subTitle: String,
    val moreBrandUrl: String,
    val brands: List<ShpCoBrandedCardBrand>
)
