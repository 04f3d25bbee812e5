/*
 * Drives the auction landing screen: a two-column staggered list of UI modules fed by a presenter,
 * plus overlays such as a promotion icon, an NPS survey bar, campaign snackbars, CMS popups and
 * pushes to other screens. onCreate builds the view model, the presenter and the adapter chain, in
 * which LandingPageAdapter is wrapped by an endless adapter; onViewCreated binds views, attaches
 * this fragment as the presenter's view and starts it, and the presenter then calls back through
 * the LandingPageFragmentView methods. Scroll observers are rebuilt on each resume and cleared on
 * each pause. They drive the promotion fade in and out and one-shot "row displayed" callbacks to
 * the presenter. Row clicks and long clicks arrive through the adapter's event hub and open, like,
 * mask or delete stream items. onDestroyView stops the presenter and clears subscriptions before
 * it nulls the view fields.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.ui.specchooser.AucSpecChooserView;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.rx2.RxMaybeKt;
import android.graphics.Color;
import android.widget.FrameLayout;
import androidx.lifecycle.LifecycleOwnerKt;
import com.google.android.material.snackbar.Snackbar;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucSnackbarVipCampaignBinding;
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem;
import com.yahoo.mobile.client.android.ecauction.models.Campaign;
import com.yahoo.mobile.client.android.ecauction.util.AucAddToCartHelper;
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jakewharton.rxbinding3.recyclerview.RecyclerViewScrollEvent;
import com.jakewharton.rxbinding3.recyclerview.RxRecyclerView;
import com.yahoo.mobile.client.android.ecauction.controller.NavigationControllerCompat;
import com.yahoo.mobile.client.android.ecauction.AucEnvironment;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.coverpage.AucCoverPageManager;
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.LandingPageAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.RecyclerViewEndlessAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.RecyclerViewStaggerEndlessAdapter;
import com.yahoo.mobile.client.android.ecauction.base.imageloader.SimpleImageLoadingStatusListener;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.controller.AucNavigationControllerKtKt;
import com.yahoo.mobile.client.android.ecauction.controller.AucUserHintController;
import com.yahoo.mobile.client.android.ecauction.controller.AucUserHintControllerKtKt;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentLandingPageBinding;
import com.yahoo.mobile.client.android.ecauction.datamanager.CategoryData;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.datamanager.NotificationLauncher;
import com.yahoo.mobile.client.android.ecauction.datamanager.NpsManager;
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPagePrismStreamDelegate;
import com.yahoo.mobile.client.android.ecauction.delegate.TripleDotsChannelDelegate;
import com.yahoo.mobile.client.android.ecauction.fragments.floataction.FloatActionAnimDrawableManager;
import com.yahoo.mobile.client.android.ecauction.models.CmsCoverPage;
import com.yahoo.mobile.client.android.ecauction.models.CmsLandingPopup;
import com.yahoo.mobile.client.android.ecauction.models.CmsPromoteIcon;
import com.yahoo.mobile.client.android.ecauction.models.ECError;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom;
import com.yahoo.mobile.client.android.ecauction.models.ECSellerDetail;
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo;
import com.yahoo.mobile.client.android.ecauction.models.UIModule;
import com.yahoo.mobile.client.android.ecauction.models.internal.PrismStreamItemUIModule;
import com.yahoo.mobile.client.android.ecauction.presenter.LandingPageFragmentPresenter;
import com.yahoo.mobile.client.android.ecauction.rxjava.Irrelevant;
import com.yahoo.mobile.client.android.ecauction.rxjava.consumers.LogErrorConsumer;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.tracking.ImpressionTrackingManager;
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder;
import com.yahoo.mobile.client.android.ecauction.ui.RecommendedChannelDialogFragment;
import com.yahoo.mobile.client.android.ecauction.ui.StaggeredItemDecoration;
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils;
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils;
import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.PromotionUtils;
import com.yahoo.mobile.client.android.ecauction.util.SearchConditionDataHelper;
import com.yahoo.mobile.client.android.ecauction.util.WebViewUtils;
import com.yahoo.mobile.client.android.ecauction.util.extension.ViewHolderMaskConfiguration;
import com.yahoo.mobile.client.android.ecauction.util.extension.ViewHolderMaskConfigurationKtKt;
import com.yahoo.mobile.client.android.ecauction.view.LandingPageFragmentView;
import com.yahoo.mobile.client.android.ecauction.viewmodel.Event;
import com.yahoo.mobile.client.android.ecauction.viewmodel.LandingPageViewModel;
import com.yahoo.mobile.client.android.ecauction.viewmodel.TripleDotsConnectionViewModel;
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarController;
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarControllerKt;
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.ExtraNavigationItemTutorialDelegate;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationControllerKt;
import com.yahoo.mobile.client.android.libs.ecmix.searchview.SearchViewController;
import com.yahoo.mobile.client.android.libs.ecmix.searchview.SearchViewControllerKt;
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabBarController;
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabBarControllerKt;
import com.yahoo.mobile.client.android.libs.mango.Dialogue;
import com.yahoo.mobile.client.android.libs.mango.FeatureCue;
import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterEventHub;
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapterKt;
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderConfiguration;
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderConfigurationKt;
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent;
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderMatcherKt;
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.StyledAttrsKt;
import com.yahoo.mobile.client.android.monocle.adapter.MNCProductImageViewHolder;
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder;
import com.yahoo.mobile.client.android.monocle.model.MNCCategory;
import com.yahoo.mobile.client.android.monocle.model.MNCProduct;
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams;
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData;
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter;
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback;
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the pull-to-refresh listener and as the presenter's view; the presenter and adapters are
 * created in onCreate, so they outlive each view and are re-attached in onViewCreated.
 */
public class LandingPageFragment extends ECBaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, LandingPageFragmentView {

    /**
     * Tag passed to LogErrorConsumer and ErrorHandleUtils when logging failures.
     */
    private static final String TAG = LandingPageFragment.class.getSimpleName();
    /**
     * Column count of the staggered grid; the position checks below read positions[0] and
     * positions[1] because the layout manager returns one entry per span, so two entries.
     */
    private static final int SPAN_SIZE = 2;
    /**
     * Milliseconds to wait before pushing the live welcome screen in showWelcomeFragment.
     */
    private static final int DELAY_PUSH_WELCOME_FRAGMENT_TIME = 500;

    /**
     * Source-retained IntDef that limits mPromotionViewState to the three constants below; lint
     * checks it, and nothing of it remains at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PROMOTE_VIEW_UNINITIALIZED, PROMOTE_VIEW_VISIBLE, PROMOTE_VIEW_GONE})
    private @interface PromoViewState {}

    /**
     * Holds until the first promotion icon finishes loading in onPromotionIconLoadComplete, which
     * then moves the state to visible.
     */
    private static final int PROMOTE_VIEW_UNINITIALIZED = 0;
    /**
     * Set as soon as a fade-in starts, so a fade-in that is still running already counts as
     * visible.
     */
    private static final int PROMOTE_VIEW_VISIBLE = 1;
    /**
     * Set only when a fade-out animation ends while the view still exists; during the fade the
     * state stays visible.
     */
    private static final int PROMOTE_VIEW_GONE = 2;

    /**
     * Holds the UI modules; the RecyclerView never sees it directly, only through mEndlessAdapter.
     */
    private LandingPageAdapter mAdapter;
    /**
     * Wraps mAdapter to append more rows while scrolling; refresh and destroy paths call
     * restartAppending, stopAppending and onDataReady on it.
     */
    private RecyclerViewEndlessAdapter<AucLandingPageAdapter.LandingPageViewHolder, LandingPageAdapter> mEndlessAdapter;
    /**
     * Built once per fragment with the view model's scope, so coroutines it launches end when that
     * view model is cleared, not when the view is destroyed.
     */
    private LandingPageFragmentPresenter mPresenter;

    /**
     * Inflated lazily from mViewStub on the first promotion request; null before that and after
     * onDestroyView, which is why the animator and scroll callbacks check it.
     */
    private View mPromotionView;
    private @PromoViewState int mPromotionViewState = PROMOTE_VIEW_UNINITIALIZED;

    /**
     * Kept in a field so the popup image click handler can dismiss the dialogue it belongs to.
     */
    private Dialogue mPromotionDialogue;
    /**
     * Taken from the activity's ViewModelProvider, so every fragment of the same activity gets the
     * same instance.
     */
    private TripleDotsConnectionViewModel mTripleDotsConnectionViewModel;

