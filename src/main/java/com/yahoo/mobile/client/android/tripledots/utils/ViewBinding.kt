package com.yahoo.mobile.client.android.tripledots.utils

import android.view.View

/**
 * Basic abstract class for View Binding
 *
 * Holds the root view and provides a way to get its child views.
 *
 * @param view The main view root of ViewBinding
 */
abstract class ViewBinding(private val view: View) {
    /**
     * Get the Child view from the root view which is stored in ViewBinding
     *
     * The receiver is the Child view id which declared in the view XML
     * @return The casted view from findViewById
     */
    fun <T: View> Int.get(): T {
        // T is inferred at the call site and not checked here, so a wrong type fails where the
        // result is used; an unknown id gives null.
        return view.findViewById(this)
    }
}
