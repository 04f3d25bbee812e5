/*
 * Drives a shipping-options screen: it takes the delivery picker item from the post data, decides
 * whether the store-wide shipping mode can be offered, shows the allowed delivery types and checks
 * the per-type prices the seller types in. The constructor fixes the picker item and the store
 * setting. attachView must come before startPresenting, initAppearance, refreshMessageAlert and
 * onFocusCleared, because those reach the view without a null check. Price edits arrive through
 * onPriceUpdated and focus changes through onFocusCleared as (string resource id, price text)
 * pairs. They update the picker item and mCheckedDeliveryOptions, which then drive the confirm
 * button, row highlighting and the single alert line.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.util.Pair;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.models.AucShipmentLookup;
import com.yahoo.mobile.client.android.ecauction.models.AucShippingSettingType;
import com.yahoo.mobile.client.android.ecauction.models.DeliveryStore;
import com.yahoo.mobile.client.android.ecauction.models.ECAllStoreSetting;
import com.yahoo.mobile.client.android.ecauction.models.ECDeliveryPickerItem;
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel;
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils;
import com.yahoo.mobile.client.android.ecauction.view.ShippingFragmentView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxMaybeKt;

import java.util.Map;

/**
 * Holds one mutable picker item, the same reference it passes to postDataModel in the constructor;
 * each accepted or removed price is written into it directly.
 */
public class ShippingFragmentPresenter implements Presenter<ShippingFragmentView> {

    /**
     * Null before attachView and after detachView; most subscriber callbacks return early when it
     * is null.
     */
    private ShippingFragmentView mView;
    /**
     * Emptied by stopPresenting with clear(), which disposes the subscriptions but keeps the
     * container usable, so startPresenting and initAppearance can add to it again.
     */
    private final CompositeDisposable mCompositeSubscription = new CompositeDisposable();
    private ECDeliveryPickerItem mDeliveryPickerItem;

    /**
     * Fed by onFocusCleared and read by itemShouldHighlightObservable; as a PublishSubject it
     * drops events sent before startPresenting subscribes.
     */
    private final PublishSubject<Pair<Integer, String>> mFocusClearedEventSubject = PublishSubject.create();
    /**
     * Fed by onPriceUpdated and read by isValidSingleTimeSettingObservable; price edits sent
     * before startPresenting subscribes are lost, not queued.
     */
    private final PublishSubject<Pair<Integer, String>> mDeliveryUpdateEventSubject = PublishSubject.create();

    /**
     * Receives mode switches from setIsAllStoreSetting and updateShippingMode.
     */
    private final PublishSubject<Boolean> mIsAllStoreSettingSubject = PublishSubject.create();
    /**
     * Starts with the picker item's current mode so combineLatest in startPresenting has a value
     * before any mode switch is published.
     */
    private final Observable<Boolean> mIsAllStoreSettingObservable = mIsAllStoreSettingSubject.hide()
            .startWith(Observable.fromCallable(() -> Boolean.TRUE.equals(mDeliveryPickerItem.isAllStoreSetting())));

    /**
     * Single-value streams built once in the constructor, so each subscription sees the same
     * picker item and setting.
     */
    private final Observable<ECDeliveryPickerItem> mDeliveryPickerItemObservable;
    /**
     * Not null-checked at construction; allowableShippingObservable reads getShipping() on it
     * directly.
     */
    private final Observable<ECAllStoreSetting> mAllStoreSettingObservable;

    /**
     * Fallback type ids shown by initAppearance when the store setting allows none; each id here
     * has a case in displayDeliveryType.
     */
    private static final String DEF_SHIPPING_OPTIONS[] = {
        ".sh",
        ".sff_sg",
        ".sbh",
        ".sn",
        ".si",
        ".sc",
        ".srm"
    };

    /**
     * Keyed by option string resource id, with three states: absent means unchecked or never
     * priced, true means the last price was within bounds, false means it was rejected.
     */
    private final SparseBooleanArray
            mCheckedDeliveryOptions = new SparseBooleanArray();
    /**
     * Reused for every alert message and reset with setLength(0) before each build.
     */
    private final StringBuilder mAlertMessageBuilder = new StringBuilder(20);

    /**
     * Source of the announcement text and the place where the "do not show again" choice is
     * recorded.
     */
    private final DeliveryStore mStore = new DeliveryStore();

