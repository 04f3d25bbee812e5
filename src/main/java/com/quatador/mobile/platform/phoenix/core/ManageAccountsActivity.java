/*
 * Lists the device's accounts and lets the user add one through a sign-in flow, switch accounts on
 * or off, and remove them in edit mode, then reports what changed to the caller. Adapter callbacks
 * drive the work. Account operations either take listeners or run on a shared thread pool, and
 * their results are posted back to the UI thread before the list is refreshed. Usernames go into
 * two shared lists, `addedAccounts` and `removedAccounts`, which are kept mutually exclusive,
 * saved across recreation, and returned with a change flag from `finish`. A launch whose intent or
 * saved state lacks `internal_launch_gate` set to true throws in `onCreate`.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatador.mobile.platform.phoenix.delight.DelightEvent;
import com.quatador.mobile.platform.phoenix.delight.DelightIntentBuilder;
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Manage the accounts available via the Phoenix Api on the current device.
 * ManageAccountsActivity has to be started through {@link IntentBuilder}.
 */

public class ManageAccountsActivity extends BasePhoenixActivity implements ManageAccountsAdapter.Callback, DialogInterface.OnDismissListener {
    /**
     * Adapter position of the row the user last toggled. It is saved across recreation, so a
     * device-lock result that arrives after the activity is rebuilt still enables the row chosen
     * before the prompt.
     */
    int toggledAccountPosition;

    /**
     * Shows the edit tooltip once the onboarding view is dismissed.
     */
    @Override
    public void onDismiss(final DialogInterface dialog) {
        // `showOnboarding` registers this activity as the onboarding view's dismiss listener. The
        // tooltip therefore appears after onboarding instead of on top of it.
        showEditTooltip();
    }

    /**
     * Called with the result of the biometric prompt or the device lock screen.
     * @param resultCode Whether biometrics/ device lock authentication succeeded.
     */
    @VisibleForTesting
    void onDeviceLockResult(int resultCode) {
        String deviceLockResult;
        // RESULT_OK can come from the device-credential screen through `onActivityResult` or from
        // the biometric success callback. Every other code, including the RESULT_CANCELED sent for
        // biometric errors and failures, leaves the account off.
        if(resultCode == Activity.RESULT_OK) {
            // Authentication succeeded
            viewModel.setAccountChanged(true);
            // Neither authentication path carries an account, so the account is fetched from the
            // adapter at the position recorded in `onAccountToggled`.
            enableAccount(adapter.getAccount(toggledAccountPosition));
            deviceLockResult = "phnx_manage_accounts_device_lock_result_ok";
        } else {
            // Authentication failed either by invalid auth/ user cancelled the prompt
            deviceLockResult = "phnx_manage_accounts_device_lock_result_not_ok";
        }
        // The event name is the only thing that differs between the two outcomes; no parameters
        // are attached.
        AnalyticsLogger.getInstance().logEvent(deviceLockResult, null);
    }

    ToolTipWindow toolTip;
    /**
     * Obtained through `ViewModelProvider`, so its flags and receiver survive configuration
     * changes. The username lists instead travel through the saved-state bundle.
     */
    ManageAccountsViewModel viewModel;

    /*
     * Signals to parent activity what accounts were added/removed during this launch of manage-accounts
     */
    ArrayList<String> removedAccounts;
    /**
     * Both lists hold usernames. `markAccountAdded` and `markAccountRemoved` keep each username in
     * at most one list, with no duplicates.
     */
    ArrayList<String> addedAccounts;

    /**
     * Extra keys and the change code that `finish` puts into the result intent. The private
     * constructor leaves only the constants usable.
     */
    public static class Results {
        private Results() {}
        public static final int RESULT_ACCOUNT_CHANGED = 1; /*< returned if an account is added/removed or switched on/off*/
        public static final String KEY_ACCOUNT_CHANGE_RESULT = "account_change_result"; /*< holds RESULT_ACCOUNT_CHANGED when accounts have changed */
        public static final String KEY_REMOVED_ACCOUNTS_LIST = "removed_accounts_list"; /*< returned indicate usernames list of accounts removed */
        public static final String KEY_ADDED_ACCOUNTS_LIST = "added_accounts_list"; /*< returned indicate usernames list of accounts added */
    }

    /**
     * Holds state that must outlive recreation of the activity: whether anything changed (which
     * decides whether `finish` sets a result), whether to close after a successful sign-in, and
     * the caller's optional receiver.
     */
    public static class ManageAccountsViewModel extends ViewModel {
        private boolean accountChanged;
        private boolean dismissOnAddAccount;

