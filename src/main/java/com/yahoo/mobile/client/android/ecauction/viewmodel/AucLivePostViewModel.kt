/*
 * Backs the screen where a host prepares a live broadcast post. Title, carousel text, cover photo,
 * category, countdown and chosen workspace listings are gathered into one ECLiveRoom, and six
 * validation flows are combined into the start-button state. Workspace listings come from
 * liveRepository.workspaceItems into the candidate and selected lists, and adapter callbacks then
 * change those lists and the state flows. The cover photo is compressed and then uploaded by
 * chained WorkManager jobs, whose result fills the room images. Starting live checks permission,
 * saves relay keys and the countdown, checks power-pack expiry and the host's on-air rooms, then
 * hands the room to the host player fragment.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import com.yahoo.mobile.client.android.ecauction.adapters.AucLivePostAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.CmsSocialServiceDialogManager
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.fragments.AucLivePlayerForHostFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucLivePostCategorySelectFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucLiveTutorialPagersFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucPhotoEditorFragment
import com.yahoo.mobile.client.android.ecauction.listener.LivePostViewModelEventListener
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.CapybaraImageUploadResult
import com.yahoo.mobile.client.android.ecauction.models.Config
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionImage
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecauction.models.ECLiveCategory
import com.yahoo.mobile.client.android.ecauction.models.ECLiveImages
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import com.yahoo.mobile.client.android.ecauction.models.StreamRelay
import com.yahoo.mobile.client.android.ecauction.models.StreamRelayKeyConfig
import com.yahoo.mobile.client.android.ecauction.models.repositories.LiveRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.ProductRepository
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.statusDescription
import com.yahoo.mobile.client.android.ecauction.worker.ImageCompressionWorker
import com.yahoo.mobile.client.android.ecauction.worker.LiveBroadcastImageUploadWorker
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecsuper.mediapicker.utils.MediaUtils
import com.yahoo.mobile.client.android.libs.auction.ui.adapters.RecyclerViewEndlessAdapter
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

import org.threeten.bp.Instant

/**
 * Acts as the adapter's event listener and data provider. The repository default is built from the
 * same liveAccountManager that startLoadMoreItems and refresh call.
 */