    /**
     * Upper price limits for the options listed in SPECIAL_PRICE_BOUND_MAP; entering more than the
     * limit marks the option invalid.
     */
    private static final int OVERSEA_SHIPPING_FEE = 2000;
    private static final int COD_SHIPPING_FEE = 2000;
    private static final int CVS_SHIPPING_FEE = 300;
    /**
     * Used both as an upper limit and as the only accepted price for auc_delivery_hilife, per
     * isInvalidHiLifePrice.
     */
    public final static int CVS_SHIPPING_FEE_HILIFE = 60;
    /**
     * The alert fires only above this count, so 9 single-time entries trigger it and 8 do not.
     */
    private final static int MAX_DELIVERY_TYPE_COUNT = 8;
    /**
     * Limit for every option missing from SPECIAL_PRICE_BOUND_MAP, such as auc_delivery_home or
     * auc_delivery_heavy.
     */
    private final static int DEFAULT_SHIPPING_FEE = 500;

    // Specify some shipping types have different price bound against other shipping types
    private static final SparseIntArray SPECIAL_PRICE_BOUND_MAP = new SparseIntArray();

    /**
     * Maps an option's string resource id to the shipping id that AucShipmentLookup resolves;
     * getShippingId throws for any id missing here.
     */
    private static final SparseArray<String> SHIPPING_ID_MAP;
    static {
        // Example: overseas is capped at 2000 and postcod at 2000, while fami and seven share 300.
        SPECIAL_PRICE_BOUND_MAP.put(R.string.auc_delivery_overseas, OVERSEA_SHIPPING_FEE);
        SPECIAL_PRICE_BOUND_MAP.put(R.string.auc_delivery_fami, CVS_SHIPPING_FEE);
        SPECIAL_PRICE_BOUND_MAP.put(R.string.auc_delivery_hilife, CVS_SHIPPING_FEE_HILIFE);
        SPECIAL_PRICE_BOUND_MAP.put(R.string.auc_delivery_seven, CVS_SHIPPING_FEE);
        SPECIAL_PRICE_BOUND_MAP.put(R.string.auc_delivery_postcod, COD_SHIPPING_FEE);

        SHIPPING_ID_MAP = new SparseArray<>();
        SHIPPING_ID_MAP.put(R.string.auc_delivery_home, ".sh");
        SHIPPING_ID_MAP.put(R.string.auc_delivery_post, ".srm");
        SHIPPING_ID_MAP.put(R.string.auc_delivery_low_temp, ".sc");
        SHIPPING_ID_MAP.put(R.string.auc_delivery_fami, ".sfc");
        // The feature flag is read once, when the class initializes; if it is off then,
        // auc_delivery_hilife has no entry and a price update for it makes getShippingId throw.
        if (FeatureControlUtils.INSTANCE.isEnableHiLife()) {
            SHIPPING_ID_MAP.put(R.string.auc_delivery_hilife, ".shc");
        }
        SHIPPING_ID_MAP.put(R.string.auc_delivery_seven, ".s7c");
        SHIPPING_ID_MAP.put(R.string.auc_delivery_postcod, ".spc");
        SHIPPING_ID_MAP.put(R.string.auc_delivery_island, ".si");
        SHIPPING_ID_MAP.put(R.string.auc_delivery_overseas, ".sn");
        SHIPPING_ID_MAP.put(R.string.auc_delivery_heavy, ".sbh");
        SHIPPING_ID_MAP.put(R.string.auc_delivery_in_person, ".sff_sg");
    }

    /**
     * Both arguments are marked non-null; the picker item is resolved first and then wrapped,
     * together with the setting, in single-value streams.
     */
    public ShippingFragmentPresenter(@NonNull ECAllStoreSetting allStoreSetting,
                                     @NonNull PostDataModel postDataModel) {
        // Must run before the next line, because Observable.just captures whatever
        // mDeliveryPickerItem references at that moment.
        initDeliveryPickerItem(allStoreSetting, postDataModel);

        mDeliveryPickerItemObservable = Observable.just(mDeliveryPickerItem);
        mAllStoreSettingObservable = Observable.just(allStoreSetting);
    }

    /**
     * Init DeliveryPickerItem from PostDataModel.
     */
    private void initDeliveryPickerItem(@NonNull ECAllStoreSetting allStoreSetting,
                                        @NonNull PostDataModel postDataModel) {
        // The item stored by an earlier visit to this screen, if any, which keeps its previously
        // chosen prices.
        mDeliveryPickerItem = postDataModel.getDeliveryPickerItem();

        // Store-wide mode is possible only when the setting has at least one preferred shipping
        // entry.
        boolean isPreferAllStoreSettings = isAllStoreSettingAvailable(allStoreSetting);

        // A fresh item starts in store-wide mode whenever it is possible; an existing item keeps
        // it only if it was already in that mode, e.g. possible=true with a stored flag of false
        // or null gives false.
        if (mDeliveryPickerItem == null) {
            mDeliveryPickerItem = new ECDeliveryPickerItem();
            mDeliveryPickerItem.setAvailable(true);
        } else if (postDataModel.getDeliveryPickerItem() != null){
            isPreferAllStoreSettings &= Boolean.TRUE.equals(postDataModel.getDeliveryPickerItem().isAllStoreSetting());
        }

        mDeliveryPickerItem.setAllStoreSetting(isPreferAllStoreSettings);
        // Writes the item back so the post data and this presenter keep working on the same picker
        // item from now on.
        postDataModel.setDeliveryPickerItem(mDeliveryPickerItem);
    }

