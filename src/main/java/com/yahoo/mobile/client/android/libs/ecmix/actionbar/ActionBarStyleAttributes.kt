package com.yahoo.mobile.client.android.libs.ecmix.actionbar

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * Actionbar style attributes, e.g. resource IDs, colors.
 */
class ActionBarStyleAttributes(

    /** resource id of actionbar background */
    @DrawableRes val backgroundRes: Int,
    /** an icon to indicate Navigation Drawer */
    @DrawableRes val iconHamburgerRes: Int,
    /** tint color to apply on iconHamburgerRes */
    @ColorInt val iconHamburgerTint: Int,
    /** icon for collapse navigation */
    @DrawableRes val iconCollapseRes: Int,
    /** tint color to apply on iconCollapseRes */
    @ColorInt val iconCollapseTint: Int,
    /** optional close icon */
    @DrawableRes val iconCloseRes: Int? = null,
    /** tint color to apply on iconCloseRes */
    @ColorInt val iconCloseTint: Int? = null,
    /** optional settings icon */
    @DrawableRes val iconSettingRes: Int? = null,
    /** tint color to apply on iconSettingRes */
    @ColorInt val iconSettingTint: Int? = null,
    /** title text color */
    @ColorInt val titleColor: Int,
    /** background drawable for actionbar */
    val actionBarBackgroundDrawable: Drawable,
    /** background drawable for appBarLayout */
    val appBarLayoutBackgroundDrawable: Drawable
)
