/*
 * Shows the seller's posted listings in a swipe-to-refresh list that loads more pages as it
 * scrolls, with a filter spinner and a per-row popup of listing actions (edit, copy, reopen, take
 * on or off shelf, delete). Every background task reports back through mHandler with one of the
 * MSG_* codes, and onHandleMessage applies each result to the adapters on the UI thread. Paging is
 * driven by ECEndlessAdapter through mDataStatusListener, which asks for the next page at the
 * inner adapter's current count; a refresh or a filter change starts again at offset 0. Shelf and
 * delete tasks use the listing id as their request id, so a reply's stamp finds its task, its
 * cached item in mTaskItem and its faded row. A non-empty error code from the arguments leaves the
 * filter spinner without a listener and shows an error view, until a PASS_2LC event clears the
 * code and reloads.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.ECEndlessAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.FilterOptionSpinnerAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.ListDataStatusListener;
import com.yahoo.mobile.client.android.ecauction.adapters.PostItemListAdapter;
import com.yahoo.mobile.client.android.ecauction.handler.PreventLeakHandler;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.AucPostedItemFilterType;
import com.yahoo.mobile.client.android.ecauction.models.AucShelveListingResult;
import com.yahoo.mobile.client.android.ecauction.models.AucShelveListingResultKt;
import com.yahoo.mobile.client.android.ecauction.models.ECPostResponseBase;
import com.yahoo.mobile.client.android.ecauction.models.ECPostedItem;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.models.ECSellerListings;
import com.yahoo.mobile.client.android.ecauction.models.PostResponseInfo;
import com.yahoo.mobile.client.android.ecauction.tasks.DeleteListingTask;
import com.yahoo.mobile.client.android.ecauction.tasks.GetProductItemTask;
import com.yahoo.mobile.client.android.ecauction.tasks.TakeListingOffShelfTask;
import com.yahoo.mobile.client.android.ecauction.tasks.TakeListingOnShelfTask;
import com.yahoo.mobile.client.android.ecauction.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder;
import com.yahoo.mobile.client.android.ecauction.ui.ECProductMorePopupWindow;
import com.yahoo.mobile.client.android.ecauction.ui.FilterOptionSpinner;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;
import com.yahoo.uda.yi13n.PageParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own refresh, item-click, row-button, handler-message and popup-menu listener, so
 * most wiring is done by passing this.
 */
