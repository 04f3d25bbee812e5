/*
 * Base for broadcast inner fragments. It logs a screen view once per start while visible, and
 * again each time the fragment is unhidden. Subclasses supply the title.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.annotation.CallSuper
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment

/**
 * Base abstract class for broadcast fragment
 */
@StabilityInferred(parameters = 0)
abstract class AucAbsBroadcastInnerFragment : Fragment() {
    /**
     * Reset in onStop, so the next onStart logs again.
     */
    private var isScreenLogged = false

    abstract fun getTitle(): String

    fun isFragmentValid(): Boolean {
        return isAdded && activity != null && !isDetached && !isRemoving
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            logScreen()
        }
    }

    override fun onStart() {
        super.onStart()
        if (isVisible && !isScreenLogged) {
            isScreenLogged = true
            logScreen()
        }
    }

    override fun onStop() {
        isScreenLogged = false
        super.onStop()
    }

    /**
     * Overrides must call super, which marks the screen as logged.
     */
    @CallSuper
    protected open fun logScreen() {
        isScreenLogged = true
    }
}
