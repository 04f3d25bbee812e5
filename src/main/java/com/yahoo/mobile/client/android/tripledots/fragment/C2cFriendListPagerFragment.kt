package com.yahoo.mobile.client.android.tripledots.fragment

import com.google.android.material.badge.BadgeDrawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.tripledots.R

internal fun BadgeDrawable.withRedDotStyle() {
    val offset = -pixelSize(R.dimen.mtrl_badge_radius)
    backgroundColor = color(R.color.tds_solo_cup)
    badgeGravity = BadgeDrawable.TOP_END
    verticalOffset = offset
    // Horizontal offset is double the vertical one: a 4px radius gives -4px vertical and -8px
    // horizontal.
    horizontalOffset = offset * 2
}
