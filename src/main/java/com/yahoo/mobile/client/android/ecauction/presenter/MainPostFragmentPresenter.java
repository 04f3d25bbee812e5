/*
 * Presenter for the item posting screen. It holds the PostDataModel that the fragment edits and
 * republishes it through a BehaviorSubject after each change. That stream, paired with the fixed
 * post type, feeds one subscriber per section (intro, category, payment, delivery, shipping date,
 * location, spec), and each subscriber redraws its row. A list of FieldValidator objects decides
 * whether the confirm button is active, which field labels show as invalid once confirm has been
 * tapped, and which alert text appears. Photos, seller info and the submit and modify calls go
 * through MainPostFragmentStore, and network results are handled on the main thread. attachView
 * must run before initial and startPresenting, because both reach mView without a null check in
 * places; stopPresenting clears every subscription.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.util.Pair;

import com.yahoo.mobile.client.android.ecauction.AucEnvironment;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.models.AucPaymentCodes;
import com.yahoo.mobile.client.android.ecauction.base.extension.StringUtils;
import com.yahoo.mobile.client.android.ecauction.base.imageloader.SimpleImageLoadingStatusListener;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.client.ApiClient;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.event.PostTypeEvent;
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException;
import com.yahoo.mobile.client.android.ecauction.models.AucImageUploadResult;
import com.yahoo.mobile.client.android.ecauction.models.ECAllStoreSetting;
import com.yahoo.mobile.client.android.ecauction.models.ECCategories;
import com.yahoo.mobile.client.android.ecauction.models.ECCategory;
import com.yahoo.mobile.client.android.ecauction.models.ECCategoryAttribute;
import com.yahoo.mobile.client.android.ecauction.models.ECCategoryPickerItem;
import com.yahoo.mobile.client.android.ecauction.models.ECDeliveryPickerItem;
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto;
import com.yahoo.mobile.client.android.ecauction.models.ECError;
import com.yahoo.mobile.client.android.ecauction.models.ECItemSubmitResult;
import com.yahoo.mobile.client.android.ecauction.models.ECPaymentPickerItem;
import com.yahoo.mobile.client.android.ecauction.models.ECPresaleShipping;
import com.yahoo.mobile.client.android.ecauction.models.ECProduct;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.models.ECProductModel;
import com.yahoo.mobile.client.android.ecauction.models.ECProductOption;
import com.yahoo.mobile.client.android.ecauction.models.ECProductSpec;
import com.yahoo.mobile.client.android.ecauction.models.MainPostFragmentStore;
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel;
import com.yahoo.mobile.client.android.ecauction.models.PostItemSpec;
import com.yahoo.mobile.client.android.ecauction.models.PostItemSpecOption;
import com.yahoo.mobile.client.android.ecauction.rxjava.consumers.IgnoreNetworkErrorConsumer;
import com.yahoo.mobile.client.android.ecauction.rxjava.consumers.LogErrorConsumer;
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils;
import com.yahoo.mobile.client.android.ecauction.util.MediaUtils;
import com.yahoo.mobile.client.android.ecauction.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.ShippingDateUtils;
import com.yahoo.mobile.client.android.ecauction.util.extension.ECCategoryHelper;
import com.yahoo.mobile.client.android.ecauction.util.extension.PriceValidatorKt;
import com.yahoo.mobile.client.android.ecauction.fragments.ECMainPostFragment;
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.ResourceResolverKt;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxConvertKt;
import kotlinx.coroutines.rx2.RxSingleKt;

import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

/**
 * Works with the view through attachView/detachView and with the subscriptions through
 * startPresenting/stopPresenting. Many handlers check mView for null because async callbacks can
 * arrive after detachView, but the section subscribers do not check, so they rely on
 * stopPresenting running before detach.
 */
public class MainPostFragmentPresenter implements Presenter<ECMainPostFragment> {

    private static final String TAG = MainPostFragmentPresenter.class.getSimpleName();

    /**
     * Fixed post type from the constructor. Types 2, 3 and 4 make initial lock category clicks and
     * fetch the category. Types 2 and 4 also set the modify-keep flags when the spec is parsed.
     */
    private final int mType;
    /**
     * Filled and then reversed by initialValidators. Its order sets the check order in
     * isPostDataModelValid and decides which validator writes the first alert text in
     * onConfirmButtonClicked.
     */
    private final ArrayList<FieldValidator> mValidators;
    /**
     * Error consumer for the section subscriptions and the validation stream, so a thrown update
     * ends that one subscription instead of reaching RxJava's global handler.
     */
    private final Consumer<Throwable> mErrorHandleConsumer;

    /**
     * Every onNext pushes the same mutable model instance again, so subscribers read its current
     * fields rather than a snapshot. Being a BehaviorSubject, it replays the latest model to any
     * later subscriber.
     */
    private final BehaviorSubject<PostDataModel> mEventBehaviorSubject = BehaviorSubject.create();
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Starts false, so the validation pass only restyles fields that are valid.
     * onConfirmButtonClicked sets it true, and from then on invalid fields are styled too.
     */
    private final BehaviorSubject<Boolean> mNeedShowInvalidFieldStyle = BehaviorSubject.createDefault(false);
    /**
     * Cold stream: each subscribe in startPresenting gets its own combineLatest. Each one first
     * receives the constructor's model through startWith, then whatever the subject replays or
     * emits.
     */
    private final Observable<PostTypeEvent<PostDataModel>> mPostTypeEventObservable;

    private ECMainPostFragment mView;
    /**
     * Cache for getAllStoreSetting. It is filled by the first successful fetch or by
     * setAllStoreSetting and is never cleared, so later picker taps skip the network.
     */
    @Nullable
    private ECAllStoreSetting mAllStoreSetting;
    /**
     * Replaced by onPostDataModelUpdated and setDraftDataModel. The startWith anchor inside
     * mPostTypeEventObservable stays the instance given to the constructor.
     */
    private PostDataModel mPostDataModel;
    private MainPostFragmentStore mStore;
    /**
     * Used for the category fetch in initial, for the second-level spec check, and for the item id
     * in modifyItem.
     */
    private ECProductDetail mProductDetail;

    // Whether quantity text changes come from the user and should be published
    private boolean mIsSetQuantityByUser = true;

    /**
     * The event stream is built before mPostDataModel is assigned, using the parameter directly as
     * its first value. The spec is parsed before the store is created, so MainPostFragmentStore is
     * built around a model that already holds the spec.
     */
    public MainPostFragmentPresenter(int type, @NonNull PostDataModel postDataModel) {
        this.mPostTypeEventObservable = getPostTypeEventObservable(type, postDataModel);
        this.mPostDataModel = postDataModel;
        this.mProductDetail = postDataModel.getProductDetail();
        this.mType = type;
        this.mErrorHandleConsumer = new IgnoreNetworkErrorConsumer();
        mValidators = new ArrayList<>();
        // A spec is parsed only when the detail reports one and carries a product. Otherwise the
        // model keeps whatever spec it already had.
        if (mProductDetail != null && mProductDetail.getHasSpec()
                && mProductDetail.getProduct() != null) {
            // Overwrites any spec already in the model, and may set null when the product lacks
            // models or options.
            mPostDataModel.setPostItemSpec(parseECProductSpecToPostItemSpec(mProductDetail.getProduct()));
        }
        mStore = new MainPostFragmentStore(mPostDataModel);
        initialValidators();
    }

    /**
     * Accepts location ids 1 through 28 inclusive. Any other id, or a missing location, is drawn
     * as an empty description with the indicator off. LocationValidator only checks that a
     * location exists, so this range affects display only.
     */
    private static boolean isValidLocation(PostDataModel postDataModel) {
        return postDataModel != null && postDataModel.getLocation() != null
                && postDataModel.getLocation().getLocationId() >= 1
                && postDataModel.getLocation().getLocationId() <= 28;
    }

    /**
     * Success path of getAllStoreSetting for the delivery picker. The view is opened with the live
     * model, not a clone.
     */
    private void showDeliveryPicker(ECAllStoreSetting allStoreSetting) throws Exception {
        if (mView != null) {
            mView.showDeliveryPickerFragment(allStoreSetting, mPostDataModel);
        }
    }

