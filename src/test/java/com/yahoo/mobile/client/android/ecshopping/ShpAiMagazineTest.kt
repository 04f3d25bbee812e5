package com.yahoo.mobile.client.android.ecshopping

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.ShpAiMagazineSimilarColorFragment
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The AI magazine. The program starts from the launcher, the user switches to Shopping and
 * takes the discovery stream's AI magazine tab; the magazine asks GraphQL for its themes, palette
 * and style banners and Prism for its fashion collections, answered by the local stand-in with
 * this test's data.
 */
@RunWith(RobolectricTestRunner::class)
class ShpAiMagazineTest {

    @Before
    fun jvmName() {
        System.setProperty("java.vm.name", jvmName)
    }

    @Test
    fun magazineTabShowsItsThemesAndCollections() {
        val auction = AucProgram.start()
        // A returning user who has seen the magazine's feature hints (the tab's and the colors').
        ShpPreferenceUtils.setHaveAIMagazineTabHintIsShown(true)
        ShpPreferenceUtils.setHaveAIMagazinePickYourColorHintIsShown(true)
        val activity = AucProgram.switchToShopping(auction)
        check(AucProgram.waitFor { "Ai magazine title" in AucProgram.shownTexts(activity) })

        AucProgram.tap(activity, "Ai magazine title")
        // The stream's pager slides to the tab's page frame by frame; Robolectric draws no frames, so the run asks for each.
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        val shows = AucProgram.waitFor { pager.computeScroll(); AucProgram.shownTexts(activity).containsAll(listOf("Autumn look book", "Denim for autumn")) }
        assertEquals("Ai magazine title", selectedTab(activity.window.decorView))
        assertTrue(outside.requests.toString(), outside.requests.any { it == "POST graphql.ec.yahoo.com/app/sas/v1/aiMagazineThemeTopic" })
        assertTrue(outside.requests.toString(), outside.requests.any { it.startsWith("GET prism.ec.yahoo.com/api/prism/v3/megaStream?") && "streamType=collection" in it && "configId=fashion" in it })
        assertTrue(AucProgram.shownTexts(activity).toString(), shows)

        // The look book's cover card opens its color's page, which lists the color's products.
        check(activity.findViewById<View>(R.id.your_style_banner_ttl_card_view).performClick())
        val listsProducts = AucProgram.waitFor { "Navy rib knit" in AucProgram.shownTexts(activity) }
        assertTrue(activity.navigationController.topFragment.toString(), activity.navigationController.topFragment is ShpAiMagazineSimilarColorFragment)
        assertTrue(outside.requests.toString(), outside.requests.any { it == "POST graphql.ec.yahoo.com/app/sas/v1/aiMagazineSimilarColor" })
        assertTrue(AucProgram.shownTexts(activity).toString(), listsProducts)

        // Below the products, "see more colors" opens the sheet of all the magazine's colors: its
        // title, a close button and a swatch a color, square in the grid the adapter sizes them for.
        val seeMore = activity.getString(R.string.shp_ai_magazine_see_more_colors)
        val products = activity.findViewById<RecyclerView>(R.id.ai_magazine_similar_color_recycler_view)
        products.scrollToPosition(products.adapter!!.itemCount - 1)
        check(AucProgram.waitFor { seeMore in AucProgram.shownTexts(activity) }) { AucProgram.shownTexts(activity).toString() }
        AucProgram.tap(activity, seeMore)
        var sheet: Dialog? = null
        check(AucProgram.waitFor { sheet = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }; sheet != null }) { "no sheet; requests: ${outside.requests}" }
        val title = activity.getString(R.string.shp_ai_magazine_pick_your_favorite_color)
        val swatches = { sheet!!.findViewById<RecyclerView>(R.id.recycler_view).let { grid -> (0 until grid.childCount).map { grid.getChildAt(it) } } }
        val sheetShows = AucProgram.waitFor {
            title in AucProgram.shownTexts(sheet!!.window!!) && swatches().size == 2 && swatches().all { it.isShown && it.width > 0 && it.width == it.height }
        }
        assertTrue(outside.requests.toString(), outside.requests.any { it == "POST graphql.ec.yahoo.com/app/sas/v1/aiMagazineAllColors" })
        assertTrue(AucProgram.shownTexts(sheet!!.window!!).toString() + swatches().map { "${it.width}x${it.height}" }, sheetShows)
        assertTrue(sheet!!.findViewById<View>(R.id.close).let { it.isShown && it.width > 0 })
    }

    /** The text of the selected tab of the first tab bar (TabLayout) under [view] that has one. */
    private fun selectedTab(view: View): String? = when {
        view is TabLayout && view.selectedTabPosition >= 0 -> view.getTabAt(view.selectedTabPosition)?.text?.toString()
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { selectedTab(view.getChildAt(it)) }
        else -> null
    }

    companion object {
        private lateinit var outside: LocalOutsideServices
        private lateinit var jvmName: String

        private const val PRODUCT = """{"productId":"p1","imageUrl":"https://img.example/p1.jpg","imageUrlMedium":"https://img.example/p1m.jpg",""" +
            """"url":"https://tw.buy.yahoo.com/gdsale/gdsale.asp?gdid=1234567","price":1290,"title":"Camel wool coat","property":"5"}"""

        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
            // Retrofit hands its callbacks to the main thread when the VM's name is Android's (see ECShoppingActivityTest).
            Class.forName("okhttp3.internal.platform.Platform")
            jvmName = System.setProperty("java.vm.name", "Dalvik")
            outside.route("graphql.ec.yahoo.com", "/app/sas/v1/aiMagazineThemeTopic") {
                """{"data":{"themeTopic":{"name":"Autumn look book","themes":[""" +
                    """{"slogan":"Warm camel","code":"C01","hsvMainColor":[30,40,80],"magzProducts":[$PRODUCT],"theme":"camel"},""" +
                    """{"slogan":"Deep navy","code":"C02","hsvMainColor":[220,60,40],"magzProducts":[$PRODUCT],"theme":"navy"}]}}}"""
            }
            outside.route("graphql.ec.yahoo.com", "/app/sas/v1/aiMagazinePalette") {
                """{"data":{"palette":{"name":"Autumn","colors":[{"code":"C01","hsv":[30,40,80]},{"code":"C02","hsv":[220,60,40]}]}}}"""
            }
            outside.route("graphql.ec.yahoo.com", "/app/sas/v1/aiMagazineAllColors") {
                """{"data":{"colors":[{"code":"C01","hsv":[30,40,80]},{"code":"C02","hsv":[220,60,40]}]}}"""
            }
            outside.route("graphql.ec.yahoo.com", "/app/sas/v1/aiMagazineFashionBanner") {
                """{"data":{"fashionBanners":[{"theme":"camel","campaignName":"Layered coats","bannerImageUrl":"https://img.example/b.jpg",""" +
                    """"bannerImageUrlMedium":"https://img.example/bm.jpg","magzProducts":[$PRODUCT]}]}}"""
            }
            outside.route("graphql.ec.yahoo.com", "/app/sas/v1/aiMagazineSimilarColor") {
                """{"data":{"similarColors":[{"slogan":"Warm camel","code":"C01","hsvMainColor":[30,40,80],"magzProducts":[$PRODUCT,""" +
                    """{"productId":"p2","imageUrlMedium":"https://img.example/p2m.jpg","url":"https://tw.buy.yahoo.com/gdsale/gdsale.asp?gdid=7654321","price":890,"title":"Navy rib knit","property":"5"},""" +
                    (3..4).joinToString(",") { """{"productId":"p$it","imageUrlMedium":"https://img.example/p${it}m.jpg","price":990,"title":"Wool scarf $it","property":"5"}""" } +
                    """],"theme":"camel"}]}}"""
            }
            outside.route("graphql.ec.yahoo.com", "/app/sas/") { """{"data":{}}""" }
            outside.route("prism.ec.yahoo.com", "/api/prism/v3/megaStream") {
                """{"_req":"req1","ccode":"TW","stream":[{"type":"smartCollection","itemProperty":"shopping","smartCollection":""" +
                    """{"images":["https://img.example/d1.jpg","https://img.example/d2.jpg"],"id":"sc1","name":"Denim for autumn","productTag":"denim_jacket","url":"https://tw.buy.yahoo.com/sc/sc1"}}]}"""
            }
            for ((host, path) in listOf("prism.ec.yahoo.com" to "/api/prism/", "rushbuy.buy.yahoo.com" to "/", "tw.mapi.shp.yahoo.com" to "/")) {
                outside.route(host, path) { "{}" }
            }
        }
    }
}
