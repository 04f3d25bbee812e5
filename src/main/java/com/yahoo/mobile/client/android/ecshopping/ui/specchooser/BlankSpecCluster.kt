/*
 * A SpecCluster that adds no layout of its own and starts observing its view hierarchy at
 * construction.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.content.Context
import android.util.AttributeSet

class BlankSpecCluster @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SpecCluster(context, attrs, defStyleAttr) {

    init {
        observeViewHierarchy()
    }

}
