/*
 * Loads a product listing page by page and shows it in a list. Each load cycle sets a 1-based
 * start and a count of 20 on the search data model and fetches one batch through
 * ECStoreClientAdapter into mCacheProducts. appendCachedData then drops excluded products, hands
 * the batch to the inner ProductListDataAdapter, notifies the inserted range and advances
 * mRetrievedCount. The first batch after a reset also fixes the total count and adds the topic and
 * header rows before any products. Header settings live in a ProductListHeaderData held by the
 * inner adapter, and the setters here change it and refresh position 0. A reset requested through
 * refreshData is held as a Runnable until onPreRefreshData runs it.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.text.TextUtils;
import android.view.View;

import com.yahoo.mobile.client.android.ecstore.ECConstants;
import com.yahoo.mobile.client.android.ecstore.listener.IProductListCategory;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECProducts;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.models.TopicCategory;
import com.yahoo.mobile.client.android.ecstore.models.TopicDetails;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClientAdapter;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel;
import com.yahoo.mobile.client.android.ecstore.tracking.AdTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.StoHorizontalScrollLayout;
import com.yahoo.mobile.client.android.ecstore.ui.ECItemsVerticalLayout;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductListHeaderViewHolder;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.libs.endless.EndlessAdapter;
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A holder class contains header view and product list view
 */
public class ProductListAdapter extends EndlessAdapter {

    /**
     * Host callbacks; this class reaches the listener only through a weak reference kept by the
     * inner adapter, so a collected host gets no calls.
     */
    public interface ProductListAdapterListener {

        void onFlattenCategoryListDisplay();

        void onRequestSaveAppIndexing(String storeNames, String productNames);

        void onProductListUpdated(int totalCount);

        void onProductCollectionChanged(ECProduct ecProduct, boolean isPinned);

        void onFlattenCategoryClicked(int position, IProductListCategory category);

        void onFlattenButtonClicked(View v);

        void onProductCategoryClicked(View v, int position, IProductListCategory category);
    }

    public interface OnProductListStoreShortcutClickListener {
        void onProductListStoreShortcutClicked();
    }

    /**
     * Shared header state read by the inner adapter; the header row is added only if at least one
     * of the four visibility flags is set, so a filled category list or status text alone shows
     * nothing.
     */
    public static class ProductListHeaderData {
        public final List<IProductListCategory> categoryList = new ArrayList<>();
        public boolean isCategoryVisible;
        public boolean isStatusVisible;
        public boolean isStoreShortcutVisible;
        public String statusRowText;
        public boolean isBackFillReminderVisible;
        public String backFillReminderText;

        public boolean shouldDisplay() {
            return isCategoryVisible || isStatusVisible || isStoreShortcutVisible || isBackFillReminderVisible;
        }
    }

    private final ECSearchDataModel mSearchDataModel;

    private final ProductListDataAdapter mInnerAdapter;

    /**
     * Batch from the last fetch, passed from cacheInBackground to appendCachedData and nulled once
     * its products are appended.
     */
    private ECProducts mCacheProducts;

    /**
     * Upper bound on mTotalCount, applied only when the total is next computed in
     * appendCachedData.
     */
    private int mMaxTotalCount = Integer.MAX_VALUE;

    /**
     * Count of products requested so far, advanced by a fixed 20 per appended non-empty batch,
     * whatever the batch size or how many were excluded; it sets the next start offset.
     */
    private int mRetrievedCount;

    /**
     * Null until the first batch of a load cycle arrives; getTotalCount then reports -1 and
     * hasMoreData keeps loading.
     */
    private Integer mTotalCount;

    /**
     * Optional filters; when both are null, excludeProducts returns without touching the list.
     */
    private Set<String> mExcludeProductIds;
    private Set<String> mExcludeStoreIds;

    /**
     * Reset work queued by refreshData(true) and run once by onPreRefreshData.
     */
    private Runnable mPendingRunOnPreRefresh;

    public ProductListAdapter(ECSearchDataModel searchDataModel) {
        // The inner adapter is built here and read back from getDataAdapter so this class can
        // reach its fields directly.
        super(new ProductListDataAdapter());
        mSearchDataModel = searchDataModel;
        mInnerAdapter = (ProductListDataAdapter) getDataAdapter();
    }

