package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatador.mobile.privacy.IPrivacyAccount;

import java.net.HttpCookie;
import java.util.List;

/**
 * <p>
 * This interface enables access to account details such as cookies, avatar and email.
 * </p>
 */
public interface IAccount extends IPrivacyAccount {
    /**
     * Get a list of cookies
     *
     * @return a List of cookies
     */
    @NonNull
    List<HttpCookie> getCookies();

    /**
     * User YID
     *
     * @return the yid of the user
     */
    @Nullable
    @Deprecated
    String getYid();

    /**
     * User's guid.
     *
     * @return the user's guid
     */
    @Nullable
    @Override
    String getGUID();

    /**
     * Refreshes the cookies for this particular account.
     *
     * @param context  this cannot be null
     * @param listener this can be null
     */
    @Deprecated
    void refreshCookies(@NonNull Context context, @Nullable OnRefreshCookiesResponse listener);

    /**
     * Return the user name
     *
     * @return user name or null if not set
     */
    @Nullable
    String getUserName();

    /**
     * Return the first name
     *
     * @return the first name or null if not set
     */
    @Nullable
    String getFirstName();

    /**
     * Return the last name
     *
     * @return the last name or null if not set
     */
    @Nullable
    String getLastName();

    /**
     * Return the brand name
     *
     * @return the brand name  or null if not set
     */
    @Nullable
    String getBrand();

    /**
     * Return the email
     *
     * @return email address or null if not set
     */
    @Nullable
    String getEmail();

    /**
     * Return nick name
     *
     * @return nick name or null if not set
     */
    @Nullable
    String getNickname();

    /**
     * Return the display name
     *
     * @return the display name  or null if not set
     */
    @Nullable
    String getDisplayName();

    /**
     * Return the image URI
     *
     * @return the image URI
     */
    @Nullable
    String getImageUri();

    /**
     * Return the registration time in seconds
     *
     * @return the registration time in seconds
     */
    @Nullable
    Long getRegistrationTimeInSeconds();

    /**
     * Return the credentials expiry seconds
     *
     * @return the credentials expiry seconds
     */
    long getCredentialsExpiryTimeInSeconds();

    /**
     * Return the e-Sid
     *
     * @return the eSid
     */
    @Nullable
    String getEsid();

    /**
     * Returns the el-sid.
     *
     * @return the El-Sid
     */
    @Nullable
    String getElsid();

    /**
     * Return oauth2 token for the account if exists.
     *
     * @return token, can be null
     */
    @Nullable
    String getToken();

    /**
     * Fetches an authentication token for this account and passes it to the listener.
     *
     * @param context  this cannot be null
     * @param listener this cannot be null
     */
    void getToken(Context context, OnGetTokenResponse  listener);

    /**
     * Returns a list of all verified backup emails associated with the user.
     *
     * @return verified emails
     */
    @NonNull
    List<String> getVerifiedEmails();

    /**
     * Returns a list of all verified backup phone numbers associated with the user.
     *
     * @return verified mobile phone numbers
     */
    @NonNull
    List<String> getVerifiedPhoneNumbers();

    /**
     * Add a recovery method to the user's account
     *
     * @param context      this cannot be null
     * @param channelType  The type of recovery method
     * @param channelValue The value for the recovery method
     * @param listener     this cannot be null
     */
    void addRecoveryChannel(@NonNull Context context, @NonNull String channelType, @Nullable String channelValue, @NonNull OnAddRecoveryChannel listener);

    /**
     * Fetch a TPA crumb for the user's account
     *
     * @param context  this cannot be null
     * @param listener this cannot be null
     */
    void fetchTpaCrumb(@NonNull Context context, @NonNull OnFetchTpaCrumbResponse listener);


    /**
     * Returns whether the account is active.
     *
     * @return true if the account is active
     */

    boolean isActive();

    /**
     * Fetches an id token hint on behalf of the requestor with the given client id.
     *
     * @param context  this cannot be null
     * @param clientId The Client ID of the requestor
     * @param listener this cannot be null
     */
    void fetchIdTokenHintForClientId(@NonNull Context context, @NonNull String clientId, @NonNull OnFetchIdTokenHintResponse listener);

    /**
     * Retrieves a new refresh/access token for this particular account.
     *
     * @param context  this cannot be null
     * @param listener this can be null
     */
    void refreshToken (@NonNull Context context, @Nullable OnRefreshTokenResponse listener);

    /**
     * Returns the OpenID Connect (OIDC) issuer of the account.
     *
     * @return the 'Issuer' value if it exists
     */
    @Nullable
    String getIssuer();

}
