package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecstore.models.ECProducts
import com.yahoo.mobile.client.android.ecstore.models.ECStores
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyLevels
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyProfile
import com.yahoo.mobile.client.android.ecstore.models.GraphQLDataModel
import com.yahoo.mobile.client.android.ecstore.models.Order
import com.yahoo.mobile.client.android.ecstore.models.StoStoreSellerPage
import com.yahoo.mobile.client.android.ecstore.models.StoreIntro
import com.yahoo.mobile.client.android.ecstore.models.TopicDetails
import com.yahoo.mobile.client.android.ecstore.models.Topics

/**
 * Every public method except getStoreSellerPage returns null both on any failure and when the
 * response lacks the requested field.
 */
class GraphQLRepository {

    suspend fun getStoreIntro(): StoreIntro? {
        return try {
            val body = GraphQLBodyBuilder().build()
            getGraphQLApi().getOnboardingStoreIntro(body)
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun getStoreOrder(storeId: String, orderId: String): Order? {
        return try {
            // storeId goes to the API call as its own argument, while only orderId is added to the
            // body.
            val body = GraphQLBodyBuilder()
                .add("orderId", orderId)
                .build()
            getGraphQLApi().getStoreOrder(storeId, body)?.order
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * Unlike the other methods here, this one has no try/catch, so any Throwable thrown while
     * building the body or calling the service reaches the caller.
     */
    suspend fun getStoreSellerPage(storeId: String, spaceId: Long): GraphQLDataModel<StoStoreSellerPage>? {
        val body = GraphQLBodyBuilder()
            .add("storeId", storeId)
            .add("spaceId", spaceId.toString())
            .build()
        return getBoothService().getStoreSellerPage(body)
    }

    suspend fun getStoreTopicList(moduleId: String?, topics: String?): Topics? {
        return try {
            // moduleId and topics may be null and are handed to add unchanged.
            val moduleIdParam = GraphQLBodyBuilder()
                .add("moduleId", moduleId)
                .add("topics", topics)
                .build()
            getGraphQLApi().getStoreTopicList(moduleIdParam)
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun getStoreTopicPage(topic: String): TopicDetails? {
        return try {
            val topicParam = GraphQLBodyBuilder()
                .add("topic", topic)
                .build()
            getGraphQLApi().getStoreTopicPage(topicParam)?.page
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun getStoreTopicProducts(params: Map<String, String>): ECProducts? {
        return try {
            val productParam = GraphQLBodyBuilder().apply {
                // Every map entry becomes a body field in the map's iteration order, and an empty
                // map builds a body with no added fields.
                params.forEach { (key, value) -> add(key, value) }
            }.build()
            getGraphQLApi().getStoreTopicProducts(productParam)?.products
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun getStoreTrophyLevels(): ECTrophyLevels? {
        return try {
            getGraphQLApi().getTrophyLevels()
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * A null result can mean a caught failure or a response with no Result; an empty list is
     * passed through as is.
     */
    suspend fun getStoreTrophyProfile(ecid: String): List<ECTrophyProfile>? {
        return try {
            val ecidParam = GraphQLBodyBuilder()
                .add("ecid", ecid)
                .build()
            getGraphQLApi().getTrophyProfile(ecidParam)?.Result
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun getStores(sids: String): ECStores? {
        return try {
            val sidsParam = GraphQLBodyBuilder()
                .add("sids", sids)
                .build()
            getGraphQLApi().getStores(sidsParam)
        } catch (t: Throwable) {
            null
        }
    }
}
