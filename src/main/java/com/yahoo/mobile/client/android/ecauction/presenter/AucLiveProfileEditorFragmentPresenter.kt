/*
 * Runs the live host profile editor screen: it keeps a LiveProfileEditorStore built from the host
 * and the resource length limits, and turns text, photo and policy input into store updates,
 * counter colours and Boolean validity emissions. startPresenting combines eight validity flows
 * into the done button state, then restores the saved host info and starts any pending photo
 * upload. The done button either asks the view model to create a profile or updates it through the
 * store in a coroutine. Jobs launched in viewModelScope are added to compositeJob and cleared by
 * stopPresenting. Call attachView before startPresenting, because most handlers return early while
 * no view is attached.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.models.LiveProfileEditorStore
import com.yahoo.mobile.client.android.ecauction.view.LiveProfileEditorFragmentView
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucLiveProfileEditorViewModel
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.integer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * Presenter that sits between the profile editor view, its view model and a
 * LiveProfileEditorStore; the store is created from the given host and the nickname and self-intro
 * limits.
 */
@StabilityInferred(parameters = 0)
class AucLiveProfileEditorFragmentPresenter(
    internal val viewModel: AucLiveProfileEditorViewModel,
    liveHost: ECLiveHost?
) : AucPresenter<LiveProfileEditorFragmentView> {
    /**
     * Limits are read from integer resources once, when the presenter is built; they set the
     * counter colour and the emitted validity of each field.
     */
    private val maxNicknameLength = integer(R.integer.auc_live_profile_editor_max_nickname_length)
    private val maxCustomIntroLength =
        integer(R.integer.auc_live_profile_editor_max_self_intro_length)
    private val maxFacebookIdLength =
        integer(R.integer.auc_live_profile_editor_max_facebook_id_length)
    private val maxInstagramIdLength =
        integer(R.integer.auc_live_profile_editor_max_instagram_id_length)

    /**
     * Stays null before attachView and after detachView; most handlers return or skip their work
     * in that state.
     */
    internal var view: LiveProfileEditorFragmentView? = null

    /**
     * Nullable so setStore can swap it; with a null store, startPresenting, uploads and the done
     * button do nothing.
     */
    private var store: LiveProfileEditorStore? = LiveProfileEditorStore(
        liveHost,
        maxNicknameLength,
        maxCustomIntroLength)

    /**
     * Gets the collector, upload and update jobs so that stopPresenting can clear them all in one
     * call.
     */
    @get:VisibleForTesting(otherwise = VisibleForTesting.NONE)
    val compositeJob = CompositeJob()

    /// flows for data validation
    private val nicknameFlow = MutableSharedFlow<Boolean>()
    internal val photoFlow = MutableSharedFlow<Boolean>()
    /**
     * These shared flows have no replay, so any value emitted while nothing collects is dropped;
     * the onStart seeds in startPresenting supply each first value.
     */
    private val descriptionFlow = MutableSharedFlow<Boolean>()
    private val facebookFlow = MutableSharedFlow<Boolean>()
    private val instagramFlow = MutableSharedFlow<Boolean>()
    private val emailFlow = MutableSharedFlow<Boolean>()
    private val personalSiteFlow = MutableSharedFlow<Boolean>()
    private val policyFlow = MutableSharedFlow<Boolean>()

    /**
     * Both tutorials start hidden; each toggle flips its own flag.
     */
    private var isEnableFacebookTutorial: Boolean = false
    private var isEnableInstagramTutorial: Boolean = false

    /**
     * Coroutines launched here belong to the view model's scope, not to the attached view, so they
     * can outlive detachView.
     */
    private val viewModelScope: CoroutineScope
        get() = viewModel.viewModelScope

    override fun attachView(view: LiveProfileEditorFragmentView) {
        this.view = view
    }

    /**
     * Only drops the reference; running jobs keep going until stopPresenting.
     */
    override fun detachView() {
        view = null
    }

    override fun startPresenting() {
        store?.let { store ->
            compositeJob += viewModelScope.launch {
                // combine emits only after every source has emitted once, so each flow is seeded
                // through onStart and the button state is set right away. Each emission is an
                // array of all eight flags in argument order.
                combine(
                    nicknameFlow.onStart { emit(store.isDataValid()) },
                    photoFlow.onStart { emit(!store.liveIntroImage.isNullOrEmpty()) },
                    descriptionFlow.onStart { emit(true) },
                    facebookFlow.onStart { emit(true) },
                    instagramFlow.onStart { emit(true) },
                    emailFlow.onStart { emit(true) },
                    personalSiteFlow.onStart { emit(true) },
                    policyFlow.onStart { emit(store.isAgreedPolicy) },
                ) { it }.collectLatest {
                    // currently, only check nickname as it's the only mandatory field
                    val (nicknameFlag) = it
                    // Only the first flag, the nickname, decides the button; update mode enables
                    // it anyway. For a new profile with an empty nickname, false and false disable
                    // the button; typing a valid nickname emits true and enables it.
                    if (nicknameFlag || isUpdateMode) {
                        view?.enableDoneButton(true)
                    } else {
                        view?.enableDoneButton(false)
                    }
                }
            }

            // Runs after the collector is launched, restoring fields and then uploading any file
            // the store already holds.
            restoreHostInfo()
            uploadCroppedImage()
        }
    }

    override fun stopPresenting() {
        compositeJob.clear()
    }

    /**
     * The dispatcher is passed only to loadProfilePhoto. Nothing is restored unless a store, a
     * host, an attached view and a non-empty host name are all present.
     */
    @VisibleForTesting
    fun restoreHostInfo(dispatcher: CoroutineDispatcher? = null) {
        val host = store?.liveHost ?: return
        view?.run {
            host.name?.takeIf { name -> name.isNotEmpty() }?.let {
                updateNicknameText(it)
                // update if exists profile photo
                val profilePhotoPath = store?.liveIntroImages?.getImageUrlByRule("resize00")
                if (!profilePhotoPath.isNullOrEmpty()) {
                    viewModel.loadProfilePhoto(profilePhotoPath, dispatcher)
                } else {
                    // emit suspends, so it runs in a launched coroutine instead of blocking this
                    // call.
                    viewModelScope.launch { photoFlow.emit(false) }
                    store?.profileImagePath = null
                    viewModel.updateProfilePhoto(null)
                    viewModel.enableCircleStamp(true)
                    viewModel.enableImageDeleteButton(false)
                }

                // update the profile data
                store?.liveProfileDesc?.let { liveProfileInfo ->
                    liveProfileInfo.selfIntro?.takeIf { info -> info.isNotEmpty() }?.let { selfInfo ->
                        updateSelfIntroText(selfInfo)
                    }
                    liveProfileInfo.facebookId?.takeIf { faceBookId -> faceBookId.isNotEmpty() }?.let { facebookId ->
                        updateFacebookId(facebookId)
                    }
                    liveProfileInfo.instagramId?.takeIf { instagramId -> instagramId.isNotEmpty() }?.let { instagramId ->
                        updateInstagramId(instagramId)
                    }
                    liveProfileInfo.mailbox?.takeIf { email -> email.isNotEmpty() }?.let { email ->
                        updateEmail(email )
                    }
                    liveProfileInfo.personalSite?.takeIf { personalSite -> personalSite.isNotEmpty() }?.let { personalSite ->
                        updatePersonalSite(personalSite)
                    }
                }

                // push the restored policy agreement state into the validation flow
                viewModelScope.launch { policyFlow.emit(store?.isAgreedPolicy ?: false) }
            }
        }
    }

    /**
     * A stored non-empty path opens the editor for that photo; a null or empty path opens the
     * picker.
     */
    fun onProfileImageClicked() {
        view?.run {
            store?.profileImagePath?.takeIf { path -> path.isNotEmpty() }?.let {
                showProfilePhotoEditor(it)
            } ?: kotlin.run {
                showProfilePhotoPicker()
            }
        }
    }

    /**
     * Records the loaded path and marks the photo as valid; no view is needed.
     */
    fun notifyProfilePhotoLoaded(imagePath: String) {
        store?.profileImagePath = imagePath
        viewModelScope.launch { photoFlow.emit(true) }
    }

    /**
     * Null or empty paths are ignored. The upload state is reset to 0 before the new path is
     * queued, and uploadCroppedImage then starts the upload.
     */
    fun onImagePicked(imagePath: String?) {
        val store = store ?: return
        view ?: return
        imagePath?.takeIf { it.isNotEmpty() }?.let {
            store.profileImagePath = it
            // reset the upload state before a new upload
            store.uploadingState = 0
            store.setImagePathToUpload(it)
            viewModel.updateProfilePhoto(it)
            uploadCroppedImage()
        }
    }

    /**
     * Needs a store, an attached view and a queued file; without any of them it returns with no UI
     * change.
     */
    fun uploadCroppedImage() {
        val store = store ?: return
        val view = view ?: return
        if (!store.hasFileToUpload()) {
            return
        }
        viewModel.enableCircleStamp(false)
        view.enableImageResendTextView(false)
        view.enableImageUploadingProgressBar(true)
        // mark the upload as running
        store.uploadingState = 1
        compositeJob += viewModelScope.launch {
            // The package-qualified name calls the top-level suspend function of the same name,
            // not this member, handing it the store, this presenter and the captured view.
            com.yahoo.mobile.client.android.ecauction.presenter.uploadCroppedImage(store, this@AucLiveProfileEditorFragmentPresenter, view)
        }
    }

    fun onDoneButtonClicked() {
        // baseline validation - preventing empty store or View objects.
        val view = view ?: return
        val store = store ?: return

        // Invalid data shows the store's alert text and leaves the mask off.
        if (!store.isDataValid()) {
            view.toastAlertMessage(store.alertMessageStringRes)
            return
        }

        // The mask stays on for create; only a failed update turns it off here.
        view.enableMask(true)

        if (store.isCreateOperation) {
            // we should be at this point if data's valid
            viewModel.createMyProfile(
                liveHost = store.liveHost,
                profileDescString = store.profileDescString,
                liveIntroImages = store.liveIntroImages
            )
        } else {
            // Tracked in compositeJob, so stopPresenting also clears a pending update.
            compositeJob += viewModelScope.launch {
                // Any exception from updateMyProfile goes to onFailure; on success a null host
                // still dismisses the editor, just without onProfileUpdated.
                runCatching { store.updateMyProfile() }
                    .onSuccess { host ->
                        host?.let { view.onProfileUpdated(it) }
                        view.dismissEditor()
                    }
                    .onFailure {
                        Log.w(TAG, "updateProfile error")
                        view.toastAlertMessage(R.string.auc_error_system_error)
                        view.enableMask(false)
                    }
            }
        }
    }

    /**
     * Returns when no view is attached, even though only the view model is touched. It puts the
     * photo area back to its empty state: upload reset, photo marked invalid, path cleared, delete
     * button hidden and stamp shown.
     */
    fun cleanupProfilePhoto() {
        view ?: return
        val store = store ?: return
        store.resetUploadState()
        viewModelScope.launch {
            photoFlow.emit(false)
        }
        store.profileImagePath = null
        viewModel.updateProfilePhoto(null)
        viewModel.enableImageDeleteButton(false)
        viewModel.enableCircleStamp(true)
    }

    /**
     * The nickname is mandatory: empty or over the limit emits false. With a limit of 20, 21
     * characters show a red count and emit false; 20 characters show grey and emit true.
     */
    fun updateNickname(name: CharSequence) {
        val view = view ?: return
        store?.setNickname(name.toString())
        view.updateNicknameTextCount(name.length)
        view.updateNicknameTextCountColor(
            if (name.length > maxNicknameLength) color(R.color.auc_red) else color(
                R.color.auc_light_grey
            )
        )
        viewModelScope.launch {
            nicknameFlow.emit(name.isNotEmpty() && name.length <= maxNicknameLength)
        }
    }

    /**
     * Self-intro is optional: empty emits true, and only text over the limit turns the count red
     * and emits false.
     */
    fun updateSelfIntro(desc: CharSequence) {
        val view = view ?: return
        store?.setSelfIntro(desc.toString())
        view.updateSelfIntroTextCount(desc.length)
        view.updateSelfIntroTextCountColor(
            if (desc.length > maxCustomIntroLength) color(R.color.auc_red) else color(
                R.color.auc_light_grey
            )
        )
        viewModelScope.launch {
            descriptionFlow.emit(desc.isEmpty() || desc.length <= maxCustomIntroLength)
        }
    }

    /**
     * Same optional rule as self-intro, against the Facebook ID limit.
     */
    fun updateFacebookId(id: CharSequence) {
        val view = view ?: return
        store?.setFacebookId(id.toString())
        view.updateFacebookTextCount(id.length)
        view.updateFacebookTextCountColor(
            if (id.length > maxFacebookIdLength) color(R.color.auc_red) else color(
                R.color.auc_light_grey
            )
        )
        viewModelScope.launch {
            facebookFlow.emit(id.isEmpty() || id.length <= maxFacebookIdLength)
        }
    }

    /**
     * Same optional rule, against the Instagram ID limit.
     */
    fun updateInstagramId(id: CharSequence) {
        val view = view ?: return
        store?.setInstagramId(id.toString())
        view.updateInstagramTextCount(id.length)
        view.updateInstagramTextCountColor(
            if (id.length > maxInstagramIdLength) color(R.color.auc_red) else color(
                R.color.auc_light_grey
            )
        )
        viewModelScope.launch {
            instagramFlow.emit(id.isEmpty() || id.length <= maxInstagramIdLength)
        }
    }

    /**
     * Unlike the fields above, this works without a view and updates no counter; validity is
     * checked against the self-intro limit.
     */
    fun updateEmail(address: CharSequence) {
        store?.setEmail(address.toString())
        viewModelScope.launch {
            emailFlow.emit(address.isEmpty() || address.length <= maxCustomIntroLength)
        }
    }

    /**
     * Also works without a view; validity is checked against the self-intro limit.
     */
    fun updatePersonalSite(url: CharSequence) {
        store?.setPersonalSite(url.toString())
        viewModelScope.launch {
            personalSiteFlow.emit(url.isEmpty() || url.length <= maxCustomIntroLength)
        }
    }

    /**
     * Updates the store and the policy flow even without a store, so the flow still gets the
     * value.
     */
    fun updatePolicyAgreementState(agree: Boolean) {
        store?.isAgreedPolicy = agree
        viewModelScope.launch {
            policyFlow.emit(agree)
        }
    }

    /**
     * False when no store is set.
     */
    val isUpdateMode get() = store?.isUpdateMode ?: false

    @get:VisibleForTesting(otherwise = VisibleForTesting.NONE)
    val liveProfileEditorFragmentView get() = view

    /**
     * Only later calls use the new store; a collector already started keeps the store it captured.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    fun setStore(store: LiveProfileEditorStore?) {
        this.store = store
    }

    /**
     * One flag drives both the tutorial panel and its arrow, so they always change together; the
     * first call shows them.
     */
    fun toggleFacebookIdTutorial() {
        val view = view ?: return
        isEnableFacebookTutorial = !isEnableFacebookTutorial
        view.run {
            setFacebookTutorialVisibility(isEnableFacebookTutorial)
            setFacebookTutorialArrowIndicator(isEnableFacebookTutorial)
        }
    }

    fun toggleInstagramIdTutorial() {
        val view = view ?: return
        isEnableInstagramTutorial = !isEnableInstagramTutorial
        view.run {
            setInstagramTutorialVisibility(isEnableInstagramTutorial)
            setInstagramTutorialArrowIndicator(isEnableInstagramTutorial)
        }
    }

    companion object {
        /**
         * Tag for the warning logged when a profile update fails.
         */
        private const val TAG = "LiveProfileEditor"
        const val LIVE_PROFILE_EDITING_TRACK_MSG = "LiveProfileEditingErrorTrack"
    }
}
