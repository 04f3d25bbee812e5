/*
 * Gives a suspend entry point for reading the live reg status from LiveAccountManager.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager

/**
 * Loader for live reg status
 */
private class LiveRegStatusLoader {
    /**
     * Holds no state, so every call asks the manager again.
     */
    suspend fun load() = LiveAccountManager.getLiveRegStatus()
}
