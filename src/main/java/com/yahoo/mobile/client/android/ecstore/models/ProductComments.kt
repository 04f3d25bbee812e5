/*
 * Holds a stored total count next to an optional list of comments.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class ProductComments(
        @JvmField
        val total: Int = 0,
        @JvmField
        val comment: List<ProductComment>? = null
)
