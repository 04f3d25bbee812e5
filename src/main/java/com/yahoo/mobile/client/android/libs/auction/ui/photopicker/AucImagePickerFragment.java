/*
 * Loads images from the MediaStore on a background thread and feeds them one by one into the list
 * behind an AucImagePickerAdapter grid. onCreateView takes the settings and the current album from
 * the parent AucImagePickerContainerFragment and creates the adapter. onViewCreated attaches it to
 * a three-column grid, and onResume starts a load when the list is empty or no load has completed
 * yet. The loader walks the image cursor under mCursorLock, looks up each image's thumbnail and
 * emits a MediaItem, which main-thread callbacks append to mMediaItems. onPause disposes the load
 * and closes the shared cursors under the same lock, so the worker loop stops at its next check.
 */
package com.yahoo.mobile.client.android.libs.auction.ui.photopicker;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.auction.ui.GridItemDecoration;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Album image listing {@link Fragment}.
 */
public class AucImagePickerFragment extends Fragment {
    public static final String TAG = AucImagePickerFragment.class.getSimpleName();

    /**
     * Milliseconds by which items from the first load are held back. addItem turns
     * mEnableDisplayDelay off, so any load started after one item has arrived uses a delay of 0.
     */
    private static final int IMAGE_DISPLAY_DELAY = 350;

    // guards cursor access between the loading thread and onPause
    private final Object mCursorLock = new Object();
    /**
     * The running load, kept so that onPause and a later onResume can cancel it.
     */
    private Disposable mGetImagesDisposable;
    private RecyclerView mImagePickerRv;
    private AucImagePickerAdapter mImagePickerAdapter;
    private boolean mEnableDisplayDelay = true;
    private MediaAlbum mAlbum;
    /**
     * Stays true until a load completes. While it is true, onResume reloads even when items exist,
     * and setAlbum does not skip a repeat of the same album.
     */
    private boolean mShouldReloadImage = true;
    /**
     * Cursor of the current load, shared so onPause can close it from the main thread. A newer
     * load overwrites it, which also makes any older loop still running stop.
     */
    private Cursor mCursor = null;
    private Cursor mThumbnailCursor = null;
    /**
     * The adapter is given this same list object, so clearing it or appending to it changes what
     * the grid shows once the adapter is notified.
     */
    private List<MediaItem> mMediaItems = new ArrayList<>();

    private void emitImages(ObservableEmitter<MediaItem> emitter) throws Exception {
        Cursor cursor = null;
        try {
            // A null album or an id of -1 queries every image; any other album is matched by its
            // title against the bucket display name. Either query returns null when the fragment
            // is detached, and the loop then stops at once.
            cursor = mAlbum == null || mAlbum.getId() == -1
                    ? getImagesFromAllAlbumsCursor()
                    : getImagesByAlbumCursor(mAlbum.getTitle());
            mCursor = cursor;

            while (!emitter.isDisposed()) {
                synchronized (mCursorLock) {
                    // Checked under the lock for every row: the loop ends when another load has
                    // replaced the cursor, onPause has closed it, or no row is left.
                    if (mCursor != cursor || mCursor == null || mCursor.isClosed()
                            || !mCursor.moveToNext()) {
                        break;
                    }
                    final MediaItem item = new MediaItem.Builder()
                            .id(mCursor.getLong(mCursor.getColumnIndex(
                                    MediaStore.MediaColumns._ID)))
                            .path(mCursor.getString(mCursor.getColumnIndex(
                                    MediaStore.MediaColumns.DATA)))
                            .width(mCursor.getInt(mCursor.getColumnIndex(
                                    MediaStore.MediaColumns.WIDTH)))
                            .height(mCursor.getInt(mCursor.getColumnIndex(
                                    MediaStore.MediaColumns.HEIGHT)))
                            .mimeType(mCursor.getString(mCursor.getColumnIndex(
                                    MediaStore.MediaColumns.MIME_TYPE)))
                            .dateTaken(mCursor.getLong(mCursor.getColumnIndex(
                                    MediaStore.MediaColumns.DATE_TAKEN)))
                            .orientation(mCursor.getInt(mCursor.getColumnIndex(
                                    MediaStore.MediaColumns.ORIENTATION)))
                            .bucketDisplayName(mCursor.getString(mCursor.getColumnIndex(
                                    MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)))
                            .build();
                    // One extra query per image. The thumbnail path is set only when a thumbnail
                    // row exists, and the adapter's bind uses that path to decide whether to
                    // rotate the thumbnail.
                    mThumbnailCursor = getThumbnailByImageId(item.getId());
                    if (mThumbnailCursor != null && !mThumbnailCursor.isClosed()
                            && mThumbnailCursor.moveToFirst()) {
                        final int pathColumnIndex = mThumbnailCursor.getColumnIndex(
                                MediaStore.Images.Thumbnails.DATA);
                        item.setThumbnailPath(mThumbnailCursor.getString(pathColumnIndex));
                    }
                    emitter.onNext(item);

                    // Closing here, after the emit, keeps only one thumbnail cursor open at a
                    // time.
                    if (mThumbnailCursor != null) {
                        mThumbnailCursor.close();
                    }
                }
            }
        } catch (Exception ex) {
            emitter.onError(ex);
        } finally {
            // The local reference is closed, not mCursor, because mCursor may already belong to a
            // newer load.
            if (cursor != null) {
                cursor.close();
            }
            synchronized (mCursorLock) {
                if (mThumbnailCursor != null) {
                    mThumbnailCursor.close();
                }
            }
        }
        emitter.onComplete();
    }

