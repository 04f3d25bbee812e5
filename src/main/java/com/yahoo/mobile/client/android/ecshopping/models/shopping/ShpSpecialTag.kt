/*
 * A single special tag, which Gson reads from the string "1".
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

enum class ShpSpecialTag(val value: String) {
    @SerializedName("1")
    BOUTIQUE_INSURANCE("1")
}
