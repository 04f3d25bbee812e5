/*
 * Shows a paged list of auction products for a category, keyword, booth or duplicate group, and
 * lets the user switch between three layouts, filter the results, follow items and open product or
 * booth screens. Query criteria come from the arguments bundle or from updateQueryCriteria,
 * generateSearchDataModel packs them into an ECSearchDataModel, and a ProductListAdapter fills the
 * shared mProductList and reports back through the adapter listener callbacks (total count,
 * failure, refresh complete). When the category id is "0" and a category id argument is present,
 * the adapter is built only after GetECCategoryTask posts MSG_FINISH_FETCH_CATEGORY through
 * mHandler. GetMaxPriceTask stores the highest listing price in the filter model, and EventBus
 * events replay queued follows and update like counts. Scroll callbacks record which data rows
 * were seen, which getTotalViewCount and getUniqueViewCount report.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.ECConstants.LIST_VIEW_TYPE;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.ProductListAdapter;
import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper;
import com.yahoo.mobile.client.android.ecauction.models.ECCategory;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECProduct;
import com.yahoo.mobile.client.android.ecauction.models.ECProductAD;
import com.yahoo.mobile.client.android.ecauction.models.ECSeller;
import com.yahoo.mobile.client.android.ecauction.models.LikeEventPayload;
import com.yahoo.mobile.client.android.ecauction.search.ECSearchDataModel;
import com.yahoo.mobile.client.android.ecauction.tasks.AddRemoveFollowedItemsTask;
import com.yahoo.mobile.client.android.ecauction.tasks.GetECCategoryTask;
import com.yahoo.mobile.client.android.ecauction.tasks.TrackADTask;
import com.yahoo.mobile.client.android.ecauction.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.ScrollTabHolderFragment;
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.FilterDataModel;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;
import com.yahoo.mobile.client.android.ecauction.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.util.LeakUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment is its own listener for preference changes, scrolling, row clicks, pull-to-refresh,
 * adapter callbacks and filter results, so each of these is wired with this in the methods below.
 */
