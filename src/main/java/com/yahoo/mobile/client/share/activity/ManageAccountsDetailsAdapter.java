/*
 * Feeds a fragment pager with one details page per account, preceded by an add-account header page
 * when the shared items report one. getItem reuses one cached header fragment and builds a new
 * details fragment for every other position. getItemPosition tells the pager where the header now
 * sits, or that it must be dropped.
 */
package com.yahoo.mobile.client.share.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.yahoo.mobile.client.share.account.AccountManager$Account;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;

public class ManageAccountsDetailsAdapter extends ManageAccountsPagerAdapter {

    public ManageAccountsDetailsAdapter(FragmentManager fragmentManager, ManageAccountsItems manageAccountsItems) {
        super(fragmentManager, manageAccountsItems);
    }

    @Override // com.yahoo.mobile.client.share.activity.ManageAccountsPagerAdapter
    public final int getItemPosition(Object item) {
        // While the header is shown, its fragment is reported at the items' header offset so the
        // pager keeps it in place.
        if (item instanceof ManageAccountsAddAccountDetailsFragment) {
            // -2 tells the pager the page is gone and must be recreated
            return this.items.isHeaderHidden() ? -2 : this.items.getHeaderOffset();
        }
        return super.getItemPosition(item);
    }

    @Override // com.yahoo.mobile.client.share.activity.ManageAccountsPagerAdapter
    public final Fragment getItem(int position) {
        if (this.items.isHeaderPosition(position)) {
            // Created lazily and then reused, so every request for the header position returns the
            // same instance.
            if (this.headerFragment == null) {
                this.headerFragment = new ManageAccountsAddAccountDetailsFragment();
            }
            return this.headerFragment;
        }
        IAccount account = this.items.getAccountAt(position);
        Bundle args = new Bundle();
        // These casts need the account to be an AccountManager$Account; its fields travel as
        // string arguments under account_name, first, nickname and email.
        args.putString("account_name", ((AccountManager$Account) account).getAccountName());
        args.putString("first", account.getFirstName());
        args.putString("nickname", ((AccountManager$Account) account).getNickname());
        args.putString("email", ((AccountManager$Account) account).getPrimaryEmail());
        ManageAccountsDetailsFragment frag = new ManageAccountsDetailsFragment();
        frag.setArguments(args);
        return frag;
    }
}
