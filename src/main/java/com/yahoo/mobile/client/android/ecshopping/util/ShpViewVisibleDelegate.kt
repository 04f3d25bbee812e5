/*
 * Boolean property delegate tied to a view: it starts true only if the view is VISIBLE, and each
 * assignment sets VISIBLE or GONE, never INVISIBLE.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.view.View
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ShpViewVisibleDelegate(private val view: View) :
    ObservableProperty<Boolean>(view.visibility == View.VISIBLE) {
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        view.visibility = if (newValue) View.VISIBLE else View.GONE
    }
}
