/*
 * Base activity for sign-in screens. It fills the account yid, password and launch flags from a
 * saved state or from the starting intent, calls the subclass hooks initData and initViews, and
 * calls updateUi on each resume. Subclasses call startLogin, and the login task reports back
 * through onLoginResult. That method closes the progress dialog and routes to success, to the
 * subclass's onLoginFailure, or to an upgrade in SignUpActivity. On success the activity either
 * opens service selection, when launched from system settings, or returns the yid to its caller
 * and finishes.
 */
package com.yahoo.mobile.client.share.activity;

import android.accounts.AccountAuthenticatorActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.AccountLoginHelper;
import com.yahoo.mobile.client.share.account.AccountLoginTask;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccountLoginListener;
import com.yahoo.mobile.client.share.accountmanager.activity.AccountServiceSelectActivity;
import com.yahoo.mobile.client.share.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public abstract class BaseLoginActivity extends AccountAuthenticatorActivity {

    /**
     * Created in the constructor, so it is bound to the looper of the thread that creates the
     * activity.
     */
    protected Handler handler;

    protected AccountLoginTask loginTask;
    protected ProgressDialog progressDialog;
    protected AccountManager accountManager;

    /**
     * Names the account that startLogin passes to accountManager.getAccount and that success hands
     * back to the caller.
     */
    protected String accountYid;
    protected String accountPassword;
    /**
     * Set to true on a fresh start only when the intent carries a non-empty yid; a saved state can
     * also restore it.
     */
    protected boolean autoSignIn = false;
    /**
     * When true, login runs without the app's login listener, and success leads to service
     * selection instead of returning to the caller.
     */
    protected boolean launchFromSettings = false;
    protected AccountLoginTask.LoginMethod loginMethod = AccountLoginTask.LoginMethod.SINGLETAP;

    public BaseLoginActivity() {
        super();
        handler = new Handler();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // updateUi runs before the window is shown again.
        updateUi();
        if (shouldHideOnPause()) {
            setWindowVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Hiding the decor view here and showing it again in onResume both depend on the
        // ACCOUNT_HIDE_ON_PAUSE boolean resource.
        if (shouldHideOnPause()) {
            setWindowVisibility(View.GONE);
        }
        super.onPause();
    }

    private void setWindowVisibility(int visibility) {
        if (getWindow() != null && getWindow().getDecorView() != null) {
            getWindow().getDecorView().setVisibility(visibility);
        }
    }

    protected abstract void updateUi();

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A progress dialog that is still showing is cancelled so it does not outlive the
        // activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        accountManager = (AccountManager) AccountManager.getInstance(this);

        // start to restore variables from saved instance or from intent.
        if (savedInstanceState != null)   // saved instance - roll back all variables
        {
            // Only the yid and password are read here. launchFromSettings and autoSignIn are read
            // back in onRestoreInstanceState, which Android calls after onStart and so after
            // initData and initViews.
            accountYid = savedInstanceState.getString("account_yid");
            // TODO: Is the password not saved?
            accountPassword = savedInstanceState.getString("account_password");
        } else { // fresh start
            accountYid = getIntent().getStringExtra("account_yid");
            // A yid in the intent means the account is already known, which turns on autoSignIn.
            if (!Util.isEmpty(accountYid)) {
                autoSignIn = true;
            }

            accountPassword = getIntent().getStringExtra("account_password");
            launchFromSettings = getIntent().getBooleanExtra("account_launch_from_setting", false);

            // A dark window background disguises the light activity animation when signing in from system settings.
            // Otherwise, there will be a white light effect.
            if (shouldHideOnPause() && launchFromSettings) {
                ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.account_background_dark));
                getWindow().setBackgroundDrawable(cd);
            }
        }

        // Subclasses get initData before initViews, with the fields above already filled.
        initData();
        initViews();
    }

    private boolean shouldHideOnPause() {
        return getResources().getBoolean(R.bool.ACCOUNT_HIDE_ON_PAUSE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These three keys are the ones that onRestoreInstanceState reads back.
        outState.putBoolean("account_launch_from_setting", launchFromSettings);
        outState.putString("account_yid", accountYid);
        outState.putBoolean("account_auto_sign_in", autoSignIn);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        launchFromSettings = savedInstanceState.getBoolean("account_launch_from_setting");
        accountYid = savedInstanceState.getString("account_yid");
        autoSignIn = savedInstanceState.getBoolean("account_auto_sign_in", false);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    protected abstract void initData();

    protected abstract void initViews();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the search key on both key down and key up, so the system search
        // does not open.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        } else return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        } else return super.onKeyUp(keyCode, event);
    }

    //------------------------------------------------------------------------------------------
    // Login
    protected final void startLogin(AccountLoginTask.LoginMethod method) {
        loginMethod = method;
        String methodStr = loginMethod.toString();
        loginTask = new AccountLoginTask(this);
        IAccountLoginListener listener = null;
        // An activity started from system settings logs in without the app's login listener.
        if (!launchFromSettings) {
            listener = accountManager.getLoginListener();
        }
        // accountYid must already name an account known to accountManager, since the username is
        // read from it here.
        String accountUsername = accountManager.getAccount(accountYid).getUsername();
        // A null or empty password selects the parameters with no password and true as the fourth
        // argument. Otherwise the stored password is sent with false.
        if (Util.isEmpty(accountPassword)) {
            loginTask.login(
                    new AccountLoginTask.LoginParameter(accountUsername, null, null, true, autoSignIn, methodStr), listener
            );
        } else {
            loginTask.login(
                    new AccountLoginTask.LoginParameter(accountUsername, accountPassword, null, false, autoSignIn, methodStr), listener
            );
        }

    }

    public final void onLoginResult(AccountLoginHelper.LoginState state, int errorCode, String publicMsg) {
        // The progress dialog is only touched while the activity is not finishing.
        if (!isFinishing()) {
            // If the dialog exists and is showing, dismiss it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }

        switch (state) {
            case SUCCESS:
                onLoginSuccess(publicMsg);
                break;
            case FAILURE:
                // error code 107 is handled as a success
                if (errorCode == 107) {
                    onLoginSuccess(publicMsg);
                } else {
                    onLoginFailure(errorCode, publicMsg);
                }
                break;
            case LIMITED_CAPABILITIES:
                try {
                    // In this state publicMsg holds JSON, and optString gives an empty string for
                    // a missing url or provisionalCookies. If parsing fails, no activity is
                    // started.
                    JSONObject json = new JSONObject(publicMsg);
                    String url = json.optString("url");
                    String provisionalCookies = json.optString("provisionalCookies");
                    Intent iSignUp = new Intent(this, SignUpActivity.class);
                    iSignUp.putExtra("request_code", 2);
                    iSignUp.putExtra("upgrade_url", url);
                    iSignUp.putExtra("provisional_cookies", provisionalCookies);
                    startActivityForResult(iSignUp, 922);
                } catch (JSONException e) {
                }
                break;
            // Any other state is handled as a failure.
            default:
                onLoginFailure(errorCode, publicMsg);
                break;
        }
    }

    /**
     * The publicMsg from onLoginResult arrives here as yid. An empty value keeps the yid that
     * started the login.
     */
    private void onLoginSuccess(String yid) {
        if (!Util.isEmpty(yid)) {
            accountYid = yid;
        }
        if (launchFromSettings) // launch from system settings
        {
            Intent iIntent = new Intent(this, AccountServiceSelectActivity.class);
            iIntent.putExtra("account_yid", accountYid);
            // Request 905 is answered in onActivityResult, which finishes this activity with
            // RESULT_OK once service selection returns OK.
            startActivityForResult(iIntent, 905);
        } else {
            // Signed in on purpose: the account leaves the zero-tap exclusion list that sign-out
            // put it on.
            accountManager.setZeroTap(accountYid, true);
            Intent iIntent = new Intent();
            iIntent.putExtra("account_yid", accountYid);
            // The caller receives the signed-in yid under account_yid.
            setResult(RESULT_OK, iIntent);
            finish();
        }
    }

    protected abstract void onLoginFailure(int errorCode, String publicMsg);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 905 only counts when launched from settings, while 910 passes its result data
        // through unchanged. Any other result leaves the activity open.
        if (launchFromSettings
                && requestCode == 905
                && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 910 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    //------------------------------------------------------------------------------------------
    protected final boolean shouldNotifyListener() {
        // All three must hold: a listener exists, the activity was not launched from settings, and
        // the intent asked for it with notify_listener.
        return (accountManager.getLoginListener() != null && !launchFromSettings && getIntent().getBooleanExtra("notify_listener", false));
    }
    //------------------------------------------------------------------------------------------
}
