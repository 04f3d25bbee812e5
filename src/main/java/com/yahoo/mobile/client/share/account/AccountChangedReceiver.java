package com.yahoo.mobile.client.share.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for the internal SDK broadcast that an account was modified; drops the cached data of that
 * account.
 */
public class AccountChangedReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(final Context context, final Intent intent) {
    final String action = intent.getAction();
    // Other actions are ignored.
    if ("com.yahoo.android.account.modified".equals(action)) {
      final AccountManager accountManager = (AccountManager) AccountManager.getInstance(
          context.getApplicationContext());
      // The yid extra is matched against keys, display names and yids by findAccount.
      final String accountIdentifier = intent.getStringExtra("yid");
      final AccountManager$Account account =
          (AccountManager$Account) accountManager.accountCache.findAccount(accountIdentifier);
      if (account != null) {
        // Extras are cleared before the cache entry goes, so any other holder of this object sees
        // emptied data.
        account.profileCache.clear();
        accountManager.accountCache.removeAccount(account.getUsername());
      }
    }
  }
}
