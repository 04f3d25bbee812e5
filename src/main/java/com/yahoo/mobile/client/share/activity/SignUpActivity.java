package com.yahoo.mobile.client.share.activity;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Map;

/**
 * Web sign-up. With "request_code" 2 it opens the account upgrade page given in "upgrade_url",
 * after putting the "provisional_cookies" (name=value pairs split by ';') into the cookie jar for
 * it; otherwise it opens the configured sign-up page. Reaching the done URL finishes with
 * RESULT_OK and the page's result parameters as extras; going back cancels.
 */
public class SignUpActivity extends BaseWebViewActivity {

    @Override
    protected String getRequestUrl() {
        if (getIntent().getIntExtra("request_code", 0) == 2) {
            String url = getIntent().getStringExtra("upgrade_url");
            String cookies = getIntent().getStringExtra("provisional_cookies");
            if (!Util.isEmpty(url) && !Util.isEmpty(cookies)) {
                CookieManager cookieManager = CookieManager.getInstance();
                for (String cookie : cookies.split(";")) {
                    if (!Util.isEmpty(cookie.trim())) {
                        cookieManager.setCookie(url, cookie.trim());
                    }
                }
            }
            return url;
        }
        return getString(R.string.ACCOUNT_SIGNUP_URL);
    }

    @Override
    protected void onWebResult(WebView webView, Map<String, String> resultMap) {
        Intent data = new Intent();
        for (Map.Entry<String, String> entry : resultMap.entrySet()) {
            data.putExtra(entry.getKey(), entry.getValue());
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected boolean isSkipAllowed() {
        return true;
    }
}
