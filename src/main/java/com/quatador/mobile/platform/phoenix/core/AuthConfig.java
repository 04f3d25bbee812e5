/*
 * Holds the endpoints and client settings for the OAuth flow and builds HTTPS URIs on a single
 * host. The constructor builds the host from a preference-selected prefix and the manifest's
 * top-level domain. It takes the client id from manifest metadata or a string resource, and picks
 * the redirect URI from a resource or from the host. The Parcelable methods carry these fields
 * between components.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.share.util.Util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AuthConfig implements Parcelable {
    private static final long CACHE_DURATION_MILLIS = TimeUnit.DAYS.toMillis(7);

    private String host;
    private String authRequestPath;
    private String tokenPath;
    private String clientId;
    private String redirectUri;
    private List<String> scopes;

    /**
     * Callback for a configuration fetch: the host is non-null, while the paths and the exception
     * may be null.
     */
    public interface RetrieveConfigurationListener {

        void onFetchConfigurationCompleted(
                @NonNull final String host,
                @Nullable final String authRequestPath,
                @Nullable final String tokenPath,
                @Nullable final Exception ex);
    }

    AuthConfig(Context context) {
        host = buildHost(context);
        authRequestPath = "/oauth2/request_auth";
        tokenPath = "/oauth2/get_token";
        final BaseBundle metaData = GlobalUtils.ApplicationInfoUtils.getMetaData(context);
        // The assignment inside the condition reads phoenix_client_id from metadata. Missing
        // metadata, or an empty value, falls back to the client_id resource.
        if (metaData == null || TextUtils.isEmpty(clientId = metaData.getString("phoenix_client_id"))) {
            clientId = context.getString(R.string.client_id);
        }

        if (metaData == null || TextUtils.isEmpty(metaData.getString("phoenix_oath_idp_top_level_domain"))) {
            redirectUri = context.getString(R.string.redirect_uri);
        } else {
            redirectUri = new Uri.Builder()
                    .scheme("https")
                    .authority(host)
                    .appendEncodedPath(clientId)
                    .appendEncodedPath("callback/auth")
                    .toString();
        }
        scopes = Arrays.asList(context.getResources().getStringArray(R.array.scopes));
    }

    /**
     * The prefix resource is a preference key, not the prefix itself; the value stored under that
     * key, default "api", becomes the host's first label. If the resource is missing, the fallback
     * text is used as the key. The first format yields "api.login.%s" and the second fills in the
     * domain, so example.com gives api.login.example.com. An empty domain gives an empty host.
     */
    static String buildHost(Context context) {
        String prefixKey = "Prefix key not exists";
        try {
            prefixKey = context.getString(R.string.phx_oath_idp_server_prefix_key);
        } catch (IndexOutOfBoundsException | Resources.NotFoundException e) {
            AnalyticsLogger.getInstance().logErrorEvent("phnx_resource_not_found",
                    "phx_oath_idp_server_prefix_key not found with id: " + R.string.phx_oath_idp_server_prefix_key);
        }

        String topLevelDomain = GlobalUtils.ApplicationInfoUtils.getMetaDataString(context, "phoenix_oath_idp_top_level_domain", GlobalUtils.ApplicationInfoUtils.DEFAULT_TOP_LEVEL_DOMAIN);
        String defaultHost = PreferenceManager.getDefaultSharedPreferences(context).getString(prefixKey, "api");
        if (!Util.isEmpty(topLevelDomain)) {
            String formattedString = String.format("%s.%s", defaultHost, "login.%s");
            return String.format(Locale.US, formattedString, topLevelDomain);
        }

        return "";
    }

    /**
     * Same domain lookup without the prefix, for example login.example.com. AuthWebViewActivity
     * uses it to recognise getOTP requests.
     */
    static String buildLoginDomain(Context context) {
        final String topLevelDomain = GlobalUtils.ApplicationInfoUtils.getMetaDataString(context, "phoenix_oath_idp_top_level_domain", GlobalUtils.ApplicationInfoUtils.DEFAULT_TOP_LEVEL_DOMAIN);
        if (!Util.isEmpty(topLevelDomain)) {
            return String.format("login.%s", topLevelDomain);
        }
        return "";
    }

    Uri buildAppInstanceUri(String mAppInstanceId) {
        return new Uri.Builder()
                .scheme("https")
                .authority(host)
                .path("/api/v3/appInstances" + "/" + mAppInstanceId)
                .build();
    }

    Uri buildAppInstancesUri() {
        return new Uri.Builder()
                .scheme("https")
                .authority(host)
                .path("/api/v3/appInstances")
                .build();
    }

    /**
     * Built on the authorization request path of the same host, after which BaseUri adds its
     * parameters from the context.
     */
    public Uri buildAppInstancesUriWithParams(Context context) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority(host)
                .path(authRequestPath);
        return new BaseUri(builder).initBuilder(context).build();
    }

    public String getClientId() {
        return clientId;
    }

    public String getHost() {
        return host;
    }

    /**
     * Parsed from the stored string on each call.
     */
    public Uri getRedirectUri() {
        return Uri.parse(redirectUri);
    }

    public Uri getRevokeUri() {
        return new Uri.Builder()
                .scheme("https")
                .authority(host)
                .path("/oauth2/revoke")
                .build();
    }

    public List<String> getScopes() {
        return scopes;
    }

    public Uri getTokenUri() {
        return new Uri.Builder()
                .scheme("https")
                .authority(host)
                .path(tokenPath)
                .build();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor, which reads the fields back in the same
     * sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(host);
        dest.writeString(authRequestPath);
        dest.writeString(tokenPath);
        dest.writeString(clientId);
        dest.writeString(redirectUri);
        dest.writeStringList(scopes);
    }

    public static final Creator<AuthConfig> CREATOR = new Creator<AuthConfig>() {
        @Override
        public AuthConfig createFromParcel(Parcel in) {
            return new AuthConfig(in);
        }

        @Override
        public AuthConfig[] newArray(int size) {
            return new AuthConfig[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; any change must be made in
     * both places.
     */
    protected AuthConfig(Parcel in) {
        host = in.readString();
        authRequestPath = in.readString();
        tokenPath = in.readString();
        clientId = in.readString();
        redirectUri = in.readString();
        scopes = in.createStringArrayList();
    }
}