    /**
     * Returns false for a null setting or a null or empty shipping list, and true on the first
     * non-null entry that is preferred.
     */
    private boolean isAllStoreSettingAvailable(ECAllStoreSetting setting) {
        if (setting == null || setting.getShipping() == null || setting.getShipping().size() <= 0) {
            return false;
        }

        for (int i = 0; i < setting.getShipping().size(); i++) {
            if (setting.getShipping().get(i) != null && setting.getShipping().get(i).isPreferred()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void startPresenting() {

        // The confirm button is enabled if store-wide mode is on or the single-time prices are
        // valid; distinctUntilChanged keeps repeated equal results from reaching the view again.
        mCompositeSubscription.add(Observable.combineLatest(mIsAllStoreSettingObservable,
                isValidSingleTimeSettingObservable(), (isAllStoreSetting, isValidSingleTime) -> isAllStoreSetting || isValidSingleTime)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateConfirmButton));

        // Focus-cleared events that land on an invalid option are emphasized and unchecked on the
        // main thread.
        mCompositeSubscription.add(itemShouldHighlightObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::highlightAndUncheckItem));

        mView.requestFocusOnWrapperView();

        // Clears any alert left from an earlier presentation before the announcement request
        // starts.
        mView.hideAlertMessage();
        // Runs the suspending announcement lookup as a Maybe; empty text is filtered out so
        // nothing is shown, and a failure hides the announcement panel.
        mCompositeSubscription.add(RxMaybeKt.<String>rxMaybe(EmptyCoroutineContext.INSTANCE,
                       (scope, continuation) -> mStore.getDeliveryAnnounceText(continuation))
               .filter(announcement -> ! TextUtils.isEmpty(announcement))
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(this::showAnnouncement,
                          this::hideAnnouncement)
                );
    }

    /**
     * Sets up the view rows, shows the allowed delivery types, re-checks the prices saved in the
     * picker item and then picks the shipping mode; it calls the view directly, so a view must be
     * attached.
     */
    public void initAppearance() {
        initAllStoreSetting();
        initSingleTimeSetting();

        // Safety: If all store setting is null or empty, use default set of shipping options instead.
        mCompositeSubscription.add(allowableShippingObservable()
                .switchIfEmpty(getDefaultAvailableShippingObservable())
                .filter(type -> ! ".shc".equals(type) || FeatureControlUtils.INSTANCE.isEnableHiLife())
                .subscribe(this::displayDeliveryType));


        // Safety: Check if user is using single chosen shipping type.
        mCompositeSubscription.add(mDeliveryPickerItemObservable.flatMapIterable(deliveryPickerItem -> deliveryPickerItem.getSingleTimeSettingId().entrySet())
                .filter(entry -> ! ".shc".equals(entry.getKey()) || FeatureControlUtils.INSTANCE.isEnableHiLife())
                .subscribe(this::applyDeliveryEntry));

        // Applied on the main thread, since updateShippingMode changes the view's layout mode.
        mCompositeSubscription.add(isAllStoreSettingAvailableObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateShippingMode));
    }

    /**
     * Prepares only the store-wide row detail; single-time rows are prepared in
     * initSingleTimeSetting.
     */
    private void initAllStoreSetting() {
        mView.initAllStoreRowDetail();
    }

    /**
     * The auc_delivery_hilife rows are prepared only when the feature flag is on, matching the
     * filters on ".shc" in initAppearance.
     */
    private void initSingleTimeSetting() {
        mView.initPostDelivery();
        mView.initHomeDelivery();
        mView.initLowTempDelivery();
        mView.initFamilyMartDeliveryDesc();
        mView.initFamilyMartDeliverySpecDesc();
        mView.initFamilyMartDeliverySpecDetail();
        mView.initSevenElevenDeliveryDesc();
        mView.initSevenElevenDeliverySpecDesc();
        mView.initSevenElevenDeliverySpecDetail();
        mView.initPostCodDeliveryDesc();
        mView.initPostCodDeliverySpecDesc();
        mView.initPostCodDeliverySpecDetail();
        mView.initIslandDelivery();
        mView.initOverseasDelivery();
        mView.initHeavyDelivery();
        mView.initInPersonDelivery();

        if (FeatureControlUtils.INSTANCE.isEnableHiLife()) {
            mView.initHiLifeDeliveryDesc();
            mView.initHiLifeDeliverySpecDesc();
            mView.initHiLifeDeliverySpecDetail();
        }
    }

