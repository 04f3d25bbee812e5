package com.yahoo.mobile.client.android.monocle

import android.os.Looper
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.ecshopping.search.ShpSearchTrackingDelegate
import com.yahoo.mobile.client.android.libs.planeswalker.core.PWECURLComposer
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackLinkType
import com.yahoo.mobile.client.android.monocle.util.MNCDeepLinkUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Web container: a search link whose app is not installed opens in the in-app web page, which loads it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MNCWebPageActivityTest {

    @Test
    fun searchLinkOfAMissingAppLoadsInTheWebPage() {
        val launcher = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        }.setup().get()
        // The shopping app's search setup: its tracking delegate lets the web page load once tracked.
        MonocleEnvironment.setup(MonocleEnvironment.Params().apply {
            appProperty = MNCAppProperty.Sas
            context = launcher.applicationContext
            trackingDelegate = ShpSearchTrackingDelegate()
        }.setupMissingFields())

        val linkType = MNCDeepLinkUtils.visitSRPDeepLink(launcher, MNCAppProperty.Sas, "rain boots")

        assertEquals(MNCTrackLinkType.Browser.i13nValue, linkType)
        val started = shadowOf(launcher).nextStartedActivity
        assertEquals(MNCWebPageActivity::class.java.name, started.component!!.className)
        val page = Robolectric.buildActivity(MNCWebPageActivity::class.java, started).also {
            it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        }.setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val webView = page.findViewById<android.view.ViewGroup>(android.R.id.content).findWebView()!!
        val expected = PWECURLComposer.generateSRPUrl(PWECURLComposer.PWProperty.Sas, "rain boots")
        assertEquals(expected, shadowOf(webView).lastLoadedUrl)
        assert(expected!!.endsWith("p=rain%20boots")) { expected }
    }

    private fun android.view.View.findWebView(): WebView? = when (this) {
        is WebView -> this
        is android.view.ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findWebView() }
        else -> null
    }
}
