/*
 * Promotion card with one button, built from a large or small layout chosen by display mode. The
 * mode sets both the inflated content and a fixed measured height. setDisplayMode replaces all
 * children, so the button reference and its click handler are set up again after each inflation.
 * Clicks reach whichever listener is set at click time, so setListener may be called before or
 * after the mode changes.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.tripledots.R

class RecommendedBizConnectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    interface BizConnectPromotionEventListener {
        fun onClicked()
    }

    enum class DisplayMode {
        Large,
        Small
    }

    companion object {
        private val defaultMode = DisplayMode.Small
    }

    private var listener: BizConnectPromotionEventListener? = null
    /**
     * init inflates the layout matching this starting value.
     */
    private var currentMode = defaultMode
    /**
     * Reassigned after every inflation because removeAllViews drops the previous button.
     */
    private lateinit var button: Button
    init {
        when (currentMode) {
            DisplayMode.Large -> View.inflate(context, R.layout.tds_view_biz_connect_promotion_large, this)
            else -> View.inflate(context, R.layout.tds_view_biz_connect_promotion_small, this)
        }
        // The background belongs to this view, not its children, so it stays after removeAllViews.
        background = ResourcesCompat.getDrawable(resources, R.drawable.tds_bg_biz_connect_promotion, context.theme)

        button = findViewById(R.id.tds_button)
        button.getThrottle().setOnClickListener {
            listener?.onClicked()
        }
    }

    /**
     * Height is forced EXACTLY to 160 or 86 dp by mode, ignoring the parent's height spec; the
     * width spec passes through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = when (currentMode) {
            DisplayMode.Large -> 160.getDpInt()
            else -> 86.getDpInt()
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }

    fun setDisplayMode(mode: DisplayMode) {
        // The check compares against currentMode; the content is rebuilt only when the mode
        // changes.
        if (mode == currentMode) return
        // Without clearing first, both layouts would stack and findViewById could return the old
        // button.
        removeAllViews()
        currentMode = mode
        when (currentMode) {
            DisplayMode.Large -> View.inflate(context, R.layout.tds_view_biz_connect_promotion_large, this)
            else -> View.inflate(context, R.layout.tds_view_biz_connect_promotion_small, this)
        }

        button = findViewById(R.id.tds_button)
        button.getThrottle().setOnClickListener {
            listener?.onClicked()
        }
    }

    fun setListener(listener: BizConnectPromotionEventListener) {
        this.listener = listener
    }
}