    /**
     * Emits exactly one value: true if any shipping entry is non-null and preferred, otherwise
     * false through switchIfEmpty, matching isAllStoreSettingAvailable.
     */
    private Observable<Boolean> isAllStoreSettingAvailableObservable() {
        return mAllStoreSettingObservable
                .filter(allStoreSetting ->
                        allStoreSetting != null && allStoreSetting.getShipping() != null && allStoreSetting.getShipping().size() > 0
                ).flatMapIterable(ECAllStoreSetting::getShipping)
               .map(ecAllStoreSettingShipping -> ecAllStoreSettingShipping != null && ecAllStoreSettingShipping.isPreferred())
               .filter(isPreferred -> isPreferred)
               .take(1)
               .switchIfEmpty(Observable.just(false));
    }

    /**
     * Emits the type id of each allowed, non-null entry that has a non-null type id, in list
     * order; it completes empty when none qualify, so initAppearance switches to the defaults.
     */
    private Observable<String> allowableShippingObservable() {
        return mAllStoreSettingObservable
                .filter(allStoreSetting -> allStoreSetting.getShipping() != null)
                .flatMapIterable(ECAllStoreSetting::getShipping)
                .filter(shipping -> shipping != null && shipping.isAllowed() &&
                        shipping.getType() != null && shipping.getType().getId() != null)
                .map(shipping -> shipping.getType().getId());
    }

    /**
     * Each id shows its matching row; ids without a case are ignored, and the caller has already
     * filtered out nulls.
     */
    private void displayDeliveryType(String shippingTypeId) throws Exception {
        if (mView == null) {
            return;
        }

        switch (shippingTypeId) {
            case ".sh":
                mView.displayHomeDelivery();
                break;
            case ".sc":
                mView.displayLowTempDelivery();
                break;
            case ".sfc":
                mView.displayFamilyMartDelivery();
                break;
            case ".shc":
                mView.displayHiLifeDelivery();
                break;
            case ".s7c":
                mView.displaySevenElevenDelivery();
                break;
            case ".si":
                mView.displayIslandDelivery();
                break;
            case ".sn":
                mView.displayOverseasDelivery();
                break;
            case ".srm":
                mView.displayPostDelivery();
                break;
            case ".spc":
                mView.displayPostCodDelivery();
                break;
            case ".sbh":
                mView.displayHeavyDelivery();
                break;
            case ".sff_sg":
                mView.displayInPersonDelivery();
                break;
        }
    }

    /**
     * Emits the seven DEF_SHIPPING_OPTIONS ids in array order.
     */
    private Observable<String> getDefaultAvailableShippingObservable() {
        return Observable.fromArray(DEF_SHIPPING_OPTIONS);
    }

    /**
     * The entry comes from getSingleTimeSettingId() and is raw, so the key and value are cast to
     * String; a key with no case leaves every row untouched.
     */
    private void applyDeliveryEntry(final Map.Entry entry) throws Exception {
        if (mView == null) {
            return;
        }

        String deliveryType = (String) entry.getKey();
        String pickedPrice = (String) entry.getValue();

        switch (deliveryType) {
            case ".sh":
                mView.setHomeDeliveryChecked(true);
                mView.setHomeDeliveryPrice(pickedPrice);
                break;
            case ".srm":
                mView.setPostDeliveryChecked(true);
                mView.setPostDeliveryPrice(pickedPrice);
                break;
            case ".sc":
                mView.setLowTempDeliveryChecked(true);
                mView.setLowTempDeliveryPrice(pickedPrice);
                break;
            case ".sfc":
                mView.setFamilyMartDeliveryChecked(true);
                mView.setFamilyMartDeliveryPrice(pickedPrice);
                break;
            case ".shc":
                mView.setHiLifeDeliveryChecked(true);
                mView.setHiLifeDeliveryPrice(pickedPrice);
                break;
            case ".s7c":
                mView.setSevenElevenDeliveryChecked(true);
                mView.setSevenElevenDeliveryPrice(pickedPrice);
                break;
            case ".spc":
                mView.setPostCodDeliveryChecked(true);
                mView.setPostCodDeliveryPrice(pickedPrice);
                break;
            case ".si":
                mView.setIslandDeliveryChecked(true);
                mView.setIslandDeliveryPrice(pickedPrice);
                break;
            case ".sn":
                mView.setOverseasDeliveryChecked(true);
                mView.setOverseasDeliveryPrice(pickedPrice);
                break;
            case ".sbh":
                mView.setHeavyDeliveryChecked(true);
                mView.setHeavyDeliveryPrice(pickedPrice);
                break;
            case ".sff_sg":
                mView.setInPersonDeliveryChecked(true);
                mView.setInPersonDeliveryPrice(pickedPrice);
                break;
        }
    }

