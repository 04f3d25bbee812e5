/*
 * Registers the given lifecycle observer on whichever owner it is invoked with. Androidx then
 * replays events up to that owner's current state.
 */
package com.yahoo.mobile.client.android.ecstore.reminder

import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Feature hint lifecycle event adder listener
 */
internal class LifecycleEventAdder(private val viewLifecycleObserver: LifecycleEventObserver) :
    (LifecycleOwner) -> Unit {
    override fun invoke(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(viewLifecycleObserver)
    }
}
