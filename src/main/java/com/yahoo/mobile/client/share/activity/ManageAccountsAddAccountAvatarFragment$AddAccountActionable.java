package com.yahoo.mobile.client.share.activity;

/**
 * Callback that the add-account orb page needs from its host activity.
 */
public interface ManageAccountsAddAccountAvatarFragment$AddAccountActionable {

    /**
     * This function is called when an action from this fragment should cause the host
     * to add an account.
     */
    public void addAccount();

}
