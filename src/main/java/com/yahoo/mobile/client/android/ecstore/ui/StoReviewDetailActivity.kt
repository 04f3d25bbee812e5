/*
 * Shows one product review as a list of gallery, product card, review and comment rows, and lets a
 * logged-in user comment on it, like it, share it, report or block its author, or add the product
 * to the cart. StoReviewDetailViewModel is built from the launching intent and drives the screen.
 * Its items feed the adapter, its isLoading flag fills the header once loading ends, and its
 * productReview sets the blocked-user listener, menu visibility and analytics. Taps from the
 * adapter's view holders reach three listener objects through the event hub. Login changes switch
 * the comment bar between an input field and a login prompt.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils.getReviewAuthorName
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoActivityProductReviewDetailBinding
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.models.ProductComment
import com.yahoo.mobile.client.android.ecstore.models.StoBlockedUser
import com.yahoo.mobile.client.android.ecstore.models.StoReviewDetailPageItem
import com.yahoo.mobile.client.android.ecstore.models.TrophyEvaluation
import com.yahoo.mobile.client.android.ecstore.tasks.StoAddToCartRequest
import com.yahoo.mobile.client.android.ecstore.tasks.StoLikeProductReviewRequest
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.abuse.StoAbuseHelper
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoReviewDetailAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoReviewCommentViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoReviewDetailGalleryViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoReviewDetailProductViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoReviewViewHolder
import com.yahoo.mobile.client.android.ecstore.util.StoInternalDeepLinkUtils
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoReviewDetailViewModel
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperKeyboardUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightNavigationBars
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn

/**
 * The binding, adapter and layout manager are all created in onCreate, and every listener below
 * reads at least one of them, so none of them may run before onCreate.
 */
class StoReviewDetailActivity : StoBaseActivity() {

    /**
     * Assigned once in onCreate; reading binding before that throws because of the non-null
     * assertion.
     */
    private var _binding: StoActivityProductReviewDetailBinding? = null
    private val binding get() = _binding!!
    /**
     * Main-thread handler used for the delayed steps of opening a product. onDestroy removes all
     * its pending callbacks, so none of them run after the screen is gone.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var reviewAdapter: StoReviewDetailAdapter? = null
    private var reviewLayoutManager: LinearLayoutManager? = null
    /**
     * Read from the launching intent in onCreate. Decides whether opening a product only returns a
     * result or also starts the item page.
     */
    private var isFromDeepLink = false

    /**
     * Non-null while an add-to-cart coroutine is running. onAddToCart checks it to refuse a second
     * request, and the coroutine clears it when it ends.
     */
    private var addingToCartJob: Job? = null

    /**
     * The ecid the blocked-user listener is registered for, so observeBlockedUser can detach it
     * before attaching to another one.
     */
    private var observedEcid: String? = null

    /**
     * Created by a factory that receives this activity's intent, which carries the extras written
     * by createIntent.
     */
    internal val viewModel: StoReviewDetailViewModel by viewModels {
        StoReviewDetailViewModel.Factory(intent)
    }

    companion object {
        /**
         * Format pattern with two positional arguments: the product id first and the review id
         * second. Filled in by shareReview.
         */
        private const val SHARE_REVIEW_URL_PREFIX = "https://mall.example/item/review_list?pid=%1\$s&reviewId=%2\$s"

        /**
         * Builds an intent that carries only ids. When appLinkIntent is true the action is
         * ACTION_VIEW; otherwise the intent has no action.
         */
        fun createIntent(context: Context,
                         productId: String?,
                         reviewId: String?,
                         appLinkIntent: Boolean): Intent {
            return Intent(context, StoReviewDetailActivity::class.java).apply {
                if (appLinkIntent) {
                    action = Intent.ACTION_VIEW
                }
                putExtra("productId", productId)
                putExtra("reviewId", reviewId)
            }
        }

        /**
         * Builds an intent that also carries the full review serialized to JSON, and an optional
         * comment id under landing_comment_id, which may be null.
         */
        fun createIntent(
            context: Context,
            productId: String?,
            productReview: MyReview,
            landingCommentId: String? = null
        ): Intent {
            return Intent(context, StoReviewDetailActivity::class.java).apply {
                putExtra("productId", productId)
                putExtra("reviewId", productReview.id)
                putExtra("productReview", productReview.toJson())
                putExtra("landing_comment_id", landingCommentId)
            }
        }
    }

