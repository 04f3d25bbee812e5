/*
 * Reports an ad start with a fixed content type and a map that holds only the asset length,
 * written as a decimal string.
 */
package com.dratemex.mobile.client.android.comscore.data

data class ComscoreSSAIAdStartData(
        val assetLength: Long
) : ComscoreData {

    private companion object {
        const val TYPE_SSAI_AD_START = 221;
    }

    override val contentType: Int = TYPE_SSAI_AD_START;

    override fun transformForComscore(): Map<String, String> {
        return mapOf(ComscoreParam.ASSET_LENGTH.attributeName to assetLength.toString());
    }
}
