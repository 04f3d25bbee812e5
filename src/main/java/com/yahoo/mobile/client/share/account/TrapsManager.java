package com.yahoo.mobile.client.share.account;

import android.content.Context;

import com.yahoo.mobile.client.share.accountmanager.AccountNetworkAPI;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps track of traps requests for accounts.
 */
public class TrapsManager {

	/**
	 * Used by the listener to send local broadcasts.
	 */
	final Context context;
	private final AccountNetworkAPI networkApi;

	/**
	 * Accounts for which a traps query is in progress.
	 */
	protected Set<String> pendingTrapAccounts;

	/**
	 * Starts with no pending traps requests.
	 */
	public TrapsManager(Context context, AccountNetworkAPI networkApi) {
        this.context = context;
        this.networkApi = networkApi;
        this.pendingTrapAccounts = new HashSet<String>();
    }
}
