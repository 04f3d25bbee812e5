/*
 * Declares storage for per-endpoint backend state and for token change listeners registered under
 * a tag; state lookup may return null.
 */
package com.quatador.mobile.shadowfax

import android.net.Uri

interface NotificationBackendStateManager {
    fun addTokenChangeListener(tag: String, tokenChangeListener: Shadowfax.TokenChangeListener)
    fun removeTokenChangeListener(tag: String)
    fun getNotificationBackendState(endpoint: Uri): NotificationBackendState?
    fun updateNotificationBackendState(endpoint: Uri, newState: NotificationBackendState)
}
