/*
 * Shows a product's questions and answers in a paged list, and from it lets the user add the
 * product to the cart, open a seller's store page, chat with the seller, or pick the product and
 * return it to the caller. The view model is built from the launch intent. Once its productDetails
 * LiveData emits a product, setupAdapter attaches the click listeners and load-state reporting and
 * starts collecting paged data; a null emission shows a toast and closes with RESULT_CANCELED. The
 * isLoading observer toggles the spinner and, when loading ends, tries once to scroll to an anchor
 * message. StartActivityContract writes an ActivityRequest into the extras "productId",
 * "messageId" and "productDetails", and reads the "productDetails" JSON back as the result.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoActivityProductQnaBinding
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.tasks.StoAddToCartRequest
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoLoadStateAdapter
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoProductQnaAdapter
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoProductQnaAdapter.ProductQnaCards
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductAnswerViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoQnaProductViewHolder
import com.yahoo.mobile.client.android.ecstore.util.StoChatUtils
import com.yahoo.mobile.client.android.ecstore.util.StoInternalDeepLinkUtils
import com.yahoo.mobile.client.android.ecstore.util.toMessageContent
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoProductQnaViewModel
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightNavigationBars
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.Job

class StoProductQnaActivity : StoBaseActivity() {

    /**
     * Set in onCreate; the binding getter below throws if it is read before then.
     */
    private var _binding: StoActivityProductQnaBinding? = null
    private val viewModel: StoProductQnaViewModel by viewModels { StoProductQnaViewModel.Factory(intent) }

    private val binding: StoActivityProductQnaBinding
        get() = _binding!!

    /**
     * Created on the first productDetails emission and reused if the LiveData emits again, so
     * listeners are attached to the same adapter.
     */
    private var adapter: StoProductQnaAdapter? = null
    /**
     * Assigned in onCreate together with the list's layout manager, so
     * scrollToAnchorMessageIfRequired can scroll by position.
     */
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Non-null while an add-to-cart request is running; it is set back to null after the request,
     * whether it succeeds or fails.
     */
    internal var addingToCartJob: Job? = null

    /**
     * Main-looper handler for the delayed finish; its pending callbacks are cleared in onDestroy.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Stays true until the anchor message is actually found and scrolled to, so the scroll happens
     * at most once.
     */
    private var needAutoScrollToMessage: Boolean = true

    private val onQnaProductClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Clicks on cards whose data is not ProductInfo are ignored.
            val item = event.holder.configuration.data as? ProductQnaCards.ProductInfo ?: return
            val productDetails = item.productDetails
            if (event.view.id == R.id.addtocart_button) {
                // A second tap while a request is still in flight does nothing, which prevents
                // duplicate cart additions.
                if (addingToCartJob != null) return
                addingToCartJob = lifecycleScope.launchWhenStarted {
                    // runCatching absorbs any failure from the request so the job field is always
                    // reset afterwards.
                    runCatching {
                        StoAddToCartRequest
                            .ByProductDetail(productDetails)
                            .setCityDistrictCollection(item.cityDistrictCollection)
                            .setSource(StoAddToCartRequest.Source.ProductQna)
                            .launchIn(this@StoProductQnaActivity)
                    }
                    addingToCartJob = null
                }
                // Logged on every tap that starts a request.
                val params = ECFlurryParams()
                params.linkName = "addtocart"
                FlurryTracker.logFlurryEvent("ratingdetails_options_click", params)
            } else {
                // Any other clickable view on the product card returns the product as JSON under
                // "productDetails" with RESULT_OK after 300 ms; parseResult reads the same key.
                handler.postDelayed({
                    val intent = Intent()
                    intent.putExtra("productDetails", productDetails.toJson())
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }, 300)
            }
        }
    }

    private val onAnswerAvatarClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val item = event.holder.configuration.data as? ProductQnaCards.AnswerCard ?: return
            val storeId = item.store.storeId
            // A missing storeId is passed on as an empty string.
            val deepLinkIntent = StoInternalDeepLinkUtils.createIntentForStorePage(storeId.orEmpty())
            startActivity(deepLinkIntent)
        }
    }

    private val onChatButtonClicked = View.OnClickListener {
        // Nothing happens if details are not loaded yet or the store has no imUUID to chat with.
        val productDetails = viewModel.productDetails.value ?: return@OnClickListener
        val sellerYGUID = productDetails.store?.imUUID ?: return@OnClickListener
        val message = productDetails.toMessageContent()
        val account = StoAccountManager.getInstance()
        // Logged-out users only get the login prompt; no channel is created and no tracking event
        // is logged.
        if (account.isNotLogin()) {
            account.askUserLogin(this)
            return@OnClickListener
        }
        lifecycleScope.launchWhenStarted {
            // Failures are printed and reported as handled exceptions, not rethrown; a null
            // channel result simply shows nothing.
            try {
                StoChatUtils.createChannelByPeerUserId(
                    sellerYGUID,
                    message,
                )?.show(supportFragmentManager, "ChannelFragment")
            } catch (e: Throwable) {
                e.printStackTrace()
                ECSuperFlurryTracker.logHandledException(e)
            }
        }

        // for tracking
        val params = ECFlurryParams()
        // Logged as soon as the chat attempt is launched, before its outcome is known.
        params.linkName = "im"
        FlurryTracker.logFlurryEvent("itemqna_options_click", params)
    }

    private val onProductDetailsLoaded = Observer<ECProductDetails?> { productDetails ->
        if (productDetails != null) {
            setupAdapter(productDetails)
            // Later restarts log the screen again from onStart.
            logScreen()
        } else {
            dismissWithError()
        }
    }

    /**
     * Used when the view model emits null product details: warns the user and closes with no
     * result data.
     */
    private fun dismissWithError() {
        string(R.string.sto_error_cannot_show_product_info).showToast(style = ToastStyle.Attention)
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun logScreen() {
        val screenName = YI13NTracker.SCREENNAME_ITEM_QNA

        // Only the product id is sent; the other screen parameters are null.
        val params = ECScreenParams(null, viewModel.productDetails.value?.productId, null)

        YI13NTracker.logScreen(screenName, params)

        // Flurry: Page View
        FlurryTracker.logFlurryEvent(
            "page_view_classic",
            ECFlurryParams().setScreenName(screenName),
        )
    }

    /**
     * Scrolls to the message given by anchorMessageId. If the adapter does not contain it yet, the
     * position is NO_POSITION, the flag stays true, and the next time loading ends it tries again.
     * An offset of 0 puts the message at the top of the list.
     */
    private fun scrollToAnchorMessageIfRequired() {
        viewModel.anchorMessageId?.let {
            val adapter = adapter
            if (adapter != null && needAutoScrollToMessage) {
                val position = adapter.findMessageIdPosition(it)
                if (position == RecyclerView.NO_POSITION) {
                    return
                }
                layoutManager.scrollToPositionWithOffset(position, 0)
                needAutoScrollToMessage = false
            }
        }
    }

    private fun setupAdapter(productDetails: ECProductDetails) {
        val adapter = this.adapter ?: StoProductQnaAdapter().also {
            this.adapter = it
        }
        // Listeners are keyed by view holder class: product cards use onQnaProductClicked, answer
        // cards use onAnswerAvatarClicked.
        adapter.eventHub {
            setOnClickListener(StoQnaProductViewHolder::class.java, onQnaProductClicked)
            setOnClickListener(StoProductAnswerViewHolder::class.java, onAnswerAvatarClicked)
        }
        // Every load-state change of the paging adapter is handed to the view model.
        adapter.addLoadStateListener {
            viewModel.updateLoadStates(it)
        }
        // The list gets the adapter wrapped with a footer that shows the paging load state.
        binding.productQnaList.adapter = adapter.withLoadStateFooter(StoLoadStateAdapter())
        // A null productId is sent as an empty string; each page of data is submitted to the
        // adapter.
        viewModel.collectProductQna(productDetails.productId.orEmpty(), productDetails) {
            adapter.submitData(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must exist before anything below touches views.
        _binding = StoActivityProductQnaBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window.setAppearanceLightNavigationBars(true)

        setSupportActionBar(binding.qnaToolbar.root)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.sto_product_item_qna)
        }

        binding.qnaToolbar.root.edgeToEdgeModifier.extendToTopSystemBar()

        binding.controlBackground.edgeToEdgeModifier.extendToBottomSystemBar()

        binding.productQnaList.run {
            // The same instance is kept in the field so scrolling can use it later.
            layoutManager = LinearLayoutManager(this@StoProductQnaActivity).also {
                this@StoProductQnaActivity.layoutManager = it
            }
            addItemDecoration(ECProductQnaItemDecoration())
        }
        // Taps on the chat button go through a throttle before reaching onChatButtonClicked.
        binding.chatHint.chatWithSellerButton.throttle.setOnClickListener(onChatButtonClicked)

        viewModel.productDetails.observe(this, onProductDetailsLoaded)

        // Each time loading ends, another attempt is made to reach the anchor message.
        viewModel.isLoading.observe(this) { isLoading ->
            if (!isLoading) {
                scrollToAnchorMessageIfRequired()
            }
            binding.loadingView.isVisible = isLoading
        }
    }

    override fun onDestroy() {
        // Drops a pending delayed finish so it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up button acts as back; the super result is still returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Only logs once details are present; the first log comes from the productDetails
        // observer.
        if (viewModel.productDetails.value != null) logScreen()
    }

    /**
     * Built either from a productId with an optional anchor message or from full product details;
     * null fields are left out of the intent.
     */
    class ActivityRequest(
        val productId: String? = null,
        val anchorMessageId: String? = null,
        val productDetails: ECProductDetails? = null,
    ) {
        companion object {
            fun of(productId: String, anchorMessageId: String?) = ActivityRequest(
                productId = productId,
                anchorMessageId = anchorMessageId,
            )

            fun of(productDetails: ECProductDetails) = ActivityRequest(productDetails = productDetails)
        }
    }

    /**
     * resultCode comes straight from the activity; productString holds the returned product JSON
     * when there is one.
     */
    class ActivityResult(
        val resultCode: Int,
        val productString: String?,
    )

    class StartActivityContract : ActivityResultContract<ActivityRequest, ActivityResult>() {
        override fun createIntent(context: Context, input: ActivityRequest): Intent {
            return Intent(context, StoProductQnaActivity::class.java).apply {
                input.productId?.let {
                    putExtra("productId", it)
                }
                input.anchorMessageId?.let {
                    putExtra("messageId", it)
                }
                input.productDetails?.let {
                    putExtra("productDetails", it.toJson())
                }
            }
        }

        /**
         * productString is null when no intent came back or it has no "productDetails" extra, as
         * happens when the screen closes through dismissWithError.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
            return ActivityResult(
                resultCode = resultCode,
                productString = intent?.getStringExtra("productDetails"),
            )
        }
    }

    /**
     * Adds 12 dp above answer holders whose data is a QuestionCard; all other items get no offset.
     */
    private class ECProductQnaItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val holder = parent.findContainingViewHolder(view)
            if (holder is StoProductAnswerViewHolder && holder.configuration.data is ProductQnaCards.QuestionCard) {
                outRect.top = getDpInt(12)
            }
        }
    }
}