    /**
     * Runs when onResume subscribes, before any item arrives, so a reload starts from an empty
     * grid. The disposable argument is not used.
     */
    private void resetItems(Disposable disposable) throws Exception {
        mMediaItems.clear();
        mImagePickerAdapter.notifyDataSetChanged();
    }

    /**
     * Items arrive in cursor order, newest date taken first, and each one is appended at the end
     * of the list. The null check covers the time after onDestroyView has cleared the adapter.
     */
    private void addItem(MediaItem item) throws Exception {
        mEnableDisplayDelay = false;
        mMediaItems.add(item);
        if (mImagePickerAdapter != null) {
            mImagePickerAdapter.notifyItemChanged(ArrayUtils.getLengthSafe(mMediaItems) - 1);
        }
    }

    /**
     * Return an rx observable for the get images request
     */
    private Observable<MediaItem> getImages() {
        // emitImages runs when a subscriber attaches; the subscribeOn in onResume puts that work
        // on the io scheduler.
        return Observable.create(
                emitter -> emitImages(emitter)
        );
    }

    /**
     * Build a content provider query to retrieve the cursor
     * containing {@link MediaItem}s from a specific album
     */
    private Cursor getImagesByAlbumCursor(final String bucketDisplayName) {
        Activity activity = getActivity();
        // Sorting by datetaken DESC puts the newest photos first. The album title is passed as a
        // selection argument rather than built into the query text.
        return activity == null ? null
                : activity.getContentResolver()
                .query(MediaPickerContract.IMAGE_URI,
                        MediaPickerContract.IMAGE_COLUMNS,
                        String.format("%s=?", MediaStore.MediaColumns.BUCKET_DISPLAY_NAME),
                        new String[]{String.valueOf(bucketDisplayName)},
                        "datetaken DESC");
    }

    /**
     * Build a content provider query to retrieve the cursor
     * containing {@link MediaItem}s from all albums
     */
    private Cursor getImagesFromAllAlbumsCursor() {
        Activity activity = getActivity();
        return activity == null ? null
                : activity.getContentResolver()
                .query(MediaPickerContract.IMAGE_URI,
                        MediaPickerContract.IMAGE_COLUMNS,
                        null,
                        null,
                        "datetaken DESC");
    }

    /**
     * Build a content provider query to retrieve the cursor
     * containing the thumbnail of the given image
     */
    private Cursor getThumbnailByImageId(final long imageId) {
        Activity activity = getActivity();
        return activity == null ? null
                : activity.getContentResolver()
                .query(MediaPickerContract.IMAGE_THUMB_URI,
                        MediaPickerContract.IMAGE_THUMBNAIL_COLUMNS,
                        String.format("%s=?", MediaStore.Images.Thumbnails.IMAGE_ID),
                        new String[]{String.valueOf(imageId)},
                        null);
    }

