/*
 * Shows a screen of privacy switches for the current user's profile. The screen has five fixed
 * switches from the layout, plus extra switches built from preference items that an injected
 * delegate supplies. Each switch change is sent through the view model with the user's guid and is
 * also written to a local cache. On view creation the switches are filled from the cache if it
 * already holds saved values; otherwise the view model is asked to load them. The view model's
 * loading flag then shows or hides the spinner, disables or enables every switch, and refreshes
 * their checked state from the cache.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoCleared
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentC2cProfilePrivacySettingsBinding
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.navigateBack
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.C2cprofilePrivacySettingViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.C2cprofilePrivacySettingViewModelFactory
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSC2cProfilePreference
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.ui.C2cPrivacySettingSwitch
import com.yahoo.mobile.client.android.tripledots.uimodel.ProfilePrivacy
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.C2cProfilePrivacySettingCacheUtils

/**
 * The Fragment constructor inflates the layout, so onViewCreated only binds and wires views that
 * already exist.
 */
class C2cProfilePrivacySettingsFragment : Fragment(R.layout.tds_fragment_c2c_profile_privacy_settings) {

    private val binding by viewBinding(TdsFragmentC2cProfilePrivacySettingsBinding::bind)

    /**
     * Assigned in onViewCreated before the loading observer is registered, because that observer
     * reads it.
     */
    private var loadingView by autoCleared<View>()
    private val telemetryTracker = TelemetryTracker()
    /**
     * Cleared and refilled with the delegate's list on each successful fetch.
     */
    private val customList = mutableListOf<TDSC2cProfilePreference>()
    /**
     * Keyed by preference id; insertion order is kept, so enabling and refreshing walk the dynamic
     * switches in the order they were added.
     */
    private val customPreferenceViews = linkedMapOf<String, C2cPrivacySettingSwitch>()

    /**
     * Read once when the instance is constructed; null when there is no current profile or user,
     * which onViewCreated rejects by throwing.
     */
    internal val guid = UserProfileRegistry.currentUserProfile?.yahooUser?.guid

    /**
     * Assigned in onViewCreated; reading it earlier throws because it is lateinit.
     */
    lateinit var viewModel: C2cprofilePrivacySettingViewModel
    private lateinit var c2cProfileDelegate: TDSC2cProfileDelegate

    /**
     * Applies the same enabled state to the five fixed switches and to every dynamic switch added
     * so far; the loading observer passes the inverse of the loading flag.
     */
    private fun setPreferenceEnabled(enabled: Boolean) {
        binding.tdsEnableC2cAccountSearch.setSwitchEnabled(enabled)
        binding.tdsEnableC2cFanList.setSwitchEnabled(enabled)
        binding.tdsEnableC2cPhoneSearch.setSwitchEnabled(enabled)
        binding.tdsEnableC2cFollowingList.setSwitchEnabled(enabled)
        binding.tdsEnableC2cFriendList.setSwitchEnabled(enabled)
        customPreferenceViews.forEach { (_, view) ->
            view.setSwitchEnabled(enabled)
        }
    }

    /**
     * Does nothing when guid is null; otherwise it sends the change and caches it, so later cache
     * reads match what the user chose.
     */
    private fun updatePrivacy(key: String, value: Boolean) {
        guid?.let {
            viewModel.updatePreference(it, key, value)
            C2cProfilePrivacySettingCacheUtils.putPreference(key, value)
        }
    }

    /**
     * Every key defaults to true when the cache has no value for it; for example, a cache without
     * the fan-list key shows that switch as on. Dynamic switches are covered only once they are in
     * customPreferenceViews.
     */
    private fun updateSwitchState() {
        binding.tdsEnableC2cAccountSearch.setChecked(
            C2cProfilePrivacySettingCacheUtils.getPreference(
                ProfilePrivacy.EnableAccountSearchId.value,
                true
            )
        )
        binding.tdsEnableC2cFanList.setChecked(
            C2cProfilePrivacySettingCacheUtils.getPreference(
                ProfilePrivacy.EnableFanListId.value,
                true
            )
        )
        binding.tdsEnableC2cFollowingList.setChecked(
            C2cProfilePrivacySettingCacheUtils.getPreference(
                ProfilePrivacy.EnableFollowingListId.value,
                true
            )
        )
        binding.tdsEnableC2cFriendList.setChecked(
            C2cProfilePrivacySettingCacheUtils.getPreference(
                ProfilePrivacy.EnableFriendListId.value,
                true
            )
        )
        binding.tdsEnableC2cPhoneSearch.setChecked(
            C2cProfilePrivacySettingCacheUtils.getPreference(
                ProfilePrivacy.EnablePhoneSearchId.value,
                true
            )
        )
        customPreferenceViews.forEach { (key, view) ->
            view.setChecked(C2cProfilePrivacySettingCacheUtils.getPreference(key, true))
        }
    }

