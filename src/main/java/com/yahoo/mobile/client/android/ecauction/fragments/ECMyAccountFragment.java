/*
 * Runs an account screen made of a profile header above a three-tab pager. Each child list reports
 * its scroll back here, so the header slides up and the action bar fades in as the list moves.
 * Clicks are throttled with RxBinding and handed to a presenter, which calls back through the view
 * interface to fill in the name, photo, rating, balance and tab counts. Calls must come in
 * lifecycle order: onCreate registers on EventBus and builds the presenter, onViewCreated wires
 * clicks and attaches this view to the presenter, onStart triggers a refresh, onStop stops
 * presenting and onDestroyView detaches the view.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.core.content.ContextCompat;
import androidx.collection.SparseArrayCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quatador.mobile.platform.phoenix.core.IntentBuilder;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager;
import com.yahoo.mobile.client.android.ecauction.datamanager.FollowedItemsManager;
import com.yahoo.mobile.client.android.ecauction.models.ECError;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECRatingInfo;
import com.yahoo.mobile.client.android.ecauction.presenter.ECMyAccountFragmentPresenter;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.ECMyAccountFragmentTracker;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.CircledImageView;
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder;
import com.yahoo.mobile.client.android.ecauction.ui.ECMyAccountFragmentView;
import com.yahoo.mobile.client.android.ecauction.ui.PagerSlidingTabStrip;
import com.yahoo.mobile.client.android.ecauction.ui.ScrollTabHolderWrapper;
import com.yahoo.mobile.client.android.ecauction.ui.ScrollTabHolderWrapperChildFragment;
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;
import com.yahoo.mobile.client.share.account.IAccount;

import rx.Observable;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Page callbacks, pull-to-refresh, presenter callbacks and child scroll reports all arrive here
 * and act on the same header and pager fields.
 */
