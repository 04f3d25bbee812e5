/*
 * Wraps one nullable order; unlike the other models here, it is not Parcelable.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
class ECOrderDetail(
    val order: ECOrder? = null
)
