/*
 * Runs the product-intro step of posting an item, where the seller edits the title, video link,
 * hashtags, description and condition. Each input's changes flow through RxBinding observables
 * into a PostIntroFragmentPresenter, which calls back through the PostIntroFragmentView methods
 * here to fill fields, turn labels red, show toasts, lock the description and switch the confirm
 * button on or off. The presenter is attached and started once the view fields are bound and
 * before the change streams subscribe, and it is stopped and detached in onDestroyView before
 * those fields are nulled. The PostDataModel is read only from the fragment arguments and is
 * shared with the presenter.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jakewharton.rxbinding3.view.RxView;
import com.jakewharton.rxbinding3.widget.RxRadioGroup;
import com.jakewharton.rxbinding3.widget.RxTextView;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentPostIntroSubViewGroupTitleBinding;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucPostIntroBinding;
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel;
import com.yahoo.mobile.client.android.ecauction.presenter.PostIntroFragmentPresenter;
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder;
import com.yahoo.mobile.client.android.ecauction.util.KeyBoardUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;
import com.yahoo.mobile.client.android.ecauction.view.PostIntroFragmentView;
import com.yahoo.mobile.client.android.libs.auction.ui.HashtagEditText;
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.StyledAttrsKt;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

/**
 * Acts in three roles: the presenter's view, the click listener of the confirm-to-dismiss dialog,
 * and the error handler of the hashtag field.
 */
