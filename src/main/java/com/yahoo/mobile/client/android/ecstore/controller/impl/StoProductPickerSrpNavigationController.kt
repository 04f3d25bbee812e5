/*
 * Pushes and pops fragments inside a host fragment's child fragment manager. Each pushed fragment
 * replaces whatever is in the search result container and is put on the back stack under its tag.
 * Popping undoes the latest back stack entry and applies it at once.
 */
package com.yahoo.mobile.client.android.ecstore.controller.impl

import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController

class StoProductPickerSrpNavigationController(private val fragment: Fragment) : NavigationController {
    override fun pushChildFragment(
        childFragment: Fragment,
        enterAnimId: Int, exitAnimId: Int, popEnterAnimId: Int, popExitAnimId: Int,
        tag: String,
        pushMode: FragmentPushMode,
        animated: Boolean
    ) {
        val fragmentTransaction = fragment.childFragmentManager.beginTransaction()
        // Replace removes the current child in that container, so only one pushed fragment shows
        // at a time; pushMode and animated are not read.
        fragmentTransaction.replace(R.id.search_result_container, childFragment, tag)
        fragmentTransaction.setCustomAnimations(enterAnimId, exitAnimId, popEnterAnimId, popExitAnimId)
        fragmentTransaction.addToBackStack(tag)
        fragmentTransaction.commit()
    }

    override fun popFragment(animated: Boolean, tag: String?) {
        fragment.childFragmentManager.popBackStack()
        // Running pending transactions right after the pop makes the removal take effect before
        // this call returns.
        fragment.childFragmentManager.executePendingTransactions()
    }
}
