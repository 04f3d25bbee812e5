/*
 * Shows a dialog that lists the device's images newest first, lets the user select several (the
 * selector is built with a limit of three) or take a new photo, and hands the chosen file paths to
 * a listener. The image query runs first. Then, for each image row in turn, a second loader looks
 * up that image's thumbnail, and one row is appended to an in-memory cursor. The grid is handed
 * that cursor after 50 rows and again once every row is done. Camera, preview and editor results
 * arrive as sticky bus events, which are handled only while the dialog is registered between
 * onStart and onStop.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.activity.ImageEditorActivity;
import com.yahoo.mobile.client.android.ecauction.adapters.CursorMapper;
import com.yahoo.mobile.client.android.ecauction.adapters.ECMediaPickerContract;
import com.yahoo.mobile.client.android.ecauction.adapters.MultiSelector;
import com.yahoo.mobile.client.android.ecauction.adapters.PhotoPickerActionRecyclerViewCursorAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.SelectableHolder;
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.MediaItem;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.libs.auction.ui.GridItemDecoration;
import com.yahoo.mobile.client.android.ecauction.ui.MediaPickerRecyclerView;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.util.MediaUtils;
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils;
import com.yahoo.mobile.client.android.ecauction.util.PhotoGalleryImageUtil;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;


import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own loader callback, click listener, row-to-item mapper for the grid adapter,
 * selection-limit listener and photo preview listener.
 */
public class ECImageSelectionLoaderFragment extends ECModalDialogFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, CursorMapper<MediaItem>, MultiSelector.OnReachSelectionCountListener, ECPhotoPreviewFragment.EventListener {
    private static final String TAG = ECImageSelectionLoaderFragment.class.getSimpleName();

    protected static final String ARG_APPLY_EDITING = "arg_apply_editing";
    protected static final String ARG_CUSTOM_TITLE = "arg_custom_title";

    /**
     * Initial row capacity of each matrix cursor, and also the row count at which the first batch
     * is shown in the grid.
     */
    private static final int INIT_CAPACITY = 50;

    /**
     * Loader ids: one query for all images, then one thumbnail query that is reused for each image
     * in turn.
     */
    private static final int RAW_DATA_LOADER = 1;
    private static final int THUMB_DATA_LOADER = 2;

    /**
     * Passed as the limit to the MultiSelector built in getSelector.
     */
    private static final int MAX_SELECTION_SIZE = 3;

    /**
     * Built row by row from the image and thumbnail queries; the adapter shows this cursor, and
     * selected positions are mapped against it.
     */
    private MatrixCursor mMatrixCursor;
    /**
     * Image query result; its current position marks which image is being staged between thumbnail
     * loads.
     */
    private Cursor mMediaCursor;

    private MediaPickerRecyclerView mMediaPickerRecyclerView;
    private PhotoPickerActionRecyclerViewCursorAdapter mMediaCursorAdapter;
    private int mMediaCursorIndexId;
    private int mMediaCursorIndexPath;
    private int mMediaCursorIndexWidth;
    private int mMediaCursorIndexHeight;
    private int mMediaCursorIndexMime;

    /**
     * Fields of the image currently being staged, filled by stageMediaInformation and
     * stageMediaThumbPath and then written as one row by saveToMatrixCursor.
     */
    private long mMediaId;
    private String mMediaPath;
    private String mMediaThumbPath;
    private int mMediaWidth;
    private int mMediaHeight;
    private String mMediaMimeType;

    /**
     * Content URI inserted for the camera to write to; set in requestNewCapturedPhotoUri and read
     * when the capture event arrives.
     */
    private Uri mCapturedPhotoUri;

    protected MultiSelector mMultiSelector;
    protected ViewGroup mSendLayout;

    /**
     * A weak reference, so the listener may be cleared once it is collected; every use checks
     * get() for null first.
     */
    protected WeakReference<ImagePickerEventListener> mImagePickerEventListener;

    protected boolean mApplyEditing = false;
    /**
     * Photos handed to the image editor; cleared and refilled before each editor launch, and read
     * back when editing finishes.
     */
    protected ArrayList<ECEditPhoto> mEditPhotoList = new ArrayList<>();
    protected String mCustomTitle;


