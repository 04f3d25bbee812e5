package com.yahoo.mobile.client.android.tripledots.fragment

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.TDSJuikerCoreService
import kotlinx.coroutines.launch

/**
 * Action of the "removed from the channel" empty view: joins the channel again, then clears the
 * empty view and reloads the channel. A failed join goes to the fragment's error handling.
 */
internal class RejoinHandler(private val channelFragment: ChannelFragment) : (View) -> Unit {
    override fun invoke(v: View) {
        val service = TDSCoreServiceManager.getInternalCoreService() as? TDSJuikerCoreService ?: return
        channelFragment.lifecycleScope.launch {
            try {
                service.joinChannel(channelFragment.channelId)
                channelFragment.displayEmptyView(null)
                channelFragment.refreshChannel()
            } catch (e: Throwable) {
                channelFragment.onErrorOccurred(e)
            }
        }
    }
}
