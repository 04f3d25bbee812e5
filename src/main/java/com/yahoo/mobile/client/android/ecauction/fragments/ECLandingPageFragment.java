package com.yahoo.mobile.client.android.ecauction.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;
import com.jakewharton.rxbinding3.recyclerview.RecyclerViewScrollEvent;
import com.jakewharton.rxbinding3.recyclerview.RxRecyclerView;
import com.yahoo.mobile.client.android.ecauction.AucEnvironment;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.LandingPageAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.RecyclerViewEndlessAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.RecyclerViewStaggerEndlessAdapter;
import com.yahoo.mobile.client.android.ecauction.base.imageloader.SimpleImageLoadingStatusListener;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucSnackbarVipCampaignBinding;
import com.yahoo.mobile.client.android.ecauction.datamanager.CategoryData;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECCategoryData;
import com.yahoo.mobile.client.android.ecauction.datamanager.NotificationLauncher;
import com.yahoo.mobile.client.android.ecauction.datamanager.NpsManager;
import com.yahoo.mobile.client.android.ecauction.fragments.floataction.FloatActionAnimDrawableManager;
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem;
import com.yahoo.mobile.client.android.ecauction.models.Campaign;
import com.yahoo.mobile.client.android.ecauction.models.CmsLandingPopup;
import com.yahoo.mobile.client.android.ecauction.models.CmsPromoteIcon;
import com.yahoo.mobile.client.android.ecauction.models.ECCategory;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom;
import com.yahoo.mobile.client.android.ecauction.models.UIModule;
import com.yahoo.mobile.client.android.ecauction.presenter.LandingPageFragmentPresenter;
import com.yahoo.mobile.client.android.ecauction.rxjava.Irrelevant;
import com.yahoo.mobile.client.android.ecauction.rxjava.consumers.LogErrorConsumer;
import com.yahoo.mobile.client.android.ecauction.ui.BitmapShaderView;
import com.yahoo.mobile.client.android.ecauction.ui.StaggeredItemDecoration;
import com.yahoo.mobile.client.android.ecauction.ui.specchooser.AucSpecChooserView;
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils;
import com.yahoo.mobile.client.android.ecauction.util.AucAddToCartHelper;
import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils;
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils;
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.PromotionUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;
import com.yahoo.mobile.client.android.ecauction.view.LandingPageFragmentView;
import com.yahoo.mobile.client.android.ecauction.viewmodel.LandingPageViewModel;
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle;
import com.yahoo.mobile.client.android.libs.mango.Dialogue;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

/**
 * Landing page.
 */

public class ECLandingPageFragment extends ECBaseTabContainerFragment implements SwipeRefreshLayout.OnRefreshListener, LandingPageFragmentView {

	private static final String TAG = ECLandingPageFragment.class.getSimpleName();

	/**
	 * This field is static, so every instance of the fragment shares it. onPause clears it, and
	 * onResume adds fresh scroll subscriptions through bindRecyclerViewScrollListener. The pause
	 * and resume calls must stay paired, or the scroll listeners will stack up.
	 */
	private static final CompositeDisposable mCompositeSubscription = new CompositeDisposable();

	private static final int SPAN_SIZE = 2;

	private static final int DELAY_PUSH_WELCOME_FRAGMENT_TIME = 50;

	@BindView(R.id.recycler_view_content)
	RecyclerView mContentRv;

	@BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

	@BindView(R.id.iv_float_action_icon)
	ImageView mPromotionIv;

	private RecyclerViewEndlessAdapter<AucLandingPageAdapter.LandingPageViewHolder, LandingPageAdapter> mEndlessAdapter;

	private LandingPageAdapter mAdapter;

	private LandingPageFragmentPresenter mPresenter;

	private Unbinder mUnbinder;

	/**
	 * The CMS promote icon shown in mPromotionIv, or null while the icon shows the theme promo.
	 */
	private CmsPromoteIcon mCmsPromoteIcon;

	private int mLastBackStackEntryCount;

	private final AucAddToCartHelper mAddToCartHelper = new AucAddToCartHelper(this);

