/*
 * Shows a KYC verification web page inside a dialog and reacts when that page asks to be closed.
 * onCreate reads the title and URL from the arguments set by newInstance. createWebPageFragment
 * then builds the child page from that URL and listens for its dismiss result. The result closes
 * this dialog and, when it carries a deep link URL, runs that link on the hosting activity.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class AucKycVerifyWebPageDialogFragment : AucWebPageDialogFragment() {

    private lateinit var title: String
    private lateinit var url: String

    override fun createWebPageFragment(): AucWebPageFragment {
        val webPageFragment = AucKycVerifyWebPageFragment.newInstance(url)
        // The listener is tied to this dialog's lifecycle and is registered before the child
        // fragment is returned, so results the child posts under the shared key reach it.
        childFragmentManager.setFragmentResultListener(AucKycVerifyWebPageFragment.REQUEST_KEY_DISMISS, this) { requestKey, result ->
            if (requestKey == AucKycVerifyWebPageFragment.REQUEST_KEY_DISMISS) {
                // Close the dialog, then follow the deep link handed back by the web page, if any.
                dismiss()
                // A result with no URL, as sent for PSI pages, ends handling right after the
                // dismissal.
                val deepLinkUrl = result.getString(AucKycVerifyWebPageFragment.ARG_DEEPLINK_URL) ?: return@setFragmentResultListener
                activity?.let { activity: FragmentActivity ->
                    activity.runDeepLink(
                        deepLinkUrl,
                        beforeRun = {
                            this@AucKycVerifyWebPageDialogFragment.activity?.findNavigationController()?.let { navigationController ->
                                // When My Account is the current tab, clear its back stack.
                                val currentTabFragment = navigationController.currentTabFragment ?: return@let
                                // If either tab lookup returns null, nothing is cleared; the clear
                                // runs only when the current tab equals the fragment found under
                                // this id.
                                val myAccountTabFragment =
                                    navigationController.getTabFragmentById("tab_myaccount") ?: return@let
                                if (currentTabFragment == myAccountTabFragment) {
                                    navigationController.currentTabFragmentController?.clearBackStackImmediate()
                                }
                            }
                        }
                    )
                }
            }
        }
        return webPageFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null assertion throws if newInstance was bypassed and an argument is missing.
        title = requireArguments().getString("arg_title")!!
        // createWebPageFragment reads url, so it must run after this assignment or the lateinit
        // access throws.
        url = requireArguments().getString("arg_url")!!
    }

    companion object {

        fun newInstance(title: String, url: String): AucKycVerifyWebPageDialogFragment {
            val fragment = AucKycVerifyWebPageDialogFragment()
            fragment.arguments = bundleOf("arg_title" to title, "arg_url" to url)
            return fragment
        }
    }
}
