/*
 * Plays a sequence of reward animations after a trophy evaluation: a rating-point bubble, then a
 * level-up animation, then badges one at a time. open copies the points, the level-up count and
 * the unlocked badge entries from a TrophyEvaluation into intent extras and starts this activity
 * for a result; onCreate reads them back. When a stage ends, the next stage that has data plays,
 * and the activity finishes when none remain. RESULT_OK is set only from the check-rating button
 * paths, so the caller can tell that the user chose to view their rating.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyBadgeInfo;
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyChallengeLevel;
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyChallengeMeta;
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyChallengeRule;
import com.yahoo.mobile.client.android.ecstore.models.TrophyEvaluation;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.RatingBadgeView;
import com.yahoo.mobile.client.android.ecstore.util.ECAnimationUtils;
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowTrophyActivity extends StoBaseActivity {

    /**
     * Extra keys shared by getEvaluationData, which writes them, and onCreate, which reads them.
     */
    private static final String RATING_POINT = "rating_point";
    private static final String LEVEL_UP = "level_up";
    private static final String BADGE_INFO_LIST = "badge_info_list";

    private View mRootView;
    private RatingBadgeView mRatingBadgeView;
    private RatingPointBubbleView mRatingPointBubbleView;
    private LottieAnimationView mLottieAnimationView;
    private boolean mIsLevelUp;

    private int mRatingPoint;
    private int mLevelUp;
    private List<ECTrophyBadgeInfo> mBadgeInfoList;

    private final Handler mHandler = new Handler();

    /**
     * Reports RESULT_OK to the caller, then closes.
     */
    private View.OnClickListener mCheckRatingOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setResult(RESULT_OK);
            finish();
        }
    };
    /**
     * Closes without setting a result, so the caller gets the default canceled result.
     */
    private View.OnClickListener mConfirmOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };


    /**
     * Does nothing if either argument is null. The result comes back to this activity's
     * onActivityResult with request code 9971.
     */
    public static void open(Activity activity, TrophyEvaluation evaluation) {
        if (activity == null || evaluation == null) {
            return;
        }
        Intent intent = new Intent(activity, ShowTrophyActivity.class);
        getEvaluationData(intent, evaluation);
        activity.startActivityForResult(intent, 9971);
    }

    public static void open(Fragment fragment, TrophyEvaluation evaluation) {
        if (fragment == null || evaluation == null) {
            return;
        }
        // Started through the fragment, so the result goes to the fragment rather than its host
        // activity.
        Intent intent = new Intent(fragment.getContext(), ShowTrophyActivity.class);
        getEvaluationData(intent, evaluation);
        fragment.startActivityForResult(intent, 9971);
    }

    /**
     * Fills the intent with the evaluation's extras; it returns nothing and writes no extras if
     * either argument is null.
     */
    private static void getEvaluationData(Intent intent, TrophyEvaluation evaluation) {
        if(intent == null || evaluation == null) {
            return;
        }
        int ratingPoint = evaluation.experiencePoint;
        int levelUp = evaluation.experienceLevelUp;
        final ArrayList<ECTrophyBadgeInfo> badgeInfoList = new ArrayList<>();

        if (evaluation.completeChallenges != null && !evaluation.completeChallenges.isEmpty()) {
            ECTrophyBadgeInfo badgeInfo;
            for (ECTrophyChallengeMeta tHistory : evaluation.completeChallenges) {
                // Only challenges whose type is "badge", in any letter case, add entries. Each of
                // their levels with a non-empty unlock image becomes one entry; a badge challenge
                // with three levels, one without an unlock image, adds two.
                if (!"badge".equalsIgnoreCase(tHistory.getChallengeType())) {
                    continue;
                }
                for (ECTrophyChallengeLevel level : tHistory.getChallengeDetail()) {
                    // getImages must not be null for any level of a badge challenge.
                    if (TextUtils.isEmpty(level.getImages().getUnlock())) {
                        continue;
                    }
                    badgeInfo = new ECTrophyBadgeInfo(level.getImages().getUnlock(),
                            level.getBadgeFullName(false), getBadgeCriterion(level));
                    badgeInfoList.add(badgeInfo);
                }
            }
        }
        intent.putExtra(RATING_POINT, ratingPoint);
        intent.putExtra(LEVEL_UP, levelUp);
        // An empty list is still written, so onCreate gets an empty list rather than null when the
        // activity is opened through here.
        intent.putParcelableArrayListExtra(BADGE_INFO_LIST, badgeInfoList);
    }

    /**
     * Joins each rule as threshold, unit and name, with the app's comma string between rules; with
     * rules of threshold 5 and 10 the result is the first rule's text, a comma, then the second
     * rule's. It returns an empty string for a null level or one with no rules.
     */
    private static String getBadgeCriterion(ECTrophyChallengeLevel level) {
        StringBuilder criterion = new StringBuilder();
        if(level != null && level.getRules() != null && !level.getRules().isEmpty())
        {
            for (ECTrophyChallengeRule rule : level.getRules()) {
                // The builder already holding text means at least one rule was added, so the comma
                // goes only between rules.
                if (!TextUtils.isEmpty(criterion.toString())) {
                    criterion.append(ECStoreApplication.getContext().getString(R.string.sto_comma));
                }
                criterion.append(rule.getThreshold()).append(rule.getUnit()).append(rule.getName());
            }
        }
        return criterion.toString();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sto_activity_rating_badge);

        Intent intent = getIntent();
        mRatingPoint = intent.getIntExtra(RATING_POINT, 0);
        mLevelUp = intent.getIntExtra(LEVEL_UP, 0);
        // Can be null if the activity is started without this extra; hasBadges checks for that.
        mBadgeInfoList = intent.getParcelableArrayListExtra(BADGE_INFO_LIST);

        mRatingPointBubbleView = (RatingPointBubbleView) findViewById(R.id.rating_bubble);
        mRatingBadgeView = (RatingBadgeView) findViewById(R.id.rating_badge);
        // These are the starting handlers; the level-up and badge stages replace the check-rating
        // one.
        mRatingBadgeView.setConfirmClickListener(mConfirmOnClickListener);
        mRatingBadgeView.setCheckRatingClickListener(mCheckRatingOnClickListener);
        // When the bubble ends, the same order as playAnimation applies: level-up, then badges,
        // else finish.
        mRatingPointBubbleView.setBubbleAnimationListener(
                new ECAnimationUtils.SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (hasLevelUp()) {
                            playLevelUpAnimation();
                        } else if (hasBadges()) {
                            playBadgeAnimation();
                        } else {
                            finish();
                        }
                    }
                });

        mRootView = findViewById(R.id.rating_badge_activity);
        playAnimation();
    }

    @Override
    protected void onDestroy() {
        // Removes any pending messages on this handler so none run after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private boolean hasBadges() {
        return mBadgeInfoList != null && !mBadgeInfoList.isEmpty();
    }

    private boolean hasLevelUp() {
        return mLevelUp > 0;
    }

    private void playAnimation() {
        // The bubble plays only when there are points; otherwise the sequence starts at the next
        // stage, and with no data at all the activity closes at once.
        if(mRatingPoint > 0) {
            mRatingPointBubbleView.playAnimation(mRatingPoint);
        } else if (hasLevelUp()) {
            playLevelUpAnimation();
        } else if (hasBadges()) {
            playBadgeAnimation();
        } else {
            finish();
        }
        // A tap on the backdrop closes the whole sequence, but only when a level-up or badges
        // remain.
        if(hasLevelUp() || hasBadges()) {
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    public void playLevelUpAnimation() {
        mIsLevelUp = true;
        // Dims the backdrop behind the badge view for this stage.
        int bgColor = ContextCompat.getColor(getApplicationContext(), R.color.sto_transparent_black);
        mRootView.setBackgroundColor(bgColor);
        mRatingBadgeView.setVisibility(View.VISIBLE);

        mLottieAnimationView = (LottieAnimationView) findViewById(R.id.level_up_view);
        // Plays the asset once, with no repeats, and hides the view when it ends.
        mLottieAnimationView.setAnimation("lottie/pullgun_animation.json");
        mLottieAnimationView.setRepeatCount(0);
        mLottieAnimationView.addAnimatorListener(new ECAnimationUtils.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                mLottieAnimationView.setVisibility(View.GONE);
            }
        });

        String headerText = getString(R.string.sto_rating_level, mLevelUp);
        String countDownLabel = "";

        mRatingBadgeView.playLevelUpAnimation(headerText, countDownLabel);
        // While badges are pending, the check-rating button moves on to the first badge instead of
        // returning RESULT_OK.
        if (hasBadges()) {
            mRatingBadgeView.setCheckRatingClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playBadgeAnimation();
                        }
                    });
        }
        mLottieAnimationView.playAnimation();

        // Logs an animation_display event tagged as a level-up.
        final ECFlurryParams params = new ECFlurryParams();
        params.setContentName(getString(R.string.sto_rating_level_up_header));
        params.setContentType("levelup");
        FlurryTracker.logFlurryEvent("animation_display", params);
    }

    public void playBadgeAnimation() {
        // Returns at once when no badges remain, so callers can call it without checking first.
        if (!hasBadges()) {
            return;
        }
        mIsLevelUp = false;
        int bgColor = ContextCompat.getColor(getApplicationContext(), R.color.sto_transparent_black);
        mRootView.setBackgroundColor(bgColor);
        mRatingBadgeView.setVisibility(View.VISIBLE);
        // Takes the first entry off the list, so hasBadges afterwards says whether another one
        // follows. With two badges, the first call leaves one and uses the continue label; the
        // second call leaves none and uses the go-to-rating-page label.
        final ECTrophyBadgeInfo badgeInfo = mBadgeInfoList.remove(0);

        final String countDownLabel = getString(
                hasBadges() ? R.string.sto_continue_next : R.string.sto_goto_rating_badge_page);
        mRatingBadgeView.playBadgeAnimation(
                badgeInfo.getBadgeCriterion(),
                badgeInfo.getBadgeImage(),
                badgeInfo.getBadgeName(), countDownLabel);

        mRatingBadgeView.setCheckRatingClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps that FastClickUtils reports as fast clicks are dropped; every other
                        // tap moves on by exactly one badge.
                        if (FastClickUtils.isFastClick()) {
                            return;
                        }
                        // Shows the next badge; after the last one, returns RESULT_OK and closes.
                        if (hasBadges()) {
                            playBadgeAnimation();
                        } else {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });

        // Logs an animation_display event named after this badge.
        final ECFlurryParams params = new ECFlurryParams();
        params.setContentName(getString(R.string.sto_rating_badge_header,
                badgeInfo.getBadgeName()));
        params.setContentType("badge");
        FlurryTracker.logFlurryEvent("animation_display", params);
    }
}
