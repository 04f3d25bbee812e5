/*
 * Singleton that links account objects to device storage and services. It creates accounts on
 * demand and caches them per yid, and keeps the device B, F and FS cookies. It mirrors the active
 * account's Y and T cookies into the tracking cookie jar and routes sign-in, sign-out and push
 * subscription. Construction sets up networking, clears stored session cookies on first launch and
 * sets up push, then refreshes an expired active account or prefetches the sign-in page. The
 * active username is held both in a field and in preferences.
 */
package com.yahoo.mobile.client.share.account;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.quatador.mobile.analytics.YIDIdentity;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.data.bcookieprovider.util.Utils;
import com.yahoo.mobile.client.share.account.model.QueryParamsMap;
import com.yahoo.mobile.client.share.accountmanager.AccountErrors;
import com.yahoo.mobile.client.share.accountmanager.AccountFilter;
import com.yahoo.mobile.client.share.accountmanager.AccountNetworkAPI;
import com.yahoo.mobile.client.share.accountmanager.AccountStringRequest;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.accountmanager.AccountVolleyAPI;
import com.yahoo.mobile.client.share.accountmanager.Constants;
import com.yahoo.mobile.client.share.accountmanager.TelemetrySession;
import com.yahoo.mobile.client.share.activity.AppLifecycleDetector;
import com.yahoo.mobile.client.share.activity.AppLifecycleHandler;
import com.yahoo.mobile.client.share.activity.BaseWebViewActivity;
import com.yahoo.mobile.client.share.activity.DefaultPendingNotificationPresenter;
import com.yahoo.mobile.client.share.activity.PendingNotificationHandler;
import com.yahoo.mobile.client.share.activity.SSOActivity;
import com.yahoo.mobile.client.share.activity.SignInWebActivity;
import com.yahoo.mobile.client.share.activity.SignUpActivity;
import com.yahoo.mobile.client.share.util.StringHelper;
import com.yahoo.mobile.client.share.util.Util;
import com.yahoo.platform.mobile.crt.service.push.PushCallback;
import com.yahoo.platform.mobile.crt.service.push.PushResultCode;
import com.yahoo.platform.mobile.crt.service.push.PushService;
import com.yahoo.platform.mobile.crt.service.push.PushServiceFactory;
import com.yahoo.platform.mobile.crt.service.push.PushServiceType;
import com.yahoo.platform.mobile.crt.service.push.PushSubscription;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.http.cookie.Cookie;

import okhttp3.OkHttpClient;

public class AccountManager implements IAccountManager {
	
	/**
	 * Assigned inside the constructor before the active-account check, so code reached from there
	 * that calls getInstance gets this object instead of building a second one.
	 */
	private static AccountManager instance;
	
    AccountNetworkAPI networkApi;
	
	public Context context;
    
    /**
     * Shared by all accounts: set to true when FetchScrumbTask opens the web sign-in and cleared
     * once its outcome arrives. Login paths read it through isScrumbFetching to request the scrumb
     * and stop short of full sign-in.
     */
    static boolean scrumbFetching = false;

    /**
     * Guards removeApp's changes to an account's stored cookies, state and app id lists.
     */
    static final Object lock = new Object();
    
    /**
     * Cached for the life of the process; the environment preference is read only on the first
     * call.
     */
    private static String editHost = null;

    private static String loginHost = null;
    
    /**
     * Maps the login environment preference, or the resource default, to an edit host. An empty or
     * unrecognised name falls back to the production host.
     */
    public static String getEditHost(Context context) {
    	if (editHost == null) {
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			String loginEnvironment = sharedPreferences.getString(
					context.getString(R.string.YAHOO_ACCOUNT_PREFERENCES_KEY_LOGIN_ENVIRONMENT),
					context.getString(R.string.LOGIN_ENVIRONMENT));
			if(Util.isEmpty(loginEnvironment)) {		//live by default
	    		editHost = "edit.yahoo.com";
			} else if("alpha".equals(loginEnvironment)) {
				editHost = "stage1-profile.example";
			} else if("bvt".equals(loginEnvironment)) {
				editHost = "stage2-profile.example";
			} else if("beta".equals(loginEnvironment)) {
				editHost = "stage3-profile.example";
			} else if("gamma".equals(loginEnvironment)) {
				editHost = "stage4-profile.example";
			} else if("test".equals(loginEnvironment)) {
				editHost = "qa-host.example";
			} else {
				editHost = "edit.yahoo.com";
			}
    	}
		return editHost;
	}

    /**
     * Same mapping as getEditHost, with one extra environment name recognised only here.
     */
    public static String getLoginHost(Context context) {
    	if (loginHost == null) {
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			String loginEnvironment = sharedPreferences.getString(
					context.getString(R.string.YAHOO_ACCOUNT_PREFERENCES_KEY_LOGIN_ENVIRONMENT),
					context.getString(R.string.LOGIN_ENVIRONMENT));
			if(Util.isEmpty(loginEnvironment)) {		//live by default
	    		loginHost = "login.yahoo.com";
			} else if("alpha".equals(loginEnvironment)) {
				loginHost = "stage1-signin.example";
			} else if("bvt".equals(loginEnvironment)) {
				loginHost = "stage2-signin.example";
			} else if("bvt6".equals(loginEnvironment)) {
				loginHost = "stage5-signin.example";
			} else if("beta".equals(loginEnvironment)) {
				loginHost = "stage3-signin.example";
			} else if("gamma".equals(loginEnvironment)) {
				loginHost = "stage4-signin.example";
			} else if("test".equals(loginEnvironment)) {
				loginHost = "qa-host.example";
			} else {
				loginHost = "login.yahoo.com";
			}
		}
		return loginHost;
	}
    
    public static String getWebLoginUrl(Context context) {
        // The URL resource is a format string whose placeholder receives the login host.
        return String.format(context.getString(R.string.ACCOUNT_WEBLOGIN_URL), getLoginHost(context));
    }
    
    private PendingNotificationPresenter pendingNotificationPresenter;
    
    private AppLifecycleHandler lifecycleHandler;

    private boolean singleUser;
    
	
	public final AccountNetworkAPI getNetworkApi() {
		return networkApi;
	}
	
	/**
	 * In-memory copy of the active account. updateCookies compares against it, and
	 * getActiveUsername refreshes it from preferences.
	 */
	private String activeUsername;

    /**
     * Read from the default preferences, falling back to the resource value; it keys the per-app
     * sign-in state in each account's app id lists.
     */
    String appId;

    private final String deviceId;

    private final String sdkName;

    private final String sdkVersion;

    /** Sent as src/srcv (this SDK) and appsrc/appsrcv (the hosting app) with account requests. */
    public final String source;

    public final String sourceVersion;

    public final String appSource;

    public final String appSourceVersion;
    
    private IAccountLoginListener loginListener;
    
    private IAccountCustomizedSignUpListener signUpListener;
    
    private boolean mandatorySignIn;
    
    android.accounts.AccountManager androidAccountManager;
    
    AccountCacheMap accountCache;
    
    /**
     * Keyed by username when zero-tap login stores a task; cancelLoginTask removes by the key it
     * is given.
     */
    Map<String, AccountLoginTask> loginTasks;

    /**
     * Both start open. broadcastCookie closes one while asking for a missing cookie, and its final
     * receiver opens it again; zero-tap login waits on both.
     */
    ConditionVariable fcReady, fscReady;

