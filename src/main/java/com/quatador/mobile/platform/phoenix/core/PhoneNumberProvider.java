/*
 * Asks the user to pick a phone number through the Google Play services credentials hint picker
 * and returns the id of the chosen credential. The constructor builds an auto-managed
 * GoogleApiClient bound to the activity and prepares the picker intent up front. startHintPicker
 * launches that intent for a result under request code 2777. The host activity must then pass the
 * result's request code and data to getCredentialId. Connection failures are only logged.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * This class interacts with Google Smart Lock API to fetch the phone number of a user
 *
 */

class PhoneNumberProvider implements GoogleApiClient.OnConnectionFailedListener {

    private FragmentActivity activity;
    /**
     * Built once in the constructor and reused by every startHintPicker call.
     */
    private PendingIntent hintPickerIntent;

    PhoneNumberProvider(FragmentActivity activity) {
        this.activity = activity;

        // enableAutoManage ties the client's connection to the activity's lifecycle and sends
        // connection failures to onConnectionFailed in this class.
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(this.activity)
                .enableAutoManage(this.activity, this)
                .addApi(Auth.CREDENTIALS_API)
                .build();

        // Asking for phone number identifiers makes the picker offer phone numbers, whose value
        // comes back as the credential id.
        HintRequest hintRequest =
                new HintRequest.Builder()
                        .setPhoneNumberIdentifierSupported(true)
                        .build();

        hintPickerIntent =
                Auth.CredentialsApi.getHintPickerIntent(
                        mGoogleApiClient, hintRequest);
    }

    void logConnectionFailed(@NonNull ConnectionResult connectionResult) {
        GlobalUtils.Log.log("PhoneNumberProvider", "onConnectionFailed:" + connectionResult);
    }

    //Called to get phone number of user
    void startHintPicker() throws IntentSender.SendIntentException {
        activity.startIntentSenderForResult(hintPickerIntent.getIntentSender(), 2777, null, 0, 0, 0);
    }


    //Returns the id of the picked phone number credential, or an empty string
    String getCredentialId(int requestCode, Intent data) {
        if(data == null) return "";
        // Any other request code, a missing extra, or an extra that is not a Credential returns
        // "". Callers check for an empty string, never for null.
        if (requestCode == 2777 && data.getParcelableExtra(Credential.EXTRA_KEY) != null) {
            if(data.getParcelableExtra(Credential.EXTRA_KEY) instanceof Credential){
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                return credential.getId();
            }
        }
        return "";
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        logConnectionFailed(connectionResult);
    }
}
