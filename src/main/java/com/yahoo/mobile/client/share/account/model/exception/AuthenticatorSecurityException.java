/*
 * Wraps a SecurityException so that its message also reports signing certificates. getMessage
 * appends a localized explanation, then the certificate text of this app's package and of the
 * package that registers the app's account type with the system AccountManager. These lookups run
 * on every getMessage call using the stored Context, not when the exception is created.
 */
package com.yahoo.mobile.client.share.account.model.exception;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.accountmanager.Constants;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * SecurityException whose message adds the certificate details of the current application and
 * of the authenticator registered for its account type.
 */
public class AuthenticatorSecurityException extends SecurityException {

    /**
     * Kept so that getMessage can reach resources, the package manager and the account manager
     * later on. It must not be null when getMessage runs.
     */
    private Context mContext;

    public AuthenticatorSecurityException(final SecurityException e, final Context context) {
        super(e);
        mContext = context;
    }

    @Override
    public String getMessage() {
        final String baseMessage = super.getMessage();
        final StringBuilder extendedMessage = new StringBuilder();

        extendedMessage.append(mContext.getString(R.string.yahoo_account_authenticator_security_exception_message));

        // print the certificate of our application.
        extendedMessage.append("Current application:\n    ").append(getPackageCertificateInfo
                (mContext.getPackageName()));

        // find the certificate of the authenticator.
        extendedMessage.append("Authenticator:\n    ").append(getAuthenticatorInfo());

        // super(e) makes the base message the wrapped exception's toString. The result therefore
        // reads as that exception, a newline, then the two certificate sections.
        return baseMessage + "\n" + extendedMessage.toString();
    }

    private String getAuthenticatorInfo() {
        // describe the certificate of the first authenticator whose type matches the account type.
        final AccountManager am = AccountManager.get(mContext);
        final AuthenticatorDescription[] authenticatorDescriptions = am.getAuthenticatorTypes();
        final String accountType = Constants.getAccountType(mContext);

        // Only the first description whose type equals the account type is used. If none matches,
        // a not-found line takes the place of the certificate text.
        for (final AuthenticatorDescription ad : authenticatorDescriptions) {
            if (ad.type.equals(accountType)) {
                return getPackageCertificateInfo(ad.packageName);
            }
        }
        return "Authenticator for account type '" + accountType + "' not found.\n";
    }

    private String getPackageCertificateInfo(final String packageName) {
        StringBuilder sb = new StringBuilder();

        sb.append(packageName).append("\n");

        // get package info to extract its certificates
        PackageInfo packageInfo;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // Only the package's first signature is decoded as an X.509 certificate.
            byte[] certBytes = signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(certBytes);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(input);
            String certString = cert.toString();
            // Keeps the first 768 characters of the certificate's text form.
            sb.append(certString, 0, 768).append("\n");
        } catch (final CertificateException | PackageManager.NameNotFoundException e) {
            sb.append(e.getClass().getCanonicalName()).append(" while getting certificate." +
                    "\n");
        }

        return sb.toString();
    }
}
