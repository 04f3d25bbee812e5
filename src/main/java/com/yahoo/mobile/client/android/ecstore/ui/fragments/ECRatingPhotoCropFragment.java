/*
 * Lets the user crop a photo for a rating and writes the chosen region to a JPEG file. The photo
 * URI and output file arrive through the arguments built by newInstance. Once the activity exists,
 * a LoadCropBitmapTask loads the bitmap and calls back onCropBitmapLoaded, which caps the upload
 * size and sets up the crop view. Confirming runs startCropping, which passes the current crop
 * rectangle to a CropImageTask on a thread pool. Its result reaches onCropFinished, and success,
 * cancel and errors all go to a weakly held listener; onDestroy cancels both tasks.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.listener.OnCropBitmapLoadedListener;
import com.yahoo.mobile.client.android.ecstore.listener.OnCropRatingImageEventListener;
import com.yahoo.mobile.client.android.ecstore.tasks.ECAsyncTask;
import com.yahoo.mobile.client.android.ecstore.tasks.LoadCropBitmapTask;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.ui.StoCropImageView;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils;
import com.yahoo.mobile.client.android.libs.ecmix.compat.AsyncTaskCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 評論中的照片裁切畫面
 */
public class ECRatingPhotoCropFragment extends ECFragment implements OnCropBitmapLoadedListener {
    /**
     * 上傳影像的長邊最大邊長
     */
    private final static int UPLOAD_IMAGE_MAX_DIMENSION = 1600;
    /**
     * 裁切框的最小尺寸
     */
    private static final int CROP_AREA_MIN_SIZE = 1;

    private StoCropImageView mCropImageView;
    /**
     * Held weakly so the fragment does not keep the listener alive. Every notification checks both
     * the reference and its target for null, and drops the event if either is gone.
     */
    private WeakReference<OnCropRatingImageEventListener> mOnCropRatingImageEventListenerRef;

    private View mLoadingView;
    private View mConfirmButton;
    /**
     * 需要進行裁切了圖檔
     */
    private Uri mCropPhotoUri;

    /**
     * 裁切後圖片的檔案
     */
    private File mCropResultFile;

    /**
     * 預設的裁切範圍
     */
    private final RectF mScaledDefaultCropArea = new RectF();

    /**
     * 圖片裁切範圍的限制範圍
     */
    private final RectF mLimitCropArea = new RectF();

    /**
     * 上傳圖片的寬度
     */
    private int mUploadImageWidth;

    /**
     * 上傳圖片的高度
     */
    private int mUploadImageHeight;

    /**
     * 上傳圖片對於原始影像裁切範圍的比例
     */
    private float mUploadImageCropAreaScaleRatio;

    /**
     * 原始影像和旋轉訊息
     */
    private StoCropImageView.RotatedBitmap mRotatedBitmap;

    /**
     * 裁切框的資訊
     */
    private StoCropImageView.CropAreaController mCropAreaController;

    /**
     * Kept only so onDestroy can cancel the load.
     */
    private LoadCropBitmapTask mLoadCropBitmapTask;

    /**
     * 圖片裁切的任務
     */
    private CropImageTask mCropImageTask;

    /**
     * True from startCropping until onCropFinished, so a second confirm cannot start another crop
     * task meanwhile.
     */
    private boolean mCroppingImage;

    public static ECRatingPhotoCropFragment newInstance(Uri photoUri,
                                                        File cropResultFile,
                                                        OnCropRatingImageEventListener onCropImageEventListener) {
        ECRatingPhotoCropFragment fragment = new ECRatingPhotoCropFragment();
        // The URI and file are stored under the keys onCreate reads back. The listener is set
        // directly on this instance and is not part of the arguments.
        Bundle arguments = new Bundle();
        arguments.putSerializable("croppedImageFile", cropResultFile);
        arguments.putParcelable("originPhotoUri", photoUri);
        fragment.setArguments(arguments);

        fragment.setOnCropImageEventListener(onCropImageEventListener);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEnableSearchMenu(false);
        // getArguments() is dereferenced without a check, so the fragment must be created through
        // newInstance.
        mCropPhotoUri = getArguments().getParcelable("originPhotoUri");
        mCropResultFile = (File) getArguments().getSerializable("croppedImageFile");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sto_fragment_rating_photo_crop, container, false);

