package com.yahoo.mobile.client.android.ecauction

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.fragments.AucLandingPageFragment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The program starts as the system starts it: the manifest's application, then the manifest's
 * launcher activity from the launcher intent; its splash ends, the tab shell shows and the landing
 * tab is on top. Outside services are the local stand-ins of [LocalOutsideServices].
 *
 * The README's start command runs this test; it writes what the screen shows to
 * target/start-screen.txt (and target/start-screen.png where Robolectric's native graphics runs).
 */
@RunWith(RobolectricTestRunner::class)
class AucAppStartTest {

    @Test
    fun launcherReachesTheLandingTab() {
        // What the launcher does: the manifest's MAIN/LAUNCHER activity of the package, for a
        // returning user (on a first run the welcome page comes over the landing: AucWelcomeFragmentTest).
        val launch = AucProgram.launcherIntent()
        assertEquals(ECAuctionActivity::class.java.name, launch.component!!.className)
        val activity = AucProgram.start(launch)

        // The tab shell: the bottom bar opens on the feeds tab, whose landing page is on top.
        val tabBar = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
        assertEquals(R.id.tab_feeds, tabBar.selectedItemId)
        val landing = activity.navigationController.topFragment
        assertTrue("top fragment: $landing", landing is AucLandingPageFragment)
        assertTrue(landing!!.isResumed && landing.requireView().isShown)

        // The landing modules load in the background; the screen is written once the CMS's flash
        // news shows (or after 15 s) and the main queue has caught up.
        AucProgram.waitFor { FLASH_NEWS in AucProgram.shownTexts(activity) }
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        writeScreen(activity)
        assertTrue(outside.requests.toString(), outside.requests.any { it.startsWith("POST graphql.ec.yahoo.com$CMS_PATH") })
        // What the user sees: the shell's tab bar and the landing's modules, each readable.
        val shown = AucProgram.shownTexts(activity)
        assertTrue(shown.toString(), shown.containsAll(listOf("Home", "Clothing women", FLASH_NEWS, "film camera", "vintage watch")))
    }

    /** The visible texts of the view tree, one view a line, indented by depth. */
    private fun writeScreen(activity: ECAuctionActivity) {
        val root = activity.window.decorView
        val lines = mutableListOf(
            "activity: ${activity.javaClass.name}",
            "top fragment: ${activity.navigationController.topFragment?.javaClass?.name}",
        )
        fun walk(view: View, depth: Int) {
            if (!view.isShown) return
            val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
                ?: view.contentDescription?.toString()?.takeIf { it.isNotBlank() }
            if (text != null) {
                val id = if (view.id != View.NO_ID) runCatching { "#" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
                lines += "  ".repeat(depth) + "${view.javaClass.simpleName}$id: ${text.replace('\n', ' ')}"
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i), depth + 1)
        }
        walk(root, 0)
        File("target").mkdirs()
        File("target/start-screen.txt").writeText(lines.joinToString("\n", postfix = "\n"))
        // What the start asked of the outside services, all answered on this machine.
        File("target/start-requests.txt").writeText(outside.requests.joinToString("\n", postfix = "\n"))
    }

    companion object {
        private const val HOT_KEYWORDS_PATH = "/api/egs/v2/hotkw"
        private const val CMS_PATH = "/app/auc/v1/cms"
        private const val FLASH_NEWS = "Free shipping weekend"

        private lateinit var outside: LocalOutsideServices

        /**
         * One stand-in for the whole test JVM, never stopped: the SDKs the application starts keep
         * working in the background after a test, and must not reach a real host then either.
         * The landing content: the search service's hot keywords, and the CMS modules (the CMS is
         * asked every module on one GraphQL path; this reply holds one flash news grid).
         */
        @JvmStatic
        @BeforeClass
        fun startOutsideServices() {
            outside = LocalOutsideServices.shared()
            outside.route("tw.search.ec.yahoo.com", HOT_KEYWORDS_PATH) {
                """{"keywords":[""" +
                    """{"term":"film camera","count":"120","weight":"9.5"},""" +
                    """{"term":"vintage watch","count":"96","weight":"8.1"},""" +
                    """{"term":"vinyl record","count":"75","weight":""},""" +
                    """{"term":"mechanical keyboard","count":"51","weight":"4.2"}]}"""
            }
            outside.route("graphql.ec.yahoo.com", CMS_PATH) {
                """{"module_setting":{"sections":{"m1":{"grids":{"g1":{"fields":""" +
                    """{"flash_title":"$FLASH_NEWS","flash_link":"https://tw.bid.yahoo.com/promo"}}}}}}}"""
            }
        }
    }
}