	public static ECLandingPageFragment newInstance() {
		ECLandingPageFragment fragment = new ECLandingPageFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The presenter loads the landing modules in the scope of this screen's view model; the
		// adapter shows the modules the presenter hands to updateUIModules.
		LandingPageViewModel viewModel = new ViewModelProvider(this).get(LandingPageViewModel.class);

		mPresenter = new LandingPageFragmentPresenter(ViewModelKt.getViewModelScope(viewModel));

		mAdapter = new LandingPageAdapter(getViewLifecycleOwnerLiveData(), mPresenter, new LandingPageFragment.LandingPageItemCallback());

		mEndlessAdapter = new RecyclerViewStaggerEndlessAdapter<>(mAdapter, mPresenter);
		// Appending stays off until the first modules arrive.
		// onCurrentListChanged or onRefreshComplete turns it back on.
		mEndlessAdapter.stopAppending();

		// The fragment subscribes to the EventBus only when it is not already registered, so a
		// second onCreate on the same instance does not register it twice. onDestroy is where it
		// unregisters.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_landing_page, container, false);

		mUnbinder = ButterKnife.bind(this, rootView);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.powder_blue);
        mSwipeRefreshLayout.setOnRefreshListener(this);

		setUpRecyclerView();

		return rootView;
	}

	private void setUpRecyclerView() {
		mContentRv.addItemDecoration(new StaggeredItemDecoration(R.dimen.common_margin_s, mPresenter));
		mContentRv.setLayoutManager(new StaggeredGridLayoutManager(SPAN_SIZE, StaggeredGridLayoutManager.VERTICAL));
		mContentRv.setAdapter(mEndlessAdapter);
		// The item animator is turned off, so the many notifyDataSetChanged calls replace items
		// without running change animations.
		mContentRv.setItemAnimator(null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The view must be attached before the presenter starts loading. The presenter drops its
		// callbacks once onDestroyView detaches the view.
		mPresenter.attachView(this);
		mPresenter.startPresenting();

		// The saved maximum swipe position of the landing components is cleared, so the next
		// view creation does not report it again.
		mPresenter.setLandingComponentScrollPos();

		// Clicks on the promotion image are throttled to one per 1000 ms, which prevents double
		// pushes. A CMS promote icon opens its link (after a login when it asks for one); the
		// theme promo is handled by the presenter, which picks the action from the promo type.
		com.jakewharton.rxbinding.view.RxView.clicks(mPromotionIv)
				.throttleFirst(1000L, TimeUnit.MILLISECONDS)
				.subscribe(new Action1() {
					@Override
					public void call(Object o) {
						final CmsPromoteIcon cmsPromoteIcon = mCmsPromoteIcon;
						if (cmsPromoteIcon != null) {
							mPresenter.onCmsPromotionItemClicked();
							if (cmsPromoteIcon.isLoginCheckRequired() && ECAccountManager.Companion.getInstance().isNotLogin()) {
								askUserLogin();
							} else if (!TextUtils.isEmpty(cmsPromoteIcon.getImgLink())) {
								showLinkFragment(cmsPromoteIcon.getImgLink());
							}
							return;
						}

						try {
							mPresenter.onPromotionItemClicked();
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
		// This clears the shared scroll subscriptions. onResume re-creates them through
		// bindRecyclerViewScrollListener.
		mCompositeSubscription.clear();
	}

    public void showPromoImage(AnimationDrawable promotionDrawable) {
		if (promotionDrawable != null) {
			mPromotionIv.setImageDrawable(promotionDrawable);
			promotionDrawable.start();

			mPromotionIv.setVisibility(View.VISIBLE);
		}
		else {
			mPromotionIv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		// The listener and adapter are detached before the presenter stops and drops the view.
		// This keeps late callbacks from touching the views once they are torn down.
		mSwipeRefreshLayout.setOnRefreshListener(null);
		mContentRv.setAdapter(null);

		mPresenter.stopPresenting();
		mPresenter.detachView();
		mAdapter.onDestroyView();

		// The unbind is posted to the handler so that work already queued for this pass can still
		// reach the bound views before they are set to null.
		final Unbinder unbinder = mUnbinder;
		getHandler().post(new Runnable() {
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
		if(EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	/**
	 * Runs when the last child is popped off this container, so the stream is the top of its
	 * own stack again.
	 */
	@Override
	protected void onNoChildFragment() {
		super.onNoChildFragment();
		adjustLayoutWhenNoChild();
	}

	/**
	 * The first child pushed over the stream ends its scroll session, so the scroll end event is
	 * logged with the view counts of the session.
	 */
	@Override
	public void onBackStackChanged() {
		int backStackEntryCount = getChildFragmentManager().getBackStackEntryCount();
		if (mLastBackStackEntryCount == 0 && backStackEntryCount > 0) {
			mPresenter.logScrollEndEvent();
		}
		mLastBackStackEntryCount = backStackEntryCount;

		super.onBackStackChanged();
	}

	/**
	 * These steps only run when this fragment is the top of its own stack, that is, when it has no
	 * child pushed over it. The action bar is reset to the landing title.
	 */
	private void adjustLayoutWhenNoChild() {
		if (isCurrentFragmentVisible()) {
			ECAuctionActivity currActivity = (ECAuctionActivity) getActivity();

			if (currActivity != null) {
				currActivity.getActionBarController().restoreInitialState();
				currActivity.setTitle(getTitle());
			}

			showActionBar(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The presenter shows the welcome page on a first launch (through showWelcomeFragment)
		// and otherwise at most one popup tutorial.
		mPresenter.handleShowTutorialPage(requireActivity());

		bindRecyclerViewScrollListener();
	}

	private void bindRecyclerViewScrollListener() {
		RecyclerView contentRv = mContentRv;
		Disposable itemDecorationSubscription = RxRecyclerView.scrollStateChanges(contentRv)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(state -> {
					// Item decorations are recomputed only when scrolling stops. Staggered
					// spans can move during a scroll and leave the spacing stale.
					if (state == RecyclerView.SCROLL_STATE_IDLE) {
						mContentRv.invalidateItemDecorations();
					}
				});

		mCompositeSubscription.add(itemDecorationSubscription);

		// Scroll events are sampled every 16 ms, roughly once per frame. Each sample updates the
		// visible range before the promo filters run, so the range updates even when the promo is
		// disabled.
		Disposable promoImageSubscription = RxRecyclerView.scrollEvents(mContentRv)
				.throttleFirst(16L, TimeUnit.MILLISECONDS)
				.doOnNext(event -> mPresenter.onVisibleItemPositionChanged((StaggeredGridLayoutManager) mContentRv.getLayoutManager()))
				.filter(event -> mPresenter.isPromotionOngoing())
				.map(this::computePromotionVisibilityChange)
				.filter(needAction -> needAction != Irrelevant.INSTANCE)
				.map(needAction -> (Boolean) needAction)
				.distinctUntilChanged()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(needToFadeIn -> {
					if (needToFadeIn) {
						fadeInPromotionImageView();
					} else {
						fadeOutPromotionImageView();
					}
				});

		mCompositeSubscription.add(promoImageSubscription);

		// tracker
		// Scroll events are sampled every 50 ms on the main thread. Each remaining
		// event is mapped to the completely visible positions at the leading edge: the last
		// positions when scrolling down and the first when scrolling up. If either span reports a
		// negative position (none visible), the event maps to an empty observable instead.
		Observable<int[]> visibleItemRangesAfterScrollObservable = RxRecyclerView.scrollEvents(mContentRv)
				.throttleLast(50L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
				.flatMap(this::findCompletelyVisibleItemPositions)
				.share();

		Disposable itemTrackerSubscription = visibleItemRangesAfterScrollObservable
				.filter(visibleItemRange -> mAdapter.isFavoriteSellerType(visibleItemRange))
				.take(1)
				.subscribe(visibleItemRanges -> mPresenter.onFavoriteSellerCompletelyDisplayed(), new LogErrorConsumer(TAG));

		mCompositeSubscription.add(itemTrackerSubscription);

		Disposable discoverTrackerSubscription = visibleItemRangesAfterScrollObservable
				// This matches the first row of stream items sitting side by side right after the
				// modules above them.
				.filter(visibleItemRange -> mAdapter.isFirstRowOfPrismStream(visibleItemRange))
				.take(1)
				.subscribe(visibleItemRanges -> mPresenter.onPrismStreamDisplayed(), new LogErrorConsumer(TAG));

		mCompositeSubscription.add(discoverTrackerSubscription);
	}

	/**
	 * A positive dy means scrolling down and a negative dy means scrolling up. The tag holds the
	 * last fade direction, and a null tag counts as shown. false means fade out, true means fade
	 * in, and Irrelevant means no change; those are filtered out next.
	 */
	private Object computePromotionVisibilityChange(RecyclerViewScrollEvent event) {
		int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) mContentRv.getLayoutManager()).findLastVisibleItemPositions(null);

		if (event.getDy() > 0 && mPresenter.isBottomVisibleAreaPrismPopularItemsModuleView(lastVisibleItemPositions)
				&& (mPromotionIv.getTag() == null || (Boolean) mPromotionIv.getTag())) {
			return false;
		}

		if (event.getDy() < 0 && Boolean.FALSE.equals(mPromotionIv.getTag())
				&& mPresenter.isBottomVisibleAreaAbovePrismPopularItemsModuleView(lastVisibleItemPositions)) {
			return true;
		}

		return Irrelevant.INSTANCE;
	}

	private Observable<int[]> findCompletelyVisibleItemPositions(RecyclerViewScrollEvent event) {
		StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mContentRv.getLayoutManager();

		if (event.getDy() > 0) {
			int[] lastCompletelyVisibleIndexes = layoutManager.findLastCompletelyVisibleItemPositions(null);

			if (lastCompletelyVisibleIndexes[0] >=0 && lastCompletelyVisibleIndexes[1] >= 0) {
				return Observable.just(lastCompletelyVisibleIndexes);
			}
		}

		if (event.getDy() < 0) {
			int[] firstCompletelyVisibleIndexes = layoutManager.findFirstCompletelyVisibleItemPositions(null);

			if (firstCompletelyVisibleIndexes[0] >= 0 && firstCompletelyVisibleIndexes[1] >= 0) {
				return Observable.just(firstCompletelyVisibleIndexes);
			}
		}

		return Observable.empty();
	}

	private void fadeInPromotionImageView() {
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
		mPromotionIv.clearAnimation();
		mPromotionIv.setVisibility(View.VISIBLE);

		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mPromotionIv.setAlpha((float) animation.getAnimatedValue());
			}
		});

		valueAnimator.start();

		// The tag records the direction of the last fade, and the promo filter reads it to avoid
		// repeating the same fade. It is set right away, before the animation finishes.
		mPromotionIv.setTag(true);
	}

	private void fadeOutPromotionImageView() {
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
		mPromotionIv.clearAnimation();

		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mPromotionIv.setAlpha((float) animation.getAnimatedValue());
			}
		});

		valueAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The view is set to GONE only after the fade-out ends, so the alpha animation
				// stays visible while it runs.
				mPromotionIv.setVisibility(View.GONE);
			}
		});

		valueAnimator.start();

		mPromotionIv.setTag(false);
	}

	@Override
	public void showWelcomeFragment() {
		// The tutorial push is delayed by DELAY_PUSH_WELCOME_FRAGMENT_TIME (50 ms) and not pushed
		// during onResume itself. On a first launch the welcome page is shown; the presenter has
		// already recorded it, so it is not shown again.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ECBaseFragment fragment;
				if (PreferenceUtils.isFirstTimeLaunch()) {
					fragment = ECWelcomeFragment.newInstance();
				} else {
					fragment = ECLandingTutorialFragment.newInstance();
				}

				pushFragment(fragment, R.anim.noanim, R.anim.noanim, R.anim.noanim, R.anim.noanim);
			}
		}, DELAY_PUSH_WELCOME_FRAGMENT_TIME);
	}

	@Override
	public void onRefresh() {
		// The adapter is told about the refresh and appending stops before the presenter reloads,
		// so the results of an older load cannot overwrite the new ones. onRefreshComplete starts
		// paging again.
		mAdapter.onDataRefreshing();
		mPresenter.onRefresh();
		mEndlessAdapter.restartAppending(false);
	}

	@Override
	protected int getContainerId() {
		return R.id.root_landing_page;
	}

	@Override
	public String getTitle() {
		return getString(R.string.tab_title_discovery);
	}

	@Override
	protected void logScreen() {
		// The presenter's tracker logs the screen (and starts the timed scroll event) only once
		// the stream request id and ccode are set.
		mPresenter.logScreen();
	}

	@Override
	public void updateUIModules(@NonNull List<? extends UIModule<?>> data) {
		mAdapter.submitList(new ArrayList<UIModule<?>>(data));
		mSwipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onCurrentListChanged() {
		mEndlessAdapter.onDataReady();
		// The first modules turn appending on; later calls leave it as it is.
		mEndlessAdapter.restartAppending(false);
	}

	@Override
	public void showCmsFragment(@NonNull AucFragment fragment, boolean addToStack) {
		pushCmsFragment(fragment, addToStack);
	}

	@Override
	public void showCmsFragment(@NonNull ECBaseFragment fragment, boolean addToStack) {
		pushCmsFragment(fragment, addToStack);
	}

	private void pushCmsFragment(Fragment fragment, boolean addToStack) {
		NotificationLauncher.INSTANCE.showDialogIfNeeded(getActivity(), NotificationLauncher.ActionType.Activity.Cms.INSTANCE);

		ECAuctionActivity activity = (ECAuctionActivity) getActivity();
		if (activity == null) {
			return;
		}

		if (addToStack) {
			// A stacked push is skipped while the activity is paused or has no current tab, so a
			// banner result that arrives late does nothing.
			if ((activity.getNavigationController().getCurrentTabFragment() != null)
					&& activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
				activity.pushFragment(fragment, R.anim.fade_in, R.anim.exit, 0, 0);
			}
		} else {
			activity.pushFragmentToCurrentTab(fragment);
		}
	}

	@Override
	public void showFragment(@NonNull Fragment fragment) {
		((ECAuctionActivity) getActivity()).pushFragmentToCurrentTab(fragment);
	}

	@Override
	public void showLinkFragment(@NonNull String link) {
		boolean result = DeepLinkUtils.redirectAndPushFragmentByUrl(((ECAuctionActivity) getActivity()), link);

		if (!result) {
			ECBaseFragment fragment = ECPromotionWebPageFragment.newInstance(link);
			showFragment(fragment);
		}
	}

	@Override
	public void pushSubCategory(@NonNull CategoryData.CategoryElement categoryElement) {
		pushSecondCategory(categoryElement.getId(), categoryElement.getTitle(), categoryElement.getIconDrawableRes());
	}

	private void pushSecondCategory(String categoryId, String title, int imgResourceId) {
		ECCategory category = new ECCategory(categoryId, title, null, 1, null,
				null, null, null, null, null, null, null, null, null, null, null, null);
		category.imgResourceid = imgResourceId;
		((ECAuctionActivity) getContext()).pushFragmentWithAnimation(ECSecondCategoryFragment.newInstance(category, category.getId()), R.anim.noanim, R.anim.enter,
				R.anim.fade_out_scale_full_to_small);
	}

	public void pushSubCategory(TextView clickedTextView) {
		final ECCategoryData.CategoryElement element = (ECCategoryData.CategoryElement) clickedTextView.getTag();

		int[] location = new int[2];
		clickedTextView.getLocationOnScreen(location);
		// The center of the tapped view is computed in decor-view coordinates, with the decor's Y
		// offset removed, and is used as the origin of the circular reveal.
		float circleX = clickedTextView.getWidth() / 2 + location[0];
		float circleY = location[1] + clickedTextView.getHeight() / 2 - ViewUtils.INSTANCE.getOffsetY(((ViewGroup) ((ECAuctionActivity)getContext()).getWindow().getDecorView()));


		ScaleAnimation anim = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);

		anim.setDuration(100);

		clickedTextView.startAnimation(anim);

		ViewGroup decorView = ((ViewGroup) ((ECAuctionActivity)getContext()).getWindow().getDecorView());

		BitmapShaderView bitmapShaderView = new BitmapShaderView(getContext(), R.drawable.category_background, (int)circleX, (int)circleY);
		bitmapShaderView.setClickable(true);
		bitmapShaderView.setBitmapShaderListener(new BitmapShaderView.OnBitmapShaderListener() {

			@Override
			public final void onFinished() {
				getHandler().post(new Runnable() {
					@Override
					public void run() {
						pushSecondCategory(element.categoryId, getString(element.titleId), element.imgId);
					}
				});
			}
		});
		bitmapShaderView.prepare();
		decorView.addView(bitmapShaderView);

		getHandler().post(new Runnable() {
			@Override
			public void run() {
				ActionbarUtils.showNavigationIconWithTransparentMode(requireActivity(), ActionbarStyle.NAVIGATION_GRADIENT, getTopFragment());
			}
		});
	}

	@Override
	public void onRefreshComplete() {
		mEndlessAdapter.restartAppending(true);
		mEndlessAdapter.notifyDataSetChanged();

        mSwipeRefreshLayout.setRefreshing(false);
	}

	public void askUserLogin() {
		ECAccountUtils.askUserLogin(getActivity(), null);
	}

	@Override
	protected void onScrollToTop() {
		super.onScrollToTop();
		mContentRv.smoothScrollToPosition(0);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if (!hidden && isCurrentFragmentVisible()) {
			adjustLayoutWhenNoChild();
		}
	}

	private boolean isCurrentFragmentVisible() {
		return getTopFragment() == this;
	}

	@Subscribe
	public void onEvent(ECEventObject eventObj) {
		ECEventObject.EcEventType type = eventObj.getEventType();

		switch (type) {
			case FINISH_SIGN_OUT:
			case FINISH_SIGN_IN:
				// Signing in or out forces a full refresh, and the spinner is shown as if the user
				// had pulled to refresh.
				mSwipeRefreshLayout.setRefreshing(true);
				onRefresh();
				break;
		}
	}

	@Override
	public boolean isSearchAutocompleteTextNeedExpand() {
		return true;
	}

	@Override
    public void adjustActionbarStyle() {
		super.adjustActionbarStyle();
		((ECAuctionActivity) getActivity()).setBackButtonVisible(false);
	}

	@Override
	public void onAddToCartIconClick(@NonNull AucListingItem listingItem) {
		LifecycleOwnerKt.getLifecycleScope(this).launchWhenStarted((scope, continuation) -> {
			mAddToCartHelper.showSpecChooserPanelOrAddToCartDirectly(listingItem, null,
					AucSpecChooserView.ActionType.ADD_TO_CART);
			return Unit.INSTANCE;
		});
	}

	@Override
	public void showVipCampaignSnackbar(@NonNull Campaign campaign) {
		if (mContentRv == null) {
			return;
		}
		// A custom layout replaces the snackbar's own view; tapping it or "more" opens the
		// campaign sheet.
		final Snackbar snackbar = Snackbar.make(mContentRv, "", Snackbar.LENGTH_INDEFINITE);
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
			snackbarLayout.setBackgroundColor(Color.TRANSPARENT);
			snackbarLayout.setPadding(0, 0, 0, 0);
		}
		snackbar.show();
	}

	@Override
	public void showCampaignDialog(@NonNull Campaign campaign) {
		LandingPageFragmentCampaign.showCampaignBottomSheet(this, campaign);
	}

	@Override
	public void showLivePlayerFragment(@NonNull ECLiveRoom liveRoom) {
		ECLiveUtils.INSTANCE.doWifiAlert(requireContext(), new ECLiveUtils.WifiAlertListener() {
			@Override
			public void gotoLive() {
				if (getActivity() != null) {
					showFragment(LivePlayerForHelperFragment.newInstance(liveRoom));
				}
			}

			@Override
			public void dismiss() {}
		});
	}

	@Override
	public void pushMainCategory() {
		showFragment(AucMainCategoryRevampFragment.Companion.newInstance(null));
	}

	@Override
	public void showNotificationPermissionDialog() {
		PermissionUtils.INSTANCE.askNotificationPermissionOnSettingAppIfNeeded(requireActivity(),
				AucNotificationPermissionAlertDialogFragment.NotificationType.Normal);
		// Recorded even when no settings prompt is needed.
		PreferenceUtils.INSTANCE.setSkipNotificationReminderTimestamp();
	}

	/**
	 * This landing layout has no survey invitation bar, so there is nothing to show or hide; the
	 * survey page itself opens through showNpsSurveyPage.
	 */
	@Override
	public void showNpsSurveyDialog() {
	}

	@Override
	public void hideNpsSurveyDialog() {
	}

	@Override
	public void showNpsSurveyPage() {
		// 110 is the request code passed to NpsManager.startSurveyForResult.
		NpsManager.INSTANCE.startSurveyForResult(requireActivity(), 110);
	}

	@Override
	public void showBuyeeUrl(@NonNull String buyeeUrl) {
		if (getActivity() != null) {
			IntentUtils.Companion.startIntentFromUri(getActivity(), buyeeUrl);
		}
	}

	@Override
	public void showThemePromoIcon(@NonNull PromotionUtils.PromotionType type, @NonNull String id) {
		mCmsPromoteIcon = null;
		showPromoImage(new FloatActionAnimDrawableManager(id, getContext()).getAnimationDrawable());
	}

	@Override
	public void showCmsPromoteIcon(@NonNull CmsPromoteIcon cmsPromoteIcon) {
		// An icon with no image URL is ignored.
		if (TextUtils.isEmpty(cmsPromoteIcon.getImg())) {
			return;
		}
		mCmsPromoteIcon = cmsPromoteIcon;
		AucEnvironment.getConfig().getImageLoader().load(cmsPromoteIcon.getImg(), mPromotionIv, null,
				new SimpleImageLoadingStatusListener<Bitmap>() {
					@Override
					public void onLoadComplete(@Nullable ImageView view, @Nullable Bitmap loadedImage) {
						if (mPromotionIv != null) {
							mPromotionIv.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	@Override
	public void hidePromotionView() {
		mPromotionIv.setVisibility(View.GONE);
	}

	@Override
	public void showCmsLandingPopup(@NonNull CmsLandingPopup cmsLandingPopup) {
		final Dialogue[] promotionDialogue = new Dialogue[1];
		promotionDialogue[0] = new Dialogue.Builder(0)
				.setCancellable(false)
				.setImageUrl(cmsLandingPopup.getImg())
				.setImageLoader((imageUri, view, statusListener) ->
						AucEnvironment.getConfig().getImageLoader().load(imageUri, view, null, null))
				.setPositiveButtonText(cmsLandingPopup.getButtonName())
				.setNegativeButtonText(getString(R.string.cancel))
				.setGroupActionButtonClickListener(new Dialogue.GroupActionButtonClickListener() {
					@Override
					public void onNegativeButtonClicked(@NonNull Dialog dialog) {
						dialog.dismiss();
					}

					@Override
					public void onPositiveButtonClicked(@NonNull Dialog dialog) {
						// When login is required and the user is signed out, only the login
						// prompt is shown.
						if (!TextUtils.isEmpty(cmsLandingPopup.getButtonLink())) {
							if (cmsLandingPopup.isCheckLogin() && ECAccountManager.Companion.getInstance().isNotLogin()) {
								askUserLogin();
							} else {
								showLinkFragment(cmsLandingPopup.getButtonLink());
							}
						}
						dialog.dismiss();
					}

					@Override
					public void onNeutralButtonClicked(@NonNull Dialog dialog) {
					}
				})
				.setOnImageClickListener(v -> {
					if (!TextUtils.isEmpty(cmsLandingPopup.getImgLink())) {
						showLinkFragment(cmsLandingPopup.getImgLink());
						promotionDialogue[0].dismiss();
					}
				})
				.build();
		promotionDialogue[0].show(getChildFragmentManager(), ECLandingPageFragment.class.getSimpleName());
	}
}
