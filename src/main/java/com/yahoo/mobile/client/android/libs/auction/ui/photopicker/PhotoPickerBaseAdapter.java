/*
 * Shows MediaItems in a RecyclerView through the cursor-based base adapter, which maps rows with
 * the given CursorMapper and hands the shared MultiSelector to item and action view holders. Each
 * item cell applies the Style's selection visuals once when created, then on bind shows the
 * decorator and, in number style, its selection ordinal. A tap asks the MultiSelector to toggle
 * the item, reports the result to the PhotoPickerEventListener and rebinds all items; the action
 * cell only reports take-photo clicks.
 */
package com.yahoo.mobile.client.android.libs.auction.ui.photopicker;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecauction.base.imageloader.IImageLoader;
import com.yahoo.mobile.client.android.ecauction.base.ui.BadgeView;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.core.R;

/**
 * A {@link RecyclerView.Adapter} that can display a {@link MediaItem}.
 */
public class PhotoPickerBaseAdapter extends AbsRecyclerViewCursorAdapter<RecyclerView.ViewHolder, MediaItem> {

    private IImageLoader mImageLoader;
    private PhotoPickerEventListener mPhotoPickerEventListener;

    private PhotoLoader.Style mPhotoLoaderStyle;
    /**
     * Shared by all item holders; after forwarding, notifyDataSetChanged rebinds every visible
     * cell so each re-reads its selection state and badge number from the MultiSelector, not only
     * the tapped one.
     */
    private ItemViewHolder.ItemClickListener clickListener = new ItemViewHolder.ItemClickListener() {

        @Override
        public void onMediaItemSelected(MediaItem mediaItem) {
            // The listener is optional; with none set the view still refreshes.
            if (mPhotoPickerEventListener != null) {
                mPhotoPickerEventListener.onMediaItemSelected(mediaItem);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onMediaItemUnSelected(MediaItem mediaItem) {
            if (mPhotoPickerEventListener != null) {
                mPhotoPickerEventListener.onMediaItemUnSelected(mediaItem);
            }
            notifyDataSetChanged();
        }
    };

    /**
     * The base adapter receives the Style's MultiSelector, so the adapter, its holders and
     * PhotoLoader.getMultiSelector all share one selection.
     */
    public PhotoPickerBaseAdapter(Cursor cursor, @NonNull CursorMapper<MediaItem> parser, PhotoLoader.Style photoLoaderStyle, IImageLoader imageLoader) {
        super(cursor, parser, photoLoaderStyle.getMultiSelector());
        mPhotoLoaderStyle = photoLoaderStyle;
        mImageLoader = imageLoader;
        // Forwards the Style's default-action flag to the base adapter.
        setHasDefaultAction(photoLoaderStyle.isHasDefaultAction());
    }

    @Override
    public RecyclerView.ViewHolder onCreateActionViewHolder(ViewGroup parent, MultiSelector multiSelector) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.auc_ui_photo_picker_listitem_photo_picker_action, parent, false);
        // The listener is captured when the holder is created, so a later
        // setPhotoPickerEventListener does not reach action holders that already exist.
        PhotoPickerEventListener actionListener = mPhotoPickerEventListener;
        return new ActionViewHolder(view, actionListener);
    }

