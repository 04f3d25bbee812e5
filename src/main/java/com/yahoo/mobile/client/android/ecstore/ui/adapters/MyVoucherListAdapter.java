/*
 * Pages the user's vouchers, twenty per request, into an inner list adapter as part of an
 * endless-scrolling list, filtered by the voucher status given at construction. cacheInBackground
 * fetches the next page into mCacheVouchers, and appendCachedData must run after it, because it
 * reads that field to fill the inner adapter. After a refresh, mTotalCount is set from the first
 * response, reported to the data-ready listener, and then caps loading in hasMoreData.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import com.yahoo.mobile.client.android.ecstore.listener.OnDataReadyListener;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECVouchers;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClientAdapter;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECMyVoucherListFragment;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.libs.endless.EndlessAdapter;

import java.lang.ref.WeakReference;

public class MyVoucherListAdapter extends EndlessAdapter {

    private static final int MAX_ITEM_COUNT_PER_PAGE = 20;

    /**
     * Typed handle on the same inner adapter passed to the superclass, so its voucher-specific
     * methods can be called.
     */
    private final InnerMyVoucherListAdapter mInnerAdapter;

    private ECVouchers mCacheVouchers;
    private Integer mTotalCount;
    private ECSearchDataModel mSearchDataModel = new ECSearchDataModel();

    private WeakReference<OnDataReadyListener> mListenerRef;

    public MyVoucherListAdapter(ECMyVoucherListFragment.VoucherStatus status) {
        super(new InnerMyVoucherListAdapter(status));
        mInnerAdapter = (InnerMyVoucherListAdapter) getDataAdapter();

        ECSearchDataModel.VoucherFilterType filterType;

        // Any status not listed here falls back to the NONE filter.
        switch (status) {
            case UNUSED:
                filterType = ECSearchDataModel.VoucherFilterType.AVAILABLE;
                break;
            case REDEEMED:
                filterType = ECSearchDataModel.VoucherFilterType.USED;
                break;
            case INVALID:
                filterType = ECSearchDataModel.VoucherFilterType.INVALID;
                break;
            default:
                filterType = ECSearchDataModel.VoucherFilterType.NONE;
                break;
        }
        mSearchDataModel.setVoucherFilterType(filterType);
        mSearchDataModel.setCount(MAX_ITEM_COUNT_PER_PAGE);
    }

    @Override
    protected void appendCachedData() {

        // A refresh empties the list and forgets the total, so the total is read again from this
        // response.
        if (isRefreshing()) {
            mInnerAdapter.clear();
            mTotalCount = null;
            notifyDataSetChanged();
        }

        // The total is set only once per refresh cycle. A missing response sets it to 0, which
        // makes hasMoreData false from then on.
        if (mTotalCount == null) {
            if (mCacheVouchers != null) {
                mTotalCount = mCacheVouchers.getCount();
            } else {
                mTotalCount = 0;
            }

            if (mListenerRef != null && mListenerRef.get() != null) {
                OnDataReadyListener listener = mListenerRef.get();
                if (listener != null) {
                    listener.onDataReady(mTotalCount);
                }
            }
        }

        if (mCacheVouchers != null && mCacheVouchers.getVouchers() != null) {

            final int oldSize = mInnerAdapter.getItemCount();

            mInnerAdapter.appendItems(mCacheVouchers.getVouchers());

            // Marks the rows starting at the old item count; for example, with 20 rows held and 20
            // new vouchers, rows 20 to 39.
            notifyItemRangeChanged(oldSize, mCacheVouchers.getVouchers().size());
        }
    }

    @Override
    protected boolean cacheInBackground() throws InterruptedException {

        // Nothing is fetched once the total is reached, unless a refresh restarts paging.
        if (!hasMoreData() && !isRefreshing()) {
            return false;
        }

        int iPageNo = 0;
        if (!isRefreshing()) {
            int oldSize = mInnerAdapter.getDataCount();
            // The start sent is one past the number of vouchers already held, not a page number, as
            // a refresh starts at 1.
            iPageNo = oldSize + 1;
        } else {
            iPageNo = 1;
        }

        mSearchDataModel.setStart(iPageNo);
        mSearchDataModel.setCount(MAX_ITEM_COUNT_PER_PAGE);

        ECStoreClientAdapter clientAdapter = new ECStoreClientAdapter();
        // Kept in a field, even when the response is null, because appendCachedData reads it
        // afterwards.
        mCacheVouchers = clientAdapter.getMyVouchers(mSearchDataModel);

        // Reports failure when there is no response or it has no voucher list.
        return mCacheVouchers != null && mCacheVouchers.getVouchers() != null;
    }

    public int getDataCount(){
        return mInnerAdapter.getDataCount();
    }


    @Override
    protected boolean hasMoreData() {
        // Without network this always reports no more data. An unknown total keeps loading; for
        // example, with 40 of 45 held it returns true, and with 45 of 45 it returns false.
        return NetworkUtils.isNetworkAvailable()
                && (mTotalCount == null || mInnerAdapter.getDataCount() < mTotalCount);
    }

    public void setCityDistrictCollection(ECCityDistrictCollection cityDistrictCollection) {
        // Stored directly on the inner adapter for its rows to use when bound.
        mInnerAdapter.mCityDistrictCollection = cityDistrictCollection;
    }

    public void setDataReadyListener(OnDataReadyListener listener) {
        mListenerRef = new WeakReference<>(listener);
    }

}
