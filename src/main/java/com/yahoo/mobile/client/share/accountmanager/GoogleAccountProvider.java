/*
 * Runs a Google sign-in for a host activity and turns the signed-in account into an
 * AccountTokenResult for a listener. signIn stores the activity and listener, builds sign-in
 * options (ID token, server auth code, email, profile and configured scopes) and connects a
 * GoogleApiClient. onConnected then launches the sign-in intent, and the host must forward its
 * activity result to onActivityResult. A good result delivers the token and profile fields, while
 * a bad result or a failed connection calls onTokenFailed. Either outcome calls reset, which drops
 * the client, activity and listener, so the fields only ever hold one pending sign-in.
 */
package com.yahoo.mobile.client.share.accountmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GoogleAccountProvider
        implements GoogleApiClient.ConnectionCallbacks,
                GoogleApiClient.OnConnectionFailedListener,
                IAccountProvider {

    /**
     * Tags the sign-in intent in onConnected so that onActivityResult can recognise its result
     * among the host's other results.
     */
    private final static int REQ_GET_GOOGLE_CREDENTIALS = 2001;

    private AppCompatActivity activity;
    private OnTokenReceivedListener listener;
    private GoogleApiClient apiClient;

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results with any other request code are ignored, so the host can forward every result
        // here.
        if (requestCode == REQ_GET_GOOGLE_CREDENTIALS) {
            final GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // Both checks must pass: the activity must report RESULT_OK and the sign-in status
            // must be successful.
            if (resultCode == Activity.RESULT_OK && result.isSuccess()) {
                final GoogleSignInAccount acct = result.getSignInAccount();

                final String idToken = acct.getIdToken();
                final String lastName = acct.getFamilyName();
                final String firstName = acct.getGivenName();

                final Map<String, String> cookies = new HashMap<>();
                // The ID token goes in its own cookies map under a header-style key, kept apart
                // from the profile info map.
                cookies.put("x-google-id-token", idToken);

                final Map<String, String> infos = new HashMap<>();
                // The auth code and email are stored even when null, but the names are stored only
                // when non-empty, so consumers must treat firstName and lastName as optional keys.
                infos.put("authCode", acct.getServerAuthCode());
                infos.put("email", acct.getEmail());

                if (!Util.isEmpty(lastName)) {
                    infos.put("lastName", lastName);
                }

                if (!Util.isEmpty(firstName)) {
                    infos.put("firstName", firstName);
                }

                final AccountTokenResult tokenResult = new AccountTokenResult(cookies, infos);

                // The listener is called before reset, because reset nulls the listener field.
                listener.onTokenReceived(tokenResult);
                reset();
            } else {
                new StringBuilder("Get google credentials failed with status code ")
                        .append(result.getStatus().getStatusCode());
                // notifyFailure also runs reset, so a failed attempt leaves no client or listener
                // behind.
                notifyFailure();
            }
        }
    }

    @Override
    public final void signIn(final AppCompatActivity activity, final OnTokenReceivedListener listener, final String accountEmail) {
        this.activity = activity;
        this.listener = listener;

        // The same OAuth client ID string is used both to request the ID token and to request the
        // server auth code.
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(this.activity.getString(R.string.GOOGLE_OAUTH_CLIENT_ID))
                .requestServerAuthCode(this.activity.getString(R.string.GOOGLE_OAUTH_CLIENT_ID))
                .requestEmail()
                .requestProfile();

        // Set up scopes
        final String[] scopes = this.activity.getResources().getStringArray(R.array.USERNAMEREG_REQUEST_SCOPES_GOOGLE);
        if (!Util.isEmptyArray(scopes)) {
            // requestScopes takes a first Scope plus a varargs rest, so the array is split. For
            // example, strings A, B, C become Scope(A) plus [Scope(B), Scope(C)], while a single
            // string goes in alone.
            if (scopes.length == 1) {
                builder.requestScopes(new Scope(scopes[0]));
            } else {
                final Scope scopeFirst = new Scope(scopes[0]);
                final String[] scopesRest = Arrays.copyOfRange(scopes, 1, scopes.length);
                final Scope[] scopesListRest = new Scope[scopesRest.length];
                for (int i = 0; i < scopesRest.length; i++) { scopesListRest[i] = new Scope(scopesRest[i]); }

                builder.requestScopes(scopeFirst, scopesListRest);
            }
        }

        // A non-empty email preselects that account in the sign-in flow.
        if (!Util.isEmpty(accountEmail)) {
            builder.setAccountName(accountEmail);
        }

        // The client is connected here and disconnected in reset; onConnected then starts the
        // sign-in intent.
        apiClient = new GoogleApiClient.Builder(this.activity)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, builder.build())
                .addConnectionCallbacks(this)
                .build();
        // connect is asynchronous, and the outcome arrives through onConnected or
        // onConnectionFailed.
        apiClient.connect();
    }

    @Override
    public void onConnected(final Bundle bundle) {
        // After reset the client is null, so a late connection callback does not start a sign-in
        // for a finished flow.
        if (apiClient != null) {
            final Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
            activity.startActivityForResult(signInIntent, REQ_GET_GOOGLE_CREDENTIALS);
        }
    }

    /**
     * A suspension neither reports failure nor clears state, so the listener stays attached.
     */
    @Override
    public void onConnectionSuspended(final int cause) {

    }

    @Override
    public void onConnectionFailed(final ConnectionResult result) {
        // A connection failure is reported to the listener the same way as a failed sign-in
        // result.
        notifyFailure();
    }

    /**
     * Callbacks are unregistered before the disconnect so the old client no longer calls into this
     * provider, which may already be serving a new sign-in.
     */
    private void reset() {
        if (apiClient != null) {
            apiClient.unregisterConnectionCallbacks(this);
            apiClient.unregisterConnectionFailedListener(this);
            apiClient.disconnect();
            apiClient = null;
        }
        activity = null;
        listener = null;
    }

    private void notifyFailure() {
        // The null check lets a failure that arrives after reset pass quietly instead of throwing.
        if (listener != null) {
            listener.onTokenFailed();
        }

        reset();
    }
}
