/*
 * Collects telemetry fields through chainable setters and turns them into a PWTelemetryParams in
 * build. Each setter stores its value and returns the same builder through apply, so calls can be
 * chained or used inside an apply block. Fields that are never set stay null. The space id and
 * Flurry key are not held by the builder; build reads them at the moment it runs.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.libs.planeswalker.tracking.PWTelemetryParams

class PWTelemetryParamsBuilder {
    var message: String? = null
    var errorcode: String? = null
    var httpstatus: String? = null
    var mtd: String? = null
    var severity: String? = null
    var type: String? = null
    var url: String? = null

    fun message(value: String) = apply { this.message = value }
    /**
     * Stores the whole map as one JSON string in message, replacing any earlier value.
     */
    fun message(values: Map<String, String?>) = apply { this.message = gson.toJson(values) }
    fun errorCode(value: String) = apply { this.errorcode = value }
    fun httpStatus(value: String) = apply { this.httpstatus = value }
    fun mtd(value: String) = apply { this.mtd = value }
    fun severity(value: String) = apply { this.severity = value }
    fun type(value: String) = apply { this.type = value }
    fun url(value: String) = apply { this.url = value }

    fun build(): PWTelemetryParams {
        return PWTelemetryParams().also {
            // The space id is read when build runs, not when the builder was created, and is
            // stored as its string form.
            it.spaceid = YI13NTracker.getCurrentSpaceId().toString()
            it.flurry = ECShoppingApplication.getFlurryKey()
            it.severity = severity
            it.type = type
            it.httpstatus = httpstatus
            it.url = url
            it.mtd = mtd
            it.errorcode = errorcode
            it.message = message
        }
    }
}