    /**
     * View references copied from mBinding in onViewCreated and set to null in onDestroyView; they
     * are valid only while a view exists.
     */
    RecyclerView mContentRv;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ViewStub mViewStub;
    ConstraintLayout mNpsLayout;
    ImageView mNpsCloseIv;
    Button mNpsParticipateBtn;
    /**
     * Fragment-scoped view model; it survives configuration changes, and its scope is handed to
     * the presenter.
     */
    private LandingPageViewModel mViewModel;

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment is created; the cover page result is ignored.
     */
    private final ActivityResultLauncher<Intent> mCoverPageLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // No-op
            });

    /**
     * Non-null only between onCreateView and onDestroyView; showVipCampaignSnackbar checks it
     * before use.
     */
    private AucFragmentLandingPageBinding mBinding;
    /**
     * Built with this fragment; onAddToCartIconClick uses it to open the spec chooser or add
     * directly.
     */
    private final AucAddToCartHelper mAddToCartHelper = new AucAddToCartHelper(this);
    /**
     * Kept apart from compositeDisposable so onPause can drop the scroll observers without
     * cancelling click, timer or channel subscriptions.
     */
    private final CompositeDisposable mScrollDisposables = new CompositeDisposable();

    /**
     * Takes no arguments; all state is loaded by the presenter after the view is created.
     */
    @NonNull
    public static LandingPageFragment newInstance() {
        return new LandingPageFragment();
    }

    /**
     * Order matters: the view model must exist before the presenter takes its scope, and the
     * presenter before both adapters, which receive it. The adapter gets the view-lifecycle
     * LiveData rather than an owner because no view exists yet at this point.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(LandingPageViewModel.class);
        mPresenter = new LandingPageFragmentPresenter(ViewModelKt.getViewModelScope(mViewModel));
        mTripleDotsConnectionViewModel =
                new ViewModelProvider(requireActivity()).get(TripleDotsConnectionViewModel.class);
        mAdapter =
                new LandingPageAdapter(
                        getViewLifecycleOwnerLiveData(), mPresenter, new LandingPageItemCallback());
        mEndlessAdapter = new RecyclerViewStaggerEndlessAdapter<>(mAdapter, mPresenter);
        // Registers the row click handlers once per fragment instance, since the adapter itself
        // lives as long as the fragment.
        ConfigurableAdapterKt.eventHub(mAdapter, this::bindEventHub);

    }

    /**
     * Maps view holder classes to this fragment's handlers: grid item taps and long presses, taps
     * and long presses on product images nested inside another holder, and taps on the delete
     * mask. The Kotlin function type needs a Unit result, so null is returned from Java.
     */
    private Unit bindEventHub(AdapterEventHub eventHub) {
        eventHub.setOnClickListener(MNCGridItemViewHolder.class, this::onGridItemClicked);
        eventHub.setOnClickListener(
                MNCProductImageViewHolder.class, this::onProductImageClicked);

        eventHub.setOnLongClickListener(
                MNCGridItemViewHolder.class, this::onPrismStreamItemLongClick);
        // childOf matches image holders nested in another holder; the handler then reads the outer
        // holder from the event's container holders.
        eventHub.setOnLongClickListener(
                ViewHolderMatcherKt.childOf(eventHub, MNCProductImageViewHolder.class),
                this::onProductImageLongClick);

        eventHub.setOnClickListener(
                LandingPagePrismStreamDelegate.PrismStreamItemDeleteMaskViewHolder.class,
                this::onDeleteMaskEvent);
        return null;
    }

    /**
     * Inflates without attaching; the container is passed only so the root gets correct layout
     * params.
     */
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = AucFragmentLandingPageBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    /**
     * Copies views from the binding, wires refresh and the list, then attaches and starts the
     * presenter, so data the presenter delivers lands in a RecyclerView that already has its
     * adapter.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefreshLayout = mBinding.swipeRefresh;
        mContentRv = mBinding.recyclerViewContent;
        mViewStub = mBinding.dsCampaignView;
        mNpsLayout = mBinding.clNpsLayout;
        mNpsCloseIv = mBinding.ivNpsClose;
        mNpsParticipateBtn = mBinding.btnNpsParticipate;

        mSwipeRefreshLayout.setOnRefreshListener(this);
        setUpRecyclerView();

        mPresenter.attachView(this);
        // The carousel delegate gets the view lifecycle scope, so its coroutines are cancelled
        // when this view is destroyed even though the presenter survives.
        mPresenter.initTripleDotsCarouselViewDelegate(requireActivity(),
                LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()));
        mPresenter.startPresenting();
        // Called after startPresenting so the presenter can restore a scroll position it holds.
        mPresenter.setLandingComponentScrollPos();

        // greenrobot EventBus throws if the same subscriber registers twice, so the check keeps a
        // re-created view from failing here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The current chat utils expose no total-unread-broadcast count, so none is observed.
    }

    /**
     * Each resume re-checks the test-environment preferences, the cover page and the tutorial,
     * then rebinds the scroll observers that onPause cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPresenter.setupPreferenceForTestingEnv();
        mPresenter.checkCoverPage(requireActivity());
        mPresenter.handleShowTutorialPage(requireActivity());
        // Scroll subscriptions are bound on every resume and cleared in onPause, so only one copy
        // of each scroll listener is active at a time.
        bindRecyclerViewScrollListener();
    }

    @Override
    public void onPause() {
        // clear() rather than dispose() keeps the composite usable, so the next resume can add new
        // scroll observers to it.
        mScrollDisposables.clear();
        super.onPause();
    }

    /**
     * Drops any pending stream-item deletion so a mask is not left armed when the user comes back,
     * and records the end of the scroll session.
     */
    @Override
    public void onStop() {
        resetDeletePendingPrismStreamItemAdapterPosition();
        mPresenter.logScrollEndEvent();
        super.onStop();
    }

    /**
     * Tear-down order matters: the event subscriber, refresh listener and adapter are detached and
     * the presenter is stopped and detached before the view fields are nulled, so no late callback
     * reaches a null view. Detaching the adapter also keeps the long-lived adapters from holding
     * the destroyed RecyclerView.
     */
    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mSwipeRefreshLayout.setOnRefreshListener(null);
        mContentRv.setAdapter(null);
        mPresenter.stopPresenting();
        mPresenter.detachView();
        mPromotionView = null;
        mEndlessAdapter.stopAppending();
        mAdapter.onDestroyView();
        // Clearing here disposes the click and timer subscriptions that refer to view
        // fields, before those fields are nulled below.
        this.compositeDisposable.clear();
        // Pushes out impressions recorded while this view was shown before the list is released.
        ImpressionTrackingManager.INSTANCE.flushLiveImpressions();
        mSwipeRefreshLayout = null;
        mContentRv = null;
        mViewStub = null;
        mNpsLayout = null;
        mNpsCloseIv = null;
        mNpsParticipateBtn = null;
        mBinding = null;
        super.onDestroyView();
    }

    /**
     * Empty title; the home-style action bar set in adjustActionbarStyle shows no page title text.
     */
    @Override
    public String getTitle() {
        return "";
    }

    /**
     * Each controller lookup can return null when the activity does not provide it; that step is
     * then skipped and the others still run.
     */
    @Override
    public void adjustActionbarStyle() {
        super.adjustActionbarStyle();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ActionbarUtils.showHome(activity, ActionbarStyle.HOME_DEFAULT, this);
            ActionBarController actionBarController = ActionBarControllerKt.findActionBarController(activity);
            if (actionBarController != null) {
                actionBarController.applyChanges(state -> {
                    state.setHomeButtonVisible(true);
                    return Unit.INSTANCE;
                });
            }
            SearchViewController searchViewController = SearchViewControllerKt.findSearchViewController(activity);
            if (searchViewController != null) {
                searchViewController.forceSearchViewExpand(false);
            }
            TabBarController tabBarController = TabBarControllerKt.findTabBarController(activity);
            if (tabBarController != null) {
                tabBarController.showTabBar(false, null);
            }
        }
    }

    /**
     * Sign-in and sign-out both reload the page with the spinner shown; any other event type is
     * ignored.
     */
    @Subscribe
    public void onEvent(ECEventObject eventObject) {
        switch (eventObject.getEventType()) {
            case FINISH_SIGN_OUT:
            case FINISH_SIGN_IN:
                // The spinner is turned on by hand because calling onRefresh directly does not
                // trigger SwipeRefreshLayout's own indicator.
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
                break;
        }
    }

    /**
     * Makes the view visible at alpha driven from 0 to 1 over ValueAnimator's default duration of
     * 300 ms; clearAnimation stops any view animation still running on it.
     */
    private void fadeInPromotionView() {
        ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0f, 1f);
        mPromotionView.clearAnimation();
        mPromotionView.setVisibility(View.VISIBLE);
        mPromotionViewState = PROMOTE_VIEW_VISIBLE;
        fadeAnimator.addUpdateListener(this::updatePromotionFadeInAlpha);
        fadeAnimator.start();
    }

    /**
     * Animates alpha from 1 to 0 and hides the view only when the animator ends; if the view was
     * destroyed meanwhile, the end listener does nothing.
     */
    private void fadeOutPromotionView() {
        ValueAnimator fadeAnimator = ValueAnimator.ofFloat(1f, 0f);
        mPromotionView.clearAnimation();
        fadeAnimator.addUpdateListener(this::updatePromotionFadeOutAlpha);
        fadeAnimator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mPromotionView != null) {
                            mPromotionView.setVisibility(View.GONE);
                            mPromotionViewState = PROMOTE_VIEW_GONE;
                        }
                    }
                });
        fadeAnimator.start();
    }

    /**
     * The animator can outlive the view, so each frame checks that the promotion view still
     * exists.
     */
    private void updatePromotionFadeOutAlpha(ValueAnimator animation) {
        if (mPromotionView != null) {
            mPromotionView.setAlpha((float) animation.getAnimatedValue());
        }
    }

    private void updatePromotionFadeInAlpha(ValueAnimator animation) {
        if (mPromotionView != null) {
            mPromotionView.setAlpha((float) animation.getAnimatedValue());
        }
    }

    /**
     * Returns Boolean.FALSE to hide, Boolean.TRUE to show, or the Irrelevant sentinel for no
     * change; the caller filters the sentinel out. For example, scrolling down (dy 12) while
     * visible, with the popular-items module in the bottom visible area, gives false. Scrolling up
     * or staying still while gone, with the bottom area above that module, gives true.
     */
    private Object computePromotionVisibilityChange(RecyclerViewScrollEvent event)
            throws Exception {
        if (mPromotionView == null) {
            return Irrelevant.INSTANCE;
        }
        // The cast relies on setUpRecyclerView having installed a StaggeredGridLayoutManager.
        StaggeredGridLayoutManager layoutManager =
                (StaggeredGridLayoutManager) mContentRv.getLayoutManager();
        int[] lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(null);
        if (event.getDy() > 0) {
            if (mPresenter.isBottomVisibleAreaPrismPopularItemsModuleView(
                            lastVisibleItemPositions)
                    && mPromotionViewState == PROMOTE_VIEW_VISIBLE) {
                return false;
            }
        } else if (event.getDy() <= 0) {
            if (mPromotionViewState == PROMOTE_VIEW_GONE
                    && mPresenter.isBottomVisibleAreaAbovePrismPopularItemsModuleView(
                            lastVisibleItemPositions)) {
                return true;
            }
        }
        return Irrelevant.INSTANCE;
    }

    /**
     * Builds every scroll-driven subscription into mScrollDisposables; since onResume calls it
     * each time, the once-only streams below can fire again after each pause and resume.
     */
    private void bindRecyclerViewScrollListener() {
        // Every scroll state change clears a pending deletion; reaching idle also refreshes item
        // decorations.
        Disposable disposable =
                RxRecyclerView.scrollStateChanges(mContentRv)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                (scrollState) -> {
                                    this.onRecyclerViewIdle(scrollState);
                                });
        mScrollDisposables.add(disposable);

        // One-time tutorial stream, set up only while the preference still asks for it. It waits
        // for an idle list whose first completely visible positions include a stream item, takes
        // that single match and clears the preference before it moves to the main thread, so the
        // cue is not offered again.
        if (PreferenceUtils.isNeedShowTutorialWithPos(
                ECConstants.TutorialPrefPos.FEATURE_CUE_BLOCK_SLING_STONE_ITEM)) {
            disposable =
                    RxRecyclerView.scrollStateChanges(mContentRv)
                            .filter(scrollState -> scrollState == RecyclerView.SCROLL_STATE_IDLE)
                            .map(scrollState -> findFirstCompletelyVisiblePositions(scrollState))
                            .filter(this::isPrismStreamItemRowVisible)
                            .take(1)
                            .doOnNext(
                                    first -> {
                                        PreferenceUtils.setNeedShowTutorialWithPos(
                                                ECConstants.TutorialPrefPos
                                                        .FEATURE_CUE_BLOCK_SLING_STONE_ITEM,
                                                false);
                                    })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    this::showBlockListingsTutorialAt,
                                    new LogErrorConsumer(TAG));
            mScrollDisposables.add(disposable);
        }

        // Promotion stream: throttleFirst passes the first scroll event of each 16 ms window and
        // drops the rest, every passed event reports positions to the presenter, and only while a
        // promotion is ongoing is a show or hide decision computed. distinctUntilChanged keeps a
        // run of equal decisions from restarting the same fade.
        disposable =
                RxRecyclerView.scrollEvents(mContentRv)
                        .throttleFirst(16, TimeUnit.MILLISECONDS)
                        .doOnNext(this::onScrollPositionChanged)
                        .filter(this::isPromotionVisibleOnScroll)
                        .map(this::computePromotionVisibilityChange)
                        .filter((visibility) -> visibility != Irrelevant.INSTANCE)
                        .map(value -> (Boolean) value)
                        .distinctUntilChanged()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onPromotionVisibilityChanged);
        mScrollDisposables.add(disposable);

        // throttleLast emits the latest scroll event at the end of each 50 ms window on the main
        // thread, and share() lets the subscribers below use one scroll listener; once every
        // take(1) has completed, the shared upstream is released.
        Observable<int[]> completelyVisibleItemPositionsObservable =
                RxRecyclerView.scrollEvents(mContentRv)
                        .throttleLast(50, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .flatMap(this::findCompletelyVisiblePositionsOnScroll)
                        .share();

        // Each row-displayed subscriber below uses take(1), so its presenter callback runs at most
        // once per bind, that is at most once per resume.
        disposable =
                completelyVisibleItemPositionsObservable
                        .filter(this::isFlashSalesRowVisible)
                        .take(1)
                        .subscribe(this::notifyFlashSalesDisplayed, new LogErrorConsumer(TAG));
        mScrollDisposables.add(disposable);

        disposable =
                completelyVisibleItemPositionsObservable
                        .filter(this::isFavoriteSellerRowVisible)
                        .take(1)
                        .subscribe(
                                this::notifyFavoriteSellerCompletelyDisplayed, new LogErrorConsumer(TAG));
        mScrollDisposables.add(disposable);

        disposable =
                completelyVisibleItemPositionsObservable
                        .filter(this::isFirstPrismStreamRowVisible)
                        .take(1)
                        .subscribe(this::notifyPrismStreamDisplayed, new LogErrorConsumer(TAG));
        mScrollDisposables.add(disposable);

        // Uses visible rather than completely visible positions, so this stream needs its own
        // throttled scroll source instead of the shared one.
        disposable =
                RxRecyclerView.scrollEvents(mContentRv)
                        .throttleLast(50, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .flatMap(this::resolveVisibleItemPositions) // not use completely
                        .filter(this::isEditorPickedBiddingProductsRowVisible)
                        .take(1)
                        .subscribe(
                                this::notifyEditorPickedBiddingProductsDisplayed,
                                new LogErrorConsumer(TAG));
        mScrollDisposables.add(disposable);

        disposable =
                completelyVisibleItemPositionsObservable
                        .filter(this::isTrendingHotKeywordsRowVisible)
                        .take(1)
                        .subscribe(
                                this::notifyTrendingHotKeywordsDisplayed, new LogErrorConsumer(TAG));
        mScrollDisposables.add(disposable);
    }

    /**
     * The presenter turns the first completely visible positions into the adapter position the cue
     * should point at.
     */
    private void showBlockListingsTutorialAt(int[] first) throws Exception {
        showBlockListingsTutorial(mPresenter.getPreferPrismStreamItemIndexForTutorial(first));
    }

    /**
     * The cue is shown only if a view holder is currently laid out at that position and the
     * fragment still has a context; otherwise nothing is shown, and the preference has already
     * been cleared upstream.
     */
    private void showBlockListingsTutorial(int adapterPosition) {
        int titleColorRes =
                StyledAttrsKt.getStyledAttrs(requireContext()).getColorRes(R.attr.aucLinkActive);
        RecyclerView.ViewHolder viewHolder = mContentRv.findViewHolderForAdapterPosition(adapterPosition);
        if (getContext() != null && viewHolder != null) {
            new FeatureCue.Builder(getContext(), viewHolder.itemView)
                    .setIcon(R.drawable.auc_feature_cue_icon_block_slingstone)
                    .setTitleText(getString(R.string.auc_tutorial_long_click_to_remove_slingstone_item))
                    .setTitleColorResource(titleColorRes)
                    .setHighlightBackgroundShapeType(FeatureCue.HighlightBackgroundShapeType.RECT)
                    .setHighlightBackgroundResource(R.color.auc_transparent_50_black)
                    .setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.auc_white, null))
                    .setAnchorGap(getResources().getDimensionPixelOffset(R.dimen.common_space_12))
                    .showHighlightBackground()
                    .build()
                    .show();
        }
    }

    /**
     * Passes the whole position array; the adapter decides whether any entry is a stream item.
     */
    private boolean isPrismStreamItemRowVisible(int[] positions) throws Exception {
        return mAdapter.isPrismStreamItemType(positions);
    }

    /**
     * Item decorations are recomputed only once scrolling settles. The pending-delete reset runs
     * on every state change, so starting a drag also drops an armed deletion.
     */
    private void onRecyclerViewIdle(Integer scrollState) throws Exception {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            mContentRv.invalidateItemDecorations();
        }
        resetDeletePendingPrismStreamItemAdapterPosition();
    }

    /**
     * Returns a new array with one entry per span; a span with no completely visible item reports
     * RecyclerView.NO_POSITION (-1).
     */
    private int[] findFirstCompletelyVisiblePositions(Integer scrollState) throws Exception {
        StaggeredGridLayoutManager staggeredGridLayoutManager =
                ((StaggeredGridLayoutManager) mContentRv.getLayoutManager());
        return staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(null);
    }

    /**
     * Reports the current layout manager to the presenter on every event that gets past the 16 ms
     * throttle, whether or not a promotion is running.
     */
    private void onScrollPositionChanged(RecyclerViewScrollEvent event) throws Exception {
        final StaggeredGridLayoutManager manager =
                (StaggeredGridLayoutManager) mContentRv.getLayoutManager();
        mPresenter.onVisibleItemPositionChanged(manager);
    }

    /**
     * True only when both spans report the same valid position, meaning one full-span row, and
     * that row is the editor-picked type. For example [5, 5] can pass, while [5, 6] and [-1, -1]
     * fail.
     */
    private boolean isEditorPickedBiddingProductsRowVisible(int[] positions) throws Exception {
        return positions[0] > RecyclerView.NO_POSITION
                && positions[1] > RecyclerView.NO_POSITION
                && positions[0] == positions[1]
                && mAdapter.isEditorPickedBiddingProductsType(positions[0]);
    }

    /**
     * Scrolling down reports the last visible positions and scrolling up the first; for dy 0,
     * never() emits nothing and never completes, so that event adds nothing to the flatMap output.
     */
    private ObservableSource<int[]> resolveVisibleItemPositions(RecyclerViewScrollEvent event)
            throws Exception {
        StaggeredGridLayoutManager layoutManager =
                (StaggeredGridLayoutManager) mContentRv.getLayoutManager();
        if (event.getDy() > 0) {
            return Observable.just(layoutManager.findLastVisibleItemPositions(null));
        } else if (event.getDy() < 0) {
            return Observable.just(layoutManager.findFirstVisibleItemPositions(null));
        }
        return Observable.never();
    }

    /**
     * Positions are ignored; only the fact that the trending keywords row appeared is reported.
     */
    private void notifyTrendingHotKeywordsDisplayed(int[] positions) throws Exception {
        mPresenter.onTrendingHotKeywordsDisplayed();
    }

    private boolean isTrendingHotKeywordsRowVisible(int[] positions) throws Exception {
        return mAdapter.isTrendingHotKeywordType(positions);
    }

    private void notifyEditorPickedBiddingProductsDisplayed(int[] positions) throws Exception {
        mPresenter.onEditorPickedBiddingProductsDisplayed();
    }

    /**
     * Like resolveVisibleItemPositions but with completely visible items, and it also requires
     * both spans to hold one. For example, scrolling down with last completely visible [-1, 7]
     * gives never(), while [6, 7] is emitted.
     */
    private ObservableSource<int[]> findCompletelyVisiblePositionsOnScroll(RecyclerViewScrollEvent event)
            throws Exception {
        StaggeredGridLayoutManager layoutManager =
                (StaggeredGridLayoutManager) mContentRv.getLayoutManager();
        if (event.getDy() > 0) {
            int[] lastCompletelyVisibleItemPositions =
                    layoutManager.findLastCompletelyVisibleItemPositions(null);
            if (lastCompletelyVisibleItemPositions[0] > RecyclerView.NO_POSITION
                    && lastCompletelyVisibleItemPositions[1] > RecyclerView.NO_POSITION) {
                return Observable.just(lastCompletelyVisibleItemPositions);
            }
        } else if (event.getDy() < 0) {
            int[] firstCompletelyVisibleItemPositions =
                    layoutManager.findFirstCompletelyVisibleItemPositions(null);
            if (firstCompletelyVisibleItemPositions[0] > RecyclerView.NO_POSITION
                    && firstCompletelyVisibleItemPositions[1] > RecyclerView.NO_POSITION) {
                return Observable.just(firstCompletelyVisibleItemPositions);
            }
        }
        return Observable.never();
    }

    /**
     * The adapter checks whether the positions hit the first row of the stream section.
     */
    private boolean isFirstPrismStreamRowVisible(int[] positions) throws Exception {
        return mAdapter.isFirstRowOfPrismStream(positions);
    }

    private void notifyFavoriteSellerCompletelyDisplayed(int[] positions) throws Exception {
        mPresenter.onFavoriteSellerCompletelyDisplayed();
    }

    private void notifyPrismStreamDisplayed(int[] positions) throws Exception {
        mPresenter.onPrismStreamDisplayed();
    }

    /**
     * The adapter checks whether the favourite seller row is among the positions.
     */
    private boolean isFavoriteSellerRowVisible(int[] positions) throws Exception {
        return mAdapter.isFavoriteSellerType(positions);
    }

    private boolean isFlashSalesRowVisible(int[] positions) throws Exception {
        return mAdapter.isFlashSalesType(positions);
    }

    /**
     * The scroll event is ignored; the promotion pipeline runs only while the presenter reports an
     * ongoing promotion.
     */
    private boolean isPromotionVisibleOnScroll(RecyclerViewScrollEvent event) throws Exception {
        return mPresenter.isPromotionOngoing();
    }

    private void notifyFlashSalesDisplayed(int[] positions) throws Exception {
        mPresenter.onFlashSalesDisplayed();
    }

    /**
     * As a MessageQueue.IdleHandler, returning false removes the handler, so it stays registered
     * and retries on later idle passes until presenter.logScreen() returns true.
     */
    private boolean onIdleLogScreen() {
        return !mPresenter.logScreen();
    }

    /**
     * The item animator is removed so list updates apply without change animations; appending
     * starts in its initial state before any data arrives.
     */
    private void setUpRecyclerView() {
        mContentRv.addItemDecoration(
                new StaggeredItemDecoration(R.dimen.auc_common_margin_s, mPresenter));
        mContentRv.setLayoutManager(new StaggeredGridLayoutManager(SPAN_SIZE, StaggeredGridLayoutManager.VERTICAL));
        mContentRv.setAdapter(mEndlessAdapter);
        mContentRv.setItemAnimator(null);
        mEndlessAdapter.restartAppending(false);
    }

    /**
     * Screen tracking uses the discover screen's name and space id for search tracking.
     */
    @Override
    protected void initMNCTrackingParams() {
        MNCTrackingParams mncTrackingParams =
                new MNCTrackingParams.Builder()
                        .setSpaceId(FlurryTracker.SCREEN_NAME_DISCOVER.getName(), FlurryTracker.SCREEN_NAME_DISCOVER.getSpaceId())
                        .build();
        setSearchTrackingParams(mncTrackingParams);
    }

    /**
     * Defers screen logging until the main thread's message queue is idle; see onIdleLogScreen for
     * how retries work.
     */
    @Override
    protected void logScreen() {
        Looper.myQueue().addIdleHandler(this::onIdleLogScreen);
    }

    /**
     * The adapter is told a refresh is running before the presenter reloads, then appending
     * restarts as for a first load; onRefreshComplete later restarts it with true.
     */
    @Override
    public void onRefresh() {
        mAdapter.onDataRefreshing();
        mPresenter.onRefresh();
        mEndlessAdapter.restartAppending(false);
    }

    /**
     * Re-enables appending, forces a full rebind of the wrapped list, and stops the spinner.
     */
    @Override
    public void onRefreshComplete() {
        mEndlessAdapter.restartAppending(true);
        mEndlessAdapter.notifyDataSetChanged();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Called after the adapter commits a new list, so the endless adapter only resumes appending
     * once rows are in place.
     */
    @Override
    public void onCurrentListChanged() {
        mEndlessAdapter.onDataReady();
    }

    /**
     * A fresh ArrayList is always submitted because ListAdapter's submitList skips the diff when
     * it gets the same list instance it already holds; the copy also turns the wildcard list into
     * the adapter's element type.
     */
    @Override
    public void updateUIModules(List<? extends UIModule<?>> models) {
        mAdapter.submitList(new ArrayList<UIModule<?>>(models));
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Smoothly scrolls the list back to the first position after the base class handles the
     * scroll-to-top request.
     */
    @Override
    protected void onScrollToTop() {
        super.onScrollToTop();
        mContentRv.smoothScrollToPosition(0);
    }

    /**
     * ECBaseFragment instances are pushed through the activity's navigation controller,
     * ECModalDialogFragment instances are shown as dialogs with their toString as tag, and any
     * other fragment is ignored.
     */
    @Override
    public void showFragment(Fragment fragment) {
        if (fragment instanceof ECBaseFragment) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                NavigationController navigationController = NavigationControllerKt.findNavigationController(activity);
                if (navigationController != null) {
                    NavigationControllerCompat.pushChildFragment(navigationController, fragment);
                }
            }
        } else if (fragment instanceof ECModalDialogFragment) {
            ((ECModalDialogFragment) fragment).show(getParentFragmentManager(), fragment.toString());
        }
    }

    @Override
    protected boolean isMenuNotificationCenterVisible() {
        return true;
    }

    /**
     * Hiding drops a pending deletion; showing again re-hides the tab bar and lets the presenter
     * show a popup tutorial.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            resetDeletePendingPrismStreamItemAdapterPosition();
        } else {
            adjustLayoutWhenNoChild();
        }
    }

    /**
     * NO_POSITION means no stream item awaits deletion; the endless adapter is passed so the
     * adapter can notify the wrapped list.
     */
    private void resetDeletePendingPrismStreamItemAdapterPosition() {
        mAdapter.setDeletePendingPrismStreamItemAdapterPosition(
                RecyclerView.NO_POSITION, mEndlessAdapter);
    }

    /**
     * Does nothing without an activity; the tab bar is hidden only if the activity provides a tab
     * bar controller.
     */
    private void adjustLayoutWhenNoChild() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            TabBarController tabBarController = TabBarControllerKt.findTabBarController(activity);
            if (tabBarController != null){
                tabBarController.showTabBar(false, null);
            }
            mPresenter.showPopupTutorialIfNeed(activity);
        }
    }

    /**
     * Receives only distinct decisions from the promotion stream, so each call is a real switch
     * between fade in and fade out.
     */
    private void onPromotionVisibilityChanged(Boolean shouldBeVisible) throws Exception {
        if (shouldBeVisible) {
            fadeInPromotionView();
        } else {
            fadeOutPromotionView();
        }
    }

    /**
     * Builds a fresh search condition holding only the chosen category and pushes the sub-category
     * screen; nothing happens without an activity or a navigation controller.
     */
    @Override
    public void pushSubCategory(@NonNull CategoryData.CategoryElement categoryElement) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            NavigationController navigationController = NavigationControllerKt.findNavigationController(activity);
            if (navigationController != null) {
                MNCSearchConditionData mncSearchConditionData = SearchConditionDataHelper.Companion.newInstance();
                // Same values the Kotlin Builder gives (title, id, level 1, other fields at their
                // defaults); its chained setters clash with the property setters for Java callers.
                final String categoryTitle = categoryElement.getTitle();
                mncSearchConditionData.setCategory(
                        new MNCCategory(categoryElement.getId(),
                                categoryTitle != null ? categoryTitle : "",
                                1, 0, false, false, "", false));
                NavigationControllerCompat.pushChildFragment(navigationController, SubCategoryFragment.newInstance(mncSearchConditionData));
            }
        }
    }

    /**
     * Runs from the delayed post in showWelcomeFragment, so it looks up the activity again at that
     * time. All four transitions use the no-animation resource.
     */
    private void showLiveWelcomeFragment() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            NavigationController navigationController = NavigationControllerKt.findNavigationController(activity);
            if (navigationController != null) {
                final ECLiveWelcomeFragment f = ECLiveWelcomeFragment.newInstance();
                NavigationControllerCompat.pushChildFragment(navigationController,
                        f, R.anim.auc_no_anim, R.anim.auc_no_anim, R.anim.auc_no_anim, R.anim.auc_no_anim);
            }
        }
    }

    /**
     * Both controllers are required; the category container's back stack is cleared first so the
     * category tab opens at its root.
     */
    @Override
    public void goMainCategoryTab() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            TabBarController tabBarController = TabBarControllerKt.findTabBarController(activity);
            NavigationController navigationController = NavigationControllerKt.findNavigationController(activity);
            if (tabBarController != null && navigationController != null) {
                AucNavigationControllerKtKt.clearBackStackOfCategoryBaseContainerFragmentImmediately(navigationController);
                tabBarController.changeTab("tab_category");
            }
        }
    }

    /**
     * Returns false when no tutorial delegate is configured, otherwise true until the delegate
     * reports the tutorial as displayed.
     */
    @Override
    public boolean shouldShowExtraNavigationItemTutorial() {
        ExtraNavigationItemTutorialDelegate delegate = AucEnvironment.getConfig().getExtraNavigationItemTutorialDelegate();
        if (delegate == null) {
            return false;
        }
        return !delegate.isExtraNavigationItemTutorialDisplayed();
    }

    /**
     * Only inside ECAuctionActivity; the push is posted on the fragment's handler after
     * DELAY_PUSH_WELCOME_FRAGMENT_TIME (500 ms).
     */
    @Override
    public void showWelcomeFragment() {
        if (getActivity() instanceof ECAuctionActivity) {
            getHandler().postDelayed(this::showLiveWelcomeFragment, DELAY_PUSH_WELCOME_FRAGMENT_TIME);
        }
    }

    @Override
    public void showCampaignDialog(@NonNull Campaign campaign) {
        LandingPageFragmentCampaign.showCampaignBottomSheet(this, campaign);
    }

    /**
     * Returns early when no view exists. The snackbar is indefinite, so it stays until one of its
     * buttons dismisses it.
     */
    @Override
    public void showVipCampaignSnackbar(@NonNull Campaign campaign) {
        if (mBinding == null) {
            return;
        }
        // A custom layout replaces the snackbar's own view; tapping it or "more" opens the
        // campaign sheet.
        final Snackbar snackbar = Snackbar.make(mBinding.recyclerViewContent, "", Snackbar.LENGTH_INDEFINITE);
        // When the snackbar's view is not a FrameLayout, the custom layout is skipped and an empty
        // snackbar is shown.
        if (snackbar.getView() instanceof FrameLayout) {
            FrameLayout snackbarLayout = (FrameLayout) snackbar.getView();
            AucSnackbarVipCampaignBinding campaignBinding = AucSnackbarVipCampaignBinding.inflate(
                    LayoutInflater.from(snackbarLayout.getContext()), snackbarLayout, false);
            campaignBinding.title.setText(campaign.getTitle());
            campaignBinding.getRoot().setOnClickListener(v -> {
                showCampaignDialog(campaign);
                snackbar.dismiss();
            });
            campaignBinding.moreButton.setOnClickListener(v -> {
                showCampaignDialog(campaign);
                snackbar.dismiss();
            });
            campaignBinding.closeButton.setOnClickListener(v -> snackbar.dismiss());
            snackbarLayout.addView(campaignBinding.getRoot());
            // The bound layout draws its own look, so the snackbar's background and padding are
            // cleared and only an elevation of 16 is kept.
            snackbarLayout.setBackgroundColor(Color.TRANSPARENT);
            snackbarLayout.setPadding(0, 0, 0, 0);
            snackbarLayout.setElevation(16f);
        }
        snackbar.show();
    }

    /**
     * launchWhenStarted runs the block only once the fragment lifecycle is at least STARTED and
     * suspends it while below that, so the chooser is not opened from a stopped fragment.
     */
    @Override
    public void onAddToCartIconClick(@NonNull AucListingItem listingItem) {
        LifecycleOwnerKt.getLifecycleScope(this).launchWhenStarted((scope, continuation) -> {
            mAddToCartHelper.showSpecChooserPanelOrAddToCartDirectly(listingItem, null,
                    AucSpecChooserView.ActionType.ADD_TO_CART);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void pushMainCategory() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            NavigationController navigationController = NavigationControllerKt.findNavigationController(activity);
            if (navigationController != null) {
                NavigationControllerCompat.pushChildFragment(navigationController,
                        AucMainCategoryRevampFragment.Companion.newInstance(null));
            }
        }
    }

    /**
     * Asks for notification permission through the settings app if needed, then records the time
     * so the reminder can be skipped later.
     */
    @Override
    public void showNotificationPermissionDialog() {
        PermissionUtils.INSTANCE.askNotificationPermissionOnSettingAppIfNeeded(requireActivity(),
                AucNotificationPermissionAlertDialogFragment.NotificationType.Normal);
        PreferenceUtils.INSTANCE.setSkipNotificationReminderTimestamp();
    }

    /**
     * Shown through the child fragment manager, with the fragment's toString as tag.
     */
    @Override
    public void pushLiveProfileEditor() {
        final LiveProfileEditorFragment f = LiveProfileEditorFragment.newInstance(null);
        f.show(getChildFragmentManager(), f.toString());
    }

    /**
     * Only while the fragment is valid; the window background is replaced by an empty drawable so
     * only the custom layout shows, with horizontal insets. The dialog is shown after a 300 ms
     * post on the fragment's handler.
     */
    @Override
    public void showEnableHostStep() {
        if (isFragmentValid()) {
            AlertDialog dialog = new ECDialogBuilder(requireActivity()).create();
            if (dialog.getWindow() != null) {
                Drawable emptyDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.auc_empty_drawable);
                dialog.getWindow().setBackgroundDrawable(emptyDrawable);
            }
            View view = LayoutInflater.from(requireContext()).inflate(R.layout.auc_custom_enable_host_dialog, null);
            int horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.auc_common_margin_l);
            dialog.setView(view, horizontalSpacing, 0, horizontalSpacing, 0);
            view.setOnClickListener(v -> onEnableHostDialogClicked(dialog, v));
            getHandler().postDelayed(dialog::show, 300L);
        }
    }

    /**
     * Tapping anywhere on the custom layout lets the presenter open the profile editor and closes
     * the dialog.
     */
    private void onEnableHostDialogClicked(AlertDialog dialog, View view) {
        mPresenter.pushLiveProfileEditor();
        dialog.dismiss();
    }

    /**
     * Does nothing without an activity or when the activity offers no user-hint controller.
     */
    @Override
    public void showExtraNavItemTutorial() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        AucUserHintController s = AucUserHintControllerKtKt.findAucUserHintController(activity);
        if (s != null) {
            s.showNewPostingFeatureCue(activity);
        }
    }

    @Override
    public void showNewSettingTutorial() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        AucUserHintController s = AucUserHintControllerKtKt.findAucUserHintController(activity);
        if (s != null) {
            s.showNewPostingFeatureCue(activity);
        }
    }

    /**
     * Hands the error list to the shared handler with this fragment's activity and tag.
     */
    @Override
    public void handleBuyerRoleFail(List<ECError> errors) {
        ErrorHandleUtils.errorHandling(errors, getActivity(), TAG);
    }

    /**
     * Waits 2 seconds on the computation scheduler, then shows the bar on the main thread; the
     * timer sits in compositeDisposable, so destroying the view cancels it.
     */
    @Override
    public void showNpsSurveyDialog() {
        compositeDisposable.add(Single.timer(2, TimeUnit.SECONDS, Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(delay -> {
                    showNpsLayout(delay);
                }));
    }

    /**
     * Shows the bar only if the fragment is at least started when the timer fires. Click streams
     * are added to compositeDisposable, which onDestroyView clears before nulling these views.
     */
    private void showNpsLayout(Long delay) throws Exception {
        if (isAtLeastStarted()) {
            compositeDisposable.add(FastClickUtils.fastClicks(mNpsCloseIv).subscribe(o -> onNpsCloseClicked(o)));
            compositeDisposable.add(FastClickUtils.fastClicks(mNpsParticipateBtn).subscribe(o -> onNpsParticipateClicked(o)));
            mNpsLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onNpsCloseClicked(Object click) throws Exception {
        mPresenter.onOnNpsCloseClicked();
    }

    private void onNpsParticipateClicked(Object click) throws Exception {
        mPresenter.onNpsParticipateClicked();
    }

    /**
     * Assumes a view exists; mNpsLayout is null after onDestroyView.
     */
    @Override
    public void hideNpsSurveyDialog() {
        mNpsLayout.setVisibility(View.GONE);
    }

    /**
     * Hides without animation and leaves mPromotionViewState unchanged.
     */
    @Override
    public void hidePromotionView() {
        if (mPromotionView != null) {
            mPromotionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNpsSurveyPage() {
        NpsManager.INSTANCE.startSurveyForResult(requireActivity(), 110);
    }

    /**
     * Inflates the promotion stub with the image layout, starts the theme's frame animation, and
     * sends clicks to the presenter.
     */
    @Override
    public void showThemePromoIcon(PromotionUtils.PromotionType type, @NonNull String themeKey) {
        mViewStub.setLayoutResource(R.layout.auc_landing_page_promotion_image_view);
        mPromotionView = mViewStub.inflate();
        showPromotionViewWithAnimationDrawable(getAnimationDrawable(themeKey));
        compositeDisposable.add(FastClickUtils.fastClicks(mPromotionView).subscribe(o -> onThemePromotionIconClicked(o)));
    }

    private void onThemePromotionIconClicked(Object click) throws Exception {
        mPresenter.onPromotionItemClicked();
    }

    private AnimationDrawable getAnimationDrawable(@NonNull String themeKey) {
        return new FloatActionAnimDrawableManager(themeKey, getContext()).getAnimationDrawable();
    }

    /**
     * Starts the frame animation only when a drawable exists and the inflated view is an
     * ImageView; otherwise the promotion view is hidden.
     */
    private void showPromotionViewWithAnimationDrawable(@Nullable AnimationDrawable animationDrawable) {
        if (animationDrawable != null && mPromotionView instanceof ImageView) {
            ((ImageView) mPromotionView).setImageDrawable(animationDrawable);
            animationDrawable.start();
            mPromotionView.setVisibility(View.VISIBLE);
            return;
        }
        hidePromotionView();
    }

    /**
     * Nothing happens for an empty image URL. An existing promotion view is reused because a
     * ViewStub can be inflated only once; visibility is settled after the image loads.
     */
    @Override
    public void showCmsPromoteIcon(@NonNull CmsPromoteIcon bean) {
        if (TextUtils.isEmpty(bean.getImg())) {
            return;
        }

        if (mPromotionView != null) {
            mPromotionView.setVisibility(View.VISIBLE);
        } else {
            mViewStub.setLayoutResource(R.layout.auc_landing_page_promotion_image_view);
            mPromotionView = mViewStub.inflate();
        }

        // A URL ending in ".gif" is loaded as an animated drawable; any other is loaded as a
        // bitmap.
        if (bean.getImg().endsWith(".gif")) {
            ((UriImageView) mPromotionView).loadGifUri(bean.getImg(), new SimpleImageLoadingStatusListener<Drawable>() {
                @Override
                public void onLoadComplete(@Nullable ImageView view, @Nullable Drawable loadedImage) {
                    onPromotionIconLoadComplete(bean);
                }
            });
        } else {
            ((UriImageView) mPromotionView).loadUri(bean.getImg(), new SimpleImageLoadingStatusListener<Bitmap>() {
                @Override
                public void onLoadComplete(@Nullable ImageView view, @Nullable Bitmap loadedImage) {
                    onPromotionIconLoadComplete(bean);
                }
            });
        }
    }

    /**
     * Visibility follows the stored state, since scrolling may have hidden the icon while it
     * loaded; the first load moves the uninitialized state to visible. Each completed load adds
     * another click subscription.
     */
    @SuppressLint("CheckResult")
    private void onPromotionIconLoadComplete(CmsPromoteIcon bean) {
        if (mPromotionView == null) {
            return;
        }
        switch (mPromotionViewState) {
            case PROMOTE_VIEW_VISIBLE:
                mPromotionView.setVisibility(View.VISIBLE);
                break;
            case PROMOTE_VIEW_GONE:
                mPromotionView.setVisibility(View.GONE);
                break;
            case PROMOTE_VIEW_UNINITIALIZED:
            default:
                mPromotionView.setVisibility(View.VISIBLE);
                mPromotionViewState = PROMOTE_VIEW_VISIBLE;
        }

        compositeDisposable.add(FastClickUtils.fastClicks(mPromotionView).subscribe(o -> onCmsPromotionIconClicked(bean, o)));
    }

    /**
     * Each tap is reported first; when login is required and the user is signed out, a login
     * prompt appears instead of the link.
     */
    private void onCmsPromotionIconClicked(CmsPromoteIcon bean, Object click) throws Exception {
        mPresenter.onCmsPromotionItemClicked();
        if (bean.isLoginCheckRequired() && ECAccountManager.Companion.getInstance().isNotLogin()) {
            //check login
            ECAccountManager.Companion.getInstance().askUserLogin(getActivity());
        } else {
            //non check login
            delayThanGotoCMSWeb(bean.getImgLink(), 0);
        }
    }

    /**
     * The wifi alert decides whether to continue. Continuing pushes the live player with fade
     * transitions, and dismissing the alert does nothing here.
     */
    @Override
    public void showLivePlayerFragment(ECLiveRoom liveRoom) {
        ECLiveUtils.INSTANCE.doWifiAlert(
                requireContext(),
                new ECLiveUtils.WifiAlertListener() {
                    @Override
                    public void gotoLive() {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            NavigationController navigationController = NavigationControllerKt.findNavigationController(activity);
                            if (navigationController != null) {
                                final LivePlayerForHelperFragment f =
                                        LivePlayerForHelperFragment.newInstance(liveRoom);
                                NavigationControllerCompat.pushChildFragment(navigationController,
                                        f, R.anim.auc_fade_in, R.anim.auc_fade_out, R.anim.auc_fade_in, R.anim.auc_fade_out);
                            }
                        }
                    }

                    @Override
                    public void dismiss() {}
                });
    }

    /**
     * A deep link is tried first; when no screen handles the URL, it opens as a CMS web page.
     */
    @Override
    public void showLinkFragment(String link) {
        if (!DeepLinkUtils.redirectAndPushFragmentByUrl((ECAuctionActivity) getActivity(), link)) {
            delayThanGotoCMSWeb(link, 0);
        }
    }

    /**
     * Empty links are ignored. Links meant for an external browser start an ACTION_VIEW intent
     * unless monkey-test mode is on; all others open the promotion web page after the given delay.
     * Even with a delay of 0, which every caller here passes, the push runs later on the main
     * thread through the timer.
     */
    private void delayThanGotoCMSWeb(String link, long delay) {
        if (!TextUtils.isEmpty(link)) {
            if (WebViewUtils.Companion.shouldHandleByOutAppBrowser(link, false)) {
                if (!PreferenceUtils.isEnableMonkey()) {
                    Intent intentLoadBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    startActivity(intentLoadBrowser);
                }
            } else {
                compositeDisposable.add(Observable.timer(delay, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe((l) -> showPromotionWebPage(link, l)));
            }
        }
    }

    /**
     * The delay value from the timer is ignored; the link opens in a promotion web page with an
     * empty title.
     */
    private void showPromotionWebPage(String link, Long delay) throws Exception {
        showFragment(ECPromotionWebPageFragment.newInstance(link, "", false));
    }

    /**
     * Only while the fragment is valid; the manager decides whether to show the cover page, and
     * any result returns through mCoverPageLauncher.
     */
    @Override
    public void showCoverPageIfNeed(@NonNull CmsCoverPage coverPage) {
        if (isFragmentValid()) {
            AucCoverPageManager.INSTANCE.showCoverPageIfNeeded(requireActivity(), mCoverPageLauncher, false);
        }
    }

    /**
     * Both showCmsFragment overloads funnel into pushCmsFragment; the flag picks the fade
     * transition.
     */
    @Override
    public void showCmsFragment(@NonNull AucFragment fragment, boolean enableFadeInOutTransition) {
        pushCmsFragment(fragment, enableFadeInOutTransition);
    }

    @Override
    public void showCmsFragment(@NonNull ECBaseFragment fragment, boolean goAnim) {
        pushCmsFragment(fragment, goAnim);
    }

    /**
     * Does nothing without an activity or a navigation controller. The notification dialog, if
     * needed, is requested before the push; with animation the fragment enters with a fade-in and
     * exits with the exit resource.
     */
    private void pushCmsFragment(@NonNull Fragment fragment, boolean goAnim) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        NavigationController navigationController = NavigationControllerKt.findNavigationController(activity);
        if (navigationController == null) {
            return;
        }

        // show NotificationDialog If Needed, then show the CMS web page;
        NotificationLauncher.INSTANCE.showDialogIfNeeded(getActivity(), NotificationLauncher.ActionType.Activity.Cms.INSTANCE);

        if (goAnim) {
            NavigationControllerCompat.pushChildFragment(navigationController, fragment, R.anim.auc_fade_in, R.anim.auc_exit);
        } else {
            NavigationControllerCompat.pushChildFragment(navigationController, fragment);
        }
    }

    /**
     * Builds a non-cancellable image dialogue with a positive button taken from the CMS data and a
     * cancel button.
     */
    @Override
    public void showCmsLandingPopup(@NonNull CmsLandingPopup cmsLandingPopup) {
        int linkColor =
                StyledAttrsKt.getStyledAttrs(requireContext()).getColorRes(R.attr.aucLinkActive);
        mPromotionDialogue =
                new Dialogue.Builder(0)
                        .setCancellable(false)
                        .setImageUrl(cmsLandingPopup.getImg())
                        .setImageLoader(this::loadPopupImage)
                        .setPositiveButtonText(cmsLandingPopup.getButtonName())
                        .setNegativeButtonText(getString(R.string.auc_btn_cancel))
                        .setGroupActionButtonTextColorRes(linkColor)
                        .setGroupActionButtonClickListener(
                                new Dialogue.GroupActionButtonClickListener() {
                                    @Override
                                    public void onNegativeButtonClicked(@NonNull Dialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onPositiveButtonClicked(@NonNull Dialog dialog) {
                                        // An empty button link just closes the dialogue; otherwise
                                        // a signed-out user is asked to log in when the popup
                                        // requires it, or else the link opens, and the dialogue
                                        // closes in both cases.
                                        if (TextUtils.isEmpty(cmsLandingPopup.getButtonLink())) {
                                            dialog.dismiss();
                                            return;
                                        }
                                        if (cmsLandingPopup.isCheckLogin()
                                                && ECAccountManager.Companion.getInstance().isNotLogin()) {
                                            // check login
                                            ECAccountManager.Companion.getInstance()
                                                    .askUserLogin(getActivity());
                                        } else {
                                            delayThanGotoCMSWeb(
                                                    cmsLandingPopup.getButtonLink(), 0);
                                        }
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onNeutralButtonClicked(@NonNull Dialog dialog) {
                                    }
                                })
                        .setOnImageClickListener(v -> onPopupImageClicked(cmsLandingPopup, v))
                        .build();
        mPromotionDialogue.show(
                getFragmentManager(), LandingPageFragment.class.getSimpleName());
    }

    /**
     * Tapping the image opens its link and closes the dialogue only when a link exists; otherwise
     * the tap does nothing.
     */
    private void onPopupImageClicked(CmsLandingPopup cmsLandingPopup, View view) {
        if (!TextUtils.isEmpty(cmsLandingPopup.getImgLink())) {
            delayThanGotoCMSWeb(cmsLandingPopup.getImgLink(), 0);
            mPromotionDialogue.dismiss();
        }
    }

    /**
     * Loads the popup image with the app-wide image loader and switches it to center crop once
     * loading completes.
     */
    private void loadPopupImage(
            String imageUri,
            ImageView view,
            Dialogue.ImageLoader.ImageLoadingStatusListener statusListener) {
        AucEnvironment.getConfig()
                .getImageLoader()
                .load(
                        imageUri,
                        view,
                        null,
                        new SimpleImageLoadingStatusListener<Bitmap>() {
                            @Override
                            public void onLoadComplete(
                                    @Nullable ImageView view, @Nullable Bitmap loadedImage) {
                                if (view != null) {
                                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }
                            }
                        });
    }

    /**
     * Opens the link as an intent from its URI, only while attached to an activity.
     */
    @Override
    public void showBuyeeUrl(String link) {
        if (getActivity() != null) {
            IntentUtils.Companion.startIntentFromUri(getActivity(), link);
        }
    }

    /**
     * Arms deletion for stream items only: it stores the adapter position, logs the long press and
     * shows the item's mask. It returns true in every case, so the long press is always consumed.
     */
    private boolean onPrismStreamItemLongClick(ViewHolderEvent event) {
        ViewHolderMaskConfiguration maskConfiguration =
                ViewHolderMaskConfigurationKtKt.getMaskConfiguration(event.getHolder());
        Integer position = maskConfiguration.getPosition();

        if ((maskConfiguration.getViewHolder() instanceof LandingPagePrismStreamDelegate.ViewHolder)
                && position != null) {
            setDeletePendingPrismStreamItemAdapterPosition(position);
            mPresenter.logPrismStreamItemLongClicked();
            ((LandingPagePrismStreamDelegate.ViewHolder) maskConfiguration.getViewHolder())
                    .showMask();
        }
        return true;
    }

    /**
     * The endless adapter is passed so the wrapped list can be notified of the change.
     */
    private void setDeletePendingPrismStreamItemAdapterPosition(int adapterPosition) {
        mAdapter.setDeletePendingPrismStreamItemAdapterPosition(adapterPosition, mEndlessAdapter);
    }

    /**
     * The cast holds because this handler is registered only for the delete-mask holder. Tapping
     * the mask background cancels the pending deletion; the delete button passes the item's stream
     * model to the presenter.
     */
    private void onDeleteMaskEvent(ViewHolderEvent event) {
        RecyclerView.ViewHolder viewHolder = event.getHolder();
        LandingPagePrismStreamDelegate.PrismStreamItemDeleteMaskViewHolder deleteMaskViewHolder =
                ((LandingPagePrismStreamDelegate.PrismStreamItemDeleteMaskViewHolder) viewHolder);
        int id = event.getView().getId();
        if (id == R.id.delete_mask_view) {
            setDeletePendingPrismStreamItemAdapterPosition(RecyclerView.NO_POSITION);
            deleteMaskViewHolder.hideDeleteMask();
        } else if (id == R.id.btn_delete) {
            ViewHolderMaskConfiguration maskConfiguration =
                    ViewHolderMaskConfigurationKtKt.getMaskConfiguration(viewHolder);
            if (maskConfiguration.getData() instanceof PrismStreamItemUIModule) {
                PrismStreamItemUIModule deletingModel =
                        ((PrismStreamItemUIModule) maskConfiguration.getData());
                mPresenter.onPrismStreamDeleteButtonClicked(deletingModel);
            }
        }
    }

    /**
     * Uses the first container holder, the row around the image; with none it returns false so the
     * long press is not consumed, otherwise it arms deletion like a stream item long press and
     * returns true.
     */
    private boolean onProductImageLongClick(ViewHolderEvent event) {
        RecyclerView.ViewHolder parent = CollectionsKt.firstOrNull(event.getContainerHolders());

        if (parent == null) {
            return false;
        }
        ViewHolderMaskConfiguration maskConfiguration =
                ViewHolderMaskConfigurationKtKt.getMaskConfiguration(parent);
        Integer position = maskConfiguration.getPosition();

        if ((maskConfiguration.getViewHolder() instanceof LandingPagePrismStreamDelegate.ViewHolder)
                && position != null) {
            setDeletePendingPrismStreamItemAdapterPosition(position);
            mPresenter.logPrismStreamItemLongClicked();
            ((LandingPagePrismStreamDelegate.ViewHolder) maskConfiguration.getViewHolder())
                    .showMask();
        }
        return true;
    }

    /**
     * Uses the outer row's data and adapter position, since the image holder sits inside that row.
     */
    private void onProductImageClicked(ViewHolderEvent event) {
        RecyclerView.ViewHolder parent = CollectionsKt.firstOrNull(event.getContainerHolders());
        if (parent == null) {
            return;
        }
        ViewHolderConfiguration cfg = ViewHolderConfigurationKt.getConfiguration(parent);

        if (cfg.getData() instanceof MNCProduct) {
            MNCProduct product = (MNCProduct) cfg.getData();
            mPresenter.onPrismStreamItemClicked(product, parent.getAdapterPosition());
        }
    }

    /**
     * A tap on the like button only logs the like state; any other tap on a product opens it with
     * the holder's adapter position.
     */
    private void onGridItemClicked(ViewHolderEvent event) {
        MNCGridItemViewHolder viewHolder = (MNCGridItemViewHolder) event.getHolder();
        ViewHolderConfiguration cfg = ViewHolderConfigurationKt.getConfiguration(viewHolder);

        if (event.getView() == viewHolder.likeButton
                && cfg.getData() instanceof MNCProduct) {
            MNCProduct product = (MNCProduct) cfg.getData();
            mPresenter.logPrismStreamItemLicked(product, viewHolder.likeButton.isLiked());
        } else if (cfg.getData() instanceof MNCProduct) {
            MNCProduct product = (MNCProduct) cfg.getData();
            mPresenter.onPrismStreamItemClicked(product, viewHolder.getAdapterPosition());
        }
    }

    /**
     * Ignores channels with an empty id. rxMaybe runs the suspend call that builds the channel
     * fragment on the main dispatcher and shows it on success; a failure shows nothing. The
     * subscription is added to compositeDisposable, so destroying the view cancels it.
     */
    @Override
    public void onBroadcastChannelClicked(@NonNull TDSChannel channel,
                                          @Nullable Object rawTag) {
        String id = channel.getId();
        if(TextUtils.isEmpty(id)) {
            return;
        }
        Disposable d =
                RxMaybeKt.<DialogFragment>rxMaybe(Dispatchers.getMain(),
                        (scope, continuation) -> AucTripleDotsUtils.INSTANCE.createChannelFragment(
                                id,
                                TDSChannelListFilter.DEFAULT,
                                AucTripleDotsUtils.ConfigType.Broadcast.Default.INSTANCE,
                                TripleDotsChannelDelegate.Action.NONE,
                                null,
                                rawTag,
                                continuation)
                ).subscribe(this::showBroadcastChannelFragment,
                        err -> {
                    String message = "failed to create broadcast fragment when onBroadcastChannelClicked. " + err;
                        }
                );
        compositeDisposable.add(d);
    }

    /**
     * Shown through the child fragment manager, tagged with the fragment's simple class name.
     */
    private void showBroadcastChannelFragment(DialogFragment fragment) throws Exception {
        final String tag = fragment.getClass().getSimpleName();
        fragment.show(getChildFragmentManager(), tag);
    }

    /**
     * Needs seller info with a non-empty ecid; the badge avatar is passed when a badge exists.
     * "Know more" closes the dialog and pushes that seller's booth through the dialog's own
     * activity.
     */
    @Override
    public void onRecommendationClicked(@NonNull ECSellerDetail recommendedBroadcaster,
                                        int itemPosition,
                                        @NonNull TDSCallback<Boolean> tdsCallback) {
        ECSellerInfo sellerInfo = recommendedBroadcaster.getSellerInfo();
        if (sellerInfo != null && !TextUtils.isEmpty(sellerInfo.getEcid())) {
            final RecommendedChannelDialogFragment fragment =
                    RecommendedChannelDialogFragment.newInstance(
                            sellerInfo,
                            itemPosition,
                            recommendedBroadcaster.getBadge() == null ? null :
                                    recommendedBroadcaster.getBadge().getAvatar());
            fragment.setTdsCallback(tdsCallback);
            fragment.setOnKnowMoreClicked(dialogFragment -> {
                dialogFragment.dismissAllowingStateLoss();
                FragmentActivity activity = dialogFragment.getActivity();
                if(activity != null) {
                    NavigationController controller = NavigationControllerKt.findNavigationController(activity);
                    if(controller != null) {
                        NavigationControllerCompat.pushChildFragment(controller, MyAuctionBoothFragment.newInstance(sellerInfo.getEcid()));
                    }
                }
                return Unit.INSTANCE;
            });
            fragment.show(getChildFragmentManager(), RecommendedChannelDialogFragment.class.getSimpleName());
        }
    }

    /**
     * Passes the loaded channel count to the adapter.
     */
    @Override
    public void onBroadcastChannelDataLoaded(int itemCount) {
        mAdapter.onBroadcastChannelLoaded(itemCount);
    }

    /**
     * Diff rules: rows match by id, and contents match only when both data models are non-null and
     * equal, so a row with a null data model is always treated as changed and rebound.
     */
    static class LandingPageItemCallback extends DiffUtil.ItemCallback<UIModule<?>> {

        @Override
        public boolean areItemsTheSame(UIModule<?> oldItem, UIModule<?> newItem) {
            return oldItem.getId() == newItem.getId();
        }

        @Override
        @SuppressLint("DiffUtilEquals")
        public boolean areContentsTheSame(UIModule<?> oldItem, @NonNull UIModule<?> newItem) {
            return oldItem.getDataModel() != null
                    && newItem.getDataModel() != null
                    && oldItem.getDataModel().equals(newItem.getDataModel());
        }
    }
}
