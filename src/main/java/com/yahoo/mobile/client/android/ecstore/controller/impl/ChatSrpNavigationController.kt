/*
 * Navigates inside a chat search result fragment's own child fragment manager. Each push replaces
 * the content of the search result container and is added to the back stack under its tag, and
 * each pop undoes the latest push.
 */
package com.yahoo.mobile.client.android.ecstore.controller.impl

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

/**
 * [NavigationController] to handle fragment navigation inside the child fragment manager of a chat search result fragment. Only child fragments is supported.
 */
internal class ChatSrpNavigationController(
    private val fragment: Fragment
) : StoBaseNavigationController() {
    /**
     * Both arguments are ignored: the newest back stack entry is popped, then pending transactions
     * are run so the pop is finished before this method returns.
     */
    override fun popFragment(immediate: Boolean, tag: String?) {
        val fragmentManager = fragment.childFragmentManager
        fragmentManager.popBackStack()
        fragmentManager.executePendingTransactions()
    }

    override fun pushChildFragment(
        childFragment: Fragment,
        enterAnimId: Int,
        exitAnimId: Int,
        popEnterAnimId: Int,
        popExitAnimId: Int,
        tag: String,
        pushMode: FragmentPushMode,
        allowStateLoss: Boolean
    ) {
        // Each push adds a back stack entry named by the tag, which is what popFragment later
        // reverses.
        val fragmentTransaction: FragmentTransaction = fragment.childFragmentManager
            .beginTransaction()
            .replace(R.id.search_result_container, childFragment, tag)
            .setCustomAnimations(enterAnimId, exitAnimId, popEnterAnimId, popExitAnimId)
            .addToBackStack(tag)

        fragmentTransaction.commit()
    }
}
