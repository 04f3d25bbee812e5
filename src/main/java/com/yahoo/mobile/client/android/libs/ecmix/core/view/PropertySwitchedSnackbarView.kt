/*
 * Provides the content view of the property-switched bar. It inflates its layout into itself and
 * acts as the bar's content animation callback.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.snackbar.ContentViewCallback
import com.yahoo.mobile.client.android.libs.ecmix.core.R

class PropertySwitchedSnackbarView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defaultStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defaultStyle), ContentViewCallback {

    init {
        View.inflate(context, R.layout.view_property_switched_snackbar, this)
    }

    /**
     * Both callbacks are left empty, so the content runs no animation of its own when the bar
     * shows or hides.
     */
    override fun animateContentOut(delay: Int, duration: Int) {
    }

    override fun animateContentIn(delay: Int, duration: Int) {
    }
}
