/*
 * Keeps the set of selected payment methods in PaymentFragmentStore and mirrors it to checkboxes,
 * a confirm button and a see-all toggle on the view. startPresenting loads the all-store setting,
 * first from the store and then from the API. It enables or disables each easy-pay method on the
 * view, posts the setting on the default EventBus, and redraws the checkboxes. Each selection
 * change ends in updateCheckBoxStatus, which sets every payment checkbox and then recomputes the
 * confirm button and see-all state.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.client.ApiClient;
import com.yahoo.mobile.client.android.ecauction.models.AucPaymentCodes;
import com.yahoo.mobile.client.android.ecauction.models.ECAllStoreSetting;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECPayment;
import com.yahoo.mobile.client.android.ecauction.models.ECType;
import com.yahoo.mobile.client.android.ecauction.models.PaymentFragmentStore;
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel;
import com.yahoo.mobile.client.android.ecauction.rxjava.consumers.LogErrorConsumer;
import com.yahoo.mobile.client.android.ecauction.view.PaymentFragmentView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxSingleKt;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class PaymentFragmentPresenter implements Presenter<PaymentFragmentView> {
    private static final String TAG = "PaymentFragmentPresenter";

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private final PaymentFragmentStore mStore;

    private PaymentFragmentView mView;

    /**
     * Keeps only payments whose canBeSelected returns true. The mapper below turns each one into
     * its type id, which is the code compared against the easy-pay codes.
     */
    private final Predicate<ECPayment> ecPaymentFilter = ECPayment::canBeSelected;
    private final Function<ECPayment, String> ecPaymentTypeIdMapper = ecPayment -> ecPayment.getType().getId();

    public PaymentFragmentPresenter(@Nullable final ECAllStoreSetting allStoreSetting,
                                    @NonNull final PostDataModel postDataModel) {
        mStore = new PaymentFragmentStore(allStoreSetting, postDataModel);
    }

    public List<ECType> getAvailableEasyPayPayments() {
        return mStore.getAvailableEasyPayPayments();
    }

    /**
     * Adds every selectable easy-pay payment from the stored setting to the selection. The
     * checkboxes are redrawn once on completion, not per item; if the stream fails, the error is
     * only logged and nothing is redrawn.
     */
    public void selectAllEasyPayPayment() {
        mCompositeDisposable.add(mStore.getAllStoreSettingObservable()
                // Emit every @ECPayment of the @ECAllStoreSetting
                .flatMap(ecAllStoreSetting -> Observable.fromIterable(ecAllStoreSetting.getPayment()))
                // If @ECPayment cannot be selected, it will be filter
                .filter(ecPaymentFilter)
                // Convert @ECPayment to its type id
                .map(ecPaymentTypeIdMapper)
                // If the ecPayment is not easyPay, it will be filter
                .filter(AucPaymentCodes.easyPayMapiCodes()::contains)
                .subscribe(
                        mStore::addSelectedPayment,
                        new LogErrorConsumer(TAG),
                        this::updateCheckBoxStatus));
    }

    /**
     * pair.first is a payment code and pair.second is its new checked state: true adds the code
     * and false removes it. All checkboxes are then redrawn.
     */
    public void updateSelectedPayments(@NonNull Pair<String, Boolean> pair) {
        if (pair.second) {
            mStore.addSelectedPayment(pair.first);
        } else {
            mStore.removeSelectedPayment(pair.first);
        }

        updateCheckBoxStatus();
    }

    /**
     * Removes every easy-pay code from the selection, whether or not it was selected, then redraws
     * on completion.
     */
    public void unselectAllEasyPayPayment() {
        mCompositeDisposable.add(Observable.fromIterable(AucPaymentCodes.easyPayMapiCodes())
                .subscribe(
                        mStore::removeSelectedPayment,
                        new LogErrorConsumer(TAG),
                        this::updateCheckBoxStatus));
    }

    private Pair createPaymentSelectionPair(String payId) throws Exception {
        return new Pair<>(payId, mStore.containSelectedPayment(payId));
    }

    private void onPaymentSelectionStateLoaded(Pair pair) throws Exception {
        if (mView != null) {
            mView.setCheckBoxState((String) pair.first, (Boolean) pair.second);
        }
    }

    /**
     * The confirm button is enabled only when at least one selected code is an easy-pay code. For
     * example, a selection holding an easy-pay code and another code enables it, while a selection
     * holding only the other code disables it.
     */
    private void updateConfirmButtonState() throws Exception {
        if (mView != null) {

            if (ArrayUtils.isEmpty(mStore.getSelectedPayments())) {
                mView.setConfirmButtonState(false);
            } else {
                boolean isSelectedPaymentValid = false;
                for (String payType : mStore.getSelectedPayments()) {
                    if (AucPaymentCodes.easyPayMapiCodes().contains(payType)) {
                        isSelectedPaymentValid = true;
                        break;
                    }
                }
                mView.setConfirmButtonState(isSelectedPaymentValid);
            }

            // Activates the see-all control when the store reports that every enabled easy-pay
            // payment is selected.
            mView.activateEasyPaySeeAllTv(mStore.containAllEnabledEasyPayPayments());
        }
    }

    /**
     * Ignored when no view is attached. Otherwise the setting is stored, broadcast, and used to
     * set each easy-pay checkbox enabled or disabled.
     */
    private void onAllStoreSettingLoaded(ECAllStoreSetting allStoreSetting) throws Exception {
        if (mView == null) {
            return;
        }

        mStore.setAllStoreSetting(allStoreSetting);

        EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.UPDATE_ALL_STORE_SETTING, allStoreSetting));

        Set<String> enabledSet = mStore.getEnabledEasyPayPayments();
        for (String easyPay : AucPaymentCodes.easyPayMapiCodes()) {
            mView.setPaymentEnabledState(easyPay, enabledSet.contains(easyPay));
        }

        updateCheckBoxStatus();
    }

    @Override
    public void detachView() {
        mView = null;
    }

    private void refreshLayout() {
        updatePaymentStatus();
        updateCheckBoxStatus();
    }


    /**
     * Emits one (code, selected) pair for each payment code in the full list. The confirm and
     * see-all state is recomputed only after all pairs have been applied.
     */
    private void updateCheckBoxStatus() {
        mCompositeDisposable.add(Observable.fromIterable(AucPaymentCodes.allPaymentMapiCodes())
                .map(payType -> createPaymentSelectionPair(payType))
                .subscribe(
                        pair -> onPaymentSelectionStateLoaded(pair),
                        new LogErrorConsumer(TAG),
                        () -> updateConfirmButtonState()));
    }

    private void updatePaymentStatus() {
        // Wraps the suspending API call in a Single with rxSingle. startWith emits the stored
        // setting first, so onAllStoreSettingLoaded can run twice: once with the stored value and
        // once with the fresh one.
        Disposable allStoreSettingDisposable = RxSingleKt.<ECAllStoreSetting>rxSingle(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> ApiClient.INSTANCE.getAllStoreSetting(continuation)).toObservable()
                .startWith(mStore.getAllStoreSettingObservable())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(mCompositeDisposable::add)
                .subscribe(
                        allStoreSetting -> onAllStoreSettingLoaded(allStoreSetting),
                        new LogErrorConsumer(TAG));

        mCompositeDisposable.add(allStoreSettingDisposable);
    }

    @Override
    public void startPresenting() {
        // refreshLayout requests the setting and also redraws the checkboxes right away from the
        // current selection.
        refreshLayout();
    }

    @Override
    public void stopPresenting() {
        mCompositeDisposable.clear();
    }

    @Override
    public void attachView(@NonNull PaymentFragmentView view) {
        mView = view;
    }

}
