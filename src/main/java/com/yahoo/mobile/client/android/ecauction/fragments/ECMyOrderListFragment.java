/*
 * Shows the signed-in user's orders, as buyer or seller, in a list that grows page by page and
 * widens its time window from one to three to six months. Each page comes from a background
 * FetchOrderListTask whose result is posted to mHandler, and onHandleMessage merges it into
 * mMyOrders, the list the adapters display. Order notifications start FetchOrderDetailTask jobs
 * that either insert a new order at the top or replace a changed one in place. A non-empty error
 * code given at creation blocks loading and shows an error view until a PASS_2LC event clears it.
 * Sellers can also filter by shipping type through a spinner.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.ECEndlessAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.FilterOptionSpinnerAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.ListDataStatusListener;
import com.yahoo.mobile.client.android.ecauction.adapters.MyOrderListAdapter;
import com.yahoo.mobile.client.android.ecauction.database.ECNotificationStorage;
import com.yahoo.mobile.client.android.ecauction.handler.PreventLeakHandler;
import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECOrder;
import com.yahoo.mobile.client.android.ecauction.models.ECOrders;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager;
import com.yahoo.mobile.client.android.ecauction.notification.models.ECNotificationModel;
import com.yahoo.mobile.client.android.ecauction.notification.models.ECNotificationOrder;
import com.yahoo.mobile.client.android.ecauction.tasks.ECAsyncTask;
import com.yahoo.mobile.client.android.ecauction.tasks.FetchOrderDetailTask;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.FilterOptionSpinner;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.util.TimesUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as pull-to-refresh listener, as the receiver of background task results through
 * onHandleMessage, and as a subscriber for order notifications.
 */
public class ECMyOrderListFragment extends ECBaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, PreventLeakHandler.OnHandleMessageListener, ECNotificationManager.ECNotificationSubscriber {

    /**
     * Task codes handed to each background task and returned as msg.what. The fetch code appends a
     * page. The refresh code clears the list before using the result.
     */
    private static final int MSG_FINISH_FETCH_ORDER_LIST = -1;
    private static final int MSG_FINISH_REFRESH_ORDER_LIST = -2;
    private static final int MSG_FINISH_FETCH_NEW_ORDER_DETAIL = -3;
    private static final int MSG_FINISH_FETCH_STATUS_CHANGED_ORDER_DETAIL = -4;

    private static final String TAG = ECMyOrderListFragment.class.getSimpleName();
    private static final String ARGUMENT_VIEWTYPE = "viewType";
    /**
     * Window lengths as day counts times 86,400 (30, 90 and 180 days). They are subtracted
     * directly from mViewStartTime, so they only fit if that clock reading uses the same unit.
     */
    private static final int ONE_MONTH_TIMESTAMP = 60 * 60 * 24 * 30;
    private static final int THREE_MONTHS_TIMESTAMP = 60 * 60 * 24 * 90;
    private static final int SIX_MONTHS_TIMESTAMP = 60 * 60 * 24 * 180;
    private static final int SHADOW_MASK_FADING_DURATION = 300;
    /**
     * Shared by all instances and filled once by the static initializer. Its positions are the
     * spinner positions read in onItemSelected.
     */
    private static final List<OrderListFilter> orderListFilters = new ArrayList<>();
    private LinearLayout mLoadMoreFooter;
    private ListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mLayoutFilterOptionsMask;

    /**
     * Only moves forward, ONE_MONTH to THREE_MONTHS to SIX_MONTHS, through proceedLoadMoreState. A
     * filter change puts it back to ONE_MONTH. A refresh keeps the current window.
     */
    private MyOrderLoadMoreState mLoadMoreState = MyOrderLoadMoreState.ONE_MONTH;
    private MyOrderFilterType mFilterType = MyOrderFilterType.ALL;
    /**
     * Upper bound of every fetch window and base for its lower bound. It is reset on refresh so
     * the window ends at the refresh time.
     */
    private long mViewStartTime;

    private MyOrderListAdapter mInnerAdapter;

    private ECEndlessAdapter mMyOrdersEndLessAdapter;
    private ECConstants.MY_AUCTION_VIEW_TYPE mViewType;

    /**
     * Non-null while a list fetch is running. startFetchOrderListTask does nothing while it is
     * set, so at most one list fetch runs at a time. It is cleared when the result is handled or
     * the task is cancelled.
     */
    private ECAsyncTask<Void, Void, ECOrders> mFetchOrderListTask;

    private ListDataStatusListener mDataStatusListener;

    /**
     * Reported to the endless adapter through isDataReady. It is true once every order in the
     * current window is loaded or a page fetch failed. Only then does a footer click widen the
     * window.
     */
    private boolean mFetchTaskCompleted = false;

