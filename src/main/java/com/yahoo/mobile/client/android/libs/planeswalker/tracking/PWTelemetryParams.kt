package com.yahoo.mobile.client.android.libs.planeswalker.tracking

/**
 * Parameters of a telemetry event, kept as the string map that is logged; a field set to null is
 * left out of the map.
 */
class PWTelemetryParams(
    val telemetryParams: MutableMap<String, String> = LinkedHashMap()
) {
    var spaceid: String? by field("spaceid")
    var flurry: String? by field("flurry")
    var severity: String? by field("severity")
    var type: String? by field("type")
    var httpstatus: String? by field("httpstatus")
    var url: String? by field("url")
    var mtd: String? by field("mtd")
    var errorcode: String? by field("errorcode")
    var message: String? by field("message")

    private fun field(key: String) = object : kotlin.properties.ReadWriteProperty<Any?, String?> {
        override fun getValue(thisRef: Any?, property: kotlin.reflect.KProperty<*>): String? = telemetryParams[key]

        override fun setValue(thisRef: Any?, property: kotlin.reflect.KProperty<*>, value: String?) {
            if (value == null) telemetryParams.remove(key) else telemetryParams[key] = value
        }
    }
}
