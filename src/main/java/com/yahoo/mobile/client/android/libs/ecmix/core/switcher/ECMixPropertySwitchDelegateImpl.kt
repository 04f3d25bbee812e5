/*
 * Detects intents that carry a property-switched extra and shows a snackbar announcing the switch.
 * Each instance is bound to one target property. isPropertySwitchIntent answers true only when the
 * extra names that same property. showPropertySwitchedNotification builds the snackbar, styles it
 * through setupPropertySwitchedSnackbar, forwards its shown and dismissed events to an optional
 * listener, and shows it for the long duration.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.switcher

import android.content.Intent
import android.os.Build
import android.view.ViewGroup

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.ecmix.core.view.PropertySwitchedSnackbar
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.navigation.PropertySwitchDelegate
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

 class ECMixPropertySwitchDelegateImpl(
    private val targetProperty: ECSuperProperty,
) : PropertySwitchDelegate {

    /**
     * Sets the icon and the "switched to" text for the target property.
     */
    private fun setupPropertySwitchedSnackbar(snackbar: PropertySwitchedSnackbar) {
        when (targetProperty) {
            ECSuperProperty.Shopping -> {
                // Only Shopping applies themed text and background colours and a bottom margin
                // equal to the tab bar's default height, so the bar sits above the tab bar.
                // Auction and Store keep the snackbar's own colours and margin.
                getStyledAttrs(snackbar.context).let {
                    snackbar
                        .setAppIcon(com.yahoo.mobile.client.android.libs.ecmix.core.R.drawable.ic_property_switched_snackbar_shopping)
                        .setDescription(
                            string(
                                com.yahoo.mobile.client.android.libs.ecmix.core.R.string.property_switched_to,
                                string(
                                    com.yahoo.mobile.client.android.libs.ecmix.base.R.string.app_name_shopping,
                                ),
                            ),
                        )
                        .setTextColor(it.getColor(R.attr.shpTextPrimary))
                        .setBackgroundColor(it.getColor(R.attr.shpBackgroundLevel4))
                        .setBottomMargin(pixelOffset(R.dimen.shp_tab_bar_default_height))
                }
            }
            ECSuperProperty.Auction -> {
                snackbar
                    .setAppIcon(com.yahoo.mobile.client.android.libs.ecmix.core.R.drawable.ic_property_switched_snackbar_auction)
                    .setDescription(
                        string(
                            com.yahoo.mobile.client.android.libs.ecmix.core.R.string.property_switched_to,
                            string(com.yahoo.mobile.client.android.libs.ecmix.base.R.string.app_name_auction),
                        ),
                    )
            }
            ECSuperProperty.Store -> snackbar.setAppIcon(com.yahoo.mobile.client.android.libs.ecmix.core.R.drawable.ic_property_switched_snackbar_store).setDescription(string(com.yahoo.mobile.client.android.libs.ecmix.core.R.string.property_switched_to, string(com.yahoo.mobile.client.android.libs.ecmix.base.R.string.app_name_store)))
        }
    }

    override fun isPropertySwitchIntent(intent: Intent?): Boolean {
        // A null intent or an intent without extras is not a switch intent.
        val bundle = intent?.extras ?: return false
        val switchedProperty =
            when {
                // On Android 13 and later the typed getSerializable is used. Older versions use
                // the untyped call with a safe cast, so a value of another type becomes null and
                // returns false, the same as a missing key.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> bundle.getSerializable(
                    "com.yahoo.mobile.client.android.ecmix.property_switched",
                    ECSuperProperty::class.java,
                )
                else -> bundle.getSerializable("com.yahoo.mobile.client.android.ecmix.property_switched") as? ECSuperProperty
            } ?: return false
        // The check is a type match between the extra and this delegate's target. An intent
        // switching to Auction returns false for a delegate targeting Shopping.
        return when (targetProperty) {
            ECSuperProperty.Shopping -> switchedProperty is ECSuperProperty.Shopping
            ECSuperProperty.Auction -> switchedProperty is ECSuperProperty.Auction
            ECSuperProperty.Store -> switchedProperty is ECSuperProperty.Store
        }
    }

    override fun showPropertySwitchedNotification(
        viewGroup: ViewGroup,
        intent: Intent?,
        listener: PropertySwitchDelegate.SwitchedNotificationListener?,
    ) {
        // Styling runs via also before the callback is added and the snackbar is shown, and the
        // listener's callbacks are skipped when it is null.
        return PropertySwitchedSnackbar.make(viewGroup).also(this::setupPropertySwitchedSnackbar).addCallback(object : BaseTransientBottomBar.BaseCallback<PropertySwitchedSnackbar>() {
            override fun onDismissed(transientBottomBar: PropertySwitchedSnackbar?, event: Int) {
                super.onDismissed(transientBottomBar, event)
                listener?.onDismissed()
            }

            override fun onShown(transientBottomBar: PropertySwitchedSnackbar?) {
                super.onShown(transientBottomBar)
                listener?.onShown()
            }
        }).setDuration(BaseTransientBottomBar.LENGTH_LONG).show()
    }
}
