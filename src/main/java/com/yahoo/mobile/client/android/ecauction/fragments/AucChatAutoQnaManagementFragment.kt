/*
 * Shows the chat auto-QnA management settings as a full-screen web page with no tab bar, search
 * menu or picture-in-picture. onCreate sets the page type and title, and onCreateView removes the
 * refresh layout margin once the base layout exists. The FragmentDecorInfo stored by newInstance
 * is read back during inset handling, and when fitTopSystemBar is set, the top padding the base
 * class applied is reset to zero.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.webview.AucWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.FragmentDecorInfo

class AucChatAutoQnaManagementFragment: AucWebPageFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        pageType = AucWebPageType.CHAT_AUTO_QNA_MANAGEMENT
        toolbarTitle = getString(R.string.auc_settings_item_chat_auto_qna)
        setIsAllowPipShowing(false)
        setEnableSearchMenu(false)
        setIsShowTabBar(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Runs after the base class builds the view, because the refresh layout only exists then.
        removeRefreshLayoutMargin()
        return view
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val windowInsets = super.onApplyWindowInsets(v, insets)
        // With no arguments or no stored decor info, the padding the base class applied is left
        // unchanged.
        arguments?.let {
            BundleCompat.getParcelable(it, "arg_fragment_decor_info", FragmentDecorInfo::class.java)
        }?.run {
            if (fitTopSystemBar) {
                v.updatePadding(top = 0)
            }
        }
        return windowInsets
    }

    companion object {
        /**
         * Stores the decor info under the same key that onApplyWindowInsets reads back; the
         * default instance is used when the caller passes none.
         */
        fun newInstance(
                fragmentDecorInfo: FragmentDecorInfo = FragmentDecorInfo()
        ): AucChatAutoQnaManagementFragment {
            return AucChatAutoQnaManagementFragment().apply {
                this.arguments = bundleOf("arg_fragment_decor_info" to fragmentDecorInfo)
            }
        }
    }
}
