/*
 * Binds a list of MediaItem objects to a RecyclerView grid of thumbnails, plus an optional action
 * cell that reports a take-photo click. Tapping an item cell asks the MultiSelector from
 * AucImagePickerSettings to toggle that item. The shared clickListener then forwards the result to
 * the EventListener and redraws the grid so each selected cell's order badge is refreshed. The
 * settings also supply the style (decorator background, badge colors, numbered or plain selection)
 * and the image loader for thumbnails. The create and bind hooks are overrides that the
 * AucAbsImagePickerAdapter base class calls.
 */
package com.yahoo.mobile.client.android.libs.auction.ui.photopicker;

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

import java.util.List;

/**
 * Adapter class for taking the provided {@link MediaItem}
 * and displaying them in a grid for user selection
 */
public class AucImagePickerAdapter extends AucAbsImagePickerAdapter<RecyclerView.ViewHolder, MediaItem> {

    /**
     * Every ItemViewHolder shares this listener. It reads mEventListener at call time, so a
     * listener set later through setPhotoPickerEventListener still receives item clicks. The whole
     * grid is redrawn, not one cell, because the badge numbers on other selected cells come from
     * their selected positions, which may shift when one item is added or removed.
     */
    private ItemViewHolder.ItemClickListener clickListener = new ItemViewHolder.ItemClickListener() {
        @Override
        public void onMediaItemSelected(MediaItem mediaItem) {
            if (mEventListener != null) {
                mEventListener.onMediaItemSelected(mediaItem);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onMediaItemUnSelected(MediaItem media) {
            if (mEventListener != null) {
                mEventListener.onMediaItemUnSelected(media);
            }
            notifyDataSetChanged();
        }
    };
    /**
     * Tells the base adapter whether to include the take-photo action cell. It stays false until
     * setHasDefaultAction is called, which AucImagePickerFragment does for the all-images album.
     */
    private boolean mHasDefaultAction = false;
    /**
     * Starts as the listener held by the settings and may later be replaced or set to null, so
     * every use checks for null.
     */
    private EventListener mEventListener;
    private AucImagePickerSettings mImagePickerSettings;

    /**
     * The settings must not be null: the listener is read from them here, and onCreateViewHolder
     * reads their style and image loader without a check.
     */
    AucImagePickerAdapter(@NonNull final List<MediaItem> items, @NonNull AucImagePickerSettings imagePickerSettings) {
        super(items);
        mImagePickerSettings = imagePickerSettings;
        mEventListener = mImagePickerSettings.getImagePickerEventListener();
    }

    @Override
    public MultiSelector getSelector() {
        return mImagePickerSettings == null ? null : mImagePickerSettings.getMultiSelector();
    }

    @Override
    public boolean hasDefaultAction() {
        return mHasDefaultAction;
    }

    @Override
    public RecyclerView.ViewHolder onCreateActionViewHolder(ViewGroup parent, MultiSelector selector) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.auc_ui_photo_picker_listitem_photo_picker_action, parent, false);
        // The action holder captures the listener current at creation, so a later
        // setPhotoPickerEventListener does not reach action cells that already exist.
        return new ActionViewHolder(v, mEventListener);
    }

    /**
     * Nothing to bind here, because the action cell's click handler is wired once in
     * ActionViewHolder.
     */
    @Override
    public void onBindActionViewHolder(RecyclerView.ViewHolder holder) {

    }

    /**
     * Set whether this adapter shows the default action.
     */
    public void setHasDefaultAction(boolean hasDefaultAction) {
        mHasDefaultAction = hasDefaultAction;
    }

