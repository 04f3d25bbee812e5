/*
 * Shows an order's product count in one TextView of a caller-inflated view, formatted through the
 * `sto_order_product_count` string resource.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.core.R;

public class OrderProductCountViewHolder extends RecyclerView.ViewHolder {

    public final TextView productCountView;

    public OrderProductCountViewHolder (final View view) {
        super(view);
        productCountView = (TextView) view.findViewById(R.id.product_count);
    }

    /**
     * Every bind rewrites the text, so a reused holder shows only the latest count passed in.
     */
    public void bindViewHolder(final int productCount) {
        productCountView.setText(itemView.getResources().getString(R.string.sto_order_product_count, productCount));
    }
}
