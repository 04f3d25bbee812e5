/*
 * Shows a three-column grid of media items of one type and turns taps into selection changes and
 * listener callbacks on settings owned by the parent container fragment. onCreate reads the type
 * from the arguments, and the lazily built view model uses it on first access. onViewCreated
 * builds the adapter from the parent's settings, hands the parent's current album to the view
 * model and observes load results. onStart then asks for a load, so the grid refills every time
 * the fragment starts. Selection state lives in the shared selector from those settings, not in
 * this fragment.
 */
package com.yahoo.mobile.client.android.ecstore.mediapicker.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.yahoo.mobile.client.android.ecstore.mediapicker.R
import com.yahoo.mobile.client.android.ecstore.mediapicker.adapter.MediaPickerAdapter
import com.yahoo.mobile.client.android.ecstore.mediapicker.databinding.MpFragmentMediaPickerBinding
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.LoadDataResult
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecstore.mediapicker.utils.isInVideoThreshold
import com.yahoo.mobile.client.android.ecstore.mediapicker.viewholder.CameraActionViewHolder
import com.yahoo.mobile.client.android.ecstore.mediapicker.viewholder.MediaItemViewHolder
import com.yahoo.mobile.client.android.ecstore.mediapicker.viewmodel.MediaPickerViewModel
import com.yahoo.mobile.client.android.ecstore.mediapicker.viewmodel.MediaPickerViewModelFactory
import com.yahoo.mobile.client.android.ecstore.ui.GridItemDecoration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

/*
    MediaPickerFragment is responsible for displaying the content of Media Picker.
    It will show camera action entry and media item list.
 */
class MediaPickerFragment : Fragment() {

    companion object {
        private const val MEDIA_PICKER_SPAN_COUNT = 3
        private const val ARG_MEDIA_TYPE = "media_type"

        const val TAG = "MediaPickerFragment"

        /**
         * The type goes into the arguments bundle so it survives fragment recreation; onCreate
         * reads it back under the same key.
         */
        fun newInstance(type: MediaItem.Type): MediaPickerFragment {
            val fragment = MediaPickerFragment()
            val arguments = Bundle()
            arguments.putSerializable(ARG_MEDIA_TYPE, type)
            fragment.arguments = arguments
            return fragment
        }
    }

    private var _binding: MpFragmentMediaPickerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    private lateinit var mediaType: MediaItem.Type

    /**
     * The factory runs on first access, which happens in onViewCreated or onStart, so mediaType
     * has already been set in onCreate.
     */
    private val viewModel: MediaPickerViewModel by viewModels {
        MediaPickerViewModelFactory(mediaType)
    }

    private lateinit var mediaPickerAdapter: MediaPickerAdapter

    /**
     * Loading clears the grid by submitting null, and Error leaves whatever list is already shown.
     */
    private val onDataResultReady = Observer<LoadDataResult<List<MediaItem>>> { result ->
        mediaPickerAdapter.apply {
            when (result) {
                is LoadDataResult.Loading -> submitList(null)
                is LoadDataResult.Success -> {
                    submitList(result.value)
                }
                is LoadDataResult.Error -> {
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fails here if the fragment was not created through newInstance, because the cast result
        // is non-null.
        mediaType = requireArguments().getSerializable(ARG_MEDIA_TYPE) as MediaItem.Type
        // Throws IllegalStateException early, because onViewCreated later uses a hard cast on
        // parentFragment.
        check(parentFragment is MediaPickerContainerFragment) {
            "Parent Fragment should be instance of MediaPickerContainerFragment"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = MpFragmentMediaPickerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Dropping the binding releases the old view hierarchy while the fragment instance may
        // live on.
        _binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        viewModel.loadMediaItems()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // data adapter for recyclerView
        val mediaPickerSettings = (parentFragment as MediaPickerContainerFragment).mediaPickerSettings
        // A new adapter is made for each view. The two click listeners below are property
        // initializers, so they already exist when this runs.
        mediaPickerAdapter = MediaPickerAdapter(mediaPickerSettings, mediaType).apply {
            eventHub {
                setOnClickListener(
                    CameraActionViewHolder::class.java,
                    onActionClicked
                )
                setOnClickListener(
                    MediaItemViewHolder::class.java,
                    onMediaItemClicked
                )
            }
        }

        binding.mediaPickerItems.apply {
            adapter = mediaPickerAdapter
            layoutManager = GridLayoutManager(context, MEDIA_PICKER_SPAN_COUNT)
            addItemDecoration(
                GridItemDecoration(
                    requireContext(),
                    R.dimen.mp_photo_picker_list_item_margin,
                    0
                )
            )
        }

        (parentFragment as? MediaPickerContainerFragment)?.let {
            // The album is set before observing, so the first load in onStart uses it.
            viewModel.setCurrentAlbum(it.currentAlbum)
        }
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // results never reach an adapter from an old view.
        viewModel.loadDataResult.observe(viewLifecycleOwner, onDataResultReady)
    }

    private val onActionClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            (parentFragment as? MediaPickerContainerFragment)?.run {
                // Does nothing when the settings or the listener is null.
                mediaPickerSettings?.mediaPickerEventListener?.onTakePhotoButtonClicked()
            }
        }
    }

    private val onMediaItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            (parentFragment as? MediaPickerContainerFragment)?.run {
                // A missing settings object, listener or MediaItem data ends the tap without any
                // change.
                val mediaPickerSettings = mediaPickerSettings ?: return@run
                val callback = mediaPickerSettings.mediaPickerEventListener ?: return@run
                val mediaItem = event.holder.configuration.data as? MediaItem ?: return@run

                // For videos outside the threshold the tap is ignored: the selection does not
                // change and no callback fires.
                if ((this@MediaPickerFragment.mediaType == MediaItem.Type.VIDEO) && !mediaItem.isInVideoThreshold(mediaPickerSettings)) {
                    return@run
                }

                val adapter = mediaPickerAdapter
                val selector = mediaPickerSettings.multiMediaSelector
                // Collects the ids selected before and after the tap. For example, with A, B and C
                // selected, tapping B gives before {A,B,C} and after {A,C}, so all three rows are
                // rebound, not only B.
                val changeList = mutableSetOf<Int>()
                changeList.addAll(selector.getSelectedMediaItems().map { it.id })
                if (selector.tapSelection(mediaItem)) {
                    callback.onMediaItemSelected(mediaItem)
                } else {
                    callback.onMediaItemUnSelected(mediaItem)
                }
                changeList.addAll(selector.getSelectedMediaItems().map { it.id })
                changeList.forEach { id ->
                    val index = adapter.currentList.indexOfFirst { it.id == id }
                    if (index != -1) {
                        // The payload reaches the adapter's bind call, so it can update only the
                        // selection state of the row.
                        adapter.notifyItemChanged(index, MediaPickerAdapter.UpdateSelectionPayload())
                    }
                }
            }
        }
    }
}
