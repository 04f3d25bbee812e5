/*
 * Connects a flow of post-type events to the presenter's spec handler, delivering each event
 * unchanged as soon as it is emitted.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.event.PostTypeEvent
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel
import kotlinx.coroutines.flow.FlowCollector

internal class SpecEventCollector(private val presenter : AucMainPostFragmentPresenter):
    FlowCollector<PostTypeEvent<PostDataModel>> {
    /**
     * The upstream flow waits here until the presenter's spec handler returns before sending the
     * next event.
     */
    override suspend fun emit(event: PostTypeEvent<PostDataModel>) {
        presenter.specCollector(event)
    }
}
