/*
 * Screen that shows the device's accounts in a pager and lets the user switch, add, create, remove
 * or edit them. onCreate restores its flags from saved state or from the launching intent, and
 * onStart fills the pager or, with no accounts, sends the user to sign-in. Switching and removing
 * go through a logout handler whose completion listeners call back into loginAccount or
 * removeAccountView. Login outcomes from the listeners and from sign-in results are funnelled into
 * onLoginResult, which dismisses the shared progress dialog, clears loginTask and finishes with
 * RESULT_OK on success.
 */
package com.yahoo.mobile.client.share.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.AccountLoginTask;
import com.yahoo.mobile.client.share.account.AccountLogoutTaskHandler;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.AccountManager$Account;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.IAccountLoginListener;
import com.yahoo.mobile.client.share.account.IAccountUpdateProfileListener;
import com.yahoo.mobile.client.share.account.IAvatarChangeListener;
import com.yahoo.mobile.client.share.account.model.UserProfile;
import com.yahoo.mobile.client.share.account.util.UserAvatarEditor;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.accountmanager.intent.SignInIntentBuilder;
import com.yahoo.mobile.client.share.activity.ui.AccountProgressDialog;
import com.yahoo.mobile.client.share.activity.ui.ManageAccountsViewPager;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Set;

@SuppressWarnings("rawtypes")
public class ManageAccountsActivity extends FragmentActivity implements
        ManageAccountsAddAccountAvatarFragment$AddAccountActionable,
        ManageAccountsAddAccountDetailsFragment$AddAccountActionable,
        ManageAccountsAvatarFragment.AvatarActionable, ManageAccountsDetailsFragment.DetailsActionable {

    /**
     * The first, second and fourth keys are read from the launching intent on a fresh start. All
     * four are written to and read back from the saved instance state.
     */
    private static final String KEY_FINISH_WHEN_NO_ACCOUNTS = "dismissActivityWhenNoAccounts";
    private static final String KEY_FINISH_WHEN_ACTIVE_REMOVED = "dismissWhenActiveAccountRemoved";
    private static final String KEY_CURRENT_ACCOUNT = "currentAccount";
    private static final String KEY_HIDE_ADD_ACCOUNTS_CARD = "hideAddAccountsCard";

    /**
     * Matched in onActivityResult. The avatar editor's own requests arrive with other codes and
     * are forwarded to it there.
     */
    static final int REQUEST_CODE_SIGN_IN = 921;
    static final int REQUEST_CODE_UPGRADE = 922;

    /**
     * Set just before finish to tell the caller why the screen closed: no accounts left, or the
     * active account was removed.
     */
    private static final int RESULT_NO_ACCOUNTS = 1;
    static final int RESULT_ACTIVE_ACCOUNT_REMOVED = 2;

    private boolean finishWhenNoAccounts;
    boolean finishWhenActiveRemoved;
    /**
     * True from onCreate until the first onStop, letting onStart tell a brand-new launch from a
     * later return to the screen.
     */
    private boolean firstStart;
    /**
     * Account to reselect in the pager. It stays null on a fresh launch and is restored from saved
     * state after recreation.
     */
    private String currentAccountId;
    /**
     * Set by loginAccount. The login listener reads it to report its result and to pre-fill
     * sign-in from the session-expired dialog.
     */
    String pendingAccountId;
    /**
     * destroyed backs isDestroyed on older platforms. addAccountsCardHidden is fixed for the life
     * of the screen, taken from the intent or the saved state.
     */
    private boolean destroyed, addAccountsCardHidden;

    AccountManager accountManager;
    ManageAccountsViewPager viewPager;

    private UserAvatarEditor avatarEditor;
    protected IAvatarChangeListener avatarChangeListener;

    /**
     * Manages account login
     */
    AccountLoginTask loginTask;

    /**
     * One field holds either the profile-update dialog or the login dialog; dismissProgressDialog
     * closes whichever was assigned last.
     */
    private Dialog progressDialog;
    /**
     * Cleared while a nickname is being edited; selectAccount ignores requests while it is false.
     */
    private boolean pagingEnabled;
    /**
     * Together with genericErrorShown, this lets each linked-account error toast appear at most
     * once per activity instance.
     */
    private boolean networkErrorShown;
    private boolean genericErrorShown;

    /** Receives login results */
    private IAccountLoginListener loginListener = new ManageAccountsLoginListener(this);

    /** Lets the login and cancel listeners report a login result. */
    static void deliverLoginResult(ManageAccountsActivity activity, String yid, int error) {
        activity.onLoginResult(yid, error);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation all values, including the current account, come from the saved bundle.
        // On a fresh launch they come from intent extras, and currentAccountId stays null.
        if (savedInstanceState != null) {
            finishWhenNoAccounts = savedInstanceState.getBoolean(KEY_FINISH_WHEN_NO_ACCOUNTS, false);
            finishWhenActiveRemoved = savedInstanceState.getBoolean(KEY_FINISH_WHEN_ACTIVE_REMOVED, false);
            currentAccountId = savedInstanceState.getString(KEY_CURRENT_ACCOUNT);
            addAccountsCardHidden = savedInstanceState.getBoolean(KEY_HIDE_ADD_ACCOUNTS_CARD, false);
        } else {
            finishWhenNoAccounts = getIntent().getBooleanExtra(
                    KEY_FINISH_WHEN_NO_ACCOUNTS, false);
            finishWhenActiveRemoved = getIntent().getBooleanExtra(
                    KEY_FINISH_WHEN_ACTIVE_REMOVED, false);
            addAccountsCardHidden = getIntent().getBooleanExtra(KEY_HIDE_ADD_ACCOUNTS_CARD, false);
        }
        setContentView(R.layout.manage_accounts_activity);
        avatarEditor = new UserAvatarEditor(this);

        viewPager = (ManageAccountsViewPager)findViewById(R.id.account_pager);

        accountManager = (AccountManager) AccountManager.getInstance(this);

        networkErrorShown = false;
        genericErrorShown = false;

        // Reset by onStop, so only the first onStart after creation sees it as true.
        firstStart = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        pagingEnabled = true;
        EventParams params = new EventParams();
        // The screen view is tracked on every start, along with the number of accounts.
        params.put("a_nitems", accountManager.getAccountCount());
        AccountUtils.trackEventWithParams("asdk_manage_accounts_screen", params);

        Set<IAccount> accountList = accountManager.getAccounts();
        if (Util.isEmpty(accountList)) {
            // show sign-in screen
            // this needs to happen unless we just got here from sign-in
            if (firstStart) {
                startSignIn(null);
            } else {
                // On later starts finishOrSignIn decides: finish with RESULT_NO_ACCOUNTS if the
                // caller asked for that, otherwise open sign-in again.
                finishOrSignIn();
            }
        } else {
            viewPager.setAccounts(accountList);
            // Null on a fresh launch, so the first account is shown; after recreation the saved
            // account is reselected.
            if (currentAccountId != null) {
                viewPager.setCurrentItem(currentAccountId);
            } else {
                viewPager.setCurrentItemToFirstAccount();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks any later onStart as a return rather than a first launch. The progress dialog is
        // closed when the screen stops, unless the activity is finishing.
        firstStart = false;
        dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        avatarEditor.cleanup();

        // Prevent memory leaks
        avatarChangeListener = null;
        // Read by isDestroyed on platforms where the framework method is missing.
        destroyed = true;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean isDestroyed() {
        // Activity.isDestroyed exists only from API 17, so older versions fall back to the flag
        // set in onDestroy.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? super.isDestroyed() : destroyed;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_FINISH_WHEN_NO_ACCOUNTS, finishWhenNoAccounts);
        outState.putBoolean(KEY_FINISH_WHEN_ACTIVE_REMOVED, finishWhenActiveRemoved);
        outState.putBoolean(KEY_HIDE_ADD_ACCOUNTS_CARD, addAccountsCardHidden);
        IAccount account = viewPager.getCurrentAccount();
        // With no account showing, an empty id is saved instead of null. onStart after restore
        // then calls setCurrentItem with it rather than selecting the first account.
        currentAccountId = account == null ? "" : ((AccountManager$Account) account).getAccountName();
        outState.putString(KEY_CURRENT_ACCOUNT, currentAccountId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void selectAccount(String accountId) {
        // if by chance the paging is disabled, don't allow
        if (pagingEnabled) {
            viewPager.setCurrentItem(accountId);
        }
    }

    @Override
    public final void requestAvatarChange(IAvatarChangeListener listener) {
        avatarChangeListener = listener;
        // Each request attaches a fresh editor listener and replaces any earlier host listener.
        // The editor then reports through AvatarEditorListener.
        avatarEditor.listener = new AvatarEditorListener(this);
        avatarEditor.run();
    }

    /**
     * Tells whether the account shown in the pager has the given id
     */
    @Override
    public final boolean isActiveAccount(String accountId) {
        // Returns false when no account is shown or the shown account has no name; otherwise
        // compares the id with the account name.
        return viewPager.getCurrentAccount() != null && ((AccountManager$Account) viewPager.getCurrentAccount()).getAccountName() != null
                && ((AccountManager$Account) viewPager.getCurrentAccount()).getAccountName().equals(accountId);
    }

    @Override
    public final boolean isEditProfileEnabled() {
        // Controlled by a boolean resource, not by code.
        return getResources().getBoolean(R.bool.ACCOUNT_ENABLE_EDIT_PROFILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            // Sign in call-back from startSignIn()
            if (resultCode == RESULT_OK) {
                // The signed-in id comes from the "account_yid" extra. Error 0 makes onLoginResult
                // finish with RESULT_OK.
                onLoginResult(data.getStringExtra("account_yid"), 0);
            } else if (resultCode == RESULT_CANCELED) {
                // if sign-in was cancelled and no accounts are left, close this screen
                if (Util.isEmpty(accountManager.getAccounts())) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        } else if (requestCode == REQUEST_CODE_UPGRADE) {
            // The upgrade page is started by the login listener; only a successful result is acted
            // on, the same way as a sign-in.
            if (resultCode == RESULT_OK) {
                onLoginResult(data.getStringExtra("account_yid"), 0);
            }
        } else if (requestCode == 924
                || requestCode == 923
                || requestCode == 925) {
            // Results for the avatar editor's image requests are passed through untouched.
            avatarEditor.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Opens sign-in for REQUEST_CODE_SIGN_IN, marked as coming from this screen. A null or empty
     * preFillYid leaves the username blank.
     */
    final void startSignIn(String preFillYid) {
        // pre-fill username if we have it
        SignInIntentBuilder builder = new SignInIntentBuilder(this);
        if (!Util.isNullOrEmpty(preFillYid)) {
            builder.setUsername(preFillYid);
        }
        builder.setFromManageAccounts(true);

        startActivityForResult(builder.build(), REQUEST_CODE_SIGN_IN);
    }

    @Override
    public final void onAccountKeySelected(String accountId) {
        AccountUtils.trackEventWithCode("asdk_account_key_tapped", true, new EventParams(), 3);

        AccountManager$Account account = accountManager.getAccount(accountId);
        account.startAuthorization(this);
    }

    @Override
    public final void updateProfile(AccountManager$Account user, UserProfile userProfile, final IAccountUpdateProfileListener listener) {
        // The dialog is skipped while finishing, but the update is sent either way.
        // ProfileUpdateDialogListener later dismisses the dialog and forwards the outcome to the
        // caller's listener.
        if (!isFinishing()) {
            progressDialog = AccountProgressDialog.show(this, false, null);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        user.updateProfile(userProfile, new ProfileUpdateDialogListener(this, listener));
    }

    @Override
    public final void onUseAccount(final String accountId) {
        AccountManager$Account account = accountManager.getAccount(accountId);
        AccountUtils.trackEventWithCode("asdk_switch_active_user", true, new EventParams(), 3);

        // Three cases, checked in order. A signed-in account just becomes active and finishes the
        // screen with RESULT_OK. One with a stored credential token is logged in, after first
        // signing out of the current active account if that account is signed in. Otherwise the
        // user must sign in again with the id pre-filled.
        boolean fpxSession = account.isSignedIn();
        boolean haveCookies = !Util.isNullOrEmpty(account.getCredentialToken());
        if (fpxSession) {
            // no need to login - just set it as the active account
            accountManager.setActiveAccount(accountId);
            onLoginResult(accountId, 0);
        } else if (haveCookies) {
            // the user has cookies, so sign out of the active account if needed and log in
            final String previousAccountId = accountManager.getActiveUsername();
            if (previousAccountId != null && accountManager.getAccount(previousAccountId).isSignedIn()) {
                // This handler keeps the session. After sign out, SwitchAccountLogoutListener
                // starts loginAccount for the account being switched to.
                AccountLogoutTaskHandler handler = createLogoutHandler(true);
                handler.completeListener = new SwitchAccountLogoutListener(this, previousAccountId, accountId);
                handler.signOut(previousAccountId, false);
            } else {
                // no current active session, so don't bother signing out
                loginAccount(accountId);
            }
        } else {
            // no cookies, so we definitely need to sign in user
            // pre-fill username when signing in again
            startSignIn(accountId);
        }
    }

    @Override
    public final void onSignOut(final String accountId) {
        AccountUtils.trackEventWithCode("remove_account", true, new EventParams(), 3);
        // Removal uses a handler that does not keep the session. RemoveAccountLogoutListener then
        // finishes the screen or updates the pager.
        AccountLogoutTaskHandler handler = createLogoutHandler(false);
        handler.completeListener = new RemoveAccountLogoutListener(this, accountId);
        handler.signOut(accountId, false);
    }

    private AccountLogoutTaskHandler createLogoutHandler(final boolean logoutAndKeepSession) {
        // do common handling of state changes related to account logout and removal
        // Keeping the session only signs out of this app; otherwise the device account is removed.
        return new AccountLogoutTaskHandler(this, accountManager, logoutAndKeepSession ? 1 : 0);
    }

    /**
     * Remove the given account from the account picker row and update the views.
     * @param accountId the account to remove
     */
    protected final void removeAccountView(String accountId) {
        // A count of one takes the last-account path: removeLastAccount on the pager, then
        // finishOrSignIn to close the screen or reopen sign-in.
        if (accountManager.getAccountCount() == 1) {
            // this was the only account
            viewPager.removeLastAccount(accountId);
            finishOrSignIn();
        } else {
            viewPager.removeAccount(accountId);
        }
    }

    private void finishOrSignIn() {
        // if there are no more accounts, then finish the activity if we've been asked to
        if (finishWhenNoAccounts) {
            // The caller receives RESULT_NO_ACCOUNTS; without the flag, sign-in opens with no
            // pre-filled name.
            setResult(RESULT_NO_ACCOUNTS);
            finish();
        } else {
            startSignIn(null);
        }
    }

    /**
     * Kicks off the login process for the given yid.
     */
    final void loginAccount(String yid) {
        // A new task for each login. Keeping it in the field lets the dialog's cancel listener
        // stop it, and onLoginResult clears it.
        loginTask = new AccountLoginTask(this);

        // keep track of the yid being processed
        pendingAccountId = yid;

        LoginProgressCancelListener cancelListener = new LoginProgressCancelListener(this, yid);
        String loggingInMessage = getString(R.string.account_logging_into_yahoo);
        progressDialog = new ProgressDialog(this, R.style.Theme_Account_Dialog);
        progressDialog.setTitle("");
        ((ProgressDialog) progressDialog).setMessage(loggingInMessage);
        // The back key cancels the dialog but outside taps do not. Cancelling runs
        // LoginProgressCancelListener, which stops the task and reports a result.
        progressDialog.setCancelable(true);
        ((ProgressDialog) progressDialog).setIndeterminate(true);
        progressDialog.setOnCancelListener(cancelListener);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        AccountLoginTask.LoginMethod method =
                AccountLoginTask.LoginMethod.SINGLETAP;
        // Logs in the yid with the single-tap method. Every callback of
        // ManageAccountsLoginListener calls deliverLoginResult, so the dialog is dismissed
        // whatever the outcome.
        AccountLoginTask.LoginParameter parameter = new AccountLoginTask.LoginParameter(
                yid, null, null, true, false, method.toString(), null);
        loginTask.login(parameter, loginListener);
    }

    /**
     * Dismiss the loading dialog if it is showing and not null
     */
    protected final void dismissProgressDialog() {
        // Does nothing while finishing, when no dialog was ever created, or when it is already
        // hidden.
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public final void onNicknameEditStarted() {
        // disable swiping so it doesn't conflict with EditText
        setPagingEnabled(false);
    }

    @Override
    public final void onNicknameEditFinished() {
        setPagingEnabled(true);
    }

    /**
     * Keeps the flag and the pager's swipe state in step; the flag also gates selectAccount.
     */
    private void setPagingEnabled(boolean enabled) {
        // used when editing starts or stops
        pagingEnabled = enabled;
        viewPager.setPageScrollEnabled(pagingEnabled);
    }

    /**
     * Cleans up after a login attempt and finishes the activity on success.
     *
     * @param yid
     * @param error
     */
    private void onLoginResult(final String yid, int error) {
        Util.isNullOrEmpty(yid);

        // Hide progress dialog
        dismissProgressDialog();

        // Cleared on every result, success or not.
        loginTask = null;

        // Only error 0 finishes the screen; any other code leaves it open. For example, cancelling
        // the login dialog delivers 102, so the user stays on the account list.
        if (error == 0) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public final void onLinkedAccountError(int error, boolean unlinkError) {
        // Unlink errors toast on every occurrence, for codes 0 and 1. Other linked-account errors
        // toast once per kind: code 0 has its own flag, and codes 1 and 2 share one, so only the
        // first of those two shows. Any other code shows nothing.
        if(unlinkError) {
            if (error == 0) {
                showToast(R.string.account_unlink_account_network_unavailable_toast_message);
            } else if (error == 1) {
                showToast(R.string.account_linked_accounts_unlink_error_toast_message);
            }
        } else {
            // only show the network error message if it hasn't been shown before
            if (error == 0 && !networkErrorShown) {
                showToast(R.string.account_linked_accounts_network_unavailable_toast_message);
                networkErrorShown = true;
            } else if ((error == 1 || error == 2) && !genericErrorShown) {
                showToast(R.string.account_linked_accounts_generic_error_toast_message);
                genericErrorShown = true;
            }
        }
    }

    private void showToast(int resource){
        AlertUtils.showToast(getApplicationContext(), getString(resource));
    }

    @Override
    public final void addAccount() {
        // Both add-account pages end up here, opening sign-in with no pre-filled name.
        startSignIn(null);
    }

    @Override
    public final void createAccount() {
        (accountManager).signUp(this);
    }

    public final boolean isAddAccountsCardHidden() {
        return addAccountsCardHidden;
    }

}
