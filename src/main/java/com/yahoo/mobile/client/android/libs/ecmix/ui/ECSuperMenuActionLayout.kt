/*
 * Frame layout wrapping an inflated badge view. setBadgeCount turns a count into badge text,
 * showing counts of 100 or more as the ninety-nine-plus string, and shows or hides the badge only
 * when that text changes.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperMenuActionLayoutBinding
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ECSuperMenuActionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = EcsuperMenuActionLayoutBinding.inflate(
        LayoutInflater.from(context),
        this
    )

    init {
        clipChildren = false
        isClickable = true
        isFocusable = true
    }

    fun setBadgeCount(count: Int, anim: Boolean) {
        // For example, 100 uses the string resource and 99 gives "99".
        val text = if (count >= 100) {
            string(R.string.ecsuper_count_ninety_nine_plus)
        } else {
            count.toString()
        }

        with(binding.badgeView) {
            // If the text is unchanged, show and hide are skipped, so repeating a count does not
            // restart the animation. A count of 0 or less hides the badge without animation.
            if (text != this.text.toString()) {
                this.text = text
                if (count > 0) show(anim) else hide(false)
            }
        }
    }
}
