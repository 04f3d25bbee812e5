package com.yahoo.mobile.client.android.libs.planeswalker.viewfinder

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent

/**
 * A [ViewFinder] that works in the context of a fragment.
 */
@Deprecated("Not used anymore")
class FragmentViewFinder<T>(
    fragment: Fragment,
    initializer: () -> T
) : ViewFinder<T>(initializer = initializer), Observer<LifecycleOwner?>, LifecycleObserver {

    /**
     * Observing with the fragment as owner stops this observation when the fragment itself is
     * destroyed.
     */
    init {
        // observe the view's lifecycle owner in order to add observer to detect detach
        // (view lifecycle owner is null if view is null, but cached references will be invalid).
        fragment.viewLifecycleOwnerLiveData.observe(fragment, this)
    }

    /**
     * Clearing discards the holder, so the next read makes a new reference and looks the view up
     * again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // fragment view destroyed, so bust the view reference.
        clearViewReference()
    }

    /**
     * Each new view gets its own observer; the value is null while no view exists.
     */
    override fun onChanged(value: LifecycleOwner?) {
        // add an observer for attach/detach
        value?.lifecycle?.addObserver(this)
    }
}
