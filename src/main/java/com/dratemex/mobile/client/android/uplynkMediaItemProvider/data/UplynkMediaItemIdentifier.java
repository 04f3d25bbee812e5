/*
 * Immutable AutoValue type that names a media item in one of three ways: a ready base URL with a
 * query string, an id with a source type, or a user id and external id with a source type.
 * getMediaPrePlayUrl picks one of these forms in a fixed order of priority. computeExpirationTime
 * reads the "exp" query parameter of that URL and turns it into an absolute expiry in epoch
 * milliseconds.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItemIdentifier;

@AutoValue
public abstract class UplynkMediaItemIdentifier implements MediaItemIdentifier {

    private final static String TAG = UplynkMediaItemIdentifier.class.getSimpleName();

    @Override
    @Nullable
    public abstract String getId();
    @Override
    @Nullable
    public abstract String getBaseUrl();
    @Override
    @Nullable
    public abstract String getQueryString();
    @Nullable
    public abstract String getSourceType();

    @Nullable
    public abstract String getUserId();
    @Nullable
    public abstract String getExternalId();
    public abstract boolean getIsProtected();
    public abstract boolean getUsePreplay();
    public abstract boolean getUsePing();

    // Helper builder function
    public static Builder builder() {
        // The three flags are primitives, so AutoValue would refuse to build without them;
        // defaulting them to false leaves only the string properties optional.
        return new $AutoValue_UplynkMediaItemIdentifier.Builder()
                .isProtected(false)
                .usePreplay(false)
                .usePing(false);
    }

    /**
     * Returns a new instance with only the query string replaced, leaving this one unchanged.
     */
    public UplynkMediaItemIdentifier withQueryString(String queryString) {
        return toBuilder().queryString(queryString).build();
    }

    abstract Builder toBuilder();

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder id(String id);
        public abstract Builder userId(String userId);
        public abstract Builder externalId(String externalId);
        public abstract Builder baseUrl(String baseUrl);
        public abstract Builder queryString(String queryString);
        public abstract Builder sourceType(String sourceType);
        public abstract Builder isProtected(boolean isProtected);
        public abstract Builder usePreplay(boolean usePreplay);
        public abstract Builder usePing(boolean usePing);
        public abstract String getQueryString();
        public abstract UplynkMediaItemIdentifier build();
    }

    private boolean isNullOrEmpty(String str) { return str == null || str.isEmpty(); }

    long computeExpirationTime() {

        // Retrieve the URL for the MediaItemIdentifier
        String url = getMediaPrePlayUrl();
        if (url == null) {
            return UplynkMediaItem.DEFAULT_MEDIA_ITEM_IDENTIFIER_EXPIRATION;
        }

        // Pull out the expiration from the URL
        final String EXP_KEY = "exp";
        // Uri.getQueryParameter returns the decoded value of the first "exp" parameter, or null if
        // the URL has none.
        Uri uri = Uri.parse(url);
        String expirationString = uri.getQueryParameter(EXP_KEY);

        // return UplynkMediaItem.DEFAULT_MEDIA_ITEM_IDENTIFIER_EXPIRATION if we could not get the
        // expiration.
        if (isNullOrEmpty(expirationString)) {
            return UplynkMediaItem.DEFAULT_MEDIA_ITEM_IDENTIFIER_EXPIRATION;
        }

        long expirationSeconds;
        try {
            expirationSeconds = Long.parseLong(expirationString);
        } catch (NumberFormatException e) {
            return UplynkMediaItem.DEFAULT_MEDIA_ITEM_IDENTIFIER_EXPIRATION;
        }

        long currentTime = System.currentTimeMillis();
        // The parameter counts as seconds from now: with now at 1,000,000 ms and exp=3600, the
        // result is 1,000,000 + 3,600,000 = 4,600,000 ms.
        return currentTime + expirationSeconds * 1000L;
    }

    @VisibleForTesting
    String buildExternalPreplayUrl() {
        String type = getSourceType();
        String userId = getUserId();
        String externalId = getExternalId();
        // All three parts are required; only "vod" and "liveChannel" produce a URL, and any other
        // type gives null.
        if (!isNullOrEmpty(type) && userId != null && externalId != null) {
            if ("vod".equals(type)) {
                return "https://content.uplynk.com" + "/api/v3/preplay" +
                        "/ext" +
                        "/" + userId +
                        "/" + externalId +
                        ".json";
            } else if ("liveChannel".equals(type)) {
                return "https://content.uplynk.com" + "/api/v3/preplay" +
                        "/channel" +
                        "/ext" +
                        "/" + userId +
                        "/" + externalId +
                        ".json";
            }
        }
        return null;
    }

    String buildIdPreplayUrl() {
        String type = getSourceType();
        String Id = getId();
        // Accepts the same two types as the external form but is keyed by the id alone; channel
        // URLs add a "/channel" segment.
        if (!isNullOrEmpty(type) && Id != null) {
            if ("vod".equals(type)) {
                return "https://content.uplynk.com" + "/api/v3/preplay" +
                        "/" + Id +
                        ".json";
            } else if ("liveChannel".equals(type)) {
                return "https://content.uplynk.com" + "/api/v3/preplay" +
                        "/channel" +
                        "/" + Id +
                        ".json";
            }
        }
        return null;
    }

    public String getMediaPrePlayUrl() {
        // A base URL with a query string always wins, joined with "?", so base "b" and query "q=1"
        // give "b?q=1".
        if (!isNullOrEmpty(getBaseUrl()) && !isNullOrEmpty(getQueryString())) {
            return getBaseUrl() + "?" + getQueryString();
        }
        // Without a query, the bare base URL is used only for unprotected items; a protected item
        // falls through to the checks below.
        if (!isNullOrEmpty(getBaseUrl()) && !getIsProtected()) {
            return getBaseUrl();
        }
        // This is reached only when the base URL or the query is missing, so a protected item that
        // uses preplay gets no URL; the next check does the same for every preplay item.
        if (getIsProtected() && getUsePreplay() && (isNullOrEmpty(getBaseUrl()) ||
                isNullOrEmpty(getQueryString()))) {
            return null;
        }
        if (getUsePreplay()) {
            return null;
        }
        // Otherwise the id form is preferred over the user and external id form, and either
        // builder may still return null for an unsupported source type.
        if (!isNullOrEmpty(getId()))  {
            return buildIdPreplayUrl();
        }
        if (!isNullOrEmpty(getUserId()) && !isNullOrEmpty(getExternalId())) {
            return buildExternalPreplayUrl();
        }
        return null;
    }
}
