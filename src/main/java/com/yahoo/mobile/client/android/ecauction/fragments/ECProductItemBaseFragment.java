/*
 * Renders the page for one auction listing inside a scroll view: a parallax photo and video pager,
 * title, hashtags, prices, bidding info, shipping, payment icons, specs, seller module and a
 * recommendation grid, with a footer for the seller. Data arrives in stages. A brief ECProduct
 * from the arguments fills a partial detail so the page can draw at once; later calls such as
 * applyProductDetail, applyBiddingInfo, updateCategoryPath and updateSellerPromotion fill in the
 * rest or start further loads. Background work runs either as tasks that report through mHandler
 * messages, handled in onHandleMessage, or as Rx subscriptions held in mSubscriptions;
 * onDestroyView cancels both and saves the scroll offsets so a recreated view resumes at the same
 * place. User actions are passed to a weakly held ProductItemBaseEventListener or sent to the API
 * with optimistic UI updates. EventBus events, registered only between onStart and onStop, drive
 * video playback and a like that is retried after login.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.activity.ECExoPlayerActivity;
import com.yahoo.mobile.client.android.ecauction.activity.AucYoutubeActivity;
import com.yahoo.mobile.client.android.ecauction.adapters.AbsPhotoViewPagerAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.AbsPhotoViewPagerAdapter.AbsBasePhotoViewPagerItem;
import com.yahoo.mobile.client.android.ecauction.adapters.AbsPhotoViewPagerAdapter.ImageViewPagerItemImpl;
import com.yahoo.mobile.client.android.ecauction.adapters.AbsPhotoViewPagerAdapter.PhotoViewPagerType;
import com.yahoo.mobile.client.android.ecauction.adapters.AbsPhotoViewPagerAdapter.VideoViewPagerItemImpl;
import com.yahoo.mobile.client.android.ecauction.adapters.SquareViewPagerAdapter;
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager;
import com.yahoo.mobile.client.android.ecauction.datamanager.FollowedItemsManager;
import com.yahoo.mobile.client.android.ecauction.models.ApiClient;
import com.yahoo.mobile.client.android.ecauction.models.ECAdvertisement;
import com.yahoo.mobile.client.android.ecauction.models.ECAdvertisements;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionImages;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionVideo;
import com.yahoo.mobile.client.android.ecauction.models.ECBadge;
import com.yahoo.mobile.client.android.ecauction.models.ECBargains;
import com.yahoo.mobile.client.android.ecauction.models.ECCategories;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECFollowedItem;
import com.yahoo.mobile.client.android.ecauction.models.ECListingBidInfo;
import com.yahoo.mobile.client.android.ecauction.models.ECOrderListing;
import com.yahoo.mobile.client.android.ecauction.models.ECPayment;
import com.yahoo.mobile.client.android.ecauction.models.ECPrismRelatedListings;
import com.yahoo.mobile.client.android.ecauction.models.ECProduct;
import com.yahoo.mobile.client.android.ecauction.models.ECProductBid;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.models.ECProductPromotion;
import com.yahoo.mobile.client.android.ecauction.models.ECProductSpec;
import com.yahoo.mobile.client.android.ecauction.models.ECProducts;
import com.yahoo.mobile.client.android.ecauction.models.ECRatingInfo;
import com.yahoo.mobile.client.android.ecauction.models.ECShipping;
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotion;
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotions;
import com.yahoo.mobile.client.android.ecauction.models.LikeEventPayload;
import com.yahoo.mobile.client.android.ecauction.rxjava.actions.IgnoreNetworkErrorAction;
import com.yahoo.mobile.client.android.ecauction.rxjava.actions.LogErrorAction;
import com.yahoo.mobile.client.android.ecauction.rxjava.functions.UpdateLikeBoothManagerFunction;
import com.yahoo.mobile.client.android.ecauction.rxjava.functions.UpdateLikeItemManagerFunction;
import com.yahoo.mobile.client.android.ecauction.tasks.FetchBargainListTask;
import com.yahoo.mobile.client.android.ecauction.tasks.GetAdvertisementTask;
import com.yahoo.mobile.client.android.ecauction.tasks.GetPrismRelatedListingsTask;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.ECY13NParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.tracking.Y13NTracker;
import com.yahoo.mobile.client.android.ecauction.ui.CircledImageView;
import com.yahoo.mobile.client.android.ecauction.ui.ECAnimScaleBounceButton;
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder;
import com.yahoo.mobile.client.android.ecauction.ui.ECRegularTriangleNoteView;
import com.yahoo.mobile.client.android.ecauction.ui.ECTimerView;
import com.yahoo.mobile.client.android.ecauction.ui.ECTutorialDialog;
import com.yahoo.mobile.client.android.ecauction.ui.IScrollable;
import com.yahoo.mobile.client.android.ecauction.ui.ObservableScrollView;
import com.yahoo.mobile.client.android.ecauction.ui.OverscrollRectangularViewPager;
import com.yahoo.mobile.client.android.ecauction.ui.OverscrollSquareViewPager;
import com.yahoo.mobile.client.android.ecauction.ui.ProductSellerFooterView;
import com.yahoo.mobile.client.android.ecauction.ui.SquareViewPager;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.FilterDataModel;
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.DeviceUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECBargainHelper;
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper;
import com.yahoo.mobile.client.android.ecauction.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils;
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils;
import com.yahoo.mobile.client.android.ecauction.util.LeakUtils;
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils;
import com.yahoo.mobile.client.android.ecauction.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;
import com.yahoo.mobile.client.android.ecauction.util.TimesUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;
import com.yahoo.mobile.client.share.account.IAccountLoginListener;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Shows the details and bidding of a product inside {@link ECProductItemFragment}.
 */
