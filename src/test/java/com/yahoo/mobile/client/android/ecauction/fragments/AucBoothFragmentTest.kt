package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Visit a seller booth: the `/booth/<ecid>` link opens the booth, which loads the store from Capybara and shows its name and fans. */
@RunWith(RobolectricTestRunner::class)
class AucBoothFragmentTest {

    @Test
    fun boothLinkShowsTheSellersStore() {
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        val api = capybara.path!!.trimEnd('/')
        outside.route(capybara.host!!, "$api/api/booth/v1/bid/stores/$SELLER/info") {
            """{"ecid":"$SELLER","name":"$STORE","screenName":"attic_tw","fansCount":42,"isPremium":false,"isKyc":false}"""
        }
        outside.route(capybara.host!!, "$api/api/account/v1/bid/rating/$SELLER/info") {
            """{"positive":97,"neutral":1,"negative":3,"score":94}"""
        }

        val activity = AucProgram.start(AucProgram.linkIntent("https://tw.bid.portal.example/booth/$SELLER"))

        var texts = emptyList<String>()
        AucProgram.waitFor {
            texts = AucProgram.shownTexts(activity)
            activity.navigationController.topFragment is AucBoothFragment && texts.any { it.startsWith(STORE) } && "42 fans" in texts
        }
        assertTrue("top: ${activity.navigationController.topFragment}", activity.navigationController.topFragment is AucBoothFragment)
        assertTrue(outside.requests.toString(), outside.requests.any { it == "GET ${capybara.host}$api/api/booth/v1/bid/stores/$SELLER/info" })
        // The header shows the store's name (with its tags) and its fans.
        assertTrue(texts.toString(), texts.any { it.startsWith(STORE) } && "42 fans" in texts)
    }

    companion object {
        private const val SELLER = "Y7777777777"
        private const val STORE = "Camera attic"

        private lateinit var outside: LocalOutsideServices

        /** The application's start reaches its outside hosts: stood in for on this machine, before it starts. */
        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
        }
    }
}
