/*
 * Carries the status string and result message of an add-store-question reply, mapped from the
 * capitalized Status and Result keys.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.google.gson.annotations.SerializedName

data class ShpAddStoreQuestionInnerResponse(@SerializedName("Status")
                                       val status: String? = null,
                       @SerializedName("Result")
                        val result : ShpAddStoreQuestionResult? = null)
