/*
 * Runs a bottom dialog where the shopper picks one option per spec dimension and a quantity, then
 * adds the listing to the cart or buys it now. In-stock models are flattened into delimited
 * strings, and these are filtered against the tags of the selected options to enable options, cap
 * the quantity picker and fix the model id. The footer button starts a coroutine-backed Rx chain
 * that renews the account session and then adds the model to the cart. On success it reports to
 * the listener, refreshes the shared view model, may push the checkout screen, and always closes
 * with a slide-down animation. Arguments are read in onCreate, which must run before onCreateView
 * builds the views from them.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.controller.NavigationControllerCompat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.yahoo.mobile.client.android.ecauction.base.extension.StringUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.client.ApiClient;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.database.ECLiveStorage;
import com.yahoo.mobile.client.android.ecauction.models.AucAddToCartType;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECPostResponseBase;
import com.yahoo.mobile.client.android.ecauction.models.ECProduct;
import com.yahoo.mobile.client.android.ecauction.models.ECProductCombination;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.models.ECProductModel;
import com.yahoo.mobile.client.android.ecauction.models.ECProductOption;
import com.yahoo.mobile.client.android.ecauction.models.ECProductPromotion;
import com.yahoo.mobile.client.android.ecauction.models.ECProductSpec;
import com.yahoo.mobile.client.android.ecauction.models.LiveListingTracking;
import com.yahoo.mobile.client.android.ecauction.models.repositories.SellerRepository;
import com.yahoo.mobile.client.android.ecauction.models.repositories.ShoppingCartRepository;
import com.yahoo.mobile.client.android.ecauction.ui.ECNumberPicker;
import com.yahoo.mobile.client.android.ecauction.ui.ProductSpecBlock;
import com.yahoo.mobile.client.android.ecauction.util.DeviceUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;
import com.yahoo.mobile.client.android.ecauction.viewmodel.SharableViewModel;
import com.yahoo.mobile.client.android.ecauction.viewmodel.SharableViewModelFactory;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationControllerKt;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.ResourceResolverKt;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxCompletableKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

/**
 * Works as both the spec blocks' item-click listener and the click listener for the cancel icon
 * and the footer action button.
 */
public class ECProductItemSpecChooserFragment extends ECModalDialogFragment implements ProductSpecBlock.OnBlockItemClickListener, View.OnClickListener {

    private static final String TAG = ECProductItemSpecChooserFragment.class.getSimpleName();

    /**
     * Bundle keys used by newInstance and read back in onCreate.
     */
    private static final String ARG_PRODUCT_DETAIL = "ARG_PRODUCT_DETAIL";
    private static final String ARG_ACTION_TYPE = "ARG_ACTION_TYPE";
    /**
     * Separates the spec id from the option id inside one tag, for example "1,3".
     */
    private static final String SPEC_TAG_DESCRIPTION_SEPARATOR = ",";
    /**
     * Separates the fields of a stock string and also wraps tags when they are matched as whole
     * fields.
     */
    private static final String SPEC_TAG_DIMENSION_SEPARATOR = ";";
    private static final int DISMISS_DURATION = 200;

    private LayoutInflater mInflater;
    private LinearLayout mContainer;
    private ECProductDetail mProductDetail;
    private ActionType mActionType;
    private String mListingId;

    private View mWrapperView;
    private CapsuleButton mActionCb;
    private TextView mProductPromotionTv;
    private Disposable mDirectBuyDisposable;

