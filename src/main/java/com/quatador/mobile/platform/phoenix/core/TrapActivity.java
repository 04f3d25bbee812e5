/*
 * Hosts a trap page in the base web view and reacts to the page's mobile-exchange actions. The URL
 * and trap type come from the launch intent built by IntentBuilder, or from saved state after
 * recreation; without a URL the activity finishes before the base onCreate runs. Account traps get
 * done and tcrumb query parameters appended and clear the account's traps on creation. Privacy
 * traps are reported to the trap helper when the user signs in, dismisses or backs out. Analytics
 * events carry the trap type through getEventExtras.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.share.util.Util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TrapActivity extends BaseWebViewActivity {

    String url;
    String trapType;

    private boolean isAccountTrap() {
        return "account".equals(this.trapType);
    }

    private boolean isPrivacyTrap() {
        return "privacy".equals(this.trapType);
    }

    /**
     * Only privacy traps reach the trap helper's dismissTrap; for account traps this does nothing.
     */
    private void trackTrapAction(final Context context, final Map<String, String> responseParams) {
        if (isPrivacyTrap()) {
            ((AuthManager) AuthManager.getInstance(context)).getTrapHelper().dismissTrap(this, userName, responseParams);
        }

    }

    @Override
    String getUrl() {
        // append done URL and tcrumb for account traps
        Account authAccount = (Account) AuthManager.getInstance(this).
                getAccount(userName);
        // An account trap for a known account gets the base dismiss URL as done and the account's
        // tcrumb, added after any existing query parameters. In every other case the stored url is
        // returned unchanged.
        if (authAccount != null && isAccountTrap()) {
            String tcrumb = authAccount.getTcrumb();
            return Uri.parse(url).buildUpon().appendQueryParameter("done", BaseWebViewActivity.getDismissUrl(this))
                    .appendQueryParameter("tcrumb", tcrumb).build().toString();
        } else {
            return url;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view's history. Only when there is none does it count as
        // cancelling the trap, which is logged with the type extras and reported with empty
        // response parameters.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            final Map<String, Object> argMap = getEventExtras();
            AnalyticsLogger.getInstance().logEvent("phnx_trap_canceled", argMap);
            trackTrapAction(this, Collections.<String, String>emptyMap());
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // State is read before super.onCreate so that, when no URL is available, the
        // finish-and-return path skips the base setup entirely.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("saved_url");
            trapType = savedInstanceState.getString("saved_trap_type");
        } else {
            url = getIntent().getStringExtra("url");
            trapType = getIntent().getStringExtra("trapType");
        }

        if (url == null) {
            finish();
            return;
        }

        super.onCreate(savedInstanceState);
        final IAccount oldAccount = AuthManager.getInstance(this).getAccount(userName);

        // Opening an account trap clears that account's stored traps; privacy traps leave them in
        // place.
        if (oldAccount != null && isAccountTrap()) {
            ((Account) oldAccount).clearTraps();
        }
    }

    @Override
    protected void onMobileExchangeWithAction(Context context, String action, HashMap<String, String> responseParams) {
        String eventName = null;
        // signIn reports the trap, launches sign-in with the page's parameters and finishes this
        // activity, while dismiss only reports it. Other actions log nothing here, and every
        // action still reaches the base handler.
        if ("signIn".equals(action)) {
            eventName = "phnx_trap_sign_in_start";
            trackTrapAction(context, responseParams);
            startLoginActivity(responseParams);
            finish();
        } else if ("dismiss".equals(action)) {
            eventName = "phnx_trap_user_acted";
            trackTrapAction(context, responseParams);
        }
        if (!Util.isEmpty(eventName)) {
            final Map<String, Object> argMap = getEventExtras();
            AnalyticsLogger.getInstance().logEvent(eventName, argMap);
        }
        super.onMobileExchangeWithAction(context, action, responseParams);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("saved_url", url);
        outState.putString("saved_trap_type", trapType);
        super.onSaveInstanceState(outState);
    }

    @Override
    Map<String, Object> getEventExtras() {
        // Starts from the base event parameters and adds a type only for the two known values, so
        // a null or unknown type logs no trap type.
        final Map<String, Object> argMap = AnalyticsLogger.createEventParams(null);
        if (isPrivacyTrap()) {
            AnalyticsLogger.addTrapType(argMap, "privacy");
        } else if (isAccountTrap()) {
            AnalyticsLogger.addTrapType(argMap, "account");
        }
        return argMap;
    }

    protected void startLoginActivity(HashMap<String, String> params) {
        Intent intent;

        // Non-empty page parameters are forwarded to the sign-in flow as custom query parameters.
        if (!Util.isEmpty(params)) {
            intent = new Auth.SignIn()
                    .setCustomQueryParams(params)
                    .createIntent(this);
        } else {
            intent = new Auth.SignIn()
                    .createIntent(this);
        }
        intent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", getScreenName());
        // The origin extra names this screen, and 9002 is the request code the sign-in result
        // returns under.
        startActivityForResult(intent, 9002);
    }

    @Override
    String getScreenName() {
        return "trap";
    }

    //builds intents that launch trap activity
    static class IntentBuilder {

        @Retention(RetentionPolicy.SOURCE)
        public @interface TrapType {

        }

        @TrapType
        private String trapType;

        //required
        private String url;

        //optional
        private String userName;

        /**
         * Only non-empty values become extras, so an intent built without a url starts a
         * TrapActivity that finishes at once.
         */
        public Intent build(Context context) {
            Intent intent = new Intent(context, TrapActivity.class);
            if (!Util.isEmpty(this.url)) {
                intent.putExtra("url", this.url);
            }
            if (!Util.isEmpty(this.userName)) {
                intent.putExtra("userName", this.userName);
            }
            if (!Util.isEmpty(this.trapType)) {
                intent.putExtra("trapType", this.trapType);
            }
            return intent;
        }

        public IntentBuilder setTrapType(@TrapType String trapType) {
            this.trapType = trapType;
            return this;
        }

        public IntentBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public IntentBuilder setUserName(String username) {
            this.userName = username;
            return this;
        }
    }
}
