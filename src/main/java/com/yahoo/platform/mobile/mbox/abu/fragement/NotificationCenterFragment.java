/*
 * Shows one tab's list of inbox messages for a user and set of producers, loaded through an Mbox
 * client and rendered by a MessageAdapter inside a swipe-to-refresh RecyclerView. onCreate reads
 * the bundle arguments and builds the adapter and client. onActivityCreated binds the views and
 * runs an INITIAL fetch. After that, scrolling to the bottom pages older messages with loadmore,
 * pulling down runs a REFRESH, and handleNewMessageEvent checks the unseen count to either prepend
 * NEWER messages or offer them in a snackbar. The fetch paths share mNextPivot, mIsLoading and
 * mIsRefreshing, and fetchComplete compares the adapter's first message id with
 * mCurrentFirstMessageId to decide when to mark everything as seen on the server.
 */
package com.yahoo.platform.mobile.mbox.abu.fragement;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.platform.mobile.mbox.Mbox;
import com.yahoo.platform.mobile.mbox.Mbox.Environment2;
import com.yahoo.platform.mobile.mbox.Mbox.MessageRequest;
import com.yahoo.platform.mobile.mbox.Mbox.MessageRequest.MessageRequestBuilder;
import com.yahoo.platform.mobile.mbox.Mbox.MessageState;
import com.yahoo.platform.mobile.mbox.Mbox.UserInfo;
import com.yahoo.platform.mobile.mbox.MboxError;
import com.yahoo.platform.mobile.mbox.MboxFactory;
import com.yahoo.platform.mobile.mbox.callback.MboxCallback;
import com.yahoo.platform.mobile.mbox.callback.MessagesCallback;
import com.yahoo.platform.mobile.mbox.abu.Message;
import com.yahoo.platform.mobile.mbox.abu.MBoxManager;
import com.yahoo.platform.mobile.mbox.abu.adapter.MessageAdapter;
import com.yahoo.platform.mobile.mbox.abu.adapter.MessageAdapter.OnMessageClickListener;
import com.yahoo.platform.mobile.mbox.abu.listener.MessageClickListener;
import com.yahoo.platform.mobile.mbox.abu.analytics.AnalyticsEventBuilder;
import com.yahoo.platform.mobile.mbox.abu.analytics.AnalyticsTracker;
import com.yahoo.platform.mobile.mbox.abu.widget.SnackbarFactory;
import com.yahoo.platform.mobile.mbox.abu.util.I13nUtils;
import com.yahoo.platform.mobile.mbox.abu.util.MBoxHandler;
import com.yahoo.platform.mobile.mbox.abu.util.ProducerMap.Producer;
import com.yahoo.platform.mobile.mbox.log.Logger;
import com.yahoo.platform.mobile.messaging.resources.MessagingResources.ArrayResources;
import com.yahoo.platform.mobile.messaging.resources.MessagingResources.ColorResources;
import com.yahoo.platform.mobile.messaging.resources.MessagingResources.DrawableResources;
import com.yahoo.platform.mobile.messaging.resources.MessagingResources.IdResources;
import com.yahoo.platform.mobile.messaging.resources.MessagingResources.LayoutResources;
import com.yahoo.platform.mobile.messaging.resources.MessagingResources.StringResources;
import com.yahoo.widget.FujiSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

import org.json.JSONObject;

