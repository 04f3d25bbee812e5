/*
 * Shows the albums of one media type as a vertical list inside a MediaPickerContainerFragment, and
 * passes album taps up to that parent. The lifecycle order matters: onCreate reads the type from
 * the arguments, and onCreateView takes the picker settings from the parent. Then onViewCreated
 * builds the adapter with an empty list, and onActivityCreated gives the adapter's albums and the
 * selected items to the view model factory. The view model loads albums in onStart and is reset in
 * onStop. Its update events trigger a full adapter refresh.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.adapters.AlbumPickerAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.MediaAlbum
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecauction.models.MediaPickerSettings
import com.yahoo.mobile.client.android.ecauction.viewmodel.AlbumPickerViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AlbumPickerViewModelFactory
import com.yahoo.mobile.client.android.ecauction.viewmodel.Event
import com.yahoo.mobile.client.android.libs.auction.ui.LinearItemDecoration

class AlbumPickerFragment : Fragment(), AlbumPickerAdapter.EventListener {
    companion object {
        val TAG: String = AlbumPickerFragment::class.java.simpleName

        private const val ARG_MEDIA_TYPE = "arg_media_type"

        /**
         * The type is kept in the arguments bundle so it survives when the system recreates the
         * fragment. onCreate reads it back.
         */
        fun newInstance(mediaType: MediaItem.Type): AlbumPickerFragment {
            val fragment = AlbumPickerFragment()
            val args = Bundle()
            args.putSerializable(ARG_MEDIA_TYPE, mediaType)
            fragment.arguments = args

            return fragment
        }
    }

    private lateinit var mediaType: MediaItem.Type
    private lateinit var albumPickerRv: RecyclerView
    private lateinit var mediaPickerSettings: MediaPickerSettings
    private lateinit var viewModel: AlbumPickerViewModel

    private lateinit var albumPickerAdapter: AlbumPickerAdapter

    /**
     * Refreshes only when contentIfNotHandled returns a value. Posting to the RecyclerView moves
     * notifyDataSetChanged to a later pass of the main thread's queue instead of running it inside
     * the observer callback.
     */
    private val updateAdapterObserver = Observer<Event<Unit>> {
        val updateAdapterEvent = it?.contentIfNotHandled

        if (updateAdapterEvent != null) {
            albumPickerRv.post {
                albumPickerAdapter.notifyDataSetChanged()
            }
        }
    }

    // Errors are only marked as handled, nothing is shown to the user
    private val errorObserver = Observer<Event<Throwable>> {
        it?.contentIfNotHandled
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // onViewCreated has already run by now, so albumPickerAdapter is initialised. mediaType
        // and mediaPickerSettings were set in onCreate and onCreateView.
        val viewModelFactory = AlbumPickerViewModelFactory(
            albums = albumPickerAdapter.getAlbums(),
            mediaType = mediaType,
            selectedMediaItems = mediaPickerSettings.multiMediaSelector.selectedMediaItems
        )

        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(AlbumPickerViewModel::class.java)
        viewModel.errorLiveData.observe(viewLifecycleOwner, errorObserver)
        viewModel.updateAdapterLiveData.observe(viewLifecycleOwner, updateAdapterObserver)
    }

    override fun onAlbumClicked(album: MediaAlbum) {
        // If the parent does not implement EventListener, the click is dropped without any error.
        val listener = parentFragment as? EventListener
        listener?.onAlbumClicked(album)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if the fragment was not made through newInstance, because the arguments would be
        // null or lack the type.
        mediaType = arguments!!.getSerializable(ARG_MEDIA_TYPE) as MediaItem.Type
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.auc_fragment_album_picker, container, false
        )

        albumPickerRv = view.findViewById(R.id.rv_album_picker)

        // Any other parent fails here, since the adapter and the view model factory both need
        // these settings.
        mediaPickerSettings = (parentFragment as? MediaPickerContainerFragment)
            ?.getMediaPickerSettings()
            ?: throw IllegalStateException(
                "Parent Fragment should be instance of MediaPickerContainerFragment"
            )

        return view
    }

    override fun onStart() {
        super.onStart()

        // viewModel is assigned in onActivityCreated, which runs before onStart.
        viewModel.loadAlbums()
    }

    override fun onStop() {
        // Pairs with loadAlbums in onStart, so each stop and start cycle resets the view model and
        // then loads the albums again.
        viewModel.reset()

        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts with an empty list. Rows appear once updateAdapterObserver receives an update
        // event.
        albumPickerAdapter = AlbumPickerAdapter(
            albums = mutableListOf(),
            mediaPickerSettings = mediaPickerSettings,
            eventListener = this
        )
        albumPickerRv.adapter = albumPickerAdapter
        albumPickerRv.layoutManager = LinearLayoutManager(context)
        albumPickerRv.addItemDecoration(
            LinearItemDecoration(
                R.dimen.common_space_16, RecyclerView.VERTICAL, true
            )
        )
    }

    /**
     * The parent fragment implements this to receive album taps forwarded by onAlbumClicked.
     */
    interface EventListener {
        fun onAlbumClicked(album: MediaAlbum)
    }
}
