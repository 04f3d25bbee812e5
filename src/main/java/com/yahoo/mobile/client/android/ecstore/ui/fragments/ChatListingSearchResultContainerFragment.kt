/*
 * Shows the chat listing search results inside a container that keeps its own child fragment
 * stack. onCreate reads the required search condition from the arguments and stores it on the base
 * fragment. It then either finds the result fragment already added under its tag or creates one
 * and pushes it through the lazily built navigation controller. A back press goes first to that
 * result fragment, then pops the child stack while more than one entry remains, and only then
 * reaches the base class. onCreate must run before onBackPressed, because the lateinit result
 * fragment is assigned there.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecstore.controller.impl.ChatSrpNavigationController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.ecmix.controller.ECSuperController
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class ChatListingSearchResultContainerFragment : ECFragment(), ECSuperController {
    companion object {
        private const val TAG_INITIAL_FRAGMENT = "initial_fragment"

        /**
         * Stores the condition under the same key that onCreate reads back, and onCreate throws
         * when that argument is missing.
         */
        fun newInstance(conditionData: MNCSearchConditionData): ChatListingSearchResultContainerFragment =
            ChatListingSearchResultContainerFragment().apply {
                arguments = bundleOf("search_condition" to conditionData)
            }
    }

    override val navigationController: NavigationController by lazy {
        ChatSrpNavigationController(this)
    }
    private lateinit var searchResultFragment: ChatListingSearchResultFragment

    override val title: String
        get() = getString(R.string.sto_chat_listing_search_result)

    override fun onBackPressed(): Boolean {
        if (searchResultFragment.onBackPressed()) {
            return true
        } else if (childFragmentManager.backStackEntryCount > 1) {
            navigationController.popFragment()
            return true
        }

        return super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(false)

        val conditionData = arguments?.getParcelable<MNCSearchConditionData>("search_condition")
            ?: throw IllegalArgumentException("Required value was null.")
        searchConditionData = conditionData

        // Looking up by tag first reuses a child fragment restored after recreation instead of
        // pushing a second copy on top of it.
        searchResultFragment = (childFragmentManager.findFragmentByTag(TAG_INITIAL_FRAGMENT)
            as? ChatListingSearchResultFragment)
            ?: ChatListingSearchResultFragment.newInstance(conditionData).also {
                navigationController.pushChildFragment(it, R.anim.sto_enter, R.anim.sto_exit, 0, 0, TAG_INITIAL_FRAGMENT)
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.sto_fragment_chat_listing_search_result_container, container, false)
}
