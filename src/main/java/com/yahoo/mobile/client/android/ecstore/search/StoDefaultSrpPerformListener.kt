/*
 * Handles navigation requests that come from a search results screen. Item clicks on other
 * properties open a view intent inside this app, product clicks open the item page, and new
 * searches push a child fragment through the navigation controller. Searches in adult categories
 * first launch an age setting screen. Its result re-enters showSearchPage on the container's
 * handler once the user is confirmed over 18. Subclasses supply the current search fragment and
 * build new ones, and most lookups go through getSearchFragment, so a null there turns most
 * requests into no-ops.
 */
package com.yahoo.mobile.client.android.ecstore.search

import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.IntentCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoRestrictedAdultSettingActivity
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.r18.RestrictedContentPolicyFragment
import com.yahoo.mobile.client.android.libs.ecmix.r18.addRestrictedContentPolicyResultListener
import com.yahoo.mobile.client.android.libs.planeswalker.core.PWECURLComposer
import com.yahoo.mobile.client.android.libs.planeswalker.core.PWECURLComposer.PWProperty
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

abstract class StoDefaultSrpPerformListener(
    private val containerFragment: ECSuperFragment
) : MNCSearchFragment.IMNCSearchPerformListener {

    /**
     * Registered at construction, so the listener must be built while the container fragment can
     * still register result callbacks. A cancelled result or one without data is ignored.
     */
    private val adultSettingLauncher = containerFragment.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->

        val isOk = result.resultCode == Activity.RESULT_OK
        val returnIntent = result.data
        if (!isOk || returnIntent == null) {
            return@registerForActivityResult
        }

        // Both the over-18 flag and the original condition must come back before the search is
        // retried through showSearchPage.
        val isOver18 = returnIntent.getBooleanExtra("is_over_18", false)
        val searchCondition = IntentCompat.getParcelableExtra(
            returnIntent,
            "search_condition",
            MNCSearchConditionData::class.java
        )
        if (isOver18 && searchCondition != null) {
            // Posting runs the retry later on the container's handler instead of navigating from
            // inside the result callback.
            containerFragment.handler.post {
                showSearchPage(searchCondition)
            }
        }
    }

    override fun onInterceptCrossPropertyItemClicked(product: MNCProduct): Boolean {
        // False is returned when no activity is reachable, so the click is not claimed.
        val activity: FragmentActivity = getActivity() ?: return false

        val isTwAuction =
            product.property == MNCProperty.Auction && ECSuperEnvironment.hasMemberProperty(ECSuperProperty.Auction)
        val isShopping =
            product.property == MNCProperty.Shopping && ECSuperEnvironment.hasMemberProperty(ECSuperProperty.Shopping)

        // For example, an Auction product with the Auction member property gives TwAuction. A
        // Shopping product without the Shopping property gives null, and the method returns false.
        val property = when {
            isTwAuction -> PWProperty.TwAuction
            isShopping -> PWProperty.Shopping
            else -> null
        }
        if (property != null) {
            val url = PWECURLComposer.generateItemUrl(property, product.id)
            // setPackage limits the view intent to this app's own activities, so the item URL is
            // not handed to other apps.
            Intent(Intent.ACTION_VIEW).apply {
                setPackage(activity.packageName)
                data = Uri.parse(url)
                activity.startActivity(this)
            }
            return true
        }
        return false
    }

    /**
     * Always returns false, so this click is never claimed here.
     */
    override fun onInterceptCrossPropertyMoreClicked(
        conditionData: MNCSearchConditionData,
        property: MNCAppProperty,
    ): Boolean {
        return false
    }

    /**
     * Registers the agree and ignore callbacks on the current tab's child fragment manager before
     * pushing the policy fragment. Agreeing clears the restricted mask and refreshes the search,
     * while ignoring pops the back stack. Nothing happens if the tab controller or its fragment
     * manager is null.
     */
    override fun showAgeVerificationPage(condition: MNCSearchConditionData) {
        val container = getSearchFragment() ?: return
        val navigationController = container.findNavigationController() ?: return
        navigationController.currentTabFragmentController?.childFragmentManager?.let { fm ->
            fm.addRestrictedContentPolicyResultListener(
                lifecycleOwner = container,
                onAgreed = {
                    container.searchCondition.uiSpec.showRestrictedMask = false
                    container.refreshForConditionChanged()
                },
                onIgnored = {
                    fm.popBackStack()
                }
            )

            val restrictedContentPolicy = StoRestrictedContentPolicyDelegate(container.requireActivity())
            val restrictedContentPolicyFragment = RestrictedContentPolicyFragment.newInstance(
                conditionData = condition,
                delegate = restrictedContentPolicy,
            )
            navigationController.pushChildFragment(restrictedContentPolicyFragment)
        }
    }

    override fun showImageSearchPage(conditionData: MNCSearchConditionData) {
    }

    override fun showPriceComparePage(condition: MNCPartnerSearchConditionData) {
    }

    /**
     * Delegates to StoSearchOtherPageHandler, and returns null when the activity, search fragment
     * or navigation controller cannot be found.
     */
    override fun showOtherPage(args: Bundle): HashMap<String, Any>? {
        val activity = getActivity() ?: return null
        val searchFragment = getSearchFragment() ?: return null
        val navigationController = searchFragment.findNavigationController() ?: return null
        return StoSearchOtherPageHandler().showOtherPage(
            args = args,
            activity = activity,
            navigationController = navigationController
        )
    }

    /**
     * Launches the item page through the activity's result controller when one is found; null is
     * returned on every path.
     */
    override fun showProductItemPage(product: MNCProduct): HashMap<String, Any>? {
        val activity = getActivity() ?: return null
        val activityResultController = activity.findActivityResultController()
        activityResultController?.launchProductItem(
            request = StoItemPageActivity.ActivityRequest.fromProductId(productId = product.id)
        )
        return null
    }

    override fun showSearchPage(condition: MNCSearchConditionData) {
        // Adult categories need the age confirmation before the search page is shown
        if (condition.category?.isAdult() == true && !PreferenceUtils.getIsOver18()) {
            // The condition travels with the intent so adultSettingLauncher can retry it once the
            // age is confirmed.
            val intent = StoRestrictedAdultSettingActivity.createIntent(
                containerFragment.requireContext(),
                condition
            )
            adultSettingLauncher.launch(intent)
            return
        }

        val container = getSearchFragment() ?: return
        val navigationController = container.findNavigationController() ?: return
        // The subclass builds the new results fragment, which is pushed onto the search fragment's
        // navigation stack.
        val searchFragment = onCreateSearchFragment(condition)
        navigationController.pushChildFragment(searchFragment)
    }

    override fun onAddToCartClicked(product: MNCProduct) {

    }

    override fun editSearchKeyword() {
        getActivity()?.findSearchViewController()?.searchView?.requestInputBoxFocusAndShowKeyboard()
    }

    override fun notifySearchConditionChanged(condition: MNCSearchConditionData) {
        // Keeps the container fragment's copy of the condition in step with changes the search
        // reports.
        containerFragment.searchConditionData = condition
    }

    /**
     * Supplies the fragment whose activity and navigation controller these methods use; a null
     * result makes them return early.
     */
    protected abstract fun getSearchFragment(): MNCSearchFragment?

    protected abstract fun onCreateSearchFragment(condition: MNCSearchConditionData): Fragment

    /**
     * The activity comes from the search fragment, so it is null when that fragment is missing or
     * not attached.
     */
    private fun getActivity(): FragmentActivity? = getSearchFragment()?.activity
}
