/*
 * Caches IAccount objects keyed by whichever identifier they were stored under, and finds,
 * replaces or removes an account by its key, display name or yid. Each method first tries the
 * exact key and then scans the values, so one account can be reached through any of its
 * identifiers. The ConcurrentHashMap lets those scans run while other threads change the map.
 */
package com.yahoo.mobile.client.share.account;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class AccountCacheMap {

    Map<String, IAccount> accounts = new ConcurrentHashMap<String, IAccount>();

    final IAccount findAccount(String usernameOrId) {
        IAccount account = null;
        if (usernameOrId == null) {
            return null;
        }
        // Tries the exact key first. The linear scan over all values runs only on a miss, and it
        // returns the first account whose display name or yid equals the argument.
        account = this.accounts.get(usernameOrId);
        if (account == null) {
            for (IAccount acc : accounts.values()) {
                if (acc != null
                        && (usernameOrId.equals(acc.getDisplayName()) || usernameOrId.equals(acc.getYid()))) {
                    return acc;
                }
            }
        }
        return account;
    }

    /**
     * Replaces an entry in place rather than adding a second one. For example, if an entry is
     * keyed "alice" and its account has yid "y1", putAccount("y1", acc) stores acc under "alice".
     */
    final void putAccount(String usernameOrId, IAccount account) {
        if (usernameOrId == null) {
            return;
        }
        IAccount oldAccount = accounts.get(usernameOrId);
        if (oldAccount != null) {
            accounts.put(usernameOrId, account);
            return;
        }
        // The account may be stored under another of its identifiers; update that entry.
        for (Map.Entry<String, IAccount> theEntry : accounts.entrySet()) {
            IAccount someAccount = theEntry.getValue();
            if (someAccount != null) {
                if (usernameOrId.equals(someAccount.getDisplayName())) {
                    accounts.put(theEntry.getKey(), account);
                    return;
                } else if (usernameOrId.equals(someAccount.getYid())) {
                    accounts.put(theEntry.getKey(), account);
                    return;
                }
            }
        }
        accounts.put(usernameOrId, account);
    }

    final void removeAccount(String usernameOrId) {
        if (usernameOrId == null) {
            return;
        }
        IAccount oldAccount = accounts.get(usernameOrId);
        if (oldAccount != null) {
            accounts.remove(usernameOrId);
        }

        // Removing entries while iterating is allowed here, because ConcurrentHashMap iterators
        // never throw ConcurrentModificationException.
        for (Map.Entry<String, IAccount> theEntry : accounts.entrySet()) {
            IAccount aUser = theEntry.getValue();
            if (aUser == null) {
                accounts.remove(theEntry.getKey());
            } else if (usernameOrId.equals(aUser.getDisplayName())) {
                // Also drop entries stored under another identifier of the same account.
                accounts.remove(theEntry.getKey());
            } else if (usernameOrId.equals(aUser.getYid())) {
                accounts.remove(theEntry.getKey());
            }
        }
    }

}
