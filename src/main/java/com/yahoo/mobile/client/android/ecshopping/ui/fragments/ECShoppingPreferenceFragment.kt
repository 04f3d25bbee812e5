/*
 * Builds the app's settings screen from an XML preference resource backed by the "app_settings"
 * shared preferences, and routes every switch change and entry tap through this fragment's two
 * listener methods. onCreatePreferences loads the defaults and the XML, then runs the init helpers
 * that find entries, store them in fields and attach listeners. Afterwards it removes sections the
 * device or remote config does not support. Taps open confirmation or single-choice dialogs whose
 * callbacks write the new setting and refresh titles, while privacy taps show a loading dialog
 * that the privacy session callback dismisses. Both listeners ignore events once the fragment is
 * no longer attached to a live activity.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.preference.Preference
import androidx.preference.Preference.OnPreferenceChangeListener
import androidx.preference.Preference.OnPreferenceClickListener
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import com.quatador.mobile.privacy.PrivacyManager
import com.quatador.mobile.privacy.PrivacySession
import com.quatador.mobile.privacy.PrivacyTrapsManager
import com.quatador.mobile.shadowfax.ShadowfaxAnalytics
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.notification.NotificationTopic
import com.yahoo.mobile.client.android.ecshopping.notification.PushManager
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ShpDialogFragment
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ECGeneralSimpleDialogFragment
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.LoadingDialogFragment
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.SimpleDialogBtnClickDefaults
import com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.repository.RecentBrowsedRepository
import com.yahoo.mobile.client.android.ecshopping.util.AppLauncher
import com.yahoo.mobile.client.android.ecshopping.util.DarkModeOption
import com.yahoo.mobile.client.android.ecshopping.util.ShpDarkModeOption
import com.yahoo.mobile.client.android.ecshopping.util.PhoneUtils
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.SearchUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpThemeManager
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.ecshopping.video.VideoAutoPlayOption
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.preference.PreferenceSettingsPageProvider
import com.yahoo.mobile.client.android.libs.ecmix.utils.getVersionPrefix
import com.yahoo.mobile.client.android.libs.ecmix.utils.getVersionName
import com.yahoo.mobile.client.android.libs.ecmix.utils.getVersionCode
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.imagesearch.MNCImageSearch
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.logging.Log
import io.reactivex.disposables.Disposable
import kotlin.collections.emptyMap

/**
 * Registers itself as both click and change listener, so the init helpers can pass `this` and both
 * handlers tell entries apart by key or by the stored field references.
 */
