/*
 * Shows one account's header (display name and id), an avatar fragment, and a list of account-info
 * items plus optional linked mailboxes, and handles actions on them. onCreate builds the views,
 * the adapter and a header-refresh callback. Each onStart re-reads the account named by the
 * "account_name" extra, redraws the header and registers that callback. When online it signs the
 * account in if needed and then calls loadAccountInfo, which fills the adapter from an async task
 * and the linked-account fetch. One progress dialog is shared by every async path, and both the
 * result handlers and onStop dismiss it.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.AccountManager$Account;
import com.yahoo.mobile.client.share.account.AccountViewController;
import com.yahoo.mobile.client.share.account.FetchAccountInfoItemsTask;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.IAvatarChangeListener;
import com.yahoo.mobile.client.share.account.LinkedAccountsListener;
import com.yahoo.mobile.client.share.account.model.AccountInfoResponse;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;
import com.yahoo.mobile.client.share.accountmanager.AccountErrors;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.accountmanager.CustomDialogHelper;
import com.yahoo.mobile.client.share.accountmanager.activity.BaseAccountActivity;
import com.yahoo.mobile.client.share.activity.ui.DividerItemDecoration;
import com.yahoo.mobile.client.share.util.Util;

import java.util.List;

/**
 * The login listener half is used by reauthenticate, which passes this activity to
 * signInWithFirstAccount, while onStart's own sign-in uses a separate anonymous listener.
 */
public class AccountInfoActivity extends BaseAccountActivity implements AccountViewController.AccountLoginListener, AccountInfoAdapter.Callback, ManageAccountsAvatarFragment.AvatarActionable {

    AccountManager accountManager;

    /**
     * Reassigned in every onStart, so code running after a restart sees the freshly looked-up
     * account, not the one from onCreate.
     */
    IAccount account;
    private TextView nameView;
    private TextView emailView;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    private ManageAccountsAvatarFragment avatarFragment;

    private RecyclerView itemsList;
    protected AccountInfoAdapter adapter;
    protected AccountViewController accountViewController;

    /**
     * Requested page of Member Center to display after successful verification
     */
    private String accountInfoItemUri;
    /**
     * Created only when the user confirms sign-out in onRemoveAccount; it unregisters itself on
     * the first status 0 event.
     */
    com.yahoo.mobile.client.share.account.Callback removeAccountCallback;
    /**
     * Registered in onStart and removed in onStop; it also removes itself after its first status 0
     * event, so at most one refresh happens per start.
     */
    private com.yahoo.mobile.client.share.account.Callback refreshCallback;
    private boolean showLinkedMailboxes;
    /**
     * Becomes true only when a fresh linked-account list arrives, so later onStart calls skip
     * refetching; on error it stays false and the next load retries.
     */
    boolean linkedAccountsLoaded;

    /**
     * The extra key must match the "account_name" key read in onCreate and onStart.
     */
    public static Intent createIntent(final Activity activity, final String accountName) {
        Intent intent = new Intent(activity, AccountInfoActivity.class);
        intent.putExtra("account_name", accountName);
        return intent;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.yahoo_account_account_info_activity);

        showLinkedMailboxes = getResources().getBoolean(R.bool.ACCOUNT_SHOW_LINKED_MAILBOXES);
        linkedAccountsLoaded = false;

