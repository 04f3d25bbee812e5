/*
 * Spec for the cross-property source label; defaults give View.NO_ID and a hidden source.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.view.View
import androidx.annotation.IdRes

data class ProductCrossPropertySourcePresentSpec(
    @IdRes val centerRightInfo: Int = View.NO_ID,
    val showSource: Boolean = false,
    val text: String? = null
)
