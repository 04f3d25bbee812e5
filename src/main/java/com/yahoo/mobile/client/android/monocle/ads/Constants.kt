/*
 * Groups string constants named for a CMS property, service, country code, two module ids and a
 * data key.
 */
package com.yahoo.mobile.client.android.monocle.ads

object Constants {
    const val CMS_PROPERTY = "EC"
    const val CMS_SERVICE = "ecsdk"
    const val CMS_CCODE = "tw"
    const val CMS_MODULE_ID_SRP_AD_SAS = "d_marketingSrpAd"
    const val CMS_MODULE_ID_SRP_AD_AUC = "Auc_marketingSrpAd"
    const val CMS_DATA_KEY_D1 = "d1"
}
