/*
 * Backs a Boolean property that starts as whether the view is VISIBLE; each assignment makes the
 * view VISIBLE when true, GONE when false.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.view.View

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ViewVisibleDelegate(private val view: View) : ObservableProperty<Boolean>(view.visibility == View.VISIBLE) {

    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        view.visibility = if (newValue) View.VISIBLE else View.GONE
    }
}