        /**
         * Null when the launch intent carried no receiver extra; `sendResultToReceiver` checks for
         * that.
         */
        private ResultReceiver resultReceiver;

        ResultReceiver getResultReceiver() {
            return resultReceiver;
        }

        void setResultReceiver(ResultReceiver resultReceiver) {
            this.resultReceiver = resultReceiver;
        }

        public boolean hasAccountChanged() {
            return accountChanged;
        }

        public void setAccountChanged(final boolean accountChanged) {
            this.accountChanged = accountChanged;
        }

        public void setShouldDismissOnAddAccount(final boolean shouldDismiss) {
            this.dismissOnAddAccount = shouldDismiss;
        }

        public boolean shouldDismissOnAddAccount() {
            return this.dismissOnAddAccount;
        }
    }

    // Sign in result
    private static final int ONBOARDING_SIGN_IN = 9000;
    // Device lock result
    private static final int DEVICE_LOCK_RESULT = 10000;

    Toolbar toolbar;
    IAuthManager authManager;
    Dialog progressDialog;
    ManageAccountsAdapter adapter;

    private boolean editMode;
    protected MenuItem mEditMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final boolean internalLaunchGate;
        if(savedInstanceState != null) {
            // On recreation the gate is read from saved state rather than the intent.
            // `onSaveInstanceState` always writes it as true.
            internalLaunchGate = savedInstanceState.getBoolean("internal_launch_gate");
            toggledAccountPosition = savedInstanceState.getInt("internal_toggled_account_position");
            removedAccounts = savedInstanceState.getStringArrayList(Results.KEY_REMOVED_ACCOUNTS_LIST);
            addedAccounts = savedInstanceState.getStringArrayList(Results.KEY_ADDED_ACCOUNTS_LIST);

            // `getStringArrayList` returns null when the key is absent. Later code calls
            // `contains`, `add` and `remove` on these lists without null checks, so they default
            // to empty lists here.
            if (removedAccounts == null) {
                removedAccounts = new ArrayList<>();
            }
            if (addedAccounts == null) {
                addedAccounts = new ArrayList<>();
            }

        } else {
            removedAccounts = new ArrayList<>();
            addedAccounts = new ArrayList<>();

            // Only an intent that carries this extra set to true passes the gate; a missing extra
            // reads as false.
            internalLaunchGate = getIntent().getBooleanExtra("internal_launch_gate", false);
        }

        // The throw happens before any analytics, layout or view model setup runs.
        if(!internalLaunchGate) {
            String errorMessage = "Please initialize ManageAccountsActivity via IntentBuilder.ManageAccountsActivity";
            throw new UnsupportedOperationException(errorMessage);
        }
        AnalyticsLogger.getInstance().logEvent("phnx_manage_accounts_start", null);

        setContentView(R.layout.activity_manage_accounts);

        viewModel = new ViewModelProvider(this).get(ManageAccountsViewModel.class);
        // The dismiss flag and the receiver are re-read from the intent on every `onCreate` and
        // overwrite what the view model held.
        viewModel.setShouldDismissOnAddAccount(getIntent().getBooleanExtra("dismiss_when_new_account_added", false));
        viewModel.setResultReceiver((ResultReceiver) getIntent().getParcelableExtra("com.quatador.mobile.platform.phoenix.core.ManageAccountsActivity.RESULT_RECEIVER_EXTRA"));

        this.toolbar = (Toolbar) findViewById(R.id.phoenix_toolbar);
        setUpToolbar();

