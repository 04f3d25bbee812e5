/*
 * Switches one container between a media grid and an album list using child fragment transactions.
 * The media type comes from the arguments that newInstance builds, and the chosen album survives
 * recreation through saved state. onCreateView binds the parent fragment as both listener and
 * settings source, then shows the media picker. showAlbumPickerFragment pushes the album list onto
 * the back stack, and onAlbumClicked passes the chosen album to the media picker and pops back.
 * Each switch tells the parent whether the album list is shown, and returning to the media picker
 * also sends the current album title.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.MediaAlbum
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecauction.models.MediaPickerSettings
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class MediaPickerContainerFragment : Fragment(), AlbumPickerFragment.EventListener {

    /**
     * Both this and settingDelegate hold the parent fragment; they stay null until onCreateView
     * assigns them.
     */
    private var eventListener: EventListener? = null
    private var settingDelegate: SettingDelegate? = null

    private lateinit var mediaType: MediaItem.Type
    /**
     * Set in onCreate, replaced in onAlbumClicked and written to the outgoing state in
     * onSaveInstanceState.
     */
    lateinit var currentAlbum: MediaAlbum

    interface SettingDelegate {
        fun getMediaPickerSettings(): MediaPickerSettings
    }

    interface EventListener {

        fun onAlbumTitleChanged(title: String?)
        fun onAlbumPickerDisplayed(displayed: Boolean)

    }

    companion object {

        private const val ARG_MEDIA_TYPE = "arg_media_type"
        private const val ARG_CURRENT_ALBUM = "arg_current_album"

        @JvmField
        val TAG: String = MediaPickerContainerFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(mediaType: MediaItem.Type): MediaPickerContainerFragment {

            val mediaPickerContainerFragment = MediaPickerContainerFragment()
            val bundle = Bundle()
            bundle.putSerializable(ARG_MEDIA_TYPE, mediaType)
            mediaPickerContainerFragment.arguments = bundle
            return mediaPickerContainerFragment
        }
    }

    /**
     * Throws if called before onCreateView has bound the parent as delegate.
     */
    fun getMediaPickerSettings(): MediaPickerSettings {
        return settingDelegate!!.getMediaPickerSettings()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        requireArguments().let { bundle ->
            mediaType = bundle.getSerializable(ARG_MEDIA_TYPE) as MediaItem.Type

            // Without a saved album, start with the "all media" album for this media type
            currentAlbum = savedInstanceState?.getParcelable(ARG_CURRENT_ALBUM)
                    ?: run {
                        val allTitle = when (mediaType) {
                            MediaItem.Type.IMAGE -> string(R.string.auc_album_picker_all_images)
                            MediaItem.Type.VIDEO -> string(R.string.auc_album_picker_all_videos)
                        }

                        MediaAlbum.newAllMediasAlbumInstance(allTitle)
                    }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.auc_fragment_media_picker_container, container, false)

        // Runs on every view creation, so a parent lacking either interface makes view creation
        // fail.
        if (parentFragment !is EventListener) {
            throw ClassCastException("Parent Fragment should implement EventListener")
        }
        eventListener = parentFragment as EventListener

        if (parentFragment !is SettingDelegate) {
            throw ClassCastException("Parent Fragment should implement SettingDelegate")
        }
        settingDelegate = parentFragment as SettingDelegate

        // After recreation the child fragment manager restores the existing picker, and reusing it
        // avoids stacking a second one. This replace is not added to the back stack, so it is the
        // base state that popping returns to.
        var fragment = childFragmentManager.findFragmentByTag(MediaPickerFragment.TAG) as MediaPickerFragment?
        if (fragment == null) {
            fragment = MediaPickerFragment.newInstance(mediaType)
            childFragmentManager.beginTransaction()
                    .replace(R.id.vg_media_picker_container, fragment, MediaPickerFragment.TAG)
                    .commit()
        }

        // Resets the parent's header to the media picker state each time the view is built.
        eventListener?.onAlbumPickerDisplayed(false)
        eventListener?.onAlbumTitleChanged(currentAlbum.title)

        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(ARG_CURRENT_ALBUM, currentAlbum)
    }

    fun showAlbumPickerFragment() {

        // A new picker is added only when none exists, so repeated calls push no duplicate back
        // stack entries, although the parent is still told the list is displayed.
        var fragment = childFragmentManager.findFragmentByTag(AlbumPickerFragment.TAG) as AlbumPickerFragment?
        if (fragment == null) {
            fragment = AlbumPickerFragment.newInstance(mediaType)
            childFragmentManager.beginTransaction()
                    .replace(R.id.vg_media_picker_container, fragment, AlbumPickerFragment.TAG)
                    .addToBackStack(AlbumPickerFragment.TAG)
                    .commit()
        }

        eventListener?.onAlbumPickerDisplayed(true)
    }

    fun hideAlbumPickerFragment() {

        // Only the album picker transaction goes on the back stack, so a count above zero means it
        // is showing. Otherwise nothing happens and the parent is not notified.
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            // Applies the pop immediately, so the media picker is back in place before the parent
            // is told.
            childFragmentManager.executePendingTransactions()

            eventListener?.onAlbumPickerDisplayed(false)
            eventListener?.onAlbumTitleChanged(currentAlbum.title)
        }
    }

    override fun onAlbumClicked(album: MediaAlbum) {
        // Assigned before hiding so that hideAlbumPickerFragment reports the new album's title.
        currentAlbum = album

        // The safe cast leaves this null if no media picker is attached, and setAlbum is then
        // skipped.
        val mediaPickerFragment = childFragmentManager.findFragmentByTag(MediaPickerFragment.TAG) as? MediaPickerFragment
        mediaPickerFragment?.setAlbum(album)

        hideAlbumPickerFragment()
    }
}
