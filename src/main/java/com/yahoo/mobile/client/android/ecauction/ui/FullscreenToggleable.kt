/*
 * Lets a component react when fullscreen mode is switched on or off.
 */
package com.yahoo.mobile.client.android.ecauction.ui

interface FullscreenToggleable {
    fun toggledFullscreen(fullscreen: Boolean)
}
