/*
 * Reacts to a changed user profile in the channel list fragment by choosing one of three outcomes.
 * An inactive B2B user gets the empty view in place of the list. A valid B2B user with no stored
 * last-login entity id is sent to the entity picker. Anyone else gets the adapter emptied and a
 * refresh triggered. Any error along the way goes to telemetry and to the fragment.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.view.View
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfile
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfileType
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.isInactive
import com.yahoo.mobile.client.android.tripledots.model.isValid
import com.yahoo.mobile.client.android.tripledots.utils.PreferenceUtils

internal class UserProfileChangedTask(
    private val userProfile: TDSUserProfile?,
    private val fragment: ChannelListFragment,
) {
    suspend fun run() {
        try {
            // If this throws, none of the branches below run and the error lands in the catch
            // block.
            val registerId = UserProfileRegistry.requireRegisterId()
            TDSLog.i("ChannelListFragment", "onUserProfileChanged: registerId=$registerId")

            // Inactive B2B user: show the empty view instead of the list
            if (userProfile?.b2bUser?.isInactive == true) {
                // Loading is switched off by hand because this path returns without starting a
                // refresh.
                fragment.isLoading.value = false
                fragment.inactiveB2bUserEmptyViewConfig.setup(
                    fragment.binding.tdsEmptyView,
                )
                fragment.binding.tdsContainerEmptyView.visibility = View.VISIBLE
                fragment.binding.tdsEmptyView.visibility = View.VISIBLE
                fragment.binding.tdsRvFragmentChannelList.visibility = View.GONE
                return
            }

            // An inactive profile has already returned above, so this sends a valid B2B profile
            // with an empty stored entity id to the picker instead of loading data.
            if (userProfile?.b2bUser != null &&
                userProfile.isValid(TDSUserProfileType.B2b) &&
                PreferenceUtils.lastLoginUserEntityId.isEmpty()
            ) {
                // show entity picker
                fragment.showBizConnectPickerFragment()
                return
            }

            // Start processing data when we have valid login user
            fragment.adapter.submitList(emptyList())
            TDSLog.i("ChannelListFragment", "onUserProfileChanged(): trigger refreshData")
            fragment.onRefreshEvent.onRefresh()
        } catch (error: Throwable) {
            // Errors from every step, including the register id lookup, are sent to telemetry and
            // surfaced by the fragment, then their stack trace is logged at info level.
            fragment.telemetryTracker.logEvent(error)
            fragment.onErrorOccurred(error)
            TDSLog.i(
                "ChannelListFragment",
                error.getStackTraceString(),
            )
        }
    }
}
