/*
 * Shows a topic's recommended categories as products in an ECItemsVerticalLayout. bindViewHolder
 * passes a copy of the list, or an empty list for null. setOnClickListener registers the given
 * listener for clicks on the layout's inner RecyclerView items.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.TopicCategory;
import com.yahoo.mobile.client.android.ecstore.ui.ECItemsVerticalLayout;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener;
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TopicRecommendedProductsViewHolder extends BaseViewHolder {

    private final ECItemsVerticalLayout mProductLayout = itemView.findViewById(R.id.topic_recommended_product_layout);

    public TopicRecommendedProductsViewHolder(ViewGroup parent) {
        super(R.layout.sto_item_topic_recommended_products, parent);
    }

    public void bindViewHolder(List<TopicCategory> recommendedCategories) {
        // Copying keeps later changes to the caller's list out of the layout, and mapping null to
        // an empty list means updateProducts never receives null.
        List<TopicCategory> categories = recommendedCategories != null ?
                new ArrayList<>(recommendedCategories) : Collections.<TopicCategory>emptyList();
        mProductLayout.updateProducts(categories);
    }

    public TopicRecommendedProductsViewHolder setOnClickListener(
            @NonNull OnClickViewHolderListener<ECItemsVerticalLayout.VerticalLayoutItemViewHolder> listener) {
        // Item clicks reach the listener through the item adapter's event hub.
        RecyclerView.Adapter<?> adapter = mProductLayout.getClickableRecyclerView().getAdapter();
        // The listener is registered only if the inner RecyclerView already has an adapter and
        // that adapter is a ConfigurableAdapter. Otherwise nothing is registered, and the call
        // still returns this.
        if (adapter instanceof ConfigurableAdapter) {
            ((ConfigurableAdapter) adapter).getConfiguration().getEventHub().setOnClickListener(
                    ECItemsVerticalLayout.VerticalLayoutItemViewHolder.class,
                    event -> listener.onViewHolderClicked(
                            (ECItemsVerticalLayout.VerticalLayoutItemViewHolder) event.getHolder(),
                            event.getView().getId()));
        }
        return this;
    }
}
