/*
 * Int values marking which spec chooser dimension a callback concerns; source-retained IntDef lets
 * lint check @Dimension ints, with NONE at -1 below the 0-based levels.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import androidx.annotation.IntDef

//To define annotation.
@Retention(AnnotationRetention.SOURCE)
@IntDef(
    Dimension.NONE,
    Dimension.SPEC_LEVEL_1,
    Dimension.SPEC_LEVEL_2,
    Dimension.SHIPPING,
    Dimension.OPTIONAL_GIFT,
    Dimension.GIFT
)
annotation class Dimension {
    companion object {
        const val NONE = -1
        const val SPEC_LEVEL_1 = 0
        const val SPEC_LEVEL_2 = 1
        const val SHIPPING = 2
        const val OPTIONAL_GIFT = 3
        const val GIFT = 4
    }
}
