/*
 * Shows a user's rating page: a header with positive and negative counts and a percentage circle,
 * above a two-tab pager of buyer and seller rating lists. The data either comes in the arguments
 * or is fetched by a GetUserInfoAndRatingTask, whose result returns through mHandler to
 * onHandleMessage, which then calls setContent. setContent plays the rating animation once and,
 * after a delay, builds the pager. Child list fragments report their scrolling through
 * onChildScroll, which slides the header and tints the action bar, and page changes realign the
 * incoming list with the header. Pull to refresh zips the header reload with both tabs' own
 * refreshes and stops the spinner once all of them have answered.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.core.content.ContextCompat;
import androidx.collection.SparseArrayCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.ECRatingInfo;
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo;
import com.yahoo.mobile.client.android.ecauction.models.ECUserInfoAndRating;
import com.yahoo.mobile.client.android.ecauction.rxjava.BaseSubscriber;
import com.yahoo.mobile.client.android.ecauction.tasks.GetUserInfoAndRatingTask;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.AucCirclePercentageView;
import com.yahoo.mobile.client.android.ecauction.ui.PagerSlidingTabStrip;
import com.yahoo.mobile.client.android.ecauction.ui.ScrollTabHolderWrapper;
import com.yahoo.mobile.client.android.ecauction.ui.ScrollTabHolderWrapperChildFragment;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import rx.functions.Func2;
import rx.functions.Func3;
import rx.internal.util.ScalarSynchronousObservable;
import rx.subjects.Subject;

import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * A fragment for the main page of rating
 */
