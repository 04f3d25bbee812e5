/*
 * Shows the albums holding one media type as a list inside a MediaPickerContainerFragment and
 * passes the tapped album to the parent fragment. onCreate reads the type from the arguments and
 * the picker settings from the parent, both of which the lazily built view model needs before its
 * first use. Albums load on every start and on every change to the external images store. Results
 * arrive through LiveData tied to the view lifecycle, and only successful ones reach the adapter.
 * The content observer lives from onViewCreated to onDestroyView.
 */
package com.yahoo.mobile.client.android.ecstore.mediapicker.fragment

import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.mobile.client.android.ecstore.mediapicker.R
import com.yahoo.mobile.client.android.ecstore.mediapicker.adapter.AlbumPickerAdapter
import com.yahoo.mobile.client.android.ecstore.mediapicker.databinding.MpFragmentAlbumPickerBinding
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.LoadDataResult
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaAlbum
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaPickerSettings
import com.yahoo.mobile.client.android.ecstore.mediapicker.view.AlbumPickerListItemDecoration
import com.yahoo.mobile.client.android.ecstore.mediapicker.viewholder.AlbumViewHolder
import com.yahoo.mobile.client.android.ecstore.mediapicker.viewmodel.AlbumPickerViewModel
import com.yahoo.mobile.client.android.ecstore.mediapicker.viewmodel.AlbumPickerViewModelFactory
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration

/**
 * Shows a list of albums to choose from
 */
class AlbumPickerFragment : Fragment() {

    /**
     * The factory lambda runs on first access of viewModel, so mediaType and mediaPickerSettings
     * must already be set by onCreate; the selected items are read once, at that moment.
     */
    private val viewModel: AlbumPickerViewModel by viewModels {
        AlbumPickerViewModelFactory(
            mediaType = mediaType,
            selectedMediaItems = mediaPickerSettings.multiMediaSelector.getSelectedMediaItems()
        )
    }

    private lateinit var albumPickerAdapter: AlbumPickerAdapter

    private var _binding: MpFragmentAlbumPickerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Handler() takes the looper of the thread that builds the fragment, so onChange runs there.
     * Each change triggers a full reload of the album list.
     */
    private val onContentResolverChanged = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            viewModel.loadAlbums()
        }
    }

    private lateinit var mediaType: MediaItem.Type

    private lateinit var mediaPickerSettings: MediaPickerSettings


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the argument is missing or of another type; newInstance is the path
        // that sets it.
        mediaType = requireArguments().getSerializable(ARG_MEDIA_TYPE) as MediaItem.Type
        // Throws IllegalStateException when the fragment is not nested directly in a
        // MediaPickerContainerFragment, including when it has no parent.
        check(parentFragment is MediaPickerContainerFragment) {
            "Parent Fragment should be instance of MediaPickerContainerFragment"
        }
        mediaPickerSettings = (parentFragment as MediaPickerContainerFragment).mediaPickerSettings
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = MpFragmentAlbumPickerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        requireContext().contentResolver.unregisterContentObserver(onContentResolverChanged)
        super.onDestroyView()
    }

    /**
     * Every view this fragment inflates gets the light media picker theme, whatever the host
     * activity's theme is.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val contextThemeWrapper = ContextThemeWrapper(
            requireContext(),
            R.style.Theme_MediaPicker_Store_Light
        )
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(contextThemeWrapper)
    }

    override fun onStart() {
        super.onStart()

        // Runs on each return to the started state, so the list refreshes whenever the fragment
        // becomes visible again, in addition to observer-driven reloads.
        viewModel.loadAlbums()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        albumPickerAdapter = AlbumPickerAdapter(mediaPickerSettings)
        albumPickerAdapter.eventHub {
            setOnClickListener(
                AlbumViewHolder::class.java,
                onAlbumClicked
            )
        }
        binding.albumPickerItems.let { recyclerView ->
            recyclerView.adapter = albumPickerAdapter
            recyclerView.layoutManager =
                LinearLayoutManager(recyclerView.context).apply {
                    // Returns child views to the shared pool when the RecyclerView detaches from
                    // its window.
                    recycleChildrenOnDetach = true
                }
            recyclerView.addItemDecoration(
                AlbumPickerListItemDecoration(
                    requireContext(),
                    ALBUM_PICKER_SPAN_COUNT
                )
            )
        }
        // The true flag makes changes to any item URI below the images collection notify too, not
        // only changes to the collection URI itself.
        requireContext().contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            true,
            onContentResolverChanged
        )
        // Bound to viewLifecycleOwner, so results stop arriving after onDestroyView and never
        // touch a released binding.
        viewModel.loadAlbumResult.observe(viewLifecycleOwner, onAlbumResultReady)
    }

    /**
     * Loading and failure results are ignored, and the adapter keeps its previous list.
     */
    private val onAlbumResultReady = Observer<LoadDataResult<List<MediaAlbum>>> { result ->
        if (result is LoadDataResult.Success) {
            albumPickerAdapter.submitList(result.value)
        }
    }

    /**
     * Reads the data bound to the tapped holder; if it is not a MediaAlbum or the parent does not
     * implement EventListener, the tap does nothing.
     */
    private val onAlbumClicked = OnViewHolderClickListener { event ->
        event.holder.getConfiguration().data?.let { album ->
            if (album is MediaAlbum)
                (parentFragment as? EventListener)?.onAlbumClicked(album)
        }
    }

    companion object {
        const val TAG = "AlbumPickerFragment"
        private const val ARG_MEDIA_TYPE = "arg_media_type"
        private const val ALBUM_PICKER_SPAN_COUNT = 3

        /**
         * Storing the type in arguments lets it survive fragment recreation, where onCreate reads
         * it back.
         */
        fun newInstance(mediaType: MediaItem.Type) = AlbumPickerFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_MEDIA_TYPE, mediaType)
            }
        }
    }

    /**
     * Implemented by the parent fragment to receive album taps.
     */
    interface EventListener {
        fun onAlbumClicked(album: MediaAlbum)
    }
}
