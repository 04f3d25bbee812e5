/*
 * Shows one user's received ratings as a paged, filterable list under a filter spinner that stays
 * pinned, and lets the viewer act on a single rating through a popup. GetRatingsListTask delivers
 * each page to onHandleMessage, which appends it to mListData; the inner adapter reads that list
 * directly, and the endless adapter wraps it and asks for more pages. mPage and mTotal track
 * paging together: onRefresh resets them, and a total of -1 marks the next response as page one.
 * Scroll callbacks and adjustScroll move the spinner's top margin so it follows the header. Popup
 * choices either send PutModifyRatingsTask, whose reply flips a row's hidden flag, or open the
 * reply and rating dialogs.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.ECBaseAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.ECEndlessAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.FilterOptionSpinnerAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.ListDataStatusListener;
import com.yahoo.mobile.client.android.ecauction.models.ECListing;
import com.yahoo.mobile.client.android.ecauction.models.ECOrderRatingComment;
import com.yahoo.mobile.client.android.ecauction.models.ECPostResponseBase;
import com.yahoo.mobile.client.android.ecauction.models.ECRatings;
import com.yahoo.mobile.client.android.ecauction.models.ECRatingsList;
import com.yahoo.mobile.client.android.ecauction.tasks.GetRatingsListTask;
import com.yahoo.mobile.client.android.ecauction.tasks.PutModifyRatingsTask;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.AucMask;
import com.yahoo.mobile.client.android.ecauction.ui.ECAnimScaleBounceButton;
import com.yahoo.mobile.client.android.ecauction.ui.ECRatingListlPopupWindow;
import com.yahoo.mobile.client.android.ecauction.ui.FilterOptionSpinner;
import com.yahoo.mobile.client.android.ecauction.ui.ScrollTabHolderWrapperChildFragment;
import com.yahoo.mobile.client.android.ecauction.ui.ThreeViewImage;
import com.yahoo.mobile.client.android.ecauction.ui.ViewHolder;
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;
import com.yahoo.mobile.client.android.ecauction.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecauction.util.TimesUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import rx.functions.Func2;
import rx.subjects.Subject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Scroll events come from the list, dismiss events from the dialogs it opens (which refresh the
 * rows), and clicks from the per-row popup menu.
 */
public class ECRatingListFragment extends ScrollTabHolderWrapperChildFragment<ListView> implements DialogInterface.OnDismissListener, AbsListView.OnScrollListener, ECRatingListlPopupWindow.ECRatingListPopupWindowClickListener {
    private static final String TAG = ECRatingListFragment.class.getSimpleName();
    private static final String ARG_POSITION = "arg_position";
    private static final String ARG_VIEWTYPE = "arg_viewtype";
    private static final String ARG_ECID = "arg_ecid";

    /**
     * Both values are the what codes the tasks post back to mHandler, and onHandleMessage switches
     * on them.
     */
    private static final int MSG_GET_RATINGS = 1;
    private static final int MSG_PUT_MODIFY_RATINGS = 2;

    // the number of items shown in one paginated query
    private static final int ONE_PAGE_COUNT = 10;

    /**
     * The spinner shows these in list order, so a spinner position is an index into this list, and
     * the tracking labels in the item-selected listener rely on the same order.
     */
    private static final List<RatingListFilter> RATING_FILTERS
            = new ArrayList<>();

    static {
        // Labels are read once, when the class loads, from the application's resources rather than
        // from a fragment context.
        Resources resources = ECAuctionApplication.getInstance().getResources();
        RATING_FILTERS.add(
                new RatingListFilter(
                        GetRatingsListTask.RATING_TYPE.ALL,
                        resources.getString(R.string.rating_filter_option_all)));
        RATING_FILTERS.add(
                new RatingListFilter(
                        GetRatingsListTask.RATING_TYPE.POSITIVE,
                        resources.getString(R.string.rating_filter_option_positive)));
        RATING_FILTERS.add(
                new RatingListFilter(
                        GetRatingsListTask.RATING_TYPE.NEUTRAL,
                        resources.getString(R.string.rating_filter_option_neutral)));
        RATING_FILTERS.add(
                new RatingListFilter(
                        GetRatingsListTask.RATING_TYPE.NEGATIVE,
                        resources.getString(R.string.rating_filter_option_negative)));
    }

    /**
     * Passed to GetRatingsListTask with every request.
     */
    private int mPosition;
    private String mEcid;
    private ECConstants.MY_AUCTION_VIEW_TYPE mViewType;

    /**
     * True only when mEcid is non-empty and matches the signed-in account. It decides whether rows
     * show the action button and which empty-state message appears.
     */
    private boolean mIsSelf;

    private GetRatingsListTask mGetRatingsListTask = null;
    private PutModifyRatingsTask mPutModifyRatingsTask = null;

    // current page number, incremented each time after a successful network
    // request
    private int mPage = 0;

