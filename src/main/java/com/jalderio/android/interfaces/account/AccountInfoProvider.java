package com.jalderio.android.interfaces.account;

/**
 * Account data that the web API calls are signed with.
 */
public interface AccountInfoProvider {
    String getToken();

    int getUid();

    String getHashCode();
}
