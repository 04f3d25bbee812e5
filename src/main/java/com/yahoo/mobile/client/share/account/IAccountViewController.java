package com.yahoo.mobile.client.share.account;

import android.app.Activity;

import java.util.List;

/**
 * This controller class allows the application to control the view presented
 * for an account.
 * <p>
 * Most methods will start an activity with an intent to initiate an operation.
 */
public interface IAccountViewController {

    /**
     * Signs in as a user
     * @param activity current activity
     */
    void startSignIn(Activity activity);

    /**
     * Given an account key, signs the user into the account
     *
     * @param currentActivity the currently active activity
     * @param key account key
     * */
    void signIn(final Activity currentActivity, final IAccount key,
                final AccountViewController.AccountLoginListener listener);

    /**
     * Signs out the given account
     *
     * @param currentActivity current activity
     * @param key account key
     */
    void signOutAccount(Activity currentActivity, IAccount key);

    /**
     * Opens the account management view
     * @param currentActivity current activity
     */
    void openManageAccounts(Activity currentActivity);

    /**
     * Opens the account info page for the given yid
     *
     * @param currentActivity the current activity
     * @param yid user account id
     */
    void openAccountInfo(Activity currentActivity, String yid);

    /**
     * @return get currently active yid
     */
    String getCurrentYid();

    /**
     * Returns a sorted accounts list that:
     * <ul>
     * <li> The current account, if available, is at the top of the list
     * <li> The other accounts follow in alphabetical order
     * </ul>
     *
     * @return sorted accounts
     */
    List<IAccount> getAccounts();

}
