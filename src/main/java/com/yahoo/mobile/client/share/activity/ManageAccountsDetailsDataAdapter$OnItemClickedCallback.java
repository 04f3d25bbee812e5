/*
 * Receives the row actions of the details list: account key taps, the remove link, the sign-in
 * button and unlinking a linked account.
 */
package com.yahoo.mobile.client.share.activity;

import com.yahoo.mobile.client.share.account.model.LinkedAccount;

public interface ManageAccountsDetailsDataAdapter$OnItemClickedCallback {
    void accountKeyClicked();

    void signOutClicked();

    void unlinkAccountClicked(LinkedAccount linkedAccount);

    void useThisAccountClicked();
}
