/*
 * Shows the bid history of one listing in a pull-to-refresh list that loads more pages as the user
 * scrolls, with a header for time left, quantity and bid increment. Loading runs in two phases
 * over the shared fields mStart, mIsDetail and mIsFirstTimeLoadDetail. Summary pages come first,
 * and from them only bids placed by the current highest bidders are kept. Once a summary page
 * holds fewer than 20 bids, the code switches to detail pages starting again from 0 and appends
 * the filtered bids under a column row. Each page is fetched by a background task, and its result
 * comes back as a handler message. A bidding notification for the same listing restarts the whole
 * sequence through onRefresh.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.BidContentAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.ECEndlessAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.ListDataStatusListener;
import com.yahoo.mobile.client.android.ecauction.models.ECBid;
import com.yahoo.mobile.client.android.ecauction.models.ECBidder;
import com.yahoo.mobile.client.android.ecauction.models.ECDataModel;
import com.yahoo.mobile.client.android.ecauction.models.ECListingBidInfo;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager.NOTIFICATION_TYPE;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager.ECNotificationSubscriber;
import com.yahoo.mobile.client.android.ecauction.notification.models.ECNotificationBidding;
import com.yahoo.mobile.client.android.ecauction.notification.models.ECNotificationModel;
import com.yahoo.mobile.client.android.ecauction.tasks.GetListingBidInfoTask;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.ECTimerView;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.LeakUtils;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;
import com.yahoo.mobile.client.android.ecauction.util.TimesUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ECBiddingContentFragment extends ECBaseFragment implements PullToRefreshBase.OnRefreshListener, ListDataStatusListener, ECNotificationSubscriber {

    private static final String TAG = ECBiddingContentFragment.class.getSimpleName();

    /**
     * Message ids also act as task ids: 1 marks the first summary page of a refresh, 3 a later
     * summary page and 2 any detail page, as chosen in startFetchBiddingContent.
     */
    private static final int MSG_FINISH_REFRESH_BIDDING = 1;
    private static final int MSG_FINISH_LOADMORE_BIDDING = 2;
    private static final int MSG_FINISH_LOADMORE_BIDDING_SUMMARY = 3;

    public static final String ARGUMENT_PRODUCTDETAIL = "productdetail";
    public static final String ARGUMENT_BIDINFO = "bidinfo";

    /**
     * Read from the arguments in onCreate; it supplies the id, end time, quantity and status used
     * throughout.
     */
    private ECProductDetail mProductDetail;
    /**
     * Stays null until either the arguments or the first successful fetch provide it;
     * updateLayoutByBidInfo shows the header only when it is set.
     */
    private ECListingBidInfo mBidInfo;
    /**
     * Rows shown by BidContentAdapter; the handler changes this list in place and then calls
     * notifyDataSetChanged, so it must not be replaced after setListView.
     */
    private ArrayList<ECBid> mBids = new ArrayList<ECBid>();
    private PullToRefreshListView mPullToRefreshListView;
    private BidContentAdapter mBidContentAdapter;
    private EndlessAdapter mBidEndlessAdapter;
    /**
     * Answered to the endless adapter through isDataReady; set only when a detail page returns
     * fewer than 20 bids.
     */
    private boolean mIsDataReady = false;
    /**
     * Offset for the next page request, counting every bid received in the current phase,
     * including ones filtered out; reset to 0 when a phase starts.
     */
    private int mStart = 0;
    /**
     * False while summary pages load, true once loading has switched to detail pages.
     */
    private boolean mIsDetail = false;
    /**
     * Makes sure the COLUMN separator row is added only once, before the first detail page;
     * onRefresh sets it back to true.
     */
    private boolean mIsFirstTimeLoadDetail = true;

    private ViewGroup mBidInfoViewGroup;

    private GetListingBidInfoTask mGetListingBidInfoTask;

    public static ECBiddingContentFragment newInstance(ECProductDetail productDetail, ECListingBidInfo bidInfo) {

        // Returns null for a listing without an id, so callers must check the result before
        // showing it.
        if (TextUtils.isEmpty(productDetail.getId()))
            return null;

        ECBiddingContentFragment fragment = new ECBiddingContentFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARGUMENT_PRODUCTDETAIL, productDetail);
        // Bid info is optional; when it is left out, getParcelable in onCreate yields null and the
        // first fetch fills it in.
        if (bidInfo != null) {
            arguments.putParcelable(ARGUMENT_BIDINFO, bidInfo);
        }
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setEnableSearchMenu(false);
        setShowTab(false);

        // Paired with unSubscribe in onDestroy so notifications stop once the fragment is gone.
        ECNotificationManager.getInstance().subscribe(this);

        Bundle arguments = getArguments();
        mProductDetail = arguments.getParcelable(ARGUMENT_PRODUCTDETAIL);

        mBidInfo = arguments.getParcelable(ARGUMENT_BIDINFO);

        // Must run before onCreateView, because setListView hands mBids to the adapter.
        initialBidList();
    }

    @Override
    public void onDestroyView() {
        // The list view is nulled here; onHandleMessage checks for null so fetch results that
        // arrive after the view is gone are dropped.
        LeakUtils.release(mPullToRefreshListView);
        mPullToRefreshListView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        ECNotificationManager.getInstance().unSubscribe(this);
        // Drops queued fetch results so none are handled after destroy.
        getHandler().removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initialBidList() {

        if (mBidInfo != null) {
            // mStart counts the raw bids while mBids holds only the filtered ones; for example, 20
            // bids with 2 of type OTHER give mStart 20 and 18 rows.
            mStart = ArrayUtils.sizeOf(mBidInfo.getBids());
            mBids = filterBidsForAdapter(mBidInfo.getBids());

        } else {
            mBids = new ArrayList<ECBid>();
        }
    }

    /**
     * Collects the non-empty ecids of the highest bidders in order, skipping null entries; null or
     * empty input gives an empty list.
     */
    private ArrayList<String> getHighestBidderEcid(List<ECBidder> highestBidders) {
        ArrayList<String> resultList = new ArrayList<String>();
        if (!ArrayUtils.isEmpty(highestBidders)) {
            for (ECBidder highestBidder : highestBidders) {
                if (highestBidder != null && !TextUtils.isEmpty(highestBidder.getEcid())) {
                    resultList.add(highestBidder.getEcid());
                }
            }
        }
        return resultList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_bid_content, container, false);
        mPullToRefreshListView = (PullToRefreshListView) ViewUtils.findViewById(ret, R.id.prv_bids);
        setListView();
        return ret;
    }

    private void setListView() {
        ListView listView = mPullToRefreshListView.getRefreshableView();
        // A quantity above 1 shows the number column in the header and switches the adapter to its
        // multi-quantity layout.
        boolean isMultiQuantity = mProductDetail.getTotalQuantity() > 1;
        mBidInfoViewGroup = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.bid_content_header, listView,
                false);

        ViewUtils.findViewById(mBidInfoViewGroup, R.id.tv_table_number).setVisibility(
                isMultiQuantity ? View.VISIBLE : View.GONE);
        TextView tableBidder = (TextView) ViewUtils.findViewById(mBidInfoViewGroup, R.id.tv_table_bidder);
        tableBidder.setText(getString(R.string.highest_bidder));

        // The add-to-calendar button is shown only when the listing status equals 2.
        if (mProductDetail.getStatus() == 2) {
            View addToCalendar = ViewUtils.findViewById(mBidInfoViewGroup, R.id.tv_add_to_calendar);
            addToCalendar.setVisibility(View.VISIBLE);
            addToCalendar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FlurryTracker.logEvent("item_calendar_click", new ECEventParams[0]);

                    // format string
                    String url = "https://tw.bid.yahoo.com/item/" + mProductDetail.getId();
                    String eventDescription = getString(R.string.bid_add_calendar_desc, url);
                    // The title holds the item title and its end time formatted as yyyy/MM/dd
                    // HH:mm; the description holds the item page link.
                    String eventTitle = getString(R.string.bid_add_calendar_title, mProductDetail.getTitle(),
                            TimesUtils.getDateFormatTime(mProductDetail.getEndTime(), "yyyy/MM/dd HH:mm"));

                    setCalendarIntent(eventTitle, eventDescription, mProductDetail.getEndTime());
                }
            });
        }

        listView.addHeaderView(mBidInfoViewGroup);

        // The bid adapter is wrapped in ECEndlessAdapter with this fragment as listener, which
        // supplies isDataReady and startLoadMoreItems.
        mBidContentAdapter = new BidContentAdapter(mBids, isMultiQuantity);
        mBidEndlessAdapter = new ECEndlessAdapter(getActivity(), mBidContentAdapter, this);
        listView.setAdapter(mBidEndlessAdapter);

        mBidContentAdapter.listener = new BidContentAdapter.BidContentAdapterListener() {

            @Override
            public void onBidderClick(String bidderEcId) {
                if (isFragmentValid() && !TextUtils.isEmpty(bidderEcId)) {
                    ECMyAuctionBoothFragment boothFragment = ECMyAuctionBoothFragment.newInstance(bidderEcId);
                    ((ECAuctionActivity) getActivity()).addFragment(boothFragment, R.anim.enter, R.anim.pop_enter, R.anim.pop_exit);
                }
            }
        };

        mPullToRefreshListView.setOnRefreshListener(this);

        // Fills or hides the header depending on whether bid info is already known.
        updateLayoutByBidInfo();
    }

    /**
     * The end time is in seconds and the event runs from 30 minutes before the end until the end,
     * in milliseconds; for example, an end of 1,000,000 s gives a begin of 998,200,000 ms and an
     * end of 1,000,000,000 ms.
     */
    private void setCalendarIntent(String eventTitle, String eventDescription, long endTimeInSecond) {

        Intent calIntent = new Intent(Intent.ACTION_EDIT);
        calIntent.setType("vnd.android.cursor.item/event");
        calIntent.putExtra(Events.TITLE, eventTitle);
        calIntent.putExtra(Events.DESCRIPTION, eventDescription);
        calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, (endTimeInSecond * 1000) - (30 * 60 * 1000));
        calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTimeInSecond * 1000);
        startActivity(calIntent);
    }

    /**
     * Called from setListView and again when the first bid info arrives by message; it relies on
     * mBidInfoViewGroup, which setListView creates.
     */
    private void updateLayoutByBidInfo() {
        if (mBidInfo != null) {
            mBidInfoViewGroup.setVisibility(View.VISIBLE);
            ECTimerView leftTimeView = (ECTimerView) ViewUtils.findViewById(mBidInfoViewGroup, R.id.etv_left_time);
            TextView quantityView = (TextView) ViewUtils.findViewById(mBidInfoViewGroup, R.id.tv_quantity);
            TextView incrementView = (TextView) ViewUtils.findViewById(mBidInfoViewGroup, R.id.tv_increment);

            leftTimeView.setEndTime((mProductDetail.getEndTime()));
            quantityView.setText(mProductDetail.getTotalQuantity() + "");
            incrementView.setText(StringUtils.getPrice(mBidInfo.getAutoBidIncrement()));
        } else {
            mBidInfoViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a new list in the same order, without null entries and without bids of type OTHER or
     * SELLER_CHANGE_BID_QUANTITY.
     */
    private ArrayList<ECBid> filterBidsForAdapter(List<ECBid> srcBids) {

        ArrayList<ECBid> result = new ArrayList<ECBid>();

        if (!ArrayUtils.isEmpty(srcBids)) {
            for (int i = 0; i < srcBids.size(); i++) {
                if (srcBids.get(i) != null && !ECBid.BID_TYPE.OTHER.equals(srcBids.get(i).getBidType())
                        && !ECBid.BID_TYPE.SELLER_CHANGE_BID_QUANTITY.equals(srcBids.get(i).getBidType())) {
                    result.add(srcBids.get(i));
                }
            }
        }
        return result;
    }

    private void startFetchBiddingContent(int start) {

        // Any fetch still running is cancelled so that only one request is active at a time.
        if (mGetListingBidInfoTask != null) {
            mGetListingBidInfoTask.cancel(true);
            mGetListingBidInfoTask = null;
        }

        int taskId = MSG_FINISH_REFRESH_BIDDING;
        // A summary fetch from 0 is a refresh (1) and a later offset is a further summary page
        // (3); every detail fetch uses 2.
        if (!mIsDetail) {
            taskId = (start == 0) ? MSG_FINISH_REFRESH_BIDDING : MSG_FINISH_LOADMORE_BIDDING_SUMMARY;
        } else {
            taskId = MSG_FINISH_LOADMORE_BIDDING;
        }

        // Requests pages of 20 bids, the same size the handler compares against to decide when a
        // phase has ended.
        mGetListingBidInfoTask = new GetListingBidInfoTask(getHandler(), taskId, mProductDetail.getId(), start,
                20, mIsDetail);
        mGetListingBidInfoTask.executeParallel();
    }

    @Override
    public String getTitle() {
        return getString(R.string.bidding_content);
    }

    @Override
    public boolean isDataReady() {
        return mIsDataReady;
    }

    @Override
    public void startLoadMoreItems() {
        // The endless adapter calls this for the next page, starting from the offset kept in
        // mStart.
        startFetchBiddingContent(mStart);
    }

    @Override
    public void onRefresh() {
        // Resets both phases and stops appending before the first summary page is requested, so no
        // older page request starts during the refresh.
        mStart = 0;
        mIsDataReady = false;
        mIsDetail = false;
        mIsFirstTimeLoadDetail = true;
        mBidEndlessAdapter.stopAppending();
        startFetchBiddingContent(0);
    }

    @Override
    public void onHandleMessage(Message msg) {
        if (!isFragmentValid() || mPullToRefreshListView == null) {
            return;
        }

        // Case 1 has an empty block with no break, so it falls through into the case 3 handling;
        // the msg.what test inside that handling tells the two apart.
        switch (msg.what) {
        case MSG_FINISH_REFRESH_BIDDING: {
        }
        case MSG_FINISH_LOADMORE_BIDDING_SUMMARY: {

            if (msg.what == MSG_FINISH_REFRESH_BIDDING) {
                // A refresh clears the old rows only once its result arrives, then ends the pull
                // animation.
                mBids.clear();
                mBidEndlessAdapter.notifyDataSetChanged();
                mPullToRefreshListView.onRefreshComplete();
            }

            if (msg.obj instanceof ECListingBidInfo) {
                ECListingBidInfo bidinfo = (ECListingBidInfo) msg.obj;
                if (bidinfo.getErrors() == null) {

                    // update bid info
                    if (mBidInfo == null) {
                        mBidInfo = bidinfo;
                        updateLayoutByBidInfo();
                    }

                    // mStart grows by the raw page size before any bids are matched.
                    mStart += ArrayUtils.sizeOf(bidinfo.getBids());
                    ArrayList<String> highestBidderEcidList = getHighestBidderEcid(bidinfo.getHighestBidders());
                    if (!ArrayUtils.isEmpty(highestBidderEcidList) && !ArrayUtils.isEmpty(bidinfo.getHighestBidders())) {
                        // Each highest bidder's ecid is removed after its first match, so each
                        // highest bidder gives at most one winner-candidate row, taken from the
                        // first of their bids in page order.
                        for (ECBid bid : bidinfo.getBids()) {
                            if (bid != null && bid.getBidder() != null && !TextUtils.isEmpty(bid.getBidder().getEcid())
                                    && highestBidderEcidList.contains(bid.getBidder().getEcid())) {
                                bid.setWinnerCandidate(true);
                                mBids.add(bid);
                                highestBidderEcidList.remove(bid.getBidder().getEcid());
                            }
                        }

                    } else if (ArrayUtils.isEmpty(mBids)) {
                        ECBid noHighestBid = new ECBid();
                        noHighestBid.setBidType(ECBid.BID_TYPE.NO_HIGHEST_BIDDER);
                        mBids.add(noHighestBid);
                    }

                    mBidEndlessAdapter.notifyDataSetChanged();

                    // A summary page with fewer than 20 bids ends the summary phase: the detail
                    // phase starts from 0, and appending stops until the detail results arrive.
                    if (ArrayUtils.sizeOf(bidinfo.getBids()) < 20) {
                        mIsDetail = true;
                        mStart = 0;
                        startLoadMoreItems();
                        mBidEndlessAdapter.stopAppending();
                    } else {
                        mBidEndlessAdapter.restartAppending();
                    }
                }
            }
            // Always called, even when the result is an error or not bid info.
            mBidEndlessAdapter.onDataReady();
        }
            break;

        case MSG_FINISH_LOADMORE_BIDDING: {
            // The task has delivered its page, so the reference is cleared.
            mGetListingBidInfoTask = null;
            if (msg.obj instanceof ECListingBidInfo) {
                ECListingBidInfo bidinfo = (ECListingBidInfo) msg.obj;
                if (bidinfo.getErrors() == null) {

                    // update bid info
                    if (mBidInfo == null) {
                        mBidInfo = bidinfo;
                        updateLayoutByBidInfo();
                    }

                    // The COLUMN row separates the winner candidates above it from the detail rows
                    // that follow.
                    if (mIsFirstTimeLoadDetail) {
                        ECBid noHighestBid = new ECBid();
                        noHighestBid.setBidType(ECBid.BID_TYPE.COLUMN);
                        mBids.add(noHighestBid);
                        mIsFirstTimeLoadDetail = false;
                    }

                    // The offset uses the raw count taken before filtering; for example, 20 bids
                    // with 3 of type OTHER give mStart += 20 and 17 new rows, and the next request
                    // starts at 20.
                    mStart += ArrayUtils.sizeOf(bidinfo.getBids());
                    int bidSize = ArrayUtils.sizeOf(bidinfo.getBids());

                    bidinfo.setBids(filterBidsForAdapter(bidinfo.getBids()));

                    // A page shorter than 20 ends loading for good; a full page allows the endless
                    // adapter to ask for the next one.
                    if (bidSize < 20) {
                        mIsDataReady = true;
                        mBidEndlessAdapter.stopAppending();
                    } else {
                        mBidEndlessAdapter.restartAppending();
                    }
                    // A page whose bids are all filtered out still moves mStart forward but adds
                    // no rows.
                    if (bidSize > 0) {
                        mBids.addAll(bidinfo.getBids());
                        mBidEndlessAdapter.notifyDataSetChanged();
                    }
                }
            }
            mBidEndlessAdapter.onDataReady();
        }
            break;
        default:
            break;
        }
    }

    @Override
    protected void logScreen() {

        FlurryTracker.logPageView(FlurryTracker.SCREEN_NAME_ITEM_BIDDING);
    }

    @Override
    public List<NOTIFICATION_TYPE> getNotificationTypeFilter() {
        // Limits notifications to four buyer-side bidding events: outbid, cancel received, ending
        // soon and won.
        List<NOTIFICATION_TYPE> filters = new ArrayList<ECNotificationManager.NOTIFICATION_TYPE>();
        filters.add(NOTIFICATION_TYPE.NOTIFICATION_BIDDING_BUYER_OUT_BID);
        filters.add(NOTIFICATION_TYPE.NOTIFICATION_BIDDING_BUYER_RECEIVE_CANCEL);
        filters.add(NOTIFICATION_TYPE.NOTIFICATION_BIDDING_BUYER_UPCOMING_ENDED);
        filters.add(NOTIFICATION_TYPE.NOTIFICATION_BIDDING_BUYER_WON);
        return filters;
    }

    @Override
    public boolean onNotify(NOTIFICATION_TYPE type, ECNotificationModel data) {

        // Refreshes only for bidding notifications whose listing id matches this listing, and
        // returns false in every case.
        if (data instanceof ECNotificationBidding) {
            if (mProductDetail != null && !TextUtils.isEmpty(mProductDetail.getId())) {
                ECNotificationBidding bidNotification = (ECNotificationBidding) data;
                if (mProductDetail.getId().equals(bidNotification.getListingId())) {
                    onRefresh();
                }
            }
        }
        return false;
    }
}
