package com.yahoo.mobile.client.android.ecshopping

import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFlagshipGalleryFragment
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A Shopping link opened from outside the app (a browser, another app): the manifest routes it to
 * Shopping's main screen, whose deep-link controller opens the screen the link names. The brands
 * server is answered by the local stand-in with this test's data.
 */
@RunWith(RobolectricTestRunner::class)
class ShpOutsideLinkTest {

    /** The VM's own name again once the program has started (see [outsideServices]). */
    @Before
    fun jvmName() {
        System.setProperty("java.vm.name", jvmName)
    }

    /** The brands link opens the flagship gallery, which lists the brands' flagships. */
    @Test
    fun brandsLinkOpensTheFlagshipGallery() {
        val activity = AucProgram.startShopping(AucProgram.linkIntent("yecshopping://brands/index"))

        val shows = AucProgram.waitFor { AucProgram.shownTexts(activity).containsAll(listOf("Brass Works", "Le Fonte")) }
        assertTrue(activity.navigationController.topFragment.toString(), activity.navigationController.topFragment is ShpFlagshipGalleryFragment)
        assertTrue(outside.requests.toString(), outside.requests.any { it == "GET graphql.ec.yahoo.com/app/sas/v1/brandStoreList" })
        assertTrue(AucProgram.shownTexts(activity).toString(), shows)
    }

    companion object {
        private lateinit var outside: LocalOutsideServices
        private lateinit var jvmName: String

        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
            // On a device Retrofit hands its callbacks to the main thread; it tells Android by the VM's
            // name, which under Robolectric is the JVM's. OkHttp reads the same name for its TLS: it
            // settles on the JVM's now, Retrofit on Android's as the program starts.
            Class.forName("okhttp3.internal.platform.Platform")
            jvmName = System.setProperty("java.vm.name", "Dalvik")
            outside.route("graphql.ec.yahoo.com", "/app/sas/v1/brandStoreList") {
                """{"data":{"brandStoreList":[""" +
                    """{"cat_id":"7001","name":"Le Fonte","cust_data":{"cmsModuleId":"module-lefonte","id":"2001","level":2,"enabled":true}},""" +
                    """{"cat_id":"7002","name":"Brass Works","cust_data":{"cmsModuleId":"module-brassworks","id":"2002","level":2,"enabled":true}}]}}"""
            }
            outside.route("graphql.ec.yahoo.com", "/app/") { """{"data":{}}""" }
            for ((host, path) in listOf("prism.ec.yahoo.com" to "/api/prism/", "rushbuy.buy.yahoo.com" to "/", "tw.mapi.shp.yahoo.com" to "/")) {
                outside.route(host, path) { "{}" }
            }
        }
    }
}
