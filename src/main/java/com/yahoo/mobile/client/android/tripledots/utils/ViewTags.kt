package com.yahoo.mobile.client.android.tripledots.utils

import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation

/**
 * The holder kept with a view under the tds_view_tags tag (see View.tags).
 */
internal class ViewTags(val view: View) {

    /**
     * Called when the spring animation running on the view ends; kept so it can be removed again.
     */
    var springEndListener: DynamicAnimation.OnAnimationEndListener? = null
}
