/*
 * Shows a seller's booth page: a header with seller details, rating, promotion count, chat and
 * follow buttons and a live indicator, above an embedded product search list limited to that
 * seller. A MyAuctionBoothFragmentPresenter built from the booth id owns the data and pushes it
 * back through the MyAuctionBoothFragmentView methods. The order of calls matters: the presenter
 * is created in onCreate, attached in onViewCreated once every view field is bound, started and
 * stopped with onStart and onStop, and detached in onDestroyView before the view fields are
 * nulled. Clicks travel as Rx streams held in one CompositeDisposable and are forwarded to
 * presenter handlers. The search list is a child fragment that is always found again by its
 * class-name tag.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.controller.NavigationControllerCompat;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.yahoo.mobile.client.android.ecauction.AucEnvironment;
import com.yahoo.mobile.client.android.ecauction.base.ui.BadgeView;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentMyAucBoothBinding;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucMyAucBoothPanelBinding;
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager;
import com.yahoo.mobile.client.android.ecauction.delegate.BoothFollowEventDelegate;
import com.yahoo.mobile.client.android.ecauction.factory.LiveTagAnimatorFactory;
import com.yahoo.mobile.client.android.ecauction.listener.AucDefaultSrpPerformListener;
import com.yahoo.mobile.client.android.ecauction.models.ECBadge;
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom;
import com.yahoo.mobile.client.android.ecauction.models.ECRatingInfo;
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo;
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotions;
import com.yahoo.mobile.client.android.ecauction.presenter.MyAuctionBoothFragmentPresenter;
import com.yahoo.mobile.client.android.ecauction.rxjava.Irrelevant;
import com.yahoo.mobile.client.android.ecauction.search.BoothSearchItemDecorator;
import com.yahoo.mobile.client.android.ecauction.search.MonocleMetroExpressDelegate;
import com.yahoo.mobile.client.android.ecauction.search.SearchAssistant;
import com.yahoo.mobile.client.android.ecauction.tracking.ImpressionTrackingManager;
import com.yahoo.mobile.client.android.ecauction.tracking.MyAuctionBoothFragmentTracker;
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils;
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils;
import com.yahoo.mobile.client.android.ecauction.util.SearchConditionDataHelper;
import com.yahoo.mobile.client.android.ecauction.util.extension.MNCSearchFragmentExtKt;
import com.yahoo.mobile.client.android.ecauction.view.MyAuctionBoothFragmentView;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationControllerKt;
import com.yahoo.mobile.client.android.libs.ecmix.searchview.SearchViewController;
import com.yahoo.mobile.client.android.libs.ecmix.searchview.SearchViewControllerKt;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment;
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchExtListener;
import com.yahoo.mobile.client.android.monocle.model.MNCSeller;
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams;
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData;
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchUiSpec;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * Implements MyAuctionBoothFragmentView so the presenter can push seller, rating, badge, promotion
 * and live-room data into this screen and ask it to show dialogs or push other fragments.
 */
public class MyAuctionBoothFragment extends ECBaseFragment implements MyAuctionBoothFragmentView {

    private static final String TAG = MyAuctionBoothFragment.class.getSimpleName();

    /**
     * Bundle key for the booth owner's id. newInstance writes it and onCreate reads it.
     */
    private static final String ARG_ECID = "arg_ecid";

    /**
     * View references copied from the binding in onViewCreated and set back to null in
     * onDestroyView. Most update methods below use them without null checks, so those methods only
     * work between attachView and detachView.
     */
    UriImageView mHeaderBackgroundIv;
    TextView mHeaderTitleTv;
    ImageView mOfficialTagIv;
    TextView mStoreTagTv;
    ImageView mProfilePhoto;
    TextView mBoothIdAndOnlineTimeTv;
    TextView mBoothFollowerCount;
    ImageView mOnAirIndicatorIv;

