/*
 * Nullable wrapper around one region block check, as nested in the response.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

class ShpRegionBlockCheckData (
    val regionBlockCheck: ShpRegionBlockCheck?
)
