/*
 * Holds a region check result; every field, including the block flag, defaults to null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

class RegionBlockCheck (
        val agent: String? = null,
        val compliance: String? = null,
        val country: String? = null,
        val block: Boolean? = null,
        val blockUrl: String? = null
)
