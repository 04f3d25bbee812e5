/*
 * Models the tabs of a search result screen as a closed set of parcelable variants, each pairing a
 * display title, the message types it searches and a tracking type string. The five fixed tabs
 * take their titles from string resources. Category carries a caller-supplied title and a list of
 * business categories. The companion's lookup turns a displayed title back into a fresh tab with
 * default values.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

import android.os.Parcelable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.tracking.TrackTargetType
import kotlinx.parcelize.Parcelize

/**
 * Every subclass overrides all three properties, so the base constructor only receives the values
 * the subclass already holds.
 */
sealed class SearchResultTab(
        open val title: String,
        open val msgTypes: List<TDSMessageType>,
        open val i13nType: String
) : Parcelable {

    /**
     * All is the only tab whose msgTypes has more than one entry, so its tracking value comes from
     * TrackTargetType rather than from a single message type's value.
     */
    @Parcelize
    data class All(
            override val title: String = string(R.string.tds_search_result_all),
            override val msgTypes: List<TDSMessageType> = listOf(
                    TDSMessageType.TEXT,
                    TDSMessageType.LISTING,
                    TDSMessageType.ORDER,
                    TDSMessageType.BIZCONNECT
            ),
            override val i13nType: String = TrackTargetType.All.i13nValue
    ) : SearchResultTab(title, msgTypes, i13nType)

    @Parcelize
    data class Text(
            override val title: String = string(R.string.tds_search_result_text),
            override val msgTypes: List<TDSMessageType> = listOf(TDSMessageType.TEXT),
            override val i13nType: String = TDSMessageType.TEXT.value
    ) : SearchResultTab(title, msgTypes, i13nType)

    @Parcelize
    data class Listing(
            override val title: String = string(R.string.tds_search_result_listing),
            override val msgTypes: List<TDSMessageType> = listOf(TDSMessageType.LISTING),
            override val i13nType: String = TDSMessageType.LISTING.value
    ) : SearchResultTab(title, msgTypes, i13nType)

    @Parcelize
    data class Order(
            override val title: String = string(R.string.tds_search_result_order),
            override val msgTypes: List<TDSMessageType> = listOf(TDSMessageType.ORDER),
            override val i13nType: String = TDSMessageType.ORDER.value
    ) : SearchResultTab(title, msgTypes, i13nType)

    @Parcelize
    data class BizConnect(
            override val title: String = string(R.string.tds_search_result_biz_connect),
            override val msgTypes: List<TDSMessageType> = listOf(TDSMessageType.BIZCONNECT),
            override val i13nType: String = TDSMessageType.BIZCONNECT.value
    ) : SearchResultTab(title, msgTypes, i13nType)

    /**
     * Category searches the same message type as BizConnect, but its default title is empty, so
     * fromTitle can never return a Category.
     */
    @Parcelize
    data class Category(
            override val title: String = "",
            override val msgTypes: List<TDSMessageType> = listOf(TDSMessageType.BIZCONNECT),
            override val i13nType: String = TDSMessageType.BIZCONNECT.value,
            val categories: List<BizConnectCategory> = emptyList()
    ) : SearchResultTab(title, msgTypes, i13nType)

    companion object {
        // Each branch resolves its resource string again and compares it to the title. A match
        // builds a tab with defaults, for example the order title gives Order() with msgTypes
        // [ORDER]. Any other title gives null.
        fun fromTitle(title: String): SearchResultTab? {
            return when (title) {
                string(R.string.tds_search_result_all) -> All()
                string(R.string.tds_search_result_text) -> Text()
                string(R.string.tds_search_result_listing) -> Listing()
                string(R.string.tds_search_result_order) -> Order()
                string(R.string.tds_search_result_biz_connect) -> BizConnect()
                else -> null
            }
        }
    }
}
