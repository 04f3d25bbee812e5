package com.yahoo.mobile.client.share.activity;

import com.yahoo.mobile.client.share.account.IAccount;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The pages of the manage-accounts pagers: an optional add-account header page at position 0,
 * then one page per account.
 */
public class ManageAccountsItems {
    private final List<IAccount> accounts = new ArrayList<IAccount>();
    private boolean headerHidden;

    public ManageAccountsItems(Collection<IAccount> accounts, boolean headerHidden) {
        this.accounts.addAll(accounts);
        this.headerHidden = headerHidden;
    }

    public final boolean isHeaderHidden() {
        return headerHidden;
    }

    /** Position of the header page; the account pages start right after it. */
    public final int getHeaderOffset() {
        return 0;
    }

    public final boolean isHeaderPosition(int position) {
        return !headerHidden && position == getHeaderOffset();
    }

    public final IAccount getAccountAt(int position) {
        return accounts.get(headerHidden ? position : position - 1);
    }

    /** Number of pages, the header page included while it is shown. */
    public final int getCount() {
        return accounts.size() + (headerHidden ? 0 : 1);
    }
}