    /**
     * Removes matches in place through the iterator, so the cached batch itself shrinks and the
     * list must be modifiable; a product id match is checked before the store id.
     */
    private void excludeProducts(List<ECProduct> products) {
        if ((mExcludeProductIds == null) && (mExcludeStoreIds == null)) {
            return;
        }

        Iterator<ECProduct> iterator = products.iterator();
        while (iterator.hasNext()) {
            ECProduct product = iterator.next();
            if ((mExcludeProductIds != null) && (mExcludeProductIds.contains(product.getProductId()))) {
                iterator.remove();
            } else if ((mExcludeStoreIds != null) && (mExcludeStoreIds.contains(product.getStoreIdOrNull()))) {
                iterator.remove();
            }
        }
    }

    /**
     * Joins every non-null product name with a trailing space and keeps the first non-empty store
     * name; for products "A" with no store and "B" in store "S" it reports "S" and "A B ". With no
     * store name found it sends an empty string.
     */
    private void saveAppIndexing(List<ECProduct> products) {
        StringBuilder sb = new StringBuilder();
        String storeName = null;
        for (ECProduct product : products) {
            if (product == null) {
                continue;
            }
            sb.append(product.getProductName()).append(" ");
            ECStore store = product.getStore();
            if ((storeName == null) && (store != null)) {
                if (!TextUtils.isEmpty(store.getStoreName())) {
                    storeName = store.getStoreName();
                }
            }
        }
        if (storeName == null) {
            storeName = "";
        }
        String productNames = sb.toString();

        if (mInnerAdapter.mProductListAdapterListenerRef != null) {
            ProductListAdapterListener listener = mInnerAdapter.mProductListAdapterListenerRef.get();
            if (listener != null) {
                listener.onRequestSaveAppIndexing(storeName, productNames);
            }
        }
    }

    @Override
    protected void appendCachedData() {
        // On refresh the old rows and total are dropped before the new first batch is added, so
        // the header block below runs again.
        if (isRefreshing()) {
            mTotalCount = null;
            mInnerAdapter.clear();
            notifyDataSetChanged();
        }

        // Runs once per load cycle: only when a batch arrived and the total is still unknown.
        if ((mCacheProducts != null) && (mTotalCount == null)) {
            // For a reported total of 350 and a cap of 100, mTotalCount becomes 100.
            mTotalCount = Math.min(mCacheProducts.getTotal(), mMaxTotalCount);

            // Add topic detail header in front of the product list
            if (mInnerAdapter.topicDetails != null) {
                mInnerAdapter.addTopicDetailHeader();
            }

            // Add suggestion categories in front of the product listing
            if ((mInnerAdapter.mTopicRecommendedProducts != null) &&
                    !mInnerAdapter.mTopicRecommendedProducts.isEmpty()) {
                mInnerAdapter.addTopicRecommendedProducts();
            }

            // Add title for the product listing
            if (!TextUtils.isEmpty(mInnerAdapter.mTopicProductsTitle)) {
                mInnerAdapter.addSectionTitle(mInnerAdapter.mTopicProductsTitle);
            }

            if (mInnerAdapter.mProductListAdapterListenerRef != null) {
                ProductListAdapterListener listener = mInnerAdapter.mProductListAdapterListenerRef.get();
                if (listener != null) {
                    listener.onProductListUpdated(mTotalCount);
                }
            }

            // The topic detail header, recommended products, section title and products header are
            // added in that order, all before this batch's products.
            if (mInnerAdapter.mProductListHeaderData.shouldDisplay()) {
                mInnerAdapter.addProductsHeader();
            }
        }

        // An empty or missing batch appends nothing and leaves mRetrievedCount unchanged; if it is
        // still 0, hasMoreData then returns false.
        if ((mCacheProducts != null) && (mCacheProducts.getProduct() != null) && !mCacheProducts.getProduct().isEmpty()) {
            excludeProducts(mCacheProducts.getProduct());

            saveAppIndexing(mCacheProducts.getProduct());

            // The size is read before addAll so the inserted range starts at the old end; the
            // count is taken after exclusion.
            int originSize = mInnerAdapter.getItemCount();
            int insertedItemCount = mCacheProducts.getProduct().size();

            mInnerAdapter.addAll(new ArrayList<>(mCacheProducts.getProduct()));
            notifyItemRangeInserted(originSize, insertedItemCount);

            // With a total of 45, three batches give 60, and hasMoreData stops loading.
            mRetrievedCount += 20;
            mCacheProducts = null;
        }

        // Logged on every append once anything has been retrieved, even when this call added no
        // new batch.
        if (mRetrievedCount > 0) {
            YI13NTracker.INSTANCE.logEvent(
                    "load_more",
                    new ECEventParams("items", null, null, null, null, mRetrievedCount, 0, null));
            String keyWord = mSearchDataModel.getSearchKeyword();
            if (!TextUtils.isEmpty(keyWord)) {
                final ECFlurryParams params = new ECFlurryParams();
                params.setLinkPosition(mRetrievedCount);
                FlurryTracker.logFlurryEvent(
                        "searchlisting_item_loadmore",
                        params);
            }
        }
    }

