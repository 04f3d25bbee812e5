/*
 * Shows a three-column grid of device media of one type, image or video, and turns taps into calls
 * on the listener held by the parent MediaPickerContainerFragment's settings. The media type comes
 * from the arguments in onCreate, and the view model factory needs it, so the view model is first
 * touched in onViewCreated. The view model's load results feed the adapter's list. A MediaStore
 * content observer and onStart each trigger a reload. Media item taps go through a shared selector
 * and then refresh the selection state of the affected rows.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.fragment

import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecsuper.mediapicker.R
import com.yahoo.mobile.client.android.ecsuper.mediapicker.adapter.MediaPickerAdapter
import com.yahoo.mobile.client.android.ecsuper.mediapicker.databinding.MpFragmentMediaPickerBinding
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.LoadDataResult
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecsuper.mediapicker.ui.GridItemDecoration
import com.yahoo.mobile.client.android.ecsuper.mediapicker.utils.isInVideoThreshold
import com.yahoo.mobile.client.android.ecsuper.mediapicker.viewholder.CameraActionViewHolder
import com.yahoo.mobile.client.android.ecsuper.mediapicker.viewholder.MediaItemViewHolder
import com.yahoo.mobile.client.android.ecsuper.mediapicker.viewmodel.MediaPickerViewModel
import com.yahoo.mobile.client.android.ecsuper.mediapicker.viewmodel.MediaPickerViewModelFactory
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

class MediaPickerFragment : MpFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so the binding getter throws if it is
     * used outside that window.
     */
    private var _binding: MpFragmentMediaPickerBinding? = null
    private val binding: MpFragmentMediaPickerBinding
        get() = _binding!!

    /**
     * The factory reads mediaType, so this delegate must not be accessed before onCreate assigns
     * it.
     */
    private val viewModel: MediaPickerViewModel by viewModels {
        MediaPickerViewModelFactory(mediaType)
    }
    private lateinit var mediaPickerAdapter: MediaPickerAdapter
    private lateinit var mediaType: MediaItem.Type

    /**
     * Loading clears the grid by submitting null, and Error leaves the last list on screen.
     */
    private val onDataResultReady = Observer<LoadDataResult<List<MediaItem>>> {
        when (it) {
            is LoadDataResult.Loading -> mediaPickerAdapter.submitList(null)
            is LoadDataResult.Success -> mediaPickerAdapter.submitList(it.value)
            is LoadDataResult.Error -> Unit
        }
    }

    /**
     * Handles the camera tile; if the parent, its settings or the listener is missing, the click
     * is silently ignored.
     */
    private val onActionClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val parentFragment = parentFragment as? MediaPickerContainerFragment ?: return
            val mediaPickerSettings = parentFragment.mediaPickerSettings ?: return
            mediaPickerSettings.mediaPickerEventListener?.onTakePhotoButtonClicked() ?: return
        }
    }

    private val onMediaItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val parentFragment = parentFragment as? MediaPickerContainerFragment
                ?: return
            val mediaPickerSettings =
                parentFragment.mediaPickerSettings ?: return
            val mediaPickerEventListener =
                mediaPickerSettings.mediaPickerEventListener ?: return
            val mediaItem = event.holder.getConfiguration().data as? MediaItem ?: return
            val multiMediaSelector = mediaPickerSettings.multiMediaSelector
            // A video outside the threshold is ignored outright: no selection change, no callback
            // and no refresh.
            if (mediaType == MediaItem.Type.VIDEO && !mediaItem.isInVideoThreshold(mediaPickerSettings)) return

            // Collect ids selected before and after the tap so every affected item is refreshed
            val selectedMediaItemIds = mutableSetOf<Int>()
            selectedMediaItemIds.addAll(multiMediaSelector.getSelectedMediaItems().map { it.id })
            // A true result from tapSelection is treated as the item now being selected, and false
            // as it now being unselected.
            if (multiMediaSelector.tapSelection(mediaItem)) {
                mediaPickerEventListener.onMediaItemSelected(mediaItem, false)
            } else {
                mediaPickerEventListener.onMediaItemUnSelected(mediaItem)
            }
            // The union covers items whose state the tap changed indirectly. For example, if
            // tapSelection swaps a selection of {5} for {9}, the set becomes {5, 9} and both rows
            // are redrawn.
            selectedMediaItemIds.addAll(multiMediaSelector.getSelectedMediaItems().map { it.id })

            selectedMediaItemIds.forEach { id ->
                val index = mediaPickerAdapter.currentList.indexOfFirst {
                    it.id == id
                }
                if (index != RecyclerView.NO_POSITION) {
                    // Passes a selection payload instead of a plain change, so the adapter can
                    // tell a selection update from a data change.
                    mediaPickerAdapter.notifyItemChanged(
                        index,
                        MediaPickerAdapter.UpdateSelectionPayload()
                    )
                }
            }
        }
    }

    /**
     * handler is inherited from MpFragment. Any change under the registered media URI reloads the
     * whole list, without looking at which uris changed.
     */
    private val contentObserver = object : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean, uris: Collection<Uri>, flags: Int) {
            viewModel.loadMediaItems()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the argument is missing or is not a MediaItem.Type. newInstance is what puts
        // it there. On Tiramisu and later, the typed getSerializable overload is used.
        mediaType =
            requireArguments().let {
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getSerializable(ARG_MEDIA_TYPE, MediaItem.Type::class.java)
                } else {
                    it.getSerializable(ARG_MEDIA_TYPE) as? MediaItem.Type
                })!!
            }

        // Fails early here so that the unchecked cast in onViewCreated cannot fail later.
        check(parentFragment is MediaPickerContainerFragment) {
            "Parent Fragment should be instance of MediaPickerContainerFragment"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = MpFragmentMediaPickerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Pairs with the registration in onViewCreated, so each view lifetime holds exactly one
        // registration.
        ContextRegistry.getApplicationContext().contentResolver.unregisterContentObserver(contentObserver)
        _binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Reloads every time the fragment becomes visible, because changes made while it was
        // stopped may have been missed.
        viewModel.loadMediaItems()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val mediaPickerContainerFragment = parentFragment as MediaPickerContainerFragment

        val mediaPickerSettings = mediaPickerContainerFragment.mediaPickerSettings

        // A new adapter is built for each view, since the previous one belonged to a destroyed
        // RecyclerView.
        mediaPickerAdapter = MediaPickerAdapter(mediaPickerSettings, mediaType = mediaType)
        mediaPickerAdapter.eventHub {
            setOnClickListener(CameraActionViewHolder::class.java, onActionClicked)
            setOnClickListener(MediaItemViewHolder::class.java, onMediaItemClicked)
        }

        binding.mediaPickerItems.also {
            it.adapter = mediaPickerAdapter
            it.layoutManager = GridLayoutManager(it.context, MEDIA_PICKER_SPAN_COUNT)
            val offset = pixelSize(R.dimen.mp_photo_picker_list_item_margin)
            it.addItemDecoration(GridItemDecoration(offset))
        }

        (parentFragment as? MediaPickerContainerFragment)?.also {
            // The album is set before the observer is attached, so loads use the container's
            // current album.
            viewModel.setCurrentAlbum(it.currentAlbum)
        }

        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed and the adapter
        // is not touched afterwards.
        viewModel.getLoadDataResult().observe(viewLifecycleOwner, onDataResultReady)

        // The URI is picked by mediaType, and the second argument is true, so changes to
        // descendant URIs also notify the observer.
        ContextRegistry.getApplicationContext().contentResolver.registerContentObserver(
            when (mediaType) {
                MediaItem.Type.IMAGE -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                MediaItem.Type.VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            },
            true,
            contentObserver
        )
    }

    companion object {

        const val TAG = "MediaPickerFragment"

        private const val ARG_MEDIA_TYPE = "media_type"
        /**
         * Number of grid columns.
         */
        private const val MEDIA_PICKER_SPAN_COUNT = 3

        /**
         * Supplies the media type argument that onCreate requires; instances made any other way
         * fail in onCreate.
         */
        fun newInstance(type: MediaItem.Type) =
            MediaPickerFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_MEDIA_TYPE, type)
                }
            }
    }
}
