/*
 * Root of a promo brands response that carries the brands under dsBrands.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class PromoBrandsData constructor(
        val dsBrands: PromoBrands? = null
)
