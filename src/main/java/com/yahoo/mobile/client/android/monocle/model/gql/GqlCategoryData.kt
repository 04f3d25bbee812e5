/*
 * Gson reads category from the getEgsCategory key and leaves it null when that key is missing.
 */
package com.yahoo.mobile.client.android.monocle.model.gql

import com.google.gson.annotations.SerializedName

data class GqlCategoryData(@SerializedName("getEgsCategory") val category: GqlCategory? = null)
