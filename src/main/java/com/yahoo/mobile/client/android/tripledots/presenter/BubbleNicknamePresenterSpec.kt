package com.yahoo.mobile.client.android.tripledots.presenter

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * What the nickname row of a bubble shows. An admin sender gets the admin style of the channel tab
 * (text color, background and icon) where the tab gives one.
 */
data class BubbleNicknamePresenterSpec(
    val isVisible: Boolean,
    val nickname: String,
    @ColorInt val textColor: Int,
    @DrawableRes val backgroundResId: Int? = null,
    @DrawableRes val iconResId: Int? = null,
    val isClickable: Boolean = false
)
