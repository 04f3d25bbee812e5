/*
 * Loads device images from MediaStore newest first and feeds them into a grid adapter one row at a
 * time, pairing each image with its thumbnail path. Building starts the raw-data loader. When its
 * cursor arrives, the first image is staged into the mMedia* fields, a thumbnail query for its id
 * starts, and a fresh MatrixCursor is swapped into the adapter. Each finished thumbnail query
 * appends the staged image and thumbnail path as a row, notifies the adapter, then steps the image
 * cursor and restarts the thumbnail loader for the next id until the cursor runs out. Style holds
 * the layout manager, MultiSelector and selection visuals shared with the adapter.
 */
package com.yahoo.mobile.client.android.libs.auction.ui.photopicker;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecauction.base.imageloader.IImageLoader;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.auction.ui.GridItemDecoration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This class provides a controller interface to retrieve image cursor.
 */
@Deprecated
public class PhotoLoader implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader ids handed to LoaderManager; onCreateLoader and onLoadFinished branch on them, so the
     * two must stay distinct.
     */
    private static final int RAW_DATA_LOADER = 1;
    private static final int THUMB_DATA_LOADER = 2;
    /**
     * Turns the adapter's MatrixCursor row at a given position into a MediaItem, looking up column
     * indexes by name on every call, including the thumbnail column this class adds to each row.
     */
    private static CursorMapper<MediaItem> sCursorMapper = new CursorMapper<MediaItem>() {
        @Override
        public MediaItem map(Cursor cursor, int position) {
            MediaItem mediaItem;

            // A position the cursor cannot reach yields an empty MediaItem instead of reading
            // columns.
            if (cursor.moveToPosition(position)) {
                int idIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                int pathIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                int thumbPathIndex = cursor.getColumnIndex("thumb_data");
                int widthIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
                int heightINdex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);
                int mimeTypeIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE);
                int orientationIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);

                MediaItem.Builder builder = MediaItem.newBuilder()
                        .id(cursor.getLong(idIndex))
                        .path(cursor.getString(pathIndex))
                        .thumbnailPath(cursor.getString(thumbPathIndex))
                        .width(cursor.getInt(widthIndex))
                        .height(cursor.getInt(heightINdex))
                        .orientation(cursor.getInt(orientationIndex))
                        .mimeType(cursor.getString(mimeTypeIndex));
                mediaItem = builder.build();
            } else {
                mediaItem = new MediaItem();
            }

            return mediaItem;
        }
    };
    private final PhotoPickerBaseAdapter mMediaCursorAdapter;
    private final Style mPhotoLoaderStyle;
    private Context mContext;
    private LoaderManager mLoaderManager;
    /**
     * Column indexes into mMediaCursor, looked up once when a new raw cursor arrives and reused by
     * stageMediaInformation for every later row.
     */
    private int mMediaCursorIndexId;
    private int mMediaCursorIndexPath;
    private int mMediaCursorIndexWidth;
    private int mMediaCursorIndexHeight;
    private int mMediaCursorIndexMime;
    private int mMediaCursorIndexOrientation;
    /**
     * mMediaCursor is the MediaStore image cursor walked row by row; mMatrixCursor collects the
     * finished rows the adapter shows.
     */
    private Cursor mMediaCursor;
    private MatrixCursor mMatrixCursor;
    /**
     * Values of the current image, filled by stageMediaInformation and stageMediaThumbPath and
     * written out by saveToMatrixCursor.
     */
    private int mMediaWidth;
    private int mMediaHeight;
    private String mMediaPath;
    private String mMediaMimeType;
    private long mMediaId;
    private int mMediaOrientation;
    private String mMediaThumbPath;
    /**
     * Set once the image cursor has no next row; while true, thumbnail results are ignored.
     */
    private boolean isAllDataLoaded = false;

    private PhotoLoader(Builder builder) {
        mContext = builder.context;
        mLoaderManager = builder.loaderManager;

        mPhotoLoaderStyle = new Style(builder);

        // mMatrixCursor is still unassigned here, so the adapter starts with a null cursor; rows
        // only appear after the raw-data load swaps in a MatrixCursor.
        mMediaCursorAdapter = new PhotoPickerBaseAdapter(mMatrixCursor, sCursorMapper, mPhotoLoaderStyle, builder.imageLoader);
        mMediaCursorAdapter.setPhotoPickerEventListener(builder.photoLoaderEventListener);

        // Loading begins as soon as build() runs, so the context and LoaderManager must be ready
        // at that point.
        mLoaderManager.initLoader(RAW_DATA_LOADER, null, this);
    }

    @NonNull
    private Bundle getArgs() {
        // The thumbnail loader reads the staged id back from this bundle, and onCreateLoader
        // rejects a bundle without it.
        Bundle bundle = new Bundle();
        bundle.putLong(MediaPickerContract.KEY_MEDIA_ID, mMediaId);
        return bundle;
    }

    /**
     * Runs after each row is saved; advancing the image cursor both drives the chain and detects
     * its end.
     */
    private void loadNextMediaOrShowAll() {
        // 1. move to next position
        if (mMediaCursor.moveToNext()) {
            // 2. prepare parameter
            stageMediaInformation();
            Bundle args = getArgs();
            // 3. load thumbPath when next file is available
            mLoaderManager.restartLoader(THUMB_DATA_LOADER, args, this);
        } else {
            isAllDataLoaded = true;
        }
    }

    @SuppressWarnings("unchecked")
    private void saveToMatrixCursor() {
        // The item count read before addRow is passed as the inserted position, e.g. a count of 4
        // reports an insert at position 4.
        int beforeInsertDataCount = mMediaCursorAdapter.getItemCount();
        // Values must follow the column order the MatrixCursor was created with; MatrixCursor
        // rejects an array whose length differs from its column count.
        mMatrixCursor.addRow(new Object[]{
                mMediaId,
                mMediaPath,
                mMediaThumbPath,
                mMediaWidth,
                mMediaHeight,
                mMediaMimeType,
                mMediaOrientation,
                0
        });
        mMediaCursorAdapter.notifyItemInserted(beforeInsertDataCount);
    }

    /**
     * Reads the row the image cursor is currently on, so the cursor must already have been
     * positioned by moveToNext.
     */
    private void stageMediaInformation() {
        mMediaId = mMediaCursor.getLong(mMediaCursorIndexId);
        mMediaPath = mMediaCursor.getString(mMediaCursorIndexPath);
        mMediaWidth = mMediaCursor.getInt(mMediaCursorIndexWidth);
        mMediaHeight = mMediaCursor.getInt(mMediaCursorIndexHeight);
        mMediaMimeType = mMediaCursor.getString(mMediaCursorIndexMime);
        mMediaOrientation = mMediaCursor.getInt(mMediaCursorIndexOrientation);
    }

    /**
     * Takes the DATA column of the first thumbnail row; a null cursor or no thumbnail row leaves
     * the path null for this image.
     */
    private void stageMediaThumbPath(Cursor thumbCursor) {
        if (thumbCursor != null && thumbCursor.moveToNext()) {
            mMediaThumbPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Images.Media.DATA));
        } else {
            mMediaThumbPath = null;
        }
    }

    /**
     * Removing the layout manager lets the Style's shared layout manager be attached to another
     * RecyclerView, which RecyclerView refuses while it is still attached here.
     */
    public void detach(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(null);
    }

    /**
     * Wires the Style's layout manager and the adapter into the view; the grid fills as the
     * loading chain appends rows.
     */
    public void display(RecyclerView mRecyclerView) {
        mRecyclerView.addItemDecoration(new GridItemDecoration(R.dimen.auc_photo_picker_border, 0, false, false));
        mRecyclerView.setLayoutManager(mPhotoLoaderStyle.getLayoutManager());
        mRecyclerView.setAdapter(mMediaCursorAdapter);
    }

    public MultiSelector getMultiSelector() {
        return mPhotoLoaderStyle.getMultiSelector();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        // An unknown id falls through and returns null.
        switch (id) {
            case RAW_DATA_LOADER: {
                // All images, newest DATE_TAKEN first; selection and its args are null, so nothing
                // is filtered out.
                cursorLoader = new CursorLoader(mContext,
                        MediaPickerContract.IMAGE_URI,
                        MediaPickerContract.IMAGE_COLUMNS,
                        null,
                        null,
                        MediaStore.Images.Media.DATE_TAKEN + " DESC");
                break;
            }
            case THUMB_DATA_LOADER: {
                // -1 doubles as the missing marker, so an image id of -1 would also be rejected.
                long mediaId = args.getLong(MediaPickerContract.KEY_MEDIA_ID, -1);
                if (mediaId == -1) {
                    throw new IllegalArgumentException("You must pass the id of the target in for query statement.");
                }
                // The id is bound as a selection argument, matching Thumbnails rows whose IMAGE_ID
                // is the staged image id.
                String selection = MediaStore.Images.Thumbnails.IMAGE_ID + " = ?";
                String[] selectionArgs = new String[]{String.valueOf(mediaId)};

                cursorLoader = new CursorLoader(mContext,
                        MediaPickerContract.IMAGE_THUMB_URI,
                        MediaPickerContract.IMAGE_THUMBNAIL_COLUMNS,
                        selection,
                        selectionArgs,
                        null);
                break;
            }
        }

        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor rawDataCursor) {
        switch (loader.getId()) {
            case RAW_DATA_LOADER: {
                boolean hasStagedMedia;

                // Identity check: a redelivery of the same cursor object neither restarts the
                // chain nor replaces the MatrixCursor.
                hasStagedMedia = rawDataCursor != mMediaCursor;

                mMediaCursor = rawDataCursor;

                // only start the thumbnail loading chain when a new cursor has arrived
                if (hasStagedMedia && mMediaCursor != null && mMediaCursor.moveToNext()) {
                    // init column indexes in media cursor
                    mMediaCursorIndexId = mMediaCursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    mMediaCursorIndexPath = mMediaCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    mMediaCursorIndexWidth = mMediaCursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
                    mMediaCursorIndexHeight = mMediaCursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);
                    mMediaCursorIndexMime = mMediaCursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE);
                    mMediaCursorIndexOrientation = mMediaCursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);

                    // The first row is already current from moveToNext above, so it is staged
                    // directly.
                    stageMediaInformation();

                    Bundle args = getArgs();

                    // initLoader would reuse an existing thumbnail loader and ignore the new args,
                    // so an existing one is restarted with the first image's id instead.
                    Loader<Cursor> thumbLoader = mLoaderManager.getLoader(THUMB_DATA_LOADER);

                    if (thumbLoader == null) {
                        mLoaderManager.initLoader(THUMB_DATA_LOADER, args, this);
                    } else {
                        mLoaderManager.restartLoader(THUMB_DATA_LOADER, args, this);
                    }
                    // Each new image cursor gets an empty MatrixCursor so rows from an earlier
                    // cursor are not mixed in, and the done flag is cleared so thumbnail results
                    // are accepted again.
                    mMatrixCursor = new MatrixCursor(MediaPickerContract.MEDIA_MATRIX_COLUMNS);
                    isAllDataLoaded = false;
                    mMediaCursorAdapter.swapCursor(mMatrixCursor);
                }
                break;
            }

            // Here the delivered cursor is the thumbnail query for the staged image id; the row is
            // saved before advancing, because advancing overwrites the staged fields.
            case THUMB_DATA_LOADER: {
                // After the last image, further thumbnail deliveries are ignored so no duplicate
                // row is appended.
                if (!isAllDataLoaded) {
                    // step1. query and save info to MatrixCursor
                    stageMediaThumbPath(rawDataCursor);
                    saveToMatrixCursor();
                    // step2. try to query with next media id
                    loadNextMediaOrShowAll();
                }
                break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Only the loader itself is reset; mMediaCursor and mMatrixCursor are left as they are.
        loader.reset();
    }

    /**
     * Combines the selector's event callbacks with the adapter's item and take-photo callbacks, so
     * the one object given to the Builder is registered with both Style's selector and the
     * adapter.
     */
    public interface PhotoLoaderEventListener extends MultiSelector.MultiSelectorEventListener,
            PhotoPickerBaseAdapter.PhotoPickerEventListener {

    }

    /**
     * Built once from the Builder and shared with the adapter and every item view holder for the
     * layout manager, selector and selection visuals.
     */
    public static class Style {

        /**
         * Selection looks: NUMBER shows an ordinal badge on each selected cell, TICK hides the
         * badge.
         */
        public static final int SELECTOR_STYLE_NUMBER = 0;
        public static final int SELECTOR_STYLE_TICK = 1;
        private final int mSelectedForegroundDrawableId;
        private final int mSelectedNumberBg;
        private final int mSelectedStyle;
        private final boolean mHasDefaultAction;
        private RecyclerView.LayoutManager mLayoutManager;
        private MultiSelector mMultiSelector;
        @ColorRes
        private int mSelectedNumberTextColor;

        private Style(Builder builder) {
            mHasDefaultAction = builder.hasDefaultAction;
            // The default grid has 3 vertical columns of square cells.
            if (builder.layoutManager == null) {
                // create default
                mLayoutManager = new SquareGridLayoutManager(builder.context, 3, RecyclerView.VERTICAL, false);
            } else {
                // reuse LayoutManager from external resource
                mLayoutManager = builder.layoutManager;
            }
            mMultiSelector = builder.selector;
            // The selector must be non-null because the listener is registered on it here; all
            // Builder values are read at this point, so setters called after build() have no
            // effect.
            mMultiSelector.setSelectEventListener(builder.photoLoaderEventListener);
            mSelectedStyle = builder.selectedItemStyle;
            mSelectedNumberBg = builder.selectedNumberBgId;
            mSelectedNumberTextColor = builder.selectedNumberTextColorId;
            // Only a positive id counts as set; the Builder's default of -1 picks the style's
            // default drawable, e.g. TICK style with -1 gets the tick-style foreground.
            if (builder.selectedForegroundDrawableId > 0) {
                mSelectedForegroundDrawableId = builder.selectedForegroundDrawableId;
            } else {
                mSelectedForegroundDrawableId = mSelectedStyle == SELECTOR_STYLE_NUMBER ?
                        R.drawable.auc_ui_photo_picker_default_number_style_foreground :
                        R.drawable.auc_ui_photo_picker_default_tick_style_foreground;
            }
        }

        public boolean isHasDefaultAction() {
            return mHasDefaultAction;
        }

        public RecyclerView.LayoutManager getLayoutManager() {
            return mLayoutManager;
        }

        public MultiSelector getMultiSelector() {
            return mMultiSelector;
        }

        public int getSelectedForegroundDrawableId() {
            return mSelectedForegroundDrawableId;
        }

        public int getSelectedNumberBg() {
            return mSelectedNumberBg;
        }

        public int getSelectedNumberTextColor() {
            return mSelectedNumberTextColor;
        }

        public int getSelectedStyle() {
            return mSelectedStyle;
        }

        /**
         * Marker used on int style fields and parameters; it declares no allowed values itself.
         */
        @Retention(RetentionPolicy.RUNTIME)
        public @interface SelectorStyle {

        }
    }

    /**
     * Holds the settings read once by the PhotoLoader and Style constructors; context and
     * LoaderManager are required, and the rest have defaults.
     */
    public static final class Builder {
        private final Context context;
        private final LoaderManager loaderManager;
        private RecyclerView.LayoutManager layoutManager;
        @Style.SelectorStyle
        private int selectedItemStyle = Style.SELECTOR_STYLE_NUMBER;
        private IImageLoader imageLoader;
        private PhotoLoaderEventListener photoLoaderEventListener;

        /**
         * Each Builder gets its own default selector, which setSelector replaces.
         */
        private MultiSelector selector = new MultiSelector(6);
        @ColorRes
        private int selectedNumberTextColorId = android.R.color.white;

        @DrawableRes
        private int selectedForegroundDrawableId = -1;

        @DrawableRes
        private int selectedNumberBgId = R.drawable.auc_ui_photo_picker_default_number_badge_background;
        private boolean hasDefaultAction = true;

        public Builder(Context context, LoaderManager loaderManager) {
            this.context = context;
            this.loaderManager = loaderManager;
        }

        /**
         * Starts the image query at once through the PhotoLoader constructor.
         */
        public PhotoLoader build() {
            return new PhotoLoader(this);
        }

        public Builder setHasDefaultAction(boolean hasDefaultAction) {
            this.hasDefaultAction = hasDefaultAction;
            return this;
        }

        public Builder setImageLoader(IImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder setItemSelectorStyle(@Style.SelectorStyle int style) {
            selectedItemStyle = style;
            return this;
        }

        public Builder setLayoutManager(RecyclerView.LayoutManager layoutManager) {
            this.layoutManager = layoutManager;
            return this;
        }

        public Builder setPhotoLoaderEventListener(PhotoLoaderEventListener photoLoaderEventListener) {
            this.photoLoaderEventListener = photoLoaderEventListener;
            return this;
        }

        public Builder setSelectedForegroundDrawableId(int selectedForegroundDrawableId) {
            this.selectedForegroundDrawableId = selectedForegroundDrawableId;
            return this;
        }

        public Builder setSelectedNumberBgId(@DrawableRes int selectedNumberBgId) {
            this.selectedNumberBgId = selectedNumberBgId;
            return this;
        }

        public Builder setSelectedNumberTextColorId(int selectedNumberTextColorId) {
            this.selectedNumberTextColorId = selectedNumberTextColorId;
            return this;
        }

        /**
         * Must not be null, since Style registers the event listener on it.
         */
        public Builder setSelector(MultiSelector selector) {
            this.selector = selector;
            return this;
        }
    }
}
