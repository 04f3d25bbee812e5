/*
 * Builds a delivery description from known delivery options and shows it through the presenter's
 * view, catching any failure instead of letting it escape.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.reduce
import kotlinx.coroutines.flow.take

private suspend fun collectDeliveryDesc(
    methodOptions: Array<String>,
    presenter: AucMainPostFragmentPresenter,
    methods: Map<String, String>,
    currencyUnit: String,
    newLine: String,
) {
    // When no option matches, reduce throws on the empty flow; that is caught here, so
    // setDeliveryDesc is never called.
    runCatching {
        // Keeps options that are keys in methods, in array order, up to three; for example "A"
        // with price "60" and unit "元" becomes "A：60元".
        val desc = flowOf(*methodOptions)
            .filter { methods.containsKey(it) }
            .take(3)
            .map {
                "$it：${methods[it]}$currencyUnit"
            }.reduce {
                    acc, s ->
                acc + newLine + s
            }
        // Nothing is set if the view is null.
        presenter.view?.setDeliveryDesc(desc)
    }
        .onFailure {
            "deliveryCollector.onFailure: $it"
        }
}
