package com.yahoo.mobile.client.share.account;

import android.app.Activity;
import android.net.Uri;
import android.webkit.CookieManager;

import java.io.IOException;

/**
 * IAccount interface is the representation of a user account on the client.
 * User can retrieve the login credential and user profile info of the
 * account through this interface.
 */
public interface IAccount {

    /**
     * Sign out the user
     */
    void signOut(Activity activity);

    /**
     * Whether the account is logged in
     * @return true if logged in, or false
     */
    boolean isLoggedIn();

    /**
     * Account holder readable name
     * @return username
     */
    String getUsername();

    /**
     * Account holder readable display name in session
     * @return display name
     */
    String getDisplayName();

    /**
     * Account network id
     * @return account network id
     */
    String getYid();

    /**
     * Account session cookie T
     * @return session cookie
     */
    String getCookieT();

    /**
     * Account session cookie Y
     * @return session cookie
     */
    String getCookieY();

    /**
     * Account holder readable first name in session
     * @return first name of the account
     */
    String getFirstName();

    /**
     * Account holder readable last name in session
     * @return last name of the account
     */
    String getLastName();

    /**
     * @return User guid
     */
    String getUserGuid();

    /**
     * @return the access token
     */
    String getAccessToken();

    /**
     * Image url for account holders
     * @return profile image url
     */
    String getImageUrl();

    /**
     * @return timestamp of the last account update
     */
    long getLastUpdated();


    /**
     * @return flag indicating the validity of account
     */
    boolean isValid();

    /**
     * Refreshes the current account credentials
     */
    boolean refreshCredentials();


    /**
     * Whether the sign in step is required
     */
    boolean isSignInRequired();

    /**
     * Returns the authentication cookie string of the account for the given {@link Uri}.
     *
     * @param uri The uri the cookies are for
     * @return cookie string
     * @throws IOException
     */
    String getAuthCookie(Uri uri) throws IOException;

    /**
     * Syncs the account cookies to the given WebView {@link CookieManager}.
     *
     * @param cookieManager The WebView's CookieManager instance to sync cookies
     */
    void syncCookies(CookieManager cookieManager);

    /**
     * Sets the {@link IAccountCookieExpiredListener} of this account.
     */
    void setCookieExpiredListener(IAccountCookieExpiredListener acceleratedSignInListener);

    @Deprecated
    String getCookieString();
    @Deprecated
    String getSecureCookie();
    @Deprecated
    String getTokenHash();
    @Deprecated
    String getUserHash();

}
