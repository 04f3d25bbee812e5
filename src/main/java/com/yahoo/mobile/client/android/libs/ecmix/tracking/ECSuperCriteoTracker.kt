package com.yahoo.mobile.client.android.libs.ecmix.tracking

import android.os.Build

import androidx.annotation.VisibleForTesting

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperBuildType
import com.yahoo.mobile.client.android.libs.ecmix.utils.GoogleAdvertisingUtils

import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * This object builds the payloads for _Criteo_ events.
 *
 * The advertising ID is taken from [GoogleAdvertisingUtils].
 */
internal object ECSuperCriteoTracker {
    const val KEY_EVENTS = "events"

    const val KEY_EVENT = "event"

    @VisibleForTesting
    const val KEY_PRODUCT = "product"

    const val KEY_CURRENCY = "currency"

    private const val KEY_VERSION = "version"

    private const val KEY_OS = "os"

    /**
     * Creates the account object.
     */
    private val account: JsonObject
        get() = JsonObject().apply {

            val hostProperty = ECSuperEnvironment.hostProperty
            // The release package name is sent for every build type.
            addProperty("an", hostProperty.getPackageName(ECSuperBuildType.Release))
            addProperty("cn", "tw")
            addProperty("ln", "zh")
        }

    /**
     * Creates the id object, or returns null when no advertising ID is available.
     */
    private val id: JsonObject?
        get() {
            val gaid = GoogleAdvertisingUtils.gaId

             // Both null and empty count as no ID, and that makes defaultData null.
             return if (gaid.isNullOrEmpty()) null
             else {
                 JsonObject().apply {
                     addProperty("gaid", gaid)
                 }
             }
        }

    /**
     * Returns the IPv4 host address of the first network interface, or "0.0.0.0".
     */
    private val ipv4HostAddress: String
        get(){
            // This fallback stays when there is no interface, the lookup throws, or no address
            // matches.
            var ipAddress = "0.0.0.0"

            // Only the first interface in the list is checked, not every interface.
            runCatching {
                // Helper method to get local address, consumes all kinds of exceptions.
                NetworkInterface.getNetworkInterfaces()?.toList()?.firstOrNull()?.let { network ->
                    ipAddress = network.inetAddresses?.toList()
                        ?.firstOrNull { !it.isLoopbackAddress && it is Inet4Address }
                        ?.hostAddress ?: "0.0.0.0"
                }
            }

            return ipAddress
        }

    /**
     * Returns an object including Android OS info.
     */
    private val OS: JsonObject
        get() = JsonObject().apply {
            addProperty("os", "ANDROID")
            // Sent as a number, not a string.
            addProperty("version", Build.VERSION.SDK_INT)
        }

    /**
     * Default payload for _Criteo_ events, or null when no advertising ID is available.
     *
     * Returns the JSON object as denoted below:
     * ```
     * {
     *     "account": object,
     *     "site_type": "aa",
     *     "id": object,
     *     "source": "s2s",
     *     "version": "s2s_v1.0.0",
     *     "ip": "203.0.113.1",
     *     "device_model": "model name"
     *     "os": object
     * }
     * ```
     */
    val defaultData: JsonObject?
        get() {
            // Without an advertising ID no payload is built, so callers must handle null.
            val identity: JsonObject = id ?: return null

            // Every access builds new objects and reads the address again, so callers may change
            // the result freely.
            return JsonObject().apply {

                add("account", account)

                addProperty("site_type", "aa")

                add("id", identity)
                addProperty("source", "s2s")
                addProperty("version", "s2s_v1.0.0")

                addProperty("ip", ipv4HostAddress)
                addProperty("device_model", Build.MODEL)
                add("os", OS)
            }
        }

    /**
     * Simple `CriteoEvent.VIEW_HOME` event payload.
     *
     * Returns the JSON array as denoted below:
     * ```
     * "events" : [
     *    {
     *       "event": "viewHome"
     *    }
     * ]
     * ```
     */
    val viewHomeEvent: JsonArray
        get() = JsonArray().apply {
            val eventItem = JsonObject().apply {
                addProperty(KEY_EVENT, CriteoEvent.VIEW_HOME.eventName)
            }
            add(eventItem)
        }

    /**
     * The product ID is sent unchecked, and an empty string is added as it is. Each call returns a
     * new array with one event.
     */
    fun getViewProductEvent(productId: String): JsonArray {
        return JsonArray().apply {
            val eventItem = JsonObject().apply {
                addProperty(KEY_EVENT, CriteoEvent.VIEW_PRODUCT.eventName)
                addProperty(KEY_PRODUCT, productId)
            }
            add(eventItem)
        }
    }
}
