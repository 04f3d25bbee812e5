/*
 * Runs the host side of a live-stream broadcast as a full-screen dialog fragment and serves as the
 * view for LivePlayerForHostPresenter. onCreate builds the presenter from the room stored in the
 * arguments. onViewCreated wires the controls to the presenter, and the presenter then pushes
 * state back through the view-contract methods. A ViewPager2 holds two layouts, a clean mode and a
 * normal mode. The normal page's controls are bound only when that page is inflated
 * (onViewInstantiate), so many fields stay null until then and most callbacks check for null
 * first. Socket events from the presenter drive a slide-in/slide-out banner, and a Lottie
 * celebration sized on first layout plays when a bid is won. Keyboard visibility, tracked by a
 * global layout listener, locks pager swipes and the product drawer, and onDestroyView detaches
 * the presenter and releases every view reference.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.airbnb.lottie.RenderMode;
import com.yahoo.mobile.client.android.ecauction.adapters.LiveAllProductAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.LiveSocketDebugMsgAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.AucLiveViewModePagerAdapter;
import com.yahoo.mobile.client.android.ecauction.base.extension.StringUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentStartLiveBinding;
import com.yahoo.mobile.client.android.ecauction.delegate.ScreenshotDelegate;
import com.yahoo.mobile.client.android.ecauction.listener.KeyboardStateChangeListener;
import com.yahoo.mobile.client.android.ecauction.models.ECCmsLiveBanner;
import com.yahoo.mobile.client.android.ecauction.models.ECError;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.models.LiveMessage;
import com.yahoo.mobile.client.android.ecauction.models.SocketLiveAttributes;
import com.yahoo.mobile.client.android.ecauction.presenter.LivePlayerForHostPresenter;
import com.yahoo.mobile.client.android.ecauction.rxjava.LiveBannerViewOnSubscribe;
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder;
import com.yahoo.mobile.client.android.ecauction.ui.ECLiveMorePopupWindow;
import com.yahoo.mobile.client.android.ecauction.ui.LikeButton;
import com.yahoo.mobile.client.android.ecauction.ui.LiveBannerCardView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveCarouselTextView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveHostInfoView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveMessageActionView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveMessageOutputView;
import com.yahoo.mobile.client.android.ecauction.ui.LivePreparationView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveProductModuleEntryView;
import com.yahoo.mobile.client.android.ecauction.util.DeviceUtils;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils;
import com.yahoo.mobile.client.android.ecauction.util.KeyBoardUtils;
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;
import com.yahoo.mobile.client.android.ecauction.view.LivePlayerForHostView;
import com.yahoo.mobile.client.android.libs.live.LiveStreamManager;
import com.yahoo.mobile.client.android.libs.ecmix.utils.FujiToastUtilsKt;
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin;
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastDuration;
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle;
import com.yahoo.mobile.client.android.libs.mango.Dialogue;
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.ResourceResolverKt;
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.StyledAttrsKt;
import com.yahoo.mobile.client.share.util.UiThreadUtils;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Implements three contracts: the presenter's view, the pager adapter's page-inflation callback
 * and the keyboard-state callback. The presenter exists from onCreate on, but it only has an
 * attached view between onViewCreated and onDestroyView.
 */
