package com.yahoo.mobile.client.android.monocle.fragment

/**
 * An empty list returns false because it has zero distinct specs. Other row types throw.
 */
fun List<Any>.hasSameSpec(): Boolean {
  return map { item ->
    when (item) {
      is ProductCompareRowItem -> item.itemText
      is ProductCompareRowItemTags -> item.tagPresenters.map { it.tagSpec }
      else -> throw IllegalStateException("Unsupported type ${item::class.java.simpleName}")
    }
  }.distinct().size == 1
}
