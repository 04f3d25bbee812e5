/*
 * Groups six optional mock dispatchers: channel categories, IM user, channel, friends, followings
 * and phone info. Each is a var that starts as null and can be set on its own.
 */
package com.yahoo.mobile.client.android.tripledots.network.mock

internal class MockPapiServiceDispatcher(
    var mockGetChannelCategories: MockGetChannelCategoriesDispatcher? = null,
    var mockImUser: MockGetImUserDispatcher? = null,
    var mockGetChannel: MockGetChannelDispatcher? = null,
    var mockFriendApi: MockFriendApiDispatcher? = null,
    var mockFollowingApi: MockFollowingApiDispatcher? = null,
    var mockPhoneInfoApi: MockPhoneInfoApiDispatcher? = null
)