public class LivePlayerForHostFragment extends ECModalDialogFragment implements LivePlayerForHostView,
        AucLiveViewModePagerAdapter.OnViewInstantiateListener, KeyboardStateChangeListener.OnKeyboardStateChangeListener {

    public static final String TAG = LivePlayerForHostFragment.class.getSimpleName();

    /**
     * Duration in milliseconds of each half of the banner slide, so one full in-then-out banner
     * cycle lasts 600 ms.
     */
    public static final long SLIDE_ANIMATION_DURATION = 300;

    /**
     * Bundle key for the live room: newInstance writes it, and both onCreate and onViewInstantiate
     * read it back.
     */
    private static final String ARG_LIVE_ROOM = "ARG_LIVE_ROOM";
    /**
     * Delay in milliseconds before the soft keyboard is raised, used both after the chat field
     * gains focus and after the carousel edit dialog opens.
     */
    private static final int KEYBOARD_SHOW_UP_DELAY = 300;
    /**
     * Delay in milliseconds before the carousel reappears once the chat input closes; it is twice
     * the keyboard delay, so it runs after the keyboard has gone.
     */
    private static final int CAROUSEL_SHOW_UP_DELAY = 600;

    /**
     * Holds the animation-subject subscription and every banner animation chain, kept apart from
     * the base class's compositeDisposable. It is cleared in onDestroyView so no pending slide
     * touches a released banner view.
     */
    private final CompositeDisposable mAnimatorCompositeDisposable = new CompositeDisposable();

    private LivePlayerForHostPresenter mPresenter;
    private View mRootView;
    private View mFooterBtnView;
    private Button mChatBtn;
    private ImageButton mMoreBtn;
    private LiveMessageOutputView mMsgOutputViewVg;
    private View mMsgInputViewView;
    private EditText mMsgContentEt;
    private LiveSocketDebugMsgAdapter mSocketDebugAdapter;
    private LinearLayoutManager mSocketDebugLayoutManager;
    private RecyclerView mSocketDebugRv;

    /**
     * Package-private view references copied from the binding in onViewCreated and set back to
     * null in onDestroyView.
     */
    ImageButton mCloseButton;
    LivePreparationView mPreparationLayout;
    RecyclerView mLiveProductRv;
    TextureView mPreviewVg;
    ViewPager2 mSwitchPager;
    DrawerLayout mDrawerLayout;
    ImageView mLoadingIv;
    LottieAnimationView mWonBidLottieAnimationView;
    ViewGroup mBidWinnersVg;
    TextView mWinningBidderName;
    TextView mBiddingPriceDesc;

    /**
     * Side length in pixels of the winner badge, read from a dimension resource; the celebration
     * listener multiplies it by the composition's fit scale.
     */
    int mWinnerViewDimension;

    private KeyboardStateChangeListener mKeyboardStateChangeListener;
    private LiveMessageActionView mChatRetryView;
    private AucLiveViewModePagerAdapter mSwitchModeAdapter;
    private LiveBannerCardView mLiveBannerCv;
    private LiveCarouselTextView mCarouselVg;
    private LikeButton mLikeBtn;

    private LiveProductModuleEntryView mLiveProductEntryView;
    private LiveHostInfoView mLiveHostInfoView;

    private LivePostFragment mLivePostFragment;

    private LiveAllProductAdapter mProductModuleAdapter;
    private Animation mWinnerScaleUpWithFadeInAnimation;
    private AucFragmentStartLiveBinding mBinding;
    /**
     * Kept so onDestroyView can detach the listener while the asset is still loading, stopping a
     * late result from touching released views.
     */
    private LottieTask<LottieComposition> mCelebrationTask;
    private LottieListener<LottieComposition> mCelebrationListener;

    /**
     * Built at field initialisation; the delegate calls showFastPostDialog with the captured
     * screenshot's file name.
     */
    private ScreenshotDelegate mScreenshotDelegate = new ScreenshotDelegate(this, this::showFastPostDialog);

    /**
     * Stores the room in the arguments so it survives fragment recreation; onCreate dereferences
     * getArguments() directly, so this factory is the expected way to build the fragment.
     */
    public static LivePlayerForHostFragment newInstance(ECLiveRoom liveRoom) {
        LivePlayerForHostFragment liveDialogFragment = new LivePlayerForHostFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_LIVE_ROOM, liveRoom);
        liveDialogFragment.setArguments(bundle);
        return liveDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was created through newInstance.
        ECLiveRoom liveRoom = getArguments().getParcelable(ARG_LIVE_ROOM);
        mPresenter = new LivePlayerForHostPresenter(liveRoom);
        // The list order fixes the page indices: 0 is clean mode and 1 is normal mode.
        // setupSwitchMode opens index 1, switchViewMode maps modes 0 and 1 straight to these
        // indices, and onPageSelected treats the last index as the normal page.
        ArrayList<Integer> layoutIds = new ArrayList<>();
        layoutIds.add(R.layout.auc_live_host_player_clean_mode);
        layoutIds.add(R.layout.auc_live_host_player_normal_mode);

        mSwitchModeAdapter = new AucLiveViewModePagerAdapter();
        mSwitchModeAdapter.setLayoutIds(layoutIds);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The back key goes to the presenter instead of dismissing the dialog, so the presenter
        // decides whether to show a confirmation, close or stay.
        return new Dialog(requireContext(), getTheme()){
            @Override
            public void onBackPressed() {
                mPresenter.onBackPressedOrCloseClicked();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is kept until onDestroyView; onViewCreated copies its views into fields.
        mBinding = AucFragmentStartLiveBinding.inflate(inflater, container, false);
        mRootView = mBinding.getRoot();
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCloseButton = mBinding.btnClose;
        mPreparationLayout = mBinding.preparationLayout;
        mLiveProductRv = mBinding.liveProductRv;
        mPreviewVg = mBinding.tvPreview;
        mSwitchPager = mBinding.switchPager;
        mDrawerLayout = mBinding.drawerLayout;
        mLoadingIv = mBinding.ivLoading;
        mWonBidLottieAnimationView = mBinding.lottieAnimationView;
        mBidWinnersVg = mBinding.vgLiveBiddingWinners;
        mWinningBidderName = mBinding.tvBidderName;
        mBiddingPriceDesc = mBinding.tvBiddingDesc;
        // Base badge size in pixels; it is scaled later once the celebration composition's bounds
        // are known.
        mWinnerViewDimension =  ResourceResolverKt.pixelOffset(R.dimen.auc_live_bidding_winner_view_group_dimension);

        // Stays registered for the whole life of the view and is removed explicitly in
        // onDestroyView; isKeyboardVisible reads its state.
        mKeyboardStateChangeListener = new KeyboardStateChangeListener(mRootView, this);
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardStateChangeListener);
        // One-shot listener, because the root view's width and height are only known after the
        // first layout pass. The celebration animation is sized and its asset load started here.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The layout can come after onDestroyView has started, so the callback does
                // nothing when the root reference is gone.
                if (mRootView == null) {
                    return;
                }

                // Removes itself first so later layout passes neither resize the animation again
                // nor start another asset load.
                mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                final int rootViewWidth = mRootView.getWidth();
                final int rootViewHeight = mRootView.getHeight();
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mWonBidLottieAnimationView.getLayoutParams();
                param.width = rootViewWidth;
                // The animation view is as wide as the root and twice as tall; for example, a 1080
                // px wide root gives a 1080 x 2160 view.
                param.height = 2 * rootViewWidth;
                mWonBidLottieAnimationView.setLayoutParams(param);
                mWonBidLottieAnimationView.setRenderMode(RenderMode.SOFTWARE);
                // When the celebration ends, both the badge and the animation are hidden, leaving
                // them ready to be replayed by showWonBidAnimation.
                mWonBidLottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter(){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mBidWinnersVg.setVisibility(View.GONE);
                        mWonBidLottieAnimationView.setVisibility(View.GONE);
                    }
                });

                // Runs when the asset has loaded. ratio scales the composition's height to the
                // root height, and scale then fits the resulting width to the root width. Example:
                // root 1080 x 1920 and bounds right 540, bottom 960 give ratio 2.0, boundsWidth
                // 1080, boundsHeight 1920 and scale 1.0, so the bottom padding is 0 and the badge
                // keeps its base size.
                mCelebrationListener = (result) -> {
                    // A missing composition or missing bounds leaves the animation without a
                    // composition and skips all the sizing below.
                    if (result == null || result.getBounds() == null) {
                        return;
                    }
                    final float ratio = (float) rootViewHeight / result.getBounds().bottom;
                    mWonBidLottieAnimationView.setComposition(result);
                    // Scale the bidding animation to fit the root view.
                    final int boundsWidth = (int) (ratio * result.getBounds().right);
                    final int boundsHeight = (int) (ratio * result.getBounds().bottom);

                    float scale = (float) rootViewWidth / boundsWidth;

                    // The bottom padding grows with how far scale exceeds 1; for example, scale
                    // 1.2 on a 1920 px root gives (int)(1920 * 0.2) = 384 px.
                    mWonBidLottieAnimationView.setPadding(0, 0, 0,(int)(rootViewHeight * (scale - 1.0f)));

                    // The badge is scaled by the same factor as the animation, so it keeps its
                    // proportion to the celebration artwork.
                    int scaledDimension = (int) (mWinnerViewDimension * scale);
                    // The badge's existing layout params object is edited in place here.
                    RelativeLayout.LayoutParams vgLayoutParams = (RelativeLayout.LayoutParams) mBidWinnersVg.getLayoutParams();
                    vgLayoutParams.width = scaledDimension;
                    vgLayoutParams.height = scaledDimension;
                    // 0.382 is the minor golden section.
                    vgLayoutParams.bottomMargin = (int) (0.382f * boundsHeight);
                };
                mCelebrationTask = LottieCompositionFactory.fromAsset(requireContext(), "lottie/live_bidding_celebration_3sec.json");
                mCelebrationTask.addListener(mCelebrationListener);
            }
        });

        // Scale-up with fade-in for the winner badge; its start callback makes the badge visible
        // exactly as the animation begins.
        mWinnerScaleUpWithFadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.auc_live_bid_winners_scale_up_with_fade_in);
        mWinnerScaleUpWithFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mBidWinnersVg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // no op
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // no op
            }
        });

        // The adapter is created once per fragment instance and reused if the view is recreated.
        // It receives the presenter's bidding-closing ids and uses the presenter as its event
        // handler.
        if (mProductModuleAdapter == null) {
            mProductModuleAdapter = new LiveAllProductAdapter(LiveStreamManager.ViewerRole.HOST, new ArrayList<>(), mPresenter.getBiddingClosingIds(), mPresenter);
        }

        // A fresh layout manager is needed each time, because a layout manager cannot be shared
        // between RecyclerView instances.
        mLiveProductRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mLiveProductRv.setAdapter(mProductModuleAdapter);

        // The view is attached before the drawer listener and startPresenting, so any callback
        // from the presenter finds a view.
        mPresenter.attachView(this);
        mDrawerLayout.addDrawerListener(mPresenter);
        // A transparent scrim keeps the stream visible behind the open drawer. The drawer starts
        // locked closed until the products load (updateProductModule) or the normal page is
        // selected.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // The close button is throttled by FastClickUtils and takes the same presenter path as the
        // back key.
        FastClickUtils.fastClicks(mCloseButton)
                .subscribe(this::onCloseClicked);

        // Selects the normal page, whose inflation later calls onViewInstantiate to bind the chat,
        // like and product controls.
        setupSwitchMode();

        // The preparation layout reports its events to the presenter.
        mPreparationLayout.setEventHandler(mPresenter);

        // One-shot sizing of the camera preview to the full device width and the height below the
        // top of the visible frame, centred. For example, a 1080 x 2340 device with a frame top of
        // 72 gives a 1080 x 2268 preview.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // getDialog() is dereferenced directly; the null check guards only the window.
                final Window window = getDialog().getWindow();
                if (window == null) {
                    return;
                }

                final Rect rect = new Rect();
                window.getDecorView().getWindowVisibleDisplayFrame(rect);
                final int top = rect.top;
                Point point = DeviceUtils.INSTANCE.getDeviceSize();

                mPreviewVg.setLayoutParams(new FrameLayout.LayoutParams(point.x, (point.y - top), Gravity.CENTER));
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Only pairs with a non-empty event name and non-null attributes reach the banner
        // animation, and they are observed on the main thread because the banner views are
        // touched.
        mAnimatorCompositeDisposable.add(mPresenter.getAnimationPublishSubject()
                .filter((animationPair) -> !TextUtils.isEmpty(animationPair.first) && animationPair.second != null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAnimationPairEvent));

        // Called last, after every view, listener and subscription above is in place.
        mPresenter.startPresenting();
    }

    /**
     * SOFT_INPUT_ADJUST_RESIZE shrinks the window so the chat input stays above the keyboard, and
     * the window animations are replaced with a no-animation resource.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.getAttributes().windowAnimations = R.anim.auc_no_anim;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter tracks the resumed state; onPause clears it before the superclass runs.
        mPresenter.setFragmentIsResume(true);
    }

    @Override
    public void onPause() {
        mPresenter.setFragmentIsResume(false);
        super.onPause();
    }

    /**
     * Called by the pager adapter each time a page's layout is inflated, with layoutId selecting
     * which controls to bind. The normal page binds chat, like, share, more, camera, banner,
     * product entry, host info and carousel, then tells the presenter the pager is ready. The
     * clean page binds only its back button.
     */
    @Override
    public void onViewInstantiate(int layoutId, View view) {
        if (layoutId == R.layout.auc_live_host_player_normal_mode) {
            mFooterBtnView = view.findViewById(R.id.btn_panel);
            mChatBtn = view.findViewById(R.id.btn_chat);
            mLikeBtn = view.findViewById(R.id.btn_normal_like);

            FastClickUtils.fastClicks(mLikeBtn).subscribe(this::onLikeClicked);

            mChatRetryView = view.findViewById(R.id.chat_retry);
            mChatRetryView.setEventHandler(mPresenter);
            mChatRetryView.setType(1, null);

            mLiveBannerCv = view.findViewById(R.id.vg_live_banner);

            mLiveProductEntryView = view.findViewById(R.id.vg_product_entry);
            FastClickUtils.fastClicks(mLiveProductEntryView).subscribe(this::onProductEntryClick);
            // Only the fast-post subscription is added to the base class's compositeDisposable.
            compositeDisposable.add(FastClickUtils.fastClicks(view.findViewById(R.id.iv_fast_post_entry))
                    .subscribe(this::onFastPostEntryClick));

            mLiveHostInfoView = view.findViewById(R.id.vg_host_info);
            mLiveHostInfoView.setLiveHostInfoEventListener(mPresenter);

            mCarouselVg = view.findViewById(R.id.vg_carousel_text);

            // The room is read again from the arguments; a null room leaves the carousel text as
            // it is in the layout.
            final ECLiveRoom room = getArguments().getParcelable(ARG_LIVE_ROOM);

            if (room != null) {
                mCarouselVg.setText(room.getDescription());
            }

            mCarouselVg.setCarouselEventListener(mPresenter);
            mCarouselVg.setVisibility(View.VISIBLE);

            mMsgOutputViewVg = view.findViewById(R.id.vg_message_output_view);
            mMsgOutputViewVg.setViewRole(LiveStreamManager.ViewerRole.HOST);
            mMsgOutputViewVg.setEventListener(mPresenter);

            mMsgInputViewView = view.findViewById(R.id.vg_send_msg);
            mMsgContentEt = view.findViewById(R.id.et_msg);
            final Button msgConfirmBtn = view.findViewById(R.id.btn_msg_confirm);

            // Focus changes drive the keyboard, input bar and carousel sequence in
            // onMessageFocusChanged.
            mMsgContentEt.setOnFocusChangeListener(this::onMessageFocusChanged);

            mMsgContentEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Do Nothing
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The confirm button is enabled only when the text has a non-whitespace
                    // character; for example, "   " disables it and " hi" enables it.
                    if (TextUtils.isEmpty(s) || s.toString().trim().length() == 0) {
                        msgConfirmBtn.setEnabled(false);
                    } else {
                        msgConfirmBtn.setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Remove line break
                    if (s.toString().contains(System.lineSeparator())) {
                        // Replacing the whole text triggers this watcher again, but the second
                        // pass finds no separator and stops, so pasted multi-line text becomes a
                        // single line.
                        s.replace(0, s.length(), StringUtils.removeLineSeparator(s.toString()));
                    }
                }
            });
            // Seeds the output view with the messages the presenter already holds, so a
            // re-inflated page shows the earlier history.
            mMsgOutputViewVg.setTopStickyMessages(mPresenter.getTopStickyMessages());
            mMsgOutputViewVg.setLiveMessages(mPresenter.getLiveMessages());
            FastClickUtils.fastClicks(msgConfirmBtn).subscribe(this::sendChatMessage);
            FastClickUtils.fastClicks(view.findViewById(R.id.btn_chat)).subscribe(this::handleChatClick);
            FastClickUtils.fastClicks(view.findViewById(R.id.btn_share)).subscribe(this::handleShareClick);
            mMoreBtn = view.findViewById(R.id.btn_more);
            FastClickUtils.fastClicks(mMoreBtn).subscribe(this::handleMoreClick);
            FastClickUtils.fastClicks(view.findViewById(R.id.btn_switch_camera)).subscribe(this::handleSwitchCameraClick);

            // Runs only after every normal-page control is bound, so the presenter's follow-up
            // calls can reach them.
            mPresenter.onInitializePager();
        } else if (layoutId == R.layout.auc_live_host_player_clean_mode) {
            FastClickUtils.fastClicks(view.findViewById(R.id.btn_back_normal)).subscribe(this::handleBackNormalClick);
        }
    }

    /**
     * While the keyboard is up, pager swiping is disabled and the product drawer is locked closed;
     * when it hides, the drawer is unlocked.
     */
    @Override
    public void onKeyboardVisibilityChange(boolean keyboardVisible) {
        if (mSwitchPager != null) {
            mSwitchPager.setUserInputEnabled(!keyboardVisible);
        }

        if (mDrawerLayout != null) {
            int lockMode = keyboardVisible ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED;
            mDrawerLayout.setDrawerLockMode(lockMode);
        }

        // If the keyboard closes while the input bar is showing (for example, dismissed by the
        // system back key), the bar collapses and the carousel returns after 600 ms.
        if (mMsgInputViewView != null && mMsgInputViewView.getVisibility() == View.VISIBLE && !keyboardVisible) {
            showMessageInput( false);

            handler.postDelayed(this::revealCarouselAfterKeyboardHide, CAROUSEL_SHOW_UP_DELAY);
        }
    }

    /**
     * Once the stream is live, the preparation layout is swapped for the player drawer, the CMS
     * banner is requested, and any handed-over post fragment is dismissed.
     */
    @Override
    public void onLiveStreamStarted() {
        mDrawerLayout.setVisibility(View.VISIBLE);
        mPreparationLayout.setVisibility(View.GONE);
        mPresenter.getECCmsLiveBanner();

        if (mLivePostFragment != null) {
            mLivePostFragment.dismiss();
        }
    }

    /**
     * Order matters. The presenter is stopped and detached first so none of its callbacks reach
     * views that are about to be nulled. The subscriptions and the listeners on Lottie, pager,
     * text field and keyboard are removed next, and the view references and binding are released
     * last, before super.
     */
    @Override
    public void onDestroyView() {
        mPresenter.stopPresenting();
        mPresenter.detachView();
        mAnimatorCompositeDisposable.clear();
        if (mCelebrationTask != null) {
            mCelebrationTask.removeListener(mCelebrationListener);
            mCelebrationTask = null;
        }
        mCelebrationListener = null;
        // Clearing this keeps the adapter, which lives as long as the fragment, from calling back
        // into this view after teardown.
        mSwitchModeAdapter.setOnViewInstantiateListener(null);
        if (mMsgContentEt != null) {
            mMsgContentEt.setOnFocusChangeListener(null);
        }
        mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardStateChangeListener);
        mKeyboardStateChangeListener = null;
        mLivePostFragment = null;
        // Detaching the adapters lets each RecyclerView release them; the product adapter itself
        // is kept for a later onViewCreated.
        mLiveProductRv.setAdapter(null);
        if (mSocketDebugRv != null) {
            mSocketDebugRv.setAdapter(null);
        }
        mCloseButton = null;
        mPreparationLayout = null;
        mLiveProductRv = null;
        mPreviewVg = null;
        mSwitchPager = null;
        mDrawerLayout = null;
        mLoadingIv = null;
        mWonBidLottieAnimationView = null;
        mBidWinnersVg = null;
        mWinningBidderName = null;
        mBiddingPriceDesc = null;
        mBinding = null;
        super.onDestroyView();
    }

    /**
     * Messages are stored even while the debug list is hidden, and the list is refreshed only when
     * visible, so switchSocketDebugView catches up when shown. The refresh goes through
     * UiThreadUtils so the adapter notification runs on the UI thread whatever thread calls this.
     */
    @Override
    public void addSocketDebugMsg(String msg) {
        // Nothing happens until initSocketDebugView has created the adapter.
        if (mSocketDebugAdapter != null) {
            mSocketDebugAdapter.appendMsg(msg);
            if (mSocketDebugRv.getVisibility() == View.VISIBLE) {
                UiThreadUtils.runOnUiThread(this::refreshSocketDebugList);
            }
        }
    }

    @Override
    public void addMsg(LiveMessage msg) {
        if (mMsgOutputViewVg != null) {
            mMsgOutputViewVg.appendMessage(msg);
        }
    }

    @Override
    public void clearBidTopStickyMessage() {
        if (mMsgOutputViewVg != null) {
            mMsgOutputViewVg.clearBidTopStickyMessage();
        }
    }

    @Override
    public void close() {
        dismiss();
    }

    @Override
    public void dismissChatRetryView() {
        if (mChatRetryView != null) {
            mChatRetryView.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismissPlayerWithPostFragment(boolean showPostFragment) {
        if (mLivePostFragment != null) {
            mLivePostFragment.refreshListings();
        }
        dismiss();
        if (showPostFragment) {
            LivePostFragment postFragment = LivePostFragment.newInstance();
            postFragment.show(getParentFragmentManager(), postFragment.toString());
        }
    }

    @Override
    public void onChatRoomRetryFail() {
        if (mChatRetryView != null) {
            mChatRetryView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLiveBanner() {
        if (mLiveBannerCv != null) {
            mLiveBannerCv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingIv == null) {
            return;
        }

        mLoadingIv.setVisibility(View.GONE);
    }

    @Override
    public void increaseLikeCount(int increment) {
        if (mLikeBtn != null) {
            mLikeBtn.addLikeCount(increment);
        }
    }

    /**
     * Lazily adds a debug message list to the root view, at most once; the list is sized from
     * dimension resources, has a translucent background and starts hidden.
     */
    @Override
    public void initSocketDebugView() {
        if (mSocketDebugRv != null) {
            return;
        }

        mSocketDebugRv = new RecyclerView(getContext());
        ((ViewGroup) mRootView).addView(mSocketDebugRv);

        ViewGroup.LayoutParams params = mSocketDebugRv.getLayoutParams();
        params.width = getResources().getDimensionPixelSize(R.dimen.auc_live_debug_width);
        params.height = getResources().getDimensionPixelSize(R.dimen.auc_live_debug_height);

        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) mSocketDebugRv.getLayoutParams();
        marginParams.topMargin = getResources().getDimensionPixelSize(R.dimen.auc_live_debug_top_margin);
        marginParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.auc_common_margin_s);

        mSocketDebugRv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.auc_transparent_50_black));
        mSocketDebugRv.setVisibility(View.GONE);

        mSocketDebugAdapter = new LiveSocketDebugMsgAdapter();
        mSocketDebugLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        mSocketDebugRv.setLayoutManager(mSocketDebugLayoutManager);
        mSocketDebugRv.setAdapter(mSocketDebugAdapter);
    }

    /**
     * Reveals the product entry and hands it the full listing set; this does nothing before the
     * normal page is bound.
     */
    @Override
    public void initializeProductEntry(@NonNull List<ECLiveListing> liveListings) {
        if (mLiveProductEntryView != null) {
            mLiveProductEntryView.setVisibility(View.VISIBLE);
            mLiveProductEntryView.initialize(liveListings);
        }
    }

    /**
     * No request code is acted on here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 111:
                // The screenshot delegate now receives the capture result through its own
                // activity result launcher and opens fast post itself.
                break;
            default:
                break;
        }
    }

    @Override
    public void onLiveStreamReady() {
        // no op
    }

    @Override
    public void progressTopStickyMessage() {
        if (mMsgOutputViewVg != null) {
            mMsgOutputViewVg.progressTopStickyMessage();
        }
    }

    /**
     * The adapter returns a negative position when the presenter's current listing is not in its
     * list, and no scroll happens then.
     */
    @Override
    public void scrollToCurrentProduct() {
        String listingAppListingId = mPresenter.getCurrentLiveListing();
        int adapterPosition;
        if (null != mProductModuleAdapter && (adapterPosition = mProductModuleAdapter.getCurrentProductAdapterPosition(listingAppListingId)) >= 0) {
            mLiveProductRv.scrollToPosition(adapterPosition);
        }
    }

    /**
     * Set by the caller. The post fragment is dismissed when the stream starts and refreshed in
     * dismissPlayerWithPostFragment.
     */
    public void setLivePostFragment(LivePostFragment livePostFrag) {
        this.mLivePostFragment = livePostFrag;
    }

    @Override
    public void shareToFacebook(String url) {
        IntentUtils.Companion.shareTextToFb(getActivity(), url);
    }

    @Override
    public void shareToLine(String url) {
        IntentUtils.Companion.shareTextToLine(getActivity(), url);
    }

    /**
     * Not cancelable, so the only way out of this dialog is the button that takes the host back to
     * the post screen.
     */
    @Override
    public void showBackSubmitErrorDialog(String subMessage) {
        new ECDialogBuilder(getActivity())
                .setMessage(subMessage)
                .setPositiveButton(R.string.auc_error_live_try_again_back_to_post,
                        (dialog, which) -> onBackToPostFragmentClick(dialog, which))
                .setCancelable(false).show();
    }

    /**
     * The title includes the offending message's nickname, and the positive button colour comes
     * from a theme attribute. Confirm forwards the message to the presenter and dismisses, cancel
     * only dismisses, and neutral does nothing.
     */
    @Override
    public void showBlockUserConfirmDialog(LiveMessage liveMessage) {
        int highLightColor = StyledAttrsKt.getStyledAttrs(requireContext()).getColorRes(R.attr.aucLinkActive);

        new Dialogue.Builder(0)
                .setPositiveButtonText(getString(R.string.auc_live_block_user_confirm_dialog_button))
                .setNegativeButtonText(getString(R.string.auc_btn_cancel))
                .setTitle(getString(R.string.auc_live_block_user_confirm_dialog_title, liveMessage.getNickname()))
                .setTitleTextColorRes(R.color.text_main)
                .setGroupActionButtonTextColorRes(highLightColor)
                .setGroupActionButtonClickListener(new Dialogue.GroupActionButtonClickListener() {

                    @Override
                    public void onPositiveButtonClicked(@NonNull Dialog dialog) {
                        mPresenter.onConfirmBlockUser(liveMessage);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNeutralButtonClicked(@NonNull Dialog dialog) {
                        // no op
                    }

                    @Override
                    public void onNegativeButtonClicked(@NonNull Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show(getChildFragmentManager(), "BlockUserConfirmDialog");
    }

    /**
     * Sets only the carousel text; the boolean overload below sets only its visibility.
     */
    @Override
    public void showCarousel(String carouselText) {
        if (mCarouselVg != null) {
            mCarouselVg.setText(carouselText);
        }
    }

    @Override
    public void showCarousel(boolean show) {
        if (mCarouselVg != null) {
            mCarouselVg.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opens an editor prefilled with the current carousel text, with the cursor at its end and
     * input capped at the carousel's maximum length. OK updates the view and the presenter. The
     * keyboard is raised after 300 ms, and only if the dialog is still showing by then.
     */
    @Override
    public void showCarouselEditingDialog() {
        // Returns early unless isFragmentValid() holds, because the activity is dereferenced
        // below.
        if (!isFragmentValid()) {
            return;
        }

        final Activity activity = getActivity();
        final AlertDialog.Builder builder = new ECDialogBuilder(activity, R.style.Theme_ECAuction_Dialog);

        final View carouselEditView = activity.getLayoutInflater().inflate(R.layout.auc_carousel_edit_text_dialog, null);
        EditText carouselEditTextEt = carouselEditView.findViewById(R.id.carousel_editor_et);
        carouselEditTextEt.setText(mCarouselVg.getText());

        // Move the cursor to the end of text
        carouselEditTextEt.setSelection(carouselEditTextEt.length());

        carouselEditTextEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mCarouselVg.getMaxTextLength())});

        AlertDialog alertDialog = builder.setView(carouselEditView)
                .setPositiveButton(R.string.auc_btn_ok, (dialog, which) -> {
                    onCarouselEditConfirmClick(carouselEditTextEt, dialog, which);

                })
                .setNegativeButton(R.string.auc_btn_cancel, (dialog, which) -> dialog.dismiss())
                .show();

        // pop the keyboard
        handler.postDelayed(() -> {
            if (alertDialog.isShowing()) {
                KeyBoardUtils.showKeyBoard(false);
            }
        }, KEYBOARD_SHOW_UP_DELAY);
    }

    /**
     * The user-facing message is derived from the throwable, with TAG passed along.
     */
    @Override
    public void showCloseBiddingError(@NonNull Throwable throwable) {
        ToastUtils.showToast(ErrorHandleUtils.getErrorMsgToUser(throwable, TAG));
    }

    /**
     * Asks the host to confirm closing bidding on this listing; OK forwards the listing to the
     * presenter, while cancel has no listener and only closes the dialog.
     */
    @Override
    public void showCloseBiddingPanel(@NonNull ECLiveListing liveListing) {
        new ECDialogBuilder(getActivity())
                .setMessage(R.string.auc_live_host_close_bidding_text)
                .setPositiveButton(R.string.auc_btn_ok, (dialog, which) -> onCloseBidConfirmClick(liveListing, dialog, which))
                .setNegativeButton(R.string.auc_btn_cancel, null)
                .show();
    }

    @Override
    public void showCloseBiddingSuccess() {
        ToastUtils.showToast(R.string.auc_live_host_close_bidding_success);
    }

    /**
     * OK ends the broadcast through terminateLivePlayer; cancel only closes the dialog.
     */
    @Override
    public void showCloseConfirmDialog() {
        new ECDialogBuilder(getActivity())
                .setMessage(R.string.auc_live_close_confirm_dialog_text)
                .setPositiveButton(R.string.auc_btn_ok, (dialog, which) -> onTerminateConfirmClick(dialog, which))
                .setNegativeButton(R.string.auc_btn_cancel, null)
                .show();
    }

    /**
     * The banner card takes the CMS data with a null second argument and is made visible.
     */
    @Override
    public void showCmsLiveBanner(ECCmsLiveBanner cmsBanner) {
        if (mLiveBannerCv != null) {
            mLiveBannerCv.setCmsData(cmsBanner, null);
            mLiveBannerCv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The toast appears only when the clipboard copy reports success.
     */
    @Override
    public void showCopyLinkToast(String url) {
        if (StringUtils.copyToClipBoard(url, getContext(), TAG)) {
            ToastUtils.showToast(R.string.auc_message_copy_to_clipboard);
        }
    }

    /**
     * Using the child fragment manager ties the shown fragment's lifetime to this one.
     */
    @Override
    public void showFragment(@NonNull AucModalDialogFragment fragment) {
        fragment.show(getChildFragmentManager(), fragment.toString());
    }

    /**
     * Does nothing until the normal page has bound the host info view.
     */
    @Override
    public void showLiveHost(ECLiveHost host, boolean isFollow) {
        if (mLiveHostInfoView != null) {
            mLiveHostInfoView.initialize(host, requireActivity(), isFollow, false, false);
        }
    }

    /**
     * The guard checks the output view and chat button only; the like button is dereferenced as
     * well, since all three come from the same normal-page layout.
     */
    @Override
    public void showLivePanel(boolean show) {
        if (mMsgOutputViewVg != null && mChatBtn != null) {
            if (show) {
                mMsgOutputViewVg.setVisibility(View.VISIBLE);
                mChatBtn.setVisibility(View.VISIBLE);
                mLikeBtn.setLikeCountVisibility(true);
            } else {
                mMsgOutputViewVg.setVisibility(View.GONE);
                mChatBtn.setVisibility(View.GONE);
                mLikeBtn.setLikeCountVisibility(false);
            }
        }
    }

    @Override
    public void showLoading() {
        if (mLoadingIv == null) {
            return;
        }

        mLoadingIv.setVisibility(View.VISIBLE);
    }

    /**
     * Switches between the footer buttons and the input bar. The footer becomes INVISIBLE and
     * keeps its space, while the like button becomes GONE. Requesting focus on show triggers
     * onMessageFocusChanged, which raises the keyboard after a delay.
     */
    @Override
    public void showMessageInput(boolean show) {
        if (mMsgInputViewView == null || mFooterBtnView == null || mLikeBtn == null || mMsgContentEt == null) {
            return;
        }

        mFooterBtnView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        mLikeBtn.setVisibility(show ? View.GONE : View.VISIBLE);
        mMsgInputViewView.setVisibility(show ? View.VISIBLE : View.GONE);

        if (show) {
            mMsgContentEt.requestFocus();
        }
    }

    /**
     * The popup is anchored to the more button and reports the chosen option to the presenter.
     */
    @Override
    public void showMoreOptions(ArrayList<ECLiveMorePopupWindow.LiveMoreOption> options) {
        if (mMoreBtn != null) {
            ECLiveMorePopupWindow popupWindow = ECLiveMorePopupWindow.Companion.newInstance(requireContext(), options, mPresenter);
            popupWindow.show(mMoreBtn);
        }
    }

    /**
     * Continue resumes the broadcast; give up terminates it, the same path as the close
     * confirmation.
     */
    @Override
    public void showNetworkErrorDialog() {
        new ECDialogBuilder(getActivity())
                .setMessage(R.string.auc_live_host_exception)
                .setPositiveButton(R.string.auc_live_continues, (dialog, which) -> onResumeConfirmClick(dialog, which))
                .setNegativeButton(R.string.auc_live_giveup, (dialog, which) -> onGiveUpClick(dialog, which))
                .show();
    }

    @Override
    public void showShareIconForPreparationView() {
        mPreparationLayout.showShareIcons();
    }

    /**
     * Sends the link as plain text through a system chooser titled from a string resource.
     */
    @Override
    public void showShareLiveChooser(String url) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);

        Intent shareIntent = Intent.createChooser(sendIntent, getString(R.string.auc_live_share_title));
        startActivity(shareIntent);
    }

    /**
     * Shows a long toast with the given style, placed above the system bar.
     */
    @Override
    public void showToast(@StringRes int msgResId, @NonNull ToastStyle style) {
        FujiToastUtilsKt.showToast(getString(msgResId), requireContext(), style, ToastDuration.Long,
                new ToastBottomMargin.AboveSystemBar(), false, false);
    }

    @NonNull
    @Override
    public TextureView getPreview() {
        return mPreviewVg;
    }

    /**
     * Warns with an attention toast, appends the given content to the chat field and reopens the
     * input bar.
     */
    @Override
    public void onInputMessageReachMaxCharactersLimit(@NonNull String content) {
        showToast(R.string.auc_error_live_room_message_over_max_characters, ToastStyle.Attention);
        if (mMsgContentEt != null) {
            mMsgContentEt.append(content);
        }
        showMessageInput(true);
    }

    @Override
    public void addAsWatchedLive(@NonNull String liveRoomId) {
    }

    /**
     * Skipped once the fragment has lost its context.
     */
    @Override
    public void showToast(String msg) {
        if (getContext() == null) {
            return;
        }
        ToastUtils.showToast(msg);
    }

    /**
     * Fills the winner text only for bidding listings. The name falls back to the ecid when the
     * nickname is empty. wonCount stays 1 when the value is missing or not numeric: "3" selects
     * the multiple-bidders string showing that raw text, while "abc" selects the single-bidder
     * string with the formatted price. The badge and celebration then play, and the end listener
     * hides both.
     */
    @Override
    public void showWonBidAnimation(
            @NonNull final SocketLiveAttributes attributes,
            @NonNull final ECLiveListing listing) {
        if (listing.isBidding()) {
            String bidderName = TextUtils.isEmpty(attributes.getNickname()) ? attributes.getEcid() : attributes.getNickname();
            mWinningBidderName.setText(bidderName);

            int wonCount = 1;
            try {
                // Integer.parseInt throws NumberFormatException for both null and non-numeric
                // input, so either case keeps the default of 1.
                wonCount = Integer.parseInt(attributes.getWonCount());
            } catch (NumberFormatException exception) {
                // no op
            }
            String desc = wonCount > 1 ?
                    getString(R.string.auc_live_bidding_animation_multiple_bidders_closed, attributes.getWonCount()) :
                    getString(R.string.auc_live_bidding_animation_single_bidder_closed, StringUtils.getPrice(attributes.getPrice()));

            mBiddingPriceDesc.setText(desc);
        }

        if (null != mWonBidLottieAnimationView) {
            mWonBidLottieAnimationView.setVisibility(View.VISIBLE);
            mBidWinnersVg.startAnimation(mWinnerScaleUpWithFadeInAnimation);
            mWonBidLottieAnimationView.playAnimation();
        }
    }

    /**
     * Requires initSocketDebugView to have run. Showing the list refreshes it and scrolls to the
     * last item, catching up on messages appended while it was hidden.
     */
    @Override
    public void switchSocketDebugView() {
        if (mSocketDebugRv.getVisibility() == View.VISIBLE) {
            mSocketDebugRv.setVisibility(View.GONE);
        } else {
            mSocketDebugRv.setVisibility(View.VISIBLE);
            mSocketDebugAdapter.notifyDataSetChanged();
            mSocketDebugLayoutManager.scrollToPosition(mSocketDebugAdapter.getLastItemPosition());
        }
    }

    /**
     * Modes 0 and 1 map to the clean and normal page indices with a smooth scroll; any other value
     * is ignored.
     */
    @Override
    public void switchViewMode(int mode) {
        switch (mode) {
            case 0:
                mSwitchPager.setCurrentItem(0, true);
                break;
            case 1:
                mSwitchPager.setCurrentItem(1, true);
                break;
        }
    }

    @Override
    public void takeScreenshot() {
        mScreenshotDelegate.takeScreenshot();
    }

    /**
     * Starting uses the preparation view's default countdown time.
     */
    @Override
    public void toggleCountDown(boolean isCountDown) {
        if (isCountDown) {
            mPreparationLayout.startCountDown(LivePreparationView.COUNT_DOWN_DEFAULT_TIME);
        } else {
            mPreparationLayout.stopCountDown();
        }
    }

    /**
     * The product drawer slides in from the end edge; closing shuts every drawer.
     */
    @Override
    public void toggleProductModuleView(boolean open) {
        if (open) {
            mDrawerLayout.openDrawer(Gravity.END);
        } else {
            mDrawerLayout.closeDrawers();
        }
    }

    /**
     * The adapter marks the current product by its app listing id, and the entry view shows that
     * listing when bound.
     */
    @Override
    public void updateCurrentLiveProduct(ECLiveListing liveListing) {
        mProductModuleAdapter.updateLiveProduct(liveListing.getAppListingId());

        if (mLiveProductEntryView != null) {
            mLiveProductEntryView.setVisibility(View.VISIBLE);
            mLiveProductEntryView.bindData(liveListing);
        }
    }

    @Override
    public void updateFollowStatus(boolean isFollowed) {
        if (mLiveHostInfoView != null) {
            mLiveHostInfoView.updateFollowStatus(isFollowed);
        }
    }

    @Override
    public void updateOnlineUserCount(int onlineCount) {
        if (mLiveHostInfoView != null) {
            mLiveHostInfoView.updateOnLineCount(onlineCount);
        }
    }

    /**
     * The entry view is updated only when the flag is set and is assumed bound in that case.
     */
    @Override
    public void updateProduct(@NonNull ECLiveListing liveListing, boolean shouldUpdateEntry) {
        mProductModuleAdapter.updateProduct(liveListing);
        if (shouldUpdateEntry) {
            mLiveProductEntryView.updateProduct(liveListing);
        }
    }

    /**
     * Loading the products unlocks the drawer unless the keyboard is open, since an open keyboard
     * keeps it locked closed.
     */
    @Override
    public void updateProductModule(List<ECLiveListing> liveListing) {
        mProductModuleAdapter.updateProducts(liveListing);

        if (mDrawerLayout != null && !isKeyboardVisible()) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        if (mLiveProductEntryView != null) {
            mLiveProductEntryView.setVisibility(View.VISIBLE);
            mLiveProductEntryView.updateSelectedProduct(liveListing);
        }
    }

    @Override
    public void updateProductStatus(String appListingId) {
        mProductModuleAdapter.updateProductStatus(appListingId);
    }

    @Override
    public void updateViewCount(int viewCount) {
        if (mLiveHostInfoView != null) {
            mLiveHostInfoView.updateViewCount(viewCount);
        }
    }

    private void onLikeClicked(Object event) {
        mPresenter.onClickLikeButton();
    }

    /**
     * Sends the trimmed text, then clears the field and collapses the input bar. The empty check
     * is on the raw text; whitespace-only text is already blocked because the confirm button is
     * disabled.
     */
    private void sendChatMessage(Object event) {
        if (mMsgContentEt != null && !TextUtils.isEmpty(mMsgContentEt.getText())) {
            mPresenter.onConfirmSendMessage(mMsgContentEt.getText().toString().trim());
            mMsgContentEt.setText("");
            showMessageInput(false);
        }
    }

    private void handleChatClick(Object event) {
        mPresenter.onChatButtonClicked();
    }

    private void handleShareClick(Object event) {
        mPresenter.onShareButtonClicked();
    }

    private void handleMoreClick(Object event) {
        mPresenter.onMoreButtonClicked();
    }

    private void handleSwitchCameraClick(Object event) {
        mPresenter.onSwitchCameraBtnClicked();
    }

    private void handleBackNormalClick(Object event) {
        mPresenter.onBackNormalButtonClicked();
    }

    /**
     * The page-inflation listener is registered right after the adapter is set, so page inflation
     * reports to this fragment. Starting on index 1 opens normal mode without a smooth scroll.
     */
    private void setupSwitchMode() {
        mSwitchPager.setAdapter(mSwitchModeAdapter);
        mSwitchModeAdapter.setOnViewInstantiateListener(this);
        mSwitchPager.setUserInputEnabled(true);
        mSwitchPager.setCurrentItem(1);
        mSwitchPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // no op
            }

            @Override
            public void onPageSelected(int position) {
                // The last index is the normal page; the drawer is unlocked only there and only
                // while the keyboard is hidden, and any other page locks it closed.
                if (position == (mSwitchModeAdapter.getItemCount() - 1)) {
                    if (!isKeyboardVisible()) {
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    }
                } else {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // no op
            }
        });
    }

    /**
     * Rebinds the whole debug list and keeps the newest message in view.
     */
    private void refreshSocketDebugList() {
        mSocketDebugAdapter.notifyDataSetChanged();
        mSocketDebugLayoutManager.scrollToPosition(mSocketDebugAdapter.getLastItemPosition());
    }

    /**
     * Runs when the banner chain is subscribed, before the slide-in, to fill the banner for
     * "addCart" or "createOrder". Any other event name disposes the chain so the banner never
     * slides.
     */
    private void handleSocketEvent(
            String eventName,
            SocketLiveAttributes socketLiveAttributes,
            Disposable disposable) {
        switch(eventName) {
            case "addCart": {
                updateLiveBannerCardViewWithAddToCartAttrs(socketLiveAttributes);
                break;
            }
            case "createOrder": {
                updateLiveBannerCardViewWithOrderCreatedAttrs(socketLiveAttributes);
                break;
            }
            default: {
                disposable.dispose();
                break;
            }
        }
    }

    /**
     * Slide-in passes 1 and slide-out passes -1 to LiveBannerViewOnSubscribe, with the same
     * duration.
     */
    private Completable slideInAnimationCompletable(final View v) {
        return Completable.create(
                new LiveBannerViewOnSubscribe(v, 1, SLIDE_ANIMATION_DURATION));
    }

    private Completable slideOutAnimationCompletable(final View v) {
        return Completable.create(
                new LiveBannerViewOnSubscribe(v, -1, SLIDE_ANIMATION_DURATION));
    }

    /**
     * andThen starts the slide-out only after the slide-in completes, so each banner shows, then
     * leaves.
     */
    private Completable createAnimationCompletable(@NonNull final View view) {
        return slideInAnimationCompletable(view).andThen(slideOutAnimationCompletable(view));
    }

    private void onAnimationPairEvent(Pair<String, SocketLiveAttributes> animationPair) {
        SocketLiveAttributes socketLiveAttributes = animationPair.second;

        startAnimation(animationPair.first, socketLiveAttributes);
    }

    /**
     * Each event gets its own chain in mAnimatorCompositeDisposable and is skipped when the banner
     * is not bound. subscribeOn the main thread makes doOnSubscribe, and with it the banner fill,
     * run on the main thread.
     */
    private void startAnimation(
            String eventName,
            @NonNull final SocketLiveAttributes socketLiveAttributes) {
        if (mLiveBannerCv != null) {
            mAnimatorCompositeDisposable.add(createAnimationCompletable(mLiveBannerCv)
                    .doOnSubscribe((disposable) -> handleSocketEvent(eventName, socketLiveAttributes, disposable))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe());
        }
    }

    /**
     * The display name falls back to the ecid when the nickname is empty, the same rule used for
     * the winner name.
     */
    private void updateLiveBannerCardViewWithAddToCartAttrs(final SocketLiveAttributes socketLiveAttributes) {
        String userName = TextUtils.isEmpty(socketLiveAttributes.getNickname()) ? socketLiveAttributes.getEcid() : socketLiveAttributes.getNickname();
        String image = socketLiveAttributes.getImage();
        mLiveBannerCv.setSocketAddedToCartData(userName, image);
    }

    /**
     * The price falls back to 0 when it cannot be parsed as an integer; for example, "1200" gives
     * 1200, while "12.5" or null gives 0.
     */
    private void updateLiveBannerCardViewWithOrderCreatedAttrs(final SocketLiveAttributes socketLiveAttributes) {
        String userName = TextUtils.isEmpty(socketLiveAttributes.getNickname()) ? socketLiveAttributes.getEcid() : socketLiveAttributes.getNickname();
        String image = socketLiveAttributes.getImage();
        int price = 0;
        try {
            price = Integer.valueOf(socketLiveAttributes.getPrice());
        } catch (NumberFormatException exception) {
            String errorMessage = "Process socket error: Type = [createOrder], message = [" + exception + "]";
        }
        mLiveBannerCv.setSocketOrderCreatedData(userName, image, price);
    }

    /**
     * Opens the product module only when the input bar is bound and not showing. Otherwise the
     * input bar is collapsed, and showMessageInput returns early if the controls are unbound.
     */
    private void onProductEntryClick(Object event) {
        if (mMsgInputViewView != null && mMsgInputViewView.getVisibility() != View.VISIBLE) {
            mPresenter.onProductEntryClicked();
        } else {
            showMessageInput(false);
        }
    }

    private void onFastPostEntryClick(Object event) {
        mPresenter.onFastPostClicked();
    }

    /**
     * On gaining focus, the carousel is hidden and the keyboard raised after 300 ms. On losing
     * focus, the keyboard hides and the input collapses at once, and the carousel returns after
     * 600 ms.
     */
    private void onMessageFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            handler.postDelayed(this::hideCarouselShowKeyboard, KEYBOARD_SHOW_UP_DELAY);
        } else {
            KeyBoardUtils.hideKeyboard(isKeyboardVisible());
            showMessageInput(false);

            handler.postDelayed(this::revealCarouselDelayed, CAROUSEL_SHOW_UP_DELAY);
        }
    }

    private void hideCarouselShowKeyboard() {
        showCarousel(false);
        KeyBoardUtils.showKeyBoard(isKeyboardVisible());
    }

    private void revealCarouselDelayed() {
        showCarousel(true);
    }

    private void revealCarouselAfterKeyboardHide() {
        showCarousel(true);
    }

    /**
     * Success callback for FastPostFragment; the toast is posted 500 ms later.
     */
    private Unit onFastPostSuccess() {
        handler.postDelayed(() -> ToastUtils.showToast(R.string.auc_fast_post_success), 500);

        return null;
    }

    /**
     * False before the keyboard listener exists and after onDestroyView clears it.
     */
    private boolean isKeyboardVisible() {
        return mKeyboardStateChangeListener != null && mKeyboardStateChangeListener.isOpen();
    }

    /**
     * Opens fast post only when the presenter has basic product details and the screenshot file
     * name is non-empty. The fragment's hashCode serves as its tag.
     */
    private Unit showFastPostDialog(String screenshotFileName) {
        ECProductDetail productDetail = mPresenter.getFastPostBasicProductDetail();
        if (productDetail != null && !TextUtils.isEmpty(screenshotFileName)) {
            FastPostFragment fastPostFragment = FastPostFragment.newInstance(mPresenter.getLiveRoomId(), productDetail, screenshotFileName);
            fastPostFragment.setSuccessListener(this::onFastPostSuccess);
            fastPostFragment.show(getChildFragmentManager(), String.valueOf(fastPostFragment.hashCode()));
        }
        return null;
    }

    private void onBackToPostFragmentClick(DialogInterface dialog, int which) {
        mPresenter.backToPostFragment();
    }

    /**
     * The carousel view shows the new text immediately, and the same text is then passed to the
     * presenter.
     */
    private void onCarouselEditConfirmClick(EditText carouselEditTextEt, DialogInterface dialog, int which) {
        mCarouselVg.setText(carouselEditTextEt.getText().toString());
        mPresenter.onConfirmChangeCarousel(carouselEditTextEt.getText().toString());
    }

    private void onCloseBidConfirmClick(ECLiveListing liveListing, DialogInterface dialog, int which) {
        mPresenter.onCloseBidConfirm(liveListing);
    }

    /**
     * Confirming closes the broadcast through the same presenter call as giving up after a network
     * error.
     */
    private void onTerminateConfirmClick(DialogInterface dialog, int which) {
        mPresenter.terminateLivePlayer();
    }

    private void onResumeConfirmClick(DialogInterface dialog, int which) {
        mPresenter.resumeLivePlayer();
    }

    private void onGiveUpClick(DialogInterface dialog, int which) {
        mPresenter.terminateLivePlayer();
    }

    /**
     * The close button shares the back key's presenter handler, so both exits follow the same
     * rules.
     */
    private void onCloseClicked(Object view) {
        mPresenter.onBackPressedOrCloseClicked();
    }
}
