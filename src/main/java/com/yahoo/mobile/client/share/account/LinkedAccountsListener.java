package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.share.account.model.LinkedAccount;

import java.util.List;

/**
 * LinkedAccountsListener
 * used to return list of linked accounts
 *
 */
public interface LinkedAccountsListener {
    /**
     * Callback for a linked-account fetch; onError receives a numeric code.
     */
    public void onSuccess(List<LinkedAccount> linkedAccounts);
    public void onError(int errorCode);
}
