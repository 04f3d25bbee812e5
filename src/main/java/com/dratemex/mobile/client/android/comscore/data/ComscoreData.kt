package com.dratemex.mobile.client.android.comscore.data

/**
 * Data model for a Comscore event.
 */
interface ComscoreData {

    /**
     * Returns the contentType value to be sent for the specific instance.
     */
    val contentType: Int

    /**
     * Builds the map of Comscore attribute names to values for this instance.
     */
    fun transformForComscore(): Map<String, String>
}
