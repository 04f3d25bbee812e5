/*
 * Card that shows a rating reward in one of two modes: an earned badge (playBadgeAnimation) or a
 * level up (playLevelUpAnimation). Each mode makes the card visible and fills the header, criteria
 * and action texts. It then starts an AnimatorSet that spins the background image while scaling
 * the badge, and for level up the level text, in from zero. Text formats come from string
 * resources read through the application context. The two click setters hand the check-rating and
 * confirm actions to the caller.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;

public class RatingBadgeView extends CardView {
    private ImageView mBackgroundImageView;
    private StoImageView mBadgeImageView;
    private TextView mLevelTextView;
    private TextView mHeaderTextView;
    private TextView mCriteriaTextView;
    private TextView mCheckRatingTextView;
    private TextView mConfirmTextView;

    public RatingBadgeView(@NonNull Context context) {
        this(context, null);
    }

    public RatingBadgeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBadgeView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this card first, otherwise the child lookups below
        // would find nothing.
        FrameLayout.inflate(context, R.layout.sto_rating_badge, this);

        mBackgroundImageView = findViewById(R.id.badge_background_image);
        mBadgeImageView = findViewById(R.id.badge_image);
        mLevelTextView = findViewById(R.id.badge_level);
        mHeaderTextView = findViewById(R.id.badge_header);
        mCriteriaTextView = findViewById(R.id.badge_text);
        mCheckRatingTextView = findViewById(R.id.badge_check_rating);
        mConfirmTextView = findViewById(R.id.badge_ok_button);
    }

    private ObjectAnimator getBadgeBackgroundAnimator() {
        // Turns 0 to 359 degrees over 10 seconds with linear timing and repeats without end,
        // giving a steady spin.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mBackgroundImageView, "rotation", new float[]{0f, 359f});
        animator.setDuration(10000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        return animator;
    }

    /**
     * Three keyframes over 500 ms with deceleration. For example, 0 → 1.05 → 1.0 grows slightly
     * past full size and then settles, while 0 → 1.0 → 1.0 stops at full size with no overshoot.
     */
    private ObjectAnimator getBadgeScaleUpAnimator(View target, String type, float from, float middle, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, type, new float[]{from, middle, to});
        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }

    /**
     * The header is the resource format filled with the rating. The criteria line is replaced only
     * when criteria is non-empty, so otherwise it keeps whatever text it already had. The
     * check-rating label is set exactly as given.
     */
    private void setBadgeContent(String criteria, String rating, String checkRating) {
        Context context = ECStoreApplication.getContext();
        String headerText = context.getString(R.string.sto_rating_badge_header);
        mHeaderTextView.setText(String.format(headerText, rating));

        if (!TextUtils.isEmpty(criteria)) {
            String text = String.format(context.getString(R.string.sto_rating_badge_text), criteria);
            mCriteriaTextView.setText(text);
        }

        mCheckRatingTextView.setText(checkRating);
    }

    /**
     * Level-up mode uses a fixed header, the raw criteria text, and a fixed continue-next label in
     * place of the check-rating text.
     */
    private void setLevelUpContent(String criteria) {
        Context context = ECStoreApplication.getContext();
        mHeaderTextView.setText(context.getString(R.string.sto_rating_level_up_header));
        mCriteriaTextView.setText(criteria);
        mCheckRatingTextView.setText(context.getString(R.string.sto_continue_next));
    }

    /**
     * Returns an empty string instead of null when the header has no text.
     */
    public String getHeaderText() {
        if (TextUtils.isEmpty(mHeaderTextView.getText())) {
            return "";
        }
        return mHeaderTextView.getText().toString();
    }

    /**
     * Badge mode loads the badge from a URL and hides the level text, so only the badge image
     * scales in with a small overshoot.
     */
    public void playBadgeAnimation(String criteria, String imageUrl, String rating, String checkRating) {
        setVisibility(VISIBLE);
        setBadgeContent(criteria, rating, checkRating);
        mBadgeImageView.load(imageUrl);
        mLevelTextView.setVisibility(GONE);

        ObjectAnimator imageRotation = getBadgeBackgroundAnimator();
        ObjectAnimator scaleX = getBadgeScaleUpAnimator(mBadgeImageView, "scaleX", 0.0f, 1.05f, 1.0f);
        ObjectAnimator scaleY = getBadgeScaleUpAnimator(mBadgeImageView, "scaleY", 0.0f, 1.05f, 1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(imageRotation, scaleX, scaleY);
        animatorSet.start();
    }

    /**
     * Level-up mode uses a fixed drawable and shows the rating in the level text. The badge and
     * the level text scale in together, with no overshoot.
     */
    public void playLevelUpAnimation(String rating, String criteria) {
        setVisibility(VISIBLE);
        setLevelUpContent(criteria);
        mBadgeImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.sto_level_up_mark));
        mLevelTextView.setText(rating);
        mLevelTextView.setVisibility(VISIBLE);

        ObjectAnimator imageRotation = getBadgeBackgroundAnimator();
        ObjectAnimator badgeScaleX = getBadgeScaleUpAnimator(mBadgeImageView, "scaleX", 0.0f, 1.0f, 1.0f);
        ObjectAnimator badgeScaleY = getBadgeScaleUpAnimator(mBadgeImageView, "scaleY", 0.0f, 1.0f, 1.0f);
        ObjectAnimator ratingScaleX = getBadgeScaleUpAnimator(mLevelTextView, "scaleX", 0.0f, 1.0f, 1.0f);
        ObjectAnimator ratingScaleY = getBadgeScaleUpAnimator(mLevelTextView, "scaleY", 0.0f, 1.0f, 1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(imageRotation, badgeScaleX, badgeScaleY, ratingScaleX, ratingScaleY);
        animatorSet.start();
    }

    public void setCheckRatingClickListener(View.OnClickListener onClickListener) {
        mCheckRatingTextView.setOnClickListener(onClickListener);
    }

    public void setConfirmClickListener(View.OnClickListener onClickListener) {
        mConfirmTextView.setOnClickListener(onClickListener);
    }
}
