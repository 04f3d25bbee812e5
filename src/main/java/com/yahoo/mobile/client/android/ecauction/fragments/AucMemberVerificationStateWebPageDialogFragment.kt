/*
 * Hosts the member verification web page in a dialog and turns the page's dismiss requests into
 * closing the dialog and, when a link is passed back, running it as a deep link. The newInstance
 * arguments are read in onCreate, so url must be set there before createWebPageFragment reads it,
 * or the lateinit access throws. The child page reports back only through a fragment result on the
 * child fragment manager. Before a deep link runs, the My Account tab's back stack is cleared if
 * that tab is the current one.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

/**
 * For launching member verification status page.
 */
class AucMemberVerificationStateWebPageDialogFragment : AucWebPageDialogFragment() {
    private lateinit var title: String
    private lateinit var url: String

    /**
     * Creates the child page and registers a listener for its dismiss key on the child fragment
     * manager, tied to this dialog's lifecycle.
     */
    override fun createWebPageFragment(): AucWebPageFragment {
        val fragment = AucMemberVerificationStateWebPageFragment.newInstance(url)
        childFragmentManager.setFragmentResultListener(
            AucMemberVerificationStateWebPageFragment.REQUEST_KEY_DISMISS,
            this
        ) { key, bundle ->
            when (key) {
                AucMemberVerificationStateWebPageFragment.REQUEST_KEY_DISMISS -> {
                    dismiss()

                    // An empty result bundle only closes the dialog; a bundle with a URL also goes
                    // on to deep-link handling.
                    val deeplink = bundle.getString(AucMemberVerificationStateWebPageFragment.ARG_DEEPLINK_URL) ?: return@setFragmentResultListener
                    activity?.runDeepLink(deeplink, beforeRun = { activity?.findNavigationController()?.let { controller ->
                        // do nothing if no fragment on stack
                        val currentFragment = controller.currentTabFragment ?: return@runDeepLink
                        // only clear when the current tab is My Account
                        val myAccountFragment = controller.getTabFragmentById("tab_myaccount") ?: return@runDeepLink
                        // This is an identity check, so only the exact My Account tab instance has
                        // its stack cleared; any other current tab keeps its history.
                        if (currentFragment === myAccountFragment) {
                            controller.currentTabFragmentController?.clearBackStackImmediate()
                        }
                    }})
                }
            }
        }
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The !! throws if a key is absent; newInstance always puts both.
        title = requireArguments().getString("arg_title")!!
        url = requireArguments().getString("arg_url")!!
    }

    companion object {
        /**
         * Creates an instance of AucMemberVerificationStateWebPageDialogFragment.
         * @param title Title of this web page dialog
         * @param url URL of the web page
         * @return new instance of AucMemberVerificationStateWebPageDialogFragment
         */
        fun newInstance(title: String, url: String): AucMemberVerificationStateWebPageDialogFragment {
            val fragment = AucMemberVerificationStateWebPageDialogFragment()
            fragment.arguments = bundleOf("arg_title" to title, "arg_url" to url)
            return fragment
        }
    }
}
