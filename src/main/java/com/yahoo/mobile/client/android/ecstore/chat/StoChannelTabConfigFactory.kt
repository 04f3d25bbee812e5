/*
 * Builds chat channel tab configurations that all share one UI spec and one optional state. The
 * constructor sets the spec's regulation threshold once. Each onCreateTabConfig call then wires
 * the given channel id and delegate with new error handler and order data source factories.
 */
package com.yahoo.mobile.client.android.ecstore.chat

import com.yahoo.mobile.client.android.ecstore.util.StoChatUtils
import com.yahoo.mobile.client.android.libs.ecmix.chat.ECSuperChannelDelegate
import com.yahoo.mobile.client.android.libs.ecmix.chat.ECSuperChannelTabConfigFactory
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelTabConfig
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import org.threeten.bp.Duration

class StoChannelTabConfigFactory(
    private val uiSpec: TDSChannelTabUiSpec,
    private val state: Any? = null
) : ECSuperChannelTabConfigFactory() {

    init {
        // Three days in milliseconds is 3 × 86,400,000 = 259,200,000, and it is written into the
        // spec object passed in.
        uiSpec.regulationThresholdTime = Duration.ofDays(3).toMillis()
    }

    override fun onCreateTabConfig(
        channelId: String,
        channelDelegate: ECSuperChannelDelegate
    ): TDSChannelTabConfig {
        return TDSChannelTabConfig {


            this.channelId = channelId

            channelDelegate { channelDelegate }

            uiSpec { uiSpec }

            errorHandlerFactory { StoChatErrorHandlerFactory() }

            orderDataSource { StoChatOrderDataSource() }

            // The qualified label picks the factory's state, not the builder's own property of the
            // same name.
            this.state = this@StoChannelTabConfigFactory.state
        }
    }

    override fun onCreateChannelDelegate(): ECSuperChannelDelegate =
        StoChatUtils.createChannelDelegate()
}
