/*
 * Treats a config status integer as busy until it reaches the ready code.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig

/** [BusyResourceConfig.Matcher] for config **/
internal class ConfigBusyResourceMatcher : BusyResourceConfig.Matcher<Int> {
    private val READY_CODE = 100

    override fun isBusy(value: Int): Boolean {
        // Any value other than 100 counts as busy, including 0 and negative values.
        return value != READY_CODE
    }
}
