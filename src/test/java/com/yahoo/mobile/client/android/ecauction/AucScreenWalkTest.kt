package com.yahoo.mobile.client.android.ecauction

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.core.R as SwitchR
import java.io.File
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A user's first touches on a phone of 360 x 740 dp: from the launcher, each tab of the bar (or
 * the sign-in screen that it asks for, and its web page), the sign-in entry of My Account, the
 * landing's notifications entry and category list, and the property switch sheet with Shopping's
 * main screen, each reached by a touch on the screen. On each screen every shown control (a view
 * that takes clicks) has a size, lies on the screen (or in a list or scroll view that does) and
 * takes a touch at its centre. Each screen's views, with their size and place, are
 * written to target/walk/<step>.txt, and the screen to target/walk/<step>.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AucScreenWalkTest {

    private val faults = mutableListOf<String>()

    @Test
    fun firstTouchesReachEachControl() {
        val activity = AucProgram.start()
        AucProgram.waitFor { "Home" in AucProgram.shownTexts(activity) }
        check("start", activity.window.decorView)

        val tabBar = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
        for (tab in listOf(R.id.tab_my_account, R.id.tab_favorites, R.id.tab_chat, R.id.tab_cart, R.id.tab_feeds)) {
            val name = activity.resources.getResourceEntryName(tab)
            touch(activity, activity.findViewById(tab)!!, name)
            // A tab that needs a member opens the sign-in screen over the shell.
            settle()
            if (!checkStarted(activity, "$name-sign-in")) {
                val shown = AucProgram.waitFor(5_000) { tabBar.selectedItemId == tab && activity.navigationController.topFragment?.view?.isShown == true }
                if (!shown) faults += "$name: the touch opened nothing"
                settle()
                check(name, activity.window.decorView)
            }
            if (tab == R.id.tab_my_account) {
                // Signed out, the account page's sign-in button opens the sign-in screen.
                touch(activity, activity.findViewById(R.id.btn_login)!!, "sign-in button")
                settle()
                if (!checkStarted(activity, "sign-in")) faults += "sign-in button: no screen started"
            }
        }

        // From the landing: the toolbar's notifications entry, and a row of the landing's category list.
        for ((step, view) in listOf(
            "notifications" to activity.findViewById<View>(R.id.menu_notification_center)!!,
            "category" to activity.findViewById<View>(R.id.tv_recommended_category)!!,
        )) {
            touch(activity, view, step)
            settle()
            if (!checkStarted(activity, step)) check(step, activity.window.decorView)
            activity.onBackPressedDispatcher.onBackPressed()
            settle()
        }

        // The tab bar's switch item opens the property switch sheet; its Shopping row opens Shopping.
        val switcher = activity.findViewById<androidx.constraintlayout.widget.Placeholder>(R.id.extra_navigation_item_placeholder)!!.content
        touch(activity, switcher, "property switch")
        settle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("ECMixPropertySwitchDialogFragment") as? DialogFragment
        if (sheet?.dialog == null) {
            faults += "property switch: no sheet"
        } else {
            val window = sheet.dialog!!.window!!
            check("property-switch", window.decorView)
            touch(window.decorView, window.decorView.findViewById(SwitchR.id.ecmix_property_switch_shopping)!!, "Shopping row")
            if (!checkStarted(activity, "shopping")) faults += "Shopping row: no screen started"
        }
        assertTrue(faults.joinToString("\n", "controls not usable on the screen:\n"), faults.isEmpty())
    }

    /** Checks the screen that the last touch started, if it started one, as [step]; the user then leaves it. */
    private fun checkStarted(activity: Activity, step: String): Boolean {
        shadowOf(Looper.getMainLooper()).idle()
        val forResult = shadowOf(activity).nextStartedActivityForResult ?: return false
        val started = forResult.intent
        // The screen that the intent resolves to in the manifest; another app's (a browser's) is not this program's.
        val screen = started.component?.className ?: activity.packageManager.resolveActivity(started, 0)?.activityInfo?.name ?: return true
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(screen) as Class<Activity>, started).setup()
        settle()
        check(step, controller.get().window.decorView)
        // A screen that opens another as it starts (the sign-in screen its web page) is followed there.
        if (AucProgram.waitFor(2_000) { shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).peekNextStartedActivity() != null }) {
            checkStarted(controller.get(), "$step-next")
        }
        // The user goes back: the screen closes with no result.
        controller.pause().stop().destroy()
        if (forResult.requestCode >= 0) shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null)
        settle()
        return true
    }

    /** The main queue runs a little, as a screen settles after a touch. */
    private fun settle() {
        repeat(25) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** The user touches [view] at the centre of the part of it that shows; it must take the touch. */
    private fun touch(activity: Activity, view: View, name: String) = touch(activity.window.decorView, view, name)

    private fun touch(root: View, view: View, name: String) {
        // What was started before (by the start, or by a screen the user left) is no screen of this touch.
        while (shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity != null) continue
        AucProgram.layOut(root)
        val shown = AucProgram.visibleRect(view)
        if (!view.isShown || shown.isEmpty) {
            faults += "$name: not on the screen ($shown)"
            return
        }
        val target = pressed(root, shown.exactCenterX(), shown.exactCenterY(), up = true)
        // The touch reaches the control, or the clickable row that holds it.
        if (target == null || !(target === view || isAncestor(target, view) || isAncestor(view, target))) faults += "$name: a touch at its centre reaches ${target?.javaClass?.simpleName ?: "nothing"}"
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Sends a touch at ([x], [y]) in [root]'s window and returns the view that it pressed (the
     * touched control, whose pressed state shows once the tap timeout has passed); the touch ends
     * with a lift ([up]: a tap) or is cancelled.
     */
    private fun pressed(root: View, x: Float, y: Float, up: Boolean): View? {
        val time = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + 10L))
        fun find(view: View): View? =
            if (view.isPressed && view.isClickable) view else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        val target = find(root)
        root.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), if (up) MotionEvent.ACTION_UP else MotionEvent.ACTION_CANCEL, x, y, 0))
        return target
    }

    /**
     * Checks each shown control of the window whose root is [root]: it has a size, shows on the
     * screen (in a list or scroll view, that view does) and a touch at its centre reaches it.
     * Writes the views with their size and place, and the screen, under target/walk/[step].
     */
    private fun check(step: String, root: View) {
        AucProgram.layOut(root)
        val lines = mutableListOf<String>()
        val controls = mutableListOf<View>()
        fun walk(view: View, depth: Int) {
            if (!view.isShown) return
            val at = IntArray(2).also { view.getLocationInWindow(it) }
            val id = if (view.id != View.NO_ID) runCatching { "#" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
            val text = (view as? TextView)?.text?.takeIf { it.isNotBlank() }?.let { " \"${it.toString().replace('\n', ' ')}\"" }.orEmpty()
            lines += "  ".repeat(depth) + "${view.javaClass.simpleName}$id [${at[0]},${at[1]} ${view.width}x${view.height}]$text"
            if (view.hasOnClickListeners() && view.isEnabled) controls += view
            if (view is ViewGroup && view !is ComposeView && view !is WebView) for (i in 0 until view.childCount) walk(view.getChildAt(i), depth + 1)
        }
        walk(root, 0)
        File("target/walk").mkdirs()
        File("target/walk/$step.txt").writeText(lines.joinToString("\n", postfix = "\n"))
        Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { bitmap ->
            root.draw(Canvas(bitmap))
            File("target/walk/$step.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        for (control in controls) {
            val name = "$step: ${control.javaClass.simpleName}" +
                (if (control.id != View.NO_ID) runCatching { "#" + control.resources.getResourceEntryName(control.id) }.getOrDefault("") else "")
            val shown = AucProgram.visibleRect(control)
            when {
                control.width == 0 || control.height == 0 -> faults += "$name: ${control.width}x${control.height} px"
                shown.isEmpty -> if (!inShownScroller(control)) faults += "$name: off the screen"
                else -> pressed(root, shown.exactCenterX(), shown.exactCenterY(), up = false).let { target ->
                    // A control that lies exactly under another (the shell's home button under its stand-in) is that one's.
                    if (target == null || !(target === control || isAncestor(control, target) || sameBounds(control, target))) {
                        faults += "$name: a touch at its centre reaches ${target?.javaClass?.simpleName ?: "nothing"}"
                    }
                }
            }
        }
    }

    /** Whether [view] lies in a list, pager or scroll view that shows: the user scrolls to it. */
    private fun inShownScroller(view: View): Boolean = generateSequence(view.parent as? View) { it.parent as? View }.any {
        (it is RecyclerView || it is ScrollView || it is NestedScrollView || it is HorizontalScrollView || it is AbsListView || it is ViewPager || it is ViewPager2) &&
            !AucProgram.visibleRect(it).isEmpty
    }

    private fun sameBounds(one: View, other: View): Boolean = AucProgram.visibleRect(one) == AucProgram.visibleRect(other)

    private fun isAncestor(ancestor: View, view: View): Boolean = generateSequence(view.parent as? View) { it.parent as? View }.any { it === ancestor }

    companion object {
        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            AucProgram.beforeStart()
        }
    }
}
