/*
 * Provides a text control that ignores the player when bound, then becomes visible, takes
 * wrap-content LinearLayout params and shows the sync info string.
 */
package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.dratemex.mobile.client.android.player.VDMSPlayer

class SyncProgressTextControlView : AppCompatTextView, IPlayerControl {

    constructor(context: Context) : super(context)

    override fun bind(player: VDMSPlayer?) {
        visibility = View.VISIBLE
        // These params overwrite the ones set during inflation every time bind runs, even when the
        // player is null.
        setLayoutParams(
            LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        )
        setText(R.string.vdms_sync_view_info)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(
        context: Context, attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle)
}
