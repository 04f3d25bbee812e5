/*
 * Holds one in-memory saved-instance-state flag that starts false and reports the value last
 * passed to setIsSavedInstanceState.
 */
package com.yahoo.mobile.client.android.libs.ecmix.lifecycle

class DefaultLifecycleDetector : LifecycleDetector {
    private var isSavedInstanceState: Boolean = false

    override fun isSavedInstanceState(): Boolean = isSavedInstanceState

    override fun setIsSavedInstanceState(isSaved: Boolean) {
        isSavedInstanceState = isSaved
    }
}
