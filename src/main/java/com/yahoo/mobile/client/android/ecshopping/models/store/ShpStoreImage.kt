/*
 * Mutable holder for one store image's name, two URLs and main-image flag.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

class ShpStoreImage {
    var isMainImage = false
    var largeImageUrl: String? = null
    var name: String? = null
    var smallImageUrl: String? = null
}
