/*
 * Hosts an in-app web browser screen that a caller launches with an intent carrying either a URL
 * or an HTML string, plus optional extras for transition animations, cookies, user-agent text,
 * sharing, a result receiver and a telemetry session id. onCreate reads those extras into fields,
 * configures the WebView and starts the first load. The WebView clients then call back into the
 * activity through the callback interface: page start and finish events feed analytics and timed
 * telemetry, progress events drive the animated progress bar and back-button visibility, and
 * full-screen custom views are shown in a separate container. Closing always goes through
 * finishBrowser so the finish animation is applied.
 */
package com.yahoo.mobile.client.share.ymobileminibrowser;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.yahoo.android.sharing.ShareDialogFragment;
import com.yahoo.android.sharing.ShareAppInfo;
import com.yahoo.android.sharing.provider.DefaultShareServiceProvider;
import com.yahoo.mobile.client.share.telemetry.Telemetry;
import com.yahoo.mobile.client.share.telemetry.TelemetryLog;
import com.yahoo.mobile.client.share.util.Util;
import com.yahoo.mobile.client.share.ymobileminibrowser.utils.Analytics;
import com.yahoo.mobile.client.share.ymobileminibrowser.utils.TypefaceUtils;
import com.yahoo.mobile.client.share.ymobileminibrowser.web.GoldenGateCookie;
import com.yahoo.mobile.client.share.ymobileminibrowser.web.YMobileMiniBrowserWebChromeClient;
import com.yahoo.mobile.client.share.ymobileminibrowser.web.YMobileMiniBrowserWebClientCallback;
import com.yahoo.mobile.client.share.ymobileminibrowser.web.YMobileMiniBrowserWebViewClient;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Acts both as the click listener for the toolbar buttons and as the callback target for the
 * WebView and chrome clients built in onCreate.
 */
