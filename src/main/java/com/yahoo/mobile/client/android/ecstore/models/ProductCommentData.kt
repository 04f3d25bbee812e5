/*
 * Wraps a single optional ProductComment, which is null by default.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class ProductCommentData(

  val comment: ProductComment? = null
)