    /**
     * Notify the system that no reload of the image list is required
     */
    private void markImagesLoaded() throws Exception {
        // Only the completion callback calls this. An error therefore leaves the flag unchanged,
        // and a first load that failed is retried on the next onResume.
        mShouldReloadImage = false;
    }

    @NonNull
    static AucImagePickerFragment newInstance() {
        return new AucImagePickerFragment();
    }

    private void updateAdapter() {
        if (mImagePickerAdapter == null) {
            return;
        }
        mMediaItems.clear();
        // The take-photo cell is shown only for a null album or the all-images id of -1. Clearing
        // the list means the next onResume sees it empty and reloads.
        mImagePickerAdapter.setHasDefaultAction(mAlbum == null || mAlbum.getId() == -1);
        mImagePickerAdapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.auc_ui_fragment_image_picker, container, false);
        mImagePickerRv = (RecyclerView) view.findViewById(R.id.rv_auc_image_picker);

        if (!(getParentFragment() instanceof AucImagePickerContainerFragment)) {
            throw new ClassCastException("Parent Fragment should be instance of AucImagePickerContainerFragment");
        }
        final AucImagePickerSettings imagePickerSettings =
                ((AucImagePickerContainerFragment) getParentFragment()).getImagePickerSettings();
        // setAlbum runs before the adapter exists, so its own updateAdapter call returns early.
        // The call below then clears the list and sets the action cell on the new adapter.
        this.setAlbum(((AucImagePickerContainerFragment) getParentFragment()).getCurrentAlbum());

        mImagePickerAdapter = new AucImagePickerAdapter(mMediaItems, imagePickerSettings);

        updateAdapter();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter and dropping both references releases the view hierarchy, while
        // the fragment instance keeps mMediaItems and mAlbum.
        mImagePickerRv.setAdapter(null);

        mImagePickerRv = null;
        mImagePickerAdapter = null;

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // The emitter is disposed first, and the cursors are then closed under the lock. The
        // worker either finishes its current row or sees a closed or disposed state and exits.
        if (mGetImagesDisposable != null) {
            mGetImagesDisposable.dispose();
        }
        synchronized (mCursorLock) {
            // read cursor in background thread, so we need to close it when fragment is paused.
            if (mCursor != null) {
                mCursor.close();
            }
            if (mThumbnailCursor != null) {
                mThumbnailCursor.close();
            }
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads only when the list is empty or no load has completed. A load still running is
        // cancelled first, so two loops never append to the same list.
        if (ArrayUtils.isEmpty(mMediaItems) || mShouldReloadImage) {
            if (mGetImagesDisposable != null && !mGetImagesDisposable.isDisposed()) {
                mGetImagesDisposable.dispose();
            }
            // The query runs on io and resetItems runs at subscribe time. Each item is delayed on
            // io (350 ms on a first load, 0 afterwards), and addItem and markImagesLoaded then run
            // on the main thread.
            mGetImagesDisposable = getImages()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> resetItems(disposable))
                    .delay(mEnableDisplayDelay ? IMAGE_DISPLAY_DELAY : 0, TimeUnit.MILLISECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(item -> addItem(item),
                            error -> error.toString(),
                            () -> markImagesLoaded());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This relies on onCreateView having already set mImagePickerRv and created the adapter;
        // the grid uses three columns with a border decoration.
        mImagePickerRv.addItemDecoration(
                new GridItemDecoration(
                        R.dimen.auc_photo_picker_border,
                        0, false, false));
        mImagePickerRv.setLayoutManager(
                new GridLayoutManager(getContext(), 3));

        mImagePickerRv.setAdapter(mImagePickerAdapter);
    }

    public void setAlbum(MediaAlbum album) {
        // Skips only when an album with the same id is already held and a load has completed.
        // Otherwise it stores the album and clears the list, which makes the next onResume reload.
        if (mAlbum != null && mAlbum.getId() == album.getId() && !mShouldReloadImage) {
            // the album is already displayed, no reload needed
            return;
        }

        this.mAlbum = album;
        updateAdapter();
    }
}
