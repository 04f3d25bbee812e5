/*
 * Collects optional telemetry fields through chained setters and copies them into a new
 * PWTelemetryParams in build. Each setter stores its value and returns this, so calls can come in
 * any order. A repeated setter replaces the earlier value. Fields that are never set stay null in
 * the result. build also adds the current space id and flurry key, which are read when build runs
 * rather than when the builder is created.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.planeswalker.tracking.PWTelemetryParams

/**
 * The internal builder class to build [PWTelemetryParams].
 *
 * @see PWTelemetryParams
 */
internal class ShpTelemetryParamsBuilder {

    /**
     * These are public vars, so callers can also assign them directly without the chained setters.
     */
    var message: String? = null
    var errorcode: String? = null
    var httpstatus: String? = null
    var type: String? = null
    var severity: String? = null
    var mtd: String? = null
    var url: String? = null

    fun message(value: String): ShpTelemetryParamsBuilder {
        this.message = value
        return this
    }

    fun message(values: Map<String, String>): ShpTelemetryParamsBuilder {
        // gson is the file-level property from ShpTelemetryParamsBuilderKt. The map becomes one
        // JSON object string and replaces any earlier message.
        this.message = gson.toJson(values)
        return this
    }

    fun errorCode(value: String): ShpTelemetryParamsBuilder {
        this.errorcode = value
        return this
    }

    fun httpStatus(value: String): ShpTelemetryParamsBuilder {
        this.httpstatus = value
        return this
    }

    fun type(value: String): ShpTelemetryParamsBuilder {
        this.type = value
        return this
    }

    fun severity(value: String): ShpTelemetryParamsBuilder {
        this.severity = value
        return this
    }

    fun mtd(value: String): ShpTelemetryParamsBuilder {
        this.mtd = value
        return this
    }

    fun url(value: String): ShpTelemetryParamsBuilder {
        this.url = value
        return this
    }

    fun build(): PWTelemetryParams {
        val params = PWTelemetryParams()
        // The space id is read on each build, so building twice from one builder can give
        // different ids if the current one changed in between.
        params.spaceid = YI13NTracker.getCurrentSpaceId().toString()
        params.flurry = ECSuperEnvironment.flurryApiKey
        params.severity = severity
        params.type = type
        params.httpstatus = httpstatus
        params.url = url
        params.mtd = mtd
        params.errorcode = errorcode
        params.message = message
        // Each call returns a new PWTelemetryParams, so later setter calls do not change params
        // that were already built.
        return params
    }
}
