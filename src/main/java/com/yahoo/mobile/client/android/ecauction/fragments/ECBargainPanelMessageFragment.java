/*
 * Shows the message thread of a listing's bargains and keeps it in step with messages sent from
 * the bargain panel. Bargains are fetched in pages of 20, and each bargain's messages are fetched
 * through a Handler loop. Each result either requests the next message page, moves on to the next
 * bargain, fetches more bargains or marks everything fetched, and the loop runs until at least
 * five bubbles exist. Later pages load from a tap on the list header. Locally sent messages arrive
 * through the panel's callbacks, and stamped pending bubbles are tracked in two maps keyed by
 * stamp until the send completes. A separate path feeds an image slideshow, caching album images
 * by row index through RxJava subscriptions.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationControllerKt;
import com.yahoo.mobile.client.android.ecauction.controller.NavigationControllerCompat;
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.BargainMessageBubbleListAdapter;
import com.yahoo.mobile.client.android.ecauction.models.ApiClient;
import com.yahoo.mobile.client.android.ecauction.models.BargainMessageBubble;
import com.yahoo.mobile.client.android.ecauction.models.ECBargain;
import com.yahoo.mobile.client.android.ecauction.models.ECBargainAlbum;
import com.yahoo.mobile.client.android.ecauction.models.ECBargainAlbumImage;
import com.yahoo.mobile.client.android.ecauction.models.ECBargainMessage;
import com.yahoo.mobile.client.android.ecauction.models.ECBargainMessages;
import com.yahoo.mobile.client.android.ecauction.models.ECBargains;
import com.yahoo.mobile.client.android.ecauction.tasks.FetchBargainListTask;
import com.yahoo.mobile.client.android.ecauction.tasks.GetBargainMessagesTask;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECBargainHelper;
import com.yahoo.mobile.client.android.ecauction.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.util.TimesUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives its own list long clicks, clicks from the bubble adapter and message events from the
 * bargain panel. Every callback runs against the shared bubble list that the adapter renders.
 */
