/*
 * Holds one public, mutable store-search condition with no logic.
 */
package com.yahoo.mobile.client.android.ecstore.search;

import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData;

public class ECFindStoreConditionData {
    public MNCSearchConditionData searchConditionData;
}
