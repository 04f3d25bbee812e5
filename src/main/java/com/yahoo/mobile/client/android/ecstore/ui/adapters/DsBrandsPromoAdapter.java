/*
 * Backs a RecyclerView that mixes MainPromoBrand entries with other promo brands. The class of the
 * data picks the view type, the type picks which view holder is created, and binding casts the
 * data to the type that holder expects.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.models.MainPromoBrand;
import com.yahoo.mobile.client.android.ecstore.models.PromoBrand;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsBrandMainPromoViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsBrandPromoViewHolder;
import com.yahoo.mobile.client.android.libs.endless.ArrayDataAdapter;

public class DsBrandsPromoAdapter extends ArrayDataAdapter<Object> {

    private static final int BRAND_MAIN = 1;
    private static final int BRAND_ICON = 2;

    @Override
    public int getItemViewType(int position) {
        Object object = getData(position);
        // Anything that is not a MainPromoBrand counts as an icon and is later cast to PromoBrand
        // when bound.
        return object instanceof MainPromoBrand ? BRAND_MAIN : BRAND_ICON;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        int itemViewType = getItemViewType(position);
        // Every other case is bound as a main brand, so a position of type BRAND_MAIN must hold a
        // MainPromoBrand and have the main holder.
        if (holder instanceof DsBrandPromoViewHolder && itemViewType == BRAND_ICON) {
            ((DsBrandPromoViewHolder)holder).onBindViewHolder((PromoBrand)getData(position));
        } else {
            ((DsBrandMainPromoViewHolder)holder).onBindViewHolder((MainPromoBrand)getData(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == BRAND_MAIN
                ? new DsBrandMainPromoViewHolder(parent)
                : new DsBrandPromoViewHolder(parent);
    }
}
