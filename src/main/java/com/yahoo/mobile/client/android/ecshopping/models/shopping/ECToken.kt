package com.yahoo.mobile.client.android.ecshopping.models.shopping

import androidx.annotation.Keep
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

/**
 * Data model of token
 */
@Keep
data class ECToken(

        val token : String? = null,

        val error : TokenError? = null

) : GsonDataModel() {

    /**
     * Valid if token error is null and token is not null or empty
     */
    fun isValid() : Boolean {
        // An empty token counts as invalid even when no error is present; a token alongside an
        // error is also invalid.
        return !token.isNullOrEmpty() && error == null
    }
}
