/*
 * Fills an order header row with the store icon, store name, purchase time and transaction ID from
 * one CartOrderItem. Unlike most holders here, it receives an already-inflated view, so the caller
 * chooses the layout, which must contain the four IDs looked up in the constructor.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.CartOrderItem;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils;

public class OrderInfoViewHolder extends RecyclerView.ViewHolder {

    public final StoImageView storeIconView;
    public final TextView storeNameView;
    public final TextView buyTimeView;
    public final TextView orderIdView;

    public OrderInfoViewHolder (final View view) {
        super(view);
        storeIconView = (StoImageView) view.findViewById(R.id.store_icon);
        storeNameView = (TextView) view.findViewById(R.id.store_name);
        buyTimeView = (TextView) view.findViewById(R.id.buy_time);
        orderIdView = (TextView) view.findViewById(R.id.order_id);
    }

    public void bindViewHolder(final CartOrderItem item) {
        final ECStore store = item.store;
        // Falls back to a bundled default drawable when the store is null or has an empty icon
        // URL, so the icon view is set on every bind.
        if (store != null && !TextUtils.isEmpty(store.getIconUrl())) {
            storeIconView.load(item.store.getIconUrl());
        } else {
            storeIconView.loadResource(R.drawable.sto_icon_store_default_fuji);
        }

        // A null store leaves the name view unchanged, which on a reused holder can be an earlier
        // order's store name.
        if (item.store != null) {
            storeNameView.setText(item.store.getStoreName());
        }

        // `buyTime` goes through `Long.valueOf` and is handed to `StringUtils.getTimeString` with
        // the pattern `yyyy/MM/dd HH:mm`.
        buyTimeView.setText(StringUtils.getTimeString(Long.valueOf(item.buyTime), "yyyy/MM/dd HH:mm"));

        // The transaction ID is the format argument of the `sto_order_id` string resource.
        orderIdView.setText(itemView.getResources().getString(R.string.sto_order_id, item.transactionId));
    }
}
