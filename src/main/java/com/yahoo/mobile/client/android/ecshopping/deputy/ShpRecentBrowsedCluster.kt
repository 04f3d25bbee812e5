/*
 * Stores a recently browsed cluster or brand as a Room row keyed by its link, and turns stored
 * rows back into a titled list of UI models. The companion converters build rows from item or
 * brand UI models, and convertToUiModel reverses them. convertToUIModels sorts rows so clusters
 * come before brands and caps each group at nine. It drops cluster rows with empty or
 * category-type links and puts a title at the head of each non-empty group. Equality and hashing
 * use only link, matching the primary key, while ordering uses only clusterType.
 */
package com.yahoo.mobile.client.android.ecshopping.deputy

import androidx.annotation.IntDef
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.ShpDeepLinkBehavior
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.type.ShpExternalLinkType
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpClusterBrandUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpClusterItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpClusterTitleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

@Entity(tableName = ShpRecentBrowsedCluster.TABLE_NAME)
class ShpRecentBrowsedCluster : Comparable<ShpRecentBrowsedCluster> {

    /**
     * value in [ClusterType]
     */
    @ClusterType
    var clusterType: Int = CLUSTER

    /**
     * As the primary key, the link identifies the record, so two rows with the same link are the
     * same record; equals and hashCode below follow the same rule.
     */
    @PrimaryKey
    var link: String = ""
    var name: String = ""
    var image: String = ""

    // Brand
    var id = 0
    /**
     * Copied back into the brand model's level only when id is nonzero.
     */
    var custLevel = 0
    var enabled = false
    var cmsDataKey: String? = null
    var cmsModuleId: String? = null
    var catId: String? = null

    /**
     * Brand rows always copy enabled, id and catId, but level and the two CMS fields only when id
     * is not 0. With id 0 those are left as the brand model itself sets them; item rows carry only
     * catId beyond the constructor arguments.
     */
    private fun convertToUiModel(): ShpUiModel<*> {
        return if (clusterType == BRAND) {
            ShpClusterBrandUiModel(name, image, link).apply {
                enabled = this@ShpRecentBrowsedCluster.enabled
                id = this@ShpRecentBrowsedCluster.id
                catId = this@ShpRecentBrowsedCluster.catId
                if (this.id != 0) {
                    level = custLevel
                    cmsDataKey = this@ShpRecentBrowsedCluster.cmsDataKey
                    cmsModuleId = this@ShpRecentBrowsedCluster.cmsModuleId
                }
            }
        } else {
            ShpClusterItemUiModel(name, image, link).apply {
                catId = this@ShpRecentBrowsedCluster.catId
            }
        }
    }

    @IntDef(CLUSTER, BRAND)
    @Retention(AnnotationRetention.SOURCE)
    annotation class ClusterType

    /**
     * Rows with the same link are equal whatever their other fields hold; any other type falls
     * back to Any's identity check.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ShpRecentBrowsedCluster) {
            link == other.link
        } else {
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return link.hashCode()
    }

    /**
     * Compares clusterType alone, so CLUSTER (0) sorts before BRAND (1) and two rows of the same
     * type compare as 0.
     */
    override fun compareTo(other: ShpRecentBrowsedCluster): Int {
        return this.clusterType.compareTo(other.clusterType)
    }

    companion object {
        const val CLUSTER = 0x00
        const val BRAND = 0x01
        const val TABLE_NAME = "RecentBrowsedClusters"

        /**
         * Only image, link, name and catId are taken; the brand-only fields keep their initial
         * values.
         */
        fun convertFromUiModel(itemUiModel: ShpClusterItemUiModel): ShpRecentBrowsedCluster {
            return ShpRecentBrowsedCluster().apply {
                clusterType = CLUSTER
                image = itemUiModel.image
                link = itemUiModel.link
                name = itemUiModel.name
                catId = itemUiModel.catId
            }
        }

        /**
         * The model's level is stored as custLevel.
         */
        fun convertFromUiModel(brandUiModel: ShpClusterBrandUiModel): ShpRecentBrowsedCluster {
            return ShpRecentBrowsedCluster().apply {
                clusterType = BRAND
                image = brandUiModel.image
                link = brandUiModel.link
                name = brandUiModel.name
                enabled = brandUiModel.enabled
                cmsModuleId = brandUiModel.cmsModuleId
                cmsDataKey = brandUiModel.cmsDataKey
                id = brandUiModel.id
                custLevel = brandUiModel.level
                catId = brandUiModel.catId
            }
        }

        /**
         * Example: three cluster rows, one of them with a category-type link, plus one brand row
         * yield [cluster title, 2 clusters, brand title, 1 brand]; with no usable rows the result
         * is empty.
         */
        fun convertToUIModels(recentBrowsedClusters: List<ShpRecentBrowsedCluster>): List<ShpUiModel<*>> {
            val sortedList = ArrayList<ShpRecentBrowsedCluster>()
            sortedList.addAll(recentBrowsedClusters)
            // Sorting a copy leaves the caller's list untouched; the sort is stable, so input
            // order is kept within each type.
            sortedList.sortWith(Comparator { o1, o2 -> o1.compareTo(o2) })
            val clusters = mutableListOf<ShpUiModel<*>>()
            val brands = mutableListOf<ShpUiModel<*>>()
            sortedList.forEach { recentBrowsedCluster ->
                if (recentBrowsedCluster.clusterType == CLUSTER && clusters.size < 9) {
                    // The nine-entry cap is tested before this filter, so skipped rows take no
                    // slot.
                    if (recentBrowsedCluster.link.isEmpty()) {
                        return@forEach
                    }
                    // Cluster links that resolve to CATEGORY or CATEGORY_ZH are dropped; brand
                    // rows get neither this check nor the empty-link check.
                    val deepLinkBehavior = ShpDeepLinkBehavior.Builder().setUrl(recentBrowsedCluster.link).build()
                    if (deepLinkBehavior.externalLinkType != ShpExternalLinkType.CATEGORY &&
                            deepLinkBehavior.externalLinkType != ShpExternalLinkType.CATEGORY_ZH) {
                        clusters.add(recentBrowsedCluster.convertToUiModel())
                    }
                } else if (recentBrowsedCluster.clusterType == BRAND && brands.size < 9) {
                    brands.add(recentBrowsedCluster.convertToUiModel())
                }
            }

            // The title is inserted only when the group has entries, so an empty group gets no
            // heading.
            if (clusters.size > 0) {
                clusters.add(
                    0,
                    ShpClusterTitleUiModel(
                        string(R.string.shp_clusters_recent_view_cluster_title)
                    )
                )
            }

            if (brands.size > 0) {
                brands.add(
                    0,
                    ShpClusterTitleUiModel(
                        string(R.string.shp_clusters_recent_view_brands_title)
                    )
                )
            }
            // Brands follow clusters, so at most 20 entries return: two titles plus nine of each
            // group.
            clusters.addAll(brands)
            return clusters
        }
    }
}
