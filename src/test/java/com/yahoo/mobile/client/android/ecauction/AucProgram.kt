package com.yahoo.mobile.client.android.ecauction

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.constraintlayout.widget.Placeholder
import androidx.fragment.app.DialogFragment
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.SplashSurfaceView
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.libs.ecmix.core.R as SwitchR
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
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
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        check(app is AucApplication) { "the application is ${app.javaClass}" }
        // Device cookies, which the remote config waits for, need a device id.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, ANDROID_ID)
        online()
        if (!firstRun) PreferenceUtils.setNotFirstTimeLaunch()
        installManifestProviders()

        val resolved = app.packageManager.resolveActivity(intent, 0)
        checkNotNull(resolved) { "no activity of the manifest handles $intent" }
        check(resolved.activityInfo.name == ECAuctionActivity::class.java.name) { "$intent resolves to ${resolved.activityInfo.name}" }
        val started = Intent(intent).setClassName(app, resolved.activityInfo.name)
        val controller = Robolectric.buildActivity(ECAuctionActivity::class.java, started).setup()
        endSplash(controller.get())
        return controller
    }

    /**
     * The user switches to Shopping: the tab bar's switch item opens the property switch sheet,
     * whose Shopping row starts Shopping's main screen with the switch's intent, as the system
     * would start it.
     */
    fun switchToShopping(activity: ECAuctionActivity): ECShoppingActivity {
        val switcher = activity.findViewById<Placeholder>(R.id.extra_navigation_item_placeholder)!!.content
        check(switcher.performClick()) { "the switch item takes no click" }
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("ECMixPropertySwitchDialogFragment") as DialogFragment
        check(sheet.dialog!!.findViewById<View>(SwitchR.id.ecmix_property_switch_shopping)!!.performClick())
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(activity).nextStartedActivity
        check(started?.component?.className == ECShoppingActivity::class.java.name) { "the switch started $started" }
        val shopping = Robolectric.buildActivity(ECShoppingActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return shopping
    }

    /**
     * A Shopping link opened from outside the app: the program starts with the activity that
     * [intent] resolves to in the manifest (`ECShoppingActivity`), as the system starts it.
     */
    fun startShopping(intent: Intent): ECShoppingActivity {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        check(app is AucApplication) { "the application is ${app.javaClass}" }
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, ANDROID_ID)
        online()
        PreferenceUtils.setNotFirstTimeLaunch()
        installManifestProviders()

        val resolved = app.packageManager.resolveActivity(intent, 0)
        checkNotNull(resolved) { "no activity of the manifest handles $intent" }
        check(resolved.activityInfo.name == ECShoppingActivity::class.java.name) { "$intent resolves to ${resolved.activityInfo.name}" }
        val shopping = Robolectric.buildActivity(ECShoppingActivity::class.java, Intent(intent).setClassName(app, resolved.activityInfo.name)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return shopping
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

    /** The texts of the shown views of [activity]'s window, laid out on a phone-sized screen. */
    fun visibleTexts(activity: Activity): List<String> {
        val root = activity.window.decorView
        if (root.width == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
        }
        return texts(root)
    }

    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        // A Compose screen: the texts of its semantics tree.
        view is ViewRootForTest -> composeTexts(view.semanticsOwner.unmergedRootSemanticsNode)
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun composeTexts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { composeTexts(it) }

    /**
     * The texts that the Compose content of all the app's windows (activities, dialogs, sheets)
     * shows. A device lays out Compose content when it draws a frame; Robolectric draws none, so
     * each Compose root is laid out as a frame would (what Compose's own test rule does) first.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    fun composeTexts(): List<String> {
        val windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val roots = windows.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(windows) as List<View>
        fun composeRoots(view: View): List<ViewRootForTest> = when {
            !view.isShown -> emptyList()
            view is ViewRootForTest -> listOf(view)
            view is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
            else -> emptyList()
        }
        return roots.toList().flatMap { composeRoots(it) }.flatMap { root ->
            root.measureAndLayoutForTest()
            composeTexts(root.semanticsOwner.unmergedRootSemanticsNode)
        }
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
