/*
 * Maps an index to a media output file path, so callers can swap generators.
 */
package com.yahoo.mobile.client.android.ecauction.models.factory.post

interface MediaOutputFilePathGenerator {

    fun generate(index: Int): String
}
