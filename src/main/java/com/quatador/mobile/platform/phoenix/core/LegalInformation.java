package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

public class LegalInformation {
    private LegalInformation() {
    }

    /**
     * Pass one of these constants to IntentBuilder.build as LEGAL_LAUNCH_TYPE.
     */
    public static final int LAUNCH_TYPE_TERMS_OF_SERVICE = 100;

    public static final int LAUNCH_TYPE_PRIVACY_POLICY = 101;

    public static class IntentBuilder {
        private Intent intent = new Intent();

        /**
         * Method to set the activity class and do other necessary set ups for the specific intent.
         */
        public Intent build(Context context, int LEGAL_LAUNCH_TYPE) {
            intent.setClass(context, TermsAndPrivacyActivity.class);
            // The launch type is stored as given, and any int is accepted.
            intent.putExtra("com.quatador.mobile.platform.phoenix.core.TermsAndPrivacyActivity.LegalLaunchType", LEGAL_LAUNCH_TYPE);
            return intent;
        }

        /**
         * Pass in email or phone number.
         */
        public IntentBuilder setUserName(@NonNull String emailOrPhone) {
            intent.putExtra("com.quatador.mobile.platform.phoenix.core.TermsAndPrivacyActivity.UserName", emailOrPhone);
            return this;
        }
    }

}