    private ECProduct mProduct;
    /**
     * One string per model with quantity above zero, shaped
     * "specId,optionId;...;quantity;modelId", for example "1,3;2,5;4;m9"; rebuilt by
     * buildStockTable.
     */
    private ArrayList<String> mAvailableSpecSet = new ArrayList<>();
    /**
     * The subset of mAvailableSpecSet that contains every tag in mCurrentSelectedTags; it drives
     * option enabling and the chosen model.
     */
    private ArrayList<String> mCurrentCandidate = new ArrayList<>();
    /**
     * Tags of the options currently selected, one per block that has a choice; rebuilt by
     * isAllChoosedAndMakeSelectedTagSet before each updateCandidate.
     */
    private ArrayList<String> mCurrentSelectedTags = new ArrayList<>();
    private ECNumberPicker mNumberPicker;
    private boolean mHasSpec;
    private int mTotalQuantity;
    private boolean mIsPurchaseLimitSet;
    private int mPurchaseLimit;
    /**
     * The last field of the first candidate stock string, sent as the model when adding to the
     * cart.
     */
    private String mModelId;
    private OnSpecChooserListener mOnSpecChooserListener;

    /**
     * Set just before the cart request so the shared result handlers know whether to toast or go
     * to checkout.
     */
    private boolean mDirectToCheckOut = false;
    private SharableViewModel mSharableViewModel = null;

    /**
     * Promotion tiers as (minimum quantity, price), only for tiers whose minimum is above zero,
     * sorted by ascending minimum in onCreate.
     */
    private final ArrayList<Pair<Integer, Integer>> mQuantityPricePairs = new ArrayList<>();

    public ECProductItemSpecChooserFragment() {

    }

