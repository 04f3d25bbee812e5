/*
 * Hosts a promotion-detail screen that a caller starts through StartActivityContract with a
 * promotion id, a store id and a sort id. onCreate puts a StoPromotionDetailsFragment in the
 * content frame, reusing a restored one if present, and registers this activity as its checkout
 * listener. On checkout, the cart goes to the view model as one batch add-to-cart. Success returns
 * a result intent to the caller and finishes the activity, while failure shows a slide-down
 * message. The error observer is attached in onStart and detached in onStop.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import androidx.annotation.IdRes
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.controller.impl.StoPromotionDetailNavigationController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoActivityPromotionDetailBinding
import com.yahoo.mobile.client.android.ecstore.error.DefaultErrorObserver
import com.yahoo.mobile.client.android.ecstore.models.ECShoppingCart
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoPromotionDetailsFragment
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoPromotionDetailViewModel
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightNavigationBars
import kotlinx.coroutines.Job

class StoPromotionDetailActivity : StoBaseActivity(), StoPromotionDetailsFragment.OnCheckoutEventListener {

    /**
     * sortId defaults to 0, the same fallback onCreate uses when the "sort" extra is missing.
     */
    class ActivityRequest(
        val promotionId: String,
        val storeId: String,
        @param:IdRes val sortId: Int = 0,
    )

    class ActivityResult(val resultCode: Int, val data: Intent?)

    /**
     * The extra keys "promotionId", "storeId" and "sort" must match the ones onCreate reads.
     * parseResult wraps the raw result code and intent without inspecting them.
     */
    class StartActivityContract : ActivityResultContract<ActivityRequest, ActivityResult>() {
        override fun createIntent(context: Context, input: ActivityRequest): Intent {
            val intent = Intent(context, StoPromotionDetailActivity::class.java)
            intent.putExtra("promotionId", input.promotionId)
            intent.putExtra("storeId", input.storeId)
            intent.putExtra("sort", input.sortId)
            return intent
        }

        override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
            return ActivityResult(resultCode, intent)
        }
    }

    private val viewModel: StoPromotionDetailViewModel by viewModels()

    private var _binding: StoActivityPromotionDetailBinding? = null
    /**
     * Throws IllegalStateException if read before onCreate assigns _binding.
     */
    private val binding: StoActivityPromotionDetailBinding get() = checkNotNull(_binding)

    private var promotionDetailFragment: StoPromotionDetailsFragment? = null

    /**
     * Holds the latest checkout coroutine so that a new checkout can cancel the previous one
     * before starting.
     */
    private var addingToCartJob: Job? = null

    /**
     * Slide down message popup window. At most one message can be shown to the user at the same time.
     */
    private var slideDownMessagePopupWindow: ECSlideDownMessagePopupWindow? = null

    private lateinit var promotionId: String
    private lateinit var storeId: String

    private val errorObserver = DefaultErrorObserver()

    override val navigationController: StoPromotionDetailNavigationController by lazy {
        StoPromotionDetailNavigationController(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = StoActivityPromotionDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Dark navigation bar icons on a light background.
        window.setAppearanceLightNavigationBars(true)

        // retrieve data
        promotionId = intent.getStringExtra("promotionId").orEmpty()
        // Missing extras become empty strings, so both lateinit fields are assigned on every pass
        // through onCreate.
        storeId = intent.getStringExtra("storeId").orEmpty()

        // setup sub-views
        val fragment = supportFragmentManager.findFragmentById(R.id.promotion_detail_content_frame)

        // After recreation the fragment manager has already restored the fragment into the frame,
        // so it is reused. A new one is created only when none exists, which keeps a second copy
        // from being added.
        promotionDetailFragment = (fragment as? StoPromotionDetailsFragment) ?: run {
            val sort = intent.getIntExtra("sort", 0)

            StoPromotionDetailsFragment
                .newInstance(promotionId, storeId, sort)
                .also {
                    supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.promotion_detail_content_frame, it)
                        .commit()
                }

        }.also {
            // The listener is set on both the reused and the new fragment, so checkout events from
            // either reach this activity.
            it.setOnCheckoutEventListener(this)
        }
    }

    override fun onPostResume() {
        super.onPostResume()

        // Forwards post-resume to the navigation controller after the framework's own handling.
        navigationController.onPostResume()
    }

    override fun onStart() {
        super.onStart()

        errorObserver.startReceiveError(findViewById(android.R.id.content))
    }

    override fun onBackPressed() {
        val fragment = promotionDetailFragment

        // The fragment gets the first chance to consume back. The activity leaves only when no
        // fragment is held or the fragment returns false.
        if (fragment == null || !fragment.onBackPressed()) {
            // When lifecycleDetector reports saved instance state, the activity finishes directly
            // instead of calling super.onBackPressed. Both branches apply the same slide
            // animation.
            if (lifecycleDetector.isSavedInstanceState()) {
                finish()
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            } else {
                super.onBackPressed()
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            }
        }
    }

    override fun onCheckoutShoppingCart(shoppingCart: ECShoppingCart) {
        addingToCartJob?.cancel()
        // launchWhenStarted pauses collection while the activity is below STARTED, so results are
        // handled only while it is visible. The lifecycle scope cancels the job on destroy.
        addingToCartJob = lifecycleScope.launchWhenStarted {
            // The cart's distinct items are sent as one batch, and each emitted result goes to
            // onBatchAddToCartCompleted.
            viewModel
                .batchAddToCart(shoppingCart.buildDistinctItems())
                .collect { onBatchAddToCartCompleted(it) }
        }
    }

    /**
     * The progress indicator is hidden on every result. On success the caller receives RESULT_OK
     * with the SHOPPING_CART push type, the store id and the item count; for example, itemCount 3
     * becomes checkoutItemCount 3.
     */
    val onBatchAddToCartCompleted: suspend (StoPromotionDetailViewModel.BatchAddToCartResult) -> Unit = {
        promotionDetailFragment?.setAddToCartProgressVisible(false)
        if (it.isSucceed) {
            val result = Intent()
            result.putExtra(
                "pushFragmentType",
                ECConstants.PushFragmentType.SHOPPING_CART,
            )
            result.putExtra("storeId", storeId)
            result.putExtra("checkoutItemCount", it.itemCount)
            setResult(RESULT_OK, result)
            finish()
        } else {
            // On failure the activity stays open and shows a connection-problem message.
            val msg = getString(R.string.sto_error_connection_problem)
            showSlideDownMessage(msg)
        }
        Unit
    }

    private fun showSlideDownMessage(message: String) {
        // If activity is finished, we should not show slide-down message
        if (!isValid()) {
            return
        }
        // The popup is created on first use and stored in the field, so later calls show that same
        // instance.
        val popupWindow = slideDownMessagePopupWindow
            .let { it ?: ECSlideDownMessagePopupWindow(this, message).also { w -> slideDownMessagePopupWindow = w } }
        val parentView = window.findViewById<View>(android.R.id.content)
        // The popup is anchored to the top of the content view and pushed down by the status bar
        // height so that it appears below the status bar.
        popupWindow.showAtLocation(parentView, Gravity.TOP, /*x=*/0, ECSuperViewUtils.statusBarHeight)
    }

    override fun onStop() {
        // Detaches before super.onStop, mirroring the attach in onStart.
        errorObserver.stopReceiveError()
        super.onStop()
    }

}
