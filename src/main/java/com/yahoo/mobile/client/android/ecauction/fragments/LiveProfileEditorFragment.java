/*
 * Runs a modal dialog in which a live host edits a profile: photo, nickname, self intro, two
 * social IDs, email and personal site, plus a policy checkbox. Every input is turned into an Rx
 * stream in onViewCreated and forwarded to LiveProfileEditorFragmentPresenter. The presenter calls
 * back through the LiveProfileEditorFragmentView methods to fill fields, update counters, toggle
 * views and open the picker or the editor. Picked and edited photos come back either through the
 * SingleImagePickerFragment listener or as sticky EventBus events, which are received only between
 * onStart and onStop. The presenter is attached after the views are bound and detached before they
 * are released in onDestroyView.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.jakewharton.rxbinding3.widget.RxCompoundButton;
import com.jakewharton.rxbinding3.widget.RxTextView;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentLiveHostProfileEditorBinding;
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost;
import com.yahoo.mobile.client.android.ecauction.models.MediaItem;
import com.yahoo.mobile.client.android.ecauction.presenter.LiveProfileEditorFragmentPresenter;
import com.yahoo.mobile.client.android.ecauction.rxjava.consumers.LogErrorConsumer;
import com.yahoo.mobile.client.android.ecauction.ui.AucPolicyAgreementLayout;
import com.yahoo.mobile.client.android.ecauction.ui.AucCircleStamp;
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder;
import com.yahoo.mobile.client.android.libs.ecmix.ui.span.NoUnderlineClickableSpan;
import com.yahoo.mobile.client.android.ecauction.ui.RoundedProgressBar;
import com.yahoo.mobile.client.android.ecauction.util.LoadBitmapUtils;
import com.yahoo.mobile.client.android.ecauction.util.MediaUtils;
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;
import com.yahoo.mobile.client.android.ecauction.view.LiveProfileEditorFragmentView;
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.ResourceResolverKt;
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.StyledAttrsKt;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LiveProfileEditorFragment extends ECModalDialogFragment implements
        LiveProfileEditorFragmentView,
        SingleImagePickerFragment.EventListener {

    /**
     * Log tag that LogErrorConsumer uses when loading the profile bitmap fails.
     */
    private static final String TAG = "LiveProfileEditor";

    /**
     * Bundle key for the ECLiveHost that newInstance stores and onCreate reads back.
     */
    private static final String ARGS_LIVE_HOST = "args_live_host";

    /**
     * Counter text pattern of current length over limit; with 12 characters and a limit of 20 it
     * yields "12/20".
     */
    private static final String TEXT_COUNTING_FORMAT = "%d/%d";

    /**
     * Quiet period for the text and checkbox streams, so the presenter sees the value only after
     * typing pauses for 100 ms.
     */
    private static final long DEBOUNCE_TIME_IN_MILLIS = 100L;

    private LiveProfileEditorFragmentPresenter mPresenter;
    /**
     * Holds every Rx subscription made for the view. onDestroyView uses clear() instead of
     * dispose(), so the same container can take new subscriptions when the view is created again.
     */
    private final CompositeDisposable mCompositeSubscription = new CompositeDisposable();
    /**
     * Host passed in through the arguments. It may be null, because newInstance accepts null.
     */
    private ECLiveHost mECLiveHost;

    ImageView mCancelIv;

    ViewGroup mProfileImageArea;

    ImageView mProfileIv;

    AucCircleStamp mCircleStamp;

    ImageButton mImageDeleteIb;

    TextView mResendTv;

    RoundedProgressBar mImageUploadingProgressBar;

    EditText mNicknameEt;

    TextView mNicknameTextCount;

    /**
     * Limits for the four counted fields, read from integer resources in onViewCreated. Until then
     * they are 0, and the counter text would show "/0".
     */
    int maxNicknameLength;

    EditText mSelfIntroEt;

    TextView mSelfIntroTextCount;

    int maxCustomIntroLength;

    EditText mFacebookEt;

    TextView mFacebookTextCount;

    int maxFacebookIdLength;

    TextView mFacebookIdTutorial;

    ViewGroup mFacebookTuturialGroup;

    ImageView mFacebookTutorialIndicator;

    EditText mInstagramEt;

    TextView mInstagramTextCount;

    int maxInstagramIdLength;

    TextView mInstagramIdTutorial;

    ViewGroup mInstagramTuturialGroup;

    ImageView mInstagramTutorialIndicator;

    EditText mEmailEt;

    EditText mPersonalSiteEt;

    TextView mLivePolicyDescTv;

    CheckBox mLivePolicyCheckbox;

    Button mDoneButton;

    AucPolicyAgreementLayout mTosRowLayout;

    FrameLayout mMaskLayout;

    /**
     * Arrow icons swapped by the two tutorial indicator setters: up when the tutorial is shown,
     * down when it is hidden.
     */
    Drawable mDrawableArrowUp;

    Drawable mDrawbleArrowDown;

    /**
     * View binding. It is valid only between onCreateView and onDestroyView, where it is set to
     * null.
     */
    private AucFragmentLiveHostProfileEditorBinding mBinding;

    @NonNull
    public static LiveProfileEditorFragment newInstance(@Nullable ECLiveHost liveHost) {
        LiveProfileEditorFragment fragment = new LiveProfileEditorFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_LIVE_HOST, liveHost);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here and not in onCreateView, so the presenter exists before any view callback can
        // reach it.
        mECLiveHost = requireArguments().getParcelable(ARGS_LIVE_HOST);
        mPresenter = new LiveProfileEditorFragmentPresenter(mECLiveHost);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Custom Dialog subclass so that the system back key goes to the confirmation prompt in
        // onBackPressed and does not close the dialog at once.
        return new Dialog(getContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                LiveProfileEditorFragment.this.onBackPressed();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = AucFragmentLiveHostProfileEditorBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached and subscriptions are cleared before the view fields are
        // nulled. This way no presenter call or pending debounced emission reaches a released
        // view.
        mPresenter.detachView();
        mCompositeSubscription.clear();
        mCancelIv = null;
        mProfileImageArea = null;
        mProfileIv = null;
        mCircleStamp = null;
        mImageDeleteIb = null;
        mImageUploadingProgressBar = null;
        mResendTv = null;
        mNicknameEt = null;
        mNicknameTextCount = null;
        mSelfIntroEt = null;
        mSelfIntroTextCount = null;
        mFacebookEt = null;
        mFacebookTextCount = null;
        mFacebookIdTutorial = null;
        mFacebookTuturialGroup = null;
        mFacebookTutorialIndicator = null;
        mInstagramEt = null;
        mInstagramTextCount = null;
        mInstagramIdTutorial = null;
        mInstagramTuturialGroup = null;
        mInstagramTutorialIndicator = null;
        mEmailEt = null;
        mPersonalSiteEt = null;
        mLivePolicyDescTv = null;
        mLivePolicyCheckbox = null;
        mDoneButton = null;
        mTosRowLayout = null;
        mMaskLayout = null;
        mBinding = null;
        // The super call comes last, after all of this fragment's teardown.
        super.onDestroyView();
    }

    /**
     * Sticky subscription: an event posted while this fragment was stopped is still delivered when
     * onStart registers it again.
     */
    @Subscribe(sticky = true)
    public void onEvent(ECEventObject object) {
        ECEventObject.EcEventType eventType = object.getEventType();
        // Only two event types are handled; all other types are ignored and their sticky copies
        // are left in place.
        switch (eventType) {
            case REQUEST_STORAGE_PERMISSION_OK:
                // The sticky event is removed before it is acted on. Otherwise every later
                // register in onStart would deliver it again and reopen the picker.
                EventBus.getDefault().removeStickyEvent(object);
                showProfilePhotoPicker();
                break;
            case FINISH_PHOTO_EDITING:
                // Same removal as above, so a finished edit is applied only once. The payload is
                // cast to ECEditPhoto, and its output path is what gets uploaded, not the source
                // path.
                EventBus.getDefault().removeStickyEvent(object);
                ECEditPhoto photo = (ECEditPhoto) object.getPayload();
                mPresenter.onImagePicked(photo.getOutputPath());
                break;
        }
    }

    @Override
    public void onSingleImagePickerSelected(String imagePath) {
        mPresenter.onImagePicked(imagePath);
    }

    @Override
    public void onSingleImagePickerDismissed() {
        // Do nothing.
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.startPresenting();
        // The isRegistered guards make register and unregister safe to reach more than once across
        // start and stop cycles.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // The presenter is stopped before the bus is unregistered, the mirror image of onStart.
        mPresenter.stopPresenting();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding children are copied into plain fields, which the rest of the class and the
        // presenter callbacks use.
        mCancelIv = mBinding.ivCancel;
        mProfileImageArea = mBinding.photoLayout;
        mProfileIv = mBinding.ivProfileImage;
        mCircleStamp = mBinding.circleStamp;
        mImageDeleteIb = mBinding.ibImageDelete;
        mImageUploadingProgressBar = mBinding.uploadingProgressBar;
        mResendTv = mBinding.tvImageResend;
        mNicknameEt = mBinding.etNickname;
        mNicknameTextCount = mBinding.tvNicknameTextCount;
        mSelfIntroEt = mBinding.etSelfIntro;
        mSelfIntroTextCount = mBinding.tvSelfIntroTextCount;
        mFacebookEt = mBinding.etFacebook;
        mFacebookTextCount = mBinding.tvFacebookTextCount;
        mFacebookIdTutorial = mBinding.tvFacebookIdTutorial;
        mFacebookTuturialGroup = mBinding.groupFacebookIdTutorial;
        mFacebookTutorialIndicator = mBinding.ivFacebookTutorialIndicator;
        mInstagramEt = mBinding.etInstagram;
        mInstagramTextCount = mBinding.tvInstagramTextCount;
        mInstagramIdTutorial = mBinding.tvInstagramIdTutorial;
        mInstagramTuturialGroup = mBinding.groupInstagramIdTutorial;
        mInstagramTutorialIndicator = mBinding.ivInstagramTutorialIndicator;
        mEmailEt = mBinding.etEmail;
        mPersonalSiteEt = mBinding.etPersonalSite;
        mLivePolicyDescTv = mBinding.liveTosRow.getDescription();
        mLivePolicyCheckbox = mBinding.liveTosRow.getCheckbox();
        mDoneButton = mBinding.btnDone;
        mTosRowLayout = mBinding.liveTosRow;
        mMaskLayout = mBinding.mask;

        // Limits are resolved before attachView, so any counter text the presenter pushes from
        // then on shows the real maximum.
        maxNicknameLength = ResourceResolverKt.integer(R.integer.auc_live_profile_editor_max_nickname_length);
        maxCustomIntroLength = ResourceResolverKt.integer(R.integer.auc_live_profile_editor_max_self_intro_length);
        maxFacebookIdLength = ResourceResolverKt.integer(R.integer.auc_live_profile_editor_max_facebook_id_length);
        maxInstagramIdLength = ResourceResolverKt.integer(R.integer.auc_live_profile_editor_max_instagram_id_length);

        mDrawableArrowUp = ResourceResolverKt.drawable(R.drawable.auc_vt_ic_profile_card_arrow_up);
        mDrawbleArrowDown = ResourceResolverKt.drawable(R.drawable.auc_vt_ic_profile_card_arrow_down);

        // Views are initialised before the presenter is attached. initTos already asks the
        // presenter for isUpdateMode, and it needs the fully set up views.
        initProfileImageView();
        initTos();
        initTouchDelegates();

        mPresenter.attachView(this);

        // RxTextView.textChanges emits the current text when subscribed, so each field reports its
        // starting value once. Debounce emits on a background scheduler, which is why observeOn
        // brings the value back to the main thread before the presenter touches views.
        mCompositeSubscription.add(RxTextView
                .textChanges(mNicknameEt)
                .debounce(DEBOUNCE_TIME_IN_MILLIS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onNicknameChanged));
        mCompositeSubscription.add(RxTextView
                .textChanges(mSelfIntroEt)
                .debounce(DEBOUNCE_TIME_IN_MILLIS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSelfIntroChanged));
        mCompositeSubscription.add(RxTextView
                .textChanges(mFacebookEt)
                .debounce(DEBOUNCE_TIME_IN_MILLIS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFacebookIdChanged));
        mCompositeSubscription.add(FastClickUtils.fastClicks(mFacebookIdTutorial)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFacebookTutorialClick));
        mCompositeSubscription.add(RxTextView
                .textChanges(mInstagramEt)
                .debounce(DEBOUNCE_TIME_IN_MILLIS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onInstagramIdChanged));
        mCompositeSubscription.add(FastClickUtils.fastClicks(mInstagramIdTutorial)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onInstagramTutorialClick));
        mCompositeSubscription.add(RxTextView
                .textChanges(mEmailEt)
                .debounce(DEBOUNCE_TIME_IN_MILLIS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onEmailChanged));
        mCompositeSubscription.add(RxTextView
                .textChanges(mPersonalSiteEt)
                .debounce(DEBOUNCE_TIME_IN_MILLIS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPersonalSiteChanged));

        // checkedChanges also emits the initial checked state, so the presenter learns the
        // agreement state without a tap.
        mCompositeSubscription.add(RxCompoundButton
                .checkedChanges(mLivePolicyCheckbox)
                .debounce(DEBOUNCE_TIME_IN_MILLIS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPolicyCheckedChanged));

        // fastClicks from FastClickUtils wraps each clickable view. Each one feeds a small handler
        // that only forwards to the presenter or to onBackPressed.
        mCompositeSubscription.add(FastClickUtils.fastClicks(mProfileImageArea)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onProfileImageClick));
        // The cancel icon goes through the same confirmation prompt as the back key.
        mCompositeSubscription.add(FastClickUtils.fastClicks(mCancelIv)
                .subscribe(this::onCancelClick));
        mCompositeSubscription.add(FastClickUtils.fastClicks(mResendTv)
                .subscribe(this::onResendClick));
        mCompositeSubscription.add(FastClickUtils.fastClicks(mImageDeleteIb)
                .subscribe(this::onImageDeleteClick));
        mCompositeSubscription.add(FastClickUtils.fastClicks(mDoneButton)
                .subscribe(this::onDoneClick));
    }

    @Override
    public void onProfileUpdated(@NonNull ECLiveHost host) {
        // The presenter posts the created/updated profile as an ECEventObject on the EventBus.
    }

    @Override
    public void dismissEditor() {
        dismiss();
    }

    /**
     * Shows or hides the circle stamp; GONE also removes it from layout.
     */
    public void enableCircleStamp(boolean isEnabled) {
        mCircleStamp.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void enableDoneButton(boolean isEnabled) {
        // Only the background and text color change. The button stays clickable, so
        // onDoneButtonClicked is reached whether or not it looks enabled.
        int bg = isEnabled ? R.color.auc_yellow : R.color.auc_button_background_disabled;
        int textColor = isEnabled ? R.color.auc_text_dark : R.color.auc_button_text_disabled;
        mDoneButton.setBackgroundResource(bg);
        // Color is resolved against the activity theme, so getActivity() must be non-null when the
        // presenter calls this.
        mDoneButton.setTextColor(ResourcesCompat.getColor(getResources(), textColor, getActivity().getTheme()));
    }

    public void enableImageDeleteButton(boolean isEnabled) {
        mImageDeleteIb.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void enableImageResendTextView(boolean isEnabled) {
        mResendTv.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void enableImageUploadingProgressBar(boolean isEnabled) {
        mImageUploadingProgressBar.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void enableMask(boolean isEnabled) {
        mMaskLayout.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFacebookTutorialArrowIndicator(boolean isEnabled) {
        mFacebookTutorialIndicator.setImageDrawable(isEnabled ? mDrawableArrowUp : mDrawbleArrowDown);
    }

    @Override
    public void setFacebookTutorialVisibility(boolean isEnabled) {
        mFacebookTuturialGroup.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setInstagramTutorialArrowIndicator(boolean isEnabled) {
        mInstagramTutorialIndicator.setImageDrawable(isEnabled ? mDrawableArrowUp : mDrawbleArrowDown);
    }

    @Override
    public void setInstagramTutorialVisibility(boolean isEnabled) {
        mInstagramTuturialGroup.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showProfilePhotoEditor(@Nullable String path) {
        // Null or empty paths are ignored, so the editor never opens without a source image.
        if (TextUtils.isEmpty(path)) return;

        ECEditPhoto photo = new ECEditPhoto();
        photo.setPath(path);
        // The edit result goes to a new output file from MediaUtils. That path later returns in
        // the FINISH_PHOTO_EDITING event, and onEvent passes it to the presenter.
        photo.setOutputPath(MediaUtils.Companion.getOutputFileString(ECAuctionApplication.getContext(),
                        0,
                        com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem.Type.IMAGE).getPath());
        // The crop is fixed at a 16:9 aspect ratio.
        int aspectRatioWidth = 16;
        int aspectRatioHeight = 9;
        PhotoEditorFragment photoEditorFragment =
                PhotoEditorFragment.newInstance(photo, aspectRatioWidth, aspectRatioHeight);
        // The instance hash code serves as a fragment tag, so each editor opened gets its own tag
        // in the child fragment manager.
        photoEditorFragment.show(getChildFragmentManager(), String.valueOf(photoEditorFragment.hashCode()));
    }

    @Override
    public void showProfilePhotoPicker() {
        // Without storage permission nothing is shown here. The REQUEST_STORAGE_PERMISSION_OK
        // event calls this method again once permission is granted.
        if (PermissionUtils.hasExternalStoragePermission(getActivity())) {
            SingleImagePickerFragment imagePickerFragment = SingleImagePickerFragment.newInstance();
            imagePickerFragment.show(getChildFragmentManager(), String.valueOf(imagePickerFragment.hashCode()));
        }
    }

    @Override
    public void toastAlertMessage(int resId) {
        ToastUtils.showToast(resId);
    }

    @Override
    public void updateEmail(String text) {
        mEmailEt.setText(text);
    }

    @Override
    public void updateFacebookId(String text) {
        mFacebookEt.setText(text);
    }

    @Override
    public void updateFacebookTextCount(int textCount) {
        // Locale.getDefault() formats the digits for the user's locale; for example, 5 of a
        // 30-character limit gives "5/30".
        String formattedText = String.format(Locale.getDefault(), TEXT_COUNTING_FORMAT, textCount, maxFacebookIdLength);
        mFacebookTextCount.setText(formattedText);
    }

    @Override
    public void updateFacebookTextCountColor(int color) {
        mFacebookTextCount.setTextColor(color);
    }

    @Override
    public void updateInstagramId(String text) {
        mInstagramEt.setText(text);
    }

    @Override
    public void updateInstagramTextCount(int textCount) {
        String formattedText = String.format(Locale.getDefault(), TEXT_COUNTING_FORMAT, textCount, maxInstagramIdLength);
        mInstagramTextCount.setText(formattedText);
    }

    @Override
    public void updateInstagramTextCountColor(int color) {
        mInstagramTextCount.setTextColor(color);
    }

    @Override
    public void updateNicknameText(String text) {
        mNicknameEt.setText(text);
    }

    @Override
    public void updateNicknameTextCount(int textCount) {
        String formattedText = String.format(Locale.getDefault(), TEXT_COUNTING_FORMAT, textCount, maxNicknameLength);
        mNicknameTextCount.setText(formattedText);
    }

    @Override
    public void updateNicknameTextCountColor(int color) {
        mNicknameTextCount.setTextColor(color);
    }

    @Override
    public void updatePersonalSite(String url) {
        mPersonalSiteEt.setText(url);
    }

    public void updateProfilePhoto(String path) {
        if (!TextUtils.isEmpty(path)) {
            // The bitmap is decoded on the io scheduler and set on the main thread. The disposable
            // is added to the composite, so a decode still running when the view is destroyed has
            // its result dropped.
            Disposable disposable = Observable.just(path)
                    .subscribeOn(Schedulers.io())
                    .map(this::loadBitmap)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::setProfileBitmap, new LogErrorConsumer(TAG));
            mCompositeSubscription.add(disposable);
        } else {
            // An empty path clears the image to transparent rather than keeping the previous
            // photo.
            mProfileIv.setImageResource(android.R.color.transparent);
        }
    }

    @Override
    public void updateSelfIntroText(String text) {
        mSelfIntroEt.setText(text);
    }

    @Override
    public void updateSelfIntroTextCount(int textCount) {
        String formattedText = String.format(Locale.getDefault(), TEXT_COUNTING_FORMAT, textCount, maxCustomIntroLength);
        mSelfIntroTextCount.setText(formattedText);
    }

    @Override
    public void updateSelfIntroTextCountColor(int color) {
        mSelfIntroTextCount.setTextColor(color);
    }

    private void onBackPressed() {
        // Asks before leaving. Only the positive button closes the editor; the negative button
        // passes null, which just closes the prompt.
        new ECDialogBuilder(getActivity())
                .setMessage(R.string.auc_live_profile_editor_exit_hint_message)
                .setPositiveButton(R.string.auc_btn_ok, this::onExitConfirmed)
                .setNegativeButton(R.string.auc_btn_cancel, null)
                .show();
    }

    /**
     * The parameters only fit the DialogInterface.OnClickListener shape; the whole fragment is
     * dismissed, not just the prompt.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        dismiss();
    }

    private void onCancelClick(Object o) throws Exception {
        onBackPressed();
    }

    private void onResendClick(Object o) throws Exception {
        mPresenter.uploadCroppedImage();
    }

    private void onProfileImageClick(Object o) throws Exception {
        mPresenter.onProfileImageClicked();
    }

    private void onImageDeleteClick(Object o) throws Exception {
        mPresenter.cleanupProfilePhoto();
    }

    private void onDoneClick(Object o) throws Exception {
        mPresenter.onDoneButtonClicked();
    }

    private void onNicknameChanged(CharSequence charSequence) throws Exception {
        mPresenter.updateNickname(charSequence);
    }

    private void onSelfIntroChanged(CharSequence charSequence) throws Exception {
        mPresenter.updateSelfIntro(charSequence);
    }

    private void onFacebookIdChanged(CharSequence charSequence) throws Exception {
        mPresenter.updateFacebookId(charSequence);
    }

    private void onInstagramIdChanged(CharSequence charSequence) throws Exception {
        mPresenter.updateInstagramId(charSequence);
    }

    private void onEmailChanged(CharSequence charSequence) throws Exception {
        mPresenter.updateEmail((charSequence));
    }

    private void onPersonalSiteChanged(CharSequence charSequence) throws Exception {
        mPresenter.updatePersonalSite(charSequence);
    }

    private void onPolicyCheckedChanged(Boolean isChecked) throws Exception {
        mPresenter.updatePolicyAgreementState(isChecked);
    }

    private void onFacebookTutorialClick(Object o) throws Exception {
        mPresenter.toggleFacebookIdTutorial();
    }

    private void onInstagramTutorialClick(Object o) throws Exception {
        mPresenter.toggleInstagramIdTutorial();
    }

    /**
     * Runs on the io thread. requireContext throws if the fragment is detached by then, and that
     * error reaches the LogErrorConsumer.
     */
    private Bitmap loadBitmap(String path) throws Exception {
        Uri uri = Uri.fromFile(new File(path));
        return LoadBitmapUtils.loadScaledBitmap(requireContext(), uri);
    }

    private void setProfileBitmap(Bitmap bm) throws Exception {
        // Null check because the decode can finish after onDestroyView has nulled the view.
        if (mProfileIv != null) {
            mProfileIv.setImageBitmap(bm);
        }
    }

    private void initProfileImageView() {
        // CENTER_CROP fills the frame with the photo and crops any overflow. The transparent
        // placeholder keeps the area empty until a photo loads.
        mProfileIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mProfileIv.setImageResource(android.R.color.transparent);
    }

    private void initTos() {
        // The policy row is hidden whenever the presenter reports update mode and shown otherwise.
        mTosRowLayout.setVisibility(mPresenter.isUpdateMode() ? View.GONE : View.VISIBLE);
        setLinkedPolicyDesc();
    }

    /**
     * Enlarges the tap target of each tutorial link vertically. This must wait for a layout pass,
     * because getHitRect has no real bounds before then.
     */
    private void initTouchDelegates() {
        mFacebookIdTutorial.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect delegateArea = new Rect();

                        // getHitRect gives bounds in the parent's coordinates, which is what the
                        // parent's TouchDelegate expects. With top 100, bottom 140 and a margin of
                        // 8 px, the area becomes 92 to 148.
                        mFacebookIdTutorial.getHitRect(delegateArea);
                        delegateArea.top = delegateArea.top - getResources().getDimensionPixelSize(R.dimen.auc_common_margin_s);
                        delegateArea.bottom = delegateArea.bottom + getResources().getDimensionPixelSize(R.dimen.auc_common_margin_s);

                        TouchDelegate touchDelegate = new TouchDelegate(delegateArea, mFacebookIdTutorial);
                        ((ViewGroup) mFacebookIdTutorial.getParent()).setTouchDelegate(touchDelegate);

                        // The listener removes itself, so the delegate is set up once after the
                        // first layout, not on every layout pass.
                        mFacebookIdTutorial.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        mInstagramIdTutorial.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect delegateArea = new Rect();
                        mInstagramIdTutorial.getHitRect(delegateArea);
                        delegateArea.top = delegateArea.top - getResources().getDimensionPixelSize(R.dimen.auc_common_margin_s);
                        delegateArea.bottom = delegateArea.bottom + getResources().getDimensionPixelSize(R.dimen.auc_common_margin_s);

                        TouchDelegate touchDelegate = new TouchDelegate(delegateArea, mInstagramIdTutorial);
                        ((ViewGroup) mInstagramIdTutorial.getParent()).setTouchDelegate(touchDelegate);

                        mInstagramIdTutorial.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    private void setLinkedPolicyDesc() {
        String linkedTextInArray = getString(R.string.auc_live_profile_editor_linked_text);
        String rawPolicyDesc = getString(R.string.auc_live_profile_editor_policy_desc_pattern);
        // The linked text is put into the pattern, then found again by indexOf to place the spans.
        // It must appear in the result, or the start index is -1 and setSpan throws.
        String policyDescInArray = String.format(rawPolicyDesc, linkedTextInArray);
        SpannableStringBuilder finalPolicyDesc = new SpannableStringBuilder(policyDescInArray);

        // apply color to linked text in array
        int linkedColor = StyledAttrsKt.getStyledAttrs(requireContext()).getColor(R.attr.aucLinkActive);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(linkedColor);
        int linkedStartIndex = policyDescInArray.indexOf(linkedTextInArray);
        // The span end is the end of the whole string, not the end of the linked text. For
        // example, "Agree to Terms" with linked text "Terms" gives the range 9 to 14, and any text
        // after the link would be styled too.
        int linkedEndIndex = policyDescInArray.length();
        finalPolicyDesc.setSpan(foregroundColorSpan, linkedStartIndex, linkedEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // handle onClick event to show linked text has real link
        NoUnderlineClickableSpan clickableSpan = new NoUnderlineClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // When PreferenceUtils.isEnableMonkey() returns true the click does nothing, so no
                // browser activity is launched.
                if (PreferenceUtils.isEnableMonkey()) {
                    return;
                }
                Uri uri = Uri.parse("https://auction.example/help/new_auc/policy/live_tos_v1.html");
                // Opens the fixed policy page in whatever app handles ACTION_VIEW for that URI.
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        };
        finalPolicyDesc.setSpan(clickableSpan, linkedStartIndex, linkedEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mLivePolicyDescTv.setText(finalPolicyDesc);
        // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan; without it
        // the span is only colored.
        mLivePolicyDescTv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
