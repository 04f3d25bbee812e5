/*
 * Checks that each button of ShpShortcutWidgetProvider starts ECShoppingActivity with its own
 * link. A widget is created through Robolectric's shadow AppWidgetManager, and each button's view
 * is clicked. The activity started by each click is read back.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The launcher's shortcut widget opens Shopping at voice search or at a deals category. */
@RunWith(RobolectricTestRunner::class)
class ShpShortcutWidgetProviderTest {

    @Test
    fun widgetButtonsOpenShoppingAtTheirLinks() {
        val app = RuntimeEnvironment.getApplication()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // Creates a widget for the provider with the shortcut layout; getViewFor returns its
        // views.
        val id = widgets.createWidget(ShpShortcutWidgetProvider::class.java, R.layout.shp_widget_shortcut_layout)
        val widget = widgets.getViewFor(id)

        // Clicks the view and returns the activity intent that the click started.
        fun tap(viewId: Int): Intent {
            widget.findViewById<View>(viewId)!!.performClick()
            return shadowOf(app).nextStartedActivity
        }
        val search = tap(R.id.search_box)
        assertEquals(ECShoppingActivity::class.java.name, search.component!!.className)
        // The search box opens the main category URL.
        assertEquals(ShpEndpointManager.mainCategoryUrl, search.dataString)
        assertEquals("yecshopping://appact/maincategory#voiceSearch", tap(R.id.iv_voice_search).dataString)
        val deals = tap(R.id.dailydeals_fashion)
        assertEquals("yecshopping://appact/bestbuy#category_fashion", deals.dataString)
        // The deals button also carries a session name extra.
        assertEquals("shortcut_deals", deals.getStringExtra("com.quatador.mobile.analytics.session_name"))
    }
}
