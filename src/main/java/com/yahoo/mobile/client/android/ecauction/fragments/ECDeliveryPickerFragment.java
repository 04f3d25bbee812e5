/*
 * Drives a dialog screen where the user picks delivery methods and enters a price for each one.
 * Each method row pairs a check box with a price field, and some rows also have a spec toggle. The
 * fragment is the passive side of ShippingFragmentPresenter. The presenter is built in onCreate
 * from the two parcelable arguments, attached in onViewCreated, and then calls back through
 * ShippingFragmentView to show rows, fill prices, tick boxes and measure the two setting sections.
 * User actions flow back as RxBinding streams: check changes request focus, focus changes show or
 * hide the keyboard and report the field to the presenter, and text changes forward trimmed
 * prices. All these subscriptions share one CompositeDisposable, which onDestroyView clears before
 * it nulls the views.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.jakewharton.rxbinding3.view.RxView;
import com.jakewharton.rxbinding3.widget.RxCompoundButton;
import com.jakewharton.rxbinding3.widget.RxTextView;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentDeliverySimplifyBinding;
import com.yahoo.mobile.client.android.ecauction.models.AucShipment;
import com.yahoo.mobile.client.android.ecauction.models.AucShipmentLookup;
import com.yahoo.mobile.client.android.ecauction.models.AucShippingSettingType;
import com.yahoo.mobile.client.android.ecauction.models.ECAllStoreSetting;

import com.yahoo.mobile.client.android.ecauction.models.ECShipping;
import com.yahoo.mobile.client.android.ecauction.models.ECType;
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel;
import com.yahoo.mobile.client.android.ecauction.presenter.ShippingFragmentPresenter;
import com.yahoo.mobile.client.android.ecauction.rxjava.consumers.LogErrorConsumer;
import com.yahoo.mobile.client.android.ecauction.util.ECShippingHelper;
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils;
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils;
import com.yahoo.mobile.client.android.ecauction.view.ShippingFragmentView;
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.StyledAttrsKt;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import kotlin.Unit;

public class ECDeliveryPickerFragment extends ECPostDialogFragment implements ShippingFragmentView {
    private static final String TAG = "ECDeliveryPickerFragment";
    /**
     * Argument key for the all-store setting; the post data model uses an inline literal key that
     * must be spelled the same way in newInstance and onCreate.
     */
    private static final String KEY_ALL_STORE_SETTING = "KEY_EC_ALL_STORE_SETTING";
    private static final String SHIPPING_SETTINGS_URL = "https://marketplace.example/partner/shipment/seller_setting_shipping_rules";
    /**
     * Duration in milliseconds of the single-time section's expand animation; the all-store
     * animation scales its duration from this value in proportion to the two measured heights.
     */
    private static final int ANIMATION_EXPAND_TIME = 400;

    /**
     * Owns every Rx subscription made against the current view hierarchy, so all of them stop
     * together when onDestroyView clears it.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Both models are read back from the arguments in onCreate and handed to the presenter; the
     * fragment keeps its own references for the all-store summary and getPostDataModel.
     */
    private ECAllStoreSetting mAllStoreSetting;
    private PostDataModel mPostDataModel;
    private MessageAlertUtils mAlertUtils;
    private AucFragmentDeliverySimplifyBinding mBinding;
    private ShippingFragmentPresenter mPresenter;
    private View mWrapperView;

    /**
     * View references taken from the binding in onViewCreated and set back to null in
     * onDestroyView; the animator callbacks check some of them for null for that reason.
     */
    LinearLayout mAllStoreCardView;
    ViewGroup mDeliveryAnnouncementVg;
    LinearLayout mAllStoreSettingRow;
    LinearLayout mAllStoreSettingDetailContainer;
    TextView mAllStoreSettingDetailDesc;
    View mAllStoreSettingDivider;
    LinearLayout mSingleTimeSettingRow;
    LinearLayout mSingleTimeSettingDetail;
    View mSingleTimeSettingDivider;
    ViewGroup mPostDeliveryRow;
    ViewGroup mHomeDeliveryRow;
    ViewGroup mLowTempDeliveryRow;
    ViewGroup mFamilyMartDeliveryRow;
    ViewGroup mHiLifeDeliveryRow;
    ViewGroup mSevenElevenDeliveryRow;
    ViewGroup mSevenElevenPickupDeliveryRow;
    ViewGroup mPostCodDeliveryRow;
    ViewGroup mIslandDeliveryRow;
    ViewGroup mOverseasDeliveryRow;
    ViewGroup mHeavyDeliveryRow;
    ViewGroup mInPersonDeliveryRow;
    TextView    mDeliveryAnnouncementTv;
    ImageView   mAnnounceCloseIv;

    /**
     * Row check boxes are not assigned in onViewCreated; each is found inside its row only when
     * the presenter calls the matching init method, so a row must be initialised before its click,
     * setter or handler runs.
     */
    private CheckBox mPostDeliveryCheckBox;
    private CheckBox mHomeDeliveryCheckBox;
    private CheckBox mLowTempDeliveryCheckBox;
    private CheckBox mFamilyMartCheckBox;
    private CheckBox mHiLifeCheckBox;
    private CheckBox mSevenElevenCheckBox;
    private CheckBox mSevenElevenPickupCheckBox;
    private CheckBox mPostCodCheckBox;
    private CheckBox mIslandDeliveryCheckBox;
    private CheckBox mOverseasDeliveryCheckBox;
    private CheckBox mHeavyDeliveryCheckBox;
    private CheckBox mInPersonDeliveryCheckBox;

    /**
     * Price fields of each row, found by the shared id delivery_item_price inside that row, and
     * assigned in the same init methods as the check boxes.
     */
    private EditText mPostDeliveryEditText;
    private EditText mHomeDeliveryEditText;
    private EditText mLowTempDeliveryEditText;
    private EditText mFamilyMartEditText;
    private EditText mHiLifeEditText;
    private EditText mSevenElevenEditText;
    private EditText mSevenElevenPickupEditText;
    private EditText mPostCodEditText;
    private EditText mIslandDeliveryEditText;
    private EditText mOverseasDeliveryEditText;
    private EditText mHeavyDeliveryEditText;
    private EditText mInPersonDeliveryEditText;

    /**
     * Only five rows have a spec toggle and a detail text; these fields stay null for the other
     * rows.
     */
    private TextView mFamilyMartSpec;
    private TextView mSevenElevenSpec;
    private TextView mSevenElevenPickupSpec;
    private TextView mPostCodSpec;
    private TextView mHiLifeSpec;

    private TextView mFamilyMartSpecDetail;
    private TextView mSevenElevenSpecDetail;
    private TextView mSevenElevenPickupSpecDetail;
    private TextView mPostCodSpecDetail;
    private TextView mHiLifeSpecDetail;

    /**
     * Cached in onCreate so the focus handlers can show and hide the keyboard without looking up
     * the service each time.
     */
    private InputMethodManager mInputMethodManager;

    /**
     * Resolved once from theme attributes in onCreate and reused by every span builder, so a theme
     * change needs a new fragment instance to take effect.
     */
    private int colorTextPrimary;
    private int colorTextSecondary;

    /**
     * Pixel heights of the two detail sections, captured from a layout pass; 0 means not yet
     * measured, and playAllStoreSettingDetailAnimation does nothing while the single-time height
     * is still 0.
     */
    private int mAllStoreSettingDetailHeight = 0;
    private int mSingleTimeSettingDetailHeight = 0;

    /**
     * Packs both models as parcelables so they survive recreation; onCreate reads them back with
     * getArguments(), which is only non-null for instances made here.
     */
    public static ECDeliveryPickerFragment newInstance(@NonNull ECAllStoreSetting setting,
                                                       @NonNull PostDataModel postDataModel) {
        ECDeliveryPickerFragment fragment = new ECDeliveryPickerFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_ALL_STORE_SETTING, setting);
        args.putParcelable("KEY_EC_POST_DATA_MODEL", postDataModel);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unpacked before the presenter is created, because the presenter is built from exactly
        // these two objects.
        mAllStoreSetting = getArguments().getParcelable(KEY_ALL_STORE_SETTING);
        mPostDataModel = getArguments().getParcelable("KEY_EC_POST_DATA_MODEL");
        mPresenter = new ShippingFragmentPresenter(mAllStoreSetting, mPostDataModel);

        // requireActivity and requireContext throw if the fragment is not attached, which cannot
        // happen in onCreate.
        mInputMethodManager = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        colorTextPrimary = StyledAttrsKt.getStyledAttrs(requireContext()).getColor(R.attr.aucTextPrimary);
        colorTextSecondary = StyledAttrsKt.getStyledAttrs(requireContext()).getColor(R.attr.aucTextSecondary);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the wrapper; this screen's layout is inflated separately and placed
        // inside the parent's content container, while the wrapper is what is returned to the
        // framework.
        mWrapperView = super.onCreateView(inflater, container, savedInstanceState);

        mBinding = AucFragmentDeliverySimplifyBinding.inflate(getLayoutInflater());
        getContent().addView(mBinding.getRoot());
        // The wrapper must be focusable in touch mode so that requestFocusOnWrapperView can pull
        // focus off a price field, which triggers that field's focus-lost handler.
        mWrapperView.setFocusable(true);
        mWrapperView.setFocusableInTouchMode(true);

        mAlertUtils = new MessageAlertUtils();
        mAlertUtils.attachToView(mWrapperView, 0); // Attach to the wrapper not content
        // Alerts shown through showAlertMessage use the error style for the whole life of this
        // view.
        mAlertUtils.setType(MessageAlertUtils.Type.ERROR);

        return mWrapperView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Get all variables from binding
        mDeliveryAnnouncementVg = mBinding.vgDeliveryAnnouncement;
        // Views come from the binding here rather than in onCreateView, and onDestroyView clears
        // them, so they are valid only between these two callbacks.
        mDeliveryAnnouncementTv = mBinding.tvDeliveryAnnouncement;
        mAnnounceCloseIv = mBinding.ivDeliveryAnnouncementClose;
        mAllStoreCardView = mBinding.deliveryAllStore;
        mAllStoreSettingRow = mBinding.deliveryAllStoreMainRow;
        mAllStoreSettingDetailContainer = mBinding.deliveryAllStoreDetailContainer;
        mAllStoreSettingDetailDesc = mBinding.deliveryAllStoreDetailDesc;
        mAllStoreSettingDivider = mBinding.deliveryAllStoreMainRowDivider;
        mSingleTimeSettingRow = mBinding.deliverySingleTimeMainRow;
        mSingleTimeSettingDetail = mBinding.deliverySingleTimeDetail;
        mSingleTimeSettingDivider = mBinding.deliverySingleTimeMainRowDivider;
        // Each delivery row is an included layout; its root is the clickable row, while its check
        // box and price field are looked up later inside that root.
        mPostDeliveryRow = mBinding.deliveryPost.getRoot();
        mHomeDeliveryRow = mBinding.deliveryHome.getRoot();
        mLowTempDeliveryRow = mBinding.deliveryLowTemp.getRoot();
        mFamilyMartDeliveryRow = mBinding.deliveryFami.getRoot();
        mHiLifeDeliveryRow = mBinding.deliveryHilife.getRoot();
        mSevenElevenDeliveryRow = mBinding.deliverySeven.getRoot();
        mSevenElevenPickupDeliveryRow = mBinding.deliverySevenPickup.getRoot();
        mPostCodDeliveryRow = mBinding.deliveryPostCod.getRoot();
        mIslandDeliveryRow = mBinding.deliveryIsland.getRoot();
        mOverseasDeliveryRow = mBinding.deliveryOverseas.getRoot();
        mHeavyDeliveryRow = mBinding.deliveryHeavy.getRoot();
        mInPersonDeliveryRow = mBinding.deliveryInPerson.getRoot();

        //Bind click event
        mSingleTimeSettingRow.setOnClickListener(this::onHandleClick);
        mAllStoreSettingRow.setOnClickListener(this::onHandleClick);
        // All fourteen rows share one click handler, which tells them apart by identity with the
        // stored references.
        mPostDeliveryRow.setOnClickListener(this::onHandleClick);
        mHomeDeliveryRow.setOnClickListener(this::onHandleClick);
        mLowTempDeliveryRow.setOnClickListener(this::onHandleClick);
        mFamilyMartDeliveryRow.setOnClickListener(this::onHandleClick);
        mHiLifeDeliveryRow.setOnClickListener(this::onHandleClick);
        mSevenElevenDeliveryRow.setOnClickListener(this::onHandleClick);
        mSevenElevenPickupDeliveryRow.setOnClickListener(this::onHandleClick);
        mPostCodDeliveryRow.setOnClickListener(this::onHandleClick);
        mIslandDeliveryRow.setOnClickListener(this::onHandleClick);
        mOverseasDeliveryRow.setOnClickListener(this::onHandleClick);
        mHeavyDeliveryRow.setOnClickListener(this::onHandleClick);
        mInPersonDeliveryRow.setOnClickListener(this::onHandleClick);

        // The presenter is attached before initAppearance, and it is through its view callbacks
        // that the row check boxes and price fields get assigned and subscribed.
        mPresenter.attachView(this);
        mPresenter.initAppearance();

        // Close taps on the announcement are debounced through FastClickUtils and forwarded to the
        // presenter, which decides whether to hide the announcement.
        mCompositeDisposable.add(FastClickUtils.fastClicks(mAnnounceCloseIv).subscribe(this::onCloseAnnounceClicked));
    }

    @Override
    public void onStart() {
        super.onStart();
        // startPresenting and stopPresenting are paired with the visible lifecycle, so presenter
        // work runs only while the fragment is started.
        mPresenter.startPresenting();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.stopPresenting();
    }

    @Override
    public void onDestroyView() {
        // clear rather than dispose keeps the composite usable, so a recreated view can add new
        // subscriptions to the same final field.
        mCompositeDisposable.clear();
        mAlertUtils = null;

        // Views are released before super so that late callbacks, such as an animator tick, see
        // null and skip their work instead of touching a detached hierarchy.
        mDeliveryAnnouncementVg = null;
        mDeliveryAnnouncementTv = null;
        mAnnounceCloseIv = null;
        mAllStoreCardView = null;
        mAllStoreSettingRow = null;
        mAllStoreSettingDetailContainer = null;
        mAllStoreSettingDetailDesc = null;
        mAllStoreSettingDivider = null;
        mSingleTimeSettingRow = null;
        mSingleTimeSettingDetail = null;
        mSingleTimeSettingDivider = null;
        mPostDeliveryRow = null;
        mHomeDeliveryRow = null;
        mLowTempDeliveryRow = null;
        mFamilyMartDeliveryRow = null;
        mHiLifeDeliveryRow = null;
        mSevenElevenDeliveryRow = null;
        mSevenElevenPickupDeliveryRow = null;
        mPostCodDeliveryRow = null;
        mIslandDeliveryRow = null;
        mOverseasDeliveryRow = null;
        mHeavyDeliveryRow = null;
        mInPersonDeliveryRow = null;

        // After this, the seven-eleven pickup setters that go through mBinding must not be called,
        // since they dereference it directly.
        mBinding = null;

        super.onDestroyView();
    }

    @Override
    protected void onConfirmButtonClicked() {
        // Confirmation is blocked with an error alert when the presenter reports that single-time
        // shipping has too many methods selected; otherwise the parent's confirm handling runs.
        if (mPresenter.reachedMaxTypeCountWhenSingleTimeShipping()) {
            showAlertMessage(getString(R.string.auc_delivery_alert_max_delivery));
        } else {
            super.onConfirmButtonClicked();
        }
    }

    void onHandleClick(View view) {
        // Clicks are ignored once the fragment is no longer valid and when FastClickUtils reports
        // a rapid repeat, so a double tap does not toggle a box twice.
        if (isFragmentValid() && !FastClickUtils.isFastClick()) {
            if (view == mSingleTimeSettingRow) {
                // Tapping the section that is already active does nothing, so its expand animation
                // is not replayed.
                if (view.isActivated()) {
                    return;
                }
                // The presenter learns the chosen mode first, then the rows swap activation and
                // visibility, and the animation runs last, once the target section is visible.
                mPresenter.setIsAllStoreSetting(false);
                setSingleTimeSettingActivated(true);
                expandSingleTimeSetting();
                collapseAllStoreSetting();
                setAllStoreSettingActivated(false);
                // The section was just made visible at full size; the animation then grows it from
                // 0 to the measured single-time height and restores wrap_content at the end.
                playSingleTimeSettingDetailAnimation();
            } else if (view == mAllStoreSettingRow) {
                if (view.isActivated()) {
                    return;
                }
                mPresenter.setIsAllStoreSetting(true);
                // Only the switch to all-store asks the presenter to refresh the alert; switching
                // to single-time leaves any current alert untouched.
                mPresenter.refreshMessageAlert();
                setAllStoreSettingActivated(true);
                expandAllStoreSetting();
                setSingleTimeSettingActivated(false);
                collapseSingleTimeSetting();
                // This animation is skipped until both heights have been measured, since its
                // duration divides by the single-time height.
                playAllStoreSettingDetailAnimation();
            } else if (view == mPostDeliveryRow) {
                mPostDeliveryCheckBox.toggle();  // Row clicked: make the check box toggle its checked
            } else if (view == mHomeDeliveryRow) {
                // Each row toggle flips its check box programmatically, which fires that box's
                // checkedChanges subscription, so a row tap follows the same path as tapping the
                // box itself; it throws if the row's init method never ran.
                mHomeDeliveryCheckBox.toggle();
            } else if (view == mLowTempDeliveryRow) {
                mLowTempDeliveryCheckBox.toggle();
            } else if (view == mFamilyMartDeliveryRow) {
                mFamilyMartCheckBox.toggle();
            } else if (view == mHiLifeDeliveryRow) {
                mHiLifeCheckBox.toggle();
            } else if (view == mSevenElevenDeliveryRow) {
                mSevenElevenCheckBox.toggle();
            } else if (view == mSevenElevenPickupDeliveryRow) {
                mSevenElevenPickupCheckBox.toggle();
            } else if (view == mPostCodDeliveryRow) {
                mPostCodCheckBox.toggle();
            } else if (view == mIslandDeliveryRow) {
                mIslandDeliveryCheckBox.toggle();
            } else if (view == mOverseasDeliveryRow) {
                mOverseasDeliveryCheckBox.toggle();
            } else if (view == mHeavyDeliveryRow) {
                mHeavyDeliveryCheckBox.toggle();
            } else if (view == mInPersonDeliveryRow) {
                mInPersonDeliveryCheckBox.toggle();
            }
        }
    }

    private void collapseAllStoreSetting() {
        // The collapse and expand helpers only switch visibility; heights are handled by the
        // measuring and animation methods.
        mAllStoreSettingDetailContainer.setVisibility(View.GONE);
    }

    private void expandAllStoreSetting() {
        mAllStoreSettingDetailContainer.setVisibility(View.VISIBLE);
    }

    private void collapseSingleTimeSetting() {
        mSingleTimeSettingDetail.setVisibility(View.GONE);
    }

    private void expandSingleTimeSetting() {
        mSingleTimeSettingDetail.setVisibility(View.VISIBLE);
    }

    /**
     * Waits for the first layout pass in which the container has a non-zero height and stores that
     * height, since before layout getHeight returns 0; take(1) ends the listener after one useful
     * value.
     */
    public void measureAllStoreSettingContainerHeight() {
        RxView.globalLayouts(mAllStoreSettingDetailContainer)
                .map(this::measureAllStoreContainer)
                .filter(height -> height > 0)
                .take(1)
                .subscribe(this::storeAllStoreDetailHeight);
    }

    /**
     * Same single-shot measurement for the single-time section, giving the height that
     * playSingleTimeSettingDetailAnimation animates up to.
     */
    public void measureSingleTimeSettingContainerHeight() {
        RxView.globalLayouts(mSingleTimeSettingDetail)
                .map(this::measureSingleTimeContainer)
                .filter(height -> height > 0)
                .take(1)
                .subscribe(this::storeSingleTimeDetailHeight);
    }

    /**
     * Measures the all-store container while it is still laid out, then hides it; hiding first
     * would leave the height at 0 and the later all-store animation would have no target.
     */
    public void collapseAllStoreSettingAfterMeasureContainerHeight() {
        RxView.globalLayouts(mAllStoreSettingDetailContainer)
                .map(this::getAllStoreContainerHeight)
                .filter(height -> height > 0)
                .take(1)
                .subscribe(this::collapseAllStoreAfterMeasure);
    }

    /**
     * Measure-then-collapse for the single-time section, used when the all-store section is the
     * one shown by default.
     */
    public void collapseSingleTimeSettingAfterMeasureHeight() {
        RxView.globalLayouts(mSingleTimeSettingDetail)
                .map(this::getSingleTimeContainerHeight)
                .filter(height -> height > 0)
                .take(1)
                .subscribe(this::collapseSingleTimeAfterMeasure);
    }

    //-----------CALLBACK METHOD---------------
    private Integer measureAllStoreContainer(Unit unit) throws Exception {
        // Map step for the globalLayouts stream; the Unit event carries nothing, so the height is
        // read straight from the view.
        return mAllStoreSettingDetailContainer.getHeight();
    }

    private void storeAllStoreDetailHeight(Integer height) throws Exception {
        // Reads the height again from the view rather than using the emitted value; both come from
        // the same layout pass, so they agree.
        mAllStoreSettingDetailHeight = mAllStoreSettingDetailContainer.getHeight();
    }

    private Integer measureSingleTimeContainer(Unit unit) throws Exception {
        return mSingleTimeSettingDetail.getHeight();
    }

    private void storeSingleTimeDetailHeight(Integer height) throws Exception {
        // Stores the single-time height that later becomes the end value of the expand animation
        // and the divisor of the all-store duration.
        mSingleTimeSettingDetailHeight = mSingleTimeSettingDetail.getHeight();
    }

    private Integer getAllStoreContainerHeight(Unit unit) throws Exception {
        return mAllStoreSettingDetailContainer.getHeight();
    }

    private void collapseAllStoreAfterMeasure(Integer integer) throws Exception {
        // The height is recorded before collapseAllStoreSetting sets the view GONE, because a GONE
        // view is not laid out and its height cannot be measured again.
        mAllStoreSettingDetailHeight = mAllStoreSettingDetailContainer.getHeight();
        collapseAllStoreSetting();
    }

    private Integer getSingleTimeContainerHeight(Unit unit) throws Exception {
        return mSingleTimeSettingDetail.getHeight();
    }

    private void collapseSingleTimeAfterMeasure(Integer integer) throws Exception {
        // Same order as the all-store version: keep the height, then hide the section.
        mSingleTimeSettingDetailHeight = mSingleTimeSettingDetail.getHeight();
        collapseSingleTimeSetting();
    }

    /**
     * Focus on the price field implies the method is chosen, so the box is ticked; if already
     * ticked, setChecked does not notify again. On focus loss the presenter gets the final text of
     * the field, and the keyboard is dismissed.
     */
    private void onPostFocusChanged(Boolean hasFocus) throws Exception {
        if (hasFocus) { //Focused
            mPostDeliveryCheckBox.setChecked(true);
            // Clears any emphasis, such as one raised earlier by the presenter through
            // setPostDeliveryEmphasized(true), once the user engages with the row.
            setPostDeliveryEmphasized(false);  // Show regular background
            showSoftKeyboard(mPostDeliveryEditText);
        } else {
            mPresenter.onFocusCleared(R.string.auc_delivery_post, mPostDeliveryEditText.getText());
            hideSoftKeyboard(mPostDeliveryEditText);
        }
    }

    /**
     * Ticking moves focus to the price field, which runs onPostFocusChanged and opens the
     * keyboard. Unticking either fully resets the method or, if the field is activated, only drops
     * focus and keeps the entered price.
     */
    private void onPostCheckedChanged(Boolean isChecked) throws Exception {
        if (isChecked) {
            mPostDeliveryEditText.requestFocus();
        } else {
            if (!mPostDeliveryEditText.isActivated()) {
                // Presenter state is reset and an empty price is sent explicitly, because the
                // setText("") below runs after focus is cleared and the text handler forwards only
                // while the field has focus.
                mPresenter.resetCheckedStateOf(R.string.auc_delivery_post);
                mPresenter.onPriceUpdated(new Pair<>(R.string.auc_delivery_post, ""));
                setPostDeliveryEmphasized(false);                 // Show regular background
                // clearFocus runs the focus-lost handler, which reports the field to the presenter
                // and hides the keyboard, before the text is emptied.
                mPostDeliveryEditText.clearFocus();
                mPostDeliveryEditText.setText("");
            } else {
                mPostDeliveryEditText.clearFocus();
            }
        }
    }

    private void onPostTextChanged(CharSequence text) throws Exception {
        // Only edits made while the field has focus are forwarded, so prices set programmatically
        // through setPostDeliveryPrice on an unfocused field, and the initial value RxBinding
        // emits on subscribe, do not echo back to the presenter.
        if (mPostDeliveryEditText.hasFocus()) {
            // Surrounding spaces are trimmed before sending; for example typing " 80 " sends the
            // pair (auc_delivery_post, "80").
            String trimedText = text.toString().trim();
            Pair<Integer, String> item = new Pair<>(R.string.auc_delivery_post, trimedText);
            mPresenter.onPriceUpdated(item);
        }
    }

    /**
     * Home-delivery counterpart of onPostFocusChanged: focus ticks the box and opens the keyboard,
     * and focus loss reports the field text to the presenter and hides the keyboard.
     */
    private void onHomeFocusChanged(Boolean hasFocus) throws Exception {
        if (hasFocus) {
            mHomeDeliveryCheckBox.setChecked(true);
            setHomeDeliveryEmphasized(false); // Show regular background
            showSoftKeyboard(mHomeDeliveryEditText);
        } else {
            mPresenter.onFocusCleared(R.string.auc_delivery_home, mHomeDeliveryEditText.getText());
            hideSoftKeyboard(mHomeDeliveryEditText);
        }
    }

    /**
     * Same tick and untick handling as the post row; an activated price field keeps its value when
     * the box is unticked.
     */
    private void onHomeCheckedChanged(Boolean isChecked) throws Exception {
        if (isChecked) {
            mHomeDeliveryEditText.requestFocus();
        } else {
            if (!mHomeDeliveryEditText.isActivated()) {
                mPresenter.resetCheckedStateOf(R.string.auc_delivery_home);
                mPresenter.onPriceUpdated(new Pair<>(R.string.auc_delivery_home, ""));
                setHomeDeliveryEmphasized(false);                  // Show regular background
                mHomeDeliveryEditText.clearFocus();
                mHomeDeliveryEditText.setText("");
            } else {
                mHomeDeliveryEditText.clearFocus();
            }
        }
    }

    /**
     * Forwards trimmed home-delivery prices only while its field has focus.
     */
    private void onHomeTextChanged(CharSequence text) throws Exception {
        if (mHomeDeliveryEditText.hasFocus()) {
            String trimedText = text.toString().trim();
            Pair<Integer, String> item = new Pair<>(R.string.auc_delivery_home, trimedText);
            mPresenter.onPriceUpdated(item);
        }
    }

    /**
     * Low-temperature counterpart of the focus handler, keyed by auc_delivery_low_temp in the
     * presenter.
     */
    private void onLowTempFocusChanged(Boolean hasFocus) throws Exception {
        if (hasFocus) {
            mLowTempDeliveryCheckBox.setChecked(true);
            setLowTempDeliveryEmphasized(false); // Show regular background
            showSoftKeyboard(mLowTempDeliveryEditText);
        } else {
            mPresenter.onFocusCleared(R.string.auc_delivery_low_temp, mLowTempDeliveryEditText.getText());
            hideSoftKeyboard(mLowTempDeliveryEditText);
        }
    }

    /**
     * Unlike the other rows, ticking this box first shows a warning alert, then moves focus to the
     * price field; showAlertMessage skips the alert if the same text is already shown.
     */
    private void onLowTempCheckedChanged(Boolean isChecked) throws Exception {
        if (isChecked) {
            showAlertMessage(getString(R.string.auc_delivery_low_temp_warning));

            mLowTempDeliveryEditText.requestFocus();
        } else {
            if (!mLowTempDeliveryEditText.isActivated()) {
                mPresenter.resetCheckedStateOf(R.string.auc_delivery_low_temp);
                mPresenter.onPriceUpdated(new Pair<>(R.string.auc_delivery_low_temp, ""));
                setLowTempDeliveryEmphasized(false);                  // Show regular background
                mLowTempDeliveryEditText.clearFocus();
                mLowTempDeliveryEditText.setText("");
            } else {
                mLowTempDeliveryEditText.clearFocus();
            }
        }
    }

    /**
     * Forwards trimmed low-temperature prices only while its field has focus.
     */
    private void onLowTempTextChanged(CharSequence text) throws Exception {
        if (mLowTempDeliveryEditText.hasFocus()) {
            String trimedText = text.toString().trim();
            Pair<Integer, String> item = new Pair<>(R.string.auc_delivery_low_temp, trimedText);
            mPresenter.onPriceUpdated(item);
        }
    }

    /**
     * FamilyMart counterpart of the focus handler: focus ticks the box, focus loss reports the
     * text to the presenter.
     */
    private void onFamilyMartFocusChanged(Boolean hasFocus) throws Exception {
        if (hasFocus) {
            mFamilyMartCheckBox.setChecked(true);
            setFamilyMartDeliveryEmphasized(false); // Show regular background
            showSoftKeyboard(mFamilyMartEditText);
        } else {
            mPresenter.onFocusCleared(R.string.auc_delivery_fami, mFamilyMartEditText.getText());
            hideSoftKeyboard(mFamilyMartEditText);
        }
    }

    /**
     * Same tick and untick handling as the other rows, keyed by auc_delivery_fami.
     */
    private void onFamilyMartCheckedChanged(Boolean isChecked) throws Exception {
        if (isChecked) {
            mFamilyMartEditText.requestFocus();
        } else {
            if (!mFamilyMartEditText.isActivated()) {
                mPresenter.resetCheckedStateOf(R.string.auc_delivery_fami);
                mPresenter.onPriceUpdated(new Pair<>(R.string.auc_delivery_fami, ""));
                setFamilyMartDeliveryEmphasized(false);                  // Show regular background
                mFamilyMartEditText.clearFocus();
                mFamilyMartEditText.setText("");
            } else {
                mFamilyMartEditText.clearFocus();
            }
        }
    }

    /**
     * Forwards trimmed FamilyMart prices only while its field has focus.
     */
    private void onFamilyMartTextChanged(CharSequence text) throws Exception {
        if (mFamilyMartEditText.hasFocus()) {
            String trimedText = text.toString().trim();
            Pair<Integer, String> item = new Pair<>(R.string.auc_delivery_fami, trimedText);
            mPresenter.onPriceUpdated(item);
        }
    }

    /**
     * The spec label's activated flag records whether the detail is open; for example, a first tap
     * reads false, sets the label activated and shows the detail, and a second tap reverses both.
     */
    private void onFamilyMartSpecClicked(Object unit) throws Exception {
        boolean isActivated = mFamilyMartSpec.isActivated();
        mFamilyMartSpec.setActivated(!isActivated);
        mFamilyMartSpecDetail.setVisibility(
                isActivated ? View.GONE : View.VISIBLE);
    }

    /**
     * HiLife counterpart of the focus handler, keyed by auc_delivery_hilife.
     */
    private void onHiLifeFocusChanged(Boolean hasFocus) throws Exception {
        if (hasFocus) {
            mHiLifeCheckBox.setChecked(true);
            setHiLifeDeliveryEmphasized(false); // Show regular background
            showSoftKeyboard(mHiLifeEditText);
        } else {
            mPresenter.onFocusCleared(R.string.auc_delivery_hilife, mHiLifeEditText.getText());
            hideSoftKeyboard(mHiLifeEditText);
        }
    }

    /**
     * Ticking HiLife also prefills the price field, which the other rows do not do.
     */
    private void onHiLifeCheckedChanged(Boolean isChecked) throws Exception {
        if (isChecked) {
            // Focus is requested before the text is set, so the prefilled "60" reaches
            // onHiLifeTextChanged while the field has focus and is forwarded to the presenter;
            // setSelection then places the cursor after the two characters.
            mHiLifeEditText.requestFocus();
            // Prefill the price field
            String deliveryPrice = String.valueOf(60);
            mHiLifeEditText.setText(deliveryPrice);
            mHiLifeEditText.setSelection(deliveryPrice.length());
        } else {
            // Unticking resets HiLife the same way as the other rows, which also discards the
            // prefilled price unless the field is activated.
            if (!mHiLifeEditText.isActivated()) {
                mPresenter.resetCheckedStateOf(R.string.auc_delivery_hilife);
                mPresenter.onPriceUpdated(new Pair<>(R.string.auc_delivery_hilife, ""));
                setHiLifeDeliveryEmphasized(false);                  // Show regular background
                mHiLifeEditText.clearFocus();
                mHiLifeEditText.setText("");
            } else {
                mHiLifeEditText.clearFocus();
            }
        }
    }

    /**
     * Forwards trimmed HiLife prices only while its field has focus, which includes the prefilled
     * value.
     */
    private void onHiLifeTextChanged(CharSequence text) throws Exception {
        if (mHiLifeEditText.hasFocus()) {
            String trimedText = text.toString().trim();
            Pair<Integer, String> item = new Pair<>(R.string.auc_delivery_hilife, trimedText);
            mPresenter.onPriceUpdated(item);
        }
    }

    /**
     * Toggles the HiLife spec detail in the same way as the FamilyMart spec label.
     */
    private void onHiLifeSpecClicked(Object unit) throws Exception {
        boolean isActivated = mHiLifeSpec.isActivated();
        mHiLifeSpec.setActivated(!isActivated);
        mHiLifeSpecDetail.setVisibility(
                isActivated ? View.GONE : View.VISIBLE);
    }

    /**
     * Seven-eleven counterpart of the focus handler, keyed by auc_delivery_seven.
     */
    private void onSevenElevenFocusChanged(Boolean hasFocus) throws Exception {
        if (hasFocus) {
            mSevenElevenCheckBox.setChecked(true);
            setSevenElevenDeliveryEmphasized(false); // Show regular background
            showSoftKeyboard(mSevenElevenEditText);
        } else {
            mPresenter.onFocusCleared(R.string.auc_delivery_seven, mSevenElevenEditText.getText());
            hideSoftKeyboard(mSevenElevenEditText);
        }
    }

    /**
     * Same tick and untick handling, keyed by auc_delivery_seven.
     */
    private void onSevenElevenCheckedChanged(Boolean isChecked) throws Exception {
        if (isChecked) {
            mSevenElevenEditText.requestFocus();
        } else {
            if (!mSevenElevenEditText.isActivated()) {
                mPresenter.resetCheckedStateOf(R.string.auc_delivery_seven);
                mPresenter.onPriceUpdated(new Pair<>(R.string.auc_delivery_seven, ""));
                setSevenElevenDeliveryEmphasized(false);                  // Show regular background
                mSevenElevenEditText.clearFocus();
                mSevenElevenEditText.setText("");
            } else {
                mSevenElevenEditText.clearFocus();
            }
        }
    }

    /**
     * Forwards trimmed seven-eleven prices only while its field has focus.
     */
    private void onSevenElevenTextChanged(CharSequence text) throws Exception {
        if (mSevenElevenEditText.hasFocus()) {
            String trimedText = text.toString().trim();
            Pair<Integer, String> item = new Pair<>(R.string.auc_delivery_seven, trimedText);
            mPresenter.onPriceUpdated(item);
        }
    }

    /**
     * Toggles the seven-eleven spec detail; the label's activated flag is the only record of
     * whether it is open.
     */
    private void onSevenElevenSpecClicked(Object unit) throws Exception {
        boolean isActivated = mSevenElevenSpec.isActivated();
        mSevenElevenSpec.setActivated(!isActivated);
        mSevenElevenSpecDetail.setVisibility(
                isActivated ? View.GONE : View.VISIBLE);
    }

    /**
     * Seven-eleven pickup counterpart of the focus handler, keyed by auc_delivery_seven_pickup.
     */
    private void onSevenElevenPickupFocusChanged(Boolean hasFocus) throws Exception {
        if (hasFocus) {
            mSevenElevenPickupCheckBox.setChecked(true);
            setSevenElevenPickupDeliveryEmphasized(false); // Show regular background
            showSoftKeyboard(mSevenElevenPickupEditText);
        } else {
            mPresenter.onFocusCleared(R.string.auc_delivery_seven_pickup, mSevenElevenPickupEditText.getText());
            hideSoftKeyboard(mSevenElevenPickupEditText);
        }
    }

    /**
     * Same tick and untick handling for the pickup row; its check box can also be ticked by the
     * presenter through setSevenElevenPickupDeliveryChecked.
     */
    private void onSevenElevenPickupCheckedChanged(Boolean isChecked) throws Exception {
        if (isChecked) {
            mSevenElevenPickupEditText.requestFocus();
        } else {
            if (!mSevenElevenPickupEditText.isActivated()) {
                mPresenter.resetCheckedStateOf(R.string.auc_delivery_seven_pickup);
                mPresenter.onPriceUpdated(new Pair<>(R.string.auc_delivery_seven_pickup, ""));
                setSevenElevenPickupDeliveryEmphasized(false);            // Show regular background
                mSevenElevenPickupEditText.clearFocus();
                mSevenElevenPickupEditText.setText("");
            } else {
                mSevenElevenPickupEditText.clearFocus();
            }
        }
    }

    /**
     * Forwards trimmed pickup prices only while its field has focus.
     */
    private void onSevenElevenPickupTextChanged(CharSequence text) throws Exception {
        if (mSevenElevenPickupEditText.hasFocus()) {
            String trimedText = text.toString().trim();
            Pair<Integer, String> item = new Pair<>(R.string.auc_delivery_seven_pickup, trimedText);
            mPresenter.onPriceUpdated(item);
        }
    }

    /**
     * Toggles the pickup spec detail.
     */
    private void onSevenElevenPickupSpecClicked(Object unit) throws Exception {
        boolean isActivated = mSevenElevenPickupSpec.isActivated();
        mSevenElevenPickupSpec.setActivated(!isActivated);
        mSevenElevenPickupSpecDetail.setVisibility(
                isActivated ? View.GONE : View.VISIBLE);
    }

    /**
     * Post-COD counterpart of the focus handler, keyed by auc_delivery_postcod.
     */
    private void onPostCodFocusChanged(Boolean hasFocus) throws Exception {
        if (hasFocus) {
            mPostCodCheckBox.setChecked(true);
            setPostCodDeliveryEmphasized(false); // Show regular background
            showSoftKeyboard(mPostCodEditText);
        } else {
            mPresenter.onFocusCleared(R.string.auc_delivery_postcod, mPostCodEditText.getText());
            hideSoftKeyboard(mPostCodEditText);
        }
    }

    /**
     * Same tick and untick handling, keyed by auc_delivery_postcod.
     */
    private void onPostCodCheckedChanged(Boolean isChecked) throws Exception {
        if (isChecked) {
            mPostCodEditText.requestFocus();
        } else {
            if (!mPostCodEditText.isActivated()) {
                mPresenter.resetCheckedStateOf(R.string.auc_delivery_postcod);
                mPresenter.onPriceUpdated(new Pair<>(R.string.auc_delivery_postcod, ""));
                setPostCodDeliveryEmphasized(false);                  // Show regular background
                mPostCodEditText.clearFocus();
                mPostCodEditText.setText("");
            } else {
                mPostCodEditText.clearFocus();
            }
        }
    }

    /**
     * Forwards trimmed post-COD prices only while its field has focus.
     */
    private void onPostCodTextChanged(CharSequence text) throws Exception {
        if (mPostCodEditText.hasFocus()) {
            String trimedText = text.toString().trim();
            Pair<Integer, String> item = new Pair<>(R.string.auc_delivery_postcod, trimedText);
            mPresenter.onPriceUpdated(item);
        }
    }

    /**
     * Toggles the post-COD spec detail, whose text comes from
     * getPostCodDeliverySpecDetailSpannableString.
     */
    private void onPostCodSpecClicked(Object unit) throws Exception {
        boolean isActivated = mPostCodSpec.isActivated();
        mPostCodSpec.setActivated(!isActivated);
        mPostCodSpecDetail.setVisibility(
                isActivated ? View.GONE : View.VISIBLE);
    }

    /**
     * Outlying-island counterpart of the focus handler, keyed by auc_delivery_island.
     */
    private void onIslandFocusChanged(Boolean hasFocus) throws Exception {
        if (hasFocus) {
            mIslandDeliveryCheckBox.setChecked(true);
            setIslandDeliveryEmphasized(false); // Show regular background
            showSoftKeyboard(mIslandDeliveryEditText);
        } else {
            mPresenter.onFocusCleared(R.string.auc_delivery_island, mIslandDeliveryEditText.getText());
            hideSoftKeyboard(mIslandDeliveryEditText);
        }
    }

    /**
     * Same tick and untick handling, keyed by auc_delivery_island.
     */
    private void onIslandCheckedChanged(Boolean isChecked) throws Exception {
        if (isChecked) {
            mIslandDeliveryEditText.requestFocus();
        } else {
            if (!mIslandDeliveryEditText.isActivated()) {
                mPresenter.resetCheckedStateOf(R.string.auc_delivery_island);
                mPresenter.onPriceUpdated(new Pair<>(R.string.auc_delivery_island, ""));
                setIslandDeliveryEmphasized(false);                  // Show regular background
                mIslandDeliveryEditText.clearFocus();
                mIslandDeliveryEditText.setText("");
            } else {
                mIslandDeliveryEditText.clearFocus();
            }
        }
    }

    /**
     * Forwards trimmed island prices only while its field has focus.
     */
    private void onIslandTextChanged(CharSequence text) throws Exception {
        if (mIslandDeliveryEditText.hasFocus()) {
            String trimedText = text.toString().trim();
            Pair<Integer, String> item = new Pair<>(R.string.auc_delivery_island, trimedText);
            mPresenter.onPriceUpdated(item);
        }
    }

    /**
     * Overseas counterpart of the focus handler, keyed by auc_delivery_overseas.
     */
    private void onOverseasFocusChanged(Boolean hasFocus) throws Exception {
        if (hasFocus) {
            mOverseasDeliveryCheckBox.setChecked(true);
            setOverseasDeliveryEmphasized(false); // Show regular background
            showSoftKeyboard(mOverseasDeliveryEditText);
        } else {
            mPresenter.onFocusCleared(R.string.auc_delivery_overseas, mOverseasDeliveryEditText.getText());
            hideSoftKeyboard(mOverseasDeliveryEditText);
        }
    }

    /**
     * Same tick and untick handling, keyed by auc_delivery_overseas.
     */
    private void onOverseasCheckedChanged(Boolean isChecked) throws Exception {
        if (isChecked) {
            mOverseasDeliveryEditText.requestFocus();
        } else {
            if (!mOverseasDeliveryEditText.isActivated()) {
                mPresenter.resetCheckedStateOf(R.string.auc_delivery_overseas);
                mPresenter.onPriceUpdated(new Pair<>(R.string.auc_delivery_overseas, ""));
                setOverseasDeliveryEmphasized(false);                  // Show regular background
                mOverseasDeliveryEditText.clearFocus();
                mOverseasDeliveryEditText.setText("");
            } else {
                mOverseasDeliveryEditText.clearFocus();
            }
        }
    }

    /**
     * Forwards trimmed overseas prices only while its field has focus.
     */
    private void onOverseasTextChanged(CharSequence text) throws Exception {
        if (mOverseasDeliveryEditText.hasFocus()) {
            String trimedText = text.toString().trim();
            Pair<Integer, String> item = new Pair<>(R.string.auc_delivery_overseas, trimedText);
            mPresenter.onPriceUpdated(item);
        }
    }

    /**
     * Heavy-delivery counterpart of the focus handler, keyed by auc_delivery_heavy.
     */
    private void onHeavyFocusChanged(Boolean hasFocus) throws Exception {
        if (hasFocus) {
            mHeavyDeliveryCheckBox.setChecked(true);
            setHeavyDeliveryEmphasized(false); // Show regular background
            showSoftKeyboard(mHeavyDeliveryEditText);
        } else {
            mPresenter.onFocusCleared(R.string.auc_delivery_heavy, mHeavyDeliveryEditText.getText());
            hideSoftKeyboard(mHeavyDeliveryEditText);
        }
    }

    /**
     * Same tick and untick handling, keyed by auc_delivery_heavy.
     */
    private void onHeavyCheckedChanged(Boolean isChecked) throws Exception {
        if (isChecked) {
            mHeavyDeliveryEditText.requestFocus();
        } else {
            if (!mHeavyDeliveryEditText.isActivated()) {
                mPresenter.resetCheckedStateOf(R.string.auc_delivery_heavy);
                mPresenter.onPriceUpdated(new Pair<>(R.string.auc_delivery_heavy, ""));
                setHeavyDeliveryEmphasized(false);                  // Show regular background
                mHeavyDeliveryEditText.clearFocus();
                mHeavyDeliveryEditText.setText("");
            } else {
                mHeavyDeliveryEditText.clearFocus();
            }
        }
    }

    /**
     * Forwards trimmed heavy-delivery prices only while its field has focus.
     */
    private void onHeavyTextChanged(CharSequence text) throws Exception {
        if (mHeavyDeliveryEditText.hasFocus()) {
            String trimedText = text.toString().trim();
            Pair<Integer, String> item = new Pair<>(R.string.auc_delivery_heavy, trimedText);
            mPresenter.onPriceUpdated(item);
        }
    }

    /**
     * In-person counterpart of the focus handler, keyed by auc_delivery_in_person.
     */
    private void onInPersonFocusChanged(Boolean hasFocus) throws Exception {
        if (hasFocus) {
            mInPersonDeliveryCheckBox.setChecked(true);
            setInPersonDeliveryEmphasized(false); // Show regular background
            showSoftKeyboard(mInPersonDeliveryEditText);
        } else {
            mPresenter.onFocusCleared(R.string.auc_delivery_in_person, mInPersonDeliveryEditText.getText());
            hideSoftKeyboard(mInPersonDeliveryEditText);
        }
    }

    /**
     * Same tick and untick handling, keyed by auc_delivery_in_person.
     */
    private void onInPersonCheckedChanged(Boolean isChecked) throws Exception {
        if (isChecked) {
            mInPersonDeliveryEditText.requestFocus();
        } else {
            if (!mInPersonDeliveryEditText.isActivated()) {
                mPresenter.resetCheckedStateOf(R.string.auc_delivery_in_person);
                mPresenter.onPriceUpdated(new Pair<>(R.string.auc_delivery_in_person, ""));
                setInPersonDeliveryEmphasized(false);                  // Show regular background
                mInPersonDeliveryEditText.clearFocus();
                mInPersonDeliveryEditText.setText("");
            } else {
                mInPersonDeliveryEditText.clearFocus();
            }
        }
    }

    /**
     * Forwards trimmed in-person prices only while its field has focus.
     */
    private void onInPersonTextChanged(CharSequence text) throws Exception {
        if (mInPersonDeliveryEditText.hasFocus()) {
            String trimedText = text.toString().trim();
            Pair<Integer, String> item = new Pair<>(R.string.auc_delivery_in_person, trimedText);
            mPresenter.onPriceUpdated(item);
        }
    }

    private void onCloseAnnounceClicked(Object unit) throws Exception {
        // The fragment only forwards the tap; hiding goes through hideDeliveryAnnouncement when
        // the presenter calls it.
        mPresenter.onCloseAnnounceBtnClicked();
    }

    @NonNull
    private SpannableString getCvsDeliverySpecDetailSpannableString(@NonNull Context context) {
        // The resource string must be at least eight characters long, or setSpan throws; the first
        // eight characters get the primary colour and the rest the secondary colour.
        final String spec = getString(R.string.auc_delivery_mart_spec_detail);
        final SpannableString specSpannable = new SpannableString(spec);

        specSpannable.setSpan(new ForegroundColorSpan(colorTextPrimary), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        specSpannable.setSpan(new ForegroundColorSpan(colorTextSecondary), 8, spec.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return specSpannable;
    }

    @NonNull
    private SpannableString getHiLifeSpecDetailSpannableString(@NonNull Context context) {
        // Same two-colour split as the shared spec detail, applied to the HiLife text, which is
        // loaded through the passed context.
        final String spec = context.getString(R.string.auc_delivery_hilife_spec_detail);
        final SpannableString specSpannable = new SpannableString(spec);

        specSpannable.setSpan(new ForegroundColorSpan(colorTextPrimary), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        specSpannable.setSpan(new ForegroundColorSpan(colorTextSecondary), 8, spec.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return specSpannable;
    }

    @NonNull
    private SpannableString getPostCodDeliverySpecDetailSpannableString(@NonNull Context context) {
        // Same eight-character split for the post-COD detail text.
        final String spec = getString(R.string.auc_delivery_postcod_spec_detail);
        final SpannableString specSpannable = new SpannableString(spec);

        specSpannable.setSpan(new ForegroundColorSpan(colorTextPrimary), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        specSpannable.setSpan(new ForegroundColorSpan(colorTextSecondary), 8, spec.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return specSpannable;
    }

    private void updateAllStoreDetailHeight(ValueAnimator animation) {
        // Animator updates can arrive after onDestroyView has nulled the container, so the update
        // is skipped in that case.
        if (mAllStoreSettingDetailContainer != null) {
            // Each frame writes the animated value as a fixed layout height; after the last frame
            // the container keeps that fixed height.
            int height = (Integer) animation.getAnimatedValue();
            ViewGroup.LayoutParams params = mAllStoreSettingDetailContainer.getLayoutParams();
            params.height = height;
            mAllStoreSettingDetailContainer.setLayoutParams(params);
        }
    }

    private void updateSingleTimeDetailHeight(ValueAnimator animation) {
        // Same per-frame height update for the single-time section, also skipped once the view has
        // been released.
        int height = (Integer) animation.getAnimatedValue();
        if (mSingleTimeSettingDetail != null) {
            ViewGroup.LayoutParams params = mSingleTimeSettingDetail.getLayoutParams();
            params.height = height;
            mSingleTimeSettingDetail.setLayoutParams(params);
        }
    }

    private void playAllStoreSettingDetailAnimation() {
        if (mAllStoreSettingDetailContainer != null) {
            // The duration is scaled by the ratio of the two heights; for example, an all-store
            // height of 200 px and a single-time height of 400 px give 200 * 400 / 400 = 200 ms,
            // so both sections grow at about the same speed. The zero check keeps the division
            // from failing before measurement.
            if (mSingleTimeSettingDetailHeight != 0) {
                ValueAnimator expandAnimator = ValueAnimator.ofInt(0,
                        mAllStoreSettingDetailHeight);
                expandAnimator.addUpdateListener(this::updateAllStoreDetailHeight);
                int time = mAllStoreSettingDetailHeight * ANIMATION_EXPAND_TIME
                        / mSingleTimeSettingDetailHeight;
                expandAnimator.setDuration(time);
                expandAnimator.start();
            }
        }
    }

    private void playSingleTimeSettingDetailAnimation() {
        // Grows the single-time section from 0 to its measured height over the fixed duration.
        ValueAnimator expandAnimator = ValueAnimator.ofInt(0,
                mSingleTimeSettingDetailHeight);
        expandAnimator.addUpdateListener(this::updateSingleTimeDetailHeight);
        expandAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the fixed height is replaced by wrap_content, so later content
                // changes inside the section, such as opening a spec detail, can resize it; the
                // null check covers an animation that ends after the view was released.
                if (mSingleTimeSettingDetail != null) {
                    ViewGroup.LayoutParams params = mSingleTimeSettingDetail.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mSingleTimeSettingDetail.setLayoutParams(params);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        expandAnimator.setDuration(ANIMATION_EXPAND_TIME);
        expandAnimator.start();
    }

    /**
     * The shipment whose code is the type's id, or null for a missing or unknown type.
     */
    @Nullable
    private static AucShipment shipmentOf(@Nullable ECType type) {
        return type == null ? null : AucShipmentLookup.shipmentOfMapiValue(type.getId() == null ? "" : type.getId());
    }

    @NonNull
    private SpannableStringBuilder buildShippingSummary(ECShipping shipping) {
        SpannableStringBuilder shippingBuilder = new SpannableStringBuilder();
        final AucShipment shipment = shipmentOf(shipping.getType());
        // A type with no known shipment gives an empty name; the caller filters such entries out
        // before this method runs.
        String shippingName = shipment == null ? "" : shipment.getNameOfDelivery();
        String shippingDesc = ECShippingHelper.INSTANCE.getFormatShippingRules(shipping);

        shippingBuilder.append(shippingName).append("：");
        shippingBuilder.setSpan(new ForegroundColorSpan(colorTextPrimary), 0, shippingName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int startIndex = shippingBuilder.length();
        shippingBuilder.append(shippingDesc);
        shippingBuilder.setSpan(new ForegroundColorSpan(colorTextSecondary), startIndex, shippingBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return shippingBuilder;
    }

    private void hideSoftKeyboard(View view) {
        // Hiding uses the field's window token with no flags, so it works even when the field no
        // longer has focus.
        mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void showSoftKeyboard(View view) {
        // SHOW_IMPLICIT asks for the keyboard without forcing it, which matches a request
        // triggered by a focus change rather than an explicit user command.
        mInputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    //------------INTERFACE METHOD--------------------
    @Override
    public void hideAlertMessage() {
        // Alerts can be hidden after onDestroyView has released the helper, in which case this
        // does nothing.
        if (mAlertUtils != null) {
            mAlertUtils.hide();
        }
    }

    @Override
    public void showAllowableShipping(AucShipment shipment) {
        // Shows the row of each delivery option the presenter allows; metro express has no row.
        switch (shipment) {
            case REGISTERED_MAIL_DELIVERY: displayPostDelivery(); break;
            case HOME_DELIVERY: displayHomeDelivery(); break;
            case COLD_DELIVERY: displayLowTempDelivery(); break;
            case FAMILY_CVS: displayFamilyMartDelivery(); break;
            case HILIFE_CVS: displayHiLifeDelivery(); break;
            case SEVEN_CVS: displaySevenElevenDelivery(); break;
            case SEVEN_PICKUP: displaySevenElevenPickupDelivery(); break;
            case POST_OFFICE_CVS: displayPostCodDelivery(); break;
            case OUTLYING_ISLANDS_DELIVERY: displayIslandDelivery(); break;
            case INTERNATIONAL_DELIVERY: displayOverseasDelivery(); break;
            case LARGE_DELIVERY: displayHeavyDelivery(); break;
            case FACE_TO_FACE_DELIVERY: displayInPersonDelivery(); break;
            default: break;
        }
    }

    /**
     * The display methods only make rows visible; any row the presenter never names keeps the
     * visibility set in the layout.
     */
    @Override
    public void displayFamilyMartDelivery() {
        mFamilyMartDeliveryRow.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayHeavyDelivery() {
        mHeavyDeliveryRow.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayHiLifeDelivery() {
        mHiLifeDeliveryRow.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayHomeDelivery() {
        mHomeDeliveryRow.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayInPersonDelivery() {
        mInPersonDeliveryRow.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayIslandDelivery() {
        mIslandDeliveryRow.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayLowTempDelivery() {
        mLowTempDeliveryRow.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayOverseasDelivery() {
        mOverseasDeliveryRow.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayPostCodDelivery() {
        mPostCodDeliveryRow.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayPostDelivery() {
        mPostDeliveryRow.setVisibility(View.VISIBLE);
    }

    @Override
    public void displaySevenElevenDelivery() {
        mSevenElevenDeliveryRow.setVisibility(View.VISIBLE);
    }

    @Override
    public void displaySevenElevenPickupDelivery() {
        // The pickup row is the only one gated by a feature switch, so a request from the
        // presenter to show it can still leave it hidden.
        mSevenElevenPickupDeliveryRow.setVisibility(
                FeatureControlUtils.INSTANCE.isSevenElevenPickNoPaymentEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSevenElevenPickupDeliveryPrice(@NonNull String price) {
        // These three pickup setters reach the row through the binding rather than the cached
        // fields, so they must only be called while mBinding is set.
        mBinding.deliverySevenPickup.deliveryItemPrice.setText(price);
    }

    @Override
    public void setSevenElevenPickupDeliveryChecked(boolean checked) {
        // setChecked notifies the checkedChanges subscription only when the state actually
        // changes, which then runs onSevenElevenPickupCheckedChanged.
        mBinding.deliverySevenPickup.deliveryItemCheckbox.setChecked(checked);
    }

    @Override
    public void setSevenElevenPickupDeliveryEmphasized(boolean emphasized) {
        // Emphasis is drawn through the row's activated state, the same flag the other emphasised
        // setters use.
        mBinding.deliverySevenPickup.getRoot().setActivated(emphasized);
    }

    @Override
    public void measureSettingContainers(@NonNull AucShippingSettingType defaultExpand) {
        // The default section is activated and measured while visible; the other one is measured
        // and then collapsed, so both heights are known before the first switch between them.
        if (defaultExpand == AucShippingSettingType.AllStore) {
            setAllStoreSettingActivated(true);
            measureAllStoreSettingContainerHeight();
            collapseSingleTimeSettingAfterMeasureHeight();
        } else {
            setSingleTimeSettingActivated(true);
            measureSingleTimeSettingContainerHeight();
            collapseAllStoreSettingAfterMeasureContainerHeight();
        }
    }

    @Override
    public void initAllStoreSettingsHint() {
        // The hint text must be at least eleven characters long, because both spans below end at
        // index 11.
        final String fullText = getString(R.string.auc_delivery_all_store_settings_hint);
        final ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens the shipping-rules settings page through ACTION_VIEW; startActivity throws
                // if no installed app can handle the link.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SHIPPING_SETTINGS_URL)));
            }
        };
        final int highLightColor = StyledAttrsKt.getStyledAttrs(mBinding.deliveryAllStoreSettingsHint.getContext())
                .getColor(R.attr.aucLinkActive);
        final SpannableString settingsHint = new SpannableString(fullText);
        // The link covers characters 4 to 10 of the hint, with 11 exclusive.
        settingsHint.setSpan(clickSpan, 4, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        settingsHint.setSpan(new ForegroundColorSpan(highLightColor), 4, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The text is set as a SpannableStringBuilder so the spans stay on it, and
        // LinkMovementMethod is needed for taps on the ClickableSpan to reach onClick.
        mBinding.deliveryAllStoreSettingsHint.setText(new SpannableStringBuilder(settingsHint));
        mBinding.deliveryAllStoreSettingsHint.setMovementMethod(new LinkMovementMethod());
    }

    @Override
    public PostDataModel getPostDataModel() {
        return mPostDataModel;
    }

    @Override
    public void initAllStoreRowDetail() {
        // Builds the all-store summary: entries are kept only when their type maps to a known
        // shipment, they have a rule, and they are both allowed and preferred. Entries whose type
        // id is ".shc" also need FeatureControlUtils.isEnableHiLife(). Each surviving entry
        // becomes a coloured line and the lines are joined. When no entry survives, reduce emits
        // nothing, showAllStoreDescription never runs, and the description keeps its layout
        // visibility. Errors are only logged under TAG.
        mCompositeDisposable.add(
                Observable.just(mAllStoreSetting)
                        .filter(allStoreSetting -> !ArrayUtils.isEmpty(allStoreSetting.getShipping()))
                        .flatMap(allStoreSetting -> Observable.fromIterable(allStoreSetting.getShipping()))
                        .filter(ecShipping -> ecShipping.getType() != null
                                && shipmentOf(ecShipping.getType()) != null
                                && ecShipping.getRule() != null
                                && ecShipping.isAllowed()
                                && ecShipping.isPreferred())
                        .filter(ecShipping -> !".shc".equals(ecShipping.getType().getId()) || FeatureControlUtils.INSTANCE.isEnableHiLife())
                        .map(this::buildShippingSummary)
                        .reduce((first, second) -> {
                            if (first == null) return second;
                            // append mutates and returns the first builder, so all lines collect
                            // into the first summary; for example, summaries A, B and C become
                            // "A\nB\nC".
                            return first.append("\n").append(second);
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::showAllStoreDescription,
                                new LogErrorConsumer(TAG))
        );
    }

    @Override
    public void initFamilyMartDeliveryDesc() {
        // Every row init follows the same steps: set the label, find the check box and price field
        // inside the row, then subscribe to focus, check and text changes. RxBinding emits the
        // current value on subscribe, so each handler runs once right away; an unticked box then
        // resets that method in the presenter.
        TextView deliveryDescText = mFamilyMartDeliveryRow.findViewById(R.id.delivery_item_desc);
        deliveryDescText.setText(R.string.auc_delivery_fami);
        mFamilyMartCheckBox = mFamilyMartDeliveryRow.findViewById(R.id.delivery_item_checkbox);
        mFamilyMartEditText = mFamilyMartDeliveryRow.findViewById(R.id.delivery_item_price);

        // Focus subscription for the FamilyMart field; the initial emission is false for an
        // unfocused field, which reports its empty text to the presenter and hides the keyboard.
        mCompositeDisposable.add(
                RxView.focusChanges(mFamilyMartEditText)
                        .subscribe(this::onFamilyMartFocusChanged));

        // Check subscription for FamilyMart; row clicks, presenter calls to
        // setFamilyMartDeliveryChecked and direct taps all arrive here.
        mCompositeDisposable.add(
                RxCompoundButton.checkedChanges(mFamilyMartCheckBox)
                        .subscribe(this::onFamilyMartCheckedChanged));

        // Attach a listener to be notified when the price changes
        mCompositeDisposable.add(
                RxTextView.textChanges(mFamilyMartEditText)
                        .subscribe(this::onFamilyMartTextChanged));
    }

    @Override
    public void initFamilyMartDeliverySpecDesc() {
        // Spec rows start collapsed: the label is not activated here, and onFamilyMartSpecClicked
        // flips both it and the detail's visibility.
        mFamilyMartSpec = mFamilyMartDeliveryRow.findViewById(R.id.delivery_item_spec);
        mFamilyMartSpec.setText(R.string.auc_delivery_mart_spec);
        mFamilyMartSpec.setActivated(false); // the default (collapsed!) state

        // Spec taps are debounced through FastClickUtils, so a quick double tap does not open and
        // close the detail at once.
        mCompositeDisposable.add(
                FastClickUtils.fastClicks(mFamilyMartSpec)
                        .subscribe((this::onFamilyMartSpecClicked))
        );
    }

    @Override
    public void initFamilyMartDeliverySpecDetail() {
        // Fills the detail text that the spec toggle shows and hides; the text is the shared
        // two-colour spec string.
        mFamilyMartSpecDetail = mFamilyMartDeliveryRow.findViewById(R.id.delivery_item_spec_detail);
        mFamilyMartSpecDetail.setText(getCvsDeliverySpecDetailSpannableString(mFamilyMartSpecDetail.getContext()));
    }

    @Override
    public void initHeavyDelivery() {
        // Heavy-delivery row init; same three subscriptions, with no spec toggle.
        TextView deliveryDescText = mHeavyDeliveryRow.findViewById(R.id.delivery_item_desc);
        deliveryDescText.setText(R.string.auc_delivery_heavy);
        mHeavyDeliveryCheckBox = mHeavyDeliveryRow.findViewById(R.id.delivery_item_checkbox);
        mHeavyDeliveryEditText = mHeavyDeliveryRow.findViewById(R.id.delivery_item_price);
        mCompositeDisposable.add(
                RxView.focusChanges(mHeavyDeliveryEditText)
                        .subscribe(this::onHeavyFocusChanged));

        mCompositeDisposable.add(
                RxCompoundButton.checkedChanges(mHeavyDeliveryCheckBox)
                        .subscribe(this::onHeavyCheckedChanged));

        // Attach a listener to be notified when the price changes
        mCompositeDisposable.add(
                RxTextView.textChanges(mHeavyDeliveryEditText)
                        .subscribe(this::onHeavyTextChanged));
    }

    @Override
    public void initHiLifeDeliveryDesc() {
        // HiLife row init; its check handler also prefills the price when the box is ticked.
        TextView deliveryDescText = mHiLifeDeliveryRow.findViewById(R.id.delivery_item_desc);
        deliveryDescText.setText(R.string.auc_delivery_hilife);
        mHiLifeCheckBox = mHiLifeDeliveryRow.findViewById(R.id.delivery_item_checkbox);
        mHiLifeEditText = mHiLifeDeliveryRow.findViewById(R.id.delivery_item_price);

        mCompositeDisposable.add(
                RxView.focusChanges(mHiLifeEditText)
                        .subscribe(this::onHiLifeFocusChanged));

        mCompositeDisposable.add(
                RxCompoundButton.checkedChanges(mHiLifeCheckBox)
                        .subscribe(this::onHiLifeCheckedChanged));

        // Attach a listener to be notified when the price changes
        mCompositeDisposable.add(
                RxTextView.textChanges(mHiLifeEditText)
                        .subscribe(this::onHiLifeTextChanged));
    }

    @Override
    public void initHiLifeDeliverySpecDesc() {
        // HiLife uses the same spec label text as the seven-eleven rows but has its own detail
        // text.
        mHiLifeSpec = mHiLifeDeliveryRow.findViewById(R.id.delivery_item_spec);
        mHiLifeSpec.setText(R.string.auc_delivery_mart_spec);
        mHiLifeSpec.setActivated(false); // the default (collapsed!) state

        mCompositeDisposable.add(
                FastClickUtils.fastClicks(mHiLifeSpec)
                        .subscribe((this::onHiLifeSpecClicked))
        );
    }

    @Override
    public void initHiLifeDeliverySpecDetail() {
        // HiLife detail text comes from its own resource string but uses the same eight-character
        // colour split.
        mHiLifeSpecDetail = mHiLifeDeliveryRow.findViewById(R.id.delivery_item_spec_detail);
        mHiLifeSpecDetail.setText(getHiLifeSpecDetailSpannableString(
                mHiLifeSpecDetail.getContext()));
    }

    @Override
    public void initHomeDelivery() {
        // Home-delivery row init; same three subscriptions.
        TextView deliveryDescText = mHomeDeliveryRow.findViewById(R.id.delivery_item_desc);
        deliveryDescText.setText(R.string.auc_delivery_home);
        mHomeDeliveryCheckBox = mHomeDeliveryRow.findViewById(R.id.delivery_item_checkbox);
        mHomeDeliveryEditText = mHomeDeliveryRow.findViewById(R.id.delivery_item_price);
        mCompositeDisposable.add(
                RxView.focusChanges(mHomeDeliveryEditText)
                        .subscribe(this::onHomeFocusChanged));

        mCompositeDisposable.add(
                RxCompoundButton.checkedChanges(mHomeDeliveryCheckBox)
                        .subscribe(this::onHomeCheckedChanged));

        // Attach a listener to be notified when the price changes
        mCompositeDisposable.add(
                RxTextView.textChanges(mHomeDeliveryEditText)
                        .subscribe(this::onHomeTextChanged));
    }

    @Override
    public void initInPersonDelivery() {
        // In-person row init; same three subscriptions.
        TextView deliveryDescText = mInPersonDeliveryRow.findViewById(R.id.delivery_item_desc);
        deliveryDescText.setText(R.string.auc_delivery_in_person);
        mInPersonDeliveryCheckBox = mInPersonDeliveryRow.findViewById(R.id.delivery_item_checkbox);
        mInPersonDeliveryEditText = mInPersonDeliveryRow.findViewById(R.id.delivery_item_price);
        mCompositeDisposable.add(
                RxView.focusChanges(mInPersonDeliveryEditText)
                        .subscribe(this::onInPersonFocusChanged));

        mCompositeDisposable.add(
                RxCompoundButton.checkedChanges(mInPersonDeliveryCheckBox)
                        .subscribe(this::onInPersonCheckedChanged));

        // Attach a listener to be notified when the price changes
        mCompositeDisposable.add(
                RxTextView.textChanges(mInPersonDeliveryEditText)
                        .subscribe(this::onInPersonTextChanged)
        );
    }

    @Override
    public void initIslandDelivery() {
        // Outlying-island row init; same three subscriptions.
        TextView deliveryDescText = mIslandDeliveryRow.findViewById(R.id.delivery_item_desc);
        deliveryDescText.setText(R.string.auc_delivery_island);
        mIslandDeliveryCheckBox = mIslandDeliveryRow.findViewById(R.id.delivery_item_checkbox);
        mIslandDeliveryEditText = mIslandDeliveryRow.findViewById(R.id.delivery_item_price);
        mCompositeDisposable.add(
                RxView.focusChanges(mIslandDeliveryEditText)
                        .subscribe(this::onIslandFocusChanged));

        mCompositeDisposable.add(
                RxCompoundButton.checkedChanges(mIslandDeliveryCheckBox)
                        .subscribe(this::onIslandCheckedChanged));

        // Attach a listener to be notified when the price changes
        mCompositeDisposable.add(
                RxTextView.textChanges(mIslandDeliveryEditText)
                        .subscribe(this::onIslandTextChanged));
    }

    @Override
    public void initLowTempDelivery() {
        // Low-temperature row init; the initial unticked emission does not show the warning, since
        // the warning only appears when the box is ticked.
        TextView deliveryDescText = mLowTempDeliveryRow.findViewById(R.id.delivery_item_desc);
        deliveryDescText.setText(R.string.auc_delivery_low_temp);
        mLowTempDeliveryCheckBox = mLowTempDeliveryRow.findViewById(R.id.delivery_item_checkbox);
        mLowTempDeliveryEditText = mLowTempDeliveryRow.findViewById(R.id.delivery_item_price);
        mCompositeDisposable.add(
                RxView.focusChanges(mLowTempDeliveryEditText)
                        .subscribe(this::onLowTempFocusChanged));

        mCompositeDisposable.add(
                RxCompoundButton.checkedChanges(mLowTempDeliveryCheckBox)
                        .subscribe(this::onLowTempCheckedChanged));

        // Attach a listener to be notified when the price changes
        mCompositeDisposable.add(
                RxTextView.textChanges(mLowTempDeliveryEditText)
                        .subscribe(this::onLowTempTextChanged));
    }

    @Override
    public void initOverseasDelivery() {
        // Overseas row init; same three subscriptions.
        TextView deliveryDescText = mOverseasDeliveryRow.findViewById(R.id.delivery_item_desc);
        deliveryDescText.setText(R.string.auc_delivery_overseas);
        mOverseasDeliveryCheckBox = mOverseasDeliveryRow.findViewById(R.id.delivery_item_checkbox);
        mOverseasDeliveryEditText = mOverseasDeliveryRow.findViewById(R.id.delivery_item_price);
        mCompositeDisposable.add(
                RxView.focusChanges(mOverseasDeliveryEditText)
                        .subscribe(this::onOverseasFocusChanged));

        mCompositeDisposable.add(
                RxCompoundButton.checkedChanges(mOverseasDeliveryCheckBox)
                        .subscribe(this::onOverseasCheckedChanged));

        // Attach a listener to be notified when the price changes
        mCompositeDisposable.add(
                RxTextView.textChanges(mOverseasDeliveryEditText)
                        .subscribe(this::onOverseasTextChanged));
    }

    @Override
    public void initPostCodDeliveryDesc() {
        // Post-COD row init; its spec toggle and detail are set up by separate init methods.
        TextView deliveryDescText = mPostCodDeliveryRow.findViewById(R.id.delivery_item_desc);
        deliveryDescText.setText(R.string.auc_delivery_postcod);
        mPostCodCheckBox = mPostCodDeliveryRow.findViewById(R.id.delivery_item_checkbox);
        mPostCodEditText = mPostCodDeliveryRow.findViewById(R.id.delivery_item_price);
        mCompositeDisposable.add(
                RxView.focusChanges(mPostCodEditText)
                        .subscribe(this::onPostCodFocusChanged));

        mCompositeDisposable.add(
                RxCompoundButton.checkedChanges(mPostCodCheckBox)
                        .subscribe(this::onPostCodCheckedChanged));

        // Attach a listener to be notified when the price changes
        mCompositeDisposable.add(
                RxTextView.textChanges(mPostCodEditText)
                        .subscribe(this::onPostCodTextChanged));
    }

    @Override
    public void initPostCodDeliverySpecDesc() {
        // Post-COD has its own spec label text, unlike the three rows that share
        // auc_delivery_mart_spec.
        mPostCodSpec = mPostCodDeliveryRow.findViewById(R.id.delivery_item_spec);
        mPostCodSpec.setText(R.string.auc_delivery_postcod_spec);
        mPostCodSpec.setActivated(false); // the default (collapsed!) state

        mCompositeDisposable.add(
                FastClickUtils.fastClicks(mPostCodSpec)
                        .subscribe((this::onPostCodSpecClicked))
        );
    }

    @Override
    public void initPostCodDeliverySpecDetail() {
        // Fills the post-COD detail with its own spec text.
        mPostCodSpecDetail = mPostCodDeliveryRow.findViewById(R.id.delivery_item_spec_detail);
        mPostCodSpecDetail.setText(getPostCodDeliverySpecDetailSpannableString(
                mPostCodSpecDetail.getContext()));
    }

    @Override
    public void initPostDelivery() {
        // Registered-post row init; its handlers are the fully commented versions of the pattern
        // the other rows repeat.
        TextView deliveryDescText = mPostDeliveryRow.findViewById(R.id.delivery_item_desc);
        deliveryDescText.setText(R.string.auc_delivery_post);
        mPostDeliveryCheckBox = mPostDeliveryRow.findViewById(R.id.delivery_item_checkbox);
        mPostDeliveryEditText = mPostDeliveryRow.findViewById(R.id.delivery_item_price);

        mCompositeDisposable.add(
                RxView.focusChanges(mPostDeliveryEditText)
                        .subscribe(this::onPostFocusChanged));

        mCompositeDisposable.add(
                RxCompoundButton.checkedChanges(mPostDeliveryCheckBox)
            .subscribe(this::onPostCheckedChanged));

        // Attach a listener to be notified when the price changes
        mCompositeDisposable.add(
                RxTextView.textChanges(mPostDeliveryEditText)
                        .subscribe(this::onPostTextChanged));
}

    @Override
    public void initSevenElevenDeliveryDesc() {
        // Seven-eleven row init; same three subscriptions.
        TextView deliveryDescText = mSevenElevenDeliveryRow.findViewById(R.id.delivery_item_desc);
        deliveryDescText.setText(R.string.auc_delivery_seven);
        mSevenElevenCheckBox = mSevenElevenDeliveryRow.findViewById(R.id.delivery_item_checkbox);
        mSevenElevenEditText = mSevenElevenDeliveryRow.findViewById(R.id.delivery_item_price);
        mCompositeDisposable.add(
                RxView.focusChanges(mSevenElevenEditText)
                        .subscribe(this::onSevenElevenFocusChanged));

        mCompositeDisposable.add(
                RxCompoundButton.checkedChanges(mSevenElevenCheckBox)
                .subscribe(this::onSevenElevenCheckedChanged));

        // Attach a listener to be notified when the price changes
        mCompositeDisposable.add(
                RxTextView.textChanges(mSevenElevenEditText)
                    .subscribe(this::onSevenElevenTextChanged));
    }

    @Override
    public void initSevenElevenPickupDeliveryDesc() {
        // Pickup row init; it fills the same cached fields that onHandleClick and the pickup
        // handlers use.
        TextView deliveryDescText = mSevenElevenPickupDeliveryRow.findViewById(R.id.delivery_item_desc);
        deliveryDescText.setText(R.string.auc_delivery_seven_pickup);
        mSevenElevenPickupCheckBox = mSevenElevenPickupDeliveryRow.findViewById(R.id.delivery_item_checkbox);
        mSevenElevenPickupEditText = mSevenElevenPickupDeliveryRow.findViewById(R.id.delivery_item_price);
        mCompositeDisposable.add(
                RxView.focusChanges(mSevenElevenPickupEditText)
                        .subscribe(this::onSevenElevenPickupFocusChanged));

        mCompositeDisposable.add(
                RxCompoundButton.checkedChanges(mSevenElevenPickupCheckBox)
                .subscribe(this::onSevenElevenPickupCheckedChanged));

        // Attach a listener to be notified when the price changes
        mCompositeDisposable.add(
                RxTextView.textChanges(mSevenElevenPickupEditText)
                    .subscribe(this::onSevenElevenPickupTextChanged));
    }

    @Override
    public void initSevenElevenPickupDeliverySpecDesc() {
        // Pickup spec label, starting collapsed like the other spec rows.
        mSevenElevenPickupSpec = mSevenElevenPickupDeliveryRow.findViewById(R.id.delivery_item_spec);
        mSevenElevenPickupSpec.setText(R.string.auc_delivery_mart_spec);
        mSevenElevenPickupSpec.setActivated(false); // the default (collapsed!) state

        mCompositeDisposable.add(
                FastClickUtils.fastClicks(mSevenElevenPickupSpec)
                        .subscribe((this::onSevenElevenPickupSpecClicked))
        );
    }

    @Override
    public void initSevenElevenPickupDeliverySpecDetail() {
        mSevenElevenPickupSpecDetail = mSevenElevenPickupDeliveryRow.findViewById(R.id.delivery_item_spec_detail);
        // Pickup detail uses the shared spec text.
        mSevenElevenPickupSpecDetail.setText(getCvsDeliverySpecDetailSpannableString(requireContext()));
    }

    @Override
    public void initSevenElevenDeliverySpecDesc() {
        // Seven-eleven spec label, starting collapsed.
        mSevenElevenSpec = mSevenElevenDeliveryRow.findViewById(R.id.delivery_item_spec);
        mSevenElevenSpec.setText(R.string.auc_delivery_mart_spec);
        mSevenElevenSpec.setActivated(false); // the default (collapsed!) state

        mCompositeDisposable.add(
                FastClickUtils.fastClicks(mSevenElevenSpec)
                        .subscribe((this::onSevenElevenSpecClicked))
        );
    }

    @Override
    public void initSevenElevenDeliverySpecDetail() {
        // Seven-eleven detail uses the same shared spec text as FamilyMart and the pickup row.
        mSevenElevenSpecDetail = mSevenElevenDeliveryRow.findViewById(R.id.delivery_item_spec_detail);
        mSevenElevenSpecDetail.setText(getCvsDeliverySpecDetailSpannableString(requireContext()));
    }

    @Override
    public boolean isLowTempDeliveryChecked() {
        // Returns false rather than throwing when the low-temperature row was never initialised.
        return mLowTempDeliveryCheckBox != null && mLowTempDeliveryCheckBox.isChecked();
    }

    @Override
    public void requestFocusOnWrapperView() {
        // Taking focus onto the focusable wrapper makes the focused price field lose focus, so its
        // handler reports the entered text to the presenter and hides the keyboard.
        mWrapperView.requestFocus();
    }

    public void setAllStoreSettingActivated(boolean isActivated) {
        // The divider under the header is shown only while the section is active; onHandleClick
        // and measureSettingContainers keep exactly one section activated.
        mAllStoreSettingRow.setActivated(isActivated);
        mAllStoreSettingDivider.setVisibility(isActivated ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setConfirmButtonEnabled(boolean enabled) {
        // Delegates to the parent dialog, which owns the confirm button.
        activateConfirmButton(enabled);
    }

    @Override
    public void setFamilyMartDeliveryChecked(boolean isChecked) {
        // Like every checked setter here, this fires the check handler when the state changes, so
        // ticking from the presenter also moves focus to the price field and opens the keyboard.
        mFamilyMartCheckBox.setChecked(isChecked);
    }

    @Override
    public void setFamilyMartDeliveryEmphasized(boolean isEmphasized) {
        // Emphasis is shown through the row's activated state; the focus and untick handlers set
        // it back to false.
        mFamilyMartDeliveryRow.setActivated(isEmphasized);
    }

    @Override
    public void setFamilyMartDeliveryPrice(@NonNull String price) {
        // Like every price setter here, the new text reaches the text handler but is forwarded
        // only if the field has focus, so presenter-set prices normally do not loop back.
        mFamilyMartEditText.setText(price);
    }

    @Override
    public void setHeavyDeliveryChecked(boolean isChecked) {
        // Fires onHeavyCheckedChanged when the state changes.
        mHeavyDeliveryCheckBox.setChecked(isChecked);
    }

    @Override
    public void setHeavyDeliveryEmphasized(boolean isEmphasized) {
        mHeavyDeliveryRow.setActivated(isEmphasized);
    }

    @Override
    public void setHeavyDeliveryPrice(@NonNull String price) {
        // Not forwarded back unless the heavy field has focus.
        mHeavyDeliveryEditText.setText(price);
    }

    @Override
    public void setHiLifeDeliveryChecked(boolean isChecked) {
        // Ticking through this setter also triggers the HiLife prefill in onHiLifeCheckedChanged.
        mHiLifeCheckBox.setChecked(isChecked);
    }

    @Override
    public void setHiLifeDeliveryEmphasized(boolean isEmphasized) {
        mHiLifeDeliveryRow.setActivated(isEmphasized);
    }

    @Override
    public void setHiLifeDeliveryPrice(@NonNull String price) {
        // A price set here may be replaced by the prefill if the box is ticked afterwards.
        mHiLifeEditText.setText(price);
    }

    @Override
    public void setHomeDeliveryChecked(boolean isChecked) {
        // Fires onHomeCheckedChanged when the state changes.
        mHomeDeliveryCheckBox.setChecked(isChecked);
    }

    @Override
    public void setHomeDeliveryEmphasized(boolean isEmphasized) {
        mHomeDeliveryRow.setActivated(isEmphasized);
    }

    @Override
    public void setHomeDeliveryPrice(@NonNull String price) {
        mHomeDeliveryEditText.setText(price);
    }

    @Override
    public void setInPersonDeliveryChecked(boolean isChecked) {
        // Fires onInPersonCheckedChanged when the state changes.
        mInPersonDeliveryCheckBox.setChecked(isChecked);
    }

    @Override
    public void setInPersonDeliveryEmphasized(boolean isEmphasized) {
        mInPersonDeliveryRow.setActivated(isEmphasized);
    }

    @Override
    public void setInPersonDeliveryPrice(@NonNull String price) {
        mInPersonDeliveryEditText.setText(price);
    }

    @Override
    public void setIslandDeliveryChecked(boolean isChecked) {
        // Fires onIslandCheckedChanged when the state changes.
        mIslandDeliveryCheckBox.setChecked(isChecked);
    }

    @Override
    public void setIslandDeliveryEmphasized(boolean isEmphasized) {
        mIslandDeliveryRow.setActivated(isEmphasized);
    }

    @Override
    public void setIslandDeliveryPrice(@NonNull String price) {
        mIslandDeliveryEditText.setText(price);
    }

    @Override
    public void setLowTempDeliveryChecked(boolean isChecked) {
        // Ticking through this setter also shows the low-temperature warning alert.
        mLowTempDeliveryCheckBox.setChecked(isChecked);
    }

    @Override
    public void setLowTempDeliveryEmphasized(boolean isEmphasized) {
        mLowTempDeliveryRow.setActivated(isEmphasized);
    }

    @Override
    public void setLowTempDeliveryPrice(@NonNull String price) {
        mLowTempDeliveryEditText.setText(price);
    }

    @Override
    public void setOverseasDeliveryChecked(boolean isChecked) {
        // Fires onOverseasCheckedChanged when the state changes.
        mOverseasDeliveryCheckBox.setChecked(isChecked);
    }

    @Override
    public void setOverseasDeliveryEmphasized(boolean isEmphasized) {
        mOverseasDeliveryRow.setActivated(isEmphasized);
    }

    @Override
    public void setOverseasDeliveryPrice(@NonNull String price) {
        mOverseasDeliveryEditText.setText(price);
    }

    @Override
    public void setPostCodDeliveryChecked(boolean isChecked) {
        // Fires onPostCodCheckedChanged when the state changes.
        mPostCodCheckBox.setChecked(isChecked);
    }

    @Override
    public void setPostCodDeliveryEmphasized(boolean isEmphasized) {
        mPostCodDeliveryRow.setActivated(isEmphasized);
    }

    @Override
    public void setPostCodDeliveryPrice(@NonNull String price) {
        mPostCodEditText.setText(price);
    }

    @Override
    public void setPostDeliveryChecked(boolean isChecked) {
        // Fires onPostCheckedChanged when the state changes.
        mPostDeliveryCheckBox.setChecked(isChecked);
    }

    @Override
    public void setPostDeliveryEmphasized(boolean isEmphasized) {
        mPostDeliveryRow.setActivated(isEmphasized);
    }

    @Override
    public void setPostDeliveryPrice(@NonNull String price) {
        mPostDeliveryEditText.setText(price);
    }

    @Override
    public void setSevenElevenDeliveryChecked(boolean isChecked) {
        // Fires onSevenElevenCheckedChanged when the state changes.
        mSevenElevenCheckBox.setChecked(isChecked);
    }

    @Override
    public void setSevenElevenDeliveryEmphasized(boolean isEmphasized) {
        mSevenElevenDeliveryRow.setActivated(isEmphasized);
    }

    @Override
    public void setSevenElevenDeliveryPrice(@NonNull String price) {
        mSevenElevenEditText.setText(price);
    }

    public void setSingleTimeSettingActivated(boolean isActivated) {
        // Mirror of setAllStoreSettingActivated for the single-time header and its divider.
        mSingleTimeSettingRow.setActivated(isActivated);
        mSingleTimeSettingDivider.setVisibility(isActivated ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSingleTimeShippingOnly() {
        // Used when only single-time shipping is offered: the all-store card and both section
        // headers are hidden, and the detail's margins are zeroed so it sits flush where the
        // headers were. The cast assumes the detail's parent uses margin layout params.
        mAllStoreCardView.setVisibility(View.GONE);
        mAllStoreSettingRow.setVisibility(View.GONE);
        mAllStoreSettingDetailContainer.setVisibility(View.GONE);
        mSingleTimeSettingRow.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mSingleTimeSettingDetail
                .getLayoutParams();
        params.setMargins(0,0,0,0);
        mSingleTimeSettingDetail.setLayoutParams(params);
    }

    @Override
    public void setTitle(TextView v) {
        // The parent dialog passes in its title view and this screen supplies the header text.
        v.setText(R.string.auc_delivery_header);
    }

    @Override
    public void showAlertMessage(@NonNull String text) {
        // An alert is skipped when the same text is already the alert's content, so repeated
        // validation calls do not re-show it, and nothing happens after the helper was released.
        if (mAlertUtils != null && !mAlertUtils.getContent().equals(text)) {
            mAlertUtils.show(text);
        }
    }

    @Override
    public void showDeliveryAnnouncement(String desc) {
        // Shows the announcement bar with the presenter's text; it stays until
        // hideDeliveryAnnouncement is called.
        mDeliveryAnnouncementVg.setVisibility(View.VISIBLE);
        mDeliveryAnnouncementTv.setText(desc);
    }

    private void showAllStoreDescription(SpannableStringBuilder summaryBuilder) {
        // Runs on the main thread through observeOn in initAllStoreRowDetail; the SPANNABLE buffer
        // type keeps the colour spans of the joined summary.
        mAllStoreSettingDetailDesc.setVisibility(View.VISIBLE);
        mAllStoreSettingDetailDesc.setText(summaryBuilder, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void hideDeliveryAnnouncement() {
        // GONE rather than INVISIBLE, so the rows below move up into the space the announcement
        // used.
        mDeliveryAnnouncementVg.setVisibility(View.GONE);
    }
}
