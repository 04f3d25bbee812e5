/*
 * A saved history entry that keeps its action payload as a JSON string plus the payload's class
 * name, so the entry can be stored as plain text. The Builder turns the payload into JSON with
 * Gson, and parsedActionData turns it back into an object of the recorded class. @Keep stops a
 * code shrinker from stripping or renaming the class, which keeps the names Gson reads and writes
 * the same.
 */
package com.yahoo.mobile.client.android.monocle.manager

import androidx.annotation.Keep
import com.google.gson.Gson
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionType

@Keep
data class HistoryItem(
    val type: MNCSuggestionType? = null,
    val keyword: String? = null,
    val classOf: String? = null,
    val actionData: String? = null,
    val searchPropertyIndex: Int? = null,
) {
    /**
     * Returns null when either stored field is missing. Only ClassNotFoundException is caught, so
     * a JSON parse error from Gson still propagates to the caller.
     */
    fun parsedActionData(): Any? {
        return if (actionData != null && classOf != null) {
            try {
                val clazz = Class.forName(classOf)
                val gson = Gson()
                gson.fromJson(actionData, clazz)
            } catch (e: ClassNotFoundException) {
                // The stored class name can no longer be resolved
                null
            }
        } else {
            null
        }
    }

    class Builder {
        private var type: MNCSuggestionType? = null
        private var keyword: String? = null
        private var classOf: String? = null
        private var actionData: String? = null
        private var searchPropertyIndex: Int? = null

        fun setSearchPropertyIndex(searchPropertyIndex: Int) = this.apply {
            this.searchPropertyIndex = searchPropertyIndex
        }

        fun setKeyword(keyword: String) = this.apply { this.keyword = keyword }
        /**
         * The payload and its class are recorded only as a pair. If either is null, any values set
         * before are left unchanged.
         */
        fun setActionData(actionData: Any?, classOf: Class<out Any>?) = this.apply {
            if (actionData != null && classOf != null) {
                // Class.name gives the binary name, which is the form Class.forName in
                // parsedActionData accepts.
                this.classOf = classOf.name
                this.actionData = Gson().toJson(actionData)
            }
        }

        fun setType(type: MNCSuggestionType) = this.apply { this.type = type }
        fun build() = HistoryItem(
            type = type,
            keyword = keyword,
            classOf = classOf,
            actionData = actionData,
            searchPropertyIndex = searchPropertyIndex
        )
    }

}
