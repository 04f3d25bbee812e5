/*
 * Cluster model carrying the header image URL, title and subtitle, all null by default.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

class ShpProductPreviewSpecClusterUiModel : ShpSpecClusterUiModel() {
    var clusterImageUrl: String? = null
    var clusterTitle: String? = null
    var clusterSubTitle: String? = null
}
