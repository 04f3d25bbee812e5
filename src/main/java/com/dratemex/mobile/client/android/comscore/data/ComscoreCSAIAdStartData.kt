/*
 * Ad start data with a fixed content type and a one-entry parameter map that holds the asset
 * length as decimal text.
 */
package com.dratemex.mobile.client.android.comscore.data

data class ComscoreCSAIAdStartData(val assetLength: Long) : ComscoreData{

    override val contentType: Int =  211

    override fun transformForComscore(): Map<String, String> {
        return mapOf(ComscoreParam.ASSET_LENGTH.attributeName to "$assetLength")
    }
}