    ViewGroup mBottomButtonsVg;
    TextView mLiveProfileTv;
    CapsuleButton mChatVb;
    FollowCapsuleButton mFollowSellerFcb;

    TextView mAboutMeTv;
    ViewGroup mRatingViewGroup;
    TextView mRatingPercentageTv;
    TextView mPromotionTv;
    BadgeView mPromotionCountBv;

    private MyAuctionBoothFragmentPresenter mPresenter;
    private BoothFollowEventDelegate mBoothFollowEventDelegate;
    private MessageAlertUtils mMessageAlertUtils;
    private AucFragmentMyAucBoothBinding mBinding;

    /**
     * Share menu taps are sent into this subject so that onViewCreated can throttle them. A
     * PublishSubject delivers only to current subscribers, so a tap made before the subscription
     * exists is dropped.
     */
    private final PublishSubject<Irrelevant> mOptionsItemSelectedSubject = PublishSubject.create();
    /**
     * Holds every click subscription. onDestroyView calls clear() rather than dispose(), so the
     * same container accepts new subscriptions when the view is created again.
     */
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();

    /**
     * Created lazily by the first embedSearchFragment call and reused for any later search
     * fragment.
     */
    private MNCSearchFragment.IMNCSearchPerformListener mOnSrpSearchPerformed;

    /**
     * Binds the default search listener to this fragment's current child search fragment and
     * copies each changed search condition into the activity's search view.
     */
    private MNCSearchFragment.IMNCSearchPerformListener createSrpSearchPerformListener() {
        return new AucDefaultSrpPerformListener(requireActivity()) {

            @Override
            protected @Nullable MNCSearchFragment getSearchFragment() {
                return MyAuctionBoothFragment.this.getSearchFragment();
            }

            @Override
            public void notifySearchConditionChanged(@NonNull MNCSearchConditionData condition) {
                // update search condition to navigation searchview
                FragmentActivity activity = MyAuctionBoothFragment.this.getActivity();
                // getActivity() returns null once the fragment is detached. In that case the
                // condition update is skipped.
                if (activity != null) {
                    final SearchViewController searchViewController = SearchViewControllerKt.findSearchViewController(activity);
                    if (searchViewController != null) {
                        searchViewController.setSearchCondition(condition);
                    }
                }
            }

        };
    }

    @Nullable
    private MNCSearchFragment getSearchFragment() {
        // Uses the same tag as the add in embedSearchFragment. The lookup returns null until that
        // transaction has executed, because commit() only schedules it.
        return (MNCSearchFragment) getChildFragmentManager().findFragmentByTag(MNCSearchFragment.class.getSimpleName());
    }

