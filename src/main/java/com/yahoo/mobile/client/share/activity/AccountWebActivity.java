/*
 * Opens a web view on an account or legal page, chosen by an integer reason placed in the launch
 * intent. onCreate turns the reason into requestUrl before calling the superclass, and
 * getRequestUrl hands that URL to the superclass. The URL and yid are saved in the instance state,
 * so a recreated activity reuses them without reading the intent again. The legal pages get only
 * the map's standard query parameters. The account pages on the login host also carry a done URL,
 * an embed flag and a tcrumb for the yid.
 */
package com.yahoo.mobile.client.share.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.model.QueryParamsMap;

/**
 * Activity for displaying various web views such as Account details or Terms.
 *
 */
public class AccountWebActivity extends BaseWebViewActivity {

    /**
     * Intent extra key holding one of the LAUNCH_REASON values; the yid travels in a separate
     * extra named yid.
     */
    private static final String EXTRA_REASON = "account_web_activity_reason";
    private static final int LAUNCH_REASON_TERMS = 1;
    private static final int LAUNCH_REASON_PRIVACY = 2;
    private static final int LAUNCH_REASON_ACCOUNT_SECURITY = 3;
    private static final int LAUNCH_REASON_ACCOUNT_PERSONALINFO = 4;
    private static final int LAUNCH_REASON_ACCOUNT_ACTIVITY = 5;
    
    /**
     * Computed once per activity instance and kept across recreation; null when the intent carried
     * no known reason.
     */
    private String requestUrl;
    private String yid;
    
    public static void launchTerms(Context context, String yid) {
        AccountWebActivity.launch(context, LAUNCH_REASON_TERMS, yid);
    }

    public static void launchPrivacy(Context context, String yid) {
        AccountWebActivity.launch(context, LAUNCH_REASON_PRIVACY, yid);
    }

    private static void launch(Context context, int reason, String yid) {
        Intent intent = new Intent(context, AccountWebActivity.class);
        intent.putExtra(EXTRA_REASON, reason);
        intent.putExtra("yid", yid);
        context.startActivity(intent);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A saved bundle takes precedence over the intent, so after recreation the URL is not
        // rebuilt and its query parameters, the tcrumb among them, stay as first computed.
        if (savedInstanceState != null) {
            requestUrl = savedInstanceState.getString("requestUrl");
            yid = savedInstanceState.getString("yid");
        } else {
            yid = getIntent().getStringExtra("yid");
            // A missing extra reads as 0, which matches no case and leaves requestUrl null.
            int reason = getIntent().getIntExtra(EXTRA_REASON, 0);
            Uri.Builder uriBuilder;
            AccountManager accountManager;
            QueryParamsMap paramMap;
            switch(reason) {
            case LAUNCH_REASON_TERMS:
                uriBuilder = new Uri.Builder();
                uriBuilder.scheme("https");
                uriBuilder.authority("legalredirect.example");
                uriBuilder.encodedPath("utos");
                accountManager = (AccountManager) AccountManager.getInstance(getApplicationContext());
                paramMap = new QueryParamsMap(accountManager);
                // Unlike the account pages, nothing is put into the map before appending, so no
                // .done, aembed or tcrumb is added.
                paramMap.appendQueryParams(uriBuilder);
                requestUrl = uriBuilder.toString();
                break;
            case LAUNCH_REASON_PRIVACY:
                uriBuilder = new Uri.Builder();
                uriBuilder.scheme("https");
                uriBuilder.authority("legalredirect.example");
                uriBuilder.encodedPath("privacy");
                accountManager = (AccountManager) AccountManager.getInstance(getApplicationContext());
                paramMap = new QueryParamsMap(accountManager);
                paramMap.appendQueryParams(uriBuilder);
                requestUrl = uriBuilder.toString();
                break;
            case LAUNCH_REASON_ACCOUNT_SECURITY:
                String host = AccountManager.getLoginHost(getApplicationContext());
                uriBuilder = new Uri.Builder();
                uriBuilder.scheme("https").authority(host).appendEncodedPath(
                        "account/security");
                addQueryParams(uriBuilder);
                requestUrl = uriBuilder.toString();
                break;
            case LAUNCH_REASON_ACCOUNT_PERSONALINFO:
                host = AccountManager.getLoginHost(getApplicationContext());
                uriBuilder = new Uri.Builder();
                uriBuilder.scheme("https").authority(host).appendEncodedPath(
                        "account/personalinfo");
                addQueryParams(uriBuilder);
                requestUrl = uriBuilder.toString();
                break;
            case LAUNCH_REASON_ACCOUNT_ACTIVITY:
                host = AccountManager.getLoginHost(getApplicationContext());
                uriBuilder = new Uri.Builder();
                uriBuilder.scheme("https").authority(host).appendEncodedPath(
                        "account/activity");
                addQueryParams(uriBuilder);
                requestUrl = uriBuilder.toString();
                break;
            }
        }

        // Runs only after requestUrl is chosen, so getRequestUrl already returns it from the start
        // of the base class's onCreate.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final boolean isAccountRequired() {
        return true;
    }

    @Override
    protected final String getRequestUrl() {
        return requestUrl;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore branch in onCreate; the keys must match the ones read there.
        outState.putString("requestUrl", requestUrl);
        outState.putString("yid", yid);
    }
    
    /**
     * Used only by the account pages; yid must already be set, since it is what addTcrumb
     * receives.
     */
    private void addQueryParams(Uri.Builder uriBuilder) {
        AccountManager accountManager = (AccountManager) AccountManager.getInstance(getApplicationContext());

        QueryParamsMap paramMap = new QueryParamsMap(accountManager);

        // doneUrl comes from the superclass; it is placed first, with the embed parameter and the
        // account's tcrumb after it. appendQueryParams adds the base and client parameters.
        paramMap.put(".done", doneUrl);
        paramMap.put("aembed", "1");
        paramMap.addTcrumb(yid);
        paramMap.appendQueryParams(uriBuilder);
    }
}
