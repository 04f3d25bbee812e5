/*
 * Picks a single image and reports its path to a parent fragment that implements EventListener.
 * Selecting an item opens either the photo editor, when editing was requested or both crop ratios
 * are non-zero, or a preview dialog. The preview's confirm, recapture and cancel callbacks return
 * here. The editor's result arrives as a FINISH_PHOTO_EDITING event and delivers the edited output
 * path. Dismissal is reported through onDismiss whenever the picker closes.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.ecauction.AucEnvironment;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem;
import com.yahoo.mobile.client.android.ecauction.models.MediaPickerSettings;
import com.yahoo.mobile.client.android.ecauction.util.MediaUtils;
import com.yahoo.mobile.client.android.ecauction.util.MultiMediaSelector;
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A media picker fragment used to select only 1 image
 */
public class SingleImagePickerFragment extends AbsMediaPickerFragment implements AucPhotoPreviewFragment.EventListener {

    // Crop aspect X
    private static final String ARG_CROP_ASPECT_X = "ARG_CROP_ASPECT_X";

    // Crop aspect Y
    private static final String ARG_CROP_ASPECT_Y = "ARG_CROP_ASPECT_Y";

    // Enable photo editor
    private static final String ARG_ENABLE_EDITOR = "ARG_ENABLE_EDITOR";

    /**
     * onCreate picks this up from the parent fragment by type; setEventListener can also set it.
     */
    interface EventListener {
        // Triggered when an image is selected.
        void onSingleImagePickerSelected(String imagePath);

        // Triggered when image selection is dismissed without selecting any image
        void onSingleImagePickerDismissed();
    }

    /**
     * Zero means no crop ratio; both must be non-zero to turn the editor on without
     * ARG_ENABLE_EDITOR.
     */
    private int mCropAspectX = 0;
    private int mCropAspectY = 0;
    private boolean mEnableEditor = false;
    private EventListener mEventListener;
    /**
     * Source and output paths of the photo being edited, kept so the editing-finished event can
     * report the output path.
     */
    private ECEditPhoto mEditPhoto;

    public static SingleImagePickerFragment newInstance() {
        return newInstance(false);
    }

