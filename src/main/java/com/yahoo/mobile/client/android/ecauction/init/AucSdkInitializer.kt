/*
 * Sets up the auction app's services at startup: API endpoints with their query configuration,
 * messaging, chat, mbox, the notification channel and switch defaults, live media tracking and
 * extra remote config. Each step except initMbox and registerPropertyDomainBucket runs inside
 * ECSuperColdStartTracker.recordExecutionTime under its own label, so its startup cost is
 * recorded. Live media setup is launched on the inherited scope and may finish after its caller
 * returns. Its tracking delegate opens a timed event when a stream starts and closes it with the
 * same name and parameters when it stops.
 */
package com.yahoo.mobile.client.android.ecauction.init

import android.content.Context
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.MessageManager
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.ImpressionTrackingManager
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.init.ECSuperColdStartTracker
import com.yahoo.mobile.client.android.libs.ecmix.init.ECSuperSdkInitializer
import com.yahoo.mobile.client.android.libs.ecmix.mbox.ECSuperMboxHttpClientConfiguration
import com.yahoo.mobile.client.android.libs.ecmix.mbox.ECSuperMboxTrackingDelegate
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager
import com.yahoo.mobile.client.android.mbox.MboxEnvironment
import com.yahoo.mobile.client.share.ecyql.YQLConfig
import kotlinx.coroutines.launch

/**
 * Initialize all the third-party sdks in this class
 */
class AucSdkInitializer : ECSuperSdkInitializer() {

    /**
     * The endpoint manager and the query configuration both read AucEnvironment.getApiEnv(), so
     * both target the same API environment.
     */
    fun initApiEnvironment() {
        ECSuperColdStartTracker.recordExecutionTime("initApiEnv") {
            AucEndpointManager.initApiEnvironment(AucEnvironment.getApiEnv())
            // The query client's statements, for the environment the endpoints use.
            YQLConfig.getInstance().setup(
                ECSuperEnvironment.context.resources.openRawResource(R.raw.auc_yql_config),
                AucEnvironment.getApiEnv().value
            )
        }
    }

    fun initShadowfax() {
        ECSuperColdStartTracker.recordExecutionTime("initShadowfaxFCM") {
            MessageManager.init()
        }
    }

    fun initChat(context: Context) {
        ECSuperColdStartTracker.recordExecutionTime("initTripleDots") {
            AucTripleDotsUtils.initSdk(context)
        }
    }

    /**
     * The builder chain sets the image loader, tracking delegate and HTTP settings on the mbox
     * environment; the call is not timed.
     */
    fun initMbox(context: Context) {
        // Initialize mbox
        MboxEnvironment.setContext(context)
            .setImageLoader(ECSuperEnvironment.mboxImageLoader)
            .setTrackingDelegate(ECSuperMboxTrackingDelegate())
            .setHttpClientConfiguration(ECSuperMboxHttpClientConfiguration())
    }

    fun initNotificationChannel() {
        ECSuperColdStartTracker.recordExecutionTime("initNotificationChannel") {
            MessageManager.initNotificationChannel()
        }
    }

    fun initNotificationSwitch() {
        ECSuperColdStartTracker.recordExecutionTime("setDefaultStateForNewNotificationSwitch") {
            ECNotificationManager.setDefaultStateForNewNotificationSwitch()
        }
    }

    /**
     * Returns as soon as the coroutine is launched, so the recorded time covers only the launch,
     * and the tracking delegate may not be set yet when this returns.
     */
    fun initLiveMediaAsync() {
        ECSuperColdStartTracker.recordExecutionTime("initLiveMedia") {
            scope.launch { initLiveMedia() }
        }
    }

    private fun initLiveMedia() {
        LiveMediaBrowserManager.setLiveTrackingDelegate(object : LiveMediaBrowserManager.LiveTrackingDelegate {
            override fun onStartPlayingLiveStream(liveRoom: ECLiveRoom?) {
                // Tracking
                if (liveRoom == null) {
                    return
                }
                // Rooms with no host id, or an empty one, are not tracked at all.
                val sellerGuuid = liveRoom.host?.id?.takeIf { it.isNotEmpty() } ?: return
                val liveId = liveRoom.id
                // Only the start callback logs the click impression; the stop callback does not.
                ImpressionTrackingManager.logLiveRoomItemClicked(liveRoom)
                // contentType is "assistant" when the signed-in user hosts the room and "none"
                // otherwise, for example "none" for a buyer watching someone else's stream.
                val localContentType = if (AucAccountManager.getInstance().isCurrentUser(sellerGuuid)) {
                    "assistant"
                } else {
                    "none"
                }

                // Player types other than STREAM and REPLAY log nothing.
                when (ECLiveRoom.getPlayerType(liveRoom)) {
                    LiveMediaBrowserManager.PlayerType.STREAM -> ECSuperFlurryTracker.logTimeEventStart(
                        "livebuyer_view_classic",
                        ECEventParams().apply {
                            contentSeller = sellerGuuid
                            contentId = liveId
                            contentType = localContentType
                        }
                    )
                    // Replay events carry only seller and id, with no contentType.
                    LiveMediaBrowserManager.PlayerType.REPLAY -> ECSuperFlurryTracker.logTimeEventStart(
                        "livereplay_view_classic",
                        ECEventParams().apply {
                            contentSeller = sellerGuuid
                            contentId = liveId
                        }
                    )
                    else -> {
                    }
                }
            }

            override fun onStopPlayingLiveStream(liveRoom: ECLiveRoom?) {
                // Tracking
                if (liveRoom == null) {
                    return
                }
                // This guard matches the one in the start callback, so an end event is logged only
                // for rooms that could also have logged a start event.
                val sellerGuuid = liveRoom.host?.id?.takeIf { it.isNotEmpty() } ?: return
                val liveId = liveRoom.id
                val localContentType = if (AucAccountManager.getInstance().isCurrentUser(sellerGuuid)) {
                    "assistant"
                } else {
                    "none"
                }

                when (ECLiveRoom.getPlayerType(liveRoom)) {
                    // The event name and parameters mirror the start branch so the timed event
                    // opened there is closed here.
                    LiveMediaBrowserManager.PlayerType.STREAM -> ECSuperFlurryTracker.logTimeEventEnd(
                        "livebuyer_view_classic",
                        ECEventParams().apply {
                            contentSeller = sellerGuuid
                            contentId = liveId
                            contentType = localContentType
                        }
                    )
                    LiveMediaBrowserManager.PlayerType.REPLAY -> ECSuperFlurryTracker.logTimeEventEnd(
                        "livereplay_view_classic",
                        ECEventParams().apply {
                            contentSeller = sellerGuuid
                            contentId = liveId
                        }
                    )
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * If no extra app config delegate is set, nothing is registered with the config manager.
     */
    fun registerPropertyDomainBucket(configManager: ConfigManager) {
        AucEnvironment.config.extraAppConfigDelegate?.registerExtraAppConfig(configManager)
    }
}
