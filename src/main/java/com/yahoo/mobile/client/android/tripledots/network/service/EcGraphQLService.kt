package com.yahoo.mobile.client.android.tripledots.network.service

import com.yahoo.mobile.client.android.tripledots.model.gql.DsDailyCheckInData
import retrofit2.http.GET

/**
 * The calls to the shopping GraphQL host; each answers with the operation's data object.
 */
interface EcGraphQLService {

    /**
     * Today's daily check-in of the current user; null when there is none.
     */
    @GET("api/ec/v1/dsDailyCheckIn")
    suspend fun getDsDailyCheckIn(): DsDailyCheckInData?
}
