/*
 * Handles the outcome of a traps fetch for one account: it clears the account's pending mark,
 * stores or clears the traps, and schedules the next check.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Intent;

import com.yahoo.mobile.client.share.account.model.AccountTraps;

import java.util.Date;

class TrapsResultListener implements TrapsRequestTask.Listener {
	AccountManager$Account account;
	String accountName;
	TrapsManager manager;

	@Override
	public final void onSuccess(AccountTraps traps) {
		manager.pendingTrapAccounts.remove(accountName);

		AccountManager$Account myAccount = account;
		// An empty list clears the stored traps; otherwise the raw response JSON is kept under the
		// v2_tr user-data key, and AccountTraps.parse can rebuild the object from that text.
		if (traps.traps == null || traps.traps.isEmpty()) {
			myAccount.clearTraps();
		} else {
			myAccount.setUserData(myAccount.androidAccount, "v2_tr", traps.toString());
		}

		myAccount.setTrapsCheckTime(traps.nextCheckTime.getTime());

		if (traps != null && !traps.traps.isEmpty()) {
			// Broadcast that traps were found for this account.
			AccountBroadcasts.TrapsBroadcastBuilder builder = new AccountBroadcasts.TrapsBroadcastBuilder(accountName);
			Intent i = new Intent("com.yahoo.android.account.trap");
			i.putExtra("accountName", builder.accountName);
			AccountBroadcasts.sendLocalBroadcast(manager.context, i);
		}
	}

	@Override
	public final void onFailure() {
		// A failed fetch also clears the pending mark, and it moves the next check one hour past
		// now.
		manager.pendingTrapAccounts.remove(accountName);

		//Wait one hour before the next try.
		account.setTrapsCheckTime(
			new Date(System.currentTimeMillis() + AccountTraps.retryDelayMillis)
			.getTime());
	}
}
