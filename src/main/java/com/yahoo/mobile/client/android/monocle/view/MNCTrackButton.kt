/*
 * A button whose liked state is the view's selected state. A tap flips that state, refreshes the
 * text and stroke, and then notifies every registered click listener, so listeners already see the
 * new state. setOnClickListener adds listeners to a set instead of replacing the previous one.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R

/*
 * A button class that represent a user track/untrack operation.
 */
class MNCTrackButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): MaterialButton(context, attrs, defStyleAttr) {

    /**
     * As a HashSet, it ignores duplicate listeners and calls them in no guaranteed order.
     */
    private val onClickListeners = HashSet<OnClickListener>()

    init {
        updateAppearance()

        // The handler is installed through super so it bypasses the override below and stays the
        // one real click handler.
        super.setOnClickListener {
            isEnabled = false
            setIsLiked(!isLiked())
            dispatchClickEvent()
        }
    }

    /**
     * Dispatch click event only when we have an up-to-date state of whether the item is selected.
     */
    private fun dispatchClickEvent() {
        for (listener in onClickListeners) {
            listener.onClick(this)
        }
    }

    /**
     * Liked shows the liked label with a 2dp stroke. Not liked shows the other label with no
     * stroke.
     */
    private fun updateAppearance() {
        if (isLiked()) {
            text = string(R.string.ymnc_track_button_liked)
            strokeWidth = getDpInt(2)
        } else {
            text = string(R.string.ymnc_track_button_unlike)
            strokeWidth = 0
        }
    }

    fun isLiked(): Boolean = isSelected

    fun setIsLiked(isLiked: Boolean) {
        isEnabled = true
        isSelected = isLiked
        updateAppearance()
    }

    /**
     * A null listener is ignored, so listeners cannot be removed once added.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        if (listener == null) {
            return
        }
        onClickListeners.add(listener)
    }
}
