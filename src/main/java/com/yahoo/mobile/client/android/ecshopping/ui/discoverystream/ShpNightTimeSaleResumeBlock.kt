package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

/**
 * No-op block run once the lifecycle has reached the resumed state.
 */
internal class ShpNightTimeSaleResumeBlock : () -> Unit {
    /**
     * Empty: callers use it only to wait for the resumed state.
     */
    override fun invoke() {}
}
