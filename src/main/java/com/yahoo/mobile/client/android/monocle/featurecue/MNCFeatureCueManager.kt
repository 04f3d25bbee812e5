package com.yahoo.mobile.client.android.monocle.featurecue

import com.yahoo.mobile.client.android.monocle.MNCAppProperty

/**
 * MNCFeatureCueManager is used to register or remove MNCFeatureCueConfiguration in configMap,
 * keyed by MNCAppProperty and MNCFeatureCueType.
 */
object MNCFeatureCueManager {
    /**
     * Holds one config per property and type pair, and setConfig replaces any earlier config for
     * that pair.
     */
    private val configMap = mutableMapOf<String, MNCFeatureCueConfiguration>()

    private fun configKey(property: MNCAppProperty, type: MNCFeatureCueType): String {
        // The key joins the enum names with a colon, so each property and type combination maps to
        // one distinct key.
        return "${property.name}:${type.name}"
    }

    internal fun getConfig(property: MNCAppProperty, type: MNCFeatureCueType): MNCFeatureCueConfiguration? {
        return configMap[configKey(property, type)]
    }

    /**
     * Remove config from [configMap]
     */
    fun removeConfig(property: MNCAppProperty, type: MNCFeatureCueType) {
        configMap.remove(configKey(property, type))
    }

    /**
     * Set config to [configMap]
     */
    fun setConfig(
        property: MNCAppProperty,
        type: MNCFeatureCueType,
        config: MNCFeatureCueConfiguration
    ) {
        configMap[configKey(property, type)] = config
    }
}