public class ECBargainPanelMessageFragment extends ECBaseFragment implements AdapterView.OnItemLongClickListener,
        BargainMessageBubbleListAdapter.OnBubbleListViewClickListener,
        ECBargainPanelDialogFragment.BargainMessageEventListener {

    /**
     * Implemented by the slideshow fragment. offset is the number of images just inserted before
     * the current one in the shared image list, so the slideshow can shift its position by that
     * amount.
     */
    public interface BargainImageSlideShowEventListener {
        void onBargainAlbumImageUpdated(int offset, int totalImageSize);
    }

    /**
     * Also used as the label of the clip put on the clipboard when a message is copied.
     */
    private static final String TAG = ECBargainPanelMessageFragment.class.getSimpleName();

    private static final String ARG_LISTING_ID = "listingId";
    private static final String ARG_VIEW_TYPE = "viewType";
    private static final String ARG_DEAL_WITH_ECID = "arg_deal_with_ecid";

    /**
     * The fetch loop keeps requesting message pages, across bargains too, while fewer than this
     * many bubbles are in the list. It stops early only when no more data exists.
     */
    private static final int MESSAGES_SHOW_UP_COUNT_THRESHOLD = 5;

    /**
     * Both values are in milliseconds: the pause after the jump near the target row, then the
     * length of the smooth scroll that follows it.
     */
    private static final int SCROLL_BREAK_DURATION = 100;
    private static final int SMOOTH_SCROLL_DURATION = 500;

    /**
     * These values arrive in Message.what from the fetch tasks, and onHandleMessage dispatches on
     * them.
     */
    private static final int MSG_FINISH_GET_FIRST_BARGAIN_LIST = 1;
    private static final int MSG_FINISH_GET_FOLLOWING_BARGAIN_LIST = 2;
    private static final int MSG_FINISH_GET_BARGAIN_MESSAGES = 3;
    private static final int MSG_FINISH_GET_SYNC_BARGAIN_MESSAGES = 4;

    private ListView mBargainMessageLv;
    private LoadingLayout mLoadingLayout;

    private ViewGroup mLoadMoreHeader;
    private LoadingLayout mLoadMoreHeaderLoadingLayout;
    private TextView mLoadMoreHeaderTv;

    private String mListingId;
    private ECConstants.MY_AUCTION_VIEW_TYPE mViewType = ECConstants.MY_AUCTION_VIEW_TYPE.BUYER;
    private BargainMessageBubbleListAdapter mAdapter;

    /**
     * Bargains in the order fetched. mQueryBargainIndex points into this list, and index 0 is the
     * bargain that new messages belong to.
     */
    private final List<ECBargain>                             mBargains           = new ArrayList<>();
    /**
     * Bargains keyed by id. The same map is handed to the adapter, so entries added here are
     * visible to it after notifyDataSetChanged.
     */
    private final Map<Integer, ECBargain>                     mBargainsHashMap    = new HashMap<>();
    /**
     * The adapter renders this exact list instance. It must be changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private final List<BargainMessageBubble>                  mBubbleList         = new ArrayList<>();
    /**
     * Holds stamped messages still waiting for a send result, keyed by stamp. A long click on a
     * bubble whose stamp is still here offers the resend menu.
     */
    private final Map<Long, ECBargainMessage>                 mSendingBargainMessages = new HashMap<>();
    /**
     * Bubbles of stamped sends keyed by the same stamp, so send results can find and update the
     * bubble already shown.
     */
    private final Map<Long, BargainMessageBubble>             mSendingBargainBubbles  = new HashMap<>();

    /**
     * Index into mBargains of the bargain whose messages are being paged. It advances once a
     * bargain reports a next offset of 0.
     */
    private int mQueryBargainIndex          = 0;
    /**
     * Server total of bargains. When it is larger than mBargains' size after the last held bargain
     * is exhausted, another bargain page is fetched.
     */
    private int mTotalBargainCount          = 0;
    /**
     * The next offset the server returned for the current bargain's messages. A value of 0 marks
     * the bargain's first page.
     */
    private int mQueryBargainMessagesNextOffset = 0;

    private int  mCurrentBargainid                      = 0;
    /**
     * Counts messages added in this session by unstamped sends and completed stamped sends. It is
     * added to the paging offset of the first bargain only.
     */
    private int  mLocalAppendMessageCount               = 0;
    /**
     * Creation time of the newest message known. A sync collects only messages strictly newer than
     * this.
     */
    private long mLastestSyncMessageTimeStamp           = 0;
    private boolean mAllDataFetched                     = false;
    /**
     * Stays Integer.MIN_VALUE until an index lookup response sets it from the album pagination
     * total. It is passed to the slideshow as is.
     */
    private int mTotalImageSize                         = Integer.MIN_VALUE;
    /**
     * Passed through unchanged to every bargain list request.
     */
    private String mDealWithEcid;

    /**
     * Each task field is non-null while its request is pending and is cleared when its result
     * message is handled. The load-more header checks the message task before starting another.
     */
    private FetchBargainListTask mGetBargainListTask;
    private GetBargainMessagesTask mGetBargainMessagesTask;
    private GetBargainMessagesTask mGetSyncBargainMessagesTask;

    /**
     * Held weakly so this fragment does not keep a dismissed slideshow fragment alive. Every use
     * checks get() for null.
     */
    private WeakReference<BargainImageSlideShowEventListener> mBargainImageSlideShowEventListener;

    /**
     * Each new request overwrites these fields, and onDestroyView unsubscribes whichever is
     * current.
     */
    private Subscription mGetBargainImageIndexSubscription;
    private Subscription mGetSlideShowImagesSubscription;

    /**
     * Maps image id to row index, filled from every album response.
     */
    private final Map<Integer, Integer> mImagesIndexHashMap = new HashMap<>();
    /**
     * Maps row index to image. Gaps in it decide whether neighbours can come from cache or must be
     * requested.
     */
    private final Map<Integer, ECBargainAlbumImage> mImagesHashMap = new HashMap<>();
    /**
     * Sync pages are collected here newest first, across pages, until a message already known is
     * reached.
     */
    private final List<ECBargainMessage> mSyncBargainMessages = new ArrayList<>();

    /**
     * Returns null when the listing id is empty or the view type is null, so callers must handle a
     * null fragment.
     */
    public static ECBargainPanelMessageFragment newInstance(String listingId, String dealWithEcid, ECConstants.MY_AUCTION_VIEW_TYPE viewType) {
        ECBargainPanelMessageFragment fragment = null;
        if (!TextUtils.isEmpty(listingId) && viewType != null) {
            fragment = new ECBargainPanelMessageFragment();
            Bundle args = new Bundle();
            args.putString(ARG_LISTING_ID, listingId);
            args.putSerializable(ARG_VIEW_TYPE, viewType);
            args.putString(ARG_DEAL_WITH_ECID, dealWithEcid);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mListingId = args.getString(ARG_LISTING_ID);
            // Overwrites the BUYER default with the stored type. If the arguments lack the key,
            // the field ends up null.
            mViewType = (ECConstants.MY_AUCTION_VIEW_TYPE) args.getSerializable(ARG_VIEW_TYPE);
            mDealWithEcid = args.getString(ARG_DEAL_WITH_ECID);
        }
        setEnableSearchMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bargain_panel_message, container, false);
        mBargainMessageLv = ViewUtils.findViewById(rootView, R.id.lv_bargain_message);
        mBargainMessageLv.setOnItemLongClickListener(this);
        mLoadingLayout = ViewUtils.findViewById(rootView, R.id.loading_layout_bargain_message);

        // The header is inflated with the list as layout parent but not attached, then added as a
        // header view below. A tap starts an older-page fetch only when it is not a fast click and
        // no message fetch is pending.
        mLoadMoreHeader = (ViewGroup) inflater.inflate(R.layout.bargain_message_load_more_header, mBargainMessageLv, false);
        mLoadMoreHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!FastClickUtils.isFastClick() && mGetBargainMessagesTask == null) {
                    showLoadMoreHeader(true, true);
                    startGetBargainMessages();
                }
            }
        });
        mLoadMoreHeaderLoadingLayout = ViewUtils.findViewById(mLoadMoreHeader, R.id.loading_layout_bargain_message_load_more_header);
        mLoadMoreHeaderTv = ViewUtils.findViewById(mLoadMoreHeader, R.id.tv_bargain_message_load_more_header);

        // A zero-height transparent footer row. Because it counts in getFooterViewsCount and in
        // the wrapped adapter's count, the scroll checks below account for it.
        View footer = new View(getActivity());
        AbsListView.LayoutParams layoutparams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
        footer.setLayoutParams(layoutparams);
        footer.setBackgroundColor(ContextCompat.getColor(ECAuctionApplication.getAppContext(), R.color.transparent));

        // The adapter survives view recreation together with the shared lists, so a rebuilt view
        // shows already loaded bubbles without refetching.
        if (mAdapter == null) {
            mAdapter = new BargainMessageBubbleListAdapter(mBubbleList, mViewType, mBargainsHashMap);
        }
        mAdapter.clickListener = this;
        mBargainMessageLv.addHeaderView(mLoadMoreHeader);
        mBargainMessageLv.addFooterView(footer);
        mBargainMessageLv.setAdapter(mAdapter);
        // Starts with the list invisible and the loading indicator showing, until the first data
        // arrives.
        showBubbleListView(false, true);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Taps on the empty area or on any row are forwarded to the parent panel, and only when
        // that parent is an ECBargainPanelDialogFragment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getParentFragment() instanceof ECBargainPanelDialogFragment) {
                    ((ECBargainPanelDialogFragment) getParentFragment()).onMessageLayoutClick();
                }
            }
        });

        mBargainMessageLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (getParentFragment() instanceof ECBargainPanelDialogFragment) {
                    ((ECBargainPanelDialogFragment) getParentFragment()).onMessageLayoutClick();
                }
            }
        });

        // With no bargains yet, the first page is requested: offset 0, 20 items. Otherwise the
        // data kept from before is shown again and the header stays visible unless everything was
        // fetched.
        if (ArrayUtils.isEmpty(mBargains)) {
            mGetBargainListTask = new FetchBargainListTask(getHandler(), MSG_FINISH_GET_FIRST_BARGAIN_LIST, ECBargainHelper.FilterStatus.ALL, mListingId, mViewType, false, mDealWithEcid, 0, 20);
            mGetBargainListTask.executeParallel();
        } else {
            showBubbleListView(true, false);
            showLoadMoreHeader(!mAllDataFetched, false);
        }
    }

    @Override
    public void onDestroyView() {
        // Dropping queued handler messages keeps task results from reaching a destroyed view.
        // Animations, tasks and subscriptions are stopped before the superclass tears the view
        // down.
        getHandler().removeCallbacksAndMessages(null);
        mAdapter.clickListener = null;
        if (mAdapter.bubbleAnimation != null) {
            mAdapter.bubbleAnimation.cancel();
        }
        if (mAdapter.animatorSet != null && mAdapter.animatorSet.isRunning()) {
            mAdapter.animatorSet.cancel();
        }

        if (mGetBargainListTask != null) {
            mGetBargainListTask.cancel(true);
        }

        if (mGetBargainMessagesTask != null) {
            mGetBargainMessagesTask.cancel(true);
            mGetBargainMessagesTask = null;
        }

        if (mLoadingLayout != null) {
            mLoadingLayout.reset();
            mLoadingLayout = null;
        }

        if (mGetBargainImageIndexSubscription != null) {
            mGetBargainImageIndexSubscription.unsubscribe();
        }

        if (mGetSlideShowImagesSubscription != null) {
            mGetSlideShowImagesSubscription.unsubscribe();
        }

        super.onDestroyView();
    }

    /**
     * The next bargain page starts at the number of bargains already held. For example, after one
     * full page of 20 the request uses offset 20 and limit 20.
     */
    private void startGetFollowingBargains() {
        if (mGetBargainListTask != null) {
            mGetBargainListTask.cancel(true);
        }
        mGetBargainListTask = new FetchBargainListTask(getHandler(), MSG_FINISH_GET_FOLLOWING_BARGAIN_LIST, ECBargainHelper.FilterStatus.ALL, mListingId, mViewType, false, mDealWithEcid, ArrayUtils.sizeOf(mBargains), 20);
        mGetBargainListTask.executeParallel();
    }

    /**
     * Does nothing once the index runs past the bargain list. Any pending message fetch is
     * cancelled so only one runs at a time.
     */
    private void startGetBargainMessages() {
        if (mQueryBargainIndex < ArrayUtils.sizeOf(mBargains)
                && mBargains.get(mQueryBargainIndex) != null) {
            int bargainId = mBargains.get(mQueryBargainIndex).getId();
            if (mGetBargainMessagesTask != null) {
                mGetBargainMessagesTask.cancel(true);
            }
            // The first bargain's offset is shifted by the local append count. For example, a next
            // offset of 20 with 2 local messages requests from 22. Other bargains use the server
            // offset alone.
            int offSet = mQueryBargainMessagesNextOffset + ((mQueryBargainIndex == 0) ? mLocalAppendMessageCount : 0);
            mGetBargainMessagesTask = new GetBargainMessagesTask(getHandler(), MSG_FINISH_GET_BARGAIN_MESSAGES, bargainId, offSet, 20);
            mGetBargainMessagesTask.executeParallel();
        }
    }

    /**
     * Expects mBargains to be non-empty, and onSyncBargainMessage checks this before calling. The
     * offset is the number of messages collected so far, so the second page starts at 20 after a
     * full first page.
     */
    private void startGetSyncBargainMessages() {
        int bargainId = mBargains.get(0).getId();
        if (mGetSyncBargainMessagesTask != null) {
            mGetSyncBargainMessagesTask.cancel(true);
        }
        mGetSyncBargainMessagesTask = new GetBargainMessagesTask(getHandler(), MSG_FINISH_GET_SYNC_BARGAIN_MESSAGES, bargainId, mSyncBargainMessages.size(), 20);
        mGetSyncBargainMessagesTask.executeParallel();
    }

    @Override
    public void onHandleMessage(Message msg) {
        // Drops results once the fragment is no longer valid or when the task delivered no
        // payload. Each case first clears its task field so a new request can start.
        if (!isFragmentValid() || msg.obj == null) {
            return;
        }

        switch (msg.what) {
            case MSG_FINISH_GET_FIRST_BARGAIN_LIST:
                mGetBargainListTask = null;
                if (msg.obj instanceof ECBargains) {
                    ECBargains bargainListWrapper = (ECBargains)msg.obj;
                    if (bargainListWrapper.getErrors() == null) {
                        // Falls back to the page size when the response has no pagination. The
                        // following-page case reads the pagination directly.
                        mTotalBargainCount = bargainListWrapper.getPagination() != null ? bargainListWrapper.getPagination().getResultsTotal() : bargainListWrapper.getBargains().size();
                        mBargains.addAll(bargainListWrapper.getBargains());
                        for (ECBargain bargain : bargainListWrapper.getBargains()) {
                            mBargainsHashMap.put(bargain.getId(), bargain);
                        }

                        // The first bargain becomes current: sent messages are attributed to its
                        // id, and its counterpart's avatar and id become the adapter's default
                        // profile. That counterpart is the seller when viewing as buyer and the
                        // buyer when viewing as seller.
                        if (!ArrayUtils.isEmpty(mBargains)) {
                            ECBargain targetBargain = mBargains.get(0);
                            mCurrentBargainid = targetBargain.getId();
                            startGetBargainMessages();
                            if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType)
                                    && targetBargain.getSeller() != null) {
                                mAdapter.defaultProfileUrl = targetBargain.getSeller().getAvatar();
                                mAdapter.profileId = targetBargain.getSeller().getId();
                            } else if (ECConstants.MY_AUCTION_VIEW_TYPE.SELLER.equals(mViewType)
                                    && targetBargain.getBuyer() != null) {
                                mAdapter.defaultProfileUrl = targetBargain.getBuyer().getAvatar();
                                mAdapter.profileId = targetBargain.getBuyer().getId();
                            }
                        }
                    }
                }
                break;
            // Appends the new bargains. While too few bubbles exist, the message loop resumes with
            // the current index and offset; otherwise the list is shown with the load-more header.
            case MSG_FINISH_GET_FOLLOWING_BARGAIN_LIST:
                mGetBargainListTask = null;
                if (msg.obj instanceof ECBargains) {
                    ECBargains bargainListWrapper = (ECBargains)msg.obj;
                    if (bargainListWrapper.getErrors() == null) {
                        mTotalBargainCount = bargainListWrapper.getPagination().getResultsTotal();
                        mBargains.addAll(bargainListWrapper.getBargains());
                        for (ECBargain bargain : bargainListWrapper.getBargains()) {
                            mBargainsHashMap.put(bargain.getId(), bargain);
                        }
                        if (mBubbleList.size() < MESSAGES_SHOW_UP_COUNT_THRESHOLD) {
                            startGetBargainMessages();
                        } else {
                            mAdapter.notifyDataSetChanged();
                            showBubbleListView(true, false);
                            showLoadMoreHeader(true, false);
                        }
                    }
                }
                break;
            case MSG_FINISH_GET_BARGAIN_MESSAGES:
                mGetBargainMessagesTask = null;
                if (msg.obj instanceof ECBargainMessages) {
                    ECBargainMessages bargainMessagesWrapper = (ECBargainMessages)msg.obj;
                    if (bargainMessagesWrapper.getErrors() == null) {
                        List<ECBargainMessage> bargainMessages = bargainMessagesWrapper.getBargainMessages();
                        // The first page of an empty list is still in server order, where get(0)
                        // is the message treated as newest, so its time seeds the sync threshold
                        // before the reversal below.
                        if (ArrayUtils.isEmpty(mBubbleList) && !ArrayUtils.isEmpty(bargainMessages)) {
                            mLastestSyncMessageTimeStamp = TimesUtils.getTimeStampFromTzFormat(bargainMessages.get(0).getCreatedTs());
                        }

                        // Reversed to oldest first, so inserting the page at index 0 keeps the
                        // list chronological from top to bottom.
                        Collections.reverse(bargainMessages);
                        ECBargain targetBargain = (ArrayUtils.sizeOf(mBargains) > mQueryBargainIndex) ? mBargains.get(mQueryBargainIndex) : null;

                        if (targetBargain != null && targetBargain.getId() != 0) {
                            List<BargainMessageBubble> newBubbleList = BargainMessageBubble.convertToBubbleList(bargainMessages, mViewType, targetBargain.getId());

                            // Only the bargain's first page, at offset 0, holds its newest
                            // messages. For a completed bargain, or one ended by any listed
                            // cancel, reject, deadline or listing status, an END bubble goes after
                            // the newest message.
                            if (mQueryBargainMessagesNextOffset == 0) {
                                switch (ECBargainHelper.getBargainStatus(targetBargain.getStatus())) {
                                    case COMPLETE:
                                        newBubbleList.add(new BargainMessageBubble(null, BargainMessageBubble.BUBBLE_TYPE.END, mViewType, targetBargain.getId()));
                                        break;
                                    case CANCEL_BY_BUYER:
                                    case REJECT_BY_SELLER:
                                    case PASS_CHECKOUT_DEADLINE:
                                    case PASS_PAYMENT_DEADLINE:
                                    case AUTO_REJECT:
                                    case LISTING_OFF_SHELF:
                                    case LISTING_ILLEGAL:
                                        newBubbleList.add(new BargainMessageBubble(null, BargainMessageBubble.BUBBLE_TYPE.END, mViewType, targetBargain.getId()));
                                        break;
                                    default:
                                        // do nothing
                                        break;
                                }
                            }

                            // Keeps the row under the viewport in place after prepending. For
                            // example, first visible 0 plus 3 new bubbles plus 1 header gives
                            // position 4. The pixel offset adds the header height and divider to
                            // the first child's top, for example 0 + 60 + 2 = 62.
                            int position = mBargainMessageLv.getFirstVisiblePosition() + newBubbleList.size() + mBargainMessageLv.getHeaderViewsCount();
                            int offset = mBargainMessageLv.getChildCount() > mBargainMessageLv.getHeaderViewsCount() + mBargainMessageLv.getFooterViewsCount()
                                    ? mBargainMessageLv.getChildAt(0).getTop() + mLoadMoreHeader.getHeight() + mBargainMessageLv.getDividerHeight()
                                    : mLoadMoreHeader.getHeight() + mBargainMessageLv.getDividerHeight();

                            // Restores the position only when real rows are laid out besides the
                            // header and footer. Posting defers the restore until after this
                            // handler returns and the new bubbles have been added.
                            if (mBargainMessageLv.getChildCount() > mBargainMessageLv.getHeaderViewsCount() + mBargainMessageLv.getFooterViewsCount()) {
                                final int b = offset;
                                final int p = position;

                                mBargainMessageLv.post(new Runnable() {
                                    public void run() {
                                        if (mBargainMessageLv != null) {
                                            mBargainMessageLv.setSelectionFromTop(p, b);
                                        }
                                    }
                                });
                            }

                            mBubbleList.addAll(0, newBubbleList);
                        }

                        // The three branches: the same bargain has more pages; the next held
                        // bargain is started from offset 0; or the held bargains are exhausted,
                        // which triggers another bargain page or marks everything fetched.
                        if (bargainMessagesWrapper.getPagination().getNextOffset() != 0) {
                            mQueryBargainMessagesNextOffset = bargainMessagesWrapper.getPagination().getNextOffset();
                            if (mBubbleList.size() < MESSAGES_SHOW_UP_COUNT_THRESHOLD) {
                                startGetBargainMessages();
                            } else {
                                mAdapter.notifyDataSetChanged();
                                showBubbleListView(true, false);
                                showLoadMoreHeader(true, false);
                            }
                        } else if (mQueryBargainIndex < ArrayUtils.sizeOf(mBargains) - 1) {
                            mQueryBargainIndex++;
                            mQueryBargainMessagesNextOffset = 0;
                            if (mBubbleList.size() < MESSAGES_SHOW_UP_COUNT_THRESHOLD) {
                                startGetBargainMessages();
                            } else {
                                mAdapter.notifyDataSetChanged();
                                showBubbleListView(true, false);
                                showLoadMoreHeader(true, false);
                            }
                        } else {
                            // Once the held bargains match the server total, nothing more can be
                            // loaded, so the header is hidden for good through mAllDataFetched.
                            if (ArrayUtils.sizeOf(mBargains) != mTotalBargainCount) {
                                startGetFollowingBargains();
                            } else {
                                mAllDataFetched = true;
                                mAdapter.notifyDataSetChanged();
                                showBubbleListView(true, false);
                                showLoadMoreHeader(false, false);
                            }
                        }
                    }
                }
                break;
            case MSG_FINISH_GET_SYNC_BARGAIN_MESSAGES:
                mGetSyncBargainMessagesTask = null;
                if (msg.obj instanceof ECBargainMessages) {
                    ECBargainMessages bargainMessagesWrapper = (ECBargainMessages) msg.obj;
                    if (bargainMessagesWrapper.getErrors() == null) {

                        // collect messages newer than the last synced one; stop at the first already known
                        boolean isSyncCompletely = ArrayUtils.isEmpty(bargainMessagesWrapper.getBargainMessages());
                        for (ECBargainMessage m : bargainMessagesWrapper.getBargainMessages()) {
                            if (TimesUtils.getTimeStampFromTzFormat(m.getCreatedTs()) <= mLastestSyncMessageTimeStamp) {
                                isSyncCompletely = true;
                                break;
                            }
                            mSyncBargainMessages.add(m);
                        }

                        // The whole page was new, so another page is requested; collecting
                        // continues until an already-synced message is found. A page with no
                        // messages counts as complete and ends the sync.
                        if (!isSyncCompletely) {
                            startGetSyncBargainMessages();

                        } else if (!ArrayUtils.isEmpty(mSyncBargainMessages)) {
                            // The first collected message is the newest, so its time becomes the
                            // new threshold before the list is reversed to oldest first for
                            // appending.
                            mLastestSyncMessageTimeStamp = TimesUtils.getTimeStampFromTzFormat(mSyncBargainMessages.get(0).getCreatedTs());
                            Collections.reverse(mSyncBargainMessages);
                            List<BargainMessageBubble> newBubbleList = BargainMessageBubble.convertToBubbleList(mSyncBargainMessages, mViewType, mBargains.get(0).getId());
                            // Finds the last bubble with stamp 0, meaning it came from the server
                            // and not from a local send. Everything after that bubble, including
                            // pending local bubbles, is replaced by the synced messages. If none
                            // is found, i becomes -1 and the whole list is replaced.
                            int i = mBubbleList.size() - 1;
                            for (; i >= 0; i--) {
                                if (mBubbleList.get(i).getStamp() == 0) {
                                    break;
                                }
                            }
                            mBubbleList.subList(i + 1, mBubbleList.size()).clear();
                            mBubbleList.addAll(newBubbleList);

                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
    }

    /**
     * ListView wraps the adapter when headers or footers exist, so getAdapter().getCount()
     * includes both. With 10 bubbles the wrapped count is 12, and 12 - 1 - 1 = 10, the last
     * bubble's position. The last child must also end within the bottom padding.
     */
    private boolean isScrollToBottom() {
        return mAdapter.getCount() > 1
                && mBargainMessageLv.getLastVisiblePosition() == (mBargainMessageLv.getAdapter().getCount() - mBargainMessageLv.getHeaderViewsCount() - 1)
                && (mBargainMessageLv.getChildAt(mBargainMessageLv.getChildCount() - 1).getBottom() <= (mBargainMessageLv.getHeight() - mBargainMessageLv.getPaddingBottom()));
    }

    private void scrollListViewToBottom(boolean smooth) {
        // Position of the last bubble counted with headers. For example, 10 bubbles and 1 header
        // give 10.
        final int scrollInt = mAdapter.getCount() + mBargainMessageLv.getHeaderViewsCount() - 1;

        if (smooth) {
            // When not already at the bottom, the target row is first placed just below the
            // visible area, using a top offset of height minus top padding. After 100 ms it is
            // smoothly scrolled to the top over 500 ms, so the animation covers only a short
            // distance.
            if (!isScrollToBottom()) {
                mBargainMessageLv.post(new Runnable() {
                    public void run() {
                        mBargainMessageLv.setSelectionFromTop(scrollInt, mBargainMessageLv.getHeight() - mBargainMessageLv.getPaddingTop());
                        mBargainMessageLv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mBargainMessageLv.smoothScrollToPositionFromTop(scrollInt, 0, SMOOTH_SCROLL_DURATION);
                            }
                        }, SCROLL_BREAK_DURATION);
                    }
                });
            } else {
                mBargainMessageLv.post(new Runnable() {
                    public void run() {
                        mBargainMessageLv.smoothScrollToPositionFromTop(scrollInt, 0, SMOOTH_SCROLL_DURATION);
                    }
                });
            }
        } else {
            // A non-animated jump places the last bubble at the top edge.
            mBargainMessageLv.post(new Runnable() {
                public void run() {
                    mBargainMessageLv.setSelectionFromTop(scrollInt, 0);
                }
            });
        }
    }

    /**
     * Scrolls to the newest bubble only when the list goes from hidden to shown. INVISIBLE is used
     * instead of GONE, so the list keeps its layout while hidden.
     */
    private void showBubbleListView(boolean showBubbleListly, boolean showLoadingLy) {
        if (mBargainMessageLv != null && mLoadingLayout != null) {
            if (mBargainMessageLv.getVisibility() != View.VISIBLE && showBubbleListly) {
                scrollListViewToBottom(false);
            }

            mBargainMessageLv.setVisibility(showBubbleListly ? View.VISIBLE : View.INVISIBLE);
            mLoadingLayout.setVisibility(showLoadingLy ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Hiding uses GONE on the text and spinner only, while the header row itself stays in the list
     * and still counts as a header view. A parameter combination chooses between the tap-to-load
     * text and the spinner.
     */
    private void showLoadMoreHeader(boolean showHeader, boolean showLoading) {
        if (mBargainMessageLv != null && mLoadMoreHeader != null && mLoadMoreHeaderTv != null && mLoadMoreHeaderLoadingLayout != null) {
            if (showHeader) {
                mLoadMoreHeaderTv.setVisibility(showLoading ? View.INVISIBLE : View.VISIBLE);
                mLoadMoreHeaderLoadingLayout.setVisibility(showLoading ? View.VISIBLE : View.INVISIBLE);
            } else {
                mLoadMoreHeaderTv.setVisibility(View.GONE);
                mLoadMoreHeaderLoadingLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onHideBargainMessages() {
        showBubbleListView(false, false);
    }

    /**
     * Clears the paging state and restarts from the first bargain page. The list is hidden and the
     * spinner shown until results arrive.
     */
    @Override
    public void onRefreshBargainMessage() {
        showBubbleListView(false, true);
        mBargains.clear();
        mBargainsHashMap.clear();
        mBubbleList.clear();
        mSendingBargainMessages.clear();
        mSyncBargainMessages.clear();
        mQueryBargainIndex = 0;
        mTotalBargainCount = 0;
        mQueryBargainMessagesNextOffset = 0;
        mCurrentBargainid = 0;
        mLocalAppendMessageCount = 0;
        mLastestSyncMessageTimeStamp = 0;
        mAllDataFetched = false;
        if (mGetBargainListTask != null) {
            mGetBargainListTask.cancel(true);
        }
        mGetBargainListTask = new FetchBargainListTask(getHandler(), MSG_FINISH_GET_FIRST_BARGAIN_LIST, ECBargainHelper.FilterStatus.ALL, mListingId, mViewType, false, mDealWithEcid, 0, 20);
        mGetBargainListTask.executeParallel();
    }

    @Override
    public void onSendingBargainMessage(ECBargainMessage bargainMessage) {
        // Ignored until a current bargain is known, since mCurrentBargainid stays 0 before the
        // first bargain list arrives. A positive stamp marks a send that is still pending and
        // awaits a result callback.
        if (bargainMessage != null && mAdapter != null && mBubbleList != null && mViewType != null && mCurrentBargainid != 0) {
            boolean isStamped = bargainMessage.getStamp() > 0;

            // A stamp already present in the bubble map means the same pending message is being
            // reported again. That bubble is then reset to sending instead of a duplicate being
            // added.
            boolean resendingStampMessage = isStamped && mSendingBargainBubbles.containsKey(bargainMessage.getStamp());

            BargainMessageBubble bubble = null;
            // The bubble type is chosen in this order: price, content, image, sticker. A message
            // with none of these adds nothing.
            if (!TextUtils.isEmpty(bargainMessage.getOfferingPrice())) {
                bubble = new BargainMessageBubble(bargainMessage, BargainMessageBubble.BUBBLE_TYPE.PRICE, mViewType, mCurrentBargainid, isStamped);
            } else if (!TextUtils.isEmpty(bargainMessage.getContent())) {
                bubble = new BargainMessageBubble(bargainMessage, BargainMessageBubble.BUBBLE_TYPE.CONTENT, mViewType, mCurrentBargainid, isStamped);
            } else if (bargainMessage.getImage() != null) {
                bubble = new BargainMessageBubble(bargainMessage, BargainMessageBubble.BUBBLE_TYPE.IMAGE, mViewType, mCurrentBargainid, isStamped);
            } else if (bargainMessage.getSticker() != null) {
                bubble = new BargainMessageBubble(bargainMessage, BargainMessageBubble.BUBBLE_TYPE.STICKER, mViewType, mCurrentBargainid, isStamped);
            }

            if (bubble != null) {
                if (isStamped) {
                    if (!resendingStampMessage) {
                        mSendingBargainMessages.put(bargainMessage.getStamp(), bargainMessage);
                        mSendingBargainBubbles.put(bargainMessage.getStamp(), bubble);
                        mBubbleList.add(bubble);
                    } else {
                        BargainMessageBubble oldBubble = mSendingBargainBubbles.get(bargainMessage.getStamp());
                        oldBubble.setSending(true);
                        oldBubble.setFailed(false);
                    }
                } else {
                    // Unstamped messages count toward the first bargain's offset shift. Walking
                    // back from the end, trailing unread bubbles are marked read until the first
                    // read one. Index 0 is never checked.
                    mLocalAppendMessageCount++;
                    for (int i = mBubbleList.size() - 1; i > 0; i--) {
                        if (!mBubbleList.get(i).isRead()) {
                            mBubbleList.get(i).setRead();
                        } else {
                            break;
                        }
                    }

                    mBubbleList.add(bubble);
                }
                mAdapter.notifyDataSetChanged();
                // A resend leaves the scroll position alone, while a new bubble scrolls into view
                // with animation.
                if (!resendingStampMessage) {
                    scrollListViewToBottom(true);
                }
            }

        }
    }

    @Override
    public void onBargainMessageSentError(long stamp) {
        if (mAdapter != null) {
            BargainMessageBubble bubble = mSendingBargainBubbles.get(stamp);

            if (bubble != null) {
                bubble.setSending(false);
                bubble.setFailed(true);
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBargainMessageSentComplete(long stamp, int bargainMessageId) {
        if (mAdapter != null) {
            // Counted as a local append, because a completed send now exists on the server ahead
            // of the paged history.
            mLocalAppendMessageCount++;
            BargainMessageBubble sendingBubble = mSendingBargainBubbles.get(stamp);
            int bubbleOrder = mBubbleList.indexOf(sendingBubble);

            if (sendingBubble != null) {
                // move the sent bubble right after the last bubble that is neither sending nor failed
                for (int i = bubbleOrder - 1; i >= 0; i--) {
                    BargainMessageBubble b = mBubbleList.get(i);
                    if (!b.isSending() && !b.isFailed()) {
                        Collections.rotate(mBubbleList.subList(i + 1, bubbleOrder + 1), 1);
                        break;
                    }
                }
                sendingBubble.setSending(false);
                sendingBubble.setBargainMessageId(bargainMessageId);
            }
            // Removing the stamp from both maps makes a later long click offer the sent menu, copy
            // only.
            mSendingBargainMessages.remove(stamp);
            mSendingBargainBubbles.remove(stamp);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (!isFragmentValid() || mBargainMessageLv == null) {
            return false;
        }

        int headerCount = mBargainMessageLv.getHeaderViewsCount();
        // The list position includes header rows. For example, position 3 with one header is
        // bubble 2.
        int bubbleIndex = i - headerCount;
        if (mBubbleList == null || mBubbleList.size() <= bubbleIndex) {
            return false;
        }

        final BargainMessageBubble bubble = mBubbleList.get(bubbleIndex);
        if (bubble != null) {
            // Image, sticker, deal and end bubbles get no menu and the click is not consumed.
            // Other types get the resend/copy menu while their stamp is still pending, and the
            // copy-only menu otherwise.
            switch (bubble.getBubbleType()) {
                case IMAGE:
                case STICKER:
                case DEAL:
                case END:
                    break;
                default:
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    final int listResId = mSendingBargainMessages.containsKey(bubble.getStamp()) ?
                            R.array.action_list_bargain_message_unsent : R.array.action_list_bargain_message_sent;

                    builder.setTitle(getResources().getString(R.string.bargain_message_long_click_dialog_title))
                            .setItems(listResId, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (listResId) {
                                        case R.array.action_list_bargain_message_sent:
                                            if (which == 0) { // copy
                                                onMessageCopyClick(bubble);
                                            }
                                            break;
                                        case R.array.action_list_bargain_message_unsent:
                                            if (which == 0) { // resend
                                                onMessageResendClick(bubble);
                                            } else if (which == 1) { //copy
                                                onMessageCopyClick(bubble);
                                            }
                                            break;
                                        default:
                                            // do nothing
                                            break;
                                    }
                                    // The dialog is dismissed after any item, including choices
                                    // that do nothing.
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                    return true;
            }
        }
        return false;
    }

    /**
     * Only price and content bubbles have text to copy. Their getMessage() text goes to the
     * clipboard as plain text, followed by a toast.
     */
    private void onMessageCopyClick(BargainMessageBubble bubble) {
        if (bubble != null) {
            switch (bubble.getBubbleType()) {
                case PRICE:
                case CONTENT:
                    ClipboardManager clipManager = (ClipboardManager) ECAuctionApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText(TAG, bubble.getMessage());
                    clipManager.setPrimaryClip(clipData);
                    ToastUtils.showToast(getResources().getString(R.string.bargain_message_copy_to_clipboard));
                    break;
                default:
                    break;
            }
        }
    }

    private void onMessageResendClick(BargainMessageBubble bubble) {
        // Resend works only for stamped bubbles and only when the parent is the bargain panel.
        // Image bubbles take the separate resend path below.
        if (bubble != null && bubble.getStamp() > 0 && getParentFragment() != null && getParentFragment() instanceof ECBargainPanelDialogFragment) {
            ECBargainPanelDialogFragment panelFragment = (ECBargainPanelDialogFragment) getParentFragment();
            switch (bubble.getBubbleType()) {
                case PRICE:
                case CONTENT:
                    // The bubble's map entry is dropped before the message is handed over. If the
                    // same stamp is then reported again through onSendingBargainMessage, it counts
                    // as new and a fresh bubble is appended at the end. The message entry stays
                    // for that lookup.
                    mSendingBargainBubbles.remove(bubble.getStamp());
                    panelFragment.onResendBargainMessage(mSendingBargainMessages.get(bubble.getStamp()));
                    mBubbleList.remove(bubble);
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onProfileClick(String profileId) {
        // Opens the booth of the tapped profile inside the activity's navigation controller. Empty
        // ids are ignored.
        if (isFragmentValid() && !TextUtils.isEmpty(profileId)) {
            ECMyAuctionBoothFragment fragment = ECMyAuctionBoothFragment.newInstance(profileId);
            if (fragment != null) {
                NavigationControllerCompat.pushChildFragment(NavigationControllerKt.findNavigationController(getActivity()), fragment);
            }
        }
    }

    @Override
    public void onBargainImageClick(int position) {
        // The position is used directly as an index into the bubble list, and out-of-range values
        // are ignored.
        if (!isFragmentValid() || ArrayUtils.isEmpty(mBubbleList) || mBubbleList.size() <= position) {
            return;
        }

        BargainMessageBubble bubble = mBubbleList.get(position);

        // Pending or failed images are not opened.
        if (bubble.getImage() == null || bubble.isSending() || bubble.isFailed()) {
            return;
        }

        // Prefers the uploaded image URL and falls back to the local file path; with neither,
        // nothing opens.
        String url = !TextUtils.isEmpty(bubble.getImage().getUrl()) ? bubble.getImage().getUrl()
                : (!TextUtils.isEmpty(bubble.getImage().getLocalPath()) ? bubble.getImage().getLocalPath() : null);

        if (url == null) {
            return;
        }

        ECBargainImageSlideShowFragment fragment = ECBargainImageSlideShowFragment.newInstance(url, bubble.getBargainMessageId());
        if (fragment != null) {
            // The slideshow is kept weakly as the image listener and receives this fragment, which
            // it then calls back through the public requestImage methods.
            mBargainImageSlideShowEventListener = new WeakReference<BargainImageSlideShowEventListener>(fragment);
            fragment.setBargainPanelMessageFragment(this);
            fragment.show(getChildFragmentManager(),
                    ECBargainImageSlideShowFragment.class.getSimpleName());
        }
    }

    @Override
    public void onBargainImageResendClick(int position) {
        if (!isFragmentValid() || ArrayUtils.isEmpty(mBubbleList) || mBubbleList.size() <= position) {
            return;
        }

        BargainMessageBubble bubble = mBubbleList.get(position);
        // Unlike text resend, an image bubble stays where it is. Only its failed flag is cleared,
        // and its stamp remains in both maps.
        if (bubble != null && bubble.getStamp() > 0 && getParentFragment() instanceof ECBargainPanelDialogFragment) {
            ECBargainPanelDialogFragment panelFragment = (ECBargainPanelDialogFragment) getParentFragment();
            switch (bubble.getBubbleType()) {
                case IMAGE:
                    panelFragment.onResendBargainMessage(mSendingBargainMessages.get(bubble.getStamp()));
                    bubble.setFailed(false);
                    mAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onBargainMessageCancelClick(int position) {
        if (!isFragmentValid() || ArrayUtils.isEmpty(mBubbleList) || mBubbleList.size() <= position) {
            return;
        }

        // Removes only the bubble, while any entries for its stamp in the sending maps stay as
        // they are.
        mBubbleList.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSyncBargainMessage() {
        // Needs a loaded first bargain and at least one bubble, since sync only appends messages
        // newer than the threshold set from the first page.
        if (!isFragmentValid() || ArrayUtils.isEmpty(mBargains) || mBargains.get(0) == null || ArrayUtils.isEmpty(mBubbleList)) {
            return;
        }

        // Collection restarts empty, so the first sync request uses offset 0.
        mSyncBargainMessages.clear();
        startGetSyncBargainMessages();
    }

    /**
     * Builds the slideshow list around target from cached rows within [start, end]. Each side
     * takes consecutive cached rows and stops at the first gap. With an in-range target, both
     * sides must yield at least one image; with an out-of-range target, either side suffices.
     * Otherwise the window is requested from the server.
     */
    public void requestImageFromRowIndex(final List<ECBargainAlbumImage> singleImageList, int start, int end, int target) {
        boolean inRange = target >= start && target <= end;

        List<ECBargainAlbumImage> prevImages = new ArrayList<>();
        List<ECBargainAlbumImage> nextImages = new ArrayList<>();

        // For example, with target 10 and rows 9 and 8 cached but 7 missing, prevImages is [9, 8].
        // It is reversed to [8, 9] before being prepended.
        for (int i = target - 1; i >= start; i--) {
            if (mImagesHashMap.containsKey(i)) {
                prevImages.add(mImagesHashMap.get(i));
            } else {
                break;
            }
        }

        for (int i = target + 1; i <= end; i++) {
            if (mImagesHashMap.containsKey(i)) {
                nextImages.add(mImagesHashMap.get(i));
            } else {
                break;
            }
        }

        boolean prevImagesFetched = !ArrayUtils.isEmpty(prevImages);
        boolean nextImagesFetched = !ArrayUtils.isEmpty(nextImages);

        if (((inRange && prevImagesFetched && nextImagesFetched)
            || (!inRange && (prevImagesFetched || nextImagesFetched)))
                && mBargainImageSlideShowEventListener != null && mBargainImageSlideShowEventListener.get() != null) {

            Collections.reverse(prevImages);
            singleImageList.addAll(0, prevImages);
            singleImageList.addAll(nextImages);
            mBargainImageSlideShowEventListener.get().onBargainAlbumImageUpdated(prevImages.size(), mTotalImageSize);
        } else {
            // The request covers the window as offset start - 1 and limit end - start + 1, so
            // start 5 and end 25 give offset 4 and limit 21. Integer.MIN_VALUE as target makes the
            // response place images relative to the list's ends.
            requestImage(singleImageList, start - 1, end - start + 1, Integer.MIN_VALUE);
        }
    }

    private void requestImage(final List<ECBargainAlbumImage> singleImageList, final int offset, final int limit, final int target) {
        if (!ArrayUtils.isEmpty(mBargains) && mBargains.get(0) != null) {
            int bargainId = mBargains.get(0).getId();
            Observable getImageObservable = ApiClient.getInstance().getBargainAlbumObservable(bargainId, Integer.MIN_VALUE, true, offset, limit);

            // Any earlier slideshow subscription reference is overwritten. Errors and completion
            // are ignored, so a failed request leaves the list unchanged.
            mGetSlideShowImagesSubscription = getImageObservable.subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Object o) {
                    ECBargainAlbum bargainAlbum = (ECBargainAlbum) o;
                    List<ECBargainAlbumImage> prevList = new ArrayList<>();
                    List<ECBargainAlbumImage> nextList = new ArrayList<>();

                    // Every returned image is cached in both maps before placement.
                    for (ECBargainAlbumImage image : bargainAlbum.getImages()) {
                        mImagesIndexHashMap.put(image.getId(), image.getRowIndex());
                        mImagesHashMap.put(image.getRowIndex(), image);

                        // A negative target places each image before the list's first row or after
                        // its last one, and rows in between are skipped. The list must be
                        // non-empty here. Otherwise the image matching target replaces the list's
                        // contents and the rest go before or after it.
                        if (target < 0) {
                            if (image.getRowIndex() < singleImageList.get(0).getRowIndex()) {
                                prevList.add(image);
                            } else if (image.getRowIndex() > singleImageList.get(singleImageList.size() - 1).getRowIndex()) {
                                nextList.add(image);
                            }
                        } else if (image.getRowIndex() < target) {
                            prevList.add(image);
                        } else if (image.getRowIndex() > target) {
                            nextList.add(image);
                        } else {
                            singleImageList.clear();
                            singleImageList.add(image);
                        }
                    }
                    // prevList is inserted in response order, and its size tells the slideshow how
                    // far its current item shifted.
                    singleImageList.addAll(0, prevList);
                    singleImageList.addAll(nextList);

                    if (mBargainImageSlideShowEventListener != null && mBargainImageSlideShowEventListener.get() != null) {
                        mBargainImageSlideShowEventListener.get().onBargainAlbumImageUpdated(prevList.size(), mTotalImageSize);
                    }
                }
            });
        }
    }

    /**
     * The key is looked up in the map from image id to row index. On a hit, the cached image is
     * added and neighbours up to 10 rows either side are filled, with start clamped to 1. For
     * example, row 4 gives the window 1 to 14.
     */
    public void requestImage(final List<ECBargainAlbumImage> singleImageList, final int rowIndex) {
        if (!ArrayUtils.isEmpty(mBargains) && mBargains.get(0) != null) {
            if (mImagesIndexHashMap.containsKey(rowIndex)) {
                int targetRowIndex = mImagesIndexHashMap.get(rowIndex);
                singleImageList.add(mImagesHashMap.get(targetRowIndex));
                int rowIndexForSide = targetRowIndex - 10;
                rowIndexForSide = rowIndexForSide > 0 ? rowIndexForSide : 1;

                requestImageFromRowIndex(singleImageList, rowIndexForSide, targetRowIndex + 10, targetRowIndex);
            } else {
                int bargainId = mBargains.get(0).getId();
                // On a miss, a one-item lookup returns the album total and the current image
                // index.
                Observable getBargainSearchIndexObservable = ApiClient.getInstance().getBargainAlbumObservable(bargainId, rowIndex, true, 0, 1);
                mGetBargainImageIndexSubscription = getBargainSearchIndexObservable.subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        ECBargainAlbum bargainAlbum = (ECBargainAlbum) o;
                        mTotalImageSize = bargainAlbum.getPagination().getResultsTotal();
                        int currentImageIndex = bargainAlbum.getCurrentImageIndex();
                        // Requests 20 images starting 10 rows before the current index, with the
                        // start clamped to 0. For example, index 25 gives offset 15 and limit 20,
                        // and the current index is the target.
                        int rowIndexForSide = currentImageIndex - 10;
                        rowIndexForSide = rowIndexForSide < 0 ? 0 : rowIndexForSide;

                        requestImage(singleImageList, rowIndexForSide, 20, currentImageIndex);
                    }
                });
            }
        }
    }
}
