/*
 * Shows the app's settings screen from an XML preference resource backed by the "app_settings"
 * shared preferences file, and reacts to taps and toggles on it. onCreatePreferences finds each
 * preference by key, keeps the ones needed later in fields, and registers the fragment itself as
 * the click or change listener. The two listener methods then route each event, by object identity
 * or by key, to confirmation dialogs, push topic subscription, single-choice pickers or other
 * activities. onResume re-reads outside state, namely the downloaded image-search model size and
 * whether system notifications are allowed, so those sections match changes made elsewhere. A
 * nested dialog shows device details after repeated taps on the version row, and newInstance
 * passes the flag that hides image search.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.app.Activity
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
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import com.quatador.mobile.privacy.PrivacyLink
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.notification.ShpNotificationTopic
import com.yahoo.mobile.client.android.ecshopping.notification.ShpPushManager
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ShpGeneralSimpleDialogFragment
import com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.repository.ShpRecentBrowsedRepository
import com.yahoo.mobile.client.android.ecshopping.ui.settings.viewmodel.ShpPreferenceViewModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpDarkModeOption
import com.yahoo.mobile.client.android.ecshopping.util.ShpNotificationCheckerUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpPhoneUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpSearchUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpThemeManager
import com.yahoo.mobile.client.android.ecshopping.video.ShpVideoAutoPlayOption
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.preference.PreferenceSettingsPageProvider
import com.yahoo.mobile.client.android.libs.ecmix.utils.getVersionPrefix
import com.yahoo.mobile.client.android.libs.ecmix.utils.getVersionName
import com.yahoo.mobile.client.android.libs.ecmix.utils.getVersionCode
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.imagesearch.MNCImageSearch
import com.yahoo.mobile.client.share.logging.Log
import io.embrace.android.embracesdk.Embrace
import kotlinx.coroutines.flow.launchIn

/**
 * The fragment is its own click and change listener for most rows, so the two override methods act
 * as the dispatch points for the whole screen.
 */
