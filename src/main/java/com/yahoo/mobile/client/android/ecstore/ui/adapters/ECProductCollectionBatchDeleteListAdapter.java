/*
 * Pages a store's product collection into an inner data adapter for a batch-delete list, 20
 * products per request, and passes item selection through to that adapter. cacheInBackground
 * fetches a page from a 1-based cursor derived from the rows already held and parks it in
 * mTempCollections; appendCachedData then moves it into the inner adapter, clearing first when
 * refreshing. mTotalCount stays null until the first append after a refresh, when it is set from
 * the server total and reported once to the weakly held listener. hasMoreData and
 * notifyDataItemChanged both depend on that null or set state, and cache insert/remove events
 * adjust the rows and total without refetching.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ProductCollections;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClientAdapter;
import com.yahoo.mobile.client.android.libs.endless.EndlessAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A double layer (endless data - product) which adapts product collection data to the batch delete view.
 */
public class ECProductCollectionBatchDeleteListAdapter extends EndlessAdapter {

    private final String mStoreId;
    /**
     * Field initializers run after the super constructor returns, so getDataAdapter() here yields
     * the adapter created in the constructor.
     */
    private final ProductCollectionBatchDeleteListDataAdapter mInnerAdapter
            = (ProductCollectionBatchDeleteListDataAdapter) getDataAdapter();

    private ProductCollections mTempCollections;
    /**
     * Null means nothing has been appended since construction or the last refresh; hasMoreData
     * keeps paging while it is null.
     */
    private Integer mTotalCount;
    /**
     * Held weakly so the adapter does not keep the listener alive.
     */
    private WeakReference<DataReadyListener> mDataReadyListenerRef;

    public ECProductCollectionBatchDeleteListAdapter(String storeId) {
        super(new ProductCollectionBatchDeleteListDataAdapter());
        mStoreId = storeId;
    }

    @Override
    protected void appendCachedData() {
        // Clearing the total as well forces it to be re-read and re-reported from the refreshed
        // first page.
        if (isRefreshing()) {
            mInnerAdapter.clear();
            mTotalCount = null;
        }

        if (mTotalCount == null) {
            // A failed fetch leaves mTempCollections null and gives a total of 0, so with no rows
            // held hasMoreData sees 0 < 0 and stops paging.
            mTotalCount = (mTempCollections != null) ? mTempCollections.total : 0;
            if (mDataReadyListenerRef != null) {
                DataReadyListener dataReadyListener = mDataReadyListenerRef.get();
                if (dataReadyListener != null) {
                    dataReadyListener.onDataReady(mTotalCount);
                }
            }
        }

        if (mTempCollections != null && mTempCollections.collections != null) {
            final List<ECProduct> products = mTempCollections.getProducts();
            // Example: 20 rows held and a page of 20 added notifies positions 20 to 39, using the
            // count that addAll returns.
            int startPosition = mInnerAdapter.getItemCount();
            int notifyCount = mInnerAdapter.addAll(products, true);
            notifyItemRangeChanged(startPosition, notifyCount);
            // Dropped after use so a later append without a new fetch cannot add the same page
            // twice.
            mTempCollections = null;
        }
    }

    @Override
    protected boolean cacheInBackground() throws InterruptedException {
        // Cursor is 1-based: with 40 rows held the next request starts at 41, and a refresh always
        // starts at 1.
        int cursor = (isRefreshing()) ? 1 : mInnerAdapter.getItemCount() + 1;
        ProductCollections result = new ECStoreClientAdapter().getProductCollections(mStoreId, cursor, 20);
        mTempCollections = result;
        // Reports failure when either the response or its collections list is null.
        return result != null && result.collections != null;
    }

    public int getSelectedItemCount() {
        return mInnerAdapter.getSelectedItemCount();
    }

    public List<ECProduct> getSelectedProducts() {
        return mInnerAdapter.getSelectedProducts();
    }

    public int getTotalCount() {
        return mInnerAdapter.getItemCount();
    }

    @Override
    protected boolean hasMoreData() {
        // Example: total 45 with 40 rows held returns true; after the next page brings 45 rows it
        // returns false.
        return mTotalCount == null || mInnerAdapter.getItemCount() < mTotalCount;
    }

    public void notifyDataItemChanged(final ECDataCacheManager.DataChangeType dataChangeType, final ECProduct product) {
        // RefreshData is not started yet.
        if (mTotalCount == null) {
            return;
        }

        // With a store id set, products with no store or a different store id (compared ignoring
        // case) are skipped; an empty store id accepts every product.
        if (!TextUtils.isEmpty(mStoreId) && (
                TextUtils.isEmpty(mStoreId) || (product.getStore() == null)
                    || !mStoreId.equalsIgnoreCase(product.getStore().getStoreId()))) {
            return;
        }

        // New products go to the top, and the total is raised so hasMoreData still compares
        // against a matching count.
        if (dataChangeType == ECDataCacheManager.DataChangeType.INSERT) {
            mInnerAdapter.insert(product, 0);
            mInnerAdapter.notifyDataSetChanged();
            notifyDataSetChanged();
            ++mTotalCount;
        } else if (dataChangeType == ECDataCacheManager.DataChangeType.REMOVE) {
            // Removal lowers the total by one so the paging check stays in step with the rows
            // held.
            mInnerAdapter.remove(product);
            mInnerAdapter.notifyDataSetChanged();
            notifyDataSetChanged();
            --mTotalCount;
        }
    }

    public void setCityDistrictCollection(ECCityDistrictCollection cityDistrictCollection) {
        mInnerAdapter.mCityDistrictCollection = cityDistrictCollection;
    }

    public void setDataReadyListener(DataReadyListener listener) {
        mDataReadyListenerRef = new WeakReference<>(listener);
    }

    public void toggleSelectedItem(ECProduct product) {
        mInnerAdapter.toggleSelectedItem(product);
    }

    public interface DataReadyListener {
        void onDataReady(int itemCount);
    }
}
