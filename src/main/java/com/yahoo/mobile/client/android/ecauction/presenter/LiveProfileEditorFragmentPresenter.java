/*
 * Drives a live host profile editor screen, then creates a new host profile or updates an existing
 * one. Eight subjects report whether each input is acceptable, and `startPresenting` combines them
 * so the done button is enabled only when all are true. It then fills the screen from the stored
 * host and resumes any pending photo upload. Picking a cropped image uploads it through the store,
 * and the result is kept as the profile photo. On done, the create or update result is posted on
 * the `EventBus` and the editor is dismissed; failures unmask the screen, toast, and report API
 * errors. `attachView` must precede `startPresenting`, because `restoreHostInfo` and
 * `updateDoneButton` use the view directly, and `stopPresenting` cancels every subscription held
 * in the one composite.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.content.ContextCompat;

import com.yahoo.mobile.client.android.ecauction.fragments.LiveProfileEditorFragment;
import com.yahoo.mobile.client.android.ecauction.AucEnvironment;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.base.imageloader.SimpleImageLoadingStatusListener;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException;
import com.yahoo.mobile.client.android.ecauction.models.AucImageUploadResult;
import com.yahoo.mobile.client.android.ecauction.models.CapybaraImageUploadResult;
import com.yahoo.mobile.client.android.ecauction.client.ApiClient;
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionImage;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveProfileDesc;
import com.yahoo.mobile.client.android.ecauction.models.LiveProfileEditorStore;
import com.yahoo.mobile.client.android.ecauction.rxjava.consumers.LogErrorConsumer;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.view.LiveProfileEditorFragmentView;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxConvertKt;
import kotlinx.coroutines.rx2.RxMaybeKt;
import kotlinx.coroutines.rx2.RxSingleKt;

public class LiveProfileEditorFragmentPresenter
        implements Presenter<LiveProfileEditorFragment> {
    private static final String TAG = "LiveProfileEditor";
    private static final String LIVE_PROFILE_EDITING_TRACK_MSG = "LiveProfileEditingErrorTrack";

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * The old editor screen; it also shows the profile photo, its circle stamp and delete button.
     */
    @Nullable
    private LiveProfileEditorFragment mView;

    @NonNull
    private LiveProfileEditorStore mStore;

    /**
     * Each subject carries whether one input is currently acceptable; `startPresenting` merges
     * them into the done button's state.
     */
    private final PublishSubject<Boolean> mNicknameSubject = PublishSubject.create();
    private final PublishSubject<Boolean> mPhotoSubject = PublishSubject.create();
    private final PublishSubject<Boolean> mDescriptionSubject = PublishSubject.create();
    private final PublishSubject<Boolean> mFacebookSubject = PublishSubject.create();
    private final PublishSubject<Boolean> mInstagramSubject = PublishSubject.create();
    private final PublishSubject<Boolean> mEmailSubject = PublishSubject.create();
    private final PublishSubject<Boolean> mPersonalSiteSubject = PublishSubject.create();
    private final PublishSubject<Boolean> mPolicySubject = PublishSubject.create();

    /**
     * Whether each social-id tutorial is showing; each toggle flips it.
     */
    private boolean mEnableFacebookTutorial = false;
    private boolean mEnableInstagramTutorial = false;

    /**
     * Length limits come from integer resources once, at construction; the nickname and intro
     * limits are also handed to the store.
     */
    private final int mMaxNicknameLength = ECAuctionApplication.getContext().getResources()
            .getInteger(R.integer.auc_live_profile_editor_max_nickname_length);
    private final int mMaxCustomIntroLength = ECAuctionApplication.getContext().getResources()
            .getInteger(R.integer.auc_live_profile_editor_max_self_intro_length);
    private final int mMaxFacebookIdLength = ECAuctionApplication.getContext().getResources()
            .getInteger(R.integer.auc_live_profile_editor_max_facebook_id_length);
    private final int mMaxInstagramIdLength = ECAuctionApplication.getContext().getResources()
            .getInteger(R.integer.auc_live_profile_editor_max_instagram_id_length);

    public LiveProfileEditorFragmentPresenter(@Nullable final ECLiveHost host) {
        mStore = new LiveProfileEditorStore(host, mMaxNicknameLength, mMaxCustomIntroLength);
    }

    @Override
    public void attachView(@NonNull LiveProfileEditorFragment view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    public void onDoneButtonClicked() {

        if(mView == null) {
            return;
        }

        // Invalid data shows the store's alert message and sends no request.
        if(!mStore.isDataValid()) {
            mView.toastAlertMessage(mStore.getAlertMessageStringRes());
            return;
        }

        // The mask stays up during the request. Only the error handlers remove it, since success
        // dismisses the editor.
        mView.enableMask(true);

        final Disposable disposable;

        if(mStore.isCreateOperation()) {
            // The host to create carries the profile text, intro images and the user's ecid.
            final ECLiveHost work = mStore.getLiveHost();
            work.setIntroDesc(mStore.getProfileDescString());
            work.setIntroImage(mStore.getLiveIntroImages());
            work.setId(AucAccountManager.Companion.getInstance().getEcid());
            // `rxSingle` runs the suspending create call in a coroutine, passing its continuation
            // through, and exposes the result as a Single.
            disposable = RxSingleKt.<ECLiveHost>rxSingle(EmptyCoroutineContext.INSTANCE,
                            (scope, continuation) -> {
                                try {
                                    return ApiClient.INSTANCE.createLiveHost(work, continuation);
                                } catch (ApiRequestException e) {
                                    // `rethrow` always throws, so this `throw` is never reached;
                                    // it only tells the compiler the lambda ends here.
                                    throw LiveProfileEditorFragmentPresenter.<RuntimeException>rethrow(e);
                                }
                            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(host->{
                           ECEventObject event = new ECEventObject(
                                   ECEventObject.EcEventType.CREATE_MY_LIVE_PROFILE, host);
                           EventBus.getDefault().post(event);
                           dismissOnCreateComplete();
                        }, throwable -> handleCreateError(throwable));
        } else {
            // No host back completes without an event, as before.
            disposable = RxMaybeKt.<ECLiveHost>rxMaybe(EmptyCoroutineContext.INSTANCE,
                            (scope, continuation) -> {
                                try {
                                    return mStore.updateMyProfile(continuation);
                                } catch (ApiRequestException e) {
                                    throw LiveProfileEditorFragmentPresenter.<RuntimeException>rethrow(e);
                                }
                            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(host->{
                                ECEventObject event = new ECEventObject(
                                        ECEventObject.EcEventType.UPDATE_MY_LIVE_PROFILE, host);
                                EventBus.getDefault().post(event);
                                dismissOnUpdateComplete();
                            }, throwable -> handleUpdateError(throwable),
                            ()-> dismissOnUpdateComplete());
        }

        // Held in the composite so `stopPresenting` cancels a request still in flight.
        mCompositeDisposable.add(disposable);
    }

    private void handleCreateError(Throwable throwable) throws Exception {
        if(mView != null) {
            mView.enableMask(false);
            mView.toastAlertMessage(R.string.auc_error_system_error);
        }
        // Only `ApiRequestException` is reported; other errors just unmask and toast. The
        // `instanceof` works because `rethrow` passes the exception on unwrapped.
        if(throwable instanceof ApiRequestException) {
            ApiRequestException e = (ApiRequestException) throwable;
            ErrorHandleUtils.sendSplunkTrack(LIVE_PROFILE_EDITING_TRACK_MSG,
                    "Create Live Profile", e.toString(), null);
        }
    }

    private void dismissOnCreateComplete() throws Exception {
        if(mView != null) {
            mView.dismissEditor();
        }
    }

    private void handleUpdateError(Throwable throwable) throws Exception {
        if(mView != null) {
            mView.enableMask(false);
            mView.toastAlertMessage(R.string.auc_error_system_error);
        }
        if(throwable instanceof ApiRequestException) {
            ApiRequestException e = (ApiRequestException) throwable;
            ErrorHandleUtils.sendSplunkTrack(LIVE_PROFILE_EDITING_TRACK_MSG,
                    "Update Live Profile", e.toString(), null);
        }
    }

    private void dismissOnUpdateComplete() throws Exception {
        if(mView != null) {
            mView.dismissEditor();
        }
    }

    /**
     * Runs on the main thread from the combined input stream set up in `startPresenting`.
     */
    private void updateDoneButton(final Boolean enabled) throws Exception{
        mView.enableDoneButton(enabled);
    }

    @Override
    public void startPresenting() {
        // `hide()` keeps subscribers from reaching the subjects themselves. Each `startWith` seeds
        // a first value, so `combineLatest`, which waits for every source to emit once, emits at
        // once. The nickname and photo seeds depend on stored data, the optional fields start
        // valid, and the policy seed is the stored agreement.
        final Observable<Boolean> nicknameInput = mNicknameSubject.hide()
                .startWith(!TextUtils.isEmpty(mStore.getNickname()));
        final Observable<Boolean> photoInput = mPhotoSubject.hide()
                .startWith(!TextUtils.isEmpty(mStore.getLiveIntroImage()));
        final Observable<Boolean> descriptionInput = mDescriptionSubject.hide()
                .startWith(true);
        final Observable<Boolean> facebookInput = mFacebookSubject.hide()
                .startWith(true);
        final Observable<Boolean> instagramInput = mInstagramSubject.hide()
                .startWith(true);
        final Observable<Boolean> emailInput = mEmailSubject.hide()
                .startWith(true);
        final Observable<Boolean> personalSiteInput = mPersonalSiteSubject.hide()
                .startWith(true);
        final Observable<Boolean> policyInput = mPolicySubject.hide()
                .startWith(mStore.isAgreedPolicy());

        // For example, an existing nickname, an intro image and agreed policy give a first value
        // of true. Clearing the nickname later emits false and disables the done button.
        final Disposable disposable=Observable.combineLatest(nicknameInput, photoInput,
                descriptionInput, facebookInput, instagramInput, emailInput, personalSiteInput,
                policyInput, (nick, photo, desc, fb, ig, email, psite, policy)
                        -> nick && photo && desc && fb && ig && email && psite && policy)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(enabled-> updateDoneButton(enabled));
        mCompositeDisposable.add(disposable);
        // Runs after subscribing because a `PublishSubject` drops items with no subscriber, so the
        // photo and policy updates emitted here would otherwise be lost.
        restoreHostInfo();
        // Starts the upload only if the store still has a file waiting.
        uploadCroppedImage();
    }

    @Override
    public void stopPresenting() {
        mCompositeDisposable.clear();
    }

    public boolean isUpdateMode() {
        return mStore.isUpdateMode();
    }

    @VisibleForTesting
    public void restoreHostInfo() {
        final ECLiveHost host = mStore.getLiveHost();
        // A missing or unnamed host restores nothing, including the policy emission at the end.
        if(host == null || TextUtils.isEmpty(host.getName())) {
            return;
        }
        mView.updateNicknameText(host.getName());

        // Takes the URL for the "resize00" rule from the intro images, if there are any.
        final String imageUrl = mStore.getLiveIntroImages() == null ? null :
                mStore.getLiveIntroImages().getImageUrlByRule("resize00");

        // Without an image URL the photo input becomes invalid and the empty-photo state is shown.
        if(TextUtils.isEmpty(imageUrl)) {
            mPhotoSubject.onNext(false);
            mStore.setProfileImagePath(null);
            mView.updateProfilePhoto(null);
            mView.enableCircleStamp(true);
            mView.enableImageDeleteButton(false);
        } else {
            // The image is fetched as a file, and the callback below stores its local path.
            AucEnvironment.getConfig().getImageLoader()
                    .loadImageAsFile(imageUrl, new SimpleImageLoadingStatusListener<File>() {
                        @Override
                        public void onLoadComplete(@Nullable ImageView imageView,
                                                   @Nullable File loadedImage) {
                            // A failed load leaves the photo state as seeded in `startPresenting`.
                            if(loadedImage == null) {
                                return;
                            }
                            // The filter drops a file that no longer exists or has an empty path,
                            // and the Maybe then completes with nothing stored. Store and view
                            // updates happen on the main thread.
                            mCompositeDisposable.add(Single.just(loadedImage)
                                    .filter(file -> file.exists() &&
                                            !TextUtils.isEmpty(file.getAbsolutePath()))
                                    .map(file -> file.getAbsolutePath())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(path-> storeLoadedPhotoPath(path),
                                            new LogErrorConsumer(TAG)));
                        }

                        private void storeLoadedPhotoPath(final String path)
                                throws Exception{
                            // Storing the local path makes a later tap on the photo open the
                            // editor rather than the picker.
                            mStore.setProfileImagePath(path);
                            mPhotoSubject.onNext(true);
                            if(mView != null) {
                                mView.updateProfilePhoto(path);
                                mView.enableCircleStamp(false);
                                mView.enableImageDeleteButton(true);
                            }
                        }
                    });
        }

        // Only non-empty description fields are pushed to the view, leaving the others as they
        // are.
        final ECLiveProfileDesc liveProfileDesc = mStore.getLiveProfileDesc();
        if(liveProfileDesc != null) {
            if(!TextUtils.isEmpty(liveProfileDesc.getSelfIntro())) {
                mView.updateSelfIntroText(liveProfileDesc.getSelfIntro());
            }
            if(!TextUtils.isEmpty(liveProfileDesc.getFacebookId())) {
                mView.updateFacebookId(liveProfileDesc.getFacebookId());
            }
            if(!TextUtils.isEmpty(liveProfileDesc.getInstagramId())) {
                mView.updateInstagramId(liveProfileDesc.getInstagramId());
            }
            if(!TextUtils.isEmpty(liveProfileDesc.getMailbox())) {
                mView.updateEmail(liveProfileDesc.getMailbox());
            }
            if(!TextUtils.isEmpty(liveProfileDesc.getPersonalSite())) {
                mView.updatePersonalSite(liveProfileDesc.getPersonalSite());
            }
        }

        // Re-emits the stored agreement; the combined stream already started with the same value.
        mPolicySubject.onNext(mStore.isAgreedPolicy());
    }

    public void updateNickname(final CharSequence sequence) {
        if(mView == null) {
            return;
        }
        // The text is stored even when too long; only the subject marks it invalid.
        mStore.setNickname(sequence.toString());
        final int length = sequence.length();
        mView.updateNicknameTextCount(length);
        // The counter turns red only past the limit. If the limit were 20, then 20 characters stay
        // grey and valid, while 21 turn red and emit false.
        mView.updateNicknameTextCountColor(length > mMaxNicknameLength ?
                ContextCompat.getColor(ECAuctionApplication.getContext(), R.color.auc_red) :
                ContextCompat.getColor(ECAuctionApplication.getContext(), R.color.auc_light_grey));
        // The nickname is required: empty is invalid, unlike the optional fields below.
        mNicknameSubject.onNext(!TextUtils.isEmpty(sequence)
                && mMaxNicknameLength >= sequence.length());
    }

    public void updateSelfIntro(final CharSequence sequence) {
        if(mView == null) {
            return;
        }
        mStore.setSelfIntro(sequence.toString());
        final int length = sequence.length();
        mView.updateSelfIntroTextCount(length);
        mView.updateSelfIntroTextCountColor(length > mMaxCustomIntroLength ?
                ContextCompat.getColor(ECAuctionApplication.getContext(), R.color.auc_red) :
                ContextCompat.getColor(ECAuctionApplication.getContext(), R.color.auc_light_grey));
        // The intro is optional: empty text counts as valid.
        mDescriptionSubject.onNext(TextUtils.isEmpty(sequence)
                || mMaxCustomIntroLength >= sequence.length());
    }

    public void updateFacebookId(final CharSequence sequence) {
        if(mView == null) {
            return;
        }
        mStore.setFacebookId(sequence.toString());
        mView.updateFacebookTextCount(sequence.length());
        mView.updateFacebookTextCountColor(sequence.length() > mMaxFacebookIdLength ?
                ContextCompat.getColor(ECAuctionApplication.getContext(), R.color.auc_red) :
                ContextCompat.getColor(ECAuctionApplication.getContext(), R.color.auc_light_grey));
        // An empty Facebook id is valid; any other id must fit within its own limit.
        mFacebookSubject.onNext(TextUtils.isEmpty(sequence)
                || mMaxFacebookIdLength >= sequence.length());
    }

    public void updateInstagramId(final CharSequence sequence) {
        if(mView == null) {
            return;
        }
        mStore.setInstagramId(sequence.toString());
        final int length = sequence.length();
        mView.updateInstagramTextCount(length);
        mView.updateInstagramTextCountColor(length > mMaxInstagramIdLength ?
                ContextCompat.getColor(ECAuctionApplication.getContext(), R.color.auc_red) :
                ContextCompat.getColor(ECAuctionApplication.getContext(), R.color.auc_light_grey));
        mInstagramSubject.onNext(TextUtils.isEmpty(sequence)
                || mMaxInstagramIdLength >= sequence.length());
    }

    /**
     * Needs no view, since email has no counter; only the store and the subject are updated.
     */
    public void updateEmail(final CharSequence sequence) {
        mStore.setEmail(sequence.toString());
        // Email is optional; its length is checked against `mMaxCustomIntroLength`.
        mEmailSubject.onNext(TextUtils.isEmpty(sequence)
                || mMaxCustomIntroLength >= sequence.length());
    }

    public void updatePersonalSite(final CharSequence sequence) {
        mStore.setPersonalSite(sequence.toString());
        // The personal site is optional too and is checked against the same intro limit as email.
        mPersonalSiteSubject.onNext(TextUtils.isEmpty(sequence)
                || mMaxCustomIntroLength >= sequence.length());
    }

    public void updatePolicyAgreementState(final Boolean confirmed) {
        mStore.setAgreedPolicy(confirmed);
        // The subject emits exactly the value stored, so the done button follows the agreement
        // checkbox.
        mPolicySubject.onNext(confirmed);
    }

    public void toggleFacebookIdTutorial() {
        if(mView== null) {
            return;
        }
        mEnableFacebookTutorial = !mEnableFacebookTutorial;
        // One flag drives both the tutorial panel and its arrow, so they always switch together.
        mView.setFacebookTutorialVisibility(mEnableFacebookTutorial);
        mView.setFacebookTutorialArrowIndicator(mEnableFacebookTutorial);
    }

    public void toggleInstagramIdTutorial() {
        if(mView== null) {
            return;
        }
        mEnableInstagramTutorial = !mEnableInstagramTutorial;
        mView.setInstagramTutorialVisibility(mEnableInstagramTutorial);
        mView.setInstagramTutorialArrowIndicator(mEnableInstagramTutorial);
    }

    public void onImagePicked(final String croppingPath) {
        // Nothing happens without a store or a view, nor for an empty path.
        if(mStore == null || mView == null) {
            return;
        }
        if(!TextUtils.isEmpty(croppingPath)) {
            // Setting the profile path first makes later taps open the photo editor for this
            // image.
            mStore.setProfileImagePath(croppingPath);
            // reset the upload state before a new upload
            mStore.setUploadingState(0);
            // Queuing the path is what `hasFileToUpload` checks before `uploadCroppedImage`
            // starts.
            mStore.setImagePathToUpload(croppingPath);
            mView.updateProfilePhoto(croppingPath);
            uploadCroppedImage();
        }
    }

    public void onProfileImageClicked() {
        final String imagePath = mStore.getProfileImagePath();
        // With no stored photo path the picker opens; otherwise the current photo opens in the
        // editor.
        if(TextUtils.isEmpty(imagePath)) {
            mView.showProfilePhotoPicker();
        } else {
            mView.showProfilePhotoEditor(imagePath);
        }
    }

    public void cleanupProfilePhoto() {
        if(mView == null) {
            return;
        }
        // The upload state is reset and the photo input marked invalid, so done stays disabled
        // until a new photo is set.
        mStore.resetUploadState();
        mPhotoSubject.onNext(false);
        mStore.setProfileImagePath(null);
        mView.updateProfilePhoto(null);
        mView.enableImageDeleteButton(false);
        mView.enableCircleStamp(true);
    }

    public void uploadCroppedImage() {
        if(mStore == null || mView == null) {
            return;
        }
        // Without a queued file this call only returns, which makes it safe to run on every
        // `startPresenting`.
        if(mStore.hasFileToUpload()) {
            mView.enableCircleStamp(false);
            mView.enableImageResendTextView(false);
            mView.enableImageUploadingProgressBar(true);

            // Converts the store's upload stream to an Observable. Each emitted result is saved,
            // and completion marks the upload as succeeded.
            final Disposable disposable = RxConvertKt.asObservable(mStore.uploadProfilePhoto(), EmptyCoroutineContext.INSTANCE)
                    .doOnDispose(() -> onUploadDisposed())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> saveUploadedPhoto(data),
                            e -> onUploadError(e), ()-> onUploadComplete());

            mCompositeDisposable.add(disposable);
        }

    }

    private void onUploadError(final Throwable e) throws Exception {
        // upload failed
        mStore.setUploadingState(3);
        // A failed upload marks the photo invalid, which disables done, and offers resend instead
        // of delete.
        mPhotoSubject.onNext(false);
        if(mView != null) {
            mView.enableImageUploadingProgressBar(false);
            mView.enableImageResendTextView(true);
            mView.enableImageDeleteButton(false);
        }
    }

    private void onUploadComplete() throws Exception {
        // upload succeeded
        mStore.setUploadingState(2);
        // Success marks the photo valid even if no result was saved.
        mPhotoSubject.onNext(true);
        if(mView != null) {
            mView.enableImageUploadingProgressBar(false);
            mView.enableImageDeleteButton(true);
        }
    }

    private void onUploadDisposed() throws Exception{
        // an upload still in progress is reset when disposed
        if(mStore.getUploadingState() == 1) {
            mStore.setUploadingState(0);
            if(mView != null) {
                mView.enableImageUploadingProgressBar(false);
            }
        }
    }

    /**
     * Rethrows the API exception unchanged from inside a coroutine lambda, so the error handlers
     * still receive the ApiRequestException itself.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E rethrow(Throwable e) throws E {
        // Because of generic erasure the cast to `E` is unchecked and never fails, so the checked
        // exception escapes unwrapped from a lambda whose interface declares none.
        throw (E) e;
    }

    private void saveUploadedPhoto(final CapybaraImageUploadResult result)
            throws Exception{
        // A null result or source saves nothing; the completion callback still marks success.
        if(result != null && result.getSrc() != null) {
            final ECAuctionImage image = new ECAuctionImage();
            image.setWidth(result.getSrc().getWidth());
            image.setHeight(result.getSrc().getHeight());
            String url = result.getSrc().getUrl();
            image.setUrl(ECAuctionApplication.isBeta() ?
                    url.replace("http://", "https://") : url);

            final ArrayList<ECAuctionImage> imageList = new ArrayList<>(1);
            imageList.add(image);
            // The uploaded image becomes the store's profile photo as a one-element list.
            mStore.setProfilePhoto(imageList);
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    public CompositeDisposable getCompositeDisposable() {
        return mCompositeDisposable;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    @Nullable
    public LiveProfileEditorFragmentView getLiveProfileEditorFragmentView() {
        return mView;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    public void setStore(LiveProfileEditorStore store) {
        // Replaces the store for tests. Streams already started keep the initial values they read
        // from the old store.
        mStore = store;
    }
}
