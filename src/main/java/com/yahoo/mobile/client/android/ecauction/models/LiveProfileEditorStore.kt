/*
 * Holds the editable state of one live host profile and checks it before sending. The constructor
 * keeps the given host, or a blank one when none is given, and parses the host's JSON intro
 * description into an ECLiveProfileDesc. Setters trim input into these two objects. isDataValid
 * checks the fields in a fixed order and records the first failing message. updateMyProfile writes
 * the description back as JSON and sends the host. The photo is handled separately: images reach
 * updateMyProfile only through setProfilePhoto, apart from the upload path kept by
 * setImagePathToUpload.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.flow.ExponentialBackoff
import com.yahoo.mobile.client.android.ecauction.ui.LiveHostProfileCard
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen

/**
 * maxSelfIntroLength caps the self intro and also the Facebook, Instagram, email and personal site
 * values.
 */
class LiveProfileEditorStore(
    liveHost: ECLiveHost?,
    private val maxNicknameLength: Int,
    private val maxSelfIntroLength: Int
) {

    /**
     * Never null, and mutated in place by setNickname and updateMyProfile.
     */
    val liveHost: ECLiveHost
    /**
     * Null only when a non-empty intro JSON fails to parse; the description setters then do
     * nothing, and those validation checks are skipped.
     */
    val liveProfileDesc: ECLiveProfileDesc?
    var isAgreedPolicy: Boolean = true

    @StringRes
    var alertMessageStringRes: Int = 0
        /**
         * Written only by isDataValid and not cleared when validation passes, so read it only
         * after a false result.
         */
        private set

    @ECEditPhoto.UploadingState
    var uploadingState: Int = 0
    private var imagePathToUpload: String? = null
    var profileImagePath: String? = null

    // user selected just now so we can use local image
    private var profilePictureModified: Boolean = false
    /**
     * Only meaningful once profilePictureModified is true.
     */
    private var uploadedIntroImages: ECLiveImages? = null

    private val operationMode: Int

    /**
     * After any setProfilePhoto call, even with null, the host's original image is hidden, so this
     * can become null.
     */
    val liveIntroImages: ECLiveImages?
        get() = if (profilePictureModified) {
            uploadedIntroImages
        } else {
            liveHost.introImage
        }

    val liveIntroImage: String?
        get() = liveIntroImages?.getImageUrlByRule("resize00")

    val nickname: String?
        get() = liveHost.name

    val profileDescString: String?
        get() = liveProfileDesc?.let { GsonUtils.toJson(it) }

    val isCreateOperation: Boolean
        get() = operationMode == MODE_CREATE

    val isUpdateMode: Boolean
        get() = operationMode == MODE_UPDATE

    init {
        // Falls back to a blank host, but operationMode below still reads the raw argument.
        this.liveHost = liveHost ?: ECLiveHost()
        val liveProfileDescJsonStr = this.liveHost.introDesc
        // An empty intro gives a fresh description; malformed JSON gives null.
        this.liveProfileDesc = if (!liveProfileDescJsonStr.isNullOrEmpty()) {
            runCatching {
                ECSuperGsonRegistry.gson.fromJson(liveProfileDescJsonStr, ECLiveProfileDesc::class.java)
            }.getOrNull()
        } else {
            ECLiveProfileDesc()
        }
        this.operationMode = if (liveHost == null) MODE_CREATE else MODE_UPDATE
    }

    fun hasFileToUpload(): Boolean {
        return !imagePathToUpload.isNullOrEmpty() && uploadingState != 2
    }

    @SuppressWarnings("CyclomaticComplexMetric")
    fun isDataValid(): Boolean {
        val images = uploadedIntroImages?.dimensions
        val nickname = nickname
        val description = liveProfileDesc?.selfIntro
        val facebookPersonalPath = liveProfileDesc?.facebookId
        val instagramId = liveProfileDesc?.instagramId
        val email = liveProfileDesc?.mailbox
        val personalSite = liveProfileDesc?.personalSite

        // In update mode an untouched photo passes with no uploaded images, while create mode
        // always requires uploaded images.
        if (images.isNullOrEmpty() && (operationMode == MODE_CREATE || profilePictureModified)) {
            alertMessageStringRes = R.string.auc_live_profile_editor_message_photo_is_required
            return false
        }
        if (nickname.isNullOrEmpty()) {
            alertMessageStringRes = R.string.auc_live_profile_editor_message_nickname_is_required
            return false
        }
        // Length is that of the trimmed value set by setNickname.
        if (nickname.length > maxNicknameLength) {
            alertMessageStringRes = R.string.auc_live_profile_editor_message_nickname_is_too_long
            return false
        }
        description?.let {
            if (it.isNotEmpty() && it.length > maxSelfIntroLength) {
                alertMessageStringRes = R.string.auc_live_profile_editor_message_description_is_too_long
                return false
            }
        }
        facebookPersonalPath?.let {
            if (it.isNotEmpty()) {
                // Format is checked before length, so an over-long URL in the wrong format reports
                // the format message.
                if (!LiveHostProfileCard.FACEBOOK_URL_PATTERN.matcher(it).matches()) {
                    alertMessageStringRes = R.string.auc_live_profile_editor_message_wrong_facebook_url_format
                    return false
                }
                if (it.length > maxSelfIntroLength) {
                    alertMessageStringRes = R.string.auc_live_profile_editor_message_facebook_url_is_too_long
                    return false
                }
            }
        }
        instagramId?.let {
            if (it.isNotEmpty()) {
                if (!LiveHostProfileCard.INSTAGRAM_URL_PATTERN.matcher(it).matches()) {
                    alertMessageStringRes = R.string.auc_live_profile_editor_message_wrong_instagram_url_format
                    return false
                }
                if (it.length > maxSelfIntroLength) {
                    alertMessageStringRes = R.string.auc_live_profile_editor_message_instagram_url_is_too_long
                    return false
                }
            }
        }
        email?.let {
            if (it.isNotEmpty() && it.length > maxSelfIntroLength) {
                alertMessageStringRes = R.string.auc_live_profile_editor_message_email_is_too_long
                return false
            }
        }
        personalSite?.let {
            if (it.isNotEmpty() && it.length > maxSelfIntroLength) {
                alertMessageStringRes = R.string.auc_live_profile_editor_message_personal_site_info_is_too_long
                return false
            }
        }

        // Checked last, so field errors are reported before the agreement prompt.
        if (!isAgreedPolicy) {
            alertMessageStringRes = R.string.auc_live_profile_editor_message_agree_broadcasting_agreement
            return false
        }
        return true
    }

    /**
     * Calling setProfilePhoto(null) marks the photo as modified, so afterwards validation in
     * update mode asks for a photo.
     */
    fun resetUploadState() {
        uploadingState = 0
        imagePathToUpload = null
        setProfilePhoto(null)
    }

    fun setImagePathToUpload(imagePathToUpload: String?) {
        this.imagePathToUpload = imagePathToUpload
    }

    fun setEmail(address: String) {
        liveProfileDesc?.mailbox = address.trim()
    }

    fun setFacebookId(id: String) {
        liveProfileDesc?.facebookId = id.trim()
    }

    fun setInstagramId(id: String) {
        liveProfileDesc?.instagramId = id.trim()
    }

    fun setNickname(nickname: String) {
        liveHost.name = nickname.trim()
    }

    fun setPersonalSite(url: String) {
        liveProfileDesc?.personalSite = url.trim()
    }

    fun setProfilePhoto(images: List<ECAuctionImage>?) {
        // Set before the list check, so clearing the photo also counts as a change.
        profilePictureModified = true
        uploadedIntroImages = if (images.isNullOrEmpty()) {
            null
        } else {
            ECLiveImages(images)
        }
    }

    fun setSelfIntro(selfIntro: String) {
        liveProfileDesc?.selfIntro = selfIntro.trim()
    }

    @Throws(ApiRequestException::class)
    suspend fun updateMyProfile(): ECLiveHost? {
        // Overwrites the host's description and image with the edited values before sending it for
        // the "me" profile.
        liveHost.introDesc = profileDescString
        liveHost.introImage = uploadedIntroImages
        return ApiClient.updateEcLiveHost(liveHost, "me")
    }

    fun uploadProfilePhoto(): Flow<CapybaraImageUploadResult> {
        // A missing path is passed on as an empty string rather than skipping the upload.
        return uploadProfilePhoto(imagePathToUpload ?: "")
    }

    private fun uploadProfilePhoto(path: String): Flow<CapybaraImageUploadResult> {
        return flow<CapybaraImageUploadResult> {
            // The flow is cold, so each retry repeats the upload call; ExponentialBackoff decides
            // per cause and attempt, given the retry max and a 1000 ms base.
            emit(ApiClient.uploadLiveBroadcastImage(path))
        }.retryWhen { cause, attempt ->
            ExponentialBackoff(IMAGE_UPLOAD_WSSID_RETRY_MAX, 1000L).shouldRetry(cause, attempt)
        }
    }

    companion object {
        private const val MODE_CREATE = 0
        private const val MODE_UPDATE = 1

        private const val IMAGE_UPLOAD_WSSID_RETRY_MAX = 3
    }
}
