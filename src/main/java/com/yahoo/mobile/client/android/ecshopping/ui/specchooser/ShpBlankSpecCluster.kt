/*
 * A ShpSpecCluster whose only addition is calling observeViewHierarchy at construction, without
 * the inflateLayout call the spec groups make.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.content.Context
import android.util.AttributeSet

import kotlin.jvm.JvmOverloads

class ShpBlankSpecCluster @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ShpSpecCluster(context, attrs, defStyleAttr) {

    init {
        observeViewHierarchy()
    }
}