    /**
     * The same list object is handed to mInnerAdapter. Every change here must be followed by
     * notifyDataSetChanged or onDataReady. It stays null until onViewCreated or initEndLessAdapter
     * creates it.
     */
    private ArrayList<ECOrder> mMyOrders;
    private FilterOptionSpinner mFilterOptionSpinner;
    private FilterOptionSpinnerAdapter mFilterOptionSpinnerAdapter;
    /**
     * Running detail fetches keyed by order id, the same id their results carry back.
     * cancelNotificationTasks nulls the map, and onNotify creates a new one on demand.
     */
    private Hashtable<String, FetchOrderDetailTask> mNotificationTasks;
    private ECBaseFragment mParentFragment;

    /**
     * Empty means normal operation. Non-empty stops fetching, leaves the filter spinner without a
     * listener and makes judgeToShowNoResultView show an error view.
     */
    private String mErrorCode;

    /**
     * The view type travels in the arguments bundle so it survives recreation; onCreate reads it
     * back under ARGUMENT_VIEWTYPE.
     */
    public static ECMyOrderListFragment newInstance(ECConstants.MY_AUCTION_VIEW_TYPE viewType) {
        ECMyOrderListFragment fragment = new ECMyOrderListFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARGUMENT_VIEWTYPE, viewType);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The error code goes under a literal key that onCreate must read with the same string.
     */
    public static ECMyOrderListFragment newInstance(ECConstants.MY_AUCTION_VIEW_TYPE viewType, String errorCode) {
        ECMyOrderListFragment fragment = new ECMyOrderListFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARGUMENT_VIEWTYPE, viewType);
        arguments.putString("ARGUMENT_IS_ERROR_CODE", errorCode);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The parent is asked to updateNotificationStatus after red dots are cleared and after each
     * detail result. onDestroy drops the reference.
     */
    public void setParentFragment(ECBaseFragment parentFragment){
        mParentFragment = parentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        mViewType = (ECConstants.MY_AUCTION_VIEW_TYPE) getArguments().getSerializable(ARGUMENT_VIEWTYPE);
        // Defaults to an empty string, so mErrorCode is never null and every check is done with
        // TextUtils.isEmpty.
        mErrorCode = arguments.getString("ARGUMENT_IS_ERROR_CODE", "");
        mViewStartTime = TimesUtils.getCurrentTime();
        // Created before subscribing, so the map exists when the first notification arrives.
        mNotificationTasks = new Hashtable<>();

        // Subscribed for the fragment's whole life, not just its view. Notifications can therefore
        // arrive while there is no view, and onNotify checks mInnerAdapter for null.
        ECNotificationManager.getInstance().subscribe(this);
        // One spinner adapter per fragment over the static filter list. onCreateView reattaches it
        // to each new spinner view.
        mFilterOptionSpinnerAdapter = new FilterOptionSpinnerAdapter(orderListFilters, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_order_list, container, false);

        mFilterOptionSpinner = (FilterOptionSpinner) ViewUtils.findViewById(view, R.id.spinner_filter_option_my_order_list);
        mFilterOptionSpinner.setAdapter(mFilterOptionSpinnerAdapter);

        // Fades a shadow mask in over 300 ms while the spinner list is open, and hides it at once
        // when the list closes.
        mFilterOptionSpinner.setSpinnerEventListener(new FilterOptionSpinner.SpinnerEventListener() {
            @Override
            public void onSpinnerOpened() {
                // mLayoutFilterOptionsMask is assigned a few lines below. That works because this
                // callback only reads the field when the spinner opens, after onCreateView has
                // finished.
                mLayoutFilterOptionsMask.setVisibility(View.VISIBLE);
                final ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Alpha follows the animated value from 0 to 1, so the mask goes from
                        // fully transparent to fully opaque.
                        mLayoutFilterOptionsMask.setAlpha((float) fadeAnimator.getAnimatedValue());
                    }
                });
                fadeAnimator.setDuration(SHADOW_MASK_FADING_DURATION);
                fadeAnimator.setTarget(mLayoutFilterOptionsMask);
                fadeAnimator.start();
            }

