/*
 * Hosts a media picker screen that swaps a media grid child and an album picker child inside one
 * content frame and tracks the chosen album. The media type comes from the arguments that
 * newInstance sets. The parent fragment must supply the settings and may listen for changes in
 * picker visibility and album title. Opening the album picker pushes it onto the child back stack.
 * Choosing an album stores it, pops that stack and posts an empty fragment result to the parent,
 * and the chosen album is kept across recreation through saved state.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecsuper.mediapicker.R
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaAlbum
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaPickerSettings
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class MediaPickerContainerFragment : MpFragment(), AlbumPickerFragment.EventListener {

    interface EventListener {
        fun onAlbumPickerDisplayed(displayed: Boolean)
        fun onAlbumTitleChanged(title: String?)
    }

    interface SettingDelegate {
        val mediaPickerSettings: MediaPickerSettings
    }

    companion object {
        const val TAG = "MediaPickerContainerFragment"
        const val REQUEST_KEY_ON_ALBUM_CLICKED = "onAlbumClicked"

        private const val ARG_MEDIA_TYPE = "arg_media_type"
        private const val ARG_CURRENT_ALBUM = "arg_current_album"

        @JvmStatic
        fun newInstance(mediaType: MediaItem.Type) = MediaPickerContainerFragment().apply {
            arguments = bundleOf(ARG_MEDIA_TYPE to mediaType)
        }
    }

    private var eventListener: EventListener? = null

    private lateinit var mediaType: MediaItem.Type
    private lateinit var settingDelegate: SettingDelegate

    /**
     * Assigned in onCreate, so reading it earlier throws; receivers of the album-clicked result
     * read the choice from here.
     */
    lateinit var currentAlbum: MediaAlbum

    /**
     * Only usable after onCreateView has assigned settingDelegate.
     */
    val mediaPickerSettings: MediaPickerSettings
        get() = settingDelegate.mediaPickerSettings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = requireArguments()
        // The typed overload is used on API 33 and up and a cast on older versions; checkNotNull
        // throws if the argument is missing or of another type, so instances must come from
        // newInstance.
        @Suppress("DEPRECATION")
        mediaType = checkNotNull(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable(ARG_MEDIA_TYPE, MediaItem.Type::class.java)
            } else {
                bundle.getSerializable(ARG_MEDIA_TYPE) as? MediaItem.Type
            }
        )

        // A restored album wins; otherwise the default is an all-media album titled for the media
        // type.
        currentAlbum = savedInstanceState?.let {
            BundleCompat.getParcelable(it, ARG_CURRENT_ALBUM, MediaAlbum::class.java)
        }
            ?: MediaAlbum.newAllMediasAlbumInstance(
                when (mediaType) {
                    MediaItem.Type.IMAGE -> string(R.string.mp_all_images)
                    MediaItem.Type.VIDEO -> string(R.string.mp_all_videos)
                }
            )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.mp_fragment_media_picker_container, container, false)

        // A parent that does not implement SettingDelegate makes view creation fail.
        settingDelegate = parentFragment as? SettingDelegate
            ?: throw ClassCastException("Parent Fragment should implement SettingDelegate")


        // After recreation the child manager restores its fragments, so the grid is only added
        // when none with this tag exists, which avoids stacking duplicates.
        val recentPhotoFragment = childFragmentManager.findFragmentByTag("MediaPickerFragment")
        if (recentPhotoFragment !is MediaPickerFragment) {
            childFragmentManager.beginTransaction().replace(
                R.id.media_picker_content_frame,
                MediaPickerFragment.newInstance(mediaType),
                "MediaPickerFragment"
            ).commit()
        }

        eventListener = parentFragment as? EventListener

        // Every view creation reports the picker as hidden and republishes the current album
        // title.
        eventListener?.onAlbumPickerDisplayed(false)
        eventListener?.onAlbumTitleChanged(currentAlbum.title)

        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same key that onCreate reads back.
        outState.putParcelable(ARG_CURRENT_ALBUM, currentAlbum)
    }

    fun showAlbumPickerFragment() {
        val albumPicker = childFragmentManager.findFragmentByTag("AlbumPickerFragment")
        if (albumPicker !is AlbumPickerFragment) {
            // Adding the replace to the back stack lets a back press or hideAlbumPickerFragment
            // reverse it and bring the grid back.
            childFragmentManager.beginTransaction().replace(
                R.id.media_picker_content_frame,
                AlbumPickerFragment.newInstance(mediaType),
                "AlbumPickerFragment"
            ).addToBackStack("AlbumPickerFragment").commit()
        }

        eventListener?.onAlbumPickerDisplayed(true)
    }

    fun hideAlbumPickerFragment() {

        // With an empty back stack nothing is popped and no callbacks fire.
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            // Runs the pop now, so the grid is back before listeners are told.
            childFragmentManager.executePendingTransactions()

            eventListener?.onAlbumPickerDisplayed(false)
            eventListener?.onAlbumTitleChanged(currentAlbum.title)
        }
    }

    override fun onAlbumClicked(album: MediaAlbum) {
        // Set before hiding so the title callback reports the newly chosen album.
        currentAlbum = album

        hideAlbumPickerFragment()
        parentFragmentManager.setFragmentResult(REQUEST_KEY_ON_ALBUM_CLICKED, Bundle.EMPTY)
    }

}