public class ECPostedItemListFragment extends ECBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, com.commonsware.cwac.endless.RefreshCompleteListener, PostItemListAdapter.ListViewOnClickListenr,
        PreventLeakHandler.OnHandleMessageListener, ECProductMorePopupWindow.OnECProductMorePopupWindowClick,
        ECProductMorePopupWindow.EventListener {

    /**
     * Passed to ErrorHandleUtils so error reports name this fragment.
     */
    private static final String TAG = ECPostedItemListFragment.class.getSimpleName();

    /**
     * Each task is built with one of these codes as its message what; onHandleMessage switches on
     * it, and the three preprocess codes share one branch that differs only in the post mode
     * chosen.
     */
    private static final int MSG_FINISH_FETCH_LISTING = 1;
    private static final int MSG_FINISH_REFRESH_LISTING = 2;
    private static final int MSG_FINISH_ONSHELF_LISTING = 3;
    private static final int MSG_FINISH_OFFSHELF_LISTING = 4;
    private static final int MSG_FINISH_DELETE_LISTING = 5;
    private static final int MSG_FINISH_PREPROCESS_OF_EDIT_LISTING = 6;
    private static final int MSG_FINISH_PREPROCESS_OF_COPY_LISTING = 7;
    private static final int MSG_FINISH_PREPROCESS_OF_REOPEN_LISTING = 8;

    /**
     * Fade-in length in milliseconds for the shadow mask shown behind the open spinner.
     */
    private static final int SHADOW_MASK_FADING_DURATION = 300;

    /**
     * Built once per process in the static block below; its order is the spinner order, because
     * onItemSelected looks filters up by position.
     */
    private static final List<PostedItemListFilter> postedItemListFilters = new ArrayList<>();

    static {
        // A static initializer has no fragment to ask, so the strings come from the application
        // context.
        final Resources resources = ECAuctionApplication.getAppContext().getResources();
        postedItemListFilters.add(new PostedItemListFilter(PostedItemFilterType.FILTER_ALL, resources
                .getString(R.string.posted_item_filter_all)));
        postedItemListFilters.add(new PostedItemListFilter(PostedItemFilterType.FILTER_ONSHELF, resources
                .getString(R.string.posted_item_filter_onshelf)));
        // This label string takes a format argument, filled here with an empty string.
        postedItemListFilters.add(new PostedItemListFilter(PostedItemFilterType.FILTER_GOINGTO, resources.getString(
                R.string.posted_item_filter_goingto, "")));
        postedItemListFilters.add(new PostedItemListFilter(PostedItemFilterType.FILTER_OFFSHELF, resources
                .getString(R.string.posted_item_filter_offshelf)));
        postedItemListFilters.add(new PostedItemListFilter(PostedItemFilterType.FILTER_ILLEGAL, resources
                .getString(R.string.posted_item_filter_illegal)));
        postedItemListFilters.add(new PostedItemListFilter(PostedItemFilterType.FILTER_OUT_OF_STOCK, resources
                .getString(R.string.posted_item_filter_out_of_stock)));
    }

    /**
     * Holds the list and is hidden or shown by judgeToShowNoResultView together with the list
     * view.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mMask;
    private FilterOptionSpinner mFilterOptionSpinner;
    private FilterOptionSpinnerAdapter mFilterOptionSpinnerAdapter;
    private ListView mListView;
    private ArrayList<ECPostedItem> mListItems;
    /**
     * Page size for every fetch; a page that returns fewer items than this ends paging.
     */
    private final int mRetrievalNum = 20;
    /**
     * At most one page fetch runs at a time; starting another cancels this one, and it is set back
     * to null when a page result is handled.
     */
    private FetchListingTask mFetchListingTask = null;
    private PostedItemFilterType mFilterType;
    private ECProductMorePopupWindow mProductMenuPopupMoreWindow;
    /**
     * The listing whose popup was opened last; every menu action and the delete dialog act on it.
     */
    private ECPostedItem currentItem;
    /**
     * This map, the off-shelf map and the delete map are keyed by request id, which callers set to
     * the listing id; onDestroy cancels and empties the two shelf maps.
     */
    private HashMap<String, TakeListingOnShelfTask> mTakingListingOnShelfTask;
    private HashMap<String, TakeListingOffShelfTask> mTakingListingOffShelfTask;
    /**
     * Listings with a shelf change in flight, keyed the same way, so a successful reply can update
     * the status of the right item.
     */
    private HashMap<String, ECPostedItem> mTaskItem;
    private HashMap<String, DeleteListingTask> mDeleteListingTask;
    private Resources mRes;
    /**
     * Non-null while a product detail fetch runs; startFetchProductTask ignores new requests until
     * the reply clears it.
     */
    private GetProductItemTask mGetProductItemTask;
    private PostItemListAdapter mInnerAdapter;
    private ECEndlessAdapter mEndlessAdapter;
    /**
     * Set to true after a short page (no more data) and to false after a full page, and reported
     * to ECEndlessAdapter through isDataReady.
     */
    private boolean mIsDataReady = false;
    /**
     * Bridge that lets ECEndlessAdapter request more rows and ask whether loading has finished.
     */
    private final ListDataStatusListener mDataStatusListener = new ListDataStatusListener() {
        @Override
        public void startLoadMoreItems() {
            // The offset is the number of rows already loaded: after two full pages of 20 the
            // count is 40, so the next request starts at 40.
            startFetchListingTask(mFilterType, mInnerAdapter.getCount());
        }

        @Override
        public boolean isDataReady() {
            return mIsDataReady;
        }
    };
    private String mErrorCode;

    /**
     * Creates the fragment with an error code in its arguments; null or empty means the listing
     * screen works normally.
     */
    public static ECPostedItemListFragment newInstance(String errorCode) {
        final ECPostedItemListFragment fragment = new ECPostedItemListFragment();
        final Bundle args = new Bundle();
        args.putString("ARGUMENT_IS_ERROR_CODE", errorCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the code with an empty default, so arguments must exist, as they do when the
        // fragment comes from newInstance.
        mErrorCode = getArguments().getString("ARGUMENT_IS_ERROR_CODE", "");
        mRes = getResources();
        mTakingListingOnShelfTask = new HashMap<String, TakeListingOnShelfTask>();
        mTakingListingOffShelfTask = new HashMap<String, TakeListingOffShelfTask>();
        mTaskItem = new HashMap<String, ECPostedItem>();
        mDeleteListingTask = new HashMap<String, DeleteListingTask>();
        setEnableSearchMenu(false);

        // Made here rather than in onCreateView so the same spinner adapter is reused when the
        // view is recreated.
        mFilterOptionSpinnerAdapter = new FilterOptionSpinnerAdapter(postedItemListFilters, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_posted_item_list, container, false);
        mMask = ViewUtils.findViewById(view, R.id.layout_posted_item_mask);
        mSwipeRefreshLayout = (SwipeRefreshLayout) ViewUtils.findViewById(view, R.id.swipe_refresh);
        mListView = (ListView) ViewUtils.findViewById(view, R.id.posted_item_lv);
        mListView.setOnItemClickListener(this);

        mFilterOptionSpinner = (FilterOptionSpinner) ViewUtils.findViewById(view,
                R.id.spinner_filter_option_posted_item_list);
        mFilterOptionSpinner.setAdapter(mFilterOptionSpinnerAdapter);

        // The mask fades in from transparent to opaque over SHADOW_MASK_FADING_DURATION when the
        // spinner opens and is removed at once when it closes.
        mFilterOptionSpinner.setSpinnerEventListener(new FilterOptionSpinner.SpinnerEventListener() {
            @Override
            public final void onSpinnerOpened() {

                // Made visible before the animator starts so the first alpha frames are drawn.
                mMask.setVisibility(View.VISIBLE);
                final ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mMask.setAlpha((Float) (fadeAnimator.getAnimatedValue()));
                    }
                });
                fadeAnimator.setDuration(SHADOW_MASK_FADING_DURATION);
                fadeAnimator.setTarget(mMask);
                fadeAnimator.start();
            }

            @Override
            public final void onSpinnerClosed() {
                mMask.setVisibility(View.GONE);
            }
        });

        initFilterOptionSpinner();

        // Only the first view creation starts a fetch; a recreated view keeps the loaded items and
        // init wraps them again.
        if (mListItems == null) {
            mListItems = new ArrayList<ECPostedItem>();
            mFilterType = PostedItemFilterType.FILTER_ALL;
            startFetchListingTask(PostedItemFilterType.FILTER_ALL, 0);
        }
        // Must run after mListItems exists, because the new adapters are built around it.
        init();

        return view;
    }

    /**
     * The selection listener is only attached when there is no error code, so in the error state
     * picking a filter does nothing; onEvent calls this again once the code is cleared.
     */
    private void initFilterOptionSpinner() {
        if (TextUtils.isEmpty(mErrorCode)) {
            mFilterOptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Picking the filter that is already active, such as position 0 while
                    // FILTER_ALL is set, is ignored so it does not reload.
                    if (!postedItemListFilters.get(position).filterType.equals(mFilterType)) {
                        mFilterType = postedItemListFilters.get(position).filterType;
                        hideNoResultView();
                        // Old rows and their fading marks are cleared and redrawn at once,
                        // appending is re-armed, and the new filter is then loaded from offset 0.
                        mInnerAdapter.clear();
                        mInnerAdapter.clearFadedIds();
                        mInnerAdapter.notifyDataSetChanged();
                        mEndlessAdapter.restartAppending();
                        startRefreshListingTask(mFilterType);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // In the error state the error view is shown as soon as the views exist, without waiting
        // for any fetch.
        if (!TextUtils.isEmpty(mErrorCode)) {
            judgeToShowNoResultView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Checked first so a repeated onStart does not register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * Only PASS_2LC matters here, and only while an error code is set: clearing the code attaches
     * the filter listener and reloads the list.
     */
    @Subscribe
    public void onEvent(ECEventObject eventObject) {

        // Events arriving while isFragmentValid reports false are dropped.
        if (!isFragmentValid()) {
            return;
        }

        final ECEventObject.EcEventType eventType = eventObject.getEventType();
        if (ECEventObject.EcEventType.PASS_2LC.equals(eventType)) {
            if (!TextUtils.isEmpty(mErrorCode)) {
                mErrorCode = "";
                initFilterOptionSpinner();
                onRefresh();
            }
        }
    }

    /**
     * Builds the inner row adapter around mListItems and wraps it in the endless adapter;
     * onItemClick and judgeToShowNoResultView read mListItems directly, so they rely on the
     * adapter working on this same list.
     */
    private void init() {

        mInnerAdapter = new PostItemListAdapter(getActivity(), mListItems);
        // Row button taps come back through onListViewElementClick.
        mInnerAdapter.onClickListener = this;
        mEndlessAdapter = new ECEndlessAdapter(getActivity(), mInnerAdapter, mDataStatusListener);

        mListView.setAdapter(mEndlessAdapter);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.powder_blue);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Any running fetch is cancelled first, so mFetchListingTask always holds the newest request.
     */
    private void startFetchListingTask(PostedItemFilterType filterType, int offset) {
        if (mFetchListingTask != null) {
            mFetchListingTask.cancel(true);
        }
        mFetchListingTask = new FetchListingTask(mHandler, MSG_FINISH_FETCH_LISTING, filterType, offset, mRetrievalNum);
        mFetchListingTask.executeParallel();

    }

    private void startRefreshListingTask(PostedItemFilterType filterType) {
        if (mFetchListingTask != null) {
            mFetchListingTask.cancel(true);
        }
        // For refresh task, the offset should be 0.
        mFetchListingTask = new FetchListingTask(mHandler, MSG_FINISH_REFRESH_LISTING, filterType, 0, mRetrievalNum);
        mFetchListingTask.executeParallel();

    }

    /**
     * The request id becomes the map key, and the reply carries it back as the stamp read in
     * onHandleMessage.
     */
    private void startTakeListingOnShelfTask(String clientToken, String requestId, boolean isBargain) {

        final TakeListingOnShelfTask task = new TakeListingOnShelfTask(mHandler, MSG_FINISH_ONSHELF_LISTING,
                clientToken, requestId, isBargain);
        mTakingListingOnShelfTask.put(requestId, task);
        task.executeParallel();
    }

    private void startTakeListingOffShelfTask(String clientToken, String requestId) {

        final TakeListingOffShelfTask task = new TakeListingOffShelfTask(mHandler, MSG_FINISH_OFFSHELF_LISTING,
                clientToken, requestId);
        mTakingListingOffShelfTask.put(requestId, task);
        task.executeParallel();
    }

    private void startDeleteListingTask(String itemId, String requestId) {

        final DeleteListingTask task = new DeleteListingTask(mHandler, MSG_FINISH_DELETE_LISTING, itemId, requestId);
        mDeleteListingTask.put(requestId, task);
        task.executeParallel();
    }

    /**
     * The message code decides which post mode the reply opens; a second request while one runs is
     * dropped.
     */
    private void startFetchProductTask(int msgWhat, String itemId) {
        if (mGetProductItemTask == null) {
            mGetProductItemTask = new GetProductItemTask(mHandler, msgWhat, itemId, true, true);
            mGetProductItemTask.executeParallel();
        }
    }

    @Override
    public String getTitle() {
        return mRes.getString(R.string.posted_item_list_title);
    }

    /**
     * Dismisses the popup so it does not outlive its anchor, and drops the list view;
     * judgeToShowNoResultView returns early once it is null.
     */
    @Override
    public void onDestroyView() {

        if (null != mProductMenuPopupMoreWindow) {
            mProductMenuPopupMoreWindow.dismiss();
        }
        mSwipeRefreshLayout.setOnRefreshListener(null);
        mListView = null;
        super.onDestroyView();
    }

    /**
     * Cancels the page fetch, every shelf task and the product fetch, so no results come back
     * after the fragment is gone.
     */
    @Override
    public void onDestroy() {

        mEndlessAdapter.setRefreshCompleteListener(null);
        mInnerAdapter.onClickListener = null;
        this.mListItems = null;
        if (mFetchListingTask != null) {
            mFetchListingTask.cancel(true);
        }
        // Entries are removed through the iterator while looping, which avoids a
        // ConcurrentModificationException.
        final Iterator<Map.Entry<String, TakeListingOnShelfTask>> onShelfTaskIterator = mTakingListingOnShelfTask.entrySet().iterator();
        while (onShelfTaskIterator.hasNext()) {

            final Map.Entry<String, TakeListingOnShelfTask> taskEntry = onShelfTaskIterator.next();
            final TakeListingOnShelfTask takingTask = taskEntry.getValue();
            if (takingTask != null) {
                takingTask.cancel(true);
            }
            onShelfTaskIterator.remove();
        }

        final Iterator<Map.Entry<String, TakeListingOffShelfTask>> offShelfTaskIterator = mTakingListingOffShelfTask.entrySet().iterator();
        while (offShelfTaskIterator.hasNext()) {

            final Map.Entry<String, TakeListingOffShelfTask> taskEntry = offShelfTaskIterator.next();
            final TakeListingOffShelfTask takingTask = taskEntry.getValue();
            if (takingTask != null) {
                takingTask.cancel(true);
            }
            offShelfTaskIterator.remove();
        }

        if (mGetProductItemTask != null) {
            mGetProductItemTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Header rows shift the positions: with one header, position 3 is item 2, and a tap on the
        // header gives -1 and is ignored.
        final int positionAfterHeaderViewCount = position - ((ListView) parent).getHeaderViewsCount();

        if (positionAfterHeaderViewCount >= 0) {

            final ECPostedItem item = mListItems.get(positionAfterHeaderViewCount);

            FlurryTracker.logEvent("postitems_item_click",
                    new ECEventParams().putItem(item.getId(), item.getTitle()).putPosition(positionAfterHeaderViewCount));

            final ECProductItemFragment productFragment = ECProductItemFragment.newInstanceWithId(item.getId());
            // The activity is null once the fragment is detached, and then no navigation happens.
            final ECAuctionActivity activity = (ECAuctionActivity) getActivity();

            if (activity != null) {
                ECFragmentNavigator.push(activity, productFragment, R.anim.enter, R.anim.pop_enter, R.anim.pop_exit);
            }
        }
    }

    /**
     * Called when the endless adapter finishes a refresh; it stops the pull-to-refresh spinner.
     */
    @Override
    public void onRefreshComplete() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * In the error state a pull only stops the spinner; otherwise the current filter is reloaded
     * from offset 0.
     */
    @Override
    public void onRefresh() {
        if (TextUtils.isEmpty(mErrorCode)) {
            hideNoResultView();
            startRefreshListingTask(mFilterType);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onHandleMessage(Message msg) {

        // Results that arrive after the fragment is detached or being removed, or without an
        // activity, are dropped.
        if (this.isDetached() || isRemoving()) {
            return;
        }

        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        switch (msg.what) {
            // A refresh first clears the old rows and fading marks, then falls through to append
            // the new first page like any other fetch.
            case MSG_FINISH_REFRESH_LISTING:
                mInnerAdapter.clear();
                mInnerAdapter.clearFadedIds();
                mSwipeRefreshLayout.setRefreshing(false);
                // falls through
            case MSG_FINISH_FETCH_LISTING:
                mFetchListingTask = null;

                // A list result is appended; any other result, such as a null listing list from
                // the task, stops appending.
                if (msg.obj != null && msg.obj instanceof ArrayList) {
                    final ArrayList<ECPostedItem> newArray = (ArrayList<ECPostedItem>) msg.obj;
                    if (newArray == null) {
                        mEndlessAdapter.stopAppending();
                        judgeToShowNoResultView();
                        mIsDataReady = true;
                        return;
                    }

                    mInnerAdapter.addAll(newArray);

                    // With a page size of 20, 20 items mean more may follow and appending is
                    // re-armed; 7 items mean the end, so appending stops and mIsDataReady becomes
                    // true.
                    if (newArray.size() < mRetrievalNum) {
                        mEndlessAdapter.stopAppending();
                        judgeToShowNoResultView();
                        mIsDataReady = true;
                    } else {
                        mEndlessAdapter.restartAppending();
                        judgeToShowNoResultView();
                        mIsDataReady = false;
                    }
                    // Tells the endless adapter the page has been handled, so it can leave its
                    // loading state.
                    mEndlessAdapter.onDataReady();
                } else {
                    mEndlessAdapter.stopAppending();
                    mEndlessAdapter.onDataReady();
                }
                break;
            case MSG_FINISH_ONSHELF_LISTING:
                // On success the stamp, which is the listing id, finds the task, the cached item
                // and the faded row; on failure errorHandling reports the response error.
                if (msg.obj != null && msg.obj instanceof PostResponseInfo) {

                    final PostResponseInfo postRespInfo = (PostResponseInfo) msg.obj;

                    if (postRespInfo.getResponse() != null && AucShelveListingResultKt.isSuccessful(postRespInfo.getResponse())) {
                        // remove on shelf listing tasks.
                        final String requestId = postRespInfo.getStamp();
                        if (mTakingListingOnShelfTask != null && mTakingListingOnShelfTask.get(requestId) != null) {
                            mTakingListingOnShelfTask.remove(requestId);
                        }
                        // Sets status code 2 on the cached item and unfades the row so it redraws
                        // without a reload.
                        mTaskItem.get(requestId).setStatus(2);
                        mInnerAdapter.removeFadedId(requestId);
                        mInnerAdapter.notifyDataSetChanged();
                    } else {
                        errorHandling(postRespInfo.getResponse());
                    }
                }
                break;
            case MSG_FINISH_OFFSHELF_LISTING:
                if (msg.obj != null && msg.obj instanceof PostResponseInfo) {

                    final PostResponseInfo postRespInfo = (PostResponseInfo) msg.obj;

                    if (postRespInfo.getResponse() != null && AucShelveListingResultKt.isSuccessful(postRespInfo.getResponse())) {
                        // remove off shelf listing tasks.
                        final String requestId = postRespInfo.getStamp();
                        if (mTakingListingOffShelfTask != null && mTakingListingOffShelfTask.get(requestId) != null) {
                            mTakingListingOffShelfTask.remove(requestId);
                        }
                        // The off-shelf branch mirrors the on-shelf one but sets status code 3.
                        mTaskItem.get(requestId).setStatus(3);
                        mInnerAdapter.removeFadedId(requestId);
                        mInnerAdapter.notifyDataSetChanged();
                    } else {
                        errorHandling(postRespInfo.getResponse());
                    }
                }
                break;
            // On success only the task entry and the fade mark are cleared; the row itself is
            // removed when the delete animation in showDeleteDialog ends.
            case MSG_FINISH_DELETE_LISTING:
                if (msg.obj != null && msg.obj instanceof PostResponseInfo) {

                    final PostResponseInfo postRespInfo = (PostResponseInfo) msg.obj;

                    if (postRespInfo.getResponse() != null && AucShelveListingResultKt.isSuccessful(postRespInfo.getResponse())) {
                        // remove delete listing tasks.
                        final String requestId = postRespInfo.getStamp();
                        if (mDeleteListingTask != null && mDeleteListingTask.get(requestId) != null) {
                            mDeleteListingTask.remove(requestId);
                        }

                        mInnerAdapter.removeFadedId(requestId);
                    } else {
                        errorHandling(postRespInfo.getResponse());
                    }
                    // Redrawn on both outcomes so the row loses or keeps its faded look at once.
                    mInnerAdapter.notifyDataSetChanged();
                }
                break;
            case MSG_FINISH_PREPROCESS_OF_EDIT_LISTING:
            case MSG_FINISH_PREPROCESS_OF_COPY_LISTING:
            case MSG_FINISH_PREPROCESS_OF_REOPEN_LISTING:
                // Cleared and unlocked before any check, so a failed or empty reply still lets the
                // list and the next detail fetch work.
                mGetProductItemTask = null;
                mListView.setEnabled(true);
                if (msg.obj == null || !(msg.obj instanceof ECProductDetail)) {
                    break;
                }

                final ECProductDetail item = (ECProductDetail) msg.obj;
                if (item.getError() != null) {
                    ErrorHandleUtils.errorHandling(item.getError(), getActivity(), TAG);
                    break;
                }

                // post mode passed to the main post page
                int who = 6;
                // Post modes given to the main post page: reopen uses 4, edit 2 and copy 3.
                if (msg.what == MSG_FINISH_PREPROCESS_OF_REOPEN_LISTING) {
                    who = 4;
                } else if (msg.what == MSG_FINISH_PREPROCESS_OF_EDIT_LISTING) {
                    who = 2;
                } else if (msg.what == MSG_FINISH_PREPROCESS_OF_COPY_LISTING) {
                    who = 3;
                }
                // With more than 3 images, such as 4, the dialog points the seller to the web page
                // instead; 3 or fewer opens the post page with the full detail.
                if (ArrayUtils.sizeOf(item.getImages()) > 3) {
                    showImagesExceedLimitDialog(item.getId());
                } else {
                    final ECAuctionActivity auctionActivity = (ECAuctionActivity) activity;
                    auctionActivity.getPostController().pushPostFragment(ECMainPostFragment.getBundle(who, item));
                }
                break;

        }
        // Every handled message ends with a redraw of the rows.
        mInnerAdapter.notifyDataSetChanged();

    }

    /**
     * Used for the shelf and delete replies: a null response or a response with no error gets the
     * common error, otherwise the error's code is reported.
     */
    private void errorHandling(AucShelveListingResult response) {
        if (response == null || response.getError() == null) {
            ErrorHandleUtils.errorHandlingWithCommonError();
        } else {
            ErrorHandleUtils.errorHandling(response.getError().getCode(), getActivity(), TAG);
        }
    }

    /**
     * Same rule for ECPostResponseBase replies, which pass the whole error object to the handler.
     */
    private void errorHandling(ECPostResponseBase response) {
        if (response == null) {
            ErrorHandleUtils.errorHandlingWithCommonError();
        } else {
            final ECAuctionActivity activity = (ECAuctionActivity) getActivity();
            ErrorHandleUtils.errorHandling(response.getError(), activity, TAG);
        }
    }

    /**
     * Forwards the popup's menu callback to the id-based handler; the action uses currentItem, not
     * the productDetail given here.
     */
    @Override
    public void onMenuItemClicked(int menuItemId, @NonNull ECProductDetail productDetail) {
        onProductMorePopupWindowClick(menuItemId);
    }

    /**
     * Edit, reopen and copy fetch the full listing first and lock the list until the reply; shelf
     * actions cache the item, start the task and fade the row at once; delete asks for
     * confirmation first. The tap is logged with its button type, which stays null for an unknown
     * id.
     */
    @Override
    public void onProductMorePopupWindowClick(int id) {

        String buttomType = null;
        switch (id) {
            case R.id.product_item_more_edit:
            case R.id.product_item_more_reopen:
                buttomType = id == R.id.product_item_more_edit ? "edit" : "reopen";
                mListView.setEnabled(false);
                startFetchProductTask(id == R.id.product_item_more_edit ? MSG_FINISH_PREPROCESS_OF_EDIT_LISTING
                        : MSG_FINISH_PREPROCESS_OF_REOPEN_LISTING, currentItem.getId());
                break;
            case R.id.product_item_more_copy:
                buttomType = "copy";
                mListView.setEnabled(false);
                startFetchProductTask(MSG_FINISH_PREPROCESS_OF_COPY_LISTING, currentItem.getId());
                break;
            case R.id.product_item_more_off_shelf:
                buttomType = "offshelf";
                // The item is cached before the task starts so the reply can always find it by id.
                mTaskItem.put(currentItem.getId(), currentItem);
                startTakeListingOffShelfTask(currentItem.getId(), currentItem.getId());
                mInnerAdapter.addFadedId(currentItem.getId());
                mInnerAdapter.notifyDataSetChanged();
                break;
            case R.id.product_item_more_on_shelf_wtih_bargain:
                buttomType = "onshelfwithbargain";
                mTaskItem.put(currentItem.getId(), currentItem);
                startTakeListingOnShelfTask(currentItem.getId(), currentItem.getId(), true);
                mInnerAdapter.addFadedId(currentItem.getId());
                mInnerAdapter.notifyDataSetChanged();
                break;
            case R.id.product_item_more_on_shelf:
                buttomType = "onshelf";
                mTaskItem.put(currentItem.getId(), currentItem);
                startTakeListingOnShelfTask(currentItem.getId(), currentItem.getId(), false);
                mInnerAdapter.addFadedId(currentItem.getId());
                mInnerAdapter.notifyDataSetChanged();
                break;
            case R.id.product_item_more_delete:
                buttomType = "delete";
                showDeleteDialog();
                break;
            default:
                break;

        }

        FlurryTracker.logEvent(
                "postitems_selleroptions_click",
                new ECEventParams().putScreenName(FlurryTracker.POST_SELLING_VIEW)
                        .putButtonType(buttomType));
    }

    @Override
    public void onListViewElementClick(View view, int position) {

        switch (view.getId()) {
            case R.id.iv_posted_item_show_more:
                // Remembers which listing the popup is for, since the menu callbacks carry only an
                // item id.
                currentItem = mInnerAdapter.getItem(position);
                // The current popup builds its menu from a listing detail: the posted item's id,
                // title, status and listing type are read into one.
                final ECProductDetail productDetail = new ECProductDetail();
                productDetail.setId(currentItem.getId());
                productDetail.setTitle(currentItem.getTitle());
                productDetail.setStatus(currentItem.getStatus());
                productDetail.setType(currentItem.getListingType());
                // Any open popup is dismissed first so only one is shown at a time.
                if (null != mProductMenuPopupMoreWindow) {
                    mProductMenuPopupMoreWindow.dismiss();
                }
                mProductMenuPopupMoreWindow = new ECProductMorePopupWindow(requireContext(), productDetail);
                // Measures the content so its size is known before showing, then shows it below
                // the button shifted up by padding_large.
                mProductMenuPopupMoreWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED);
                mProductMenuPopupMoreWindow.setEventListener(this);
                mProductMenuPopupMoreWindow.setFocusable(true);
                mProductMenuPopupMoreWindow.showAsDropDown(view, 0,
                        -getActivity().getResources().getDimensionPixelOffset(R.dimen.padding_large));
                break;

        }

    }

    /**
     * The dialog cannot be dismissed by tapping outside; OK starts the delete task and plays the
     * row delete animation, and the row is removed from the adapter only when that animation ends.
     */
    private void showDeleteDialog() {
        new ECDialogBuilder(getActivity()).setMessage(R.string.posted_item_list_command_delete_warning)
                .setCancelable(false).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();

                    }
                }).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();

                        startDeleteListingTask(currentItem.getId(), currentItem.getId());
                        final Animation.AnimationListener listener = new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                mInnerAdapter.remove(currentItem);
                                mInnerAdapter.notifyDataSetChanged();
                            }
                        };
                        mInnerAdapter.animateToDeleted(listener);
                    }
                })
                .show();
    }

    /**
     * Picks one of three views: an error view while an error code is set, a no-result message when
     * the list is empty, or the list itself. It does nothing if the views are gone.
     */
    private void judgeToShowNoResultView() {
        if (mSwipeRefreshLayout == null || mListView == null) {
            return;
        }

        int errorType = -1;
        if (!TextUtils.isEmpty(mErrorCode)) {
            // Two known codes map to the billing-status and 2LC error views; any other code keeps
            // errorType at -1 and only hides the list layout.
            switch (mErrorCode) {
                case "10310008":
                    errorType = 0;
                    break;
                case "10310026":
                    errorType = 1;
                    break;
            }

            switch (errorType) {
                case 0:
                    showErrorBillingStatusView();
                    break;
                case 1:
                    showError2LCView();
                    break;
            }

            mSwipeRefreshLayout.setVisibility(View.GONE);

        } else if (mListItems.size() == 0) {
            if (PostedItemFilterType.FILTER_ALL.equals(mFilterType)) {
                showNoResultView(true, getString(R.string.posted_item_no_result_text),
                        R.drawable.icon_dot);
            } else {
                showNoResultView(true, getString(R.string.posted_item_no_result_for_this_status),
                        R.drawable.icon_dot);
            }

            mListView.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);

        } else {
            hideNoResultView();
            mListView.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void logScreen() {
        // Logs the screen view only while the fragment is visible.
        if (isVisible()) {
            FlurryTracker.logEvent(FlurryTracker.POST_SELLING_VIEW, new PageParams());
        }
    }

    /**
     * A page refresh request from the base fragment follows the same path as a pull-to-refresh.
     */
    @Override
    protected void onRefreshPage() {
        onRefresh();
    }

    /**
     * Each name must also exist in AucPostedItemFilterType, because FetchListingTask converts with
     * valueOf(name()), which throws IllegalArgumentException for a name it lacks.
     */
    public enum PostedItemFilterType {
        FILTER_ALL, FILTER_ONSHELF, FILTER_GOINGTO, FILTER_OFFSHELF, FILTER_ILLEGAL, FILTER_OUT_OF_STOCK,
    }

    /**
     * A spinner entry: the closed spinner shows the label inside the posted_item_filter_product
     * string, the drop-down shows the bare label, and the count is always 0.
     */
    public static class PostedItemListFilter implements FilterOptionSpinnerAdapter.FilterOption {

        private final Resources resources = ECAuctionApplication.getAppContext().getResources();
        private final String label;
        final PostedItemFilterType filterType;

        public PostedItemListFilter(PostedItemFilterType filterType, String label) {
            this.filterType = filterType;
            this.label = label;
        }

        @Override
        public final String getTitle() {
            return resources.getString(R.string.posted_item_filter_product, label);
        }

        @Override
        public final int getCount() {
            return 0;
        }

        @Override
        public final String getDropDownTitle() {
            return label;
        }
    }

    /**
     * Fetches one page of the seller's listings for a filter from offset, with at most limit
     * items; the list it returns becomes msg.obj in onHandleMessage.
     */
    public class FetchListingTask extends YQLAsyncTask {

        private final PostedItemFilterType filterType;
        private final int offset;
        private final int limit;

        public FetchListingTask(Handler handler, int what, PostedItemFilterType filterType, int offset, int limit) {
            super(handler, what);

            this.filterType = filterType;
            this.offset = offset;
            this.limit = limit;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            final ArrayList<ECPostedItem> emptyList = new ArrayList<ECPostedItem>();

            final ECSellerListings listings = client.getSellerListings(
                    AucPostedItemFilterType.valueOf(filterType.name()),
                    offset,
                    limit
                    );
            // A null response becomes an empty list, which counts as a short page and stops
            // paging; a null listing list from a valid response is returned as it is.
            if (listings == null) {
                return emptyList;
            }
            return listings.getListings();
        }
    }

    /**
     * Offers to open the listing's management web page in a browser, since the post page is not
     * used for listings with too many images.
     */
    private void showImagesExceedLimitDialog(final String productId) {
        new ECDialogBuilder(getContext()).setMessage(R.string.posted_item_images_exceed_limit_dialog_text)
                .setCancelable(false).setPositiveButton(R.string.btn_go_to_pc, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // open the listing management web page in the browser
                        final StringBuilder uriBuilder = new StringBuilder(
                                "https://auction.example/partner/merchandise/list_merchandise");
                        // The product id is appended to the query as it is, for example id abc
                        // gives ?qtype=mid&qstr=abc&mtab=all.
                        uriBuilder.append("?qtype=mid&qstr=").append(productId).append("&mtab=all");

                        // The browser is not launched while PreferenceUtils.isEnableMonkey()
                        // returns true.
                        if (!PreferenceUtils.isEnableMonkey()) {
                            final Intent intent;
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriBuilder.toString()));
                            startActivity(intent);
                        }
                    }
                }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }
}
