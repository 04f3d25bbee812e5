package com.yahoo.mobile.client.android.ecauction.runnable

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.quatador.mobile.platform.phoenix.core.AuthActivity
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.fragments.AucLandingPageFragment
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A32 points: a reward-points link opened from outside needs a member, so for a signed-out user
 * the Auction activity opens the sign-in screen first; backing out of it leaves the points page unopened.
 */
@RunWith(RobolectricTestRunner::class)
class AucRewardPointsDeepLinkTest {

    @Test
    fun pointsLinkAsksASignedOutUserToSignIn() {
        PreferenceUtils.setNotFirstTimeLaunch() // a returning user: no welcome page over the link
        val view = Intent(Intent.ACTION_VIEW, Uri.parse("https://tw.bid.portal.example/my/point"))
            .setClass(ApplicationProvider.getApplicationContext(), ECAuctionActivity::class.java)
            .putExtra(ECAuctionActivity.KEY_SHOULD_ADD_SPLASH_SURFACE_VIEW, false)
        val activity = Robolectric.buildActivity(ECAuctionActivity::class.java, view).setup().get()

        var started: Intent? = null
        val deadline = System.currentTimeMillis() + 10_000
        while (started == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            started = shadowOf(activity).nextStartedActivity
            Thread.sleep(20)
        }
        assertEquals(AuthActivity::class.java.name, started?.component?.className)
        // The user backs out of the sign-in screen: the points link is dropped.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val top = activity.navigationController.topFragment
        assertTrue("top fragment: $top", top is AucLandingPageFragment)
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
