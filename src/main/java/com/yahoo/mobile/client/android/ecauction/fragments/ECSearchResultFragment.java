/*
 * Shows search results as a two-tab pager: a category list tab at index 0 and a product list tab
 * at index 1. Search arguments come in a Bundle, either at creation or through performSearch. They
 * carry a keyword, a category or category id, a booth, a filter and a duplicate group id. These
 * are pushed to both child fragments, and a search-page tracking event is logged. The children
 * report totals, categories, clicks and the category the search belongs to through the listener
 * callbacks below. Setup finishes only once the enter animation has ended and the category is
 * known. Booth searches hide the category tab and lock swiping, and back presses climb the
 * category tree.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Bundle;
import android.os.Message;
import androidx.collection.SparseArrayCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper;
import com.yahoo.mobile.client.android.ecauction.models.ECCategories;
import com.yahoo.mobile.client.android.ecauction.models.ECCategory;
import com.yahoo.mobile.client.android.ecauction.models.ECProduct;
import com.yahoo.mobile.client.android.ecauction.models.ECProductAD;
import com.yahoo.mobile.client.android.ecauction.models.ECSeller;
import com.yahoo.mobile.client.android.ecauction.search.SearchSuggestionContentManager;
import com.yahoo.mobile.client.android.ecauction.search.TrackData;
import com.yahoo.mobile.client.android.ecauction.tasks.GetCategoryPathTask;
import com.yahoo.mobile.client.android.ecauction.tasks.GetECCategoryTask;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.ECY13NParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.tracking.ImpressionTrackingManager;
import com.yahoo.mobile.client.android.ecauction.tracking.Y13NTracker;
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.FilterDataModel;
import com.yahoo.mobile.client.android.ecauction.util.AppIndexUtils;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The two child fragments call back into this class through these three listener interfaces while
 * its view exists.
 */
