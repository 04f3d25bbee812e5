/*
 * Groups category ad content into three optional lists, which Gson reads from the JSON keys
 * banner, promotion and brand.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

data class CategoryL2Ad(
    @SerializedName("banner")
    @JvmField val banners: List<CategoryL2AdContent>? = null,
    @SerializedName("promotion")
    @JvmField val promotions: List<CategoryL2AdContent>? = null,
    @SerializedName("brand")
    @JvmField val brands: List<CategoryL2AdContent>? = null
)