class AucLivePostViewModel(
    socialPackageInfo: SocialPackageInfo?,
    eventListener: LivePostViewModelEventListener,
    private val liveAccountManager: LiveAccountManager = LiveAccountManager,
    private val liveRepository: LiveRepository = LiveRepository(liveAccountManager),
    internal val productRepository: ProductRepository = ProductRepository()
) : ViewModel(), RecyclerViewEndlessAdapter.ListDataStatusListener,
    AucLivePostAdapter.EventListener,
    AucLivePostAdapter.LiveStreamDataProvider {

    private val socialPackageInfo: SocialPackageInfo?
    private val eventListener: LivePostViewModelEventListener

    /**
     * Single mutable room that the handlers below fill in piece by piece. onConfirmStartLive
     * completes it and passes it to the host player fragment.
     */
    private val liveRoom = ECLiveRoom()

    /**
     * Shared by both counter methods. It is reset with setLength(0) before each use, so one
     * counter's text never carries into the other.
     */
    private val stringBuilder = StringBuilder()

    /**
     * Set true on each workspace emission and reset by refresh. It is reported to the adapter
     * through isDataReady.
     */
    private var isCandidateLiveStreamListingsFetched = false
    /**
     * Holds every workspace listing in emission order. Its positions set the order of
     * selectedLiveStreamListings.
     */
    override val candidateLiveStreamListings = mutableListOf<ECLiveListing>()
    /**
     * Subset of the candidates, kept in candidate order by onCandidateListingClick and sorted
     * again in onConfirmStartLive. selectedListings exposes this same list object.
     */
    private val selectedLiveStreamListings = mutableListOf<ECLiveListing>()

    private val selectedLiveStreamListingsValidation = MutableStateFlow(false)
    private val coverPhotoValidation = MutableStateFlow(false)

    private val _powerPackExpiryDate = MutableStateFlow<CharSequence?>(null)
    private val _titleOfCandidateListings =
        MutableStateFlow(string(R.string.auc_live_post_item_title))
    /**
     * Placeholder only. init replaces it through onTitleTextChange(null), and the carousel counter
     * below gets the same treatment.
     */
    private val _titleCounterData = MutableStateFlow(CounterData(null))
    private val _carouselCounterData = MutableStateFlow(CounterData(null))

    // Gui model. Exposed as read-only Flow<T>.
    val powerPackExpiryDate: Flow<CharSequence?> = _powerPackExpiryDate
    val titleOfCandidateListings: Flow<String> = _titleOfCandidateListings
    val titleCounterData: Flow<CounterData> = _titleCounterData
    val carouselCounterData: Flow<CounterData> = _carouselCounterData

    /**
     * A title is valid only while it has at most MAX_TITLE_LENGTH characters. An empty title still
     * counts as valid.
     */
    private val titleValidation = titleCounterData.map { !it.overMaxCount }

    private val carouselValidation = carouselCounterData.map { !it.overMaxCount }

    private val liveCategory = MutableStateFlow<ECLiveCategory?>(null)
    private val categoryValidation = liveCategory.map { it != null }

    /**
     * Starts from the persisted agreement state and then changes only through the checkbox
     * callback. Nothing here writes it back to preferences.
     */
    private val liveStreamPolicyAgreement =
        MutableStateFlow(PreferenceUtils.liveBroadcastingPostAgreementState)

    /**
     * Vararg combine passes all six latest values as one array, and the button is active only when
     * every entry is true. Each source is a StateFlow or a map of one, so combine has a first
     * value as soon as it is collected.
     */
    val isStartToLiveButtonActivated: Flow<Boolean> = combine(
        coverPhotoValidation,
        titleValidation,
        carouselValidation,
        categoryValidation,
        selectedLiveStreamListingsValidation,
        liveStreamPolicyAgreement
    ) { validations -> validations.all { it } }

    /**
     * Reads the preference on each access, not the in-memory checkbox state, so unsaved checkbox
     * changes are not reflected here.
     */
    override val usedToAgreedWithLiveBroadcastingPolicy: Boolean
        get() = PreferenceUtils.liveBroadcastingPostAgreementState

    private var coverPhotoLocalPath: String? = null

    /**
     * Kotlin runs initializers in declaration order, so streamRelayKeyConfig, declared below, is
     * not yet set while this block runs. Nothing in this block may read it.
     */
    init {
        this.socialPackageInfo = socialPackageInfo
        this.eventListener = eventListener
        // With null input this sets liveRoom.name to "" and the counter to "0 / 16".
        onTitleTextChange(null) // initialize the counter data state
        onCarouselTextChange(null) // initialize the counter data state
        prepareWorkspace()
        showPowerPackExpiryDateIfEnabled()
        // Lets storage and live permission grants resume the action that asked for them. See
        // onEvent.
        AucEventManager.observe(::onEvent, viewModelScope)
    }

    /**
     * Lists two relay configs, each tied to its own preference key. onStartLiveClick saves each
     * config's value under that key.
     */
    override val streamRelayKeyConfig: StreamRelayKeyConfig = StreamRelayKeyConfig(
        configs = listOf(
            Config(
                string(R.string.auc_live_post_stream_relay_key_title_fb),
                string(R.string.auc_live_post_stream_relay_key_name_fb),
                "ECAUCTION_PREF_STREAM_RELAY_FACEBOOK_KEY",
                string(R.string.auc_live_post_stream_relay_key_service_fb)
            ),
            Config(
                string(R.string.auc_live_post_stream_relay_key_title_yt),
                string(R.string.auc_live_post_stream_relay_key_name_yt),
                "ECAUCTION_PREF_STREAM_RELAY_YOUTUBE_KEY",
                string(R.string.auc_live_post_stream_relay_key_service_yt),
            )
        )
    )

    /**
     * Configs for which StreamRelayMapper returns null are dropped. If none remain, this returns
     * null instead of an empty list, so liveRoom.streamRelays is null.
     */
    private fun getStreamRelays(): List<StreamRelay>? =
        streamRelayKeyConfig.configs.asSequence()
            .mapNotNull(StreamRelayMapper)
            .toList()
            .takeIf { it.isNotEmpty() }

    /**
     * Shows the common error, refreshes the candidate list and title, and stops the loading
     * indicator. catch ends the flow after handling, so the workspace collector in
     * prepareWorkspace receives nothing more once an error reaches it.
     */
    private fun <T> Flow<T>.handleErrors(): Flow<T> =
        catch {
            ErrorHandleUtils.errorHandlingWithCommonError()
            eventListener.updateCandidateLiveStreamListings()
            updateTitleOfCandidateListings()
            eventListener.onStopLoadingItems()
        }

    /**
     * Returns true only when status is EXPIRED and an expiry instant exists, after first calling
     * onExpired with both. A missing package, status or instant gives false.
     */
    private fun isPowerPackExpired(
        onExpired: (status: SocialPackageInfo.Status, expiryInstant: Instant) -> Unit
    ): Boolean =
        socialPackageInfo?.let {
            val status = it.status ?: return false
            val expiryInstant = it.expiryInstant() ?: return false
            if (status == SocialPackageInfo.Status.EXPIRED) {
                onExpired(status, expiryInstant)
                true
            } else {
                false
            }
        } ?: false

    /**
     * Called after a permission grant, so it re-runs the click that asked for that permission.
     */
    internal fun onEvent(event: AucEvent) {
        when (event) {
            is AucEvent.RequestPermissionOk.Storage -> onCoverPhotoButtonClick()
            is AucEvent.RequestPermissionOk.Live -> onStartLiveClick()
            else -> {}
        }
    }

    /**
     * Each workspace emission replaces both lists, so any manual selection is discarded.
     * Non-auction listings are always preselected; auction listings are preselected when they have
     * no item or the item is a valid live candidate.
     */
    private fun prepareWorkspace() {
        var state = emptyMap<ECLiveListing, AucListingItem?>()
        liveRepository.workspaceItems
            .map { listings ->
                state = listings.associateWith { it.aucListingItem }
                listings
            }
            .map { listings -> listings.filter { state.containsKey(it) } }
            .flowOn(Dispatchers.Main)
            .onEach {
                // Order matters here. Both lists and the validation flag are updated before the
                // listener is told to redraw and the title is recomputed.
                isCandidateLiveStreamListingsFetched = true
                candidateLiveStreamListings.clear()
                candidateLiveStreamListings.addAll(it)
                selectedLiveStreamListings.clear()
                selectedLiveStreamListings.addAll(
                    it.filter { liveListing ->
                        // Auction listings are selected by default only if they are valid candidates.
                        if (ECProductHelper.isAuction(liveListing)) {
                            val aucListingItem = liveListing.aucListingItem
                            aucListingItem == null || ECProductHelper.isValidLiveCandidate(aucListingItem)
                        } else {
                            true
                        }
                    }
                )
                selectedLiveStreamListingsValidation.value =
                    selectedLiveStreamListings.isNotEmpty()
                eventListener.updateCandidateLiveStreamListings()
                updateTitleOfCandidateListings()
                eventListener.onListingDataReady()
            }
            .handleErrors()
            .launchIn(viewModelScope)
    }

    /**
     * A null result still yields a one-image ECLiveImages with null url and size, but cover
     * validation becomes false.
     */
    private fun setCapybaraImageUploadResult(capybaraImageUploadResult: CapybaraImageUploadResult?) {
        liveRoom.images = capybaraImageUploadResult.toImagesForLivePost()
        coverPhotoValidation.value =
            capybaraImageUploadResult != null // valid only if result is not null
    }

    /**
     * With no package or no expiry, the expiry flow stays null. The date shown is the real expiry
     * day as yyyy/MM/dd, but the expired wording is chosen only once now is past the instant from
     * instantToRemind.
     */
    private fun showPowerPackExpiryDateIfEnabled() {
        val expiryInstant = socialPackageInfo?.expiryInstant() ?: return
        val expiryInstantWithGrace = with(CmsSocialServiceDialogManager) { expiryInstant.instantToRemind() }
        val now = Instant.now()
        val epochSecond = expiryInstant.epochSecond
        val formattedDate = ECSuperTimeUtils.getFormatDateTimeStringFromEpochSecond(
            epochSecond,
            "yyyy/MM/dd"
        )
        _powerPackExpiryDate.value = if (now.isAfter(expiryInstantWithGrace)) {
            // Only the expired variant is passed through decodeHtmlText.
            string(R.string.auc_live_post_power_pack_expiry_date_expired, formattedDate).decodeHtmlText()
        } else {
            string(R.string.auc_live_post_power_pack_expiry_date, formattedDate)
        }
    }

    /**
     * Always returns exactly one image, even when the receiver is null.
     */
    private fun CapybaraImageUploadResult?.toImagesForLivePost(): ECLiveImages {
        return ECLiveImages(
            listOf(
                ECAuctionImage(
                    url = this?.src?.url,
                    width = this?.src?.width,
                    height = this?.src?.height
                )
            )
        )
    }

    /**
     * With no candidates, the plain title is shown. With 2 selected out of 5 candidates, the
     * counted title is formatted with 2 and 5.
     */
    private fun updateTitleOfCandidateListings() {
        val listingCountOfProductServiceInWorkspace = candidateLiveStreamListings.size
        _titleOfCandidateListings.value = if (listingCountOfProductServiceInWorkspace == 0) {
            string(R.string.auc_live_post_item_title)
        } else {
            string(
                R.string.auc_live_post_item_title_with_count,
                selectedLiveStreamListings.size,
                listingCountOfProductServiceInWorkspace
            )
        }
    }

    override val selectedListings: List<ECLiveListing>
        get() = selectedLiveStreamListings

    override fun isDataReady(): Boolean = isCandidateLiveStreamListingsFetched

    /**
     * An auction listing with no item, or whose status description is non-empty, cannot be toggled
     * and is ignored. Otherwise the click adds the listing if absent and removes it if present.
     */
    override fun onCandidateListingClick(liveListing: ECLiveListing) {
        if (ECProductHelper.isAuction(liveListing)) {
            val aucListingItem = liveListing.aucListingItem ?: return
            if (aucListingItem.statusDescription(true).isNotEmpty()) {
                return
            }
        }

        // Counts the selected candidates up to and including the clicked one's position. The
        // clicked listing is not yet selected, so it never counts itself. Example: candidates
        // A,B,C,D with [A,D] selected; clicking C counts A only, gives index 1, and yields
        // [A,C,D].
        if (!selectedLiveStreamListings.contains(liveListing)) {
            // Count the selected listings placed before this one in the workspace
            var indexOfSelectedListings = 0
            for (i in candidateLiveStreamListings.indices) {
                val item = candidateLiveStreamListings[i]
                if (selectedLiveStreamListings.indexOf(item) != -1) {
                    indexOfSelectedListings++
                }
                // The loop stops on a matching id, while contains and indexOf compare by equality.
                if (liveListing.id == item.id) {
                    break
                }
            }
            selectedLiveStreamListings.add(indexOfSelectedListings, liveListing)
        } else {
            selectedLiveStreamListings.remove(liveListing)
        }
        selectedLiveStreamListingsValidation.value = selectedLiveStreamListings.isNotEmpty()
        updateTitleOfCandidateListings()
        eventListener.updateSelectedListings()
    }

    /**
     * Trims the text and treats null as empty. A 17-character title gives "17 / 16" with
     * overMaxCount true, which turns title validation false. The over-long title is still stored
     * in liveRoom.name.
     */
    override fun onTitleTextChange(text: String?) {
        val title = text?.trim() ?: ""
        liveRoom.name = title
        stringBuilder.setLength(0)
        stringBuilder.append(title.length).append(" / ").append(MAX_TITLE_LENGTH)
        _titleCounterData.value = CounterData(
            text = stringBuilder.toString(),
            overMaxCount = title.length > MAX_TITLE_LENGTH
        )
    }

    /**
     * Same as the title counter but capped at MAX_CAROUSEL_LENGTH. For example, 25 characters
     * gives "25 / 24" and fails validation.
     */
    override fun onCarouselTextChange(text: String?) {
        val carouselContent = text?.trim() ?: ""
        liveRoom.description = carouselContent
        stringBuilder.setLength(0)
        stringBuilder.append(carouselContent.length).append(" / ").append(MAX_CAROUSEL_LENGTH)
        _carouselCounterData.value = CounterData(
            text = stringBuilder.toString(),
            overMaxCount = carouselContent.length > MAX_CAROUSEL_LENGTH
        )
    }

    /**
     * If permission is missing, the picker does not open here. A later storage-grant event calls
     * this method again through onEvent.
     */
    override fun onCoverPhotoButtonClick() {
        // Go to media picker
        if (eventListener.checkTakePhotoPermission()) {
            eventListener.showLivePhotoPicker()
        }
    }

    /**
     * Only remembers the path, which the resend button uses. Null or empty input keeps the
     * previous path. The upload itself happens in uploadImage.
     */
    fun onImagePicked(imagePath: String?) {
        if (!imagePath.isNullOrEmpty()) {
            coverPhotoLocalPath = imagePath
        }
    }

    /**
     * Opens the photo editor on the previewed file, with an output file path obtained from
     * MediaUtils. Null or empty paths are ignored.
     */
    override fun onCoverPhotoClick(path: String?) {
        // Clicked on preview
        if (!path.isNullOrEmpty()) {
            val context = ECSuperEnvironment.context
            val subPath =
                MediaUtils.getOutputFileString(context, 0, MediaItem.Type.IMAGE)
                    .path
            val photo = ECEditPhoto(
                path = path,
                outputPath = subPath
            )
            val fragment = AucPhotoEditorFragment.newInstance(photo, 4, 3)
            eventListener.showFragment(fragment)
        }
    }

    override fun onCategoryViewGroupClicked() {
        // Passes the current category so the selector can show it as chosen.
        eventListener.showFragment(AucLivePostCategorySelectFragment.newInstance(liveCategory.value))
    }

    /**
     * Only stored on the room here. onStartLiveClick also saves it to preferences.
     */
    override fun onCountdownItemSelected(seconds: Int) {
        liveRoom.countdown = seconds
    }

    /**
     * Clears the resend path and marks the cover invalid. The room keeps a one-image list with
     * null fields, from setCapybaraImageUploadResult(null).
     */
    override fun onCoverPhotoDeleteClick() {
        coverPhotoLocalPath = null
        setCapybaraImageUploadResult(null)
        coverPhotoValidation.value = false
        eventListener.uploadCoverPhotoDeleted()
    }

    override fun onCoverPhotoResendClick() {
        // Resends the last picked path, which is null after a delete.
        eventListener.uploadCoverPhoto(coverPhotoLocalPath)
    }

    override fun onInactivatedStartLiveClick() {
        eventListener.showInvalidInputToast()
    }

    override fun onLiveBroadcastingPolicyAgreementStateChanged(checked: Boolean) {
        liveStreamPolicyAgreement.value = checked
    }

    override fun onLiveBroadcastingPolicyDescClicked() {
        eventListener.viewLiveBroadcastingPolicy()
    }

    override fun onShowLiveTutorialClick() {
        eventListener.showFragment(AucLiveTutorialPagersFragment.newInstance())
    }

    /**
     * Displays nothing itself; it returns a one-value flow for the caller. The value is a pair
     * only when status is ACTIVE, an expiry exists and isSoonToExpired holds; every other case
     * gives a single null.
     */
    fun showPowerPackExpireSoonAlertDialogIfNeeded(): Flow<Pair<SocialPackageInfo.Status, Instant>?> =
        socialPackageInfo?.let {
            val status = it.status ?: return@let flowOf(null)
            if (SocialPackageInfo.Status.ACTIVE != status) return@let flowOf(null)
            val expiryInstant = it.expiryInstant() ?: return@let flowOf(null)
            if (with(CmsSocialServiceDialogManager) { expiryInstant.isSoonToExpired() }) {
                flowOf(status to expiryInstant)
            } else {
                flowOf(null)
            }
        } ?: flowOf(null)

    /**
     * Without permission this returns at once, and a later Live-grant event calls it again. Relay
     * keys and the countdown are saved before the expiry check, so they persist even when the pack
     * is expired.
     */
    override fun onStartLiveClick() {
        if (!eventListener.checkLivePostPermission()) return
        streamRelayKeyConfig.configs.forEach {
            PreferenceUtils.setStreamRelayKey(it.preferenceKey, it.value)
        }
        liveRoom.countdown?.let {
            PreferenceUtils.setLiveCountdown(it)
        }
        val isExpired = isPowerPackExpired { status, instant ->
            eventListener.onPowerPackExpired(status, instant)
        }
        if (isExpired) {
            // the power pack is expired. We return early.
            return
        }

        // Live starts only when the host has no on-air rooms; otherwise a toast is shown. If the
        // query throws, runCatching skips onSuccess and nothing further happens.
        viewModelScope.launch {
            runCatching { liveRepository.getMyOnAirLiveRooms() }
                .onSuccess { myLiveRooms ->
                    if (myLiveRooms.rooms.isNullOrEmpty()) {
                        onConfirmStartLive()
                    } else {
                        eventListener.showExistLiveToast()
                    }
                }
        }
    }

    /**
     * productLiveStreamListings is the same list object as selectedLiveStreamListings, so the sort
     * reorders the selection in place.
     */
    fun onConfirmStartLive() {
        val productLiveStreamListings =
            selectedLiveStreamListings

        // Keep the selected listings in the order of the candidates
        productLiveStreamListings.sortWith { l0, l1 ->
            val indexOfL0 = candidateLiveStreamListings.indexOf(l0)
            val indexOfL1 = candidateLiveStreamListings.indexOf(l1)
            // Orders by position among the candidates. A listing missing from the candidates gets
            // -1 and sorts first.
            indexOfL0 - indexOfL1
        }
        // The room receives reduced listings that carry only appListingId and property.
        val listing = productLiveStreamListings.map {
            ECLiveListing(
                appListingId = it.appListingId,
                property = it.property // must specify property
            )
        }.toMutableList()
        with(liveRoom) {
            name = name?.trim()
            description = description?.trim()
            listings = listing
            // May be null when no relay config maps; see getStreamRelays.
            streamRelays = getStreamRelays()
        }

        eventListener.showLiveFragment(AucLivePlayerForHostFragment.newInstance(liveRoom))
    }

    fun onLogScreen() {
        AucFirebaseTracker.logScreenMyAccountLiveStart()
    }

    override fun startLoadMoreItems() {
        // Loading more is delegated to the account manager. This class updates its lists only when
        // workspaceItems emits in prepareWorkspace.
        liveAccountManager.updateWorkspaceListings()
    }

    override fun onStreamRelayTutorialClicked() {
        eventListener.showStreamRelayTutorial()
    }

    /**
     * Clears both lists and the ready flag but does not redraw, recompute the title or reset
     * selection validation. Those update on the next workspace emission.
     */
    fun refresh() {
        candidateLiveStreamListings.clear()
        selectedLiveStreamListings.clear()
        isCandidateLiveStreamListingsFetched = false
        liveAccountManager.updateWorkspaceListings()
    }

    /**
     * Stores the category on the room and in the flow that drives category validation, then tells
     * the listener.
     */
    fun updateSelectedLiveCategory(liveCategory: ECLiveCategory?) {
        this.liveRoom.category = liveCategory
        this.liveCategory.value = liveCategory
        eventListener.updateSelectedLiveCategory(liveCategory)
    }

    /**
     * Compression, then upload, are chained. The upload request gets no input of its own;
     * WorkManager passes the compression worker's output to the next request in the chain. The
     * observer is attached before enqueue and is tied to the fragment's view lifecycle.
     */
    fun uploadImage(imagePath: String?, fragment: Fragment) {
        val inputDataForImageCompressionWorker = Data.Builder()
            .putString("key_image_uri", imagePath)
            .build()
        val compressionWorkRequest = OneTimeWorkRequest.Builder(ImageCompressionWorker::class.java)
            .setInputData(inputDataForImageCompressionWorker)
            .addTag(TAG)
            .build()
        val uploadWorkRequest = OneTimeWorkRequest.Builder(LiveBroadcastImageUploadWorker::class.java)
            .addTag(TAG)
            .build()
        WorkManager.getInstance(fragment.requireContext()).apply {
            getWorkInfoByIdLiveData(uploadWorkRequest.id).observe(
                fragment.viewLifecycleOwner,
                { workInfo ->
                    when (workInfo?.state) {
                        // Parses the JSON result into the room images and marks the cover valid
                        // when parsing gives a non-null result.
                        WorkInfo.State.SUCCEEDED -> {
                            val resultString =
                                workInfo.outputData.getString("key_image_upload_result")
                            val result = GsonUtils.fromJson<CapybaraImageUploadResult>(resultString, ECSuperGsonRegistry.gson)
                            setCapybaraImageUploadResult(result)
                            eventListener.uploadCoverPhotoComplete()
                        }

                        // WorkManager marks dependent work FAILED when a prerequisite fails, so
                        // this branch also covers a failed compression. Cancelled and running
                        // states are ignored.
                        WorkInfo.State.FAILED -> {
                            setCapybaraImageUploadResult(null)
                            eventListener.uploadCoverPhotoFailed()
                        }

                        else -> Unit
                    }
                })
            beginWith(compressionWorkRequest).then(uploadWorkRequest).enqueue()
        }
    }

    /**
     * Text is the "length / max" label shown under each input. overMaxCount drives that input's
     * validation.
     */
    data class CounterData(val text: String?, val overMaxCount: Boolean = false)

    companion object {
        private const val TAG = "LivePostViewModel"
        /**
         * Carousel text longer than this fails validation.
         */
        private const val MAX_CAROUSEL_LENGTH = 24
        /**
         * Titles longer than this fail validation.
         */
        private const val MAX_TITLE_LENGTH = 16
    }
}
