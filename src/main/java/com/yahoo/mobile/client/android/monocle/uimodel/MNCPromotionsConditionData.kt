/*
 * Holds a promotions search condition (keyword, display settings, space id), builds a hint from
 * the keyword, and copies itself by round-tripping through a Parcel.
 */
package com.yahoo.mobile.client.android.monocle.uimodel

import android.os.Parcel
import android.os.Parcelable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import kotlinx.parcelize.Parcelize

@Parcelize
data class MNCPromotionsConditionData(
    private var _keyword: String? = "",
    var uiSpec: MNCPromotionsUiSpec = MNCPromotionsUiSpec(),
    var spaceId: String? = null
) : MNCConditionData(), Parcelable {
    override var keyword: String?
        get() = _keyword
        set(value) {
            _keyword = value
        }

    /**
     * Empty when the keyword is null or empty; otherwise the keyword is formatted into the
     * promotions hint string resource.
     */
    override val hintText: String
        get() = keyword?.takeIf { it.isNotEmpty() }?.let { string(R.string.ymnc_search_global_all_promotions_hint, it) }.orEmpty()

    override fun cloneData() = clone()

    /**
     * Writes this object into a pooled Parcel and reads it back, so the copy gets its own uiSpec
     * instead of sharing one.
     */
    fun clone() = Parcel.obtain().run {
        writeValue(this@MNCPromotionsConditionData)
        // Rewinds so readValue starts at the data just written.
        setDataPosition(0)
        val toReturn = readValue(MNCPromotionsConditionData::class.java.classLoader) as MNCPromotionsConditionData
        recycle()
        toReturn
    }
}

/**
 * The same keyword and space id, searched among promotions.
 */
fun MNCSearchConditionData.toPromotionsConditionData(): MNCPromotionsConditionData =
    MNCPromotionsConditionData(_keyword = keyword, spaceId = spaceId)