class ECShoppingPreferenceFragment : PreferenceFragmentCompat(), OnPreferenceClickListener,
    OnPreferenceChangeListener {
    companion object {
        private const val TAG = "ECShoppingPreferenceFragment"

        /**
         * Stores the flag in the arguments bundle so it survives fragment recreation.
         * onCreatePreferences reads it back under the same key and treats a missing value as
         * false.
         */
        @JvmStatic
        fun newInstance(isFromCrossProperty: Boolean = false): ECShoppingPreferenceFragment {
            return ECShoppingPreferenceFragment().apply {
                arguments = bundleOf("SHP_INTENT_IS_FROM_CROSS_PROPERTY" to isFromCrossProperty)
            }
        }
    }

    /**
     * These fields stay null until onCreatePreferences runs the init helpers, and stay null if the
     * XML lacks the key. Every use goes through safe calls, so a missing entry is simply skipped.
     */
    private var enableAnnouncementNotification: SwitchPreferenceCompat? = null
    private var enableMarketingNotification: SwitchPreferenceCompat? = null
    private var enableOrderStatusNotification: SwitchPreferenceCompat? = null
    private var enableP13nNotification: SwitchPreferenceCompat? = null

    private var enableSearchHistory: SwitchPreferenceCompat? = null

    private var advancedSearchCategory: PreferenceCategory? = null
    private var imageSearchAction: Preference? = null
    private var imageSearchDescription: Preference? = null

    private var videoAutoPlayPreference: Preference? = null

    private var darkModeCategory: PreferenceCategory? = null
    private var darkModePreference: Preference? = null

    private var privacyPreferenceCategory: PreferenceCategory? = null
    private var privacyDashboardEntry: Preference? = null
    private var privacyDoNotSellEntry: Preference? = null

    /**
     * Created lazily on the first privacy tap and reused for later taps, so at most one loading
     * dialog instance belongs to this fragment.
     */
    private var progressFragment: ShpDialogFragment? = null

    /**
     * Holds the subscription of the last recent-browsed clear so it can be disposed when the view
     * is destroyed or when a new clear starts.
     */
    private var clearRecentBrowseDisposable: Disposable? = null

    /**
     * Writes the XML defaults into "app_settings" before the screen is inflated. Because readAgain
     * is false, the library applies them only on the first run and never overwrites values the
     * user already chose. The returned SharedPreferences is not used by the caller.
     */
    private fun getPreferences(context: Context): SharedPreferences {
        PreferenceManager.setDefaultValues(
            context,
            "app_settings",
            Context.MODE_PRIVATE,
            R.xml.ecshopping_pref,
            false
        )
        return context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
    }

    /**
     * The category, action and description fields are still assigned when hidden, because
     * removeAdvanceSearchIfRequired and refreshImageSearchSection read them later.
     */
    private fun initAdvanceSearchPreferenceOptions(isFromCrossProperty: Boolean) {
        advancedSearchCategory = findPreference("advanced_search_action")
        imageSearchAction = findPreference("image_search_action")
        imageSearchDescription = findPreference("image_search_description")
        if (isFromCrossProperty) {
            // Hide the advanced search entries when opened from another property.
            advancedSearchCategory?.isVisible = false
            imageSearchAction?.isVisible = false
            imageSearchDescription?.isVisible = false
        } else {
            // Only the action entry gets a click listener. The description entry is display-only
            // and is updated from refreshImageSearchSection.
            imageSearchAction?.onPreferenceClickListener = this
        }
    }

    private fun initDarkModePreferenceOptions() {
        darkModeCategory = findPreference("dark_mode")
        darkModePreference = findPreference("pref_dark_mode")
        // Sets the title right away so the entry shows the saved option name rather than a fixed
        // label.
        updateDarkModeOptionTitle()
        darkModePreference?.onPreferenceClickListener = this
    }

    private fun initPrivacyPreferenceOptions() {
        privacyPreferenceCategory = findPreference("privacy_category")
        privacyDashboardEntry = findPreference("privacy_dashboard_entry")
        privacyDashboardEntry?.onPreferenceClickListener = this
        privacyDoNotSellEntry = findPreference("privacy_do_not_sell_entry")
        privacyDoNotSellEntry?.onPreferenceClickListener = this
        // Update the title of entries.
        privacyDashboardEntry?.title = PrivacyManager.getPrivacyDashboardLinkText(requireContext())
        privacyDoNotSellEntry?.title = PrivacyManager.getDoNotSellLinkText(requireContext())
    }

    private fun initRecentBrowsedPreferenceOptions() {
        // The entry is not kept in a field because only its key is needed in onPreferenceClick.
        findPreference<Preference>("recent_browsed_clear")?.onPreferenceClickListener = this
    }

    private fun initSearchPreferenceOptions() {
        enableSearchHistory = findPreference("search_history_enable")
        // Search history is the only entry here that uses a change listener. The clear entry below
        // is handled as a click.
        enableSearchHistory?.onPreferenceChangeListener = this
        findPreference<Preference>("search_history_clear")?.onPreferenceClickListener =
            this@ECShoppingPreferenceFragment
    }

    private fun initUserNotificationPreferenceOptions() {
        // Each topic's switch is looked up by that topic's sharedPrefKey, so the stored switch
        // value lives under the same key. onPreferenceChange maps each switch back to its topic by
        // comparing against these fields.
        enableAnnouncementNotification =
            findPreference(NotificationTopic.BROADCAST.sharedPrefKey)
        enableAnnouncementNotification?.onPreferenceChangeListener = this

        enableMarketingNotification = findPreference(NotificationTopic.MKT.sharedPrefKey)
        enableMarketingNotification?.onPreferenceChangeListener = this

        enableOrderStatusNotification = findPreference(NotificationTopic.ORST.sharedPrefKey)
        enableOrderStatusNotification?.onPreferenceChangeListener = this

        enableP13nNotification = findPreference(NotificationTopic.P13N.sharedPrefKey)
        enableP13nNotification?.onPreferenceChangeListener = this

        // The store and auction notification entries are shown only when a member property is present.
        val storeNotification: Preference? = findPreference("pref_open_store_notification_settings")
        val auctionNotification: Preference? = findPreference("pref_open_auction_notification_settings")
        // When no member property is present, the visibility is left as the XML defines it and no
        // click listener is attached.
        if (ECSuperEnvironment.hasMemberProperty()) {
            storeNotification?.isVisible = true
            auctionNotification?.isVisible = true
            storeNotification?.onPreferenceClickListener = this
            auctionNotification?.onPreferenceClickListener = this
        }
    }

    private fun initVersionPreferenceOptions() {
        // If either entry is missing, the method returns before setting any summary or listener,
        // so the version shortcut is absent as well.
        val appVersion: Preference = findPreference("app_version") ?: return
        val embraceId: Preference = findPreference("embrace_id") ?: return

        // The summary has the form prefix-name (code). For example, prefix "A", name "1.2" and
        // code 34 give "A-1.2 (34)". The non-release branch appends " release" to the same text.
        if (ECShoppingApplication.isRelease()) {
            appVersion.summary = getVersionPrefix()
                .toString() + "-" + getVersionName() + " (" + getVersionCode() + ")"
        } else {
            appVersion.summary = (getVersionPrefix()
                .toString() + "-" + getVersionName() + " (" + getVersionCode() + ") release")
        }

        // Hidden shortcut to display the advanced version information dialog.
        appVersion.onPreferenceClickListener = object : OnPreferenceClickListener {
            // Number of clicks needed to display the dialog.
            private val threshold = 5
            private var clickCount = 0
            // The counter lives in this listener object, so it persists across taps for the life
            // of the screen. Taps 1 through 4 return false and do nothing. Tap 5 resets the
            // counter to 0 and shows the dialog, so tap 10 shows it again.
            override fun onPreferenceClick(preference: Preference): Boolean {
                ++clickCount
                if (clickCount < threshold) return false

                clickCount = 0
                ECAdvancedVersionDialogFragment()
                    .show(childFragmentManager, "ECAdvancedVersionDialogFragment")
                return true
            }
        }

        // Shows the YCrashManager installation id as the summary of the id entry.
        embraceId.summary = YCrashManager.getInstallationId()
    }

    private fun initVideoPlaybackPreferenceOptions() {
        videoAutoPlayPreference = findPreference("pref_video_auto_play")
        // Sets the title from the stored option before the click listener is attached, matching
        // the dark mode entry.
        updateVideoAutoPlayOptionTitle()
        videoAutoPlayPreference?.onPreferenceClickListener = this
    }

    /**
     * Nested and public with a no-argument constructor, so the fragment manager can recreate it
     * after a configuration change. It lists the manufacturer, the model and the affiliate, using
     * "standard build" when the affiliate is null or empty.
     */
    class ECAdvancedVersionDialogFragment : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            var affiliate = PhoneUtils.INSTANCE.builtinType.affiliate
            if (affiliate.isNullOrEmpty()) {
                affiliate = "standard build"
            }
            // The item list has no click listener and only an OK button, so the dialog is
            // read-only.
            return AlertDialog.Builder(requireContext())
                .setTitle(R.string.shp_setting_item_version_title)
                .setItems(
                    arrayOf(Build.MANUFACTURER, Build.MODEL, affiliate),
                    null
                )
                .setPositiveButton(android.R.string.ok, null)
                .create()
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val context = requireContext()
        // Must run before inflation so the defaults are already stored when the preferences read
        // their initial values.
        getPreferences(context)
        // Points the manager at the same file the defaults were written to. Without it the entries
        // would bind to the default preferences file and ignore the stored settings.
        preferenceManager.sharedPreferencesName = "app_settings"
        addPreferencesFromResource(com.yahoo.mobile.client.android.ecshopping.core.R.xml.ecshopping_pref)

        val isFromCrossProperty =
            arguments?.getBoolean("SHP_INTENT_IS_FROM_CROSS_PROPERTY", false) ?: false
        // The init helpers must run before the two remove helpers, because the removers read the
        // category and entry fields these helpers fill in.
        initVersionPreferenceOptions()
        initSearchPreferenceOptions()
        initRecentBrowsedPreferenceOptions()
        initAdvanceSearchPreferenceOptions(isFromCrossProperty)
        initVideoPlaybackPreferenceOptions()
        initDarkModePreferenceOptions()
        initUserNotificationPreferenceOptions()
        initPrivacyPreferenceOptions()
        // Removal runs after the cross-property hiding, so on unsupported devices the advanced
        // search category is removed even if it was only hidden.
        removeAdvanceSearchIfRequired()
        removePrivacySettingIfRequired()
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_SETTING, ECScreenParams())
    }

    /**
     * Disposing here stops the clear-history subscription from outliving the view. The field is
     * not cleared, so a later dispose call on the same object is repeated harmlessly.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearRecentBrowseDisposable?.dispose()
    }

    /**
     * Both listener methods call this first and return false when it fails, so no dialog is shown
     * from a fragment being removed or detached, or from a finishing activity.
     */
    private fun isFragmentValid(): Boolean {
        val activity = activity
        return isAdded && !isRemoving && !isDetached && activity != null && !activity.isFinishing
    }

    /**
     * Runs on every onResume, so the title and summaries reflect whether the model was installed
     * or deleted while the user was away.
     */
    private fun refreshImageSearchSection() {
        if (MNCImageSearch.getModelSize() > 0) {
            val normalString = getString(R.string.shp_setting_item_image_search)
            // The size is integer-divided by 1024 twice. For example, 3,145,728 becomes 3, and any
            // size below 1,048,576 becomes 0 even though the installed branch is still taken.
            val hintString =
                getString(R.string.shp_setting_item_image_search_size, MNCImageSearch.getModelSize() / 1024 / 1024)
            val stringBuilder = SpannableStringBuilder(normalString + hintString)
            // Colors only the appended hint, from the end of the normal text to the end of the
            // whole string. If the theme attribute yields no color, the title is shown without the
            // span.
            getStyledAttrs(requireContext()).getColor(R.attr.shpTextTertiary)?.let { color ->
                stringBuilder.setSpan(
                    ForegroundColorSpan(color),
                    normalString.length,
                    normalString.length + hintString.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }

            imageSearchAction?.title = stringBuilder
            // When a model is present, the summary offers removal, which matches onPreferenceClick
            // opening the clear dialog in that state.
            imageSearchAction?.setSummary(R.string.shp_setting_item_image_search_remove)
            imageSearchDescription?.setSummary(R.string.shp_setting_item_image_search_description_enabled)
        } else {
            imageSearchAction?.setTitle(R.string.shp_setting_item_image_search)
            imageSearchAction?.setSummary(R.string.shp_setting_item_image_search_install)
            imageSearchDescription?.setSummary(R.string.shp_setting_item_image_search_description_disabled)
        }
    }

    /**
     * Removes the whole advanced search category from the screen when image search is unsupported.
     * If the category was never found, nothing happens.
     */
    private fun removeAdvanceSearchIfRequired() {
        if (MNCImageSearch.isSupported()) {
            // Monocle image search supported.
            return
        }

        advancedSearchCategory?.let {
            preferenceScreen.removePreference(it)
        }
    }

    private fun removePrivacySettingIfRequired() {
        // Both flags are evaluated on each call. The do-not-sell trap check uses the active
        // account, which may be null when the user is signed out.
        val enablePrivacyDashboard = ShpConfigManager.isEnablePrivacyDashboard()
        // The do-not-sell link is shown only when both the config and the privacy traps allow it.
        val enableDoNotSellByTrap = PrivacyTrapsManager.with(requireContext().applicationContext)
            .shouldShowDoNotSellLink(ShpAccountManager.getInstance().activeAccount)
        val enableDoNotSell = ShpConfigManager.isEnablePrivacyDoNotSell() && enableDoNotSellByTrap
        val privacyCategory = privacyPreferenceCategory
        val privacyDashboard = privacyDashboardEntry
        val privacyDoNotSell = privacyDoNotSellEntry

        // Only the first matching branch runs. For example, with the dashboard off and do-not-sell
        // on, the second branch removes just the dashboard entry. With both off and the category
        // present, the whole category is removed instead.
        when {
            !enablePrivacyDashboard && !enableDoNotSell && privacyCategory != null -> {
                preferenceScreen.removePreference(privacyCategory)
            }
            !enablePrivacyDashboard && privacyDashboard != null -> {
                privacyCategory?.removePreference(privacyDashboard)
            }
            !enableDoNotSell && privacyDoNotSell != null && privacyCategory != null -> {
                privacyCategory.removePreference(privacyDoNotSell)
            }
        }
    }

    /**
     * Confirming deletes the model file and refreshes the section at once, so the entry switches
     * to its install wording without waiting for onResume.
     */
    private fun showClearImageSearchModuleDialog() {
        val dialogFragment =
            ECGeneralSimpleDialogFragment.newInstanceWithDoubleBtn(
                string(R.string.shp_setting_dialog_image_search_clear_title),
                string(R.string.shp_setting_dialog_image_search_clear_description)
            )
        dialogFragment.setPositiveBtnStrResourceId(R.string.shp_setting_dialog_image_search_clear_confirm)
        dialogFragment.setNegativeButtonStrResourceId(R.string.shp_setting_dialog_image_search_clear_cancel)
        dialogFragment.setSimpleDialogBtnClickListener(object :
            ECGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener {
            // Runs the deletion directly from the dialog callback.
            override fun onPositiveBtnClick(extras: Bundle?) {
                MNCImageSearch.deleteModelFile()
                refreshImageSearchSection()
            }

            override fun onNegativeBtnClick(extras: Bundle?) {
                SimpleDialogBtnClickDefaults.onNegativeBtnClickDefault(this, extras)
            }

            override fun onNeutralBtnClick(extras: Bundle?) {
                SimpleDialogBtnClickDefaults.onNeutralBtnClickDefault(this, extras)
            }
        })
        dialogFragment.show(childFragmentManager, "ClearImageSearchModuleDialog")
    }

    /**
     * Uses the default button labels, unlike the image search dialog, which overrides both labels.
     */
    private fun showClearRecentBrowsedDialog() {
        val dialog = ECGeneralSimpleDialogFragment.newInstanceWithDoubleBtn(
            string(R.string.shp_setting_item_recent_browsed_clear),
            string(R.string.shp_setting_item_recent_browsed_clear_dialog_content)
        )
        dialog.setSimpleDialogBtnClickListener(object :
            ECGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener {
            // Any earlier clear still in flight is disposed before a new one starts. The new
            // subscription is stored so onDestroyView can dispose it.
            override fun onPositiveBtnClick(extras: Bundle?) {
                clearRecentBrowseDisposable?.dispose()
                clearRecentBrowseDisposable = RecentBrowsedRepository().clearHistory().subscribe()
            }

            override fun onNegativeBtnClick(extras: Bundle?) {
                SimpleDialogBtnClickDefaults.onNegativeBtnClickDefault(this, extras)
            }

            override fun onNeutralBtnClick(extras: Bundle?) {
                SimpleDialogBtnClickDefaults.onNeutralBtnClickDefault(this, extras)
            }
        })
        dialog.show(childFragmentManager, "ClearRecentBrowsedDialog")
    }

    /**
     * Reached both from the clear entry and when history is switched off while history still
     * exists.
     */
    private fun showClearSearchHistoryDialog() {
        val dialogFragment =
            ECGeneralSimpleDialogFragment.newInstanceWithDoubleBtn(
                string(R.string.shp_setting_item_search_history_clear),
                string(R.string.shp_setting_dialog_search_history_clear_content)
            )
        dialogFragment.setSimpleDialogBtnClickListener(object :
            ECGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener {
            // Only the confirm button clears the history. The other buttons fall back to the
            // shared default handlers.
            override fun onPositiveBtnClick(extras: Bundle?) {
                MonocleEnvironment.clearSearchHistory()
            }

            override fun onNegativeBtnClick(extras: Bundle?) {
                SimpleDialogBtnClickDefaults.onNegativeBtnClickDefault(this, extras)
            }

            override fun onNeutralBtnClick(extras: Bundle?) {
                SimpleDialogBtnClickDefaults.onNeutralBtnClickDefault(this, extras)
            }
        })
        dialogFragment.show(childFragmentManager, "ClearSearchHistoryDialog")
    }

    /**
     * Handles the preference events, such as the change of switch or options.
     *
     * @param preference the preference which is changed
     * @param newValue the changed value of the preference
     * @return true if the preference is handled, otherwise return false,
     *         for default implementation to process it.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        if (!isFragmentValid()) {
            return false
        }
        // Turning history off opens the clear dialog only if there is history to clear. Returning
        // true in every case lets the switch store the new value, so cancelling the dialog leaves
        // history disabled but not cleared.
        if (preference == enableSearchHistory) {
            if (!(newValue as Boolean) && MonocleEnvironment.haveSearchHistory()) {
                showClearSearchHistoryDialog()
            }
            return true
        } else if (preference == enableAnnouncementNotification) {
            // The bare cast throws if the value is not a Boolean, and it smart-casts newValue to
            // Boolean for the lines below. The same pattern repeats for the other three topics.
            newValue as Boolean
            // Subscribing happens at once, but unsubscribing waits for confirmation in
            // showNotificationSettingDialog. Meanwhile the switch is already stored as off because
            // this method returns true.
            if (newValue) {
                PushManager.subscribeTopic(NotificationTopic.BROADCAST)
            } else {
                showNotificationSettingDialog(
                    preference, NotificationTopic.BROADCAST,
                    R.string.shp_setting_dialog_notification_message_broadcast
                )
            }
            // Logs the new value to both trackers whenever the switch changes, including when the
            // user later cancels the unsubscribe dialog.
            SplunkTracker.logEvent(
                "notification_broadcast",
                ECFlurryParams().put("action", newValue)
            )
            ShadowfaxAnalytics.logNotificationPermissionChanged(
                newValue,
                NotificationTopic.BROADCAST.topicId,
                emptyMap()
            )
            return true
        } else if (preference == enableMarketingNotification) {
            newValue as Boolean
            if (newValue) {
                PushManager.subscribeTopic(NotificationTopic.MKT)
            } else {
                showNotificationSettingDialog(
                    preference, NotificationTopic.MKT,
                    R.string.shp_setting_dialog_notification_message_mkt
                )
            }
            SplunkTracker.logEvent(
                "notification_mkt",
                ECFlurryParams().put("action", newValue)
            )
            ShadowfaxAnalytics.logNotificationPermissionChanged(
                newValue,
                NotificationTopic.MKT.topicId,
                emptyMap()
            )
            return true
        } else if (preference == enableOrderStatusNotification) {
            newValue as Boolean
            if (newValue) {
                PushManager.subscribeTopic(NotificationTopic.ORST)
            } else {
                showNotificationSettingDialog(
                    preference, NotificationTopic.ORST,
                    R.string.shp_setting_dialog_notification_message_orst
                )
            }
            SplunkTracker.logEvent(
                "notification_orst",
                ECFlurryParams().put("action", newValue)
            )
            ShadowfaxAnalytics.logNotificationPermissionChanged(
                newValue,
                NotificationTopic.ORST.topicId,
                emptyMap()
            )
            return true
        } else if (preference == enableP13nNotification) {
            newValue as Boolean
            if (newValue) {
                PushManager.subscribeTopic(NotificationTopic.P13N)
            } else {
                showNotificationSettingDialog(
                    preference, NotificationTopic.P13N,
                    R.string.shp_setting_dialog_notification_message_p13n
                )
            }
            SplunkTracker.logEvent(
                "notification_p13n",
                ECFlurryParams().put("action", newValue)
            )
            ShadowfaxAnalytics.logNotificationPermissionChanged(
                newValue,
                NotificationTopic.P13N.topicId,
                emptyMap()
            )
            return true
        }
        // Preferences not matched above return false, which tells the library to reject the change
        // so the stored value stays as it was.
        return false
    }

    private fun showVideoAutoPlayPreferenceDialog() {
        // The stored option's ordinal is the initially checked row. This requires the displayed
        // name list to be in the enum's declaration order.
        val prefVideoAutoPlayOption = PreferenceUtils.getVideoAutoPlayOption()

        val videoAutoPlayOptionNameList =
            VideoAutoPlayOption.getDisplayedNameList(requireContext())

        val singleChoiceDialogFragment = SingleChoiceDialogFragment.newInstance(
            videoAutoPlayOptionNameList,
            prefVideoAutoPlayOption.ordinal
        )
        singleChoiceDialogFragment.setEventListener(object :
            SingleChoiceDialogFragment.EventListener {
            override fun onConfirmButtonClick(selectedItemIndex: Int) {
                // Maps the confirmed row back through the enum order, so an index outside the enum
                // range would throw here.
                val selectedOption = VideoAutoPlayOption.values()[selectedItemIndex]
                PreferenceUtils.setVideoAutoPlayOption(selectedOption)
                updateVideoAutoPlayOptionTitle()
            }
        })
        singleChoiceDialogFragment.show(childFragmentManager, "VideoAutoPlayPreferenceDialog")
    }

    private fun showDarkModePreferenceDialog() {
        // The stored value is the night-mode value, not the enum itself. getItemIndex converts it
        // to a row for the initial selection and for the title.
        val prefDarkModeOption = PreferenceUtils.getDarkModeOption()

        val darkModeOptionNameList =
            DarkModeOption.getDisplayedNameList(requireContext())

        val singleChoiceDialogFragment = SingleChoiceDialogFragment.newInstance(
            darkModeOptionNameList,
            DarkModeOption.getItemIndex(prefDarkModeOption)
        )
        singleChoiceDialogFragment.setEventListener(object :
            SingleChoiceDialogFragment.EventListener {
            override fun onConfirmButtonClick(selectedItemIndex: Int) {
                // The confirmed row is mapped back through the enum declaration order, which must
                // match the order of the displayed names.
                val selectedOption = DarkModeOption.values()[selectedItemIndex]
                PreferenceUtils.setDarkModeOption(selectedOption.nightMode)
                updateDarkModeOptionTitle()
                singleChoiceDialogFragment.dismiss()
                // The theme update and activity recreation run only when the night mode actually
                // changed. This avoids a needless recreate when the same option is confirmed, and
                // the dialog is dismissed first so it is not carried into the recreated activity.
                if (prefDarkModeOption != selectedOption.nightMode) {
                    activity?.let {
                        // The ShpDarkModeOption constant is looked up by the same name as the
                        // chosen DarkModeOption, so the two enums must share constant names or
                        // valueOf throws.
                        ShpThemeManager.updateThemeOption(it, ShpDarkModeOption.valueOf(selectedOption.name))
                        it.recreate()
                    }
                }
            }
        })
        singleChoiceDialogFragment.show(childFragmentManager, "DarkModePreferenceDialog")
    }

    /**
     * Uses the same index mapping as the dialog, so the title always shows the name of the stored
     * option.
     */
    private fun updateDarkModeOptionTitle() {
        val prefDarkModeOption = PreferenceUtils.getDarkModeOption()
        darkModePreference?.let {
            val titles = DarkModeOption.getDisplayedNameList(requireContext())
            it.title = titles[DarkModeOption.getItemIndex(prefDarkModeOption)]
        }
    }

    /**
     * Sets the title to the option's own display name resource.
     */
    private fun updateVideoAutoPlayOptionTitle() {
        val prefVideoAutoPlayOption = PreferenceUtils.getVideoAutoPlayOption()
        videoAutoPlayPreference?.let {
            it.setTitle(prefVideoAutoPlayOption.displayedNameResId)
        }
    }

    /**
     * Handles the preference events, such as the click on menu item.
     *
     * @param preference the preference which is clicked
     * @return true if the preference is handled, otherwise return false,
     *         for default implementation to process it.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        if (!isFragmentValid()) {
            return false
        }
        // Entries are matched by key rather than by field reference, so keyed entries that are not
        // kept in fields, such as the two clear entries, work here too.
        when (preference.key) {
            "search_history_clear" -> {
                showClearSearchHistoryDialog()
                return true
            }
            "recent_browsed_clear" -> {
                showClearRecentBrowsedDialog()
                return true
            }
            "image_search_action" -> {
                // The same entry installs or removes depending on whether a model is present,
                // matching the wording that refreshImageSearchSection set.
                if (MNCImageSearch.getModelSize() > 0) {
                    showClearImageSearchModuleDialog()
                } else {
                    SearchUtils.openImageSearch(requireActivity(), null)
                }
                return true
            }
            "pref_video_auto_play" -> {
                showVideoAutoPlayPreferenceDialog()
                return true
            }
            "pref_dark_mode" -> {
                showDarkModePreferenceDialog()
                return true
            }
            "privacy_dashboard_entry" -> {
                // The loading dialog is shown before the async request. Both callbacks in
                // showPrivacyDashBoard hide it again.
                showProgressDialog()
                showPrivacyDashBoard()
                return true
            }
            "privacy_do_not_sell_entry" -> {
                showProgressDialog()
                showPrivacyDoNotSell()
                return true
            }
            "pref_open_store_notification_settings" -> {
                // Intents come from PreferenceSettingsPageProvider. A missing target activity is
                // caught and logged inside startCrossPropertyActivity.
                startCrossPropertyActivity(
                    PreferenceSettingsPageProvider.getStorePreferenceSettingIntent(
                        requireContext()
                    )
                )
                return true
            }
            "pref_open_auction_notification_settings" -> {
                startCrossPropertyActivity(
                    PreferenceSettingsPageProvider.getAuctionPreferenceSettingIntent(
                        requireContext()
                    )
                )
                return true
            }
        }
        return false
    }

    /**
     * Builds a privacy session request with the active account, its user name and its brand when
     * each is present. The request goes to PrivacyManager, whose callback either opens the
     * returned URI in an external web client or shows a busy toast. A signed-out user gets a
     * request without any account data.
     */
    private fun showPrivacyDashBoard() {
        val callback = object : PrivacySession.Callback {
            override fun success(response: PrivacySession.Response) {
                hideLoadingDialog()
                AppLauncher.launchExternalWebClient(
                    this@ECShoppingPreferenceFragment,
                    response.uri.toString()
                )
            }

            // Hides the loading dialog on failure too, so it is dismissed on either outcome.
            override fun failure(exception: Exception) {
                hideLoadingDialog()
                ViewUtils.showFujiToast(string(R.string.shp_error_hint_system_is_busy), Toast.LENGTH_LONG)
            }
        }
        val builder = PrivacySession.Request
            .builder(requireContext())

        ShpAccountManager.getInstance().activeAccount?.let {
            builder.privacyAccount(it)
            // Pass the user name as the login hint.
            it.userName?.let { userName ->
                builder.loginHint(userName)
            }
            it.brand?.let { brandId ->
                builder.brand(brandId)
            }
        }
        builder.callback(callback)
        PrivacyManager.prepareDashboard(builder.build())
    }

    /**
     * Builds the request the same way as showPrivacyDashBoard but asks PrivacyManager for the
     * do-not-sell link instead of the dashboard.
     */
    private fun showPrivacyDoNotSell() {
        val callback = object : PrivacySession.Callback {
            override fun success(response: PrivacySession.Response) {
                hideLoadingDialog()
                AppLauncher.launchExternalWebClient(
                    this@ECShoppingPreferenceFragment,
                    response.uri.toString()
                )
            }

            override fun failure(exception: Exception) {
                hideLoadingDialog()
                ViewUtils.showFujiToast(string(R.string.shp_error_hint_system_is_busy), Toast.LENGTH_LONG)
            }
        }
        val builder = PrivacySession.Request
            .builder(requireContext())

        ShpAccountManager.getInstance().activeAccount?.let {
            builder.privacyAccount(it)
            // Pass the user name as the login hint.
            it.userName?.let { userName ->
                builder.loginHint(userName)
            }
            it.brand?.let { brandId ->
                builder.brand(brandId)
            }
        }
        builder.callback(callback)
        PrivacyManager.prepareDoNotSellLink(builder.build())
    }

    /**
     * Shown after a notification switch is turned off. Confirming unsubscribes the topic, while
     * cancelling turns the switch back on. The preference must be a SwitchPreferenceCompat, which
     * holds for all four notification switches that call this.
     */
    private fun showNotificationSettingDialog(
        preference: Preference,
        topic: NotificationTopic,
        @StringRes content: Int
    ) {
        val dialog =
            ECGeneralSimpleDialogFragment.newInstanceWithDoubleBtn(
                string(R.string.shp_setting_dialog_notification_header),
                string(content)
            )
        dialog.setSimpleDialogBtnClickListener(object :
            ECGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener {
            override fun onPositiveBtnClick(extras: Bundle?) {
                PushManager.unsubscribeTopic(topic)
            }

            // Setting isChecked directly does not go through onPreferenceChange, so no subscribe
            // call or tracking event fires when the switch is restored.
            override fun onNegativeBtnClick(extras: Bundle?) {
                (preference as SwitchPreferenceCompat).isChecked = true
            }

            override fun onNeutralBtnClick(extras: Bundle?) {
                SimpleDialogBtnClickDefaults.onNeutralBtnClickDefault(this, extras)
            }
        })
        dialog.show(childFragmentManager, "NotificationSettingDialog")
    }

    private fun showProgressDialog() {
        if (progressFragment == null) {
            progressFragment = LoadingDialogFragment()
        }
        // The loading dialog is shown only while it is not already visible, so repeated taps do
        // not stack dialogs. It is shown through the activity's fragment manager rather than this
        // fragment's child manager.
        if (progressFragment == null ||
            !progressFragment!!.isVisible
        ) {
            val supportFragmentManager = requireActivity().supportFragmentManager
            progressFragment?.show(supportFragmentManager, LoadingDialogFragment.TAG)
        }
    }

    /**
     * dismissAllowingStateLoss lets the callback dismiss the dialog even if it arrives after the
     * activity has saved its state.
     */
    private fun hideLoadingDialog() {
        if (progressFragment?.isVisible == true) {
            progressFragment?.dismissAllowingStateLoss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshing here rather than in onCreatePreferences picks up a model installed from the
        // image search screen opened by the install tap.
        refreshImageSearchSection()
    }

    /**
     * A missing target activity is only logged with its stack trace. The user sees no message and
     * the tap still counts as handled.
     */
    private fun startCrossPropertyActivity(intent: Intent) {
        try {
            requireActivity().startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            SplunkTracker.logEvent(
                "start_cross_property_activity",
                ECFlurryParams().put("stacktrace", Log.getStackTraceString(e))
            )
        }
    }
}
