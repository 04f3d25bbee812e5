/*
 * Opens the product item page. Callers build an ActivityRequest and turn it into an intent, either
 * directly or through StartActivityContract. onCreate reads the same three extras back to place
 * the first StoItemPageFragment. Later pages, such as one picked on the recent products screen,
 * are pushed through the navigation controller. closeAll finishes with an OK result carrying the
 * close-all push type.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.controller.StoActivityResultController
import com.yahoo.mobile.client.android.ecstore.controller.impl.StoProductItemActivityResultController
import com.yahoo.mobile.client.android.ecstore.controller.impl.StoProductItemNavigationController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoActivityProductItemBinding
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoItemPageFragment

/**
 * Shows one product's item page; further item pages opened from it stack up in this activity.
 */
class StoItemPageActivity : StoBaseActivity() {

    /**
     * What to open: a product by id, or a product already loaded (its JSON), which shows at once.
     */
    class ActivityRequest private constructor(
        val productId: String?,
        val productJson: String?,
        val withEnterAnimation: Boolean = true
    ) {

        /**
         * All three extras are always written. The field a factory left null travels as a null
         * extra and reads back as null.
         */
        fun toIntent(context: Context): Intent =
            Intent(context, StoItemPageActivity::class.java).apply {
                putExtra(KEY_PRODUCT_ID, productId)
                putExtra(KEY_PRODUCT, productJson)
                putExtra(KEY_ENTER_ANIMATION, withEnterAnimation)
            }

        companion object {

            /**
             * A request by id always keeps the enter animation.
             */
            @JvmStatic
            fun fromProductId(productId: String): ActivityRequest =
                ActivityRequest(productId, null)

            @JvmStatic
            @JvmOverloads
            fun fromProductJson(productJson: String, withEnterAnimation: Boolean = true): ActivityRequest =
                ActivityRequest(null, productJson, withEnterAnimation)
        }
    }

    /**
     * Holds the result code and intent as received, so the caller reads any extras itself.
     */
    class ActivityResult(val resultCode: Int, val data: Intent?)

    class StartActivityContract : ActivityResultContract<ActivityRequest, ActivityResult>() {
        override fun createIntent(context: Context, input: ActivityRequest): Intent =
            input.toIntent(context)

        override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult =
            ActivityResult(resultCode, intent)
    }

    /**
     * Cleared in onDestroy so the activity stops referencing the destroyed views.
     */
    private var _binding: StoActivityProductItemBinding? = null

    override val navigationController: StoProductItemNavigationController by lazy {
        StoProductItemNavigationController(this)
    }

    private val productItemActivityResultController = StoProductItemActivityResultController(this)

    override fun getActivityResultController(): StoActivityResultController = productItemActivityResultController

    /**
     * The recent products screen returns the product picked there; it opens on top of this one.
     */
    private val recentProductsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The recent screen's result uses the same "productId" key as this activity's
                // intent. A missing or empty id pushes nothing.
                val productId = result.data?.getStringExtra(KEY_PRODUCT_ID)
                if (!productId.isNullOrEmpty()) {
                    navigationController.pushChildFragment(StoItemPageFragment.newInstance(productId))
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = StoActivityProductItemBinding.inflate(layoutInflater)
        _binding = binding
        setContentView(binding.root)

        // This runs only on first creation. After re-creation the fragment manager restores the
        // page, and the transition choice has already been made.
        if (savedInstanceState == null) {
            // overridePendingTransition(0, 0) turns off the opening transition when the request
            // asked for none.
            if (!intent.getBooleanExtra(KEY_ENTER_ANIMATION, true)) {
                overridePendingTransition(0, 0)
            }
            // Both extras are passed on, so the fragment gets an id or a JSON string, with the
            // other one null.
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.content_frame,
                    StoItemPageFragment.newInstance(
                        intent.getStringExtra(KEY_PRODUCT_ID),
                        intent.getStringExtra(KEY_PRODUCT)
                    )
                )
                .commit()
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        // Forwards the post-resume point to the navigation controller after the activity's own
        // handling.
        navigationController.onPostResume()
    }

    override fun onDestroy() {
        _binding = null
        super.onDestroy()
    }

    /**
     * Opens the recently browsed products, starting from the product the fragment shows.
     */
    fun showRecent(fragment: Fragment, productId: String, imageUrl: String) {
        recentProductsLauncher.launch(StoRecentProductsActivity.createIntent(this, productId, imageUrl))
    }

    /**
     * Closes every item page: the result asks each caller item page to close in turn.
     */
    fun closeAll() {
        setResult(
            Activity.RESULT_OK,
            Intent().putExtra("pushFragmentType", ECConstants.PushFragmentType.CLOSE_ALL_PRODUCTS)
        )
        finish()
    }

    companion object {
        /**
         * These keys are shared by toIntent, onCreate and the recent products result.
         */
        private const val KEY_PRODUCT_ID = "productId"
        private const val KEY_PRODUCT = "product"
        private const val KEY_ENTER_ANIMATION = "enterAnimation"
    }
}
