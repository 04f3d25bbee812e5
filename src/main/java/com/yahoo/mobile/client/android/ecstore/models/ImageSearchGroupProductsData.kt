/*
 * Wraps a nullable list of Category in the imageSearchGroupProducts field.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class ImageSearchGroupProductsData(
    @JvmField
    val imageSearchGroupProducts: List<Category>? = null
)
