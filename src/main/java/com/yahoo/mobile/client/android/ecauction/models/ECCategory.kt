package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Keeps field names from being renamed by shrinking, since Gson maps the unannotated fields by
 * name.
 */
@Keep
@Parcelize
data class ECCategory(
    var id: String? = null,
    val title: String? = null,
    @SerializedName("catname")
    val categoryName: String? = null,
    var level: Int? = null,
    val isLeaf: Boolean? = null,
    @SerializedName("parentCatId")
    val parentCategoryId: String? = null,
    var originalCategoryId: String? = null,
    val clusterId: String? = null,
    @SerializedName("clusterAttribute")
    var attributeSet: List<ECCategoryAttribute>? = null,
    var listingDuration: Int? = null,
    @SerializedName("showNccMsg")
    val showNccMessage: String? = null,
    @SerializedName("showNoticeMsg")
    val showNoticeMessage: String? = null,
    val timeframe: Long? = null,
    @SerializedName(value = "errors", alternate = ["error"])
    val errors: List<ECError>? = null,
    var categoryTree: ECCategories? = null,
    var categoryBreadCrumbDescription: String? = null,
    @Expose(serialize = false)
    val isBlockCreditCard: Boolean? = null,
) : Parcelable {

    /**
     * A null attribute list or a null isRequired counts as not required.
     */
    fun hasRequiredAttribute(): Boolean =
        attributeSet?.any { it.isRequired ?: false } ?: false

    // Used by the older category screens (Java): a count shown next to the category and the icon
    // of the main-category buttons. Screen state only; not sent, parsed or parcelled.
    @IgnoredOnParcel
    @Transient
    var productCount: Int = 0

    @IgnoredOnParcel
    @Transient
    @JvmField
    var imgResourceid: Int = 0

    /** The root ("0"), which stands for all categories. */
    fun isDummyCategory(): Boolean = id == ROOT_CATEGORY_ID

    companion object {
        private const val ROOT_CATEGORY_ID = "0"

        /** The root of the category tree (all categories). */
        @JvmStatic
        fun newRootCategoryInstance(): ECCategory = ECCategory(id = ROOT_CATEGORY_ID, level = 0)

        /** A category passed between screens as JSON; null when the JSON does not parse. */
        @JvmStatic
        fun <T : Any> parseArgument(json: String?, type: Class<T>): T? = GsonUtils.fromJson(json, type)

        /**
         * Level is the path length, so a three-entry path gives level 3. Credit card blocking is
         * true when any entry on the path blocks it, not only the leaf. A non-numeric timeframe
         * becomes null.
         */
        fun from(categoryPath: List<NevecCategory>): ECCategory {
            // The first entry supplies the category's own fields. An empty path throws
            // NoSuchElementException.
            val category = categoryPath.first()

            return ECCategory(
                id = category.categoryId,
                title = category.name,
                categoryName = category.name,
                level = categoryPath.size,
                isLeaf = category.isLeaf(),
                parentCategoryId = category.parentCategoryId,
                attributeSet = category.attributes?.attributes?.map { ECCategoryAttribute.from(it) },
                timeframe = category.timeframe?.toLongOrNull(),
                isBlockCreditCard = categoryPath.any { it.isBlockCreditCard() },
                // Path is given leaf first; the breadcrumb reads from the root, skipping the "0" root id
                categoryBreadCrumbDescription = categoryPath
                    .filter { it.categoryId != null && it.categoryId != "0" }
                    .reversed()
                    .joinToString("\u00a0\u3009\u00a0") { it.name ?: "" },
            )
        }
    }
}
