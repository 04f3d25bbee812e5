/*
 * Shows the chat settings screen, loading its preferences from XML and then looking up the chat
 * notification switch and two management entries once the view exists. The switch is driven from
 * two directions: user toggles in onPreferenceChange push the new value to ECNotificationManager,
 * TopicSubscriptionManager and the view model, while the view model's LiveData, observed from
 * onStart, writes values back to the switch and ECNotificationManager. Clicking either management
 * entry pushes its management fragment onto the host activity. The preference fields are null
 * until onViewCreated runs, and every access uses safe calls, so earlier calls do nothing.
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
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import com.yahoo.mobile.client.android.ecauction.activity.AucPreferenceActivity
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.TopicSubscriptionManager
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationGroup
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.ChatSettingsFragmentViewModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ChatSettingsFragment : PreferenceFragmentCompat(),
    Preference.OnPreferenceChangeListener,
    Preference.OnPreferenceClickListener {

    companion object {
        private const val PREF_CHAT_BLACKLIST_MANAGEMENT = "pref_chat_blacklist_management"
        private const val PREF_CHAT_AUTO_QNA_MANAGEMENT = "pref_chat_auto_qna_management"

        @JvmStatic
        fun newInstance(): ChatSettingsFragment {
            return ChatSettingsFragment()
        }
    }

    /**
     * Scoped to the host activity, so other fragments in the same activity share this instance and
     * its chat notification LiveData.
     */
    private val viewModel by activityViewModels<ChatSettingsFragmentViewModel>()

    private var notificationChatPref: SwitchPreference? = null
    private var chatBlacklistManagementPref: Preference? = null
    private var chatAutoQnaManagementPref: Preference? = null

    /**
     * Runs on every emission, including the ones caused by updateChatNotificationPreference,
     * keeping the switch and the notification group in line with the view model.
     */
    private val chatNotificationPreferencesObserver = Observer<Boolean> {
        notificationChatPref?.isChecked = it
        ECNotificationManager
            .setNotificationEnabled(NotificationGroup.CHAT.value, it)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Sets the title on the host activity, not on this fragment.
        requireActivity().setTitle(string(R.string.auc_settings_item_chat_settings))
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.auc_settings_chat_preferences)
    }

    /**
     * Returning true lets the switch keep and store the new value; returning false rejects the
     * change, so a non-Boolean value leaves the switch unchanged.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        when (preference) {
            notificationChatPref -> {
                val isOn = newValue as? Boolean ?: return false
                ECNotificationManager
                    .setNotificationEnabled(NotificationGroup.CHAT.value, isOn)
                // The notification group, topic subscription and view model all get the same
                // value, in this order.
                TopicSubscriptionManager.onChatSubscriptionPreferenceChanged(isOn)
                viewModel.updateChatNotificationPreference(isOn)
            }
            else -> return false
        }

        return true
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        // Only pushes when hosted by AucPreferenceActivity; in any other activity the click is
        // still reported as handled but nothing opens.
        val pushFragment: (Fragment) -> Unit = {
            (activity as? AucPreferenceActivity)?.pushFragment(it)
        }

        // Matched by equality against the cached fields; a field left null by a missing key never
        // matches the clicked preference.
        when (preference) {
            chatBlacklistManagementPref -> {
                pushFragment(ChatBlacklistManagementFragment.newInstance(false, true))
            }
            chatAutoQnaManagementPref -> {
                pushFragment(ChatAutoQnaManagementFragment.newInstance(false, true))
            }
            else -> {
                return false
            }
        }

        return true
    }

    /**
     * Runs after onViewCreated, so the switch has already been found. With chat disabled the
     * switch shows off even if the notification group is enabled, until the observer delivers the
     * view model's value.
     */
    override fun onStart() {
        super.onStart()
        notificationChatPref?.isChecked = FeatureControlUtils.isEnableChat() &&
            ECNotificationManager
                .isNotificationEnabled(NotificationGroup.CHAT.value)
        viewModel.chatNotificationPreferences
            .observe(viewLifecycleOwner, chatNotificationPreferencesObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // White background with no dividers between rows.
        view.setBackgroundColor(color(R.color.auc_white))
        setDivider(ColorDrawable(Color.TRANSPARENT))
        setDividerHeight(0)

        // Only the top padding is replaced; the other sides keep their current values.
        listView.setPadding(
            listView.paddingLeft,
            pixelSize(R.dimen.common_space_8),
            listView.paddingRight,
            listView.paddingBottom
        )

        // Uses the key that NotificationSettingsFragment defines, so both screens read and write
        // the same stored switch value.
        notificationChatPref = (findPreference(
            NotificationSettingsFragment.preferenceKeyNotificationChat
        ) as SwitchPreference?)?.also {
            it.onPreferenceChangeListener = this@ChatSettingsFragment
        }

        chatBlacklistManagementPref = (findPreference(PREF_CHAT_BLACKLIST_MANAGEMENT)
            as Preference?)
            ?.apply {
                // A hidden entry gets no click listener.
                isVisible = FeatureControlUtils.isEnableChatBlock
                if (isVisible) {
                    onPreferenceClickListener = this@ChatSettingsFragment
                }
            }
        chatAutoQnaManagementPref = (findPreference(PREF_CHAT_AUTO_QNA_MANAGEMENT)
            as Preference?)
            ?.apply {
                // Unlike the blacklist entry, this one is always clickable and its visibility is
                // left as the XML sets it.
                onPreferenceClickListener = this@ChatSettingsFragment
            }

        // Called last, after the list and preferences are set up.
        super.onViewCreated(view, savedInstanceState)
    }
}
