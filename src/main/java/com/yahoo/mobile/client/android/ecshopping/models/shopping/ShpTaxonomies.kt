/*
 * Pairs taxonomy categories with policy announcements, and either list may be null when absent.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpPolicyAnnouncement
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTaxonomyCategory

data class ShpTaxonomies(
    val taxonomies: List<ShpTaxonomyCategory>?,
    val policies: List<ShpPolicyAnnouncement>?
)
