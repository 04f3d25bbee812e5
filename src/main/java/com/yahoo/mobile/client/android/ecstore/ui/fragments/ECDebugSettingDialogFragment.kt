/*
 * Shows a list dialog of debug actions and performs the one that is tapped. onCreateDialog builds
 * the row labels from DebugSetting.values() in declaration order. onClick maps the tapped index
 * back through that same values() array, so the enum order is the only link between a row and its
 * action. The actions reset stored preferences and reminder acknowledgements, schedule test
 * snap-up reminders, and open test pages. They also broadcast made-up errors, send a coupon
 * reminder on a background thread, or crash the app on purpose.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.ecstore.StoUncaughtExceptionHandler
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.error.ErrorManager
import com.yahoo.mobile.client.android.ecstore.error.VisibleException
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.ReminderType
import com.yahoo.mobile.client.android.ecstore.models.SnapupSellingReminderSubscription
import com.yahoo.mobile.client.android.ecstore.reminder.CouponReminderStrategy
import com.yahoo.mobile.client.android.ecstore.theme.ThemeManager
import com.yahoo.mobile.client.android.ecstore.ui.StoAlertDialogBuilder as ECAlertDialogBuilder
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.UriUtils
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.util.toJson
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.preference.PreferenceUtil
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import net.oauth.OAuthException
import org.json.JSONException

/**
 * Dialog listing debug actions; picking an item runs the matching action.
 */
class ECDebugSettingDialogFragment : DialogFragment(), DialogInterface.OnClickListener {

    /**
     * Each description is the label shown in the list. Reordering entries changes row positions,
     * but each row still reaches its own action because both methods read values().
     */
    enum class DebugSetting(val description: String) {
        SHOW_SNAPUP_SELLING_REMINDER_ONE_PRODUCT("show snapup selling reminder (1 product)"),
        SHOW_SNAPUP_SELLING_REMINDER_MANY_PRODUCTS("show snapup selling reminder (many products)"),
        RESET_FIRST_TIME_LAUNCH("reset first time launch"),
        RESET_RATING_PROFILE_TUTORIAL("reset rating profile tutorial"),
        RESET_RATING_VOICE_TIP("reset rating voice tip"),
        RESET_COVER_PAGE("reset cover page"),
        FORCE_UPDATE_THEME("force update theme"),
        SHOW_RATING_CENTER_REMINDER("show rating center reminder"),
        OPEN_PROMO_CODE_PAGE_BY_HTML("open promo code page by HTML"),
        OPEN_PROMO_CODE_PAGE_BY_DEEP_LINK("open promo code page by deep link"),
        CLEAR_POPULAR_KEYWORD_CACHE("clear popular keyword cache"),
        RESET_ITEM_PAGE_TUTORIAL("reset item page tutorial"),
        RESET_ADULT_OVER_18("reset 18+"),
        RESET_STORE_FEED_TUTORIAL("reset store feed tutorial"),
        RESET_DIGGER_TUTORIAL("reset digger tutorial"),
        SHOW_DISCOVERY_STREAM_TUTORIAL("show discovery stream tutorial"),
        THROW_NO_NETWORK_ERROR("throw no network error"),
        THROW_POOR_NETWORK_ERROR("throw poor network error"),
        THROW_SERVER_ERROR("throw server error"),
        THROW_AUTH_ERROR("throw auth error"),
        DISPLAY_CRASH_HANDLING_PAGE("display Crash handling page"),
        RESET_SMART_RATING("reset SMART rating"),
        INVITE_RATING_DIALOG("invite rating dialog"),
        RESET_PREF_ADD_TO_SHORTCUT("reset Pref add to shortcut"),
        SHOW_WEB_VIEW_WHITE_LIST("show webview whitelist"),
        SEND_NEW_E_COUPON_REMINDER("send new e-coupon reminder"),
        RESET_PREF_IMAGE_SEARCH_CROP_TUTORIAL("reset pref image search crop tutorial"),
        RESET_PROMOTION_FILTER_REMINDER("reset pref promotion filter reminder")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The array index of each label equals the ordinal of its entry, which onClick relies on.
        val items = DebugSetting.values().map { it.description }.toTypedArray()
        return ECAlertDialogBuilder(requireActivity())
            .setItems(items, this)
            .create()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        // For list rows, which is the row index. getOrNull turns any index outside the array, such
        // as a negative dialog button constant, into a silent return.
        val item = DebugSetting.values().getOrNull(which) ?: return

