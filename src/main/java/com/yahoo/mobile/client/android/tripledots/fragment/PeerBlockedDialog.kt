/*
 * Runs the dialog factory's blocked confirmation with a themed context and the child fragment
 * manager.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.utils.getThemedContext

internal suspend fun ChannelFragment.showPeerBlockedDialog() {
    dialogFactory.confirmGotBlocked(getThemedContext(), childFragmentManager)
}
