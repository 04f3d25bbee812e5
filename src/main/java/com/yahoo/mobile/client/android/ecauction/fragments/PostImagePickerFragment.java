/*
 * Lets the user pick listing images from the album or the camera, and hands the new choices back
 * over EventBus. A child MediaPickerContainerFragment shows the media. A lazily built
 * MediaPickerSettings holds a MultiMediaSelector that starts with one placeholder per photo the
 * post model already has, so counts and the limit cover old and new photos together. Selection,
 * preview and capture callbacks each refresh the remaining-count hint and the confirm button. On
 * confirm, only the selector items after the placeholders become ECEditPhoto objects, which are
 * posted as a sticky APPEND_EDITED_CHOSEN_PHOTOS event before the dialog dismisses itself.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecauction.AucEnvironment;
import com.yahoo.mobile.client.android.ecauction.adapters.MediaPickerAdapter;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucPostImagePickerBinding;
import com.yahoo.mobile.client.android.ecauction.delegate.CaptureMediaDelegate;
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem;
import com.yahoo.mobile.client.android.ecauction.models.MediaPickerSettings;
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel;
import com.yahoo.mobile.client.android.ecauction.util.MediaUtils;
import com.yahoo.mobile.client.android.ecauction.util.MultiMediaSelector;
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils;
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Sub step within the post wizard, lets user choose images for the listing
 */
public class PostImagePickerFragment extends ECPostDialogFragment implements MediaPickerAdapter.EventListener, MediaPickerContainerFragment.EventListener, MediaPickerContainerFragment.SettingDelegate, ECPhotoPreviewFragment.EventListener {

    /**
     * Bundle key for the image limit; newInstance writes it and onCreate reads it back, with 0 as
     * the default.
     */
    private static final String ARG_MAX_IMAGE_SIZE = "ARG_MAX_IMAGE_SIZE";

    /**
     * Opens the camera and turns its activity result into a MediaItem; it is created in onCreate.
     */
    private CaptureMediaDelegate mCaptureMediaDelegate;
    private TextView mTitleTv;
    /**
     * Remaining-count hint; it is assigned in onViewCreated, and updateHintText needs it to be
     * set.
     */
    TextView mHintTv;

    private AucPostImagePickerBinding mBinding;

    /**
     * Mirrors the album picker's visibility as reported by onAlbumPickerDisplayed, so a title
     * click knows whether to hide or show the picker.
     */
    private boolean mIsAlbumPickerDisplayed = false;

    private MediaPickerSettings mMediaPickerSettings;
    private PostDataModel mPostDataModel;

    /**
     * Total number of images allowed, counting the photos the post already has; it stays 0 when no
     * arguments are given.
     */
    private int mMaxImageSize = 0;
    /**
     * New photos built on confirm; onEvent posts this same list again when photo editing finishes.
     */
    private List<ECEditPhoto> mChosenPhotos = new ArrayList<>();

    /**
     * Copies the id (as a string), the path and the orientation (narrowed to int) from a picked
     * item; the output path is left for the caller to fill.
     */
    @NonNull
    private ECEditPhoto createEditPhotoFrom(@NonNull MediaItem item) {
        ECEditPhoto photo = new ECEditPhoto();
        photo.setImageId(String.valueOf(item.getId()));
        photo.setPath(item.getPath());
        photo.setOrientation((int) item.getOrientation());
        return photo;
    }

    /**
     * Used for the delayed dismiss in onEvent, which runs 300 ms after the event, so it first
     * checks isFragmentValid.
     */
    private void dismissIfValid() {
        if (isFragmentValid())
            dismissAllowingStateLoss();
    }

    /**
     * The click argument is ignored; the picker is hidden or shown according to
     * mIsAlbumPickerDisplayed, and nothing happens while the child container is not attached.
     */
    private void toggleAlbumPicker(Object o) throws Exception {
        MediaPickerContainerFragment fragment = (MediaPickerContainerFragment) getChildFragmentManager().findFragmentByTag(MediaPickerContainerFragment.TAG);

        if (fragment != null) {
            if (mIsAlbumPickerDisplayed) {
                fragment.hideAlbumPickerFragment();
            } else {
                fragment.showAlbumPickerFragment();
            }
        }
    }

