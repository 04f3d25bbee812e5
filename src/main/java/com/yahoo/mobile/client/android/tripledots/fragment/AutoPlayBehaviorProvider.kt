/*
 * Supplies the auto-play decision as a no-argument Boolean function, asking the behavior delegate
 * again on every call.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.delegation.TDSBehaviorDelegate

internal class AutoPlayBehaviorProvider(private val behaviorDelegate: TDSBehaviorDelegate) : () -> Boolean {
    override fun invoke(): Boolean = behaviorDelegate.shouldAutoPlay()
}
