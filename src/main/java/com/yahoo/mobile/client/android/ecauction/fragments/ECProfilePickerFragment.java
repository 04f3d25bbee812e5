/*
 * Turns the inherited photo picker into a one-photo picker with the profile image title. It takes
 * sticky FINISH_PHOTO_EDITING events off the default EventBus instead of handing them to the
 * parent, and passes every other event up unchanged.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;

import org.greenrobot.eventbus.Subscribe;

public class ECProfilePickerFragment extends ECPhotoPickerFragment {

    private ProfilePickerResponseListener mProfilePickerResponseListener;

    public interface ProfilePickerResponseListener {
    }

    /**
     * The arguments bundle is attached but empty, because this picker takes no parameters.
     */
    public static ECProfilePickerFragment newInstance() {
        ECProfilePickerFragment fragment = new ECProfilePickerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The limit is set after the parent has built its view, so the picker allows only a single
        // photo.
        setMaxPhotoNum(1);
        return view;
    }

    @Override
    @Subscribe(sticky = true)
    public void onEvent(ECEventObject eventObject) {

        // FINISH_PHOTO_EDITING is consumed here. It is removed from the bus's sticky cache so it
        // is not delivered again to later sticky subscribers, and the parent handler never sees
        // it.
        if(eventObject.getEventType() == ECEventObject.EcEventType.FINISH_PHOTO_EDITING) {
            org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(eventObject);
        } else {

            super.onEvent(eventObject);
        }
    }

    public void setProfilePickerResponseListener(ProfilePickerResponseListener listener) {
        mProfilePickerResponseListener = listener;
    }

    @Override
    public void onDestroy() {
        if (mProfilePickerResponseListener != null) {
            mProfilePickerResponseListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void setTitle(TextView titleTv) {
        // Replaces the parent's title with the profile image title string.
        titleTv.setText(getString(R.string.myauction_profile_image_title));
    }
}
