/*
 * Represents one account kept in the Android account store: its user data entries (cookies,
 * tokens, app id lists, profile fields, login state) are read through profileCache and written
 * through setUserData. Each write also drops the manager's cached entry, empties profileCache and
 * broadcasts a change. login and requestCredentials exchange the stored credential token for fresh
 * credentials through AccountLoginHelper; storeCredentials persists them and applyCredentials
 * registers the app id and loads the profile. Sign-in is the signedIn flag plus the app id list,
 * which applyCredentials and removeApp update together. removeAccount ends by nulling
 * androidAccount.
 */
package com.yahoo.mobile.client.share.account;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.CookieManager;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.data.bcookieprovider.util.Utils;
import com.yahoo.mobile.client.share.account.model.CredentialsRequest;
import com.yahoo.mobile.client.share.account.model.CredentialsResponse;
import com.yahoo.mobile.client.share.account.json.GoodProfileResponse;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;
import com.yahoo.mobile.client.share.account.model.UserProfile;
import com.yahoo.mobile.client.share.account.util.JSONHelper;
import com.yahoo.mobile.client.share.accountmanager.AccountErrors;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.accountmanager.Constants;
import com.yahoo.mobile.client.share.accountmanager.IUpdateProfileImageListener;
import com.yahoo.mobile.client.share.accountmanager.LinkedAccountRequestHandler;
import com.yahoo.mobile.client.share.accountmanager.LinkedAccountRequestHandler$LinkedAccountsResponseListener;
import com.yahoo.mobile.client.share.accountmanager.TelemetrySession;
import com.yahoo.mobile.client.share.accountmanager.UploadProfileImageTask;
import com.yahoo.mobile.client.share.activity.AuthorizationActivity;
import com.yahoo.mobile.client.share.account.model.exception.HttpConnectionException;
import com.yahoo.mobile.client.share.util.StringHelper;
import com.yahoo.mobile.client.share.util.Util;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager$Account implements IAccount {
        
        /**
         * Set by initLoginState, login and applyCredentials. removeApp wipes the stored session
         * cookies only when it is set, and initLoginState runs its body only while it is clear.
         */
        private boolean initialized;
        
        /**
         * Kept in memory only, never in user data. requestCredentials(true) overwrites it even
         * with an empty value; every other path replaces it only with a non-empty one.
         */
        private String scrumb;
        
        private AccountLoginHelper loginHelper;
        
        private LinkedAccountManager linkedAccountManager;

        final AccountManager manager;
        
        /**
         * Volatile because removeAccount sets it to null while background threads such as the
         * cookie refresh read it. Once it is null, setUserData and the push token setters write
         * nothing.
         */
        volatile Account androidAccount;
        
        /**
         * Read-through copy of user data values. An entry that is missing or empty is re-read from
         * the system store, and setUserData empties the whole map on each write.
         */
        HashMap<String, String> profileCache;
        
        /**
         * Only half of the sign-in test: isSignedIn also requires the manager's app id in the
         * stored signed app id list.
         */
        private boolean signedIn;

        /** Error code of the last credentials request, 0 when it succeeded. */
        private int lastErrorCode;
        
        /**
         * Starts as an empty list in initLoginState and is replaced wholesale by each successful
         * fetchLinkedAccounts.
         */
        List<LinkedAccount> linkedAccounts;
        
        /**
         * When the account is not in linkedAccounts, no request is made and the listener is never
         * called. When it is, the server unlink runs and the listener receives the pruned list.
         */
        public final void removeLinkedAccount(final LinkedAccount account,
              final LinkedAccountsListener listener) {
           if (!isSignedIn()) {
              listener.onError(3);
           } else {
              LinkedAccountRequestHandler$LinkedAccountsResponseListener unlinkListener = new LinkedAccountRequestHandler$LinkedAccountsResponseListener() {
                 @Override
                 public final void onSuccess(Object res) {
                    // Pruning the local list on success lets getLinkedAccounts reflect the unlink
                    // without another fetch.
                    if (linkedAccounts.contains(account)) {
                       linkedAccounts.remove(account);
                    }
                    if (listener != null) {
                       listener.onSuccess(linkedAccounts);
                    }
                 }
                 
                 @Override
                 public final void onError(int errorCode) {
                    if (listener != null) {
                       listener.onError(errorCode);
                    }
                 }
              };
              if (linkedAccounts.contains(account)) {
                 LinkedAccountRequestHandler.unlinkAccount(manager.context, this, account, unlinkListener);
              }
           }
        }
        
        public final void fetchLinkedAccounts(final LinkedAccountsListener listener) {
           if (!isSignedIn()) {
              listener.onError(3);
           } else {
              // Created on the first fetch and kept for later calls on this object.
              if (linkedAccountManager == null) {
                 linkedAccountManager = new LinkedAccountManager(manager.context);
              }
              LinkedAccountRequestHandler$LinkedAccountsResponseListener fetchListener = new LinkedAccountRequestHandler$LinkedAccountsResponseListener() {
                 @Override
                 public final void onSuccess(Object res) {
                    @SuppressWarnings("unchecked")
                    List<LinkedAccount> accounts = (List<LinkedAccount>) res;
                    // The fetched list replaces the local one, so removeLinkedAccount checks
                    // membership against the latest result.
                    linkedAccounts = accounts;
                    if (listener != null) {
                       listener.onSuccess(accounts);
                    }
                 }
                 
                 @Override
                 public final void onError(int errorCode) {
                    if (listener != null) {
                       listener.onError(errorCode);
                    }
                 }
              };
              LinkedAccountRequestHandler.fetchLinkedAccounts(manager.context, this, fetchListener);
           }
        }
        
        public final List<LinkedAccount> getLinkedAccounts() {
           return linkedAccounts;
        }
        
        /**
         * Reuses the system account with this login name when one exists. Otherwise it builds an
         * Account object that is not yet registered, which registerAndroidAccount can add later.
         * Until then, user data reads go to an account the store does not know.
         */
        public AccountManager$Account(AccountManager manager, String loginUsername) {
            this.manager = manager;
            // 20 is only the initial capacity of the map.
            profileCache = new HashMap<String, String>(20);
            androidAccount = AccountUtils.findAccount(manager.context, loginUsername);
        	if (androidAccount == null) {
                androidAccount = new Account(loginUsername, Constants.getAccountType(manager.context));
            }
        	initLoginState();
        }

        /**
         * Writes one entry and then invalidates every copy of it: the manager's cache entry is
         * removed by yid, profileCache is emptied, and a modified broadcast naming the account is
         * sent under the SDK permission. A null account argument falls back to the field, and
         * nothing happens once the field is null. Because each call broadcasts, storeCredentials
         * with several fields sends several broadcasts.
         */
        final void setUserData(Account androidAccount, String key, String value) {
        	if(androidAccount == null) {
        		androidAccount = this.androidAccount;
        	}
        	if(this.androidAccount == null) {
        		return;
        	}
        	manager.androidAccountManager.setUserData(androidAccount, key, value);
            manager.accountCache.removeAccount(this.getYid());
            profileCache.clear();
            Intent intent = new Intent("com.yahoo.android.account.modified");
            intent.putExtra("yid", androidAccount.name);
            manager.context.sendBroadcast(intent, Constants.getPermissionString(manager.context));
        }
        
        /** Stores the pending sign-in approval notification (its JSON) until it is handled. */
        public final void setNotification(String notificationJson) {
            setUserData(androidAccount, "v2_notif", notificationJson);
        }

        public final String getNotification() {
            return getUserData("v2_notif");
        }

        /** Drops the stored account traps (set by TrapsResultListener under "v2_tr"). */
        public final void clearTraps() {
            setUserData(androidAccount, "v2_tr", null);
        }

        /** Time (ms) of the next traps check, kept as the current account library keeps it. */
        public final void setTrapsCheckTime(long checkTime) {
            setUserData(androidAccount, "account_traps_check_ts", String.valueOf(checkTime));
        }

        public final void clearNotification() {
            setUserData(androidAccount, "v2_notif", null);
        }

        /**
         * Registers only once: when androidAccount is null, or an account with this name already
         * exists in the store, nothing happens. A fresh registration starts in the INITIALIZED
         * state.
         */
        public final void registerAndroidAccount() {
            if (androidAccount == null || AccountUtils.findAccount(manager.context, this.getAccountName()) != null ) {
            	return;
            }
            manager.androidAccountManager.addAccountExplicitly(androidAccount, null, null);
            setUserData(androidAccount, "v2_st", AccountLoginHelper.LoginState.INITIALIZED.name());
        }

        /**
         * An empty cached value counts as a miss, so an entry that is truly empty is re-read from
         * the store on every call. Exceptions from the store are swallowed, and the value cached
         * so far is returned.
         */
        String getUserData(String key) {
        	String value = profileCache.get(key);
        	if(Util.isEmpty(value)) {
	            try {
	            	value = manager.androidAccountManager.getUserData(this.androidAccount, key);
	                profileCache.put(key, value);
	            } catch (Exception e) {
	            }
        	}
            return value;
        }

    	/**
    	 * Evicts by account name, while setUserData evicts by getYid; the two keys match unless a
    	 * separate yid entry has been stored.
    	 */
    	public final void clearCache() {
    		profileCache.clear();
    		manager.accountCache.removeAccount(this.getAccountName());
    	}
    	
        /**
         * Returns early unless appId is in the signed app id list. Under the shared
         * AccountManager.lock it wipes the Y, T and SSL cookies, the expiry and the cookie JSON
         * (only when initialized), and resets the state to INITIALIZED. When known is true it also
         * removes appId from both lists. For example, signed list "a;b" and appId "a" leave "b".
         * signedIn becomes false in every case that gets past the early return.
         */
        public final void removeApp(boolean known, String appId) {
            List<String> appList = getSignedAppIds();
            if (Util.isEmpty(appList) || !appList.contains(appId)) {
                return;
            }
            synchronized (AccountManager.lock) {
                if (initialized) {
                    setUserData(androidAccount, Constants.yahooCookieKey, null);
                    setUserData(androidAccount, Constants.tcKey, null);
                    setUserData(androidAccount, Constants.sslcKey, null);
                    setUserData(androidAccount, Constants.tceKey, null);
                    setUserData(androidAccount, Constants.USERDATA_KEY_COOKIE_JSON, null);
                }
                setLoginState(AccountLoginHelper.LoginState.INITIALIZED);
                
                if (known) {
                    List<String> signedAppIds = getSignedAppIds();
                    List<String> appIds = getAppIds();
                    if (signedAppIds.remove(appId)) {
                    }
                    appIds.remove(appId);
                    // Lists are stored as ';'-joined text, the format getSignedAppIds and
                    // getAppIds split back.
                    setUserData(androidAccount, Constants.appIdsKey, Util.join(signedAppIds, ';'));
                    setUserData(androidAccount, "appids", Util.join(appIds, ';'));
                }
                signedIn = false;
            }            
        }

        /**
         * Returns a new mutable list on each call, so callers can add or remove items and write
         * the result back with Util.join. A missing or empty entry gives an empty list.
         */
        private List<String> getSignedAppIds() {
            List<String> result = new ArrayList<String>();
            String strAppIds = getUserData(Constants.appIdsKey);
            if (!Util.isEmpty(strAppIds)) {
                result = new ArrayList<String>(Arrays.asList(StringHelper.split(strAppIds, ';')));
            }
            return result;
        }

        private List<String> getAppIds() {
            List<String> result = new ArrayList<String>();
            String strAppIds = getUserData("appids");
            if (!Util.isEmpty(strAppIds)) {
                result = new ArrayList<String>(Arrays.asList(StringHelper.split(strAppIds, ';')));
            }
            return result;
        }

        public final void removeAccount() {
        	// An already removed account returns at once; every step below reads the system
        	// account or its user data.
        	if (androidAccount == null) return;
        	
            //Broadcast account removed
            Intent intent = new Intent("com.yahoo.android.account.removed");
            // The yid, app id and image URI are read before the system account is removed, while
            // its user data is still reachable.
            intent.putExtra("yid", this.getAccountName());
            intent.putExtra("appid", manager.appId);
            intent.putExtra("img_uri", getUserData("img_uri"));
            manager.context.sendBroadcast(intent, Constants.getPermissionString(manager.context));

            // Unsubscribe push notifications
            manager.unsubscribePush(this.getYid());
            
            //Removing the active name as it corresponds to the previous active user
            String active = manager.getActiveUsername();
            // If the removed account was the active one, the active username and the tracking
            // cookie jar are cleared through setActiveAccount("").
            if (Util.areEqual(active, this.getAccountName())) {
                setActiveAccountCleared();
            }
            
            //Removing the account from the Android Account Manager
            manager.androidAccountManager.removeAccount(androidAccount, new AccountManagerCallback<Boolean>() {
            	@Override
				public void run(AccountManagerFuture<Boolean> future) {
					try {
						future.getResult();
						manager.getCallbackManager().notifyCallbacks();
					} catch (OperationCanceledException | IOException
							| AuthenticatorException e) {
						e.getMessage();
					}
				}
			}, null);
            
            //Remove the object from the cache
            manager.accountCache.accounts.clear();
            
            // Done last and under this object's lock, which getAccountName also takes, so
            // afterwards getAccountName returns null and setUserData becomes a no-op.
            synchronized (this) {
            	this.androidAccount = null;
            }
        }

        private void setActiveAccountCleared() {
            manager.setActiveAccount("");
        }

        /**
         * The body runs once per object. signedIn starts true only when both the Y and T cookies
         * pass the domain check in getYCookie and getTCookie.
         */
        private void initLoginState() {
            if (!this.initialized) {
            	this.initialized = true;
                this.signedIn = !(Util.isEmpty(getYCookie()) || Util.isEmpty(getTCookie()));
                this.loginHelper = new AccountLoginHelper(manager.networkApi, manager.context, this);
                this.linkedAccounts = new ArrayList<LinkedAccount>();
            }
        }
        
        /**
         * Stored under v2_st by enum name, which getLoginState parses back with valueOf.
         */
        public final void setLoginState(AccountLoginHelper.LoginState newState) {
            setUserData(androidAccount, "v2_st", newState.name());
        }

        public final void setUsername(String username) {
        	setUserData(androidAccount, "username", username);
        }

        public final void setYid(String yid) {
        	setUserData(androidAccount, "yid", yid);
        }

        public final void setCredentialToken(String credential) {
        	setUserData(androidAccount, "v2_t", credential);
        }

		/**
		 * Exchanges the stored credential token (v2_t) for credentials. username and password only
		 * recreate the Account when the object was removed; with no Account and no credentials the
		 * result is FAILURE. A missing token throws error 200. A cancelled task yields FAILURE
		 * before or after the network call; otherwise applyCredentials decides. Synchronized on
		 * this object, as applyCredentials is.
		 */
		public final synchronized AccountLoginHelper.LoginState login(String username, String password,
				AccountLoginTask.ILoginTask loginTask) throws AccountLoginHelper.LoginErrorException {
			AccountLoginHelper.LoginState result;
            boolean isAccountLoggedIn = true;
			if(androidAccount == null) {
				if(!Util.isEmpty(username) && !Util.isEmpty(password)) {
					androidAccount = new Account(username, Constants.getAccountType(manager.context));
					initLoginState();
				}else {
					return AccountLoginHelper.LoginState.FAILURE;
				}
			}
            String credentialTicket = getUserData("v2_t");
            // Records whether the system store already has this account; a cancelled login calls
            // removeAccount only when it did not, undoing an account that was never registered.
            Account existingAccount = AccountUtils.findAccount(manager.context, this.getAccountName());
            if (existingAccount == null) {
                isAccountLoggedIn = false;
            }
            if (loginTask != null && loginTask.isCancelled()) {
              if (!isAccountLoggedIn) {
                 removeAccount();
              }
              result = AccountLoginHelper.LoginState.FAILURE;
            } else if (Util.isEmpty(credentialTicket)) {
                throw new AccountLoginHelper.LoginErrorException(200,
                        AccountErrors.getErrorMessage(manager.context, 200));
            } else {
                // Rewriting the same token still empties profileCache, drops the manager's cache
                // entry and sends the modified broadcast before the exchange.
                setUserData(androidAccount, "v2_t", credentialTicket);
                initialized = true;
                CredentialsRequest request = CredentialsRequest.forToken(credentialTicket);
                // While a scrumb fetch is pending, the same request also asks for the scrumb, and
                // applyCredentials then returns SCRUMB_FETCH.
                if (AccountManager.isScrumbFetching()) {
                   request.addScrumbField();
                }
                CredentialsResponse cResponse = loginHelper.fetchCredentials(request);
                if (cResponse != null) {
                    int errorCode = cResponse.result;
                    // For result 1261 the response is not applied. Its F and FS cookies are
                    // stored, and the thrown exception carries url, error_code and
                    // provisionalCookies as JSON.
                    if (errorCode == 1261) {
                        JSONObject upgradeInfo = new JSONObject();
                        JSONHelper.putOrLog(upgradeInfo, "url", cResponse.progregUri);
                        JSONHelper.putOrLog(upgradeInfo, "error_code", Integer.valueOf(errorCode));
                        JSONHelper.putOrLog(upgradeInfo, "provisionalCookies", cResponse.rawCookies);
                        String fc = cResponse.fCookie;
                        String fsc = cResponse.fsCookie;
                        manager.storeCookies(null, fc, fsc);
                        throw loginHelper.createLoginException(errorCode, upgradeInfo.toString());
                    }
                }
                // Checked again after the blocking network call, so a cancel that arrived during
                // it still discards the response.
                if (loginTask != null && loginTask.isCancelled()) {
                    if (!isAccountLoggedIn) {
                       removeAccount();
                    }
                    result = AccountLoginHelper.LoginState.FAILURE;
                } else {
                   result = applyCredentials(cResponse);
                }
            }
            return result;

        }

        /**
         * A null response gives FAILURE. Otherwise credentials are stored, auto-renew is forced
         * on, the AO cookie is forwarded and a non-empty scrumb is kept, all before the result
         * code is checked. Code 1260 throws with the username and the migration URI. Every other
         * code records the expiry, registers the app id and subscribes push. It then returns
         * SCRUMB_FETCH while a scrumb fetch is pending, or loads the profile and returns SUCCESS.
         */
        final synchronized AccountLoginHelper.LoginState applyCredentials(
              CredentialsResponse credentialResponse) throws AccountLoginHelper.LoginErrorException {
           AccountLoginHelper.LoginState result;
           this.initialized = true;
           if (credentialResponse != null) {
               storeCredentials(credentialResponse);
               // toggleAutoRenew flips the stored flag and notifies the manager's callbacks, so
               // calling it only when disabled turns auto-renew on.
               if (!isAutoRenewEnabled()) {
                  toggleAutoRenew();
               }
               String accountOwnership = credentialResponse.aoCookie;
               // When present, the AO cookie value is split after the first "=" before it is
               // handed to the tracking library.
               String[] aoParts = Util.isEmpty(accountOwnership) ? new String[0]
                     : AccountUtils.parseCookie("AO", accountOwnership).getValue().split("=",2);
               // With limit 2, a value "k=v1=v2" gives "k" and "v1=v2", so only text after the
               // first '=' is kept; a value with no '=' gives one part and is skipped.
               if (aoParts.length == 2) {
                  String accountOwnershipToken = aoParts[1];
                  // The AO cookie goes to the device cookie jar of the tracking library.
                  List<HttpCookie> aoCookies = new ArrayList<HttpCookie>();
                  // The cookie is given the provider's one-year lifetime constant.
                  aoCookies.add(Utils.generateHTTPCookieObject("AO", accountOwnershipToken, com.yahoo.data.bcookieprovider.internal.Constants.ONE_YR_SECONDS));
                  AccountManager.cookieProvider(manager.context).setCookies(aoCookies, null);
               }

               String fetchedScrumb = credentialResponse.scrumb;
               if(!Util.isEmpty(fetchedScrumb)) {
                   scrumb = fetchedScrumb;
               }
               int errorCode = credentialResponse.result;
               switch (errorCode) {
               case 1260:
                  String transferUrl = credentialResponse.tumblrMigrationUri;
                  JSONObject upgradeInfo = new JSONObject();
                  JSONHelper.putOrLog(upgradeInfo, "user_name", getUsername());
                  JSONHelper.putOrLog(upgradeInfo, "url", transferUrl);
                  throw new AccountLoginHelper.LoginErrorException(credentialResponse.result, upgradeInfo.toString());
               default:
                  String strExpiry = credentialResponse.tcookieExpiry;
                  // Saved with commit, so the write completes before the method continues; this
                  // preference copy is separate from the expiry entry storeCredentials writes to
                  // user data.
                  manager.context.getSharedPreferences(Util.getPreferencesName(manager.context), Context.MODE_PRIVATE).edit().putString("expire", strExpiry).commit();
                  String appId = manager.appId;
                  List<String> signedAppIds = getSignedAppIds();
                  List<String> appIds = getAppIds();
                  // The app id is added to each list only when absent, so repeated logins add no
                  // duplicates, and each list is rewritten only when it changed.
                  if (!signedAppIds.contains(appId)) {
                        signedAppIds.add(appId);
                     setUserData(androidAccount, Constants.appIdsKey, Util.join(signedAppIds, ';'));
                  }
                  if (!appIds.contains(appId)) {
                     appIds.add(appId);
                     setUserData(androidAccount, "appids", Util.join(appIds, ';'));
                 }
                 // pushManager is null when no push service was found at manager setup, and then
                 // no subscription is attempted.
                 if (manager.pushManager != null) {
                    manager.subscribePush(credentialResponse.login);
                 }
                 if (AccountManager.isScrumbFetching()) {
                    result = AccountLoginHelper.LoginState.SCRUMB_FETCH;
                 } else {
                    // pre-populate the profile cache for this user
                    fetchProfile();
                    // Set after the profile fetch, whose result is ignored, so a failed profile
                    // load does not block sign-in.
                    this.signedIn = true;
                    setLoginState(AccountLoginHelper.LoginState.SUCCESS);
                    result = AccountLoginHelper.LoginState.SUCCESS;
                 }
               }
           } else {
               result = AccountLoginHelper.LoginState.FAILURE;
           }
            return result;
        }
        
        /**
         * Writes straight to the system store, bypassing setUserData: no cache invalidation and no
         * modified broadcast. getPushNotificationToken likewise reads without profileCache.
         */
        public final void setPushNotificationToken(String pushServiceCode) {
            if (androidAccount != null) {
                manager.androidAccountManager.setUserData(androidAccount, "pn", pushServiceCode);
            }
        }
        
        public final void clearPushNotificationToken() {
            if (this.androidAccount != null) {
                manager.androidAccountManager.setUserData(androidAccount, "pn", null);
            }
        }
        
        public final String getPushNotificationToken() {
            String pushServiceCode = null;
            try {
                // Any exception from the system store yields null.
                pushServiceCode = manager.androidAccountManager.getUserData(this.androidAccount, "pn");
            }catch(Exception e) {
            }
            return pushServiceCode;
        }

        /**
         * Only non-empty fields overwrite stored values, so a partial response keeps earlier
         * cookies and tokens. The B, F and FS cookies go to manager.storeCookies, which applies
         * its own empty checks.
         */
        final void storeCredentials(CredentialsResponse credentialResponse) {
            String trustToken = credentialResponse.tCookie;
            if (!Util.isEmpty(trustToken)) {
            	setUserData(androidAccount, Constants.tcKey, trustToken);
            }
            String loginToken = credentialResponse.yCookie;
            if (!Util.isEmpty(loginToken)){
            	setUserData(androidAccount,Constants.yahooCookieKey, loginToken);
            }
            String secondaryCookie = credentialResponse.sslCookie;
            if (!Util.isEmpty(secondaryCookie)){
            	setUserData(androidAccount,Constants.sslcKey, secondaryCookie);
            }
            String cookieJson = credentialResponse.rawCookies;
            if (!Util.isEmpty(cookieJson)) {
            	setUserData(androidAccount, Constants.USERDATA_KEY_COOKIE_JSON, cookieJson);
            }
            String loginSecret = credentialResponse.totpSeed;
            if(!Util.isEmpty(loginSecret)){
				setUserData(androidAccount, Constants.USERDATA_KEY_LOGIN_SECRET, loginSecret);
			}
            String authCredential = credentialResponse.token;
            if(!Util.isEmpty(authCredential)){
				setUserData(androidAccount, Constants.acKey, authCredential);
			}
            String fc = credentialResponse.bCookie;
            String fcm = credentialResponse.fCookie;
            String fscm = credentialResponse.fsCookie;
            manager.storeCookies(fc, fcm, fscm);
            
            String expireTime = credentialResponse.tcookieExpiry;
            // Unlike the fields above, the expiry is written even when absent. In that case the
            // stored value becomes null and getCookieExpiry returns 0.
            setUserData(androidAccount, Constants.tceKey, expireTime);

            // The credentials request asks for the crumb and tcrumb, which later requests send.
            if (!Util.isEmpty(credentialResponse.crumb)) {
                setUserData(androidAccount, Constants.crKey, credentialResponse.crumb);
            }
            if (!Util.isEmpty(credentialResponse.tcrumb)) {
                setUserData(androidAccount, Constants.tcrKey, credentialResponse.tcrumb);
            }
        }

        public final String getCrumb() {
            return getUserData(Constants.crKey);
        }

        public final String getTcrumb() {
            return getUserData(Constants.tcrKey);
        }

        public final AccountManager$Account signInWithSlcc(String slcc) throws AccountLoginHelper.LoginErrorException {
            // The helper performs the whole sign-in and returns the resulting account object.
            return loginHelper.login(slcc);
        }

        /**
         * Returns true only when a token is stored, a response arrives and its result code is 0.
         * Each failure sets lastErrorCode and the asdk_error_code telemetry attribute: the server
         * code, or the exception's code. On success the credentials are stored, the scrumb is
         * updated and the cookie jar is renewed.
         */
        boolean requestCredentials(boolean fetchScrumb) {
            boolean result = false;
            lastErrorCode = 0;
            TelemetrySession session = TelemetrySession.getInstance(manager.context);
            String credentialTicket = getUserData("v2_t");
            if (Util.isEmpty(credentialTicket)) {
                lastErrorCode = 2999;
                session.addAttribute("asdk_error_code", "2999");
            } else {
                try {
                    CredentialsRequest request = CredentialsRequest.forToken(credentialTicket);
                    if (fetchScrumb) {
                        request.addScrumbField();
                    }
                    CredentialsResponse cResponse = loginHelper.fetchCredentials(request);
                    if (cResponse == null) {
                        lastErrorCode = 100;
                        session.addAttribute("asdk_error_code", "100");
                    } else {
                        int errorCode = cResponse.result;
                        if (errorCode != 0) {
                           lastErrorCode = errorCode;
                           session.addAttribute("asdk_error_code", String.valueOf(errorCode));
                        } else {
                            storeCredentials(cResponse);
                            String fetchedScrumb = cResponse.scrumb;
                            // With fetchScrumb the scrumb is replaced even by an empty value, so
                            // FetchScrumbTask can tell that none came back; otherwise only a
                            // non-empty scrumb replaces the old one.
                            if (fetchScrumb) {
                               scrumb = fetchedScrumb;
                            } else if (!Util.isEmpty(fetchedScrumb)) {
                               scrumb = fetchedScrumb;
                            }
                            // State 1 renews the tracking cookie jar only when this account's name
                            // equals the manager's active username.
                            manager.updateCookies(1, this.getAccountName(), this);
                            result = true;
                        }
                    }
                } catch (AccountLoginHelper.LoginErrorException e) {
                    // Error 200 from the exchange also signs this account out of the app through
                    // handleTokenExpiration, before the code is recorded.
                    if (e.mErrorCode == 200) {
                       handleTokenExpiration();
                    }
                    lastErrorCode = e.mErrorCode;
                    session.addAttribute("asdk_error_code", String.valueOf(e.mErrorCode));
                }
            }

            return result;
        }
        
        public final void toggleAutoRenew() {
        	// An unset flag reads as enabled, so the first toggle writes "false".
        	boolean currValue = isAutoRenewEnabled();
        	setUserData(androidAccount, Constants.enabledKey, Boolean.toString(!currValue));
        	manager.callbackManager.notifyCallbacks();
        }

        public final AccountLoginHelper.LoginState getLoginState() {
            String sLoginState = this.getUserData("v2_st");
            // A missing state reads as NOT_INITIALIZED, while a stored name that is no enum
            // constant makes valueOf throw IllegalArgumentException.
            if (Util.isEmpty(sLoginState))
                return AccountLoginHelper.LoginState.NOT_INITIALIZED;
            else {
                return AccountLoginHelper.LoginState.valueOf(sLoginState);
            }
        }

        /** Whether this is the manager's active account. */
        public final boolean isActive() {
            return Util.areEqual(manager.getActiveUsername(), getAccountName());
        }

        /**
         * Example: signedIn true, stored signed ids "app1;app2" and manager app id "app1" give
         * true. An empty list, or signedIn false, gives false.
         */
        public final boolean isSignedIn() {
            boolean result = signedIn;
            if (result) {
            	String targetApp = manager.appId;
	            String appIds = getUserData(Constants.appIdsKey);
	            result &= !Util.isEmpty(appIds) && appIds.contains(targetApp);
            }
            return result;
        }
        
        public final boolean isAutoRenewEnabled() {
            // A missing or empty value means enabled; any stored text other than "true", ignoring
            // case, parses to false.
            String autoRenew = getUserData(Constants.enabledKey);
            if (!Util.isEmpty(autoRenew))
                return Boolean.parseBoolean(autoRenew);
            else
                return true;
        }

        public final String getCredentialToken() {
            return this.getUserData("v2_t");
        }

        @Override
        public final String getUsername() {
        	// Falls back to the system account name when no display username is stored; getYid
        	// below does the same.
        	String username = getUserData("username");
            if (Util.isEmpty(username))
                return this.getAccountName();
            else
                return username;
        }

        @Override
        public final String getYid() {
            String yid = getUserData("yid");
            if (Util.isEmpty(yid))
                return this.getAccountName();
            else
                return yid;
        }

        /**
         * Synchronized with the null-out in removeAccount, so callers see either the name or null,
         * never a half-removed state.
         */
        public final synchronized String getAccountName() {
        	return androidAccount != null ? androidAccount.name : null;
        }

		public final String getLoginSecret() {
			return this.getUserData(Constants.USERDATA_KEY_LOGIN_SECRET);
		}

		public final String getAuthCredential() {
			return this.getUserData(Constants.acKey);
		}
	
		public final String getScrumb() {
                return scrumb;
		}

        public final String getYCookie() {
        	// A stored value failing AccountUtils' domain-cookie check is returned as null, and
        	// the same holds for the T and SSL cookie getters.
        	String yCookie = getUserData(Constants.yahooCookieKey);
        	if(!AccountUtils.isYahooDomainCookie(yCookie)) {
        		return null;
        	}
            return yCookie;
        }

        public final String getTCookie() {
        	String tCookie = getUserData(Constants.tcKey);
        	if(!AccountUtils.isYahooDomainCookie(tCookie)) {
        		return null;
        	}
            return tCookie;
        }

        public final String getSecondaryCookie() {
        	String secondaryCookie = getUserData(Constants.sslcKey);
        	if(!AccountUtils.isYahooDomainCookie(secondaryCookie)) {
        		return null;
        	}
            return secondaryCookie;
        }

	    public final String getCookieHeader(Uri url) throws IOException {
	        // The manager assembles the header from the device cookies and this account's cookies,
	        // filtered for the given URL.
	        return manager.getCookieHeaderFor(getYid(), url);
	    }

	    @Deprecated
	    private List<Cookie> loadCookies() {
	        List<Cookie> cookieList = new ArrayList<Cookie>();
	        String cookieJSON = getUserData(Constants.USERDATA_KEY_COOKIE_JSON);
	        if (!Util.isEmpty(cookieJSON)) {
		    	try {
					JSONObject json = new JSONObject(cookieJSON);
					JSONArray cookieNames = json.names();
					for (int i = 0; i < cookieNames.length(); i++) {
						Cookie cookie = AccountUtils.parseCookie(cookieNames.getString(i), json.getString(cookieNames.getString(i)));
						cookieList.add(cookie);
					}
				} catch (JSONException e) {
				}
	        }
	        return cookieList;
	    }
	    
        @Override
		public final String getCookieString() {
            // buildPushSubscription uses this Y and T pair as the cookie of a push subscription.
            return getYCookie() + Constants.SEPARATOR + getTCookie();
		}

		public final long getCookieExpiry() {
			String strExpiry = this.getUserData(Constants.tceKey);
            // 0 when unset, so the manager constructor's check that the current time is at least
            // the expiry treats an account without an expiry as expired and refreshes it.
            // Non-numeric text makes parseLong throw NumberFormatException.
            return Util.isEmpty(strExpiry) ? 0L : Long.parseLong(strExpiry);
		}
		
		public final String getGuid() {
			return this.getUserData("guid");
		}

		@Override
		public final String getFirstName() {
			return this.getUserData("first_name");
		}

		@Override
		public final String getLastName() {
			return this.getUserData("last_name");
		}
		
		public final String getNickname() {
			return this.getUserData("nickname");
		}

		public final String getImageUri() {
			return this.getUserData("img_uri");
		}

		public final String getPrimaryEmail() {
			return this.getUserData("pri_email");
		}
		
		public final void updateProfile(UserProfile profile, final IAccountUpdateProfileListener listener) {
			// A null profile does nothing and calls no listener. The upload runs on the thread
			// pool, and on success only the nickname is stored locally, taken from profileName.
			if(profile != null) {
				new ProfileInfoUploadTask(manager.context, manager.networkApi, this, profile, new ProfileInfoUploadTask.Listener() {
					
					@Override
					public final void onProfileUploaded(UserProfile userProfile) {
                        setUserData(androidAccount, "nickname",
                              userProfile.profileName);
						if(listener != null) {
							listener.onProfileUpdated();
						}
					}
					
					@Override
					public final void onProfileUploadFailed(int errorCode, String errorMsg) {
						if(listener != null) {
							listener.onProfileUpdateFailed(errorCode, errorMsg);
						}
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
			}
		}
		
		public final String getSlcc() {
		  return this.getUserData("v2_slcc");
		}
		
		/**
		 * Builds the Cookie header from the Y and T values in the stored cookie JSON, not from the
		 * separate Y and T entries, then GETs the profile URL. It stores the guid and each
		 * non-empty profile field. Returns false on an empty response, a missing guid, or an HTTP
		 * or JSON error. The timing event always ends in finally.
		 */
		private boolean fetchProfile() {
	        TelemetrySession session = TelemetrySession.getInstance(manager.context);
	        session.startEvent("asdk_get_user_profile_ms");
	        String profileUrl = String.format(Locale.US, manager.context.getString(R.string.PROFILE_URL), "format=json&.imgsize=large");
	        String yCookie = null, tCookie = null;
	        for(Cookie cookie : loadCookies()) {
	        	if (cookie.getName().equalsIgnoreCase("Y")) {
	        		yCookie = cookie.getValue();
	        	} else if(cookie.getName().equalsIgnoreCase("T")) {
	        		tCookie = cookie.getValue();
	        	}
	        }
	        String yTCookie = null;
	        // Example: Y "a" and T "b" give "Y=a", the separator, then "T=b". Only one present
	        // gives just that pair, and neither leaves the header value null.
	        if (!Util.isEmpty(yCookie) && !Util.isEmpty(tCookie)) {
                StringBuilder b = new StringBuilder(400);
                b.append("Y=").append(yCookie);
                b.append(Constants.SEPARATOR).append("T=").append(tCookie);
                yTCookie = b.toString();
            } else if (!Util.isEmpty(yCookie)) {
                StringBuilder b = new StringBuilder(400);
                b.append("Y=").append(yCookie);
                yTCookie = b.toString();
            } else if (!Util.isEmpty(tCookie)) {
                StringBuilder b = new StringBuilder(400);
                b.append("T=").append(tCookie);
                yTCookie = b.toString();
            }
            Map<String, String> requestHeaders = new HashMap<String, String>();
            requestHeaders.put("Cookie", yTCookie);
	        try {
	            String response = manager.networkApi.get(profileUrl, requestHeaders);
	            if(Util.isEmpty(response)) {
		            return false;
	            }
	            GoodProfileResponse profileResponse = new GoodProfileResponse(response);
	            // The guid is required; without it no profile field is stored.
	            if(Util.isEmpty(profileResponse.getGuid())){
	                return false;
	            }
	            setUserData(androidAccount, "guid", profileResponse.getGuid());
	            if(!Util.isEmpty(profileResponse.getGivenName())){
		            setUserData(androidAccount, "first_name", profileResponse.getGivenName());
	            }
	            if(!Util.isEmpty(profileResponse.getFamilyName())){
		            setUserData(androidAccount, "last_name", profileResponse.getFamilyName());
	            }
	            if(!Util.isEmpty(profileResponse.getNickname())) {
		            setUserData(androidAccount, "nickname", profileResponse.getNickname());
	            }
	            if(!Util.isEmpty(profileResponse.getImageUrl())) {
		            setUserData(androidAccount, "img_uri", profileResponse.getImageUrl());
	            }
	            if(!Util.isEmpty(profileResponse.getEmail())) {
		            setUserData(androidAccount, "pri_email", profileResponse.getEmail());
	            }
	            if(!Util.isEmpty(profileResponse.getMemberSince())) {
		            setUserData(androidAccount, "member_since", profileResponse.getMemberSince());
	            }
	        } catch (HttpConnectionException e) {
	            return false;
	        } catch(JSONException e) {
	            return false;
	        } finally {
	            session.endEvent("asdk_get_user_profile_ms");
	        }
	        return true;
	    }


		public final UploadProfileImageTask uploadProfileImage(Bitmap bitmap, IUpdateProfileImageListener listener) {
			// The caller's listener is held weakly, so one collected before completion is skipped,
			// while the new image URL is still saved to user data.
			final WeakReference<IUpdateProfileImageListener> listenerRef = new WeakReference<IUpdateProfileImageListener>(listener);
			IUpdateProfileImageListener profileListener = new IUpdateProfileImageListener() {
		            @Override
		            public final void onSuccess(String url) {
						setUserData(androidAccount, "img_uri", url);
		                if (listenerRef.get() != null) {
		                    listenerRef.get().onSuccess(url);
		                }
		            }

		            @Override
		            public final void onError(int errorCode, String error) {
		                if (listenerRef.get() != null) {
		                    listenerRef.get().onError(errorCode, error);
		                }
		            }
		        };
			
			UploadProfileImageTask task = new UploadProfileImageTask(manager.context, this, bitmap, manager.networkApi);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, profileListener);
			// The running task is returned so the caller can keep or cancel it.
			return task;
		}

		public final void refreshCookies(IAccountCookieExpiredListener requestListener) {
            // Falls back to the listener set through setCookieExpiredListener, read once at call
            // time.
            final IAccountCookieExpiredListener listener = requestListener != null ? requestListener : cookieExpiredListener;
            final TelemetrySession session = TelemetrySession.getInstance(manager.context);
            session.start("asdk_refresh_credentials");
            session.startEvent("asdk_notify_ms");
			// Runs login(null, null, null), which reuses the stored token. SUCCESS renews the
			// cookie jar and calls onCookieExpired. Any other state, including SCRUMB_FETCH,
			// clears the jar and reports 2200. A LoginErrorException clears the jar and forwards
			// its code; 200 also signs the account out. Other exceptions only record 2999 in
			// telemetry and call no listener.
			Thread request = new Thread() {
			    @Override
			    public void run() {
                    session.endEvent("asdk_notify_ms");
                    AccountUtils.trackEvent("asdk_cookie_refresh", false, null);
 			        try {
 			        	// Null username and password mean login fails early only when the account
 			        	// object has been removed; otherwise it uses the stored token and skips
 			        	// cancel checks.
 			        	AccountLoginHelper.LoginState loginState = login(null, null, null);
 			        	if (loginState == AccountLoginHelper.LoginState.SUCCESS) {
 	                        manager.updateCookies(1, AccountManager$Account.this.getAccountName(), AccountManager$Account.this);
	                        session.finish();
 	                        if (listener != null) {
 	                            listener.onCookieExpired(AccountManager$Account.this.getAccountName());
 	                        }
 			            } else {
 	                        manager.updateCookies(2, AccountManager$Account.this.getYid(), AccountManager$Account.this);
		                    session.addAttribute("asdk_error_code", "2200");
		                    session.finish();
 	                        if (listener != null) {
 	                            AccountManager$Account.this.getAccountName();
 	                            listener.onCookieFailure(2200);
 	                        }
 			            }
 			        } catch (AccountLoginHelper.LoginErrorException e) {
 			        	int errorCode = e.mErrorCode;
 	                    manager.updateCookies(2, AccountManager$Account.this.getYid(), AccountManager$Account.this);
		                TelemetrySession.getInstance(manager.context).addAttribute("asdk_error_code", String.valueOf(errorCode));
		                TelemetrySession.getInstance(manager.context).finish();
		                if(errorCode == 200) {
		                    handleTokenExpiration();
		                }
                        if (listener != null) {
                           AccountManager$Account.this.getAccountName();
                           listener.onCookieFailure(errorCode);
                        }
			        }catch(Exception e) {
		                TelemetrySession.getInstance(manager.context).addAttribute("asdk_error_code", "2999");
		                TelemetrySession.getInstance(manager.context).finish();
			        }
			    }
			};
			request.start();
		}
		
		final void handleTokenExpiration() {
		    // known is false, so the sign-out is recorded with result 100.
		    manager.signOut(getYid(), manager.appId, false);
		    AccountUtils.trackEvent("asdk_token_expiration", false, null);
        }

		/**
		 * Fetches fresh credentials and returns 0 when that worked, otherwise the error code of the
		 * exchange (2999 without a token, 100 without a response).
		 */
		public final int getErrorCode() {
		    return refreshCredentials() ? 0 : lastErrorCode;
		}

		@Override
		public final boolean refreshCredentials() {
            // Wraps the exchange in its own telemetry session; unlike FetchScrumbTask, it does not
            // ask for the scrumb.
            TelemetrySession.getInstance(manager.context).start("asdk_refresh_credentials");
		    boolean result = requestCredentials(false);
            TelemetrySession.getInstance(manager.context).finish();
		    return result;
		}

		public final Account getAndroidAccount() {
			return androidAccount;
		}

        public final void startAuthorization(Activity activity) {
            TelemetrySession.getInstance(manager.context).start("asdk_authorization_screen");
            // The screen is started from the caller's activity and receives this account's yid.
            Intent intent = new Intent(manager.context, AuthorizationActivity.class);
            intent.putExtra("yid", getYid());
            activity.startActivity(intent);
        }

	
        // The built IAccount, in terms of the members above.

        private volatile IAccountCookieExpiredListener cookieExpiredListener;

        @Override
        public final void signOut(Activity activity) {
            // A known sign-out for the manager's own app id; the activity argument is not used.
            manager.signOut(getYid(), true);
        }

        @Override
        public final boolean isLoggedIn() {
            return isSignedIn();
        }

        @Override
        public final String getDisplayName() {
            // AccountUtils derives the display name from this account.
            return AccountUtils.getDisplayName(this);
        }

        @Override
        public final String getCookieT() {
            return getTCookie();
        }

        @Override
        public final String getCookieY() {
            return getYCookie();
        }

        @Override
        public final String getUserGuid() {
            return getGuid();
        }

        @Override
        public final String getAccessToken() {
            return getCredentialToken();
        }

        @Override
        public final String getImageUrl() {
            return getImageUri();
        }

        @Override
        public final long getLastUpdated() {
            String lastUpdated = getUserData("v2_lu");
            // 0 when never set; a non-numeric value makes parseLong throw.
            return Util.isEmpty(lastUpdated) ? 0L : Long.parseLong(lastUpdated);
        }

        public final void setLastUpdated(long lastUpdated) {
            setUserData(androidAccount, "v2_lu", String.valueOf(lastUpdated));
        }

        /** Whether the system account behind this account still exists. */
        @Override
        public final boolean isValid() {
            return AccountUtils.findAccount(manager.context, getAccountName()) != null;
        }

        @Override
        public final boolean isSignInRequired() {
            return !isSignedIn();
        }

        @Override
        public final String getAuthCookie(Uri uri) throws IOException {
            return getCookieHeader(uri);
        }

        @Override
        public final void syncCookies(CookieManager cookieManager) {
            manager.setWebViewCookies(getYid(), cookieManager);
        }

        /** Told when a cookie refresh started without its own listener ends. */
        @Override
        public final void setCookieExpiredListener(IAccountCookieExpiredListener listener) {
            // Volatile so that refreshCookies, when called from another thread, reads the latest
            // listener.
            cookieExpiredListener = listener;
        }

        @Override
        public final String getSecureCookie() {
            return getSecondaryCookie();
        }

        /** This account keeps no token hash or user hash. */
        @Override
        public final String getTokenHash() {
            return null;
        }

        @Override
        public final String getUserHash() {
            return null;
        }
}
