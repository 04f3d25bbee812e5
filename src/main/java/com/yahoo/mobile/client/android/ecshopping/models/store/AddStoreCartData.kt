/*
 * Gson maps the JSON key "Response" onto the nullable response field.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

data class AddStoreCartData(
    @field:SerializedName("Response")
    @JvmField val response: AddStoreCartResponse?
)
