/*
 * Backs the post step for title, description, condition, hashtags and video. View callbacks write
 * each input into the shared PostDataModel, update length counters, and feed subjects.
 * startPresenting fills the view from the model and combines the title, description and condition
 * streams with the edit type into one validity flag. combineLatest emits only after each subject
 * has emitted once, so the confirm button state is first set after all three inputs have reported.
 * The back-button and inactive-confirm checks read the model, not the streams.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.base.extension.StringUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel;
import com.yahoo.mobile.client.android.ecauction.fragments.ECPostIntroFragment;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function4;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

public class PostIntroFragmentPresenter implements Presenter<ECPostIntroFragment> {

    /**
     * Limits are counted in CharSequence characters, so 80 means at most 80 chars, and the
     * description allows at most 2000.
     */
    public static final int MAX_TITLE_LENGTH = 80;
    private static final int MAX_DESCRIPTION_LENGTH = 2000;

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private final PublishSubject<CharSequence> mTitleTextChanges = PublishSubject.create();
    private final PublishSubject<CharSequence> mDescriptionTextChanges = PublishSubject.create();
    private final PublishSubject<Integer> mConditionCheckedChanges = PublishSubject.create();

    private final PostDataModel mPostDataModel;
    /**
     * Snapshot taken at construction and used by backButtonClicks to detect edits. A null or empty
     * name becomes "", and a missing model gives condition 0.
     */
    private final String mOriProductName;
    private final int mOriCondition;

    private ECPostIntroFragment mView;

    /**
     * Valid when the title has 1 to 80 chars and the condition is one of the two radio button ids.
     * The description must have 1 to 2000 chars, but only when the edit type is 1. Example: an
     * 81-char title gives false. Every evaluation also clears all error hints.
     */
    private final Function4<CharSequence, CharSequence, Integer, Integer, Boolean> validation =
            new Function4<CharSequence, CharSequence, Integer, Integer, Boolean>() {
                @Override
                public Boolean apply(CharSequence title, CharSequence description, Integer condition, Integer editType) throws Exception {
                    mView.clearAllErrorHints();
                    return title.length() > 0 && title.length() <= MAX_TITLE_LENGTH
                            && (condition == R.id.rb_post_intro_condition_new || condition == R.id.rb_post_intro_condition_second_hand)
                            && (editType != 1 || (description.length() > 0 && description.length() <= MAX_DESCRIPTION_LENGTH));
                }
            };

    /**
     * Shared buffer for counter text such as "12 / 80". It is reset before each use, so both
     * counters can reuse it.
     */
    private final StringBuilder mStringBuilder = new StringBuilder();

    public PostIntroFragmentPresenter(PostDataModel postDataModel) {
        mPostDataModel = postDataModel;
        mOriProductName = postDataModel == null || TextUtils.isEmpty(postDataModel.getProductName())
                            ? "" : postDataModel.getProductName();
        mOriCondition = postDataModel == null ? 0 : postDataModel.getCondition();
    }

    @Override
    public void detachView() {
        mView = null;
    }

    @Override
    public void startPresenting() {
        mView.setProductTitle(mPostDataModel.getProductName());
        mView.setDescription(mPostDataModel.getProductDesc());
        // For edit types other than 1, an HTML description in the existing product detail locks
        // the description field's height and shows a lock indicator.
        if (mPostDataModel.getEditType() != 1 && mPostDataModel.getProductDetail() != null
                && StringUtils.isHtml(mPostDataModel.getProductDetail().getDescription())) {
            mView.lockHeightOfDescriptionTextView();
            mView.showDescriptionLock();
        }
        mView.setHashtags(mPostDataModel.getHashTags());
        mView.setVideo(mPostDataModel.getVideoPath());
        mView.setCondition(mPostDataModel.getCondition());

        // The edit type is a constant fourth source. distinctUntilChanged passes only changes of
        // the flag, so the view is told only when the button state flips.
        mCompositeDisposable.add(
                Observable.combineLatest(
                        mTitleTextChanges.hide(),
                        mDescriptionTextChanges.hide(),
                        mConditionCheckedChanges.hide(),
                        Observable.just(mPostDataModel.getEditType()),
                        validation)
                .distinctUntilChanged()
                .subscribe(this::onConfirmButtonStateChanged));
    }

    @Override
    public void stopPresenting() {
        mCompositeDisposable.clear();
    }

    @Override
    public void attachView(@NonNull ECPostIntroFragment view) {
        mView = view;
    }

    /**
     * User click back button, if he does not change the title and condition, dismiss fragment directly,
     * or show alert dialog
     */
    public void backButtonClicks() {
        // Only the name and condition are compared; description, hashtag and video edits do not
        // trigger the dialog. A null current name never equals the snapshot, so it shows the
        // dialog.
        if (mOriProductName.equals(mPostDataModel.getProductName())
                && mOriCondition == mPostDataModel.getCondition()) {
            mView.dismissFragment();
        } else {
            mView.showConfirmToDismissDialog();
        }
    }

    /**
     * Inputting product title, advance the product title length status and pass it to view
     * to render counter color
     *
     * @param productTitle
     */
    public void titleTextChanges(CharSequence productTitle) {
        mPostDataModel.setProductName(productTitle.toString());
        mStringBuilder.setLength(0);
        mView.setTitleCounter(mStringBuilder.append(productTitle.length()).append(" / ").append(MAX_TITLE_LENGTH));
        // Gray at or under the limit and red above it; for example, 81 / 80 is shown in red.
        mView.setTitleCounterTextColor(productTitle.length() <= MAX_TITLE_LENGTH ?
                ContextCompat.getColor(ECAuctionApplication.getContext(), R.color.auc_text_gray) :
                ContextCompat.getColor(ECAuctionApplication.getContext(), R.color.auc_red));
        mTitleTextChanges.onNext(productTitle);
    }

    /**
     * Inputting product description, advance the product description length status and pass it to view
     * to render counter color
     *
     * @param description
     */
    public void descriptionTextChanges(CharSequence description) {
        mPostDataModel.setProductDesc(description.toString());
        mStringBuilder.setLength(0);
        mView.setDescriptionCounter(mStringBuilder.append(description.length()).append(" / ").append(MAX_DESCRIPTION_LENGTH));
        mView.setDescriptionCounterTextColor(description.length() <= MAX_DESCRIPTION_LENGTH ?
                ContextCompat.getColor(ECAuctionApplication.getContext(), R.color.auc_text_gray) :
                ContextCompat.getColor(ECAuctionApplication.getContext(), R.color.auc_red));
        mDescriptionTextChanges.onNext(description);
    }

    /**
     * User check/uncheck condition radio button
     *
     * @param checkedId
     */
    public void conditionCheckChanges(Integer checkedId) {
        // Maps radio ids to condition codes 1 (new) and 2 (second hand). Any other id leaves the
        // model unchanged but is still emitted, which makes validation false.
        if (checkedId == R.id.rb_post_intro_condition_new) {
            mPostDataModel.setCondition(1);
        } else if (checkedId == R.id.rb_post_intro_condition_second_hand) {
            mPostDataModel.setCondition(2);
        }
        mConditionCheckedChanges.onNext(checkedId);
    }


    /**
     * Inputting hash tag, there is no validation for this, but update hash tag data to @link PostDataModel
     * 
     * @param hashTagList
     */
    public void hashtagChanges(List<String> hashTagList) {
        // Drops the first character of each tag in place, for example "#shoes" becomes "shoes".
        // The caller's list is modified, and each tag must have at least one character.
        for (int i = 0; i < hashTagList.size(); i++) {
            hashTagList.set(i, hashTagList.get(i).substring(1));
        }
        mPostDataModel.setHashTags(hashTagList);
    }

    /**
     * Inputting video URI, there is no validation for this, pass it to @link PostDataModel directly
     *
     * @param videoPath
     */
    public void videoChanges(CharSequence videoPath) {
        mPostDataModel.setVideoPath(videoPath.toString());
    }

    /**
     * User clicks the not yet activated Confirmation button, validate each input field and show
     * error message if needed
     */
    public void nonActivatedConfirmButtonClicks() {
        // Shows only the first failing check, in order: empty title, title too long, empty
        // description, description too long, then condition. The description checks apply only
        // when the edit type is 1.
        if (TextUtils.isEmpty(mPostDataModel.getProductName())) {
            mView.showTitleNotFilledErrorHint();
        } else if (mPostDataModel.getProductName().length() > MAX_TITLE_LENGTH) {
            mView.showTitleLengthExceedErrorHint();
        } else if (TextUtils.isEmpty(mPostDataModel.getProductDesc()) && mPostDataModel.getEditType() == 1) {
            mView.showDescriptionNotFilledErrorHint();
        } else if (mPostDataModel.getProductDesc().length() > MAX_DESCRIPTION_LENGTH && mPostDataModel.getEditType() == 1) {
            mView.showDescriptionLengthExceedErrorHint();
        } else if (!(mPostDataModel.getCondition() == 1 || mPostDataModel.getCondition() == 2)) {
            mView.showConditionErrorHint();
        }
    }

    /**
     * Receives each distinct validity value from the combined stream started in startPresenting.
     */
    private void onConfirmButtonStateChanged(Boolean activate) throws Exception {
        mView.setConfirmButtonState(activate);
    }
}
