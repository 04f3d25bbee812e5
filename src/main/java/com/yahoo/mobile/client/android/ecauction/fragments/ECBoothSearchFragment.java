/*
 * Shows product search results inside one seller's booth and offers a switch to search across all
 * categories. newInstance stores the store name, keyword, search type and booth id. onCreateView
 * builds a ProductListAdapter over the shared mListItems list, scoped to the booth unless the
 * search type is -2. The adapter reports back through the listener callbacks: the total toggles
 * the no-result view and the count header, failures show a toast or a refresh button, and category
 * and seller lists are passed on to mDataSetListener. performSearch swaps in a new adapter for a
 * new keyword. A follow tapped while logged out is held until an EventBus login event arrives.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.commonsware.cwac.endless.RefreshCompleteListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.ProductListAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.ProductListAdapter.ProductListAdapterListener;
import com.yahoo.mobile.client.android.ecauction.models.ECCategory;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject.EcEventType;
import com.yahoo.mobile.client.android.ecauction.models.ECProduct;
import com.yahoo.mobile.client.android.ecauction.models.ECSeller;
import com.yahoo.mobile.client.android.ecauction.search.ECSearchDataModel;
import com.yahoo.mobile.client.android.ecauction.search.TrackData;
import com.yahoo.mobile.client.android.ecauction.tasks.AddRemoveFollowedItemsTask;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.AucScreenName;
import com.yahoo.mobile.client.android.ecauction.tracking.Y13NTracker;
import com.yahoo.mobile.client.android.ecauction.ui.ECSearchView;
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils;
import com.yahoo.mobile.client.android.ecauction.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ECBoothSearchFragment extends ECBaseFragment
implements AdapterView.OnItemClickListener, RefreshCompleteListener, com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener, ProductListAdapter.ProductListAdapterListener {
    private static final String TAG = "ECBoothSearchFragment";
    private View mNoResultView;
    private TextView mNoResultText;
    private ImageView mNoResultImg;
    /**
     * Used as a format string with one placeholder for the keyword. switchToGlobal swaps it for
     * the all-categories wording.
     */
    private String mNoResultString; // back-up the resource of R.string.no_result

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private ProductListAdapter mAdapter;

    /**
     * Shared with the adapter, which fills it, while onItemClick reads it by position.
     * performSearch clears it in place so the next adapter gets the same list object.
     */
    private ArrayList<ECProduct> mListItems;
    private TextView mProductNum;

    private String mSearchType;

    private Button mSearchGlobalButton;
    private String mStoreName;
    /**
     * Package-private so SearchAllCategoriesClickListener can pass it into performSearch.
     */
    String mKeyword;

    private String mBoothId;

    /**
     * Package-private so SearchAllCategoriesClickListener can skip switchToGlobal when the
     * fragment is already in global mode.
     */
    boolean mIsSearchInAllCategory;
    private ECProductListFragment.OnECProductListFragmentDataSetListener mDataSetListener;

    public void setDataSetListener(
            ECProductListFragment.OnECProductListFragmentDataSetListener listener) {
        mDataSetListener = listener;
    }


    /**
     * Stays -1 until the adapter reports a total. onCreateView restores the count header only when
     * the value is 0 or more.
     */
    private int mTotalCount = -1;

    private String mSearchViewHint = null;

    private AddRemoveFollowedItemsTask mFollowedItemsTask;
    /**
     * Id of an item the user tried to follow while logged out. onEvent uses it after login and
     * then clears it.
     */
    private String mItemIdWaitForAddFollowed = null;

    /**
     * Sets fields directly on the new instance. searchType is a numeric string, where -2 selects
     * all categories.
     */
    public static ECBoothSearchFragment newInstance(String storeName, String keyword, String searchType, String boothId) {
        ECBoothSearchFragment f = new ECBoothSearchFragment();
        f.mStoreName = storeName;
        f.mKeyword = keyword;
        f.mBoothId = boothId;
        f.mSearchType = searchType;

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mListItems = new ArrayList<ECProduct>();
        mIsSearchInAllCategory = false;
        // The search box hint defaults to the store name, or empty when there is none.
        mSearchViewHint = (mStoreName == null ? "" : mStoreName);
        // Guarded because greenrobot EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.e_c_fragment_search_booth, container, false);
        mNoResultView = view.findViewById(R.id.no_result);
        mNoResultText = (TextView) view.findViewById(R.id.no_result_text);
        mNoResultString = getString(R.string.no_result);
        mNoResultImg = (ImageView) view.findViewById(R.id.no_result_img);
        mNoResultImg.setImageResource(R.drawable.img_whiteguy);

        mSearchGlobalButton = (Button) view.findViewById(R.id.search_all_products);
        mSearchGlobalButton.setVisibility(View.VISIBLE);
        mSearchGlobalButton.setText(R.string.search_global_products);
        mSearchGlobalButton.setOnClickListener(new SearchAllCategoriesClickListener(this));

        // Fills the no-result text with the keyword and hides the view until a total arrives. When
        // the view is recreated with an adapter still alive, this also replays its known total.
        setContent();

        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.product_list_view);
        mListView = mPullToRefreshListView.getRefreshableView();

        mListView.setOnItemClickListener(this);

        mProductNum = new TextView(getActivity());
        mProductNum.setPadding(getResources().getDimensionPixelOffset(R.dimen.size_12dp), getResources()
                .getDimensionPixelOffset(R.dimen.size_8dp), 0, getResources().getDimensionPixelOffset(R.dimen.size_7dp));
        // Restores the count header after a view recreation, using the last total seen.
        if (mTotalCount >= 0) {
            mProductNum.setText(getResources().getString(R.string.item_num) + mTotalCount + getResources()
                    .getString(R.string.Items));
        }

        // The count sits in the list as a header row, which shifts item positions; onItemClick
        // subtracts the header count to get list indexes.
        mListView.addHeaderView(mProductNum);

        ActionbarUtils.showNavigationIcon(getActivity(), getActionbarStyle(), this);
        ((ECAuctionActivity) getActivity()).getSearchViewController().setSearchBoxVisible(true);

        setHasOptionsMenu(true);

        ECSearchDataModel dataModel = new ECSearchDataModel();

        dataModel.setKeyword(mKeyword);

        // search type -2 means searching in all categories
        if (mSearchType != null && Integer.valueOf(mSearchType) == -2) {
            mIsSearchInAllCategory = true;
            switchToGlobal();

        } else {
            // Only booth-scoped searches put the booth id on the data model.
            dataModel.setBoothId(mBoothId);
            mIsSearchInAllCategory = false;
        }


        mAdapter = new ProductListAdapter(getActivity(), dataModel, mListItems);
        mAdapter.setProductLisAdapterListener(this);
        mAdapter.setRefreshCompleteListener(this);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.getRefreshableView().setRecyclerListener(mAdapter);

        mListView.setAdapter(mAdapter);

        // Reports the total right away if the adapter already has a non-negative one; otherwise
        // the adapter calls onProductListItemsTotalCountReady later.
        if (mAdapter != null) {
            final int totalCount = mAdapter.getTotalCount();
            if (totalCount >= 0) {
                onProductListItemsTotalCountReady(totalCount);
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // getActivity can be null once the fragment is detached, so the search box is hidden only
        // when an activity exists.
        final ECAuctionActivity activity = (ECAuctionActivity) getActivity();
        if (activity != null) {
            activity.getSearchViewController().setSearchBoxVisible(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (mAdapter != null) {
            // The listener is detached before destroy so that a late refresh callback no longer
            // reaches this fragment.
            mAdapter.setRefreshCompleteListener(null);
            mAdapter.destroy();
            mAdapter = null;
        }

        mListItems = null;
    }

    /**
     * Package-private for SearchAllCategoriesClickListener. It changes only the no-result wording,
     * the button and the hint; the results reload when the caller runs performSearch next.
     */
    final void switchToGlobal() {
        mNoResultString = getString(R.string.no_result_global);
        mSearchGlobalButton.setVisibility(View.GONE);
        mIsSearchInAllCategory = true;

        final ECAuctionActivity activity = (ECAuctionActivity) getActivity();
        mSearchViewHint = getString(R.string.search_all_categories);
        if (activity != null) {
            activity.setSearchViewText(null,
                    mSearchViewHint);
        }
    }

    private void setContent() {
        if (mKeyword != null) {
            // For example, with keyword "lamp" the keyword fills the placeholder in
            // mNoResultString. A null keyword leaves the previous text unchanged.
            mNoResultText.setText(String.format(mNoResultString, mKeyword));
        }
        mNoResultView.setVisibility(View.GONE);

        if (mAdapter != null) {
            final int totalCount = mAdapter.getTotalCount();
            if (totalCount >= 0) {
                onProductListItemsTotalCountReady(totalCount);
            }
        }
    }

    /**
     * Adds the pending item to the followed list once the login has finished.
     */
    public void onEvent(ECEventObject event) {
        ECEventObject.EcEventType eventType = event.getEventType();

        ECAuctionActivity activity = (ECAuctionActivity) getActivity();

        // Acts only on FINISH_GET_WSSID when a follow is pending and an activity is still
        // attached.
        if (activity != null
                && ECEventObject.EcEventType.FINISH_GET_WSSID
                        .equals(eventType)
                        && !TextUtils.isEmpty(mItemIdWaitForAddFollowed)) {
            new StringBuilder("Add to followed list: ").append(mItemIdWaitForAddFollowed);
            mFollowedItemsTask = new AddRemoveFollowedItemsTask(mItemIdWaitForAddFollowed, true);
            mFollowedItemsTask.execute(new Void[0]);
            // Cleared so that a later event of the same type does not add the item again.
            mItemIdWaitForAddFollowed = null;
        }
    }

    public void onProductListReady() {
        //NO-OP
    }

    @Override
    public void onProductListItemsTotalCountReady(int total) {
        // A zero or negative total both count as no result, for tracking and for the no-result
        // view.
        if (total <= 0) {
            Y13NTracker.INSTANCE.logScreen(AucScreenName.BoothSearchNoResult.INSTANCE);
        }
        if (mNoResultView != null && mNoResultText != null) {
            if ((total <= 0)) {
                mNoResultView.setVisibility(View.VISIBLE);
                mNoResultText.setVisibility(View.VISIBLE);

            } else {
                mNoResultView.setVisibility(View.GONE);
                mNoResultText.setVisibility(View.GONE);

            }
        }
        // For example, a total of 12 shows the item_num text, then "12", then the Items text.
        mProductNum.setText(getResources().getString(R.string.item_num) + total + getResources().getString(
                R.string.Items));
        // Kept so onCreateView can restore the header after the view is recreated.
        mTotalCount = total;

        if (mDataSetListener != null) {
            mDataSetListener.onECProductListItemsTotalCountReady(total);
        }
    }

    @Override
    public void onCategoryListReady(List<ECCategory> data, int count) {
        if (mDataSetListener != null) {
            mDataSetListener.onECProductListCategoryReady(data, count);
        }
    }

    @Override
    public void onSellerListReady(List<ECSeller> data) {
        if (mDataSetListener != null) {
            mDataSetListener.onECProductListSellerReady(data);
        }
    }

    @Override
    public void onRefreshComplete() {
        mPullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onGetDataFail(boolean isNetworkError) {

        // When results are already on screen, a toast is enough; with none, the refresh button
        // replaces the empty list.
        if (mAdapter != null && mAdapter.getTotalCount() > 0) {
            if (isNetworkError) {
                ToastUtils.showToast(getString(R.string.no_internet));
            } else {
                ToastUtils.showToast(getString(R.string.network_error));
            }
        } else {
            showRefreshBtnView(true);
        }

    }

    @Override
    public void onRefresh() {
        // mAdapter is null after onDestroy, so this expects a live fragment.
        mAdapter.onRefresh();
    }

    @Override
    public void onGridViewItemClick(int position) {
        // no-op
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        final MenuItem item = menu.findItem(R.id.menu_search);
        ECSearchView md = (ECSearchView) item.getActionView();
        // Clears focus from the search text field each time the options menu is built.
        View searchTextView = md.findViewById(R.id.search_src_text);
        searchTextView.clearFocus();
    }

    @Override
    public void onClick(View v) {
        // no-op
    }

    /**
     * Expects the Bundle keys "searchType" and "searchKeyword". It destroys the old adapter,
     * clears the shared list in place, resets the no-result view and binds a new adapter to the
     * same list. It returns true in every case.
     */
    public boolean performSearch(Bundle b, TrackData t) {

        final String type = (String) b.get("searchType");

        // switchToGlobal runs before the data model is built so that mIsSearchInAllCategory
        // decides whether the booth id is set below.
        if (type != null && Integer.valueOf(type) == -2) {
            switchToGlobal();
       }
        // A missing key leaves mKeyword null.
        mKeyword = (String) b.get("searchKeyword");

        mAdapter.destroy();
        // The list is cleared in place, not replaced, because the new adapter below is given this
        // same list object.
        mListItems.clear(); // remove all items
        setContent();
        final ECAuctionActivity activity = (ECAuctionActivity) getActivity();
        if (activity != null) {
            ECSearchDataModel dataModel = new ECSearchDataModel();
            dataModel.setKeyword(mKeyword);
            if (!mIsSearchInAllCategory) {
                dataModel.setBoothId(mBoothId);
            }
            mAdapter = new ProductListAdapter(activity, dataModel, mListItems);
            mAdapter.setProductLisAdapterListener(this);
            mAdapter.setRefreshCompleteListener(this);

            mListView.setAdapter(mAdapter);
        }

        return true;
    }

    @Override
    public void onSelectChange(View view, TextView likeCounter, ECProduct product, boolean isSelected, String id) {
        new StringBuilder("onSelectChange; select = ").append(isSelected);
        // Rapid repeat taps and items without an id are dropped before anything is logged or sent.
        if (FastClickUtils.isFastClick()
                || id == null) {
            return;
        }

        if (isSelected) {
        	Y13NTracker.INSTANCE.logEvent("searchlisting_follow_click", new ECEventParams().setFollowItem(id, null, "add"));
        } else {
        	Y13NTracker.INSTANCE.logEvent("searchlisting_follow_click", new ECEventParams().setFollowItem(id, null, "remove"));
        }


        // When logged out, the selection is undone, login is requested and the id is remembered;
        // onEvent later adds it to the followed list.
        if (!AucAccountManager.Companion.getInstance().isLogin()) {
            view.clearAnimation();
            view.setSelected(false);
            ECAccountManager.Companion.getInstance().askUserLogin(requireActivity(), null);
            mItemIdWaitForAddFollowed = id;

        } else {
            if (mFollowedItemsTask != null) {
                new StringBuilder("There is a running FollowedItemsTask; ").append(mFollowedItemsTask.getStatus());
            }

            // Each tap starts a new task and overwrites the reference to any earlier one.
            mFollowedItemsTask = new AddRemoveFollowedItemsTask(id, isSelected);

            mFollowedItemsTask.execute(new Void[0]);
        }
    }

    @Override
    public void onFollowItemClick(boolean isSelected, ECProduct ecProduct) {
        // The follow itself is sent from onSelectChange; booth listings log no ad follow clicks.
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // For example, with one header, position 1 maps to item 0; a tap on the header gives -1
        // and is ignored.
        final int adjustedPosition = position - ((ListView) parent).getHeaderViewsCount();

        if (adjustedPosition >= 0) {
            final ECProduct product = mListItems.get(adjustedPosition);
            if (product != null) {
                Y13NTracker.INSTANCE.logEvent("searchlisting_item_click",
                		new ECEventParams().setKeyword(mKeyword).setStore(mBoothId, mStoreName).setProduct(product.getId(), product.getTitle()).withPosition(adjustedPosition));
            }
            final ECProductItemFragment f = ECProductItemFragment.newInstance(product);

            final ECAuctionActivity activity = (ECAuctionActivity) getActivity();
            if (activity != null) {
                activity.addFragment(f,
                        R.anim.e_c_slide_in_from_right,
                        R.anim.e_c_slide_out_to_left,
                        R.anim.e_c_slide_in_from_left,
                        R.anim.e_c_slide_out_to_right);
            }

        }
    }

    @Override
    public void adjustActionbarStyle() {
        super.adjustActionbarStyle();
        // Re-applies the search menu state and restores the hint whenever the action bar style is
        // adjusted.
        setEnableSearchMenu(isSearchMenuEnabled());
        final ECAuctionActivity activity = (ECAuctionActivity) getActivity();
        if (activity != null) {
            activity.setSearchViewText(null, mSearchViewHint);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        final ECAuctionActivity activity = (ECAuctionActivity) getActivity();
        if (activity != null) {
            // The search box shows only while this fragment is visible. When it is shown again,
            // the keyword and hint are put back.
            activity.getSearchViewController().setSearchBoxVisible(!hidden);
            if (!hidden) {
                activity.setSearchViewText(mKeyword,
                        mSearchViewHint);

            }
        }
    }

    @Override
    protected void onRefreshPage() {
        // A page refresh reuses the pull-to-refresh path, which reloads through the adapter.
        onRefresh();
    }

}
