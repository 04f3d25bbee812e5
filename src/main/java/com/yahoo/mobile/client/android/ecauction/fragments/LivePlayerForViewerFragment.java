/*
 * Runs the viewer screen of a live stream or its replay, turning presenter callbacks into view
 * updates and forwarding taps back to the presenter. The presenter is created in onCreate. The
 * binding is inflated in onCreateView. onViewCreated attaches the view and starts presenting. The
 * presenter then calls setupSwitchMode, which builds a two-page pager (clean page first, full page
 * second); each page's inflation calls onViewInstantiate, which binds the page's widgets into
 * shared nullable fields. Most callbacks check those fields for null, so they do nothing before a
 * page exists or after onDestroyView clears them. Concrete subclasses supply the presenter,
 * carousel and message-field setup, and the fast-post action.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.RenderMode;
import com.jakewharton.rxbinding3.view.RxView;
import com.yahoo.mobile.client.android.ecauction.controller.NavigationControllerCompat;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.account.AccountStatusListener;
import com.yahoo.mobile.client.android.ecauction.adapters.LiveAllProductAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.LiveSocketDebugMsgAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.AucLiveViewModePagerAdapter;
import com.yahoo.mobile.client.android.ecauction.base.extension.StringUtils;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.KeyboardUtils;
import com.yahoo.mobile.client.android.ecauction.controller.AucPipController;
import com.yahoo.mobile.client.android.ecauction.controller.AucPipControllerKtKt;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentWatchLivesBinding;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.listener.KeyboardStateChangeListener;
import com.yahoo.mobile.client.android.ecauction.models.ECCmsLiveBanner;
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem;
import com.yahoo.mobile.client.android.ecauction.util.BidInfoProvider;
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.DeepLinkControllerKt;
import com.yahoo.mobile.client.android.libs.ecmix.utils.FujiToastUtilsKt;
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin;
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastDuration;
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.jvm.functions.Function0;
import com.yahoo.mobile.client.android.ecauction.models.ECError;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.models.LiveMessage;
import com.yahoo.mobile.client.android.ecauction.models.SocketLiveAttributes;
import com.yahoo.mobile.client.android.ecauction.presenter.LivePlayerForViewerPresenter;
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder;
import com.yahoo.mobile.client.android.ecauction.ui.ECLiveMorePopupWindow;
import com.yahoo.mobile.client.android.ecauction.ui.LikeButton;
import com.yahoo.mobile.client.android.ecauction.ui.LiveBannerCardView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveBiddingView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveCarouselTextView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveHostAlertDialogView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveHostInfoView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveMessageActionView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveMessageOutputView;
import com.yahoo.mobile.client.android.ecauction.ui.LivePlayerPanelView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveProductModuleEntryView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveProductModulePeekView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveReportDialogView;
import com.yahoo.mobile.client.android.ecauction.util.BidUtils;
import com.yahoo.mobile.client.android.ecauction.util.DeviceUtils;
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;
import com.yahoo.mobile.client.android.ecauction.util.WindowBackgroundUtils;
import com.yahoo.mobile.client.android.ecauction.view.LivePlayerForViewerView;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationControllerKt;
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabBarController;
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabBarControllerKt;
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager;
import com.yahoo.mobile.client.android.libs.live.LiveStreamManager;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;
import com.yahoo.mobile.client.android.libs.mango.FeatureCue;
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.ResourceResolverKt;
import com.yahoo.mobile.client.share.util.UiThreadUtils;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * Generic over the presenter type so each subclass can call its own presenter's methods through
 * mPresenter. The same instance is also registered as the listener for pager page inflation and
 * keyboard visibility changes.
 */
