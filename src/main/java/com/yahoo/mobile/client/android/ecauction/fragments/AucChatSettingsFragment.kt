/*
 * Builds a chat settings screen from a preference XML resource, with a chat notification switch
 * and two management entries that open further screens. The switch shows the stored chat
 * notification setting only while system notifications for the app are allowed; otherwise it is
 * forced off and given an explanatory summary. Turning it on or off writes the setting to
 * ECNotificationManager, updates topic subscription and passes the value to an activity-scoped
 * view model, whose observer is registered in onStart. Preferences are looked up in onViewCreated,
 * so the click and change handlers compare against references that are null until then.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import com.yahoo.mobile.client.android.ecauction.activity.AucPreferenceActivity
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.TopicSubscriptionManager
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationGroup
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.NotificationUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucChatSettingsFragmentViewModel
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.FragmentDecorInfo
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperPreferenceFragment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class AucChatSettingsFragment : ECSuperPreferenceFragment(),
        Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener,
        AucPreferenceActivity.PreferenceSettingFragment {

    companion object {
        private const val PREF_CHAT_BLACKLIST_MANAGEMENT = "pref_chat_blacklist_management"
        private const val PREF_CHAT_AUTO_QNA_MANAGEMENT = "pref_chat_auto_qna_management"

        fun newInstance(): AucChatSettingsFragment = AucChatSettingsFragment()
    }

    /**
     * Scoped to the host activity, so other fragments of the same activity share this instance and
     * its chat notification value.
     */
    private val viewModel: AucChatSettingsFragmentViewModel by activityViewModels()

    /**
     * These three fields are set in onViewCreated and stay null if the XML has no matching key;
     * every use goes through a safe call or an equality check.
     */
    private var notificationChatPref: SwitchPreference? = null
    private var chatBlacklistManagementPref: Preference? = null
    private var chatAutoQnaManagementPref: Preference? = null

    /**
     * Keeps the global chat notification setting in step with the view model. The new value is
     * written before the switch is refreshed, so the switch reflects this update.
     */
    private val chatNotificationPreferencesObserver = Observer<Boolean> {
        ECNotificationManager.setNotificationEnabled(
                NotificationGroup.CHAT.value, it)
        updateNotificationChatPrefChecked()
    }

    /**
     * The system level wins over the stored value: with the stored chat setting true but app
     * notifications blocked by the system, the switch shows unchecked with the summary.
     */
    private fun updateNotificationChatPrefChecked() {
        if (NotificationUtils.isAppSystemNotificationEnabled(requireContext())) {
            notificationChatPref?.summary = null
            notificationChatPref?.isChecked =
                    ECNotificationManager.isNotificationEnabled(NotificationGroup.CHAT.value)
        } else {
            notificationChatPref?.summary = getString(R.string.auc_settings_preference_notification_chat_summary)
            notificationChatPref?.isChecked = false
        }
    }

    /**
     * Does nothing when the host is not an AucPreferenceActivity.
     */
    private fun pushFragment(fragment: Fragment) {
        (activity as? AucPreferenceActivity)?.pushFragment(fragment)
    }

    override fun getTitle(): String {
        return string(R.string.auc_settings_item_chat_settings)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.auc_settings_chat_preferences)
    }

    /**
     * Returning false rejects the change, so the switch keeps its previous state; only Boolean
     * values coming from the chat switch are accepted.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        return when (newValue) {
            is Boolean -> {
                when (preference) {
                    // Matched by reference to the stored field, so a null field never matches.
                    notificationChatPref -> {
                        if (NotificationUtils.isAppSystemNotificationEnabled(requireContext())) {
                            ECNotificationManager.setNotificationEnabled(
                                    NotificationGroup.CHAT.value,
                                    newValue)
                            TopicSubscriptionManager.onChatSubscriptionPreferenceChanged(newValue)
                            viewModel.updateChatNotificationPreference(newValue)
                            true
                        } else {
                            // With system notifications blocked, the toggle is refused and the
                            // stored value is left untouched; the dialog is shown instead.
                            val systemNotificationSettingsDialog =
                                    NotificationUtils.createSystemNotificationSettingsDialog(requireContext())
                            systemNotificationSettingsDialog.show(childFragmentManager,
                                    "SystemNotificationSettingsDialog")
                            false
                        }
                    }
                    else -> false
                }
            }
            else -> false
        }
    }

    /**
     * Returning true marks the click as handled; any other preference falls through to false.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        return when (preference) {
            chatBlacklistManagementPref -> {
                pushFragment(
                        AucChatBlacklistManagementFragment.newInstance(
                                showTab = false,
                                // not edge-to-edge: the content fits every bar
                                decorInfo = FragmentDecorInfo(
                                        fitActionBar = true,
                                        fitTabBar = true,
                                        fitTopSystemBar = true,
                                        fitBottomSystemBar = true
                                )
                        )
                )
                true
            }
            chatAutoQnaManagementPref -> {
                pushFragment(
                        AucChatAutoQnaManagementFragment
                                // only the IME inset is handled
                                .newInstance(FragmentDecorInfo()))
                true
            }
            else -> false
        }
    }

    override fun onStart() {
        super.onStart()

        // Refreshing on every start picks up system notification changes made while the fragment
        // was stopped.
        updateNotificationChatPrefChecked()

        // Registered on each start with the same observer instance and owner; LiveData ignores a
        // repeat registration of that pair, so observers do not stack up.
        viewModel.chatNotificationPreferences
                .observe(viewLifecycleOwner, chatNotificationPreferencesObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        view.setBackgroundColor(color(R.color.auc_white))

        // The divider is hidden twice over, by a transparent drawable and by a zero height.
        setDivider(ColorDrawable(Color.TRANSPARENT))
        setDividerHeight(0)

        listView.apply {
            // Only the top padding is replaced; the other sides keep their current values.
            val paddingTop = pixelSize(R.dimen.common_space_8)
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        }

        // The key comes from AucNotificationSettingsFragment, so this switch and that screen read
        // and write the same preference.
        notificationChatPref =
                (findPreference<SwitchPreference>(AucNotificationSettingsFragment.preferenceKeyNotificationChat))
                        ?.also {
                            it.onPreferenceChangeListener = this
                        }

        chatBlacklistManagementPref =
                findPreference<Preference>(PREF_CHAT_BLACKLIST_MANAGEMENT)
                        ?.also {
                            // When chat blocking is disabled the entry is hidden and gets no click
                            // listener, so onPreferenceClick never receives it.
                            val isEnableChatBlock = FeatureControlUtils.isEnableChatBlock
                            it.isVisible = isEnableChatBlock
                            if (it.isVisible) {
                                it.onPreferenceClickListener = this
                            }
                        }

        chatAutoQnaManagementPref =
                findPreference<Preference>(PREF_CHAT_AUTO_QNA_MANAGEMENT)
                        ?.also {
                            it.onPreferenceClickListener = this
                        }

        super.onViewCreated(view, savedInstanceState)
    }
}
