/*
 * Hosts one listing's page: a base child fragment sits in a container, detail children (shipping
 * and payment, description, promotions, bidding, bargains) are swapped in on request, and a footer
 * offers the buyer's actions. Loading starts in onViewCreated with a product-detail request. Its
 * reply in onHandleMessage starts follow-up requests for seller promotions, category path, bid
 * info and bargains. Each task reports back to the shared mHandler under its own message code, and
 * the results feed the base child, the footer and tracking. mContentType records which child is on
 * screen so back presses return to the base. EventBus events, notification callbacks and Rx
 * subjects refresh the detail, bargains, menu visibility and badges while the fragment lives.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECCartManager;
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager;
import com.yahoo.mobile.client.android.ecauction.models.ApiClient;
import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper;
import com.yahoo.mobile.client.android.ecauction.models.ECBargain;
import com.yahoo.mobile.client.android.ecauction.models.ECBargains;
import com.yahoo.mobile.client.android.ecauction.models.ECCartCount;
import com.yahoo.mobile.client.android.ecauction.models.ECCategories;
import com.yahoo.mobile.client.android.ecauction.models.ECCategoryAttribute;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECListingBidInfo;
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestions;
import com.yahoo.mobile.client.android.ecauction.models.ECPostResponseBase;
import com.yahoo.mobile.client.android.ecauction.models.ECProduct;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.models.ECProductExtra;
import com.yahoo.mobile.client.android.ecauction.models.ECRestApiPostResponse;
import com.yahoo.mobile.client.android.ecauction.models.ECSeller;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing;
import com.yahoo.mobile.client.android.ecauction.models.AucShelveListingResultKt;
import com.yahoo.mobile.client.android.ecauction.error.AucShelveItemError;
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotions;
import com.yahoo.mobile.client.android.ecauction.models.PostResponseInfo;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager;
import com.yahoo.mobile.client.android.ecauction.notification.models.ECNotificationBargain;
import com.yahoo.mobile.client.android.ecauction.notification.models.ECNotificationBidding;
import com.yahoo.mobile.client.android.ecauction.notification.models.ECNotificationModel;
import com.yahoo.mobile.client.android.ecauction.rxjava.BaseSubscriber;
import com.yahoo.mobile.client.android.ecauction.tasks.CheckBargainPermissionTask;
import com.yahoo.mobile.client.android.ecauction.tasks.DeleteListingTask;
import com.yahoo.mobile.client.android.ecauction.tasks.FetchBargainListTask;
import com.yahoo.mobile.client.android.ecauction.tasks.FetchListingQuestionsTask;
import com.yahoo.mobile.client.android.ecauction.tasks.ForceAddToCartTask;
import com.yahoo.mobile.client.android.ecauction.tasks.GetCartCountTask;
import com.yahoo.mobile.client.android.ecauction.tasks.GetCategoryPathTask;
import com.yahoo.mobile.client.android.ecauction.tasks.GetListingBidInfoTask;
import com.yahoo.mobile.client.android.ecauction.tasks.GetProductItemTask;
import com.yahoo.mobile.client.android.ecauction.tasks.GetSellerPromotionTask;
import com.yahoo.mobile.client.android.ecauction.tasks.PostBidTask;
import com.yahoo.mobile.client.android.ecauction.tasks.TakeListingOffShelfTask;
import com.yahoo.mobile.client.android.ecauction.tasks.TakeListingOnShelfTask;
import com.yahoo.mobile.client.android.ecauction.tasks.TrackAddToCartTask;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.ECTracker;
import com.yahoo.mobile.client.android.ecauction.tracking.ECY13NParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.tracking.Y13NTracker;
import com.yahoo.mobile.client.android.ecauction.ui.BadgeView;
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder;
import com.yahoo.mobile.client.android.ecauction.ui.ECRegularTriangleNoteView;
import com.yahoo.mobile.client.android.ecauction.ui.ECTutorialDialog;
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView;
import com.yahoo.mobile.client.android.ecauction.ui.ProductFooterView;
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.FilterDataModel;
import com.yahoo.mobile.client.android.ecauction.util.AppIndexUtils;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.BidUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECBargainHelper;
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import rx.functions.Func1;
import rx.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product Item Overview, Host of the product information
 * Dynamically load the product information from {@link ECProductItemBaseFragment}
 * and {@link ECProductItemPromotionFragment}
 */
