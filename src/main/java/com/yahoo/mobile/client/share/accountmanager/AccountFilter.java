package com.yahoo.mobile.client.share.accountmanager;

import android.os.Bundle;

import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class is responsible for removing user-defined exclusions from a list
 * of IAccount objects.
 */
public class AccountFilter {
    
    /**
     * The filter will exclude all accounts where the display name or yid stored 
     * on the IAccount object matches an entry in this collection.
     */
    public final Set<String> excludedNames = new HashSet<String>();
    
    /**
     * Creates an account filter to exclude by name
     * @param excludedNamesParam names to exclude; may be null
     */
    public AccountFilter(Collection<String> excludedNamesParam) {
        if (excludedNamesParam != null) {
            excludedNames.addAll(excludedNamesParam);
        }
    }
    
    /**
     * Extracts AccountFilter details as a String Array list
     * and pass it to the constructor to create AccountFilter object
     * @param bundle bundle holding the excluded names; may be null
     * @return the filter
     */
    public static final AccountFilter fromBundle(final Bundle bundle) {
        ArrayList<String> excludedNameList = bundle != null ? bundle.getStringArrayList("ssoAccountFilter") : null;
        return new AccountFilter(excludedNameList);
    }
    
    /**
     * Removes any accounts declared for exclusion
     * @param accounts list from which to remove user-defined exclusions
     */
    public final void removeExcluded(Collection<IAccount> accounts) {
        if (excludedNames.isEmpty() || Util.isEmpty(accounts)) {
            return;
        }
        
        // Iterate over every account and remove those fitting exclusion criteria
        for (Iterator<IAccount> accountIter = accounts.iterator(); accountIter.hasNext(); ) {
            IAccount account = accountIter.next();
            for (String excludedAccount : excludedNames) {
                // Exclusion criteria is satisfied when exact match found for either display name or Yahoo ID
                if (excludedAccount.equals(account.getDisplayName()) || excludedAccount.equals(account.getYid())) {
                    accountIter.remove();
                    break;
                }
            }
        }
    }
}