public class ECSearchResultFragment extends ECTabViewPagerFragment implements ECProductListFragment.OnECProductListFragmentDataSetListener,
        ECProductListFragment.OnECProductListFragmentInteractionListener,
        ECSearchCategoryListFragment.OnECSearchCategoryListFragmentInteractionListener {

    private static final String TAG = ECSearchResultFragment.class.getSimpleName();
    /**
     * Message code given to GetCategoryPathTask; onHandleMessage matches it when the category path
     * result arrives on mHandler.
     */
    private static final int MSG_FINISH_GET_CATEGORY_TREE = 0;

    /**
     * Tab positions, used as keys in mFragmentHolders and as values in the adapter's hiddenTabs.
     */
    private static final int INDEX_TITLE_CATEGORY = 0;
    private static final int INDEX_TITLE_PRODUCT = 1;


    private AppIndexUtils mAppIndexUtils;
    private FrameLayout mLoadingLayout;

    private String mSearchKeyword;
    /**
     * Read from "search_cid"; when set and not "0", a category path lookup starts. It is cleared
     * when no belonging category is found, which makes isRequiredDataReady true.
     */
    private String mSearchCategoryId;
    private FilterDataModel mFilterModel;
    /**
     * Passed to the product list with each query; a bundle without "searchShouldResetFilter" sets
     * it back to true.
     */
    private boolean mShouldResetFilter = true;
    /**
     * When non-empty, the product tab gets the duplicate-product title and the category name stays
     * disabled.
     */
    private String mDuplicateGroupId;

    private String mBoothId;
    private String mBoothName;
    /**
     * True only during the performSearch call made from onBackPressed; it selects the category
     * list update that passes false.
     */
    private boolean mIsBack = false;

    private GetECCategoryTask mGetCategoryTask;
    private ECSearchCategoryListFragment mSearchCategoryListFragment;
    /**
     * Set when the enter animation ends, or at once when there is none; onBelongECCategoryReady
     * finishes setup only after this.
     */
    private boolean mIsTransitionAnimationEnd = false;
    private ECProductListFragment mSearchProductListFragment;

    /**
     * True when searching inside a booth, where only the product tab is shown.
     */
    private boolean mIsOneTabMode = false;
    /**
     * Set once the screen has been logged; page changes log the screen again only after that.
     */
    private boolean mScreenLoggedWhenCreate = false;

    /**
     * Maps tab index to child fragment and becomes the pager adapter's fragment cache, so the
     * pager shows these instances.
     */
    private SparseArrayCompat<ECBaseFragment> mFragmentHolders;

    public static ECSearchResultFragment newInstance(Bundle bundle) {
        ECSearchResultFragment fragment = new ECSearchResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * An explicit category id takes precedence over the category parcelable. Id "0" logs the
     * result page with an empty category path. Any other id starts GetCategoryPathTask, whose
     * result is logged in onHandleMessage. Booth fields are written only when the bundle carries a
     * booth id, so bundles without one keep the current booth.
     */
    private void getVariablesInBundle(Bundle bundle) {
        mSearchKeyword = bundle.getString("searchKeyword");
        mSearchCategoryId = bundle.getString("search_cid");
        // The key matches the one SearchFragmentArgumentBuilder.setSearchCategory writes.
        if (bundle.getParcelable("seachCategory") != null) {
            setSearchCategory((ECCategory) bundle.getParcelable("seachCategory"));
        }
        // getSearchCategory() is dereferenced here without a null check, so a category must
        // already be set whenever no category id is given.
        if (TextUtils.isEmpty(mSearchCategoryId)) {
            if ("0".equals(getSearchCategory().getId())) {
                // Only a root-category search can enter booth mode; it logs a seller-page event
                // instead of the plain result-page event.
                if (!TextUtils.isEmpty(bundle.getString("search_booth_id"))) {
                    mBoothId = bundle.getString("search_booth_id");
                    mBoothName = bundle.getString("search_booth_name");
                    // An empty booth name falls back to the id, as the builder's setBooth does.
                    if (TextUtils.isEmpty(mBoothName)) {
                        mBoothName = mBoothId;
                    }
                    Y13NTracker.logEvent(ECY13NParams.EVENT_NAME_SEARCH_RESULT_PAGE_SHOW,
                            new ECY13NParams()
                                    .setPage("seller","srp", "seller")
                                    .setKeyword(mSearchKeyword)
                                    .setSellerId(mBoothId));

                } else {
                    trackSrp(mSearchKeyword, "");
                }
            // Else, it is not the root category.
            } else {
                new GetCategoryPathTask(mHandler, MSG_FINISH_GET_CATEGORY_TREE,
                        getSearchCategory().getId(), mSearchKeyword)
                        .executeParallel();
            }
        } else {
            if ("0".equals(mSearchCategoryId)) {
                trackSrp(mSearchKeyword, "");
            } else {
                new GetCategoryPathTask(mHandler, MSG_FINISH_GET_CATEGORY_TREE,
                        mSearchCategoryId, mSearchKeyword)
                        .executeParallel();
            }
        }
        // No filter in the bundle leaves mFilterModel null. The duplicate group id likewise
        // becomes null when absent, which leaves duplicate-group mode.
        mFilterModel = (FilterDataModel) bundle.getParcelable("searchFilter");
        mShouldResetFilter = bundle.getBoolean("searchShouldResetFilter", true);
        mDuplicateGroupId = bundle.getString("searchDuplicateGroupId");
    }

    private void setupQueryCriteria() {
        // Init sub category list fragment
        setSearchCategory(getSearchCategory());

    }

    /**
     * Re-reads the arguments, then sets booth and tab mode and pushes the criteria to both
     * children. It then moves to the product tab and refreshes the titles. It returns true on
     * every path.
     */
    public boolean performSearch(Bundle bundle, TrackData trackData) {
        getVariablesInBundle(bundle);

        // The type is read as a String and parsed, so a non-numeric value throws. -2 is what
        // getSearchInAllCategoriesArguments writes.
        String searchType = (String) bundle.get("searchType");
        if (searchType != null && Integer.parseInt(searchType) == -2) {
            // Searching in all categories leaves the booth
            mBoothId = null;
            mBoothName = null;
        }

        // Setup Query Criteria
        mIsOneTabMode = !TextUtils.isEmpty(mBoothId);
        // The category tab is hidden whenever a booth id is set.
        showTabAtPos(INDEX_TITLE_CATEGORY, TextUtils.isEmpty(mBoothId));
        setupQueryCriteria();


        if (mSearchProductListFragment != null) {
            mSearchProductListFragment.updateQueryCriteria(
                    getSearchCategory(),
                    null,
                    mSearchKeyword,
                    mBoothId,
                    mFilterModel,
                    mShouldResetFilter,
                    mDuplicateGroupId);
        }

        if (mSearchCategoryListFragment != null) {
            // A back navigation uses the two-argument overload with false; other searches use the
            // one-argument form.
            if (mIsBack) {
                mSearchCategoryListFragment.updateQueryCriteria(getSearchCategory(), false);
            } else {
                mSearchCategoryListFragment.updateQueryCriteria(getSearchCategory());
            }
        }

        notifyChangeChildren();
        // If the category tab is selected, the product tab is selected instead; the same step
        // appears after each data change below.
        if (getCurrentTab() == 0) {
            setCurrentTab(1);
        }
        updateCategoryTabTitle(getSearchCategory().getTitle());
        // A booth name, when set, replaces the category title in the search view.
        setSearchViewTitle(mSearchKeyword, (TextUtils.isEmpty(mBoothName)) ? getSearchCategory().getTitle() : mBoothName);

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be read before the children are built, since both are created from
        // getSearchCategory(), which this call may set. getArguments() must not be null here.
        getVariablesInBundle(getArguments());

        mSearchCategoryListFragment = ECSearchCategoryListFragment.newInstance(getSearchCategory());
        mSearchProductListFragment = ECProductListFragment.newInstance(getSearchCategory(), getArguments(), 0);

        mFragmentHolders = new SparseArrayCompat<>();
        mFragmentHolders.put(INDEX_TITLE_CATEGORY, mSearchCategoryListFragment);
        mFragmentHolders.put(INDEX_TITLE_PRODUCT,     mSearchProductListFragment);

        mAppIndexUtils = AppIndexUtils.INSTANCE;

        // draw search query immediately.
        expandSearchView(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class creates mPagerAdapter, mPagerSlidingTabStrip and mViewPager, which the
        // lines below and showTabAtPos rely on.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mLoadingLayout = (FrameLayout) ViewUtils.findViewById(view, R.id.layout_loading_background);
        mPagerAdapter.fragmentCache = mFragmentHolders;

        // These listeners are removed again in onDestroyView.
        mSearchProductListFragment.setDataSetListener(this);
        mSearchProductListFragment.setSearchResultFragment(this);
        mSearchProductListFragment.setOnECProductListFragmentInteractionListener(this);

        mSearchCategoryListFragment.setOnECCategoryListFragmentInteractionListener(this);

        mIsOneTabMode = !TextUtils.isEmpty(mBoothId);
        showTabAtPos(INDEX_TITLE_CATEGORY, TextUtils.isEmpty(mBoothId));

        // When a category id was requested but no category is known yet, the loading overlay stays
        // up. It is hidden when the product list reports a total count or a failure.
        if (isRequiredDataReady()) {
            setupQueryCriteria();
            setSearchInputText();
        } else {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared so page selections don't log the screen until logScreen has run for this view.
        mScreenLoggedWhenCreate = false;
        if (getCurrentTab() == 0) {
            setCurrentTab(1);
        }
        if (!TextUtils.isEmpty(mDuplicateGroupId)) {
            updateProductTitle(ECAuctionApplication.getAppContext().getString(R.string.sub_category_tab_duplicate_product));
        }
    }


    /**
     * Null-safe: with no category, the title and tab label become empty strings. In booth mode the
     * booth name is shown instead.
     */
    private void setSearchInputText() {
        String searchCategoryTitle = getSearchCategory() == null ? "" : getSearchCategory().getTitle();
        setSearchViewTitle(mSearchKeyword, TextUtils.isEmpty(mBoothId) ? searchCategoryTitle : mBoothName);
        if (getSearchCategory() != null && getSearchCategory().getLevel() > 0) {
            updateCategoryTabTitle(getSearchCategory().getTitle());
        } else {
            updateCategoryTabTitle(searchCategoryTitle);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered on every start and stopped in onStop. For keyword "abc" the link ends in
        // "product?p=abc&act=srp"; a keyword "a b" gives "p=a b" unchanged.
        if (mAppIndexUtils != null) {
            // The keyword is inserted into the indexed link by plain text replacement, without URL
            // encoding. A null keyword is inserted as an empty string.
            String searchTitle = getResources().getString(R.string.app_index_search_title, mSearchKeyword);
            String searchUrl = "android-app://com.yahoo.mobile.client.android.ecauction/https/tw.bid.yahoo.com/search/auction/product?p=$S%&act=srp"
                    .replace("$S%", mSearchKeyword == null ? "" : mSearchKeyword);
            String description = getResources().getString(R.string.app_index_search_desc);

            mAppIndexUtils.sendAppIndex(searchTitle, description, searchUrl);
        }
    }

    @Override
    public void onStop() {
        if (mAppIndexUtils != null) {
            mAppIndexUtils.stopAppIndex();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The children must stop calling back once the view is gone, since those callbacks touch
        // mLoadingLayout and the pager.
        if (mSearchCategoryListFragment != null) {
            mSearchCategoryListFragment.setOnECCategoryListFragmentInteractionListener(null);
        }

        if (mSearchProductListFragment != null) {
            mSearchProductListFragment.setDataSetListener(null);
            mSearchProductListFragment.setOnECProductListFragmentInteractionListener(null);
            mSearchProductListFragment.setSearchResultFragment(null);
        }

        // Clears whichever impression store matches the current mode: search outside a booth,
        // booth inside one.
        if (TextUtils.isEmpty(mBoothId)) {
            ImpressionTrackingManager.INSTANCE.clearSearchImpressions();
        } else {
            // Clean up booth impression data.
            ImpressionTrackingManager.INSTANCE.clearBoothImpressions();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGetCategoryTask != null) {
            mGetCategoryTask.cancel(true);
            mGetCategoryTask = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The title belongs to the activity's search view, so it is rewritten each time this
        // fragment is shown again. No null check is done on the category here.
        if (!hidden) {
            setSearchViewTitle(mSearchKeyword, TextUtils.isEmpty(mBoothId) ? getSearchCategory().getTitle() : mBoothName);
        }
    }

    private void expandSearchView(boolean isExpand) {
        if (getActivity() instanceof ECAuctionActivity) {
            setIsSearchViewNeedExpand(isExpand);
        }
    }

    private void setSearchViewTitle(String keyword, String title) {
        if (getActivity() instanceof ECAuctionActivity) {
            ((ECAuctionActivity) getActivity()).setSearchViewTitle(keyword, title);
        }
    }

    // Callbacks of ECTabViewPagerFragment

    public Set<SearchSuggestionContentManager.QuerySuggestionType> isShowAssistForSearch() {
        // Filter suggestions are always included; category suggestions are included only outside a
        // booth. In a booth the set is just {Filter}.
        HashSet<SearchSuggestionContentManager.QuerySuggestionType> result = new HashSet<>();
        // suggest the category only when not in booth
        if (TextUtils.isEmpty(mBoothId)) {
            result.add(SearchSuggestionContentManager.QuerySuggestionType.Category);
        }
        result.add(SearchSuggestionContentManager.QuerySuggestionType.Filter);
        return result;
    }

    /**
     * Builds a bundle holding the current search category and the given search type.
     */
    public Bundle getSearchArguments(ECCategory searchData, int searchType) {
        Bundle data = new Bundle();
        putSearchCategory(data, getSearchCategory(), searchType);
        return data;
    }

    public String getGlobalSearchSuggestionTitle() {
        return getResources().getString(R.string.search_in_global_category);
    }

    // Callbacks of ECProductListFragment
    @Override
    public void onECProductListItemsTotalCountReady(int count) {
        // A count of zero or less logs the no-result event. The tab count updates and the loading
        // overlay from onCreateView is hidden.
        if (count <= 0) {
            FlurryTracker.logEvent(FlurryTracker.EVENT_SEARCH_NO_RESULT);
        }
        updateProductTabNum(count);
        mLoadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onECProductListCategoryReady(List<ECCategory> ecCategoryList, int count) {
        if (mSearchCategoryListFragment != null) {
            // Categories found by the product query feed the category tab.
            mSearchCategoryListFragment.setData(ecCategoryList, count);
        }

        // If the category page can't be enabled, the category tab is left.
        if (mSearchCategoryListFragment == null || !mSearchCategoryListFragment.shouldEnableCategoryPage()) {
            if (getCurrentTab() == 0) {
                setCurrentTab(1);
            }
        }
        // The category name is enabled only when the list is non-empty and no duplicate group is
        // set. An empty list gives false, and so does a non-empty list with a group id.
        setEnableCategoryName(ArrayUtils.isEmpty(ecCategoryList) || !TextUtils.isEmpty(mDuplicateGroupId) ? false : true);
    }

    @Override
    public void onECProductListSellerReady(List<ECSeller> ecSellerList) {
        // Not used now.
    }

    // Callbacks of category listing fragment
    @Override
    public void onEnableCategoryList(boolean isEnable) {
        // A duplicate group id keeps the category name disabled, whatever the child asks.
        setEnableCategoryName(isEnable && TextUtils.isEmpty(mDuplicateGroupId));
        if (getCurrentTab() == 0) {
            setCurrentTab(1);
        }
    }

    @Override
    public void onTapOnSameTab(int index) {
        // Only a repeat tap on the product tab acts; it scrolls the list to its top.
        if (index == INDEX_TITLE_PRODUCT) {
            // Scroll to top directly
            mSearchProductListFragment.scrollToTop();
        }
    }

    @Override
    public String getTitle() {
        return "";
    }

    /**
     * Search type -4 with the current category, keyword and duplicate group, and no filter reset.
     * No filter parcelable or booth id is included, so mFilterModel becomes null and the booth
     * stays as it was.
     */
    private Bundle getCategoryClickSearchArguments() {
        Bundle bundle = new Bundle();
        putSearchCategory(bundle, getSearchCategory(), -4);
        bundle.putString("searchKeyword", mSearchKeyword);
        bundle.putString("searchDuplicateGroupId", mDuplicateGroupId);
        bundle.putBoolean("searchShouldResetFilter", false);
        return bundle;
    }

    /**
     * Searches again within the clicked category.
     * @param category The category clicked
     * @param view The clicked view
     */
    @Override
    public void onCategoryListItemClicked(ECCategory category, View view) {
        if (category != null) {
            FlurryTracker.logEvent("searchrfnr_category_click",
                    new ECEventParams().setItem(category.getId(), category.getTitle()));
        }
        // The category is set first so getCategoryClickSearchArguments packs the clicked category.
        setSearchCategory(category);
        performSearch(getCategoryClickSearchArguments(), null);
    }

    @Override
    protected void logScreen() {
        // Logs only while visible. Tab 0 logs the category screen; tab 1 logs either the
        // duplicate-product screen or the listing screen with keyword and category.
        if (isVisible()) {
            // no use y13n here.
            ECEventParams param;
            switch (getCurrentTab()) {
                case 0:
                    FlurryTracker.logEvent(FlurryTracker.SCREEN_SEARCH_CATEGORY);
                    break;
                case 1:
                    if (!TextUtils.isEmpty(mDuplicateGroupId)) {
                        FlurryTracker.logEvent(FlurryTracker.SCREEN_DUPLICATE_PRODUCT);
                    } else {
                        //searchlisting_view_classic
                        param = new ECEventParams();

                        if (!TextUtils.isEmpty(mSearchKeyword)) {
                            param.setKeyword(mSearchKeyword);
                        }

                        // Without a category, the category is set explicitly to null values.
                        if (getSearchCategory() != null) {
                            param.setCategoryId(getSearchCategory().getId());
                        } else {
                            param.setCategory(null, null);
                        }

                        FlurryTracker.logEvent(FlurryTracker.SCREEN_SEARCH_LISTING, "searchlisting_view_classic", param);
                    }
                    break;
            }

            // From here on, onPageSelected logs the screen on every page change.
            mScreenLoggedWhenCreate = true;
        }
    }

    public void switchToSearchInAllCategories() {
        // Reset to the root category and leave the booth.
        setSearchCategory(new ECCategory());
        // Clearing the booth lets performSearch show the category tab again; the -2 search type
        // clears the booth there as well.
        mBoothId = null;
        mBoothName = null;
        performSearch(getSearchInAllCategoriesArguments(), null);
    }

    /**
     * Carries no duplicate group id, so performSearch reads it as null and leaves duplicate-group
     * mode.
     */
    private Bundle getSearchInAllCategoriesArguments() {
        Bundle bundle = new Bundle();
        // search in all categories
        putSearchCategory(bundle, getSearchCategory(), -2);
        bundle.putString("searchKeyword", mSearchKeyword);
        bundle.putBoolean("searchShouldResetFilter", false);
        return bundle;
    }

    @Override
    public void onECProductListFragmentInteraction(ECProduct item, int position) {
        // Logs the click with keyword, category, item and position. Outside a booth it also
        // records an SRP click with the ad type, seller and category path. Inside one it logs a
        // booth click event. The item's extra and seller must be non-null.
        if (item != null) {
            ECEventParams param = new ECEventParams();
            param.setKeyword(mSearchKeyword)
                    .setContent(getSearchCategory().getId(), getSearchCategory().getTitle())
                    .setItem(item.getId(), item.getTitle())
                    .setPosition(position);
            FlurryTracker.logEvent("searchlisting_item_click", param);

            if (TextUtils.isEmpty(mBoothId)) {
                ECProductAD ad = item.getAd();
                String productId = item.getId();
                String sellerId = item.getExtra().getSeller().getId();
                List<String> categoryIds = item.getListItemCategoryPath();
                ImpressionTrackingManager.INSTANCE.logSrpItemClick(mSearchKeyword,
                        ImpressionTrackingManager.INSTANCE.getAdTypeString(ad), productId, sellerId,
                        categoryIds);
            } else {
                // The booth item click, as ImpressionTrackingManager.logBoothPageItemClicked logs it.
                List<String> categoryIds = item.getCategoryIds();
                ECY13NParams params = new ECY13NParams();
                params.setItmId(item.getId());
                params.putSeller(item.getExtra().getSeller().getId());
                // Category ids are joined by underscores, so ["23","456"] gives "23_456"; an empty
                // or absent list gives "NA".
                params.setCat(ArrayUtils.isEmpty(categoryIds) ? "NA" : TextUtils.join("_", categoryIds));
                Y13NTracker.logEvent("sdclk-booth", params);
            }
        }
    }

    /**
     * Uses the root category when no belonging category was found.
     */
    @Override
    public void onBelongECCategoryReady(ECCategory belongCategory) {
        // A null category or null id falls back to the root and clears mSearchCategoryId, so
        // isRequiredDataReady becomes true.
        String id = belongCategory == null ? null : belongCategory.getId();
        if (id == null) {
            setSearchCategory(ECCategory.newRootCategoryInstance());
            mSearchCategoryId = null;
        } else {
            setSearchCategory(belongCategory);
        }

        // Before the enter animation ends, onTransitionAnimationEnd finishes the setup instead.
        if (mIsTransitionAnimationEnd) {
            onRequiredDataReady();
        }
    }

    @Override
    public void onECProductListFail() {
        mLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * Refreshes the children, moves to the product tab and rewrites the search view and tab
     * titles.
     */
    private void onRequiredDataReady() {
        notifyChangeChildren();
        if (getCurrentTab() == 0) {
            setCurrentTab(1);
        }
        setSearchInputText();
    }

    private boolean isRequiredDataReady() {
        // True when no category id was requested, or a category is already set. With id "123" and
        // no category yet, it is false.
        return TextUtils.isEmpty(mSearchCategoryId) || getSearchCategory() != null;
    }

    @Override
    public boolean isSearchAutocompleteTextNeedExpand() {
        return true;
    }

    /**
     * Finishes the setup once the enter animation is over (at once when there is none).
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only enter transitions are tracked. With no animation the flag is set here without
        // calling onRequiredDataReady; onCreateView has already applied the data if it was ready.
        Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
        if (enter) {
            if (animation == null) {
                mIsTransitionAnimationEnd = true;
            } else {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation a) {
                    }

                    @Override
                    public void onAnimationEnd(Animation a) {
                        onTransitionAnimationEnd(a);
                    }

                    @Override
                    public void onAnimationRepeat(Animation a) {
                    }
                });
            }
        }
        return animation;
    }

    /**
     * Finishes setup now if the category is known; otherwise onBelongECCategoryReady does it when
     * the category arrives.
     */
    protected void onTransitionAnimationEnd(Animation animation) {
        mIsTransitionAnimationEnd = true;

        if (isRequiredDataReady()) {
            onRequiredDataReady();
        }
    }

    // Callbacks of ViewPager

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int i) {
        // The first screen log comes from logScreen itself; page changes log only after that.
        if (mScreenLoggedWhenCreate) {
            logScreen();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public boolean onBackPressed() {
        // Returns whether the event was consumed. It climbs one category level while a previous
        // category exists and the level is above 0. While the product list's filter is shown, it
        // still reports the event as consumed. Otherwise it returns false so the caller handles
        // it.
        boolean backEventHaveBeenConsumed = true;

        // Step 1. try to bring back to more higher category
        if (mSearchCategoryListFragment != null && getSearchCategory() != null) {
            ECCategory pastCategory = mSearchCategoryListFragment.getPrevCategory();
            if (pastCategory != null && getSearchCategory().getLevel() > 0) {
                setSearchCategory(pastCategory);
                // mIsBack is true only for the duration of this performSearch call.
                mIsBack = true;
                performSearch(getCategoryClickSearchArguments(), null);
                mIsBack = false;
                backEventHaveBeenConsumed = true;
            } else if (!mSearchProductListFragment.getIsFilterShow()) {
                // Step 2. if the highest category reaches, let the activity finishes
                backEventHaveBeenConsumed = false;
            }
        } else {
            backEventHaveBeenConsumed = false;
        }

        return backEventHaveBeenConsumed;
    }

    @Override
    protected void enableSwipingToOtherPage(boolean isSwipeable) {
        // In one-tab mode, swiping stays off on both the tab strip and the pager, whatever is
        // asked.
        mPagerSlidingTabStrip.swipingEnabled = isSwipeable && !mIsOneTabMode;
        mViewPager.setPagingEnabled(isSwipeable && !mIsOneTabMode);
    }

    private void showTabAtPos(int index, boolean isTabShow) {
        if (isTabShow) {
            // The tab index is stored boxed in hiddenTabs, so remove(index) removes the value
            // and not a position. The tab strip is redrawn afterwards so the change shows.
            mPagerAdapter.hiddenTabs.remove(index);
        }
        else {
            mPagerAdapter.hiddenTabs.add(index);
        }

        // Swiping follows tab visibility: hiding the category tab also locks paging.
        enableSwipingToOtherPage(isTabShow);
        mPagerSlidingTabStrip.updateTabs();
    }

    /**
     * categoryName is the category path string, empty for the root category.
     */
    private void trackSrp(String keyword, String categoryName) {
        Y13NTracker.logEvent(ECY13NParams.EVENT_NAME_SEARCH_RESULT_PAGE_SHOW,
                new ECY13NParams()
                        .setPage("prod_srp",null, "srp")
                        .setKeyword(keyword)
                        .setCategoryPath(categoryName));
    }

    @Override
    public void onHandleMessage(Message msg) {

        // Messages without a payload are ignored.
        if (msg == null || msg.obj == null) return;

        switch (msg.what) {
            case MSG_FINISH_GET_CATEGORY_TREE:
                if (msg.obj instanceof DataModelWrapper) {
                    DataModelWrapper result = (DataModelWrapper) msg.obj;
                    // The keyword comes back under the "key" parameter; with no categories the
                    // path is logged as empty.
                    ECCategories category = (ECCategories) result.getTargetObject();
                    trackSrp((String) result.getParameter("key"),
                            category == null ? "" : category.getCategoryPathString());
                }
                break;
            default:
                break;
        }
    }

    public void onUserSearchingAction(boolean isUserSearched) {
        // Forwarded only when the product list is the pager's current primary item.
        if (mPagerAdapter != null && mPagerAdapter.primaryItem != null) {
            if (mPagerAdapter.primaryItem == mSearchProductListFragment) {
                mSearchProductListFragment.onUserSearchingAction(isUserSearched);
            }
        }
    }


    /**
     * Writes the bundle keys that getVariablesInBundle reads.
     */
    public static class SearchFragmentArgumentBuilder {
        public final Bundle bundle;

        /**
         * Starts the arguments with a search keyword.
         */
        public SearchFragmentArgumentBuilder(String keyword) {
            this(null, keyword);
        }

        /**
         * Writes into the caller's bundle when one is given, otherwise into a new one. The keyword
         * is always stored, replacing any existing value, and a null keyword is stored as null.
         */
        public SearchFragmentArgumentBuilder(Bundle bundle, String keyword) {
            if (bundle == null) {
                this.bundle = new Bundle();
            } else {
                this.bundle = bundle;
            }
            this.bundle.putString("searchKeyword", keyword);
        }

        public final SearchFragmentArgumentBuilder setSearchCategory(ECCategory category) {
            // A null category leaves the key unset, so getVariablesInBundle won't call
            // setSearchCategory.
            if (category != null) {
                bundle.putParcelable("seachCategory", category);
            }
            return this;
        }

        public final SearchFragmentArgumentBuilder setBooth(String id, String name) {
            // An empty id stores nothing. An empty name falls back to the id, so setBooth("s1",
            // "") stores name "s1".
            if (!TextUtils.isEmpty(id)) {
                if (TextUtils.isEmpty(name)) {
                    name = id;
                }
                bundle.putString("search_booth_id", id);
                bundle.putString("search_booth_name", name);
            }
            return this;
        }

        public final SearchFragmentArgumentBuilder setFilter(FilterDataModel filter) {
            // A null filter stores nothing, and the fragment then reads the filter as null.
            if (filter != null) {
                bundle.putParcelable("searchFilter", filter);
            }
            return this;
        }


    }

}
