/*
 * Carries client identity and version fields fixed at construction, plus display values filled in
 * later.
 */
package com.dratemex.mobile.ad.client.model

data class ClientConfig(
    val networkHeaders: Map<String, String> = mapOf(),
    val vsdkVer: String,
    val asdkVer: String,
    val appName: String,
    val os: String,
    val region: String,
    val devType: String,
    val pbckt: String,
    val site: String
) {
    var experienceName = ""
    var height = -1
    var width = -1

    /**
     * Until this is called, experienceName is empty and height and width are -1.
     */
    fun setConfigValues(experienceName: String, height: Int, width: Int) {
        this.experienceName = experienceName
        this.height = height
        this.width = width
    }
}
