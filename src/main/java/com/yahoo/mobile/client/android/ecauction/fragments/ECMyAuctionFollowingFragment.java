/*
 * Shows the user's followed auction items in a paged list inside a scrolling tab. Loading has two
 * phases, both run by GetFollowedItemsTask on a single-thread executor: first the total count,
 * then pages of 20 items. Each result arrives as a Message in onHandleMessage, which updates
 * mListItems, the page counters and the no-result view. ECEndlessAdapter asks
 * mListDataStatusListener whether the data is ready and when to load more, and onRefresh resets
 * the counters so loading starts again from the count phase. Follow toggles on rows go through
 * mOnSelectChangeListener, and a tab refresh is answered through a one-shot subject that
 * postRefreshEvent completes.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.ECBaseAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.ECEndlessAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.ListDataStatusListener;
import com.yahoo.mobile.client.android.ecauction.datamanager.FollowedItemsManager;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.tasks.AddRemoveFollowedItemsTask;
import com.yahoo.mobile.client.android.ecauction.tasks.GetFollowedItemsTask;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.ECAnimScaleBounceButton;
import com.yahoo.mobile.client.android.ecauction.ui.ECTimerView;
import com.yahoo.mobile.client.android.ecauction.ui.ScrollTabHolderWrapperChildFragment;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.ui.ViewHolder;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper;
import com.yahoo.mobile.client.android.ecauction.util.ECThreadFactory;
import com.yahoo.mobile.client.android.ecauction.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.util.LeakUtils;
import com.yahoo.mobile.client.android.ecauction.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import rx.functions.Func2;
import rx.subjects.Subject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ECMyAuctionFollowingFragment extends ScrollTabHolderWrapperChildFragment<ListView>
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener {

    /**
     * Argument key written by newInstance and read back in onCreate into mPosition, the tab index
     * reported to the parent on scroll.
     */
    private static final String ARG_POSITION = "position";
    private static final String TAG = ECMyAuctionFollowingFragment.class.getSimpleName();
    /**
     * Message codes that onHandleMessage switches on: a count result, a page result, or a
     * store-name tap sent from a list row.
     */
    private static final int MSG_GET_FOLLOWED_ITEMS_COUNT_COMPLETE = 0x01;
    private static final int MSG_GET_FOLLOWED_ITEMS_COMPLETE = 0x02;
    private static final int MSG_ON_STORE_NAME_CLICKED = 0x03;

    /**
     * The single in-flight fetch. startLoadMoreItems cancels any previous one before starting
     * another, and onHandleMessage clears it when any message arrives.
     */
    private GetFollowedItemsTask mGetFollowedItemsTask = null;
    private ArrayList<ECProductDetail> mListItems;
    private int mCurrentPage = 0; // 目前的頁數
    private int mTargetPageCount = 0; // 目標要載入的頁數
    /**
     * -1 means the count has not been fetched yet. In that state startLoadMoreItems requests the
     * count instead of a page, and isDataReady reports false.
     */
    private int mFollowedItemsCount = -1;
    private ECEndlessAdapter mAdapter;
    /**
     * Runs fetch tasks and follow/unfollow tasks one at a time, in the order they are submitted.
     * cancelAllTasks replaces it.
     */
    private ExecutorService mExecutorService = null;

    private ListView mListView;
    /**
     * Cached on every scroll and returned by getFirstVisiblePosition.
     */
    private int mFirstVisiblePosition;
    private int mPosition;

    /**
     * Non-null only while a tab refresh is waiting for its outcome. postRefreshEvent emits one
     * value into it and then drops it.
     */
    private Subject<Boolean, Boolean> mRefreshEventSubject;

    /**
     * The position is stored in the arguments Bundle, so it is available again when the framework
     * recreates the fragment.
     */
    public static ECMyAuctionFollowingFragment newInstance(int position) {
        ECMyAuctionFollowingFragment f = new ECMyAuctionFollowingFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mPosition = bundle.getInt(ARG_POSITION);

        mListItems = new ArrayList<>();
        mExecutorService = Executors.newSingleThreadExecutor(new ECThreadFactory("pool-myauction-followed"));

        // The check avoids a second registration, because EventBus throws if the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ecmyauc_following, container, false);

        TextView noResultView = (TextView) ViewUtils.findViewById(view, R.id.no_result_text);
        noResultView.setText(R.string.no_product_collections);

        mListView = (ListView) ViewUtils.findViewById(view, R.id.myauction_following_listview);
        mListView.setOnItemClickListener(this);

        // 加入空白的Header
        FrameLayout header = (FrameLayout) inflater.inflate(R.layout.myauction_header_placeholder, mListView, false);
        header.setBackgroundResource(R.color.product_list_item_background_color);
        mListView.addHeaderView(header);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter holds the same list object as mListItems, so appends and clears made here
        // show up after notifyDataSetChanged.
        FollowedItemsAdapter adapter = new FollowedItemsAdapter(mListItems, mOnSelectChangeListener, mHandler);
        mAdapter = new ECEndlessAdapter(getActivity(), adapter, mListDataStatusListener);

        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);

        mAdapter.onDataReady();

        int height = getScrollableHeight();
        ECBaseFragment.NoResultViewBuilder builder = new ECBaseFragment.NoResultViewBuilder(this);
        // Offsets the no-result view by half the scrollable header height.
        builder.setOffset(height / 2);
    }

    @Override
    public void onDestroyView() {
        LeakUtils.release(mListView);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending result and click messages, so none is handled after mListItems is set to
        // null below.
        mHandler.removeCallbacksAndMessages(null);
        // Cancels the running fetch and shuts down the executor; cancelAllTasks then leaves a
        // fresh executor in place.
        cancelAllTasks();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (mAdapter != null) {
            mAdapter.setRefreshCompleteListener(null);
        }

        mListItems = null;
    }

    @Override
    public void onHandleMessage(Message msg) {
        // Results that arrive after the fragment is leaving or has lost its activity are ignored.
        if (isDetached() || isRemoving())
            return;

        FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        // Cleared for every message type, store taps included, because the fetch that produced a
        // result has already finished.
        mGetFollowedItemsTask = null;

        // A null payload is treated as a failure for any message type. Appending stops, the
        // no-result view shows if nothing is loaded yet, and any pending tab refresh is reported
        // as incomplete.
        if (msg.obj == null) {
            // error
            if (mListItems.isEmpty()) {
                showNoResultView();
            }

            mAdapter.stopAppending();

            updateListViewFooterHeight();

            postRefreshEvent(false);

        } else {
            switch (msg.what) {

                case MSG_GET_FOLLOWED_ITEMS_COUNT_COMPLETE:
                    mFollowedItemsCount = (int) msg.obj;
                    new StringBuilder().append("Total count of followed items: ").append(mFollowedItemsCount);

                    if (mFollowedItemsCount > 0) {
                        mCurrentPage = 0;
                        // Integer division plus one. For example, 45 items gives 45/20+1 = 3 pages
                        // (offsets 0, 20, 40). An exact multiple such as 40 also gives 3.
                        mTargetPageCount = mFollowedItemsCount / 20 + 1;

                        mListDataStatusListener.startLoadMoreItems();

                    } else {
                        // A zero count clears old rows and still reports the refresh as complete,
                        // because the empty list is a valid result.
                        mListItems.clear();
                        showNoResultView();
                        postRefreshEvent(true);
                    }

                    break;

                case MSG_GET_FOLLOWED_ITEMS_COMPLETE:
                    // The first page after a count or refresh replaces the old rows and scrolls
                    // back to the top. Later pages append.
                    if (mCurrentPage == 0) {
                        mListView.setSelection(0);
                        mListItems.clear();
                    }

                    ArrayList<ECProductDetail> resultList = (ArrayList<ECProductDetail>) msg.obj;

                    mListItems.addAll(resultList);
                    // Once mCurrentPage reaches mTargetPageCount, isDataReady returns true and no
                    // further pages are requested.
                    mCurrentPage++;

                    mAdapter.onDataReady();

                    if (ArrayUtils.isEmpty(mListItems)) {
                        showNoResultView();

                    } else {
                        hideNoResultView();
                        updateListViewFooterHeight();
                        mAdapter.notifyDataSetChanged();
                    }

                    postRefreshEvent(true);

                    break;

                case MSG_ON_STORE_NAME_CLICKED:
                    String storeId = (String) msg.obj;
                    // A store-name tap carries the seller id and opens that seller's booth page.
                    ECFragmentNavigator.push(activity, ECMyAuctionBoothFragment.newInstance(storeId)
                            , R.anim.enter, R.anim.pop_enter, R.anim.pop_exit);

                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
        // 應該扣除ListView的Header個數
        position -= ((ListView) adapterView).getHeaderViewsCount();
        if (position < 0)
            return;

        ECProductDetail selectedItem = mListItems.get(position);

        new StringBuilder().append("onItemClick; productId = ").append(selectedItem.getId());

        // handle fast click event.
        if (FastClickUtils.isFastClick()) {// it's FastClick.
            return;
        }

        // flurry...
        FlurryTracker.logEvent("myaccount_item_click", new ECEventParams()
                .setScreenName(FlurryTracker.SCREEN_NAME_FOLLOWING_ITEMS)
                .setTarget(mListItems.get(position).getId(), mListItems.get(position).getTitle())
        );

        // Prices are unboxed to double and then truncated toward zero, so 199.9 becomes 199.
        ECProductItemFragment fragment = ECProductItemFragment.newInstance(
                selectedItem.getId(),
                selectedItem.getSellerId(),
                selectedItem.getSellerTitle(),
                -1,
                selectedItem.getTitle(),
                selectedItem.getEndTime(),
                (int) (double) selectedItem.getCurrentPrice(),
                (int) (double) selectedItem.getMarketPrice());

        ECAuctionActivity activity = (ECAuctionActivity) getActivity();
        if (activity != null) {
            ECFragmentNavigator.push(activity, fragment, R.anim.enter, R.anim.pop_enter, R.anim.pop_exit);
        }
    }

    /**
     * Both events restart loading through onRefresh. A follow update is posted to the front of the
     * handler queue so it runs before messages already waiting; a login switch is posted in normal
     * order.
     */
    @Subscribe
    public void onEvent(ECEventObject event) {
        ECEventObject.EcEventType eventType = event.getEventType();

        new StringBuilder().append("onEvent; eventType = ").append(eventType);

        // Events that arrive while the fragment is not valid are dropped.
        if (!isFragmentValid()) {
            return;
        }

        if (ECEventObject.EcEventType.UPDATE_FOLLOWED_ITEMS_PAGE.equals(eventType)) {
            mHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                }
            });

        } else if (ECEventObject.EcEventType.REFRESH_FOLLOWED_ITEMS_PAGE_AFTER_SWITCH_LOGIN.equals(eventType)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                }
            });
        }
    }

    @Override
    protected ListView getContainerView() {
        return null;
    }

    /**
     * Called by the tab host so this list lines up with the shared header. Only a list scrolled to
     * the top is moved, by placing row 1 at the given offset.
     */
    @Override
    public void adjustScroll(int scrollHeight) {
        // adjust scroll position only when scrolls to the top.
        if (mListView.getFirstVisiblePosition() <= 0) {
            // first child is the header placeholder.
            mListView.setSelectionFromTop(1, scrollHeight);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mFirstVisiblePosition = mListView.getFirstVisiblePosition();

        if (mParentListener != null) {
            // Reports this tab's index and current scroll offset so the parent can move the shared
            // header.
            mParentListener.onChildScroll(mPosition, getScrollY(mListView));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // do nothing.
    }

    @Override
    public int getFirstVisiblePosition() {
        return mFirstVisiblePosition;
    }

    /**
     * Setting the count back to -1 makes the next load request the count first. restartAppending
     * re-enables loading after a failure or an empty result stopped it.
     */
    @Override
    public void onRefresh() {
        mCurrentPage = 0;
        mTargetPageCount = 0;
        mFollowedItemsCount = -1;
        mAdapter.restartAppending();
        mListDataStatusListener.startLoadMoreItems();
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void adjustActionbarStyle() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // do nothing.
    }

    @Override
    protected void onRefreshPage() {
        onRefresh();
    }

    /**
     * Each call makes a new subject and zips its single value with a callable that triggers
     * refreshPage. The returned observable emits the Boolean that postRefreshEvent later sends,
     * true when loading finished and false when it failed or had nothing to load. Subscription
     * happens on an io scheduler thread.
     */
    @Override
    public io.reactivex.Observable<Boolean> onTabRefresh() {
        mRefreshEventSubject = rx.subjects.PublishSubject.create();

        return hu.akarnokd.rxjava.interop.RxJavaInterop.toV2Observable(rx.Observable.zip(
                mRefreshEventSubject.asObservable(),
                rx.Observable.fromCallable(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        refreshPage();
                        return null;
                    }
                }),
                new Func2() {
                    @Override
                    public Object call(Object o, Object o2) {
                        // Only the subject's Boolean is passed on; the callable's null result
                        // serves just to trigger the refresh.
                        return (Boolean) o;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io()));
    }

    /**
     * adapters begin...
     */

    private static class FollowedItemsAdapter extends ECBaseAdapter {

        /**
         * The same list object as the fragment's mListItems, which is cleared and appended in
         * place.
         */
        private final ArrayList<ECProductDetail> items;
        /**
         * Held weakly, so a bound row does not keep the listener alive by itself.
         */
        private WeakReference<ECAnimScaleBounceButton.OnSelectChangeListener> listener = null;
        private final FollowedItemsManager manager;
        /**
         * The fragment's handler. Store-name taps are sent to it as MSG_ON_STORE_NAME_CLICKED with
         * the seller id.
         */
        private final Handler handler;


        public FollowedItemsAdapter(ArrayList<ECProductDetail> items, ECAnimScaleBounceButton.OnSelectChangeListener listener, Handler handler) {
            this.items = items;
            this.listener = new WeakReference<>(listener);
            this.handler = handler;
            this.manager = FollowedItemsManager.getInstance();
        }

        @Override
        public int getCount() {
            return ArrayUtils.size(items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.listitem_myauction_like_item, parent, false);
            }

            final ECProductDetail product = items.get(position);

            TextView storeName = (TextView) ViewHolder.get(convertView, R.id.tv_item_store_name);
            TextView title = (TextView) ViewHolder.get(convertView, R.id.tv_item_title);
            TextView price = (TextView) ViewHolder.get(convertView, R.id.tv_item_price);
            UriImageView image = (UriImageView) ViewHolder.get(convertView, R.id.item_image);

            View color = ViewHolder.get(convertView, R.id.item_status_circle);
            TextView label = (TextView) ViewHolder.get(convertView, R.id.item_status_text);
            ECTimerView time = (ECTimerView) ViewHolder.get(convertView, R.id.item_countdown_timer);

            TextView favCount = (TextView) ViewHolder.get(convertView, R.id.item_fav_count);
            ECAnimScaleBounceButton favButton = (ECAnimScaleBounceButton) ViewHolder.get(convertView, R.id.item_fav_button);

            String sellerName = product.getSellerTitle();
            if (!TextUtils.isEmpty(sellerName)) {
                storeName.setText(Html.fromHtml(String.valueOf(sellerName)));
                // The click listener is set on every bind, and the else branch removes it, so a
                // recycled row never keeps the previous product's seller.
                storeName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // handle fast click event.
                        if (FastClickUtils.isFastClick()) {// it's FastClick.
                            return;
                        }

                        Message msg = handler.obtainMessage();
                        msg.what = MSG_ON_STORE_NAME_CLICKED;
                        msg.obj = product.getSellerId();
                        handler.sendMessage(msg);
                    }
                });

            } else {
                storeName.setText("");
                storeName.setOnClickListener(null);
            }

            if (!TextUtils.isEmpty(product.getTitle())) {
                title.setText(Html.fromHtml(product.getTitle()));

            } else {
                title.setText("");
            }

            // The display price is truncated to whole units before formatting.
            price.setText(StringUtils.getPrice((int) product.getPriceOnUI()));

            if (product.getDefaultImage() != null) {
                image.loadUri(product.getDefaultImage().getUrl());

            } else {
                image.loadUri("");
            }

            time.setEndTime(product.getEndTime());

            // The followed state comes from the shared manager rather than from the product, so a
            // toggle made in this list shows on the next redraw.
            boolean isMarked = manager.hasItem(product.getId());
            favCount.setActivated(isMarked);
            favCount.setText(String.valueOf(product.getWatchlistCount()));

            // The tag lets mOnSelectChangeListener find the product and adjust its watchlist
            // count; the belonger id arrives there as the belong argument.
            favButton.setTag(product);
            favButton.setSelected(isMarked);
            favButton.setBelonger(product.getId());
            favButton.setOnSelectChangeListener(listener.get());

            // Items still on the shelf hide the status dot and text. Other items show the status
            // text built from the product.
            if (product.isOnShelve()) {
                label.setVisibility(View.GONE);
                color.setVisibility(View.GONE);

            } else {
                label.setVisibility(View.VISIBLE);
                color.setVisibility(View.VISIBLE);

                CharSequence text = ECProductHelper.getProductDetailStatusText(product);
                label.setText(text);
            }

            return convertView;
        }

    }

    /**
     * listener begin...
     */

    private final ListDataStatusListener mListDataStatusListener = new ListDataStatusListener() {
        @Override
        public boolean isDataReady() {

            // Ready only when the count is known and every target page has loaded. For example,
            // with 45 items the target is 3, so the data is ready after three page results.
            return mFollowedItemsCount >= 0 && mCurrentPage >= mTargetPageCount;
        }

        @Override
        public void startLoadMoreItems() {

            // Any earlier fetch is cancelled, so only the newest request can post a result.
            if (mGetFollowedItemsTask != null) {
                mGetFollowedItemsTask.cancel(true);
                mGetFollowedItemsTask = null;
            }

            // Phase one: fetch the total count. Its result sets mTargetPageCount and calls this
            // method again.
            if (mFollowedItemsCount < 0) {
                mGetFollowedItemsTask = new GetFollowedItemsTask(
                        mHandler, MSG_GET_FOLLOWED_ITEMS_COUNT_COMPLETE, GetFollowedItemsTask.TaskPurpose.GetFollowedItemsCount);

            } else if (mCurrentPage < mTargetPageCount) {
                // Phase two: fetch the next 20 items, starting at mCurrentPage*20. For example,
                // page 2 starts at offset 40.
                mGetFollowedItemsTask = new GetFollowedItemsTask(
                        mHandler, MSG_GET_FOLLOWED_ITEMS_COMPLETE, GetFollowedItemsTask.TaskPurpose.GetFollowedItems
                        , mCurrentPage * 20, 20);

            } else {
                // Nothing is left to load. Debug builds throw here to make the case visible.
                mGetFollowedItemsTask = null;

                if (ECAuctionApplication.isDebug()) {
                    throw new RuntimeException(String.format(Locale.getDefault(), "Could it be happened? size=%d, count=%d", mListItems.size(), mFollowedItemsCount));
                }
            }

            if (mGetFollowedItemsTask != null) {
                mGetFollowedItemsTask.executeOnExecutor(mExecutorService);

            } else {
                // With no task started, a pending tab refresh is answered with false straight
                // away.
                postRefreshEvent(false);
            }
        }
    };

    private final ECAnimScaleBounceButton.OnSelectChangeListener mOnSelectChangeListener = new ECAnimScaleBounceButton.OnSelectChangeListener() {

        @Override
        public void onSelectChange(View view, boolean isSelect, String belong) {

            // An empty product id, or a fragment without an activity, ignores the toggle.
            if (TextUtils.isEmpty(belong) || getActivity() == null) {
                return;
            }

            // The server task and the manager update happen here, and only if the product is in
            // the current list.
            addFollowedItem(isSelect, belong);

            ECProductDetail productDetail = null;

            if (view.getTag() instanceof ECProductDetail) {
                productDetail = (ECProductDetail) view.getTag();
            }

            if (!isSelect) {
                // 標記為取消追蹤。實際取消追蹤的task，會在前面的addFollowedItem()方法中執行。
                if (productDetail != null) {
                    // Unfollowing lowers the displayed watchlist count, but never below 0.
                    productDetail.setWatchlistCount(Math.max(0, productDetail.getWatchlistCount() - 1));
                }

                // flurry...
                FlurryTracker.logEvent(
                        "myaccount_follow_click",
                        new ECEventParams()
                                .setScreenName(FlurryTracker.SCREEN_NAME_FOLLOWING_ITEMS)
                                .setTarget(belong, null, "remove"));

            } else {
                // 標記為追蹤。實際追蹤的action，會在前面的addFollowedItem()方法中執行。
                if (productDetail != null) {
                    productDetail.setWatchlistCount(productDetail.getWatchlistCount() + 1);
                }

                // flurry...
                FlurryTracker.logEvent(
                        "myaccount_follow_click",
                        new ECEventParams()
                                .setScreenName(FlurryTracker.SCREEN_NAME_FOLLOWING_ITEMS)
                                .setTarget(belong, null, "add"));
            }

            // Redraws the rows so the changed count and follow state show at once.
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * With a network connection, the empty-result page shows only if no rows are loaded. Without
     * one, a refresh button shows instead. In both cases appending stops and the footer is
     * resized.
     */
    private void showNoResultView() {

        if (NetworkUtils.isNetworkAvailable()) {
            ECBaseFragment.NoResultViewBuilder builder = new ECBaseFragment.NoResultViewBuilder(this);
            builder.setDrawableResId(R.drawable.icon_add_heart);
            builder.setTitle(R.string.no_product_collections);

            // 沒有資料的時候才顯示空的Result Page
            if (ArrayUtils.isEmpty(mListItems)) {
                builder.show(true);
            }

        } else {
            showRefreshBtnView(true);
        }

        mAdapter.onDataReady();
        mAdapter.stopAppending();
        updateListViewFooterHeight();
    }

    @Override
    protected void updateListViewFooterHeight() {

        if (mListView.getFooterViewsCount() == 0) { // 若沒有footer view，加一個fake footer view
            addFakeListViewFooter();
            if (mFooterView != null) {
                // The fake footer gets the same background colour as the list rows.
                mFooterView.setBackgroundResource(R.color.product_list_item_background_color);
            }

        } else {
            super.updateListViewFooterHeight();
        }
    }


    /**
     * Acts on the first list item whose id matches; an id that is not in the list does nothing. It
     * queues the add or remove task, moves the local count by one, and records the new state in
     * the shared manager that getView reads.
     */
    private void addFollowedItem(boolean isFollowed, String productId) {
        for (ECProductDetail product : mListItems) {
            if (productId.equals(product.getId())) {
                AddRemoveFollowedItemsTask follow = new AddRemoveFollowedItemsTask(productId, isFollowed);

                follow.updatePage = false;
                follow.executeOnExecutor(mExecutorService);

                if (isFollowed) {
                    mFollowedItemsCount++;

                } else {
                    mFollowedItemsCount--;
                }

                FollowedItemsManager.getInstance().setItem(productId, isFollowed);
                break;
            }
        }
    }

    /**
     * shutdownNow stops the queued and running tasks. A fresh executor is then created, so tasks
     * submitted later still have somewhere to run.
     */
    private void cancelAllTasks() {
        if (mGetFollowedItemsTask != null) {
            mGetFollowedItemsTask.cancel(true);
            mGetFollowedItemsTask = null;
        }

        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
        mExecutorService = Executors.newSingleThreadExecutor(new ECThreadFactory("pool-myauction-followed"));
    }

    /**
     * One-shot: emits a single value, completes the subject and drops it. Further calls do nothing
     * until onTabRefresh creates a new subject.
     */
    private void postRefreshEvent(boolean refreshComplete) {
        if (mRefreshEventSubject != null) {
            mRefreshEventSubject.onNext(refreshComplete);
            mRefreshEventSubject.onCompleted();
            mRefreshEventSubject = null;
        }
    }
}
