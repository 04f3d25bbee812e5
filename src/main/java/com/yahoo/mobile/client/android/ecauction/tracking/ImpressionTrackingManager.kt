/*
 * Batches list-item impressions from search results, category pages, booths, live rooms and
 * SocialDD feeds, then turns each batch into Y13NTracker events. Each add method stores a model in
 * that type's SparseArray under its list position and flushes the batch once it holds
 * MAX_FLUSH_SIZE entries; callers can also flush early or drop a batch with the clear methods.
 * Flushing walks the array in ascending position order, joins each field into parallel
 * comma-separated strings, logs one event and empties the array; live impressions are the
 * exception, logged one event per model. Click methods skip batching and log at once.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.util.SparseArray
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.ECProductAD
import com.yahoo.mobile.client.android.monocle.model.MNCAd
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * Manage as the middle man between all impression tracking trigger points and [Y13NTracker].
 * This primarily batches impression models before they are materialized into
 * [Y13NTracker] calls, flushing a batch once it reaches [MAX_FLUSH_SIZE] entries.
 */
object ImpressionTrackingManager {
    /**
     * Public fallback value, returned for unknown or missing ad types and for an empty category
     * list.
     */
    const val NOT_AVAILABLE = "NA"

    private const val AD_TYPE_AD = "MFC"
    private const val AD_TYPE_TOP_AD = "MFF"
    private const val AD_TYPE_SOCIAL_DD = "SPP"
    private const val AD_TYPE_LIVE = "LIVE"

    /**
     * Counted per impression type and by distinct positions, so re-adding a position already in
     * the batch does not bring a flush closer.
     */
    private const val MAX_FLUSH_SIZE = 10

    /**
     * A top ad outranks a plain ad: when both isTopAD and isAD are true the result is
     * AD_TYPE_TOP_AD; a null ad gives NOT_AVAILABLE.
     */
    fun getAdTypeString(adType: MNCAd?) =
            adType?.let {
                if (adType.isTopAD) {
                    AD_TYPE_TOP_AD
                } else if (adType.isAD) {
                    AD_TYPE_AD
                } else {
                    NOT_AVAILABLE
                }
            } ?: NOT_AVAILABLE

    /**
     * The same for the older product ad flags of ECProduct.
     */
    fun getAdTypeString(ad: ECProductAD?) =
            ad?.let {
                // The flags are nullable here, so comparing with true treats null the same as
                // false.
                if (ad.isTopAD == true) {
                    AD_TYPE_TOP_AD
                } else if (ad.isAD == true) {
                    AD_TYPE_AD
                } else {
                    NOT_AVAILABLE
                }
            } ?: NOT_AVAILABLE

    /**
     * Empty ids are dropped and the rest joined with underscores, e.g. ["12", "", "34"] gives
     * "12_34"; only a wholly empty list gives NOT_AVAILABLE, while a list of only empty strings
     * gives "".
     */
    private fun buildComposedCategoryPath(categoryIds: List<String>) =
            if (categoryIds.isEmpty()) {
                NOT_AVAILABLE
            } else {
                categoryIds.mapNotNull { categoryId ->
                    if (categoryId.isNotEmpty()) {
                        categoryId
                    } else {
                        null
                    }
                }.joinToString ("_")
            }

    /**
     * Keyed by list position; SparseArray keeps keys sorted, so valueAt and keyAt iterate in
     * ascending position order and a later put at the same position replaces the earlier model.
     */
    private val srpImpressionModels = SparseArray<ImpressionModel.Srp>()
    private val categoryImpressionModels = SparseArray<ImpressionModel.Category>()
    private val boothImpressionModels = SparseArray<ImpressionModel.Booth>()
    private val liveImpressionModels = SparseArray<ImpressionModel.Live>()
    private val socialDdImpressionModels = SparseArray<ImpressionModel.SocialDd>()

