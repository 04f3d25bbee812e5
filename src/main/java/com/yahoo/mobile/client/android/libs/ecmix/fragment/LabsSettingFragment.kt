/*
 * Shows the Labs settings screen from an XML preference resource and stores its values in a
 * private, named SharedPreferences file. It forwards changes of the short-animation switch to
 * NavigationAnimationProvider. onCreate binds the file and inflates the preferences, and
 * onViewCreated paints a white background and removes icon padding. The change listener is
 * attached only between onStart and onStop, so edits made while the fragment is stopped are not
 * forwarded.
 */
package com.yahoo.mobile.client.android.libs.ecmix.fragment

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import androidx.annotation.Keep
import androidx.core.content.res.ResourcesCompat
import androidx.preference.Preference
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationAnimationProvider
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperPreferenceFragment

@Keep
class LabsSettingFragment : ECSuperPreferenceFragment(),
    SharedPreferences.OnSharedPreferenceChangeListener {

    companion object {
        fun newInstance(): LabsSettingFragment {
            return LabsSettingFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The file name and mode must be set before addPreferencesFromResource, so the inflated
        // preferences read and write this file instead of the default one.
        preferenceManager.sharedPreferencesName = "com.yahoo.mobile.client.android.ecmix"
        preferenceManager.sharedPreferencesMode = Context.MODE_PRIVATE
        activity?.title = getString(R.string.ecsuper_settings_item_labs)
        addPreferencesFromResource(R.xml.ecsuper_settings_labs_preferences)
    }

    /**
     * Left empty because the preferences are already inflated in onCreate.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Other keys are ignored, and a missing value reads as false, which turns short animations
        // off.
        if (key == "enable_labs_short_animation") {
            sharedPreferences?.let { sharedPreferences ->
                val enabled = sharedPreferences.getBoolean(key, false)
                NavigationAnimationProvider.setEnableShortAnimations(enabled)
            }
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
        view.setBackgroundColor(
            ResourcesCompat.getColor(
                view.resources,
                com.yahoo.mobile.client.android.libs.yapps.R.color.solid_white,
                view.context.theme
            )
        )
        super.onViewCreated(view, savedInstanceState)
        // Only keys that already hold a stored value are visited, so preferences never written
        // keep their icon space; each parent group is cleared as well.
        preferenceManager.sharedPreferences?.all?.entries?.forEach { entry ->
            preferenceManager.findPreference<Preference>(entry.key)?.let { preference ->
                preference.isIconSpaceReserved = false
                preference.parent?.isIconSpaceReserved = false
            }
        }
    }

}
