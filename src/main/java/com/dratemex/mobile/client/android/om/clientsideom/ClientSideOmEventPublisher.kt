/*
 * Reports the playback of one client-side ad break to the OMID SDK as a native ad session.
 * createSession must run first: it casts the break to SapiBreakItem, gathers its verification
 * scripts through accept, builds the context, configuration and session, and starts that session.
 * Later player callbacks go to the AdEvents or VideoEvents objects created there. onFinish ends
 * the session and clears those fields, so an event call made before createSession or after
 * onFinish throws at its !!.
 */
package com.dratemex.mobile.client.android.om.clientsideom

import android.os.Handler
import android.os.Looper
import android.view.View

import com.iab.omid.library.verizonmedia1.adsession.AdEvents
import com.iab.omid.library.verizonmedia1.adsession.AdSession
import com.iab.omid.library.verizonmedia1.adsession.AdSessionConfiguration
import com.iab.omid.library.verizonmedia1.adsession.AdSessionContext
import com.iab.omid.library.verizonmedia1.adsession.Owner
import com.iab.omid.library.verizonmedia1.adsession.VerificationScriptResource
import com.iab.omid.library.verizonmedia1.adsession.video.InteractionType
import com.iab.omid.library.verizonmedia1.adsession.video.PlayerState
import com.iab.omid.library.verizonmedia1.adsession.video.Position
import com.iab.omid.library.verizonmedia1.adsession.video.VastProperties
import com.iab.omid.library.verizonmedia1.adsession.video.VideoEvents
import com.dratemex.mobile.ad.client.model.Resource
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.om.getCustomOMRefId
import com.dratemex.mobile.client.android.om.getVerificationScriptResources
import com.dratemex.mobile.client.android.om.OMEventPublisher
import com.dratemex.mobile.client.android.om.OMEventPublisherToOM
import com.dratemex.mobile.client.android.om.OMSDK
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem

import java.net.MalformedURLException
import java.net.URL

