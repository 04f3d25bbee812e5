/*
 * Builds intents that start the sign-in or sign-up flow. Each builder collects a prompt type, spec
 * id, hints and extra query parameters. createAuthIntent checks the config and packs these into an
 * AuthActivity intent. The shared build routes to that intent or to AccountPickerActivity, after
 * first checking a login hint and a stored authenticator deep link. SignUp always goes straight to
 * AuthActivity, SignUpOrAccountPicker can return null, and build may change the builder's own
 * fields, so a reused builder keeps those changes.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.share.util.Util;

import java.util.HashMap;

/**
 * A utility class to launch the authentication activity
 *
 * <br/><br/><pre class="prettyprint">
 * // Start sign in and display existing accounts
 * new Auth.SignIn()
 *              .skipAccountPicker(false)
 *              .build(context);
 *
 * // Start sign up
 * new Auth.SignUp()
 *              .build(context);
 *
 * // Start sign in with a spec id and display loginId as default
 * new Auth.SignIn()
 *              .skipAccountPicker(true)
 *              .setSpecId(Auth.SignUp.SPEC_ID_GPST)
 *              .setLoginHint(loginId)
 *              .build(context);
 *
 * // Start sign up with a spec id
 * new Auth.SignUp()
 *              .setSpecId(Auth.SignUp.SPEC_ID_GPST)
 *              .build(context);
 *
 *</pre>
 */
public class Auth {
    private Auth() {}

    // Base class for both SignIn and SignUp
    private static class AuthBuilder {
        /**
         * Set by each subclass constructor to "login" or "create", and written under the "prompt"
         * key, overriding any caller value under that key.
         */
        String promptType;
        String specId;
        /**
         * Stored by reference from setCustomQueryParams, so createAuthIntent adds login_hint,
         * specId and prompt straight into the caller's map.
         */
        HashMap<String, String> customQueryParams;
        String loginHint;
        /**
         * Only SignUp exposes a setter, and the extra is added only when the hint is non-empty.
         */
        String phoneNumberHint;
        boolean skipAccountPicker = false;
        boolean signInFromSettings;

        /**
         * Checks host, then client id, then redirect URI, and throws IllegalArgumentException on
         * the first missing one, so no intent is built from an incomplete config.
         */
        void validateConfig(Context context) {
            AuthConfig config = new AuthConfig(context);
            if (Util.isEmpty(config.getHost())) {
                throw new IllegalArgumentException("Identity provider is missing");
            } else if (Util.isEmpty(config.getClientId())) {
                throw new IllegalArgumentException("Client Id is missing");
            } else if (Util.isEmpty(config.getRedirectUri())) {
                throw new IllegalArgumentException("Redirect Uri is missing");
            }
        }

        @NonNull
        Intent createAuthIntent(Context context) {
            validateConfig(context);

            context = context.getApplicationContext();
            Intent intent = new Intent(context, AuthActivity.class);
            intent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", "app");

            // An empty or absent map is replaced with a new one so the puts below have somewhere
            // to write.
            if (Util.isEmpty(customQueryParams)) {
                customQueryParams = new HashMap<>();
            }

            if (!TextUtils.isEmpty(loginHint)) {
                customQueryParams.put("login_hint", loginHint);
            }

            if (!TextUtils.isEmpty(specId)) {
                customQueryParams.put("specId", specId);
            }

            customQueryParams.put("prompt", promptType);
            intent.putExtra("com.quatador.mobile.platform.phoenix.core_CustomQueryParams", customQueryParams);
            intent.putExtra("com.quatador.mobile.platform.phoenix.corelaunched_sign_in_from_setting", signInFromSettings);

            if (phoneNumberHint != null && !phoneNumberHint.isEmpty()) {
                intent.putExtra("com.quatador.mobile.platform.phoenix.core_PhoneNumberHint", phoneNumberHint);
            }

            return intent;
        }

