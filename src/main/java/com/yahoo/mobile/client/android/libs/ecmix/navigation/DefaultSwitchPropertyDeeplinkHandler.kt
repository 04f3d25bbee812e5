package com.yahoo.mobile.client.android.libs.ecmix.navigation

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty

/**
 * Default [SwitchPropertyDeepLinkHandler] implementation that never switches to
 * another property and only delegates to the given property deep link handling.
 *
 * @param currentProperty current apps property, this will be used to identify and
 *  determine handling property strategy.
 */
class DefaultSwitchPropertyDeeplinkHandler(
    override val currentProperty: ECSuperProperty = ECSuperProperty.Auction
) : SwitchPropertyDeepLinkHandler {

    override fun shouldSwitchToOtherProperty(url: String): Boolean {
        return false
    }

    override fun handleSwitchPropertyDeepLink(
        activity: FragmentActivity,
        url: String?,
        beforeSwitch: () -> Unit,
        handlePropertyDeepLink: (() -> Boolean)?
    ): Boolean {
        // No switch ever happens, so beforeSwitch is never called. A null handler counts as not
        // handled.
        return handlePropertyDeepLink?.invoke() ?: false
    }
}
