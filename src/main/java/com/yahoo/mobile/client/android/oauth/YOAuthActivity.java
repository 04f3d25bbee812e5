/*
 * Runs a three-step OAuth 1.0 login inside a WebView and hands the resulting tokens back to the
 * calling activity. onCreate reads the login parameters from the launching intent and calls
 * doOAuth, which builds the consumer, accessor and client, fetches a request token with retries,
 * and loads the authorization page. YOAuthWebViewClient watches navigation; when the callback URL
 * starts loading it stores the verifier and, through the handler, runs getAccessToken to exchange
 * the request token for an access token. The accessor, verifier and retry counter are fields
 * shared by these steps, and every failure goes through an error dialog that finishes the
 * activity.
 */
package com.yahoo.mobile.client.android.oauth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yahoo.mobile.client.android.oauth.util.OAuthTimeAdjuster;
import com.yahoo.mobile.client.share.logging.Log;

import io.embrace.android.embracesdk.WebViewClientSwazzledHooks;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.oauth.OAuth;
import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthException;
import net.oauth.OAuthMessage;
import net.oauth.OAuthServiceProvider;
import net.oauth.client.OAuthClient;
import net.oauth.client.httpclient4.HttpClient4;

public class YOAuthActivity extends Activity {

    private static final String LOG_TAG = "YOAuthActivity";
    /**
     * The sign-up user token is appended directly after ".ytoken=", so this constant must keep
     * ending with that parameter name.
     */
    private static final String YAHOO_TOKEN_VERIFIER_URL = "https://secure.flickr.com/signin/yahoo?.ytoken=";
    private static final int MESSAGE_CODE_GET_ACCESS = 102;

    enum ErrorType {
        NETWORK_EXCEPTION,
        OAUTH_EXCEPTION,
        REQUEST_TOKEN_EXCEPTION,
        URI_EXCEPTION
    }

    /**
     * Read from the "oauth_login_param" extra in onCreate and used by every OAuth step; the steps
     * assume it is non-null once doOAuth runs.
     */
    private YOAuthLoginParam mLoginParam;
    private YOAuthLoginResult mLoginResult;

    private OAuthConsumer mOAuthConsumer;
    private OAuthAccessor mOAuthAccessor;
    private OAuthClient mOAuthClient;

    /**
     * Set by the WebView client when the callback URL loads, and read by getAccessToken as the
     * oauth_verifier parameter.
     */
    private String mVerifierCode = null;

    private WebView mWeb = null;
    private String mNewUserName = null;
    private String mNewUserToken = null;

    /**
     * Request-token attempts left. getRequestToken decrements it before each try and sets it to 0
     * on non-retryable errors, which ends the loop in doOAuth. It is a field and is not reset
     * between calls.
     */
    private int maxTry = 4;
    /**
     * Supplies the timestamp added to each request and is corrected from OAuth errors, so a retry
     * after a clock-skew failure carries an adjusted timestamp.
     */
    OAuthTimeAdjuster mOAuthTimeAdjuster = OAuthTimeAdjuster.create();
    
    /**
     * Only MESSAGE_CODE_GET_ACCESS is handled here; other codes fall through to the default
     * Handler behaviour.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_CODE_GET_ACCESS:
                    getAccessToken();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * WebViewClient that catches the OAuth callback and sms links.
     */
    private class YOAuthWebViewClient extends WebViewClient {
        private static final String SMSURI_SMSPART = "sms:";
        private static final String SMSURI_BODYPART = "?body=";
        private static final String SMS_PREFIX = "smsto:";
        private static final String SMS_BODY = "sms_body";

        /**
         * Both URLs come from the OAuth consumer, so they are the authorize and callback URLs of
         * mLoginParam.
         */
        private String mOAuth_Authorize_url;
        private String mOAuth_Callback_url;
        /**
         * Becomes true once the callback URL has started loading, so later navigations to it are
         * swallowed rather than loaded again.
         */
        private boolean mHasRedirectedToCallbackUrl = false;

