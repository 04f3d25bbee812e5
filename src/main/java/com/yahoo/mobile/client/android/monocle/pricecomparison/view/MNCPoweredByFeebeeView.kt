/*
 * Shows a horizontal credit line with two tappable phrases: the Feebee name inside the powered-by
 * text, and the label the layout gives the "more" view. Taps open nothing themselves; each builds
 * a URL and hands it to the listener set through setOnUrlClickListener. While no listener is set,
 * taps do nothing.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.getFeebeeClickQueryParams
import com.yahoo.mobile.client.android.monocle.theme.getAppProperty

class MNCPoweredByFeebeeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnUrlClickListener {
        fun onUrlClicked(url: String)
    }

    private var onUrlClickListener: OnUrlClickListener? = null

    init {
        View.inflate(context, R.layout.ymnc_price_compare_powered_by_feebee_view, this)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        findViewById<TextView>(R.id.ymnc_price_compare_powered_by).apply {
            val feebee = string(R.string.ymnc_price_compare_feebee)
            text = string(R.string.ymnc_price_compare_powered_by, feebee)
            makeLink(feebee) {
                // This runs inside the click handler, so the medium query value is read from the
                // app property at tap time rather than when the view is inflated.
                val url = "https://feebee.com.tw/?utm_source=yahoo&utm_medium=" +
                        context.styledAttrs.getAppProperty().getFeebeeClickQueryParams()
                onUrlClickListener?.onUrlClicked(url)
            }
        }

        findViewById<TextView>(R.id.ymnc_price_compare_more).apply {
            // The layout's own text is the link phrase, so the whole label becomes clickable.
            val more = text.toString()
            makeLink(more) {
                onUrlClickListener?.onUrlClicked("https://promo.example/feebee_tos/")
            }
        }
    }

    /**
     * Passing null clears the listener, after which both links ignore taps.
     */
    fun setOnUrlClickListener(listener: OnUrlClickListener?) {
        onUrlClickListener = listener
    }


}
