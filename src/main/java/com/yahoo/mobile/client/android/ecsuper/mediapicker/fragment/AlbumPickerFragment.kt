/*
 * Shows the device's media albums in a vertical list inside a MediaPickerContainerFragment and
 * reports album taps back to that parent. The media type arrives through the arguments built by
 * newInstance, and the parent's settings are read in onCreate; both feed the lazily created view
 * model. Albums are reloaded on each onStart and whenever the image content observer fires, and
 * only successful results reach the adapter. The observer is registered in onViewCreated and
 * unregistered in onDestroyView, so it lives with the view.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.fragment

import android.database.ContentObserver
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.mobile.client.android.ecsuper.mediapicker.adapter.AlbumPickerAdapter
import com.yahoo.mobile.client.android.ecsuper.mediapicker.databinding.MpFragmentAlbumPickerBinding
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.LoadDataResult
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaAlbum
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaPickerSettings
import com.yahoo.mobile.client.android.ecsuper.mediapicker.ui.LinearItemDecoration
import com.yahoo.mobile.client.android.ecsuper.mediapicker.viewholder.AlbumViewHolder
import com.yahoo.mobile.client.android.ecsuper.mediapicker.viewmodel.AlbumPickerViewModel
import com.yahoo.mobile.client.android.ecsuper.mediapicker.viewmodel.AlbumPickerViewModelFactory
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

class AlbumPickerFragment :
    MpFragment() {

    /**
     * Implemented by the parent fragment to receive the chosen album; if the parent does not
     * implement it, clicks are dropped silently.
     */
    interface EventListener {
        fun onAlbumClicked(album: MediaAlbum)
    }

    companion object {
        const val TAG = "AlbumPickerFragment"

        private const val ARG_MEDIA_TYPE = "arg_media_type"
        private const val ALBUM_PICKER_SPAN_COUNT = 3

        /**
         * The type is stored as a Serializable under ARG_MEDIA_TYPE, and onCreate reads it back
         * with the same key before the view model is first used.
         */
        fun newInstance(mediaType: MediaItem.Type): AlbumPickerFragment {
            return AlbumPickerFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_MEDIA_TYPE, mediaType)
                }
            }
        }
    }

    private var _binding: MpFragmentAlbumPickerBinding? = null

    private lateinit var mediaPickerSettings: MediaPickerSettings
    private lateinit var mediaType: MediaItem.Type
    private lateinit var albumPickerAdapter: AlbumPickerAdapter

    /**
     * The factory runs only on first access when no retained view model exists, and that access
     * must come after onCreate has set mediaType and mediaPickerSettings, or the lateinit reads
     * throw; the selected items are captured at that moment only.
     */
    private val viewModel: AlbumPickerViewModel by viewModels {
        AlbumPickerViewModelFactory(mediaType, mediaPickerSettings.multiMediaSelector.getSelectedMediaItems())
    }

    /**
     * Registered with descendants enabled, so a change to any URI under the external images
     * collection triggers a full album reload.
     */
    private val onContentResolverChanged = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            // Trigger the loading of the albums again
            viewModel.loadAlbums()
        }
    }

    /**
     * Results other than Success are ignored, so the list keeps its previous contents while
     * loading or after a failure.
     */
    private val onAlbumResultReady = Observer<LoadDataResult<List<MediaAlbum>>> { result ->
        if (result is LoadDataResult.Success) {
            albumPickerAdapter.submitList(result.value)
        }
    }

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = requireArguments()
        // API 33 and later use the typed getSerializable; older versions use the deprecated
        // untyped call, hence the suppression. The final cast throws if the argument is missing or
        // of another type.
        mediaType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getSerializable(ARG_MEDIA_TYPE, MediaItem.Type::class.java)
        } else {
            bundle.getSerializable(ARG_MEDIA_TYPE) as? MediaItem.Type
        } as MediaItem.Type

        // Fails fast with IllegalStateException when hosted elsewhere, since both the settings and
        // click delivery depend on this parent.
        check(parentFragment is MediaPickerContainerFragment) {
            "Parent Fragment should be instance of MediaPickerContainerFragment"
        }

        mediaPickerSettings = (parentFragment as MediaPickerContainerFragment).mediaPickerSettings
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = MpFragmentAlbumPickerBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Unregistering here pairs with registration in onViewCreated, so a recreated view does not
     * stack duplicate observers.
     */
    override fun onDestroyView() {
        _binding = null

        // Un-register the ContentObserver.
        requireContext().contentResolver.unregisterContentObserver(onContentResolverChanged)

        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        // Load albums every time the fragment becomes visible.
        viewModel.loadAlbums()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A new adapter is built for each view, and clicks on AlbumViewHolder items are routed to
        // onAlbumClicked.
        albumPickerAdapter = AlbumPickerAdapter(mediaPickerSettings).also {
            eventHub(it) {
                setOnClickListener(AlbumViewHolder::class.java, onAlbumClicked)
            }
        }

        binding.albumPickerItems.apply {
            adapter = albumPickerAdapter

            layoutManager = LinearLayoutManager(context).apply {
                setRecycleChildrenOnDetach(true)
            }

            // 16 dp is converted to pixels for the spacing, and enableBeginDivider also adds a gap
            // before the first item.
            val linearItemDecoration = 16.getDpInt().let { spaceSize ->
                LinearItemDecoration(spaceSize, enableBeginDivider = true)
            }
            addItemDecoration(linearItemDecoration)
        }

        // Observe Contents changes
        requireContext().contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            true,
            onContentResolverChanged
        )

        // Tying the observer to viewLifecycleOwner stops updates once the view is destroyed, so
        // submitList never targets a dead view.
        viewModel.getLoadAlbumResult().observe(viewLifecycleOwner, onAlbumResultReady)
    }

    /**
     * Clicks whose holder configuration data is not a MediaAlbum are ignored.
     */
    private val onAlbumClicked = object: OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            ((event.holder.getConfiguration().data as? MediaAlbum)?.let { album ->
                (parentFragment as? EventListener)?.onAlbumClicked(album)
            })
        }
    }
}
