package com.dratemex.mobile.client.android.player.ui.behaviors

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.PowerManager
import androidx.core.content.ContextCompat
import com.dratemex.mobile.client.android.player.VDMSPlayer

/**
 * Decides whether background audio should be enabled, based on the user's
 * [BackgroundAudioPreference], the bound player's mute state and the cached network and device state.
 */
class BackgroundAudioPreferenceManager(
    private val context: Context
) {
    private var preference: BackgroundAudioPreference? = null
    private var receiver: ConnectivityReceiver? = null
    private var connectivityManager: ConnectivityManager? = null
    private var currentNetworkInfo: NetworkInfo? = null
    private var meteredNetwork = false
    private var powerManager: PowerManager? = null
    private var player: VDMSPlayer? = null

    /**
     * @return whether the background audio should be enabled or not depending on state of the [player] and [preference]
     */
    fun isBackgroundAudioEnabled(): Boolean {
        val isMuted = player?.isMuted ?: false
        // With no power manager the device counts as not interactive, so that check alone never
        // blocks background audio.
        val isInteractive = powerManager?.isInteractive ?: false

        // A null preference falls to the else branch and disables background audio.
        val enableBackgroundAudio = when (preference) {
            BackgroundAudioPreference.ALWAYS -> true
            // WIFI_ONLY needs a connected Wi-Fi network that is not metered, and no cached network
            // info counts as not allowed.
            BackgroundAudioPreference.WIFI_ONLY -> currentNetworkInfo?.let {
                it.isConnected && it.type == ConnectivityManager.TYPE_WIFI && !meteredNetwork
            } ?: false
            else -> false
        }

        // Background audio is only enabled while the device is not interactive and the player is
        // not muted.
        return !isMuted && enableBackgroundAudio && !isInteractive
    }

    /**
     * Registers for connectivity changes and caches the current network and power state
     */
    fun onAttachedToWindow() {
        receiver = ConnectivityReceiver(this)
        // The receiver refreshes the cached network state on connectivity changes, so the check
        // need not query the system each time.
        context.registerReceiver(receiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        connectivityManager = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
        currentNetworkInfo = connectivityManager?.activeNetworkInfo
        meteredNetwork = connectivityManager?.isActiveNetworkMetered ?: false
        powerManager = ContextCompat.getSystemService(context, PowerManager::class.java)
    }

    /**
     * Unregisters the connectivity receiver and clears the cached state
     */
    fun onDetachedFromWindow() {
        // Unregistering a receiver that was never registered throws, so the exception is ignored
        // and the cache is still cleared.
        try {
            context.unregisterReceiver(receiver)
        } catch (e: Exception) {
        } finally {
            receiver = null
            connectivityManager = null
            // meteredNetwork is not reset here, but it is read only when currentNetworkInfo is
            // non-null, and attaching again overwrites it.
            currentNetworkInfo = null
            powerManager = null
        }
    }

    /**
     * Updates the user's background audio preference.
     */
    fun updateBackgroundAudioPreference(backgroundAudioPreference: BackgroundAudioPreference) {
        this.preference = backgroundAudioPreference
    }

    /**
     * Call to bind the current player
     */
    fun bind(player: VDMSPlayer?) {
        this.player = player
    }

    private class ConnectivityReceiver(
        private val manager: BackgroundAudioPreferenceManager
    ) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            manager.run {
                this.currentNetworkInfo = connectivityManager?.activeNetworkInfo
                this.meteredNetwork = connectivityManager?.isActiveNetworkMetered ?: false
            }
        }
    }

    companion object {
        const val TAG = "BackgroundAudio"
    }
}
