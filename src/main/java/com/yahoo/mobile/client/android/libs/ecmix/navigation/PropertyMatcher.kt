package com.yahoo.mobile.client.android.libs.ecmix.navigation

import android.net.Uri
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty

/**
 * Base class to match a URI to target application, e.g. whether to allow switching
 * [ECSuperProperty] depending on the target [Uri].
 *
 * Subclass of this must have a constructor that takes in an [ECSuperProperty] which defined
 * which property it is.
 */
abstract class PropertyMatcher(val property: ECSuperProperty) {

    /**
     * Either a scheme match or a host match is enough on its own.
     */
    private fun isMatch(uri: Uri): Boolean = isAppScheme(uri) || isAppDomain(uri)

    /**
     * Checks if a target [ECSuperProperty]'s application uri (either deep-link or web uri)
     * match the scheme of [uri]
     */
    protected abstract fun isAppScheme(uri: Uri): Boolean

    /**
     * Checks if a target [ECSuperProperty]'s application uri (web uri) host matches the host of [uri]
     */
    protected abstract fun isAppDomain(uri: Uri): Boolean

    /**
     * A matching URI never triggers a switch to the property that is already current.
     */
    fun shouldSwitchToProperty(currentProperty: ECSuperProperty, uri: Uri): Boolean =
        currentProperty != property && isMatch(uri)
}
