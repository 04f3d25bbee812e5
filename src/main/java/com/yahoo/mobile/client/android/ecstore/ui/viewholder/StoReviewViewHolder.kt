/*
 * Binds a MyReview into one review list item. The item shows an author header, a star rating and
 * description, a capped strip of review images, a comment-and-like count with a like button, and
 * the latest comment. The chainable setters toggle these sections. isDisplayReviewImages and
 * isDisplayComment are read on every bindTo, so set them before binding. While the item is
 * attached it listens to the blocked-user collection for the review author's ecid and rebinds when
 * that author is added. bindTo must run first, because updateLikeState, updateBlockedState and the
 * blocked-user listener all use the lateinit likeStateManager.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils.getReviewAuthorName
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils.reviewContent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemReviewBinding
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.models.StoBlockedUser
import com.yahoo.mobile.client.android.ecstore.models.StoProductReviewLikeStateManager
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.integer
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoReviewViewHolder(private val binding: StoItemReviewBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * Set by each bindTo. Reading it earlier, for example through updateLikeState, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var likeStateManager: StoProductReviewLikeStateManager

    /**
     * Section flags changed by the chainable setters below.
     */
    private var isDisplayReviewImages = true
    private var isDisplayComment = true
    private var isEnableReviewClickable = true

    // Rebinds the review once its author has been added to the blocked users
    private val onUpdateBlockedUser = object : CollectionManager.OnItemChangedListener {
        // Does nothing unless the changed item holds a StoBlockedUser and the holder's current
        // configuration data is a MyReview. Only an Add for the same ecid rebinds; removals leave
        // the item as it is.
        override fun onItemChanged(changeType: CollectionManager.ItemChangeType, item: CollectionItem) {
            val blockedUser = item.data as? StoBlockedUser ?: return
            val productReview = configuration.data as? MyReview ?: return
            if (changeType == CollectionManager.ItemChangeType.Add && blockedUser.ecid == productReview.ecid) {
                bindTo(productReview, likeStateManager)
            }
        }
    }

    /**
     * The ecid currently subscribed to, or null when no listener is registered. observeBlockedUser
     * keeps it so the old subscription can be removed before a new one is added, leaving at most
     * one per holder.
     */
    private var observedEcid: String? = null

    constructor(parent: ViewGroup): this(
        StoItemReviewBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    init {
        config {
            // Registers the review image strip with the listing config as a nested RecyclerView.
            nestedRecyclerViews = listOf(binding.reviewContentContainer.reviewImages.clickableRecyclerView)
        }

        eventHub {
            // When review clicks are disabled, only the comment and like buttons are registered as
            // clickable.
            setClickableViews(if (isEnableReviewClickable) {
                    arrayOf(
                        binding.reviewActionsContainer.btnComment,
                        binding.reviewAuthorContainer.userInfo,
                        binding.reviewAuthorContainer.more,
                        binding.reviewContentContainer.root,
                        binding.reviewCommentContainer.reviewCommentAuthorContainer,
                        binding.reviewCommentContainer.reviewCommentContentContainer,
                        binding.reviewActionsContainer.btnLike
                    )
            } else {
                arrayOf(
                    binding.reviewActionsContainer.btnComment,
                    binding.reviewActionsContainer.btnLike
                )
            })
        }

        // Subscribes on attach using the review already in the listing configuration. Detaching
        // passes null, so a detached holder gets no blocked-user callbacks.
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                val productReview = configuration.data as? MyReview ?: return
                observeBlockedUser(productReview.ecid)
            }

            override fun onViewDetachedFromWindow(v: View) {
                observeBlockedUser(null)
            }
        })
    }

    /**
     * Removes the listener for the previous ecid, then adds one for the new ecid, then stores it.
     * Passing the same ecid removes and re-adds it; passing null only unsubscribes.
     */
    private fun observeBlockedUser(observedEcid: String?) {
        this.observedEcid?.let {
            StoCollectionManager.blockedUserCollection.removeOnItemChangedListener(it, onUpdateBlockedUser)
        }
        observedEcid?.let {
            StoCollectionManager.blockedUserCollection.addOnItemChangedListener(it, onUpdateBlockedUser)
        }
        this.observedEcid = observedEcid
    }

    private fun startLikeAnimation() {
        val btnLike = binding.reviewActionsContainer.btnLike
        btnLike.playAnimation()
        // Disabling the button stops a second like while the animation plays.
        btnLike.isEnabled = false
    }

    private fun updateCommentAndLikeButton(productReview: MyReview, isLiked: Boolean) {
        // Adds one to the like count when isLiked is true. For example, likes = 5 and liked gives
        // 6, and likes = null and not liked gives 0.
        binding.reviewActionsContainer.commentAndLikeCount.text =
            string(R.string.sto_comment_and_liked_count, productReview.replyCount, (productReview.likes ?: 0) + (if (isLiked) 1 else 0))
    }

    fun bindTo(productReview: MyReview, likeStateManager: StoProductReviewLikeStateManager) {
        this.likeStateManager = likeStateManager
        val isLiked = likeStateManager.isLiked(productReview)
        val isBlockedUser = productReview.isBlockedUser()
        // A recycled holder may still be watching the previous review's author, so it resubscribes
        // to this review's ecid.
        observeBlockedUser(productReview.ecid)

        binding.reviewAuthorContainer.let {
            // The header is filled in only when it is visible. setDisplayUserInfo(false) hides it,
            // and the avatar load is then skipped.
            if (it.root.isVisible) {
                ViewUtils.setRatingAvatar(
                    it.userAvatar,
                    productReview.anonymous ?: false,
                    isBlockedUser,
                    productReview.profileImageUrl
                )
                it.userName.text = productReview.getReviewAuthorName()
                // A null update time leaves the time text empty.
                it.updatedTime.text = productReview.updateTimeByUser?.toLong()?.let { time ->
                    ECSuperTimeUtils.getRelativeTimeString(itemView.context, time)
                }
                // Only an explicit anonymous == false makes the header clickable; null counts as
                // not clickable.
                it.root.isClickable = productReview.anonymous == false
            }
        }

        binding.reviewContentContainer.let {
            // A missing rating shows zero stars.
            it.reviewStarView.setReviewPoints(productReview.rating?.toFloat() ?: 0f)
            it.description.text = productReview.reviewContent()
            it.reviewImages.let { rv ->
                val reviewImages = productReview.getReviewImages()
                rv.isVisible = isDisplayReviewImages && reviewImages.isNotEmpty()
                if (rv.isVisible) {
                    // Shows at most the resource-defined count of thumbnails and drops images
                    // without a smallSize, while the total uses every image. With 7 images and a
                    // limit of 3, it passes three URLs (fewer if some are null) and a total of 7.
                    rv.setPhotoUrls(
                        reviewImages
                            .take(integer(R.integer.sto_item_page_review_image_count))
                            .mapNotNull { image -> image.smallSize })
                    rv.setTotalCount(reviewImages.size)
                }
            }
        }

        updateCommentAndLikeButton(productReview, isLiked)
        binding.reviewActionsContainer.btnLike.let {
            // Both branches set the button explicitly, because a recycled holder may carry the
            // previous review's animation progress and enabled state.
            if (isLiked) {
                it.isEnabled = false
                it.progress = 1f
            } else {
                it.isEnabled = true
                it.progress = 0f
            }
        }

        // When comments are off, the container is left as setDisplayComment set it, which is
        // hidden.
        if (isDisplayComment) {
            val latestComment = productReview.getLatestComment()
            binding.reviewCommentContainer.let {
                if (latestComment != null) {
                    it.reviewCommentAuthorAvatar.load(latestComment.commentAvatar)
                    it.reviewCommentAuthorName.text = latestComment.commentAuthorName
                    it.reviewCommentContent.text = latestComment.content
                    it.root.isVisible = true
                } else {
                    it.root.isVisible = false
                }
            }
        }
    }

    /**
     * Each setter changes visibility immediately and returns this for chaining.
     */
    fun setDisplayComment(isDisplayComment: Boolean): StoReviewViewHolder {
        this.isDisplayComment = isDisplayComment
        binding.reviewCommentContainer.root.isVisible = isDisplayComment
        return this
    }

    fun setDisplayReviewImages(isDisplayReviewImages: Boolean): StoReviewViewHolder {
        this.isDisplayReviewImages = isDisplayReviewImages
        binding.reviewContentContainer.reviewImages.isVisible = isDisplayReviewImages
        return this
    }

    /**
     * bindTo checks this visibility before filling the author header.
     */
    fun setDisplayUserInfo(isDisplayUserInfo: Boolean): StoReviewViewHolder {
        binding.reviewAuthorContainer.root.isVisible = isDisplayUserInfo
        return this
    }

    fun updateLikeState(productReview: MyReview, isLiked: Boolean) {
        // Reviews without an id are ignored entirely. Only liking plays the animation; unliking
        // just records the state and refreshes the count.
        val id = productReview.id ?: return
        likeStateManager.updateLikeState(id, isLiked)
        if (isLiked) {
            startLikeAnimation()
        }
        updateCommentAndLikeButton(productReview, isLiked)
    }

    /**
     * Each isClickOn* check compares a clicked view id with the id of one bound view.
     */
    fun isClickOnAuthor(@IdRes viewId: Int): Boolean {
        return viewId == binding.reviewAuthorContainer.userInfo.id
    }

    fun isClickOnAuthorMore(@IdRes viewId: Int): Boolean {
        return viewId == binding.reviewAuthorContainer.more.id
    }

    fun isClickOnCommentAuthor(@IdRes viewId: Int): Boolean {
        return viewId == binding.reviewCommentContainer.reviewCommentAuthorContainer.id
    }

    fun isClickOnCommentButton(@IdRes viewId: Int): Boolean {
        return viewId == binding.reviewActionsContainer.btnComment.id
    }

    fun isClickOnCommentContent(@IdRes viewId: Int): Boolean {
        return viewId == binding.reviewCommentContainer.reviewCommentContentContainer.id
    }

    fun isClickOnContent(@IdRes viewId: Int): Boolean {
        return viewId == binding.reviewContentContainer.root.id
    }

    fun isClickOnLikeButton(@IdRes viewId: Int): Boolean {
        return viewId == binding.reviewActionsContainer.btnLike.id
    }

    fun setDescriptionMaxLines(lines: Int): StoReviewViewHolder {
        binding.reviewContentContainer.description.maxLines = lines
        return this
    }

    fun setEnableReviewClickable(isEnableReviewClickable: Boolean): StoReviewViewHolder {
        this.isEnableReviewClickable = isEnableReviewClickable
        return this
    }

    fun updateBlockedState(productReview: MyReview) {
        // Rebinds with the manager stored by the last bindTo, so it needs an earlier bindTo.
        bindTo(productReview, likeStateManager)
    }
}