    /**
     * A null ecid is stored as is. onCreate substitutes "" only when the whole arguments bundle is
     * missing, so the presenter can still receive null.
     */
    public static MyAuctionBoothFragment newInstance(@Nullable String ecid) {
        final Bundle args = new Bundle();
        args.putString(ARG_ECID, ecid);

        final MyAuctionBoothFragment fragment = new MyAuctionBoothFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public boolean isSearchAutocompleteTextNeedExpand() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        // getString returns null when the key is absent.
        final String ecid = (args != null) ? args.getString(ARG_ECID) : "";

        setHasOptionsMenu(true);
        setEnableSearchMenu(true);
        // The presenter is built once per fragment instance, not once per view. It therefore
        // outlives view recreation and is attached again in each onViewCreated.
        mPresenter = new MyAuctionBoothFragmentPresenter(ecid);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // The binding is kept because onViewCreated reads all view references from it. It is
        // cleared in onDestroyView.
        mBinding = AucFragmentMyAucBoothBinding.inflate(inflater, container, false);

        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mHeaderBackgroundIv = mBinding.ivBoothHeaderBackground;
        mHeaderTitleTv = mBinding.tvBoothHeaderTitle;
        mOfficialTagIv = mBinding.ivBoothHeaderOfficialTag;
        mStoreTagTv = mBinding.tvBoothHeaderStoreTag;
        mProfilePhoto = mBinding.ivBoothHeaderProfile;
        mBoothIdAndOnlineTimeTv = mBinding.tvBoothHeaderIdAndOnlineTime;
        mBoothFollowerCount = mBinding.tvBoothHeaderFollowercount;
        mOnAirIndicatorIv = mBinding.ivBoothHeaderOnAirIndicator;

        mBottomButtonsVg = mBinding.vgBoothHeaderBottomButtons;
        // The about-me, rating, live-profile and promotion views sit in a nested panel binding,
        // not directly in the root binding.
        AucMyAucBoothPanelBinding boothPanelBinding = mBinding.boothPanel;
        mLiveProfileTv = boothPanelBinding.tvLiveProfile;
        mChatVb = mBinding.cbBoothHeaderChat;
        mFollowSellerFcb = mBinding.fcbBoothHeaderFollow;

        mAboutMeTv = boothPanelBinding.tvAboutMe;
        mRatingViewGroup = boothPanelBinding.vgRatings;
        mRatingPercentageTv = boothPanelBinding.tvRating;

        mPromotionTv = boothPanelBinding.tvPromotion;
        mPromotionCountBv = boothPanelBinding.bvPromotionCount;

        mMessageAlertUtils = new MessageAlertUtils();
        // The alert helper is attached to the root view. updateSellerInfo uses it to show or hide
        // the suspended-seller notice.
        mMessageAlertUtils.attachToView(view, 0);

        // Setup UI clicks listener.
        mSubscriptions.add(FastClickUtils.fastClicks(mAboutMeTv)
                .subscribe(click -> handleAboutMeClick(click)));
        mSubscriptions.add(FastClickUtils.fastClicks(mPromotionTv)
                .subscribe(click -> handlePromotionsClick(click)));
        mSubscriptions.add(FastClickUtils.fastClicks(mRatingViewGroup)
                .subscribe(click -> handleRatingClick(click)));
        mSubscriptions.add(FastClickUtils.fastClicks(mLiveProfileTv)
                .subscribe(click -> handleProfileSwitchClick(click)));
        // throttleFirst lets the first share tap through and ignores further taps for 1000 ms:
        // taps at 0, 400 and 1200 ms deliver only the ones at 0 and 1200. The timed operator runs
        // on RxJava's computation scheduler, so observeOn moves delivery back to the main thread
        // before the presenter is called.
        mSubscriptions.add(mOptionsItemSelectedSubject
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(irrelevant -> handleShareClick(irrelevant)));
        mSubscriptions.add(FastClickUtils.fastClicks(mChatVb)
                .subscribe(click -> handleChatClick(click)));

        // Default header image. updateSellerInfo replaces it with the seller logo only when a
        // non-empty logo URL arrives.
        mHeaderBackgroundIv.setImageResource(R.drawable.auc_booth_image);

        // Attached last, after every view field is bound and every click is wired, because the
        // presenter calls back into update methods that use those fields.
        mPresenter.attachView(this);
    }

    @Override
    public com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData getSearchConditionData() {
        MNCSearchFragment fragment = getSearchFragment();
        // Before the search fragment has been added, the base class's condition is returned.
        return fragment == null ? super.getSearchConditionData() : fragment.getSearchCondition();
    }

    // Live promotion is always allowed on this screen.
    {
        setIsAllowLivePromotion(true);
    }

    @Override
    protected void initMNCTrackingParams() {
        // Tags search tracking with the booth-listing screen name and space id.
        setSearchTrackingParams(
                new MNCTrackingParams.Builder().setSpaceId(
                        MyAuctionBoothFragmentTracker.SCREEN_NAME_BOOTH_LISTING.name,
                        MyAuctionBoothFragmentTracker.SCREEN_NAME_BOOTH_LISTING.spaceId
                ).build()
        );
    }

