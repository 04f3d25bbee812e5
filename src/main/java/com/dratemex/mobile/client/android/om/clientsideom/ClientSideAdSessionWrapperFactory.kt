package com.dratemex.mobile.client.android.om.clientsideom

import android.view.View

import com.dratemex.mobile.client.android.analytics.events.player.AdSourceSubmittedInfoTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.ContainerLayoutChangedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayerReleasedEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.om.CollectorTelemetryListener
import com.dratemex.mobile.client.android.om.common.OMFactory
import com.dratemex.mobile.client.android.om.hasVerificationResources
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem

/**
 * Listens to the telemetry of a [VDMSPlayer] and creates a [ClientSideOmAdSessionWrapper] for every
 * submitted ad that is a [SapiBreakItem] with verification resources.
 *
 * The listener is registered when the factory is created and removed once the player is released.
 */
class ClientSideAdSessionWrapperFactory(val vdmsPlayer: VDMSPlayer,
                                        val containerView: View,
                                        val omFactory: OMFactory
) {
    /**
     * One listener instance is kept so the same object can later be passed to
     * removeTelemetryListener.
     */
    private val telemetryListener = LocalTelemetryListener()
    private var containerLayoutChangedEvent: ContainerLayoutChangedEvent? = null

    init {
        // Registration happens as soon as the object is constructed, so both companion creators
        // start listening immediately.
        vdmsPlayer.addTelemetryListener(telemetryListener)
    }

    companion object {
        const val TAG = "OmClientAdSessnWpperFac"

        /**
         * Creates a ClientSideAdSessionWrapperFactory object with a new [OMFactory].
         *
         * @param vdmsPlayer the current VDMSPlayer instance
         * @param container The UI container view for the current Player
         */
        fun createClientSideAdSessionWrapperFactory(
                vdmsPlayer: VDMSPlayer,
                container: View
        ): ClientSideAdSessionWrapperFactory =
            createClientSideAdSessionWrapperFactory(vdmsPlayer, container, OMFactory())

        /**
         * Creates a ClientSideAdSessionWrapperFactory object.
         *
         * @param vdmsPlayer the current VDMSPlayer instance
         * @param container The UI container view for the current Player
         * @param omFactory OMFactory instance handed to each created ClientSideOmAdSessionWrapper.
         */
        fun createClientSideAdSessionWrapperFactory(
                vdmsPlayer: VDMSPlayer,
                container: View,
                omFactory: OMFactory
        ): ClientSideAdSessionWrapperFactory =
            ClientSideAdSessionWrapperFactory(vdmsPlayer, container, omFactory)
    }

    private fun createSessionWrapper(adBreakItem: BreakItem) {
        // The wrapper is constructed but no reference to it is kept, so this factory never tracks,
        // reuses or releases the sessions it creates.
        ClientSideOmAdSessionWrapper(
            adBreakItem, vdmsPlayer, containerView, omFactory, containerLayoutChangedEvent)
    }

    private fun reportError(exception: Exception, info: String?) {
        // Errors while handling telemetry events are ignored.
    }

    private fun unregisterTelemetryListener() {
        vdmsPlayer.removeTelemetryListener(telemetryListener)
    }

    inner class LocalTelemetryListener: CollectorTelemetryListener {
        override fun processTelemetryEvent(playerReleasedEvent:
                                           PlayerReleasedEvent) {
            // After the player is released this listener is removed, so no more sessions are
            // created for that player.
            unregisterTelemetryListener()
        }
        override fun processTelemetryEvent(adSourceSubmittedInfoTelemetryEvent: AdSourceSubmittedInfoTelemetryEvent) {
            // Events without a break item, or whose break item is not a SapiBreakItem, are dropped
            // without creating a session.
            adSourceSubmittedInfoTelemetryEvent.breakItem?.let { adBreakItem ->
                (adBreakItem as? SapiBreakItem)?.run {
                    // Inside run, hasVerificationResources is called on the SapiBreakItem; items
                    // without verification resources get no session.
                    if (hasVerificationResources()) {
                        createSessionWrapper(adBreakItem)
                    }
                }
            }
        }

        override fun processTelemetryEvent(aContainerLayoutChangedEvent: ContainerLayoutChangedEvent) {
            // Only the most recent layout event is kept, and it is handed to each wrapper created
            // afterwards; wrappers built before any layout event receive null.
            containerLayoutChangedEvent = aContainerLayoutChangedEvent
        }

        /**
         * Every telemetry event is routed through this method; any exception thrown while
         * dispatching is caught here, so one bad event never propagates back into the player.
         */
        override fun onEvent(event: TelemetryEvent) {
            try {
                event.processTelemetryEvent(this)
            } catch (e: Exception) {
                reportError(e, event.toString())
            }
        }
    }
}
