/*
 * Item condition filters; toString returns the raw code, so EightyPercentNew prints as
 * eighty_percent_new.
 */
package com.yahoo.mobile.client.android.monocle.criteria

enum class UsedCondition(override val value: String) : StringValue {
    FloorModel("floor_model"),
    NearlyNew("nearly_new"),
    EightyPercentNew("eighty_percent_new"),
    Clearance("clearance"),
    Collection("collection"),
    ;

    override fun toString(): String = value
}