    /**
     * Used when the all-store setting fetch fails. It first tries the setting cached in
     * preferences. Otherwise it builds a setting with empty shipping and payment lists, so the
     * picker still opens rather than doing nothing.
     */
    private void showDeliveryPickerOnError(Throwable throwable) throws Exception {
        if (mView != null) {
            ECAllStoreSetting allStoreSetting = PreferenceUtils.getAllStoreSettingCache();
            if (allStoreSetting != null) {
                mView.showDeliveryPickerFragment(allStoreSetting, mPostDataModel);
            } else {
                ECAllStoreSetting defaultStoreSetting = new ECAllStoreSetting();
                defaultStoreSetting.setShipping(new ArrayList<>());
                defaultStoreSetting.setPayment(new ArrayList<>());
                mView.showDeliveryPickerFragment(defaultStoreSetting, mPostDataModel);
            }
        }
    }

    private void showPaymentPicker(ECAllStoreSetting allStoreSetting) throws Exception {
        if (mView != null) {
            mView.showPostPaymentFragment(allStoreSetting, mPostDataModel);
        }
    }

    /**
     * Same fallback as the delivery picker: the preference cache first, otherwise a setting with
     * empty shipping and payment lists.
     */
    private void showPaymentPickerOnError(Throwable throwable) throws Exception {
        if (mView != null) {
            ECAllStoreSetting allStoreSetting = PreferenceUtils.getAllStoreSettingCache();
            if (allStoreSetting != null) {
                mView.showPostPaymentFragment(allStoreSetting, mPostDataModel);
            } else {
                ECAllStoreSetting defaultStoreSetting = new ECAllStoreSetting();
                defaultStoreSetting.setShipping(new ArrayList<>());
                defaultStoreSetting.setPayment(new ArrayList<>());
                mView.showPostPaymentFragment(defaultStoreSetting, mPostDataModel);
            }
        }
    }

    /**
     * Runs from doOnSubscribe in startPresenting, so the view gets the store's photo limit before
     * seller info arrives. The Disposable argument only matches the consumer signature. It
     * dereferences mView directly.
     */
    private void refreshPhotosLimit(Disposable disposable) throws Exception {
        mView.updatePhotosLimit(mStore.getPhotosLimit());
    }

    /**
     * Result of the photos-and-seller-info zip. The limit is pushed again because the seller info
     * fetched just before may have changed it.
     */
    private void onChosenPhotosReceived(List<ECEditPhoto> chosenPhotos) throws Exception {
        if (mView == null) {
            return;
        }
        mView.updatePhotosLimit(mStore.getPhotosLimit());

        // Drop all photos when there are more than the limit allows
        if (ArrayUtils.getLengthSafe(chosenPhotos) > mStore.getPhotosLimit()) {
            chosenPhotos.clear();
        }

        loadHeaderPhotos(chosenPhotos);
    }

    /**
     * The string argument is the page label passed on to trackItemPosting. modify uses a different
     * label.
     */
    private void onSubmitItemResult(ECItemSubmitResult result) throws Exception {
        handleSubmitResult(result, mPostDataModel, "newPosting");
    }

    private void onModifyItemResult(ECItemSubmitResult result) throws Exception {
        handleSubmitResult(result, mPostDataModel, "modifiedPosting");
    }

    /**
     * Success consumer of the reduced delivery text. It is reached only when at least one delivery
     * option matched.
     */
    private void showDeliveryDesc(String deliveryDesc) throws Exception {
        mView.setDeliveryDesc(deliveryDesc);
        mView.setDeliveryIndicator(true);
    }

    /**
     * Rebuilds the category picker item from a fetched category. It joins the titles of the
     * category tree into a breadcrumb on the leaf and gives the leaf the product's listing
     * duration. Each stored product attribute must then equal an entry in the category's attribute
     * set; each match gets its 1-based position as its order. Only when every attribute matches is
     * the picker item stored in the model and the category row redrawn. The model is not
     * republished here, so the other sections are not rerun.
     */
    private void applyCategoryInfo(ECProductDetail productDetail, ECCategory category) throws Exception {
        // Becomes false when the product has no attribute list or the first time an attribute is
        // missing from the category's set. Either case leaves the model's current category
        // untouched.
        boolean allAttributesMatch = true;
        List<ECCategoryAttribute> resultAttributes;
        if (category != null) {
            category.getAttributeSet();
            resultAttributes = category.getAttributeSet();
            // 在建立category breadcrumb的時候最後一個一定是葉子的資訊，所以在這邊記錄
            ECCategories tree = category.getCategoryTree();
            if (tree != null) {
                // Copied into a new list so that adding the root and removing the leaf below do
                // not change the tree held by the category.
                List<ECCategory> categoryTree = new ArrayList<>(tree.getCategories());
                if (categoryTree.size() > 0) {
                    ECCategory leaf = categoryTree.get(categoryTree.size() - 1);
                    // Example: titles [A, B, C] give the breadcrumb "A 〉 B 〉 C", stored on leaf C.
                    StringBuilder breadCrumbDesc = new StringBuilder(categoryTree.get(0).getTitle());
                    for (int index = 1; index < categoryTree.size(); index++) {
                        breadCrumbDesc.append(" 〉 ").append(categoryTree.get(index).getTitle());
                    }
                    leaf.setCategoryBreadCrumbDescription(breadCrumbDesc.toString());
                    //拿到葉子節點後再把listingduration塞給這個葉子,拿給後面使用
                    leaf.setListingDuration(productDetail.getListingDuration());
                    ECCategoryPickerItem pickerData = new ECCategoryPickerItem(leaf,
                            ECCategoryPickerItem.CategoryItemType.CATEGORY, null, null);
                    if (productDetail.getCatAttribute() != null) {
                        for (int index = 0; index < productDetail.getCatAttribute().size(); index++) {
                            ECCategoryAttribute cameBack = productDetail.getCatAttribute().get(index);
                            boolean hasFind = false;
                            // 在resultAttributes中尋找相同的ECCategoryAttribute，找到就設定順序
                            int findIndex = -1;
                            for (int attrIndex = 0; attrIndex < resultAttributes.size(); attrIndex++) {
                                // Matching uses ECCategoryAttribute.equals, and the first equal
                                // entry wins, so a duplicate in resultAttributes gets the lower
                                // position.
                                if (resultAttributes.get(attrIndex).equals(cameBack)) {
                                    hasFind = true;
                                    // order starts at 1
                                    findIndex = attrIndex + 1;
                                    break;
                                }
                            }

                            if (hasFind) {
                                // Attributes before a missing one keep the order they were given
                                // here even though the picker item is then discarded.
                                cameBack.setOrder(findIndex);
                            } else {
                                allAttributesMatch = false;
                                break;
                            }
                        }
                        pickerData.setCategoryAttributeResult(productDetail.getCatAttribute());
                    } else {
                        allAttributesMatch = false;
                    }
                    if (allAttributesMatch) {
                        // 使用categoryTree回填資料後再把資料塞回去
                        categoryTree.add(0, ECCategoryHelper.newRootCategoryInstance());
                        categoryTree.remove(categoryTree.size() - 1);
                        pickerData.setCategoryTree(categoryTree);
                        mPostDataModel.setCategoryPickerItem(pickerData);
                        // Reads the breadcrumb set on the leaf above, through the picker item now
                        // in the model.
                        String categoryDesc = getCategoryString(mPostDataModel);
                        mView.setCategoryDesc(categoryDesc);
                        if (TextUtils.isEmpty(categoryDesc)) {
                            mView.setCategoryIndicatorState(false);
                        } else {
                            if (mPostDataModel.getCategoryPickerItem() != null) {
                                mView.setCategoryIndicatorState(true);
                                PreferenceUtils.pushPostCategoryHistory(mPostDataModel.getCategoryPickerItem().getCategory());
                            }
                        }
                    }
                }
            }
        }
        // Runs whether or not the category was applied. It re-enables the category row that
        // initial locked for types 2, 3 and 4, so the user can still pick a category by hand.
        mView.enableCategoryClick(true);
        mView.activateConfirmButton(isPostDataModelValid(mPostDataModel));
    }

