/*
 * Lists sticker drawables from a list of resource ids and reports taps to a listener with the
 * item's type and a sticker name. Position 0 is type 0 and reports a null name, while every later
 * position is type 1 and reports its resource entry name upper-cased. Callers set stickerIds and
 * clickListener directly; the click handler reads clickListener when tapped, so it may be set
 * after rows are bound.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import java.util.List;

public class ECStickerPickAdapter extends RecyclerView.Adapter {

    public @interface BTN_TYPE {
    }

    /**
     * When null, taps are ignored.
     */
    public OnStickerPickClickListener clickListener;

    public static class StickerHolder extends RecyclerView.ViewHolder {

        private final View itemView;

        private final ImageView stickerImage;

        StickerHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            stickerImage = (ImageView) ViewUtils.findViewById(itemView, R.id.iv_sticker_pic);
        }
    }

    /**
     * Every position, including 0, must hold a drawable resource id, since onBindViewHolder loads
     * each one as the row image.
     */
    public List<Integer> stickerIds;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.sticker_picker_item, parent, false);
        StickerHolder holder = new StickerHolder(inflatedView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StickerHolder h = (ECStickerPickAdapter.StickerHolder) holder;

        final int itemViewType = getItemViewType(position);

        // Position 0 skips the lookup and reports null; for example, an id whose entry name is
        // "sticker_smile" would be reported as "STICKER_SMILE".
        final String stickerName = position > 0 ? ECAuctionApplication.getAppContext().getResources().getResourceEntryName(stickerIds.get(position)) : null;

        h.stickerImage.setImageDrawable(ContextCompat.getDrawable(ECAuctionApplication.getAppContext(), stickerIds.get(position)));
        // A new listener is set on every bind, capturing this position's type and name, so a
        // recycled row reports its current item.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != clickListener) {
                    clickListener.onStickerPickClick(itemViewType, null != stickerName ? stickerName.toUpperCase() : null);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ArrayUtils.sizeOf(stickerIds);
    }

    @BTN_TYPE
    @Override
    public int getItemViewType(int position) {
        // the first item adds a sticker, the rest pick one
        return (position > 0) ? 1 : 0;
    }


    public interface OnStickerPickClickListener {
        /**
         * This method will be invoked when a item in the list is clicked.
         */
        void onStickerPickClick(@BTN_TYPE int itemType, String stickerName);
    }

}
