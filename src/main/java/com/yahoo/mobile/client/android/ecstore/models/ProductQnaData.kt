/*
 * Wraps a ProductQna value, which Gson reads from the getStoreProductQnAs JSON key.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName

data class ProductQnaData(
    @SerializedName("getStoreProductQnAs")
    var productQna: ProductQna? = null
)
