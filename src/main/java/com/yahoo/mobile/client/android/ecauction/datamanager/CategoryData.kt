/*
 * Holds a fixed list of top-level auction categories, each pairing a string id with a title string
 * resource and an icon drawable, and derives lookup views from it. The lazy array category is the
 * single source: categoryIdNameMap, resourceMap and topNevecCategories are each built from it on
 * first access. Touching any of them therefore builds the whole array and resolves every title.
 * The order of the array carries through to the derived list and maps.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.models.NevecCustomData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.time.measureTimedValue

class CategoryData {

    @Retention(AnnotationRetention.SOURCE)
    annotation class CategoryId

    companion object {
        private const val TAG = "CategoryData"

        /**
         * Pseudo-id for the "all categories" entry; it appears only in resourceMap, not in
         * category, categoryIdNameMap or topNevecCategories.
         */
        const val CATEGORY_ID_ALL = "-1"

        /**
         * Built once, on first access, under lazy's default synchronized mode. Constructing each
         * element resolves its title right away, so all 22 titles are resolved here. The order of
         * this array sets the order of every derived collection.
         */
        internal val category by lazy<Array<CategoryElement>> {
            measureTimedValue {
                arrayOf(
                    CategoryElement(CATEGORY_ID_CLOTHING_WOMEN,
                        R.string.auc_clothing_women,
                        R.drawable.clothing_women),
                    CategoryElement(CATEGORY_ID_SHOES_BAGS,
                        R.string.auc_shoes_bags,
                        R.drawable.auc_shoes_bags),
                    CategoryElement(CATEGORY_ID_COSMETICS,
                        R.string.auc_cosmetics,
                        R.drawable.auc_cosmetics),
                    CategoryElement(CATEGORY_ID_CLOTHING_MEN,
                        R.string.auc_clothing_men,
                        R.drawable.auc_clothing_men),
                    CategoryElement(CATEGORY_ID_ACCESSORIES,
                        R.string.auc_accessories,
                        R.drawable.auc_icon_accessories),
                    CategoryElement(CATEGORY_ID_BABY,
                        R.string.auc_baby,
                        R.drawable.auc_icon_baby),
                    CategoryElement(CATEGORY_ID_CAMERAS,
                        R.string.auc_cameras,
                        R.drawable.auc_cameras),
                    CategoryElement(CATEGORY_ID_CELLPHONES,
                        R.string.auc_cellphones,
                        R.drawable.auc_cellphones),
                    CategoryElement(CATEGORY_ID_HOME_ENTERTAINMENT,
                        R.string.auc_home_entertainment,
                        R.drawable.auc_home_entertainment),
                    CategoryElement(CATEGORY_ID_GAMES,
                        R.string.auc_games,
                        R.drawable.auc_games),
                    CategoryElement(CATEGORY_ID_COMPUTERS_TABLETS,
                        R.string.auc_computers_tablets,
                        R.drawable.auc_computers_tablets),
                    CategoryElement(CATEGORY_ID_CARS,
                        R.string.auc_cars,
                        R.drawable.auc_cars),
                    CategoryElement(CATEGORY_ID_GARDEN_TOOLS_FURNITURE,
                        R.string.auc_gardentools_furniture,
                        R.drawable.auc_gardentools_furniture),
                    CategoryElement(CATEGORY_ID_SPORTS,
                        R.string.auc_sports,
                        R.drawable.auc_sports),
                    CategoryElement(CATEGORY_ID_FOOD,
                        R.string.auc_food,
                        R.drawable.auc_food),
                    CategoryElement(CATEGORY_ID_PETS,
                        R.string.auc_pets,
                        R.drawable.auc_pets),
                    CategoryElement(CATEGORY_ID_TOYS,
                        R.string.auc_toys,
                        R.drawable.auc_toys),
                    CategoryElement(CATEGORY_ID_ANTIQUES,
                        R.string.auc_antiques,
                        R.drawable.auc_icon_antiques),
                    CategoryElement(CATEGORY_ID_SPORT_CARDS_STAMPS,
                        R.string.auc_sportcards_stamps,
                        R.drawable.auc_sportcards_stamps),
                    CategoryElement(CATEGORY_ID_BOOKS,
                        R.string.auc_books,
                        R.drawable.auc_icon_books),
                    CategoryElement(CATEGORY_ID_HANDICRAFT,
                        R.string.auc_handicraft,
                        R.drawable.auc_handicraft),
                    CategoryElement(CATEGORY_ID_USED_CAR,
                        R.string.auc_used_car,
                        0,
                        isBlockSubmit = true)
                )
            }.value
        }

        /**
         * Maps each category id to its resolved title; if two elements shared an id, the later one
         * would win, because associate keeps the last pair for a key.
         */
        val categoryIdNameMap by lazy<Map<String, String>> { category.associate { it.id to it.title } }

        /**
         * Lookup from id to the full element, including the extra all-categories entry, so callers
         * can also get a title or icon for CATEGORY_ID_ALL.
         */
        val resourceMap by lazy<Map<String, CategoryElement>> {
            category.associateBy { it.id }.toMutableMap().also {
                // Added after the copy, and no real id equals "-1", so this entry comes last in
                // the map's insertion order; its icon is 0, so no drawable is given.
                it[CATEGORY_ID_ALL] = CategoryElement(CATEGORY_ID_ALL,
                    R.string.auc_all_categories,
                    0)
            }
        }

        /**
         * Turns every element into a GENERAL-typed NevecCategory with the same id and title, in
         * array order.
         */
        val topNevecCategories: List<NevecCategory> by lazy<List<NevecCategory>> {
            category.map {
                // Only elements flagged isBlockSubmit, here just the used-car entry, carry custom
                // data with BlockSubmit set to "1"; all others get null.
                NevecCategory(it.id, name = it.title, type = NevecCategory.NodeType.GENERAL,
                    customData = if (!it.isBlockSubmit) null else NevecCustomData(mapOf("BlockSubmit" to "1")))
            }
        }

        /**
         * Ids are plain strings compared by value in the maps above, so a lookup with an id not
         * listed here returns null.
         */
        const val CATEGORY_ID_CLOTHING_WOMEN = "23000"
        const val CATEGORY_ID_SHOES_BAGS = "2092101501"
        const val CATEGORY_ID_COSMETICS = "24698"
        const val CATEGORY_ID_CLOTHING_MEN = "2092072041"
        const val CATEGORY_ID_ACCESSORIES = "2092073491"
        const val CATEGORY_ID_BABY = "2092096354"
        const val CATEGORY_ID_CAMERAS = "2092077887"
        const val CATEGORY_ID_CELLPHONES = "2092042954"
        const val CATEGORY_ID_HOME_ENTERTAINMENT = "2092101502"
        const val CATEGORY_ID_GAMES = "2092107360"
        const val CATEGORY_ID_COMPUTERS_TABLETS = "23336"
        const val CATEGORY_ID_CARS = "2092105204"
        const val CATEGORY_ID_GARDEN_TOOLS_FURNITURE = "24198"
        const val CATEGORY_ID_SPORTS = "2092077888"
        const val CATEGORY_ID_FOOD = "2092101503"

        const val CATEGORY_ID_BOOKS = "3994318"
        const val CATEGORY_ID_PETS = "2092104053"
        const val CATEGORY_ID_TOYS = "25464"
        const val CATEGORY_ID_ANTIQUES = "20000"
        const val CATEGORY_ID_SPORT_CARDS_STAMPS = "2092107302"
        const val CATEGORY_ID_HANDICRAFT = "18028718"
        const val CATEGORY_ID_USED_CAR = "41109563"
    }

    /**
     * One category entry. titleTextRes is private and reachable only through title, and because
     * title is declared in the body it is left out of equals, hashCode and toString.
     */
    data class CategoryElement(
        val id: String,
        @StringRes private val titleTextRes: Int,
        @DrawableRes val iconDrawableRes: Int,
        val isBlockSubmit: Boolean = false) {
        /**
         * Resolved once when the element is created, so the text stays fixed for the element's
         * life even if what string(...) returns changes later.
         */
        val title = string(titleTextRes)
    }
}
