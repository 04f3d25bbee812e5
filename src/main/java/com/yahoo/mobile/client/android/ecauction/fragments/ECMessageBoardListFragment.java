/*
 * Shows a paged, pull-to-refresh list of message boards for one user and one buyer or seller view
 * type, and opens a detail dialog when a board is tapped. Pages of up to 20 boards are fetched by
 * a background task that posts its result to mHandler, and onHandleMessage adds them to
 * mMessageBoards, which the inner adapter and the endless adapter wrap. Push notifications arrive
 * through onNotify. A board already in the list is moved to the top and its message is rewritten;
 * otherwise a single-board fetch starts, and its result is later inserted at position 0. A
 * non-empty error code given at creation replaces the list with an error view until a PASS_2LC
 * event clears it.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Bundle;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.ECEndlessAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.ListDataStatusListener;
import com.yahoo.mobile.client.android.ecauction.adapters.MessageBoardListAdapter;
import com.yahoo.mobile.client.android.ecauction.database.ECNotificationStorage;
import com.yahoo.mobile.client.android.ecauction.handler.PreventLeakHandler;
import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECMessage;
import com.yahoo.mobile.client.android.ecauction.models.ECMessageBoard;
import com.yahoo.mobile.client.android.ecauction.models.ECMessageBoards;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager;
import com.yahoo.mobile.client.android.ecauction.notification.models.ECNotificationMessageBoard;
import com.yahoo.mobile.client.android.ecauction.notification.models.ECNotificationModel;
import com.yahoo.mobile.client.android.ecauction.tasks.ECAsyncTask;
import com.yahoo.mobile.client.android.ecauction.tasks.ECFetchMessageBoardsTask;
import com.yahoo.mobile.client.android.ecauction.tasks.FetchMessageBoardTask;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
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
 * Acts as its own refresh listener, item-click listener, handler callback, notification subscriber
 * and listener for the detail dialog's events, so each of these callbacks lands back on the shared
 * list and adapters below.
 */