    /**
     * Same as newInstance(false, ""): no editing step and the default title.
     */
    public static ECImageSelectionLoaderFragment newInstance() {
        return newInstance(false, "");
    }

    public static ECImageSelectionLoaderFragment newInstance(boolean applyEditing, String customTitle) {
        final ECImageSelectionLoaderFragment fragment = new ECImageSelectionLoaderFragment();
        final Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_APPLY_EDITING, applyEditing);
        bundle.putString(ARG_CUSTOM_TITLE, customTitle);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Only a weak reference is kept, so the caller must hold the listener itself for as long as
     * the dialog is open.
     */
    public void setOnSendClickListener(ImagePickerEventListener listener) {
        mImagePickerEventListener = new WeakReference<>(listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty cursor exists before any load finishes, so mapping a position before then
        // yields an empty MediaItem.
        mMatrixCursor = new MatrixCursor(ECMediaPickerContract.MEDIA_PROJECTION, INIT_CAPACITY);

        if (getArguments() != null) {
            mApplyEditing = getArguments().getBoolean(ARG_APPLY_EDITING, false);
            mCustomTitle = getArguments().getString(ARG_CUSTOM_TITLE, "");
        }

        // Starts the image query; onLoadFinished then chains the thumbnail loads.
        getLoaderManager().initLoader(RAW_DATA_LOADER, null, this);
    }

    /**
     * Called on each onCreateView; subclasses may override it to change the limit or the listener.
     */
    protected MultiSelector getSelector() {
        return new MultiSelector(MAX_SELECTION_SIZE, this);
    }

    /**
     * Falls back to the built-in title when the argument is null or empty.
     */
    protected String getTitle() {
        return TextUtils.isEmpty(mCustomTitle) ? getString(R.string.bargain_message_image_picker_title) : mCustomTitle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_picker, container, false);

        mMultiSelector = getSelector();
        mMediaPickerRecyclerView = ViewUtils.findViewById(view, R.id.recycler_view_image_picker);

        // The adapter starts with no cursor; rows arrive through changeCursor in onLoadFinished
        // and loadNextMediaOrShowAll.
        mMediaCursorAdapter = new PhotoPickerActionRecyclerViewCursorAdapter(null, this, mMultiSelector);
        // Both flags mark a leading header cell, and the click handler treats position 0 as the
        // capture photo cell.
        mMediaCursorAdapter.hasHeader = true;
        mMediaCursorAdapter.multiSelector.hasHeader = true;
        mMediaPickerRecyclerView.addItemDecoration(new GridItemDecoration(R.dimen.media_picker_padding, 0, false, false));
        mMediaPickerRecyclerView.setAdapter(mMediaCursorAdapter);

        ViewUtils.<ImageView>findViewById(view, R.id.iv_cancel).setOnClickListener(this);
        ViewUtils.<TextView>findViewById(view, R.id.tv_title).setText(getTitle());
        ViewUtils.<Button>findViewById(view, R.id.btn_image_picker).setOnClickListener(this);
        mSendLayout = ViewUtils.findViewById(view, R.id.layout_send);

        // Keeps only the first click in each one-second window and handles it on the main thread.
        mMediaCursorAdapter.clicks.asObservable()
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(getItemClickEventHandler());

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids a second registration when onStart runs again; sticky events posted
        // while the dialog was stopped are delivered on registering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // After this, camera and editor events are not handled until onStart registers again, when
        // the sticky ones are delivered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference so the fragment does not hold on to the destroyed view hierarchy.
        mMediaPickerRecyclerView = null;
    }

