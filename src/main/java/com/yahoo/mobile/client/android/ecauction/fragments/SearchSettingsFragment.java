/*
 * Search settings screen backed by the "app_settings" shared preferences and built from an XML
 * preference resource. Tapping the clear-history preference opens a confirmation dialog that
 * clears search history through MonocleEnvironment. While the fragment is started it listens for
 * preference changes. When the history switch changes, its value is copied into PreferenceUtils
 * and saved, and the clear dialog appears if history went from off to on.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment;

/**
 * Settings options for search
 */
public class SearchSettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Must match a preference key in auc_settings_search_preferences; onViewCreated looks it up
     * and onPreferenceClick compares against it.
     */
    private static final String SEARCH_HISTORY_CLEAR = "search_history_clear";

    public static SearchSettingsFragment newInstance() {
        return new SearchSettingsFragment();
    }

    /**
     * History is cleared only on OK; Cancel just closes the dialog.
     */
    private void showClearSearchHistoryDialog() {
        new ECDialogBuilder(getContext())
                .setMessage(getResources().getString(R.string.auc_settings_search_history_clear_dialog_content))
                .setPositiveButton(R.string.auc_filterdlg_ok, ((dialog, which) -> {
                    dialog.dismiss();
                    MonocleEnvironment.INSTANCE.clearSearchHistory();
                }))
                .setNegativeButton(R.string.auc_filterdlg_cancel, ((dialog, which) -> {
                    dialog.dismiss();
                }))
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.setTitle(getString(R.string.auc_settings_item_search_record));
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Set before the resource is loaded, so these preferences read and write "app_settings"
        // instead of the default file.
        getPreferenceManager().setSharedPreferencesName("app_settings");
        addPreferencesFromResource(R.xml.auc_settings_search_preferences);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning true marks the click as handled; any other key falls through with false.
        if (SEARCH_HISTORY_CLEAR.equals(preference.getKey())) {
            showClearSearchHistoryDialog();
            return true;
        }
        return false;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String key) {
        // Only the history switch is handled here; changes to other keys are ignored.
        if ("search_history_enable".equals(key)) {
            MonocleEnvironment.IMNCSearchSuggestionDelegate settingBeforeChange =
                    MonocleEnvironment.INSTANCE.getConfig().getSearchSuggestionDelegate();
            // A missing delegate counts as history disabled, both before and after the change.
            boolean isHistorySearchBeforeChange = settingBeforeChange != null
                    && settingBeforeChange.isSearchHistoryEnabled();

            // The switch is stored in "app_settings", apart from the setting that search reads and
            // the saved user preference setting carries; that setting takes its value here.
            PreferenceUtils.setIsSearchHistoryEnabled(sharedpreferences.getBoolean(key, true));
            PreferenceUtils.saveUserPreferenceSetting();

            // The "after" delegate is the same object as the "before" one, read again now that the
            // switch's value has reached it.
            MonocleEnvironment.IMNCSearchSuggestionDelegate settingAfterChange = settingBeforeChange;
            boolean isHistorySearchAfterChange = settingAfterChange != null
                    && settingAfterChange.isSearchHistoryEnabled();

            // The clear dialog appears only on an off-to-on transition; turning history off, or
            // leaving it unchanged, shows nothing.
            if (!isHistorySearchBeforeChange && isHistorySearchAfterChange) {
                showClearSearchHistoryDialog();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so changes are heard only while the
        // fragment is started.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.setBackgroundColor(getResources().getColor(R.color.auc_white));
        // A transparent zero-height divider hides the dividers, and the list gets a top padding of
        // common_space_8.
        setDivider(new ColorDrawable(0));
        setDividerHeight(0);
        getListView().setPadding(0, getResources().getDimensionPixelSize(R.dimen.common_space_8), 0, 0);
        Preference mClearHistoryPref = findPreference(SEARCH_HISTORY_CLEAR);
        // The result of findPreference is used without a null check, so the XML must define
        // search_history_clear.
        mClearHistoryPref.setOnPreferenceClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }
}
