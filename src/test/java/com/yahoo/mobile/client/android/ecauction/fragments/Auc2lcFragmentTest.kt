package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A30 second login challenge: a signed-in user opens a link that needs 2LC; the permission check
 * answers "2LC needed", so the Auction activity opens the 2LC page; when that page reaches its done
 * address with success, the app asks MAPI Check2SV2LCStatus and then opens the linked page.
 */
@RunWith(RobolectricTestRunner::class)
class Auc2lcFragmentTest {

    @Test
    fun pointsLinkAsksForTheSecondLoginChallengeThenOpens() {
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        val mapi = Uri.parse(AucEndpointManager.getMapiBaseUrl())
        outside.route(capybara.host!!, "${capybara.path!!.trimEnd('/')}/api/account/v1/bid/user/@me/permissions", status = 403) {
            """{"code":"403032","message":"User need to do 2LC"}"""
        }
        outside.route(mapi.host!!, "${mapi.path!!.trimEnd('/')}/v1/tns/Check2SV2LCStatus") {
            """{"isYakEnable":"0","is2SVEnable":"1","secondChallengeReason":"0"}"""
        }
        val launcher = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.Theme_ECAuction_Default)
        }.setup().get()
        SignedInUser.signIn(outside, launcher)
        PreferenceUtils.setNotFirstTimeLaunch()
        PreferenceUtils.clear2ndLoginChallengeCheckStatus()

        val view = Intent(Intent.ACTION_VIEW, Uri.parse("https://tw.bid.portal.example/my/point"))
            .setClass(launcher, ECAuctionActivity::class.java)
            .putExtra(ECAuctionActivity.KEY_SHOULD_ADD_SPLASH_SURFACE_VIEW, false)
        val activity = Robolectric.buildActivity(ECAuctionActivity::class.java, view).setup().get()
        val challenge = awaitTop(activity) { it is Auc2lcFragment } as Auc2lcFragment
        assertTrue(outside.requests.toString(), outside.requests.any { "/api/account/v1/bid/user/@me/permissions" in it })

        // The 2LC page is done: the web view reports the done address with a successful result.
        val web = challenge.webView
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, AucEndpointManager.getLogin2lcDoneUrl() + "?result=0")
        val top = awaitTop(activity) { it is AucPromotionWebPageFragment }
        assertTrue(outside.requests.toString(), outside.requests.any { it.startsWith("GET ${mapi.host}") && "/v1/tns/Check2SV2LCStatus" in it })
        assertTrue("top: $top", top is AucPromotionWebPageFragment)
        assertTrue(PreferenceUtils.hasPassed2ndLoginChallenge())
    }

    private fun awaitTop(activity: ECAuctionActivity, wanted: (Fragment?) -> Boolean): Fragment? {
        val deadline = System.currentTimeMillis() + 15_000
        var top = activity.navigationController.topFragment
        while (!wanted(top) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
            top = activity.navigationController.topFragment
        }
        assertTrue("top: $top; requests: ${outside.requests}", wanted(top))
        return top
    }

    companion object {
        private lateinit var outside: LocalOutsideServices

        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
        }
    }
}
