/*
 * Keeps its own account list and, on every change, builds a new ManageAccountsItems and a new
 * ManageAccountsDetailsAdapter from it, so the pages follow the list. Whether the add-account page
 * shows is read from ManageAccountsActivity when that is the host; any other host shows it. Page
 * positions are account indexes moved up by one while that page shows. Swiping can be switched
 * off, which stops both touch interception and touch handling.
 */
package com.yahoo.mobile.client.share.activity.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.yahoo.mobile.client.share.account.AccountManager$Account;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.activity.ManageAccountsActivity;
import com.yahoo.mobile.client.share.activity.ManageAccountsDetailsAdapter;
import com.yahoo.mobile.client.share.activity.ManageAccountsItems;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Pager of the manage-accounts screen: the add-account page (unless the host hides it), then one
 * details page per account. Accounts are matched by account name.
 */
public class ManageAccountsViewPager extends ViewPager {
    /**
     * Order here is page order; accounts are looked up by getAccountName.
     */
    private final List<IAccount> accounts = new ArrayList<IAccount>();
    /**
     * Null until setAccounts is first called; the methods below treat null as no account pages.
     */
    private ManageAccountsItems items;
    private boolean pageScrollEnabled = true;

    public ManageAccountsViewPager(Context context) {
        super(context);
    }

    public ManageAccountsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAccounts(Collection<IAccount> accountSet) {
        accounts.clear();
        accounts.addAll(accountSet);
        refresh();
    }

    public void setCurrentItem(String accountName) {
        int index = indexOf(accountName);
        if (index >= 0) {
            // With the add-account page shown, account index 2 becomes page 3; with it hidden,
            // page 2.
            setCurrentItem(index + firstAccountPosition(), false);
        }
    }

    public void setCurrentItemToFirstAccount() {
        // With no accounts nothing happens and the current page is left as it is.
        if (!accounts.isEmpty()) {
            setCurrentItem(firstAccountPosition(), false);
        }
    }

    /** The account of the page shown, or null on the add-account page or with no accounts. */
    public IAccount getCurrentAccount() {
        if (items == null) {
            return null;
        }
        int position = getCurrentItem();
        // A position past the last page, or the add-account page, has no account.
        if (position >= items.getCount() || items.isHeaderPosition(position)) {
            return null;
        }
        return items.getAccountAt(position);
    }

    public void removeAccount(String accountName) {
        int index = indexOf(accountName);
        if (index >= 0) {
            // Only the first account with that name is removed; refresh then sets a new adapter
            // built from the shorter list.
            accounts.remove(index);
            refresh();
        }
    }

    /** Removes the only account left; the pager then shows the add-account page alone. */
    public void removeLastAccount(String accountName) {
        removeAccount(accountName);
    }

    public void setPageScrollEnabled(boolean enabled) {
        pageScrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With scrolling off, neither method takes the events, so swipes do not move between
        // pages.
        return pageScrollEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pageScrollEnabled && super.onTouchEvent(event);
    }

    private void refresh() {
        // The add-account page is shown unless the host is ManageAccountsActivity and reports the
        // card hidden.
        boolean headerHidden = getContext() instanceof ManageAccountsActivity
                && ((ManageAccountsActivity) getContext()).isAddAccountsCardHidden();
        items = new ManageAccountsItems(accounts, headerHidden);
        // The host must be a FragmentActivity, since its support fragment manager backs the
        // adapter.
        setAdapter(new ManageAccountsDetailsAdapter(
                ((FragmentActivity) getContext()).getSupportFragmentManager(), items));
    }

    private int firstAccountPosition() {
        // Matches the header offset of ManageAccountsItems: 1 while the add-account page shows, 0
        // when it is hidden or before any items exist.
        return items == null || items.isHeaderHidden() ? 0 : 1;
    }

    private int indexOf(String accountName) {
        for (int i = 0; i < accounts.size(); i++) {
            String name = ((AccountManager$Account) accounts.get(i)).getAccountName();
            // Accounts with a null name never match, and names are compared case-sensitively.
            if (name != null && name.equals(accountName)) {
                return i;
            }
        }
        return -1;
    }
}
