/*
 * Drives a campaign picker screen. startPresenting shows campaign lists already cached in the
 * store, or otherwise subscribes to the store's campaign stream and delivers lists or errors to
 * the view on the Android main thread. Clicks from the screen and list adapter callbacks are
 * forwarded to the view, which opens web pages, refreshes the submit button or closes itself. The
 * view reference exists only between attachView and detachView, and every call to it is null-safe.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.adapters.CupidCampaignPickerAdapter
import com.yahoo.mobile.client.android.ecauction.models.CupidCampaignPickerStore
import com.yahoo.mobile.client.android.ecauction.view.CupidCampaignPickerView
import io.reactivex.android.schedulers.AndroidSchedulers

class CupidCampaignPickerPresenter : Presenter<CupidCampaignPickerView>, CupidCampaignPickerAdapter.PickerEventListener {

    companion object {
        private val TAG = CupidCampaignPickerPresenter::class.java.simpleName
    }

    private var view: CupidCampaignPickerView? = null
    private var store: CupidCampaignPickerStore = CupidCampaignPickerStore()

    override fun startPresenting() {
        var campaignLists = store.campaignLists
        if(campaignLists != null) {
            view?.updateCampaignLists(campaignLists)
            // Cached lists were shown; without a view, fall through and fetch again
            if (view?.updateSubmitBtnStatus() != null) {
                return
            }
        }

        // The loading indicator is requested as soon as the subscription starts, before any list
        // or error arrives.
        store.cupidCampaign
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view?.displayLoading(true) }
                .subscribe(
                        { campaignLists -> view?.updateCampaignLists(campaignLists)},
                        { e -> view?.displayError(e)}
                )
    }

    override fun stopPresenting() {

    }

    override fun attachView(view: CupidCampaignPickerView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    fun onCloseClicked() {
        view?.closeFragment()
    }

    fun onSubmitClicked() {
        view?.onSubmitClicked()
    }

    override fun onCreateClicked() {
        TODO("not implemented")
    }

    override fun onManageClicked() {
        TODO("not implemented")
    }

    override fun onCampaignClicked(promoLink: String) {
        view?.pushWebView(promoLink)
    }

    /**
     * Each check change asks the view to re-evaluate the submit button.
     */
    override fun onCampaignCheckChanged() {
        view?.updateSubmitBtnStatus()
    }

    fun onEmptyActionBtnClicked(){
        view?.pushWebView(ECConstants.MANAGE_CAMPAIGN_URL)
    }

}
