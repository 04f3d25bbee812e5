/*
 * Models a seller, either a booth or a store, with profile, rating and status fields. It is filled
 * either by the registry's GraphQL Gson through from() or by hand-written Parcel reading and
 * writing. The parcel constructor and writeToParcel must keep the same field order and types,
 * since each read consumes the next written value. The title is HTML-decoded on first read and
 * cached, and type drives both the booth/store checks and the photo limit.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader
import com.yahoo.mobile.client.android.ecauction.network.AucGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText

import java.io.InputStream
import java.io.InputStreamReader

import kotlin.text.Charsets

@Keep
class ECSellerInfo() : Parcelable {
    var id: String? = null
    var ecid: String? = null
    var title: String? = null
    /**
     * Cache behind titleSpanned; it is not parcelled, so it is rebuilt from title after
     * unparcelling.
     */
    private var _titleSpanned: CharSequence? = null
    var description: String? = null
    var aboutme: String? = null
    var defaultAboutme: String? = null
    var logoUrl: String? = null
    var followerCount = 0
    var bannerUrl: String? = null
    var url: String? = null
    var status = 0 // one of STATUS_*
    var isFavorite = false
    var type = 0 // 0: booth, 1: store

    var score = 0f
    var contactInfo: ECContactInfo? = null
    var rating = -1
    var ratingAvg = 0
    var ratingCount = 0
    var sellerLevel: SellerLevel? = null
    var lastAccessedTs = 0L
    var createTime = 0L
    var updateTime = 0L
    var screenName: String? = null
    var storeType: String? = null

    val titleSpanned: CharSequence?
        get() {
            // Reuses the cached value, and only a non-null result is stored, so a null title is
            // retried on each read. Once a value is cached, later changes to title are not
            // reflected.
            var t = _titleSpanned
            if (t == null) {
                val s = title
                t = if (s != null) s.decodeHtmlText() else null
            }
            if (t != null) {
                _titleSpanned = t
            }
            return t
        }

    val photosLimit: Int
        get() = if (type == 1) {
            15
        } else {
            6
        }


    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding a field means changing
     * both methods at the same position, or every later value is read into the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        ecid = parcel.readString()
        title = parcel.readString()
        screenName = parcel.readString()
        description = parcel.readString()
        aboutme = parcel.readString()
        defaultAboutme = parcel.readString()
        logoUrl = parcel.readString()
        bannerUrl = parcel.readString()
        contactInfo = parcel.readParcelable(ECContactInfo::class.java.classLoader)
        id = parcel.readString()
        url = parcel.readString()
        rating = parcel.readInt()
        ratingAvg = parcel.readInt()
        ratingCount = parcel.readInt()
        status = parcel.readInt()
        type = parcel.readInt()
        // The boolean travels as one byte, and any non-zero value reads as true.
        isFavorite = parcel.readByte() != 0.toByte()
        score = parcel.readFloat()
        lastAccessedTs = parcel.readLong()
        followerCount = parcel.readInt()
        storeType = parcel.readString()
        updateTime = parcel.readLong()
        createTime = parcel.readLong()
        sellerLevel = parcel.readParcelable(SellerLevel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ecid)
        parcel.writeString(title)
        parcel.writeString(screenName)
        parcel.writeString(description)
        parcel.writeString(aboutme)
        parcel.writeString(defaultAboutme)
        parcel.writeString(logoUrl)
        parcel.writeString(bannerUrl)
        parcel.writeParcelable(contactInfo, flags)
        parcel.writeString(id)
        parcel.writeString(url)
        parcel.writeInt(rating)
        parcel.writeInt(ratingAvg)
        parcel.writeInt(ratingCount)
        parcel.writeInt(status)
        parcel.writeInt(type)
        parcel.writeByte(if (isFavorite) 1 else 0)
        parcel.writeFloat(score)
        parcel.writeLong(lastAccessedTs)
        parcel.writeInt(followerCount)
        parcel.writeString(storeType)
        parcel.writeLong(updateTime)
        parcel.writeLong(createTime)
        parcel.writeParcelable(sellerLevel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun isBooth(): Boolean {
        return type == 0
    }

    fun isStore(): Boolean {
        return type == 1
    }

    /**
     * The check ignores case, and a null storeType gives false.
     */
    fun isOfficial(): Boolean {
        return "official".equals(storeType, ignoreCase = true)
    }

    fun isVipSeller(): Boolean {
        return "vipSeller".equals(storeType, ignoreCase = true)
    }

    /**
     * Named CREATOR so Android finds the Parcelable creator as a static field.
     */
    companion object CREATOR : Parcelable.Creator<ECSellerInfo> {
        const val STATUS_INIT = 0
        const val STATUS_ACTIVITY = 1
        const val STATUS_CLOSE = 2
        const val STATUS_SUSPEND = 3

        override fun createFromParcel(parcel: Parcel): ECSellerInfo {
            return ECSellerInfo(parcel)
        }

        override fun newArray(size: Int): Array<ECSellerInfo?> {
            return arrayOfNulls(size)
        }

        /**
         * Parses the whole UTF-8 stream into a tree, then hands only the sellerInfo member to the
         * GraphQL Gson for field mapping. A root that is not a JSON object throws.
         */
        fun from(inputStream: InputStream): ECSellerInfo =
            JsonParser.parseReader(JsonReader(InputStreamReader(inputStream, Charsets.UTF_8))).asJsonObject
                .run { getAsJsonObject("sellerInfo") }
                .let { jsonObject ->
                    AucGsonRegistry.gsonForGraphQL
                        .fromJson(jsonObject, ECSellerInfo::class.java)
                }

        /**
         * These are the same values photosLimit returns, though the getter uses literals rather
         * than these constants.
         */
        const val LISTING_PHOTOS_LIMIT_DEFAULT = 6
        const val LISTING_PHOTOS_LIMIT_STORE_USER = 15
    }
}
