/*
 * Shows a three-column grid of media items of one type and keeps it in step with a ViewModel and
 * with sticky EventBus events. The type comes from the arguments in onCreate. onActivityCreated
 * builds the ViewModel with that type, observes its three LiveData streams, builds the adapter
 * from the parent container's settings and copies the parent's current album. onStart loads media
 * and registers on the bus, and onStop unregisters and resets the ViewModel. Every change to the
 * adapter's list is posted to the RecyclerView, and positions shift by one while the adapter shows
 * a default action item first.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.adapters.MediaPickerAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject.EcEventType
import com.yahoo.mobile.client.android.ecauction.models.MediaAlbum
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem.Type
import com.yahoo.mobile.client.android.ecauction.viewmodel.Event
import com.yahoo.mobile.client.android.ecauction.viewmodel.MediaPickerViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.MediaPickerViewModel.UpdateAdapterItem
import com.yahoo.mobile.client.android.ecauction.viewmodel.MediaPickerViewModel.UpdateAdapterItem.Add
import com.yahoo.mobile.client.android.ecauction.viewmodel.MediaPickerViewModel.UpdateAdapterItem.Clear
import com.yahoo.mobile.client.android.ecauction.viewmodel.MediaPickerViewModel.UpdateAdapterItem.Delete
import com.yahoo.mobile.client.android.ecauction.viewmodel.MediaPickerViewModelFactory
import com.yahoo.mobile.client.android.libs.auction.ui.GridItemDecoration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MediaPickerFragment : Fragment() {

    /**
     * Set in onViewCreated, so observers and event handlers may only touch it once the view
     * exists.
     */
    internal lateinit var mediaPickerRv: RecyclerView

    /**
     * Read from the arguments in onCreate, which runs before onActivityCreated needs it for the
     * ViewModel factory.
     */
    private lateinit var mediaType: MediaItem.Type
    private lateinit var viewModel: MediaPickerViewModel

    /**
     * Nulled in onDestroyView and rebuilt on the next onActivityCreated; posted work checks it for
     * null because the view may be gone by then.
     */
    internal var mediaPickerAdapter: MediaPickerAdapter? = null

    // ViewModel observers
    private val errorObserver = Observer<Event<Throwable>> {
        it?.contentIfNotHandled
    }

    private val updateAlbumObserver = Observer<Event<MediaAlbum>> {
        // The flag is set at once, but the list is cleared in a posted task, so the clear is
        // queued in order with adapter updates already posted.
        it?.contentIfNotHandled?.let {
            // The album with id -1 shows the default action item
            mediaPickerAdapter?.setHasDefaultAction(it.id == -1L)
            mediaPickerRv.post {
                mediaPickerAdapter?.let {
                    it.mediaItems.clear()
                    it.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Applies Add, Delete and Clear to the adapter's list and sends the matching notification, and
     * also serves the EventBus handler.
     */
    internal val updateAdapterObserver = Observer<Event<UpdateAdapterItem>> {
        it?.contentIfNotHandled?.let { updateAdapterItem ->
            mediaPickerRv.post {
                mediaPickerAdapter?.let {
                    when (val state = updateAdapterItem) {
                        is Add -> {
                            // A front insert is skipped when the current first item has the same
                            // id, so a repeated add does not duplicate it.
                            if (state.isFirst) {
                                val existingFirstItem = it.mediaItems.firstOrNull()
                                if (existingFirstItem == null || existingFirstItem.id != state.mediaItem.id) {
                                    it.mediaItems.add(0, state.mediaItem)
                                    // The default action item sits before the media items, so
                                    // media index 0 is adapter position 1 when it is shown.
                                    val position = if (it.hasDefaultAction()) 1 else 0
                                    it.notifyItemInserted(position)
                                }
                            } else {
                                val existingLastItem = it.mediaItems.lastOrNull()
                                if (existingLastItem == null || existingLastItem.id != state.mediaItem.id) {
                                    it.mediaItems.add(state.mediaItem)
                                    // The appended item is reported at the last position as
                                    // counted by getItemCount.
                                    it.notifyItemInserted(it.getItemCount() - 1)
                                }
                            }
                        }
                        is Delete -> {
                            // Items are matched by id, not by reference, and an id that is not in
                            // the list is ignored.
                            val deletedItem = it.mediaItems.firstOrNull { item -> item.id == state.mediaItem.id }
                            if (deletedItem != null) {
                                val deletedIndex = it.mediaItems.indexOf(deletedItem)
                                it.mediaItems.removeAt(deletedIndex)

                                // For example, removing media index 2 while the default action is
                                // shown notifies adapter position 3.
                                val position = deletedIndex + if (it.hasDefaultAction()) 1 else 0
                                it.notifyItemRemoved(position)
                            }
                        }
                        is Clear -> {
                            it.mediaItems.clear()
                            it.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Init ViewModel
        viewModel = ViewModelProvider(this, MediaPickerViewModelFactory(mediaType)).get(MediaPickerViewModel::class.java).apply {
            // Bound to viewLifecycleOwner, so delivery stops when the view is destroyed even if
            // the ViewModel outlives it.
            errorLiveData.observe(
                    viewLifecycleOwner
                    , errorObserver
            )
            updateAlbumLiveData.observe(
                    viewLifecycleOwner
                    , updateAlbumObserver
            )
            updateAdapterLiveData.observe(
                    viewLifecycleOwner
                    , updateAdapterObserver
            )
        }

        // An adapter that still exists is kept. The cast cannot fail here because onViewCreated
        // has already rejected any other parent.
        mediaPickerAdapter = mediaPickerAdapter ?: MediaPickerAdapter(
                mutableListOf()
                , (parentFragment as MediaPickerContainerFragment).getMediaPickerSettings()
                , mediaType)

        // Use the container's current album
        viewModel.album = (parentFragment as MediaPickerContainerFragment).currentAlbum

        mediaPickerRv.adapter = mediaPickerAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws a NullPointerException when the arguments lack a Type; newInstance always
        // supplies one.
        mediaType = (arguments?.getSerializable(ARG_MEDIA_TYPE) as? Type)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.auc_fragment_media_picker, container, false)
    }

    override fun onDestroyView() {
        // Detaching the adapter first lets the RecyclerView drop it before the reference is
        // cleared.
        mediaPickerRv.adapter = null
        mediaPickerAdapter = null
        super.onDestroyView()
    }

    /**
     * Being sticky, an event posted while the fragment was stopped is delivered on registration in
     * onStart. It is handled on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(eventObj: ECEventObject) {
        eventObj.eventType?.let {
            when (it) {
                EcEventType.MEDIA_ITEM_DELETED -> {
                    // Removed right away so the same sticky event is not delivered again on the
                    // next registration.
                    EventBus.getDefault().removeStickyEvent(eventObj)

                    (eventObj.payload as? MediaItem)?.let { mediaItem ->
                        mediaPickerRv.post {
                            mediaPickerAdapter?.let {
                                // A fresh Event is used so the delete goes through the same path
                                // as ViewModel updates. That path posts once more.
                                updateAdapterObserver.onChanged(
                                        Event(Delete(mediaItem))
                                )
                            }
                        }
                    }
                }
                EcEventType.NEW_MEDIA_ITEM_CREATED -> {
                    EventBus.getDefault().removeStickyEvent(eventObj)

                    (eventObj.payload as? MediaItem)?.let { mediaItem ->
                        mediaPickerRv.post {
                            mediaPickerAdapter?.let {
                                val existingItem = it.mediaItems.firstOrNull()
                                // Skips a newly created item whose id already heads the list.
                                if (existingItem?.id != mediaItem.id) {
                                    updateAdapterObserver.onChanged(
                                            Event(Add(mediaItem))
                                    )
                                }
                            }
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Media is reloaded on every start because onStop resets the ViewModel.
        viewModel.loadMedias()

        // EventBus throws when the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        viewModel.reset()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mediaPickerRv = view.findViewById(R.id.rv_media_picker)
        mediaPickerRv.addItemDecoration(
                GridItemDecoration(
                        R.dimen.auc_photo_picker_border,
                        0))
        // The grid has three columns.
        mediaPickerRv.layoutManager = GridLayoutManager(context, 3)

        // The check comes after view setup, and onActivityCreated relies on it for its casts.
        if (parentFragment !is MediaPickerContainerFragment) {
            throw ClassCastException("Parent Fragment should be instance of MediaPickerContainerFragment")
        }
    }

    /**
     * viewModel is lateinit, so calling this before onActivityCreated throws.
     */
    fun setAlbum(album: MediaAlbum) {
        viewModel.album = album
    }

    companion object {
        val TAG: String = MediaPickerFragment::class.java.simpleName

        private const val ARG_MEDIA_TYPE = "media_type"

        /**
         * Stores the type as a Serializable argument, so it is kept across recreation and read
         * back in onCreate.
         */
        fun newInstance(type: Type): MediaPickerFragment {
            return MediaPickerFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_MEDIA_TYPE, type)
                }
            }
        }
    }
}