    @Override
    protected boolean cacheInBackground() throws InterruptedException {
        // Start is 1-based: after two batches mRetrievedCount is 40 and the next request starts at
        // 41, while a refresh always starts at 1.
        int start = !isRefreshing() ? mRetrievedCount + 1 : 1;
        mSearchDataModel.setStart(start);
        mSearchDataModel.setCount(20);

        ECStoreClientAdapter clientAdapter = new ECStoreClientAdapter();
        mCacheProducts = clientAdapter.searchForProductListing(mSearchDataModel);

        // A null result from the client reports failure to the base adapter.
        return mCacheProducts != null;
    }

    /**
     * The card's position is taken as the last index after it is added.
     */
    public void displayNoResultCard() {
        mInnerAdapter.addNoResultCard();
        int itemCount = mInnerAdapter.getItemCount();
        int insertIndex = itemCount - 1;
        notifyItemInserted(insertIndex);
    }

    public boolean getIsStoreNameShows() {
        return mInnerAdapter.mIsStoreNameShows;
    }

    public int getTotalCount() {
        if (mTotalCount == null) {
            return -1;
        } else {
            return mTotalCount;
        }
    }

    /**
     * No network stops loading; an unknown total keeps it going; otherwise at least one batch must
     * have been counted and fewer than the total requested.
     */
    @Override
    protected boolean hasMoreData() {
        if (!NetworkUtils.isNetworkAvailable()) {
            return false;
        }

        if (mTotalCount == null) {
            return true;
        }
        return (mRetrievedCount > 0)
                && (mRetrievedCount < mTotalCount);
    }

    public boolean hasSubCategory() {
        return !mInnerAdapter.mProductListHeaderData.categoryList.isEmpty();
    }

    /**
     * The queued reset runs at most once and is then cleared, so a later refresh without a reset
     * does not repeat it.
     */
    @Override
    protected void onPreRefreshData() {
        if (mPendingRunOnPreRefresh != null) {
            mPendingRunOnPreRefresh.run();
            mPendingRunOnPreRefresh = null;
        }
    }

    /**
     * With needResetView false, current rows stay until appendCachedData clears them on refresh.
     */
    public final void refreshData(boolean needResetView) {
        if (needResetView) {
            mPendingRunOnPreRefresh = new Runnable() {
                @Override
                public void run() {
                    // Clearing counters, header flags, categories, rows and the pending batch
                    // makes the next load behave like a first load, including header rows and the
                    // total.
                    mTotalCount = null;
                    mRetrievedCount = 0;
                    setStatusVisible(false);
                    setBackFillReminderVisible(false);
                    setCategoryVisible(false);
                    updateCategoryList(null);
                    mInnerAdapter.clear();
                    mCacheProducts = null;
                    notifyDataSetChanged();
                    if (mInnerAdapter.mAdTracker != null) {
                        mInnerAdapter.mAdTracker.reset();
                    }
                }
            };
        }
        super.refreshData();
    }

    /**
     * State is saved only while the weakly held header view holder still exists.
     */
    public void saveHeaderViewHolderState() {
        if (mInnerAdapter.mHeaderViewHolderRef != null) {
            ProductListHeaderViewHolder holder = mInnerAdapter.mHeaderViewHolderRef.get();
            if (holder != null) {
                mInnerAdapter.saveViewHolderState(holder);
            }
        }
    }

    public void setAdTracker(AdTracker adTracker) {
        mInnerAdapter.mAdTracker = adTracker;
    }

    /**
     * Each header setter refreshes adapter position 0 so the header row rebinds with the new data.
     */
    public void setBackFillReminderVisible(boolean visible) {
        mInnerAdapter.mProductListHeaderData.isBackFillReminderVisible = visible;
        notifyItemChanged(0);
    }

