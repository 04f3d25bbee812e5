/*
 * Lists the selectable item locations, each with a display string resource, a region group and a
 * numeric id. byLocationId turns a stored id back into its entry by scanning every constant, and
 * returns null when no entry matches.
 */
package com.yahoo.mobile.client.android.ecauction.ui.productfilter

import com.yahoo.mobile.client.android.ecauction.core.R

/**
 * locationId values run from 1 to 28 with no gaps or repeats, so at most one entry matches an id.
 */
enum class LocationType(
    val resourceId: Int,
    val region: LocationRegion,
    val locationId: Int,
) {
    LOC_TAIPEI(R.string.auc_loc_taipei, LocationRegion.LOC_NORTH, 1),
    LOC_NEW_TAIPEI_CITY(R.string.auc_loc_new_taipei_city, LocationRegion.LOC_NORTH, 2),
    LOC_KEELUNG(R.string.auc_loc_keelung, LocationRegion.LOC_NORTH, 3),
    /**
     * Listed among the northern entries with id 4 but grouped under LOC_EAST, so grouping by
     * region has to read the region field, not the declaration order.
     */
    LOC_ILAN(R.string.auc_loc_ilan, LocationRegion.LOC_EAST, 4),
    LOC_TAOYUAN(R.string.auc_loc_taoyuan, LocationRegion.LOC_NORTH, 5),
    LOC_HSINCHU_CITY(R.string.auc_loc_hsinchu_city, LocationRegion.LOC_NORTH, 6),
    LOC_HSINCHU_COUNTY(R.string.auc_loc_hsinchu_county, LocationRegion.LOC_NORTH, 7),
    LOC_MIAOLI(R.string.auc_loc_miaoli, LocationRegion.LOC_NORTH, 8),

    LOC_TAICHUNG(R.string.auc_loc_taichung, LocationRegion.LOC_MID, 9),
    LOC_CHANGHUA(R.string.auc_loc_changhua, LocationRegion.LOC_MID, 10),
    LOC_NANTOU(R.string.auc_loc_nantou, LocationRegion.LOC_MID, 11),
    LOC_CHIAYI_CITY(R.string.auc_loc_chiayi_city, LocationRegion.LOC_MID, 12),
    LOC_CHIAYI_COUNTY(R.string.auc_loc_chiayi_county, LocationRegion.LOC_MID, 13),
    LOC_YUNLIN(R.string.auc_loc_yunlin, LocationRegion.LOC_MID, 14),

    LOC_TAINAN(R.string.auc_loc_tainan, LocationRegion.LOC_SOUTH, 15),
    LOC_KAOHSIUNG(R.string.auc_loc_kaohsiung, LocationRegion.LOC_SOUTH, 16),
    LOC_PINGTUNG(R.string.auc_loc_pingtung, LocationRegion.LOC_SOUTH, 17),

    LOC_HUALIEN(R.string.auc_loc_hualien, LocationRegion.LOC_EAST, 18),
    LOC_TAITUNG(R.string.auc_loc_taitung, LocationRegion.LOC_EAST, 19),

    LOC_PENGHU(R.string.auc_loc_penghu, LocationRegion.LOC_ISLAND, 20),
    LOC_GAMMON(R.string.auc_loc_gammon, LocationRegion.LOC_ISLAND, 21),
    LOC_MATSU(R.string.auc_loc_matsu, LocationRegion.LOC_ISLAND, 22),

    LOC_USA(R.string.auc_loc_usa, LocationRegion.LOC_OVERSEA, 23),
    LOC_JAPAN(R.string.auc_loc_japan, LocationRegion.LOC_OVERSEA, 24),
    LOC_CANADA(R.string.auc_loc_canada, LocationRegion.LOC_OVERSEA, 25),
    LOC_HONGKONG(R.string.auc_loc_hongkong, LocationRegion.LOC_OVERSEA, 26),
    LOC_CHINA(R.string.auc_loc_china, LocationRegion.LOC_OVERSEA, 27),
    /**
     * Entry for any other location, grouped with the overseas entries under id 28.
     */
    LOC_ANOTHER(R.string.auc_loc_another, LocationRegion.LOC_OVERSEA, 28);

    companion object {
        fun byLocationId(locationId: Int): LocationType? {
            // Linear scan over a fresh values() array; with 28 entries no index map is kept.
            for (locationType in values()) {
                if (locationId == locationType.locationId) {
                    return locationType
                }
            }
            // Ids outside 1 to 28, such as 0, give null.
            return null
        }
    }
}
