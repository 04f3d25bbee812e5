package com.yahoo.mobile.client.share.account;

/**
 * Told the outcome of fetching an account's scrumb.
 */
public interface IAccountFetchScrumbListener {

    void onSuccess(String scrumb);

    void onError(int errorCode, String detailedCause);
}
