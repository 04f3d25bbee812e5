/*
 * Shows a seller booth's products in a ListView whose first row is a placeholder header of
 * adjustable height, with the items loaded by BoothItemListAdapter into the shared mListItems
 * list. newInstance stores the arguments, onCreate reads them, onCreateView builds the list and
 * header, and onViewCreated attaches the adapter and restores the scroll position saved by
 * onScroll and onPause. Like updates from the EventBus and follow taps change like counts in
 * place. onTabRefresh returns an Observable that emits once the adapter reports through
 * onRefreshComplete. Between onStart and onStop, onScroll records the range and number of products
 * seen, which is logged as the timed "booth_item_scroll" event.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.commonsware.cwac.endless.RefreshCompleteListener;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationControllerKt;
import com.yahoo.mobile.client.android.ecauction.controller.NavigationControllerCompat;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.BoothItemListAdapter;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECSellerCategory;
import com.yahoo.mobile.client.android.ecauction.models.IProductListModel;
import com.yahoo.mobile.client.android.ecauction.models.LikeEventPayload;
import com.yahoo.mobile.client.android.ecauction.tasks.AddRemoveFollowedItemsTask;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.tracking.ImpressionTrackingManager;
import com.yahoo.mobile.client.android.ecauction.ui.ScrollTabHolderWrapperChildFragment;
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;
import com.yahoo.mobile.client.android.ecauction.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class ECBoothProductListFragment extends ScrollTabHolderWrapperChildFragment<ListView> implements
        AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener,
        RefreshCompleteListener,
        BoothItemListAdapter.BoothListAdapterListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_ECID = "arg_ecid";
    private static final String ARG_PLACEHOLDER_HEIGHT = "arg_place_holder_height";

    /**
     * The adapter is built on this same list, so the like handler and goItemPage read exactly the
     * items the adapter loaded.
     */
    private final ArrayList<IProductListModel> mListItems = new ArrayList<>();
    /**
     * Saved scroll position: the first visible ListView position and its pixel offset from the top
     * padding, both reapplied in setAdapter when the view is recreated.
     */
    private int mFirstVisiblePosition = 0;
    private int mFirstVisibleToTop = 0;
    private BoothItemListAdapter mAdapter;
    private String mEcid;

    private ListView mListView;

    private LoadingLayout mLoadingLayout;
    private View placeHolderView;
    private int mPlaceHolderHeight;
    /**
     * Created by each onTabRefresh call; onRefreshComplete emits into it once, completes it and
     * clears it.
     */
    private Subject<Boolean> mRefreshEventSubject;
    /**
     * Kept so that setAdapter can pass the category to the adapter again.
     */
    private ECSellerCategory mCustCategory;

    /**
     * Scroll tracking state, in ListView positions; Integer.MIN_VALUE means nothing recorded since
     * the last reset, and mTotalViewCount counts changes of the first visible product row.
     */
    private int mPreviousFirstVisibleItem = Integer.MIN_VALUE;
    private int mFirstVisibleItem = Integer.MIN_VALUE;
    private int mLastVisibleItem = Integer.MIN_VALUE;
    private int mTotalViewCount =0 ;

    public static ECBoothProductListFragment newInstance(String ecid, int placeHolderHeight) {
        // A null or empty ecid gives null instead of a fragment, so callers must check the result.
        if (!TextUtils.isEmpty(ecid)) {
            ECBoothProductListFragment fragment = new ECBoothProductListFragment();
            Bundle bundle = new Bundle();
            bundle.putString(ARG_ECID, ecid);
            bundle.putInt(ARG_PLACEHOLDER_HEIGHT, placeHolderHeight);
            fragment.setArguments(bundle);
            return fragment;
        } else {
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments set by newInstance; a fragment created any other way has none here.
        mEcid = getArguments().getString(ARG_ECID);
        mPlaceHolderHeight = getArguments().getInt(ARG_PLACEHOLDER_HEIGHT);
        // Registration spans the whole fragment lifetime, not the view's, and is undone in
        // onDestroy; the check stops a second register call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booth_productlist, container, false);
        mListView = ViewUtils.findViewById(view, R.id.ptrl_products);
        mLoadingLayout = ViewUtils.findViewById(view, R.id.layout_loading);
        // The placeholder becomes position 0 of the list, so every product position is shifted by
        // the header count.
        addPlaceHolderForListView();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resets the tracking state and starts the timer each time the fragment becomes visible;
        // onStop ends the event.
        logScrollEventStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the offset so that setAdapter can restore it if the view is recreated.
        View v = mListView.getChildAt(0);
        mFirstVisibleToTop = (v == null) ? 0 : (v.getTop() - mListView.getPaddingTop());
    }
    @Override
    public void onStop() {
        logScrollEventEnd();
        super.onStop();
    }


    @Override
    public void onDestroyView() {
        // The listener is removed before mListView is cleared because onScroll dereferences
        // mListView.
        mListView.setOnScrollListener(null);
        mListView = null;
        placeHolderView = null;
        if (mLoadingLayout != null) {
            mLoadingLayout.reset();
        }
        if (mAdapter != null) {
            // The adapter field stays set, so setAdapter reuses the same instance and its items
            // when a new view is built.
            mAdapter.destroy();
            mAdapter.setRefreshCompleteListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Subscribe
    public void onEvent(ECEventObject ecEventObject) {
        // Only LIKE_UPDATE events are handled, and only while attached to an activity. The loop
        // takes the first item whose id matches and that has a non-empty like count, copies a
        // non-negative payload count into it, and stops there. The adapter is notified even when
        // nothing matched.
        ECEventObject.EcEventType eventType = ecEventObject.getEventType();
        // The cast requires the host to be an ECAuctionActivity; only whether it is null is used.
        ECAuctionActivity activity = (ECAuctionActivity) getActivity();
        if (activity != null) {
            Object payload = ecEventObject.getPayload();
            if (ECEventObject.EcEventType.LIKE_UPDATE.equals(eventType) && payload instanceof LikeEventPayload) {
                LikeEventPayload eventPayload = (LikeEventPayload) payload;
                for (IProductListModel listing : mListItems) {
                    if (!TextUtils.isEmpty(listing.getListItemId())
                            && (listing.getListItemId().equals(eventPayload.getListingId()))
                            && !TextUtils.isEmpty(listing.getListItemLikeCount())) {
                        //also sync like count
                        if (eventPayload.getLikeCount() >= 0) {
                            listing.setListItemLikeCount(String.valueOf(eventPayload.getLikeCount()));
                        }
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void addPlaceHolderForListView() {
        // Inflated against mListView without attaching it, so it gets layout params whose height
        // can be set next.
        placeHolderView = LayoutInflater.from(getContext()).inflate(R.layout.booth_header_place_holder, mListView, false);
        placeHolderView.setBackgroundResource(R.color.product_list_item_background_color);
        // The height comes from the argument, or from updateHeaderHeight if that ran before the
        // view was built.
        placeHolderView.getLayoutParams().height = mPlaceHolderHeight;
        mListView.addHeaderView(placeHolderView);
    }

    private void setAdapter() {
        // The adapter is created once per fragment; later views only re-attach listeners and the
        // category.
        if (mAdapter == null) {
            mAdapter = new BoothItemListAdapter(getActivity(), mListItems);
            mAdapter.setEcid(mEcid);
        }
        mAdapter.setBoothListAdapterListener(this);
        mAdapter.setRefreshCompleteListener(this);
        // The header height lives on the list's placeholder header view (addPlaceHolderForListView);
        // this version of BoothItemListAdapter draws no header of its own.
        mAdapter.setCustCategory(mCustCategory);
        // Applies the stored browse mode before the list has an adapter, so setViewType's own
        // restore finds position 0 and skips it; the saved position is restored below.
        setViewType(PreferenceUtils.getProductListBrowseMode());
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        // For a first view both saved values are 0, so the list starts at the header.
        mListView.setSelectionFromTop(mFirstVisiblePosition, mFirstVisibleToTop);
    }

    // 设置view type
    public void setViewType(ECConstants.LIST_VIEW_TYPE viewType) {
        // A layout switch changes row heights, so the first visible position and its top are read
        // before notifying and reapplied afterwards. Nothing happens until the adapter exists.
        if (mAdapter != null) {
            int firstVisibleItem = mListView.getFirstVisiblePosition();
            View firstVisibleItemView = mListView.getChildAt(0);
            int firstVisibleItemTop = (firstVisibleItemView == null) ? 0 : firstVisibleItemView.getTop();

            mAdapter.setViewType(viewType);
            mAdapter.notifyDataSetChanged();

            // PTL在第一个item
            if (firstVisibleItem == 0) {
                return;
            }
            mListView.setSelectionFromTop(firstVisibleItem, firstVisibleItemTop);
        }
    }

    @Override
    protected void onRefreshPage() {
        // Delegates loading to the adapter; completion comes back through onRefreshComplete.
        mAdapter.onRefresh();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // nothing
    }

    @Override
    protected ListView getContainerView() {
        return mListView;
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // put ListView to second item first
        if (mListView.getFirstVisiblePosition() <= 0) {
            // Position 1 is the first product row after the placeholder; for example, scrollHeight
            // 120 puts that row's top 120 px below the list's top.
            mListView.setSelectionFromTop(1, scrollHeight);
        }
    }

    /* overridden super class methods */
    @Override
    public Observable<Boolean> onTabRefresh() {
        // Each call makes a new subject; one still pending from an earlier call is dropped and
        // never emits.
        mRefreshEventSubject = PublishSubject.create();
        // zip emits only when both sources have an item: subscribing runs refreshPage on an io
        // thread, and the subject emits when onRefreshComplete runs, so the result is a single
        // true followed by completion.
        return Observable.zip(
                mRefreshEventSubject,
                Observable.fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        refreshPage();
                        // The callable runs only for its side effect. zip passes on the subject's
                        // value and ignores this one (RxJava 2 does not allow null items).
                        return Boolean.TRUE;
                    }
                }),
                new BiFunction<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean next, Boolean refresh) {
                        return next;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Same offset calculation as onPause, updated on every scroll so that a rebuilt view
        // reopens at this spot.
        View v = mListView.getChildAt(0);
        mFirstVisibleToTop = (v == null) ? 0 : (v.getTop() - mListView.getPaddingTop());
        mFirstVisiblePosition = mListView.getFirstVisiblePosition();
        if (mParentListener != null) {
            // Passes the list's current vertical scroll to the parent listener, if one is set.
            int curScrollY = getScrollY(mListView);
            mParentListener.onChildScroll(0, curScrollY);
        }

        // The header and footer counts let the tracking count only product rows.
        updateVisibleItemIndex(mListView.getHeaderViewsCount(), mListView.getFooterViewsCount(),
                firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public int getFirstVisiblePosition() {
        return mFirstVisiblePosition;
    }

    @Override
    public void onSelectChange(View starView,
                               final TextView likeTextView,
                               final IProductListModel selectedListing,
                               final boolean isAddFollowedItem,
                               final String listingId) {
        // Rapid repeat taps, an invalid fragment or a null id cancel the tap. Otherwise the click
        // is logged, login is required, the follow task is started and the like count is updated
        // at once without waiting for the task.
        if (!FastClickUtils.isFastClick() && isFragmentValid() && listingId != null) {
            if (isAddFollowedItem) {
                FlurryTracker.logEvent("booth_follow_click",
                        new ECEventParams().withListingAction(listingId, null, "add"));
            } else {
                FlurryTracker.logEvent("booth_follow_click",
                        new ECEventParams().withListingAction(listingId, null, "remove"));
            }

            //show login ui
            if (!ECAccountUtils.isLogin()) {
                // Logged-out users get the star cleared and a login prompt, and nothing is
                // followed.
                starView.clearAnimation();
                starView.setSelected(false);
                ECAccountUtils.askUserLogin(getActivity());
                return;
            }
            new AddRemoveFollowedItemsTask(listingId, isAddFollowedItem).executeParallel();
            if (isAddFollowedItem) {
                // Example: "12" becomes "13" and the text is shown in thousand-count form; an
                // empty count is left untouched.
                if (!TextUtils.isEmpty(selectedListing.getListItemLikeCount())) {
                    int likeCount = Integer.parseInt(selectedListing.getListItemLikeCount()) + 1;
                    selectedListing.setListItemLikeCount(String.valueOf(likeCount));
                    likeTextView.setText(StringUtils.getThousandCountString(String.valueOf(likeCount)));
                    likeTextView.setActivated(true);
                }
            } else {
                if (!TextUtils.isEmpty(selectedListing.getListItemLikeCount())) {
                    // Math.max keeps the count at 0, so "0" stays "0" instead of becoming "-1".
                    int likeCount = Math.max(Integer.parseInt(selectedListing.getListItemLikeCount()) - 1, 0);
                    selectedListing.setListItemLikeCount(String.valueOf(likeCount));
                    likeTextView.setText(StringUtils.getThousandCountString(String.valueOf(likeCount)));
                    likeTextView.setActivated(false);
                }
            }
        } else {
            //cancel current click
            starView.setSelected(isAddFollowedItem ? false : true);
        }
    }

    @Override
    public void onRefreshComplete() {
        // Undoes what updateLayoutWhenSwitchCategory hid and showed while loading.
        mListView.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
        // The subject is null when no tab refresh is waiting; clearing it means each subject
        // receives onNext and onComplete only once.
        if (mRefreshEventSubject != null) {
            mRefreshEventSubject.onNext(true);
            mRefreshEventSubject.onComplete();
            mRefreshEventSubject = null;
        }
    }

    public void updateHeaderHeight(int headerHeight) {
        // The stored value also sizes the placeholder of any view built later; without a view,
        // only the value changes.
        mPlaceHolderHeight = headerHeight;
        if (placeHolderView != null) {
            placeHolderView.getLayoutParams().height = headerHeight;
            // Notifying the adapter makes the list lay out again so that the new height takes
            // effect.
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setCustCategoryAndUpdate(ECSellerCategory selectedCategory, ArrayList<IProductListModel> selectedCategoryItems) {
        mCustCategory = selectedCategory;
        // A default search category with preloaded items is handed to the adapter's cache without
        // a reload; any other category triggers a refresh.
        if (selectedCategory.getIsSearchDefaultCategory() && !ArrayUtils.isEmpty(selectedCategoryItems)) {
            mAdapter.setCustCategory(selectedCategory);
            mAdapter.setCacheSellerListings(selectedCategoryItems);
        } else {
            mAdapter.setCustCategory(selectedCategory);
            refreshPage();
        }
    }

    public void updateSellerCategory(ECSellerCategory custCategory) {
        if (custCategory != null) {
            // Only a change from one category to another with a different id shows the loading
            // state and refreshes; the first category, or one with the same id, is just stored. A
            // null argument is ignored.
            if (mAdapter.getCustCategory() != null
                    && custCategory.getId() != mAdapter.getCustCategory().getId()) {
                updateLayoutWhenSwitchCategory();
            }
            mAdapter.setCustCategory(custCategory);
            mCustCategory = custCategory;
        }
    }

    @Override
    protected void onScrollToTop() {
        // Posted so it runs after pending layout; mListView is checked again because the view may
        // be destroyed first.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                // A negative offset pushes the placeholder partly above the list top. Example: a
                // header of 600, an action bar of 150 and a spinner of 100 give -350, leaving 250
                // px of the header visible.
                int scrollHeight = -(mPlaceHolderHeight
                        - ActionbarUtils.getActionbarHeight(getActivity())
                        - getResources().getDimensionPixelOffset(R.dimen.filter_option_spinner_height));
                if (mListView != null) {
                    mListView.setSelectionFromTop(0, scrollHeight);
                }
            }
        });

    }

    private void updateLayoutWhenSwitchCategory() {
        // Places the loading indicator in the visible space. When the header row is first, the
        // margin is half of its height plus its offset, for example (600 + -200) / 2 = 200;
        // otherwise it is half the filter spinner height. The cast requires a FrameLayout parent.
        if (mFirstVisiblePosition == 0) {
            ((FrameLayout.LayoutParams) mLoadingLayout.getLayoutParams())
                    .setMargins(0, (mPlaceHolderHeight + mFirstVisibleToTop) / 2, 0, 0);
        } else {
            ((FrameLayout.LayoutParams) mLoadingLayout.getLayoutParams())
                    .setMargins(0, getResources().getDimensionPixelOffset(R.dimen.filter_option_spinner_height) / 2, 0, 0);
        }
        mLoadingLayout.setVisibility(View.VISIBLE);
        // The list stays hidden until onRefreshComplete shows it again.
        mListView.setVisibility(View.INVISIBLE);
        refreshPage();
    }

    @Override
    public void onGridViewItemClick(int position) {
        // Grid taps arrive from the adapter with a product index, and list taps come through
        // onItemClick, so each mode navigates through only one path.
        if (!FastClickUtils.isFastClick() && isFragmentValid() && mAdapter.getViewType() == ECConstants.LIST_VIEW_TYPE.LIST_VIEW_TYPE_GRID) {
            goItemPage(position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!FastClickUtils.isFastClick() && isFragmentValid() &&  mAdapter.getViewType() != ECConstants.LIST_VIEW_TYPE.LIST_VIEW_TYPE_GRID) {
            // ListView positions include the placeholder; for example, position 1 with one header
            // maps to item 0.
            int headerCount = ((ListView) parent).getHeaderViewsCount();
            goItemPage(position - headerCount);
        }
    }

    private void goItemPage(int position) {
        // Taps on the header or a footer and stale positions fall outside the range and are
        // ignored.
        if (position >= 0 && position < ArrayUtils.sizeOf(mListItems)) {
            IProductListModel item = mListItems.get(position);
            if (item != null && item.getListItemId() != null) {
                NavigationControllerCompat.pushChildFragment(NavigationControllerKt.findNavigationController(getActivity()), ECProductItemFragment.newInstanceWithId(item.getListItemId()));

                FlurryTracker.logEvent("booth_item_click",
                        new ECEventParams()
                                .withListing(item.getListItemId(), item.getListItemTitle())
                                .withPosition(position));

                ImpressionTrackingManager.INSTANCE.trackItemClick(item.getListItemId(), item.getListItemSellerId(),
                        item.getListItemCategoryPath());
            }
        }
    }

    // Tracks the range of list items (excluding headers and footers) seen while scrolling
    private void updateVisibleItemIndex(
            int headerViewsCount,
            int footerViewsCount,
            int firstVisibleItemPosition,
            int visibleViewCount,
            int totalViewCount) {

        // Indices stay in ListView positions: header rows are skipped but not subtracted, so the
        // first product row is headerViewsCount. A pass with no visible views is ignored.
        if (visibleViewCount != 0) {
            int firstVisibleItemIndexWithoutHeader;
            if (firstVisibleItemPosition < headerViewsCount) {
                // Example: one header, position 0 and five visible views give four product rows
                // starting at index 1, so the range becomes 1 to 4.
                visibleViewCount -= (headerViewsCount - firstVisibleItemPosition);
                firstVisibleItemIndexWithoutHeader = headerViewsCount;
            } else {
                firstVisibleItemIndexWithoutHeader = firstVisibleItemPosition;
            }

            // The first pass after a reset sets the range directly; later passes only widen it.
            if (mFirstVisibleItem == Integer.MIN_VALUE || mLastVisibleItem == Integer.MIN_VALUE) {
                mFirstVisibleItem = firstVisibleItemIndexWithoutHeader;
                mLastVisibleItem = firstVisibleItemIndexWithoutHeader + visibleViewCount - 1;
            } else {
                if (mFirstVisibleItem > firstVisibleItemIndexWithoutHeader) {
                    mFirstVisibleItem = firstVisibleItemIndexWithoutHeader;
                }
                // The widened range is clamped to product rows: never below the header count and
                // never past the last position before the footers.
                if (mFirstVisibleItem < headerViewsCount) {
                    mFirstVisibleItem = headerViewsCount;
                }
                if (mLastVisibleItem < (firstVisibleItemIndexWithoutHeader + visibleViewCount - 1)) {
                    mLastVisibleItem = firstVisibleItemIndexWithoutHeader + visibleViewCount - 1;
                }
                if (mLastVisibleItem > (totalViewCount - footerViewsCount - 1)) {
                    mLastVisibleItem = totalViewCount - footerViewsCount - 1;
                }
            }

            // Counts each change of the first visible product row while the header is off the top;
            // the MIN_VALUE start means the first such scroll counts too.
            if ((firstVisibleItemPosition >= headerViewsCount) && mPreviousFirstVisibleItem != firstVisibleItemIndexWithoutHeader) {
                mTotalViewCount++;
            }
            mPreviousFirstVisibleItem = firstVisibleItemIndexWithoutHeader;
        }
    }

    private void resetVisibleItemIndex() {
        mPreviousFirstVisibleItem = Integer.MIN_VALUE;
        mFirstVisibleItem = Integer.MIN_VALUE;
        mLastVisibleItem = Integer.MIN_VALUE;
        mTotalViewCount = 0;
    }

    private int getTotalViewCount() {
        // Grid mode multiplies by two, counting each row as two items. The result is the larger of
        // the scroll-step count and the unique count; for example, in list mode 3 steps over rows
        // 1 to 6 give 6.
        int totalViewCount = 0;
        if (mAdapter != null && ECConstants.LIST_VIEW_TYPE.LIST_VIEW_TYPE_GRID.equals(mAdapter.getViewType())) {
            totalViewCount = (mTotalViewCount * 2 >= getUniqueViewCount() ? mTotalViewCount * 2 : getUniqueViewCount());
        } else {
            totalViewCount = (mTotalViewCount >= getUniqueViewCount() ? mTotalViewCount : getUniqueViewCount());
        }
        return totalViewCount;
    }

    private int getUniqueViewCount() {
        int uniqueViewCount = 0;
        // With nothing recorded since the reset, 0 is returned; otherwise the range is inclusive,
        // so rows 1 to 6 count as 6.
        if (mPreviousFirstVisibleItem == Integer.MIN_VALUE) {
            uniqueViewCount = 0;
        } else if (mAdapter != null && ECConstants.LIST_VIEW_TYPE.LIST_VIEW_TYPE_GRID.equals(mAdapter.getViewType())) {
            uniqueViewCount = (mLastVisibleItem - mFirstVisibleItem + 1) * 2;
        } else {
            uniqueViewCount = mLastVisibleItem - mFirstVisibleItem + 1;
        }
        return uniqueViewCount;
    }

    private void logScrollEventStart() {
        // Resetting first means each visible session reports only its own scrolling.
        resetVisibleItemIndex();
        FlurryTracker.startTimedEvent("booth_item_scroll");
    }

    private void logScrollEventEnd() {
        // Negative counts are reported as 0.
        int totalViewCount = getTotalViewCount() < 0 ? 0 : getTotalViewCount();
        int uniqueViewCount = getUniqueViewCount() < 0 ? 0 : getUniqueViewCount();
        FlurryTracker.endTimedEvent("booth_item_scroll",
                new ECEventParams().withViewCounts(uniqueViewCount, totalViewCount));
    }
}