    /**
     * Fills the header after a load finishes. It returns early while loading is true, before
     * onCreate has set the layout manager, or while no review is loaded. It can run again on each
     * later false emission, which rebuilds the header and listener each time.
     */
    private val onLoadStateChanged = Observer<Boolean> { isLoading ->
        if (isLoading == true) return@Observer

        val layoutManager = reviewLayoutManager ?: return@Observer
        val productReview = viewModel.productReview.value ?: return@Observer

        ViewUtils.setRatingAvatar(
            imageView = binding.titleImageView,
            isAnonymous = productReview.anonymous == true,
            isHiddenAvatar = productReview.isBlockedUser(),
            url = productReview.profileImageUrl
        )
        binding.titleNameText.text = productReview.getReviewAuthorName()
        // The edit time is shown only when updateTimeByUser is set; otherwise the text is null.
        // The value goes through toLong, so it must be a numeric timestamp string.
        binding.titleEditTimeText.text = productReview
            .updateTimeByUser
            ?.let { string(R.string.sto_modified_time, ECSuperTimeUtils.getRelativeTimeString(this, it.toLong())) }
        // Submitting stays disabled until the first finished load, because submitComment needs a
        // loaded review.
        binding.btnSubmitComment.isEnabled = true

        val ecid = productReview.ecid
        // With a null ecid the author row gets no click listener, so tapping it does nothing.
        if (ecid != null) {
            binding.productReviewAuthorContainer.getThrottle().setOnClickListener {
                openRatingProfile(ecid)
            }
        }

        // The code treats -1 from indexOfLastComment as not found and keeps the current scroll
        // position in that case.
        val landingCommentId = viewModel.landingCommentId
        if (!landingCommentId.isNullOrEmpty()) {
            val index = viewModel.indexOfLastComment(landingCommentId)
            if (index != -1) {
                layoutManager.scrollToPosition(index)
            }
        }
    }

