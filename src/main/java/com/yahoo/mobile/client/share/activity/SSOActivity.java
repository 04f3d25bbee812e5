/*
 * Picks one of three paths in onCreate, in this order: "need_upgrade" opens SignUpActivity with
 * the upgrade data, a non-empty "account_yid" signs that account in with no list shown, and
 * otherwise a list of the signed-in accounts plus an add-account row is built. Sign-in callbacks
 * and results from the sign-in or upgrade screens all end in finishWith, which returns RESULT_OK
 * with "account_yid" only for a non-empty yid and RESULT_CANCELED otherwise. The running login
 * task is kept in a field so it can be cancelled when the activity is destroyed.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.AccountLoginTask;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.IAccountLoginListener;
import com.yahoo.mobile.client.share.accountmanager.intent.SignInIntentBuilder;
import com.yahoo.mobile.client.share.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Account picker of the single sign-on: lists the signed-in accounts of the device, signs in the
 * one picked (or the one given in "account_yid") and finishes with RESULT_OK and "account_yid".
 * The last row opens the web sign-in. With "need_upgrade" it opens the upgrade page from
 * "upgrade_info" instead. With "notify_listener" the manager's login listener is told as well.
 */
public class SSOActivity extends Activity {
    /**
     * onActivityResult does not tell these two codes apart; both results are read the same way, as
     * an "account_yid" extra.
     */
    private static final int REQUEST_CODE_SIGN_IN = 921;
    private static final int REQUEST_CODE_UPGRADE = 922;

    private AccountManager accountManager;
    private AccountLoginTask loginTask;
    /**
     * Filled in the same order as the list rows, so a row position is directly an index into this
     * list.
     */
    private final List<IAccount> accounts = new ArrayList<IAccount>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountManager = (AccountManager) AccountManager.getInstance(getApplicationContext());

        if (getIntent().getBooleanExtra("need_upgrade", false)) {
            try {
                // A malformed "upgrade_info" finishes with RESULT_CANCELED; missing "url" or
                // "provisionalCookies" keys give empty strings through optString.
                JSONObject info = new JSONObject(getIntent().getStringExtra("upgrade_info"));
                Intent upgrade = new Intent(this, SignUpActivity.class);
                // Request code 2 makes SignUpActivity load "upgrade_url" and put the provisional
                // cookies into the cookie jar first.
                upgrade.putExtra("request_code", 2);
                upgrade.putExtra("upgrade_url", info.optString("url"));
                upgrade.putExtra("provisional_cookies", info.optString("provisionalCookies"));
                startActivityForResult(upgrade, REQUEST_CODE_UPGRADE);
            } catch (JSONException e) {
                setResult(RESULT_CANCELED);
                finish();
            }
            // Returning here keeps the account list from being built while the upgrade screen
            // runs.
            return;
        }

        String yid = getIntent().getStringExtra("account_yid");
        if (!Util.isEmpty(yid)) {
            signIn(yid);
            return;
        }

        accounts.addAll(accountManager.getSignedInAccounts());
        List<String> rows = new ArrayList<String>();
        for (IAccount account : accounts) {
            rows.add(account.getUsername());
        }
        // The add-account row comes after all accounts, so its position equals accounts.size();
        // with two accounts it is row 2.
        rows.add(getString(R.string.account_add_account));

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With two accounts, rows 0 and 1 sign in the matching account, and row 2 opens
                // the web sign-in.
                if (position < accounts.size()) {
                    signIn(accounts.get(position).getYid());
                } else {
                    startActivityForResult(new SignInIntentBuilder(SSOActivity.this).build(), REQUEST_CODE_SIGN_IN);
                }
            }
        });
        setContentView(list);
    }

    private void signIn(String yid) {
        // Read again on each sign-in from the launching intent, so the choice is the caller's, not
        // the user's.
        final boolean notify = getIntent().getBooleanExtra("notify_listener", false);
        loginTask = new AccountLoginTask(this);
        // The activity does not finish here; it finishes from the listener callbacks once the
        // login completes.
        loginTask.login(new AccountLoginTask.LoginParameter(yid, null, null, true, false,
                AccountLoginTask.LoginMethod.SINGLETAP.toString()), new IAccountLoginListener() {
            @Override
            public void onLoginSuccess(String signedInYid) {
                // The manager's listener is told only when "notify_listener" was set and a
                // listener is registered, and it is cleared after that single call.
                IAccountLoginListener listener = notify ? accountManager.getLoginListener() : null;
                if (listener != null) {
                    listener.onLoginSuccess(signedInYid);
                    accountManager.clearLoginListener();
                }
                finishWith(signedInYid);
            }

            @Override
            public void onLoginFailure(int errorCode, String errorMsg) {
                IAccountLoginListener listener = notify ? accountManager.getLoginListener() : null;
                if (listener != null) {
                    listener.onLoginFailure(errorCode, errorMsg);
                    accountManager.clearLoginListener();
                }
                // A failed login returns RESULT_CANCELED with no yid.
                finishWith(null);
            }

            @Override
            public void onAutoLoginSuccess(String signedInYid) {
                // Auto-login takes the same path as an ordinary successful login.
                onLoginSuccess(signedInYid);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen, a result without data or a missing "account_yid" all finish as
        // RESULT_CANCELED through finishWith.
        finishWith(resultCode == RESULT_OK && data != null ? data.getStringExtra("account_yid") : null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginTask != null) {
            // The login may still be running when the activity is destroyed, so the task is
            // cancelled here.
            loginTask.cancel();
        }
    }

    private void finishWith(String yid) {
        // Null and empty yids both count as no sign-in.
        if (Util.isEmpty(yid)) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("account_yid", yid));
        }
        finish();
    }
}