    @Override
    protected void logScreen() {
        // Skips logging while the fragment is hidden or not added, so a screen view is recorded
        // only when the booth is actually on screen.
        if (!isVisible()) {
            return;
        }
        mPresenter.logScreen();
    }

    @Override
    public boolean onBackPressed() {

        // When the embedded search exists, its result is returned directly and the base class is
        // not consulted, even when the search returns false.
        MNCSearchFragment searchFragment = getSearchFragment();
        if (searchFragment != null) {
            return searchFragment.onBackPressed();
        }
        return super.onBackPressed();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu( menu, inflater);
        // The inflated menu contains the share item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.auc_menu_fragment_booth, menu);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Show the menu only while this page is visible
        setMenuVisibility(!hidden);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share is sent through the subject instead of calling the presenter directly so the
        // one-second throttle applies. Other items go to the base class.
        if (item.getItemId() == R.id.menu_share) {
            mOptionsItemSelectedSubject.onNext(Irrelevant.INSTANCE);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Presenting follows the started state and is paired with stopPresenting in onStop.
        mPresenter.startPresenting();
    }

    @Override
    public void onStop() {
        // The presenter is stopped before the base class stops the fragment.
        mPresenter.stopPresenting();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Clears disposables held by a shared singleton. This is done once per fragment in
        // onDestroy, not on every view teardown.
        MonocleMetroExpressDelegate.INSTANCE.clearDisposable();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Detaching comes first so the presenter stops calling into views that are nulled below.
        // Pending handler callbacks are removed for the same reason.
        mPresenter.detachView();
        mHandler.removeCallbacksAndMessages(null);
        // Sends the impressions collected by the search list's onItemDisplay callback.
        ImpressionTrackingManager.INSTANCE.flushBoothImpressions();

        // clear() keeps the container usable for the next onViewCreated.
        mSubscriptions.clear();

        // The follow delegate is built in updateSellerInfo and depends on the follow button. It is
        // cleared here with the view.
        if (mBoothFollowEventDelegate != null) {
            mBoothFollowEventDelegate.clear();
            mBoothFollowEventDelegate = null;
        }

        mHeaderBackgroundIv = null;
        mHeaderTitleTv = null;
        mOfficialTagIv = null;
        mStoreTagTv = null;
        mProfilePhoto = null;
        mBoothIdAndOnlineTimeTv = null;
        mBoothFollowerCount = null;
        mOnAirIndicatorIv = null;

        mBottomButtonsVg = null;
        mLiveProfileTv = null;
        mChatVb = null;
        mFollowSellerFcb = null;

        mAboutMeTv = null;
        mRatingViewGroup = null;
        mRatingPercentageTv = null;

        mPromotionTv = null;
        mPromotionCountBv = null;

        mBinding = null;
        super.onDestroyView();
    }

    @Override
    public String getTitle() {
        // The title comes from the presenter's booth display name, the same text shown in the
        // header.
        return mPresenter.getBoothDisplayName();
    }

    @Override
    public void showError(@Nullable final Throwable error) {
        // All presenter errors go to the shared error handler, tagged with this class name.
        ErrorHandleUtils.errorHandling(error, getActivity(), TAG);
    }

    @Override
    public void updateSellerInfo(final ECSellerInfo sellerInfo) {
        // A null seller leaves the header unchanged.
        if (sellerInfo == null) {
            return;
        }

        final String boothDisplayName = mPresenter.getBoothDisplayName();
        mHeaderTitleTv.setText(boothDisplayName);
        mOfficialTagIv.setVisibility(sellerInfo.isOfficial() ? View.VISIBLE : View.GONE);
        // The store tag shows only for non-official sellers. A seller that is both official and a
        // store shows only the official tag.
        mStoreTagTv.setVisibility((!sellerInfo.isOfficial() && sellerInfo.isStore()) ? View.VISIBLE : View.GONE);

        // An empty logo URL keeps the default booth drawable set in onViewCreated.
        if (!TextUtils.isEmpty(sellerInfo.getLogoUrl())) {
            mHeaderBackgroundIv.loadUri(sellerInfo.getLogoUrl());
        }

        final FavoriteSellersManager favoriteSellersManager = FavoriteSellersManager.getInstance();
        // The initial follow state is read from the local favorite-sellers manager for this
        // seller's ecid.
        mFollowSellerFcb.setFollowed(favoriteSellersManager.hasItem(sellerInfo.getEcid()));
        // The delegate links the follow button to this seller and reports follow events to the
        // presenter. It asks for confirmation before a removal, using the double-check message.
        BoothFollowEventDelegate.Builder builder = new BoothFollowEventDelegate.Builder<>(
                                                                            requireActivity(),
                                                                            mFollowSellerFcb,
                                                                            sellerInfo,
                                                                            sellerInfo.getEcid());
        builder.onFollowEventListener(mPresenter)
                .confirmRemoveMessage(getString(R.string.auc_myauction_follow_double_check));
        mBoothFollowEventDelegate = builder.build();
        mFollowSellerFcb.setEventListener(mBoothFollowEventDelegate);

        // status 3: seller is suspended
        if (3 == sellerInfo.getStatus()) {
            mMessageAlertUtils.show(getString(R.string.auc_myauction_seller_suspend));
        } else if (mMessageAlertUtils.isShowed()) {
            mMessageAlertUtils.hide();
        }

        // Combines the booth id from the presenter with a relative online-time string built from
        // the seller's last access timestamp.
        mBoothIdAndOnlineTimeTv.setText(getString(R.string.auc_booth_id_and_online_time,
                mPresenter.getEcid(),
                TimesUtils.getOnlineTimeString(getContext(), sellerInfo.getLastAccessedTs())
        ));

        // The follower count is formatted with the fans label as the first argument and the
        // numeric count as the second.
        mBoothFollowerCount.setText(
                getString(R.string.auc_booth_follower_count,
                getString(R.string.auc_live_fans),
                String.valueOf(sellerInfo.getFollowerCount())
                )
        );
    }

    @Override
    public void updateRatingInfo(final ECRatingInfo ratingInfo) {
        if (ratingInfo == null) {
            return;
        }
        // Update rating value
        if (mRatingPercentageTv != null) {
            mRatingPercentageTv.setText(ratingInfo.getPercentageText(true));
        }
    }

    @Override
    public void updateBadge(final ECBadge badge) {
        // Without an avatar nothing is loaded, and the profile photo keeps whatever it showed
        // before. The avatar is loaded with circle cropping.
        if (badge != null && !TextUtils.isEmpty(badge.getAvatar())) {
            final UriImageView.Config config = new UriImageView.Config();
            config.setEnableCircleCrop(true);
            AucEnvironment.INSTANCE.getConfig().getImageLoader().loadImage(badge.getAvatar(), mProfilePhoto, config, null);
        }
    }

    @Override
    public void showChannelFragment(@NonNull final DialogFragment channelFragment) {
        // The channel dialog is shown as a child dialog only while the fragment is valid.
        if (isFragmentValid()) {
            channelFragment.show(getChildFragmentManager(), channelFragment.toString());
        }
    }

    @Override
    public void showChatButton(final boolean isVisible) {
        // The button row is made visible whenever chat becomes visible, but it is never hidden
        // here. After showChatButton(true) then showChatButton(false), the chat button is gone and
        // the row stays visible.
        mChatVb.setVisibility(isVisible? View.VISIBLE : View.GONE);

        if (mChatVb.getVisibility() == View.VISIBLE && mBottomButtonsVg.getVisibility() != View.VISIBLE) {
            mBottomButtonsVg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showHostProfileButton(final boolean isVisible) {
        if (mLiveProfileTv != null) {
            // The live-profile button needs both the live feature flag and the presenter's flag.
            // Like chat, it can only reveal the button row, never hide it.
            mLiveProfileTv.setVisibility(FeatureControlUtils.INSTANCE.isEnableLive() && isVisible ? View.VISIBLE : View.GONE);
            if (mLiveProfileTv.getVisibility() == View.VISIBLE && mBottomButtonsVg.getVisibility() != View.VISIBLE) {
                mBottomButtonsVg.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showFragment(ECModalDialogFragment fragment) {
        // Modal dialog fragments are shown as child dialogs. The overload below pushes full
        // fragments onto the navigation stack.
        if (isFragmentValid() && fragment != null) {
            fragment.show(getChildFragmentManager(), fragment.toString());
        }
    }

    @Override
    public void showFragment(ECBaseFragment fragment) {
        FragmentActivity activity = getActivity();
        // Nothing happens when the activity, the fragment's validity, the argument or the
        // navigation controller is missing.
        if (activity != null && isFragmentValid() && fragment != null) {
            NavigationController controller = NavigationControllerKt.findNavigationController(activity);
            if (controller != null) {
                NavigationControllerCompat.pushChildFragment(controller, fragment);
            }
        }
    }

    /**
     * Callback for SearchAssistant.updateCustomFilters. The filters and the similar-product switch
     * are applied only while the fragment is at least started, otherwise they are dropped. It
     * returns null as the Kotlin Unit value.
     */
    private Unit applyCustomFilterOptions(MNCSearchUiSpec uiSpec, List filterOptions) {
        if (isAtLeastStarted()) {
            uiSpec.setCustomFilterOptions(filterOptions);
            uiSpec.setShowSimilarProduct(false);
        }
        return null;
    }

    @Override
    public void updatePromotions(final @Nullable ECCupidCampaigns cupidCampaigns, final @Nullable ECUserListingsPromotions userListingsPromotions) {
        // The badge shows campaign count plus listing-promotion total. For example, 2 campaigns
        // and a total of 3 give 5. When both are null or empty the count is 0, the promotion entry
        // is disabled and the badge is hidden.
        int count = 0;
        if (cupidCampaigns != null && !ArrayUtils.isEmpty(cupidCampaigns.getCampaign())) {
            // The list was already checked non-empty, so requireNonNull only satisfies the
            // nullable return type.
            count += Objects.requireNonNull(cupidCampaigns.getCampaign()).size();
        }

        if (userListingsPromotions != null && userListingsPromotions.getTotal() > 0) {
            count += userListingsPromotions.getTotal();
        }

        if (count > 0) {
            mPromotionTv.setEnabled(true);
            mPromotionCountBv.setVisibility(View.VISIBLE);
            mPromotionCountBv.setText(String.valueOf(count));
            mPromotionCountBv.show(true);
        } else {
            mPromotionTv.setEnabled(false);
            mPromotionCountBv.setVisibility(View.GONE);
        }
    }

    @Override
    public void showOnAirIndicator(@Nullable final ECLiveRoom liveRoom) {
        // The animator is created for the indicator view and started right after the indicator is
        // made visible.
        ObjectAnimator liveTagAnimator = LiveTagAnimatorFactory.createLiveTagAnimator(mOnAirIndicatorIv);
        mOnAirIndicatorIv.setVisibility(View.VISIBLE);
        liveTagAnimator.start();

        // Tapping the header background opens the live player for this room. A null liveRoom is
        // passed through unchanged.
        mSubscriptions.add(FastClickUtils.fastClicks(mHeaderBackgroundIv)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(click -> openLivePlayer(liveRoom, click)));
    }

    @Override
    public void embedSearchFragment(String ecid) {
        // The search list is embedded at most once. If a fragment with the tag already exists, or
        // there is no context, nothing happens.
        MNCSearchFragment fragment = getSearchFragment();
        if (fragment == null && getContext() != null) {
            MNCSearchConditionData condition = SearchConditionDataHelper.Companion.newInstance();
            // The condition restricts results to this ecid. The builder lambda adds no further
            // seller fields.
            MNCSeller seller = MNCSeller.Companion.buildSeller(ecid, builder -> kotlin.Unit.INSTANCE);
            condition.setSeller(seller);
            fragment = MNCSearchFragment.newInstance(condition);
            if (mOnSrpSearchPerformed == null) {
                mOnSrpSearchPerformed = createSrpSearchPerformListener();
            }
            fragment.setSearchPerformListener(mOnSrpSearchPerformed);
            fragment.setSearchExtListener(new IMNCSearchExtListener() {
                @Override
                public void onDataReload(@NonNull MNCSearchConditionData condition, @NonNull String reason) {
                    // Only a pull-to-refresh reload also refreshes the booth header through the
                    // presenter. Other reload reasons affect only the list.
                    if ("pull_to_refresh".equals(reason)) {
                        mPresenter.onRefresh();
                    }
                }

                @Override
                public void onItemClicked(@NonNull View view, @NonNull Object item, int position) {
                    ImpressionTrackingManager.INSTANCE.logBoothPageItemClicked(item);
                }

                @Override
                public void onItemDisplay(@NonNull View view, @NonNull Object item, int position) {
                    // Impressions are recorded by position and flushed in onDestroyView.
                    ImpressionTrackingManager.INSTANCE.addBoothImpressionModel(position, item);
                }
            });
            BoothSearchItemDecorator itemDecorator = new BoothSearchItemDecorator(getContext(), ecid);
            // Live-candidate button clicks on list items are sent to a listener supplied by the
            // presenter.
            itemDecorator.setOnLiveCandidateButtonClickListener(mPresenter.getLiveCandidateButtonClickListener());
            fragment.setSearchItemDecorator(itemDecorator);

            MNCSearchUiSpec uiSpec =  fragment.getSearchCondition().getUiSpec();
            // The filter callback checks lifecycle state itself, because the filters may arrive
            // after this method returns.
            SearchAssistant.updateCustomFilters(filterOptions -> applyCustomFilterOptions(uiSpec, filterOptions));
            MNCSearchFragmentExtKt.applyCmsSearchFilter(fragment);

            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            // No enter or exit animation, so the list appears in place under the header.
            fragmentTransaction.setCustomAnimations(R.anim.auc_no_anim, R.anim.auc_no_anim);
            // This tag is the key that getSearchFragment and onBackPressed use to find the list
            // again.
            fragmentTransaction.add(R.id.fragment_container_booth, fragment, MNCSearchFragment.class.getSimpleName());
            fragmentTransaction.commit();

        }
    }

    /**
     * Pushes the live player with a slide-up animation, only while the fragment is valid and a
     * navigation controller is available.
     */
    private void openLivePlayer(@Nullable final ECLiveRoom liveRoom, Object click) throws Exception {
        final FragmentActivity activity = getActivity();
        if (isFragmentValid() && activity != null) {
            NavigationController controller = NavigationControllerKt.findNavigationController(activity);
            if (controller != null) {
                NavigationControllerCompat.pushChildFragment(controller, LivePlayerForHelperFragment.newInstance(liveRoom), R.anim.auc_slide_enter_up, R.anim.auc_slide_exit_out);
            }
        }
    }

    /**
     * The click handlers below ignore their click argument and forward to the matching presenter
     * method, which owns the resulting action.
     */
    private void handleShareClick(Irrelevant irrelevant) throws Exception {
        mPresenter.onShareClicked();
    }

    private void handleAboutMeClick(Object click) throws Exception {
        mPresenter.onAboutMeClicked();
    }

    private void handleRatingClick(Object click) throws Exception {
        mPresenter.onRatingClicked();
    }

    private void handlePromotionsClick(Object click) throws Exception {
        mPresenter.onPromotionsClicked();
    }

    private void handleProfileSwitchClick(Object click) throws Exception {
        mPresenter.onProfileSwitchButtonClicked();
    }

    private void handleChatClick(Object click) throws Exception {
        mPresenter.onChatButtonClicked();
    }
}
