/*
 * One tab of the main feed: a pull-to-refresh waterfall grid of stream items with an
 * endless-loading footer, an optional rotating CMS banner header and, on tab 0, a floating promo
 * button. Items and loading state come from a StreamTabEventListener that the inner adapter
 * captures in onViewCreated, so it has to be set before then. CMS and web-content results arrive
 * as handler messages processed in onHandleMessage. Banner auto-rotation is an Rx pipeline
 * combining a 4-second interval with a flag that touches clear and 4 seconds without touches
 * restore. Scroll callbacks also log scroll depth and track the range of items seen.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.etsy.android.grid.ExtendableListView;
import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.ECEndlessAdapter;
import com.yahoo.mobile.client.android.libs.auction.ui.InfiniteViewPager.InfinitePagerAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.ListDataStatusListener;
import com.yahoo.mobile.client.android.ecauction.fragments.floataction.FloatAction;
import com.yahoo.mobile.client.android.ecauction.fragments.floataction.FloatActionAnimDrawableManager;
import com.yahoo.mobile.client.android.ecauction.fragments.floataction.FloatActionManager;
import com.yahoo.mobile.client.android.ecauction.fragments.floataction.LinkFloatAction;
import com.yahoo.mobile.client.android.ecauction.fragments.floataction.ShowPromoDialogExtraFloatAction;
import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper;
import com.yahoo.mobile.client.android.ecauction.models.ECCmsDiscoveryStreamBanner;
import com.yahoo.mobile.client.android.ecauction.models.ECCmsDiscoveryStreamBannerItem;
import com.yahoo.mobile.client.android.ecauction.models.ECCmsWebContent;
import com.yahoo.mobile.client.android.ecauction.models.ECThemePromo;
import com.yahoo.mobile.client.android.ecauction.rxjava.functions.GetThemePromoCallable;
import com.yahoo.mobile.client.android.ecauction.tasks.GetCmsBannerTask;
import com.yahoo.mobile.client.android.ecauction.tasks.GetCmsWebContentTask;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.libs.auction.ui.InfiniteViewPager;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils;
import com.yahoo.mobile.client.android.ecauction.util.DeviceUtils;
import com.yahoo.mobile.client.android.ecauction.util.LeakUtils;
import com.yahoo.mobile.client.android.ecauction.util.LoadingLayoutUtils;
import com.yahoo.mobile.client.android.ecauction.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.Subscription;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ECMainFeedContentFragment extends ECBaseFragment implements
        AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener{

    private static final String TAG = ECMainFeedContentFragment.class.getSimpleName();

    /**
     * Argument keys written by newInstance and read back in onAttach.
     */
    private static final String ARG_TAB_INDEX = "stream_tab_index";
    private static final String ARG_TAB_NAME = "stream_tab_name";
    private static final String ARG_HAS_CMS = "stream_has_cms";
    /**
     * Message codes for mHandler: banner results from GetCmsBannerTask and web content from
     * GetCmsWebContentTask, both handled in onHandleMessage.
     */
    public static final int MSG_GET_CMS_BANNER = 1;
    public static final int MSG_GET_WEB_CONTENT = 2;

    ECEndlessAdapter mStreamItemAdapter;
    /**
     * Loaded for tab 0 in onViewCreated and set by ShowThemePromoAction; null before that.
     */
    ECThemePromo mThemePromo;
    /**
     * Tab position from the arguments; 0 turns on the theme promo fetch, the discover list tag,
     * the hidden seller info and the discover event names.
     */
    int mTabIndex = 0;
    private String mTabName = "";
    private boolean mHasCms = false;
    AbsListView mListView;
    InfiniteViewPager mCmsViewPager;
    private ECMainFeedContentFragment$CmsAdapter mCmsPagerAdapter;
    private PullToRefreshAdapterViewBase<?> mPullToRefreshView;
    private ECMainFeedContentFragment$DiscoveryStreamBucketListView mBucketListView = null;

    private LoadingLayout mFooterLoadingView = null;
    private LinearLayout mEndLoadMore;
    private ImageView mFloatActionIv;
    /**
     * True once showCustomEndFooter swaps in the end footer; onStart restores the loading footer
     * only while this is false.
     */
    private boolean mIsLastOnHotItem = false;
    /**
     * First visible index that last triggered a scroll-depth event; compared in blocks of 20 in
     * onScroll and reset by onRefresh.
     */
    private int mDeepestScrollPosition = 0;
    /**
     * Bounds of the item range seen since the last resetVisibleItemIndex, with MIN_VALUE meaning
     * nothing recorded yet; mTotalViewCount counts changes of the first visible item.
     */
    private int mPreviousFirstVisibleItem = Integer.MIN_VALUE;
    private int mFirstVisibleItem = Integer.MIN_VALUE;
    private int mLastVisibleItem = Integer.MIN_VALUE;
    private int mTotalViewCount = 0;

    /**
     * Supplies items and loading state; set through setStreamTabEventListener and cleared in
     * onDestroyView.
     */
    ECMainFeedContentFragment$StreamTabEventListener mListener = null;

    /**
     * Non-null while a banner request is in flight; onRefresh starts a new one only when it is
     * null, and the MSG_GET_CMS_BANNER handler clears it.
     */
    private GetCmsBannerTask mGetCmsBannerTask = null;
    /**
     * Copy of the last non-empty banner table; its size decides whether rotation runs.
     */
    private ArrayList<ECCmsDiscoveryStreamBannerItem> mBannerItems;
    private View mCmsHeaderView = null;
    private AnimationDrawable mFloatActionAnimDrawable;
    /**
     * Rotation on/off flag: true from setCmsAnimation and ResumeCmsRotationAction, false from
     * PauseCmsRotationAction.
     */
    PublishSubject<Boolean> mCmsShouldDoAnimation = PublishSubject.create();
    /**
     * Holds the touch and auto-scroll subscriptions so they can be dropped together; cleared
     * before each rebuild, when the tab is hidden, and in onDestroyView.
     */
    private rx.subscriptions.CompositeSubscription mCmsAnimationSubscription = new rx.subscriptions.CompositeSubscription();

    /**
     * Stores the tab settings as fragment arguments, which onAttach reads back, so they survive
     * the fragment being recreated.
     */
    public static ECMainFeedContentFragment newInstance(int tabIndex, String tabName, boolean isHasCms) {
        ECMainFeedContentFragment fragment = new ECMainFeedContentFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TAB_INDEX, tabIndex);
        args.putString(ARG_TAB_NAME, tabName);
        args.putBoolean(ARG_HAS_CMS, isHasCms);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle args = getArguments();
        // Without arguments the defaults stay in place: tab 0, an empty name and no CMS.
        if (args != null) {
            mTabIndex = args.getInt(ARG_TAB_INDEX);
            mTabName = args.getString(ARG_TAB_NAME);
            mHasCms = args.getBoolean(ARG_HAS_CMS);

            String.format("onAttach (%s); ", mTabName);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        String.format("onCreateView (%s); ", mTabName);

        View view = inflater.inflate(2130903185, container, false);

        mBucketListView = new ECMainFeedContentFragment$DiscoveryStreamWaterfallView(R.id.discover_stream_grid);
        ((ViewGroup)view).removeView(view.findViewById(android.R.id.list));
        mPullToRefreshView = mBucketListView.findPullToRefreshView(view);
        // Later code casts this to StaggeredGridView for headers and footers, so the view found by
        // that id must be one.
        mListView = (AbsListView) mPullToRefreshView.getRefreshableView();
        mListView.setVisibility(View.VISIBLE);

        // Only the first two tabs tag their list view; other tabs get no tag.
        if(mTabIndex==0) {
            mListView.setTag("stream_discover_listview");
        }
        else if(mTabIndex==1) {
            mListView.setTag("stream_favorite_listview");
        }

        mFloatActionIv = (ImageView) ViewUtils.findViewById(view, R.id.iv_float_action);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);

        String.format("onViewCreated (%s); ", mTabName);

        // Listen to pull-to-refresh
        mPullToRefreshView.setOnRefreshListener(this);

        // Create empty adapter as place-holder for items
        ECMainFeedContentFragment$StreamItemAdapterInner innerAdapter = new ECMainFeedContentFragment$StreamItemAdapterInner(mTabIndex, mListener, mBucketListView.getLayoutResId());

        // Normally already created by the field initializer; re-created here after onDestroyView
        // has nulled it.
        if (mListStatusListener == null) {
            mListStatusListener = new TabListDataStatusListener(this);
        }
        // The endless adapter wraps the inner adapter, which captured mListener just above, so a
        // listener set after this point never reaches the grid's items.
        mStreamItemAdapter = new ECEndlessAdapter(getActivity(), innerAdapter, mListStatusListener);
        // Appending starts stopped; startAppendingItems or onRefresh turns it on.
        mStreamItemAdapter.stopAppending();
        mFooterLoadingView = LoadingLayoutUtils.createLoadingLayout(getActivity(), null, true);

        mEndLoadMore = (LinearLayout)getActivity().getLayoutInflater().inflate(2130903155, mListView, false);
        mFooterLoadingView.setId(R.id.no_more_content_view);
        mFooterLoadingView.setVisibility(View.VISIBLE);
        // The end-of-content footer starts hidden behind the loading footer; showCustomEndFooter
        // and restoredLoadMoreLayout swap the two.
        mEndLoadMore.setVisibility(View.GONE);
        ((StaggeredGridView)mListView).addFooterView(mFooterLoadingView, null, false);
        ((StaggeredGridView)mListView).addFooterView(mEndLoadMore, null, false);
        
        mStreamItemAdapter.setEndlessLoadingLayoutVisibility(false);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        mListView.setAdapter(mStreamItemAdapter);

        // Notifies the listener of this tab once its grid and adapter are in place.
        if (mListener != null) {
            mListener.onTabSelected(mTabIndex);
        }

        // Only tab 0 fetches the theme promo, off the main thread; success reaches setThemePromo
        // through ShowThemePromoAction and errors are ignored.
        if (mTabIndex == 0) {
            Observable.fromCallable(new GetThemePromoCallable())
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ShowThemePromoAction(this), new IgnoreThemePromoErrorAction(this));
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Banners are requested on every start when the tab has CMS, replacing any earlier task
        // reference.
        if (mHasCms) {
            mGetCmsBannerTask = new GetCmsBannerTask(mHandler, MSG_GET_CMS_BANNER);
            mGetCmsBannerTask.executeParallel();
        }

        // Keeps the end footer if the stream already reached its end; otherwise the loading footer
        // is shown again.
        if (!mIsLastOnHotItem) {
            restoredLoadMoreLayout();
        }
    }

    /**
     * Runs the action FloatActionManager picks for the current promo and pushes any fragment it
     * returns. A link action first gets an extra action that can show a promo dialog through
     * mHandler, with a message set when the promo id matches the one
     * shouldApplyUpcomingPromoThemeSetting checks.
     */
    final void doFloatAction() {
        FloatAction floatAction = new FloatActionManager(mThemePromo).getAction();
        if (floatAction instanceof LinkFloatAction) {
            ShowPromoDialogExtraFloatAction extraAction = new ShowPromoDialogExtraFloatAction(this, mHandler, floatAction);
            ((LinkFloatAction) floatAction).setExtraFloatAction(extraAction);

            if (shouldApplyUpcomingPromoThemeSetting()) {
                extraAction.setMessageResId(2131296753);
            }
        }

        ECBaseFragment fragment;
        try {
            fragment = floatAction.execute();
        } catch (InterruptedException e) {
            fragment = null;
        }
        if (fragment != null) {
            ECFragmentNavigator.push(getActivity(), fragment);
        }
    }

    /**
     * Resizes and re-margins the float button from dimension resources; the button's layout params
     * must be FrameLayout params for this cast to hold.
     */
    private void applyUpcomingPromoThemeLayoutParams() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFloatActionIv.getLayoutParams();
        params.width = getResources().getDimensionPixelSize(2131493358);
        params.height = getResources().getDimensionPixelSize(2131493353);
        params.leftMargin = getResources().getDimensionPixelSize(2131493355);
        params.topMargin = getResources().getDimensionPixelSize(2131493357);
        params.rightMargin = getResources().getDimensionPixelSize(2131493356);
        params.bottomMargin = getResources().getDimensionPixelSize(2131493354);

        mFloatActionIv.setLayoutParams(params);
        mFloatActionIv.requestLayout();
    }

    /**
     * Does nothing unless a promo was loaded and is enabled; otherwise it shows the animated float
     * button and makes it clickable.
     */
    final void setThemePromo() {
        if (mThemePromo != null && mThemePromo.isEnable()) {
            // outside production, force the upcoming promo theme when enabled in preferences
            if (isUpcomingPromoThemeAndDevEnvironment()) {
                // Forces the promo id to the one shouldApplyUpcomingPromoThemeSetting checks, so
                // the layout and message tied to that id apply below.
                mThemePromo.setId("1462273200");
                mThemePromo.setLink("https://promo.example/slot/bid/");
            }

            if (shouldApplyUpcomingPromoThemeSetting()) {
                applyUpcomingPromoThemeLayoutParams();
            }

            setAnimationDrawableAndStart();

            mFloatActionIv.setOnClickListener(new FloatActionClickListener(this));
        }
    }

    /**
     * Dereferences mThemePromo, so callers must already have a promo set.
     */
    private boolean shouldApplyUpcomingPromoThemeSetting() {
        return "1462273200".equals(mThemePromo.getId());
    }

    private boolean isUpcomingPromoThemeAndDevEnvironment() {
        return !ECAuctionApplication.isProductionEnvironment() && PreferenceUtils.getPrefThemePromotion();
    }

    /**
     * The button becomes visible only when FloatActionAnimDrawableManager yields a drawable for
     * the promo id; otherwise it stays as it was.
     */
    private void setAnimationDrawableAndStart() {
        mFloatActionAnimDrawable = new FloatActionAnimDrawableManager(mThemePromo.getId(), getContext()).getAnimationDrawable();
        if(mFloatActionAnimDrawable != null) {
            mFloatActionIv.setImageDrawable(mFloatActionAnimDrawable);
            mFloatActionAnimDrawable.start();
            mFloatActionIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the banner header: a pager wrapped in InfinitePagerAdapter over a new CmsAdapter,
     * with the MWEB click hook, rotation and display logging attached. The header spans the full
     * screen width and a fixed fraction of it in height, e.g. 1080 px wide gives 1080 *
     * 0.3235294117647059 = 349 px high.
     */
    private View createCMSView(List<ECCmsDiscoveryStreamBannerItem> items) {
        int screenWidth = DeviceUtils.INSTANCE.getDeviceSize().x;

        mCmsPagerAdapter = new ECMainFeedContentFragment$CmsAdapter((ECAuctionActivity) getActivity(), items);
        mCmsPagerAdapter.notifyDataSetChanged();
        mCmsPagerAdapter.setCmsItemClickListener(new CmsMwebItemClickListener(this));
        View cmsHeaderView = getActivity().getLayoutInflater().inflate(2130903143, mListView, false);
        cmsHeaderView.getLayoutParams().height = (int) (screenWidth * 0.3235294117647059);
        cmsHeaderView.getLayoutParams().width = screenWidth;
        mCmsViewPager = (InfiniteViewPager) cmsHeaderView.findViewById(R.id.cms_view_pager);
        mCmsViewPager.setAdapter(new InfinitePagerAdapter(mCmsPagerAdapter));
        // Runs after mCmsViewPager is set because setCmsAnimation returns early when the pager is
        // null; it also reads mBannerItems, which the caller assigns first.
        setCmsAnimation();
        mCmsViewPager.addOnPageChangeListener(new CmsBannerPageChangeListener(this, items));

        return cmsHeaderView;
    }

    /**
     * Rebuilds banner rotation. A touch pauses it at most once per 100 ms, and 4 s without touches
     * resumes it. The auto-scroll takes the latest flag on each 4 s tick, keeps only true values,
     * throttles to one per 3.9 s and advances the pager on the main thread.
     */
    private void setCmsAnimation() {
        if (!isFragmentValid()) {
            return;
        }

        if(mCmsViewPager == null || ArrayUtils.size(mBannerItems)<2){ // fewer than two banners, no need to rotate them
            return;
        }

        // Clearing first means repeated calls, for example from onVisibilityChange, do not stack
        // two rotation pipelines.
        mCmsAnimationSubscription.clear();

        final PublishSubject<Void> touchEvent = PublishSubject.create();
        // A fresh subject per call; the old touch listener is replaced along with it.
        mCmsViewPager.setOnTouchListener(new CmsBannerTouchListener(this, touchEvent));
        Observable<Void> touchObservable = touchEvent.asObservable();
        mCmsAnimationSubscription.add(touchObservable
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .subscribe(new PauseCmsRotationAction(this))
        );
        // Debounce emits only after 4000 ms pass with no further touch, so continuous touching
        // keeps rotation paused.
        mCmsAnimationSubscription.add(touchObservable
                .debounce(4000L, TimeUnit.MILLISECONDS, Schedulers.computation())
                .subscribe(new ResumeCmsRotationAction(this))
        );

        // combineLatest also emits when the flag changes, so a resume can advance at once;
        // throttleFirst at 3900 ms then keeps the next tick from advancing again right after it.
        Subscription autoScrollSubscription = Observable.combineLatest(Observable.interval(4000L, TimeUnit.MILLISECONDS), mCmsShouldDoAnimation.asObservable(), new CmsRotationFlagCombiner(this))
                .filter(new CmsRotationEnabledFilter(this))
                .throttleFirst(3900L, TimeUnit.MILLISECONDS)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AdvanceCmsBannerAction(this), new IgnoreCmsRotationErrorAction(this));
        // Pushed after subscribing because a PublishSubject does not replay; pushed earlier, the
        // combined stream would have no flag and would wait for the next resume.
        mCmsShouldDoAnimation.onNext(true);
        mCmsAnimationSubscription.add(autoScrollSubscription);
    }

    @Override
    public void onViewStateRestored(Bundle state) {
        super.onViewStateRestored(state);

        String.format("onViewStateRestored (%s); ", mTabName);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        String.format("onSaveInstanceState (%s); ", mTabName);
    }

    /**
     * The promo animation runs only while the tab is visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (mFloatActionAnimDrawable != null) {
            if (isVisibleToUser) {
                mFloatActionAnimDrawable.start();
            } else {
                mFloatActionAnimDrawable.stop();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        String.format("onDestroyView (%s); ", mTabName);

        // Drops pending handler messages so banner or web results arriving after the view is gone
        // are not handled.
        mHandler.removeCallbacksAndMessages(null);

        // clean pull-to-refresh
        mPullToRefreshView.setOnRefreshListener(null);

        // clean listener
        mListener = null;

        // clean adapter
        mListStatusListener = null;
        mStreamItemAdapter = null;

        // clean listview listener
        mListView.setOnScrollListener(null);
        mListView.setOnItemClickListener(null);
        mListView.setAdapter(null);
        mFooterLoadingView.reset();

        // Stops banner rotation, whose actions hold references to this fragment.
        mCmsAnimationSubscription.clear();

        LeakUtils.release(mPullToRefreshView);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        String.format("onDetach (%s); ", mTabName);
    }

    @Override
    public String getTitle() {
        return mTabName;
    }

    /**
     * Restarts appending and the load-more footer, updates the tab's loading flag through the
     * listener and resets scroll-depth logging; banners are requested again only when no request
     * is pending. Needs mListener and the adapter, so it belongs between onViewCreated and
     * onDestroyView; RetryStreamClickListener also calls it.
     */
    @Override
    public void onRefresh() {
        final boolean isTabLoading = mListener.isTabLoading(mTabIndex);

        mStreamItemAdapter.restartAppending();

        restoredLoadMoreLayout();

        mListener.setTabLoading(mTabIndex, !isTabLoading);
        mStreamItemAdapter.notifyDataSetChanged();
        mDeepestScrollPosition = 0;

        if (mHasCms && mGetCmsBannerTask == null) {
            mGetCmsBannerTask = new GetCmsBannerTask(mHandler, MSG_GET_CMS_BANNER);
            mGetCmsBannerTask.executeParallel();
        }
    }

    // AdapterView.OnItemClickListener
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views such as the CMS banner take the first positions, so they are subtracted:
        // with one header, grid position 3 is item 2, and taps on the header itself are ignored.
        int count = ((ExtendableListView) parent).getHeaderViewsCount();
        if (position - count >= 0) {
            mListener.onItemClicked(mTabIndex, position - count);
        }
    }

    // hideNoResultView() is ECBaseFragment's: it hides this screen's no-result view.

    @Override
    protected void onScrollToTop() {
        // Scrolls smoothly first, then 50 ms later ScrollStreamToTopRunnable jumps to the top.
        super.onScrollToTop();
        mListView.smoothScrollToPosition(0);
        mHandler.postDelayed(new ScrollStreamToTopRunnable(this), 50);
    }

    /**
     * Must be called before onViewCreated for the inner adapter to see the listener; onDestroyView
     * clears it.
     */
    public void setStreamTabEventListener(ECMainFeedContentFragment$StreamTabEventListener listener) {
        mListener = listener;
    }

    /**
     * Called when items start loading: clears any no-result view, lets the endless adapter append
     * again and shows the loading footer.
     */
    protected void startAppendingItems() {
        hideNoResultView();
        mStreamItemAdapter.restartAppending();
        mStreamItemAdapter.notifyDataSetChanged();
        if (mFooterLoadingView != null) {
            mFooterLoadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends the pull-to-refresh spinner, then marks the adapter's data ready and hides any
     * no-result view.
     */
    protected void onFinishGetStreamItems() {
        String.format("onFinishGetStreamItems (%s); ", mTabName);

        // update view
        mPullToRefreshView.onRefreshComplete();
        if (mStreamItemAdapter != null) {
            mStreamItemAdapter.onDataReady();
            hideNoResultView();
        }
    }

    /**
     * On failure the footers are hidden and appending stops either way; only an empty tab gets a
     * no-result view with a retry button, titled by whether the network is available.
     */
    protected void onFailGetStreamItems() {
        if (mStreamItemAdapter != null) {
            if(mFooterLoadingView != null && mEndLoadMore != null) {
                mEndLoadMore.setVisibility(View.GONE);
                // INVISIBLE keeps the footer's space, unlike the GONE used by showCustomEndFooter.
                mFooterLoadingView.setVisibility(View.INVISIBLE);
            }
            int itemCount = mListener.getItemCount(mTabIndex);
            if (itemCount > 0) {
                if (mStreamItemAdapter != null) {
                    mStreamItemAdapter.stopAppending();
                    mStreamItemAdapter.onDataReady();
                }
            } else {
                mStreamItemAdapter.stopAppending();
                mStreamItemAdapter.onDataReady();
                mPullToRefreshView.onRefreshComplete();
                ECBaseFragment.NoResultViewBuilder builder = new ECBaseFragment.NoResultViewBuilder(this);
                builder.setActionButtonText(2131297356, new RetryStreamClickListener(this));

                if (NetworkUtils.isNetworkAvailable()) {
                    builder.setTitle(2131297270);
                } else {
                    builder.setTitle(2131297431);
                }

                builder.show();
            }
        }
    }

    /**
     * Any value other than 1 swaps the loading footer for the end footer and records that in
     * mIsLastOnHotItem; 1 changes nothing.
     */
    protected void showCustomEndFooter(int font_size) {
        if(font_size != 1 && mFooterLoadingView != null && mEndLoadMore != null) {
            mIsLastOnHotItem = true;
            mFooterLoadingView.setVisibility(View.GONE);
            mEndLoadMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverse of showCustomEndFooter; does nothing until onViewCreated has created both footers.
     */
    protected void restoredLoadMoreLayout() {
        if (mFooterLoadingView != null && mEndLoadMore != null) {
            mIsLastOnHotItem = false;
            mEndLoadMore.setVisibility(View.GONE);
            mFooterLoadingView.setVisibility(View.VISIBLE);
        }
    }

    // OnScrollListener
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Integer division groups positions in blocks of 20: scrolling from 15 to 43 compares
        // block 2 with block 0, records 43 and logs position 40. Scrolling back up never logs,
        // because the block has to grow.
        if (firstVisibleItem / 20 > mDeepestScrollPosition / 20) {
            mDeepestScrollPosition = firstVisibleItem;
            // log once for every 20 items scrolled past
            if (mTabIndex == 0) {
                FlurryTracker.logEvent("discover_item_loadmore", (new ECEventParams()).putPosition(mDeepestScrollPosition / 20 * 20));
            } else {
                FlurryTracker.logEvent("sellersupdate_item_loadmore", (new ECEventParams()).putPosition(mDeepestScrollPosition / 20 * 20));
            }
        }

        updateVisibleItemIndex(firstVisibleItem, visibleItemCount);
    }

    /**
     * Widens the seen range to cover the visible items, e.g. after seeing 0..5 then 3..9 the range
     * is 0..9; calls with nothing visible are ignored.
     */
    private void updateVisibleItemIndex(int firstVisibleItem, int visibleItemCount) {
        if (visibleItemCount == 0) {
            return;
        }

        if (mFirstVisibleItem == Integer.MIN_VALUE || mLastVisibleItem == Integer.MIN_VALUE) {
            // this is the first update, just record down the index
            mFirstVisibleItem = firstVisibleItem;
            mLastVisibleItem = firstVisibleItem + visibleItemCount - 1;
        } else {
            if (mFirstVisibleItem > firstVisibleItem) {
                mFirstVisibleItem = firstVisibleItem;
            }
            if (mLastVisibleItem < (firstVisibleItem + visibleItemCount - 1)) {
                mLastVisibleItem = firstVisibleItem + visibleItemCount - 1;
            }
        }

        // Counts each scroll step that changes the first visible item, so revisiting items counts
        // again.
        if (mPreviousFirstVisibleItem != firstVisibleItem) {
            mTotalViewCount++;
        }

        // update previous variables
        mPreviousFirstVisibleItem = firstVisibleItem;

    }

    /**
     * Starts a new measurement; until the next scroll update getUniqueViewCount is 0.
     */
    public void resetVisibleItemIndex() {
        mPreviousFirstVisibleItem = Integer.MIN_VALUE;
        mFirstVisibleItem = Integer.MIN_VALUE;
        mLastVisibleItem = Integer.MIN_VALUE;
        mTotalViewCount = 0;
    }

    /**
     * Example: items 0..9 seen through first items 0 and then 4 give a total of 2 and a unique
     * count of 10, so 10 is returned.
     */
    public int getTotalViewCount() {
        // never report less than the unique view count
        return mTotalViewCount >= getUniqueViewCount() ? mTotalViewCount : getUniqueViewCount();
    }

    public int getUniqueViewCount() {
        // Zero before any update; otherwise the width of the seen range, e.g. 0..9 gives 10.
        return mPreviousFirstVisibleItem == Integer.MIN_VALUE ? 0 : (mLastVisibleItem - mFirstVisibleItem + 1);
    }

    /**
     * Created with the fragment; onDestroyView nulls it and onViewCreated recreates it.
     */
    private ListDataStatusListener mListStatusListener = new TabListDataStatusListener(this);

    /**
     * Removes the banner header from the grid and drops the stored banner list; each step is
     * skipped when its part is already gone. mBannerItems is only assigned just before
     * createCMSView creates mCmsPagerAdapter, so the adapter exists whenever the list does.
     */
    private void removeCmsHeader() {
        if (mListView != null) {
            if (mCmsHeaderView != null) {
                ((StaggeredGridView)mListView).removeHeaderView(mCmsHeaderView);
                mCmsHeaderView = null;
            }
        }
        if(mBannerItems != null){
            mBannerItems.clear();
            mCmsPagerAdapter.notifyDataSetChanged();
            mBannerItems = null;
        }
    }

    @Override
    public void onHandleMessage(Message msg) {
        // Messages are ignored once the fragment is no longer valid.
        if (isFragmentValid()) {
            switch (msg.what) {
                case MSG_GET_CMS_BANNER:
                    // Cleared first so onRefresh can request banners again, whatever the result.
                    mGetCmsBannerTask = null;
                    if (msg.obj != null && msg.obj instanceof ECCmsDiscoveryStreamBanner) {
                        ECCmsDiscoveryStreamBanner cms = (ECCmsDiscoveryStreamBanner) msg.obj;
                        // An empty table, like a result of another type below, removes any
                        // existing header.
                        if (ArrayUtils.isEmpty(cms.getTable())) {
                            removeCmsHeader();
                        } else {
                            if (mListener != null) {
                                mListener.onCmsLoaded();
                            }
                            if (mListView != null) {
                                // The old header is removed before the new one is added, so
                                // repeated loads leave a single banner header.
                                if (mCmsHeaderView != null) {
                                    ((StaggeredGridView) mListView).removeHeaderView(mCmsHeaderView);
                                }

                                // A copy kept apart from the table the adapter displays.
                                mBannerItems = new ArrayList<>(cms.getTable());
                                mCmsHeaderView = createCMSView(cms.getTable());

                                ((StaggeredGridView) mListView).addHeaderView(mCmsHeaderView, null, false);
                                // Logs the first banner as displayed, since the page change
                                // listener reports only later page selections.
                                FlurryTracker.logEvent("discover_cms_display", (new ECEventParams()).putAction(mBannerItems.get(0).getAct(),null).putPosition(0));
                            }
                        }
                    } else {
                        removeCmsHeader();
                    }
                    break;
                case MSG_GET_WEB_CONTENT:
                    // A web-content result opens the link in-app: a link that DeepLinkUtils maps
                    // to a fragment pushes that fragment, and any other link opens a promotion web
                    // page with the referral passed to the task.
                    if (msg.obj != null && msg.obj instanceof DataModelWrapper) {
                        DataModelWrapper wrapper = (DataModelWrapper) msg.obj;
                        if (wrapper.getTargetObject() != null) {
                            ECCmsWebContent cmsWebContent = (ECCmsWebContent) wrapper.getTargetObject();
                            FlurryTracker.CampaignReferral referral = (FlurryTracker.CampaignReferral) wrapper.getParameter("referral");
                            // Nothing opens for an empty link or when the host activity is not an
                            // ECAuctionActivity.
                            if (!TextUtils.isEmpty(cmsWebContent.getLink()) && getActivity() instanceof ECAuctionActivity) {
                                androidx.fragment.app.Fragment fragment = DeepLinkUtils.INSTANCE.mappingUrlToFragment(cmsWebContent.getLink());
                                if (fragment != null) { // this link is mapping to fragment
                                    ECFragmentNavigator.push(getActivity(), fragment);
                                } else { // this link is a web page
                                    ECPromotionWebPageFragment webPageFragment = ECPromotionWebPageFragment.newInstance(cmsWebContent.getLink(), cmsWebContent.getTitle(), referral);
                                    ECFragmentNavigator.push(getActivity(), webPageFragment);
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rebuilds rotation when the tab becomes visible and drops it when the tab is hidden.
     */
    public void onVisibilityChange(boolean isVisible) {
        if(isVisible) {
            setCmsAnimation();
        }
        else if(mCmsAnimationSubscription != null) {
            mCmsAnimationSubscription.clear();
        }
    }
}