public class YMobileMiniBrowserActivity extends FragmentActivity 
        implements OnClickListener, YMobileMiniBrowserWebClientCallback {

    private WebView webView;
    private TextView titleView;
    private TextView backButton;
    private TextView shareButton;
    private TextView doneButton;
    private ProgressBar progressBar;
    private int maxProgress;
    /**
     * Becomes true after the first finished page, so trackUrlSelect is reported once per activity
     * instance and not for later navigations.
     */
    private boolean pageStartTracked = false;
    private FrameLayout customViewContainer;
    private CustomViewCallback customViewCallback;
    private ResultReceiver resultReceiver;
    private boolean useFinishAnimation = false;
    /**
     * Animation resource ids default to 0, which overridePendingTransition treats as no animation
     * when the caller supplies none.
     */
    private int finishExitAnimationId = 0;
    private int finishEnterAnimationId = 0;
    private int startExitAnimationId = 0;
    private int startEnterAnimationId = 0;
    private String sessionId;
    /**
     * Page start times keyed by URL, filled in onPageStarted and removed in onPageFinished; a
     * second start for the same URL before it finishes overwrites the earlier time.
     */
    private HashMap<String, Long> pageStartTimes =
            new HashMap<String, Long>();
    private boolean sharingDisabled = false;
    private boolean useCustomCookies = false;

    /**
     * Static, so once a reflective lookup fails it is never tried again by any instance for the
     * rest of the process lifetime.
     */
    private static boolean webViewPauseSupported = true;
    private static boolean webViewTimersSupported = true;
    
    
    /**
     * This factory method creates or more correctly, instantiate an explicit
     * intent to create YMobileMiniBrowser.
     * 
     * @param context
     *            Caller context, from where this explicit intent is being
     *            created
     * @param url
     *            URL for MiniBrowser to open.
     * @return Intent for launching MiniBrowser.
     */
    public static Intent createIntent(Context context, String url) {
        // The intent is built on the application context, so it does not hold a reference to the
        // calling activity.
        Context appContext = context.getApplicationContext();
        Intent miniBrowserIntent = new Intent(appContext, YMobileMiniBrowserActivity.class);
        miniBrowserIntent.putExtra("WEB_URL", url);
        return miniBrowserIntent;
    }

    /** Called when the activity is first created. */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView for it to apply to this
        // window.
        setTheme(android.R.style.Theme_Light_NoTitleBar);
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();

        if (intent != null) {
            Bundle extras = intent.getExtras();
            if(null != extras){
                
                // Start animation ids are read only when USE_START_ANIMATION is present and true;
                // otherwise both stay 0.
                if (    extras.containsKey("USE_START_ANIMATION") &&
                        extras.getBoolean("USE_START_ANIMATION")) {
                    if (extras.containsKey("START_ENTER_ANIMATION_ID")) {
                         startEnterAnimationId = extras.getInt("START_ENTER_ANIMATION_ID");
                    }
                    if (extras.containsKey("START_EXIT_ANIMATION_ID")) {
                         startExitAnimationId = extras.getInt("START_EXIT_ANIMATION_ID");
                    }
                }
    
                // Check for finish animation before showing
                if (extras.containsKey("USE_FINISH_ANIMATION")) {
                    useFinishAnimation = extras.getBoolean("USE_FINISH_ANIMATION");
                    if (useFinishAnimation) {
                        if (extras.containsKey("FINISH_ENTER_ANIMATION_ID")) {
                             finishEnterAnimationId = extras.getInt("FINISH_ENTER_ANIMATION_ID");
                        }
                        if (extras.containsKey("FINISH_EXIT_ANIMATION_ID")) {
                             finishExitAnimationId = extras.getInt("FINISH_EXIT_ANIMATION_ID");
                        }
                    }
                }
    
                if (extras.containsKey("Extra_Result_Receiver")){
                    resultReceiver = (ResultReceiver)extras.getParcelable("Extra_Result_Receiver");
                }
    
                // Custom cookies are considered in use whenever the key exists, even if its bundle
                // is null or empty; this also turns off cookie syncing in the WebView client
                // below.
                useCustomCookies = extras.containsKey("USE_CUSTOM_COOKIES");
                if (useCustomCookies) {
                        Bundle cookies = (Bundle)extras.getBundle("USE_CUSTOM_COOKIES");
                        if (cookies != null) {
                            // Each key of the nested bundle is treated as the URL or domain for
                            // CookieManager.setCookie and its string value as the cookie; null
                            // values are skipped.
                            for (String cookieDomain : cookies.keySet()) {
                                String cookieValue = cookies.getString(cookieDomain);
                                if (cookieValue != null) {
                                    CookieManager.getInstance().setCookie(cookieDomain, cookieValue);
                                }
                            }
                        }
                }
    
                sharingDisabled = extras.getBoolean("Disable_Sharing", false);
                
                if (extras.containsKey("sid")){
                    sessionId = extras.getString("sid");
                }
            }
        }
        
        // Must run right after the activity starts to affect the opening transition; with no ids
        // supplied both arguments are 0.
        overridePendingTransition(startEnterAnimationId, startExitAnimationId);
        
        setContentView(R.layout.ymobile_mini_browser_layout);

        setProgressBarVisibility(false);
        
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        titleView = (TextView) findViewById(R.id.title);
        backButton = (TextView) this.findViewById(R.id.back_button);
        backButton.setClickable(true);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.GONE);
        backButton.setTypeface(TypefaceUtils.getTypeface(this));

        doneButton = (TextView) this.findViewById(R.id.done_button);
        doneButton.setText(this.getResources().getString(R.string.minibrowser_done));
        doneButton.setOnClickListener(this);

        shareButton = (TextView) this.findViewById(R.id.share_button);
        if (sharingDisabled) {
            shareButton.setVisibility(View.GONE);
        }
        else {
           shareButton.setTypeface(TypefaceUtils.getTypeface(this));
           shareButton.setOnClickListener(this);
        }

        webView = (WebView) this.findViewById(R.id.web_search_results);
        customViewContainer = (FrameLayout) findViewById(R.id.custom_view_container);
        
        webView.setVisibility(View.VISIBLE);
        YMobileMiniBrowserWebViewClient webClient = new YMobileMiniBrowserWebViewClient(this);
        // Cookie syncing in the web client is the inverse of useCustomCookies, so caller-supplied
        // cookies are not overwritten by a sync.
        webClient.syncCookies = !useCustomCookies;
        webView.setWebChromeClient(new YMobileMiniBrowserWebChromeClient(this));
        webView.setWebViewClient(webClient);
        CookieSyncManager.createInstance(this.getApplicationContext());

        WebSettings webSettings = webView.getSettings();
        webSettings.setLightTouchEnabled(true);
        webSettings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        
        webSettings.setDefaultFontSize(16);
        webSettings.setDefaultFixedFontSize(13);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(PluginState.ON);
        webSettings.setSupportMultipleWindows(false);
        
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        // From Honeycomb on, pinch zoom stays enabled while the on-screen zoom buttons are hidden;
        // on older platforms the zoom button container is looked up by reflection and hidden, and
        // any failure is caught and ignored, leaving the controls visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        } else {
            try {
                Method getControlls = webView.getClass().getMethod("getZoomButtonsController");
                ZoomButtonsController zoomController =  (ZoomButtonsController) getControlls.invoke(webView, new Object[]{null});
                View controllerview = zoomController.getContainer();
                controllerview.setVisibility(View.GONE);
            } catch (Exception e) {
                e.getMessage();
            }
        }
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath("/tmp/");
        webSettings.setNeedInitialFocus(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // From Lollipop, third-party cookies are off by default for a WebView, so they are
            // enabled explicitly.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        
        String url = null;

        // A URL saved by onSaveInstanceState takes priority over the launch URL, so a recreated
        // activity reopens the page the user was on rather than the first one.
        if (savedInstanceState != null && savedInstanceState.containsKey("RESUME_URL")) {
            url = savedInstanceState.getString("RESUME_URL");
        } else {
            url = this.getIntent().getStringExtra("WEB_URL");
        }
        
        String custHtml = this.getIntent().getStringExtra("HTML_STRING");
        final Intent launchIntent = this.getIntent();
        Bundle args = getIntent().getExtras();

        // With neither a URL nor HTML there is nothing to show, so the activity finishes at once;
        // the progress bar setup after this block still runs.
        if (Util.isEmpty(url) && Util.isEmpty(custHtml)) {
            finishBrowser();
        }
        else {
            // Append to Original UserAgent to advertise the app name and versions
            if (args.containsKey("App_Name") && args.containsKey("App_Version")) {
               String uaString = webView.getSettings().getUserAgentString() + " "
                                 + launchIntent.getStringExtra("App_Name")
                                 + "/" + launchIntent.getStringExtra("App_Version");
               webView.getSettings().setUserAgentString(uaString);
            }
 
            // If the host app wants to customize the UA provided by Minibrowser, 
            // App can provide a String to be appended to the default UA of WebView.
            if (args.containsKey("User_Agent_Append_String")) {
               String uaString = webView.getSettings().getUserAgentString()
                               + launchIntent.getStringExtra("User_Agent_Append_String");
               webView.getSettings().setUserAgentString(uaString);
            }
             
            if (!Util.isEmpty(url)) {
                // Cookies are set for the target URL before any load starts so the first request
                // can carry them.
                GoldenGateCookie.setCookies(url);
            }
            
            // HTML takes priority over a URL; when both are given the URL serves as base and
            // history URL so relative links in the HTML resolve against it.
            if (!Util.isEmpty(custHtml)) {
                if (!Util.isEmpty(url)) {
                    webView.loadDataWithBaseURL(url, custHtml, "text/html", "UTF-8", url);
                }
                else {
                    webView.loadDataWithBaseURL(null, custHtml, "text/html", "UTF-8", null);
                }
            }
            else {
                if (args.containsKey("Referer")){
                    final String referer = launchIntent.getStringExtra("Referer");
                    // The URL is shown as the title until onTitleReceived replaces it with the
                    // page title.
                    this.titleView.setText(url);
                    webView.loadUrl(url);
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Referer", referer);
                    // The Referer header is passed through loadUrl's extra headers map.
                    webView.loadUrl(url, headers);
                } else {
                    this.titleView.setText(url);
                    webView.loadUrl(url);
                }
            }
            webView.requestFocus();
        }

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        // The maximum progress value comes from a resource and is compared against in
        // onProgressChanged to detect a finished load.
        maxProgress = this.getResources().getInteger(R.integer.progressBarMaxValue);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics failures are swallowed so screen logging can never prevent the activity from
        // starting.
        try{
            Analytics.logEvent("mssdk_browser_screen");
        }catch(Exception e){
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Passing true notifies the chrome client's callback that the full-screen view is gone, so
        // it does not stay attached while the activity is paused.
        removeCustomView(true);
        
        if (webViewPauseSupported) {
            try {
                // WebView.onPause and onPauseTimers are invoked by reflection; a failed lookup
                // clears the matching static flag so later pauses and resumes skip it.
                Method method = WebView.class.getMethod("onPause");
                method.invoke(webView);
            } catch (Exception e) {
                webViewPauseSupported = false;
            }
        }

        if (webViewTimersSupported)    {
            try {
                Method method = WebView.class.getMethod("onPauseTimers");
                method.invoke(webView);
            } catch (Exception e) {
                webViewTimersSupported = false;
            }
        }
    }

    @Override
    protected void onStop() {
        // The receiver is told RESULT_OK with an empty bundle only when the activity is really
        // finishing, not when it stops for a configuration change or backgrounding.
        if (isFinishing() && resultReceiver != null) {
            Bundle resultBundle = new Bundle();
            resultReceiver.send(Activity.RESULT_OK, resultBundle);
        }

        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
            
        // Mirrors onPause: the same static flags gate the reflective onResume and onResumeTimers
        // calls.
        if (webViewPauseSupported) {
            try {
                Method method = WebView.class.getMethod("onResume");
                method.invoke(webView);
            } catch (Exception e) {
                webViewPauseSupported = false;
            }
        }

        if (webViewTimersSupported)     {
            try {
                Method method = WebView.class.getMethod("onResumeTimers");
                method.invoke(webView);
            } catch (Exception e) {
                webViewTimersSupported = false;
            }
        }
        
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent and its child views removed before destroy.
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = ViewGroup.class.cast(parent);
            viewGroup.removeView(webView);
        }

        webView.removeAllViews();
        webView.destroy();

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the currently loaded URL under the key onCreate checks first when the activity is
        // recreated.
        outState.putString("RESUME_URL", webView.getUrl());
    }

    @Override
    public void onBackPressed() {
        // Back first closes a full-screen custom view, then walks WebView history, and only closes
        // the browser when neither applies.
        if (isCustomViewShowing()) {
            removeCustomView(true);
        }
        else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
        else {
            progressBar.setVisibility(View.GONE);
            Analytics.trackCloseComponent();
            // finishBrowser runs before super.onBackPressed so the finish transition override is
            // set before the activity finishes.
            finishBrowser();
            super.onBackPressed();
        }
    }

    /**
     * A function to call just before finishing Activity so animation can be managed properly.
     */
    private void finishBrowser() {
        // overridePendingTransition takes effect only when called right after finish(), which is
        // why this order is kept.
        finish();
        if(useFinishAnimation) {
            this.overridePendingTransition(finishEnterAnimationId, finishExitAnimationId);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onProgressChanged(final int progress) {
        // Each progress event also refreshes back-button visibility, so it appears as soon as the
        // WebView has history.
        progressBar.bringToFront();
        if (webView.canGoBack()) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
        // A bar left at the maximum from the previous page is reset to 0 so the next load animates
        // from empty.
        if(progressBar.getProgress() == maxProgress) {
            progressBar.setProgress(0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            synchronized(this) {
                // Only forward movement is animated; e.g. with the bar at 60, a report of 40 is
                // ignored while 80 starts a one-second animation from 60 to 80.
                if (progressBar.getProgress() < progress) {
                    progressBar.setVisibility(View.VISIBLE);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofInt(progressBar, "progress", progress);
                    objectAnimator.setDuration(1000); //in milliseconds
                    objectAnimator.setInterpolator(new DecelerateInterpolator());
                    objectAnimator.addListener(new AnimatorListener(){
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // When the animation ends at the maximum the bar fades out over 500
                            // ms; hiding is posted for 600 ms so it happens after the fade
                            // completes.
                            if(progressBar.getProgress() == maxProgress) {
                                AlphaAnimation fadeOutAnimation = new AlphaAnimation(1, 0);
                                fadeOutAnimation.setDuration(500);
                                fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
                                // Fill-after keeps the bar transparent between the end of the fade
                                // and the delayed hide.
                                fadeOutAnimation.setFillAfter(true);
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.clearAnimation();
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }, 600);
                                progressBar.startAnimation(fadeOutAnimation);
                            }
                        }
                        @Override
                        public void onAnimationCancel(Animator animator) {}
                        @Override
                        public void onAnimationRepeat(Animator animator) {}
                        @Override
                        public void onAnimationStart(Animator animator) {}
                    });
                    objectAnimator.start();
                }
            }
        }
        else {
            // Before Honeycomb there is no ObjectAnimator, so the value is set directly and the
            // bar is hidden as soon as it reaches the maximum.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
            if(progressBar.getProgress() == maxProgress) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onPageFinished(String loadedUrl) {
        // The end time is taken first so later analytics work does not add to the measured load
        // duration.
        long endTime = System.currentTimeMillis();
        if (!pageStartTracked) {
            Analytics.trackUrlSelect(loadedUrl);
            pageStartTracked = true;
        }

        // Timed telemetry is logged only with a session id and a start recorded by onPageStarted;
        // e.g. start 1000 and end 1750 log a 750 ms duration, after which the entry is removed.
        if (sessionId != null && pageStartTimes.containsKey(loadedUrl)) {
            long startTime = pageStartTimes.get(loadedUrl);
            TelemetryLog.getInstance().logTimedRequest(sessionId,
                               "minibrowser",
                               startTime,
                               endTime - startTime,
                               loadedUrl,
                               "-1",
                               Telemetry.getNetworkType(this));
            pageStartTimes.remove(loadedUrl);
        }
    }
    
    @Override
    public final void onResourceLoaded(String loadedUrl) {
        // Resources are logged as single events: the current time is the start and the duration is
        // -1.
        if (sessionId != null) {
            long endTime = System.currentTimeMillis();
            TelemetryLog.getInstance().logTimedRequest(sessionId,
                               "minibrowser",
                               endTime,
                               -1L,
                               loadedUrl,
                               "-3",
                               Telemetry.getNetworkType(this));
            
        }
    }

    @Override
    public final void onPageStarted(String loadedUrl) {
        if (sessionId != null) {
            long startTime = System.currentTimeMillis();
            // The start time is stored for onPageFinished to compute the duration, and the start
            // is also logged on its own with duration -1.
            pageStartTimes.put(loadedUrl, startTime);

            TelemetryLog.getInstance().logTimedRequest(sessionId,
                               "minibrowser",
                               startTime,
                               -1L,
                               loadedUrl,
                               "-1",
                               Telemetry.getNetworkType(this));
        }
    }

    @Override
    public final void onTitleReceived(String title) {
        // Guards against a title arriving before the view is looked up in onCreate.
        if(titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        final String subject;
        final String url;
        final String title;
        final ShareDialogFragment shareDialog;

        // Buttons are told apart by identity; the back button closes the browser when there is no
        // history, like Done.
        if(v == backButton) {
            if (webView.canGoBack()) {
                webView.goBack();
                Analytics.trackBackSelect();
            } else {
                hideCustomView();
                Analytics.trackCloseComponent();
                finishBrowser();
            }
        } else if(v == shareButton) {
            url = webView.getUrl();
            title = webView.getTitle();
            // The page title is used as both the share title and the subject, alongside the
            // current URL.
            subject = title;

            final ShareAppInfo appInfo = new ShareAppInfo();
            appInfo.title = title;
            appInfo.URL = url;
            appInfo.subject = subject;

            shareDialog = ShareDialogFragment.newInstance(appInfo);
            // The share dialog needs a registered service provider before it is shown through the
            // support fragment manager.
            shareDialog.registerServiceProvider(new DefaultShareServiceProvider());

            shareDialog.show(getSupportFragmentManager(), "share");

            Analytics.trackShareSelect();

        } else if(v == doneButton){
            // Done first removes any custom view without notifying its callback, then logs the
            // close and finishes with the finish animation.
            hideCustomView();
            Analytics.trackCloseComponent();
            finishBrowser();
        }
    }

    @Override
    public final void showCustomView(View view, CustomViewCallback callback) {
        // A view already shown is replaced; its callback is dropped without being told it was
        // hidden, since false is passed.
        if (this.isCustomViewShowing()) {
            removeCustomView(false);
        } 
        this.customViewCallback = callback;
        // The custom view fills the container, and making the container visible is what
        // isCustomViewShowing later reads as the shown state.
        customViewContainer.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        customViewContainer.setVisibility(View.VISIBLE);
    }
    
    @Override
    public final void hideCustomView() {
        if (isCustomViewShowing()) {
            removeCustomView(false);
        } 
    }
    
    private boolean isCustomViewShowing() {
        // Visibility of the container is the only record of whether a custom view is showing; no
        // separate flag is kept.
        return customViewContainer.getVisibility() == View.VISIBLE;
    }
    
    private void removeCustomView(boolean customViewTriggered) {
        // The flag chooses whether the chrome client's callback is notified: true from onPause and
        // back presses, false from hideCustomView and when one view replaces another.
        if (customViewTriggered && customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        } 

        customViewCallback = null;
        customViewContainer.removeAllViews();
        customViewContainer.setVisibility(View.GONE);
    }

}
