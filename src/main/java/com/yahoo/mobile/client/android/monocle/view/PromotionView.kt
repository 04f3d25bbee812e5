/*
 * Inflates the promotion layout into itself during construction and hands callers its title
 * TextView, found once, through getTitleView.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.yahoo.mobile.client.android.monocle.R

class PromotionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val titleView: TextView

    init {
        View.inflate(context, R.layout.ymnc_view_promotion, this)
        // This lookup must follow the inflate call, because the title view exists only after the
        // layout is added as children.
        titleView = findViewById(R.id.ymnc_promotion_title)
    }

    fun getTitleView() = titleView
}