public class ECPostIntroFragment extends ECPostDialogFragment implements PostIntroFragmentView,
        DialogInterface.OnClickListener, HashtagEditText.ErrorHandler {

    /**
     * Milliseconds, passed to postDelayed, before the soft keyboard is opened for an empty title.
     */
    private static final int KEYBOARD_SHOW_UP_DELAY = 500;
    /**
     * Milliseconds between the hashtag field gaining focus and the scroll to the title.
     */
    private static final int DELAY_SCROLLING = 100;

    /**
     * Both bindings are set in onCreateView and nulled in onDestroyView.
     */
    private AucPostIntroBinding mBinding;
    private AucFragmentPostIntroSubViewGroupTitleBinding mTitleBinding;

    /**
     * Copied from the bindings in onViewCreated and nulled in onDestroyView, so presenter
     * callbacks that touch these fields must arrive between those two calls.
     */
    ScrollView mScrollView;
    LinearLayout mTitleLayout;
    TextView mTitleTv;
    EditText mTitleEt;
    EditText mVideoEt;
    TextView mTitleCounterTv;

    LinearLayout mHashtagLayout;
    HashtagEditText mHashtagEt;

    ViewGroup mDescriptionLayout;
    TextView mDescriptionTv;
    EditText mDescriptionEt;
    TextView mDescriptionCounterTv;
    ViewGroup mDescriptionLayoutLock;

    TextView mConditionTv;
    RadioGroup mConditionRg;

    // Data
    private PostDataModel mPostDataModel;

    /**
     * Created once in onCreate, while attach and detach follow each view lifecycle.
     */
    private PostIntroFragmentPresenter mPresenter;

    // RxEvent
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Each stream is wrapped with share(), so extra subscribers would reuse the single listener on
     * the widget.
     */
    private Observable<CharSequence> mTitleTvTextChanges;
    private Observable<CharSequence> mHashtagEtTextChanges;
    private Observable<CharSequence> mDescriptionTvTextChanges;
    private Observable<CharSequence> mVideoEtTextChanges;
    private Observable<Integer> mConditionRgCheckedChanges;

    /**
     * The model travels as a Parcelable argument, so onCreate can read it back after the fragment
     * is recreated.
     */
    public static ECPostIntroFragment newInstance(PostDataModel postDataModel) {
        ECPostIntroFragment fragment = new ECPostIntroFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_EC_POST_DATA_MODEL", postDataModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are not null-checked, so the fragment must be built through newInstance.
        mPostDataModel = getArguments().getParcelable("KEY_EC_POST_DATA_MODEL");
        mPresenter = new PostIntroFragmentPresenter(mPostDataModel);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The superclass builds the outer layout, and this fragment's content is inflated into
        // that layout's vg_post_model_base_content container.
        View fragmentLayout = super.onCreateView(inflater, container, savedInstanceState);

        mBinding = AucPostIntroBinding.inflate(inflater, fragmentLayout
                .findViewById(R.id.vg_post_model_base_content));
        // The intro layout has no title block any more; the title sub-layout goes into the same
        // content container.
        mTitleBinding = AucFragmentPostIntroSubViewGroupTitleBinding.inflate(inflater, fragmentLayout
                .findViewById(R.id.vg_post_model_base_content), true);

        return fragmentLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are picked out of the nested sub-bindings: hashtag, description, condition and
        // video link each have their own group.
        mScrollView = mBinding.svPostIntro;
        mTitleLayout = mTitleBinding.getRoot();
        mTitleTv = mTitleBinding.tvPostTitle;
        mTitleEt = mTitleBinding.etPostTitle;
        mVideoEt = mBinding.videoLinkViewGroup.etPostIntroVideoLink;
        mTitleCounterTv = mTitleBinding.tvPostTitleCounter;
        mHashtagLayout = mBinding.hashtagViewGroup.getRoot();
        mHashtagEt = mBinding.hashtagViewGroup.etPostIntroHashtag;
        mDescriptionLayout = mBinding.descriptionViewGroup.getRoot();
        mDescriptionTv = mBinding.descriptionViewGroup.tvPostIntroDescription;
        mDescriptionEt = mBinding.descriptionViewGroup.etPostIntroDescription;
        mDescriptionCounterTv = mBinding.descriptionViewGroup.tvPostIntroDescriptionCounter;
        mDescriptionLayoutLock = mBinding.descriptionViewGroup.postIntroDescriptionLayoutLock.getRoot();
        mConditionTv = mBinding.conditionViewGroup.tvPostIntroCondition;
        mConditionRg = mBinding.conditionViewGroup.rgPostIntroCondition;

        ((TextView) mDescriptionLayoutLock.findViewById(R.id.tv_warning_line1))
                .setText(getString(R.string.auc_mainpost_product_description_disable));
        ((TextView) mDescriptionLayoutLock.findViewById(R.id.tv_warning_line2))
                .setText(getString(R.string.auc_mainpost_product_description_disable_reason));

        // Tints the hashtag group only while the preference asks for the highlight.
        if (PreferenceUtils.showPostHashtagHighlight()) {
            mHashtagLayout.setBackgroundColor(
                    ContextCompat.getColor(getContext(), R.color.auc_hashtag_field_hint)
            );
        }

        // The presenter starts before the streams below subscribe, so any values it writes into
        // the fields are already in place when the subscriptions fire.
        mPresenter.attachView(this);
        mPresenter.startPresenting();

        // Setup views
        mTitleTvTextChanges = RxTextView.textChanges(mTitleEt).share();
        mHashtagEtTextChanges = RxTextView.textChanges(mHashtagEt).share();
        mDescriptionTvTextChanges = RxTextView.textChanges(mDescriptionEt).share();
        mConditionRgCheckedChanges = RxRadioGroup.checkedChanges(mConditionRg).share();
        mVideoEtTextChanges = RxTextView.textChanges(mVideoEt).share();
        // Hashtag validation failures come back through the ErrorHandler methods at the end of
        // this class.
        mHashtagEt.setErrorHandler(this);

        // Setup RxEvent to monitor the changes of views.
        mCompositeDisposable.add(
                RxView.focusChanges(mHashtagEt)
                        .subscribe(this::onHashtagFocusChanged)
        );
        mCompositeDisposable.add(
                mTitleTvTextChanges
                        .subscribe(this::onTitleChanged)
        );
        mCompositeDisposable.add(
                mDescriptionTvTextChanges
                        .subscribe(this::onDescriptionChanged)
        );
        mCompositeDisposable.add(
                mHashtagEtTextChanges
                        .subscribe(this::onHashtagsChanged)
        );
        mCompositeDisposable.add(
                mVideoEtTextChanges
                        .subscribe(this::onVideoChanged)
        );
        mCompositeDisposable.add(
                mConditionRgCheckedChanges
                        .subscribe(this::onConditionChanged)
        );

        // Open soft keyboard automatically when the product title is empty.
        if (mPostDataModel != null && TextUtils.isEmpty(mPostDataModel.getProductName())) {
            handler.postDelayed(() -> KeyBoardUtils.showKeyBoard(false),
                    KEYBOARD_SHOW_UP_DELAY);
        }
    }

    @Override
    protected void onCancelButtonClicked() {
        // Cancel goes to the presenter, which can either ask for confirmation through
        // showConfirmToDismissDialog or call dismissFragment.
        mPresenter.backButtonClicks();
    }

    @Override
    protected void onConfirmButtonClicked() {
        // Focus is cleared before the activation check, which fires onHashtagFocusChanged with
        // false; that emission does no scrolling.
        mHashtagEt.clearFocus();
        // When confirm is not activated, the presenter handles the tap and the superclass confirm
        // never runs.
        if (!mConfirmCb.isActivated()) {
            mPresenter.nonActivatedConfirmButtonClicks();
            return;
        }
        super.onConfirmButtonClicked();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button acts, because the negative button was given a null listener and
        // just closes the dialog.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            dismissFragment();
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter is stopped before the view fields are nulled, so it no longer calls back
        // into them.
        mPresenter.stopPresenting();
        mPresenter.detachView();

        mScrollView = null;
        mTitleLayout = null;
        mTitleTv = null;
        mTitleEt = null;
        mVideoEt = null;
        mTitleCounterTv = null;
        mHashtagLayout = null;
        mHashtagEt = null;
        mDescriptionLayout = null;
        mDescriptionTv = null;
        mDescriptionEt = null;
        mDescriptionCounterTv = null;
        mDescriptionLayoutLock = null;
        mConditionTv = null;
        mConditionRg = null;
        mBinding = null;
        mTitleBinding = null;

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Subscriptions live until onDestroy, and clear() disposes them while leaving the
        // container usable if onViewCreated runs again.
        mCompositeDisposable.clear();

        super.onDestroy();
    }

    @Override
    public PostDataModel getPostDataModel() {
        return mPostDataModel;
    }

    public void setProductTitle(CharSequence title) {
        mTitleEt.setText(title);
    }

    @Override
    public void setVideo(String video) {
        mVideoEt.setText(video);
    }

    public void setTitleCounter(CharSequence title) {
        mTitleCounterTv.setText(title);
    }

    public void setTitleCounterTextColor(@ColorInt int color) {
        mTitleCounterTv.setTextColor(color);
    }

    @Override
    public void setHashtags(List<String> hashtags) {
        mHashtagEt.setHashtags(hashtags, -1);
    }

    @Override
    public void setDescription(CharSequence description) {
        mDescriptionEt.setText(description);
    }

    @Override
    public void setDescriptionCounter(CharSequence description) {
        mDescriptionCounterTv.setText(description);
    }

    @Override
    public void setDescriptionCounterTextColor(@ColorInt int color) {
        mDescriptionCounterTv.setTextColor(color);
    }

    @Override
    public void setCondition(int condition) {
        // Condition 1 checks the new-item button and 2 checks the second-hand button; any other
        // value leaves the group's selection unchanged.
        switch (condition) {
            case 1:
                mConditionRg.check(R.id.rb_post_intro_condition_new);
                break;
            case 2:
                mConditionRg.check(R.id.rb_post_intro_condition_second_hand);
                break;
            default:
                break;
        }
    }

    @Override
    public void showDescriptionLock() {
        mDescriptionLayoutLock.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(TextView title) {
        // The title view is supplied by the caller; only its text is set here.
        title.setText(getString(R.string.auc_mainpost_product_intro));
    }

    @Override
    public void setConfirmButtonState(boolean isActive) {
        activateConfirmButton(isActive);
    }

    @Override
    public void clearAllErrorHints() {
        // Restores the themed secondary text color on all three labels that the error hints turn
        // red.
        int textColor = StyledAttrsKt.getStyledAttrs(requireContext()).getColor(R.attr.aucTextSecondary);
        mTitleTv.setTextColor(textColor);
        mDescriptionTv.setTextColor(textColor);
        mConditionTv.setTextColor(textColor);
        showErrorToast("");
    }

    public void showErrorToast(String message) {
        // TextUtils.isEmpty is true for both null and "", so neither shows a toast.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToast(message);
        }
    }

    public void showTitleNotFilledErrorHint() {
        mTitleTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.auc_red));
        showErrorToast(getString(R.string.auc_mainpost_intro_error_title_not_filled));
    }

    public void showTitleLengthExceedErrorHint() {
        mTitleTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.auc_red));
        showErrorToast(getString(R.string.auc_mainpost_intro_error_title_length_exceed));
    }

    @Override
    public void showDescriptionNotFilledErrorHint() {
        mDescriptionTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.auc_red));
        showErrorToast(getString(R.string.auc_mainpost_intro_error_description_not_filled));
    }

    @Override
    public void showDescriptionLengthExceedErrorHint() {
        mDescriptionTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.auc_red));
        showErrorToast(getString(R.string.auc_mainpost_intro_error_description_length_exceed));
    }

    @Override
    public void showConditionErrorHint() {
        mConditionTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.auc_red));
        showErrorToast(getString(R.string.auc_mainpost_intro_error_condition_not_filled));
    }

    @Override
    public void dismissFragment() {
        // Calls the superclass cancel directly, bypassing this class's override, which would send
        // the tap back to the presenter.
        super.onCancelButtonClicked();
    }

    @Override
    public void showConfirmToDismissDialog() {
        // The positive button routes to onClick above, which dismisses.
        new ECDialogBuilder(getContext())
                .setMessage(R.string.auc_mainpost_product_intro_cancel_confirm_dialog_message)
                .setNegativeButton(R.string.auc_cancel, null) // do nothing
                .setPositiveButton(R.string.auc_btn_ok, this)
                .show();
    }

    @Override
    public void lockHeightOfDescriptionTextView() {
        // The cast requires the description group's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) mDescriptionLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height becomes a fixed pixel size from a dimension resource instead of wrapping the
        // content.
        layoutParams.height = getResources()
                .getDimensionPixelSize(R.dimen.auc_mainpost_intro_description_locker_height);
        mDescriptionLayout.setLayoutParams(layoutParams);

    }

    /**
     * Hashtag errors only show a toast and leave every label's color unchanged.
     */
    @Override
    public void onCharacterLimitExceed() {
        showErrorToast(getString(R.string.auc_mainpost_intro_error_hashtag_characters_exceed_limit));
    }

    @Override
    public void onHashtagDuplicated() {
        showErrorToast(getString(R.string.auc_mainpost_intro_error_hashtag_duplicated));
    }

    @Override
    public void onHashtagLimitExceed() {
        showErrorToast(getString(R.string.auc_mainpost_intro_error_hashtag_exceed_limit));
    }

    @Override
    public void onInvalidCharacterTyped() {
        showErrorToast(getString(R.string.auc_mainpost_intro_error_hashtag_invalid_character));
    }

    @Override
    public void onNumberOnlyHashtagBuilt() {
        showErrorToast(getString(R.string.auc_mainpost_intro_error_hashtag_number_only));
    }

    private void scrollToTitle() {
        // Scrolls past the title block plus one divider; for example, a 200 px title layout and a
        // 1 px divider give scrollY 201.
        mScrollView.setScrollY(mTitleLayout.getMeasuredHeight()
                + getResources().getDimensionPixelOffset(R.dimen.auc_divider_width));
    }

    private void onHashtagFocusChanged(Boolean isFocused) throws Exception {
        if (isFocused) {
            // Losing focus does nothing; gaining focus schedules one scroll on the handler.
            handler.postDelayed(this::scrollToTitle, DELAY_SCROLLING);
        }
    }

    private void onTitleChanged(CharSequence charSequence) throws Exception {
        mPresenter.titleTextChanges(charSequence);
    }

    private void onDescriptionChanged(CharSequence charSequence) throws Exception {
        mPresenter.descriptionTextChanges(charSequence);
    }

    private void onHashtagsChanged(CharSequence charSequence) throws Exception {
        // The emitted text is ignored, and the presenter gets the hashtag list parsed by the field
        // instead.
        mPresenter.hashtagChanges(mHashtagEt.getHashtags());
    }

    private void onVideoChanged(CharSequence charSequence) throws Exception {
        mPresenter.videoChanges(charSequence);
    }

    private void onConditionChanged(Integer integer) throws Exception {
        // The value is the checked radio button id, or -1 when nothing is checked.
        mPresenter.conditionCheckChanges(integer);
    }
}