    /**
     * The post model key here is the same literal that onCreate reads, and maxImages becomes
     * mMaxImageSize.
     */
    public static PostImagePickerFragment newInstance(PostDataModel postDataModel, int maxImages) {
        PostImagePickerFragment fragment = new PostImagePickerFragment();

        Bundle args = new Bundle();
        args.putParcelable("KEY_EC_POST_DATA_MODEL", postDataModel);
        args.putInt(ARG_MAX_IMAGE_SIZE, maxImages);

        fragment.setArguments(args);
        return fragment;
    }

    private void removeImageById(int id) {
        MediaUtils.Companion.removeMediaById(ContextRegistry.getApplicationContext(), id, false, MediaItem.Type.IMAGE); //just delete the media item
    }

    private void showCamera() {
        mCaptureMediaDelegate.showCamera(this, MediaItem.Type.IMAGE);
    }

    /**
     * Shows how many more images may be picked: with mMaxImageSize 10 and 3 selected items
     * (placeholders included), the hint receives 7.
     */
    private void updateHintText() {
        mHintTv.setText(getString(R.string.auc_mainpost_photo_picker_title_edit, mMaxImageSize - getMediaPickerSettings().getMultiMediaSelector().getSelectItemCount()));
    }

    /**
     * Provides the media picker with an instance of the MediaPickerSettings, built on first use
     * @return the MediaPickerSettings
     */
    @Override
    @NonNull
    public MediaPickerSettings getMediaPickerSettings() {
        // Built once and cached. mMaxImageSize must already have been read from the arguments in
        // onCreate, or the selector's limit would be 0.
        if (mMediaPickerSettings == null) {
            // One empty MediaItem per photo already in the post model: with 3 chosen photos and a
            // limit of 10, the selector starts at 3 and allows 7 more.
            List<MediaItem> chosenPlaceHolder = new ArrayList<>();
            for (int i = 0; i < ArrayUtils.getLengthSafe(getPostDataModel().getChosenPhotos()); ++i)
                chosenPlaceHolder.add(new MediaItem());
            mMediaPickerSettings = new MediaPickerSettings.Builder(getContext())
                .setMediaPickerEventListener(this)
                .setSelectedItemStyle(0)
                .setSelectedForegroundDrawableId(R.drawable.auc_fragment_image_picker_selected_photo)
                .setSelectedTickDrawableId(R.drawable.auc_icon_selected_blue)
                .setSelectedNumberBgId(R.drawable.auc_background_image_picker_badge)
                .setSelectedNumberTextColorId(R.color.palette_solid_white)
                .setImageLoader(AucEnvironment.INSTANCE.getConfig().getImageLoader())
                .setSelector(new MultiMediaSelector(mMaxImageSize, chosenPlaceHolder))
                .build();
        }

        return mMediaPickerSettings;
    }
    /**
     * Wraps the post data model
     * @return the post data model
     */
    @Override
    public PostDataModel getPostDataModel() {
        return mPostDataModel;
    }

