/*
 * Records one video API exchange for a media item under the VIDEO_API kind. It holds the request
 * address, latency, status, response length and raw text, an error flag with code and details, and
 * the time the response was at hand. Callers build it with the item and then fill fields through
 * chained setters, each of which stores one value and returns this event.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * The video API answered (or failed to answer) the request for a media item. The setters return
 * the event, so a caller can fill it in one chain.
 */
public class VideoApiEvent extends TelemetryEventWithMediaItem {
    private String requestUrl;
    private long networkLatency;
    /**
     * Stays 0 when never set. HTTP status codes start at 100, so 0 means no status was stored.
     */
    private int statusCode;
    /**
     * Held as text rather than a number, so it may be null when unset.
     */
    private String responseLength;
    private String rawString;
    private boolean hasHlsPre;
    /**
     * Set on its own: no setter ties it to statusCode, errorCode or errorDetails, so readers check
     * each.
     */
    private boolean error;
    private String errorCode;
    private String errorDetails;
    private long apiResponseAvailableTime;

    /**
     * An API response has no break item, so the parent receives null for it. The raw MediaItem
     * type accepts an item of any type arguments.
     */
    public VideoApiEvent(MediaItem mediaItem) {
        super(mediaItem, null);
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    /**
     * Setters do no checks; calling one twice keeps the last value.
     */
    public VideoApiEvent setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    public long getNetworkLatency() {
        return networkLatency;
    }

    public VideoApiEvent setNetworkLatency(long networkLatency) {
        this.networkLatency = networkLatency;
        return this;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public VideoApiEvent setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    public String getResponseLength() {
        return responseLength;
    }

    public VideoApiEvent setResponseLength(String responseLength) {
        this.responseLength = responseLength;
        return this;
    }

    public String getRawString() {
        return rawString;
    }

    public VideoApiEvent setRawString(String rawString) {
        this.rawString = rawString;
        return this;
    }

    public boolean getHasHlsPre() {
        return hasHlsPre;
    }

    public VideoApiEvent setHasHlsPre(boolean hasHlsPre) {
        this.hasHlsPre = hasHlsPre;
        return this;
    }

    public boolean isError() {
        return error;
    }

    public VideoApiEvent setError(boolean error) {
        this.error = error;
        return this;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public VideoApiEvent setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public String getErrorDetails() {
        return errorDetails;
    }

    public VideoApiEvent setErrorDetails(String errorDetails) {
        this.errorDetails = errorDetails;
        return this;
    }

    /**
     * @return elapsed-realtime clock at which the response was at hand, 0 when not set
     */
    public long getApiResponseAvailableTime() {
        return apiResponseAvailableTime;
    }

    public VideoApiEvent setApiResponseAvailableTime(long apiResponseAvailableTime) {
        this.apiResponseAvailableTime = apiResponseAvailableTime;
        return this;
    }

    @Override
    public void processTelemetryEvent(@NonNull AnalyticsCollector analyticsCollector) {
        // The Java compiler selects the collector overload from the static type VideoApiEvent at
        // this call.
        analyticsCollector.processTelemetryEvent(this);
    }

    @NonNull
    @Override
    public String type() {
        return TelemetryEventType.VIDEO_API.toString();
    }

    @NonNull
    @Override
    public String toString() {
        // rawString and apiResponseAvailableTime are left out of this text. The string fields are
        // wrapped in single quotes, so an unset one prints as 'null'.
        return "VideoApiEvent{" +
                "requestUrl='" + requestUrl + '\'' +
                ", networkLatency=" + networkLatency +
                ", statusCode=" + statusCode +
                ", responseLength='" + responseLength + '\'' +
                ", hasHlsPre=" + hasHlsPre +
                ", error=" + error +
                ", errorCode='" + errorCode + '\'' +
                ", errorDetails='" + errorDetails + '\'' +
                "} " + super.toString();
    }
}
