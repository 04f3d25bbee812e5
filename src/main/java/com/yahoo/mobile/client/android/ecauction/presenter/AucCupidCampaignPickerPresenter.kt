/*
 * Drives a campaign picker screen that shows campaign lists cached in a CupidCampaignPickerStore.
 * When none are cached, it fetches them in the given coroutine scope. Results and failures both go
 * to the attached view. Adapter callbacks for check changes and campaign clicks either refresh the
 * submit button or open a web page. The view is set in attachView and cleared in detachView, and
 * every view call is null-safe, so callbacks that arrive after detach are dropped.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.adapters.AucCupidCampaignPickerAdapter
import com.yahoo.mobile.client.android.ecauction.models.CupidCampaignPickerStore
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.view.CupidCampaignPickerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AucCupidCampaignPickerPresenter(
    private val viewModeScope: CoroutineScope
): AucPresenter<CupidCampaignPickerView>, AucCupidCampaignPickerAdapter.PickerEventListener {

    private var view: CupidCampaignPickerView? = null
    private var store = CupidCampaignPickerStore()

    override fun attachView(view: CupidCampaignPickerView) {
        this.view = view
    }

    override fun startPresenting() {
        val dataList = store.campaignLists
        if (dataList != null) {
            view?.updateCampaignLists(dataList)
            view?.updateSubmitBtnStatus()
        } else {
            // Shows a loading indicator before fetching. Because displayLoading sits inside
            // runCatching, a failure there is reported through displayError just like a failed
            // fetch.
            viewModeScope.launch {
                runCatching {
                    view?.displayLoading(true)
                    store.getCupidCampaign()
                }.onSuccess { result ->
                    view?.updateCampaignLists(result)
                }.onFailure {
                    view?.apply {
                        displayError(it)
                    }
                }
            }
        }
    }

    override fun stopPresenting() {
    }

    override fun detachView() {
        this.view = null
    }

    fun onCloseClicked() {
        view?.closeFragment()
    }

    fun onEmptyActionBtnClicked() {
        view?.pushWebView(AucEndpointManager.getManageCampaignUrl())
    }

    fun onSubmitClicked() {
        view?.onSubmitClicked()
    }

    override fun onManageClicked() {
    }

    override fun onCampaignCheckChanged() {
        view?.updateSubmitBtnStatus()
    }

    override fun onCampaignClicked(promoLink: String) {
        view?.pushWebView(promoLink)
    }

    override fun onCreateClicked() {}
}
