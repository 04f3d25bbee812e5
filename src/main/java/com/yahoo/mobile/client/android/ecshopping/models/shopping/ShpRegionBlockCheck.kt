/*
 * Holds one region block check reply, in which every field, block included, may be null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

class ShpRegionBlockCheck(
    val agent: String? = null,
    val compliance: String? = null,
    val country: String? = null,
    val block: Boolean? = null,
    val blockUrl: String? = null
)
