package com.yahoo.mobile.client.share.activity;

/**
 * Host callbacks for the add and create buttons on the add-account details page.
 */
public interface ManageAccountsAddAccountDetailsFragment$AddAccountActionable {

    /**
     * This function is called when an action from this fragment should cause the host
     * to add an account.
     */
    public void addAccount();

    /**
     * This function is called when an action from this fragment should cause the host
     * to create an account.
     */
    public void createAccount();

}
