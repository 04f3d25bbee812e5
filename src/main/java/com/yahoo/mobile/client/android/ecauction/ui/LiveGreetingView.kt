/*
 * A frame layout that shows a formatted nickname heading and four greeting shortcut buttons. Each
 * button click passes that button's label to an optional listener set through setEventHandler.
 * Clicks go through throttled listeners, and with no listener set they do nothing.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLiveMessageGreetingBinding
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle

@StabilityInferred(parameters = 0)
class LiveGreetingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned once in init from the inflated binding, so setNickname can update it later without
     * keeping the whole binding.
     */
    private val nickname: TextView

    private var actionEventListener: LiveGreetingEventListener? = null

    init {
        // With attachToRoot true, the inflated layout is added as this view's child.
        AucLiveMessageGreetingBinding.inflate(LayoutInflater.from(context), this, true)
            .apply {
                this@LiveGreetingView.nickname = this.nickname

                greetingButtonHi.run {
                    setOnCLickListener(this)
                }
                greetingButtonSmile.run {
                    setOnCLickListener(this)
                }
                greetingButtonLove.run {
                    setOnCLickListener(this)
                }
                greetingButtonComing.run {
                    setOnCLickListener(this)
                }
            }
    }

    /**
     * The button text and the listener are both read when the click happens, so the callback gets
     * the label shown at that moment, and a handler set after init still receives clicks.
     */
    private fun setOnCLickListener(button: CapsuleButton) {
        button.getThrottle().setOnClickListener {
            actionEventListener?.onGreetingShortcutClick(button.text.toString())
        }
    }

    /**
     * The nickname is placed into a string resource template rather than shown as it is.
     */
    fun setNickname(nickname: String) {
        this.nickname.text =
            this.context.getString(R.string.auc_live_viewer_encourage_head, nickname)
    }

    fun setEventHandler(actionEventListener: LiveGreetingEventListener?) {
        this.actionEventListener = actionEventListener
    }

    interface LiveGreetingEventListener {
        fun onGreetingShortcutClick(message: String)
    }
}
