/*
 * Lets the user pick one photo from the image grid and acts on the pick at once, so the inherited
 * send bar is hidden and a SingleSelector replaces the base selector. Item clicks arrive through
 * the Rx handler below as a code and a payload: code 0 opens the camera if permission is held, and
 * code 1 either sends the photo to ImageEditorActivity or opens a preview dialog. Which path runs
 * depends on mApplyEditing. When the preview is cancelled, every selection is cleared and all
 * items are rebound.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.activity.ImageEditorActivity;
import com.yahoo.mobile.client.android.ecauction.adapters.MultiSelector;
import com.yahoo.mobile.client.android.ecauction.adapters.SingleSelector;
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto;
import com.yahoo.mobile.client.android.ecauction.models.MediaItem;
import com.yahoo.mobile.client.android.ecauction.util.MediaUtils;
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils;

/**
 * Image selection screen that lets the user pick a single photo, which is
 * either opened in the image editor or shown in a preview dialog.
 */
public final class ECSingleImageSelectionLoaderFragment extends ECImageSelectionLoaderFragment {
    private static final String TAG = ECSingleImageSelectionLoaderFragment.class.getSimpleName();

    /**
     * Passes an empty title, which getTitle treats the same as no title and replaces with the
     * string resource.
     */
    public static ECSingleImageSelectionLoaderFragment newInstance() {
        return newInstance(false, "");
    }

    /**
     * The flag and title go into the argument bundle, which Android keeps when it re-creates the
     * fragment.
     */
    public static ECSingleImageSelectionLoaderFragment newInstance(boolean applyEditing, String customTitle) {
        ECSingleImageSelectionLoaderFragment fragment = new ECSingleImageSelectionLoaderFragment();
        Bundle args = new Bundle();
        args.putBoolean("arg_apply_editing", applyEditing);
        args.putString("arg_custom_title", customTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hidden because a pick is handled directly in the click handler, with no separate send
        // step.
        mSendLayout.setVisibility(View.GONE);
    }

    @Override
    protected final rx.functions.Action1<Pair<Integer, ?>> getItemClickEventHandler() {
        return new rx.functions.Action1<Pair<Integer, ?>>() {
            @Override
            public void call(Pair<Integer, ?> result) {
                // result.first picks the branch: 0 for the camera button, 1 for a photo item; any
                // other code does nothing.
                switch (result.first) {
                case 0: // camera button
                    // Without camera permission the click is ignored here.
                    if (PermissionUtils.INSTANCE.hasCameraPermission(getActivity())) {
                        showCamera();
                    }
                    break;
                case 1: // photo item
                    // For code 1 the payload must be a MediaItem of this package, or the cast
                    // throws ClassCastException.
                    MediaItem mediaItem = (MediaItem) result.second;
                    if(mApplyEditing) {
                        ECEditPhoto ecEditPhoto = new ECEditPhoto();
                        ecEditPhoto.setImageId(String.valueOf(mediaItem.getId()));
                        ecEditPhoto.setPath(mediaItem.getPath());
                        ecEditPhoto.setOutputPath(MediaUtils.Companion.getOutputFileString(getActivity(), 0,
                                com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem.Type.IMAGE).getPath());

                        // The shared edit list is cleared first so the editor receives exactly one
                        // photo, the one just clicked.
                        mEditPhotoList.clear();
                        mEditPhotoList.add(ecEditPhoto);
                        Intent imageEditorIntent = new Intent(getActivity(), ImageEditorActivity.class);
                        imageEditorIntent.putExtra("choosePhotos", mEditPhotoList);
                        startActivity(imageEditorIntent);
                    } else {
                        // Copies the item into the media picker's MediaItem model; the long id is
                        // narrowed to int, and the fourth and seventh arguments are passed as null
                        // and 0L.
                        ECPhotoPreviewFragment previewFragment = ECPhotoPreviewFragment.newInstance(
                                new com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem(
                                        (int) mediaItem.getId(), mediaItem.getPath(), mediaItem.getThumbnailPath(), null,
                                        mediaItem.getOrientation(), mediaItem.getDuration(), 0L, mediaItem.getMimeType()),
                                false);
                        previewFragment.show(getChildFragmentManager(), previewFragment.toString());
                    }
                    break;
                }
            }
        };
    }

    @Override
    public final void onPreviewCancelDialog(com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem edit, boolean isSelected) {
        // After the base handling, all selections are cleared and every item rebound, so no item
        // still shows as selected.
        super.onPreviewCancelDialog(edit, isSelected);
        mMultiSelector.selections.clear();
        mMultiSelector.rebindAll();
    }

    @Override
    protected final MultiSelector getSelector() {
        // Creates a new SingleSelector bound to this fragment on each call.
        return new SingleSelector(this);
    }

    @Override
    protected final String getTitle() {
        // A null or empty custom title falls back to the built-in single-image title.
        return TextUtils.isEmpty(mCustomTitle) ?
                getString(R.string.single_image_selection_title): mCustomTitle;
    }
}
