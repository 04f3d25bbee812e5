package com.yahoo.mobile.client.android.libs.ecmix.navigation

import android.content.Context
import android.view.View

/**
 * Inflater for extra item in navigation bar
 */
interface ExtraNavigationItemInflater {
    /**
     * Inflates extra navigation item
     *
     * @param context The context
     *
     * @return view of extra navigation item
     */
    fun inflate(context: Context): View
}
