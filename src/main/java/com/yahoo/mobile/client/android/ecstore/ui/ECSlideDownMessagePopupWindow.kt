/*
 * Shows the given message in a popup that is as wide as the window and as tall as its content,
 * over a transparent background, with slide-down enter and exit animations. Touching outside is
 * set not to dismiss it, and the close button dismisses it.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.WindowManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoPopupwindowSlideDownMessageBinding
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle

/**
 * Popup window that displays a message that floats at the top.
 */
class ECSlideDownMessagePopupWindow(context: Context, message: String) :
    StoPopupWindow(context) {
    init {
        val layoutInflater = LayoutInflater.from(context)
        val binding = StoPopupwindowSlideDownMessageBinding.inflate(layoutInflater)

        binding.message.text = message

        // The close listener is registered through the throttle wrapper instead of directly on the
        // button.
        binding.closeButton.throttle.setOnClickListener {
            dismiss()
        }

        contentView = binding.root

        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setEnterAnimation(R.anim.sto_enter_slidedown_message)
        setExitAnimation(R.anim.sto_exit_slidedown_message)
        setIsDismissByTouchOutside(false)
    }
}
