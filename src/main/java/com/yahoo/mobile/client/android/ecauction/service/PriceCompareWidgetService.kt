/*
 * Gives the widget host a new price-comparison row factory built on the application context for
 * each request.
 */
package com.yahoo.mobile.client.android.ecauction.service

import android.content.Intent
import android.widget.RemoteViewsService

class PriceCompareWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent) =
        PriceCompareListRemoteViewsFactory(applicationContext)
}
