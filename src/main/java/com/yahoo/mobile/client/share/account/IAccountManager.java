package com.yahoo.mobile.client.share.account;

import android.app.Activity;

import java.util.Set;

/**
 * An account manager handles sign in and the stored accounts.
 */
public interface IAccountManager {

    /**
     * Retrieves an account for the given id, aka {@link IAccount#getYid}
     * @throws IllegalArgumentException if the id is not registered
     */
    IAccount getAccount(String yid) throws IllegalArgumentException;

    /**
     * Open sign in page for users to sign in
     * @param activity current activity
     */
    void signIn(Activity activity);

    /**
     * Open sign in page for users to sign in
     * @param activity current activity
     * @param listener to be called after sign in
     */
    void signInWithListener(Activity activity, IAccountLoginListener listener);

    /**
     * If there are accounts stored into system
     * @return true if there are signed in accounts, or return false
     */
    boolean hasAccounts();

    /**
     * Public API to set the current account id
     * @param currentYid the current account id to be set
     */
    void setCurrentYid(String currentYid);

    /**
     * @return current logged in account id
     */
    @Deprecated
    String getCurrentAccountId();

    /**
     * Returns the available accounts
     * @return the accounts of the current user
     */
    Set<IAccount> getAllAccounts();

    /**
     * Returns the stored account ids
     * @return set of account ids
     */
    Set<String> getYids();

    /**
     * Returns the currently active user
     * @return current active account id
     */
    String getCurrentYid();

}
