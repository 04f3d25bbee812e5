package com.yahoo.mobile.client.share.account.model;

import java.util.ArrayList;
import java.util.List;

/** Holds linked accounts grouped by type: index 0 for mailbox, index 1 for social. */
public class LinkedAccountsHolder {
    private List<List<LinkedAccount>> accountLists;

    public LinkedAccountsHolder() {
        // Both lists are created up front, so getAccounts never returns null for a valid type.
        accountLists = new ArrayList<List<LinkedAccount>>(2);  // Account types: mailbox, social.
        accountLists.add(0, new ArrayList<LinkedAccount>());
        accountLists.add(1, new ArrayList<LinkedAccount>());
    }

    /**
     * Returns the live list, so callers add to and read from the holder through it. Any type other
     * than 0 or 1 throws.
     */
    public final List<LinkedAccount> getAccounts(final int type) {
        if (!(type == 0 || type == 1)) {
            throw new IllegalArgumentException("Invalid type");
        }

        return accountLists.get(type);
    }

    /** The linked account at index within the list of the given type. */
    public final LinkedAccount getLinkedAccount(final int index, final int type) {
        return getAccounts(type).get(index);
    }

    public final int getLinkedAccountCount(final int type) {
        return getAccounts(type).size();
    }

    /**
     * Replaces the held accounts with the given ones, each put in the list of its type. A null list
     * leaves both lists empty.
     */
    public final void setLinkedAccounts(final List<LinkedAccount> accounts) {
        accountLists.get(0).clear();
        accountLists.get(1).clear();
        if (accounts != null) {
            for (LinkedAccount account : accounts) {
                getAccounts(account.type).add(account);
            }
        }
    }
}
