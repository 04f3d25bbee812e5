/*
 * Builds OM ad telemetry events and logs them to the player. emitEvent writes the event name into
 * the caller's map and rebuilds the sticky parameters: reference data, the OM publisher's
 * verification hosts, the partner name and the service script version. It keeps the map and builds
 * the event from it plus the ad duration, position and the ad view's visible-height ratio. Before
 * emitEvent, setAdView and setPosition must have been called, and the player must come from the
 * three-argument constructor. The last params, sticky parameters and event stay in fields for
 * createAdEvent.
 */
package com.dratemex.mobile.client.android.om;

import android.graphics.Rect;
import android.view.View;

import com.iab.omid.library.verizonmedia1.adsession.VerificationScriptResource;
import com.iab.omid.library.verizonmedia1.adsession.video.Position;
import com.dratemex.mobile.client.android.analytics.OMStickyParameters;
import com.dratemex.mobile.client.android.analytics.events.player.OMAdTelemetryEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.OMCustomReferenceData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics;
import com.dratemex.mobile.client.android.player.VDMSPlayer;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OMTelemetryEventCreator {
    /**
     * One rect shared by all instances: createEvent fills it, and getVisibleHeightRatio reads it
     * right afterwards, so those two steps must stay together.
     */
    private static final Rect visibleRect = new Rect();


    private OMEventPublisherToOM publisher;
    private View adView;
    private OMAdTelemetryEvent event;
    private Map<String, Object> eventParams;
    private OMStickyParameters stickyParameters;
    private float adDuration;
    private Position position;
    private VDMSPlayer player;
    private final OMCustomReferenceData customReferenceData;

    OMTelemetryEventCreator(OMCustomReferenceData customReferenceData) {
        this.customReferenceData = customReferenceData;

    }

    /**
     * Null when there is no publisher; otherwise the hosts of the publisher's resources, joined by
     * commas with no trailing comma, e.g. "hostA,hostB". The publisher's createSession must
     * already have filled its list.
     */
    private String getVerificationHosts() {
        String verificationHosts = null;
        if (publisher != null) {
            List<VerificationScriptResource> resources = publisher.getVerificationResources();
            StringBuilder verificationHostsBuilder = new StringBuilder();
            Iterator<VerificationScriptResource> resourcesIterator = resources.iterator();
            while (resourcesIterator.hasNext()) {
                VerificationScriptResource next = resourcesIterator.next();
                verificationHostsBuilder.append(next.getResourceUrl().getHost());
                if (resourcesIterator.hasNext()) {
                    verificationHostsBuilder.append(",");
                }
            }
            verificationHosts = verificationHostsBuilder.toString();
        }
        return verificationHosts;
    }

    /**
     * Mutates the caller's map by adding the event-name key, then stores that same map for
     * createAdEvent.
     */
    void emitEvent(String eventName, Map<String, Object> params) {
        putEventName(eventName, params);
        stickyParameters = createStickyParameters();
        eventParams = params;
        event = createAdEvent();
        player.logEvent(event);
    }

    OMAdTelemetryEvent createEvent(Map<String, Object> params, OMStickyParameters stickyParameters) {
        // Fills the shared rect with the part of the ad view visible in its own coordinates; the
        // height ratio is read from it.
        getAdView().getLocalVisibleRect(visibleRect);
        // The duration is cast to int and truncated, so 15.9f becomes 15.
        OMAdTelemetryEvent event = new OMAdTelemetryEvent(
                (int) getAdDuration(),
                params,
                customReferenceData,
                getPosition().toString(),
                getVisibleHeightRatio(),
                stickyParameters);
        return event;
    }

    /**
     * Null when there is no reference data; the hosts are looked up again on each call, so they
     * follow the publisher's current list.
     */
    OMStickyParameters createStickyParameters() {
        OMStickyParameters parameters = null;
        if (customReferenceData != null) {
            parameters = new OMStickyParameters(customReferenceData,
                    getVerificationHosts(),
                    getPartnerName(),
                    OMSDK.getServiceScriptVersion());
        }
        return parameters;
    }

    /**
     * The player and publisher are set only here; the one-argument constructor leaves both null.
     */
    OMTelemetryEventCreator(OMCustomReferenceData referenceData,
                            VDMSPlayer player,
                            OMEventPublisherToOM publisher) {
        this(referenceData);
        this.player = player;
        this.publisher = publisher;
    }

    public void setAdDuration(float adDuration) {
        this.adDuration = adDuration;
    }

    private void putEventName(String eventName, Map<String, Object> eventParamsMap) {
        eventParamsMap.put(OathAdAnalytics.OM_KEY_EVENT.toString(), eventName);
    }

    private View getAdView() {
        return adView;
    }

    private float getAdDuration() {
        return adDuration;
    }

    private String getPartnerName() {
        return OMSDK.getINSTANCE().getPartner().getName();
    }

    private Position getPosition() {
        return position;
    }

    /**
     * Visible height as a fraction of the view height, rounded to two decimals: 540 of 1080 gives
     * 50.0, rounded 50, returned 0.5, and 333 of 1000 gives 33.3, rounded 33, returned 0.33.
     */
    private double getVisibleHeightRatio() {
        int measuredHeight = getAdView().getHeight();
        double ratioToBeRounded = (float) visibleRect.height() / (float) measuredHeight * 100.0;
        return (double) Math.round(ratioToBeRounded) / 100.00d;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    /**
     * Uses whatever params and sticky parameters the last emitEvent stored.
     */
    OMAdTelemetryEvent createAdEvent() {
        return createEvent(eventParams, stickyParameters);
    }
}
