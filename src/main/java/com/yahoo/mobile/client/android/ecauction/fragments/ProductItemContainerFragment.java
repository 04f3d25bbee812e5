/*
 * Hosts a product page: a child ProductItemFragment showing the product above a footer of action
 * buttons, with detail sub-pages swapped into the same container through the child fragment
 * manager. A ProductItemContainerPresenter, built in onCreate from the ViewModel's coroutine scope
 * and the product id, drives the screen. It is attached as the view in onViewCreated, started and
 * stopped with onStart and onStop, detached in onDestroyView, and calls back through the
 * ProductItemContainerView methods. mCurrentContentType records which sub-page is shown; it
 * survives recreation through saved state and decides back handling and the title. Toolbar cart
 * and live-candidate items are fed by BehaviorSubjects and the activity-scoped SharableViewModel,
 * and sticky EventBus events for video, buy-now and bidding are handled while the fragment is
 * started.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.controller.NavigationControllerCompat;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelProvider;

import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.datamanager.KycVerifyManager;
import com.yahoo.mobile.client.android.ecauction.delegate.AucRestrictedContentPolicyDelegate;
import com.yahoo.mobile.client.android.ecauction.models.PermissionError;
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager;
import com.yahoo.mobile.client.android.libs.ecmix.r18.RestrictedContentPolicyFragment;
import com.yahoo.mobile.client.android.libs.ecmix.ui.featurecue.EdgeToEdgeInfoProviderFactory;
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperAppIndexUtils;
import com.yahoo.mobile.client.android.ecauction.activity.AucYoutubeActivity;
import com.yahoo.mobile.client.android.ecauction.base.ui.BadgeView;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.controller.AucPostController;
import com.yahoo.mobile.client.android.ecauction.controller.AucPostControllerKtKt;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentProductItemBaseBinding;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager;
import com.yahoo.mobile.client.android.ecauction.delegate.ItemLikeEventDelegate;
import com.yahoo.mobile.client.android.ecauction.models.ECCategoryAttribute;
import com.yahoo.mobile.client.android.ecauction.models.ECError;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.models.repositories.SellerRepository;
import com.yahoo.mobile.client.android.ecauction.models.repositories.ShoppingCartRepository;
import com.yahoo.mobile.client.android.ecauction.presenter.ProductItemContainerPresenter;
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder;
import com.yahoo.mobile.client.android.ecauction.ui.ProductFooterView;
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;
import com.yahoo.mobile.client.android.ecauction.view.ProductItemContainerView;
import com.yahoo.mobile.client.android.ecauction.viewmodel.ProductItemContainerViewModel;
import com.yahoo.mobile.client.android.ecauction.viewmodel.SharableViewModel;
import com.yahoo.mobile.client.android.ecauction.viewmodel.SharableViewModelFactory;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationControllerKt;
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * This class is to handle the logic of base fragment
 * and layout contains mFooterView and
 * mFragmentContainer which can keep other fragment(s)
 */
