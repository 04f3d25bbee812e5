/*
 * Displays a star-store entry: an icon loaded from item.starIcon and two lines of wording, copied
 * straight from the DsStarStore fields on each bind. The whole card is its one clickable view.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;

public class DsStarStoreViewHolder extends BaseViewHolder {

    private final StoImageView mIconView;

    private final TextView m1stLineWordingView;

    private final TextView m2ndLineWordingView;

    public DsStarStoreViewHolder(ViewGroup container) {
        super(R.layout.sto_item_ds_star_store, container);

        mIconView = itemView.findViewById(R.id.star_store_icon);
        m1stLineWordingView = itemView.findViewById(R.id.star_store_1st_line_word);
        m2ndLineWordingView = itemView.findViewById(R.id.star_store_2nd_line_word);
    }

    /**
     * Overwrites both text lines on every bind, so a recycled holder does not keep the previous
     * entry's wording.
     */
    public void bindViewHolder(DiscoveryStreamEntries.DsStarStore item) {
        mIconView.load(item.starIcon);
        m1stLineWordingView.setText(item.starWording1);
        m2ndLineWordingView.setText(item.starWording2);
    }

    @Override
    protected View[] getClickableViews() {
        return new View[]{
                itemView
        };
    }
}
