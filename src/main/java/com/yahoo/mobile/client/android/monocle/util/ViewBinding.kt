/*
 * Lets subclasses find child views of one root view by id, cast to the view type the caller
 * expects.
 */
package com.yahoo.mobile.client.android.monocle.util

import android.view.View

abstract class ViewBinding(private val view: View) {
    fun <T : View> Int.get(): T {
        @Suppress("UNCHECKED_CAST")
        return view.findViewById<View>(this) as T
    }
}
