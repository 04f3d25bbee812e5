/*
 * Backs the video picker grid with a database Cursor, turning rows into MediaItem objects through
 * a CursorMapper, and adds a header cell for recording. The adapter owns one PublishSubject and
 * passes it to every holder it creates. Holders push integer-coded events with an optional payload
 * into it. The header holder sends its code on any tap, and item holders send one code when a tap
 * selects and another when it deselects. Selection itself lives in the shared MultiSelector, which
 * each bind applies to the holder before showing the duration and thumbnail.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.database.Cursor;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.d.a.b.d_2;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.MediaItem;
import com.yahoo.mobile.client.android.ecauction.ui.SquareImageView;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import rx.subjects.PublishSubject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MediaPickerActionRecyclerViewCursorAdapter extends AbsRecyclerViewCursorAdapter {
    // Click event codes: 0 = record video, 1 = item selected, 2 = item unselected
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaPickerClickEvent {
    }

    /**
     * Because every holder shares this one subject, taps from all cells arrive on a single stream.
     */
    private final PublishSubject<Pair<Integer, ?>> clickSubject = PublishSubject.create();

    public MediaPickerActionRecyclerViewCursorAdapter(Cursor cursor, CursorMapper cursorMapper, MultiSelector selector) {
        super(cursor, cursorMapper, selector);
    }

    @Override
    public final RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, MultiSelector selector) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_picker_record_action, parent, false);
        return new VideoActionViewHolder(itemView, selector, clickSubject);
    }

    @Override
    public final RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, MultiSelector selector) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_picker_thumbnail, parent, false);
        return new MediaViewHolder(itemView, selector, clickSubject);
    }

    @Override
    public final void bindItemViewHolder(RecyclerView.ViewHolder holder, Object obj, MultiSelector selector) {
        // obj is cast without a check, so the CursorMapper must produce MediaItem instances.
        final MediaItem media = ((MediaItem) obj);
        final MediaPickerActionRecyclerViewCursorAdapter.MediaViewHolder itemViewHolder = ((MediaViewHolder) holder);
        selector.updateHolder(itemViewHolder);

        // set data
        itemViewHolder.durationView.setText(StringUtils.getVideoDuration(media.getDurationMs()));
        // The item is stored so a later tap can send the item this holder is currently showing.
        itemViewHolder.mediaItem = media;
        // The display options come from the inherited getDisplayOptions rather than being built
        // here.
        d_2.a().a(Uri.parse("file://" + media.getDisplayPath()).toString(), itemViewHolder.thumbnail, getDisplayOptions());
    }

    public static class VideoActionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final PublishSubject<Pair<Integer, ?>> clickSubject;
        private final MultiSelector selector;
        private final View rootView;

        public VideoActionViewHolder(View itemView, MultiSelector multiSelector,
                                     PublishSubject<Pair<Integer, ?>> clickSubject) {
            super(itemView);
            rootView = itemView;
            // The header gets the picker background colour and the record icon once, when it is
            // created.
            rootView.setBackgroundResource(R.color.media_picker_background);
            ImageView thumb = (ImageView) ViewUtils.findViewById(itemView, R.id.thumbnails);
            thumb.setImageResource(R.drawable.icon_picker_record_video);
            rootView.setOnClickListener(this);
            selector = multiSelector;
            this.clickSubject = clickSubject;
        }

        @Override
        public void onClick(View v) {
            // A tap on the record cell clears all selections first when the count has reached the
            // limit. For example, with a limit of 1 and one item selected, the count 1 is at least
            // 1, so the selections are cleared and then code 0 is sent. With nothing selected,
            // nothing is cleared.
            if (selector.countSelected() >= selector.selectionLimit) {
                selector.selections.clear();
            }
            clickSubject.onNext(new Pair<>(0, null));
        }
    }

    public final static class MediaViewHolder extends MultiSelectionHolder implements
            View.OnClickListener {
        private final PublishSubject<Pair<Integer, ?>> clickSubject;
        private final MultiSelector selector;
        final SquareImageView thumbnail;
        final View checkIcon;
        private final TextView durationView;

        MediaItem mediaItem;

        public MediaViewHolder(View itemView, MultiSelector multiSelector, PublishSubject<Pair<Integer, ?>>
                clickSubject) {
            super(itemView, multiSelector);
            itemView.setOnClickListener(this);
            this.selector = multiSelector;
            this.clickSubject = clickSubject;
            thumbnail = (SquareImageView) ViewUtils.findViewById(itemView, R.id.thumbnails);
            checkIcon = ViewUtils.findViewById(itemView, R.id.check_icon);
            durationView = (TextView) ViewUtils.findViewById(itemView, R.id.tv_duration);
            // Thumbnails are cropped to fill the square cell.
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        @Override
        public final void onClick(View v) {
            // The value that toggle returns decides the event. True sends code 1 with the item,
            // but nothing is sent if no item has been bound yet; false sends code 2 with whatever
            // item is stored.
            final boolean checked = selector.toggle(this);
            if (checked) {
                if (mediaItem != null) {
                    clickSubject.onNext(new Pair<>(1, mediaItem));
                }
            } else {
                clickSubject.onNext(new Pair<>(2, mediaItem));
            }

        }
    }
}
