/*
 * Binds one product comment into a row inflated from the comment layout: the avatar and text
 * fields are filled on every bind, and a seller's reply gets a green store-reply label passed
 * along with the creation time. Only the author container is returned from getClickableViews.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.ProductComment;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;

public class ReviewCommentViewHolder extends BaseViewHolder {

    private final StoImageView mUserAvatarView;
    private final TextView mUserNameView;

    private final TextView mCreateTimeView;
    private final TextView mCommentView;

    /**
     * The container of comment-author info part.
     */
    private final View mAuthorContainer;

    public ReviewCommentViewHolder(ViewGroup parent) {
        super(R.layout.sto_item_review_detail_comment, parent);

        mUserAvatarView = itemView.findViewById(R.id.user_avatar);
        mUserNameView = itemView.findViewById(R.id.user_name);

        mCreateTimeView = itemView.findViewById(R.id.create_time);
        mCommentView = itemView.findViewById(R.id.comment);

        mAuthorContainer = itemView.findViewById(R.id.review_detail_author_container);
    }

    public void bindViewHolder(final ProductComment comment) {
        // Strings, the separator and the colour are read through the application context rather
        // than the item view's context.
        final Context context = ECStoreApplication.getContext();

        mUserAvatarView.load(comment.getCommentAvatar());

        String author = comment.getCommentAuthorName();
        // The empty check covers both null and "" names, and either one hides the name view.
        // VISIBLE is set again in the other branch because a recycled holder may still have GONE
        // from an earlier row.
        if (!TextUtils.isEmpty(author)) {
            mUserNameView.setText(author);
            mUserNameView.setVisibility(View.VISIBLE);
        } else {
            mUserNameView.setVisibility(View.GONE);
        }

        if (comment.isCommentFromSeller()) {
            final SpannableStringBuilder storeCreator = new SpannableStringBuilder(
                    context.getString(R.string.sto_review_detail_store_reply));
            // The colour span covers the whole label, from 0 to its length.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of it from taking the
            // green colour.
            storeCreator.setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.sto_rnr_tag_green)),
                    0, storeCreator.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Seller replies use the overload that also takes the styled label and the separator
            // string. Other comments use the single-argument form, which gets only the creation
            // time.
            mCreateTimeView.setText(StringUtils.getRelativeTimeString(
                    comment.createTime, storeCreator,
                    context.getString(R.string.sto_state_separator)));
        } else {
            mCreateTimeView.setText(StringUtils.getRelativeTimeString(comment.createTime));
        }

        mCommentView.setText(comment.content);
    }

    @Override
    protected View[] getClickableViews() {
        return new View[] { mAuthorContainer };
    }
}
