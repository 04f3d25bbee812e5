/*
 * Binds a MyReview and its latest comment into a review row. The row shows author info, stars,
 * text, up to six thumbnails, reply and like counts, a like button and a preview of the latest
 * comment. The chained setters configure the holder by storing flags or setting section
 * visibility, and bindViewHolder reads those flags and visibilities on every bind. Whether author
 * info is filled depends on its container already being visible, so the setters belong before
 * binding. sentUsefulMap is supplied by the caller and keyed by adapter position; it records which
 * rows were liked so that recycled holders show the right like state.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.MyReview;
import com.yahoo.mobile.client.android.ecstore.models.ProductComment;
import com.yahoo.mobile.client.android.ecstore.tasks.InsertProductReviewLikeTask;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker;
import com.yahoo.mobile.client.android.ecstore.ui.StoGridPhotoLayout;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;
import com.yahoo.mobile.client.android.ecstore.ui.StoReviewStarsView;
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils;
import com.yahoo.mobile.client.android.libs.ecmix.compat.AsyncTaskCompat;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ReviewViewHolder extends BaseViewHolder {

    /**
     * When false, bind leaves the thumbnail grid alone, at whatever visibility
     * setDisplayReviewImages gave it.
     */
    private boolean mDisplayReviewImages = true;
    /**
     * When false, bind leaves the comment preview at whatever visibility setDisplayComment gave
     * it.
     */
    private boolean mDisplayComment = true;
    /**
     * getClickableViews reads this to choose between all the review and comment areas and the
     * write-comment button alone.
     */
    private boolean mEnableReviewClickable = true;

    /**
     * The Flurry event name logged on a like, stored by setTrackingDataForPlusButton.
     */
    private String mFlurryEventNameForLikeButton;
    private String mSplunkFromForLikeButton;

    /**
     * The review-author info part.
     */
    private final View mReviewAuthorContainer;

    private final ECSuperImageView mReviewAuthorAvatarView;
    private final TextView mReviewAuthorNameView;

    private final TextView mReviewUpdateTimeView;

    /**
     * The container of star-view and description-view.
     */
    private final View mReviewContentContainer;

    private final StoReviewStarsView mReviewStarsView;

    private final TextView mReviewContentView;

    private final StoGridPhotoLayout mReviewImagesLayout;

    /**
     * To record the latest images for recycled view-holder.
     */
    private List<MyReview.ECReviewImage> mProductReviewImages;

    private final TextView mReplyAndLikeCountView;

    private final ImageButton mWriteCommentButton;
    private final LottieAnimationView mLikeButton;

    private final View mCommentContainer;

    /**
     * The container of comment-author info part.
     */
    private final View mCommentAuthorContainer;

    private final StoImageView mCommentAuthorAvatarView;
    private final TextView mCommentAuthorNameView;

    /**
     * The container of comment-content view.
     */
    private final View mCommentContentContainer;

    private final TextView mCommentContentView;

    public ReviewViewHolder(ViewGroup parent) {
        super(R.layout.sto_item_review, parent);

        mReviewAuthorContainer = itemView.findViewById(R.id.review_author_container);
        mReviewAuthorAvatarView = itemView.findViewById(R.id.user_avatar);
        mReviewAuthorNameView = itemView.findViewById(R.id.user_name);

        mReviewUpdateTimeView = itemView.findViewById(R.id.updated_time);

        mReviewContentContainer = itemView.findViewById(R.id.review_content_container);
        mReviewStarsView = itemView.findViewById(R.id.review_star_view);
        mReviewContentView = itemView.findViewById(R.id.description);
        mReviewImagesLayout = itemView.findViewById(R.id.review_images);

        mReplyAndLikeCountView = itemView.findViewById(R.id.comment_and_like_count);

        mWriteCommentButton = itemView.findViewById(R.id.btn_comment);
        mLikeButton = itemView.findViewById(R.id.btn_like);

        mCommentContainer = itemView.findViewById(R.id.review_comment_container);

        mCommentAuthorContainer = itemView.findViewById(R.id.review_comment_author_container);
        mCommentAuthorAvatarView = itemView.findViewById(R.id.review_comment_author_avatar);
        mCommentAuthorNameView = itemView.findViewById(R.id.review_comment_author_name);

        mCommentContentContainer = itemView.findViewById(R.id.review_comment_content_container);
        mCommentContentView = itemView.findViewById(R.id.review_comment_content);
    }

    public void bindViewHolder(final MyReview productReview, final SparseBooleanArray sentUsefulMap) {
        // The author container's visibility acts as the switch here: setDisplayUserInfo(false)
        // makes bind skip the avatar, name and time entirely.
        if (mReviewAuthorContainer.getVisibility() == View.VISIBLE) {
            // Boolean.TRUE.equals treats a null anonymous flag as not anonymous when the avatar is
            // chosen.
            ViewUtils.INSTANCE.setRatingAvatar(mReviewAuthorAvatarView, Boolean.TRUE.equals(productReview.getAnonymous()),
                    false, productReview.getProfileImageUrl());
            mReviewAuthorNameView.setText(StoStringUtils.getReviewAuthorName(productReview));

            mReviewUpdateTimeView.setText(StringUtils.getRelativeTimeString(
                    productReview.getUpdateTimeByUser()));

            // The author area of an anonymous review is not clickable.
            mReviewAuthorContainer.setClickable(!productReview.getAnonymous());
        }

        mReviewStarsView.setReviewPoints(productReview.getRating());

        mReviewContentView.setText(productReview.getContent());

        if (mDisplayReviewImages) {
            // This is a reference check, so the URL list is rebuilt only when the review supplies
            // a different list instance.
            if (mProductReviewImages != productReview.getImages()) {
                mProductReviewImages = productReview.getImages();
                List<String> productReviewImages = new ArrayList<>();
                if (mProductReviewImages != null) {
                    // At most six thumbnails are shown: a review with 9 images passes its first 6
                    // small-size URLs, and one with 4 passes all 4.
                    int productReviewImagesCnt = Math.min(mProductReviewImages.size(), 6);
                    for (int i = 0; i < productReviewImagesCnt; i++) {
                        productReviewImages.add(mProductReviewImages.get(i).getSmallSize());
                    }
                }
                mReviewImagesLayout.setPhotoUrls(productReviewImages);
            }

            // Visibility is recomputed on every bind from the cached list, so a review with no
            // images, null or empty, hides the grid.
            mReviewImagesLayout.setVisibility(
                    mProductReviewImages != null && !mProductReviewImages.isEmpty() ?
                            View.VISIBLE : View.GONE);
        }

        final Context context = ECStoreApplication.getContext();

        // The format string receives the reply count and then the like count.
        mReplyAndLikeCountView.setText(context.getString(R.string.sto_comment_and_liked_count,
                productReview.getReplyCount(), productReview.getLikes()));

        // Reads the map with a default of false. A liked row shows the finished animation,
        // progress 1, and is disabled. Otherwise progress and enabled are reset, because a
        // recycled holder may carry another row's liked state.
        if (sentUsefulMap.get(getAdapterPosition(), false)) {
            mLikeButton.setEnabled(false);
            mLikeButton.setProgress(1f);
        } else {
            mLikeButton.setEnabled(true);
            mLikeButton.setProgress(0);
        }
        // The listener is replaced on each bind so that it captures the review and map of the
        // current row.
        mLikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped before any work is done.
                if (FastClickUtils.isFastClick()) {
                    return;
                }

                final Context context = ECStoreApplication.getContext();
                // A user who is not logged in only sees a toast; nothing is sent or recorded.
                if (!ECAccountUtils.isLogin()) {
                    Toast.makeText(context, context.getString(R.string.sto_please_login_first),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // The like request runs on the thread pool with the review id and "Like". The UI
                // below updates right away, without waiting for its result.
                new InsertProductReviewLikeTask().executeOnExecutor(
                        AsyncTaskCompat.THREAD_POOL_EXECUTOR, productReview.getId(), "Like");
                // Marks this position as liked so that rebinding it shows the disabled, completed
                // button.
                sentUsefulMap.put(getAdapterPosition(), true);
                mLikeButton.playAnimation();
                mLikeButton.setEnabled(false);
                // Shows the like count one higher than the model, for example 12 becomes 13,
                // without changing the model itself.
                mReplyAndLikeCountView.setText(context.getString(R.string.sto_comment_and_liked_count,
                        productReview.getReplyCount(), productReview.getLikes() + 1));

                final ECFlurryParams likeParams = new ECFlurryParams();
                likeParams.setLinkName("useful");
                FlurryTracker.logFlurryEvent(mFlurryEventNameForLikeButton, likeParams);

                // The Splunk "from" value comes from setTrackingDataForPlusButton.
                SplunkTracker.INSTANCE.logProductReviewLikeEvent("like",
                        mSplunkFromForLikeButton, productReview.getProductId(),
                        productReview.getProductTitle());
            }
        });

        if (mDisplayComment) {
            ProductComment latestComment = productReview.getLatestComment();
            // A review without a latest comment hides the preview container, even when comments
            // are enabled.
            if (latestComment != null) {
                mCommentAuthorAvatarView.load(latestComment.getCommentAvatar());
                mCommentAuthorNameView.setText(latestComment.getCommentAuthorName());
                mCommentContentView.setText(latestComment.content);
                mCommentContainer.setVisibility(View.VISIBLE);
            } else {
                mCommentContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected View[] getClickableViews() {
        // When review clicks are disabled, the write-comment button is the only view returned.
        return mEnableReviewClickable ?
                new View[] { mWriteCommentButton,
                             mReviewAuthorContainer,
                             mReviewContentContainer,
                             mCommentAuthorContainer,
                             mCommentContentContainer } :
                new View[] { mWriteCommentButton };
    }

    /**
     * Returns this so configuration calls can be chained.
     */
    public ReviewViewHolder setDescriptionMaxLines(int maxLines) {
        mReviewContentView.setMaxLines(maxLines);

        return this;
    }

    /**
     * Sets visibility immediately; a later bind can still hide the container when the review has
     * no latest comment.
     */
    public ReviewViewHolder setDisplayComment(boolean displayComment) {
        mDisplayComment = displayComment;

        mCommentContainer.setVisibility(displayComment ? View.VISIBLE : View.GONE);

        return this;

    }

    /**
     * Hiding takes effect at once, and bind then leaves the grid untouched while the flag is
     * false.
     */
    public ReviewViewHolder setDisplayReviewImages(boolean displayReviewImages) {
        mDisplayReviewImages = displayReviewImages;

        mReviewImagesLayout.setVisibility(mDisplayReviewImages ? View.VISIBLE : View.GONE);

        return this;
    }

    /**
     * Only visibility is set here, and bindViewHolder checks that visibility to decide whether to
     * fill the author fields.
     */
    public ReviewViewHolder setDisplayUserInfo(boolean displayReviewAuthorInfo) {
        mReviewAuthorContainer.setVisibility(displayReviewAuthorInfo ? View.VISIBLE : View.GONE);

        return this;
    }

    /**
     * Only the flag is stored here; getClickableViews reads it.
     */
    public ReviewViewHolder setEnableReviewClickable(boolean enableReviewClickable) {
        mEnableReviewClickable = enableReviewClickable;

        return this;
    }

    /**
     * Stores the Flurry event name and the Splunk "from" value that the like click listener logs.
     */
    public ReviewViewHolder setTrackingDataForPlusButton(String flurryEventNameForLikeButton,
                                              String splunkFromForLikeButton) {
        mFlurryEventNameForLikeButton = flurryEventNameForLikeButton;
        mSplunkFromForLikeButton = splunkFromForLikeButton;

        return this;
    }
}
