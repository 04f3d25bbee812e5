/*
 * Builds chat tab configurations, creating a ShpChatChannelDelegate for each channel and wiring in
 * the chat error handler factory. Every config built by one factory shares the uiSpec and state
 * objects passed to its constructor.
 */
package com.yahoo.mobile.client.android.ecshopping.chat

import com.yahoo.mobile.client.android.libs.ecmix.chat.ECSuperChannelDelegate
import com.yahoo.mobile.client.android.libs.ecmix.chat.ECSuperChannelTabConfigFactory
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelTabConfig
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import org.threeten.bp.Duration

class ShpChannelTabConfigFactory(
    private val uiSpec: TDSChannelTabUiSpec,
    private val state: Any? = null,
) : ECSuperChannelTabConfigFactory() {
    init {
        // Mutates the caller's uiSpec: three days is 259,200,000 ms.
        uiSpec.regulationThresholdTime = Duration.ofDays(3).toMillis()
    }

    override fun onCreateChannelDelegate(): ECSuperChannelDelegate {
        return ShpChatChannelDelegate()
    }

    override fun onCreateTabConfig(channelId: String, channelDelegate: ECSuperChannelDelegate): TDSChannelTabConfig {
        return TDSChannelTabConfig.build {
            this.channelId = channelId
            // These supplier lambdas hand back the same instances on every call rather than
            // creating new ones.
            this.channelDelegate {
                channelDelegate
            }
            this.uiSpec {
                this@ShpChannelTabConfigFactory.uiSpec
            }
            this.errorHandlerFactory {
                ShpChatErrorHandlerFactory()
            }
            this.state = this@ShpChannelTabConfigFactory.state
        }
    }
}
