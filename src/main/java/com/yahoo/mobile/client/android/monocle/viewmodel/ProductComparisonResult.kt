/*
 * A comparison outcome: Succeed carries TableData, while Failed and NotFound are singletons with
 * no data.
 */
package com.yahoo.mobile.client.android.monocle.viewmodel

import com.yahoo.mobile.client.android.monocle.view.TableData

sealed class ProductComparisonResult {
    class Succeed(val data: TableData) : ProductComparisonResult()
    object Failed : ProductComparisonResult()
    object NotFound : ProductComparisonResult()
}
