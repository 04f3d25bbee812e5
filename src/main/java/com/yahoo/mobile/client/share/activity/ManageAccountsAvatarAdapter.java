/*
 * Pager adapter that gives each account an avatar page, plus an optional header page for adding an
 * account. ManageAccountsItems maps pager positions to the header or to accounts.
 */
package com.yahoo.mobile.client.share.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.yahoo.mobile.client.share.account.AccountManager$Account;
import com.yahoo.mobile.client.share.account.IAccount;

public class ManageAccountsAvatarAdapter extends ManageAccountsPagerAdapter {

    public ManageAccountsAvatarAdapter(final FragmentManager fragmentManager, final ManageAccountsItems items) {
        super(fragmentManager, items);
    }

    @Override
    public final int getItemPosition(final Object object) {
        if (object instanceof ManageAccountsAddAccountAvatarFragment) {
            // The header page reports the header offset as its position. When the header is hidden
            // it reports POSITION_NONE, so the ViewPager drops that page on the next data change.
            return this.items.isHeaderHidden() ? POSITION_NONE : this.items.getHeaderOffset();
        }

        return super.getItemPosition(object);
    }

    @Override
    public final Fragment getItem(final int position) {

        Fragment f;

        if (items.isHeaderPosition(position)) {
            // The header fragment is created once and reused for every request at a header
            // position.
            if (this.headerFragment == null) {
                this.headerFragment = new ManageAccountsAddAccountAvatarFragment();
            }
            f = this.headerFragment;
        } else {
            // Each account position gets a new fragment, with the account's image uri and name
            // passed as arguments under "avatar" and "account_name".
            IAccount acc = items.getAccountAt(position);
            Bundle args = new Bundle();
            args.putString("avatar", ((AccountManager$Account) acc).getImageUri());
            args.putString("account_name", ((AccountManager$Account) acc).getAccountName());

            f = new ManageAccountsAvatarFragment();
            f.setArguments(args);
        }

        return f;
    }

}
