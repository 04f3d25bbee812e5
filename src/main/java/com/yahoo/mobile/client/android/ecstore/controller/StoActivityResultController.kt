package com.yahoo.mobile.client.android.ecstore.controller

import android.content.Intent
import com.yahoo.mobile.client.android.ecstore.search.VoiceSearchRequest
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoProductQnaActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoPromotionDetailActivity

/**
 * Provides activity result support for sto flow fragments.
 */
interface StoActivityResultController {

    /**
     * Launch product item activity to show product detail.
     *
     * @param request The [StoItemPageActivity.ActivityRequest] used to pass required info.
     */
    fun launchProductItem(request: StoItemPageActivity.ActivityRequest) {}

    /**
     * Launch product Q&A activity to show product Q&A.
     *
     * @param request The [StoProductQnaActivity.ActivityRequest] used to pass required info.
     */
    fun launchProductQna(request: StoProductQnaActivity.ActivityRequest) {}

    /**
     * Launch rgc review activity.
     *
     * @param intent The intent with data.
     */
    fun launchReviewDetail(intent: Intent) {}

    /**
     * Launch voice search to search product.
     *
     * @param request The [VoiceSearchRequest] used to pass required info.
     */
    fun performVoiceSearch(request: VoiceSearchRequest) {}

    /**
     * Launch promotion detail for certain collection.
     *
     * @param request The [StoPromotionDetailActivity.ActivityRequest] used to pass required info.
     */
    fun launchPromotionDetail(request: StoPromotionDetailActivity.ActivityRequest) {}
}
