package com.yahoo.mobile.client.android.monocle.uimodel

import android.os.Parcelable
import androidx.annotation.StyleRes
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import kotlinx.parcelize.Parcelize

/**
 * Data describing UI specification for Similar Products
 */
@Parcelize
data class MNCSimilarProductsUiSpec(

    /**
     * A style resource ID that defines the theme to be applied to the view.
     * When an object with same resId exists in both normal theme and this custom theme, the object in this custom theme will be applied.
     */
    @StyleRes
    var forceThemeId: Int? = null,

    /**
     * Specify whether similar products results should be expanded by default
     */
    var defaultExpanded: Boolean = false,

    /**
     * Enables the Sort Bar
     */
    var enableSortBar: Boolean = true,

    /**
     * Enables the Product Info
     */
    var enableProductInfo: Boolean = true,

    var enableSheetBackgroundTopRounded: Boolean = false,

    /**
     * Set this to false if you want by pass the comparison screen
     */
    var enableProductComparison: Boolean = true,

    /**
     * Display mode of the similar products results
     */
    var displayMode: MNCDisplayMode = MNCDisplayMode.List,
) : Parcelable
