/*
 * Builds the chat channel's permanent menu for the seller given by ecid and publishes it through
 * the view model. Each lookup runs on Dispatchers.IO, one after another. Items are appended in a
 * fixed order: an optional welcome header, then an optional for-fans campaign entry, then one
 * entry per auto Q&A question. The isShowWelcome and isShowForFansCampaign flags it sets record
 * which leading items exist, so menu positions can later be mapped back to entries.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.content.Context

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.config.TDSPermanentMenuItem
import com.yahoo.mobile.client.android.tripledots.config.TDSPermanentMenuItemStyle
import com.yahoo.mobile.client.android.tripledots.config.TDSPermanentMenuType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PermanentMenuConfigLoader(
    private val viewModel: TripleDotsChannelViewModel,
    private val ecid: String,
    private val context: Context
) {
    /**
     * Must be called from a coroutine. Each withContext suspends until its load finishes, so the
     * lookups never overlap.
     */
    suspend fun load() {
        val autoQnas = withContext(Dispatchers.IO) {
            viewModel.loadAutoQnas(ecid)
        }
        val imUser = withContext(Dispatchers.IO) {
            viewModel.loadWelcome(ecid)
        }
        // isShowWelcome is set for any non-blank welcome. The header item further down is added
        // only when the welcome is not blank.
        if (!imUser.welcome.isNullOrBlank()) {
            viewModel.isShowWelcome = true
        }

        // The order of appends below defines menu positions. Click handling subtracts one for the
        // header and one for the campaign item.
        val permanentMenuItems = mutableListOf<TDSPermanentMenuItem>()
        val isFavorite = withContext(Dispatchers.IO) {
            viewModel.loadFavoriteSeller(ecid)
        }
        val cupidCampaigns = withContext(Dispatchers.IO) {
            viewModel.loadCupidCampaign(ecid)
        }
        imUser.welcome?.also {
            if (it.isNotBlank()) {
                permanentMenuItems += TDSPermanentMenuItem(
                    type = TDSPermanentMenuType.Header,
                    text = it,
                    style = TDSPermanentMenuItemStyle(
                        textColor = getStyledAttrs(context).getColor(R.attr.aucTextSecondary)
                    )
                )
            }
        }

        // The campaign entry is offered only when the user does not already favorite the seller
        // and at least one campaign exists. The seller title is fetched only here, for the
        // tutorial text.
        if (!isFavorite && !cupidCampaigns.isNullOrEmpty()) {
            val sellerTitle = withContext(Dispatchers.IO) {
                viewModel.loadSellerTitle(ecid)
            }

            // Only the first campaign marked for fans is used, and a null isForFans counts as
            // false. With no match, nothing is added and isShowForFansCampaign is left unchanged.
            val campaign = cupidCampaigns.find {
                it.isForFans == true
            }
            campaign?.also {
                permanentMenuItems += TDSPermanentMenuItem(
                    type = TDSPermanentMenuType.Content,
                    text = R.string.auc_chat_for_fans_cupid_campaign.string(),
                    style = TDSPermanentMenuItemStyle(
                        textColor = R.color.auc_text_orange.color()
                    )
                )

                viewModel.isShowForFansCampaign = true
                // show permanent menu tutorial
                if (PreferenceUtils.isNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.PERMANENT_MENU_FANS_COUPON)) {
                    viewModel._permanentMenuTutorialLiveData.postValue(
                        Event(
                            R.string.auc_chat_permanent_menu_tutorial_desc.string(sellerTitle)
                        )
                    )
                }
            }
        }

        autoQnas.forEach {
            // Entries with a null question are skipped, so the menu can hold fewer Q&A items than
            // autoQnas has.
            val question = it.question ?: return@forEach
            permanentMenuItems += TDSPermanentMenuItem(
                type = TDSPermanentMenuType.Content,
                text = question,
                style = TDSPermanentMenuItemStyle(
                    textColor = R.color.auc_link_text.color()
                )
            )
        }

        // postValue accepts calls from any thread, so this works whatever dispatcher load resumes
        // on.
        viewModel._permanentMenuLiveData.postValue(
            Event(
                permanentMenuItems
            )
        )
        // The input panel is shown only after the menu list has been posted.
        viewModel.showInputPanel()
    }
}
