/*
 * Feeds a photo-picker grid from a cursor, with a take-photo tile as the header and one selectable
 * thumbnail per media item. Both holder kinds publish into the shared clicks subject: the header
 * sends (0, null), and an item sends (1, its MediaItem) only when a tap newly selects it within
 * the MultiSelector's limit. Subscribers tell the two events apart by the pair's first value.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.MediaItem;
import com.yahoo.mobile.client.android.ecauction.ui.SquareImageView;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import rx.subjects.PublishSubject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PhotoPickerActionRecyclerViewCursorAdapter extends AbsRecyclerViewCursorAdapter {

    /**
     * Shared by every holder this adapter creates; a PublishSubject keeps no history, so events
     * sent before a subscriber joins are lost.
     */
    public final PublishSubject<Pair<Integer, ?>> clicks = PublishSubject.create();

    public PhotoPickerActionRecyclerViewCursorAdapter(Cursor cursor, CursorMapper cursorMapper, MultiSelector selector) {
        super(cursor, cursorMapper, selector);
    }

    @Override
    public final RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, MultiSelector selector) {
        final Context context = parent.getContext();
        final View view = LayoutInflater.from(context).inflate(R.layout.bargain_image_picker_thumbnail, parent, false);
        return new ItemViewHolder(view, selector, clicks);
    }

    @Override
    public final void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, Object item, MultiSelector selector) {
        final ItemViewHolder holder = (ItemViewHolder) viewHolder;
        final MediaItem mediaItem = (MediaItem) item;

        // A recycled holder may still show another position's state, so selection is refreshed on
        // each bind.
        selector.updateHolder(holder);

        // The tag is what ItemViewHolder.onClick sends as the event payload.
        holder.thumbnail.setTag(mediaItem);
        ImageLoader.getInstance().displayImage(Uri.parse("file://" + mediaItem.getDisplayPath()).toString(), holder.thumbnail, getDisplayOptions());
    }

    @Override
    public final RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, MultiSelector selector) {
        final Context context = parent.getContext();
        // Uses the item layout; ActionViewHolder swaps in the take-photo icon.
        final View view = LayoutInflater.from(context).inflate(R.layout.bargain_image_picker_thumbnail, parent, false);
        return new ActionViewHolder(view, selector, clicks);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ImagePickerClickEvent {
    }

    public static final class ActionViewHolder extends MultiSelectionHolder implements View.OnClickListener {

        private final PublishSubject<Pair<Integer, ?>> clicks;

        public ActionViewHolder(View itemView, MultiSelector multiSelector, PublishSubject clicks) {
            super(itemView, multiSelector);
            // Clears the selection background and foreground so the take-photo tile never looks
            // selected; itemView must be a FrameLayout or the cast throws.
            setSelectionBackground(null);
            ((FrameLayout) itemView).setForeground(null);
            itemView.setOnClickListener(this);

            this.clicks = clicks;

            SquareImageView thumbnail = (SquareImageView) ViewUtils.findViewById(itemView, R.id.thumbnails);
            thumbnail.setImageResource(R.drawable.icon_picker_take_photo);
        }

        @Override
        public final void onClick(View view) {
            clicks.onNext(new Pair<>(0, null));
        }
    }

    public static final class ItemViewHolder extends MultiSelectionHolder implements View.OnClickListener {

        private final PublishSubject<Pair<Integer, ?>> clicks;
        private final MultiSelector selector;
        private final SquareImageView thumbnail;

        public ItemViewHolder(View itemView, MultiSelector multiSelector, PublishSubject clicks) {
            super(itemView, multiSelector);
            itemView.setOnClickListener(this);

            this.selector = multiSelector;
            this.clicks = clicks;
            thumbnail = (SquareImageView) ViewUtils.findViewById(itemView, R.id.thumbnails);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        @Override
        public final void onClick(View view) {
            // toggle returns false on a deselection or when the limit is hit, so only new
            // selections are published, carrying the MediaItem set as tag at bind time.
            if (selector.toggle(this)) {
                clicks.onNext(new Pair<>(1, thumbnail.getTag()));
            }
        }
    }
}
