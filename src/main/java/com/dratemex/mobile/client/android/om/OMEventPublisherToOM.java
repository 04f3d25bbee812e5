/*
 * Connects the player's ad-break callbacks for one live in-stream break to an Open Measurement SDK
 * ad session. createSession must run first. It walks the break's VAST verification entries and
 * keeps only usable ones. It then builds a native session context, a configuration, the session
 * and its event objects, and starts the session. Later callbacks forward to adSession, adEvents or
 * videoEvents, which are set only between createSession and onFinish. onFinish finishes the
 * session, drops those references and posts a runnable that keeps the session's web view reachable
 * for one more second.
 */
package com.dratemex.mobile.client.android.om;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.iab.omid.library.verizonmedia1.adsession.AdEvents;
import com.iab.omid.library.verizonmedia1.adsession.AdSession;
import com.iab.omid.library.verizonmedia1.adsession.AdSessionConfiguration;
import com.iab.omid.library.verizonmedia1.adsession.AdSessionContext;
import com.iab.omid.library.verizonmedia1.adsession.Owner;
import com.iab.omid.library.verizonmedia1.adsession.Partner;
import com.iab.omid.library.verizonmedia1.adsession.VerificationScriptResource;
import com.iab.omid.library.verizonmedia1.adsession.video.InteractionType;
import com.iab.omid.library.verizonmedia1.adsession.video.PlayerState;
import com.iab.omid.library.verizonmedia1.adsession.video.Position;
import com.iab.omid.library.verizonmedia1.adsession.video.VastProperties;
import com.iab.omid.library.verizonmedia1.adsession.video.VideoEvents;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LiveInStreamBreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.OMCustomReferenceData;
import com.dratemex.mobile.client.android.om.common.OMFactory;
import com.dratemex.mobile.client.android.player.VDMSPlayer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class OMEventPublisherToOM implements OMEventPublisher {

    /**
     * One handler shared by every instance, created at class load with the no-argument Handler
     * constructor, so it binds to the Looper of the thread that first loads this class.
     */
    private static final DelayHandler delayHandler = new DelayHandler();
    /**
     * A fresh list is made on each createSession call and stays null before the first one;
     * getVerificationResources hands it out for telemetry hosts.
     */
    private List<VerificationScriptResource> verificationResources;

    private final LiveInStreamBreakItem breakItem;
    private final WhiteListChecker whiteListChecker;
    private final Partner partner;
    private final OMCustomReferenceData customReferenceData;
    private final BATSErrorLogger batsLogger;
    /**
     * The session objects below are set in createSession and cleared in onFinish; sessionContext
     * is cleared last, after its web view has been captured.
     */
    private AdSessionContext sessionContext;

    private AdSessionConfiguration sessionConfiguration;
    private AdSession adSession;
    private AdEvents adEvents;
    private VideoEvents videoEvents;

    /**
     * The whitelist checker is the process-wide singleton, and the error logger comes from the
     * factory, bound to this player and reference data.
     */
    OMEventPublisherToOM(LiveInStreamBreakItem breakItem,
                         Partner partner,
                         OMCustomReferenceData customReferenceData,
                         VDMSPlayer player,
                         OMFactory omFactory) {
        this.breakItem = breakItem;
        this.partner = partner;
        this.customReferenceData = customReferenceData;
        whiteListChecker = WhiteListChecker.getINSTANCE();
        batsLogger = omFactory.createBatsLogger(player, customReferenceData);
    }

    /**
     * Empty: this publisher keeps no exception state, unlike the OPSS publisher, which appends the
     * stored exception to every forwarded message.
     */
    @Override
    public void setOMException(Throwable omException) {

    }

    /**
     * Sends a rejected entry both to the error logger and to logMessage. When logJson is true the
     * break's JSON CDATA payload is attached; otherwise an empty string is passed instead.
     */
    private void logIgnoredVastEntry(String reason,
                                     String verificationScriptURL,
                                     String vendorKey,
                                     String verificationParameters,
                                     boolean logJson) {
        String ignoredJson = "" + (logJson ? breakItem.getJsonCdataPayload() : "");
        batsLogger.logIgnoredVastVerification(reason,
                verificationScriptURL,
                vendorKey,
                verificationParameters,
                ignoredJson);
        logMessage("Ignored VAST entry" +
                " for " + getCustomReferenceData() +
                " reason=" + reason +
                " verificationScriptURL=" + verificationScriptURL
                + " vendorKey=" + vendorKey + "" +
                "verificationParameters=" + verificationParameters
                + (logJson ? " json='" + ignoredJson + "'" : ignoredJson));
    }

    @Override
    public void clearOmException() {

    }

    @Override
    public void createSession() {
        // A new list on every call, so a repeated createSession does not keep resources from an
        // earlier one.
        verificationResources = new ArrayList<>();

        collectVerificationResources(verificationResources);
        // With no accepted entries, no session is built and the fields keep their previous values;
        // the exception carries the reference data and the raw JSON for diagnosis.
        if (verificationResources.isEmpty()) {
            throw new WrapperLoadException("customReferenceData=" + customReferenceData +
                    " json=" + breakItem.getJsonCdataPayload());
        }


        // Native context built from the partner, the OMID JS service content held by the OMSDK
        // singleton, the accepted resources and the reference data's OM string as the custom
        // reference.
        sessionContext = AdSessionContext.createNativeAdSessionContext(
                partner,
                OMSDK.getINSTANCE().getOmidJsServiceContent(),
                verificationResources,
                customReferenceData.asOMString());

        // The same NATIVE owner is passed for both impression and video events, and false is
        // passed as the third argument.
        final Owner native_owner = Owner.NATIVE;
        sessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(native_owner,
                native_owner,
                false);

        adSession = AdSession.createAdSession(sessionConfiguration, sessionContext);


        // Both event objects are bound to the session before start(), so every later callback has
        // its target ready.
        adEvents = AdEvents.createAdEvents(adSession);
        videoEvents = VideoEvents.createVideoEvents(adSession);

        adSession.start();
        // Logs the start together with the accepted resources, so the log shows which verification
        // vendors were attached.
        batsLogger.logStartedSession(getCustomReferenceData(),verificationResources);
    }

    @Override
    public void registerAdView(View friendlyView) {
        adSession.registerAdView(friendlyView);
    }

    @Override
    public void onAddFriendlyObstruction(View view) {
        adSession.addFriendlyObstruction(view);
    }

    @Override
    public void onRemoveFriendlyObstruction(View view) {
        adSession.removeFriendlyObstruction(view);
    }

    @Override
    public void impressionOccurred() {
        adEvents.impressionOccurred();
    }

    @Override
    public void onResumed() {
        videoEvents.resume();
    }

    @Override
    public void onPaused() {
        videoEvents.pause();
    }

    @Override
    public void onComplete() {
        videoEvents.complete();
    }

    @Override
    public void onFirstQuartile() {
        videoEvents.firstQuartile();
    }

    @Override
    public void onMidpoint() {
        videoEvents.midpoint();
    }

    @Override
    public void onThirdQuartile() {
        videoEvents.thirdQuartile();
    }

    @Override
    public void onBufferStart() {
        videoEvents.bufferStart();
    }

    /**
     * Only bufferFinish is reported; the three timing arguments are not passed to the OM SDK.
     */
    @Override
    public void onBufferFinish(long contentWatchTimeMs, long totalRebufferTimeMs, long playbackSessionTimeMs) {
        videoEvents.bufferFinish();
    }

    @Override
    public void onStart(float duration, float playerAudioLevel) {
        videoEvents.start(duration, playerAudioLevel);
    }

    /**
     * Only playerAudioLevel reaches volumeChange; the volume argument is not used.
     */
    @Override
    public void onVolumeChanged(float volume, float playerAudioLevel) {
        videoEvents.volumeChange(playerAudioLevel);
    }

    @Override
    public void onPlayerStateChanged(PlayerState state) {
        videoEvents.playerStateChange(state);
    }

    @Override
    public void adUserInteraction(InteractionType interactionType) {
        videoEvents.adUserInteraction(interactionType);
    }

    /**
     * Builds VAST properties for a non-skippable ad from autoPlay and position, then reports the
     * loaded event with them.
     */
    @Override
    public void onNonSkippableAdLoaded(boolean autoPlay, Position position) {
        VastProperties vastProperties = VastProperties.createVastPropertiesForNonSkippableVideo(autoPlay, position);
        videoEvents.loaded(vastProperties);
    }

    @Override
    public void onRemoveAllFriendlyObstructions() {
        adSession.removeAllFriendlyObstructions();
    }

    /**
     * After finish() the session fields are null, so a new createSession is needed before any
     * other callback.
     */
    @Override
    public void onFinish() {
        adSession.finish();

        videoEvents = null;
        adSession = null;
        sessionConfiguration = null;
        adEvents = null;

        // Keep the web view referenced for a second before dropping the session context.
        KeepWebViewFor1SecondRunnable keepAliveRunnable = new KeepWebViewFor1SecondRunnable(
                sessionContext.getWebView()
        );
        // The runnable's field keeps the web view reachable while the message sits in the
        // handler's queue; after 1000 ms it runs and the reference can be collected.
        delayHandler.postDelayed(keepAliveRunnable, 1000);
        // Cleared only after getWebView has been read into the runnable above.
        sessionContext = null;
    }

    // Handler that the delayed web view release is posted to.
    private static class DelayHandler extends Handler {
    }

    // Holds a reference to the web view until the posted runnable has run.
    public static class KeepWebViewFor1SecondRunnable implements Runnable {
        final WebView webView;

        public KeepWebViewFor1SecondRunnable(WebView webView) {
            this.webView = webView;
        }

        /**
         * Empty body: holding webView while the message is queued is all this runnable does.
         */
        @SuppressWarnings("unused")
        @Override
        public void run() {
        }
    }

    /**
     * Fills resources through an anonymous VastVisitor; breakItem.visitVastInfos drives its accept
     * and parseError callbacks. Each entry passes through four checks in a fixed order, and the
     * first one that fails reports its reason and drops the entry.
     */
    private void collectVerificationResources(final List<VerificationScriptResource> resources) {
        LiveInStreamBreakItem.VastVisitor vastVisitor = new LiveInStreamBreakItem.VastVisitor() {
            // Per-call flag, so only the first rejection in a createSession attaches the JSON
            // payload and later ones log without it.
            boolean reported = false;

            private void reportRejected(String reason,
                                        String urlString,
                                        String vendorKey,
                                        String verificationParameters) {
                final boolean logJson = !reported;
                reported = true;
                logIgnoredVastEntry(reason, urlString, vendorKey, verificationParameters, logJson);
            }

            @Override
            public void accept(String urlString,
                               String vendorKey,
                               String verificationParameters) {
                URL url;
                try {
                    url = new URL(urlString);
                } catch (MalformedURLException e) {
                    reportRejected("malfomred URL", urlString, vendorKey, verificationParameters);
                    return;
                }

                if (!"https".equals(url.getProtocol())) {
                    reportRejected("URL Not HTTPS", urlString, vendorKey, verificationParameters);
                    return;
                }

                if (!isUrlWhitelisted(url)) {
                    reportRejected("WhiteList exception", urlString, vendorKey, verificationParameters);
                    return;
                }

                // TextUtils.isEmpty is true for both null and "", so either kind of parameters
                // drops the entry.
                if (TextUtils.isEmpty(verificationParameters)) {
                    reportRejected("empty verification parameters", urlString, vendorKey, verificationParameters);
                    return;
                }

                String msg = "adding VerificationScriptResource." +
                        " url=" + url +
                        " vendorKey=" + vendorKey +
                        " verificationParameters=" + verificationParameters;

                // Only entries that passed all four checks get here, built with the vendor key,
                // the parsed URL and the parameters.
                VerificationScriptResource resource = VerificationScriptResource.createVerificationScriptResourceWithParameters(vendorKey, url, verificationParameters);

                resources.add(resource);
            }

            @Override
            public void parseError(String message, long offset, RuntimeException e) {
                // Logs the message with its offset, then rethrows, so createSession ends with the
                // parse exception and no session is created.
                String msg = message + " in event.id=" + offset;
                logMessage(msg);
                throw e;
            }
        };

        breakItem.visitVastInfos(vastVisitor);
    }

    private OMCustomReferenceData getCustomReferenceData() {
        return customReferenceData;
    }

    /**
     * Package-private for the telemetry creator; returns null until createSession has run.
     */
    List<VerificationScriptResource> getVerificationResources() {
        return verificationResources;
    }

    private boolean isUrlWhitelisted(URL verificationScriptURL) {
        return whiteListChecker.isInWhiteList(verificationScriptURL);
    }

    private void logMessage(String msg) {
    }
}
