/*
 * Shared base for per-property environment config factories, giving subclasses protected builders
 * for navigation and property-switching pieces. The app config, hint and tutorial builders return
 * a delegate only when isHostProperty is true and null otherwise. As a result, only the host
 * property gets that behaviour. The other builders always wrap the property they are given. The
 * tab bar click listener also picks a selection listener specific to that property.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.di

import com.yahoo.mobile.client.android.ecauction.tracking.AucOnPropertySelectedListener
import com.yahoo.mobile.client.android.ecshopping.network.ShpTokenManager
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpOnPropertySelectedListener
import com.yahoo.mobile.client.android.libs.ecmix.core.switcher.ECMixExtraAppConfigDelegateImpl
import com.yahoo.mobile.client.android.libs.ecmix.core.switcher.ECMixExtraNavigationItemClickListenerImpl
import com.yahoo.mobile.client.android.libs.ecmix.core.switcher.ECMixExtraNavigationItemHintDelegateImpl
import com.yahoo.mobile.client.android.libs.ecmix.core.switcher.ECMixExtraNavigationItemInflaterImpl
import com.yahoo.mobile.client.android.libs.ecmix.core.switcher.ECMixExtraNavigationItemTutorialDelegateImpl
import com.yahoo.mobile.client.android.libs.ecmix.core.switcher.ECMixPropertySwitchDelegateImpl
import com.yahoo.mobile.client.android.libs.ecmix.core.switcher.ECMixSwitchPropertyDeepLinkHandlerImpl
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.navigation.ExtraAppConfigDelegate
import com.yahoo.mobile.client.android.libs.ecmix.navigation.ExtraNavigationItemHintDelegate
import com.yahoo.mobile.client.android.libs.ecmix.navigation.ExtraNavigationItemInflater
import com.yahoo.mobile.client.android.libs.ecmix.navigation.ExtraNavigationItemTutorialDelegate
import com.yahoo.mobile.client.android.libs.ecmix.navigation.OnExtraNavigationItemClickListener
import com.yahoo.mobile.client.android.libs.ecmix.navigation.OnPropertySelectedListener
import com.yahoo.mobile.client.android.libs.ecmix.navigation.PropertySwitchDelegate
import com.yahoo.mobile.client.android.libs.ecmix.navigation.SwitchPropertyDeepLinkHandler

internal abstract class PropertyEnvironmentConfigFactory {
    /**
     * Callers decide hostness themselves; AucEnvironmentConfigFactory compares its host with
     * Auction. When isHostProperty is false, hostProperty is ignored.
     */
    protected fun createAppConfigDelegate(
        hostProperty: ECSuperProperty,
        isHostProperty: Boolean
    ): ExtraAppConfigDelegate? = if (isHostProperty) {
        ECMixExtraAppConfigDelegateImpl(hostProperty)
    } else {
        null
    }

    protected fun createCrossPropertyDeepLinkHandler(currentProperty: ECSuperProperty): SwitchPropertyDeepLinkHandler =
        ECMixSwitchPropertyDeepLinkHandlerImpl(currentProperty)

    /**
     * This follows the same host-only rule as createAppConfigDelegate: it returns null for a
     * property that is not the host.
     */
    protected fun createPromotionHintDelegate(
        hostProperty: ECSuperProperty,
        isHostProperty: Boolean
    ): ExtraNavigationItemHintDelegate? = if (isHostProperty) {
        ECMixExtraNavigationItemHintDelegateImpl(hostProperty)
    } else {
        null
    }

    /**
     * This follows the same host-only rule. A non-host property gets no tutorial delegate.
     */
    protected fun createTabBarTutorialDelegate(
        hostProperty: ECSuperProperty,
        isHostProperty: Boolean
    ): ExtraNavigationItemTutorialDelegate? = if (isHostProperty) {
        ECMixExtraNavigationItemTutorialDelegateImpl(hostProperty)
    } else {
        null
    }

    protected fun createPropertySwitchDelegate(targetProperty: ECSuperProperty): PropertySwitchDelegate =
        ECMixPropertySwitchDelegateImpl(targetProperty)

    /**
     * The when has no else branch, so it must cover every ECSuperProperty case, and a new property
     * needs its own branch here.
     */
    protected fun createTabBarClickListener(currentProperty: ECSuperProperty): OnExtraNavigationItemClickListener {
        // The error call throws IllegalStateException, so passing Store fails while the factory
        // builds the config, not later on a click.
        val propertyTabBarClickListener: OnPropertySelectedListener = when (currentProperty) {
            ECSuperProperty.Auction -> AucOnPropertySelectedListener()
            // The Shopping listener is built with the ShpTokenManager singleton, and the Auction
            // listener takes no arguments.
            ECSuperProperty.Shopping -> ShpOnPropertySelectedListener(ShpTokenManager.getInstance())
            // Store is never a tab bar property here (no switcher, no link).
            ECSuperProperty.Store -> error("No tab bar click listener for $currentProperty")
        }
        // The returned listener pairs currentProperty with the selection listener chosen above.
        return ECMixExtraNavigationItemClickListenerImpl(currentProperty, propertyTabBarClickListener)
    }

    protected fun createTabBarItemInflater(currentProperty: ECSuperProperty): ExtraNavigationItemInflater =
        ECMixExtraNavigationItemInflaterImpl(currentProperty)
}
