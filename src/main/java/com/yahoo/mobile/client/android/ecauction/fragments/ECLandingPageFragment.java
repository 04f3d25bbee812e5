package com.yahoo.mobile.client.android.ecauction.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.core.util.Pair;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.LandingPageAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.RecyclerViewEndlessAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.RecyclerViewStaggerEndlessAdapter;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECCategoryData;
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager;
import com.yahoo.mobile.client.android.ecauction.datamanager.NotificationLauncher;
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageHandicraftSellersDelegate;
import com.yahoo.mobile.client.android.ecauction.fragments.floataction.CmsFloatAction;
import com.yahoo.mobile.client.android.ecauction.fragments.floataction.FloatAction;
import com.yahoo.mobile.client.android.ecauction.fragments.floataction.FloatActionManager;
import com.yahoo.mobile.client.android.ecauction.fragments.floataction.LinkFloatAction;
import com.yahoo.mobile.client.android.ecauction.models.ECCategory;
import com.yahoo.mobile.client.android.ecauction.models.ECCmsDiscoveryStreamBanner;
import com.yahoo.mobile.client.android.ecauction.models.ECDesignSellers;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECHit;
import com.yahoo.mobile.client.android.ecauction.models.ECHotHit;
import com.yahoo.mobile.client.android.ecauction.models.ECPopularKeyword;
import com.yahoo.mobile.client.android.ecauction.models.ECSlingStoneItem;
import com.yahoo.mobile.client.android.ecauction.models.ECThemePromo;
import com.yahoo.mobile.client.android.ecauction.models.LikeEventPayload;
import com.yahoo.mobile.client.android.ecauction.presenter.LandingPageFragmentPresenter;
import com.yahoo.mobile.client.android.ecauction.rxjava.actions.LogErrorAction;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.ECY13NParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.tracking.LandingPageTracker;
import com.yahoo.mobile.client.android.ecauction.tracking.Y13NTracker;
import com.yahoo.mobile.client.android.ecauction.ui.BitmapShaderView;
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder;
import com.yahoo.mobile.client.android.ecauction.ui.StaggeredItemDecoration;
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.TimeMeasurer;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;
import com.yahoo.mobile.client.android.ecauction.view.LandingPageFragmentView;
import com.yahoo.mobile.client.share.util.UiThreadUtils;

