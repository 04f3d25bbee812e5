/*
 * Acts as the app-wide hub for notifications: it sends incoming events to registered subscribers,
 * tracks the My Account red-dot state and stores which notification groups the user has switched
 * on. There are two parallel subscriber paths, each with its own synchronized list. One is keyed
 * by NotificationType and carries NotificationModel; the other is keyed by the nested
 * NOTIFICATION_TYPE enum and carries ECNotificationModel. Red-dot bits are kept in memory, written
 * to preferences on every change, and reach the tab bar only through the weakly held activity
 * given to setAuctionActivity. Group switches are a bit mask kept in preferences, and its width is
 * taken from NotificationGroup.ALL when the object initializes.
 */
package com.yahoo.mobile.client.android.ecauction.notification

import androidx.annotation.UiThread
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.controller.showMyAccountRedDot
import com.yahoo.mobile.client.android.ecauction.database.ECNotificationStorage
import com.yahoo.mobile.client.android.ecauction.models.NotificationPreferences
import com.yahoo.mobile.client.android.ecauction.notification.models.ECNotificationModel
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel
import com.yahoo.mobile.client.android.ecauction.util.NotificationUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
import com.yahoo.mobile.client.share.util.UiThreadUtils
import java.lang.ref.WeakReference
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ECNotificationManager {
    /**
     * Held weakly so the manager never keeps the activity alive; once it is cleared or never set,
     * red-dot UI updates are silently skipped.
     */
    private var activityRef: WeakReference<ECAuctionActivity>? = null
    /**
     * Synchronized because subscribers may come and go from other threads while events are
     * dispatched; duplicates are allowed, so the same subscriber added twice is notified twice.
     */
    private val subscribers: MutableList<NotificationSubscriber> =
        Collections.synchronizedList(mutableListOf())
    private val ecSubscribers: MutableList<ECNotificationSubscriber> =
        Collections.synchronizedList(mutableListOf())
    /**
     * Bit set of MyAccountRedDotFlag values, loaded once from preferences and written back after
     * each change.
     */
    private var accountNotificationStatus =
        PreferenceUtils.getMyAccountNotificationRedDotStatus()
    /**
     * Number of bits needed to hold NotificationGroup.ALL, that is, the highest set bit's position
     * plus one; a zero or negative ALL leaves it at 0.
     */
    internal var notificationEnableMostSignificantBit: Int = 0

    init {
        notificationEnableMostSignificantBit = 0
        var notificationEnable = NotificationGroup.ALL.value
        // Counts right shifts until the value reaches zero; for example, 0b1011 (11) goes 5, 2, 1,
        // 0, giving 4.
        while (notificationEnable > 0) {
            notificationEnable = notificationEnable shr 1
            notificationEnableMostSignificantBit++
        }
    }

    fun getNotificationEnableMostSignificantBit(): Int {
        return notificationEnableMostSignificantBit
    }

    object MyAccountRedDotFlag {
        const val FLAG_BIDDED_LISTING_WON = 1 shl 7
        const val FLAG_BIDDED_LISTING_BID = 1 shl 6
        const val FLAG_ORDER_BUYER = 1 shl 5
        const val FLAG_ORDER_SELLER = 1 shl 4
        /**
         * The four flags are distinct bits, so the sum equals their OR: 128 + 64 + 32 + 16 = 240
         * (0xF0).
         */
        const val ALL = FLAG_BIDDED_LISTING_WON + FLAG_BIDDED_LISTING_BID +
            FLAG_ORDER_BUYER + FLAG_ORDER_SELLER
    }

    private fun showMyAccountRedDot(isShow: Boolean) {
        // Does nothing if the activity is gone or has no tab bar controller.
        activityRef?.get()?.findTabBarController()?.showMyAccountRedDot(isShow)
    }

    /**
     * Can be called from any thread: the flag is stored at once, and the UI refresh is posted to
     * the UI thread only while an activity is held. For example, a status of 0 plus
     * FLAG_ORDER_BUYER (32) becomes 32, and the dot is shown.
     */
    fun addRedDotFlag(flag: Int) {
        accountNotificationStatus = accountNotificationStatus or flag
        PreferenceUtils.setMyAccountNotificationRedDotStatus(accountNotificationStatus)
        if (activityRef?.get() != null) {
            UiThreadUtils.runOnUiThread {
                showMyAccountRedDot(isMyAccountNeedShowRedDot())
            }
        }
    }

    /**
     * Clears only the given bits, so 48 (buyer and seller) minus FLAG_ORDER_BUYER leaves 16 and
     * the dot stays on; the tab bar is updated on the calling thread without posting.
     */
    fun removeRedDotFlag(flag: Int) {
        accountNotificationStatus = accountNotificationStatus and flag.inv()
        PreferenceUtils.setMyAccountNotificationRedDotStatus(accountNotificationStatus)
        showMyAccountRedDot(isMyAccountNeedShowRedDot())
    }

    /**
     * Removes shown notifications and red-dot preferences, then drops every subscriber and the
     * activity. Storage cleanup runs on the IO dispatcher after this method has returned.
     */
    fun clearNotifications() {
        NotificationUtils.clearAllSentNotifications()
        PreferenceUtils.clearMyAccountNotificationRedDotStats()
        MainScope().launch {
            // Failures while cleaning the storage are ignored.
            runCatching {
                withContext(Dispatchers.IO) {
                    ECNotificationStorage.cleanAllNotifications()
                }
            }
        }

        subscribers.clear()
        ecSubscribers.clear()
        activityRef = null
    }

    /**
     * A null activity still ends up wrapped, which gives a reference whose get() returns null; the
     * red-dot paths treat that the same as having no activity.
     */
    fun setAuctionActivity(activity: ECAuctionActivity?) {
        if (activity == null) {
            activityRef = null
        }
        activityRef = WeakReference(activity)
    }

    /**
     * Subscribe the Notification Subscriber to listen to incoming notification
     *
     * Subscribers are notified in the order they subscribed.
     *
     * Warning: Must call unSubscribe to unsubscribe when not use
     *
     * @param subscriber Subscribe the notification [NotificationSubscriber]
     */
    fun subscribe(subscriber: NotificationSubscriber) {
        subscribers.add(subscriber)
    }

    /**
     * Unsubscribe the Notification Subscriber from incoming notification
     *
     * @param subscriber UnSubscribe the notification [NotificationSubscriber]
     */
    fun unSubscribe(subscriber: NotificationSubscriber) {
        // Removes only the first occurrence, so a subscriber added twice must be unsubscribed
        // twice.
        subscribers.remove(subscriber)
    }

    /**
     * Notify the incoming event to all subscribed subscriber
     *
     * @param type for what group event
     * @param model [NotificationModel]
     * @return Whether anything to receive the event
     */
    @UiThread
    fun notifySubscribers(type: NotificationType, model: NotificationModel): Boolean {
        var hasReceiver = false

        // Copies the list while holding its own lock, so subscribers can subscribe or unsubscribe
        // inside onNotify without disturbing this loop. Every matching subscriber is called, even
        // after one has already returned true.
        synchronized(subscribers) { subscribers.toList() }.forEach { subscriber ->
            for (filterType in subscriber.getNotificationTypeFilter()) {
                if (filterType == type || filterType == NotificationType.ALL) {
                    if (subscriber.onNotify(type, model)) {
                        hasReceiver = true
                    }

                    // Stops at the first matching filter entry, so a filter listing both the type
                    // and ALL still gets only one onNotify.
                    break
                }
            }
        }

        return hasReceiver
    }

    /**
     * User can set which subGroup of notification can receive
     *
     * @param notificationSubGroup Bitwise int of [NotificationGroup]
     * Like: NotificationGroup.ORDER or (NotificationGroup.CHAT)
     * @param enable if enable set to true, it will enable all notification subGroup and vice versa
     */
    fun setNotificationEnabled(notificationSubGroup: Int, enable: Boolean) {
        // Read-modify-write of the stored mask; for example, with 0b0101 stored, enabling 0b0010
        // gives 0b0111 and disabling 0b0100 gives 0b0001.
        PreferenceUtils.setPrefNotificationEnabled(
            if (enable) (PreferenceUtils.getPrefNotificationEnabled() or notificationSubGroup)
            else (PreferenceUtils.getPrefNotificationEnabled() and notificationSubGroup.inv())
        )
        PreferenceUtils.saveUserPreferenceSetting()
    }

    /**
     * Set the setting from server to local. A group is disabled unless its push value is true.
     *
     * @param pref [NotificationPreferences]
     */
    fun setNotificationEnabled(pref: NotificationPreferences) {
        // The result replaces the stored mask outright rather than merging with it, and unlike the
        // other overload it does not call saveUserPreferenceSetting.
        var prefNotificationEnabled = 0
        // Builds (1 shl msb) - 1, so every known group starts enabled; an msb of 4 gives 0b1111.
        for (index in 0 until notificationEnableMostSignificantBit) {
            prefNotificationEnabled = prefNotificationEnabled or (1 shl index)
        }

        // takeIf yields 0 only when push is true, and 0.inv() is -1, so the AND changes nothing; a
        // null section or a false push clears that group's bit.
        prefNotificationEnabled = prefNotificationEnabled and
            (0.takeIf { pref.order?.push == true } ?: NotificationGroup.ORDER.value).inv()
        prefNotificationEnabled = prefNotificationEnabled and
            (0.takeIf { pref.rating?.push == true } ?: NotificationGroup.RATING.value).inv()
        prefNotificationEnabled = prefNotificationEnabled and
            (0.takeIf { pref.bidding?.push == true } ?: NotificationGroup.BIDDING.value).inv()
        prefNotificationEnabled = prefNotificationEnabled and
            (0.takeIf { pref.chat?.push == true } ?: NotificationGroup.CHAT.value).inv()
        prefNotificationEnabled = prefNotificationEnabled and
            (0.takeIf { pref.favoriteHostLive?.push == true } ?: NotificationGroup.LIKED_HOST.value).inv()
        prefNotificationEnabled = prefNotificationEnabled and
            (0.takeIf { pref.relatedListingLive?.push == true } ?: NotificationGroup.INTERESTED_LIVE_ROOM.value).inv()
        prefNotificationEnabled = prefNotificationEnabled and
            (0.takeIf { pref.favorDecrease?.push == true } ?: NotificationGroup.LIKED_LISTING.value).inv()
        prefNotificationEnabled = prefNotificationEnabled and
            (0.takeIf { pref.relatedListingPriceCut?.push == true } ?: NotificationGroup.BROWSED_LISTING.value).inv()
        prefNotificationEnabled = prefNotificationEnabled and
            (0.takeIf { pref.adExpire?.push == true } ?: NotificationGroup.AD_EXPIRE.value).inv()
        prefNotificationEnabled = prefNotificationEnabled and
            (0.takeIf { pref.promotion?.push == true } ?: NotificationGroup.PROMOTION.value).inv()
        prefNotificationEnabled = prefNotificationEnabled and
            (0.takeIf { pref.cmsEventPush?.push == true } ?: NotificationGroup.CMS_EVENT_PUSH.value).inv()
        prefNotificationEnabled = prefNotificationEnabled and
            (0.takeIf { pref.newFans?.push == true } ?: NotificationGroup.NEW_FANS.value).inv()
        PreferenceUtils.setPrefNotificationEnabled(prefNotificationEnabled)
    }

    /**
     * Set the default state for newly added switches. New switches are turned on.
     */
    fun setDefaultStateForNewNotificationSwitch() {
        // Turns on the groups whose bits lie between the stored width and the current one; for
        // example, a stored 10 and a current 12 enable bits 10 and 11. If the stored width is not
        // lower, the loop is empty.
        for (groupIndex in PreferenceUtils.getPrefNotificationEnabledMostSignificantBit() until
            notificationEnableMostSignificantBit) {
            // Each iteration goes through the overload above, so preferences are saved once per
            // new group.
            setNotificationEnabled(1 shl groupIndex, true)
        }
        PreferenceUtils.updatePrefNotificationEnabledMostSignificantBit()
    }

    /**
     * Check the specific notification subGroup notification setting is Enabled
     *
     * @param notificationSubGroup bitwise value of [NotificationGroup]
     * @return True. User set enable the notification group. False disable the notification group
     */
    fun isNotificationEnabled(notificationSubGroup: Int): Boolean {
        // True only when every bit of the mask is set: asking for ORDER or CHAT while only ORDER
        // is on gives false, and a mask of 0 always gives true.
        return (PreferenceUtils.getPrefNotificationEnabled() and notificationSubGroup) == notificationSubGroup
    }

    /**
     * Keys match the NotificationPreferences properties read by setNotificationEnabled(pref), and
     * the twelve groups are the same, so a new group has to be added in both places.
     */
    fun getNotificationPreferencesPayload(): List<Pair<String, Boolean>> {
        val payload = mutableListOf<Pair<String, Boolean>>()
        payload.add(Pair("order", isNotificationEnabled(NotificationGroup.ORDER.value)))
        payload.add(Pair("rating", isNotificationEnabled(NotificationGroup.RATING.value)))
        payload.add(Pair("bidding", isNotificationEnabled(NotificationGroup.BIDDING.value)))
        payload.add(Pair("chat", isNotificationEnabled(NotificationGroup.CHAT.value)))
        payload.add(Pair("favoriteHostLive", isNotificationEnabled(NotificationGroup.LIKED_HOST.value)))
        payload.add(Pair("relatedListingLive", isNotificationEnabled(NotificationGroup.INTERESTED_LIVE_ROOM.value)))
        payload.add(Pair("favorDecrease", isNotificationEnabled(NotificationGroup.LIKED_LISTING.value)))
        payload.add(Pair("relatedListingPriceCut", isNotificationEnabled(NotificationGroup.BROWSED_LISTING.value)))
        payload.add(Pair("adExpire", isNotificationEnabled(NotificationGroup.AD_EXPIRE.value)))
        payload.add(Pair("promotion", isNotificationEnabled(NotificationGroup.PROMOTION.value)))
        payload.add(Pair("cmsEventPush", isNotificationEnabled(NotificationGroup.CMS_EVENT_PUSH.value)))
        payload.add(Pair("newFans", isNotificationEnabled(NotificationGroup.NEW_FANS.value)))

        return payload
    }

    fun isMyAccountNeedShowRedDot(): Boolean {
        // The infix and binds tighter than >, so this reads (status and 240) > 0, which means any
        // one My Account flag shows the dot.
        return accountNotificationStatus and MyAccountRedDotFlag.ALL > 0
    }

    fun isNeedToShowRedDot(flag: Int): Boolean {
        // True when any bit of flag is set; isNotificationEnabled, by contrast, needs all of them.
        return accountNotificationStatus and flag > 0
    }

    interface NotificationSubscriber {
        /**
         * The notification types this subscriber observes. Matching notifications are dispatched
         * to [onNotify].
         *
         * @return [NotificationType] list, so more than one type can be received
         */
        fun getNotificationTypeFilter(): List<NotificationType>

        /**
         * @param type
         * @param model Base model of [NotificationModel]
         * @return Return true means this subscriber will handle the notification
         */
        fun onNotify(type: NotificationType, model: NotificationModel): Boolean
    }

    /** The older-version screens' access to this manager. */
    @JvmStatic
    fun getInstance(): ECNotificationManager = this

    /**
     * Older-version type of a notifyType/promoType pair (the mapping of [NotificationType]); null
     * when the type has no older-version twin.
     */
    @JvmStatic
    fun getEnumType(notifyType: String?, promoType: String?): NOTIFICATION_TYPE? {
        // Only eight new types have a twin here: ORDER, four bidding types, two listing Q&A types
        // and UNKNOWN; everything else returns null.
        return when (getNotificationType(notifyType, promoType)) {
            NotificationType.ORDER -> NOTIFICATION_TYPE.NOTIFICATION_ORDER
            NotificationType.BIDDING_BUYER_RECEIVE_CANCEL -> NOTIFICATION_TYPE.NOTIFICATION_BIDDING_BUYER_RECEIVE_CANCEL
            NotificationType.BIDDING_BUYER_OUT_BID -> NOTIFICATION_TYPE.NOTIFICATION_BIDDING_BUYER_OUT_BID
            NotificationType.BIDDING_BUYER_WON -> NOTIFICATION_TYPE.NOTIFICATION_BIDDING_BUYER_WON
            NotificationType.BIDDING_BUYER_UPCOMING_ENDED -> NOTIFICATION_TYPE.NOTIFICATION_BIDDING_BUYER_UPCOMING_ENDED
            NotificationType.LISTING_QA_GET_REPLY -> NOTIFICATION_TYPE.NOTIFICATION_LISTINGQA_GET_REPLY
            NotificationType.LISTING_QA_NEW_QUESTION -> NOTIFICATION_TYPE.NOTIFICATION_LISTINGQA_NEW_QUESTION
            NotificationType.UNKNOWN -> NOTIFICATION_TYPE.NOTIFICATION_UNKNOWN
            else -> null
        }
    }

    fun subscribe(subscriber: ECNotificationSubscriber) {
        // Duplicates are allowed here too, and unSubscribe removes only one occurrence.
        ecSubscribers.add(subscriber)
    }

    fun unSubscribe(subscriber: ECNotificationSubscriber) {
        ecSubscribers.remove(subscriber)
    }

    /**
     * Older-version twin of [notifySubscribers]: each matching subscriber gets at most one
     * onNotify per event.
     */
    @UiThread
    fun notifySubscribers(type: NOTIFICATION_TYPE, model: ECNotificationModel): Boolean {
        var hasReceiver = false
        // Dispatches over a copy so subscribers can unsubscribe from within onNotify; the contains
        // test means a type repeated in a filter still produces a single call.
        ecSubscribers.toList().forEach { subscriber ->
            if (subscriber.getNotificationTypeFilter().contains(type)) {
                if (subscriber.onNotify(type, model)) {
                    hasReceiver = true
                }
            }
        }
        return hasReceiver
    }

    /** Notification types of the older-version models ([ECNotificationModel]). */
    enum class NOTIFICATION_TYPE {
        NOTIFICATION_UNKNOWN,
        NOTIFICATION_ORDER,
        NOTIFICATION_MESSAGEBOARD,
        NOTIFICATION_LISTINGQA_NEW_QUESTION,
        NOTIFICATION_LISTINGQA_GET_REPLY,
        NOTIFICATION_BIDDING_BUYER_RECEIVE_CANCEL,
        NOTIFICATION_BIDDING_BUYER_OUT_BID,
        NOTIFICATION_BIDDING_BUYER_WON,
        NOTIFICATION_BIDDING_BUYER_UPCOMING_ENDED,
        NOTIFICATION_BARGAIN_INITIAL,
        NOTIFICATION_BARGAIN_ACCEPT,
        NOTIFICATION_BARGAIN_SELLER_REJECT,
        NOTIFICATION_BARGAIN_BUYER_CANCEL,
        NOTIFICATION_BARGAIN_AUTO_REJECT_FOR_BUYER,
        NOTIFICATION_BARGAIN_AUTO_REJECT_FOR_SELLER,
        NOTIFICATION_BARGAIN_NEW_MESSAGE,
        NOTIFICATION_BARGAIN_BUYER_NEW_OFFERING,
        NOTIFICATION_BARGAIN_SELLER_NEW_OFFERING,
        NOTIFICATION_BARGAIN_CANCEL_MERCHANDISE,
        NOTIFICATION_BARGAIN_PENDING_CHECKOUT,
        NOTIFICATION_BARGAIN_CHECKOUT_OVERDUE
    }

    /** Subscriber of the older-version screens: same contract as [NotificationSubscriber]. */
    interface ECNotificationSubscriber {
        fun getNotificationTypeFilter(): List<NOTIFICATION_TYPE>

        fun onNotify(type: NOTIFICATION_TYPE, model: ECNotificationModel): Boolean
    }
}