    /**
     * Clones the inflater with the styled context, so both the layout and the dynamic switches
     * inflated through layoutInflater pick up that theme.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState)
            .cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Because guid is a val without a custom getter, this check lets later uses, such as the
        // dynamic switch listener, treat it as non-null.
        if (guid == null) {
            throw IllegalStateException("guid should not be null.")
        }

        binding.tdsBack.getEdgeToEdgeModifier().fitsSystemBarsByMargin(true)
        binding.tdsPreferenceContainer.getEdgeToEdgeModifier().fitsSystemBarsByPadding(bottom = true)
        // The stub must be inflated before the include's root is captured as the loading view.
        binding.tdsLoadingView.tdsLoadingContentViewStub.inflate()

        loadingView = binding.tdsLoadingView.root

        // Scoped to this fragment, so the same view model instance is returned for this fragment
        // across configuration changes; the factory hands it the tracker.
        viewModel = ViewModelProvider(
            this,
            C2cprofilePrivacySettingViewModelFactory(telemetryTracker)
        )[C2cprofilePrivacySettingViewModel::class.java]

        binding.tdsBack.getThrottle().setOnClickListener {
            findNavController().navigateBack()
        }

        binding.root.setOnClickListener {
            // consume clicks so they don't reach the views underneath
        }

        // The delegate must already be set, through newInstance or setC2cProfileDelegate, or this
        // lateinit access throws. On failure the error is only logged and no dynamic switches
        // appear.
        c2cProfileDelegate.getPreferenceItems(object : TDSCallback<List<TDSC2cProfilePreference>> {
            override fun onFailure(throwable: Throwable) {
                TDSLog.e(TAG, throwable.getStackTraceString())
            }

            override fun onSuccess(response: List<TDSC2cProfilePreference>) {
                customList.clear()
                customList.addAll(response)
                // Each switch is inflated with attachToRoot false so it gets layout params from
                // the container, then added explicitly below. No checked value is set here; it
                // comes with the next updateSwitchState call.
                response.forEachIndexed { index, preference ->
                    val cpss = layoutInflater.inflate(
                        R.layout.tds_item_c2c_privacy_setting_switch,
                        binding.tdsPreferenceContainer,
                        false
                    ) as C2cPrivacySettingSwitch
                    // Only the first dynamic switch gets a fixed id, and only in functional tests,
                    // so tests can find it.
                    if (Constants.isFunctionalTest && index == 0) {
                        cpss.id = R.id.tds_c2c_profile_privacy_setting_switch
                    }
                    cpss.setTitle(preference.title)
                    cpss.setSummary(preference.summary)
                    cpss.setOnSwitchChangedListener(object :
                        C2cPrivacySettingSwitch.OnSwitchChangedListener {
                        override fun onSwitchChanged(value: Boolean) {
                            // guid is non-null here thanks to the check at the start of
                            // onViewCreated.
                            viewModel.updatePreference(guid, preference.id, value)
                            C2cProfilePrivacySettingCacheUtils.putPreference(preference.id, value)
                        }
                    })
                    // A repeated preference id replaces the earlier entry in the map.
                    customPreferenceViews[preference.id] = cpss
                    binding.tdsPreferenceContainer.addView(cpss)
                }
            }
        })

        binding.tdsEnableC2cAccountSearch.setOnSwitchChangedListener(object :
            C2cPrivacySettingSwitch.OnSwitchChangedListener {
            override fun onSwitchChanged(value: Boolean) {
                updatePrivacy(ProfilePrivacy.EnableAccountSearchId.value, value)
            }
        })

        binding.tdsEnableC2cPhoneSearch.setOnSwitchChangedListener(object :
            C2cPrivacySettingSwitch.OnSwitchChangedListener {
            override fun onSwitchChanged(value: Boolean) {
                updatePrivacy(ProfilePrivacy.EnablePhoneSearchId.value, value)
            }
        })

        binding.tdsEnableC2cFanList.setOnSwitchChangedListener(object :
            C2cPrivacySettingSwitch.OnSwitchChangedListener {
            override fun onSwitchChanged(value: Boolean) {
                updatePrivacy(ProfilePrivacy.EnableFanListId.value, value)
            }
        })

        binding.tdsEnableC2cFollowingList.setOnSwitchChangedListener(object :
            C2cPrivacySettingSwitch.OnSwitchChangedListener {
            override fun onSwitchChanged(value: Boolean) {
                updatePrivacy(ProfilePrivacy.EnableFollowingListId.value, value)
            }
        })

        binding.tdsEnableC2cFriendList.setOnSwitchChangedListener(object :
            C2cPrivacySettingSwitch.OnSwitchChangedListener {
            override fun onSwitchChanged(value: Boolean) {
                updatePrivacy(ProfilePrivacy.EnableFriendListId.value, value)
            }
        })

        // if preferences are already saved
        if (C2cProfilePrivacySettingCacheUtils.isSaved()) {
            updateSwitchState()
        } else {
            // When nothing is cached yet, the view model loads the values. The loading observer
            // below refreshes the switches from the cache whenever the flag changes.
            viewModel.loadPreferences(guid)
        }

        // A true value shows the spinner and disables all switches. A false value hides the
        // spinner, enables them and reloads their checked state. LiveData also delivers the
        // current value when the observer becomes active.
        viewModel.loading.observe(viewLifecycleOwner) {
            loadingView.isVisible = it
            setPreferenceEnabled(!it)
            updateSwitchState()
        }
    }

    /**
     * Must run before the view is created, because onViewCreated uses the delegate immediately.
     */
    fun setC2cProfileDelegate(delegate: TDSC2cProfileDelegate) {
        c2cProfileDelegate = delegate
    }

    companion object {
        /**
         * Tag used when logging a failed preference fetch.
         */
        private const val TAG = "C2cProfilePrivacySettingFragment"

        /**
         * Preferred way to build the fragment, since it sets the delegate that onViewCreated
         * needs.
         */
        fun newInstance(delegate: TDSC2cProfileDelegate): C2cProfilePrivacySettingsFragment {
            return C2cProfilePrivacySettingsFragment()
            .apply {
                setC2cProfileDelegate(delegate)
            }
        }
    }

    /**
     * Exposes guid as a String property stored in the wrapped bundle through StringArg.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var guid by StringArg()
    }
}
