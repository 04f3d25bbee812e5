package com.yahoo.mobile.client.android.monocle.plugin

/**
 * Service provided by the optional price comparison module, found through ServiceLoader.
 */
interface IMNCFeebeeRuntimeFactory {
    fun create(): IMNCFeebeeRuntime
}