public class NotificationCenterFragment extends MBoxBaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Percentage of the screen height that the list may be scrolled down and still count as near
     * the top in isAboveTheFlod.
     */
    private static final int ABOVE_THE_FLOD_PERCENTAGE = 12;

    /**
     * Delay in milliseconds before a new-message event queries the unseen count.
     */
    private static final int DELAY_1_SECNOND = 1 * 1000;

    /**
     * Snackbar duration in milliseconds for the new-message reminder.
     */
    private static final int TOAST_MESSAGE_DURATION = 6 * 1000;

    LinearLayoutManager mLayoutManager;

    /**
     * Pivot for the next page of older messages. Null means there are no more pages, which stops
     * the scroll listener from calling loadmore.
     */
    String mNextPivot;

    UserInfo mUserInfo;

    /**
     * Tab index from the "position" argument. It indexes the tab-name and analytics string arrays
     * and is passed to the badge update.
     */
    private int mPosition;

    private static final String LOG_TAG = "Mbox_NC";

    /**
     * Static, so every instance shares one client, and each onCreate replaces it with a new
     * production client.
     */
    private static Mbox mMbox;

    private ArrayList<String> mProducerIds = new ArrayList<>();

    private ArrayList<String> mtypes = new ArrayList<>();

    private MessageClickListener mListener;

    private MessageAdapter mMessageAdapter;

    private RecyclerView mRecyclerView = null;

    private SwipeRefreshLayout mSwipeContainer;

    /**
     * Starts as an empty string, so the first fetchComplete after messages load treats the list
     * head as new.
     */
    private String mCurrentFirstMessageId = "";

    /**
     * Create time of the first message in the last fetched response. Zero means none is known yet,
     * and updateAllToSeenStatus then does nothing.
     */
    private long mFirstMessageCreateTime;

    /**
     * Set while a loadmore request is in flight, so repeated scroll callbacks don't start a second
     * page request.
     */
    private boolean mIsLoading = false;

    /**
     * Set while a REFRESH fetch is running, so refreshIfNecessary ignores further pull gestures
     * until the fetch completes or fails.
     */
    private boolean mIsRefreshing = false;

    private LinearLayout mErrorView;

    private ImageView mErrorImage;

    private Button mErrorBtnAction;

    private TextView mErrorTextView;

    private FujiSwipeRefreshLayout mRefreshLayout;

    /**
     * for l13n
     */
    private long mSpaecid;

    /**
     * Waits DELAY_1_SECNOND on the base class handler before checking the unseen count. With
     * checkAboveFold false, any unseen messages are fetched at once. With it true, they are
     * fetched only when the list is near its top; otherwise a snackbar is shown.
     */
    public void handleNewMessageEvent(final boolean checkAboveFold) {
        if (!isFragmentValid()) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showIncomingMessagesIfNecessary(checkAboveFold);
            }
        }, DELAY_1_SECNOND);
    }

    private int mUnseenCount;

    /**
     * Asks the server for the unseen count, stores it in mUnseenCount for the snackbar text, and
     * acts only when it is above zero. A null response or a failure changes nothing except a log
     * line.
     */
    private void showIncomingMessagesIfNecessary(final boolean checkAboveFold) {
        mMbox.getUnseenCount(mUserInfo, mProducerIds, mtypes,
                new MboxCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (!isFragmentValid()) {
                            return;
                        }
                        if (jsonObject != null) {
                            mUnseenCount = jsonObject.optInt("count");
                            if (mUnseenCount > 0) {
                                if (!checkAboveFold) {
                                    // In the unconditional path the tab badge is refreshed before
                                    // the newer messages are fetched.
                                    MBoxManager.updateBadge(getContext(), mPosition);
                                    fetchMessages(FetchType.NEWER);
                                } else if (isAboveTheFlod()) {
                                    fetchMessages(FetchType.NEWER);
                                } else {
                                    showNewMessageToast();
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(MboxError error) {
                        Logger.error(LOG_TAG, "error happen while update all messages to seen status");
                    }
                });
    }

    /**
     * Creates the fragment with the argument bundle that onCreate reads ("userInfo",
     * "producerIds", "types" and "position").
     */
    public static NotificationCenterFragment newInstance(final Bundle bundle) {
        NotificationCenterFragment fragment = new NotificationCenterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the empty adapter and the client before reading the arguments, so later lifecycle
        // steps always find them set.
        super.onCreate(savedInstanceState);
        ArrayList<Message> initailMessages = new ArrayList<Message>();
        mMessageAdapter = new MessageAdapter(initailMessages);
        mMbox = MboxFactory.create(Environment2.fromName("production"));
        mMessageLimit = MBoxManager.getMessageLimit();
        mHandler = new MBoxHandler(this);
        Bundle arg = getArguments();
        // Both userInfo and producerIds must be present. Otherwise the fragment logs an error and
        // takes the no-internet error path instead of loading state.
        if (arg != null && arg.get("userInfo") != null
                && arg.get("producerIds") != null) {
            mUserInfo = (UserInfo) arg.get("userInfo");
            mProducerIds.clear();
            // Copies the producer ids into the existing list rather than keeping the bundle's
            // collection.
            mProducerIds.addAll((Collection<String>) arg.get("producerIds"));
            mtypes = (ArrayList<String>) getArguments().get("types");
            mPosition = getArguments().getInt("position");
        } else {
            showErrorView(ErrorType.NO_INTERNET);
            Logger.error(LOG_TAG, "Please provide userInfo and producerIds");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(LayoutResources.mbox_activity_notification_center, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Reads the "messagelist" space id for analytics. A missing or mistyped entry raises a
            // RuntimeException that is only logged, leaving mSpaecid at zero.
            mSpaecid = (long) MBoxManager.getSpaceIds().get("messagelist");
        } catch (RuntimeException e) {
            Logger.error(LOG_TAG, "Please provide spaceid for Notification Center");
        }
        View rootView = getView();
        mSwipeContainer = (SwipeRefreshLayout) rootView.findViewById(IdResources.swipeContainer);
        mRecyclerView = (RecyclerView) rootView.findViewById(IdResources.lvMessages);
        mErrorImage = (ImageView) rootView.findViewById(IdResources.error_img);
        mErrorView = (LinearLayout) rootView.findViewById(IdResources.error_view);
        mErrorBtnAction = (Button) rootView.findViewById(IdResources.error_btn_action);
        mErrorTextView = (TextView) rootView.findViewById(IdResources.error_text);
        mRefreshLayout = (FujiSwipeRefreshLayout) rootView.findViewById(IdResources.refresh_layout);
        // The snackbar factory is anchored to the swipe container, so reminders and error
        // snackbars appear over the list.
        mSnackbarFactory = new SnackbarFactory(mSwipeContainer);
        // fetch only when there is no existing list
        if (mMessageAdapter == null || mMessageAdapter.getItemCount() == 0) {
            fetchMessages(FetchType.INITIAL);
        }
        mSwipeContainer.setOnRefreshListener(this);
        mSwipeContainer.setColorSchemeResources(ColorResources.mbox_nc_loading_color);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.swapAdapter(mMessageAdapter, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Pages in older messages when the user scrolls down and the last item is visible. For
        // example, 5 visible children starting at position 15 with 20 items gives 5 + 15 >= 20, so
        // loadmore runs, as long as a pivot exists and no page request is in flight.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                if (!isFragmentValid()) {
                    return;
                }
                if (dy > 0) { // check for scroll down
                    if (mNextPivot != null) {
                        int visibleItemCount = mLayoutManager.getChildCount();
                        int totalItemCount = mLayoutManager.getItemCount();
                        int pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                        if (!mIsLoading && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loadmore();
                        }
                    }
                }
            }

        });
        // On click, the message is marked Acted locally and on the server, the click is logged,
        // and the message is then opened. Producers listed by MBoxManager.getHandledProducerIds
        // are delegated to mListener (nothing happens if it is unset). Others are opened through
        // an external app or link.
        mMessageAdapter.onMessageClickListener = new OnMessageClickListener() {
            @Override
            public void onMessageClick(final View view, final Message message) {
                if (!isFragmentValid()) {
                    return;
                }
                Logger.debug(LOG_TAG, message.toString());
                // Set state to acted
                message.state = MessageState.Acted;
                view.setBackgroundResource(DrawableResources.mbox_item_border_acted);
                updateToActedStatus(message);
                // Track l13n events
                String targetName = message.getTargetName();
                if (message.getTargetNameSuffix() != null && !message.getTargetNameSuffix().isEmpty()) {
                    // The suffix is joined with a semicolon. For example, target name "order" with
                    // suffix "42" is logged as "order;42".
                    targetName = targetName + ";" + message.getTargetNameSuffix();
                }
                AnalyticsEventBuilder analyticsEventBuilder = new AnalyticsEventBuilder();
                analyticsEventBuilder.put("target_id", message.id);
                analyticsEventBuilder.put("target_name", targetName);
                analyticsEventBuilder.put("target_status", message.state.toString());
                analyticsEventBuilder.put("producer_id", message.producerId);
                // The tab name is taken from the tab-name array at mPosition, so that array must
                // have an entry for this tab index.
                AnalyticsTracker.logEvent("mboxsdk_list_message_click",
                        analyticsEventBuilder.setTabName(I13nUtils.getTabNames(getContext())[mPosition]));
                // Try to open deeplink
                Logger.debug(LOG_TAG, message.toString());
                if (MBoxManager.getHandledProducerIds().contains(message.producerId)) {
                    if (mListener != null) {
                        mListener.onMessageClicked(message);
                    }
                } else {
                    PackageManager manager = getActivity().getPackageManager();
                    String packageName = "";
                    // Maps the producer to a fixed app package name. Producers not listed keep an
                    // empty package name.
                    switch (Producer.fromId(message.producerId)) {
                        case TW_SHOPPING:
                            packageName = "com.yahoo.mobile.client.android.ecshopping";
                            break;
                        case ECSTORE:
                            packageName = "com.yahoo.mobile.client.android.ecstore";
                            break;
                        case ECSTORE_U:
                            packageName = "com.yahoo.mobile.client.android.ecstore";
                            break;
                        case TW_AUCTION:
                            packageName = "com.yahoo.mobile.client.android.ecauction";
                            break;
                        case TW_NEWS:
                            packageName = "com.yahoo.mobile.client.android.newstw";
                            break;
                        case HK_NEWS:
                            packageName = "com.yahoo.infohub";
                            break;
                        default:
                            break;
                    }
                    // For the deeplink, launch the producer's app
                    Intent intent = manager.getLaunchIntentForPackage(packageName);
                    try {
                        // If the producer's app has a launch intent, it is reused with ACTION_VIEW
                        // and the message's deep link. Otherwise the universal link is opened with
                        // a plain ACTION_VIEW intent. If no activity can handle either one, the
                        // error is only logged.
                        if (intent != null) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(message.getDeepLink()));
                            getActivity().startActivity(intent);
                        } else {
                            // For the universal link, trigger an ACTION_VIEW intent
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                            goToMarket.setData(Uri.parse(message.getUniversalLink()));
                            getActivity().startActivity(goToMarket);
                        }
                    } catch (ActivityNotFoundException anfe) {
                        Logger.error(LOG_TAG, "Fail to open deeplink or universal link.");
                    }
                }
            }
        };
    }

    private SnackbarFactory mSnackbarFactory;

    /**
     * Shows a reminder with the unseen count whose action fetches NEWER messages. It runs only
     * while attached to an activity, and only if the factory reports it can show a snackbar.
     */
    private void showNewMessageToast() {
        if (isAdded() && getActivity() != null) {
            AnalyticsTracker.logEvent("mboxsdk_list_remind_display", new AnalyticsEventBuilder().setType("new_message"));
            String message = getString(StringResources.mbox_nc_n_new_messages, mUnseenCount);
            String actionText = getString(StringResources.mbox_nc_goto_top);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (!isFragmentValid()) {
                        return;
                    }
                    AnalyticsTracker.logEvent("mboxsdk_list_remind_click", new AnalyticsEventBuilder().setType("new_message"));
                    fetchMessages(FetchType.NEWER);
                }
            };
            if (mSnackbarFactory.canShow()) {
                Snackbar snackbar = mSnackbarFactory.make(message, TOAST_MESSAGE_DURATION);
                snackbar.setAction(actionText, listener);
                snackbar.setActionTextColor(Color.WHITE);
                snackbar.show();
            }
        }
    }

    /**
     * Requests the first page, with no pivot and up to mMessageLimit messages, then applies the
     * result according to fetchType. INITIAL fills the list or shows the empty view, REFRESH
     * replaces the list, and NEWER prepends only unseen entries. Successful INITIAL, REFRESH and
     * non-empty NEWER fetches then record the first create time and call fetchComplete. Parsing or
     * view exceptions in the success path are caught and logged.
     */
    private void fetchMessages(final FetchType fetchType) {
        MessageRequestBuilder builder = new MessageRequestBuilder();
        builder.limit = mMessageLimit;
        MessageRequest request = builder.build();
        mMbox.getMessages(mUserInfo, mProducerIds, mtypes, request, new MessagesCallback() {
            @Override
            public void onMessagesReceived(JSONObject messages, String nextPivot) {
                // Hides the refresh layout on any response from the server, even a null message
                // object.
                mRefreshLayout.setVisibility(View.GONE);
                if (messages != null) {
                    try {
                        ArrayList<Message> listM = Message.parseMessages(messages);
                        // A NEWER fetch re-reads the first page, so it must not overwrite the
                        // pivot that loadmore uses for the older end of the list.
                        if (fetchType != FetchType.NEWER) {
                            mNextPivot = TextUtils.isEmpty(nextPivot) ? null : nextPivot;
                        }
                        mSwipeContainer.setVisibility(View.VISIBLE);
                        switch (fetchType) {
                            case INITIAL :
                                if (listM != null && listM.size() <= 0) {
                                    showErrorView(ErrorType.NO_MESSAGE);
                                } else {
                                    mErrorView.setVisibility(View.GONE);
                                    mSwipeContainer.setVisibility(View.VISIBLE);
                                    mMessageAdapter.addMessages(listM);
                                    // The badge is updated only when the newest message is still
                                    // NotSeen.
                                    if (listM.get(0).state == MessageState.NotSeen) {
                                        MBoxManager.updateBadge(getContext(), mPosition);
                                    }
                                }
                                break;
                            case REFRESH :
                                mSwipeContainer.setRefreshing(false);
                                final MessageAdapter adapter1 = mMessageAdapter;
                                // Clears and notifies before adding, so the adapter never shows
                                // the old and new first pages together.
                                adapter1.messages.clear();
                                adapter1.notifyDataSetChanged();
                                mMessageAdapter.addMessages(listM);
                                break;
                            case NEWER :
                                ArrayList<Message> newMessages = removeDuplicates(listM);
                                // When nothing new arrived, the method returns early, which skips
                                // setFirstMessageCreateTime and fetchComplete.
                                if (!newMessages.isEmpty()) {
                                    final MessageAdapter adapter2 = mMessageAdapter;
                                    adapter2.messages.addAll(0, newMessages);
                                    adapter2.notifyItemRangeInserted(0, newMessages.size());
                                    // Near the top, the list scrolls gradually to the new items.
                                    // Otherwise it jumps with a smooth scroll to position 0.
                                    if (isAboveTheFlod()) {
                                        scrollToTopSlowly();
                                    } else {
                                        mRecyclerView.smoothScrollToPosition(0);
                                    }
                                } else {
                                    return;
                                }
                            default :
                                break;
                        }
                        setFirstMessageCreateTime(messages);
                        fetchComplete();
                    } catch (Exception e) {
                        Logger.error(LOG_TAG, e.getMessage());
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(MboxError error) {
                if (!isFragmentValid()) {
                    return;
                }
                // The refresh spinner and flag are cleared on failure, so a later pull can start a
                // new refresh.
                if (fetchType == FetchType.REFRESH) {
                    mSwipeContainer.setRefreshing(false);
                    mIsRefreshing = false;
                }
                // Only an INITIAL failure replaces the list with the retry view. Other fetch types
                // keep the current list and show a snackbar.
                switch (fetchType) {
                    case INITIAL:
                        showErrorView(ErrorType.NO_INTERNET);
                        break;
                    default:
                        if (isAdded() && getActivity() != null) {
                            mSnackbarFactory.show(getString(StringResources.mbox_error_no_internet));
                        }
                        break;
                }
            }
        });
    }

    /**
     * Returns the fetched messages that the adapter doesn't already hold, in fetched order, using
     * Message equality. For example, existing [A, B] and fetched [C, A] combine to [A, B, C, A],
     * the set reduces this to [A, B, C], and removing the existing messages leaves [C].
     */
    private ArrayList<Message> removeDuplicates(final ArrayList<Message> listM) {
        ArrayList<Message> newMessages = new ArrayList<>();
        newMessages.addAll(mMessageAdapter.messages);
        newMessages.addAll(listM);
        LinkedHashSet<Message> hashSet = new LinkedHashSet<Message>();
        hashSet.addAll(newMessages);
        newMessages.clear();
        newMessages.addAll(hashSet);
        newMessages.removeAll(mMessageAdapter.messages);
        return newMessages;
    }

    /**
     * Scrolls up 20 pixels on each tick of a 500 ms timer that ticks every 25 ms, which gives
     * roughly 20 steps. The timer stops early once item 0 is first and fully visible, or once the
     * view or layout manager has been cleared.
     */
    private void scrollToTopSlowly() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLayoutManager != null && mRecyclerView != null) {
                    new CountDownTimer(500, 25) {
                        @Override
                        public void onTick(final long millisUntilFinished) {
                            if (mLayoutManager == null || mRecyclerView == null) {
                                cancel();
                                return;
                            }
                            boolean isScrollFinished = mLayoutManager.findFirstVisibleItemPosition() == 0
                                    && mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0;
                            if (!isScrollFinished) {
                                mRecyclerView.scrollBy(0, -20);
                            } else {
                                cancel();
                            }
                        }

                        @Override
                        public void onFinish() {
                            cancel();
                        }
                    }.start();
                }
            }
        });
    }

    /**
     * Hides the list and shows the error panel. NO_MESSAGE shows the empty text without a button.
     * NO_INTERNET shows a refresh button that retries an INITIAL fetch. NONE only switches the
     * visibility.
     */
    private void showErrorView(final ErrorType error) {

        if (!isFragmentValid()) {
            return;
        }

        mErrorView.setVisibility(View.VISIBLE);
        mSwipeContainer.setVisibility(View.GONE);

        switch (error) {
            case NO_MESSAGE:
                mErrorImage.setImageResource(DrawableResources.mbox_icon_empty);
                mErrorTextView.setText(getString(StringResources.mbox_nc_no_message));
                mErrorBtnAction.setVisibility(View.GONE);
                break;
            case NO_INTERNET:
                if (isAdded() && getActivity() != null) {
                    mErrorImage.setImageResource(DrawableResources.mbox_icon_empty);
                    mErrorTextView.setText(getString(StringResources.mbox_error_no_internet));
                    mErrorBtnAction.setText(getString(StringResources.mbox_nc_refresh));
                    mErrorBtnAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fetchMessages(FetchType.INITIAL);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    private void loadmore() {
        // The flag is cleared when the request succeeds or fails, so scroll-triggered paging can
        // start again.
        mIsLoading = true;
        AnalyticsTracker.logSimpleEvent("mboxsdk_list_loadmore");
        MessageRequestBuilder builder = new MessageRequestBuilder();
        builder.limit = mMessageLimit;
        // Passing the stored pivot makes the server return the page that follows the messages
        // already shown.
        builder.pivot = mNextPivot;
        MessageRequest request = builder.build();
        mMbox.getMessages(mUserInfo, mProducerIds, mtypes, request, new MessagesCallback() {
            @Override
            public void onMessagesReceived(JSONObject messages, String nextPivot) {
                if (!isFragmentValid()) {
                    return;
                }
                mIsLoading = false;
                if (messages != null) {
                    ArrayList<Message> listM = Message.parseMessages(messages);
                    mMessageAdapter.addMessages(listM);
                    // An empty pivot in the response ends paging by setting mNextPivot to null.
                    if (!TextUtils.isEmpty(nextPivot)) {
                        mNextPivot = nextPivot;
                    } else {
                        mNextPivot = null;
                    }
                }
            }

            @Override
            public void onFailure(MboxError error) {
                mIsLoading = false;
                if (isAdded() && getActivity() != null) {
                    mSnackbarFactory.show(getString(StringResources.mbox_error_no_internet));
                    Logger.error(LOG_TAG, "error happen while getMessages with nextPivot");
                }
            }
        });
    }

    /**
     * Sends the create time of the newest fetched message with state Seen for this user, producers
     * and types. It is skipped while no create time has been recorded.
     */
    private void updateAllToSeenStatus() {
        if (mFirstMessageCreateTime != 0L) {
            mMbox.updateMessagesState(mUserInfo, mProducerIds, mtypes, mFirstMessageCreateTime, MessageState.Seen,
                    new MboxCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    Logger.debug(LOG_TAG, "successfully update all messages to acted status");
                }

                @Override
                public void onFailure(MboxError error) {
                    Logger.error(LOG_TAG, "error happen while update all messages to seen status");
                }
            });
        }
    }

    /**
     * Reports a single message as Acted. The outcome is only logged, and the local state was
     * already changed by the click handler.
     */
    private void updateToActedStatus(Message message) {
        mMbox.updateMessageState(mUserInfo, message.id, MessageState.Acted, new MboxCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Logger.debug(LOG_TAG, "successfully update message to acted status");
            }

            @Override
            public void onFailure(MboxError error) {
                Logger.error(LOG_TAG, "error happen while update message to acted status");
            }
        });
    }

    /**
     * This function should be called when fetch is complete.
     */
    public void fetchComplete() {
        Logger.debug(LOG_TAG, "isNewMessageComing : " + isNewMessageComing());
        // The first id differs from the remembered one after new messages land at the head, so all
        // are marked seen once and the new head is remembered. An empty adapter returns null from
        // getFirstMessageId, which also counts as new, but the seen update still needs a nonzero
        // create time.
        if (isNewMessageComing()) {
            updateAllToSeenStatus();
            setCurrentFirstMessageId();
        }
        // Clears the refresh guard, so the next pull-to-refresh is accepted.
        if (mIsRefreshing) {
            mIsRefreshing = false;
        }
    }

    /**
     * This function should be called when need to refresh.
     */
    protected void refreshIfNecessary() {
        // Prevents overlapping REFRESH fetches. The flag is cleared in fetchComplete or in the
        // fetch failure path.
        if (mIsRefreshing) {
            return;
        }
        mIsRefreshing = true;
        fetchMessages(FetchType.REFRESH);
    }

    /**
     * Get timestamp of the first message.
     */
    private void setFirstMessageCreateTime(JSONObject jsonObj) {
        // Reads create_time from the first entry of the "messages" array. If the array or its
        // first entry is missing, the previous value is kept.
        if (jsonObj != null && jsonObj.optJSONArray("messages") != null) {
            if (jsonObj.optJSONArray("messages").optJSONObject(0) != null) {
                mFirstMessageCreateTime = jsonObj.optJSONArray("messages").optJSONObject(0).optInt("create_time");
            }
        }
    }

    /**
     * Set current first message id.
     */
    private void setCurrentFirstMessageId() {
        // Leaves the remembered id unchanged when the list is empty.
        if (mMessageAdapter != null && mMessageAdapter.getItemCount() != 0) {
            mCurrentFirstMessageId = mMessageAdapter.getMessage(0).id;
        }
    }

    /**
     * Return first message id.
     */
    private String getFirstMessageId() {
        if (mMessageAdapter == null || mMessageAdapter.getItemCount() == 0) {
            return null;
        }
        return mMessageAdapter.getMessage(0).id;
    }

    /**
     * Return true : if there has new message(s) coming. Return false : if there
     * is no new message coming.
     */
    private boolean isNewMessageComing() {
        // mCurrentFirstMessageId is never null, so equals is always called on a non-null string.
        if (mCurrentFirstMessageId.equals(getFirstMessageId())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Return true : if current position of message list is above the flod. Return false : if current position
     * of message list is below the flod.
     */
    private boolean isAboveTheFlod() {
        // Estimates the scroll distance as the first child's hidden top plus position times that
        // child's height, then compares it with the screen height. For example, position 2 with
        // 200-pixel rows and top -50 gives 450, which is 23% of 1920 pixels, so the result is
        // false. Position 0 with top -100 gives 5% and returns true. Any runtime error, such as
        // having no child view, is logged and returns false.
        try {
            View v = mRecyclerView.getChildAt(0);
            int offset = -v.getTop();
            int position = mLayoutManager.findFirstVisibleItemPosition();
            int scrollY = offset + position * v.getHeight();
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            if ((float) scrollY / height * 100 < ABOVE_THE_FLOD_PERCENTAGE) {
                return true;
            }
        } catch (RuntimeException exception) {
            Logger.error(LOG_TAG, "failed to get the percentage of 'AboveTheFlod' : " + exception.toString());
        }
        return false;
    }

    public void setMessageClickListener(MessageClickListener listener) {
        mListener = listener;
    }

    /**
     * Page size for every request, read from MBoxManager in onCreate.
     */
    private int mMessageLimit;

    @Override
    public void onRefresh() {
        if (!isFragmentValid()) {
            return;
        }
        // Starts the refresh before logging, so the analytics calls don't delay the request.
        refreshIfNecessary();
        AnalyticsTracker.logSimpleEvent("mboxsdk_list_refresh");
        // The screen name, event name and screen-name parameter arrays are all indexed by
        // mPosition, so each must have an entry for this tab.
        AnalyticsTracker.logScreenEvent(
                I13nUtils.getStringArray(getContext(), ArrayResources.mboxsdk_tabs_i13n_screen_name)[mPosition],
                I13nUtils.getStringArray(getContext(), ArrayResources.mboxsdk_tabs_i13n_event_name)[mPosition],
                mSpaecid,
                new AnalyticsEventBuilder().setScreenName(I13nUtils.getStringArray(getContext(),
                        ArrayResources.mboxsdk_tabs_i13n_event_name_params_screen_name)[mPosition])
                        .setTabName(I13nUtils.getTabNames(getContext())[mPosition]).setSpaceId(String.valueOf(mSpaecid)));
    }

    @Override
    public void onPause() {
        // Runs the seen-status check when the fragment pauses, so messages that arrived while it
        // was visible are marked seen on the server.
        fetchComplete();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mRecyclerView != null) {
            // Clearing the view reference lets a running scroll timer see null and cancel itself.
            mRecyclerView = null;
        }
        super.onDestroyView();
    }
    /**
     * Enums
     */
    enum FetchType {
        /**
         * INITIAL loads an empty list, REFRESH replaces the list from pull-to-refresh, and NEWER
         * prepends messages that arrived after the current head.
         */
        INITIAL, REFRESH, NEWER
    }

    enum ErrorType {
        NONE, NO_MESSAGE, NO_INTERNET
    }

}
