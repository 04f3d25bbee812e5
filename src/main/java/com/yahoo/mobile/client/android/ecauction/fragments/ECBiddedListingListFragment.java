/*
 * Shows one category of the user's bidded listings (bidding, won or lost) in a paged,
 * pull-to-refresh list with a count header and an empty-state view. Pages are fetched by
 * background tasks that post results to the fragment's handler, and onHandleMessage merges them
 * into mBiddedListings, which the inner adapter and the endless adapter share. Pushed bidding
 * notifications highlight the listing and start per-listing detail fetches that replace or prepend
 * rows. Row buttons open Q&A or bidding dialogs, add the item to the cart and open checkout, or
 * open the order detail. Subscribing and view state are set up in onCreate and onViewCreated and
 * torn down in onDestroyView and onDestroy.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.util.extension.ECProductDetailKt;
import android.os.Bundle;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationControllerKt;
import com.yahoo.mobile.client.android.ecauction.controller.NavigationControllerCompat;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.BiddedListingListAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.ECEndlessAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.ListDataStatusListener;
import com.yahoo.mobile.client.android.ecauction.database.ECNotificationStorage;
import com.yahoo.mobile.client.android.ecauction.handler.PreventLeakHandler;
import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper;
import com.yahoo.mobile.client.android.ecauction.models.ECBiddedListing;
import com.yahoo.mobile.client.android.ecauction.models.ECBiddedListings;
import com.yahoo.mobile.client.android.ecauction.models.ECPostResponseBase;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager;
import com.yahoo.mobile.client.android.ecauction.notification.models.ECNotificationBidding;
import com.yahoo.mobile.client.android.ecauction.notification.models.ECNotificationModel;
import com.yahoo.mobile.client.android.ecauction.tasks.ECAsyncTask;
import com.yahoo.mobile.client.android.ecauction.tasks.ForceAddToCartTask;
import com.yahoo.mobile.client.android.ecauction.tasks.GetBiddedListingsTask;
import com.yahoo.mobile.client.android.ecauction.tasks.GetProductItemTask;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.ECBiddedListingListPopupWindow;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ECBiddedListingListFragment extends ECBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, BiddedListingListAdapter.OnListItemButtonClickListener,
        PreventLeakHandler.OnHandleMessageListener, ECNotificationManager.ECNotificationSubscriber,
        ECBiddedListingListPopupWindow.ECBiddedListingListPopupWindowClickListener {
    public static final String TAG = ECBiddedListingListFragment.class.getSimpleName();

    /**
     * Message codes passed to the background tasks and switched on in onHandleMessage. Load-more
     * and refresh use separate codes so one handler can tell whether to append or replace.
     */
    private static final int MSG_FINISH_FETCH_BIDDED_LISTING_LIST = 1;
    private static final int MSG_FINISH_REFRESH_BIDDED_LISTING_LIST = 2;
    private static final int MSG_FINISH_UPDATE_ITEM_DETAIL = 3;
    private static final int MSG_FINISH_FETCH_NEW_WON_BIDDED_LISTING = 4;
    private static final int MSG_FINISH_FORCE_ADD_TO_CART = 5;

    /**
     * Bundle key holding the listing category. onCreate reads it with no null check, so instances
     * must come from newInstance.
     */
    private static final String ARGUMENT_BIDDED_LISTING_TYPE = "biddedListingType";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private TextView mListingCountTv;

    /**
     * Backing list shared with mInnerAdapter. It outlives the view, so a recreated view reuses the
     * loaded rows instead of fetching again.
     */
    private ArrayList<ECBiddedListing> mBiddedListings;
    private ECEndlessAdapter mBiddedListingListEndLessAdapter;
    private BiddedListingListAdapter mInnerAdapter;
    /**
     * Doubles as the in-flight marker: non-null while a fetch runs, cleared when its result
     * arrives or when it is cancelled.
     */
    private ECAsyncTask<Void, Void, ECBiddedListings> mFetchBiddedListingListTask;
    private ListDataStatusListener mDataStatusListener;

    private ECBiddedListingListPopupWindow mBiddedListingPopupWindow;

    /**
     * Held weakly so this child never keeps the parent alive. It is used only to ask the parent to
     * refresh its notification status.
     */
    private WeakReference<ECBaseFragment> mParentFragment;

    private ECConstants.BidListingType mBiddedListingType;
    /**
     * Detail fetches started by notifications, keyed by listing id. cancelNotificationTasks sets
     * it to null and onNotify recreates it, so readers must check for null.
     */
    private Hashtable<String, GetProductItemTask> mNotificationTasks;
    /**
     * Returned from isDataReady for the endless adapter. It is true only after the last page has
     * arrived or a load-more failed.
     */
    private boolean mFetchTaskCompleted = false;
    /**
     * Server-reported total from the latest page. Paging stops once the loaded count reaches it.
     */
    private int mTotalBiddedListing = 0;

    /**
     * Stores the category as a Serializable argument so it survives fragment recreation.
     */
    public static ECBiddedListingListFragment newInstance(ECConstants.BidListingType type) {
        ECBiddedListingListFragment fragment = new ECBiddedListingListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENT_BIDDED_LISTING_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setParentFragment(ECBaseFragment mParentFragment) {
        this.mParentFragment = new WeakReference<>(mParentFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribing here and unsubscribing in onDestroy keeps notifications flowing while the
        // fragment is on the back stack without a view.
        mBiddedListingType = (ECConstants.BidListingType) getArguments().getSerializable(
                ARGUMENT_BIDDED_LISTING_TYPE);
        ECNotificationManager.getInstance().subscribe(this);
        mNotificationTasks = new Hashtable<String, GetProductItemTask>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bidded_listing_list, container, false);

        mSwipeRefreshLayout = ViewUtils.findViewById(view, R.id.swipe_refresh);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.powder_blue);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mListView = ViewUtils.findViewById(view, R.id.lv_bidded_list);
        // The header shows the listing count. It is added here, before onViewCreated sets the
        // adapter, and it shifts item positions by one in onItemClick.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.description_grey, mListView, false);
        mListingCountTv = (TextView) ViewUtils.findViewById(headerView, R.id.tv_description);
        mListView.addHeaderView(headerView);
        mListView.setOnItemClickListener(this);

        mDataStatusListener = new ListDataStatusListener() {
            @Override
            public void startLoadMoreItems() {
                // Requests the next page of 20 starting at the current row count. For example,
                // with 40 rows loaded it asks for start 40, limit 20. A request made while another
                // fetch is running is dropped by startFetchBiddedListingListTask.
                startFetchBiddedListingListTask(MSG_FINISH_FETCH_BIDDED_LISTING_LIST, mBiddedListingType,
                        ArrayUtils.sizeOf(mBiddedListings),
                        20);
            }

            @Override
            public boolean isDataReady() {
                return mFetchTaskCompleted;
            }
        };

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is null only on the first view creation. On a later one, the existing adapters
        // and data are reattached and the header text and empty view are restored from the saved
        // total.
        if (mBiddedListings == null) {
            mBiddedListings = new ArrayList<ECBiddedListing>();
            mInnerAdapter = new BiddedListingListAdapter(mBiddedListings, mBiddedListingType,
                    ECNotificationStorage.INSTANCE.getUnreadBiddedListingsNotification(mBiddedListingType));
            mInnerAdapter.itemButtonListener = new WeakReference<BiddedListingListAdapter.OnListItemButtonClickListener>(
                    this);
            mBiddedListingListEndLessAdapter = new ECEndlessAdapter(getActivity(), mInnerAdapter, mDataStatusListener);
        } else {
            setProductNumber(mTotalBiddedListing);
            judgeToShowNoResultView();
        }
        mListView.setAdapter(mBiddedListingListEndLessAdapter);
    }

    @Override
    public void onDestroyView() {
        // Detaches the refresh callback and drops the list view. Methods that touch the view after
        // this, like judgeToShowNoResultView, check it for null.
        mSwipeRefreshLayout.setOnRefreshListener(null);
        mListView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the running page fetch and notification fetches, then removes every pending
        // handler message so no late result reaches onHandleMessage after teardown.
        if (mFetchBiddedListingListTask != null) {
            mFetchBiddedListingListTask.cancel(true);
            mFetchBiddedListingListTask = null;
        }
        cancelNotificationTasks();
        getHandler().removeCallbacksAndMessages(null);
        ECNotificationManager.getInstance().unSubscribe(this);
    }

    /**
     * Starts at most one fetch at a time. If mFetchBiddedListingListTask is already set, the call
     * does nothing, which is why onRefresh cancels it first. The msg code is posted back with the
     * result and decides append or replace.
     */
    private void startFetchBiddedListingListTask(int msg, ECConstants.BidListingType type, int start,
            int limit) {
        if (mFetchBiddedListingListTask == null) {
            switch (type) {
                case BID:
                    mFetchBiddedListingListTask = new GetBiddedListingsTask(getHandler(), msg,
                            GetBiddedListingsTask.TASK_TYPE.BID, start, limit);
                    break;
                case WON:
                    mFetchBiddedListingListTask = new GetBiddedListingsTask(getHandler(), msg,
                            GetBiddedListingsTask.TASK_TYPE.WON, start, limit);
                    break;
                case LOST:
                    mFetchBiddedListingListTask = new GetBiddedListingsTask(getHandler(), msg,
                            GetBiddedListingsTask.TASK_TYPE.LOST, start, limit);
                    break;
            }
            // Assumes type matched one of the three cases, since the task is created only inside
            // the switch.
            mFetchBiddedListingListTask.executeParallel();
        }
    }

    /**
     * Fills the header with the count and a localized label for the current category. The label
     * stays empty if the type matches no case.
     */
    private void setProductNumber(int pNum) {
        String typeString = "";
        switch (mBiddedListingType) {
            case BID:
                typeString = getString(R.string.bidded_listing_bid);
                break;
            case WON:
                typeString = getString(R.string.bidded_listing_won);
                break;
            case LOST:
                typeString = getString(R.string.bidded_listing_lost);
                break;
        }
        mListingCountTv.setText(getString(R.string.bidded_listing_number, pNum, typeString));
    }

    @Override
    public void onHandleMessage(Message msg) {
        // Results that arrive after the fragment stops being valid are ignored.
        if (!isFragmentValid()) {
            return;
        }
        switch (msg.what) {
            case MSG_FINISH_FETCH_BIDDED_LISTING_LIST:
            case MSG_FINISH_REFRESH_BIDDED_LISTING_LIST: {
                // Clearing the in-flight marker first lets the next load-more or refresh start
                // even when this result is empty or failed.
                mFetchBiddedListingListTask = null;
                if (msg.obj != null && msg.obj instanceof ECBiddedListings) {
                    final ECBiddedListings newBiddedListings = (ECBiddedListings) msg.obj;
                    // The count header is updated from the server total before the page content is
                    // checked, so it changes even when the page list is null.
                    mTotalBiddedListing = newBiddedListings.getTotalResults();
                    setProductNumber(mTotalBiddedListing);
                    final List<ECBiddedListing> newBiddedListingList = newBiddedListings.getListings();
                    // A null listing page leaves the list and paging state as they were, stops
                    // the refresh spinner and skips the empty-view check.
                    if (newBiddedListingList == null) {
                        if (msg.what == MSG_FINISH_REFRESH_BIDDED_LISTING_LIST) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        break;
                    }
                    // On refresh the old rows are cleared only now that a new page exists, so a
                    // failed or empty refresh leaves the old rows in place.
                    if (msg.what == MSG_FINISH_REFRESH_BIDDED_LISTING_LIST) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mBiddedListings.clear();
                    }
                    mBiddedListings.addAll(newBiddedListingList);
                    mBiddedListingListEndLessAdapter.onDataReady();
                    // Stop appending once all bidded listings have been retrieved.
                    if (mBiddedListings.size() >= mTotalBiddedListing) {
                        mBiddedListingListEndLessAdapter.stopAppending();
                        mFetchTaskCompleted = true;
                    } else {
                        mBiddedListingListEndLessAdapter.restartAppending();
                        mFetchTaskCompleted = false;
                    }
                } else {
                    // No usable result: a refresh empties the list so the empty view appears,
                    // while a failed load-more stops further paging without clearing what is
                    // already shown.
                    if (msg.what == MSG_FINISH_REFRESH_BIDDED_LISTING_LIST) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mBiddedListings.clear();
                        mBiddedListingListEndLessAdapter.onDataReady();
                    } else {
                        mBiddedListingListEndLessAdapter.stopAppending();
                        mFetchTaskCompleted = true;
                    }
                }
                judgeToShowNoResultView();
            }
                break;
            // Result of a notification-driven detail fetch for the bidding category. Every row
            // whose id matches is replaced with a fresh listing converted from the detail, and
            // rows with other ids are left unchanged.
            case MSG_FINISH_UPDATE_ITEM_DETAIL: {
                if (msg.obj != null && msg.obj instanceof ECProductDetail) {
                    ECProductDetail detail = (ECProductDetail) msg.obj;
                    if (detail.getError() == null && !TextUtils.isEmpty(detail.getId())) {
                        ECBiddedListing biddedListing = ECProductDetailKt.convertToBidListing(detail);
                        for (int i = 0; i < mBiddedListings.size(); i++) {
                            ECBiddedListing target = mBiddedListings.get(i);
                            if (target != null && target.getId().equals(detail.getId())) {
                                mBiddedListings.set(i, biddedListing);
                            }
                        }
                        mInnerAdapter.notifyDataSetChanged();
                        if (mNotificationTasks != null) {
                            // The finished task is dropped from the tracking map so
                            // cancelNotificationTasks no longer touches it.
                            mNotificationTasks.remove(detail.getId());
                        }
                        mInnerAdapter.notifyDataSetChanged();
                        if (mParentFragment != null && mParentFragment.get() != null) {
                            mParentFragment.get().updateNotificationStatus();
                        }
                    }
                }
            }
                break;
            // Result of a won-listing notification. The newly won listing is inserted at the top
            // of the list. mTotalBiddedListing and the header count are not changed here.
            case MSG_FINISH_FETCH_NEW_WON_BIDDED_LISTING: {
                if (msg.obj != null && msg.obj instanceof ECProductDetail) {
                    ECProductDetail detail = (ECProductDetail) msg.obj;
                    if (detail.getError() == null && !TextUtils.isEmpty(detail.getId())) {
                        ECBiddedListing biddedListing = ECProductDetailKt.convertToBidListing(detail);
                        mBiddedListings.add(0, biddedListing);
                        if (mNotificationTasks != null) {
                            mNotificationTasks.remove(detail.getId());
                        }
                        mInnerAdapter.notifyDataSetChanged();
                        if (mParentFragment != null && mParentFragment.get() != null) {
                            mParentFragment.get().updateNotificationStatus();
                        }
                    }
                }
            }
                break;
            // Result of the force-add-to-cart task started in onCheckOutButtonClick. The wrapper
            // carries the listing id and seller screen name that were passed to the task.
            case MSG_FINISH_FORCE_ADD_TO_CART: {
                if (msg.obj != null && msg.obj instanceof DataModelWrapper) {
                    final DataModelWrapper<ECPostResponseBase> modelWrapper = (DataModelWrapper<ECPostResponseBase>) msg.obj;
                    if (!TextUtils.isEmpty((String) modelWrapper.getParameter("listingId"))
                            && !TextUtils.isEmpty((String) modelWrapper.getParameter("screenName"))) {
                        final String screenName = (String) modelWrapper.getParameter("screenName");
                        final ECPostResponseBase response = modelWrapper.getTargetObject();
                        // Navigation to checkout goes ahead on success or on the one error code
                        // that isErrorTarget matches. Any other failure is reported through
                        // ErrorHandleUtils.
                        if (response != null
                                && (response.isPostSuccess() || ErrorHandleUtils.isErrorTarget(response.getError(),
                                        "16310005"))) {
                            final ECCheckOutFragment checkoutFragment = ECCheckOutFragment.newInstance(screenName);
                            if (checkoutFragment != null) {
                                NavigationControllerCompat.pushChildFragment(NavigationControllerKt.findNavigationController(getActivity()), checkoutFragment);
                            }
                        } else {
                            if (response == null) {
                                // A missing response is reported with a fixed error code, because
                                // there is no error object to pass.
                                ErrorHandleUtils.errorHandling("00210003", getActivity(),
                                        TAG);
                            } else {
                                ErrorHandleUtils.errorHandling(response.getError(), getActivity(), TAG);
                            }
                        }
                    }
                }
            }
                break;
        }
    }

    @Override
    public String getTitle() {
        return this.getResources().getString(R.string.myauction_management_bidded_listing);
    }

    /**
     * Toggles between the no-result message, with its category label, and the list. The swipe
     * layout is set visible in both branches. The visibility changes are skipped once the view has
     * been destroyed.
     */
    private void judgeToShowNoResultView() {
        if (mBiddedListings.size() == 0) {
            String typeString = "";
            switch (mBiddedListingType) {
                case BID:
                    typeString = getString(R.string.bidded_listing_bid);
                    break;
                case WON:
                    typeString = getString(R.string.bidded_listing_won);
                    break;
                case LOST:
                    typeString = getString(R.string.bidded_listing_lost);
                    break;
            }
            showNoResultView(true, getString(R.string.bidded_listing_no_result_text, typeString),
                    R.drawable.icon_dot);
            if (mSwipeRefreshLayout != null && mListView != null) {
                mListView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            }
        } else {
            hideNoResultView();
            if (mSwipeRefreshLayout != null && mListView != null) {
                mListView.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Any running fetch, including a load-more, is cancelled so the refresh is not dropped by
        // the single-task guard in startFetchBiddedListingListTask.
        if (mFetchBiddedListingListTask != null) {
            mFetchBiddedListingListTask.cancel(true);
            mFetchBiddedListingListTask = null;

        }
        mFetchTaskCompleted = false;
        // Pending detail fetches are cancelled because the reload will replace the rows they would
        // update.
        cancelNotificationTasks();
        // Refresh always reloads from offset 0 with the same page size of 20, and the handler
        // replaces the list when the result arrives.
        startFetchBiddedListingListTask(MSG_FINISH_REFRESH_BIDDED_LISTING_LIST, mBiddedListingType, 0,
                20);
        removeParentRedDot();
    }

    @Override
    protected void onRefreshPage() {
        this.onRefresh();
    }

    @Override
    public void onMoreButtonClick(View v, int position) {
        // The position must fall inside the current list. Any popup already showing is dismissed
        // so only one is open at a time.
        if (!ArrayUtils.isEmpty(mBiddedListings) && mBiddedListings.size() > position) {
            if (mBiddedListingPopupWindow != null) {
                mBiddedListingPopupWindow.dismiss();
            }
            mBiddedListingPopupWindow = new ECBiddedListingListPopupWindow(getActivity(), position);
            // The content is measured with unspecified specs before showing. The popup is then
            // shifted up by padding_large relative to the anchor button.
            mBiddedListingPopupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);
            mBiddedListingPopupWindow.setOnECBiddedListingListPopupWindowClickListener(this);
            mBiddedListingPopupWindow.setFocusable(true);
            mBiddedListingPopupWindow.showAsDropDown(v, 0,
                    -getActivity().getResources().getDimensionPixelOffset(R.dimen.padding_large));
        }
    }

    @Override
    public void onPopupWindowItemClick(ECBiddedListingListPopupWindow.PopupWindowAction action, int position) {
        // The position was captured when the popup opened, and the list may have been refreshed
        // since, so it is checked again before indexing.
        if (isFragmentValid() && !ArrayUtils.isEmpty(mBiddedListings) && mBiddedListings.size() > position) {
            final ECBiddedListing currentListing = mBiddedListings.get(position);

            switch (action) {
                case QA: {
                    FlurryTracker.logEvent(
                            "bidding_options_click",
                            new ECEventParams().screen(FlurryTracker.getCurrentScreen()).clickFrom(
                                    "qna"));
                    // Opens the buyer Q&A dialog for this listing as a child dialog, with an empty
                    // string and false as the remaining arguments.
                    final ECListingQAItemDialogFragment dialog = ECListingQAItemDialogFragment.newInstanceWithId(
                            ECListingQAItemDialogFragment.QAPageType.BUYER_QA_FROM_DETAIL_PAGE, currentListing.getId(), "",
                            false);
                    if (dialog != null) {
                        dialog.show(getChildFragmentManager(), dialog.toString());
                    }
                }
                    break;
                case BID: {
                    FlurryTracker.logEvent(
                            "bidding_options_click",
                            new ECEventParams().screen(FlurryTracker.getCurrentScreen()).clickFrom(
                                    "bidding"));
                    final ECBiddingPanelDialogFragment dialog = ECBiddingPanelDialogFragment.Companion.newInstance(currentListing
                            .getId());
                    if (dialog != null) {
                        dialog.show(getChildFragmentManager(), dialog.toString());
                    }
                }
                    break;
            }
        }
    }

    @Override
    public void onCheckOutButtonClick(int position) {
        // Starts a cart task with the listing id and seller screen name. The outcome returns to
        // onHandleMessage as MSG_FINISH_FORCE_ADD_TO_CART, where checkout is opened.
        if (isFragmentValid() && !ArrayUtils.isEmpty(mBiddedListings) && mBiddedListings.size() > position) {
            final ECBiddedListing currentListing = mBiddedListings.get(position);
            FlurryTracker.logEvent(
                    "bidding_button_click",
                    new ECEventParams().screen(FlurryTracker.getCurrentScreen()).clickFrom(
                            "checkout"));
            new ForceAddToCartTask(getHandler(), MSG_FINISH_FORCE_ADD_TO_CART, currentListing.getId(), currentListing
                    .getSeller().getScreenName()).executeParallel();
        }
    }

    @Override
    public void onPaymentButtonClick(String listingId) {
        FlurryTracker.logEvent(
                "bidding_button_click",
                new ECEventParams().screen(FlurryTracker.getCurrentScreen()).clickFrom(
                        "payment"));
        final ECMyOrderDetailFragment fragment = ECMyOrderDetailFragment.newInstance(
                ECMyOrderDetailFragment.PageType.ORDER_LIST,
                ECConstants.OrderViewType.BUYER,
                listingId);
        if (fragment != null) {
            NavigationControllerCompat.pushChildFragment(NavigationControllerKt.findNavigationController(getActivity()), fragment);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rapid repeat taps are ignored, as decided by FastClickUtils.
        if (!FastClickUtils.isFastClick()) {
            // ListView positions include the one header row. For example, a tap on the first
            // listing arrives as 1 and becomes index 0, and a tap on the header becomes -1 and is
            // skipped.
            position -= ((ListView) parent).getHeaderViewsCount();
            if (position >= 0) {
                ECBiddedListing biddedListings = mBiddedListings.get(position);
                if (isFragmentValid() && biddedListings != null && !TextUtils.isEmpty(biddedListings.getId())) {
                    removeParentRedDot();
                    final String listingId = biddedListings.getId();
                    // Highlight changes are made while holding a lock on the adapter's id set, the
                    // same lock onNotify takes when it adds ids.
                    synchronized (mInnerAdapter.highlightedIds) {
                        mInnerAdapter.highlightedIds.remove(listingId);
                    }
                    mInnerAdapter.notifyDataSetChanged();
                    // The unread mark is also cleared from storage, so the highlight does not come
                    // back when the adapter is rebuilt from stored unread notifications.
                    ECNotificationStorage.INSTANCE.removeUnreadBiddedListingsNotification(listingId);
                    FlurryTracker.logEvent(
                            "bidding_item_click",
                            new ECEventParams().screen(FlurryTracker.getCurrentScreen())
                                    .listing(biddedListings.getId(), biddedListings.getTitle()).position(position));
                    ECProductItemFragment fragment = ECProductItemFragment.newInstanceWithId(biddedListings.getId());
                    if (fragment != null) {
                        NavigationControllerCompat.pushChildFragment(NavigationControllerKt.findNavigationController(getActivity()), fragment);
                    }
                }
            }
        }
    }

    @Override
    public List<ECNotificationManager.NOTIFICATION_TYPE> getNotificationTypeFilter() {
        List<ECNotificationManager.NOTIFICATION_TYPE> types = new ArrayList<ECNotificationManager.NOTIFICATION_TYPE>();
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BIDDING_BUYER_OUT_BID);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BIDDING_BUYER_RECEIVE_CANCEL);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BIDDING_BUYER_UPCOMING_ENDED);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BIDDING_BUYER_WON);
        return types;
    }

    @Override
    public boolean onNotify(ECNotificationManager.NOTIFICATION_TYPE type, ECNotificationModel model) {
        // Notifications with an empty listing id or notify type are ignored. Every return path
        // yields false.
        if (model instanceof ECNotificationBidding) {
            ECNotificationBidding ecNotifyBidding = (ECNotificationBidding) model;
            if (!TextUtils.isEmpty(ecNotifyBidding.getListingId())
                    && !TextUtils.isEmpty(ecNotifyBidding.getNotifyType())) {
                final String listingId = ecNotifyBidding.getListingId();
                // The listing is highlighted before the category check, so a notification for
                // another category still marks the id even when no fetch starts.
                synchronized (mInnerAdapter.highlightedIds) {
                    mInnerAdapter.highlightedIds.add(listingId);
                }
                GetProductItemTask task = null;
                switch (type) {
                    case NOTIFICATION_BIDDING_BUYER_RECEIVE_CANCEL:
                    case NOTIFICATION_BIDDING_BUYER_OUT_BID:
                    case NOTIFICATION_BIDDING_BUYER_UPCOMING_ENDED: {
                        // Out-bid, cancel and ending-soon notifications refresh an existing row
                        // only in the bidding category. A won notification adds a row only in the
                        // won category.
                        if (mBiddedListingType.equals(ECConstants.BidListingType.BID)) {
                            task = new GetProductItemTask(getHandler(), MSG_FINISH_UPDATE_ITEM_DETAIL, listingId, true,
                                    true);
                        } else {
                            return false;
                        }
                    }
                        break;
                    case NOTIFICATION_BIDDING_BUYER_WON: {
                        if (mBiddedListingType.equals(ECConstants.BidListingType.WON)) {
                            task = new GetProductItemTask(getHandler(), MSG_FINISH_FETCH_NEW_WON_BIDDED_LISTING, listingId,
                                    true, true);
                        } else {
                            return false;
                        }
                    }
                        break;
                    default:
                        break;
                }
                // The map is recreated here because cancelNotificationTasks sets it to null.
                if (mNotificationTasks == null) {
                    mNotificationTasks = new Hashtable<String, GetProductItemTask>();
                }
                if (task != null) {
                    // Tasks are keyed by listing id, so a second notification for the same listing
                    // replaces the earlier map entry.
                    mNotificationTasks.put(listingId, task);
                    task.executeParallel();
                }
            }
        }
        return false;
    }

    private void removeParentRedDot() {
        // Clears the red-dot flag for the bidding or won category. The lost category has no flag
        // to clear, but the parent is still told to refresh its status.
        if (ECConstants.BidListingType.BID.equals(mBiddedListingType)) {
            ECNotificationManager.getInstance().removeRedDotFlag(64);
        } else if (ECConstants.BidListingType.WON.equals(mBiddedListingType)) {
            ECNotificationManager.getInstance().removeRedDotFlag(128);
        }
        if (mParentFragment != null && mParentFragment.get() != null) {
            mParentFragment.get().updateNotificationStatus();
        }
    }

    /**
     * Cancels every tracked detail fetch, then discards the map. onNotify creates a new one on the
     * next notification.
     */
    public void cancelNotificationTasks() {
        if (mNotificationTasks != null) {
            for (GetProductItemTask task : mNotificationTasks.values()) {
                if (task != null) {
                    task.cancel(true);
                }
            }
            mNotificationTasks.clear();
            mNotificationTasks = null;
        }
    }
}
