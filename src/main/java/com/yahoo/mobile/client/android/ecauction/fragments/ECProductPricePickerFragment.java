/*
 * Runs the price step of a product posting dialog, where the seller enters a price, may allow
 * bargaining and may set an automatic reject price. newInstance stores the post data model and a
 * pop-up flag in the arguments, and onCreate reads the model back. onCreateView binds views, fills
 * them from the model, then attaches filters and listeners. Every edit to either price field
 * reruns validateInput, which decides whether the confirm button is enabled. A one-time tutorial
 * may be shown before the entry animation, and onConfirmButtonClicked writes the inputs back into
 * the model before handing over to the superclass.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.ECBargainAutoPrice;
import com.yahoo.mobile.client.android.ecauction.models.ECPostDataModel;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.ECRegularTriangleNoteView;
import com.yahoo.mobile.client.android.ecauction.ui.ECTutorialDialog;
import com.yahoo.mobile.client.android.ecauction.util.ECAnimationUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper;
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

/**
 * 賣場商品刊登流程的「商品價格」Fragment<br />
 */
public class ECProductPricePickerFragment extends ECPostDialogFragment {
    /**
     * Delay in milliseconds passed to postDelayed in showEnterAnim before the price field is
     * focused.
     */
    private static final int FRAGMENT_ENTERING_ANIMATION_TIME = 460;

    /**
     * Argument key; when true, an edited post starts with bargaining checked even if the model has
     * it off.
     */
    private static final String IS_POP_UP = "is_pop_up";

    @BindView(R.id.content)
    FrameLayout mFrameLayout;
    /**
     * Despite the id, this holds the product price that confirm stores as the model price.
     */
    @BindView(R.id.suggest_price_input)
    EditText mOriginPriceEt;
    @BindView(R.id.bargain_check_cb)
    CheckBox mBargainCheckCb;
    /**
     * Holds the automatic reject price; it is cleared and disabled whenever bargaining is
     * unchecked.
     */
    @BindView(R.id.bargain_price_et)
    EditText mRejectBargainPriceEt;
    /**
     * Hidden when the product is not bargainable; confirm then stores bargain 0 regardless of the
     * checkbox.
     */
    @BindView(R.id.bargain_options)
    ViewGroup mBargainOptionsVg;
    @BindView(R.id.bargain_guider)
    View mGuide;
    @BindView(R.id.guider_content_tv)
    TextView mHelpText;
    @BindView(R.id.iv_helper_arrow)
    ImageView mArrow;

    /**
     * Kept so onDestroyView can detach its dismiss listener.
     */
    private ECTutorialDialog mTutorialDialog;
    private Unbinder mUnbinder;

    private MessageAlertUtils mMessageAlertUtils;
    /**
     * Read from the arguments in onCreate, used to prefill the views, and updated by
     * onConfirmButtonClicked.
     */
    private ECPostDataModel mPostDataModel;

    public static ECProductPricePickerFragment newInstance(ECPostDataModel postDataModel) {
        return newInstance(postDataModel, false);
    }

