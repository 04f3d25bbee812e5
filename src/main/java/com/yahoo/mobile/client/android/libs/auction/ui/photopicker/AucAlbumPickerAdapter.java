/*
 * Shows media albums as a vertical list of rows, each with the album's latest image, its title,
 * its item count and a selected tick. A row click is reported to an EventListener with the album
 * bound to that row. The settings only choose the tick drawable, which is applied once per
 * inflated row.
 */
package com.yahoo.mobile.client.android.libs.auction.ui.photopicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;

import java.util.List;

public class AucAlbumPickerAdapter extends RecyclerView.Adapter<AucAlbumPickerAdapter.ViewHolder> {

    public interface EventListener {
        void onAlbumClicked(MediaAlbum album);
    }

    private final List<MediaAlbum> mAlbums;

    @NonNull
    private final AucImagePickerSettings mImagePickerSettings;

    private final EventListener mEventListener;

    /**
     * The album list is kept by reference and read on every count and bind, so a caller that
     * changes it must then notify this adapter.
     */
    AucAlbumPickerAdapter(@NonNull List<MediaAlbum> albums, @NonNull AucImagePickerSettings imagePickerSettings,
                          @NonNull EventListener eventListener) {
        mAlbums = albums;
        mImagePickerSettings = imagePickerSettings;
        mEventListener = eventListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.auc_ui_listitem_album_picker, parent, false);
        // The settings and the listener are given to each holder when it is created, so the tick
        // image and the click subscription are set up once per inflated view, not on every bind.
        return new ViewHolder(view, mImagePickerSettings, mEventListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(mAlbums.get(position));
    }

    @Override
    public int getItemCount() {
        return ArrayUtils.getLengthSafe(mAlbums);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * This is replaced on every bind and read when a click happens, so a recycled row reports
         * the album it currently shows.
         */
        MediaAlbum album;
        UriImageView imageIv;
        TextView titleTv;
        TextView countTv;
        ImageView selectedIv;

        public ViewHolder(View itemView, AucImagePickerSettings imagePickerSettings, EventListener eventListener) {
            super(itemView);

            imageIv = (UriImageView) itemView.findViewById(R.id.iv_listitem_auc_album_picker_image);
            titleTv = (TextView) itemView.findViewById(R.id.tv_listitem_auc_album_picker_title);
            countTv = (TextView) itemView.findViewById(R.id.tv_listitem_auc_album_picker_count);
            selectedIv = (ImageView) itemView.findViewById(R.id.iv_listitem_auc_album_picker_selected);

            // A non-positive id leaves the tick with whatever image the layout gives it.
            if (imagePickerSettings.getStyle().getSelectedTickDrawableId() > 0) {
                selectedIv.setImageResource(imagePickerSettings.getStyle().getSelectedTickDrawableId());
            }

            // Clicks arrive through FastClickUtils' observable and go to onItemClicked; the
            // emitted value itself is ignored.
            FastClickUtils.fastClicks(itemView).subscribe(o -> onItemClicked(eventListener, o));
        }

        private void onItemClicked(EventListener eventListener, Object o) throws Exception {
            if (eventListener != null) {
                eventListener.onAlbumClicked(album);
            }
        }

        void bindData(@NonNull MediaAlbum album) {
            this.album = album;
            imageIv.loadUri((album.getLastMedia() == null) ? "" : "file://" + album.getLastMedia().getDisplayPath());
            titleTv.setText(album.getTitle());
            countTv.setText(String.valueOf(album.getCount()));
            // INVISIBLE, unlike GONE, keeps the tick's space, so the row layout does not shift
            // when selection changes.
            selectedIv.setVisibility(album.isSelected() ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