    /**
     * Error consumer for the delivery text chain in updateDeliveryView. It takes errors that would
     * otherwise go to RxJava's global handler. An empty option match completes the reduce without
     * calling either consumer.
     */
    private final Consumer<Throwable> noElementsInSequenceErrorHandleAction = throwable -> {
        String message = "Rx onError: " + throwable;
    };

    /**
     * Emits a PostTypeEvent for every model published, paired with the constant type. Example:
     * type 3 with an anchor model followed by two onNext calls gives three events, all with type
     * 3. hide() keeps subscribers from casting back to the subject.
     */
    private Observable<PostTypeEvent<PostDataModel>> getPostTypeEventObservable(
            int postType,
            PostDataModel postDataModelAnchor) {
        return Observable.combineLatest(
                Observable.just(postType),
                mEventBehaviorSubject.hide().startWith(postDataModelAnchor),
                PostTypeEvent::new
        );
    }

    private Consumer<PostTypeEvent<PostDataModel>> getIntroSubscriber() {
        return this::updateIntroView;
    }

    /**
     * The indicator needs a non-empty name and a condition above 0. IntroValidator also needs a
     * description and accepts any nonzero condition, so the indicator and the validator can
     * differ.
     */
    private void updateIntroView(PostTypeEvent<PostDataModel> event) throws Exception {
        PostDataModel dataModel = event.getData();
        boolean condition = true;
        if (!TextUtils.isEmpty(dataModel.getProductName())) {
            mView.setIntroDesc(dataModel.getProductName());
        } else {
            mView.setIntroDesc("");
        }
        if (TextUtils.isEmpty(dataModel.getProductName()) || dataModel.getCondition() <= 0) {
            condition = false;
        }
        mView.setIntroIndicatorState(condition);
    }

    private Consumer<PostTypeEvent<PostDataModel>> getCategorySubscriber() {
        return this::updateCategoryView;
    }

    /**
     * When the event's state locks the category, the lock view is shown and the description and
     * indicator are not touched.
     */
    private void updateCategoryView(PostTypeEvent<PostDataModel> event) throws Exception {
        int state = event.getState();
        if (!canEditCategory(state)) {
            mView.showCategoryLockView();
            return;
        }

        PostDataModel dataModel = event.getData();
        String categoryDesc = getCategoryString(dataModel);
        mView.setCategoryDesc(categoryDesc);

        if (TextUtils.isEmpty(categoryDesc)) {
            mView.setCategoryIndicatorState(false);
        } else {
            // The category goes into preference history on every event that has a breadcrumb, so
            // each republish (for example each price keystroke) pushes it again.
            if (dataModel.getCategoryPickerItem() != null) {
                mView.setCategoryIndicatorState(true);
                PreferenceUtils.pushPostCategoryHistory(dataModel.getCategoryPickerItem().getCategory());
            }
        }
    }

    /**
     * Only state 2 locks the category; every other value allows editing.
     */
    private boolean canEditCategory(int postDataType) {
        return postDataType != 2;
    }

    private Consumer<PostTypeEvent<PostDataModel>> getPaymentSubscriber() {
        return this::updatePaymentView;
    }

    /**
     * No picker item or an empty payment set hides the icons and turns the indicator off.
     * Otherwise the icons are drawn and the picker item is pushed to payment history on each
     * event.
     */
    private void updatePaymentView(PostTypeEvent<PostDataModel> event) throws Exception {
        PostDataModel dataModel = event.getData();
        ECPaymentPickerItem paymentPickerItem = dataModel.getPaymentPickerItem();
        if (paymentPickerItem == null || paymentPickerItem.getAvailablePayment().size() == 0) {
            mView.hidePaymentIcons();
            mView.setPaymentIndicatorState(false);
        } else {
            mView.setPaymentIcons(paymentPickerItem.getAvailablePayment());
            mView.setPaymentIndicatorState(true);
            PreferenceUtils.pushPostPaymentHistory(dataModel.getPaymentPickerItem());
        }
    }

    private Consumer<PostTypeEvent<PostDataModel>> getDeliverySubscriber() {
        return this::updateDeliveryView;
    }

    /**
     * A null delivery item clears the row. An item flagged as all-store shows two joined resource
     * strings. Otherwise the row lists single-time settings: option names are walked in the order
     * of the auc_delivery_options array, and only names present as map keys are kept, at most
     * three. Each is shown as "name：value" plus the dollar string, one per line. Example: options
     * [A, B, C, D] with map keys D, B, C, A gives lines for A, B and C.
     */
    private void updateDeliveryView(PostTypeEvent<PostDataModel> event) throws Exception {
        PostDataModel dataModel = event.getData();
        ECDeliveryPickerItem deliveryPickerItem = dataModel.getDeliveryPickerItem();
        if (deliveryPickerItem == null) {
            mView.setDeliveryDesc("");
            mView.setDeliveryIndicator(false);
        } else {
            PreferenceUtils.pushPostDeliveryHistory(deliveryPickerItem);
            // Boolean.TRUE.equals treats a null flag as false instead of failing on unboxing.
            if (Boolean.TRUE.equals(deliveryPickerItem.isAllStoreSetting())) {
                String defaultText = mView.getContext().getString(R.string.auc_delivery_set_as) +
                        mView.getContext().getString(R.string.auc_delivery_all_store_setting);
                mView.setDeliveryDesc(defaultText);
                mView.setDeliveryIndicator(true);
            } else {
                // 最多只列出三個項目
                Map<String, String> singleTimeSettingText = deliveryPickerItem.getSingleTimeSettingText();
                String dollar = mView.getContext().getString(R.string.auc_delivery_dollar);
                String lineSeparator = System.getProperty("line.separator");
                String[] deliveryOptions = mView.getContext().getResources().getStringArray(R.array.auc_delivery_options);
                // A new subscription is added to the composite on every event and is released only
                // when stopPresenting clears it. The chain runs synchronously on the calling
                // thread because fromArray has no scheduler.
                mCompositeDisposable.add(
                        Observable.fromArray(deliveryOptions)
                                .filter(singleTimeSettingText::containsKey)
                                .take(3)
                                .map(method -> method + "：" + singleTimeSettingText.get(method) + dollar)
                                .reduce((s1, s2) -> s1 + lineSeparator + s2)
                                .subscribe(this::showDeliveryDesc, noElementsInSequenceErrorHandleAction)
                );
            }
        }
    }

    private Consumer<PostTypeEvent<PostDataModel>> getShippingDateSubscriber() {
        return this::updateShippingDateView;
    }

    /**
     * The text comes from isPreSaleShipping, while ShippingDateValidator reads getAvailability, so
     * the row and the validator use different fields. A pre-sale item with no shipping data, or
     * with a type that fromValue does not map, ends with an empty text and the indicator off.
     */
    private void updateShippingDateView(PostTypeEvent<PostDataModel> event) throws Exception {
        PostDataModel dataModel = event.getData();
        if (dataModel.isPreSaleShipping()) {
            ECPresaleShipping presaleShipping = dataModel.getPresaleShipping();
            String desc = "";
            if (presaleShipping == null) {
                mView.setShippingDateDesc(desc);
                mView.setShippingDateIndicator(false);
            } else {
                ShippingDateUtils.PreOrderType preOrderType =
                        ShippingDateUtils.PreOrderType.Companion.fromValue(presaleShipping.getType());
                if (preOrderType != null) {
                    switch (preOrderType) {
                        case ESTIMATED_DATE:
                            // getOndate is taken as epoch seconds and formatted directly.
                            desc = ShippingDateUtils.INSTANCE.getDateStringFromEpochSecond(presaleShipping.getOndate());
                            break;
                        case AFTER_DAYS:
                            // Start of today plus the given days, in epoch seconds
                            long epochSecond = LocalDate.now()
                                    .atStartOfDay(ZoneId.systemDefault())
                                    .plusDays(presaleShipping.getAfterDays())
                                    .toEpochSecond();
                            desc = ShippingDateUtils.INSTANCE.getDateStringFromEpochSecond(epochSecond);
                            break;
                    }
                }
                // The indicator is on only when a date string was produced; an unmapped type
                // leaves desc empty.
                mView.setShippingDateDesc(TextUtils.isEmpty(desc) ? "" : desc);
                mView.setShippingDateIndicator(!TextUtils.isEmpty(desc));
            }
        } else {
            mView.setShippingDateDesc(ResourceResolverKt.string(R.string.auc_shipping_date_in_stock));
            mView.setShippingDateIndicator(true);
        }
    }

