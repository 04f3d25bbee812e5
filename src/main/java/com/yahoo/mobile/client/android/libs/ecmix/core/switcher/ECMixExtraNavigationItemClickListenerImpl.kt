/*
 * Opens a new property-switch dialog for the current property on every click of the extra
 * navigation item. The listener that receives the chosen property is passed through to the dialog.
 * The fixed tag names the dialog in the activity's support FragmentManager.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.switcher

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.libs.ecmix.core.fragments.ECMixPropertySwitchDialogFragment
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.navigation.OnExtraNavigationItemClickListener
import com.yahoo.mobile.client.android.libs.ecmix.navigation.OnPropertySelectedListener

class ECMixExtraNavigationItemClickListenerImpl(
    private val currentProperty: ECSuperProperty,
    private val propertySelectedListener: OnPropertySelectedListener
) : OnExtraNavigationItemClickListener {

    override fun onExtraNavigationItemClicked(activity: FragmentActivity) {
        ECMixPropertySwitchDialogFragment(currentProperty, propertySelectedListener).show(
            activity.supportFragmentManager,
            "ECMixPropertySwitchDialogFragment"
        )
    }
}