        // Every one of the 28 entries has a branch here, so a new entry also needs its own branch.
        when (item) {
            DebugSetting.SHOW_SNAPUP_SELLING_REMINDER_ONE_PRODUCT -> {
                // The start time is 5 seconds ahead and the duration is 2 seconds. For example, if
                // now is 1,000,000 ms, then startTime is 1,005,000 ms and duration is 2,000 ms.
                val startTime = System.currentTimeMillis() +
                        TimeUnit.SECONDS.toMillis(5)
                val duration = TimeUnit.SECONDS.toMillis(2)
                SnapupSellingReminderSubscription().subscribeProduct(
                    "p0084147570021",
                    "MIUSTAR 貴氣質感仿真毛勾針式連帽流蘇披肩(出2色)【NE5662LG】預購",
                    startTime,
                    duration
                )
            }

            DebugSetting.SHOW_SNAPUP_SELLING_REMINDER_MANY_PRODUCTS -> {
                val startTime = System.currentTimeMillis() +
                        TimeUnit.SECONDS.toMillis(5)
                val duration = TimeUnit.SECONDS.toMillis(2)
                // One subscription object holds both placeholder products with the same start time
                // and duration, so their reminders share one time window.
                val subscription = SnapupSellingReminderSubscription()
                subscription.subscribeProduct("p1", "title1", startTime, duration)
                subscription.subscribeProduct("p2", "title2", startTime, duration)
            }

            DebugSetting.RESET_FIRST_TIME_LAUNCH -> PreferenceUtils.isFirstTimeLaunch = true
            // Each tutorial and reminder reset calls setReminderAcknowledged(type, false). Only
            // the ReminderType differs between them.
            DebugSetting.RESET_RATING_PROFILE_TUTORIAL -> PreferenceUtils.setReminderAcknowledged(
                ReminderType.RATING_PROFILE_TUTORIAL, false)
            DebugSetting.RESET_RATING_VOICE_TIP -> PreferenceUtils.setReminderAcknowledged(
                ReminderType.RATING_VOICE_INOUT, false)
            DebugSetting.RESET_COVER_PAGE -> PreferenceUtils.coverPageLastShownTime = 0
            DebugSetting.FORCE_UPDATE_THEME -> {
                // The cover image cache is cleared before the theme check, so the check runs with
                // that cache empty.
                ThemeManager.clearCoverImageCache()
                ThemeManager.checkAndUpdateTheme()
            }
            DebugSetting.SHOW_RATING_CENTER_REMINDER -> {
                // The fragment is looked up in the tabcontent container. The safe cast makes this
                // a no-op unless that fragment is an ECMyAccountFragment.
                val currentFragment: Fragment? =
                    requireActivity().supportFragmentManager.findFragmentById(android.R.id.tabcontent)
                (currentFragment as? ECMyAccountFragment)?.showRatingCenterReminder()
            }
            DebugSetting.OPEN_PROMO_CODE_PAGE_BY_HTML -> {
                // The product details come from a default ECProductDetails serialized to JSON,
                // together with an HTML anchor that links to a store promo code page.
                val fragment = ECProductDetailsFragment.newInstance(
                    "test",
                    ECProductDetails().toJson(),
                    "<a href=\"https://tw.mall.yahoo.com/store/samplestore/promocode?id=324354654\">link</a>"
                )
                // If no navigation controller is found, the safe call skips the push and nothing
                // opens.
                findNavigationController()?.pushChildFragment(fragment)
            }
            DebugSetting.OPEN_PROMO_CODE_PAGE_BY_DEEP_LINK -> {
                // The URL is the same one as in the HTML case, so the two routes to the promo code
                // page can be compared.
                UriUtils.pushFragmentByUri(
                    "https://tw.mall.yahoo.com/store/samplestore/promocode?id=324354654",
                    requireActivity(),
                    true,
                    null
                )
            }
            DebugSetting.CLEAR_POPULAR_KEYWORD_CACHE -> PreferenceUtils.setPopularKeywordsCache(null)
            DebugSetting.RESET_ITEM_PAGE_TUTORIAL -> PreferenceUtils.setReminderAcknowledged(
                ReminderType.NEW_ITEM_PAGE_TUTORIAL, false)
            // This only runs when there is an active account GUID. With no active account, nothing
            // is reset.
            DebugSetting.RESET_ADULT_OVER_18 -> StoAccountManager.getInstance().getActiveAccountGuid()?.let {
                PreferenceUtil.setMemberComeOfAge(it, false)
            }
            DebugSetting.RESET_STORE_FEED_TUTORIAL -> PreferenceUtils.setReminderAcknowledged(
                ReminderType.STORE_FEED_TUTORIAL, false)
            DebugSetting.RESET_DIGGER_TUTORIAL -> PreferenceUtils.setReminderAcknowledged(
                ReminderType.DIGGER_TUTORIAL, false)
            DebugSetting.SHOW_DISCOVERY_STREAM_TUTORIAL -> {
                // The acknowledgement is written before the restart, so the restarted app reads
                // the reset value.
                PreferenceUtils.setReminderAcknowledged(ReminderType.DISCOVERY_STREAM_TUTORIAL, false)
                ViewUtils.restartApp()
            }
            DebugSetting.DISPLAY_CRASH_HANDLING_PAGE -> {
                // The flag is set before the exception below, so the crash handler sees it when
                // the uncaught NumberFormatException arrives.
                StoUncaughtExceptionHandler.setShouldDisplayCrashHandlingPage(true)
                // Deliberately throws to trigger the crash handling page
                "crash".toFloat()
            }
            DebugSetting.RESET_SMART_RATING -> {
                // All three smart rating values are reset together: enabled is set to true, and
                // both the feedback timestamp and the version code are set to 0.
                PreferenceUtils.isSmartRatingEnabled = true
                PreferenceUtils.smartRatingLastFeedbackTimestamp = 0
                PreferenceUtils.smartRatingAppVersionCodeOfFeedback = 0
            }
            // The dialog is shown through the activity's fragment manager with a null tag.
            DebugSetting.INVITE_RATING_DIALOG -> ECInviteRatingDialogFragment.newInstance(true)
                .show(requireActivity().supportFragmentManager, null)
            DebugSetting.RESET_PREF_ADD_TO_SHORTCUT -> PreferenceUtils.setReminderAcknowledged(
                ReminderType.NEVER_REMIND_ADD_TO_FAVORITE_STORE_AND_SHORTCUT,
                false
            )
            // This pushes a shared web page fragment for the whitelist URL. It does nothing if
            // there is no navigation controller.
            DebugSetting.SHOW_WEB_VIEW_WHITE_LIST -> findNavigationController()?.pushChildFragment(
                ECCommonWebPageFragment.newInstance("http://whitelist-host.example/whitelist.html"))
            // Each tap creates a new single-thread executor. runBlocking then blocks that worker
            // thread, not the UI thread, until checkAndSendReminder returns.
            DebugSetting.SEND_NEW_E_COUPON_REMINDER -> Executors.newSingleThreadExecutor().execute {
                runBlocking { CouponReminderStrategy().checkAndSendReminder() }
            }

            // Each THROW_ entry wraps a typical cause with a fixed code from 1 to 4 and a string
            // resource message. It hands the result to ErrorManager.broadcastError instead of
            // throwing it.
            DebugSetting.THROW_NO_NETWORK_ERROR -> ErrorManager.broadcastError(
                VisibleException(
                    IllegalStateException(),
                    1,
                    getString(R.string.sto_error_no_internet)
                )
            )

            DebugSetting.THROW_POOR_NETWORK_ERROR -> ErrorManager.broadcastError(
                VisibleException(
                    IOException(),
                    2,
                    getString(R.string.sto_error_poor_network)
                )
            )

            DebugSetting.THROW_SERVER_ERROR -> ErrorManager.broadcastError(
                VisibleException(
                    JSONException("parse error"),
                    3,
                    getString(R.string.sto_error_parse_problem)
                )
            )

            DebugSetting.THROW_AUTH_ERROR -> ErrorManager.broadcastError(
                VisibleException(
                    OAuthException("oauth error"),
                    4,
                    getString(R.string.sto_error_auth_problem)
                )
            )

            DebugSetting.RESET_PREF_IMAGE_SEARCH_CROP_TUTORIAL -> PreferenceUtils.setReminderAcknowledged(
                ReminderType.IMAGE_SEARCH_CROP_TUTORIAL,
                false
            )

            // This is the last reset entry, and it follows the same pattern of clearing the
            // acknowledgement for its reminder type.
            DebugSetting.RESET_PROMOTION_FILTER_REMINDER -> PreferenceUtils.setReminderAcknowledged(
                ReminderType.PROMOTION_FILTER_REMINDER,
                false
            )
        }
    }
}
