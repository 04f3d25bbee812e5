/*
 * Opens a member-center page in the base web view, addressed by an href from the launching intent.
 * getUrl builds an https URL on the login domain with the href as its path and adds query
 * parameters that mark the page as embedded, give a done URL and carry the account's tcrumb;
 * clientAuth is appended when present. href and clientAuth are saved across recreation and are set
 * before super.onCreate is called.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.net.Uri;
import android.os.Bundle;

public class MemberCenterActivity extends BaseWebViewActivity {
    String href;
    String clientAuth;

    @Override
    String getUrl() {
        String path = href;
        if (path.startsWith("/")) {
            path = path.substring(1);
        }

        IAuthManager authManager = AuthManager.getInstance(this);
        IAccount account = authManager.getAccount(userName);
        // The account for userName must exist and be an Account.
        String crumb = ((Account) account).getTcrumb();
        String doneUrl = BaseWebViewActivity.getDismissUrl(this);
        BaseUri appUriBuilder = new BaseUri(new Uri.Builder());

        String dest = appUriBuilder.initBuilder(this)
                .scheme("https")
                .authority(AuthConfig.buildLoginDomain(this))
                .appendEncodedPath(path)
                .appendQueryParameter("aembed", "1")
                .appendQueryParameter("done", doneUrl)
                .appendQueryParameter("tcrumb", crumb)
                .build()
                .toString();

        // clientAuth is added only when the intent or saved state supplied one.
        if (clientAuth != null) {
            Uri.Builder builder = Uri.parse(dest).buildUpon().appendQueryParameter("clientAuth", clientAuth);
            dest = builder.build().toString();
        }

        return dest;
    }

    @Override
    public void onCreate(Bundle savedState) {
        if (savedState != null) {
            href = savedState.getString("saved_href");
            clientAuth = savedState.getString("saved_clientAuth");
        } else {
            href = getIntent().getStringExtra("href");
            clientAuth = getIntent().getStringExtra("clientAuth");
        }
        super.onCreate(savedState);
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        state.putString("saved_href", href);
        state.putString("saved_clientAuth", clientAuth);
        super.onSaveInstanceState(state);
    }

    @Override
    String getScreenName() {
        return "member_center";
    }
}
