package com.yahoo.mobile.client.android.monocle.video

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The view a video module shows its player in.
 */
abstract class MNCPlayerView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr) {
    abstract var player: IMNCPlayer?

    abstract fun setEnableController(isEnabled: Boolean)
}
