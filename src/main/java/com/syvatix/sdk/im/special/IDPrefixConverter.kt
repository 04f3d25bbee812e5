/*
 * Adds a brand prefix to user and channel IDs in outgoing request data and strips it again from
 * incoming JSON bodies. The prefix comes from IDPrefixConverter.getBrandPrefix; when it is empty,
 * every public function here returns its input unchanged. On the outgoing side,
 * parseRequestWithPrefix takes a map or a JSON string and walks its top-level keys. Known ID keys
 * go to string, set, list or member helpers: user IDs are converted by getUserIDWithPrefix, and
 * channel IDs are converted per colon-separated segment. On the incoming side, clearBrandPrefix
 * deletes the prefix from string values and arrays. It leaves content fields alone for message
 * types selected by withoutClearPrefixMsgType.
 */
package com.syvatix.sdk.im.special

import android.text.TextUtils
import com.syvatix.sdk.im.message.LTMemberModel
import com.syvatix.sdk.special.IDPrefixConverter
import com.syvatix.sdk.utils.LTLog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArraySet

/**
 * An empty input set is returned as it is. Otherwise each ID is prefixed into a new
 * CopyOnWriteArraySet, so IDs whose prefixed forms are equal appear once. Iteration holds the
 * input set's monitor, which only excludes other code that also synchronizes on that set.
 */
private fun addBrandPrefixWithArray(userIDs: Set<String>, brandID: String): Set<String> {
    if (userIDs.isNotEmpty()) {
        val results: MutableSet<String> = CopyOnWriteArraySet()
        synchronized(userIDs) {
            for (userID in userIDs) {
                results.add(IDPrefixConverter.getUserIDWithPrefix(userID, brandID))
            }
        }
        return results
    } else {
        return userIDs
    }
}

/**
 * Reads the brand from IDPrefixConverter itself, unlike the request functions below, which take
 * brandID from their caller.
 */
fun clearBrandPrefix(body: String): String {
    val brandID = IDPrefixConverter.getBrandID()
    return if (isSupportPrefix(brandID)) {
        clearBrandPrefixWithData(body, IDPrefixConverter.getBrandPrefix(brandID))
    } else {
        body
    }
}

/**
 * Works on top-level keys only: string values and arrays are cleaned, while nested objects,
 * numbers and booleans stay as they are. The result is the object re-serialized by
 * JSONObject.toString, not the original text.
 */
private fun clearBrandPrefixWithData(body: String, prefix: String): String {
    if (prefix.isNotEmpty()) {
        return try {
            val jsonObject = JSONObject(body)
            // A non-numeric msgType makes getInt throw, which lands in the whole-string fallback
            // below. Example: msgType 100 makes isWithoutClear true, so extInfo, lastMsgContent
            // and msgContent keep their prefix while the other keys are cleaned.
            val isWithoutClear = if (jsonObject.has("msgType")) {
                withoutClearPrefixMsgType(jsonObject.getInt("msgType"))
            } else {
                false
            }

            for (key in jsonObject.keys()) {
                when (key) {
                    "extInfo" -> if (isWithoutClear) {
                        continue
                    }
                    "lastMsgContent",
                    "msgContent" -> if (isWithoutClear) { // content of these message types keeps its prefix
                        continue
                    }
                }

                // Only String and JSONArray values are rewritten, and put replaces the value under
                // the same key.
                when (val value = jsonObject.get(key)) {
                    is String -> {
                        jsonObject.put(key, clearPrefixWithString(value, prefix))
                    }
                    is JSONArray -> {
                        jsonObject.put(key, clearPrefixWithArray(value, prefix))
                    }
                }
            }
            jsonObject.toString()
        } catch (e: JSONException) {
            LTLog.e(
                IDPrefixConverter.getTAG(),
                "clearBrandPrefixWithData e : $e"
            )
            // A body that is not a JSON object is handled as plain text, and every occurrence of
            // the prefix is removed from it, message content included.
            clearPrefixWithString(body, prefix)
        }
    }
    return body
}

/**
 * Builds a new array. String elements are cleaned. Object elements have their direct string fields
 * cleaned in place, so the caller's objects change too, and are then added. Only string and object
 * elements are put into the result.
 */
private fun clearPrefixWithArray(jsonArray: JSONArray, prefix: String): JSONArray {
    val ary: MutableList<Any> = ArrayList()
    for (i in 0 until jsonArray.length()) {
        val any = jsonArray[i]

        if (any is String) {
            ary.add(clearPrefixWithString(any, prefix))
        } else if (any is JSONObject) {
            for (key in any.keys()) {
                if (any[key] is String) {
                    val oldContent = any.optString(key)
                    any.put(key, clearPrefixWithString(oldContent, prefix))
                }
            }
            ary.add(any)
        }
    }
    return JSONArray(ary)
}

