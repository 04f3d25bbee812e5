package com.yahoo.mobile.client.android.libs.auction.ui.photopicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.yahoo.mobile.client.android.ecauction.core.R;

/**
 * A container fragment for image picker. It includes a {@link AucImagePickerFragment} which lists images
 * in a grid and a {@link AucAlbumPickerFragment} which you can use to switch
 * between shown images.
 */
public class AucImagePickerContainerFragment extends Fragment implements AucAlbumPickerFragment.EventListener {
    public static final String TAG = AucImagePickerContainerFragment.class.getSimpleName();

    private static final String ARG_CURRENT_ALBUM = "arg_current_album";

    private MediaAlbum mCurrentAlbum;
    private EventListener mEventListener;
    private SettingDelegate mSettingDelegate;

    public static AucImagePickerContainerFragment newInstance() {
        return new AucImagePickerContainerFragment();
    }

    public MediaAlbum getCurrentAlbum() {
        return mCurrentAlbum;
    }

    public AucImagePickerSettings getImagePickerSettings() {
        return mSettingDelegate == null ? null : mSettingDelegate.getImagePickerSettings();
    }

    /**
     * Hide album picker container
     */
    public void hideAlbumPickerFragment() {
        // Only the album picker is added to the back stack, so a non-empty stack means it is
        // showing; if it is not, nothing is done and no events are sent.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            // Runs the pop at once so the image picker fragment is back before listeners are told
            // the album picker is gone.
            getChildFragmentManager().executePendingTransactions();

            if (mEventListener != null) {
                mEventListener.onAlbumPickerDisplayed(false);
                // mCurrentAlbum is never null after onCreate, which falls back to the all-images
                // album.
                mEventListener.onAlbumTitleChanged(mCurrentAlbum.getTitle());
            }
        }
    }

    /**
     * Implementation for {@link AucAlbumPickerFragment.EventListener#onAlbumClicked(MediaAlbum)}.
     *
     * Passes the selected album to the image picker fragment and hides the album picker.
     *
     * @param album selected album
     */
    @Override
    public void onAlbumClicked(@NonNull MediaAlbum album) {
        // Stored before the child is updated so the title sent by hideAlbumPickerFragment and the
        // saved state both match the new choice.
        mCurrentAlbum = album;

        final AucImagePickerFragment imagePickerFragment = (AucImagePickerFragment)
                getChildFragmentManager().findFragmentByTag(AucImagePickerFragment.TAG);

        // The image picker child may not exist yet; it then reads getCurrentAlbum in its own
        // onCreateView.
        if (imagePickerFragment != null) {
            imagePickerFragment.setAlbum(mCurrentAlbum);
        }

        hideAlbumPickerFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved album is read only when present, so the all-images default below still applies
        // after a restore with no album.
        if (savedInstanceState != null
                && savedInstanceState.getParcelable(ARG_CURRENT_ALBUM) != null) {

            mCurrentAlbum = savedInstanceState.getParcelable(ARG_CURRENT_ALBUM);
        }
        // default to the all-images album
        if (mCurrentAlbum == null) {
            mCurrentAlbum = MediaAlbum.newAllImagesAlbumInstance(getString(R.string.auc_ui_all_images));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.auc_ui_fragment_image_picker_container, container, false);

        // parent fragment of this Fragment should implement EventListener
        // to dispatch event to parent fragment's parent
        if (!(getParentFragment() instanceof EventListener)) {
            throw new ClassCastException("Parent Fragment should implement EventListener");
        }
        mEventListener = (EventListener) getParentFragment();

        // parent fragment should implement SettingDelegate
        if (!(getParentFragment() instanceof SettingDelegate)) {
            throw new ClassCastException("Parent Fragment should implement SettingDelegate");
        }
        mSettingDelegate = (SettingDelegate) getParentFragment();

        // The child image picker fragment and its adapter need non-null settings.
        if (getImagePickerSettings() == null) {
            throw new IllegalArgumentException("SettingDelegate.getImagePickerSettings should not return null");
        }

        final AucImagePickerFragment imagePickerFragment = (AucImagePickerFragment)
                getChildFragmentManager().findFragmentByTag(AucImagePickerFragment.TAG);

        // After a configuration change the restored child is found by tag, and adding another
        // would stack duplicates.
        if (imagePickerFragment == null) {
            final AucImagePickerFragment fragment = AucImagePickerFragment.newInstance();
            getChildFragmentManager().beginTransaction().replace(
                    R.id.vg_auc_image_picker_container,
                    fragment,
                    AucImagePickerFragment.TAG)
                    .commit();
        }

        //notify the listener we're not showing the gallery picker right now
        if (mEventListener != null) {
            mEventListener.onAlbumPickerDisplayed(false);
            mEventListener.onAlbumTitleChanged(mCurrentAlbum.getTitle());
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(ARG_CURRENT_ALBUM, mCurrentAlbum);
    }

    /**
     * Show album picker container
     */
    public void showAlbumPickerFragment() {

        final AucAlbumPickerFragment albumPickerFragment = (AucAlbumPickerFragment)
                getChildFragmentManager().findFragmentByTag(AucAlbumPickerFragment.TAG);

        // A second call while the album picker is shown adds no transaction, but the listener is
        // still notified again.
        if (albumPickerFragment == null) {
            final AucAlbumPickerFragment albumPickerFragment2 = AucAlbumPickerFragment.newInstance();
            getChildFragmentManager().beginTransaction()
                    .replace(
                            R.id.vg_auc_image_picker_container,
                            albumPickerFragment2,
                            AucAlbumPickerFragment.TAG)
                    .addToBackStack(AucAlbumPickerFragment.TAG)
                    .commit();
        }

        //notify the listener we're now showing the album picker fragment
        if (mEventListener != null) {
            mEventListener.onAlbumPickerDisplayed(true);
        }
    }

    /**
     * Container UI events
     */
    public interface EventListener {

        /**
         * Notify listener whether the album picker is being displayed
         *
         * @param listShowing true if the album picker is shown
         */
        void onAlbumPickerDisplayed(boolean listShowing);

        /**
         * Notify listener of the current album title
         */
        void onAlbumTitleChanged(String albumTitle);
    }

    /**
     * Supplies the image picker settings to this container
     */
    public interface SettingDelegate {

        /**
         * Returns the settings used by the image picker
         */
        @NonNull
        AucImagePickerSettings getImagePickerSettings();
    }
}
