package com.yahoo.mobile.client.android.ecauction

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.DrawableWrapper
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import androidx.constraintlayout.widget.Placeholder
import androidx.core.graphics.ColorUtils
import androidx.core.view.NestedScrollingChild2
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import com.google.android.material.shape.MaterialShapeDrawable
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.SplashSurfaceView
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.libs.ecmix.core.R as SwitchR
import java.io.File
import java.time.Duration
import kotlin.math.roundToInt
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Starts the program as the system does for a user: the manifest's application (Robolectric
 * creates it before each test), the manifest's content providers, then the activity that the
 * launcher intent or a link resolves to in the manifest (`ECAuctionActivity`); its splash ends and
 * the tab shell shows. Job tests go on from there with the user's taps.
 */
object AucProgram {

    /** What the launcher sends: the manifest's MAIN/LAUNCHER activity of the package. */
    fun launcherIntent(): Intent {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    }

    /** The device's Android ID: the program's device cookies and the query client's device id are made from it. */
    const val ANDROID_ID = "5a1e0c0ffee0d00d"

    /**
     * What a device has before the program starts, for a test class's @BeforeClass (Robolectric
     * creates the application before each test, and resets the settings after it): the device's
     * Android ID (the device cookies that the remote config request waits for are made from it
     * when the application starts) and the outside services. [features], a JSON object, is what the
     * remote config service of the app's resources (TRAFFIC_SPLITTER_URL_PRODUCTION) serves for the
     * auction domain, e.g. `{"enableImageSearch":true}`.
     */
    fun beforeStart(features: String? = null): LocalOutsideServices {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, ANDROID_ID)
        val outside = LocalOutsideServices.shared()
        if (features != null) {
            outside.route("config.example", "/api/config") { """{"feature":{"com.yahoo.mobile.client.android.ecauction":$features}}""" }
        }
        return outside
    }

    /** A link opened from outside the app (a browser, another app): a VIEW intent for [uri]. */
    fun linkIntent(uri: String): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE)

    /**
     * Starts the activity that [intent] resolves to in the manifest and waits until the splash has
     * ended; a returning user (the default) sees no welcome page.
     */
    fun start(intent: Intent = launcherIntent(), firstRun: Boolean = false): ECAuctionActivity =
        startController(intent, firstRun).get()

    fun startController(intent: Intent = launcherIntent(), firstRun: Boolean = false): ActivityController<ECAuctionActivity> {
        val started = prepareStart(intent, ECAuctionActivity::class.java, firstRun)
        val controller = Robolectric.buildActivity(ECAuctionActivity::class.java, started).setup()
        running += controller
        endSplash(controller.get())
        return controller
    }

    /** The activities that the test's program started, for [end]. */
    private val running = mutableListOf<ActivityController<out Activity>>()

    /**
     * The user leaves the program: its activities close (their screens' work is cancelled), so that
     * no answer that comes late reaches the screens of a test that has ended.
     */
    fun end() {
        running.asReversed().forEach { it.pause().stop().destroy() }
        running.clear()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The user switches to Shopping: the tab bar's switch item, where its word shows, opens the
     * property switch sheet, whose shown Shopping row starts Shopping's main screen with the
     * switch's intent, as the system would start it.
     */
    fun switchToShopping(activity: ECAuctionActivity): ECShoppingActivity {
        val switcher = activity.findViewById<Placeholder>(R.id.extra_navigation_item_placeholder)!!.content
        val word = activity.getString(SwitchR.string.property_switch_entry)
        check(word in seenTexts(activity.window)) { "the tab bar shows no \"$word\": ${seenTexts(activity.window)}" }
        check(switcher.performClick()) { "the switch item takes no click" }
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("ECMixPropertySwitchDialogFragment") as DialogFragment
        val row = activity.getString(SwitchR.string.property_switch_shopping)
        check(row in seenTexts(sheet.dialog!!.window!!)) { "the sheet shows no \"$row\": ${seenTexts(sheet.dialog!!.window!!)}" }
        check(sheet.dialog!!.findViewById<View>(SwitchR.id.ecmix_property_switch_shopping)!!.performClick())
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(activity).nextStartedActivity
        check(started?.component?.className == ECShoppingActivity::class.java.name) { "the switch started $started" }
        val shopping = Robolectric.buildActivity(ECShoppingActivity::class.java, started).setup().also { running += it }.get()
        shadowOf(Looper.getMainLooper()).idle()
        return shopping
    }

    /**
     * A Shopping link opened from outside the app: the program starts with the activity that
     * [intent] resolves to in the manifest (`ECShoppingActivity`), as the system starts it.
     */
    fun startShopping(intent: Intent): ECShoppingActivity {
        val started = prepareStart(intent, ECShoppingActivity::class.java, firstRun = false)
        val shopping = Robolectric.buildActivity(ECShoppingActivity::class.java, started).setup().also { running += it }.get()
        shadowOf(Looper.getMainLooper()).idle()
        return shopping
    }

    /**
     * What the device holds when the system starts the program: a device id (device cookies, which
     * the remote config waits for, need one), a connection, a returning user unless [firstRun], the
     * manifest's content providers; and [intent] resolved in the manifest to [activity], as the
     * intent that starts it.
     */
    private fun prepareStart(intent: Intent, activity: Class<out Activity>, firstRun: Boolean): Intent {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        check(app is AucApplication) { "the application is ${app.javaClass}" }
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, ANDROID_ID)
        online()
        if (!firstRun) PreferenceUtils.setNotFirstTimeLaunch()
        installManifestProviders()

        val resolved = app.packageManager.resolveActivity(intent, 0)
        checkNotNull(resolved) { "no activity of the manifest handles $intent" }
        check(resolved.activityInfo.name == activity.name) { "$intent resolves to ${resolved.activityInfo.name}" }
        return Intent(intent).setClassName(app, resolved.activityInfo.name)
    }

    /**
     * The device reports an internet connection (the search client sends nothing without one), on
     * Wi-Fi and validated, as an online phone does (the web pages load only on a validated one).
     */
    fun online() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    /** Runs the main queue until [done] holds or [timeoutMs] passes; returns whether it holds. */
    fun waitFor(timeoutMs: Long = 15_000, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** What [fill] gives for a fill whose colour can't be read (an image): a transparent colour no fill has. */
    private const val IMAGE = 0x00FFFFFE

    /**
     * The texts that a user sees in [activity]'s window, as ../shared/LAYOUTS.md defines them: a
     * text counts when its view is shown, has a size, lies inside the window (and inside each view
     * that holds it), its whole text fits its view, it can be read against the colour behind it
     * ([readable]), no view drawn after it with a background of its own (a page added over another,
     * a toast) lies over it, and its rectangle overlaps no other such text's; a Compose text by its
     * node's bounds in the window. The window is laid out at its
     * size first, as a frame does. Where Robolectric's native graphics runs, the screen is written to
     * target/screens/<test class>-<test>.png, so the test's last check leaves its last screen.
     */
    fun shownTexts(activity: Activity): List<String> = shownTexts(activity.window)

    /** The texts that a user sees in [window] (a dialog's or a sheet's), as [shownTexts] of an activity. */
    fun shownTexts(window: Window): List<String> = seenTexts(window).also { writeScreen(window.decorView) }

    /** The texts that a user sees in the window whose root view is [root] (a Compose sheet's or popup's), as [shownTexts] of an activity. */
    fun shownTexts(root: View): List<String> =
        seenTexts(root, root.context.getSystemService(WindowManager::class.java).currentWindowMetrics.bounds).also { writeScreen(root) }

    /** [shownTexts] without writing the screen (for the steps of the start that tap what shows). */
    private fun seenTexts(window: Window): List<String> = seenTexts(window.decorView, window.windowManager.currentWindowMetrics.bounds)

    /** The window whose root view is [root] is laid out at its size ([size] before its first layout), as a frame does. */
    fun layOut(root: View, size: Rect = root.context.getSystemService(WindowManager::class.java).currentWindowMetrics.bounds) {
        if (root.isLayoutRequested || root.width == 0) {
            val (width, height) = if (root.width == 0) size.width() to size.height() else root.width to root.height
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, width, height)
        }
    }

    @OptIn(ExperimentalComposeUiApi::class)
    private fun seenTexts(root: View, size: Rect): List<String> {
        layOut(root, size)
        val texts = mutableListOf<Pair<String, Rect>>()
        // Views with a background of their own, in the order they are drawn: each hides the texts drawn before it.
        val layers = mutableListOf<Pair<Int, Rect>>()
        fun walk(view: View) {
            if (!view.isShown || view.width == 0 || view.height == 0) return
            view.background?.takeIf { it.opacity != PixelFormat.TRANSPARENT && it !is RippleDrawable }?.let { layers += texts.size to visibleRect(view) }
            when {
                view is TextView -> if (view.text.isNotBlank() && fitsWholly(view) && readable(view)) wholeRect(view)?.let { texts += view.text.toString() to it }
                view is ViewRootForTest -> {
                    view.measureAndLayoutForTest()
                    val clip = wholeRect(view) ?: visibleRect(view)
                    fun node(node: SemanticsNode) {
                        val text = node.config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString("") { it.text }
                        val bounds = node.boundsInWindow
                        val rect = Rect(bounds.left.roundToInt(), bounds.top.roundToInt(), bounds.right.roundToInt(), bounds.bottom.roundToInt())
                        if (text.isNotBlank() && !rect.isEmpty && rect.width() >= node.size.width - 1 && rect.height() >= node.size.height - 1 &&
                            clip.contains(rect) && composeTextFits(node)
                        ) {
                            texts += text to rect
                        }
                        node.children.forEach { node(it) }
                    }
                    node(view.semanticsOwner.unmergedRootSemanticsNode)
                }
                // Children in the order they are drawn: a raised one (elevation, translationZ) after the others.
                view is ViewGroup -> (0 until view.childCount).map { view.getChildAt(it) }.sortedBy { it.z }.forEach { walk(it) }
            }
        }
        walk(root)
        val seen = texts.filterIndexed { i, (_, rect) -> layers.none { (drawnAfter, layer) -> drawnAfter > i && Rect.intersects(rect, layer) } }
        return seen.filter { (_, rect) -> seen.none { (_, other) -> other !== rect && Rect.intersects(rect, other) } }.map { it.first }
    }

    /**
     * The user taps the word [text] where [activity] shows it ([shownTexts]): the clickable view,
     * or clickable Compose node, that holds it takes the click.
     */
    fun tap(activity: Activity, text: String) = tap(activity.window.decorView, text)

    /** The user taps the word [text] where the window whose root view is [root] (a dialog's, a popup's) shows it, as [tap] of an activity. */
    @OptIn(ExperimentalComposeUiApi::class)
    fun tap(root: View, text: String) {
        val bounds = root.context.getSystemService(WindowManager::class.java).currentWindowMetrics.bounds
        check(text in seenTexts(root, bounds)) { "no shown \"$text\": ${seenTexts(root, bounds)}" }
        fun find(view: View): (() -> Boolean)? = when {
            !view.isShown -> null
            view is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).firstOrNull { node ->
                node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } && node.config.getOrNull(SemanticsActions.OnClick) != null &&
                    node.boundsInWindow.let { it.left >= 0 && it.top >= 0 && it.right <= root.width && it.bottom <= root.height }
            }?.config?.get(SemanticsActions.OnClick)?.action
            view is TextView && view.text.toString() == text -> {
                var target: View? = view
                while (target != null && !target.isClickable) target = target.parent as? View
                target?.let { { it.performClick() } }
            }
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        val click = find(root)
        check(click != null && click()) { "nothing to tap shows \"$text\"" }
    }

    /** The user drags the page up a little: the app bar above it collapses first, then the page scrolls. */
    fun dragUp(activity: Activity) {
        fun pages(view: View): List<View> = when {
            !view.isShown -> emptyList()
            view is NestedScrollView || view is RecyclerView && view.layoutManager?.canScrollVertically() == true -> listOf(view)
            view is ViewGroup -> (0 until view.childCount).flatMap { pages(view.getChildAt(it)) }
            else -> emptyList()
        }
        val page = pages(activity.window.decorView).firstOrNull() as? NestedScrollingChild2 ?: return
        val consumed = IntArray(2)
        page.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH)
        page.dispatchNestedPreScroll(0, 50, consumed, null, ViewCompat.TYPE_TOUCH)
        (page as View).scrollBy(0, 50 - consumed[1])
        page.stopNestedScroll(ViewCompat.TYPE_TOUCH)
    }

    /** [view]'s rectangle in its window, clipped by the window and by each view that holds it. */
    fun visibleRect(view: View): Rect {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val rect = Rect(at[0], at[1], at[0] + view.width, at[1] + view.height)
        var parent = view.parent as? View
        while (parent != null) {
            parent.getLocationInWindow(at)
            if (!rect.intersect(at[0], at[1], at[0] + parent.width, at[1] + parent.height)) rect.setEmpty()
            parent = parent.parent as? View
        }
        return rect
    }

    /** [view]'s rectangle in its window when none of it is cut off, else null. */
    private fun wholeRect(view: View): Rect? =
        visibleRect(view).takeIf { it.width() == view.width && it.height() == view.height }

    /** Whether all of [view]'s text shows: no line cut or ellipsized, all lines within its height and width (trailing spaces aside). */
    private fun fitsWholly(view: TextView): Boolean {
        val layout = view.layout ?: return false
        val lines = layout.lineCount
        if (lines == 0 || layout.getLineEnd(lines - 1) < layout.text.length) return false
        if ((0 until lines).any { layout.getEllipsisCount(it) > 0 }) return false
        val width = view.width - view.compoundPaddingLeft - view.compoundPaddingRight
        return layout.height <= view.height - view.compoundPaddingTop - view.compoundPaddingBottom &&
            (0 until lines).all { layout.getLineMax(it) <= width + 1 }
    }

    /**
     * Whether [view]'s word can be read: the contrast ratio (WCAG relative luminance) of its current
     * text colour against the colour behind it is at least 3:1, 2:1 for a disabled control's word.
     * The colour behind is the nearest fill, the view's own background or that of a view holding it
     * ([fill]), with the translucent fills above it laid over it; a fill whose colour can't be read
     * (an image) counts as readable, and with none the window's background (the root's) stands behind.
     */
    private fun readable(view: TextView): Boolean {
        val over = mutableListOf<Int>()
        for (colour in generateSequence<View>(view) { it.parent as? View }.map { fill(it) }) {
            if (colour == IMAGE) return true
            if (colour != null && Color.alpha(colour) == 255) {
                val behind = over.foldRight(colour) { layer, below -> ColorUtils.compositeColors(layer, below) }
                return ColorUtils.calculateContrast(view.currentTextColor, behind) >= if (view.isEnabled) 3.0 else 2.0
            }
            if (colour != null && Color.alpha(colour) > 0) over += colour
        }
        return true
    }

    /** [view]'s background colour as drawn in its current state (its background tint where it has one), [IMAGE] where it can't be read, null with none. */
    private fun fill(view: View): Int? {
        val background = view.background ?: return null
        val tint = view.backgroundTintList ?: return fill(background)
        // The tint takes the place of the background's colours where it has any.
        return fill(background)?.let { if (it != IMAGE && Color.alpha(it) == 0) it else tint.getColorForState(view.drawableState, tint.defaultColor) }
    }

    /** [drawable]'s fill: a state list's current one, a layer list's topmost filled layer, an inset's or wrapper's inner one; [IMAGE] for an image. */
    private fun fill(drawable: Drawable): Int? = when (drawable) {
        is ColorDrawable -> drawable.color
        is GradientDrawable -> drawable.color?.let { it.getColorForState(drawable.state, it.defaultColor) }?.let { ColorUtils.setAlphaComponent(it, Color.alpha(it) * drawable.alpha / 255) }
            ?: IMAGE.takeIf { drawable.colors != null }
        is ShapeDrawable -> drawable.paint.color.let { ColorUtils.setAlphaComponent(it, Color.alpha(it) * drawable.alpha / 255) }
        is MaterialShapeDrawable -> (drawable.tintList ?: drawable.fillColor)?.let { it.getColorForState(drawable.state, it.defaultColor) }
        is DrawableContainer -> drawable.current?.takeIf { it !== drawable }?.let { fill(it) }
        is LayerDrawable -> (drawable.numberOfLayers - 1 downTo 0)
            .filter { drawable !is RippleDrawable || drawable.getId(it) != android.R.id.mask }
            .firstNotNullOfOrNull { layer -> drawable.getDrawable(layer)?.let { fill(it) }?.takeIf { it == IMAGE || Color.alpha(it) > 0 } }
        is DrawableWrapper -> drawable.drawable?.let { fill(it) }
        else -> IMAGE
    }

    /**
     * Whether a Compose text shows all of it, where its text layout tells: no line cut off below or
     * ellipsized, each line within its width (to a pixel: the layout's own width flag reports the
     * rounding of a text laid out at its own width as overflow).
     */
    private fun composeTextFits(node: SemanticsNode): Boolean {
        val action = node.config.getOrNull(SemanticsActions.GetTextLayoutResult) ?: return true
        val results = mutableListOf<TextLayoutResult>()
        if (action.action?.invoke(results) != true) return true
        return results.none { result ->
            result.didOverflowHeight || (0 until result.lineCount).any {
                result.isLineEllipsized(it) || result.getLineRight(it) - result.getLineLeft(it) > result.size.width + 1
            }
        }
    }

    /**
     * Where Robolectric's native graphics runs, draws [root] into target/screens/<test class>-<test>.png
     * (the JUnit test method on this thread's stack names it).
     */
    private fun writeScreen(root: View) {
        if (ConfigurationRegistry.get(GraphicsMode.Mode::class.java) != GraphicsMode.Mode.NATIVE) return
        val test = Thread.currentThread().stackTrace.firstNotNullOfOrNull { frame ->
            runCatching { Class.forName(frame.className, false, AucProgram::class.java.classLoader) }.getOrNull()
                ?.takeIf { type -> type.methods.any { it.name == frame.methodName && it.isAnnotationPresent(Test::class.java) } }
                ?.let { "${it.simpleName}-${frame.methodName}" }
        } ?: return
        // A view animation (a page's enter) moves only as frames are drawn: the screen shows where it ends.
        fun endAnimations(view: View) {
            view.animation?.takeIf { !it.hasEnded() && it.computeDurationHint() >= 0 }?.let { it.startTime = view.drawingTime - it.computeDurationHint() }
            if (view is ViewGroup) for (i in 0 until view.childCount) endAnimations(view.getChildAt(i))
        }
        endAnimations(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        File("target/screens/$test.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * The system creates the manifest's content providers (androidx startup: WorkManager and the
     * process lifecycle; the Facebook SDK; search) when the process starts; Robolectric 4.18 leaves
     * them out, so the run creates them, after the application's onCreate instead of before it.
     */
    private fun installManifestProviders() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val flags = PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA
        for (info in app.packageManager.getPackageInfo(app.packageName, flags).providers.orEmpty()) {
            // WorkManager is one per test process; an earlier test may have started it already.
            if (info.name == InitializationProvider::class.java.name && WorkManager.isInitialized()) continue
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(info.name) as Class<ContentProvider>).create(info)
        }
    }

    /**
     * Robolectric's surface holder never creates the splash's surface (a device's compositor does),
     * so the run gives it one: the splash finds no canvas to draw on, ends, and the activity
     * removes it once the main queue is idle.
     */
    private fun endSplash(activity: ECAuctionActivity) {
        val mainFrame = activity.findViewById<ViewGroup>(R.id.main_frame)!!
        val splash = (0 until mainFrame.childCount).map { mainFrame.getChildAt(it) }.filterIsInstance<SplashSurfaceView>().singleOrNull() ?: return
        val holder = shadowOf(splash).fakeSurfaceHolder
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        check(waitFor(20_000) { splash.parent == null }) { "the splash did not end" }
    }
}
