package com.yahoo.mobile.client.android.monocle.model.assist

/**
 * Response of the search-assist-with-category query; the same shape as [AssistWithCategoryData].
 */
typealias AssistWithCategoryResult = AssistWithCategoryData
