package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.preference.SwitchPreference
import com.quatador.mobile.platform.phoenix.core.AuthActivity
import com.quatador.mobile.platform.phoenix.core.AuthManager
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecauction.activity.AucPreferenceActivity
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationGroup
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * My account & settings: a signed-out user who taps the My Account tab sees the account page
 * with the sign-in button in place of the member details, and the button opens the sign-in screen;
 * the home button there opens the settings, whose rows show and whose account row asks to sign in;
 * the notification row opens the notification settings, where switching the bidding group off is
 * stored where the push code reads it; the chat row opens the chat settings, whose switch shows the
 * chat setting that the server leaves after a change; the search record row opens the search
 * settings, whose history switch turned back on offers to clear the history. A signed-in user who
 * signs in again as the same user keeps the tokens just stored.
 */
@RunWith(RobolectricTestRunner::class)
class AucMyAccountFragmentTest {

    @Test
    fun signedOutUserSeesTheSignInEntry() {
        val activity = AucProgram.start()

        assertTrue(activity.findViewById<View>(R.id.tab_my_account)!!.performClick())
        AucProgram.waitFor {
            (activity.navigationController.topFragment as? AucMyAccountFragment)?.view?.findViewById<View>(R.id.btn_login)?.visibility == View.VISIBLE
        }
        val account = activity.navigationController.topFragment
        assertTrue("top fragment: $account", account is AucMyAccountFragment)
        val page = account!!.requireView()
        val signIn = page.findViewById<View>(R.id.btn_login)!!
        assertEquals(View.VISIBLE, signIn.visibility)
        // Signed out, the member details (name, id, rating) are not shown.
        assertEquals(View.GONE, page.findViewById<View>(R.id.vg_my_account_user_info)!!.visibility)
        val signInWord = activity.getString(R.string.auc_my_account_login)
        assertTrue(AucProgram.shownTexts(activity).toString(), signInWord in AucProgram.shownTexts(activity))
        assertSignInStarts(activity) { AucProgram.tap(activity, signInWord) }

        // The home button on My Account opens the settings, whose account row also asks to sign in.
        assertTrue(activity.findViewById<View>(R.id.ib_fake_home)!!.performClick())
        assertTrue(AucProgram.waitFor { activity.navigationController.topFragment?.view != null && activity.navigationController.topFragment is AucSettingsFragment })
        val rows = activity.navigationController.topFragment!!.requireView()
        for (row in listOf(R.id.vdtv_settings_chat_settings, R.id.vdtv_settings_legal_name_verify, R.id.vdtv_settings_member_verification_state)) {
            assertEquals(View.VISIBLE, rows.findViewById<View>(row)!!.visibility)
        }
        val accountRow = activity.getString(R.string.auc_settings_item_auction_account)
        val notification = activity.getString(R.string.auc_settings_item_notification)
        val settingRows = AucProgram.shownTexts(activity)
        assertTrue(settingRows.toString(), settingRows.containsAll(listOf(accountRow, notification, activity.getString(R.string.auc_settings_item_chat_settings))))
        assertSignInStarts(activity) { AucProgram.tap(activity, accountRow) }

        AucProgram.tap(activity, notification)
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(AucPreferenceActivity::class.java.name, started?.component?.className)
        val settings = Robolectric.buildActivity(AucPreferenceActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = settings.supportFragmentManager.findFragmentById(R.id.main_frame) as AucNotificationSettingsFragment
        val bidding = settings.getString(R.string.auc_settings_preference_notification_bidding)
        val shown = AucProgram.shownTexts(settings)
        assertTrue(shown.toString(), settings.getString(R.string.auc_settings_item_notification) in shown && bidding in shown)
        val switch = fragment.findPreference<SwitchPreference>(settings.getString(R.string.auc_pref_key_notification_bidding))!!
        assertTrue(switch.isChecked)
        AucProgram.tap(settings, bidding)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(switch.isChecked)
        assertFalse(ECNotificationManager.isNotificationEnabled(NotificationGroup.BIDDING.value))

        // The chat row opens the chat settings. The server does not take the chat switch turned
        // off (the stand-in answers 404): the stored setting goes back on, and the switch shows it.
        AucProgram.tap(activity, activity.getString(R.string.auc_settings_item_chat_settings))
        shadowOf(Looper.getMainLooper()).idle()
        val chatSettings = Robolectric.buildActivity(AucPreferenceActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val chat = (chatSettings.supportFragmentManager.findFragmentById(R.id.main_frame) as AucChatSettingsFragment)
            .findPreference<SwitchPreference>(AucNotificationSettingsFragment.preferenceKeyNotificationChat)!!
        assertTrue(chat.isChecked)
        AucProgram.tap(chatSettings, chatSettings.getString(R.string.auc_settings_preference_notification_chat))
        assertFalse(ECNotificationManager.isNotificationEnabled(NotificationGroup.CHAT.value))
        assertTrue(AucProgram.waitFor { ECNotificationManager.isNotificationEnabled(NotificationGroup.CHAT.value) })
        assertTrue(chat.isChecked)

        // The search record row opens the search settings: search history switched off is off
        // for search, and switched on again asks whether to clear the history.
        assertTrue(rows.findViewById<View>(R.id.vdtv_settings_search_record)!!.performClick())
        shadowOf(Looper.getMainLooper()).idle()
        val searchSettings = Robolectric.buildActivity(AucPreferenceActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val history = searchSettings.getString(R.string.auc_settings_preference_search_history_enable)
        AucProgram.tap(searchSettings, history)
        assertFalse(PreferenceUtils.isSearchHistoryEnabled)
        AucProgram.tap(searchSettings, history)
        shadowOf(Looper.getMainLooper()).idle()
        val clear = ShadowDialog.getLatestDialog()
        assertTrue(clear != null && clear.isShowing && searchSettings.getString(R.string.auc_settings_search_history_clear_dialog_content) in AucProgram.shownTexts(clear.window!!))
    }

    @Test
    fun signingInAgainAsTheSameUserKeepsTheSession() {
        val activity = AucProgram.start()
        SignedInUser.signIn(LocalOutsideServices.shared(), activity)
        // The same user signs in again: the tokens just stored stay, no revoke of them follows.
        SignedInUser.signIn(LocalOutsideServices.shared(), activity)
        val token = { AuthManager.getInstance(activity).getAccount("buyer01")?.token }
        assertFalse(AucProgram.waitFor(3_000) { token() != "access-buyer01" })
        assertTrue(AucAccountManager.getInstance().isLogin())
    }

    /** [tap] opens the sign-in screen; the user then backs out of it. */
    private fun assertSignInStarts(activity: ECAuctionActivity, tap: () -> Unit) {
        tap()
        shadowOf(Looper.getMainLooper()).idle()
        val started: Intent? = shadowOf(activity).nextStartedActivity
        assertEquals(AuthActivity::class.java.name, started?.component?.className)
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        /** The application's start reaches its outside hosts: stood in for on this machine, before it starts. */
        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            LocalOutsideServices.shared()
        }
    }
}
