/*
 * A one-line text strip with an access button that acts as buyer or seller depending on viewType.
 * The type and a maximum length come from XML attributes in init. For a seller the button shows a
 * pen and asks the listener to enter edit mode; for a buyer it shows a cancel icon and hides the
 * whole view. setText makes the view visible, stores the text and rebuilds the enlarged touch area
 * around the button.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.annotation.IntDef
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLiveCarouselTextLayoutBinding
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Seller/Buyer carousel text view
 */
class LiveCarouselTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = AucLiveCarouselTextLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Defaults to TYPE_BUYER when the XML attribute is missing; setViewType changes it later.
     */
    @CarouselTextViewType
    internal var viewType: Int = 0
    private var textContent: String? = null
    /**
     * Read from XML with a default of 24, and settable only inside this class.
     */
    var maxTextLength: Int = 0
        private set
    private var carouselEventListener: CarouselEventListener? = null

    init {
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.AucLiveCarouselTextView,
            defStyleAttr,
            0
        )
        viewType = ta.getInt(
            R.styleable.AucLiveCarouselTextView_auc_carouselTextType,
            TYPE_BUYER
        )
        maxTextLength = ta.getInt(
            R.styleable.AucLiveCarouselTextView_auc_carouselTextLength,
            DEFAULT_MAX_TEXT_LENGTH
        )
        // The TypedArray must be recycled once its values are read.
        ta.recycle()

        binding.accessButton.throttle.setOnClickListener {
            // viewType is checked at tap time, so a later setViewType changes what the button
            // does.
            if (viewType == TYPE_SELLER) {
                // enter edit mode
                carouselEventListener?.onEnterEditMode()
            } else if (viewType == TYPE_BUYER) {
                // close this message view
                visibility = GONE
            }
        }

        binding.contentTv.apply {
            text = textContent
            // textContent is still null here, so the text starts empty; the selected state is what
            // a TextView needs for marquee scrolling if the layout enables it.
            isSelected = true
        }

        setupAccessIcon()
        setupTouchDelegate()
    }

    private fun setupAccessIcon() {
        if (viewType == TYPE_SELLER) {
            binding.accessButton.setImageResource(R.drawable.auc_live_carousel_pen)
        } else {
            binding.accessButton.setImageResource(R.drawable.auc_live_carousel_cancel)
        }
    }

    private fun setupTouchDelegate() {
        val rect = Rect()
        // The button's hit rect grows by 16 dp on each side and is installed on the root so taps
        // near the button reach it. Before the first layout the bounds are zero, so the area built
        // in init covers only a 32 dp square at the origin until setText rebuilds it.
        binding.accessButton.getHitRect(rect)
        val addDp = getDpInt(16)
        rect.left -= addDp
        rect.top -= addDp
        rect.right += addDp
        rect.bottom += addDp
        binding.root.touchDelegate = TouchDelegate(
            rect,
            binding.accessButton
        )
    }

    fun getText(): String? {
        return textContent
    }

    fun setText(text: String?) {
        // Any text, even null, makes the view visible again, undoing a buyer's close.
        visibility = VISIBLE
        textContent = text
        binding.contentTv.apply {
            this.text = text
        }
        setupTouchDelegate()
    }

    fun setViewType(viewType: Int) {
        this.viewType = viewType
        // Only the icon changes here; the click handler reads viewType when tapped.
        setupAccessIcon()
    }

    fun setCarouselEventListener(listener: CarouselEventListener?) {
        carouselEventListener = listener
    }

    interface CarouselEventListener {
        fun onEnterEditMode()
    }

    /**
     * Limits viewType to the two constants for lint checks and is kept only in source.
     */
    @IntDef(TYPE_BUYER, TYPE_SELLER)
    @Retention(AnnotationRetention.SOURCE)
    annotation class CarouselTextViewType

    companion object {
        private const val TAG = "AucLiveCarouselTextView"
        private const val DEFAULT_MAX_TEXT_LENGTH = 24
        const val TYPE_BUYER = 1
        const val TYPE_SELLER = 0
    }
}
