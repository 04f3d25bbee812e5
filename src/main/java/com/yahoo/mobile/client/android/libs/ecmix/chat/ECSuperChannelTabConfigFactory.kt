/*
 * Builds one tab config per channel id, each with a new delegate from onCreateChannelDelegate.
 * Delegates created before setDialogFragment wait in pendingNotifyDelegates and get
 * onDialogCreated when it is called. Delegates created afterwards are notified at once with the
 * stored fragment.
 */
package com.yahoo.mobile.client.android.libs.ecmix.chat

import androidx.fragment.app.DialogFragment
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelTabConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelTabConfigFactory

/**
 * An abstraction of esuper [TDSChannelTabConfigFactory] that notifies the created
 * [ECSuperChannelDelegate]s once the dialog fragment is set.
 */
abstract class ECSuperChannelTabConfigFactory : TDSChannelTabConfigFactory {

    /**
     * Emptied after each notification, so a later setDialogFragment does not reach delegates that
     * were already notified.
     */
    private val pendingNotifyDelegates = mutableListOf<ECSuperChannelDelegate>()

    private var dialogFragment: DialogFragment? = null

    /**
     * Called when new [ECSuperChannelDelegate] need to be created.
     */
    abstract fun onCreateChannelDelegate(): ECSuperChannelDelegate

    /**
     * Called when new [ECSuperChannelDelegate] had created.
     */
    abstract fun onCreateTabConfig(
        channelId: String,
        channelDelegate: ECSuperChannelDelegate,
    ): TDSChannelTabConfig

    /**
     * @suppress
     */
    override fun create(channelId: String): TDSChannelTabConfig {
        val delegate = onCreateChannelDelegate()
        // also returns the non-null fragment, so the run block only queues the delegate when no
        // fragment has been set yet.
        dialogFragment?.also(delegate::onDialogCreated) ?: run {
            pendingNotifyDelegates += delegate
        }
        return onCreateTabConfig(channelId, delegate)
    }

    fun setDialogFragment(dialogFragment: DialogFragment) {
        this.dialogFragment = dialogFragment
        // The fragment is stored first, so delegates created during or after notification are
        // notified directly.
        notifyOnDialogCreated(dialogFragment)
    }

    private fun notifyOnDialogCreated(dialogFragment: DialogFragment) {
        pendingNotifyDelegates.forEach {
            it.onDialogCreated(dialogFragment = dialogFragment)
        }
        pendingNotifyDelegates.clear()
    }
}
