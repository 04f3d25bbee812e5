package com.yahoo.mobile.client.android.libs.ecmix.navigation

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty

/**
 * Interface class to provide property switch capability for deep links
 */
interface SwitchPropertyDeepLinkHandler {

    /**
     * Return true if the deep link is pointing to a different property, false otherwise
     */
    fun shouldSwitchToOtherProperty(url: String): Boolean

    /**
     * Return the current [ECSuperProperty] so it can be compared with the other
     * property retrieved from the deep link
     */
    val currentProperty : ECSuperProperty

    /**
     * Handle the switch property deep link
     *
     * @param activity The [FragmentActivity] of the source fragment or activity
     * @param url The deep link url
     * @param beforeSwitch A callback that is invoked before the switch happens.
     * @param handlePropertyDeepLink An optional override callback able to customize handling of the URL property after
     *        [shouldSwitchToOtherProperty] has returned true.
     */
    fun handleSwitchPropertyDeepLink(
        activity: FragmentActivity,
        url: String?,
        beforeSwitch: (() -> Unit) = {},
        handlePropertyDeepLink: (() -> Boolean)? = null
    ): Boolean
}