public class ECMessageBoardListFragment extends ECBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, ECMessageBoardDetailDialogFragment.OnMessageBoardDetailEventListener, PreventLeakHandler.OnHandleMessageListener,
        ECNotificationManager.ECNotificationSubscriber {
    private static final String TAG = ECMessageBoardListFragment.class.getSimpleName();

    private static final String ARGUMENT_ECID = "ecid";

    private static final String ARGUMENT_VIEWTYPE = "viewType";

    /**
     * The three result codes are negative and distinct so onHandleMessage can tell them apart:
     * refresh results replace the list, fetch results append to it, and single-board results
     * insert one board at the top.
     */
    private static final int MSG_FINISH_FETCH_MESSAGE_BOARDS = -1;

    private static final int MSG_FINISH_REFRESH_MESSAGE_BOARDS = -2;

    private static final int MSG_FINISH_FETCH_MESSAGE_BOARD = -3;

    /**
     * Page size used as the append limit for paging, for refresh and for single-board fetches
     * alike.
     */
    private static final int MESSAGE_BOARDS_FETCH_LIMITS = 20;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private ListView mListView;

    /**
     * Optional; while null, the parent notification-status updates are skipped. It is cleared in
     * onDestroy.
     */
    private ECBaseFragment mParentFragment;

    /**
     * Stays null until initEndLessAdapter runs, so a null list means the adapters were never
     * built, as on the error path. The same list object is handed to the inner adapter, and
     * changes here are shown after a notifyDataSetChanged call.
     */
    private ArrayList<ECMessageBoard> mMessageBoards;

    /**
     * Built in onCreateView and handed to the endless adapter, which asks it to load more rows and
     * whether all data is loaded.
     */
    private ListDataStatusListener mDataStatusListener;

    private MessageBoardListAdapter mInnerAdapter;

    private ECEndlessAdapter mMessageBoardsEndLessAdapter;

    /** Message boards fetch task **/
    private ECAsyncTask<Void, Void, ECMessageBoards> mFetchMessageBoardsTask;

    /** User ECID */
    private String mEcid;

    /** store the position of the message board that was clicked and launches the message dialog */
    private int mSelectedItemPosition = 0;
    
    /** whether all message boards have been fetched */
    private boolean mFetchTaskCompleted = false;

    /** store the error code when error happened in get billing status or get auctions*/
    private String mErrorCode;

    /** 1. to store MessageBoard ID when get new push msg and fetch new MessageBoard info
     *  2. to cancel fetch MessageBoard task when this fragment destroy
     */
    private Hashtable<String, FetchMessageBoardTask> mNotificationTasks;

    /**
     * Buyer or seller. It selects the stored unread set, the red-dot flag, the tracking parameter
     * and which notifications onNotify accepts.
     */
    private ECConstants.MY_AUCTION_VIEW_TYPE mViewType;

    public static ECMessageBoardListFragment newInstance(ECConstants.MY_AUCTION_VIEW_TYPE viewType, String ecid) {
        // An empty error code makes the fragment load the list normally instead of showing an
        // error view.
        return newInstance(viewType, ecid, "");
    }

    public static ECMessageBoardListFragment newInstance(ECConstants.MY_AUCTION_VIEW_TYPE viewType, String ecid, String errorCode) {
        ECMessageBoardListFragment fragment = new ECMessageBoardListFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_ECID, ecid);
        arguments.putSerializable(ARGUMENT_VIEWTYPE, viewType);
        // Stored under a literal key that onCreate reads back with an empty-string default, so a
        // missing code also means no error.
        arguments.putString("ARGUMENT_IS_ERROR_CODE", errorCode);
        fragment.setArguments(arguments);

        return fragment;
    }

    public void setParentFragment(ECBaseFragment parentFragment) {
        // Call before notifications or list taps arrive if the parent should refresh its
        // notification badge.
        mParentFragment = parentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        // getArguments() is used without a null check, so the fragment must be created through
        // newInstance.
        mErrorCode = arguments.getString("ARGUMENT_IS_ERROR_CODE", "");
        mEcid = arguments.getString(ARGUMENT_ECID);
        mViewType = (ECConstants.MY_AUCTION_VIEW_TYPE)arguments.getSerializable(ARGUMENT_VIEWTYPE);
        mNotificationTasks = new Hashtable<>();

        // The subscription lasts from onCreate to onDestroy, longer than the view. This is why
        // onNotify touches only the list and adapters, not the views.
        ECNotificationManager.getInstance().subscribe(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View mainView = inflater.inflate(R.layout.fragment_order_qa_list, container,
                false);
        mSwipeRefreshLayout = ViewUtils.findViewById(mainView, R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.powder_blue);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mListView = ViewUtils.findViewById(mainView, R.id.qa_content_lv);
        mListView.setOnItemClickListener(this);

        // The endless adapter pages using this listener: each load-more request uses the current
        // list size as its offset.
        mDataStatusListener = new ListDataStatusListener() {

            @Override
            public void startLoadMoreItems() {
                // Example: with 40 boards loaded, this requests offset 40 with limit 20. The
                // request is dropped if a fetch is already running.
                startFetchMessageBoardsTask(MSG_FINISH_FETCH_MESSAGE_BOARDS, mViewType,
                        ArrayUtils.sizeOf(mMessageBoards), MESSAGE_BOARDS_FETCH_LIMITS);
            }

            @Override
            public boolean isDataReady() {
                return mFetchTaskCompleted;
            }

        };

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // There are three cases. With an error code, only the error view is shown and no adapter
        // is built. On first creation, a fresh adapter pair is built. When the view is recreated
        // with the list kept, the existing adapter is reattached without refetching.
        if(!TextUtils.isEmpty(mErrorCode)) {
            judgeToShowNoResultView();
        } else if (mMessageBoards == null) {
            initEndLessAdapter();
        } else {
            mListView.setAdapter(mMessageBoardsEndLessAdapter);
            judgeToShowNoResultView();
        }
    }

    /**
     * Replaces any previous list and adapters with empty ones. The unread board ids stored for
     * this view type seed the inner adapter.
     */
    private void initEndLessAdapter() {
        mMessageBoards = new ArrayList<>();

        mInnerAdapter = new MessageBoardListAdapter(mMessageBoards,
                ECNotificationStorage.INSTANCE.getUnreadMessageBoardNotification(mViewType));
        mMessageBoardsEndLessAdapter = new ECEndlessAdapter(getActivity(),
                mInnerAdapter, mDataStatusListener);
        mListView.setAdapter(mMessageBoardsEndLessAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first. It is undone in onStop.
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

    @SuppressWarnings("unused")
    @Subscribe
    public void onEvent(ECEventObject eventObject) {
        if(isFragmentValid()) {
            ECEventObject.EcEventType mEventType = eventObject.getEventType();
            if(ECEventObject.EcEventType.PASS_2LC.equals(mEventType) && !TextUtils.isEmpty(mErrorCode)) {
                // The code must be cleared before onRefresh, because onRefresh only fetches when
                // mErrorCode is empty.
                mErrorCode = "";
                hideNoResultView();
                initEndLessAdapter();
                onRefresh();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Setting mListView to null marks the view as gone. judgeToShowNoResultView,
        // updateListItem and the single-board handler case check it before touching views. The
        // list and adapters are kept so onViewCreated can reattach them.
        mSwipeRefreshLayout.setOnRefreshListener(null);
        mListView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The list fetch is cancelled first. Then every pending handler message is removed, so
        // results already posted are not handled after destruction.
        if (mFetchMessageBoardsTask != null) {
            mFetchMessageBoardsTask.cancel(true);
            mFetchMessageBoardsTask = null;
        }

        cancelNotificationTasks();

        mHandler.removeCallbacksAndMessages(null);
        ECNotificationManager.getInstance().unSubscribe(this);
        mParentFragment = null;
    }

    /**
     * Cancels every pending single-board fetch and sets the map to null. onNotify recreates the
     * map when it next needs it.
     */
    private void cancelNotificationTasks() {
        if (mNotificationTasks != null) {
            for (FetchMessageBoardTask task: mNotificationTasks.values()) {
                if (task != null) {
                    task.cancel(true);
                }
            }
            mNotificationTasks.clear();
            mNotificationTasks = null;
        }
    }

    private void startFetchMessageBoardsTask(int msgWhat, ECConstants.MY_AUCTION_VIEW_TYPE viewType, int currentCount, int appendLimit) {
        // Only one list fetch runs at a time. A load-more request made while a refresh is in
        // flight is dropped, and onRefresh cancels the current task first so that its own fetch
        // can start.
        if (mFetchMessageBoardsTask == null) {
            mFetchMessageBoardsTask = new ECFetchMessageBoardsTask(mHandler, msgWhat, mEcid, viewType, -1, false, currentCount, appendLimit);
            mFetchMessageBoardsTask.executeParallel();
        }
    }

    @Override
    public void onHandleMessage(Message msg) {
        // Results are ignored once the fragment is no longer valid.
        if (isFragmentValid()) {
            switch (msg.what) {

                case MSG_FINISH_REFRESH_MESSAGE_BOARDS:
                    // The task field is cleared so that later refreshes or load-more requests can
                    // start a new fetch.
                    mFetchMessageBoardsTask = null;
                    // A refresh replaces the list: the old rows are removed before the first page
                    // is added. If the result is not an ECMessageBoards, appending stops and the
                    // list stays empty, so the no-result view appears.
                    mMessageBoards.clear();
                    mInnerAdapter.notifyDataSetChanged();
                    mSwipeRefreshLayout.setRefreshing(false);

                    if (msg.obj != null && msg.obj instanceof ECMessageBoards) {
                        processHandleMessage(msg);
                    } else {
                        mMessageBoardsEndLessAdapter.stopAppending();
                    }
                    judgeToShowNoResultView();
                    break;

                // Load-more results are appended to the existing rows. Anything other than an
                // ECMessageBoards result stops further appending.
                case MSG_FINISH_FETCH_MESSAGE_BOARDS:
                    mFetchMessageBoardsTask = null;
                    if (msg.obj != null && msg.obj instanceof ECMessageBoards) {
                        processHandleMessage(msg);
                    } else {
                        mMessageBoardsEndLessAdapter.stopAppending();
                    }
                    judgeToShowNoResultView();
                    break;

                case MSG_FINISH_FETCH_MESSAGE_BOARD:
                    // A result without a wrapper or target board is skipped entirely.
                    if (msg.obj == null || !(msg.obj instanceof DataModelWrapper) ||
                            ((DataModelWrapper) msg.obj).getTargetObject() == null) {
                        break;
                    }
                    DataModelWrapper modelWrapper = (DataModelWrapper) msg.obj;
                    // This is the board id that the task records under this parameter name; it
                    // matches the key used in mNotificationTasks.
                    String dataKey = (String)modelWrapper.getParameters().get("FetchMessageBoardTask_MessageBoardId");

                    ECMessageBoard msgBoardDetail = (ECMessageBoard)modelWrapper.getTargetObject();

                    // The board is inserted only if it has no error and has listings, and only
                    // while the list and view both exist.
                    if (msgBoardDetail != null && msgBoardDetail.getError() == null
                            && msgBoardDetail.getListings() != null
                            && mMessageBoards != null && mListView != null) {
                        //Smooth Animation
                        final int firstVisiblePosition = mListView.getFirstVisiblePosition();
                        // The first visible row and its pixel offset are recorded so the visible
                        // content does not jump when a row is inserted above it.
                        final int totop = (mListView.getChildCount() > 0) ? mListView.getChildAt(0).getTop() : 0;

                        mMessageBoards.add(0, msgBoardDetail);

                        if(mListView.getChildCount() > 0)
                        {
                            // Inserting at index 0 shifts every row down by one. Example: the
                            // first visible row was 5 at top -30, so the list is restored to row 6
                            // at -30. This is posted so it runs after the adapter change is laid
                            // out.
                            mListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListView != null) {
                                        mListView.setSelectionFromTop(firstVisiblePosition + 1, totop);
                                    }
                                }
                            });
                        }
                        mInnerAdapter.notifyDataSetChanged();
                        judgeToShowNoResultView();
                    }
                    // The entry is removed whether or not the board was inserted, so the task is
                    // no longer cancelled on refresh or destroy.
                    mNotificationTasks.remove(dataKey);

                    if (mParentFragment != null) {
                        mParentFragment.updateNotificationStatus();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Appends one page of boards and decides whether more pages exist by comparing the list size
     * with the server total. Example: with a total of 45, pages of 20 and 20 give 40, so appending
     * restarts. A last page of 5 gives 45, so appending stops and mFetchTaskCompleted becomes
     * true. A null board list leaves everything unchanged.
     */
    private void processHandleMessage(Message msg) {
        ECMessageBoards messageBoards = (ECMessageBoards) msg.obj;
        ArrayList<ECMessageBoard> msgBoards = messageBoards.getMessageBoard();
        if (msgBoards != null) {
            mMessageBoards.addAll(msgBoards);
            mMessageBoardsEndLessAdapter.onDataReady();
            if (mMessageBoards.size() >= messageBoards.getTotal()) {
                mMessageBoardsEndLessAdapter.stopAppending();
                mFetchTaskCompleted = true;
            } else {
                mMessageBoardsEndLessAdapter.restartAppending();
                mFetchTaskCompleted = false;
            }
        }
    }

    @Override
    public void updateListItem(String userName, String buyerMsg, long timestamp) {

        // This guards against the position falling outside the list, for example when a refresh
        // shrank the list while the dialog was open.
        if (!isFragmentValid() || mListView == null || mMessageBoards == null ||
            mSelectedItemPosition >= mMessageBoards.size()) {
            return;
        }

        // update the view item if necessary
        if(userName != null && buyerMsg != null && mMessageBoards.get(mSelectedItemPosition).getMessage() != null &&
           mMessageBoards.get(mSelectedItemPosition).getMessage().get(0) != null) {
            // Only the first message of the board is rewritten. The timestamp arrives in
            // milliseconds and is stored in seconds; for example, 1500000 becomes 1500.
            ECMessage message = mMessageBoards.get(mSelectedItemPosition).getMessage().get(0);
            message.setCreator(userName);
            message.setContent(buyerMsg);
            message.setUpdateTime(timestamp/1000);
        }

        // update the list item position if necessary
        if(mSelectedItemPosition > 0) {
            ECMessageBoard board = mMessageBoards.get(mSelectedItemPosition);
            if(board != null) {
                mMessageBoards.remove(mSelectedItemPosition);
                mMessageBoards.add(0, board);
                mSelectedItemPosition = 0;
            }
        }

        mMessageBoardsEndLessAdapter.notifyDataSetChanged();
        // Scrolls to the top so the board just moved there is visible.
        mListView.setSelection(0);
    }

    @Override
    public void checkoutUnread(String messageBoardId) {
        // An empty id is ignored. Otherwise the board's unread mark is cleared in the adapter and
        // in storage, and the parent's red dot is cleared as well.
        if (TextUtils.isEmpty(messageBoardId)) {
            return;
        }
        mInnerAdapter.removeSelection(messageBoardId);
        mMessageBoardsEndLessAdapter.notifyDataSetChanged();
        ECNotificationStorage.INSTANCE.removeUnreadMessageBoardNotification(messageBoardId);
        removeParentRedDot();
    }

    private void judgeToShowNoResultView() {
        // Without a view there is nothing to toggle. This happens while notifications or results
        // arrive after onDestroyView.
        if (mSwipeRefreshLayout == null || mListView == null) {
            return;
        }
        if(!TextUtils.isEmpty(mErrorCode)){
            // Each of the two known codes gets its own error view. Any other non-empty code shows
            // no error view, but the swipe layout is still hidden.
            switch(mErrorCode){
                case "10310008":
                    showErrorBillingStatusView();
                    break;

                case "10310026":
                    showError2LCView();
                    break;
            }
            mSwipeRefreshLayout.setVisibility(View.GONE);
        } else if (ArrayUtils.isEmpty(mMessageBoards)) {
            // For an empty or missing list, the list is hidden and the no-result message is shown,
            // while the swipe layout itself stays visible.
            showNoResultView(true, getString(R.string.order_qa_no_result_text), R.drawable.icon_dot);

            mListView.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            hideNoResultView();
            mListView.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.myauction_management_board);
    }

    @Override
    public void onRefresh() {
        // Cancelling and clearing the running task lets startFetchMessageBoardsTask start the
        // refresh fetch, which it would otherwise skip.
        if (mFetchMessageBoardsTask != null) {
            mFetchMessageBoardsTask.cancel(true);
            mFetchMessageBoardsTask = null;
        }

        //when error code is not empty, the refresh will show error message no result page, and therefore no need to refresh.
        if(TextUtils.isEmpty(mErrorCode)){
            mFetchTaskCompleted = false;
            // Pending single-board fetches are dropped, and the list is reloaded from offset 0.
            cancelNotificationTasks();
            startFetchMessageBoardsTask(MSG_FINISH_REFRESH_MESSAGE_BOARDS, mViewType, 0, MESSAGE_BOARDS_FETCH_LIMITS);
            removeParentRedDot();
        }else {
            // In the error state nothing is fetched; the spinner started by the pull gesture is
            // simply stopped.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onRefreshPage() {
        onRefresh();
    }

    @Override
    public List<ECNotificationManager.NOTIFICATION_TYPE> getNotificationTypeFilter() {
        // Only message-board notifications are delivered to onNotify.
        List<ECNotificationManager.NOTIFICATION_TYPE> list = new ArrayList<>();
        list.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_MESSAGEBOARD);
        return list;
    }

    @Override
    public boolean onNotify(ECNotificationManager.NOTIFICATION_TYPE type, ECNotificationModel notificationModel) {
        // Notifications are ignored until the list adapter has been built, so none are handled
        // while an error page is shown. Only message-board notifications for this fragment's own
        // view type are handled.
        if(mInnerAdapter != null &&
            (mViewType != ECConstants.MY_AUCTION_VIEW_TYPE.SELLER || TextUtils.isEmpty(mErrorCode)) &&
            mViewType.equals(notificationModel.getViewType()) &&
            notificationModel instanceof ECNotificationMessageBoard) {
            // The board id is added to the adapter's id set whether or not the board is already
            // listed. The add is synchronized on that set.
            ECNotificationMessageBoard messageBoardNotificationModel = (ECNotificationMessageBoard) notificationModel;
            if(messageBoardNotificationModel.getMessageBoardId() != null) {
                String messageBoardId = messageBoardNotificationModel.getMessageBoardId();
                synchronized (mInnerAdapter.selectedMessageBoardIds) {
                    mInnerAdapter.selectedMessageBoardIds.add(messageBoardId);
                }
                // If the board is already listed, it moves to the top and its last message is
                // overwritten in place, and no fetch is made.
                if (ArrayUtils.sizeOf(mMessageBoards) > 0 ) {
                    for (int i = 0; i < mMessageBoards.size(); i++) {
                        ECMessageBoard board = mMessageBoards.get(i);
                        if (board != null && messageBoardNotificationModel.getMessageBoardId().equals(board.getMessageBoardId())) {
                            if (mParentFragment != null) {
                                mParentFragment.updateNotificationStatus();
                            }

                            mMessageBoards.remove(i);
                            mMessageBoards.add(0, board);
                            ArrayList<ECMessage> messages = board.getMessage();
                            if (messages != null && messages.size() > 0) {
                                ECMessage message = messages.get(messages.size() - 1);
                                if (message != null) {
                                    if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(messageBoardNotificationModel.getViewType())) {
                                        // The creator becomes the other party: the seller's ecid
                                        // in the buyer view, otherwise the buyer's ecid. The time
                                        // is set to the current time.
                                        message.setCreator(((ECNotificationMessageBoard) notificationModel).getSellerEcid());
                                    } else {
                                        message.setCreator(((ECNotificationMessageBoard) notificationModel).getBuyerEcid());
                                    }
                                    message.setContent(((ECNotificationMessageBoard) notificationModel).getMessageContent());
                                    message.setUpdateTime(TimesUtils.getCurrentTime());
                                }
                            }
                            mInnerAdapter.notifyDataSetChanged();
                            return false;
                        }
                    }
                }

                // If the board is not listed, it is fetched alone. The result comes back as
                // MSG_FINISH_FETCH_MESSAGE_BOARD and is inserted at the top in onHandleMessage.
                FetchMessageBoardTask fetchMessageBoardTask;
                if ("0".equals(messageBoardNotificationModel.getType())) {
                    fetchMessageBoardTask = new FetchMessageBoardTask(mHandler,
                            MSG_FINISH_FETCH_MESSAGE_BOARD, mEcid, messageBoardNotificationModel.getMessageBoardId(),
                            messageBoardNotificationModel.getViewType(), 0, 0, MESSAGE_BOARDS_FETCH_LIMITS);
                } else {
                    fetchMessageBoardTask = new FetchMessageBoardTask(mHandler,
                            MSG_FINISH_FETCH_MESSAGE_BOARD, mEcid, messageBoardNotificationModel.getMessageBoardId(),
                            messageBoardNotificationModel.getViewType(), 1, 0, MESSAGE_BOARDS_FETCH_LIMITS);
                }

                // The map may be null here after a refresh, because cancelNotificationTasks set it
                // to null.
                if (mNotificationTasks == null) {
                    mNotificationTasks = new Hashtable<>();
                }
                // Tasks are keyed by board id, so a later notification for the same board replaces
                // the stored task.
                mNotificationTasks.put(messageBoardId, fetchMessageBoardTask);
                fetchMessageBoardTask.executeParallel();
                mInnerAdapter.notifyDataSetChanged();
            }
        }

        // onNotify returns false on every path.
        return false;
    }

    private void removeParentRedDot() {
        // Flag 8 is cleared for the buyer view and flag 4 for the seller view. Other view types
        // clear no flag, but the parent status is still refreshed.
        if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType)) {
            ECNotificationManager.getInstance().removeRedDotFlag(8);
        } else if (ECConstants.MY_AUCTION_VIEW_TYPE.SELLER.equals(mViewType)) {
            ECNotificationManager.getInstance().removeRedDotFlag(4);
        }
        if (mParentFragment != null) {
            mParentFragment.updateNotificationStatus();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
        // Header rows are subtracted so the position indexes mMessageBoards. Negative positions,
        // which are header taps, and taps that come too quickly after another are ignored.
        if(isFragmentValid()) {
            //exclude header view
            position = position - ((ListView) listView).getHeaderViewsCount();
            if (position >= 0 && !FastClickUtils.isFastClick() ) {
                //FlurryTracker : my account message button click
                if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER == mViewType) {
                    //how many times message board is clicked in buyer view
                    FlurryTracker.logEvent("myaccount_message_click", new ECEventParams().addParam(FlurryTracker.PARAM_BUYER));
                } else {
                    //how many times message board is clicked in seller view
                    FlurryTracker.logEvent("myaccount_message_click", new ECEventParams().addParam(FlurryTracker.PARAM_SELLER));
                }

                if (mMessageBoards != null && mMessageBoards.get(position) != null &&
                        !TextUtils.isEmpty(mMessageBoards.get(position).getMessageBoardId())) {
                    String messageBoardId = mMessageBoards.get(position).getMessageBoardId();
                    // Opening a board counts as reading it, so the board's unread mark, its stored
                    // notification and the parent red dot are all cleared.
                    mInnerAdapter.removeSelection(messageBoardId);
                    mInnerAdapter.notifyDataSetChanged();
                    ECNotificationStorage.INSTANCE.removeUnreadMessageBoardNotification(messageBoardId);
                    removeParentRedDot();

                    // The position is remembered so updateListItem can find this board when the
                    // dialog reports a new message.
                    mSelectedItemPosition = position;
                    ECMessageBoard currentMessageBoard = mMessageBoards.get(position);

                    ECMessageBoardDetailDialogFragment dialog = ECMessageBoardDetailDialogFragment.newInstance(
                            ECMessageBoardDetailDialogFragment.PageFrom.UNSPECIFIED, mEcid, currentMessageBoard.getMessageBoardId(), mViewType);
                    if(dialog != null) {
                        // The dialog receives the board's update permission and listings, and
                        // reports back through this fragment as its listener.
                        dialog.setCanUpdate(currentMessageBoard.isCanUpdate(), currentMessageBoard.getCantUpdateReason());
                        dialog.setListings(currentMessageBoard.getListings());
                        dialog.setOnMessageBoardDetailEventListener(this);
                        dialog.show(getChildFragmentManager(), dialog.toString());
                    }
                }
            }
        }
    }
}