    /**
     * Gets the result after shooting a photo
     *
     * @param requestCode captured indicator
     * @param resultCode   result from a camera
     * @param data intent returned by the capture
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 100 is handled as a capture. The captured item is tapped into the
        // selector first, so the count is already right when onMediaItemSelected refreshes the
        // hint and opens the preview.
        if (requestCode == 100) {
            if (mCaptureMediaDelegate != null) {
                MediaItem captured = mCaptureMediaDelegate.handleCapturedMediaResult(this, resultCode, MediaItem.Type.IMAGE);
                if (captured != null) {
                    getMediaPickerSettings().getMultiMediaSelector().tapSelection(captured);
                    onMediaItemSelected(captured, true);
                }
            }
        }
    }

    @Override
    public void onAlbumPickerDisplayed(boolean visible) {
        // The caret points up while the album list is open and down while it is closed.
        mIsAlbumPickerDisplayed = visible;
        mTitleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, visible ? R.drawable.auc_icon_caret_up : R.drawable.auc_icon_caret_down, 0);
    }

    @Override
    public void onAlbumTitleChanged(String title) {
        mTitleTv.setText(title);
    }

    /**
     * Action when user clicked confirm on the photo picker
     * posts the newly selected photos as edited chosen photos
     **/
    @Override
    protected void onConfirmButtonClicked() {
        // Confirm acts only while the button is activated; onMediaItemSelected and
        // onMediaItemUnSelected keep that state in step with the selection.
        if (getContext() == null || !mConfirmCb.isActivated())
            return; // Do nothing if already clicked or context not available.
        // Numbers the output files for new photos, counting up from 0.
        int modifiedPhotoCount = 0;
        mChosenPhotos.clear();
        // The first selected items are the placeholders seeded in getMediaPickerSettings, so the
        // loop starts after them: with 2 existing photos and 5 selected items, i runs from 2 to 4
        // and yields 3 new photos.
        for (int i = ArrayUtils.getLengthSafe(getPostDataModel().getChosenPhotos()); i < ArrayUtils.getLengthSafe(getMediaPickerSettings().getMultiMediaSelector().getSelectedMediaItems()); ++i) {
            ECEditPhoto tempECPhoto = createEditPhotoFrom((MediaItem) getMediaPickerSettings().getMultiMediaSelector().getSelectedMediaItems().get(i));
            if (TextUtils.isEmpty(tempECPhoto.getOutputPath())) {
                tempECPhoto.setOutputPath(MediaUtils.Companion.getOutputFileString(getContext(), modifiedPhotoCount++, MediaItem.Type.IMAGE).getPath());
            }
            mChosenPhotos.add(tempECPhoto);
        }
        // Posted as sticky, so a subscriber that registers later still receives the list.
        EventBus.getDefault().postSticky(new ECEventObject(ECEventObject.EcEventType.APPEND_EDITED_CHOSEN_PHOTOS, mChosenPhotos));

        // The dismiss is posted to the handler instead of running inline, so it happens after this
        // click handling returns.
        handler.post(this::dismissAllowingStateLoss);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPostDataModel = getArguments().getParcelable("KEY_EC_POST_DATA_MODEL");
            mMaxImageSize = getArguments().getInt(ARG_MAX_IMAGE_SIZE, 0);
        }

        mCaptureMediaDelegate = new CaptureMediaDelegate();

        // only add the media picker container fragment if it is not there yet
        MediaPickerContainerFragment mediaPickerContainerFragment = (MediaPickerContainerFragment) getChildFragmentManager().findFragmentByTag(MediaPickerContainerFragment.TAG);
        // After recreation the fragment manager restores the child under its tag, so adding a
        // second one would duplicate it.
        if (mediaPickerContainerFragment == null) {
            mediaPickerContainerFragment = MediaPickerContainerFragment.newInstance(MediaItem.Type.IMAGE);

            getChildFragmentManager().beginTransaction()
                .replace(R.id.vg_post_image_picker, mediaPickerContainerFragment, MediaPickerContainerFragment.TAG)
                .commit();
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View postContainer = super.onCreateView(inflater, container, savedInstanceState);

        // The picker layout goes into the base dialog's content frame, while the returned view is
        // still the base container.
        mBinding = AucPostImagePickerBinding.inflate(inflater, (FrameLayout)postContainer.findViewById(R.id.vg_post_model_base_content));

        return postContainer;
    }

    @Override
    public void onDestroyView() {
        // Cleared so the binding's views are not held after the view is destroyed.
        mBinding = null;

        super.onDestroyView();
    }