        // `authManager` must be assigned before `setUpAccountList`, because the adapter is built
        // with it.
        this.authManager = AuthManager.getInstance(this);
        this.toolTip = new ToolTipWindow(this);
        setUpAccountList((RecyclerView) findViewById(R.id.phoenix_manage_accounts_list));
    }

    private void setUpAccountList(RecyclerView accountList) {
        // The QR feature flag is read once, when the adapter is created, so a config change shows
        // only after the activity is recreated.
        this.adapter = new ManageAccountsAdapter(this, authManager, isQrScanningEnabled());
        accountList.setAdapter(adapter);
        accountList.setHasFixedSize(true);
        accountList.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setUpToolbar() {
        // `getSupportActionBar` returns the toolbar only after this call, so the lines below
        // depend on this order.
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The navigation arrow goes through `finish()`, so the change result is attached when the
        // user leaves this way.
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                onNavigationClicked(view);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // `onStart` runs on every return to the foreground. `showOnboarding` clears the
        // preference, so onboarding appears once. On that first run the tooltip waits for
        // `onDismiss` instead of showing here.
        if(shouldShowOnboarding()) {
            showOnboarding();
        } else {
            showEditTooltip();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the account set and rebinds every row, so changes made in screens opened from
        // here (sign-in, account info, QR) appear on return.
        notifyAccountsChanged();
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    @Override
    public void onAddAccount() {
        // A null hint starts sign-in with no preset username.
        onSignInWithLoginHint(null);
    }

    @Override
    public void onAccountToggled(int accountPosition, IAccount account, final Runnable accountLoadTask) {
        // The change flag is set before the outcome is known.
        viewModel.setAccountChanged(true);
        toggledAccountPosition = accountPosition;
        // Accounts from the adapter must be Account instances, or this cast throws
        // ClassCastException.
        Account authAccount = (Account) account;
        // An account is switched off only when it both holds a token and is active. In any other
        // state, such as active without a token, the toggle takes the enable path.
        if(authAccount.hasToken() && account.isActive()) {
            disableAccount(account, accountLoadTask);
        } else if(SecurityManager.getInstance().isAppLockSet(this)) {
            requestBiometricAuth(SecurityManager.getInstance());
        } else {
            // Device lock is disabled or the current device does not support device lock
            enableAccount(account);
        }
    }

    @Override
    public void onAccountInfoClick(IAccount account) {
        String username = account.getUserName();
        // Only the username is passed to the account info screen.
        IntentBuilder.AccountInfoActivityIntent intent = new IntentBuilder.AccountInfoActivityIntent(username);
        startActivity(intent.build(this));
    }

    @Override
    public void onAccountAlertClick(String label) {
        // The alert label comes straight from the adapter row.
        AccountMessenger.showAccountAlert(this, label);
    }

    @Override
    public void onQrScannerClick() {
        IntentBuilder.QrActivityIntent intent = new IntentBuilder.QrActivityIntent();
        startActivity(intent.build(this));
    }

    @Override
    public void onNoAccountsFound() {
        // The flag ensures the caller receives a change result even though the list has emptied.
        viewModel.setAccountChanged(true);
        finish();
    }

    @Override
    public void onRemoveAccount(int position, IAccount account) {
        // Removal needs a network connection. When offline, only a message is shown and no dialog
        // opens.
        if(!AccountNetworkAPI.isNetworkConnected(this) ) {
            String unableToRemoveText = getString(R.string.phoenix_unable_to_remove_account);
            AccountMessenger.showMessage(this, unableToRemoveText);
        } else {
            AnalyticsLogger.getInstance().logEvent("phnx_manage_accounts_edit_accounts_remove_start", null);
            final Dialog dialog = new Dialog(this);
            // Confirm passes the same position and account on to `onRemoveConfirmed`; cancel logs
            // and dismisses. The body goes through `Html.fromHtml` so markup in the string
            // resource formats the username.
            CustomDialogHelper.generateTwoVerticalButtonDialog(dialog,
                    getString(R.string.phoenix_remove_account_dialog_title),
                    Html.fromHtml(getString(R.string.phoenix_remove_account_dialog, account.getUserName())),
                    getString(R.string.phoenix_remove_account),
                    view -> onRemoveConfirmed(position, account, dialog, view),
                    getString(R.string.phoenix_cancel),
                    view -> onRemoveCancelled(dialog, view));
            // `showDialog` shows the dialog only if it is not already showing, and it turns off
            // cancel-on-outside-touch.
            showDialog(dialog);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.manage_accounts_menu, menu);
        // Kept so that `enterEditMode` and `exitEditMode` can retitle the item. They rely on the
        // menu having been created first.
        mEditMenuItem = menu.findItem(R.id.account_edit_accounts);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The single edit item toggles the mode. Any other item returns false so default handling
        // can run.
        if(item.getItemId() == R.id.account_edit_accounts) {
            if(!editMode) {
                enterEditMode();
            } else {
                exitEditMode();
            }
            return true;
        }
        return false;
    }


    @Override
    public void finish() {
        AnalyticsLogger.getInstance().logEvent("phnx_manage_accounts_end", null);

        // Without a change, no result is set here, and the activity finishes with whatever result
        // it already had.
        if(viewModel.hasAccountChanged()) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra(Results.KEY_ACCOUNT_CHANGE_RESULT,Results.RESULT_ACCOUNT_CHANGED);
            // The lists are read at finish time, so they reflect every add and remove made during
            // this launch, including before any recreation.
            resultIntent.putStringArrayListExtra(Results.KEY_REMOVED_ACCOUNTS_LIST, removedAccounts);
            resultIntent.putStringArrayListExtra(Results.KEY_ADDED_ACCOUNTS_LIST, addedAccounts);

            setResult(Activity.RESULT_OK, resultIntent);
        }
        // `setResult` has to happen before `super.finish()` for the caller to receive it.
        super.finish();
    }

    void enterEditMode() {
        AnalyticsLogger.getInstance().logEvent("phnx_manage_accounts_edit_accounts_start", null);
        editMode = true;
        // The up arrow is hidden while editing, so Done is the way out of edit mode. The tooltip
        // is dismissed because it points at the edit item.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mEditMenuItem.setTitle(getString(R.string.phoenix_manage_accounts_done));
        adapter.enterEditMode();
        toolTip.dismiss();
    }

    void exitEditMode() {
        AnalyticsLogger.getInstance().logEvent("phnx_manage_accounts_edit_accounts_end", null);
        editMode = false;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mEditMenuItem.setTitle(getString(R.string.phoenix_manage_accounts_edit));
        // Restores the up arrow and the Edit title that `enterEditMode` changed.
        adapter.exitEditMode();
    }

    void notifyAccountsChanged() {
        adapter.notifyAccountSetChanged();
    }

    protected void safeDismissProgressDialog() {
        // Does nothing when the dialog was never created, is already hidden, or the activity is
        // finishing.
        if(!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void showProgressDialog() {
        if(!isFinishing()) {
            // The progress dialog is created lazily, then reused, and ignores outside touches.
            // Nothing is shown while the activity is finishing.
            if(progressDialog == null) {
                progressDialog = CustomDialogHelper.generateProgressDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }
    }

    private void onNavigationClicked(View v) {
        finish();
    }

    @VisibleForTesting
    void enableAccount(final IAccount account) {
        // The listener may be called off the main thread. Bookkeeping runs in the callback, and UI
        // work is posted with `runOnUiThread`.
        showProgressDialog();
        Account authAccount = (Account) account;
        authAccount.enableAccount(this, new AccountEnableListener() {
            @Override
            public void onSuccess() {
                // On success the username is recorded as added, a token refresh starts, the
                // receiver gets code 9002 with the username, and then the UI updates.
                markAccountAdded(account.getUserName());
                // `runAccountEnable` leads to `enableAccountWithRefresh`, whose success only
                // rebinds the list and whose errors are ignored.
                runAccountEnable(ManageAccountsActivity.this, (Account) account);
                sendResultToReceiver(9002, account.getUserName());
                runOnUiThread(() -> onEnableSuccess(account));
            }

            @Override
            public void onError(AccountEnableError error) {
                runOnUiThread(() -> onEnableError(error, account));
            }

            private void onEnableError(AccountEnableError error, final IAccount account) {
                safeDismissProgressDialog();
                // A network error refreshes the rows and shows a short message. Any other error
                // refreshes the rows and offers to sign in again through `showEnableErrorDialog`.
                if (error == AccountEnableError.NETWORK_ERROR) {
                    notifyAccountsChanged();
                    AccountMessenger.showMessage(ManageAccountsActivity.this, getString(R.string.phoenix_unable_to_turn_on_account));
                } else {
                    notifyAccountsChanged();
                    showEnableErrorDialog(account.getUserName());
                }
            }

            private void onEnableSuccess(final IAccount account) {
                safeDismissProgressDialog();
                // True is passed as the account-changed argument to the auto-selection step.
                autoSelectAccount(getApplicationContext(), true);
                notifyAccountsChanged();
                // The delight prompt is considered only after the list has been refreshed.
                showDelightPrompt((Account)account);
            }
        });
    }

    @VisibleForTesting
    void showEnableErrorDialog(final String username) {
        final Dialog dialog = new Dialog(this);
        // Continue dismisses and starts sign-in with the account's username as login hint; cancel
        // only closes. Unlike the removal confirmation dialogs, this one can be dismissed by back
        // press or an outside touch.
        CustomDialogHelper.generateTwoVerticalButtonDialog(dialog,
                getString(R.string.phoenix_unable_to_turn_on_account),
                getString(R.string.phoenix_invalid_refresh_token_error),
                getString(R.string.phoenix_continue),
                view -> onSignInConfirmed(dialog, username, view),
                getString(R.string.phoenix_cancel),
                view -> onEnableCancelled(dialog, view));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @VisibleForTesting
    void disableAccount(final IAccount account, final Runnable accountLoadTask) {
        if(!AccountNetworkAPI.isNetworkConnected(this) ) {
            // Ensure the account toggle stays on
            String unableToTurnOffText = getString(R.string.phoenix_unable_to_turn_off_account);
            AccountMessenger.showMessage(this, unableToTurnOffText);
            notifyAccountsChanged();
        } else {
            // The revoke runs on the thread pool. The listener posts all of its UI work back onto
            // the main thread.
            showProgressDialog();
            AccountRevokeListener listener = new AccountRevokeListener() {
                @Override
                public void onComplete() {
                    // Order on completion: hide progress, record the removal, run the adapter's
                    // task, then update the current-account selection.
                    runOnUiThread(() -> {
                        safeDismissProgressDialog();
                        markAccountRemoved(account.getUserName());
                        accountLoadTask.run();
                        refreshAfterRemoval(account.getUserName(), getApplicationContext(), true);
                    });
                }

                @Override
                public void onUserConfirmationRequired(Runnable continueTask) {
                    // The revoke flow can pause and hand over a continuation that runs only if the
                    // user confirms.
                    runOnUiThread(() -> showDisableConfirmation(continueTask));
                }

                private void showDisableConfirmation(Runnable continueTask) {
                    final Dialog dialog = new Dialog(ManageAccountsActivity.this);
                    CustomDialogHelper.generateTwoVerticalButtonDialog(dialog,
                            getString(R.string.phoenix_disable_account_dialog_title),
                            getString(R.string.phoenix_manage_accounts_remove_account_key_confirm_message),
                            getResources().getString(R.string.phoenix_disable_account),
                            view -> dismissAndRun(dialog, continueTask, view),
                            getString(R.string.phoenix_cancel),
                            view -> dismissAndCancel(dialog, view));
                    // The dialog cannot be cancelled, so the user must pick one of its two
                    // buttons.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }

                private void dismissAndCancel(Dialog dialog, View view) {
                    dialog.dismiss();
                    safeDismissProgressDialog();
                    // Rebinding the rows after cancel switches the toggle back on, since the
                    // account was not disabled.
                    notifyAccountsChanged();
                }


                private void dismissAndRun(final Dialog dialog, final Runnable continueTask, View view) {
                    dialog.dismiss();
                    // The continuation runs from the click handler, on the UI thread.
                    continueTask.run();
                }
            };

            // `revokeAccount` notifies the receiver and disables the account off the main thread.
            ThreadPoolExecutorSingleton.getInstance().execute(() -> revokeAccount(account, listener));
        }
    }

    /**
     * A no-op without a receiver. Otherwise the receiver gets the code with a bundle holding the
     * username under "username".
     */
    void sendResultToReceiver(int resultCode, String username) {
        if (viewModel.getResultReceiver() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("username", username);
            viewModel.getResultReceiver().send(resultCode, bundle);
        }
    }

    /**
     * Called on the thread pool from `confirmAccountRemoval`. It sends codes 9003 and 9004, then
     * removes the account, reporting to the listener.
     */
    private void removeAccount(IAccount account, AccountRevokeListener listener) {
        sendResultToReceiver(9003, account.getUserName());
        sendResultToReceiver(9004, account.getUserName());
        ((Account)account).removeAccount(this, listener);
    }

    @OpenForTesting
    boolean isCurrentAccount(Context context, String username) {
        // A null or empty username never counts as current, and in that case the stored name is
        // not read. Otherwise the username is compared with the stored current account name.
        if (TextUtils.isEmpty(username)) return false;
        return username.equals(AccountUtils.getCurrentAccountName(context));
    }

    /**
     * Sends the same two codes as `removeAccount`, but disables the account instead of removing
     * it.
     */
    private void revokeAccount(IAccount account, AccountRevokeListener listener) {
        sendResultToReceiver(9003, account.getUserName());
        sendResultToReceiver(9004, account.getUserName());

        ((Account)account).disable(this, listener, false);
    }

    /**
     * Example: with removed=[a] and added=[], `markAccountAdded("a")` gives removed=[] and
     * added=[a]. A second call leaves added=[a] unchanged.
     */
    void markAccountAdded(String username) {
        if (removedAccounts.contains(username)) {
            removedAccounts.remove(username);
        }

        if (!addedAccounts.contains(username)) {
            addedAccounts.add(username);
        }
    }

    /**
     * Mirror of `markAccountAdded`. Example: added=[b] with `markAccountRemoved("b")` gives
     * added=[] and removed=[b].
     */
    void markAccountRemoved(String username) {
        if (addedAccounts.contains(username)) {
            addedAccounts.remove(username);
        }

        if (!removedAccounts.contains(username)) {
            removedAccounts.add(username);
        }
    }

    /**
     * Static entry point that the enable listener calls with this activity.
     */
    static void runAccountEnable(ManageAccountsActivity activity, Account account) {
        activity.enableAccountWithRefresh(account);
    }

    private void enableAccountWithRefresh(Account account) {
        // Refresh errors are ignored; on success the list is rebound on the UI thread.
        account.refreshToken(this, new AccountRefreshCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                // no-op
            }

            @Override
            public void onSuccess() {
                runOnUiThread(() -> notifyChanged());
            }

            private void notifyChanged() {
                notifyAccountsChanged();
            }
        });
    }

    /**
     * Static because closing the dialog needs no activity state.
     */
    private static void onEnableCancelled(final Dialog dialog, final View view) {
        // close the error dialog
        dialog.dismiss();
    }

    private void onSignInConfirmed(Dialog dialog, String loginHint, View view) {
        dialog.dismiss();
        // The login hint is the username of the account that failed to turn on.
        onSignInWithLoginHint(loginHint);
    }

    private static void onRemoveCancelled(final Dialog dialog, final View v) {
        // Only logs and closes the dialog; no progress dialog has been shown at this point.
        AnalyticsLogger.getInstance().logEvent("phnx_manage_accounts_edit_accounts_remove_cancel", null);
        dialog.dismiss();
    }

    private void onRemoveConfirmed(int position, IAccount account, final Dialog dialog, final View v) {
        confirmAccountRemoval(position, account, dialog);
    }

    /**
     * Removes the account in the background after the user confirmed the removal.
     * */
    private void confirmAccountRemoval(final int position, final IAccount account, final Dialog dialog) {
        // The confirmation dialog is closed before removal starts.
        dialog.dismiss();
        final String userName = account.getUserName();
        // Token state is captured before removal starts. Only an account that had a token is
        // recorded in `removedAccounts`.
        final boolean isLoggedIn = ((Account)account).hasToken();

        final AccountRevokeListener listener = new AccountRevokeListener() {

                @Override
                public void onComplete() {
                    // UI work is posted to the main thread, while the success event is logged on
                    // the calling thread.
                    runOnUiThread(() -> finishRevoke(isLoggedIn, userName, position));
                    AnalyticsLogger.getInstance().logEvent("phnx_manage_accounts_edit_accounts_remove_success", null);
                }

                @Override
                public void onUserConfirmationRequired(Runnable continueTask) {
                    runOnUiThread(() -> showRemoveConfirmation(continueTask));
                }

                private void finishRevoke(boolean wasLoggedIn, String userName, int accountPosition) {
                    safeDismissProgressDialog();
                    viewModel.setAccountChanged(true);
                    if(wasLoggedIn) {
                        markAccountRemoved(userName);
                    }
                    // The adapter row is removed only while the activity is not finishing. The
                    // bookkeeping above and the refresh below run either way.
                    if(!isFinishing()) {
                        adapter.removeAccount(accountPosition);
                    }

                    // If the removed account was the current one, its name is cleared, then
                    // auto-selection and a list refresh follow.
                    refreshAfterRemoval(userName, getApplicationContext(), true);
                }

                private void showRemoveConfirmation(Runnable continueTask) {
                    final Dialog dialog = new Dialog(ManageAccountsActivity.this);
                    CustomDialogHelper.generateTwoVerticalButtonDialog(dialog,
                            getString(R.string.phoenix_remove_account_dialog_title),
                            getString(R.string.phoenix_manage_accounts_remove_account_key_confirm_message),
                            getResources().getString(R.string.phoenix_remove_account),
                            view -> dismissAndRun(dialog, continueTask, view),
                            getString(R.string.phoenix_cancel),
                            view -> dismissAndCancel(dialog, view));
                    // Cannot be cancelled, so one of the two buttons must be pressed.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }

                // Unlike the disable flow's cancel, this one only hides the progress dialog and
                // does not rebind the rows.
                private void dismissAndCancel(Dialog dialog, View view) {
                    dialog.dismiss();
                    safeDismissProgressDialog();
                }


                private void dismissAndRun(final Dialog dialog, final Runnable continueTask, View view) {
                    dialog.dismiss();
                    continueTask.run();
                }
            };
        // The progress dialog shows before the background removal is queued, so it is visible
        // before any callback can arrive.
        showProgressDialog();

        ThreadPoolExecutorSingleton.getInstance().execute(() -> removeAccount(account, listener));
    }

    void refreshAfterRemoval(final String userName, final Context context, final boolean authAccountChanged) {
        // `runOnUiThread` runs the work at once when called on the UI thread, and posts it
        // otherwise.
        runOnUiThread(() -> onAccountStateChanged(context, userName, authAccountChanged));
    }

    private void onAccountStateChanged(Context context, String userName, final boolean authAccountChanged) {
        // Example: if the removed "bob" was the current account, the stored name is cleared, so
        // the auto-selection step that follows sees no current account.
        boolean isCurrentAccount = isCurrentAccount(context, userName);
        if(isCurrentAccount) {
            AccountUtils.setCurrentAccountName(getApplicationContext(), null);
        }
        autoSelectAccount(getApplicationContext(), authAccountChanged);
        notifyAccountsChanged();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("internal_toggled_account_position", toggledAccountPosition);
        outState.putStringArrayList(Results.KEY_REMOVED_ACCOUNTS_LIST, removedAccounts);
        outState.putStringArrayList(Results.KEY_ADDED_ACCOUNTS_LIST, addedAccounts);
        // Always true, so a recreated activity passes the gate check in `onCreate`.
        outState.putBoolean("internal_launch_gate", true);
    }

    void autoSelectAccount(final Context context, final boolean authAccountChanged) {
        AutoSignInManager.autoSetCurrentAccountIfIsEmpty(context, authAccountChanged);
    }

    boolean shouldShowOnboarding() {
        // Defaults to true, so onboarding shows until `showOnboarding` writes false.
        return getSharedPreferences("phoenix_preferences", Context.MODE_PRIVATE).getBoolean("show_manage_accounts_onboarding", true);
    }

    void showEditTooltip() {
        // The tooltip is anchored on the toolbar, with a horizontal offset taken from an integer
        // resource.
        toolTip.showToolTip(toolbar,
                "Edit",
                Html.fromHtml(getResources().getString(R.string.phoenix_manage_accounts_edit_tooltip)),
                getResources().getInteger(R.integer.phoenix_manage_account_edit_tooltip_offset));
    }

    /**
     * A protected factory, so a subclass can supply a different onboarding view.
     */
    protected ManageAccountsOnboardingView getManageAccountsOnboardingView() {
        return new ManageAccountsOnboardingView();
    }

    private void showOnboarding() {
        ManageAccountsOnboardingView manageAccountsOnboardingView = getManageAccountsOnboardingView();
        // With this activity as dismiss listener, closing onboarding calls `onDismiss`, which
        // shows the tooltip.
        manageAccountsOnboardingView.setDismissListener(this);
        // The flag is written right after showing, so onboarding does not return even if the user
        // leaves without dismissing it.
        manageAccountsOnboardingView.show(getSupportFragmentManager(), "");
        // Ensure onboarding does not show again.
        getSharedPreferences("phoenix_preferences", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("show_manage_accounts_onboarding", false)
                .apply();
    }

    boolean isQrScanningEnabled() {
        return PhoenixRemoteConfigManager.getInstance(this).isFeatureEnabled(PhoenixRemoteConfigManager.Feature.QR_SCANNING);
    }

    private void onSignInResult(final int resultCode, final Intent data) {
        // On RESULT_OK with a username: record it as added, refresh, send 9002 to the receiver,
        // and make it the current account. The screen then closes if the launch asked it to.
        if (resultCode == Activity.RESULT_OK) {
            viewModel.setAccountChanged(true);
            final String userName = data.getStringExtra("username");
            if (userName != null) {
                markAccountAdded(userName);
                notifyAccountsChanged();
                sendResultToReceiver(9002, data.getStringExtra("username"));
                AccountUtils.setCurrentAccountName(getApplicationContext(), userName);
            }
            AnalyticsLogger.getInstance().logEvent("phnx_manage_accounts_sign_in_success", null);

            if (viewModel.shouldDismissOnAddAccount()) {
                finish();
            }

        } else if (resultCode == Activity.RESULT_CANCELED) {
            AnalyticsLogger.getInstance().logEvent("phnx_manage_accounts_sign_in_cancel", null);
            // Example: a user with zero accounts who cancels sign-in closes the screen with a
            // change result instead of seeing an empty list.
            if (adapter.getAccountCount() == 0) {
                viewModel.setAccountChanged(true);
                finish();
            }
        } else if (resultCode == 9001) {
            AnalyticsLogger.getInstance().logEvent("phnx_manage_accounts_sign_in_error", null);
        }
    }

    void onSignInWithLoginHint(@Nullable final String loginHint) {
        AnalyticsLogger.getInstance().logEvent("phnx_manage_accounts_sign_in_start", null);

        final Auth.SignIn signInRequest = new Auth.SignIn();

        if(loginHint != null) {
            signInRequest.setLoginHint(loginHint);
        }

        // Request code `ONBOARDING_SIGN_IN` routes the result through `onActivityResult` to
        // `onSignInResult`. The origin extra tags the launch as coming from this screen.
        final Intent signInIntent = signInRequest.createIntent(this);

        signInIntent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", "manage_accounts");
        startActivityForResult(signInIntent, ONBOARDING_SIGN_IN);
    }

    /**
     * Marked for API P, but it is called only from the API Q branch of `requestBiometricAuth`.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    BiometricPrompt.AuthenticationCallback createBiometricCallback() {
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(final int errorCode, final CharSequence errString) {
                // Errors, including a user cancel, are reported as a cancelled result, so the
                // account stays off.
                onDeviceLockResult(Activity.RESULT_CANCELED);
            }

            @Override
            public void onAuthenticationFailed() {
                // Called for each unrecognised attempt, and each one logs a not-ok result.
                onDeviceLockResult(Activity.RESULT_CANCELED);
            }

            @Override
            public void onAuthenticationSucceeded(final BiometricPrompt.AuthenticationResult authResult) {
                onDeviceLockResult(Activity.RESULT_OK);
            }
        };
    }

    private void requestBiometricAuth(SecurityManager appLockManager) {
        // From API Q the biometric prompt reports through `createBiometricCallback`. Older
        // versions launch device-credential confirmation, whose result returns through
        // `onActivityResult` under `DEVICE_LOCK_RESULT`.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            appLockManager.authenticateWithBiometrics(this, createBiometricCallback());
        } else {
            appLockManager.startDeviceCredentialConfirm(this, DEVICE_LOCK_RESULT);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case ONBOARDING_SIGN_IN:
                onSignInResult(resultCode, data);
                break;
            case DEVICE_LOCK_RESULT:
                onDeviceLockResult(resultCode);
                break;
            // Unknown request codes go to the superclass.
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The progress dialog and tooltip are closed when the screen stops being visible. Later
        // callbacks that dismiss the progress dialog then find it hidden and do nothing.
        safeDismissProgressDialog();
        toolTip.dismiss();
    }

    void showDelightPrompt(Account account) {
        // The builder class is checked at runtime before any intent is built, so the prompt path
        // runs only when that class can be loaded.
        if (GlobalUtils.DependencyUtils.isClassPresent("com.quatador.mobile.platform.phoenix.delight.DelightIntentBuilder")) {
            Intent delightIntent = buildDelightIntent();

            if (delightIntent != null) {
                // The per-type flag is cleared before launching, so this event's prompt shows once
                // for the account.
                if (account.isDelightEnabledForType(DelightEvent.ACCOUNT_TOGGLE_ON.toString())) {
                    Map<String, Object> prompt_present = new HashMap<>();
                    prompt_present.put("p_delight_type", DelightEvent.ACCOUNT_TOGGLE_ON.toString());
                    AnalyticsLogger.getInstance().logEvent("phnx_delight_present", prompt_present);

                    account.setDelightEnabledForType(DelightEvent.ACCOUNT_TOGGLE_ON.toString(), false);
                    startActivity(delightIntent);
                }
            }
        }
    }

    Intent buildDelightIntent() {
        // May return null, which `showDelightPrompt` checks before using the intent.
        return new DelightIntentBuilder().build(this, DelightEvent.ACCOUNT_TOGGLE_ON);
    }


    private void showDialog(final Dialog dialog) {
        // Guards against a null dialog or showing one twice, and forces outside touches not to
        // cancel it.
        if (dialog != null && !dialog.isShowing()) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

}
