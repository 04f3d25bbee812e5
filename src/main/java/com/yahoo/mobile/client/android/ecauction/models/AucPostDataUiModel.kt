/*
 * Holds the editable state of an auction listing post as a Parcelable data class. The val fields
 * describe the listing as loaded, and the var fields are changed as the user edits. Photos are
 * kept in two lazily created lists, chosenPhotos and photoUrls, which swapPhotos reorders at the
 * same indices. The @SerializedName keys set the JSON names of the photo lists and the policy
 * flag.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.LocationType
import com.yahoo.mobile.client.android.libs.ecmix.utils.ParcelableUtils
import java.util.Collections
import kotlinx.parcelize.Parcelize

/**
 * Parcelize builds the parcel code from the constructor properties, so the photo lists are written
 * through _chosenPhotos and _photoUrls.
 */
@Parcelize
data class AucPostDataUiModel(
    val type: AucListingType = AucListingType.BASIC,
    val id: String? = null,
    val status: AucListingItemStatus = AucListingItemStatus.DRAFT,
    val category: AucCategory? = null,
    val hasSpecsPosted: Boolean = false,
    val hasBeenBidOn: Boolean = false,
    val originalPresale: AucPresale? = null,
    var customCategoryId: String? = null,
    var categoryPickerItem: ECCategoryPickerItem? = null,
    var paymentPickerItem: ECPaymentPickerItem? = null,
    var deliveryPickerItem: ECDeliveryPickerItem? = null,
    var location: LocationType? = null,
    var useStatus: AucListingItem.UseStatus? = null,
    var hashTags: List<String>? = null,
    var productName: String? = null,
    var productDesc: String? = null,
    var appendProductDesc: String? = null,
    var marketPrice: String? = null,
    var currentPrice: String? = null,
    var productQuantity: Int = 1,
    var additionalQuantity: Int? = null,
    @SerializedName("chosenPhotos")
    private var _chosenPhotos: MutableList<ECEditPhoto>? = null,
    @SerializedName("photoUrls")
    private var _photoUrls: MutableList<String>? = null,
    var editType: Int = 0,
    @SerializedName("agreePolicy")
    var policyAgreement: Boolean = false,
    var lastImageId: Int = 0,
    var videoPath: String? = null,
    var product: AucPostDataModel.Product? = null,
    var buyMorePromotions: MutableList<AucListingItem.BuyMorePromotion>? = null,
    var presale: AucPresale? = null,
    var isCategoryOutOfDate: Boolean? = null,
    var listing: AucPostDataModel.Listing? = null,
    var purchaseLimit: AucListingItem.PurchaseLimit? = null,
    var bid: AucPostDataModel.Bid? = null
) : Parcelable {
    // The backing list is created on first access. A list that is set is stored as is, so later
    // changes by the caller show up here.
    var chosenPhotos: MutableList<ECEditPhoto>
        get() = _chosenPhotos ?: mutableListOf<ECEditPhoto>().also {
            // Storing the new list keeps items added through the getter, because the next read
            // returns this same list.
            _chosenPhotos = it
        }
        set(chosenPhotos) {
            this._chosenPhotos = chosenPhotos
        }

    // Like chosenPhotos, this creates and stores an empty list on first access, so it never
    // returns null.
    var photoUrls: MutableList<String>
        get() = _photoUrls ?: mutableListOf<String>().also { _photoUrls = it }
        set(photoUrls) {
            this._photoUrls = photoUrls
        }

    // The copy is built by ParcelableUtils from this object's Parcelable form.
    fun deepCopy() = ParcelableUtils.immediateDeepCopy(this)

    // Null when the parcel copy fails, like PostDataModel.clone().
    fun clone(): AucPostDataUiModel? = deepCopy()

    // Returns -1 when no photo matches and the first index when several do. Calling it creates the
    // photo list if it is still null.
    fun getIndexFromChosenPhotosByOutputPath(outputPath: String): Int {
        return chosenPhotos.indexOfFirst { it.outputPath == outputPath }
    }

    fun isNotOnShelveBidListing(): Boolean {
        return !isOnShelveBidListing()
    }

    // Both checks must hold, so a BID listing still in DRAFT gives false.
    fun isOnShelveBidListing(): Boolean {
        return status == AucListingItemStatus.SHELVE && type == AucListingType.BID
    }

    // A null presale gives false, because both comparisons against a null type fail.
    fun isPreSaleShipping(): Boolean {
        return presale?.type == AucPresale.Type.AFTER_DAYS || presale?.type == AucPresale.Type.ON_DATE
    }

    // Both indices must be valid in both lists, or Collections.swap throws
    // IndexOutOfBoundsException.
    fun swapPhotos(index1: Int, index2: Int) {
        Collections.swap(chosenPhotos, index1, index2)
        Collections.swap(photoUrls, index1, index2)
    }

    fun resetLocation() {
        location = null
    }

    companion object {
        /**
         * These are the values the Condition annotation below groups.
         */
        const val CONDITION_UNSPECIFIED = 0
        const val CONDITION_NEW = 1
        const val CONDITION_SECOND_HAND = 2
    }

    // SOURCE retention means the annotation is not kept in the compiled class.
    @Retention(AnnotationRetention.SOURCE)
    annotation class Condition
}
