/*
 * Wraps a SecurityException so that its message carries a hint built from the authenticators that
 * AccountManager reports. The hint is rebuilt each time getMessage is read, not at construction.
 * buildAuthenticatorMessage walks the registered authenticator types. At the first type that
 * starts with either of two fixed prefixes, it returns advice about mismatched signing
 * certificates that names that authenticator's package. Otherwise it lists every type it saw and
 * says that neither prefix was found.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;

public class AuthenticatorSecurityException extends SecurityException {

    private final AccountManager mAccountManager;

    /**
     * The original exception becomes the cause, and the AccountManager is kept so the hint can be
     * computed lazily.
     */
    AuthenticatorSecurityException(SecurityException throwable, AccountManager accountManager) {
        super(throwable);
        mAccountManager = accountManager;
    }

    @Override
    public String getMessage() {
        // Queries AccountManager on every call, so the hint reflects the authenticators registered
        // at the moment the message is read.
        return super.getMessage() + "\n" + buildAuthenticatorMessage();
    }

    String buildAuthenticatorMessage() {
        AuthenticatorDescription[] authenticators = mAccountManager.getAuthenticatorTypes();
        StringBuilder typeToPackage = new StringBuilder();
        typeToPackage.append("Other authenticators registered with AccountManager are: \n");
        for (AuthenticatorDescription authenticatorDescription : authenticators) {
            // The first match returns at once, so any types already appended are discarded; for
            // types [a.other, <prefix>.x], the certificate advice is returned, not the list.
            if (authenticatorDescription.type.startsWith("com.yahoo.mobile.client.share.account")
                    || authenticatorDescription.type.startsWith("com.quatador.mobile.phoenix")) {
                return "If seeing error message \\'caller uid is different than the authenticator\\'s uid\\',\\n\n"
                        + "        compare current application\\'s signing certificate against " + authenticatorDescription.packageName + "\\'s signing certificate\\n\n"
                        + "        If they are different, try uninstalling " + authenticatorDescription.packageName + " and running your application again.\\n\n"
                        + "        You cannot have two apps on the device signed with different certificates.\\n See \n"
                        + "https://git.example/mobile-platforms/accounts-android#securityexception-on-debug-builds \n"
                        + "for more information";
            } else {
                typeToPackage.append("\t");
                typeToPackage.append(authenticatorDescription.type);
                typeToPackage.append("\n");
            }
        }
        // Reached only when no type matched; with no authenticators at all, nothing follows the
        // header line.
        return "Authenticator for account type '" + "com.yahoo.mobile.client.share.account" + "'" + " or '" + "com.quatador.mobile.phoenix" + "' not found.\n" + typeToPackage.toString();
    }

}