    /**
     * isPopUp only affects the initial checkbox state when an existing price is being edited.
     */
    public static ECProductPricePickerFragment newInstance(ECPostDataModel postDataModel, boolean isPopUp) {
        ECProductPricePickerFragment fragment = new ECProductPricePickerFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_EC_POST_DATA_MODEL", postDataModel);
        args.putBoolean(IS_POP_UP, isPopUp);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setTitle(TextView titleTextView) {
        titleTextView.setText(getResources().getString(R.string.bargain_panel_header));
    }

    @Override
    public ECPostDataModel getPostDataModel() {
        return mPostDataModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments put in place by newInstance; the model is used without a null check in
        // onCreateView.
        mPostDataModel = getArguments().getParcelable("KEY_EC_POST_DATA_MODEL");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup parent, Bundle savedInstanceState) {
        // The superclass builds the dialog frame; a null result leaves nothing to fill, so
        // creation stops here.
        View view = super.onCreateView(inflater, parent, savedInstanceState);
        if (view == null) {
            return null;
        }

        // The price layout is inflated and placed into the content area supplied by the
        // superclass.
        View rootView = inflater.inflate(R.layout.fragment_ecprice, mFrameLayout);
        getContent().addView(rootView);

        mMessageAlertUtils = new MessageAlertUtils();
        // Errors from validateInput appear in an alert attached under the header of the base view.
        mMessageAlertUtils.attachToView(ViewUtils.findViewById(view, R.id.base), R.id.header);
        mMessageAlertUtils.setType(MessageAlertUtils.Type.ERROR);

        // Bound against the whole view so the fields inside the inflated content resolve; released
        // in onDestroyView.
        mUnbinder = ButterKnife.bind(this, view);
        boolean isEditState = false;
        // A stored price above zero marks an edit of an existing post; for example "1200" refills
        // the field with the cursor after the last digit.
        if (!TextUtils.isEmpty(mPostDataModel.getProductPrice()) &&
                Integer.parseInt(mPostDataModel.getProductPrice()) > 0) {
            isEditState = true;
            focusEditTextWithKeyboard(mOriginPriceEt);
            mOriginPriceEt.setText(mPostDataModel.getProductPrice());
            mOriginPriceEt.setSelection(mPostDataModel.getProductPrice().length());
        }

        if (mPostDataModel.getProductDetail() != null &&
                !ECProductHelper.isBargainable(mPostDataModel.getProductDetail())) {
            mBargainOptionsVg.setVisibility(View.GONE);
        }

        if (isEditState) {
            // When editing, bargaining starts checked if the model already allows it or the pop-up
            // flag is set; otherwise the reject field is emptied and locked.
            if (mPostDataModel.getBargain() != 0 || getArguments() == null || getArguments().getBoolean(IS_POP_UP)) {
                mBargainCheckCb.setChecked(true);
                mRejectBargainPriceEt.setEnabled(true);
            } else {
                mBargainCheckCb.setChecked(false);
                mRejectBargainPriceEt.setText("");
                mRejectBargainPriceEt.setEnabled(false);
            }
        } else { // if clean post data model, than should check bargain and auto reject price
            // A fresh post starts with bargaining on and the reject field editable.
            mBargainCheckCb.setChecked(true);
            mRejectBargainPriceEt.setEnabled(true);
        }

        // Runs before the checkbox listener exists, so the setChecked calls above do not clear the
        // restored reject price.
        if (mPostDataModel.getBargainAutoPrice() != null && mPostDataModel.getBargainAutoPrice().getReject() > 0) {
            mRejectBargainPriceEt.setText(String.valueOf(mPostDataModel.getBargainAutoPrice().getReject()));
            mRejectBargainPriceEt.setSelection(String.valueOf(mPostDataModel.getBargainAutoPrice().getReject()).length());
        }

        // The filter keeps only its two bounds, so one instance serves both fields; values outside
        // 1 to 3000000, including a lone 0, never reach the text.
        InputFilter pfMinMaxFilter = new InputFilterMinMax(1, 3000000);
        mOriginPriceEt.setFilters(new InputFilter[] { pfMinMaxFilter });
        mRejectBargainPriceEt.setFilters(new InputFilter[] { pfMinMaxFilter });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                enableConfirmButton(validateInput());
            }
        };
        // Watchers are added after prefilling, so restoring values does not trigger validation;
        // the explicit call below sets the initial button state instead.
        mOriginPriceEt.addTextChangedListener(textWatcher);
        mRejectBargainPriceEt.addTextChangedListener(textWatcher);

        mBargainCheckCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Clearing the reject price fires the text watcher, so the confirm button is
                // revalidated on every toggle.
                mRejectBargainPriceEt.setText("");
                mRejectBargainPriceEt.setEnabled(isChecked);

