/*
 * Shows a settings screen of notification switches and sends each toggle both to the local
 * notification manager and to a view model. The preferences are inflated from XML in
 * onCreatePreferences, looked up in onViewCreated, and wired to this fragment as listener. onStart
 * first fills the switches from ECNotificationManager and then observes the view model, whose
 * NotificationPreferences emissions overwrite them. onResume swaps between the switch category and
 * a permission row depending on whether the app's system notifications are on. A user toggle runs
 * through onPreferenceChange, and some toggles also change a topic subscription or a
 * shared-preference flag.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.TopicSubscriptionManager
import com.yahoo.mobile.client.android.ecauction.models.NotificationPreferences
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationGroup
import com.yahoo.mobile.client.android.ecauction.ui.AucNotificationPermissionPreference
import com.yahoo.mobile.client.android.ecauction.util.NotificationUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucNotificationSettingsFragmentViewModel
import com.yahoo.mobile.client.android.libs.ecmix.live.findLivePromotionController
import com.yahoo.mobile.client.android.libs.ecmix.preference.PreferenceSettingsPageProvider
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperPreferenceFragment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Acts as the change listener for every switch and as the click listener for the open-shopping
 * row, so each callback picks its branch by comparing the incoming preference with the fields
 * below.
 */
class AucNotificationSettingsFragment :
    ECSuperPreferenceFragment(),
    Preference.OnPreferenceChangeListener,
    Preference.OnPreferenceClickListener {

    /**
     * Shown only while the app's system notifications are enabled; notificationPermissionPref is
     * shown in exactly the opposite case, as set in onResume.
     */
    private var notificationCategory: PreferenceCategory? = null
    private var notificationPermissionPref: AucNotificationPermissionPreference? = null
    /**
     * Each preference field stays null until onViewCreated looks it up; a key absent from the XML
     * leaves it null, and every ?. use then skips it.
     */
    private var orderSwitchPref: SwitchPreference? = null
    private var ratingSwitchPref: SwitchPreference? = null
    /**
     * Unlike the other switches this one mirrors the email flag rather than push, and it stays
     * disabled until the first view-model value arrives.
     */
    private var ratingAutoRateSwitchPref: SwitchPreference? = null
    private var biddingSwitchPref: SwitchPreference? = null
    private var chatSwitchPref: SwitchPreference? = null
    private var likedHostSwitchPref: SwitchPreference? = null
    private var interestedLiveRoomSwitchPref: SwitchPreference? = null
    private var newFansSwitchPref: SwitchPreference? = null
    private var someoneLikesYourItemSwitchPref: SwitchPreference? = null
    private var socialPackageSwitchPref: SwitchPreference? = null
    private var likedListingSwitchPref: SwitchPreference? = null
    private var adExpireSwitchPref: SwitchPreference? = null
    private var promotionSwitchPref: SwitchPreference? = null
    private var cmsEventPushSwitchPref: SwitchPreference? = null
    private var openShoppingPref: Preference? = null
    /**
     * Has no NotificationGroup; its state is read from PreferenceUtils and applied to the
     * activity's live promotion controller.
     */
    private var liveInAppSwitchPref: SwitchPreference? = null

    /**
     * Scoped to the host activity, so it outlives this fragment's recreation and is shared with
     * other fragments in the same activity.
     */
    private val viewModel: AucNotificationSettingsFragmentViewModel by activityViewModels()

    /**
     * Writes the boolean under a fixed key in the default SharedPreferences; apply() stores it
     * asynchronously. The promotion switch is the only caller in this class.
     */
    private fun notifyDependencyChanged(pref: Preference, value: Boolean) {
        // This local shadows the parameter, so the Preference argument is used only to obtain a
        // Context.
        val pref = PreferenceManager.getDefaultSharedPreferences(pref.context)
        val editor = pref.edit()

        editor.putBoolean("pref_notification_cms_topicid", value)
        editor.apply()
    }

    /**
     * Updates the local toggle by the group's value, then the remote preference by its server
     * field name. Example: turning chat on calls setNotificationEnabled(CHAT.value, true) and then
     * updatePushNotificationPreference("chat", true).
     */
    private fun updatePushNotification(group: NotificationGroup, id: String, value: Boolean) {
        ECNotificationManager.setNotificationEnabled(group.value, value)
        viewModel.updatePushNotificationPreference(id, value)
    }

    /**
     * Kept as a field so every onStart registers the same instance; LiveData ignores a repeat
     * observe of one observer with the same owner, so observers don't stack.
     */
    private val notificationPreferencesObserver = Observer<NotificationPreferences> { notificationSwitches ->
        updateNotificationSwitchesLayout(notificationSwitches)
    }

    /**
     * Each category present in the response overwrites its switch, while a null category leaves
     * the value set in onStart. Example: order = {push = null} unchecks the order switch, but
     * order = null leaves it alone. Setting isChecked in code does not invoke the change listener,
     * so these updates are not sent back to the view model.
     */
    private fun updateNotificationSwitchesLayout(notificationSwitches: NotificationPreferences) {
        notificationSwitches.order?.let {
            orderSwitchPref?.isChecked = it.push ?: false
        }
        notificationSwitches.rating?.let {
            ratingSwitchPref?.isChecked = it.push ?: false
        }
        notificationSwitches.bidding?.let {
            biddingSwitchPref?.isChecked = it.push ?: false
        }
        notificationSwitches.chat?.let {
            chatSwitchPref?.isChecked = it.push ?: false
        }
        notificationSwitches.favoriteHostLive?.let {
            likedHostSwitchPref?.isChecked = it.push ?: false
        }
        notificationSwitches.relatedListingLive?.let {
            interestedLiveRoomSwitchPref?.isChecked = it.push ?: false
        }
        notificationSwitches.favorDecrease?.let {
            likedListingSwitchPref?.isChecked = it.push ?: false
        }
        notificationSwitches.adExpire?.let {
            adExpireSwitchPref?.isChecked = it.push ?: false
        }
        notificationSwitches.promotion?.let {
            promotionSwitchPref?.isChecked = it.push ?: false
        }
        notificationSwitches.cmsEventPush?.let {
            cmsEventPushSwitchPref?.isChecked = it.push ?: false
        }
        notificationSwitches.newFans?.let {
            newFansSwitchPref?.isChecked = it.push ?: false
        }
        notificationSwitches.someoneLikesYourItem?.let {
            someoneLikesYourItemSwitchPref?.isChecked = it.push ?: false
        }
        notificationSwitches.socialPackage?.let {
            socialPackageSwitchPref?.isChecked = it.push ?: false
        }
        // Reads the email flag and re-enables the switch that onViewCreated disabled, so the user
        // can only change it once a server value is known.
        notificationSwitches.ratingAutoRate?.let {
            ratingAutoRateSwitchPref?.apply {
                isEnabled = true
                isChecked = it.email ?: false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host activity's title is replaced each time this fragment is created.
        requireActivity().title = string(R.string.auc_settings_item_notification)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The preferences must exist before onViewCreated, because that is where findPreference
        // resolves them.
        addPreferencesFromResource(R.xml.auc_settings_notification_preferences)
    }

    /**
     * Values that are not Boolean are ignored. A null field never matches, since the incoming
     * preference is non-null.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        if (newValue is Boolean) {
            when (preference) {
                orderSwitchPref -> {
                    updatePushNotification(NotificationGroup.ORDER, "order", newValue)
                }
                ratingSwitchPref -> {
                    updatePushNotification(NotificationGroup.RATING, "rating", newValue)
                }
                // Auto-rate has no local notification group; only the mail preference is sent.
                ratingAutoRateSwitchPref -> {
                    viewModel.updateMailNotificationPreference("ratingAutoRate", newValue)
                }
                biddingSwitchPref -> {
                    updatePushNotification(NotificationGroup.BIDDING, "bidding", newValue)
                }
                likedHostSwitchPref -> {
                    updatePushNotification(NotificationGroup.LIKED_HOST, "favoriteHostLive", newValue)
                }
                newFansSwitchPref -> {
                    updatePushNotification(NotificationGroup.NEW_FANS, "newFans", newValue)
                }
                someoneLikesYourItemSwitchPref -> {
                    updatePushNotification(NotificationGroup.SOMEONE_LIKES_YOUR_ITEM, "someoneLikesYourItem", newValue)
                }
                socialPackageSwitchPref -> {
                    updatePushNotification(NotificationGroup.SOCIAL_PACKAGE, "socialPackage", newValue)
                }
                likedListingSwitchPref -> {
                    updatePushNotification(NotificationGroup.LIKED_LISTING, "favorDecrease", newValue)
                }
                adExpireSwitchPref -> {
                    updatePushNotification(NotificationGroup.AD_EXPIRE, "adExpire", newValue)
                }
                chatSwitchPref -> {
                    updatePushNotification(NotificationGroup.CHAT, "chat", newValue)
                    // Chat also changes its topic subscription after the local and remote updates.
                    TopicSubscriptionManager.onChatSubscriptionPreferenceChanged(newValue)
                }
                interestedLiveRoomSwitchPref -> {
                    updatePushNotification(NotificationGroup.INTERESTED_LIVE_ROOM, "relatedListingLive", newValue)
                    // The interested-live-room switch maps to the server field
                    // "relatedListingLive" and to the CRM live topic.
                    TopicSubscriptionManager.onCrmLiveSubscriptionPreferenceChanged(newValue)
                }
                promotionSwitchPref -> {
                    updatePushNotification(NotificationGroup.PROMOTION, "promotion", newValue)
                    // Promotion additionally stores the shared-preference flag before its topic
                    // subscription changes.
                    notifyDependencyChanged(preference, newValue)
                    TopicSubscriptionManager.onPromotionSubscriptionPreferenceChanged(newValue)
                }
                cmsEventPushSwitchPref -> {
                    updatePushNotification(NotificationGroup.CMS_EVENT_PUSH, "cmsEventPush", newValue)
                    TopicSubscriptionManager.onCmsEventPushSubscriptionPreferenceChanged(newValue)
                }
                liveInAppSwitchPref -> {
                    // When the activity is gone or provides no controller, nothing is applied.
                    activity?.findLivePromotionController()?.isEnabled = newValue
                }
            }
        }

        // Always accepting lets the switch keep its new state, whatever happens to the remote
        // update started above.
        return true
    }

    /**
     * Only the open-shopping row is handled; returning false for any other preference leaves it to
     * default handling.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (preference) {
            openShoppingPref -> {
                requireActivity().startActivity(
                    PreferenceSettingsPageProvider.getShoppingPreferenceSettingIntent(requireContext())
                )
                return true
            }
        }
        return false
    }

    /**
     * Checked on every resume, so returning from system settings updates visibility. Example:
     * notifications disabled hides the category and shows the permission row.
     */
    override fun onResume() {
        super.onResume()
        val isAppSystemNotificationsEnabled = NotificationUtils.areAppSystemNotificationsEnabled(requireContext())
        notificationCategory?.isVisible = isAppSystemNotificationsEnabled
        notificationPermissionPref?.isVisible = !isAppSystemNotificationsEnabled
    }

    override fun onStart() {
        super.onStart()

        // update the switches with present value
        orderSwitchPref?.isChecked = ECNotificationManager.isNotificationEnabled(NotificationGroup.ORDER.value)
        // These local values are applied first; any later emission from the view model overrides
        // them through updateNotificationSwitchesLayout.
        ratingSwitchPref?.isChecked = ECNotificationManager.isNotificationEnabled(NotificationGroup.RATING.value)
        biddingSwitchPref?.isChecked = ECNotificationManager.isNotificationEnabled(NotificationGroup.BIDDING.value)
        chatSwitchPref?.isChecked = ECNotificationManager.isNotificationEnabled(NotificationGroup.CHAT.value)
        likedHostSwitchPref?.isChecked = ECNotificationManager.isNotificationEnabled(NotificationGroup.LIKED_HOST.value)
        interestedLiveRoomSwitchPref?.isChecked = ECNotificationManager.isNotificationEnabled(NotificationGroup.INTERESTED_LIVE_ROOM.value)
        newFansSwitchPref?.isChecked = ECNotificationManager.isNotificationEnabled(NotificationGroup.NEW_FANS.value)
        someoneLikesYourItemSwitchPref?.isChecked = ECNotificationManager.isNotificationEnabled(NotificationGroup.SOMEONE_LIKES_YOUR_ITEM.value)
        socialPackageSwitchPref?.isChecked = ECNotificationManager.isNotificationEnabled(NotificationGroup.SOCIAL_PACKAGE.value)
        likedListingSwitchPref?.isChecked = ECNotificationManager.isNotificationEnabled(NotificationGroup.LIKED_LISTING.value)
        adExpireSwitchPref?.isChecked = ECNotificationManager.isNotificationEnabled(NotificationGroup.AD_EXPIRE.value)
        promotionSwitchPref?.isChecked = ECNotificationManager.isNotificationEnabled(NotificationGroup.PROMOTION.value)
        cmsEventPushSwitchPref?.isChecked = ECNotificationManager.isNotificationEnabled(NotificationGroup.CMS_EVENT_PUSH.value)
        // The live in-app switch is filled from PreferenceUtils instead of ECNotificationManager.
        liveInAppSwitchPref?.isChecked = PreferenceUtils.isEnableLiveInAppPromo()

        // Registered after the local seeding, so server values take precedence once delivered; it
        // is tied to the view's lifecycle and stops when the view is destroyed.
        viewModel.userNotificationPreferences.observe(viewLifecycleOwner, notificationPreferencesObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets a white background and removes the list dividers by making them transparent.
        view.setBackgroundColor(color(R.color.auc_white))
        // Remove the divider
        setDivider(ColorDrawable(Color.TRANSPARENT))
        // Zero height keeps the transparent divider from taking up space between rows.
        setDividerHeight(0)

        listView.run {
            // Only the top padding is replaced; the other three sides keep their current values.
            val topPadding = pixelOffset(R.dimen.common_space_8)
            setPadding(paddingLeft, topPadding, paddingRight, paddingBottom)
        }

        notificationCategory = findPreference(preferenceKeyNotificationCategory)
        // Its action button shows the system notification settings dialog in the child fragment
        // manager under a fixed tag.
        notificationPermissionPref = (findPreference(preferenceKeyNotificationPermission) as AucNotificationPermissionPreference?)?.apply {
            onActionClickListener = {
                NotificationUtils.createSystemNotificationSettingsDialog(requireContext()).show(

                    childFragmentManager,
                    "SystemNotificationSettingsDialog"
                )
            }
        }
        orderSwitchPref = (findPreference(preferenceKeyNotificationOrder) as SwitchPreference?)?.apply {
            onPreferenceChangeListener = this@AucNotificationSettingsFragment
        }
        ratingSwitchPref = (findPreference(preferenceKeyNotificationRating) as SwitchPreference?)?.apply {
            onPreferenceChangeListener = this@AucNotificationSettingsFragment
        }
        // The switch starts disabled and becomes usable only when updateNotificationSwitchesLayout
        // receives a ratingAutoRate entry.
        ratingAutoRateSwitchPref = (findPreference(preferenceKeyNotificationRatingAutoRate) as SwitchPreference?)?.apply {
            onPreferenceChangeListener = this@AucNotificationSettingsFragment
            isEnabled = false
        }
        biddingSwitchPref = (findPreference(preferenceKeyNotificationBidding) as SwitchPreference?)?.apply {
            onPreferenceChangeListener = this@AucNotificationSettingsFragment
        }
        chatSwitchPref = (findPreference(preferenceKeyNotificationChat) as SwitchPreference?)?.apply {
            onPreferenceChangeListener = this@AucNotificationSettingsFragment
        }
        likedHostSwitchPref = (findPreference(preferenceKeyNotificationLikedHost) as SwitchPreference?)?.apply {
            onPreferenceChangeListener = this@AucNotificationSettingsFragment
        }
        interestedLiveRoomSwitchPref = (findPreference(preferenceKeyNotificationInterestedLiveRoom) as SwitchPreference?)?.apply {
            onPreferenceChangeListener = this@AucNotificationSettingsFragment
        }
        newFansSwitchPref = (findPreference(preferenceKeyNotificationNewFans) as SwitchPreference?)?.apply {
            onPreferenceChangeListener = this@AucNotificationSettingsFragment
        }
        someoneLikesYourItemSwitchPref = (findPreference(preferenceKeyNotificationSomeoneLikesYourItem) as SwitchPreference?)?.apply {
            onPreferenceChangeListener = this@AucNotificationSettingsFragment
        }
        socialPackageSwitchPref = (findPreference(preferenceKeyNotificationSocialPackage) as SwitchPreference?)?.apply {
            onPreferenceChangeListener = this@AucNotificationSettingsFragment
        }
        likedListingSwitchPref = (findPreference(preferenceKeyNotificationLikedListing) as SwitchPreference?)?.apply {
            onPreferenceChangeListener = this@AucNotificationSettingsFragment
        }
        adExpireSwitchPref = (findPreference(preferenceKeyNotificationAdExpire) as SwitchPreference?)?.apply {
            onPreferenceChangeListener = this@AucNotificationSettingsFragment
        }
        promotionSwitchPref = (findPreference(preferenceKeyNotificationPromotion) as SwitchPreference?)?.apply {
            onPreferenceChangeListener = this@AucNotificationSettingsFragment
        }
        cmsEventPushSwitchPref = (findPreference(preferenceKeyNotificationCmsEventPush) as SwitchPreference?)?.apply {
            onPreferenceChangeListener = this@AucNotificationSettingsFragment
        }
        // This key is a string literal, whereas the others come from resources; it must match the
        // key in the XML.
        liveInAppSwitchPref = (findPreference("ECAUCTION_PREF_NOTIFICATION_IN_APP_LIVE_PROMO") as SwitchPreference?)?.apply {
            onPreferenceChangeListener = this@AucNotificationSettingsFragment
        }
        // A plain row that opens the shopping preference settings on click, handled by
        // onPreferenceClick.
        openShoppingPref = (findPreference(preferenceKeyNotificationOpenShopping) as Preference?)?.apply {
            onPreferenceClickListener = this@AucNotificationSettingsFragment
        }
    }

    /**
     * The keys are resolved through string() once, when the companion is initialised, and must
     * match the keys declared in the preferences XML.
     */
    companion object {
        private val preferenceKeyNotificationCategory = string(R.string.auc_pref_key_notification_category)
        private val preferenceKeyNotificationPermission = string(R.string.auc_pref_key_notification_permission)
        private val preferenceKeyNotificationOrder = string(R.string.auc_pref_key_notification_order)
        private val preferenceKeyNotificationRating = string(R.string.auc_pref_key_notification_rating)
        private val preferenceKeyNotificationRatingAutoRate = string(R.string.auc_pref_key_notification_rating_auto_rate)
        private val preferenceKeyNotificationBidding = string(R.string.auc_pref_key_notification_bidding)
        /**
         * The only key here that is not private.
         */
        val preferenceKeyNotificationChat = string(R.string.auc_pref_key_notification_chat)
        private val preferenceKeyNotificationLikedHost = string(R.string.auc_pref_key_notification_liked_host)
        private val preferenceKeyNotificationInterestedLiveRoom = string(R.string.auc_pref_key_notification_interested_live_room)
        private val preferenceKeyNotificationNewFans = string(R.string.auc_pref_key_notification_new_fans)
        private val preferenceKeyNotificationSomeoneLikesYourItem = string(R.string.auc_pref_key_notification_someone_likes_your_item)
        private val preferenceKeyNotificationSocialPackage = string(R.string.auc_pref_key_notification_social_package)
        private val preferenceKeyNotificationLikedListing = string(R.string.auc_pref_key_notification_liked_listing)
        private val preferenceKeyNotificationAdExpire = string(R.string.auc_pref_key_notification_ad_expire)
        private val preferenceKeyNotificationPromotion = string(R.string.auc_pref_key_notification_promotion)
        private val preferenceKeyNotificationCmsEventPush = string(R.string.auc_pref_key_notification_cms_event_push)
        private val preferenceKeyNotificationOpenShopping = string(R.string.auc_pref_key_notification_open_shopping)

        /**
         * Takes no arguments, so the fragment carries no Bundle state.
         */
        fun newInstance(): AucNotificationSettingsFragment = AucNotificationSettingsFragment()
    }
}
