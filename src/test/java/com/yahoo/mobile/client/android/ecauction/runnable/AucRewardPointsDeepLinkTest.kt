package com.yahoo.mobile.client.android.ecauction.runnable

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.quatador.mobile.platform.phoenix.core.AuthActivity
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.fragments.AucLandingPageFragment
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Points: a reward-points link opened from outside (resolved through the manifest to the
 * Auction activity) needs a member, so for a signed-out user the Auction activity opens the
 * sign-in screen first; backing out of it leaves the points page unopened.
 */
@RunWith(RobolectricTestRunner::class)
class AucRewardPointsDeepLinkTest {

    @Test
    fun pointsLinkAsksASignedOutUserToSignIn() {
        val activity = AucProgram.start(AucProgram.linkIntent("https://tw.bid.portal.example/my/point"))

        var started: Intent? = null
        AucProgram.waitFor { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        assertEquals(AuthActivity::class.java.name, started?.component?.className)
        // The user backs out of the sign-in screen: the points link is dropped.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val top = activity.navigationController.topFragment
        assertTrue("top fragment: $top", top is AucLandingPageFragment)
        // The user is back on the landing, with its tab bar.
        val home = activity.getString(R.string.auc_tab_feeds)
        assertTrue(AucProgram.shownTexts(activity).toString(), home in AucProgram.shownTexts(activity))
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
