/*
 * Top-level add-store-question payload, read from the addStoreStoreQuestion key; it is null when
 * that key is absent.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.google.gson.annotations.SerializedName

data class ShpAddStoreQuestionResponse(@SerializedName("addStoreStoreQuestion")
                               val shpAddStoreQuestion: ShpAddStoreQuestion? = null)