    /**
     * Sets only the editor flag; the crop ratios read back as 0.
     */
    public static SingleImagePickerFragment newInstance(boolean enableEditor) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_ENABLE_EDITOR, enableEditor);
        SingleImagePickerFragment fragment = new SingleImagePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Create single image picker with photo crop ratio
     * @param cropAspectX x ratio terms
     * @param cropAspectY y ratio terms
     */
    public static SingleImagePickerFragment newInstance(int cropAspectX, int cropAspectY) {
        // Both ratios non-zero turn the editor on. For example, (4, 3) enables it, while (4, 0)
        // leaves it off because onCreate needs both to be non-zero.
        Bundle args = new Bundle();
        args.putInt(ARG_CROP_ASPECT_X, cropAspectX);
        args.putInt(ARG_CROP_ASPECT_Y, cropAspectY);
        SingleImagePickerFragment fragment = new SingleImagePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected MediaItem.Type getMediaType() {
        return MediaItem.Type.IMAGE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is taken only when the parent implements EventListener; otherwise it stays
        // null and every callback to it is skipped.
        if (getParentFragment() instanceof EventListener) {
            mEventListener = (EventListener) getParentFragment();
        }
        if (getArguments() != null) {
            mCropAspectX = getArguments().getInt(ARG_CROP_ASPECT_X);
            mCropAspectY = getArguments().getInt(ARG_CROP_ASPECT_Y);
            // The editor is on when the flag is set or both ratios are non-zero. For example, the
            // flag false with ratios 1 and 1 gives true.
            mEnableEditor = getArguments().getBoolean(ARG_ENABLE_EDITOR) || (mCropAspectX != 0 && mCropAspectY != 0);
        }
    }

    @Override
    protected MediaPickerSettings createMediaPickerSettings() {
        // MultiMediaSelector(1) limits the picker to one item, and this fragment is the event
        // listener, so selections arrive in onMediaItemSelected.
        return new MediaPickerSettings.Builder(requireContext())
                .setMediaPickerEventListener(this)
                .setSelectedItemStyle(1)
                .setSelectedForegroundDrawableId(R.drawable.auc_fragment_image_picker_selected_photo)
                .setImageLoader(AucEnvironment.INSTANCE.getConfig().getImageLoader())
                .setSelector(new MultiMediaSelector(1))
                .build();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs on every dismissal, including after onPreviewConfirmClick or an editing result has
        // already delivered a path.
        if (mEventListener != null) {
            mEventListener.onSingleImagePickerDismissed();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onMediaItemSelected(MediaItem mediaItem, boolean isImageLegal) {
        super.onMediaItemSelected(mediaItem, isImageLegal);
        // A detached fragment stops here, since the output path and child dialogs need a Context.
        if (getContext() == null) return;
        if (mEnableEditor) {
            mEditPhoto = new ECEditPhoto();
            mEditPhoto.setPath(mediaItem.getPath());
            // The output file is made with index 0 for the image type; its path is what
            // FINISH_PHOTO_EDITING later reports.
            mEditPhoto.setOutputPath(MediaUtils.Companion.getOutputFileString(getContext(), 0, getMediaType()).getPath());
            PhotoEditorFragment photoPreviewFragment = PhotoEditorFragment.newInstance(mEditPhoto,
                    mCropAspectX, mCropAspectY
            );
            photoPreviewFragment.show(getChildFragmentManager(), String.valueOf(photoPreviewFragment.hashCode()));
        } else {
            AucPhotoPreviewFragment photoPreviewFragment = AucPhotoPreviewFragment.Companion.newInstance(
                    mediaItem,
                    isImageLegal
            );
            photoPreviewFragment.show(getChildFragmentManager(), String.valueOf(photoPreviewFragment.hashCode()));
        }
    }

    @Override
    protected void updateHintStatus(TextView mediaHintTv) {
        // The media hint is always hidden for the single-image picker.
        mediaHintTv.setVisibility(View.GONE);
    }

    @Override
    public void onPreviewConfirmClick(MediaItem mediaItem) {
        // The path is delivered before the picker dismisses itself.
        if (mEventListener != null) {
            mEventListener.onSingleImagePickerSelected(mediaItem.getPath());
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onPreviewRecaptureClick(MediaItem mediaItem) {
        // The rejected item is removed before the camera reopens; a null item skips the removal.
        if (mediaItem != null) {
            removeImageById(mediaItem.getId());
        }
        showCamera();
    }

    @Override
    public void onPreviewCancelDialog(MediaItem mediaItem, boolean isToBeDeleted) {
        // The item is deleted only when the preview asks for it; either way the selection is
        // emptied.
        if (mediaItem != null && isToBeDeleted) {
            removeImageById(mediaItem.getId());
        }
        // Must clear selected media items in preview mode
        getMediaPickerSettings().getMultiMediaSelector().getSelectedMediaItems().clear();
    }

    @Subscribe
    @Override
    public void onEvent(ECEventObject eventObject) {
        // Only FINISH_PHOTO_EDITING is handled. Removing the sticky event stops the bus from
        // delivering it to later subscribers. The picker dismisses even when there is no listener
        // or edit photo.
        switch (eventObject.getEventType()) {
            case FINISH_PHOTO_EDITING:
                if (mEventListener != null) {
                    if (mEditPhoto != null) {
                        mEventListener.onSingleImagePickerSelected(mEditPhoto.getOutputPath());
                        EventBus.getDefault().removeStickyEvent(eventObject);
                    }
                }
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }

    }



    @Override
    protected boolean isFooterVisible() {
        // The single-image picker shows no footer.
        return false;
    }

    private void removeImageById(int id) {
        // Uses the application context, so removal does not need this fragment to be attached.
        MediaUtils.Companion.removeMediaById(
                ContextRegistry.getApplicationContext(),
                id,
                false,
                MediaItem.Type.IMAGE);
    }

    protected EventListener getEventListener() {
        return mEventListener;
    }

    protected void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }
}
