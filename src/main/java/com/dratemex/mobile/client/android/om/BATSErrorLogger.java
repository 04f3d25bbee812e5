/*
 * Turns Open Measurement failures and diagnostics into player telemetry events. Each method
 * returns quietly when there is no player, and otherwise logs one event whose message is an
 * OMBatsErrorUtil constant's text followed by "label: value" pairs. logOmErrorEvent sends a
 * VideoOMErrorEvent with the error code; every other method sends a VideoWarnEvent with the
 * warning code plus sticky parameters from the event creator.
 */
package com.dratemex.mobile.client.android.om;

import androidx.annotation.NonNull;

import com.iab.omid.library.verizonmedia1.adsession.VerificationScriptResource;
import com.dratemex.mobile.client.android.analytics.events.player.EventSourceType;
import com.dratemex.mobile.client.android.analytics.events.player.VideoOMErrorEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoWarnEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.OMCustomReferenceData;
import com.dratemex.mobile.client.android.player.VDMSPlayer;

import java.util.List;

public class BATSErrorLogger {
    private final VDMSPlayer player;
    /**
     * Set only by the two-argument constructor. Every method except logOmErrorEvent reads it, so
     * objects from the one-argument constructor may only be used for logOmErrorEvent.
     */
    private OMTelemetryEventCreator eventCreator;

    public BATSErrorLogger(VDMSPlayer player) {
        this.player = player;
    }

    public BATSErrorLogger(VDMSPlayer player, OMCustomReferenceData customReferenceData) {
        this.player = player;
        this.eventCreator = new OMTelemetryEventCreator(customReferenceData);
    }

    void logOmErrorEvent(boolean isFatal) {
        if (player == null) return;
        // The only event sent without sticky parameters; the fatal flag is appended as text, for
        // example " isFatal: true".
        player.logEvent(new VideoOMErrorEvent(OMBatsErrorUtil.OM_ERROR_CODE.toString(), OMBatsErrorUtil.OM_AD_PLAYBACK_ERROR.toString() + " isFatal: " + isFatal, EventSourceType.OM_AD_SRC));
    }

    void logSessionWrapperFactoryException(Throwable throwable, String contextInfo) {
        if (player == null) return;
        // Values are joined by string concatenation, so the throwable appears through its toString
        // and a null contextInfo appears as the text "null".
        player.logEvent(new VideoWarnEvent(OMBatsErrorUtil.OM_WARN_CODE.toString(), OMBatsErrorUtil.AD_SESSION_WRAPPER_FACTORY_EXCEPTION.toString() + " throwable: " + throwable + " contextInfo: " + contextInfo, EventSourceType.OM_AD_SRC, eventCreator.createStickyParameters()));
    }

    void logPrunedUnusedWrapper(long id) {
        if (player == null) return;
        // For id 7 the message is the constant's text followed by " id: 7".
        player.logEvent(new VideoWarnEvent(OMBatsErrorUtil.OM_WARN_CODE.toString(), OMBatsErrorUtil.AD_SESSION_WRAPPER_FACTORY_PRUNED_UNUSED_WRAPPER.toString() + " id: " + id, EventSourceType.OM_AD_SRC, eventCreator.createStickyParameters()));
    }

    void logDuplicateAdEventSession(OMCustomReferenceData customReferenceData, String vendorKey) {
        if (player == null) return;
        // customReferenceData is printed through its toString, and the vendor key is labelled
        // duplicateId.
        player.logEvent(new VideoWarnEvent(OMBatsErrorUtil.OM_WARN_CODE.toString(), OMBatsErrorUtil.DUPLICATE_AD_EVENT_SESSION.toString() + " customReferenceData: " + customReferenceData + " duplicateId: " + vendorKey, EventSourceType.OM_AD_SRC, eventCreator.createStickyParameters()));
    }

    void logException(Throwable throwable) {
        if (player == null) return;
        player.logEvent(new VideoWarnEvent(OMBatsErrorUtil.OM_WARN_CODE.toString(), OMBatsErrorUtil.EXCEPTION.toString() + " throwable: " + throwable, EventSourceType.OM_AD_SRC, eventCreator.createStickyParameters()));
    }

    void logExceptionWithContext(Throwable throwable, String contextInfo) {
        if (player == null) return;
        // Same message as logException with the context text appended.
        player.logEvent(new VideoWarnEvent(OMBatsErrorUtil.OM_WARN_CODE.toString(), OMBatsErrorUtil.EXCEPTION.toString() + " throwable: " + throwable + " contextInfo: " + contextInfo, EventSourceType.OM_AD_SRC, eventCreator.createStickyParameters()));
    }

    /**
     * optionalFullJson is marked non-null; the other strings may be null and then print as "null".
     */
    void logIgnoredVastVerification(String reason, String verificationScriptURL, String vendorKey, String verificationParameters, @NonNull String optionalFullJson) {
        if (player == null) return;
        player.logEvent(new VideoWarnEvent(OMBatsErrorUtil.OM_WARN_CODE.toString(),
                OMBatsErrorUtil.IGNORED_VAST_VERIFICATION.toString() + " reason: " + reason + " verificationScriptURL: " + verificationScriptURL
                        + " vendorKey: " + vendorKey + " verificationParameters: " + verificationParameters + " optionalFullJson: " + optionalFullJson,
                EventSourceType.OM_AD_SRC, eventCreator.createStickyParameters()));
    }

    void logLateCreationForId(Long id) {
        if (player == null) return;
        // A null id prints as "null" rather than failing, since the boxed Long is only
        // concatenated.
        player.logEvent(new VideoWarnEvent(OMBatsErrorUtil.OM_WARN_CODE.toString(),
                OMBatsErrorUtil.LATE_CREATION_FOR_ID.toString() + " id: " + id,
                EventSourceType.OM_AD_SRC, eventCreator.createStickyParameters()));
    }

    void logStartedSession(OMCustomReferenceData customReferenceData, List<VerificationScriptResource> verificationScriptResources) {
        if (player == null) return;
        // The resources are printed through the list's toString.
        player.logEvent(new VideoWarnEvent(OMBatsErrorUtil.OM_WARN_CODE.toString(),
                OMBatsErrorUtil.STARTED_SESSION.toString() + " customReferenceData: " + customReferenceData + " verificationScriptResources : " + verificationScriptResources,
                EventSourceType.OM_AD_SRC, eventCreator.createStickyParameters()));
    }

    public void logPendingAdSessionWrapperWarningSizeExceeded(int actualSize, int pendingAdSessionWrapperWarningSize) {
        if (player == null) return;
        // Both sizes are reported as given; this method does not compare them.
        player.logEvent(new VideoWarnEvent(OMBatsErrorUtil.OM_WARN_CODE.toString(),
                OMBatsErrorUtil.PENDING_AD_SESSION_WRAPPER_WARNING_SIZE_EXCEEDED.toString() + " actualSize: " + actualSize + " pendingAdSessionWrapperWarningSize: " + pendingAdSessionWrapperWarningSize,
                EventSourceType.OM_AD_SRC, eventCreator.createStickyParameters()));

    }
}
