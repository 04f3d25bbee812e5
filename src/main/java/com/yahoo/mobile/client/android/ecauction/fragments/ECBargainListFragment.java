/*
 * Shows a paged, filterable list of bargains for one MY_AUCTION_VIEW_TYPE and keeps rows current
 * as notifications and bus events arrive. The filter spinner, pull-to-refresh and the endless
 * adapter's load-more footer all call startFetchBargains. That method runs a FetchBargainListTask
 * that posts its result to the fragment's handler. onHandleMessage then appends or replaces rows
 * in mBargains, decides whether more pages can be loaded, and writes the total into the selected
 * filter entry. Single-bargain updates are fetched by id and merged into the list by a key built
 * from the listing id and the other party's ecid. A non-empty error code passed at creation blocks
 * fetching and shows an error view until a PASS_2LC event clears it; onCreate sets up filters and
 * subscriptions before onCreateView reuses or builds the adapters.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationControllerKt;
import com.yahoo.mobile.client.android.ecauction.controller.NavigationControllerCompat;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.BargainListAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.ECEndlessAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.FilterOptionSpinnerAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.ListDataStatusListener;
import com.yahoo.mobile.client.android.ecauction.database.ECNotificationStorage;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper;
import com.yahoo.mobile.client.android.ecauction.models.ECBargain;
import com.yahoo.mobile.client.android.ecauction.models.ECBargains;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager;
import com.yahoo.mobile.client.android.ecauction.notification.models.ECNotificationBargain;
import com.yahoo.mobile.client.android.ecauction.notification.models.ECNotificationModel;
import com.yahoo.mobile.client.android.ecauction.tasks.FetchBargainListTask;
import com.yahoo.mobile.client.android.ecauction.tasks.GetBargainWrapTask;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.AucMask;
import com.yahoo.mobile.client.android.ecauction.ui.FilterOptionSpinner;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECBargainHelper;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own pull-to-refresh listener, row click listener, handler for the payment and
 * checkout buttons inside rows, and subscriber for bargain notifications.
 */