    /**
     * Add Authentic Auction keyword search SRP item impression.
     */
    fun addSrpImpressionModel(position: Int, query: String?, adType: String, listingId: String,
        sellerId: String, categoryPath: List<String>) {
        // An item seen again at the same position overwrites its entry instead of adding a
        // duplicate to the batch.
        srpImpressionModels.put(position, ImpressionModel.Srp(query, adType, listingId, sellerId, categoryPath))
        // Checked after the insert, so the batch is sent as soon as its tenth distinct position
        // arrives.
        if (srpImpressionModels.size() >= MAX_FLUSH_SIZE) {
            flushSrpImpressions()
        }
    }

    /**
     * Add Authentic Auction category page auction item impression.
     */
    fun addCategoryImpressionModel(position: Int, adType: String, listingId: String,
        sellerId: String, categoryPath: List<String>) {
        categoryImpressionModels.put(position,
                ImpressionModel.Category(adType, listingId, sellerId, categoryPath))
        if (categoryImpressionModels.size() >= MAX_FLUSH_SIZE) {
            flushCategoryImpressions()
        }
    }

    /**
     * Add Booth page / Booth story page item impression.
     */
    fun addBoothImpressionModel(position: Int, itemData: Any) {
        // Only MNCProduct items that carry a seller are recorded; any other item or a product
        // without a seller is ignored without logging.
        if (itemData is MNCProduct) {
            val listingId = itemData.id
            itemData.extra?.seller?.let {
                addBoothImpressionModel(position, listingId, it.id, itemData.categoryIds)
            }
        }
    }

    fun addBoothImpressionModel(position: Int, listingId: String, sellerId: String,
            categoryPath: List<String>) {
        boothImpressionModels.put(position, ImpressionModel.Booth(listingId, sellerId, categoryPath))
        if (boothImpressionModels.size() >= MAX_FLUSH_SIZE) {
            flushBoothImpressions()
        }
    }

    /**
     * Add live event impressions.
     */
    fun addLiveImpression(position: Int, sellerId: String, catId: String) {
        liveImpressionModels.put(position, ImpressionModel.Live(sellerId, catId))
        if (liveImpressionModels.size() >= MAX_FLUSH_SIZE) {
            flushLiveImpressions()
        }
    }

    /**
     * Add Authentic Auction SocialDD item impression.
     */
    fun addSocialDdImpression(position: Int, keyword: String?, sellerId: String, catId: String?) {
        socialDdImpressionModels.put(position, ImpressionModel.SocialDd(keyword, sellerId, catId))
        if (socialDdImpressionModels.size() >= MAX_FLUSH_SIZE) {
            flushSocialDdImpressions()
        }
    }

    /**
     * Flushes current impression models to periodically reduce memory footprint and prevent
     * potential data size overflow.
     */
    fun flushSrpImpressions() {
        // Returning early keeps an event with empty lists from being logged.
        if (srpImpressionModels.size() == 0) return

        val size = srpImpressionModels.size()
        val queryBuilder = StringBuilder()
        val adTypeBuilder = StringBuilder()
        val listingIdBuilder = StringBuilder()
        val sellerIdBuilder = StringBuilder()
        val composedCategoryPathBuilder = StringBuilder()
        val listPositionsBuilder = StringBuilder()
        // All six builders grow in step, so the nth entry of every list describes the same item;
        // e.g. positions 3 and 7 give posList "3,7" and two comma-separated listing ids.
        for (i in 0 until size) {
            val impression = srpImpressionModels.valueAt(i)
            val listPosition = srpImpressionModels.keyAt(i)
            // The first entry gets no leading comma; every later one is prefixed with a comma.
            if (i == 0) {
                // The query is repeated per item rather than sent once; a null query appends the
                // text "null".
                queryBuilder.append(impression.query)
                adTypeBuilder.append(impression.adType)
                listingIdBuilder.append(impression.listingId)
                sellerIdBuilder.append(impression.sellerId)
                composedCategoryPathBuilder.append(impression.composedCategoryPath)
                listPositionsBuilder.append(listPosition)
            } else {
                queryBuilder.append(",").append(impression.query)
                adTypeBuilder.append(",").append(impression.adType)
                listingIdBuilder.append(",").append(impression.listingId)
                sellerIdBuilder.append(",").append(impression.sellerId)
                composedCategoryPathBuilder.append(",").append(impression.composedCategoryPath)
                listPositionsBuilder.append(",").append(listPosition)
            }
        }
        Y13NTracker.logEvent("sdimp-srp", ECY13NParams().also {
            it.query = queryBuilder.toString()
            it.adType = adTypeBuilder.toString()
            it.itmLst = listingIdBuilder.toString()
            it.slLst = sellerIdBuilder.toString()
            it.catLst = composedCategoryPathBuilder.toString()
            it.posList = listPositionsBuilder.toString()
        })
        // Cleared only after logging, so the next add starts a fresh batch.
        srpImpressionModels.clear()
    }

