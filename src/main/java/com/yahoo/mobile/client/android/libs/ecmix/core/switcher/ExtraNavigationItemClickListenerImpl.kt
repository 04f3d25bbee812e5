/*
 * Reacts to a tap on the extra navigation item by showing a PropertySwitchDialogFragment built
 * with the property this listener was created for.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.switcher

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.libs.ecmix.core.fragments.PropertySwitchDialogFragment
import com.yahoo.mobile.client.android.libs.ecmix.core.model.Property
import com.yahoo.mobile.client.android.libs.ecmix.navigation.OnExtraNavigationItemClickListener

class ExtraNavigationItemClickListenerImpl(private val currentProperty: Property) :
    OnExtraNavigationItemClickListener {

    override fun onExtraNavigationItemClicked(activity: FragmentActivity) {
        // Each tap shows a new dialog instance under the same fixed tag.
        PropertySwitchDialogFragment(currentProperty).show(
            activity.supportFragmentManager,
            "ExtraNavigationItemClickListener"
        )
    }
}
