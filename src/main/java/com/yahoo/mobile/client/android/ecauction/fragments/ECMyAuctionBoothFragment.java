/*
 * Drives a seller's booth page: a collapsing header with the seller's name, logo, avatar, ratings,
 * promotion count and a like button, over an embedded product-list child fragment and a
 * seller-category spinner. The fragment is the passive view of a presenter, which is built in
 * onCreate from the arguments, attached in onViewCreated, started and stopped with onStart and
 * onStop, and detached in onDestroyView; between those calls the presenter pushes data back
 * through the update methods. The child fragment reports its scroll offset through onChildScroll,
 * which slides the header up and fades the action bar in. An EventBus sign-in event resumes a like
 * that was requested while signed out. The browse-mode menu item cycles the list layout and stores
 * it in the default shared preferences.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.yahoo.mobile.client.android.ecauction.base.imageloader.IImageLoader;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.FilterOptionSpinnerAdapter;
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager;
import com.yahoo.mobile.client.android.ecauction.models.ECBadge;
import com.yahoo.mobile.client.android.ecauction.models.ECCategory;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECRatingInfo;
import com.yahoo.mobile.client.android.ecauction.models.ECSellerCategory;
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo;
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotions;
import com.yahoo.mobile.client.android.ecauction.presenter.MyAuctionBoothFragmentPresenter;
import com.yahoo.mobile.client.android.ecauction.rxjava.BaseSubscriber;
import com.yahoo.mobile.client.android.ecauction.search.TrackData;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.tracking.ImpressionTrackingManager;
import com.yahoo.mobile.client.android.ecauction.tracking.MyAuctionBoothFragmentTracker;
import com.yahoo.mobile.client.android.ecauction.ui.BadgeView;
import com.yahoo.mobile.client.android.ecauction.ui.CircledImageView;
import com.yahoo.mobile.client.android.ecauction.ui.ECAnimScaleBounceButton;
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder;
import com.yahoo.mobile.client.android.ecauction.ui.FilterOptionSpinner;
import com.yahoo.mobile.client.android.ecauction.ui.ScrollTabHolderWrapper;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.FilterDataModel;
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.view.MyAuctionBoothFragmentView;
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom;
import com.yahoo.mobile.client.android.ecauction.rxjava.functions.UpdateLikeBoothManagerConsumer;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import androidx.fragment.app.DialogFragment;

import rx.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the presenter's view, the child list's scroll holder, the pull-to-refresh listener and a
 * shared-preference listener for the browse mode.
 */
