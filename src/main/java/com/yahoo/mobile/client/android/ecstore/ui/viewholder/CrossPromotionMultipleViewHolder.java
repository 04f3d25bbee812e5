/*
 * Shows a row's promotions as a horizontal, snapping carousel, where the inflated item view is
 * itself a RecyclerView fed by a nested adapter. Each bind replaces the adapter's contents with
 * the item's promotion list, and every entry renders through CrossPromotionSingleViewHolder in
 * shrink mode. An item decoration spaces the cards so that outer edges get a full gap and
 * neighbours share one.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.PromotionDetail;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StorePromotionListAdapter;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;
import com.yahoo.mobile.client.android.libs.endless.ArrayDataAdapter;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;

public class CrossPromotionMultipleViewHolder extends BaseViewHolder {

    /**
     * Created once per holder and reused across binds; bindViewHolder clears and refills it.
     */
    private final CrossPromotionMultipleAdapter adapter = new CrossPromotionMultipleAdapter();
    private final RecyclerView recyclerView;

    public CrossPromotionMultipleViewHolder(final ViewGroup container) {
        super(LayoutInflater.from(container.getContext()).inflate(
                R.layout.sto_item_product_cross_promotion_multiple, container, false));
        recyclerView = (RecyclerView) itemView;
        recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new CrossPromotionMultipleItemDecoration());
        // Snaps the nearest card to the centre after a fling or drag.
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
    }

    public void bindViewHolder(StorePromotionListAdapter.CrossPromotionItem item) {
        adapter.clear();
        // Precondition: item.getPromotions() must be non-null.
        adapter.addAll(item.getPromotions().promotion);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected RecyclerView getClickableRecyclerView() {
        return recyclerView;
    }

    public static class CrossPromotionMultipleAdapter extends ArrayDataAdapter<PromotionDetail> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Passing true puts each card in shrink mode, with 4dp corners and a fixed 320dp
            // width.
            return new CrossPromotionSingleViewHolder(parent, true);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast below holds because onCreateViewHolder only ever creates
            // CrossPromotionSingleViewHolder.
            super.onBindViewHolder(holder, position);
            ((CrossPromotionSingleViewHolder) holder).bindViewHolder(getData(position));
        }

    }

    public static class CrossPromotionMultipleItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Gives each card 12dp on its outer edges and 6dp on its inner ones, so adjacent cards
            // sit 12dp apart. With three items, position 0 gets left 12 and right 6, position 1
            // gets 6 and 6, and position 2 gets 6 and 12. A single item takes the first branch and
            // gets 12 and 6. A view with no adapter position, or an empty list, gets no offsets.
            int gap = (int) ViewUtils.dpToPx(12);
            int pos = parent.getChildAdapterPosition(view);
            int count = state.getItemCount();
            if (pos == RecyclerView.NO_POSITION || count < 1) {
                return;
            }
            if (pos == 0) {
                outRect.left = gap;
                outRect.right = gap / 2;
            } else if (pos == count - 1) {
                outRect.left = gap / 2;
                outRect.right = gap;
            } else {
                outRect.left = outRect.right = gap / 2;
            }
        }

    }

}
