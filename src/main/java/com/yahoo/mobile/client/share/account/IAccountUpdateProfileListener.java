package com.yahoo.mobile.client.share.account;

/**
 * Callback interface for account profile updates.
 */
public interface IAccountUpdateProfileListener {

    void onProfileUpdated();

    void onProfileUpdateFailed(int errorCode, String errorMessage);
}
