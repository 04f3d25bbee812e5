/*
 * Shows a full-screen dialog listing privacy links for an account described by the argument
 * bundle, and opens the chosen link in an activity. The view binding exists only between
 * onCreateView and onDestroyView. onViewCreated sets up the toolbar, and every onResume rebuilds
 * the list from the arguments. A click starts the link's intent and may set invokeOnDismissLink.
 * The next onResume then reports the dismissal to PrivacyTrapsManager and clears the flag. The
 * flag is kept in the saved instance state, so a report still pending survives recreation.
 */
package com.quatador.mobile.privacy

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.annotation.MainThread
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.quatador.mobile.privacy.links.databinding.PrivacySettingsFragmentBinding

internal class PrivacySettingsFragment : DialogFragment() {

    private var binding: PrivacySettingsFragmentBinding? = null
    /**
     * Throws if read outside the view lifetime, because binding is null before onCreateView and
     * after onDestroyView.
     */
    private val getBinding: PrivacySettingsFragmentBinding get() = binding!!

    /**
     * Set by a click and consumed by the next setUpListView, so each qualifying click is reported
     * at most once.
     */
    @VisibleForTesting
    @Volatile
    internal var invokeOnDismissLink = false
    @VisibleForTesting
    internal val invokeOnDismissLinkKey = "invokeOnDismissLink"

    /**
     * This function creates and filters the settings links for the user.
     */
    private fun buildSettingsLinks(
        context: Context,
        account: IPrivacyAccount?,
        brand: String?
    ): List<PrivacySettingsLink> {
        val privacyTrapsManager = PrivacyTrapsManager.with(context)
        // This one decision picks the text source for every link below and adds the two trailing
        // ATT links.
        val isATTSettingsAllowed = privacyTrapsManager.shouldShowATTLinks(account, brand)
        val links: MutableList<PrivacySettingsLink> = mutableListOf()

        val privacyDashboardText = if (isATTSettingsAllowed) {
            context.getString(R.string.your_yahoo_privacy_controls)
        } else {
            PrivacyManager.getPrivacyDashboardLinkText(context, account)
        }
        // The dashboard link is added unconditionally and first, so the list is never empty.
        links.add(PrivacySettingsLink(1, privacyDashboardText))

        if (privacyTrapsManager.shouldShowYourPrivacyChoicesLink(account)) {
            val yourPrivacyChoicesText = if (isATTSettingsAllowed) {
                context.getString(R.string.your_yahoo_privacy_choices)
            } else {
                PrivacyManager.getYourPrivacyChoicesLinkText(context)
            }
            // Only this link and the type 10 link carry an icon; the rest use the null default.
            links.add(PrivacySettingsLink(8, yourPrivacyChoicesText, R.drawable.privacy_choices_icon))
        }

        if (privacyTrapsManager.shouldShowCAPrivacyNoticeLink(account)) {
            val caPrivacyNoticeText = if (isATTSettingsAllowed) {
                context.getString(R.string.yahoo_ca_privacy_notice)
            } else {
                PrivacyManager.getCAPrivacyNoticeLinkText(context)
            }
            links.add(PrivacySettingsLink(9, caPrivacyNoticeText))
        }

        if (privacyTrapsManager.shouldShowUTPrivacyNoticeLink(account)) {
            val utPrivacyNoticeText = if (isATTSettingsAllowed) {
                context.getString(R.string.yahoo_ut_privacy_notice)
            } else {
                context.getString(R.string.ut_privacy_notice)
            }
            links.add(PrivacySettingsLink(12, utPrivacyNoticeText))
        }

        if (privacyTrapsManager.shouldShowWALinks(account)) {
            val waPrivacyLinkText = if (isATTSettingsAllowed) {
                context.getString(R.string.yahoo_wa_consumer_health_privacy_policy)
            } else {
                context.getString(R.string.wa_consumer_health_privacy_policy)
            }
            links.add(PrivacySettingsLink(13, waPrivacyLinkText))
        }

        // These are appended after all other links, so with every check true the order is 1, 8, 9,
        // 12, 13, 10, 11.
        if (isATTSettingsAllowed) {
            links.add(PrivacySettingsLink(10, context.getString(R.string.your_att_privacy_choices), R.drawable.privacy_choices_icon))
            links.add(PrivacySettingsLink(11, context.getString(R.string.att_ca_privacy_notice)))
        }

        return links
    }

