/*
 * Extends the base parameter map with constant report keys and chainable setters that each send
 * one value through put under one of those keys. GroupKey is passed to the base constructor, so it
 * is the only key here whose blank value is still stored. The overloads turn ints and string lists
 * into the strings the map holds. accept copies another parameter object's entries straight into
 * this map. Every setter returns this, so calls chain in any order, and a later write to a key
 * replaces the earlier one.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

/**
 * Only GroupKey is exempt from the blank-value check in the base put.
 */
open class ECFlurryParams : ECBaseParams(allowEmptyKey = setOf(GroupKey)) {

    //region Flurry Keys
    companion object KeyName {
        // region Flurry Report keys
        const val BucketName: String = "test"
        const val CmpgnCo: String = "cmpgn_co"
        const val ContentCatPath: String = "content_catpath"
        const val ContentId: String = "content_id"
        const val ContentName: String = "content_name"
        const val ContentType: String = "content_type"
        const val ContentUrl: String = "content_url"
        const val CONTSRC = "contsrc"
        /**
         * This is the one key that keeps empty or blank values, because it is listed in
         * allowEmptyKey.
         */
        const val GroupKey: String = "grp"
        const val ItemList: String = "itmLst"
        const val ItemMain: String = "item_main"
        const val LinkName: String = "link_name"
        const val LinkPosition: String = "link_position"
        const val MsgTxt: String = "msg_txt"
        const val Property: String = "property"
        const val ScreenName: String = "screen_name"
        const val SearchKeyword: String = "search_keyword"
        const val Seller: String = "seller"
        const val Tab: String = "tab"
        const val TabName: String = "tab_name"
        const val TargetId: String = "target_id"
        const val TargetName: String = "target_name"
        const val TargetType: String = "target_type"
        // endregion
        const val Type = "type"
    }
    //endregion

    //region extra methods to accept values of different types
    fun linkPosition(position: Int): ECFlurryParams {
        // The int is stored as its decimal string, so position 0 is kept as "0" and is not dropped
        // as blank.
        put(LinkPosition, position)
        return this
    }

    fun linkPosition(value: String?): ECFlurryParams {
        put(LinkPosition, value)
        return this
    }

    fun contentCatPath(values: List<String>?) : ECFlurryParams {
        // The list is joined with commas, so ["a", "b"] becomes "a,b". A null list stays null and
        // an empty list joins to "", so both are skipped and leave any earlier value in place.
        put(ContentCatPath, values?.joinToString(","))
        return this
    }

    fun itemList(values: List<String>?) : ECFlurryParams {
        // Same joining rule as contentCatPath: a null or empty list stores nothing under ItemList.
        put(ItemList, values?.joinToString(","))
        return this
    }
    //endregion

    // region overrides

    override fun put(key: String, value: Any?): ECFlurryParams {
        // Delegates to the base put and only narrows the return type, so chained calls keep the
        // ECFlurryParams setters in reach.
        super.put(key, value)
        return this
    }
    // endregion

    // region KeyName accessors

    fun accept(params: ECBaseParams?): ECFlurryParams {
        if (params != null) {
            // putAll writes the other map's entries directly and skips put's blank check. Keys
            // already set here are overwritten by the incoming values.
            map.putAll(params.map)
        }
        return this
    }

    fun bucketName(value: String?): ECFlurryParams {
        put(BucketName, value)
        return this
    }

    fun cmpgnCo(value: String?): ECFlurryParams {
        put(CmpgnCo, value)
        return this
    }

    fun contentId(value: String?): ECFlurryParams {
        put(ContentId, value)
        return this
    }

    fun contentName(value: String?): ECFlurryParams {
        put(ContentName, value)
        return this
    }

    fun contentType(value: String?): ECFlurryParams {
        put(ContentType, value)
        return this
    }

    fun contentUrl(value: String?): ECFlurryParams {
        put(ContentUrl, value)
        return this
    }

    fun contsrc(value: String?): ECFlurryParams {
        put(CONTSRC, value)
        return this
    }

    fun group(value: String?): ECFlurryParams {
        // Because GroupKey is exempt, an empty or blank group string is stored as given instead of
        // being ignored.
        put(GroupKey, value)
        return this
    }

    fun itemMain(value: String?): ECFlurryParams {
        put(ItemMain, value)
        return this
    }

    fun linkName(value: String?): ECFlurryParams {
        put(LinkName, value)
        return this
    }

    fun msgTxt(value: String?): ECFlurryParams {
        put(MsgTxt, value)
        return this
    }

    fun property(value: String?): ECFlurryParams {
        put(Property, value)
        return this
    }

    fun screenName(value: String?): ECFlurryParams {
        put(ScreenName, value)
        return this
    }

    fun searchKeyword(value: String?): ECFlurryParams {
        put(SearchKeyword, value)
        return this
    }

    fun seller(value: String?): ECFlurryParams {
        put(Seller, value)
        return this
    }

    fun tab(value: String?): ECFlurryParams {
        put(Tab, value)
        return this
    }

    fun tabName(value: String?): ECFlurryParams {
        put(TabName, value)
        return this
    }

    fun targetId(value: String?): ECFlurryParams {
        put(TargetId, value)
        return this
    }

    fun targetName(value: String?): ECFlurryParams {
        put(TargetName, value)
        return this
    }

    fun targetType(value: String?): ECFlurryParams {
        put(TargetType, value)
        return this
    }

    fun type(value: String?): ECFlurryParams {
        // Type sits outside the report-key region but is written through the same put, so blank
        // values are dropped like any other key.
        put(Type, value)
        return this
    }
    // end region
}