public class ECBargainListFragment extends ECBaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener,
        BargainListAdapter.BargainListEventListener,
        ECNotificationManager.ECNotificationSubscriber {

    private static final String TAG = ECBargainListFragment.class.getSimpleName();

    /**
     * Handler message codes. Code 0 is used for fetches starting at offset 0 and clears the list
     * before falling into the code 1 branch, which appends a page. Codes 2 and 3 carry
     * single-bargain results.
     */
    private static final int MSG_FINISH_REFRESH_BARGAIN_LIST = 0;
    private static final int MSG_FINISH_FETCH_BARGAIN_LIST = 1;
    private static final int MSG_FINISH_REFRESH_BARGAIN = 2;
    private static final int MSG_FINISH_GET_NEW_BARGAIN = 3;

    /**
     * Bundle key under which newInstance stores the serialized view type that onCreate reads back.
     */
    private static final String ARG_VIEWTYPE = "arg_viewtype";

    //UI components
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private FilterOptionSpinner mFilterOptionSpinner;
    private TextView mNoResultText;
    private AucMask mAucMask;

    //private members
    private final ArrayList<ECBargain> mBargains = new ArrayList<>();
    /**
     * Per-instance copies of BARGAIN_FILTERS in the same order, so a spinner position indexes both
     * lists. Only these copies receive counts, which keeps the shared templates unchanged.
     */
    private final List<BargainListFilter> mBargainFilters = new ArrayList<>();
    private BargainListAdapter mInnerAdapter;
    /**
     * Wraps mInnerAdapter. Its load-more callback calls startFetchBargains with the current row
     * count as offset, and it asks isDataReady through the listener built in onCreateView.
     */
    private ECEndlessAdapter mEndLessAdapter;
    /**
     * Non-null while a list fetch is in flight. startFetchBargains does nothing while it is set,
     * so at most one list fetch runs at a time; it is cleared when a list result arrives or when
     * the task is cancelled.
     */
    private FetchBargainListTask mFetchBargainListTask;
    private FilterOptionSpinnerAdapter mFilterOptionSpinnerAdapter;
    /**
     * Reported to the endless adapter through isDataReady. It is reset to false when a fetch from
     * offset 0 starts, and set to true once the last page, an empty page or a failed result has
     * been handled.
     */
    private boolean mIsDataReady = false;
    /**
     * Pending single-bargain fetches keyed by bargain id, created lazily on the first fetch. A new
     * fetch for the same id replaces the entry without cancelling the earlier task; entries are
     * removed when their result is handled.
     */
    private SparseArray<GetBargainWrapTask> mRefreshBargainTasks;

    //arguments and filter state
    private ECConstants.MY_AUCTION_VIEW_TYPE mViewType;
    /**
     * When non-empty, the fragment is blocked: no spinner listener, refresh only stops the
     * spinner, and the error view is shown.
     */
    private String mErrorCode;
    /**
     * Active filter, sent with every list fetch; the spinner listener compares against it to
     * detect a real change.
     */
    private ECBargainHelper.FilterStatus mFilter = ECBargainHelper.FilterStatus.ALL;
    /**
     * Spinner position of mFilter, kept in step with it and used to pick which filter entry
     * receives the total count.
     */
    private int mSpinnerSelected = 0;

    /**
     * Template filters built once when the class is initialised. Labels come from application
     * resources, so the application instance must exist before this class is first used.
     */
    private static final List<BargainListFilter> BARGAIN_FILTERS = new ArrayList<>();

    static {
        Resources res = ECAuctionApplication.getInstance().getResources();
        BARGAIN_FILTERS.add(new BargainListFilter(ECBargainHelper.FilterStatus.ALL,
                res.getString(R.string.bargain_filter_all)));
        BARGAIN_FILTERS.add(new BargainListFilter(ECBargainHelper.FilterStatus.IN_PROGRESS,
                res.getString(R.string.bargain_filter_in_progress)));
        BARGAIN_FILTERS.add(new BargainListFilter(ECBargainHelper.FilterStatus.ACCEPTED,
                res.getString(R.string.bargain_filter_accepted)));
        BARGAIN_FILTERS.add(new BargainListFilter(ECBargainHelper.FilterStatus.CANCELED,
                res.getString(R.string.bargain_filter_canceled)));
    }

    /**
     * Creates the fragment without an error code; onCreate then reads the default empty string and
     * the list loads normally.
     */
    public static ECBargainListFragment newInstance(ECConstants.MY_AUCTION_VIEW_TYPE type) {
        ECBargainListFragment fragment = new ECBargainListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_VIEWTYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Creates the fragment in blocked mode when errorCode is non-empty, so the error view shows
     * instead of the list.
     */
    public static ECBargainListFragment newInstance(ECConstants.MY_AUCTION_VIEW_TYPE type,
                                                    String errorCode) {
        ECBargainListFragment fragment = new ECBargainListFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_VIEWTYPE, type);
        bundle.putString("ARGUMENT_IS_ERROR_CODE", errorCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * @see Fragment#onCreate(Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is dereferenced without a check, so the fragment has to be created through
        // one of the newInstance factories.
        Bundle bundle = getArguments();
        mViewType = (ECConstants.MY_AUCTION_VIEW_TYPE) bundle
                .getSerializable(ARG_VIEWTYPE);
        mErrorCode = bundle.getString("ARGUMENT_IS_ERROR_CODE", "");

        // This adapter wraps this instance's copy of the filter list, so counts written by
        // onHandleMessage appear in the spinner.
        for (BargainListFilter filter : BARGAIN_FILTERS) {
            mBargainFilters.add(new BargainListFilter(filter.filterStatus, filter.label));
        }
        mFilterOptionSpinnerAdapter = new FilterOptionSpinnerAdapter(mBargainFilters, true, true, false);

        // The isRegistered check keeps the same subscriber from being registered twice, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // subscribe notification
        ECNotificationManager.getInstance().subscribe(this);
    }

    /**
     * @see androidx.fragment.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Views are looked up again on each view creation, while the adapters and the row data
        // live on the fragment and survive view recreation.
        View view = inflater.inflate(R.layout.fragment_bargain_list,
                container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) ViewUtils.findViewById(
                view, R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.powder_blue);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mListView = (ListView) ViewUtils
                .findViewById(view, R.id.lv_bargain_list);
        mListView.setOnItemClickListener(this);

        mFilterOptionSpinner = (FilterOptionSpinner) ViewUtils.findViewById(view, R.id.spinner_bargain_filter);

        mAucMask = (AucMask) ViewUtils.findViewById(view, R.id.v_spinner_mask);

        mNoResultText = (TextView) ViewUtils.findViewById(ViewUtils.findViewById(view, R.id.no_result_view), R.id.no_result_text);
        mNoResultText.setText(R.string.bargain_my_list_no_result);

        // The adapters are built only the first time a view is created. Later views reuse them, so
        // rows already loaded reappear without a new fetch. mBargains is handed to
        // BargainListAdapter, and the fragment notifies the adapter after every change it makes to
        // that list.
        if (mEndLessAdapter == null) {
            mInnerAdapter = new BargainListAdapter(mBargains, mViewType, ECNotificationStorage.INSTANCE.getUnreadBargainNotification(mViewType));
            mInnerAdapter.listener = this;
            mEndLessAdapter = new ECEndlessAdapter(getActivity(),
                    mInnerAdapter, new ListDataStatusListener() {

                @Override
                public void startLoadMoreItems() {
                    // The next page starts after the rows already held. For example, with 40 rows
                    // loaded the request uses offset 40.
                    startFetchBargains(ArrayUtils.sizeOf(mBargains));
                }

                @Override
                public boolean isDataReady() {
                    return mIsDataReady;
                }

            });
        }
        mListView.setAdapter(mEndLessAdapter);

        mFilterOptionSpinner.setAdapter(mFilterOptionSpinnerAdapter);
        // Attaches the filter listener only when no error code is set; a PASS_2LC event calls this
        // again once the code is cleared.
        initFilterOptionSpinnerListener();
        // The mask is shown while the spinner drop-down is open and hidden again when it closes.
        mFilterOptionSpinner.setSpinnerEventListener(new FilterOptionSpinner.SpinnerEventListener() {
            @Override
            public final void onSpinnerOpened() {
                mAucMask.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onSpinnerClosed() {
                mAucMask.setVisibility(View.GONE);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // with an error code, show the error page right away
        if (!TextUtils.isEmpty(mErrorCode)) {
            // With an error code no fetch is started, so the error view is shown as soon as the
            // view exists. showNoResultHandler takes its error branch here and ignores the filter
            // flag.
            showNoResultHandler(mFilter == ECBargainHelper.FilterStatus.ALL);
        }
    }

    /**
     * @see ECBaseFragment#onDestroyView()
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners are detached but the adapters are kept, so a later onCreateView can reuse them
        // with their rows.
        mSwipeRefreshLayout.setOnRefreshListener(null);
        mListView.setOnItemClickListener(null);
        mListView = null;
        mFilterOptionSpinner.setSpinnerEventListener(null);
        mFilterOptionSpinner.setOnItemSelectedListener(null);

        // Cancels the running list fetch. Clearing the reference also lets the next view start a
        // new fetch, because startFetchBargains skips while the field is set.
        if (mFetchBargainListTask != null) {
            mFetchBargainListTask.cancel(true);
            mFetchBargainListTask = null;
        }
    }

    /**
     * @see ECBaseFragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregister EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // un-subscribe notification
        ECNotificationManager.getInstance().unSubscribe(this);

        // Breaks the adapter's link back to this fragment before dropping it.
        if (mInnerAdapter != null) {
            mInnerAdapter.listener = null;
            mInnerAdapter = null;
        }

        if (mEndLessAdapter != null) {
            mEndLessAdapter.clearDataStatusListener();
            mEndLessAdapter = null;
        }

        // cancel and remove all pending refresh tasks
        if (mRefreshBargainTasks != null) {
            for (int i = 0; i < mRefreshBargainTasks.size(); i++) {
                if (mRefreshBargainTasks.valueAt(i) != null) {
                    mRefreshBargainTasks.valueAt(i).cancelAndRemoveMessage(true);
                }
            }

            mRefreshBargainTasks.clear();
            mRefreshBargainTasks = null;
        }
    }

    /**
     * The listener is only attached when no error code is set, which keeps filter changes from
     * starting fetches while blocked.
     */
    private void initFilterOptionSpinnerListener() {
        if (TextUtils.isEmpty(mErrorCode)) {
            mFilterOptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                    // Selecting the filter that is already active does nothing. This includes
                    // position 0 while mFilter is still ALL, so the initial selection starts no
                    // fetch.
                    if (!BARGAIN_FILTERS.get(position).filterStatus.equals(mFilter)) {
                        hideNoResultViewAndShowList();

                        // Old rows are cleared and the adapter notified first, so rows from the
                        // previous filter vanish before the new fetch returns.
                        mBargains.clear();
                        mEndLessAdapter.notifyDataSetChanged();

                        // The in-flight fetch for the old filter is cancelled and its reference
                        // cleared. Otherwise startFetchBargains would skip, and the old results
                        // could land under the new filter.
                        if (mFetchBargainListTask != null) {
                            mFetchBargainListTask.cancel(true);
                            mFetchBargainListTask = null;
                        }

                        // trigger API call
                        mFilter = BARGAIN_FILTERS.get(position).filterStatus;
                        mSpinnerSelected = position;
                        // Offset 0 makes the result arrive as MSG_FINISH_REFRESH_BARGAIN_LIST,
                        // which clears the list again before adding rows.
                        startFetchBargains(0);
                        // Re-enables the load-more footer, which an earlier filter may have
                        // stopped.
                        mEndLessAdapter.restartAppending();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // ignore
                }
            });
        }
    }

    @Subscribe
    public void onEvent(ECEventObject event) {
        // Events can arrive after the view is gone, because registration lasts until onDestroy.
        if (!isFragmentValid()) {
            return;
        }

        ECEventObject.EcEventType eventType = event.getEventType();
        // A status update is applied only when the bargain has a listing id and both ecids, and
        // when the user's own side matches the signed-in account.
        if (ECEventObject.EcEventType.BARGAIN_STATUS_UPDATE.equals(eventType)
                && event.getPayload() instanceof ECBargain) {
            // update original data for certain bargain
            ECBargain bargain = (ECBargain) event.getPayload();
            String bargainId = ECBargainHelper.getBargainListingId(bargain);
            String otherEcid = ECBargainHelper.getOtherEcid(bargain, mViewType);
            String myEcid = ECBargainHelper.getMyEcid(bargain, mViewType);
            // A missing account ecid becomes an empty string, so equals fails and the update is
            // skipped.
            String currentEcid = ECAccountManager.Companion.getInstance().getEcid() == null ? ""
                    : ECAccountManager.Companion.getInstance().getEcid();

            if (!TextUtils.isEmpty(bargainId) && !TextUtils.isEmpty(otherEcid)
                    && !TextUtils.isEmpty(myEcid) && myEcid.equals(currentEcid)) {

                {
                    // The return value is ignored here, so a bargain that is not already in the
                    // list is not added by a status update.
                    updateBargainByKey(bargain);
                }
            }
        } else if (ECEventObject.EcEventType.BARGAIN_REMOVE_NOTIFY.equals(eventType)
                && event.getPayload() instanceof ECBargain) {
            // remove red dot
            ECBargain bargain = (ECBargain) event.getPayload();
            // Only the red-dot highlight for this bargain id is removed; the row data is left
            // unchanged.
            mInnerAdapter.removeHighlightedId(String.valueOf(bargain.getId()));

            removeParentRedDot();
        } else if (ECEventObject.EcEventType.PASS_2LC.equals(eventType)
                && !TextUtils.isEmpty(mErrorCode)) {
            // PASS_2LC lifts blocked mode. The error code is cleared, the task reference is
            // dropped so startFetchBargains is not skipped, the filter listener is attached, and a
            // refresh starts from offset 0.
            mErrorCode = "";
            mFetchBargainListTask = null;

            initFilterOptionSpinnerListener();
            onRefresh();
        }
    }

    /**
     * msgWhat decides how the result is merged. MSG_FINISH_REFRESH_BARGAIN only replaces a
     * matching row, while MSG_FINISH_GET_NEW_BARGAIN inserts the bargain at the top when no row
     * matches.
     */
    private void fetchDataForCertainBargain(int bargainId, int msgWhat) {
        if (mRefreshBargainTasks == null) {
            mRefreshBargainTasks = new SparseArray<>();
        }

        // send API call
        GetBargainWrapTask task = new GetBargainWrapTask(getHandler(), msgWhat, bargainId);

        // Stored by bargain id so the handler can remove the entry when its result arrives, and
        // onDestroy can cancel it.
        mRefreshBargainTasks.put(bargainId, task);
        task.executeParallel();
    }

    /**
     * Linear scan for the first row with the same composite key, which it replaces in place. It
     * returns true only when a row was replaced. The adapter is notified after the scan whether or
     * not a match was found.
     */
    private boolean updateBargainByKey(ECBargain newBargain) {
        boolean isReplaced = false;
        if (newBargain != null) {
            String newBargainId = ECBargainHelper.getBargainListingId(newBargain);
            String newOtherEcid = ECBargainHelper.getOtherEcid(newBargain, mViewType);

            // composite key
            String compositeKey = getBargainUniqueKey(newBargainId, newOtherEcid);
            if (!TextUtils.isEmpty(compositeKey)) {
                String oldBargainId, oldOtherEcid;

                for (int i = 0; i < mBargains.size(); i++) {
                    ECBargain oldBargain = mBargains.get(i);
                    if (oldBargain != null) {
                        oldBargainId = ECBargainHelper.getBargainListingId(oldBargain);
                        oldOtherEcid = ECBargainHelper.getOtherEcid(oldBargain, mViewType);

                        if (compositeKey.equals(getBargainUniqueKey(oldBargainId, oldOtherEcid))) {
                            // replace
                            mBargains.set(i, newBargain);
                            isReplaced = true;
                            break;
                        }
                    }
                }

                // notify data
                if (mEndLessAdapter != null) {
                    mEndLessAdapter.notifyDataSetChanged();
                }
            }
        }

        return isReplaced;
    }

    /**
     * Adds the bargain as row 0 while keeping the visible rows in place. It records the first
     * visible position and its top offset before inserting, then restores position plus one. For
     * example, position 5 at offset -30 becomes position 6 at offset -30, the same row as before.
     */
    private void insertToFirstBargain(ECBargain bargain) {
        if (bargain != null && mListView != null) {
            int previousVisibleItem = mListView.getFirstVisiblePosition();
            int offsetTop = mListView.getChildCount() > 0 ? mListView.getChildAt(0).getTop() : 0;

            // insert to first
            mBargains.add(0, bargain);

            if (mListView.getChildCount() > 0) {
                // set old offset
                final int oldOffset = offsetTop;
                final int oldPosition = previousVisibleItem;
                // Posted so the selection is applied after the adapter change below has been laid
                // out; the null check covers a view destroyed in between.
                mListView.post(new Runnable() {
                    public void run() {
                        if (mListView != null) {
                            mListView.setSelectionFromTop(oldPosition + 1, oldOffset);
                        }
                    }
                });
            }

            // notify data
            if (mEndLessAdapter != null) {
                mEndLessAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Joins the two ids with an underscore; string concatenation turns a null id into the text
     * "null".
     */
    private String getBargainUniqueKey(String bargainId, String otherEcid) {
        return bargainId + "_" + otherEcid;
    }

    /**
     * Picks one of three outcomes. With an error code it shows the matching error view and hides
     * the refresh layout. With network it shows the no-result text for ALL or for another filter.
     * Without network it shows the refresh-button view.
     */
    private void showNoResultHandler(boolean isAllFilter) {
        if (mSwipeRefreshLayout == null || mListView == null) {
            return;
        }

        NoResultViewBuilder builder = new NoResultViewBuilder(this);
        builder.setDrawableResId(R.drawable.icon_dot);

        if (!TextUtils.isEmpty(mErrorCode)) {
            // Only these two codes show a specific error view; any other non-empty code just hides
            // the refresh layout.
            switch (mErrorCode) {
                case "10310008":
                    showErrorBillingStatusView();
                    break;
                case "10310026":
                    showError2LCView();
                    break;
                default:
                    break;
            }

            mSwipeRefreshLayout.setVisibility(View.GONE);
        } else if (NetworkUtils.isNetworkAvailable()) {
            if (isAllFilter) {
                mNoResultText.setText(R.string.bargain_my_list_no_result);
            } else {
                mNoResultText.setText(R.string.bargain_no_data_on_this_filter);
            }
            // The list view is hidden but the refresh layout stays visible, so the user can still
            // pull to refresh from the empty state.
            builder.show(true);
            mListView.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            showRefreshBtnView(true);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        }

        // Outside blocked mode the footer is marked ready and appending is stopped, so an empty
        // list does not keep requesting pages.
        if (mEndLessAdapter != null && TextUtils.isEmpty(mErrorCode)) {
            mEndLessAdapter.onDataReady();
            mEndLessAdapter.stopAppending();
        }
    }

    /**
     * Hides the no-result view (ECBaseFragment#hideNoResultView, now final) and shows the list again.
     */
    private void hideNoResultViewAndShowList() {
        // Shows the list and its refresh layout again, skipped when the view has been destroyed.
        hideNoResultView();
        if (mSwipeRefreshLayout != null && mListView != null) {
            mListView.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Does nothing while a list fetch is running. Offset 0 marks data as not ready and uses the
     * refresh message code. Pages hold 20 items, which matches the size == 20 check in
     * onHandleMessage.
     */
    private void startFetchBargains(int offset) {
        if (mFetchBargainListTask == null) {
            if (offset == 0) {
                mIsDataReady = false;
            }

            int flag = MSG_FINISH_FETCH_BARGAIN_LIST;
            if (offset == 0) {
                flag = MSG_FINISH_REFRESH_BARGAIN_LIST;
            }

            mFetchBargainListTask = new FetchBargainListTask(getHandler(),
                    flag, mFilter, null,
                    mViewType, offset, 20);

            mFetchBargainListTask.executeParallel();
        }
    }

    /* (non-Javadoc)
     * @see ECBaseFragment#onHandleMessage(android.os.Message)
     */
    @Override
    public void onHandleMessage(Message msg) {
        // Blocked seller lists drop every message. Blocked buyer lists still go through, so a
        // buyer can receive results while the error code is set.
        if (!isFragmentValid()) {
            return;
        } else if (mViewType == ECConstants.MY_AUCTION_VIEW_TYPE.SELLER
                && !TextUtils.isEmpty(mErrorCode)) {
            // ignore
            return;
        }

        switch (msg.what) {
            // A fresh load stops the refresh spinner and clears old rows, then deliberately falls
            // through to the append branch.
            case MSG_FINISH_REFRESH_BARGAIN_LIST:
                mSwipeRefreshLayout.setRefreshing(false);
                mBargains.clear();
                // fall
            case MSG_FINISH_FETCH_BARGAIN_LIST:
                mFetchBargainListTask = null;

                if (msg.obj instanceof ECBargains) {
                    ECBargains bargains = (ECBargains) msg.obj;

                    int size = ArrayUtils.sizeOf(bargains.getBargains());

                    // An empty page shows the no-result view only when no rows were loaded
                    // earlier; for a later page it just ends appending.
                    if (size == 0) {
                        if (ArrayUtils.isEmpty(mBargains)) {
                            showNoResultHandler(mFilter == ECBargainHelper.FilterStatus.ALL);
                        }
                        mEndLessAdapter.stopAppending();
                        mIsDataReady = true;
                    } else {
                        // Loading continues while the server total differs from the rows held, or
                        // while the last page was full. For example, with a total of 45, pages of
                        // 20 and 20 continue, then a page of 5 makes 45 rows with size 5, so
                        // appending stops. With a total of 40, the second full page keeps it open
                        // until an empty page stops it.
                        mBargains.addAll(bargains.getBargains());

                        //  total count != sizeof array OR size == numOfItems, enable loadMore
                        if ((bargains.getPagination() != null
                                && bargains.getPagination().getResultsTotal() != ArrayUtils.sizeOf(mBargains))
                                || size == 20) {
                            mEndLessAdapter.restartAppending();
                        } else {
                            mEndLessAdapter.stopAppending();
                            mIsDataReady = true;
                        }

                        hideNoResultViewAndShowList();
                    }

                    if (bargains.getPagination() != null) {
                        // The total is stored on this instance's filter entry, so the buyer and
                        // seller lists keep their own counts.
                        mBargainFilters.get(mSpinnerSelected).count = bargains.getPagination().getResultsTotal();
                    }

                    // Refreshes the spinner so the new count is shown.
                    mFilterOptionSpinnerAdapter.notifyDataSetChanged();

                } else {
                    // Any result that is not an ECBargains is treated as a failure: paging stops
                    // and the common error handling runs.
                    mEndLessAdapter.stopAppending();
                    mIsDataReady = true;

                    ErrorHandleUtils.errorHandlingWithCommonError();
                }

                // Every list result, whether success, empty or failure, ends the footer's loading
                // state.
                mEndLessAdapter.onDataReady();
                break;
            case MSG_FINISH_REFRESH_BARGAIN:
                // The refreshed bargain replaces its row if one matches, and is otherwise dropped.
                // The task entry is removed either way once a wrapper arrived.
                if (msg.obj instanceof DataModelWrapper) {
                    DataModelWrapper wrapper = (DataModelWrapper) msg.obj;
                    // The id is read back from the wrapper and unboxed to match the SparseArray
                    // key used when the task was stored.
                    int bargainId = (int) wrapper.getParameter("arg_bargain_id");

                    if (wrapper.getTargetObject() instanceof ECBargain) {
                        updateBargainByKey((ECBargain) wrapper.getTargetObject());
                    }

                    mRefreshBargainTasks.remove(bargainId);
                }
                break;
            case MSG_FINISH_GET_NEW_BARGAIN:
                if (msg.obj instanceof DataModelWrapper) {
                    DataModelWrapper wrapper = (DataModelWrapper) msg.obj;
                    int bargainId = (int) wrapper.getParameter("arg_bargain_id");

                    if (wrapper.getTargetObject() instanceof ECBargain) {
                        ECBargain bargain = (ECBargain) wrapper.getTargetObject();
                        // A new bargain already in the list is replaced in place; otherwise it is
                        // inserted at the top.
                        if (!updateBargainByKey(bargain)) {
                            // insert this bargain
                            insertToFirstBargain(bargain);
                        }

                        // The no-result handler runs only when the list is still empty; otherwise
                        // the list is shown.
                        if (ArrayUtils.isEmpty(mBargains)) {
                            showNoResultHandler(mFilter == ECBargainHelper.FilterStatus.ALL);
                        } else {
                            hideNoResultViewAndShowList();
                        }
                    }

                    // The task entry is removed even when the wrapper holds no bargain.
                    mRefreshBargainTasks.remove(bargainId);
                }
                break;
        }
    }

    /* (non-Javadoc)
     * @see ECBaseFragment#getTitle()
     */
    @Override
    public String getTitle() {
        // No title is provided.
        return null;
    }

    /**
     * @see androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener#onRefresh()
     */
    @Override
    public void onRefresh() {
        // Blocked mode only stops the pull-to-refresh spinner, so no fetch starts until the error
        // code is cleared.
        if (TextUtils.isEmpty(mErrorCode)) {
            hideNoResultViewAndShowList();

            startFetchBargains(0);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onRefreshPage() {
        onRefresh();
    }

    /**
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(
     * android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view,
                            int position, long id) {

        // Ignores taps after the view is invalid and rapid repeat taps.
        if (!isFragmentValid() || FastClickUtils.isFastClick()) {
            return;
        }

        FlurryTracker.logEvent("mybargain_bargain_click", new ECEventParams().setPage(FlurryTracker.getCurrentPage()));

        // Adapter positions include list headers, so they are subtracted to get the index into
        // mBargains.
        int indexPosition = position - ((ListView) parent).getHeaderViewsCount();
        if (indexPosition >= 0) {
            ECBargain bargain = mBargains.get(indexPosition);
            String bargainId = ECBargainHelper.getBargainListingId(bargain);
            if (!TextUtils.isEmpty(bargainId)) {
                ECBargainPanelDialogFragment bargainFragment = ECBargainPanelDialogFragment
                        .newInstance(bargainId,
                                ECBargainHelper.getOtherEcid(bargain, mViewType),
                                mViewType);
                if (bargainFragment != null) {
                    bargainFragment.show(getChildFragmentManager(),
                            bargainFragment.toString());
                    // Once the dialog is shown, the unread mark is cleared both in storage and in
                    // the adapter's highlight set, then the parent indicator is updated.
                    ECNotificationStorage.INSTANCE.removeUnreadBargainNotification(String.valueOf(bargain.getId()));
                    mInnerAdapter.removeHighlightedId(String.valueOf(bargain.getId()));

                    removeParentRedDot();
                }
            }
        }
    }

    /**
     * Clears the red-dot flag for the current view type, then lets an ECBargainMainFragment parent
     * refresh its notification status; other view types only update the parent.
     */
    private void removeParentRedDot() {
        if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType)) {
            // remove red dot
            ECNotificationManager.getInstance().removeRedDotFlag(512);
        } else if (ECConstants.MY_AUCTION_VIEW_TYPE.SELLER.equals(mViewType)) {
            // remove red dot
            ECNotificationManager.getInstance().removeRedDotFlag(256);
        }

        if (getParentFragment() instanceof ECBargainMainFragment) {
            ((ECBargainMainFragment) getParentFragment()).updateNotificationStatus();
        }
    }

    @Override
    public List<ECNotificationManager.NOTIFICATION_TYPE> getNotificationTypeFilter() {
        List<ECNotificationManager.NOTIFICATION_TYPE> types = new ArrayList<>();
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_INITIAL);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_ACCEPT);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_SELLER_REJECT);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_BUYER_CANCEL);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_AUTO_REJECT_FOR_SELLER);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_AUTO_REJECT_FOR_BUYER);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_NEW_MESSAGE);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_SELLER_NEW_OFFERING);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_BUYER_NEW_OFFERING);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_CANCEL_MERCHANDISE);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_PENDING_CHECKOUT);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_CHECKOUT_OVERDUE);
        return types;
    }

    @Override
    public boolean onNotify(ECNotificationManager.NOTIFICATION_TYPE currentFilter, ECNotificationModel model) {
        // Notifications are ignored when the view is invalid, the model is not a bargain
        // notification, the filter is null, or a seller list is blocked. Every path returns false.
        if (!isFragmentValid()
                || !(model instanceof ECNotificationBargain)
                || currentFilter == null
                || (mViewType == ECConstants.MY_AUCTION_VIEW_TYPE.SELLER && !TextUtils.isEmpty(mErrorCode))) {
            return false;
        }
        ECNotificationBargain notificationModel = (ECNotificationBargain) model;

        // highlight with red dot
        mInnerAdapter.highlightedIds.add(String.valueOf(notificationModel.getBargainId()));
        mInnerAdapter.notifyDataSetChanged();

        switch (model.getNotificationType()) {
            case NOTIFICATION_BARGAIN_INITIAL:
                // new bargain, need to fetch data with current filter and add to list
                if (!ECBargainHelper.FilterStatus.ALL.equals(mFilter) && !ECBargainHelper.FilterStatus.IN_PROGRESS.equals(mFilter)) {
                    break;
                }

                // trigger API call to fetch data and update UI
                fetchDataForCertainBargain(notificationModel.getBargainId(), MSG_FINISH_GET_NEW_BARGAIN);
                break;
            case NOTIFICATION_BARGAIN_ACCEPT:
            case NOTIFICATION_BARGAIN_SELLER_REJECT:
            case NOTIFICATION_BARGAIN_BUYER_CANCEL:
            case NOTIFICATION_BARGAIN_AUTO_REJECT_FOR_SELLER:
            case NOTIFICATION_BARGAIN_AUTO_REJECT_FOR_BUYER:
            case NOTIFICATION_BARGAIN_NEW_MESSAGE:
            case NOTIFICATION_BARGAIN_SELLER_NEW_OFFERING:
            case NOTIFICATION_BARGAIN_BUYER_NEW_OFFERING:
            case NOTIFICATION_BARGAIN_CANCEL_MERCHANDISE:
            case NOTIFICATION_BARGAIN_PENDING_CHECKOUT:
            case NOTIFICATION_BARGAIN_CHECKOUT_OVERDUE:
                // don't notify, only when the data be fetched, then update UI
                fetchDataForCertainBargain(notificationModel.getBargainId(), MSG_FINISH_REFRESH_BARGAIN);
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public void onClickPayment(ECBargain bargain) {
        if (!isFragmentValid() || FastClickUtils.isFastClick() || bargain == null) {
            return;
        }

        if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType)
                && !TextUtils.isEmpty(bargain.getOrderId())) {
            FlurryTracker.logEvent("mybargain_options_click",
                    new ECEventParams()
                            .setSection("payment"));

            String orderId = bargain.getOrderId();
            ECMyOrderDetailFragment orderDetailFragment = ECMyOrderDetailFragment
                    .newInstance(ECMyOrderDetailFragment.PageType.ORDER_LIST, ECConstants.OrderViewType.BUYER, orderId);
            if (orderDetailFragment != null) {
                NavigationControllerCompat.pushChildFragment(NavigationControllerKt.findNavigationController(getActivity()), orderDetailFragment);
            }
        }
    }

    @Override
    public void onClickCheckout(ECBargain bargain) {
        if (!isFragmentValid() || FastClickUtils.isFastClick() || bargain == null) {
            return;
        }

        if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType)
                && bargain.getSeller() != null
                && !TextUtils.isEmpty(bargain.getSeller().getScreenName())) {

            // tracking
            FlurryTracker.logEvent("mybargain_options_click",
                    new ECEventParams()
                            .setSection("checkout"));

            // launch checkout page
            ECCheckOutFragment checkoutFragment = ECCheckOutFragment.newInstance(bargain.getSeller().getScreenName(), bargain.getId());
            NavigationControllerCompat.pushChildFragment(NavigationControllerKt.findNavigationController(getActivity()), checkoutFragment);
        }
    }

    /**
     * Filter option shown in the spinner. The title and drop-down title both use the label, and
     * the count is filled in from the list results.
     */
    public static class BargainListFilter implements FilterOptionSpinnerAdapter.FilterOption {
        final ECBargainHelper.FilterStatus filterStatus;
        private final String label;
        /**
         * Holds Integer.MIN_VALUE until a list result with pagination sets the real total for this
         * filter.
         */
        int count = Integer.MIN_VALUE;

        BargainListFilter(ECBargainHelper.FilterStatus filterStatus, String label) {
            this.filterStatus = filterStatus;
            this.label = label;
        }

        @Override
        public final String getTitle() {
            return label;
        }

        @Override
        public final int getCount() {
            return count;
        }

        @Override
        public final String getDropDownTitle() {
            return label;
        }
    }
}