public abstract class LivePlayerForViewerFragment<T extends LivePlayerForViewerPresenter> extends ECBaseFragment implements LivePlayerForViewerView,
        AucLiveViewModePagerAdapter.OnViewInstantiateListener, KeyboardStateChangeListener.OnKeyboardStateChangeListener {

    private static final String TAG = LivePlayerForViewerFragment.class.getSimpleName();
    /**
     * Delay in milliseconds between showing a new current product and animating the product peek
     * card to its end state.
     */
    private static final long PRODUCT_PEEK_TRANSITION_DELAY = 3000;
    /**
     * Delay in milliseconds after an input gains focus before the carousel is hidden, giving the
     * soft keyboard time to appear.
     */
    protected static final int KEYBOARD_SHOW_UP_DELAY = 300;
    /**
     * Delay in milliseconds after an input closes before the carousel and message list return.
     */
    private static final int CAROUSEL_SHOW_UP_DELAY = 600;
    private static final int CANCEL_BID_ENTRY_FEATURE_CUE_DELAY = 1000;
    /**
     * Duration in milliseconds of the bid-button hide animation and the chat-button width
     * animation. It is also the first argument of the like-emoji animation.
     */
    private static final long SHOW_BID_DURATION = 100;
    private static final long FOLLOW_HINT_DELAY_MILLIS = 20000;
    private static final int PLAYER_PANEL_FADE_TIME = 500;
    private static final long ENCOURAGE_VIEW_DELAY = 7000;
    private static final int PLAY_LIKE_EMOJI_COUNT = 30;
    private static final long PLAY_LIKE_EMOJI_TIME = 3000;
    protected static final String ARG_LIVE_ROOM = "ARG_LIVE_ROOM";
    /**
     * Set once in onCreate from generatePresenter, so it is non-null for every later lifecycle
     * callback and view handler.
     */
    protected T mPresenter;
    protected ImageView mFastPostIv;
    private TextView mBidContentTv;
    private LiveProductModuleEntryView mLiveProductEntryView;
    private LiveProductModulePeekView mLiveProductPeekView;
    protected LiveAllProductAdapter mProductModuleAdapter;
    protected LiveMessageOutputView mMsgOutputViewVg;
    protected EditText mMsgContentEt;
    protected LiveCarouselTextView mCarouselVg;
    private RecyclerView mLiveProductRv;
    private LinearLayout mShortcutMsgContainer;
    private ECSuperImageView mDefaultImg;
    private ImageView mLoadingIv;
    private ViewGroup mEmptyView;
    private View mMsgInputViewVg;
    private LivePlayerPanelView mPlayerPanelView;
    private View mFooterBtnView;
    private FrameLayout mBidBtnVg;
    private ImageButton mBidBtn;
    private Button mChatBtn;
    private LikeButton mLikeBtn;
    private Button mMessageConfirmBtn;
    private HorizontalScrollView mShortcutMsgScrollView;
    private ImageButton mMoreBtn;
    private ViewPager2 mSwitchPager;
    private DrawerLayout mDrawerLayout;
    private LiveBiddingView mLiveBiddingView;
    private LiveMessageActionView mChatRetryView;
    private AucLiveViewModePagerAdapter mSwitchModeAdapter;
    /**
     * Result of the last enableCarousel call. The motion layout reads it to choose between the
     * transition with the carousel and the one without.
     */
    private boolean mIsShowCarousel = false;
    /**
     * Prebuilt layout params for the confirm button in bid style and in talk style;
     * setMessageConfirmBtnStyle switches between them.
     */
    private LinearLayout.LayoutParams mMessageConfirmBtnBidParams;
    private LinearLayout.LayoutParams mMessageConfirmBtnTalkParams;
    protected LiveHostInfoView mLiveHostInfoView;
    private AnimatorSet mHideBidBtnAnimatorSet;
    private LinearLayout.LayoutParams mChatBtnLayoutParams;
    private AnimatorSet mShowBidBtnAnimatorSet;
    /**
     * The three widths use -1 to mean "not measured yet". isReadyShowBidBtn blocks the bid-button
     * animations until initBidButtonWidths has filled in all three.
     */
    private int mBidBtnWidth = -1;
    private int mChatBtnUnfoldedWidth = -1;
    private int mChatBtnFoldedWidth = -1;
    /**
     * Tracks whether the bid button is shown or on its way in. Repeated show or hide calls in the
     * same state return early and do not restart the animation.
     */
    private boolean mIsBidShowing;
    private ViewGroup mVideoContainer;
    private MotionLayout mMotionLayout;
    private AucFragmentWatchLivesBinding mBinding;
    private ViewGroup mBidWinnersVg;
    private LottieAnimationView mWonBidLottieAnimationView;
    private Animation mWinnerScaleUpWithFadeInAnimation;
    private int mWinnerViewDimension;
    /**
     * Pending peek-card transition. Each new current product cancels the previous one, so only the
     * latest product's timer runs.
     */
    private Runnable mProductPeekRunnable;
    /**
     * Pending auto-dismiss for mBidFeatureCue; hideBidFeatureCue cancels it together with the cue.
     */
    private Runnable mBidFeatureCueRunnable;
    private static final int FEATURE_CUE_DISMISS_TIME = 6000;
    private KeyboardStateChangeListener mKeyboardStateChangeListener;
    private AccountStatusListener mAccountStatusListener;
    private LiveSocketDebugMsgAdapter mSocketDebugAdapter;
    private LinearLayoutManager mSocketDebugLayoutManager;
    private RecyclerView mSocketDebugRv;
    private FeatureCue mBidFeatureCue;
    private LiveBannerCardView mLiveBannerCv;
    private LiveHostAlertDialogView mLiveHostAlertDialogView;
    private FeatureCue mCancelBidEntryFeatureCue;
    /**
     * Shortcut message sets. The live category id picks one: 1 selects the Fashion set (10
     * entries), 5 selects the Jade set (8 entries), and any other id selects this general set (7
     * entries).
     */
    private int[] mShortcutMsgGeneralStringResIds = new int[]{
            R.string.auc_live_viewer_shortcut_msg_thumbs_up, R.string.auc_live_viewer_shortcut_msg_plus_one,
            R.string.auc_live_viewer_shortcut_msg_fire, R.string.auc_live_viewer_shortcut_msg_how_much,
            R.string.auc_live_viewer_shortcut_msg_color, R.string.auc_live_viewer_shortcut_msg_send,
            R.string.auc_live_viewer_shortcut_msg_thanks};
    private int[] mShortcutMsgJadeStringResIds = new int[]{
            R.string.auc_live_viewer_shortcut_msg_thumbs_up, R.string.auc_live_viewer_shortcut_msg_plus_one,
            R.string.auc_live_viewer_shortcut_msg_fire, R.string.auc_live_viewer_shortcut_msg_ice,
            R.string.auc_live_viewer_shortcut_msg_size, R.string.auc_live_viewer_shortcut_msg_how_much,
            R.string.auc_live_viewer_shortcut_msg_send, R.string.auc_live_viewer_shortcut_msg_thanks};
    private int[] mShortcutMsgFashionStringResIds = new int[]{
            R.string.auc_live_viewer_shortcut_msg_thumbs_up, R.string.auc_live_viewer_shortcut_msg_plus_one,
            R.string.auc_live_viewer_shortcut_msg_fire, R.string.auc_live_viewer_shortcut_msg_size,
            R.string.auc_live_viewer_shortcut_msg_material, R.string.auc_live_viewer_shortcut_msg_how_much,
            R.string.auc_live_viewer_shortcut_msg_color, R.string.auc_live_viewer_shortcut_msg_fitting,
            R.string.auc_live_viewer_shortcut_msg_send, R.string.auc_live_viewer_shortcut_msg_thanks};

    /**
     * After a transition completes, keeps the motion layout at the end of the transition matching the carousel state.
     */
    private final MotionLayout.TransitionListener mTransitionListener = new MotionLayout.TransitionListener() {
        @Override
        public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {
            // do nothing
        }

        @Override
        public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {
            // do nothing
        }

        @Override
        public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
            // The carousel may have been shown or hidden while the transition ran. Re-selecting
            // the transition and pinning progress to 1 keeps the final layout consistent with the
            // carousel's current state.
            if (!isFragmentValid() || mMotionLayout == null) {
                return;
            }
            mMotionLayout.setTransition(mIsShowCarousel ? R.id.transition_with_carousel : R.id.transition_without_carousel);
            mMotionLayout.setProgress(1.0f);
        }

        @Override
        public void onTransitionTrigger(MotionLayout motionLayout, int triggerId, boolean positive, float progress) {
            // do nothing
        }
    };

    // region fragment lifecycle

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Window styling and the presenter are set up here, before onCreateView, so the presenter
        // exists before any view callback can reach it.
        super.onCreate(savedInstanceState);
        // Base size of the winner badge in pixels. The Lottie loader later scales it by the
        // animation's horizontal fit factor.
        mWinnerViewDimension = ResourceResolverKt.pixelOffset(R.dimen.auc_live_bidding_winner_view_group_dimension);
        setShowTab(false);
        hideActionbar();
        mPresenter = generatePresenter();

        // Bid style uses a fixed width and height, a small top margin and a 16dp end margin.
        mMessageConfirmBtnBidParams = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.auc_live_msg_confirm_bid_width),
                getResources().getDimensionPixelOffset(R.dimen.auc_live_msg_confirm_bid_height));
        mMessageConfirmBtnBidParams.setMargins(0,
                getResources().getDimensionPixelOffset(R.dimen.auc_common_margin_s),
                getResources().getDimensionPixelOffset(R.dimen.common_space_16), 0);

        // Talk style uses a fixed width, fills the parent height and has no margins.
        mMessageConfirmBtnTalkParams = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.auc_live_msg_confirm_width),
                ViewGroup.LayoutParams.MATCH_PARENT);
        mMessageConfirmBtnTalkParams.setMargins(0, 0, 0, 0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mBinding is non-null here because onCreateView runs before onViewCreated.
        mVideoContainer = mBinding.videoContainer;
        mDefaultImg = mBinding.defaultImgIv;
        mLiveProductRv = mBinding.liveProductRv;
        mSwitchPager = mBinding.switchPager;
        mDrawerLayout = mBinding.drawerLayout;
        mLoadingIv = mBinding.ivLoading;
        mEmptyView = mBinding.emptyView;
        mBidWinnersVg = mBinding.vgLiveBiddingWinners;
        mWonBidLottieAnimationView = mBinding.lottieAnimationView;

        // The listener is not driven by itself. The global-layout subscription below forwards each
        // layout pass to it through onGlobalLayoutChanged.
        mKeyboardStateChangeListener = new KeyboardStateChangeListener(view, this);
        // A continuous subscription for keyboard detection. It is separate from the two one-shot
        // subscriptions below, which only need the first measured size.
        compositeDisposable.add(RxView.globalLayouts(view)
                .subscribe(unit -> onGlobalLayoutChanged(unit)));

        // Runs once, after the first layout, when the root view's width and height are known.
        compositeDisposable.add(RxView.globalLayouts(view)
                .take(1)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object unit) {
                        // Bails out if the fragment has already lost its context by the time
                        // layout fires, because requireContext below would throw.
                        if (getContext() == null) return;

                        int vw = view.getWidth();
                        int vh = view.getHeight();

                        // size the animation view from the root view width
                        FrameLayout.LayoutParams bidFeatureCueLayoutParam =
                                (FrameLayout.LayoutParams) mWonBidLottieAnimationView.getLayoutParams();
                        // The animation view is given a portrait box twice as tall as it is wide.
                        // For example, a 1080 px root width gives a 1080 x 2160 box.
                        bidFeatureCueLayoutParam.width = vw;
                        bidFeatureCueLayoutParam.height = vw * 2;
                        mWonBidLottieAnimationView.setLayoutParams(bidFeatureCueLayoutParam);

                        // Lottie is forced to software rendering here.
                        mWonBidLottieAnimationView.setRenderMode(RenderMode.SOFTWARE);

                        // When the celebration finishes playing, the winner badge and the
                        // animation view are both hidden again. showWonBidAnimation makes them
                        // visible for each new win.
                        mWonBidLottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                if (mBidWinnersVg != null && mWonBidLottieAnimationView != null) {
                                    mBidWinnersVg.setVisibility(View.GONE);
                                    mWonBidLottieAnimationView.setVisibility(View.GONE);
                                }
                            }
                        });

                        // here load asset asynchronously and then adjust UI by the file info
                        LottieCompositionFactory.fromAsset(requireContext(), "lottie/live_bidding_celebration_3sec.json")
                                .addListener(composition -> {
                                    // The composition loads asynchronously, so the result and the
                                    // view are checked before they are used.
                                    if (composition != null && composition.getBounds() != null
                                            && mWonBidLottieAnimationView != null) {

                                        // Worked example: vw 1080, vh 1920, bounds 1000 x 1000.
                                        // The ratio is 1.92, so the scaled size is 1920 x 1920.
                                        // fitScaleX is 1080 / 1920 = 0.5625, and the bottom
                                        // padding is (0.5625 - 1) * 1920 = -840 px. Integer casts
                                        // truncate each pixel value.
                                        float lottieAnimationRatio = (float) vh / composition.getBounds().bottom;
                                        mWonBidLottieAnimationView.setComposition(composition);

                                        int scaledVideoWidthPx = (int) (composition.getBounds().right
                                                * lottieAnimationRatio);
                                        int scaledVideoHeightPx = (int) (composition.getBounds().bottom
                                                * lottieAnimationRatio);

                                        // scale the animation to fit the view width
                                        float fitScaleX = (float) vw / scaledVideoWidthPx;

                                        // fit the scaled animation by bottom padding
                                        mWonBidLottieAnimationView.setPadding(0, 0,
                                                0, (int) ((fitScaleX - 1.0f) * vh));

                                        // adjust the icon and texts of bidder
                                        int scaledBidViewWidth = (int) (fitScaleX * mWinnerViewDimension);
                                        // Continuing the example, a 300 px base badge becomes 168
                                        // px square, and its bottom margin is 0.382 * 1920 ≈ 733
                                        // px.
                                        FrameLayout.LayoutParams windWinnersLayoutParam =
                                                (FrameLayout.LayoutParams) mBidWinnersVg.getLayoutParams();
                                        windWinnersLayoutParam.width = scaledBidViewWidth;
                                        windWinnersLayoutParam.height = scaledBidViewWidth;
                                        windWinnersLayoutParam.bottomMargin = (int) (0.382f * scaledVideoHeightPx);
                                    }
                                });
                    }
                }));

        // The winner badge stays hidden until this animation starts. onAnimationStart makes it
        // visible, and the Lottie end listener hides it again.
        mWinnerScaleUpWithFadeInAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.auc_live_bid_winners_scale_up_with_fade_in);
        mWinnerScaleUpWithFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (mBidWinnersVg != null) {
                    mBidWinnersVg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Built through an overridable factory. The presenter must already exist because the
        // adapter takes closing ids and the presenter as its listener.
        mProductModuleAdapter = generateProductModuleAdapter();
        LinearLayoutManager productLayoutManager = new LinearLayoutManager(getContext());
        mLiveProductRv.setLayoutManager(productLayoutManager);
        // Lets the list's children be recycled when the RecyclerView detaches, for example when
        // the view is destroyed.
        productLayoutManager.setRecycleChildrenOnDetach(true);
        mLiveProductRv.setAdapter(mProductModuleAdapter);

        // The view is attached before startPresenting and before the drawer listener is added, so
        // presenter callbacks can already reach this fragment.
        mPresenter.attachView(this);
        // The product drawer has a transparent scrim and starts locked shut. It is unlocked later,
        // when products arrive or the full page is selected without a keyboard.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The presenter is also the drawer listener, so it sees the drawer open and close.
        mDrawerLayout.addDrawerListener(mPresenter);
        // FastClickUtils filters repeated taps; the close button goes through the same presenter
        // path as the system back key.
        compositeDisposable.add(FastClickUtils.fastClicks(mBinding.btnClose)
                .subscribe(o -> onBackOrCloseTapped(o)));

        // Sized after the first layout so the window's visible frame, and with it the status bar
        // height, can be measured.
        compositeDisposable.add(RxView.globalLayouts(view)
                .take(1)
                .subscribe(unit -> resizeVideoContainer(unit)));
        // Start presenting after initialize UI components.
        mPresenter.startPresenting();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The binding is kept in a field for the view-bound code below and is cleared in
        // onDestroyView.
        mBinding = AucFragmentWatchLivesBinding.inflate(layoutInflater, viewGroup, false);
        return mBinding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks the presenter to refresh the product each time the fragment becomes visible again.
        mPresenter.updateProduct();
        Activity activity = getActivity();
        if (activity != null) {
            // Darkens the window background while the screen is shown; onDestroyView switches it
            // back to the gradient.
            WindowBackgroundUtils.setDark(activity.getWindow(), 0, R.color.auc_transparent_70_black);
        }
    }

    @Override
    public void onViewInstantiate(@LayoutRes int layoutId, View view) {
        // Full live page. It binds the footer, bid, chat, like, product, host, carousel and
        // message widgets, so most view callbacks only take effect once this page has been
        // inflated.
        if (layoutId == R.layout.auc_live_viewer_stream_normal_mode) {
            mFooterBtnView = view.findViewById(R.id.btn_panel);
            mBidBtnVg = view.findViewById(R.id.vg_btn_bid);
            mBidBtn = view.findViewById(R.id.btn_bid);
            mChatBtn = view.findViewById(R.id.btn_chat);
            mLiveBannerCv = view.findViewById(R.id.vg_live_banner);
            // The widths are read in a posted runnable because the buttons have not been measured
            // yet during inflation.
            mChatBtn.post(() -> initBidButtonWidths());
            mLikeBtn = view.findViewById(R.id.btn_normal_like);
            compositeDisposable.add(FastClickUtils.fastClicks(mLikeBtn)
                    .subscribe(o -> onLikeButtonTapped(o)));
            mLiveBiddingView = view.findViewById(R.id.container_bidding);
            // Bidding focus changes show or hide the carousel and message list, like the message
            // field does.
            mLiveBiddingView.setOnFocusChangeListener((v, hasFocus)
                    -> handleBiddingFocusChange(v, hasFocus));
            // Submitted bids and shortcut taps in the bidding view go straight to the presenter.
            mLiveBiddingView.setOnBidSubmittedListener(mPresenter);
            mLiveBiddingView.setOnShortcutClickListener(mPresenter);
            compositeDisposable.add(FastClickUtils.fastClicks(mBidBtn)
                    .subscribe(o -> onBidButtonTapped(o)));
            mChatRetryView = view.findViewById(R.id.chat_retry);
            mChatRetryView.setEventHandler(mPresenter);
            // The chat retry view reports its events to the presenter.
            mChatRetryView.setType(1, null);

            // The footer starts visible, but the chat button stays INVISIBLE so it keeps its space
            // until showLivePanel(true) reveals it.
            mFooterBtnView.setVisibility(View.VISIBLE);
            mChatBtn.setVisibility(View.INVISIBLE);
            mLiveProductEntryView = view.findViewById(R.id.vg_product_entry);
            compositeDisposable.add(FastClickUtils.fastClicks(mLiveProductEntryView)
                    .subscribe(o -> onProductEntryTapped(o)));
            mMotionLayout = view.findViewById(R.id.motion_layout);
            mLiveProductPeekView = view.findViewById(R.id.vg_product_peek);
            // The peek view is handed only a weak reference to the presenter.
            mLiveProductPeekView.setEventListener(new WeakReference<>(mPresenter));
            mFastPostIv = view.findViewById(R.id.iv_fast_post_entry);
            compositeDisposable.add(FastClickUtils.fastClicks(mFastPostIv)
                    .subscribe(o -> handleFastPostTapped(o)));
            mBidContentTv = view.findViewById(R.id.tv_bidding_history);
            compositeDisposable.add(FastClickUtils.fastClicks(mBidContentTv)
                    .subscribe(o -> onBidContentTapped(o)));
            mLiveHostInfoView = view.findViewById(R.id.vg_host_info);
            mLiveHostInfoView.setLiveHostInfoEventListener(mPresenter);
            // The delayed follow hint is skipped when the presenter reports a host helper.
            if (!mPresenter.isHostHelper()) {
                mLiveHostInfoView.showFollowingHintFeatureCueIfNotFollowingWithDelay(FOLLOW_HINT_DELAY_MILLIS);
            }
            mCarouselVg = view.findViewById(R.id.vg_carousel_text);
            // Subclasses prepare the carousel right after it is found; later code relies on it for
            // enableCarousel and shouldShowCarousel.
            initCarouselVg();
            mMsgOutputViewVg = view.findViewById(R.id.vg_message_output_view);
            // Messages are shown from the buyer's point of view. The presenter receives action and
            // encourage-message events and supplies the nickname and favourite-host info.
            mMsgOutputViewVg.setViewRole(LiveStreamManager.ViewerRole.BUYER);
            mMsgOutputViewVg.setActionEventListener(mPresenter);
            mMsgOutputViewVg.setEncourageEventListener(mPresenter);
            mMsgOutputViewVg.setNickname(mPresenter.getNickname());
            mMsgOutputViewVg.setFavoriteHostInfo(mPresenter.getLiveHost(), getActivity());
            mMsgInputViewVg = view.findViewById(R.id.vg_send_msg);
            mMsgContentEt = view.findViewById(R.id.et_msg);
            // Subclass-specific setup of the message field runs before this class adds its own
            // listeners to it.
            initMsgContentEt();
            mMessageConfirmBtn = view.findViewById(R.id.btn_msg_confirm);

            mShortcutMsgScrollView = view.findViewById(R.id.sv_shortcut_msg);
            mShortcutMsgContainer = view.findViewById(R.id.container_shortcut_msg);

            // Shortcut chips are built only when the presenter does not report host authorization.
            // showMessageInput touches the shortcut row only under the same condition.
            if (!mPresenter.isHostAuthorized()) {
                int[] shortcutStrIds;
                // pick the shortcut messages by live category id
                switch (mPresenter.getLiveCategoryId()) {
                    case 1:
                        shortcutStrIds = mShortcutMsgFashionStringResIds;
                        break;
                    case 5:
                        shortcutStrIds = mShortcutMsgJadeStringResIds;
                        break;
                    default:
                        shortcutStrIds = mShortcutMsgGeneralStringResIds;
                }
                // One capsule button per string resource, laid out in the horizontal scroll row in
                // array order.
                for (int i = 0; i < shortcutStrIds.length; i++) {
                    int strId = shortcutStrIds[i];

                    CapsuleButton capsuleButton = new CapsuleButton(requireContext());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    // Only the first chip gets a 16dp start margin and only the last gets a 16dp
                    // end margin, so the row is padded at both ends. A single-entry set would get
                    // both margins on one chip.
                    lp.setMarginStart(i == 0
                            ? ResourceResolverKt.pixelOffset(R.dimen.common_space_16)
                            : 0);

                    lp.setMarginEnd(i == shortcutStrIds.length - 1
                            ? ResourceResolverKt.pixelOffset(R.dimen.common_space_16)
                            : 0);

                    capsuleButton.setLayoutParams(lp);
                    capsuleButton.setPadding(0, 0, 0, 0);
                    capsuleButton.setText(strId);
                    // Chips use a light-gray fill style and a normal typeface.
                    capsuleButton.updateConfigStyle(new CapsuleButton.Style.FILL(null, ResourceResolverKt.color(R.color.auc_palette_light_gray)));
                    capsuleButton.setTypeface(null, Typeface.NORMAL);
                    // Tapping a chip inserts its text at the cursor instead of sending it.
                    capsuleButton.setOnClickListener(v -> insertShortcutMessage(capsuleButton, v));

                    mShortcutMsgContainer.addView(capsuleButton);
                }
            }

            // Focus on the message field drives the keyboard and carousel timing in
            // handleMsgInputFocusChange.
            mMsgContentEt.setOnFocusChangeListener((v, hasFocus) -> handleMsgInputFocusChange(v, hasFocus));
            compositeDisposable.add(FastClickUtils.fastClicks(mMessageConfirmBtn)
                    .subscribe(o -> onMessageConfirmTapped(o)));
            // Watches the message field to keep the confirm button and the text itself valid.
            mMsgContentEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The presenter sees every edit, so it can switch the confirm button between
                    // bid and talk style through setMessageConfirmBtnStyle.
                    mPresenter.setMessageConfirmBtn(s.toString());
                    // Text made only of whitespace, such as "  ", trims to length 0 and leaves the
                    // button disabled.
                    if (TextUtils.isEmpty(s) || s.toString().trim().length() == 0) {
                        mMessageConfirmBtn.setEnabled(false);
                    } else {
                        mMessageConfirmBtn.setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Removes line separators so messages stay on one line. The replace fires the
                    // watcher again, but the second pass finds no separator, so it does not loop.
                    if (s.toString().contains(System.lineSeparator())) {
                        s.replace(0, s.length(), StringUtils.removeLineSeparator(s.toString()));
                    }
                }
            });
            // show the messages kept by the presenter
            mMsgOutputViewVg.setTopStickyMessages(mPresenter.getTopStickyMessages());
            mMsgOutputViewVg.setLiveMessages(mPresenter.getLiveMessages());

            // For viewers without host authorization, an encourage message is added 7 seconds
            // after the page appears.
            if (!mPresenter.isHostAuthorized()) {
                getHandler().postDelayed(() -> appendEncourageMessage(), ENCOURAGE_VIEW_DELAY);
            }

            // The chat button is looked up again by id here; it is the same view already stored in
            // mChatBtn.
            compositeDisposable.add(FastClickUtils.fastClicks(view.findViewById(R.id.btn_chat))
                    .subscribe(this::onChatButtonTapped));
            compositeDisposable.add(FastClickUtils.fastClicks(view.findViewById(R.id.btn_share))
                    .subscribe(this::onShareButtonTapped));
            mMoreBtn = view.findViewById(R.id.btn_more);
            compositeDisposable.add(FastClickUtils.fastClicks(mMoreBtn)
                    .subscribe(this::onMoreButtonTapped));

            // Tells the presenter that a pager page has been bound, so it can push current state
            // into the new widgets.
            mPresenter.onInitializePager();
        } else if (layoutId == R.layout.auc_live_viewer_replay_normal_mode) {
            // Replay page. It has no bidding, chat input or like button, so the callbacks that
            // guard on those fields do nothing in replay.
            mLiveProductEntryView = view.findViewById(R.id.vg_product_entry);
            compositeDisposable.add(FastClickUtils.fastClicks(mLiveProductEntryView)
                    .subscribe(o -> onReplayProductEntryTapped(o)));

            mLiveBannerCv = view.findViewById(R.id.vg_live_banner);

            mLiveHostInfoView = view.findViewById(R.id.vg_host_info);
            mLiveHostInfoView.setLiveHostInfoEventListener(mPresenter);
            if (!mPresenter.isHostHelper()) {
                mLiveHostInfoView.showFollowingHintFeatureCueIfNotFollowingWithDelay(FOLLOW_HINT_DELAY_MILLIS);
            }

            mCarouselVg = view.findViewById(R.id.vg_carousel_text);
            initCarouselVg();

            mPlayerPanelView = view.findViewById(R.id.vg_player_panel);
            // Deactivated until initializePlayerPanel runs.
            mPlayerPanelView.setActivated(false);
            // Each panel control is forwarded one-to-one to a presenter call. Drag start is
            // ignored; drag end reports the progress value.
            mPlayerPanelView.setPlayerPanelListener(new LivePlayerPanelView.PlayerPanelListener() {
                @Override
                public void onPressPlayButton() {
                    mPresenter.onPlayButtonClicked();
                }

                @Override
                public void onPressShareButton() {
                    mPresenter.onShareButtonClicked();
                }

                @Override
                public void onPressReportButton() {
                    mPresenter.showReportDialog();
                }

                @Override
                public void onPressPIPButton() {
                    mPresenter.onReplayPipButtonClicked();
                }

                @Override
                public void onPressCleanModeButton() {
                    mPresenter.onReplayCleanButtonClicked();
                }

                @Override
                public void onProgressBarDragStarted() {
                    // do nothing
                }

                @Override
                public void onProgressBarDragEnded(float progress) {
                    mPresenter.onProgressBarDragged(progress);
                }
            });
            mMsgOutputViewVg = view.findViewById(R.id.vg_message_output_view);
            mMsgOutputViewVg.setViewRole(LiveStreamManager.ViewerRole.BUYER);
            // show the messages kept by the presenter
            mMsgOutputViewVg.setTopStickyMessages(mPresenter.getTopStickyMessages());
            mMsgOutputViewVg.setLiveMessages(mPresenter.getLiveMessages());

            mPresenter.onInitializePager();
        } else if (layoutId == R.layout.auc_live_viewer_replay_clean_mode || layoutId == R.layout.auc_live_viewer_stream_clean_mode) {
            // Both clean pages have only a back button, which returns to the normal page through
            // the presenter.
            compositeDisposable.add(FastClickUtils.fastClicks(view.findViewById(R.id.btn_back_normal))
                    .subscribe(this::onBackNormalTapped));
        }
    }

    protected LiveAllProductAdapter generateProductModuleAdapter() {
        // The adapter starts with an empty list and is filled later by updateProductModule.
        // Subclasses may override this method to supply a different adapter.
        return new LiveAllProductAdapter(LiveStreamManager.ViewerRole.BUYER, new ArrayList<>(),
                mPresenter.getBiddingClosingIds(), mPresenter);
    }

    @Override
    public void onDestroyView() {
        // The presenter is stopped and detached first, so no callback reaches views that are about
        // to be cleared.
        mPresenter.stopPresenting();
        mPresenter.detachView();
        mKeyboardStateChangeListener = null;
        mSwitchModeAdapter = null;
        mProductModuleAdapter = null;
        mSocketDebugAdapter = null;

        // Cancels running bid-button animators, because their listeners would touch buttons that
        // are about to be nulled.
        clearBidBtnAnimation();
        Activity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            // Undoes the ADJUST_RESIZE set in onActivityCreated and restores the gradient
            // background replaced in onStart.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            window.getAttributes().windowAnimations = R.anim.auc_no_anim;
            WindowBackgroundUtils.setGradient(activity.getWindow());
        }
        // Cancels the host views' like tasks.
        if (mLiveHostInfoView != null) {
            mLiveHostInfoView.clearLikeTask();
        }

        if (mLiveHostAlertDialogView != null) {
            mLiveHostAlertDialogView.clearLikeTask();
        }

        // Removes the listener that transitionToEnd installed on the motion layout.
        if (mMotionLayout != null) {
            mMotionLayout.removeTransitionListener(mTransitionListener);
        }

        // The keyboard must be hidden before clearView nulls mMsgContentEt.
        KeyboardUtils.hideSoftInput(mMsgContentEt);
        clearView();
        // The binding is released last, after every step that still reads views through it.
        mBinding = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregisters the login listener stored by askUserLogin, if there is one.
        if(mAccountStatusListener != null) {
            ECAccountManager.Companion.getInstance().removeAccountLoginStatusListener(mAccountStatusListener);
            mAccountStatusListener = null;
        }

        super.onDestroy();
    }

    // end region fragment lifecycle

    @Override
    public boolean onBackPressed() {
        // Always consumes the back press; the presenter decides whether to close, confirm or do
        // something else.
        mPresenter.onBackPressedOrCloseClicked();
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            // The window is resized for the keyboard while this screen is shown, so the input bar
            // stays above it.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.getAttributes().windowAnimations = R.anim.auc_no_anim;
        }
    }

    @Override
    public String getTitle() {
        // Returns no title; onCreate hides the action bar.
        return null;
    }

    @Override
    public void adjustActionbarStyle() {
        super.adjustActionbarStyle();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The tab bar is hidden whenever the action bar style is applied for this screen.
            TabBarController controller = TabBarControllerKt.findTabBarController(activity);
            if (controller != null) {
                controller.hideTabBar(false, null);
            }
        }
    }

    @Override
    public void onKeyboardVisibilityChange(boolean open) {
        // While the keyboard is open, pager swiping and the product drawer are both disabled, so
        // typing cannot switch pages or open the drawer.
        if (mSwitchPager != null) {
            mSwitchPager.setUserInputEnabled(!open);
        }
        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerLockMode(open
                    ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        // when keyboard closed, hide the message or bidding input and restore carousel.
        if (mMsgInputViewVg != null && mLiveBiddingView != null && !open) {
            // When the keyboard closes, any open message or bidding input is hidden as well.
            if (mMsgInputViewVg.getVisibility() == View.VISIBLE) {
                showMessageInput(false);
            }
            if (mLiveBiddingView.getVisibility() == View.VISIBLE) {
                showBiddingInput(false);
            }
            // The carousel and message list return after the keyboard animation has had time to
            // finish.
            getHandler().postDelayed(() -> restoreCarouselAndMsgOutput(), CAROUSEL_SHOW_UP_DELAY);
        }
    }

    @Override
    public void toPIP(ECLiveRoom room) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            AucPipController controller = AucPipControllerKtKt.findPipController(activity);
            if (controller != null) {
                // The same video container is passed as both arguments.
                controller.showPipView(getVideoContainer(), this.getVideoContainer(), room);
            }
        }
    }

    @Override
    public void closePIP() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            AucPipController controller = AucPipControllerKtKt.findPipController(activity);
            if (controller != null) {
                // The returned view is ignored here; toFullScreen uses it instead.
                controller.detachPipView();
            }
        }
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        // do nothing
    }

    @Override
    public void showHostErrorMessage() {
        // do nothing
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        // The panel exists only on the replay page, so stream playback states are dropped.
        if (mPlayerPanelView != null) {
            mPlayerPanelView.onPlaybackStateChanged(state);
        }
    }

    @Override
    public void updateFollowStatus(boolean isFollowed) {
        // The follow state goes to both the host header and the message list's favourite-host
        // reminder.
        if (mLiveHostInfoView != null) {
            mLiveHostInfoView.updateFollowStatus(isFollowed);
        }
        if (mMsgOutputViewVg != null) {
            mMsgOutputViewVg.updateRemindFavoriteHostStatus(isFollowed);
        }
    }

    @Override
    public void updateLiveHostAlertDialogLikeStatus(boolean isFollowed) {
        if (mLiveHostAlertDialogView != null) {
            mLiveHostAlertDialogView.updateFollowStatus(isFollowed);
        }
    }

    @Override
    public void updateViewCount(int viewCount) {
        if (mLiveHostInfoView != null) {
            mLiveHostInfoView.updateViewCount(viewCount);
        }
    }

    @Override
    public void increaseLikeCount(int moreLikeCount) {
        // Ignored until the full live page has bound the like button.
        if (mLikeBtn != null) {
            mLikeBtn.addLikeCount(moreLikeCount);
        }
    }

    @Override
    public boolean playLikeEmoji() {
        if (mLikeBtn != null) {
            // Returns whether the animation was queued on the like button's thread, or false if
            // there is no like button.
            return mLikeBtn.post(() -> playLikeEmojiAnimation());
        }
        return false;
    }

    @Override
    public void showLoading() {
        // The loading and empty views come from the binding, so only their null state after
        // destroy is checked.
        if (mLoadingIv == null) return;
        mLoadingIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        if (mLoadingIv == null) return;
        mLoadingIv.setVisibility(View.GONE);
    }

    @Override
    public void showRoomNotExistView() {
        if (mEmptyView == null) return;
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDefaultImage(String defaultImgUri) {
        // An empty URI leaves the default image hidden.
        if(!TextUtils.isEmpty(defaultImgUri)) {
            mDefaultImg.setVisibility(View.VISIBLE);
            mDefaultImg.load(defaultImgUri);
        }
    }

    @Override
    public void addMsg(LiveMessage liveMessage) {
        if (mMsgOutputViewVg != null) {
            // Messages arriving before the full page is bound are not shown here;
            // onViewInstantiate loads the presenter's kept messages instead.
            mMsgOutputViewVg.appendMessage(liveMessage);
        }
    }

    @Override
    public void addRemindFavoriteHostMsg() {
        // The guard checks the input view but calls the output view.
        if (mMsgInputViewVg != null) {
            mMsgOutputViewVg.addRemindFavoriteHostMsg();
        }
    }

    @Override
    public void addSocketDebugMsg(String liveMessage) {
        // Messages are always stored. The list is refreshed only while it is visible;
        // switchSocketDebugView refreshes it when it is opened.
        if (mSocketDebugAdapter != null) {
            mSocketDebugAdapter.appendMsg(liveMessage);
            if (mSocketDebugRv.getVisibility() == View.VISIBLE) {
                UiThreadUtils.runOnUiThread(() -> refreshSocketDebugList());
            }
        }
    }

    @Override
    public void initSocketDebugView() {
        // Returns early only when the debug list already exists and the fragment still has a
        // context.
        if (mSocketDebugRv != null && getContext() != null) {
            return;
        }
        mSocketDebugRv = new RecyclerView(requireContext());
        // The list is added to the binding's root view at runtime.
        mBinding.getRoot().addView(mSocketDebugRv);
        ViewGroup.LayoutParams debugLayoutParams = mSocketDebugRv.getLayoutParams();
        debugLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.auc_live_debug_width);
        debugLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.auc_live_debug_height);
        // The margin cast depends on the layout params type created by addView on the root.
        ViewGroup.MarginLayoutParams debugMarginParams = (ViewGroup.MarginLayoutParams) mSocketDebugRv.getLayoutParams();
        debugMarginParams.topMargin = getResources().getDimensionPixelSize(R.dimen.auc_live_debug_top_margin);
        debugMarginParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.auc_common_margin_s);
        mSocketDebugRv.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.auc_transparent_50_black));
        // Starts hidden; switchSocketDebugView toggles it.
        mSocketDebugRv.setVisibility(View.GONE);
        mSocketDebugAdapter = new LiveSocketDebugMsgAdapter();
        mSocketDebugLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        mSocketDebugRv.setLayoutManager(mSocketDebugLayoutManager);
        mSocketDebugLayoutManager.setRecycleChildrenOnDetach(true);
        mSocketDebugRv.setAdapter(mSocketDebugAdapter);
    }

    @Override
    public void addWonBidMsg(@NonNull ECLiveListing liveProduct) {
        // Waits until the view lifecycle is at least STARTED before running the suspending append.
        // It yields Unit when the output view is already gone.
        LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()).launchWhenStarted((scope, continuation) ->
                mMsgOutputViewVg == null ? Unit.INSTANCE : mMsgOutputViewVg.addWonBidMsg(liveProduct, continuation));
    }

    @Override
    public void clearMessages() {
        if (mMsgOutputViewVg != null) {
            mMsgOutputViewVg.clearMessages();
        }
    }

    @Override
    public void clearTopStickyMessage() {
        if (mMsgOutputViewVg != null) {
            mMsgOutputViewVg.clearTopStickyMessages();
        }
    }

    @Override
    public void progressTopStickyMessage() {
        if (mMsgOutputViewVg != null) {
            mMsgOutputViewVg.progressTopStickyMessage();
        }
    }

    @Override
    public void clearBidTopStickyMessage() {
        if (mMsgOutputViewVg != null) {
            mMsgOutputViewVg.clearBidTopStickyMessage();
        }
    }

    @Override
    public void clearInputMsg() {
        if (mMsgContentEt != null) {
            // Clearing the text fires the watcher, which disables the confirm button.
            mMsgContentEt.setText("");
        }
    }

    @Override
    public void setMessageConfirmBtnStyle(boolean isBid) {
        if (mMessageConfirmBtn == null) return;
        // The bid style is an orange rounded button with bid text. The talk style clears the
        // background with resource 0.
        if (isBid) {
            mMessageConfirmBtn.setLayoutParams(mMessageConfirmBtnBidParams);
            mMessageConfirmBtn.setText(getString(R.string.auc_live_send_msg_btn_bid));
            mMessageConfirmBtn.setBackgroundResource(R.drawable.auc_rectangle_orange_round);
        } else {
            mMessageConfirmBtn.setLayoutParams(mMessageConfirmBtnTalkParams);
            mMessageConfirmBtn.setText(getString(R.string.auc_live_send_msg_btn));
            mMessageConfirmBtn.setBackgroundResource(0);
        }
    }

    @Override
    public void showLiveHost(ECLiveHost host, boolean isFollowed) {
        if (mLiveHostInfoView != null) {
            // The last three flags passed to initialize are fixed for the viewer screen.
            mLiveHostInfoView.initialize(host, requireActivity(), isFollowed, false, true);
        }
    }

    @Override
    public void showHostInfoDialog(ECLiveHost host, boolean isFollowed) {
        // The dialog is kept so later follow updates and onDestroyView can reach it.
        mLiveHostAlertDialogView = LiveHostAlertDialogView.Companion.newInstance(requireContext(), host, getActivity(), isFollowed, mPresenter);
        mLiveHostAlertDialogView.show();
    }

    @Override
    public void initializeProductEntry(@NonNull List<ECLiveListing> liveProductList) {
        if (mLiveProductEntryView != null) {
            mLiveProductEntryView.initialize(liveProductList);
        }
    }

    @Override
    public void updateCurrentLiveProduct(ECLiveListing liveProduct) {
        // The adapter is always told the current listing id, even when the entry and peek views
        // are not bound.
        mProductModuleAdapter.updateLiveProduct(liveProduct.getAppListingId());
        if (mLiveProductEntryView != null) {
            mLiveProductEntryView.setVisibility(View.VISIBLE);
            mLiveProductEntryView.bindData(liveProduct);
            adjustBidContentLabelVisibility(liveProduct);
        }
        // Must run before the peek view receives the product, because it compares against the peek
        // view's old listing id.
        resetTransitionIfListingChanged(liveProduct);
        if (mLiveProductPeekView != null) {
            mLiveProductPeekView.setProduct(liveProduct);
            // Cancels the previous product's pending peek transition and restarts the 3-second
            // timer for this one.
            if (mProductPeekRunnable != null) {
                getHandler().removeCallbacks(mProductPeekRunnable);
            }
            mProductPeekRunnable = () -> transitionToEnd();
            getHandler().postDelayed(mProductPeekRunnable, PRODUCT_PEEK_TRANSITION_DELAY);
        }
        // When a draft message exists, the presenter is asked again to style the confirm button
        // for the new product.
        if (mMsgContentEt != null && !TextUtils.isEmpty(mMsgContentEt.getText().toString())) {
            mPresenter.setMessageConfirmBtn(mMsgContentEt.getText().toString());
        }

    }

    @Override
    public void updateProduct(@NonNull ECLiveListing liveProduct, boolean isRelatedProduct) {
        // The product list is always updated; the entry and peek views change only when the
        // product is related.
        mProductModuleAdapter.updateProduct(liveProduct);
        if (!isRelatedProduct) {
            return;
        }
        if (mLiveProductEntryView != null) {
            mLiveProductEntryView.updateProduct(liveProduct);
        }
        if (mLiveProductPeekView != null) {
            mLiveProductPeekView.setProduct(liveProduct);
        }
    }

    @Override
    public void updateProductModule(List<ECLiveListing> products) {
        mProductModuleAdapter.updateProducts(products);

        // The drawer is unlocked once products exist, unless the keyboard is open.
        if (mDrawerLayout != null && !isKeyboardVisible()) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        if (mLiveProductEntryView != null) {
            mLiveProductEntryView.setVisibility(View.VISIBLE);
            mLiveProductEntryView.updateSelectedProduct(products);
        }

        if (mLiveProductPeekView != null) {
            mLiveProductPeekView.updateProduct(products);
        }
    }

    @Override
    public void scrollToCurrentProduct() {
        String currentProductId = mPresenter.getCurrentLiveProductId();
        if (mProductModuleAdapter != null) {
            // A negative position means the product is not in the list, so the list does not
            // scroll.
            int currentProductPosition = mProductModuleAdapter.getCurrentProductAdapterPosition(currentProductId);
            if (currentProductPosition >= 0) {
                mLiveProductRv.scrollToPosition(currentProductPosition);
            }
        }
    }

    @Override
    public void showWonBidAnimation(@NonNull SocketLiveAttributes socketAttrs,
                                    @NonNull ECLiveListing liveProduct) {

        // The bidder name and description are set only for bidding listings; the animation plays
        // for any listing.
        if (liveProduct.isBidding()) {

            // Falls back to the id when the nickname is empty.
            String bidderName = TextUtils.isEmpty(socketAttrs.getNickname())
                    ? socketAttrs.getEcid() : socketAttrs.getNickname();
            int countOfBidders = 1;
            String bidCountOrPrice;
            try {
                // An unparseable won count leaves the count at 1, so the single-bidder text with
                // the price is used. For example, "3" gives the multiple-bidders text, while ""
                // gives the price text.
                countOfBidders = Integer.parseInt(socketAttrs.getWonCount());
            } catch (NumberFormatException e) {
                // do nothing;
            }

            if (countOfBidders > 1) {
                bidCountOrPrice = getString(R.string.auc_live_bidding_animation_multiple_bidders_closed, socketAttrs.getWonCount());
            } else {
                bidCountOrPrice = getString(R.string.auc_live_bidding_animation_single_bidder_closed,
                        StringUtils.getPrice(socketAttrs.getPrice()));
            }

            mBinding.tvBidderName.setText(bidderName);
            mBinding.tvBiddingDesc.setText(bidCountOrPrice);
        }

        // The badge becomes visible when its scale-up starts, and both it and the Lottie view are
        // hidden when the Lottie animation ends.
        if (mWonBidLottieAnimationView != null) {
            mWonBidLottieAnimationView.setVisibility(View.VISIBLE);
            mBidWinnersVg.startAnimation(mWinnerScaleUpWithFadeInAnimation);
            mWonBidLottieAnimationView.playAnimation();
        }
    }

    @Override
    public void onBiddingError(@NonNull Throwable error, @NonNull String listingId) {
        // Error handling is deferred until the view is at least STARTED, because it needs an
        // activity.
        LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()).launchWhenStarted((scope, continuation) ->
                BidUtils.INSTANCE.handleMessageAlertError(error, requireActivity(), TAG, listingId, null, continuation));
    }

    @Override
    public void onBiddingSuccess(@NonNull AucListingItem listingItem, @NonNull ECLiveListing liveProduct,
                                 boolean isRelatedProduct) {
        // A success toast is shown only when the listing carries bid info; the product refresh
        // always runs.
        if (listingItem.getBid() != null) {
            BidUtils.INSTANCE.showBidSuccessToast(BidInfoProvider.Companion.of(listingItem.getBid()));
        }
        updateProduct(liveProduct, isRelatedProduct);
    }

    @NonNull
    @Override
    public ViewGroup getVideoContainer() {
        // After toFullScreen this returns the view taken back from picture-in-picture, not the
        // original binding view.
        return mVideoContainer;
    }

    @Override
    public void setupSwitchMode(LiveMediaBrowserManager.PlayerType playerType) {
        // For each player type, the clean page is at index 0 and the full page at index 1. Any
        // other type leaves the list empty.
        ArrayList<Integer> layoutIds = new ArrayList<>();
        String playerTypeMessage = "player type is " + playerType;
        if (LiveMediaBrowserManager.PlayerType.STREAM == playerType) {
            layoutIds.add(R.layout.auc_live_viewer_stream_clean_mode);
            layoutIds.add(R.layout.auc_live_viewer_stream_normal_mode);
        } else if (LiveMediaBrowserManager.PlayerType.REPLAY == playerType) {
            layoutIds.add(R.layout.auc_live_viewer_replay_clean_mode);
            layoutIds.add(R.layout.auc_live_viewer_replay_normal_mode);
        }
        mSwitchModeAdapter = new AucLiveViewModePagerAdapter();
        mSwitchModeAdapter.setLayoutIds(layoutIds);
        mSwitchModeAdapter.setOnViewInstantiateListener(this);
        mSwitchPager.setAdapter(mSwitchModeAdapter);
        // Starts on page 1, the full page, with swiping enabled.
        mSwitchPager.setUserInputEnabled(true);
        // Page 1 is selected without animation.
        mSwitchPager.setCurrentItem(1);

        mSwitchPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // do nothing
            }

            @Override
            public void onPageSelected(int position) {
                // With two pages, index 1 is the full page; the drawer unlocks there only if the
                // keyboard is hidden. Any other page locks it shut.
                if (position == mSwitchModeAdapter.getItemCount() - 1) {
                    if (!isKeyboardVisible()) {
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    }
                } else {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // do nothing
            }
        });
    }

    @Override
    public void setupBiddingPanel(@NonNull Pair<AucListingItem, ECLiveListing> pdpPair,
                                  @Nullable Integer customPrice) {
        if (mLiveBiddingView != null) {
            // The panel receives a new Pair built from the same listing item and live listing.
            mLiveBiddingView.setup(new Pair<>(pdpPair.first, pdpPair.second), customPrice);
        }
    }

    @Override
    public void setLikeCount(int likeCount) {
        if (mLikeBtn != null) {
            mLikeBtn.setLikeCount(likeCount);
            mLikeBtn.setLikeCountVisibility(true);
        }
    }

    @Override
    public Activity getViewActivity() {
        return getActivity();
    }

    @Override
    public void switchViewMode(int newMode) {
        // Mode 0 scrolls to the clean page and 1 to the full page; any other value is ignored.
        switch (newMode) {
            case 0:
                mSwitchPager.setCurrentItem(0, true);
                break;
            case 1:
                mSwitchPager.setCurrentItem(1, true);
                break;
        }
    }

    @Override
    public void transitPeekViewAnimationToEnd() {
        if (mMotionLayout != null) {
            // Used by the presenter to finish the peek animation right away.
            mMotionLayout.transitionToEnd();
        }
    }

    @Override
    public void switchSocketDebugView() {
        // Opening the list refreshes it and scrolls to the last message, so entries added while it
        // was hidden appear.
        if (mSocketDebugRv.getVisibility() == View.VISIBLE) {
            mSocketDebugRv.setVisibility(View.GONE);
        } else {
            mSocketDebugRv.setVisibility(View.VISIBLE);
            mSocketDebugAdapter.notifyDataSetChanged();
            mSocketDebugLayoutManager.scrollToPosition(mSocketDebugAdapter.getLastItemPosition());
        }
    }

    @Override
    public void launchExternalWebClient(String url) {
        // Skipped when the monkey preference is on or the fragment is no longer valid.
        if (!PreferenceUtils.isEnableMonkey() && isFragmentValid()) {
            IntentUtils.Companion.startIntentFromUri(requireActivity(), url);
        }
    }

    @Override
    public void showCarousel(String text) {
        if (mCarouselVg != null) {
            mCarouselVg.setText(text);
            // The carousel shows only if this text is non-empty, as shouldShowCarousel decides.
            enableCarousel(true);
        }
    }

    @Override
    public void showLivePanel(boolean isVisible) {
        // Both views exist only on the full live page, so this does nothing elsewhere.
        if (mMsgOutputViewVg == null || mChatBtn == null) {
            return;
        }
        // The chat button toggles between VISIBLE and INVISIBLE, so the footer keeps its space.
        if (isVisible) {
            mMsgOutputViewVg.setVisibility(View.VISIBLE);
            mChatBtn.setVisibility(View.VISIBLE);
            mLikeBtn.setLikeCountVisibility(true);
        } else {
            mMsgOutputViewVg.setVisibility(View.GONE);
            mChatBtn.setVisibility(View.INVISIBLE);
            mLikeBtn.setLikeCountVisibility(false);
        }

    }

    /**
     * Use for initializing carousel after creating a view.
     */
    protected abstract void initCarouselVg();

    /**
     * Init message input field
     */
    protected abstract void initMsgContentEt();

    @Override
    public void showBidFeatureCue(int hintStyleType, String hintText) {
        // The cue is not shown while the footer is hidden, for example while an input is open.
        if (mFooterBtnView != null && mFooterBtnView.getVisibility() != View.VISIBLE) {
            return;
        }

        int iconResId = R.drawable.auc_vt_ic_live_feature_cue_surprise;
        View anchor = mChatBtn;

        // Style 1 uses the wow icon and points at the bid button; any other style uses the
        // surprise icon and points at the chat button.
        if (hintStyleType == 1) {
            iconResId = R.drawable.auc_icon_live_feature_cue_wow;
            anchor = mBidBtn;
        }
        // Dismisses any current cue and its pending timer first, so only one cue is on screen.
        hideBidFeatureCue();
        mBidFeatureCue = new FeatureCue.Builder(requireContext(), anchor)
                .setIcon(iconResId)
                .setTitleText(hintText)
                .setTitleColor(getResources().getColor(R.color.auc_palette_main_dark))
                .build();
        mBidFeatureCue.show();
        // Auto-dismissed after 6 seconds unless hideBidFeatureCue runs earlier.
        mBidFeatureCueRunnable = () -> hideBidFeatureCue();
        getHandler().postDelayed(mBidFeatureCueRunnable, FEATURE_CUE_DISMISS_TIME);
    }

    @Override
    public void dismissChatRetryView() {
        if (mChatRetryView != null) {
            mChatRetryView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChatRoomRetryFail() {
        if (mChatRetryView != null) {
            mChatRetryView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showFragment(@NonNull AucFragment fragment) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            NavigationController controller = NavigationControllerKt.findNavigationController(activity);
            if (controller != null) {
                // Nothing is pushed if the activity or its navigation controller is unavailable.
                NavigationControllerCompat.pushChildFragment(controller, fragment);
            }
        }
    }

    @Override
    public void updatePlayerPanel(int totalDuration, int currentPosition, int bufferedPosition) {
        if (mPlayerPanelView != null) {
            // The panel exists only on the replay page.
            mPlayerPanelView.setData(totalDuration, currentPosition, bufferedPosition);
        }
    }

    @Override
    public void initializePlayerPanel() {
        // Activates the panel, then fades in both the panel and the message list over 500 ms.
        if (mPlayerPanelView != null) {
            mPlayerPanelView.setActivated(true);
            mPlayerPanelView.initialize();
            ViewUtils.INSTANCE.fadeInView(mPlayerPanelView, PLAYER_PANEL_FADE_TIME, null);
            ViewUtils.INSTANCE.fadeInView(mMsgOutputViewVg, PLAYER_PANEL_FADE_TIME, null);
        }
    }

    @Override
    public void toFullScreen() throws IllegalStateException {
        // Takes the video view back from picture-in-picture and puts it in place of the current
        // container.
        View contentVg = null;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            AucPipController controller = AucPipControllerKtKt.findPipController(activity);
            if (controller != null) {
                contentVg = controller.detachPipView();
            }
        }

        // Throws if there is no activity, no picture-in-picture controller, or no view to detach.
        if (contentVg == null) {
            throw new IllegalStateException("can't get view from activity");
        }

        // The returned view goes in at index 0 of the old container's parent, so it stays below
        // the overlay views.
        ViewGroup originParent = (ViewGroup) this.getVideoContainer().getParent();
        originParent.removeView(this.getVideoContainer());
        originParent.addView(contentVg, 0);

        // Later getVideoContainer calls return the reclaimed view.
        mVideoContainer = (ViewGroup) contentVg;
    }

    @Override
    public void showMoreOptions(ArrayList<ECLiveMorePopupWindow.LiveMoreOption> options) {
        if (mMoreBtn != null) {
            // The menu is anchored to the more button; the presenter handles the chosen option.
            ECLiveMorePopupWindow.Companion.newInstance(requireContext(), options, mPresenter)
                    .show(mMoreBtn);
        }
    }

    @Override
    public void showReportDialog(ECLiveRoom room) {
        LiveReportDialogView.Companion.newInstance(requireActivity(), room, mPresenter).show();
    }

    @Override
    public void showShareLiveChooser(String shareDescription) {
        // Plain-text share through the system chooser.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareDescription);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.auc_live_share_title)));
    }

    @Override
    public void sendMail(String email, String subject, String content) {
        startActivity(Intent.createChooser(IntentUtils.Companion.createMailIntent(email, subject, content),
                getString(R.string.auc_live_report_mail_intent_title)));
    }

    @Override
    public void showCheckOutPage(@Nullable String product) {
        // A null or empty product is passed on as "".
        ECCheckOutFragment fragment = ECCheckOutFragment.newInstance(TextUtils.isEmpty(product) ? "" : product);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            NavigationController controller = NavigationControllerKt.findNavigationController(activity);
            if (controller != null) {
                NavigationControllerCompat.pushChildFragment(controller, fragment);
            }
        }
    }

    @Override
    public void showCloseConfirmDialog() {
        // OK closes the live through onCloseLiveConfirmed; Cancel just dismisses the dialog.
        new ECDialogBuilder(getContext())
                .setMessage(R.string.auc_live_viewer_close_confirm_dialog_text)
                .setPositiveButton(R.string.auc_btn_ok, this::onCloseLiveConfirmed)
                .setNegativeButton(R.string.auc_btn_cancel, null)
                .show();
    }

    @Override
    public void close() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            NavigationController controller = NavigationControllerKt.findNavigationController(activity);
            if (controller != null) {
                // Pops this screen through the navigation controller.
                NavigationControllerCompat.popFragment(controller);
            }
        }

    }

    @Override
    public void toggleProductModuleView(boolean isOpen) {
        // The product drawer opens from the end edge; closing closes all drawers.
        if (isOpen) {
            mDrawerLayout.openDrawer(Gravity.END);
        } else {
            mDrawerLayout.closeDrawers();
        }
    }

    @Override
    public void showBiddingInput(boolean isVisible) {
        // The drawer is closed and the bid cue hidden even when the input views are not bound.
        if (mDrawerLayout != null && isVisible) {
            mDrawerLayout.closeDrawers();
        }

        if (isVisible) {
            hideBidFeatureCue();
        }

        // Returns if any of these views is missing, which is the case before or outside the full
        // live page.
        if (mLiveBiddingView == null
                || mFooterBtnView == null
                || mLikeBtn == null
                || mBidBtnVg == null) return;

        // The footer and bid group become INVISIBLE rather than GONE so the layout does not shift;
        // the like button is removed.
        mLiveBiddingView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mFooterBtnView.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
        mLikeBtn.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        mBidBtnVg.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
        if (isVisible) {
            mLiveBiddingView.requestPriceInputFocus();
        } else {
            mLiveBiddingView.resetBidState();
        }
    }

    @Override
    public void hideBidButton() {
        // The hint text is updated even when the button itself cannot animate yet.
        toggleChatBtnHint(false);

        // Returns early until widths are measured, or when the button is already hidden.
        if (!isReadyShowBidBtn() || !mIsBidShowing) {
            return;
        }
        mIsBidShowing = false;

        clearBidBtnAnimation();
        // Cancels any running animation, then snaps to the fully shown state so the hide always
        // starts from scale 1 and the folded chat width.
        resetBidViewState(true);

        // Shrinks and fades the bid button to nothing, then makes it INVISIBLE when done.
        AnimatorSet bidBtnHideSet = new AnimatorSet();
        bidBtnHideSet.setDuration(SHOW_BID_DURATION);
        bidBtnHideSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mBidBtn.setVisibility(View.INVISIBLE);
            }
        });
        bidBtnHideSet.playTogether(
                ObjectAnimator.ofFloat(mBidBtn, View.SCALE_X, 1.0f, 0.0f),
                ObjectAnimator.ofFloat(mBidBtn, View.SCALE_Y, 1.0f, 0.0f),
                ObjectAnimator.ofFloat(mBidBtn, View.ALPHA, 1.0f, 0.0f));

        // At the same time the chat button widens from folded to unfolded, filling the space the
        // bid button leaves.
        ValueAnimator hideAnimator = ValueAnimator.ofInt(mChatBtnFoldedWidth, mChatBtnUnfoldedWidth);
        hideAnimator.setDuration(SHOW_BID_DURATION);
        hideAnimator.addUpdateListener(this::updateChatBtnWidthOnHide);

        mHideBidBtnAnimatorSet = new AnimatorSet();
        mHideBidBtnAnimatorSet.playTogether(bidBtnHideSet, hideAnimator);
        mHideBidBtnAnimatorSet.start();

        hideBidFeatureCue();
    }

    @Override
    public void showBidButton() {
        // Switches the chat hint to the bid placeholder before the readiness and state checks.
        toggleChatBtnHint(true);

        if (!isReadyShowBidBtn() || mIsBidShowing) {
            return;
        }
        mIsBidShowing = true;

        clearBidBtnAnimation();
        // Snaps to the hidden state so the show always starts from scale 0 and the unfolded chat
        // width.
        resetBidViewState(false);

        // The chat button narrows from unfolded to folded to make room.
        ValueAnimator showChatBtnAnimator = ValueAnimator.ofInt(mChatBtnUnfoldedWidth, mChatBtnFoldedWidth);
        showChatBtnAnimator.setDuration(SHOW_BID_DURATION);
        showChatBtnAnimator.addUpdateListener(this::updateChatBtnWidthOnShow);

        AnimatorSet showBidBtnSet = new AnimatorSet();
        // The bid button's scale runs over 240 ms through the key values 0, 1, 1.3, 1.5, 0.8 and
        // 1, an overshoot bounce.
        showBidBtnSet.setDuration(SHOW_BID_DURATION + 140);
        showBidBtnSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mBidBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the button has settled, the style-0 bid cue points at the chat button.
                showBidFeatureCue(0, getString(R.string.auc_live_bid_btn_entry_feature_cue_msg));
            }
        });
        showBidBtnSet.playTogether(
                ObjectAnimator.ofFloat(mBidBtn, View.SCALE_X, 0.0f, 1.0f, 1.3f, 1.5f, 0.8f, 1.0f),
                ObjectAnimator.ofFloat(mBidBtn, View.SCALE_Y, 0.0f, 1.0f, 1.3f, 1.5f, 0.8f, 1.0f),
                ObjectAnimator.ofFloat(mBidBtn, View.ALPHA, 0.0f, 1.0f));

        mShowBidBtnAnimatorSet = new AnimatorSet();
        mShowBidBtnAnimatorSet.playTogether(showChatBtnAnimator, showBidBtnSet);
        mShowBidBtnAnimatorSet.start();
    }

    @Override
    public void showMessageInput(boolean isVisible) {
        // The drawer is closed and the cue hidden even when the inputs are not bound.
        if (mDrawerLayout != null && isVisible) {
            mDrawerLayout.closeDrawers();
        }

        if (isVisible) {
            hideBidFeatureCue();
        }

        if (mMsgInputViewVg == null || mFooterBtnView == null
                || mLikeBtn == null || mMsgContentEt == null || mBidBtnVg == null) return;

        mFooterBtnView.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
        mLikeBtn.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        mMsgInputViewVg.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // The shortcut row has chips only without host authorization, so it is shown only then.
        if (!mPresenter.isHostAuthorized()) {
            mShortcutMsgScrollView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        mBidBtnVg.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
        if (isVisible) {
            mMsgContentEt.requestFocus();
        }
    }

    private boolean isKeyboardVisible() {
        // Reports false after onDestroyView clears the listener.
        return mKeyboardStateChangeListener != null && mKeyboardStateChangeListener.isOpen();
    }

    private void handleBiddingFocusChange(View v, boolean hasFocus) {
        // Ignored while the message input is open, so the two inputs do not undo each other's
        // carousel changes.
        if (mMsgInputViewVg != null && mMsgInputViewVg.getVisibility() == View.VISIBLE) {
            return;
        }

        // Gaining focus hides the carousel and message list after the keyboard delay. Losing it
        // closes the bidding input and restores them after the carousel delay.
        if (hasFocus) {
            getHandler().postDelayed(() -> hideCarouselAndMsgOutput(), KEYBOARD_SHOW_UP_DELAY);
        } else {
            showBiddingInput(false);
            getHandler().postDelayed(() -> showCarouselAndMsgOutput(), CAROUSEL_SHOW_UP_DELAY);
        }
    }


    private void hideCarouselAndMsgOutput() {
        enableCarousel(false);
        showMsgOutput(false);
    }

    private void showCarouselAndMsgOutput() {
        enableCarousel(true);
        showMsgOutput(true);
    }

    private void restoreCarousel() {
        enableCarousel(true);
    }

    private void restoreCarouselAndMsgOutput() {
        enableCarousel(true);
        showMsgOutput(true);
    }

    private void showKeyboardAndHideCarousel() {
        enableCarousel(false);
        KeyboardUtils.showSoftInput(mMsgContentEt);
    }

    private void refreshSocketDebugList() {
        mSocketDebugAdapter.notifyDataSetChanged();
        mSocketDebugLayoutManager.scrollToPosition(mSocketDebugAdapter.getLastItemPosition());
    }

    private void showMsgOutput(boolean isVisible) {
        if (mMsgOutputViewVg != null) {
            // The output list becomes VISIBLE only if it is not currently GONE. A GONE list set by
            // showLivePanel(false) turns INVISIBLE on either call, so it never reappears from
            // here.
            mMsgOutputViewVg.setVisibility(isVisible && (mMsgOutputViewVg.getVisibility() != View.GONE) ?
                    View.VISIBLE : View.INVISIBLE);
        }
    }

    private void handleMsgInputFocusChange(View v, boolean hasFocus) {
        if (mLiveBiddingView != null && mLiveBiddingView.getVisibility() == View.VISIBLE) {
            return;
        }

        // Ignored while the bidding input is open. On focus the keyboard opens and the carousel
        // hides after 300 ms; on blur the keyboard and input close and the carousel returns after
        // 600 ms.
        if (hasFocus) {
            getHandler().postDelayed(() -> showKeyboardAndHideCarousel(), KEYBOARD_SHOW_UP_DELAY);
        } else {
            KeyboardUtils.hideSoftInput(mMsgContentEt);
            showMessageInput(false);
            getHandler().postDelayed(() -> restoreCarousel(), CAROUSEL_SHOW_UP_DELAY);
        }
    }

    private void enableCarousel(boolean isEnable) {
        if (mCarouselVg != null) {
            // Enabling shows the carousel only if it has text; disabling always hides it.
            mIsShowCarousel = isEnable && shouldShowCarousel();
            mCarouselVg.setVisibility(mIsShowCarousel ? View.VISIBLE : View.GONE);

            // The progress cast to int equals 1 only once the peek transition has reached its end.
            // Only then is the transition swapped and progress held at 1 to match the new carousel
            // state.
            if (mMotionLayout != null && Float.valueOf(mMotionLayout.getProgress()).intValue() == 1) {
                mMotionLayout.setTransition(mIsShowCarousel ? R.id.transition_with_carousel :
                        R.id.transition_without_carousel);
                mMotionLayout.setProgress(1.0f);
            }
        }
    }

    protected boolean shouldShowCarousel() {
        // Overridable; by default the carousel needs non-empty text.
        return mCarouselVg != null && !TextUtils.isEmpty(mCarouselVg.getText());
    }

    private void updateChatBtnWidthOnHide(ValueAnimator animation) {
        // Both update listeners write the animated width into the shared chat params and reapply
        // them so the layout is redone for every frame.
        mChatBtnLayoutParams.width = (int) animation.getAnimatedValue();
        mChatBtn.setLayoutParams(mChatBtnLayoutParams);
    }

    private void updateChatBtnWidthOnShow(ValueAnimator animation) {
        mChatBtnLayoutParams.width = (int) animation.getAnimatedValue();
        mChatBtn.setLayoutParams(mChatBtnLayoutParams);
    }

    private boolean isReadyShowBidBtn() {
        // True only after initBidButtonWidths has measured all three widths.
        return mBidBtnWidth != -1 && mChatBtnUnfoldedWidth != -1 && mChatBtnFoldedWidth != -1;
    }

    private void initBidButtonWidths() {
        // The widths are only ever measured here, and only while one of them is still -1; no code
        // sets them back to -1.
        if (!isReadyShowBidBtn() && mBidBtn != null && mChatBtn != null) {
            mBidBtnWidth = mBidBtn.getWidth();
            mChatBtnUnfoldedWidth = mChatBtn.getWidth();
            // Example: chat 600 px, bid 120 px, 6dp gap of 18 px, so the folded width is 600 - 120
            // - 18 = 462 px.
            mChatBtnFoldedWidth = mChatBtnUnfoldedWidth - mBidBtnWidth
                    - getResources().getDimensionPixelOffset(R.dimen.auc_common_margin_6);
            mChatBtnLayoutParams = (LinearLayout.LayoutParams) mChatBtn.getLayoutParams();
            mChatBtnLayoutParams.width = mChatBtnUnfoldedWidth;
            // Weight 0 makes the LinearLayout use the explicit width, so the width animations take
            // effect.
            mChatBtnLayoutParams.weight = 0;
            mChatBtn.setLayoutParams(mChatBtnLayoutParams);
        }

        // If the bid button was already marked as showing, its folded layout is applied now that
        // widths are known.
        if (mIsBidShowing) {
            resetBidViewState(true);
        }
    }

    private void clearBidBtnAnimation() {
        // Cancelling a set also stops the animators inside it.
        if (mShowBidBtnAnimatorSet != null) {
            mShowBidBtnAnimatorSet.cancel();
            mShowBidBtnAnimatorSet = null;
        }

        if (mHideBidBtnAnimatorSet != null) {
            mHideBidBtnAnimatorSet.cancel();
            mHideBidBtnAnimatorSet = null;
        }
    }

    private void resetBidViewState(boolean isVisible) {
        // Sets the end state of a show (true) or hide (false) directly, without animating.
        mBidBtn.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        mBidBtn.setScaleX(isVisible ? 1.0f : 0.0f);
        mBidBtn.setScaleY(isVisible ? 1.0f : 0.0f);
        mChatBtnLayoutParams.width = isVisible ? mChatBtnFoldedWidth : mChatBtnUnfoldedWidth;
        mChatBtn.setLayoutParams(mChatBtnLayoutParams);
    }

    private void resetTransitionIfListingChanged(@NonNull ECLiveListing liveProduct) {
        if (mLiveProductPeekView == null || mMotionLayout == null) {
            return;
        }
        String currentListingId = mLiveProductPeekView.getAppListingId();
        String newListingId = liveProduct.getAppListingId();
        // An empty new id is ignored. A different id rewinds the peek to progress 0 so the next
        // transitionToEnd plays again.
        if (!TextUtils.isEmpty(newListingId) && !newListingId.equals(currentListingId)) {
            mMotionLayout.setProgress(0);
        }
    }

    private void transitionToEnd() {
        if (mMotionLayout != null) {
            // Installs the listener that keeps the end state in line with the carousel, then picks
            // the transition matching the carousel and animates to its end.
            mMotionLayout.setTransitionListener(mTransitionListener);
            mMotionLayout.setTransition(mIsShowCarousel ? R.id.transition_with_carousel
                    : R.id.transition_without_carousel);
            mMotionLayout.transitionToEnd();
        }
        // Removes the pending runnable, since this call may come from it or from a direct trigger.
        if (mProductPeekRunnable != null) {
            getHandler().removeCallbacks(mProductPeekRunnable);
            mProductPeekRunnable = null;
        }
    }

    /**
     * Subclasses decide what the fast-post button does.
     */
    abstract void onFastPostClicked();

    private void adjustBidContentLabelVisibility(ECLiveListing liveProduct) {
        if (mBidContentTv == null) {
            return;
        }

        // The bid history label appears only for bidding listings.
        mBidContentTv.setVisibility(liveProduct.isBidding() ? View.VISIBLE : View.GONE);
        if (mBidContentTv.getVisibility() == View.VISIBLE && mPresenter.checkToShowCancelBidFeatureCue()) {
            // If the presenter allows it, the cancel-bid cue appears after 1 second on the main
            // thread and is dismissed 6 seconds after that. The chain lives in
            // compositeDisposable.
            compositeDisposable.add(Completable.timer(CANCEL_BID_ENTRY_FEATURE_CUE_DELAY, TimeUnit.MILLISECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(() -> showCancelBidFeatureCue())
                    .delay(FEATURE_CUE_DISMISS_TIME, TimeUnit.MILLISECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> dismissCancelBidFeatureCue()));
        } else {
            // A hidden label dismisses any cue still pointing at it.
            if (mCancelBidEntryFeatureCue != null) {
                mCancelBidEntryFeatureCue.dismiss();
            }
        }
    }

    private void insertShortcutMessage(CapsuleButton capsuleButton, View v) {
        Editable editable = mMsgContentEt.getText();
        // Example: cursor at 3 and chip text "+1" inserts at 3, then the cursor moves to 5.
        int cursorPosition = mMsgContentEt.getSelectionStart();

        if (editable != null) {
            editable.insert(cursorPosition, capsuleButton.getText());
        } else {
            mMsgContentEt.setText(capsuleButton.getText());
        }

        mMsgContentEt.setSelection(cursorPosition + capsuleButton.getText().length());
    }

    private void onShareButtonTapped(Object o) throws Exception {
        mPresenter.onShareButtonClicked();
    }

    private void onChatButtonTapped(Object o) throws Exception {
        mPresenter.onChatButtonClicked();
    }

    private void onMessageConfirmTapped(Object o) throws Exception {
        // Whitespace-only text is not checked here, but the watcher already keeps the button
        // disabled for it.
        if (mMsgContentEt == null || TextUtils.isEmpty(mMsgContentEt.getText().toString())) {
            return;
        }
        // Without host authorization the trimmed text goes to a bid check. With it, the message is
        // sent directly, the field cleared and the input closed.
        if(!mPresenter.isHostAuthorized()) {
            mPresenter.onCheckChatBid(mMsgContentEt.getText().toString().trim());
        } else {
            mPresenter.onConfirmSendMessage(mMsgContentEt.getText().toString().trim());
            clearInputMsg();
            showMessageInput(false);
        }
    }

    private void appendEncourageMessage() {
        if (mMsgOutputViewVg != null) {
            // Adds the encourage entry scheduled in onViewInstantiate; it is skipped if the view
            // is gone by then.
            mMsgOutputViewVg.appendMessage(LiveMessage.Companion.createEncourageView());
        }
    }

    private void onBackNormalTapped(Object o) throws Exception {
        mPresenter.onBackNormalButtonClicked();
    }

    private void onReplayProductEntryTapped(Object o) throws Exception {
        mPresenter.onProductEntryClicked();
    }

    private void onMoreButtonTapped(Object o) throws Exception {
        mPresenter.onMoreButtonClicked();
    }

    private void onBidButtonTapped(Object o) throws Exception {
        // Does nothing when the presenter has no current product.
        ECLiveListing product = mPresenter.getCurrentLiveProduct();
        if (product != null) {
            mPresenter.startToBidding(product);
            mPresenter.logBidButtonClicked();
        }
    }

    private void handleFastPostTapped(Object o) throws Exception{
        onFastPostClicked();
    }

    private void onBidContentTapped(Object o) throws Exception {
        // While the message input is open, a tap closes it instead of opening the bid history.
        if (mMsgInputViewVg != null && mMsgInputViewVg.getVisibility() != View.VISIBLE) {
            mPresenter.onBidContentClicked();
        } else {
            showMessageInput(false);
        }
    }

    private void onLikeButtonTapped(Object o) throws Exception {
        mPresenter.onClickLikeButton();
    }

    private void onProductEntryTapped(Object o) throws Exception {
        // The entry opens products only when neither input is open; otherwise the tap closes both.
        if (mMsgInputViewVg != null && mMsgInputViewVg.getVisibility() != View.VISIBLE
                && mLiveBiddingView.getVisibility() != View.VISIBLE) {
            mPresenter.onProductEntryClicked();
        } else {
            showMessageInput(false);
            showBiddingInput(false);
        }
    }

    private void onBackOrCloseTapped(Object o) throws Exception {
        mPresenter.onBackPressedOrCloseClicked();
    }

    private void resizeVideoContainer(Unit unit) throws Exception {
        // Guards against running after the fragment lost its activity or window.
        if (!isFragmentValid() || getContext() == null || getActivity() == null
                || getActivity().getWindow() == null) {
            return;
        }
        Rect rect = new Rect();
        Window window = getActivity().getWindow();
        if (window != null) {
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
        }
        // The visible frame's top is the status bar height. Example: device 1080 x 2340 with top
        // 63 gives a 1080 x 2277 container, centered.
        int statusHeight = rect.top;

        Point point = DeviceUtils.INSTANCE.getDeviceSize();
        if (mVideoContainer != null) {
            mVideoContainer.setLayoutParams(new FrameLayout.LayoutParams(point.x, point.y - statusHeight, Gravity.CENTER));
        }
    }

    private void onGlobalLayoutChanged(Unit unit) throws Exception {
        // Feeds layout passes to the keyboard detector until onDestroyView clears it.
        if (mKeyboardStateChangeListener != null) {
            mKeyboardStateChangeListener.onGlobalLayout();
        }
    }

    private void toggleChatBtnHint(boolean isBid) {
        // true selects the bid placeholder and false the normal one, applied to both the chat
        // button and the input hint.
        if (isBid) {
            if (mChatBtn != null) {
                mChatBtn.setText(R.string.auc_live_input_bid_msg_placeholder);
            }
            if (mMsgContentEt != null) {
                mMsgContentEt.setHint(R.string.auc_live_input_bid_msg_placeholder);
            }
        } else {
            if (mChatBtn != null) {
                mChatBtn.setText(R.string.auc_live_input_msg_placeholder);
            }
            if (mMsgContentEt != null) {
                mMsgContentEt.setHint(R.string.auc_live_input_msg_placeholder);
            }
        }
    }

    private void dismissCancelBidFeatureCue() throws Exception {
        if (mCancelBidEntryFeatureCue != null) {
            mCancelBidEntryFeatureCue.dismiss();
        }
    }

    private void showCancelBidFeatureCue() throws Exception {
        // Does not stack a second cue while one is showing.
        if (mCancelBidEntryFeatureCue != null && mCancelBidEntryFeatureCue.isShowing()) {
            return;
        }
        mCancelBidEntryFeatureCue =
                new FeatureCue.Builder(mBidContentTv.getContext(), mBidContentTv)
                        .setIcon(R.drawable.auc_vt_ic_tutorial_cancel_bid_entry)
                        .setTitleText(getString(R.string.auc_live_bidding_cancel_bid_feature_cue_msg))
                        .setTitleColor(getResources().getColor(R.color.auc_palette_main_dark))
                        .setAnchorGap(getResources().getDimensionPixelSize(R.dimen.common_space_4))
                        .setScreenBoundary(getResources().getDimensionPixelOffset(R.dimen.common_space_8))
                        .build();
        mCancelBidEntryFeatureCue.show();

        // Records that this tutorial no longer needs showing.
        PreferenceUtils.setNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.CANCEL_BID_ENTRY_IN_LIVE, false);
    }

    private void onCloseLiveConfirmed(DialogInterface dialog, int which) {
        mPresenter.onCloseLive();
    }

    private void playLikeEmojiAnimation() {
        // Plays 30 emojis, using SHOW_BID_DURATION as the timing argument.
        mLikeBtn.playLikeEmoji(SHOW_BID_DURATION, PLAY_LIKE_EMOJI_COUNT);
    }

    private void hideBidFeatureCue() {
        // Dismisses the cue and cancels its pending auto-dismiss, so a stale runnable cannot
        // affect a newer cue.
        if (mBidFeatureCue != null) {
            mBidFeatureCue.dismiss();
            mBidFeatureCue = null;
        }
        if (mBidFeatureCueRunnable != null) {
            getHandler().removeCallbacks(mBidFeatureCueRunnable);
            mBidFeatureCueRunnable = null;
        }
    }

    @Override
    public void showFragment(@NonNull AucModalDialogFragment dialogFragment) {
        // The dialog's toString value is used as the fragment tag.
        dialogFragment.show(getChildFragmentManager(), dialogFragment.toString());
    }

    @Override
    public void showFragment(@NonNull String link) {
        // Runs the link with no-op before-run and before-switch callbacks.
        DeepLinkControllerKt.runDeepLink(this, link, false, true, () -> Unit.INSTANCE, () -> Unit.INSTANCE,
                false, false, null);
    }

    @Override
    public void showFragment(@NonNull String link, @NonNull Function0<Unit> beforeRun,
                             @NonNull Function0<Unit> beforeSwitch) {
        DeepLinkControllerKt.runDeepLink(this, link, false, true, beforeRun, beforeSwitch, false, false, null);
    }

    @Override
    public void launchDeeplink(@NonNull String url) {
        showFragment(url);
    }

    @Override
    public void showToast(@StringRes int messageResId, @NonNull ToastStyle style) {
        // Resource-based toasts let the caller choose the style; the string overload always uses
        // the success style.
        FujiToastUtilsKt.showToast(getString(messageResId), requireContext(), style, ToastDuration.Long,
                new ToastBottomMargin.AboveSystemBar(), false, false);
    }

    @Override
    public void showToast(@NonNull String message) {
        FujiToastUtilsKt.showToast(message, requireContext(), ToastStyle.Success, ToastDuration.Long,
                new ToastBottomMargin.AboveSystemBar(), false, false);
    }

    @Override
    public void onInputMessageReachMaxCharactersLimit(@NonNull String content) {
        if (mMsgContentEt != null) {
            // Replaces the text with what the presenter allows and moves the cursor to its end.
            mMsgContentEt.setText(content);
            mMsgContentEt.setSelection(content.length());
        }
    }

    @Override
    public void updateProductStatus(@NonNull String productId) {
        if (mProductModuleAdapter != null) {
            mProductModuleAdapter.updateProductStatus(productId);
        }
    }

    /**
     * These callbacks are intentionally empty in this class.
     */
    @Override
    public void addAsWatchedLive(@NonNull String liveRoomId) {
    }

    @Override
    public void onBuyNowButtonClicked(@NonNull AucListingItem listingItem, @Nullable String sellerScreenName) {
    }

    @Override
    public void showCloseBiddingPanel(@NonNull ECLiveListing lot) {
    }

    @Override
    public void showCloseBiddingError(@NonNull Throwable throwable) {
    }

    @Override
    public void showCloseBiddingSuccess() {
    }

    /**
     * Called once, from onCreate.
     */
    protected abstract T generatePresenter();

    /**
     * Nulls the page-bound views so guarded callbacks do nothing after the view is destroyed.
     */
    private void clearView() {
        mCarouselVg = null;
        mMsgContentEt = null;
        mLiveProductEntryView = null;
        mLiveProductPeekView = null;
        mLiveHostInfoView = null;
        mMsgOutputViewVg = null;
        mMsgInputViewVg = null;
        mBidContentTv = null;
        mMessageConfirmBtn = null;
        mShortcutMsgContainer = null;
        mShortcutMsgScrollView = null;
        mPlayerPanelView = null;
        mFooterBtnView = null;
        mBidBtnVg = null;
        mChatBtn = null;
        mBidBtn = null;
        mLikeBtn = null;
        mMoreBtn = null;
        mLiveBiddingView = null;
        mChatRetryView = null;
        mSocketDebugRv = null;
        mBidFeatureCue = null;
        mLiveBannerCv = null;
        mLiveHostAlertDialogView = null;
        mCancelBidEntryFeatureCue = null;
    }

    @Override
    public void showCmsLiveBanner(final ECCmsLiveBanner liveBanner) {
        if (mLiveBannerCv != null) {
            mLiveBannerCv.setCmsData(liveBanner, mPresenter);
            mLiveBannerCv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLiveBanner() {
        if (mLiveBannerCv != null) {
            mLiveBannerCv.setVisibility(View.GONE);
        }
    }

    @Override
    public void askUserLogin() {
        // Only the latest listener is kept, for onDestroy to unregister. A successful login
        // notifies the presenter; logout is ignored.
        mAccountStatusListener = new AccountStatusListener() {
            @Override
            public void onLoggedIn() {
                mPresenter.onLoginSuccess();
            }

            @Override
            public void onLoggedOut() {

            }
        };

        // Starts the login flow from the current activity with the stored listener.
        ECAccountManager.Companion.getInstance().askUserLogin(requireActivity(), mAccountStatusListener);
    }
}