        // The loading view starts hidden and is shown by setLoadingVisible or startCropping.
        mLoadingView = ViewUtils.inflateLoadingView((ViewStub) rootView.findViewById(android.R.id.progress), View.GONE, false);
        mCropImageView = (StoCropImageView) rootView.findViewById(R.id.crop_image);

        View cancelButton = rootView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(view -> onCancelClicked(view));
        mConfirmButton = rootView.findViewById(R.id.btn_done);
        mConfirmButton.setOnClickListener(view -> onConfirmClicked(view));

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The loading view stays up, and touches on the crop view stay blocked, until
        // onCropBitmapLoaded hides them.
        setLoadingVisible(true);
        if (mCropPhotoUri != null) {
            // This fragment is the callback target, so the loaded bitmap or error arrives at
            // onCropBitmapLoaded.
            mLoadCropBitmapTask = new LoadCropBitmapTask(mCropPhotoUri, this);
            mLoadCropBitmapTask.executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR);

        } else {
            // Without a URI nothing is loaded and the listener gets the error at once.
            notifyCropError(new IllegalArgumentException("crop photo uri is null"));
        }
    }

    @Override
    public void onDestroy() {
        // Both background tasks are cancelled and their references dropped before the fragment
        // goes away.
        if (mLoadCropBitmapTask != null) {
            mLoadCropBitmapTask.cancel(true);
            mLoadCropBitmapTask = null;
        }
        if (mCropImageTask != null) {
            mCropImageTask.cancel(true);
            mCropImageTask = null;
        }
        super.onDestroy();
    }

    private void onCancelClicked(View view) {
        if (mOnCropRatingImageEventListenerRef != null) {
            OnCropRatingImageEventListener onCropRatingImageEventListener = mOnCropRatingImageEventListenerRef.get();
            if (onCropRatingImageEventListener != null) {
                onCropRatingImageEventListener.onCropCancel();
            }
        }
    }

    private void onConfirmClicked(View view) {
        // Taps that FastClickUtils reports as too quick are ignored; startCropping also refuses to
        // start while a crop is running.
        if (FastClickUtils.isFastClick()) {
            return;
        }
        startCropping();

        FlurryTracker.logFlurryEvent("ratingcrop_confirm_click", new ECFlurryParams());
    }

    @Override
    public void onCropBitmapLoaded(Throwable error, StoCropImageView.RotatedBitmap rotatedBitmap) {
        // A load error and a null bitmap both go to the listener as errors, and the crop view is
        // left unconfigured.
        if(error != null) {
            notifyCropError(error);
            return;
        }

        if(rotatedBitmap == null) {
            notifyCropError(new IOException("can't load crop image"));
            return;
        }

        mRotatedBitmap = rotatedBitmap;

        // The longer side is capped at UPLOAD_IMAGE_MAX_DIMENSION while keeping the aspect ratio.
        // A 4000x3000 image becomes 1600x1200 (3000*1600/4000). A 1200x3000 image becomes
        // 640x1600. An image whose longer side is 1600 or less keeps its size.
        int originWidth = mRotatedBitmap.getWidth();
        int originHeight = mRotatedBitmap.getHeight();
        mUploadImageWidth = originWidth;
        mUploadImageHeight = originHeight;
        if (originWidth >= originHeight) {
            if (originWidth > UPLOAD_IMAGE_MAX_DIMENSION) {
                mUploadImageWidth = UPLOAD_IMAGE_MAX_DIMENSION;
                mUploadImageHeight = Math.round((float) (originHeight * UPLOAD_IMAGE_MAX_DIMENSION) / originWidth);
            }
        } else {
            if (originHeight > UPLOAD_IMAGE_MAX_DIMENSION) {
                mUploadImageHeight = UPLOAD_IMAGE_MAX_DIMENSION;
                mUploadImageWidth = Math.round((float) (originWidth * UPLOAD_IMAGE_MAX_DIMENSION) / originHeight);
            }
        }

        // 目標上傳影像尺寸的對原始影像尺寸的縮放比率
        float scaleX = (float) mUploadImageWidth / originWidth;
        // 目標上傳影像裁剪範圍的對原始影像裁剪範圍的縮放比率
        mUploadImageCropAreaScaleRatio = (float) (mUploadImageWidth - 1) / originWidth;

        Matrix scaledMatrix = new Matrix();
        scaledMatrix.postScale(scaleX, scaleX);

        Matrix cropAreaMatrix = new Matrix();
        // Inverting the upload scale expresses one upload-image pixel in original-image units.
        // With scaleX 0.4 the inverse scales by 2.5, so mLimitCropArea becomes (0, 0, 2.5, 2.5).
        scaledMatrix.invert(cropAreaMatrix);

        cropAreaMatrix.mapRect(mLimitCropArea, new RectF(0, 0, 1, 1));

        mCropImageView.setImageRotateBitmapResetBase(mRotatedBitmap, true, mScaledDefaultCropArea, mLimitCropArea, 1f);
        mCropImageView.center();
        mCropImageView.invalidate();
        // The controller is kept so startCropping can read the user's current crop rectangle from
        // it.
        mCropAreaController = mCropImageView.getCropArea();
        mCropAreaController.setFocus(true);

        setLoadingVisible(false);
    }

    public void setOnCropImageEventListener(OnCropRatingImageEventListener onCropRatingImageEventListener) {
        // Replaces any earlier listener. Only a weak reference is kept, so the caller must hold
        // the listener elsewhere.
        mOnCropRatingImageEventListenerRef = new WeakReference<>(onCropRatingImageEventListener);
    }

    /**
     * Writes the cropped file off the main thread from a snapshot of the fragment's state taken in
     * startCropping. It reaches the fragment only through a weak reference, so the running task
     * does not keep the fragment alive.
     */
    private static class CropImageTask extends ECAsyncTask<Void, Void, File> {
        private final WeakReference<ECRatingPhotoCropFragment> mFragmentRef;
        private final File mCropResultFile;
        private final StoCropImageView.RotatedBitmap mRotatedBitmap;
        private final Rect mOriginImageCropArea;

        private final float mUploadImageScaleRatio;

        private final int mUploadImageWidth;
        private final int mUploadImageHeight;

        private final RectF mUploadImageCropArea = new RectF();

        public CropImageTask(ECRatingPhotoCropFragment fragment,
                             File cropResultFile,
                             StoCropImageView.RotatedBitmap rotatedBitmap,
                             float uploadImageCropAreaScaleRatio, int uploadImageWidth, int uploadImageHeight,
                             Rect originImageCropArea) {
            mFragmentRef = new WeakReference<>(fragment);
            mCropResultFile = cropResultFile;
            mRotatedBitmap = rotatedBitmap;

            mOriginImageCropArea = originImageCropArea;

            mUploadImageScaleRatio = uploadImageCropAreaScaleRatio;
            mUploadImageWidth = uploadImageWidth;
            mUploadImageHeight = uploadImageHeight;
        }

        /**
         * Applies the bitmap's rotation and then the uniform scale in one filtered createBitmap
         * call. An identity matrix returns the source bitmap itself. Running out of memory becomes
         * an IOException, so doInBackground's catch handles it.
         */
        private Bitmap scaleImage(StoCropImageView.RotatedBitmap rotatedBitmap, float imageScale) throws IOException {
            try {
                Bitmap originBitmap = rotatedBitmap.getBitmap();

                final Matrix matrix = new Matrix(rotatedBitmap.getRotateMatrix());
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.postScale(imageScale, imageScale);

                matrix.postConcat(scaleMatrix);

                Bitmap scaledBitmap;
                if (matrix.isIdentity()) {
                    scaledBitmap = originBitmap;
                } else {
                    scaledBitmap = Bitmap.createBitmap(
                            originBitmap,
                            0,
                            0,
                            originBitmap.getWidth(),
                            originBitmap.getHeight(),
                            matrix,
                            true);
                }
                return scaledBitmap;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                throw new IOException("cannot generate scaled image");
            }
        }

        @Override
        protected File doInBackground(Void... voids) {

            // The crop rectangle is mapped from original-image pixels into the scaled bitmap by
            // the same ratio used in scaleImage, and each edge is rounded. For example, left 1000
            // and right 3000 with ratio 0.39975 give 399.75 and 1199.25, which round to 400 and
            // 1199.
            Matrix cropMatrix = new Matrix();
            cropMatrix.postScale(mUploadImageScaleRatio, mUploadImageScaleRatio);
            cropMatrix.mapRect(mUploadImageCropArea, new RectF(mOriginImageCropArea));

            Rect uploadImageCropArea = new Rect();
            uploadImageCropArea.left = Math.round(mUploadImageCropArea.left);
            uploadImageCropArea.top = Math.round(mUploadImageCropArea.top);
            uploadImageCropArea.right = Math.round(mUploadImageCropArea.right);
            uploadImageCropArea.bottom = Math.round(mUploadImageCropArea.bottom);

            Bitmap scaledBitmap = null;
            Bitmap cropBitmap = null;
            FileOutputStream fileOutputStream = null;
            // The task returns null on any IOException, including a false return from compress. It
            // does the same on an IllegalArgumentException from createBitmap, when the rounded
            // rectangle is empty or reaches past the scaled bitmap. onCropFinished reports that
            // null as an error.
            try {
                scaledBitmap = scaleImage(mRotatedBitmap, mUploadImageScaleRatio);
                // 只裁切部分
                cropBitmap = Bitmap.createBitmap(scaledBitmap, uploadImageCropArea.left, uploadImageCropArea.top, uploadImageCropArea.width(), uploadImageCropArea.height());

                fileOutputStream = new FileOutputStream(mCropResultFile);
                // Quality 100 is the highest JPEG quality the compress call takes. The file is
                // overwritten through a new FileOutputStream.
                if (!cropBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                    throw new IOException("cannot write cropped image");
                }
            } catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
                return null;
            } finally {
                // This runs on both success and failure, so the bitmaps are recycled and the
                // stream closed either way. A failure to close is only printed and does not change
                // the result.
                if (scaledBitmap != null) {
                    scaledBitmap.recycle();
                }
                if (cropBitmap != null) {
                    cropBitmap.recycle();
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // On success the result is the same file object passed in from the fragment.
            return mCropResultFile;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            ECRatingPhotoCropFragment fragment = mFragmentRef.get();
            // The result is delivered only while the fragment is still referenced and isValid()
            // holds; otherwise it is dropped.
            if (fragment != null && fragment.isValid()) {
                fragment.onCropFinished(file);
            }
        }
    }

    @NonNull
    @Override
    public String getTitle() {
        return "";
    }

    /**
     * Errors go to the listener only if it is still reachable; the UI state is not changed here.
     */
    private void notifyCropError(Throwable throwable) {
        if (mOnCropRatingImageEventListenerRef != null) {
            OnCropRatingImageEventListener onCropRatingImageEventListener = mOnCropRatingImageEventListenerRef.get();
            if (onCropRatingImageEventListener != null) {
                onCropRatingImageEventListener.onCropError(throwable);
            }
        }
    }

    private void onCropFinished(File croppedImageFile) {
        // The flag is reset and the loading view hidden before reporting, on both success and
        // failure.
        mCroppingImage = false;
        setLoadingVisible(false);
        if (croppedImageFile == null) {
            notifyCropError(new IOException("cannot crop image"));
            return;
        }
        if (mOnCropRatingImageEventListenerRef != null) {
            OnCropRatingImageEventListener onCropRatingImageEventListener = mOnCropRatingImageEventListenerRef.get();
            if (onCropRatingImageEventListener != null) {
                onCropRatingImageEventListener.onCropCompleted(croppedImageFile);
            }
        }
    }

    private void setLoadingVisible(boolean visible) {
        // Showing the loading view also blocks touch handling on the crop view, and hiding it
        // lifts the block.
        mLoadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        mCropImageView.requestDisallowTouchEvent(visible);
    }

    public void startCropping() {
        // A crop already in progress makes further calls return at once.
        if (mCroppingImage) {
            return;
        }
        mCroppingImage = true;
        mLoadingView.setVisibility(View.VISIBLE);
        if (mConfirmButton != null) {
            mConfirmButton.setEnabled(false);
        }
        mCropImageView.requestDisallowTouchEvent(true);
        // mRotatedBitmap and mCropAreaController are set only by onCropBitmapLoaded, so this must
        // not run before the bitmap has loaded. The crop rectangle is read now, so moving the crop
        // frame later does not change this task.
        mCropImageTask = new CropImageTask(this, mCropResultFile, mRotatedBitmap, mUploadImageCropAreaScaleRatio, mUploadImageWidth, mUploadImageHeight, mCropAreaController.getCropRect());
        mCropImageTask.executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR);
    }
}
