/*
 * Holds an optional PromoBrands value, which is null when not supplied.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

data class PromoBrandsData (
        @JvmField val dsBrands: PromoBrands? = null
)
