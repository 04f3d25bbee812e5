package com.yahoo.mobile.client.android.tripledots.presenter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible

class BubbleNicknamePresenter(private val spec: BubbleNicknamePresenterSpec) {
    fun bindTo(
        nicknameView: TextView,
        iconView: ImageView? = null,
        containerView: View? = null,
        startBlockView: View? = null
    ) {
        // Without a container the text view itself is shown or hidden.
        (containerView ?: nicknameView).isVisible = spec.isVisible
        nicknameView.isVisible = spec.isVisible
        nicknameView.text = spec.nickname
        nicknameView.setTextColor(spec.textColor)
        nicknameView.isClickable = spec.isClickable
        val background = spec.backgroundResId
        if (background != null) {
            nicknameView.setBackgroundResource(background)
        } else {
            nicknameView.background = null
        }
        iconView?.let {
            val icon = spec.iconResId
            it.isVisible = spec.isVisible && icon != null
            if (icon != null) {
                it.setImageResource(icon)
            }
        }
        // The start block keeps the nickname aligned with the card when no icon is shown.
        startBlockView?.isVisible = spec.isVisible && spec.iconResId == null
    }
}