    @MainThread
    private fun setUpListView() {
        // With no arguments, account, loginHint and brand all stay null and every visibility check
        // receives null.
        var account: IPrivacyAccount? = null
        var loginHint: String? = null
        var brand: String? = null

        arguments?.let { args ->
            loginHint = args.getString("com.quatador.mobile.privacy.loginHint")
            val guid = args.getString("com.quatador.mobile.privacy.guid")
            brand = args.getString("com.quatador.mobile.privacy.brand")
            val authHeaders = args.getHeaders("com.quatador.mobile.privacy.authenticationHeader")
            account = object : IPrivacyAccount {
                override fun getGUID(): String? {
                    // An empty stored guid is reported as null, so "" and a missing guid look the
                    // same to callers.
                    return if (TextUtils.isEmpty(guid)) null else guid
                }

                override fun getAuthorizationHeaders(): MutableMap<String, String>? {
                    return authHeaders
                }
            }
        }

        // Clearing the flag before reporting keeps a later resume from sending the same report
        // again.
        if (invokeOnDismissLink) {
            invokeOnDismissLink = false
            PrivacyTrapsManager.with(requireContext().applicationContext).onDismissPrivacyLink(account)
        }

        // The list is rebuilt on every resume, so the visibility rules are evaluated again after
        // returning from a link.
        val links = buildSettingsLinks(requireContext(), account, brand)
        with(getBinding.privacySettingsListView) {
            adapter = PrivacySettingsAdapter(links)

            // The listener captures this resume's account, loginHint and brand, which are the
            // values the link intent receives.
            setOnItemClickListener { parent, view, position, id ->
                onSettingsLinkClicked(account, loginHint, brand, parent, view, position, id)
            }
        }
    }

    private fun onSettingsLinkClicked(account: IPrivacyAccount?, loginHint: String?, brand: String?, parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // The adapter's item id is read as the link type, which both selects the intent and
        // decides the dismiss flag.
        val type = id.toInt()
        val intent = PrivacyLink.LinkIntentBuilder(type).apply {
            privacyAccount = account
            this.loginHint = loginHint
            this.brand = brand
        }.build(requireContext().applicationContext)
        // If the fragment has no activity, no intent is started, but the flag below is still
        // updated.
        activity?.startActivity(intent)
        // Link types whose dismissal is reported when the list is shown again
        invokeOnDismissLink = listOf(1, 2, 8, 9, 12, 13).contains(type)
    }

    @MainThread
    private fun setUpToolbar() {
        val toolbar = getBinding.privacySettingsToolbar
        toolbar.run {
            title = PrivacyLink.getPrivacySettingsText(context)
            setNavigationOnClickListener { onToolbarNavigationClicked(it) }
        }

        // The status bar colour is changed only when shouldOverrideStatusBarColor returns true.
        if (shouldOverrideStatusBarColor()) {
            try {
                // An Error from the colour lookup or the window is swallowed, so toolbar setup
                // still finishes with the default colour.
                dialog?.window?.statusBarColor = ContextCompat.getColor(requireContext(), com.yahoo.mobile.client.android.fuji.R.color.fuji_batcave)
            } catch (e: Error) {
                // Unable to set status bar color
            }
        }
    }

    private fun onToolbarNavigationClicked(view: View?) {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is created, for the theme to apply to it.
        setStyle(STYLE_NORMAL, com.quatador.mobile.privacy.links.R.style.Theme_Privacy_Settings)
        // Restores a pending dismissal report, defaulting to false on a fresh start.
        invokeOnDismissLink = savedInstanceState?.getBoolean(invokeOnDismissLinkKey, false) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the dialog framework adds the returned root view itself.
        binding = PrivacySettingsFragmentBinding.inflate(inflater, container, false)
        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the views; any getBinding call after this throws.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        setUpListView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Persists the pending flag so onCreate can restore it after recreation.
        outState.putBoolean(invokeOnDismissLinkKey, invokeOnDismissLink)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpToolbar()
    }

    companion object {
        /**
         * The bundle becomes the arguments read by setUpListView under the
         * com.quatador.mobile.privacy.* keys.
         */
        @JvmStatic
        fun newInstance(data: Bundle): PrivacySettingsFragment {
            return PrivacySettingsFragment().apply {
                arguments = data
            }
        }
    }
}
