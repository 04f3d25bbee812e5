/*
 * Listens to avatar image loads; when a load fails, for any throwable including null, the
 * fragment's avatar view shows the default single-avatar drawable.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader

internal class AvatarLoadListener(
    private val fragment: C2cProfileSettingsFragment
) : TDSImageLoader.SimpleStatusListener() {
    override fun onLoadFailed(throwable: Throwable?) {
        fragment.binding.tdsAvatar.setImageResource(R.drawable.tds_ic_channel_list_default_avatar_single)
    }
}
