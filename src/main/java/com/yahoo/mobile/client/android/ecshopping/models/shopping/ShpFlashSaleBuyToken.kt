/*
 * Holds the flash-sale buy-token response for one product, along with a RequestBody that carries
 * the product id for the request. isAvailable combines the status with the creation time, the
 * expiry time and the remaining-duration window.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Get ShpFlashSaleBuyToken response.
 */

class ShpFlashSaleBuyToken : GsonDataModel() {

    @Keep
    class RequestBody(var productId: String)

    var status: String? = null
    var productId: String? = null
    var userId: String? = null
    var token: String? = null
    @SerializedName("remainDuration")
    var remainDurationSec: Long = 0
    @SerializedName("createdTs")
    var createdTime: Date? = null
    @SerializedName("expiredTs")
    var expiredTime: Date? = null

    fun isAvailable(): Boolean {
        // A missing createdTime, expiredTime or status makes the token unavailable.
        val createdTime = this.createdTime ?: return false
        val expiredTime = this.expiredTime ?: return false
        val status = this.status ?: return false

        val available = STATUS_AVAILABLE == status
        val now = Date()
        // With createdTime at 10:00:00 and remainDurationSec of 90, the deadline is 10:01:30. The
        // current time must fall strictly after creation and strictly before both expiredTime and
        // the deadline.
        val deadlineTime = Date(createdTime.time + TimeUnit.SECONDS.toMillis(this.remainDurationSec))
        return available && now.after(createdTime) && now.before(expiredTime) && now.before(deadlineTime)
    }

    companion object {
        private const val STATUS_AVAILABLE = "AVAILABLE"
    }
}
