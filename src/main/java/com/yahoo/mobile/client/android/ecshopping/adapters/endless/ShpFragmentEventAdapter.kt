package com.yahoo.mobile.client.android.ecshopping.adapters.endless

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView

/**
 * Every callback forwards to the interface defaults, so subclasses inherit common behaviour
 * and override only the events they handle differently.
 */
@StabilityInferred(parameters = 1)
abstract class ShpFragmentEventAdapter() : ShpFragmentEventAdapterDelegate {

    override fun onFragmentHiddenChange(hidden: Boolean) {
        super.onFragmentHiddenChange(hidden)
    }

    override fun onFragmentLogScreen() {
        super.onFragmentLogScreen()
    }

    override fun onFragmentScrollChanged(recyclerView: RecyclerView, newState: Int) {
        super.onFragmentScrollChanged(recyclerView, newState)
    }
}
