package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.data.bcookieprovider.CookieData;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers shared by the sign-in requests.
 */
class CoreUtils {

    private CoreUtils() {}

    static class CookieHeaders {

        private CookieHeaders() {}

        /**
         * The Cookie header of a request: the device B cookie, plus the cookies of the account with
         * the given GUID when there is one. No cookie gives an empty map.
         */
        @NonNull
        static Map<String, String> getHeaders(@NonNull Context context, @Nullable String guid) {
            List<HttpCookie> cookies = new ArrayList<>();
            CookieData data = BCookieProviderFactory.getDefault(context).getCachedCookieData();
            if (data != null && data.bCookie != null) {
                cookies.add(data.bCookie);
            }
            if (!TextUtils.isEmpty(guid)) {
                IAccount account = ((AuthManager) AuthManager.getInstance(context)).getAccountByGuid(guid);
                if (account != null && account.getCookies() != null) {
                    cookies.addAll(account.getCookies());
                }
            }
            Map<String, String> headers = new HashMap<>();
            if (!cookies.isEmpty()) {
                headers.put("Cookie", Utils.CookieUtils.cookiesToString(cookies));
            }
            return headers;
        }
    }
}