    /**
     * Same joining as the search flush, but without query or list positions.
     */
    fun flushCategoryImpressions() {
        if (categoryImpressionModels.size() == 0) return

        val size = categoryImpressionModels.size()
        val adTypeBuilder = StringBuilder()
        val listingIdBuilder = StringBuilder()
        val sellerIdBuilder = StringBuilder()
        val composedCategoryPathBuilder = StringBuilder()
        for (i in 0 until size) {
            val impression = categoryImpressionModels.valueAt(i)
            if (i == 0) {
                adTypeBuilder.append(impression.adType)
                listingIdBuilder.append(impression.listingId)
                sellerIdBuilder.append(impression.sellerId)
                composedCategoryPathBuilder.append(impression.composedCategoryPath)
            } else {
                adTypeBuilder.append(",").append(impression.adType)
                listingIdBuilder.append(",").append(impression.listingId)
                sellerIdBuilder.append(",").append(impression.sellerId)
                composedCategoryPathBuilder.append(",").append(impression.composedCategoryPath)
            }
        }
        Y13NTracker.logEvent("sdimp-cate", ECY13NParams().also {
            it.adType = adTypeBuilder.toString()
            it.itmLst = listingIdBuilder.toString()
            it.slLst = sellerIdBuilder.toString()
            it.catLst = composedCategoryPathBuilder.toString()
        })
        categoryImpressionModels.clear()
    }

    /**
     * Same joining as the category flush, but without ad type.
     */
    fun flushBoothImpressions() {
        if (boothImpressionModels.size() == 0) return

        val size = boothImpressionModels.size()
        val listingIdBuilder = StringBuilder()
        val sellerIdBuilder = StringBuilder()
        val composedCategoryPathBuilder = StringBuilder()
        for (i in 0 until size) {
            val impression = boothImpressionModels.valueAt(i)
            if (i == 0) {
                listingIdBuilder.append(impression.listingId)
                sellerIdBuilder.append(impression.sellerId)
                composedCategoryPathBuilder.append(impression.composedCategoryPath)
            } else {
                listingIdBuilder.append(",").append(impression.listingId)
                sellerIdBuilder.append(",").append(impression.sellerId)
                composedCategoryPathBuilder.append(",").append(impression.composedCategoryPath)
            }
        }
        Y13NTracker.logEvent("sdimp-booth", ECY13NParams().also {
            it.itmLst = listingIdBuilder.toString()
            it.slLst = sellerIdBuilder.toString()
            it.catLst = composedCategoryPathBuilder.toString()
        })
        boothImpressionModels.clear()
    }

    /**
     * Impression events for live room in Dashboard.
     */
    fun flushLiveImpressions() {
        // Unlike the other flushes, each live model becomes its own event with a fixed ad type,
        // and positions are not sent.
        val size = liveImpressionModels.size()
        if (size == 0) return

        for (i in 0 until size) {
            val model = liveImpressionModels.valueAt(i)
            Y13NTracker.logEvent("sdimp-live", ECY13NParams().apply {
                adType = AD_TYPE_LIVE
                seller = model.sellerId
                cat = model.composedCategoryPath
            })
        }
        liveImpressionModels.clear()
    }

