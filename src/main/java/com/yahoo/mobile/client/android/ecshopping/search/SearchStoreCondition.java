/*
 * Holds one nullable, publicly writable search-condition field and has no behavior.
 */
package com.yahoo.mobile.client.android.ecshopping.search;

import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

public final class SearchStoreCondition {

    @JvmField
    @Nullable
    public MNCSearchConditionData conditionData;

}
