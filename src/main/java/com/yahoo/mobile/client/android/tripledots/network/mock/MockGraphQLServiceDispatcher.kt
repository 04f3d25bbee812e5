/*
 * Groups three optional mock dispatchers for explore categories, P13n entities and declared
 * categories; each is a reassignable var that starts as null.
 */
package com.yahoo.mobile.client.android.tripledots.network.mock

internal class MockGraphQLServiceDispatcher(
    var mockGetExploreCategories: MockGetExploreCategoriesDispatcher? = null,
    var mockGetP13nEntities: MockGetP13nEntitiesDispatcher? = null,
    var mockGetDeclaredCategories: MockGetDeclaredCategoriesDispatcher? = null
)
