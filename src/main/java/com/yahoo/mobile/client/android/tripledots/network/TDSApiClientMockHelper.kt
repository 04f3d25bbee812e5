/*
 * Gives tests a hook into ApiClient: it exposes its HTTP clients and starts or stops its mock
 * services. Dispatchers that supply canned responses are held in mutable fields. Each start method
 * stores its dispatcher before starting the matching ApiClient mock, so the dispatcher is already
 * in place when the service starts. stopMockService stops the ApiClient mocks and clears all four
 * dispatchers. The nested interfaces describe suspend lookups for channels, messages and read
 * counts, which a test plugs into MockPartnerServiceDispatcher.
 */
package com.yahoo.mobile.client.android.tripledots.network

import androidx.annotation.VisibleForTesting
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSReadCountInfo
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.network.mock.MockEcGraphServiceDispatcher
import com.yahoo.mobile.client.android.tripledots.network.mock.MockGraphQLServiceDispatcher
import com.yahoo.mobile.client.android.tripledots.network.mock.MockPapiServiceDispatcher

@VisibleForTesting
object TDSApiClientMockHelper {

    @VisibleForTesting
    fun getHttpClients() = ApiClient.getHttpClients()

    @VisibleForTesting
    fun getHttpClient() = ApiClient.getHttpClientWithCookie()

    /**
     * Each field stays null until its start method runs and returns to null after stopMockService;
     * nothing here synchronizes access.
     */
    internal var mockEcGraphServiceDispatcher: MockEcGraphServiceDispatcher? = null
    internal var mockGraphQLServiceDispatcher: MockGraphQLServiceDispatcher? = null
    internal var mockPapiServiceDispatcher: MockPapiServiceDispatcher? = null
    /**
     * Public, unlike the three fields above, so tests outside the module can set it directly.
     */
    var mockPartnerServiceDispatcher: MockPartnerServiceDispatcher? = null

    @VisibleForTesting
    internal fun startMockEcGraphService(dispatcher: MockEcGraphServiceDispatcher) {
        mockEcGraphServiceDispatcher = dispatcher
        ApiClient.startMockEcGqlService()
    }

    @VisibleForTesting
    internal fun startMockGraphQLService(dispatcher: MockGraphQLServiceDispatcher) {
        mockGraphQLServiceDispatcher = dispatcher
        ApiClient.startMockGraphQLService()
    }

    @VisibleForTesting
    internal fun startMockPapiService(dispatcher: MockPapiServiceDispatcher) {
        mockPapiServiceDispatcher = dispatcher
        ApiClient.startMockPapiService()
    }

    /**
     * Leaves every dispatcher field untouched.
     */
    @VisibleForTesting
    fun startMockService(endPoint: String) {
        ApiClient.startMockService(endPoint)
    }

    @VisibleForTesting
    fun stopMockService() {
        ApiClient.stopMockService()
        mockEcGraphServiceDispatcher = null
        mockGraphQLServiceDispatcher = null
        mockPapiServiceDispatcher = null
        mockPartnerServiceDispatcher = null
    }

    /**
     * Only stores the dispatcher: unlike the other start methods it starts no ApiClient service.
     */
    @VisibleForTesting
    fun startMockPartnerService(dispatcher: MockPartnerServiceDispatcher) {
        mockPartnerServiceDispatcher = dispatcher
    }

    @VisibleForTesting
    class MockPartnerServiceDispatcher(
        var mockGetChannels: MockGetChannelsDispatcher? = null,
        var mockQueryMessageReadInfo: MockQueryMessageReadInfo? = null,
        var mockGetMessages: MockGetMessagesDispatcher? = null,
        var mockGetChannel: MockGetChannelDispatcher? = null,
    )

    interface MockGetChannelDispatcher {
        suspend fun getChannel(channelId: String): TDSChannel?
    }

    /**
     * The result is nullable, unlike the message lookups below.
     */
    interface MockGetChannelsDispatcher {
        suspend fun getChannels(
            channelTypeSet: Set<TDSChannelType>,
            filter: TDSChannelListFilter,
            lastMessageTime: Long,
            count: Int
        ): List<TDSChannel>?
    }

    @VisibleForTesting
    interface MockQueryMessageReadInfo {
        suspend fun queryMessageReadCountInfo(messageIds: List<String>): Map<String, TDSReadCountInfo>
    }

    /**
     * One overload pages from a timestamp and can include the user's own messages; the other pages
     * from a last message id.
     */
    interface MockGetMessagesDispatcher {
        suspend fun getMessages(
            channelId: String,
            timestamp: Long,
            count: Int,
            includeSelfMessage: Boolean,
        ): List<TDSMessage>

        suspend fun getMessages(
            channelId: String,
            lastMessageId: String,
            count: Int
        ): List<TDSMessage>
    }
}
