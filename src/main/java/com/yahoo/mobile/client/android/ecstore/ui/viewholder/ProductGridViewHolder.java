/*
 * Base class for rows that show a store header, a product grid and an optional promotion title and
 * duration. The constructor inflates one shared layout, finds every view and sets up the grid with
 * the given layout type. Four `bindViewHolder` overloads each fill a different subset of those
 * views from a new-products feed, a promotion feed, a general promotion item or recommended-store
 * data. The `setEnable` methods toggle whole sections, and the store info button and grid
 * container are the two click targets.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.listener.StoNewProductsFeed;
import com.yahoo.mobile.client.android.ecstore.listener.StoPromotionFeed;
import com.yahoo.mobile.client.android.ecstore.listener.OnStoreCollectionChangedListener;
import com.yahoo.mobile.client.android.ecstore.models.ECProducts;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.models.StoreTemplate;
import com.yahoo.mobile.client.android.ecstore.ui.AddStoreCollectionButton;
import com.yahoo.mobile.client.android.ecstore.ui.ECProductGridLayout;
import com.yahoo.mobile.client.android.ecstore.ui.RecommendedStoreData;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StorePromotionListAdapter;
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;

public abstract class ProductGridViewHolder extends BaseViewHolder {

    /**
     * Protected so subclasses can reach the views directly. Every field is assigned once in the
     * constructor from the shared `sto_item_product_grid` layout.
     */
    protected View storeInfoContainer;
    protected View storeInfoButton;
    protected StoImageView storeIconView;
    protected TextView storeNameView;
    protected TextView storeRatingView;
    protected TextView updatedTimeView;
    protected AddStoreCollectionButton addStoreCollectionButton;
    protected View productGridContainer;
    protected ECProductGridLayout productGridLayout;

    protected View promotionInfoContainer;
    protected TextView promotionTitleView;
    protected TextView promotionDurationView;

    public ProductGridViewHolder(final ViewGroup parent, final int productGridLayoutType) {
        // Every subclass inflates the same layout, so all the IDs below must exist in it;
        // `findViewById` returns null for a missing one.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.sto_item_product_grid, parent, false));

        storeInfoContainer = itemView.findViewById(R.id.store_info_container);
        storeInfoButton = itemView.findViewById(R.id.store_info_button);
        storeIconView = (StoImageView) itemView.findViewById(R.id.store_icon);
        storeNameView = (TextView) itemView.findViewById(R.id.store_name);
        storeRatingView = (TextView) itemView.findViewById(R.id.store_rating);
        updatedTimeView = (TextView) itemView.findViewById(R.id.updated_time);
        addStoreCollectionButton = (AddStoreCollectionButton) itemView.findViewById(R.id.add_store_collection_button);

        productGridContainer = itemView.findViewById(R.id.product_grid_container);
        productGridLayout = (ECProductGridLayout) itemView.findViewById(R.id.product_grid);
        // The grid's layout type is fixed once here, and the binds only replace its content.
        productGridLayout.setup(productGridLayoutType);

        // Promotion info views
        promotionInfoContainer = itemView.findViewById(R.id.promotion_info_container);
        promotionTitleView = (TextView) itemView.findViewById(R.id.promotion_title);
        promotionDurationView = (TextView) itemView.findViewById(R.id.promotion_duration);
    }

    /**
     * New-products feed: fills the store header and the grid. The updated-time line is the
     * `sto_store_feeds_new_product` string with the feed's relative update time as argument.
     * Promotion views are not touched.
     */
    public void bindViewHolder(final StoNewProductsFeed feed) {
        storeIconView.load(feed.getStoreIconUrl());
        storeNameView.setText(feed.getStoreName());
        storeRatingView.setText(feed.getStoreAvgRating());
        updatedTimeView.setText(
                itemView.getContext()
                        .getString(R.string.sto_store_feeds_new_product,
                                feed.getRelativeUpdateTime())
        );

        // Both the product list and the feed's total count go to the grid.
        productGridLayout.updateContent(feed.getProducts(), feed.getTotalProductCount());
    }

    /**
     * Promotion feed: same store header and grid as the new-products bind, but with the
     * `sto_store_feeds_new_promotion` string. It also sets the promotion title and duration.
     */
    public void bindViewHolder(final StoPromotionFeed feed) {
        storeIconView.load(feed.getStoreIconUrl());
        storeNameView.setText(feed.getStoreName());
        storeRatingView.setText(feed.getStoreAvgRating());
        updatedTimeView.setText(
                itemView.getContext().getString(R.string.sto_store_feeds_new_promotion,
                        feed.getRelativeUpdateTime()));

        productGridLayout.updateContent(feed.getProducts(), feed.getTotalProductCount());

        promotionTitleView.setText(feed.getPromotionTitle());
        promotionDurationView.setText(feed.getPromotionDuration());
    }

    /**
     * General promotion: the store header and update time are left as they were. Only the grid and
     * the promotion title and duration change, with the duration built by
     * `StringUtils.getDurationString` from the start and end times.
     */
    public void bindViewHolder(final StorePromotionListAdapter.GeneralPromotionHavingProductsItem item) {
        if (item.getPromotion().products != null) {
            // A null product list skips the grid update, leaving its earlier content. When there
            // are products, 0 is passed as the total count.
            productGridLayout.updateContent(item.getPromotion().products, 0);
        }

        promotionTitleView.setText(item.getPromotion().getTitle());
        promotionDurationView.setText(StringUtils.getDurationString(item.getPromotion().startTime,
                item.getPromotion().endTime));
    }

    /**
     * Recommended store: the header is filled only when a store is present, and the grid only when
     * the products and their list are non-null.
     */
    public void bindViewHolder(final RecommendedStoreData recommendedStoreData) {
        final ECStore store = recommendedStoreData.getStore();
        final ECProducts products = recommendedStoreData.getProducts();

        if (store != null) {
            storeIconView.load(store.getIconUrl());
            storeNameView.setText(store.getStoreName());
            storeRatingView.setText(store.getRatingAvg());
            // The tag holds the whole RecommendedStoreData, so code handling the button can get
            // back to it as well as to the store.
            addStoreCollectionButton.setTag(recommendedStoreData);
            addStoreCollectionButton.setStore(store);
        }

        if (products != null && products.getProduct() != null) {
            final StoreTemplate.Module.Grid squareStoreTemplate = recommendedStoreData.getSquareStoreTemplate();

            // The square-template path needs at least 2 products and a template; otherwise the
            // grid needs at least 6. Example: 4 products with a template use the template, while 4
            // without one update nothing, so the grid keeps its earlier content. 8 products with a
            // template still take the template path.
            if (products.getProduct().size() >= 2 && squareStoreTemplate != null) {
                productGridLayout.updateContent(products.getProduct(), squareStoreTemplate);
            } else if (products.getProduct().size() >= 6) {
                productGridLayout.updateContent(products.getProduct(), products.getTotal());
            }
        }
    }

    @Override
    protected View[] getClickableViews() {
        // Two click targets: the store info button and the grid container. Taps elsewhere in the
        // row are not listed.
        return new View[] { storeInfoButton, productGridContainer };
    }

    public void setEnableUpdateTime(final boolean enabled) {
        // Each `setEnable` method uses GONE when disabled, so the hidden section takes no space.
        updatedTimeView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setEnableAddCollection(final boolean enabled) {
        // Hides or shows the add-to-collection button independently of the rest of the store
        // header.
        addStoreCollectionButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setOnStoreCollectionChangedListener(final OnStoreCollectionChangedListener listener) {
        // The listener is handed to the add-collection button, which owns the collection change.
        addStoreCollectionButton.setOnStoreCollectionChangedListener(listener);
    }

    public void setEnableStoreInfo(final boolean enabled) {
        // Hides or shows the whole store header container, including the icon, name, rating,
        // update time and add button.
        storeInfoContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setEnablePromotionInfo(final boolean enabled) {
        // Covers both the promotion title and duration; binds still write their text when the
        // container is hidden.
        promotionInfoContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
