/*
 * Routes deep-link URLs between the Shopping and Auction properties. The caller's own handler gets
 * the first chance. If it declines, the URL is parsed and offered to two lazily built matchers,
 * Shopping first. The first matcher that asks for a switch gets a VIEW intent for its property
 * that carries the same URI. shouldSwitchToOtherProperty runs the same matcher check but starts
 * nothing.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.switcher

import android.content.Intent
import android.net.Uri

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpDeepLinkUtils
import com.yahoo.mobile.client.android.libs.ecmix.core.fragments.createIntent
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.navigation.PropertyMatcher
import com.yahoo.mobile.client.android.libs.ecmix.navigation.SwitchPropertyDeepLinkHandler

import java.util.Locale

class ECMixSwitchPropertyDeepLinkHandlerImpl(
    override val currentProperty: ECSuperProperty
) : SwitchPropertyDeepLinkHandler {

    /**
     * Built on first use. The matchers are created once per handler and reused for every URL after
     * that.
     */
    private val aucPropertyMatcher: PropertyMatcher by lazy {
        AucPropertyMatcher(ECSuperProperty.Auction)
    }

    private val shpPropertyMatcher: PropertyMatcher by lazy {
        ShpPropertyMatcher(ECSuperProperty.Shopping)
    }

    private fun handleSwitchToOtherProperty(
        activity: FragmentActivity,
        url: String?,
        beforeSwitch: () -> Unit
    ): Boolean {
        // A null or unparsable URL ends here with false, so no intent starts and beforeSwitch
        // never runs.
        val uri = url.parseUri() ?: return false

        when {
            // Shopping is checked before Auction, so a URI that both matchers would switch for
            // opens Shopping.
            shpPropertyMatcher.shouldSwitchToProperty(currentProperty, uri) -> {
                ECSuperProperty.Shopping.createIntent(activity).apply {
                    action = Intent.ACTION_VIEW
                    data = uri
                    // beforeSwitch runs after the intent is filled in but before the activity
                    // starts, and only when a switch actually happens.
                    beforeSwitch()
                    activity.startActivity(this)
                }
                return true
            }
            aucPropertyMatcher.shouldSwitchToProperty(currentProperty, uri) -> {
                ECSuperProperty.Auction.createIntent(activity).apply {
                    action = Intent.ACTION_VIEW
                    data = uri
                    beforeSwitch()
                    activity.startActivity(this)
                }
                return true
            }
            else -> return false
        }
    }

    /**
     * A null receiver gives null, and any exception thrown while parsing is caught and also turned
     * into null.
     */
    private fun String?.parseUri(): Uri? = runCatching { this?.let { Uri.parse(it) } }.getOrNull()

    override fun handleSwitchPropertyDeepLink(
        activity: FragmentActivity,
        url: String?,
        beforeSwitch: () -> Unit,
        handlePropertyDeepLink: (() -> Boolean)?
    ): Boolean {
        // Only an explicit true from the caller's handler stops here. A null handler or a false
        // result falls through to the property switch.
        if (handlePropertyDeepLink?.invoke() == true) {
            return true
        }
        return handleSwitchToOtherProperty(activity, url, beforeSwitch)
    }

    /**
     * Uses the same matchers in the same order as handleSwitchToOtherProperty, but only answers
     * the question and starts no activity.
     */
    override fun shouldSwitchToOtherProperty(url: String): Boolean {
        val uri = url.parseUri() ?: return false
        return shpPropertyMatcher.shouldSwitchToProperty(currentProperty, uri) ||
            aucPropertyMatcher.shouldSwitchToProperty(currentProperty, uri)
    }

    private class ShpPropertyMatcher(property: ECSuperProperty.Shopping) : PropertyMatcher(property) {
        override fun isAppDomain(uri: Uri): Boolean = ShpDeepLinkUtils.isShoppingHost(uri)

        override fun isAppScheme(uri: Uri): Boolean = ShpDeepLinkUtils.isShoppingScheme(uri)
    }

    private class AucPropertyMatcher(property: ECSuperProperty.Auction) : PropertyMatcher(property) {
        /**
         * The host is lowercased with the device's default locale before the whitelist lookup, so
         * mixed-case hosts still match lowercase entries.
         */
        override fun isAppDomain(uri: Uri): Boolean =
            uri.host?.lowercase(Locale.getDefault()) in DeepLinkUtils.HOST_WHITE_LIST

        /**
         * The scheme compare ignores case, and a URI with no scheme never equals the literal, so
         * it gives false.
         */
        override fun isAppScheme(uri: Uri): Boolean =
            "yecauction".equals(uri.scheme, ignoreCase = true)
    }
}
