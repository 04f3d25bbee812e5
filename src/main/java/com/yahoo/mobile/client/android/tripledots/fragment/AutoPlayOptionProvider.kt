/*
 * Reads the test auto-play option from the given preference helper each time the function is
 * invoked.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.utils.PreferenceUtils

internal class AutoPlayOptionProvider(private val preferenceUtils: PreferenceUtils) : () -> Boolean {
    override fun invoke(): Boolean = preferenceUtils.testAutoPlayOption
}
