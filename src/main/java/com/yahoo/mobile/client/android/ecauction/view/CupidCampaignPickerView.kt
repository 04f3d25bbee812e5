/*
 * Contract for a campaign picker screen: it receives campaigns grouped as a list of lists, toggles
 * loading, shows errors, refreshes the submit button, and can open a web page or close.
 */
package com.yahoo.mobile.client.android.ecauction.view

import com.yahoo.mobile.client.android.ecauction.models.Campaign

interface CupidCampaignPickerView {
    fun closeFragment()

    fun pushWebView(url: String)

    fun displayError(throwable: Throwable)

    fun updateCampaignLists(campaignLists: List<List<Campaign>>)

    fun updateSubmitBtnStatus()

    fun displayLoading(display: Boolean)

    fun onSubmitClicked()
}
