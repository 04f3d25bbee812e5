package com.yahoo.mobile.client.android.monocle.deeplink

import android.net.Uri

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment

internal class MNCDeepLinkParser {
    /**
     * Check whether a deep link contains search criteria keys
     *
     * @param url A Uri string
     * @return A boolean whether it has search criteria keys
     */
    fun hasSearchCriteriaKeys(
        url: String,
        property: MNCAppProperty = MonocleEnvironment.appProperty
    ): Boolean {
        val queryKeys = Uri.parse(url).queryParameterNames
        val searchUrlParser = SearchUrlParser(property)
        return searchUrlParser.hasSearchCriteriaKeys(queryKeys)
    }

    /**
     * Parse a deep link string
     *
     * @param url A Uri string
     * @return A parsed deep link outcome
     */
    fun parse(
        url: String,
        property: MNCAppProperty = MonocleEnvironment.appProperty
    ): MNCDeepLink {
        // A string with a scheme separator is parsed as a full URI with the given property.
        // Anything else is treated as a bare query string.
        return if (url.contains("://")) {
            val searchUrlParser = SearchUrlParser(property)
            val conditionData = searchUrlParser.parseConditionData(url)
            MNCDeepLink(MNCDeepLinkType.SearchResult, property, conditionData)
        } else {
            parseWithoutHost(url)
        }
    }

    /**
     * Parse a deep link without host by adding a dummy one.
     *
     * @param queryString A search query string
     * @return A parsed deep link outcome
     */
    private fun parseWithoutHost(queryString: String): MNCDeepLink {
        val uriString = "${Constants.START_DEEP_LINK_DUMMY}$queryString"
        // The property comes only from this query parameter, and the caller's property argument is
        // not used. A missing or unrecognised value throws IllegalStateException.
        val propertyString = Uri.parse(uriString).getQueryParameter(Constants.PROPERTY_KEY)
        val property = when (propertyString) {
            Constants.PROPERTY_SAS -> MNCAppProperty.Sas
            Constants.PROPERTY_Auction -> MNCAppProperty.Auction
            else -> error("Unsupported property $propertyString")
        }
        val searchUrlParser = SearchUrlParser(property)
        val conditionData = searchUrlParser.parseConditionData(uriString)
        return MNCDeepLink(MNCDeepLinkType.DataSourceFromQueryString, property, conditionData)
    }

    private object Constants {
        const val START_DEEP_LINK_DUMMY = "monocle://search?"
        const val PROPERTY_KEY = "property"
        const val PROPERTY_SAS = "sas"
        const val PROPERTY_Auction = "auction"
    }
}
