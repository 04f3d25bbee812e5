/*
 * Shows a screen of push-notification switches inflated from an XML preference resource and keeps
 * them in step with two sources: local per-group flags in ECNotificationManager and server-side
 * preferences held by an activity-scoped view model. onViewCreated looks up each switch by key,
 * registers the fragment as its change listener and hides or removes switches gated by feature
 * flags. onStart first sets every switch from the local flags, then observes the view model, whose
 * values overwrite the switches they cover. A user toggle flows through onPreferenceChange, which
 * updates the local flag, sends the server field name and value to the view model and, for some
 * groups, updates topic subscriptions. The switch fields are null until onViewCreated runs, and
 * every later write is null-safe, so a missing key just leaves that switch unmanaged.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.LivePromoManager
import com.yahoo.mobile.client.android.ecauction.datamanager.TopicSubscriptionManager
import com.yahoo.mobile.client.android.ecauction.models.NotificationPreferences
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationGroup
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.NotificationSettingsFragmentViewModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Acts as the single change listener for every switch and tells them apart by reference in
 * onPreferenceChange.
 */
class NotificationSettingsFragment : PreferenceFragmentCompat(),
    Preference.OnPreferenceChangeListener {

    /**
     * Each switch field is filled in onViewCreated by key lookup and stays null if the XML has no
     * preference with that key, in which case all reads and writes of it are skipped.
     */
    private var listingQaSwitchPref: SwitchPreference? = null

    private var orderSwitchPref: SwitchPreference? = null

    private var ratingSwitchPref: SwitchPreference? = null

    private var biddingSwitchPref: SwitchPreference? = null

    private var chatSwitchPref: SwitchPreference? = null

    private var likedHostSwitchPref: SwitchPreference? = null

    private var interestedLiveRoomSwitchPref: SwitchPreference? = null

    private var newFansSwitchPref: SwitchPreference? = null

    private var someoneLikesYourItemSwitchPref: SwitchPreference? = null

    private var socialPackageSwitchPref: SwitchPreference? = null

    private var likedListingSwitchPref: SwitchPreference? = null

    private var browsedListingSwitchPref: SwitchPreference? = null

    private var adExpireSwitchPref: SwitchPreference? = null

    private var promotionSwitchPref: SwitchPreference? = null

    private var cmsEventPushSwitchPref: SwitchPreference? = null

    /**
     * Unlike the other switches, this one is backed by PreferenceUtils and LivePromoManager rather
     * than ECNotificationManager, and it has no server-side counterpart in the view model.
     */
    private var liveInAppSwitchPref: SwitchPreference? = null

    /**
     * Scoped to the hosting activity, so the same instance and its loaded preferences outlive this
     * fragment's view and are shared with other fragments of that activity.
     */
    private val viewModel: NotificationSettingsFragmentViewModel by activityViewModels()

    companion object {

        // Keys are resolved once, when the companion object is first used, and must equal the keys
        // in the preference XML or findPreference returns null; only the chat key is public.
        val preferenceKeyNotificationChat = string(R.string.auc_pref_key_notification_chat)
        private val preferenceKeyNotificationListingQa =
            string(R.string.auc_pref_key_notification_listing_qa)
        private val preferenceKeyNotificationOrder =
            string(R.string.auc_pref_key_notification_order)
        private val preferenceKeyNotificationRating =
            string(R.string.auc_pref_key_notification_rating)
        private val preferenceKeyNotificationBidding =
            string(R.string.auc_pref_key_notification_bidding)
        private val preferenceKeyNotificationLikedHost =
            string(R.string.auc_pref_key_notification_liked_host)
        private val preferenceKeyNotificationInterestedLiveRoom =
            string(R.string.auc_pref_key_notification_interested_live_room)
        private val preferenceKeyNotificationNewFans =
            string(R.string.auc_pref_key_notification_new_fans)
        private val preferenceKeyNotificationSomeoneLikesYourItem =
            string(R.string.auc_pref_key_notification_someone_likes_your_item)
        private val preferenceKeyNotificationSocialPackage =
            string(R.string.auc_pref_key_notification_social_package)
        private val preferenceKeyNotificationLikedListing =
            string(R.string.auc_pref_key_notification_liked_listing)
        private val preferenceKeyNotificationBrowsedListing =
            string(R.string.auc_pref_key_notification_browsed_listing)
        private val preferenceKeyNotificationAdExpire =
            string(R.string.auc_pref_key_notification_ad_expire)
        private val preferenceKeyNotificationPromotion =
            string(R.string.auc_pref_key_notification_promotion)
        private val preferenceKeyNotificationCmsEventPush =
            string(R.string.auc_pref_key_notification_cms_event_push)

        // Takes no arguments, so the fragment needs no Bundle to restore its state.
        @JvmStatic
        fun newInstance(): NotificationSettingsFragment {
            return NotificationSettingsFragment()
        }

        private const val TAG = "NotificationSettingsFragment"
    }

    /**
     * Held in a field so the same observer instance is passed to observe on every onStart;
     * LiveData ignores a repeat registration of one observer with the same owner, so returning to
     * the screen does not stack observers.
     */
    private val notificationPreferencesObserver =
        object : Observer<NotificationPreferences> {
            override fun onChanged(preferences: NotificationPreferences) {
                updateNotificationSwitchesLayout(preferences)
            }
        }

    /**
     * Server values only overwrite switches whose group object is present: an absent group keeps
     * the value set in onStart, while a present group with a null push flag turns the switch off.
     * For example, order = {push = null} unchecks the order switch, but order = null leaves it as
     * is. Setting isChecked in code does not invoke onPreferenceChange, so this never writes back
     * to ECNotificationManager or the view model. The live in-app switch is not touched here.
     */
    private fun updateNotificationSwitchesLayout(preferences: NotificationPreferences) {
        preferences.listingQna?.let {
            listingQaSwitchPref?.isChecked = it.push ?: false
        }
        preferences.order?.let {
            orderSwitchPref?.isChecked = it.push ?: false
        }
        preferences.rating?.let {
            ratingSwitchPref?.isChecked = it.push ?: false
        }
        preferences.bidding?.let {
            biddingSwitchPref?.isChecked = it.push ?: false
        }
        preferences.chat?.let {
            chatSwitchPref?.isChecked = it.push ?: false
        }
        preferences.favoriteHostLive?.let {
            likedHostSwitchPref?.isChecked = it.push ?: false
        }
        preferences.relatedListingLive?.let {
            interestedLiveRoomSwitchPref?.isChecked = it.push ?: false
        }
        preferences.favorDecrease?.let {
            likedListingSwitchPref?.isChecked = it.push ?: false
        }
        preferences.relatedListingPriceCut?.let {
            browsedListingSwitchPref?.isChecked = it.push ?: false
        }
        preferences.adExpire?.let {
            adExpireSwitchPref?.isChecked = it.push ?: false
        }
        preferences.promotion?.let {
            promotionSwitchPref?.isChecked = it.push ?: false
        }
        preferences.cmsEventPush?.let {
            cmsEventPushSwitchPref?.isChecked = it.push ?: false
        }
        preferences.newFans?.let {
            newFansSwitchPref?.isChecked = it.push ?: false
        }
        preferences.someoneLikesYourItem?.let {
            someoneLikesYourItemSwitchPref?.isChecked = it.push ?: false
        }
        preferences.socialPackage?.let {
            socialPackageSwitchPref?.isChecked = it.push ?: false
        }
    }

    /**
     * Sets the activity title for this screen; requireActivity throws if the fragment is not
     * attached, which cannot happen during onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = requireActivity()
        activity.title = string(R.string.auc_settings_item_notification)
    }

    /**
     * rootKey is ignored, so the whole XML hierarchy is always shown as the root screen.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.auc_settings_notification_preferences)
    }

    /**
     * A newValue that is not a Boolean is ignored, but true is still returned. Each branch first
     * sets the local flag for its NotificationGroup, then calls the view model with a field name
     * that matches the NotificationPreferences property used in updateNotificationSwitchesLayout.
     * For example, turning off the liked-listing switch calls
     * setNotificationEnabled(LIKED_LISTING.value, false) and updatePreference("favorDecrease",
     * false). A preference that matches no field falls through the when with no effect.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        val isOn = newValue as? Boolean
        isOn?.let {
            when (preference) {
                listingQaSwitchPref -> {
                    ECNotificationManager
                        .setNotificationEnabled(NotificationGroup.LISTING_QA.value, it)
                    viewModel.updatePreference("listingQna", it)
                }

                orderSwitchPref -> {
                    ECNotificationManager
                        .setNotificationEnabled(NotificationGroup.ORDER.value, it)
                    viewModel.updatePreference("order", it)
                }

                ratingSwitchPref -> {
                    ECNotificationManager
                        .setNotificationEnabled(NotificationGroup.RATING.value, it)
                    viewModel.updatePreference("rating", it)
                }

                biddingSwitchPref -> {
                    ECNotificationManager
                        .setNotificationEnabled(NotificationGroup.BIDDING.value, it)
                    viewModel.updatePreference("bidding", it)
                }

                likedHostSwitchPref -> {
                    ECNotificationManager
                        .setNotificationEnabled(NotificationGroup.LIKED_HOST.value, it)
                    viewModel.updatePreference("favoriteHostLive", it)
                }

                newFansSwitchPref -> {
                    ECNotificationManager
                        .setNotificationEnabled(NotificationGroup.NEW_FANS.value, it)
                    viewModel.updatePreference("newFans", it)
                }

                someoneLikesYourItemSwitchPref -> {
                    ECNotificationManager
                        .setNotificationEnabled(NotificationGroup.SOMEONE_LIKES_YOUR_ITEM.value, it)
                    viewModel.updatePreference("someoneLikesYourItem", it)
                }

                socialPackageSwitchPref -> {
                    ECNotificationManager
                        .setNotificationEnabled(NotificationGroup.SOCIAL_PACKAGE.value, it)
                    viewModel.updatePreference("socialPackage", it)
                }

                likedListingSwitchPref -> {
                    ECNotificationManager
                        .setNotificationEnabled(NotificationGroup.LIKED_LISTING.value, it)
                    viewModel.updatePreference("favorDecrease", it)
                }

                adExpireSwitchPref -> {
                    ECNotificationManager
                        .setNotificationEnabled(NotificationGroup.AD_EXPIRE.value, it)
                    viewModel.updatePreference("adExpire", it)
                }

                // Chat, interested live room, browsed listing, promotion and CMS event push also
                // forward the new state to TopicSubscriptionManager after the local and view-model
                // updates.
                chatSwitchPref -> {
                    ECNotificationManager
                        .setNotificationEnabled(NotificationGroup.CHAT.value, it)
                    viewModel.updatePreference("chat", it)
                    TopicSubscriptionManager.onChatSubscriptionPreferenceChanged(it)
                }

                interestedLiveRoomSwitchPref -> {
                    ECNotificationManager
                        .setNotificationEnabled(NotificationGroup.INTERESTED_LIVE_ROOM.value, it)
                    viewModel.updatePreference("relatedListingLive", it)
                    TopicSubscriptionManager.onCrmLiveSubscriptionPreferenceChanged(it)
                }

                // The switch name, group name, server field and subscription method all differ
                // here: BROWSED_LISTING maps to "relatedListingPriceCut" and to the CRM BH
                // subscription.
                browsedListingSwitchPref -> {
                    ECNotificationManager
                        .setNotificationEnabled(NotificationGroup.BROWSED_LISTING.value, it)
                    viewModel.updatePreference("relatedListingPriceCut", it)
                    TopicSubscriptionManager.onCrmBhSubscriptionPreferenceChanged(it)
                }

                // Besides the common steps, promotion mirrors its state into the default
                // SharedPreferences under a fixed key before the subscription call. apply writes
                // to memory at once and to disk in the background, so any reader of that key sees
                // the new value when the subscription call runs.
                promotionSwitchPref -> {
                    ECNotificationManager
                        .setNotificationEnabled(NotificationGroup.PROMOTION.value, it)
                    viewModel.updatePreference("promotion", it)
                    val prefs = PreferenceManager.getDefaultSharedPreferences(preference.context)
                    val editor: SharedPreferences.Editor = prefs.edit()
                    editor.putBoolean("pref_notification_cms_topicid", it)
                    editor.apply()
                    TopicSubscriptionManager.onPromotionSubscriptionPreferenceChanged(it)
                }

                cmsEventPushSwitchPref -> {
                    ECNotificationManager
                        .setNotificationEnabled(NotificationGroup.CMS_EVENT_PUSH.value, it)
                    viewModel.updatePreference("cmsEventPush", it)
                    TopicSubscriptionManager.onCmsEventPushSubscriptionPreferenceChanged(it)
                }

                // Only toggles LivePromoManager in memory; there is no NotificationGroup or server
                // field for this switch.
                liveInAppSwitchPref -> {
                    LivePromoManager.isEnabled = it
                }
            }
        }
        // Returning true lets the SwitchPreference accept and persist the new state; returning
        // false would make the switch snap back.
        return true
    }

    /**
     * Runs after onViewCreated, so the switch fields are already set. Local flags are applied
     * first and observing starts last, so values held by the view model override them once the
     * view lifecycle reaches started.
     */
    override fun onStart() {
        super.onStart()
        listingQaSwitchPref?.isChecked =
            ECNotificationManager.isNotificationEnabled(NotificationGroup.LISTING_QA.value)
        orderSwitchPref?.isChecked =
            ECNotificationManager.isNotificationEnabled(NotificationGroup.ORDER.value)
        ratingSwitchPref?.isChecked =
            ECNotificationManager.isNotificationEnabled(NotificationGroup.RATING.value)
        biddingSwitchPref?.isChecked =
            ECNotificationManager.isNotificationEnabled(NotificationGroup.BIDDING.value)
        // Chat shows as on only when the chat feature is enabled and its local flag is on; with
        // the feature off it is forced off even if the stored flag says otherwise.
        chatSwitchPref?.isChecked =
            FeatureControlUtils.isEnableChat() && ECNotificationManager.isNotificationEnabled(
                NotificationGroup.CHAT.value
            )
        likedHostSwitchPref?.isChecked =
            ECNotificationManager.isNotificationEnabled(NotificationGroup.LIKED_HOST.value)
        interestedLiveRoomSwitchPref?.isChecked =
            ECNotificationManager
                .isNotificationEnabled(NotificationGroup.INTERESTED_LIVE_ROOM.value)
        newFansSwitchPref?.isChecked =
            ECNotificationManager.isNotificationEnabled(NotificationGroup.NEW_FANS.value)
        someoneLikesYourItemSwitchPref?.isChecked =
            ECNotificationManager
                .isNotificationEnabled(NotificationGroup.SOMEONE_LIKES_YOUR_ITEM.value)
        socialPackageSwitchPref?.isChecked =
            ECNotificationManager
                .isNotificationEnabled(NotificationGroup.SOCIAL_PACKAGE.value)
        likedListingSwitchPref?.isChecked =
            ECNotificationManager.isNotificationEnabled(NotificationGroup.LIKED_LISTING.value)
        adExpireSwitchPref?.isChecked =
            ECNotificationManager.isNotificationEnabled(NotificationGroup.AD_EXPIRE.value)
        browsedListingSwitchPref?.isChecked =
            ECNotificationManager.isNotificationEnabled(NotificationGroup.BROWSED_LISTING.value)
        promotionSwitchPref?.isChecked =
            ECNotificationManager.isNotificationEnabled(NotificationGroup.PROMOTION.value)
        cmsEventPushSwitchPref?.isChecked =
            ECNotificationManager.isNotificationEnabled(NotificationGroup.CMS_EVENT_PUSH.value)
        // Read from PreferenceUtils, while onPreferenceChange writes LivePromoManager.isEnabled,
        // so the two must agree for this switch to show the state the user last chose.
        liveInAppSwitchPref?.isChecked = PreferenceUtils.isEnableLiveInAppPromo()

        // Bound to viewLifecycleOwner rather than the fragment, so the observer is removed when
        // the view is destroyed and no switch writes reach a torn-down view.
        viewModel.userNotificationPreferences.observe(viewLifecycleOwner, notificationPreferencesObserver)
    }

    /**
     * Styles the list and binds all switches here, after the preference hierarchy exists and
     * before onStart reads the fields. super is called last, after all bindings are done.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.setBackgroundColor(color(R.color.auc_white))

        // A transparent divider with zero height removes the separators between preferences.
        setDivider(ColorDrawable(Color.TRANSPARENT))
        setDividerHeight(0)
        val lv = listView
        val padding =
            pixelOffset(R.dimen.common_space_8)
        // Only the top padding is replaced; the other sides keep the values the list already had.
        lv.setPadding(lv.paddingLeft, padding, lv.paddingRight, lv.paddingBottom)

        // Each lookup assigns the field and registers this fragment as the listener in one step; a
        // missing key leaves the field null and no listener attached.
        listingQaSwitchPref =
            findPreference<SwitchPreference>(preferenceKeyNotificationListingQa)?.apply {
                onPreferenceChangeListener = this@NotificationSettingsFragment
            }
        orderSwitchPref =
            findPreference<SwitchPreference>(preferenceKeyNotificationOrder)?.apply {
                onPreferenceChangeListener = this@NotificationSettingsFragment
            }
        ratingSwitchPref =
            findPreference<SwitchPreference>(preferenceKeyNotificationRating)?.apply {
                onPreferenceChangeListener = this@NotificationSettingsFragment
            }
        biddingSwitchPref =
            findPreference<SwitchPreference>(preferenceKeyNotificationBidding)?.apply {
                onPreferenceChangeListener = this@NotificationSettingsFragment
            }
        chatSwitchPref =
            findPreference<SwitchPreference>(preferenceKeyNotificationChat)?.apply {
                onPreferenceChangeListener = this@NotificationSettingsFragment
            }
        likedHostSwitchPref =
            findPreference<SwitchPreference>(preferenceKeyNotificationLikedHost)?.apply {
                onPreferenceChangeListener = this@NotificationSettingsFragment
            }
        interestedLiveRoomSwitchPref =
            findPreference<SwitchPreference>(preferenceKeyNotificationInterestedLiveRoom)?.apply {
                onPreferenceChangeListener = this@NotificationSettingsFragment
            }
        newFansSwitchPref =
            findPreference<SwitchPreference>(preferenceKeyNotificationNewFans)?.apply {
                onPreferenceChangeListener = this@NotificationSettingsFragment
            }
        someoneLikesYourItemSwitchPref =
            findPreference<SwitchPreference>(preferenceKeyNotificationSomeoneLikesYourItem)?.apply {
                onPreferenceChangeListener = this@NotificationSettingsFragment
            }
        // The social package switch is still bound and updated when hidden, so onStart and the
        // observer keep setting its state even while the power-pack feature is off.
        socialPackageSwitchPref =
            findPreference<SwitchPreference>(preferenceKeyNotificationSocialPackage)?.apply {
                onPreferenceChangeListener = this@NotificationSettingsFragment
                isVisible = FeatureControlUtils.isEnablePowerPack()
            }
        likedListingSwitchPref =
            findPreference<SwitchPreference>(preferenceKeyNotificationLikedListing)?.apply {
                onPreferenceChangeListener = this@NotificationSettingsFragment
            }
        browsedListingSwitchPref =
            findPreference<SwitchPreference>(preferenceKeyNotificationBrowsedListing)?.apply {
                onPreferenceChangeListener = this@NotificationSettingsFragment
            }
        adExpireSwitchPref =
            findPreference<SwitchPreference>(preferenceKeyNotificationAdExpire)?.apply {
                onPreferenceChangeListener = this@NotificationSettingsFragment
            }
        promotionSwitchPref =
            findPreference<SwitchPreference>(preferenceKeyNotificationPromotion)?.apply {
                onPreferenceChangeListener = this@NotificationSettingsFragment
            }
        cmsEventPushSwitchPref =
            findPreference<SwitchPreference>(preferenceKeyNotificationCmsEventPush)?.apply {
                onPreferenceChangeListener = this@NotificationSettingsFragment
            }
        // Unlike the other keys, this one is a string literal rather than a resource, so it must
        // be kept equal to the key in the preference XML by hand.
        liveInAppSwitchPref =
            findPreference<SwitchPreference>("ECAUCTION_PREF_NOTIFICATION_IN_APP_LIVE_PROMO")?.apply {
                onPreferenceChangeListener = this@NotificationSettingsFragment
            }

        // With chat disabled the switch is removed from the screen, but chatSwitchPref still holds
        // the reference, so onStart and the observer keep writing to the detached preference.
        if (!FeatureControlUtils.isEnableChat()) {
            chatSwitchPref?.let { preferenceScreen.removePreference(it) }
        }

        super.onViewCreated(view, savedInstanceState)
    }
}
