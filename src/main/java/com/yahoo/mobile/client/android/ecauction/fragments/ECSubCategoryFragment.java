/*
 * Shows one category as a two-tab pager: tab 0 is a subcategory list and tab 1 is a product list.
 * Both child fragments are built in onCreate, keyed by tab index in mFragmentHolders, and shared
 * with the pager adapter's cache. The product list calls back into this fragment: its total count
 * updates the product tab number, its subcategories fill the category list and decide leaf state,
 * and a failure is forwarded. Clicking a subcategory pushes a new instance of this fragment, with
 * the current filter, into the parent tab container. onStart sends an app-index entry and starts a
 * timed scroll event, and onStop ends both. Screen views are logged from logScreen and from page
 * changes, and isFirstTimeInLifeCycle keeps page changes from being logged until logScreen has
 * run.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.collection.SparseArrayCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.ECCategory;
import com.yahoo.mobile.client.android.ecauction.models.ECProduct;
import com.yahoo.mobile.client.android.ecauction.models.ECSeller;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.tracking.ImpressionTrackingManager;
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.FilterDataModel;
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils;
import com.yahoo.mobile.client.android.ecauction.util.AppIndexUtils;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;

import java.util.List;

public class ECSubCategoryFragment extends ECTabViewPagerFragment
        implements ECCategoryListFragment.OnECCategoryListFragmentInteractionListener,
        ECCategoryListFragment.OnRequestRefreshListener,
        ECProductListFragment.OnECProductListFragmentDataSetListener,
        ECProductListFragment.OnECProductListFragmentInteractionListener {
    private static final String TAG = ECSubCategoryFragment.class.getSimpleName();
    /**
     * Tab indices; they are also the keys of mFragmentHolders, so a page and its fragment share
     * one number.
     */
    private static final int INDEX_TITLE_CATEGORY = 0;
    private static final int INDEX_TITLE_PRODUCT = 1;
    private static final String ARG_CATEGORY = "category";
    private static final String ARG_MAIN_CATEGORY_ID = "mainCategoryId";

    private static final int LEVEL_DIRECT_TO_PRODUCT = 1;

    private ECCategory mCategory;
    private ECProductListFragment mProductListFragment;
    private ECCategoryListFragment mCategoryListFragment;
    private FilterDataModel mFilterDataModel;

    /**
     * Set once the product list reports no subcategories; the category name is enabled only when
     * this is false.
     */
    private boolean mIsLeaf = false;

    private SparseArrayCompat<ECBaseFragment> mFragmentHolders;

    private AppIndexUtils mAppIndexUtils;

    /**
     * True from view creation until logScreen first runs; while it is true, onPageSelected logs
     * nothing.
     */
    private boolean isFirstTimeInLifeCycle = true;

    public static ECSubCategoryFragment newInstance(ECCategory category, String mainCategoryId) {
        return newInstance(category, mainCategoryId, null);
    }

    public static ECSubCategoryFragment newInstance(ECCategory category,
                                                    String mainCategoryId,
                                                    FilterDataModel model) {
        ECSubCategoryFragment fragment = new ECSubCategoryFragment();
        Bundle args = new Bundle();
        // The category is stored as a string and rebuilt with ECCategory.parseArgument in
        // onCreate, so toString and parseArgument must round-trip.
        args.putString(ARG_CATEGORY, category.toString());
        args.putString(ARG_MAIN_CATEGORY_ID, mainCategoryId);
        // A null filter is allowed and is passed to the product list as null.
        args.putParcelable("searchFilter", model);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Writes the current search category first, then writes again into the same bundle: mCategory
     * for any position other than -3, and subCategory only for -3.
     */
    public Bundle getSearchArguments(ECCategory subCategory, int position) {

        Bundle args = new Bundle();

        putSearchCategory(args, getSearchCategory(), position);

        if (position != -3) {
            putSearchCategory(args, mCategory, position);
        } else {
            putSearchCategory(args, subCategory, position);
        }

        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Always create this fragment through newInstance; without arguments mCategory stays null
        // and mCategory.toString() below throws NullPointerException.
        if (args != null) {
            mCategory = ECCategory
                    .parseArgument(args.getString(ARG_CATEGORY), ECCategory.class);
            mMainCategoryId = args.getString(ARG_MAIN_CATEGORY_ID);
            mFilterDataModel = (FilterDataModel) args
                    .getParcelable("searchFilter");
            setSearchCategory(mCategory);
        }

        // The children are built once per onCreate, with this fragment as their listener for data,
        // clicks and refresh requests.
        mProductListFragment = ECProductListFragment
                .newInstance(mCategory, mMainCategoryId, null,
                        mFilterDataModel, null, 0);
        mProductListFragment.setDataSetListener(this);
        mProductListFragment.setOnECProductListFragmentInteractionListener(this);

        mCategoryListFragment = ECCategoryListFragment
                .newInstance(mCategory.toString(),
                        mMainCategoryId, 0, this);
        mCategoryListFragment.setOnECCategoryListFragmentInteractionListener(this);

        mFragmentHolders = new SparseArrayCompat<>();
        mFragmentHolders.put(INDEX_TITLE_CATEGORY, mCategoryListFragment);
        mFragmentHolders.put(INDEX_TITLE_PRODUCT, mProductListFragment);

        mAppIndexUtils = AppIndexUtils.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        int color = ContextCompat.getColor(
                ECAuctionApplication.getAppContext(),
                R.color.fragment_background);
        v.setBackgroundColor(color);

        // The pager adapter's cache is set to the same sparse array, so the pages use the
        // instances built in onCreate.
        mPagerAdapter.fragmentCache = mFragmentHolders;

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reset here as well, so page changes during view setup are not logged as screen views.
        isFirstTimeInLifeCycle = true;
        setEnableCategoryName(!mIsLeaf);
        // A category above level 0 opens on the product tab, and level 0 opens on the category
        // tab. Example: level 2 selects INDEX_TITLE_PRODUCT.
        setCurrentTab(mCategory.getLevel() > 0 ?
                INDEX_TITLE_PRODUCT : INDEX_TITLE_CATEGORY);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mAppIndexUtils != null && mCategory != null
                && mCategory.getTitle() != null) {
            String title = getResources().getString(R.string.app_index_category_title,
                    mCategory.getTitle());
            String description = getResources().getString(R.string.app_index_search_desc,
                    mCategory.getTitle());
            // Chooses the leaf or non-leaf URL template by isLeaf; a null isLeaf counts as
            // non-leaf. The "$S%" placeholder is replaced with the category id.
            String url = Boolean.TRUE.equals(mCategory.isLeaf())
                    ? "android-app://com.example.ecauction/https/auction.example/tw/$S%-category-leaf.html"
                    .replace("$S%", mCategory.getId())
                    : "android-app://com.example.ecauction/https/auction.example/tw/$S%-category.html"
                    .replace("$S%", mCategory.getId());

            mAppIndexUtils.sendAppIndex(title, description, url);
        }

        // Starts the timed scroll event; onStop ends it with the view counts.
        logScrollEventStart();
    }

    @Override
    public void onStop() {
        // The event ends before super.onStop, while the product list still holds this visit's
        // counts.
        logScrollEventEnd();

        if (mAppIndexUtils != null) {
            mAppIndexUtils.stopAppIndex();
        }

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The shared impression tracker is cleared whenever this view is torn down.
        ImpressionTrackingManager.INSTANCE.clear();

        super.onDestroyView();
    }

    public void onUserSearchingAction(boolean active) {
        // Forwards only while the product fragment reports itself valid; otherwise the call is
        // dropped.
        if (mProductListFragment != null && mProductListFragment.isFragmentValid()) {
            mProductListFragment.onUserSearchingAction(active);
        }
    }

    @Override
    public void onCategoryListItemClicked(ECCategory category, View view, int position) {
        // Only navigates inside an ECBaseTabContainerFragment; in any other parent the click is
        // neither logged nor followed.
        if (getParentFragment() instanceof ECBaseTabContainerFragment
                && mCategory != null && category != null) {
            FlurryTracker
                    .logEvent("categorysub_category_click",
                            new ECEventParams()
                                    .setCategory(mCategory.getLevel(), mCategory.getTitle())
                                    .setItem(category.getId(), category.getTitle())
                                    .withPosition(position));

            // Passes the product list's current filter, so drilling into a subcategory keeps the
            // user's filter.
            ECSubCategoryFragment fragment = newInstance(category,
                    mMainCategoryId, mProductListFragment.getFilterDataModel());

            ((ECBaseTabContainerFragment) getParentFragment())
                    .pushFragment(fragment,
                            R.anim.enter,
                            R.anim.exit,
                            R.anim.pop_enter,
                            R.anim.pop_exit,
                            mCategory.getTitle(),
                            com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode.Replace);
        }
    }

    @Override
    public void onTapOnSameTab(int lastTabIndex) {
        // Re-tapping the active tab scrolls its list to the top; any index other than the product
        // tab is treated as the category tab.
        if (lastTabIndex == INDEX_TITLE_PRODUCT) {
            mProductListFragment.scrollToTop();
        } else {
            mCategoryListFragment.scrollToTop();
        }
    }

    @Override
    public String getTitle() {
        return mCategory.getTitle();
    }

    @Override
    public void onECProductListItemsTotalCountReady(int totalCount) {
        // Shows the product count on the product tab.
        updateProductTabNum(totalCount);
    }

    @Override
    public void onECProductListFragmentInteraction(ECProduct product, int position) {

        // Clicks without a category or product are neither logged nor tracked.
        if (mCategory == null || product == null) {
            return;
        }

        FlurryTracker.logEvent(
                "categorylisting_item_click",
                new ECEventParams()
                        .setCategory(mCategory.getLevel(), mCategory.getTitle())
                        .setItem(product.getId(), product.getTitle())
                        .withPosition(position));

        // track product click item
        // The click is tracked with the product's seller and categories; the product must carry
        // extra data with a seller.
        ImpressionTrackingManager.INSTANCE.logCategoryPageItemClick(
                ImpressionTrackingManager.INSTANCE.getAdTypeString(product.getAd()),
                product.getId(), product.getExtra().getSeller().getId(), product.getListItemCategoryPath());
    }

    @Override
    public void onECProductListCategoryReady(List<ECCategory> subCategoryList,
            int lastIndex) {

        if (mCategoryListFragment != null) {
            // Fills the category list with the subcategories and lastIndex, and shows the
            // navigation icon.
            mCategoryListFragment.setData(subCategoryList, lastIndex);

            // show the navigation icon
            ActionbarUtils
                    .showNavigationIcon(getActivity(), getActionbarStyle(), this);
        }

        // An empty list makes this a leaf category, and the view leaves the now-empty category tab
        // if it is showing it.
        if(ArrayUtils.isEmpty(subCategoryList)) {
            if (getCurrentTab() == INDEX_TITLE_CATEGORY) {
                setCurrentTab(INDEX_TITLE_PRODUCT);
            }
            mIsLeaf = true;
        } else {
            mIsLeaf = false;
        }
        // The category name is enabled only for non-leaf categories, matching the check in
        // onViewCreated.
        setEnableCategoryName(!mIsLeaf);
    }

    /**
     * Seller data is not used on this screen.
     */
    @Override
    public void onECProductListSellerReady(List<ECSeller> sellerList) {

    }

    /**
     * The belonging category is not used on this screen.
     */
    @Override
    public void onBelongECCategoryReady(ECCategory belongECCategory) {

    }

    @Override
    public void onECProductListFail() {
        if(mCategoryListFragment != null){
            // Lets the category list show the failure state when product loading fails.
            mCategoryListFragment.getCatergoryFail();
        }
    }

    @Override
    protected void logScreen() {
        // Logs only when the fragment is visible; the screen name depends on which tab is current.
        if (mCategory != null && isVisible()) {
            if (getCurrentTab() == INDEX_TITLE_PRODUCT) {
                FlurryTracker
                        .logScreen(FlurryTracker.SCREEN_NAME_CATEGORY_LISTING,
                                "categorylisting_view_classic",
                                new ECEventParams()
                                        .setCategory(mCategory.getLevel(), mCategory.getTitle()));
            } else {
                FlurryTracker
                        .logScreen(FlurryTracker.SCREEN_NAME_CATEGORY_SUB,
                                "categorysub_view_classic",
                                new ECEventParams()
                                        .setCategory(mCategory.getLevel(), mCategory.getTitle()));
            }
        }

        // Cleared even when nothing was logged, so later page changes are logged by
        // onPageSelected.
        isFirstTimeInLifeCycle = false;
    }

    @Override
    public void onRequestRefresh() {
        // A refresh request from the category list reloads the product list.
        if(mProductListFragment != null) {
            mProductListFragment.onRefresh();
        }
    }

    /**
     * Init the scroll flurry event
     */
    private void logScrollEventStart() {
        // Init the total/unique visible item index
        if (mProductListFragment != null) {
            // Visible-item counts are reset before the timed event starts, so they cover only this
            // visit.
            mProductListFragment.resetVisibleItemIndex();
        }
        ECSuperFlurryTracker.INSTANCE.logTimeEventStart("categorylisting_item_scroll", new ECEventParams());
    }

    /**
     * Log the scroll flurry event
     */
    private void logScrollEventEnd() {
        if (mProductListFragment != null) {
            // Negative counts are clamped to zero. Example: a total of -1 is logged as 0.
            int totalViews =
                    mProductListFragment.getTotalViewCount() < 0 ? 0 : mProductListFragment.getTotalViewCount();
            int uniqueViews =
                    mProductListFragment.getUniqueViewCount() < 0 ? 0 : mProductListFragment.getUniqueViewCount();
            ECSuperFlurryTracker.INSTANCE.logTimeEventEnd(
                    "categorylisting_item_scroll",
                    new ECEventParams().setNumViews(uniqueViews,
                            totalViews));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // NO-OP
    }

    @Override
    public void onPageSelected(int index) {
        // Logs the current tab's screen as in logScreen, but only after logScreen has run once; it
        // reads getCurrentTab rather than the index argument.
        if (!isFirstTimeInLifeCycle && mCategory != null) {
            if (getCurrentTab() == INDEX_TITLE_PRODUCT) {
                FlurryTracker
                        .logScreen(FlurryTracker.SCREEN_NAME_CATEGORY_LISTING,
                                "categorylisting_view_classic",
                                new ECEventParams()
                                        .setCategory(mCategory.getLevel(), mCategory.getTitle()));
            } else {
                FlurryTracker
                        .logScreen(FlurryTracker.SCREEN_NAME_CATEGORY_SUB,
                                "categorysub_view_classic",
                                new ECEventParams()
                                        .setCategory(mCategory.getLevel(), mCategory.getTitle()));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // NO-OP
    }
}
