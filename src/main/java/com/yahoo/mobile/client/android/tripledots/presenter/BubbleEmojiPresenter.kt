/*
 * Binds an emoji spec to a bubble's emoji view and optional add-emoji button, passing the feeling
 * list before the spec's message and flags.
 */
package com.yahoo.mobile.client.android.tripledots.presenter

import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.tripledots.model.FeelingPickerType.Feeling
import com.yahoo.mobile.client.android.tripledots.ui.MessageBubbleEmojiView

class BubbleEmojiPresenter(private val spec: BubbleEmojiPresenterSpec) {
    fun bindTo(emojiView: MessageBubbleEmojiView, addEmojiView: ImageView?, emojiList: List<Feeling>) {
        emojiView.setEmojiList(emojiList)
        emojiView.setup(spec.message, spec.showReadAnalytics, spec.showEmoji)
        // A visible spec leaves whatever visibility setup or earlier binds gave the view; only an
        // invisible spec hides it here.
        if (!spec.isVisible) {
            emojiView.visibility = View.GONE
        }
        // addEmojiView may be null, in which case only the emoji view is bound.
        addEmojiView?.isVisible = spec.showIndicator
    }
}