    /**
     * Item impression event for SocialDD feed on Search result page.
     */
    fun flushSocialDdImpressions() {
        if (socialDdImpressionModels.size() == 0) return

        // The query is taken from the model at the lowest position only; queries held by the other
        // models are not sent.
        val query = socialDdImpressionModels.valueAt(0).query
        val adType = AD_TYPE_SOCIAL_DD
        val sellerId = StringBuilder()
        val composedCatId = StringBuilder()
        // Only seller ids and category paths are joined per item; listing ids and positions are
        // not sent.
        for (index in 0 until socialDdImpressionModels.size()) {
            val item = socialDdImpressionModels.valueAt(index)
            if (index == 0) {
                sellerId.append(item.sellerId)
                composedCatId.append(item.composedCategoryPath)
            } else {
                sellerId.append(",").append(item.sellerId)
                composedCatId.append(",").append(item.composedCategoryPath)
            }
        }
        Y13NTracker.logEvent("sdimp-socialdd", ECY13NParams().apply {
            this.query = query
            this.adType = adType
            this.slLst = sellerId.toString()
            this.catLst = composedCatId.toString()
        })
        socialDdImpressionModels.clear()
    }

    /**
     * Immediately track category page item click.
     */
    fun logCategoryPageItemClick(adType: String?, listingId: String?, sellerId: String?,
        categoryPaths: List<String>) {
        // Logged at once without batching; the category list is composed here with
        // buildComposedCategoryPath.
        Y13NTracker.logEvent("sdclk-cate", ECY13NParams().apply {
            this.adType = adType
            itmId = listingId
            seller = sellerId
            cat = buildComposedCategoryPath(categoryPaths)
        })
    }

    /**
     * Immediately track booth page item click.
     */
    fun logBoothPageItemClicked(itemData: Any) {
        // As with the booth add method, only MNCProduct items with a seller produce an event.
        if (itemData is MNCProduct) {
            val listingId = itemData.id
            itemData.extra?.seller?.let {
                    Y13NTracker.logEvent("sdclk-booth", ECY13NParams().apply {
                        itmId = listingId
                        seller = it.id
                        cat = buildComposedCategoryPath(itemData.categoryIds)
                    })
            }
        }
    }

    /** A booth item click from the older booth list, logged at once as [logBoothPageItemClicked] does. */
    fun trackItemClick(listingId: String?, sellerId: String?, categoryPath: List<String>) {
        Y13NTracker.logEvent("sdclk-booth", ECY13NParams().apply {
            itmId = listingId
            seller = sellerId
            cat = buildComposedCategoryPath(categoryPath)
        })
    }

    /** Drops the search impressions not yet sent; nothing is logged. */
    fun clearSearchImpressions() = srpImpressionModels.clear()

    /** Drops the booth impressions not yet sent; nothing is logged. */
    fun clearBoothImpressions() = boothImpressionModels.clear()

    /** Drops every impression not yet sent; nothing is logged. */
    fun clear() {
        srpImpressionModels.clear()
        categoryImpressionModels.clear()
        boothImpressionModels.clear()
        liveImpressionModels.clear()
        socialDdImpressionModels.clear()
    }

    /**
     * Same effect as clear.
     */
    fun reset() = clear()

    /**
     * Immediately track event for live dashboard card click.
     */
    fun logLiveRoomItemClicked(liveRoom: ECLiveRoom) {
        // Logged only when both the host id and the category name are non-null; the category name,
        // not an id, goes into cat.
        liveRoom.host?.id?.let { sellerId ->
            liveRoom.category?.name?.let { composedCatId ->
                Y13NTracker.logEvent("sdclk-live", ECY13NParams().apply {
                    seller = sellerId
                    cat = composedCatId
                })
            }
        }
    }

    /**
     * Immediate track keyword SRP item click.
     */
    fun logSrpItemClick(query: String?, adType: String?, listingId: String?,
        sellerId: String?, categoryPaths: List<String>) {
        Y13NTracker.logEvent("sdclk-srp", ECY13NParams().apply {
            this.query = query
            this.adType = adType
            itmId = listingId
            seller = sellerId
            cat = buildComposedCategoryPath(categoryPaths)
        })
    }

    /**
     * The category id goes into cat as is, without composing a path, and seller may be null when
     * the condition has no seller.
     */
    fun logSrpSocialDdClick(conditionData: MNCSearchConditionData) {
        Y13NTracker.logEvent("sdclk-socialdd", ECY13NParams().apply {
            query = conditionData.keyword
            adType = AD_TYPE_SOCIAL_DD
            seller = conditionData.seller?.id
            cat = conditionData.category?.id
        })
    }

}
