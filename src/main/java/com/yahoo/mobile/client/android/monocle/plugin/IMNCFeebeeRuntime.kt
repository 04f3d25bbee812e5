package com.yahoo.mobile.client.android.monocle.plugin

/**
 * The optional price comparison runtime.
 */
interface IMNCFeebeeRuntime {
    fun search(keyword: String)

    fun close()
}
