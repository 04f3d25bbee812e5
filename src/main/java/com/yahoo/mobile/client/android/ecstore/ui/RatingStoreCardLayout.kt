/*
 * Hosts a two-part store rating form inside a card (service stars, delivery stars and a text
 * description) and animates it between a compact banner, the full form and an upload-progress
 * view. `prepareAnimation` runs once the card is attached. It measures the card three times to
 * cache the expanded, uploading and collapsed heights, and every later resize animates between
 * those cached heights. `setRatingStore` must supply a `MyReview` before `submitRating` will do
 * anything. A valid submission hands doubled star counts to the `OnRatingStoreEventListener` and
 * switches to the uploading view. The host then reports the outcome through `notifyUploadFailed`
 * or `notifyUploadSucceed`, and the cancel buttons only forward a request to the listener.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.core.view.doOnAttach
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoRatingStoreCardBinding
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.util.ECAnimationUtils
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperAnimationUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.requireActivity
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.systemBarsInsets
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class RatingStoreCardLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    /**
     * Passing `this` as the parent attaches the inflated layout straight into the card, so no
     * separate `addView` is needed.
     */
    private val binding: StoRatingStoreCardBinding = StoRatingStoreCardBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Applied to all four sides in `prepareAnimation` and subtracted twice from the available
     * window height for the expanded size.
     */
    private val cardMargin: Int = getDpInt(15)

    /**
     * Assigned only through `setRatingStore`; while it is null, `submitRating` and
     * `displayCollapsedCardBanner` return without doing anything.
     */
    var storeReview: MyReview? = null
        private set
    private var eventListener: OnRatingStoreEventListener? = null
    /**
     * Zero until `prepareAnimation` has run, so any resize animation started before attachment
     * would target a height of 0.
     */
    private var ratingCardExpandedHeight: Int = 0
    /**
     * Measured with the star rows, description and actions hidden, leaving the banner plus the
     * uploading status area.
     */
    var viewHeightForUploading: Int = 0
        private set
    /**
     * Height with only the banner and rating label showing; it is both the start of the enter
     * animation and the end of the exit animation.
     */
    private var ratingCardCollapsedForListingHeight: Int = 0
    /**
     * Recorded by `startEnterAnimation` so that `startExitAnimation` can move the card back to the
     * same Y position.
     */
    private var enterAnimationStartY: Float = 0f

    init {
        // Cancelling only asks the listener; the card itself neither hides nor resets here.
        binding.btnCancel.throttle.setOnClickListener { eventListener?.requestCancelRatingStore() }

        binding.btnSubmit.throttle.setOnClickListener {
            submitRating()
            FlurryTracker.logFlurryEvent("ratingstore_confirm_click", ECFlurryParams())
        }

        binding.btnCancelUpload.throttle.setOnClickListener { eventListener?.requestCancelRatingStore() }

        // Retry reruns the full validation with whatever values the form holds now, not the values
        // from the failed attempt.
        binding.btnRetryUpload.throttle.setOnClickListener { submitRating() }

        // Each star change rewrites its label with the new point count and may scroll the
        // description into view.
        binding.serviceRatingStars.setOnPointsChangedListener(object : StoReviewStarsView.OnPointsChangedListener {
            override fun onPointsChanged(points: Int) {
                binding.serviceLabel.text = string(R.string.sto_rating_store_service_rating, points)
                autoScrollToDescriptionIfRequired()

                val flurryParams = ECFlurryParams()
                flurryParams.targetType = string(R.string.sto_rating_store_service)
                FlurryTracker.logFlurryEvent("ratingstore_rate_click", flurryParams)
            }
        })

        binding.deliverRatingStars.setOnPointsChangedListener(object : StoReviewStarsView.OnPointsChangedListener {
            override fun onPointsChanged(points: Int) {
                binding.deliverLabel.text = string(R.string.sto_rating_store_deliver_rating, points)
                autoScrollToDescriptionIfRequired()

                val flurryParams = ECFlurryParams()
                flurryParams.targetType = string(R.string.sto_rating_store_deliver)
                FlurryTracker.logFlurryEvent("ratingstore_rate_click", flurryParams)
            }
        })

        // `prepareAnimation` needs the hosting activity and its window insets, so it waits for
        // attachment; `doOnAttach` runs it at once if the card is already attached.
        doOnAttach { prepareAnimation() }
    }

    /**
     * Scrolls to the description only when both star ratings are above zero and no text has been
     * typed yet, so later star edits don't jump away from an existing description.
     */
    private fun autoScrollToDescriptionIfRequired() {
        val serviceStar = binding.serviceRatingStars.getReviewPoints()
        val deliverStar = binding.deliverRatingStars.getReviewPoints()
        if (serviceStar > 0.0f && deliverStar > 0.0f &&
            TextUtils.isEmpty(binding.ratingDescriptionEditText.getText())
        ) {
            binding.contentScrollView.smoothScrollTo(0, binding.contentDummpySpace.getBottom())
        }
    }

    /**
     * Does nothing without a review. A review that was never modified gets the greeting texts; an
     * edited one shows its saved service and delivery stars in the user-id and subtitle fields,
     * with an edit label.
     */
    private fun displayCollapsedCardBanner() {
        val storeReview = this.storeReview ?: return
        // A null `modifyTimes` is treated as 0, meaning the store has not been rated before.
        val modifiedTimes = storeReview.modifyTimes ?: 0
        if (modifiedTimes == 0) {
            binding.title.setText(R.string.sto_rating_store_hey)
            // With no active account the user-id field keeps whatever text it held before.
            val account = StoAccountManager.getInstance().getActiveAccount()
            if (account != null) {
                val userId = StoStringUtils.maskUserId(account.nickname, account.yid)
                binding.userId.setText(string(R.string.sto_rating_store_dear_user, userId))
            }
            binding.subTitle.setText(R.string.sto_rating_store_shopping_experience)
            binding.ratingLabel.setText(R.string.sto_rating_store)
        } else {
            binding.title.setText(R.string.sto_rating_store_thank_you)
            binding.userId.setText(string(R.string.sto_rating_store_service_rating, storeReview.getServiceStars()))
            binding.subTitle.setText(string(R.string.sto_rating_store_deliver_rating, storeReview.getDeliverStars()))
            binding.ratingLabel.setText(R.string.sto_rating_store_edit)
        }
        binding.ratingLabel.setVisibility(View.VISIBLE)
    }

    /**
     * Unlike the collapsed banner, this tolerates a null review by treating it as first-time, and
     * it always hides the rating label because the form itself is visible.
     */
    private fun displayExpandedCardBanner() {
        val storeReview = this.storeReview
        val modifiedTimes = storeReview?.modifyTimes ?: 0
        if (modifiedTimes == 0) {
            binding.title.setText(R.string.sto_rating_store_hey)
            val account = StoAccountManager.getInstance().getActiveAccount()
            if (account != null) {
                val userId = StoStringUtils.maskUserId(account.nickname, account.yid)
                binding.userId.setText(string(R.string.sto_rating_store_dear_user, userId))
            }
            binding.subTitle.setText(R.string.sto_rating_store_shopping_experience)
            binding.ratingLabel.setVisibility(View.GONE)
        } else {
            binding.title.setText(R.string.sto_rating_store_thank_you)
            val account = StoAccountManager.getInstance().getActiveAccount()
            if (account != null) {
                val userId = StoStringUtils.maskUserId(account.nickname, account.yid)
                binding.userId.setText(string(R.string.sto_rating_store_dear_user, userId))
            }
            binding.subTitle.setText(R.string.sto_rating_store_motivation)
            binding.ratingLabel.setVisibility(View.GONE)
        }
    }

    /**
     * Failure shows the retry and cancel actions and grows the card back from the uploading height
     * to the full form height.
     */
    private fun displayUploadFailedView() {
        binding.uploadingStatus.setText(R.string.sto_upload_failed)
        binding.uploadFailedActionContainer.visibility = View.VISIBLE
        setReviewFormExpanded(true)
    }

    /**
     * Success leaves the card at the uploading height; only the failure actions are hidden.
     */
    private fun displayUploadSuccessView() {
        binding.uploadingStatus.setText(R.string.sto_upload_successful)
        binding.uploadFailedActionContainer.visibility = View.GONE
    }

    /**
     * Submit actions are hidden and the card shrinks from the expanded height down to the
     * uploading height.
     */
    private fun displayUploadingView() {
        binding.uploadingStatus.setText(R.string.sto_uploading)
        binding.uploadFailedActionContainer.visibility = View.GONE
        binding.submitActionContainer.visibility = View.GONE
        binding.uploadingView.visibility = View.VISIBLE
        setReviewFormExpanded(false)
    }

    /**
     * Three measure passes, each with different children hidden, produce the three cached heights.
     * The final visibility state (form hidden, label shown) is also the state the enter animation
     * starts from.
     */
    internal fun prepareAnimation() {
        val baseActivity = requireActivity()
        val windowBounds = ECSuperViewUtils.getCurrentWindowBounds(baseActivity)
        val windowWidth = windowBounds.width()
        val windowHeight = windowBounds.height()
        val windowContentInsets = baseActivity.window.decorView.systemBarsInsets
        // Status and navigation bar insets are removed so the expanded card fits between the
        // system bars.
        val availableHeight = windowHeight - windowContentInsets.top - windowContentInsets.bottom
        measure(
                MeasureSpec.makeMeasureSpec(windowWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST)
        )
        // The expanded height comes from the window, not from the measured content. For example,
        // 1800 px available with a 45 px margin gives 1800 - 90 = 1710 px.
        ratingCardExpandedHeight = availableHeight - cardMargin * 2

        // Hides everything except the banner and uploading area for the second pass.
        binding.ratingLabel.visibility = View.GONE
        binding.serviceLabel.visibility = View.GONE
        binding.serviceRatingStars.visibility = View.GONE
        binding.serviceRatingStarsHint.visibility = View.GONE
        binding.deliverLabel.visibility = View.GONE
        binding.deliverRatingStars.visibility = View.GONE
        binding.deliverRatingStarsHint.visibility = View.GONE
        binding.ratingDescriptionInputLayout.visibility = View.GONE
        binding.cardActionContainer.visibility = View.GONE
        // An UNSPECIFIED height lets the content report its natural height rather than being
        // clipped to the window.
        measure(
                MeasureSpec.makeMeasureSpec(windowWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        viewHeightForUploading = measuredHeight

        // The third pass restores the rating label and hides the whole scrolling form to get the
        // collapsed listing height.
        binding.ratingLabel.setVisibility(View.VISIBLE)
        binding.contentScrollView.setVisibility(View.GONE)
        binding.cardActionContainer.setVisibility(View.GONE)
        // Replaces any parent-supplied params with `FrameLayout` ones. `startEnterAnimation` casts
        // to `FrameLayout.LayoutParams` and relies on this having happened.
        val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.leftMargin = cardMargin
        layoutParams.rightMargin = cardMargin
        layoutParams.topMargin = cardMargin
        layoutParams.bottomMargin = cardMargin
        setLayoutParams(layoutParams)
        measure(
                MeasureSpec.makeMeasureSpec(windowWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        ratingCardCollapsedForListingHeight = measuredHeight
    }

    /**
     * `true` grows the card from the uploading height to the expanded height; `false` shrinks it
     * the opposite way.
     */
    private fun setReviewFormExpanded(isExpand: Boolean) {
        if (isExpand) {
            startAnimation(ECAnimationUtils.getExpandCollapseAnimation(this, viewHeightForUploading, ratingCardExpandedHeight, null))
        } else {
            startAnimation(ECAnimationUtils.getExpandCollapseAnimation(this, ratingCardExpandedHeight, viewHeightForUploading, null))
        }
    }

    /**
     * Returns silently when the review, its `transactionId` or its `storeId` is missing, so the
     * card stays in the form state.
     */
    private fun submitRating() {
        val storeReview = this.storeReview ?: return
        val transactionId = storeReview.transactionId ?: return
        val storeId = storeReview.storeId ?: return
        val serviceStars = binding.serviceRatingStars.getReviewPoints()
        val deliverStars = binding.deliverRatingStars.getReviewPoints()
        val commentStr = binding.ratingDescriptionEditText.getText()

        // All three checks run even after one fails, so every missing field shows its error at the
        // same time.
        var shouldSubmit = true
        if (serviceStars < 1) {
            binding.serviceRatingStarsHint.visibility = View.VISIBLE
            binding.serviceRatingStars.errorEnabled = true
            shouldSubmit = false
        }

        if (deliverStars < 1) {
            binding.deliverRatingStarsHint.visibility = View.VISIBLE
            binding.deliverRatingStars.errorEnabled = true
            shouldSubmit = false
        }

        if (TextUtils.isEmpty(commentStr)) {
            binding.ratingDescriptionInputLayout.setError(string(R.string.sto_rating_store_description_error))
            binding.ratingDescriptionInputLayout.setErrorEnabled(true)
            // Scrolls down to the description error only when both star ratings passed. This
            // avoids scrolling away from a star error that is also showing.
            if (shouldSubmit) {
                binding.contentScrollView.smoothScrollTo(0, binding.contentDummpySpace.bottom)
            }
            shouldSubmit = false
        }

        if (shouldSubmit) {
            // Star counts are truncated to `Int` and then doubled: 4 stars becomes 8, and 3.5
            // stars becomes 3 × 2 = 6.
            eventListener?.requestSubmitRatingStore(transactionId, storeId, deliverStars.toInt() * 2,
                    serviceStars.toInt() * 2, commentStr.toString())
            val progress = binding.loadingProgress
            // The bar animates to 80% while the request is pending; `notifyUploadSucceed`
            // completes it to 100%.
            progress.valueColor = color(R.color.sto_blue)
            progress.progress = 0.0f
            progress.animateProgress(80.0f, 300)
            displayUploadingView()
        }
    }

    /**
     * The bar keeps its current progress and only changes colour, and the form expands again for a
     * retry.
     */
    fun notifyUploadFailed() {
        binding.loadingProgress.valueColor = color(R.color.sto_warning_color)
        displayUploadFailedView()
    }

    fun notifyUploadSucceed() {
        binding.loadingProgress.animateProgress(100.0f, 300)
        displayUploadSuccessView()
    }

    /**
     * Copies the form's current values into the given review. The comment is only overwritten when
     * the field has text, and scores use the same truncate-then-double rule as `submitRating`.
     */
    fun overwriteByViewValues(storeReview: MyReview) {
        storeReview.transactionId = storeReview.transactionId
        storeReview.storeId = storeReview.storeId
        val text = binding.ratingDescriptionEditText.text
        if (text != null) {
            storeReview.comment = text.toString()
        }
        storeReview.deliverScore = binding.deliverRatingStars.getReviewPoints().toInt() * 2
        storeReview.serviceScore = binding.serviceRatingStars.getReviewPoints().toInt() * 2
    }

    /**
     * Clears the stars, hints, description and errors first, so values and error states from a
     * previous review never carry over.
     */
    fun setRatingStore(storeReview: MyReview) {
        this.storeReview = storeReview
        binding.deliverRatingStars.setReviewPoints(0.0f)
        binding.deliverRatingStarsHint.visibility = View.GONE
        binding.serviceRatingStars.setReviewPoints(0.0f)
        binding.serviceRatingStarsHint.visibility = View.GONE
        binding.ratingDescriptionEditText.setText("")
        binding.ratingDescriptionInputLayout.setError(null)
        binding.ratingDescriptionInputLayout.setErrorEnabled(false)

        val modifiedTimes = storeReview.modifyTimes ?: 0
        // Only a previously modified review pre-fills the stars, labels and description; a new one
        // starts from zero.
        if (modifiedTimes > 0) {
            val serviceScore = storeReview.getServiceStars()
            binding.serviceLabel.setText(string(R.string.sto_rating_store_service_rating, serviceScore))
            binding.serviceRatingStars.setReviewPoints(serviceScore.toFloat())

            val deliverScore = storeReview.getDeliverStars()
            binding.deliverLabel.setText(string(R.string.sto_rating_store_deliver_rating, deliverScore))
            binding.deliverRatingStars.setReviewPoints(deliverScore.toFloat())

            binding.ratingDescriptionEditText.setText(storeReview.content)
        }

        displayCollapsedCardBanner()
    }

    /**
     * The card starts at the collapsed listing height at `starY` and slides up to just below the
     * status bar. Once it arrives, it reveals the form, grows to the expanded height and fades in
     * the actions.
     */
    fun startEnterAnimation(starY: Float) {
        enterAnimationStartY = starY
        binding.contentScrollView.setVisibility(View.GONE)
        binding.cardActionContainer.setVisibility(View.GONE)

        // This cast depends on `prepareAnimation` having installed `FrameLayout.LayoutParams`.
        val layoutParams = getLayoutParams() as FrameLayout.LayoutParams
        layoutParams.height = ratingCardCollapsedForListingHeight
        setLayoutParams(layoutParams)

        val endYLocation = systemBarsInsets.top + cardMargin
        // `starY` is an absolute Y position on screen; the end position is the top system-bar
        // inset plus the card margin.
        setY(starY)
        animate().y(endYLocation.toFloat())
                .setDuration(ECSuperAnimationUtils.getShortAnimTime())
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Display banner
                        displayExpandedCardBanner()

                        // Display form
                        binding.contentScrollView.setVisibility(View.VISIBLE)
                        binding.serviceLabel.setVisibility(View.VISIBLE)
                        binding.serviceRatingStars.setVisibility(View.VISIBLE)
                        // The hints are INVISIBLE rather than GONE so they keep their space, and
                        // showing them later in `submitRating` does not shift the layout.
                        binding.serviceRatingStarsHint.setVisibility(View.INVISIBLE)
                        binding.deliverLabel.setVisibility(View.VISIBLE)
                        binding.deliverRatingStars.setVisibility(View.VISIBLE)
                        binding.deliverRatingStarsHint.setVisibility(View.INVISIBLE)
                        binding.ratingDescriptionInputLayout.setVisibility(View.VISIBLE)

                        // Increase rating card expanded height
                        startAnimation(ECAnimationUtils.getExpandCollapseAnimation(this@RatingStoreCardLayout,
                                ratingCardCollapsedForListingHeight, ratingCardExpandedHeight, null))

                        // Display action container
                        binding.cardActionContainer.setVisibility(View.VISIBLE)
                        // Alpha is reset to 0 before the fade so the actions don't flash at full
                        // opacity.
                        binding.cardActionContainer.setAlpha(0.0f)
                        binding.cardActionContainer.animate().alpha(1.0f)
                                .setDuration(ECSuperAnimationUtils.getShortAnimTime())
                                .setInterpolator(AccelerateDecelerateInterpolator())
                                .setListener(null)
                                .start()
                    }
                }).start()
    }

    /**
     * Shrinks the card from its current height to the collapsed height while fading out the
     * actions. When the fade ends, it restores the collapsed banner and moves the card back to
     * `enterAnimationStartY`.
     */
    fun startExitAnimation(doOnAnimationEnd: () -> Unit = {}) {
        startAnimation(ECAnimationUtils.getExpandCollapseAnimation(this,
                height, ratingCardCollapsedForListingHeight,null))

        // Hide action container
        binding.cardActionContainer.setAlpha(1.0f)
        binding.cardActionContainer.animate().alpha(0.0f)
                .setDuration(ECSuperAnimationUtils.getShortAnimTime())
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        displayCollapsedCardBanner()

                        animate().y(enterAnimationStartY)
                                .setDuration(ECSuperAnimationUtils.getShortAnimTime())
                                .setInterpolator(AccelerateDecelerateInterpolator())
                                .setListener(null)
                                .start()

                        // This callback runs as soon as the move back starts, not when it
                        // finishes.
                        doOnAnimationEnd()
                    }
                })
                .start()
    }

    /**
     * Fades a success overlay in over the card, hides it again when the fade ends, and then runs
     * the callback.
     */
    fun startUploadSuccessAnimation(doOnAnimationEnd: () -> Unit = {}) {
        val uploadSucceedBackground = binding.uploadSucceedBackground
        uploadSucceedBackground.setVisibility(View.VISIBLE)
        uploadSucceedBackground.alpha = 0.0f
        uploadSucceedBackground.animate().alpha(1.0f)
                .setDuration(ECSuperAnimationUtils.getShortAnimTime())
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        binding.uploadSucceedBackground.setVisibility(View.GONE)
                        doOnAnimationEnd()
                    }
                }).start()
    }

    /**
     * Passing null removes the listener, after which cancel and submit clicks reach no one.
     */
    fun setOnRatingStoreEventListener(eventListener: OnRatingStoreEventListener?) {
        this.eventListener = eventListener
    }

    /**
     * `requestSubmitRatingStore` receives star counts doubled, so a full five-star rating arrives
     * as 10.
     */
    interface OnRatingStoreEventListener {
        fun requestCancelRatingStore()

        fun requestSubmitRatingStore(transactionId: String, storeId: String, deliverScore: Int, serviceScore: Int, commentStr: String)
    }
}
