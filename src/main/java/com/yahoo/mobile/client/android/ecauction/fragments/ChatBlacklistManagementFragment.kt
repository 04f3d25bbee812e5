/*
 * Configures the shared web page fragment to show the chat block list management page. onCreate
 * sets the page type and title and turns off picture-in-picture and the search menu. The arguments
 * from newInstance decide whether the tab is shown and whether the refresh layout's margin is
 * removed.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView

class ChatBlacklistManagementFragment : ECWebPageFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mPageType = ECWebView.PageType.CHAT_BLACKLIST_MANAGEMENT
        mTitle = getString(R.string.auc_settings_item_block_list)

        setIsAllowPipShowing(false)
        setEnableSearchMenu(false)

        requireArguments().apply {
            // getBoolean returns false if the key is absent.
            isShowTab = getBoolean(ARG_SHOW_TAB)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        requireArguments().apply {
            // This runs after super.onCreateView, so the view whose margin is removed has already
            // been built.
            if (getBoolean(ARG_REMOVE_TOP_MARGIN)) {
                removeRefreshLayoutMargin()
            }
        }

        return view
    }

    companion object {
        private const val ARG_SHOW_TAB = "arg_show_tab"
        private const val ARG_REMOVE_TOP_MARGIN = "arg_remove_top_margin"

        /**
         * Both flags are stored in the arguments so that onCreate and onCreateView can read them
         * again when the fragment is recreated.
         */
        fun newInstance(showTab: Boolean, removeTopMargin: Boolean) = ChatBlacklistManagementFragment().apply {
            arguments = bundleOf(
                    ARG_SHOW_TAB to showTab,
                    ARG_REMOVE_TOP_MARGIN to removeTopMargin
            )
        }
    }
}
