/*
 * A chat web page for managing the blacklist, built on AucWebPageFragment and configured once in
 * onCreate. newInstance stores a tab-bar flag and an optional FragmentDecorInfo in the arguments
 * bundle. onCreate reads the flag back. onApplyWindowInsets reads the decor info back to decide
 * the top padding.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.BundleCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.webview.AucWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.FragmentDecorInfo
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils

@StabilityInferred(parameters = 1)
class AucChatBlacklistManagementFragment : AucWebPageFragment() {

    companion object {
        private const val ARG_SHOW_TAB = "arg_show_tab"
        /**
         * The decor info may be null and is stored under a literal key, which onApplyWindowInsets
         * must read with exactly the same string.
         */
        fun newInstance(showTab: Boolean, decorInfo: FragmentDecorInfo? = null): AucChatBlacklistManagementFragment {
            val fragment = AucChatBlacklistManagementFragment()
            val args = Bundle()
            args.putBoolean(ARG_SHOW_TAB, showTab)
            args.putParcelable("arg_fragment_decor_info", decorInfo)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        super.onApplyWindowInsets(v, insets)

        // requireArguments throws IllegalStateException if the fragment was not given arguments,
        // for example when it was built without newInstance.
        val fragmentDecorInfo = BundleCompat.getParcelable(
            requireArguments(),
            "arg_fragment_decor_info",
            FragmentDecorInfo::class.java
        )

        // With no decor info, the padding set by the super call is left as it is.
        if (fragmentDecorInfo != null) {
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            // For example, a status bar inset of 24 px plus an action bar height of 56 px gives a
            // top padding of 80 px; when fitActionBar is false the top padding is cleared to 0.
            val newPaddingTop = if (fragmentDecorInfo.fitActionBar) {
                systemBarsInsets.top + ECSuperViewUtils.actionBarHeight
            } else {
                0
            }

            v.updatePadding(top = newPaddingTop)
        }

        return insets
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPageType(AucWebPageType.CHAT_BLACKLIST_MANAGEMENT)
        toolbarTitle = getString(R.string.auc_settings_item_block_list)
        setIsAllowPipShowing(false)
        setEnableSearchMenu(false)
        // getBoolean falls back to false if the key is absent.
        setIsShowTabBar(requireArguments().getBoolean(ARG_SHOW_TAB))
    }
}
