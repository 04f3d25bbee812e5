/*
 * Lets the user choose one of the signed-in accounts, or add one, and returns the chosen account
 * to the caller as the activity result. A tap comes in through the adapter callback and may first
 * go through device-credential or biometric confirmation. selectAccount then shows a progress
 * dialog and runs the enable step on an AsyncTask thread. Listener results are posted back to the
 * UI thread, which either finishes with the account intent or shows an error and reloads the list.
 * selectedUserName carries the tapped account across the confirmation screen and across activity
 * recreation, and sign-in results come back through onActivityResult under request code 9001.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

/**
 * The activity serves as the adapter's Callback, so taps, add-account presses and the empty-list
 * case all arrive here.
 */
public class AccountPickerActivity extends BasePhoenixActivity
    implements AccountPickerAdapter.Callback {

  /**
   * Set once in onCreate from the auth manager's full account list.
   */
  int accountCount;
  IAuthManager authManager;
  AccountPickerAdapter adapter;
  /**
   * Remembers the tapped account's username while confirmation runs, because the confirmation
   * result gives back no account. It is saved and restored with the instance state.
   */
  String selectedUserName;
  Toolbar toolbar;
  /**
   * Created lazily by showProgressDialog and then reused for each later selection.
   */
  Dialog progressDialog;

  /**
   * Static forwarders like this one let the anonymous listener and the static AccountEnableTask
   * reach private instance methods through an explicit activity reference.
   */
  static void fetchUserInfoFor(AccountPickerActivity activity, Account account) {
    activity.fetchUserInfo(account);
  }

  static void runEnableAccount(AccountPickerActivity activity, final Context applicationContext, IAccount account, AccountEnableListener accountEnableListener) {
    activity.enableAccount(applicationContext,account,accountEnableListener);
  }

  static void finishWithResult(AccountPickerActivity activity, int resultCode, Intent data) {
    activity.setResultAndFinish(resultCode, data);
  }

  /**
   * Errors are only logged. A successful fetch reloads the list on the UI thread, because the
   * callback thread is not guaranteed to be the main thread.
   */
  private void fetchUserInfo(Account authAccount) {
    AnalyticsLogger.getInstance().logEvent("phnx_account_picker_fetch_user_info_start", null);
    authAccount.fetchUserInfo(this, new AccountActionCallback() {
      @Override
      public void onError(int errorCode, String description) {
        AnalyticsLogger.getInstance().logEvent("phnx_account_picker_fetch_user_info_error", null);
      }

      @Override
      public void onSuccess() {
        AnalyticsLogger.getInstance().logEvent("phnx_account_picker_fetch_user_info_success", null);
        AccountPickerActivity.this.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            AccountPickerActivity.this.refreshAccountList();
          }
        });
      }
    });
  }

  /**
   * Below Android Q, device-credential confirmation is used, and its result returns through
   * onActivityResult with request code 10000. From Q on, a BiometricPrompt calls back into
   * createBiometricCallback instead.
   */
  private void startBiometricAuth(final SecurityManager accountLockManager) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      accountLockManager.startDeviceCredentialConfirm(AccountPickerActivity.this, 10000);
    } else {
      accountLockManager.authenticateWithBiometrics(AccountPickerActivity.this, createBiometricCallback(AccountPickerActivity.this));
    }
  }

  /**
   * Used by the "continue" button of the unable-to-use dialog. It restarts sign-in with the
   * account's username as the login hint.
   */
  private void continueSignIn(Dialog dialog, String username, View view) {
    dialog.dismiss();
    onSignInWithLoginHint(username);
  }

  private static void dismissDialog(Dialog dialog, View view) {
    dialog.dismiss();
  }

  /**
   * Every exit path that returns a result goes through here, so the end event is logged exactly
   * once before finishing.
   */
  private void setResultAndFinish(int resultCode, Intent data) {
    AnalyticsLogger.getInstance().logEvent("phnx_account_picker_end", null);
    setResult(resultCode, data);
    finish();
  }

  /**
   * Runs on the AsyncTask background thread, and the casts require an Account. An inactive
   * account gets GENERAL_ERROR with no enable attempt. An active, ready account succeeds at once.
   * Otherwise enable's outcome is relayed to the listener.
   */
  private void enableAccount(final Context applicationContext, IAccount account, AccountEnableListener accountEnableListener) {
    // special case when account is missing refresh token
    String refreshTokenString = ((Account) account).getRefreshToken();
    // With no refresh token, the account is synced before its active and enabled flags are read
    // below. The checks after this one run whether or not the sync succeeds.
    if (TextUtils.isEmpty(refreshTokenString)) {
      new SSOManager().syncAccount(applicationContext, account, false);
    }

    // Inactive accounts skip the enable attempt and report GENERAL_ERROR. Active accounts that are
    // already enabled succeed right away on this background thread.
    if (((Account) account).isActive()) {
      if (((Account) account).isEnabled()) {
        accountEnableListener.onSuccess();
      } else {
        ((Account) account).enableAccount(applicationContext, new AccountEnableListener() {
          @Override
          public void onError(AccountEnableError accountEnableError) {
            accountEnableListener.onError(accountEnableError);
          }

          @Override
          public void onSuccess() {
            accountEnableListener.onSuccess();
          }
        });
      }
    } else {
      // GENERAL_ERROR makes selectAccount show the unable-to-use dialog rather than the network
      // message.
      accountEnableListener.onError(AccountEnableListener.AccountEnableError.GENERAL_ERROR);
    }
  }

  /**
   * The adapter constructor already loads accounts. If there are none, it calls onNoAccountsFound,
   * which finishes the activity during onCreate.
   */
  private void setupRecyclerView(RecyclerView recyclerView) {
    adapter = new AccountPickerAdapter(this, authManager);
    recyclerView.setAdapter(adapter);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
  }

  /**
   * The toolbar shows no built-in title and no up button. The title comes from the layout's own
   * TextView instead.
   */
  private void setupToolbar() {
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    getSupportActionBar().setHomeButtonEnabled(false);

    TextView title = findViewById(R.id.title);
    title.setText(getResources().getString(R.string.phoenix_account_picker));
  }

  /**
   * Each selection needs a new task, because an AsyncTask instance can be executed only once.
   * Tests can override this to supply their own task.
   */
  @VisibleForTesting
  AccountEnableTask createEnableTask() {
    return new AccountEnableTask();
  }

  @RequiresApi(api = Build.VERSION_CODES.P)
  BiometricPrompt.AuthenticationCallback createBiometricCallback(final Activity activity) {
    // Only success is handled here. Failure or cancellation leaves the picker open with no
    // selection.
    return new BiometricPrompt.AuthenticationCallback() {
      @Override
      public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        // The account is looked up again by the saved username, so the lookup still works if the
        // activity was recreated while the prompt was showing.
        AuthManager authManager = (AuthManager) AuthManager.getInstance(activity);
        IAccount account = authManager.getAccountByUsername(selectedUserName);
        selectAccount(account);
      }
    };
  }

  /**
   * The username is stored before confirmation starts, because both confirmation paths later use
   * it to look up the account.
   */
  @Override
  public void onAccountSelected(int index, IAccount account) {
    selectedUserName = account.getUserName();

    if (SecurityManager.getInstance().isAccountLockSet(this)) {
      startBiometricAuth(SecurityManager.getInstance());
    } else {
      selectAccount(account);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // 9001 is the request code used by both sign-in launches in this class. On success, the
    // sign-in result data is passed straight back to the caller.
    if (requestCode == 9001) {
      if (resultCode == Activity.RESULT_OK) {
        AnalyticsLogger.getInstance().logEvent("phnx_account_picker_sign_in_success", null);
        setResultAndFinish(Activity.RESULT_OK, data);
      } else if (resultCode == Activity.RESULT_CANCELED) {
        AnalyticsLogger.getInstance().logEvent("phnx_account_picker_sign_in_cancel", null);
        // A cancelled sign-in closes the picker only when there are no accounts to choose from.
        // Otherwise the user stays on the list.
        if (adapter.getAccountCount() == 0) {
          setResultAndFinish(resultCode, null);
        }
      } else if (resultCode == 9001) {
        AnalyticsLogger.getInstance().logEvent("phnx_account_picker_sign_in_error", null);
        if (adapter.getAccountCount() == 0) {
          setResultAndFinish(resultCode, null);
        }
      }
    } else if (10000 == requestCode && resultCode == Activity.RESULT_OK) {
      AuthManager authManager = (AuthManager) AuthManager.getInstance(this);
      IAccount account = authManager.getAccountByUsername(selectedUserName);
      selectAccount(account);
    }
  }

  /**
   * Starts sign-in under the same request code as the login-hint path. The request code and the
   * "account_picker" origin extra are set the same way in both.
   */
  @Override
  public void onAddAccount() {
    AnalyticsLogger.getInstance().logEvent("phnx_account_picker_sign_in_start", null);
    // When the caller supplied a spec id in "specIdPassThrough", it is forwarded to the sign-in
    // screen. Otherwise a default sign-in intent is built.
    String specID = getIntent().getStringExtra("specIdPassThrough");
    Intent signInIntent = (specID != null) ? new Auth.SignIn().setSpecId(specID).createIntent(this) :
            new Auth.SignIn().createIntent(this);
    signInIntent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", "account_picker");
    startActivityForResult(signInIntent, 9001);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_manage_accounts);
    toolbar = (Toolbar) findViewById(R.id.phoenix_toolbar);
    setupToolbar();
    // The auth manager must be set before setupRecyclerView, because the adapter reads accounts
    // from it in its constructor.
    authManager = AuthManager.getInstance(this);
    setupRecyclerView((RecyclerView) findViewById(R.id.phoenix_manage_accounts_list));
    AnalyticsLogger.getInstance().logEvent("phnx_account_picker_start", null);

    accountCount = authManager.getAllAccounts().size();
  }

  /**
   * Called by the adapter whenever a reload finds no accounts, including from onResume after
   * accounts were removed elsewhere.
   */
  @Override
  public void onNoAccountsFound() {
    finish();
  }

  @Override
  protected void onRestoreInstanceState(Bundle state) {
    // Read before the superclass restore so the value is already in place when view state is
    // restored.
    selectedUserName = state.getString("saved_user_name");

    super.onRestoreInstanceState(state);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The list is reloaded on every resume to pick up accounts added, removed or changed while the
    // activity was in the background.
    refreshAccountList();
  }

  @Override
  protected void onSaveInstanceState(Bundle savedInstanceState) {
    savedInstanceState.putString("saved_user_name", selectedUserName);

    super.onSaveInstanceState(savedInstanceState);
  }

  public void onSignInWithLoginHint(String usernameHint) {
    AnalyticsLogger.getInstance().logEvent("phnx_account_picker_sign_in_start", null);
    // The username is passed as a login hint, so the sign-in screen can start with that account
    // prefilled.
    Intent signInIntent = new Auth.SignIn().setLoginHint(usernameHint).createIntent(this);
    signInIntent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", "account_picker");
    startActivityForResult(signInIntent, 9001);
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // The dialog is dismissed when the activity is no longer visible. safeDismissProgressDialog
    // does nothing once the activity is finishing.
    safeDismissProgressDialog();
  }

  @VisibleForTesting
  void selectAccount(final IAccount account) {
    // A null account, for example when the saved username no longer matches any account, is
    // ignored without showing the progress dialog.
    if (account == null) return;
    showProgressDialog();
    AnalyticsLogger.getInstance().logEvent("phnx_account_picker_select_account_start", null);

    // The task reads its arguments by position: activity, account, then listener. Changing this
    // order breaks the casts in doInBackground.
    createEnableTask().execute(AccountPickerActivity.this, account, new AccountEnableListener() {
      @Override
      public void onError(final AccountEnableError accountEnableError) {
        // GENERAL_ERROR is logged with code 2, and any other error with code 5.
        Map<String, Object> params = AnalyticsParams.buildErrorParams(null,
            (accountEnableError == AccountEnableError.GENERAL_ERROR) ? 2 : 5);
        AnalyticsLogger.getInstance().logEvent("phnx_account_picker_select_account_error", params);

        // UI work is posted to the main thread because the listener can be called from the
        // background task thread.
        AccountPickerActivity.this.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            safeDismissProgressDialog();
            refreshAccountList();
            // A network error gets only a message and leaves the account selectable. Any other
            // error offers to sign in again for that username.
            if (accountEnableError == AccountEnableError.NETWORK_ERROR) {
              AccountMessenger.showErrorMessage(AccountPickerActivity.this, getString(R.string.phoenix_unable_to_use_this_account));
            } else {
              showUnableToUseDialog(account.getUserName());
            }
          }
        });
      }

      /**
       * handle the case where the selected account can be fully used.
       * @param account which is ready to use
       */
      private void handleSuccess(IAccount account) {
        // The account intent is returned with RESULT_OK, which ends the picker.
        safeDismissProgressDialog();
        Intent intent = AuthHelper.createAccountIntent(account);
        finishWithResult(AccountPickerActivity.this, Activity.RESULT_OK, intent);
      }

      @Override
      public void onSuccess() {
        AnalyticsLogger.getInstance().logEvent("phnx_account_picker_select_account_success", null);
        // The user info fetch runs on its own and does not delay returning the result. Its success
        // handler only refreshes the list.
        fetchUserInfoFor(AccountPickerActivity.this, (Account) account);
        AccountUtils.setCurrentAccountName(getApplicationContext(), account.getUserName());

        // Enable completed, so go ahead and return the account to the client context.
        AccountPickerActivity.this.runOnUiThread(() -> handleSuccess(account)
          );
      }
    });
  }

  /**
   * When the activity is finishing, dismissal is left to the window teardown. Otherwise the dialog
   * is dismissed only if it is currently showing.
   */
  protected void safeDismissProgressDialog() {
    if (isFinishing()) {
      return;
    }

    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  /**
   * The dialog is not shown once the activity is finishing. The first call builds a dialog that
   * can't be dismissed by an outside touch, and later calls show that same instance again.
   */
  protected void showProgressDialog() {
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

  /**
   * Reloads from the auth manager rather than just redrawing, so an empty result ends the activity
   * through onNoAccountsFound.
   */
  void refreshAccountList() {
    adapter.notifyAccountSetChanged();
  }

  void showUnableToUseDialog(final String userName) {
    final Dialog dialog = new Dialog(this);

    // The first button restarts sign-in for this username with a login hint. The second button
    // only closes the dialog.
    CustomDialogHelper.generateTwoVerticalButtonDialog(
        dialog,
        getString(R.string.phoenix_unable_to_use_this_account),
        getString(R.string.phoenix_invalid_refresh_token_error), getString(R.string.phoenix_continue),
        view -> continueSignIn(dialog, userName, view),
        getString(R.string.phoenix_cancel),
        view -> dismissDialog(dialog, view));

    // Back and outside touches close this dialog, with the same effect as the cancel button.
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
  }

  /**
   * The class is static, so it holds no implicit reference to the activity; the activity is passed
   * in as params[0] instead.
   */
  @VisibleForTesting
  static class AccountEnableTask extends AsyncTask<Object, Void, Void> {
    @Override
    protected Void doInBackground(Object... params) {
      AccountPickerActivity activity = (AccountPickerActivity) params[0];
      IAccount account = (IAccount) params[1];
      AccountEnableListener listener = (AccountEnableListener) params[2];
      // The application context is taken on the background thread and handed to the enable step,
      // which passes it on to sync and enable calls.
      runEnableAccount(activity,
          activity.getApplicationContext(), account, listener);
      return null;
    }
  }
}
