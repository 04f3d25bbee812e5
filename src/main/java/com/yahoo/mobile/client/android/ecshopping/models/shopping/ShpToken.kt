/*
 * Token response filled by Gson; Keep stops code shrinkers from renaming its fields.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import androidx.annotation.Keep

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

@Keep
data class ShpToken(
    val token: String? = null,
    val error: ShpTokenError? = null
) : GsonDataModel() {
    /**
     * Both must hold: the token is neither null nor empty, and no error is present.
     */
    fun isValid() = !token.isNullOrEmpty() && error == null
}