    // Total number of records available
    private int mTotal = -1;

    /**
     * Shared by reference with RatingItemsAdapter, so changes here show up after the adapter is
     * notified.
     */
    private ArrayList<ECRatings> mListData = new ArrayList<>();

    /**
     * Saved in onDestroyView and restored in onViewCreated, so the scroll position survives the
     * view being recreated.
     */
    private int mFirstVisibleListItemIndex = 0;
    private int mFirstVisibleListItemIndexFromTop = 0;

    /**
     * Index into mListData of the row whose action button was pressed last. The popup handlers
     * read it.
     */
    private int mSelectedPosition;

    private GetRatingsListTask.RATING_TYPE mFilter = GetRatingsListTask.RATING_TYPE.ALL;

    private ECRatingListlPopupWindow mRatingListPopupWindow;

    /**
     * Exists only while a tab refresh is pending. postRefreshEvent emits to it, completes it, and
     * sets it back to null.
     */
    private Subject<Boolean, Boolean> mRefreshEventSubject;

    @Override
    protected ListView getContainerView() {
        return mContainerView;
    }

    @BindView(R.id.lv_rating_list)
    ListView mContainerView;

    @BindView(R.id.v_rating_list_spinner_mask)
    AucMask mAucMask;

    @BindView(R.id.spinner_rating_list_filter)
    FilterOptionSpinner mFilterOptionSpinner;

    private FilterOptionSpinnerAdapter mFilterOptionSpinnerAdapter;

    private ECEndlessAdapter mAdapter;

    private Unbinder mUnbinder;

    /**
     * Lets the endless adapter ask whether paging is finished and ask for the next page.
     */
    private final ListDataStatusListener mListDataStatusListener
            = new ListDataStatusListener() {

        // Returns true once the total is known and the fetched pages give more slots than there
        // are ratings. With a total of 25, two pages give 25 < 20, which is false; three pages
        // give 25 < 30, which is true.
        @Override
        public boolean isDataReady() {
            return mTotal >= 0 && mTotal < mPage * ONE_PAGE_COUNT;
        }

        @Override
        public void startLoadMoreItems() {
            startGetRatingList();
        }
    };

    private final ECAnimScaleBounceButton.OnSelectChangeListener
            mOnSelectChangeListener = new ECAnimScaleBounceButton.OnSelectChangeListener() {

            // The text is the row position that getView stored with setBelonger. It is parsed back
            // into mSelectedPosition before the popup opens.
            @Override
            public void onSelectChange(View view, boolean select, String text) {
                if (!TextUtils.isEmpty(text) && isFragmentValid()) {
                    mSelectedPosition = Integer.parseInt(text);
                    showMore(view);
                }
            }
        };

    private final RatingItemsAdapter.OnImageClickListener
            mOnImageClickListener = new RatingItemsAdapter.OnImageClickListener() {
        // Opens the product page for the first listing of the tapped row. The id comes from the
        // image's tag.
        @Override
        public final void onImageClick(final String itemId) {
            if (!isFragmentValid()) {
                return;
            }

            if (!TextUtils.isEmpty(itemId)) {
                ECProductItemFragment fragment = ECProductItemFragment
                        .newInstanceWithId(itemId);
                if (fragment != null) {
                    ((ECAuctionActivity) getActivity()).addFragment(fragment);
                }
            }
        }
    };

