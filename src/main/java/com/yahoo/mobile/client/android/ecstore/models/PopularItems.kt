/*
 * Gson fills the list from either the "items" or the "popularItems" key, and resultTotal from
 * hit_count.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName

data class PopularItems(@JvmField val ccode: String? = null,
                        @SerializedName("hit_count")
                        @JvmField val resultTotal: Int = 0,
                        @SerializedName(value = "items", alternate = arrayOf("popularItems"))
                        @JvmField val items: List<PopularItem>? = null)
