/*
 * Presents the broadcast editor by keeping a BroadcastEditorView in step with the broadcast items
 * held in a BroadcastEditorStore. The view calls in for clicks, bottom sheets call in through the
 * listener interfaces, and the presenter edits the broadcast items in place, then tells the view
 * to redraw their photo status, link config or title. attachView should come before
 * startPresenting, because every view call is skipped while the view is null. startPresenting
 * registers the event observer that isStartPresenting depends on, starts pending uploads and
 * routes upload results to items; stopPresenting clears both job groups.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.fragments.AucBroadcastEditorFragment
import com.yahoo.mobile.client.android.ecauction.models.AucImageUploadResult
import com.yahoo.mobile.client.android.ecauction.models.BroadcastEditorStore
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionImage
import com.yahoo.mobile.client.android.ecauction.tracking.BroadcastTracker
import com.yahoo.mobile.client.android.ecauction.util.SearchConditionDataHelper
import com.yahoo.mobile.client.android.ecauction.view.BroadcastEditorView
import com.yahoo.mobile.client.android.ecauction.view.LinkActionSelectBottomSheetDialog
import com.yahoo.mobile.client.android.ecauction.view.LinkItemSelectBottomSheetDialog
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.tripledots.model.TDSImageUploadResult
import kotlinx.coroutines.launch

class AucBroadcastEditorPresenter(
    private val viewLifecycleOwner: LifecycleOwner,
    broadcastItemContainer: BroadcastItemContainer,
) : AucPresenter<BroadcastEditorView>,
    LinkItemSelectBottomSheetDialog.LinkItemSelectedListener,
    LinkActionSelectBottomSheetDialog.LinkActionSelectedListener,
    AucBroadcastEditorFragment.BroadcastEditorListener {
    /**
     * Null before attachView and after detachView, so every view call uses a safe call and is
     * skipped in those states.
     */
    private var view: BroadcastEditorView? = null
    private val store: BroadcastEditorStore = BroadcastEditorStore(broadcastItemContainer)
    private val compositeJob = CompositeJob()
    /**
     * Holds only the AucEvent observer, kept apart from compositeJob so its size can signal
     * whether presenting has started.
     */
    private val eventJob = CompositeJob()
    /**
     * Becomes true once startPresenting has added the event observer to eventJob.
     */
    private val isStartPresenting: Boolean
        get() = eventJob.size() > 0

    /**
     * Reacts only to a granted camera permission, and only for the TYPE_1 layout, by opening the
     * photo picker for the first broadcast item; every other event or layout is ignored.
     */
    private fun onEvent(event: AucEvent) {
        when (event) {
            AucEvent.RequestPermissionOk.Camera -> {
                val container = store.broadcastItemContainer
                when (container.layoutType) {
                    BroadcastItemContainer.LayoutType.TYPE_1 -> {
                        view?.showPhotoPicker(
                            container.broadcastItems.first(),
                        )
                    }

                    else -> {}
                }
            }

            else -> {}
        }
    }

    /**
     * Looks up the seller ecid from the store before opening the product picker, so the search is
     * limited to that seller; the job goes into compositeJob so stopPresenting clears it.
     */
    private fun showProductPickerPage(broadcastItem: BroadcastItemContainer.BroadcastItem) {
        compositeJob += viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                store.getEcid()
            }.onSuccess { ecid ->
                view?.run {
                    showProductPickerPage(
                        broadcastItem = broadcastItem,
                        searchConditionData = SearchConditionDataHelper.newInstance().apply {
                            seller = MNCSeller.buildSeller {
                                id = ecid
                                name = string(R.string.auc_broadcast_editor_action_link_product_store_name)
                            }
                            // Hides the display switcher so the user cannot leave the list mode
                            // set on the next line.
                            uiSpec.showDisplaySwitcher = false
                            // Force show LIST mode
                            uiSpec.setDisplayMode(MNCDisplayMode.List, false)
                        },
                    )
                }
            }.onFailure { error ->
                error.toString()
            }
        }
    }

    override fun attachView(view: BroadcastEditorView) {
        this.view = view
    }

    fun getBroadcastItemContainer(): BroadcastItemContainer = store.broadcastItemContainer

    /**
     * An item with no link yet goes to link type selection; an item that already has a link goes
     * to the preview/edit/delete sheet.
     */
    fun onActionLinkClicked(broadcastItem: BroadcastItemContainer.BroadcastItem) {
        if (broadcastItem.linkConfig == null) {
            view?.showLinkSelectBottomSheet(broadcastItem)
        } else {
            view?.showLinkActionBottomSheet(broadcastItem)
        }
    }

    /**
     * Resets the item to NONE with no path or result, so onSelectImageClicked opens the picker
     * again and uploadImage accepts it once a new path is set.
     */
    fun onClearImageClicked(broadcastItem: BroadcastItemContainer.BroadcastItem) {
        broadcastItem.photoUploadState = BroadcastItemContainer.PhotoUploadState.NONE
        broadcastItem.imageUploadResult = null
        broadcastItem.photoPath = null
        view?.updatePhotoStatus(store.broadcastItemContainer)
    }

    override fun onLinkActionSelected(
        broadcastItem: BroadcastItemContainer.BroadcastItem,
        linkAction: BroadcastEditorStore.LinkAction,
    ) {
        when (linkAction) {
            BroadcastEditorStore.LinkAction.PREVIEW -> {
                broadcastItem.linkConfig?.let { linkConfig ->
                    view?.showActionPreview(linkConfig = linkConfig)
                }
            }
            BroadcastEditorStore.LinkAction.EDIT -> {
                // Editing reopens the picker that matches the existing link type; a BOOTH link
                // falls to the else branch, so EDIT does nothing for it.
                broadcastItem.linkConfig?.let { config ->
                    when (config.linkItem) {
                        BroadcastItemContainer.LinkItem.PRODUCT -> showProductPickerPage(
                            broadcastItem = broadcastItem,
                        )
                        BroadcastItemContainer.LinkItem.CAMPAIGN -> {
                            view?.showCampaignPickerFragment(broadcastItem = broadcastItem)
                        }
                        BroadcastItemContainer.LinkItem.CUSTOM -> {
                            view?.showCustomLinkFragment(broadcastItem = broadcastItem)
                        }
                        else -> {}
                    }
                }
            }
            BroadcastEditorStore.LinkAction.DELETE -> {
                // Removing the config sends the item back to link type selection on its next
                // action click.
                broadcastItem.linkConfig = null
                view?.updateLinkConfig(store.broadcastItemContainer)
            }
            else -> {}
        }
    }

    override fun onLinkConfigUpdated() {
        val container = store.broadcastItemContainer
        view?.updateLinkConfig(container)
    }

    override fun onLinkItemSelected(
        broadcastItem: BroadcastItemContainer.BroadcastItem,
        linkItem: BroadcastItemContainer.LinkItem,
    ) {
        when (linkItem) {
            BroadcastItemContainer.LinkItem.PRODUCT -> {
                showProductPickerPage(broadcastItem)
                BroadcastTracker.logItemLinkClicked()
            }

            BroadcastItemContainer.LinkItem.CAMPAIGN -> {
                view?.showCampaignPickerFragment(broadcastItem)
            }

            BroadcastItemContainer.LinkItem.BOOTH -> {
                // The booth lookup runs asynchronously, so the tracking call below runs before the
                // link is set.
                compositeJob += viewLifecycleOwner.lifecycleScope.launch {
                    runCatching {
                        store.getBoothInfo()
                    }.onSuccess { booth ->
                        val boothTitle = booth.name?.takeIf { it.isNotEmpty() }
                            ?: booth.screenName?.takeIf { it.isNotEmpty() }
                            ?: booth.ecid?.takeIf { it.isNotEmpty() }
                            ?: ""
                        val boothUrl = "https://tw.bid.yahoo.com/booth/${booth.ecid}"
                        broadcastItem.linkConfig = BroadcastItemContainer.LinkConfig(
                            linkItem = linkItem,
                            url = boothUrl,
                            title = boothTitle,
                        )
                        // Redraws every item's link config through the same path the
                        // BroadcastEditorListener callback uses.
                        onLinkConfigUpdated()
                    }.onFailure { error ->
                        view?.displayError(error)
                    }
                }
                BroadcastTracker.logMyBoothLinkClicked()
            }

            BroadcastItemContainer.LinkItem.CUSTOM -> {
                view?.showCustomLinkFragment(broadcastItem)
            }

            else -> {
                "Select unimplemented link item: ${linkItem.name}"
            }
        }
    }
    /**
     * The photo editor opens only when the item already has a non-blank path; otherwise a click
     * does nothing.
     */
    fun onPhotoClicked(broadcastItem: BroadcastItemContainer.BroadcastItem) {
        if (!broadcastItem.photoPath.isNullOrBlank()) {
            view?.showPhotoEditor(broadcastItem)
        }
    }

    override fun onPhotoSelected(broadcastItem: BroadcastItemContainer.BroadcastItem) {
        val container = store.broadcastItemContainer
        // Selections that arrive before startPresenting are dropped, so no upload starts without
        // the result observer in place.
        if (isStartPresenting.not()) return
        view?.updatePhotoStatus(container)
        uploadImage(broadcastItem)
    }

    fun onPreviewClicked() {
        val container = store.broadcastItemContainer
        // Trims the title and writes the trimmed value back to the view; for example, "  Sale "
        // becomes "Sale", while a title of only spaces becomes "" and shows the content error
        // instead of the preview.
        val title = container.title.trim()

        view?.updateTitle(title)
        if (title.isEmpty()) {
            view?.displayError(R.string.auc_broadcast_editor_content_error)
            return
        }
        // Even with a non-empty title, the preview opens only when the container's own validity
        // check passes.
        if (container.isDataValid()) {
            view?.previewInDraftPage(container)
        }
    }

    fun onSelectImageClicked(broadcastItem: BroadcastItemContainer.BroadcastItem) {
        // NONE opens the picker and RETRY uploads the same path again; UPLOADING and UPLOADED
        // ignore the click.
        when (broadcastItem.photoUploadState) {
            BroadcastItemContainer.PhotoUploadState.NONE -> {
                view?.showPhotoPicker(broadcastItem)
            }
            BroadcastItemContainer.PhotoUploadState.RETRY -> {
                uploadImage(broadcastItem)
            }
            else -> {}
        }
    }

    override fun startPresenting() {
        eventJob += AucEventManager.observe(::onEvent, viewLifecycleOwner.lifecycleScope)

        val container = store.broadcastItemContainer
        // Redraws the view from the store first, so a container with existing photos or links
        // shows them before any upload starts.
        view?.updatePhotoStatus(container)
        view?.updateLinkConfig(container)
        view?.updateTitle(container.title)

        // Upload existing images if needed
        container.broadcastItems.forEach { item ->
            uploadImage(item)
        }

        // Upload results are applied to the first broadcast item that is still uploading
        view?.observeImageUploadResult(viewLifecycleOwner) { uploadResult ->
            val item = store.broadcastItemContainer.broadcastItems.firstOrNull {
                it.photoUploadState == BroadcastItemContainer.PhotoUploadState.UPLOADING
            } ?: return@observeImageUploadResult

            // A result that arrives while no item is uploading is ignored.
            when (uploadResult) {
                is TDSImageUploadResult.Success -> {
                    // One observer serves every item, so if several items are uploading at once,
                    // each result goes to the earliest of them in list order, whatever path
                    // produced it.
                    item.photoUploadState = BroadcastItemContainer.PhotoUploadState.UPLOADED
                    val successResult = uploadResult as TDSImageUploadResult.Success
                    val uploadedSrc = ECAuctionImage(
                        path = null,
                        url = successResult.src?.url,
                        width = successResult.src?.width,
                        height = successResult.src?.height,
                    )
                    // A null image list is treated as empty, so the result always has a list; each
                    // entry keeps url, width and height and has no local path.
                    val uploadedImages = (successResult.image ?: emptyList()).map { image ->
                        ECAuctionImage(
                            path = null,
                            url = image.url,
                            width = image.width,
                            height = image.height,
                        )
                    }
                    item.imageUploadResult = AucImageUploadResult(
                        src = uploadedSrc,
                        image = uploadedImages,
                    )
                    view?.updatePhotoStatus(store.broadcastItemContainer)
                }
                is TDSImageUploadResult.Failed -> {
                    // RETRY lets onSelectImageClicked restart the upload from the same photo path.
                    item.photoUploadState = BroadcastItemContainer.PhotoUploadState.RETRY
                    view?.updatePhotoStatus(store.broadcastItemContainer)
                    view?.displayError((uploadResult as TDSImageUploadResult.Failed).error)
                }
                else -> {}
            }
        }
    }

    override fun stopPresenting() {
        // Clearing eventJob is what isStartPresenting is judged by, and clearing compositeJob
        // stops any ecid or booth lookup still pending.
        eventJob.clear()
        compositeJob.clear()
    }

    /**
     * Starts an upload only for an item in NONE or RETRY that has a non-empty photo path; any
     * other item is left untouched.
     */
    fun uploadImage(broadcastItem: BroadcastItemContainer.BroadcastItem) {
        val uploadState = broadcastItem.photoUploadState
        val photoPath = broadcastItem.photoPath

        if ((uploadState == BroadcastItemContainer.PhotoUploadState.NONE ||
                    uploadState == BroadcastItemContainer.PhotoUploadState.RETRY) &&
            !photoPath.isNullOrEmpty()
        ) {
            // This coroutine is launched in the lifecycle scope but not added to compositeJob, so
            // stopPresenting does not clear it.
            viewLifecycleOwner.lifecycleScope.launch {
                // UPLOADING is what the result observer in startPresenting looks for, and the old
                // result is cleared so a stale upload is not kept during a retry.
                broadcastItem.photoUploadState = BroadcastItemContainer.PhotoUploadState.UPLOADING
                broadcastItem.imageUploadResult = null
                view?.updatePhotoStatus(store.broadcastItemContainer)
                // The view performs the upload itself; its outcome comes back through
                // observeImageUploadResult.
                view?.uploadImage(photoPath)
            }
        }
    }

    override fun detachView() {
        this.view = null
    }

    companion object {
        private const val TAG = "BroadcastEditorPresenter"
    }
}
