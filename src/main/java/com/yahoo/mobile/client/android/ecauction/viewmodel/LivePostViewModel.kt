/*
 * Backs the screen where a seller sets up a live broadcast: picking listings from a workspace,
 * uploading a cover photo, entering a title and carousel text, choosing a category, accepting the
 * broadcasting policy and entering stream relay keys. Each emission from the repository's
 * workspace flow refills the candidate and selected listing lists. User input handlers write into
 * a single ECLiveRoom and into validation state flows, and those flows are combined into the
 * start-button state. Starting checks permission, saves relay keys, checks power-pack expiry and
 * checks for rooms already on air before the room goes to the host player fragment. The instance
 * is registered on EventBus in init and unregistered in onCleared.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication
import com.yahoo.mobile.client.android.ecauction.adapters.LivePostAdapter
import com.yahoo.mobile.client.android.ecauction.base.extension.fromJson
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.CmsSocialServiceDialogManager
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager
import com.yahoo.mobile.client.android.ecauction.fragments.LivePlayerForHostFragment
import com.yahoo.mobile.client.android.ecauction.fragments.LivePostCategorySelectFragment
import com.yahoo.mobile.client.android.ecauction.fragments.LiveTutorialPagersFragment
import com.yahoo.mobile.client.android.ecauction.fragments.PhotoEditorFragment
import com.yahoo.mobile.client.android.ecauction.fragments.LivePostFragment
import com.yahoo.mobile.client.android.ecauction.models.AucImageUploadResult
import com.yahoo.mobile.client.android.ecauction.models.Config
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionImage
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject
import com.yahoo.mobile.client.android.ecauction.models.ECLiveCategory
import com.yahoo.mobile.client.android.ecauction.models.ECLiveImages
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecauction.models.StreamRelay
import com.yahoo.mobile.client.android.ecauction.models.StreamRelayKeyConfig
import com.yahoo.mobile.client.android.ecauction.models.repositories.LiveRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.ProductRepository
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.MediaUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.worker.ImageCompressionWorker
import com.yahoo.mobile.client.android.ecauction.worker.ImageUploadWorker
import com.yahoo.mobile.client.android.libs.auction.ui.adapters.RecyclerViewEndlessAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.threeten.bp.Instant

/**
 * The fragment is held as eventListener, and every UI change is pushed back through its methods
 * rather than exposed as state. The account manager and repositories default to shared or new
 * instances.
 */
