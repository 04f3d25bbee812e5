/*
 * A fixed-height bar that holds a primary and a secondary button. It inflates its layout into
 * itself and takes its background from a theme attribute. It then looks up both buttons and
 * forwards their throttled clicks to one EventListener, which is set after construction.
 */
package com.yahoo.mobile.client.android.tripledots.ui.inputpanel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs
import com.yahoo.mobile.client.android.tripledots.R

/**
 * A view to hold two buttons:
 *  1. Primary button which represents the main action, such as `submit` or `search`.
 *  2. Secondary button which works as a bun button, such as `clear all`.
 */
class TwoButtonsPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    interface EventListener {
        fun onPrimaryButtonClicked()
        fun onSecondaryButtonClicked()
    }

    /**
     * Kotlin runs init blocks and property initialisers in declaration order, so this inflation
     * must come before the findViewById calls below, or they find no buttons.
     */
    init {
        View.inflate(context, R.layout.tds_view_two_buttons_panel, this)
        setBackgroundColor(
            context.styledAttrs.getColor(R.attr.tdsInputPanelMainColor)
        )
    }

    private val primaryButton: Button = findViewById(R.id.tds_primary_button)
    private val secondaryButton: Button = findViewById(R.id.tds_bun_clear)

    /**
     * Stays null until setEventListener is called, so clicks before then are dropped.
     */
    private var listener: EventListener? = null

    init {
        primaryButton.throttle.setOnClickListener {
            listener?.onPrimaryButtonClicked()
        }

        secondaryButton.throttle.setOnClickListener {
            listener?.onSecondaryButtonClicked()
        }
    }

    /**
     * The parent's height spec is replaced with exactly 72dp, while the width spec passes through
     * unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(72.dpInt, MeasureSpec.EXACTLY)
        )
    }

    fun setPrimaryButtonText(text: String) {
        primaryButton.text = text
    }

    fun setSecondaryButtonText(text: String) {
        secondaryButton.text = text
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    fun setEventListener(eventListener: EventListener) {
        listener = eventListener
    }

}
