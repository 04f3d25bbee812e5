package com.yahoo.mobile.client.share.account;

/**
 * Listener class to handle any cookie related exceptions
 */
public interface IAccountCookieExpiredListener {

    /**
     * This method is called when cookies are expired
     * @param yid account id which the cookie belongs to
     */
    void onCookieExpired(String yid);

    /**
     * Called when the cookies of the account could not be fetched.
     * @param messageCode code denoting the failure
     */
    void onCookieFailure(int messageCode);
}
