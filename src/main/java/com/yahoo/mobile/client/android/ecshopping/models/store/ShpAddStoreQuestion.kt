/*
 * Holds the add-store-question reply and its success check.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.google.gson.annotations.SerializedName

data class ShpAddStoreQuestion(@SerializedName("Response")
                               val response: ShpAddStoreQuestionInnerResponse? = null){
    /**
     * The status comparison ignores case, so "OK" counts. A missing response or status gives
     * false.
     */
    fun isOk(): Boolean = "ok".equals(response?.status ?: "", true)
}
