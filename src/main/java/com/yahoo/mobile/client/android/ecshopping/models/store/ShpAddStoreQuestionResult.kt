/*
 * Holds the message text from an add-store-question result; it is null when absent.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.google.gson.annotations.SerializedName

data class ShpAddStoreQuestionResult(@SerializedName("message")
                                          val message: String? = null)
