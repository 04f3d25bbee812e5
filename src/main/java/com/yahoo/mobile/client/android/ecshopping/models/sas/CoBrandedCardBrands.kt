/*
 * Groups a titled section of co-branded card brands together with a link to more brands.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class CoBrandedCardBrands(
    @JvmField val mainTitle: String,
    @JvmField val subTitle: String,
    @JvmField val moreBrandUrl: String,
    @JvmField val brands: List<CoBrandedCardBrand>
)
