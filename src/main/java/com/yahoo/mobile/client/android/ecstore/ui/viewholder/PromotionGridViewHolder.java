/*
 * Renders a promotion card with an optional store header, a title, a duration, a tag and a
 * three-slot product image grid that ends in a "see more" tile. The View constructor finds the
 * views, builds one reusable tag spec and inflates the three grid cells. The ViewGroup constructor
 * inflates the card layout and delegates to it. Two bindViewHolder overloads serve different
 * promotion sources. The feed version also fills the store header. The adapter-item version builds
 * the duration from start and end times and adds a cross-promotion tag. Both fill the grid through
 * updateProductGrid and change the shared tagSpec before applying it. setEnableStoreInfo shows or
 * hides the header and adjusts margins to match.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.listener.StoPromotionFeed;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StorePromotionListAdapter;
import com.yahoo.mobile.client.android.ecstore.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;
import com.yahoo.mobile.client.android.libs.mango.Tag;

import java.util.List;

public class PromotionGridViewHolder extends BaseViewHolder {
    public final View storeInfoContainer;
    public final View storeInfoButton;
    public final StoImageView storeIconView;
    public final TextView storeNameView;
    public final TextView storeRatingView;
    public final TextView updatedTimeView;

    /**
     * One spec is built once, its text is changed on each bind, and it is applied again with
     * setSpec.
     */
    private Tag tagView;
    private Tag.Spec tagSpec;

    public final TextView titleView;
    public final TextView durationView;

    protected LinearLayout productGridLayout;
    /**
     * Grid cells are created once in the constructor; each holds a product image and an action
     * overlay.
     */
    private View[] productImgs;

    private static final int PRODUCT_IMG_COUNT = 3;

    public PromotionGridViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.sto_item_promotion_grid, parent, false));
    }

    private void updateProductGrid(List<ECProduct> products) {
        // All cells are reset first because holders are reused. INVISIBLE keeps each cell's space
        // in the grid.
        for (int i = 0, count = productImgs.length; i < count; i++) {
            productImgs[i].setVisibility(View.INVISIBLE);
        }

        // With no products, all three cells stay invisible and no "see more" tile appears.
        if (ArrayUtils.isEmpty(products)) {
            return;
        }

        // Fills at most three cells. For example, 5 products fill cells 0 to 2, and 2 products
        // fill cells 0 and 1.
        for (int i = 0, count = Math.min(PRODUCT_IMG_COUNT, products.size()); i < count; i++) {
            StoImageView imgView = (StoImageView) productImgs[i].findViewById(R.id.promotion_card_product_img);
            View actionView = productImgs[i].findViewById(R.id.promotion_card_action);
            imgView.load(products.get(i).getLargeMainImage());
            // A reused cell may still show an overlay from an earlier bind, so it is hidden here.
            actionView.setVisibility(View.GONE);
            imgView.setVisibility(View.VISIBLE);
            productImgs[i].setVisibility(View.VISIBLE);
        }

        // With one or two products, the next free cell becomes a grey "see more" tile. For
        // example, 2 products put the tile in cell 2, and 1 product puts it in cell 1 while cell 2
        // stays invisible.
        if (products.size() < PRODUCT_IMG_COUNT) {
            //all product displayed
            StoImageView imgView = (StoImageView) productImgs[products.size()].findViewById(R.id.promotion_card_product_img);
            View actionView = productImgs[products.size()].findViewById(R.id.promotion_card_action);
            TextView actionTxt = (TextView) actionView.findViewById(R.id.promotion_card_action_txt);
            ImageView actionImg = (ImageView) actionView.findViewById(R.id.promotion_card_action_img);
            actionView.setBackgroundResource(R.color.sto_app_bg_grey);
            // The color is resolved with durationView's context.
            actionTxt.setTextColor(ContextCompat.getColor(durationView.getContext(), R.color.sto_icon_grey));
            actionTxt.setText(R.string.sto_see_more);
            // Removes the white tint that the three-or-more branch may have left on this reused
            // cell.
            actionImg.clearColorFilter();
            actionView.setVisibility(View.VISIBLE);
            // The image is hidden but keeps its space, so the tile stays the same size as the
            // product cells.
            imgView.setVisibility(View.INVISIBLE);
            productImgs[products.size()].setVisibility(View.VISIBLE);

        } else if (products.size() >= PRODUCT_IMG_COUNT) {
            int loc = PRODUCT_IMG_COUNT - 1;
            View actionView = productImgs[loc].findViewById(R.id.promotion_card_action);
            TextView actionTxt = (TextView) actionView.findViewById(R.id.promotion_card_action_txt);
            ImageView actionImg = (ImageView) actionView.findViewById(R.id.promotion_card_action_img);
            actionView.setBackgroundColor(Color.parseColor("#4c000000"));
            actionTxt.setTextColor(Color.WHITE);
            actionTxt.setText(R.string.sto_see_more);
            actionImg.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            actionView.setVisibility(View.VISIBLE);
            productImgs[loc].setVisibility(View.VISIBLE);
        }
    }

    public void bindViewHolder(StoPromotionFeed promotion) {
        storeIconView.load(promotion.getStoreIconUrl());
        storeNameView.setText(promotion.getStoreName());
        storeRatingView.setText(promotion.getStoreAvgRating());
        updatedTimeView.setText(itemView.getContext().getString(R.string.sto_store_feeds_new_promotion,
                promotion.getRelativeUpdateTime()));

        updateProductGrid(promotion.getProducts());

        titleView.setText(promotion.getPromotionTitle());
        durationView.setText(promotion.getPromotionDuration());

        // The amount check runs before the price check; anything that is neither gets the generic
        // promotion text.
        if (promotion.isAmountActivity()) {
            tagSpec.setText(itemView.getContext().getString(R.string.sto_amount_unit_constrain));
        } else if (promotion.isPriceActivity()) {
            tagSpec.setText(itemView.getContext().getString(R.string.sto_price_constrain));
        } else {
            tagSpec.setText(itemView.getContext().getString(R.string.sto_price_promotion));
        }
        tagView.setSpec(tagSpec);
    }

    /**
     * Only the store info button and the whole grid are reported as clickable, not the individual
     * cells.
     */
    @Override
    protected View[] getClickableViews() {
        return new View[]{ storeInfoButton, productGridLayout};
    }

    /**
     * When the store header is hidden, the title and tag each get a 12dp top margin in its place.
     * The change is made only if the title has margin params, and the tag's params are then cast
     * to margin params as well.
     */
    public void setEnableStoreInfo(boolean enabled) {
        storeInfoContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (titleView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
            ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) titleView.getLayoutParams());
            params.topMargin = (int) ViewUtils.dpToPx(enabled ? 0 : 12);
            titleView.setLayoutParams(params);

            params = (ViewGroup.MarginLayoutParams) tagView.getLayoutParams();
            params.topMargin = (int) ViewUtils.dpToPx(enabled ? 0 : 12);
            tagView.setLayoutParams(params);
        }
    }

    public PromotionGridViewHolder(View itemView) {
        super(itemView);
        storeInfoContainer = itemView.findViewById(R.id.store_info_container);
        storeInfoButton = itemView.findViewById(R.id.store_info_button);
        storeIconView = (StoImageView) itemView.findViewById(R.id.store_icon);
        storeNameView = (TextView) itemView.findViewById(R.id.store_name);
        storeRatingView = (TextView) itemView.findViewById(R.id.store_rating);
        updatedTimeView = (TextView) itemView.findViewById(R.id.updated_time);

        tagView = (Tag) itemView.findViewById(R.id.promotion_tag);
        // Style 0, small size and orange text are fixed here; only the text changes per bind.
        tagSpec = new Tag.SpecBuilder(itemView.getContext())
                .setStyle(0)
                .setSize(Tag.TagSize.SIZE_SMALL)
                .setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.sto_marketing_orange))
                .build();

        titleView = (TextView) itemView.findViewById(R.id.promotion_title);
        durationView = (TextView) itemView.findViewById(R.id.promotion_duration);

        productGridLayout = (LinearLayout) itemView.findViewById(R.id.product_grid_container);
        productImgs = new View[PRODUCT_IMG_COUNT];
        // Cells are added in slot order, so productImgs[i] is grid position i.
        for (int i = 0; i < PRODUCT_IMG_COUNT; i++) {
            productImgs[i] = LayoutInflater.from(productGridLayout.getContext())
                    .inflate(R.layout.sto_item_promotion_grid_item, productGridLayout, false);
            productImgs[i].setVisibility(View.INVISIBLE);

            productGridLayout.addView(productImgs[i]);
        }
    }

    /**
     * This overload does not touch the store header views.
     */
    public void bindViewHolder(StorePromotionListAdapter.GeneralPromotionHavingProductsItem promotionItem) {
        updateProductGrid(promotionItem.getPromotion().products);

        titleView.setText(promotionItem.getPromotion().getTitle());
        durationView.setText(StringUtils.getDurationString(promotionItem.getPromotion().startTime,
                promotionItem.getPromotion().endTime));

        // Cross promotion takes precedence over the amount and price checks.
        if (promotionItem.getPromotion().isCrossPromo()) {
            tagSpec.setText(itemView.getContext().getString(R.string.sto_product_item_cross_promotions_tag));
        } else if (promotionItem.getPromotion().isAmountActivity()) {
            tagSpec.setText(itemView.getContext().getString(R.string.sto_amount_unit_constrain));
        } else if (promotionItem.getPromotion().isPriceActivity()) {
            tagSpec.setText(itemView.getContext().getString(R.string.sto_price_constrain));
        } else {
            tagSpec.setText(itemView.getContext().getString(R.string.sto_price_promotion));
        }
        tagView.setSpec(tagSpec);
    }
}
