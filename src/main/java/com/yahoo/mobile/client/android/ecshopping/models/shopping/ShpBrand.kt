package com.yahoo.mobile.client.android.ecshopping.models.shopping

import androidx.room.Entity
import androidx.room.Index
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagship
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpNumberUtils

/**
 * Room stores each brand in the ECBrandStore table keyed by id, with a composite index over
 * categoryId and categoryLevel for lookups by that pair.
 */
@Entity(
    tableName = ShpBrand.TABLE_NAME,
    primaryKeys = ["id"],
    indices = [
        Index("categoryId", "categoryLevel")
    ]
)
/**
 * Instances sort by title via compareTo, ignoring case, with null titles last; the no-argument
 * constructor lets Room, Gson and the factory methods below build an empty object and fill its
 * fields.
 */
class ShpBrand() : GsonDataModel(), Comparable<ShpBrand> {

    var id = 0
    var title: String? = null
    var description: String? = null
    var iconUrl: String? = null
    var clusterValue: String? = null

    /**
     * Gson reads this from the JSON key mappedCategoryId; the annotated fields below map to their
     * own JSON keys in the same way.
     */
    @SerializedName("mappedCategoryId")
    var categoryId = 0

    @SerializedName("mappedCategoryLevel")
    var categoryLevel = 0

    @SerializedName("isFlagship")
    var isFlagship = false

    @SerializedName("cmsModuleId")
    var moduleId: String? = null

    @SerializedName("cmsModuleDataKey")
    var moduleDataKey: String? = null

    var enabled = false

    var link: String? = null

    var channelId: String? = null

    companion object {

        const val TABLE_NAME = "ECBrandStore"

        /**
         * Transform [ShpBrandList.Category] data as [ShpBrand]
         */
        fun fromCategoryBrandList(rawData: List<ShpBrandList.Category>?): List<ShpBrand> {
            // A null or empty input yields an empty list.
            return if (rawData != null && rawData.isNotEmpty()) {
                // Categories whose catId is not numeric are dropped, so the -1 fallback for id
                // should not be reached.
                rawData.asSequence()
                    .filter { ShpNumberUtils.isNumber(it.catId) }
                    .map {
                        ShpBrand().apply {
                            id = ShpNumberUtils.parseWithDefault(it.catId, -1)
                            title = it.name
                            iconUrl = it.custData?.image
                            // Becomes -1 when custData or its id is missing or not numeric.
                            categoryId = ShpNumberUtils.parseWithDefault(it.custData?.id, -1)
                            categoryLevel = it.custData?.level ?: 0
                            // A category counts as a flagship only when custData carries a
                            // non-empty id.
                            isFlagship = !it.custData?.id.isNullOrEmpty()
                            // Only flagships take their enabled state from custData; every other
                            // category is enabled.
                            enabled = if (isFlagship) it.custData?.enabled == true else true
                            // Uses the parsed categoryId, so a category without a custData id
                            // links with sub=-1.
                            link = ShpEndpointManager.baseUri.toString() + "cat?sub=" + categoryId
                            moduleId = it.custData?.cmsModuleId
                            moduleDataKey = it.custData?.cmsDataKey
                            channelId = it.custData?.channelId
                        }
                    }
                    .toList()
            } else {
                emptyList()
            }
        }

        /**
         * Converts a flagship data model to a brand
         */
        fun fromFlagship(flagship: ShpFlagship?): ShpBrand? {
            // Returns null when the flagship, its meta or its catId is null; the resulting brand
            // keeps the default id of 0.
            return flagship?.meta?.catId?.let {
                ShpBrand().apply {
                    title = flagship.brandName
                    iconUrl = flagship.logo
                    categoryId = it.toInt()
                    categoryLevel = flagship.meta?.getCatLevel() ?: 0
                    moduleId = flagship.meta?.moduleId
                    isFlagship = true
                    enabled = true
                }
            }
        }
    }

    /**
     * Shifts the code points at and below 'z' so that, at the first character, letters sort ahead
     * of digits and symbols below 'A'; code points above 'z' are left as they are.
     */
    private fun relocate(unicode: Int): Int {
        var c = unicode
        if (c < 65) {
            // Digits and symbols below 'A' move after the letters: '0' -> 106, '9' -> 115
            c += 58
        } else if (c in 65..122) {
            // A -> 0, Z -> 25, a -> 32, z -> 57
            c -= 65
        }
        return c
    }

    /**
     * Starts with the table name and lists every field except enabled and link.
     */
    override fun toString(): String {
        return "ECBrandStore{" +
            "id='" + id + '\'' +
            ", title='" + title + '\'' +
            ", description='" + description + '\'' +
            ", iconUrl='" + iconUrl + '\'' +
            ", clusterValue='" + clusterValue + '\'' +
            ", categoryId=" + categoryId +
            ", categoryLevel=" + categoryLevel +
            ", isFlagship=" + isFlagship +
            ", moduleId='" + moduleId + '\'' +
            ", moduleDataKey='" + moduleDataKey + '\'' +
            ", channelId='" + channelId + '\'' +
            '}'
    }

    /**
     * Orders by title, treating characters as equal when they match after upper-casing or
     * lower-casing, and returns the difference between the first mismatching characters.
     */
    override fun compareTo(other: ShpBrand): Int {
        if (title == null) {
            return if (other.title == null) {
                // Both null, so same case as a == b
                0
            } else {
                // a is null, but b is not, so a > b
                1
            }
        } else {
            // a is not null
            if (other.title == null) {
                // a is not null, but b is null, so a < b
                return -1
            } else {
                // Both are not null
                val aLen = title!!.length
                val bLen = other.title!!.length

                for (i in 0 until Math.min(aLen, bLen)) {
                    var aChar = title!![i]
                    var bChar = other.title!![i]
                    // Upper-case folding is tried first, then lower-case, so the loop continues
                    // when either form matches.
                    if (aChar != bChar) {
                        aChar = Character.toUpperCase(aChar)
                        bChar = Character.toUpperCase(bChar)
                        if (aChar != bChar) {
                            aChar = Character.toLowerCase(aChar)
                            bChar = Character.toLowerCase(bChar)
                            if (aChar != bChar) {
                                // check if special char locates in alphabet index
                                // so far only at index 0
                                if (i == 0) {
                                    // By this point the letters are lower-case, so "1abc" against
                                    // "Apple" compares '1' (49 -> 107) with 'a' (97 -> 32), giving
                                    // 75, and the digit-led title sorts after.
                                    aChar = relocate(aChar.toInt()).toChar()
                                    // At later positions no shifting happens, so "a1" against "ab"
                                    // gives '1' (49) minus 'b' (98), which is -49.
                                    bChar = relocate(bChar.toInt()).toChar()
                                }

                                // Characters differ, so return their distance
                                return aChar - bChar
                            }
                        }
                    }
                }
                // Common part of the strings is the same, so compare the length only
                return aLen - bLen
            }
        }
    }

}
