/*
 * Image-only media picker that limits how many images can be selected and can open the camera as
 * soon as it starts. Arguments are read in onCreate into the cap and camera flags. The same cap
 * builds the selector, guards the take-photo button and feeds the remaining-count hint. When the
 * camera was opened immediately, cancelling it closes the picker.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecauction.AucEnvironment;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem;
import com.yahoo.mobile.client.android.ecauction.models.MediaPickerSettings;
import com.yahoo.mobile.client.android.ecauction.util.MultiMediaSelector;
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;

public class MultiImagePickerFragment extends AbsMediaPickerFragment {

    private static final String ARG_MAX_IMAGE_NUMBER = "ARG_MAX_IMAGE_NUMBER";
    private static final String ARG_SHOW_CAMERA_IMMEDIATELY = "ARG_SHOW_CAMERA_IMMEDIATELY";

    /**
     * Stays 1 when no arguments are set.
     */
    private int mMaxImageNumber = 1;

    private boolean mShowCameraImmediately = false;

    /**
     * Copied from the immediate-camera flag in onCreate and never cleared, unlike that flag.
     */
    private boolean mDismissAfterCameraCancelled = false;

    /**
     * This overload stores no camera flag, so onCreate falls back to false.
     */
    public static MultiImagePickerFragment newInstance(int maxImageNumber) {
        MultiImagePickerFragment fragment = new MultiImagePickerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_MAX_IMAGE_NUMBER, maxImageNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Create a fragment with specified setting.
     *
     * @param maxImageNumber
     *      The maximum number of the images we allow the user to select.
     * @param showCameraImmediately
     *      Whether to open the camera as soon as the picker starts.
     * @return
     *      A MultiImagePickerFragment with specified parameters.
     */
    public static MultiImagePickerFragment newInstance(int maxImageNumber,
                                                       boolean showCameraImmediately) {
        MultiImagePickerFragment fragment = new MultiImagePickerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_MAX_IMAGE_NUMBER, maxImageNumber);
        bundle.putBoolean(ARG_SHOW_CAMERA_IMMEDIATELY, showCameraImmediately);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected MediaPickerSettings createMediaPickerSettings() {
        return new MediaPickerSettings.Builder(getContext())
                .setMediaPickerEventListener(this)
                .setSelectedItemStyle(0)
                .setSelectedForegroundDrawableId(R.drawable.auc_fragment_image_picker_selected_photo)
                .setImageLoader(AucEnvironment.INSTANCE.getConfig().getImageLoader())
                .setSelectedNumberBgId(R.drawable.auc_background_image_picker_badge)
                .setSelectedNumberTextColorId(R.color.auc_white)
                .setSelector(new MultiMediaSelector(mMaxImageNumber))
                .build();
    }

    @Override
    protected MediaItem.Type getMediaType() {
        return MediaItem.Type.IMAGE;
    }

    @Override
    protected void onCameraActivityCancelled() {
        super.onCameraActivityCancelled();
        // Closes the picker only when the camera was opened immediately at start, so the user
        // never sees an empty picker behind a cancelled camera.
        if (mDismissAfterCameraCancelled) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMaxImageNumber = getArguments().getInt(ARG_MAX_IMAGE_NUMBER, 1);
            mShowCameraImmediately = getArguments()
                    .getBoolean(ARG_SHOW_CAMERA_IMMEDIATELY, false);
            // A copy is needed because mShowCameraImmediately is cleared in onStart while this
            // flag must last until the camera returns.
            mDismissAfterCameraCancelled = mShowCameraImmediately;
        }
    }

    @Override
    public void onReachedMaximum() {
        if (getActivity() != null) {
            // The cap is formatted into the warning, for example the limit of 5 photos.
            String warningMsg = getString(R.string.auc_error_exceed_photos_limit,
                    mMaxImageNumber);
            ToastUtils.showToast(warningMsg);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is cleared after the first onStart, so returning from the camera, which starts
        // the fragment again, does not reopen it.
        if (mShowCameraImmediately) {
            showCamera();
        }
        mShowCameraImmediately = false;
    }

    @Override
    public void onTakePhotoButtonClicked() {
        // Compares the selected count with the cap; with a cap of 3 and 3 selected, a toast is
        // shown instead of opening the camera.
        if (ArrayUtils.getLengthSafe(getMediaPickerSettings().getMultiMediaSelector()
                .getSelectedMediaItems()) < mMaxImageNumber) {
            super.onTakePhotoButtonClicked();
        } else if (getActivity() != null) {
            ToastUtils.showToast(getString(R.string.auc_error_exceed_photos_limit,
                    mMaxImageNumber));
        }
    }

    @Override
    protected boolean isFooterVisible() {
        // Always shows the footer.
        return true;
    }

    @Override
    protected void updateHintStatus(@NonNull TextView textView) {
        textView.setVisibility(View.VISIBLE);

        // Number of images that can still be selected.

        int imageLeftCount = mMaxImageNumber
                - ArrayUtils.getLengthSafe(getMediaPickerSettings()
                .getMultiMediaSelector().getSelectedMediaItems());

        textView.setText(getString(R.string.auc_image_picker_title, imageLeftCount));
    }
}
