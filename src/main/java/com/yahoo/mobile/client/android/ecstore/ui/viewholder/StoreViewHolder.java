/*
 * Binds an ECStore to a list row: its name, its average rating as plain text, an image chosen from
 * two URLs, the collection heart button, and an item count whose number and unit have different
 * colors. Only the whole row is reported as clickable, and the collection-change listener is
 * forwarded to the heart button.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.listener.OnStoreCollectionChangedListener;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.ui.AddStoreCollectionButton;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;

public class StoreViewHolder extends BaseViewHolder {

    public final TextView storeName = itemView.findViewById(R.id.listitem_storelist_store_name);
    public final TextView itemCount = itemView.findViewById(R.id.listitem_storelist_store_item_count);
    public final TextView storeRating = itemView.findViewById(R.id.listitem_storelist_store_rating);
    public final StoImageView storeImage = itemView.findViewById(R.id.listitem_storelist_image);
    public final AddStoreCollectionButton addStoreCollectionButton = itemView.findViewById(R.id.heart_button);

    public StoreViewHolder(ViewGroup parent) {
        super(R.layout.sto_item_store, parent);
    }

    /**
     * Builds "count unit" with two color spans. For a count of 12 and a unit U, the text is "12
     * U": indexes 0 to 2 get the blue span, and index 3 to the end gets the black span. The space
     * at index 2 takes neither span.
     */
    private SpannableStringBuilder createItemCountSpannable(int count) {
        Context context = itemView.getContext();

        String sCount = String.valueOf(count);
        String sUnit = context.getString(R.string.sto_frg_store_list_item_unit);
        int countFgColor = ContextCompat.getColor(context, R.color.sto_blue);
        int unitFgColor = ContextCompat.getColor(context, R.color.sto_text_black);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(sCount).append(" ").append(sUnit);
        stringBuilder.setSpan(new ForegroundColorSpan(countFgColor),
                0, sCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(unitFgColor),
                sCount.length() + 1, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }

    /**
     * The store must not be null, since its getters are called immediately.
     */
    public void bindViewHolder(ECStore store) {
        storeName.setText(store.getStoreName());
        storeRating.setText(String.valueOf(store.getRatingAvg()));

        // Prefers the large main image, then the large image, and otherwise calls load(null) so a
        // recycled row drops its old picture.
        if (!TextUtils.isEmpty(store.getLargeMainImageUrl())) {
            storeImage.load(store.getLargeMainImageUrl());
        } else if (!TextUtils.isEmpty(store.getLargeImageUrl())) {
            storeImage.load(store.getLargeImageUrl());
        } else {
            storeImage.load(null);
        }

        addStoreCollectionButton.setStore(store);
        itemCount.setText(createItemCountSpannable(store.getItemCount()));
    }

    @Override
    protected View[] getClickableViews() {
        return new View[] { itemView };
    }

    /**
     * Hands the listener to the heart button and returns this for chaining.
     */
    public StoreViewHolder setOnStoreCollectionChangedListener(OnStoreCollectionChangedListener listener) {
        addStoreCollectionButton.setOnStoreCollectionChangedListener(listener);
        return this;
    }

}
