/*
 * Wraps an optional ProductComments value, which is null by default.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class ProductCommentsData(

  val comments: ProductComments? = null
)
