/*
 * Nested notification shape with fields under data.data; toNotification flattens it into
 * ECNotification, keeping rmeta.
 */
package com.yahoo.mobile.client.android.ecstore.models

import androidx.annotation.Keep

@Keep
class ECNotificationCompat(
    val data: DataCompat? = null,
    val rmeta: ECNotification.Rmeta? = null
) {

    fun toNotification() = ECNotification(data?.data, rmeta)

    @Keep
    class DataCompat(val data: ECNotification.Data)
}