public class ECProductItemBaseFragment extends ECBaseFragment implements
        ViewPager.OnPageChangeListener,
        View.OnClickListener,
        OverscrollRectangularViewPager.OnOverscrollHandler,
        ProductSellerFooterView.OnProductSellerFooterButtonClickListener {
    /**
     * Log tag passed to LogErrorAction and to FlurryTracker.logError when a step fails or is
     * called at the wrong time.
     */
    private static final String TAG = ECProductItemBaseFragment.class.getSimpleName();

    /**
     * Argument keys. Only the ECProduct factory stores the parcelable brief under
     * ARGUMENT_PRODUCT; both factories store the id under ARGUMENT_PRODUCT_ID.
     */
    private static final String ARGUMENT_PRODUCT = "product";
    private static final String ARGUMENT_PRODUCT_ID = "product_id";

    /**
     * Offset in dp, turned into pixels as mShiftY in onCreate. It is both the initial downward
     * shift of the photo frame and the scroll position past which the frame moves at
     * SCROLLING_SPEED instead of one-to-one.
     */
    private static final int SCROLLING_OFFSET = 60;
    private static final float SCROLLING_SPEED = 0.5f;

    /**
     * Delay in milliseconds before showMsgAlert shows a status alert, so it appears after the page
     * has settled.
     */
    private static final int MESSAGE_ALERT_DELAY_TIME = 400;

    /**
     * Values of Message.what that the bargain, advertisement and Prism tasks send back to
     * mHandler, with the result in msg.obj; onHandleMessage switches on them.
     */
    private static final int MSG_FINISH_GET_BARGAIN_LIST = 4;
    private final static int MSG_FINISH_GET_ADVERTISEMENT = 6;
    private final static int MSG_FINISH_GET_PRISM_RELATED_LISTINGS = 7;

    // Recommended products view.
    private final static int MAX_RECOMMENDATION_COLUMNS = 4;
    /**
     * showRecommendations clamps the number of columns it computes from the screen width into the
     * range from this minimum to MAX_RECOMMENDATION_COLUMNS.
     */
    private final static int MIN_RECOMMENDATION_COLUMNS = 2;
    /**
     * Cap on Prism listings in the recommendation grid. Items with a price of 0 or less are
     * removed after capping, so fewer may appear.
     */
    private final static int MAX_DISPLAY_VIEWALSOVIEWS = 10;
    /**
     * Cap on advertisements in the recommendation grid; they come before the Prism listings.
     */
    private final static int MAX_DISPLAY_ADVERTISEMENTS = 2;
    // The listing duration available to display advertisement.
    private static final int[] AVAILABLE_ADVERTISEMENT_LISTING_DURATION = {20, 360};

    // The ScrollView contains everything in the view.
    private ObservableScrollView mScrollView;

    /**
     * Bidding section and its divider. They stay as laid out until applyBiddingInfo runs with a
     * non-null bid info and a detail, which makes both visible.
     */
    private ViewGroup mBiddingInfoViewGroup;
    private View mBiddingInfoDivider;

    // Title
    private TextView mProductName;
    /**
     * Created in onCreate rather than onCreateView, so the hashtag list and its click subject
     * outlive view recreation; applyDataToView swaps in the hashtags.
     */
    private HashtagsAdapter mHashtagsAdapter;

    // The text of description
    private TextView mProductDesc;
    // The text of shipping date
    private TextView mProductShippingDate;
    // The text of status
    private TextView mProductStatus;
    // The text of location
    private TextView mProductLocation;
    // The text of payment
    private TextView mProductPayment;
    // The text of shipping rule
    private TextView mProductShippingRule;
    // The text of original price
    private TextView mOriginalPrice;
    // The text of special price
    private TextView mSpecialPrice;
    // The image of type
    private ImageView mProductType;

    /**
     * Shown only for listing type 0 when ECProductHelper.isEnableBargain accepts the detail.
     */
    private ImageView mBargainTagIv;
    private TextView mProductPriceTag;

    // Contains all the product photos
    private OverscrollSquareViewPager mScrollableViewPager;
    // Contains all the product photos
    private SquareViewPager mImagePager;
    // Pager adapter
    private SquareViewPagerAdapter mImagePagerAdapter;

    // Frame of the product photos, scrolled along with the scroll view.
    private FrameLayout mPhotolayout;

    // Loading indicator.
    private LoadingLayout mItemLoading;

    // Saved vertical scroll position
    private int mScrollY = 0;

    /**
     * The description section; clicks go through onClick to the listener with
     * CONTENT_TYPE.DETAILS.
     */
    private View mProductDetailsButton;
    /**
     * Floating button that enableFabButton shows only when the detail has a bid marked as winner
     * with a non-null transaction status.
     */
    private ImageButton mFloatIBtn;

    /**
     * Spec section and the container of generated spec rows. setUpProductSpec fills the inner
     * container once and skips later calls while it has children.
     */
    private LinearLayout mProductSpecContainer;
    private LinearLayout mProductSpecDetailContainer;
    private ECTimerView mTimerView;

    // Seller promotion types and descriptions
    private TextView mProductPromoType[];
    /**
     * Parallel arrays of SELLER_PROMOTION_SIZE entries; index i of type, description and section
     * all belong to the i-th seller promotion.
     */
    private TextView mProductPromoDesc[];
    private LinearLayout[] mPromotionSection;

    /**
     * Quantity-promotion text and its container, filled by applyDataToView from
     * getProductPromotions and hidden when there are none.
     */
    private TextView mProductPromotionStatus;
    private LinearLayout mProductPromotionContainer;

    /**
     * Clickable seller-promotion block and its dividing line, shown or hidden together by
     * updateSellerPromotion.
     */
    private View mProductitemPromo;
    private View mProductitemPromoDividingLine;

    // Set the default y in photo
    private int mPhotolayoutY = 0;

    /**
     * Created in onCreateView and set to null in onDestroyView; the delayed runnable in
     * showMsgAlert checks for null because it can run after the view is gone.
     */
    private MessageAlertUtils mMessageAlertUtils;

    // Whether the reminder animation of the image pager should run.
    private boolean mIsNeedDoReminderAnimation = PreferenceUtils.isItemPageNeedReminderAnimation();

    // Indicate that if the photo slide fragment is invoked.
    private boolean mIsPhotoSlideShow = false;

    // Indicate that if the recommendation item(view also views) is displayed.
    private boolean mIsRecommendationItemDisplayed = false;

    /**
     * Ensures the advertisement impression is logged at most once per fragment instance, on the
     * first scroll end where the item is visible.
     */
    private boolean mIsAdvertisementItemDisplayed = false;

    /**
     * First advertisement and first Prism item views found by showRecommendations; onScrollEnd
     * tests their visibility for impression logging.
     */
    private View mFirstRecommendationItemView;
    private View mFirstAdvertisementItemView;

    // Recommendation bar.
    private LinearLayout mRecommendProductsField;
    // Recommendation container.
    private LinearLayout mRecommendProductsContainer;

    // Shipping Rule
    private StringBuilder shippingRule;

    /**
     * Either a partial detail built from the brief or the full detail passed to
     * applyProductDetail. Almost every view method returns early or shows the loading state while
     * it is null.
     */
    private ECProductDetail mProductDetail;
    /**
     * Being static, this field is shared by every instance of the class. onCreate sets it from the
     * arguments and applyProductBriefDataToDetail sets it back to null after copying it.
     */
    private static ECProduct mProductBrief;
    /**
     * Listing-like controls: the group shown once a detail is applied, the animated toggle, its
     * count text and the sold-quantity label.
     */
    private View mLikeViewGroup;
    private ECAnimScaleBounceButton mLikeBounceButton;
    private TextView mLikeCountTv;
    private TextView mSoldQuantityTv;

    /**
     * Pager index whose video may be playing. onYtVideoHandle pauses the video at this index
     * before moving the value to the current page.
     */
    private int mLastSelectedPage = 0;
    /**
     * Previous pager scroll state; a change from dragging to settling is counted as one swipe in
     * onPageScrollStateChanged.
     */
    private int mLastPicturesScrollState = ViewPager.SCROLL_STATE_IDLE;

    // QA & Bargain section
    private ProductSellerFooterView mSellerFooterView;

    // Bidding
    private ECListingBidInfo mBidInfo;
    // Rating
    private ECRatingInfo mRating;
    /**
     * Running bargain-list task, set back to null when its result arrives or when the view is
     * destroyed.
     */
    private FetchBargainListTask mFetchBargainListTask;

    /**
     * Integer.MIN_VALUE marks "not fetched yet". Once a count arrives it is kept, so a recreated
     * view can show it in onCreateView without fetching again.
     */
    private int mBargainCount = Integer.MIN_VALUE;
    /**
     * Seller module views, shown only when a valid detail is applied.
     */
    private ViewGroup mSellerModuleVg;
    private View mSellerModuleDivider;
    private TextView mBoothNameTv;
    private TextView mSellerRatingTv;
    private CircledImageView mSellerAvatarIv;
    /**
     * Avatar URL from the seller's badge. Once set, applyProductDetail reuses it instead of
     * fetching again.
     */
    private String mSellerAvatar;

    /**
     * Booth listings result. Only its total is shown, and it is fetched once per fragment
     * instance.
     */
    private ECProducts mBoothListings;
    private TextView mBoothListingsCountTv;
    private ViewGroup mBoothListingsVg;
    private ViewGroup mBoothAboutMeVg;
    private ECAnimScaleBounceButton mBoothLikeBtn;
    private TextView mBoothLikeTv;

    // Recommendation items.
    private ECAdvertisements mAdvertisements = null;
    /**
     * Prism related listings, filled by MSG_FINISH_GET_PRISM_RELATED_LISTINGS. Its ccode and item
     * positions are also used for tracking.
     */
    private ECPrismRelatedListings mPrismRelatedListings = null;

    // Get advertisements.
    private GetAdvertisementTask mGetAdvertisementTask;
    // Get Prism related listings.
    private GetPrismRelatedListingsTask mGetPrismRelatedListingsTask;

    /**
     * Held weakly so this fragment does not keep the listener alive. Every call site checks both
     * the reference and get() for null, and onDestroyView clears it.
     */
    private WeakReference<ProductItemBaseEventListener> mProductItemBaseEventListener;

    private Unbinder mUnbinder;
    /**
     * Payment method icons. updatePaymentIconLayout hides all of them and then shows one per
     * recognized payment type id.
     */
    @BindView(R.id.iv_payment_icon_cash)
    ImageView mPaymentIconCash;

    @BindView(R.id.iv_payment_icon_creditcard)
    ImageView mPaymentIconCreditCard;

    @BindView(R.id.iv_payment_icon_pda)
    ImageView mPaymentIconPda;

    @BindView(R.id.iv_payment_icon_fami)
    ImageView mPaymentIconFami;

    @BindView(R.id.iv_payment_icon_seven)
    ImageView mPaymentIconSeven;

    @BindView(R.id.iv_payment_icon_post)
    ImageView mPaymentIconPost;

    @BindView(R.id.iv_payment_icon_unionpay)
    ImageView mPaymentIconUnionPay;

    /**
     * Extra tag shown next to the convenience-store icon only for the ".pockii_711cvs" payment id
     * when FeatureControlUtils.isEnableYapeePromo is true.
     */
    @BindView(R.id.iv_promotion_tag)
    ImageView mPaymentPromotionTag;

    /**
     * Shipping rate row. applyDataToView shows it only once a valid detail exists, and its clicks
     * go to the listener with CONTENT_TYPE.SHIPPING_PAYMENT.
     */
    @BindView(R.id.rl_product_shipping_rate_type)
    View mProductShippingRateTypeButton;

    /**
     * Inflater from onCreateView, kept so generateRecommendationItemLayout can inflate grid cells
     * when results arrive later.
     */
    private LayoutInflater mInflater = null;

    /**
     * SCROLLING_OFFSET in pixels; see the worked example in onCreate.
     */
    private int mShiftY = 0;

    private static final int IMAGE_REMINDER_DURATION = 1500;
    /**
     * Delay in milliseconds before the one-time auto-return animation on the photo pager starts.
     */
    private static final int IMAGE_REMINDER_DELAY = 2000;
    /**
     * Delay in milliseconds before applyProductDetail decides whether to show the like tutorial.
     */
    private static final int LIKE_TUTORIAL_DISPLAY_DELAY = 50;
    /**
     * Number of seller-promotion slots in the layout; updateSellerPromotion fills at most this
     * many, through its literal 2.
     */
    private static final int SELLER_PROMOTION_SIZE = 2;

    /**
     * Last promotions passed to updateSellerPromotion, kept so applyDataToView can apply them
     * again after a view is recreated or a new detail arrives.
     */
    private ECUserListingsPromotions mUserListingsPromotions;
    private String mTitle;

    /**
     * Holds every Rx subscription of the page. onDestroyView calls clear(), which unsubscribes
     * them but leaves the composite usable for the next view.
     */
    private final rx.subscriptions.CompositeSubscription mSubscriptions = new rx.subscriptions.CompositeSubscription();

    /**
     * Set when a like tap needed a login first. The FINISH_GET_WSSID event consumes it and replays
     * the tap.
     */
    private boolean mWaitAddToFollowedItem = false;

    /**
     * Create and return the instance of {@link ECProductItemBaseFragment} with custom argument
     *
     * @param productBrief The product brief
     * @return The instance of fragment
     */
    public static ECProductItemBaseFragment newInstance(ECProduct productBrief) {
        // productBrief must be non-null because its id is read here. The brief lets the page draw
        // before the full detail is loaded.
        ECProductItemBaseFragment fragment = new ECProductItemBaseFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGUMENT_PRODUCT, productBrief);
        args.putString(ARGUMENT_PRODUCT_ID, productBrief.getId());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Create and return the instance of {@link ECProductItemBaseFragment} with custom argument
     *
     * @param productId product id
     * @return The instance of fragment
     */
    public static ECProductItemBaseFragment newInstance(String productId) {
        // With only an id there is no brief, so the page shows its loading state until
        // applyProductDetail is called.
        ECProductItemBaseFragment fragment = new ECProductItemBaseFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_PRODUCT_ID, productId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs once per fragment instance, before any view exists, so everything set here survives
        // view recreation.
        super.onCreate(savedInstanceState);

        setEnableSearchMenu(false);
        setShowTab(false);

        final Bundle args = getArguments();

        // Only the ECProduct factory puts a parcelable here; with an id-only instance the static
        // brief keeps whatever value it already holds.
        if (args.getParcelable(ARGUMENT_PRODUCT) != null) {
            mProductBrief = args.getParcelable(ARGUMENT_PRODUCT);
        }

        // Worked example: at a density of 2, SCROLLING_OFFSET 60 dp gives mShiftY 120 px. mScrollY
        // then starts at 120 and mPhotolayoutY at -120, so the first view opens already scrolled
        // by 120 px, with the photo frame shifted to match.
        mShiftY = ViewUtils.dpToPx(getActivity(), SCROLLING_OFFSET);
        mScrollY = mShiftY;
        mPhotolayoutY = -mShiftY;

        mTitle = getString(R.string.sub_category_tab_product);

        // Starts empty so the shipping rule line shows just its label until the detail has
        // shipping data.
        shippingRule = new StringBuilder("");

        mHashtagsAdapter = new HashtagsAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View fragmentView = inflater
                .inflate(R.layout.fragment_ecproductitem, container, false);

        // Must run before applyDataToView, which reaches the @BindView payment icons and shipping
        // row button.
        mUnbinder = ButterKnife.bind(this, fragmentView);

        mInflater = inflater;

        // The alert bar is attached to this view with an offset of 0; showMsgAlert later shows
        // status messages in it.
        mMessageAlertUtils = new MessageAlertUtils();
        mMessageAlertUtils.attachToView(fragmentView, 0);

        // Seller footer with QA, bargain and manage buttons; its clicks come back through
        // onSellerFooterButtonClick.
        mSellerFooterView = (ProductSellerFooterView) ViewUtils.findViewById(
                fragmentView, R.id.layout_product_item_seller_footer);
        mSellerFooterView
                .setOnSellerFooterButtonClickListener(this);

        // Scroll View
        mScrollView = (ObservableScrollView)fragmentView.findViewById(R.id.productitem_scrollview);
        mPhotolayout = (FrameLayout)fragmentView.findViewById(R.id.productitem_image_frame);

        // mScrollY starts at mShiftY, so this runs on the first creation as well as after
        // recreation, when it holds the offset saved in onDestroyView. The scroll is posted so it
        // happens after the first layout, when the content has a height.
        if (mScrollY != 0) {
            mScrollView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (mScrollView != null) {
                            mScrollView.scrollTo(0, mScrollY);
                        }
                    }
                }
            );

            // Restores the photo frame shift. The pager mask is given the opposite of the frame
            // offset, so it matches what onScroll sets for the same position.
            mPhotolayout.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // The view may be destroyed before this posted runnable runs, so every
                        // view it touches is checked first.
                        if (isFragmentValid() && mPhotolayout != null && mImagePager != null) {
                            mPhotolayout.scrollTo(mPhotolayout.getScrollX(), mPhotolayoutY);
                            mImagePager.setMaskBottomOffset(-mPhotolayoutY);

                            ActionbarUtils.showNavigationIcon(getActivity(), getActionbarStyle(), ECProductItemBaseFragment.this);
                        }
                    }
                }
            );
        }

        // Preset the status of photo layout
        mScrollView.setOnScrollListener(new IScrollable.OnScrollListener() {
            // Starts at -1, so the first onScroll in the middle region always counts as scrolling
            // down and hides the footer.
            private int lastScrollY = -1;

            @Override
            public final void onScrollBegin(final IScrollable view, final int x, final int y) {
            }

            @Override
            public final void onScroll(final IScrollable view, final int x, final int y) {
                // Parallax. Below the threshold the frame follows the scroll one-to-one; for
                // example, with mShiftY 120 and y 50 the frame goes to -50. At exactly y ==
                // mShiftY neither branch moves it.
                if (y < mShiftY) {
                    mPhotolayout.scrollTo(mPhotolayout.getScrollX(), -y);
                    mImagePager.setMaskBottomOffset(y);
                }

                // Above the threshold the frame moves at half speed from a shifted base. For
                // example, with mShiftY 120 and y 200, newY = (120 + 200) * 0.5 = 160, so the
                // frame goes to -160 and the mask offset is 160.
                if (y > mShiftY) {
                    int newY = (int) ((mShiftY + y) * SCROLLING_SPEED);
                    mPhotolayout.scrollTo(mPhotolayout.getScrollX(), -newY);
                    mImagePager.setMaskBottomOffset(newY);
                }

                // The footer is shown at the top, hidden at the bottom, and in between follows the
                // direction of travel. The bottom test compares y with the content height minus
                // the visible height plus the bottom padding.
                if (y <= mScrollView.getPaddingTop()) {
                    // At the top, show footer.
                    mSellerFooterView.show();
                } else if (y >= mScrollView.getChildAt(0).getHeight() - mScrollView.getHeight() + mScrollView.getPaddingBottom()) {
                    // At the bottom, hide footer.
                    mSellerFooterView.hide();
                } else {
                    // Scrolling directions.
                    if (y - lastScrollY < 0) {
                        // Scroll up, show.
                        mSellerFooterView.show();
                    } else if (y - lastScrollY > 0) {
                        // Scroll down, hide.
                        mSellerFooterView.hide();
                    }
                }

                // Saved so the next callback can tell the scroll direction from the sign of y -
                // lastScrollY; no change leaves the footer as it is.
                lastScrollY = y;
            }

            @Override
            public final void onScrollEnd(final IScrollable view, final int x, final int y, final float velocity) {
                // Advertisement item.
                Rect advertisementRect = new Rect();
                // getHitRect fills the rect first, but getLocalVisibleRect then overwrites it and
                // returns true when any part of the item view is on screen. The flag keeps the
                // event to one log per fragment.
                mScrollView.getHitRect(advertisementRect);

                if (!mIsAdvertisementItemDisplayed && mFirstAdvertisementItemView != null
                        && mFirstAdvertisementItemView.getLocalVisibleRect(advertisementRect)) {
                    mIsAdvertisementItemDisplayed = true;
                    FlurryTracker.logEvent("item_door_display");
                }

                // Prism Recommendation item.
                Rect recommendationRect = new Rect();
                mScrollView.getHitRect(recommendationRect);

                // mFirstRecommendationItemView is only set from Prism items, which only come from
                // mPrismRelatedListings, so the listings object exists when the ccode is read.
                if (!mIsRecommendationItemDisplayed && mFirstRecommendationItemView != null
                        && mFirstRecommendationItemView.getLocalVisibleRect(recommendationRect)) {
                    mIsRecommendationItemDisplayed = true;
                    FlurryTracker.logEvent("item_recommend_display",
                            new ECEventParams().withCcode(mPrismRelatedListings.getCcode()));
                    Y13NTracker.logEvent("imp-itmrecom",
                            new ECY13NParams().withCcode(mPrismRelatedListings.getCcode()));
                }
            }

            @Override
            public final void onScrollEnableChanged(final IScrollable view, final boolean enabled) {
            }

            @Override
            public final void onOverScrolled(final boolean isUp) {
            }
        });

        mScrollableViewPager = (OverscrollSquareViewPager) fragmentView
                .findViewById(R.id.productitem_images);
        // Overscroll stays off until setupImagePager has loaded items and turns it on.
        mScrollableViewPager.setEnableOverScroll(false);
        mScrollableViewPager.setOnOverscrollEventListener(this);

        // The overscroll wrapper hosts the real pager. Indicator, mask, adapter and page callbacks
        // are all set on the inner SquareViewPager.
        mImagePager = (SquareViewPager) mScrollableViewPager.getOverscrollView();
        mImagePager.setUp();
        // Uses the child fragment manager because the adapter pages and the photo slide dialog
        // belong to this fragment.
        mImagePagerAdapter = new SquareViewPagerAdapter(getChildFragmentManager());
        mImagePager.setAdapter(mImagePagerAdapter);
        mImagePager.addOnPageChangeListener(this);

        mImagePagerAdapter.setPhotoSlideInSquareViewPagerAdapterListener(new SquareViewPagerAdapter.SquareViewPagerAdapterListener() {
            @Override
            public final void onPagerClicked(final int position) {
                // A tap opens the full-screen slide show at the same index. The listener keeps the
                // inline pager in step and forwards overscroll and dismiss back to this fragment.
                if (isFragmentValid() && mImagePagerAdapter.getDataList() != null) {
                    ECPhotoSlideFragment photoSlideFragment
                            = ECPhotoSlideFragment.newInstance(
                            mImagePagerAdapter.getDataList(), position
                    );

                    photoSlideFragment.setECPhotoSlideListener(
                            new ECPhotoSlideFragment.ECPhotoSlideListener() {
                                @Override
                                public final void onPageChanged(int pos) {
                                    // Keeps the inline pager on the page shown in the slide show,
                                    // so closing it returns to the same photo.
                                    mImagePager.setCurrentItem(pos);
                                }

                                @Override
                                public final void onOverScrolled() {
                                    // Overscrolling past the last slide opens the details content,
                                    // the same as overscrolling the inline pager.
                                    if (mProductItemBaseEventListener != null && mProductItemBaseEventListener.get() != null) {
                                        // Open product details
                                        mProductItemBaseEventListener.get().onProductInfoClick(
                                                ECProductItemFragment.CONTENT_TYPE.DETAILS);
                                    }
                                }

                                @Override
                                public final void onDismiss() {
                                    // mIsPhotoSlideShow is still true at this point, so
                                    // onYtVideoHandle cues the current YOUTUBE video instead of
                                    // playing it.
                                    onYtVideoHandle();
                                }
                            });

                    photoSlideFragment.show(getChildFragmentManager(), "ECPhotoSlideFragment");

                    // While true, onPageSelected skips video handling for the page changes that
                    // the slide show causes; onYtVideoHandle resets it when its stream ends.
                    mIsPhotoSlideShow = true;

                    Y13NTracker.logEvent(ECY13NParams.EVENT_ITEM_CLICK, new ECY13NParams()
                            .setSection("images")
                            .setItemDefault(new ECY13NParams.ItemDefault(mProductDetail.getId(),
                                    mProductDetail.getTitle(),
                                    mProductDetail.getCatId(),
                                    mProductDetail.getSellerId()))
                    );
                }
            }
        });

        // Product Name
        this.mProductName = ViewUtils.findViewById(fragmentView, R.id.productitem_product_name);

        // Hashtags
        RecyclerView hashtagRecyclerView = ViewUtils.findViewById(fragmentView, R.id.rv_product_item_hashtags);
        // Hashtags scroll horizontally; HashtagItemDecoration adds the spacing and the edge fades.
        hashtagRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        hashtagRecyclerView.addItemDecoration(new HashtagItemDecoration());
        hashtagRecyclerView.setAdapter(mHashtagsAdapter);

        // Details
        this.mProductDesc = ViewUtils.findViewById(fragmentView, R.id.productitem_desc);

        // Bidding Info
        this.mBiddingInfoViewGroup = ViewUtils.findViewById(fragmentView, R.id.layout_bidding_desc);
        this.mBiddingInfoDivider = ViewUtils.findViewById(fragmentView, R.id.divider_bidding_desc);

        // Shipping Date
        this.mProductShippingDate = ViewUtils.findViewById(fragmentView,
                R.id.productitem_shipping_date);

        // Status
        this.mProductStatus = ViewUtils.findViewById(fragmentView,
                R.id.productitem_product_status);

        // Location
        this.mProductLocation = ViewUtils.findViewById(fragmentView,
                R.id.productitem_location);

        // Payment
        this.mProductPayment = ViewUtils.findViewById(fragmentView, R.id.productitem_payment);

        // Shipping Rule
        this.mProductShippingRule = ViewUtils.findViewById(fragmentView, R.id.productitem_shipping_rule);

        // Original Price
        this.mOriginalPrice = ViewUtils.findViewById(fragmentView,
                R.id.productitem_original_price);

        // Special Price
        this.mSpecialPrice = ViewUtils.findViewById(fragmentView, R.id.productitem_special_price);

        // Tag
        this.mProductType = ViewUtils.findViewById(fragmentView, R.id.productitem_auction_type);

        // Bargain tag
        mBargainTagIv = ViewUtils.findViewById(fragmentView, R.id.productitem_bargain_tag);

        // Price Tag
        this.mProductPriceTag = ViewUtils.findViewById(fragmentView,
                R.id.productitem_special_price_tag);

        // The IDs fill slots 0 and 1 in the same order as mProductPromoDesc and mPromotionSection
        // below.
        this.mProductPromoType = new TextView[SELLER_PROMOTION_SIZE];
        this.mProductPromoType[0] = ViewUtils.findViewById(fragmentView,
                R.id.productitem_promo_type1);
        this.mProductPromoType[1] = ViewUtils.findViewById(fragmentView,
                R.id.productitem_promo_type2);

        this.mProductPromoDesc = new TextView[SELLER_PROMOTION_SIZE];
        this.mProductPromoDesc[0] = ViewUtils.findViewById(fragmentView, R.id.productitem_promo1);
        this.mProductPromoDesc[1] = ViewUtils.findViewById(fragmentView, R.id.productitem_promo2);

        this.mProductitemPromo = ViewUtils.findViewById(fragmentView,
                R.id.productitem_promo_sec);

        this.mProductitemPromoDividingLine = ViewUtils.findViewById(fragmentView,
                R.id.productitem_promo_dividing_line);

        mRecommendProductsField = ViewUtils.findViewById(fragmentView,
                R.id.productitem_recommend_container);
        mRecommendProductsContainer = ViewUtils.findViewById(fragmentView,
                R.id.productitem_recommend_products_container);

        this.mProductDetailsButton = ViewUtils.findViewById(fragmentView,
                R.id.productitem_desc_sec);

        // Progress Bar
        this.mItemLoading = ViewUtils.findViewById(fragmentView, R.id.layout_loading);

        // Timer View
        this.mTimerView = ViewUtils.findViewById(fragmentView,
                R.id.productitem_timerview);

        // Quantity
        this.mSoldQuantityTv = ViewUtils.findViewById(fragmentView, R.id.productitem_sold_quantity);

        this.mLikeViewGroup = ViewUtils.findViewById(fragmentView,
                R.id.productitem_bt_fav_product);
        this.mLikeBounceButton = ViewUtils.findViewById(fragmentView, R.id.star_button);
        this.mLikeCountTv = ViewUtils.findViewById(fragmentView, R.id.tv_like_count);

        // Product Spec
        this.mProductSpecContainer = ViewUtils.findViewById(fragmentView, R.id.productitem_product_spec);
        this.mProductSpecDetailContainer = ViewUtils.findViewById(fragmentView,
                R.id.productitem_product_spec_container);

        // Product Quantity Promotion
        this.mProductPromotionStatus = ViewUtils.findViewById(fragmentView,
                R.id.productitem_promotion_status);
        this.mProductPromotionContainer = ViewUtils.findViewById(fragmentView,
                R.id.productitem_promotions_container);

        // Seller promotion sections
        this.mPromotionSection = new LinearLayout[SELLER_PROMOTION_SIZE];
        this.mPromotionSection[0] = ViewUtils.findViewById(fragmentView,
                R.id.productitem_promo_section_1);
        this.mPromotionSection[1] = ViewUtils.findViewById(fragmentView,
                R.id.productitem_promo_section_2);

        // FloatButton
        this.mFloatIBtn = ViewUtils.findViewById(fragmentView,
                R.id.product_floating_button);

        mSellerModuleVg = ViewUtils.findViewById(fragmentView,
                R.id.productitem_seller_module);
        mSellerModuleDivider = ViewUtils.findViewById(fragmentView,
                R.id.productitem_seller_module_divider);
        mBoothNameTv = ViewUtils.findViewById(fragmentView,
                R.id.productitem_store_name);
        mSellerRatingTv = ViewUtils.findViewById(fragmentView,
                R.id.productitem_store_rate);
        mSellerAvatarIv = ViewUtils.findViewById(fragmentView,
                R.id.productitem_seller_avatar);
        mBoothLikeBtn = ViewUtils.findViewById(fragmentView,
                R.id.btn_booth_like);
        mBoothLikeTv = ViewUtils.findViewById(fragmentView,
                R.id.tv_booth_like);
        mBoothAboutMeVg = ViewUtils.findViewById(fragmentView,
                R.id.vg_booth_about_me);
        mBoothListingsVg = ViewUtils.findViewById(fragmentView,
                R.id.vg_booth_listings);
        mBoothListingsCountTv = ViewUtils.findViewById(fragmentView,
                R.id.tv_booth_listings_count);

        // Only builds from the brief on the first view; after recreation mProductDetail already
        // holds the fuller data.
        if (mProductDetail == null && mProductBrief != null) {
            applyProductBriefDataToDetail();
        }

        // The four apply steps each return early or show the loading state while mProductDetail is
        // null, so they are safe to run before the full detail arrives.
        setupImagePager();
        applyDataToView();
        applyBiddingInfo(mBidInfo);
        enableFabButton();

        mProductitemPromo.setOnClickListener(this);
        mProductDetailsButton.setOnClickListener(this);
        mProductShippingRateTypeButton.setOnClickListener(this);

        // Shows a bargain count fetched before the view was recreated.
        if (mBargainCount != Integer.MIN_VALUE) {
            updateBargainNumber(mBargainCount);
        }

        // Recommendations.
        showRecommendations();
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registers with the parent so it can call into this page; onDestroyView removes the
        // registration again.
        if (getParentFragment() instanceof ECProductItemFragment) {
            ((ECProductItemFragment) getParentFragment()).setProductItemBaseFragment(this);
        }

        // Every share icon goes through onClick, which switches on the view id.
        ViewUtils.findViewById(view, R.id.iv_share_fb).setOnClickListener(this);
        ViewUtils.findViewById(view, R.id.iv_share_line).setOnClickListener(this);
        ViewUtils.findViewById(view, R.id.iv_share_tumblr).setOnClickListener(this);
        ViewUtils.findViewById(view, R.id.iv_share_copy).setOnClickListener(this);
        ViewUtils.findViewById(view, R.id.iv_share_more).setOnClickListener(this);

        // Booth about me
        mSubscriptions.add(
                com.jakewharton.rxbinding.view.RxView.clicks(mBoothAboutMeVg)
                        .throttleFirst(1000, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                // throttleFirst drops repeated taps for 1000 ms. The about-me
                                // dialog needs a non-empty seller id and a seller object because
                                // the tracking event reads the store name.
                                if (mProductDetail != null &&
                                        !TextUtils.isEmpty(mProductDetail.getSellerId()) &&
                                        mProductDetail.getSeller() != null) {

                                    FlurryTracker.logEvent("item_seller_click",
                                            new ECEventParams()
                                                    .setTarget(mProductDetail.getSellerId(), mProductDetail.getSeller().getStoreName())
                                                    .setLabel("關於我"));
                                    // Shown as a dialog on the child fragment manager, keyed by
                                    // the dialog's toString.
                                    ECBoothAboutMeFragment fragment = ECBoothAboutMeFragment.newInstance(mProductDetail.getSellerId());
                                    fragment.show(getChildFragmentManager(), fragment.toString());
                                }

                            }
                        }, new LogErrorAction(TAG)));

        // Booth overall view
        mSubscriptions.add(
                com.jakewharton.rxbinding.view.RxView.clicks(mSellerModuleVg)
                        .throttleFirst(1000, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1<Object>() {
                                   @Override
                                   public void call(Object object) {
                                       // Same throttle and checks as the about-me click. This one
                                       // opens the seller's booth page through the hosting
                                       // ECAuctionActivity.
                                       if (mProductDetail != null &&
                                               !TextUtils.isEmpty(mProductDetail.getSellerId()) &&
                                               mProductDetail.getSeller() != null) {

                                           FlurryTracker.logEvent("item_seller_click",
                                                   new ECEventParams()
                                                           .setTarget(mProductDetail.getSellerId(), mProductDetail.getSeller().getStoreName())
                                                           .setLabel("全部商品"));

                                           ECMyAuctionBoothFragment fragment = ECMyAuctionBoothFragment.newInstance(
                                                   mProductDetail.getSellerId());

                                           ((ECAuctionActivity) getActivity()).showFragment(fragment);
                                       }

                                   }
                               }, new LogErrorAction(TAG)));

        // Like booth
        mBoothLikeBtn.setOnSelectChangeListener(mOnBoothLikeChangedListener);
    }

    /**
     * Wrapped in a WeakReference, so the caller must keep its own strong reference for callbacks
     * to arrive.
     */
    public void setProductInfoClickListener(ProductItemBaseEventListener listener) {
        this.mProductItemBaseEventListener = new WeakReference<>(listener);
    }

    // Apply product detail data to the views and load the seller data.
    public void applyProductDetail(ECProductDetail productDetail) {

        // Called while the view is not valid: logs an error report and ignores the detail.
        if (!isFragmentValid()) {
            FlurryTracker.logError(new IllegalStateException(), TAG, "the function applyProductDetail should not be called");
            return;
        }

        if (productDetail != null) {

            // Update information to view.
            this.mProductDetail = productDetail;
            // Promotion targets are cleared on every new detail so values from earlier data are
            // not shown.
            this.mProductDetail.promoTargetPrice = "";
            this.mProductDetail.promoTargetQuantity = "";

            // Same view steps as onCreateView, run again with the full detail; mBidInfo is applied
            // again because the bidding text depends on the detail's own bid.
            setupImagePager();
            applyDataToView();
            applyBiddingInfo(mBidInfo);
            enableFabButton();

            // The three seller loads each run once; later calls reuse the cached value and only
            // redraw it. Each fetch runs on the io scheduler, delivers on the main thread and
            // ignores network errors.
            if (this.mProductDetail.getSellerId() != null) {

                // When the partial detail from the brief created mRating, no rating request is
                // made and that rating is shown.
                if (mRating == null) {
                    mSubscriptions.add(Observable.fromCallable(new Callable<ECRatingInfo>() {
                        @Override
                        public ECRatingInfo call() throws Exception {
                            return ECAuctionClient.getInstance().getRatingInfo(mProductDetail.getSellerId());
                        }
                    }).subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new Action1<ECRatingInfo>() {
                                @Override
                                public void call(ECRatingInfo ratingInfo) {
                                    mRating = ratingInfo;
                                    showRating();
                                }
                            }, new IgnoreNetworkErrorAction()));
                } else {
                    showRating();
                }

                if (TextUtils.isEmpty(mSellerAvatar)) {
                    mSubscriptions.add(
                            Observable.fromCallable(new Callable<ECBadge>() {
                                @Override
                                public ECBadge call() throws Exception {
                                    return ECAuctionClient.getInstance().getUserECBadge(mProductDetail.getSellerId());
                                }
                            }).subscribeOn(rx.schedulers.Schedulers.io())
                                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<ECBadge>() {
                                        @Override
                                        public void call(ECBadge ecBadge) {
                                            if (ecBadge != null) {
                                                mSellerAvatar = ecBadge.getAvatar();
                                                showSellerAvatar();
                                            }
                                        }
                                    }, new IgnoreNetworkErrorAction())
                    );
                } else {
                    showSellerAvatar();
                }

                // Only getTotal of the result is used, for the booth listing count in the seller
                // module.
                if (mBoothListings == null) {
                    mSubscriptions.add(
                            Observable.fromCallable(new Callable<ECProducts>() {
                                @Override
                                public ECProducts call() throws Exception {
                                    return ECAuctionClient.getInstance().getBoothListingV2(mProductDetail.getSellerId(),
                                            null, 1, 0, "ptime", "desc", 0, 1);
                                }
                            }).subscribeOn(rx.schedulers.Schedulers.io())
                                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<ECProducts>() {
                                        @Override
                                        public void call(ECProducts products) {
                                            mBoothListings = products;
                                            showBoothListingsCount();
                                        }
                                    }, new IgnoreNetworkErrorAction())
                    );
                } else {
                    showBoothListingsCount();
                }
            }

            // The bargain count is only fetched for the seller's own bargainable listing; it comes
            // back as MSG_FINISH_GET_BARGAIN_LIST.
            if (ECProductHelper.isBargainable(mProductDetail) && isSeller()) {
                mFetchBargainListTask = new FetchBargainListTask(mHandler,
                        MSG_FINISH_GET_BARGAIN_LIST, ECBargainHelper.FilterStatus.ALL,
                        mProductDetail.getId(), ECConstants.MY_AUCTION_VIEW_TYPE.SELLER, 0, 20);
                mFetchBargainListTask.executeParallel();
            }

            // Flurry
            if (mHandler != null && isSeller()) {
                FlurryTracker.logEvent("item_selleroptions_display", new ECEventParams()
                        .setPage(FlurryTracker.getCurrentPage()));
            }

            // The like tutorial is considered only once the QA-hint tutorial no longer needs
            // showing, so the two are not shown together; the 50 ms delay lets the like button
            // reach its position.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!PreferenceUtils.isNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.QA_HINT_IN_ITEM_PAGE)) {
                        // Show like tutorial.
                        if (PreferenceUtils.isNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.LIKE_TUTORIAL_IN_ITEM_PAGE)) {
                            showLikeTutorial();
                        }
                    }
                }
            }, LIKE_TUTORIAL_DISPLAY_DELAY);

        }
    }

    /**
     * Builds a partial detail from the brief so the page can render before the API detail arrives.
     * Fields from mProductBrief.extra are copied only when it is present.
     */
    private void applyProductBriefDataToDetail() {
        // Does nothing without a brief. Once copied, the brief is set to null, so later calls
        // cannot rebuild from it.
        if (mProductBrief != null) {
            this.mProductDetail = new ECProductDetail();

            this.mProductDetail.setId(mProductBrief.getId());
            this.mProductDetail.setTitle(mProductBrief.getTitle());
            // Sets the working description, which applyDataToView later replaces from the detail.
            this.mDescription = mProductBrief.getDescription();
            this.mProductDetail.setConditionText("");
            if (mProductBrief.getExtra() != null) {
                this.mProductDetail.setLocation(mProductBrief.getExtra().getLocation());
            }

            this.mProductDetail.setCurrentPrice(mProductBrief.getCurrentPrice());
            this.mProductDetail.setMarketPrice(mProductBrief.getMarketPrice());

            // Type 0 is what ECProductHelper.getListingType receives for this partial detail,
            // together with the brief's absent bid.
            this.mProductDetail.setType(0);

            if (mProductBrief.getExtra() != null && mProductBrief.getExtra().getSeller() != null) {
                this.mProductDetail.setSeller(mProductBrief.getExtra().getSeller());
                this.mProductDetail.setSellerId(mProductBrief.getExtra().getSeller().getId());
            }

            this.mProductDetail.setCurrentPrice(mProductBrief.getCurrentPrice());
            this.mProductDetail.setMarketPrice(mProductBrief.getMarketPrice());
            this.mProductDetail.setEndTime(mProductBrief.getEndTime());

            if (mProductBrief.getExtra() != null && mProductBrief.getExtra().getSeller() != null) {
                // The brief's seller rating count is stored as the positive count. Because mRating
                // is then non-null, applyProductDetail shows it instead of fetching a rating.
                this.mRating = new ECRatingInfo();
                this.mRating.setPositive(mProductBrief.getExtra().getSeller().getRatingCount());
            }

            this.shippingRule = new StringBuilder("");
            this.mProductDetail.promoTargetPrice = "";
            this.mProductDetail.promoTargetQuantity = "";

            mProductBrief = null;
        }
    }

    @Override
    public void onHandleMessage(Message msg) {
        // Task results may arrive after the view is gone; they are dropped then, but each task is
        // also cancelled in onDestroyView.
        if (!isFragmentValid()) {
            return;
        }

        switch (msg.what) {
            // The count is the pagination total of the result, for example 12 when three pages of
            // bargains exist. A missing result or missing pagination gives 0.
            case MSG_FINISH_GET_BARGAIN_LIST:
                mFetchBargainListTask = null;

                if (msg.obj != null && msg.obj instanceof ECBargains) {
                    ECBargains bargainListData = (ECBargains) msg.obj;
                    if (bargainListData.getPagination() != null) {
                        mBargainCount = bargainListData.getPagination().getResultsTotal();
                    } else {
                        mBargainCount = 0;
                    }

                } else {

                    mBargainCount = 0;
                }

                updateBargainNumber(mBargainCount);
                break;

            // The advertisement and Prism tasks run in parallel. Each handler sets its task to
            // null and calls showRecommendations only once the other task is also null, so the
            // grid is usually built after both have finished. If no advertisement task was
            // started, the Prism result alone triggers it.
            case MSG_FINISH_GET_ADVERTISEMENT:
                this.mGetAdvertisementTask = null;

                if (msg.obj != null && msg.obj instanceof ECAdvertisements) {
                    mAdvertisements = (ECAdvertisements) msg.obj;
                }

                // Show recommendations if prism also finish its query.
                if (mGetPrismRelatedListingsTask == null) {
                    showRecommendations();
                }
                break;
            case MSG_FINISH_GET_PRISM_RELATED_LISTINGS:
                this.mGetPrismRelatedListingsTask = null;

                if (msg.obj != null && msg.obj instanceof ECPrismRelatedListings) {
                    mPrismRelatedListings = (ECPrismRelatedListings) msg.obj;
                }

                // Show recommendations if advertisement also finish its query.
                if (mGetAdvertisementTask == null) {
                    showRecommendations();
                }
                break;

        }
    }

    /**
     * Posts a LIKE_UPDATE event with the listing id, the watch count after the optimistic update,
     * and the new like state, so other EventBus subscribers can refresh.
     */
    private void postLikeEvent(final boolean liked) {
        if (mProductDetail != null) {
            final ECEventObject likeEventObject = new ECEventObject(ECEventObject.EcEventType.LIKE_UPDATE);
            final LikeEventPayload payload = new LikeEventPayload(mProductDetail.getId(),
                    mProductDetail.getWatchlistCount(), liked);
            likeEventObject.setPayload(payload);
            EventBus.getDefault().post(likeEventObject);
        }
    }

    /**
     * When any condition fails the button keeps its layout visibility and gets no listener.
     */
    private void enableFabButton() {
        if (mProductDetail != null && mProductDetail.getBid() != null && mProductDetail.getBid().isWinner() && mProductDetail.getBid().getTransactionStatus() != null) {
            mFloatIBtn.setVisibility(View.VISIBLE);
            mFloatIBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a one-item order list for the message board dialog, using the
                    // signed-in user's ecid as the buyer id.
                    String myEcid = ECAccountUtils.getEcid();

                    ECOrderListing listing = new ECOrderListing();
                    listing.setId(mProductDetail.getId());
                    listing.setImage(mProductDetail.getImages());

                    ArrayList<ECOrderListing> listings = new ArrayList<>();
                    listings.add(listing);
                    String orderKey = mProductDetail.getBid().getTransactionStatus().getOrderId();

                    // Without a server order id the key falls back to "<listing id>_<ecid>", for
                    // example "12345_me".
                    if (TextUtils.isEmpty(orderKey)) {
                        orderKey = mProductDetail.getId() + "_" + myEcid;
                    }

                    ECMessageBoardDetailDialogFragment messageBoardDetailDialogFragment
                            = ECMessageBoardDetailDialogFragment.newInstance(ECMessageBoardDetailDialogFragment.PageFrom.ITEM_PAGE,
                            myEcid,
                            orderKey,
                            ECConstants.MY_AUCTION_VIEW_TYPE.BUYER);

                    // Status codes 2 and 5 make the board read-only with the order-cancelled
                    // message; 0, 3 and 7 with the bid-cancelled message; other codes leave it
                    // editable.
                    switch (mProductDetail.getBid().getTransactionStatus().getCode()) {
                        case 2:
                        case 5:
                            messageBoardDetailDialogFragment.setCanUpdate(false, getString(R.string.error_alert_order_cancelled));
                            break;
                        case 0:
                        case 3:
                        case 7:
                            messageBoardDetailDialogFragment.setCanUpdate(false, getString(R.string.error_alert_bid_cancelled));
                            break;
                        default:
                            break;
                    }

                    if (messageBoardDetailDialogFragment != null) {
                        messageBoardDetailDialogFragment.setListings(listings);
                        messageBoardDetailDialogFragment.show(getChildFragmentManager(),
                                messageBoardDetailDialogFragment.toString());
                    }
                }
            });
        }
    }


    /**
     * A null bid info keeps the previous one. A non-null one is stored even when the detail is
     * missing, so the later calls from onCreateView and applyProductDetail can draw it.
     */
    public void applyBiddingInfo(ECListingBidInfo bidInfo) {

        if (bidInfo != null) {
            this.mBidInfo = bidInfo;
        } else {
            return;
        }

        if (mProductDetail == null) {
            return;
        }

        // Bidding Info Field
        mBiddingInfoViewGroup.setOnClickListener(this);
        mBiddingInfoViewGroup.setVisibility(View.VISIBLE);
        mBiddingInfoDivider.setVisibility(View.VISIBLE);

        TextView tv_bidding_desc_title = ViewUtils.findViewById(mBiddingInfoViewGroup,
                R.id.tv_bidding_desc_title);
        TextView tv_bidding_desc_content = ViewUtils.findViewById(mBiddingInfoViewGroup,
                R.id.tv_bidding_desc_content);
        TextView tv_bids_number = ViewUtils.findViewById(mBiddingInfoViewGroup,
                R.id.tv_bids_number);
        TextView tv_bidding_highest_info = ViewUtils.findViewById(mBiddingInfoViewGroup,
                R.id.tv_bidding_highest_info);
        TextView tv_bidding_my_status = ViewUtils.findViewById(mBiddingInfoViewGroup,
                R.id.tv_bidding_my_status);

        // Static part: label, start price and total number of bids followed by the bid unit.
        tv_bidding_desc_title.setText(getString(R.string.bidding_content)
                + "：");
        tv_bidding_desc_content.setText(getString(R.string.bidding_start_price)
                + " " + StringUtils.getPrice(mBidInfo.getStartPrice()));
        tv_bids_number.setText(mBidInfo.getTotalBids() +
                getString(R.string.bid_unit));


        // Example: two named bidders give "  |  " + label + "：" + "A、B"; an empty or missing list
        // gives the label followed by the bid_no text.
        StringBuilder highestBidInfo = new StringBuilder("  |  ");
        highestBidInfo.append(getString(R.string.highest_bidder) + "：");

        if (ArrayUtils.isEmpty(mBidInfo.getHighestBidders())) {
            highestBidInfo.append(getString(R.string.bid_no));
        } else {
            boolean isFirstOne = true;

            // An entry counts when its nickname, or its ecid if the nickname is empty, is
            // non-empty. The appended text is the nickname in both cases.
            for (int i = 0; i < mBidInfo.getHighestBidders().size(); i++) {
                // Get nickname, but if it is empty, use
                // ecid instead.
                if (mBidInfo.getHighestBidders().get(i) != null &&
                        !TextUtils.isEmpty(TextUtils.isEmpty(mBidInfo.getHighestBidders()
                                .get(i).getNickname()) ? mBidInfo
                                .getHighestBidders().get(i).getEcid() : mBidInfo.getHighestBidders()
                                .get(i).getNickname())) {

                    if (isFirstOne) {
                        isFirstOne = false;
                        highestBidInfo.append(mBidInfo.getHighestBidders().get(i)
                                .getNickname());
                    } else {
                        highestBidInfo.append("、")
                                .append(mBidInfo.getHighestBidders().get(i)
                                        .getNickname());
                    }
                }
            }
        }

        tv_bidding_highest_info.setText(highestBidInfo.toString());

        // A personal status is shown only when the current user has a bid with a last price above
        // 0.
        if (mProductDetail.getBid() != null &&
                mProductDetail.getBid().getLastBidPrice() > 0) {

            ECProductBid bid = mProductDetail.getBid();
            // The double is truncated to whole units, so 150.7 becomes 150.
            int lastBidPrice = (int)(double) bid.getLastBidPrice();
            String myStatus = "";

            // Each later check overrides the earlier ones. A winner shows the winner text whatever
            // else is true; otherwise an end time in the past shows not-won, then a cancelled bid,
            // then below reserve, then highest or not highest.
            if (!bid.isHighest()) {
                myStatus = getString(R.string.bid_status_not_highest_bidder, StringUtils.getPrice(lastBidPrice));
            } else {
                myStatus = getString(R.string.bid_status_highest_bidder, StringUtils.getPrice(lastBidPrice));
            }

            if (bid.isLowerThanReservedPrice()) {
                myStatus = getString(R.string.bid_status_not_exceed_reserve_price, StringUtils.getPrice(lastBidPrice));
            }

            if (bid.isCancelled()) {
                myStatus = getString(R.string.bid_status_seller_cancelled, StringUtils.getPrice(lastBidPrice));
            }

            if (bid.isWinner()) {
                myStatus = getString(R.string.bid_status_winner, StringUtils.getPrice(lastBidPrice));
            } else if (bid.getEndTime() < TimesUtils.getCurrentTime()) {
                myStatus = getString(R.string.bid_status_not_win, StringUtils.getPrice(lastBidPrice));
            }

            if (!TextUtils.isEmpty(myStatus)) {
                tv_bidding_my_status.setVisibility(View.VISIBLE);
                tv_bidding_my_status.setText(myStatus);
            }
        }

    }

    @Override
    public void onDestroyView() {
        // YOUTUBE players held by video pages are released before the pager loses its adapter
        // below.
        for (AbsBasePhotoViewPagerItem item
                : mImagePagerAdapter.getDataList()) {
            if (item.getType()
                    == PhotoViewPagerType.VIDEO) {
                VideoViewPagerItemImpl videoViewPagerItem
                        = (VideoViewPagerItemImpl) item;
                ECAuctionVideo auctionVideo = ((VideoViewPagerItemImpl) item).getData();
                if (auctionVideo != null && auctionVideo.getVideoTypeEnum()
                        == ECAuctionVideo.VideoSourceType.YOUTUBE) {
                    videoViewPagerItem.releaseYtPlayer();
                }
            }
        }


        // The scroll offsets are saved so onCreateView can restore them if a new view is created
        // for the same fragment.
        if (mScrollView != null) {
            mScrollY = mScrollView.getScrollY();
            mScrollView.setOnScrollListener(null);
            LeakUtils.clearView(mScrollView);
            mScrollView = null;
        }

        if (mPhotolayout != null) {
            mPhotolayoutY = mPhotolayout.getScrollY();
            mPhotolayout = null;
        }

        // Removing the adapter before release detaches the pages from this pager.
        if (this.mImagePager != null) {
            this.mImagePager.setAdapter(null);
            this.mImagePager.release();
            this.mImagePager = null;
        }

        // The timer listener is cleared and the timer stopped so no ticks run after the view is
        // gone.
        if (this.mTimerView != null) {
            this.mTimerView.setECTimerViewListener(null);
            this.mTimerView.stop();
            this.mTimerView = null;
        }

        // Delayed alerts check for null, so dropping this ends any pending showMsgAlert.
        this.mMessageAlertUtils = null;

        if (this.mItemLoading != null) {
            // Resets the loading layout while the view is torn down.
            this.mItemLoading.reset();
        }

        // Removes both listeners that point back at this fragment before dropping the footer.
        if (this.mSellerFooterView != null) {
            this.mSellerFooterView.setOnClickListener(null);
            this.mSellerFooterView.setOnSellerFooterButtonClickListener(null);
            this.mSellerFooterView = null;
        }

        if (mProductitemPromo != null) {
            mProductitemPromo.setOnClickListener(null);
        }

        if (mProductDetailsButton != null) {
            mProductDetailsButton.setOnClickListener(null);
        }

        if (mProductShippingRateTypeButton != null) {
            mProductShippingRateTypeButton.setOnClickListener(null);
        }

        if (mBiddingInfoViewGroup != null) {
            mBiddingInfoViewGroup.setOnClickListener(null);
        }

        // Both like buttons have their listeners removed; onViewCreated and applyDataToView set
        // them again on the next view.
        if (mLikeBounceButton != null) {
            mLikeBounceButton.setOnSelectChangeListener(null);
            mLikeBounceButton = null;
        }

        if (mBoothLikeBtn != null) {
            mBoothLikeBtn.setOnSelectChangeListener(null);
            mBoothLikeBtn = null;
        }

        if (getParentFragment() instanceof ECProductItemFragment) {
            ((ECProductItemFragment) getParentFragment()).setProductItemBaseFragment(null);
        }

        // The listener is cleared here; the caller must call setProductInfoClickListener again for
        // a new view.
        if (mProductItemBaseEventListener != null) {
            mProductItemBaseEventListener.clear();
        }

        // Cancelling the tasks and removing queued messages keeps late results from reaching
        // onHandleMessage. Cached results such as mAdvertisements stay for the next view.
        if (mGetAdvertisementTask != null) {
            mGetAdvertisementTask.cancel(true);
            mGetAdvertisementTask = null;
        }

        if (mGetPrismRelatedListingsTask != null) {
            mGetPrismRelatedListingsTask.cancel(true);
            mGetPrismRelatedListingsTask = null;
        }

        if (mFetchBargainListTask != null) {
            mFetchBargainListTask.cancel(true);
            mFetchBargainListTask = null;
        }

        mHandler.removeCallbacksAndMessages(null);
        this.mSubscriptions.clear();

        // The unbind is posted after removeCallbacksAndMessages, so it is not removed. It only
        // runs when mUnbinder is still the same binding, which leaves a binding made for a newer
        // view in place.
        final Unbinder unbinder = mUnbinder;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (unbinder == mUnbinder) {
                    unbinder.unbind();
                }
            }
        });

        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(ECEventObject eventObject) {

        final ECEventObject.EcEventType eventType = eventObject.getEventType();
        new StringBuilder("onEvent; eventType = ").append(eventType);

        // Events are ignored while the view is not valid, although the subscription lasts from
        // onStart to onStop.
        if (!isFragmentValid()) {
            return;
        }

        // Login finished after a like that required it. The button is set unselected so
        // performClick toggles it to selected and the like listener sends it.
        if (ECEventObject.EcEventType.FINISH_GET_WSSID.equals(eventType)) {
            if (mWaitAddToFollowedItem) {
                mWaitAddToFollowedItem = false;
                mLikeBounceButton.setSelected(false);
                mLikeBounceButton.performClick();
            }
        } else if (ECEventObject.EcEventType.CLICK_ITEMPAGE_VIDEO_YOUTUBE.equals(eventType)
                || ECEventObject.EcEventType.CLICK_ITEMPAGE_SLIDE_VIDEO_YOUTUBE.equals(eventType)) {
            if (eventObject.getPayload() != null) {

                if (mProductItemBaseEventListener != null && mProductItemBaseEventListener.get() != null) {
                    mProductItemBaseEventListener.get().onVideoPlayed();
                }

                // Both video events tell the listener playback started; only the slide-show event
                // opens AucYoutubeActivity with the payload URL.
                if (ECEventObject.EcEventType.CLICK_ITEMPAGE_SLIDE_VIDEO_YOUTUBE.equals(eventType)) {
                    String url = (String) eventObject.getPayload();
                    Intent intent = new Intent(getActivity(), AucYoutubeActivity.class);
                    intent.putExtra("intent_arg_youtube_video_url", url);
                    startActivity(intent);
                }
            }
        } else if (ECEventObject.EcEventType.CLICK_ITEMPAGE_VIDEO_TUMBLR.equals(eventType)) {
            // The payload is a URL opened as the Intent data of ECExoPlayerActivity.
            if (eventObject.getPayload() != null) {
                if (mProductItemBaseEventListener != null && mProductItemBaseEventListener.get() != null) {
                    mProductItemBaseEventListener.get().onVideoPlayed();
                }
                String url = (String) eventObject.getPayload();
                startActivity(new Intent(getActivity(), ECExoPlayerActivity.class)
                        .setData(Uri.parse(url)));
            }
        }
    }

    /**
     * Adds the shared name separator to the label from resources, then styles it through
     * genFormatString.
     */
    private Spannable genTextviewString(int labelResId, String content) {
        StringBuilder labelSb = new StringBuilder(getString(labelResId))
                .append(getString(R.string.spec_str_name_separator));
        return genFormatString(labelSb.toString(), content);
    }

    private Spannable genTextviewString(String label, String content) {
        StringBuilder labelSb = new StringBuilder(label)
                .append(getString(R.string.spec_str_name_separator));
        return genFormatString(labelSb.toString(), content);
    }

    /**
     * Only the label part is grey and small. Example: label "Status" + separator plus content
     * "New" puts both spans over the label characters, leaving "New" in the default style.
     */
    private Spannable genFormatString(String label, String content) {
        StringBuilder tvStringSb = new StringBuilder(label)
                .append(content);

        Spannable tvString = new SpannableString(tvStringSb.toString());

        tvString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ECAuctionApplication.getAppContext(),
                R.color.auc_light_grey)), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvString.setSpan(new AbsoluteSizeSpan(getResources()
                        .getDimensionPixelOffset(R.dimen.min_font_size_price)), 0, label.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return tvString;
    }

    /**
     * US currency format without forced decimals, so 1234 becomes "$1,234".
     */
    private String genFormatCurrency(int value) {
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(Locale.US);
        numberFormat.setMinimumFractionDigits(0);
        return numberFormat.format(value);
    }

    /**
     * The detail model now carries prices as Double; they are shown truncated to whole dollars, as
     * the int prices were.
     */
    private String genFormatCurrency(Double value) {
        return genFormatCurrency((int) (double) value);
    }

    /**
     * Working description text. The brief or detail sets it, and applyDataToView cleans and
     * displays it.
     */
    private String mDescription;

    /**
     * Called only when the detail's payment list is non-null. Ids not matched below show no icon.
     */
    private void updatePaymentIconLayout(List<ECPayment> paymentList) {
        if (!isFragmentValid()) {
            return;
        }

        // All icons are hidden first, so applying a new list never leaves icons from the previous
        // one.
        hidePaymentIcons();

        for (ECPayment payment : paymentList) {

            // Entries with no type or an empty type id are skipped.
            if (payment != null && payment.getType() != null
                    && !TextUtils.isEmpty(payment.getType().getId())) {
                final String paymentId = payment.getType().getId();
                switch (paymentId) {
                    case ".pctc":
                    case ".pockii":
                        mPaymentIconCash.setVisibility(View.VISIBLE);
                        break;

                    case ".pockii_cc":
                    case ".pctc_cc":
                    case ".pctc_cc_3":
                    case ".pctc_cc_6":
                    case ".pctc_cc_12":
                    case ".pctc_cc_24":
                        mPaymentIconCreditCard.setVisibility(View.VISIBLE);
                        break;

                    case ".pockii_cup":
                        mPaymentIconUnionPay.setVisibility(View.VISIBLE);
                        break;

                    case ".pctc_postOffice":
                        mPaymentIconPost.setVisibility(View.VISIBLE);
                        break;

                    case ".pctc_famicvs":
                        mPaymentIconFami.setVisibility(View.VISIBLE);
                        break;

                    // No break: this case also falls into the next one and shows the same store
                    // icon, plus the promotion tag when the feature is on.
                    case ".pockii_711cvs":
                        if (FeatureControlUtils.isEnableYapeePromo()) {
                            mPaymentPromotionTag.setVisibility(View.VISIBLE);
                        }
                    case ".pctc_711cvs":
                        mPaymentIconSeven.setVisibility(View.VISIBLE);
                        break;

                    case ".pockii_pda":
                        mPaymentIconPda.setVisibility(View.VISIBLE);
                        break;
                }
            }

        }
    }

    private void hidePaymentIcons() {
        mPaymentPromotionTag.setVisibility(View.GONE);
        mPaymentIconCash.setVisibility(View.GONE);
        mPaymentIconCreditCard.setVisibility(View.GONE);
        mPaymentIconPda.setVisibility(View.GONE);
        mPaymentIconFami.setVisibility(View.GONE);
        mPaymentIconSeven.setVisibility(View.GONE);
        mPaymentIconPost.setVisibility(View.GONE);
        mPaymentIconUnionPay.setVisibility(View.GONE);
    }

    // Determine if the current user is the seller.
    private boolean isSeller() {
        // The user is the seller when the signed-in ecid is non-empty and equals the detail's
        // seller id; with no detail, or when signed out, the result is false.
        String myECID = ECAccountUtils.getEcid();
        if (!TextUtils.isEmpty(myECID) &&
                mProductDetail != null &&
                myECID.equals(mProductDetail.getSellerId())) {
            return true;
        }
        return false;
    }


    /**
     * A null argument or an empty promotion list hides the whole section; the stored
     * mUserListingsPromotions is only replaced by a non-empty argument.
     */
    public void updateSellerPromotion(ECUserListingsPromotions userListingsPromotions) {
        if (userListingsPromotions != null && userListingsPromotions.getPromotion().size() > 0) {
            this.mUserListingsPromotions = userListingsPromotions;
            List<ECUserListingsPromotion> userListingsPromotion = userListingsPromotions.getPromotion();

            // Fills at most two slots, for example only slot 0 for one promotion. Unused slots
            // keep their previous visibility.
            for (int i = 0; i < (userListingsPromotion.size() >= 2 ? 2 : userListingsPromotion.size()); i++) {
                // set price or quantity text
                if (userListingsPromotion.get(i).getRule().size() > 0 && userListingsPromotion.get(i).getRule().get(0).getId().equals("price_constrain")) {
                    mProductPromoType[i].setText(getString(R.string.product_item_promo_target_price));
                } else if (userListingsPromotion.get(i).getRule().size() > 0 && userListingsPromotion.get(i).getRule().get(0).getId().equals("amount_unit_constrain")) {
                    mProductPromoType[i].setText(getString(R.string.product_item_promo_target_quantity));
                }

                mProductPromoDesc[i].setText(userListingsPromotion.get(i).getTitle());
                mPromotionSection[i].setVisibility(View.VISIBLE);
            }

            // show promotion table
            mProductitemPromo.setVisibility(View.VISIBLE);
            mProductitemPromoDividingLine.setVisibility(View.VISIBLE);
        } else {
            mProductitemPromo.setVisibility(View.GONE);
            mProductitemPromoDividingLine.setVisibility(View.GONE);
        }
    }

    private void applyDataToView() {
        // A detail that carries an error is treated like no detail and shows the loading state.
        if (mProductDetail != null && mProductDetail.getError() == null) {
            this.mItemLoading.setVisibility(View.GONE);
            mProductShippingRateTypeButton.setVisibility(View.VISIBLE);
            this.mProductDetailsButton.setVisibility(View.VISIBLE);
            this.mProductSpecContainer.setVisibility(View.VISIBLE);

            // The short description is preferred when present; it is cleaned further down.
            this.mDescription = (!TextUtils.isEmpty(mProductDetail.getShortDesc())) ?
                    mProductDetail.getShortDesc() : mProductDetail.getDescription();

            mLikeViewGroup.setVisibility(View.VISIBLE);
            mSellerModuleVg.setVisibility(View.VISIBLE);
            mSellerModuleDivider.setVisibility(View.VISIBLE);

            // Only the seller sees the footer. The scroll view gets a bottom padding of the
            // footer's hidden height, which the bottom test in onScroll also reads.
            if (isSeller()) {
                mSellerFooterView.setProductDetail(mProductDetail);
                mSellerFooterView.setVisibility(View.VISIBLE);
                mScrollView.setPadding(0, 0, 0, mSellerFooterView.getHiddenHeight());
            }

            // Booth
            updateSellerModule();
            // Reapplies promotions received before this detail or before the view was recreated.
            updateSellerPromotion(mUserListingsPromotions);

            // Product Name
            this.mProductName.setText(Html.fromHtml(mProductDetail.getTitle()));

            // Hashtags
            mHashtagsAdapter.hashtags = mProductDetail.getHashtags();
            mHashtagsAdapter.notifyDataSetChanged();

            // Forwards hashtag taps to the listener, dropping repeats within 1000 ms and
            // delivering on the main thread.
            mSubscriptions.add(mHashtagsAdapter.hashtagClicks
                    .asObservable()
                    .throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                            new Action1<String>() {
                                @Override
                                public void call(String hashtag) {
                                    if (mProductItemBaseEventListener != null && mProductItemBaseEventListener.get() != null) {
                                        mProductItemBaseEventListener.get().onHashtagClick(hashtag);
                                    }
                                }
                            },
                            new IgnoreNetworkErrorAction()));

            // The listing's own end time wins; a type 2 detail falls back to its bid's end time.
            if (mProductDetail.getEndTime() > 0) {
                //set time
                mTimerView.setEndTime(mProductDetail.getEndTime());
            } else if (mProductDetail.getType() == 2 && mProductDetail.getBid() != null && mProductDetail.getBid().getEndTime() > 0) {
                mTimerView.setEndTime(mProductDetail.getBid().getEndTime());

            }

            // Quantity
            if (ECProductHelper.getListingType(mProductDetail.getType(), mProductDetail.getBid()) == 0) {
                // The sold quantity is posted to run after the current work. Its text is a
                // separator followed by the formatted count.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFragmentValid() && mSoldQuantityTv != null) {
                            mSoldQuantityTv.setVisibility(View.VISIBLE);
                            mSoldQuantityTv.setText(" ｜ " + getString(R.string.product_item_sold_quantity,
                                    mProductDetail.getSoldQuantity()));
                        }
                    }
                });
            }

            // The like state comes from FollowedItemsManager. The button's tag is the listing id,
            // which the like listener checks for null.
            boolean isFavorite = FollowedItemsManager.getInstance().hasItem(mProductDetail.getId());
            mLikeBounceButton.setSelected(isFavorite);
            mLikeBounceButton.setBelonger(mProductDetail.getId());
            mLikeBounceButton.setTag(mProductDetail.getId());
            mLikeBounceButton.setOnSelectChangeListener(mOnListingLikeChangedListener);
            mLikeCountTv.setActivated(isFavorite);
            mLikeCountTv.setText(StringUtils.getThousandCountString(mProductDetail.getWatchlistCount()));

            // Set up product spec.
            setUpProductSpec(mProductDetail);

            // Details
            if (TextUtils.isEmpty(mProductDetail.getDescription())) {
                mDescription = getString(R.string.product_no_more_content);
            } else {
                try {
                    // Remove HTML comments, images and line breaks, then render the HTML as text.
                    mDescription = Html.fromHtml(mDescription.replaceAll("(?s)<!--.*?-->", "").replaceAll("<img.+?>", "")
                            .replaceAll("\n", "")).toString().replaceAll("\n", "");
                } catch (Exception e) {
                    // Only a failure caused by an IOException is retried, with the first half of
                    // the text, for example 500 of 1,000 characters; any other failure, or a
                    // second failure, leaves the text empty.
                    if (e.getCause() instanceof IOException) {
                        try {
                            // Retry with the first half of the description.
                            mDescription = mDescription.substring(0, mDescription.length() / 2);
                            mDescription = Html.fromHtml(mDescription.replaceAll("(?s)<!--.*?-->", "").replaceAll("<img.+?>", "")
                                    .replaceAll("\n", "")).toString().replaceAll("\n", "");
                        } catch (Exception e2) {
                            // If the retry still fails, give up.
                            mDescription = "";
                        }
                    } else {
                        mDescription = "";
                    }
                }

                // An empty cleaned text is replaced by a placeholder string so the line never
                // shows a bare label.
                if (TextUtils.isEmpty(mDescription)) {
                    mDescription = getString(R.string.product_more_content);
                }
            }
            this.mProductDesc.setText(genTextviewString(R.string.product_item_desc_title, mDescription));

            // Product Promotion.
            if (mProductDetail.getProductPromotions().size() > 0) {
                // Only promotions with a minimum quantity above 0 are listed. The first gets the
                // leading phrase and each later one is joined with "；".
                StringBuilder promotionsSb = new StringBuilder("");
                boolean isFirstPromotion = true;

                for (ECProductPromotion promotion : mProductDetail.getProductPromotions()) {
                    if (promotion.getMinQuantity() > 0) {
                        if (isFirstPromotion) {
                            promotionsSb
                                    .append(getString(R.string.product_item_promotions_first_string))
                                    .append(getString(R.string.product_item_promotions_detail, promotion.getMinQuantity(), promotion.getPrice()));
                            isFirstPromotion = false;
                        } else {
                            promotionsSb
                                    .append("；")
                                    .append(getString(R.string.product_item_promotions_detail, promotion.getMinQuantity(), promotion.getPrice()));
                        }
                    }
                }
                mProductPromotionStatus.setText(promotionsSb.toString());
                mProductPromotionContainer.setVisibility(View.VISIBLE);
            } else {
                mProductPromotionContainer.setVisibility(View.GONE);
            }

            // Shipping Date
            if (mProductDetail.getAvailability() == 0
                    || mProductDetail.getPresaleShipping() == null
                    || mProductDetail.getPresaleShipping().getType() == 0) {
                this.mProductShippingDate.setVisibility(View.GONE);
            } else {
                this.mProductShippingDate.setVisibility(View.VISIBLE);

                // Type 1 reads ondate as seconds since the epoch, for example 1,700,000,000 × 1000
                // ms, and prints it as yyyy/MM/dd; type 2 shows the number of days after payment.
                // Other types keep the previous shippingDate text.
                switch (mProductDetail.getPresaleShipping().getType()) {
                    case 1:
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                        Date date = new Date(mProductDetail.getPresaleShipping().getOndate() * 1000L);
                        mProductDetail.shippingDate = getString(R.string.product_item_shipping_after_days, dateFormat.format(date));
                        break;
                    case 2:
                        mProductDetail.shippingDate = getString(R.string.product_item_shipping_after_paid,
                                mProductDetail.getPresaleShipping().getAfterDays());
                        break;
                    default:
                        break;
                }
                this.mProductShippingDate.setText(genTextviewString(R.string.product_item_shipping_date,
                        mProductDetail.shippingDate));
            }

            // Status
            if (mProductDetail.getPayment() != null) {
                // The condition text is only replaced when the detail has a payment list.
                // Conditions 0, 1 and 2 map to their strings, and other values keep the text
                // already set, which is empty for a detail built from the brief.
                switch (mProductDetail.getCondition()) {
                    case 0:
                        mProductDetail.setConditionText(getString(R.string.product_item_status_in_desc));
                        break;
                    case 1:
                        mProductDetail.setConditionText(getString(R.string.mainpost_product_status_new));
                        break;
                    case 2:
                        mProductDetail.setConditionText(getString(R.string.mainpost_product_status_secondhand));
                        break;
                }
            }

            this.mProductStatus.setText(genTextviewString(R.string.product_item_status,
                    mProductDetail.getConditionText()));

            // Location
            if (mProductDetail.getLocationId() != 0) {
                // A non-zero location id replaces the location text with the city name from
                // FilterDataModel. An unknown id keeps the existing text and is reported as an
                // error.
                if (FilterDataModel.LocationType.byLocationId(mProductDetail.getLocationId()) !=
                        null) {
                    // Get city name if city_id is available.
                    this.mProductDetail.setLocation(getString(FilterDataModel.LocationType.byLocationId(
                            mProductDetail.getLocationId())
                            .getResourceid()));
                } else {
                    // Report the invalid location id.
                    FlurryTracker.logError(new NullPointerException
                            (),
                            TAG, "NullPointerException caused by invalid locationId : " +
                                    mProductDetail.getLocationId());
                }
            }

            this.mProductLocation.setText(genTextviewString(R.string.product_item_location,
                    mProductDetail.getLocation()));

            // Payment
            this.mProductPayment.setText(genTextviewString(R.string.product_item_payment,
                    ""));

            // Payment icon
            if (mProductDetail.getPayment() != null) {
                // Refreshes the payment icons; without a payment list they keep their previous
                // state.
                updatePaymentIconLayout(mProductDetail.getPayment());
            }

            // Shipping Rule
            if (mProductDetail.getShipping().size() != 0) {
                // Joins only the allowed shipping options with "； ", for example "A； B" for two
                // allowed and one disallowed option. With no shipping entries, the previous rule
                // text stays.
                boolean isFirstShipping = true;
                this.shippingRule = new StringBuilder("");

                for (ECShipping shippingRule : mProductDetail.getShipping()) {
                    if (shippingRule.isAllowed()) {
                        if (!isFirstShipping) {
                            this.shippingRule.append("； ");
                        } else {
                            isFirstShipping = false;
                        }
                        this.shippingRule.append(com.yahoo.mobile.client.android.ecauction.util.ECShippingHelper.INSTANCE
                                .getFormatShippingRules(shippingRule));
                    }
                }
            }

            // Shows the rule text, which is empty for a detail built from the brief.
            this.mProductShippingRule.setText(genTextviewString(
                    R.string.product_item_shipping_rule, shippingRule
                            .toString()));

            // Price, Tag & Quantity
            switch (ECProductHelper.getListingType(mProductDetail.getType(), mProductDetail.getBid())) {
                // Type 0: the promotion-price label and a struck-through original price appear
                // only when the market price is non-zero and differs from the current price. For
                // example, market 500 and current 399 show "$399" with "$500" struck through.
                case 0:
                    this.mProductType
                            .setImageResource(R.drawable.tag_direct_buy);

                    if (ECProductHelper.isEnableBargain(mProductDetail)) {
                        mBargainTagIv.setVisibility(View.VISIBLE);
                    }

                    // Price tag
                    if (mProductDetail.getMarketPrice() != 0 && mProductDetail.getMarketPrice() != mProductDetail.getCurrentPrice()) {
                        this.mProductPriceTag.setText(getString(R.string.product_item_promote_price));
                    } else {
                        this.mProductPriceTag.setText(getString(R.string.product_item_price));
                    }

                    mSpecialPrice.setText(genFormatCurrency(mProductDetail.getCurrentPrice()));

                    // Original Price
                    if (mProductDetail.getMarketPrice() != 0 && mProductDetail.getMarketPrice() != mProductDetail.getCurrentPrice()) {
                        this.mOriginalPrice.setText(genFormatCurrency(mProductDetail.getMarketPrice()));
                        this.mOriginalPrice.setPaintFlags(this.mOriginalPrice.getPaintFlags()
                                | Paint.STRIKE_THRU_TEXT_FLAG);
                        this.mOriginalPrice.setVisibility(View.VISIBLE);
                    }

                    break;

                // Type 1 reads its prices from the detail's bid. The label depends on the highest
                // bidders once bid info is loaded, and the second line shows the buy-now price.
                case 1:
                    this.mProductType
                            .setImageResource(R.drawable.tag_bidding);

                    if (mBidInfo != null) {
                        if (!mBidInfo.getHighestBidders().isEmpty()) {
                            this.mProductPriceTag.setText(getString(R.string.product_item_current_price));
                        } else {
                            this.mProductPriceTag.setText(getString(R.string.product_item_bid_price));
                        }
                    }

                    this.mSpecialPrice.setText(genFormatCurrency(mProductDetail.getBid().getCurrentPrice()));

                    this.mOriginalPrice.setText(getString(R.string.product_item_immediate_bid_price) + genFormatCurrency(mProductDetail.getBid().getBuyNowPrice()));
                    this.mOriginalPrice.setVisibility(View.VISIBLE);

                    break;

                // Type 2 shows only the bid's current price, with no buy-now line.
                case 2:
                    this.mProductType.setImageResource(R.drawable.tag_bidding);

                    if (mBidInfo != null) {
                        if (!mBidInfo.getHighestBidders().isEmpty()) {
                            this.mProductPriceTag.setText(getString(R.string.product_item_current_price));
                        } else {
                            this.mProductPriceTag.setText(getString(R.string.product_item_bid_price));
                        }
                    }

                    mSpecialPrice.setText(genFormatCurrency(mProductDetail.getBid().getCurrentPrice()));

                    break;
            }


            // Status alerts are for buyers only: statuses 3 and 5 show off-shelf, 6
            // closed-with-winners, and any other status shows the no-item alert when the total
            // quantity is 0.
            if (!isSeller()) {
                switch (mProductDetail.getStatus()) {
                    case 3:
                    case 5:
                        showMsgAlert(getString(R.string.product_item_status_off_shelf));
                        break;
                    case 6:
                        showMsgAlert(getString(R.string.product_item_status_closed_with_winners));
                        break;
                    default:
                        // Otherwise check the status by the quantity.
                        if (mProductDetail.getTotalQuantity() == 0) {
                            showMsgAlert(getString(R.string.product_item_status_no_item));
                        }
                }
            }
        } else {
            // Loading state: the spinner is shown and the sections that need a detail are hidden.
            this.mItemLoading.setVisibility(View.VISIBLE);
            mProductShippingRateTypeButton.setVisibility(View.GONE);
            this.mProductDetailsButton.setVisibility(View.GONE);
            this.mProductSpecContainer.setVisibility(View.GONE);
            mSellerModuleVg.setVisibility(View.GONE);
            mSellerModuleDivider.setVisibility(View.GONE);
            mLikeViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Shown after MESSAGE_ALERT_DELAY_TIME. A message already on screen is not shown again, but a
     * different one replaces it.
     */
    private void showMsgAlert(final String message) {
        if (!TextUtils.isEmpty(message)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mMessageAlertUtils != null) {
                        if (!mMessageAlertUtils.isShowed() || !mMessageAlertUtils.getContent()
                                .equals(message)) {
                            mMessageAlertUtils.show(message);
                        }
                    }
                }
            }, MESSAGE_ALERT_DELAY_TIME);
        }
    }

    /**
     * A rating of 0 or more is shown; otherwise the view becomes INVISIBLE, so the layout keeps
     * its space.
     */
    private void showRating() {
        if (mRating != null && mRating.getRating() >= 0) {
            mSellerRatingTv.setVisibility(View.VISIBLE);
            mSellerRatingTv.setText(getString(R.string.product_store_rating_number, mRating.getRating()));
        } else {
            mSellerRatingTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * An empty URL leaves the avatar view unchanged.
     */
    private void showSellerAvatar() {
        if (!TextUtils.isEmpty(mSellerAvatar)) {
            mSellerAvatarIv.loadUri(mSellerAvatar);
        }
    }

    private void showBoothListingsCount() {
        if (mBoothListings != null) {
            mBoothListingsCountTv.setText(String.valueOf(mBoothListings.getTotal()));
        }
    }

    private void updateBoothLike(boolean isLike) {
        mBoothLikeBtn.setSelected(isLike);
        mBoothLikeTv.setText(isLike ? R.string.booth_favorite_seller_added : R.string.booth_add_favorite_seller);
    }

    /**
     * The name falls back from store name to seller title to seller id, decoding HTML entities.
     * Rating, avatar and count reuse the cached values, and the booth like state comes from
     * FavoriteSellersManager.
     */
    private void updateSellerModule() {
        // Name
        if (mProductDetail.getSeller() != null) {
            if (!TextUtils.isEmpty(mProductDetail.getSeller().getStoreName())) {
                mBoothNameTv.setText(StringUtils.decodeHtmlText(mProductDetail.getSeller().getStoreName()));
            } else if (!TextUtils.isEmpty(mProductDetail.getSeller().getTitle())) {
                mBoothNameTv.setText(StringUtils.decodeHtmlText(mProductDetail.getSeller().getTitle()));
            }
        } else{
            if (mProductDetail.getSellerId() != null) {
                mBoothNameTv.setText(StringUtils.decodeHtmlText(mProductDetail.getSellerId()));
            }
        }

        // Rating
        showRating();

        // Avatar
        showSellerAvatar();

        // Booth listings count
        showBoothListingsCount();

        // Like
        updateBoothLike(FavoriteSellersManager.getInstance().hasItem(mProductDetail.getSellerId()));
    }

    /**
     * Starts a Prism request for every call with a usable category path. Advertisements are
     * requested only for the first category, only for a listing duration of exactly 20 or 360, and
     * only until some have been loaded.
     */
    public void updateCategoryPath(ECCategories caPath) {
        if (caPath != null && caPath.getCategories() != null && this.mProductDetail != null) {
            // Get PRISM recommendations.
            this.mGetPrismRelatedListingsTask = new GetPrismRelatedListingsTask(mHandler,
                    MSG_FINISH_GET_PRISM_RELATED_LISTINGS, this.mProductDetail.getId());
            this.mGetPrismRelatedListingsTask.executeParallel();

            boolean hasValidDuration = false;

            // Example: a duration of 360 matches the second entry; a duration of 30 matches none,
            // so no advertisement request is made.
            for (int i = 0; i < AVAILABLE_ADVERTISEMENT_LISTING_DURATION.length && this.mProductDetail != null; i++) {
                if (this.mProductDetail.getListingDuration() == AVAILABLE_ADVERTISEMENT_LISTING_DURATION[i]) {
                    hasValidDuration = true;
                }
            }

            // A missing or empty first category id also skips the advertisement request, leaving
            // the Prism task to trigger showRecommendations alone.
            if (caPath.getCategories().size() > 0 && caPath.getCategories().get(0) != null
                    && hasValidDuration && mAdvertisements == null) {
                String catId = caPath.getCategories().get(0).getId();
                if (!TextUtils.isEmpty(catId)) {
                    // Get advertisements.
                    this.mGetAdvertisementTask = new GetAdvertisementTask(mHandler,
                            MSG_FINISH_GET_ADVERTISEMENT, catId);
                    this.mGetAdvertisementTask.executeParallel();
                }
            }
        }
    }

    /**
     * Ignored when the footer view does not exist.
     */
    public void updateQANumber(int number) {
        if (mSellerFooterView != null) {
            mSellerFooterView.setQaCount(number);
        }
    }

    private void updateBargainNumber(int number) {
        if (mSellerFooterView != null) {
            mSellerFooterView.setBargainCount(number);
        }
    }

    /**
     * Setup the View of photo pager
     */
    private void setupImagePager() {

        // Rebuilds the whole item list from the current detail each time.
        if (mProductDetail == null) {
            return;
        }

        ArrayList<AbsBasePhotoViewPagerItem>
                photoViewPagerItems = new ArrayList<>();

        mImagePager.setIndicatorColor(ContextCompat.getColor(ECAuctionApplication.getAppContext(),
                R.color.powder_blue));

        // Images are loaded only when the first group has a first image with a URL, and then only
        // the first image of each group is used.
        if (mProductDetail.getImages().size() > 0 &&
                mProductDetail.getImages().get(0) != null &&
                mProductDetail.getImages().get(0).getImages().size() > 0
                && mProductDetail.getImages().get(0).getImages().
                get(0).getUrl() != null) {
            for (ECAuctionImages auctionImages : mProductDetail.getImages()) {
                photoViewPagerItems.add(
                        new ImageViewPagerItemImpl(
                                Uri.parse(auctionImages.getImages().get(0).getUrl())));
            }
        }

        // Append video if available.
        if (this.mProductDetail.getVideo() != null) {
            // A video, when present, is placed after all images.
            photoViewPagerItems.add(new VideoViewPagerItemImpl(this.mProductDetail.getVideo()));
        }

        mImagePagerAdapter.setDataList(photoViewPagerItems);

        // Overscroll is turned on once items are set. The indicator count below gets one extra
        // slot for the overscroll position that onShowOverscrollView highlights, so 3 images and a
        // video give 5 dots.
        mScrollableViewPager.setEnableOverScroll(true);

        // The reminder animation runs at most once per fragment, and only while PreferenceUtils
        // still asks for it; onResetOverscrollView turns the preference off.
        if (mIsNeedDoReminderAnimation) {
            mIsNeedDoReminderAnimation = false;

            // Invoke the animation of drag message.
            mScrollableViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFragmentValid() && mScrollableViewPager != null) {
                        mScrollableViewPager.startAutoReturn();
                    }
                }
            }, IMAGE_REMINDER_DELAY);
        }

        // Set image counts.
        mImagePager.setIndicatorCount(ArrayUtils.getLengthSafe(mImagePagerAdapter.getDataList()) + 1);
    }

    /**
     * Needs a hosting ECAuctionActivity and an attached fragment, since the rows are created with
     * the activity as context.
     */
    private void setUpProductSpec(ECProductDetail product) {
        ECAuctionActivity mainActivity = (ECAuctionActivity) getActivity();

        if (mainActivity == null || isDetached() || isRemoving()) {
            return;
        }

        if (product == null || !product.getHasSpec()) {
            return;
        }

        // Have content, do not update again.
        if (mProductSpecDetailContainer.getChildCount() != 0) {
            return;
        }

        // update spec
        for (ECProductSpec productSpec : product.getProduct().getSpec()) {
            // Joins the option titles with "、", for example "Red、Blue" for a color spec with two
            // options, shown after the spec title.
            StringBuilder optionStringBuilder = new StringBuilder("");

            for (int spec_index = 0;
                 spec_index < productSpec.getOptions().size(); spec_index++) {
                if (spec_index > 0) {
                    optionStringBuilder.append("、");
                }
                optionStringBuilder.append(productSpec.getOptions()
                        .get(spec_index).getTitle());
            }

            // Each row is a single-line text view using the spec list style with the dark text
            // color, added in spec order.
            TextView specTV = new AppCompatTextView(mainActivity);
            specTV.setText(genTextviewString(productSpec.getTitle(), optionStringBuilder
                    .toString()));
            specTV.setTextAppearance(mainActivity,
                    R.style.Widget_ECAuctionStyle_Text_ProductItemSpecList);
            specTV.setTextColor(ContextCompat.getColor(ECAuctionApplication.getAppContext()
                    , R.color.text_dark));
            specTV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            specTV.setSingleLine(true);
            specTV.setVisibility(View.VISIBLE);
            mProductSpecDetailContainer.addView(specTV);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check keeps a second register call from throwing; onStop undoes it, so events only
        // arrive while the fragment is started.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Unregisters before the superclass stops, so no event is handled after onStop.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * Hides the section when neither source has items or when the view is not created yet.
     * Otherwise it appends rows to mRecommendProductsContainer.
     */
    private void showRecommendations() {

        if (((mAdvertisements == null ||
                ArrayUtils.isEmpty(mAdvertisements.getAdvertisements())) &&
                (mPrismRelatedListings == null ||
                      ArrayUtils.isEmpty(mPrismRelatedListings.getListings())))
                || mRecommendProductsContainer == null) {
            mRecommendProductsField.setVisibility(View.GONE);
            return;
        }

        mRecommendProductsField.setVisibility(View.VISIBLE);

        int deviceWidth = DeviceUtils.INSTANCE.getDeviceSize().x;

        int recommendationImageSize = getResources().getDimensionPixelOffset(R.dimen.item_page_recommendation_image_default_side);
        int dividerPadding = getResources().getDimensionPixelOffset(R.dimen.item_page_recommendation_title_divider_width);

        // Example: a 1,080 px wide screen and a 300 px image side give 3 columns; a result of 1
        // becomes 2 and a result of 5 becomes 4.
        int columns = deviceWidth / recommendationImageSize;

        // One ViewGroup per row, between 2 and 4 views per row.
        if (columns < MIN_RECOMMENDATION_COLUMNS) {
            columns = MIN_RECOMMENDATION_COLUMNS;
        } else if (columns > MAX_RECOMMENDATION_COLUMNS) {
            columns = MAX_RECOMMENDATION_COLUMNS;
        }

        // Cell width leaves room for columns + 1 dividers. With 3 columns and 10 px dividers,
        // (1080 - 40) / 3 = 346 px per cell.
        int recommendationWidth = (deviceWidth - dividerPadding * (columns + 1)) / columns;

        // Prepare to show up to 2 advertisement + 10 PRISM listings.
        List<RecommendationItem> recommendationItems = new ArrayList<>();

        // Up to two advertisements come first, each wrapped as an AdvertisementRecommendationItem.
        if (mAdvertisements != null && !ArrayUtils.isEmpty(mAdvertisements.getAdvertisements())) {
            int size = mAdvertisements.getAdvertisements().size();

            for (ECAdvertisement advertisement : mAdvertisements.getAdvertisements().subList(0,
                    size > MAX_DISPLAY_ADVERTISEMENTS ? MAX_DISPLAY_ADVERTISEMENTS : size)) {
                recommendationItems.add(new AdvertisementRecommendationItem(advertisement));
            }
        }

        if (mPrismRelatedListings != null &&
                !ArrayUtils.isEmpty(mPrismRelatedListings.getListings())) {
            int size = mPrismRelatedListings.getListings().size();

            // Up to ten Prism listings follow and are added as they are, so their element type
            // implements RecommendationItem.
            recommendationItems.addAll(mPrismRelatedListings.getListings().subList(0,
                    size > MAX_DISPLAY_VIEWALSOVIEWS ? MAX_DISPLAY_VIEWALSOVIEWS : size));
        }

        // Process recommended items, remove the item if price <= 0 .
        for (int i = 0; i < recommendationItems.size(); i++) {

            RecommendationItem recommendedItem = recommendationItems.get(i);

            // After the removal, i-- makes the loop look at the next item at the same index, so
            // column positions are counted over kept items only. For example, with 3 columns the
            // 4th kept item starts a new row.
            if (recommendedItem.getRecommendationProductPrice() <= 0) {
                recommendationItems.remove(i--);
                continue;
            }

            ViewGroup viewGroup = generateRecommendationItemLayout(recommendedItem,
                    recommendationWidth);

            LinearLayout recommendationRow = null;

            // The first item of each row creates a new horizontal row with dividers at the start,
            // between items and at the end; other items go into the last row added.
            if (i % columns == 0) {
                // Setup one LinearLayout per row.
                recommendationRow = new LinearLayout(getActivity());
                recommendationRow.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                recommendationRow.setOrientation(LinearLayout.HORIZONTAL);
                recommendationRow.setDividerDrawable(ContextCompat
                        .getDrawable(ECAuctionApplication.getAppContext(),
                                R.drawable.divider_recommend_products_vertical));
                recommendationRow.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING
                        | LinearLayout.SHOW_DIVIDER_MIDDLE
                        | LinearLayout.SHOW_DIVIDER_END);
                // Add to content view, add LinearLayout anyway.
                mRecommendProductsContainer.addView(recommendationRow);
            } else {
                // Get current to add ViewGroup.
                recommendationRow = (LinearLayout) mRecommendProductsContainer.getChildAt(
                        mRecommendProductsContainer.getChildCount() - 1);
            }

            if (recommendationRow != null && viewGroup != null) {
                // Add generated ViewGroup into current row.
                recommendationRow.addView(viewGroup);
            }
        }

        // Remember the first advertisement and recommendation views for display tracking.
        for (int i = 0; i < mRecommendProductsContainer.getChildCount(); i++) {
            // Scans the rows in order and keeps the first view of each type, using the
            // RecommendationItem stored as each cell's tag.
            ViewGroup rowViewGroup = (ViewGroup) mRecommendProductsContainer.getChildAt(i);
            for (int j = 0; j < rowViewGroup.getChildCount(); j++) {
                View itemView = rowViewGroup.getChildAt(j);
                RecommendationItem.RECOMMENDATION_TYPE type = ((RecommendationItem) itemView.
                        getTag()).getRecommendationType();

                if (RecommendationItem.RECOMMENDATION_TYPE.ADVERTISEMENT.equals(type) &&
                        mFirstAdvertisementItemView == null) {
                    mFirstAdvertisementItemView = itemView;
                } else if (RecommendationItem.RECOMMENDATION_TYPE.PRISM_VIEW_ALSO_VIEW.equals(type) &&
                        mFirstRecommendationItemView == null) {
                    mFirstRecommendationItemView = itemView;
                }
            }
        }
    }

    private ViewGroup generateRecommendationItemLayout(RecommendationItem recommendationItem,
                                                       int recommendationWidth) {
        if (recommendationItem == null) {
            return null;
        }

        // Inflated with the container as parent but not attached, so the layout params match the
        // container; the caller adds the cell to a row.
        ViewGroup viewGroup = (ViewGroup) mInflater.inflate(R.layout.recommend_product_item,
                this.mRecommendProductsContainer, false);

        // Resize.
        UriImageView imageView = (UriImageView) viewGroup.
                findViewById(R.id.pager_item_recommend_img);

        // The cell and its image are sized to recommendationWidth, which makes the image square.
        ViewGroup.LayoutParams containerLayoutParams = viewGroup.getLayoutParams();
        containerLayoutParams.width = recommendationWidth;
        viewGroup.setLayoutParams(containerLayoutParams);

        ViewGroup.LayoutParams imageLayoutParams = imageView.getLayoutParams();
        imageLayoutParams.width = recommendationWidth;
        imageLayoutParams.height = recommendationWidth;
        imageView.setLayoutParams(imageLayoutParams);

        TextView tv_product_title = (TextView) viewGroup.
                findViewById(R.id.pager_item_product_title);
        TextView tv_product_price = (TextView) viewGroup.
                findViewById(R.id.pager_item_product_price);

        // The item is stored as the tag so the click listener and the impression scan in
        // showRecommendations can read it.
        viewGroup.setTag(recommendationItem);

        // Set title.
        tv_product_title.setText(StringUtils.decodeHtmlText(
                recommendationItem.getRecommendationProductTitle()));

        // Set price.
        tv_product_price.setText(StringUtils.getPrice(
                String.valueOf(recommendationItem.getRecommendationProductPrice()))
        );

        // Set image URL.
        imageView.loadUri(
                recommendationItem.getRecommendationListingProductUrl());

        // Advertisement cells show a sponsor badge; its info icon asks for confirmation before
        // opening a help page in the browser.
        if (RecommendationItem.RECOMMENDATION_TYPE.ADVERTISEMENT
                .equals(recommendationItem.getRecommendationType())) {
            // Set visible
            ViewUtils.findViewById(viewGroup, R.id.layout_item_product_sponsor).setVisibility
                    (View.VISIBLE);
            // Set onclick when users click the information icon.
            ViewUtils.findViewById(viewGroup, R.id.iv_item_product_sponsor).setOnClickListener
                    (new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Popup the confirm dialog when users click the sponsor icon.
                            new ECDialogBuilder(getContext())
                                    .setMessage(R.string.product_item_show_sponsor_intro_confirm_text)
                                    .setCancelable(true)
                                    .setPositiveButton(R.string.btn_go, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, int which) {
                                            // Open the sponsor introduction page in the browser.
                                            final Intent intent = new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("https://www.auction.example/help/new_auc/fee/MobileItemAdvertisingAdfee.html"));
                                            startActivity(intent);
                                            dialog.cancel();
                                        }
                                    })
                                    .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    })
                                    .show();
                        }
                    });
        }

        // Set click listener.
        viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeat taps and cells with no item or empty product id are ignored; the
                // activity must still be attached.
                if (!FastClickUtils.isFastClick() && v.getTag() != null &&
                        v.getTag() instanceof RecommendationItem) {

                    RecommendationItem recommendationItem = (RecommendationItem) v.getTag();

                    ECAuctionActivity activity = (ECAuctionActivity) getActivity();

                    if (recommendationItem != null && !TextUtils.isEmpty(
                            recommendationItem.getRecommendationProductId()) && activity != null) {

                        // tracking.
                        if (RecommendationItem.RECOMMENDATION_TYPE.PRISM_VIEW_ALSO_VIEW.equals
                                (recommendationItem.getRecommendationType())) {

                            // Defaults used when no Prism data exists: position -1 and no ccode.
                            int bi = -1;
                            String ccode = null;

                            if (mPrismRelatedListings != null) {
                                ccode = mPrismRelatedListings.getCcode();
                                bi = mPrismRelatedListings.getPositionById(recommendationItem.getRecommendationProductId());
                            }

                            FlurryTracker.logEvent("item_recommend_click",
                                    new ECEventParams().setTarget(recommendationItem.getRecommendationProductId(),
                                            recommendationItem.getRecommendationProductTitle())
                                            .withCcode(ccode)
                                            .withPosition(bi));

                            ECY13NParams y13nParams = new ECY13NParams().setItemId(recommendationItem.getRecommendationProductId());
                            y13nParams.setPosition(bi);
                            Y13NTracker.logEvent("clk-itmrecom", y13nParams.withCcode(ccode));
                        } else if (RecommendationItem.RECOMMENDATION_TYPE.ADVERTISEMENT.equals
                                (recommendationItem.getRecommendationType())) {
                            FlurryTracker.logEvent("item_door_click",
                                    new ECEventParams().setTarget(recommendationItem.getRecommendationProductId(),
                                            recommendationItem.getRecommendationProductTitle())
                            );
                        }

                        // Either type opens the listing as a new ECProductItemFragment through the
                        // hosting activity.
                        activity.showFragment(ECProductItemFragment
                                .newInstanceWithId(recommendationItem.getRecommendationProductId()));
                    }
                }
            }
        });

        return viewGroup;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // One swipe is a drag followed by settling; a drag that returns to idle is not logged.
        if (mLastPicturesScrollState == ViewPager.SCROLL_STATE_DRAGGING
                && state == ViewPager.SCROLL_STATE_SETTLING) {
            FlurryTracker.logEvent("item_pictures_swipe");
        }
        mLastPicturesScrollState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Repeated selection of the same page, and page changes made by the slide show, do not
        // trigger video handling.
        if (mLastSelectedPage != position && !mIsPhotoSlideShow) {
            onYtVideoHandle();
        }
    }

    /**
     * Handles the listing like toggle. isSelect is the new state already shown by the button; each
     * early exit puts the button back.
     */
    private final ECAnimScaleBounceButton.OnSelectChangeListener mOnListingLikeChangedListener
            = new ECAnimScaleBounceButton.OnSelectChangeListener() {
        @Override
        public void onSelectChange(View view, boolean isSelect, String tag) {
            // A fast repeat tap, a missing tag or a missing detail undoes the toggle and does
            // nothing more.
            if (FastClickUtils.isFastClick() || tag == null ||
                    mProductDetail == null) {
                view.clearAnimation();
                view.setSelected(!isSelect);
                return;
            }

            // Flurry tracking.
            if (isSelect) {
                FlurryTracker.logEvent("item_follow_click",
                        new ECEventParams().setTarget(mProductDetail.getId(), mProductDetail.getTitle(), "add"));
            } else {
                FlurryTracker.logEvent("item_follow_click",
                        new ECEventParams().setTarget(mProductDetail.getId(), mProductDetail.getTitle(), "remove"));
            }

            // Check login status.
            if (!ECAccountUtils.isLogin()) {
                // When signed out, the button is reset to unselected and a login is requested. A
                // successful login sends a like (true) whatever was tapped, and
                // mWaitAddToFollowedItem lets the FINISH_GET_WSSID event replay the tap.
                view.clearAnimation();
                view.setSelected(false);
                ECAccountUtils.askUserLogin(getActivity(), new IAccountLoginListener() {
                    @Override
                    public void onAutoLoginSuccess(String ecid) {
                        onLoginSuccess(ecid);
                    }

                    @Override
                    public void onLoginSuccess(String ecid) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                startUpdateItemLikeToApi(true);
                            }
                        });
                    }

                    @Override
                    public void onLoginFailure(int errorCode, String errMsg) {
                    }
                });

                mWaitAddToFollowedItem = true;
            } else {
                // Signed in: the new state goes to the API with an optimistic UI update.
                startUpdateItemLikeToApi(isSelect);
            }
        }
    };

    /**
     * Handles the booth favorite toggle. It needs a valid view and a detail with a seller, since
     * tracking reads the store name; otherwise the toggle resets to not liked.
     */
    private final ECAnimScaleBounceButton.OnSelectChangeListener mOnBoothLikeChangedListener
            = new ECAnimScaleBounceButton.OnSelectChangeListener() {
        @Override
        public void onSelectChange(View view, final boolean isSelect, String tag) {
            // Make sure mProductDetail is valid.
            if (!isFragmentValid() || mProductDetail == null || mProductDetail.getSeller() == null) {
                // Resets the toggle and text to the not-liked state.
                updateBoothLike(false);
                return;
            }

            // Flurry tracking.
            if (isSelect) {
                FlurryTracker.logEvent("item_seller_click",
                        new ECEventParams().setTarget(mProductDetail.getSellerId(), mProductDetail.getSeller().getStoreName())
                                .setAction("add")
                                .setLabel("加入最愛"));
            } else {
                FlurryTracker.logEvent("item_seller_click",
                        new ECEventParams().setTarget(mProductDetail.getSellerId(), mProductDetail.getSeller().getStoreName())
                                .setAction("remove")
                                .setLabel("加入最愛"));
            }

            // Check login status.
            if (!ECAccountUtils.isLogin()) {
                // When signed out, the toggle shows not liked while login is requested; a
                // successful login adds the seller as a favorite.
                updateBoothLike(false);
                ECAccountUtils.askUserLogin(getActivity(), new IAccountLoginListener() {
                    @Override
                    public void onAutoLoginSuccess(String ecid) {
                        onLoginSuccess(ecid);
                    }

                    @Override
                    public void onLoginSuccess(String ecid) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                startUpdateBoothLikeToApi(true);
                            }
                        });
                    }

                    @Override
                    public void onLoginFailure(int errorCode, String errMsg) {
                    }
                });
            } else {
                // Update from API.
                if (!isSelect) {
                    // Show double confirm dialog.
                    new ECDialogBuilder(getActivity())
                            .setMessage(R.string.myauction_favorite_double_check)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling the confirmation restores the liked state that
                                    // the tap had removed.
                                    updateBoothLike(true);
                                    dialog.cancel();
                                }
                            }).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirmed: the removal is sent to the API.
                            startUpdateBoothLikeToApi(false);
                            dialog.cancel();
                        }
                    }).show();
                } else {
                    startUpdateBoothLikeToApi(true);
                }
            }
        }
    };

    /**
     * Optimistic update: the button and count change at once, then the API result confirms the
     * state or flips the button back.
     */
    private void startUpdateItemLikeToApi(final boolean isSelect) {
        mLikeBounceButton.setSelected(isSelect);

        // Optimistic approach.
        int count = mProductDetail.getWatchlistCount();

        // Example: a count of 5 becomes 6 on like and 4 on unlike; an unlike from 0 stays at 0
        // through Math.max.
        if (isSelect) {
            count++;
        } else {
            count--;
            count = Math.max(0, count);
        }
        mProductDetail.setWatchlistCount(count);
        mLikeCountTv.setActivated(isSelect);
        mLikeCountTv.setText(StringUtils.getThousandCountString(mProductDetail.getWatchlistCount()));

        // UpdateLikeItemManagerFunction turns the response into a map with "like_item" and
        // "is_like", which the subscriber reads; network errors are ignored.
        mSubscriptions.add(ApiClient.getInstance().likeItem(mProductDetail.getId(), isSelect)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map(new Func1<HashMap<String, Object>, HashMap<String, Object>>() {
                    @Override
                    public HashMap<String, Object> call(HashMap<String, Object> data) {
                        return new UpdateLikeItemManagerFunction().apply(data);
                    }
                })
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(final Object o) {
                        HashMap<String, Object> resultHash = (HashMap<String, Object>) o;
                        final ECFollowedItem result = (ECFollowedItem) resultHash.get("like_item");
                        final boolean isLike = (Boolean) resultHash.get("is_like");
                        // A missing or failed result sets the button and count highlight to the
                        // opposite of is_like; success confirms is_like and broadcasts it through
                        // postLikeEvent.
                        if (result == null || result.hasErrors()) {
                            mLikeBounceButton.setSelected(!isLike);
                            mLikeCountTv.setActivated(!isLike);
                        } else {
                            mLikeBounceButton.setSelected(isLike);
                            mLikeCountTv.setActivated(isLike);
                            // Posts the resulting like state on every success.
                            postLikeEvent(isLike);
                        }
                    }
                }, new IgnoreNetworkErrorAction()));
    }

    /**
     * The booth like toggle is updated at once. The response map carries "result" and "is_like",
     * and a false result flips the toggle back.
     */
    private void startUpdateBoothLikeToApi(final boolean isSelect) {
        updateBoothLike(isSelect);
        mSubscriptions.add(ApiClient.getInstance().likeBooth(mProductDetail.getSellerId(), isSelect)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map(new UpdateLikeBoothManagerFunction())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(final Object o) {
                        HashMap<String, Object> resultHash = (HashMap<String, Object>) o;
                        final Boolean result = (Boolean) resultHash.get("result");
                        final boolean isLike = (Boolean) resultHash.get("is_like");
                        // On success the favorite-seller cache is told to refresh through
                        // EventBus.
                        if (result) {
                            // Notify FavoriteSellersManager.
                            EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.UPDATE_FAVORITE_SELLERS_CACHE));
                        } else {
                            updateBoothLike(!isLike);
                        }
                    }
                }, new IgnoreNetworkErrorAction()));
    }

    @Override
    public void onClick(View v) {
        if (!isFragmentValid()) {
            return;
        }

        // Null when there is no detail, which disables every share action below through the
        // emptiness checks.
        String shareContent = getShareContent();
        switch (v.getId()) {
            case R.id.productitem_desc_sec:
                FlurryTracker.logEvent("item_info_click", new ECEventParams()
                        .setLabel("details"));
                if (mProductItemBaseEventListener != null && mProductItemBaseEventListener.get() != null) {
                    mProductItemBaseEventListener.get().onProductInfoClick(
                            ECProductItemFragment.CONTENT_TYPE.DETAILS);
                }
                break;
            case R.id.productitem_promo_sec:
                FlurryTracker.logEvent("item_info_click", new ECEventParams()
                        .setLabel("promotions"));
                if (mProductItemBaseEventListener != null && mProductItemBaseEventListener.get() != null) {
                    mProductItemBaseEventListener.get().onProductInfoClick(
                            ECProductItemFragment.CONTENT_TYPE.PROMOTION);
                }
                break;

            case R.id.rl_product_shipping_rate_type:
            case R.id.layout_shipping_payment:
                FlurryTracker.logEvent("item_info_click", new ECEventParams()
                        .setLabel("shipping"));
                if (mProductItemBaseEventListener != null && mProductItemBaseEventListener.get() != null) {
                    mProductItemBaseEventListener.get().onProductInfoClick(
                            ECProductItemFragment.CONTENT_TYPE.SHIPPING_PAYMENT);
                }
                break;

            // Taps on the whole like group are passed to the like button, which runs its select
            // listener.
            case R.id.productitem_bt_fav_product:
                mLikeBounceButton.performClick();
                break;

            case R.id.layout_bidding_desc:
                FlurryTracker.logEvent("item_info_click", new ECEventParams()
                        .setLabel("bidding_details"));
                if (mProductItemBaseEventListener != null && mProductItemBaseEventListener.get() != null) {
                    mProductItemBaseEventListener.get().onProductInfoClick(
                            ECProductItemFragment.CONTENT_TYPE.BIDDING_INFO);
                }
                break;

            case R.id.iv_share_fb:
                // Each share target is checked by package name first. A missing app shows a toast;
                // an installed one receives the share text through IntentUtils.shareToApp.
                if (isAppInstalled(getContext(), "com.facebook.katana")) {
                    if (!TextUtils.isEmpty(shareContent)) {
                        IntentUtils.shareToApp(getActivity(), "com.facebook.katana",
                                shareContent);
                    }
                } else {
                    ToastUtils.showToast(getString(R.string.booth_share_not_install_fb));
                }
                break;
            case R.id.iv_share_line:
                if (isAppInstalled(getContext(), "jp.naver.line.android")) {
                    if (!TextUtils.isEmpty(shareContent)) {
                        IntentUtils.shareToApp(getActivity(), "jp.naver.line.android",
                                shareContent);
                    }
                } else {
                    ToastUtils.showToast(getString(R.string.booth_share_not_install_line));
                }
                break;
            case R.id.iv_share_tumblr:
                if (isAppInstalled(getContext(), "com.tumblr")) {
                    if (!TextUtils.isEmpty(shareContent)) {
                        IntentUtils.shareToApp(getActivity(), "com.tumblr",
                                shareContent);
                    }
                } else {
                    ToastUtils.showToast(getString(R.string.booth_share_not_install_tumblr));
                }
                break;
            case R.id.iv_share_copy:
                // Copies the share text to the clipboard with an empty label and confirms with a
                // toast.
                if (!TextUtils.isEmpty(shareContent)) {
                    ClipboardManager clip = (ClipboardManager) getActivity()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setPrimaryClip(ClipData.newPlainText("", shareContent));
                    ToastUtils.showToast(
                            getString(R.string.product_item_sharing_copylink));
                }
                break;
            case R.id.iv_share_more:
                // Sends the share text as a plain-text ACTION_SEND intent and lets the system pick
                // a receiver.
                if (!TextUtils.isEmpty(shareContent)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, shareContent);
                    intent.setType("text/plain");
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onResetOverscrollView(boolean isCanceled) {
        // A cancelled overscroll turns the reminder preference off for later visits and opens the
        // details content.
        if (isCanceled && mProductItemBaseEventListener != null && mProductItemBaseEventListener.get() != null) {
            // Do not show the reminder animation again.
            PreferenceUtils.setItemPageNeedReminderAnimation(false);

            mProductItemBaseEventListener.get().onProductInfoClick(ECProductItemFragment.CONTENT_TYPE.DETAILS);
        }
    }

    @Override
    public void onShowOverscrollView(boolean isShow) {
        // While the overscroll view is shown, the last indicator slot, the extra one added in
        // setupImagePager, is forced to be highlighted; -1 releases it.
        if (isFragmentValid() && mImagePager != null) {
            if (isShow) {
                mImagePager.setIndicatorForceHighlightPosition(mImagePager.getIndicatorCount() - 1);
            } else {
                mImagePager.setIndicatorForceHighlightPosition(-1);
            }
            mImagePager.invalidate();
        }
    }

    @Override
    public void onSellerFooterButtonClick(ProductSellerFooterView.SellerFooterButtonAction type) {
        // Footer actions need a detail. MANAGE goes to the listener, QA opens the seller QA dialog
        // for this listing, and BARGAIN asks the listener for the bargain list.
        if (mProductDetail == null) {
            return;
        }

        switch (type) {
            case MANAGE:
                if (mProductItemBaseEventListener != null && mProductItemBaseEventListener.get() != null) {
                    mProductItemBaseEventListener.get().onSellerActionClick();
                }
                break;
            case QA:
                FlurryTracker.logEvent("item_selleroptions_click", new ECEventParams()
                        .setLabel("qna"));
                ECListingQAItemDialogFragment catDialog = ECListingQAItemDialogFragment.newInstance(
                        ECListingQAItemDialogFragment.QAPageType.SELLER_QA_FROM_DETAIL_PAGE, mProductDetail, null);
                if (catDialog != null) {
                    catDialog.show(getChildFragmentManager(), catDialog.toString());
                }
                break;
            case BARGAIN:
                FlurryTracker.logEvent("item_selleroptions_click", new ECEventParams()
                        .setLabel("bargain"));

                if (mProductItemBaseEventListener != null && mProductItemBaseEventListener.get() != null) {
                    mProductItemBaseEventListener.get().onProductInfoClick(
                            ECProductItemFragment.CONTENT_TYPE.BARGAIN_LIST);
                }
                break;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which turns the
     * default true into false; a null context counts as not installed.
     */
    private boolean isAppInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        boolean isInstalled = true;

        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            // Not exist.
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * The title followed by a fixed item-page address that ends with the listing id, or null
     * without a detail.
     */
    private String getShareContent() {
        return mProductDetail == null ? null :
                mProductDetail.getTitle() +
                " https://www.auction.example/item/" + mProductDetail.getId();
    }

    // Pause the video of the previous page, then play or cue the video of the current page.
    private void onYtVideoHandle() {
        // Pauses the video on the previously recorded page, moves mLastSelectedPage to the current
        // page and picks the current page if it holds a video. For a video it scrolls the page so
        // the photo frame is fully shown, waits 500 ms, then cues or plays the video.
        Observable videoItemObservable =
                Observable.fromCallable(new Callable<ArrayList<AbsBasePhotoViewPagerItem>>() {
                    @Override
                    public ArrayList<AbsBasePhotoViewPagerItem> call() throws Exception {
                        return mImagePagerAdapter.getDataList();
                    }
                }).subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .map(new Func1<ArrayList<AbsBasePhotoViewPagerItem>, ArrayList<AbsBasePhotoViewPagerItem>>() {
                            @Override
                            public ArrayList<AbsBasePhotoViewPagerItem> call(ArrayList<AbsBasePhotoViewPagerItem> pagerItems) {

                                // mLastSelectedPage still points to the page from before the
                                // change at this step, so its video is the one paused.
                                if ((pagerItems.get(mLastSelectedPage))
                                        .getType() == PhotoViewPagerType.VIDEO) {
                                    // Pause the video of the previous page.
                                    ((VideoViewPagerItemImpl) pagerItems
                                            .get(mLastSelectedPage)).ytPause();
                                }

                                // Updated before the next step reads the current page, so the next
                                // call pauses this page.
                                mLastSelectedPage = mImagePager.getCurrentItem();

                                return pagerItems;

                            }
                        })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .map(new Func1<ArrayList<AbsBasePhotoViewPagerItem>, VideoViewPagerItemImpl>() {
                            @Override
                            public VideoViewPagerItemImpl call(ArrayList<AbsBasePhotoViewPagerItem> pagerItems) {
                                // Non-video pages map to null, which the later steps pass through
                                // without acting.
                                return pagerItems.get(mImagePager.getCurrentItem()).getType() == PhotoViewPagerType.VIDEO ?
                                        (VideoViewPagerItemImpl) pagerItems.get(mImagePager.getCurrentItem())
                                        : null;
                            }
                        })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnNext(new Action1<VideoViewPagerItemImpl>() {
                            @Override
                            public void call(VideoViewPagerItemImpl pagerItem) {
                                // For a video page the content scrolls to -mShiftY and the photo
                                // frame and mask are reset to 0, so the player is fully visible.
                                if (pagerItem != null) {
                                    mScrollView.scrollTo(0, -mShiftY);
                                    mPhotolayout.scrollTo(mPhotolayout.getScrollX(), 0);
                                    mImagePager.setMaskBottomOffset(0);
                                }
                            }
                        })
                        .delay(500L, TimeUnit.MILLISECONDS, rx.android.schedulers.AndroidSchedulers.mainThread());

        // Completion and error both clear mIsPhotoSlideShow, ending the suppression set when the
        // slide show opened.
        mSubscriptions.add(videoItemObservable.subscribe(new Subscriber<VideoViewPagerItemImpl>() {
                               @Override
                               public void onCompleted() {
                                   // Reset flag
                                   mIsPhotoSlideShow = false;
                               }

                               @Override
                               public void onError(Throwable e) {
                                   // Reset flag
                                   mIsPhotoSlideShow = false;
                               }

                               @Override
                               public void onNext(VideoViewPagerItemImpl pagerItem) {
                                   if (pagerItem != null) {
                                       // After the slide show the video is only cued, by the id
                                       // taken from the last path segment of its embed URL;
                                       // otherwise it plays only when the network is available.
                                       if (mIsPhotoSlideShow) {
                                           // Load videos in PhotoSlideFragment.
                                           String ytVideoId = Uri.parse(pagerItem
                                                   .getData().getUrlEmbedded()).getLastPathSegment();
                                           pagerItem.ytCueVideo(ytVideoId);
                                       } else if (com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperNetworkUtils.INSTANCE.isNetworkAvailable()) {
                                           pagerItem.ytPlay();
                                       }
                                   }
                               }
                           }));
    }

    /**
     * Adds spacing between hashtags and draws white fades over whichever edges still have content
     * to scroll to.
     */
    public static class HashtagItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Both sizes are read from the application context once, when the class is initialized.
         */
        private static final int itemSpacing = ECAuctionApplication.getAppContext().getResources()
                .getDimensionPixelOffset(R.dimen.common_margin_s);

        private static final int fadeWidth = ECAuctionApplication.getAppContext().getResources()
                .getDimensionPixelOffset(R.dimen.common_margin_25);

        /**
         * One paint is reused, with a new gradient shader set before each edge is drawn.
         */
        private final Paint fadePaint = new Paint();

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // canScrollHorizontally(-1) is true when content lies to the left; the gradient runs
            // from white at the edge to transparent across fadeWidth.
            if (parent.canScrollHorizontally(-1)) {
                // Left fade.
                fadePaint.setShader(new LinearGradient(
                        0, 0, fadeWidth, 0,
                        new int[]{Color.WHITE, Color.TRANSPARENT},
                        null,
                        Shader.TileMode.CLAMP));
                c.drawRect(0, 0, fadeWidth, parent.getHeight(), fadePaint);
            }
            if (parent.canScrollHorizontally(1)) {
                // Right fade.
                fadePaint.setShader(new LinearGradient(
                        parent.getWidth() - fadeWidth, 0, parent.getWidth(), 0,
                        new int[]{Color.TRANSPARENT, Color.WHITE},
                        null,
                        Shader.TileMode.CLAMP));
                c.drawRect(parent.getWidth() - fadeWidth, 0, parent.getWidth(), parent.getHeight(), fadePaint);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // The first item gets no left gap and every other item gets itemSpacing, so the row
            // starts flush with the list.
            if (parent.getChildLayoutPosition(view) == 0) {
                // First.
                outRect.left = 0;
            } else {
                outRect.left = itemSpacing;
            }
        }
    }

    /**
     * Shows each hashtag with a "#" prefix and publishes taps through hashtagClicks, which
     * applyDataToView subscribes to.
     */
    public static class HashtagsAdapter extends RecyclerView.Adapter<HashtagsAdapter.HashtagViewHolder> {

        /**
         * Set directly by applyDataToView, followed by notifyDataSetChanged.
         */
        List<String> hashtags;

        /**
         * One builder is reused for every bind; onBindViewHolder cuts it back to the "#" before
         * each use.
         */
        private final StringBuilder hashPrefix = new StringBuilder("#");

        /**
         * Hot subject: taps made while nothing is subscribed are not replayed.
         */
        final rx.subjects.PublishSubject<String> hashtagClicks = rx.subjects.PublishSubject.create();

        @Override
        public void onBindViewHolder(HashtagViewHolder holder, int position) {
            final String hashtag = hashtags.get(position);

            // Keeps only the "#", so binding "sale" produces "#sale".
            hashPrefix.setLength(1);

            holder.tagText.setText(hashPrefix.append(hashtag).toString());

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Emits the tag text without the "#" prefix.
                    hashtagClicks.onNext(hashtag);
                }
            });
        }

        @Override
        public HashtagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HashtagViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.product_hashtag_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return ArrayUtils.sizeOf(hashtags);
        }


        public static class HashtagViewHolder extends RecyclerView.ViewHolder {

            private final View root;

            private final TextView tagText;

            /**
             * The whole item view is the click target, and tv_hashtag holds the text.
             */
            HashtagViewHolder(View itemView) {
                super(itemView);

                root = itemView;

                tagText = ViewUtils.findViewById(itemView, R.id.tv_hashtag);
            }
        }
    }

    /**
     * Positions a tutorial note next to the like button, converted from screen coordinates to
     * coordinates below the status bar.
     */
    private void showLikeTutorial() {
        int[] location = new int[2];
        mLikeBounceButton.getLocationOnScreen(location);

        // The status bar height is subtracted from the screen y, and the x is moved past the
        // button's left padding to the icon.
        location[1] -= com.yahoo.mobile.client.android.libs.mango.utils.ViewUtils.getStatusBarHeight(getContext());
        location[0] += mLikeBounceButton.getPaddingLeft();

        ECTutorialDialog.TutorialDialogBuilder builder = new ECTutorialDialog.TutorialDialogBuilder();
        builder.arrowPosition = ECRegularTriangleNoteView.TrianglePosition.bottomRight;
        builder.arrowOffset = getResources().getDimensionPixelOffset(R.dimen.item_tutorial_arrow_offset);
        builder.noteTitle = getString(R.string.tutorial_like_item_page_title);
        builder.noteContent = getString(R.string.tutorial_like_item_page_desc);
        builder.noteContentLeft = 0;
        // The note is placed a fixed 255 px above the like icon's top edge and aligned to the
        // parent's right.
        builder.noteContentTop = location[1] - 255;
        builder.noteContentAlignParent = RelativeLayout.ALIGN_PARENT_RIGHT;
        builder.secondResId = R.drawable.icon_like_selector;
        builder.secondViewWidth = getResources().getDimensionPixelOffset(R.dimen.item_like_view_height);
        builder.secondViewHeight = getResources().getDimensionPixelOffset(R.dimen.item_like_view_height);
        builder.secondViewLeft = location[0];
        builder.secondViewTop = location[1];

        // Tapping the dialog or dismissing it in any way turns the like tutorial preference off,
        // so it is shown once.
        final ECTutorialDialog dialog = ECTutorialDialog.newInstance(builder);
        dialog.setRootViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                PreferenceUtils.setNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.LIKE_TUTORIAL_IN_ITEM_PAGE, false);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                PreferenceUtils.setNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.LIKE_TUTORIAL_IN_ITEM_PAGE, false);
            }
        });

        dialog.show(getChildFragmentManager(), dialog.toString());
    }

    /**
     * Callbacks from this page to its owner, which receives them through
     * setProductInfoClickListener.
     */
    public interface ProductItemBaseEventListener {
        void onProductInfoClick(ECProductItemFragment.CONTENT_TYPE contentType);

        void onHashtagClick(String hashtag);

        void onSellerActionClick();

        void onVideoPlayed();
    }

    /**
     * An advertisement listing shown as a recommendation: its listing id, first image, title and
     * current price. A price that is missing or not a number reads as 0, so the item is dropped
     * like any other item without a price.
     */
    private static final class AdvertisementRecommendationItem implements RecommendationItem {
        private final ECAdvertisement advertisement;

        AdvertisementRecommendationItem(ECAdvertisement advertisement) {
            this.advertisement = advertisement;
        }

        @Override
        public String getRecommendationProductId() {
            return advertisement.getListingId();
        }

        @Override
        public String getRecommendationListingProductUrl() {
            // Returns null when the advertisement has no image list, an empty one, or no single
            // image in its first entry.
            List<ECAuctionImages> images = advertisement.getImage();
            if (images == null || images.isEmpty() || images.get(0).getSingleImage() == null) {
                return null;
            }
            return images.get(0).getSingleImage().getUrl();
        }

        @Override
        public String getRecommendationProductTitle() {
            return advertisement.getTitle();
        }

        @Override
        public double getRecommendationProductPrice() {
            try {
                return Double.parseDouble(advertisement.getCurrentPrice());
            } catch (NullPointerException | NumberFormatException e) {
                return 0;
            }
        }

        @Override
        public RECOMMENDATION_TYPE getRecommendationType() {
            return RECOMMENDATION_TYPE.ADVERTISEMENT;
        }
    }

    /**
     * Common view of advertisement and Prism items, so showRecommendations and
     * generateRecommendationItemLayout can lay out, tag and track both kinds the same way.
     */
    public interface RecommendationItem {

        /**
         * Picks the tracking path on click and the impression view recorded for each kind; only
         * ADVERTISEMENT cells show the sponsor badge.
         */
        enum RECOMMENDATION_TYPE {
            PRISM_VIEW_ALSO_VIEW, ADVERTISEMENT
        }

        String getRecommendationProductId();

        String getRecommendationListingProductUrl();

        String getRecommendationProductTitle();

        double getRecommendationProductPrice();

        RECOMMENDATION_TYPE getRecommendationType();
    }
}
