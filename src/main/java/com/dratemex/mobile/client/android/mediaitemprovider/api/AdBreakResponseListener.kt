package com.dratemex.mobile.client.android.mediaitemprovider.api

import com.dratemex.mobile.client.android.mediaitemprovider.data.Break
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem

/**
 * Callbacks are typed by the Break subtype T, so the available and update notifications hand back
 * that same subtype, possibly null.
 */
interface AdBreakResponseListener<T : Break<*>> {

    /**
     * Notification that it has failed to provide a [BreakItem] to be played for a certain [Break].
     *
     * @param breakItem the BreakItem that has the issue
     * @param errorCode the error code
     * @param errorString the error message
     */
    fun onAdResolution(breakItem: BreakItem, errorCode: Int, errorString: String)

    /**
     * Notification that it has failed to return within the timeout period.
     *
     * @param breakItem the [BreakItem] that has timeout
     */
    fun onTimeOut(breakItem: BreakItem)

    /**
     * Notification to provide the [Break] if there is a dynamic ad that has just been returned.
     *
     * @param adBreak the returned [Break]
     */
    fun onAdBreakAvailable(adBreak: T?)

    /**
     * Notification that a [Break] has been updated.
     *
     * @param adBreak the updated [Break]
     */
    fun onAdBreakUpdate(adBreak: T?)
}
