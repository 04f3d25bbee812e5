/*
 * Shows one featured store as a row. The constructor finds the logo, name, name-background and
 * featured-store layout views, and `bindViewHolder` fills them from a StoreInfo. `setSelected`
 * forwards selection state to the featured-store layout, and the full item view is the single
 * clickable view.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.StoreIntro;
import com.yahoo.mobile.client.android.ecstore.ui.FeaturedStoreLayout;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;

public class FeaturedStoreViewHolder extends BaseViewHolder {

    private final StoImageView mStoreLogoView;
    private final View mStoreNameBackgroundView;
    private final TextView mStoreNameView;
    private final FeaturedStoreLayout mFeaturedStoreLayout;

    public FeaturedStoreViewHolder(final ViewGroup parent) {
        super(R.layout.sto_item_featured_store, parent);

        mStoreLogoView = (StoImageView) itemView.findViewById(R.id.store_logo);
        mStoreNameBackgroundView = itemView.findViewById(R.id.store_name_background);
        mStoreNameView = (TextView) itemView.findViewById(R.id.store_name);
        mFeaturedStoreLayout = (FeaturedStoreLayout) itemView.findViewById(R.id.featured_store_layout);
    }

    /**
     * The name background color comes from `getBannerColorInt` rather than a raw field. The whole
     * StoreInfo is also handed to the featured-store layout, which fills its own part of the row
     * from it.
     */
    public void bindViewHolder(final StoreIntro.StoreInfo storeInfo) {
        mStoreLogoView.load(storeInfo.bannerImg);
        mStoreNameBackgroundView.setBackgroundColor(storeInfo.getBannerColorInt());
        mStoreNameView.setText(storeInfo.storeName);
        mFeaturedStoreLayout.setData(storeInfo);
    }

    @Override
    protected View[] getClickableViews() {
        // Only `itemView` is listed, so the row as a whole is the click target the base holder
        // reports.
        return new View[] { itemView };
    }

    /**
     * Passes the selection state on to the featured store layout.
     */
    public void setSelected(final boolean selected, final boolean animate) {
        mFeaturedStoreLayout.setSelected(selected, animate);
    }
}
