/*
 * Shows recently viewed products as cards in an OverviewAdapter-based list. onCreateViewHolder
 * inflates a card layout and wraps it in a RecentViewHolder. onBindViewHolder then hands that
 * holder the adapter's weak listener reference and fills in the title, image and price from the
 * holder's ECProduct. The holder handles clicks on its own card and passes each one to the
 * listener only while the listener can still be reached. The product id and image URL given to the
 * constructor let one chosen product show that image instead of its own.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.wirelesspienetwork.overview.model.OverviewAdapter;
import com.wirelesspienetwork.overview.model.ViewHolder;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils;
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Adapter for recently viewed product list.
 */
class RecentViewAdapter extends OverviewAdapter<ViewHolder<View, ECProduct>, ECProduct> {

    /**
     * Passed to each holder on bind; it is weak, so neither the adapter nor its holders keep the
     * listener in memory.
     */
    private WeakReference<OnItemClickedListener> mItemClickedListenerRef = null;
    /**
     * Keeps the first parent passed to onCreateViewHolder; later calls do not replace it.
     */
    private WeakReference<ViewGroup> mViewGroupRef = null;

    private final String mFromProductId;
    private final String mFromImageUrl;

    public RecentViewAdapter(List<ECProduct> objects, OnItemClickedListener listener,
            String fromProductId, String fromImageUrl) {
        super(objects);
        mItemClickedListenerRef = new WeakReference<>(listener);
        mFromProductId = fromProductId;
        mFromImageUrl = fromImageUrl;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        // This cast holds because onCreateViewHolder creates only RecentViewHolder instances.
        RecentViewHolder itemHolder = (RecentViewHolder) holder;
        // Set on every bind, so whichever holder binds a product gets the adapter's listener
        // reference.
        itemHolder.setItemClickedListenerRef(mItemClickedListenerRef);
        ECProduct model = (ECProduct) holder.model;
        // A holder with no model is left unchanged and keeps whatever it showed before.
        if (model != null) {
            setupRecentView(itemHolder, model);
        }
    }

    @Override
    public RecentViewHolder onCreateViewHolder(Context context, ViewGroup viewGroup) {
        if(mViewGroupRef == null) {
            mViewGroupRef = new WeakReference<>(viewGroup);
        }
        // attachToRoot is false, so the parent's layout params apply but the list library decides
        // when the view is added.
        View view = LayoutInflater.from(context).inflate(R.layout.sto_recent_products_view,
                viewGroup, false);
        return new RecentViewHolder(view);
    }

    private void setupRecentView(RecentViewHolder holder, @NonNull ECProduct model) {
        // Tagging the root view with the product lets any code that holds the view read the bound
        // product.
        holder.itemView.setTag(model);
        holder.title.setText(model.getName());
        // the product the view was opened from shows the image it was opened with
        if (model.getProductId().equals(mFromProductId) && !TextUtils.isEmpty(mFromImageUrl)) {
            holder.image.load(mFromImageUrl);
        }
        else if (model.getImages() != null && model.getImages().getImage() != null && !model.getImages().getImage().isEmpty())
        {
            // A non-empty image list gives the large main image; with no list, a null image, or an
            // empty one, the large main image URL is used instead.
            holder.image.load(model.getLargeMainImage());
        }
        else
            holder.image.load(model.getLargeMainImageUrl());

        // Status is checked before product class. Status 2 shows the no-stock text and status 0
        // the offline text, with the tag and the price-up marker hidden, whatever the product
        // class.
        if (model.getProductStatusType() == 2) {
            holder.priceTag.setVisibility(View.GONE);
            holder.lowestPrice.setText(R.string.sto_product_status_nostock);
            holder.priceUp.setVisibility(View.GONE);
        } else if (model.getProductStatusType() == 0) {
            holder.priceTag.setVisibility(View.GONE);
            holder.lowestPrice.setText(R.string.sto_product_status_offline);
            holder.priceUp.setVisibility(View.GONE);
        } else if (model.getProductClassType() == ECProduct.ProductClass.VOUCHER) {
            // For vouchers, a missing list price falls back to the market price as text. The
            // discount string compares the sale price with that list price.
            String listPrice = model.getListPrice() == null ?
                    String.valueOf(model.getMarketPrice()) : model.getListPrice();
            String discountString = StoStringUtils.
                    getDiscountString(model.getPrice(), listPrice);
            if (!TextUtils.isEmpty(discountString)) {
                holder.priceTag.setVisibility(View.VISIBLE);
                holder.priceTag.setBackgroundResource(R.drawable.sto_tag_discount);
                holder.priceTag.setTextColor(
                        ContextCompat.getColor(holder.itemView.getContext(),
                                R.color.sto_discount_price_tag_color));
                holder.priceTag.setText(discountString);
                holder.lowestPrice.setText(StringUtils.getPrice(model.getPrice()));
                // In every branch priceUp follows the tag: it is visible only when a discount or
                // promotion tag is shown.
                holder.priceUp.setVisibility(View.VISIBLE);
            } else {
                holder.priceTag.setVisibility(View.GONE);
                holder.lowestPrice.setText(StringUtils.getPrice(model.getPrice()));
                holder.priceUp.setVisibility(View.GONE);
            }
        } else {
            // For non-voucher products, a promo replaces the regular price with the promo price
            // and shows the promotion tag.
            ECProduct.Promo promo = model.getPromo();
            if (promo != null) {
                holder.priceTag.setVisibility(View.VISIBLE);
                holder.priceTag.setBackgroundResource(R.drawable.sto_tag_promo);
                holder.priceTag.setTextColor(
                        ContextCompat.getColor(holder.itemView.getContext(), R.color.sto_orange));
                holder.priceTag.setText(R.string.sto_price_promotion);
                holder.lowestPrice.setText(StringUtils.getPrice(promo.getPrice()));
                holder.priceUp.setVisibility(View.VISIBLE);
            } else {
                holder.priceTag.setVisibility(View.GONE);
                holder.lowestPrice.setText(StringUtils.getPrice(model.getPrice()));
                holder.priceUp.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives the tapped holder, so the listener can read holder.model or the view's tag.
     */
    public interface OnItemClickedListener {
        void onItemClicked(RecentViewHolder holder);
    }

    public static class RecentViewHolder extends ViewHolder<View, ECProduct>
        implements View.OnClickListener {
        public final TextView title;
        public final StoImageView image;
        public final TextView priceTag;
        public final TextView lowestPrice;
        public final TextView priceUp;
        private WeakReference<OnItemClickedListener> mItemClickedListenerRef = null;

        public RecentViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.product_title);
            image = (StoImageView) itemView.findViewById(R.id.product_image);
            priceTag = (TextView) itemView.findViewById(R.id.product_promotion_tag);
            lowestPrice = (TextView) itemView.findViewById(R.id.lowest_price);
            priceUp = (TextView) itemView.findViewById(R.id.lowest_price_up);
            // Clicks are wired before any listener reference is set, so taps before the first bind
            // do nothing.
            itemView.setOnClickListener(this);
        }

        public void setItemClickedListenerRef(WeakReference<OnItemClickedListener>
                itemClickedListenerRef) {
            mItemClickedListenerRef = itemClickedListenerRef;
        }

        @Override
        public void onClick(View v) {
            // Both checks are needed: the reference is null until the first bind, and the weak
            // reference gives null once the listener has been collected.
            if(mItemClickedListenerRef != null) {
                OnItemClickedListener listener = mItemClickedListenerRef.get();
                if(listener != null)
                    listener.onItemClicked(this);
            }
        }
    }

}
