/*
 * Supplies the activity's footer group view, read from its binding at each call.
 */
package com.yahoo.mobile.client.android.ecauction

import android.view.View

internal class InAppUpdateFooterProvider(private val activity: ECAuctionActivity) : () -> View {
    override fun invoke(): View = activity.binding.footerGroup
}