    /**
     * Arguments go in a Bundle, so onCreate can read them back after the fragment is recreated.
     */
    public static Fragment newInstance(final int position,
                                       final ECConstants.MY_AUCTION_VIEW_TYPE viewType, final String ecId) {
        ECRatingListFragment fragment = new ECRatingListFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putSerializable(ARG_VIEWTYPE, viewType);
        args.putString(ARG_ECID, ecId);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The adapters are built here rather than in onCreateView, so mListData and the endless
     * adapter survive when the view is destroyed and rebuilt.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        mPosition = args.getInt(ARG_POSITION);
        mViewType = (ECConstants.MY_AUCTION_VIEW_TYPE)args.getSerializable(ARG_VIEWTYPE);
        mEcid = args.getString(ARG_ECID);

        mIsSelf = !TextUtils.isEmpty(mEcid) && mEcid.equals(ECAccountUtils.getEcid());

        RatingItemsAdapter wrapAdapter =
                new RatingItemsAdapter(mListData, mOnSelectChangeListener, mViewType, mOnImageClickListener, mIsSelf);
        mAdapter = new ECEndlessAdapter(getActivity(), wrapAdapter,
                mListDataStatusListener);

        mFilterOptionSpinnerAdapter = new FilterOptionSpinnerAdapter(RATING_FILTERS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater
                .inflate(R.layout.fragment_rating_list, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        mContainerView.setOnScrollListener(this);

        // The header area covers the rating header plus the spinner, less one divider. With a 200
        // px header, a 40 px spinner and a 1 px divider, this gives 239 px.
        final int headerHeight = getResources().getDimensionPixelOffset(R.dimen.rating_header_list_height)
                + getResources().getDimensionPixelOffset(R.dimen.filter_option_spinner_height)
                - getResources().getDimensionPixelOffset(R.dimen.divider_width);
        // The height goes to the header placeholder below; the current endless adapter takes no
        // header height (as in the booth lists).

        // calling addHeaderView before setAdapter
        FrameLayout header = (FrameLayout) inflater.inflate(
                R.layout.myauction_header_placeholder, mContainerView, false);
        // The placeholder takes up the space the overlaid header and spinner use, so the first
        // real row starts below them.
        header.setBackgroundResource(R.color.product_list_item_background_color);
        header.getLayoutParams().height = headerHeight;
        mContainerView.addHeaderView(header);

        // These views are looked up again after ButterKnife binding, and the same fields are
        // assigned.
        mFilterOptionSpinner = (FilterOptionSpinner) ViewUtils.findViewById(view, R.id.spinner_rating_list_filter);
        mAucMask = (AucMask) ViewUtils.findViewById(view, R.id.v_rating_list_spinner_mask);

        final ViewGroup.MarginLayoutParams lp
                = (ViewGroup.MarginLayoutParams) mFilterOptionSpinner.getLayoutParams();
        // The spinner starts just below the rating header. onScroll and adjustScroll move it from
        // there.
        lp.topMargin = getResources()
                .getDimensionPixelOffset(R.dimen.rating_header);

        mFilterOptionSpinner.setAdapter(mFilterOptionSpinnerAdapter);
        mFilterOptionSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position,
                                               long id) {

                        // Choosing the filter that is already active does nothing. This also skips
                        // the selection callback the spinner fires when the adapter is first set.
                        if (!(RATING_FILTERS.get(position).filterType
                                .equals(mFilter))) {
                            String status;
                            // Positions 1 to 3 get the tracking labels for the POSITIVE, NEUTRAL
                            // and NEGATIVE entries of RATING_FILTERS. Any other position gets the
                            // label for ALL.
                            switch (position) {
                                case 1: status = "正評";
                                    break;
                                case 2: status = "普評";
                                    break;
                                case 3: status = "負評";
                                    break;
                                default: status = "全部";
                            }

                            FlurryTracker.logEvent("rating_filter_click",
                                    new ECEventParams()
                                            .screen(FlurryTracker.getCurrentScreen())
                                            .label(status));

                            // The old rows are cleared and the adapter told before the new filter
                            // is set. onRefresh then resets paging, so the first response for the
                            // new filter starts from an empty list.
                            mListData.clear();
                            mAdapter.onDataReady();
                            mFilter = RATING_FILTERS.get(position).filterType;
                            onRefresh();
                            hideRatingNoResultView();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        mFilterOptionSpinner.setSpinnerEventListener(
                new FilterOptionSpinner.SpinnerEventListener() {
                    @Override
                    public void onSpinnerOpened() {
                        // While the dropdown is open the mask is shown over the list. It is hidden
                        // again when the dropdown closes.
                        mAucMask.setVisibility(View.VISIBLE);
                    }

                    @Override public void onSpinnerClosed() {
                        mAucMask.setVisibility(View.GONE);
                    }
                });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is set here, after onCreateView has already added the header view.
        mContainerView.setAdapter(mAdapter);

        // Only a rebuilt view with rows already loaded needs its scroll position restored. The
        // restore is posted so it runs after the list has laid out.
        if (!ArrayUtils.isEmpty(mListData)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mContainerView.setSelectionFromTop(
                            mFirstVisibleListItemIndex,
                            mFirstVisibleListItemIndexFromTop);
                    updateListViewFooterHeight();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {

        // Tasks are cancelled and pending messages removed so that no result reaches
        // onHandleMessage after the views are gone.
        cancelAllTasks();

        mHandler.removeCallbacksAndMessages(null);

        if (mContainerView != null) {
            mContainerView.setOnScrollListener(null);

            // The scroll position is saved before the list reference is dropped. The offset is the
            // first child's top minus the list's top padding, and 0 when no child is laid out.
            mFirstVisibleListItemIndex = getFirstVisiblePosition();
            mFirstVisibleListItemIndexFromTop = (mContainerView
                    .getChildAt(0) == null)
                    ? 0
                    : (mContainerView.getChildAt(0).getTop() - mContainerView
                    .getPaddingTop());
            mContainerView = null;
        }

        if (mFilterOptionSpinner != null) {
            mFilterOptionSpinner.setSpinnerEventListener(null);
            mFilterOptionSpinner.setOnItemSelectedListener(null);
        }

        // The click listener is cleared before dismissing, so the popup cannot call back into this
        // fragment.
        if (mRatingListPopupWindow != null) {
            mRatingListPopupWindow.clickListener = null;
            mRatingListPopupWindow.dismiss();
        }

        // Unbinding is posted and runs only if mUnbinder still refers to the same binder when the
        // runnable executes.
        final Unbinder unbinder = mUnbinder;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (unbinder == mUnbinder) {
                    unbinder.unbind();
                }
            }
        });

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        // The endless adapter outlives the view but not the fragment. Clearing its listeners here
        // stops it from calling back after destruction.
        if (mAdapter != null) {
            mAdapter.clearDataStatusListener();
            mAdapter.setRefreshCompleteListener(null);
        }

        mListData = null;
        super.onDestroy();
    }

    /**
     * Any request still in flight is cancelled first, so responses from two requests never
     * interleave.
     */
    private void startGetRatingList() {
        if (mGetRatingsListTask != null) {
            mGetRatingsListTask.cancel(true);
            mGetRatingsListTask = null;
        }

        // A request is made only while the total is unknown or more rows remain. With a total of
        // 25, mPage 2 asks for page 3, and mPage 3 makes no request because 30 is not less than
        // 25.
        if (mTotal < 0 || mPage * ONE_PAGE_COUNT < mTotal) {
            mGetRatingsListTask = new GetRatingsListTask(mHandler,
                    MSG_GET_RATINGS, mEcid, (mTotal < 0) ? 1 :
                    mPage + 1, mPosition,
                    mFilter);
            mGetRatingsListTask.executeParallel();
        }
    }

    @Override
    public void onHandleMessage(Message msg) {
        // Messages that arrive after the fragment stops being valid are dropped.
        if (!isFragmentValid()) {
            return;
        }

        switch (msg.what) {
            case MSG_GET_RATINGS:
                ECRatingsList ratings = null;
                mGetRatingsListTask = null;

                // A missing or wrongly typed result stops the endless adapter from asking for more
                // pages.
                if (msg.obj == null || (!(msg.obj instanceof ECRatingsList))) {
                    mAdapter.stopAppending();
                    updateListViewFooterHeight();
                } else {
                    ratings = (ECRatingsList) msg.obj;

                    // The page counter is advanced before the first-page check, so after the first
                    // response mPage is 1 and the next request asks for page 2.
                    mPage++;
                    // Only the first response after a reset clears the list and records the total.
                    // Later pages append and keep the first total.
                    if (mTotal == -1) {
                        mListData.clear();
                        mTotal = ratings.getTotal();
                    }
                    if (ratings.getRatings() != null) {
                        mListData.addAll(ratings.getRatings());
                    }

                    // An empty list after this page shows the empty-state view. Otherwise the rows
                    // are shown and the footer is resized.
                    if (ArrayUtils.isEmpty(mListData)) {
                        showNoResultView();
                    } else {
                        mAdapter.onDataReady();
                        updateListViewFooterHeight();
                        hideRatingNoResultView();
                    }

                    // The parent's count for this tab is updated from the total in this response.
                    // The tab is picked by view type, with SELLER for anything that is not BUYER.
                    if ((getParentFragment() != null)
                            && (getParentFragment() instanceof ECRatingMainFragment)) {
                        ECRatingMainFragment f = (ECRatingMainFragment) getParentFragment();
                        if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType)) {
                            f.updateRatingCount(ECConstants.MY_AUCTION_VIEW_TYPE.BUYER, ratings.getTotal());
                        } else {
                            f.updateRatingCount(ECConstants.MY_AUCTION_VIEW_TYPE.SELLER, ratings.getTotal());
                        }
                    }

                    // Completes a pending pull-to-refresh, if there is one, and enables the
                    // spinner again.
                    postRefreshEvent(true);
                }
                break;

            case MSG_PUT_MODIFY_RATINGS:
                mPutModifyRatingsTask = null;
                Object o = msg.obj;

                // The task echoes back the row index it was given. On success, that row's hidden
                // flag is flipped here to match the change made on the server.
                if (o instanceof ECPostResponseBase) {
                    ECPostResponseBase resp = (ECPostResponseBase) o;

                    if (resp.isPostSuccess() && mListData != null && resp.getBackPosition() != -1) {
                        ECRatings rating = mListData.get(resp.getBackPosition());
                        rating.setHidden(!rating.isHidden());
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                // ignored
        }
    }

    /**
     * While the list is still at its header, row 1 (the first rating after the header) is placed
     * below the spinner. The spinner's top margin is then set to the height given by the parent,
     * and a layout is requested only when that height changes.
     */
    @Override
    public void adjustScroll(int scrollHeight) {
        if (mContainerView != null && mContainerView.getFirstVisiblePosition() <= 0) {
            mContainerView.setSelectionFromTop(1, getResources()
                    .getDimensionPixelOffset(R.dimen.filter_option_spinner_height) +
                    scrollHeight - getResources().getDimensionPixelOffset(R.dimen.divider_width)
            );

        }
        if (mFilterOptionSpinner != null
                && ((ViewGroup.MarginLayoutParams) mFilterOptionSpinner.getLayoutParams()).topMargin != scrollHeight) {

            ((ViewGroup.MarginLayoutParams) mFilterOptionSpinner.getLayoutParams()).topMargin = scrollHeight;
            mFilterOptionSpinner.requestLayout();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mParentListener != null) {
            // Tab index 0 is the buyer tab and 1 is the seller tab. This must match the order the
            // parent uses for its tabs.
            int tabIdx = mViewType.equals(ECConstants.MY_AUCTION_VIEW_TYPE.BUYER) ? 0 : 1;
            mParentListener.onChildScroll(tabIdx, getScrollY(view));
        }

        if (mFilterOptionSpinner == null || mContainerView == null || mContainerView.getChildAt(0) == null) {
            return;
        }

        // The spinner never goes above the action bar plus the category tabs.
        final int actionBarHeight = ActionbarUtils.getActionbarHeight(getContext()) +
                getResources().getDimensionPixelOffset(R.dimen.category_tab_height);
        // While the header row is visible, the spinner sits on the header's bottom edge. With the
        // header bottom at 300 px, a 40 px spinner and a 1 px divider, maxScroll is 261, so the
        // top margin is the larger of 261 and the action-bar height.
        int maxScroll = mContainerView.getChildAt(0).getBottom() -
                getResources().getDimensionPixelOffset(R.dimen.filter_option_spinner_height) +
                getResources().getDimensionPixelOffset(R.dimen.divider_width);

        final int scrollHeight;
        if (firstVisibleItem == 0) {
            scrollHeight = Math.max(actionBarHeight, maxScroll);
        } else {
            scrollHeight = actionBarHeight;
        }

        ViewGroup.MarginLayoutParams lp =
                ((ViewGroup.MarginLayoutParams) mFilterOptionSpinner.getLayoutParams());

        lp.topMargin = scrollHeight;
        mFilterOptionSpinner.requestLayout();
    }

    @Override
    public int getFirstVisiblePosition() {
        return mContainerView == null ? 0 : mContainerView.getFirstVisiblePosition();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Resets paging so the next response is treated as page one, lets the endless adapter append
     * again, and asks for the first page.
     */
    private void onRefresh() {
        mPage = 0;
        mTotal = -1;
        if (mAdapter != null) {
            mAdapter.restartAppending();
        }
        startGetRatingList();
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void adjustActionbarStyle() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {

    }

    private void showNoResultView() {
        if (mContainerView != null) {
            mContainerView.setVisibility(View.GONE);
        }

        // With a network connection the message depends on why the list is empty: a filter other
        // than ALL comes first, then whether the list belongs to the signed-in user. Without a
        // connection a refresh button is shown.
        if (NetworkUtils.isNetworkAvailable()) {
            ECBaseFragment.NoResultViewBuilder builder =
                    new ECBaseFragment.NoResultViewBuilder(this);
            builder.setDrawableResId(R.drawable.icon_dot);
            builder.setHeight(ViewUtils.getScreenHeight() / 2);
            if(!GetRatingsListTask.RATING_TYPE.ALL.equals(mFilter)){
                builder.setTitle(R.string.rating_no_result_filter);
                builder.show(true);
            } else if (mIsSelf) {
                builder.setTitle(R.string.rating_no_result_self);
                builder.show(true);
            } else {
                builder.setTitle(R.string.rating_no_result_other);
                builder.show(true);
            }
        } else {
            showRefreshBtnView(true);
        }
    }

    private void hideRatingNoResultView() {
        hideNoResultView();
        if (mContainerView != null) {
            mContainerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first call adds the fake footer, and later calls resize it through the parent class. The
     * footer is then made shorter by the spinner height less one divider, because the header
     * placeholder already covers that space.
     */
    @Override
    protected void updateListViewFooterHeight() {
        if (mContainerView != null) {
            if (mContainerView.getFooterViewsCount() == 0) {
                addFakeListViewFooter();
                if (mFooterView != null) {
                    mFooterView.setBackgroundResource(R.color.product_list_item_background_color);
                }
            } else { // if the footer has already been added to listView, call super.updateListViewFooterHeight() instead of addFakeListViewFooter()
                super.updateListViewFooterHeight();
            }
            if (mFooterView != null) {
                mFooterView.getLayoutParams().height -=
                        (getResources().getDimensionPixelOffset(R.dimen.filter_option_spinner_height) -
                                getResources().getDimensionPixelOffset(R.dimen.divider_width));
            }
            mAdapter.onDataReady();
        }
    }

    /**
     * Both task fields are set back to null, so later code can start new tasks without cancelling
     * them again.
     */
    private void cancelAllTasks() {
        if (mGetRatingsListTask != null) {
            mGetRatingsListTask.cancel(true);
            mGetRatingsListTask = null;
        }
        if (mPutModifyRatingsTask != null) {
            mPutModifyRatingsTask.cancel(true);
            mPutModifyRatingsTask = null;
        }
    }

    /**
     * One spinner entry. It pairs a rating type, used in requests, with its label, which is shown
     * both closed and in the dropdown.
     */
    public static class RatingListFilter implements FilterOptionSpinnerAdapter.FilterOption {

        /**
         * Never assigned after creation, so getCount always returns Integer.MIN_VALUE.
         */
        private int id = Integer.MIN_VALUE;
        final GetRatingsListTask.RATING_TYPE filterType;
        private final String displayLabel;

        public RatingListFilter(final GetRatingsListTask.RATING_TYPE filterType, final String displayLabel) {
            this.filterType = filterType;
            this.displayLabel = displayLabel;
        }

        @Override
        public final String getTitle() {
            return displayLabel;
        }

        @Override
        public final int getCount() {
            return id;
        }

        @Override
        public final String getDropDownTitle() {
            return displayLabel;
        }
    }

    @Override
    protected void onRefreshPage() {
        onRefresh();
    }

    /**
     * Each call creates a new subject and disables the spinner until postRefreshEvent runs. The
     * zip waits for both the refreshPage call and the Boolean from the next successful page load,
     * then emits that Boolean through the RxJava 2 bridge.
     */
    @Override
    public io.reactivex.Observable<Boolean> onTabRefresh() {
        mRefreshEventSubject = rx.subjects.PublishSubject.create();
        mFilterOptionSpinner.setEnabled(false);
        return hu.akarnokd.rxjava.interop.RxJavaInterop.toV2Observable(rx.Observable.zip(mRefreshEventSubject.asObservable(),
                rx.Observable.fromCallable(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        refreshPage();
                        return null;
                    }
                })
                , new Func2() {
                    @Override
                    public Object call(Object o, Object o2) {
                        return (Boolean) o;
                    }
                }
        ).subscribeOn(rx.schedulers.Schedulers.io()));
    }

    /**
     * The subject is set to null after completing, so later page loads do not emit again. The
     * spinner is enabled again on every call.
     */
    private void postRefreshEvent(final boolean successful) {
        if (mRefreshEventSubject != null) {
            mRefreshEventSubject.onNext(successful);
            mRefreshEventSubject.onCompleted();
            mRefreshEventSubject = null;
        }
        mFilterOptionSpinner.setEnabled(true);
    }

    /**
     * The popup's options come from the selected row. The item-info toggle appears when the user
     * mode is 0, the item-info state follows the hidden flag, and reply is offered only when the
     * row has not been replied to.
     */
    private void showMore(View v) {
        ECAuctionActivity activity = (ECAuctionActivity) getActivity();
        Bundle bundle = new Bundle();
        ECRatings rating = mListData.get(mSelectedPosition);
        boolean canReply = (rating != null && !rating.isReplied());
        boolean isSeller = (rating != null && rating.getUserMode() == 0);
        boolean isItemInfoShown = (rating != null && rating.isHidden());
        bundle.putBoolean("itemInfoToggleStatus", isSeller);
        bundle.putBoolean("itemInfoStatus", isItemInfoShown);
        bundle.putBoolean("replyStatus", canReply);
        // Any open popup is dismissed first, so at most one is showing.
        if (mRatingListPopupWindow != null) {
            mRatingListPopupWindow.dismiss();
        }
        mRatingListPopupWindow = new ECRatingListlPopupWindow(activity, bundle);
        mRatingListPopupWindow.setFocusable(true);
        mRatingListPopupWindow.clickListener = ECRatingListFragment.this;
        // The popup is moved up by the medium padding so it overlaps the bottom of the button.
        mRatingListPopupWindow.showAsDropDown(v, 0, -getResources().getDimensionPixelOffset(R.dimen.padding_medium));
    }

    @Override
    public void OnECRatingListPopupWindowClick(int id){
        switch (id) {
            case R.id.btn_item_info_toggle:
                setItemInfoToggle();
                break;
            case R.id.btn_reply:
                showReplyFragment();
                break;
            case R.id.btn_comment:
                showCommentFragment();
                break;
        }

    }

    /**
     * Does nothing when the row has no seller, because the request needs the seller id. The
     * request asks to unhide when the row is hidden and to hide otherwise, and it carries
     * mSelectedPosition so the reply can find the row.
     */
    private void setItemInfoToggle() {
        ECRatings rating = mListData.get(mSelectedPosition);
        if (rating == null || rating.getSeller() == null) {
            return;
        }
        if(rating.isHidden()) {
            FlurryTracker.logEvent("rating_options_click", new ECEventParams().label("show_item"));
        } else {
            FlurryTracker.logEvent("rating_options_click", new ECEventParams().label("hide_item"));
        }
        String status = rating.isHidden() ? "unhidePurchaseInfo" : "hidePurchaseInfo";
        mPutModifyRatingsTask = new PutModifyRatingsTask(mHandler,
                MSG_PUT_MODIFY_RATINGS,
                rating.getSeller().getId(),
                String.valueOf(rating.getUserMode()),
                rating.getOrderId(),
                status,
                mSelectedPosition);
        mPutModifyRatingsTask.executeParallel();
    }

    /**
     * Both the reply dialog and the rating dialog are blocked by canReply, which shows a toast
     * when the time limit has passed.
     */
    private void showReplyFragment() {
        FlurryTracker.logEvent("rating_options_click", new ECEventParams().label("reply"));
        ECRatings rating = mListData.get(mSelectedPosition);
        if (rating != null) {
            if (!canReply(rating)) {
                ToastUtils.showToast(getActivity().getString(R.string.rating_popup_window_reply_error));
                return;
            }
            ECRatingDetailDialogFragment ecRatingDetailDialogFragment = ECRatingDetailDialogFragment.newInstance(rating, toOrderViewType(mViewType),ECAccountUtils.getEcid());
            if (ecRatingDetailDialogFragment != null) {
                ecRatingDetailDialogFragment.show(getChildFragmentManager(), ecRatingDetailDialogFragment.toString());
                ecRatingDetailDialogFragment.setListener(this);
            }
        }
    }

    /**
     * Maps the value by constant name. Enum valueOf throws IllegalArgumentException if
     * OrderViewType has no constant with the same name.
     */
    private static ECConstants.OrderViewType toOrderViewType(ECConstants.MY_AUCTION_VIEW_TYPE viewType) {
        return viewType == null ? null : ECConstants.OrderViewType.valueOf(viewType.name());
    }

    private void showCommentFragment() {
        FlurryTracker.logEvent("rating_options_click", new ECEventParams().label("give_rating"));
        ECRatings rating = mListData.get(mSelectedPosition);
        if (rating != null) {
            if (!canReply(rating)) {
                ToastUtils.showToast(getActivity().getString(R.string.rating_popup_window_comment_error));
                return;
            }
            ECRatingPostDialogFragment ecRatingPostDialogFragment = ECRatingPostDialogFragment.newInstance(rating.getOrderId(), toOrderViewType(mViewType));
            if (ecRatingPostDialogFragment != null) {
                ecRatingPostDialogFragment.show(getChildFragmentManager(), ecRatingPostDialogFragment.toString());
            }
        }
    }

    /**
     * Compares against the first comment. Its creation time is in seconds, so it is scaled to
     * milliseconds. A comment from 10 days ago passes, and one from 50 days ago or more does not.
     */
    private boolean canReply(ECRatings rating) {
        if (rating == null || ArrayUtils.isEmpty(rating.getComments())) {
            return false;
        }
        long commentTime = rating.getComments().get(0).getCreateTime() * 1000L;
        return System.currentTimeMillis() - commentTime < TimeUnit.DAYS.toMillis(50);
    }

    /**
     * Listeners are held weakly, so rows do not keep the fragment's listener objects alive. The
     * ratings list is the fragment's own list, not a copy.
     */
    private static class RatingItemsAdapter extends ECBaseAdapter {

        private final ArrayList<ECRatings> ratings;
        private final WeakReference<ECAnimScaleBounceButton.OnSelectChangeListener>
                listenerRef;
        private final ECConstants.MY_AUCTION_VIEW_TYPE viewType;

        private final WeakReference<OnImageClickListener>
                imageClickListenerRef;

        private final boolean isSelf;

        public RatingItemsAdapter(final ArrayList<ECRatings> ratings,
                                  final ECAnimScaleBounceButton.OnSelectChangeListener l,
                                  final ECConstants.MY_AUCTION_VIEW_TYPE viewType,
                                  OnImageClickListener imageClickListener,
                                  final boolean isSelf) {
            this.ratings = ratings;
            listenerRef = new WeakReference<>(l);
            this.viewType = viewType;
            imageClickListenerRef = new WeakReference<>(imageClickListener);
            this.isSelf = isSelf;
        }

        @Override
        public int getCount() {
            return ArrayUtils.sizeOf(ratings);
        }

        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            Context context = parent.getContext();
            // In the buyer view the other party is the seller, shown by store name. Otherwise it
            // is the buyer, shown by nickname. The name is empty when that party is missing.
            boolean isBuyer = (viewType == ECConstants.MY_AUCTION_VIEW_TYPE.BUYER);
            ECRatings rating = ratings.get(pos);

            if (view == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.listitem_ratinglist, parent, false);
            }

            TextView nameView = (TextView) ViewHolder.get(view,
                    R.id.rating_list_comment_name);
            String nameText = "";

            if (isBuyer) {
                if (rating.getSeller() != null) {
                    nameText = rating.getSeller().getStoreName();
                }
            } else {
                if (rating.getBuyer() != null) {
                    nameText = rating.getBuyer().getNickname();
                }
            }

            nameView.setText(nameText);

            ThreeViewImage imageView = (ThreeViewImage) ViewHolder.get(view,
                    R.id.rating_list_image);

            ArrayList<String> imageUrls = new ArrayList<>();
            List<ECListing> detailListings = rating.getListings();

            // Hidden rows, or rows without listings, show the hidden-image state and a null tag,
            // so tapping them opens nothing. Listings with no image URL are skipped, but the tag
            // always uses the first listing's id.
            if (!rating.isHidden() && !ArrayUtils.isEmpty(detailListings)) {
                for (int i = 0; i < detailListings.size(); i++) {
                    if (detailListings.get(i) == null
                            || detailListings.get(i).getSingleImage() == null
                            || TextUtils.isEmpty(detailListings.get(i).getSingleImage().getUrl())
                            ) {
                        continue;
                    }
                    imageUrls.add(detailListings.get(i).getSingleImage().getUrl());
                }
                imageView.setImages(imageUrls, 1);
                imageView.setTag(detailListings.get(0).getId());
            } else {
                imageView.setImageHide();
                imageView.setTag(null);
            }

            // The tap reads the id from the view's tag rather than from a captured row, so a
            // recycled view opens the item it currently shows.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String itemId = (String) v.getTag();
                    if (imageClickListenerRef != null && imageClickListenerRef.get() != null &&
                            !TextUtils.isEmpty(itemId)) {
                        imageClickListenerRef.get().onImageClick(itemId);
                    }
                }
            });

            TextView commentView
                    = (TextView) ViewHolder.get(view,
                    R.id.rating_list_comment);
            TextView commentTimeView
                    = (TextView) ViewHolder.get(view,
                    R.id.rating_list_comment_time);
            RelativeLayout commentButtonWrap = (RelativeLayout) ViewHolder.get(view,
                    R.id.comment_button_wrap);
            LinearLayout replyWrap = (LinearLayout) ViewHolder.get(view, R.id.reply_wrap);
            // Recycled views may still show a reply from another row, so the reply area is hidden
            // first and shown again only when this row has a reply.
            replyWrap.setVisibility(View.GONE);
            List<ECOrderRatingComment> comments = rating.getComments();
            if (isSelf) {
                commentButtonWrap.setVisibility(View.VISIBLE);
            } else {
                commentButtonWrap.setVisibility(View.GONE);
            }

            if (!ArrayUtils.isEmpty(comments)) {
                commentView.setText(comments.get(0).getContent());
                commentTimeView.setText(
                        TimesUtils.getDateFormatTime(
                                comments.get(0).getCreateTime(),
                                "yyyy/MM/dd"
                        )
                );
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // The reply is the second comment. It is shown only when the row is marked replied
                // and has at least two comments. The action button is aligned to the bottom of
                // whichever block is last.
                if (rating.isReplied() && comments.size() > 1) {
                    replyWrap.setVisibility(View.VISIBLE);
                    ((TextView) ViewHolder.get(view, R.id.rating_list_reply_name))
                            .setText(comments.get(1).getCreator());
                    ((TextView) ViewHolder.get(view, R.id.rating_list_reply))
                            .setText(comments.get(1).getContent());
                    ((TextView) ViewHolder.get(view, R.id.rating_list_reply_time))
                            .setText(
                                    TimesUtils.getDateFormatTime(
                                            comments.get(1).getCreateTime(),
                                            "yyyy/MM/dd"
                                    )
                            );
                    lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.reply_wrap);
                } else {
                    lp.addRule(RelativeLayout.ALIGN_BOTTOM,
                            R.id.rating_list_comment);
                }
                commentButtonWrap.setLayoutParams(lp);
            }