        public YOAuthWebViewClient(final String authorizeUrl, final String callbackUrl) {
            this.mOAuth_Authorize_url = authorizeUrl;
            this.mOAuth_Callback_url = callbackUrl;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView that this client handled the URL itself; returning
            // false lets the WebView load it normally.
            if (url.startsWith(mOAuth_Authorize_url)) {
                // this has to be loadUrl, not loadData
                view.loadUrl(url);
                return true;
            } else if (url.startsWith("sms")) {
                Intent intent = constructSMSIntent(url);
                if (intent != null) {
                    startActivity(intent);
                } else {
                    showErrorDialog(ErrorType.URI_EXCEPTION);
                }
                return true;
            } else if (url.startsWith("https://mlogin.yahoo.com/w/login/user?_err=NOLOGIN")) {
                doOAuth();
                return true;
            } else if (url.startsWith(mOAuth_Callback_url)) {
                // The first navigation to the callback URL is allowed so that onPageStarted can
                // see it and extract the verifier.
                if (mHasRedirectedToCallbackUrl) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        /**
         * Construct intent for sending sms.
         * Supports the sms:Phone#?body=body format.
         * 
         * @param smsUrl
         * @return intent of sending sms, or null if the url has another format
         */
        private final Intent constructSMSIntent(String smsUrl) {
            Intent intent = null;

            int i = smsUrl.indexOf(SMSURI_SMSPART);
            int j = smsUrl.indexOf(SMSURI_BODYPART);

            // Both markers must be present, with "sms:" before "?body=". For example, "dfdfdf"
            // gives i = -1 and "sms:92500" gives j = -1, so both return null.
            if (i == -1 || j == -1 || i > j) {
                return null;
            }
            // j + 6 skips the six characters of "?body=". For "sms:92500?body=START", j = 9, so
            // the body is "START".
            String content = smsUrl.substring(j + 6);
            if (Log.sLogLevel <= 2) {
                Log.v(LOG_TAG, "content=" + content);
            }
            // i + 4 skips "sms:". For the same URL this takes characters 4 to 9, "92500", which
            // becomes the URI "smsto:92500".
            String prefix = smsUrl.substring(i + 4, j);
            if (Log.sLogLevel <= 2) {
                Log.v(LOG_TAG, "prefix=" + prefix);
            }
            Uri uri = Uri.parse(SMS_PREFIX + prefix);
            intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(SMS_BODY, content);
            return intent;
        }

        /**
         * Test of constructSMSIntent().
         */
        private void testConstructSMSIntent(String testurl) {
            Log.v(LOG_TAG, "url:" + testurl);
            Intent intent = constructSMSIntent(testurl);
            if (intent != null) {
                Log.v(LOG_TAG, "data:" + intent.getData());
                Log.v(LOG_TAG, "sms_body:" + intent.getStringExtra("sms_body"));
            }
        }
        
        /**
         * Test of constructSMSIntent().
         */
        public void testConstructSMSIntent() {
            // Covers one valid URL and two that construct no intent.
            testConstructSMSIntent("sms:92500?body=START");
            testConstructSMSIntent("dfdfdf");
            testConstructSMSIntent("sms:92500");
        }

        /**
         * show loading bar.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            WebViewClientSwazzledHooks._preOnPageStarted(view, url, favicon);
            // Loading is stopped so the callback page itself is never shown; only its
            // oauth_verifier query parameter is needed.
            if (url.startsWith(mOAuth_Callback_url)) {
                mHasRedirectedToCallbackUrl = true;
                view.stopLoading();
                Uri uri = Uri.parse(url);
                String verifier = uri.getQueryParameter(OAuth.OAUTH_VERIFIER);

                mVerifierCode = verifier;
                // fetch the access token
                Message msg = mHandler.obtainMessage(MESSAGE_CODE_GET_ACCESS);
                // dispatchMessage calls handleMessage directly on the current thread, unlike
                // sendMessage, so getAccessToken runs before onPageStarted returns.
                mHandler.dispatchMessage(msg);

            } else {
                // Pairs with onPageFinished, which hides the bar again for every page.
                setProgressBarVisibility(true);
            }
        }

        /**
         * dismiss progress bar.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            setProgressBarVisibility(false);
        }
    }

    /**
     * oauth for yahoo.
     */
    private void doOAuth() {
        // init oauth accessor
        initOAuthClient();

        // step 1: get request token
        while (maxTry > 0) {
            boolean exceptionNotOccur = getRequestToken();
            if (exceptionNotOccur) {
                // Step 2: get verifier by webview.
                getVerifier();
                break;
            }
        }
    }

    /**
     * Get access Token.
     */
    private void getAccessToken() {
        // Step 3: get access token
        OAuthMessage response;
        boolean allOK = false;
        // Carries the verifier and the request token from step 1, plus the adjusted timestamp.
        List<Map.Entry<String, String>> params = new ArrayList<Map.Entry<String, String>>(3);

        // used to get access token.
        params.add(new OAuth.Parameter(OAuth.OAUTH_VERIFIER, mVerifierCode));
        // used to get access token.
        params.add(new OAuth.Parameter(OAuth.OAUTH_TOKEN, mOAuthAccessor.requestToken));

        mOAuthTimeAdjuster.addTimestampToParams(params);

        try {
            // Use http client4 to get access token.
            response = mOAuthClient.getAccessToken(mOAuthAccessor, "GET", params);
            response.getParameters();

            // Along with the consumer key and secret, the result keeps the access token, its
            // secret and the full set of response parameters.
            mLoginResult = new YOAuthLoginResult(mOAuthAccessor.consumer.consumerKey,
                    mOAuthAccessor.consumer.consumerSecret, response.getParameter(OAuth.OAUTH_TOKEN),
                    response.getParameter(OAuth.OAUTH_TOKEN_SECRET), response.getParameters());

            allOK = true;

        } catch (IOException e) {
            // Each error branch leaves allOK false; the dialog's OK button then finishes the
            // activity with no result extra.
            showErrorDialog(ErrorType.NETWORK_EXCEPTION);
        } catch (OAuthException e) {
            showErrorDialog(ErrorType.OAUTH_EXCEPTION);
            e.printStackTrace();
        } catch (URISyntaxException e) {
            showErrorDialog(ErrorType.URI_EXCEPTION);
            e.printStackTrace();
        }
        if (allOK) {
            returnOAuthResult(true);
        }
    }

    /**
     * Get request Token.
     * 
     * @return if request token is successfully got.
     */
    private boolean getRequestToken() {
        boolean allOK = false;
        try {
            // Decremented before the request, so the last allowed attempt reports its error. For
            // example, four IOExceptions leave maxTry at 3, 2, 1 and then 0, and only the fourth
            // shows a dialog.
            maxTry--;
            List<Map.Entry<String, String>> params = new ArrayList<Map.Entry<String, String>>(2);
            params.add(new OAuth.Parameter(OAuth.OAUTH_CALLBACK, mLoginParam.callback_url));
            mOAuthTimeAdjuster.addTimestampToParams(params);
            // On success the client stores the request token in mOAuthAccessor, which getVerifier
            // and getAccessToken then read.
            mOAuthClient.getRequestToken(mOAuthAccessor, "GET", params);

            allOK = true;
        } catch (IOException e) {
            if (maxTry < 1) {
                showErrorDialog(ErrorType.NETWORK_EXCEPTION);
            }
        } catch (OAuthException e) {
            // An OAuth error may come from clock skew, so the adjuster updates its offset before
            // the caller's loop retries.
            mOAuthTimeAdjuster.adjustAccoridngToOAuthException(e);
            if (maxTry < 1) {
                showErrorDialog(ErrorType.REQUEST_TOKEN_EXCEPTION);
            }
            e.printStackTrace();
        } catch (URISyntaxException e) {
            // URI and unexpected errors are not retried: a counter of zero stops the loop in
            // doOAuth right after the dialog is shown.
            maxTry = 0;
            showErrorDialog(ErrorType.URI_EXCEPTION);
            e.printStackTrace();
        } catch (Exception e) {
            maxTry = 0;
            showErrorDialog(ErrorType.OAUTH_EXCEPTION);
        }
        return allOK;
    }

    /**
     * get verifier from webpage.
     */
    private void getVerifier() {
        // The authorization URL carries the request token and the callback. Extra parameters and
        // the user name are appended as given, without encoding.
        String str_url = mLoginParam.authorize_url + "?oauth_token=" + mOAuthAccessor.requestToken
                + "&oauth_callback=" + mLoginParam.callback_url;

        for (Map.Entry<String, String> entry : mLoginParam.extra_authParams) {
            str_url += "&" + entry.getKey() + "=" + entry.getValue();
        }

        // pass the new user name on to the authorization page
        if (mNewUserName != null) {
            str_url += "&user_name=" + mNewUserName;
        }

        if (!TextUtils.isEmpty(mNewUserToken)) {
            /*
             * With a sign-up user token, navigation goes through
             * YAHOO_TOKEN_VERIFIER_URL and the authorization url (str_url)
             * is embedded as its redir parameter.
             */
            str_url = YAHOO_TOKEN_VERIFIER_URL + mNewUserToken + "&.src=yandroidflickr&redir=" + str_url;
        }

        mWeb = (WebView) findViewById(R.id.webview);

        // Existing WebView cookies are cleared so that a previous session cannot skip the login
        // page. A failure here is only printed, and the flow continues.
        try {
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
        mWeb.getSettings().setSavePassword(false);
        mWeb.getSettings().setJavaScriptEnabled(true);
        mWeb.getSettings().setUseWideViewPort(true);

        // This client must be set before loadUrl so that it sees the callback redirect.
        mWeb.setWebViewClient(new YOAuthWebViewClient(mOAuthConsumer.serviceProvider.userAuthorizationURL,
                mOAuthConsumer.callbackURL));

        final Activity activity = this;
        mWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // WebView reports progress from 0 to 100, while Activity.setProgress expects 0 to
                // 10000, so the value is scaled by 100.
                activity.setProgress(progress * 100);
            }
        });

        mWeb.loadUrl(str_url);
    }