    /**
     * Puts the inputs into the arguments bundle rather than fields, so the framework can hand them
     * back to a recreated fragment.
     */
    public static ECProductItemSpecChooserFragment newInstance(@NonNull ECProductDetail productDetail, @NonNull ActionType actionType) {
        ECProductItemSpecChooserFragment fragmentCache = new ECProductItemSpecChooserFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PRODUCT_DETAIL, productDetail);
        args.putSerializable(ARG_ACTION_TYPE, actionType);
        fragmentCache.setArguments(args);
        return fragmentCache;
    }

    /**
     * Back presses go through the slide-down animation instead of closing the dialog at once.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                dismissWithViewFirst();
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Sets the window fade animation only when the dialog and its window already exist.
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams attrs = getDialog().getWindow().getAttributes();
            attrs.windowAnimations = R.style.Animation_ECAuction_Window_ModelDialogFragment_Fade;
        }

        // The view model is scoped to the activity so it can be shared with other screens.
        ShoppingCartRepository shoppingCartRepository = new ShoppingCartRepository();
        SellerRepository sellerRepository = new SellerRepository();
        SharableViewModelFactory sellerViewModelFactory = new SharableViewModelFactory(shoppingCartRepository, sellerRepository);
        // Keyed on the activity, so every fragment of that activity gets the same instance and
        // sees refreshListingCount.
        mSharableViewModel = new ViewModelProvider(requireActivity(), sellerViewModelFactory).get(SharableViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;

        mWrapperView = inflater.inflate(R.layout.auc_fragment_product_item_spec_chooser, container, false);
        // mHasSpec was set in onCreate; with no spec blocks the sheet is given a fixed minimum
        // height.
        if (!mHasSpec) {
            ConstraintLayout constraintLayout = mWrapperView.findViewById(R.id.base);
            constraintLayout.getLayoutParams().height = getResources()
                    .getDimensionPixelSize(R.dimen.auc_item_spec_min_height);
        }
        ViewGroup wrapperView = mWrapperView.findViewById(R.id.content);

        mWrapperView.findViewById(R.id.iv_item_spec_chooser_cancel).setOnClickListener(this);

        mActionCb = mWrapperView.findViewById(R.id.cb_footer_action);
        mActionCb.setText(mActionType == ActionType.ADD_TO_CART ? R.string.auc_product_item_spec_chooser_add_to_cart : R.string.auc_product_item_purchase_now);
        mActionCb.setOnClickListener(this);
        // The footer stays disabled until a full, in-stock selection is made, or setSpecs enables
        // it for a spec-less product with stock.
        setFooterButtonEnabled(false);

        // Attached to the content container at once, so mContainer can be filled right after.
        View specLayout = mInflater.inflate(R.layout.auc_fragment_product_item_spec, wrapperView, true);
        mContainer = specLayout.findViewById(R.id.productspec_list_container);
        setSpecs(mContainer);

        return mWrapperView;
    }

    /**
     * Enabled and activated always change together, so the capsule looks like it behaves.
     */
    private void setFooterButtonEnabled(boolean enabled) {
        mActionCb.setEnabled(enabled);
        mActionCb.setActivated(enabled);
    }

    /**
     * Called after an option tap. It rebuilds the selected tags first because updateCandidate
     * reads them.
     */
    @Override
    public void onBlockItemClicked(View view, int blockId) {
        // On a partial selection, only blocks still without a choice get their options re-enabled
        // or disabled against the narrowed candidates.
        if (!isAllChoosedAndMakeSelectedTagSet()) {
            updateCandidate();
            refreshItemStatusForUnSelectedBlocks();
            setFooterButtonEnabled(false);
        } else {
            updateCandidate();

            // With every block chosen, the candidates are the models matching all tags; an empty
            // list means that combination has no stock.
            if (mCurrentCandidate.size() > 0) {
                updateProductSpecData();
                setFooterButtonEnabled(true);
            } else {
                // Clears every other block so the tapped option stays, then reruns this handler on
                // the reduced selection, which takes the partial-selection branch.
                resetBlocksExceptId(blockId);
                onBlockItemClicked(view, blockId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeated taps and taps that arrive after the fragment is no longer valid.
        if (FastClickUtils.isFastClick() || !isFragmentValid()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.iv_item_spec_chooser_cancel) {
            dismissWithViewFirst();

        } else if (id == R.id.cb_footer_action) {
            // Both actions share one request path. Only the checkout flag and cancelability
            // differ.
            if (mActionType == ActionType.ADD_TO_CART) {
                if (mOnSpecChooserListener != null) {
                    mOnSpecChooserListener.onAddToCartButtonClicked();
                }
                mDirectToCheckOut = false;
                addDirectBuyListingToShoppingCart();

            } else if (mActionType == ActionType.BUY_NOW) {
                if (mOnSpecChooserListener != null) {
                    mOnSpecChooserListener.onPayNowButtonClicked();
                }
                mDirectToCheckOut = true;
                // Buy-now cannot be dismissed while the request runs; onDirectBuyFailure restores
                // cancelability on a general error.
                setCancelable(false);
                addDirectBuyListingToShoppingCart();
            }
        }
    }

    /**
     * Slides the whole sheet down by the device height over DISMISS_DURATION ms and dismisses only
     * when the animation ends.
     */
    private void dismissWithViewFirst() {
        // No view has been created yet, so there is nothing to animate.
        if (mWrapperView == null) {
            dismissAllowingStateLoss();
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(mWrapperView,
                "translationY", DeviceUtils.INSTANCE.getDeviceSize().y);

        animator.setDuration(DISMISS_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Allows state loss because the animation can end after the activity has saved its
                // state.
                dismissAllowingStateLoss();
            }
        });

        animator.start();
    }

    /**
     * Sends the current model and quantity to the cart. Any earlier request in flight is disposed
     * first, so only the latest one reports back.
     */
    private void addDirectBuyListingToShoppingCart() {
        if (mDirectBuyDisposable != null) {
            mDirectBuyDisposable.dispose();
        }

        // Proceeds only when the detail's status equals 2; otherwise it shows the taken-off toast
        // and sends no request.
        if (mProductDetail.getStatus() != 2) {
            ToastUtils.showToast(R.string.auc_error_item_has_taken_off);
            return;
        }

        String listingId = null, roomId = null;
        // When live-sales tracking exists for this listing, its room listing id and room id go
        // with the request; otherwise both stay null.
        LiveListingTracking liveListingTracking = ECLiveStorage.Companion.getInstance().getLiveSalesPerformanceTracking(mListingId);
        if (liveListingTracking != null) {
            listingId = liveListingTracking.getRoomListingId();
            roomId = liveListingTracking.getRoomId();
        }

        // Copied into effectively final locals so the lambdas below can capture them.
        final String streamingListingUuid = listingId, streamingRoomId = roomId;
        // The quantity is read now, on tap, so later picker changes do not affect this request.
        final int quantity = mNumberPicker.getValue();
        // Renews the account session first, and only when that completes does it add to the cart.
        // doAfterTerminate clears the field on success or error, and results are delivered on the
        // main thread.
        mDirectBuyDisposable = RxCompletableKt.rxCompletable(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> ApiClient.getInstance().renewAccountWssid(continuation))
                .andThen(RxCompletableKt.rxCompletable(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> ApiClient.getInstance().addDirectBuyListingToCart(mListingId, mProduct.getId(),
                                mModelId, quantity, streamingListingUuid, streamingRoomId, AucAddToCartType.Normal, continuation)))
                .doAfterTerminate(this::clearDirectBuyDisposable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDirectBuySuccess, this::onDirectBuyFailure);

        // Held in the base class's composite so the request is disposed along with the fragment.
        compositeDisposable.add(mDirectBuyDisposable);
    }

    private void onDirectBuySuccess() throws Exception {
        // Posts sales tracking as fire-and-forget. onErrorComplete swallows its failures so they
        // cannot affect the purchase result.
        RxCompletableKt.rxCompletable(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> ECLiveUtils.INSTANCE.postLiveListingSalesPerformanceTracking(TAG, mListingId, continuation))
                .onErrorComplete().subscribe();

        // Buy-now moves straight on to checkout, so the success toast is shown only for
        // add-to-cart.
        if (!mDirectToCheckOut) {
            ToastUtils.showToast(R.string.auc_product_item_add_to_cart_successful);
        }

        if (mOnSpecChooserListener != null) {
            mOnSpecChooserListener.onSpecChooserOK(mDirectToCheckOut, mProductDetail);
        }

        // The external listener is told first, then the shared count refresh and possible checkout
        // navigation run before the sheet closes.
        onSpecChooserOK(mDirectToCheckOut);

        dismissWithViewFirst();
    }

    /**
     * Routes one specific server error code to handleQuantityError. Every other error re-enables
     * the footer and cancelability and goes to the shared error handler.
     */
    private void onDirectBuyFailure(Throwable throwable) throws Exception {
        if (ErrorHandleUtils.isErrorTarget(throwable, "16300001")) {
            handleQuantityError();
        } else {
            setFooterButtonEnabled(true);
            setCancelable(true);
            ErrorHandleUtils.errorHandling(throwable, getActivity(), TAG);
        }
    }

    /**
     * Runs after the chain ends either way, so the null check in addDirectBuyListingToShoppingCart
     * sees no live request.
     */
    private void clearDirectBuyDisposable() throws Exception {
        mDirectBuyDisposable = null;
    }

    /**
     * On the quantity error, buy-now still continues to checkout as if it had succeeded, while
     * add-to-cart only closes the sheet.
     */
    private void handleQuantityError() {
        if (mDirectToCheckOut) {
            if (mOnSpecChooserListener != null) {
                mOnSpecChooserListener.onSpecChooserOK(true, mProductDetail);
            }
            onSpecChooserOK(true);
            dismissWithViewFirst();
        } else {
            dismissWithViewFirst();
        }
    }

    /**
     * Does nothing once the fragment is no longer valid. Otherwise it refreshes the shared listing
     * count and, for checkout, posts a sticky event and pushes the checkout screen.
     */
    private void onSpecChooserOK(boolean directToCheckout) {
        if (!isFragmentValid()) {
            return;
        }

        if (mSharableViewModel != null) {
            mSharableViewModel.refreshListingCount();
        }

        if (directToCheckout) {
            EventBus.getDefault().postSticky(new ECEventObject(ECEventObject.EcEventType.BUY_NOW_AND_DIRECT_TO_CHECKOUT));

            // Checkout is pushed only when the seller has a non-empty screen name, the activity is
            // still attached and a navigation controller is found.
            if (mProductDetail != null && mProductDetail.getSeller() != null
                    && !TextUtils.isEmpty(mProductDetail.getSeller().getScreenName())) {
                ECCheckOutFragment fragment = ECCheckOutFragment.newInstance(mProductDetail.getSeller().getScreenName());
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    NavigationController controller = NavigationControllerKt.findNavigationController(activity);
                    if (controller != null) {
                        NavigationControllerCompat.pushChildFragment(controller, fragment);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops the listener reference so the destroyed fragment no longer holds the caller.
        if (mOnSpecChooserListener != null) {
            mOnSpecChooserListener = null;
        }
        super.onDestroy();
    }

    /**
     * Must be set again by the caller after recreation, because the listener is not saved in the
     * arguments.
     */
    public void setOnSpecChooserListener(OnSpecChooserListener listener) {
        mOnSpecChooserListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, every product field stays unset.
        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        ECProductDetail productDetail = getArguments().getParcelable(ARG_PRODUCT_DETAIL);
        // mActionType is assigned even when the detail turns out to be null below.
        ActionType actionType = mActionType = (ActionType) args.getSerializable(ARG_ACTION_TYPE);

        if (productDetail == null || actionType == null) return;

        mProductDetail = productDetail;
        // Keeps only tiers with a minimum quantity, for example minimums 5 and 3 become [(3, p3),
        // (5, p5)] after sorting.
        for (ECProductPromotion promotion : productDetail.getProductPromotions()) {
            if (promotion.getMinQuantity() > 0) {
                mQuantityPricePairs.add(new Pair<>(promotion.getMinQuantity(), promotion.getPrice()));
            }
        }
        Collections.sort(mQuantityPricePairs, (p1, p2) -> p1.first - p2.first);

        mProduct = productDetail.getProduct();
        mTotalQuantity = productDetail.getTotalQuantity();
        mHasSpec = productDetail.getHasSpec();
        // A null flag counts as no purchase limit.
        mIsPurchaseLimitSet = Boolean.TRUE.equals(productDetail.isPurchaseLimitSet());
        mPurchaseLimit = productDetail.getPurchaseLimit();
        mListingId = productDetail.getId();
    }

    /**
     * Builds the stock table before the options exist, so each option can be enabled or disabled
     * against all in-stock models right away.
     */
    private void setSpecs(ViewGroup wrapperView) {
        ECProduct product = mProduct;
        buildStockTable(product);
        // The number picker layout is attached last, and each block is then inserted just before
        // it, so the blocks stay in spec order above the picker.
        mInflater.inflate(R.layout.auc_product_spec_chooser_block_numberpicker, wrapperView, true);

        mProductPromotionTv = wrapperView.findViewById(R.id.tv_product_item_spec_product_promotion);
        mNumberPicker = (ECNumberPicker) wrapperView.findViewById(R.id.number_picker_product_item_spec);
        // The picker reports when it becomes disabled or enabled, which drives the footer and the
        // promotion text.
        mNumberPicker.setNumberPickerListener(this::onNumberPickerStateChanged);

        // Blocks are built only when the product has specs, the detail says it has them, and the
        // list is not empty.
        if (product != null && mHasSpec && product.getSpec().size() != 0) {
            RadioButton firstBlockItemRadioButton = null;
            for (ECProductSpec spec : product.getSpec()) {
                ProductSpecBlock block = (ProductSpecBlock) mInflater.inflate(R.layout.auc_product_spec_chooser_block, wrapperView, false);
                // The spec id must parse as an int. It is the block id later compared in
                // resetBlocksExceptId.
                block.setDimensionId(Integer.parseInt(spec.getId()));

                TextView titleTxt = block.findViewById(R.id.tv_product_item_spec_title);
                titleTxt.setText(spec.getTitle());

                for (ECProductOption option : spec
                        .getOptions()) {
                    mInflater.inflate(R.layout.auc_product_spec_chooser_block_button, block, true);
                    // The button just inflated into the block is its last child.
                    RadioButton productSpecItemRb = ((RadioButton) block.getChildAt(block.getChildCount() - 1));
                    productSpecItemRb.setText(option.getTitle());
                    // The tag "specId,optionId" is the same text buildStockTable writes per
                    // combination, which lets the contains-match work.
                    productSpecItemRb.setTag(spec.getId() + SPEC_TAG_DESCRIPTION_SEPARATOR
                            + option.getId());
                    // Disables options that appear in no in-stock model. At this point
                    // mCurrentCandidate holds all in-stock models.
                    setStateOfBlockItem(productSpecItemRb, (String) productSpecItemRb.getTag());

                    if (firstBlockItemRadioButton == null) {
                        firstBlockItemRadioButton = productSpecItemRb;
                    }
                }
                wrapperView.addView(block, wrapperView.getChildCount() - 1);
                block.setOnBlockItemClickListener(this);
            }

            // With a single block that has a single option, there is only one possible choice, so
            // it is selected for the user.
            if (product.getSpec().size() == 1
                    && ArrayUtils.getLengthSafe(product.getSpec().get(0).getOptions()) == 1) {
                // If there is only 1 spec block and there is only 1 item inside it,
                // then click on that item.
                if (firstBlockItemRadioButton != null) {
                    firstBlockItemRadioButton.performClick();
                }
            }
        } else {
            // No spec blocks to choose from, so only the numberPicker's MAX value needs adjusting.
            mNumberPicker.setMaxValue(mTotalQuantity);

            // With no stock, updateProductSpecData is skipped and the footer stays disabled.
            if (mTotalQuantity > 0) {
                updateProductSpecData();
                setFooterButtonEnabled(true);
            }
        }

        // Shows the promotion tier for the picker's starting value.
        updateProductPromotionDesc(mNumberPicker.getValue());
    }

    /**
     * Used when the full selection has no stock. Every block other than the one tapped is reset.
     */
    private void resetBlocksExceptId(int blockId) {
        int iChildCount = mContainer.getChildCount();
        for (int i = 0; i < iChildCount; i++) {
            View curView = mContainer.getChildAt(i);
            if (curView instanceof ProductSpecBlock) {
                ProductSpecBlock block = (ProductSpecBlock) curView;
                if (block.getDimensionId() != blockId) {
                    block.reset();
                }
            }
        }
    }

    /**
     * Blocks that already have a choice keep their current enabled states; only open blocks are
     * rechecked.
     */
    private void refreshItemStatusForUnSelectedBlocks() {
        int iChildCount = mContainer.getChildCount();
        for (int i = 0; i < iChildCount; i++) {
            View curView = mContainer.getChildAt(i);
            if (curView instanceof ProductSpecBlock) {
                ProductSpecBlock block = (ProductSpecBlock)curView;
                if (block.getCurrentSelectedItemTag() == null) {
                    for (View radioButton : block.getAllItemViews()) {
                        setStateOfBlockItem(radioButton, (String) radioButton.getTag());
                    }
                }
            }
        }
    }

    /**
     * An option stays enabled only when at least one current candidate contains its tag. It uses
     * the same whole-field rule as updateCandidate.
     */
    private void setStateOfBlockItem(View productSpecItemRb, String tag) {
        // With no candidates, for example when nothing is in stock, every option ends up disabled.
        boolean isSpecWithTagAvailable = false;
        for (String availableSpec : mCurrentCandidate) {
            if ((SPEC_TAG_DIMENSION_SEPARATOR + availableSpec).contains(
                    SPEC_TAG_DIMENSION_SEPARATOR + tag + SPEC_TAG_DIMENSION_SEPARATOR)) {
                isSpecWithTagAvailable = true;
                break;
            }
        }
        productSpecItemRb.setEnabled(isSpecWithTagAvailable);
    }

    /**
     * Clears the table first, so a product without specs leaves both the table and the candidates
     * unchanged from that cleared state.
     */
    private void buildStockTable(ECProduct curProduct) {
        mAvailableSpecSet.clear();

        if (curProduct == null || curProduct.getSpec().size() == 0) {
            return;
        }

        for (ECProductModel model : curProduct.getModel()) {
            // Models without stock get no entry, so their options can never be enabled.
            if (model.getQuantity() > 0) {
                StringBuilder buffer = new StringBuilder();
                for (ECProductCombination combination : model.getCombination()) {
                    buffer.append(combination.getSpecId());
                    buffer.append(SPEC_TAG_DESCRIPTION_SEPARATOR);
                    buffer.append(combination.getOptionId());
                    buffer.append(SPEC_TAG_DIMENSION_SEPARATOR);
                }
                // Quantity and model id are appended after the combination fields, so they are
                // always the last two fields when split on ";".
                buffer.append(model.getQuantity());
                buffer.append(SPEC_TAG_DIMENSION_SEPARATOR);
                buffer.append(model.getId());
                mAvailableSpecSet.add(buffer.toString());
            }
        }
        // Recomputes the candidates from the new table with whatever tags are selected.
        updateCandidate();
    }

    /**
     * Starts from every in-stock model and removes each one that lacks any selected tag; with no
     * selected tags, all of them stay.
     */
    private void updateCandidate() {
        mCurrentCandidate.clear();
        mCurrentCandidate.addAll(mAvailableSpecSet);

        // Keep only the models that contain every currently selected tag.
        for (String spec : mAvailableSpecSet) {
            for (String selectedTag : mCurrentSelectedTags) {
                // The tag is matched as a whole ";"-delimited "specId,optionId" field, so a tag
                // such as "1,1" does not match "1,10" or "11,1" inside a model string.
                if (!(SPEC_TAG_DIMENSION_SEPARATOR + spec).contains(
                        SPEC_TAG_DIMENSION_SEPARATOR + selectedTag + SPEC_TAG_DIMENSION_SEPARATOR)) {
                    // Removes from the copy, not from the list being iterated, so the loop is not
                    // disturbed.
                    mCurrentCandidate.remove(spec);
                    break;
                }
            }
        }
    }

    /**
     * Returns whether every block has a choice and, as a side effect, rebuilds
     * mCurrentSelectedTags from the choices that exist.
     */
    private boolean isAllChoosedAndMakeSelectedTagSet() {
        mCurrentSelectedTags.clear();
        int iChildCount = mContainer.getChildCount();
        boolean isAllChoosed = true;
        for (int i = 0; i < iChildCount; i++) {
            View curView = mContainer.getChildAt(i);
            if (curView instanceof ProductSpecBlock) {
                ProductSpecBlock block = (ProductSpecBlock) curView;
                String tag = block.getCurrentSelectedItemTag();
                if (tag == null) {
                    isAllChoosed = false;
                } else {
                    mCurrentSelectedTags.add(tag);
                }
            }
        }
        return isAllChoosed;
    }

    /**
     * Checks completeness only, leaving the selected tags as they are, so picker changes do not
     * alter the selection state.
     */
    private boolean isAllChoosed() {
        int iChildCount = mContainer.getChildCount();
        boolean isAllChoosed = true;
        for (int i = 0; i < iChildCount; i++) {
            View curView = mContainer.getChildAt(i);
            if (curView instanceof ProductSpecBlock) {
                ProductSpecBlock block = (ProductSpecBlock) curView;
                if (block.getCurrentSelectedItemTag() == null) {
                    isAllChoosed = false;
                    break;
                }
            }
        }
        return isAllChoosed;
    }

    /**
     * The footer is enabled only when the picker is usable and every block has a choice. With no
     * blocks, isAllChoosed returns true.
     */
    private void onNumberPickerStateChanged(Boolean disabled) {
        if (disabled) {
            setFooterButtonEnabled(false);
        } else {
            setFooterButtonEnabled(isAllChoosed());
        }
        // A disabled picker counts as quantity 0, which selects the lowest promotion tier.
        updateProductPromotionDesc(disabled ? 0 : mNumberPicker.getValue());
    }

    /**
     * Reads the first candidate, for example "1,3;2,5;4;m9" gives max 4 and model "m9"; with a
     * purchase limit of 2, the max becomes 2.
     */
    private void updateProductSpecData() {
        try {
            // Throws when there are no candidates; the exception is caught below and the picker
            // and model id are left unchanged.
            String[] selectedSpec = mCurrentCandidate.get(0).split(SPEC_TAG_DIMENSION_SEPARATOR);
            int maxQuantity = Integer.parseInt(selectedSpec[selectedSpec.length - 2]);
            if (mIsPurchaseLimitSet && maxQuantity > mPurchaseLimit) {
                maxQuantity = mPurchaseLimit;
            }
            mModelId = selectedSpec[selectedSpec.length - 1];

            mNumberPicker.setMaxValue(maxQuantity);

            // Lowers the current value when it exceeds the new max, for example 6 drops to 4.
            if (mNumberPicker.getValue() > maxQuantity) {
                mNumberPicker.setValue(maxQuantity);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the next tier the quantity has not reached yet, or the highest tier once all are
     * reached. With tiers (3, 90) and (5, 80), quantity 1 shows 3, quantity 4 shows 5, and
     * quantity 6 falls back to 5.
     */
    private void updateProductPromotionDesc(int quantity) {
        if (mProductPromotionTv == null) return;

        // Hidden when the listing has no tier with a minimum quantity.
        if (mQuantityPricePairs.isEmpty()) {
            mProductPromotionTv.setVisibility(View.GONE);
            return;
        }

        Pair<Integer, Integer> currentPromotionPair = null;
        for (Pair<Integer, Integer> pricePair : mQuantityPricePairs) {
            // If the quantity that is picked by user is smaller than a price range MIN quantity,
            // then that range is what we want to display to user.
            // The price range pairs are sorted, so the first range that the quantity is smaller than MIN is the one we want.
            if (quantity < pricePair.first) {
                currentPromotionPair = pricePair;
                break;
            }
        }
        // The quantity meets every minimum, so the last and highest tier is shown.
        if (currentPromotionPair == null) {
            currentPromotionPair = mQuantityPricePairs.get(mQuantityPricePairs.size() - 1);
        }

        // When the price cannot be formatted, the promotion text is hidden.
        String priceStr = StringUtils.getNumberStringWithComma(currentPromotionPair.second);
        if (priceStr == null) {
            mProductPromotionTv.setVisibility(View.GONE);
            return;
        }

        SpannableString promotionString = new SpannableString(ResourceResolverKt.string(R.string.auc_product_item_product_promotion_item_detail,
                String.valueOf(currentPromotionPair.first), priceStr));

        // Colors the final priceStr.length() + 1 characters of the formatted text red.
        promotionString.setSpan(new ForegroundColorSpan(ResourceResolverKt.color(R.color.auc_red)),
                promotionString.length() - priceStr.length() - 1, promotionString.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        mProductPromotionTv.setVisibility(View.VISIBLE);
        mProductPromotionTv.setText(promotionString);
    }

    /**
     * Chooses the footer label and whether a successful request goes on to checkout.
     */
    public enum ActionType {
        ADD_TO_CART,
        BUY_NOW
    }

    public interface OnSpecChooserListener{
        void onAddToCartButtonClicked();
        void onPayNowButtonClicked();
        /**
         * Called after a successful request, or after the quantity error in buy-now, with whether
         * checkout follows.
         */
        void onSpecChooserOK(boolean directToCheckout, ECProductDetail productDetail);
    }
}
