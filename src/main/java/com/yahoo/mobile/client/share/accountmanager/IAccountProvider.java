/*
 * Contract for a sign-in provider: signIn starts the flow from an activity, the host forwards
 * activity results, and the listener receives either a credential or a failure.
 */
package com.yahoo.mobile.client.share.accountmanager;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

public interface IAccountProvider {
    interface OnTokenReceivedListener {
        void onTokenReceived(final AccountTokenResult credential);
        void onTokenFailed();
    }

    void onActivityResult(final int requestCode, final int resultCode, final Intent data);
    void signIn(final AppCompatActivity activity, final OnTokenReceivedListener listener, final String existingEmail);
}
