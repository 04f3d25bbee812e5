/*
 * Hosts one content frame that swaps between a media grid and an album list for a single media
 * type, and tracks which album is selected. The parent fragment must supply settings and may also
 * listen for album-list visibility and title changes. Showing the album list pushes it onto the
 * child back stack. Choosing an album or hiding the list pops it again and reports the current
 * album's title. The media type must arrive through newInstance arguments before onCreate reads
 * it.
 */
package com.yahoo.mobile.client.android.ecstore.mediapicker.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecstore.mediapicker.R
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaAlbum
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaItem.Type
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaPickerSettings
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * This fragment is the main fragment for the media picker, it hosts the [MediaPickerFragment]
 * and the [AlbumPickerFragment]
 */
internal class MediaPickerContainerFragment : Fragment(), AlbumPickerFragment.EventListener {
    /**
     * An interface to communicate the event to the owners of this fragment
     */
    interface EventListener {
        fun onAlbumPickerDisplayed(displayed: Boolean)
        fun onAlbumTitleChanged(title: String?)
    }

    /**
     * An interface to propagate Media Picker Settings to child Fragments
     */
    interface SettingDelegate {
        val mediaPickerSettings: MediaPickerSettings
    }

    /**
     * Starts as the all-media album unless a saved one exists; it is written in
     * onSaveInstanceState and read back in onCreate.
     */
    lateinit var currentAlbum: MediaAlbum
    private var eventListener: EventListener? = null

    private lateinit var mediaType: MediaItem.Type
    private lateinit var settingDelegate: SettingDelegate

    /**
     * settingDelegate is set only in onCreateView, so reading this before the view exists throws
     * UninitializedPropertyAccessException.
     */
    val mediaPickerSettings: MediaPickerSettings
        get() = settingDelegate.mediaPickerSettings

    /**
     * The album is stored before hiding so that the title reported on hide is the new album's.
     */
    override fun onAlbumClicked(album: MediaAlbum) {
        currentAlbum = album
        hideAlbumPickerFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was not built with its arguments set, as
        // newInstance does.
        mediaType = requireArguments().getSerializable(ARG_MEDIA_TYPE) as Type
        // A saved album wins; otherwise the default title follows the type, e.g. VIDEO uses
        // mp_all_videos.
        currentAlbum = savedInstanceState?.getParcelable(ARG_CURRENT_ALBUM)
            ?: MediaAlbum.newAllMediasAlbumInstance(
                when (mediaType) {
                    Type.IMAGE -> string(R.string.mp_all_images)
                    Type.VIDEO -> string(R.string.mp_all_videos)
                })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View =
            inflater.inflate(R.layout.mp_fragment_media_picker_container, container, false)

        settingDelegate = parentFragment as? SettingDelegate
            ?: throw ClassCastException("Parent Fragment should implement SettingDelegate")

        // The tag check keeps an existing MediaPickerFragment, for example one restored after
        // recreation, instead of adding a second one.
        if (childFragmentManager.findFragmentByTag("MediaPickerFragment") !is MediaPickerFragment) {
            val mediaPickerFragment = MediaPickerFragment.newInstance(mediaType)
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.media_picker_content_frame,
                    mediaPickerFragment,
                    "MediaPickerFragment"
                )
                .commit()
        }

        // The listener is optional; if the parent does not implement it, events are silently
        // dropped.
        eventListener = parentFragment as? EventListener
        eventListener?.onAlbumPickerDisplayed(false)
        eventListener?.onAlbumTitleChanged(currentAlbum.title)

        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(ARG_CURRENT_ALBUM, currentAlbum)
    }

    fun hideAlbumPickerFragment() {
        // In this class only the album list is put on the back stack, so a nonzero count means it
        // is showing; otherwise nothing is popped or reported.
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            // Runs the pop immediately so the swap is done before listeners hear about it.
            childFragmentManager.executePendingTransactions()
            eventListener?.onAlbumPickerDisplayed(false)
            eventListener?.onAlbumTitleChanged(currentAlbum.title)
        }
    }

    fun showAlbumPickerFragment() {
        // If the album list already exists, no second one is pushed, but the listener is still
        // told it is displayed.
        if (childFragmentManager.findFragmentByTag("AlbumPickerFragment") !is AlbumPickerFragment) {
            val fragment = AlbumPickerFragment.newInstance(mediaType)
            childFragmentManager
                .beginTransaction()
                .replace(R.id.media_picker_content_frame, fragment, "AlbumPickerFragment")
                .addToBackStack("AlbumPickerFragment")
                .commit()
        }
        eventListener?.onAlbumPickerDisplayed(true)
    }

    companion object {
        const val TAG = "MediaPickerContainerFragment"

        private const val ARG_MEDIA_TYPE = "arg_media_type"
        private const val ARG_CURRENT_ALBUM = "arg_current_album"

        @JvmStatic
        fun newInstance(mediaType: Type): MediaPickerContainerFragment {
            return MediaPickerContainerFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_MEDIA_TYPE, mediaType)
                }
            }
        }
    }
}
