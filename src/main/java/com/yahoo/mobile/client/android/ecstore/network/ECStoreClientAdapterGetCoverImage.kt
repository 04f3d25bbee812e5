/*
 * Builds a body holding only includeDraft, then fetches the cover image from GraphQLRepository.
 */
package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.gson.GraphQLBodyBuilder

internal suspend fun getCoverImage(includeDraft: String) = GraphQLRepository.getCoverImage(GraphQLBodyBuilder().add("includeDraft", includeDraft).build())
