/*
 * Holds a carrier's numeric id and name, with zero and empty-string defaults.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
data class ECCarriersDetail(
        var id : Int = 0,
        var name : String = "",
)
