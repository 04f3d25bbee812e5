/*
 * Supplies the media picker grid from an in-memory list of MediaItem, with an optional header
 * cell, by overriding the create and bind hooks of AbsMediaPickerActionRecyclerViewAdapter. Item
 * cells are MediaViewHolder rows, and a tap on one toggles selection in the shared MultiSelector.
 * Binding first lets the selector update the holder, then loads the item's local file as a
 * thumbnail. The header cell reuses the thumbnail layout but shows a fixed video icon, centred.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.graphics.Bitmap;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.d.a.b.c.b_2;
import com.d.a.b.c_2;
import com.d.a.b.d_2;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.MediaItem;
import com.yahoo.mobile.client.android.ecauction.ui.SquareImageView;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import java.util.List;

public class MediaPickerActionRecyclerViewAdapter extends AbsMediaPickerActionRecyclerViewAdapter {
    private static final String TAG = MediaPickerActionRecyclerViewAdapter.class
            .getSimpleName();

    /**
     * Created on the first bind that has a non-null item, then reused for every later thumbnail
     * load in this adapter.
     */
    private c_2 imageOptions;

    public MediaPickerActionRecyclerViewAdapter(List items, MultiSelector multiSelector) {
        super(items, multiSelector);
    }

    public MediaPickerActionRecyclerViewAdapter(List items, MultiSelector multiSelector, boolean hasHeader) {
        super(items, multiSelector, hasHeader);
    }

    @Override
    public final RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, MultiSelector selector) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_picker_thumbnail, parent, false);
        return new MediaViewHolder(itemView, selector);
    }

    @Override
    public final void bindItemViewHolder(RecyclerView.ViewHolder holder, MediaItem item, MultiSelector selector) {
        // A null item leaves the recycled holder untouched, including its selection look.
        if (item !=null) {
            final MediaViewHolder itemViewHolder = ((MediaViewHolder) holder);
            // The shared selector updates this holder before the new image is requested, because
            // the holder may have been recycled from another position.
            selector.updateHolder(itemViewHolder);

            // set data
            Uri thumbUri = Uri.parse("file://" + item.getDisplayPath());
            // display options are built once, on first use
            if (imageOptions == null) {
                c_2.a_2 builder = new c_2.a_2();
                builder.a = R.drawable.empty_photo;
                builder.c = R.drawable.empty_photo;
                builder.b = R.drawable.empty_photo;
                builder.j = com.d.a.b.a.d_2.c;
                builder.g = true;
                builder.h = true;
                builder.i = true;
                c_2.a_2 configuredBuilder = builder.a(Bitmap.Config.RGB_565);
                configuredBuilder.m = true;
                configuredBuilder.q = new b_2();
                imageOptions = configuredBuilder.a();
            }
            d_2.a().a(thumbUri.toString(), itemViewHolder.thumbnail, imageOptions, null);
        }
    }

    @Override
    public final RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_picker_thumbnail, parent, false);
        return new MediaActionViewHolder(itemView);
    }


    public static class MediaActionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * The header's image is fixed in the constructor and is never rebound.
         */
        SquareImageView thumbnail;

        public MediaActionViewHolder(View itemView) {
            super(itemView);
            thumbnail = (SquareImageView) ViewUtils.findViewById(itemView, R.id.thumbnails);
            // The icon is centred rather than cropped, unlike MediaViewHolder, so it is drawn
            // without scaling.
            thumbnail.setScaleType(ImageView.ScaleType.CENTER);
            thumbnail.setImageResource(R.drawable.icon_post_rec_video_small);
        }

        @Override
        public void onClick(View v) {

        }
    }


    public static class MediaViewHolder extends MultiSelectionHolder implements View.OnClickListener {
        SquareImageView thumbnail;
        MultiSelector selector;

        public MediaViewHolder(View itemView, MultiSelector multiSelector) {
            super(itemView, multiSelector);
            // The whole cell is clickable, not just the image.
            itemView.setOnClickListener(this);
            selector = multiSelector;
            thumbnail = (SquareImageView) ViewUtils.findViewById(itemView, R.id.thumbnails);
            // Thumbnails are cropped to fill the square cell.
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        @Override
        public void onClick(View v) {
            // The selector owns the selected set; the holder only forwards the tap to it.
            selector.toggle(this);
        }
    }
}
