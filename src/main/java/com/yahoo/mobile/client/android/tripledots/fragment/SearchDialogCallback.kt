/*
 * Takes the dialog fragment a factory produced and shows it in the channel fragment's child
 * fragment manager, tagged "SearchFragment". A SearchFragment is first kept as a weak reference on
 * the channel fragment. On failure, only an error is logged.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.fragment.app.DialogFragment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import java.lang.ref.WeakReference

class SearchDialogCallback(
    private val fragment: ChannelFragment
) : TDSCallback<DialogFragment> {
    override fun onSuccess(response: DialogFragment) {
        if (response is SearchFragment) {
            fragment.searchFragmentRef = WeakReference(response)
        }
        response.show(
            fragment.childFragmentManager,
            "SearchFragment"
        )
    }

    override fun onFailure(throwable: Throwable) {
        TDSLog.e("ChannelFragment", "TDSSearchFragmentFactory create fail")
    }
}
