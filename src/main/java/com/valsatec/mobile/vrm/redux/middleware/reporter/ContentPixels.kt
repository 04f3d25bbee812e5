/*
 * Sends content-level tracking pixels for the player, each at most once per instance: video play,
 * context started, and content finish, which is reported as quartile 4. reactOn reads the current
 * state on every action and acts only when the VRM response is a Success. It then routes
 * viewport-size, content-resume, content-finish and ad-resume actions to the matching report
 * method. Each report method checks its own flag, sets it, builds the pixel through atTrk with the
 * environment and a metric builder, and passes the result to send. Timing fields count
 * milliseconds since this reporter was constructed.
 */
package com.valsatec.mobile.vrm.redux.middleware.reporter

import com.quatador.o2.android.vrmsdk.metrics.contextStarted
import com.quatador.o2.android.vrmsdk.metrics.videoPlay
import com.quatador.o2.android.vrmsdk.metrics.videoQuartiles
import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.middleware.Reporters
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.state.Context
import com.valsatec.mobile.vrm.redux.state.Environment
import com.valsatec.mobile.vrm.redux.state.Size
import com.valsatec.mobile.vrm.redux.state.State
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse
import com.valsatec.mobile.vrm.redux.utils.CacheBuster
import com.valsatec.mobile.vrm.redux.utils.TimeService
import com.valsatec.mobile.vrm.redux.utils.atTrk

class ContentPixels(
    private val send: (String) -> Unit,
    private val cacheBuster: CacheBuster,
    private val timeService: TimeService) : Reporters.Reporter<State> {

    /**
     * Once-only guards: each becomes true on the first send of its pixel and is never reset, so a
     * new instance is needed to report again.
     */
    private var finishSent = false
    private var videoPlaySent = false
    private var contextStartedSent = false

    /**
     * Captured once at construction; clientRequestDelay is the time since then, so a reporter
     * built at 1000 ms and reporting at 3500 ms sends "2500".
     */
    private val startTimeMs = timeService.timeMs

    /**
     * Reports the content as complete by sending the quartile pixel with completionRate "4". The
     * trigger type is "auto" when autoplay is on, else "click".
     */
    private fun reportContentFinish(environment: Environment, response: VrmResponse.Success, videoId: String, context: Context, packageName: String) {
        if (!finishSent) {
            finishSent = true
            send(atTrk(
                environment,
                videoQuartiles(
                    appNamespace = packageName,
                    buyingCompanyId = response.buyingCompanyId,
                    creativeId = response.playerId,
                    videoId = videoId,
                    completionRate = "4",
                    streamItemSubtype = "mobile-vdms",
                    playerVersion = context.playerVersion,
                    sid = response.sid,
                    triggerType = if (context.isAutoplayEnabled) "auto" else "click",
                    clientRequestDelay = (timeService.timeMs - startTimeMs).toString(),
                    videoChangeReason = context.packageName,
                    clientAdCallStart = "0",
                    videoId2 = context.uniqueVideoId,
                    ymReportingContext = cacheBuster.get(),
                    bckt = response.bckt,
                    expn = response.expn,
                    spaceId = context.spaceId
                )
            ))
        }
    }

    private fun reportVideoPlay(triggeredPlay: Boolean, size: Size?, environment: Environment, response: VrmResponse.Success, videoId: String, context: Context, packageName: String) {
        // Needs content to be playing; while it is not, nothing is sent and the flag stays false,
        // so a later action can still send. If size is null, width and height go out as the text
        // "null".
        if (!videoPlaySent && triggeredPlay) {
            videoPlaySent = true
            send(atTrk(
                environment,
                videoPlay(
                    appNamespace = packageName,
                    buyingCompanyId = response.buyingCompanyId,
                    creativeId = response.playerId,
                    videoId = videoId,
                    triggerType = if(context.isAutoplayEnabled) "auto" else "click",
                    width = size?.width.toString(),
                    height = size?.height.toString(),
                    streamItemType = "mobile-vdms",
                    playerVersion = context.playerVersion,
                    sid = response.sid,
                    clientRequestDelay = (timeService.timeMs - startTimeMs).toString(),
                    videoChangeReason = context.packageName,
                    clientAdCallStart = "0",
                    videoId2 = context.uniqueVideoId,
                    ymReportingContext = cacheBuster.get(),
                    bckt = response.bckt,
                    expn = response.expn,
                    spaceId = context.spaceId
                )
            ))
        }
    }

    private fun reportContextStarted(triggeredPlay: Boolean, triggeredAdPlay: Boolean, environment: Environment, response: VrmResponse.Success, context: Context, packageName: String) {
        // Fires when either content or any ad is playing, so whichever of content resume or ad
        // resume comes first during playback sends it.
        if (!contextStartedSent && (triggeredPlay || triggeredAdPlay)) {
            contextStartedSent = true
            send(atTrk(
                environment,
                contextStarted(
                    appNamespace = packageName,
                    buyingCompanyId = response.buyingCompanyId,
                    creativeId = response.playerId,
                    streamItemId = response.videoId,
                    streamItemType = "mobile-vdms",
                    playerVersion = context.playerVersion,
                    sid = response.sid,
                    videoChangeReason = context.packageName,
                    clientAdCallStart = "0",
                    videoId2 = context.uniqueVideoId,
                    ymReportingContext = cacheBuster.get(),
                    bckt = response.bckt,
                    expn = response.expn,
                    spaceId = context.spaceId
                )
            ))
        }
    }

    override fun reactOn(action: Action, state: State) {
        val triggeredPlay = state.contentPlayback.isPlaying
        val context = state.vrmContext
        val size = state.contentPlayback.size
        // True if any slot's ad stream is playing; false when there are no ad slots.
        val triggeredAdPlay = state.adPlaybackBySlotId.values.any{ it.isStreamPlaying }
        val environment = context.environment
        val response = state.vrmResponse
        // Pixels are built from Success fields, and any other response type makes every action a
        // no-op.
        when (response) {
            is VrmResponse.Success -> {
                val videoId = response.videoId
                when (action) {
                    is Actions.ContentViewportSize -> {
                        // Video play and finish need a video ID; with none, these actions send
                        // nothing, though context started can still go out on resume.
                        if (videoId != null) {
                            reportVideoPlay(triggeredPlay, size, environment, response, videoId, context, context.packageName)
                        }
                    }

                    is Actions.ContentResume -> {
                        if (videoId != null) {
                            reportVideoPlay(triggeredPlay, size, environment, response, videoId, context, context.packageName)
                        }
                        // Runs regardless of videoId, since the context-started pixel takes its
                        // stream item from the response instead.
                        reportContextStarted(triggeredPlay, triggeredAdPlay, environment, response, context, context.packageName)
                    }

                    is Actions.ContentFinish -> {
                        if (videoId != null) {
                            reportContentFinish(environment, response, videoId, context, context.packageName)
                        }
                    }

                    is Actions.AdResume -> {
                        // An ad resume can send context started before content starts, as ad
                        // playback alone satisfies its condition.
                        reportContextStarted(triggeredPlay, triggeredAdPlay, environment, response, context, context.packageName)
                    }
                }
            }
        }
    }

}
