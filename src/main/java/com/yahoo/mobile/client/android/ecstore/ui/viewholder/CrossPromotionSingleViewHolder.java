/*
 * Renders one cross-promotion card with a fixed tag, a banner image, a title and a formatted
 * activity period. It binds either straight from a PromotionDetail or from a CrossPromotionItem,
 * which shows only the first promotion. In shrink mode, used by the carousel in
 * CrossPromotionMultipleViewHolder, the card also gets smaller corners and a fixed width.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.PromotionDetail;
import com.yahoo.mobile.client.android.ecstore.models.Promotions;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StorePromotionListAdapter;
import com.yahoo.mobile.client.android.ecstore.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;
import com.yahoo.mobile.client.android.libs.mango.Tag;

public class CrossPromotionSingleViewHolder extends BaseViewHolder {

    public final CardView containerView;
    private Tag tagView;
    private Tag.Spec tagSpec;
    public final StoImageView imageView;
    public final TextView titleView;
    public final TextView activityTimeView;
    /**
     * Public and mutable, and read on every bind, so a change takes effect at the next
     * bindViewHolder call.
     */
    public boolean isShrinkMode;

    public CrossPromotionSingleViewHolder(final ViewGroup container, boolean isShrinkMode) {
        super(LayoutInflater.from(container.getContext()).inflate(
                R.layout.sto_item_product_cross_promotion_single, container, false));
        this.isShrinkMode = isShrinkMode;
        this.containerView = (CardView) itemView;
        this.tagView = itemView.findViewById(R.id.cross_promotion_tag);
        // Built once per holder and reapplied on each bind, so the tag's text and white colour
        // never depend on the bound data.
        this.tagSpec = new Tag.SpecBuilder(itemView.getContext())
                .setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.sto_bg_white))
                .setText(itemView.getContext().getString(R.string.sto_product_item_cross_promotions_tag))
                .build();
        this.imageView = itemView.findViewById(R.id.cross_promotion_image);
        this.titleView = itemView.findViewById(R.id.cross_promotion_title);
        this.activityTimeView = itemView.findViewById(R.id.cross_promotion_activity_time);
    }

    public void bindViewHolder(StorePromotionListAdapter.CrossPromotionItem item) {
        Promotions promotions = item.getPromotions();
        // Does nothing when the item has no Promotions or an empty list; otherwise it binds only
        // index 0.
        if (promotions == null || !ArrayUtils.isNotEmpty(promotions.promotion)) {
            return;
        }
        bindViewHolder(promotions.promotion.get(0));
    }

    @Override
    protected View[] getClickableViews() {
        return new View[]{itemView};
    }

    public void bindViewHolder(PromotionDetail detail) {
        // The 4dp radius and 320dp width are set only when the flag is true; otherwise the card
        // keeps its existing radius and width.
        if (isShrinkMode) {
            containerView.setRadius(ViewUtils.dpToPx(4));
            containerView.getLayoutParams().width = (int) ViewUtils.dpToPx(320);
        }
        tagView.setSpec(tagSpec);
        // A null detail still gets the tag set, but the image, title and period are left as they
        // were.
        if (detail != null) {
            imageView.load(detail.promotionPic);
            titleView.setText(detail.getTitle());
            // The period is StringUtils.getDurationString of the start and end times, inserted
            // into a localized format string.
            activityTimeView.setText(itemView.getContext().getString(R.string.sto_product_item_cross_promotions_activity_duration,
                    StringUtils.getDurationString(detail.startTime, detail.endTime)));
        }
    }

}
