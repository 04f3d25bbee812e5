/*
 * Shows a two-page swipeable tutorial with animated intro elements, a one-time auto-advance and a
 * skip path, working with a presenter that starts the auto-scroll and leads on to the main feed.
 * The presenter is made in onCreate. The pager and its adapter are built in onCreateView, and only
 * then does onViewCreated attach this fragment to the presenter and start it, so view callbacks
 * such as startOneTimeAutoScroll find bound views. A drag on the pager or onStop asks the
 * presenter to stop the auto-scroll, and once stopOneTimeAutoScroll has cancelled a timer, later
 * starts do nothing. The nested adapter inflates one layout per page and animates page one as it
 * is created. It also exposes page two's image so onPageScrolled can play that page's scale-in a
 * single time.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import androidx.collection.SparseArrayCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.presenter.LandingTutorialPresenter;
import com.yahoo.mobile.client.android.ecauction.ui.ECViewPager;
import com.yahoo.mobile.client.android.ecauction.util.DeviceUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;
import com.yahoo.mobile.client.android.ecauction.view.LandingTutorialView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import java.util.concurrent.TimeUnit;

public class ECLandingTutorialFragment extends ECBaseFragment implements ViewPager.OnPageChangeListener,
        View.OnTouchListener, LandingTutorialView {

    /**
     * Animation lengths in milliseconds.
     */
    private static final int ANIM_DURATION_LONG = 1000;
    private static final int ANIM_DURATION_SHORT = 400;
    /**
     * Gap between auto-advance steps in milliseconds; it is also the wait before the first step,
     * because Observable.interval waits one period before emitting 0.
     */
    private static final int AUTO_SCROLL_SWITCH_GAP_IN_MILLIS = 3500;
    /**
     * Drives the adapter's getCount, the pager's offscreen limit and the number of auto-scroll
     * ticks taken.
     */
    private static final int TUTORIAL_PAGE_COUNT = 2;

    @BindView(R.id.view_pager)
    ECViewPager mViewPager;
    @BindView(R.id.landing_tutorial_star_iv)
    ImageView mLandingTutorialStarIv;
    @BindView(R.id.landing_tutorial_title_tv)
    TextView mLandingTutorialTitleTv;
    @BindView(R.id.skip_bt)
    Button mSkipBt;

    /**
     * Set to false only by stopOneTimeAutoScroll after a timer exists, so once stopped, no later
     * start creates a new timer for this fragment instance.
     */
    private boolean mShouldAutoScroll = true;
    private Unbinder mUnBinder;
    private LandingTutorialPresenter mPresenter;
    /**
     * Null until the first start; kept so a stop can unsubscribe it.
     */
    private Subscription autoScrollSubscription;
    private TutorialPagerAdapter mPagerAdapter;

    @Override
    public void startOneTimeAutoScroll() {
        if (mShouldAutoScroll) {
            // interval emits 0, 1, … every 3500 ms and take(2) keeps ticks 0 and 1: at 3.5 s it
            // selects page 0, which is already shown, and at 7 s it moves to page 1, then
            // completes. observeOn moves the ticks from interval's background scheduler to the
            // main thread, because setCurrentItem touches views.
            autoScrollSubscription = Observable.interval(AUTO_SCROLL_SWITCH_GAP_IN_MILLIS, TimeUnit.MILLISECONDS)
                    .take(TUTORIAL_PAGE_COUNT)
                    .onBackpressureDrop()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object integer) {
                            // The tick value is a Long; its string form parses to the page index.
                            mViewPager.setCurrentItem(Integer.parseInt(integer.toString()), true);
                        }
                    });
        }
    }

    @Override
    public void stopOneTimeAutoScroll() {
        // With no timer started the flag stays true, so a later start still runs.
        if(autoScrollSubscription != null) {
            mShouldAutoScroll = false;
            autoScrollSubscription.unsubscribe();
        }
    }

    public static ECLandingTutorialFragment newInstance() {
        return new ECLandingTutorialFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made once per fragment instance, so it outlives view recreation; attach and detach
        // happen per view.
        mPresenter = new LandingTutorialPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_landing_tutorial, container, false);
        // The returned binder is kept so onDestroyView can clear the bound fields.
        mUnBinder = ButterKnife.bind(this, rootView);

        mViewPager.enableSelectionIndicator(true);
        // With a limit of 2 and only 2 pages, both pages stay instantiated, so pageTwoImage is
        // usually set before the user reaches page two.
        mViewPager.setOffscreenPageLimit(TUTORIAL_PAGE_COUNT);
        mViewPager.addOnPageChangeListener(this);
        // Lets onTouch see manual drags and cancel the auto-scroll.
        mViewPager.setOnTouchListener(this);
        mViewPager.setMaskBottomOffset(getResources().getDimensionPixelSize(R.dimen.common_padding_22));
        mViewPager.enableIndicatorMask(true);
        mViewPager.setIndicatorColor(androidx.core.content.ContextCompat
                .getColor(ECAuctionApplication.getAppContext(), R.color.dark));
        mViewPager.setIndicatorUnSelectColor(androidx.core.content.ContextCompat
                .getColor(ECAuctionApplication.getAppContext(), R.color.dark_transparent_30));
        mViewPager.setColorFilterMode(PorterDuff.Mode.SRC);
        // A fresh adapter per view, so the page-two animation flag resets whenever the view is
        // rebuilt.
        mPagerAdapter = new TutorialPagerAdapter(getContext());
        mViewPager.setAdapter(mPagerAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.attachView(this);
        mPresenter.startPresenting();
    }

    @Override
    public void startAnimationOnPage1() {
        // The title fades in from transparent to opaque over 1 s.
        final AlphaAnimation txtAlphaAnimation = new AlphaAnimation(0, 1);
        txtAlphaAnimation.setDuration(ANIM_DURATION_LONG);
        mLandingTutorialTitleTv.setAnimation(txtAlphaAnimation);
        txtAlphaAnimation.start();

        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so the star grows from zero to full size
        // about its own center.
        final ScaleAnimation starScaleAnimation = new ScaleAnimation(0, 1, 0, 1, 1, 0.5f, 1, 0.5f);
        starScaleAnimation.setDuration(ANIM_DURATION_LONG);
        mLandingTutorialStarIv.setAnimation(starScaleAnimation);

        // Turns the star from -10 degrees to 0 about its center at a constant rate.
        final RotateAnimation starAlphaAnimation = new RotateAnimation(-10, 0, 1, 0.5f, 1, 0.5f);
        starAlphaAnimation.setDuration(ANIM_DURATION_LONG);
        starAlphaAnimation.setInterpolator(new LinearInterpolator());
        mLandingTutorialStarIv.setAnimation(starAlphaAnimation);

        // shareInterpolator is false, so each child keeps its own interpolator. setAnimation keeps
        // only the last animation set on a view, so this set replaces the earlier two and the star
        // scales and rotates together.
        final AnimationSet set = new AnimationSet(false);
        set.addAnimation(starScaleAnimation);
        set.addAnimation(starAlphaAnimation);
        mLandingTutorialStarIv.setAnimation(set);
        set.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume so the tutorial is shown without tabs, navigation or action bar.
        checkUIState();
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached first so its callbacks stop reaching views, and the listener
        // and adapter are cleared while mViewPager is still bound, before unbind sets it to null.
        mPresenter.detachView();
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.setAdapter(null);
        mUnBinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
        // position is the leftmost visible page. With two pages, any scroll between them reports
        // 0, so 1 arrives only when page two is fully in place with offset 0.
        switch (position) {
            case 0:
                break;
            case 1:
                // pageTwoImage is null until page two is inflated, and animationStarted limits the
                // scale-in to once per adapter.
                if (mPagerAdapter != null && mPagerAdapter.pageTwoImage != null && !mPagerAdapter.animationStarted) {
                    // Final local copy so the anonymous listener can reach the adapter.
                    final TutorialPagerAdapter adapter = mPagerAdapter;
                    final ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, 1, 0.5f, 1, 0.5f);
                    scaleAnimation.setDuration(ANIM_DURATION_SHORT);
                    scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // Made visible only as the scale begins, so the image appears growing
                            // from zero size.
                            adapter.pageTwoImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    scaleAnimation.setInterpolator(new AccelerateInterpolator());
                    mPagerAdapter.pageTwoImage.startAnimation(scaleAnimation);
                    // Set right after starting, so the repeated scroll callbacks at position 1 do
                    // not restart it.
                    mPagerAdapter.animationStarted = true;
                }
                break;
        }
    }

    /**
     * Static, so it holds no implicit reference to the fragment; it shares page-two state through
     * package-visible fields.
     */
    static class TutorialPagerAdapter extends PagerAdapter {
        private final Context context;
        /**
         * Maps page position to the layout inflated for it.
         */
        private final SparseArrayCompat<Integer> layoutIds = new SparseArrayCompat<>();

        /**
         * Set when page two is inflated and read by the fragment in onPageScrolled.
         */
        ImageView pageTwoImage;
        boolean animationStarted = false;

        public TutorialPagerAdapter(Context context) {
            super();
            this.context = context;
            layoutIds.put(0, R.layout.viewgroup_landing_tutorial_1);
            layoutIds.put(1, R.layout.viewgroup_landing_tutorial_2);
        }

        @Override
        public final int getCount() {
            return TUTORIAL_PAGE_COUNT;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The pager asks only for positions 0 to getCount()-1, and both have an entry in
            // layoutIds.
            View itemView = LayoutInflater.from(context).inflate(layoutIds.get(position), container, false);
            // Per the PagerAdapter contract, the page view is added to the container and returned
            // as its key; isViewFromObject then matches by identity.
            container.addView(itemView);

            switch (position) {
                case 0:
                    final ImageView mTutorialApples = (ImageView) ViewUtils.findViewById(itemView, R.id.landing_page1_1_iv);
                    // The image starts to the right by a third of the device size's y value, e.g.
                    // 1920 / 3 = 640 px, and slides back to its place.
                    final TranslateAnimation mApplesAnimation = new TranslateAnimation(DeviceUtils.INSTANCE.getDeviceSize().y / 3, 0, 0, 0);
                    mApplesAnimation.setDuration(ANIM_DURATION_LONG);
                    mTutorialApples.setAnimation(mApplesAnimation);
                    final ImageView mTutorialEverything = (ImageView) ViewUtils.findViewById(itemView, R.id.landing_page1_2_iv);
                    // The same slide, mirrored: it starts the same distance to the left.
                    final TranslateAnimation mEverythingAnimation = new TranslateAnimation(-DeviceUtils.INSTANCE.getDeviceSize().y / 3, 0, 0, 0);
                    mEverythingAnimation.setDuration(ANIM_DURATION_LONG);
                    mTutorialEverything.setAnimation(mEverythingAnimation);
                    final TextView mTextMakeThePiggy = (TextView) ViewUtils.findViewById(itemView, R.id.landing_page1_tv);
                    final AlphaAnimation mTextAnimation = new AlphaAnimation(0, 1);
                    mTextAnimation.setDuration(ANIM_DURATION_LONG);
                    mTextMakeThePiggy.setAnimation(mTextAnimation);
                    // All three animations share the 1 s duration, so both images and the text
                    // settle at the same moment.
                    AnimationSet set = new AnimationSet(false);
                    set.addAnimation(mApplesAnimation);
                    set.addAnimation(mEverythingAnimation);
                    set.addAnimation(mTextAnimation);
                    set.start();
                    break;
                case 1:
                    pageTwoImage = (ImageView) ViewUtils.findViewById(itemView, R.id.landing_page2_2_iv);
                    break;
            }
            return itemView;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned as this page's key.
            container.removeView((View) object);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public boolean onBackPressed () {
        // Back is handled like the skip button; returning false does not claim the event as
        // consumed.
        mPresenter.onSkipBtnClick();
        return false;
    }

    private void checkUIState() {
        // Assumes the host activity is an ECAuctionActivity; the null check skips the work when
        // the fragment is detached.
        final ECAuctionActivity activity = (ECAuctionActivity) getActivity();
        if (activity != null) {
            setShowTab(false);
            activity.setNavigationVisible(false);
            showActionBar(false);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_MOVE cancels, so a plain tap keeps the auto-scroll; returning false lets the
        // pager still handle the drag.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            mPresenter.stopOneTimeAutoScroll();
        }
        return false;
    }

    @OnClick(R.id.skip_bt)
    public void onSkipBtnClick() {
        mPresenter.onSkipBtnClick();
    }

    @Override
    public void headToMainFeedFragment() {
        // Nothing happens unless isFragmentValid passes.
        if (!isFragmentValid()) {
            return;
        }

        ECAuctionActivity activity = (ECAuctionActivity) getActivity();
        // Navigates only while the activity's current fragment is resumed, so a skip that arrives
        // while in the background does nothing.
        if (activity.getCurrentFragment().isResumed()) {
            activity.headToMainFeed();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the auto-scroll whenever the fragment leaves the foreground.
        mPresenter.stopOneTimeAutoScroll();
    }
}
