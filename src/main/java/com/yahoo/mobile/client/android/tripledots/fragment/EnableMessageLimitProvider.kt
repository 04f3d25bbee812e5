/*
 * Reads the message-limit flag from PreferenceUtils each time it is invoked.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.utils.PreferenceUtils

internal object EnableMessageLimitProvider : () -> Boolean {
    override fun invoke(): Boolean = PreferenceUtils.enableMessageLimit
}
