package com.yahoo.mobile.client.share.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Base of the manage-accounts pager adapters: one page per entry of the shared items, with the
 * header page fragment kept for reuse by the subclasses.
 */
public abstract class ManageAccountsPagerAdapter extends FragmentStatePagerAdapter {
    protected final ManageAccountsItems items;
    protected Fragment headerFragment;

    public ManageAccountsPagerAdapter(FragmentManager fragmentManager, ManageAccountsItems items) {
        super(fragmentManager);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.getCount();
    }
}