public class ECProductListFragment extends ScrollTabHolderFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener,
        AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener,
        com.commonsware.cwac.endless.RefreshCompleteListener,
        PullToRefreshBase.OnRefreshListener,
        ProductListAdapter.ProductListAdapterListener,
        ECProductListFilterFragment.ProductListFilterListener {
    private static final String TAG = ECProductListFragment.class.getSimpleName();

    /**
     * Bundle key for the tab position, which onScroll passes to mScrollTabHolder.
     */
    private static final String ARG_POSITION = "position";

    /**
     * Message code that GetECCategoryTask sends back through mHandler when the category fetch
     * ends; onHandleMessage reacts to it.
     */
    private static final int MSG_FINISH_FETCH_CATEGORY = 1;

    /**
     * The three strings map, in order, to the category id, the keyword and the booth id; the
     * duplicate group id is always stored as an empty string here.
     */
    public static ECProductListFragment newInstance(ECCategory paramECCategory,
                                                    String paramString1, String paramString2, FilterDataModel paramFilterDataModel, String paramString3, int position) {
        ECProductListFragment localECProductListFragment = new ECProductListFragment();
        localECProductListFragment.setArguments(getCategoryArguments(paramECCategory, paramString1, paramString2, paramString3, paramFilterDataModel, "", position));
        return localECProductListFragment;
    }

    /**
     * Reads the same keys that getCategoryArguments writes, so a search bundle can be passed
     * through unchanged; any missing key arrives as null.
     */
    public static ECProductListFragment newInstance(ECCategory paramECCategory, Bundle paramBundle, int position) {
        ECProductListFragment localECProductListFragment = new ECProductListFragment();
        localECProductListFragment.setArguments(
                getCategoryArguments(
                        paramECCategory,
                        paramBundle.getString("search_cid"),
                        paramBundle.getString("searchKeyword"),
                        paramBundle.getString("search_booth_id"),
                        (FilterDataModel) paramBundle.getParcelable("searchFilter"),
                        paramBundle.getString("searchDuplicateGroupId"),
                        position));
        return localECProductListFragment;
    }

    /**
     * The keys written here must match the ones setupQueryCriteria reads back in onCreate;
     * renaming one on only one side silently drops that criterion.
     */
    private static Bundle getCategoryArguments(ECCategory ecCategory, String category_id, String keyword,
                                               String booth_id, FilterDataModel filterDataModel, String duplicate_group_id, int position) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("seachCategory", ecCategory);
        bundle.putString("searchKeyword", keyword);
        bundle.putString("search_cid", category_id);
        bundle.putString("search_booth_id", booth_id);
        bundle.putParcelable("searchFilter", filterDataModel);
        bundle.putString("searchDuplicateGroupId", duplicate_group_id);
        bundle.putInt(ARG_POSITION, position);
        return bundle;
    }


    /**
     * Used as a format pattern with the search keyword as its only argument, for the text of the
     * no-result view.
     */
    private String mNoResultString;
    private String mSearchKeyword;
    private String mMainCategoryId;
    private String mBoothId;
    private String mDuplicateGroupId;

    /**
     * Tab index read from the arguments; a missing key gives 0.
     */
    private int mPosition;
    /** Position of the last tapped product; the item-click tracking events report it. */
    private int mSelectedItemPosition;

    /**
     * The adapter receives this list object, so clearing it in setupAdapter empties the adapter's
     * data too, and row clicks index into it directly. It is set to null in onDestroy, which is
     * why onEvent checks it for null.
     */
    private List<ECProduct> mProductList = new ArrayList<ECProduct>();
    private ProductListAdapter mAdapter;

    private OnECProductListFragmentInteractionListener mInteractionListener;
    private OnECProductListFragmentDataSetListener mDataSetListener;
    private ECCategory mCategory;

    private FilterDataModel mFilterDataModel;

    /**
     * Despite the name this is the ListView inside the pull-to-refresh view, and it backs all
     * three layouts.
     */
    private ListView mGridView;
    /**
     * Empty header added only in grid mode, and only when the list has no other header.
     */
    private View mDividerHeaderForGridView;
    private PullToRefreshListView mPullToRefreshView;

    private View mNoResultView;
    private TextView mNoResultText;
    private ImageView mNoResultImg;
    private Button mSearchGlobalButton;
    /**
     * True when the query has no specific category and no booth; while false, an empty result
     * shows a button that widens the search.
     */
    private boolean mIsSearchInAllCategory = true;
    private GetMaxPriceTask mGetMaxPriceTask;
    private GetECCategoryTask mGetCategoryTask;
    private AddRemoveFollowedItemsTask mFollowedItemsTask;

    /**
     * Id of a product a logged-out user tried to follow; onEvent sends the follow once
     * FINISH_GET_WSSID arrives and then clears it. Only one id is kept, so a later attempt
     * replaces an earlier one.
     */
    private String mItemIdWaitForAddFollowed = null;



    private MenuItem miBrowseMode;
    private MenuItem miFilter;

    /**
     * Saved in onPause, together with listviewTop, so adjustScroll can restore the scroll position
     * while the fragment is paused.
     */
    private int listviewIndex = -1;
    private int listviewTop = 0;
    private boolean isPause=false;

    /**
     * Integer.MIN_VALUE means no rows have been seen since the last reset; updateVisibleItemIndex
     * and getUniqueViewCount test for it.
     */
    private int mPreviousFirstVisibleItem = Integer.MIN_VALUE, mFirstVisibleItem = Integer.MIN_VALUE, mLastVisibleItem = Integer.MIN_VALUE;
    /**
     * Incremented each time the first visible data row changes while scrolling.
     */
    private int mTotalViewCount = 0;
    private boolean mIsFilterShow = false;
    /**
     * Set by setViewType so the scroll event caused by the relayout is not forwarded to the tab
     * holder; onScroll clears it on every call.
     */
    private boolean mIsSetViewType = false;
    /**
     * Last value passed to setMenuVisibility, restored by onUserSearchingAction when the
     * suggestion window closes.
     */
    private boolean mShouldMenuVisible = true;
    private boolean mIsSearchSuggestionWindowShows = false;
    @Override
    public void onResume() {
        super.onResume();
        isPause=false;
    }

    /**
     * Records the first visible row and its pixel offset from the top; with an empty list there is
     * no child 0, so the offset falls back to 0.
     */
    @Override
    public void onPause() {
        super.onPause();
        isPause=true;
        listviewIndex = mGridView.getFirstVisiblePosition();
        View v = mGridView.getChildAt(0);
        listviewTop = (v == null) ? 0 : v.getTop();
    }

    /**
     * Hides the browse-mode and filter items while the fragment is hidden and shows them again
     * when it is shown, through the setMenuVisibility override.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        setMenuVisibility(!hidden);
    }

    /**
     * EventBus subscriber, registered in onCreate and unregistered in onDestroy. FINISH_GET_WSSID
     * replays a follow that onSelectChange queued while the user was logged out; LIKE_UPDATE
     * copies a new like count into the matching product and redraws the list.
     */
    @Subscribe
    public void onEvent(ECEventObject event) {
        ECEventObject.EcEventType et = event.getEventType();

        // Events can arrive while the fragment is detached; without an activity nothing is done.
        ECAuctionActivity activity = (ECAuctionActivity) getActivity();
        if (activity == null) {
            return;
        }

        if(ECEventObject.EcEventType.FINISH_GET_WSSID == et) {
            if(!TextUtils.isEmpty(mItemIdWaitForAddFollowed)) {
                new StringBuilder("Add to followed list: ").append(mItemIdWaitForAddFollowed);
                // The queued follow is always sent as an add, since only adds are queued.
                mFollowedItemsTask = new AddRemoveFollowedItemsTask(mItemIdWaitForAddFollowed, true);
                mFollowedItemsTask.executeParallel();
                mItemIdWaitForAddFollowed = null;
            }
        } else if(ECEventObject.EcEventType.LIKE_UPDATE == et) {
            if (event.getPayload() instanceof LikeEventPayload) {
                if (mProductList == null) {
                    return;
                }

                LikeEventPayload payload = (LikeEventPayload) (event.getPayload());
                for (ECProduct product : mProductList) {
                    if (!TextUtils.isEmpty(product.getId()) && product.getId().equals(payload.getListingId())) {
                        // A negative count leaves the stored value as it is, but the adapter is
                        // still refreshed.
                        if (payload.getLikeCount() >= 0) {
                            product.setLikeCount(String.valueOf(payload.getLikeCount()));
                        }
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        // Only the first product with that listing id is updated.
                        break;
                    }
                }
            }

        }
    }

    public void setDataSetListener(OnECProductListFragmentDataSetListener paramOnECProductListFragmentDataSetListener) {
        this.mDataSetListener = paramOnECProductListFragmentDataSetListener;
    }

    public FilterDataModel getFilterDataModel() {
        return mFilterDataModel;
    }

    /**
     * Applies the header and divider for the chosen layout, switches the adapter's layout and
     * keeps the same row at the same pixel offset. Returns without change when there is no adapter
     * or the fragment is not valid, so callers made before setupAdapter have no effect.
     */
    private void setViewType(ECConstants.LIST_VIEW_TYPE paramViewType) {
        int top = 0;
        if (mAdapter == null)
            return;
        if (!isFragmentValid())
            return;


        switch (paramViewType) {
            case LIST_VIEW_TYPE_SMALL:
                // The list layout uses a colored divider line and no spacer header.
                mGridView.removeHeaderView(mDividerHeaderForGridView);
                mGridView.setDivider(new ColorDrawable(ContextCompat.getColor(
                        ECAuctionApplication.getAppContext(),
                        R.color.item_divider_color)));
                mGridView.setDividerHeight(getDividerHeight(paramViewType));
                break;

            case LIST_VIEW_TYPE_GRID:
                // The spacer is added only when the list has no header at all, so a list that
                // already carries the level-1 category header never gets it.
                if(mGridView.getHeaderViewsCount() == 0) {
                    mGridView.addHeaderView(mDividerHeaderForGridView);
                }
                mGridView.setDivider(new ColorDrawable(ContextCompat.getColor(
                        ECAuctionApplication.getAppContext(),
                        R.color.product_list_item_background_color)));
                mGridView.setDividerHeight(getDividerHeight(paramViewType));
                break;

            // The large layout keeps whatever divider drawable was set before and only changes its
            // height.
            case LIST_VIEW_TYPE_LARGE:
                mGridView.removeHeaderView(mDividerHeaderForGridView);
                mGridView.setDividerHeight(getDividerHeight(paramViewType));
                break;
        }

        // Save current top position
        int position = mGridView.getFirstVisiblePosition();
        // Position and offset are read before notifyDataSetChanged so they describe what the user
        // saw before the rows are rebuilt in the new layout.
        View v = mGridView.getChildAt(0);
        int offset = (v == null ? 0 : v.getTop());

        // Tells the next onScroll that this scroll comes from the relayout, not from the user.
        mIsSetViewType = true;
        mAdapter.setViewType(paramViewType);
        mAdapter.notifyDataSetChanged();
        if(!isPause)//app is pause ,not get position
        {
            // When the list is at the first row it is left where the relayout puts it.
            if(position != 0) { // do not refresh position when is first position
                mGridView.setSelectionFromTop(position, offset);
            }
        }

    }

    /**
     * Converts the layout to a divider height in pixels; the large layout and any other value use
     * the same dimension.
     */
    private int getDividerHeight(LIST_VIEW_TYPE viewType) {
        int height = 0;
        switch (viewType) {
            case LIST_VIEW_TYPE_SMALL:
                height = getResources().getDimensionPixelSize(R.dimen.item_divider_highet);
                break;

            case LIST_VIEW_TYPE_GRID:
                height = getResources().getDimensionPixelSize(R.dimen.product_item_divider_height);
                break;

            case LIST_VIEW_TYPE_LARGE:
                height = getResources().getDimensionPixelSize(R.dimen.delivery_no_padding);
                break;

            default:
                height = getResources().getDimensionPixelSize(R.dimen.delivery_no_padding);
                break;
        }
        return height;
    }

    /**
     * Does nothing until onCreateOptionsMenu has found the menu item.
     */
    private void setActionBarBrowseModeIcon(ECConstants.LIST_VIEW_TYPE paramViewType) {
        if(miBrowseMode == null) {
            return;
        }

        switch (paramViewType) {
            case LIST_VIEW_TYPE_SMALL:
                miBrowseMode.setIcon(R.drawable.itemview_list);
                break;

            case LIST_VIEW_TYPE_GRID:
                miBrowseMode.setIcon(R.drawable.itemview_grid);
                break;

            case LIST_VIEW_TYPE_LARGE:
                miBrowseMode.setIcon(R.drawable.itemview_bigimage);
                break;
        }
    }

    /**
     * Builds a default in-category filter only when none exists: popularity sort without a
     * keyword, relevance sort with one. An existing filter is kept, including on a new search.
     */
    private void resetFilter() {
        if (mFilterDataModel == null) {
            mFilterDataModel = FilterDataModel.getDefaultFilterDataModel(FilterDataModel.Mode.IN_CATEGORY);
            if (TextUtils.isEmpty(mSearchKeyword))
                mFilterDataModel.setSortType(FilterDataModel.SortType.SORT_TYPE_POP);
            else
                mFilterDataModel.setSortType(FilterDataModel.SortType.SORT_TYPE_RELATIVENESS);
        }
    }

    /**
     * Only true triggers resetFilter, which itself acts only when the filter is null.
     */
    private void setPageType(boolean paramBoolean) {
        if (paramBoolean) {
            resetFilter();
        }

    }
    public boolean getIsFilterShow() {return mIsFilterShow;}
    /**
     * Makes the fragment the pull-to-refresh listener again, refreshes the no-result text, and,
     * when the adapter already knows its total (0 or more), replays
     * onProductListItemsTotalCountReady so the empty view matches the data.
     */
    private void setContent() {

        mPullToRefreshView.setOnRefreshListener(this);

        if (mSearchKeyword != null)
            mNoResultText.setText(String.format(mNoResultString, mSearchKeyword));

        if(mAdapter != null) {
            int totalItemCount = mAdapter.getTotalCount();
            if(totalItemCount >= 0) {
                onProductListItemsTotalCountReady(totalItemCount);
            }
        }
    }

    /**
     * Replaces every query criterion and rebuilds the adapter, which starts a fresh query. A null
     * category becomes an empty ECCategory and a null filter keeps the current one. On a new
     * search a running max-price task is cancelled and a new one started so the filter's maximum
     * price matches the new criteria.
     */
    public void updateQueryCriteria(ECCategory category, String category_id, String word, String booth_id, FilterDataModel filterDataModel, boolean isNewSearch, String duplicate_group_id)
    {
        if(!isFragmentValid()) {
            return;
        }
        // Runs before the filter argument is applied, so a filter passed in replaces the default
        // that resetFilter may create.
        setPageType(isNewSearch);
        // Update query criteria for next query.
        if (category == null) {
            category = new ECCategory();
        }
        mCategory = category;
        mSearchKeyword = word;
        mMainCategoryId = category_id;
        mBoothId = booth_id;
        mDuplicateGroupId = duplicate_group_id;
        // The booth variant of the message is used whenever a booth id is set.
        mNoResultString =  TextUtils.isEmpty(mBoothId)?getString(R.string.search_no_result):getString(R.string.search_no_result_booth);
        if(filterDataModel!=null){
            mFilterDataModel  = filterDataModel;
        }
        if(isNewSearch==true) {
            if(mGetMaxPriceTask != null && !mGetMaxPriceTask.isCancelled()) {
                mGetMaxPriceTask.cancel(true);
                mGetMaxPriceTask = null;
            }
            mGetMaxPriceTask = new GetMaxPriceTask();
            mGetMaxPriceTask.execute();
        }
        mNoResultView.setVisibility(View.GONE);
        mGridView.setVisibility(View.VISIBLE);
        // setupAdapter points pull-to-refresh at the adapter, and setContent, which runs next,
        // points it back at this fragment, whose onRefresh also turns off the cache.
        setupAdapter();
        setContent();
    }
    /**
     * Reads the criteria written by getCategoryArguments; a missing category becomes an empty
     * ECCategory so later getId calls have an object to work on.
     */
    private void setupQueryCriteria(Bundle args)
    {
        mCategory = args.getParcelable("seachCategory");
        if (mCategory == null) {
            mCategory = new ECCategory();
        }
        mSearchKeyword = args.getString("searchKeyword");
        mMainCategoryId = args.getString("search_cid");
        mBoothId = getArguments().getString("search_booth_id");
        mFilterDataModel = args.getParcelable("searchFilter");
        mDuplicateGroupId = args.getString("searchDuplicateGroupId");
        mPosition = args.getInt(ARG_POSITION);
    }
    /**
     * Order matters here: the criteria must be read before the category check, the filter must
     * exist before GetMaxPriceTask can store a price in it, and EventBus is registered last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupQueryCriteria(getArguments());
        // A category with id "0" stands for one not yet resolved: with a category id argument it
        // is fetched in the background and onHandleMessage finishes setup; without one the root
        // category is used directly.
        if ("0".equals(mCategory.getId())) {
            if (mMainCategoryId != null) {
                mGetCategoryTask = new GetECCategoryTask(mHandler, MSG_FINISH_FETCH_CATEGORY, mMainCategoryId, false);
                mGetCategoryTask.executeParallel();
            } else {
                mCategory = ECCategory.newRootCategoryInstance();
            }
        }
        // Computed once, from the category as it stands here, before any background category fetch
        // has finished.
        mIsSearchInAllCategory = (mCategory == null || mCategory.isDummyCategory())
                                 && TextUtils.isEmpty(mBoothId);
        setHasOptionsMenu(true);
        resetFilter();
        mGetMaxPriceTask = new GetMaxPriceTask();
        mGetMaxPriceTask.execute();
        // The check prevents registering twice, which greenrobot EventBus rejects with an
        // exception.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Builds the list, the no-result view and the optional level-1 header, then attaches an
     * existing adapter or creates one. When the fragment is kept across view recreation, mAdapter
     * survives and is reattached with the saved browse mode instead of running a new query.
     */
    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View localView = paramLayoutInflater.inflate(R.layout.fragment_ecproduct_list, paramViewGroup, false);
        // A fresh spacer is made for each view; onDestroyView removes it and drops the reference.
        mDividerHeaderForGridView = new View(ECAuctionApplication.getAppContext());

        this.mNoResultView = localView.findViewById(R.id.no_result_view);
        this.mNoResultText = ((TextView) localView.findViewById(R.id.no_result_text));
        Resources resources = localView.getContext().getResources();
        this.mNoResultText.setText(resources.getString(R.string.no_product_item));
        this.mNoResultString = resources.getString(R.string.search_no_result);
        if (this.mSearchKeyword != null) {
            this.mNoResultText.setText(String.format(this.mNoResultString, this.mSearchKeyword));
        }
        this.mNoResultImg = ((ImageView) localView.findViewById(R.id.no_result_img));

        this.mNoResultImg.setImageResource(R.drawable.icon_dot);
        this.mPullToRefreshView = ((PullToRefreshListView) localView.findViewById(R.id.productlist));

        mGridView = this.mPullToRefreshView.getRefreshableView();
        this.mGridView.setOnItemClickListener(this);

        // Level-1 category listings without a keyword get a placeholder header that is not
        // selectable; its first child becomes the pull-to-refresh shadow layout, and bottom
        // padding equal to the tab bar height keeps the last rows visible above the tab bar.
        if ((this.mCategory != null) && (this.mSearchKeyword == null) && (this.mCategory.getLevel() == 1)) {
            FrameLayout headView = (FrameLayout) paramLayoutInflater.inflate(R.layout.sub_cate_l2_header_placeholder, this.mGridView, false);
            headView.setBackgroundColor(ContextCompat.getColor(ECAuctionApplication.getAppContext(),
                    R.color.product_list_item_background_color));
            LoadingLayout shadowLoadingLayout = (LoadingLayout) headView.getChildAt(0);
            this.mPullToRefreshView.setShadowLoadingLayout(shadowLoadingLayout);
            this.mGridView.addHeaderView(headView, null, false);
            int textBarHeight = this.mGridView.getContext().getResources().getDimensionPixelOffset(R.dimen.tab_bar_default_height);
            this.mGridView.setPadding(0,0,0,textBarHeight);
        }
        // With no adapter, one is built only when the category is known and no category fetch is
        // pending; otherwise onHandleMessage builds it once the fetch ends.
        if (mAdapter == null) {
            if ((mCategory == null) ||  (mGetCategoryTask != null))
                ;
            else {
                setupAdapter();
            }
        } else {
            setAdapterWithDummyHeader(mGridView, mAdapter);
            setViewType(PreferenceUtils.getProductListBrowseMode());
        }
        setActionBarBrowseModeIcon(PreferenceUtils.getProductListBrowseMode());
        mSearchGlobalButton = (Button) localView.findViewById(R.id.btn_empty_content_action);
        if (TextUtils.isEmpty(mSearchKeyword)) {
            mSearchGlobalButton.setText(R.string.back_to_global_category);
        } else {
            mSearchGlobalButton.setText(R.string.search_in_global_category);
        }
        // The button is wired only when the search is narrowed to a category or booth; in the
        // all-categories case it stays hidden and unwired.
        if (mIsSearchInAllCategory == false) {
            mSearchGlobalButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isFragmentValid()) {
                        return;
                    }
                    FlurryTracker.logEvent("noresult_searchall_click",
                                        new ECEventParams[0]);
                    // Without a keyword the button leaves for the all-categories screen. With a
                    // keyword it clears the booth, asks the parent search screen to widen the
                    // search and marks the scope as all categories, so the button is hidden on the
                    // next empty result.
                    if(TextUtils.isEmpty(mSearchKeyword)) {
                        // The all-categories screen of the current version.
                        ECFragmentNavigator.push(getActivity(), AucMainCategoryRevampFragment.Companion.newInstance(null));
                    } else if(mSearchResultFragment != null && !mIsSearchInAllCategory) {
                        mNoResultView.setVisibility(View.GONE);
                        mGridView.setVisibility(View.VISIBLE);
                        mBoothId = null;
                        mSearchResultFragment.switchToSearchInAllCategories();
                        mIsSearchInAllCategory = true;
                    }
                }

            });
        }
        setContent();
        mPullToRefreshView.setOnRefreshListener(this);
        // When the category fetch is still pending, mAdapter is null here; setupAdapter sets the
        // recycler listener again later.
        mPullToRefreshView.getRefreshableView().setRecyclerListener(mAdapter);

        // Listen to preference change.
        registerPreferenceListener();

        setEmptyText("Empty");
        return localView;
    }

    /**
     * Detaches listeners and the adapter from the views so they do not keep the fragment alive;
     * the adapter itself survives until onDestroy so a recreated view can reuse it.
     */
    @Override
    public void onDestroyView() {
        setMenuVisibility(false);
        mGridView.setOnItemClickListener(null);
        mGridView.setAdapter(null);
        mGridView.removeHeaderView(mDividerHeaderForGridView);
        mDividerHeaderForGridView = null;
        mSearchGlobalButton.setOnClickListener(null);
        mPullToRefreshView.setOnRefreshListener(null);
        LeakUtils.release(mPullToRefreshView);

        mPullToRefreshView = null;
        // The filter model lives longer than the view, so its change listener is dropped here.
        if(mFilterDataModel != null) {
            mFilterDataModel.setChangeListener(null);
        }
        super.onDestroyView();
    }

    /**
     * Unregisters from EventBus, destroys the adapter, clears the list and filter, and cancels the
     * max-price task and the latest follow task.
     */
    @Override
    public void onDestroy() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mAdapter != null) {
            mAdapter.destroy();
            mAdapter = null;
        }
        mProductList = null;
        mFilterDataModel = null;
        if(mGetMaxPriceTask != null) {
            mGetMaxPriceTask.cancel(true);
            mGetMaxPriceTask = null;
        }
        if(mFollowedItemsTask != null) {
            mFollowedItemsTask.cancel(true);
            mFollowedItemsTask = null;
        }
        if(mNoResultImg != null) {
            mNoResultImg.setImageBitmap(null);
        }

        super.onDestroy();
    }

    /**
     * Builds the query from the current criteria: a booth id restricts sellers to that booth, and
     * a duplicate group id replaces the keyword. GetMaxPriceTask passes false so the price range
     * is computed without the user's current filter; other callers pass true.
     */
    private ECSearchDataModel generateSearchDataModel(boolean withFilterData) {
        ECSearchDataModel model = new ECSearchDataModel();

        String booth_id = mBoothId;
        if (booth_id != null) {
            model.sellers = new ArrayList<String>();
            model.sellers.add(booth_id);
        }

        model.setCategory(mCategory);
        if(TextUtils.isEmpty(mDuplicateGroupId)) {
            model.setKeyword(mSearchKeyword);
        } else {
            // The group id goes in as the keyword query parameter together with the query-type
            // pair, instead of going through setKeyword.
            String searchKeyword = mDuplicateGroupId;
            if (!TextUtils.isEmpty(searchKeyword)) {
                model.queryParams.put("keyword", searchKeyword);
                model.queryParams.put(ECSearchDataModel.queryTypeParam.first, ECSearchDataModel.queryTypeParam.second);
                model.queryParams.remove("isDedup");//disable duplicate merge
            }
        }
        if(withFilterData) {
            model.filterModel = mFilterDataModel;
        }
        return model;
    }

    /**
     * Replaces the adapter with one built on the current criteria and filter, which starts a new
     * query from the first page. The old adapter is destroyed first.
     */
    private void setupAdapter() {
        // Remove old one.
        if (mAdapter != null) {
            mAdapter.destroy();
            mAdapter = null;
        }
        // The list is shared with the adapter, so it must be emptied before the new adapter
        // starts, or old rows would show under the new query.
        mProductList.clear();
        // Set new one.
        mAdapter = new ProductListAdapter(
                getActivity(),
                generateSearchDataModel(true),
                mProductList
        );
        mAdapter.setProductLisAdapterListener(this);
        mAdapter.setRefreshCompleteListener(this);

        // mAdapter is already set, so setViewType applies the saved layout instead of returning
        // early.
        setViewType(PreferenceUtils.getProductListBrowseMode());
        setActionBarBrowseModeIcon(PreferenceUtils.getProductListBrowseMode());
        setAdapterWithDummyHeader(mGridView, mAdapter);
        // Pull-to-refresh now goes straight to the adapter until setContent sets the fragment as
        // listener again.
        mPullToRefreshView.setOnRefreshListener(mAdapter);
        mPullToRefreshView.getRefreshableView().setRecyclerListener(mAdapter);
    }
    /**
     * Sets the adapter on the list while making sure header views can still be added afterwards.
     */
    private void setAdapterWithDummyHeader(ListView listView, ListAdapter adapter) {
        View dummyHeader = null;

        // On API < 19 without headers, set the adapter while a temporary dummy header is attached.
        if(listView.getHeaderViewsCount() == 0
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            dummyHeader = new View(ECAuctionApplication.getAppContext());
            dummyHeader.setLayoutParams(
                    new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            0));
            listView.addHeaderView(dummyHeader);
        }

        listView.setAdapter(adapter);

        if(dummyHeader != null) {
            listView.removeHeaderView(dummyHeader);
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Inside ECSecondCategoryFragment, offset the no-result view by half the L2 header height.
        if (getParentFragment() instanceof ECSecondCategoryFragment) {
            // The builder moves the no-result view down by half of the level-2 header height.
            new ECBaseFragment.NoResultViewBuilder(this)
                    .setOffset(getResources().getDimensionPixelOffset(R.dimen.l2_header_height) / 2);
        }
    }


    public void setOnECProductListFragmentInteractionListener(OnECProductListFragmentInteractionListener paramOnECProductListFragmentInteractionListener) {
        this.mInteractionListener = paramOnECProductListFragmentInteractionListener;
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        // Keep the latest setting, in order to simulate setVisibility() for this Fragment.
        mShouldMenuVisible = visible;
        // While the suggestion window shows, both items stay hidden, but the requested value is
        // still stored and passed on to super.
        if(!mIsSearchSuggestionWindowShows) {
            if (miBrowseMode != null) {
                miBrowseMode.setVisible(visible);
            }
            if (miFilter != null) {
                miFilter.setVisible(visible);
            }
        } else {
            if (miBrowseMode != null) {
                miBrowseMode.setVisible(false);
            }
            if (miFilter != null) {
                miFilter.setVisible(false);
            }
        }

        super.setMenuVisibility(visible);
    }

    /**
     * The browse-mode icon is set as soon as the item exists, because setActionBarBrowseModeIcon
     * does nothing before that.
     */
    @Override
    public void onCreateOptionsMenu(Menu paramMenu, MenuInflater paramMenuInflater) {
        super.onCreateOptionsMenu(paramMenu, paramMenuInflater);
        paramMenuInflater.inflate(R.menu.menu_fragment_productlist, paramMenu);
        miBrowseMode = paramMenu.findItem(R.id.menu_browse_mode);
        miFilter = paramMenu.findItem(R.id.menu_filter);
        setActionBarBrowseModeIcon(PreferenceUtils.getProductListBrowseMode());
    }

    /**
     * The browse-mode item cycles list, grid, large image and back to list, applies the new layout
     * at once and saves its ordinal; the filter item opens the filter dialog. Items not handled
     * here go to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        boolean isHandled = false;

        switch (paramMenuItem.getItemId()) {
            case R.id.menu_browse_mode:
                FlurryTracker.logEvent("common_view_click",
                        new ECEventParams().setScreen(FlurryTracker.getCurrentScreen()));
                LIST_VIEW_TYPE mode = PreferenceUtils.getProductListBrowseMode();

                switch (mode) {
                    case LIST_VIEW_TYPE_SMALL:
                        mode = LIST_VIEW_TYPE.LIST_VIEW_TYPE_GRID;
                        break;

                    case LIST_VIEW_TYPE_GRID:
                        mode = LIST_VIEW_TYPE.LIST_VIEW_TYPE_LARGE;
                        break;

                    case LIST_VIEW_TYPE_LARGE:
                        mode = LIST_VIEW_TYPE.LIST_VIEW_TYPE_SMALL;
                        break;
                }

                setViewType(mode);
                setActionBarBrowseModeIcon(mode);

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = sharedPref.edit();
                // The ordinal is stored, and onSharedPreferenceChanged turns it back into the enum
                // with values(), so the enum's order must stay stable. The preference listener
                // also fires for this change and applies the same layout again.
                editor.putInt("pref_product_list_browse_mode", mode.ordinal());
                editor.apply();

                isHandled = true;
                break;

            case R.id.menu_filter:
                FlurryTracker.logEvent("common_advance_click",
                        new ECEventParams().setScreen(FlurryTracker.getCurrentScreen()));

                // The dialog gets the current query including its filter and reports the user's
                // choice through onFilterUpdated.
                ECProductListFilterFragment filterFragment = ECProductListFilterFragment.newInstance(generateSearchDataModel(true));
                filterFragment.setOnFilterListener(this);
                filterFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // mIsFilterShow goes back to false 100 ms after the dialog closes, not at
                        // once.
                        ECProductListFragment.this.mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mIsFilterShow = false;
                            }
                        }, 100);
                    }
                });
                filterFragment.show(getChildFragmentManager(), filterFragment.toString());
                mIsFilterShow = true;
                isHandled = true;
                break;
        }

        return isHandled ? isHandled : super.onOptionsItemSelected(paramMenuItem);
    }

    /**
     * Drops both callback listeners and unregisters the preference listener that onCreateView
     * registered.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mInteractionListener = null;
        mDataSetListener = null;

        deRegisterPreferenceListener();
    }

    /**
     * Registered only while the fragment is valid; in that case the list layout follows the
     * preference when it changes.
     */
    private void registerPreferenceListener() {
        if (!isFragmentValid()) {
            return;
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    private void deRegisterPreferenceListener() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Reacts only to the browse-mode key; the stored int is an ordinal, so 1 selects values()[1],
     * and a missing value gives 0.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("pref_product_list_browse_mode".equals(key)) {
            setViewType(ECConstants.LIST_VIEW_TYPE.values()[sharedPreferences.getInt(key, 0)]);
            setActionBarBrowseModeIcon(ECConstants.LIST_VIEW_TYPE.values()[sharedPreferences.getInt(key, 0)]);

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onScroll uses mGridView, which exists only after onCreateView, so the scroll listener is
        // installed here.
        this.mGridView.setOnScrollListener(this);
    }

    /**
     * Logs and reports an ad click first when the product carries ad data, then opens the product
     * detail screen.
     */
    private void showProductItemDetails(ECProduct paramECProduct) {
        if(!isFragmentValid()) {
            return;
        }

        if (paramECProduct.getAd() != null) {
            trackADItemClick(paramECProduct);
        }

        ECAuctionActivity activity = (ECAuctionActivity) getActivity();
        if(activity != null) {
            ECProductItemFragment pif = ECProductItemFragment.newInstance(paramECProduct);
            ECFragmentNavigator.push(activity, pif);
        }

    }

    /**
     * Acts only on duplicate items with a group id; opens a search result screen with the same
     * keyword, the same booth, a default filter and the group id, so that screen queries the
     * group's listings through the duplicate-group branch of generateSearchDataModel.
     */
    private void showDuplicateGroupListings(ECProduct paramECProduct, String keyword) {
        if(!isFragmentValid()) {
            return;
        }

        if(!paramECProduct.isDuplicateItem() || TextUtils.isEmpty(paramECProduct.getDuplicateGroupId())) {
            return;
        }

        ECAuctionActivity activity = (ECAuctionActivity) getActivity();

        if(activity != null) {
            ECSearchResultFragment.SearchFragmentArgumentBuilder builder =
            new ECSearchResultFragment.SearchFragmentArgumentBuilder(keyword)
                                        .setBooth(mBoothId, "")
                                        .setFilter(FilterDataModel.getDefaultFilterDataModel(FilterDataModel.Mode.IN_CATEGORY));
            String duplicate_group_id = paramECProduct.getDuplicateGroupId();
            if (!TextUtils.isEmpty(duplicate_group_id)) {
                builder.bundle.putString("searchDuplicateGroupId", duplicate_group_id);
            }
            ECFragmentNavigator.push(activity, ECSearchResultFragment.newInstance(builder.bundle));
        }
    }

    /**
     * Picks the event key from whether a keyword is set, then the ad type by precedence: the isAD
     * flag first, then isTopAD, then highlight alone, each split by the highlight flag. For
     * example an ad with isTopAD and isHighlight logs the second top-ad branch and sends
     * TOP_HIGHLIGHT. With none of the flags nothing is logged or sent. Callers must check that
     * getAd is not null, and mSelectedItemPosition must already hold the tapped row.
     */
    private void trackADItemClick(ECProduct paramECProduct)
    {
        // An empty string instead of null is passed to TrackADTask when there is no keyword.
        String searchKeyword = TextUtils.isEmpty(mSearchKeyword) ? "" : mSearchKeyword;
        String flurryKey = TextUtils.isEmpty(mSearchKeyword)? "categorylisting_ad_click":"searchlisting_ad_click";
        if (paramECProduct.getAd().isAD())
        {
            if (paramECProduct.getAd().isHighlight())
            {
                FlurryTracker.logEvent(flurryKey, new ECEventParams()
                        .setAdType("msrf_mbf")
                        .setItem(paramECProduct.getId(), paramECProduct.getTitle())
                        .withPosition(mSelectedItemPosition));
                new TrackADTask(paramECProduct.getId(), TrackADTask.ADType.NORMAL_HIGHLIGHT, searchKeyword).executeParallel();
            }
            else
            {
                FlurryTracker.logEvent(flurryKey, new ECEventParams()
                        .setAdType("msrf")
                        .setItem(paramECProduct.getId(), paramECProduct.getTitle())
                        .withPosition(mSelectedItemPosition));
                new TrackADTask(paramECProduct.getId(), TrackADTask.ADType.NORMAL, searchKeyword).executeParallel();
            }
        }
        else if (paramECProduct.getAd().isTopAD())
        {
            if (paramECProduct.getAd().isHighlight())
            {
                FlurryTracker.logEvent(flurryKey, new ECEventParams()
                        .setAdType("mpsf_mbf")
                        .setItem(paramECProduct.getId(), paramECProduct.getTitle())
                        .withPosition(mSelectedItemPosition));
                new TrackADTask(paramECProduct.getId(), TrackADTask.ADType.TOP_HIGHLIGHT, searchKeyword).executeParallel();
            }
            else
            {
                FlurryTracker.logEvent(flurryKey, new ECEventParams()
                        .setAdType("mpsf")
                        .setItem(paramECProduct.getId(), paramECProduct.getTitle())
                        .withPosition(mSelectedItemPosition));
                new TrackADTask(paramECProduct.getId(), TrackADTask.ADType.TOP, searchKeyword).executeParallel();
            }
        }
        else if (paramECProduct.getAd().isHighlight())
        {
            FlurryTracker.logEvent(flurryKey, new ECEventParams()
                    .setAdType("mbf")
                    .setItem(paramECProduct.getId(), paramECProduct.getTitle())
                    .withPosition(mSelectedItemPosition));
            new TrackADTask(paramECProduct.getId(), TrackADTask.ADType.HIGHLIGHT, searchKeyword).executeParallel();
        }
    }

    /**
     * Returns the same ad-type strings trackADItemClick uses, with the same precedence; a null ad
     * or an ad with no flags gives an empty string, which onFollowItemClick treats as not an ad.
     */
    private String getADType(ECProductAD ad) {
        String adType = "";

        if(ad != null) {
            if (ad.isAD()) {
                if (ad.isHighlight()) {
                    adType = "msrf_mbf";
                } else {
                    adType = "msrf";
                }
            } else if (ad.isTopAD()) {
                if (ad.isHighlight()) {
                    adType = "mpsf_mbf";
                } else {
                    adType = "mpsf";
                }
            } else if (ad.isHighlight()) {
                adType = "mbf";
            }
        }
        return adType;
    }

    /**
     * Handles row taps in the list and large layouts only; in grid mode the adapter reports taps
     * through onGridViewItemClick instead. The row index is shifted by the header count, so with
     * one header a tap on row 3 opens product 2, and a tap on a header (negative result) is
     * ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        if (FastClickUtils.isFastClick())
            return;

        if (!isFragmentValid())
            return;

        if (mAdapter.getViewType() == LIST_VIEW_TYPE.LIST_VIEW_TYPE_GRID)
            return;

        int headerCount = ((ListView) paramAdapterView).getHeaderViewsCount();

        int position = paramInt - headerCount;
        if (position < 0) {
            return;
        }

        ECProduct product = mProductList.get(position);
        if (null != mInteractionListener)
        {
            mInteractionListener.onECProductListFragmentInteraction(product, position);
        }

        // Set before the detail screen opens, because trackADItemClick reports this position.
        mSelectedItemPosition = position;
        if (product.isDuplicateItem()) {
            showDuplicateGroupListings(product, mSearchKeyword);
        } else {
            showProductItemDetails(product);
        }
    }

    /**
     * Applies only when the list has an empty view and the text argument is a TextView.
     */
    private void setEmptyText(CharSequence paramCharSequence) {
        View localView = mGridView.getEmptyView();
        if ((paramCharSequence instanceof TextView)) {
            ((TextView) localView).setText(paramCharSequence);
        }
    }

    public void onProductListReady() {
    }

    /**
     * A total of 0 or less swaps the list for the no-result view, with the widen-search button
     * shown only when the search is narrowed; a positive total shows the list again. The total is
     * forwarded to the data set listener even when the view does not exist.
     */
    @Override
    public void onProductListItemsTotalCountReady(int paramInt) {
        if(!isFragmentValid()) {
            return;
        }

        if(mNoResultView != null) {
            if (paramInt <= 0) {
                mNoResultView.setVisibility(View.VISIBLE);
                mGridView.setVisibility(View.GONE);
                if (mIsSearchInAllCategory) {
                    mSearchGlobalButton.setVisibility(View.GONE);
                } else {
                    mSearchGlobalButton.setVisibility(View.VISIBLE);
                }
            } else {
                mNoResultView.setVisibility(View.GONE);
                mGridView.setVisibility(View.VISIBLE);

            }
        }

        if (mDataSetListener != null)
            mDataSetListener.onECProductListItemsTotalCountReady(paramInt);
    }

    /**
     * Stops the pull-to-refresh indicator and turns the adapter cache back on, which onRefresh
     * turned off.
     */
    @Override
    public void onRefreshComplete() {
        if (mPullToRefreshView != null)
            mPullToRefreshView.onRefreshComplete();
        if (mAdapter != null) {
            mAdapter.setUsingCache(true);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onScrollToTop() {
    }

    @Override
    public String getTitle() {
        return "";
    }

    /**
     * Mirrors setMenuVisibility without calling super: while the suggestion window shows, both
     * items are hidden; when it closes, they go back to the last value given to setMenuVisibility.
     */
    public void onUserSearchingAction(boolean isShowSearchWindow) {

        // Update member variable
        mIsSearchSuggestionWindowShows = isShowSearchWindow;

        if(!mIsSearchSuggestionWindowShows) {
            if (miBrowseMode != null) {
                miBrowseMode.setVisible(mShouldMenuVisible);
            }
            if (miFilter != null) {
                miFilter.setVisible(mShouldMenuVisible);
            }
        } else {
            if (miBrowseMode != null) {
                miBrowseMode.setVisible(false);
            }
            if (miFilter != null) {
                miFilter.setVisible(false);
            }
        }
    }

    @Override
    public void onCategoryListReady(List<ECCategory> paramList, int paramInt) {
        // Passes category lists from the adapter on only while the fragment is valid.
        if (isFragmentValid() && mDataSetListener != null)
            mDataSetListener.onECProductListCategoryReady(paramList, paramInt);
    }

    @Override
    public void onSellerListReady(List<ECSeller> paramList) {
        if (isFragmentValid() && mDataSetListener != null)
            mDataSetListener.onECProductListSellerReady(paramList);
    }

    /**
     * Stores the chosen filter, shows the list instead of the no-result view, and rebuilds the
     * adapter so the next query uses the new filter.
     */
    @Override
    public void onFilterUpdated(FilterDataModel paramFilterDataModel) {
        mFilterDataModel = paramFilterDataModel;

        if(mNoResultView != null) {
            mNoResultView.setVisibility(View.GONE);
        }

        if(mGridView != null) {
            mGridView.setVisibility(View.VISIBLE);
        }

        setupAdapter();
    }

    /**
     * Called by the tab holder to line the list up with a header scroll height. At the top and not
     * paused, it scrolls so row 1 sits scrollHeight plus the divider height below the top, with
     * duration 0. While paused, it restores the offset saved in onPause only when the saved first
     * row was 0.
     */
    @Override
    public void adjustScroll(int scrollHeight) {
        if (mGridView.getFirstVisiblePosition() <= 0) {
            if(!isPause) {
                int height = getDividerHeight(PreferenceUtils.getProductListBrowseMode());
                mGridView.smoothScrollToPositionFromTop(1, scrollHeight + height, 0);
            }
        }
        if(isPause){

            if (listviewIndex==0) {//first view not changed, restore scroll position
                mGridView.setSelectionFromTop(listviewIndex, listviewTop);
            }
        }
    }

    @Override
    public int getFirstVisiblePosition() {
        // Returns the value cached by the last onScroll.
        return mFirstVisiblePosition;
    }

    private int mFirstVisiblePosition;

    /**
     * Forwards user scrolls to the tab holder with this tab's position, skipping the one scroll
     * caused by setViewType, then records the visible data rows.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (mScrollTabHolder != null && !mIsSetViewType) {
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
        }
        mIsSetViewType = false;
        if(mGridView != null) {
            mFirstVisiblePosition = mGridView.getFirstVisiblePosition();
            updateVisibleItemIndex(mGridView.getHeaderViewsCount(), mGridView.getFooterViewsCount(), firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        return;
    }

    /**
     * Reloads from the server without the cache and lets the adapter append pages again;
     * onRefreshComplete turns the cache back on.
     */
    @Override
    public void onRefresh() {
        if (mAdapter != null) {
            mAdapter.setUsingCache(false);
            mAdapter.onRefresh();
            mAdapter.restartAppending();
        }
    }

    /**
     * Grid taps only; the position comes from the adapter as a product index, so no header shift
     * is applied.
     */
    @Override
    public void onGridViewItemClick(int position) {
        if (FastClickUtils.isFastClick())
            return;

        if (!isFragmentValid())
            return;

        if (mAdapter.getViewType() != LIST_VIEW_TYPE.LIST_VIEW_TYPE_GRID)
            return;

        ECProduct product = mProductList.get(position);
        if (null != mInteractionListener) {
            mInteractionListener.onECProductListFragmentInteraction(product, position);
        }

        mSelectedItemPosition = position;
        if (product.isDuplicateItem()) {
            showDuplicateGroupListings(product, mSearchKeyword);
        } else {
            showProductItemDetails(product);
        }
    }

    /**
     * A tap on a store-name row opens that booth's screen with the row's String tag; a tag that is
     * not a String is ignored.
     */
    @Override
    public void onClick(View v) {
        if (FastClickUtils.isFastClick())
            return;

        if (!isFragmentValid())
            return;

        switch (v.getId()) {
            case R.id.listitem_productlist_store_namerow:
            {
                Object objTag = v.getTag();
                if (!(objTag instanceof String))
                {
                    return;
                }

                ECAuctionActivity activity = (ECAuctionActivity) getActivity();
                if (activity != null)
                {
                    ECFragmentNavigator.push(activity, ECMyAuctionBoothFragment.newInstance(objTag.toString()), R.anim.enter, R.anim.pop_enter, R.anim.pop_exit);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles a follow toggle after the adapter has already flipped the icon. A fast repeat or a
     * null id flips it back; a logged-out user gets the icon reset, a login prompt and the id
     * queued for onEvent. Otherwise the like count changes at once and AddRemoveFollowedItemsTask
     * sends the change.
     */
    @Override
    public void onSelectChange(
            View iconFollowButton,
            TextView likeCountView,
            ECProduct product,
            boolean isToLike,
            String productId) {
        if(FastClickUtils.isFastClick()
                || productId == null) {
            iconFollowButton.setSelected(!isToLike);
            return;
        }

        // Logs the follow event only on the category listing or search listing screen; on any
        // other screen nothing is logged.
        if (isToLike) {
            if (FlurryTracker.SCREEN_NAME_CATEGORY_LISTING.equals(FlurryTracker.getCurrentScreen())) {
                FlurryTracker.logEvent("categorylisting_follow_click", new ECEventParams()
                        .setItem(productId, null, "add"));
            } else if(FlurryTracker.SCREEN_SEARCH_LISTING.equals(FlurryTracker.getCurrentScreen())) {
                FlurryTracker.logEvent("searchlisting_follow_click", new ECEventParams()
                        .setItem(productId, null, "add"));
            }
        } else {
            if (FlurryTracker.SCREEN_NAME_CATEGORY_LISTING.equals(FlurryTracker.getCurrentScreen())) {
                FlurryTracker.logEvent("categorylisting_follow_click", new ECEventParams()
                        .setItem(productId, null, "remove"));
            } else if(FlurryTracker.SCREEN_SEARCH_LISTING.equals(FlurryTracker.getCurrentScreen())) {
                FlurryTracker.logEvent("searchlisting_follow_click", new ECEventParams()
                        .setItem(productId, null, "remove"));
            }
        }

        // Force login if necessary
        if (!ECAccountUtils.isLogin()) {
            iconFollowButton.clearAnimation();
            iconFollowButton.setSelected(false); //rollback!
            ECAccountUtils.askUserLogin(getActivity());

            // Add this item to a waiting queue.
            // It will be executed once the WSSID is ready.
            mItemIdWaitForAddFollowed = productId;
            return;
        }

        if(mFollowedItemsTask != null) {
            StringBuilder builderForE = new StringBuilder();
            builderForE.append("There is a running FollowedItemsTask; ");
            builderForE.append(String.format("[%s %s]",
                    mFollowedItemsTask.isAdd ? "add" : "remove",
                    mFollowedItemsTask.productId));
        }

        // Change like count
        if(isToLike) {
            // Example: a count of "5" becomes "6" on follow. A count that is not a decimal integer
            // makes parseInt throw NumberFormatException.
            if(product.getLikeCount() != null) {
                int newLikeCount = Integer.parseInt(product.getLikeCount()) + 1;
                product.setLikeCount(String.valueOf(newLikeCount));
                likeCountView.setText(StringUtils.getThousandCountString(String.valueOf(newLikeCount)));
                likeCountView.setActivated(true);
            }
        } else {
            if(product.getLikeCount() != null) {
                // On unfollow the count drops by one but never below 0, so "0" stays "0".
                int newLikeCount = 0;
                if(Integer.parseInt(product.getLikeCount())>0)
                    newLikeCount = Integer.parseInt(product.getLikeCount()) - 1;
                product.setLikeCount(String.valueOf(newLikeCount));
                likeCountView.setText(StringUtils.getThousandCountString(String.valueOf(newLikeCount)));
                likeCountView.setActivated(false);
            }
        }

        // The new task replaces the reference, so onDestroy can cancel only the most recent follow
        // task.
        mFollowedItemsTask = new AddRemoveFollowedItemsTask(productId, isToLike);
        mFollowedItemsTask.executeParallel();
    }
    /**
     * Logs an ad follow event only for products whose ad data gives a non-empty ad type.
     */
    @Override
    public void onFollowItemClick(boolean isToLike, ECProduct product) {
        if (product.getAd() != null)
        {
            String adType = getADType(product.getAd());
            if (!TextUtils.isEmpty(adType))
            {
                String flurryKey = TextUtils.isEmpty(mSearchKeyword)?"categorylisting_adfollow_click":"searchlisting_adfollow_click";
                FlurryTracker.logEvent(flurryKey, new ECEventParams()
                        .setAdType(adType)
                        .setItem(product.getId(), product.getTitle(), isToLike ? "add" : "remove"));
            }
        }
    }

    /**
     * Set by the parent search screen; the widen-search button uses it to switch that screen to
     * all categories.
     */
    private ECSearchResultFragment mSearchResultFragment;

    public void setSearchResultFragment(ECSearchResultFragment paramSearchResultFragment) {
        this.mSearchResultFragment = paramSearchResultFragment;
    }

    /**
     * The flag selects which message to show. When rows are already loaded, a toast reports the
     * failure and the rows stay; with an empty first page a refresh button view is shown instead.
     * In both cases the adapter stops appending pages and is told its data is ready.
     */
    @Override
    public void onGetDataFail(boolean paramBoolean) {
        if(!isFragmentValid()) {
            return;
        }

        // Show error message in Toast
        if(mAdapter.getTotalCount() > 0) {
            if(paramBoolean) {
                ToastUtils.showToast(getString(R.string.error_no_search_data));
            } else {
                ToastUtils.showToast(getString(R.string.error_no_product_list));
            }
        } else { // when first page is empty, show "no connection view".
            showRefreshBtnView(true);
        }

        // Notify to update UI State
        if (mDataSetListener != null) {
            mDataSetListener.onECProductListFail();
        }

        mAdapter.stopAppending();
        mAdapter.onDataReady();
    }

    @Override
    protected void onRefreshPage() {
        // The refresh button path reuses the pull-to-refresh reload.
        onRefresh();
    }

    /**
     * Keeps the widest range of data rows seen so far, skipping header rows and clamped to the
     * last row before the footers. Example with 1 header, 1 footer and 21 items: a first call with
     * firstVisibleItem 0 and 5 visible gives rows 1 to 4; scrolling to first 10 with 5 visible
     * extends the last row to 14, never past 19.
     */
    private void updateVisibleItemIndex(int headerViewCount, int footerViewCount, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int realVisibleItemCount = visibleItemCount;
        int realFirstVisibleItem = firstVisibleItem;

        if(visibleItemCount == 0) return;

        // Header rows in view are taken out of both the count and the start, so the range starts
        // at the first data row.
        if(firstVisibleItem < headerViewCount) {
            realVisibleItemCount -= (headerViewCount - firstVisibleItem);
            realFirstVisibleItem = headerViewCount;
        }

        if(mFirstVisibleItem != Integer.MIN_VALUE && mLastVisibleItem != Integer.MIN_VALUE) {
            if(mFirstVisibleItem > realFirstVisibleItem)
                mFirstVisibleItem = realFirstVisibleItem;
            if(mFirstVisibleItem < headerViewCount)
                mFirstVisibleItem = headerViewCount;

            if(mLastVisibleItem < (realFirstVisibleItem + realVisibleItemCount - 1))
                mLastVisibleItem = realFirstVisibleItem + realVisibleItemCount - 1;
            if(mLastVisibleItem > (totalItemCount - footerViewCount - 1))
                mLastVisibleItem = totalItemCount - footerViewCount - 1;
        } else {
            mFirstVisibleItem = realFirstVisibleItem;
            mLastVisibleItem = realFirstVisibleItem + realVisibleItemCount - 1;
        }

        // Calculate view count
        if(firstVisibleItem >= headerViewCount && mPreviousFirstVisibleItem != realFirstVisibleItem) {
            // New inflated view
            mTotalViewCount++;
        }
        mPreviousFirstVisibleItem = realFirstVisibleItem;
    }

    /**
     * Starts a new count, for example for a new query; getUniqueViewCount returns 0 until the next
     * scroll.
     */
    public void resetVisibleItemIndex() {
        mPreviousFirstVisibleItem = Integer.MIN_VALUE;
        mFirstVisibleItem = Integer.MIN_VALUE;
        mLastVisibleItem = Integer.MIN_VALUE;
        mTotalViewCount = 0;
    }

    /**
     * Returns the larger of the counted row changes and the unique range. In grid mode both are
     * doubled, because each grid row holds two products: with 3 changes and rows 1 to 14 seen, 6
     * against 28 gives 28.
     */
    public int getTotalViewCount() {
        int gridRepeatCount = 2;
        int totalCount = mTotalViewCount;
        if(mAdapter != null && ECConstants.LIST_VIEW_TYPE.LIST_VIEW_TYPE_GRID.equals(mAdapter.getViewType())) {
            totalCount = (totalCount * gridRepeatCount) >= getUniqueViewCount() ? (totalCount * gridRepeatCount) : getUniqueViewCount();
        } else {
            totalCount = totalCount >= getUniqueViewCount() ? totalCount : getUniqueViewCount();
        }
        return totalCount;
    }

    /**
     * Size of the seen range, 0 before any scroll; in grid mode it is doubled, so rows 1 to 14
     * give 28.
     */
    public int getUniqueViewCount() {
        int gridRepeatCount = 2;

        if(mPreviousFirstVisibleItem == Integer.MIN_VALUE)
            return 0;
        else if(mAdapter != null && ECConstants.LIST_VIEW_TYPE.LIST_VIEW_TYPE_GRID.equals(mAdapter.getViewType())) {
            return (mLastVisibleItem - mFirstVisibleItem + 1) * gridRepeatCount;
        } else {
            return mLastVisibleItem - mFirstVisibleItem + 1;
        }
    }

    /**
     * Ends the background category fetch started in onCreate. A missing result or a category
     * without an id falls back to the root category; the listener is then told the category and
     * the adapter is built, since onCreateView skipped that step while the fetch was pending.
     */
    @Override
    public void onHandleMessage(Message msg) {
        if(!isFragmentValid()) {
            return;
        }
        switch(msg.what) {
            case MSG_FINISH_FETCH_CATEGORY: {
                mGetCategoryTask = null;
                if(msg.obj instanceof DataModelWrapper) {
                    ECCategory category = (ECCategory)((DataModelWrapper) msg.obj).getTargetObject();
                    if (category == null || category.getId() == null) {
                        mCategory = ECCategory.newRootCategoryInstance();
                    } else {
                        mCategory = category;
                    }
                } else {
                    mCategory = ECCategory.newRootCategoryInstance();
                }

                if(mInteractionListener != null) {
                    mInteractionListener.onBelongECCategoryReady(mCategory);
                }

                setupAdapter();
                break;
            }
        }
    }

    /**
     * Interface of callback for fragment data set change.
     */
    public interface OnECProductListFragmentDataSetListener {
        /**
         * Receives the total from onProductListItemsTotalCountReady, which can be 0 or negative.
         */
        public void onECProductListItemsTotalCountReady(int totalCount);

        public void onECProductListSellerReady(List<ECSeller> sellers);

        public void onECProductListCategoryReady(List<ECCategory> categories, int level);

        /**
         * Called from onGetDataFail after any toast or refresh view is shown.
         */
        public void onECProductListFail();
    }

    /**
     * Interface of callback for fragment interaction.
     */
    public interface OnECProductListFragmentInteractionListener {
        /**
         * Called once the background category fetch ends, with the root category if it failed.
         */
        public void onBelongECCategoryReady(ECCategory category);

        /**
         * The index is the product's position in the list, with headers already subtracted.
         */
        public void onECProductListFragmentInteraction(ECProduct product, int index);
    }

    /**
     * Asks the service for the highest price of the current query without the user's filter, and
     * on success stores it in the shared filter model. A result of -1 means no price, and the
     * filter is left unchanged.
     */
    private class GetMaxPriceTask extends YQLAsyncTask {
        int maxPrice;
        @Override
        protected Object doInBackground(Object... params) {
            ECSearchDataModel model = generateSearchDataModel(false);
            maxPrice = client.getMaxPriceForProductListing(model);
            return maxPrice != -1;
        }

        @Override
        public void onPostExecute(Object result) {
            // doInBackground always returns a Boolean, so this cast holds; true only when the
            // price was not -1.
            Boolean bResult = (Boolean) result;
            super.onPostExecute(bResult);
            if(bResult){
                mFilterDataModel.setMaxPrice(maxPrice);
            }
        }


    }
}
