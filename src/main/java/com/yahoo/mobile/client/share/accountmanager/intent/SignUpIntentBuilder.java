/*
 * Prepares an explicit intent for SignUpActivity from the application context. Callers can add a
 * request code and read the public intent field to start the flow. SignUpMode is an empty,
 * source-only annotation.
 */
package com.yahoo.mobile.client.share.accountmanager.intent;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.share.activity.SignUpActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/***
 * Build an intent that kicks off sign up flow
 */

public class SignUpIntentBuilder {

    @Retention(RetentionPolicy.SOURCE)
    public @interface SignUpMode {

    }

    public Intent intent;

    private Context context;

    public SignUpIntentBuilder(Context context) {
        this.context = context.getApplicationContext();
        intent = new Intent(this.context, SignUpActivity.class);
    }

    /**
     * Set the request code for the intent.
     */
    public final SignUpIntentBuilder setRequestCode(int requestCode) {
        // Stored as an extra; the builder is returned so calls can be chained.
        intent.putExtra("request_code", requestCode);
        return this;
    }
}
