package com.quatador.mobile.privacy

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quatador.mobile.privacy.links.R
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.fragments.AucSettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.yahoo.mobile.client.android.ecauction.core.R as AucR

/**
 * Privacy links: from My Account's settings the user opens the privacy settings and taps the
 * dashboard link, which asks the privacy service for a device session; when the service fails, the
 * screen offers a retry message whose OK closes it and opens no page.
 */
@RunWith(RobolectricTestRunner::class)
class PrivacyLinkActivityTest {

    @Test
    fun serviceFailureShowsRetryMessageThatClosesTheScreen() {
        val outside = AucProgram.beforeStart()
        outside.route("api.login.example", "/oauth2/device_session", status = 503) { """{"error":"unavailable"}""" }

        val auction = AucProgram.start()
        auction.findViewById<BottomNavigationView>(AucR.id.bottom_navigation)!!.selectedItemId = AucR.id.tab_my_account
        assertTrue(AucProgram.waitFor { auction.findViewById<View>(AucR.id.ib_fake_home)?.isShown == true })
        assertTrue(auction.findViewById<View>(AucR.id.ib_fake_home)!!.performClick())
        assertTrue(AucProgram.waitFor { (auction.navigationController.topFragment as? AucSettingsFragment)?.view != null })
        // What the program started before this tap (its permission request at start) is not this job's.
        while (shadowOf(auction).nextStartedActivity != null) continue
        assertTrue(auction.navigationController.topFragment!!.requireView().findViewById<View>(AucR.id.vdtv_settings_privacy)!!.performClick())
        assertTrue(AucProgram.waitFor { (auction.supportFragmentManager.findFragmentByTag(PrivacyLink.PRIVACY_SETTINGS_VIEW_TAG) as? PrivacySettingsFragment)?.view != null })
        val settings = auction.supportFragmentManager.findFragmentByTag(PrivacyLink.PRIVACY_SETTINGS_VIEW_TAG) as PrivacySettingsFragment
        val list = settings.requireView().findViewById<ListView>(R.id.privacy_settings_list_view)
        val dashboard = (0 until list.count).single { list.adapter.getItemId(it) == PrivacyLink.PRIVACY_DASHBOARD_LINK.toLong() }
        // The privacy settings show the dashboard link's row, which the user taps.
        val row = { list.getChildAt(dashboard - list.firstVisiblePosition) }
        val rowShown = AucProgram.waitFor { row()?.let { textsIn(it) }.orEmpty().let { it.isNotEmpty() && AucProgram.shownTexts(settings.dialog!!.window!!).containsAll(it) } }
        assertTrue(AucProgram.shownTexts(settings.dialog!!.window!!).toString(), rowShown)
        assertTrue(list.performItemClick(row(), dashboard, list.adapter.getItemId(dashboard)))
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(auction).nextStartedActivity
        assertEquals(PrivacyLinkActivity::class.java.name, started?.component?.className)

        val activity = Robolectric.buildActivity(PrivacyLinkActivity::class.java, started).setup().get()
        // The privacy settings list is itself a dialog: wait for the screen's own message.
        assertTrue(AucProgram.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.privacy_custom_dialog_message) != null })
        val dialog = ShadowDialog.getLatestDialog()!!
        val message = activity.getString(R.string.privacy_try_again_error)
        assertEquals(message, dialog.findViewById<TextView>(R.id.privacy_custom_dialog_message).text.toString())
        assertTrue(AucProgram.shownTexts(dialog.window!!).toString(), message in AucProgram.shownTexts(dialog.window!!))
        val sessionRequests = outside.requestBodies.filter { it.first.startsWith("POST api.login.example/oauth2/device_session") }
        assertTrue(sessionRequests.toString(), sessionRequests.single().second.contains("\"andid\":\"${AucProgram.ANDROID_ID}\""))
        dialog.findViewById<Button>(R.id.privacy_custom_dialog_button).performClick()
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /** The texts of the text views in [view]. */
    private fun textsIn(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        is ViewGroup -> (0 until view.childCount).flatMap { textsIn(view.getChildAt(it)) }
        else -> emptyList()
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