internal class LivePostViewModel(
    private val sellerInfo: ECSellerInfo?,
    private val eventListener: LivePostFragment,
    private val liveAccountManager: LiveAccountManager = LiveAccountManager,
    private val liveRepository: LiveRepository = LiveRepository(liveAccountManager),
    internal val productRepository: ProductRepository = ProductRepository()
) : ViewModel(),
    RecyclerViewEndlessAdapter.ListDataStatusListener,
    LivePostAdapter.EventListener,
    LivePostAdapter.LiveStreamDataProvider {

    /**
     * Set by onImagePicked and cleared by onCoverPhotoDeleteClick. onCoverPhotoResendClick reuses
     * it, so a resend after a delete passes null.
     */
    private var coverPhotoLocalPath: String? = null
    /**
     * Becomes true on the first workspace emission and goes back to false in refresh. isDataReady
     * reports it.
     */
    private var isCandidateLiveStreamListingsFetched = false
    /**
     * Collects the name, description, category, images, listings and relays, then is passed whole
     * to LivePlayerForHostFragment in onConfirmStartLive.
     */
    private val liveRoom = ECLiveRoom()
    /**
     * Shared by both counter handlers. setLength(0) before each use keeps one counter's text from
     * being appended to the other's.
     */
    private val stringBuilder = StringBuilder()

    /**
     * The order of this list is the display order, and it also decides where selected items go
     * when inserted and when sorted at start.
     */
    override val candidateLiveStreamListings = mutableListOf<ECProductDetail>()
    /**
     * Kept in candidate order: onCandidateListingClick inserts at the matching position and
     * onConfirmStartLive sorts it again.
     */
    private val selectedLiveStreamListings = mutableListOf<ECProductDetail>()

    private val selectedLiveStreamListingsValidation = MutableStateFlow(false)
    private val coverPhotoValidation = MutableStateFlow(false)

    private val _powerPackExpiryDate = MutableStateFlow<CharSequence?>(null)
    private val _titleOfCandidateListings = MutableStateFlow(string(R.string.auc_live_post_item_title))
    /**
     * The null text is only a placeholder, because init calls onTitleTextChange(null) at once,
     * which sets "0 / 16".
     */
    private val _titleCounterData = MutableStateFlow(CounterData(null))
    private val _carouselCounterData = MutableStateFlow(CounterData(null))

    val powerPackExpiryDate = _powerPackExpiryDate as Flow<CharSequence?>
    val titleOfCandidateListings = _titleOfCandidateListings as Flow<String>
    val titleCounterData = _titleCounterData as Flow<CounterData>
    val carouselCounterData = _carouselCounterData as Flow<CounterData>

    /**
     * An empty title passes, since only going over the maximum fails this check.
     */
    private val titleValidation = titleCounterData.map { !it.overMaxCount }
    private val carouselValidation = carouselCounterData.map { !it.overMaxCount }
    private val liveCategory = MutableStateFlow<ECLiveCategory?>(null)

    private val categoryValidation = liveCategory.map { it != null }
    /**
     * Seeded from the stored preference so an earlier agreement counts without the box being
     * ticked again.
     */
    private val liveStreamPolicyAgreement = MutableStateFlow(PreferenceUtils.liveBroadcastingPostAgreementState)

    // The start button is active only when every input is valid
    val isStartToLiveButtonActivated = combine(
        coverPhotoValidation,
        titleValidation,
        carouselValidation,
        categoryValidation,
        selectedLiveStreamListingsValidation,
        liveStreamPolicyAgreement
    ) { validations -> validations.all { it } }

    /**
     * The same instance is returned by getStreamRelayKeyConfig. Each config's value is read back
     * in getStreamRelays and saved under its preferenceKey in onStartLiveClick.
     */
    private val relayKeyConfig = StreamRelayKeyConfig(
        listOf(
            Config(
                title = string(R.string.auc_live_post_stream_relay_key_title_fb),
                name = string(R.string.auc_live_post_stream_relay_key_name_fb),
                preferenceKey = "ECAUCTION_PREF_STREAM_RELAY_FACEBOOK_KEY",
                service = string(R.string.auc_live_post_stream_relay_key_service_fb)
            ),
            Config(
                title = string(R.string.auc_live_post_stream_relay_key_title_yt),
                name = string(R.string.auc_live_post_stream_relay_key_name_yt),
                preferenceKey = "ECAUCTION_PREF_STREAM_RELAY_YOUTUBE_KEY",
                service = string(R.string.auc_live_post_stream_relay_key_service_yt)
            )
        )
    )

    /**
     * The counters are set before anything else so both counter flows carry real text. The
     * isRegistered check avoids a duplicate EventBus registration.
     */
    init {
        onTitleTextChange(null)
        onCarouselTextChange(null)

        prepareWorkspace()
        showPowerPackExpiryDateIfEnabled()

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun getStreamRelayKeyConfig(): StreamRelayKeyConfig = relayKeyConfig

    /**
     * Only configs with a non-blank value become relays. For example, a blank Facebook key with a
     * set YouTube key gives one relay. With no keys set the result is null, not an empty list.
     */
    private fun getStreamRelays(): List<StreamRelay>? = relayKeyConfig
        .configs
        .asSequence()
        .mapNotNull { config ->
            config.value?.takeIf { it.isNotBlank() }?.let { StreamRelay(config.name, config.service, config.streamServerUrl, it) }
        }
        .toList()
        .ifEmpty { null }

    /**
     * Catches any upstream failure, shows the common error, redraws the candidates and title from
     * the current lists and stops the loading indicator. After catch runs the collected flow
     * completes, so later workspace emissions are not handled by that collection.
     */
    private fun <T> Flow<T>.handleErrors() = catch {
        ErrorHandleUtils.errorHandlingWithCommonError()
        eventListener.updateCandidateLiveStreamListings()
        updateTitleOfCandidateListings()
        eventListener.onStopLoadingItems()
    }

    /**
     * Returns true only when power pack is enabled, socialStatus maps to EXPIRED and levelExpiry
     * is present. onExpired is called first. A missing levelExpiry makes even an expired status
     * return false.
     */
    private fun isPowerPackExpired(
        onExpired: (
            status: SocialPackageInfo.Status,
            expiryInstant: Instant
        ) -> Unit
    ): Boolean {
        if (FeatureControlUtils.isEnablePowerPack()) {
            sellerInfo
                ?.sellerLevel
                ?.socialStatus
                ?.let { SocialPackageInfo.Status.fromStatusName(it) }
                ?.let { status ->
                    sellerInfo
                        ?.sellerLevel
                        ?.levelExpiry
                        ?.let {
                            val expiryInstant = Instant.ofEpochSecond(it)
                            if (status == SocialPackageInfo.Status.EXPIRED) {
                                onExpired(status, expiryInstant)
                                return true
                            }
                        }
                }
        }
        return false
    }

    /**
     * For each workspace emission, the listing ids (entries without appListingId are dropped) are
     * resolved to product details, with upstream work on Main. The selection is rebuilt on each
     * emission, so selections made by hand are replaced whenever the workspace updates.
     */
    private fun prepareWorkspace() {
        liveRepository
            .workspaceItems
            .map { listings ->
                productRepository.getMultiProductDetail(listings.mapNotNull { it.appListingId })
            }
            .flowOn(Dispatchers.Main)
            .onEach {
                isCandidateLiveStreamListingsFetched = true
                candidateLiveStreamListings.clear()
                candidateLiveStreamListings.addAll(it)

                // Every listing whose status text is empty is preselected. Listings with status
                // text are the ones onCandidateListingClick refuses to toggle.
                selectedLiveStreamListings.clear()
                selectedLiveStreamListings.addAll(
                    it.filter { productDetail ->
                        ECProductHelper.getProductDetailStatusText(productDetail).isEmpty()
                    }
                )

                // The validation flag and title must be updated before the listener callbacks so
                // the UI reads consistent counts.
                selectedLiveStreamListingsValidation.value = selectedLiveStreamListings.isNotEmpty()
                eventListener.updateCandidateLiveStreamListings()
                updateTitleOfCandidateListings()
                eventListener.onListingDataReady()
            }
            .handleErrors()
            .launchIn(viewModelScope)
    }

    /**
     * A null result still sets images to a list holding one empty ECAuctionImage, and it clears
     * cover-photo validity.
     */
    private fun setAucImageUploadResult(aucImageUploadResult: AucImageUploadResult?) {
        liveRoom.images = aucImageUploadResult.toECLiveImages()
        coverPhotoValidation.value = aucImageUploadResult != null
    }

    /**
     * Shows the expiry date as yyyy/MM/dd. After the reminder instant given by
     * CmsSocialServiceDialogManager it uses the HTML "expired" string, otherwise the plain one.
     * Nothing is set when the feature is off or levelExpiry is null.
     */
    private fun showPowerPackExpiryDateIfEnabled() {
        if (FeatureControlUtils.isEnablePowerPack()) {
            sellerInfo
                ?.sellerLevel
                ?.levelExpiry
                ?.let {
                    val expiryInstant = Instant.ofEpochSecond(it)
                    val instantToRemind = with(CmsSocialServiceDialogManager) { expiryInstant.instantToRemind() }
                    val now = Instant.now()
                    val formattedEpochSecond = TimesUtils.getFormatDateTimeStringFromEpochSecond(
                        expiryInstant.epochSecond,
                        "yyyy/MM/dd"
                    )

                    _powerPackExpiryDate.value = if (now.isAfter(instantToRemind)) {
                        HtmlCompat.fromHtml(
                            string(R.string.auc_live_post_power_pack_expiry_date_expired, formattedEpochSecond),
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                    } else {
                        string(R.string.auc_live_post_power_pack_expiry_date, formattedEpochSecond)
                    }
                }
        }
    }

    private fun AucImageUploadResult?.toECLiveImages() = ECLiveImages().also { liveImages ->
        liveImages.dimensions = listOf(ECAuctionImage().also { liveImage ->
            this?.src?.let {
                liveImage.width = it.width
                liveImage.height = it.height
                liveImage.url = it.url
                liveImage.url?.apply {
                    if (ECAuctionApplication.isBeta()) {
                        liveImage.url = replace("http://", "https://")
                    }
                }
                liveImages.dimensions = listOf(liveImage)
            }
        })
    }

    /**
     * For example, 5 candidates with 3 selected give the counted title with (3, 5). With no
     * candidates the plain title is shown.
     */
    private fun updateTitleOfCandidateListings() {
        _titleOfCandidateListings.value = candidateLiveStreamListings.size.let {
            if (it != 0) {
                string(R.string.auc_live_post_item_title_with_count, selectedLiveStreamListings.size, it)
            } else {
                string(R.string.auc_live_post_item_title)
            }
        }
    }

    override val selectedListings: List<ECProductDetail>
        get() = selectedLiveStreamListings

    override fun getUsedToAgreedWithLiveBroadcastingPolicy(): Boolean =
        PreferenceUtils.liveBroadcastingPostAgreementState

    override fun isDataReady(): Boolean = isCandidateLiveStreamListingsFetched

    /**
     * Listings with status text cannot be toggled. Membership and removal use the list's equality,
     * while the position search matches by id.
     */
    override fun onCandidateListingClick(productDetail: ECProductDetail) {
        if (ECProductHelper.getProductDetailStatusText(productDetail).isNotEmpty()) {
            return
        }

        if (!selectedLiveStreamListings.contains(productDetail)) {
            // Counts selected items that come before the clicked one in candidate order. With
            // candidates A,B,C,D and A,C selected, clicking D counts 2 and gives A,C,D, while
            // clicking B stops at 1 and gives A,B,C. The clicked item is not selected yet, so it
            // never counts itself.
            var currentSeq = 0
            run loop@{
                candidateLiveStreamListings.forEach {
                    if (selectedLiveStreamListings.indexOf(it) != -1) {
                        currentSeq++
                    }
                    if (productDetail.id == it.id) {
                        return@loop
                    }
                }
            }

            selectedLiveStreamListings.add(currentSeq, productDetail)
        } else {
            selectedLiveStreamListings.remove(productDetail)
        }

        selectedLiveStreamListingsValidation.value = selectedLiveStreamListings.isNotEmpty()
        updateTitleOfCandidateListings()

        eventListener.updateSelectedListings()
    }

    /**
     * Null becomes an empty string. The trimmed text is stored on the room and the counter reads
     * like "10 / 24". Only a length above 24 marks it over the maximum.
     */
    override fun onCarouselTextChange(text: String?) {
        val carouselDescription = text?.trim() ?: ""
        liveRoom.description = carouselDescription

        stringBuilder.setLength(0)
        val displayString = stringBuilder
            .append(carouselDescription.length)
            .append(" / ")
            .append(MAX_CAROUSEL_LENGTH)
            .toString()

        _carouselCounterData.value = CounterData(displayString, carouselDescription.length > MAX_CAROUSEL_LENGTH)
    }

    override fun onCategoryViewGroupClicked() {
        val fragment = LivePostCategorySelectFragment.newInstance(liveCategory.value)
        eventListener.showFragment(fragment)
    }

    /**
     * Unregistered before super.onCleared so EventBus keeps no reference to a cleared view model.
     */
    override fun onCleared() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onCleared()
    }

    /**
     * Sorts by candidate index. An item no longer among the candidates gets -1 and moves to the
     * front. Each selected detail becomes an ECLiveListing carrying only its id.
     */
    fun onConfirmStartLive() {
        selectedLiveStreamListings.sortWith { o1, o2 ->
            candidateLiveStreamListings.indexOf(o1) - candidateLiveStreamListings.indexOf(o2)
        }
        val ecLiveListings = mutableListOf<ECLiveListing>()
        for (detail in selectedLiveStreamListings) {
            val liveListing = ECLiveListing().apply {
                appListingId = detail.id
            }
            ecLiveListings.add(liveListing)
        }

        liveRoom.name = liveRoom.name?.trim()
        liveRoom.description = liveRoom.description?.trim()

        liveRoom.listings = ecLiveListings
        // Null when no relay key is set.
        liveRoom.streamRelays = getStreamRelays()
        val fragment = LivePlayerForHostFragment.newInstance(liveRoom)
        eventListener.showLiveFragment(fragment)
    }

    /**
     * When permission is not yet granted this returns. The REQUEST_STORAGE_PERMISSION_OK event in
     * onEvent calls this again after the grant.
     */
    override fun onCoverPhotoButtonClick() {
        if (!eventListener.checkTakePhotoPermission()) return
        eventListener.showLivePhotoPicker()
    }

    /**
     * Null or empty paths are ignored. The edited image goes to a new output file path made by
     * MediaUtils for the image type.
     */
    override fun onCoverPhotoClick(path: String?) {
        if (path.isNullOrEmpty()) return

        val outputFileString = MediaUtils.getOutputFileString(
            ECAuctionApplication.getContext(),
            0,
            MediaItem.Type.IMAGE
        )

        val editPhoto = ECEditPhoto(
            path = path,
            outputPath = outputFileString.path
        )

        val fragment = PhotoEditorFragment.newInstance(
            editPhoto,
            4,
            3
        )

        eventListener.showFragment(fragment)
    }

    /**
     * Resets the stored path, the room images and validity, then lets the fragment clear its
     * cover-photo UI.
     */
    override fun onCoverPhotoDeleteClick() {
        coverPhotoLocalPath = null
        setAucImageUploadResult(null)
        coverPhotoValidation.value = false
        eventListener.uploadCoverPhotoDeleted()
    }

    override fun onCoverPhotoResendClick() {
        eventListener.uploadCoverPhoto(coverPhotoLocalPath)
    }

    /**
     * Permission-granted events call the matching click handler again, so the action the user
     * started continues without another tap.
     */
    @Subscribe
    fun onEvent(eventObj: ECEventObject) {
        val eventType = eventObj.eventType
        if (ECEventObject.EcEventType.REQUEST_STORAGE_PERMISSION_OK == eventType) {
            onCoverPhotoButtonClick()
        }
        if (ECEventObject.EcEventType.REQUEST_LIVE_PERMISSION_OK == eventType) {
            onStartLiveClick()
        }
    }

    /**
     * Null or empty paths are ignored, so an earlier path is kept. Only the path is stored here.
     */
    fun onImagePicked(imagePath: String?) {
        if (imagePath.isNullOrEmpty()) return
        coverPhotoLocalPath = imagePath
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
        eventListener.showFragment(LiveTutorialPagersFragment.newInstance())
    }

    /**
     * Order matters: permission first, then relay keys are saved even if later steps stop the
     * start, then the expiry check. Only after those does the async check for rooms already on air
     * run.
     */
    override fun onStartLiveClick() {
        if (!eventListener.checkLivePostPermission()) return

        relayKeyConfig.configs.forEach {
            PreferenceUtils.setStreamRelayKey(it.preferenceKey, it.value)
        }

        val isExpired = isPowerPackExpired { status, expiryInstant ->
            eventListener.onPowerPackExpired(status, expiryInstant)
        }

        if (isExpired) {
            return
        }

        // Starts only when the repository reports no on-air rooms. A thrown error is caught by
        // runCatching and no UI call follows.
        viewModelScope.launch {
            runCatching {
                liveRepository.getMyOnAirLiveRooms()
            }.onSuccess {
                if (it.rooms.isNullOrEmpty()) {
                    onConfirmStartLive()
                } else {
                    eventListener.showExistLiveToast()
                }
            }
        }
    }

    override fun onStreamRelayTutorialClicked() {
        eventListener.showStreamRelayTutorial()
    }

    /**
     * Same scheme as the carousel counter, with a maximum of 16. For example, "  Sale  " is stored
     * as "Sale" and shown as "4 / 16".
     */
    override fun onTitleTextChange(text: String?) {
        val roomTitle = text?.trim() ?: ""
        liveRoom.name = roomTitle
        stringBuilder.setLength(0)
        val displayString = stringBuilder
            .append(roomTitle.length)
            .append(" / ")
            .append(MAX_TITLE_LENGTH)
            .toString()

        _titleCounterData.value = CounterData(
            text = displayString,
            overMaxCount = roomTitle.length > MAX_TITLE_LENGTH
        )
    }

    /**
     * Clears both lists and the fetched flag. They are refilled only when workspaceItems next
     * emits in prepareWorkspace. The call goes to the LiveAccountManager object itself, not to the
     * constructor's liveAccountManager.
     */
    fun refresh() {
        candidateLiveStreamListings.clear()
        selectedLiveStreamListings.clear()
        isCandidateLiveStreamListingsFetched = false
        LiveAccountManager.updateWorkspaceListings()
    }

    /**
     * Evaluated at call time and returns a one-value flow: the status and expiry when the status
     * is ACTIVE and CmsSocialServiceDialogManager reports it as soon to expire, otherwise null.
     */
    fun showPowerPackExpireSoonAlertDialogIfNeeded(): Flow<Pair<SocialPackageInfo.Status, Instant>?> {
        if (FeatureControlUtils.isEnablePowerPack()) {
            sellerInfo
                ?.sellerLevel
                ?.socialStatus
                ?.let { SocialPackageInfo.Status.fromStatusName(it) }
                ?.takeIf { SocialPackageInfo.Status.ACTIVE == it }
                ?.let { status ->
                    sellerInfo
                        ?.sellerLevel
                        ?.levelExpiry
                        ?.let {
                            val expiryInstant = Instant.ofEpochSecond(it)
                            if (with(CmsSocialServiceDialogManager) { expiryInstant.isSoonToExpired() }) {
                                return flowOf(status to expiryInstant)
                            }
                        }
                }
        }

        return flowOf(null)
    }

    /**
     * Loading more uses the same workspace update as refresh, but without clearing the lists.
     */
    override fun startLoadMoreItems() {
        LiveAccountManager.updateWorkspaceListings()
    }

    /**
     * A null category clears the room's category and fails categoryValidation.
     */
    fun updateSelectedLiveCategory(liveCategory: ECLiveCategory?) {
        liveRoom.category = liveCategory
        this.liveCategory.value = liveCategory
        eventListener.updateSelectedLiveCategory(liveCategory)
    }

    /**
     * Runs compression and then upload as one WorkManager chain. WorkManager passes the
     * compression worker's output to the upload worker as input. The observer is attached to the
     * fragment's view lifecycle before enqueueing, so it stops when that view is destroyed.
     */
    fun uploadImage(imagePath: String?, fragment: Fragment) {
        val uri = Data.Builder().putString("key_image_uri", imagePath).build()
        val requestCompressImage = OneTimeWorkRequest.Builder(ImageCompressionWorker::class.java)
            .setInputData(uri)
            .addTag(TAG)
            .build()

        val requestUploadImage = OneTimeWorkRequest.Builder(ImageUploadWorker::class.java)
            .addTag(TAG)
            .build()

        WorkManager.getInstance(fragment.requireContext())
            .getWorkInfoByIdLiveData(requestUploadImage.id).observe(
                fragment.viewLifecycleOwner,
                Observer { status: WorkInfo? ->
                    when (status?.state) {
                        WorkInfo.State.FAILED -> {
                            setAucImageUploadResult(null)
                            eventListener.uploadCoverPhotoFailed()
                        }
                        WorkInfo.State.SUCCEEDED -> {
                            // A missing JSON string gives a null result, which clears cover-photo
                            // validity while uploadCoverPhotoComplete is still called.
                            val json = status.outputData.getString("key_image_upload_result")
                            val result = json?.fromJson(AucImageUploadResult::class.java)
                            setAucImageUploadResult(result)
                            eventListener.uploadCoverPhotoComplete()
                        }
                        else -> {
                            // Other states need no handling
                        }
                    }
                }
            )

        WorkManager.getInstance(fragment.requireContext())
            .beginWith(requestCompressImage)
            .then(requestUploadImage)
            .enqueue()
    }

    /**
     * Text shown by a character counter, plus whether the trimmed input exceeds its maximum. That
     * flag drives the title and carousel validations.
     */
    data class CounterData(
        val text: String?,
        val overMaxCount: Boolean = false
    )

    companion object {
        /**
         * Tags both work requests in an upload chain.
         */
        private const val TAG = "LivePostViewModel"

        /**
         * Counters compare the trimmed length, so surrounding spaces do not count toward these
         * maximums.
         */
        private const val MAX_TITLE_LENGTH = 16
        private const val MAX_CAROUSEL_LENGTH = 24
    }
}