    public void setPhotoPickerEventListener(EventListener listener) {
        this.mEventListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, MultiSelector multiSelector) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.auc_ui_photo_picker_listitem_photo_picker, parent, false);
        return new ItemViewHolder(v, multiSelector, clickListener, mImagePickerSettings.getStyle(),
                mImagePickerSettings.getImageLoader());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, MediaItem item, MultiSelector multiSelector) {
        // The cast assumes the base adapter routes only item cells here; action cells go to
        // onBindActionViewHolder.
        final ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.bindItem(item);
    }

    /**
     * ViewHolder class for the camera viewholder type
     */
    private static final class ActionViewHolder extends RecyclerView.ViewHolder {

        ActionViewHolder(final View view, final EventListener listener) {
            super(view);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onTakePhotoButtonClicked();
                }
            });
        }
    }

    /**
     * ViewHolder class for the generic item type
     */
    private static final class ItemViewHolder extends RecyclerView.ViewHolder {

        private MediaItem mediaItem;
        private final MultiSelector mMultiSelector;
        private final UriImageView mThumbnailIv;
        private ViewGroup mSelectedDecoratorVg;
        private BadgeView mSelectedNumberBadgeView;
        private AucImagePickerSettings.Style mImagePickerStyle;
        private IImageLoader imageLoader;

        /**
         * Style is applied once per holder, not on each bind. The badge is visible only when the
         * selected style is 0; in other styles only the decorator marks a selection. The click
         * handler acts on whichever item was bound last, and the return value of tapSelection
         * picks the callback: true reports a selection, false an unselection.
         */
        private ItemViewHolder(final View view, final MultiSelector multiSelector, ItemClickListener listener,
                               AucImagePickerSettings.Style imagePickerStyle, IImageLoader imageLoader) {
            super(view);
            this.mImagePickerStyle = imagePickerStyle;
            this.imageLoader = imageLoader;
            mMultiSelector = multiSelector;
            mSelectedDecoratorVg = (ViewGroup) view.findViewById(R.id.vg_image_picker_selected_decorator);
            mSelectedDecoratorVg.setBackgroundResource(imagePickerStyle.getSelectedForegroundDrawableId());
            mSelectedNumberBadgeView = (BadgeView) view.findViewById(R.id.badge_view_image_picker_selected_number);
            mSelectedNumberBadgeView.setTextColorBy(imagePickerStyle.getSelectedNumberTextColor());
            mSelectedNumberBadgeView.setVisibility(imagePickerStyle.getSelectedStyle() == 0 ? View.VISIBLE : View.GONE);
            mSelectedNumberBadgeView.setBgDrawable(imagePickerStyle.getSelectedNumberBg());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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

        /**
         * The decorator's visibility follows the selector at bind time. With style 0 the badge
         * shows the 1-based order, so an item at selected position 2 reads "3". The item's
         * orientation is applied only when a thumbnail path exists; otherwise rotation is reset to
         * 0 so a recycled view does not keep an earlier item's rotation. Both branches load the
         * display path as a file URI.
         */
        private void bindItem(MediaItem item) {
            this.mediaItem = item;
            if (mMultiSelector.isSelected(mediaItem)) {
                mSelectedDecoratorVg.setVisibility(View.VISIBLE);
                if (mImagePickerStyle.getSelectedStyle() == 0) {
                    mSelectedNumberBadgeView.setText(String.valueOf(mMultiSelector.getSelectedPosition(mediaItem) + 1));
                    mSelectedNumberBadgeView.show(false);
                }
            } else {
                mSelectedDecoratorVg.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getThumbnailPath())) {
                mThumbnailIv.setRotation(item.getOrientation());
                mThumbnailIv.loadUri("file://" + item.getDisplayPath(), null, imageLoader);
            } else {
                mThumbnailIv.setRotation(0);
                mThumbnailIv.loadUri("file://" + item.getDisplayPath(), null, imageLoader);
            }
        }

        /**
         * Listener interface to catch the selection/unselection of a {@link MediaItem}
         */
        interface ItemClickListener {

            void onMediaItemSelected(MediaItem mediaItem);

            void onMediaItemUnSelected(MediaItem mediaItem);
        }
    }

    /**
     * Event listener interface handling the selection/unselection
     * of a {@link MediaItem} and the selection of the default action
     */
    public interface EventListener extends ItemViewHolder.ItemClickListener, MultiSelector.MultiSelectorEventListener {
        /**
         * Button click for default action
         */
        void onTakePhotoButtonClicked();
    }
}
