/*
 * Holds the activity-result launchers this activity uses to open product Q&A, promotion details
 * and item pages, and exposes them through StoActivityResultController. The launchers are
 * registered while the controller is constructed, so it must be created before the activity
 * starts, as registerForActivityResult requires. When a promotion or item page returns RESULT_OK
 * with a matching pushFragmentType, this activity hands the same result to its own caller and
 * finishes. That lets a close request pass down through a stack of pages.
 */
package com.yahoo.mobile.client.android.ecstore.controller.impl

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.controller.StoActivityResultController
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoProductQnaActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoPromotionDetailActivity

class StoProductItemActivityResultController(
    private val activity: FragmentActivity
) : StoActivityResultController {

    /**
     * Q&A results are ignored.
     */
    private val productQnaLauncher = activity.registerForActivityResult(StoProductQnaActivity.StartActivityContract()) {}

    private val promotionDetailLauncher = activity.registerForActivityResult(StoPromotionDetailActivity.StartActivityContract()) {
        if (it.resultCode == Activity.RESULT_OK) {
            // Promotion pages forward only the shopping-cart request; any other value, including a
            // missing extra, leaves this activity open.
            it.data?.getSerializableExtra("pushFragmentType").let { push ->
                if (push == ECConstants.PushFragmentType.SHOPPING_CART) {
                    activity.setResult(Activity.RESULT_OK, it.data)
                    activity.finish()
                }
            }
        }
    }

    private val productItemLauncher = activity.registerForActivityResult(StoItemPageActivity.StartActivityContract()) {
        if (it.resultCode == Activity.RESULT_OK) {
            val push = it.data?.getSerializableExtra("pushFragmentType")
            // Item pages forward both the close-all-products and the shopping-cart requests, so
            // either one unwinds every stacked item page.
            if (push == ECConstants.PushFragmentType.CLOSE_ALL_PRODUCTS || push == ECConstants.PushFragmentType.SHOPPING_CART) {
                activity.setResult(it.resultCode, it.data)
                activity.finish()
            }
        }
    }

    override fun launchProductQna(request: StoProductQnaActivity.ActivityRequest) {
        productQnaLauncher.launch(request)
    }

    override fun launchPromotionDetail(request: StoPromotionDetailActivity.ActivityRequest) {
        promotionDetailLauncher.launch(request)
    }

    override fun launchProductItem(request: StoItemPageActivity.ActivityRequest) {
        productItemLauncher.launch(request)
    }
}