    CallbackManager callbackManager;
    
    PushManager pushManager;

    private SecurityManager securityManager;

    private OkHttpClient httpClient;

    private ImageLoader imageLoader;

    private AccountManager(Context context) {
       //Start Cold Startup Measurement
       TelemetrySession session = TelemetrySession.getInstance(context);
       session.start("asdk_cold_startup");
       session.startEvent("asdk_setup_ms");

        // Runs before anything below reads Constants, such as the account type, the permission
        // string and the user data keys.
        Constants.init(context);

    	this.context = context;
        appId = PreferenceManager.getDefaultSharedPreferences(this.context).getString(this.context.getString(R.string.YAHOO_ACCOUNT_PREFERENCES_KEY_APP_ID_LOGIN), this.context.getString(R.string.APP_ID_LOGIN));
    	deviceId = AccountUtils.getDeviceId(context);
    	sdkName = context.getString(R.string.ACCOUNT_SDK_NAME);
    	sdkVersion = "5.3.1";
    	source = sdkName;
    	sourceVersion = sdkVersion;
    	appSource = context.getPackageName();
    	appSourceVersion = AccountUtils.getAppVersionName(context);
    	mandatorySignIn = context.getResources().getBoolean(R.bool.ENABLE_MANDATORY_SIGNIN);
    	singleUser = context.getResources().getBoolean(R.bool.ACCOUNT_SINGLE_USER);
    	androidAccountManager = android.accounts.AccountManager.get(context);
    	accountCache = new AccountCacheMap();
    	loginTasks = new HashMap<String, AccountLoginTask>();
        httpClient = new OkHttpClient();
        networkApi = new AccountNetworkAPI(this.context, httpClient, sdkName + "/" + sdkVersion, Locale.getDefault().toString(), appId, deviceId);
        // Open at the start, so waits do not block unless initialize asks for a missing cookie.
        fcReady = new ConditionVariable(true);
        fscReady = new ConditionVariable(true);
        callbackManager = new CallbackManager();
    	// initialize needs the condition variables, the system account manager, the cache and the
    	// network API set above.
    	initialize();

       instance = this;
       session.endEvent("asdk_setup_ms");
       String username = getActiveUsername();
       if (!Util.isEmpty(username)) {  //when there is an active user
          AccountManager$Account account = getAccount(username);
          long cookieExpiry = account.getCookieExpiry();
          session.addAttribute("asdk_state", "logged_in");
          session.finish();
          long currentTime = System.currentTimeMillis();
          // Example: an expiry of 0, never stored, is always reached, so a refresh starts; it runs
          // on its own thread and reports to no listener unless one was set.
          if (currentTime >= cookieExpiry) { //if cookie is expired, request cookie
              account.refreshCookies((IAccountCookieExpiredListener) null);
          }
       } else {
          // No active user: optionally prefetch the sign-in page.
          boolean forcePrefetch = context.getResources().getBoolean(R.bool.FORCE_SIGNIN_PREFETCH);
          // Only without an active user and when sign-in is mandatory or prefetch is forced. The
          // web login URL gets the SDK sign-in parameters, .done, aembed=1 and an optional
          // .partner. A cacheable GET carrying the device cookies is queued, and its response body
          // is ignored.
          if (mandatorySignIn || forcePrefetch) {
             final Uri.Builder builder = Uri.parse(getWebLoginUrl(this.context)).buildUpon();
             final QueryParamsMap map = new QueryParamsMap(this);
             map.addParams(this.context.getResources().getStringArray(R.array.YAHOO_ACCOUNT_SIGN_IN_SIGN_UP_PARAMS));
             map.put(".done", this.context.getString(R.string.HANDOFF_URL));
             map.put("aembed", "1");
             String signinPartner = this.context.getString(R.string.ACCOUNT_SIGNIN_PARTNER);
             if (!Util.isEmpty(signinPartner)) {
                map.put(".partner", signinPartner);
             }
             map.appendQueryParams(builder);
          
             AccountStringRequest stringRequest = new AccountStringRequest(Request.Method.GET, builder.toString(),
                   new Response.Listener() {
                      
                      @Override
                      public void onResponse(Object response) {
                      }
                   }, new Response.ErrorListener() {
                      
                      @Override
                      public void onErrorResponse(VolleyError error) {
                         // The stack follows redirects itself; a 3xx that still reaches Volley (for
                         // example across protocols) is reported as an error, so its target is
                         // read in the error listener.
                         if (error != null && error.networkResponse != null && (error.networkResponse.statusCode == 302 || error.networkResponse.statusCode == 301)) {
                            String newLocation = error.networkResponse.headers.get("location");
                            if (!Util.isEmpty(newLocation)) {
                               AccountStringRequest redirectRequest = new AccountStringRequest(Request.Method.GET, newLocation, new Response.Listener() {
                                  
                                  @Override
                                  public void onResponse(Object response) {
                                  }
                               }, new Response.ErrorListener() {
                                  
                                  @Override
                                  public void onErrorResponse(VolleyError error) {
                                  }
                               }) {
                                  @Override
                                  public final Map<String, String> getHeaders() {
                                     Map<String, String> header = new HashMap<String, String>();
                                     // Headers are built when Volley sends the request, so they
                                     // carry the device cookies current at that moment.
                                     header.put("Cookie", getCookieHeader());
                                     return header;
                                  }
                               };
                               redirectRequest.setShouldCache(true);
                               AccountVolleyAPI.getInstance(AccountManager.this.context).add(redirectRequest, "AccountManager");
                            }
                         }
                      }
                   }) {
                   @Override
                   public final Map<String, String> getHeaders() {
                      Map<String, String> header = new HashMap<String, String>();
                      header.put("Cookie", getCookieHeader());
                      return header;
                   }
                };
                stringRequest.setShouldCache(true);
                AccountVolleyAPI.getInstance(this.context).add(stringRequest, "AccountManager");
            }
            session.addAttribute("asdk_state", "logged_out");
            session.finish();
        }
    }
    
    public static boolean isScrumbFetching() {
    	return scrumbFetching;
    }

	/**
	 * Stores the application context, so the singleton never holds the caller's activity;
	 * synchronized so concurrent first calls build only one instance.
	 */
	public synchronized static IAccountManager getInstance(Context context) {
		if(context == null) {
			throw new IllegalArgumentException("Context cannot be null");
		}
		if(instance == null) {
			instance = new AccountManager(context.getApplicationContext());
		}
		return instance;
	}
	
    /**
     * Does nothing without a push service. getAccountSet(true) returns every stored account, so
     * the loop itself subscribes only those passing isSignedIn.
     */
    private void initPushManager(PushService pushListener) {
        if (pushListener != null) {
            pushManager = new PushManager(context, pushListener);
            Set<IAccount> accounts = this.getAccountSet(true);
            if (accounts != null && !accounts.isEmpty()) {
                for (IAccount account : accounts) {
                    if (((AccountManager$Account) account).isSignedIn()) {
                       subscribePush(account.getYid());
                    }
                }
            }
        }
    }
    
    public static ICustomBackgroundProvider getCustomBackgroundProvider() {
       return null;
    }
	
	public final String getAppId() {
       return appId;
    }

    public final String getDeviceId() {
       return deviceId;
    }
    
    public final String getSdkName() {
       return sdkName;
    }
    
    public final String getSdkVersion() {
       return sdkVersion;
    }
    
