/*
 * Shows a rating screen over the previous screen, for either one order product or one store, and
 * after each successful upload may offer the next product or store to rate. createIntent chooses
 * the mode by which extra it writes. onCreate reads that extra, fills the matching card and starts
 * its enter animation on the first window-insets pass. Submissions run as StoRatingViewModel flows
 * in lifecycleScope; a thrown error becomes a null result, so one completion handler covers both
 * outcomes. On success the result is recorded and animateNextRatableCard either plays the success
 * and next-card animations or finishes, where superFinish writes every recorded result into the
 * activity result.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.speech.RecognizerIntent
import android.util.Pair
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.component1
import androidx.activity.result.component2
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.IntentCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoActivityRatingBinding
import com.yahoo.mobile.client.android.ecstore.exception.StoUploadProductReviewException
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.models.OrderProduct
import com.yahoo.mobile.client.android.ecstore.search.VoiceSearchActivityResultContract
import com.yahoo.mobile.client.android.ecstore.search.VoiceSearchRequest
import com.yahoo.mobile.client.android.ecstore.tasks.UploadProductReviewRequest
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.util.ECAnimationUtils
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoRatingViewModel
import com.yahoo.mobile.client.android.libs.ecmix.permission.PermissionRequest
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperAnimationUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.share.storage.FileStorage
import kotlinx.coroutines.flow.catch
import java.io.File
import java.io.IOException
import java.util.Locale

class StoRatingActivity : StoBaseActivity(),
    RatingProductCardLayout.OnRatingProductCardEventListener,
    RatingStoreCardLayout.OnRatingStoreEventListener,
    NextRatableProductLayout.OnNextRatableProductEventListener,
    NextRatableStoreLayout.OnNextRatableStoreEventListener {

    companion object {
        /**
         * Builds the product-mode intent. EXTRA_RATING_CART_ITEM is the key onCreate checks first,
         * so any intent from this overload opens the product card. The next products and next
         * store are only written when non-null. The repository class name is always written, even
         * when it is null.
         */
        fun createIntent(
            context: Context,
            anchorRect: Rect?,
            product: OrderProduct,
            prevRatingScore: Int,
            nextRatableProducts: ArrayList<OrderProduct>? = null,
            nextRatableStore: MyReview? = null,
            routeToNextRatableRepoApiClass: String? = null,
        ): Intent {
            val extras = Intent(context, StoRatingActivity::class.java)
            extras.putExtra(EXTRA_RATING_CART_ITEM, product)
            extras.putExtra(EXTRA_DEFAULT_RECT, anchorRect)
            extras.putExtra(EXTRA_DEFAULT_RATING, prevRatingScore)
            nextRatableProducts?.let {
                extras.putParcelableArrayListExtra(EXTRA_NEXT_RATABLE_PRODUCTS, it)
            }
            nextRatableStore?.let {
                extras.putExtra(EXTRA_NEXT_RATABLE_STORE, it)
            }
            extras.putExtra(EXTRA_RATING_REPOSITORY_CLASS_NAME, routeToNextRatableRepoApiClass)
            return extras
        }

        /**
         * Builds the store-mode intent. The store goes under EXTRA_RATABLE_STORE, which has the
         * same string value as EXTRA_MY_STORE_REVIEW, so the hasExtra(EXTRA_MY_STORE_REVIEW)
         * branch in onCreate matches it. No next store is passed here; after a store rating only
         * next products can follow.
         */
        fun createIntent(
            context: Context,
            anchorRect: Rect?,
            store: MyReview?,
            nextRatableProducts: ArrayList<OrderProduct>?,
            routeToNextRatableRepoApiClass: String? = null
        ): Intent {
            val extras = Intent(context, StoRatingActivity::class.java)
            extras.putExtra(EXTRA_DEFAULT_RECT, anchorRect)
            extras.putExtra(EXTRA_RATABLE_STORE, store)
            nextRatableProducts?.let {
                extras.putParcelableArrayListExtra(EXTRA_NEXT_RATABLE_PRODUCTS, it)
            }
            extras.putExtra(EXTRA_RATING_REPOSITORY_CLASS_NAME, routeToNextRatableRepoApiClass)
            return extras
        }

        /**
         * Passes 0 for both animation resources, so the system plays no window transition and the
         * cards' own enter and exit animations are the only motion.
         */
        fun createAnimation(context: Context): ActivityOptionsCompat {
            return ActivityOptionsCompat.makeCustomAnimation(context, 0, 0)
        }

        private const val EXTRA_RATING_CART_ITEM = "ratingCartItem"
        private const val EXTRA_RATABLE_STORE = "myStoreReview"
        private const val EXTRA_DEFAULT_RECT = "defaultRect"
        private const val EXTRA_DEFAULT_RATING = "defaultRating"
        private const val EXTRA_NEXT_RATABLE_PRODUCTS = "nextRatableProducts"
        private const val EXTRA_NEXT_RATABLE_STORE = "nextRatableStore"
        private const val EXTRA_RATING_REPOSITORY_CLASS_NAME = "rating_repository_class_name"
        private const val EXTRA_RATABLE_PRODUCT_LIST = "ratableProductList"
        private const val EXTRA_PRODUCT_REVIEW_LIST = "productReviewList"
        private const val EXTRA_MY_STORE_REVIEW = "myStoreReview"
        private const val EXTRA_STORE_REVIEW = "storeReview"
        private const val RESULT_CROPPED_IMAGE_URI = "croppedImageUri"
        private const val RESULT_SPOT_POINTS = "spotPoints"
        private const val ACTION_DISPLAY = "display"
        private const val ACTION_SUCCESS = "success"
        private const val ACTION_FAIL = "fail"
        private const val FLURRY_ITEM_RATING_DISPLAY = "ratingitem_view_display"
        private const val FLURRY_STORE_RATING_DISPLAY = "ratingstore_view_display"
        private const val FLURRY_CONFIRM_SUBMIT = "ratingitem_confirm_submit"
        private const val FLURRY_CONFIRM_VIEW_DISPLAY = "ratingconfirm_view_display"
        private const val FLURRY_CONFIRM_OPTIONS_CLICK = "ratingconfirm_options_click"
        private const val FLURRY_CONFIRM_RATE_CLICK = "ratingconfirm_rate_click"
    }

    /**
     * The factory receives the launching intent's extras, so the view model sees the same keys
     * written by createIntent.
     */
    private val viewModel: StoRatingViewModel by viewModels { StoRatingViewModel.Factory(intent.extras) }

    /**
     * Throws if read before onCreate assigns _binding; every callback that reaches it runs after
     * setContentView.
     */
    internal val binding: StoActivityRatingBinding
        get() = _binding!!
    private var _binding: StoActivityRatingBinding? = null

    /**
     * Gap kept between the system bar inset and the success card, and subtracted from the next
     * store card's top when a new store card enters.
     */
    private val cardMargin: Int = 15.getDpInt()

    /**
     * These three positions stay 0 until prepareNextRatableAnimation's insets listener measures
     * the success card for the first time.
     */
    private var uploadSucceedCardStartY: Int = 0
    private var uploadSucceedCardHeight: Int = 0
    internal var nextRatableCardEndY: Int = 0

    /**
     * set when the user goes on to rate the next item; finish() then skips the exit animations
     */
    private var ratingNext: Boolean = false

    /**
     * stored into activityResult, use [EXTRA_RATABLE_PRODUCT_LIST] and [EXTRA_PRODUCT_REVIEW_LIST] to retrieve
     */
    private var ratingProductResults: MutableList<Pair<OrderProduct?, MyReview?>>? = null

    /**
     * store result to activityResult, use [EXTRA_MY_STORE_REVIEW] and [EXTRA_STORE_REVIEW] to retrieve
     */
    private var ratingStoreResult: Pair<MyReview?, MyReview?>? = null

    /**
     * when upload are in progress, disable back key
     */
    private var disableBack: Boolean = false

    /**
     * Filled once in onCreate from EXTRA_NEXT_RATABLE_PRODUCTS. animateNextRatableCard checks it
     * before nextRatableReview, so next products take priority over a next store.
     */
    internal val nextRatableProducts = mutableListOf<OrderProduct>()
    internal var nextRatableReview: MyReview? = null

    /**
     * Reset to null at each product submit and set from progress errors, so the failure toast
     * reflects only the current attempt.
     */
    private var uploadReviewError: StoUploadProductReviewException? = null

    /**
     * Collects the result extras in superFinish and is passed to setResult whether or not any
     * rating succeeded.
     */
    val resultData: Intent = Intent()

    /**
     * Each of these getters reads the intent again on every access; nothing is cached.
     */
    private val cartItemFromIntent: OrderProduct?
        get() = IntentCompat.getParcelableExtra(intent, EXTRA_RATING_CART_ITEM, OrderProduct::class.java)

    private val myStoreReviewFromIntent: MyReview?
        get() = IntentCompat.getParcelableExtra(intent, EXTRA_RATABLE_STORE, MyReview::class.java)

    private val defaultRectFromIntent: Rect?
        get() = IntentCompat.getParcelableExtra(intent, EXTRA_DEFAULT_RECT, Rect::class.java)

    /**
     * Falls back to 0 when the caller gave no previous score.
     */
    private val defaultRatingFromIntent: Int
        get() = intent.getIntExtra(EXTRA_DEFAULT_RATING, 0)

    /**
     * last successful upload step, handed back to the view model so a retry can resume from it
     */
    private var lastSucceedUploadProgress: UploadProductReviewRequest.UploadReviewProgress? = null

    /**
     * Gets one progress update per upload job. Successful steps move the card's bar within the 80
     * to 100 band and are remembered for retry. A StoUploadProductReviewException is kept for the
     * toast choice and sent to SplunkTracker. Other errors are ignored here and end in the flow's
     * null result.
     */
    private val onUploadProductRatingProgressUpdated = object : UploadProductReviewRequest.ProgressListener {
        override fun onProgressUpdated(progress: UploadProductReviewRequest.UploadReviewProgress) {
            val error = progress.error
            when {
                progress.isSuccessful -> {
                    lastSucceedUploadProgress = progress
                    // The bar value is 20 * currentJobIndex / totalJobCount + 80. For example,
                    // index 2 of 4 jobs gives 20 * 2 / 4 + 80 = 90, and index 4 of 4 gives 100.
                    // The second argument is 200.
                    binding.ratableProductCardView.animateUploadProgress(
                        20 * progress.currentJobIndex.toFloat() / progress.totalJobCount + 80, 200
                    )
                }
                error is StoUploadProductReviewException -> {
                    uploadReviewError = error
                    // Job label counts from one, so index 0 of 3 jobs is logged as "1/3".
                    val currentJob = "${progress.currentJobIndex + 1}/${progress.totalJobCount}"
                    val ratableProduct = binding.ratableProductCardView.ratableProduct
                    SplunkTracker.logProductRatingError(
                        ratableProduct?.productId,
                        ratableProduct?.productName,
                        currentJob,
                        error.errorCode,
                        error.errorMessage,
                        StoStringUtils.formatFileSize(error.uploadImageSize)
                    )
                }
            }
        }
    }

    /**
     * Completion handler for the store flow. A null review covers both a failed insert and an
     * exception turned into null by catch. Back is enabled again in both cases.
     */
    internal val onUploadStoreRatingCompleted: suspend (MyReview?) -> Unit = { myReview ->
        disableBack = false
        when (myReview) {
            null -> {
                binding.ratableStoreCardView.notifyUploadFailed()
                showToast(
                    string(R.string.sto_rating_failed),
                    style = ToastStyle.Attention
                )
            }
            else -> {
                // overwriteByViewValues runs before storeReview is read at the Pair below, so the
                // first element reflects the card after the returned review was applied.
                binding.ratableStoreCardView.run {
                    notifyUploadSucceed()
                    overwriteByViewValues(myReview)
                }
                showToast(
                    string(R.string.sto_rating_successful),
                    style = ToastStyle.Success
                )
                // superFinish writes first to EXTRA_MY_STORE_REVIEW and second to
                // EXTRA_STORE_REVIEW, so the order of this pair fixes which extra holds which
                // review.
                ratingStoreResult = Pair(binding.ratableStoreCardView.storeReview, myReview)
                animateNextRatableCard()
            }
        }
    }

    /**
     * Registered as a field initializer, so registration happens before the activity is started,
     * as the Activity Result API requires. The pending action runs only when every requested
     * permission is granted. On denial it stays stored until the next openPhotoPicker call
     * replaces it.
     */
    private val albumPermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            if (permissions.all { (_, granted) -> granted }) {
                pendingRunOnGrantUserAlbumPermission?.run()
                pendingRunOnGrantUserAlbumPermission = null
            }
        }

    private var pendingRunOnGrantUserAlbumPermission: Runnable? = null

    /**
     * Adds the cropped photo, plus any spot points, to the product card. A cancelled pick or a
     * null data intent changes nothing. A RESULT_OK without a cropped image URI throws instead of
     * being skipped.
     */
    private val photoPickerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val (resultCode, data) = it
            if (resultCode == RESULT_OK && data != null) {
                val croppedImageUri =
                    IntentCompat.getParcelableExtra(data, RESULT_CROPPED_IMAGE_URI, Uri::class.java)
                        ?: throw IllegalStateException("Can't get cropped image uri")
                val spotPoints = IntentCompat.getParcelableArrayListExtra(
                    data, RESULT_SPOT_POINTS, MyReview.ReviewSpotPoint::class.java
                )
                val attachPhoto = ECAttachReviewPhotoLayout.AttachPhoto(croppedImageUri, spotPoints)
                binding.ratableProductCardView.addAttachImage(attachPhoto)
            }
        }

    /**
     * Only the first recognition candidate is appended to the review text. A cancelled result, a
     * missing list or an empty list leaves the description unchanged.
     */
    private val voiceInputLauncher: ActivityResultLauncher<VoiceSearchRequest> =
        registerForActivityResult(VoiceSearchActivityResultContract()) {
            if (it.resultCode == RESULT_OK) {
                it.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.let { voiceInputTexts ->
                    if (voiceInputTexts.isNotEmpty()) {
                        val position = 0
                        binding.ratableProductCardView.appendRatingDescription(voiceInputTexts[position])
                    }
                }
            }
        }

    private fun showToast(message: String, style: ToastStyle) = message.showToast(this, style)

    /**
     * Returns a file inside the app data folder's temp-images directory and creates that directory
     * first if it is missing. Throws IOException when it cannot be created; openPhotoPicker
     * catches that and skips the picker.
     */
    private fun getTempFile(fileName: String): File {
        val tempFolder = File(FileStorage.getYahooAppDataFolder(this), "/temp-images")
        if (!tempFolder.exists() && !tempFolder.mkdirs()) {
            throw IOException("Unable to make directory " + tempFolder.absolutePath)
        }
        return File(tempFolder, fileName)
    }

    /**
     * Completion handler for the product flow, where null means failure. On failure the toast is
     * chosen from the stored upload error in this order: not delivered, out of review date, system
     * busy, otherwise a generic failure. On success the progress kept for retry is cleared, the
     * result is recorded and the next-card step begins.
     */
    internal fun handleUploadReviewCompleted(myReview: MyReview?) {
        disableBack = false
        when (myReview) {
            null -> {
                binding.ratableProductCardView.notifyUploadFailed()
                when {
                    uploadReviewError?.isNotDeliver() == true -> showToast(
                        string(R.string.sto_rating_failed_not_deliver),
                        style = ToastStyle.Attention
                    )
                    uploadReviewError?.isOutOfReviewDate() == true -> showToast(
                        string(R.string.sto_rating_over_time),
                        style = ToastStyle.Attention
                    )
                    uploadReviewError?.isSystemBusy() == true -> showToast(
                        string(R.string.sto_rating_failed_system_busy),
                        style = ToastStyle.Attention
                    )
                    else -> showToast(
                        string(R.string.sto_rating_failed),
                        style = ToastStyle.Attention
                    )
                }
                // Failure events always log imageCount 0. Success events log the number of images
                // on the returned review.
                SplunkTracker.logProductRatingEvent(
                    action = ACTION_FAIL,
                    rating = binding.ratableProductCardView.reviewPoints,
                    description = binding.ratableProductCardView.reviewDescription,
                    proudctId = binding.ratableProductCardView.ratableProduct?.productId,
                    productName = binding.ratableProductCardView.ratableProduct?.productName,
                    imageCount = 0
                )
            }
            else -> {
                // Cleared so that the next product's submit starts its upload from the beginning
                // and does not resume from this product's steps.
                lastSucceedUploadProgress = null
                binding.ratableProductCardView.notifyUploadSucceed()

                val ratableProduct: OrderProduct? = binding.ratableProductCardView.ratableProduct
                when {
                    // The confirm-submit event is sent only when the product had no review before,
                    // meaning a first rating and not an edit.
                    ratableProduct?.review == null -> FlurryTracker.logFlurryEvent(FLURRY_CONFIRM_SUBMIT, ECFlurryParams())
                }

                SplunkTracker.logProductRatingEvent(
                    action = ACTION_SUCCESS,
                    rating = binding.ratableProductCardView.reviewPoints,
                    description = binding.ratableProductCardView.reviewDescription,
                    proudctId = ratableProduct?.productId,
                    productName = ratableProduct?.productName,
                    imageCount = myReview.images?.size ?: 0
                )
                // The results list is created on the first success and appended to on every
                // success after it, one pair per product in rating order.
                val results = ratingProductResults ?: mutableListOf<Pair<OrderProduct?, MyReview?>>().also {
                    ratingProductResults = it
                }
                results.add(Pair(ratableProduct, myReview))
                animateNextRatableCard()
            }
        }
    }

    /**
     * Picks what follows a successful upload. With next products left, whichever card is visible
     * plays its success animation, then the success card enters, then control passes to
     * StoRatingActivityAnimateNextRatableCard1 or 2. With only a next store, which is set only in
     * product mode, the product card path leads to StoRatingActivityAnimateNextRatableCard3. With
     * neither, finish is called.
     */
    private fun animateNextRatableCard() {
        // Copied into a local val so the smart cast to non-null holds inside the lambdas below.
        val nextRatableReview = nextRatableReview
        when {
            nextRatableProducts.isNotEmpty() -> {
                when {
                    binding.ratableProductCardView.visibility == View.VISIBLE -> {
                        binding.ratableProductCardView.startUploadSuccessAnimation {
                            startUploadSucceedCardEnterAnimation {
                                StoRatingActivityAnimateNextRatableCard1(this@StoRatingActivity).invoke()
                            }
                        }
                    }
                    binding.ratableStoreCardView.visibility == View.VISIBLE -> {
                        binding.ratableStoreCardView.startUploadSuccessAnimation {
                            startUploadSucceedCardEnterAnimation {
                                StoRatingActivityAnimateNextRatableCard2(this@StoRatingActivity).invoke()
                            }
                        }
                    }
                }
                FlurryTracker.logFlurryEvent(FLURRY_CONFIRM_VIEW_DISPLAY, ECFlurryParams())
            }
            nextRatableReview != null -> {
                binding.ratableProductCardView.startUploadSuccessAnimation {
                    startUploadSucceedCardEnterAnimation {
                        StoRatingActivityAnimateNextRatableCard3(this@StoRatingActivity, nextRatableReview).invoke()
                    }
                }
                FlurryTracker.logFlurryEvent(FLURRY_CONFIRM_VIEW_DISPLAY, ECFlurryParams())
            }
            else -> finish()
        }
    }

    internal fun startBackgroundEnterAnimation() {
        with(binding.activityBackground) {
            visibility = View.VISIBLE
            alpha = 0f
            animate()
                .alpha(1f)
                .setDuration(ECSuperAnimationUtils.getShortAnimTime())
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
        }
    }

    /**
     * Fades the dim background out, hides it, and only then runs the callback; finish relies on
     * this to delay superFinish until the fade completes.
     */
    private fun startBackgroundExitAnimation(doOnAnimationEnd: () -> Unit) {
        with(binding.activityBackground) {
            visibility = View.VISIBLE
            alpha = 1f
            animate()
                .alpha(0f)
                .setDuration(ECSuperAnimationUtils.getShortAnimTime())
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        binding.activityBackground.visibility = View.GONE
                        doOnAnimationEnd()
                    }
                })
                .start()
        }
    }

    /**
     * Replaces the visible rating card with the success card. The card is hidden, its
     * viewHeightForUploading becomes the success card's starting height, and the success card is
     * placed at uploadSucceedCardStartY and resized from that height to the measured
     * uploadSucceedCardHeight. The callback is tied to the end of the container fade-in, not to
     * the resize.
     */
    private fun startUploadSucceedCardEnterAnimation(onAnimationEnd: () -> Unit) {
        val cardViewHeight: Int = when {
            binding.ratableProductCardView.visibility == View.VISIBLE -> {
                binding.ratableProductCardView.visibility = View.GONE
                binding.ratableProductCardView.viewHeightForUploading
            }
            binding.ratableStoreCardView.visibility == View.VISIBLE -> {
                binding.ratableStoreCardView.visibility = View.GONE
                binding.ratableStoreCardView.viewHeightForUploading
            }
            else -> 0
        }

        // The top margin is zeroed because the card's position comes from y instead.
        binding.uploadSuccessCardView.run {
            visibility = View.VISIBLE
            val cardLayoutParams = layoutParams as FrameLayout.LayoutParams
            cardLayoutParams.apply {
                height = cardViewHeight
                topMargin = 0
            }.also {
                layoutParams = it
            }
            alpha = 1f
            y = uploadSucceedCardStartY.toFloat()
            startAnimation(ECAnimationUtils.getExpandCollapseAnimation(this, cardViewHeight, uploadSucceedCardHeight, null))
        }
        binding.uploadSucceedContainer.run {
            alpha = 0f
            animate()
                .alpha(1f)
                .setDuration(ECSuperAnimationUtils.getShortAnimTime())
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        onAnimationEnd.invoke()
                    }
                })
                .start()
        }
    }

    /**
     * Moves the success card from uploadSucceedCardStartY down by 40.getDp() while fading it out,
     * then hides it. For example, a start of 90 and a 40.getDp() of 80 gives startY 90 and endY
     * 170.
     */
    private fun startUploadSucceedExitAnimation() {
        with(uploadSucceedCardStartY.toFloat()) {
            40.getDp().plus(this) to this
        }.let { (endY, startY) ->
            binding.uploadSuccessCardView.run {
                visibility = View.VISIBLE
                alpha = 1f
                y = startY
                animate()
                    .alpha(0f)
                    .y(endY)
                    .setDuration(ECSuperAnimationUtils.getShortAnimTime())
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            binding.uploadSuccessCardView.visibility = View.GONE
                        }
                    })
                    .start()
            }
        }
    }

    /**
     * Measures the success card once, on the first insets dispatch. Its width is capped at the
     * screen width and its height is unconstrained. The card starts below the top system bar plus
     * cardMargin, and the next card ends right under it. With a top inset of 60, a cardMargin of
     * 30 and a measured height of 200, the start is 90 and nextRatableCardEndY is 290.
     */
    private fun prepareNextRatableAnimation() {
        binding.uploadSuccessCardView.run {
            ViewCompat.setOnApplyWindowInsetsListener(this) { _, windowInsets ->
                val systemBarsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(ECSuperViewUtils.screenWidth, View.MeasureSpec.AT_MOST)
                val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                measure(widthMeasureSpec, heightMeasureSpec)
                uploadSucceedCardHeight = measuredHeight
                uploadSucceedCardStartY = systemBarsInsets.top + cardMargin
                nextRatableCardEndY = uploadSucceedCardStartY + uploadSucceedCardHeight
                // The listener removes itself, so later insets changes do not move these
                // positions.
                ViewCompat.setOnApplyWindowInsetsListener(this, null)
                windowInsets
            }
        }
    }

    /**
     * Saves the typed text as a draft only when the product card is visible, its product is set,
     * the product has no review yet and the description is not empty. In every other case nothing
     * is saved.
     */
    private fun saveDraftProductReview() {
        when (binding.ratableProductCardView.visibility) {
            View.VISIBLE -> when (val ratableProduct = binding.ratableProductCardView.ratableProduct) {
                null -> return
                else -> when {
                    ratableProduct.hasReview() -> return
                    binding.ratableProductCardView.reviewDescription.isEmpty() -> return
                    else -> {
                        // The description and points are read before the coroutine starts, so the
                        // saved draft holds the values present when finish was called.
                        val description = binding.ratableProductCardView.reviewDescription
                        val reviewPoint = binding.ratableProductCardView.reviewPoints
                        lifecycleScope.launchWhenStarted {
                            viewModel.saveDraftProductReview(ratableProduct, description, reviewPoint)
                                .collect { }
                        }
                    }
                }
            }
        }
    }

    /**
     * Ends without exit animations. The result is RESULT_OK when at least one product rating
     * succeeded or a store rating was stored, and RESULT_CANCELED otherwise.
     */
    fun superFinish() {
        var hasResult = false
        ratingProductResults?.let { ratingProductResults ->
            if (ratingProductResults.isNotEmpty()) {
                hasResult = true
                // The products and their reviews go into two parallel lists built from the same
                // pairs, so index i of one matches index i of the other. Two rated products give
                // two entries in each list.
                resultData.putParcelableArrayListExtra(
                    EXTRA_RATABLE_PRODUCT_LIST, ArrayList(ratingProductResults.map { it.first })
                )
                resultData.putParcelableArrayListExtra(EXTRA_PRODUCT_REVIEW_LIST, ArrayList(ratingProductResults.map { it.second }))
            }
        }

        ratingStoreResult?.let { ratingStoreResult ->
            hasResult = true
            resultData.putExtra(EXTRA_MY_STORE_REVIEW, ratingStoreResult.first)
            resultData.putExtra(EXTRA_STORE_REVIEW, ratingStoreResult.second)
        }

        setResult(if (hasResult) RESULT_OK else RESULT_CANCELED, resultData)
        super.finish()
    }

    /**
     * After a next-item rating has started, ratingNext skips the exit animations. Otherwise the
     * visible card plays its exit animation, the background fades, and only then does superFinish
     * run. In product mode an unsent description is saved as a draft first.
     */
    override fun finish() {
        when {
            ratingNext -> superFinish()
            binding.ratableProductCardView.visibility == View.VISIBLE -> {
                saveDraftProductReview()
                binding.ratableProductCardView.startExitAnimation { startBackgroundExitAnimation { superFinish() } }
            }
            binding.ratableStoreCardView.visibility == View.VISIBLE -> {
                binding.ratableStoreCardView.startExitAnimation { startBackgroundExitAnimation { superFinish() } }
            }
            else -> superFinish()
        }
    }

    /**
     * While an upload is running, the back key is ignored, so the activity cannot close partway
     * through a submit.
     */
    override fun onBackPressed() {
        if (disableBack) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = StoActivityRatingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The listeners and the success-card measuring are set up before either card is filled, so
        // the measurement is ready before any upload can finish.
        binding.run {
            ratableStoreCardView.let {
                ratableProductCardView.setOnRatingProductCardEventListener(this@StoRatingActivity)
                it.setOnRatingStoreEventListener(this@StoRatingActivity)
                nextRatableProductLayout.setOnNextRatableProductEventListener(this@StoRatingActivity)
                nextRatableStoreLayout.setOnNextRatableStoreEventListener(this@StoRatingActivity)
                prepareNextRatableAnimation()
            }

            when {
                // Product mode. A missing anchor rect returns at once without filling a card. A
                // missing product logs a handled exception, shows a toast and finishes.
                intent.hasExtra(EXTRA_RATING_CART_ITEM) -> {
                    val product = cartItemFromIntent
                    val defaultRect = defaultRectFromIntent ?: return
                    val defaultRating = defaultRatingFromIntent

                    if (product == null) {
                        ECSuperFlurryTracker.logHandledException(IllegalStateException("ratable item is null"))
                        showToast(
                            string(R.string.sto_order_rating_list_no_result),
                            style = ToastStyle.Attention
                        )
                        finish()
                        return
                    }

                    // A next store is only ever read in product mode, which is why
                    // animateNextRatableCard plays the product card before showing it.
                    if (intent.hasExtra(EXTRA_NEXT_RATABLE_STORE)) {
                        nextRatableReview = IntentCompat.getParcelableExtra(intent, EXTRA_NEXT_RATABLE_STORE, MyReview::class.java)
                    }

                    if (intent.hasExtra(EXTRA_NEXT_RATABLE_PRODUCTS)) {
                        val products = IntentCompat.getParcelableArrayListExtra(intent, EXTRA_NEXT_RATABLE_PRODUCTS, OrderProduct::class.java)
                        nextRatableProducts.addAll(products!!)
                    }

                    ratableProductCardView.run {
                        visibility = View.VISIBLE
                        setRatableProduct(product, defaultRating)
                        // The enter animation waits for the first insets pass so it runs after the
                        // card is attached. It starts from the anchor rect's top, and the listener
                        // removes itself so it plays only once.
                        ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
                            ViewCompat.setOnApplyWindowInsetsListener(view, null)
                            startEnterAnimation(defaultRect.top)
                            startBackgroundEnterAnimation()
                            windowInsets
                        }
                    }
                }
                // Store mode, matched by the key value it shares with EXTRA_RATABLE_STORE. It
                // returns without a card if the store or the anchor rect is missing.
                intent.hasExtra(EXTRA_MY_STORE_REVIEW) -> {
                    val ratableStore = myStoreReviewFromIntent ?: return
                    val defaultRect = defaultRectFromIntent ?: return

                    if (intent.hasExtra(EXTRA_NEXT_RATABLE_PRODUCTS)) {
                        val products = IntentCompat.getParcelableArrayListExtra(intent, EXTRA_NEXT_RATABLE_PRODUCTS, OrderProduct::class.java)
                        nextRatableProducts.addAll(products!!)
                    }

                    ratableStoreCardView.run {
                        visibility = View.VISIBLE
                        setRatingStore(ratableStore)
                        ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
                            ViewCompat.setOnApplyWindowInsetsListener(view, null)
                            // The store card's animation takes a Float, so the anchor top is
                            // converted here, while the product card receives the Int directly.
                            startEnterAnimation(defaultRect.top.toFloat())
                            startBackgroundEnterAnimation()
                            windowInsets
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Clears the product card's attached images when the activity is destroyed.
        binding.ratableProductCardView.removeAllAttachedImages()
        super.onDestroy()
    }

    /**
     * Display events are logged on every start, including returns from the photo picker or voice
     * input. The product event always sends an empty description and 0 images.
     */
    override fun onStart() {
        super.onStart()
        when {
            binding.ratableProductCardView.visibility == View.VISIBLE -> {
                FlurryTracker.logFlurryEvent(FLURRY_ITEM_RATING_DISPLAY, ECFlurryParams())
                val ratableProduct: OrderProduct? = binding.ratableProductCardView.ratableProduct
                val reviewPoints: Float = binding.ratableProductCardView.reviewPoints

                ratableProduct?.also {
                    SplunkTracker.logProductRatingEvent(
                        action = ACTION_DISPLAY,
                        rating = reviewPoints,
                        description = "",
                        proudctId = it.productId,
                        productName = it.productName,
                        imageCount = 0
                    )
                }
            }
            binding.ratableStoreCardView.visibility == View.VISIBLE -> {
                FlurryTracker.logFlurryEvent(FLURRY_STORE_RATING_DISPLAY, ECFlurryParams())
            }
        }
    }

    override fun requestCancelRatingProduct() {
        finish()
    }

    /**
     * Back stays disabled until handleUploadReviewCompleted runs. Any exception in the flow
     * becomes null and is handled as a failed upload.
     */
    override fun requestSubmitRatingProduct(jobs: List<UploadProductReviewRequest.UploadReviewJob>) {
        uploadReviewError = null
        disableBack = true
        lifecycleScope.launchWhenStarted {
            // The last successful step from an earlier failed try is passed in; it is null on a
            // first try or after a success.
            viewModel.submitProductRating(jobs, lastSucceedUploadProgress, onUploadProductRatingProgressUpdated)
                .catch { emit(null) }
                .collect { handleUploadReviewCompleted(it) }
        }
    }

    /**
     * Leaves right away through superFinish, with no exit animation, keeping any results already
     * recorded.
     */
    override fun requestDismissNextRatableProduct() {
        val params = ECFlurryParams().apply {
            setTargetType("item")
            setLinkName("next_time")
        }
        FlurryTracker.logFlurryEvent(FLURRY_CONFIRM_OPTIONS_CLICK, params)
        superFinish()
    }

    /**
     * Loads the chosen product into the same card and animates it in from the top of the
     * next-product layout's card. At the same time the next-product layout and the success card
     * animate out. ratingNext is set so a later finish skips the exit animations.
     */
    override fun requestRatingNextProduct(ratableProduct: OrderProduct, defaultRating: Int) {
        ratingNext = true
        binding.run {
            ratableProductCardView.run {
                visibility = View.VISIBLE
                setRatableProduct(ratableProduct, defaultRating)
                startEnterAnimation(nextRatableProductLayout.productCardRect.top)
            }
            nextRatableProductLayout.startExitAnimation()
            startUploadSucceedExitAnimation()
        }
        val params = ECFlurryParams().apply {
            setTargetType("item")
        }
        FlurryTracker.logFlurryEvent(FLURRY_CONFIRM_RATE_CLICK, params)
    }

    // ======================================================================================
    // Rating Store
    // ======================================================================================

    override fun requestCancelRatingStore() {
        finish()
    }

    /**
     * Same pattern as the product submit, but without retry progress or error details. Any failure
     * reaches onUploadStoreRatingCompleted as null.
     */
    override fun requestSubmitRatingStore(
        transactionId: String,
        storeId: String,
        deliverScore: Int,
        serviceScore: Int,
        ratingDescription: String
    ) {
        disableBack = true
        lifecycleScope.launchWhenStarted {
            viewModel.insertStoreReview(transactionId, storeId, deliverScore, serviceScore, ratingDescription)
                .catch { emit(null) }
                .collect { onUploadStoreRatingCompleted(it) }
        }
    }

    override fun requestDismissNextRatableStore() {
        val params = ECFlurryParams().apply {
            setTargetType("store")
            setLinkName("next_time")
        }
        FlurryTracker.logFlurryEvent(FLURRY_CONFIRM_OPTIONS_CLICK, params)
        superFinish()
    }

    /**
     * The store card starts cardMargin above the next-store card's top, which is an offset the
     * product path does not apply.
     */
    override fun requestRatingNextStore(storeReview: MyReview) {
        ratingNext = true
        binding.run {
            ratableStoreCardView.run {
                visibility = View.VISIBLE
                setRatingStore(storeReview)
                startEnterAnimation((nextRatableStoreLayout.storeCardRect.top - cardMargin).toFloat())
            }
            nextRatableStoreLayout.startExitAnimation()
            startUploadSucceedExitAnimation()
        }
        val params = ECFlurryParams().apply {
            setTargetType("store")
        }
        FlurryTracker.logFlurryEvent(FLURRY_CONFIRM_RATE_CLICK, params)
    }

    // ======================================================================================
    // Upload Product Images
    // ======================================================================================

    override fun requestVoiceInput() {
        // When no activity can handle the voice request, the exception is caught and nothing else
        // happens.
        try {
            voiceInputLauncher.launch(VoiceSearchRequest(null))
        } catch (e: ActivityNotFoundException) { }
    }

    override fun requestOpenPhotoPicker(photoIndex: Int) {
        openPhotoPicker(photoIndex)
    }

    /**
     * Repeated quick taps are dropped. The adapter position is read only when the user confirms,
     * so it refers to the row's position at that moment.
     */
    override fun requestRemovePhoto(viewHolder: ECAttachReviewPhotoLayout.AttachPhotoAdapter.AttachedPhotoViewHolder) {
        if (FastClickUtils.isFastClick()) {
            return
        }

        StoAlertDialogBuilder(this@StoRatingActivity)
            .setMessage(R.string.sto_confirm_remove_photo)
            .setNegativeButton(R.string.sto_filterdlg_cancel, null)
            .setPositiveButton(R.string.ok) { _, _ ->
                binding.ratableProductCardView.removeAttachedImage(viewHolder.bindingAdapterPosition)
            }
            .show()
    }

    /**
     * Stores the picker launch as a pending action. It runs at once if read-storage permission is
     * already held; otherwise it waits for the permission callback. Each photo slot gets its own
     * temp file, so photoIndex 2 writes to cropped_2.jpg.
     */
    private fun openPhotoPicker(photoIndex: Int) {
        pendingRunOnGrantUserAlbumPermission = Runnable {
            try {
                val cropImageFile = this@StoRatingActivity.getTempFile(String.format(Locale.getDefault(), "cropped_%d.jpg", photoIndex))
                photoPickerLauncher.launch(
                    StoRatingPhotoPickerActivity.createIntent(this@StoRatingActivity, cropImageFile),
                    StoRatingPhotoPickerActivity.createAnimation(this@StoRatingActivity)
                )
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        val request = PermissionRequest(Manifest.permission.READ_EXTERNAL_STORAGE)
        when {
            !request.hasPermission(this@StoRatingActivity) -> albumPermissionLauncher.launch(request.permissions)
            else -> {
                pendingRunOnGrantUserAlbumPermission?.run()
                pendingRunOnGrantUserAlbumPermission = null
            }
        }
    }
}
