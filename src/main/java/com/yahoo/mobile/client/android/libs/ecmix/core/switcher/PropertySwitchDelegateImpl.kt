/*
 * Checks whether an incoming Intent announces a switch to the property this instance targets, and
 * shows a snackbar announcing that switch. isPropertySwitchIntent reads a serialized Property
 * extra and compares its type with targetProperty. showPropertySwitchedNotification builds a
 * PropertySwitchedSnackbar whose icon and text depend on targetProperty. It also relays the
 * snackbar's shown and dismissed events to an optional listener.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.switcher

import android.content.Intent
import android.view.ViewGroup
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.yahoo.mobile.client.android.libs.ecmix.core.R
import com.yahoo.mobile.client.android.libs.ecmix.core.model.Property
import com.yahoo.mobile.client.android.libs.ecmix.core.view.PropertySwitchedSnackbar
import com.yahoo.mobile.client.android.libs.ecmix.navigation.PropertySwitchDelegate
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class PropertySwitchDelegateImpl(
    private val targetProperty: Property
) : PropertySwitchDelegate {
    override fun isPropertySwitchIntent(intent: Intent?): Boolean {
        // A null intent or an intent without extras is never a switch intent.
        val extras = intent?.extras ?: return false
        // A missing key, or a value that is not a Property, also ends in false through the safe
        // cast.
        val property = extras.getSerializable(
            "com.yahoo.mobile.client.android.ecmix.property_switched"
        ) as? Property ?: return false
        // The result is true only when the extra's type matches the target. For example, target
        // Store with a Store extra gives true, and target Store with an Auction extra gives false.
        return when (targetProperty) {
            Property.Auction -> {
                property is Property.Auction
            }
            Property.Store -> {
                property is Property.Store
            }
        }
    }

    override fun showPropertySwitchedNotification(
        viewGroup: ViewGroup,
        intent: Intent?,
        listener: PropertySwitchDelegate.SwitchedNotificationListener?
    ) {
        PropertySwitchedSnackbar.make(viewGroup).run {
            when (targetProperty) {
                Property.Auction -> {
                    // The description fills the property_switched_to template with the target
                    // app's name.
                    setAppIcon(R.drawable.ic_property_switched_snackbar_auction)
                        .setDescription(
                            string(
                                R.string.property_switched_to,
                                string(R.string.app_name_auction)
                            )
                        )
                }
                Property.Store -> {
                    setAppIcon(R.drawable.ic_property_switched_snackbar_store)
                        .setDescription(
                            string(
                                R.string.property_switched_to,
                                string(R.string.app_name_store)
                            )
                        )
                }
            }

            // The callbacks call super first, then notify the listener, which may be null.
            addCallback(object:BaseTransientBottomBar.BaseCallback<PropertySwitchedSnackbar>() {
                override fun onDismissed(transientBottomBar: PropertySwitchedSnackbar?, event: Int) {
                    super.onDismissed(transientBottomBar, event)
                    listener?.onDismissed()
                }

                override fun onShown(transientBottomBar: PropertySwitchedSnackbar?) {
                    super.onShown(transientBottomBar)
                    listener?.onShown()
                }
            })
            // Duration is set before show so the snackbar uses the long display time.
            setDuration(Snackbar.LENGTH_LONG)
            show()
        }
    }

}
