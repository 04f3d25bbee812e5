/*
 * Provides a small spinning progress control that ignores the player when bound, then takes
 * wrap-content LinearLayout params and becomes visible. The two- and three-argument constructors
 * chain down to the four-argument one, which passes the platform's small progress bar style in
 * place of the given defStyleAttr.
 */
package com.dratemex.mobile.client.android.player.ui

import android.R.attr
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.widget.ContentLoadingProgressBar

class SyncProgressControlView : ContentLoadingProgressBar, IPlayerControl {
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?) : super(context, null)

    override fun bind(player: VDMSPlayer?) {
        // These wrap-content LinearLayout params replace any params set from XML or by the parent.
        setLayoutParams(
            LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        )
        visibility = View.VISIBLE
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context, attrs, attr.progressBarStyleSmall, 0)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, attr.progressBarStyleSmall, defStyleRes)
}
