/*
 * Holds string-to-string parameters and passes all map operations to paramMap, but limits put to
 * maxParameters entries. Screen views and events use different limits. Only the overridden put is
 * limited; other mutators such as putAll go straight to paramMap.
 */
package com.yahoo.mobile.client.android.tripledots.tracking

import com.yahoo.mobile.client.android.tripledots.exception.TDSFlurryParamOverflowException

class TrackEventArgs(
    val paramMap: MutableMap<String, String> = mutableMapOf(),
    private val maxParameters: Int,
    private val throwIfParamsOverflow: Boolean = false
) : MutableMap<String, String> by paramMap {
    
    companion object {
        const val MAX_PARAMETERS_FOR_SCREEN_VIEW = 10
        const val MAX_PARAMETERS_FOR_EVENT = 9
    }
    
    override fun put(key: String, value: String): String? {
        val oldValue = paramMap[key]
        // The check uses the current size, not whether the key already exists. With a limit of 9
        // and 9 entries, even replacing an existing key is refused.
        if (paramMap.size >= maxParameters) {
            if (throwIfParamsOverflow) {
                throw TDSFlurryParamOverflowException(
                    """
                    Flurry does not accept more than $maxParameters parameters, and Monocle SDK limit and reduce the parameters.
                    Please check params [$key] : $paramMap"
                    """.trimIndent()
                )
            }
            // Without the throw flag, the new value is silently dropped and the existing value, or
            // null, is returned.
            return oldValue
        }
        paramMap[key] = value
        return oldValue
    }
}
