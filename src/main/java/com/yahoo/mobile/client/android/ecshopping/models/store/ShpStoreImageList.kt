/*
 * Holds an optional list of store images; null means none were given.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

class ShpStoreImageList {
    var image: List<ShpStoreImage>? = null
}
