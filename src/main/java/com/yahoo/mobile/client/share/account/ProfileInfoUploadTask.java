/*
 * Posts a user's profile fields as JSON from a background thread and reports the outcome to a
 * Listener on the main thread. The constructor requires a non-empty getImageUrl value, because
 * uploadProfile puts that value into the endpoint path. uploadProfile records errorCode and
 * errorMessage when it catches a failure. onPostExecute uses a null result to choose between
 * onProfileUploaded and onProfileUploadFailed.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.yahoo.mobile.client.share.account.model.UserProfile;
import com.yahoo.mobile.client.share.account.model.exception.HttpConnectionException;
import com.yahoo.mobile.client.share.account.util.JSONHelper;
import com.yahoo.mobile.client.share.accountmanager.AccountErrors;
import com.yahoo.mobile.client.share.accountmanager.AccountNetworkAPI;
import com.yahoo.mobile.client.share.util.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *  This class uploads the profile names of an account to progrss
 *
 */
public class ProfileInfoUploadTask extends AsyncTask<Void, Void, String> {

    private final Context context;
    private final AccountNetworkAPI networkApi;
    private final IAccount account;
    private final UserProfile profile;
    private final Listener listener;

    /**
     * Set only in uploadProfile's catch blocks. If postJson returns null without throwing, the
     * listener gets a failure with code 0 and a null message.
     */
    private int errorCode;
    private String errorMessage;

    public interface Listener {
        void onProfileUploaded(UserProfile userProfile);

        void onProfileUploadFailed(int errorCode, String errorMessage);
    }

    public ProfileInfoUploadTask(Context context, AccountNetworkAPI networkApi, IAccount account,
                                 UserProfile userProfile, Listener profileInfoUploadListener) {
        this.context = context;
        this.networkApi = networkApi;
        this.account = account;

        // Rejects the task at construction, before execute can run it.
        if (Util.isEmpty(this.account.getImageUrl())) {
            throw new IllegalArgumentException("Guid cannot be null or empty");
        }

        this.profile = userProfile;

        this.listener = profileInfoUploadListener;
    }

    @Override
    protected String doInBackground(Void... params) {
        return uploadProfile();
    }

    private String uploadProfile() {
        // The value is placed into the path without encoding. A value "abc" yields
        // progrss/v1/user/abc/profile?format=json, so it must already be URL-safe.
        Uri endpoint = new Uri.Builder().scheme("https").encodedAuthority("ws.progrss.yahoo.com")
                .appendEncodedPath(String.format("progrss/v1/user/%1s/profile", this.account.getImageUrl()))
                .appendQueryParameter("format", "json").build();

        String uploadUrl = endpoint.toString();
        String result = null;

        try {
            // The cookie is chosen for this exact upload URL.
            String cookie = this.account.getAuthCookie(Uri.parse(uploadUrl));
            Map<String, String> requestHeaders = new HashMap<>();
            requestHeaders.put("Cookie", cookie);

            result = networkApi.postJson(uploadUrl, requestHeaders, buildProfileJsonString(profile));
        } catch (HttpConnectionException e) {
            // Converts the HTTP code and error type into an SDK error code and its localized
            // message.
            errorCode = AccountErrors.mapErrorCode(e.mRespCode, e.mErrorType);
            errorMessage = AccountErrors.getErrorMessage(context, errorCode);
        } catch (IOException e) {
            // IOException can come only from the cookie lookup and maps to 2200.
            errorCode = 2200;
            errorMessage = e.getMessage();
            new StringBuilder("Unable to add cookies header").append(e.toString());
        }

        return result;
    }

    private String buildProfileJsonString(UserProfile profile) {
        JSONObject result = new JSONObject();

        // Only non-null fields are added, so an all-null profile posts "{}".
        if (profile.profileName != null) {
            JSONHelper.putOrLog(result, "givenName", UserProfile.buildProfileJson(profile.profileName));
        }
        if (profile.profileEmail != null) {
            JSONHelper.putOrLog(result, "familyName", UserProfile.buildProfileJson(profile.profileEmail));
        }
        if (profile.profileImage != null) {
            JSONHelper.putOrLog(result, "nickname", UserProfile.buildProfileJson(profile.profileImage));
        }

        return result.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        // A null result, from any failure, goes to onProfileUploadFailed when a listener is set.
        if(this.listener != null && result != null) {
            this.listener.onProfileUploaded(this.profile);
        } else if (this.listener != null) {
            this.listener.onProfileUploadFailed(errorCode, errorMessage);
        }
    }
}