    /**
     * The order matters here. The binding must exist before the toolbar, buttons and comment bar
     * are set up. The adapter and layout manager must also be assigned before the observers are
     * registered, because the observers use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = StoActivityProductReviewDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.setAppearanceLightNavigationBars(true)

        isFromDeepLink = intent.isDeepLink()

        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setHomeAsUpIndicator(R.drawable.ecsuper_ic_back)
            setDisplayHomeAsUpEnabled(true)
        }

        // FastClickUtils drops rapid repeated taps, so back is not triggered twice.
        binding.toolbar.setNavigationOnClickListener {
            if (FastClickUtils.isFastClick()) return@setNavigationOnClickListener
            onBackPressed()
        }
        binding.toolbar.getEdgeToEdgeModifier().extendToTopSystemBar()
        binding.writeCommentContainer.getEdgeToEdgeModifier().fitsSystemBarsByPadding(bottom = true)

        binding.btnShare.apply {
            visibility = View.GONE
            getThrottle().setOnClickListener { shareReview() }
        }
        // Disabled at first; onLoadStateChanged enables it after the first finished load.
        binding.btnSubmitComment.apply {
            isEnabled = false
            getThrottle().setOnClickListener { submitComment() }
        }
        // Sets the comment bar for the current login state. onLoggedIn and onLoggedOut update it
        // afterwards.
        setEnableWriteComment(StoAccountManager.getInstance().isLogin())

        reviewLayoutManager = LinearLayoutManager(this@StoReviewDetailActivity)
        // The adapter gets the view model's city district collection. Clicks from each view holder
        // class go to the matching listener object below.
        reviewAdapter = StoReviewDetailAdapter(viewModel.cityDistrictCollection).apply {
            eventHub {
                setOnClickListener(StoReviewDetailProductViewHolder::class.java, onProductClicked)
                setOnClickListener(StoReviewCommentViewHolder::class.java, onReviewCommentClicked)
                setOnClickListener(StoReviewViewHolder::class.java, onReviewClicked)
            }
        }

        binding.productReviewDetailList.apply {
            adapter = reviewAdapter
            layoutManager = reviewLayoutManager
            addItemDecoration(ReviewCommentItemDecoration())
            addOnScrollListener(onScrollListener)
        }

        // Observers come last, so the adapter and layout manager they touch already exist when the
        // first values arrive.
        viewModel.items.observe(this) {
            reviewAdapter?.submitList(it)
        }
        viewModel.isLoading.observe(this, onLoadStateChanged)
        // Each new review moves the blocked-user listener to that review's author.
        viewModel.productReview.observe(this) {
            observeBlockedUser(it.ecid)
        }
    }

    /**
     * Detaching the listener and clearing the handler before super stops a closed page from
     * finishing itself or starting the item page later.
     */
    override fun onDestroy() {
        observeBlockedUser(null)
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.sto_menu_review_detail, menu)
        return true
    }

    /**
     * Each action needs a loaded review. When the value it needs is missing, it returns false so
     * the menu event is not consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_abuse_user -> {
                val ecid = viewModel.productReview.value?.ecid ?: return false
                StoAbuseHelper.sendAbuseEmail(this, ecid)
                true
            }
            R.id.menu_abuse_review -> {
                val reviewId = viewModel.productReview.value?.id ?: return false
                StoAbuseHelper.showAbuseReasonDialog(this) {
                    viewModel.sendAbuse(reviewId, it)
                }
                true
            }
            R.id.menu_block_user -> {
                val ecid = viewModel.productReview.value?.ecid ?: return false
                // The block request runs in the view model's scope rather than the activity's. If
                // it adds the author to the blocked-user collection, onUpdateBlockedUser closes
                // the screen.
                StoAbuseHelper.blockUser(ecid).launchIn(viewModel.viewModelScope)
                true
            }
            else -> false
        }
    }

    /**
     * Before the review loads, all items stay as inflated. After it loads, report-user and
     * block-user are hidden for anonymous reviews.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val isAnonymous = viewModel.productReview.value?.let { it.anonymous == true } ?: return true
        menu?.findItem(R.id.menu_abuse_user)?.isVisible = !isAnonymous
        menu?.findItem(R.id.menu_block_user)?.isVisible = !isAnonymous
        return true
    }

    /**
     * Logs two page events and a screen view on every start, so coming back from another screen
     * counts as a new view.
     */
    override fun onStart() {
        super.onStart()

        val pageParams: ECFlurryParams = ECFlurryParams()
        FlurryTracker.logFlurryEvent(
            "page_view_classic",
            pageParams.setScreenName(YI13NTracker.SCREENNAME_ITEM_RATING_DETAILS)
        )
        FlurryTracker.logFlurryEvent(
            "ratingdetails_view_classic",
            ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_ITEM_RATING_DETAILS)
        )
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_ITEM_RATING_DETAILS, ECScreenParams())
    }

    override fun onLoggedIn() {
        setEnableWriteComment(true)
    }

    override fun onLoggedOut(isLoggedOut: Boolean) {
        setEnableWriteComment(false)
    }

    /**
     * Logs a comment event for the loaded review and does nothing without one. It reads the
     * comment field at call time, and the image count is 0 for a null or empty list.
     */
    private fun logSplunk(logAction: String) {
        val productReview = viewModel.productReview.value ?: return

        val images = productReview.images
        val imageCount =
            if (images.isNullOrEmpty()) 0 else images.size
        SplunkTracker.logProductRatingComment(
            action = logAction,
            productId = productReview.productId ?: "",
            productName = productReview.productTitle,
            rating = productReview.rating ?: 0f,
            description = productReview.content,
            comment = binding.comment.text.toString(),
            imageCount = imageCount
        )
    }

    /**
     * Keeps at most one registration from this method. It detaches from the previous ecid, then
     * attaches for the new one, and null only detaches. Passing the same ecid removes the listener
     * and then adds it again.
     */
    private fun observeBlockedUser(ecid: String?) {
        observedEcid?.let {
            StoCollectionManager.blockedUserCollection
                .removeOnItemChangedListener(it, onUpdateBlockedUser)
        }
        ecid?.let {
            StoCollectionManager.blockedUserCollection
                .addOnItemChangedListener(it, onUpdateBlockedUser)
        }
        observedEcid = ecid
    }

    /**
     * Profiles of blocked authors are not opened.
     */
    private fun openRatingProfile(authorEcid: String) {
        if (StoAbuseHelper.isBlockedUser(authorEcid)) return
        StoRatingProfileActivity.open(this, authorEcid, false)
    }

    /**
     * Switches the comment bar between input and login prompt. Disabling sets a click listener
     * that asks the user to log in. Enabling makes the container non-clickable, so that listener
     * no longer fires.
     */
    private fun setEnableWriteComment(isEnable: Boolean) {
        if (isEnable) {
            showUserAvatar()
            binding.comment.visibility = View.VISIBLE
            binding.loginHint.visibility = View.GONE
            binding.btnSubmitComment.visibility = View.VISIBLE
            binding.writeCommentContainer.isClickable = false
        } else {
            binding.userAvatar.setImageResource(R.drawable.sto_nickname_copy)
            binding.comment.visibility = View.GONE
            binding.loginHint.visibility = View.VISIBLE
            binding.btnSubmitComment.visibility = View.INVISIBLE
            binding.writeCommentContainer.getThrottle().setOnClickListener {
                StoAccountManager.getInstance().askUserLogin(this)
            }
        }
    }

    /**
     * Shares a plain-text link, and does nothing unless both ids are non-empty. For example,
     * productId "p1" and reviewId "r9" fill the pattern's first and second slots in that order.
     */
    private fun shareReview() {
        val productReview = viewModel.productReview.value ?: return

        val productId = productReview.productId
        val reviewId = productReview.id
        if (productId.isNullOrEmpty() || reviewId.isNullOrEmpty()) {
            return
        }

        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(
                Intent.EXTRA_TEXT,
                String.format(SHARE_REVIEW_URL_PREFIX, productId, reviewId)
            )
        }
        startActivity(shareIntent)
    }

    /**
     * With no active account the avatar keeps whatever image it already shows.
     */
    private fun showUserAvatar() {
        val account = StoAccountManager.getInstance().getActiveAccount() ?: return

        binding.userAvatar.load(account.imageUri)
    }

    /**
     * Returns without doing anything in QA builds, without a loaded review, or for blank text. The
     * request is started first. The field is then cleared, the keyboard hidden and the button
     * swapped for a progress indicator right away, and onCommentSubmitted swaps them back when the
     * result arrives.
     */
    private fun submitComment() {
        if (ECSuperEnvironment.buildType.isQa()) return

        val productReview = viewModel.productReview.value ?: return

        val content = binding.comment.text.toString()
        if (content.isBlank()) return

        lifecycleScope.launchWhenStarted {
            // A null review id is sent as an empty string. Collection is deferred until the
            // activity is started.
            viewModel.submitComment(productReview.id ?: "", content).collect(onCommentSubmitted)
        }

        binding.comment.apply {
            setText("")
            clearFocus()
        }

        ECSuperKeyboardUtils.hideSoftInput(binding.comment)

        binding.btnSubmitComment.visibility = View.GONE
        binding.submitCommentProgress.visibility = View.VISIBLE

        logSplunk("post")
        val params = ECFlurryParams()
        params.linkName = "comment"
        FlurryTracker.logFlurryEvent("ratingdetails_options_click", params)
    }

    /**
     * Taps on the add-to-cart button add the product to the cart; any other tap on the product
     * card opens the product.
     */
    private val onProductClicked = object : OnViewHolderClickListener {
        override fun onClicked(holderEvent: ViewHolderEvent) {
            val viewHolder =
                holderEvent.holder as? StoReviewDetailProductViewHolder ?: return
            val data =
                holderEvent.holder.getConfiguration().data as? StoReviewDetailPageItem.ProductItem ?: return
            val productDetail = data.productDetail

            if (viewHolder.isClickOnAddToCartButton(holderEvent.view.id)) {
                onAddToCart(productDetail)
            } else {
                onOpenProduct(productDetail)
            }
        }

        // Only one request may run at a time. A tap while one is running returns before the
        // analytics event is logged.
        private fun onAddToCart(productDetail: ECProductDetails) {
            if (addingToCartJob != null) {
                return
            }
            addingToCartJob = lifecycleScope.launchWhenStarted {
                // Any throwable, cancellation included, is caught, so the job field is always
                // reset once the block ends.
                try {
                    StoAddToCartRequest.ByProductDetail(productDetail)
                        .setSource(StoAddToCartRequest.Source.ReviewDetail)
                        .launchIn(this@StoReviewDetailActivity)
                } catch (ignored: Throwable) {
                }
                addingToCartJob = null
            }
            FlurryTracker.logFlurryEvent(
                "ratingdetails_options_click",
                ECFlurryParams().apply { linkName = "addtocart" }
            )
        }

        private fun onOpenProduct(productDetail: ECProductDetails) {
            // The result is set after 300 ms and the deep-link launch runs at 550 ms; a deep-linked
            // page closes only after starting the item page, since both runnables sit on the
            // handler that onDestroy clears.
            handler.postDelayed({
                val resultData = Intent().apply {
                    putExtra("productDetails", productDetail.toJson())
                }
                setResult(RESULT_OK, resultData)
                if (!isFromDeepLink) {
                    finish()
                }
            }, 300L)

            // A deep-linked launch also opens the item page itself
            if (isFromDeepLink) {
                handler.postDelayed({
                    val productJson = productDetail.toJson()
                    startActivity(
                        StoItemPageActivity.ActivityRequest.fromProductJson(productJson, false)
                            .toIntent(this@StoReviewDetailActivity)
                    )
                    finish()
                }, 550L)
            }
        }
    }

    /**
     * lastTop skips moving the pager when the visible top has not changed. localVisibleRect is
     * reused for every scroll event to avoid allocating a new one.
     */
    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        private var lastTop = 0
        private val localVisibleRect = Rect()

        // Moves the gallery pager at half the scroll distance
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Acts only while adapter position 0 is laid out and is the gallery row; once it
            // leaves the screen, nothing is updated.
            val vh = recyclerView.findViewHolderForAdapterPosition(0)
            if (vh is StoReviewDetailGalleryViewHolder) {
                vh.getPagerLocalVisibleRect(localVisibleRect)
                val top = localVisibleRect.top
                if (lastTop != top) {
                    lastTop = top
                    // For example, a visible-rect top of 120 px sets the pager Y to 60f.
                    vh.setPagerY(top / 2f)
                }
            }
        }
    }

    /**
     * Receives the evaluation loaded after a comment posts. If it says a trophy should be shown,
     * the trophy screen opens with its animation; a null or negative evaluation shows a success
     * toast instead.
     */
    private val onTrophyEvaluationLoaded: suspend (TrophyEvaluation?) -> Unit = { trophyEvaluation ->
        if (trophyEvaluation != null && trophyEvaluation.shouldShowTrophy()) {
            showTrophyLauncher.launch(
                StoShowTrophyActivity.createIntent(this@StoReviewDetailActivity, trophyEvaluation),
                StoShowTrophyActivity.createAnimation(this@StoReviewDetailActivity)
            )
        } else {
            val message = string(R.string.sto_rating_successful)
            message.showToast(style = ToastStyle.Success)
        }
    }

    /**
     * Registered as a field initializer so it exists before the activity starts, as the activity
     * result API requires. An OK result opens the rating profile on the badges tab.
     */
    private val showTrophyLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            StoRatingProfileActivity.open(
                this@StoReviewDetailActivity,
                ECConstants.ECMyReviewTab.BADGES
            )
        }
    }

    /**
     * A null comment means the post failed. In both cases the submit button comes back and the
     * progress indicator hides at the end.
     */
    private val onCommentSubmitted: suspend (ProductComment?) -> Unit = { productComment ->
        if (productComment == null) {
            val message = string(R.string.sto_product_comment_insert_failed)
            message.showToast(style = ToastStyle.Attention)
            logSplunk("fail")
        } else {
            // When insertComment returns -1 the list is not scrolled.
            val commentIndex = viewModel.insertComment(productComment)
            if (commentIndex != -1) {
                reviewLayoutManager?.scrollToPosition(commentIndex)
            }

            // The trophy evaluation is collected in its own coroutine, so the button reset below
            // does not wait for it.
            lifecycleScope.launchWhenStarted {
                viewModel.loadTrophyEvaluation(productComment).collect(
                    onTrophyEvaluationLoaded
                )
            }
            logSplunk("success")
        }
        binding.btnSubmitComment.visibility = View.VISIBLE
        binding.submitCommentProgress.visibility = View.GONE
    }

    /**
     * A seller comment opens the store page and needs a storeId, or nothing happens. Any other
     * comment opens the commenter's profile, with a missing ecid passed as an empty string.
     */
    private val onReviewCommentClicked = object : OnViewHolderClickListener {
        override fun onClicked(holderEvent: ViewHolderEvent) {
            val data = holderEvent.holder.getConfiguration().data
                    as? StoReviewDetailPageItem.CommentItem ?: return
            val comment = data.comment

            if (comment.isCommentFromSeller) {
                val storeId = comment.storeId ?: return
                startActivity(StoInternalDeepLinkUtils.createIntentForStorePage(storeId))
            } else {
                this@StoReviewDetailActivity.openRatingProfile(comment.ecid ?: "")
            }
        }
    }

    /**
     * Only the comment and like buttons on the review row are handled; other taps on the row do
     * nothing.
     */
    private val onReviewClicked = object : OnViewHolderClickListener {
        override fun onClicked(holderEvent: ViewHolderEvent) {
            val viewHolder = holderEvent.holder as? StoReviewViewHolder ?: return

            val id = holderEvent.view.id
            when {
                viewHolder.isClickOnCommentButton(id) -> {
                    handleClickOnCommentButton()
                }

                viewHolder.isClickOnLikeButton(id) -> {
                    handleClickOnLikeButton(viewHolder)
                }
            }
        }

        // The like state is updated right away, before the request is sent, and the request waits
        // until the activity is started.
        private fun handleClickOnLikeButton(viewHolder: StoReviewViewHolder) {
            val data = viewHolder.getConfiguration().data as? StoReviewDetailPageItem.ReviewItem ?: return
            val productReview = data.review

            viewHolder.updateLikeState(productReview, true)

            lifecycleScope.launchWhenStarted {
                StoLikeProductReviewRequest()
                    .setFlurryEventName("ratingdetails_options_click")
                    .setSplunkFromWhere("review_detail")
                    .send(productReview)
            }
        }

        // Logged-out users get a toast. Logged-in users get the keyboard and an analytics event
        // only while the comment field is visible.
        private fun handleClickOnCommentButton() {
            val isNotLogin = StoAccountManager.getInstance().isNotLogin()
            if (isNotLogin) {
                val message = string(R.string.sto_please_login_first)
                message.showToast(style = ToastStyle.Info)
            } else {
                if (binding.comment.visibility == View.VISIBLE) {
                    ECSuperKeyboardUtils.showSoftInput(binding.comment)

                    val params = ECFlurryParams()
                    params.linkName = "comment"
                    FlurryTracker.logFlurryEvent("ratingdetails_options_click", params)
                }
            }
        }
    }

    /**
     * Closes the screen only when an Add change matches this review's author. Removals, other
     * users and non-blocked-user items are ignored.
     */
    private val onUpdateBlockedUser = object : CollectionManager.OnItemChangedListener {
        override fun onItemChanged(changeType: CollectionManager.ItemChangeType, item: CollectionItem) {
            val blockedUser = item.data as? StoBlockedUser ?: return
            val productReview = viewModel.productReview.value ?: return
            if (changeType == CollectionManager.ItemChangeType.Add && blockedUser.ecid == productReview.ecid) {
                finish()
            }
        }
    }

    /**
     * Adds a gap of 2 dp above each comment row. Every other row type gets no offset.
     */
    private class ReviewCommentItemDecoration : RecyclerView.ItemDecoration() {

        private val dividerHeight = 2.dpInt

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val holder = parent.findContainingViewHolder(view)
            if (holder is StoReviewCommentViewHolder) {
                outRect.top = dividerHeight
            }
        }
    }
}
