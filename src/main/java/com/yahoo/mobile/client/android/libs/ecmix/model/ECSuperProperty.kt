/*
 * Identifies the sibling apps by base package and short name, derives each app's package name for
 * a build type, and looks apps up by name. getPossiblePackageNames runs every build type through
 * getPackageName, while getPropertyFromName searches only the lazily built properties list.
 */
package com.yahoo.mobile.client.android.libs.ecmix.model

import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

import java.io.Serializable

sealed class ECSuperProperty private constructor(
    val packageName: String,
    val propertyName: String
) : Serializable {

    object Auction : ECSuperProperty(
        packageName = "com.yahoo.mobile.client.android.ecauction",
        propertyName = "auction"
    )

    object Shopping : ECSuperProperty(
        packageName = "com.yahoo.mobile.client.android.ecshopping",
        propertyName = "shopping"
    )

    object Store : ECSuperProperty(
        packageName = "com.yahoo.mobile.client.android.ecstore",
        propertyName = "store"
    )

    /**
     * The default build type comes from ECSuperEnvironment. Auction adds ".debug" only for Beta,
     * so Beta gives "com.yahoo.mobile.client.android.ecauction.debug".
     */
    fun getPackageName(buildType: ECSuperBuildType = ECSuperEnvironment.buildType): String = when (this) {
        is Auction -> when (buildType) {
            ECSuperBuildType.Beta -> "$packageName.debug"
            else -> packageName
        }
        is Shopping -> when (buildType) {
            ECSuperBuildType.Debug -> "$packageName.debug"
            ECSuperBuildType.Dogfood -> "$packageName.dogfood"
            else -> packageName
        }
        is Store -> when (buildType) {
            // Store, like Shopping, adds a suffix for Debug and Dogfood.
            ECSuperBuildType.Debug -> "$packageName.debug"
            ECSuperBuildType.Dogfood -> "$packageName.dogfood"
            else -> packageName
        }
    }

    /**
     * The set collapses duplicates, so Shopping yields three names: the base, ".debug" and
     * ".dogfood".
     */
    fun getPossiblePackageNames(): Set<String> {
        return ECSuperBuildType.entries.map {
            getPackageName(it)
        }.toSet()
    }

    companion object {

        val properties: List<ECSuperProperty> by lazy {
            listOf(Auction, Shopping)
        }

        fun getPropertyFromName(name: String): ECSuperProperty? {
            // Only the argument is lowercased, so "Auction" finds Auction; Store is absent from
            // properties and cannot match.
            return properties.firstOrNull { it.propertyName == name.lowercase() }
        }
    }
}
