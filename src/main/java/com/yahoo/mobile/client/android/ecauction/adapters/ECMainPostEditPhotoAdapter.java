/*
 * Lists the photos being edited for a post in a RecyclerView, followed by a camera tile while
 * there is room for more photos under the limit. Item count and view types both come from
 * mEditPhotos and mPhotosLimit; with the limit left at 0, no rows are shown. Bound photo rows
 * decode a down-sampled bitmap and show upload-state controls. Clicks on the photo, delete and
 * retry views all go to one listener. PhotoDragAndDropUtil lets only photo rows be dragged, and
 * notifyDragAndDropItemMoved turns each move into a chain of adjacent swaps for the listener.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.base.utils.BitmapUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto;
import com.yahoo.mobile.client.android.ecauction.ui.ECMainPostEditPhotoViewHolder;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ECMainPostEditPhotoAdapter extends RecyclerView.Adapter<ECMainPostEditPhotoViewHolder> implements View.OnClickListener {

    /**
     * onItemClick receives the clicked view; onItemSwap is told of each adjacent exchange during a
     * drag.
     */
    public interface OnMainPostEditPhotoClickListener {
        void onItemClick(View view);
        void onItemSwap(int fromPosition, int toPosition);
    }

    @IntDef({CAMERA, PHOTO})
    public @interface HolderViewType {}

    public static final int CAMERA = 0;
    public static final int PHOTO = 1;

    /**
     * Maximum number of photos; 0 until setPhotoLimit is called.
     */
    private int mPhotosLimit;

    private List<ECEditPhoto> mEditPhotos;
    private OnMainPostEditPhotoClickListener mOnItemClickListener = null;

    /**
     * inSampleSize for previews: 4 decodes at a quarter of each dimension, which is a sixteenth of
     * the pixels.
     */
    private static final int DEFAULT_SAMPLE_SIZE = 4;

    public ECMainPostEditPhotoAdapter() {
        mEditPhotos = new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ECEditPhoto> getEditPhotos() {
        return mEditPhotos;
    }

    @Override
    public int getItemCount() {
        // Example: a limit of 5 with 3 photos gives 4 rows, the last being the camera. 5 or more
        // photos give exactly 5 rows and no camera.
        if (mEditPhotos.size() < mPhotosLimit) {
            return mEditPhotos.size() + 1;
        } else {
            return mPhotosLimit;
        }
    }

    @Override
    public @HolderViewType int getItemViewType(int position) {
        // The camera tile exists only at the index just past the last photo, and only while under
        // the limit.
        if (mEditPhotos.size() < mPhotosLimit && position == mEditPhotos.size()) {
            return CAMERA;
        } else {
            return PHOTO;
        }
    }

    public int getPhotosLimit() {
        return mPhotosLimit;
    }

    /**
     * Example: a move from 1 to 3 reports swaps (1,2) then (2,3), and 3 to 1 reports (3,2) then
     * (2,1). The adapter does not reorder mEditPhotos itself, and it always returns true.
     */
    public boolean notifyDragAndDropItemMoved(int fromPosition, int toPosition) {
        if (mOnItemClickListener != null) {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition;) {
                    // i is read before ++i, so each call gets (i, i+1) and also advances the loop.
                    mOnItemClickListener.onItemSwap(i, ++i);
                }
            } else {
                for (int i = fromPosition; i > toPosition; --i) {
                    mOnItemClickListener.onItemSwap(i, i-1);
                }
            }
        }

        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onClick(View v) {
        if(mOnItemClickListener != null){
            mOnItemClickListener.onItemClick(v);
        }
    }

    public void setEditPhotos(List<ECEditPhoto> editPhotos) {
        // Null keeps the current list. A non-null list is stored by reference, and nothing is
        // notified here.
        if (editPhotos == null) {
            return;
        }
        mEditPhotos = editPhotos;
    }

    public void setOnItemClickListener(
            ECMainPostEditPhotoAdapter.OnMainPostEditPhotoClickListener onMainPostEditPhotoClickListener) {
        mOnItemClickListener = onMainPostEditPhotoClickListener;
    }
    public void setPhotoLimit(int photoLimit) {
        mPhotosLimit = photoLimit;
    }

    @Override
    public void onBindViewHolder(ECMainPostEditPhotoViewHolder holder, int position) {
        // Camera rows are fully set up in onCreateViewHolder.
        if (holder.viewType == CAMERA) {
            return;
        }

        ECEditPhoto editPhoto = mEditPhotos.get(position);
        // Photos that are still loading only hide the delete button; the other views keep their
        // previous state.
        if (!editPhoto.isLoading()) {
            Uri photoUri = null;
            String outputPath = editPhoto.getOutputPath();
            File outputFile = new File(outputPath);

            // Prefers the edited output file when it exists, otherwise the original path.
            if (!outputFile.exists()) {
                photoUri = Uri.parse("file://" + editPhoto.getPath());
            } else {
                photoUri = Uri.fromFile(outputFile);
            }

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = DEFAULT_SAMPLE_SIZE;
                options.inJustDecodeBounds = false;
                options.inInputShareable = true;
                options.inPurgeable = true;
                Bitmap bm;
                // try-with-resources closes the stream even when decoding fails.
                try (InputStream in = ECAuctionApplication.getContext().getContentResolver().openInputStream(photoUri)) {
                    bm = BitmapFactory.decodeStream(in, null, options);
                }
                holder.ivPhoto.setImageBitmap(bm);
                holder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.ivPhoto.setVisibility(View.VISIBLE);
                holder.ivPhoto.setEnabled(true);
                holder.ivPhoto.setTag(editPhoto);

                // The rotation that BitmapUtils reads for this URI is applied to the view, not the
                // bitmap.
                holder.ivPhoto.setRotation(BitmapUtils.getImageRotationFrom(photoUri, ECAuctionApplication.getContext()));
                holder.ivDeletePhoto.setTag(editPhoto);
            } catch (Exception e) {
                e.printStackTrace();
                holder.ivPhoto.setImageBitmap(null);
                holder.ivPhoto.setTag(editPhoto);
                holder.ivDeletePhoto.setTag(editPhoto);
            }

            // 1: uploading, 3: upload failed, anything else: idle
            int state = editPhoto.getUploadingState();
            // Every branch sets all three views, because a recycled holder may carry another
            // state. default is listed first but applies only to states other than 1 and 3.
            switch (state) {
                default:
                    holder.vgRetryUploading.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.ivDeletePhoto.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.ivDeletePhoto.setVisibility(View.GONE);
                    holder.vgRetryUploading.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder.ivDeletePhoto.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.vgRetryUploading.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            holder.ivDeletePhoto.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public ECMainPostEditPhotoViewHolder onCreateViewHolder(ViewGroup parent,
                                                            @HolderViewType int viewType) {
        // One layout serves both types; the view type decides the setup below, done once per
        // holder.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.auc_mainpost_image_unit, parent, false);
        ECMainPostEditPhotoViewHolder vh = new ECMainPostEditPhotoViewHolder(v, viewType);
        // The camera tile shows the circle stamp, clears any image, tag and rotation, and hides
        // the photo controls.
        if (viewType == CAMERA) {
            vh.circleStamp.setVisibility(View.VISIBLE);
            vh.ivPhoto.setImageResource(0);
            vh.ivPhoto.setRotation(0);
            vh.ivPhoto.setTag(null);
            vh.ivPhoto.setScaleType(ImageView.ScaleType.CENTER);
            vh.ivDeletePhoto.setTag(null);
            vh.ivDeletePhoto.setVisibility(View.GONE);
            vh.progressBar.setVisibility(View.GONE);
            vh.vgRetryUploading.setVisibility(View.GONE);
        } else {
            vh.circleStamp.setVisibility(View.GONE);
            vh.ivDeletePhoto.setOnClickListener(this);
            vh.vgRetryUploading.setOnClickListener(this);
        }
        // Both types route photo-view clicks to onClick.
        vh.ivPhoto.setOnClickListener(this);

        return vh;
    }

    /**
     * Receives moves from PhotoDragAndDropUtil, and its result becomes the return value of onMove.
     */
    public interface ItemTouchHelperAdapter {

        boolean onItemMove(int fromPosition, int toPosition);
    }

    public static class PhotoDragAndDropUtil extends ItemTouchHelper.SimpleCallback {

        private final ItemTouchHelperAdapter adapter;

        public PhotoDragAndDropUtil(ItemTouchHelperAdapter adapter) {
            // Default flags only; getMovementFlags overrides them for each row.
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            this.adapter = adapter;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            final int dragFlags;
            // Only photo rows can be dragged, and swiping is off for every row.
            if (viewHolder.getItemViewType() == ECMainPostEditPhotoAdapter.PHOTO) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                dragFlags = 0;
            }

            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView,
                @NonNull RecyclerView.ViewHolder viewHolder,
                @NonNull RecyclerView.ViewHolder target) {
            // Refuses drops onto the camera tile, so it cannot be displaced by a drag.
            if (viewHolder.getItemViewType() == ECMainPostEditPhotoAdapter.PHOTO
                    && target.getItemViewType() == ECMainPostEditPhotoAdapter.PHOTO) {
                return adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            } else {
                return false;
            }
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }
}
