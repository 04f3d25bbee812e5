/*
 * Shows the device's gallery images in a three-column grid dialog, with a camera tile first. The
 * user checks up to a limit of photos, and the chosen photos are passed to an image editor
 * activity. Loading runs as a chain of loaders. The image loader returns all external images,
 * newest taken first. Then, for one image at a time, a thumbnail loader runs and its result is
 * appended as a row to a MatrixCursor. The grid shows that cursor early, at 50 rows, and again
 * when every image is done. The chosen list is shared with the adapter. Event bus events drive the
 * camera capture outcome, cancelled editing and the delayed dismissal.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import androidx.loader.app.LoaderManager;
import androidx.core.content.ContextCompat;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.cursoradapter.widget.CursorAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.activity.ImageEditorActivity;
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECPostDataModel;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.ViewHolder;
import com.yahoo.mobile.client.android.ecauction.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.util.MediaUtils;
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils;
import com.yahoo.mobile.client.android.ecauction.util.PhotoGalleryImageUtil;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;
import com.yahoo.uda.yi13n.PageParams;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as a dialog fragment and as the callback for both loaders. Its picking state lives in the
 * chosen list, the check counter and the pending camera fields.
 */
public class ECPhotoPickerFragment extends ECPostDialogFragment implements LoaderManager.LoaderCallbacks<Cursor>{
    private static final String TAG = ECPhotoPickerFragment.class.getSimpleName();

    /**
     * Delay in milliseconds between the FINISH_SET_POST_DATAMODEL event and dismissing the dialog.
     */
    private static final int DISMISS_DURATION = 500;
    /**
     * Marker stored in the camera row's _data and _tid columns. The adapter recognises that row by
     * its _id of "0", not by this value.
     */
    private static final String CAMERA = "camera";
    /**
     * Delay in milliseconds between preparing the capture output entry and launching the camera
     * intent.
     */
    private static final int CAMERA_DELAY = 50;
    /**
     * Row count at which the cursor built so far is first shown. The camera row counts too, so 50
     * rows means 49 gallery images.
     */
    private static final int FIRST_ROUND_PHOTO_SIZE = 50;
    // GridView loader
    private static final int IMAGE_LOADER = 0;
    // Secondary loader for image thumbnails
    private static final int THUMBNAIL_LOADER = 1;
    protected static final int PROFILE_MAX_PHOTO_NUM = 1;

    /**
     * Number of checked photos, including those already saved in the data model. It is compared
     * against mMaxPhotoNum to stop further checks.
     */
    private int mPhotoCheckNum = 0;
    /**
     * Selection limit. It is set back to 3 in onCreateView.
     */
    private int mMaxPhotoNum = 3;

    private ECPostDataModel mPostDataModel;

    // Imageloader
    private String mImageId = "";
    /**
     * Fields of the image row now being processed. They are filled from the image cursor before
     * each thumbnail query and read once that query finishes. mMimeType decides whether the row is
     * kept.
     */
    private String mImageData = "";
    private String mImageOrientation = "0";
    private String mMimeType = "";
    /**
     * Cursor from the image loader. It is walked one row per thumbnail round.
     */
    private Cursor mImageCursor;

    //Adapters
    private ImageGridViewAdapter mImageGridViewAdapter;

    //Data sources
    private MatrixCursor mMatrixCursor, mMatrixCursorFinal;
    /**
     * Created empty in onCreateView. The only other writer is getLatestPicture.
     */
    private ArrayList<ECEditPhoto> mPhotos;

    // Views
    private ProgressDialog mProgressDialog = null;
    private GridView mPhotoGridView;

    /**
     * MediaStore entry inserted as the camera's output target. It is cleared after the captured
     * photo is added.
     */
    private Uri mPhotoUri;

    /**
     * Photos checked in this session. The adapter holds this same list object, so changes show on
     * the next bind.
     */
    protected ArrayList<ECEditPhoto> mChosenPhotos;

    /**
     * Integer.MIN_VALUE means no camera capture is pending. Otherwise it holds the newest image id
     * recorded just after the output entry was inserted.
     */
    private int mLastImageId = Integer.MIN_VALUE;