    public final IAccountLoginListener getLoginListener() {
        return loginListener;
    }
    
    public final void clearLoginListener() {
    	loginListener = null;
    }
    
	public final boolean isSingleUser() {
		return singleUser;
	}
	
	public final AppLifecycleHandler getLifecycleHandler() {
		return lifecycleHandler;
	}

	/**
	 * Asks for a missing F or FS cookie by broadcast. On the first launch it clears the stored
	 * session cookies on every system account of this type, while tokens and app id lists stay. It
	 * then starts FetchMissingCredentials on a new thread, sets up push and registers the
	 * lifecycle callbacks.
	 */
	private void initialize(){
	    if(Util.isEmpty(getFCookie())){
	        // A null value makes this a request, which closes fcReady until the ordered
	        // broadcast's final receiver runs.
	        broadcastCookie("fc", null);
	    }
	    if(Util.isEmpty(getFscCookie())){
	        broadcastCookie("fsc", null);
	    }
		
		// check if this is first launch, if yes, remove all user data cookies
		boolean firstLaunch = this.context.getSharedPreferences(Util.getPreferencesName(this.context), Context.MODE_PRIVATE).getBoolean("first_launch", true);
		// The preference defaults to true when absent and is written back as false at once, so the
		// clearing below happens only on a run where it was missing.
		if (firstLaunch) {
			this.context.getSharedPreferences(Util.getPreferencesName(this.context), Context.MODE_PRIVATE).edit().putBoolean("first_launch", false).commit();
		}
		
		//If this is the first time launching, initialize all the cookie data
		if (firstLaunch) {
			Account[] accounts = getAndroidAccounts();
			if (!Util.isEmpty(accounts)) {
				for (Account androidAccount : accounts) {
					androidAccountManager.setUserData(androidAccount, Constants.yahooCookieKey, null);
					androidAccountManager.setUserData(androidAccount, Constants.tcKey, null);
					androidAccountManager.setUserData(androidAccount, Constants.sslcKey, null);
					androidAccountManager.setUserData(androidAccount, Constants.tceKey, null);
					androidAccountManager.setUserData(androidAccount, Constants.USERDATA_KEY_COOKIE_JSON, null);
				}
			}
		}
		
		FetchMissingCredentials r = new FetchMissingCredentials(this);
		new Thread(r).start();

		// initialize push notification manager
		PushService pushListener = PushServiceFactory.getPushService(context, PushServiceType.DEFAULT);
		initPushManager(pushListener);

		// initialize lifecycle handling
		lifecycleHandler = new AppLifecycleHandler(new PendingNotificationHandler(this));
		((Application) this.context).registerActivityLifecycleCallbacks(
				new AppLifecycleDetector(lifecycleHandler));
	}
	
	/**
	 * Each present B, F and FS piece is followed by the separator, so a non-empty result ends with
	 * it. All three absent gives an empty string.
	 */
	public final String getCookieHeader() {
	    String bcookieHeader = getBCookie();
		String fcCookie = getFCookie();
		String fscCookie = getFscCookie();
		StringBuilder buffer = new StringBuilder();
		if (!Util.isEmpty(bcookieHeader)) {
	        buffer.append(bcookieHeader);
		    buffer.append(Constants.SEPARATOR);
		}
	    if (!Util.isEmpty(fcCookie)) {
	        buffer.append(fcCookie);
		    buffer.append(Constants.SEPARATOR);
		}
	    if (!Util.isEmpty(fscCookie)) {
	        buffer.append(fscCookie);
	        buffer.append(Constants.SEPARATOR);
	    }
		return buffer.toString();
	}

