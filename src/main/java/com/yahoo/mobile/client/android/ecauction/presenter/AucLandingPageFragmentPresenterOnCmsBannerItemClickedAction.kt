/*
 * Handles a click on a CMS banner. For an item with a non-empty data key and module, it fetches
 * web detail only for MWEB modules. It then has the presenter build a fragment, shows that
 * fragment and logs a promotion selection. Everything runs inside runCatching, so any exception,
 * including one from the suspending store call, goes to the error handler instead of the caller.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import android.view.View
import com.yahoo.mobile.client.android.ecauction.fragments.AucFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucPromotionWebPageFragment
import com.yahoo.mobile.client.android.ecauction.models.ECCmsDiscoveryStreamBannerItem
import com.yahoo.mobile.client.android.ecauction.models.ECCmsWebContent
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.PromotionUtils

class AucLandingPageFragmentPresenterOnCmsBannerItemClickedAction(
    private val item: ECCmsDiscoveryStreamBannerItem,
    private val presenter: AucLandingPageFragmentPresenter,
    private val view: View
) {
    suspend fun execute() {
        runCatching {
            // This return leaves execute itself, so nothing is fetched, shown or logged when the
            // key or module is null or empty.
            item.dataKey.takeIf { it.isNullOrEmpty().not() } ?: return
            item.module.takeIf { it.isNullOrEmpty().not() } ?: return

            // get web content when it has dataKey by query
            val promotionUiContent =
                if (PromotionUtils.getPromotionType(item.module) == PromotionUtils.PromotionType.MWEB) {
                    presenter.store.getCmsWebDetail(item)
                } else {
                    null
                }

            // Any result that is not an AucFragment ends the flow silently.
            val contentFragment =
                presenter.transformToFragment(view, promotionUiContent, item) as? AucFragment
                    ?: return

            presenter.view?.showCmsFragment(
                contentFragment, contentFragment !is AucPromotionWebPageFragment
            )

            // This is logged only after showing. The title falls back to an empty string and the
            // id is null when the content is not ECCmsWebContent.
            AucFirebaseTracker.logFrontPageEvent(
                event = "select_promotion",
                screenName = "frontpage_hp-hero",
                promotionName = (promotionUiContent as? ECCmsWebContent)?.title ?: "",
                promotionId = (promotionUiContent as? ECCmsWebContent)?.link
            )
        }.onFailure {
            ErrorHandleUtils.handleFailureWithSplunk(it)
        }
    }
}
