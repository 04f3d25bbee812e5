/*
 * Shows the seller's bargains for one listing in a pull-to-refresh swipe list, with a status
 * filter spinner, paging and live updates. Pages of 20 are fetched by a background task whose
 * result comes back through the fragment handler into onHandleMessage, matched by message id:
 * offset 0 replaces the list and later offsets append to it. mBargains is the same list object the
 * inner adapter reads, and the endless adapter wraps that adapter to ask for further pages.
 * Seller-side bargain notifications mark rows unread and refetch single bargains, which are
 * replaced in place or inserted at the top. Swiping a row's first button accepts the buyer's offer
 * after a confirmation dialog.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.ECEndlessAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.FilterOptionSpinnerAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.ListDataStatusListener;
import com.yahoo.mobile.client.android.ecauction.database.ECNotificationStorage;
import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper;
import com.yahoo.mobile.client.android.ecauction.models.ECBargain;
import com.yahoo.mobile.client.android.ecauction.models.ECBargains;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.models.ECRestApiPostResponse;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager;
import com.yahoo.mobile.client.android.ecauction.notification.models.ECNotificationBargain;
import com.yahoo.mobile.client.android.ecauction.notification.models.ECNotificationModel;
import com.yahoo.mobile.client.android.ecauction.tasks.CreateBargainMessageTask;
import com.yahoo.mobile.client.android.ecauction.tasks.FetchBargainListTask;
import com.yahoo.mobile.client.android.ecauction.tasks.GetBargainWrapTask;
import com.yahoo.mobile.client.android.ecauction.tasks.GetProductItemTask;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.AucMask;
import com.yahoo.mobile.client.android.ecauction.ui.CircledImageView;
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder;
import com.yahoo.mobile.client.android.ecauction.ui.ECSwipeItemListView;
import com.yahoo.mobile.client.android.ecauction.ui.FilterOptionSpinner;
import com.yahoo.mobile.client.android.ecauction.ui.ViewHolder;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECBargainHelper;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;
import com.yahoo.mobile.client.android.ecauction.util.TimesUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ECBargainsSwipeListFragment extends ECBaseFragment implements PullToRefreshBase.OnRefreshListener, ECNotificationManager.ECNotificationSubscriber {

    /**
     * Filter entries are built per instance from app resources, in the spinner order ALL,
     * IN_PROGRESS, ACCEPTED, CANCELED; spinner positions and mSpinnerSelected index into this
     * list.
     */
    private final List<BargainListFilter> bargainListFilters = new ArrayList<BargainListFilter>();

    {
        // Runs during construction, before the fragment has an activity, so the titles are read
        // through the application context.
        Resources resources = ECAuctionApplication.getAppContext().getResources();
        bargainListFilters.add(new BargainListFilter(ECBargainHelper.FilterStatus.ALL, resources.getString(R.string.bargain_filter_all)));
        bargainListFilters.add(new BargainListFilter(ECBargainHelper.FilterStatus.IN_PROGRESS, resources.getString(R.string.bargain_filter_in_progress)));
        bargainListFilters.add(new BargainListFilter(ECBargainHelper.FilterStatus.ACCEPTED, resources.getString(R.string.bargain_filter_accepted)));
        bargainListFilters.add(new BargainListFilter(ECBargainHelper.FilterStatus.CANCELED, resources.getString(R.string.bargain_filter_canceled)));
    }

    public static final String TAG = ECBargainsSwipeListFragment.class.getSimpleName();
    /**
     * Milliseconds to wait after a page arrives before the hint animation opens a row's swipe
     * panel.
     */
    private static final int TUTORIAL_DELAY_TIME = 600;
    /**
     * Milliseconds the hint panel stays open before it is closed again.
     */
    private static final int TUTORIAL_SHOW_TIME = 2000;

    // Task ID
    private static final int MSG_FINISH_REFRESH_BARGAIN_LIST = 0;
    /**
     * A fetch from a later offset reports with this id, and its rows are appended. The refresh id
     * above is used for offset 0 and clears the list before falling through to the same handling.
     */
    private static final int MSG_FINISH_FETCH_BARGAIN_LIST = 1;
    /**
     * Product-detail result for the "open bargaining" action on the no-result view.
     */
    private static final int MSG_FINISH_PREPROCESS_OF_POST_EDIT = 2;
    /**
     * Result of the accept request sent from the swipe button's confirmation dialog.
     */
    private static final int MSG_ACCEPT_BARGAIN = 3;
    /**
     * Single-bargain refetch after a notification about an existing bargain; the fetched copy
     * replaces the list entry with the same id.
     */
    private static final int MSG_FINISH_REFRESH_BARGAIN = 4;
    /**
     * Single-bargain fetch after a new-bargain notification; if the id is not in the list yet, the
     * bargain is inserted at the top.
     */
    private static final int MSG_FINISH_GET_NEW_BARGAIN = 5;

    /**
     * Argument keys written by newInstance and read in onCreate, onViewCreated and nowhere else.
     */
    private static final String ARG_LISTING_ID = "listingId";
    private static final String ARG_IS_BARGAIN = "isBargain";
    private static final String ARG_IS_EVER_BARGAIN = "isEverBargain";
    private static final String ARG_REJECT_PRICE = "rejectPrice";

    private String mListingId;
    /**
     * Picks the open or closed profile wording, and together with mTotalBargains decides whether
     * the no-result view offers the "open bargaining" button.
     */
    private boolean mIsEnableBargain;
    private PullToRefreshSwipeListView mPullToRefreshSwipeListView;
    private FilterOptionSpinner mFilterOptionSpinner;
    private FilterOptionSpinnerAdapter mSpinnerAdapter;
    /**
     * Current status filter. It starts as ALL, which matches spinner position 0, so the spinner's
     * first selection callback does not start a fetch.
     */
    private ECBargainHelper.FilterStatus mFilter = ECBargainHelper.FilterStatus.ALL;
    /**
     * Index into bargainListFilters of the selected filter. A response's total count is written to
     * the entry at this index.
     */
    private int mSpinnerSelected = 0;

    private ECSwipeItemListView mListView;
    /**
     * Same list object passed to BuyerBargainsAdapter. Every change here must be followed by
     * notifyDataSetChanged on the endless adapter before the list shows it.
     */
    private ArrayList<ECBargain> mBargains = new ArrayList<ECBargain>();
    /**
     * Non-null only while a list fetch is in flight. The handler sets it back to null when the
     * result arrives, which lets the next page be requested.
     */
    private FetchBargainListTask mFetchBargainListTask;
    private GetProductItemTask mGetProductItemTask;
    private TextView mNoResultText;

    private ECEndlessAdapter mEndLessAdapter;
    private ListDataStatusListener mDataStatusListener;
    private BuyerBargainsAdapter mInnerAdapter;
    /**
     * Reported to the endless adapter through mDataStatusListener. Set false when a fetch from
     * offset 0 starts, and true once a response ends paging or fails.
     */
    private boolean mIsDataReady = false;
    /**
     * Set from the size of the latest page received under the ALL filter. A value of 0 with
     * bargaining disabled selects the "not open" no-result state.
     */
    private int mTotalBargains = 0;
    /**
     * Auto-reject price from the arguments. Only a positive value shows the auto-price row in the
     * profile header.
     */
    private int mRejectPrice;
    private ProgressDialog mProgressDialog;
    private CreateBargainMessageTask mCreateBargainMessageTask;
    /**
     * Single-bargain fetch tasks keyed by bargain id. Created lazily by
     * fetchDataForCertainBargain, and each entry is removed when its result is handled.
     */
    private SparseArray<GetBargainWrapTask> mRefreshBargainTasks;

    private View mBargainProfile;

    /**
     * Position of the first in-progress bargain, which the hint animation opens. It is -1 when
     * there is none, and it is read when the delayed runnable runs.
     */
    private int mIsProcessingPos;

    /**
     * The rejView value is stored under the reject-price key, and onCreate reads it back into
     * mRejectPrice.
     */
    public static ECBargainsSwipeListFragment newInstance(String listingId, boolean isBargain, boolean isEverBargain, int rejView) {
        ECBargainsSwipeListFragment fragment = new ECBargainsSwipeListFragment();

        Bundle args = new Bundle();
        args.putString(ARG_LISTING_ID, listingId);
        args.putBoolean(ARG_IS_BARGAIN, isBargain);
        args.putBoolean(ARG_IS_EVER_BARGAIN, isEverBargain);
        args.putInt(ARG_REJECT_PRICE, rejView);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are always set by newInstance; a fragment built any other way has no arguments
        // bundle and fails here.
        mListingId = getArguments().getString(ARG_LISTING_ID);
        mIsEnableBargain = getArguments().getBoolean(ARG_IS_BARGAIN);
        mRejectPrice = getArguments().getInt(ARG_REJECT_PRICE);

        // Subscribe Notifications
        ECNotificationManager.getInstance().subscribe(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bargain_swipe_list, container, false);
        mPullToRefreshSwipeListView = ViewUtils.findViewById(view, R.id.lv_bargain_list);
        mPullToRefreshSwipeListView.setOnRefreshListener(this);
        mListView = (ECSwipeItemListView) mPullToRefreshSwipeListView.getRefreshableView();
        mFilterOptionSpinner = ViewUtils.findViewById(view, R.id.spinner_filter_option_bargain_list);
        mBargainProfile = ViewUtils.findViewById(view, R.id.bargain_profile);

        ((TextView)ViewUtils.findViewById(view, R.id.bargain_profile_status_tv)).setText(getString(mIsEnableBargain ? R.string.bargain_is_open : R.string.bargain_is_close));
        View webView = ViewUtils.findViewById(view, R.id.auto_price_ll);
        // A positive reject price is shown formatted in the auto-price row; zero or negative hides
        // the row completely.
        if (mRejectPrice > 0) {
            ((TextView) ViewUtils.findViewById(view, R.id.bargain_profile_reject_tv)).setText(StringUtils.getPrice(mRejectPrice));
            webView.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.GONE);
        }

        // The mask is visible only while the filter spinner's drop-down is open.
        final AucMask spinnerMask = ViewUtils.findViewById(view, R.id.v_spinner_mask);
        mFilterOptionSpinner.setSpinnerEventListener(new FilterOptionSpinner.SpinnerEventListener() {

            @Override
            public final void onSpinnerOpened() {
                spinnerMask.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onSpinnerClosed() {
                spinnerMask.setVisibility(View.GONE);
            }
        });

        mNoResultText = (TextView)ViewUtils.findViewById(ViewUtils.findViewById(view, R.id.no_result_view), R.id.no_result_text);
        mNoResultText.setText(R.string.bargain_no_result);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list is shown only for a listing that has ever been bargained on, on the first
        // view creation or when bargains are already loaded; otherwise the no-result state is
        // shown at once.
        if (getArguments().getBoolean(ARG_IS_EVER_BARGAIN) && (mInnerAdapter == null || !mBargains.isEmpty())) {
            mBargainProfile.setVisibility(View.VISIBLE);
            mFilterOptionSpinner.setVisibility(View.VISIBLE);
            mPullToRefreshSwipeListView.setVisibility(View.VISIBLE);
        } else {
            showNoResultHandler(true);
        }

        // List
        mDataStatusListener = new ListDataStatusListener() {
            @Override
            public boolean isDataReady() {
                return mIsDataReady;
            }
            @Override
            public void startLoadMoreItems() {
                // The number of bargains already loaded is the offset of the next page, so after
                // 20 rows the next request starts at 20.
                startFetchBargains(ArrayUtils.getSize(mBargains));
            }
        };
        // Unread seller-side bargain ids are taken from storage once here; after that,
        // notifications and row clicks keep the adapter's set and the storage in step.
        mInnerAdapter = new BuyerBargainsAdapter(mBargains, ECNotificationStorage.INSTANCE.getUnreadBargainNotification(ECConstants.MY_AUCTION_VIEW_TYPE.SELLER));
        mEndLessAdapter = new ECEndlessAdapter(getActivity(), mInnerAdapter, mDataStatusListener);
        mListView.setAdapter(mEndLessAdapter);
        // Swipe button 0 is accept; other button positions do nothing. The listener always returns
        // false.
        mListView.setOnSwipeItemClickListener(new ECSwipeItemListView.OnItemClickListener() {
            @Override
            public boolean onItemClick(final int position, int buttonPosition) {
                switch (buttonPosition) {
                    case 0:
                        FlurryTracker.logEvent("bargain_accept_click", new ECEventParams().setLabel("接受對方議價"));
                        final ECBargain bargain = mBargains.get(position);
                        // The confirmation needs the first listing's quantity, so a bargain with
                        // no listings does nothing and no dialog opens.
                        if (isFragmentValid() && bargain != null && ArrayUtils.getSize(bargain.getListings()) > 0) {
                            final String buyerOfferedPrice = bargain.getBuyerOfferedPrice();
                            String message = getString(R.string.bargain_seller_accept_confirm_message, StringUtils.getPrice(buyerOfferedPrice),
                                    bargain.getListings().get(0).getQuantity());
                            String title = getString(R.string.bargain_accept_title);
                            DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showProgressDialog();
                                    // The offered price captured when the dialog was built is
                                    // sent, with the current time. The result returns as
                                    // MSG_ACCEPT_BARGAIN, which hides the progress dialog.
                                    mCreateBargainMessageTask = new CreateBargainMessageTask(getHandler(), MSG_ACCEPT_BARGAIN,
                                            bargain.getId(), CreateBargainMessageTask.ACTION.ACCEPT, null, buyerOfferedPrice, TimesUtils.getCurrentTime());
                                    mCreateBargainMessageTask.executeParallel();
                                }
                            };
                            new ECDialogBuilder(getActivity()).setMessage(message).setPositiveButton(R.string.btn_ok, confirmListener)
                                    .setNegativeButton(R.string.btn_cancel, null).setTitle(title).show();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The AdapterView position is used directly as an index into mBargains.
                if (mBargains.get(position) == null) {
                    return;
                }

                FlurryTracker.logEvent("bargain_detail_click", new ECEventParams[0]);
                // Opens the detail panel for the seller view, using the bargain's listing id and
                // the buyer's id as the other party.
                ECBargainPanelDialogFragment bargainPanelDialogFragment = ECBargainPanelDialogFragment.newInstance(
                        ECBargainHelper.getBargainListingId(mBargains.get(position)),
                        ECBargainHelper.getOtherEcid(mBargains.get(position), ECConstants.MY_AUCTION_VIEW_TYPE.SELLER),
                        ECConstants.MY_AUCTION_VIEW_TYPE.SELLER);
                if (bargainPanelDialogFragment != null) {
                    // The unread mark is cleared both in the adapter, which redraws the row, and
                    // in storage, so a freshly built adapter does not mark it again.
                    mInnerAdapter.unreadBargainIds.remove(String.valueOf(mBargains.get(position).getId()));
                    mInnerAdapter.notifyDataSetChanged();
                    ECNotificationStorage.INSTANCE.removeUnreadBargainNotification(String.valueOf(mBargains.get(position).getId()));
                    bargainPanelDialogFragment.show(getChildFragmentManager(), bargainPanelDialogFragment.toString());
                }
            }
        });
        // The spinner adapter reads this fragment's filter list, so the result counts written in
        // onHandleMessage appear after notifyDataSetChanged.
        mSpinnerAdapter = new FilterOptionSpinnerAdapter(bargainListFilters, true, true, false);
        mFilterOptionSpinner.setAdapter(mSpinnerAdapter);
        mFilterOptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Selecting the filter that is already active does nothing. A new filter empties
                // the list at once, then loads from offset 0.
                if (!bargainListFilters.get(position).filterStatus.equals(mFilter)) {
                    mBargains.clear();
                    mEndLessAdapter.notifyDataSetChanged();
                    mFilter = bargainListFilters.get(position).filterStatus;
                    mSpinnerSelected = position;
                    startFetchBargains(0);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // While the swipe hint is still pending, the list is disabled until
        // doSwipeAnimIfNeedTutorial enables it after the animation.
        if (PreferenceUtils.isNeedShowBargainHintAnimation(64)) {
            mListView.setEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Listeners are detached and pending tasks cancelled, so late callbacks do not reach this
        // fragment's views after destruction.
        if (mDataStatusListener != null) {
            mDataStatusListener = null;
        }
        mListView.setOnSwipeItemClickListener(null);
        mListView.setOnItemClickListener(null);
        mPullToRefreshSwipeListView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener) null);
        mEndLessAdapter.clearDataStatusListener();
        mFilterOptionSpinner.setSpinnerEventListener(null);
        mFilterOptionSpinner.setOnItemSelectedListener(null);

        // The list, product and accept tasks are cancelled here. The single-bargain refresh tasks
        // in mRefreshBargainTasks are not touched.
        if (mFetchBargainListTask != null) {
            mFetchBargainListTask.cancel(true);
            mFetchBargainListTask = null;
        }

        if (mGetProductItemTask != null) {
            mGetProductItemTask.cancel(true);
            mGetProductItemTask = null;
        }

        if (mCreateBargainMessageTask != null) {
            mCreateBargainMessageTask.cancel(true);
            mCreateBargainMessageTask = null;
        }

        // UnSubscribe Notifications
        ECNotificationManager.getInstance().unSubscribe(this);
    }

    @Override
    public String getTitle() {
        // A null title is returned for this screen.
        return null;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh goes through refreshPage, which leads to onRefreshPage and a reload from
        // offset 0.
        refreshPage();
    }

    @Override
    public void onHandleMessage(Message msg) {
        // Results that arrive while the fragment is not valid are dropped without touching views
        // or task fields.
        if (isFragmentValid()) {
            switch (msg.what) {
                case MSG_FINISH_REFRESH_BARGAIN_LIST:
                    mPullToRefreshSwipeListView.onRefreshComplete();
                    // There is no break here: a refresh result ends the pull-to-refresh spinner,
                    // empties the list, then runs the same handling as a next-page result.
                    mBargains.clear();
                case MSG_FINISH_FETCH_BARGAIN_LIST:
                    mFetchBargainListTask = null;
                    // Update list view
                    if (msg.obj instanceof ECBargains) {
                        ECBargains responseObj = (ECBargains) msg.obj;
                        // Check for error message
                        if (!ArrayUtils.isEmpty(responseObj.getErrors())) {
                            ErrorHandleUtils.errorHandling(responseObj.getErrors(), getActivity(), TAG);
                            return;
                        }

                        int size = ArrayUtils.getSize(responseObj.getBargains());
                        // An empty page ends paging. If nothing is loaded at all, the no-result
                        // view is shown, with the ALL wording only when the ALL filter is active.
                        if (size == 0) {
                            if (mBargains.isEmpty()) {
                                showNoResultHandler(ECBargainHelper.FilterStatus.ALL.equals(mFilter));
                            }
                            mEndLessAdapter.stopAppending();
                            mIsDataReady = true;
                        } else {
                            if (ECBargainHelper.FilterStatus.ALL.equals(mFilter)) {
                                mTotalBargains = size;
                            }
                            mBargains.addAll(responseObj.getBargains());
                            // Paging continues while the loaded count differs from the server
                            // total, or when a full page of 20 arrived. For a total of 45, after
                            // pages of 20 and 20, the count 40 differs, so paging restarts; the
                            // third page of 5 brings the count to 45 with size 5, so paging stops.
                            if ((responseObj.getPagination() != null && responseObj.getPagination().getResultsTotal() != ArrayUtils.getSize(mBargains)) || size == 20) {
                                mEndLessAdapter.restartAppending();
                            } else {
                                mEndLessAdapter.stopAppending();
                                mIsDataReady = true;
                            }
                            hideNoResultView();
                        }
                        if (responseObj.getPagination() != null) {
                            // The count shown in the spinner is written into this fragment's own
                            // filter list.
                            bargainListFilters.get(mSpinnerSelected).resultCount = responseObj.getPagination().getResultsTotal();
                        }
                        mSpinnerAdapter.notifyDataSetChanged();
                    } else {
                    	// A result that is not a bargains object ends paging and shows the common
                    	// error message.
                    	mEndLessAdapter.stopAppending();
                    	mIsDataReady = true;
                        ErrorHandleUtils.errorHandlingWithCommonError();
                    }
                    mEndLessAdapter.onDataReady();
                    // Each finished list load checks whether the swipe hint still has to be
                    // played.
                    if (PreferenceUtils.isNeedShowBargainHintAnimation(64)) {
                        doSwipeAnimIfNeedTutorial();
                    }
                    break;
                case MSG_FINISH_PREPROCESS_OF_POST_EDIT:
                    mGetProductItemTask = null;
                    // Start Post Edit Page
                    if (msg.obj != null && msg.obj instanceof ECProductDetail) {
                        ECProductDetail pdScheme = (ECProductDetail) msg.obj;
                        if (pdScheme.getError() != null) {
                            ErrorHandleUtils.errorHandling(pdScheme.getError(), getActivity(), TAG);
                            return;
                        }
                        ECAuctionActivity auctionActivity = (ECAuctionActivity) getActivity();
                        auctionActivity.getPostController().pushPostFragment(ECMainPostFragment.getBundle(2, pdScheme));
                    }
                    break;
                case MSG_ACCEPT_BARGAIN:
                    mCreateBargainMessageTask = null;
                    // Refresh again
                    if (msg.obj instanceof DataModelWrapper && ((DataModelWrapper) msg.obj).getTargetObject() instanceof ECRestApiPostResponse) {
                        ECRestApiPostResponse response = (ECRestApiPostResponse) (((DataModelWrapper) msg.obj).getTargetObject());
                        // A successful accept reloads the whole list from offset 0, so the
                        // accepted bargain's new status is shown.
                        if (response.isSuccessful()) {
                            hideProgressDialog();
                            refreshPage();
                        } else {
                            ErrorHandleUtils.errorHandling(response.getErrors(), getActivity(), TAG);
                            hideProgressDialog();
                        }
                    } else {
                        ErrorHandleUtils.errorHandlingWithCommonError();
                        hideProgressDialog();
                    }
                    break;
                case MSG_FINISH_REFRESH_BARGAIN:
                    if (msg.obj instanceof DataModelWrapper) {
                        DataModelWrapper modelWrapper = (DataModelWrapper) msg.obj;
                        // The task stores the bargain id as an Integer parameter; it is unboxed
                        // here and used to drop the finished task from mRefreshBargainTasks.
                        int bargainId = (Integer) modelWrapper.getParameter("arg_bargain_id");
                        if (modelWrapper.getTargetObject() instanceof ECBargain) {
                            updateBargainByKey((ECBargain) modelWrapper.getTargetObject());
                        }
                        mRefreshBargainTasks.remove(bargainId);
                    }
                    break;
                case MSG_FINISH_GET_NEW_BARGAIN:
                    if (msg.obj instanceof DataModelWrapper) {
                        DataModelWrapper modelWrapper = (DataModelWrapper) msg.obj;
                        int bargainId = (Integer) modelWrapper.getParameter("arg_bargain_id");
                        if (modelWrapper.getTargetObject() instanceof ECBargain) {
                            ECBargain bargain = (ECBargain)modelWrapper.getTargetObject();
                            // A bargain that is not yet in the list is inserted at the top.
                            if (!updateBargainByKey(bargain)) {
                                insertToFirstBargain(bargain);
                            } else if (mBargains.isEmpty()) {
                                showNoResultHandler(ECBargainHelper.FilterStatus.ALL.equals(mFilter));
                            }
                        }
                        mRefreshBargainTasks.remove(bargainId);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaces the first list entry whose id matches and reports whether one was found. The
     * adapter is notified even when no match exists, and a null bargain changes nothing and
     * returns false.
     */
    private boolean updateBargainByKey(ECBargain bargain) {
        boolean isExist = false;
        if (bargain != null) {
            if (mBargains != null) {
                for (int i = 0 ; i < mBargains.size(); i++) {
                    ECBargain other = mBargains.get(i);
                    if (other != null && bargain.getId() == other.getId()) {
                        mBargains.set(i, bargain);
                        isExist = true;
                        break;
                    }
                }
            }
            if (mEndLessAdapter != null) {
                mEndLessAdapter.notifyDataSetChanged();
            }
        }
        return isExist;
    }

    private void insertToFirstBargain(final ECBargain bargain) {
        if (bargain != null && mListView != null) {
            // The current scroll position is captured before the insert so it can be restored
            // after it.
            final int firstPosition = mListView.getFirstVisiblePosition();
            final int top = mListView.getChildCount() > 0 ? mListView.getChildAt(0).getTop() : 0;
            mBargains.add(0, bargain);
            if (mListView.getChildCount() > 0) {
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListView != null) {
                            // The new row sits above the old ones, so the old first visible row
                            // moves down one place. For example, a first visible position of 3
                            // with top -12 becomes 4 with top -12, which keeps the same rows on
                            // screen. The call is posted so it runs after the list has laid out
                            // the new data.
                            mListView.setSelectionFromTop(firstPosition + 1, top);
                        }
                    }
                });
            }
            if (mEndLessAdapter != null) {
                mEndLessAdapter.notifyDataSetChanged();
            }
            hideNoResultView();
        }
    }

    @Override
    protected void onRefreshPage() {
        // Clears the list and loads again from offset 0, and closes any open swipe panel.
        hideNoResultView();
        mBargains.clear();
        mEndLessAdapter.notifyDataSetChanged();
        startFetchBargains(0);
        mListView.smoothClosePanel();
    }

    /**
     * Only one list fetch runs at a time; a next-page call while a fetch is in flight is ignored,
     * while a load from offset 0 cancels the running fetch and starts again.
     */
    private void startFetchBargains(int startIndex) {
        // A reload from offset 0 cancels the running fetch even if it is a next-page fetch, so a
        // stale page cannot be appended after the list was cleared.
        if (startIndex == 0 && mFetchBargainListTask != null) {
            mFetchBargainListTask.cancel(true);
            mFetchBargainListTask = null;
        }
        if (mFetchBargainListTask == null) {
            if (startIndex == 0) {
                mIsDataReady = false;
            }
            // The result for offset 0 comes back with the refresh id, which makes the handler
            // clear the list first. The page size here is 20, which the handler's size check
            // relies on.
            int taskId = startIndex == 0 ? MSG_FINISH_REFRESH_BARGAIN_LIST : MSG_FINISH_FETCH_BARGAIN_LIST;
            mFetchBargainListTask = new FetchBargainListTask(getHandler(), taskId, mFilter, mListingId, ECConstants.MY_AUCTION_VIEW_TYPE.SELLER, startIndex,
                    20);
            mFetchBargainListTask.executeParallel();
        }
    }

    private void showProgressDialog() {
        if (isFragmentValid()) {
            // The dialog is built once and reused. hideProgressDialog only hides it, so the next
            // show brings back the same instance.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setTitle("");
                mProgressDialog.setMessage(getString(R.string.welcome_getting_interest_sellers));
                mProgressDialog.setCancelable(true);
                mProgressDialog.setCanceledOnTouchOutside(false);
            }
            mProgressDialog.show();
        }
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.hide();
        }
    }

    /**
     * Chooses one of three empty states. With bargaining closed and a latest ALL page count of 0,
     * the header and list are hidden and an "open right away" button is offered. Otherwise, with a
     * network, the header, spinner and list stay visible with the empty-list or empty-filter
     * wording. Without a network, a refresh button is shown instead.
     */
    private void showNoResultHandler(boolean isAllFilter) {

        final NoResultViewBuilder viewBuilder = new NoResultViewBuilder(this);
        viewBuilder.setDrawableResId(R.drawable.icon_dot);

        if (!mIsEnableBargain && mTotalBargains == 0) {
            mBargainProfile.setVisibility(View.INVISIBLE);
            mFilterOptionSpinner.setVisibility(View.INVISIBLE);
            mPullToRefreshSwipeListView.setVisibility(View.GONE);
        	mNoResultText.setText(R.string.bargain_no_result_not_open);
            String addBargainText = getString(R.string.bargain_open_right_away);
            final View.OnClickListener addListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Fast repeated taps and taps without a network are ignored.
                    if (!FastClickUtils.isFastClick() && NetworkUtils.isNetworkAvailable()) {
                        startFetchProductTask();
                    }
                }
            };
            viewBuilder.setActionButtonText(R.string.bargain_open_right_away, addListener);
            viewBuilder.show(true);
        } else if (NetworkUtils.isNetworkAvailable()) {
            mBargainProfile.setVisibility(View.VISIBLE);
            mFilterOptionSpinner.setVisibility(View.VISIBLE);
            mPullToRefreshSwipeListView.setVisibility(View.VISIBLE);
            if (isAllFilter) {
                mNoResultText.setText(R.string.bargain_no_result);
            } else {
                mNoResultText.setText(R.string.bargain_no_data_on_this_filter);
            }
            viewBuilder.show(true);
        } else {
            mBargainProfile.setVisibility(View.INVISIBLE);
            mFilterOptionSpinner.setVisibility(View.INVISIBLE);
            mPullToRefreshSwipeListView.setVisibility(View.GONE);
            showRefreshBtnView(true);
        }

        // Whichever state is chosen, the pull-to-refresh spinner is stopped and the endless
        // adapter stops asking for more pages.
        if (mPullToRefreshSwipeListView != null) {
            mPullToRefreshSwipeListView.onRefreshComplete();
        }
        if (mEndLessAdapter != null) {
            mEndLessAdapter.onDataReady();
            mEndLessAdapter.stopAppending();
        }
    }

    private void startFetchProductTask() {
        // Send task
        if (mGetProductItemTask == null) {
            mGetProductItemTask = new GetProductItemTask(getHandler(), MSG_FINISH_PREPROCESS_OF_POST_EDIT, mListingId, true, true);
            mGetProductItemTask.executeParallel();
        }
    }

    @Override
    public List<ECNotificationManager.NOTIFICATION_TYPE> getNotificationTypeFilter() {
        // Subscribes to twelve bargain notification types. handleTypeWithTab handles each of them:
        // one starts a new-bargain fetch and the other eleven refetch an existing bargain.
        List<ECNotificationManager.NOTIFICATION_TYPE> result = new ArrayList();
        result.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_INITIAL);
        result.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_ACCEPT);
        result.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_SELLER_REJECT);
        result.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_BUYER_CANCEL);
        result.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_AUTO_REJECT_FOR_BUYER);
        result.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_AUTO_REJECT_FOR_SELLER);
        result.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_NEW_MESSAGE);
        result.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_BUYER_NEW_OFFERING);
        result.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_SELLER_NEW_OFFERING);
        result.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_CANCEL_MERCHANDISE);
        result.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_PENDING_CHECKOUT);
        result.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_CHECKOUT_OVERDUE);
        return result;
    }

    @Override
    public boolean onNotify(ECNotificationManager.NOTIFICATION_TYPE type, ECNotificationModel notification) {
        // Notifications for the buyer view are ignored. Any other bargain notification marks the
        // row unread and then fetches the bargain. The method always returns false.
        if (!ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(notification.getViewType())) {
            if (notification instanceof ECNotificationBargain) {
                final ECNotificationBargain bargain = (ECNotificationBargain)notification;
                mInnerAdapter.unreadBargainIds.add(String.valueOf(bargain.getBargainId()));
                mInnerAdapter.notifyDataSetChanged();
                handleTypeWithTab(notification.getNotificationType(), bargain.getBargainId());
            }
        }
        return false;
    }

    private void handleTypeWithTab(ECNotificationManager.NOTIFICATION_TYPE type, int bargainId) {
        switch (type) {
            case NOTIFICATION_BARGAIN_INITIAL:
                // A new bargain is fetched only while ALL or IN_PROGRESS is the active filter;
                // with ACCEPTED or CANCELED selected, nothing is fetched.
                if (ECBargainHelper.FilterStatus.ALL.equals(mFilter) ||
                        ECBargainHelper.FilterStatus.IN_PROGRESS.equals(mFilter)) {
                    fetchDataForCertainBargain(bargainId, MSG_FINISH_GET_NEW_BARGAIN);
                }
                break;
            case NOTIFICATION_BARGAIN_ACCEPT:
            case NOTIFICATION_BARGAIN_SELLER_REJECT:
            case NOTIFICATION_BARGAIN_BUYER_CANCEL:
            case NOTIFICATION_BARGAIN_AUTO_REJECT_FOR_SELLER:
            case NOTIFICATION_BARGAIN_AUTO_REJECT_FOR_BUYER:
            case NOTIFICATION_BARGAIN_NEW_MESSAGE:
            case NOTIFICATION_BARGAIN_SELLER_NEW_OFFERING:
            case NOTIFICATION_BARGAIN_BUYER_NEW_OFFERING:
            case NOTIFICATION_BARGAIN_PENDING_CHECKOUT:
            case NOTIFICATION_BARGAIN_CHECKOUT_OVERDUE:
            case NOTIFICATION_BARGAIN_CANCEL_MERCHANDISE:
                fetchDataForCertainBargain(bargainId, MSG_FINISH_REFRESH_BARGAIN);
                break;
            default:
                break;
        }
    }

    private void fetchDataForCertainBargain(int bargainId, int msgWhat) {
        // The map is created on first use, so onHandleMessage's remove calls always find it,
        // because tasks are only started here.
        if (mRefreshBargainTasks == null) {
            mRefreshBargainTasks = new SparseArray<GetBargainWrapTask>();
        }
        GetBargainWrapTask task = new GetBargainWrapTask(getHandler(), msgWhat, bargainId);
        // A second notification for the same id replaces the map entry without cancelling the
        // first task. Both tasks still report, and whichever result arrives first removes the
        // entry.
        mRefreshBargainTasks.put(bargainId, task);
        task.executeParallel();
    }

    @Override
    protected void logScreen() {
        // The screen view is logged only while the fragment is visible.
        if (isVisible()) {
            FlurryTracker.logScreenView(FlurryTracker.SCREEN_BARGAINS_SWIPE_LIST);
        }
    }

    private void doSwipeAnimIfNeedTutorial() {
        if (mBargains != null) {
            // Search for IN_PROCESS to start animation for demo
            mIsProcessingPos = -1;
            int idx = 0;
            for (ECBargain bargain : mBargains) {
                if (ECBargainHelper.FilterStatus.IN_PROGRESS.equals(ECBargainHelper.getFilterStatus(bargain))) {
                    mIsProcessingPos = idx;
                    break;
                }
                ++idx;
            }
            if (mIsProcessingPos >= 0) {
                // Opens the row's panel after TUTORIAL_DELAY_TIME. TUTORIAL_SHOW_TIME later it
                // closes the panel, enables the list again and clears the preference flag, so the
                // hint does not run again.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.smoothOpenPanel(mIsProcessingPos);
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.smoothClosePanel();
                                mListView.setEnabled(true);
                                PreferenceUtils.setNeedShowBargainHintAnimation(64, false);
                            }
                        }, TUTORIAL_SHOW_TIME);
                    }
                }, TUTORIAL_DELAY_TIME);
            }
        }
    }


    /**
     * Row adapter over the fragment's own bargain list and a set of unread bargain ids. The
     * fragment changes both directly and then calls notifyDataSetChanged.
     */
    static class BuyerBargainsAdapter extends BaseAdapter {
        private ArrayList<ECBargain> bargains;
        HashSet<String> unreadBargainIds;

        public BuyerBargainsAdapter(ArrayList<ECBargain> bargains, List<String> unreadBargainIds) {
            this.bargains =  bargains;
            // The unread ids are copied into a set, so storage changes after construction do not
            // reach it; a null list gives an empty set.
            this.unreadBargainIds = unreadBargainIds == null ? new HashSet<String>() : new HashSet<String>(unreadBargainIds);
        }

        @Override
        public int getCount() {
            return bargains.size();
        }

        @Override
        public Object getItem(int position) {
            return getBargain(position);
        }

        private ECBargain getBargain(int position) {
            return bargains.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is returned as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are inflated only when no recycled view is passed in; otherwise the recycled
            // row's views are overwritten.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.bargain_list_item, null);
            }

            CircledImageView ivImage = ViewHolder.get(convertView, R.id.iv_circled_img);
            ViewGroup layoutContent = ViewHolder.get(convertView, R.id.layout_content);
            TextView tvName = ViewHolder.get(convertView, R.id.tv_name);
            TextView tvLastMessage = ViewHolder.get(convertView, R.id.tv_last_msg);
            TextView tvTime = ViewHolder.get(convertView, R.id.tv_time);
            TextView tvStatus = ViewHolder.get(convertView, R.id.tv_status);
            TextView tvQuantity = ViewHolder.get(convertView, R.id.tv_quantity);
            TextView tvPrice = ViewHolder.get(convertView, R.id.tv_price);

            // Set Data
            ECBargain itemObj = getBargain(position);
            if (itemObj != null) {
                if (itemObj.getBuyer() != null && !TextUtils.isEmpty(itemObj.getBuyer().getAvatar())) {
                    ivImage.loadUri(itemObj.getBuyer().getAvatar());
                }
                if (itemObj.getLastOfferMsg() != null && !TextUtils.isEmpty(itemObj.getLastOfferMsg().getContent())) {
                    tvLastMessage.setText(itemObj.getLastOfferMsg().getContent());
                }
                if (!TextUtils.isEmpty(itemObj.getModifiedTs())) {
                    String modifyTime =
                            StringUtils.getTimeString(String.valueOf(TimesUtils.getTimeStampFromTzFormat(itemObj.getModifiedTs())));
                    tvTime.setText(modifyTime);
                } else {
                    tvTime.setText("");
                }
                // The row's id is set to one of two view ids depending on whether the bargain is
                // in progress, so only in-progress rows get the swipe-enabled id.
                ECBargainHelper.FilterStatus filterStatus = ECBargainHelper.getFilterStatus(itemObj);
                tvStatus.setText(ECBargainHelper.getStatusWording(parent.getContext(), filterStatus));
                if (ECBargainHelper.FilterStatus.IN_PROGRESS.equals(filterStatus)) {
                    convertView.setId(R.id.swipe_item_view_enable);
                } else {
                    convertView.setId(R.id.swipe_item_view_disable);
                }
                // The quantity comes from the first listing only, followed by the unit string.
                if (itemObj.getListings().get(0) != null) {
                    tvQuantity.setText(String.valueOf(itemObj.getListings().get(0).getQuantity()) + parent.getContext().getString(R.string.item_unit));
                }
                tvPrice.setText(StringUtils.getPrice(itemObj.getBuyerOfferedPrice()));
                tvName.setText(itemObj.getBuyer().getNickname());
                // Unread rows get the notification background; all others get the normal white
                // feedback background.
                if (unreadBargainIds.contains(String.valueOf(itemObj.getId()))) {
                    layoutContent.setBackgroundResource(R.color.my_account_notification_yellow_background);
                } else {
                    layoutContent.setBackgroundResource(R.drawable.background_white_feedback);
                }
            }

            return convertView;
        }
    }

    /**
     * A spinner entry pairing a filter status with its title. The same title serves both the
     * closed spinner and the drop-down.
     */
    public static class BargainListFilter implements FilterOptionSpinnerAdapter.FilterOption {
        final ECBargainHelper.FilterStatus filterStatus;
        /**
         * Stays at Integer.MIN_VALUE until a response with pagination arrives while this entry's
         * filter is selected; after that it holds that response's results total.
         */
        int resultCount = Integer.MIN_VALUE;
        private final String title;

        public BargainListFilter(ECBargainHelper.FilterStatus filterStatus, String title) {
            this.filterStatus = filterStatus;
            this.title = title;
        }

        @Override
        public final String getTitle() {
            return this.title;
        }

        @Override
        public final int getCount() {
            return this.resultCount;
        }

        @Override
        public final String getDropDownTitle() {
            return this.title;
        }
    }
}
