package com.quatador.mobile.analytics

/**
 * Parameters associated with a cold start event.
 */
class ColdStartParamMap private constructor() : TypeSafeMap() {

    companion object {
        @JvmStatic
        fun withDefaults(): ColdStartParamMap {
            // Every instance starts with network type "unknown" and ignoreSampling false. Calling
            // a setter again on the same instance overwrites these values.
            return ColdStartParamMap().networkType("unknown").ignoreSampling(false)
        }
    }

    /**
     * Optional custom parameters for the cold start event.
     */
    fun customParams(customParams: Map<String, String>?): ColdStartParamMap {
        put(Config.TelemetryParam.CUSTOM_PARAMS, customParams)
        return this
    }

    /**
     * Whether to ignore sampling when an event is logged or not.
     */
    fun ignoreSampling(ignoreSampling: Boolean): ColdStartParamMap {
        put(Config.TelemetryParam.IGNORE_SAMPLING, ignoreSampling)
        return this
    }

    /**
     * Specify the network type.
     */
    fun networkType(networkType: String): ColdStartParamMap {
        put(Config.TelemetryParam.NETWORK_TYPE, networkType)
        return this
    }
}
