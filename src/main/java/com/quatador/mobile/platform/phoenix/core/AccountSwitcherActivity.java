/*
 * Shows every signed-in account in a switcher list and turns row taps into navigation: closing,
 * opening account info or key screens, managing accounts or signing in. The account list is one
 * ArrayList shared with the adapter. It is refilled on each resume and whenever an SSO-finished
 * broadcast arrives, while a receiver is registered from onResume to onPause. Each reload also
 * checks the stored current account, clears it when that account is gone, and closes the switcher
 * when no accounts remain. A successful sign-in started from here closes the switcher too.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter's listener, so row taps and progress-dialog requests from the adapter
 * arrive here.
 */
public class AccountSwitcherActivity extends BasePhoenixActivity implements AccountSwitcherAdaptorListener {

  /**
   * Exists only between onResume and onPause. A new receiver is created on every resume.
   */
  BroadcastReceiver receiver;

  Toolbar toolbar;
  private IAuthManager authManager;
  private RecyclerView recyclerView;
  /**
   * The adapter receives this same list in onCreate, and reloadAccounts refills it in place.
   */
  private ArrayList<IAccount> accounts;
  AccountSwitcherAdapter adapter;
  private Dialog progressDialog;

  /**
   * Builds an explicit intent aimed at this activity, using the given context.
   */
  public static class IntentBuilder {
    private Intent intent = new Intent();

    public Intent build(Context packageContext) {
      intent.setClass(packageContext, AccountSwitcherActivity.class);
      return intent;
    }
  }

  /**
   * The current account is cleared when no accounts remain, or when its stored username no longer
   * resolves to a listed account. For example, if the current account is removed while two others
   * remain, it is cleared and the switcher stays open.
   */
  private void refreshAccountSelection() {
    AuthManager authManager = (AuthManager) AuthManager.getInstance(getApplicationContext());
    String username = getCurrentUserName();
    if (accounts.size() == 0 || (username != null && !accounts.contains(authManager.getAccount(username)))) {
      CurrentAccount.set(getApplicationContext(), null);
      if (accounts.size() == 0) { // no accounts left, close the switcher
        finish();
      }
    }
  }

  /**
   * Unlike the picker, the switcher shows an up button, and pressing it just closes the switcher.
   */
  private void setupToolbar() {
    toolbar = (Toolbar) findViewById(com.quatador.mobile.switcher.R.id.phoenix_toolbar);
    setSupportActionBar(toolbar);

    getSupportActionBar().setDisplayShowTitleEnabled(false);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
  }

  /**
   * Does nothing once the activity is finishing, and dismisses the dialog only if it is currently
   * showing.
   */
  @Override
  public void dismissProgressDialog() {
    if (isFinishing()) {
      return;
    }

    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  /**
   * The adapter is built in switcher mode over the given list.
   */
  AccountSwitcherAdapter createAdapter(List<IAccount> accounts) {
    return new AccountSwitcherAdapter(accounts, AccountSwitcherAdapter.AdapterType.ACCOUNT_SWITCHER);
  }

  String getCurrentUserName() {
    return CurrentAccount.get(getApplicationContext());
  }

  /**
   * The current-account check runs before the adapter update, so it may finish the activity before
   * the list is redrawn.
   */
  @VisibleForTesting
  void reloadAccounts() {
    accounts.clear();
    accounts.addAll(authManager.getAllAccounts());
    refreshAccountSelection();
    adapter.updateAccounts(accounts);
  }

  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    // 9000 is the request code of onTapSignIn, so a completed sign-in closes the switcher. Every
    // other result, including manage accounts (4321), only goes to the superclass.
    if (requestCode == 9000 && resultCode == RESULT_OK) {
      super.onActivityResult(requestCode, resultCode, data);
      finish();
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Back presses are logged as a cancellation before the default handling.
   */
  @Override
  public void onBackPressed() {
    AnalyticsLogger.getInstance().logEvent("phnx_account_switcher_cancelled", null);

    super.onBackPressed();
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(com.quatador.mobile.switcher.R.layout.phoenix_switcher_activity);
    setupToolbar();

    recyclerView = (RecyclerView) findViewById(com.quatador.mobile.switcher.R.id.phoenix_account_switcher_recycler);
    authManager = AuthManager.getInstance(this);

    // The list starts as a copy of the auth manager's accounts and is later refreshed by onResume.
    accounts = new ArrayList<>(authManager.getAllAccounts());

    adapter = createAdapter(accounts);
    recyclerView.setAdapter(adapter);

    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    // The listener is set after the adapter is attached, so row taps reach this activity.
    adapter.setListener(this);

    AnalyticsLogger.getInstance().logEvent("phnx_account_switcher_shown", null);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // This unregisters the receiver registered in onResume. The two calls must stay paired, or
    // unregisterReceiver throws.
    unregisterReceiver(receiver);
    receiver = null;
  }

  @Override
  protected void onResume() {
    super.onResume();
    reloadAccounts();

    // Only the SSO-finished action triggers a reload, and only while the activity is not
    // finishing.
    receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if(action.equals("com.quatador.mobile.phoenix.accounts.sso.finished")) {
          if(!isFinishing()) {
            reloadAccounts();
          }
        }
      }
    };

    // On API 33 and above, the receiver is registered as not exported, so only broadcasts from
    // this app reach it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(receiver, new IntentFilter("com.quatador.mobile.phoenix.accounts.sso.finished"), RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(receiver, new IntentFilter("com.quatador.mobile.phoenix.accounts.sso.finished"));
    }
  }

  /**
   * This only closes the switcher; nothing here uses the tapped account.
   */
  @Override
  public void onTapAccount(IAccount account) {
    finish();
  }

  /**
   * Opens account info for the tapped account, identified by its username.
   */
  @Override
  public void onTapAccountInfo(IAccount account) {
    startActivity(new com.quatador.mobile.platform.phoenix.core.IntentBuilder.AccountInfoActivityIntent(account.getUserName()).build(AccountSwitcherActivity.this));
  }

  @Override
  public void onTapAccountKey(IAccount account) {
    startActivity(new com.quatador.mobile.platform.phoenix.core.IntentBuilder.AccountKeyActivityIntent(account.getUserName()).build(AccountSwitcherActivity.this));
  }

  /**
   * Handling of accounts that can no longer be used is delegated to AccountMessenger.
   */
  @Override
  public void onTapInvalidAccount(String username) {
    AccountMessenger.handleInvalidAccount(this, username);
  }

  @Override
  public void onTapManageAccount() {
    AnalyticsLogger.getInstance().logEvent("phnx_account_switcher_manage_accounts_selected", null);
    // The manage-accounts screen is asked to dismiss itself after an account is added. Its result
    // does not close the switcher.
    startActivityForResult(new com.quatador.mobile.platform.phoenix.core.IntentBuilder.ManageAccountsActivityIntent()
        .enableDismissOnAddAccount().build(this), 4321);
  }

  @Override
  public void onTapSignIn() {
    startActivityForResult(new Auth.SignIn().build(this), 9000);
  }

  /**
   * Does nothing once the activity is finishing. The first call builds a dialog that can't be
   * dismissed by an outside touch, and later calls show that same instance again.
   */
  @Override
  public void showProgressDialog() {
    if (isFinishing()) {
      return;
    }

    if (progressDialog == null) {
      progressDialog = CustomDialogHelper.generateProgressDialog(this);
      progressDialog.setCanceledOnTouchOutside(false);
      progressDialog.show();
    } else {
      progressDialog.show();
    }
  }
}