    @Override
    public void onReached(SelectableHolder holder) {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Stays null, and is returned as null, for any id other than the two loader ids.
        CursorLoader loader = null;

        switch (id) {
            case RAW_DATA_LOADER:
                // Newest photos come first, so the first 50 rows shown early are the most recent
                // ones.
                loader = new CursorLoader(
                		getContext(),
                        ECMediaPickerContract.IMAGE_CONTENT_URI,
                        ECMediaPickerContract.IMAGE_PROJECTION,
                        null,
                        null,
                        MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
                break;
            case THUMB_DATA_LOADER:
                // The thumbnail query needs an image id; a missing key reads as -1 and fails at
                // once.
                long targetId = bundle.getLong(ECMediaPickerContract.KEY_MEDIA_ID, -1);
                if (targetId == -1) {
                    throw new IllegalArgumentException("You must pass the id of the target in for query statement.");
                }

                // Thumbnails are matched by IMAGE_ID, so one image may yield zero or more
                // thumbnail rows; only the first is used.
                String[] selectionArgs = { String.valueOf(targetId) };
                loader = new CursorLoader(
                		getContext(),
                        ECMediaPickerContract.IMAGE_THUMBNAIL_URI,
                        ECMediaPickerContract.IMAGE_THUMBNAIL_PROJECTION,
                        MediaStore.Images.Thumbnails.IMAGE_ID + " = ?",
                        selectionArgs,
                        null);
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor cursor) {
        switch (loader.getId()) {
            case RAW_DATA_LOADER:
                // Each finished image query restarts the build from an empty matrix cursor,
                // leaving out rows from an earlier load.
                mMediaCursor = cursor;
                mMatrixCursor = new MatrixCursor(ECMediaPickerContract.MEDIA_PROJECTION, INIT_CAPACITY);
                // moveToNext puts the cursor on the first image; a null or empty result stops
                // here, and no thumbnail load starts.
                if ((mMediaCursor != null) && mMediaCursor.moveToNext()) {
                    // Column indexes are read once and reused for every row that follows.
                    mMediaCursorIndexId = mMediaCursor.getColumnIndex(MediaStore.Images.Media._ID);
                    mMediaCursorIndexPath = mMediaCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    mMediaCursorIndexWidth = mMediaCursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
                    mMediaCursorIndexHeight = mMediaCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
                    mMediaCursorIndexMime = mMediaCursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);

                    stageMediaInformation();
                    Bundle args = getArgs();
                    // initLoader for the first image; each later image reuses the same loader id
                    // through restartLoader.
                    getLoaderManager().initLoader(THUMB_DATA_LOADER, args, this);
                }
                break;
            case THUMB_DATA_LOADER:
                // The thumbnail result completes the staged row, and only then is the row
                // appended.
                stageMediaThumbPath(cursor);
                saveToMatrixCursor();

                // Display the first N items before the rest are loaded.
                if (mMatrixCursor.getCount() == INIT_CAPACITY) {
                    // With exactly 50 rows this hands the partly built cursor to the adapter; with
                    // fewer than 50 images this is skipped and rows appear only at the end.
                    mMediaCursorAdapter.changeCursor(mMatrixCursor);
                }

                loadNextMediaOrShowAll();
                break;
        }
    }

    /**
     * Advances the image cursor one row. If there is a next image, it is staged and its thumbnail
     * query restarted, which calls back into onLoadFinished. After the last image, the full matrix
     * cursor goes to the adapter. For 120 images this runs 120 thumbnail loads, with the cursor
     * handed over at row 50 and at row 120.
     */
    private void loadNextMediaOrShowAll() {
        if (mMediaCursor.moveToNext()) {
            stageMediaInformation();
            Bundle args = getArgs();
            getLoaderManager().restartLoader(THUMB_DATA_LOADER, args, this);

        } else if (mMediaCursor.isAfterLast()) {
            mMediaCursorAdapter.changeCursor(mMatrixCursor);
        }
    }

    /**
     * Uses the first thumbnail row's DATA path, or the full image path when no thumbnail row
     * exists, so every row gets a thumbnail path.
     */
    private void stageMediaThumbPath(Cursor cursor) {
        if ((cursor != null) && cursor.moveToNext()) {
            int columnIndexData = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            mMediaThumbPath = cursor.getString(columnIndexData);
        } else {
            mMediaThumbPath = mMediaPath;
        }
    }

    /**
     * Wraps the staged id under the key that onCreateLoader reads for the thumbnail query.
     */
    private Bundle getArgs() {
        Bundle args = new Bundle();
        args.putLong(ECMediaPickerContract.KEY_MEDIA_ID, mMediaId);
        return args;
    }

    /**
     * Reads the row the image cursor is on, so the cursor must already have been moved there with
     * moveToNext.
     */
    private void stageMediaInformation() {
        mMediaId = mMediaCursor.getLong(mMediaCursorIndexId);
        mMediaPath = mMediaCursor.getString(mMediaCursorIndexPath);
        mMediaWidth = mMediaCursor.getInt(mMediaCursorIndexWidth);
        mMediaHeight = mMediaCursor.getInt(mMediaCursorIndexHeight);
        mMediaMimeType = mMediaCursor.getString(mMediaCursorIndexMime);
    }

    /**
     * Each call appends one row, so calls follow the image cursor's order and the rows stay newest
     * first.
     */
    private void saveToMatrixCursor() {
        // Column order must match ECMediaPickerContract.MEDIA_PROJECTION. The two trailing zeros
        // fill the last two columns.
        mMatrixCursor.addRow(new Object[]{
                mMediaId,
                mMediaPath,
                mMediaThumbPath,
                mMediaWidth,
                mMediaHeight,
                mMediaMimeType,
                0,
                0});
    }

    @Override
    public void onLoaderReset(Loader loader) {
        loader.reset();
    }

    @Override
    public MediaItem map(Cursor cursor, int position) {
        if (cursor.moveToPosition(position)) {
            int columnIndexId = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int columnIndexData = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int columnIndexThumb = cursor.getColumnIndex("_thumb_data");
            int columnIndexWidth = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
            int columnIndexHeight = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
            int columnIndexMime = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);

            return MediaItem
                    .newBuilder()
                    .id(cursor.getLong(columnIndexId))
                    .path(cursor.getString(columnIndexData))
                    .thumbnailPath(cursor.getString(columnIndexThumb))
                    .width(cursor.getInt(columnIndexWidth))
                    .height(cursor.getInt(columnIndexHeight))
                    .mimeType(cursor.getString(columnIndexMime))
                    .build();
        } else {
            return new MediaItem();
        }
    }