    public void setPhotoPickerEventListener(PhotoPickerEventListener photoPickerEventListener) {
        mPhotoPickerEventListener = photoPickerEventListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, MultiSelector multiSelector) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.auc_ui_photo_picker_listitem_photo_picker, parent, false);
        // Item holders get the clickListener field, which reads mPhotoPickerEventListener at click
        // time, so listener changes still reach them.
        return new ItemViewHolder(view, multiSelector, clickListener, mPhotoLoaderStyle, mImageLoader);
    }

    /**
     * The cast means a holder of any other type reaching this method would throw
     * ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, MediaItem data, MultiSelector multiSelector) {
        ((ItemViewHolder) holder).bindItem(data);
    }

    /**
     * The action cell has no per-position data; its click handling is set when the holder is
     * created.
     */
    @Override
    public void onBindActionViewHolder(RecyclerView.ViewHolder holder) {

    }

    private static final class ItemViewHolder extends RecyclerView.ViewHolder {

        private final UriImageView mThumbnailIv;
        private ViewGroup mSelectedDecoratorVg;
        private BadgeView mSelectedNumberBadgeView;

        private final MultiSelector mMultiSelector;
        private MediaItem mediaItem;
        private PhotoLoader.Style mPhotoLoaderStyle;
        private IImageLoader imageLoader;

        private ItemViewHolder(View view, MultiSelector multiSelector, final ItemClickListener listener, PhotoLoader.Style photoLoaderStyle, IImageLoader imageLoader) {
            super(view);
            this.mPhotoLoaderStyle = photoLoaderStyle;
            this.imageLoader = imageLoader;
            mMultiSelector = multiSelector;

            // Selection visuals from the Style are set once at creation; bindItem only toggles
            // visibility and badge text.
            mSelectedDecoratorVg = (ViewGroup) view.findViewById(R.id.vg_image_picker_selected_decorator);
            mSelectedDecoratorVg.setBackgroundResource(photoLoaderStyle.getSelectedForegroundDrawableId());

            mSelectedNumberBadgeView = (BadgeView) view.findViewById(R.id.badge_view_image_picker_selected_number);
            mSelectedNumberBadgeView.setTextColorBy(photoLoaderStyle.getSelectedNumberTextColor());
            // The badge is shown only in number style; tick style relies on the foreground
            // drawable alone.
            mSelectedNumberBadgeView.setVisibility(photoLoaderStyle.getSelectedStyle() == PhotoLoader.Style.SELECTOR_STYLE_NUMBER ? View.VISIBLE : View.GONE);
            mSelectedNumberBadgeView.setBgDrawable(photoLoaderStyle.getSelectedNumberBg());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The result of tapSelection picks the callback: true goes to
                    // onMediaItemSelected, false to onMediaItemUnSelected. mediaItem is whatever
                    // item was last bound to this recycled holder.
                    if (mMultiSelector.tapSelection(mediaItem)) {
                        if (listener != null) {
                            listener.onMediaItemSelected(mediaItem);
                        }
                    } else {
                        if (listener != null) {
                            listener.onMediaItemUnSelected(mediaItem);
                        }
                    }
                }
            });

            mThumbnailIv = (UriImageView) view.findViewById(R.id.iv_image_picker_thumbnail);
            mThumbnailIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        private void bindItem(MediaItem mediaItem) {
            this.mediaItem = mediaItem;

            if (this.mMultiSelector.isSelected(mediaItem)) {
                this.mSelectedDecoratorVg.setVisibility(View.VISIBLE);
                if (this.mPhotoLoaderStyle.getSelectedStyle() == PhotoLoader.Style.SELECTOR_STYLE_NUMBER) {
                    // The badge shows a 1-based order, e.g. selected position 0 reads "1".
                    int selectedPosition = this.mMultiSelector.getSelectedPosition(this.mediaItem);
                    this.mSelectedNumberBadgeView.setText(String.valueOf(selectedPosition + 1));
                    this.mSelectedNumberBadgeView.show(false);
                }
            } else {
                this.mSelectedDecoratorVg.setVisibility(View.GONE);
            }

            // Both branches load the same display path; the orientation is applied only when a
            // thumbnail path exists, otherwise rotation is reset to 0 so a recycled holder keeps
            // no earlier rotation.
            if (!TextUtils.isEmpty(mediaItem.getThumbnailPath())) {
                this.mThumbnailIv.setRotation(mediaItem.getOrientation());
                this.mThumbnailIv.loadUri("file://" + mediaItem.getDisplayPath(), null, imageLoader);
            } else {
                this.mThumbnailIv.setRotation(0f);
                this.mThumbnailIv.loadUri("file://" + mediaItem.getDisplayPath(), null, imageLoader);
            }
        }

        interface ItemClickListener {
            void onMediaItemSelected(MediaItem mediaItem);

            void onMediaItemUnSelected(MediaItem mediaItem);
        }
    }

    private static final class ActionViewHolder extends RecyclerView.ViewHolder {

        ActionViewHolder(View view, final PhotoPickerEventListener listener) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTakePhotoButtonClicked();
                    }
                }
            });
        }
    }

    /**
     * Adds the take-photo callback to the item selection callbacks.
     */
    public interface PhotoPickerEventListener extends ItemViewHolder.ItemClickListener {
        void onTakePhotoButtonClicked();
    }
}