    private Consumer<PostTypeEvent<PostDataModel>> getSpecSubscriber() {
        return this::updateSpecView;
    }

    /**
     * No spec clears the store's spec and shows the model quantity in the quantity field. A
     * second-level spec also clears the store's spec but shows the model quantity as the spec
     * quantity and leaves the description alone. A first-level spec is copied to the store,
     * described, and its total quantity shown.
     */
    private void updateSpecView(PostTypeEvent<PostDataModel> event) throws Exception {
        PostDataModel dataModel = event.getData();
        PostItemSpec postItemSpec = dataModel.getPostItemSpec();
        ECProductDetail productDetail = dataModel.getProductDetail();

        boolean isSecondLevel = productDetail != null && ECProductHelper.isSecondLevelSpec(productDetail);
        if (mView != null) {
            // Quantity updates made here are not published as user input
            mIsSetQuantityByUser = false;
            if (postItemSpec == null) {
                mStore.setSpec(null);
                mView.clearSpecDesc();
                mView.setQuantityNumber(dataModel.getProductQuantity());
                mIsSetQuantityByUser = true;
            } else if (isSecondLevel) {
                mStore.setSpec(null);
                mView.setSpecQuantity(dataModel.getProductQuantity());
            } else {
                mStore.setSpec(postItemSpec);
                mView.setSpecDesc(parseSpecDesc(postItemSpec));
                mView.setSpecQuantity(postItemSpec.getTotalQuantity());
            }
        }
    }

    /**
     * Builds "title : " followed by the enabled option titles joined with "、". Example: title
     * Color with Red enabled, Blue disabled and Green enabled gives "Color : Red、Green". A null
     * option list gives an empty string, and no enabled options gives just "Color : ".
     */
    private String parseSpecDesc(@NonNull PostItemSpec spec) {
        StringBuilder stringBuilder = new StringBuilder(String.format(Locale.getDefault(), "%s : ", spec.getTitle()));
        List<PostItemSpecOption> options = spec.getOptions();
        // 只保留被勾選的選項
        List<PostItemSpecOption> enabledOptions = new ArrayList<>();
        if (options == null) {
            return "";
        } else {
            for (PostItemSpecOption option : options) {
                // Null entries and disabled options are skipped, so the later joining loop only
                // sees enabled ones.
                if (option != null && option.isEnable()) {
                    enabledOptions.add(option);
                }
            }
        }
        // 以頓號連接選項，最後一個選項後面不加頓號
        int optionEndIndex = enabledOptions.size() - 1;
        for (int index = 0; index <= optionEndIndex; index++) {
            if (enabledOptions.get(index).isEnable()) {
                if (index == optionEndIndex) {
                    stringBuilder.append(enabledOptions.get(index).getTitle());
                } else {
                    stringBuilder.append(String.format(
                            Locale.getDefault(),
                            "%s、",
                            enabledOptions.get(index).getTitle()
                    ));
                }
            }
        }
        return stringBuilder.toString();
    }

    private Consumer<PostTypeEvent<PostDataModel>> getLocationSubscriber() {
        return this::updateLocationView;
    }

    /**
     * The location's resource id is turned into text through the view's context, and the location
     * is pushed to history on every event where it is in range.
     */
    private void updateLocationView(PostTypeEvent<PostDataModel> event) throws Exception {
        PostDataModel dataModel = event.getData();
        if (isValidLocation(dataModel)) {
            String locationDesc = mView.getContext().getString(dataModel.getLocation().getResourceId());
            mView.setLocationDesc(locationDesc);
            mView.setLocationIndicatorState(true);
            PreferenceUtils.pushPostLocationHistory(dataModel.getLocation());
        } else {
            mView.setLocationDesc("");
            mView.setLocationIndicatorState(false);
        }
    }

    /**
     * Reruns validation on every model event and on every change of the invalid-style flag,
     * because combineLatest emits when either source emits.
     */
    private Disposable getFieldValidateDisposable() {
        return Observable.combineLatest(
                mPostTypeEventObservable,
                mNeedShowInvalidFieldStyle,
                Pair::new)
                .subscribe(this::updateFieldValidation, mErrorHandleConsumer);
    }

    /**
     * Before the first confirm tap, only validators that pass call updateView, so labels that
     * become valid lose their error style while others are left as they are. After the tap, every
     * label is updated. The confirm button follows the full check in every case.
     */
    @SuppressWarnings("ConstantConditions")
    private void updateFieldValidation(@Nullable Pair<PostTypeEvent<PostDataModel>, Boolean> postTypeEventWithNeedInvalidStyle)
            throws Exception {
        if (postTypeEventWithNeedInvalidStyle == null
                || postTypeEventWithNeedInvalidStyle.first == null
                || postTypeEventWithNeedInvalidStyle.second == null) {
            return;
        }
        // Each pass calls isValid twice per validator, once through isPostDataModelValid and once
        // in the loop. PriceValidator keeps the reason from its latest call.
        PostDataModel postDataModel = postTypeEventWithNeedInvalidStyle.first.getData();
        boolean needInvalidStyles = postTypeEventWithNeedInvalidStyle.second;
        boolean isPostDataModelValid = isPostDataModelValid(postDataModel);
        for (FieldValidator fieldValidator : mValidators) {
            boolean isValid = fieldValidator.isValid(postDataModel);
            if (!isValid && !needInvalidStyles) {
                continue;
            }
            fieldValidator.updateView(mView, isValid);
        }
        mView.activateConfirmButton(isPostDataModelValid);
    }

    private void disableSpecView() {
        if (mView != null) {
            mView.disableSpecView();
        }
    }

    /**
     * Redraws the spec description from the store so a spec restored before the view was ready is
     * still shown.
     */
    private void enableSpecView() {
        if (mView != null) {
            mView.enableSpecView();
            if (mStore.getSpec() != null) {
                mView.setSpecDesc(parseSpecDesc(mStore.getSpec()));
            }
        }
    }

    /**
     * For each photo, its path is loaded as a file. When a load completes with an existing file,
     * every photo in the list with the original path gets the file path and loading false, then
     * the whole list is redrawn. A load that yields no file leaves that photo loading. With n
     * photos the header can redraw up to n times.
     */
    private void loadHeaderPhotos(List<ECEditPhoto> localImagePathList) {
        for (final ECEditPhoto photo : localImagePathList) {
            final String imageUrl = photo.getPath();
            AucEnvironment.INSTANCE.getConfig().getImageLoader().loadImageAsFile(imageUrl,
                    new SimpleImageLoadingStatusListener<File>() {
                        @Override
                        public void onLoadComplete(@Nullable ImageView view,
                                                   @Nullable File result) {
                            if (result == null || !result.exists()) {
                                return;
                            }
                            for (ECEditPhoto editPhoto : localImagePathList) {
                                if (editPhoto.getPath().equals(imageUrl)) {
                                    editPhoto.setPath(result.getPath());
                                    editPhoto.setLoading(false);
                                }
                            }
                            if (mView != null) {
                                mView.updateHeaderPhotos(localImagePathList);
                            }
                        }
                    });
        }
    }

    /**
     * Fills the quantity, price and policy fields from the model and sets the confirm button
     * before any subscription exists. For types 2, 3 and 4, category clicks stay off until
     * getCategoryInfo either applies the category or fails, and the spec view is disabled for
     * second-level specs.
     */
    public void initial() {
        mView.setQuantityNumber(mPostDataModel.getProductQuantity());
        mView.setPriceNumber(mPostDataModel.getCurrentPrice());
        mView.setPolicyCheckBoxState(mPostDataModel.getPolicyAgreement());
        mView.activateConfirmButton(isPostDataModelValid(mPostDataModel));

        if (mType == 2 || mType == 3 || mType == 4) {
            mView.enableCategoryClick(false);
            getCategoryInfo(mProductDetail);
            if (ECProductHelper.isSecondLevelSpec(mProductDetail)) {
                disableSpecView();
            } else {
                enableSpecView();
            }
        } else {
            enableSpecView();
        }
    }