    @Override
    public void onClick(View v) {
        if(!FastClickUtils.isFastClick()) { // avoid click too fast
            switch (v.getId()) {
                case R.id.iv_cancel:
                    dismiss();
                    break;
                case R.id.btn_image_picker:
                    // Does nothing when no listener is set or the listener has been collected.
                    if (mImagePickerEventListener != null && mImagePickerEventListener.get() != null) {

                        FlurryTracker.logEvent("bargain_picture_click",
                                new ECEventParams().setAction("picture_send"));

                        List<String> selectedPhotoList = new ArrayList<>();
                        // With editing on, the selections go to the image editor, and the
                        // FINISH_PHOTO_EDITING event completes the send later; otherwise the paths
                        // go straight to the listener.
                        if (mApplyEditing) {
                            mEditPhotoList.clear();
                            // count numbers output files only for rows that have a path, so three
                            // selections with one empty path give outputs 0 and 1.
                            int count = 0;
                            for (int i : mMultiSelector.getSelectedPositions()) {
                                // Rows whose path is null or empty are skipped.
                                if (!TextUtils.isEmpty(map(mMatrixCursor, i).getPath())) {
                                    MediaItem item = map(mMatrixCursor, i);
                                    ECEditPhoto photo = new ECEditPhoto();
                                    photo.setImageId(String.valueOf(item.getId()));
                                    photo.setPath(item.getPath());
                                    photo.setOutputPath(MediaUtils.Companion.getOutputFileString(requireContext(), count++,
                                            com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem.Type.IMAGE).getPath());
                                    mEditPhotoList.add(photo);
                                }
                            }
                            Intent photoEditIntent = new Intent(getActivity(), ImageEditorActivity.class);
                            photoEditIntent.putExtra("choosePhotos", mEditPhotoList);
                            startActivity(photoEditIntent);
                        } else {
                            for (int i : mMultiSelector.getSelectedPositions()) {
                                if (!TextUtils.isEmpty(map(mMatrixCursor, i).getPath())) {
                                    selectedPhotoList.add(map(mMatrixCursor, i).getPath());
                                }
                            }

                            mImagePickerEventListener.get().onSendClick(selectedPhotoList);
                            // Dismisses only on the direct send; on the editing path the dialog
                            // stays open until editing finishes.
                            dismiss();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Position 0 opens the camera only when camera permission is already held; other positions are
     * ignored here.
     */
    protected rx.functions.Action1<Pair<Integer, ?>> getItemClickEventHandler() {
        return new rx.functions.Action1<Pair<Integer, ?>>() {
            @Override
            public void call(Pair<Integer, ?> o) {
                switch (o.first) {
                    case 0: // Capture Photo
                        if (PermissionUtils.INSTANCE.hasCameraPermission(getActivity())) {
                            showCamera();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    };

    /**
     * Sticky, so an event posted while the dialog was stopped is still delivered once onStart
     * registers; the capture, cancel and editing branches remove it so it is not handled twice.
     */
    @Subscribe(sticky = true)
    public void onEvent(ECEventObject eventObject) {
        if (eventObject.getEventType() == ECEventObject.EcEventType.CAPTURE_IMAGE) {
            // Skipped when no capture URI has been requested.
            if(mCapturedPhotoUri != null) {
                // Null when the URI query fails, which skips both the editor and the preview.
                MediaItem nItem = getMediaItemFromUri(mCapturedPhotoUri);

                if(nItem != null) {
                    // A captured photo goes to the editor as the only photo, with output index 0.
                    if(mApplyEditing) {
                        mEditPhotoList.clear();
                        ECEditPhoto photo = new ECEditPhoto();
                        photo.setImageId(String.valueOf(nItem.getId()));
                        photo.setPath(nItem.getPath());
                        photo.setOutputPath(MediaUtils.Companion.getOutputFileString(requireContext(), 0,
                                            com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem.Type.IMAGE).getPath());
                        mEditPhotoList.add(photo);
                        Intent photoEditIntent = new Intent(getActivity(), ImageEditorActivity.class);
                        photoEditIntent.putExtra("choosePhotos", mEditPhotoList);
                        startActivity(photoEditIntent);
                    } else {
                        // The preview screen takes the media picker's item, so the captured item's
                        // fields are copied over.
                        final ECPhotoPreviewFragment fragment = ECPhotoPreviewFragment.newInstance(
                                new com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem(
                                        (int) nItem.getId(), nItem.getPath(), nItem.getThumbnailPath(), null,
                                        nItem.getOrientation(), nItem.getDuration(), 0L, nItem.getMimeType()),
                                true);
                        // The preview finds this fragment as its parent and reports its buttons to it.
                        fragment.show(getChildFragmentManager(), fragment.toString());
                    }
                }
            }

            // Removed even when no item was found, so the same capture is not handled again.
            EventBus.getDefault().removeStickyEvent(eventObject);

            // Eliminate duplicated images which are taken.
            removeDuplicatedImage();

        } else if (eventObject.getEventType() == ECEventObject.EcEventType.REQUEST_CAMERA_PERMISSION_OK) {
            showCamera();
        } else if (eventObject.getEventType() == ECEventObject.EcEventType.CANCEL_CAPTURE_IMAGE) {
            EventBus.getDefault().removeStickyEvent(eventObject);
            // Deletes the image whose id was recorded right after the capture URI was inserted,
            // then resets the marker.
            PhotoGalleryImageUtil.removeImageById(getActivity(), mLastImageId, true);
            mLastImageId = Integer.MIN_VALUE;
        }
        else if (eventObject.getEventType() == ECEventObject.EcEventType.FINISH_PHOTO_EDITING) {
            EventBus.getDefault().removeStickyEvent(eventObject);
            // The payload must be an Integer photo count; paths are sent only when it is above
            // zero and equals the editor list size.
            final int photoSize = (Integer) eventObject.getPayload();

            if(mImagePickerEventListener != null && mImagePickerEventListener.get() != null) {
                // For example, two photos sent to the editor and a payload of 2 send both output
                // paths; a payload of 0 or 1 sends nothing.
                if(photoSize > 0 && photoSize == ArrayUtils.sizeOf(mEditPhotoList)) { // check photo size
                    List<String> selectedPhotoList = new ArrayList<>();
                    for (ECEditPhoto photo : mEditPhotoList) {
                        selectedPhotoList.add(photo.getOutputPath());
                    }
                    mImagePickerEventListener.get().onSendClick(selectedPhotoList);
                }
            }
            // Dismisses whether or not paths were sent.
            dismiss();
        }
    }

    /**
     * Queries the URI for the id and data path only; any failure, an empty result included,
     * returns null.
     */
    private MediaItem getMediaItemFromUri(Uri imgUri) {
        MediaItem nItem = null;

        try {
            Cursor cursor = getActivity().managedQuery(imgUri, ECMediaPickerContract.IMAGE_PROJECTION, null, null, null);
            cursor.moveToFirst();

            int colId = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int colImgPath = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            nItem = MediaItem
                    .newBuilder()
                    .id(cursor.getLong(colId))
                    .path(cursor.getString(colImgPath))
                    .build();
        } catch(Exception ignored) {
        }

        return nItem;
    }

    /**
     * Deletes the rejected capture in the background, then opens the camera again if permission is
     * held.
     */
    @Override
    public void onPreviewRecaptureClick(com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem item) {
        if(item != null) {
            removeImageById(Long.toString(item.getId()));
        }

        if (PermissionUtils.INSTANCE.hasCameraPermission(getActivity())) {
            showCamera();
        }
    }

    /**
     * Each call inserts a new media store row and passes its URI as the camera output; the result
     * goes to the activity under request code 100, not to this fragment.
     */
    protected void showCamera() {
        requestNewCapturedPhotoUri();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedPhotoUri);

        getActivity().startActivityForResult(intent, 100);
    }

    /**
     * Sends the single previewed path, and dismisses even when no listener or item is present.
     */
    @Override
    public void onPreviewConfirmClick(com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem item) {
        if (mImagePickerEventListener != null && mImagePickerEventListener.get() != null && item != null) {
            List<String> selectedPhotoList = new ArrayList<>();
            selectedPhotoList.add(item.getPath());
            mImagePickerEventListener.get().onSendClick(selectedPhotoList);
        }

        dismiss();
    }

    /**
     * Deletes the capture only when the preview asks for it.
     */
    @Override
    public void onPreviewCancelDialog(com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem item, boolean needToDelete) {
        if(item != null && needToDelete) {
            removeImageById(Long.toString(item.getId()));
        }
    }

    /**
     * Receives the chosen file paths; with editing on, these are the editor's output paths.
     */
    public interface ImagePickerEventListener {
        void onSendClick(List<String> selectedPhotoList);
    }

    /**
     * Newest image id recorded when a capture starts; Integer.MIN_VALUE means none is recorded.
     */
    private int mLastImageId = Integer.MIN_VALUE;

    /**
     * If the id recorded at capture start was 40 and the newest is now 42, image 42 is deleted;
     * equal ids, or no recorded id, leave the gallery as it is.
     */
    private void removeDuplicatedImage() {
        int currLastImageId = PhotoGalleryImageUtil.getLastImageId(getActivity());

        if(mLastImageId != Integer.MIN_VALUE && mLastImageId != currLastImageId) {
            removeImageById(Long.toString(currLastImageId));
        }
    }

    /**
     * The media store row is created with JPEG type and the current time for all three timestamps
     * before the camera writes to it.
     */
    private void requestNewCapturedPhotoUri() {
        long tsLong = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, tsLong);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, tsLong);
        values.put(MediaStore.Images.Media.DATE_ADDED, tsLong);
        mCapturedPhotoUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // Recorded after the insert; removeDuplicatedImage compares against this id, and the
        // cancel branch deletes it.
        mLastImageId = PhotoGalleryImageUtil.getLastImageId(getActivity());
    }

    /**
     * Runs the delete by id on a new named thread, off the calling thread; the fragment must still
     * be attached to its activity when the thread runs.
     */
    private void removeImageById(final String id) {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        getActivity().getContentResolver().delete(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Images.ImageColumns._ID + "=?",
                                new String[]{id});
                    }
                },
                "thread-remove-image")
        .start();
    }
}
