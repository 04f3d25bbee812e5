/*
 * Shows a MaterialButton that switches labels with its selected state: the off label with no
 * stroke, or the on label with a 2 dp stroke. Labels come from the textOff and textOn attributes,
 * with string resources as fallback. The internal click handler disables the button and passes the
 * click to every listener given to setOnClickListener, which adds listeners instead of replacing
 * them.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R

/**
 *
 * A button to track user preferences.
 *
 *
 */
class TrackButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : MaterialButton(context, attrs, defStyleAttr) {

    /**
     * A set, so a listener added twice is called only once per click, and the call order is not
     * guaranteed.
     */
    private val onClickListeners = HashSet<OnClickListener>()

    private var textOff = ""
    private var textOn = ""

    var isLiked: Boolean
        get() = isSelected
        @JvmName("setIsLiked")
        set(value) {
            isEnabled = true
            isSelected = value

            updateAppearance()
        }

    init {
        loadButtonText(attrs)

        updateAppearance()
        super.setOnClickListener {
            // The button stays disabled until the caller assigns isLiked, which enables it again.
            isEnabled = false
            dispatchClickEvent()
        }
    }

    override fun setOnClickListener(l: OnClickListener?) {
        l?.let {
            onClickListeners.add(it)
        }
    }

    private fun dispatchClickEvent() {
        for (listener in onClickListeners) {
            listener.onClick(this)
        }
    }

    @SuppressLint("ResourceType")
    private fun loadButtonText(attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.textOff, android.R.attr.textOn))
        try {
            textOff = a.getString(0) ?: string(R.string.tds_carousel_recommendation_follow_text)
            textOn = a.getString(1) ?: string(R.string.tds_carousel_recommendation_followed_text)
        } finally {
            a.recycle()
        }
    }

    private fun updateAppearance() {
        if (isLiked) {
            text = textOn
            strokeWidth = 2.dpInt
        } else {
            text = textOff
            strokeWidth = 0
        }
    }
}
