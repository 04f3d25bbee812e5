package com.yahoo.mobile.client.android.ecshopping.adapters.endless

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import defaults.ShpFragmentEventAdapterDelegateDefaults

/**
 * Every callback forwards to the shared defaults object, so subclasses inherit common behaviour
 * and override only the events they handle differently.
 */
@StabilityInferred(parameters = 1)
abstract class ShpFragmentEventAdapter() : ShpFragmentEventAdapterDelegate {

    override fun onFragmentHiddenChange(hidden: Boolean) {
        ShpFragmentEventAdapterDelegateDefaults.onFragmentHiddenChange(this, hidden)
    }

    override fun onFragmentLogScreen() {
        ShpFragmentEventAdapterDelegateDefaults.onFragmentLogScreen(this)
    }

    override fun onFragmentScrollChanged(recyclerView: RecyclerView, newState: Int) {
        ShpFragmentEventAdapterDelegateDefaults.onFragmentScrollChanged(this, recyclerView, newState)
    }
}
