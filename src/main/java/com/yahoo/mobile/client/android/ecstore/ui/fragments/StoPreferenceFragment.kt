/*
 * Builds the app settings screen from an XML resource stored under the "app_setting" shared
 * preferences, then attaches listeners to its switches and link rows by key. Switch changes go to
 * OnPreferenceChanged, which subscribes or unsubscribes push topics, schedules or cancels reminder
 * work, updates recent-browsed recording and may offer to clear stored data. Clear, privacy and
 * notification-page rows go to click handlers that open dialogs, privacy flows or other settings
 * screens. The privacy category is trimmed by feature flags and by the privacy library's check for
 * the active account, and two rows show build and install details.
 * PreferenceFragmentCompat.onCreate calls onCreatePreferences, so the XML is inflated before the
 * setup methods look up preferences.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import androidx.recyclerview.widget.RecyclerView
import com.quatador.mobile.privacy.PrivacyManager
import com.quatador.mobile.privacy.PrivacySession
import com.quatador.mobile.privacy.PrivacyTrapsManager
import com.quatador.mobile.shadowfax.ShadowfaxAnalytics
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ScheduleReminderType
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.notification.StoPushManager
import com.yahoo.mobile.client.android.ecstore.reminder.ReminderWorker
import com.yahoo.mobile.client.android.ecstore.ui.PrivacySessionCallback
import com.yahoo.mobile.client.android.ecstore.ui.StoAlertDialogBuilder
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.StoFeatureControlUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.preference.PreferenceSettingsPageProvider
import com.yahoo.mobile.client.android.libs.ecmix.utils.getVersionCode
import com.yahoo.mobile.client.android.libs.ecmix.utils.getVersionName
import com.yahoo.mobile.client.android.libs.ecmix.utils.getVersionPrefix
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.util.HashMap

/**
 * Every setup step looks preferences up by key with findPreference and skips a key that the
 * inflated XML lacks, so a missing row never stops the rest of the screen from being wired.
 */
class StoPreferenceFragment : PreferenceFragmentCompat() {

    companion object {

        private const val TAG = "StoPreferenceFragment"
        /**
         * These keys must match the keys in R.xml.ecstore_pref, or the lookups return null and the
         * row gets no listener.
         */
        private const val PERF_KEY_RECENT_BROWSED_CLEAR = "recent_browsed_clear"
        private const val PREF_KEY_SEARCH_HISTORY_CLEAR = "search_history_clear"
        private const val PREF_KEY_PRIVACY_DASHBOARD = "privacy_dashboard"
        private const val PREF_KEY_DO_NOT_SELL = "privacy_do_not_sell"
    }

    // Handles both switch changes and the notification settings page links
    private inner class OnPreferenceChanged :
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

