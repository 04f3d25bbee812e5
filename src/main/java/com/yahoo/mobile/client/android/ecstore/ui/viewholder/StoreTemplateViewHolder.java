/*
 * Holds a store template row with up to four touch areas and four images, each found by id. All
 * the touch areas share one click listener. That listener reads a link from the tapped view's tag
 * and passes it to the adapter's template click listener. Both lists are public fields, and this
 * holder sets no tags and loads no images itself.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StorePromotionListAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StoreTemplateViewHolder extends RecyclerView.ViewHolder {

    public List<View> touchViewList;
    public List<StoImageView> imageViewList;

    public StoreTemplateViewHolder(View itemView,
            final WeakReference<StorePromotionListAdapter.OnStoreTemplateClickListener> templateClickListenerRef) {
        super(itemView);

        // setup touch feedback
        View.OnClickListener touchClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null view or a tag that is not a String gives no link, and an empty link is
                // then ignored.
                String linkUrl = v != null && v.getTag() instanceof String ? (String) v.getTag() : null;
                if (!TextUtils.isEmpty(linkUrl) && templateClickListenerRef != null) {
                    // The listener is held only through a weak reference, so once it has been
                    // cleared the click is dropped without error.
                    StorePromotionListAdapter.OnStoreTemplateClickListener listener = templateClickListenerRef.get();
                    if (listener != null) {
                        listener.onStoreTemplateClick(linkUrl);
                    }
                }
            }
        };
        int[] touchViewIds = new int[] {
                R.id.store_template_touch_area1,
                R.id.store_template_touch_area2,
                R.id.store_template_touch_area3,
                R.id.store_template_touch_area4
        };
        // Ids missing from the inflated layout are skipped, so the list may hold fewer than four
        // views, kept in area order.
        touchViewList = new ArrayList<>(touchViewIds.length);
        for (int touchViewId : touchViewIds) {
            View touchView = itemView.findViewById(touchViewId);
            if (touchView != null) {
                touchView.setOnClickListener(touchClickListener);
                touchViewList.add(touchView);
            }
        }

        // setup image view
        imageViewList = new ArrayList<>();
        StoImageView imageView = itemView.findViewById(R.id.store_template_image1);
        if (imageView != null) {
            imageViewList.add(imageView);
        }
        imageView = itemView.findViewById(R.id.store_template_image2);
        if (imageView != null) {
            imageViewList.add(imageView);
        }
        imageView = itemView.findViewById(R.id.store_template_image3);
        if (imageView != null) {
            imageViewList.add(imageView);
        }
        imageView = itemView.findViewById(R.id.store_template_image4);
        if (imageView != null) {
            imageViewList.add(imageView);
        }
    }

}
