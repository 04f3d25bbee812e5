/*
 * Runs a three-page welcome tutorial whose pager pages are empty placeholders. The visible
 * backgrounds, hands, logo and caption views sit in the fragment's own layout; onPageScrolled
 * moves and fades them, and onPageSelected plays a pop-in animation the first time each page is
 * shown and logs the page view. After the view is created, a delayed task fires the first page's
 * entrance, and onStart begins an auto-scroll that steps once through the pages unless the user
 * drags or the fragment stops. The skip and picker buttons, a completed login and a completed
 * sign-up all end in headToMainFeedFragment. Flags that must outlive re-creation are gathered in a
 * private bundle and written out in onSaveInstanceState.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatador.mobile.platform.phoenix.core.Auth;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.ECSeller;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.ECViewPager;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;
import com.yahoo.mobile.client.share.account.IAccountLoginListener;
import com.yahoo.uda.yi13n.PageParams;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscription;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ECWelcomeFragment extends ECBaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener {
    private static final String TAG = ECWelcomeFragment.class.getSimpleName();

    /**
     * Keys under which the three flags are written to the saved-state bundle; onCreateView reads
     * them back.
     */
    private static final String KEY_TEND_POP_TO_MAIN_FEED = "isTendPopToMainFeed";
    private static final String KEY_FROM_SIGN_UP_FLOW = "isFromSignUpFlow";
    private static final String KEY_AUTO_SCROLL = "shouldAutoScroll";

    private static final int AUTO_SCROLL_SWITCH_GAP_IN_MILLIS = 2300; // 2.3 seconds
    /**
     * Drives the adapter's page count, the entrance flags, the pager's offscreen limit and the
     * number of auto-scroll ticks, so the per-page arrays and switches below must stay in step
     * with it.
     */
    private static final int TUTORIAL_PAGE_COUNT = 3;

    /**
     * Caption string for each page, with the index matching the pager position.
     */
    public static int[] TEXT_IDS = {R.string.tv_tutorial_page_1, R.string.tv_tutorial_page_2, R.string.tv_tutorial_page_3};

    /**
     * Set when a pop to the main feed had to wait because the current tab was not resumed;
     * onResume then performs the pop.
     */
    private boolean mIsTendPopToMainFeed = false;
    /**
     * Set after the sign-up screen is launched from the last page, so onResume can leave the
     * tutorial once the user comes back logged in.
     */
    private boolean mIsFromSignUpFlow = false;
    private boolean mShouldAutoScroll = true;       // One time auto scroll after user open the fragment.
    /**
     * Collects the flags above as they change; onSaveInstanceState copies it into the outgoing
     * bundle.
     */
    private final Bundle mSavedFlags = new Bundle();

    private ECViewPager mViewPager = null;
    private TutorialPagerAdapter mPagerAdapter;
    private ProgressDialog mProgressDialog = null;

    /**
     * Screen width in pixels, read in onViewCreated and used as the off-screen starting
     * translation for next-page layers.
     */
    private int mScreenW = -1;
    /**
     * One flag per page, true once its entrance animation has been set up, so each page pops in
     * only the first time it is selected.
     */
    private boolean[] mHasEnteredPage = null;

    private View mPage1Bg = null;
    private View mPage1Hand = null;
    private View mPage2Bg = null;
    private View mPage2Hand = null;
    private View mPage3Bg = null;
    private View mPage3Logo = null;
    private View mPage3Bling = null;
    private View mPage3Cakes = null;

    private TextView mTextTitle = null;
    private TextView mTextSubtitle = null;
    private ImageView mTextIcon = null;

    /**
     * 730 days expressed in seconds: 730 × 86,400 = 63,072,000.
     */
    private static final long TIME_FILTER_FOR_INTERESTED_SELLER = TimeUnit.DAYS.toSeconds(2 * 365); // 2 years
    private ArrayList<ECSeller> mInterestSellers = null;

    /**
     * Handle for the auto-scroll timer, kept so stopOneTimeAutoScroll can cancel it; it stays null
     * when auto-scroll has already been used.
     */
    private Subscription autoScrollSubscription;

    public static ECWelcomeFragment newInstance() {
        return new ECWelcomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowTab(false);
        // Allocated in onCreate, so the flags last for the fragment instance and are not part of
        // the saved state; a re-created fragment animates every page again.
        mHasEnteredPage = new boolean[TUTORIAL_PAGE_COUNT];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_welcome, container, false);
        rootView.findViewById(R.id.btn_login).setOnClickListener(this);
        rootView.findViewById(R.id.btn_skip).setOnClickListener(this);
        rootView.findViewById(R.id.btn_go_picker).setOnClickListener(this);

        mViewPager = (ECViewPager) ViewUtils.findViewById(rootView, R.id.view_pager);
        mViewPager.enableSelectionIndicator(true);
        // With the limit equal to the page count, the pager keeps every placeholder page
        // instantiated.
        mViewPager.setOffscreenPageLimit(TUTORIAL_PAGE_COUNT);
        mViewPager.setOnPageChangeListener(this);
        // The touch listener lets a drag cancel the auto-scroll; see onTouch.
        mViewPager.setOnTouchListener(this);
        int offset = getResources().getDimensionPixelSize(R.dimen.welcome_pager_indicator_margintop);
        mViewPager.setMaskBottomOffset(offset);
        mViewPager.enableIndicatorMask(true);

        mPagerAdapter = new TutorialPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);

        // Flags are restored only from a non-empty bundle. The two navigation flags default to
        // false when absent, while auto-scroll defaults to true so a first visit still scrolls.
        if ((savedInstanceState != null) && (!savedInstanceState.isEmpty())) {
            mIsTendPopToMainFeed = (savedInstanceState.get(KEY_TEND_POP_TO_MAIN_FEED) != null) && savedInstanceState.getBoolean(KEY_TEND_POP_TO_MAIN_FEED);
            mIsFromSignUpFlow = (savedInstanceState.get(KEY_FROM_SIGN_UP_FLOW) != null) && savedInstanceState.getBoolean(KEY_FROM_SIGN_UP_FLOW);
            mShouldAutoScroll = savedInstanceState.get(KEY_AUTO_SCROLL) == null || savedInstanceState.getBoolean(KEY_AUTO_SCROLL);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FlurryTracker.logPageView(FlurryTracker.SCREEN_NAME_TUTORIAL_1, new PageParams());

        mPage1Bg = view.findViewById(R.id.iv_walkthrough1_bg);
        mPage1Hand = view.findViewById(R.id.iv_walkthrough1_hand);
        mPage2Bg = view.findViewById(R.id.iv_walkthrough2_bg);
        mPage2Hand = view.findViewById(R.id.iv_walkthrough2_hand);
        mPage3Bg = view.findViewById(R.id.iv_walkthrough3_bg);
        mPage3Logo = view.findViewById(R.id.iv_walkthrough3_logo);
        mPage3Bling = view.findViewById(R.id.iv_walkthrough3_bling);
        mPage3Cakes = view.findViewById(R.id.iv_walkthrough3_cakegroups);

        mTextTitle = (TextView) ViewUtils.findViewById(view, R.id.tv_tutorial_title);
        mTextSubtitle = (TextView) ViewUtils.findViewById(view, R.id.tv_tutorial_subtitle);
        mTextIcon = (ImageView) ViewUtils.findViewById(view, R.id.iv_tutorial_icon_tl);

        // Set initial values manually
        mScreenW = ViewUtils.getScreenWidth();
        // The cake group starts one screen width to the right; onPageScrolled moves it at twice
        // the rate of the page-3 background, so it arrives from further off-screen.
        mPage3Cakes.setTranslationX(mScreenW);

        // Manually fire the entrance animation for the first page.
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                // The task can run after the view is gone, so it does nothing without a view;
                // onDestroy also removes pending callbacks.
                if (getView() != null) {
                    // Clearing the flag forces onPageSelected to run the entrance animation even
                    // if page 0 was already marked.
                    mHasEnteredPage[0] = false;
                    onPageSelected(0);
                }
            }
        };
        // With the 400 ms start delay in onPageSelected, page 1's views begin to appear 930 ms
        // after the view is created.
        mHandler.postDelayed(task, 530);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, but startOneTimeAutoScroll does nothing once mShouldAutoScroll has
        // been cleared.
        startOneTimeAutoScroll();
    }

    private void startOneTimeAutoScroll() {
        if (mShouldAutoScroll) {
            int repeatTime = TUTORIAL_PAGE_COUNT; // We have 3 pages in total.
            // interval emits 0, 1 and 2 at 2.3, 4.6 and 6.9 seconds, and take stops it after three
            // ticks. Each value is used directly as the target page, so the first tick re-selects
            // page 0 and the last lands on page 2.
            autoScrollSubscription =
                    Observable.interval(AUTO_SCROLL_SWITCH_GAP_IN_MILLIS, TimeUnit.MILLISECONDS).take(repeatTime).onBackpressureDrop().observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {
                        @Override
                        public void call(Object o) {
                            // The emitted value arrives as an Object holding a Long, so it is
                            // turned into an int through its decimal string.
                            final int curIdx = Integer.parseInt(o.toString());
                            mViewPager.setCurrentItem(curIdx, true);
                        }
                    });
        }
    }

    private void stopOneTimeAutoScroll() {
        // Only scrolling once per enter.
        if (autoScrollSubscription != null) {
            // Recording false in the saved flags keeps a re-created fragment from auto-scrolling
            // again.
            appendToSaveInstance(KEY_AUTO_SCROLL, false);
            mShouldAutoScroll = false;
            autoScrollSubscription.unsubscribe();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The buttons are rechecked on each resume because the login state can change while
        // another screen is on top.
        checkUIState();
        if (isFragmentValid( )) {
            // Performs the pop that headToMainFeedFragment deferred while the tab was not resumed.
            if (mIsTendPopToMainFeed) {
                ECFragmentNavigator.pop(getActivity());
            }
        }

        // Handles a return from the sign-up flow: once the user is logged in, the tutorial is
        // left.
        checkSignUpState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending first-page entrance task and any other queued messages so none of them
        // run against a destroyed fragment.
        mHandler.removeCallbacksAndMessages(null);
        safeDismissProgressDialog();
        mViewPager.setAdapter(null);
    }

    @Override
    public void onPageSelected(final int position) {
        // The entrance block runs only for a page that has not yet been entered; the tracking
        // below runs on every selection.
        if (!mHasEnteredPage[position]) {
            final View rootView = getView();
            if (rootView == null) {
                return;
            }

            /* Cancel any ongoing animation */
            if (position > 0) {
                int[][] placeHolderIDs = {
                        {R.id.iv_walkthrough1_hand, R.id.tv_tutorial_title, R.id.iv_tutorial_icon_tl},
                        {R.id.iv_walkthrough2_hand, R.id.tv_tutorial_title, R.id.iv_tutorial_icon_tl},
                        {R.id.iv_walkthrough3_bling, R.id.iv_walkthrough3_logo, R.id.tv_tutorial_title}};

                // For position 1 this picks page 1's row; for position 2 it picks page 2's row of
                // hand, title and icon.
                int[] previousPage = placeHolderIDs[position -1];
                for (int id : previousPage) {
                    rootView.findViewById(id).animate().cancel();
                }
            }

            /* Prepare animation */
            final boolean isAnimationSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
            int[][] placeHolderIDs = {
                    {R.id.iv_walkthrough1_hand, R.id.tv_tutorial_title, R.id.iv_tutorial_icon_tl},
                    {R.id.iv_walkthrough2_hand, R.id.tv_tutorial_title, R.id.iv_tutorial_icon_tl},
                    {R.id.iv_walkthrough3_bling, R.id.iv_walkthrough3_logo, R.id.tv_tutorial_title}};

            // Each view waits 400 ms, then scales from 0.5 to 1 and fades from 0 to 1 over another
            // 400 ms, so it is fully shown 800 ms after selection.
            long animDuration = 400;
            for (int id : placeHolderIDs[position]) {
                final View view = rootView.findViewById(id);
                // The view is hidden first so its half-size, transparent start state is not drawn
                // during the start delay.
                view.setVisibility(View.INVISIBLE);
                view.setScaleX(0.5f);
                view.setScaleY(0.5f);
                view.setAlpha(0f);
                view.animate()
                        .alpha(1)
                        .scaleX(1)
                        .scaleY(1)
                        .setDuration(animDuration)
                        .setStartDelay(animDuration)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // The listener can fire after the fragment has left its activity,
                                // so view changes are skipped then.
                                if (getActivity() != null) {
                                    view.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                // A cancelled animation would leave the view partly scaled or
                                // faded, so its end state is applied directly.
                                if (getActivity() != null) {
                                    view.setScaleX(1);
                                    view.setScaleY(1);
                                    view.setAlpha(1);
                                    view.setVisibility(View.VISIBLE);
                                }
                            }
                        })
                        .setInterpolator(isAnimationSupported ? new OvershootInterpolator() : new DecelerateInterpolator())
                        .start();
            }
        }

        // Update status...
        mHasEnteredPage[position] = true;
        // Because of the early return above, a page is marked only once its animation has been set
        // up; a page whose view was missing stays eligible. Every selection logs a page view,
        // including re-visits.
        switch (position) {
            case 0:
                FlurryTracker.logPageView(FlurryTracker.SCREEN_NAME_TUTORIAL_1, new PageParams());
                break;
            case 1:
                FlurryTracker.logPageView(FlurryTracker.TUTORIAL_PAGE_2, new PageParams());
                break;
            case 2:
                FlurryTracker.logPageView(FlurryTracker.TUTORIAL_PAGE_3, new PageParams());
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Fade factors for the two pages. The current page's layer fades 1.5 times as fast as the
        // swipe and reaches 0 at offset 2/3 (offset 0.4 gives 1 − 0.6 = 0.4). The next page's
        // layer fades in over the last third (offset 0.8 gives 1 − 0.3 = 0.7).
        float curSlidePercentage = Math.max(1f - positionOffset * 1.5f, 0);
        float nexSlidePercentage = Math.max(1f - (1 - positionOffset) * 1.5f, 0);
        // Distance in pixels from the next page's left edge to the screen's left edge: on a 1080
        // px screen scrolled 300 px this is 780, so the next background slides in together with
        // the pager.
        int relativeOffset = mScreenW - positionOffsetPixels;

        // Only positions 0 and 1 have a page to the right; while on the last page the layered
        // views are left as they are.
        if (position == 0) {
            mPage1Bg.setTranslationX(-positionOffsetPixels);
            mPage1Hand.setAlpha(curSlidePercentage);
            mPage2Bg.setTranslationX(relativeOffset);
            // Page 2's hand is faded only after its entrance animation has made it visible, so
            // scrolling does not reveal it early.
            if (mPage2Hand.getVisibility() == View.VISIBLE) {
                mPage2Hand.setAlpha(nexSlidePercentage);
            }
            // Keeps page 3's background parked off-screen while the user is between pages 1 and 2.
            mPage3Bg.setTranslationX(mScreenW);
            setTextAnimation(position, positionOffset, R.string.tv_tutorial_page_1, R.drawable.walkthrough1_sell, R.string.tv_tutorial_page_2, R.drawable.walkthrough2_buy);
            mTextSubtitle.setVisibility(View.INVISIBLE);
        } else if (position == 1) {
            mPage2Bg.setTranslationX(-positionOffsetPixels);
            // Page 2's hand and the subtitle follow the scroll only after page 2 has been entered,
            // so they do not show before its entrance animation.
            if (mHasEnteredPage[1]) {
                mPage2Hand.setAlpha(curSlidePercentage);
                // Show subtitle only after page 2
                mTextSubtitle.setVisibility(View.VISIBLE);
                setSubtitleTextAnimation(position, positionOffset);
            }
            mPage3Bg.setTranslationX(relativeOffset);
            if (mHasEnteredPage[2]) {
                if (mPage3Logo.getVisibility() == View.VISIBLE) {
                    mPage3Bling.setAlpha(nexSlidePercentage);
                    mPage3Logo.setAlpha(nexSlidePercentage);
                }
            }
            // Doubling the offset makes the cake group start twice as far right and cover twice
            // the distance, so it settles at 0 only as the swipe completes.
            mPage3Cakes.setTranslationX(relativeOffset * 2);
            // A right image of 0 means page 3 has no caption icon.
            setTextAnimation(position, positionOffset, R.string.tv_tutorial_page_2, R.drawable.walkthrough2_buy, R.string.tv_tutorial_page_3, 0);
        }
    }

    /**
     * Cross-fades the shared caption title and icon over one swipe. The left content fades as 1 −
     * 2 × offset (0.25 gives 0.5), and the right content fades in as 2 × offset − 1 (0.75 gives
     * 0.5). The right side stays at 0 until that page has been entered, which leaves its reveal to
     * the entrance animation, and a zero right image keeps the icon hidden.
     */
    private void setTextAnimation(int position, float positionOffset, int leftText, int leftImage, int rightText, int rightImage) {
        // Change text and image at mid point, left page will have been transformed with alpha 0
        if (positionOffset > 0.5f) {
            mTextTitle.setText(rightText);
            if (rightImage != 0) {
                mTextIcon.setImageResource(rightImage);
            }
            if (mHasEnteredPage[position + 1]) {
                mTextTitle.setAlpha(positionOffset * 2f - 1);
                mTextIcon.setAlpha(positionOffset * 2f - 1);
            } else {
                mTextTitle.setAlpha(0);
                mTextIcon.setAlpha(0);
            }
            if (rightImage == 0) {
                mTextIcon.setAlpha(0);
            }
        } else {
            mTextTitle.setAlpha(1f - positionOffset * 2f);
            mTextIcon.setAlpha(1f - positionOffset * 2f);
            mTextTitle.setText(leftText);
            mTextIcon.setImageResource(leftImage);
        }
    }

    /**
     * Uses the same half-and-half fade for the subtitle, which shows the registration prompt only
     * on the right half of a swipe and is blank on the left half.
     */
    private void setSubtitleTextAnimation(int position, float positionOffset) {
        if (positionOffset > 0.5f) {
            mTextSubtitle.setText(R.string.welcome_registration_subtitle);
            if (mHasEnteredPage[position + 1]) {
                mTextSubtitle.setAlpha(positionOffset * 2f - 1);
            } else {
                mTextSubtitle.setAlpha(0);
            }
        } else {
            mTextSubtitle.setAlpha(1f - positionOffset * 2f);
            mTextSubtitle.setText("");
        }
    }

    @Override
    public boolean onBackPressed() {
        // The back key always leaves the tutorial, through the same path as the skip button.
        headToMainFeedFragment();
        return false;
    }

    private void headToMainFeedFragment() {
        // The first-launch flag is cleared before the validity check, so it is set even when the
        // pop is deferred or skipped.
        PreferenceUtils.setNotFirstTimeLaunch();

        if (isFragmentValid()) {
            ECAuctionActivity activity = (ECAuctionActivity) getActivity();
            // If the current tab is not resumed, the pop is postponed: the flag is kept in memory
            // and in the saved flags, and onResume pops later.
            if (!ECFragmentNavigator.isCurrentTabResumed(activity)) {
                mIsTendPopToMainFeed = true;
                appendToSaveInstance(KEY_TEND_POP_TO_MAIN_FEED, mIsTendPopToMainFeed);
            } else {
                ECFragmentNavigator.pop(activity);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The subtitle is clickable only while the pager rests on the last page; any drag or
        // settling removes the listener, so a swipe cannot start sign-up.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (mViewPager.getCurrentItem() == 2) {  // the last page
                mTextSubtitle.setOnClickListener(this);
            }
        } else {
            mTextSubtitle.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View view) {
        final String tutorialPageNumber;

        // The page name for tracking comes from the current item; any index outside 0–2 yields
        // null.
        switch (mViewPager.getCurrentItem()) {
            case 0:
                tutorialPageNumber = FlurryTracker.SCREEN_NAME_TUTORIAL_1.getName();
                break;
            case 1:
                tutorialPageNumber = FlurryTracker.TUTORIAL_PAGE_2.getName();
                break;
            case 2:
                tutorialPageNumber = FlurryTracker.TUTORIAL_PAGE_3.getName();
                break;
            default:
                tutorialPageNumber = null;
        }

        switch (view.getId()) {
            case R.id.btn_skip:
                headToMainFeedFragment();
                FlurryTracker.logEvent("tutorial_skip_click", new ECEventParams().setTutorialPage(tutorialPageNumber));
                break;
            case R.id.tv_tutorial_subtitle:
                // Start the sign up flow
                getActivity().startActivity(new Auth.SignUp().build(getActivity()));
                mIsFromSignUpFlow = true;
                appendToSaveInstance(KEY_FROM_SIGN_UP_FLOW, mIsFromSignUpFlow);
                FlurryTracker.logEvent("tutorial_register_click", new ECEventParams().setTutorialPage(tutorialPageNumber));
                break;
            case R.id.btn_go_picker:
                // The picker button, shown only to logged-in users, leaves the tutorial without a
                // tracking event.
                headToMainFeedFragment();
                break;
            case R.id.btn_login:
                startLogin();
                FlurryTracker.logEvent("tutorial_login_click", new ECEventParams().setTutorialPage(tutorialPageNumber));
                break;
        }
    }

    private void appendToSaveInstance(String key, boolean value) {
        // The activity here keeps no fragment stack of its own, so the key goes into this
        // fragment's saved state, which onCreateView reads back.
        mSavedFlags.putBoolean(key, value);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Merges the recorded flags into what the base class saved, under the keys onCreateView
        // looks for.
        outState.putAll(mSavedFlags);
    }

    @Override
    public String getTitle() {
        // The simple class name is used as the title.
        return TAG;
    }

    /**
     * Hides the tab bar and action bar and chooses buttons for the login state: logged-in users
     * see only the picker button, others see login and skip.
     */
    private void checkUIState() {
        ECAuctionActivity activity = (ECAuctionActivity) getActivity();
        if (activity != null) {
            ECFragmentNavigator.setTabBarVisible(activity, false);
            showActionBar(false);

            View rootView = getView();
            if (ECAccountUtils.isLogin()) {
                rootView.findViewById(R.id.btn_login).setVisibility(View.GONE);
                rootView.findViewById(R.id.btn_skip).setVisibility(View.GONE);
                rootView.findViewById(R.id.btn_go_picker).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.btn_login).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.btn_skip).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.btn_go_picker).setVisibility(View.GONE);
            }
        }
    }

    private void checkSignUpState() {
        // Both conditions are required, so a user who is already logged in is not sent away on
        // opening the tutorial, and a sign-up without a login keeps the tutorial open.
        if (mIsFromSignUpFlow && ECAccountUtils.isLogin()) {
            headToMainFeedFragment();
        }
    }

    private void startLogin() {
        if (ECAccountUtils.isLogin()) {
            // An existing login skips the account flow and passes an empty uid, which
            // onLoginSuccess does not read.
            onLoginSuccess("");
        } else {
            // Any earlier dialog is closed before the reference is replaced by a new one.
            if (mProgressDialog != null) {
                safeDismissProgressDialog();
            }
            mProgressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.welcome_getting_interest_sellers));
            // Neither back nor an outside touch can cancel the dialog, so it stays up until a
            // login callback dismisses it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();

            ECAccountUtils.askUserLogin(getActivity(), new IAccountLoginListener() {
                @Override
                public void onAutoLoginSuccess(String uid) {
                    // Auto-login and interactive login both end in the fragment's onLoginSuccess;
                    // a failure only closes the dialog and keeps the tutorial open.
                    onLoginSuccess(uid);
                }

                @Override
                public void onLoginSuccess(String uid) {
                    ECWelcomeFragment.this.onLoginSuccess(uid);
                }

                @Override
                public void onLoginFailure(int resultCode, String uid) {
                    safeDismissProgressDialog();
                }
            });
        }
    }

    protected void onLoginSuccess(String userId) {
        // The login callback can arrive after the fragment is detached, so the dialog and
        // navigation are touched only while an activity is present.
        if (!isDetached() && (getActivity() != null)) {
            safeDismissProgressDialog();
            headToMainFeedFragment();
        }
    }

    /**
     * dismiss can throw a RuntimeException. Debug builds rethrow it, while release builds log it
     * through Flurry and keep the reference.
     */
    private void safeDismissProgressDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            } catch (RuntimeException ex) {
                if (ECAuctionApplication.isDebugBuild()) {
                    throw ex;
                }
                FlurryTracker.logCatchedException(ex, TAG, null);
            }
        }
    }

    /**
     * Supplies blank full-size pages only, so the pager provides swipe positions and callbacks
     * while the fragment's own layered views do all the drawing.
     */
    private static class TutorialPagerAdapter extends PagerAdapter {

        private androidx.collection.SparseArrayCompat<View> viewCache = new androidx.collection.SparseArrayCompat<View>();

        @Override
        public int getCount() {
            return TUTORIAL_PAGE_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup parent, int position) {
            // Views are cached per position and reused, so instantiating a page that was already
            // built adds nothing to the parent.
            View view = viewCache.get(position);
            if (view == null) {
                view = new View(parent.getContext());

                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                parent.addView(view);
                viewCache.put(position, view);
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup parent, int position, Object object) {
            // Removes the page from the pager but leaves it in the cache.
            parent.removeView((View) object);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only a drag cancels auto-scroll, so a plain tap leaves it running; returning false lets
        // the pager still handle the touch.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            stopOneTimeAutoScroll();
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping here also clears mShouldAutoScroll whenever a scroll was started, so a later
        // onStart does not restart it.
        stopOneTimeAutoScroll();
    }
}
