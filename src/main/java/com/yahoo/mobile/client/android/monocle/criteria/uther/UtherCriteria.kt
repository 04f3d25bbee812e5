package com.yahoo.mobile.client.android.monocle.criteria.uther

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Every delegated property reads and writes params under its own Kotlin name, so renaming a
 * property changes the query key it sends. The map passed in is used as is, so changes are visible
 * to its owner.
 */
class UtherCriteria(private val params: MutableMap<String, String?> = mutableMapOf()) {

    /**
     * For example, clv = 3 stores "clv" to "3".
     */
    var qt by StringArg()

    // frontpage: 3, shopping: 2
    var clv by IntArg()

    var searchChain by StringArg()
    var cid by StringArg()

    // Max price
    var maxp by IntArg()

    // Min price
    var minp by IntArg()

    // offset from first(0th) result, starting offset
    var offset by IntArg()

    // Result count
    var hits by IntArg()

    // generated from facet. is used to cache the set of prop variable names to include
    var gname by StringArg()

    // refine name=value pairs separated by colon ":"
    var refine by StringArg()

    // category search, passed to BOSS
    var p by StringArg()

    // lang param passed by ads team
    var rw_vespa by StringArg()

    // sort parameter, accepts single CSL value
    var sort by StringArg()

    // max merchant rating
    var maxr by IntArg()

    // min merchant rating
    var minr by IntArg()

    // [0|1]: dedup map in BSS is populated, for paging
    var isdedup by IntArg()

    var sellers by StringArg()

    // add facet="category" value="N query param
    var store_category by StringArg()

    // dark deploy value for SR with store experience
    var storeDD by IntArg()

    var flagshipStoreDD by IntArg()

    var storeDDHits by IntArg()

    var isStoreSearch by IntArg()

    var isShoppingStoreSearch by IntArg()

    var barcode by StringArg()

    var stcid by StringArg()

    var stclv by IntArg()

    var stid by StringArg()

    var stids by StringArg()

    var promotionId by StringArg()

    var campaign_ids by StringArg()

    var flc by StringArg()

    var flt by StringArg()

    var gdt by StringArg()

    var ad by StringArg()

    var cust_cid by StringArg()

    var uloc0 by StringArg()

    var merchant_id by StringArg()

    // whether to enable ad or not, for bps.
    var enabled_ad by IntArg()

    var format by StringArg()

    //other cid path in advance mode
    var cidPath by StringArg()

    var property by StringArg()

    //to differentiate RP2.0 vs SRP
    var searchTarget by StringArg()

    //Promotion tag (withdeal, very-strong-match)
    var promotionTag by StringArg()

    //Flag to help BPSClient to determine whether source is BPS or GAMS
    var isBackfillEnabled by IntArg()

    //comma separated promotion strings. ex 1234,12-345,67-890
    var promotionIds by StringArg()

    var storeIds by StringArg()

    var storeCid by StringArg()

    var storeClv by StringArg()

    /*
    Flag set to true when store_cat group ads are queried this flag will then be passed to GAMS as a signal to return
    backfill ads only.
    */
    var storeCategoryGroupQueried by IntArg()

    var productIds by StringArg()

    //user search gps coordinates (latitude,longitude), as shortest available signal radius defaults to 5000m.
    var latlong by StringArg()

    //flag to indicate whether department test stores should be considered in DM pipeline.
    var isTestStoreIncluded by IntArg()

    //event related params
    var eventType by StringArg()
    var eventId by StringArg()
    var eventGroupId by StringArg()

    var spaceId by StringArg()

    //For shopping center search in Search Ads. comma delimited for multiple cluster_id.
    var shoppingCategory by StringArg()

    //optional - Pass this along when SRP sends 'shopping_category' request param.
    var shoppingCategoryLevel by StringArg()

    //Do not restrict the count of rows with the same cluster_ids
    var showMoreCluster by IntArg()

    var isSocialPackageEnabled by IntArg()

    var isShoppingDD by IntArg()

    var partner by StringArg()

    var isKeywordRefineEnabled by IntArg()

    /**
     * Returns the raw string. It is null both for a missing key and for one cleared to null.
     */
    operator fun get(key: String) = params[key]

    // Only parameters with a non-empty value are sent
    fun getQueryParams(): Map<String, String> = params
            .filterValues { !it.isNullOrEmpty() }
            .mapValues { it.value as String }

    operator fun plusAssign(criteria: UtherCriteria) {
        // Keys from criteria overwrite ours, including null entries, which clears values set here.
        // Keys it lacks are kept.
        params += criteria.params
    }

    /**
     * Bypasses the Int typing, so a non-numeric value under an IntArg name makes that property's
     * getter throw.
     */
    operator fun set(key: String, value: String) {
        params[key] = value
    }

    private class StringArg : ReadWriteProperty<UtherCriteria, String?> {
        override fun getValue(thisRef: UtherCriteria, property: KProperty<*>): String? {
            return thisRef.params[property.name]
        }

        override fun setValue(thisRef: UtherCriteria, property: KProperty<*>, value: String?) {
            thisRef.params[property.name] = value
        }
    }

    private class IntArg : ReadWriteProperty<UtherCriteria, Int?> {
        override fun getValue(thisRef: UtherCriteria, property: KProperty<*>): Int? {
            // Throws NumberFormatException if the key holds text that is not a decimal integer,
            // for example one written through set or plusAssign.
            return thisRef.params[property.name]?.toInt()
        }

        override fun setValue(thisRef: UtherCriteria, property: KProperty<*>, value: Int?) {
            // Assigning null keeps the key with a null value rather than removing it.
            // getQueryParams then omits it.
            thisRef.params[property.name] = value?.toString()
        }
    }
}
