/*
 * Keeps a spring animation end listener in the view's tag under a fixed id; reading gives null
 * when the tag is unset or holds another type.
 */
package com.yahoo.mobile.client.android.monocle.util

import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import com.yahoo.mobile.client.android.monocle.R

class ViewTags(private val view: View) {
    var springEndListener: DynamicAnimation.OnAnimationEndListener?
        set(value) = view.setTag(R.id.ymnc_spring_end_listener, value)
        get() = view.getTag(R.id.ymnc_spring_end_listener) as? DynamicAnimation.OnAnimationEndListener
}
