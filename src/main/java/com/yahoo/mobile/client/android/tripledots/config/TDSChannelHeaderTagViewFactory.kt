package com.yahoo.mobile.client.android.tripledots.config

import android.view.View

/**
 * Not declared as a fun interface, so Kotlin callers implement it with an object expression.
 */
interface TDSChannelHeaderTagViewFactory {

    /**
     * Creates the tag view of the channel header
     * @return the tag view to be displayed
     */
    fun createTagView(): View
}