public class ECProductItemFragment extends ECBaseFragment implements
    BottomSheetFragment.OnActionClickListener,
    ECProductItemBaseFragment.ProductItemBaseEventListener,
    ECProductItemSpecChooserFragment.OnSpecChooserListener,
    ECNotificationManager.ECNotificationSubscriber, ProductFooterView.OnProductFooterButtonClickListener {

    /**
     * Passed as the tag to the ErrorHandleUtils calls made from the message handler.
     */
    static final String TAG = ECProductItemFragment.class.getSimpleName();

    /**
     * Names the child that fills the container. BASE is the product page itself; every other value
     * is a detail page that advanceFragment pushes onto the child back stack.
     */
    public static enum CONTENT_TYPE {
        BASE, SHIPPING_PAYMENT, DETAILS, PROMOTION, BIDDING_INFO, BARGAIN_LIST
    }

    /**
     * Bundle keys written by the factories. The product entry is optional, but the id entry is
     * read unconditionally in onCreate.
     */
    private static final String ARGUMENT_PRODUCT = "product";
    private static final String ARGUMENT_PRODUCT_ID = "productId";

    /**
     * Listing id from the arguments. It drives every request this page makes and is matched
     * against incoming bargain events and notifications, so it must be set before onViewCreated
     * runs.
     */
    private String mProductId;
    /**
     * Set once the base child reports a video play and never reset;
     * getFooterButtonClickEventParams reads it to label footer tracking events.
     */
    private boolean mIsVideoWatched;
    /**
     * Base child reference, set only through setProductItemBaseFragment and cleared in
     * onDestroyView. Results meant for the base child are skipped while it is null.
     */
    private ECProductItemBaseFragment mProductItemBaseFragment;

    /**
     * Starts at BASE. setContent changes it only when a detail child is actually pushed or when
     * popping back, and onBackPressed reads it to decide whether to consume the back press.
     */
    private CONTENT_TYPE mContentType = CONTENT_TYPE.BASE;
    /**
     * Latest successful detail reply; null until the first one arrives, so most handlers check it
     * before acting. It survives view destruction, which lets onViewCreated rebuild the page
     * without a new request.
     */
    ECProductDetail mProductDetail;
    /**
     * Seller promotions. Once set, later detail reloads skip the promotion request; it is set only
     * if the base child exists when the reply arrives.
     */
    private ECUserListingsPromotions mProductPromotions;
    /**
     * Category path result. While non-null, detail reloads skip the path request, and logScreen
     * returns early until it holds a category list.
     */
    private ECCategories mCategories;
    /**
     * Covering layout that showR18Content shows or hides over the page.
     */
    private RelativeLayout mR18Layout = null;
    /**
     * Created lazily on the first immediate bid and reused afterwards; the bid reply hides it
     * rather than dismissing it.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Footer whose buttons report to onFooterButtonClick; setStatus redraws it from the current
     * detail.
     */
    private ProductFooterView mFooterView;
    /**
     * Buyer's bargains on this listing from the last bargain fetch. The BARGAIN, BARGAIN_CHECKOUT
     * and BARGAIN_PAYMENT footer actions read its first entry.
     */
    private ECBargains mBargains;
    /**
     * Child container; the error views hide it to make room for the no-result view.
     */
    private FrameLayout mFragmentContainer;
    /**
     * App-index helper singleton; an entry starts on each detail load and ends in onStop.
     */
    private AppIndexUtils mAppIndexUtils;

    /**
     * Integer.MIN_VALUE is the sentinel for no question count yet; any total from the questions
     * reply replaces it.
     */
    private int mQaCount = Integer.MIN_VALUE;

    // Menu items
    private MenuItem mCartMenuItem;
    /**
     * Badge inside the cart item's action view. It is null until onCreateOptionsMenu runs, and
     * setCartNumber does nothing before then.
     */
    private BadgeView mCartBadgeView;

    // FOR LIVE
    private MenuItem mAddToLiveCandidateItem;
    /**
     * Badge on the live-candidate item; it exists only when the live demo feature was enabled when
     * the menu was built.
     */
    private BadgeView mLiveCandidateBadgeView;

    // Subject
    private rx.subjects.BehaviorSubject<Boolean> mShowCartMenuSubject = rx.subjects.BehaviorSubject.create();
    /**
     * BehaviorSubjects replay their latest value to a subscriber that arrives late. So a detail
     * reply handled before onCreateOptionsMenu still sets each menu item's visibility once the
     * menu exists.
     */
    private rx.subjects.BehaviorSubject<Boolean> mShowAddToLiveCandidateSubject = rx.subjects.BehaviorSubject.create();

    // Subscriptions
    rx.subscriptions.CompositeSubscription mSubscriptions = new rx.subscriptions.CompositeSubscription();

    // Task definition
    private GetProductItemTask mGetProductItemTask;
    /**
     * Request tasks are kept in fields so that a repeat request can cancel and replace them, and
     * so that onDestroyView can cancel those it lists.
     */
    private GetSellerPromotionTask mGetSellerPromotionTask;
    private GetCategoryPathTask mGetCategoryPathTask;
    private GetListingBidInfoTask mGetListingBidInfoTask;
    private GetCartCountTask mGetCartCountTask;
    private PostBidTask mPostBidTask;
    private TakeListingOnShelfTask mTakeListingOnShelfTask;
    private TakeListingOffShelfTask mTakeListingOffShelfTask;
    private FetchBargainListTask mGetBargainInfoTask;
    private DeleteListingTask mDeleteListingTask;
    private CheckBargainPermissionTask mCheckBargainPermissionTask;
    private FetchListingQuestionsTask mFetchListingQuestionsTask;

    /**
     * Returns null for a null product. Otherwise it stores both the id and the product, so the
     * base child can draw from the passed product while the full detail loads.
     */
    public static ECProductItemFragment newInstance(ECProduct product) {
        if(product == null) {
            return null;
        }

        ECProductItemFragment fragment = new ECProductItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_PRODUCT_ID, product.getId());
        bundle.putParcelable(ARGUMENT_PRODUCT, product);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a partial ECProduct from loose fields so the page can start drawing before the detail
     * arrives. The int prices are widened to double, and the seller carries only id, name and
     * rating count. Returns null for an empty item id.
     */
    public static ECProductItemFragment newInstance(String itemId, String sellerId,
            String sellerName, int ratingCount, String title, long endTime, int currentPrice,
            int marketPrice) {
        if (TextUtils.isEmpty(itemId)) {
            return null;
        }

        ECSeller seller = new ECSeller(sellerId, sellerName, null, ratingCount, null, null, null, null, null, null,
                null, null, null);
        ECProduct product = new ECProduct(null, null, null, null, itemId, title, null, null, null,
                (double) marketPrice, (double) currentPrice, null, null, null, null, endTime, null, null,
                new ECProductExtra(null, seller), null, null, null, null, null, null, null, null);

        ECProductItemFragment fragment = new ECProductItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_PRODUCT_ID, itemId);
        bundle.putParcelable(ARGUMENT_PRODUCT, product);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores only the id, so onViewCreated creates the base child from the id and nothing is drawn
     * until the detail loads. Returns null for an empty id.
     */
    public static ECProductItemFragment newInstanceWithId(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return null;
        }

        ECProductItemFragment fragment = new ECProductItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_PRODUCT_ID, itemId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides search and tabs for this page and opts into the options menu so that
        // onCreateOptionsMenu runs.
        setEnableSearchMenu(false);
        setShowTab(false);
        setHasOptionsMenu(true);
        // Subscribed here and unsubscribed in onDestroy, so notifications can arrive while no view
        // exists; onNotify guards on mProductDetail for that reason. getArguments must be
        // non-null, as every factory ensures.
        ECNotificationManager.getInstance().subscribe(this);

        mProductId = getArguments().getString(ARGUMENT_PRODUCT_ID);
        mAppIndexUtils = AppIndexUtils.INSTANCE;
    }

    /**
     * Inflates the page and caches the footer, the child container and the adult-content cover.
     * The footer routes its button clicks back to this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_product_item, container, false);

        mFooterView = (ProductFooterView) ViewUtils.findViewById(view, R.id.layout_product_item_footer);
        mFooterView.setOnProductFooterButtonClickListener(this);
        mFragmentContainer = (FrameLayout) ViewUtils.findViewById(view, R.id.fragment_container_product_item);
        mR18Layout = (RelativeLayout) view.findViewById(R.id.layout_r18);
        return view;
    }

    /**
     * There are two paths. When mProductDetail survived from an earlier view of this same
     * instance, the page is rebuilt from it without a request. Otherwise the base child is added
     * and the detail request starts.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(mProductDetail != null) {
            setContent(mContentType);
            // Restores the footer from the cached detail; the seller of the listing never sees it.
            mFooterView.setStatus(mProductDetail);
            toggleFooter(!isSeller());

        } else {
            // The product parcel exists only for instances made by the two product factories;
            // newInstanceWithId leaves it out.
            ECProduct product = getArguments().getParcelable(ARGUMENT_PRODUCT);
            ECProductItemBaseFragment fragment = null;
            // Using ECProduct object to stand in transition
            if (product != null) {
                fragment = ECProductItemBaseFragment.newInstance(product);

            // Passing productId to load the ECProduct
            } else if (!TextUtils.isEmpty(mProductId)) {
                fragment = ECProductItemBaseFragment.newInstance(mProductId);
            }

            getActivity().setTitle(getString(R.string.myauction_product));
            if (fragment != null) {
                fragment.setProductInfoClickListener(this);

                // The base child is added without a back-stack entry, so it stays underneath and
                // backToBaseFragment's pop uncovers it again.
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.add(R.id.fragment_container_product_item, fragment);
                transaction.commit();
            }

            // Asynchronous detail request; its reply comes back to mHandler as
            // MSG_FINISH_GET_PRODUCT_DETAIL and starts the follow-up requests.
            mGetProductItemTask = new GetProductItemTask(mHandler, MSG_FINISH_GET_PRODUCT_DETAIL,
                    mProductId, true, true, true);
            mGetProductItemTask.executeParallel();
        }

        // The count is fetched only once per fragment instance. The current footer has no
        // question badge; the count goes to the base child.
        if (mQaCount == Integer.MIN_VALUE) {
            // Only the total of this reply is used; onHandleMessage caches it and passes it to the
            // base child.
            mFetchListingQuestionsTask = new FetchListingQuestionsTask(mHandler, MSG_FINISH_GET_QA_NUMBER, mProductId, 0, 1);
            mFetchListingQuestionsTask.executeParallel();
        }

        // With the live feature on, each workspace update from LiveAccountManager's flow is
        // converted to an RxJava 2 observable, observed on the main thread and written to the
        // live-candidate badge. The disposable goes into the inherited compositeDisposable,
        // separate from mSubscriptions.
        if (FeatureControlUtils.isEnableLiveDemo()) {
            compositeDisposable.add(kotlinx.coroutines.rx2.RxConvertKt.asObservable(LiveAccountManager.INSTANCE.getWorkspaceItemsUpdateFlow(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<List<ECLiveListing>>() {
                @Override
                public void accept(List<ECLiveListing> candidates) {
                    setLiveCandidateCount(ArrayUtils.sizeOf(candidates));
                }
            }));
        }
    }

    /**
     * Registers on EventBus only while started. Because onEvent is a sticky subscriber,
     * registering delivers the last sticky ECEventObject, so a refresh posted while this page was
     * stopped is handled on return. The isRegistered check avoids EventBus's error on double
     * registration.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register((Object) this);
        }

        // Tells the activity after 300 ms that its transition has ended. The null check covers a
        // fragment that was detached in the meantime, and onDestroyView's handler clear drops this
        // runnable if the view goes first.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                ECAuctionActivity activity = (ECAuctionActivity) getActivity();
                if (activity != null) {
                    activity.setTransitionRunning(false);
                }
            }

        }, 300L);

    }

    /**
     * Unregisters so that events stop reaching a stopped page, and ends the app-index entry
     * started when the detail loaded.
     */
    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister((Object) this);
        }

        if(mAppIndexUtils != null) {
            mAppIndexUtils.stopAppIndex();
        }
        super.onStop();
    }

    /**
     * Builds the cart item and, with live demo on, the live-candidate item, each with a custom
     * action view whose badge is filled at once from cached counts. Their visibility then follows
     * the subjects fed by the detail reply.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_product_item, menu);

        // handling cart item badge view
        mCartMenuItem = menu.findItem(R.id.add_to_cart);
        // With a custom action view, taps land on that view, so the click listener set on its root
        // below is what handles them.
        MenuItemCompat.setActionView(mCartMenuItem, R.layout.menu_product_item_cart);

        ViewGroup cartRootView = (ViewGroup) MenuItemCompat.getActionView(mCartMenuItem);
        mCartBadgeView = (BadgeView) ViewUtils.findViewById(cartRootView, R.id.cart_badge);
        // Seeds the badge from the cart manager's cached count; FINISH_GET_CART_COUNT_TASK events
        // in onEvent update it later.
        setCartNumber(ECCartManager.getInstance().getCartCount());

        cartRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are asked to log in instead of being taken to the cart.
                if (isFragmentValid()) {
                    if (!ECAccountUtils.isLogin()) {
                        ECAccountUtils.askUserLogin(getActivity());

                    } else {
                        FlurryTracker.logEvent("item_shoppingcart_click",
                            new ECEventParams().setScreen(FlurryTracker.getCurrentScreen()));

                        ECCartListFragment fragment = ECCartListFragment.newInstance();
                        if (fragment != null) {
                            ((ECAuctionActivity) getActivity()).pushFragment(fragment);
                        }
                    }
                }
            }
        });

        // Subscribing replays the subject's last value, so the item takes the seller check's
        // result even when the detail arrived first. The values are the Booleans sent by onNext.
        mSubscriptions.add(mShowCartMenuSubject.subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object show) {
                if (mCartMenuItem != null) {
                    mCartMenuItem.setVisible((Boolean) show);
                }
            }
        }));

        // handling add to live candidates item badge view
        if (FeatureControlUtils.isEnableLiveDemo()) {
            mAddToLiveCandidateItem = menu.findItem(R.id.add_to_live_candidate);
            MenuItemCompat.setActionView(mAddToLiveCandidateItem, R.layout.menu_product_item_live_candidate);

            ViewGroup liveCandidateRootView = (ViewGroup) MenuItemCompat.getActionView(mAddToLiveCandidateItem);
            mLiveCandidateBadgeView = (BadgeView) ViewUtils.findViewById(liveCandidateRootView, R.id.badge_live_candidate);
            setLiveCandidateCount(LiveAccountManager.INSTANCE.getWorkspaceItemCount());

            // throttleFirst lets at most one click per second through, and the filter drops clicks
            // until a detail with an id has loaded. Each surviving click runs
            // AddToCandidateLiveRoomAction with this fragment.
            mSubscriptions.add(com.jakewharton.rxbinding.view.RxView.clicks(liveCandidateRootView).throttleFirst(1000L, TimeUnit.MILLISECONDS).filter(new Func1() {
                @Override
                public Object call(Object o) {
                    return mProductDetail != null && !TextUtils.isEmpty(mProductDetail.getId());
                }
            }).subscribe(new rx.functions.Action1() {
                @Override
                public void call(Object o) {
                    new AddToCandidateLiveRoomAction(ECProductItemFragment.this).call(o);
                }
            }));

            mSubscriptions.add(mShowAddToLiveCandidateSubject.subscribe(new rx.functions.Action1() {
                @Override
                public void call(Object show) {
                    if (mAddToLiveCandidateItem != null) {
                        mAddToLiveCandidateItem.setVisible((Boolean) show);
                    }
                }
            }));
        }
    }

    /**
     * The badge shows the exact total below 100 and the ninety-nine-plus string from 100 up: 42
     * shows as 42, while 100 or 250 show the plus string. A total of zero or less hides the badge.
     * It does nothing before the menu exists or when the count is null.
     */
    private void setCartNumber(ECCartCount cartCount) {
        if (mCartBadgeView != null && cartCount != null) {
            if(cartCount.getTotal() >= 100) {
                mCartBadgeView.setText(getString(R.string.count_ninety_nine_plus));
            } else {
                mCartBadgeView.setText(String.valueOf(cartCount.getTotal()));
            }

            if(cartCount.getTotal() > 0) {
                mCartBadgeView.showBadge(true);
            } else {
                mCartBadgeView.hideBadge();
            }
        }
    }

    /**
     * Applies the same rule as setCartNumber to a plain count: 0 hides the badge, 7 shows 7, and
     * 150 shows the ninety-nine-plus string. Before the live menu item is built it does nothing.
     */
    private void setLiveCandidateCount(int count) {
        if (mLiveCandidateBadgeView != null) {
            mLiveCandidateBadgeView.setText(count >= 100 ? getString(R.string.count_ninety_nine_plus) : String.valueOf(count));
            if (count > 0) {
                mLiveCandidateBadgeView.showBadge(true);
            } else {
                mLiveCandidateBadgeView.hideBadge();
            }
        }
    }

    /**
     * First drops every pending handler message and runnable, so no task reply runs against the
     * destroyed view. Then it detaches the base child's listener and cancels the listed requests.
     * mSubscriptions.clear unsubscribes the menu subscriptions but leaves the
     * CompositeSubscription usable, which matters because onCreateOptionsMenu adds to it again for
     * a new view.
     */
    @Override
    public void onDestroyView() {
        mHandler.removeCallbacksAndMessages(null);

        if(mProductItemBaseFragment != null) {
            mProductItemBaseFragment.setProductInfoClickListener(null);
            mProductItemBaseFragment = null;
        }

        if (mGetProductItemTask != null) {
            mGetProductItemTask.cancel(true);
            mGetProductItemTask = null;
        }

        if(mGetSellerPromotionTask != null) {
            mGetSellerPromotionTask.cancel(true);
            mGetSellerPromotionTask = null;
        }

        if (mGetCategoryPathTask != null) {
            mGetCategoryPathTask.cancel(true);
            mGetCategoryPathTask = null;
        }

        if (mGetListingBidInfoTask != null) {
            mGetListingBidInfoTask.cancel(true);
            mGetListingBidInfoTask = null;
        }

        if(mGetBargainInfoTask != null) {
            mGetBargainInfoTask.cancel(true);
            mGetBargainInfoTask = null;
        }

        if(mTakeListingOffShelfTask != null) {
            mTakeListingOffShelfTask.cancel(true);
            mTakeListingOffShelfTask = null;
        }

        if(mTakeListingOnShelfTask != null) {
            mTakeListingOnShelfTask.cancel(true);
            mTakeListingOnShelfTask = null;
        }

        if(mDeleteListingTask != null) {
            mDeleteListingTask.cancel(true);
            mDeleteListingTask = null;
        }

        if(mCheckBargainPermissionTask != null) {
            mCheckBargainPermissionTask.cancel(true);
            mCheckBargainPermissionTask = null;
        }

        if(mFetchListingQuestionsTask != null) {
            mFetchListingQuestionsTask.cancel(true);
            mFetchListingQuestionsTask = null;
        }

        mSubscriptions.clear();

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the subscribe call in onCreate; the subscription lasts for the whole
        // fragment, not just its view.
        ECNotificationManager.getInstance().unSubscribe(this);
        super.onDestroy();
    }

    /**
     * Stores the base child and wires its click listener back to this host. If the question count
     * has already arrived, it is pushed at once, since that reply will not come again. Passing
     * null only clears the reference.
     */
    public void setProductItemBaseFragment(ECProductItemBaseFragment productItemBaseFragment) {
        mProductItemBaseFragment = productItemBaseFragment;
        if (mProductItemBaseFragment != null) {
            mProductItemBaseFragment.setProductInfoClickListener(this);

            if (mQaCount != Integer.MIN_VALUE) {
                mProductItemBaseFragment.updateQANumber(mQaCount);
            }
        }
    }

    /**
     * Moves only between BASE and one detail page. From BASE it pushes the requested child and
     * records the type only if advanceFragment committed one. From a detail page, only a request
     * for BASE acts, by popping back; for example, asking for DETAILS while PROMOTION is shown
     * changes nothing.
     */
    private void setContent(CONTENT_TYPE contentType) {
        // Check is already advanced or not
        if(mContentType.equals(contentType)) {
            return;

        } else {
            // Go detail if current is product base
            if(mContentType.equals(CONTENT_TYPE.BASE)) {
                if (advanceFragment(contentType)) {
                    this.mContentType = contentType;
                }

            // Force back If current is other type
            } else if(contentType.equals(CONTENT_TYPE.BASE)) {
                backToBaseFragment();
                this.mContentType = contentType;
            }
        }
    }

    /**
     * Sets the activity title and builds the child for the requested type, then replaces the
     * container in an animated transaction that goes on the back stack. For BASE or any unlisted
     * type it only resets the title and returns false, committing nothing.
     */
    private boolean advanceFragment(CONTENT_TYPE contentType) {

        ECBaseFragment fragment = null;
        switch (contentType) {
            case SHIPPING_PAYMENT: {
                getActivity().setTitle(getString(R.string.product_item_payment_shipping));
                fragment = ECProductItemShippingPaymentFragment.newInstance(mProductDetail);

            } break;

            case DETAILS:  {
                getActivity().setTitle(getString(R.string.product_item_desc_title));
                fragment = ECProductDetailsFragment.newInstance(mProductDetail);

            } break;

            case PROMOTION: {
                getActivity().setTitle(getString(R.string.product_item_promotion));
                fragment = ECProductItemPromotionFragment.newInstance(mProductPromotions, mProductDetail);

            } break;

            case BIDDING_INFO: {
                getActivity().setTitle(getString(R.string.bidding_content));
                fragment = ECBiddingContentFragment.newInstance(mProductDetail, null);
            }
            break;

            case BARGAIN_LIST: {
                getActivity().setTitle(getString(R.string.bargain_title));
                // The bargain list gets the listing id, both bargain flags and the auto price's
                // reject value, or 0 when the detail has no auto price. Unlike the other cases,
                // this one dereferences mProductDetail directly.
                fragment = ECBargainsSwipeListFragment.newInstance(mProductDetail.getId(),
                                                              ECProductHelper
                                                                  .isEnableBargain(mProductDetail),
                                                              ECProductHelper
                                                                  .isEverEnableBargain(
                                                                      mProductDetail),
                                                              mProductDetail.getBargainAutoPrice() == null ? 0
                                                                  : mProductDetail
                                                                      .getBargainAutoPrice()
                                                                      .getReject());
            }
            break;

            default: {
                getActivity().setTitle(getString(R.string.myauction_product));
                fragment = null;
            }
            break;
        }

        // Load child fragment
        if (fragment != null) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            // Add animation
            transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
            transaction.replace(R.id.fragment_container_product_item, fragment);
            // This entry is what lets backToBaseFragment pop the child off and uncover the base
            // child.
            transaction.addToBackStack((String)null);
            transaction.commit();
            return true;

        } else {
            return false;
        }
    }

    /**
     * Pops one entry and runs it at once with executePendingTransactions, so the base child is
     * back before the title resets. With an empty back stack, only the type and the title change.
     */
    private void backToBaseFragment() {
        mContentType = CONTENT_TYPE.BASE;
        FragmentManager fm = getChildFragmentManager();
        if(fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            fm.executePendingTransactions();
        }

        getActivity().setTitle(getString(R.string.myauction_product));
    }

    /**
     * Covers the page when any category attribute whose title equals either R18 key resource has a
     * value containing the R18 value resource. It is skipped when the user already confirmed, or
     * when there is no detail or attribute list. Confirming hides the cover and stores the
     * confirmation; skipping asks the activity to go back.
     */
    private void showR18Content(ECProductDetail productDetail) {
        if (productDetail == null || productDetail.getCatAttribute() == null || PreferenceUtils.isAdult()) {
            return;
        }

        boolean showR18 = false;

        String tmpCatAttributeKey1 = getResources().getString(R.string.product_item_r18_categoryattribute_key_1);
        String tmpCatAttributeKey2 = getResources().getString(R.string.product_item_r18_categoryattribute_key_2);
        String tmpCatAttributeValue = getResources().getString(R.string.product_item_r18_categoryattribute_value);
        List<ECCategoryAttribute> catAttribute = productDetail.getCatAttribute();

        // The inner break leaves the value scan and the check at the end of each pass leaves the
        // attribute scan, so the search stops at the first match. For example, a key-one attribute
        // with values a and b-plus-the-R18-value matches on its second value.
        for (int i = 0; i < catAttribute.size(); i++) {

            if (catAttribute.get(i) != null && catAttribute.get(i).getTitle() != null
                && (catAttribute.get(i).getTitle().equals(tmpCatAttributeKey1)
                || catAttribute.get(i).getTitle().equals(tmpCatAttributeKey2))) {
                List<String> tmpValue = catAttribute.get(i).getValues();

                if (tmpValue != null) {

                    for (int j = 0; j < tmpValue.size(); j++) {

                        if (tmpValue.get(j) != null && tmpValue.get(j).contains(tmpCatAttributeValue)) {
                            showR18 = true;
                            break;
                        }
                    }
                }
            }

            if (showR18) {
                break;
            }
        }

        if (showR18) {
            mR18Layout.setVisibility(View.VISIBLE);
            getActivity().setTitle(getString(R.string.product_item_r18_title));

            ViewUtils.findViewById(mR18Layout, R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().setTitle(getString(R.string.myauction_product));
                    mR18Layout.setVisibility(View.GONE);
                    PreferenceUtils.setIsAdult();
                }
            });
            ViewUtils.findViewById(mR18Layout, R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ECAuctionActivity activity = (ECAuctionActivity) getActivity();
                    if (activity != null) {
                        activity.goBack();
                    }
                }
            });
        } else {
            // A reload that no longer matches hides a cover that an earlier load showed.
            mR18Layout.setVisibility(View.GONE);
            return;
        }
    }

    /**
     * Hides the child container and footer and shows a no-result view in their place. The back
     * button leaves only while this fragment is still the activity's current one, so a late tap
     * cannot pop some other page.
     */
    private void showIllegalMessage() {
        mFragmentContainer.setVisibility(View.GONE);
        toggleFooter(false);

        ECBaseFragment.NoResultViewBuilder builder = new ECBaseFragment.NoResultViewBuilder(this);
        builder.setTitle(getString(R.string.product_item_illegal_msg));
        builder.setDrawableResId(R.drawable.icon_dot);
        builder.setActionButtonText(R.string.product_item_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ECAuctionActivity activity = (ECAuctionActivity) getActivity();
                    if (activity != null && activity.getCurrentFragment() instanceof ECProductItemFragment) {
                        activity.goBack();
                    }
                }
            }).show();
    }

    /**
     * Uses the same layout swap and guarded back button as showIllegalMessage, with the not-exist
     * title.
     */
    private void showNoExistMessage() {
        mFragmentContainer.setVisibility(View.GONE);
        toggleFooter(false);

        ECBaseFragment.NoResultViewBuilder builder = new ECBaseFragment.NoResultViewBuilder(this);
        builder.setTitle(getString(R.string.product_item_not_exist));
        builder.setDrawableResId(R.drawable.icon_dot);
        builder.setActionButtonText(R.string.product_item_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ECAuctionActivity activity = (ECAuctionActivity) getActivity();
                    if (activity != null && activity.getCurrentFragment() instanceof ECProductItemFragment) {
                        activity.goBack();
                    }
                }
            }).show();
    }

    /**
     * True only when the ecid from ECAccountUtils is non-empty and equals the loaded detail's
     * seller id. Before the detail loads it is false, so footer and menu logic treat the user as a
     * buyer until then.
     */
    private boolean isSeller() {
        String ecid = ECAccountUtils.getEcid();
        return !TextUtils.isEmpty(ecid)
            && mProductDetail != null
            && ecid.equals(mProductDetail.getSellerId());
    }

    /**
     * Showing is posted to mHandler, so it runs after the current message and also offers the
     * question hint; hiding happens immediately. Since onDestroyView clears mHandler, a posted
     * show does not run after the view is gone.
     */
    private void toggleFooter(boolean show) {
        if(show) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mFooterView.setVisibility(View.VISIBLE);
                    // The hint shows only while its tutorial flag is set.
                    if (PreferenceUtils.isNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.QA_HINT_IN_ITEM_PAGE)) {
                        showQaHint();
                    }
                }
            });

        } else {
            mFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.myauction_product);
    }

    /**
     * Called when a section of the base child is tapped. It goes through setContent, so taps while
     * a detail page is open only act if they ask for BASE.
     */
    @Override
    public void onProductInfoClick(CONTENT_TYPE type) {
        setContent(type);
    }

    /////////////////////////////////////////////////
    // ECProductItemBaseFragment.ProductItemBaseEventListener
    ////////////////////////////////////////////////

    @Override
    public void onVideoPlayed() {
        // Recorded for footer tracking; see getFooterButtonClickEventParams.
        mIsVideoWatched = true;
    }

    /**
     * Inflates the seller-manage menu, makes visible the items for the actions ECProductHelper
     * allows on this listing, and shows them in a bottom sheet whose choices come back to
     * onActionClick. No sheet appears when the action set is empty or no detail has loaded.
     */
    @Override
    public void onSellerActionClick() {
        if (mProductDetail != null) {
            Set<ECProductHelper.SellerAction> sellerActionSet = ECProductHelper.getSellerActions(mProductDetail);
            if (!ArrayUtils.isEmpty(sellerActionSet)) {
                // The PopupMenu, built with a null anchor, only supplies an empty Menu to inflate
                // into; it is never shown.
                Menu menu = new PopupMenu(getContext(), null).getMenu();
                new MenuInflater(getContext()).inflate(R.menu.menu_product_seller_manage, menu);

                for (ECProductHelper.SellerAction action : sellerActionSet) {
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
                    }
                }

                BottomSheetFragment bottomSheetFragment = BottomSheetFragment.newInstance();
                bottomSheetFragment.setMenu(menu);
                bottomSheetFragment.setOnActionClickListener(this);
                bottomSheetFragment.show(getChildFragmentManager(), bottomSheetFragment.toString());
            }
        }
    }

    /**
     * Searches for the tag prefixed with a hash sign, using the default in-category filter, and
     * pushes the result page on the activity.
     */
    @Override
    public void onHashtagClick(String hashtagText) {
        if (isFragmentValid() || getActivity() instanceof ECAuctionActivity) {
            FlurryTracker.logEvent("item_hashtag_click", new ECEventParams().setHashtag("#" + hashtagText));
            ECSearchResultFragment.SearchFragmentArgumentBuilder builder = new ECSearchResultFragment.SearchFragmentArgumentBuilder("#" + hashtagText);
            builder.setFilter(FilterDataModel.getDefaultFilterDataModel(FilterDataModel.Mode.IN_CATEGORY));
            ECSearchResultFragment fragment = ECSearchResultFragment.newInstance(builder.bundle);
            ((ECAuctionActivity) getActivity()).pushFragment(fragment);
        }
    }

    /////////////////////////////////////////////
    // BottomSheetFragment.OnActionClickListener
    /////////////////////////////////////////////

    @Override
    public void onActionClick(int menuItemId) {
        // Handles bottom-sheet choices only while a detail is loaded. Shelf changes and deletion
        // run as tasks whose replies arrive under the on-shelf, off-shelf and delete message
        // codes. Edit, copy and repost open the post editor unless the listing has too many
        // images.
        if (isFragmentValid() && mProductDetail != null) {
            ECAuctionActivity activity = (ECAuctionActivity) getActivity();
            switch (menuItemId) {
                case R.id.menu_on_shelf:
                FlurryTracker.logEvent("item_selleroptions_click", new ECEventParams().setOption("onshelf"));
                    // This is the same task as the with-bargain choice below; only the final flag
                    // differs.
                    mTakeListingOnShelfTask = new TakeListingOnShelfTask(mHandler, MSG_FINISH_ONSHELF_LISTING,
                            mProductDetail.getId(), mProductDetail.getId(), false);
                    mTakeListingOnShelfTask.executeParallel();
                    break;

                case R.id.menu_on_shelf_with_bargain:
                    FlurryTracker.logEvent("item_selleroptions_click", new ECEventParams().setOption("onshelfwithbargain"));
                    mTakeListingOnShelfTask = new TakeListingOnShelfTask(mHandler, MSG_FINISH_ONSHELF_LISTING,
                            mProductDetail.getId(), mProductDetail.getId(), true);
                    mTakeListingOnShelfTask.executeParallel();
                    break;

                case R.id.menu_off_shelf:
                    FlurryTracker.logEvent("item_selleroptions_click", new ECEventParams().setOption("offshelf"));
                    mTakeListingOffShelfTask = new TakeListingOffShelfTask(mHandler, MSG_FINISH_OFFSHELF_LISTING,
                            mProductDetail.getId(), mProductDetail.getId());
                    mTakeListingOffShelfTask.executeParallel();
                    break;

                case R.id.menu_edit:
                    FlurryTracker.logEvent("item_selleroptions_click", new ECEventParams().setOption("edit"));
                    // More than three images, for example four, leads to a dialog that offers the
                    // web page instead of the editor. Three or fewer open the editor with a bundle
                    // built from the detail.
                    if (ArrayUtils.sizeOf(mProductDetail.getImages()) > 3) {
                        showImagesExceedLimitDialog(mProductDetail.getId());
                    } else {
                        activity.getPostController().pushPostFragment(ECMainPostFragment.getBundle(2, mProductDetail));
                    }
                    break;

                case R.id.menu_copy:
                    FlurryTracker.logEvent("item_selleroptions_click", new ECEventParams().setOption("copy"));
                    if (ArrayUtils.sizeOf(mProductDetail.getImages()) > 3) {
                        showImagesExceedLimitDialog(mProductDetail.getId());
                    } else {
                        activity.getPostController().pushPostFragment(ECMainPostFragment.getBundle(3, mProductDetail));
                    }
                    break;

                case R.id.menu_repost:
                    FlurryTracker.logEvent("item_selleroptions_click", new ECEventParams().setOption("repost"));
                    if (ArrayUtils.sizeOf(mProductDetail.getImages()) > 3) {
                        showImagesExceedLimitDialog(mProductDetail.getId());
                    } else {
                        activity.getPostController().pushPostFragment(ECMainPostFragment.getBundle(4, mProductDetail));
                    }
                    break;

                case R.id.menu_delete:
                    FlurryTracker.logEvent("item_selleroptions_click", new ECEventParams().setOption("delete"));
                    // Deletion needs confirmation, and the dialog cannot be cancelled by back;
                    // only OK starts the delete task.
                    new ECDialogBuilder(getContext())
                        .setMessage(R.string.posted_item_list_command_delete_warning)
                        .setCancelable(false)
                        .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDeleteListingTask = new DeleteListingTask(mHandler, MSG_FINISH_DELETE_LISTING, mProductDetail.getId(), mProductDetail.getId());
                                mDeleteListingTask.executeParallel();
                            }
                        }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Consumes the back press while a detail child is shown and returns to the base page. On BASE
     * it returns false, leaving the press to the activity.
     */
    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        switch (mContentType) {
            case SHIPPING_PAYMENT:
            case DETAILS:
            case PROMOTION:
            case BIDDING_INFO:
            case BARGAIN_LIST:
                setContent(CONTENT_TYPE.BASE);
                handled = true;
                break;

            case BASE:
                // do nothing
                break;

            default:
                break;

        }
        return handled;

    }

    ////////////
    // EVENTS
    ////////////

    @Subscribe(sticky = true)
    public void onEvent(ECEventObject eventObject) {
        // Read before the validity check but used only after it; nothing is handled once the
        // fragment is invalid.
        ECEventObject.EcEventType eventType = eventObject.getEventType();

        if (isFragmentValid()) {
            if (ECEventObject.EcEventType.FINISH_GET_CART_COUNT_TASK.equals(eventType)) {
                setCartNumber(ECCartManager.getInstance().getCartCount());

            } else if (ECEventObject.EcEventType.SHOW_BIDDING_PANEL.equals(eventType)) {
                // The BID footer button posts this event. The panel opens for the current detail
                // as a child dialog.
                ECBiddingPanelDialogFragment fragment = ECBiddingPanelDialogFragment.Companion.newInstance(mProductDetail);
                if (fragment != null) {
                    fragment.show(getChildFragmentManager(), fragment.toString());
                }

            } else if (ECEventObject.EcEventType.REFRESH_ITEM_DETAIL.equals(eventType) && eventObject.getPayload() instanceof ECProductDetail) {
                // Reloads by id, and the payload type only gates this case. Removing the sticky
                // event stops it from being replayed at the next onStart.
                refreshProductDetail();
                EventBus.getDefault().removeStickyEvent(eventObject);

            } else if (ECEventObject.EcEventType.DISMISS_BIDDING_PANEL_AND_BID_SUCCESS.equals(eventType)) {
                BidUtils.onBidSuccess(mProductDetail);

            } else if (ECEventObject.EcEventType.BARGAIN_STATUS_UPDATE.equals(eventType) && eventObject.getPayload() instanceof ECBargain) {
                // Only bargain updates whose listing id equals mProductId refetch the bargain
                // list.
                String listingId = ECBargainHelper.getBargainListingId((ECBargain) eventObject.getPayload());
                if (!TextUtils.isEmpty(listingId) && listingId.equals(mProductId)) {
                    onBargainStatusChanged();
                }

            }
        }
    }

    /////////
    // TASK
    /////////

    private static final int MSG_FINISH_GET_PRODUCT_DETAIL = 1;
    /**
     * Message codes tell onHandleMessage which task replied. They must stay distinct because every
     * task posts to the same mHandler.
     */
    private static final int MSG_FINISH_GET_SELLER_PROMOTIONS = 2;
    private static final int MSG_FINISH_GET_CATEGORY_PATH = 3;
    private static final int MSG_FINISH_GET_BIDDING_INFO = 4;
    private static final int MSG_FINISH_ONSHELF_LISTING = 5;
    private static final int MSG_FINISH_OFFSHELF_LISTING = 6;
    private static final int MSG_FINISH_DELETE_LISTING = 7;
    private static final int MSG_FINISH_IMMEDIATE_BID = 8;
    private static final int MSG_FINISH_FORCE_ADD_TO_CART = 9;
    private static final int MSG_FINISH_GET_BARGAIN_INFO = 10;
    private static final int MSG_FINISH_CHECK_BARGAIN_PERMISSION = 11;
    private static final int MSG_FINISH_GET_QA_NUMBER = 12;

    /**
     * Receives every task reply on mHandler, dispatched by msg.what, and drops replies once the
     * fragment is invalid. Most cases first null their task field so that a later request creates
     * a fresh task.
     */
    @Override
    public void onHandleMessage(Message msg) {
        if (isFragmentValid()) {
            switch (msg.what) {
                case MSG_FINISH_GET_PRODUCT_DETAIL: {
                    mGetProductItemTask = null;

                    // A reply that is not an ECProductDetail is ignored and the page stays as it
                    // was.
                    if (msg.obj instanceof ECProductDetail) {
                        ECProductDetail productDetail = (ECProductDetail) msg.obj;

                        // Check the API has errors or not
                        if (productDetail.getError() != null) {
                            // An error matching this one code shows the not-exist view. Any other
                            // error goes to common handling, and the page stays without a detail.
                            if (ErrorHandleUtils.isErrorTarget(productDetail.getError(), "14200008")) {
                                showNoExistMessage();
                            } else {
                                ErrorHandleUtils.errorHandling(productDetail.getError(), null, TAG);
                            }
                            break;
                        }

                        // Check is illegal content
                        if(productDetail.getStatus() == 4) {
                            showIllegalMessage();
                            break;
                        }

                        // Set the product
                        mProductDetail = productDetail;
                        // The detail is stored first because showR18Content, the footer, isSeller
                        // and the follow-up requests below all read mProductDetail.
                        showR18Content(mProductDetail);
                        mFooterView.setStatus(mProductDetail);

                        // Notify the response if it's normal listing
                        if (ECProductHelper.getListingType(productDetail.getType(),
                                productDetail.getBid()) == 0
                                && mProductItemBaseFragment != null) {
                            // Listing type 0 receives the detail now. Other types wait for the
                            // bid-info reply, which applies the bid info and then the detail
                            // together.
                            mProductItemBaseFragment.applyProductDetail(mProductDetail);
                        }

                        // Get the seller info
                        if (!TextUtils.isEmpty(productDetail.getSellerId())
                                && mProductPromotions == null) {
                            // Promotions and category path are requested only while their cached
                            // results are null, so refreshes skip them once cached.
                            mGetSellerPromotionTask = new GetSellerPromotionTask(mHandler, MSG_FINISH_GET_SELLER_PROMOTIONS,
                                    mProductDetail.getSellerId());
                            mGetSellerPromotionTask.executeParallel();
                        }

                        // Get category path
                        if (!TextUtils.isEmpty(productDetail.getCatId()) && mCategories == null) {
                            mGetCategoryPathTask = new GetCategoryPathTask(mHandler,
                                    MSG_FINISH_GET_CATEGORY_PATH, productDetail.getCatId());
                            mGetCategoryPathTask.executeParallel();
                        }

                        // Send the bidding request
                        if (ECProductHelper.getListingType(productDetail.getType(),
                                productDetail.getBid()) != 0) {
                            // Non-zero listing types also fetch bid info; the reply feeds the base
                            // child under MSG_FINISH_GET_BIDDING_INFO.
                            mGetListingBidInfoTask = new GetListingBidInfoTask(mHandler, MSG_FINISH_GET_BIDDING_INFO, mProductId,
                                    0, 20, true);
                            mGetListingBidInfoTask.executeParallel();
                        }

                        // Get bargain info
                        if (ECProductHelper.isEverEnableBargain(mProductDetail) && ECAccountUtils.isLogin() && !isSeller()) {
                            // Bargains are fetched only for a logged-in non-seller on a listing
                            // that ever allowed bargaining, and then the footer waits for the
                            // bargain reply. In every other case the footer is set and shown right
                            // away.
                            mGetBargainInfoTask = new FetchBargainListTask(mHandler, MSG_FINISH_GET_BARGAIN_INFO, ECBargainHelper.FilterStatus.ALL, mProductId, ECConstants.MY_AUCTION_VIEW_TYPE.BUYER, 0, 20);
                            mGetBargainInfoTask.executeParallel();
                        } else {
                            mFooterView.setStatus(mProductDetail);
                            toggleFooter(!isSeller());
                        }

                        if(mAppIndexUtils != null) {
                            // Starts an app-index entry from the title, the short description and
                            // a listing address built from mProductId; onStop ends it.
                            mAppIndexUtils.sendAppIndex(mProductDetail.getTitle(), mProductDetail.getShortDesc(), "https://auction.example/item/" + mProductId);
                        }

                        // Show menu item if seller is not ME
                        mShowCartMenuSubject.onNext(!isSeller());

                        // With live demo on, each detail load asks whether the user can host a
                        // live stream and forwards the answer to the live-candidate subject.
                        // Errors leave that item's visibility as it was. The call just before this
                        // hides the cart item from the listing's seller.
                        if (FeatureControlUtils.isEnableLiveDemo()) {
                            Observable canHostObservable = ApiClient.getInstance().canHostLiveStream().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
                            mSubscriptions.add(canHostObservable.subscribe(new BaseSubscriber() {
                                @Override
                                public void onNext(Object show) {
                                    mShowAddToLiveCandidateSubject.onNext((Boolean) show);
                                }

                                @Override
                                public void onError(Throwable error) {
                                    // Errors are ignored here
                                }
                            }));
                        }
                    }
                } break;

                // Promotions are stored only when the base child is there to receive them.
                // Otherwise they are dropped, and the next detail reload requests them again.
                case MSG_FINISH_GET_SELLER_PROMOTIONS: {
                    mGetSellerPromotionTask = null;
                    if (msg.obj instanceof ECUserListingsPromotions && mProductItemBaseFragment != null) {
                        mProductPromotions = (ECUserListingsPromotions) msg.obj;
                        mProductItemBaseFragment.updateSellerPromotion(mProductPromotions);
                    }
                } break;

                case MSG_FINISH_GET_CATEGORY_PATH: {
                    mGetCategoryPathTask = null;

                    // The path is stored even without categories. Updating the base child and
                    // logging the screen both need a non-null category list, and logScreen also
                    // needs the detail, which is already loaded here.
                    if (msg.obj instanceof DataModelWrapper) {
                        DataModelWrapper wrapper = (DataModelWrapper) msg.obj;
                        mCategories = (ECCategories) wrapper.getTargetObject();
                        // To tracking
                        if (mCategories != null && mCategories.getCategories() != null) {
                            if (mProductItemBaseFragment != null) {
                                mProductItemBaseFragment.updateCategoryPath(mCategories);
                            }
                            logScreen();
                        }
                    }
                } break;

                case MSG_FINISH_GET_BIDDING_INFO: {
                    mGetListingBidInfoTask = null;

                    // Errors matching this one code are passed over silently, and other errors go
                    // to common handling. On success the bid info is applied before the detail,
                    // which is how non-zero listing types first receive the detail.
                    if (msg.obj instanceof ECListingBidInfo) {
                        ECListingBidInfo biddingInfo = (ECListingBidInfo) msg.obj;

                        // Check API errors
                        if (biddingInfo.getErrors() != null) {
                            if (!ErrorHandleUtils.isErrorTarget(biddingInfo.getErrors(), "18100001")) {
                                ErrorHandleUtils.errorHandling(biddingInfo.getErrors(), null, TAG);
                            }
                            // Pass the response if it's available
                        } else if (mProductItemBaseFragment != null) {
                            mProductItemBaseFragment.applyBiddingInfo(biddingInfo);
                            mProductItemBaseFragment.applyProductDetail(mProductDetail);
                        }
                    }
                } break;

                // A null response shows the common error, and an unsuccessful one is converted to
                // a shelving error. On success the local detail is set to status 2 and reapplied
                // without a reload.
                case MSG_FINISH_ONSHELF_LISTING: {
                    mTakeListingOnShelfTask = null;
                    if (msg.obj instanceof PostResponseInfo) {
                        PostResponseInfo info = (PostResponseInfo) msg.obj;
                        if (info.getResponse() == null) {
                            ErrorHandleUtils.errorHandlingWithCommonError();
                        } else if (!AucShelveListingResultKt.isSuccessful(info.getResponse())) {
                            ErrorHandleUtils.errorHandling(AucShelveItemError.Companion.from(info.getResponse().getError()), null);
                        } else {
                            // onShelf success.
                            mProductDetail.setStatus(2);
                            if (mProductItemBaseFragment != null) {
                                mProductItemBaseFragment.applyProductDetail(mProductDetail);
                            }
                            ToastUtils.showToast(getString(R.string.product_item_on_shelf_success));
                        }
                    }
                } break;

                // Follows the on-shelf case, except that success sets status 3 and shows the
                // off-shelf toast.
                case MSG_FINISH_OFFSHELF_LISTING: {
                    mTakeListingOffShelfTask = null;
                    if (msg.obj instanceof PostResponseInfo) {
                        PostResponseInfo info = (PostResponseInfo) msg.obj;
                        if (info.getResponse() == null) {
                            ErrorHandleUtils.errorHandlingWithCommonError();
                        } else if (!AucShelveListingResultKt.isSuccessful(info.getResponse())) {
                            ErrorHandleUtils.errorHandling(AucShelveItemError.Companion.from(info.getResponse().getError()), null);
                        } else {
                            // offShelf success.
                            mProductDetail.setStatus(3);
                            if (mProductItemBaseFragment != null) {
                                mProductItemBaseFragment.applyProductDetail(mProductDetail);
                            }
                            ToastUtils.showToast(getString(R.string.product_item_off_shelf_success));
                        }
                    }
                } break;

                // The same response checks as shelving apply. On success the toast shows and the
                // page is left, since the listing is gone.
                case MSG_FINISH_DELETE_LISTING: {
                    mDeleteListingTask = null;
                    if (msg.obj instanceof PostResponseInfo) {
                        PostResponseInfo info = (PostResponseInfo) msg.obj;
                        if (info.getResponse() == null) {
                            ErrorHandleUtils.errorHandlingWithCommonError();
                        } else if (!AucShelveListingResultKt.isSuccessful(info.getResponse())) {
                            ErrorHandleUtils.errorHandling(AucShelveItemError.Companion.from(info.getResponse().getError()), null);
                        } else {
                            // delete success.
                            ToastUtils.showToast(getString(R.string.product_item_delete_success));
                            ((ECAuctionActivity)getActivity()).goBack();
                        }
                    }
                } break;

                // The progress dialog is hidden whatever the result. A successful bid reloads the
                // detail and shows a toast. A failure is reported with a tracking payload that
                // carries the listing id under pid.
                case MSG_FINISH_IMMEDIATE_BID: {
                    mPostBidTask = null;

                    if (mProgressDialog != null) {
                        mProgressDialog.hide();
                    }

                    if (msg.obj != null && msg.obj instanceof ECPostResponseBase) {

                        // Success
                        ECPostResponseBase info = (ECPostResponseBase) msg.obj;
                        if(info.isPostSuccess()) {
                            // Refresh the item
                            refreshProductDetail();
                            ToastUtils.showToast(getString(R.string.product_item_add_to_cart_successful));

                         // Error handling
                        } else {
                            JSONObject journal = new JSONObject();
                            // If building the journal fails, the exception is printed and the
                            // error is still reported with whatever the journal holds.
                            try {
                                journal.put("pid", mProductDetail.getId());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            JSONObject track = ErrorHandleUtils.getTrackData(
                                "Bidding unknown track", journal);
                            ErrorHandleUtils.errorHandling(info.getError(), null, TAG, track);
                        }
                    }

                } break;

                // Replies missing either the listing id or the screenName parameter are ignored.
                // Checkout for that seller opens when the add succeeded or failed with this one
                // matched code. Any other failure, or a missing result, goes to common handling.
                // The task was local to onFooterButtonClick, so there is no field to clear.
                case MSG_FINISH_FORCE_ADD_TO_CART:{
                    if(msg.obj instanceof DataModelWrapper) {
                        DataModelWrapper dataModelWrapper = (DataModelWrapper) msg.obj;

                        String listingId = (String) dataModelWrapper.getParameter("listingId");
                        String sellerId = (String) dataModelWrapper.getParameter("screenName");
                        if (!TextUtils.isEmpty(listingId) && !TextUtils.isEmpty(sellerId)) {
                            ECPostResponseBase info = (ECPostResponseBase) dataModelWrapper.getTargetObject();
                            if (info == null || (!info.isPostSuccess() && !ErrorHandleUtils.isErrorTarget(info.getError(), "16310005"))) {
                                ErrorHandleUtils.errorHandling(info == null ? null : info.getError(), null, TAG);
                            } else  {
                                ECCheckOutFragment fragment = ECCheckOutFragment.newInstance(sellerId);
                                ((ECAuctionActivity) getActivity()).pushFragment(fragment);
                            }
                        }
                    }
                } break;
                
                // The footer is redrawn from the detail only when the bargain fetch has no errors,
                // then shown or hidden in every case. So a failed or unexpected reply still
                // reveals the footer to buyers.
                case MSG_FINISH_GET_BARGAIN_INFO:{
                    mGetBargainInfoTask = null;
                    if(msg.obj instanceof ECBargains) {
                        mBargains = (ECBargains) msg.obj;
                        if (mBargains.getErrors() == null) {
                            mFooterView.setStatus(mProductDetail);
                        }
                    }
                    toggleFooter(!isSeller());
                } break;
                
                // A successful check opens the bargain panel directly in new-bargain mode. An
                // error response is handled with the activity, and any other reply type shows the
                // common error.
                case MSG_FINISH_CHECK_BARGAIN_PERMISSION: {
                    mCheckBargainPermissionTask = null;
                    if (msg.obj instanceof ECRestApiPostResponse) {
                        ECRestApiPostResponse response = (ECRestApiPostResponse) msg.obj;
                        if (response.isSuccessful()) {
                            ECBargainPanelDialogFragment fragment = ECBargainPanelDialogFragment.newInstance(
                                    mProductId, mProductDetail.getSellerId(), ECConstants.MY_AUCTION_VIEW_TYPE.BUYER, ECBargainPanelDialogFragment.InitAction.OPEN_NEW_BARGAIN);
                            if (fragment != null) {
                                fragment.show(getChildFragmentManager(), fragment.toString());
                            }
                        } else {
                            ErrorHandleUtils.errorHandling(response.getErrors(), getActivity(), TAG);
                        }
                    } else {
                        ErrorHandleUtils.errorHandlingWithCommonError();
                    }
                } break;

                case MSG_FINISH_GET_QA_NUMBER: {
                    // A reply of another type leaves mQaCount at its sentinel, so the next
                    // onViewCreated asks again.
                    if (msg.obj != null && msg.obj instanceof ECListingQAQuestions) {
                        // Caching the total lets a rebuilt view and a reattached base child
                        // show the count without a new request.
                        mQaCount = ((ECListingQAQuestions) msg.obj).getTotal();
                        if (mProductItemBaseFragment != null) {
                            mProductItemBaseFragment.updateQANumber(mQaCount);
                        }
                    }
                } break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void logScreen() {
        // Nothing is logged until both the detail and a category list are present, which is why
        // the category reply calls this method.
        if (mProductDetail == null || mCategories == null || mCategories.getCategories() == null) {
            return;
        }

        ECTracker.ScreenName screenName = null;
        // The listing type picks the screen: 2 regular, 1 upcoming, and 0 bargain or normal
        // depending on whether bargaining is enabled. Any other type leaves screenName null and
        // nothing is logged.
        switch (ECProductHelper.getListingType(mProductDetail.getType(), mProductDetail.getBid())) {
            case 2:
                screenName = FlurryTracker.SCREEN_ITEM_REGULAR;
                break;

            case 1:
                screenName = FlurryTracker.SCREEN_ITEM_UPCOMING;
                break;

            case 0:
                screenName = ECProductHelper.isEnableBargain(mProductDetail) ? FlurryTracker.SCREEN_ITEM_BARGAIN : FlurryTracker.SCREEN_ITEM_NORMAL;
                break;
        }

        if (screenName != null) {
            ECEventParams params = new ECEventParams().setItemId(mProductDetail.getId());
            String categoryPath = mCategories.getCategoryPathString();
            // Empty category path and seller id values are sent as na so that the keys are always
            // present.
            params.put("content_catpath", ECEventParams.isEmptyValue(categoryPath) ? "na" : categoryPath);
            String sellerId = mProductDetail.getSellerId();
            params.put("content_seller", ECEventParams.isEmptyValue(sellerId) ? "na" : sellerId);
            FlurryTracker.logScreenEvent(screenName, "item_view_classic", params);

            // The display event carries only the count; for example, three hashtags log num 3.
            if (!ArrayUtils.isEmpty(mProductDetail.getHashtags())) {
                ECEventParams hashtagParams = new ECEventParams();
                hashtagParams.put("num", mProductDetail.getHashtags().size());
                FlurryTracker.logEvent("item_hashtag_display", hashtagParams);
            }

            // Also logs the item-main screen to Y13NTracker with the id, title, category id and
            // seller id.
            Y13NTracker.logScreen(ECY13NParams.Companion.getY13N_TITLE_ITEM_MAIN(), new ECY13NParams()
                .setItemTarget("view").setItemDefault(new ECY13NParams.ItemDefault(mProductDetail.getId(),
                    mProductDetail.getTitle(), mProductDetail.getCatId(),
                    mProductDetail.getSellerId())));
        }
    }

    /**
     * Cancels any in-flight detail request and starts a fresh one. The reply re-runs the whole
     * detail path, including whichever follow-up requests are not yet cached.
     */
    private void refreshProductDetail() {
        if (mGetProductItemTask != null) {
            mGetProductItemTask.cancel(true);
        }
        mGetProductItemTask = new GetProductItemTask(mHandler, MSG_FINISH_GET_PRODUCT_DETAIL, mProductId, true, true, true);
        mGetProductItemTask.executeParallel();
    }

    /**
     * Refetches the buyer's bargain list, cancelling an earlier fetch; it does nothing before the
     * detail loads. The reply redraws and reshows the footer.
     */
    private void onBargainStatusChanged() {
        if (mProductDetail != null) {
            if (mGetBargainInfoTask != null) {
                mGetBargainInfoTask.cancel(true);
            }
            mGetBargainInfoTask = new FetchBargainListTask(mHandler, MSG_FINISH_GET_BARGAIN_INFO, ECBargainHelper.FilterStatus.ALL, mProductId, ECConstants.MY_AUCTION_VIEW_TYPE.BUYER, 0, 20);
            mGetBargainInfoTask.executeParallel();
        }
    }

    /////////////////
    // FOOTER ACTION
    /////////////////
    @Override
    public void onFooterButtonClick(ProductFooterView.FooterButtonAction action) {
        // Footer actions act only while the fragment is valid and a detail is loaded; some actions
        // log a tracking event before acting.
        if (isFragmentValid() && mProductDetail != null) {
            switch (action) {
                case QA:
                    FlurryTracker.logEvent("item_info_click", new ECEventParams().setOption("qna"));
                    ECListingQAItemDialogFragment qaDialog;
                    String ecid = ECAccountUtils.getEcid();
                    // The question dialog opens as the seller's page when the logged-in ecid owns
                    // the listing, and as the buyer's otherwise; this is the same test as
                    // isSeller.
                    if (!TextUtils.isEmpty(ecid) && ecid.equals(mProductDetail.getSellerId())) {
                        qaDialog = ECListingQAItemDialogFragment.newInstance(ECListingQAItemDialogFragment.QAPageType.SELLER_QA_FROM_DETAIL_PAGE, mProductDetail, null);
                    } else {
                        qaDialog = ECListingQAItemDialogFragment.newInstance(ECListingQAItemDialogFragment.QAPageType.BUYER_QA_FROM_DETAIL_PAGE, mProductDetail, null);
                    }
                    qaDialog.show(getChildFragmentManager(), qaDialog.toString());
                    break;
                case BUY_NOW:
                    showSpecChooserDialog();
                break;

                case BARGAIN: {
                    FlurryTracker.logEvent("item_bargain_click", getFooterButtonClickEventParams());
                    // if anyone of them is true, it will pop up bargain price input UI.
                    if (mBargains == null || ArrayUtils.isEmpty(mBargains.getBargains()) || mBargains.getBargains().get(0) == null || TextUtils.isEmpty(((ECBargain) mBargains.getBargains().get(0)).getStatus())) {
                        if (mCheckBargainPermissionTask != null) {
                            mCheckBargainPermissionTask.cancel(true);
                        }
                        mCheckBargainPermissionTask = new CheckBargainPermissionTask(mHandler, MSG_FINISH_CHECK_BARGAIN_PERMISSION, mProductId);
                        mCheckBargainPermissionTask.executeParallel();
                    } else {
                        ECBargain bargain = (ECBargain) mBargains.getBargains().get(0);
                        // A first bargain in one of these four states reopens the panel for it.
                        // UNKNOWN does nothing, and any other state starts a new permission check,
                        // as when there is no bargain.
                        switch (ECBargainHelper.getBargainStatus(bargain.getStatus())) {
                            case POST_PRICE_BY_BUYER:
                            case POST_PRICE_BY_SELLER:
                            case ESTABLISHED_WITHOUT_CHECKOUT:
                            case ESTABLISHED_WITHOUT_PAYMENT:
                                ECBargainPanelDialogFragment fragment = ECBargainPanelDialogFragment.newInstance(mProductId, mProductDetail.getSellerId(), ECConstants.MY_AUCTION_VIEW_TYPE.BUYER);
                                if (fragment != null) {
                                    fragment.show(getChildFragmentManager(), fragment.toString());
                                }
                                break;
                            case UNKNOWN:
                                break;
                            default:
                                if (mCheckBargainPermissionTask != null) {
                                    mCheckBargainPermissionTask.cancel(true);
                                }

                                mCheckBargainPermissionTask = new CheckBargainPermissionTask(mHandler, MSG_FINISH_CHECK_BARGAIN_PERMISSION, mProductId);
                                mCheckBargainPermissionTask.executeParallel();
                                break;
                        }
                    }

                    break;
                }

                case BID:
                    FlurryTracker.logEvent("item_bidding_click", getFooterButtonClickEventParams());
                    // The panel is opened by onEvent when it receives this event, not here; a
                    // plain post reaches only currently registered subscribers.
                    EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.SHOW_BIDDING_PANEL));
                    break;

                case BID_IMMEDIATE:
                    FlurryTracker.logEvent("item_biddingnow_click", getFooterButtonClickEventParams());
                    // The add-to-cart tracking runs before the confirmation dialog, so it is
                    // logged even if the user cancels.
                    new TrackAddToCartTask().executeParallel(mProductDetail.getId(), mProductDetail.getTitle(), mProductDetail.getCurrentPrice(), mProductDetail.getFirstImageUrl());
                    showBidImmediateConfirmDialog();
                    break;

                case CHECKOUT: {
                    // Needs the listing id and the seller's screen name. The reply arrives as
                    // MSG_FINISH_FORCE_ADD_TO_CART and opens checkout.
                    if (!TextUtils.isEmpty(mProductDetail.getId()) && mProductDetail.getSeller() != null && !TextUtils.isEmpty(mProductDetail.getSeller().getScreenName())) {
                        ForceAddToCartTask task = new ForceAddToCartTask(mHandler, MSG_FINISH_FORCE_ADD_TO_CART, mProductDetail.getId(), mProductDetail.getSeller().getScreenName());
                        task.executeParallel();
                    }
                }
                break;

                case PAYMENT:
                case CHECK_ORDER: {
                    // Payment and order checks both open the buyer's order detail for the
                    // transaction's order id. They do nothing if the bid, its transaction status
                    // or the order id is missing.
                    if (mProductDetail.getBid() != null
                            && mProductDetail.getBid().getTransactionStatus() != null
                            && !TextUtils.isEmpty(mProductDetail.getBid().getTransactionStatus().getOrderId())) {
                        String orderId = mProductDetail.getBid().getTransactionStatus().getOrderId();
                        ECMyOrderDetailFragment fragment = ECMyOrderDetailFragment
                                .newInstance(ECMyOrderDetailFragment.PageType.ORDER_LIST,
                                        ECConstants.OrderViewType.BUYER,
                                        orderId);
                        if (fragment != null) {
                            ((ECAuctionActivity) getActivity()).pushFragment(fragment);
                        }
                    }
                }
                break;
                case BARGAIN_CHECKOUT:
                    // Checkout uses the first bargain's seller screen name and bargain id, and
                    // needs a non-empty screen name.
                    if (mBargains != null && !ArrayUtils.isEmpty(mBargains.getBargains())) {
                        ECBargain firstBargain = (ECBargain) mBargains.getBargains().get(0);
                        if (firstBargain.getSeller() != null && !TextUtils.isEmpty(firstBargain.getSeller().getScreenName())) {
                            ECCheckOutFragment fragment = ECCheckOutFragment.newInstance(firstBargain.getSeller().getScreenName(), firstBargain.getId());
                            ((ECAuctionActivity) getActivity()).pushFragment(fragment);
                        }
                    }
                    break;
                case BARGAIN_PAYMENT:
                    // Opens the buyer's order detail for the first bargain's order id, when it has
                    // one.
                    if (mBargains != null && !ArrayUtils.isEmpty(mBargains.getBargains())) {
                        ECBargain firstBargain = (ECBargain) mBargains.getBargains().get(0);
                        if (firstBargain != null && !TextUtils.isEmpty(firstBargain.getOrderId())) {
                            String orderId = firstBargain.getOrderId();
                            ECMyOrderDetailFragment fragment = ECMyOrderDetailFragment
                                    .newInstance(ECMyOrderDetailFragment.PageType.ORDER_LIST,
                                            ECConstants.OrderViewType.BUYER,
                                            orderId);
                            if (fragment != null) {
                                ((ECAuctionActivity) getActivity()).pushFragment(fragment);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void showSpecChooserDialog() {
        // Opens the spec chooser in buy-now mode; its OK arrives at onSpecChooserOK through the
        // listener set here.
        if (isFragmentValid() && mProductDetail != null) {
            ECProductItemSpecChooserFragment fragment = ECProductItemSpecChooserFragment.newInstance(mProductDetail, ECProductItemSpecChooserFragment.ActionType.BUY_NOW);
            if (fragment != null) {
                fragment.setOnSpecChooserListener(this);
                fragment.show(getChildFragmentManager(), ECProductItemSpecChooserFragment.class.getSimpleName());
            }
        }
    }

    /////////////////////////////////////////////////////////
    // ECProductItemSpecChooserFragment.OnSpecChooserListener
    ////////////////////////////////////////////////////////

    @Override
    public void onAddToCartButtonClicked() {
    }

    @Override
    public void onPayNowButtonClicked() {
    }

    @Override
    public void onSpecChooserOK(boolean buyNow, ECProductDetail productDetail) {
        // Logs buy-now or add-to-cart, tracks the add, and refreshes the cart count by cancelling
        // and replacing the count task. For buy now it then opens checkout for the seller. It
        // reads mProductDetail, not the productDetail argument.
        if (isFragmentValid()) {

            // Tracking
            if(buyNow) {
                FlurryTracker.logEvent("item_buynow_click", getFooterButtonClickEventParams());
            } else {
                FlurryTracker.logEvent("item_addtocart_click", getFooterButtonClickEventParams());
            }
            new TrackAddToCartTask().executeParallel(mProductDetail.getId(), mProductDetail.getTitle(), mProductDetail.getCurrentPrice(), mProductDetail.getFirstImageUrl());

            // Update cart count
            if (mGetCartCountTask != null) {
                mGetCartCountTask.cancel(true);
            }
            mGetCartCountTask = new GetCartCountTask();
            mGetCartCountTask.executeParallel();

            // Go Buy it now fragment
            if(buyNow && mProductDetail != null && mProductDetail.getSeller() != null && !TextUtils.isEmpty(mProductDetail.getSeller().getScreenName())) {
                ECCheckOutFragment fragment = ECCheckOutFragment.newInstance(mProductDetail.getSeller().getScreenName());
                if (fragment != null) {
                    ((ECAuctionActivity) getActivity()).pushFragment(fragment);
                }
            }
        }
    }

    // From the buy now price footer view
    // And then open a dialog to confirm the behavior
    private void showBidImmediateConfirmDialog() {
        // OK starts a bid at the buy-now price behind a progress dialog. If the detail has no bid
        // info, OK returns without closing the dialog or bidding.
        new ECDialogBuilder(getContext())
            .setMessage(R.string.product_item_bid_buynowprice_product_confirm)
            .setCancelable(true)
            .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mProductDetail.getBid() == null) {
                        return;

                    } else {
                        dialog.cancel();

                        // The progress dialog is built once and reused across bids; back can
                        // cancel it, but an outside touch cannot.
                        if (mProgressDialog == null) {
                            mProgressDialog = new ProgressDialog(getActivity());
                            mProgressDialog.setTitle("");
                            mProgressDialog.setMessage(getString(R.string.welcome_getting_interest_sellers));
                            mProgressDialog.setCancelable(true);
                            mProgressDialog.setCanceledOnTouchOutside(false);
                        }
                        mProgressDialog.show();

                        // Bid immediate
                        PostBidTask.BID_WAY bidWay = PostBidTask.BID_WAY.AUTO_BID;
                        // Bid type 1 bids manually, and any other type uses auto bid.
                        if (mProductDetail.getBid().getBidType() == 1) {
                            bidWay = PostBidTask.BID_WAY.MANUAL;
                        }
                        mPostBidTask = new PostBidTask(
                            mHandler,
                            MSG_FINISH_IMMEDIATE_BID,
                            mProductDetail.getId(),
                            bidWay,
                            1, mProductDetail.getBid().getBuyNowPrice().intValue());
                        mPostBidTask.executeParallel();
                    }
                }

            })
            .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(
                    DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).show();
    }

    /**
     * Limits notifications to buyer bidding events and bargain events; onNotify then checks that
     * each one concerns this listing.
     */
    @Override
    public List<ECNotificationManager.NOTIFICATION_TYPE> getNotificationTypeFilter() {
        List<ECNotificationManager.NOTIFICATION_TYPE> types = new ArrayList<ECNotificationManager.NOTIFICATION_TYPE>();
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BIDDING_BUYER_OUT_BID);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BIDDING_BUYER_RECEIVE_CANCEL);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BIDDING_BUYER_UPCOMING_ENDED);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BIDDING_BUYER_WON);
        // bargain
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_INITIAL);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_ACCEPT);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_SELLER_REJECT);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_BUYER_CANCEL);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_AUTO_REJECT_FOR_BUYER);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_AUTO_REJECT_FOR_SELLER);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_CANCEL_MERCHANDISE);
        return types;
    }

    /**
     * Bidding notifications for this listing reload the detail, and bargain notifications for it
     * refetch the bargain list. Every path returns false.
     */
    @Override
    public boolean onNotify(ECNotificationManager.NOTIFICATION_TYPE notificationType,
                            ECNotificationModel notificationModel) {
        if (notificationModel == null || mProductDetail == null || TextUtils.isEmpty(mProductDetail.getId())) {
            return false;
        }

        if(notificationModel instanceof ECNotificationBidding) {
            ECNotificationBidding model = (ECNotificationBidding) notificationModel;
            if(mProductDetail.getId().equals(model.getListingId())) {
                refreshProductDetail();
            }

        } else if (notificationModel instanceof ECNotificationBargain) {
            ECNotificationBargain bargainModel = (ECNotificationBargain) notificationModel;
            if (mProductId.equals(bargainModel.getListingId())) {
                onBargainStatusChanged();
            }
        }
        return false;
    }

    /**
     * Builds the shared footer tracking params: screen, item id and title, seller (na when empty),
     * category path when known, and a video flag with three states: no video, video played, or
     * video present but unplayed. Requires a loaded detail.
     */
    private ECEventParams getFooterButtonClickEventParams() {
        ECEventParams params = new ECEventParams().setScreen(FlurryTracker.getCurrentScreen())
                .setItem(mProductDetail.getId(), mProductDetail.getTitle());
        String sellerId = mProductDetail.getSellerId();
        params.put("target_seller", ECEventParams.isEmptyValue(sellerId) ? "na" : sellerId);
        if (mCategories != null) {
            String categoryPath = mCategories.getCategoryPathString();
            params.put("target_catpath", ECEventParams.isEmptyValue(categoryPath) ? "na" : categoryPath);
        }
        if (mProductDetail.getVideo() != null) {
            if (mIsVideoWatched) {
                params.setVideo(FlurryTracker.ItemVideoPlay.VIDEOPLAY);
            } else {
                params.setVideo(FlurryTracker.ItemVideoPlay.VIDEONOPLAY);
            }
        } else {
            params.setVideo(FlurryTracker.ItemVideoPlay.NOVIDEO);
        }
        return params;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // While hidden, the fragment's menu items are hidden as well.
        setMenuVisibility(!hidden);
    }

    /**
     * Sets both custom items directly as well as calling super, which overwrites whatever the
     * subjects last set for them.
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        if (mCartMenuItem != null) {
            mCartMenuItem.setVisible(visible);
        }
        if (mAddToLiveCandidateItem != null) {
            mAddToLiveCandidateItem.setVisible(visible);
        }
        super.setMenuVisibility(visible);
    }

    /**
     * Places a tutorial note pointing at the question button. The anchor sits at the left padding,
     * at a height of screen height minus status bar, button height and a small margin, and the
     * note is raised 255 pixels above it. For example, with a 1920 screen, 72 status bar, 144
     * button and 12 margin, the anchor is at 1692 and the note top at 1437. Tapping or dismissing
     * clears the tutorial flag.
     */
    private void showQaHint() {
        Resources res = getResources();
        final int padding = res.getDimensionPixelOffset(R.dimen.common_padding);
        final int qaHeight = res.getDimensionPixelOffset(R.dimen.item_qa_btn_height);
        final int margin = res.getDimensionPixelOffset(R.dimen.common_margin_s);
        final int dialogHeight = res.getDimensionPixelOffset(R.dimen.item_shopping_cart_layout_height);
        final int dialogWidth = res.getDimensionPixelOffset(R.dimen.item_shopping_cart_width);
        final int[] anchorPosition = {padding, ViewUtils.getScreenHeight() - com.yahoo.mobile.client.android.libs.mango.utils.ViewUtils.getStatusBarHeight(getContext()) - qaHeight - margin};

        final ECTutorialDialog.TutorialDialogBuilder tutorialDialogBuilder = new ECTutorialDialog.TutorialDialogBuilder();
        tutorialDialogBuilder.arrowPosition = ECRegularTriangleNoteView.TrianglePosition.bottomLeft;
        tutorialDialogBuilder.arrowOffset = res.getDimensionPixelOffset(R.dimen.item_tutorial_arrow_offset);
        tutorialDialogBuilder.noteTitle = getString(R.string.tutorial_qa_item_page_title);
        tutorialDialogBuilder.noteContent = getString(R.string.tutorial_qa_item_page_desc);
        tutorialDialogBuilder.noteContentLeft = margin;
        tutorialDialogBuilder.noteContentTop = anchorPosition[1] - 255;
        tutorialDialogBuilder.noteContentAlignParent = 9;
        tutorialDialogBuilder.secondResId = R.drawable.icon_itempage_qa;
        tutorialDialogBuilder.secondViewWidth = dialogWidth;
        tutorialDialogBuilder.secondViewHeight = dialogHeight;
        tutorialDialogBuilder.secondViewLeft = anchorPosition[0];
        tutorialDialogBuilder.secondViewTop = anchorPosition[1];

        final ECTutorialDialog tutorialDialog = ECTutorialDialog.newInstance(tutorialDialogBuilder);
        tutorialDialog.setRootViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tutorialDialog.dismiss();
                PreferenceUtils.setNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.QA_HINT_IN_ITEM_PAGE, false);
            }
        });
        tutorialDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PreferenceUtils.setNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.QA_HINT_IN_ITEM_PAGE, false);
            }
        });
        tutorialDialog.show(getChildFragmentManager(), tutorialDialog.toString());
    }

    /**
     * The positive button builds the merchandise-list web address filtered to this item id and
     * sends it as a VIEW intent to any app that handles it. No intent is sent while monkey mode is
     * enabled in preferences. The dialog cannot be cancelled by back.
     */
    private void showImagesExceedLimitDialog(final String itemId) {
        new ECDialogBuilder(getContext())
                .setMessage(R.string.posted_item_images_exceed_limit_dialog_text)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_go_to_pc, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuilder sb = new StringBuilder("https://auction.example/partner/merchandise/list_merchandise");
                        sb.append("?qtype=mid&qstr=").append(itemId).append("&mtab=all");

                        if (!PreferenceUtils.isEnableMonkey()) {
                            Intent intent = new Intent("android.intent.action.VIEW",
                                    Uri.parse(sb.toString()));
                            startActivity(intent);
                        }
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}
