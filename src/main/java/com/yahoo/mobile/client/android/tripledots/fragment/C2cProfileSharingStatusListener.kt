/*
 * Falls back to the default single avatar drawable when loading the profile avatar fails.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader

private class C2cProfileSharingStatusListener(
    private val fragment: C2cProfileSharingFragment
) : TDSImageLoader.SimpleStatusListener() {

    /**
     * The throwable is ignored and may be null, so every failure gets the same fallback.
     */
    override fun onLoadFailed(throwable: Throwable?) {
        fragment.binding.tdsAvatar.setImageResource(R.drawable.tds_ic_channel_list_default_avatar_single)
    }
}
