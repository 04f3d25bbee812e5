/*
 * Holds overlay flags in a singleton that any caller can set and read.
 */
package com.valsatec.mobile.client.android.opss.util

object DebugOverlayShowHelper {
    private var showOverlay: Boolean = false
    /**
     * Only stored here; nothing in this object reads it.
     */
    var isShowOnlyForOrientationChange: Boolean = false

    @JvmStatic
    fun setShouldShowOverlay(shouldShowOverlay: Boolean) {
        showOverlay = shouldShowOverlay
    }

    @JvmStatic
    fun shouldShowOverlay(): Boolean = showOverlay
}
