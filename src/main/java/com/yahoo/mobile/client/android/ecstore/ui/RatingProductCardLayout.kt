/*
 * Runs the product rating card from its slide-in to the end of its upload. Once attached,
 * prepareAnimation measures the collapsed height. startEnterAnimation slides the card up from a
 * list row and expands it, setRatableProduct fills the form, and submitRating turns the form into
 * upload jobs for the event listener. The host then reports back through animateUploadProgress,
 * notifyUploadFailed or notifyUploadSucceed, which switch the status views and resize the card
 * between its heights. startExitAnimation reverses the entry.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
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
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoRatingProductCardBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnAttachedPhotoLongClickListener
import com.yahoo.mobile.client.android.ecstore.listener.OnRequestAttachPhotoListener
import com.yahoo.mobile.client.android.ecstore.models.OrderProduct
import com.yahoo.mobile.client.android.ecstore.tasks.UploadProductReviewRequest
import com.yahoo.mobile.client.android.ecstore.util.ECAnimationUtils
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperAnimationUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.requireActivity
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.systemBarsInsets
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

/**
 * The card to rate one product: stars, description, photos and the anonymous switch. The product
 * twin of [RatingStoreCardLayout].
 */
class RatingProductCardLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    /**
     * Inflating with this card as the parent attaches the layout's views as the card's children.
     */
    private val binding: StoRatingProductCardBinding = StoRatingProductCardBinding.inflate(LayoutInflater.from(context), this)
    /**
     * 15dp in pixels. It is used for every margin of the card and twice in the expanded-height
     * sum.
     */
    private val cardMargin: Int = getDpInt(15)

    /**
     * Set only through setRatableProduct. submitRating does nothing while this, its product id or
     * its transaction id is null.
     */
    var ratableProduct: OrderProduct? = null
        private set
    private var eventListener: OnRatingProductCardEventListener? = null
    /**
     * These heights are filled by prepareAnimation and stay zero until the card is attached, so
     * every resize animation depends on that call having run.
     */
    private var ratingCardExpandedHeight: Int = 0
    var viewHeightForUploading: Int = 0
        private set
    private var ratingCardCollapsedForListingHeight: Int = 0
    /**
     * The row's y position from startEnterAnimation, kept so that startExitAnimation slides the
     * card back to the same place.
     */
    private var enterAnimationStartY: Float = 0f

    /**
     * submitRating truncates this value with toInt, so anything below 1 counts as no rating.
     */
    val reviewPoints: Float
        get() = binding.ratingStars.getReviewPoints()

    val reviewDescription: String
        get() = binding.productRatingDescriptionEditText.text?.toString() ?: ""

    init {
        // Cancel and cancel-upload send the same request. Submit and retry both go through
        // submitRating, so a retry rebuilds the jobs from the form as it is now.
        binding.btnCancel.throttle.setOnClickListener { eventListener?.requestCancelRatingProduct() }
        binding.btnSubmit.throttle.setOnClickListener { submitRating() }
        binding.btnCancelUpload.throttle.setOnClickListener { eventListener?.requestCancelRatingProduct() }
        binding.btnRetryUpload.throttle.setOnClickListener { submitRating() }
        binding.micButton.throttle.setOnClickListener { eventListener?.requestVoiceInput() }

        // Any star change clears the hint and error state that submitRating shows for a missing
        // rating.
        binding.ratingStars.setOnPointsChangedListener(object : StoReviewStarsView.OnPointsChangedListener {
            override fun onPointsChanged(points: Int) {
                binding.ratingHint.visibility = View.INVISIBLE
                binding.ratingStars.errorEnabled = false
            }
        })

        binding.attachPhotoLayout.setOnRequestAttachPhotoListener(object : OnRequestAttachPhotoListener {
            override fun onRequestAttachPhoto() {
                // The host gets the number of photos already attached.
                eventListener?.requestOpenPhotoPicker(binding.attachPhotoLayout.getPhotoCount())
            }
        })
        binding.attachPhotoLayout.setOnAttachedPhotoLongClickListener(object : OnAttachedPhotoLongClickListener {
            override fun onAttachedPhotoLongClicked(viewHolder: ECAttachReviewPhotoLayout.AttachPhotoAdapter.AttachedPhotoViewHolder) {
                eventListener?.requestRemovePhoto(viewHolder)
            }
        })

        // doOnAttach runs prepareAnimation at once if the card is already attached, otherwise on
        // its first attach. prepareAnimation needs the hosting activity's window to measure
        // against.
        doOnAttach { prepareAnimation() }
    }

    private fun displayUploadFailedView() {
        // On failure the retry and cancel actions appear and the card grows back to its expanded
        // height so the form can be edited again.
        binding.uploadingStatus.setText(R.string.sto_upload_failed)
        binding.uploadFailedActionContainer.visibility = View.VISIBLE
        setReviewFormExpanded(true)
    }

    /**
     * Success leaves the card at its uploading height; the host's success animation follows.
     */
    private fun displayUploadSuccessView() {
        binding.uploadingStatus.setText(R.string.sto_upload_successful)
        binding.uploadFailedActionContainer.visibility = View.GONE
    }

    /**
     * Hides the submit buttons, shows the uploading status and shrinks the card to the uploading
     * height.
     */
    private fun displayUploadingView() {
        binding.uploadingStatus.setText(R.string.sto_uploading)
        binding.uploadFailedActionContainer.visibility = View.GONE
        binding.submitActionContainer.visibility = View.GONE
        binding.uploadingView.visibility = View.VISIBLE
        setReviewFormExpanded(false)
    }

    internal fun prepareAnimation() {
        // Expanded height example: window 2000px, top inset 80, bottom inset 120, margin 45 (15dp
        // at density 3) gives 2000 - 80 - 120 - 90 = 1710.
        val baseActivity = requireActivity()
        val windowBounds = ECSuperViewUtils.getCurrentWindowBounds(baseActivity)
        val windowWidth = windowBounds.width()
        val windowHeight = windowBounds.height()
        val windowContentInsets = baseActivity.window.decorView.systemBarsInsets
        val availableHeight = windowHeight - windowContentInsets.top - windowContentInsets.bottom
        ratingCardExpandedHeight = availableHeight - cardMargin * 2

        // Content and actions are hidden before measuring, so the measured height is the collapsed
        // card alone. The width is capped at the window width and the height is unconstrained.
        binding.contentScrollView.visibility = View.GONE
        binding.cardActionContainer.visibility = View.GONE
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
        // Both heights come from this one measurement, so the collapsed and uploading sizes start
        // out equal.
        ratingCardCollapsedForListingHeight = measuredHeight
        viewHeightForUploading = measuredHeight
    }

    private fun setReviewFormExpanded(isExpand: Boolean) {
        // The heights are passed in from/to order: expanding goes from the uploading height to the
        // expanded height, and collapsing is the reverse.
        if (isExpand) {
            startAnimation(ECAnimationUtils.getExpandCollapseAnimation(this, viewHeightForUploading, ratingCardExpandedHeight, null))
        } else {
            startAnimation(ECAnimationUtils.getExpandCollapseAnimation(this, ratingCardExpandedHeight, viewHeightForUploading, null))
        }
    }

    private fun submitRating() {
        // A missing product, product id or transaction id stops the submit silently.
        val product = ratableProduct ?: return
        val productId = product.productId ?: return
        val transactionId = product.transactionId ?: return
        val rating = reviewPoints.toInt()
        // With zero stars the hint and the error state appear and nothing is sent.
        if (rating < 1) {
            binding.ratingHint.visibility = View.VISIBLE
            binding.ratingStars.errorEnabled = true
            return
        }
        val content = reviewDescription
        val isAnonymous = binding.anonymousShare.isChecked
        // The jobs are one CreateReviewJob with the rating, text, anonymity and already-uploaded
        // images, then one AppendImageJob per newly attached photo. Two new photos therefore give
        // the listener three jobs.
        val jobs = mutableListOf<UploadProductReviewRequest.UploadReviewJob>()
        jobs.add(
            UploadProductReviewRequest.CreateReviewJob(
                productId, transactionId, rating, content, isAnonymous, binding.attachPhotoLayout.getOldImages()
            )
        )
        binding.attachPhotoLayout.getNewImages().forEach {
            jobs.add(UploadProductReviewRequest.AppendImageJob(productId, transactionId, rating, content, isAnonymous, it))
        }
        eventListener?.requestSubmitRatingProduct(jobs)
        // The bar resets to 0 and animates straight to 80. The host moves it on through
        // animateUploadProgress, and notifyUploadSucceed takes it to 100.
        val progress = binding.loadingProgress
        progress.valueColor = color(R.color.sto_blue)
        progress.progress = 0.0f
        progress.animateProgress(80.0f, 300)
        displayUploadingView()
    }

    fun animateUploadProgress(value: Float, duration: Long) {
        binding.loadingProgress.animateProgress(value, duration)
    }

    fun notifyUploadFailed() {
        // The warning color marks the failure; a retry through submitRating sets the bar back to
        // blue.
        binding.loadingProgress.valueColor = color(R.color.sto_warning_color)
        displayUploadFailedView()
    }

    fun notifyUploadSucceed() {
        binding.loadingProgress.animateProgress(100.0f, 300)
        displayUploadSuccessView()
    }

    fun addAttachImage(attachPhoto: ECAttachReviewPhotoLayout.AttachPhoto) {
        binding.attachPhotoLayout.appendPhoto(attachPhoto)
    }

    fun removeAttachedImage(position: Int) {
        binding.attachPhotoLayout.removePhoto(position)
    }

    fun removeAllAttachedImages() {
        binding.attachPhotoLayout.removeAllPhotos()
    }

    fun appendRatingDescription(text: String) {
        binding.productRatingDescriptionEditText.append(text)
    }

    /**
     * Fills the form from the product's review, else from its draft; [defaultRating] is the star
     * count the user already tapped in the list.
     */
    fun setRatableProduct(product: OrderProduct, defaultRating: Int) {
        // These resets give a reused card a clean form. Photos are then refilled only from a
        // posted review, not from a draft.
        ratableProduct = product
        binding.ratingHint.visibility = View.INVISIBLE
        binding.ratingStars.errorEnabled = false
        binding.attachPhotoLayout.removeAllPhotos()
        binding.uploadingView.visibility = View.GONE
        binding.submitActionContainer.visibility = View.VISIBLE

        val review = product.review
        val draft = product.draft
        // A posted review wins over a draft. The draft branch shows the continue-editing label and
        // always clears the anonymous switch.
        when {
            review != null -> {
                binding.productRatingDescriptionEditText.setText(review.content)
                binding.anonymousShare.isChecked = review.anonymous ?: false
                binding.attachPhotoLayout.setDefaultPhotos(review.getReviewImages())
                binding.ratingProductContinueEditTextview.visibility = View.GONE
            }
            draft != null -> {
                binding.productRatingDescriptionEditText.setText(draft.description)
                binding.anonymousShare.isChecked = false
                binding.ratingProductContinueEditTextview.visibility = View.VISIBLE
            }
            else -> {
                binding.productRatingDescriptionEditText.setText("")
                binding.anonymousShare.isChecked = false
                binding.ratingProductContinueEditTextview.visibility = View.GONE
            }
        }
        // Star precedence is the tap in the list, then the review's rating, then the draft's
        // points, else 0. Example: defaultRating 4 with a review rated 2 shows 4 stars, while
        // defaultRating 0 shows 2.
        val points = when {
            defaultRating > 0 -> defaultRating.toFloat()
            review != null -> review.rating ?: 0f
            draft != null -> draft.reviewPoint
            else -> 0f
        }
        binding.ratingStars.setReviewPoints(points)

        // The masked user id is set only when an account is active; otherwise the previous text
        // stays.
        val account = StoAccountManager.getInstance().getActiveAccount()
        if (account != null) {
            binding.shareUserId.text = StoStringUtils.maskUserId(account.nickname, account.yid)
        }
    }

    fun startEnterAnimation(starY: Int) {
        enterAnimationStartY = starY.toFloat()
        binding.contentScrollView.visibility = View.GONE
        binding.cardActionContainer.visibility = View.GONE

        // The cast relies on the FrameLayout.LayoutParams set in prepareAnimation. Pinning the
        // height to the collapsed height makes the card start at the size of the row.
        val layoutParams = getLayoutParams() as FrameLayout.LayoutParams
        layoutParams.height = ratingCardCollapsedForListingHeight
        setLayoutParams(layoutParams)

        // The target y is just below the top system bar plus the margin, matching the top margin
        // counted in the expanded-height sum.
        val endYLocation = systemBarsInsets.top + cardMargin
        setY(enterAnimationStartY)
        animate().y(endYLocation.toFloat())
            .setDuration(ECSuperAnimationUtils.getShortAnimTime())
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setListener(object : AnimatorListenerAdapter() {
                // Once the slide ends, the content is shown, the card expands to full height and
                // the actions fade in.
                override fun onAnimationEnd(animation: Animator) {
                    binding.contentScrollView.visibility = View.VISIBLE
                    startAnimation(ECAnimationUtils.getExpandCollapseAnimation(this@RatingProductCardLayout,
                        ratingCardCollapsedForListingHeight, ratingCardExpandedHeight, null))

                    binding.cardActionContainer.visibility = View.VISIBLE
                    binding.cardActionContainer.alpha = 0.0f
                    binding.cardActionContainer.animate().alpha(1.0f)
                        .setDuration(ECSuperAnimationUtils.getShortAnimTime())
                        .setInterpolator(AccelerateDecelerateInterpolator())
                        .setListener(null)
                        .start()
                }
            }).start()
    }

    fun startExitAnimation(doOnAnimationEnd: () -> Unit = {}) {
        // The collapse starts from the current height rather than a stored one, so it also works
        // from the uploading height.
        startAnimation(ECAnimationUtils.getExpandCollapseAnimation(this,
            height, ratingCardCollapsedForListingHeight, null))

        binding.cardActionContainer.alpha = 1.0f
        binding.cardActionContainer.animate().alpha(0.0f)
            .setDuration(ECSuperAnimationUtils.getShortAnimTime())
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The slide back starts only after the actions have faded. doOnAnimationEnd
                    // runs as the slide starts, not when it ends.
                    animate().y(enterAnimationStartY)
                        .setDuration(ECSuperAnimationUtils.getShortAnimTime())
                        .setInterpolator(AccelerateDecelerateInterpolator())
                        .setListener(null)
                        .start()

                    doOnAnimationEnd()
                }
            })
            .start()
    }

    /**
     * The success background fades in, then is hidden again before doOnAnimationEnd is called.
     */
    fun startUploadSuccessAnimation(doOnAnimationEnd: () -> Unit = {}) {
        val uploadSucceedBackground = binding.uploadSucceedBackground
        uploadSucceedBackground.visibility = View.VISIBLE
        uploadSucceedBackground.alpha = 0.0f
        uploadSucceedBackground.animate().alpha(1.0f)
            .setDuration(ECSuperAnimationUtils.getShortAnimTime())
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.uploadSucceedBackground.visibility = View.GONE
                    doOnAnimationEnd()
                }
            }).start()
    }

    /**
     * With a null listener, every request from the card is dropped.
     */
    fun setOnRatingProductCardEventListener(eventListener: OnRatingProductCardEventListener?) {
        this.eventListener = eventListener
    }

    /**
     * Requests the card sends to its host. The host does the upload, picker, voice input and
     * removal, then calls back into the card's public methods.
     */
    interface OnRatingProductCardEventListener {
        fun requestCancelRatingProduct()

        fun requestSubmitRatingProduct(jobs: List<UploadProductReviewRequest.UploadReviewJob>)

        fun requestVoiceInput()

        /**
         * photoIndex is the count of photos attached when the picker is requested.
         */
        fun requestOpenPhotoPicker(photoIndex: Int)

        fun requestRemovePhoto(viewHolder: ECAttachReviewPhotoLayout.AttachPhotoAdapter.AttachedPhotoViewHolder)
    }
}