    /**
     * Each price update first changes the picker item and checked map, then re-evaluates validity;
     * the starting value is computed when this method is called, which happens in startPresenting.
     */
    private Observable<Boolean> isValidSingleTimeSettingObservable() {
        return mDeliveryUpdateEventSubject
                .hide()
                .map(stringPair -> {
                    updateDeliverySelection(stringPair);
                    return isValidSingleTimeShipping();
                }).startWith(isValidSingleTimeShipping());
    }

    /**
     * An empty price removes the option; otherwise the text is parsed with Integer.parseInt, which
     * throws NumberFormatException for anything but an integer, and that exception leaves through
     * the map step of isValidSingleTimeSettingObservable.
     */
    private void updateDeliverySelection(Pair<Integer, String> deliverySelectionPair) {
        @StringRes Integer deliveryIndex = deliverySelectionPair.first;
        String deliveryName = ECAuctionApplication.getContext().getString(deliverySelectionPair.first);
        String priceStr = deliverySelectionPair.second;

        // Delivery unchecked
        if (TextUtils.isEmpty(priceStr)) {
            // The key is also deleted from the checked map, so an unchecked option no longer
            // counts as invalid.
            removeDelivery(deliveryName, getShippingId(deliveryIndex));
            removeCheckedDelivery(deliveryIndex);
            return;
        }

        // parse entered price
        int price = Integer.parseInt(priceStr);

        // determine fee bound
        int priceBound = getSpecialPriceBound(deliveryIndex);

        // Hi Life must input exactly its bound, else price remains invalid
        if (price > priceBound || isInvalidHiLifePrice(deliveryIndex, price, priceBound)) {
            // Example: fami at 350 is over its 300 limit, and auc_delivery_hilife at 50 is under
            // 60 but not equal to it, so both are dropped and marked false.
            removeDelivery(deliveryName, getShippingId(deliveryIndex));
            setCheckedDeliveryInvalid(deliveryIndex);
        } else {
            // Safe to add
            if (priceStr.length() > 0) {
                // Example: home at 400 is within the default 500, so it is stored with the parsed
                // value, which drops leading zeros such as "0400" becoming "400".
                addDelivery(deliveryName, getShippingId(deliveryIndex),
                        String.valueOf(price));
                mCheckedDeliveryOptions.put(deliveryIndex, true);
            }
        }
    }

    private void setCheckedDeliveryInvalid(Integer deliveryIndex) {
        mCheckedDeliveryOptions.put(deliveryIndex, false);
    }

    /**
     * Returns the special limit when the option has one and DEFAULT_SHIPPING_FEE otherwise.
     */
    private int getSpecialPriceBound(Integer deliveryIndex) {
        return SPECIAL_PRICE_BOUND_MAP.get(deliveryIndex, DEFAULT_SHIPPING_FEE);
    }

    /**
     * True only for auc_delivery_hilife with any price other than its bound, e.g. 59 or 61 against
     * 60.
     */
    private boolean isInvalidHiLifePrice(Integer deliveryIndex, int price, int priceBound) {
        return deliveryIndex == R.string.auc_delivery_hilife
                && price != priceBound;
    }

    private void removeDelivery(String deliveryName, String deliveryId) {
        mDeliveryPickerItem.removeDelivery(deliveryName, AucShipmentLookup.shipmentOfMapiValue(deliveryId));
    }

    private void removeCheckedDelivery(@StringRes int deliveryIndex) {
        mCheckedDeliveryOptions.delete(deliveryIndex);
    }

    private void addDelivery(String deliveryName, String deliveryId, String price) {
        mDeliveryPickerItem.addDelivery(deliveryName, AucShipmentLookup.shipmentOfMapiValue(deliveryId), price);
    }

    /**
     * Throws IllegalArgumentException when the resource id has no shipping id, which includes
     * auc_delivery_hilife when the feature flag was off at class load.
     */
    private String getShippingId(int shippingNameStringResId) {
        if (SHIPPING_ID_MAP.get(shippingNameStringResId) != null) {
            return SHIPPING_ID_MAP.get(shippingNameStringResId);
        } else {
            throw new IllegalArgumentException("Illegal string resource id, make sure you passed the correct one");
        }
    }