public class ECMyAuctionBoothFragment extends ECBaseFragment implements SharedPreferences
        .OnSharedPreferenceChangeListener,
        SwipeRefreshLayout.OnRefreshListener,
        ScrollTabHolderWrapper.ScrollTabParentHolder,
        MyAuctionBoothFragmentView {

    /**
     * Log tag passed to ErrorHandleUtils for every error this fragment reports.
     */
    private static final String TAG = ECMyAuctionBoothFragment.class.getSimpleName();

    /**
     * Argument keys; all three values are stored as strings and parsed to numbers in onCreate.
     */
    private static final String ARG_ECID = "arg_ecid";
    private static final String ARG_CATEGORY_ID = "arg_category_id";
    private static final String ARG_CLF = "arg_clf";

    /**
     * Fade-in length of the spinner mask in milliseconds, as ValueAnimator.setDuration expects.
     */
    private static final int SHADOW_MASK_FADING_DURATION = 300;

    @BindView(R.id.sw_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Whole header block; onChildScroll moves it up by setting its translationY.
     */
    @BindView(R.id.header_bg_view_frame)
    ViewGroup mHeaderFrameView;

    @BindView(R.id.header_title_tv)
    TextView mHeaderTitleTv;

    @BindView(R.id.header_background_iv)
    UriImageView mHeaderBackgroundIv;

    /**
     * Placeholder background that stays visible until the seller logo finishes loading.
     */
    @BindView(R.id.header_background_default_iv)
    ImageView mHeaderBackgroundDefaultIv;

    /**
     * Overlay made visible only after the logo has loaded.
     */
    @BindView(R.id.header_mask_view)
    View mHeaderMaskView;

    @BindView(R.id.profile_photo)
    CircledImageView mProfilePhoto;

    @BindView(R.id.booth_name_tv)
    TextView mBoothNameTv;

    @BindView(R.id.profile_switch_btn)
    Button mProfileSwitchButton;

    @BindView(R.id.about_me_tv)
    TextView mAboutMeTv;

    @BindView(R.id.share_layout)
    TextView mShareTv;

    @BindView(R.id.promotion_layout)
    TextView mPromotionTv;

    @BindView(R.id.rating_layout)
    View mRating;

    @BindView(R.id.record_positive_tv)
    TextView mPositiveRatingTv;

    @BindView(R.id.record_negative_tv)
    TextView mNegativeRatingTv;

    @BindView(R.id.record_rating_result_tv)
    TextView mRatingResultTv;

    /**
     * Larger touch area whose clicks are forwarded to mFavoriteSellerBtn.
     */
    @BindView(R.id.heart_layout)
    ViewGroup mHeartLayout;

    @BindView(R.id.favorite_seller_btn)
    ECAnimScaleBounceButton mFavoriteSellerBtn;

    @BindView(R.id.promotion_count_bv)
    BadgeView mPromotionCountBv;

    @BindView(R.id.filter_option_spinner)
    FilterOptionSpinner mFilterOptionSpinner;

    /**
     * Dimming layer faded in while the filter spinner is open and hidden again when it closes.
     */
    @BindView(R.id.spinner_mask)
    View mSpinnerMask;

    private MyAuctionBoothFragmentPresenter mPresenter;
    private FilterOptionSpinnerAdapter mFilterOptionSpinnerAdapter;

    /**
     * Created once in onViewCreated and reused when the view is rebuilt, so the product list is
     * not added twice.
     */
    private ECBoothProductListFragment mBoothChildFragment;

    /**
     * Holds the ButterKnife binding of the current view; the deferred unbind in onDestroyView
     * compares against it.
     */
    private Unbinder mUnbinder;

    private int mActionbarHeight;
    /**
     * Action-bar opacity from 0 (transparent) to 1 (opaque), derived from the child's scroll
     * offset.
     */
    private float mRatio = 0;
    /**
     * Measured natural height of the header, in pixels; the child list uses it as its top offset.
     */
    private int mHeaderFrameHeight;

    /**
     * Last visibility asked for through setMenuVisibility, restored once the search suggestions
     * close.
     */
    private boolean mShouldMenuVisible = true;
    private boolean mIsSearchSuggestionWindowShows = false;

    /**
     * Previous scroll offset; comparing against it gives the scroll direction in onChildScroll.
     */
    private int mLastScrollY = 0;

    private MenuItem miBrowseMode;

    /** A like asked for while signed out, sent once sign-in finishes. */
    private boolean mPendingBoothLike = false;
    /**
     * Position of the last category chosen in the spinner, set by the item-selection subscription.
     */
    private int mSelectedFilterIndex = 0;

    /**
     * RxJava 1 subscriptions for view clicks and spinner selections; cleared with each view
     * teardown.
     */
    private final rx.subscriptions.CompositeSubscription mSubscriptions = new rx.subscriptions.CompositeSubscription();

    /**
     * Without category and clf arguments, onCreate falls back to category 0 and clf -1.
     */
    public static ECMyAuctionBoothFragment newInstance(String ecid) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_ECID, ecid);
        ECMyAuctionBoothFragment fragment = new ECMyAuctionBoothFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ECMyAuctionBoothFragment newInstance(String ecid, String categoryId, String clf) {
        Bundle args = new Bundle();
        args.putString(ARG_ECID, ecid);
        args.putString(ARG_CATEGORY_ID, categoryId);
        // An empty or null clf is stored as "-1" so Integer.parseInt in onCreate always gets a
        // number.
        args.putString(ARG_CLF, (TextUtils.isEmpty(clf))? "-1" : clf);
        ECMyAuctionBoothFragment fragment = new ECMyAuctionBoothFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        String ecid = args.getString(ARG_ECID);
        // Bundle.getString returns the default for a missing or null value, so a null categoryId
        // becomes 0; any other non-numeric string makes parseInt throw.
        int categoryId = Integer.parseInt(args.getString(ARG_CATEGORY_ID, "0"));
        int clfId = Integer.parseInt(args.getString(ARG_CLF, "-1"));

        setHasOptionsMenu(true);

        mPresenter = new MyAuctionBoothFragmentPresenter(ecid, categoryId, clfId);

        // greenrobot EventBus throws if the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view is replaced; only the inflated booth layout is returned and bound.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        contentView = inflater.inflate(R.layout.fragment_ecmyauc_booth, container, false);
        mUnbinder = ButterKnife.bind(this, contentView);

        return contentView;
    }

    /**
     * Measures the header with unspecified width and height, so the result is its natural content
     * height, and hands that height to the child list so its first item starts below the header.
     */
    private void updateHeaderHeight() {
        mHeaderFrameView.measure(0, 0);
        mHeaderFrameHeight = mHeaderFrameView.getMeasuredHeight();
        if (mBoothChildFragment != null) {
            mBoothChildFragment.updateHeaderHeight(mHeaderFrameHeight);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateHeaderHeight();

        mActionbarHeight = ActionbarUtils.getActionbarHeight(getActivity());

        // The child fragment is added with noanim animations into the booth container and takes
        // the stored browse mode as its first layout.
        if (mBoothChildFragment == null) {
            mBoothChildFragment = ECBoothProductListFragment.newInstance(mPresenter.getEcid(), mHeaderFrameHeight);
            if (mBoothChildFragment != null) {
                mBoothChildFragment.setViewType(PreferenceUtils.getProductListBrowseMode());

                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.noanim, R.anim.noanim);
                ft.add(R.id.fragment_container_booth, mBoothChildFragment);
                ft.commit();
            }
        }
        if (mBoothChildFragment != null) {
            // Re-registered on every view creation because onDestroyView clears it.
            mBoothChildFragment.setScrollTabHolder(this);
        }

        // throttleFirst passes the first click and drops any further clicks for the next 1000 ms;
        // for example, clicks at 0, 400 and 1100 ms give two actions. The same throttle guards
        // every header control below.
        mSubscriptions.add(com.jakewharton.rxbinding.view.RxView
                .clicks(mHeartLayout)
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(final Object o) {
                        // Routes the click through the button, so its selection toggle and
                        // OnSelectChangeListener run as for a direct tap.
                        mFavoriteSellerBtn.performClick();
                    }
                }));

        mSubscriptions.add(com.jakewharton.rxbinding.view.RxView
                .clicks(mAboutMeTv)
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(final Object o) {
                        mPresenter.onAboutMeClicked();
                    }
                }));

        mSubscriptions.add(com.jakewharton.rxbinding.view.RxView
                .clicks(mShareTv)
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(final Object o) {
                        mPresenter.onShareClicked();
                    }
                }));

        mSubscriptions.add(com.jakewharton.rxbinding.view.RxView
                .clicks(mPromotionTv)
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(final Object o) {
                        mPresenter.onPromotionsClicked();
                    }
                }));

        mSubscriptions.add(com.jakewharton.rxbinding.view.RxView
                .clicks(mRating)
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(final Object o) {
                        mPresenter.onRatingClicked();
                    }
                }));

        mSubscriptions.add(com.jakewharton.rxbinding.view.RxView
                .clicks(mProfileSwitchButton)
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(final Object o) {
                        mPresenter.onProfileSwitchButtonClicked();
                    }
                }));

        // Until seller info arrives, the ecid is what the booth name shows.
        mBoothNameTv.setText(mPresenter.getEcid());

        // Shown only when live demo is enabled; showHostProfileButton can still hide it later.
        mProfileSwitchButton.setVisibility(FeatureControlUtils.INSTANCE.isEnableLiveDemo() ? View.VISIBLE : View.GONE);

        // Setup SwipeRefreshLayout
        mSwipeRefreshLayout.setColorSchemeResources(R.color.powder_blue);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Attached last, after every view is bound and every listener is set, so presenter
        // callbacks can use them safely.
        mPresenter.attachView(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.startPresenting();
    }

    @Override
    public void onStop() {
        mPresenter.stopPresenting();
        super.onStop();
    }

    @Override
    public String getTitle() {
        return mPresenter.getBoothDisplayName();
    }

    /**
     * Opens a search result page and logs the search. It acts only while the fragment is valid and
     * hosted by ECAuctionActivity, yet always returns true. trackData must be non-null, and
     * searchType, if present, must be numeric for parseInt.
     */
    public boolean performSearch(Bundle bundle, TrackData trackData) {
        if (isFragmentValid()) {
            if (getActivity() instanceof ECAuctionActivity) {
                String ecid = mPresenter.getEcid();

                String boothName = mPresenter.getBoothDisplayName();

                String query = bundle.getString("searchKeyword");
                FilterDataModel filter = (bundle.containsKey("searchFilter"))
                        ? (FilterDataModel) bundle.get("searchFilter")
                        : null;

                String searchType = (String) bundle.get("searchType");
                ECCategory searchCategory = (bundle.containsKey("seachCategory"))
                        ? (ECCategory) bundle.getParcelable("seachCategory")
                        : null;

                // Search type -2 does not limit the search to this booth
                if (searchType != null && Integer.parseInt(searchType) == -2) {
                    ecid = null;
                    boothName = null;
                }

                // The result page is pushed only while this fragment still has a view; the
                // tracking below runs either way.
                if (getView() != null) {
                    ECSearchResultFragment searchResultFragment = ECSearchResultFragment.newInstance(
                            new ECSearchResultFragment.SearchFragmentArgumentBuilder(query)
                                    .setSearchCategory(searchCategory)
                                    .setBooth(ecid, boothName)
                                    .setFilter(filter)
                                    .bundle);
                    showFragment(searchResultFragment);
                }

                // Logging always uses the presenter's booth, even when the search itself was
                // widened. Hint types other than the four listed are not logged.
                if ("keyPad".equals(trackData.hintType)) {
                    MyAuctionBoothFragmentTracker.logKeypadSearch(query,
                            mPresenter.getEcid(),
                            mPresenter.getBoothDisplayName());
                } else if ("history".equals(trackData.hintType) ||
                        "type_suggestion".equals(trackData.hintType) ||
                        "auto-complete".equals(trackData.hintType)) {
                    MyAuctionBoothFragmentTracker.logSuggestionSearch(query,
                            mPresenter.getEcid(),
                            mPresenter.getBoothDisplayName());
                }
            }
        }
        return true;
    }

    /**
     * Reapplies the current mRatio so the action bar matches the scroll position when the fragment
     * comes back. Search is enabled only once a booth display name is known.
     */
    @Override
    public void adjustActionbarStyle() {
        super.adjustActionbarStyle();
        ActionbarUtils.showNavigationIconWithTransparentMode(getActivity(), getActionbarStyle(), this);
        ActionbarUtils.updateActionBarStyleWithRatio(getActivity(), mRatio, getActionbarStyle(), this);
        if (!TextUtils.isEmpty(mPresenter.getBoothDisplayName())) {
            setEnableSearchMenu(isSearchMenuEnabled());
        }
        setMenuVisibility(true);
    }

    @Override
    public com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle getActionbarStyle() {
        return com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle.NAVIGATION_GRADIENT;
    }

    /**
     * Teardown order: the presenter is detached first so its callbacks stop reaching views that
     * are going away. Listeners are then removed, and pending handler posts, including a delayed
     * selectCategory, are dropped before the unbind is posted.
     */
    @Override
    public void onDestroyView() {
        mPresenter.detachView();
        mSwipeRefreshLayout.setOnRefreshListener(null);
        if (mFilterOptionSpinner != null) {
            mFilterOptionSpinner.setOnItemSelectedListener(null);
            mFilterOptionSpinner.setSpinnerEventListener(null);
        }
        mHandler.removeCallbacksAndMessages(null);

        if (mBoothChildFragment != null) {
            mBoothChildFragment.setScrollTabHolder(null);
        }

        ImpressionTrackingManager.INSTANCE.reset();

        // clear() unsubscribes everything but keeps the composite usable for the next view.
        mSubscriptions.clear();

        // Unbinding is deferred to a later handler pass. It is skipped if onCreateView has bound a
        // new view by then, because mUnbinder would no longer be the captured instance.
        final Unbinder unbinder = mUnbinder;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (unbinder == mUnbinder) {
                    unbinder.unbind();
                }
            }
        });

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Only FINISH_SIGN_IN is handled, and only while the fragment is valid.
     */
    @Subscribe
    public void onEvent(ECEventObject eventObject) {
        if (isFragmentValid()) {
            ECEventObject.EcEventType type = eventObject.getEventType();
            switch (type) {
                case FINISH_SIGN_IN:
                    // Send the like that was requested before signing in
                    if (mPendingBoothLike) {
                        // The flag is cleared before sending, so one sign-in sends at most one
                        // pending like.
                        mPendingBoothLike = false;
                        updateBoothLike(true);
                    }
                    break;
            }
        }
    }

    /**
     * Moves the header only when scrolling down, or when scrolling up while the header is still
     * shifted, so a header already at rest is not rewritten. With an action bar of 168 px, scrollY
     * 84 gives ratio 0.5, and 168 or more gives 1. With a 600 px header and a 120 px spinner, the
     * limit is 600-168-120=312: scrollY 100 moves the header by -100, and scrollY 500 stops at
     * -312, leaving the spinner just below the action bar.
     */
    @Override
    public void onChildScroll(int index, int scrollY) {
        if ((scrollY - mLastScrollY) > 0 ||
                ((scrollY - mLastScrollY) < 0 && mHeaderFrameView.getTranslationY() < 0)
                ) {
            mRatio = (scrollY >= mActionbarHeight) ? 1f : ((float) scrollY / mActionbarHeight);
            ActionbarUtils.updateActionBarStyleWithRatio(getActivity(), mRatio, getActionbarStyle(), ECMyAuctionBoothFragment.this);
            int distance = mHeaderFrameHeight - mActionbarHeight - mFilterOptionSpinner.getMeasuredHeight();
            mHeaderFrameView.setTranslationY(Math.max(-scrollY, -(distance)));
        }
        mLastScrollY = scrollY;
        // Pull-to-refresh works only when the list is at the top, so it does not fight the list's
        // own upward scroll.
        if (scrollY > 0) {
            mSwipeRefreshLayout.setEnabled(false);
        } else {
            mSwipeRefreshLayout.setEnabled(true);
        }
    }

    /**
     * Navigation happens only inside ECAuctionActivity; otherwise the request is ignored.
     */
    @Override
    public void showFragment(ECBaseFragment fragment) {
        if (getActivity() instanceof ECAuctionActivity && isFragmentValid() && fragment != null) {
            ECFragmentNavigator.push(getActivity(), fragment);
        }
    }

    /**
     * Dialogs go to the child fragment manager, tagged with the fragment's toString().
     */
    @Override
    public void showFragment(ECModalDialogFragment fragment) {
        if (isFragmentValid() && fragment != null) {
            fragment.show(getChildFragmentManager(), fragment.toString());
        }
    }

    @Override
    public void showHostProfileButton(boolean show) {
        // The profile switch button is this layout's host profile entry.
        if (mProfileSwitchButton != null) {
            // Both the presenter's request and the live demo flag must allow the button.
            mProfileSwitchButton.setVisibility(show && FeatureControlUtils.INSTANCE.isEnableLiveDemo() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showChatButton(boolean show) {
        // This layout has no chat button.
    }

    @Override
    public void showChannelFragment(DialogFragment fragment) {
        if (isFragmentValid()) {
            fragment.show(getChildFragmentManager(), fragment.toString());
        }
    }

    @Override
    public void embedSearchFragment(String userId) {
        // The booth's product list is embedded in onViewCreated.
    }

    @Override
    public void showError(Throwable throwable) {
        ErrorHandleUtils.errorHandling(throwable, getActivity(), TAG);
    }

    @Override
    public void showOnAirIndicator(ECLiveRoom liveRoom) {
        // This layout has no on-air indicator.
    }

    /**
     * Sends the booth like (or unlike) and updates the locally held favourites from the result.
     */
    private void updateBoothLike(boolean like) {
        compositeDisposable.add(ECBoothLikeRequest.updateBoothLike(mPresenter.getEcid(), like)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> new UpdateLikeBoothManagerConsumer().accept(result),
                        throwable -> ErrorHandleUtils.errorHandling(throwable, getActivity(), TAG)));
    }

    @Override
    public void updateSellerInfo(ECSellerInfo sellerInfo) {
        // The seller detail is the last part of a pull-to-refresh to arrive here.
        onRefreshComplete();
        if (sellerInfo != null) {
            // The display name is written to the header, the activity title and the toolbar.
            String title = mPresenter.getBoothDisplayName();
            mHeaderTitleTv.setText(title);
            getActivity().setTitle(title);
            setToolbarTitle(title);

            // Load the logo url
            if (!TextUtils.isEmpty(sellerInfo.getLogoUrl())) {
                mHeaderBackgroundIv.loadUri(sellerInfo.getLogoUrl(), new IImageLoader.IImageLoadingStatusListener<Bitmap>() {
                    @Override
                    public void onLoadStarted() {
                    }

                    @Override
                    public void onLoadFailed(Exception e) {
                    }

                    @Override
                    public void onLoadComplete(final ImageView view, final Bitmap loadedImage) {
                        // Only a successful load swaps the placeholder for the logo and mask; a
                        // failed load leaves the placeholder.
                        mHeaderBackgroundDefaultIv.setVisibility(View.GONE);
                        mHeaderMaskView.setVisibility(View.VISIBLE);

                    }
                });
            }

            // The initial state comes from the locally held favourites. The listener below
            // replaces any listener set by an earlier call.
            mFavoriteSellerBtn.setSelected(FavoriteSellersManager.getInstance().hasItem(sellerInfo.getEcid()));
            mFavoriteSellerBtn.setOnSelectChangeListener(new ECAnimScaleBounceButton.OnSelectChangeListener() {
                @Override
                public void onSelectChange(View view, boolean isSelected, String ecid) {
                    MyAuctionBoothFragmentPresenter presenter = mPresenter;
                    new MyAuctionBoothFragmentTracker().logBoothLikeClick(presenter.getEcid(),
                            presenter.getBoothDisplayName(), isSelected);
                    // Signed out: the like is remembered and replayed by onEvent after
                    // FINISH_SIGN_IN. A deselect asks for confirmation first. A select marks the
                    // local favourite before the request is sent.
                    if (!ECAccountUtils.isLogin()) {
                        mPendingBoothLike = true;
                        askUserLogin();
                    } else if (!isSelected) {
                        showUnlikeBoothConfirmDialog();
                    } else {
                        FavoriteSellersManager.getInstance().setItem(presenter.getEcid(), true);
                        updateBoothLike(true);
                    }
                }
            });
        }
    }

    @Override
    public void updatePromotions(ECCupidCampaigns campaigns, ECUserListingsPromotions promotions) {
        // A total of 3, for example, enables the promotion entry and shows a badge reading "3";
        // null promotions or a total of 0 disable the entry and hide the badge.
        if (promotions != null && promotions.getTotal() > 0) {
            mPromotionTv.setEnabled(true);
            mPromotionCountBv.setVisibility(View.VISIBLE);
            mPromotionCountBv.setText(String.valueOf(promotions.getTotal()));
            mPromotionCountBv.showBadge(true);
        } else {
            mPromotionTv.setEnabled(false);
            mPromotionCountBv.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateRatingInfo(ECRatingInfo ratingInfo) {
        // A null ratingInfo leaves the previous numbers on screen.
        if (ratingInfo != null) {
            mPositiveRatingTv.setText(String.valueOf(ratingInfo.getPositive()));
            mNegativeRatingTv.setText(String.valueOf(ratingInfo.getNegative()));
            mRatingResultTv.setText(String.valueOf(ratingInfo.getRating()));
        }
    }

    @Override
    public void updateBadge(ECBadge badge) {
        // Without an avatar URL the profile photo keeps whatever it showed before.
        if (badge != null && !TextUtils.isEmpty(badge.getAvatar())) {
            mProfilePhoto.loadUri(badge.getAvatar());
        }
    }

    /**
     * A null or empty list changes nothing. The first call creates the adapter and ignores index.
     * Later calls refresh the shared adapter and restore index only when it is nonzero and in
     * range: with 5 filters, index 3 is selected, while index 5 is ignored.
     */
    public void updateCategoryFilterList(final List<SellerCategoryListFilter> filters, int index) {
        if (!ArrayUtils.isEmpty(filters)) {
            if (mFilterOptionSpinnerAdapter == null) {
                mFilterOptionSpinnerAdapter = new FilterOptionSpinnerAdapter(filters, true);
                mFilterOptionSpinner.setAdapter(mFilterOptionSpinnerAdapter);
            } else {
                mFilterOptionSpinner.setAdapter(mFilterOptionSpinnerAdapter);
                mFilterOptionSpinnerAdapter.setFilterOptions(filters);
                mFilterOptionSpinnerAdapter.notifyDataSetChanged();
                if (index != 0 && ArrayUtils.size(filters) > index) {
                    mFilterOptionSpinner.setSelection(index);
                }
            }

            // Select seller category.
            mSubscriptions.add(
                    com.jakewharton.rxbinding.widget.RxAdapterView.itemSelections(mFilterOptionSpinner)
                            .distinctUntilChanged()
                            .subscribe(new rx.functions.Action1() {
                                @Override
                                public void call(Object o) {
                                    Integer position = (Integer) o;
                                    if (mBoothChildFragment != null) {
                                        mBoothChildFragment.updateSellerCategory(filters.get(position).category);
                                        MyAuctionBoothFragmentPresenter presenter = mPresenter;
                                        int selectedIndex = position;
                                        ECSellerCategory sellerCategory;
                                        int categoryId;
                                        // The category id sent to tracking falls back to -1 when
                                        // the position is out of range or the entry has no
                                        // category.
                                        if (ArrayUtils.size(filters) > selectedIndex
                                                && (sellerCategory = filters.get(selectedIndex).category) != null) {
                                            categoryId = sellerCategory.getId();
                                        } else {
                                            categoryId = -1;
                                        }
                                        MyAuctionBoothFragmentTracker.logCategorySelect(presenter.getEcid(), categoryId);
                                        mSelectedFilterIndex = selectedIndex;
                                    }
                                }
                            }));

            // Handle spinner events
            mFilterOptionSpinner.setSpinnerEventListener(new FilterOptionSpinner.SpinnerEventListener() {
                @Override
                public void onSpinnerOpened() {
                    MyAuctionBoothFragmentTracker.logFilterSpinnerOpen();
                    if (mBoothChildFragment != null) {
                        mBoothChildFragment.scrollToTop();
                    }
                    mSpinnerMask.setVisibility(View.VISIBLE);
                    final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0F, 1F);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            mSpinnerMask.setAlpha((Float) valueAnimator.getAnimatedValue());
                        }
                    });
                    valueAnimator.setDuration(SHADOW_MASK_FADING_DURATION);
                    valueAnimator.setTarget(mSpinnerMask);
                    valueAnimator.start();
                }

                @Override
                public void onSpinnerClosed() {
                    mSpinnerMask.setVisibility(View.GONE);
                }
            });

            // The spinner's content can change the header's height, so it is measured again and
            // passed to the child list.
            updateHeaderHeight();
        }
    }

    /**
     * The like button has already toggled off when this dialog appears. Confirm sends the unlike
     * and closes the dialog with dismiss(), which does not fire onCancel. Both the cancel button,
     * through cancel(), and back or outside taps fire onCancel, which turns the button back on.
     */
    public void showUnlikeBoothConfirmDialog() {
        new ECDialogBuilder(getContext())
                .setMessage(R.string.myauction_favorite_double_check)
                .setCancelable(true)
                .setPositiveButton(R.string.myauction_favorite_double_check_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        updateBoothLike(false);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.myauction_favorite_double_check_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        mFavoriteSellerBtn.setSelected(true);
                    }
                })
                .show();
    }

    public void askUserLogin() {
        ECAccountUtils.askUserLogin(getActivity(), null);
    }

    /**
     * Ends the pull-to-refresh animation; updateSellerInfo calls it when the refreshed seller data
     * arrives.
     */
    public void onRefreshComplete() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // The presenter reloads the data; the indicator stays up until updateSellerInfo ends it.
        mPresenter.onRefresh();
    }

    /**
     * Does nothing before onCreateOptionsMenu has found the item; any other view type leaves the
     * icon unchanged.
     */
    private void setActionBarBrowseModeIcon(ECConstants.LIST_VIEW_TYPE viewType) {
        if (miBrowseMode != null) {
            switch (viewType) {
                case LIST_VIEW_TYPE_GRID:
                    miBrowseMode.setIcon(R.drawable.itemview_grid);
                    break;
                case LIST_VIEW_TYPE_SMALL:
                    miBrowseMode.setIcon(R.drawable.itemview_list);
                    break;
                case LIST_VIEW_TYPE_LARGE:
                    miBrowseMode.setIcon(R.drawable.itemview_bigimage);
                    break;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_fragment_booth, menu);
        miBrowseMode = menu.findItem(R.id.menu_browse_mode);
        // The icon starts from the stored preference, so it matches the layout the child list was
        // given.
        setActionBarBrowseModeIcon(PreferenceUtils.getProductListBrowseMode());
    }

    /**
     * The requested value is always stored and passed to super, but the browse item stays hidden
     * while search suggestions are showing.
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        mShouldMenuVisible = visible;
        if (!mIsSearchSuggestionWindowShows) {
            if (miBrowseMode != null) {
                miBrowseMode.setVisible(visible);
            }
        } else {
            if (miBrowseMode != null) {
                miBrowseMode.setVisible(false);
            }
        }
        super.setMenuVisibility(visible);
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again shows its menu; hiding it hides the menu.
        setMenuVisibility(!hidden);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handledByMe = false;
        switch (item.getItemId()) {
            // Cycles the layout: a stored Small becomes Grid, Grid becomes Large, and Large
            // becomes Small. The icon and child list update before the value is written.
            case (R.id.menu_browse_mode):
                FlurryTracker.logEvent("common_view_click", new ECEventParams[0]);
                ECConstants.LIST_VIEW_TYPE viewType = PreferenceUtils.getProductListBrowseMode();
                // Arrange the browse mode sequence: Large -> Small -> Grid
                switch (viewType) {
                    case LIST_VIEW_TYPE_GRID:
                        viewType = ECConstants.LIST_VIEW_TYPE.LIST_VIEW_TYPE_LARGE;
                        break;
                    case LIST_VIEW_TYPE_LARGE:
                        viewType = ECConstants.LIST_VIEW_TYPE.LIST_VIEW_TYPE_SMALL;
                        break;
                    case LIST_VIEW_TYPE_SMALL:
                        viewType = ECConstants.LIST_VIEW_TYPE.LIST_VIEW_TYPE_GRID;
                        break;
                }
                setActionBarBrowseModeIcon(viewType);
                mBoothChildFragment.setViewType(viewType);

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor edit = preferences.edit();
                // The enum's ordinal is stored, and onSharedPreferenceChanged reads it back
                // through values(), so the enum's constant order must not change.
                edit.putInt("pref_product_list_browse_mode",
                        viewType.ordinal());
                edit.apply();
                handledByMe = true;
                break;
        }
        // Unhandled items fall through to the base class.
        return handledByMe || super.onOptionsItemSelected(item);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Maps the stored ordinal back to a view type, with a missing value giving the first
        // constant, then applies it to the list and the icon.
        if ("pref_product_list_browse_mode".equals(key)) {
            mBoothChildFragment.setViewType(ECConstants.LIST_VIEW_TYPE.values()[sharedPreferences.getInt(key, 0)]);
            setActionBarBrowseModeIcon(ECConstants.LIST_VIEW_TYPE.values()[sharedPreferences.getInt(key, 0)]);
        }
    }

    @Override
    protected void logScreen() {
        // Screen views are logged only while the fragment is visible.
        if (isVisible()) {
            mPresenter.logScreen();
        }
    }

    /**
     * Hides the browse item while the user searches, then restores the visibility last set through
     * setMenuVisibility.
     */
    public void onUserSearchingAction(boolean isUserSearching) {
        mIsSearchSuggestionWindowShows = isUserSearching;
        if (mIsSearchSuggestionWindowShows) {
            if (miBrowseMode != null) {
                miBrowseMode.setVisible(false);
            }
        } else {
            if (miBrowseMode != null) {
                miBrowseMode.setVisible(mShouldMenuVisible);
            }
        }
    }

    public void selectCategory(final int position, final ECSellerCategory category) {
        if (mBoothChildFragment != null) {
            // Position 0 applies the category to the list directly. Other positions wait 300 ms,
            // then set the spinner selection, which the selection subscription turns into a list
            // update; the adapter must exist by then. onDestroyView drops a delay that has not yet
            // run.
            if (position == 0) {
                mBoothChildFragment.setCustCategoryAndUpdate(category, null);
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFilterOptionSpinner.setSelection(position);
                        mFilterOptionSpinnerAdapter.setSelectedPosition(position);
                    }
                }, 300L);
            }
        }
    }

    /**
     * Adapts a seller category to a spinner option: both titles show the decoded name, and the
     * count is the category's item quantity.
     */
    public static class SellerCategoryListFilter implements FilterOptionSpinnerAdapter.FilterOption {

        public final ECSellerCategory category;

        public SellerCategoryListFilter(final ECSellerCategory category) {
            this.category = category;
        }

        @Override
        public String getTitle() {
            return category.getNameDecoded();
        }

        @Override
        public int getCount() {
            return category.getItemQuantity();
        }

        @Override
        public String getDropDownTitle() {
            return category.getNameDecoded();
        }
    }
}