        toolbar = (Toolbar) findViewById(R.id.account_toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                finish();
            }
        });

        // Cast to the concrete AccountManager so getSecurityManager and the callback registration
        // methods can be called.
        accountManager = (AccountManager) AccountManager.getInstance(this);

        account = accountManager.getAccount(getIntent().getStringExtra("account_name"));

        // The fragment receives the account looked up here; the later lookup in onStart does not
        // replace it.
        avatarFragment = ManageAccountsAvatarFragment.newInstance(account);

        FragmentTransaction txn = getSupportFragmentManager().beginTransaction();
        txn.replace(R.id.account_info_avatar_fragment_container, avatarFragment);
        txn.commit();

        nameView = (TextView) findViewById(R.id.account_info_name);
        emailView = (TextView) findViewById(R.id.account_info_email);
        itemsList = (RecyclerView) findViewById(R.id.account_info_items_list);
        itemsList.setLayoutManager(new LinearLayoutManager(this));
        itemsList.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.yahoo_account_recycler_divider)));
        // The device-secure flag is read once here, so the adapter keeps this value even if the
        // device setting changes while the activity lives.
        adapter = new AccountInfoAdapter(this, accountManager.getSecurityManager().isDeviceSecure());
        itemsList.setAdapter(adapter);

        accountViewController = new AccountViewController(accountManager);

        // Events other than 0 are ignored; the header redraw is posted with runOnUiThread because
        // views must only be touched on the UI thread, and it is skipped when the activity is
        // finishing.
        refreshCallback = new com.yahoo.mobile.client.share.account.Callback() {
            @Override
            public final void onEvent(final int status) {
                if (status == 0) {
                    accountManager.removeCallback(this);

                    if (!isFinishing()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshHeader();
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * The id line is shown only when it differs from the display name; for name "Sam" and id
     * "sam42" both lines appear, and when both are "sam42" the id view is hidden so the value is
     * not repeated.
     */
    protected final void refreshHeader() {
        String name = AccountUtils.getDisplayName(account);
        String yid = account.getYid();

        if (!Util.isEqual(name, yid)) {
            emailView.setText(yid);
            emailView.setContentDescription(getString(R.string.account_accessibility_user_id) + " " + yid);
            emailView.setVisibility(View.VISIBLE);
        } else {
            emailView.setVisibility(View.GONE);
        }

        nameView.setText(name);
        nameView.setContentDescription(getString(R.string.account_accessibility_user_name) + " " + name);
    }

    @Override
    protected void onStart() {
        super.onStart();
        /* acquire account for refresh view */
        account = accountManager.getAccount(getIntent().getStringExtra("account_name"));
        refreshHeader();

        // Paired with the removeCallback in onStop so the callback is held only while the activity
        // is started.
        accountManager.addCallback(refreshCallback);

        AccountUtils.trackEventWithParams("asdk_account_info_screen", new EventParams());

        // When offline, only a message is shown: no progress dialog is opened and no data is
        // loaded.
        if (AccountUtils.isNetworkConnected(this)) {
            // Closed later by the loadAccountInfo listener on success or by handleAuthResult on
            // any error.
            showProgressDialog();

            // Sign-in comes first so the info request is only made for an authenticated account.
            if (!account.isLoggedIn()) {
                accountViewController.signIn(this, account, new AccountViewController.AccountLoginListener () {

                    @Override
                    public final void onLoginSuccess() {
                        loadAccountInfo();
                    }

                    @Override
                    public final void onLoginFailure(final int status, final String message) {
                        handleAuthResult(status, message);
                    }
                });
            } else {
                // load account info only if already authenticated
                loadAccountInfo();
            }
        } else {
            AlertUtils.showMessageDialog(AccountInfoActivity.this, getString(R.string.account_no_internet_connection));
        }
    }

    /**
     * Starts the account-info request and, when linked mailboxes are enabled and not yet loaded,
     * the linked-account fetch; the two run independently and each updates the adapter from its
     * own listener.
     */
    protected final void loadAccountInfo() {

        // Account Info listener
        final FetchAccountInfoItemsTask.Listener accountInfoListener = new FetchAccountInfoItemsTask.Listener() {
            @Override
            public final void onSuccess(final AccountInfoResponse response) {
                // Dismiss progress dialog
                dismissProgressDialog();

                // An empty group list counts as failure and shows the message for error code 2999,
                // unless the activity is finishing.
                if (!(response.groups.isEmpty())) {
                    // Update avatar image
                    avatarFragment.refreshAvatar();
                    // Update items
                    adapter.update(response.groups, response.features);
                } else if (!AccountInfoActivity.this.isFinishing()) {
                    String message = AccountErrors.getErrorMessage(AccountInfoActivity.this, 2999);
                    AlertUtils.showMessageDialog(AccountInfoActivity.this, message);
                }
            }

            @Override
            public final void onError(final int status, final String errorMessage) {
                // Request errors take the same path as login failures, so status 200 leads to the
                // session-expired dialog.
                handleAuthResult(status, errorMessage);
            }
        };

        // Request Account Info
        new FetchAccountInfoItemsTask.Builder(getApplicationContext())
            .setYid(account.getDisplayName())
            .setListener(accountInfoListener)
            .build()
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null });

        // The cached linked accounts are shown at once and replaced when the fresh list arrives.
        // This casts account to AccountManager$Account, so it requires that concrete type.
        if (showLinkedMailboxes && !linkedAccountsLoaded) {
            updateLinkedAccounts(((AccountManager$Account) account).getLinkedAccounts());

            final LinkedAccountsListener linkedAccountsListener = new LinkedAccountsListener() {
                @Override
                public final void onSuccess(final List<LinkedAccount> linkedAccounts) {
                    linkedAccountsLoaded = true;
                    updateLinkedAccounts(linkedAccounts);
                }

                @Override
                public final void onError(final int errorCode) {
                    showLinkedAccountError(errorCode, false);
                }
            };

            ((AccountManager$Account) account).fetchLinkedAccounts(linkedAccountsListener);
        }
    }

    /**
     * Unregistering here stops header refreshes from arriving while the activity is not visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        dismissProgressDialog();
        accountManager.removeCallback(refreshCallback);
    }

    /**
     * super.onBackPressed finishes the activity; pending controller tasks are then cancelled.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        accountViewController.cancelTasks();
    }

    /**
     * Keeps the page chosen before the credential screen, so that if the activity is recreated,
     * the result for request 100 can still open it.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("accountInfoItemUri", accountInfoItemUri);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        accountInfoItemUri = savedInstanceState.getString("accountInfoItemUri");
    }

    /**
     * Status 200 opens the session-expired dialog for the account's id; any other status shows
     * errorMessage, unless the activity is finishing.
     */
    protected final void handleAuthResult(final int status, final String errorMessage) {
        dismissProgressDialog();

        if (status == 200) {
            accountViewController.showSessionExpiredDialog(AccountInfoActivity.this, account.getYid(), true);
        } else if (!AccountInfoActivity.this.isFinishing()) {
            AlertUtils.showMessageDialog(AccountInfoActivity.this, errorMessage);
        }
    }

    /**
     * Codes 923, 924 and 925 belong to the view controller. Code 100 is the credential screen
     * started in onItemSelected: RESULT_OK opens the saved page with clientAuth "1", and any other
     * result does nothing.
     */
    @Override
    protected void onActivityResult(final int requestId, final int resultCode, final Intent intent) {
        switch (requestId) {
            case 924:
            case 923:
            case 925:
                accountViewController.onActivityResult(requestId, resultCode, intent);
                break;

            case 100:
                if (resultCode == RESULT_OK) {
                    openMemberCenter(accountInfoItemUri, "1");
                }
                break;

            default:
                super.onActivityResult(requestId, resultCode, intent);
        }
    }

    @Override
    public final void requestAvatarChange(final IAvatarChangeListener listener) {
        accountViewController.changeAvatar(this, account, listener);
    }

    /**
     * Only requestCode and grantResults are passed to the controller; the permissions array is not
     * used.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,  String permissions[], int[] grantResults) {
        accountViewController.onRequestPermissionsResult(requestCode, grantResults);
    }

    /**
     * authLevel must not be null. For "ENHANCED" with confirmation available and a secure device,
     * the credential screen opens first. For "ENHANCED" without confirmation, clientAuth is "2".
     * With confirmation but an insecure device, it is "0". Any other level opens the page with
     * null clientAuth.
     */
    @Override
    public final void onItemSelected(final String authLevel, final String uri) {
        com.yahoo.mobile.client.share.account.SecurityManager securityManager = accountManager.getSecurityManager();
        boolean isConfirmAvailable = securityManager.isConfirmAvailable();
        boolean isDeviceSecure = securityManager.isDeviceSecure();

        if (authLevel.equals("ENHANCED") && isConfirmAvailable && isDeviceSecure) {
            startActivityForResult(securityManager.createCredentialIntent(), 100);
            // The result arrives in onActivityResult only after this method returns, so the uri is
            // stored in time.
            accountInfoItemUri = uri;
        } else {
            String clientAuth = null;

            if (authLevel.equals("ENHANCED")) {
                if (!isConfirmAvailable) {
                    clientAuth = "2";
                } else if (!isDeviceSecure) {
                    clientAuth = "0";
                }
            }

            openMemberCenter(uri, clientAuth);
        }
    }

    /**
     * Asks for confirmation. Cancel only closes the dialog; unlink shows the progress dialog and
     * asks the account to remove the mailbox. The list returned on success replaces the adapter's
     * list, and an error shows a toast from the unlinking branch of showLinkedAccountError.
     */
    @Override
    public final void onLinkedAccountUnlink(final LinkedAccount linkedAccount) {
        final Dialog dialog = new Dialog(AccountInfoActivity.this);
        CustomDialogHelper.showTwoButtonTitledDialog(
            dialog,
            getString(R.string.account_linked_accounts_unlink_mailbox_confirmation_dialog_title),
            getString(R.string.account_linked_accounts_unlink_mailbox_confirmation_dialog_message, linkedAccount.getName(), account.getYid()),
            getString(R.string.cancel),
            new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    dialog.dismiss();
                }
            },
            getString(R.string.account_linked_accounts_unlink),
            new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    dialog.dismiss();
                    showProgressDialog();

                    LinkedAccountsListener linkedAccountsListener = new LinkedAccountsListener() {
                        @Override
                        public final void onSuccess(final List<LinkedAccount> linkedAccounts) {
                            updateLinkedAccounts(linkedAccounts);
                            dismissProgressDialog();
                        }

                        @Override
                        public final void onError(final int errorCode) {
                            dismissProgressDialog();
                            showLinkedAccountError(errorCode, true);
                        }
                    };

                    ((AccountManager$Account) account).removeLinkedAccount(linkedAccount, linkedAccountsListener);
                }
            }
        );
        dialog.show();
    }

    /**
     * Cancel records the remove-account event with success false. Confirming registers
     * removeAccountCallback before signInAccount starts the logout, so the status event cannot
     * arrive before anyone listens.
     */
    @Override
    public final void onRemoveAccount() {
        final Dialog dialog = new Dialog(AccountInfoActivity.this);
        CustomDialogHelper.showTwoButtonTitledDialog(
                dialog,
                getString(R.string.account_remove_dialog_title),
                Html.fromHtml(getString(R.string.account_remove_dialog, account.getYid())),
                getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        EventParams params = new EventParams();
                        params.put("success", false);
                        AccountUtils.trackEventWithCode("asdk_account_info_remove_account", true, params, 3);
                    }
                },
                getString(R.string.account_sign_out),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                        removeAccountCallback = new com.yahoo.mobile.client.share.account.Callback() {
                            @Override
                            public final void onEvent(final int status) {
                                if (status == 0) {
                                    EventParams params = new EventParams();
                                    params.put("success", true);
                                    AccountUtils.trackEventWithCode("asdk_account_info_remove_account", true, params, 3);

                                    accountManager.removeCallback(this);

                                    if (!AccountInfoActivity.this.isFinishing()) {
                                        // If no user is active but accounts remain, another
                                        // account is signed in; otherwise the screen closes.
                                        if (Util.isEmpty(accountManager.getActiveUsername()) && !accountViewController.getAccounts().isEmpty()) {
                                            reauthenticate();
                                        } else {
                                            finish();
                                        }
                                    }
                                }
                            }
                        };

                        accountManager.addCallback(removeAccountCallback);
                        signInAccount(account);
                    }
                }
        );
        // The dialog is shown here only if the helper has not already shown it.
        if (!dialog.isShowing()) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * One dialog instance is reused, and its settings are reapplied on every call. It cannot be
     * cancelled by the user, so only code can close it, and any exception from show() is
     * swallowed.
     */
    protected final void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.Theme_Account_Dialog);
        }
        progressDialog.setTitle("");
        progressDialog.setMessage(getString(R.string.yahoo_account_loading));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        try {
            progressDialog.show();
        } catch (Exception ex) {
            // a failure to show the dialog is ignored
        }
    }

    /**
     * Dismissal is skipped while finishing; only IllegalArgumentException from dismiss() is
     * caught.
     */
    final void dismissProgressDialog() {
        try {
            if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException ex) {
            // a failure to dismiss the dialog is ignored
        }
    }

    private void openMemberCenter(String uri, String clientAuth) {
        // this path signs the account out instead of opening Member Center
        if (uri != null && uri.contains("account/module/authorize")) {
            account.signOut(AccountInfoActivity.this);
        } else {
            // clientAuth can be null here, and so can uri, which then reaches this branch too.
            Intent accountIntent = new Intent(AccountInfoActivity.this, MemberCenterWebActivity.class);
            accountIntent.putExtra("yid", account.getDisplayName());
            accountIntent.putExtra("requestPath", uri);
            accountIntent.putExtra("clientAuth", clientAuth);
            startActivity(accountIntent);
        }
    }

    final void updateLinkedAccounts(final List<LinkedAccount> linkedAccounts) {
        adapter.updateLinkedAccounts(linkedAccounts);
    }

    /**
     * With unlinking set, code 0 gives the network toast and 1 the unlink-error toast. For a
     * fetch, 0 gives the network toast and 1 or 2 the generic toast. Any other code shows nothing.
     */
    final void showLinkedAccountError(final int errorCode, final boolean unlinking) {
        if (unlinking) {
            if (errorCode == 0) {
                AlertUtils.showToast(this, getString(R.string.account_unlink_account_network_unavailable_toast_message));
            } else if (errorCode == 1) {
                AlertUtils.showToast(this, getString(R.string.account_linked_accounts_unlink_error_toast_message));
            }
        } else {
            if (errorCode == 0) {
                AlertUtils.showToast(this, getString(R.string.account_linked_accounts_network_unavailable_toast_message));
            } else if ((errorCode == 1) || (errorCode == 2)) {
                AlertUtils.showToast(this, getString(R.string.account_linked_accounts_generic_error_toast_message));
            }
        }
    }

    /**
     * This activity is the login listener, so success and failure both end in onLoginSuccess or
     * onLoginFailure, which close the screen.
     */
    protected final void reauthenticate() {
        showProgressDialog();
        accountViewController.signInWithFirstAccount(this, this);
    }

    /**
     * Calls logout for the account's id, passing null and 0 through to the controller.
     */
    protected final void signInAccount(final IAccount account) {
        accountViewController.logout(this, account.getYid(), null, 0);
    }

    /**
     * Reached only through reauthenticate; after sign-in of another account this screen no longer
     * applies and is closed.
     */
    @Override
    public final void onLoginSuccess() {
        dismissProgressDialog();
        finish();
    }

    /**
     * A failed sign-in also closes the screen; no message is shown here.
     */
    @Override
    public final void onLoginFailure(final int status, final String errorMessage) {
        dismissProgressDialog();
        finish();
    }

}
