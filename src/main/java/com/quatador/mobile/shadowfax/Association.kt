/*
 * Association is a Parcelable type and value pair with optional JSON attributes. fromJSONArray
 * builds instances from JSON, the companion Parceler moves them through a Parcel, and toString
 * turns them back into JSON text. A null type or value becomes an empty string, and both can only
 * be set from inside this class. Parcels hold type, value and attributes text in that order, and
 * the parcel constructor reads them back in the same order.
 */
package com.quatador.mobile.shadowfax

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.VisibleForTesting
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Parcelize
open class Association(@JvmField var useGuidAsValue: Boolean = false, type: String? = null, value: String? = null) : Parcelable {

    var type: String = type ?: ""
        private set

    var value: String = value ?: ""
        private set

    @JvmField
    @VisibleForTesting
    internal var attributes: JSONObject? = null

    /**
     * Each read returns a new empty JSONObject, so toString builds into a fresh object every time.
     */
    @IgnoredOnParcel
    val coverageObject: JSONObject
        get() = JSONObject()

    protected constructor(inParcel: Parcel) : this(type = inParcel.readString(), value = inParcel.readString()) {
        // Attributes arrive as text and are parsed by ShadowfaxUtil.from; useGuidAsValue is not
        // part of the parcel and keeps its default of false.
        attributes = inParcel.readString()?.let { ShadowfaxUtil.from(it) }
    }

    companion object : Parceler<Association> {

        const val TYPE = "type"
        const val VALUE = "value"
        const val ATTRIBUTES = "attributes"

        @JvmStatic
        @Throws(JSONException::class)
        fun fromJSONArray(jsonArray: JSONArray): List<Association> {
            val associations = ArrayList<Association>()
            val count = jsonArray.length()
            for (i in 0 until count) {
                val associationJson = jsonArray.getJSONObject(i)
                // Entries lacking type or value are skipped silently, while a non-object element
                // makes getJSONObject throw JSONException out of the method.
                if (associationJson.has(TYPE) && associationJson.has(VALUE)) {
                    val association = Association(type = associationJson.getString(TYPE), value = associationJson.getString(
                        VALUE))
                    association.type = associationJson.getString(TYPE)
                    if (associationJson.has(ATTRIBUTES))
                        association.attributes = associationJson.getJSONObject(ATTRIBUTES)

                    associations.add(association)
                }
            }
            return associations
        }

        override fun create(parcel: Parcel): Association {
            return Association(parcel)
        }

        override fun newArray(size: Int): Array<Association> {
            return Array(size) { Association() }
        }

        // Attributes are written as their JSON text
        override fun Association.write(parcel: Parcel, flags: Int) {
            parcel.writeString(type)
            parcel.writeString(value)
            parcel.writeString(attributes.toString())
        }
    }

    /**
     * For type "a", value "b" and no attributes this returns {"type":"a","value":"b"}.
     */
    override fun toString() : String {
        val coverageObject = this.coverageObject
        try {
            coverageObject.put(TYPE, this.type)
            coverageObject.put(VALUE, this.value)
            if (attributes != null)
                coverageObject.put(ATTRIBUTES, attributes)

        } catch (exception: JSONException) {
            // A JSON failure yields an empty string instead of propagating.
            return ""
        }
        return coverageObject.toString()
    }
}
