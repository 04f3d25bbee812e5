/*
 * Holds an optional ImageSearchProducts value, exposed to Java as a field.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class ImageSearchProductsData(
    @JvmField val imageSearchProducts: ImageSearchProducts?
)