    /**
     * Entry point for price edits; the pair is the option's string resource id and its price text,
     * where empty text means unchecked.
     */
    public void onPriceUpdated(@NonNull Pair<Integer, String> deliverySelectionPair) {
        mDeliveryUpdateEventSubject.onNext(deliverySelectionPair);
    }

    /**
     * False when the picker item has no single-time entries; otherwise true only if every key in
     * the checked map is true, so one rejected price disables the single-time path.
     */
    private boolean isValidSingleTimeShipping() {
        if (ArrayUtils.isEmpty(mDeliveryPickerItem.getSingleTimeSettingId())) {
            return false;
        }

        boolean isValid = true;
        for (int i = 0; i < mCheckedDeliveryOptions.size(); i++) {
            int key = mCheckedDeliveryOptions.keyAt(i);
            isValid &= mCheckedDeliveryOptions.get(key, false);
        }
        return isValid;
    }

    /**
     * Emits an alert for the first option marked invalid, in ascending key order, and completes
     * empty when none is invalid.
     */
    private Observable<String> priceAlertObservable() {
        return Observable
                .create(this::emitUncheckedDeliveryItems)
                // Proceed only if at least 1 delivery method price exceeded pre-defined limit
                .take(1)
                .map(deliveryIndex -> {
                    return buildPriceAlertMessage(deliveryIndex);
        });
    }

    // Emit @StringRes of the deliveries whose price is marked invalid
    private void emitUncheckedDeliveryItems(ObservableEmitter<Integer> deliveryToUpdate)
            throws Exception {
        // Reports every key whose value is false, then completes; any throwable is passed on as an
        // error rather than thrown.
        try {
            for (int i = 0; i < mCheckedDeliveryOptions.size(); i++) {
                int key = mCheckedDeliveryOptions.keyAt(i);
                if (!mCheckedDeliveryOptions.get(key)) {
                    deliveryToUpdate.onNext(key);
                }
            }
            deliveryToUpdate.onComplete();
        } catch(Throwable doNotCare) {
            deliveryToUpdate.onError(doNotCare);
        }
    }

    /**
     * Example: an invalid fami option gives the too-expensive message formatted with 300, while
     * auc_delivery_hilife gives the exact-price message formatted with 60.
     */
    private String buildPriceAlertMessage(Integer deliveryIndex) throws Exception {
        mAlertMessageBuilder.setLength(0);
        // append content
        @StringRes int strResId = R.string.auc_delivery_alert_too_expensive;
        if (isHiLife(deliveryIndex)) {
            strResId = R.string.auc_delivery_alert_specified_hilife_price;
        }
        int priceBound = getSpecialPriceBound(deliveryIndex);
        String alertMessage = ECAuctionApplication.getContext()
              .getString(strResId, priceBound);
        mAlertMessageBuilder.append(alertMessage);
        return mAlertMessageBuilder.toString();
    }

    private boolean isHiLife(Integer deliveryIndex) {
        return deliveryIndex == R.string.auc_delivery_hilife;
    }

    // Check if single time setting has more than MAX_DELIVERY_TYPE_COUNT possibilities
    private boolean hasReachedMaxSingleTimeShippingTypeCount() {
        // Counts the picker item's single-time entries, with a null or empty collection counted as
        // zero by getLengthSafe.
        return ArrayUtils.getLengthSafe(mDeliveryPickerItem.getSingleTimeSettingId()) > MAX_DELIVERY_TYPE_COUNT;
    }

    /**
     * The count is read when this method is called, not on subscription, and it yields the
     * max-delivery message only above MAX_DELIVERY_TYPE_COUNT.
     */
    private Observable<String> maxTypeCountAlertObservable() {
        return Observable.just(mDeliveryPickerItem.getSingleTimeSettingId().size())
                .filter(channelCount -> channelCount > MAX_DELIVERY_TYPE_COUNT)
                .map(ignore -> {
            return ECAuctionApplication.getContext()
                    .getString(R.string.auc_delivery_alert_max_delivery);
        });
    }

    // Check if single time setting contains low temperature, which potentially need an alert
    private Observable<String> lowTempTypeAlertObservable() {
        // Reads the view's low-temperature checkbox when this method is called, so the view must
        // be attached by then.
        return Observable.just(mView.isLowTempDeliveryChecked())
                .filter(isChecked -> isChecked)
                .map(ignore -> {
            return ECAuctionApplication.getContext()
                    .getString(R.string.auc_delivery_low_temp_warning);
        });
    }

    /**
     * Each focus-cleared pair first unchecks its row if the text is empty, then passes on its
     * resource id only if that option is marked invalid.
     */
    private Observable<Integer> itemShouldHighlightObservable() {
        return mFocusClearedEventSubject.hide()
                .doOnNext(this::uncheckIfEmpty)
                .filter(this::isDeliveryUnchecked)
                .map(deliverySelectionPair -> deliverySelectionPair.first);
    }

