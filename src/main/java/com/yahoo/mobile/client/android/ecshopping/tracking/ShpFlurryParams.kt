/*
 * Builds a set of tracking parameters through chained calls. Each setter stores one value under a
 * fixed key string from KeyName and returns the same instance. Every write goes through put, whose
 * override only narrows the return type, so the inherited storage does the actual keeping. List
 * setters flatten their input into one comma-separated string, and accept merges another parameter
 * set into this one. The class is open, and it hands its base a set that holds only the group key.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
open class ShpFlurryParams : ShpBaseParams(setOf(KeyName.GroupKey)) {

    /**
     * These are the key strings the setters write. Some constant names differ from their values,
     * as BucketName maps to "test" and ItemList maps to "itmLst".
     */
    companion object KeyName {
        const val BucketName = "test"
        const val ContentCatPath = "content_catpath"
        const val ContentId = "content_id"
        const val ContentName = "content_name"
        const val ContentType = "content_type"
        const val ContentUrl = "content_url"
        const val ItemList = "itmLst"
        const val Model = "model"
        const val MsgTxt = "msg_txt"
        const val Property = "property"
        const val ScreenName = "screen_name"
        const val Source = "source"
        const val TargetId = "target_id"
        const val TargetName = "target_name"
        const val TargetType = "target_type"
        const val CONTSRC = "contsrc"
        const val Tab = "tab"
        const val UserTag = "userTag"
        const val SearchKeyword = "search_keyword"
        const val Seller = "seller"
        const val GroupKey = "grp"
        const val TabName = "tab_name"
        const val ItemMain = "item_main"
        const val CmpgnCo = "cmpgn_co"
        const val Type = "type"
        const val LinkName = "link_name"
        const val LinkPosition = "link_position"
    }

    /**
     * Copies every entry of the other object's map into this store and returns this so the chain
     * can go on. A null argument leaves the store untouched and still returns this.
     */
    fun accept(baseParams: ShpBaseParams?): ShpFlurryParams {
        baseParams?.let { store.putAll(it.map) }
        return this
    }

    fun bucketName(bucketName: String?): ShpFlurryParams {
        put(KeyName.BucketName, bucketName)
        return this
    }

    /**
     * Joins the path with commas, so ["Home", "Toys"] is stored as "Home,Toys". A null list passes
     * null on to put instead of skipping the call.
     */
    fun contentCatPath(categoryPath: List<String>?): ShpFlurryParams {
        put(KeyName.ContentCatPath, categoryPath?.joinToString(","))
        return this
    }

    fun contentId(contentId: String?): ShpFlurryParams {
        put(KeyName.ContentId, contentId)
        return this
    }

    fun contentName(contentName: String?): ShpFlurryParams {
        put(KeyName.ContentName, contentName)
        return this
    }

    fun contentType(contentType: String?): ShpFlurryParams {
        put(KeyName.ContentType, contentType)
        return this
    }

    fun contentUrl(contentUrl: String?): ShpFlurryParams {
        put(KeyName.ContentUrl, contentUrl)
        return this
    }

    /**
     * Flattens the item ids the same way, so ["a1", "b2"] becomes "a1,b2".
     */
    fun itemList(items: List<String>?): ShpFlurryParams {
        put(KeyName.ItemList, items?.joinToString(","))
        return this
    }

    fun model(value: String?): ShpFlurryParams {
        put(KeyName.Model, value)
        return this
    }

    fun msgTxt(msgTxt: String?): ShpFlurryParams {
        put(KeyName.MsgTxt, msgTxt)
        return this
    }

    fun property(propertyName: String?): ShpFlurryParams {
        put(KeyName.Property, propertyName)
        return this
    }

    fun screenName(screenName: String?): ShpFlurryParams {
        put(KeyName.ScreenName, screenName)
        return this
    }

    fun source(value: String?): ShpFlurryParams {
        put(KeyName.Source, value)
        return this
    }

    fun targetId(targetId: String?): ShpFlurryParams {
        put(KeyName.TargetId, targetId)
        return this
    }

    fun targetName(targetName: String?): ShpFlurryParams {
        put(KeyName.TargetName, targetName)
        return this
    }

    fun targetType(targetType: String?): ShpFlurryParams {
        put(KeyName.TargetType, targetType)
        return this
    }

    fun contsrc(url: String?): ShpFlurryParams {
        put(KeyName.CONTSRC, url)
        return this
    }

    fun tab(tabId: String?): ShpFlurryParams {
        put(KeyName.Tab, tabId)
        return this
    }

    fun userTag(value: String?): ShpFlurryParams {
        put(KeyName.UserTag, value)
        return this
    }

    fun searchKeyword(searchKeyword: String?): ShpFlurryParams {
        put(KeyName.SearchKeyword, searchKeyword)
        return this
    }

    fun seller(sellerId: String?): ShpFlurryParams {
        put(KeyName.Seller, sellerId)
        return this
    }

    /**
     * Writes the group key, which is the one key this class hands to the base constructor.
     */
    fun group(group: String?): ShpFlurryParams {
        put(KeyName.GroupKey, group)
        return this
    }

    fun tabName(tabName: String?): ShpFlurryParams {
        put(KeyName.TabName, tabName)
        return this
    }

    fun itemMain(itemMain: String?): ShpFlurryParams {
        put(KeyName.ItemMain, itemMain)
        return this
    }

    fun cmpgnCo(coServerName: String?): ShpFlurryParams {
        put(KeyName.CmpgnCo, coServerName)
        return this
    }

    fun type(type: String?): ShpFlurryParams {
        put(KeyName.Type, type)
        return this
    }

    fun linkName(linkName: String?): ShpFlurryParams {
        put(KeyName.LinkName, linkName)
        return this
    }

    /**
     * The Int overload passes the number through unconverted, while the String overload below
     * stores text under the same key. The stored type therefore depends on which overload the
     * caller picks.
     */
    fun linkPosition(linkPosition: Int): ShpFlurryParams {
        put(KeyName.LinkPosition, linkPosition)
        return this
    }

    fun linkPosition(linkPosition: String?): ShpFlurryParams {
        put(KeyName.LinkPosition, linkPosition)
        return this
    }

    /**
     * Overrides only to return ShpFlurryParams instead of the base type. This lets put sit in the
     * middle of a chain while the setters of this class stay callable after it.
     */
    override fun put(key: String, value: Any?): ShpFlurryParams {
        super.put(key, value)
        return this
    }
}
