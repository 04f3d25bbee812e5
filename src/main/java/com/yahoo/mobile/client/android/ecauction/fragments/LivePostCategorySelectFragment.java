/*
 * Shows a modal dialog listing live-stream categories as radio buttons, lets the user pick one and
 * passes the confirmed choice to the parent fragment. The previously chosen category travels in
 * the arguments bundle and seeds a presenter created in onCreate. onViewCreated binds the views,
 * wires the cancel and confirm clicks, and attaches and starts the presenter. The view-interface
 * methods below build the option list, check an option and toggle the confirm button.
 * onDestroyView detaches the presenter before clearing the view references.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentLivePostCategorySelectionBinding;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveCategory;
import com.yahoo.mobile.client.android.ecauction.presenter.LivePostCategorySelectPresenter;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.view.LivePostCategorySelectView;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

/**
 * Live category selection dialog.
 */
public class LivePostCategorySelectFragment extends ECModalDialogFragment
        implements LivePostCategorySelectView, RadioGroup.OnCheckedChangeListener {

    /**
     * Passed to the error handler so reported errors can be traced to this dialog.
     */
    private static final String TAG = LivePostCategorySelectFragment.class.getSimpleName();

    /**
     * Bundle key for the previous category; it is absent from the arguments when no previous
     * category was given.
     */
    private static final String KEY_PREV_LIVE_CATEGORY =
            "live_category_key_prev_category";

    /**
     * Set in onCreate and never cleared, so it outlives view recreation; the inspection
     * suppressions below rely on that.
     */
    @Nullable
    private LivePostCategorySelectPresenter mPresenter;

    /**
     * These view references are valid only between onViewCreated and onDestroyView.
     */
    @Nullable
    RadioGroup mCategoryOptionGroup;
    @Nullable
    ImageView mCancelIv;
    @Nullable
    CapsuleButton mConfirmCb;

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private AucFragmentLivePostCategorySelectionBinding mBinding;

    /**
     * Implemented by the parent fragment; if the parent does not implement it, a confirmation is
     * dropped and the dialog simply closes.
     */
    public interface EventListener {
        /**
         * Notify parent that the user has confirmed his/her category.
         * @param category
         *      The result category.
         */
        void onLiveCategoryConfirmed(@Nullable ECLiveCategory category);
    }

    /**
     * We must use static method as the constructor of a fragment.
     *
     * @param category
     *      The previous selected category. Used as an initial state, which can be null.
     * @return
     *      A new instance.
     */
    public static LivePostCategorySelectFragment newInstance(
            @Nullable ECLiveCategory category) {
        LivePostCategorySelectFragment fragment = new LivePostCategorySelectFragment();
        Bundle bundle = new Bundle();
        // Leaving the key out for a null category makes onCreate read null back, so the presenter
        // starts with no selection.
        if (category != null) {
            bundle.putParcelable(KEY_PREV_LIVE_CATEGORY, category);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The checkedId is the SparseArray key that updateCategories used as the button id, so the
     * presenter gets a category key, not a view index.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        //noinspection ConstantConditions
        mPresenter.onOptionCheckedChanged(checkedId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ECLiveCategory category = null;
        // getParcelable returns null when the key is absent, keeping category null.
        if (getArguments() != null) {
            category = getArguments().getParcelable(KEY_PREV_LIVE_CATEGORY);
        }
        mPresenter = new LivePostCategorySelectPresenter(category);
    }

    @Override
    @Nullable
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        mBinding = AucFragmentLivePostCategorySelectionBinding.inflate(
                inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        //noinspection ConstantConditions
        mPresenter.stopPresenting();
        //noinspection ConstantConditions
        mPresenter.detachView();
        mCategoryOptionGroup = null;
        mCancelIv = null;
        mConfirmCb = null;
        mBinding = null;
        super.onDestroyView();
    }

    @Override
    public void onSelectedLiveCategoryConfirmed(
            @Nullable ECLiveCategory category) {
        // A null parent fails the instanceof check, so no listener is called.
        if (getParentFragment() instanceof EventListener) {
            ((EventListener) getParentFragment()).onLiveCategoryConfirmed(category);
        }
        // Dismisses whether or not a listener received the result.
        this.dismiss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCategoryOptionGroup = mBinding.categoryOptionGroup;
        mCancelIv = mBinding.ivCancel;
        mConfirmCb = mBinding.confirmButton;

        // Subscriptions go into the base class's compositeDisposable so they can be disposed with
        // it.
        compositeDisposable.add(FastClickUtils.fastClicks(mCancelIv).subscribe(this::onCancelClicked));
        compositeDisposable.add(FastClickUtils.fastClicks(mConfirmCb).subscribe(this::onConfirmClicked));

        //noinspection ConstantConditions
        mPresenter.attachView(this);
        mPresenter.startPresenting();
    }

    @Override
    public void setConfirmButtonActivated(boolean isActivated) {
        // Enabled and activated are set together, so clickability and the activated look always
        // match.
        mConfirmCb.setEnabled(isActivated);
        mConfirmCb.setActivated(isActivated);
    }

    @Override
    public void setSelectedOption(int categoryId) {
        // Looks up the button whose id equals the category key; for example, key 5 with no button
        // for 5 finds null and nothing is checked.
        RadioButton radioButton = mCategoryOptionGroup.findViewById(categoryId);
        if (radioButton != null) {
            radioButton.setChecked(true);
        }
    }

    @Override
    public void showError(Throwable throwable) {
        ErrorHandleUtils.errorHandling(throwable, this.getActivity(), TAG);
    }

    @Override
    public void updateCategories(@NonNull SparseArray<ECLiveCategory> data) {
        Context context = getContext();
        // Without a context no buttons can be built, so an error is shown and the list stays
        // empty.
        if (context == null) {
            showError(null);
            return;
        }

        // One LayoutParams instance is shared by every button, giving them full width and the same
        // fixed height.
        RadioGroup.LayoutParams layoutParams =
                new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(
                                R.dimen.auc_live_post_category_option_height));
        int paddingLeftRight = getResources().getDimensionPixelSize(
                R.dimen.auc_common_padding);
        int textSize = getResources().getDimensionPixelSize(
                R.dimen.common_font_size_14sp);

        TypedValue typedValue = new TypedValue();
        // Resolves the theme's primary text colour; with references resolved, typedValue.data
        // holds the colour value.
        context.getTheme().resolveAttribute(R.attr.aucTextPrimary, typedValue, true);
        int textColor = typedValue.data;

        for (int index = 0; index < data.size(); index++) {
            ECLiveCategory category = data.valueAt(index);
            // Null entries get no button, so their keys cannot be selected.
            if (category == null) {
                continue;
            }

            int categoryId = data.keyAt(index);
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setId(categoryId);
            radioButton.setText(category.getName());
            radioButton.setLayoutParams(layoutParams);
            radioButton.setTextColor(textColor);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // The default radio circle is removed and the selector drawable is drawn at the right
            // of the text instead.
            radioButton.setButtonDrawable(null);
            radioButton.setCompoundDrawablesWithIntrinsicBounds(null,
                    null,
                    getResources().getDrawable(R.drawable.auc_icon_radiobutton_selector),
                    null);
            radioButton.setPadding(paddingLeftRight,
                    0,
                    paddingLeftRight,
                    0);

            // Each call appends buttons and removes none already in the group.
            mCategoryOptionGroup.addView(radioButton);
        }

        // The listener is set after the loop, so anything checked before this line is not
        // forwarded to the presenter.
        mCategoryOptionGroup.setOnCheckedChangeListener(this);
    }

    private void onCancelClicked(Object event) throws Exception {
        // Cancel closes the dialog without notifying the parent.
        this.dismiss();
    }

    private void onConfirmClicked(Object event) throws Exception {
        //noinspection ConstantConditions
        mPresenter.onConfirmButtonClicked();
    }
}
