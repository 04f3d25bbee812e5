/*
 * Function-shaped supplier that resolves the host activity's ViewModelStore through the given
 * fragment on each call.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(
    private val fragment: Fragment
) : (() -> ViewModelStore) {
    override fun invoke(): ViewModelStore {
        // requireActivity throws if the fragment is detached.
        return fragment.requireActivity().viewModelStore
    }
}
