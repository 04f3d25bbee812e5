/*
 * Shows a user's about-me HTML in a modal dialog, fetched by a background task for the ecid passed
 * in the arguments. The task starts in onCreate, and its string result comes back as a handler
 * message. A result equal to the text "null" shows an empty view; any other result is loaded into
 * the web view, and the loading layout is then hidden. Link clicks are routed by
 * shouldOverrideUrlLoading: login hosts ask the user to log in, product-detail paths load in
 * place, and every other link goes to an external app. onDestroy blanks the web view and cancels
 * the fetch.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.tasks.GetUserAboutMeTask;
import com.yahoo.mobile.client.android.ecauction.tracking.ECY13NParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.tracking.Y13NTracker;
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

public class ECBoothAboutMeFragment extends ECModalDialogFragment implements View.OnClickListener, ECWebView.OnECWebViewEventListener {

    private static final String TAG = ECBoothAboutMeFragment.class.getSimpleName();
    private static final String ARG_ECID = "ecid";
    private String mEcid;

    private static final int MSG_FINISH_GET_BOOTH_ABOUT_ME = 1;
    /**
     * Compared with equals against the fetched text, so it matches the four-character string, not
     * a null reference.
     */
    private static String NO_RESULT_STRING = "null";

    // UI components
    private ECWebView mWebView;
    private TextView mTitleTv;
    protected LoadingLayout mLoadingLayout;
    private View mNoResultView;
    private TextView mNoResultText;
    private ImageView mNoResultImg;

    protected ECWebView.PageType mPageType;

    private GetUserAboutMeTask mGetUserAboutMeTask;
    /**
     * The last fetched HTML; showWebPage does nothing while it is null.
     */
    private String mHtml;

    /**
     * The ecid is stored in the fragment arguments, so each instance keeps its own ecid,
     * also when it is recreated. onCreate reads it before fetching.
     */
    public static ECBoothAboutMeFragment newInstance(String ecid) {

        ECBoothAboutMeFragment fragment = new ECBoothAboutMeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ECID, ecid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Posting the toggle to the web view's queue hides the loading layout after the current
     * message has finished, not during loadHtmlData.
     */
    protected void showWebPage() {
        if (mHtml != null) {
            mWebView.loadHtmlData(mHtml);
            mWebView.post(new Runnable() {

                @Override
                public void run() {
                    toggleLoadingUI(false);
                }
            });
        }
    }

    private void showNoResultView() {
        mNoResultView.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The ecid may be null when no arguments were set, and the fetch still starts with that
        // value.
        mEcid = getArguments() != null ? getArguments().getString(ARG_ECID) : null;
        // The task reports to the fragment's handler using MSG_FINISH_GET_BOOTH_ABOUT_ME, which
        // onHandleMessage matches.
        mGetUserAboutMeTask = new GetUserAboutMeTask(handler, MSG_FINISH_GET_BOOTH_ABOUT_ME, mEcid);
        mGetUserAboutMeTask.executeParallel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup ret = (ViewGroup) inflater.inflate(R.layout.fragment_user_aboutme, container, false);

        mTitleTv = (TextView) ViewUtils.findViewById(ret, R.id.tv_booth_about_me_title);

        // Set click events for dialog
        View cancelButton = ViewUtils.findViewById(ret, R.id.iv_booth_about_me_cancel);
        cancelButton.setOnClickListener(this);

        // Set WebView
        mWebView = (ECWebView) ViewUtils.findViewById(ret, R.id.webview_booth_about_me);
        mWebView.setOnECWebViewEventListener(this);

        WebSettings settings = mWebView.getSettings();
        // Overview mode with a wide viewport makes the page start zoomed out to the screen width.
        mWebView.setInitialScale(100);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false); // Disable zoom controls in
        // webview

        mNoResultView = ViewUtils.findViewById(ret, R.id.no_result_view);
        mNoResultText = (TextView) ViewUtils.findViewById(ret, R.id.no_result_text);
        mNoResultText.setText(getString(R.string.myauction_aboutme_empty));
        mNoResultImg = (ImageView) ViewUtils.findViewById(ret, R.id.no_result_img);
        mNoResultImg.setImageResource(R.drawable.icon_dot);

        // Set loading UI
        mLoadingLayout = (LoadingLayout) ViewUtils.findViewById(ret, R.id.layout_booth_about_me_loading);

        return ret;
    }

    @Override
    public void onStart() {
        super.onStart();

        FlurryTracker.logPageView(FlurryTracker.SCREEN_NAME_ABOUT_ME);
        ECY13NParams params = new ECY13NParams().setSection("about_me");
        params.setEcid(mEcid);
        Y13NTracker.logScreen(ECY13NParams.Companion.getY13N_TITLE_STORE_ABOUT_ME(), params);
    }

    @Override
    public void onReceivedTitle(String title) {
        // We don't use web title, so don't set it.
    }

    @Override
    public void onPageWithCSSFinished() {
        // Hides the loading layout once a page has finished loading with its CSS.
        toggleLoadingUI(false);
    }

    /**
     * The web view is made INVISIBLE rather than GONE while loading, so it keeps its place in the
     * layout.
     */
    protected void toggleLoadingUI(boolean showLoading) {
        if (showLoading) {
            mLoadingLayout.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.INVISIBLE);

        } else {
            mLoadingLayout.setVisibility(View.GONE);

            mWebView.setVisibility(View.VISIBLE);
            mWebView.requestFocus();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        new StringBuilder().append(TAG).append(" url:").append(url);

        // Returning false lets the web view handle a null URL itself.
        if (url == null) {

            new StringBuilder().append(TAG).append(" url is null!");
            return false;
        }

        Uri uri = Uri.parse(url);
        // Host and path default to empty strings, so the checks below work on URIs that lack
        // either part.
        String host = "";

        String path = "";
        if (uri.getPath() != null) {
            path = uri.getPath();
        }
        if (uri.getHost() != null) {
            host = uri.getHost();
        }


        // Login pages never load in the dialog; returning true stops the web view, and the app's
        // own login is shown instead.
        if (host.equalsIgnoreCase("mlogin.yahoo.com") || host.equalsIgnoreCase("login.yahoo.com")) {

            ECAccountUtils.askUserLogin(getActivity());
            return true;

        } else if (path.startsWith("/productdetail/")) {
            // Product-detail paths load inside the web view, because the method returns false,
            // with the loading layout shown meanwhile.
            toggleLoadingUI(true);
        } else {
            // Any other link is handed to another app, and the web view does not load it.
            launchExternalWebClient(url);
            return true;
        }

        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    public void onGoBack() {
        toggleLoadingUI(true);
    }

    public void onReload() {
        toggleLoadingUI(true);
    }

    private void launchExternalWebClient(String url) {
        // Launch external web client except in monkey mode.
        if (!PreferenceUtils.isEnableMonkey()) {
            // When no app can open the URL, the exception is caught, so nothing opens and the
            // dialog stays as it is.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                new StringBuilder().append(TAG).append(" no activity for url:").append(url);
            }
        }
    }

    @Override
    public void onPause() {

        // Pauses the web view before the fragment itself pauses.
        mWebView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Replaces the page with empty content before the fetch is cancelled and the fragment is
        // destroyed.
        mWebView.loadData("", "text/html", "utf-8");
        if (mGetUserAboutMeTask != null) {
            mGetUserAboutMeTask.cancel(true);
            mGetUserAboutMeTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPageReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onHandleMessage(Message msg) {

        if (!isFragmentValid()) {
            return;
        }
        switch(msg.what){
        case MSG_FINISH_GET_BOOTH_ABOUT_ME:
            // Only string results are handled; any other result leaves the loading layout showing.
            if (msg.obj != null && msg.obj instanceof String) {
                mHtml = (String)msg.obj;
                if (mHtml.equals(NO_RESULT_STRING)) {
                    showNoResultView();
                } else {
                    showWebPage();
                }
            }
            break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // The cancel icon closes the dialog.
        case R.id.iv_booth_about_me_cancel:
            dismiss();
            break;

        }
    }

}