    private void initOAuthClient() {
        // The provider's second URL becomes serviceProvider.userAuthorizationURL, which the
        // WebView client uses to recognise authorization pages.
        OAuthServiceProvider provider = new OAuthServiceProvider(mLoginParam.request_token_url,
                mLoginParam.authorize_url, mLoginParam.access_token_url);

        mOAuthConsumer = new OAuthConsumer(mLoginParam.callback_url, mLoginParam.consumer_key,
                mLoginParam.consumer_secret, provider);

        mOAuthAccessor = new OAuthAccessor(mOAuthConsumer);

        // A new client and accessor replace the old ones on each doOAuth call, so a restarted flow
        // begins with no request token.
        mOAuthClient = new OAuthClient(new HttpClient4());
    }

    /**
     * return oauth result back to caller.
     * 
     * @param isSuccess
     */
    private void returnOAuthResult(boolean isSuccess) {
        Intent intent = new Intent();
        // Both outcomes return RESULT_OK; the caller can only tell success by the presence of the
        // "oauth_login_result" extra.
        if (isSuccess) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("oauth_login_result", mLoginResult);
            intent.putExtras(bundle);
        }

        setResult(Activity.RESULT_OK, intent);
        finish();

    }

    /**
     * show error dialog and then return oauth result back to caller.
     * 
     * @param errorType
     */
    private void showErrorDialog(final ErrorType errorType) {
        // URI_EXCEPTION and OAUTH_EXCEPTION both keep this generic message; only network and
        // request-token errors have their own text.
        int msgResId = R.string.yoauth_login_oauth_failed;
        if (errorType == ErrorType.NETWORK_EXCEPTION) {
            msgResId = R.string.yoauth_login_network_error;
        } else if (errorType == ErrorType.REQUEST_TOKEN_EXCEPTION) {
            msgResId = R.string.yoauth_login_request_token_failed;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(this).setMessage(msgResId).setTitle(R.string.yoauth_login_error_title)
                .setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }

                                // The activity always finishes with no login result after the user
                                // dismisses an error.
                                returnOAuthResult(false);
                            }
                        });
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress feature has to be requested before setContentView, or Android throws an
        // exception.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.oauth);
        // get intent and get parcel data for Token
        Intent intent = getIntent();
        if (intent != null) {
            mNewUserToken = intent.getStringExtra("sign_up_user_token");
            mNewUserName = intent.getStringExtra("sign_up_user_name");
            // Without extras there are no login parameters, so the activity closes right away and
            // returns no result.
            if (intent.getExtras() != null) {
                mLoginParam = intent.getParcelableExtra("oauth_login_param");

                // Starts the request-token step directly from onCreate; the rest of the flow
                // continues from the WebView callbacks.
                doOAuth();
            } else {
                finish();
            }
        } else {
            finish();
        }
        // The user name is read again from the same extra, so its value here equals the one that
        // getVerifier used.
        mNewUserName = intent.getStringExtra("sign_up_user_name");
        if (mNewUserName != null) {
            if (Log.sLogLevel <= 2) {
                Log.v(LOG_TAG, "new_username=" + mNewUserName);
            }
        }
    }
}
