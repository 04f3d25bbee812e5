/*
 * Shows one message board conversation in a modal dialog: it loads messages page by page from the
 * server, shows a header with the board ID, listing images and order price, posts the user's
 * replies, and appends messages that arrive as notifications. Each background task reports back
 * through a handler to onHandleMessage, which tells them apart by negative message codes; post
 * tasks are tracked by message stamp until their result comes back. The mMessages list backs the
 * adapter and is changed in place. mTotalLocalMessage counts own messages appended but not yet
 * confirmed, which keeps the paging offset in line with the server's count. onCreate reads the
 * arguments and subscribes to notifications, onCreateView builds the views, onViewCreated starts
 * the first fetch, and onDestroy cancels every task and unsubscribes.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.ECWordSuggestionAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.MessageListAdapter;
import com.yahoo.mobile.client.android.ecauction.database.ECNotificationStorage;
import com.yahoo.mobile.client.android.ecauction.datamanager.NotificationLauncher;
import com.yahoo.mobile.client.android.ecauction.handler.PreventLeakHandler;
import com.yahoo.mobile.client.android.ecauction.listener.KeyboardStateChangeListener;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;
import com.yahoo.mobile.client.android.ecauction.models.ECMessage;
import com.yahoo.mobile.client.android.ecauction.models.ECMessageBoard;
import com.yahoo.mobile.client.android.ecauction.models.ECOrder;
import com.yahoo.mobile.client.android.ecauction.models.ECOrderListing;
import com.yahoo.mobile.client.android.ecauction.models.ECPostResponseBase;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager;
import com.yahoo.mobile.client.android.ecauction.notification.models.ECNotificationMessageBoard;
import com.yahoo.mobile.client.android.ecauction.notification.models.ECNotificationModel;
import com.yahoo.mobile.client.android.ecauction.tasks.ECAsyncTask;
import com.yahoo.mobile.client.android.ecauction.tasks.GetOrderDetailTask;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.ThreeViewImage;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.util.LoadingLayoutUtils;
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.SmartRatingManager;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ECMessageBoardDetailDialogFragment extends ECModalDialogFragment implements View.OnClickListener,
        ECWordSuggestionAdapter.OnSuggestionItemClickListener, ECModalDialogFragment.GestureKeyboardListener,
        ECModalDialogFragment.GestureScrollListener, PreventLeakHandler.OnHandleMessageListener,
        KeyboardStateChangeListener.OnKeyboardStateChangeListener, ECNotificationManager.ECNotificationSubscriber {

    /**
     * Passed as the log tag to the error handling helpers.
     */
    private static final String TAG = ECMessageBoardDetailDialogFragment.class.getSimpleName();

    // Bundle Arguments
    private static final String ARGUMENT_ECID = "ecid";
    /**
     * The enum arguments are stored as strings written by newInstance and turned back into
     * constants with valueOf in onCreate.
     */
    private static final String ARGUMENT_VIEW_TYPE = "viewType";
    private static final String ARGUMENT_MESSAGEBOARD_ID = "messageBoardId";
    private static final String ARGUMENT_PAGE_FROM = "pageFrom";
    private static final String ARGUMENT_FROM_DEEP_LINK = "fromDeepLink";

    /**
     * Each background task is built with one of these as its task ID, so the handler message's
     * what field says which task finished.
     */
    private static final int MSG_FINISH_FETCH_MESSAGE_BOARD = -1;
    private static final int MSG_FINISH_POST_MESSAGE = -2;
    private static final int MSG_FINISH_GET_ORDER_DETAIL = -3;

    /**
     * Pause in milliseconds between the jump and the smooth scroll in scrollListViewToBottom; the
     * next constant is the smooth scroll's duration.
     */
    private static final int SCROLL_BREAK_DURATION = 100;
    private static final int SMOOTH_SCROLL_DURATION = 500;
    /**
     * Upper limit on reply length, applied to the reply box through a LengthFilter.
     */
    private static final int MAXIMUM_WORD_COUNT = 250;
    /**
     * Minimum change in list height, in pixels, between two layout passes that makes the layout
     * listener jump the list to the bottom.
     */
    private static final int LISTVIEW_HEIGHT_CHANGE_THRESHOLD = 50;

    /**
     * Which screen opened the dialog. When it matches the board type, tapping the header just
     * closes the dialog instead of opening that screen again.
     */
    public enum PageFrom {
        ORDER_DETAIL, ITEM_PAGE, UNSPECIFIED
    }

    /**
     * Passed to the adapter and to the fetch and post tasks, and compared against notification
     * data.
     */
    private String mEcid;
    private String mMessageBoardId;
    /**
     * 0 for an order board, 1 for an item board, chosen in onCreate from the board ID. It stays 0
     * when the ID is empty, and it is sent as the board type when posting.
     */
    private int mType;
    private ECConstants.MY_AUCTION_VIEW_TYPE mViewType;
    private PageFrom mPageFrom;
    private boolean mIsFromDeepLink = false;
    /**
     * Whether replies are allowed. setCanUpdate sets it, but the first successful fetch overwrites
     * it with the server's value.
     */
    private boolean mCanUpdate = true;
    private String mCantUpdateReason;

    private TextView tvTitle;
    private TextView tvMessageBoardId;
    private TextView tvMessageBoardIdTitle;
    private TextView tvPrice;
    private TextView tvPriceTitle;
    private ListView mMessageBoardListView;
    private View mFooter;
    private TextView btnConfirm;
    private EditText etReply;
    private ThreeViewImage threeViewImage;

    private MessageListAdapter mAdapter;
    private ArrayList<ECOrderListing> mListings;
    private ArrayList<ECMessage> mMessages;
    private GetOrderDetailTask mGetOrderDetailTask;
    private ECOrder mOrderDetail;

    /**
     * At most one fetch runs at a time. A non-null value means a fetch is in flight, and
     * onHandleMessage clears it when the result arrives.
     */
    private ECAsyncTask<Void, Void, ECMessageBoard> mFetchMessageBoardTask;
    /**
     * Running post tasks keyed by the stamp of the message they send, so each result can remove
     * its own entry. Several posts may run at once.
     */
    private LongSparseArray<PostMessageTask> mPostMessageTasks;

    /**
     * Delivers task results to onHandleMessage on the main thread.
     */
    private Handler mHandler;
    /**
     * Held weakly, so the dialog does not keep the listener reachable. Every call first checks
     * that the reference has not been cleared.
     */
    private WeakReference<OnMessageBoardDetailEventListener> mOnMessageBoardDetailEventListener;
    private MessageAlertUtils mMessageAlertUtils;
    private LoadingLayout mLoadingLayout;

    /**
     * Kept so onDestroyView can remove the same instance from the view tree observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;

    /**
     * Added as a second list header after the first page arrives and removed once every server
     * message is loaded. Tapping it requests the next 20 messages.
     */
    private View mLoadMoreHeader;

    /**
     * Height seen on the previous layout pass, compared on each pass to detect the keyboard
     * opening or closing.
     */
    private int mMessageBoardListViewPreviousHeight;

    // Messages appended locally that are being posted
    private int mTotalLocalMessage = 0;

    private RecyclerView mSuggestWordRV;
    private ECWordSuggestionAdapter mWordSuggestionAdapter;
    private KeyboardStateChangeListener mKeyboardStateChangeListener;

    private InputMethodManager mInputMethodManager;
    /**
     * Set when the user sends a message and consumed by isShowSmartRating when the dialog is
     * closed.
     */
    private SmartRatingManager.RatingRole mSmartRatingRole = null;
    
    /**
     * Creates the fragment, or returns null if pageFrom, ecid or viewType is missing.
     */
    public static ECMessageBoardDetailDialogFragment newInstance(PageFrom pageFrom, String ecid, String messageBoardId, ECConstants.MY_AUCTION_VIEW_TYPE viewType) {
        // Same as the overload below, with the deep link flag set to false.
        return newInstance(pageFrom, ecid, messageBoardId, viewType, false);
    }

    /**
     * Only pageFrom, ecid and viewType are checked, so a null or empty messageBoardId still
     * produces a fragment. Callers must handle the null result.
     */
    public static ECMessageBoardDetailDialogFragment newInstance(PageFrom pageFrom, String ecid, String messageBoardId, ECConstants.MY_AUCTION_VIEW_TYPE viewType, boolean fromDeepLink) {
        ECMessageBoardDetailDialogFragment fragment = null;
        if (pageFrom != null && !TextUtils.isEmpty(ecid) && viewType != null) {
            fragment = new ECMessageBoardDetailDialogFragment();

            Bundle args = new Bundle();
            args.putString(ARGUMENT_ECID, ecid);
            args.putString(ARGUMENT_MESSAGEBOARD_ID, messageBoardId);
            args.putString(ARGUMENT_VIEW_TYPE, viewType.toString());
            args.putString(ARGUMENT_PAGE_FROM, pageFrom.toString());
            args.putBoolean(ARGUMENT_FROM_DEEP_LINK, fromDeepLink);
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Replaces any earlier listener. Passing null stores a reference whose get() returns null,
     * which every call site treats as no listener.
     */
    public void setOnMessageBoardDetailEventListener(OnMessageBoardDetailEventListener listener) {
        mOnMessageBoardDetailEventListener = new WeakReference<>(listener);
    }

    /**
     * updateListItem is called after a post succeeds, with the sender ecid, the text and the
     * stamp. checkoutUnread is called when the first page loads and when a matching notification
     * arrives.
     */
    public interface OnMessageBoardDetailEventListener {
        void updateListItem(String ecid, String content, long stamp);

        void checkoutUnread(String messageBoardId);
    }

    public void setCanUpdate(boolean canUpdate, String cantUpdateReason) {
        mCanUpdate = canUpdate;
        // A null reason is stored as an empty string, so showCantUpdateAlert falls back to the
        // generic text.
        mCantUpdateReason = TextUtils.isEmpty(cantUpdateReason) ? "" : cantUpdateReason;
    }

    /**
     * Only read in onViewCreated, so it must be called before the view is created for the header
     * images to appear.
     */
    public void setListings(ArrayList<ECOrderListing> listings) {
        mListings = listings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any task starts, because every task posts its result to this handler.
        mHandler = new PreventLeakHandler(this);

        mPostMessageTasks = new LongSparseArray<PostMessageTask>();

        mInputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        Bundle args = getArguments();
        mEcid = args.getString(ARGUMENT_ECID);
        mViewType = ECConstants.MY_AUCTION_VIEW_TYPE.valueOf(args.getString(ARGUMENT_VIEW_TYPE));
        mPageFrom = PageFrom.valueOf(args.getString(ARGUMENT_PAGE_FROM));
        mMessageBoardId = args.getString(ARGUMENT_MESSAGEBOARD_ID);
        mIsFromDeepLink = args.getBoolean(ARGUMENT_FROM_DEEP_LINK);

        // The board type comes from the ID's shape. For example, "123_456" gives 1 (item board)
        // and "123" gives 0 (order board).
        if (!TextUtils.isEmpty(mMessageBoardId)) {
            if (mMessageBoardId.contains("_")) {
                mType = 1; // item message board
            } else {
                mType = 0; // order message board
            }
        }

        // Paired with the unsubscribe in onDestroy. Between the two, onNotify receives message
        // board notifications.
        ECNotificationManager.getInstance().subscribe(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_order_qa_message_board, container, false);

        // Deep link openings show the content without the layout animation; onActivityCreated also
        // swaps the window animation.
        if (mIsFromDeepLink) {
            ((ViewGroup) ViewUtils.findViewById(v, R.id.base)).setLayoutAnimation(null);
        }

        tvTitle = ViewUtils.findViewById(v, R.id.title);

        ViewUtils.findViewById(v, R.id.cancel_img).setOnClickListener(this);
        // Tapping outside the inputs hides the soft keyboard.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mInputMethodManager.hideSoftInputFromWindow(etReply.getWindowToken(), 0);
            }
        });
        // The error banner is attached to the gesture container below the header and is used by
        // showCantUpdateAlert.
        View gestureContainer = ViewUtils.findViewById(v, R.id.gesture_container);
        mMessageAlertUtils = new MessageAlertUtils();
        mMessageAlertUtils.attachToView(gestureContainer, R.id.header);
        mMessageAlertUtils.setType(MessageAlertUtils.Type.ERROR);

        mMessageBoardListView = ViewUtils.findViewById(v, R.id.lv_message_board);

        // Group scroll-able views
        setGestureDetection(ViewUtils.findViewById(v, R.id.gesture_slide),
                gestureContainer, this, this);

        // Header row with the board ID, price and listing images. Tapping it opens the related
        // order or item page.
        LinearLayout header = (LinearLayout) inflater.inflate(R.layout.order_qa_message_board_listview_header, mMessageBoardListView, false);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When click header, jump to the order or item page of this message board
                if (FastClickUtils.isFastClick()) {
                    return;
                }

                ECAuctionActivity activity = (ECAuctionActivity) getActivity();
                // Without a board ID there is nothing to navigate to.
                if (activity == null || TextUtils.isEmpty(mMessageBoardId)) {
                    return;
                }

                if (mType == 0) {
                    // Opened from the order detail page: just close the dialog
                    if (mPageFrom == PageFrom.ORDER_DETAIL) {
                        dismiss();
                        return;
                    }

                    // Normal case, We pop Order detail fragment for display order details.
                    ECMyOrderDetailFragment fragment = ECMyOrderDetailFragment.newInstance(
                            ECMyOrderDetailFragment.PageType.MESSAGE_BOARD_DETAIL,
                            mViewType == null ? null : ECConstants.OrderViewType.valueOf(mViewType.name()), mOrderDetail);
                    // mOrderDetail is still null here if the order detail fetch has not finished
                    // or returned an error.
                    if (fragment != null) {
                        ECFragmentNavigator.push(activity, fragment, R.anim.enter, R.anim.pop_enter, R.anim.pop_exit);
                    }
                } else if (mType == 1) {
                    if (mPageFrom == PageFrom.ITEM_PAGE) {
                        dismiss();
                        return;
                    }
                    // Only an ID with exactly two parts and a non-empty first part opens an item.
                    // For example, "abc_42" opens item "abc", while "a_b_c" or "_42" does nothing.
                    String[] messageBoardId = mMessageBoardId.split("_");
                    if (messageBoardId.length == 2 && !TextUtils.isEmpty(messageBoardId[0])) {
                        // Pop Product item fragment for display item details.
                        ECProductItemFragment fragment = ECProductItemFragment.newInstanceWithId(messageBoardId[0]);
                        if (fragment != null) {
                            ECFragmentNavigator.push(activity, fragment, R.anim.enter, R.anim.pop_enter, R.anim.pop_exit);
                        }
                    }
                }
            }
        });
        mSuggestWordRV = ViewUtils.findViewById(v, R.id.rv_suggestion_msg);
        // Suggestion chips scroll horizontally in one row.
        mSuggestWordRV.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        tvMessageBoardIdTitle = ViewUtils.findViewById(header, R.id.tv_order_qa_message_board_order_id_title);
        tvMessageBoardId = ViewUtils.findViewById(header, R.id.tv_order_qa_message_board_order_id);
        tvPriceTitle = ViewUtils.findViewById(header, R.id.tv_order_qa_message_board_price_title);
        tvPrice = ViewUtils.findViewById(header, R.id.tv_order_qa_message_board_price);
        threeViewImage = ViewUtils.findViewById(header, R.id.three_view_image_order_qa_message_board_listview_header);
        // The info header is added before the adapter is set below, so it always sits at list
        // position 0.
        mMessageBoardListView.addHeaderView(header);

        mLoadMoreHeader = inflater.inflate(R.layout.message_board_detail_load_more_header, mMessageBoardListView, false);
        // Only top padding is added, separating the load-more row from the info header.
        mLoadMoreHeader.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.padding_small), 0, 0);
        mLoadMoreHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The offset counts only messages that came from the server. With 25 messages
                // shown and 2 own posts still unconfirmed, it requests 20 messages from offset 23.
                // Taps are ignored while a fetch is in flight.
                startFetchMessageBoardTask(mMessages.size() - mTotalLocalMessage, 20);
            }
        });
        View footerView = new View(getActivity());
        // The footer is a zero-height, transparent row.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
        footerView.setLayoutParams(params);
        footerView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.transparent));
        mMessageBoardListView.addFooterView(footerView);

        // The adapter holds this same list, so every add below is followed by
        // notifyDataSetChanged.
        mMessages = new ArrayList<ECMessage>();
        mAdapter = new MessageListAdapter(mMessages, mEcid);
        mMessageBoardListView.setAdapter(mAdapter);
        mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This listener watches the size of the ListView.
                // When its height changes noticeably (e.g. the keyboard pops up or hides),
                // we force the list to scroll down to the bottom.
                if (Math.abs(mMessageBoardListView.getHeight() - mMessageBoardListViewPreviousHeight) >= LISTVIEW_HEIGHT_CHANGE_THRESHOLD) {
                    scrollListViewToBottom(false);
                }

                // Updated on every pass, so only a jump between two consecutive passes counts. For
                // example, going from 1200 to 700 pixels when the keyboard opens is a difference
                // of 500, which is at least 50, so the list jumps to the bottom.
                mMessageBoardListViewPreviousHeight = mMessageBoardListView.getHeight();
            }
        };
        mMessageBoardListView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);

        mFooter = ViewUtils.findViewById(v, R.id.footer);

        btnConfirm = ViewUtils.findViewById(v, R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);

        etReply = ViewUtils.findViewById(v, R.id.reply_et);
        mMessageBoardListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (isFragmentValid()) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                    // List positions include the header rows, so they are subtracted to get the
                    // message index. A negative index means a header was pressed, and no menu is
                    // shown.
                    int msgPosition = position - mMessageBoardListView.getHeaderViewsCount();
                    if (msgPosition >= 0) {
                        final ECMessage message = (ECMessage) mMessages.get(msgPosition);
                        builder.setItems(R.array.action_list_undeletable, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int position) {
                                // The first menu entry is copy. Any other entry is passed as
                                // not-copy, which onClickPopupMenuItem ignores.
                                boolean isCopy = position == 0;
                                onClickPopupMenuItem(message, isCopy);
                                dialogInterface.dismiss();
                            }
                        });
                        builder.create().show();
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });

        mMessageBoardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping a message hides the keyboard.
                mInputMethodManager.hideSoftInputFromWindow(etReply.getWindowToken(), 0);
            }
        });

        // The filter also applies to text set in code, so appended suggestions are cut at 250
        // characters.
        etReply.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAXIMUM_WORD_COUNT)});
        etReply.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only for non-empty text, and never while monkey mode is on.
                if (s.toString().length() > 0 && !PreferenceUtils.isEnableMonkey()) {
                    btnConfirm.setEnabled(true);
                } else {
                    btnConfirm.setEnabled(false);
                }
            }
        });

        RelativeLayout loadingRootView = ViewUtils.findViewById(v, R.id.layout_order_qa_message_board_body);
        // The loading overlay fills the body and is hidden when the first fetch result arrives,
        // whether or not it succeeded.
        mLoadingLayout = LoadingLayoutUtils.createLoadingLayout(getActivity(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT), true);
        loadingRootView.addView(mLoadingLayout);

        return v;
    }

    /**
     * Returns the first image's single image, or null when the image list is null or empty or its
     * first entry is null.
     */
    private static com.yahoo.mobile.client.android.ecauction.models.ECAuctionImage getListingFirstImage(ECOrderListing listing) {
        java.util.List<com.yahoo.mobile.client.android.ecauction.models.ECAuctionImages> images = listing.getImage();
        return (images == null || images.isEmpty() || images.get(0) == null) ? null : images.get(0).getSingleImage();
    }

    @Override
    public boolean isScrollTop() {
        return ViewUtils.INSTANCE.isAtTop(mMessageBoardListView);
    }

    @Override
    public boolean isScrollBottom() {
        // canScrollVertically(1) is false when the list cannot move further down, which is what
        // counts as the bottom here.
        return !mMessageBoardListView.canScrollVertically(1);
    }

    @Override
    public boolean isKeyboardShowed() {
        // Relies on the keyboard listener created in onViewCreated, so it must not be called
        // before the view exists.
        return mKeyboardStateChangeListener.isOpen();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mType == 1) {
            // Item boards use a different label for the ID.
            tvMessageBoardIdTitle.setText(getString(R.string.order_qa_messageboard_id));
        }
        tvMessageBoardId.setText(mMessageBoardId);

        if (!ArrayUtils.isEmpty(mListings)) {
            ArrayList<String> urls = new ArrayList<String>();
            // Indexes 0 through 3 are checked, so at most four listings are looked at. Listings
            // without a first image are skipped; with 6 listings, only indexes 0 to 3 are used.
            for (int i = 0; i < mListings.size() && i <= 3; i++) {
                if (mListings.get(i) != null && getListingFirstImage(mListings.get(i)) != null) {
                    urls.add(getListingFirstImage(mListings.get(i)).getUrl());
                }
            }
            threeViewImage.setImages(urls);
        }

        // The first page starts at offset 0 with 20 messages. Order boards also fetch the order
        // detail, which supplies the price and the object passed when the header is tapped.
        startFetchMessageBoardTask(0, 20);
        if (mType == 0) {
            startGetOrderDetailTask();
        }

        // The suggestion adapter lives in a fragment field, so it is reused if the view is created
        // again.
        if (mWordSuggestionAdapter == null) {
            mWordSuggestionAdapter = new ECWordSuggestionAdapter();
        }
        mSuggestWordRV.setAdapter(mWordSuggestionAdapter);
        mWordSuggestionAdapter.itemClickListener = this;

        mKeyboardStateChangeListener = new KeyboardStateChangeListener(view, this);
        // Tracks keyboard visibility from the root view's layout changes. The initial
        // suggestion-strip state is then set from its current reading.
        view.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardStateChangeListener);
        mSuggestWordRV.setVisibility(mKeyboardStateChangeListener.isOpen() ? View.VISIBLE : View.GONE);

        etReply.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                if (isFocused) {
                    // Picks the suggestion word set from the viewer's role. Other view types keep
                    // the current set.
                    switch (mViewType) {
                        case BUYER:
                            mWordSuggestionAdapter.setWordType(8);
                            break;
                        case SELLER:
                            mWordSuggestionAdapter.setWordType(9);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only for deep link openings, and only when the dialog window exists. The window
        // animation is replaced with the deep link style.
        if (mIsFromDeepLink && isDialogWindowValid()) {
            getDialog().getWindow().getAttributes().windowAnimations =
                    R.style.Animation_Window_ModelDialogFragment_DeepLink;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes the list's layout listener when the view goes away; versions before Jelly Bean
        // only have the deprecated method name.
        if (mOnGlobalLayoutListener != null) {
            // noinspection deprecation
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                mMessageBoardListView.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
            } else {
                mMessageBoardListView.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
            }
            mOnGlobalLayoutListener = null;
        }

        mMessageAlertUtils = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each task is cancelled and its field cleared, so no new work starts from the old
        // references.
        if (mFetchMessageBoardTask != null) {
            mFetchMessageBoardTask.cancel(true);
            mFetchMessageBoardTask = null;
        }

        if (mGetOrderDetailTask != null) {
            mGetOrderDetailTask.cancel(true);
            mGetOrderDetailTask = null;
        }

        // Every post still in flight is cancelled. The map is then set to null, which is why the
        // post-result branch checks for null.
        for (int i = 0; i < mPostMessageTasks.size(); i++) {
            PostMessageTask task = mPostMessageTasks.valueAt(i);
            if (task != null) {
                task.cancel(true);
            }
        }
        mPostMessageTasks.clear();
        mPostMessageTasks = null;

        // A null token removes every pending message and callback, so results that were queued
        // before the cancels are never handled.
        mHandler.removeCallbacksAndMessages(null);
        if (mOnMessageBoardDetailEventListener != null) {
            mOnMessageBoardDetailEventListener = null;
        }

        // Paired with the subscribe in onCreate.
        ECNotificationManager.getInstance().unSubscribe(this);
    }

    private void judgeToShowNoResultView() {
        // Shows the empty-state view when there are no messages, and hides it otherwise.
        if (ArrayUtils.isEmpty(mMessages) || mMessages.size() == 0) {
            showNoResultView(true, getString(R.string.order_qa_no_message), R.drawable.icon_oops);
        } else {
            hideNoResultView();
        }
    }

    private void showCantUpdateAlert() {
        // Shows nothing while updates are allowed or while the banner is already showing. An empty
        // reason falls back to the generic message.
        if (mMessageAlertUtils != null && !mCanUpdate && !mMessageAlertUtils.isShowed()) {
            if (!TextUtils.isEmpty(mCantUpdateReason)) {
                mMessageAlertUtils.show(mCantUpdateReason);
            } else {
                mMessageAlertUtils.show(getString(R.string.error_alert_message_board_common));
            }
        }
    }

    @SuppressLint("NewApi")
    private void enableEditTextView(boolean enable) {
        // Enabling does not enable the send button; the text watcher does that once text is typed.
        // Disabling also disables the button.
        if (enable) {
            etReply.setEnabled(true);
            etReply.setHint(getString(R.string.qa_detail_reply_hint));
        } else {
            etReply.setEnabled(false);
            etReply.setHint(getString(R.string.qa_detail_reply_disabled));
            btnConfirm.setEnabled(false);
        }
    }

    private boolean isScrollToBottom() {
        // True only when the adapter has more than one item, the last visible position matches the
        // list's last index after headers are removed, and the last child's bottom fits inside the
        // padded height.
        return mAdapter.getCount() > 1                                      // More than one message
                && mMessageBoardListView.getLastVisiblePosition() ==        // Last visible item position
                mMessageBoardListView.getAdapter().getCount()
                - mMessageBoardListView.getHeaderViewsCount() - 1           // 1 less because counting starts at 0
                && mMessageBoardListView.getChildAt(mMessageBoardListView.getChildCount() - 1)
                .getBottom() <= mMessageBoardListView.getHeight()
                - mMessageBoardListView.getPaddingBottom();
    }

    private void scrollListViewToBottom(boolean smooth) {

        // List position of the last message, headers included. For example, with 10 messages and
        // the info and load-more headers, it is 10 + 2 - 1 = 11.
        final int a = mAdapter.getCount() + mMessageBoardListView.getHeaderViewsCount() - 1;

        if (smooth) {
            // When the list is not already at the bottom, it first jumps so the target row is
            // pushed below the visible area. After the pause, it smooth-scrolls to it, so the
            // motion covers only a short distance.
            if (!isScrollToBottom()) {

                // Method: Scroll up pixels and scroll down slowly for incremental
                mMessageBoardListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mMessageBoardListView.setSelectionFromTop(a,
                                mMessageBoardListView.getHeight() - mMessageBoardListView.getPaddingTop());
                        mMessageBoardListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mMessageBoardListView.smoothScrollToPositionFromTop(a, 0,
                                        SMOOTH_SCROLL_DURATION);
                            }
                        }, SCROLL_BREAK_DURATION);
                    }
                });

            } else {
                mMessageBoardListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mMessageBoardListView.smoothScrollToPositionFromTop(a, 0, SMOOTH_SCROLL_DURATION);
                    }
                });
            }
        } else {
            // Posted so the jump runs after the list has laid out the data just changed.
            mMessageBoardListView.post(new Runnable() {
                @Override
                public void run() {
                    mMessageBoardListView.setSelectionFromTop(a, 0);
                }
            });
        }
    }

    private void onClickPopupMenuItem(ECMessage message, boolean isCopy) {
        // Copy puts the message text on the clipboard with an empty label and shows a toast.
        // Anything else does nothing.
        Activity activity = ECMessageBoardDetailDialogFragment.this.getActivity();

        if (isCopy) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", message.getContent());
            clipboard.setPrimaryClip(clip);

            ToastUtils.showToast(getString(R.string.qa_detail_copy_toast));
        }
    }

    private void startFetchMessageBoardTask(int offset, int count) {
        // A request made while a fetch is running is dropped, not queued. The offset and count
        // page through the server's messages.
        if (mFetchMessageBoardTask == null) {
            mFetchMessageBoardTask = new FetchMessageBoardTask(mHandler, MSG_FINISH_FETCH_MESSAGE_BOARD,
                    mEcid, mMessageBoardId, mViewType, offset, count);
            mFetchMessageBoardTask.executeParallel();
        }
    }

    /**
     * Static, so the task holds no reference to the fragment. Its result reaches the fragment only
     * through the handler, tagged with the task ID.
     */
    private static class FetchMessageBoardTask extends ECAsyncTask<Void, Void, ECMessageBoard> {
        private final String ecid;
        private final String messageBoardId;
        private final int viewCode;
        private final int offset;
        private final int count;

        public FetchMessageBoardTask(Handler handler, int taskID, String ecid, String messageBoardId, ECConstants.MY_AUCTION_VIEW_TYPE viewType, int offset, int count) {
            super(handler, taskID);
            this.ecid = ecid;
            this.messageBoardId = messageBoardId;
            // The server is told 0 for buyer and 1 for any other view type.
            this.viewCode = viewType == ECConstants.MY_AUCTION_VIEW_TYPE.BUYER ? 0 : 1;
            this.offset = offset;
            this.count = count;
        }

        @Override
        protected ECMessageBoard doInBackground(Void... voids) {
            return ECAuctionClient.getInstance().getMessageBoard(ecid, viewCode, messageBoardId, offset, count);
        }
    }

    /**
     * Carries the stamp and the inputs back with the server response, so the handler can find the
     * task and tell the listener. The response itself may be null.
     */
    private static class PostInfo {
        final long stamp;
        final ECPostResponseBase response;
        final String ecid;
        final String content;

        public PostInfo(long _stamp, ECPostResponseBase _response, String _ecid, String _content) {
            stamp = _stamp;
            response = _response;
            ecid = _ecid;
            content = _content;
        }
    }

    /**
     * Sends one reply in the background. boardType is the fragment's mType, so the server knows
     * whether it is an order or an item board.
     */
    private static class PostMessageTask extends ECAsyncTask<Void, Void, PostInfo> {
        private final String ecid;
        private final String messageBoardId;
        private final int viewCode;
        private final int boardType;
        private final String content;
        private final long stamp;

        public PostMessageTask(Handler handler, int taskID, String ecid, String messageBoardId,
                               ECConstants.MY_AUCTION_VIEW_TYPE viewType, int boardType, String content, long stamp) {
            super(handler, taskID);
            this.ecid = ecid;
            this.messageBoardId = messageBoardId;
            this.viewCode = viewType == ECConstants.MY_AUCTION_VIEW_TYPE.BUYER ? 0 : 1;
            this.boardType = boardType;
            this.content = content;
            this.stamp = stamp;
        }

        @Override
        protected PostInfo doInBackground(Void... voids) {
            return new PostInfo(stamp, ECAuctionClient.getInstance().postMessage(ecid,
                    messageBoardId, viewCode, boardType, content), ecid, content);
        }
    }

    private void startPostMessageTask(String content, long stamp) {
        PostMessageTask task = new PostMessageTask(mHandler, MSG_FINISH_POST_MESSAGE, mEcid,
                mMessageBoardId, mViewType, mType, content, stamp);

        // Keyed by stamp. A second post with the same stamp replaces the first one's entry.
        mPostMessageTasks.put(stamp, task);
        task.executeParallel();
    }

    private void startGetOrderDetailTask() {
        // Started at most once at a time; the handler clears the field when the result arrives.
        if (mGetOrderDetailTask == null) {
            mGetOrderDetailTask = new GetOrderDetailTask(mHandler, MSG_FINISH_GET_ORDER_DETAIL, mMessageBoardId, mViewType);
            mGetOrderDetailTask.executeParallel();
        }
    }

    @SuppressWarnings({"unused", "deprecation"})
    @Override
    public void onHandleMessage(Message msg) {

        // Results that arrive when the fragment is no longer valid are dropped without touching
        // the views.
        if (!isFragmentValid()) {
            return;
        }

        switch (msg.what) {
            case MSG_FINISH_FETCH_MESSAGE_BOARD:
                // Cleared first, so a later load-more or send is no longer blocked by this fetch.
                mFetchMessageBoardTask = null;
                mLoadingLayout.setVisibility(View.GONE);
                if (msg.obj != null && msg.obj instanceof ECMessageBoard) {
                    ECMessageBoard mb = (ECMessageBoard) msg.obj;
                    if (mb.getError() == null) {
                        if (mb.getMessage() != null) {
                            // First request
                            if (mMessages.size() == 0) {
                                mMessageBoardListView.addHeaderView(mLoadMoreHeader);

                                mAdapter.buyer = mb.getBuyer();
                                mAdapter.seller = mb.getSeller();

                                // A buyer sees the seller's store name and a seller sees the
                                // buyer's nickname. Otherwise the generic title is used.
                                if (mViewType == ECConstants.MY_AUCTION_VIEW_TYPE.BUYER && mb.getSeller() != null
                                        && !TextUtils.isEmpty(mb.getSeller().getStoreName())) {
                                    tvTitle.setText(StringUtils.decodeHtmlText(mb.getSeller().getStoreName()));
                                } else if (mViewType == ECConstants.MY_AUCTION_VIEW_TYPE.SELLER && mb.getBuyer() != null
                                        && !TextUtils.isEmpty(mb.getBuyer().getNickname())) {
                                    tvTitle.setText(StringUtils.decodeHtmlText(mb.getBuyer().getNickname()));
                                } else {
                                    tvTitle.setText(getString(R.string.order_qa_title));
                                }

                                // The server's values replace any set through setCanUpdate.
                                mCanUpdate = mb.isCanUpdate();
                                mCantUpdateReason = mb.getCantUpdateReason();
                            }

                            // Message fetched successfully
                            mMessages.addAll(0, mb.getMessage());
                            mAdapter.notifyDataSetChanged();
                            judgeToShowNoResultView();

                            // The server total plus unconfirmed own posts tells when everything is
                            // loaded. For example, with a total of 45 and 1 unconfirmed post,
                            // after pages of 20, 20 and 5 the list holds 46, which is at least 45
                            // + 1, so the load-more header is removed.
                            if (mMessages.size() >= mTotalLocalMessage + mb.getTotal()) {
                                mMessageBoardListView.removeHeaderView(mLoadMoreHeader);
                            }

                            // Sizes match only when the list was empty before this page. Only then
                            // does the list jump to the bottom and report the board as read.
                            if (mMessages.size() == mb.getMessage().size()) {
                                scrollListViewToBottom(false);

                                if (mOnMessageBoardDetailEventListener != null && mOnMessageBoardDetailEventListener.get() != null) {
                                    mOnMessageBoardDetailEventListener.get().checkoutUnread(mMessageBoardId);
                                }
                            }
                        }

                        // The reply box is enabled or disabled after every successful response,
                        // not just the first.
                        if (!mCanUpdate) {
                            enableEditTextView(false);
                            showCantUpdateAlert();
                        } else {
                            enableEditTextView(true);
                        }

                    } else {
                        String errorCode = ErrorHandleUtils.getFirstErrorCode(mb.getError());
                        // The error code decides the outcome. These three codes show the not-found
                        // state and hide both the list and the reply footer. The next code only
                        // refreshes the empty view, the one after it is ignored silently, and any
                        // other code goes to the generic error handling.
                        if (ErrorHandleUtils.isErrorTarget(errorCode, "15200008")
                                || ErrorHandleUtils.isErrorTarget(errorCode, "00310002")
                                || ErrorHandleUtils.isErrorTarget(errorCode, "17310001")) {
                            tvTitle.setText(getString(R.string.order_qa_not_found_title));
                            mMessageBoardListView.setVisibility(View.GONE);
                            showNoResultView(true, getString(R.string.error_order_qa_not_found), R.drawable.icon_dot);
                            mFooter.setVisibility(View.GONE);

                        } else if (ErrorHandleUtils.isErrorTarget(errorCode, "22200008")) {
                            judgeToShowNoResultView();
                        } else if (!ErrorHandleUtils.isErrorTarget(errorCode, "00210003")) {
                            ErrorHandleUtils.errorHandling(mb.getError(), getActivity(), TAG);
                        }

                        if (!mCanUpdate) {
                            enableEditTextView(false);
                            showCantUpdateAlert();
                        } else {
                            enableEditTextView(true);
                        }
                    }
                } else {
                    // A null or unexpected result only refreshes the empty-state view.
                    judgeToShowNoResultView();
                }
                break;
            case MSG_FINISH_GET_ORDER_DETAIL:
                mGetOrderDetailTask = null;
                if (msg.obj != null && msg.obj instanceof ECOrder) {
                    mOrderDetail = (ECOrder) msg.obj;
                    // On success the price row is shown. On error the order is dropped, so tapping
                    // the header passes null on.
                    if (mOrderDetail.getError() == null) {
                        tvPriceTitle.setVisibility(View.VISIBLE);
                        tvPrice.setText(StringUtils.getPrice(String.valueOf(mOrderDetail.getPrice())));
                        tvPrice.setVisibility(View.VISIBLE);
                    } else {
                        mOrderDetail = null;
                    }
                }
                break;
            case MSG_FINISH_POST_MESSAGE:
                if (msg.obj != null && msg.obj instanceof PostInfo) {
                    PostInfo result = (PostInfo) msg.obj;

                    // The map is null after onDestroy.
                    if (mPostMessageTasks != null) {
                        if (mPostMessageTasks.get(result.stamp) != null) {
                            mPostMessageTasks.delete(result.stamp);
                        }
                    }

                    // A null response means the request itself failed, and the generic error is
                    // shown.
                    if (result.response == null) {
                        ErrorHandleUtils.errorHandlingWithCommonError();
                    } else {
                        if (result.response.isPostSuccess()) {
                            // On success the message stops being marked as sending and no longer
                            // counts as local. On failure neither changes, so the message keeps
                            // its sending mark.
                            mAdapter.sendingStamps.remove(result.stamp);
                            mAdapter.notifyDataSetChanged();
                            mTotalLocalMessage--;

                            if (mOnMessageBoardDetailEventListener != null && mOnMessageBoardDetailEventListener.get() != null) {
                                mOnMessageBoardDetailEventListener.get().updateListItem(result.ecid, result.content, result.stamp);
                            }
                        } else {
                            ECAuctionActivity activity = (ECAuctionActivity) getActivity();
                            ErrorHandleUtils.errorHandling(result.response.getError(), activity, TAG);
                        }
                    }
                } else {
                    ErrorHandleUtils.errorHandlingWithCommonError();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Ignored for rapid repeat taps and while a fetch is in flight.
                if (!FastClickUtils.isFastClick() && mFetchMessageBoardTask == null) {
                    // flurry log
                    ECEventParams eventParams = new ECEventParams()
                            .setPage(FlurryTracker.getCurrentPage());
                    FlurryTracker.logEvent("message_send_click", eventParams);

                    // Post message
                    appendNewMessage(etReply.getText().toString(), mEcid);
                    etReply.setText("");

                    // Remembers the role so the next close can offer a rating prompt.
                    if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType)) {
                        mSmartRatingRole = SmartRatingManager.RatingRole.SMART_RATING_BUYER;
                    } else if (ECConstants.MY_AUCTION_VIEW_TYPE.SELLER.equals(mViewType)) {
                        mSmartRatingRole = SmartRatingManager.RatingRole.SMART_RATING_SELLER;
                    }

                    NotificationLauncher.INSTANCE.showDialogIfNeeded(getActivity(),
                            NotificationLauncher.ActionType.Answer.INSTANCE);
                }
                break;
            case R.id.cancel_img:
                // The first close after sending may show the rating prompt instead of closing.
                // Showing it clears the role, so the next tap closes the dialog.
                if (!isShowSmartRating()) {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public List<ECNotificationManager.NOTIFICATION_TYPE> getNotificationTypeFilter() {
        // Only message board notifications are delivered to onNotify.
        List<ECNotificationManager.NOTIFICATION_TYPE> arr = new ArrayList<ECNotificationManager.NOTIFICATION_TYPE>();
        arr.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_MESSAGEBOARD);
        return arr;
    }

    @Override
    public boolean onNotify(ECNotificationManager.NOTIFICATION_TYPE type, ECNotificationModel notification) {

        boolean isHandled = false;
        // Only a notification for this board is used. The message is appended under the other
        // party's ecid (the seller's when the viewer is a buyer), so it is shown but not posted,
        // and the board's unread notification is removed.
        if (notification instanceof ECNotificationMessageBoard) {
            ECNotificationMessageBoard notificationMB = (ECNotificationMessageBoard) notification;
            if (!TextUtils.isEmpty(notificationMB.getMessageBoardId()) && notificationMB.getMessageBoardId().equals(mMessageBoardId)) {
                if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType)) {
                    appendNewMessage(notificationMB.getMessageContent(), notificationMB.getSellerEcid());
                } else {
                    appendNewMessage(notificationMB.getMessageContent(), notificationMB.getBuyerEcid());
                }
                ECNotificationStorage.INSTANCE.removeUnreadMessageBoardNotification(mMessageBoardId);

                if (mOnMessageBoardDetailEventListener != null && mOnMessageBoardDetailEventListener.get() != null) {
                    mOnMessageBoardDetailEventListener.get().checkoutUnread(mMessageBoardId);
                }
                // Reported as handled only while the fragment is resumed. Notifications for other
                // boards are never handled here.
                isHandled = isResumed();
            }
        }
        return isHandled;
    }

    private void appendNewMessage(String messageContent, String ecid) {
        // A message counts as self only when its ecid equals the signed-in account's. A null or
        // empty ecid is never self.
        boolean isSelf = !TextUtils.isEmpty(ecid) && ecid.equals(ECAccountUtils.getEcid());
        ECMessage message = new ECMessage(messageContent, ecid, isSelf);

        // Only own messages with a non-zero stamp are posted. A positive stamp is also marked as
        // sending, and each one raises the local count that load-more subtracts.
        if (isSelf && message.getStamp() != 0) {
            long stamp = message.getStamp();
            if (stamp > 0) {
                mAdapter.sendingStamps.add(stamp);
            }
            mTotalLocalMessage++;

            startPostMessageTask(message.getContent(), message.getStamp());
        }
        // Every message, own or incoming, is added at the end and the list smooth-scrolls to it.
        mMessages.add(message);
        judgeToShowNoResultView();
        mAdapter.notifyDataSetChanged();
        scrollListViewToBottom(true);
    }

    @Override
    public void onKeyboardVisibilityChange(boolean visible) {

        // The suggestion strip is visible only while the keyboard is open.
        if (visible) {
            mSuggestWordRV.setVisibility(View.VISIBLE);
        } else {
            mSuggestWordRV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuggestionItemClick(@ECWordSuggestionAdapter.SUGGESTION_WORD_TYPE int wordType, int stringResId) {
        // The chosen suggestion is appended to whatever is already typed, and the cursor moves to
        // the end. Empty strings are ignored.
        String message = getResources().getString(stringResId);
        if (!TextUtils.isEmpty(message)) {
            // flurry log
            ECEventParams eventParams = new ECEventParams()
                    .setText(message);
            FlurryTracker.logEvent("orderqna_shortcut_click", eventParams);

            message = etReply.getText() + message;
            etReply.setText(message);
            etReply.setSelection(etReply.getText().length()); // set cursor to the end of the message
        }
    }

    private boolean isShowSmartRating() {
        boolean isShowSmartRating = false;

	    // A rating prompt is possible only after a send has set the role. The role is cleared once
	    // a prompt is shown, so each send allows at most one prompt.
	    if (mSmartRatingRole != null && SmartRatingManager.INSTANCE.displayAfterRating(getFragmentManager(), mSmartRatingRole,
				    SmartRatingManager.RatingFromAction.MESSAGE_BOARD)) {
		    isShowSmartRating = true;
		    mSmartRatingRole = null;
	    }
	    return isShowSmartRating;
    }
}
