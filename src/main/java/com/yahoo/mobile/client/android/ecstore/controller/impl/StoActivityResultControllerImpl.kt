/*
 * Launches the sto detail screens and voice search through Activity Result API launchers, then
 * routes their results back into the activity. All four launchers are registered as properties
 * during construction, so an instance must be created before the activity reaches STARTED. Results
 * that lead to more navigation go through the activity's handler instead of running inline: a Q&A
 * result can open a product, and a product or promotion result can open the shopping cart.
 */
package com.yahoo.mobile.client.android.ecstore.controller.impl

import android.app.Activity.RESULT_OK
import android.content.Intent
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.controller.StoActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.search.VoiceSearchActivityResultContract
import com.yahoo.mobile.client.android.ecstore.search.VoiceSearchRequest
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoProductQnaActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoPromotionDetailActivity
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoShoppingCartFragment
import com.yahoo.mobile.client.android.libs.ecmix.handler.findHandlerController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationAnimationProvider
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController

class StoActivityResultControllerImpl(private val activity: FragmentActivity) :
    StoActivityResultController {

    /**
     * A successful Q&A result that carries a product JSON string opens that product's item page.
     * It goes through launchProductItem, so productItemLauncher handles the result of that page.
     */
    private val productQnaLauncher =
        activity.registerForActivityResult(StoProductQnaActivity.StartActivityContract()) { result ->
            if (result.resultCode == RESULT_OK && result.productString != null) {
                // If the activity has no handler controller or no handler, the result is dropped.
                activity.findHandlerController()?.handler?.post {
                    launchProductItem(
                        StoItemPageActivity.ActivityRequest.fromProductJson(
                            result.productString
                        )
                    )
                }
            }
        }

    /**
     * Any RESULT_OK from the promotion page opens the shopping cart; all other results are
     * ignored.
     */
    private val promotionDetailLauncher =
        activity.registerForActivityResult(StoPromotionDetailActivity.StartActivityContract()) { result ->
            if (result.resultCode == RESULT_OK) {
                openShoppingCart()
            }
        }

    /**
     * Only the SHOPPING_CART push type with a non-empty storeId does anything, which is to open
     * the cart. Every other type, or missing data, is ignored.
     */
    private val productItemLauncher =
        activity.registerForActivityResult(StoItemPageActivity.StartActivityContract()) { result ->
            val data = result.data
            // Cancelled results, missing data and data without a pushFragmentType extra all stop
            // here.
            if (result.resultCode != RESULT_OK ||
                data == null ||
                !data.hasExtra("pushFragmentType")
            ) return@registerForActivityResult

            // The safe cast turns an extra that is not a PushFragmentType into null, so such an
            // extra is ignored instead of throwing.
            val pushFragmentType = (data.getSerializableExtra("pushFragmentType")
                    as? ECConstants.PushFragmentType) ?: return@registerForActivityResult
            when (pushFragmentType) {
                ECConstants.PushFragmentType.SHOPPING_CART -> {
                    // storeId is only checked for presence, and the cart opens without it being
                    // passed on.
                    val storeId = data.getStringExtra("storeId")
                    if (!storeId.isNullOrEmpty()) {
                        openShoppingCart()
                    }
                }

                else -> {
                    // no-op
                }
            }
        }

    /**
     * Voice results are passed on only when the result is OK, data is present and the activity has
     * a search view controller.
     */
    private val voiceSearchLauncher =
        activity.registerForActivityResult(VoiceSearchActivityResultContract()) {
            val data = it.data
            if (it.resultCode == RESULT_OK && data != null) {
                activity.findSearchViewController()?.performVoiceSearch(data)
            }
        }

    /**
     * The item page slides up while the current screen stays in place, using custom enter and exit
     * animations.
     */
    override fun launchProductItem(request: StoItemPageActivity.ActivityRequest) {
        productItemLauncher.launch(
            request,
            ActivityOptionsCompat.makeCustomAnimation(
                activity,
                R.anim.sto_enter_slideup,
                R.anim.sto_stay_medium
            )
        )
    }

    override fun launchProductQna(request: StoProductQnaActivity.ActivityRequest) {
        productQnaLauncher.launch(request)
    }

    override fun launchReviewDetail(intent: Intent) {
        super.launchReviewDetail(intent)
    }

    override fun launchPromotionDetail(request: StoPromotionDetailActivity.ActivityRequest) {
        promotionDetailLauncher.launch(
            request,
            ActivityOptionsCompat.makeCustomAnimation(
                activity,
                NavigationAnimationProvider.enterAnimId,
                NavigationAnimationProvider.exitAnimId
            )
        )
    }

    /**
     * Posting defers the fragment push. When the post runs, the STARTED check skips the push if
     * the activity is no longer at least started.
     */
    private fun openShoppingCart() {
        activity.findHandlerController()?.handler?.post {
            if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                activity.findNavigationController()
                    ?.pushChildFragment(StoShoppingCartFragment.newInstance())
            }
        }
    }

    /**
     * The result of this launch comes back through the voiceSearchLauncher callback.
     */
    override fun performVoiceSearch(request: VoiceSearchRequest) {
        voiceSearchLauncher.launch(request)
    }
}
