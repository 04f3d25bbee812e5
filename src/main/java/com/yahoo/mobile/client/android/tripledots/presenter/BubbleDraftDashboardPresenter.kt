/*
 * Shows the draft dashboard per its spec and sets the edit indicator separately, so a draft
 * dashboard may show without being editable.
 */
package com.yahoo.mobile.client.android.tripledots.presenter

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isVisible

class BubbleDraftDashboardPresenter(private val spec: BubbleDraftDashboardPresenterSpec) {
    fun bindTo(dashboard: LinearLayout, editIndicator: ImageView) {
        dashboard.isVisible = spec.isVisible
        editIndicator.isVisible = spec.isEditable
    }
}
