package com.yahoo.mobile.client.android.monocle.fragment

import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * first() throws if categoryInfo is present but empty; only a null result or list yields null.
 */
internal fun MNCSearchConditionData.fillCategoryLevel(searchResult: MNCSearchResult?): MNCSearchConditionData {
  return this.clone().apply {
    val level = searchResult?.categoryInfo?.first()?.level
    // An existing category level is kept; only a missing one is filled.
    if (category != null && category?.level == null && level != null) {
      category = category?.copy(level = level)
    }
  }
}