            ImageView positiveView
                    = (ImageView) ViewHolder.get(view,
                    R.id.rating_list_positive_icon);
            ImageView negativeView
                    = (ImageView) ViewHolder.get(view,
                    R.id.rating_list_negative_icon);
            ImageView normalView
                    = (ImageView) ViewHolder.get(view,
                    R.id.rating_list_normal_icon);

            // All three icons are reset first, so a recycled view shows only this row's icon. Type
            // 1 shows the negative icon, 2 the normal icon, 3 the positive icon, and any other
            // type shows none.
            positiveView.setVisibility(View.GONE);
            negativeView.setVisibility(View.GONE);
            normalView.setVisibility(View.GONE);

            switch (rating.getType()) {
                case 1:
                    negativeView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    normalView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    positiveView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;

            }

            ECAnimScaleBounceButton buttonRedeem =
                    (ECAnimScaleBounceButton) ViewHolder.get(view,
                            R.id.comment_button);
            // The row position is stored as the button's text. The fragment's select listener
            // parses it back into mSelectedPosition.
            buttonRedeem.setBelonger(String.valueOf(pos));
            buttonRedeem.setOnSelectChangeListener(
                    listenerRef.get());

            return view;
        }

        public interface OnImageClickListener {
            void onImageClick(final String itemId);
        }

    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        mAdapter.notifyDataSetChanged();
    }
}