    /**
     * Listens to photo editing and camera permission events from the EventBus
     * @param ecEventObject containing type of ec event
     */
    @Subscribe(sticky = true)
    public void onEvent(ECEventObject ecEventObject) {
        // Removes every sticky event on the bus, not only this type, then re-posts the chosen
        // photos so they stay available; the dismiss waits 300 ms and checks validity first.
        if (ecEventObject.getEventType() == ECEventObject.EcEventType.FINISH_PHOTO_EDITING_AFTER_MAIN_POST) {
            EventBus.getDefault().removeAllStickyEvents();
            EventBus.getDefault().postSticky(new ECEventObject(ECEventObject.EcEventType.APPEND_EDITED_CHOSEN_PHOTOS, mChosenPhotos));
            handler.postDelayed(this::dismissIfValid, 300L);
        } else if (ecEventObject.getEventType() == ECEventObject.EcEventType.REQUEST_CAMERA_PERMISSION_OK) {
            // A granted camera permission arrives as this event and opens the camera directly.
            showCamera();
        }
    }

    @Override
    public void onMediaItemSelected(MediaItem item, boolean launchPreview) {
        updateHintText();
        // Any selection makes confirming possible.
        activateConfirmButton(true);

        if (launchPreview) {
            // The preview opens as a child dialog, and its hash code gives each instance its own
            // tag.
            ECPhotoPreviewFragment previewFragment = ECPhotoPreviewFragment.newInstance(item, true);
            previewFragment.show(getChildFragmentManager(), String.valueOf(previewFragment.hashCode()));
        }
    }

    @Override
    public void onMediaItemUnSelected(MediaItem item) {
        updateHintText();
        // Confirm stays active while at least one item, placeholders included, is selected.
        activateConfirmButton(getMediaPickerSettings().getMultiMediaSelector().getSelectItemCount() > 0);
    }

    @Override
    public void onPreviewCancelDialog(MediaItem item, boolean deleteFile) {
        // The file is deleted only when the preview asks for it, but the item leaves the selection
        // either way.
        if (item != null && deleteFile) {
            removeImageById(item.getId());
        }
        // Removed from the list directly rather than through tapSelection; the unselect handler
        // then refreshes the hint and the button.
        getMediaPickerSettings().getMultiMediaSelector().getSelectedMediaItems().remove(item);
        onMediaItemUnSelected(item);
    }

    @Override
    public void onPreviewConfirmClick(MediaItem item) {
    }

    @Override
    public void onPreviewRecaptureClick(MediaItem item) {
        if (item != null) {
            // Recapture deletes the previous shot, drops it from the selection and reopens the
            // camera.
            removeImageById(item.getId());
        }

        getMediaPickerSettings().getMultiMediaSelector().getSelectedMediaItems().remove(item);
        onMediaItemUnSelected(item);
        showCamera();
    }
    @Override
    public void onReachedMaximum() {
        // do nothing
    }

    @Override
    public void onStart() {
        super.onStart();

        // Checking registration in both directions prevents double registration over repeated
        // start and stop; sticky events already on the bus are delivered right after registering.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        super.onStop();
    }

    @Override
    public void onTakePhotoButtonClicked() {
        // Without camera permission, the click does nothing here.
        if (!PermissionUtils.INSTANCE.hasCameraPermission(getActivity())) {
            return;
        }

        showCamera();
    }

    /**
     * Called when the fragment's view hierarchy has been created
     * <br> Binds the hint text and sets the confirm button state
     * @param view reference view
     * @param savedInstanceState used to retrieve any saved data
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The hint view must be set before updateHintText runs.
        mHintTv = mBinding.tvPostImagePickerHint;
        updateHintText();

        // Confirm starts active whenever the selector already holds items, which includes
        // placeholders for existing photos.
        activateConfirmButton(getMediaPickerSettings().getMultiMediaSelector().getSelectItemCount() > 0);
    }

    @Override
    public void setTitle(TextView titleTv) {
        // The title view comes from the base dialog; it is centered, its fast clicks toggle the
        // album picker, and the subscription is kept in compositeDisposable.
        mTitleTv = titleTv;
        ((FrameLayout.LayoutParams) mTitleTv.getLayoutParams()).gravity = Gravity.CENTER;
        compositeDisposable.add(
                FastClickUtils.fastClicks(mTitleTv).subscribe(o -> toggleAlbumPicker(o))
        );
    }

}