    public void onSpecClicked() {
        if (mView != null) {
            mView.showItemSpecFragment(mPostDataModel);
        }
    }

    public void onIntroClicked() {
        if (mView != null) {
            mView.showIntroFragment(mPostDataModel);
        }
    }

    /**
     * FastClickUtils drops repeated taps. The picker gets a clone instead of the live model.
     */
    public void onCategoryPickerClicked() {
        if (FastClickUtils.isFastClick()) {
            return;
        }
        mView.pushCategoryPickerFragment(clonePostDataModel());
    }

    public void onLocationClicked() {
        if (mView != null) {
            mView.showLocationFragment(mPostDataModel);
        }
    }

    /**
     * Uses the cached all-store setting when there is one, otherwise fetches it. A failed fetch
     * still opens the picker through the fallback.
     */
    public void onPaymentPickerClicked() {
        mCompositeDisposable.add(
                getAllStoreSetting()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::showPaymentPicker, this::showPaymentPickerOnError)
        );
    }

    public void onDeliveryPickerClicked() {
        mCompositeDisposable.add(
                getAllStoreSetting()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::showDeliveryPicker, this::showDeliveryPickerOnError)
        );
    }

    public void onDeliveryDateClicked() {
        if (mView != null) {
            mView.showDeliveryDateFragment(mPostDataModel);
        }
    }

    /**
     * The text is converted with getOriginalPrice before it is stored. Each keystroke republishes
     * the model and reruns every section subscriber and the validation.
     */
    public void onPriceChange(CharSequence priceString) {
        mPostDataModel.setCurrentPrice(StringUtils.getOriginalPrice(priceString.toString()));
        mEventBehaviorSubject.onNext(mPostDataModel);
    }

    public void onQuantityChange(CharSequence text) {
        // Empty text becomes 0, which QuantityValidator rejects. Text that Integer.parseInt cannot
        // read, such as a number above 2147483647, throws NumberFormatException.
        int newQuantity = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text.toString());
        mPostDataModel.setProductQuantity(newQuantity);
        if (mIsSetQuantityByUser) {
            mEventBehaviorSubject.onNext(mPostDataModel);
        }
    }

    /**
     * Setting the flag reruns validation with invalid styling on. On failure, the alert text is
     * built by passing each failing validator the message so far: the first failure writes its own
     * message and later ones switch to the multiple-fields text. PhotoValidator ignores what came
     * before and is checked last, so missing photos always decide the alert. Example: quantity and
     * price both invalid gives the quantity message, then the multiple-fields text.
     */
    public void onConfirmButtonClicked() {
        mNeedShowInvalidFieldStyle.onNext(true);
        String alertMsg = null;
        if (isPostDataModelValid(mPostDataModel)) {
            mView.startPosting(mPostDataModel);
        } else {
            for (FieldValidator validator : mValidators) {
                boolean isValid = validator.isValid(mPostDataModel);
                if (!isValid) {
                    alertMsg = validator.getErrorMsg(alertMsg);

                }
                validator.updateView(mView, isValid);
            }
            if (!TextUtils.isEmpty(alertMsg)) {
                mView.showAlertMsg(alertMsg);
            }
        }
    }

    /**
     * Swaps in the returned model and republishes it, so every section and the validation redraw
     * from it.
     */
    public void onPostDataModelUpdated(@NonNull PostDataModel postDataModel) {
        mPostDataModel = postDataModel;
        mEventBehaviorSubject.onNext(mPostDataModel);
    }

    /**
     * The photo comes from the view's tag. One without an output path is ignored. Otherwise its
     * upload is cancelled, its file deleted, the store entry removed, the header redrawn, waiting
     * uploads restarted, and the model republished so photo validation reruns.
     */
    public void onDeletePhotoButtonClicked(@NonNull View v) {
        ECEditPhoto selectedPhoto = (ECEditPhoto) v.getTag();
        if (selectedPhoto == null || TextUtils.isEmpty(selectedPhoto.getOutputPath())) {
            return;
        }
        cancelUploadTaskByPath(selectedPhoto.getOutputPath());
        MediaUtils.Companion.deleteFile(selectedPhoto.getOutputPath());
        mStore.removeSelectedPhotoData(selectedPhoto);
        mView.updateHeaderPhotos(mStore.getChosenPhotos());
        uploadWaitToUploadImages();
        mEventBehaviorSubject.onNext(mPostDataModel);
    }

    private void cancelUploadTaskByPath(@NonNull String filePath) {
        if (mView != null) {
            mView.cancelUploadTaskByPath(filePath);
        }
    }

    public void onRetryImageUploadingClicked(@NonNull View view) {
        if (mView != null) {
            mView.onRetryUploadingViewClicked(view);
        }
    }

    public void onPolicyCheckBoxClick(boolean checked) {
        mPostDataModel.setPolicyAgreement(checked);
        mEventBehaviorSubject.onNext(mPostDataModel);
    }

    /**
     * Reorders the photos in the model without publishing; no section redraws follow.
     */
    public void swapPhotos(int editStartIndex, int editEndIndex) {
        mPostDataModel.swapPhotos(editStartIndex, editEndIndex);
    }

    public void submitItem() {
        //get the newest value of field from mStore, and set to mPostDataModel
        //then submit mPostDataModel
        mPostDataModel.setChosenPhotos(getChosenPhotos());
        mPostDataModel.setPhotoUrls(getPhotosUrls());
        // rxSingle runs the store's suspend submit as a Single, and the result or error is handled
        // on the main thread. The subscription sits in the composite, so stopPresenting drops a
        // pending result.
        mCompositeDisposable.add(
                RxSingleKt.<ECItemSubmitResult>rxSingle(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> mStore.submitItem(mPostDataModel, continuation))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onSubmitItemResult, this::handleSubmitItemErrors)
        );
    }

    /**
     * Same flow as submitItem, but it modifies the item with mProductDetail's id, so it needs a
     * model that came with a product detail.
     */
    public void modifyItem() {
        mPostDataModel.setChosenPhotos(getChosenPhotos());
        mPostDataModel.setPhotoUrls(getPhotosUrls());
        mCompositeDisposable.add(
                RxSingleKt.<ECItemSubmitResult>rxSingle(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> mStore.modifyItem(mPostDataModel, mProductDetail.getId(), continuation))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onModifyItemResult, this::handleSubmitItemErrors)
        );
    }

    /**
     * API errors carried by ApiRequestException are handled first. When there are none, the
     * network state chooses between the network-error and common-error views, and both are tracked
     * with an empty code and message.
     */
    private void handleSubmitItemErrors(@NonNull Throwable throwable) {
        if (mView == null) {
            return;
        }
        if (throwable instanceof ApiRequestException) {
            if (handleSubmitApiResponseErrors(((ApiRequestException) throwable).getErrors())) {
                return;
            }
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            mView.handleSubmitItemNetworkError();
            mStore.trackListingPostError("", "");
            return;
        }
        mView.handleSubmitItemCommonError();
        mStore.trackListingPostError("", "");
    }

    /**
     * A result with an id counts as success and is tracked with the page label. Without an id, its
     * error list is tried, and a result with neither shows the common error.
     */
    private void handleSubmitResult(@Nullable ECItemSubmitResult result, @NonNull PostDataModel model, @NonNull String pGasPage) {
        if (mView == null || result == null) {
            return;
        }
        if (result.getId() != null) {
            String itemId = result.getId();
            mView.handleSubmitItemSuccess(itemId);
            mStore.trackItemPosting(model, itemId, pGasPage);
            return;
        }
        if (handleSubmitApiResponseErrors(result.getErrors())) {
            return;
        }
        mView.handleSubmitItemCommonError();
        mStore.trackListingPostError("", "");
    }

    /**
     * Returns false only for a null or empty list, so callers fall back to the generic handling.
     * Only the first message is checked for "wssid". Otherwise the last error in the list is shown
     * and tracked. Example: [e1, e2, e3] with no "wssid" in e1's message reports e3.
     */
    private boolean handleSubmitApiResponseErrors(@Nullable List<ECError> errors) {
        if (ArrayUtils.isEmpty(errors)) {
            return false;
        }
        final String wssidError = ErrorHandleUtils.getFirstErrorMsg(errors);
        if (wssidError.contains("wssid")) {
            mView.handleSubmitItemWssidError(wssidError);
            mStore.trackListingPostError(ErrorHandleUtils.getFirstErrorCode(errors), wssidError);
            return true;
        }
        int selectPosition = errors.size() - 1;
        final ECError specificError = ErrorHandleUtils.getErrorWithPosition(errors, selectPosition);
        mView.handleSubmitItemError(specificError);
        mStore.trackListingPostError(specificError.getCode(), ErrorHandleUtils.getErrorMsgWithPosition(errors, selectPosition));
        return true;
    }

    /**
     * Fetches the category by the product's category id through the suspend API. On failure, the
     * common error handling runs and category clicks are re-enabled so the row is not left locked.
     */
    private void getCategoryInfo(ECProductDetail productDetail) {
        Disposable disposable = RxSingleKt.<ECCategory>rxSingle(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> ApiClient.INSTANCE.getCategoryWithPath(productDetail.getCatId(), continuation))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(category -> applyCategoryInfo(productDetail, category),
                        e -> {
                            ErrorHandleUtils.errorHandlingWithCommonError();
                            if (mView != null) {
                                mView.enableCategoryClick(true);
                            }
                        });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Returns null when the model, its picker item or its category is missing, which callers treat
     * as no category.
     */
    private String getCategoryString(PostDataModel postDataModel) {
        return postDataModel != null
                && postDataModel.getCategoryPickerItem() != null
                && postDataModel.getCategoryPickerItem().getCategory() != null
                ? postDataModel.getCategoryPickerItem().getCategory().getCategoryBreadCrumbDescription()
                : null;
    }

    private void initialValidators() {
        // Order matters: the list is reversed, so the first added validator is checked last
        mValidators.add(new PhotoValidator());
        mValidators.add(new IntroValidator());
        mValidators.add(new PriceValidator());
        mValidators.add(new QuantityValidator());
        mValidators.add(new CategoryValidator());
        mValidators.add(new PaymentValidator());
        mValidators.add(new DeliveryValidator());
        mValidators.add(new ShippingDateValidator());
        mValidators.add(new LocationValidator());
        mValidators.add(new PolicyValidator());
        // After reversal the check order is Policy, Location, ShippingDate, Delivery, Payment,
        // Category, Quantity, Price, Intro, Photo.
        Collections.reverse(mValidators);
    }

    /**
     * Stops at the first invalid field, so later validators, including PriceValidator's reason,
     * are not updated on that call.
     */
    private boolean isPostDataModelValid(PostDataModel postDataModel) {
        for (FieldValidator fieldValidator : mValidators) {
            if (!fieldValidator.isValid(postDataModel)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Photos are taken from the store and handed one by one to the view, which does the upload.
     */
    public void uploadWaitToUploadImages() {
        for (ECEditPhoto needUploadPhoto : mStore.getPhotosWaitsToUpload()) {
            uploadSpecifiedImage(needUploadPhoto);
        }
    }

    public void uploadNeedToResendImages() {
        for (ECEditPhoto needUploadPhoto : mStore.getPhotosNeedToResend()) {
            uploadSpecifiedImage(needUploadPhoto);
        }
    }

    public void uploadSpecifiedImage(@NonNull final ECEditPhoto photo) {
        if (mView != null) {
            mView.uploadImage(photo);
        }
    }

    /**
     * Store helpers for photo upload state: index-based reset, upload-in-progress check, post
     * readiness, and recording an upload result against its photo.
     */
    public void resetPreviousUploadingState(final int position) {
        mStore.resetPreviousUploadingState(position);
    }

    public boolean isAnyPhotoCurrentlyUploading() {
        return mStore.isAnyPhotoCurrentlyUploading();
    }

    public boolean isPhotoDataReadyForPost() {
        return mStore.isPhotoDataReadyForPost();
    }

    public void setPhotoUrlByEditPhoto(@NonNull ECEditPhoto editPhoto, @Nullable AucImageUploadResult result) {
        mStore.setPhotoUrlByEditPhoto(editPhoto, result);
    }

    @VisibleForTesting
    public CompositeDisposable getCompositeDisposable() {
        return mCompositeDisposable;
    }

    /**
     * zip pairs events with seller info one to one. Photos therefore load once per seller info
     * emission, starting with the first model event, and later model events alone do not reload
     * them. Loading errors are only logged. The seven section subscriptions and the validation
     * stream are each added to the composite.
     */
    @Override
    public void startPresenting() {
        mCompositeDisposable.add(
                // Load the chosen photos once the seller info has been fetched
                Observable.zip(
                        mPostTypeEventObservable,
                        RxConvertKt.asObservable(mStore.getSellerInfoFromApi(), EmptyCoroutineContext.INSTANCE),
                        (event, info) -> event.getData().getChosenPhotos()
                )
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(this::refreshPhotosLimit)
                        .subscribe(
                                this::onChosenPhotosReceived,
                                new LogErrorConsumer(TAG)
                        )
        );

        mCompositeDisposable.add(mPostTypeEventObservable.subscribe(getIntroSubscriber(), mErrorHandleConsumer));
        mCompositeDisposable.add(mPostTypeEventObservable.subscribe(getCategorySubscriber(), mErrorHandleConsumer));
        mCompositeDisposable.add(mPostTypeEventObservable.subscribe(getPaymentSubscriber(), mErrorHandleConsumer));
        mCompositeDisposable.add(mPostTypeEventObservable.subscribe(getDeliverySubscriber(), mErrorHandleConsumer));
        mCompositeDisposable.add(mPostTypeEventObservable.subscribe(getShippingDateSubscriber(), mErrorHandleConsumer));
        mCompositeDisposable.add(mPostTypeEventObservable.subscribe(getLocationSubscriber(), mErrorHandleConsumer));
        mCompositeDisposable.add(mPostTypeEventObservable.subscribe(getSpecSubscriber(), mErrorHandleConsumer));
        mCompositeDisposable.add(getFieldValidateDisposable());
    }

    /**
     * clear disposes every subscription but keeps the composite usable, so startPresenting can run
     * again.
     */
    @Override
    public void stopPresenting() {
        mCompositeDisposable.clear();
    }

    @Override
    public void attachView(@NonNull ECMainPostFragment view) {
        this.mView = view;
    }

    /**
     * Subscriptions stay active after detach; only the null checks in handlers keep them away from
     * the view.
     */
    @Override
    public void detachView() {
        this.mView = null;
    }

    @Nullable
    public PostDataModel clonePostDataModel() {
        return mPostDataModel.clone();
    }

    /**
     * Clones the model and replaces its photo URLs with one empty string per chosen photo.
     * Example: 3 photos give ["", "", ""]; no photo list gives an empty list.
     */
    public PostDataModel getDraftDataModel() {
        PostDataModel postDataModel = clonePostDataModel();
        int photoSize = postDataModel.getChosenPhotos() == null ? 0 : postDataModel.getChosenPhotos().size();
        ArrayList<String> fakePhotoUrls = new ArrayList<>(photoSize);
        for (int index = 0; index < photoSize; index++) {
            fakePhotoUrls.add("");
        }
        postDataModel.setPhotoUrls(fakePhotoUrls);
        return postDataModel;
    }

    /**
     * Null or empty price text is reported as "0".
     */
    @NonNull
    public String getCurrentPrice() {
        String currentPrice = mPostDataModel.getCurrentPrice();
        return TextUtils.isEmpty(currentPrice)
                ? "0"
                : currentPrice;
    }

    public List<ECEditPhoto> getChosenPhotos() {
        return mStore.getChosenPhotos();
    }

    public List<String> getPhotosUrls() {
        return mStore.getPhotosUrls();
    }

    /**
     * Lookup uses equals on ECEditPhoto and returns -1 when the photo is not among the store's
     * chosen photos.
     */
    public int getPhotoIndex(@NonNull ECEditPhoto ecEditPhoto) {
        return mStore.getChosenPhotos().indexOf(ecEditPhoto);
    }

    @VisibleForTesting
    public void setStore(MainPostFragmentStore store) {
        mStore = store;
    }

    public void addPhotoData(ECEditPhoto data) {
        mStore.addPhotoData(data);
    }

    /**
     * isValid decides a field. updateView styles its label. getErrorMsg receives the alert text
     * built so far, which is null for the first failure, and returns the new text, so messages are
     * chained across validators.
     */
    public interface FieldValidator {
        boolean isValid(PostDataModel postDataModel);

        void updateView(@NonNull ECMainPostFragment view, boolean isValid);

        String getErrorMsg(String prevErrorMsg);
    }

    /**
     * Replaces the model and product detail without publishing, parsing a spec or touching the
     * store, so the view redraws only on the next publish.
     */
    public void setDraftDataModel(@NonNull PostDataModel postDataModel) {
        mPostDataModel = postDataModel;
        mProductDetail = postDataModel.getProductDetail();
    }

    /** The all-store setting, from the API on first use and kept for later pickers. */
    private Single<ECAllStoreSetting> getAllStoreSetting() {
        // The Single is not shared, so two taps before the first fetch completes both go to the
        // network; whichever succeeds last is cached.
        if (mAllStoreSetting != null) {
            return Single.just(mAllStoreSetting);
        }
        return RxSingleKt.<ECAllStoreSetting>rxSingle(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> ApiClient.INSTANCE.getAllStoreSetting(continuation))
                .doOnSuccess(setting -> mAllStoreSetting = setting);
    }

    /**
     * A null argument is ignored, so an existing cache is never cleared here.
     */
    public void setAllStoreSetting(@Nullable ECAllStoreSetting allStoreSetting) {
        if (allStoreSetting != null) {
            mAllStoreSetting = allStoreSetting;
        }
    }

    /**
     * Valid with at least one chosen photo. It has no label to style, and its message ignores
     * earlier text.
     */
    public static class PhotoValidator implements FieldValidator {

        @Override
        public boolean isValid(PostDataModel postDataModel) {
            return ArrayUtils.getLengthSafe(postDataModel.getChosenPhotos()) > 0;
        }

        @Override
        public void updateView(@NonNull ECMainPostFragment view, boolean isValid) {
        }

        @Override
        public String getErrorMsg(String prevErrorMsg) {
            return ECAuctionApplication.getContext().getString(
                    R.string.auc_mainpost_alert_miss_field_img
            );
        }
    }

    /**
     * Needs a product name, a description and a nonzero condition. The intro message is used only
     * when it is the first failure.
     */
    public static class IntroValidator implements FieldValidator {

        @Override
        public boolean isValid(PostDataModel postDataModel) {
            return !TextUtils.isEmpty(postDataModel.getProductName())
                    && !TextUtils.isEmpty(postDataModel.getProductDesc())
                    && postDataModel.getCondition() != 0;
        }

        @Override
        public void updateView(@NonNull ECMainPostFragment view, boolean isValid) {
            view.showIntroFieldName(isValid);
        }

        @Override
        public String getErrorMsg(String prevErrorMsg) {
            Context context = ECAuctionApplication.getContext();
            return TextUtils.isEmpty(prevErrorMsg)
                    ? context.getString(R.string.auc_mainpost_alert_miss_field_intro)
                    : context.getString(R.string.auc_mainpost_alert_miss_field_multiple);
        }
    }

    /**
     * Keeps the reason from its latest isValid call, and getErrorMsg reads it.
     * onConfirmButtonClicked calls isValid just before getErrorMsg, so the reason matches the
     * failure being reported.
     */
    public static class PriceValidator implements FieldValidator {

        private enum FieldInvalidReason {
            PRICE_IS_ZERO,
            FIELD_NOT_FILLED,
        }

        private FieldInvalidReason fieldInvalidReason = null;

        @Override
        public boolean isValid(PostDataModel postDataModel) {
            // Empty or null price text counts as not filled; the all-zero check runs only after
            // that.
            if (TextUtils.isEmpty(postDataModel.getCurrentPrice())) {
                fieldInvalidReason = FieldInvalidReason.FIELD_NOT_FILLED;
                return false;
            }
            if (PriceValidatorKt.isAllZeroText(postDataModel.getCurrentPrice())) {
                fieldInvalidReason = FieldInvalidReason.PRICE_IS_ZERO;
                return false;
            }
            fieldInvalidReason = null;
            return true;
        }

        @Override
        public void updateView(@NonNull ECMainPostFragment view, boolean isValid) {
            view.showPriceFieldName(isValid);
        }

        @Override
        public String getErrorMsg(String prevErrorMsg) {
            Context context = ECAuctionApplication.getContext();
            // Only the first failure gets a reason-specific text; any later one gets the
            // multiple-fields text.
            if (TextUtils.isEmpty(prevErrorMsg)) {
                switch (fieldInvalidReason) {
                    case PRICE_IS_ZERO:
                        return context.getString(R.string.auc_mainpost_alert_price_is_zero);
                    case FIELD_NOT_FILLED:
                        return context.getString(
                                R.string.auc_mainpost_alert_miss_field_single,
                                context.getString(R.string.auc_mainpost_product_pricing)
                        );
                }
            }
            return context.getString(R.string.auc_mainpost_alert_miss_field_multiple);
        }
    }

    /**
     * Accepts 1 through 999 inclusive. Example: 0 and 1000 both fail.
     */
    public static class QuantityValidator implements FieldValidator {

        @Override
        public boolean isValid(PostDataModel postDataModel) {
            return postDataModel.getProductQuantity() >= 1
                    && postDataModel.getProductQuantity() <= 999;
        }

        @Override
        public void updateView(@NonNull ECMainPostFragment view, boolean isValid) {
            view.showQuantityFieldName(isValid);
        }

        @Override
        public String getErrorMsg(String prevErrorMsg) {
            Context context = ECAuctionApplication.getContext();
            return TextUtils.isEmpty(prevErrorMsg)
                    ? context.getString(
                            R.string.auc_mainpost_alert_miss_field_single,
                            context.getString(R.string.auc_mainpost_product_quantity)
                    ) : context.getString(R.string.auc_mainpost_alert_miss_field_multiple);
        }
    }

    /**
     * Valid once any category picker item is set; the category inside it is not checked.
     */
    public static class CategoryValidator implements FieldValidator {

        @Override
        public boolean isValid(PostDataModel postDataModel) {
            return postDataModel.getCategoryPickerItem() != null;
        }

        @Override
        public void updateView(@NonNull ECMainPostFragment view, boolean isValid) {
            view.showCategoryFieldName(isValid);
        }

        @Override
        public String getErrorMsg(String prevErrorMsg) {
            Context context = ECAuctionApplication.getContext();
            return TextUtils.isEmpty(prevErrorMsg)
                    ? context.getString(
                            R.string.auc_mainpost_alert_miss_field_single,
                            context.getString(R.string.auc_mainpost_product_category)
                    ) : context.getString(R.string.auc_mainpost_alert_miss_field_multiple);
        }
    }

    /**
     * No picker item, or an empty payment set, is invalid. With the FeatureControlUtils flag on,
     * any non-empty set passes. With it off, at least one code must appear in
     * AucPaymentCodes.easyPayMapiCodes().
     */
    public static class PaymentValidator implements FieldValidator {

        @Override
        public boolean isValid(PostDataModel postDataModel) {
            if (postDataModel.getPaymentPickerItem() == null) {
                return false;
            }
            // Valid when Yapee is enabled or any chosen payment is an Easy Pay payment
            Set<String> availablePayment = postDataModel.getPaymentPickerItem().getAvailablePayment();
            if (!ArrayUtils.isEmpty(availablePayment)) {
                if (FeatureControlUtils.INSTANCE.isEnableYapee()) {
                    return true;
                } else {
                    for (String payment : availablePayment) {
                        if (AucPaymentCodes.easyPayMapiCodes().contains(payment)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public void updateView(@NonNull ECMainPostFragment view, boolean isValid) {
            view.showPaymentFieldName(isValid);
        }

        @Override
        public String getErrorMsg(String prevErrorMsg) {
            Context context = ECAuctionApplication.getContext();
            return TextUtils.isEmpty(prevErrorMsg)
                    ? context.getString(
                            R.string.auc_mainpost_alert_miss_field_single,
                            context.getString(R.string.auc_mainpost_product_payment)
                    ) : context.getString(R.string.auc_mainpost_alert_miss_field_multiple);
        }
    }

    /**
     * Needs a delivery picker item whose isAvailable is true.
     */
    public static class DeliveryValidator implements FieldValidator {

        @Override
        public boolean isValid(PostDataModel postDataModel) {
            return postDataModel.getDeliveryPickerItem() != null
                    && postDataModel.getDeliveryPickerItem().isAvailable();
        }

        @Override
        public void updateView(@NonNull ECMainPostFragment view, boolean isValid) {
            view.showDeliveryFieldName(isValid);
        }

        @Override
        public String getErrorMsg(String prevErrorMsg) {
            Context context = ECAuctionApplication.getContext();
            return TextUtils.isEmpty(prevErrorMsg)
                    ? context.getString(
                            R.string.auc_mainpost_alert_miss_field_single,
                            context.getString(R.string.auc_mainpost_product_delivery)
                    )
                    : context.getString(R.string.auc_mainpost_alert_miss_field_multiple);
        }
    }

    /**
     * In stock is always valid. Pre-order needs shipping data whose type is ESTIMATED_DATE with an
     * ondate above 0, or AFTER_DAYS with afterDays above 0. Example: AFTER_DAYS with 0 days fails.
     * Any other availability value fails.
     */
    public static class ShippingDateValidator implements FieldValidator {

        @Override
        public boolean isValid(PostDataModel postDataModel) {
            ShippingDateUtils.ShippingDateType shippingDateType =
                    ShippingDateUtils.ShippingDateType.Companion.fromValue(postDataModel.getAvailability());
            if (shippingDateType == ShippingDateUtils.ShippingDateType.IN_STOCK) {
                return true;
            } else if (shippingDateType == ShippingDateUtils.ShippingDateType.PRE_ORDER) {
                if (postDataModel.getPresaleShipping() == null) {
                    return false;
                }
                ECPresaleShipping shipping = postDataModel.getPresaleShipping();
                ShippingDateUtils.PreOrderType preOrderType =
                        ShippingDateUtils.PreOrderType.Companion.fromValue(shipping.getType());
                return (preOrderType == ShippingDateUtils.PreOrderType.ESTIMATED_DATE && shipping.getOndate() > 0)
                        || (preOrderType == ShippingDateUtils.PreOrderType.AFTER_DAYS && shipping.getAfterDays() > 0);
            }
            return false;
        }

        @Override
        public void updateView(@NonNull ECMainPostFragment view, boolean isValid) {
            view.showShippingDateFieldName(isValid);
        }

        @Override
        public String getErrorMsg(String prevErrorMsg) {
            return TextUtils.isEmpty(prevErrorMsg)
                    ? ResourceResolverKt.string(
                            R.string.auc_mainpost_alert_miss_field_single,
                            ResourceResolverKt.string(R.string.auc_mainpost_product_shipping_date)
                    )
                    : ResourceResolverKt.string(R.string.auc_mainpost_alert_miss_field_multiple);
        }
    }

    /**
     * Only checks that a location is set, without the id range used by isValidLocation.
     */
    public static class LocationValidator implements FieldValidator {

        @Override
        public boolean isValid(PostDataModel postDataModel) {
            return postDataModel.getLocation() != null;
        }

        @Override
        public void updateView(@NonNull ECMainPostFragment view, boolean isValid) {
            view.showLocationFieldName(isValid);
        }

        @Override
        public String getErrorMsg(String prevErrorMsg) {
            Context context = ECAuctionApplication.getContext();
            return TextUtils.isEmpty(prevErrorMsg)
                    ? context.getString(
                            R.string.auc_mainpost_alert_miss_field_single,
                            context.getString(R.string.auc_mainpost_product_location)
                    ) : context.getString(R.string.auc_mainpost_alert_miss_field_multiple);
        }
    }

    /**
     * Valid when the policy box is checked. It has no label to style, and its message is specific
     * only as the first failure.
     */
    public static class PolicyValidator implements FieldValidator {

        @Override
        public boolean isValid(PostDataModel postDataModel) {
            return postDataModel.getPolicyAgreement();
        }

        @Override
        public void updateView(@NonNull ECMainPostFragment view, boolean isValid) {
        }

        @Override
        public String getErrorMsg(String prevErrorMsg) {
            Context context = ECAuctionApplication.getContext();
            return TextUtils.isEmpty(prevErrorMsg)
                    ? context.getString(R.string.auc_mainpost_alert_miss_field_policy)
                    : context.getString(R.string.auc_mainpost_alert_miss_field_multiple);
        }
    }

    /**
     * Parse api required ECProductSpec POJO to data model used in this app
     */
    @Nullable
    private PostItemSpec parseECProductSpecToPostItemSpec(@NonNull ECProduct ecProduct) {
        // Returns null when the product has no models, no spec, a null first spec, or a first spec
        // without options; the caller stores that null in the model.
        if (ArrayUtils.isEmpty(ecProduct.getModel())
                || ArrayUtils.getLengthSafe(ecProduct.getSpec()) == 0
                || ecProduct.getSpec().get(0) == null
                || ArrayUtils.isEmpty(ecProduct.getSpec().get(0).getOptions())) {
            return null;
        }
        final PostItemSpec itemSpec = new PostItemSpec();
        // more than one spec yields an empty spec
        if (ArrayUtils.getLengthSafe(ecProduct.getSpec()) > 1) {
            return itemSpec;
        }

        // The single spec's id and title become the item spec's id and title.
        final ECProductSpec secondCategoryOfFirstTier = ecProduct.getSpec().get(0);
        itemSpec.setId(secondCategoryOfFirstTier.getId());
        itemSpec.setTitle(secondCategoryOfFirstTier.getTitle());
        if (mType == 2 || mType == 4) {
            itemSpec.setModifyKeep(true);
        }

        // Each model is keyed by the option id of its first combination; models without a
        // combination or an id are skipped. When two models share an option id, the later one
        // replaces the earlier. Example: models M1 and M2 both starting with option O leave O
        // mapped to M2.
        Map<String, ECProductModel> specCombinationMap = new HashMap<>();
        for (ECProductModel model : ecProduct.getModel()) {
            if (!ArrayUtils.isEmpty(model.getCombination()) && !TextUtils.isEmpty(model.getId())) {
                specCombinationMap.put(model.getCombination().get(0).getOptionId(), model);
            }
        }
        List<PostItemSpecOption> postItemSpecOptionList = new ArrayList<>();
        // try to find out the quantity of the spec on model
        for (ECProductOption ecProductOption : ecProduct.getSpec().get(0).getOptions()) {
            PostItemSpecOption specOption = new PostItemSpecOption();
            specOption.setOptionId(ecProductOption.getId());
            specOption.setTitle(ecProductOption.getTitle());

            // Options with no matching model keep the default model id, quantity and item numbers
            // of a new PostItemSpecOption.
            ECProductModel model = specCombinationMap.get(ecProductOption.getId());
            if (model != null) {
                specOption.setModelId(model.getId());
                specOption.setQuantity(model.getQuantity());
                specOption.setItemNumber(model.getItemNumber());
                specOption.setItemSecondNumber(model.getItemSecondNumber());
                specOption.setIsbn(model.getIsbn());
                specOption.setBarcode(model.getBarcode());
            }

            // The enabled state comes from the product option, so only those options appear in
            // parseSpecDesc.
            specOption.setEnable(ecProductOption.isEnabled());

            if (mType == 2 || mType == 4) {
                specOption.setModifyKeep(true);
            }

            // keep the first icon's URL in iconUrl
            if (!ArrayUtils.isEmpty(ecProductOption.getIcon())) {
                specOption.setIconUrl(ecProductOption.getIcon().get(0).getUrl());
            }
            // keep the first image's URL in imageUrl
            if (!ArrayUtils.isEmpty(ecProductOption.getImages())) {
                specOption.setImageUrl(ecProductOption.getImages().get(0).getUrl());
            }
            postItemSpecOptionList.add(specOption);
        }
        // The options keep the order of the product's first spec.
        itemSpec.setOptions(postItemSpecOptionList);
        return itemSpec;
    }
}