    /**
     * Runs synchronously on the thread that calls onFocusCleared and uses the view without a null
     * check.
     */
    private void uncheckIfEmpty(Pair<Integer, String> deliverySelectionPair) throws Exception {
        if (TextUtils.isEmpty(deliverySelectionPair.second)) {
            uncheckDeliveryItem(deliverySelectionPair.first);
        }
    }

    /**
     * Absent keys default to true, so only an explicit false, a rejected price, counts as
     * unchecked here.
     */
    private boolean isDeliveryUnchecked(Pair<Integer, String> deliverySelectionPair) throws Exception {
        return ! mCheckedDeliveryOptions.get(deliverySelectionPair.first, true);
    }

    /**
     * Emphasizes the invalid row and clears its checkbox; resource ids with no matching branch
     * change nothing.
     */
    private void highlightAndUncheckItem(Integer deliveryIndex) throws Exception {
        if (mView == null) {
            return;
        }
        emphasizeDeliveryItem(deliveryIndex);
        uncheckDeliveryItem(deliveryIndex);
    }

    /**
     * Branches compare the string resource id of each option; the auc_delivery_hilife branch runs
     * whether or not its feature flag is on.
     */
    private void emphasizeDeliveryItem(int deliveryIndex) {
        if (deliveryIndex == R.string.auc_delivery_post) {
            mView.setPostDeliveryEmphasized(true);
        } else if (deliveryIndex == R.string.auc_delivery_home) {
            mView.setHomeDeliveryEmphasized(true);
        } else if (deliveryIndex == R.string.auc_delivery_low_temp) {
            mView.setLowTempDeliveryEmphasized(true);
        } else if (deliveryIndex == R.string.auc_delivery_fami) {
            mView.setFamilyMartDeliveryEmphasized(true);
        } else if (deliveryIndex == R.string.auc_delivery_hilife) {
            mView.setHiLifeDeliveryEmphasized(true);
        } else if (deliveryIndex == R.string.auc_delivery_seven) {
            mView.setSevenElevenDeliveryEmphasized(true);
        } else if (deliveryIndex == R.string.auc_delivery_postcod) {
            mView.setPostCodDeliveryEmphasized(true);
        } else if (deliveryIndex == R.string.auc_delivery_island) {
            mView.setIslandDeliveryEmphasized(true);
        } else if (deliveryIndex == R.string.auc_delivery_overseas) {
            mView.setOverseasDeliveryEmphasized(true);
        } else if (deliveryIndex == R.string.auc_delivery_heavy) {
            mView.setHeavyDeliveryEmphasized(true);
        } else if (deliveryIndex == R.string.auc_delivery_in_person) {
            mView.setInPersonDeliveryEmphasized(true);
        }
    }

    /**
     * Only the checkbox is cleared here; the checked map and picker item change only through later
     * price updates.
     */
    private void uncheckDeliveryItem(int deliveryIndex) {
        if (deliveryIndex == R.string.auc_delivery_post) {
            mView.setPostDeliveryChecked(false);
        } else if (deliveryIndex == R.string.auc_delivery_home) {
            mView.setHomeDeliveryChecked(false);
        } else if (deliveryIndex == R.string.auc_delivery_low_temp) {
            mView.setLowTempDeliveryChecked(false);
        } else if (deliveryIndex == R.string.auc_delivery_fami) {
            mView.setFamilyMartDeliveryChecked(false);
        } else if (deliveryIndex == R.string.auc_delivery_hilife) {
            mView.setHiLifeDeliveryChecked(false);
        } else if (deliveryIndex == R.string.auc_delivery_seven) {
            mView.setSevenElevenDeliveryChecked(false);
        } else if (deliveryIndex == R.string.auc_delivery_postcod) {
            mView.setPostCodDeliveryChecked(false);
        } else if (deliveryIndex == R.string.auc_delivery_island) {
            mView.setIslandDeliveryChecked(false);
        } else if (deliveryIndex == R.string.auc_delivery_overseas) {
            mView.setOverseasDeliveryChecked(false);
        } else if (deliveryIndex == R.string.auc_delivery_heavy) {
            mView.setHeavyDeliveryChecked(false);
        } else if (deliveryIndex == R.string.auc_delivery_in_person) {
            mView.setInPersonDeliveryChecked(false);
        }
    }


    /**
     * Called only with non-empty text, because startPresenting filters empty announcements out
     * first.
     */
    private void showAnnouncement(String text) throws Exception {
        if (mView == null) {
            return;
        }
        mView.showDeliveryAnnouncement(text);
    }