            @Override
            public void onSpinnerClosed() {
                mLayoutFilterOptionsMask.setVisibility(View.GONE);
            }
        });
        // Attaches the selection listener only when there is no error code. onEvent calls it again
        // once the error is cleared.
        initFilterOptionSpinner();
        mLayoutFilterOptionsMask = ViewUtils.findViewById(view, R.id.layout_my_order_mask);
        mSwipeRefreshLayout = (SwipeRefreshLayout) ViewUtils.findViewById(view, R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.powder_blue);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mListView = (ListView) ViewUtils.findViewById(view, R.id.lv_my_order);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores rapid repeat taps so one tap opens only one detail page.
                if (FastClickUtils.isFastClick())
                    return;
                if (mViewType == ECConstants.MY_AUCTION_VIEW_TYPE.BUYER) {
                    FlurryTracker.logEvent("order_item_click",
                            new ECEventParams().addParam(FlurryTracker.PARAM_BUYER));
                } else {
                    FlurryTracker.logEvent("order_item_click",
                            new ECEventParams().addParam(FlurryTracker.PARAM_SELLER));
                }
                // Opening an order marks it as read. Its id leaves the adapter's highlight set and
                // the stored unread notification is removed before the detail page is pushed.
                if (mMyOrders != null && mMyOrders.get(position) != null &&
                        mMyOrders.get(position).getId() != null) {
                    String orderId = mMyOrders.get(position).getId();
                    MyOrderListAdapter adapter = mInnerAdapter;
                    // Locks the highlight set that onNotify adds to, so adding and removing ids do
                    // not interleave.
                    synchronized (adapter.highlightIds) {
                        adapter.highlightIds.remove(orderId);
                    }
                    mInnerAdapter.notifyDataSetChanged();

                    ECNotificationStorage.INSTANCE.removeUnreadMyOrderNotification(orderId);
                }

                removeParentRedDot();

                ECAuctionActivity ecAuctionActivity = (ECAuctionActivity) getActivity();

                ECOrder orderClicked = mMyOrders.get(position);
                if (ecAuctionActivity != null && orderClicked != null) {
                    ECMyOrderDetailFragment ecMyOrderDetailFragment =
                            ECMyOrderDetailFragment.newInstance(ECMyOrderDetailFragment.PageType.ORDER_LIST,
                                    ECConstants.OrderViewType.valueOf(mViewType.name()), orderClicked.getId());
                    if (ecMyOrderDetailFragment != null) {
                        ecAuctionActivity.addFragment(ecMyOrderDetailFragment, R.anim.enter, R.anim.pop_enter, R.anim.pop_exit);
                        return;
                    }
                }
            }
        });
        mListView.setFooterDividersEnabled(false);
        // Inflated against the list for layout params but not attached. It is added with
        // addFooterView just below and removed or re-added while fetching.
        mLoadMoreFooter = (LinearLayout) inflater.inflate(R.layout.my_order_list_load_more_footer, mListView, false);
        // A tap widens the window only when loading has finished and six months is not yet
        // reached. restartAppending then makes the endless adapter request more through
        // mDataStatusListener. The footer text itself is updated later, when the fetch completes.
        mLoadMoreFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFetchTaskCompleted) {
                    if (mLoadMoreState != MyOrderLoadMoreState.SIX_MONTHS) {
                        proceedLoadMoreState();
                        mFetchTaskCompleted = false;
                        mMyOrdersEndLessAdapter.restartAppending();
                    }
                }
            }
        });
        changeLoadMoreText();
        mListView.addFooterView(mLoadMoreFooter);

        // Bridge the endless adapter calls to load the next page and to ask whether loading has
        // finished.
        mDataStatusListener = new ListDataStatusListener() {
            @Override
            public void startLoadMoreItems() {
                // Pages of 20 start at the current list size. After two full pages the offset is
                // 40.
                startFetchOrderListTask(MSG_FINISH_FETCH_ORDER_LIST, mViewType, mFilterType, ArrayUtils.sizeOf(mMyOrders), 20);
            }

            @Override
            public boolean isDataReady() {
                return mFetchTaskCompleted;
            }

        };

        // Buyers never see the spinner, so their mFilterType stays ALL.
        if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType)) {
            mFilterOptionSpinner.setVisibility(View.GONE);
        }
        return view;
    }

    private void initFilterOptionSpinner() {
        if (TextUtils.isEmpty(mErrorCode)) {
            mFilterOptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A selection equal to the current filter, such as the initial ALL, changes
                    // nothing.
                    if (orderListFilters.get(position).filterType != mFilterType) {
                        mFilterType = orderListFilters.get(position).filterType;
                        hideNoResultView();
                        // Resets to an empty list in the narrowest window. The list is cleared and
                        // the adapter told, and the view is disabled with the footer hidden until
                        // the new result arrives. Any running fetch is cancelled, so its result is
                        // not merged and the null field lets a new fetch start. restartAppending
                        // then starts loading for the new filter.
                        mMyOrders.clear();
                        mMyOrdersEndLessAdapter.onDataReady();
                        mListView.setEnabled(false);
                        mLoadMoreFooter.setVisibility(View.GONE);
                        if (mFetchOrderListTask != null) {
                            mFetchOrderListTask.cancel(true);
                            mFetchOrderListTask = null;
                        }
                        mLoadMoreState = MyOrderLoadMoreState.ONE_MONTH;
                        mMyOrdersEndLessAdapter.restartAppending();

                        mFetchTaskCompleted = false;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Three cases. With an error code an empty list is created without adapters and the error
        // view is shown. On first creation the adapters are built. When the view is recreated, for
        // example on return from the back stack, the surviving adapter and list are reattached.
        if (!TextUtils.isEmpty(mErrorCode)) {
            mMyOrders = new ArrayList<>();
            judgeToShowNoResultView();
        } else if (mMyOrders == null) {
            initEndLessAdapter();
        } else {
            mListView.setAdapter(mMyOrdersEndLessAdapter);
            judgeToShowNoResultView();
        }

    }

    /**
     * Builds the inner adapter over mMyOrders, passing the stored unread order notifications for
     * this view type, and wraps it in the endless adapter that drives paging through
     * mDataStatusListener.
     */
    private void initEndLessAdapter() {
        mMyOrders = new ArrayList<>();
        mInnerAdapter = new MyOrderListAdapter(mMyOrders, mViewType,
                ECNotificationStorage.INSTANCE.getUnreadMyOrderNotification(ECConstants.OrderViewType.valueOf(mViewType.name())));
        mMyOrdersEndLessAdapter = new ECEndlessAdapter(getActivity(), mInnerAdapter, mDataStatusListener);
        mListView.setAdapter(mMyOrdersEndLessAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber is registered twice, so registration is checked
        // first.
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

    @Subscribe
    public void onEvent(ECEventObject ecEventObject) {
        if (isFragmentValid()) {
            ECEventObject.EcEventType eventType = ecEventObject.getEventType();
            if (ECEventObject.EcEventType.PASS_2LC.equals(eventType) && !TextUtils.isEmpty(mErrorCode)) {
                mErrorCode = "";
                initEndLessAdapter();
                initFilterOptionSpinner();

                hideNoResultView();
                onRefresh();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the fragment as refresh listener before the view is released.
        mSwipeRefreshLayout.setOnRefreshListener(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every background job and drops all queued messages and callbacks on mHandler, so
        // no result reaches onHandleMessage after destruction.
        if (mFetchOrderListTask != null) {
            mFetchOrderListTask.cancel(true);
            mFetchOrderListTask = null;
        }
        cancelNotificationTasks();
        mHandler.removeCallbacksAndMessages(null);
        ECNotificationManager.getInstance().unSubscribe(this);
        mParentFragment = null;
    }

    /**
     * Cancels every running detail fetch and discards the map. Refresh calls it too, so results
     * for the old list are never applied to the new one.
     */
    private void cancelNotificationTasks() {
        if (mNotificationTasks != null) {
            for (FetchOrderDetailTask task : mNotificationTasks.values()) {
                if (task != null)
                    task.cancel(true);
            }
            mNotificationTasks.clear();
            mNotificationTasks = null;
        }
    }

    private void proceedLoadMoreState() {
        // SIX_MONTHS has no case, so it stays unchanged.
        switch (mLoadMoreState) {
            case ONE_MONTH:
                mLoadMoreState = MyOrderLoadMoreState.THREE_MONTHS;
                break;
            case THREE_MONTHS:
                mLoadMoreState = MyOrderLoadMoreState.SIX_MONTHS;
                break;
        }
    }

    /**
     * The footer offers the next wider window: the three-month text in ONE_MONTH and the six-month
     * text in THREE_MONTHS, each with the icon shown. At SIX_MONTHS it shows the end text in a
     * dark color with no icon.
     */
    private void changeLoadMoreText() {
        TextView loadMoreTextView = (TextView)ViewUtils.findViewById(mLoadMoreFooter, R.id.tv_my_order_list_load_more);
        if (mLoadMoreState == MyOrderLoadMoreState.ONE_MONTH) {
            loadMoreTextView.setTextColor(ContextCompat.getColor(ECAuctionApplication.getInstance(), R.color.powder_blue));
            loadMoreTextView.setText(getString(R.string.my_order_list_load_more_three_months));
            ViewUtils.findViewById(mLoadMoreFooter, R.id.iv_my_order_list_load_more).setVisibility(View.VISIBLE);
        } else if (mLoadMoreState == MyOrderLoadMoreState.THREE_MONTHS)  {
            loadMoreTextView.setTextColor(ContextCompat.getColor(ECAuctionApplication.getInstance(), R.color.powder_blue));
            loadMoreTextView.setText(getString(R.string.my_order_list_load_more_six_months));
            ViewUtils.findViewById(mLoadMoreFooter, R.id.iv_my_order_list_load_more).setVisibility(View.VISIBLE);
        } else  {
            loadMoreTextView.setTextColor(ContextCompat.getColor(ECAuctionApplication.getInstance(), R.color.text_dark));
            loadMoreTextView.setText(getString(R.string.my_order_list_load_more_end));
            ViewUtils.findViewById(mLoadMoreFooter, R.id.iv_my_order_list_load_more).setVisibility(View.GONE);
        }
    }

    private void startFetchOrderListTask(int taskCode, ECConstants.MY_AUCTION_VIEW_TYPE
            viewType, MyOrderFilterType filterType, int offset, int limit) {
        // A request made while a fetch is running is dropped, not queued.
        if (mFetchOrderListTask == null) {
            long startTimeStamp = 0;
            // The window runs from mViewStartTime minus the state's length up to mViewStartTime.
            // With a start time T in THREE_MONTHS it is T - 7,776,000 to T.
            switch (mLoadMoreState) {
                case ONE_MONTH:
                    startTimeStamp = mViewStartTime - ONE_MONTH_TIMESTAMP;
                    break;
                case THREE_MONTHS:
                    startTimeStamp = mViewStartTime - THREE_MONTHS_TIMESTAMP;
                    break;
                case SIX_MONTHS:
                    startTimeStamp = mViewStartTime - SIX_MONTHS_TIMESTAMP;
                    break;
            }
            // The footer is taken off while loading. It is put back only once every order in the
            // window has loaded.
            mListView.removeFooterView(mLoadMoreFooter);
            // The result comes back through mHandler under taskCode, which onHandleMessage
            // switches on.
            mFetchOrderListTask = new FetchOrderListTask(mHandler, taskCode,
                    viewType, filterType,
                    startTimeStamp, mViewStartTime,
                    offset, limit);
            mFetchOrderListTask.executeParallel();
        }
    }

    @Override
    public void onHandleMessage(Message msg) {
        // Results that arrive while the fragment is detached, being removed or without an activity
        // are dropped.
        if (!isDetached() && !isRemoving() && getActivity() != null) {
            switch (msg.what) {
                case MSG_FINISH_FETCH_ORDER_LIST:
                case MSG_FINISH_REFRESH_ORDER_LIST:
                    // Cleared first so that the follow-up fetch started below, or a later one, is
                    // allowed to run.
                    mFetchOrderListTask = null;
                    if (msg.obj != null && msg.obj instanceof ECOrders) {
                        ECOrders order = (ECOrders) msg.obj;
                        int total = order.getTotal();
                        List<ECOrder> items = order.getOrder();

                        // A response without an item list is ignored.
                        if (items == null) {
                            return;
                        }
                        if (msg.what == MSG_FINISH_REFRESH_ORDER_LIST) {
                            //clean
                            mSwipeRefreshLayout.setRefreshing(false);
                            mMyOrders.clear();
                        }
                        // With nothing loaded yet, a short first page (under 20) triggers a jump
                        // to the next wider window and a fresh fetch from offset 0. These items
                        // are not added because the wider window, which has the same end time,
                        // returns them again. For example, one month yields 5, so three months is
                        // tried; that yields 12, so six months is tried; whatever six months
                        // yields is appended.
                        if (mMyOrders.size() == 0 &&
                                items.size() < 20 &&
                                mLoadMoreState != MyOrderLoadMoreState.SIX_MONTHS) {
                            proceedLoadMoreState();

                            mFetchTaskCompleted = false;
                            mMyOrdersEndLessAdapter.restartAppending();
                            startFetchOrderListTask(MSG_FINISH_FETCH_ORDER_LIST, mViewType,
                                    mFilterType, ArrayUtils.sizeOf(mMyOrders), 20);
                            return;
                        }
                        // Append items
                        mMyOrders.addAll(items);

                        // Paging ends when the list reaches the server's total. With a total of
                        // 45, pages of 20 and 20 leave 40 and appending continues; the third page
                        // of 5 reaches 45, marks loading finished and restores the footer with
                        // updated text.
                        if (mMyOrders.size() >= total) {
                            mMyOrdersEndLessAdapter.stopAppending();
                            mFetchTaskCompleted = true;
                            mMyOrdersEndLessAdapter.onDataReady();
                            changeLoadMoreText();
                            mListView.addFooterView(mLoadMoreFooter);
                        } else {
                            mMyOrdersEndLessAdapter.restartAppending();
                        }
                        // Makes the footer visible again after a filter change hid it.
                        mLoadMoreFooter.setVisibility(View.VISIBLE);
                        mMyOrdersEndLessAdapter.onDataReady();
                        mListView.setEnabled(true);
                    } else {
                        if (msg.what == MSG_FINISH_REFRESH_ORDER_LIST) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            mMyOrders.clear();
                            mMyOrdersEndLessAdapter.onDataReady();
                        } else {
                            mMyOrdersEndLessAdapter.stopAppending();
                            mFetchTaskCompleted = true;
                        }
                    }
                    judgeToShowNoResultView();
                    break;
                case MSG_FINISH_FETCH_NEW_ORDER_DETAIL:
                    // A newly submitted order is fetched in full and placed at the top of the list
                    // if it passes the current filter.
                    if (msg.obj != null && msg.obj instanceof DataModelWrapper &&
                            ((DataModelWrapper) msg.obj).getTargetObject() != null) {
                        DataModelWrapper dataModelWrapper = (DataModelWrapper) msg.obj;
                        final String taskUUID = (String) dataModelWrapper.getParameters().
                                get("FetchOrderDetailTask_OrderId");
                        ECOrder orderReturned = (ECOrder) dataModelWrapper.getTargetObject();
                        boolean shouldHandle = true;
                        if (orderReturned  != null && orderReturned.getError() == null) {
                            // Only sellers are filtered, by the order's shipping type id. FAMI,
                            // SEVEN and POST each match one id string, NORMAL keeps ids matching
                            // none of those three, and ALL keeps everything. Buyers and orders
                            // without shipping data are always shown.
                            if (ECConstants.MY_AUCTION_VIEW_TYPE.SELLER.equals(mViewType) &&
                                    orderReturned.getShipping() != null &&
                                    orderReturned.getShipping().getType() != null) {
                                String orderShippingId = orderReturned.getShipping().getType().getId();
                                switch (mFilterType) {
                                    case FAMI:
                                        shouldHandle = ".sfc".equals(orderShippingId);
                                        break;
                                    case SEVEN:
                                        shouldHandle = ".s7c".equals(orderShippingId);
                                        break;
                                    case POST:
                                        shouldHandle = ".spc".equals(orderShippingId);
                                        break;
                                    case NORMAL:
                                        shouldHandle = !((".sfc".equals(orderShippingId)) || (".s7c".equals(orderShippingId)) || (".spc".equals(orderShippingId)));
                                    case ALL:
                                        break;
                                    default:
                                        shouldHandle = false;
                                        break;

                                }
                            }

                            if (shouldHandle && mListView != null) {
                                // Keeps the rows the user is looking at in place while a row is
                                // inserted above them. If the first visible row is 3 at offset
                                // -40, it becomes row 4 after the insert, and position 4 is
                                // restored at -40. The post lets the change take effect before the
                                // position is restored.
                                final int firstVisible = mListView.getFirstVisiblePosition();
                                int p = 0;
                                if (mListView.getChildCount() > 0) {
                                    p = mListView.getChildAt(0).getTop();
                                }
                                final int top = p;

                                mMyOrders.add(0, orderReturned);
                                if (mListView.getChildCount() > 0) {
                                    mListView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mListView != null) {
                                                mListView.setSelectionFromTop(firstVisible + 1, top);
                                            }
                                        }
                                    });
                                }
                                mInnerAdapter.notifyDataSetChanged();
                                judgeToShowNoResultView();
                            }
                        }
                        // The finished task is forgotten, and the parent indicator refreshed,
                        // whether or not the order was shown.
                        if (mNotificationTasks != null)
                            mNotificationTasks.remove(taskUUID);
                        if (mParentFragment != null)
                            mParentFragment.updateNotificationStatus();
                    }
                    break;
                case MSG_FINISH_FETCH_STATUS_CHANGED_ORDER_DETAIL:
                    // A changed order replaces the loaded entry with the same id at its position.
                    // Orders not in the loaded list are ignored.
                    if (msg.obj != null && msg.obj instanceof DataModelWrapper &&
                            ((DataModelWrapper) msg.obj).getTargetObject() != null) {
                        DataModelWrapper dataModelWrapper = (DataModelWrapper) msg.obj;
                        final String taskUUID = (String) dataModelWrapper.getParameters().
                                get("FetchOrderDetailTask_OrderId");
                        ECOrder orderReturned = (ECOrder) dataModelWrapper.getTargetObject();
                        if (orderReturned  != null && orderReturned.getError() == null &&
                                !TextUtils.isEmpty(orderReturned.getId())) {
                            String orderId = orderReturned.getId();
                            // Locks the list while it is scanned and its entry swapped.
                            synchronized (mMyOrders) {
                                for (int i = 0; i < mMyOrders.size(); i++) {
                                    ECOrder currentOrder = mMyOrders.get(i);
                                    if (currentOrder != null && orderId.equals(currentOrder.getId())) {
                                        mMyOrders.remove(i);
                                        mMyOrders.add(i, orderReturned);
                                        mInnerAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        }
                        if (mNotificationTasks != null)
                            mNotificationTasks.remove(taskUUID);
                        if (mParentFragment != null)
                            mParentFragment.updateNotificationStatus();
                    }
                    break;
            }
        }
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.myauction_management_myorder);
    }

    /**
     * With an error code, one code shows the 2LC error view and another the billing status view,
     * each hiding the swipe layout; any other code changes nothing. Otherwise an empty list is
     * hidden behind a message chosen by view type and filter: buyer, seller with ALL, or seller
     * with another filter. A non-empty list is shown.
     */
    private void judgeToShowNoResultView() {
        if (mSwipeRefreshLayout != null && mListView != null) {
            if (!TextUtils.isEmpty(mErrorCode)) {
                switch (mErrorCode) {
                    case "10310026":
                        showError2LCView();
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                        break;
                    case "10310008":
                        showErrorBillingStatusView();
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            } else {
                if (mMyOrders.size() == 0) {
                    if (mViewType == ECConstants.MY_AUCTION_VIEW_TYPE.BUYER) {
                        showOrderNoResultView(true, getString(R.string.my_order_list_buyer_no_result_text), R.drawable.icon_dot);
                    } else if (mFilterType == MyOrderFilterType.ALL) {
                        showOrderNoResultView(true, getString(R.string.my_order_list_seller_no_result_text), R.drawable.icon_dot);
                    } else {
                        showOrderNoResultView(true, getString(R.string.my_order_list_seller_filter_no_result_text), R.drawable.icon_oops);
                    }
                    mListView.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                } else {
                    hideNoResultView();
                    mListView.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Also removes the load-more footer, so an empty list offers no window widening.
     */
    private void showOrderNoResultView(boolean showIcon, String text, int iconId) {
        showNoResultView(showIcon, text, iconId);
        mListView.removeFooterView(mLoadMoreFooter);
    }

    @Override
    public void onRefresh() {
        // Any running fetch is cancelled first so that the refresh fetch is not skipped.
        if (mFetchOrderListTask != null) {
            mFetchOrderListTask.cancel(true);
            mFetchOrderListTask = null;
        }
        // The window end moves to now and the first page is fetched with the refresh code. The old
        // rows stay visible until the result clears them. With an error code only the spinner is
        // stopped.
        if(TextUtils.isEmpty(mErrorCode)) {
            mFetchTaskCompleted = false;
            cancelNotificationTasks();
            mViewStartTime = TimesUtils.getCurrentTime();
            startFetchOrderListTask(MSG_FINISH_REFRESH_ORDER_LIST, mViewType, mFilterType, 0, 20);
            removeParentRedDot();
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onRefreshPage() {
        onRefresh();
    }

    @Override
    public List<ECNotificationManager.NOTIFICATION_TYPE> getNotificationTypeFilter() {
        List<ECNotificationManager.NOTIFICATION_TYPE> filterTypeList = new ArrayList<>();
        filterTypeList.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_ORDER);
        return filterTypeList;
    }

    @Override
    public boolean onNotify(ECNotificationManager.NOTIFICATION_TYPE type, ECNotificationModel notificationModel) {
        // Notifications are ignored for a seller view with an error code, for the other view type
        // and for anything that is not an order notification.
        if ((mViewType == ECConstants.MY_AUCTION_VIEW_TYPE.SELLER && !TextUtils.isEmpty(mErrorCode)) ||
                !mViewType.equals(notificationModel.getViewType()) ||
                !(notificationModel instanceof ECNotificationOrder)) {
            return false;
        }

        ECNotificationOrder notificationOrder = (ECNotificationOrder) notificationModel;
        if (notificationOrder.getOrderId() != null) {
            String orderId = notificationOrder.getOrderId();
            MyOrderListAdapter adapter = mInnerAdapter;
            if (adapter == null) {
                return false;
            }
            // The order is highlighted even when no detail fetch follows.
            synchronized (adapter.highlightIds) {
                adapter.highlightIds.add(orderId);
            }

            if (TextUtils.isEmpty(notificationOrder.getNotifyType())) {
                return false;
            }

            FetchOrderDetailTask task;
            // The two submit-success types fetch the order as new, to be inserted at the top.
            // Every other type fetches it as changed, to be replaced in place.
            if ("submitOrderSuccess".equals(notificationOrder.getNotifyType()) ||
                    "submitCVSOrderSuccess".equals(notificationOrder.getNotifyType())) {
                task = new FetchOrderDetailTask(mHandler, MSG_FINISH_FETCH_NEW_ORDER_DETAIL, notificationOrder.getOrderId(),
                        notificationOrder.getViewType());
            } else {
                task = new FetchOrderDetailTask(mHandler, MSG_FINISH_FETCH_STATUS_CHANGED_ORDER_DETAIL, notificationOrder.getOrderId(),
                        notificationOrder.getViewType());
            }
            if (mNotificationTasks == null) {
                mNotificationTasks = new Hashtable<>();
            }
            // Keyed by order id, the value the result carries back under
            // FetchOrderDetailTask_OrderId, so onHandleMessage can remove it.
            mNotificationTasks.put(orderId, task);
            task.executeParallel();
        }
        // Returns false on every path.
        return false;
    }

    private void removeParentRedDot() {
        // Clears the red-dot flag for this view type, one value for buyer and another for seller,
        // and has the parent refresh its indicator.
        if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType)) {
            ECNotificationManager.getInstance().removeRedDotFlag(32);
        } else if (ECConstants.MY_AUCTION_VIEW_TYPE.SELLER.equals(mViewType)) {
            ECNotificationManager.getInstance().removeRedDotFlag(16);
        }
        if (mParentFragment != null)
            mParentFragment.updateNotificationStatus();
    }

    /**
     * Declared from narrowest to widest window, the order proceedLoadMoreState steps through.
     */
    public enum MyOrderLoadMoreState {
        ONE_MONTH,
        THREE_MONTHS,
        SIX_MONTHS
    }

    /**
     * Seller shipping filters. FetchOrderListTask maps each one to a numeric server code.
     */
    public enum MyOrderFilterType {
        ALL,
        NORMAL,
        FAMI,
        SEVEN,
        POST
    }

    /**
     * One spinner option. The same label serves as title and drop-down title, and getCount reports
     * 0.
     */
    public static class OrderListFilter implements FilterOptionSpinnerAdapter.FilterOption {
        private final String label;
        final MyOrderFilterType filterType;

        OrderListFilter(MyOrderFilterType filterType, String label) {
            this.filterType = filterType;
            this.label = label;
        }

        @Override
        public final String getTitle() {
            return label;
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

    static {
        // Runs once when the class loads, so the application instance must already exist, and the
        // labels keep the strings resolved at that moment.
        Resources resources = ECAuctionApplication.getInstance().getResources();
        orderListFilters.add(new OrderListFilter(MyOrderFilterType.ALL, resources.getString(R.string.my_order_filter_option_all)));
        orderListFilters.add(new OrderListFilter(MyOrderFilterType.NORMAL, resources.getString(R.string.my_order_filter_option_normal)));
        orderListFilters.add(new OrderListFilter(MyOrderFilterType.FAMI, resources.getString(R.string.my_order_filter_option_fami)));
        orderListFilters.add(new OrderListFilter(MyOrderFilterType.SEVEN, resources.getString(R.string.my_order_filter_option_seven)));
        orderListFilters.add(new OrderListFilter(MyOrderFilterType.POST, resources.getString(R.string.my_order_filter_option_post)));
    }

    /**
     * Static, so it holds no reference to the fragment. Its result reaches the fragment only
     * through the handler and task code given to the superclass.
     */
    private static class FetchOrderListTask extends ECAsyncTask<Void, Void, ECOrders> {
        private final int viewTypeCode;
        private final int filterCode;
        private final long fromTime;
        private final long toTime;
        private final int offset;
        private final int limit;

        FetchOrderListTask(Handler handler, int taskCode,
                           ECConstants.MY_AUCTION_VIEW_TYPE viewType,
                           MyOrderFilterType filterType,
                           long fromTime,
                           long toTime,
                           int offset,
                           int limit) {
            super(handler, taskCode);
            // Buyer becomes 0 and seller 1.
            this.viewTypeCode = viewType == ECConstants.MY_AUCTION_VIEW_TYPE.BUYER ? 0 : 1;
            // FAMI, SEVEN, POST and NORMAL map to fixed codes, and ALL or any other value maps to
            // -1.
            if (filterType == MyOrderFilterType.FAMI) {
                this.filterCode = 1;
            } else if (filterType == MyOrderFilterType.SEVEN) {
                this.filterCode = 2;
            } else if (filterType == MyOrderFilterType.POST) {
                this.filterCode = 5;
            } else if (filterType == MyOrderFilterType.NORMAL) {
                this.filterCode = 4;
            } else {
                this.filterCode = -1;
            }
            this.fromTime = fromTime;
            this.toTime = toTime;
            this.offset = offset;
            this.limit = limit;
        }

        @Override
        protected ECOrders doInBackground(Void... voids) {
            // Returns whatever getOrders gives, possibly null. onHandleMessage treats a missing or
            // non-ECOrders result as a failure.
            return ECAuctionClient.getInstance().getOrders(viewTypeCode, filterCode, fromTime, toTime, offset, limit);
        }
    }
}