import e.d.a.ai;
import rx.internal.util.ScalarSynchronousObservable;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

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
	private static final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

	private static final int SPAN_SIZE = 2;

	private static final int DELAY_PUSH_WELCOME_FRAGMENT_TIME = 50;

	@BindView(R.id.recycler_view_content)
	RecyclerView mContentRv;

	@BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

	@BindView(R.id.iv_float_action_icon)
	ImageView mPromotionIv;

	private RecyclerViewEndlessAdapter mEndlessAdapter;

	private LandingPageAdapter mAdapter;

	private LandingPageFragmentPresenter mPresenter;

	private Unbinder mUnbinder;

	public static ECLandingPageFragment newInstance() {
		ECLandingPageFragment fragment = new ECLandingPageFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The presenter and the adapter share this one list instance. Items the presenter adds
		// become visible to the adapter once it calls updateItems.
		final ArrayList<ECSlingStoneItem> items = new ArrayList<>();

		mPresenter = new LandingPageFragmentPresenter(items);

		mAdapter = new LandingPageAdapter(mPresenter, items);

		mEndlessAdapter = new RecyclerViewStaggerEndlessAdapter(mAdapter, mPresenter);
		// Appending stays off until the first sling stone data arrives.
		// restartAppendingSlingStoneData or onRefreshComplete turns it back on.
		mEndlessAdapter.stopAppending();

		// The fragment subscribes to the EventBus only when it is not already registered, so a
		// second onCreate on the same instance does not register it twice. onDestroy is where it
		// unregisters.
		if (!EventBus.a().b(this)) {
			EventBus.a().a(this);
		}

		((ECAuctionActivity) getActivity()).setLandingPageCreated(true);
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
		mContentRv.addItemDecoration(new StaggeredItemDecoration(getContext(), R.dimen.common_margin_s, mAdapter));
		mContentRv.setLayoutManager(new StaggeredGridLayoutManager(SPAN_SIZE, StaggeredGridLayoutManager.VERTICAL));
		mContentRv.setAdapter(mEndlessAdapter);
		// The item animator is turned off, so the many notifyDataSetChanged calls replace items
		// without running change animations.
		mContentRv.setItemAnimator(null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The view must be attached before any subscription below runs. Each callback checks
		// presenter.view for null, because onDestroyView clears it.
		mPresenter.view = this;

		final LandingPageFragmentPresenter presenter = mPresenter;

		Observable cmsObservable = presenter.dataManager.getCmsBannerFromApi(false).replay().autoConnect(0)
				.observeOn(AndroidSchedulers.mainThread());
		presenter.subscriptions.a(cmsObservable.subscribe(new Action1<ECCmsDiscoveryStreamBanner>() {
			@Override
			public void call(ECCmsDiscoveryStreamBanner cmsBoard) {
				if (presenter.view != null) {
					presenter.view.updateCms(cmsBoard);
				}
			}
		}, new LogErrorAction(LandingPageFragmentPresenter.TAG)));

		Observable hotHitsObservable = presenter.dataManager.getHotHitsFromApi(false).replay().autoConnect(0);
		presenter.subscriptions.a(hotHitsObservable.subscribe(new Action1<ArrayList<ECHotHit>>() {
			@Override
			public void call(ArrayList<ECHotHit> hotHits) {
				if (presenter.view != null) {
					presenter.view.updateHotHits(hotHits);
				}
			}
		}, new LogErrorAction(LandingPageFragmentPresenter.TAG)));

		presenter.waitForHeaderData(cmsObservable, hotHitsObservable, presenter.loadPopularKeywords(false), null);

		presenter.subscriptions.a(presenter.dataManager.getDesignSellersFromApi()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ECDesignSellers>() {
					@Override
					public void call(ECDesignSellers items) {
						if (presenter.view != null) {
							presenter.view.updateHandicraftSellers(items);
						}
					}
				}, new LogErrorAction(LandingPageFragmentPresenter.TAG)));

		presenter.subscriptions.a(presenter.dataManager.getNewArrivalsOfFavoriteSellersFromApi()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ArrayList<ECHit>>() {
					@Override
					public void call(ArrayList<ECHit> items) {
						if (presenter.view != null) {
							presenter.view.updateNewArrivalsFromFavoriteSellers(items);
						}
					}
				}, new LogErrorAction(LandingPageFragmentPresenter.TAG)));

		// This call is synchronous and uses presenter.view directly with no null check. It relies
		// on the view having been set just above.
		presenter.view.updateMostViewCategories(presenter.dataManager.getMostViewedCategoriesItems());

		presenter.subscriptions.a(presenter.dataManager.getThemePromoFromConfig()
				.subscribe(new Action1<AnimationDrawable>() {
					@Override
					public void call(AnimationDrawable promoDrawable) {
						if (presenter.view != null) {
							presenter.view.showPromoImage(promoDrawable);
						}
					}
				}, new LogErrorAction(LandingPageFragmentPresenter.TAG)));

		// The saved maximum hot-hit swipe position is reported once and then cleared, so the next
		// view creation does not report it again.
		if (PreferenceUtils.INSTANCE.getLandingComponentSwipeMaxPosOrNull() != null) {
			LandingPageTracker.trackHotHitSwipeMaxPos(PreferenceUtils.INSTANCE.getLandingComponentSwipeMaxPosOrNull());
			PreferenceUtils.INSTANCE.putLandingComponentSwipeMaxPos(null);
		}

		// Clicks on the promotion image are throttled to one per 1000 ms, which prevents double
		// pushes. The promo type picks the action. "cms" and "link" are handled, and any other
		// type does nothing.
		com.jakewharton.rxbinding.view.RxView.clicks(mPromotionIv)
				.throttleFirst(1000L, TimeUnit.MILLISECONDS)
				.subscribe(new Action1() {
					@Override
					public void call(Object o) {
						FloatAction floatAction = null;
						LandingPageFragmentPresenter presenter = mPresenter;
						ECThemePromo promo = presenter.dataManager.getThemePromo();

						if (promo != null && promo.isEnable()) {
							LandingPageTracker.trackPromotionClick();

							FloatActionManager manager = new FloatActionManager(promo, null);
							switch (manager.getThemePromo().getType()) {
								case "cms":
									floatAction = new CmsFloatAction(manager.getThemePromo(), manager.callback);
									break;
								case "link":
									floatAction = new LinkFloatAction(manager.getThemePromo());
									break;
								default:
									break;
							}

							if (floatAction != null) {
								ECBaseFragment result = floatAction.createFragment();
								if (result != null) {
									if (presenter.view != null) {
										presenter.view.showFragment(result);
									}
								}
							}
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

	@Override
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
		// The listener and adapter are detached before the presenter's subscriptions are cleared
		// and the view is set to null. This keeps late callbacks from touching the views once they
		// are torn down.
		mSwipeRefreshLayout.setOnRefreshListener(null);
		mContentRv.setAdapter(null);

		mPresenter.subscriptions.a();
		mPresenter.view = null;

		// The unbind is posted to the handler so that work already queued for this pass can still
		// reach the bound views before they are set to null.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				mUnbinder.unbind();
			}
		});
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if(EventBus.a().b(this)) {
			EventBus.a().c(this);
		}
		super.onDestroy();
	}

	@Override
	public void popFragment() {
		super.popFragment();
		adjustLayoutWhenNoChild();
	}

	@Override
	public void popFragmentImmediate() {
		super.popFragmentImmediate();
		adjustLayoutWhenNoChild();
	}

	/**
	 * These steps only run when this fragment is the top of its own stack, that is, when it has no
	 * child pushed over it. The action bar is reset to the landing title, and the view holder
	 * animations are started again.
	 */
	private void adjustLayoutWhenNoChild() {
		if (isCurrentFragmentVisible()) {
			ECAuctionActivity currActivity = (ECAuctionActivity) getActivity();

			if (currActivity != null) {
				currActivity.resetActionbar();
				currActivity.setTitle(getTitle());
				currActivity.updateActionbarText("", null);
			}

			showActionBar(true);

			stopViewHolderAnimation(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		LandingPageFragmentPresenter.onFragmentResumed();

		final LandingPageFragmentPresenter presenter = mPresenter;

		// The tutorial is shown only if nothing has pushed one yet, the launch is the first or the
		// tutorial preference asks for it, and this data manager has not shown it already.
		// setHasShownTutorial runs before the push so that a second onResume does not show it
		// twice.
		if (!ECAuctionActivity.isAlreadyPushTutorial()
				&& (PreferenceUtils.isFirstTimeLaunch() || PreferenceUtils.isNeedShowTutorialWithPos(Integer.parseInt(ECConstants.TUTORIAL_PREF_POS.NEW_LANDING_TUTORIAL.toString())))
				&& !presenter.dataManager.hasShownTutorial()) {
			ECAuctionApplication.isLatestMajor = false;

			if (presenter.view != null) {
				presenter.dataManager.setHasShownTutorial();
				presenter.view.showTutorialPage();
			}
		}

		bindRecyclerViewScrollListener();
	}

	private void bindRecyclerViewScrollListener() {
		RecyclerView contentRv = mContentRv;
		// This checks that the view is not null, failing with the message "view == null", before
		// the scroll state observable is built on it.
		com.c.a.a.b_2.a(contentRv, "view == null");
		Subscription itemDecorationSubscription = Observable.a(new com.c.a.b.a.a.c_2(contentRv))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1() {
					@Override
					public void call(Object state) {
						// Item decorations are recomputed only when scrolling stops. Staggered
						// spans can move during a scroll and leave the spacing stale.
						if ((Integer) state == RecyclerView.SCROLL_STATE_IDLE) {
							mContentRv.invalidateItemDecorations();
						}
					}
				});

		mCompositeSubscription.add(itemDecorationSubscription);

		// Scroll events are sampled every 16 ms, roughly once per frame. Each sample updates the
		// visible range before the promo filters run, so the range updates even when the promo is
		// disabled.
		Subscription promoImageSubscription = com.c.a.b.a.a.d_2.a(mContentRv)
				.b(16L, TimeUnit.MILLISECONDS)
				.doOnNext(new Action1() {
					@Override
					public void call(Object o) {
						StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mContentRv.getLayoutManager();

						LandingPageFragmentPresenter presenter = mPresenter;
						int[] firstVisibleItemPos = layoutManager.findFirstVisibleItemPositions(null);
						int[] lastVisibleItemPos = layoutManager.findLastVisibleItemPositions(null);

						// The staggered grid has SPAN_SIZE = 2 columns, and each find call returns
						// one position per span. The minimum of the first positions and the
						// maximum of the last positions give the overall range. For example,
						// firsts {4,5} and lasts {9,8} give 4..9.
						int firstIndex = firstVisibleItemPos[0] < firstVisibleItemPos[1]? firstVisibleItemPos[0]: firstVisibleItemPos[1];
						int lastIndex = lastVisibleItemPos[0] > lastVisibleItemPos[1]? lastVisibleItemPos[0]: lastVisibleItemPos[1];

						presenter.dataManager.updateVisibleItemIndex(firstIndex, lastIndex);
					}
				})
				.filter(new Func1<Object, Boolean>() {
					@Override
					public Boolean call(Object o) {
						LandingPageFragmentPresenter presenter = mPresenter;
						return presenter.dataManager.getThemePromo() != null && presenter.dataManager.getThemePromo().isEnable();
					}
				})
				.map(new Func1<com.c.a.b.a.a.a_2, Boolean>() {
					// A positive dy means scrolling down and a negative dy means scrolling up. The
					// tag holds the last fade direction, and a null tag counts as shown. false
					// means fade out, true means fade in, and null means no change; nulls are
					// filtered out next.
					@Override
					public Boolean call(com.c.a.b.a.a.a_2 event) {
						int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) mContentRv.getLayoutManager()).findLastVisibleItemPositions(null);

						if (event.a > 0 && LandingPageAdapter.shouldHidePromotion(lastVisibleItemPositions)
								&& (mPromotionIv.getTag() == null || (Boolean) mPromotionIv.getTag())) {
							return false;
						}

						if (event.a < 0 && Boolean.FALSE.equals(mPromotionIv.getTag())
								&& LandingPageAdapter.shouldShowPromotion(lastVisibleItemPositions)) {
							return true;
						}

						return null;
					}
				})
				.filter(new Func1<Boolean, Boolean>() {
					@Override
					public Boolean call(Boolean needAction) {
						return needAction != null;  // filter null
					}
				})
				.distinctUntilChanged()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1() {
					@Override
					public void call(Object needToFadeIn) {
						if ((Boolean) needToFadeIn) {
							fadeInPromotionImageView();
						} else {
							fadeOutPromotionImageView();
						}
					}
				});

		mCompositeSubscription.add(promoImageSubscription);

		// tracker
		Observable scrollEventObservable = com.c.a.b.a.a.d_2.a(mContentRv);
		TimeUnit unit = TimeUnit.MILLISECONDS;
		Scheduler scheduler = Schedulers.computation();

		// Scroll events are passed through the operator built from the unit and scheduler. Each
		// remaining event is mapped to the completely visible positions at the leading edge: the
		// last positions when scrolling down and the first when scrolling up. If either span
		// reports a negative position (none visible), the event maps to an empty observable
		// instead.
		Observable visibleItemRangesAfterScrollObservable = scrollEventObservable
				.a(new ai(unit, scheduler))
				.flatMap(new Func1<com.c.a.b.a.a.a_2, Observable>() {
					@Override
					public Observable call(com.c.a.b.a.a.a_2 event) {
						StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mContentRv.getLayoutManager();

						if (event.a > 0) {
							int[] lastCompletelyVisibleIndexes = layoutManager.findLastCompletelyVisibleItemPositions(null);

							if (lastCompletelyVisibleIndexes[0] >=0 && lastCompletelyVisibleIndexes[1] >= 0) {
								return ScalarSynchronousObservable.create(lastCompletelyVisibleIndexes);
							}
						}

						if (event.a < 0) {
							int[] firstCompletelyVisibleIndexes = layoutManager.findFirstCompletelyVisibleItemPositions(null);

							if (firstCompletelyVisibleIndexes[0] >= 0 && firstCompletelyVisibleIndexes[1] >= 0) {
								return ScalarSynchronousObservable.create(firstCompletelyVisibleIndexes);
							}
						}

						return Observable.empty();
					}
				})
				.a();

		Subscription itemTrackerSubscription = visibleItemRangesAfterScrollObservable
				.filter(new Func1<int[], Boolean>() {
					@Override
					public Boolean call(int[] visibleItemRange) {
						final LandingPageAdapter adapter = mAdapter;
						// Equal positions in both spans mean a single full-span item fills the
						// edge. View type 3 is checked here. Each tracker takes only its first
						// match, so each display event is logged at most once per subscription.
						return visibleItemRange[0] == visibleItemRange[1]  // one of the two is full span item
								&& adapter.getItemViewType(visibleItemRange[0]) == 3;
					}
				})
				.a(1)
				.subscribe(new Action1<int[]>() {
					@Override
					public void call(int[] visibleItemRanges) {
						LandingPageFragmentPresenter presenter = mPresenter;
						LandingPageTracker.trackNewArrivalsDisplay();
					}
				}, new LogErrorAction(TAG));

		mCompositeSubscription.add(itemTrackerSubscription);

		Subscription mostViewCategoryTrackerSubscription = visibleItemRangesAfterScrollObservable
				.filter(new Func1<int[], Boolean>() {
					@Override
					public Boolean call(int[] visibleItemRange) {
						final LandingPageAdapter adapter = mAdapter;
						return visibleItemRange[0] == visibleItemRange[1]  // one of the two is full span item
								&& adapter.getItemViewType(visibleItemRange[0]) == 4;
					}
				})
				.a(1)
				.subscribe(new Action1<int[]>() {
					@Override
					public void call(int[] visibleItemRanges) {
						LandingPageFragmentPresenter presenter = mPresenter;
						LandingPageTracker.trackHandicraftSellersDisplay();
					}
				}, new LogErrorAction(TAG));

		mCompositeSubscription.add(mostViewCategoryTrackerSubscription);

		Subscription discoverTrackerSubscription = visibleItemRangesAfterScrollObservable
				.filter(new Func1<int[], Boolean>() {
					@Override
					public Boolean call(int[] visibleItemRange) {
						final LandingPageAdapter adapter = mAdapter;
						// This matches the first two stream items sitting side by side right after
						// the headers. For example, with 3 headers the range must be {3,4}.
						return visibleItemRange[0] == adapter.headerItems.size()
								&& visibleItemRange[1] == adapter.headerItems.size() + 1;
					}
				})
				.a(1)
				.subscribe(new Action1<int[]>() {
					@Override
					public void call(int[] visibleItemRanges) {
						LandingPageTracker tracker = mPresenter.tracker;
						String viewId = tracker.dataManager.getInstrumentationParams() == null? null: (String) tracker.dataManager.getInstrumentationParams().first;
                        String viewName = tracker.dataManager.getInstrumentationParams() == null? null: (String) tracker.dataManager.getInstrumentationParams().second;
						FlurryTracker.logEvent("discover_stream_display", new ECEventParams()
                                .setViewId(viewId)
                                .setViewName(viewName));
					}
				}, new LogErrorAction(TAG));

		mCompositeSubscription.add(discoverTrackerSubscription);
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
	public void showTutorialPage() {
		// The tutorial push is delayed by DELAY_PUSH_WELCOME_FRAGMENT_TIME (50 ms) and not pushed
		// during onResume itself. On a first launch the welcome page is shown, and the landing
		// tutorial preference is cleared so it is not shown again.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ECBaseFragment fragment;
				if (PreferenceUtils.isFirstTimeLaunch()) {
					fragment = ECWelcomeFragment.newInstance();
					PreferenceUtils.setNeedShowTutorialWithPos(Integer.parseInt(ECConstants.TUTORIAL_PREF_POS.NEW_LANDING_TUTORIAL.toString()), false);
				} else {
					fragment = ECLandingTutorialFragment.newInstance();
				}

				pushFragment(fragment, R.anim.noanim, R.anim.noanim, R.anim.noanim, R.anim.noanim);
			}
		}, DELAY_PUSH_WELCOME_FRAGMENT_TIME);
	}

	@Override
	public void showUnlikeBoothConfirmDialog(final LandingPageHandicraftSellersDelegate.HandicraftSellerViewHolder holder) {
		ECDialogBuilder dialogBuilder = new ECDialogBuilder(getActivity());
		dialogBuilder
				.setMessage(R.string.myauction_favorite_double_check)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// On cancel, the holder is set back to liked, undoing the toggle the user
						// made before the dialog appeared.
						holder.updateLikeState(holder.seller.getSellerId(), true);
						dialog.cancel();
					}
				})
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						LandingPageFragmentPresenter presenter = mPresenter;

						String sellerId = holder.seller.getSellerId();
						// The local favorite state is updated before the request goes out, and the
						// result is handled by boothLikeResultAction on the main thread. This
						// subscription is not added to presenter.subscriptions, so clearing those
						// subscriptions does not cancel it.
						FavoriteSellersManager.getInstance().setItem(sellerId, false);
						presenter.dataManager.getBoothLikeResult(sellerId, false)
								.observeOn(AndroidSchedulers.mainThread())
								.a(presenter.boothLikeResultAction(), new LogErrorAction(LandingPageFragmentPresenter.TAG));

						dialog.cancel();
					}
				}).show();
	}

	@Override
	public void onRefresh() {
		final LandingPageFragmentPresenter presenter = mPresenter;
		// Pending loads are cancelled first, so the results of an older refresh cannot overwrite
		// the new ones. Each loader is passed true here, while onViewCreated passes false.
		presenter.subscriptions.a();

		TimeMeasurer timeMeasurer = new TimeMeasurer("refresh_stream");

		Observable cmsObservable = presenter.dataManager.getCmsBannerFromApi(true).replay().autoConnect(0)
				.observeOn(AndroidSchedulers.mainThread());
		presenter.subscriptions.a(cmsObservable.subscribe(new Action1<ECCmsDiscoveryStreamBanner>() {
			@Override
			public void call(ECCmsDiscoveryStreamBanner cmsBoard) {
				if (presenter.view != null) {
					presenter.view.updateCms(cmsBoard);
				}
			}
		}, new LogErrorAction(LandingPageFragmentPresenter.TAG)));

		Observable hotHitsObservable = presenter.dataManager.getHotHitsFromApi(true).replay().autoConnect(0);
		presenter.subscriptions.a(hotHitsObservable.subscribe(new Action1<ArrayList<ECHotHit>>() {
			@Override
			public void call(ArrayList<ECHotHit> hotHits) {
				if (presenter.view != null) {
					presenter.view.updateHotHits(hotHits);
				}
			}
		}, new LogErrorAction(LandingPageFragmentPresenter.TAG)));

		presenter.waitForHeaderData(cmsObservable, hotHitsObservable, presenter.loadPopularKeywords(true), timeMeasurer);

		presenter.subscriptions.a(presenter.dataManager.getDesignSellersFromApi()
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<ECDesignSellers>() {
							@Override
							public void call(ECDesignSellers items) {
								if (presenter.view != null) {
									presenter.view.updateHandicraftSellers(items);
								}
							}
						}, new LogErrorAction(LandingPageFragmentPresenter.TAG))
		);

		presenter.subscriptions.a(
				presenter.dataManager.getNewArrivalsOfFavoriteSellersFromApi()
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<ArrayList<ECHit>>() {
							@Override
							public void call(ArrayList<ECHit> items) {
								if (presenter.view != null) {
									presenter.view.updateNewArrivalsFromFavoriteSellers(items);
								}
							}
						}, new LogErrorAction(LandingPageFragmentPresenter.TAG))
		);

		presenter.subscriptions.a(presenter.dataManager
				.loadSlingStoneItems(true)
				.c(presenter.slingStoneItemsMapper)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ArrayList<ECSlingStoneItem>>() {
					@Override
					public void call(ArrayList<ECSlingStoneItem> item) {
						if (presenter.view != null) {
							// A null result still counts as the first fetch, so logScreen runs,
							// but appending is not restarted.
							if (item != null) {
								presenter.view.restartAppendingSlingStoneData();
							}

							presenter.view.onSlingStoneDataFirstTimeFetched();
						}
					}
				}, new LogErrorAction(LandingPageFragmentPresenter.TAG))
		);

		// The instrumentation params are reset to empty strings so that logScreen skips logging
		// until fresh values are set.
		presenter.dataManager.setInstrumentationParams("", "");

		presenter.view.updateMostViewCategories(presenter.dataManager.getMostViewedCategoriesItems());

		presenter.subscriptions.a(presenter.dataManager.getThemePromoFromConfig()
				.subscribe(new Action1<AnimationDrawable>() {
					       @Override
					       public void call(AnimationDrawable promoDrawable) {
						       if (presenter.view != null) {
							       presenter.view.showPromoImage(promoDrawable);
						       }
					       }
				       },
						new LogErrorAction(LandingPageFragmentPresenter.TAG)));

		// The all-loaded flag is cleared so that the endless adapter can show its loading footer
		// again after the refresh.
		mAdapter.isAllLoaded = false;
		mEndlessAdapter.notifyDataSetChanged();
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
		final Pair params = mPresenter.tracker.dataManager.getInstrumentationParams();
		// Screen events are logged only when both the view id and the view name are non-empty. The
		// timed scroll event started here is ended in pushFragment.
		if (!TextUtils.isEmpty((CharSequence) params.first) && !TextUtils.isEmpty((CharSequence) params.second)) {
			FlurryTracker.logEventWithType(FlurryTracker.SCREEN_VIEW_TYPE, "discover_view_classic",
					new ECEventParams().setViewId((String) params.first).setViewName((String) params.second));

			Y13NTracker.logEvent(ECY13NParams.DISCOVER_STREAM_SCREEN, new ECY13NParams()
					.setViewId((String) params.first)
					.setViewName((String) params.second));

			FlurryTracker.startTimedEvent("discover_item_scroll");
		}
	}

	@Override
	public void updateCms(ECCmsDiscoveryStreamBanner cmsBoard) {
		final LandingPageAdapter adapter = mAdapter;
		adapter.cmsBanner = cmsBoard;

		boolean newState = cmsBoard != null && !ArrayUtils.isEmpty(cmsBoard.getTable());
		// Each header slot has a fixed index: 0 is CMS, 1 is hot hits, 2 is popular keywords, 3 is
		// new arrivals and 4 is handicraft sellers. A slot is shown only when its data is
		// non-empty.
		adapter.setHeaderVisible(0, newState);

		adapter.notifyDataSetChanged();
		mEndlessAdapter.notifyDataSetChanged();
	}

	@Override
	public void showCmsFragment(ECBaseFragment fragment, boolean addToStack) {
		NotificationLauncher.INSTANCE.showDialogIfNeeded(getActivity(), NotificationLauncher.ActionType.Activity.Cms.INSTANCE);

		if (addToStack) {
			ECAuctionActivity activity = (ECAuctionActivity) getActivity();

			// A stacked push is skipped while the activity is paused or has no current tab, so a
			// banner result that arrives late does nothing.
			if ((activity.currentTabFragment != null) && !activity.isPaused) {
				activity.currentTabFragment.pushFragment(fragment, R.anim.fade_in, R.anim.exit, 0, 0);
			}
		} else {
			((ECAuctionActivity) getActivity()).pushFragmentToCurrentTab(fragment);
		}
	}

	@Override
	public void updateHotHits(ArrayList<ECHotHit> hotHits) {
		final LandingPageAdapter adapter = mAdapter;
		adapter.hotHits = hotHits;

		boolean newState = !ArrayUtils.isEmpty(hotHits);
		adapter.setHeaderVisible(1, newState);

		mEndlessAdapter.notifyDataSetChanged();
	}

	@Override
	public void updatePopularKeywords(ArrayList<ECPopularKeyword> popkeywords) {
		final LandingPageAdapter adapter = mAdapter;
		adapter.popularKeywords = popkeywords;

		boolean newState = !ArrayUtils.isEmpty(popkeywords);
		adapter.setHeaderVisible(2, newState);

		mEndlessAdapter.notifyDataSetChanged();
	}

	@Override
	public void restartAppendingSlingStoneData() {
		mEndlessAdapter.restartAppending(true);
	}

	@Override
	public void onSlingStoneDataFirstTimeFetched() {
		logScreen();

		LandingPageFragmentPresenter presenter = mPresenter;
		int headerCount = mAdapter.headerItems.size();
		presenter.dataManager.setHeaderViewCount(headerCount);
	}

	@Override
	public void onSlingStoneItemsChange() {
		mEndlessAdapter.onDataReady();

		mAdapter.updateItems();

		mEndlessAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFinishLoadingItem() {
		// This can be called off the main thread, so the adapter changes are posted to the UI
		// thread.
		UiThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mEndlessAdapter.stopAppending();

				final LandingPageAdapter adapter = mAdapter;

				adapter.updateItems();

				adapter.isAllLoaded = true;

				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void updateMostViewCategories(ArrayList<String> keywords) {
		mAdapter.mostViewedCategories = keywords;

		mEndlessAdapter.notifyDataSetChanged();
	}

	@Override
	public void updateHandicraftSellers(ECDesignSellers sellers) {
		final LandingPageAdapter adapter = mAdapter;
		adapter.designSellers = sellers;

		boolean newState = adapter.designSellers != null && !ArrayUtils.isEmpty(adapter.designSellers.getDetails());
		adapter.setHeaderVisible(4, newState);

		mEndlessAdapter.notifyDataSetChanged();
	}

	@Override
	public void updateNewArrivalsFromFavoriteSellers(ArrayList<ECHit> items) {
		final LandingPageAdapter adapter = mAdapter;
		adapter.newArrivals = items;

		boolean newState = !ArrayUtils.isEmpty(items);
		adapter.setHeaderVisible(3, newState);

		mEndlessAdapter.notifyDataSetChanged();
	}

	@Override
	public void showFragment(ECBaseFragment fragment) {
		((ECAuctionActivity) getActivity()).pushFragmentToCurrentTab(fragment);
	}

	@Override
	public void showLinkFragment(String link) {
		boolean result = DeepLinkUtils.redirectAndPushFragmentByUrl(((ECAuctionActivity) getActivity()), link);

		if (!result) {
			ECBaseFragment fragment = ECPromotionWebPageFragment.newInstance(link);
			showFragment(fragment);
		}
	}

	@Override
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
						ECCategory category = new ECCategory();
						category.setId(element.categoryId);
						category.setLevel(1);
						category.title = getString(element.titleId);
						category.imgResourceid = element.imgId;
						((ECAuctionActivity) getContext()).pushFragmentWithAnimation(ECSecondCategoryFragment.newInstance(category, category.getId()), R.anim.noanim, R.anim.enter,
								R.anim.fade_out_scale_full_to_small);
					}
				});
			}
		});
		bitmapShaderView.prepare();
		decorView.addView(bitmapShaderView);

		getHandler().post(new Runnable() {
			@Override
			public void run() {
				ActionbarUtils.showNavigationIconWithTransparentMode(getContext(), ActionbarUtils.ActionbarStyle.NAVIGATION_GRADIENT, ((ECAuctionActivity) getContext()).currentTabFragment.getTopFragment());
			}
		});
	}

	@Override
	public void onRefreshComplete() {
		mEndlessAdapter.restartAppending(true);
		mEndlessAdapter.notifyDataSetChanged();

        mSwipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void askUserLogin() {
		ECAccountUtils.askUserLogin(getActivity(), null);
	}

	@Override
	public void scrollToTop() {
		super.scrollToTop();
		mContentRv.smoothScrollToPosition(0);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if (hidden) {
			stopViewHolderAnimation(true);
		}
		else if (isCurrentFragmentVisible()) {
			adjustLayoutWhenNoChild();
		}
	}

	@Override
	public void pushFragment(ECBaseFragment fragment, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim,
	                         String mTag, FRAG_PUSH_MODE fragPushMode) {
		if (isCurrentFragmentVisible()) {
			stopViewHolderAnimation(true);
		}

		final LandingPageTracker tracker = mPresenter.tracker;
		Pair params = tracker.dataManager.getInstrumentationParams();

		// Leaving the stream closes the timed scroll event with view counts and logs the last
		// visible item. The visible range is then reset so that the next session counts from zero.
		FlurryTracker.endTimedEvent("discover_item_scroll", new ECEventParams()
				        .setViewCounts(tracker.dataManager.getUniqueViewCount(), tracker.dataManager.getTotalViewCount())
				        .setViewId((String)params.first)
				        .setViewName((String)params.second));

		Y13NTracker.logEvent("exit-ds", new ECY13NParams()
				        .setViewId((String)params.first)
				        .setViewName((String)params.second)
				        .setLastVisibleItem(tracker.dataManager.getLastVisibleItem()));

		tracker.dataManager.resetVisibleItemIndex();

		super.pushFragment(fragment, enterAnim, exitAnim, popEnterAnim, popExitAnim, mTag, fragPushMode);
	}

	private void stopViewHolderAnimation(boolean shouldStop) {
		for (int i = 0; i < mContentRv.getChildCount(); ++i) {
			View childView = mContentRv.getChildAt(i);
			RecyclerView.ViewHolder viewHolder = mContentRv.getChildViewHolder(childView);

			if (viewHolder instanceof LandingPageAdapter.LandingPageViewHolder) {
				if (shouldStop) {
					((LandingPageAdapter.LandingPageViewHolder) viewHolder).stopAnimation();
				} else {
					((LandingPageAdapter.LandingPageViewHolder) viewHolder).startAnimation();
				}
			}
		}
	}

	private boolean isCurrentFragmentVisible() {
		return getTopFragment() == this;
	}


	@Subscribe
	public void onEvent(ECEventObject eventObj) {
		ECEventObject.EcEventType type = eventObj.getEventType();
		Object payload = eventObj.getPayload();

		switch (type) {
			case LIKE_UPDATE:
				if (payload instanceof LikeEventPayload) {
					final LandingPageAdapter adapter = mAdapter;
					LikeEventPayload likePayload = (LikeEventPayload) payload;
					int targetPosition = -1;

					if (adapter.slingStoneItems != null) {
						for (int i = 0; i < adapter.slingStoneItems.size(); i++) {
							ECSlingStoneItem item = adapter.slingStoneItems.get(i);
							if (!TextUtils.isEmpty(item.getId()) && item.getId().equals(likePayload.getListingId())) {
								if (likePayload.getLikeCount() >= 0 && !TextUtils.isEmpty(item.getLikeCount())) {
									item.setLikeCount(String.valueOf(likePayload.getLikeCount()));
								}
								// The adapter position is the header count plus the index within
								// the stream list. The like count is only overwritten when the new
								// count is non-negative and the item already shows a count.
								targetPosition = adapter.headerItems.size() + i;
								break;
							}
						}
					}

					if (targetPosition >= 0) mEndlessAdapter.notifyItemChanged(targetPosition);
				}
				break;
			case BOOTH_LIKE_UPDATE:
				if (payload instanceof Map<?, ?>) {
					final int targetPosition = mAdapter.updateBoothLikes((Map) payload);

					if (targetPosition >= 0 && getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mEndlessAdapter.notifyItemChanged(targetPosition);
							}
						});
					}
				}
				break;
			case REFRESH_FAVORITE_SELLERS_PAGE_AFTER_SWITCH_LOGIN:
				// A null map is passed after an account switch, so the adapter decides on its own
				// which booth row changed.
				final int targetPosition = mAdapter.updateBoothLikes((Map) null);

				if (targetPosition >= 0 && getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mEndlessAdapter.notifyItemChanged(targetPosition);
						}
					});
				}
				break;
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
	public void onUserSearchingAction(boolean isSearching) {
		super.onUserSearchingAction(isSearching);

		if (getActivity() instanceof ECAuctionActivity) {
			ECAuctionActivity activity = (ECAuctionActivity) getActivity();

			activity.getSearchViewController().setNotificationCenterMenuItemVisible(!isSearching && isMenuNotificationCenterVisible());
			activity.setBackButtonVisible(isSearching || hasChildFragments());
		}
	}

	@Override
	public boolean isSearchAutocompleteTextNeedExpend() {
		return true;
	}

	@Override
    public void adjustActionbarStyle() {
		super.adjustActionbarStyle();
		((ECAuctionActivity) getActivity()).setBackButtonVisible(false);
	}
}