    /**
     * Used as the error handler of the announcement request, so a failed lookup hides the panel
     * instead of raising the error.
     */
    private void hideAnnouncement(Throwable doNotCare) throws Exception {
        if (mView == null) {
            return;
        }
        mView.hideDeliveryAnnouncement();
    }

    /**
     * True only in single-time mode with more than MAX_DELIVERY_TYPE_COUNT single-time entries;
     * store-wide mode always returns false.
     */
    public boolean reachedMaxTypeCountWhenSingleTimeShipping() {
        return !Boolean.TRUE.equals(mDeliveryPickerItem.isAllStoreSetting()) &&
                hasReachedMaxSingleTimeShippingTypeCount();
    }

    /**
     * Shows at most one alert: the first invalid price, otherwise the too-many-types warning,
     * otherwise the low-temperature warning, otherwise nothing.
     */
    public void refreshMessageAlert() {

        // hide alert panel if allstore-price used
        if (Boolean.TRUE.equals(mDeliveryPickerItem.isAllStoreSetting())) {
            mView.hideAlertMessage();
        } else {
            // concat subscribes in order and take(1) keeps the first message, so a price alert
            // hides the other two; defaultIfEmpty supplies an empty string that updateAlertMessage
            // turns into hiding the panel.
            Observable.concat(priceAlertObservable(),
                    maxTypeCountAlertObservable(),
                    lowTempTypeAlertObservable())
                    .take(1)
                    .defaultIfEmpty("")
                    .subscribe(this::updateAlertMessage);
        }
    }

    /**
     * An empty or null string hides the alert panel, and any other text replaces it.
     */
    private void updateAlertMessage(String textToShow) throws Exception {
        if (mView == null) {
            return;
        }
        if (TextUtils.isEmpty(textToShow)) {
            mView.hideAlertMessage();
        } else {
            mView.showAlertMessage(textToShow);
        }
    }

    /**
     * Marks the option valid again without checking a price, which clears its price alert and
     * stops it from being highlighted.
     */
    public void resetCheckedStateOf(@StringRes int deliveryIndex) {
        mCheckedDeliveryOptions.put(deliveryIndex, true);
    }

    @Override
    public void stopPresenting() {
        // Disposes all presenting and appearance subscriptions; the subjects themselves stay open
        // for a later start.
        mCompositeSubscription.clear();
    }

    @Override
    public void attachView(@NonNull ShippingFragmentView shippingFragmentView) {
        mView = shippingFragmentView;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    /**
     * Updates the picker item first, so the isAllStoreSetting checks in refreshMessageAlert and
     * reachedMaxTypeCountWhenSingleTimeShipping already see the new mode.
     */
    public void setIsAllStoreSetting(boolean isAllStoreSetting) {
        mDeliveryPickerItem.setAllStoreSetting(isAllStoreSetting);

        mIsAllStoreSettingSubject.onNext(isAllStoreSetting);
    }

    /**
     * When store-wide mode is possible, it republishes the picker item's current mode and sizes
     * the matching container; otherwise the view is limited to single-time shipping.
     */
    private void updateShippingMode(Boolean isAvailable) throws Exception {

        if (mView == null) {
            return;
        }

        if (isAvailable) {
            if (Boolean.TRUE.equals(mDeliveryPickerItem.isAllStoreSetting())) {
                mIsAllStoreSettingSubject.onNext(true);
                mView.measureSettingContainers(AucShippingSettingType.AllStore);
            } else {
                mIsAllStoreSettingSubject.onNext(false);
                mView.measureSettingContainers(AucShippingSettingType.SingleTime);
            }
        } else {
            mView.setSingleTimeShippingOnly();
        }
    }

    /**
     * Receives the result of the combined mode and validity check from startPresenting.
     */
    private void updateConfirmButton(Boolean isEnabled) throws Exception {
        if (mView == null) {
            return;
        }
        mView.setConfirmButtonEnabled(isEnabled);
    }

    /**
     * Hides the panel and records in mStore that the announcement should not be shown again.
     */
    public void onCloseAnnounceBtnClicked() {
        if (mView == null) {
            return;
        }
        mView.hideDeliveryAnnouncement();
        mStore.setDeliveryAnnounceNotShowAgain();
    }

    /**
     * Sends the option's current text as a focus-cleared event, then recomputes the alert line.
     */
    public void onFocusCleared(@StringRes int shippingNameResId, CharSequence priceText) {

        Pair<Integer, String> deliverySelectionPair
                = new Pair<>(shippingNameResId, priceText.toString());
        mFocusClearedEventSubject.onNext(deliverySelectionPair);
        // Runs after the event is sent; the doOnNext step has run by then, but the highlight is
        // posted to the main thread and may come later.
        refreshMessageAlert();
    }
}