public class ECRatingMainFragment extends ECBaseFragment implements ViewPager.OnPageChangeListener,
        SwipeRefreshLayout.OnRefreshListener,
        ScrollTabHolderWrapper.ScrollTabParentHolder {

    /**
     * Tag passed along with exceptions logged to FlurryTracker.
     */
    private static final String TAG = ECRatingMainFragment.class.getSimpleName();

    /**
     * Bundle keys read back in onCreate; the four-argument newInstance fills all of them, the
     * one-argument newInstance only the ecid.
     */
    private static final String ARG_INIT_VIEWTYPE = "arg_init_viewtype";
    private static final String ARG_RATING_INFO = "arg_rating_info";
    private static final String ARG_SELLER_INFO = "arg_seller_info";
    private static final String ARG_ECID = "arg_ecid";


    /**
     * Milliseconds between starting the rating animation and building the pager in setContent.
     */
    private static final int ANIMATION_DELAY_TIME = 400;

    /**
     * Message code the fetch task sends to mHandler; onHandleMessage switches on it.
     */
    private static final int MSG_FINISH_GET_USER_INFO_AND_RATING = 1;

    /**
     * Full header height in pixels, read from resources in initScrollTabHolder.
     */
    private int mHeaderHeight;

    @BindView(R.id.header)
    View mHeader;

    @BindView(R.id.view_page)
    ViewPager mViewPager;

    @BindView(R.id.pager_title_strip)
    PagerSlidingTabStrip mPagerSlidingTabStrip;

    @BindView(R.id.loading)
    LoadingLayout mLoadingLayout;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.rating_view_group)
    ViewGroup mRatingViewGroup;

    @BindView(R.id.rating_ratio_check_group)
    AucCirclePercentageView mRatingCircleView;

    @BindView(R.id.rating_percentage)
    TextView mRatingPercentageTv;

    @BindView(R.id.positive_rating_count)
    TextView mPositiveRatingTv;

    @BindView(R.id.negative_rating_count)
    TextView mNegativeRatingTv;

    @BindView(R.id.positive_rating_view_group)
    ViewGroup mPositiveRatingViewGroup;

    @BindView(R.id.negative_rating_view_group)
    ViewGroup mNegativeRatingViewGroup;

    @BindView(R.id.textview_positive_rating)
    TextView mPositiveDescTv;

    @BindView(R.id.textview_negative_rating)
    TextView mNegativeDescTv;

    @BindView(R.id.rating_percent)
    TextView mPercentageTv;

    @BindView(R.id.textview_rating_percent)
    TextView mPercentageDescTv;

    @BindView(R.id.rating_bg_img)
    UriImageView mRatingBgIv;

    @BindView(R.id.image_mask)
    View mImageMaskView;

    @BindView(R.id.sun_iv)
    ImageView mSunIv;

    @BindView(R.id.shower_iv)
    ImageView mShowerIv;

    /**
     * Scroll distance over which the action bar style goes from ratio 0 to 1; it is filled in a
     * posted runnable in setupPager, so it stays 0 until that runnable runs.
     */
    private int mActionbarRatioHeight;
    /**
     * Lowest (most negative) translationY the header may reach; e.g. header 300, action bar 56 and
     * tab height 48 give -300 + 56 + 48 = -196.
     */
    private int mMinHeaderTranslation;
    /**
     * Last scrollY reported by any child, used to tell the scroll direction.
     */
    private int mLastScrollY = 0;

    private AnimatorSet mRatingAnimatorSet;
    private PagerAdapter mPagerAdapter;

    private ECSellerInfo mSellerInfo;
    private ECRatingInfo mRatingInfo;
    private GetUserInfoAndRatingTask mGetUserInfoAndRatingTask;
    private String mEcid;

    private ECConstants.MY_AUCTION_VIEW_TYPE mInitViewType;

    /**
     * Created by each refreshParentRatingInfo call and cleared by postRefreshEvent, so each
     * subject delivers at most one refresh result.
     */
    private Subject<Boolean, Boolean> mRefreshEventSubject;
    /**
     * Becomes true once the delayed pager setup after the animation has run; later setContent
     * calls then skip the animation.
     */
    private boolean mIsAnimPlayed = false;

    private Unbinder mUnbinder;
    /**
     * Holds the pull to refresh subscriptions; it is cleared in onDestroyView.
     */
    private final rx.subscriptions.CompositeSubscription mSubscriptions = new rx.subscriptions.CompositeSubscription();

    /**
     * creator
     */
    public static ECRatingMainFragment newInstance(){
        return new ECRatingMainFragment();
    }

    /**
     * creator only assign ecid
     */
    public static ECRatingMainFragment newInstance(String ecid){
        ECRatingMainFragment fragment = new ECRatingMainFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ECID, ecid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * creator with the initial view type, rating info, seller info and ecid
     */
    public static ECRatingMainFragment newInstance(final ECConstants.MY_AUCTION_VIEW_TYPE myAuctionViewType,
                                                   final ECRatingInfo ratingInfo,
                                                   final ECSellerInfo sellerInfo,
                                                   final String ecid){

        ECRatingMainFragment fragment = new ECRatingMainFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_INIT_VIEWTYPE, myAuctionViewType);
        args.putParcelable(ARG_RATING_INFO, ratingInfo);
        args.putParcelable(ARG_SELLER_INFO, sellerInfo);
        args.putString(ARG_ECID, ecid);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setEnableSearchMenu(false);
        // Missing arguments are treated as an empty bundle, so every field below ends up null.
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        mInitViewType = (ECConstants.MY_AUCTION_VIEW_TYPE) arguments.getSerializable(ARG_INIT_VIEWTYPE);
        mRatingInfo = arguments.getParcelable(ARG_RATING_INFO);
        mSellerInfo = arguments.getParcelable(ARG_SELLER_INFO);
        mEcid = arguments.getString(ARG_ECID);
    }

    /**
     * Sizes used by onChildScroll: the header may slide up until only the action bar height plus
     * the tab height of it remains on screen.
     */
    private void initScrollTabHolder() {
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.rating_header);
        mMinHeaderTranslation = -mHeaderHeight + ActionbarUtils.getActionbarHeight(getActivity())
                + getResources().getDimensionPixelSize(R.dimen.category_tab_height);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_rating_main, container, false);

        // Views must be bound before initScrollTabHolder and the listener calls below use them.
        mUnbinder = ButterKnife.bind(this, rootView);
        initScrollTabHolder();
        // Page change callbacks arrive through the tab strip, not directly from the pager.
        mPagerSlidingTabStrip.setOnPageChangeListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.powder_blue);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When all four arguments are supplied, the page renders at once without a network call.
        if (!TextUtils.isEmpty(mEcid)
                && mInitViewType != null
                && mRatingInfo != null
                && mSellerInfo != null) {

            setContent();
        } else if (!TextUtils.isEmpty(mEcid)
                && mGetUserInfoAndRatingTask == null) {

            // Otherwise the data is fetched only when an ecid is known and no fetch is already
            // running; with an empty ecid nothing is loaded. The result reaches onHandleMessage.
            mGetUserInfoAndRatingTask = new GetUserInfoAndRatingTask(mHandler,
                    MSG_FINISH_GET_USER_INFO_AND_RATING,
                    mEcid);
            mGetUserInfoAndRatingTask.executeParallel();
        }
    }

    /**
     * Shows the header and pager and fills in the counts; mRatingInfo must be non-null, because
     * its getters are called directly.
     */
    private void setContent() {
        mHeader.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);
        mRatingViewGroup.setVisibility(View.VISIBLE);

        mPositiveRatingTv.setText(String.valueOf(mRatingInfo.getPositive()));
        mNegativeRatingTv.setText(String.valueOf(mRatingInfo.getNegative()));
        // set the appearance of rating layout
        setupRatingLayoutBySellerInfo();

        // set rating object animator
        if (!mIsAnimPlayed) {
            doRatingAnimation(mRatingInfo.getPositive(), mRatingInfo.getNegative());
            // The pager is built only after the delay, and the page view is logged for whichever
            // tab setupPager selected (0 buyer, 1 seller).
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    setupPager();
                    mIsAnimPlayed = true;

                    if (mViewPager.getCurrentItem() == 0) {
                        FlurryTracker.logPageView(FlurryTracker.SCREEN_NAME_RATING_BUYER);
                    } else if (mViewPager.getCurrentItem() == 1) {
                        FlurryTracker.logPageView(FlurryTracker.SCREEN_NAME_RATING_SELLER);
                    }
                }
            }, ANIMATION_DELAY_TIME);
        } else {
            // the animation has already been played, show the final percentage and circle status directly
            final float partialRatio;
            // A zero total gives ratio 0 instead of dividing by zero.
            int total = mRatingInfo.getPositive() + mRatingInfo.getNegative();
            partialRatio = total > 0 ? (float) mRatingInfo.getPositive() / (float) total : 0f;

            // One decimal is shown only when the tenths digit is non-zero: ratio 0.125 gives 125 %
            // 10 = 5 and shows "12.5", while 0.25 gives 250 % 10 = 0 and shows "25".
            if (partialRatio * 1000f % 10f != 0) {
                mRatingPercentageTv.setText(String.format(Locale.getDefault(), "%.1f", partialRatio * 100f));
            } else {
                mRatingPercentageTv.setText(String.valueOf((int) (partialRatio * 100f)));
            }
            mRatingCircleView.setRatio(partialRatio);

            setupPager();
        }
    }

    private void setupPager() {
        // Runs from the delayed runnable in setContent, so the fragment may already be gone; in
        // that case it logs and returns.
        if (!isFragmentValid()) {
            FlurryTracker.logException(new IllegalStateException(), TAG, "the function postdelay in setContent should not be called");
            return;
        }

        // initialize view pager
        if (mPagerAdapter == null) {
            // The adapter is reused when the view is recreated; its parent holder is set again
            // each time because onDestroy clears it.
            mPagerAdapter = new PagerAdapter(getChildFragmentManager(), mEcid);
        }
        mPagerAdapter.parentHolder = this;

        // Keeps both pages alive, so both scroll holders stay registered in scrollTabHolders.
        mViewPager.setOffscreenPageLimit(2);

        mViewPager.setAdapter(mPagerAdapter);
        // Tab 1 holds the seller list; for any other view type tab 0 (buyer) stays selected.
        if (ECConstants.MY_AUCTION_VIEW_TYPE.SELLER.equals(mInitViewType)) {
            mViewPager.setCurrentItem(1);
        }

        // for title strip
        mPagerSlidingTabStrip.setViewPager(mViewPager);

        // for actionbar scroll
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The strip's height is read in a posted runnable, after layout, and the null
                // check covers the case where onDestroyView has run in the meantime.
                if (mPagerSlidingTabStrip != null) {
                    // E.g. header 300, action bar 56 and strip 48 give 196 pixels of scroll for
                    // the full style change.
                    mActionbarRatioHeight = mHeaderHeight - ActionbarUtils.getActionbarHeight(getActivity()) - mPagerSlidingTabStrip.getHeight();
                }
            }
        });
    }

    private void setupRatingLayoutBySellerInfo() {
        // A null seller info counts as having no logo.
        final boolean hasLogoUrl = !(mSellerInfo == null || TextUtils.isEmpty(mSellerInfo.getLogoUrl()));

        // With the logo as background, all texts and the circle's whole ring turn white, the
        // partial arc turns orange and the icons switch to the sun and shower drawables.
        if (hasLogoUrl) {
            mRatingBgIv.loadUri(mSellerInfo.getLogoUrl());

            int whiteColor = ContextCompat.getColor(ECAuctionApplication.getAppContext(), R.color.white);
            mRatingPercentageTv.setTextColor(whiteColor);
            mPositiveRatingTv.setTextColor(whiteColor);
            mNegativeRatingTv.setTextColor(whiteColor);
            mPositiveDescTv.setTextColor(whiteColor);
            mNegativeDescTv.setTextColor(whiteColor);
            mPercentageTv.setTextColor(whiteColor);
            mPercentageDescTv.setTextColor(whiteColor);
            mSunIv.setImageDrawable(ContextCompat.getDrawable(ECAuctionApplication.getAppContext(), R.drawable.icon_sun));
            mShowerIv.setImageDrawable(ContextCompat.getDrawable(ECAuctionApplication.getAppContext(), R.drawable.icon_shower));

            mRatingCircleView.setPartialColor(ContextCompat.getColor(ECAuctionApplication.getAppContext(), R.color.auc_orange));
            mRatingCircleView.setWholeColor(whiteColor);
        } else {
            // Without a logo, the background image and its mask are hidden.
            mImageMaskView.setVisibility(View.GONE);
            mRatingBgIv.setVisibility(View.GONE);
        }
    }

    /**
     * Plays the header animation once. The percentage counts up from 0 to the positive ratio while
     * the circle fills, and the positive and negative groups slide in from opposite sides, pop in
     * scale and fade in. All five animators start together.
     */
    private void doRatingAnimation(int positive, int negative){

        final float partialRatio;
        int total = positive + negative;
        partialRatio = total > 0 ? (float) positive / (float) total : 0f;

        // Slide distance in pixels: one large margin plus the circle width.
        final int rangeX = (getResources().getDimensionPixelOffset(R.dimen.common_margin_l) + getResources().getDimensionPixelOffset(R.dimen.rating_circle_width));

        mRatingAnimatorSet = new AnimatorSet();

        // Applies the same percentage formatting as the non-animated path in setContent, on every
        // frame.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, partialRatio).setDuration(1200L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (Float) animation.getAnimatedValue();

                if (ratio * 1000f % 10f != 0) {
                    mRatingPercentageTv.setText(String.format(Locale.getDefault(), "%.1f", ratio * 100f));
                } else {
                    mRatingPercentageTv.setText(String.valueOf((int) (ratio * 100f)));
                }
                mRatingCircleView.setRatio(ratio);
            }
        });

        animator.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator stepRatingUpAnimator = ObjectAnimator.ofFloat(mPositiveRatingViewGroup,
                View.TRANSLATION_X,
                rangeX, 0f)
                .setDuration(1200L);


        ObjectAnimator stepRatingDownAnimator = ObjectAnimator.ofFloat(mNegativeRatingViewGroup,
                View.TRANSLATION_X,
                -rangeX, 0f)
                .setDuration(1200L);

        // Runs from 0 to 1.1. Up to 1, the scale grows linearly to 1.2; from 1 to 1.1, it falls
        // back linearly to 1. E.g. value 1.05 gives (0.05 / 0.1) * 0.2 + 1 = 1.1.
        ValueAnimator scaleValueAnimator = ValueAnimator.ofFloat(0f, 1.1f).setDuration(1500L);
        scaleValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private final float scaleFactor = 1.2f;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                float scaleValue;
                if (value < 1f) {
                    // scale up
                    scaleValue = value * scaleFactor;

                } else {
                    // scale back
                    scaleValue = (1.1f - value) / (1.1f - 1f) * (scaleFactor - 1f) + 1f;

                }

                mPositiveRatingViewGroup.setScaleX(scaleValue);
                mNegativeRatingViewGroup.setScaleX(scaleValue);
                mPositiveRatingViewGroup.setScaleY(scaleValue);
                mNegativeRatingViewGroup.setScaleY(scaleValue);
            }
        });

        // The groups start invisible, and the alpha animator leaves them so for its first quarter.
        mPositiveRatingViewGroup.setAlpha(0f);
        mNegativeRatingViewGroup.setAlpha(0f);

        ValueAnimator alphaValueAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(1200L);
        alphaValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private final float alphaStart = 0.25f;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Maps 0.25..1 onto alpha 0..1; e.g. value 0.625 gives 0.375 / 0.75 = 0.5.
                if (value > alphaStart) {
                    float alphaValue = (value - alphaStart) / (1 - alphaStart);
                    mPositiveRatingViewGroup.setAlpha(alphaValue);
                    mNegativeRatingViewGroup.setAlpha(alphaValue);
                }

            }
        });

        // with() runs every animator in parallel with the percentage animator; the set is kept so
        // onDestroyView can cancel it.
        mRatingAnimatorSet.play(animator)
                .with(stepRatingUpAnimator)
                .with(stepRatingDownAnimator)
                .with(scaleValueAnimator)
                .with(alphaValueAnimator);
        mRatingAnimatorSet.start();
    }

    @Override
    public void onDestroyView() {
        // Pending runnables and messages are dropped first, including the delayed pager setup and
        // any fetch result, so they cannot touch views that are being torn down.
        mHandler.removeCallbacksAndMessages(null);

        if (mPagerSlidingTabStrip != null) {
            mPagerSlidingTabStrip.setOnPageChangeListener(null);
            // Nulling the strip also makes the posted action bar runnable and updateRatingCount
            // skip it.
            mPagerSlidingTabStrip = null;
        }
        if (mGetUserInfoAndRatingTask != null) {
            mGetUserInfoAndRatingTask.cancel(true);
            mGetUserInfoAndRatingTask = null;
        }
        if (mRatingAnimatorSet != null) {
            mRatingAnimatorSet.cancel();
            mRatingAnimatorSet = null;
        }
        // Unbinding is posted so it runs after this teardown; it is skipped if mUnbinder has
        // changed, meaning a new view was bound before the post ran.
        final Unbinder unbinder = mUnbinder;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (unbinder == mUnbinder) {
                    unbinder.unbind();
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(null);

        // Clearing unsubscribes any pull to refresh in progress, so its onCompleted does not run.
        mSubscriptions.clear();

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unlinks every child holder and the adapter from this fragment, so none of them keeps a
        // reference to it.
        if (mPagerAdapter != null) {
            for (int i = 0; i < mPagerAdapter.scrollTabHolders.size(); ++i) {
                ScrollTabHolderWrapperChildFragment holder = ((ScrollTabHolderWrapperChildFragment) mPagerAdapter.scrollTabHolders.get(i));
                holder.setScrollTabHolder(null);
            }
            mPagerAdapter.parentHolder = null;
        }

        super.onDestroy();
    }

    /**
     * Called by the child lists as they scroll. Only the visible page moves the header, and only
     * when scrolling down or when scrolling up while the header is still partly hidden. The action
     * bar ratio is scrollY over mActionbarRatioHeight, capped at 1; e.g. with 196, a scrollY of 98
     * gives 0.5.
     */
    @Override
    public void onChildScroll(int position, int scrollY) {
        if (mViewPager.getCurrentItem() == position) {
            int scrollDisltance = scrollY - mLastScrollY;

            if (scrollDisltance > 0 || (scrollDisltance < 0 && mHeader.getTranslationY() < 0)) {
                float ratio = scrollY >= mActionbarRatioHeight ? 1f : (float) scrollY / mActionbarRatioHeight;
                ActionbarUtils.updateActionBarStyleWithRatio(getActivity(),
                        ratio,
                        getActionbarStyle(),
                        this);

                // The header follows the list pixel for pixel but never goes below
                // mMinHeaderTranslation: scrollY 100 gives -100, and scrollY 250 gives -196 in the
                // example above.
                mHeader.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
            }
        }

        // Updated for every child, so the direction is measured against whichever child reported
        // last.
        mLastScrollY = scrollY;

        // Pull to refresh is allowed only while the reporting list is at its top.
        if (scrollY > 0) {
            mSwipeRefreshLayout.setEnabled(false);
        } else {
            mSwipeRefreshLayout.setEnabled(true);
        }
    }

    /**
     * update rating count number in view pager title
     */
    public void updateRatingCount(ECConstants.MY_AUCTION_VIEW_TYPE viewType, int ratingCount) {
        // The count is stored only if the adapter already exists and is dropped otherwise; the tab
        // strip is then asked to refresh its tabs.
        switch (viewType) {
            case BUYER:
                if (mPagerAdapter != null) {
                    mPagerAdapter.buyerRatingCount = ratingCount;
                }
                break;
            case SELLER:
                if (mPagerAdapter != null) {
                    mPagerAdapter.sellerRatingCount = ratingCount;
                }
                break;
            default:
                break;
        }

        if (mPagerSlidingTabStrip != null) {
            mPagerSlidingTabStrip.notifyDataSetChanged();
        }
    }

    @Override
    protected void logScreen() {
        super.logScreen();
        // Nothing is logged until the pager has been built after the animation; tab 0 is the buyer
        // screen and tab 1 the seller screen.
        if (mIsAnimPlayed && mViewPager != null) {
            if (mViewPager.getCurrentItem() == 0) {
                FlurryTracker.logPageView(FlurryTracker.SCREEN_NAME_RATING_BUYER);
            } else if (mViewPager.getCurrentItem() == 1) {
                FlurryTracker.logPageView(FlurryTracker.SCREEN_NAME_RATING_SELLER);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Aligns the list on the given page with the visible bottom edge of the header, which is the
     * header height plus its negative translation; e.g. 300 - 100 = 200.
     */
    private void updatePageScroll(int position) {
        // the holder of this position may not have been created yet; report it instead of crashing
        SparseArrayCompat<ScrollTabHolderWrapper.ScrollTabChildHolder> holders = mPagerAdapter.scrollTabHolders;
        ScrollTabHolderWrapper.ScrollTabChildHolder scrollTabChildHolder = holders.get(position);
        if (scrollTabChildHolder == null) {
            FlurryTracker.logException(new IllegalArgumentException("ECRatingMainFragment updatePageScroll"), TAG,
                    "position is :" + position + ", scrollTabHolders size is :" + holders.size());
            return;
        }

        scrollTabChildHolder.adjustScroll((int) (mHeader.getHeight() + mHeader.getTranslationY()));
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        int currentItem = mViewPager.getCurrentItem();
        // While dragging, position is the left page of the pair. If it is left of the current
        // item, the left page is coming into view; otherwise the right one (position + 1) is. That
        // page is aligned before it shows.
        if (positionOffsetPixels > 0) {
            if (position < currentItem) {
                updatePageScroll(position);
            } else {
                updatePageScroll(position + 1);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // A new tab was selected: its screen is logged and its list aligned.
        logScreen();
        updatePageScroll(position);
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.myauction_rating);
    }

    @Override
    public void adjustActionbarStyle() {
        super.adjustActionbarStyle();
        ActionbarUtils.showNavigationIconWithTransparentMode(getActivity(), getActionbarStyle(), this);
    }

    @Override
    public com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle getActionbarStyle() {
        return com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle.NAVIGATION_GRADIENT;
    }

    @Override
    public void onHandleMessage(Message msg) {
        // Results that arrive after the fragment is gone are ignored.
        if (!isFragmentValid()) {
            return;
        }

        switch (msg.what) {
            case MSG_FINISH_GET_USER_INFO_AND_RATING:
                // The fetch has finished, so a refresh may start a new one.
                mGetUserInfoAndRatingTask = null;
                if (msg.obj != null && msg.obj instanceof ECUserInfoAndRating) {
                    ECUserInfoAndRating userInfoAndRating = (ECUserInfoAndRating) msg.obj;
                    mSellerInfo = userInfoAndRating.getSellerInfo();
                    mRatingInfo = userInfoAndRating.getRatingInfo();

                    // Selects the buyer tab when the ecid equals ECAccountUtils.getEcid(), and the
                    // seller tab otherwise.
                    mInitViewType = mEcid.equals(ECAccountUtils.getEcid()) ?
                            ECConstants.MY_AUCTION_VIEW_TYPE.BUYER : ECConstants.MY_AUCTION_VIEW_TYPE.SELLER;

                    // If either part is missing, the not-found view is shown.
                    if (mSellerInfo == null || mRatingInfo == null) {
                        showNoResultView(true,
                                getString(R.string.error_page_not_found),
                                R.drawable.icon_oops);
                    } else {
                        // During pull to refresh, the content is not re-rendered here; the refresh
                        // subject only receives true.
                        if (!mSwipeRefreshLayout.isRefreshing()) {
                            setContent();
                        } else {
                            postRefreshEvent(true);
                        }
                    }
                }
                // Reports false if a refresh is still waiting, e.g. when msg.obj had the wrong
                // type; after postRefreshEvent(true) the subject is already null, so this call
                // does nothing.
                postRefreshEvent(false);
                break;
        }
    }

    /**
     * Two fixed pages, buyer at 0 and seller at 1. Their fragments are tracked in
     * scrollTabHolders, and each tab view shows a title and an optional rating count.
     */
    private static class PagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.ViewTabProvider {

        ScrollTabHolderWrapper.ScrollTabParentHolder parentHolder;
        /**
         * Integer.MIN_VALUE means no count is known yet, and the subtitle is then left as
         * inflated.
         */
        int buyerRatingCount = Integer.MIN_VALUE;
        int sellerRatingCount = Integer.MIN_VALUE;
        private final int[] tabTitleIds = {
                R.string.qa_buyer,
                R.string.qa_seller};
        private final Resources resources;
        /**
         * Filled by getItem as fragments are created, keyed by position; onRefresh, page scrolling
         * and onDestroy read it.
         */
        final SparseArrayCompat<ScrollTabHolderWrapper.ScrollTabChildHolder> scrollTabHolders = new SparseArrayCompat<>();
        private final String ecid;

        public PagerAdapter(final FragmentManager fm, String ecid) {
            super(fm);
            this.ecid = ecid;
            resources = ECAuctionApplication.getAppContext().getResources();
        }

        @Override
        public final int getCount() {
            return tabTitleIds.length;
        }

        @Override
        public final Fragment getItem(int position) {
            // The cast requires ECRatingListFragment.newInstance to return a
            // ScrollTabHolderWrapperChildFragment.
            ScrollTabHolderWrapperChildFragment fragment = (ScrollTabHolderWrapperChildFragment) ECRatingListFragment.newInstance(position, position == 0
                    ? ECConstants.MY_AUCTION_VIEW_TYPE.BUYER
                    : ECConstants.MY_AUCTION_VIEW_TYPE.SELLER, ecid);

            // keep the child holder, and attach the parent holder if it is already set
            scrollTabHolders.put(position, fragment);
            if (parentHolder != null) {
                fragment.setScrollTabHolder(parentHolder);
            }
            return fragment;
        }

        @Override
        public final View getTabView(final int position) {
            LinearLayout tabView = (LinearLayout) (LayoutInflater.from(ECAuctionApplication.getAppContext())
                    .inflate(R.layout.tab_rating_main, null));

            TextView tabNameTv = (TextView) ViewUtils.findViewById(tabView, R.id.tv_tab_title);
            TextView subTitleTv = (TextView) ViewUtils.findViewById(tabView, R.id.tv_tab_sub_title);

            tabNameTv.setText(resources.getString(tabTitleIds[position]));

            // Only a count set through updateRatingCount is shown.
            if (position == 0 && buyerRatingCount != Integer.MIN_VALUE) {
                subTitleTv.setVisibility(View.VISIBLE);
                subTitleTv.setText(String.valueOf(buyerRatingCount));
            } else if (position == 1 && sellerRatingCount != Integer.MIN_VALUE) {
                subTitleTv.setVisibility(View.VISIBLE);
                subTitleTv.setText(String.valueOf(sellerRatingCount));
            }

            return tabView;
        }
    }

    /**
     * Reloads the user info and rating of this page.
     *
     * @return Observable of the boolean result posted when the reload finishes
     */
    private rx.Observable<Boolean> refreshParentRatingInfo() {

        // Each refresh gets a new subject, which postRefreshEvent completes and drops. The zip
        // emits the subject's Boolean once both sources have emitted, and the callable starts a
        // fetch only if none is running. The subject is the first source, so it is subscribed
        // before the callable starts the fetch, and subscription happens on the io scheduler.
        mRefreshEventSubject = rx.subjects.PublishSubject.create();
        return rx.Observable.zip(
                mRefreshEventSubject.asObservable(),
                rx.Observable.fromCallable(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        if (mGetUserInfoAndRatingTask == null) {

                            mGetUserInfoAndRatingTask = new GetUserInfoAndRatingTask(mHandler,
                                    MSG_FINISH_GET_USER_INFO_AND_RATING,
                                    mEcid);
                            mGetUserInfoAndRatingTask.executeParallel();
                        }
                        return null;
                    }
                }),
                new Func2<Object, Object, Boolean>() {
                    @Override
                    public Boolean call(Object categories, Object o2) {
                        // The second value is the callable's null and is ignored.
                        return (Boolean) categories;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * Delivers a single result and completes, then nulls the field so later calls do nothing.
     */
    private void postRefreshEvent(boolean value) {
        if (mRefreshEventSubject != null) {
            mRefreshEventSubject.onNext(value);
            mRefreshEventSubject.onCompleted();
            mRefreshEventSubject = null;
        }
    }

    @Override
    public void onRefresh() {

        // Acts only for a refresh started by the user, while the spinner is showing.
        if (mSwipeRefreshLayout.isRefreshing()) {
            rx.Observable<Boolean> obervable1 = refreshParentRatingInfo();

            // A tab whose fragment does not exist yet counts as refreshed at once with true; an
            // existing tab's RxJava 2 refresh is converted to RxJava 1 with buffered backpressure.
            rx.Observable<Boolean> observable2 = mPagerAdapter.scrollTabHolders.get(0) == null ?
                    ScalarSynchronousObservable.create(true)
                    : hu.akarnokd.rxjava.interop.RxJavaInterop.toV1Observable(
                            mPagerAdapter.scrollTabHolders.get(0).onTabRefresh(), io.reactivex.BackpressureStrategy.BUFFER);


            rx.Observable<Boolean> observable3 = mPagerAdapter.scrollTabHolders.get(1) == null ?
                    ScalarSynchronousObservable.create(true)
                    : hu.akarnokd.rxjava.interop.RxJavaInterop.toV1Observable(
                            mPagerAdapter.scrollTabHolders.get(1).onTabRefresh(), io.reactivex.BackpressureStrategy.BUFFER);

            // materialize turns errors into ordinary items, so a failing source still lets the zip
            // emit and complete; the combined value is discarded.
            final rx.Observable<Object> observable = rx.Observable.zip(
                    obervable1.materialize(),
                    observable2.materialize(),
                    observable3.materialize(),
                    new Func3<Object, Object, Object, Object>() {
                        @Override
                        public Object call(Object o, Object o2, Object o3) {
                            return null;
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());

            // On completion, back on the main thread, the spinner is hidden; the null check covers
            // a view that has already been unbound.
            mSubscriptions.add(observable.subscribe(new BaseSubscriber<Object>() {
                @Override
                public void onCompleted() {
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }));
        }
    }
}