class ShpPreferenceFragment : PreferenceFragmentCompat(), Preference.OnPreferenceClickListener,
    Preference.OnPreferenceChangeListener {

    /**
     * Scoped to this fragment through viewModels(); only its tracker is used here, for the screen
     * view, the notification toggles and failed activity launches.
     */
    private val viewModel: ShpPreferenceViewModel by viewModels()

    // General
    private var videoAutoPlayPreference: Preference? = null
    /**
     * Category and preference looked up by key in initDarkModePreferenceOptions; the preference
     * title always shows the currently chosen option.
     */
    private var darkModeCategory: PreferenceCategory? = null
    private var darkModePreference: Preference? = null

    // Search
    private var enableSearchHistory: SwitchPreferenceCompat? = null

    // Notification
    private var notificationCategory: PreferenceCategory? = null
    /**
     * These switches are compared by identity in onPreferenceChange, so each must be the exact
     * instance returned by findPreference; one left null never matches, because the incoming
     * preference is never null.
     */
    private var enableAnnouncementNotification: SwitchPreferenceCompat? = null
    private var enableMarketingNotification: SwitchPreferenceCompat? = null
    private var enableOrderStatusNotification: SwitchPreferenceCompat? = null
    private var enableChatBroadcastNotification: SwitchPreferenceCompat? = null
    private var enableP13nNotification: SwitchPreferenceCompat? = null
    // Shown when the app's system notifications are disabled.
    private var systemNotificationCategory: PreferenceCategory? = null
    /**
     * Used as a button rather than a real setting: it is forced unchecked while notifications are
     * off, and its change is always rejected.
     */
    private var openSystemNotificationSettings: SwitchPreferenceCompat? = null

    // Advanced Search
    private var advancedSearchCategory: PreferenceCategory? = null
    /**
     * The action row title and summary, and the description summary, are set in
     * refreshImageSearchSection, not when the rows are looked up.
     */
    private var imageSearchAction: Preference? = null
    private var imageSearchDescription: Preference? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Writes the XML defaults into "app_settings" before inflation; the returned
        // SharedPreferences is not used here.
        getPreferences(requireContext())
        // Must be set before addPreferencesFromResource so that the inflated preferences read and
        // persist their values in "app_settings" rather than in the default shared preferences
        // file.
        preferenceManager.sharedPreferencesName = "app_settings"
        addPreferencesFromResource(R.xml.ecshopping_pref)

        // A missing bundle or a missing key both give false, so by default the image search
        // options stay visible.
        val isFromCrossProperty: Boolean = arguments?.getBoolean(
            "SHP_INTENT_IS_FROM_CROSS_PROPERTY", false
        ) ?: false

        // Version
        initVersionPreferenceOptions()

        // Search
        initSearchPreferenceOptions()

        // Recent Browsed
        initRecentBrowsedPreferenceOptions()

        // Advanced Search: Hide all image search options when opened from a cross property.
        initAdvanceSearchPreferenceOptions(isFromCrossProperty)

        // Video Playback
        initVideoPlaybackPreferenceOptions()

        // General
        initDarkModePreferenceOptions()

        // Notification
        initUserNotificationPreferenceOptions()

        // Privacy
        initPrivacyPreferenceOptions()

        // Track
        viewModel.tracker.logScreen()
    }

    /**
     * With readAgain false, PreferenceManager applies the XML defaults only the first time for
     * this file, and it never overwrites values the user has already changed.
     */
    private fun getPreferences(context: Context): SharedPreferences {
        PreferenceManager.setDefaultValues(
            context,
            "app_settings",
            Context.MODE_PRIVATE,
            R.xml.ecshopping_pref,
            false,
        )
        return context.getSharedPreferences(
            "app_settings",
            Context.MODE_PRIVATE,
        )
    }

    /**
     * Initial the category options for the advanced search options from preference xml file like image search.
     *
     * @param hideOptions true to hide the image search options, e.g. when opened from a cross property.
     */
    private fun initAdvanceSearchPreferenceOptions(hideOptions: Boolean) {
        // If any of these keys are absent from the XML, the field stays null and the safe calls
        // below do nothing.
        advancedSearchCategory = findPreference("advanced_search_action")
        imageSearchAction = findPreference("image_search_action")
        imageSearchDescription =
            findPreference("image_search_description")

        if (hideOptions) {
            advancedSearchCategory?.isVisible = false
            imageSearchAction?.isVisible = false
            imageSearchDescription?.isVisible = false
        } else {
            // Only attached when visible, so hidden rows can never reach the "image_search_action"
            // branch of onPreferenceClick.
            imageSearchAction?.onPreferenceClickListener = this
        }
    }

    /**
     * Initial the image search section based on download status.
     */
    private fun refreshImageSearchSection() {
        // Any positive size means a model file is installed; zero or less is treated as not
        // installed and offers the install action.
        val modelSizeInBytes = MNCImageSearch.getModelSize()
        if (modelSizeInBytes > 0) {
            // The size is divided by 1024 twice to show megabytes; for example 15,728,640 bytes
            // becomes 15.
            val sizeInfo: SpannableStringBuilder = SpannableStringBuilder(
                getString(
                    R.string.shp_setting_item_image_search,
                ) + getString(R.string.shp_setting_item_image_search_size, modelSizeInBytes / 1024 / 1024)
            )
            // The tint covers only the appended size text: with a 12-character base title and an
            // 8-character size text, the span runs from 12 to 20. INCLUSIVE_EXCLUSIVE extends the
            // span to text inserted at its start but not at its end.
            sizeInfo.setSpan(
                ForegroundColorSpan(
                    requireContext().getStyledAttrs().getColor(R.attr.shpTextTertiary),
                ),
                getString(R.string.shp_setting_item_image_search).length,
                getString(R.string.shp_setting_item_image_search).length +
                        getString(R.string.shp_setting_item_image_search_size, modelSizeInBytes / 1024 / 1024).length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
            )

            imageSearchAction?.title = sizeInfo
            imageSearchAction?.setSummary(R.string.shp_setting_item_image_search_remove)
            imageSearchDescription?.setSummary(R.string.shp_setting_item_image_search_description_enabled)
        } else {
            imageSearchAction?.setTitle(R.string.shp_setting_item_image_search)
            imageSearchAction?.setSummary(R.string.shp_setting_item_image_search_install)
            imageSearchDescription?.setSummary(R.string.shp_setting_item_image_search_description_disabled)
        }
    }

    /**
     * Initialize the category options for the display section based on its theme.
     */
    private fun initDarkModePreferenceOptions() {
        darkModeCategory = findPreference("dark_mode")
        darkModePreference = findPreference("pref_dark_mode")
        // Sets the title from the stored option before the listener is attached, so the row never
        // shows the XML title.
        updateDarkModeOptionTitle()
        darkModePreference?.onPreferenceClickListener = this
    }

    /**
     * Initialize the category options for the video playback section.
     */
    private fun initVideoPlaybackPreferenceOptions() {
        videoAutoPlayPreference = findPreference("pref_video_auto_play")
        updateVideoAutoPlayOptionTitle()
        videoAutoPlayPreference?.onPreferenceClickListener = this
    }

    /**
     * Initialize the category options for the version section.
     */
    private fun initVersionPreferenceOptions() {
        // Both rows are required: if either is missing, the method returns early and neither the
        // version summary nor the tap listener is set.
        val appVersion = findPreference<Preference>(
            "app_version",
        ) ?: return
        val embraceId = findPreference<Preference>(
            "embrace_id",
        ) ?: return

        if (ECSuperEnvironment.buildType.isRelease()) {
            // The summary is built as prefix, "-", version name, then the version code in
            // parentheses.
            appVersion.summary = getVersionPrefix() + "-" + getVersionName() + " (" + getVersionCode() + ")"
        } else {
            appVersion.summary = getVersionPrefix() + "-" + getVersionName() + " (" + getVersionCode() + ")" + " release"
        }
        // Each anonymous listener keeps its own counter, so the tap count lives only as long as
        // this preference instance.
        appVersion.onPreferenceClickListener =
            object : Preference.OnPreferenceClickListener {
                private var clickCount = 0
                private val threshold = 5
                override fun onPreferenceClick(preference: Preference): Boolean {
                    // Returning false for taps 1 to 4 leaves the tap unhandled; the 5th tap resets
                    // the count to 0 and opens the dialog, so taps 6 to 10 are needed to open it
                    // again.
                    if (++clickCount < threshold) {
                        return false
                    }
                    clickCount = 0
                    // Shown with the child fragment manager so that the dialog is tied to this
                    // fragment.
                    ECAdvancedVersionDialogFragment().show(childFragmentManager, "ECAdvancedVersionDialogFragment")
                    return true
                }
            }
        // Shows the Embrace SDK device identifier as the summary of the "embrace_id" row.
        embraceId.setSummary(Embrace.getInstance().getDeviceId())
    }

    /**
     * Initialize the category options for the notification section.
     */
    private fun initUserNotificationPreferenceOptions() {
        systemNotificationCategory = findPreference("system_notification")
        openSystemNotificationSettings = findPreference("system_notification_settings")
        // Unlike the topic switches, this one is handled in its own branch that always rejects the
        // change.
        openSystemNotificationSettings?.onPreferenceChangeListener = this

        notificationCategory = findPreference("notification")

        // Each topic switch is keyed by its topic's sharedPrefKey, so the stored on/off value sits
        // in "app_settings" under that key.
        enableAnnouncementNotification =
            findPreference(ShpNotificationTopic.BROADCAST.sharedPrefKey)
        enableAnnouncementNotification?.onPreferenceChangeListener = this

        enableMarketingNotification =
            findPreference(ShpNotificationTopic.MKT.sharedPrefKey)
        enableMarketingNotification?.onPreferenceChangeListener = this

        enableOrderStatusNotification =
            findPreference(ShpNotificationTopic.ORST.sharedPrefKey)
        enableOrderStatusNotification?.onPreferenceChangeListener = this

        enableP13nNotification =
            findPreference(ShpNotificationTopic.P13N.sharedPrefKey)
        enableP13nNotification?.onPreferenceChangeListener = this

        enableChatBroadcastNotification =
            findPreference(ShpNotificationTopic.CHAT_BROADCAST.sharedPrefKey)
        enableChatBroadcastNotification?.onPreferenceChangeListener = this

        // Open auction preference setting activity
        val openAuction = findPreference<Preference>(
            "pref_open_auction_notification_settings",
        )
        // Only shown when a member property is available
        if (ECSuperEnvironment.hasMemberProperty()) {
            // Visibility is only ever turned on here; when there is no member property, the row
            // keeps whatever visibility the XML gives it.
            openAuction?.setVisible(true)
            openAuction?.onPreferenceClickListener = this
        }
    }

    /**
     * Initialize the category options for the recent browsed section.
     */
    private fun initRecentBrowsedPreferenceOptions() {
        findPreference<Preference>(
            "recent_browsed_clear",
        )?.apply {
            // The qualified this is needed because inside apply the plain this refers to the
            // preference, not to the fragment.
            onPreferenceClickListener = this@ShpPreferenceFragment
        }
    }

    /**
     * Initialize the category options for the search section. Specifically, ask to clear the
     * search history when the enableSearchHistory preference is turned off.
     */
    private fun initSearchPreferenceOptions() {
        // Turning this switch off may open the clear-history prompt; see the enableSearchHistory
        // branch of onPreferenceChange.
        enableSearchHistory = findPreference("search_history_enable")
        enableSearchHistory?.onPreferenceChangeListener = this
        findPreference<Preference>(
            "search_history_clear",
        )?.apply {
            onPreferenceClickListener = this@ShpPreferenceFragment
        }
    }

    private fun initPrivacyPreferenceOptions() {
        findPreference<Preference>(
            "settings_privacy"
        )?.also { preference ->
            val context = preference.context
            // The title comes from the privacy library and is set from the preference's own
            // context.
            preference.title = PrivacyLink.getPrivacySettingsText(context)
            // Handled by its own lambda, so "settings_privacy" is not part of the key dispatch in
            // onPreferenceClick.
            preference.setOnPreferenceClickListener {
                showSettingsPrivacy()
                return@setOnPreferenceClickListener true
            }
        }
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        // When the fragment is detached or its activity is finishing, every change is rejected and
        // nothing is stored.
        if (!isFragmentValid()) {
            return false
        }

        // Branches compare against the stored fields by reference; a preference matching none of
        // them falls through to false and its new value is not stored.
        when (preference) {
            enableSearchHistory -> {
                // The switch always takes the new value; the dialog only offers to clear history
                // that already exists, and cancelling leaves it in place while history stays off.
                if (!(newValue as Boolean) && MonocleEnvironment.haveSearchHistory()) {
                    // If there are search history data, ask for confirmation.
                    showClearSearchHistoryDialog()
                }
                return true
            }
            enableAnnouncementNotification -> {
                newValue as Boolean
                // Turning a topic on subscribes at once, while turning it off only asks for
                // confirmation; the switch is already off, because true is returned, before the
                // user answers.
                if (newValue) {
                    ShpPushManager.subscribeTopic(ShpNotificationTopic.BROADCAST)
                } else {
                    showNotificationSettingDialog(
                        preference,
                        ShpNotificationTopic.BROADCAST,
                        R.string.shp_setting_dialog_notification_message_broadcast,
                    )
                }
                // Logged with the switch value even if the user later cancels the dialog and the
                // switch is set back on.
                viewModel.tracker.logToggleBroadcastNotification(newValue)
                return true
            }
            enableMarketingNotification -> {
                newValue as Boolean
                if (newValue) {
                    ShpPushManager.subscribeTopic(ShpNotificationTopic.MKT)
                } else {
                    showNotificationSettingDialog(
                        preference,
                        ShpNotificationTopic.MKT,
                        R.string.shp_setting_dialog_notification_message_mkt,
                    )
                }
                viewModel.tracker.logToggleMarketingNotification(newValue)
                return true
            }
            enableOrderStatusNotification -> {
                newValue as Boolean
                if (newValue) {
                    ShpPushManager.subscribeTopic(ShpNotificationTopic.ORST)
                } else {
                    showNotificationSettingDialog(
                        preference,
                        ShpNotificationTopic.ORST,
                        R.string.shp_setting_dialog_notification_message_orst,
                    )
                }
                viewModel.tracker.logToggleOrderStatusNotification(newValue)
                return true
            }
            enableP13nNotification -> {
                newValue as Boolean
                if (newValue) {
                    ShpPushManager.subscribeTopic(ShpNotificationTopic.P13N)
                } else {
                    showNotificationSettingDialog(
                        preference,
                        ShpNotificationTopic.P13N,
                        R.string.shp_setting_dialog_notification_message_p13n,
                    )
                }
                viewModel.tracker.logToggleP13nNotification(newValue)
                return true
            }
            enableChatBroadcastNotification -> {
                newValue as Boolean
                if (newValue) {
                    ShpPushManager.subscribeTopic(ShpNotificationTopic.CHAT_BROADCAST)
                } else {
                    showNotificationSettingDialog(
                        preference,
                        ShpNotificationTopic.CHAT_BROADCAST,
                        R.string.shp_setting_dialog_notification_message_chat_broadcast,
                    )
                }
                viewModel.tracker.logToggleChatBroadcastNotification(newValue)
                return true
            }
            openSystemNotificationSettings -> {
                // Falls through to return false, so the switch stays unchecked; the dialog is
                // shown on the activity's fragment manager rather than on the child one.
                val systemNotificationSettingsDialog = ShpNotificationCheckerUtils.createSystemNotificationSettingsDialog(
                    requireContext()
                )
                systemNotificationSettingsDialog
                    .show(
                        requireActivity().supportFragmentManager,
                        "SystemNotificationSettingsDialog",
                    )
            }
        }
        return false
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        if (!isFragmentValid()) {
            return false
        }
        // Dispatch is by key string, so these literals must match the keys in the XML resource.
        when (preference.key) {
            "recent_browsed_clear" -> {
                showClearRecentBrowsedDialog()
                return true
            }

            "search_history_clear" -> {
                showClearSearchHistoryDialog()
                return true
            }

            "image_search_action" -> {
                // The same size check as refreshImageSearchSection decides between removing an
                // installed model and starting image search to obtain one.
                if (MNCImageSearch.getModelSize() > 0) {
                    showClearImageSearchModuleDialog()
                } else {
                    ShpSearchUtils.openImageSearch(requireActivity(), null)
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

            "pref_open_auction_notification_settings" -> {
                // Launch failures are caught and logged inside startCrossPropertyActivity, so a
                // missing target activity does not crash the settings screen.
                startCrossPropertyActivity(
                    PreferenceSettingsPageProvider.getAuctionPreferenceSettingIntent(requireContext())
                )
                return true
            }
        }
        return false
    }

    /**
     * Refresh the image search and notification sections.
     */
    override fun onResume() {
        // Both refreshes run on every resume, because the model can be installed through image
        // search and notifications can be changed in system settings while this screen is in the
        // background.
        super.onResume()
        refreshImageSearchSection()
        refreshNotificationSection()
    }

    /**
     * Update the notification section based on whether the app's system notifications are enabled.
     */
    private fun refreshNotificationSection() {
        // The two categories are shown one at a time: the topic switches when system notifications
        // are allowed, and the prompt to open system settings when they are not.
        if (ShpNotificationCheckerUtils.areAppSystemNotificationsEnabled(requireContext())) {
            systemNotificationCategory?.isVisible = false
            notificationCategory?.isVisible = true
        } else {
            systemNotificationCategory?.isVisible = true
            notificationCategory?.isVisible = false
            // Keeps the prompt switch off, so any tap turns it on and reaches onPreferenceChange,
            // which opens the settings dialog.
            openSystemNotificationSettings?.isChecked = false
        }
    }

    /**
     * Returns whether the fragment is currently valid or not, which is determined by:
     *   a) the `Fragment` is currently added to its activity
     *   b) there is not a pending removal from the activity
     *   c) the `Fragment` is not detached
     *   d) there is an associated `Activity`
     *   e) the associated `Activity` is not in the process of finishing.
     *
     * @return Returns true if the `Fragment` is in a valid state, false otherwise.
     */
    private fun isFragmentValid(): Boolean {
        val activity: Activity? = activity
        return (
            isAdded && !isRemoving && !isDetached &&
                activity != null && !activity.isFinishing
            )
    }

    /**
     * To support dark mode preference UI.
     */
    private fun showDarkModePreferenceDialog() {
        // Captured before the picker opens, so the confirm handler can tell whether the choice
        // actually changed.
        val currentTheme = ShpPreferenceUtils.darkModeOption
        val singleChoiceDialogFragment: ShpSingleChoiceDialogFragment =
            ShpSingleChoiceDialogFragment.newInstance(
                ShpDarkModeOption.getDisplayedNameList(
                    requireContext(),
                ),
                ShpDarkModeOption.getItemIndex(currentTheme),
            )
        singleChoiceDialogFragment.setEventListener(object : ShpSingleChoiceDialogFragment.EventListener {
            override fun onConfirmButtonClick(selectedIndex: Int) {
                // The picker's index is mapped back through entries, so the displayed name list
                // must follow the same order as the enum entries.
                val option = ShpDarkModeOption.entries[selectedIndex]
                ShpPreferenceUtils.darkModeOption = option.nightMode
                updateDarkModeOptionTitle()
                singleChoiceDialogFragment.dismiss()
                // Recreating the activity applies the new theme; when the same option is confirmed
                // again, the value is stored but no recreate happens.
                if (currentTheme != option.nightMode) {
                    // Apply the theme change immediately
                    activity?.let {
                        ShpThemeManager.updateThemeOption(it, option)
                        it.recreate()
                    }
                }
            }
        })
        singleChoiceDialogFragment.show(
            childFragmentManager,
            "DarkModePreferenceDialog"
        )
    }

    /**
     * To support video auto play preference UI.
     */
    private fun showVideoAutoPlayPreferenceDialog() {
        val currentOption = ShpPreferenceUtils.videoAutoPlayOption
        val singleChoiceDialogFragment: ShpSingleChoiceDialogFragment =
            ShpSingleChoiceDialogFragment.newInstance(
                ShpVideoAutoPlayOption.getDisplayedNameList(
                    requireContext(),
                ),
                currentOption.ordinal,
            )
        singleChoiceDialogFragment.setEventListener(object : ShpSingleChoiceDialogFragment.EventListener {
            override fun onConfirmButtonClick(selectedIndex: Int) {
                // Stores the chosen option and updates the row title; this handler does not call
                // dismiss.
                ShpPreferenceUtils.videoAutoPlayOption =
                    ShpVideoAutoPlayOption.entries[selectedIndex]
                updateVideoAutoPlayOptionTitle()
            }
        })
        singleChoiceDialogFragment.show(
            childFragmentManager,
            "VideoAutoPlayPreferenceDialog"
        )
    }

    /**
     * Update the current dark mode preference title.
     */
    private fun updateDarkModeOptionTitle() {
        val currentOption = ShpPreferenceUtils.darkModeOption
        darkModePreference?.apply {
            val options = ShpDarkModeOption.getDisplayedNameList(requireContext())
            // Looks up the display name by the option's index, with the same ordering assumption
            // as the picker.
            title = options[ShpDarkModeOption.getItemIndex(currentOption)]
        }
    }

    /**
     * Update the current video auto play preference title.
     */
    private fun updateVideoAutoPlayOptionTitle() {
        val currentOption = ShpPreferenceUtils.videoAutoPlayOption
        videoAutoPlayPreference?.apply {
            // The title is the option's own display string resource, so no index lookup is needed
            // here.
            setTitle(currentOption.displayedNameResId)
        }
    }

    /**
     * The parameter named onPreferenceChange is the switch being turned off; the negative handler
     * casts it to SwitchPreferenceCompat, so only switches may be passed.
     */
    private fun showNotificationSettingDialog(
        onPreferenceChange: Preference,
        topic: ShpNotificationTopic,
        @StringRes content: Int,
    ) {
        val simpleGeneralTwoButtonDialog = ShpGeneralSimpleDialogFragment.newInstanceWithDoubleBtn(
            string(R.string.shp_setting_dialog_notification_header),
            string(content),
        )
        simpleGeneralTwoButtonDialog.setSimpleDialogBtnClickListener(
            object : ShpGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener {
                override fun onPositiveBtnClick(extras: Bundle?) {
                    // The topic is unsubscribed only after confirmation; the switch already shows
                    // off from the accepted change.
                    ShpPushManager.unsubscribeTopic(topic)
                }

                // Cancelling puts the switch back on without touching the subscription, which was
                // never removed.
                override fun onNegativeBtnClick(extras: Bundle?) {
                    (onPreferenceChange as SwitchPreferenceCompat).isChecked = true
                }
            }
        )
        simpleGeneralTwoButtonDialog.show(
            childFragmentManager,
            "NotificationSettingDialog"
        )
    }

    /**
     * Shows a dialog to confirm clearing of the search history.
     */
    private fun showClearSearchHistoryDialog() {
        val simpleGeneralTwoButtonDialog = ShpGeneralSimpleDialogFragment
            .newInstanceWithDoubleBtn(
                string(R.string.shp_setting_item_search_history_clear),
                string(R.string.shp_setting_dialog_search_history_clear_content),
            )
        simpleGeneralTwoButtonDialog.setSimpleDialogBtnClickListener(
            object : ShpGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener {
                override fun onPositiveBtnClick(extras: Bundle?) {
                    // Only the positive button is overridden; any other button leaves the history
                    // in place.
                    MonocleEnvironment.clearSearchHistory()
                }
            }
        )
        simpleGeneralTwoButtonDialog.show(
            childFragmentManager,
            "ClearSearchHistoryDialog"
        )
    }

    private fun showClearRecentBrowsedDialog() {
        val simpleGeneralTwoButtonDialog = ShpGeneralSimpleDialogFragment
            .newInstanceWithDoubleBtn(
                string(R.string.shp_setting_item_recent_browsed_clear),
                string(R.string.shp_setting_item_recent_browsed_clear_dialog_content),
            )
        simpleGeneralTwoButtonDialog.setSimpleDialogBtnClickListener(
            object : ShpGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener {
                override fun onPositiveBtnClick(extras: Bundle?) {
                    // The returned flow is collected in the view lifecycle scope, so the clearing
                    // work is cancelled if the fragment's view is destroyed first.
                    ShpRecentBrowsedRepository().clearHistory().launchIn(viewLifecycleOwner.lifecycleScope)
                }
            }
        )
        simpleGeneralTwoButtonDialog.show(
            childFragmentManager,
            "ClearRecentBrowsedDialog"
        )
    }

    /**
     * Shows a dialog to confirm clearing image search module.
     */
    private fun showClearImageSearchModuleDialog() {
        val simpleGeneralTwoButtonDialog = ShpGeneralSimpleDialogFragment
            .newInstanceWithDoubleBtn(
                string(R.string.shp_setting_dialog_image_search_clear_title),
                string(R.string.shp_setting_dialog_image_search_clear_description),
            )
        // Custom button labels replace the defaults only for this removal prompt.
        simpleGeneralTwoButtonDialog.setPositiveBtnStrResourceId(
            R.string.shp_setting_dialog_image_search_clear_confirm
        )
        simpleGeneralTwoButtonDialog.setNegativeButtonStrResourceId(
            R.string.shp_setting_dialog_image_search_clear_cancel
        )
        simpleGeneralTwoButtonDialog.setSimpleDialogBtnClickListener(
            object : ShpGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener {
                override fun onPositiveBtnClick(extras: Bundle?) {
                    // Delete the model file
                    MNCImageSearch.deleteModelFile()

                    // Update the UI
                    refreshImageSearchSection()
                }
            }
        )
        simpleGeneralTwoButtonDialog.show(
            childFragmentManager,
            "ClearImageSearchModuleDialog"
        )
    }

    private fun showSettingsPrivacy() {
        // Does nothing when the fragment has no activity; with no active account, the account,
        // login hint and brand are all passed as null.
        val activity = activity ?: return
        var activeAccount = ShpAccountManager.getInstance().getActiveAccount()
        PrivacyLink.PrivacySettingsViewBuilder()
            .privacyAccount(activeAccount)
            .loginHint(activeAccount?.getUserName())
            .brand(activeAccount?.getBrand())
            .show(activity)
    }

    private fun startCrossPropertyActivity(crossPropertyIntent: Intent) {
        // Only ActivityNotFoundException is caught; its stack trace is sent as a string through
        // the tracker instead of being rethrown.
        try {
            requireActivity().startActivity(crossPropertyIntent)
        } catch (ex: ActivityNotFoundException) {
            val crossPropertyIntentStrOnException = Log.getStackTraceString(ex)
            viewModel.tracker.logStartCrossPropertyActivityException(crossPropertyIntentStrOnException)
        }
    }

    /**
     * A nested named class rather than an anonymous one, so the fragment framework can recreate
     * the dialog after a configuration change. It lists manufacturer, model and affiliate, or
     * "standard build" when the affiliate is null or empty.
     */
    class ECAdvancedVersionDialogFragment : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val affiliate = ShpPhoneUtils.builtinType.affiliate
            val builtinTypeStr = if (affiliate.isNullOrEmpty()) "standard build" else affiliate
            val deviceInfo = arrayOf(Build.MANUFACTURER, Build.MODEL, builtinTypeStr)
            // The rows are display-only, since the item listener is null; OK closes the dialog.
            return AlertDialog.Builder(requireContext())
                .setTitle(R.string.shp_setting_item_version_title)
                .setItems(deviceInfo, null)
                .setPositiveButton(android.R.string.ok, null)
                .create()
        }
    }

    companion object {
        private const val TAG = "ShpPreferenceFragment"

        /**
         * The argument key must match the one read in onCreatePreferences; when true, the advanced
         * image search options are hidden.
         */
        fun newInstance(isFromCrossProperty: Boolean = false): ShpPreferenceFragment {
            val fragment = ShpPreferenceFragment()
            fragment.arguments = bundleOf(
                "SHP_INTENT_IS_FROM_CROSS_PROPERTY" to isFromCrossProperty,
            )
            return fragment
        }
    }
}
