/*
 * Supplies landing-page rows for single ECSlingStoneItem entries, each showing an image, title,
 * price, type icon, like count and like button. The ViewHolder binds its views, then forwards a
 * tap on the whole row and each like-button toggle to the listener together with whatever item is
 * held in its item field, which the binding code must set. updateLikeState lets outside code push
 * a like state back into the row, but only when the given id matches the held item.
 */
package com.yahoo.mobile.client.android.ecauction.delegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.LandingPageAdapter;
import com.yahoo.mobile.client.android.ecauction.models.ECSlingStoneItem;
import com.yahoo.mobile.client.android.ecauction.ui.ECAnimScaleBounceButton;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils;

public class LandingPageSlingStoneDelegate implements LandingPageAdapter.LandingPageAdapterDelegate<ECSlingStoneItem> {

    public final OnSlingStoneItemClickListener listener;
    /**
     * Read once when the delegate is constructed, so a later change in the feature setting is not
     * seen by an existing delegate.
     */
    public final boolean yapeePromoEnabled = FeatureControlUtils.isEnableYapeePromo();

    public LandingPageSlingStoneDelegate(final OnSlingStoneItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnSlingStoneItemClickListener {

        void onItemClick(final ECSlingStoneItem item);

        void onLikeChanged(final ViewHolder viewHolder, final boolean like, ECSlingStoneItem item);
    }

    public static class ViewHolder extends LandingPageAdapter.LandingPageViewHolder {
        @BindView(R.id.iv_product_pic)
        public UriImageView ivProductPic;
        @BindView(R.id.tv_title)
        public TextView tvTitle;
        @BindView(R.id.tv_price)
        public TextView tvPrice;
        @BindView(R.id.iv_type)
        public ImageView ivType;
        @BindView(R.id.tv_like_count)
        public TextView tvLikeCount;
        @BindView(R.id.btn_like)
        public ECAnimScaleBounceButton btnLike;

        public final View itemView;

        public ECSlingStoneItem item;


        public ViewHolder(final View itemView, final OnSlingStoneItemClickListener listener) {
            super(itemView);
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // item is read at click time, not at construction, so the click reports the
                    // item most recently assigned, or null if none was set.
                    listener.onItemClick(item);
                }
            });

            this.btnLike.setOnSelectChangeListener(new ECAnimScaleBounceButton.OnSelectChangeListener() {
                @Override
                public void onSelectChange(final View view, final boolean selected, final String tag) {
                    // The like count's activated state follows the button before the listener is
                    // told, so the count's look changes even if the listener does nothing.
                    tvLikeCount.setActivated(selected);
                    listener.onLikeChanged(ViewHolder.this, selected, item);
                }
            });
        }

        public final void updateLikeState(final boolean isLike, final String itemId) {
            // Ignores calls with a null or empty itemId, with no item held, or for a different
            // item, so a like result that arrives after the holder was rebound to another item
            // leaves the row unchanged.
            if (!TextUtils.isEmpty(itemId) && item != null && itemId.equals(item.getId())) {
                tvLikeCount.setActivated(isLike);
                btnLike.setSelected(isLike);
                btnLike.setActivated(isLike);
                // Unliking also cancels any animation still running on the button.
                if (!isLike) {
                    btnLike.clearAnimation();
                }
            }
        }
    }
}
