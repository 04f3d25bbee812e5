package com.yahoo.mobile.client.share.activity;

import android.net.Uri;
import android.os.Bundle;

import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.model.QueryParamsMap;

/**
 * Opens a member-center page of the account on the login host, embedded, with the done URL and
 * the account's tcrumb; clientAuth is added when one was given. Extras: "yid", "requestPath" and
 * "clientAuth", as AccountInfoActivity sends them.
 */
public class MemberCenterWebActivity extends BaseWebViewActivity {
    private String yid;
    private String requestPath;
    private String clientAuth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate because the base class may call buildUrl during creation.
        yid = getIntent().getStringExtra("yid");
        requestPath = getIntent().getStringExtra("requestPath");
        clientAuth = getIntent().getStringExtra("clientAuth");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final String buildUrl() {
        String path = requestPath;
        // One leading slash is dropped so appendEncodedPath does not produce a double slash.
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority(AccountManager.getLoginHost(getApplicationContext()))
                .appendEncodedPath(path);

        AccountManager wrapper = (AccountManager) AccountManager.getInstance(getApplicationContext());
        QueryParamsMap urlParamsObj = new QueryParamsMap(wrapper);
        urlParamsObj.put(".done", getDoneUrl());
        urlParamsObj.put("aembed", "1");
        urlParamsObj.addTcrumb(yid);
        if (clientAuth != null) {
            urlParamsObj.put("clientAuth", clientAuth);
        }
        urlParamsObj.appendQueryParams(builder);

        return builder.toString();
    }
}