        /**
         * Routing happens in order. First, a login hint that matches an inactive account goes
         * straight to AuthActivity and skips the deep-link and picker steps. Next, a stored deep
         * link may force the picker to be skipped. Last, the account count decides between
         * AuthActivity and the picker.
         */
        public Intent build(@NonNull Context context) {
            // pre check for login hint
            AuthManager authManager = (AuthManager)AuthManager.getInstance(context);
            if (!TextUtils.isEmpty(loginHint)) {
                IAccount account = authManager.getAccount(loginHint);
                if (account != null && !account.isActive()) {
                    return createAuthIntent(context);
                }
            }

            // The stored deep link is parsed for username and desktopSessionID. If both are
            // present and the account is active, the device-callback work is scheduled and routing
            // continues. Otherwise skipAccountPicker is set permanently on this builder.
            if (AppAuthenticatorHelper.PreferenceStore.getPreferences(context).contains("app_authenticator_deeplink")) {
                HashMap<String, String> deepLinkComponentsMap = AccountUtils.getQueryParams(Uri.parse(
                        AppAuthenticatorHelper.PreferenceStore.getPreferences(context)
                                .getString("app_authenticator_deeplink", "")));
                String username = deepLinkComponentsMap.get("username");
                String desktopSessionId = deepLinkComponentsMap.get("desktopSessionID");
                if (username != null && desktopSessionId != null) {
                    IAccount account = authManager.getAccountByUsername(username);
                    if (account != null && account.isActive()) {
                        AppAuthenticatorDeviceCallbackWorker.scheduleAndExecuteOneTimeWorkRequest(context, username, desktopSessionId);
                    } else {
                        skipAccountPicker = true;
                    }
                }
            }

            // With skipAccountPicker false and two accounts, the result is the picker intent. With
            // no accounts, it is the AuthActivity intent.
            if (skipAccountPicker || authManager.getAccountInstances().isEmpty()) {
                return createAuthIntent(context);
            } else {
                // The picker intent carries only the spec id, not the login hint, the custom
                // parameters or the prompt type, and config validation is not run on this path.
                Intent intent = new Intent(context, AccountPickerActivity.class);
                if (!TextUtils.isEmpty(specId)) {
                    intent.putExtra("specIdPassThrough", specId);
                }
                return intent;
            }
        }

    }

    /**
     * Class that builds the sign up intent
     */
    public static class SignUp extends AuthBuilder {
        public static final String SPEC_ID_GPST = "usernameregpst";
        public static final String SPEC_ID_PROG_REG_WITH_PHONE = "phoneregwithnodata";
        public static final String SPEC_ID_PHONE_REG = "phonereg";

        public SignUp() {
            promptType = "create";
        }

        @NonNull
        public SignUp setSpecId(@NonNull String specId) {
            this.specId = specId;
            return this;
        }

        @NonNull
        public SignUp setPhoneNumberHint(@NonNull String phoneNumberHint) {
            this.phoneNumberHint = phoneNumberHint;
            return this;
        }

        @Override
        @NonNull
        public Intent build(@NonNull Context context) {
            // Sign-up skips the login-hint check, the deep-link check and the account picker
            // entirely.
            return createAuthIntent(context);
        }

        /**
         * This package-visible path matches build, for callers inside the package.
         */
        Intent createIntent(Context context) {
            return createAuthIntent(context);
        }

        SignUp setCustomQueryParams(HashMap<String, String> params) {
            this.customQueryParams = params;
            return this;
        }
    }

    public static class SignUpOrAccountPicker extends AuthBuilder {
        boolean skipSingleAccount = false;

        public SignUpOrAccountPicker() {
            promptType = "create";
        }

        public SignUpOrAccountPicker setSpecId(@NonNull String specId) {
            this.specId = specId;
            return this;
        }

        public SignUpOrAccountPicker shouldSkipSingleAccount() {
            this.skipSingleAccount = true;
            return this;
        }

        // Returns null when skipping a single account; otherwise behaves like AuthBuilder.build.
        @Override
        public Intent build(@NonNull final Context context) {
            AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
            // Returns null only when skipping was requested and both getAllAccounts and
            // getAccountInstances report exactly one account, so callers must handle null.
            // Otherwise the shared routing applies with the "create" prompt.
            if (skipSingleAccount &&
                    authManager.getAllAccounts().size() == 1 && authManager.getAccountInstances().size() == 1) {
                // do not proceed
                return null;
            } else {
                return super.build(context);
            }
        }
    }

    /**
     * Class that builds the sign in intent
     */
    public static class SignIn extends AuthBuilder {
        public SignIn() {
            promptType = "login";
        }

        @NonNull
        public SignIn setSpecId(@NonNull String specId) {
            this.specId = specId;
            return this;
        }

        @NonNull
        public SignIn setLoginHint(@NonNull String loginHint) {
            this.loginHint = loginHint;
            return this;
        }

        /**
         * This method will skip account picker
         * @param skipAccountPicker set true to skip account picker.
         *                          This preference is overwritten if appAuthenticatorDeeplink exist in preference
         */
        @NonNull
        public SignIn skipAccountPicker(boolean skipAccountPicker) {
            this.skipAccountPicker = skipAccountPicker;
            return this;
        }

        @Override
        @NonNull
        public Intent build(@NonNull Context context) {
            // Delegates unchanged to the shared routing, including the login-hint and deep-link
            // checks.
            return super.build(context);
        }

        Intent createIntent(Context context) {
            return createAuthIntent(context);
        }

        /**
         * Becomes the sign-in-from-setting extra on the AuthActivity intent, and is not carried
         * when the picker is chosen.
         */
        SignIn enableSignInFromSettings() {
            signInFromSettings = true;
            return this;
        }

        SignIn setCustomQueryParams(HashMap<String, String> params) {
            this.customQueryParams = params;
            return this;
        }
    }
}