public class ECMyAccountFragment extends ECBaseTabContainerFragment implements ViewPager.OnPageChangeListener,
        SwipeRefreshLayout.OnRefreshListener, ECMyAccountFragmentView, ScrollTabHolderWrapper.ScrollTabParentHolder {

    private static final String TAG = ECMyAccountFragment.class.getSimpleName();

    /**
     * These tab constants double as pager positions: getItem, getTabView and getTabIndex all
     * switch on them, so their values must stay 0, 1, 2 in the order of tabTitles.
     */
    public static final int MANAGEMENT = 0;
    public static final int FAVORITE_SELLER = 1;
    public static final int FOLLOWING_ITEM = 2;

    private View mHeader;
    private int mHeaderHeight;
    /**
     * Most negative header offset, leaving only the action bar and tab strip uncovered; for
     * example a 300 px header, 56 px bar and 48 px tabs give -300 + 56 + 48 = -196.
     */
    private int mMinHeaderTranslation;
    /**
     * Scroll position from the previous onChildScroll call, compared with the new one to tell
     * scroll direction.
     */
    private int mLastScrollY = 0;
    /**
     * Scroll distance over which the action bar goes from ratio 0 to 1; it stays 0 until the
     * posted runnable in onCreateView runs after layout.
     */
    private int mActionbarRatioHeight;
    /**
     * Pager position recorded by the latest onPageScrolled; doProfileAnimation compares the new
     * page against it to choose a flip direction.
     */
    private int mCurrentItem = 0;
    /**
     * Action bar fade ratio in the range 0 to 1, kept so adjustActionbarStyle can reapply the same
     * look later.
     */
    private float mRatio = 0;
    private Unbinder mUnbinder;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mSwipeRefreshMaskView;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private PagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private ECMyAccountFragmentPresenter mPresenter;

    private ViewGroup mProfilePhotoLayout;
    private CircledImageView mProfilePhoto;
    private TextView mProfileNameTv;
    private TextView mProfileId;
    private ImageView mRatingIv;
    private TextView mRatingTv;

    @BindView(R.id.btn_points)
    ViewGroup mPointsVg;
    @BindView(R.id.btn_yapee)
    ViewGroup mYapeeVg;
    @BindView(R.id.tv_easypay)
    TextView mEasyPayTv;
    @BindView(R.id.tv_easypay_desc)
    TextView mEasyPayDescTv;
    @BindView(R.id.btn_easypay)
    ViewGroup mEasyPayVg;
    /**
     * Pending request from showFavoriteSellers, kept when the fragment was not resumed and run
     * once by onResume.
     */
    private Runnable mShowFavoriteSeller;
    private final CompositeSubscription mSubscription = new CompositeSubscription();

    public static ECMyAccountFragment newInstance() {
        return new ECMyAccountFragment();
    }

    @Override
    protected int getContainerId() {
        return R.id.main_myaccount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Search starts off; adjustActionbarStyle later sets it from isSearchMenuEnabled.
        setEnableSearchMenu(false);
        // EventBus throws if the same subscriber registers twice, so registration is guarded and
        // undone in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // One presenter per fragment instance; it outlives view recreation, and its view reference
        // is set in onViewCreated and cleared in onDestroyView.
        mPresenter = new ECMyAccountFragmentPresenter();
    }

    @Override
    public void adjustActionbarStyle() {
        super.adjustActionbarStyle();
        ActionbarUtils.showHome(getActivity(), getActionbarStyle(), this);
        // Reapplies the stored ratio so the bar keeps the faded state the header scroll last gave
        // it.
        ActionbarUtils.updateActionBarStyleWithRatio(
                getActivity(), mRatio, getActionbarStyle(), this);
        // 設定actionbar是否支援搜尋
        setEnableSearchMenu(isSearchMenuEnabled());
        // The cast requires the host to be an ECAuctionActivity; any other host throws
        // ClassCastException here.
        ECAuctionActivity act = (ECAuctionActivity) getActivity();
        ECFragmentNavigator.setNotificationCenterMenuVisible(act, isMenuNotificationCenterVisible());
        act.getActionBarController().restoreInitialState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ecmyaccount, container, false);
        mUnbinder = ButterKnife.bind(this, rootView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) ViewUtils.findViewById(rootView, R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.powder_blue);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshMaskView = ViewUtils.findViewById(rootView, R.id.v_mask);

        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.myauction_header);
        // Action bar and tab strip heights are added back so those two stay visible when the
        // header is fully pushed up.
        mMinHeaderTranslation = -mHeaderHeight + ActionbarUtils.getActionbarHeight(getActivity())
                + getResources().getDimensionPixelSize(R.dimen.category_tab_height);
        mHeader = ViewUtils.findViewById(rootView, R.id.header);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) ViewUtils.findViewById(rootView, R.id.tabs);
        mPagerSlidingTabStrip.setTextColor(ContextCompat.getColor(getContext(), R.color.auc_dark));
        mViewPager = (ViewPager) ViewUtils.findViewById(rootView, R.id.pager);
        // A limit of 3 covers all three pages, so each page's view and list scroll stay alive
        // while another tab is shown.
        mViewPager.setOffscreenPageLimit(3);
        mPagerAdapter = new PagerAdapter(getChildFragmentManager());
        // Set before the adapter is attached so every child made in getItem gets this fragment as
        // its scroll parent.
        mPagerAdapter.mScrollTabHolder = this;
        mViewPager.setAdapter(mPagerAdapter);
        // Binding the strip builds the tab views through getTabView, which creates the count
        // labels the count methods update.
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        // Page callbacks come in through the tab strip rather than being set on the pager
        // directly.
        mPagerSlidingTabStrip.setOnPageChangeListener(this);
        // Posted so the tab strip is measured before its height is used; until then a zero ratio
        // height makes any scroll give ratio 1.
        mPagerSlidingTabStrip.post(new Runnable() {
            @Override
            public void run() {
                mActionbarRatioHeight = mHeaderHeight - ActionbarUtils.getActionbarHeight(getActivity())
                        - mPagerSlidingTabStrip.getHeight();
            }
        });

        mProfilePhotoLayout = (ViewGroup) ViewUtils.findViewById(rootView, R.id.layout_profile_photo_image);
        mProfilePhoto = (CircledImageView) ViewUtils.findViewById(rootView, R.id.profile_photo_image);
        mProfileNameTv = (TextView) ViewUtils.findViewById(rootView, R.id.profile_user_name);
        mProfileId = (TextView) ViewUtils.findViewById(rootView, R.id.profile_user_uid);
        mRatingIv = (ImageView) ViewUtils.findViewById(rootView, R.id.iv_rating_info);
        mRatingTv = (TextView) ViewUtils.findViewById(rootView, R.id.tv_rating_info);

        ImageView profileHat = (ImageView) ViewUtils.findViewById(rootView, R.id.iv_profile_image_hat);
        // Each decoration image is shown only when the layout supplies a drawable for it;
        // otherwise it keeps its default visibility.
        if (profileHat.getDrawable() != null) {
            profileHat.setVisibility(View.VISIBLE);
        }

        ImageView backgroundBottom = (ImageView) ViewUtils.findViewById(rootView, R.id.iv_background_bottom);
        if (backgroundBottom.getDrawable() != null) {
            backgroundBottom.setVisibility(View.VISIBLE);
        }

        ImageView myBoothDecoration = (ImageView) ViewUtils.findViewById(rootView, R.id.iv_my_booth_decoration);
        if (myBoothDecoration.getDrawable() != null) {
            myBoothDecoration.setVisibility(View.VISIBLE);
        }

        ImageView ratingInfoDecoration = (ImageView) ViewUtils.findViewById(rootView, R.id.iv_rating_info_decoration);
        if (ratingInfoDecoration.getDrawable() != null) {
            ratingInfoDecoration.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // throttleFirst passes only the first click in each 500 ms window, so a quick double tap
        // opens one page, not two.
        mSubscription.add(
                com.jakewharton.rxbinding.view.RxView.clicks(mRatingIv)
                        .throttleFirst(500L, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                // The current tab position is passed so the presenter knows which
                                // tab the rating link came from.
                                mPresenter.checkEcRatingLink(mViewPager.getCurrentItem());
                            }
                        })
        );
        mSubscription.add(
                com.jakewharton.rxbinding.view.RxView.clicks(ViewUtils.findViewById(view, R.id.iv_my_booth))
                        .throttleFirst(500L, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                mPresenter.checkEcidStoreLink(mViewPager.getCurrentItem());
                            }
                        })
        );
        // Photo and name clicks are merged into one stream so taps on either share a single
        // throttle window.
        mSubscription.add(
                Observable.merge(com.jakewharton.rxbinding.view.RxView.clicks(mProfilePhoto), com.jakewharton.rxbinding.view.RxView.clicks(mProfileNameTv))
                        .throttleFirst(500L, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                mPresenter.checkEditInfoPage();
                            }
                        })
        );
        // The points, wallet and balance buttons are not throttled, so each click reaches the
        // presenter.
        mSubscription.add(
                com.jakewharton.rxbinding.view.RxView.clicks(mPointsVg)
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                mPresenter.showPointsPage();
                            }
                        })
        );
        mSubscription.add(
                com.jakewharton.rxbinding.view.RxView.clicks(mYapeeVg)
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                mPresenter.showYapeePage();
                            }
                        })
        );
        mSubscription.add(
                com.jakewharton.rxbinding.view.RxView.clicks(mEasyPayVg)
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                mPresenter.showWithdrawPage();
                            }
                        })
        );
        // The view is attached only after all click streams are wired, so presenter callbacks find
        // the views bound.
        mPresenter.view = this;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Feature flags are checked on every start; a hidden container uses INVISIBLE and keeps
        // its space, and nothing here makes it visible again.
        checkYapeeContainerVisibility();
        checkPointsContainerVisibility();
        // Automatic refresh passes false and no child holders, unlike the pull-to-refresh path in
        // onRefresh.
        mPresenter.refresh(false, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mShowFavoriteSeller) {
            // The deferred request runs once and is then cleared, so a later resume does not
            // switch tabs again.
            mShowFavoriteSeller.run();
            mShowFavoriteSeller = null;
        }
    }

    @Override
    public void onStop() {
        // Presenting stops before the superclass stop runs.
        mPresenter.stopPresenting();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Detached before the views are destroyed, so later presenter callbacks do not reach views
        // that are going away.
        mPresenter.view = null;
        super.onDestroyView();
        // Unbinding is posted to the handler, so the bound views stay set until the current
        // destroy pass has finished.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mUnbinder.unbind();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // clear unsubscribes every click stream and leaves the composite usable for new additions.
        mSubscription.clear();
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * When the target page's list is at its top, its scroll is aligned with how much header still
     * shows; for example a 300 px header translated by -120 gives adjustScroll(180). A null holder
     * means the page has not been created yet, and nothing is done.
     */
    private void updatePageScroll(int currentPage) {
        ScrollTabHolderWrapper.ScrollTabChildHolder holder = (ScrollTabHolderWrapper.ScrollTabChildHolder)
                mPagerAdapter.mChildHolders.get(currentPage);
        if (null != holder) {
            int position = holder.getFirstVisiblePosition();
            if (position == 0) {
                holder.adjustScroll((int) (mHeader.getHeight() + mHeader.getTranslationY()));
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The pager reports the left-hand page as position; positionOffsetPixels of 0 means no
        // drag in progress. Dragging back gives position below current, so that page is the
        // incoming one; otherwise the incoming page is position + 1.
        mCurrentItem = mViewPager.getCurrentItem();
        if (positionOffsetPixels > 0) {
            if (position < mCurrentItem) {
                updatePageScroll(position);
            } else {
                updatePageScroll(position + 1);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Runs before updatePageScroll so the flip starts at once; mCurrentItem still holds the
        // position from the latest onPageScrolled.
        doProfileAnimation(position);
        updatePageScroll(position);

        ECMyAccountFragmentTracker.trackMyAccountEvent(getTabIndex(mViewPager.getCurrentItem()));
    }

    private void doProfileAnimation(int position) {
        AnimatorSet animatorSet;
        // A higher target position flips right; a lower or equal one flips left.
        if (position - mCurrentItem > 0) {
            animatorSet = (AnimatorSet) AnimatorInflater
                    .loadAnimator(getActivity(), R.animator.profile_flip_right);
        } else {
            animatorSet = (AnimatorSet) AnimatorInflater
                    .loadAnimator(getActivity(), R.animator.profile_flip_left);
        }
        animatorSet.setTarget(mProfilePhotoLayout);
        animatorSet.start();
    }

    @Override
    public void onChildScroll(int position, int scrollY) {
        // Only the visible page drives the header; it moves when scrolling down, or when scrolling
        // up while the header is still partly hidden.
        if (mViewPager.getCurrentItem() == position && ((scrollY - mLastScrollY) > 0 ||
                ((scrollY - mLastScrollY) < 0 && mHeader.getTranslationY() < 0))) {
            // The ratio is linear and capped at 1; with a ratio height of 200, scrollY 50 gives
            // 0.25 and scrollY 250 gives 1.0.
            mRatio = scrollY >= mActionbarRatioHeight ? 1.0f : ((float) scrollY / (float) mActionbarRatioHeight);
            ActionbarUtils.updateActionBarStyleWithRatio(
                    getActivity(), mRatio, getActionbarStyle(), this);
            // The header follows the scroll but never passes mMinHeaderTranslation; with a minimum
            // of -196, scrollY 100 gives -100 and scrollY 300 gives -196.
            mHeader.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
        }
        // Stored whichever page reported it, so the next call measures direction from this value.
        mLastScrollY = scrollY;
        // Pull-to-refresh is allowed only while the reporting list is at its very top.
        if (scrollY > 0) {
            mSwipeRefreshLayout.setEnabled(false);
        } else {
            mSwipeRefreshLayout.setEnabled(true);
        }
    }

    @Override
    public void onRefresh() {
        // The mask stays visible until onRefreshComplete hides it.
        mSwipeRefreshMaskView.setVisibility(View.VISIBLE);
        // A user refresh passes true together with the live child holders, unlike the automatic
        // refresh in onStart.
        mPresenter.refresh(true, mPagerAdapter.mChildHolders);
    }

    @Subscribe
    public void onEvent(ECEventObject eventObject) {
        ECEventObject.EcEventType eventType = eventObject.getEventType();
        // Only these two event types are handled; other types fall through and are ignored.
        switch (eventType) {
            case UPDATE_FAVORITE_SELLERS_CACHE: {
                // Counts are read from the manager singletons rather than from the event object.
                showFavoriteSellerCount(FavoriteSellersManager.getInstance().getTotalCount());
                break;
            }

            case UPDATE_FOLLOWED_ITEMS_COUNT: {
                showFollowItemCount(FollowedItemsManager.getInstance().getTotalCount());
                break;
            }
        }
    }

    @Override
    public com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle getActionbarStyle() {
        return com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle.HOME_GRADIENT;
    }

    @Override
    protected void logScreen() {
        // Logging happens only while getTopFragment returns this fragment.
        if (getTopFragment() instanceof ECMyAccountFragment) {
            ECMyAccountFragmentTracker.trackMyAccountEvent(getTabIndex(
                    mViewPager.getCurrentItem()));

            // Position 0 is the management page, whose notification status is refreshed each time
            // the screen is logged.
            if (mPagerAdapter != null && mPagerAdapter.mChildHolders.get(0) instanceof ECMyAuctionManageFragment) {
                ((ECMyAuctionManageFragment) mPagerAdapter.mChildHolders.get(0)).updateNotificationStatus();
            }
        }
    }

    /**
     * Maps a pager position to its tab constant one to one; any position outside 0 to 2 throws
     * IllegalArgumentException.
     */
    private int getTabIndex(int position) {
        int tab;
        switch (position) {
            case 0: {
                tab = MANAGEMENT;
                break;
            }

            case 1: {
                tab = FAVORITE_SELLER;
                break;
            }

            case 2: {
                tab = FOLLOWING_ITEM;
                break;
            }

            default: {
                throw new IllegalArgumentException(TAG + "wrong index");
            }
        }
        return tab;
    }

    /**
     * Clears the child back stack and selects the favorite-seller tab. When the fragment is not
     * resumed, the work is kept for onResume, because immediate back-stack pops are not allowed
     * after state is saved. Only the latest deferred request is kept.
     */
    public void showFavoriteSellers() {
        Runnable showFavoriteSeller = new Runnable() {
            @Override
            public void run() {
                while (getChildFragmentManager().getBackStackEntryCount() > 0) {
                    // popBackStackImmediate removes one entry per call, so the loop repeats until
                    // the child stack is empty.
                    getChildFragmentManager().popBackStackImmediate();
                }
                // The pager is null before onCreateView, so a request made then only clears the
                // stack.
                if (null != mViewPager) {
                    mViewPager.setCurrentItem(1);
                }
            }
        };
        if (isResumed()) {
            showFavoriteSeller.run();
        } else {
            mShowFavoriteSeller = showFavoriteSeller;
        }
    }

    @Override
    public void showError(List<ECError> errors) {
        ErrorHandleUtils.errorHandling(errors, getActivity(), TAG);
    }

    @Override
    public void showFragment(ECBaseFragment fragment) {
        ECFragmentNavigator.push(getActivity(), fragment);
    }

    @Override
    public void showEditInfoPage(String yid) {
        Intent intent = new IntentBuilder.AccountInfoActivityIntent(yid).build(getActivity());
        getActivity().startActivity(intent);
    }

    @Override
    public void updateSellerNameByEcid(String sellerName) {
        mProfileId.setText(sellerName);
    }

    @Override
    public void updateRatingInfo(ECRatingInfo ratingInfo) {
        // Shows the net rating, positive minus negative; for example 10 positive and 2 negative
        // give 8.
        mRatingTv.setText(getString(R.string.myauction_rating_number, ratingInfo.getPositive() - ratingInfo.getNegative()));
    }

    @Override
    public void onRefreshComplete() {
        mSwipeRefreshMaskView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * A null account, a null image address or the remote default picture all show the local default icon.
     */
    @Override
    public void showProfileImage(IAccount account) {
        // the remote default picture is replaced by the local default icon
        if (account == null
                || "https://img.example/sf/modern/images/default_user_profile_pic_192.png".equals(account.getImageUrl())
                || account.getImageUrl() == null) {
            // The null check on the account comes first, so getImageUrl is never called on a null
            // account.
            mProfilePhoto.setImageResource(R.drawable.icon_default);
        } else {
            mProfilePhoto.loadUri(account.getImageUrl());
        }
    }

    @Override
    public void showProfileName(String profileName) {
        mProfileNameTv.setText(profileName);
    }

    @Override
    public String getTitle() {
        return getString(R.string.tab_title_passport);
    }

    @Override
    public void showFavoriteSellerCount(int count) {
        // Visibility is forced on because getTabView hides this label while the manager data is
        // not ready.
        mPagerAdapter.mSellerCountTv.setVisibility(View.VISIBLE);
        mPagerAdapter.mSellerCountTv.setText(ECAuctionApplication.getAppContext().getString(
                R.string.myauction_seller_count, count));
    }

    @Override
    public void showFollowItemCount(int count) {
        mPagerAdapter.mProductCountTv.setVisibility(View.VISIBLE);
        mPagerAdapter.mProductCountTv.setText(ECAuctionApplication.getAppContext().getString(
                R.string.myauction_product_count, count));
    }

    @Override
    public void showYapeeWebPage(String webLink) {
        // In monkey-test mode no external view intent is started.
        if (!PreferenceUtils.isEnableMonkey()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webLink));
            startActivity(intent);
        }
    }

    @Override
    public void showYapeeActivateDialog() {
        // The display event is logged before the dialog is built.
        FlurryTracker.logEvent("myaccount_dialog_display",
                new ECEventParams().setLabel("\u958b\u901a\u6613\u4ed8")
        );
        new ECDialogBuilder(getActivity())
                .setMessage(getString(R.string.payment_post_yapee_activate_confirm_message))
                .setPositiveButton(R.string.btn_i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed first; in monkey-test mode the activation link
                        // is then skipped.
                        dialog.dismiss();
                        if (!PreferenceUtils.isEnableMonkey()) {
                            mPresenter.showYapeeActivateLink();
                        }
                    }
                })
                .show();
    }

    @Override
    public void updateEasyPay(long money) {
        // The amount is turned into its decimal string before price formatting.
        mEasyPayTv.setText(StringUtils.getPrice(String.valueOf(money)));
    }

    @Override
    public void showWithdraw(boolean hasQualification) {
        // Qualification switches both the description text and the balance colour between the
        // withdraw style and the plain style.
        if (hasQualification) {
            mEasyPayDescTv.setText(getString(R.string.myauction_management_easypay_withdraw));
            mEasyPayTv.setTextColor(ContextCompat.getColor(getContext(), R.color.powder_blue));
        }
        else {
            mEasyPayDescTv.setText(getString(R.string.myauction_management_easypay));
            mEasyPayTv.setTextColor(ContextCompat.getColor(getContext(), R.color.text_dark));
        }
    }

    private void checkYapeeContainerVisibility() {
        // INVISIBLE keeps the container's layout space, so the buttons around it do not shift.
        if (!FeatureControlUtils.INSTANCE.isEnableYapee()) {
            mYapeeVg.setVisibility(View.INVISIBLE);
        }
    }

    private void checkPointsContainerVisibility() {
        if (!FeatureControlUtils.INSTANCE.isEnablePoint()) {
            mPointsVg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Creates the three child pages and their custom tab views, and keeps each page by position so
     * the parent fragment can adjust its scroll and pass it to the presenter.
     */
    public static class PagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.ViewTabProvider {

        /**
         * Filled in getItem, keyed by pager position; a position is absent until its page has been
         * created.
         */
        private final SparseArrayCompat<ScrollTabHolderWrapper.ScrollTabChildHolder> mChildHolders = new SparseArrayCompat<>();
        /**
         * Title order must match the tab constants, and its length sets the page count.
         */
        private final int tabTitles[] = new int[]{
                R.string.myauction_management,
                R.string.myauction_favorite,
                R.string.myauction_follow
        };
        /**
         * Scroll parent given to each child in getItem; it stays null until the fragment sets it.
         */
        private ScrollTabHolderWrapper.ScrollTabParentHolder mScrollTabHolder;
        /**
         * Count labels created in getTabView and later updated by the fragment's count methods.
         */
        private TextView mSellerCountTv;
        private TextView mProductCountTv;

        public PagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            ScrollTabHolderWrapperChildFragment fragment;
            // Any position other than the two named tabs builds the management page.
            switch (position) {
                case FAVORITE_SELLER:
                    fragment = ECMyAuctionFavoriteFragment.newInstance(position);
                    break;

                case FOLLOWING_ITEM:
                    fragment = ECMyAuctionFollowingFragment.newInstance(position);
                    break;

                case MANAGEMENT:
                default:
                    fragment = ECMyAuctionManageFragment.newInstance(position);
                    break;
            }
            mChildHolders.put(position, fragment);
            if (null != mScrollTabHolder) {
                fragment.setScrollTabHolder(mScrollTabHolder);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public View getTabView(int position) {
            // Tab views are built from the application context rather than the activity.
            Context context = ECAuctionApplication.getAppContext();
            FavoriteSellersManager sellerManager = FavoriteSellersManager.getInstance();
            FollowedItemsManager followedManager = FollowedItemsManager.getInstance();
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER);

            // The layout transition animates the count label when it later switches from GONE to
            // VISIBLE.
            layout.setLayoutTransition(new LayoutTransition());

            TextView title = new TextView(context);
            int paddingInPx = context.getResources().getDimensionPixelOffset(R.dimen.common_margin_xs);
            title.setPadding(paddingInPx, 0, paddingInPx, 0);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_16));
            title.setTextColor(ContextCompat.getColor(context, R.color.text_dark));
            title.setText(context.getResources().getString(tabTitles[position]));
            layout.addView(title);
            switch (position) {
                case FAVORITE_SELLER:
                    mSellerCountTv = new TextView(context);
                    mSellerCountTv.setPadding(0,0,0,0);
                    mSellerCountTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_12));
                    mSellerCountTv.setTextColor(ContextCompat.getColor(context, R.color.posted_item_no_result_font_color));
                    layout.addView(mSellerCountTv);

                    // The label stays hidden until the manager's data is ready;
                    // showFavoriteSellerCount reveals it once the count arrives.
                    if (sellerManager.isDataReady()) {
                        mSellerCountTv.setText(context.getString(
                                R.string.myauction_seller_count, sellerManager.getTotalCount()));
                    } else {
                        mSellerCountTv.setVisibility(View.GONE);
                    }
                    break;

                case FOLLOWING_ITEM:
                    mProductCountTv = new TextView(context);
                    mProductCountTv.setPadding(0,0,0,0);
                    mProductCountTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_12));
                    mProductCountTv.setTextColor(ContextCompat.getColor(context, R.color.posted_item_no_result_font_color));
                    layout.addView(mProductCountTv);

                    // Same rule as the seller label: hidden until data is ready, then revealed by
                    // showFollowItemCount.
                    if (followedManager.isDataReady()) {
                        mProductCountTv.setText(context.getString(
                                R.string.myauction_product_count, followedManager.getTotalCount()));
                    } else {
                        mProductCountTv.setVisibility(View.GONE);
                    }
                    break;


                case MANAGEMENT:
                default:
                    break;
            }
            return layout;
        }
    }

    /**
     * Source retention means this annotation is discarded at compile time and never seen at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TAB_INDEX {
    }

}