        /**
         * Returning true lets the switch persist the new value, while false rejects the change,
         * which happens for a null key or for any key not handled here.
         */
        override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
            val key = preference.key ?: return false
            when (key) {
                // The prompt appears only when search history is being turned off, differs from
                // the current config value, and history already exists; the switch still changes
                // whether the user confirms or cancels the dialog.
                PreferenceUtils.PREF_ENABLE_SEARCH_HISTORY -> {
                    // The cast assumes a Boolean value, which holds because this listener is only
                    // attached to SwitchPreferenceCompat rows.
                    val newEnable = newValue as Boolean
                    val oldEnable = MonocleEnvironment.config.isEnableSearchHistory()
                    if (newEnable != oldEnable) {
                        if (!newEnable && MonocleEnvironment.haveSearchHistory()) {
                            showClearSearchHistoryDialog()
                        }
                    }
                    return true
                }
                PreferenceUtils.PREF_ENABLE_ANNOUNCEMENT_NOTIFICATION -> {
                    val enabled = newValue as Boolean
                    if (enabled) {
                        StoPushManager.subscribeBroadcast()
                        StoPushManager.subscribeUser()
                        // The timestamp is stored in whole seconds, so 12,345,678 ms becomes
                        // 12,345.
                        PreferenceUtils.enableAnnouncementNotificationTimestamp = System.currentTimeMillis() / 1000L
                    } else {
                        StoPushManager.unsubscribeBroadcast()
                        StoPushManager.unsubscribeUser()
                    }
                    // The change is logged for both on and off, with an empty map of extra values.
                    ShadowfaxAnalytics.logNotificationPermissionChanged(
                        enabled,
                        ECConstants.defaultNotificationChannelName,
                        HashMap()
                    )
                    return true
                }
                PreferenceUtils.PREF_ENABLE_CHAT_NOTIFICATION -> {
                    val enabled = newValue as Boolean
                    if (enabled) {
                        StoPushManager.subscribeChat()
                        StoPushManager.subscribeChatBroadcast()
                    } else {
                        StoPushManager.unsubscribeChat()
                        StoPushManager.unsubscribeChatBroadcast()
                    }
                    ShadowfaxAnalytics.logNotificationPermissionChanged(
                        enabled,
                        ECConstants.chatNotificationChannelName,
                        HashMap()
                    )
                    return true
                }
                // ECStoreClient is told the new state before any dialog shows, so recording stops
                // even if the user declines to clear existing data.
                PreferenceUtils.PREF_ENABLE_RECENT_BROWSED -> {
                    val enabled = newValue as Boolean
                    ECStoreClient.setRecentBrowsedEnable(enabled)
                    if (!enabled && PreferenceUtils.hasRecentBrowsedData()) {
                        showClearRecentBrowsedDialog()
                    }
                    return true
                }
                // Snapup and coupon switches only schedule or cancel their own reminder type,
                // leaving the other one untouched.
                PreferenceUtils.PREF_ENABLE_SNAPUP_NOTIFICATION -> {
                    if (newValue as Boolean) {
                        ReminderWorker.scheduleNextReminder(requireContext(), ScheduleReminderType.Snapup, true)
                    } else {
                        ReminderWorker.cancelReminder(requireContext(), ScheduleReminderType.Snapup)
                    }

                    return true
                }
                PreferenceUtils.PREF_ENABLE_COUPON_NOTIFICATION -> {
                    if (newValue as Boolean) {
                        ReminderWorker.scheduleNextReminder(requireContext(), ScheduleReminderType.Coupon, true)
                    } else {
                        ReminderWorker.cancelReminder(requireContext(), ScheduleReminderType.Coupon)
                    }
                    return true
                }
                else -> return false
            }
        }

        /**
         * Opens the auction or shopping notification settings screen; returning true marks the
         * click as handled, and other keys fall through to default handling.
         */
        override fun onPreferenceClick(preference: Preference): Boolean {
            when (preference.key) {
                PreferenceUtils.PREF_OPEN_AUCTION_NOTIFICATION -> {
                    requireActivity().startActivity(
                        PreferenceSettingsPageProvider.getAuctionPreferenceSettingIntent(requireContext())
                    )
                    return true
                }
                PreferenceUtils.PREF_OPEN_SHOPPING_NOTIFICATION -> {
                    requireActivity().startActivity(
                        PreferenceSettingsPageProvider.getShoppingPreferenceSettingIntent(requireContext())
                    )
                    return true
                }
                else -> return false
            }
        }
    }

    /**
     * A single instance serves every switch and both notification-page links, since it implements
     * both listener interfaces.
     */
    private val onPreferenceChanged = OnPreferenceChanged()

    /**
     * Handles the rows that start actions rather than store a value: the privacy links and the two
     * clear-data rows.
     */
    private val onPreferenceClicked = object : Preference.OnPreferenceClickListener {
        override fun onPreferenceClick(preference: Preference): Boolean {
            val key = preference.key ?: return false
            return when (key) {
                PREF_KEY_PRIVACY_DASHBOARD -> {
                    showPrivacyDashBoard()
                    true
                }
                PERF_KEY_RECENT_BROWSED_CLEAR -> {
                    showClearRecentBrowsedDialog()
                    true
                }
                PREF_KEY_SEARCH_HISTORY_CLEAR -> {
                    showClearSearchHistoryDialog()
                    true
                }
                PREF_KEY_DO_NOT_SELL -> {
                    showPrivacyDoNotSell()
                    true
                }
                else -> false
            }
        }
    }

    /**
     * The clear row can be tapped at any time, and it opens the same dialog that turning the
     * switch off may show.
     */
    private fun setupSearchSettings() {
        findPreference<SwitchPreferenceCompat>(PreferenceUtils.PREF_ENABLE_SEARCH_HISTORY)?.apply {
            onPreferenceChangeListener = onPreferenceChanged
        }

        findPreference<Preference>(PREF_KEY_SEARCH_HISTORY_CLEAR)?.apply {
            onPreferenceClickListener = onPreferenceClicked
        }
    }

    private fun setupRecentlyBrowsedSettings() {
        findPreference<SwitchPreferenceCompat>(PreferenceUtils.PREF_ENABLE_RECENT_BROWSED)?.apply {
            // Each time the fragment is created, the persisted switch state is pushed to
            // ECStoreClient so the client matches the stored setting before any change is made.
            ECStoreClient.setRecentBrowsedEnable(isChecked)
            onPreferenceChangeListener = onPreferenceChanged
        }

        findPreference<Preference>(PERF_KEY_RECENT_BROWSED_CLEAR)?.apply {
            onPreferenceClickListener = onPreferenceClicked
        }
    }

    private fun setupNotificationSettings() {
        findPreference<SwitchPreferenceCompat>(PreferenceUtils.PREF_ENABLE_ANNOUNCEMENT_NOTIFICATION)?.apply {
            onPreferenceChangeListener = onPreferenceChanged
        }
        findPreference<SwitchPreferenceCompat>(PreferenceUtils.PREF_ENABLE_CHAT_NOTIFICATION)?.apply {
            onPreferenceChangeListener = onPreferenceChanged
        }
        findPreference<SwitchPreferenceCompat>(PreferenceUtils.PREF_ENABLE_COUPON_NOTIFICATION)?.apply {
            onPreferenceChangeListener = onPreferenceChanged
        }
        findPreference<SwitchPreferenceCompat>(PreferenceUtils.PREF_ENABLE_SNAPUP_NOTIFICATION)?.apply {
            onPreferenceChangeListener = onPreferenceChanged
        }
        findPreference<Preference>(PreferenceUtils.PREF_OPEN_AUCTION_NOTIFICATION)?.apply {
            // These links use the change handler object as their click listener because it also
            // implements OnPreferenceClickListener.
            onPreferenceClickListener = onPreferenceChanged
        }
        findPreference<Preference>(PreferenceUtils.PREF_OPEN_SHOPPING_NOTIFICATION)?.apply {
            onPreferenceClickListener = onPreferenceChanged
        }
    }

    private fun setupPrivacyDashboardSettings() {
        // If the category or either row is missing, the whole privacy setup is skipped and the
        // category stays as the XML defines it.
        val dashboardCategory = findPreference<PreferenceCategory>("privacy_dashboard_category") ?: return
        val privacyDashboard = findPreference<Preference>(PREF_KEY_PRIVACY_DASHBOARD) ?: return
        val doNotSell = findPreference<Preference>(PREF_KEY_DO_NOT_SELL) ?: return
        val isEnablePrivacyDashboard = StoFeatureControlUtils.isEnablePrivacyDashboard()

        val privacyTrapsManager = PrivacyTrapsManager.with(requireContext())
        val shouldShowDoNotSell = privacyTrapsManager.shouldShowDoNotSellLink(StoAccountManager.getInstance().getActiveAccount())
        // The do-not-sell row needs both the feature flag and the privacy library's decision for
        // the active account.
        val isEnableLocUserOptOutOfDataSaleLink = StoFeatureControlUtils.isEnablePrivacyDoNotSell() && shouldShowDoNotSell

        val dashboardText = PrivacyManager.getPrivacyDashboardLinkText(requireContext())
        val doNotSellText = PrivacyManager.getDoNotSellLinkText(requireContext())

        // Titles and listeners are set before rows are removed, so a row that stays is always
        // fully set up.
        privacyDashboard.title = dashboardText
        privacyDashboard.onPreferenceClickListener = onPreferenceClicked
        doNotSell.title = doNotSellText
        doNotSell.onPreferenceClickListener = onPreferenceClicked

        // Both flags false removes the whole category from the screen; with the dashboard off and
        // do-not-sell on, only the dashboard row is removed from the category.
        if (!isEnablePrivacyDashboard && !isEnableLocUserOptOutOfDataSaleLink) {
            preferenceScreen.removePreference(dashboardCategory)
        } else {
            if (!isEnablePrivacyDashboard) {
                dashboardCategory.removePreference(privacyDashboard)
            }
            if (!isEnableLocUserOptOutOfDataSaleLink) {
                dashboardCategory.removePreference(doNotSell)
            }
        }
    }

    /**
     * The setup calls come after super.onCreate, because the preference tree is inflated there and
     * findPreference would return null before it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupSearchSettings()
        setupRecentlyBrowsedSettings()
        setupNotificationSettings()
        setupPrivacyDashboardSettings()
        displayAppVersion()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The file name must be set before setPreferencesFromResource, so that defaults and saved
        // values are read from and written to "app_setting".
        preferenceManager.sharedPreferencesName = "app_setting"
        setPreferencesFromResource(R.xml.ecstore_pref, rootKey)
    }

    override fun onCreateRecyclerView(inflater: LayoutInflater, parent: ViewGroup, savedInstanceState: Bundle?): RecyclerView {
        val view = super.onCreateRecyclerView(inflater, parent, savedInstanceState)
        // Pads the list against the system bars, with the two flags passed to the edge-to-edge
        // modifier, so the last rows are not drawn under them.
        view.getEdgeToEdgeModifier().fitsSystemBarsByPadding(false, true)
        return view
    }

    private fun showClearRecentBrowsedDialog() {
        StoAlertDialogBuilder(requireContext()).apply {
            setTitle(R.string.sto_setting_item_recent_browsed_clear)
            setMessage(R.string.sto_setting_item_recent_browsed_clear_dialog_content)
            // Stored data is cleared only on OK, after the dialog is dismissed; Cancel only closes
            // the dialog and keeps the data.
            setPositiveButton(R.string.sto_filterdlg_ok) { dialog, _ ->
                dialog.dismiss()
                ECStoreClient.clearRecentBrowsedData()
            }
            setNegativeButton(R.string.sto_filterdlg_cancel, null)
            show()
        }
    }

    private fun showClearSearchHistoryDialog() {
        StoAlertDialogBuilder(requireContext()).apply {
            setTitle(R.string.sto_setting_item_search_history_clear)
            setMessage(R.string.sto_setting_item_search_history_clear_dialog_content)
            // Same pattern as the recent-browsed dialog, but the OK button clears search history
            // through MonocleEnvironment.
            setPositiveButton(R.string.sto_filterdlg_ok) { dialog, _ ->
                dialog.dismiss()
                MonocleEnvironment.clearSearchHistory()
            }
            setNegativeButton(R.string.sto_filterdlg_cancel, null)
            show()
        }
    }

    /**
     * When an account is active, the request carries that account plus its user name and brand,
     * each only if non-null; with no account, it carries just the context and the callback.
     */
    private fun showPrivacyDashBoard() {
        val builder = PrivacySession.Request.builder(requireContext())
        
        StoAccountManager.getInstance().getActiveAccount()?.let { activeAccount ->
            builder.privacyAccount(activeAccount)
            activeAccount.userName?.let { builder.loginHint(it) }
            activeAccount.brand?.let { builder.brand(it) }
        }
        
        builder.callback(PrivacySessionCallback(requireContext()))
        val req: PrivacySession.Request = builder.build()
        // The result of the dashboard session is handled by PrivacySessionCallback, not here.
        PrivacyManager.prepareDashboard(req)
    }

    /**
     * Builds the same request as the dashboard but hands it to the do-not-sell flow.
     */
    private fun showPrivacyDoNotSell() {
        val builder = PrivacySession.Request.builder(requireContext())
        
        StoAccountManager.getInstance().getActiveAccount()?.let { activeAccount ->
            builder.privacyAccount(activeAccount)
            activeAccount.userName?.let { builder.loginHint(it) }
            activeAccount.brand?.let { builder.brand(it) }
        }
        
        builder.callback(PrivacySessionCallback(requireContext()))
        val req: PrivacySession.Request = builder.build()

        PrivacyManager.prepareDoNotSellLink(req)
    }

    /**
     * Both rows are required; if either key is missing, neither summary is set.
     */
    private fun displayAppVersion() {
        val appVersionPreference = findPreference<Preference>("app_version") ?: return
        val embraceIdPreference = findPreference<Preference>("embrace_id") ?: return

        try {
            // Release or dogfood builds show "prefix-name (code)", for example prefix "A", name
            // "1.2" and code 34 give "A-1.2 (34)"; other builds show the build type in place of
            // the code.
            appVersionPreference.summary = if (ECSuperEnvironment.buildType.isReleaseOrDogfood()) {
                getVersionPrefix() + "-" + getVersionName() + " (" + getVersionCode() + ")"
            } else {
                getVersionPrefix() + "-" + getVersionName() + " " + ECSuperEnvironment.buildType
            }
        } catch (_: PackageManager.NameNotFoundException) {
            // Keep the default summary
        }
        // The installation id is set outside the try, so it is shown even when the version lookup
        // throws.
        embraceIdPreference.summary = YCrashManager.getInstallationId()
    }
}
