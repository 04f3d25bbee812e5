/*
 * Shows one picked or captured media item in a modal dialog and reports the user's choice to the
 * parent fragment. newInstance packs the item and a from-camera flag; onCreate reads them back and
 * adopts the parent fragment as listener when it implements EventListener. onViewCreated loads the
 * item from its file path, or disables confirm when there is no path, and shows the recapture
 * action only for camera items. Cancel, recapture and confirm each notify the listener with the
 * item; recapture and confirm then dismiss the dialog.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem;
import com.yahoo.mobile.client.android.ecauction.util.WindowBackgroundUtils;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

public class ECPhotoPreviewFragment extends ECModalDialogFragment implements
        View.OnClickListener {

    private static final String ARG_MEDIA_ITEM = "media_item";
    private static final String ARG_IS_FROM_CAMERA = "is_from_camera";

    private MediaItem mMediaItem;
    private boolean mIsFromCamera;

    private UriImageView mPreviewIv;
    private TextView mRecaptureTv;
    private CapsuleButton mConfirmBtn;

    /**
     * Null when the parent fragment does not implement EventListener; every callback checks for
     * that.
     */
    private EventListener mEventListener;

    public static ECPhotoPreviewFragment newInstance(@NonNull final MediaItem mediaItem,
                                                     boolean isFromCamera) {
        final ECPhotoPreviewFragment fragment = new ECPhotoPreviewFragment();
        final Bundle args = new Bundle();
        args.putParcelable(ARG_MEDIA_ITEM, mediaItem);
        args.putBoolean(ARG_IS_FROM_CAMERA, isFromCamera);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Darkens the dialog window background; this runs after the activity is created, when
        // getDialog() has a window to style.
        WindowBackgroundUtils.setDark(getDialog().getWindow(), 0,
                R.color.auc_transparent_70_black);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Notifies before super handles the cancel, passing the camera flag along with the item.
        if (mEventListener != null) {
            mEventListener.onPreviewCancelDialog(mMediaItem, mIsFromCamera);
        }
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are ignored, so the listener is not called twice and dismiss is not
        // repeated.
        if (FastClickUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.tv_photo_preview_recapture) {
            if (mEventListener != null) {
                mEventListener.onPreviewRecaptureClick(mMediaItem);
            }
            dismiss();
        } else if (id == R.id.btn_photo_preview_confirm) {
            if (mEventListener != null) {
                mEventListener.onPreviewConfirmClick(mMediaItem);
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be set, as newInstance does; the item may still be null, which
        // onViewCreated handles.
        mMediaItem = getArguments().getParcelable(ARG_MEDIA_ITEM);
        mIsFromCamera = getArguments().getBoolean(ARG_IS_FROM_CAMERA);

        // Only the parent fragment is checked, not the host activity.
        if (getParentFragment() instanceof EventListener) {
            mEventListener = (EventListener) getParentFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View part = inflater.inflate(R.layout.auc_fragment_photo_preview, container, false);
        mPreviewIv = part.findViewById(R.id.iv_photo_preview);
        mRecaptureTv = part.findViewById(R.id.tv_photo_preview_recapture);
        mRecaptureTv.setOnClickListener(this);
        mConfirmBtn = part.findViewById(R.id.btn_photo_preview_confirm);
        mConfirmBtn.setOnClickListener(this);

        return part;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no item or an empty path, confirm is both deactivated and disabled and no image is
        // loaded.
        if (mMediaItem == null || TextUtils.isEmpty(mMediaItem.getPath())) {
            mConfirmBtn.setActivated(false);
            mConfirmBtn.setEnabled(false);
        } else {
            // The path is treated as a local file path and given the file scheme before loading.
            mPreviewIv.loadUri(Uri.parse("file://" + mMediaItem.getPath())
                    .toString());
        }
        // The recapture action is made visible only for camera captures.
        if (mIsFromCamera) {
            mRecaptureTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Package-private callback contract implemented by the hosting parent fragment; each method
     * receives the previewed item.
     */
    interface EventListener {
        void onPreviewCancelDialog(MediaItem mMediaItem, boolean isFromCamera);
        void onPreviewRecaptureClick(MediaItem mMediaItem);
        void onPreviewConfirmClick(MediaItem mMediaItem);
    }
}
