/*
 * Contract between the landing page presenter and its screen. The presenter pushes UI module lists
 * and refresh completion, and it asks the screen to open categories, links, fragments and live
 * players and to show promotion icons, popups, survey dialogs and snackbars. Every member through
 * showCmsFragment(AucFragment, Boolean) is abstract, so each implementer must provide it. The
 * members after it carry empty or false defaults.
 */
package com.yahoo.mobile.client.android.ecauction.view

import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecauction.datamanager.CategoryData
import com.yahoo.mobile.client.android.ecauction.fragments.AucFragment
import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseFragment
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.ecauction.models.CmsCoverPage
import com.yahoo.mobile.client.android.ecauction.models.CmsLandingPopup
import com.yahoo.mobile.client.android.ecauction.models.CmsPromoteIcon
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.ECSellerDetail
import com.yahoo.mobile.client.android.ecauction.models.UIModule
import com.yahoo.mobile.client.android.ecauction.util.PromotionUtils
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel

interface LandingPageFragmentView {

    /**
     * The list is star-projected, so modules with different payload types can be mixed in one
     * update.
     */
    fun updateUIModules(data: List<UIModule<*>>)

    fun onRefreshComplete()

    fun onCurrentListChanged()

    fun onAddToCartIconClick(listingItem: AucListingItem)

    fun showVipCampaignSnackbar(campaign: Campaign)

    fun showLivePlayerFragment(liveRoom: ECLiveRoom)

    fun pushSubCategory(categoryElement: CategoryData.CategoryElement)

    fun pushMainCategory()

    fun showLinkFragment(link: String)

    fun showFragment(fragment: Fragment)

    fun showNotificationPermissionDialog()
    
    fun showWelcomeFragment()

    fun showNpsSurveyDialog()
    fun hideNpsSurveyDialog()
    fun showNpsSurveyPage()

    fun showBuyeeUrl(buyeeUrl: String)

    fun showCampaignDialog(campaign: Campaign)

    /**
     * A promotion comes either as a theme type with an id or as a whole CMS icon object, each
     * through its own method.
     */
    fun showThemePromoIcon(type: PromotionUtils.PromotionType, id: String)
    fun showCmsPromoteIcon(cmsPromoteIcon: CmsPromoteIcon)
    fun hidePromotionView()
    fun showCmsLandingPopup(cmsLandingPopup: CmsLandingPopup)
    fun showCmsFragment(fragment: AucFragment, enableFadeInOutTransition: Boolean)

    // The members below are called only by the older LandingPageFragmentPresenter; its screen
    // (LandingPageFragment) implements them, other implementers keep these no-op defaults.

    fun showCoverPageIfNeed(coverPage: CmsCoverPage) {}

    fun showEnableHostStep() {}

    /**
     * This defaults to false, so an implementer that does not override it reports that no tutorial
     * should be shown.
     */
    fun shouldShowExtraNavigationItemTutorial(): Boolean = false

    fun showExtraNavItemTutorial() {}

    fun showNewSettingTutorial() {}

    fun pushLiveProfileEditor() {}

    fun handleBuyerRoleFail(errors: List<ECError>?) {}

    /**
     * This overload of showCmsFragment takes an ECBaseFragment and a goAnim flag instead of an
     * AucFragment. Kotlin picks between the two overloads by the argument's static type, and this
     * one does nothing unless it is overridden.
     */
    fun showCmsFragment(fragment: ECBaseFragment, goAnim: Boolean) {}

    fun goMainCategoryTab() {}

    fun onBroadcastChannelDataLoaded(itemCount: Int) {}

    fun onBroadcastChannelClicked(channel: TDSChannel, rawTag: Any?) {}

    /**
     * The result goes back through the TDSCallback<Boolean> rather than as a return value.
     */
    fun onRecommendationClicked(recommendedBroadcaster: ECSellerDetail, itemPosition: Int, tdsCallback: TDSCallback<Boolean>) {}
}
