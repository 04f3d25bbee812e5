/*
 * Supplies the ECSuperChannelTabConfigFactory hooks for auction chat tabs: it first creates a
 * channel delegate for the configured action, then builds the tab config from that delegate. The
 * builder uses one TripleDotsChannelDelegate as the channel delegate, error handler factory,
 * campaign data source and bubble editor registry, together with the adjusted UI spec.
 */
package com.yahoo.mobile.client.android.ecauction.chat

import com.yahoo.mobile.client.android.ecauction.delegate.TripleDotsChannelDelegate
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.libs.ecmix.chat.ECSuperChannelDelegate
import com.yahoo.mobile.client.android.libs.ecmix.chat.ECSuperChannelTabConfigFactory
import com.yahoo.mobile.client.android.tripledots.TDSChannelRegulationPosition
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelTabConfig
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec

class AucChannelTabConfigFactory(
    uiSpec: TDSChannelTabUiSpec,
    private val action: TripleDotsChannelDelegate.Action = TripleDotsChannelDelegate.Action.NONE,
) : ECSuperChannelTabConfigFactory() {

    // The spec is immutable, so this factory keeps a copy with the regulation at the BOTTOM; the
    // caller's object is left unchanged.
    private val uiSpec: TDSChannelTabUiSpec =
        uiSpec.copy(regulationPosition = TDSChannelRegulationPosition.BOTTOM)

    /**
     * The action given to the constructor, which is NONE by default, is passed to
     * AucTripleDotsUtils to create the delegate.
     */
    override fun onCreateChannelDelegate(): ECSuperChannelDelegate {
        return AucTripleDotsUtils.createChannelDelegate(action)
    }

    override fun onCreateTabConfig(channelId: String, channelDelegate: ECSuperChannelDelegate): TDSChannelTabConfig {
        return when (channelDelegate) {
            is TripleDotsChannelDelegate -> {
                TDSChannelTabConfig.build {
                    setChannelId(channelId)
                    channelDelegate { channelDelegate }
                    uiSpec { uiSpec }
                    errorHandlerFactory { channelDelegate }
                    campaignDataSource { channelDelegate }
                    bubbleEditorRegistry { channelDelegate }
                }
            }
            else -> {
                // Any other delegate type fails here, so onCreateChannelDelegate must return a
                // TripleDotsChannelDelegate for a tab to be built.
                throw IllegalStateException("Unsupported type")
            }
        }
    }
}
