/*
 * Shows the search history settings screen, built from a preference XML whose values are kept in
 * the "app_settings" file, and reacts to two of its items. Tapping the clear item opens a confirm
 * dialog, and its OK button clears search history through MonocleEnvironment. A change to the
 * history switch copies the switch into PreferenceUtils and saves it. If the suggestion delegate
 * then goes from disabled to enabled, the same clear dialog is offered. The change listener is
 * attached only between onStart and onStop, and the click listener is attached in onViewCreated.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.SharedPreferences
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperPreferenceFragment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment

/**
 * 搜尋記錄與個人化 Fragment
 *
 */
class AucSearchSettingsFragment : ECSuperPreferenceFragment(),
    Preference.OnPreferenceClickListener,
    SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Cancel only dismisses the dialog; history is cleared only from the OK button, after the
     * dialog has been dismissed.
     */
    private fun showClearSearchHistoryDialog() {
        ECDialogBuilder(requireContext())
            .setMessage(getString(R.string.auc_settings_search_history_clear_dialog_content))
            .setPositiveButton(R.string.auc_filterdlg_ok) { dialog, _ ->
                dialog.dismiss()
                MonocleEnvironment.clearSearchHistory()
            }
            .setNegativeButton(R.string.auc_filterdlg_cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity?.title = getString(R.string.auc_settings_item_search_record)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Store these preference values in their own shared preferences file
        preferenceManager.sharedPreferencesName = "app_settings"
        // The file name is set before inflating, so the XML's preferences read and write
        // "app_settings" instead of the default file.
        addPreferencesFromResource(R.xml.auc_settings_search_preferences)
    }

    companion object {
        /**
         * Key of the clear-history item in the XML; it is matched in onPreferenceClick and used to
         * find the item in onViewCreated.
         */
        private const val SEARCH_HISTORY_CLEAR = "search_history_clear"

        fun newInstance(): AucSearchSettingsFragment {
            return AucSearchSettingsFragment()
        }
    }


    /**
     * Returning true marks the click as handled; any other key returns false, so the default
     * handling still runs.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        //custom click listener
        if (SEARCH_HISTORY_CLEAR == preference.key) {
            showClearSearchHistoryDialog()
            return true
        }
        return false
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        when (key) {
            "search_history_enable" -> {
                val suggestionDelegate = MonocleEnvironment.config.searchSuggestionDelegate
                // Read before the new value is copied over, and a null delegate counts as
                // disabled. Example: before false and after true shows the dialog; true and true,
                // or a null delegate (false and false), shows none.
                val isHistoryEnabledBefore = suggestionDelegate?.isSearchHistoryEnabled() == true
                // The switch is stored in "app_settings", apart from the setting that search reads
                // and the saved user preference setting carries; that setting takes its value here.
                PreferenceUtils.isSearchHistoryEnabled = sharedPreferences?.getBoolean(key, true) ?: true
                // Saved right after the copy and before the after-check is read; a missing key or
                // null preferences falls back to true.
                PreferenceUtils.saveUserPreferenceSetting()
                val isHistoryEnabledAfter = suggestionDelegate?.isSearchHistoryEnabled() == true
                if (!isHistoryEnabledBefore && isHistoryEnabledAfter) {
                    showClearSearchHistoryDialog()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started and removed in onStop, so switch changes made while
        // stopped are not handled here.
        preferenceScreen.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }


    override fun onStop() {
        preferenceScreen.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.setBackgroundColor(color(R.color.auc_white))
        // The transparent, zero-height divider hides row separators, and the list gets 8 dp of top
        // padding.
        setDivider(ColorDrawable(0))
        setDividerHeight(0)
        listView.setPadding(0, getDpInt(8), 0, 0)

        //add click listener
        findPreference<Preference>(SEARCH_HISTORY_CLEAR)?.onPreferenceClickListener = this

        super.onViewCreated(view, savedInstanceState)
    }
}
