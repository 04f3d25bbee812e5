/*
 * Shows a screen where the user picks saved products of one store and removes them from the shared
 * product collection in one batch. The companion's open launches it with the store id and name and
 * a slide-up transition. onCreate builds the layout, toolbar and a hidden loading view, then
 * attaches the selection fragment and registers the activity as its listener. When the fragment
 * confirms, the selected product ids go to the collection manager. Its completion callback either
 * shows a success toast and closes the screen, or shows a slide-down error message.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoActivityProductCollectionBatchDeleteBinding
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoProductCollectionBatchDeleteFragment
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightNavigationBars
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoProductCollectionBatchDeleteActivity : StoBaseActivity(),
    StoProductCollectionBatchDeleteFragment.OnProductCollectionBatchDeleteListener {

    companion object {
        private const val EXTRA_STORE_ID = "storeId"
        private const val EXTRA_STORE_NAME = "storeName"

        /**
         * The store id is handed to the fragment, and the store name, which may be null, becomes
         * the toolbar title.
         */
        fun open(activity: Activity, storeId: String, storeName: String?) {
            val intent = Intent(activity, StoProductCollectionBatchDeleteActivity::class.java)
            intent.putExtra(EXTRA_STORE_ID, storeId)
            intent.putExtra(EXTRA_STORE_NAME, storeName)
            activity.startActivity(intent)
            activity.overridePendingTransition(
                R.anim.sto_enter_slideup,
                R.anim.sto_stay_medium
            )
        }
    }

    /**
     * The collection is fetched once per activity instance, and every batch removal from this
     * screen goes through it.
     */
    private val productCollection: CollectionManager = StoCollectionManager.getProductCollection()
    private var _binding: StoActivityProductCollectionBatchDeleteBinding? = null
    private val binding: StoActivityProductCollectionBatchDeleteBinding
        get() {
            // Reading this before onCreate inflates the layout throws IllegalStateException.
            return checkNotNull(_binding)
        }
    private var slideDownMessagePopupWindow: ECSlideDownMessagePopupWindow? = null
    private lateinit var progressView: View

    /**
     * batchRemove calls this when it finishes, and a null error means success. The loading view is
     * hidden in both outcomes, on success right after finish is requested.
     */
    private val onCompleteBatchDelete: CollectionManager.OnTaskCompleteListener =
        object : CollectionManager.OnTaskCompleteListener { override fun onComplete(error: Throwable?) {
            val e = error
            // The activity may be gone by the time the request returns, so the callback then
            // touches no UI and the loading view is left as it is.
            if (!isValid()) {
                return
            }

            if (e == null) {
                string(R.string.sto_error_remove_product_collection_success).showToast(style = ToastStyle.Success)
                finish()
            } else {
                showSlideDownMessage(string(R.string.sto_error_connection_problem))
            }
            progressView.visibility = View.GONE
        } }

    private fun showSlideDownMessage(message: String) {
        if (!isValid()) {
            return
        }

        val slideDownMessagePopupWindow = slideDownMessagePopupWindow ?: ECSlideDownMessagePopupWindow(this, message)
        // The popup is anchored to the window's content root at the top edge with no offset.
        val popupView = window.findViewById<View>(android.R.id.content)
        slideDownMessagePopupWindow.showAtLocation(popupView, Gravity.TOP, 0, 0)
    }

    override fun finish() {
        super.finish()
        // This is the reverse of the transition in open, so closing through finish slides the
        // screen down.
        overridePendingTransition(R.anim.sto_stay_medium, R.anim.sto_exit_slidedown)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back navigation plays the same slide-down exit as finish.
        overridePendingTransition(R.anim.sto_stay_medium, R.anim.sto_exit_slidedown)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = StoActivityProductCollectionBatchDeleteBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window.setAppearanceLightNavigationBars(true)
        // Extend toolbar to the top system bar
        binding.toolbar.root.getEdgeToEdgeModifier().extendToTopSystemBar()

        // A missing extra becomes an empty string because the fragment factory takes a non-null
        // id.
        val storeId: String = intent.getStringExtra(EXTRA_STORE_ID) ?: ""

        // The loading view starts hidden and is shown only while a batch removal is running.
        progressView = ViewUtils.inflateLoadingView(binding.batchDeleteProgress, View.GONE, false)
        setSupportActionBar(binding.toolbar.root)
        supportActionBar?.apply {
            setTitle(intent.getStringExtra(EXTRA_STORE_NAME))
            setDisplayHomeAsUpEnabled(true)
        }

        // After recreation, the fragment manager restores the existing fragment. That fragment
        // only needs its listener set again, instead of being replaced by a second instance.
        val fragment: Fragment? = supportFragmentManager.findFragmentById(R.id.content_frame)
        if (fragment !is StoProductCollectionBatchDeleteFragment) {
            val newFragment: Fragment =
                StoProductCollectionBatchDeleteFragment.newInstance(storeId).setOnProductCollectionBatchDeleteListener(this)
            supportFragmentManager.beginTransaction()
                .replace(R.id.content_frame, newFragment)
                .commit()
        } else {
            fragment.setOnProductCollectionBatchDeleteListener(this)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow closes the screen with the slide-down exit, and the result
            // from super is still returned.
            android.R.id.home -> finish()
            else -> {}
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onProductCollectionBatchDeleteConfirmed(selectedProducts: List<ECProduct>) {
        // The loading view is shown before the request starts, and the completion callback hides
        // it again.
        progressView.visibility = View.VISIBLE
        val ids: ArrayList<String> = ArrayList()
        for (product: ECProduct in selectedProducts) {
            // Products without an id are skipped, so three selected products with one null id send
            // two ids, and an empty selection sends an empty list.
            product.productId?.let { ids.add(it) }
        }
        productCollection.batchRemove(ids, onCompleteBatchDelete)
    }

    override fun onProductCollectionBatchDeleteCancelled() {
        // Cancelling closes the screen without touching the collection.
        finish()
    }
}
