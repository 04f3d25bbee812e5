/*
 * Shows a captured photo in a modal dialog and lets the user either recapture it or send it. The
 * MediaItem travels in the arguments bundle from newInstance to onCreate, and onViewCreated loads
 * its file into the preview. Each button, and a cancel, reports the item to a weakly held listener
 * before the dialog closes. A send also logs a tracking event.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.MediaItem;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import java.lang.ref.WeakReference;

public class ECBargainPhotoPreviewFragment extends ECModalDialogFragment implements View.OnClickListener {

    private static final String ARG_MEDIA_ITEM = "media_item";

    private MediaItem mMediaItem;

    private UriImageView mPreviewIv;

    private Button mSendBtn;

    /**
     * Held weakly, so the dialog does not keep the listener alive and the caller must keep its own
     * reference. It is set only through the setter, so it is null after the fragment is recreated,
     * and callbacks are then skipped.
     */
    private WeakReference<ECBargainPhotoPreviewFragment$OnPhotoPreviewEventListener> mOnPhotoPreviewEventListener;

    public static ECBargainPhotoPreviewFragment newInstance(MediaItem mediaItem) {
        ECBargainPhotoPreviewFragment fragment = new ECBargainPhotoPreviewFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_MEDIA_ITEM, mediaItem);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnPhotoPreviewEventListener(ECBargainPhotoPreviewFragment$OnPhotoPreviewEventListener listener) {
        mOnPhotoPreviewEventListener = new WeakReference<ECBargainPhotoPreviewFragment$OnPhotoPreviewEventListener>(listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the fragment was made by newInstance, because the arguments are used without a
        // null check.
        final Bundle args = getArguments();
        mMediaItem = args.getParcelable(ARG_MEDIA_ITEM);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();

        // Disable default window animation
        window.getAttributes().windowAnimations = 0;
        window.setBackgroundDrawableResource(2131689918);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(2130903166, container, false);
        mPreviewIv = (UriImageView) ViewUtils.findViewById(root, R.id.iv_bargain_photo_preview);

        View recaptureBtn = ViewUtils.findViewById(root, R.id.btn_bargain_photo_recapture);
        recaptureBtn.setOnClickListener(this);

        mSendBtn = (Button) ViewUtils.findViewById(root, R.id.btn_bargain_photo_send);
        mSendBtn.setOnClickListener(this);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (null != mMediaItem && !TextUtils.isEmpty(mMediaItem.getPath())) {
            String fileUrl = Uri.parse("file://" + mMediaItem.getPath()).toString();

            mPreviewIv.loadUri(fileUrl);
        } else {
            // Without a path there is nothing to send, so only recapture stays usable.
            mSendBtn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps for which FastClickUtils.isFastClick returns true are dropped before any listener
        // call or dismiss.
        if (FastClickUtils.isFastClick()) return;

        switch (v.getId()) {
            case R.id.btn_bargain_photo_recapture:
                if (null != mOnPhotoPreviewEventListener && null != mOnPhotoPreviewEventListener.get()) {
                    mOnPhotoPreviewEventListener.get().onRecaptureClick(mMediaItem);
                }
                // dismiss runs whether or not a listener was reached.
                dismiss();
                break;
            case R.id.btn_bargain_photo_send:
                if (null != mOnPhotoPreviewEventListener && null != mOnPhotoPreviewEventListener.get()) {
                    mOnPhotoPreviewEventListener.get().onSendClick(mMediaItem);
                }
                // Logged after the listener call, whether or not a listener was present.
                FlurryTracker.logEvent("bargain_picture_click",
                        new ECEventParams().putValue("camera_send"));

                dismiss();
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel, such as a back press or a touch outside the dialog, reports the item before
        // the superclass handles the cancel.
        if (null != mOnPhotoPreviewEventListener && null != mOnPhotoPreviewEventListener.get()) {
            mOnPhotoPreviewEventListener.get().onCancelDialog(mMediaItem);
        }
        super.onCancel(dialog);
    }
}
