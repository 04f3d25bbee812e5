/*
 * Shows one ranked popular item with an image, a rank badge, a title and prices. Binding wraps the
 * item's price and optional promotion price in a temporary ECProduct, so that the shared
 * ViewUtils.setProductPrice can fill the original, lowest and tag price views. setRankBackground
 * returns the holder, so callers can chain it after construction.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.PopularItem;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;

public class DsPopularItemViewHolder extends BaseViewHolder {

    private final StoImageView mImageView;

    private final TextView mRankView;

    private final TextView mTitleView;

    private final TextView mOriginalPriceView;

    private final TextView mPriceTagView;
    private final TextView mLowestPriceView;

    public DsPopularItemViewHolder(ViewGroup container) {
        super(R.layout.sto_item_ds_popular_item, container);

        mImageView = itemView.findViewById(R.id.popular_item_image);
        mRankView = itemView.findViewById(R.id.popular_item_rank);
        mTitleView = itemView.findViewById(R.id.popular_item_title);
        mOriginalPriceView = itemView.findViewById(R.id.listitem_productlist_price);
        mPriceTagView = itemView.findViewById(R.id.listitem_productlist_price_tag);
        mLowestPriceView = itemView.findViewById(R.id.listitem_productlist_lowest_price);
    }

    public void bindViewHolder(PopularItem item) {
        mImageView.load(item.imageUrl);
        // The rank is the adapter position plus one, so the first row shows 1.
        mRankView.setText(itemView.getContext().getString(R.string.sto_top_rank, getAdapterPosition() + 1));
        mTitleView.setText(item.title);
        // This ECProduct exists only for the setProductPrice call and is not kept.
        ECProduct ecProduct = new ECProduct();
        ecProduct.setPrice(item.price);
        String strPromoPrice = item.getPromotionPrice();
        // Only a non-empty promotion price creates a Promo; otherwise the product carries just the
        // base price.
        if (!TextUtils.isEmpty(strPromoPrice)) {
            ECProduct.Promo promo = new ECProduct.Promo();
            promo.setPrice(strPromoPrice);
            ecProduct.setPromo(promo);
        }
        ViewUtils.setProductPrice(ecProduct, mOriginalPriceView, mLowestPriceView, mPriceTagView);
    }

    @Override
    protected View[] getClickableViews() {
        return new View[]{
                itemView
        };
    }

    /**
     * Recolours the rank badge only when a colour is given and the badge background is a
     * GradientDrawable; otherwise the background is left unchanged.
     */
    public DsPopularItemViewHolder setRankBackground(Integer bgColor) {
        if (bgColor != null && mRankView.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) mRankView.getBackground()).setColor(bgColor);
        }
        return this;
    }
}
