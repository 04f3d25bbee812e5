/*
 * Shows the live-broadcast settings screen from an XML preference resource and reacts to two of
 * its keys while the screen is started. onStart registers this fragment as the change listener on
 * the screen's SharedPreferences and onStop unregisters it, so onSharedPreferenceChanged only runs
 * between those two calls. Edits made while the screen is stopped are not passed on by this
 * fragment.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.live.findLivePromotionController
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperPreferenceFragment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

@StabilityInferred(parameters = 1)
class AucLiveSettingsFragment : ECSuperPreferenceFragment(), SharedPreferences.OnSharedPreferenceChangeListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.setTitle(string(R.string.auc_settings_item_live))
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.auc_settings_live_preferences)
    }

    /**
     * Called with the key that changed. The two keys are checked separately, and any other key is
     * ignored.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if ("pref_live_specified_low_quality_broadcast" == key) {
            PreferenceUtils.saveUserPreferenceSetting()
        }
        if ("ECAUCTION_PREF_NOTIFICATION_IN_APP_LIVE_PROMO" == key) {
            // A missing stored value reads as true, but a null SharedPreferences gives false,
            // which disables the controller.
            val enable = sharedPreferences?.getBoolean(key, true) ?: false
            // Pushes the new value to the live promotion controller found through the hosting
            // activity. If there is no activity or no controller, nothing happens.
            activity?.findLivePromotionController()?.isEnabled = enable
        }
    }

    override fun onStart() {
        super.onStart()
        preferenceScreen.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onStop() {
        preferenceScreen.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The background, divider and padding are applied before handing on to the superclass.
        view.setBackgroundColor(color(R.color.auc_white))

        // remove divider
        setDivider(ColorDrawable(Color.TRANSPARENT))
        setDividerHeight(0)

        // add base padding top
        listView.setPadding(0, resources.getDimensionPixelSize(R.dimen.common_space_8), 0, 0)
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        /**
         * Plain factory with no arguments, because the fragment reads nothing from its arguments.
         */
        fun newInstance(): AucLiveSettingsFragment {
            return AucLiveSettingsFragment()
        }
    }
}