    /**
     * Stores the data model as a parcelable argument under the key that onCreate reads back.
     */
    public static ECPhotoPickerFragment newInstance(ECPostDataModel dataModel) {
        ECPhotoPickerFragment fragment = new ECPhotoPickerFragment();
        Bundle b = new Bundle();
        b.putParcelable("KEY_EC_POST_DATA_MODEL", dataModel);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlurryTracker.logEvent(FlurryTracker.PHOTO_PICKER_SCREEN, new PageParams());
        // Arguments must have been set, as newInstance does. Otherwise getArguments returns null
        // and this line throws.
        mPostDataModel = getArguments().getParcelable("KEY_EC_POST_DATA_MODEL");
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setTitle("");
        mProgressDialog.setMessage(getString(R.string.welcome_getting_interest_sellers));
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);

        mChosenPhotos = new ArrayList<ECEditPhoto>();
        ArrayList<ECEditPhoto> savedPhotos = null;

        // Photos already saved count toward the limit. For example, with 2 saved and a maximum of
        // 3, only one more photo can be checked. These photos go to the adapter as its saved list.
        if (mPostDataModel != null && mPostDataModel.getChosenPhotos() != null) {
            mPhotoCheckNum = mPostDataModel.getChosenPhotos().size();

            // Copies the model's list, so the adapter's saved list does not follow later changes
            // to the model.
            savedPhotos = new ArrayList<ECEditPhoto>(mPhotoCheckNum);
            savedPhotos.addAll(mPostDataModel.getChosenPhotos());
        } else {
            mPhotoCheckNum = 0;
            savedPhotos = new ArrayList<ECEditPhoto>(mPhotoCheckNum);
        }

