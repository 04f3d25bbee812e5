/*
 * Room entity for the table RecentBrowsedClusters, recording a recently browsed category cluster
 * or brand and keyed by its link. The companion turns cluster and brand UI models into entities,
 * and turns a stored list back into display rows. Rows are sorted by type so that clusters come
 * before brands. Each group is capped at nine items, category links are filtered out of clusters,
 * and each non-empty group gets a title row in front. Equality and hashing use only link, matching
 * the primary key, while ordering uses only clusterType.
 */
package com.yahoo.mobile.client.android.ecshopping.deputy

import androidx.annotation.IntDef
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.yahoo.mobile.client.android.ecshopping.behavior.Behavior
import com.yahoo.mobile.client.android.ecshopping.behavior.type.ExternalLinkType
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.uimodels.ClusterBrandUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ClusterItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ClusterTitleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import kotlin.annotation.AnnotationRetention

@Entity(tableName = RecentBrowsedCluster.TABLE_NAME)
class RecentBrowsedCluster : Comparable<RecentBrowsedCluster> {

    var name: String = ""
    var image: String = ""
    /**
     * As the primary key, link makes entries with the same link map to the same row.
     */
    @PrimaryKey
    var link: String = ""

    /**
     * Either CLUSTER or BRAND. It selects the group in convertToUIModels and the UI model type in
     * convertToUiModel.
     */
    @ClusterType
    var clusterType: Int = 0
    var enabled: Boolean = false
    var cmsModuleId: String? = null
    var cmsDataKey: String? = null
    var id: Int = 0
    var catId: String? = null
    var custLevel: Int = 0

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(CLUSTER, BRAND)
    annotation class ClusterType

    companion object {
        const val CLUSTER = 0
        const val BRAND = 1
        const val TABLE_NAME: String = "RecentBrowsedClusters"

        /**
         * The cap excludes the title row, so each group yields at most ten rows and the combined
         * list at most twenty.
         */
        private const val CLUSTER_MAX_SIZE = 9

        /**
         * Copies only name, image, link and catId, so brand-only fields keep their defaults:
         * enabled is false and id is 0.
         */
        fun convertFromUiModel(itemUiModel: ClusterItemUiModel): RecentBrowsedCluster {
            return RecentBrowsedCluster().apply {
                this.clusterType = CLUSTER
                this.image = itemUiModel.image
                this.link = itemUiModel.link
                this.name = itemUiModel.name
                this.catId = itemUiModel.catId
            }
        }

        fun convertToUIModels(recentBrowsedClusters: List<RecentBrowsedCluster>): List<UIModel<Any>> {
            // Sort a copy so the caller's list stays unchanged
            val list = mutableListOf<RecentBrowsedCluster>()
            list.addAll(recentBrowsedClusters)
            // compareTo orders by clusterType alone, and the list sort is stable, so same-type
            // entries keep their input order. For example, [brand A, cluster B, brand C] becomes
            // [cluster B, brand A, brand C].
            list.sort()
            val clusterList = mutableListOf<UIModel<Any>>()
            val brandList = mutableListOf<UIModel<Any>>()
            list.forEach { cluster ->
                if (cluster.clusterType == CLUSTER && clusterList.size < CLUSTER_MAX_SIZE) {
                    val link = cluster.link
                    if (link.isEmpty()) {
                        // Acts as continue, skipping entries with no link.
                        return@forEach
                    }
                    val behavior = Behavior.Builder()
                            .setUrl(link)
                            .build()

                    // Links that resolve to either category link type are left out of the cluster
                    // group.
                    if (behavior.getExternalLinkType() != ExternalLinkType.CATEGORY && behavior.getExternalLinkType() != ExternalLinkType.CATEGORY_ZH) {
                        clusterList.add(cluster.convertToUiModel())
                    }
                } else if (cluster.clusterType == BRAND && ArrayUtils.getLengthSafe(brandList) < CLUSTER_MAX_SIZE) {
                    brandList.add(cluster.convertToUiModel())
                }
            }
            if (ArrayUtils.getLengthSafe(clusterList) > 0) {
                // The title is prepended only when the group has items, and its text is resolved
                // from string resources at call time.
                clusterList.add(0, ClusterTitleUiModel(string(R.string.shp_clusters_recent_view_cluster_title)))
            }
            if (ArrayUtils.getLengthSafe(brandList) > 0) {
                brandList.add(0, ClusterTitleUiModel(string(R.string.shp_clusters_recent_view_brands_title)))
            }
            // The result is the cluster rows, with their title, followed by the brand rows.
            clusterList.addAll(brandList)
            return clusterList
        }

        /**
         * Copies every brand field and stores the brand's level as custLevel.
         */
        fun convertFromUiModel(brandUiModel: ClusterBrandUiModel): RecentBrowsedCluster {
            return RecentBrowsedCluster().apply {
                this.clusterType = BRAND
                this.image = brandUiModel.image
                this.link = brandUiModel.link
                this.name = brandUiModel.name
                this.enabled = brandUiModel.enabled
                this.cmsModuleId = brandUiModel.cmsModuleId
                this.cmsDataKey = brandUiModel.cmsDataKey
                this.id = brandUiModel.id
                this.custLevel = brandUiModel.level
                this.catId = brandUiModel.catId
            }
        }
    }

    private fun convertToUiModel(): UIModel<Any> {
        return if (clusterType == BRAND) {
            ClusterBrandUiModel(name, image, link).apply {
                this.enabled = this@RecentBrowsedCluster.enabled
                this.id = this@RecentBrowsedCluster.id
                this.catId = this@RecentBrowsedCluster.catId
                // Level and the CMS fields are restored only for a nonzero id. With id 0 they keep
                // the defaults of ClusterBrandUiModel.
                if (this.id != 0) {
                    this.level = custLevel
                    this.cmsDataKey = this@RecentBrowsedCluster.cmsDataKey
                    this.cmsModuleId = this@RecentBrowsedCluster.cmsModuleId
                }
            }
        } else {
            ClusterItemUiModel(name, image, link).apply {
                this.catId = this@RecentBrowsedCluster.catId
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        return if (other is RecentBrowsedCluster) {
            link == other.link
        } else {
            super.equals(other)
        }
    }

    /**
     * Entries of the same type compare as 0 even when their links differ, so this ordering does
     * not agree with equals.
     */
    override fun compareTo(other: RecentBrowsedCluster): Int {
        return clusterType.compareTo(other.clusterType)
    }

    /**
     * Hashes link alone to stay consistent with equals.
     */
    override fun hashCode(): Int {
        return link.hashCode()
    }
}