class ClientSideOmEventPublisher(val breakItem: BreakItem,
                                 val vdmsPlayer: VDMSPlayer
): OMEventPublisher {
    companion object {
        const val TAG = "ClientSideOMEvtPblisher"
    }

    private var adSessionConfiguration: AdSessionConfiguration? = null
    private var adSession: AdSession? = null
    private var adEvents: AdEvents? = null
    private var videoEvents: VideoEvents? = null
    private var adSessionContext: AdSessionContext? = null
    /**
     * Entries accumulate with each accept call, and nothing in this class clears the list, so it
     * keeps them after onFinish.
     */
    private val verificationScriptResources: MutableList<VerificationScriptResource> = mutableListOf()

    private fun acceptResource(resource: Resource) {
        accept(resource.url, resource.vendor, resource.params)
    }

    /**
     * Builds a URL from the string and wraps it with the vendor key and parameters. If URL
     * construction throws MalformedURLException or the OMID factory throws
     * IllegalArgumentException, the resource is dropped and the list stays unchanged. For example,
     * "not a url" is dropped at the URL constructor.
     */
    fun accept(verificationScriptURL: String, vendorKey: String, verificationParameters: String) {
        try {
            val url = URL(verificationScriptURL)
            verificationScriptResources.add(
                VerificationScriptResource.createVerificationScriptResourceWithParameters(
                    vendorKey,
                    url,
                    verificationParameters
                )
            )
        } catch (e: IllegalArgumentException) {
            // invalid resources are skipped
        } catch (e: MalformedURLException) {
            // invalid resources are skipped
        }
    }

    override fun createSession() {
        // Throws ClassCastException if the break item is any other BreakItem type, so this
        // publisher only works with SAPI breaks.
        val sapiBreakItem : SapiBreakItem= breakItem as SapiBreakItem


        // May be null and is passed to the context as is.
        val customRefId : String? = sapiBreakItem.getCustomOMRefId()

        // Has to come before the context is built, because the context takes the resource list at
        // creation.
        updateVerificationScriptResources(sapiBreakItem.getVerificationScriptResources())

        adSessionContext = AdSessionContext.createNativeAdSessionContext(
            OMSDK.getINSTANCE().partner,
            OMSDK.getINSTANCE().omidJsServiceContent,
            verificationScriptResources,
            customRefId)
        // The same NATIVE owner is passed for both owner arguments, so the native side reports
        // impressions and video events itself.
        val owner = Owner.NATIVE
        adSessionConfiguration =
            AdSessionConfiguration.createAdSessionConfiguration(owner, owner, false)
        adSession = AdSession.createAdSession(adSessionConfiguration, adSessionContext)
        // Both event objects are bound to this session and are created before start.
        adEvents = AdEvents.createAdEvents(adSession)
        videoEvents = VideoEvents.createVideoEvents(adSession)
        adSession!!.start()
    }

    override fun onFinish() {
        // The session is finished before the fields are cleared; a second onFinish throws at this
        // !!.
        adSession!!.finish();
        adSession = null;
        adEvents = null;
        videoEvents = null;
        adSessionConfiguration = null;
        // The webView is read here, before the context is set to null below, so the runnable
        // posted to the main looper still holds it 1000 ms later.
        Handler(Looper.getMainLooper()).postDelayed(
            OMEventPublisherToOM.KeepWebViewFor1SecondRunnable(
                adSessionContext?.webView
            ), 1000)
        adSessionContext = null;
    }

    override fun onNonSkippableAdLoaded(autoplay : Boolean, position : Position) {
        // Every load is reported as a non-skippable video with the given autoplay flag and
        // position.
        var videoProperties = VastProperties.createVastPropertiesForNonSkippableVideo(autoplay, position);
        videoEvents!!.loaded(videoProperties);
    }

    fun updateVerificationScriptResources(omInfo: List<Resource>) {
        // Each resource goes through accept, so any invalid entry is skipped and the rest are
        // still added.
        omInfo.forEach { resource -> acceptResource(resource) }
    }

    override fun adUserInteraction(type: InteractionType) {
        videoEvents!!.adUserInteraction(type);
    }

    override fun clearOmException() {
    }

    override fun impressionOccurred() {
        adEvents!!.impressionOccurred();
    }

    override fun onAddFriendlyObstruction(view: View) {
        adSession!!.addFriendlyObstruction(view);
    }

    /**
     * Only bufferFinish is sent; none of the three timing arguments is forwarded.
     */
    override fun onBufferFinish(currentPlayTimeMs: Long, timeAfterStallStartMs: Long,videoTimeoutMs : Long) {
        videoEvents!!.bufferFinish();
    }

    override fun onBufferStart() {
        videoEvents!!.bufferStart();
    }

    override fun onComplete() {
        videoEvents!!.complete();
    }

    override fun onFirstQuartile() {
        videoEvents!!.firstQuartile();
    }

    override fun onMidpoint() {
        videoEvents!!.midpoint();
    }

    override fun onPaused() {
        videoEvents!!.pause();
    }

    override fun onPlayerStateChanged(playerState : PlayerState) {
        videoEvents!!.playerStateChange(playerState);
    }

    override fun onRemoveAllFriendlyObstructions() {
        TODO("Not yet implemented")
    }

    override fun onRemoveFriendlyObstruction(view: View?) {
        TODO("Not yet implemented")
    }


    override fun onResumed() {
        videoEvents!!.resume();
    }

    /**
     * Duration and audio level are passed through unchanged.
     */
    override fun onStart(duration:Float,playerAudioLevel: Float) {
        videoEvents!!.start(duration,playerAudioLevel);
    }

    override fun onThirdQuartile() {
        videoEvents!!.thirdQuartile();
    }

    override fun onVolumeChanged(volumeBegin: Float, volumeEnd: Float) {
        // Only volumeEnd is forwarded; volumeBegin is ignored.
        videoEvents!!.volumeChange(volumeEnd);
    }

    override fun registerAdView(adView: View?) {
        // A null view is passed straight to the session.
        adSession!!.registerAdView(adView);
    }

    override fun setOMException(throwable: Throwable?) {
    }


}