public class ProductItemContainerFragment extends ECBaseFragment
        implements ProductItemContainerView, ProductItemFragment.ProductItemEventListener,
        BottomSheetFragment.OnActionClickListener {

    /**
     * Current Content Type
     */
    @IntDef({BASE, SHIPPING_PAYMENT, DETAILS, PROMOTION, BIDDING_INFO, LEGAL_NAME_VERIFICATION, METRO_EXPRESS, ESCROW})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContentType {}

    /**
     * Tag name
     */
    private static final String TAG = ProductItemContainerFragment.class.getSimpleName();

    /**
     * Arg product id.
     */
    private static final String ARG_PRODUCT_ID = "arg_product_id";

    /**
     * Saved state key of the current content type.
     */
    private static final String STATE_CONTENT_TYPE = "state_content_type";

    /**
     * Delay before a feature cue is shown.
     */
    private static final int FEATURE_CUE_DISPLAY_DELAY_IN_MILLIS = 320;

    /**
     * ContentType values: they are compared in the switch statements and stored as plain ints in
     * saved state, so each must stay distinct and stable. BASE is the default, and it is the only
     * listed value for which onBackPressed does not consume the press. The values 6 and 7 are not
     * used.
     */
    public static final int BASE = 1;
    public static final int SHIPPING_PAYMENT = 2;
    public static final int DETAILS = 3;
    public static final int PROMOTION = 4;
    public static final int BIDDING_INFO = 5;
    public static final int LEGAL_NAME_VERIFICATION = 8;
    public static final int METRO_EXPRESS = 9;
    public static final int ESCROW = 10;

    /**
     * A BehaviorSubject keeps its latest value, so a visibility the presenter pushes before
     * onCreateOptionsMenu subscribes is replayed as soon as the menu is created.
     */
    private final BehaviorSubject<Boolean> mShowCartMenuSubject = BehaviorSubject.create();
    /**
     * Works the same way for the live-candidate item; only a true value leads to the item being
     * set up.
     */
    private final BehaviorSubject<Boolean> mShowLiveCandidateListSubject = BehaviorSubject.create();

    /**
     * Product id
     */
    private String mProductId;

    /**
     * Menu of cart.
     */
    private MenuItem mCartMenuItem;
    /**
     * Badge of cart menu
     */
    private BadgeView mCartBadgeView;
    /**
     * Menu of Live candidates.
     */
    private MenuItem mLiveCandidatesListMenuItem;
    /**
     * Footer view
     */
    ProductFooterView mFooterView;
    /**
     * The divider of footer.
     */
    View mFooterDividerView;
    /**
     * Footer height
     */
    int mFooterHeight;
    /**
     * A container consists of a fragment.
     */
    FrameLayout mFragmentContainer;
    /**
     * A container for the whole fragment.
     */
    ConstraintLayout mContainer;

    /**
     * R18 layout.
     */
    ConstraintLayout mR18Layout;
    /**
     * Current content type: PRODUCT ITEM BASE or other item
     */
    private @ContentType int mCurrentContentType = BASE;

    /**
     * Presenter
     */
    private ProductItemContainerPresenter mPresenter;
    /**
     * ViewModel
     */
    private ProductItemContainerViewModel mViewModel;
    /**
     * The ViewModel which is sharable within this activity.
     */
    private SharableViewModel mSharableViewModel;
    /**
     * ViewBinding
     */
    private AucFragmentProductItemBaseBinding mBinding;

    /**
     * The framework re-creates fragments through this no-argument constructor, so the product id
     * travels in the arguments bundle instead of a constructor parameter.
     */
    public ProductItemContainerFragment() {
        // Required empty public constructor
    }

    /**
     * This is to create a ProductItemContainerFragment instance with ProductId
     *
     * @param productId the id of the product to show
     * @return the new fragment, or null if the product id is empty
     */
    @NonNull
    public static ProductItemContainerFragment newInstance(@NonNull String productId) {
        // TextUtils.isEmpty is true for both null and "", so either input yields null instead of a
        // fragment, and callers must handle that result.
        if (TextUtils.isEmpty(productId)) {
            return null;
        }

        final ProductItemContainerFragment fragment = new ProductItemContainerFragment();
        Bundle bundle = new Bundle();
        // Storing the id in the arguments lets onCreate read it back, including after the fragment
        // is recreated.
        bundle.putString(ARG_PRODUCT_ID, productId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The binding is not attached to the parent because the fragment framework adds the
        // returned root view itself. It is kept until onDestroyView clears it.
        mBinding = AucFragmentProductItemBaseBinding.inflate(inflater, container, false);

        return mBinding.getRoot();

    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // View fields are cached from the binding and nulled again in onDestroyView. Methods that
        // can run after the view is gone, such as presenter callbacks and timers, therefore check
        // them for null.
        mContainer = mBinding.containerFragmentProductItemBase;
        mFooterView = mBinding.layoutProductItemFooter;
        mFooterDividerView = mBinding.viewFooterDivider;
        mFragmentContainer = mBinding.fragmentContainer;

        // mPresenter already exists because onCreate runs before onViewCreated, so footer button
        // clicks go straight to the presenter.
        mFooterView.setOnProductFooterButtonClickListener(mPresenter);

        // The view is attached only after the view fields are assigned, so presenter callbacks
        // that touch the footer or container find them set.
        mPresenter.attachView(this);

        // Reuse the product item fragment if it already exists, otherwise add a new one
        final ProductItemFragment frag = getProductItemFragmentFromContainer();
        // After recreation the child fragment manager brings the child back under TAG, so it is
        // reused instead of being added twice. Its store and listener are set again on every view
        // creation so that it talks to this instance and the current presenter.
        if (frag != null) {
            frag.setProductItemContainerStore(mPresenter.getStore());
            frag.setProductItemEventListener(this);
        } else {
            final ProductItemFragment fragment = initProductItemFragment();
            // initProductItemFragment returns null when the product id is empty; in that case no
            // child is added and the container stays empty.
            if (fragment != null) {
                fragment.setProductItemContainerStore(mPresenter.getStore());
                fragment.setProductItemEventListener(this);

                final FragmentManager fragmentManager = getChildFragmentManager();
                final FragmentTransaction ft = fragmentManager.beginTransaction();

                // The TAG lets getProductItemFragmentFromContainer find this child on later view
                // creations. The replacements made in advanceFragment carry no tag.
                ft.add(R.id.fragment_container, fragment, TAG);

                ft.commit();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // onCreate runs before onCreateView and onViewCreated, which both depend on the presenter
        // and product id set here.
        super.onCreate(savedInstanceState);
        // Disable search view
        setEnableSearchMenu(false);
        setShowTab(false);

        // Without this flag onCreateOptionsMenu would never be called, and the cart and
        // live-candidate items would not appear.
        setHasOptionsMenu(true);
        // Missing arguments give an empty id, which later makes initProductItemFragment return
        // null.
        mProductId = (getArguments() != null) ? getArguments().getString(ARG_PRODUCT_ID) : "";
        if (savedInstanceState != null) {
            // The framework restores the child back stack, so the sub-page type is restored from
            // STATE_CONTENT_TYPE to stay aligned with it. It defaults to BASE when the key is
            // absent.
            mCurrentContentType = savedInstanceState.getInt(STATE_CONTENT_TYPE, BASE);
        }
        // ViewModelProvider(this) scopes the ViewModel to this fragment, so the same instance
        // survives configuration changes. The presenter is recreated each time, but its coroutine
        // work runs in viewModelScope, which is cancelled when that ViewModel is cleared.
        mViewModel = new ViewModelProvider(this).get(ProductItemContainerViewModel.class);
        mPresenter = new ProductItemContainerPresenter(ViewModelKt.getViewModelScope(mViewModel), mProductId);

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate so that back handling and the title still match the
        // shown sub-page after recreation.
        outState.putInt(STATE_CONTENT_TYPE, mCurrentContentType);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // This relies on mSharableViewModel having been set in onActivityCreated before the menu
        // is built.
        inflater.inflate(R.menu.auc_menu_product_item, menu);
        mCartMenuItem = menu.findItem(R.id.add_to_cart);
        // A custom action view hosts the badge, so clicks on it are subscribed to directly below
        // rather than arriving through the menu item.
        mCartMenuItem.setActionView(R.layout.auc_menu_product_item_cart);
        View actionView = mCartMenuItem.getActionView();
        mCartBadgeView = actionView.findViewById(R.id.tv_product_footer_badge);

        // Observing with the view lifecycle owner ends the observation when the view is destroyed;
        // each cart count change reaches setCartNumber.
        mSharableViewModel.getListingCountInCart().observe(getViewLifecycleOwner(), this::setCartNumber);

        // Click stream produced by FastClickUtils.fastClicks on the cart action view; each emitted
        // click runs onCartClicked.
        compositeDisposable.add(
                FastClickUtils.fastClicks(actionView)
                        .subscribe(this::onCartClicked)
        );

        // Subscribing replays the last value pushed by setCartMenuItemVisibility, if any. These
        // subscriptions live in compositeDisposable and end when onDestroyView clears it.
        compositeDisposable.add(
                mShowCartMenuSubject.subscribe(this::onCartMenuVisibilityChanged));
        // The menu is captured so that onLiveCandidateListVisibilityChanged can look up the
        // live-candidate item within this particular menu.
        compositeDisposable.add(
                mShowLiveCandidateListSubject.subscribe(it -> onLiveCandidateListVisibilityChanged(menu, it)));
    }

    /**
     * Open the cart list, asking the user to log in first if needed.
     *
     * @param object Useless.
     */
    private void onCartClicked(@SuppressWarnings("unused") Object object) throws Exception {
        // Clicks can still arrive while the fragment is leaving; isFragmentValid stops them from
        // navigating.
        if (!isFragmentValid()) {
            return;
        }
        // A logged-out user is only asked to log in, and the cart is not opened in that case; the
        // user has to tap again afterwards.
        if (ECAccountManager.Companion.getInstance().isNotLogin()) {
            ECAccountManager.Companion.getInstance().askUserLogin(getActivity());
            return;
        }
        final ECCartListFragment cartListFragment = ECCartListFragment.newInstance();
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            // If the activity has no navigation controller, the tap does nothing.
            final NavigationController navCtr = NavigationControllerKt.findNavigationController(activity);
            if (navCtr != null) {
                NavigationControllerCompat.pushChildFragment(navCtr, cartListFragment);
            }
        }
    }

    /**
     * Set number of listings in the cart.
     *
     * @param count The count to be shown in the cart badge.
     */
    private void setCartNumber(int count) {
        // The badge is null until onCreateOptionsMenu runs, so early counts are dropped.
        if (mCartBadgeView != null) {
            // For example, 5 shows "5" and 150 shows the ninety-nine-plus string. A count of 0
            // sets "0" but takes the hide branch below.
            mCartBadgeView.setText(count >= 100
                    ? getString(R.string.auc_count_ninety_nine_plus) : String.valueOf(count));
            if (count > 0) {
                mCartBadgeView.show(true);
            } else {
                mCartBadgeView.hide(false);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter starts with every onStart. The registration check matters because EventBus
        // throws when the same subscriber is registered twice. Because onEvent is sticky, the last
        // posted ECEventObject is delivered right after registering.
        mPresenter.startPresenting();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the like delegate built in setProductLikeEventListener from the icon before the
        // footer reference is dropped.
        if (mFooterView != null && mFooterView.getLikeIv() != null) {
            mFooterView.getLikeIv().setEventListener(null);
        }
        // The presenter is detached before the views are nulled. clear() disposes the menu
        // subscriptions and pending feature cue timers but keeps the CompositeDisposable usable
        // for the next view.
        mPresenter.detachView();
        compositeDisposable.clear();
        mContainer = null;
        mFooterView = null;
        mFooterDividerView = null;
        mFragmentContainer = null;
        // Once mBinding is null, methods that dereference it without a check, such as
        // setQuizAndAnswersNumber, must only run between onCreateView and onDestroyView.
        mBinding = null;
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        // Mirrors onStart: events are no longer delivered while stopped, and the presenter stops
        // after the fragment has unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mPresenter.stopPresenting();
        super.onStop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When a show or hide transaction hides this fragment, its toolbar items are hidden
        // through the setMenuVisibility override below.
        setMenuVisibility(!hidden);
    }

    @Override
    protected void logScreen() {
        // Screen logging is delegated to the presenter.
        mPresenter.logScreen();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The factory supplies the repositories, but ViewModelProvider only calls it when the
        // activity has no SharableViewModel yet. Scoping to requireActivity() shares the same
        // instance with other fragments of this activity.
        SharableViewModelFactory viewModelFactory = new SharableViewModelFactory(new ShoppingCartRepository(),
                new SellerRepository());
        mSharableViewModel = new ViewModelProvider(requireActivity(), viewModelFactory)
                .get(SharableViewModel.class);
    }

    @Override
    public boolean onBackPressed() {
        // Returning false lets the caller handle back on the base page. On any sub-page, back
        // returns to BASE and is consumed. An unknown value falls through to false.
        switch (mCurrentContentType) {
            case BASE:
                    return false;
            case SHIPPING_PAYMENT:
            case DETAILS:
            case PROMOTION:
            case BIDDING_INFO:
            case LEGAL_NAME_VERIFICATION:
            case METRO_EXPRESS:
            case ESCROW:
                setContent(BASE);
                return true;
        }
        return false;
    }

    /**
     * Get appropriate ProductItemFragment Title
     *
     * @return the corresponding title based on mCurrentContentType
     */
    @Override
    public String getTitle() {
        // METRO_EXPRESS and ESCROW have no case here, so they get the same product title as BASE.
        switch (mCurrentContentType) {
            case SHIPPING_PAYMENT:
                return getString(R.string.auc_product_item_payment_shipping);
            case DETAILS:
                return getString(R.string.auc_product_item_desc_title);

            case PROMOTION:
                return getString(R.string.auc_product_item_promotion);

            case BIDDING_INFO:
                return getString(R.string.auc_bidding_content);

            case LEGAL_NAME_VERIFICATION:
                return getString(R.string.auc_product_store_legal_name_verified);

            case BASE:
            default:
                return getString(R.string.auc_myauction_product);

        }
    }

    /**
     * Choose fragment to be displayed
     *
     * @param selectedContentType the content type to be displayed
     */
    private void setContent(final int selectedContentType) {
        // Only two transitions happen: from BASE to a sub-page, and from a sub-page back to BASE.
        // For example, while on DETAILS a request for PROMOTION matches neither branch and nothing
        // changes.
        if (mCurrentContentType == selectedContentType) {
            return;
        }

        if (mCurrentContentType == BASE) {
            advanceFragment(selectedContentType);
        } else if (selectedContentType == BASE) {
            backToBaseFragment();
        }
    }

    /**
     * This method is for advancing to the detail fragment.
     *
     * @param selectedContentType the content type to be displayed
     */
    private void advanceFragment(final int selectedContentType) {

        // Step 1. The product detail is required
        final ECProductDetail productDetail = mPresenter.getProductDetail();
        // Sub-pages are built from the loaded detail; before it arrives the request is ignored and
        // mCurrentContentType keeps its value.
        if (productDetail == null) {
            return;
        }

        // Step 2. Keep the selected content type
        mCurrentContentType = selectedContentType;
        // The content type is already updated at this point, so getTitle below returns the title
        // of the new sub-page.
        final ECBaseFragment fragment;

        // Step 3. Decide the fragment to be displayed
        switch (selectedContentType) {
            case SHIPPING_PAYMENT:
                fragment = ECProductItemShippingPaymentFragment.newInstance(productDetail);
                break;

            case DETAILS:
                fragment = ECProductDetailsFragment.newInstance(productDetail);
                break;

            case PROMOTION:
                // The promotion page also needs the campaign and listing-promotion data the
                // presenter holds, not only the product detail.
                fragment = ProductItemPromotionDetailFragment.newInstance(
                        mPresenter.getCupidCampaigns(),
                        mPresenter.getUserListingsPromotions(),
                        productDetail);
                break;

            case BIDDING_INFO:
                fragment = BidContentFragment.newInstance(productDetail);
                break;

            case LEGAL_NAME_VERIFICATION:
                fragment = ECLegalNameVerificationFragment.newInstance();
                break;

            case METRO_EXPRESS:
                fragment = MetroExpressDescriptionFragment.newInstance();
                break;

            case ESCROW:
                fragment = EscrowNegotiationGuideFragment.newInstance();
                break;
            default:
                fragment = null;
                break;
        }

        // Step 4. If the fragment is selected, displays out requested fragment
        final FragmentActivity activity = getActivity();
        if (null != fragment && null != activity) {
            // The activity title follows the sub-page; backToBaseFragment restores the product
            // title.
            activity.setTitle(getTitle());

            // Step 5. Begin Display
            final FragmentTransaction ft = getChildFragmentManager().beginTransaction();

            // The order is enter, exit, pop enter, pop exit; the last two play when
            // backToBaseFragment pops this transaction.
            ft.setCustomAnimations(R.anim.auc_enter, R.anim.auc_exit, R.anim.auc_pop_enter, R.anim.auc_pop_exit);

            ft.replace(R.id.fragment_container, fragment);

            // Adding to the back stack is what lets backToBaseFragment's popBackStack restore the
            // base product fragment.
            ft.addToBackStack(null);

            // commit is asynchronous, so the replacement becomes visible on a later main-thread
            // pass.
            ft.commit();
        }
    }

    /**
     * This method is for backing to ProductItemBaseFragment
     */
    private void backToBaseFragment() {
        // Step 1. Clear content type
        mCurrentContentType = BASE;

        // Step 2. Pop the fragment back to product item base
        final FragmentManager fragmentManager = getChildFragmentManager();

        // Popping only when an entry exists avoids touching an empty stack.
        // executePendingTransactions applies the pop immediately instead of on a later pass.
        if (0 < fragmentManager.getBackStackEntryCount()) {
            fragmentManager.popBackStack();
            fragmentManager.executePendingTransactions();
        }

        // Step 3. Activity set up
        final Activity activity = getActivity();
        if (activity != null) {
            // Uses the same string getTitle returns for BASE.
            activity.setTitle(getString(R.string.auc_myauction_product));
        }
    }

    @Override
    public void showNonExistentItemMessage() {
        // The content and footer are hidden and replaced by a no-result view whose button runs
        // onNotExistBackClicked.
        mFragmentContainer.setVisibility(View.GONE);
        setProductFooterVisibility(false);

        new NoResultViewBuilder(this).setTitle(getString(R.string.auc_product_item_not_exist))
                .setDrawableResId(R.drawable.auc_vt_icon_dots)
                .setActionButtonText(R.string.auc_product_item_back, this::onNotExistBackClicked)
                .show(true);
    }

    private void onNotExistBackClicked(View view) {
        final FragmentActivity activity = getActivity();

        if (activity != null) {
            final NavigationController navCtr = NavigationControllerKt.findNavigationController(activity);
            if (navCtr != null) {
                // The instanceof check keeps the pop from removing a different screen that has
                // been pushed above this one.
                if (navCtr.getTopFragment() instanceof ProductItemContainerFragment) {
                    navCtr.popFragment(false, null);
                }
            }
        }
    }

    @Override
    public void showIllegalMessage() {
        // Same layout as the non-existent item case, with the illegal-item message and its own
        // back handler.
        mFragmentContainer.setVisibility(View.GONE);
        setProductFooterVisibility(false);

        new NoResultViewBuilder(this).setTitle(getString(R.string.auc_product_item_illegal_msg))
                .setDrawableResId(R.drawable.auc_vt_icon_dots)
                .setActionButtonText(R.string.auc_product_item_back, this::onIllegalBackClicked)
                .show(true);
    }

    private void onIllegalBackClicked(View view) {
        final FragmentActivity activity = getActivity();

        if (activity != null) {
            final NavigationController navCtr = NavigationControllerKt.findNavigationController(activity);
            if (navCtr != null) {
                if (navCtr.getTopFragment() instanceof ProductItemContainerFragment) {
                    navCtr.popFragment(false, null);
                }
            }
        }
    }

    @Override
    public void setFooterActionSuspended() {
        // The null check covers presenter calls that arrive after onDestroyView has nulled the
        // footer.
        if (mFooterView != null) {
            mFooterView.setActionSuspended();
        }
    }

    @Override
    public void setProductLikeEventListener(@NonNull ECProductDetail productDetail) {
        // The builder binds the like icon to this product and its id, and registers the presenter
        // as the like event listener; onDestroyView removes it again.
        if (null != mFooterView.getLikeIv()) {
            ItemLikeEventDelegate.Builder builder = new ItemLikeEventDelegate.Builder<>(getActivity(),
                    mFooterView.getLikeIv());
            builder.setLikeTargetInfo(productDetail, productDetail.getId())
                    .setOnLikeEventListener(mPresenter);

            mFooterView.getLikeIv().setEventListener(builder.build());
        }
    }

    @Override
    public void setProductLikeStatus(boolean isLiked, @Nullable String productName) {
        // Skipped when the view is gone; the product name is passed along to the footer.
        if (mFooterView != null) {
            mFooterView.setProductLikeStatus(isLiked, productName);
        }
    }

    @Override
    public void setStatusOfProductFooter(@NonNull ECProductDetail productDetail) {
        // The footer derives its button states from the whole product detail.
        mFooterView.setStatus(productDetail);
    }

    /**
     * Entering fullscreen hides the footer, sets the fullscreen and keep-screen-on window flags,
     * switches to low-profile system UI and, when a support action bar exists, hides it, forces
     * sensor landscape and removes the top padding. Leaving reverses each step, locks portrait and
     * pads the top by the action bar height.
     */
    public void toggledFullscreen(final boolean isFullscreen) {
        if (!(getActivity() instanceof AppCompatActivity)) {
            return;
        }

        final AppCompatActivity activity = (AppCompatActivity) getActivity();

        this.setProductFooterVisibility(!isFullscreen);

        if (isFullscreen) {
           // Flags are OR-ed in so that other window flags stay unchanged.
           WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            //noinspection deprecation
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            // The modified attributes only take effect once they are written back with
            // setAttributes.
            getActivity().getWindow().setAttributes(attrs);
            //noinspection deprecation
            getActivity().getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().hide();
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                mContainer.setPadding(0, 0, 0, 0);
            }
        } else {
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            //noinspection deprecation
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // Clearing with AND NOT removes just these two flags and leaves the rest.
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getActivity().getWindow().setAttributes(attrs);
            //noinspection deprecation
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().show();
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                // Only add padding to top in phone portrait mode
                mContainer.setPadding(0,
                        ActionbarUtils.getActionbarHeight(getActivity()),
                        0, 0);
            }
        }
    }

    @Override
    public void showBidImmediateConfirmDialog(@NonNull final ECProductDetail productDetail) {
        // Cancel simply closes the dialog; OK goes to onBidConfirmed.
        new ECDialogBuilder(getContext())
                .setMessage(R.string.auc_product_item_bid_buynowprice_product_confirm)
                .setCancelable(true)
                .setPositiveButton(R.string.auc_btn_ok,
                        (dialog, which) -> onBidConfirmed(productDetail, dialog, which))
                .setNegativeButton(R.string.auc_btn_cancel,
                        (dialog, which) -> dialog.cancel())
                .show();
    }

    private void onBidConfirmed(@NonNull final ECProductDetail productDetail,
            final DialogInterface dialog, @SuppressWarnings("unused") int which) {
        // The dialog is closed first, whether or not a bid is then posted.
        dialog.cancel();
        if (!isFragmentValid()) {
            return;
        }
        if (productDetail.getBid() == null) {
            return;
        }
        // A bid type of 1 maps to MANUAL; any other value maps to AUTO_BID.
        ECProductHelper.BidWay bidWay = productDetail.getBid().getBidType() == 1
                ? ECProductHelper.BidWay.MANUAL
                : ECProductHelper.BidWay.AUTO_BID;
        // The buy-now price is converted to a Double and truncated toward zero by intValue, so
        // 1299.9 is bid as 1299.
        mPresenter.postBid(bidWay, productDetail.getId(),
                Double.valueOf(productDetail.getBid().getBuyNowPrice()).intValue());
    }

    @Override
    public void closeOnMenuDeleteClickedConfirmDialog() {
        // Pops the top fragment of the navigation controller without a type check; nothing happens
        // when the activity or controller is missing.
        final FragmentActivity activity = getActivity();

        if (activity != null) {
            final NavigationController navCtr = NavigationControllerKt.findNavigationController(activity);
            if (navCtr != null) {
                navCtr.popFragment(false, null);
            }
        }
    }

    @Override
    public void showImagesExceedLimitDialog(@NonNull final String keyword, final int imagesExceedLimitCount) {
        // The message includes the count of images over the limit. The dialog cannot be dismissed
        // from outside, so the user has to choose a button.
        new ECDialogBuilder(getContext())
                .setMessage(getString(R.string.auc_posted_item_images_exceed_limit_dialog_text, imagesExceedLimitCount))
                .setCancelable(false)
                .setPositiveButton(R.string.auc_btn_go_to_pc, (dialog, which) -> onGoToPcClicked(keyword, dialog, which))
                .setNegativeButton(R.string.auc_btn_cancel, (dialog, which) -> dialog.cancel())
                .show();
    }

    private void onGoToPcClicked(@NonNull String keyword, @SuppressWarnings("unused") DialogInterface dialog,
            @SuppressWarnings("unused") int which) {
        // The keyword becomes the qstr parameter, while qtype and mtab have fixed values.
        final String URL = "https://auction.example/partner/merchandise/list_merchandise";

        StringBuilder urlBuilder = new StringBuilder(URL).append("?qtype=mid").append("&qstr=").append(keyword).append("&mtab=all");

        // The browser intent is only started while PreferenceUtils.isEnableMonkey() is false.
        if (!PreferenceUtils.isEnableMonkey()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlBuilder.toString())));
        }
    }

    @Override
    public void setLiveCandidateListMenuItemActivatedState(boolean isActivated) {
        // The value is replayed to the menu subscription, even if the menu is created later.
        mShowLiveCandidateListSubject.onNext(isActivated);
    }

    /**
     * Sets up the live candidate list menu item when it is activated.
     */
    private void onLiveCandidateListVisibilityChanged(@NonNull final Menu menu, boolean activated) throws Exception {
        // Only true sets the item up; false does nothing, so an item that is already shown stays
        // visible.
        if (activated) {
            setupLiveCandidatesListMenuItem(menu);
        }
    }

    private void setupLiveCandidatesListMenuItem(@NonNull final Menu menu) {

        // If the inflated menu lacks the live-candidate item, nothing is set up.
        mLiveCandidatesListMenuItem = menu.findItem(R.id.live_candidate_list);
        if (mLiveCandidatesListMenuItem != null) {
            mLiveCandidatesListMenuItem.setActionView(R.layout.auc_menu_product_item_live_candidate);
            View actionView = mLiveCandidatesListMenuItem.getActionView();
            BadgeView badgeView = actionView.findViewById(R.id.badge_live_candidate);
            // The badge starts from the current workspace item count and is then updated from the
            // workspace flow, converted to an Observable with an empty coroutine context and
            // observed on the main thread because it updates a view.
            setLiveCandidateCount(badgeView, LiveAccountManager.INSTANCE.getWorkspaceItemCount());

            compositeDisposable.add(kotlinx.coroutines.rx2.RxConvertKt.asObservable(
                            LiveAccountManager.INSTANCE.getWorkspaceItemsUpdateFlow(),
                            kotlin.coroutines.EmptyCoroutineContext.INSTANCE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> updateLiveCandidateCount(badgeView, list)));

            // Each tap on the action view opens the live list through onLiveCandidatesClicked.
            compositeDisposable.add(
                    FastClickUtils.fastClicks(actionView)
                            .subscribe((it) -> onLiveCandidatesClicked(it)));

            mLiveCandidatesListMenuItem.setVisible(true);
        }
    }

    /**
     * Update the badge for live candidates.
     *
     * @param badgeView The text view to show count.
     * @param list      The list of live candidates.
     */
    private void updateLiveCandidateCount(final BadgeView badgeView, final List list) throws Exception {
        // The count passed on is what ArrayUtils.getLengthSafe returns for the emitted list.
        setLiveCandidateCount(badgeView, ArrayUtils.getLengthSafe(list));
    }

    /**
     * Set number of live candidates.
     *
     * @param badgeView The text view to show count.
     * @param count     The count to be shown in the text view.
     */
    private void setLiveCandidateCount(@Nullable final BadgeView badgeView, int count) {
        if (badgeView != null) {
            // Uses the same cap as the cart badge: 100 or more shows the ninety-nine-plus string.
            // The badge is shown only for a positive count.
            badgeView.setText(count >= 100
                    ? getString(R.string.auc_count_ninety_nine_plus) : String.valueOf(count));
            badgeView.show(0 < count);
        }
    }

    /**
     * On clicking live candidates.
     *
     * @param object Useless.
     */
    private void onLiveCandidatesClicked(@SuppressWarnings("unused") Object object) throws Exception {
        // Opens the live list on the activity's navigation controller through pushFragment.
        pushFragment(ECMyLivesFragment.newInstance());
    }

    @Override
    public void pushFragment(@NonNull ECBaseFragment baseFragment) {
        // Nothing is pushed when the activity or its navigation controller is missing. The
        // AucFragment overload below behaves the same way.
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            final NavigationController navCtr = NavigationControllerKt.findNavigationController(activity);
            if (navCtr != null) {
                NavigationControllerCompat.pushChildFragment(navCtr, baseFragment);
            }
        }
    }

    private void onCartMenuVisibilityChanged(boolean visible) throws Exception {
        // mCartMenuItem is null until onCreateOptionsMenu has run, so earlier emissions change
        // nothing.
        if (null != mCartMenuItem) {
            mCartMenuItem.setVisible(visible);
        }
    }

    @Override
    public void setMenuVisibility(boolean isVisible) {
        // Both toolbar items follow the visibility; either may still be null when the menu has not
        // been built or the live item was never set up.
        if (null != mCartMenuItem) {
            mCartMenuItem.setVisible(isVisible);
        }
        if (null != mLiveCandidatesListMenuItem) {
            mLiveCandidatesListMenuItem.setVisible(isVisible);
        }
        super.setMenuVisibility(isVisible);
    }

    @Override
    public void setCartMenuItemVisibility(boolean visible) {
        // The value is replayed once the menu subscribes in onCreateOptionsMenu.
        mShowCartMenuSubject.onNext(visible);
    }

    @Override
    public void setProductFooterVisibility(boolean visible) {
        View fragmentContainer = mFragmentContainer;
        View footerView = mFooterView;
        View footerDividerView = mFooterDividerView;

        // Nothing changes unless both the footer and its divider still exist.
        if ((footerView != null) && (footerDividerView != null)) {
            footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
            footerDividerView.setVisibility(visible ? View.VISIBLE : View.GONE);

            if ((fragmentContainer != null)) {
                // When the footer first becomes visible it has not been measured, so mFooterHeight
                // is 0. The post defers until after layout, and updateFooterHeight then calls back
                // with true; because of the return, the padding and feature cues are applied only
                // on that second pass.
                if (visible && mFooterHeight == 0) {
                    // Update footer height
                    footerView.post(this::updateFooterHeight);
                    return;
                } else {
                    // The container gets a bottom padding equal to the footer height, for example
                    // 56 px while visible and 0 when hidden.
                    fragmentContainer.setPadding(0, 0, 0, visible ? mFooterHeight : 0);
                }
            }

            // Feature cues are only scheduled when the footer is shown; the chat cue comes first
            // and the like cue only after it.
            if (visible) {
                showChatFeatureCueIfNeeded();
                showLikeFeatureCueIfNeeded();
            }
        }
    }

    private void updateFooterHeight() {
        if (mFooterView != null) {
            // The height is read after the post, once the footer has been laid out, and is reused
            // for every later visibility change.
            mFooterHeight = mFooterView.getHeight();

            // Footer should now fully measured and have real height.
            setProductFooterVisibility(true);
        }
    }

    /**
     * Show the chat feature cue once the delay has elapsed.
     * @param aLong The timer tick, unused.
     */
    private void onChatCueTimer(Long aLong) throws Exception {
        // The fragment may have been closed before the timer fires, so a null check is required.
        if (mFooterView == null) {
            return;
        }

        // The provider comes from EdgeToEdgeInfoProviderFactory for the current activity.
        // Dismissing the cue runs onChatCueDismissed, which chains on to the like cue.
        mFooterView.showChatFeatureCue(new EdgeToEdgeInfoProviderFactory().create(requireActivity()), this::onChatCueDismissed);
    }

    /**
     * Mark the chat feature cue as shown and move on to the like feature cue.
     */
    private void onChatCueDismissed() {
        // Close chat feature cue
        PreferenceUtils.setNeedShowTutorialWithPos(
                ECConstants.TutorialPrefPos.FEATURE_CUE_CHAT_ITEM_PAGE, false);
        // Show the like feature cue next
        showLikeFeatureCueIfNeeded();
    }

    /**
     * If the chat feature cue is dismissed, show the like-product (follow) feature cue after a delay.
     */
    private void showLikeFeatureCueIfNeeded() {
        // The like cue only shows once the chat cue flag is cleared and the like flag is still
        // set. This means that while the chat cue is pending, only the chat timer runs.
        if (!PreferenceUtils.isNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.FEATURE_CUE_CHAT_ITEM_PAGE) &&
            PreferenceUtils.isNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.FEATURE_CUE_LIKE_ITEM_PAGE)) {

            // A 320 ms timer on the computation scheduler, observed on the main thread. It is
            // added to compositeDisposable so that onDestroyView cancels it, and onLikeCueTimer's
            // null check covers any remaining gap.
            compositeDisposable.add(
                    Observable.timer(FEATURE_CUE_DISPLAY_DELAY_IN_MILLIS, TimeUnit.MILLISECONDS, Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onLikeCueTimer));
        }
    }

    private void onLikeCueTimer(Long aLong) throws Exception {
        // The fragment may have been closed before the timer fires, so a null check is required.
        if (mFooterView == null) {
            return;
        }

        // Clearing the preference on dismissal keeps this cue from being scheduled again on later
        // footer shows.
        mFooterView.showLikeFeatureCue(new EdgeToEdgeInfoProviderFactory().create(requireActivity()), () -> {
            PreferenceUtils.setNeedShowTutorialWithPos(
                    ECConstants.TutorialPrefPos.FEATURE_CUE_LIKE_ITEM_PAGE, false);
        });
    }

    /**
     * If the chat feature cue still needs to be shown, show it after a delay.
     */
    private void showChatFeatureCueIfNeeded() {
        // Every time the footer is shown while the chat flag is set, another delayed timer is
        // scheduled.
        if (PreferenceUtils.isNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.FEATURE_CUE_CHAT_ITEM_PAGE)) {
            compositeDisposable.add(
                    Observable.timer(FEATURE_CUE_DISPLAY_DELAY_IN_MILLIS, TimeUnit.MILLISECONDS, Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onChatCueTimer));
        }
    }

    /**
     * Init ProductItemFragment.
     *
     * @return ProductItemFragment.
     */
    @Nullable
    private ProductItemFragment initProductItemFragment() {
        // An empty id yields null, and onViewCreated then skips adding the child.
        if (!TextUtils.isEmpty(mProductId)) {
            return ProductItemFragment.newInstance(mProductId);
        }
        return null;
    }

    /**
     * Get ProductItemFragment from the container fragment.
     *
     * @return ProductItemFragment.
     */
    private ProductItemFragment getProductItemFragmentFromContainer() {
        // Returns null when no child is registered under TAG, which is what makes onViewCreated
        // add a new one.
        return (ProductItemFragment) getChildFragmentManager().findFragmentByTag(TAG);
    }

    @Override
    public void onSellerActionClicked() {
        // Without a loaded detail, or when the helper reports no seller actions, no menu is shown.
        ECProductDetail productDetail = mPresenter.getProductDetail();
        if (productDetail == null) {
            return;
        }
        Set<ECProductHelper.SellerAction> sellerActions = ECProductHelper.getSellerActions(productDetail);
        if (ArrayUtils.isEmpty(sellerActions)) {
            return;
        }
        // The PopupMenu is never shown; with a null anchor it serves only as a source of a Menu
        // instance to inflate into.
        Menu menu = new PopupMenu(getContext(), null).getMenu();
        MenuInflater menuInflater = new MenuInflater(getContext());
        menuInflater.inflate(R.menu.auc_menu_product_seller_manage, menu);
        // Only items matching the reported seller actions are set visible; actions without a case
        // are ignored.
        for (ECProductHelper.SellerAction action : sellerActions) {
            switch (action) {
                case ON_SHELF:
                    menu.findItem(R.id.menu_on_shelf).setVisible(true);
                    break;
                case OFF_SHELF:
                    menu.findItem(R.id.menu_off_shelf).setVisible(true);
                    break;
                case EDIT:
                    menu.findItem(R.id.menu_edit).setVisible(true);
                    break;
                case COPY:
                    menu.findItem(R.id.menu_copy).setVisible(true);
                    break;
                case REPOST:
                    menu.findItem(R.id.menu_repost).setVisible(true);
                    break;
                case DELETE:
                    menu.findItem(R.id.menu_delete).setVisible(true);
                    break;
                default:
                    break;
            }
        }
        // The bottom sheet displays the prepared menu and reports the chosen item id back through
        // onActionClick.
        BottomSheetFragment bottomSheetFragment = BottomSheetFragment.newInstance();
        bottomSheetFragment.setMenu(menu);
        bottomSheetFragment.setOnActionClickListener(this);
        bottomSheetFragment.show(getChildFragmentManager(), bottomSheetFragment.toString());
    }

    @Override
    public void onActionClick(int actionId) {
        // The action is dropped if the fragment is leaving or the product detail has not loaded.
        if (!isFragmentValid() || mPresenter.getProductDetail() == null) {
            return;
        }
        if (actionId == R.id.menu_on_shelf) {
            mPresenter.onMenuOnShelfClicked();
        } else if (actionId == R.id.menu_off_shelf) {
            mPresenter.onMenuOffShelfClicked();
        } else if (actionId == R.id.menu_copy
                || actionId == R.id.menu_edit
                || actionId == R.id.menu_repost) {
            // Copy, edit and repost share one presenter entry, which receives the menu id to tell
            // them apart.
            mPresenter.onMenuSellerOptionClicked(actionId);
        } else if (actionId == R.id.menu_delete) {
            mPresenter.onMenuDeleteClicked();
        }
    }

    // Live promotion is always allowed on this screen.
    {
        // An instance initializer runs during construction of every instance, including ones the
        // framework recreates, before the constructor body.
        setIsAllowLivePromotion(true);
    }

    @Override
    public void showToast(int resId) {
        // Shows the string resource as a toast through ToastUtils.
        ToastUtils.showToast(resId);
    }

    @Override
    public void showR18Content(@NonNull final ECProductDetail productDetail) {
        // Without category attributes the product is not treated as restricted.
        if (productDetail.getCatAttribute() == null) {
            return;
        }

        // The product is treated as R18 when an attribute whose title equals either resource key
        // has a value containing the resource value string.
        final Resources resources = getResources();
        final String attrName1 = resources.getString(R.string.auc_product_item_r18_categoryattribute_key_1);
        final String attrName2 = resources.getString(R.string.auc_product_item_r18_categoryattribute_key_2);
        final String attrValue = resources.getString(R.string.auc_product_item_r18_categoryattribute_value);

        boolean isR18 = false;
        for (final ECCategoryAttribute categoryAttribute : productDetail.getCatAttribute()) {
            if ((categoryAttribute != null) && !TextUtils.isEmpty(categoryAttribute.getTitle()) &&
                 (categoryAttribute.getTitle().equals(attrName1) || categoryAttribute.getTitle().equals(attrName2))) {
                // The inner break stops scanning values at the first match; the check below then
                // ends the outer loop.
                for (final String value : categoryAttribute.getValues()) {
                    if (!TextUtils.isEmpty(value) && value.contains(attrValue)) {
                        isR18 = true;
                        break;
                    }
                }
            }

            if (isR18) {
                break;
            }

        }

        // The age check page covers the product until the user confirms or leaves.
        if (isR18 && (getActivity() != null)) {
            // The restricted content policy page is pushed on top of this product page.
            showRestrictedContentPolicyFragment();
        }
    }

    /**
     * Confirming restores the product title, hides the R18 layout and records the adult flag
     * through PreferenceUtils.
     */
    private void onR18ConfirmClicked(View view) {
        getActivity().setTitle(getString(R.string.auc_myauction_product));
        mR18Layout.setVisibility(View.GONE);
        PreferenceUtils.setIsAdult();
    }

    /**
     * Skipping leaves the product by popping the top fragment of the navigation controller.
     */
    private void onR18SkipClicked(View view) {
        final FragmentActivity activity = getActivity();

        if (activity != null) {
            final NavigationController navCtr = NavigationControllerKt.findNavigationController(activity);
            if (navCtr != null) {
                navCtr.popFragment(false, null);
            }
        }
    }

    @Override
    public void showNonExistentSellerMessage() {
        // Uses a different message and drawable from the non-existent item case, but the same back
        // handler.
        mFragmentContainer.setVisibility(View.GONE);
        setProductFooterVisibility(false);

        new NoResultViewBuilder(this).setTitle(getString(R.string.auc_product_item_seller_not_exist))
                .setDrawableResId(R.drawable.auc_vt_icon_oops)
                .setActionButtonText(R.string.auc_product_item_back, this::onNotExistBackClicked)
                .show(true);
    }

    @Override
    public void sendAppIndex(@NonNull String title, @Nullable String description, @NonNull String url) {
        // Forwards the title, description and url to ECSuperAppIndexUtils for the current context,
        // with null as the final argument.
        ECSuperAppIndexUtils.INSTANCE.sendAppIndex(requireContext(), title, description, url, null);
    }

    @Override
    public void stopAppIndex() {
        ECSuperAppIndexUtils.INSTANCE.stopAppIndex(requireContext());
    }

    @Override
    public void setQuizAndAnswersNumber(int count) {
        // Dereferences mBinding without a check, so this must be called while the view exists.
        mBinding.layoutProductItemSellerFooter.setQaCount(count);
    }

    @Override
    public void setupSellerFooterPanel(boolean isSeller, @NonNull ECProductDetail productDetail) {
        // false leaves the seller footer panel unchanged rather than hiding it.
        if (isSeller) {
            mBinding.layoutProductItemSellerFooter.setProductDetail(productDetail);
            mBinding.layoutProductItemSellerFooter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showKycVerifyReminder(@NonNull PermissionError error) {
        // The reminder dialog is shown through KycVerifyManager with this fragment and the
        // permission error.
        KycVerifyManager.INSTANCE.showKycReminderDialogFragment(this, error);
    }

    @Override
    public void showOnMenuDeleteClickedConfirmDialog() {
        // The dialog cannot be dismissed from outside; OK hands the confirmation to the presenter
        // and Cancel only closes the dialog.
        new ECDialogBuilder(requireContext())
                .setMessage(R.string.auc_posted_item_list_command_delete_warning)
                .setCancelable(false)
                .setPositiveButton(R.string.auc_btn_ok, (dialog, which) -> mPresenter.onMenuDeleteConfirmDialogPositiveButtonClicked())
                .setNegativeButton(R.string.auc_btn_cancel, (dialog, which) -> dialog.cancel())
                .show();
    }

    @Override
    public void showQuizAndAnswersDialogFragment(@NonNull ECProductDetail productDetail) {
        // Opens the seller Q&A page in the variant used from the product detail page.
        AucListingQAItemDialogFragment fragment = AucListingQAItemDialogFragment.Companion.newInstance(
                AucListingQAItemDialogFragment.QAPageType.SELLER_QA_FROM_DETAIL_PAGE, productDetail, null);
        fragment.show(getChildFragmentManager(), fragment.toString());
    }

    @Override
    public void showRestrictedContentPolicyFragment() {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            final NavigationController navCtr = NavigationControllerKt.findNavigationController(activity);
            if (navCtr != null) {
                // Both animation arguments are ecsuper_no_anim, so the policy page appears and
                // leaves without a transition.
                NavigationControllerCompat.pushChildFragment(navCtr,
                        RestrictedContentPolicyFragment.Companion.newInstance(null, new AucRestrictedContentPolicyDelegate(activity)),
                        R.anim.ecsuper_no_anim, R.anim.ecsuper_no_anim);
            }
        }
    }

    @Override
    public void showValueAddedAdShopWebPage(@NonNull String mid) {
        AucWebPageDialogFragment fragment = AucWebPageDialogFragment.Companion.newInstance(
                getString(R.string.auc_product_item_buy_ad), AucEndpointManager.INSTANCE.getPurchaseAdditionalAdUrl(mid));
        // Unlike the other dialogs, this one goes to the parent fragment manager. Each dialog is
        // tagged with its hash code, so every instance gets its own tag.
        fragment.show(getParentFragmentManager(), String.valueOf(fragment.hashCode()));
    }

    @Override
    public void pushFragment(@NonNull AucFragment fragment) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            final NavigationController navCtr = NavigationControllerKt.findNavigationController(activity);
            if (navCtr != null) {
                NavigationControllerCompat.pushChildFragment(navCtr, fragment);
            }
        }
    }

    @Override
    public void showFragmentWithinChildFragmentManager(@NonNull AucModalDialogFragment fragment) {
        // Shown in the child fragment manager and tagged with its hash code.
        fragment.show(getChildFragmentManager(), String.valueOf(fragment.hashCode()));
    }

    @Override
    public void showWithCommonError() {
        // Falls back to the common error handling when no specific errors are given.
        ErrorHandleUtils.errorHandlingWithCommonError();
    }

    @Override
    public void showWithHandledError(List<ECError> errors) {
        // The errors are handled with this activity, and TAG is passed along.
        ErrorHandleUtils.errorHandling(errors, getActivity(), TAG);
    }

    @Override
    public void showMainPostFragment(int layoutResId, @NonNull ECProductDetail productDetail) {
        final FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            // If the activity has no post controller, nothing is shown. The post page bundle is
            // built from the layout resource and the product detail.
            final AucPostController controller = AucPostControllerKtKt.findPostController(fragmentActivity);
            if (controller != null) {
                controller.showPostFragmentOnPermissionGranted(ECMainPostFragment.getBundle(layoutResId, productDetail));
            }
        }
    }

    @Override
    public void showChannelFragment(@NonNull final DialogFragment dialogFragment) {
        // Shown in the child fragment manager so that it belongs to this fragment.
        dialogFragment.show(getChildFragmentManager(), String.valueOf(dialogFragment.hashCode()));
    }

    @Override
    public void showFragmentWithinChildFragmentManager(@NonNull final ECModalDialogFragment fragment) {
        fragment.show(getChildFragmentManager(), String.valueOf(fragment.hashCode()));
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true)
    public void onEvent(ECEventObject eventObj) {
        // Because the subscription is sticky, this can run right after registering in onStart with
        // the last posted event; isFragmentValid drops events that arrive while the fragment is
        // leaving.
        ECEventObject.EcEventType eventType = eventObj.getEventType();
        String message = "onEvent() called with: eventObj = [" + eventObj + "]";

        if (!isFragmentValid()) {
            return;
        }

        switch (eventType) {
            case CLICK_ITEMPAGE_VIDEO_YOUTUBE:
            case CLICK_ITEMPAGE_SLIDE_VIDEO_YOUTUBE:
                // For the video events the payload must be a String video url; a null payload is
                // ignored and any other type fails the cast.
                if (eventObj.getPayload() == null) {
                    return;
                }

                // Set video is watched for tracking
                mPresenter.setVideoWatchedForTracking();

                Intent intent = new Intent(getActivity(), AucYoutubeActivity.class);
                intent.putExtra("intent_arg_youtube_video_url", (String) eventObj.getPayload());

                // The YouTube activity is started with the url in its intent extra, and then live
                // media playback is stopped.
                startActivity(intent);

                // Stop the live media playback
                LiveMediaBrowserManager.INSTANCE.stop();
                break;

            case BUY_NOW_AND_DIRECT_TO_CHECKOUT:
                // The whole event object is handed to the presenter for buy-now checkout.
                mPresenter.onBuyNowAndDirectToCheckout(eventObj);
                break;

            case DISMISS_BIDDING_PANEL_AND_BID_SUCCESS:
                // Tells the presenter the bidding panel closed after a successful bid.
                mPresenter.onBiddingPanelPostSuccess();
                break;

            default:
                break;
        }
    }

    @Override
    public void onProductInfoClicked(@ContentType int selectedContentType) {
        // Entry point from ProductItemFragment; setContent decides whether the requested sub-page
        // is shown.
        setContent(selectedContentType);
    }
}