/**
 * Removes every occurrence, not just a leading one; with prefix "p_", "p_a:p_b" becomes "a:b".
 */
private fun clearPrefixWithString(data: String, prefix: String): String {
    return data.replace(prefix, "")
}

/**
 * Only IDs containing ":" are prefixed, segment by segment; "a:b" becomes prefixed a, ":",
 * prefixed b. Repeated segments are kept, so "a:a" gives two prefixed segments.
 */
private fun getChannelIDWithPrefix(chID: String, brandID: String): String {
    return if (!isSupportPrefix(brandID)) {
        chID
    } else {
        var result: String = chID
        if (chID.contains(":")) {
            val ary = chID.split(":")
            val chIDs: List<String> = ary

            if (chIDs.isNotEmpty()) {
                // TextUtils.join restores the ":" separators between converted segments, so the
                // segment count and order stay the same. Empty segments, as in "a:", are also
                // passed to getUserIDWithPrefix.
                result = TextUtils.join(":", chIDs.map { IDPrefixConverter.getUserIDWithPrefix(it, brandID) })
            }
        }
        result
    }
}

/**
 * Returns a new list in the same order with duplicates kept. isChannel selects the per-segment
 * channel conversion instead of the plain user conversion. Without brand support the caller's own
 * list is returned. The Any result is stored directly into the request map by
 * parseRequestWithPrefix.
 */
private fun getListWithPrefix(ids: List<String>, isChannel: Boolean, brandID: String): Any {
    return if (!isSupportPrefix(brandID)) {
        ids
    } else {
        val list: MutableList<String> = ArrayList()
        for (id in ids) {
            list.add(
                if (isChannel) {
                    getChannelIDWithPrefix(id, brandID)
                } else {
                    IDPrefixConverter.getUserIDWithPrefix(id, brandID)
                }
            )
        }
        list
    }
}

/**
 * Each member's userID is overwritten in place, so the caller's models carry the prefixed ID as
 * well. The returned HashSet holds those same objects, not copies.
 */
private fun getMembersWithPrefix(
    members: Set<LTMemberModel>,
    brandID: String
): Set<LTMemberModel> {
    return if (!isSupportPrefix(brandID)) {
        members
    } else {
        val prefixMembers: MutableSet<LTMemberModel> = HashSet()

        for (member in members) {
            member.userID = IDPrefixConverter.getUserIDWithPrefix(member.userID, brandID)
            prefixMembers.add(member)
        }
        prefixMembers
    }
}

/**
 * Collects into a new HashSet, so input order is not kept, and two IDs whose prefixed forms are
 * equal become one entry.
 */
private fun getSetStringWithPrefix(
    ids: Set<String>,
    isChannel: Boolean,
    brandID: String
): Set<String> {
    return if (!isSupportPrefix(brandID)) {
        ids
    } else {
        val prefixMembers: MutableSet<String> = HashSet()

        for (member in ids) {
            prefixMembers.add(
                if (isChannel) {
                    getChannelIDWithPrefix(member, brandID)
                } else {
                    IDPrefixConverter.getUserIDWithPrefix(member, brandID)
                }
            )
        }
        prefixMembers
    }
}

/**
 * Prefixing is on only when the brand has a non-empty prefix; each converter here checks this
 * first and otherwise returns its input.
 */
private fun isSupportPrefix(brandID: String): Boolean {
    return IDPrefixConverter.getBrandPrefix(brandID).isNotEmpty()
}

/**
 * Rewrites the caller's map in place through entry.setValue and returns that same map. Each listed
 * key's value must already have the type it is cast to here, or the cast throws
 * ClassCastException; unlisted keys are left alone. The key table matches the JSON overload below,
 * so a key added to one must be added to the other.
 */
