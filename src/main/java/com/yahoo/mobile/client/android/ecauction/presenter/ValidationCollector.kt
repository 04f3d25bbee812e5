/*
 * Takes an event and force-flag pair, lets each presenter validator update the view, then sets the
 * confirm button from the overall validity of the event's data.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.event.PostTypeEvent
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Applies validation logic to view.
 */
internal class ValidationCollector(
    private val presenter: AucMainPostFragmentPresenter
) : FlowCollector<Pair<PostTypeEvent<PostDataModel>, Boolean>> {

    override suspend fun emit(value: Pair<PostTypeEvent<PostDataModel>, Boolean>) {
        val postData = value.first.data
        val forceShowError = value.second

        val isValid = presenter.isPostDataModelValid(postData)

        val view = presenter.view ?: return

        presenter.validators.forEach {
            val showError = it.isValid(postData)
            // A validator whose isValid returns false is skipped unless forceShowError is true;
            // otherwise updateView receives that result.
            if (!showError && !forceShowError) return@forEach
            it.updateView(view, showError)
        }

        view.activateConfirmButton(isValid)
    }
}
