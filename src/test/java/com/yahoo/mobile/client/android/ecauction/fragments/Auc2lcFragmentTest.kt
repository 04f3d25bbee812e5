package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import com.quatador.mobile.platform.phoenix.core.AuthActivity
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import androidx.fragment.app.Fragment
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Second login challenge: a user opens a link that needs a member who passed 2LC; asked to,
 * the user signs in, and the permission check answers "2LC needed", so the Auction activity opens
 * the 2LC page; when that page reaches its done address with success, the app asks MAPI
 * Check2SV2LCStatus and then opens the linked page.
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
        // The link needs a member: the Auction activity asks the signed-out user to sign in first.
        val activity = AucProgram.start(AucProgram.linkIntent("https://tw.bid.portal.example/my/point"))
        assertTrue(AucProgram.waitFor { shadowOf(activity).nextStartedActivity?.component?.className == AuthActivity::class.java.name })
        SignedInUser.signIn(outside, activity)

        val challenge = awaitTop(activity) { it is Auc2lcFragment } as Auc2lcFragment
        // The toolbar names the challenge page.
        val title = activity.getString(R.string.auc_second_login_title)
        assertTrue(AucProgram.shownTexts(activity).toString(), AucProgram.waitFor { title in AucProgram.shownTexts(activity) })
        assertTrue(outside.requests.toString(), outside.requests.any { "/api/account/v1/bid/user/@me/permissions" in it })

        // The 2LC page is done: the web view reports the done address with a successful result.
        val web = challenge.webView
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, AucEndpointManager.getLogin2lcDoneUrl() + "?result=0")
        awaitTop(activity) { it is AucPromotionWebPageFragment }
        assertTrue(outside.requests.toString(), outside.requests.any { it.startsWith("GET ${mapi.host}") && "/v1/tns/Check2SV2LCStatus" in it })
        assertTrue(PreferenceUtils.hasPassed2ndLoginChallenge())
    }

    private fun awaitTop(activity: ECAuctionActivity, wanted: (Fragment?) -> Boolean): Fragment? {
        AucProgram.waitFor { wanted(activity.navigationController.topFragment) }
        val top = activity.navigationController.topFragment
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
