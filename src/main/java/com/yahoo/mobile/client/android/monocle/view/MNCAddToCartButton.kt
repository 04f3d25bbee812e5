/*
 * Inflates an inner button and reroutes clicks. A listener set on this view is stored instead of
 * attached, and taps on the inner view call it with this outer view as the source.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.monocle.R

@StabilityInferred(parameters = 0)
internal class MNCAddToCartButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Null until setOnClickListener is called, and inner taps do nothing while it is null.
     */
    private var delegateClickListener: OnClickListener? = null

    init {
        View.inflate(context, R.layout.ymnc_view_add_to_cart_button, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Wired here so the inner view from the layout inflated in init can be found.
        findViewById<View>(R.id.ymnc_srp_item_add_to_cart_button_inner).setOnClickListener {
            delegateClickListener?.onClick(this@MNCAddToCartButton)
        }
    }

    override fun setOnClickListener(l: OnClickListener?) {
        delegateClickListener = l
    }

}
