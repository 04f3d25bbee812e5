/*
 * Gives older screens static access to the signed-in user through ECAccountManager's singleton,
 * fetched anew on each call. Login checks, the guid and account refresh pass straight through.
 * getEcid returns an empty string whenever the manager holds no valid ecid. askUserLogin can wrap
 * a login callback so that it fires on the next sign-in and then unregisters itself.
 * getActiveAccount wraps the manager's phoenix account in a new ActiveAccount, which answers the
 * older IAccount interface from that account's state, its cookie list and the manager.
 */
package com.yahoo.mobile.client.android.ecauction.util;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import com.yahoo.mobile.client.android.ecauction.account.AccountStatusListener;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.IAccountCookieExpiredListener;
import com.yahoo.mobile.client.share.account.IAccountLoginListener;

import java.net.HttpCookie;
import java.util.List;

/**
 * Static account entry point of the older screens. Login state, ecid and sign-in go through
 * {@link ECAccountManager}; the active phoenix account is handed out behind the older
 * {@link IAccount} interface those screens read.
 */
public final class ECAccountUtils {

    private ECAccountUtils() {
    }

    private static ECAccountManager manager() {
        return ECAccountManager.Companion.getInstance();
    }

    public static boolean isLogin() {
        return manager().isLogin();
    }

    /**
     * The ecid of the signed-in user, or an empty string while none has been fetched.
     */
    public static String getEcid() {
        ECAccountManager manager = manager();
        // Returns an empty string, not null, when withValidEcid() is false, so callers test for
        // emptiness.
        return manager.withValidEcid() ? manager.getEcid() : "";
    }

    /**
     * The active account, or null when nobody is signed in.
     */
    public static IAccount getActiveAccount() {
        com.quatador.mobile.platform.phoenix.core.IAccount account = manager().getActiveAccount();
        // Each call builds a fresh wrapper, so two calls give distinct objects even for the same
        // account.
        return account == null ? null : new ActiveAccount(account);
    }

    public static String getActiveAccountGuid() {
        return manager().getActiveAccountGuid();
    }

    public static void refreshActiveAccount() {
        manager().refreshActiveAccountInfo();
    }

    public static void askUserLogin(Activity activity) {
        askUserLogin(activity, null);
    }

    /**
     * Opens sign-in when nobody is signed in; the listener hears of the next sign-in once.
     */
    public static void askUserLogin(Activity activity, final IAccountLoginListener listener) {
        final ECAccountManager manager = manager();
        // With no listener there is nothing to wrap, so the manager gets null directly.
        if (listener == null) {
            manager.askUserLogin(activity, null);
            return;
        }
        manager.askUserLogin(activity, new AccountStatusListener() {
            @Override
            public void onLoggedIn() {
                // Captured here because inside the Runnable, this would mean the Runnable and not
                // the login listener.
                final AccountStatusListener self = this;
                // The manager is walking its listener set right now; drop this one afterwards.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread after onLoggedIn has returned.
                        manager.removeAccountLoginStatusListener(self);
                    }
                });
                // The caller's listener is told at once with the active user name; only the
                // unregistering waits for the posted Runnable.
                listener.onLoginSuccess(manager.getActiveUserName());
            }

            @Override
            public void onLoggedOut() {
            }
        });
    }

    /**
     * A phoenix account seen through the older account interface.
     */
    private static final class ActiveAccount implements IAccount {

        /**
         * The wrapped phoenix account. Each getter reads it live and keeps no copy of its values.
         */
        private final com.quatador.mobile.platform.phoenix.core.IAccount account;

        ActiveAccount(com.quatador.mobile.platform.phoenix.core.IAccount account) {
            this.account = account;
        }

        /**
         * Returns "name=value" for the first cookie whose name matches exactly, case included. It
         * returns null when the list is null or no cookie matches. For cookies T=abc and Y=xyz,
         * cookie("Y") gives "Y=xyz".
         */
        private String cookie(String name) {
            List<HttpCookie> cookies = account.getCookies();
            if (cookies != null) {
                for (HttpCookie cookie : cookies) {
                    if (name.equals(cookie.getName())) {
                        return cookie.getName() + "=" + cookie.getValue();
                    }
                }
            }
            return null;
        }

        @Override
        public void signOut(Activity activity) {
            // Phoenix accounts are signed out from its account management screen.
            manager().manageAccounts(activity);
        }

        @Override
        public boolean isLoggedIn() {
            // isLoggedIn, isValid and isSignInRequired all come from isActive, the last one
            // negated, so the three always agree.
            return account.isActive();
        }

        @Override
        public String getUsername() {
            return account.getUserName();
        }

        @Override
        public String getDisplayName() {
            return account.getDisplayName();
        }

        @Override
        public String getYid() {
            return account.getYid();
        }

        @Override
        public String getCookieT() {
            return cookie("T");
        }

        @Override
        public String getCookieY() {
            return cookie("Y");
        }

        @Override
        public String getFirstName() {
            return account.getFirstName();
        }

        @Override
        public String getLastName() {
            return account.getLastName();
        }

        @Override
        public String getUserGuid() {
            return account.getGUID();
        }

        @Override
        public String getAccessToken() {
            return account.getToken();
        }

        @Override
        public String getImageUrl() {
            return account.getImageUri();
        }

        @Override
        public long getLastUpdated() {
            // Phoenix keeps no update time for an account.
            return 0L;
        }

        @Override
        public boolean isValid() {
            return account.isActive();
        }

        @Override
        public boolean refreshCredentials() {
            // Cookies are renewed through the manager first; the result is the account's active
            // state after that call.
            manager().refreshCookiesIfExpired();
            return account.isActive();
        }

        @Override
        public boolean isSignInRequired() {
            return !account.isActive();
        }

        @Override
        public String getAuthCookie(Uri uri) {
            // The uri is not consulted, so every cookie of the account is returned for any
            // address.
            return getCookieString();
        }

        @Override
        public void syncCookies(CookieManager cookieManager) {
            List<HttpCookie> cookies = account.getCookies();
            if (cookies == null) {
                return;
            }
            for (HttpCookie cookie : cookies) {
                // Each cookie is set with its domain as the URL and only its name and value, so
                // path, expiry and secure flags do not reach the WebView cookie store.
                cookieManager.setCookie(cookie.getDomain(), cookie.getName() + "=" + cookie.getValue());
            }
        }

        @Override
        public void setCookieExpiredListener(IAccountCookieExpiredListener listener) {
            // Phoenix renews expired cookies itself (see refreshCredentials).
        }

        @Override
        public String getCookieString() {
            // A null list gives an empty string here, where cookie() gives null for the same case.
            List<HttpCookie> cookies = account.getCookies();
            if (cookies == null) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            for (HttpCookie cookie : cookies) {
                // The separator goes before every cookie but the first, so T=abc and Y=xyz become
                // "T=abc; Y=xyz".
                if (builder.length() > 0) {
                    builder.append("; ");
                }
                builder.append(cookie.getName()).append('=').append(cookie.getValue());
            }
            return builder.toString();
        }

        @Override
        public String getSecureCookie() {
            // Phoenix issues no secondary cookie, token hash or user hash.
            return null;
        }

        @Override
        public String getTokenHash() {
            return null;
        }

        @Override
        public String getUserHash() {
            return null;
        }
    }
}
