/*
 * A plain class rather than a data class, so there is no generated equals or copy. Every field is
 * nullable and defaults to null, and createdTs is kept as a string.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

class PapiAnnouncement(
        val id: String? = null,
        val type: String? = null,
        val title: String? = null,
        val description: String? = null,
        val creatorId: String? = null,
        val createdTs: String? = null,
        val attributes: PapiAttributes? = null,
        val icon: PapiIcon? = null
)