                if (isChecked) {
                    focusEditTextWithKeyboard(mRejectBargainPriceEt);
                } else {
                    focusEditTextWithKeyboard(mOriginPriceEt);
                }
            }
        });

        enableConfirmButton(validateInput());

        // add expanded hit area
        final int margin = ViewUtils.dpToPx(getActivity(), 36);
        // Posted so getHitRect reads bounds after layout; with 36dp added on each side, a 24dp
        // guide gets a 96dp-square touch area.
        final View guideParent = (View) mGuide.getParent();
        guideParent.post(new Runnable() {
            public void run() {
                Rect bounds = new Rect();
                mGuide.getHitRect(bounds);
                bounds.left -= margin;
                bounds.top -= margin;
                bounds.right += margin;
                bounds.bottom += margin;
                guideParent.setTouchDelegate(new TouchDelegate(bounds, mGuide));
            }
        });
        final View checkBoxParent = (View) mBargainCheckCb.getParent();
        // The same enlargement for the checkbox, set on its parent, which then routes touches
        // inside the widened rect to the checkbox.
        mBargainCheckCb.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                mBargainCheckCb.getHitRect(bounds);
                bounds.left -= margin;
                bounds.top -= margin;
                bounds.right += margin;
                bounds.bottom += margin;
                checkBoxParent.setTouchDelegate(new TouchDelegate(bounds, mBargainCheckCb));
            }
        });
        // helper arrow for feature description
        mGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between showing the help text with an up arrow and hiding it with a down
                // arrow.
                if (mHelpText.getVisibility() == View.GONE) {
                    mArrow.setImageDrawable(ContextCompat.getDrawable(ECAuctionApplication.getAppContext(), R.drawable.icon_spinner_arrow_up));
                    mHelpText.setVisibility(View.VISIBLE);
                } else {
                    mArrow.setImageDrawable(ContextCompat.getDrawable(ECAuctionApplication.getAppContext(), R.drawable.icon_spinner_arrow_down));
                    mHelpText.setVisibility(View.GONE);
                }
            }
        });

        // The tutorial appears only while the preference for key 2 asks for it and the bargain
        // options are visible; otherwise the entry animation starts right away.
        if (PreferenceUtils.isNeedShowBargainHintAnimation(2) &&
                mBargainOptionsVg.getVisibility() == View.VISIBLE) {
            mBargainCheckCb.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Remove the listener so the tutorial is only set up on the first layout pass
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mBargainCheckCb.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mBargainCheckCb.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    // Offsets are measured after layout so the tutorial arrow lines up with the
                    // checkbox; the second one is moved down by the extra small margin.
                    int[] arrowOffsets = ViewUtils.tutorialPositionCal(mBargainCheckCb, getDialog(), true);

                    mTutorialDialog = ECTutorialDialog.newInstance(
                            ECRegularTriangleNoteView.TrianglePosition.topRight,
                            getString(R.string.bargain_tutorial_post_price_title),
                            getString(R.string.bargain_tutorial_post_price_content),
                            arrowOffsets[0], arrowOffsets[1] + getResources().getDimensionPixelSize(R.dimen.common_margin_xs),
                            7, R.drawable.icon_checkbox_checked,
                            arrowOffsets[2], arrowOffsets[3]);
                    // Dismissal clears the preference so the tutorial does not return, then starts
                    // the entry animation that was held back.
                    mTutorialDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            PreferenceUtils.setNeedShowBargainHintAnimation(2, false);
                            showEnterAnim();
                        }
                    });
                    mTutorialDialog.show(getChildFragmentManager(), mTutorialDialog.toString());
                }
            });
        } else {
            showEnterAnim();
        }

        return view;
    }

    @Override
    protected void onConfirmButtonClicked() {
        // The tracked condition is one of two fixed labels chosen only by the checkbox state.
        String bargainStatus = mBargainCheckCb.isChecked() ? "可議價" : "na";
        FlurryTracker.logEvent("postprice_confirm_click", new ECEventParams()
                .setCondition(bargainStatus));
        // The price text is stored as entered, as a string.
        mPostDataModel.setProductPrice(mOriginPriceEt.getText().toString());
        // Bargain is 1 only when the options are visible and checked; hidden options force 0.
        mPostDataModel.setBargain(mBargainOptionsVg.getVisibility() == View.VISIBLE ?
                (mBargainCheckCb.isChecked() ? 1 : 0) : 0);
        // A new auto-price object replaces whatever the model held; for example, checked with
        // reject "800" stores 800, while unchecked or empty stores 0.
        ECBargainAutoPrice ecBargainAutoPrice = new ECBargainAutoPrice();
        if (mBargainCheckCb.isChecked() && !TextUtils.isEmpty(mRejectBargainPriceEt.getText()) &&
                Integer.parseInt(mRejectBargainPriceEt.getText().toString()) > 0) {
            ecBargainAutoPrice.setReject(Integer.parseInt(mRejectBargainPriceEt.getText().toString()));
        } else {
            ecBargainAutoPrice.setReject(0);
        }
        mPostDataModel.setBargainAutoPrice(ecBargainAutoPrice);
        // Called after the model update so the superclass sees the final values.
        super.onConfirmButtonClicked();
    }

    @Override
    public void onDestroyView() {
        // Releases the bound views before the view hierarchy is torn down.
        mUnbinder.unbind();

        if (mTutorialDialog != null) {
            // With the listener detached, a later dismissal no longer clears the tutorial
            // preference or starts the animation for this destroyed view.
            mTutorialDialog.setOnDismissListener(null);
            mTutorialDialog = null;
        }
        super.onDestroyView();
    }

    /**
     * Does nothing once the fragment is no longer valid or when given null; otherwise it takes
     * focus and asks for the soft keyboard with SHOW_IMPLICIT.
     */
    private void focusEditTextWithKeyboard(EditText editText) {
        if (isFragmentValid() && editText != null) {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hides any earlier alert first. An empty price disables confirm with no alert. Otherwise the
     * input passes when the reject field is empty or strictly below the price: price 500 with
     * reject 499 passes, while 500 with 500 shows the error and returns false.
     */
    private boolean validateInput() {
        mMessageAlertUtils.hide();
        if (!TextUtils.isEmpty(mOriginPriceEt.getText())) { // only check first, we do not need alert no input
            if (TextUtils.isEmpty(mRejectBargainPriceEt.getText()) ||
                    Integer.parseInt(mOriginPriceEt.getText().toString()) > Integer.parseInt(mRejectBargainPriceEt.getText().toString())) {
                return true;
            } else {
                mMessageAlertUtils.show(getString(R.string.bargain_panel_less_product_price_error_alert));
            }
        }
        return false;
    }

    /**
     * Rejects any edit whose resulting text is not an integer between the two bounds, judging the
     * whole value rather than the typed characters.
     */
    public static class InputFilterMinMax implements InputFilter {
        private final int min, max;

        public InputFilterMinMax(int min, int max) {
            this.min = min;
            this.max = max;
        }

        /**
         * Bounds given as text are parsed here and throw NumberFormatException if they are not
         * integers.
         */
        public InputFilterMinMax(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // Builds the text as it will read after the edit, replacing the selected range of
                // the existing value. For example, with a max of 3000000, typing 1 after 300000
                // gives 3000001, which is rejected.
                String result = dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length()).toString();
                // Clearing the field is always allowed.
                if (result.isEmpty()) {
                    return null;
                }
                int input = Integer.parseInt(result);
                // Bounds may be given in either order, so (1, 3000000) and (3000000, 1) accept the
                // same values.
                boolean isInRange = max > min ? input >= min && input <= max : input >= max && input <= min;
                // Returning null keeps the edit, and an empty string discards the inserted
                // characters; for example, typing 0 into an empty field yields 0, which is below
                // the minimum of 1.
                return isInRange ? null : "";
            } catch (NumberFormatException nfe) { }
            // Non-numeric or overflowing input is dropped. Deleting succeeds while the remaining
            // text is empty or in range.
            return "";
        }
    }

    /**
     * mConfirmCb comes from the superclass; its enabled state follows validateInput after every
     * change.
     */
    public void enableConfirmButton(boolean isEnable) {
        mConfirmCb.setEnabled(isEnable);
    }

    /**
     * Waits the entering delay and then, if the fragment is still valid, plays a scale animation
     * on a checked checkbox before focusing the price field, or focuses it at once when the box is
     * unchecked.
     */
    private void showEnterAnim() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed task can run after the fragment has gone, so validity is rechecked
                // here.
                if (isFragmentValid()) {
                    if (mBargainCheckCb.isChecked()) {
                        AnimatorSet set = ECAnimationUtils.INSTANCE.getScaleAnimatorSet(mBargainCheckCb, null);
                        set.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            // Focus is given only when the scale animation ends, so the keyboard
                            // does not open while the checkbox is still animating.
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                focusEditTextWithKeyboard(mOriginPriceEt);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        set.start();
                    } else {
                        focusEditTextWithKeyboard(mOriginPriceEt);
                    }
                }
            }
        }, FRAGMENT_ENTERING_ANIMATION_TIME);
    }
}