fun parseRequestWithPrefix(params: MutableMap<String, Any>, brandID: String): Map<String, Any> {
    return if (!isSupportPrefix(brandID)) {
        params
    } else {
        for (entry in params.entries.iterator()) {
            when (entry.key) {
                "userObjects" -> {
                    entry.setValue(
                        getMembersWithPrefix(
                            (entry.value as Set<LTMemberModel>),
                            brandID
                        )
                    )
                }
                "userID",
                "lastUserID",
                "memberUserID" -> {
                    entry.setValue(
                        IDPrefixConverter.getUserIDWithPrefix(
                            entry.value as String,
                            brandID
                        )
                    )
                }
                "members",
                "userIDs" -> {
                    entry.setValue(
                        getSetStringWithPrefix(
                            (entry.value as Set<String>),
                            false,
                            brandID
                        )
                    )
                }
                "chID",
                "markChID" -> {
                    entry.setValue(
                        getChannelIDWithPrefix(
                            entry.value as String,
                            brandID
                        )
                    )
                }
                "chIDs" -> {
                    entry.setValue(
                        getListWithPrefix(
                            (entry.value as List<String>),
                            true,
                            brandID
                        )
                    )
                }
            }
        }
        params
    }
}

private fun prefixArray(
    key: String,
    isChannel: Boolean,
    jsonObject: JSONObject,
    brandID: String
): JSONObject {
    // optString turns each element into text, so a numeric element 5 is converted as "5". The
    // array under key is then replaced by a new one.
    if (jsonObject.has(key)) {
        var modifyArray: MutableList<String> = ArrayList()
        val array = jsonObject.optJSONArray(key)
        for (i in 0 until array.length()) {
            val oldContent = array.optString(i)
            var prefixID = if (isChannel) {
                getChannelIDWithPrefix(oldContent, brandID)
            } else {
                IDPrefixConverter.getUserIDWithPrefix(oldContent, brandID)
            }
            modifyArray.add(prefixID)
        }
        jsonObject.put(key, JSONArray(modifyArray))
    }
    return jsonObject
}

private fun prefixArrayWithKey(
    key: String,
    keyChild: String,
    isChannel: Boolean,
    jsonObject: JSONObject,
    brandID: String
): JSONObject {
    // Each array element must be a JSON object, or getJSONObject throws JSONException. The child
    // field is rewritten inside the existing element objects, so the array itself is not replaced.
    if (jsonObject.has(key)) {
        val array = jsonObject.optJSONArray(key)
        for (i in 0 until array.length()) {
            val element = array.getJSONObject(i)
            val oldContent = element.optString(keyChild)
            if (isChannel) {
                element.put(keyChild, getChannelIDWithPrefix(oldContent, brandID))
            } else {
                element.put(keyChild, IDPrefixConverter.getUserIDWithPrefix(oldContent, brandID))
            }
        }
    }
    return jsonObject
}

private fun prefixString(
    key: String,
    isChannel: Boolean,
    jsonObject: JSONObject,
    brandID: String
): JSONObject {
    // Replaces the single ID under key with its channel form when isChannel is true, otherwise
    // with its user form.
    if (jsonObject.has(key)) {
        var oldContent = jsonObject.getString(key)
        var prefixID = if (isChannel) {
            getChannelIDWithPrefix(oldContent, brandID)
        } else {
            IDPrefixConverter.getUserIDWithPrefix(oldContent, brandID)
        }
        jsonObject.put(key, prefixID)
    }
    return jsonObject
}

/**
 * Parses body as a JSON object and lets a JSONException from invalid input reach the caller,
 * unlike clearBrandPrefixWithData. Only top-level keys are examined. The helpers change jsonObject
 * in place, so their return values are not used, and the result is the re-serialized object.
 */
fun parseRequestWithPrefix(body: String, brandID: String): String {
    return if (!isSupportPrefix(brandID)) {
        body
    } else {
        var jsonObject = JSONObject(body)
        for (key in jsonObject.keys()) {
            when (key) {
                "userObjects" -> {
                    // userObjects holds member objects, so only the userID field inside each one
                    // is prefixed.
                    prefixArrayWithKey(key, "userID", false, jsonObject, brandID)
                }
                "userID",
                "lastUserID",
                "memberUserID" -> {
                    prefixString(key, false, jsonObject, brandID)
                }
                "members",
                "userIDs" -> {
                    prefixArray(key, false, jsonObject, brandID)
                }
                "chID",
                "markChID" -> {
                    prefixString(key, true, jsonObject, brandID)
                }
                "chIDs" -> {
                    prefixArray(key, true, jsonObject, brandID)
                }
            }
        }
        jsonObject.toString()
    }
}

/**
 * True means content fields keep their prefix. This covers every type below 1000 except 205, plus
 * 1011, 1103, 3001 and 3002. Example: 100 gives true, while 205 and 1012 give false.
 */
private fun withoutClearPrefixMsgType(msgType: Int): Boolean {
    return (msgType < 1000 && msgType != 205) ||
        msgType == 1011 ||
        msgType == 1103 ||
        msgType == 3001 ||
        msgType == 3002
}
