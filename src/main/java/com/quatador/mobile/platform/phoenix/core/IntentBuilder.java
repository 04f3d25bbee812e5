package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

/**
 * Holds one nested builder per activity, so it is never instantiated. Each builder keeps a single
 * Intent that build() fills in and returns, so every build() call returns that same object.
 */
public class IntentBuilder {
    private IntentBuilder() {
    }

    /**
     * Intent builder for launching QR activity.
     * In order to utilize this API, QR module must be integrated.
     * See the README.md file within the QR module for more details.
     */
    public static class QrActivityIntent extends ModuleActivityIntent {
        /**
         * This one Intent is reused by every build() call on this builder.
         */
        Intent intent = new Intent();

        /**
         * Method to set the activity class and do other necessary set ups for the specific intent.
         */
        @NonNull
        public Intent build(@NonNull Context context) {
            try {
                // The class is looked up by name at runtime, so this code compiles and runs
                // without the QR module. A ClassNotFoundException is reported as a missing QR
                // module.
                return this.setClassByName(context, intent, "com.quatador.mobile.platform.phoenix.core.QRInternalLinkActivity");
            } catch (ClassNotFoundException ex) {
                throw new PhoenixIntegrationException(PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.QR_CORE_MODULE_MISSING,
                        PhoenixIntegrationException.ReadMeDocSections.QR_MODULE_SECTION);
            }
        }
    }

    /**
     * Intent builder for launching {@link CommChannelActivity}.
     */
    public static class CommChannelActivityIntent {
        private Intent intent = new Intent();

        private String userName;
        Channel channel;

        public enum Channel { PHONE, EMAIL, PHONE_VERIFY, EMAIL_VERIFY, EDIT_ALL }

        public CommChannelActivityIntent(@NonNull String userName) {
            // TextUtils.isEmpty rejects both null and "".
            if (TextUtils.isEmpty(userName))
                throw new IllegalArgumentException("Username cannot be null or empty");

            this.userName = userName;
        }

        @NonNull
        public Intent build(@NonNull Context context) {
            // The class and userName extras are written before the channel check, so a failed
            // build still leaves them on the intent.
            intent.setClass(context, CommChannelActivity.class);
            intent.putExtra("userName", userName);

            // A null channel falls through to the exception, so setCommChannel must be called
            // before build().
            if (channel == IntentBuilder.CommChannelActivityIntent.Channel.EMAIL) {
                intent.putExtra("comm_channel_path", "account/comm-channel/add/emails");
            } else if (channel == IntentBuilder.CommChannelActivityIntent.Channel.PHONE) {
                intent.putExtra("comm_channel_path", "account/comm-channel/add/phones");
            } else if (channel == IntentBuilder.CommChannelActivityIntent.Channel.EMAIL_VERIFY) {
                intent.putExtra("comm_channel_path", "account/comm-channel/verify/emails");
            } else if (channel == IntentBuilder.CommChannelActivityIntent.Channel.PHONE_VERIFY) {
                intent.putExtra("comm_channel_path", "account/comm-channel/verify/phones");
            } else if (channel == IntentBuilder.CommChannelActivityIntent.Channel.EDIT_ALL) {
                intent.putExtra("comm_channel_path", "account/comm-channel/refresh");
            } else {
                throw new IllegalArgumentException("Must specify comm channel through 'setCommChannel(<Channel>)'");
            }

            return intent;
        }

        @NonNull
        public CommChannelActivityIntent setCommChannel(@NonNull CommChannelActivityIntent.Channel channel) {
            this.channel = channel;
            return this;
        }
    }

    public static class ManageAccountsActivityIntent {
        private Intent intent = new Intent();

        public Intent build(Context context) {
            intent.setClass(context, ManageAccountsActivity.class);
            intent.putExtra("internal_launch_gate", true);

            return intent;
        }

        /**
         * Allows auto activity finish after new account has been added.
         * This would make sense when this activity is started just for the purpose of adding an account.
         *
         * @return ManageAccountsActivityIntent
         */
        public ManageAccountsActivityIntent enableDismissOnAddAccount() {
            intent.putExtra("dismiss_when_new_account_added", true);
            return this;
        }

        /**
         * Set the result via a {@link ResultReceiver}.
         *
         * @param resultReceiver of type {@link ResultReceiver}.
         */
        public ManageAccountsActivityIntent setResultReceiver(final ResultReceiver resultReceiver) {
            intent.putExtra("com.quatador.mobile.platform.phoenix.core.ManageAccountsActivity.RESULT_RECEIVER_EXTRA", resultReceiver);
            return this;
        }
    }

    /**
     * Intent builder for launching AccountKeyActivity.
     * In order to utilize this API, Yak module must be integrated.
     * See the README.md file within the Yak module for more details.
     */

    public static class AccountKeyActivityIntent extends ModuleActivityIntent {
        private Intent intent = new Intent();
        private String userName;

        public AccountKeyActivityIntent(@NonNull String userName) {
            if (TextUtils.isEmpty(userName))
                throw new IllegalArgumentException("Username cannot be null or empty");

            this.userName = userName;
        }

        /**
         * Method to set the activity class and do other necessary set ups for the specific intent.
         */
        @NonNull
        public Intent build(@NonNull Context context) {
            try {
                // The userName extra is added only after the Yak activity class resolves.
                setClassByName(context, intent, "com.quatador.mobile.platform.phoenix.core.AccountKeyActivity");
                intent.putExtra("userName", userName);
            } catch (ClassNotFoundException ex) {
                throw new PhoenixIntegrationException(PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.YAK_MODULE_MISSING,
                        PhoenixIntegrationException.ReadMeDocSections.YAK_MODULE_SECTION);
            }
            return intent;
        }
    }

    public static class AccountInfoActivityIntent {
        private Intent intent = new Intent();
        private String userName;

        public AccountInfoActivityIntent(@NonNull String userName) {
            if (TextUtils.isEmpty(userName))
                throw new IllegalArgumentException("Username cannot be null or empty");

            this.userName = userName;
        }

        /**
         * Method to set the activity class and do other necessary set ups for the specific intent.
         */
        @NonNull
        public Intent build(@NonNull Context context) {
            intent.setClass(context, AccountInfoActivity.class);
            // This builder stores the user name under a package-qualified key instead of the
            // "userName" key used by the other builders.
            intent.putExtra("com.quatador.mobile.platform.phoenix.core_account_user_name", userName);
            return intent;
        }
    }

    public static class SecurityActivityIntent {
        private Intent intent = new Intent();

        /**
         * Method to set the activity class and do other necessary set ups for the specific intent.
         */
        @NonNull
        public Intent build(@NonNull Context context) {
            intent.setClass(context, SecurityActivity.class);
            return intent;
        }
    }

    /**
     * Base for builders whose activity lives in an optional module. setClassByName is
     * package-visible so tests can override it to simulate a missing class.
     */
    static class ModuleActivityIntent {
        /**
         * Visible for testing
         */
        @VisibleForTesting
        Intent setClassByName(Context context, @NonNull Intent intent, String className)
                throws ClassNotFoundException {
            // Throws ClassNotFoundException when the named class is not present at runtime.
            return intent.setClass(context, Class.forName(className));
        }
    }
}
