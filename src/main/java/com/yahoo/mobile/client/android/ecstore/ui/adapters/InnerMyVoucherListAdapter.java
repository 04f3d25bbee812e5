/*
 * Lists vouchers for one status and puts a single header row first for INVALID and REDEEMED. Every
 * mapping from position to voucher goes through isShowHeader, which shifts the voucher index by
 * one when the header shows. The city district collection is set from within the package and
 * passed unchanged to each voucher binding.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECVoucher;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECMyVoucherListFragment;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECMyVoucherListFragment.VoucherStatus;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.MyVoucherViewHolder;
import com.yahoo.mobile.client.android.libs.endless.BaseDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Inner voucher list adapter with a Header view type
 */
class InnerMyVoucherListAdapter extends BaseDataAdapter {

    /**
     * The header always takes the first position when shown.
     */
    private final int HEADER_POSITION = 0;

    private final int VIEW_TYPE_HEADER = 1;
    private final int VIEW_TYPE_CONTENT = 2;

    /**
     * Package-visible and possibly null; passed as is to every voucher row.
     */
    ECCityDistrictCollection mCityDistrictCollection;
    /**
     * The constructor replaces this default.
     */
    private VoucherStatus mVoucherStatus = ECMyVoucherListFragment.VoucherStatus.UNUSED;
    private List<ECVoucher> mVoucherList = new ArrayList<>();

    public InnerMyVoucherListAdapter(VoucherStatus status) {
        mVoucherStatus = status;
    }

    /**
     * Depends only on the status, so the header count is fixed for an instance.
     */
    private boolean isShowHeader() {
        return (mVoucherStatus == VoucherStatus.INVALID || mVoucherStatus == VoucherStatus.REDEEMED);
    }

    public void appendItems(List<ECVoucher> newItems) {
        // Null or empty input is ignored; new vouchers go after existing ones.
        if (newItems != null && !newItems.isEmpty()) {
            mVoucherList.addAll(newItems);
        }
    }

    public void clear() {
        mVoucherList.clear();
    }

    @Override
    public Object getData(int position) {
        // Returns null past the end and for the header row.
        if (position >= getItemCount()) return null;

        if (isShowHeader() && position == HEADER_POSITION) return null;

        // For example, REDEEMED with 3 vouchers has rows 0 to 3, and row 2 maps to voucher 1.
        return mVoucherList.get(position - (isShowHeader() ? 1 : 0));

    }

    /**
     * Counts vouchers only, unlike getItemCount, which includes the header.
     */
    public int getDataCount() {
        return mVoucherList.size();
    }

    /**
     * Return actual count of data in voucher list or count of data + 1 if showing a header
     */
    @Override
    public int getItemCount() {
        return mVoucherList.size() + (isShowHeader() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowHeader() && position == HEADER_POSITION) {
            return VIEW_TYPE_HEADER;
        }
        return VIEW_TYPE_CONTENT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // A null holder is skipped before any binding.
        if (holder == null) return;

        super.onBindViewHolder(holder, position);

        // The type is computed again from position, so the casts below rely on onCreateViewHolder
        // having made the matching holder.
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                final HeaderViewHolder header = (HeaderViewHolder) holder;
                // Header text depends on the status; the header view is made visible for both
                // statuses that show it.
                if (mVoucherStatus == VoucherStatus.INVALID) {
                    header.reminderView.setText(ECStoreApplication.getContext().getResources().getString(R.string.sto_myvoucher_header_invalid));
                    header.contentView.setVisibility(View.VISIBLE);
                } else if (mVoucherStatus == VoucherStatus.REDEEMED) {
                    header.reminderView.setText(ECStoreApplication.getContext().getResources().getString(R.string.sto_myvoucher_header_redeemed));
                    header.contentView.setVisibility(View.VISIBLE);
                }
                break;

            case VIEW_TYPE_CONTENT:
                ((MyVoucherViewHolder) holder).bindTo((ECVoucher) getData(position), mVoucherStatus, mCityDistrictCollection);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                View headerView = inflater.inflate(R.layout.sto_item_header_myvoucher_list, parent, false);
                return new HeaderViewHolder(headerView);

            case VIEW_TYPE_CONTENT:
                return new MyVoucherViewHolder(parent);
        }
        // Returns null for an unknown view type.
        return null;
    }

    /**
     * Holds the header container and its reminder text view.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public final View contentView;
        public final TextView reminderView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tx_header);
            reminderView = (TextView) itemView.findViewById(R.id.myvoucher_header);
        }
    }
}
