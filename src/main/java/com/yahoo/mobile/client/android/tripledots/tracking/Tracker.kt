/*
 * Base class for screen trackers. It holds an optional screen and a screenViewLogged flag, and it
 * registers an observer on the given lifecycle. That observer sets the flag back to false on every
 * onStop. Subclasses set and read both fields.
 */
package com.yahoo.mobile.client.android.tripledots.tracking

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

abstract class Tracker(lifecycle: Lifecycle, screen: TrackScreen? = null) {
    protected var screen = screen
    protected var screenViewLogged = false

    private val onLifecycleChanged = object : DefaultLifecycleObserver {
        // Resetting on stop, not on destroy, lets the flag go back to false each time the owner
        // leaves the foreground.
        override fun onStop(owner: LifecycleOwner) {
            screenViewLogged = false
        }
    }

    init {
        lifecycle.addObserver(onLifecycleChanged)
    }
}
