/*
 * Holds the photo and posting state of a listing form on top of a PostDataModel whose chosenPhotos
 * and photoUrls lists are kept in parallel, with one URL slot for each chosen photo. Adding a
 * photo appends an empty URL slot, an upload result fills the slot at the photo's position, and
 * removal drops both entries at the same index. Readiness checks compare the two lists and the
 * photos' upload states, and submitItem or modifyItem then replace the model and await the API
 * result. Seller info fetched through sellerInfoFromApi is cached and then drives photosLimit,
 * while the tracking calls forward to Flurry and Splunk.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.tracking.SplunkTracker
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx2.await

class MainPostFragmentStore (var postDataModel: PostDataModel) {

    /**
     * Cached seller info, which stays null until a sellerInfoFromApi flow has been collected.
     */
    private var sellerInfo: ECSellerInfo? = null

    val chosenPhotos: List<ECEditPhoto>
        get() = postDataModel.chosenPhotos

    val photosUrls: List<String>
        get() = postDataModel.photoUrls

    /**
     * A cold flow: each collection calls the API again for the current account's ecid and
     * overwrites the cached seller info before emitting it.
     */
    val sellerInfoFromApi: Flow<ECSellerInfo>
        get() {
            return flow {
                val res = ApiClient.getSellerInfo(AucAccountManager.getInstance().ecid)
                sellerInfo = res
                emit(res)
            }
        }

    /**
     * Falls back to 6 while no seller info is cached.
     */
    val photosLimit: Int
        get() = sellerInfo?.photosLimit ?: 6

    fun getSpec(): PostItemSpec? {
        return this.postDataModel.postItemSpec
    }

    fun setSpec(postItemSpec: PostItemSpec?) {
       postDataModel.postItemSpec = postItemSpec
    }

    /**
     * These are the same lists as the public views, typed as mutable so that edits write straight
     * into postDataModel.
     */
    private val mutableChosenPhotos: MutableList<ECEditPhoto>
        get() = postDataModel.chosenPhotos

    private val mutablePhotosUrls: MutableList<String>
        get() = postDataModel.photoUrls

    /**
     * An out-of-range index is ignored, so a length mismatch between the two lists never throws
     * here.
     */
    private fun setPhotoUrl(index: Int, url: String) {
        if (index in 0..mutablePhotosUrls.lastIndex) {
            mutablePhotosUrls[index] = url
        }
    }
    private fun setUploadingStateOfChosenPhoto(index: Int, @ECEditPhoto.UploadingState uploadingState: Int) {
        if (index in 0..mutableChosenPhotos.lastIndex) {
            mutableChosenPhotos[index].uploadingState = uploadingState
        }
    }

    /**
     * Replaces the held model before the request, so later checks and category tracking read the
     * submitted data; the Rx result is awaited in the caller's coroutine.
     */
    suspend fun submitItem(postDataModel: PostDataModel): ECItemSubmitResult? {
        this.postDataModel = postDataModel
        return ApiClient.postItemSubmit(postDataModel).await()
    }

    suspend fun modifyItem(postDataModel: PostDataModel, listingId: String): ECItemSubmitResult? {
        this.postDataModel = postDataModel
        return ApiClient.postItemModify(postDataModel, listingId).await()
    }

    fun removeSelectedPhotoData(editPhoto: ECEditPhoto) {
        // Matches by outputPath rather than by identity, so a copy with the same path also removes
        // the stored entry.
        val index: Int = mutableChosenPhotos.indexOfFirst{ it.outputPath == editPhoto.outputPath }
        if (index >= 0) {
            mutableChosenPhotos.removeAt(index)
            // The URL is removed only when a slot exists at that index; for example, with 3 photos
            // and 2 URLs, removing index 2 drops only the photo.
            if (index < photosUrls.size) {
                mutablePhotosUrls.removeAt(index)
            }
        }
    }

    fun addPhotoData(photo: ECEditPhoto) {
        mutableChosenPhotos.add(photo)
        // An empty string marks a slot with no uploaded URL yet, and isPhotoDataReadyForPost
        // rejects it.
        mutablePhotosUrls.add("")
    }

    fun setPhotoUrlByEditPhoto(editPhoto: ECEditPhoto, result: AucImageUploadResult?) {
        // Unlike removal, this lookup uses equals, so the photo must equal an entry in the list.
        val index: Int = mutableChosenPhotos.indexOf(editPhoto)
        if (index == -1) {
            return
        }
        if (index > photosUrls.size) {
            // Throws only in non-release builds; release builds fall through to setPhotoUrl, which
            // ignores an out-of-range index.
            if (ECSuperEnvironment.buildType.isNotRelease()) throw IndexOutOfBoundsException("the size of mChosenPhotos and mPhotoUrls are not the same!")
        }
        // A null result, or a missing src or url, writes an empty string, which leaves the slot
        // not ready.
        setPhotoUrl(index, result?.src?.url ?: "")
    }

    fun isAnyPhotoCurrentlyUploading(): Boolean {
        return mutableChosenPhotos.any{ it.uploadingState == 1 }
    }

    fun isPhotoDataContainsStates(@ECEditPhoto.UploadingState vararg uploadingStates: Int): Boolean {
        // Returns true when at least one photo has any of the given states; with no states passed,
        // it returns false.
        return mutableChosenPhotos.any{ photo -> uploadingStates.any { it == photo.uploadingState } }
    }

    fun isPhotoDataReadyForPost(): Boolean {
        // Readiness requires equal list sizes, every photo in state 2 and no empty URL; an empty
        // photo list passes all three checks.
        if (chosenPhotos.size != photosUrls.size) return false
        return mutableChosenPhotos.all{ it.uploadingState == 2 } && photosUrls.none{it.isEmpty()}
    }

    /**
     * Sets state 0 and clears the URL, so the photo appears again in getPhotosWaitsToUpload.
     */
    fun resetPreviousUploadingState(index: Int) {
        setUploadingStateOfChosenPhoto(index, 0)
        setPhotoUrl(index, "")
    }

    fun trackPostedItemCategoryType(type: Int) {
        // Only types 1 and 3 are logged, and a missing category picker item or item type skips
        // logging.
        if (type == 1 || type == 3) {
            val categoryPickerItem = postDataModel.categoryPickerItem ?: return
            val itemType = categoryPickerItem.itemType ?: return
            val pageName: String = when(itemType) {
                ECCategoryPickerItem.CategoryItemType.CATEGORY -> "\u4e00\u822c\u5206\u985e"
                ECCategoryPickerItem.CategoryItemType.HISTORY -> "\u6b77\u53f2\u5206\u985e"
                ECCategoryPickerItem.CategoryItemType.SUGGESTION -> "\u63a8\u85a6\u5206\u985eV2"
            }
            val eventParams = ECEventParams()
            eventParams.setLinkName(pageName)
            FlurryTracker.logEvent("postinfo_category_click", eventParams)
        }
    }

    /**
     * Returns the union of the state-0 and state-3 photos; since the result is a set, photos that
     * are equal collapse into one entry.
     */
    fun getPhotosNeedToResend(): Set<ECEditPhoto> {
        return getPhotosWaitsToUpload().toMutableSet().apply {
            postDataModel.chosenPhotos
                .filter { it.uploadingState == 3 }
                .forEach { this.add(it) }
        }
    }
    fun getPhotosWaitsToUpload(): Set<ECEditPhoto> {
        return postDataModel.chosenPhotos.filter { it.uploadingState == 0 }.toMutableSet()
    }
    fun trackItemPosting(postDataModel: PostDataModel, listingId: String, postingStatus: String) {
        SplunkTracker.logListingPosted(listingId, postingStatus, postDataModel)
    }
    fun trackListingPostError(errorCode: String, errorMsg: String) {
        SplunkTracker.logListingPostError(errorCode, errorMsg, false)
    }
}
