/*
 * Gson fills status and result from keys "Status" and "Result"; both nullable.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.google.gson.annotations.SerializedName

data class AddStoreCartResponse(
    @field:SerializedName("Status") val status: String?,
    @field:SerializedName("Result") val result: ESResult?
)