	/**
	 * Sends an ordered broadcast under the SDK permission, carrying the name as cn and, when
	 * given, the value as cv, with this receiver running last. An empty value makes it a request:
	 * the ready flag for fc or fsc is closed. The final receiver reopens it and stores a non-empty
	 * cookie returned under the key. With a value, the receiver does nothing.
	 */
	private void broadcastCookie(final String key, final String value) {
		if(Util.isEmpty(key)) return;
		if(Util.isEmpty(value)) {
			if("fc".equals(key)) {
			    fcReady.close();
	        } else if("fsc".equals(key)) {
	            fscReady.close();
            }
		}
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(Util.isEmpty(value)) {
    				// getResultExtras(true) creates an empty Bundle when no receiver set results,
    				// so an unanswered request just reopens the flag.
    				Bundle results = getResultExtras(true);
    				String cookieString = results.getString(key);
    				if("fc".equals(key)) {
                        fcReady.open();
                    } else if ("fsc".equals(key)) {
                        fscReady.open();
                    }
    				if(!Util.isEmpty(cookieString)) {
    					// storeCookie drops a returned value that fails the domain-cookie check.
    					storeCookie(key, cookieString);
    				}
				}
			}
		};
		Bundle extras = new Bundle();
		extras.putString("cn", key);
		if(!Util.isEmpty(value)){
		    extras.putString("cv", value);
        }
		
		Intent intent = new Intent("com.yahoo.android.account.cookie");
		context.sendOrderedBroadcast(intent, Constants.getPermissionString(context), receiver, null, Activity.RESULT_OK, null, extras);
	}

    public final IAccount getCachedAccount(String yid) {
        // Looks up without creating, unlike getAccount.
        if (accountCache.findAccount(yid) != null) {
           return accountCache.findAccount(yid);
        } else {
           return null;
        }
    }
	
    @Override
    public final AccountManager$Account getAccount(String yid) {
        return getAccount(yid, appId);
    }
    
    /**
     * Rejects an empty yid or app id with IllegalArgumentException. The cache lookup and insert
     * share the accountCache lock, so concurrent callers get one object per yid. appId is checked
     * for emptiness but does not select the cached object.
     */
    private AccountManager$Account getAccount(String yid, String appId) {
        if(Util.isEmpty(yid)) {
            String errorMessage = yid == null ? "Username cannot be null" : "Username cannot be empty";
            throw new IllegalArgumentException(errorMessage);
        }
        if(Util.isEmpty(appId)) {
            String errorMessage = appId == null ? "APP ID cannot be null" : "APP ID cannot be empty";
            throw new IllegalArgumentException(errorMessage);
        }
        AccountManager$Account account;
        synchronized (accountCache) {
            account = (AccountManager$Account) accountCache.findAccount(yid);
            if (account != null) {
               return account;
            }
            account = new AccountManager$Account(this, yid);
            accountCache.putAccount(yid, account);
        }
        // Clear the cookie jar for an account that is not signed in
        if (!account.isSignedIn()) {
           updateCookies(2, yid, account);
        }
        return account;
    }

    public final String getBCookie() {
        // The cookie provider's cached data supplies the B cookie; an empty value logs a tracking
        // event and returns null instead of "B=".
        HttpCookie bcookie = cookieProvider(this.context).getCachedCookieData().bCookie;
        String cookie = bcookie == null ? null : bcookie.getValue();
        if (Util.isEmpty(cookie)) {
            AccountUtils.trackEvent("asdk_ywa_null_bcookie", false, null);
            return null;
        } else {
            return "B=" + cookie;
        }
    }

	/**
	 * Builds a Set-Cookie style string from the provider's B cookie, with path and domain as
	 * stored. Expires is now plus maxAge seconds, formatted in GMT, so a maxAge of 3600 expires
	 * one hour from the call. Returns null when there is no B value.
	 */
	private String buildBCookieHeader( ) {
		HttpCookie bcookie = cookieProvider(this.context).getCachedCookieData().bCookie;
		String bcookieHeader = null;
		if (bcookie != null && !Util.isEmpty(bcookie.getValue())) {
		    SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
		    format.setTimeZone(TimeZone.getTimeZone("GMT"));
		    StringBuilder buffer = new StringBuilder("B=");
		    buffer.append(bcookie.getValue());
		    buffer.append(Constants.SEPARATOR);
		    buffer.append("expires=").append(format.format(new Date(System.currentTimeMillis() + bcookie.getMaxAge() * 1000L)));
		    buffer.append(Constants.SEPARATOR);
		    buffer.append("path=").append(bcookie.getPath());
		    buffer.append(Constants.SEPARATOR);
		    buffer.append("domain=").append(bcookie.getDomain());
		    bcookieHeader = buffer.toString();
		}
		return bcookieHeader;
	}

    public final String getFCookie() {
    	// The stored text is the full cookie string; its value is extracted by parsing it as the F
    	// cookie.
    	String fc = loadFcCookie();
    	if (!Util.isEmpty(fc)) {
    	    return AccountUtils.parseCookie("F", fc).getValue();
    	}
    	return null;
    }
    
    final String loadFcCookie() {
    	// An unset entry defaults to empty text, and any text failing the domain-cookie check,
    	// including that default, returns null.
    	String value = this.context.getSharedPreferences(Util.getPreferencesName(this.context), Context.MODE_PRIVATE).getString("fc", "");
    	if (!AccountUtils.isYahooDomainCookie(value)) {
    		return null;
    	} else {
    		return value;
    	}
    }

     public final void setFcCookie(String fcCookieValue) {
        storeCookie("fc", fcCookieValue);
     }


    public final String getFscCookie() {
    	String fsc = loadFscCookie();
    	if (!Util.isEmpty(fsc)) {
    	    return AccountUtils.parseCookie("FS", fsc).getValue();
    	}
    	return null;
    }

    final String loadFscCookie() {
    	String value = this.context.getSharedPreferences(Util.getPreferencesName(this.context), Context.MODE_PRIVATE).getString("fsc", "");
    	if (!AccountUtils.isYahooDomainCookie(value)) {
    		return null;
    	} else {
    		return value;
    	}
    }

    public final void setFscCookie(String fscCookieValue) {
        storeCookie("fsc", fscCookieValue);
    }
	
    final void storeCookie(String key, String cookieString) {
    	// An empty key is ignored, and so is a non-empty value that fails the domain-cookie check.
    	// An empty value is stored, which clears the entry. apply writes asynchronously.
    	if(Util.isEmpty(key) || (!Util.isEmpty(cookieString) && !AccountUtils.isYahooDomainCookie(cookieString))) {
    		return;
    	}
		SharedPreferences.Editor editor = this.context.getSharedPreferences(Util.getPreferencesName(this.context), Context.MODE_PRIVATE).edit();
		editor.putString(key, cookieString);
		editor.apply();
    }
    
    public final void signOut(String yid, boolean known) {
    	signOut(yid, appId, known);
    }
    
    /**
     * known maps to result 1, otherwise 100; the tracking event is sent only when signOutAccount
     * succeeded.
     */
    public final void signOut(String yid, String appId, boolean known) {
       if (known) {
          recordSignOut(yid, appId, 1);
       } else {
          recordSignOut(yid, appId, 100);
       }
    }
    
    private void recordSignOut(String yid, String appId, int result) {
       // An empty appId falls back to this manager's own.
       boolean signOutSuccess = signOutAccount(yid, Util.isEmpty(appId) ? this.appId : appId);
       if (signOutSuccess) {
          EventParams params = new EventParams();
          params.put("a_method", "signout_app");
          params.put("a_err", result);
          if(result == 1)
             AccountUtils.trackEventWithCode("asdk_signout", true, params, 3);
          else
             AccountUtils.trackEventWithCode("asdk_signout", false, params, 3);
       }
    }

    /**
     * The signed-out broadcast goes out only for a signed-in account, before any state changes.
     * The active account is cleared when it matches, and push is unsubscribed. removeApp drops the
     * app sign-in, the account is excluded from zero-tap, and the jar is cleared. Returns false
     * only when getAccount rejects the arguments.
     */
    private boolean signOutAccount(String yid, String appId) {
        AccountManager$Account account;
        try {
            account = getAccount(yid, appId);
        } catch(IllegalArgumentException e) {
            return false;
        }
        String accountName = account.getUsername();
        if (account.isSignedIn()) {
           AccountBroadcasts.SignOutBroadcastBuilder builder = new AccountBroadcasts.SignOutBroadcastBuilder(accountName, 0);
           Intent intent = new Intent("com.yahoo.android.account.signed.out");
           intent.putExtra("accountName", builder.accountName);
           intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           this.context.sendBroadcast(intent, Constants.getPermissionString(this.context));
        }
        
        if(Util.areEqual(getActiveUsername(), account.getAccountName())) {
            setActiveAccount("");
        }
        unsubscribePush(account.getYid());
        account.removeApp(true, appId);
        // Passing false adds the yid to the "zt" list, so isNotZeroTap keeps signIn from
        // zero-tapping this account again.
        setZeroTap(account.getYid(), false);
        updateCookies(2, yid, account);
        return true;
    }

    /**
     * A task cancelled before the call yields FAILURE without creating an account object. Without
     * a password and without the signin flag, the result is FAILURE. SUCCESS or SCRUMB_FETCH makes
     * the account active through updateCookies state 0; any other state clears the jar if it was
     * active. Exceptions from the account's login propagate with no cookie update.
     */
    public final AccountLoginHelper.LoginState login(
          String username,
          String password,
          String slcc,
          boolean signin,
          AccountLoginTask.ILoginTask loginTask) throws AccountLoginHelper.LoginErrorException {
       AccountLoginHelper.LoginState result;
       if (loginTask != null && loginTask.isCancelled()) {
          result = AccountLoginHelper.LoginState.FAILURE;
       } else {
          AccountManager$Account account = getAccount(username);
          if (!Util.isEmpty(password) || signin) {
             // The exchange itself uses the account's stored token; the password only matters when
             // the account object has to recreate its system Account.
             result = ((AccountManager$Account) account).login(username, password, loginTask);
             if (result == AccountLoginHelper.LoginState.SUCCESS || result == AccountLoginHelper.LoginState.SCRUMB_FETCH) {
                updateCookies(0, account.getYid(), account);
             } else {
                updateCookies(2, account.getYid(), account);
             }
          } else {
             result = AccountLoginHelper.LoginState.FAILURE;
          }
       }
       return result;
    }
  
    public final String loginWithSlcc(String slcc, BaseWebViewActivity.SlccLoginTask slccLoginTask)
          throws AccountLoginHelper.LoginErrorException {
       if (Util.isEmpty(slcc)) {
          throw new IllegalArgumentException("slcc can not be empty");
       }
       if (slccLoginTask == null) {
          throw new IllegalArgumentException("slccLoginTask can not be null");
       }
       String yid = null;
       if (!slccLoginTask.isCancelled()) {
          AccountManager$Account account = ((AccountManager$Account) getAccount(slcc)).signInWithSlcc(slcc);
          // A cancel that arrived while signing in removes the new account, and null is returned.
          if (slccLoginTask.isCancelled()) {
             removeAccount(account.getYid());
          } else if (account != null) {
             yid = account.getYid();
          }
       }
       
       return yid;
    }

    /**
     * Updates the cookie jar depending on the cookieJarState.
     * 0 (new) or 1 (renew): stores the Y and T cookies of the account in the cookie jar.
     * 2 (clear): clears the cookie jar if the account is the active one.
     * @param cookieJarState 0 for new, 1 for renew, 2 for clear
     * @param username The username of the account associated with the cookieJarState
     */
    void updateCookies(int cookieJarState, String username, AccountManager$Account account) {
       if (account == null) {
          return;
       }
       // Read first so that states 0 and 1 can return early when either cookie is missing; state 2
       // discards them.
       String mCookie = account.getYCookie();
       String mSSLCookie = account.getTCookie();
       
       switch(cookieJarState) {
           case 2:
              mCookie = null;
              mSSLCookie = null;
              break;
           default:
              if (Util.isEmpty(mCookie) || Util.isEmpty(mSSLCookie)) return;
              break;
       }
       
       if (Util.isEmpty(username)) return;
       // Compared with the in-memory field. Example: state 1 for "bob" while "alice" is active
       // does nothing, and state 2 for "bob" leaves alice's jar alone.
       String previousUsername = activeUsername;
           switch(cookieJarState) {
                case 0:
                {
                    // A new set of login credentials has been added to the cookie jar
                    if (!Util.isEmpty(mCookie) && !Util.isEmpty(mSSLCookie)) {
                        // State 0 makes this account active in memory only; the preference copy is
                        // written only by setActiveAccount.
                        activeUsername = username;
                        updateCookieJar(mCookie, mSSLCookie, "NEW COOKIE");
                    }
                    break;
                }
                case 1:
                {
                    // The login credentials for the active user have been renewed
                    if (username.equals(previousUsername) && !Util.isEmpty(mCookie) && !Util.isEmpty(mSSLCookie)) {
                        updateCookieJar(mCookie, mSSLCookie, "RENEW COOKIE");
                    }
                    break;
                }
                case 2:
                {
                    // Remove all the login credentials if user logs out.
                    if (username.equals(previousUsername)) {
                        activeUsername = null;
                        clearCookieJar();
                    }
                    break;
                }
                default:
                    break;
            }
       }
    
    private void updateCookieJar(String mCookie, String mSSLCookie, String logString) {
       if (!Util.isEmpty(mCookie)){
           // Split with limit 2 strips the cookie name: "Y=abc" becomes "abc", and an '=' inside
           // the value is kept.
           mCookie = mCookie.split("=", 2)[1];
       }
       if (!Util.isEmpty(mSSLCookie)) {
          mSSLCookie = mSSLCookie.split("=", 2)[1];
       }

        setTrackingCookie("Y", mCookie);
        setTrackingCookie("T", mSSLCookie);
        new StringBuilder("Updated Cookie Jar for type [ ").append(logString).append("] for account [")
                .append(activeUsername).append("].");
    }

    /**
     * This function simply clears the cookie jar
     */
    private void clearCookieJar() {
        setTrackingCookie("Y", (String) null);
        setTrackingCookie("T", (String) null);
    }

    /**
     * The device cookie jar of the tracking library is kept by the BCookieProvider. Like the
     * tracking library's own setter, an empty value is not stored.
     */
    private void setTrackingCookie(String name, String value) {
        if (Util.isEmpty(value)) {
            return;
        }
        List<HttpCookie> cookies = new ArrayList<HttpCookie>();
        // Each cookie is given the provider's one-year lifetime.
        cookies.add(Utils.generateHTTPCookieObject(name, value, com.yahoo.data.bcookieprovider.internal.Constants.ONE_YR_SECONDS));
        cookieProvider(this.context).setCookies(cookies, null);
    }

    static BCookieProvider cookieProvider(Context context) {
        // Always the provider's default instance for the context, so all callers share one cookie
        // store.
        return BCookieProviderFactory.getDefault(context);
    }
	
	public final Set<IAccount> getSignedInAccounts() {
        return getAccountSet(true);
	}

	public final Set<IAccount> getAccounts() {
        return getAccountSet(false);
	}

	/**
	 * Walks every system account of this type. With signedIn true all are included; with false
	 * only those with auto-renew enabled. Example: two accounts, one with auto-renew off, give two
	 * from getSignedInAccounts and one from getAccounts. No accounts, or none passing, gives null
	 * rather than an empty set.
	 */
	private Set<IAccount> getAccountSet(boolean signedIn) {
		Set<IAccount> accounts = null;
		Account[] androidAccounts = getAndroidAccounts();
		if (!Util.isEmpty(androidAccounts)) {
            accounts = new HashSet<IAccount>();
            for (Account androidAccount : androidAccounts) {
            	AccountManager$Account account = getAccount(androidAccount.name); 
                    if (account.isAutoRenewEnabled() || signedIn) {
                        accounts.add(account);                    
                    }
            }
            if (accounts.size() <= 0) accounts = null;
        }
		return accounts;
	}

    private Account[] getAndroidAccounts() {
        return androidAccountManager.getAccountsByType(Constants.getAccountType(context));
    }

    public final int getAccountCount() {
        // Counts system accounts directly, ignoring the auto-renew filter of getAccounts.
        Account[] androidAccounts = getAndroidAccounts();
        if (androidAccounts != null)
           return androidAccounts.length;
        else
           return 0;
     }

    public final Set<String> getAccountNames() {
        Set<String> names = null;
        // Built from getAccountSet(true), so it names every stored account; null when there are
        // none.
        Set<IAccount> accounts = getAccountSet(true);
        if (!Util.isEmpty(accounts)) {
           names = new HashSet<String>();
           for (IAccount account : accounts) {
              names.add(((AccountManager$Account) account).getAccountName());
           }
        }
        return names;
    }
	
    public final String getActiveUsername() {
        String activeUsername = null;
        // The preference holds the system account name. When that account no longer exists, the
        // active account is cleared, its push subscription is dropped and null is returned;
        // otherwise the field is refreshed.
        String storedActiveUsername = this.context.getSharedPreferences(Util.getPreferencesName(this.context), Context.MODE_PRIVATE).getString("username", "");
    	if (!Util.isEmpty(storedActiveUsername)) {
            Account account = AccountUtils.findAccount(context, storedActiveUsername);
            if (account == null) {
            	setActiveAccount("");
            	unsubscribePush(storedActiveUsername);
            } else {
                this.activeUsername = account.name;
                activeUsername = account.name;
            }
    	}
    	return activeUsername;
    }

    /**
     * Resets the tracking identity first. A non-empty name sets the field and writes that
     * account's Y and T cookies to the jar; an empty one clears both. The preference stores the
     * name only when a matching system account exists, otherwise null.
     */
    public final void setActiveAccount(String username) {
        //Identifies this device with user ID null, thus forcing a new user for SAPI.
        YIDIdentity.currentUserWillChange();
        if (!Util.isEmpty(username)) {
            this.activeUsername = username;
            AccountManager$Account account = getAccount(username);
            updateCookieJar(account.getYCookie(), account.getTCookie(), "ACTIVE ACCOUNT CHANGE");
        } else {
            activeUsername = null;
            clearCookieJar();
        }
        Account account = AccountUtils.findAccount(this.context, username);
        String storeValue = null;
        if (account != null) {
        	storeValue = account.name;
        }
        this.context.getSharedPreferences(Util.getPreferencesName(this.context), Context.MODE_PRIVATE).edit().putString("username", storeValue).commit();
    }
    
    /**
     * An empty yid counts as allowed. A "zt" preference of the wrong type is removed and false
     * returned. Otherwise the yid is allowed unless it appears in the ';' list; for example "a;b"
     * with yid "b" gives false.
     */
    private boolean isNotZeroTap(String yid) {
    	if (Util.isEmpty(yid)) {
            return true;
        }

        List<String> zeroTappedAccounts = new ArrayList<String>();
        String zt;
        try {
        	zt = this.context.getSharedPreferences(Util.getPreferencesName(this.context), Context.MODE_PRIVATE).getString("zt", null);
        } catch(ClassCastException e) {
        	this.context.getSharedPreferences(Util.getPreferencesName(this.context), Context.MODE_PRIVATE).edit().remove("zt").commit();
        	return false;
        }
        if (!Util.isEmpty(zt)) {
            zeroTappedAccounts = new ArrayList<String>(Arrays.asList(StringHelper.split(zt, ';')));
        }
        return !zeroTappedAccounts.contains(yid);
    }

	/**
	 * false adds the yid to the "zt" list and true removes it. The list passes through a HashSet,
	 * so duplicates collapse and order is not kept; the preference is rewritten only when
	 * membership changed. A wrongly typed entry is removed and the call ends.
	 */
	public final void setZeroTap(String yid, boolean isNoZeroTap) {
        if (Util.isEmpty(yid)) {
            return;
        }
        boolean dataChanged = false;
        Set<String> zeroTappedAccounts = new HashSet<String>();
        String zt;
        try{
        	zt = this.context.getSharedPreferences(Util.getPreferencesName(this.context), Context.MODE_PRIVATE).getString("zt", null);
        } catch(ClassCastException e) {
        	this.context.getSharedPreferences(Util.getPreferencesName(this.context), Context.MODE_PRIVATE).edit().remove("zt").commit();
        	return;
        }
        if (!Util.isEmpty(zt)) {
            zeroTappedAccounts = new HashSet<String>(Arrays.asList(StringHelper.split(zt, ';')));
        }

        if (!isNoZeroTap) {
            if (!zeroTappedAccounts.contains(yid)) {
                zeroTappedAccounts.add(yid);
                dataChanged = true;
            }
        } else {
            if (zeroTappedAccounts.contains(yid)) {
                zeroTappedAccounts.remove(yid);
                dataChanged = true;
            }
        }
        if (dataChanged) {
        	this.context.getSharedPreferences(Util.getPreferencesName(this.context), Context.MODE_PRIVATE).edit().putString("zt", Util.join(new ArrayList<String>(zeroTappedAccounts), ';')).commit();
        }
    }

    final void removeAccount(String yid) {
    	AccountManager$Account account = getAccount(yid);
    	account.removeAccount();
    }

    /**
     * The system account is removed only after the app sign-out succeeded, and only then is the
     * device sign-out tracked.
     */
    public final void signOutDevice(final String yid) {
    	boolean signOutSuccess = signOutAccount(yid, appId);
    	if(signOutSuccess){
            removeAccount(yid);
    		EventParams params = new EventParams();
    		params.put("a_method", "signout_device");
    		params.put("a_err", 1);
    		AccountUtils.trackEventWithCode("asdk_signout", true, params, 3);
    	}
    }
    
    public final void startSignIn(Activity activity, String loginId) {
        startSignIn(activity, loginId, null);
    }
    
    /**
     * Chooses between the SSO screen and the web sign-in screen, both started for request code 921
     * with notify_listener set. Without a loginId, SSO opens when getSignedInAccounts returns any
     * account. With one, SSO opens when that account has a credential token and its state is not
     * INITIALIZED. Only the SSO path receives the filter's excluded names.
     */
    private void startSignIn(Activity activity, String loginId, Collection<String> requiredFeatures) {
        boolean acitveAccountNeedsLogin = false;
        Set<IAccount> signedInAccounts = ((AccountManager) getInstance(context)).getSignedInAccounts();
        AccountFilter filter = new AccountFilter(requiredFeatures);
        filter.removeExcluded(signedInAccounts);
        
        if (Util.isEmpty(loginId)) {
       	  acitveAccountNeedsLogin = !Util.isEmpty(signedInAccounts);
        } else {
       	  AccountManager$Account savedAccount = getAccount(loginId);
       	  acitveAccountNeedsLogin = !Util.isEmpty(savedAccount.getCredentialToken()) && ((AccountManager$Account) savedAccount).getLoginState() != AccountLoginHelper.LoginState.INITIALIZED;
        }
        if (acitveAccountNeedsLogin) {
       	  Intent intent = new Intent(activity, SSOActivity.class);
       	  intent.putExtra("account_yid", loginId);
       	  intent.putExtra("notify_listener", true);
       	  intent.putStringArrayListExtra("ssoAccountFilter", new ArrayList<String>(filter.excludedNames));
    	  activity.startActivityForResult(intent, 921);
        } else {
       	  Intent intent = new Intent(context, SignInWebActivity.class);
       	  intent.putExtra("signin_uri", getWebLoginUrl(context));
       	  intent.putExtra("signin_method", "signin");
       	  if (!Util.isEmpty(loginId)) {
       	     intent.putExtra("account_yid", loginId);
       	  }
       	  intent.putExtra("notify_listener", true);
          activity.startActivityForResult(intent, 921);
        }       	  
    }
    
    /**
     * Posts to the main looper. autoLogin is fixed false, so onLoginSuccess is always called. The
     * stored listener is cleared only when it is this same object, so one set in the meantime
     * survives.
     */
    public final void notifyLoginSuccess(final String yid, final boolean isKnownUserUpgrade,
          final IAccountLoginListener listener) {
       Handler main = new Handler(context.getMainLooper());
       final boolean autoLogin = false;
       main.post(new Runnable() {
          @Override
          public void run() {
             if (listener != null) {
                if (autoLogin) {
                   listener.onAutoLoginSuccess(yid);
                } else {
                   listener.onLoginSuccess(yid);
                }
                
                if (listener == getLoginListener()) {
                   clearLoginListener();
                }
             }
          }
       });
    }

    public final void signIn(Activity activity, String loginUsername, Collection<String> requiredFeatureSet, IAccountLoginListener loginListener) {
       // Stored before any branch, so zero-tap, the screens and ZeroTapLoginListener all report to
       // it.
       this.loginListener = loginListener;
       if (Util.isEmpty(loginUsername)) {
          IAccount checkForInvalidAccount = null;
          Set<IAccount> accounts = ((AccountManager) getInstance(this.context)).getSignedInAccounts();
          String activeUsername = getActiveUsername();
          // Zero-tap is considered only with no username given, exactly one account, no active
          // user, a state other than FAILURE or SECOND_CHALLENGE, and a yid not in the "zt" list.
          if (accounts != null && accounts.size() == 1 && Util.isEmpty(activeUsername)) {
             IAccount account = accounts.iterator().next();
             if (isLoginAllowed(account) && isNotZeroTap(account.getYid())) {
                checkForInvalidAccount = account;
             }
          }
          if (AccountUtils.isZeroTapEnabled(this.context) && checkForInvalidAccount != null) {
             final AccountManager$ZeroTapLoginListener zeroTapListener = new AccountManager$ZeroTapLoginListener(this, activity);
             // It also requires zero-tap to be enabled and the account not already signed in for
             // this app.
             if (!((AccountManager$Account) checkForInvalidAccount).isSignedIn() && isLoginAllowed(checkForInvalidAccount)) {
                final IAccount account = checkForInvalidAccount;
                if (!Util.isEmpty(((AccountManager$Account) account).getCredentialToken())) {
                   Runnable perform = new Runnable() {
                      @Override
                      public void run() {
                         AccountLoginTask task = new AccountLoginTask(context);
                         loginTasks.put(account.getUsername(), task);
                         String signinYid = account.getYid();
                         String signinPassword = AccountLoginTask.LoginMethod.ZERO_TAP.toString();
                         AccountLoginTask.LoginParameter params = new AccountLoginTask.LoginParameter(signinYid, null, null, true, true, signinPassword, null);
                         // The third argument waits on fscReady and then fcReady; each stays
                         // closed only while a broadcast asking for that missing cookie is
                         // unanswered.
                         task.loginRunner.start(params, zeroTapListener, new Runnable() {
                            @Override
                            public void run() {
                               fscReady.block();
                               fcReady.block();
                            }
                         });
                      }
                   };
                   
                   // The login task is started on the main thread; when called from another thread
                   // the work is posted to the main looper.
                   if (!AccountUtils.isMainThread()) {
                      Handler main = new Handler(this.context.getMainLooper());
                      main.post(perform);
                   } else {
                      perform.run();
                   }
                   // Returns without opening a sign-in screen; the outcome arrives through
                   // ZeroTapLoginListener.
                   return;
                } else {
                   // Without a token, failure code 1 is posted, and execution continues to
                   // startSignIn below, so the sign-in screen opens as well.
                   Handler main = new Handler(this.context.getMainLooper());
                   main.post(new Runnable() {
                      @Override
                      public void run() {
                         if (zeroTapListener != null) {
                            String errorString = AccountErrors.getErrorMessage(context, 1);
                            zeroTapListener.onLoginFailure(1, errorString);
                         }
                      }
                   });            
                }
             }
          }
       }
       startSignIn(activity, loginUsername, requiredFeatureSet);
    }

    public final void signUp(Activity activity) {
       // The resource flag chooses request_code 1 or 0 for the sign-up screen, whose result comes
       // back with request code 922.
       if (activity.getResources().getBoolean(R.bool.ENABLE_PROGRESSIVE_REGISTRATION)) {
          startSignUp(activity, 1);          
       } else {
          startSignUp(activity, 0);
       }
    }
    
    private static void startSignUp(Activity activity, int requiredFields) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SignUpActivity.class);
        intent.putExtra("request_code", requiredFields);
        activity.startActivityForResult(intent, 922);
     }

    public final void cancelLoginTask(String yid) {
       loginTasks.remove(yid);
    }
    
    public final void clearSignUpListener() {
        this.signUpListener = null;
    }
 
	/**
	 * Only FAILURE and SECOND_CHALLENGE block zero-tap; every other state, NOT_INITIALIZED
	 * included, allows it.
	 */
	private static boolean isLoginAllowed(IAccount loginAccount) {
        boolean result = true;
        AccountLoginHelper.LoginState loginState = ((AccountManager$Account) loginAccount).getLoginState();
        if (loginState == AccountLoginHelper.LoginState.FAILURE || loginState == AccountLoginHelper.LoginState.SECOND_CHALLENGE) {
           result = false;
        }
        return result;
     }

    /**
     * The B cookie's parsed value is split at its first '=', so a value "k=v" stores "v" in the
     * cookie provider with a one-year lifetime; provider errors are only tracked. F and FS are
     * saved to preferences and then announced by a broadcast with the value, which leaves the
     * ready flags untouched.
     */
    public final void storeCookies(final String bCookieValue, final String fcCookieValue, final String fscCookieValue) {
        if (!Util.isEmpty(bCookieValue)) {
            Cookie bCookie = AccountUtils.parseCookie("B", bCookieValue);
            String actualCookie = bCookie.getValue().split("=", 2)[1];
            HttpCookie cookie = Utils.generateHTTPCookieObject("B", actualCookie, com.yahoo.data.bcookieprovider.internal.Constants.ONE_YR_SECONDS);
            cookieProvider(this.context).setCookie(cookie, new BCookieProvider.CompletionCallback() {
                @Override
                public final void onCompleted(int error, BCookieProvider provider) {
                    if (error != 0) {
                        EventParams p = new EventParams();
                        p.put("a_err", error);
                        AccountUtils.trackEvent("asdk_ywa_set_v4_bcookie_fail", false, p);
                    }
                }
            });
        }
        if (!Util.isEmpty(fcCookieValue)) {
            storeCookie("fc", fcCookieValue);
            broadcastCookie("fc", fcCookieValue);
        }
        if (!Util.isEmpty(fscCookieValue)) {
            storeCookie("fsc", fscCookieValue);
            broadcastCookie("fsc", fscCookieValue);
        }
    }
    
    /**
     * Callers check pushManager first. A result of ERR_OK records the subscription locally, and
     * any other result removes it.
     */
    final void subscribePush(String yid) {
        final PushSubscription pushSubscription = buildPushSubscription(getAccount(yid), false);
        this.pushManager.subscribe(pushSubscription, new PushCallback() {
           @Override
           public void onCompleted(PushResultCode resCode) {
              if (resCode == PushResultCode.ERR_OK) {
                 pushManager.addSubscription(pushSubscription);
              } else {
                 pushManager.removeSubscription(pushSubscription);
                 new StringBuilder("Failure while subscribing: ").append(resCode.getDescription());
              }
           }
        });
    }
    
    public final void unsubscribePush(String yid) {
        // Does nothing when no push service was found at setup.
        if (this.pushManager != null) {
            final PushSubscription pushSubscription = buildPushSubscription(getAccount(yid), true);
            this.pushManager.unsubscribe(pushSubscription, new PushCallback() {
                @Override
                public void onCompleted(PushResultCode resCode) {
                    // The local record is removed whatever the result code.
                    pushManager.removeSubscription(pushSubscription);
                    if (resCode != PushResultCode.ERR_OK) {
                        new StringBuilder("Failure while un-subscribing: ").append(resCode.getDescription());
                    }
                }
            });
        }
    }

    private static PushSubscription buildPushSubscription(IAccount account, boolean unsubscription) {
        String cookie;
        // The account's Y and T cookie string is read only when subscribing; unsubscription sends
        // a fixed cookie text instead.
        if (!unsubscription) {
            cookie = account.getCookieString();
        } else {
            cookie = "dummyCookie";
        }
        PushSubscription pushSubscription = new PushSubscription("membership", cookie, account.getYid(), "auth");
        return pushSubscription;
    }
    
    public final PendingNotificationPresenter getPendingNotificationPresenter() {
       // Created on first request; the getter is not synchronized.
       if (pendingNotificationPresenter == null) {
          pendingNotificationPresenter = new DefaultPendingNotificationPresenter();
       }
       return pendingNotificationPresenter;
    }

    /**
     * Writes the B cookie in its Set-Cookie form, with expiry, path and domain, plus the stored F
     * cookie to the WebView cookie manager. FS is written under the login origin. When a yid is
     * given, that account's Y, T and SSL cookies follow. Empty pieces are skipped.
     */
    public final void setWebViewCookies(String activeAccountYid, CookieManager cookieManager) {
        String bcookieHeader = buildBCookieHeader();
        if (!Util.isEmpty(bcookieHeader)) {
            cookieManager.setCookie("yahoo.com", bcookieHeader);
        }
        String fcCookie = loadFcCookie();
        if (!Util.isEmpty(fcCookie)) {
            cookieManager.setCookie("yahoo.com", fcCookie);
        }
        String fscCookie = loadFscCookie();
        if (!Util.isEmpty(fscCookie)) {
            cookieManager.setCookie("https://login.yahoo.com", fscCookie);
        }
        if (!Util.isEmpty(activeAccountYid)) {
            AccountManager$Account account = getAccount(activeAccountYid);
            String yCookie = account.getYCookie();
            if (!Util.isEmpty(yCookie)) {
                cookieManager.setCookie("yahoo.com", yCookie);
            }
            String tCookie = account.getTCookie();
            if (!Util.isEmpty(tCookie)) {
                cookieManager.setCookie("yahoo.com", tCookie);
            }
            String secondaryCookie = account.getSecondaryCookie();
            if (!Util.isEmpty(secondaryCookie)) {
                cookieManager.setCookie("yahoo.com", secondaryCookie);
            }
        }
    }

    /**
     * Loads the same cookies as setWebViewCookies into a fresh in-memory java.net.CookieManager,
     * then asks it which Cookie headers apply to the given URI. Each returned header is followed
     * by the separator, and no match gives an empty string.
     */
    public final String getCookieHeaderFor(String yid, Uri uri) throws IOException {
        java.net.CookieManager cookieManager = new java.net.CookieManager();
        CookieStore cookieStore = cookieManager.getCookieStore();
        URI serverUri = URI.create("yahoo.com");
        URI fscUri = URI.create("https://login.yahoo.com");
        String bcookieHeader = buildBCookieHeader();
        if (!Util.isEmpty(bcookieHeader)) {
            List<HttpCookie> bcookies = HttpCookie.parse(bcookieHeader);
            cookieStore.add(serverUri, bcookies.get(0));
        }
        String fcCookie = loadFcCookie();
        if (!Util.isEmpty(fcCookie)) {
            List<HttpCookie> fcCookies = HttpCookie.parse(fcCookie);
            cookieStore.add(serverUri, fcCookies.get(0));
        }
        String fscCookie = loadFscCookie();
        if (!Util.isEmpty(fscCookie)) {
            List<HttpCookie> fscCookies = HttpCookie.parse(fscCookie);
            cookieStore.add(fscUri, fscCookies.get(0));
        }
        if (!Util.isEmpty(yid)) {
            AccountManager$Account account = getAccount(yid);
            String yCookie = account.getYCookie();
            if (!Util.isEmpty(yCookie)) {
                List<HttpCookie> yCookies = HttpCookie.parse(yCookie);
                cookieStore.add(serverUri, yCookies.get(0));
            }
            String tCookie = account.getTCookie();
            if (!Util.isEmpty(tCookie)) {
                List<HttpCookie> tCookies = HttpCookie.parse(tCookie);
                cookieStore.add(serverUri, tCookies.get(0));
            }
            String secondaryCookie = account.getSecondaryCookie();
            if (!Util.isEmpty(secondaryCookie)) {
                List<HttpCookie> secondaryCookies = HttpCookie.parse(secondaryCookie);
                cookieStore.add(serverUri, secondaryCookies.get(0));
            }
        }
        Map<String, List<String>> headers = cookieManager.get(URI.create(uri.toString()), new HashMap<String, List<String>>());
        StringBuilder cookieBuilder = new StringBuilder();
        if (headers != null) {
            List<String> cookieHeaders = headers.get("Cookie");
            if (!Util.isEmpty(cookieHeaders)) {
                for (String header : cookieHeaders) {
                    cookieBuilder.append(header).append(Constants.SEPARATOR);
                }
            }
        }
        return cookieBuilder.toString();
    }

    /**
     * Held weakly, so a callback that is no longer referenced elsewhere can be collected without
     * calling removeCallback.
     */
    public final void addCallback(Callback cb) {
        callbackManager.callbacks.add(new WeakReference<Callback>(cb));
    }
    
    public final void removeCallback(Callback cb) {
        // Matches by identity (==), not equals.
        for (WeakReference<Callback> ref : callbackManager.callbacks) {
            if (ref.get() == cb) {
                callbackManager.callbacks.remove(ref);
            }
        }
    }
    
    /**
     * The app lock settings are kept in the account preferences, where SecurityManager stores them
     * too; this persistence reads and writes the same entries.
     */
    public final synchronized SecurityManager getSecurityManager() {
        // Created once; both settings read false until saved, and saves use apply, so they are
        // written asynchronously.
        if (securityManager == null) {
            final SharedPreferences prefs = context.getSharedPreferences(Util.getPreferencesName(context), Context.MODE_PRIVATE);
            securityManager = new SecurityManager(context, new SecurityManager.SecurityPersistence() {
                @Override
                public void saveScreenLockRequired(boolean isScreenLockRequired) {
                    prefs.edit().putBoolean(Constants.acprKey, isScreenLockRequired).apply();
                }

                @Override
                public void saveLockEnabled(boolean isLockEnabled) {
                    prefs.edit().putBoolean(Constants.apprKey, isLockEnabled).apply();
                }

                @Override
                public boolean isScreenLockRequired() {
                    return prefs.getBoolean(Constants.acprKey, false);
                }

                @Override
                public boolean isLockEnabled() {
                    return prefs.getBoolean(Constants.apprKey, false);
                }
            });
        }
        return securityManager;
    }

    /** The HTTP client shared by the account network calls and the image loader. */
    public final OkHttpClient getHttpClient() {
        return httpClient;
    }

    public final synchronized ImageLoader getImageLoader() {
        // Created on first use; synchronized so concurrent callers share one loader.
        if (imageLoader == null) {
            imageLoader = new ImageLoader(context);
        }
        return imageLoader;
    }

    public final CallbackManager getCallbackManager() {
        return callbackManager;
    }


    // IAccountManager, in terms of the active account and sign-in above.

    @Override
    public final void signIn(Activity activity) {
        signIn(activity, null, null, null);
    }

    @Override
    public final void signInWithListener(Activity activity, IAccountLoginListener listener) {
        signIn(activity, null, null, listener);
    }

    @Override
    public final boolean hasAccounts() {
        // getAccounts returns null when every account has auto-renew off, so this is false then
        // too.
        return !Util.isEmpty(getAccounts());
    }

    @Override
    public final void setCurrentYid(String yid) {
        setActiveAccount(yid);
    }

    @Override
    public final String getCurrentAccountId() {
        return getActiveUsername();
    }

    @Override
    public final String getCurrentYid() {
        return getActiveUsername();
    }

    @Override
    public final Set<IAccount> getAllAccounts() {
        return getAccounts();
    }

    @Override
    public final Set<String> getYids() {
        // Returns an empty set rather than null when getAccounts finds nothing.
        Set<String> yids = new HashSet<String>();
        Set<IAccount> accounts = getAccounts();
        if (accounts == null) {
            return yids;
        }
        for (IAccount account : accounts) {
            yids.add(account.getYid());
        }
        return yids;
    }
}