        mImageGridViewAdapter = new ImageGridViewAdapter(getActivity(), savedPhotos, mChosenPhotos);
        // Columns are the image id, the image path, the thumbnail id, the thumbnail path and the
        // orientation. The first row, with _id "0", is the camera tile. The grid treats position 0
        // as the camera.
        mMatrixCursor = new MatrixCursor(new String[]{"_id", "_data", "_tid", "_tdata", "_orientation"});
        mMatrixCursor.addRow(new String[]{"0", CAMERA, CAMERA, "0", "0"});
        // Shows the camera tile at once, before any gallery image has loaded.
        mImageGridViewAdapter.swapCursor(mMatrixCursor);
        // Starts the image query. Results arrive in onLoadFinished.
        getLoaderManager().initLoader(IMAGE_LOADER, null, this);
    }

    /**
     * onCreateView calls this with 3, so a value set before the view is created is overwritten.
     */
    protected void setMaxPhotoNum(int num) {
        mMaxPhotoNum = num;
    }

    /**
     * Appends one empty string to the given list for each photo now chosen.
     */
    private void addEmptyUrls(ArrayList<String> urls) {
        for (int i = 0; i < mChosenPhotos.size(); i++) {
            urls.add("");
        }
    }

    /**
     * On a background thread, reads the newest image id. If a capture is pending and the newest id
     * differs from the one recorded at camera launch, it deletes that newest image row. For
     * example, recorded 120 and newest 121 deletes 121; if the newest is still 120, nothing is
     * deleted.
     */
    private void removeDuplicateImage() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                int newImageId = PhotoGalleryImageUtil.getLastImageId(ECAuctionApplication.getInstance());
                if (mLastImageId != Integer.MIN_VALUE && mLastImageId != newImageId) {
                    ECAuctionApplication.getInstance().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?",
                                                                                   new String[]{Long.toString(newImageId)});
                }
            }
        }, "thread-remove-duplicate-image").start();
    }

    /**
     * Sticky delivery means events posted while the fragment is unregistered arrive when onStart
     * registers it. Handled events are removed from the sticky store so the next onStart does not
     * replay them. REQUEST_CAMERA_PERMISSION_OK is not removed here.
     */
    @Subscribe(sticky = true)
    public void onEvent(ECEventObject eventObject) {
        // Editing was cancelled, so photos flagged as from the camera are taken out of the chosen
        // list and the progress dialog is hidden.
        if (eventObject.getEventType() == ECEventObject.EcEventType.CANCEL_PHOTO_EDITING) {
            org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(eventObject);
            removeDuplicateImage();
            for (int i = 0; i < mChosenPhotos.size(); i++)
                if (mChosenPhotos.get(i).isFromCamera())
                    mChosenPhotos.remove(i);
            if (mProgressDialog != null)
                mProgressDialog.hide();
        } else if (eventObject.getEventType() == ECEventObject.EcEventType.CAPTURE_IMAGE) {
            org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(eventObject);
            removeDuplicateImage();
            // Returns null when mPhotoUri is null or the lookup finds nothing. In that case
            // nothing is added and the editor is not opened.
            ECEditPhoto ecEditPhoto = getLatestPicture(mPhotoUri);
            if (ecEditPhoto != null) {
                ecEditPhoto.setFromCamera(true);
                mChosenPhotos.add(ecEditPhoto);
                // Clearing the uri makes a repeated capture event find a null uri and add nothing.
                mPhotoUri = null;
                // Opens the editor straight away with the captured photo included.
                onConfirmButtonClicked();
            }
        } else if (eventObject.getEventType() == ECEventObject.EcEventType.FINISH_PHOTO_EDITING_AFTER_MAIN_POST) {
            org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(eventObject);
            // Publishes the chosen list, then FINISH_SET_POST_DATAMODEL. This fragment also
            // handles that event, if it is registered, to dismiss itself.
            org.greenrobot.eventbus.EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.APPEND_EDITED_CHOSEN_PHOTOS, mChosenPhotos));
            org.greenrobot.eventbus.EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.FINISH_SET_POST_DATAMODEL));

        } else if (eventObject.getEventType() == ECEventObject.EcEventType.FINISH_SET_POST_DATAMODEL) {
            // Clears every sticky event on the bus, not only this one.
            org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFragmentValid()) {
                        // Allows state loss because the delayed run may come after the activity
                        // has saved its state. The validity check skips fragments that are no
                        // longer usable.
                        dismissAllowingStateLoss();
                    }
                }
            }, DISMISS_DURATION);
        } else if (eventObject.getEventType() == ECEventObject.EcEventType.CANCEL_CAPTURE_IMAGE) {
            org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(eventObject);
            // Capture was cancelled, so the entry inserted as the output target is removed. The
            // pending id is reset here and in the model.
            PhotoGalleryImageUtil.removeImageById(getActivity(), mLastImageId, true);
            mLastImageId = Integer.MIN_VALUE;
            if (mPostDataModel != null)
                mPostDataModel.setLastImageId(0);
            if (mProgressDialog != null)
                mProgressDialog.hide();
        } else if (eventObject.getEventType() == ECEventObject.EcEventType.REQUEST_CAMERA_PERMISSION_OK) {
            // Permission was granted elsewhere, so the camera flow now runs.
            showCamera();
        }
    }

    /**
     * Only posts an update event. mPostDataModel itself is not replaced here.
     */
    private void setPostDataModel(ECPostDataModel model) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.UPDATE_POST_DATAMODEL, model));
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if an object registers twice, so registration is guarded.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }

        // Once the full list has been loaded, a restarted fragment reattaches it instead of
        // loading again.
        if (mMatrixCursorFinal != null) {
            mImageGridViewAdapter.swapCursor(mMatrixCursorFinal);
            mImageGridViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        // Unregistered while stopped. Sticky events posted in the meantime arrive at the next
        // onStart.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (mImageGridViewAdapter != null) {
            mImageGridViewAdapter = null;
        }
        if (mProgressDialog != null) {
            // Dismisses the dialog so it does not outlive the fragment.
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        mMatrixCursorFinal = null;
        mMatrixCursor = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter and listener and removes the grid from the container. The next
        // onCreateView builds a new grid.
        if (mPhotoGridView != null) {
            mPhotoGridView.setAdapter(null);
            mPhotoGridView.setOnItemClickListener(null);
            if (getContent() != null)
                getContent().removeView(mPhotoGridView);
            mPhotoGridView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void setTitle(TextView title) {
         title.setText(getString(R.string.mainpost_photo_picker_title));
    }

    @Override
    public ECPostDataModel getPostDataModel() {
        return mPostDataModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view provides mConfirmCb and getContent. The confirm button stays disabled
        // until a photo is checked.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mPhotos = new ArrayList<ECEditPhoto>();
        mConfirmCb.setText(R.string.next_step);
        activateConfirmButton(false);
        setMaxPhotoNum(3);
        setupGridView();
        return view;
    }

    @Override
    public void onConfirmButtonClicked() {
        mProgressDialog.show();
        // Gives an output file path to each chosen photo that lacks one. The index counts only
        // those photos. For example, if two photos lack paths they get indexes 0 and 1, and photos
        // that already have a path are skipped.
        int count = 0;
        for (ECEditPhoto photo : mChosenPhotos) {
            if (photo.getOutputPath() == null) {
                photo.setOutputPath(MediaUtils.Companion.getOutputFileString(getActivity(), count,
                        com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem.Type.IMAGE).getPath());
                count++;
            }
        }

        // Posted before the editor starts.
        org.greenrobot.eventbus.EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.BLOCK_PHOTO_UPLOAD));
        Intent intent = new Intent(getActivity(), ImageEditorActivity.class);
        // The whole chosen list travels to the editor as an intent extra.
        intent.putExtra("choosePhotos", mChosenPhotos);
        startActivity(intent);
        // Tracking is posted to the handler, so it runs after this call returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                FlurryTracker.logEventWithParams("photoselect_next_click", new ECEventParams[0]);
            }
        });
    }

    /**
     * Builds the grid in code: three stretched columns, spacing from a dimension resource, and the
     * adapter created in onCreate. The grid is then added to the content container.
     */
    private void setupGridView() {
        if (!isFragmentValid()) {
            return;
        }

        mPhotoGridView = new GridView(getActivity());
        mPhotoGridView.setNumColumns(3);
        mPhotoGridView.setVerticalSpacing((int) getResources().getDimensionPixelSize(R.dimen.photopicker_margin));
        mPhotoGridView.setHorizontalSpacing((int) getResources().getDimensionPixelSize(R.dimen.photopicker_margin));

        mPhotoGridView.setPadding(0, 0, 0, 0);
        mPhotoGridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                     LinearLayout.LayoutParams.WRAP_CONTENT));
        mPhotoGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mPhotoGridView.setGravity(Gravity.CENTER);
        mPhotoGridView.setAdapter(mImageGridViewAdapter);
        mPhotoGridView.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the camera row, because it is the first row of every cursor this
                // fragment gives the adapter.
                if (position == 0) {
                    // Fast repeated clicks are ignored. Without camera permission this click does
                    // nothing; the REQUEST_CAMERA_PERMISSION_OK event calls showCamera instead.
                    if (!FastClickUtils.isFastClick()) {
                        if (PermissionUtils.INSTANCE.hasCameraPermission(getActivity())) {
                            showCamera();
                        }
                    }
                } else {
                    ImageView thumbnail = (ImageView) (ViewHolder.get(view, R.id.thumbnails));
                    // bindView stores the row's ECEditPhoto as the thumbnail's tag.
                    if (thumbnail != null && thumbnail.getTag() != null && thumbnail.getTag() instanceof ECEditPhoto) {
                        ECEditPhoto ecEditPhoto = (ECEditPhoto) thumbnail.getTag();
                        // Photos saved earlier are bound with canBeEdit false, so tapping them
                        // changes nothing.
                        if (Boolean.TRUE.equals(ecEditPhoto.getCanBeEdit())) {
                            boolean isCheck = Boolean.TRUE.equals(ecEditPhoto.isCheck());
                            final ImageView image = (ImageView) (ViewHolder.get(view, R.id.check_icon));
                            final ImageView cover = (ImageView) (ViewHolder.get(view, R.id.check_rect));
                            // Below the limit a tap toggles the photo; at the limit only
                            // unchecking works. For example, with a maximum of 3 and 3 checked,
                            // tapping a checked photo drops the count to 2, while tapping an
                            // unchecked one leaves everything as it is.
                            if (mPhotoCheckNum < mMaxPhotoNum) {
                                isCheck = !isCheck;
                                if (isCheck) {
                                    image.setVisibility(View.VISIBLE);
                                    cover.setVisibility(View.VISIBLE);
                                    mPhotoCheckNum++;
                                    mChosenPhotos.add(ecEditPhoto);
                                } else {
                                    image.setVisibility(View.GONE);
                                    cover.setVisibility(View.GONE);
                                    mPhotoCheckNum--;
                                    removePhotoInChosenPhotos(ecEditPhoto);
                                }
                            } else if (isCheck) {
                                image.setVisibility(View.GONE);
                                cover.setVisibility(View.GONE);
                                mPhotoCheckNum--;
                                removePhotoInChosenPhotos(ecEditPhoto);
                                isCheck = false;
                            }

                            // Enabled from the chosen list size, not from mPhotoCheckNum, so saved
                            // photos alone do not enable it.
                            activateConfirmButton(mChosenPhotos.size() > 0);
                            // Writes the state into the tag object. bindView rebuilds that object
                            // from the lists, so the chosen list stays the lasting record.
                            ecEditPhoto.setCheck(isCheck);
                        }
                    }
                }
            }
        });

        if (getContent() != null)
            getContent().addView(mPhotoGridView);
    }

    private void showCamera() {
        // At the limit, a toast is shown instead. The message is picked by whether the limit is 3.
        if (mPhotoCheckNum == mMaxPhotoNum) {
            ToastUtils.showToast(getResources().getString(mMaxPhotoNum == 3 ? R.string.error_only_three_photos : R.string.error_only_one_photo));
        } else {
            mProgressDialog.show();
            final long now = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(Media.DATE_TAKEN, now);
            values.put(Media.DATE_MODIFIED, now);
            values.put(MediaStore.MediaColumns.DATE_ADDED, now);
            // Inserts an empty JPEG entry that the camera will write into.
            mPhotoUri = getActivity().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
            // Records the newest image id right after the insert. removeDuplicateImage compares
            // against it, and CANCEL_CAPTURE_IMAGE removes it.
            mLastImageId = PhotoGalleryImageUtil.getLastImageId(getActivity());
            try {
                // If the model is null, the exception is caught and printed, and the camera still
                // launches.
                ECPostDataModel model = getPostDataModel();
                model.setLastImageId(mLastImageId);
                setPostDataModel(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The intent runs after CAMERA_DELAY milliseconds. It is started from the activity
            // with request code 100, so the result goes to the activity's onActivityResult, not
            // this fragment's.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.BLOCK_PHOTO_UPLOAD));
                    Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
                    getActivity().startActivityForResult(cameraintent, 100);

                }
            }, CAMERA_DELAY);
        }
    }

    /**
     * Removes entries whose image id equals the given photo's. Entries with a null id never match.
     */
    private void removePhotoInChosenPhotos(ECEditPhoto photo) {
        for (int i = 0; i < mChosenPhotos.size(); i++) {
            if (mChosenPhotos.get(i).getImageId() != null && mChosenPhotos.get(i).getImageId().equals(photo.getImageId())) {
                mChosenPhotos.remove(i);
            }
        }
    }

    /**
     * Looks up the photo stored at the given uri. If found, it may be inserted into mPhotos at
     * index 1. That happens when the list has exactly one element, or more than two with a
     * different id at index 1; otherwise mPhotos is left unchanged.
     */
    private ECEditPhoto getLatestPicture(final Uri photoUri) {
        final ECEditPhoto editPhoto;

        if (photoUri == null) {
            editPhoto = null;
        } else {
            editPhoto = PhotoGalleryImageUtil.getLatestPicture(getActivity(), photoUri);
            if (editPhoto != null) {
                if (mPhotos.size() > 2 && !mPhotos.get(1).getImageId().equals(editPhoto.getImageId())) {
                    mPhotos.add(1, editPhoto);
                    mImageGridViewAdapter.notifyDataSetChanged();
                } else if (mPhotos.size() == 1) {
                    mPhotos.add(1, editPhoto);
                    mImageGridViewAdapter.notifyDataSetChanged();
                }
            }
        }

        return editPhoto;
    }

    // Initial loading for images, secondary loader then finds thumbnails
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries all external images, newest DATE_TAKEN first.
        if (id == IMAGE_LOADER) {
            return new CursorLoader(getActivity(), Media.EXTERNAL_CONTENT_URI, PhotoGalleryImageUtil.PHOTO_COLUMNS, null, null, Media.DATE_TAKEN + " DESC");
        } else {
            // Queries the MINI_KIND thumbnail of the one image id passed in the bundle.
            final String[] args2 = {args.getString("imageId")};
            return new CursorLoader(getActivity(), Thumbnails.EXTERNAL_CONTENT_URI, PhotoGalleryImageUtil.THUMBNAIL_COLUMNS, "image_id =?" + " AND " + Thumbnails.KIND + " = " + Thumbnails.MINI_KIND, args2, null);
        }
    }

    // When images are loaded, show the first 50 as soon as they are in the MatrixCursor
    // Then show the whole MatrixCursor once all images are loaded
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // Once the final cursor is set, later loader callbacks are ignored, for example redelivery
        // after a restart.
        if (mMatrixCursorFinal == null) {
            if (loader.getId() == IMAGE_LOADER) {
                mImageCursor = cursor;
                // On a fresh cursor, moveToNext moves to the first row. With no images, no
                // thumbnail query starts, and the grid keeps only the camera tile.
                if (mImageCursor != null && mImageCursor.moveToNext()) {
                    // Takes values of picture and reuses it for secondary thumbnail loader
                    mImageId = mImageCursor.getString(mImageCursor.getColumnIndex(Media._ID));
                    mImageData = mImageCursor.getString(mImageCursor.getColumnIndex(Media.DATA));
                    mImageOrientation = mImageCursor.getString(mImageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION));
                    mMimeType = mImageCursor.getString(mImageCursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));

                    final String where = mImageCursor.getString(mImageCursor.getColumnIndex(MediaStore.Images.Media._ID));
                    Bundle bundle = new Bundle();
                    bundle.putString("imageId", where);
                    // Thumbnails are looked up one image at a time. Each completion appends a row
                    // and starts the next query.
                    getLoaderManager().initLoader(THUMBNAIL_LOADER, bundle, this);
                }

            } else if (loader.getId() == THUMBNAIL_LOADER) {

                // Try to find a thumbnail
                if (cursor.moveToFirst()) {
                    // Store the image together with its thumbnail
                    final String tId = cursor.getString(cursor.getColumnIndex(Thumbnails._ID));
                    final String tUrl = cursor.getString(cursor.getColumnIndex(Thumbnails.DATA));
                    // Keeps the image path and its thumbnail in one row. The row is added only for
                    // JPEG or PNG.
                    addValidImageToMatrixCursor(new Object[]{mImageId, mImageData, tId, tUrl, mImageOrientation});
                    // If the first round is complete, show results so user can start browsing
                    if (mMatrixCursor.getCount() == FIRST_ROUND_PHOTO_SIZE) {
                        mImageGridViewAdapter.swapCursor(mMatrixCursor);
                        mImageGridViewAdapter.notifyDataSetChanged();
                    }

                    // restartLoader is needed because initLoader with an existing id would reuse
                    // the earlier loader and its old image id.
                    if (mImageCursor.moveToNext()) {
                        mImageId = mImageCursor.getString(mImageCursor.getColumnIndex(Media._ID));
                        mImageData = mImageCursor.getString(mImageCursor.getColumnIndex(Media.DATA));
                        mImageOrientation = mImageCursor.getString(mImageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION));
                        mMimeType = mImageCursor.getString(mImageCursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));

                        // Restart thumbnail loader to keep cycle going until no more pictures
                        final String where = mImageCursor.getString(mImageCursor.getColumnIndex(MediaStore.Images.Media._ID));
                        Bundle bundle = new Bundle();
                        bundle.putString("imageId", where);
                        getLoaderManager().restartLoader(THUMBNAIL_LOADER, bundle, this);

                    } else if (mImageCursor.isAfterLast() && mMatrixCursorFinal == null) {
                        mMatrixCursorFinal = mMatrixCursor;
                        mImageGridViewAdapter.swapCursor(mMatrixCursorFinal);
                        mImageGridViewAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Without a thumbnail, the image's own id and path fill the thumbnail columns,
                    // so the grid loads the full image.
                    addValidImageToMatrixCursor(new Object[]{mImageId, mImageData, mImageId, mImageData, mImageOrientation});

                    // If the first round is complete, show results so user can start browsing
                    if (mMatrixCursor.getCount() == FIRST_ROUND_PHOTO_SIZE) {
                        mImageGridViewAdapter.swapCursor(mMatrixCursor);
                        mImageGridViewAdapter.notifyDataSetChanged();
                    }

                    if (mImageCursor.moveToNext()) {
                        mImageId = mImageCursor.getString(mImageCursor.getColumnIndex(Media._ID));
                        mImageData = mImageCursor.getString(mImageCursor.getColumnIndex(Media.DATA));
                        mImageOrientation = mImageCursor.getString(mImageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION));
                        mMimeType = mImageCursor.getString(mImageCursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));

                        final String where = mImageCursor.getString(mImageCursor.getColumnIndex(MediaStore.Images.Media._ID));
                        Bundle bundle = new Bundle();
                        bundle.putString("imageId", where);
                        getLoaderManager().restartLoader(THUMBNAIL_LOADER, bundle, this);

                    } else if (mImageCursor.isAfterLast() && mMatrixCursorFinal == null) {
                        mMatrixCursorFinal = mMatrixCursor;
                        mImageGridViewAdapter.swapCursor(mMatrixCursorFinal);
                        mImageGridViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    // Add image row to MatrixCursor if it is Jpeg or Png
    private void addValidImageToMatrixCursor(Object[] object) {
        // Checks the MIME type of the image now being processed. Other types are skipped, but
        // loading continues with the next image.
        if ("image/jpeg".equalsIgnoreCase(mMimeType) || "image/png".equalsIgnoreCase(mMimeType)) {
            mMatrixCursor.addRow(object);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mImageGridViewAdapter != null) {
            // changeCursor closes the cursor it replaces, unlike swapCursor.
            mImageGridViewAdapter.changeCursor((Cursor) null);
        }
    }

    /**
     * Binds rows of the MatrixCursor to thumbnail cells. Check state is derived from the saved and
     * chosen lists it shares with the fragment.
     */
    private static class ImageGridViewAdapter extends CursorAdapter {

        private final LayoutInflater layoutInflater;
        private final ArrayList<ECEditPhoto> savedPhotos;
        private final ArrayList<ECEditPhoto> chosenPhotos;

        public ImageGridViewAdapter(Context context, ArrayList<ECEditPhoto> savedPhotos, ArrayList<ECEditPhoto> chosenPhotos) {
            // Starts with no cursor and no auto-requery. Cursors arrive later through swapCursor.
            super(context, null, false);
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.savedPhotos = savedPhotos;
            this.chosenPhotos = chosenPhotos;
        }

        @Override
        public final void bindView(View view, Context context, Cursor cursor) {
            final ImageView imageView = (ImageView) (ViewHolder.get(view, R.id.thumbnails));
            // Clears any bitmap left in a recycled view.
            imageView.setImageBitmap(null);

            imageView.setScaleType(ScaleType.CENTER_CROP);

            final ImageView image = (ImageView) (ViewHolder.get(view, R.id.check_icon));
            final ImageView cover = (ImageView) (ViewHolder.get(view, R.id.check_rect));

            // Camera row: a fixed icon, with rotation reset because a recycled view may still
            // carry a photo's rotation.
            if (cursor.getString(cursor.getColumnIndexOrThrow(Media._ID)).equals("0")) {
                imageView.setScaleType(ScaleType.CENTER);
                imageView.setRotation(0);
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_picker_take_photo));
            } else {
                // A fresh photo object is made on each bind. A saved match makes it checked but
                // not editable. A chosen match, checked second, makes it checked and editable, so
                // a photo in both lists ends up editable.
                ECEditPhoto p = new ECEditPhoto();
                p.setImageId(cursor.getString(cursor.getColumnIndexOrThrow(Media._ID)));
                p.setPath(cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA)));
                p.setCheck(false);
                p.setCanBeEdit(true);

                for (ECEditPhoto photo : savedPhotos) {
                    if (photo.getImageId() != null && photo.getImageId().equals(p.getImageId())) {
                        p.setCheck(true);
                        p.setCanBeEdit(false);
                        break;
                    }
                }

                for (ECEditPhoto photo : chosenPhotos) {
                    if (photo.getImageId() != null && photo.getImageId().equals(p.getImageId())) {
                        p.setCheck(true);
                        p.setCanBeEdit(true);
                        break;
                    }
                }

                if (Boolean.TRUE.equals(p.isCheck())) {
                    image.setVisibility(View.VISIBLE);
                    cover.setVisibility(View.VISIBLE);
                } else {
                    image.setVisibility(View.GONE);
                    cover.setVisibility(View.GONE);
                }
                imageView.setTag(p);

                // Builds a file uri from the thumbnail path in _tdata.
                String url = "file://" + cursor.getString(cursor.getColumnIndexOrThrow("_tdata"));
                url = Uri.parse(url).toString();
                // The orientation is applied by the listener after loading, since EXIF handling is
                // turned off in the options.
                final int rotation = cursor.getInt(cursor.getColumnIndexOrThrow("_orientation"));

                // Display options are built once and reused for every thumbnail
                if (displayOptions == null) {
                    // Built on the first photo bind and reused afterwards.
                    displayOptions = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.empty_photo)
                            .showImageOnFail(R.drawable.empty_photo)
                            .showImageForEmptyUri(R.drawable.empty_photo)
                            .resetViewBeforeLoading(true)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .considerExifParams(false)
                            .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                            .build();
                }

                // Loads asynchronously. The listener sets the rotation when loading completes.
                ImageLoader.getInstance().displayImage(url, imageView, displayOptions, new PhotoPickerImageLoadingListener(rotation));
            }
        }

        private DisplayImageOptions displayOptions;

        @Override
        public final View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
            View view = layoutInflater.inflate(R.layout.photo_picker_thumbnail, viewGroup, false);
            // Cell side is (screen width minus two margins) divided by 3, giving square cells. For
            // example, a 1080 px screen with a 12 px margin gives (1080 − 24) / 3 = 352.
            int width = ((int) (ViewUtils.getScreenWidth() - (2 * ECAuctionApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.photopicker_margin))) / 3);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(width, width);
            view.setLayoutParams(layoutParams);

            ImageView imageView = (ImageView) (ViewHolder.get(view, R.id.thumbnails));
            imageView.setScaleType(ScaleType.CENTER_CROP);
            imageView.setPadding(0, 0, 0, 0);
            // Shows a placeholder background until the image loads.
            imageView.setBackgroundDrawable(ECAuctionApplication.getInstance().getResources().getDrawable(R.drawable.empty_photo));

            return view;
        }
    }

    /**
     * Only completion does anything: the loaded view is rotated by the orientation read from the
     * row. The other callbacks are no-ops.
     */
    private static class PhotoPickerImageLoadingListener implements ImageLoadingListener {

        final int rotation;

        PhotoPickerImageLoadingListener(int rotation) {
            this.rotation = rotation;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        /**
         * Rotation is in degrees, from the MediaStore orientation column.
         */
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            ((ImageView) view).setRotation(rotation);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

}
