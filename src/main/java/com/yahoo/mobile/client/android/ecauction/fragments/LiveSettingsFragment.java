/*
 * Shows the live-streaming settings defined in a preference XML resource and reacts to changes of
 * two keys. The change listener is registered in onStart and removed in onStop, so changes made
 * while the fragment is stopped are not handled here. The low-quality broadcast key triggers
 * saving the user's preference settings, and the in-app live promo key switches the promo manager
 * on or off.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceFragmentCompat;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.datamanager.LivePromoManager;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;

/**
 * Settings > Live Settings.
 */
public class LiveSettingsFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @NonNull
    public static LiveSettingsFragment newInstance() {
        return new LiveSettingsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity can be absent, so the title is set only when one exists.
        if (getActivity() != null) {
            getActivity().setTitle(getString(R.string.auc_settings_item_live));
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.auc_settings_live_preferences);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // save the user preference setting when the low quality broadcast value has been updated
        if ("pref_live_specified_low_quality_broadcast".equals(key)) {
            PreferenceUtils.saveUserPreferenceSetting();
        }

        if ("ECAUCTION_PREF_NOTIFICATION_IN_APP_LIVE_PROMO".equals(key)) {
            // The promo defaults to enabled when the key has no stored value.
            boolean isEnabled = sharedPreferences.getBoolean(key, true);
            LivePromoManager.setEnabled(isEnabled);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        // Unregistering mirrors onStart, so no callback arrives after the fragment stops.
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Background, divider and top padding are applied before the superclass handles the view.
        view.setBackgroundColor(getResources().getColor(R.color.auc_white));
        setDivider(new ColorDrawable(Color.TRANSPARENT)); // hide divider
        setDividerHeight(0);
        getListView().setPadding(0, getResources().getDimensionPixelSize(R.dimen.common_space_8), 0, 0);
        super.onViewCreated(view, savedInstanceState);
    }
}
