/*
 * Holds in-app update settings read from JSON. Unknown keys are ignored and null fields are left
 * out when it is written. The isForce flag picks the Play update type, and the optional UI config
 * carries the texts for a forced-update prompt.
 */
package com.yahoo.mobile.client.android.libs.ecmix.update

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.google.android.play.core.install.model.AppUpdateType

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class InAppUpdateConfig(
    @JsonProperty("isForce") private val isForceUpdate: Boolean = false,
    @JsonProperty("daysForFlexibleUpdate") val daysForFlexibleUpdate: Int = DEFAULT_DAYS_FOR_FLEXIBLE_UPDATE,
    @JsonProperty("forceUpdateUIConfig") val forceUpdateUiConfig: ForceUpdateUiConfig? = null
) {

    companion object {
        private const val DEFAULT_DAYS_FOR_FLEXIBLE_UPDATE = 0

        /**
         * All defaults: a flexible update, zero days and no UI config.
         */
        val DEFAULT = InAppUpdateConfig()
    }

    @AppUpdateType
    val updateType
        get() = when (isForceUpdate) {
            true -> AppUpdateType.IMMEDIATE
            else -> AppUpdateType.FLEXIBLE
        }

    class ForceUpdateUiConfig(
        @JsonProperty("title") val title: String? = null,
        @JsonProperty("message") val message: String? = null,
        @JsonProperty("buttonText") val buttonText: String? = null
    )
}