    public void setCategoryVisible(boolean visible) {
        mInnerAdapter.mProductListHeaderData.isCategoryVisible = visible;
        notifyItemChanged(0);
    }

    public void setCityDistrictCollection(ECCityDistrictCollection cityDistrictCollection) {
        mInnerAdapter.mCityDistrictCollection = cityDistrictCollection;
    }

    /**
     * Position 0 is refreshed only when the value actually changes.
     */
    public void setDisplayStoreShortcut(boolean isDisplayed) {
        if (mInnerAdapter.mProductListHeaderData.isStoreShortcutVisible != isDisplayed) {
            mInnerAdapter.mProductListHeaderData.isStoreShortcutVisible = isDisplayed;
            notifyItemChanged(0);
        }
    }

    public void setEnableSameItemHeight(boolean enable) {
        mInnerAdapter.mEnableSameItemHeight = enable;
    }

    public void setEnableStoreNameAndRatingColor(boolean enable) {
        mInnerAdapter.mEnableStoreNameAndRatingColor = enable;
    }

    public void setExcludeProductIds(Set<String> ids) {
        mExcludeProductIds = ids;
    }

    public void setExcludeStoreIds(Set<String> ids) {
        mExcludeStoreIds = ids;
    }

    public void setIsStoreNameShows(boolean enable) {
        mInnerAdapter.mIsStoreNameShows = enable;
    }

    /**
     * A new cap affects only totals computed after this call.
     */
    public void setMaxTotalCount(int count) {
        mMaxTotalCount = count;
    }

    /**
     * Listeners are held weakly, so the caller must keep its own strong reference for clicks to
     * arrive.
     */
    public void setOnClickTopicCategoryListener(
            StoHorizontalScrollLayout.HorizontalScrollLayoutListener listener) {
        mInnerAdapter.mOnClickTopicCategoryListenerRef = new WeakReference<>(listener);
    }

    public void setOnClickTopicRecommendedProductsListener(
            OnClickViewHolderListener<ECItemsVerticalLayout.VerticalLayoutItemViewHolder> listener) {
        mInnerAdapter.mOnClickTopicRecommendedProductsListenerRef =
                new WeakReference<>(listener);
    }

    public void setOnProductListStoreShortcutClickListener(
            OnProductListStoreShortcutClickListener listener) {
        mInnerAdapter.mOnProductListStoreShortcutClickListenerRef = new WeakReference<>(listener);
    }

    public void setProductListAdapterListener(ProductListAdapterListener listener) {
        mInnerAdapter.mProductListAdapterListenerRef = new WeakReference<>(listener);
    }

    public void setStatusVisible(boolean visible) {
        mInnerAdapter.mProductListHeaderData.isStatusVisible = visible;
        notifyItemChanged(0);
    }

    public void setTopicCategorySelectedIndex(int index) {
        mInnerAdapter.mTopicCategorySelectedIndex = index;
    }

    public void setTopicDetails(TopicDetails topicDetails) {
        mInnerAdapter.topicDetails = topicDetails;
    }

    /**
     * The title and categories are read in appendCachedData only when the total is next computed,
     * so set them before a load cycle begins.
     */
    public void setTopicRecommendedProducts(
            String productListTitle, List<TopicCategory> topicCategories) {
        mInnerAdapter.mTopicProductsTitle = productListTitle;
        mInnerAdapter.mTopicRecommendedProducts = topicCategories;
    }

    public void setViewType(ECConstants.ListViewType type) {
        mInnerAdapter.mViewType = type;
    }

    public void updateBackFillReminderText(String text) {
        mInnerAdapter.mProductListHeaderData.backFillReminderText = text;
        notifyItemChanged(0);
    }

    /**
     * A null list leaves the category list empty, which makes hasSubCategory return false.
     */
    public void updateCategoryList(List<IProductListCategory> categories) {
        mInnerAdapter.mProductListHeaderData.categoryList.clear();
        if (categories != null) {
            mInnerAdapter.mProductListHeaderData.categoryList.addAll(categories);
        }
        notifyItemChanged(0);
    }

    /**
     * Sets the status row text and refreshes position 0.
     */
    public void updateStatusText(String statusText) {
        mInnerAdapter.mProductListHeaderData.statusRowText = statusText;
        notifyItemChanged(0);
    }

}
