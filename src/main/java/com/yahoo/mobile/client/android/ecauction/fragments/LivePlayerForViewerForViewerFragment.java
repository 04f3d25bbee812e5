/*
 * Shows a live auction room to a viewer as a dialog fragment and serves as the view that a
 * LivePlayerForViewerPresenter drives through the LivePlayerForViewerView callbacks. The room
 * arrives as a parcelable argument: onCreate builds the presenter and adapters, onCreateView binds
 * the views, and onViewCreated attaches and starts the presenter, then wires the close button, the
 * message list and a two-page pager. The host info, product entry, carousel and more button live
 * on the pager's normal page and are only found when the pager adapter inflates that page, so
 * those fields stay null until then and every use checks them. A product drawer opens from the end
 * side, and the video can move to and from the activity's picture-in-picture window.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jakewharton.rxbinding.view.RxView;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationControllerKt;
import com.yahoo.mobile.client.android.ecauction.controller.NavigationControllerCompat;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.LiveAllProductAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.LiveMsgAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.LiveViewModePagerAdapter;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.presenter.LivePlayerForViewerPresenter;
import com.yahoo.mobile.client.android.ecauction.ui.ECLiveMorePopupWindow;
import com.yahoo.mobile.client.android.ecauction.ui.LiveCarouselTextView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveHostAlertDialogView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveHostInfoView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveProductModuleEntryView;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;
import com.yahoo.mobile.client.android.ecauction.view.LivePlayerForViewerView;
import com.yahoo.mobile.client.android.libs.live.LiveEventManager;

import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import androidx.core.util.Pair;
import androidx.lifecycle.LifecycleOwnerKt;
import com.yahoo.mobile.client.android.ecauction.account.AccountStatusListener;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem;
import com.yahoo.mobile.client.android.ecauction.models.ECCmsLiveBanner;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing;
import com.yahoo.mobile.client.android.ecauction.models.LiveMessage;
import com.yahoo.mobile.client.android.ecauction.models.SocketLiveAttributes;
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder;
import com.yahoo.mobile.client.android.ecauction.ui.LiveReportDialogView;
import com.yahoo.mobile.client.android.ecauction.util.BidUtils;
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.DeepLinkControllerKt;
import com.yahoo.mobile.client.android.libs.ecmix.utils.FujiToastUtilsKt;
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin;
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastDuration;
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle;
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager;
import com.yahoo.mobile.client.android.libs.live.LiveStreamManager;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import java.util.ArrayList;

import rx.functions.Action1;

public class LivePlayerForViewerForViewerFragment extends ECModalDialogFragment
        implements LiveViewModePagerAdapter.OnViewInstantiateListener, LivePlayerForViewerView {
    /**
     * Tag handed to the bid error handler in onBiddingError.
     */
    private static final String TAG = LivePlayerForViewerForViewerFragment.class.getSimpleName();

    private static final String ARG_LIVE_ROOM = "ARG_LIVE_ROOM";

    /**
     * Bound in onCreateView and nulled again by the unbinder; valid only while the view exists.
     */
    @BindView(R.id.btn_close) ImageButton mCloseButton;
    @BindView(R.id.video_container) ViewGroup mVideoContainer;
    @BindView(R.id.recycler_view_msg) RecyclerView mMsgRecyclerView;
    @BindView(R.id.live_product_rv) RecyclerView mLiveProductRv;
    @BindView(R.id.switch_pager) ViewPager mSwitchPager;
    @BindView(R.id.drawer_layout) DrawerLayout mDrawerLayout;

    /**
     * Created once in onCreate, so it lives across view recreation; it is attached to each new
     * view in onViewCreated and detached in onDestroyView.
     */
    private LivePlayerForViewerPresenter mPresenter;
    private Unbinder mUnbinder;
    /**
     * Set only in onViewInstantiate for the normal-mode page, like the entry view, more button and
     * carousel below; null before that.
     */
    private LiveHostInfoView mLiveHostInfoView;
    private LiveMsgAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private LiveProductModuleEntryView mLiveProductEntryView;
    private LiveAllProductAdapter mProductModuleAdapter;
    private LiveViewModePagerAdapter mSwitchModeAdapter;
    private ImageButton mMoreBtn;
    private LiveCarouselTextView mCarouselTv;
    /**
     * Kept after show so a later follow-status change can reach the dialog; it is never cleared,
     * even after that dialog closes.
     */
    private LiveHostAlertDialogView mLiveHostAlertDialogView;

    /**
     * The room is the sole argument and onCreate reads it back, so a fragment built without one of
     * these factories has null arguments and fails in onCreate.
     */
    public static LivePlayerForViewerForViewerFragment newInstance(ECLiveRoom liveRoom) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_LIVE_ROOM, liveRoom);
        LivePlayerForViewerForViewerFragment fragment = new LivePlayerForViewerForViewerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }



    /**
     * Builds a room from bare ids: the room id and a host that carries only its id.
     */
    @Deprecated
    public static LivePlayerForViewerForViewerFragment newInstance(String liveHost, String liveId) {
        // Every other room field is left null.
        ECLiveHost host = new ECLiveHost();
        host.setId(liveHost);
        ECLiveRoom room = new ECLiveRoom(null, null, null, null, null, host, liveId, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null);

        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_LIVE_ROOM, room);
        LivePlayerForViewerForViewerFragment fragment = new LivePlayerForViewerForViewerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        ECLiveRoom room = args.getParcelable(ARG_LIVE_ROOM);
        mPresenter = new LivePlayerForViewerPresenter(room);
        mAdapter = new LiveMsgAdapter();
        // Page order matters: index 0 is the clean mode and index 1 the normal mode.
        // setupSwitchMode, switchViewMode and the rule that unlocks the drawer on the last page
        // all depend on that order.
        ArrayList<Integer> layoutResIds = new ArrayList<>();
        layoutResIds.add(R.layout.live_viewer_clean_mode);
        layoutResIds.add(R.layout.live_viewer_normal_mode);
        mSwitchModeAdapter = new LiveViewModePagerAdapter(layoutResIds);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watch_lives, container, false);
        // The unbinder is kept so that onDestroyView can clear the bound fields.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view is attached before the presenter starts, so the presenter has a view to call as
        // soon as it starts presenting.
        mPresenter.attachView(this);
        mPresenter.startPresenting();

        // A close click is passed to the presenter instead of dismissing here; the presenter later
        // calls close() or another view method.
        RxView.clicks(mCloseButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mPresenter.onBackPressedOrCloseClicked();
            }
        });

        mLayoutManager =
                new LinearLayoutManager(getContext());
        mMsgRecyclerView.setLayoutManager(mLayoutManager);
        mMsgRecyclerView.setAdapter(mAdapter);

        // Runs after the RecyclerView setup because the pager adapter's instantiate callback
        // reaches back into this fragment.
        setupSwitchMode();
    }

    private void setupSwitchMode() {
        mSwitchPager.setAdapter(mSwitchModeAdapter);
        mSwitchModeAdapter.setOnViewInstantiateListener(this);
        // Opens on the normal page. The page listener is added after this call, so this first
        // selection does not unlock the drawer; the lock at the end of this method keeps it closed
        // until updateProductModule or a page change.
        mSwitchPager.setCurrentItem(1);
        mSwitchPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With two layouts the count minus one is 1. Only the normal page unlocks the
                // product drawer, and the clean page locks it closed.
                if (position == mSwitchModeAdapter.getCount() - 1) {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
                else {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A transparent scrim keeps the video from being dimmed while the drawer is open.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // ADJUST_NOTHING stops the soft keyboard from resizing or panning the dialog window
            // over the video.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter is stopped and detached before the views are unbound, so it cannot call
        // into a view whose fields are being cleared.
        mPresenter.stopPresenting();
        mPresenter.detachView();
        // The unbind is posted to a later turn of the handler rather than run now. The local copy
        // records which binding this view owned.
        final Unbinder unbinder = mUnbinder;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // If onCreateView has already bound a new view before this runs, mUnbinder has
                // changed and the old binding is skipped, so the new view's fields are not nulled.
                if (unbinder == mUnbinder) {
                    unbinder.unbind();
                }
            }
        });
        super.onDestroyView();
    }

    private MediaControllerCompat getMediaControllerCompat() {
        // Returns the controller that setMediaController stored on the activity, or null when none
        // was set.
        return MediaControllerCompat.getMediaController(getActivity());
    }

    @Override
    public void showMessageInput(boolean visible) {

    }

    @Override
    public void close() {
        dismiss();
    }

    @Override
    public void addMsg(LiveMessage liveMsg) {

    }

    @Override
    public void progressTopStickyMessage() {

    }

    @Override
    public void setLikeCount(int count) {
    }

    @Override
    public ViewGroup getVideoContainer() {
        return mVideoContainer;
    }

    @Override
    public Activity getViewActivity() {
        return getActivity();
    }

    public void setMediaController(MediaControllerCompat mediaController) {
        MediaControllerCompat.setMediaController(getActivity(), mediaController);
    }

    public void stopPlaying() {
        // With no controller set on the activity there is nothing to stop, and the call is
        // skipped.
        if (getMediaControllerCompat() != null) {
            getMediaControllerCompat().getTransportControls().stop();
        }
    }

    public void showFragment(ECBaseFragment fragment) {
        // Plain fragments are pushed onto the activity's navigation controller, not onto this
        // dialog's child fragment manager.
        NavigationControllerCompat.pushChildFragment(NavigationControllerKt.findNavigationController(getActivity()), fragment);
    }

    @Override
    public void showFragment(AucFragment fragment) {
        NavigationControllerCompat.pushChildFragment(NavigationControllerKt.findNavigationController(getActivity()), fragment);
    }

    @Override
    public void showFragment(AucModalDialogFragment fragment) {
        // Modal dialogs are shown as children of this fragment, tagged with the fragment's
        // toString value.
        fragment.show(getChildFragmentManager(), fragment.toString());
    }

    @Override
    public void showFragment(String link) {
        // Runs the deep link with callbacks that do nothing and return Unit.
        DeepLinkControllerKt.runDeepLink(this, link, false, true, () -> Unit.INSTANCE, () -> Unit.INSTANCE,
                false, false, null);
    }

    @Override
    public void showFragment(String link, Function0<Unit> beforeRun, Function0<Unit> beforeSwitch) {
        DeepLinkControllerKt.runDeepLink(this, link, false, true, beforeRun, beforeSwitch, false, false, null);
    }

    @Override
    public void launchDeeplink(String url) {
        // Same path as showFragment(String).
        showFragment(url);
    }

    @Override
    public void showHostInfoDialog(ECLiveHost host, boolean isLike) {
        // A new dialog is built on each call, and the field keeps the latest one so
        // updateLiveHostAlertDialogLikeStatus can reach it.
        mLiveHostAlertDialogView = LiveHostAlertDialogView.Companion.newInstance(requireContext(), host, requireActivity(), isLike, mPresenter);
        mLiveHostAlertDialogView.show();
    }

    @Override
    public void updateLiveHostAlertDialogLikeStatus(boolean isLike) {
        if (mLiveHostAlertDialogView != null) {
            mLiveHostAlertDialogView.updateFollowStatus(isLike);
        }
    }

    @Override
    public void toPIP(ECLiveRoom room) {
        // The cast assumes the host is an ECAuctionActivity; any other activity throws
        // ClassCastException here and in toFullScreen and closePIP.
        ECAuctionActivity activity = (ECAuctionActivity) getActivity();
        ViewGroup videoContainer = getVideoContainer();
        // Any picture-in-picture view already showing is removed before this room's video
        // container is handed to the controller.
        activity.getPipController().detachPipView(false);
        // The activity's pip controller builds the draggable window on the content view, sized
        // from the dimen or a quarter of the device width with the video's ratio.
        activity.getPipController().showPipView(videoContainer, null, null);
        // The dialog closes only after the video container has been passed to the
        // picture-in-picture window.
        dismiss();
    }

    @Override
    public void toFullScreen() throws IllegalStateException {
        ECAuctionActivity activity = (ECAuctionActivity) getActivity();
        // Takes the video view back out of the picture-in-picture window. A null result means
        // there was nothing to restore, and the method throws instead of leaving the layout
        // without video.
        View view = activity.getPipController().detachPipView(false);
        if (view == null) {
            throw new IllegalStateException("can't get view from activity");
        }

        ViewGroup parentView = (ViewGroup) getVideoContainer().getParent();
        // The video is inserted at index 0 so it draws beneath the parent's other children, then
        // the old container is removed.
        parentView.addView(view, 0);
        parentView.removeView(getVideoContainer());

        // From here on getVideoContainer returns the view taken from picture-in-picture, and
        // unbinding still nulls this field.
        mVideoContainer = (ViewGroup) view;

    }

    @Override
    public void closePIP() {
        ECAuctionActivity activity = (ECAuctionActivity) getActivity();
        // The picture-in-picture view is detached and not reattached anywhere.
        activity.getPipController().detachPipView(false);
    }

    public void showCarousel(boolean visible) {
    }

    @Override
    public void showCarousel(String text) {
        // Text set before the normal page exists is dropped.
        if (mCarouselTv != null) {
            mCarouselTv.setText(text);
        }
    }

    @Override
    public void toggleProductModuleView(boolean show) {
        if (show) {
            // Opens the end-side product drawer; the else branch closes every open drawer.
            mDrawerLayout.openDrawer(Gravity.END);
        }
        else {
            mDrawerLayout.closeDrawers();
        }
    }

    @Override
    public void updateProductModule(List<ECLiveListing> productDetails) {
        // The product module is created with the first listings and updated with later ones.
        if (mProductModuleAdapter == null) {
            // The adapter receives a copy of the first list, plus the presenter's closing bid ids
            // and the presenter as listener.
            mLiveProductRv.setLayoutManager(new LinearLayoutManager(getContext()));
            mProductModuleAdapter = new LiveAllProductAdapter(LiveStreamManager.ViewerRole.BUYER,
                    new ArrayList<>(productDetails), mPresenter.getBiddingClosingIds(), mPresenter);
            mLiveProductRv.setAdapter(mProductModuleAdapter);
        } else {
            mProductModuleAdapter.updateProducts(productDetails);
        }
        // Unlocked whatever page is showing, so the drawer can be swiped out even on the clean
        // page until the next page change locks it again.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        if (mLiveProductEntryView != null) {
            mLiveProductEntryView.setVisibility(View.VISIBLE);
            // The entry view is made visible, because it may have been left hidden before the
            // first product list arrived.
            mLiveProductEntryView.updateSelectedProduct(productDetails);
        }
    }

    @Override
    public void initializeProductEntry(List<ECLiveListing> details) {
        if (mLiveProductEntryView != null) {
            mLiveProductEntryView.setVisibility(View.VISIBLE);
            mLiveProductEntryView.initialize(details);
        }
    }

    @Override
    public void switchViewMode(int mode) {
        // Mode 0 shows the clean page and mode 1 the normal page, both animated. Any other value
        // is ignored.
        switch (mode) {
            case 0:
                mSwitchPager.setCurrentItem(0, true);
                break;
            case 1:
                mSwitchPager.setCurrentItem(1, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void showLiveHost(ECLiveHost host, boolean isFollowed) {
        if (mLiveHostInfoView != null) {
            // Host data that arrives before the normal page exists is dropped.
            mLiveHostInfoView.initialize(host, requireActivity(), isFollowed, false, false);
        }
    }

    @Override
    public void showMoreOptions(ArrayList<ECLiveMorePopupWindow.LiveMoreOption> options) {
        // The popup anchors to the more button, so nothing is shown before the normal page is
        // instantiated.
        if (mMoreBtn != null) {
            ECLiveMorePopupWindow.Companion.newInstance(requireContext(), options, mPresenter).show(mMoreBtn);
        }
    }

    // The rest of the viewer screen contract. This older layout has no message output, like
    // button, player panel, bidding panel, peek view, live banner, loading or empty view, chat
    // retry row or socket debug list, so the calls for those have no view to act on here.

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
    }

    @Override
    public void onBuyNowButtonClicked(AucListingItem listingItem, String sellerScreenName) {
    }

    @Override
    public void showCheckOutPage(String screenName) {
        // A null or empty screen name is passed as an empty string.
        showFragment(ECCheckOutFragment.newInstance(TextUtils.isEmpty(screenName) ? "" : screenName));
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showCloseConfirmDialog() {
        // Only the positive button calls the presenter's onCloseLive; cancel just dismisses the
        // dialog.
        new ECDialogBuilder(getContext())
                .setMessage(R.string.auc_live_viewer_close_confirm_dialog_text)
                .setPositiveButton(R.string.auc_btn_ok, (dialog, which) -> mPresenter.onCloseLive())
                .setNegativeButton(R.string.auc_btn_cancel, null)
                .show();
    }

    @Override
    public void transitPeekViewAnimationToEnd() {
    }

    @Override
    public void addRemindFavoriteHostMsg() {
    }

    @Override
    public void addWonBidMsg(ECLiveListing liveListing) {
    }

    @Override
    public void showRoomNotExistView() {
    }

    @Override
    public void onBiddingSuccess(AucListingItem listingItem, ECLiveListing liveListing, boolean currentEntryListing) {
    }

    @Override
    public void onBiddingError(Throwable error, String listingId) {
        // launchWhenStarted holds the error handling until the view lifecycle is at least started,
        // then passes the coroutine continuation to the suspending handler.
        LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()).launchWhenStarted((scope, continuation) ->
                BidUtils.INSTANCE.handleMessageAlertError(error, requireActivity(), TAG, listingId, null, continuation));
    }

    @Override
    public void showHostErrorMessage() {
    }

    @Override
    public void sendMail(String mail, String title, String content) {
        // The mail intent goes through a system chooser titled with the report string.
        startActivity(Intent.createChooser(IntentUtils.Companion.createMailIntent(mail, title, content),
                getString(R.string.auc_live_report_mail_intent_title)));
    }

    @Override
    public void updatePlayerPanel(int currentPosition, int totalDuration, int currentBufferPercentage) {
    }

    @Override
    public void setupSwitchMode(LiveMediaBrowserManager.PlayerType playerType) {
    }

    @Override
    public void initializePlayerPanel() {
    }

    @Override
    public void askUserLogin() {
        // Only a successful login is reported to the presenter; a logout is ignored.
        ECAccountManager.Companion.getInstance().askUserLogin(requireActivity(), new AccountStatusListener() {
            @Override
            public void onLoggedIn() {
                mPresenter.onLoginSuccess();
            }

            @Override
            public void onLoggedOut() {
            }
        });
    }

    @Override
    public void showBidButton() {
    }

    @Override
    public void hideBidButton() {
    }

    @Override
    public void showBiddingInput(boolean isShow) {
    }

    @Override
    public boolean playLikeEmoji() {
        return false;
    }

    @Override
    public void setMessageConfirmBtnStyle(boolean isBidBtn) {
    }

    @Override
    public void clearTopStickyMessage() {
    }

    @Override
    public void setupBiddingPanel(Pair<AucListingItem, ECLiveListing> productInfo, Integer holderPrice) {
    }

    @Override
    public void clearInputMsg() {
    }

    @Override
    public void clearMessages() {
    }

    @Override
    public void showReportDialog(ECLiveRoom liveRoom) {
        LiveReportDialogView.Companion.newInstance(requireActivity(), liveRoom, mPresenter).show();
    }

    @Override
    public void showBidFeatureCue(int type, String msg) {
    }

    @Override
    public void showWonBidAnimation(SocketLiveAttributes attrs, ECLiveListing liveListing) {
    }

    @Override
    public void launchExternalWebClient(String url) {
        // Nothing is launched while monkey mode is enabled or once the fragment is no longer
        // valid.
        if (!PreferenceUtils.isEnableMonkey() && isFragmentValid()) {
            IntentUtils.Companion.startIntentFromUri(requireActivity(), url);
        }
    }

    @Override
    public void showDefaultImage(String url) {
    }

    @Override
    public void onInputMessageReachMaxCharactersLimit(String content) {
        // Shown with the Attention style, through the showToast(int, ToastStyle) overload below.
        showToast(R.string.auc_error_live_room_message_over_max_characters, ToastStyle.Attention);
    }

    @Override
    public void showShareLiveChooser(String link) {
        // Shares the link as plain text through a titled chooser.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.auc_live_share_title)));
    }

    @Override
    public void showToast(int resId, ToastStyle style) {
        // Shows a long toast with the given style, placed above the system bar.
        FujiToastUtilsKt.showToast(getString(resId), requireContext(), style, ToastDuration.Long,
                new ToastBottomMargin.AboveSystemBar(), false, false);
    }

    @Override
    public void showToast(String message) {
        // The toast is skipped once the fragment is detached and has no context.
        if (getContext() != null) {
            ToastUtils.showToast(message);
        }
    }

    @Override
    public void updateViewCount(int viewCount) {
        if (mLiveHostInfoView != null) {
            mLiveHostInfoView.updateViewCount(viewCount);
        }
    }

    @Override
    public void updateProduct(ECLiveListing currentProduct, boolean isFromCarouselTabClick) {
        // The drawer list is updated on every call, but the entry view only when the change came
        // from a carousel tab click.
        if (mProductModuleAdapter != null) {
            mProductModuleAdapter.updateProduct(currentProduct);
        }
        if (isFromCarouselTabClick && mLiveProductEntryView != null) {
            mLiveProductEntryView.updateProduct(currentProduct);
        }
    }

    @Override
    public void showCmsLiveBanner(ECCmsLiveBanner ecCmsLiveBanner) {
    }

    @Override
    public void hideLiveBanner() {
    }

    @Override
    public void updateFollowStatus(boolean isFollowed) {
        if (mLiveHostInfoView != null) {
            mLiveHostInfoView.updateFollowStatus(isFollowed);
        }
    }

    @Override
    public void onChatRoomRetryFail() {
    }

    @Override
    public void dismissChatRetryView() {
    }

    @Override
    public void showCloseBiddingError(Throwable throwable) {
    }

    @Override
    public void showCloseBiddingSuccess() {
    }

    @Override
    public void clearBidTopStickyMessage() {
    }

    @Override
    public void updateCurrentLiveProduct(ECLiveListing listing) {
        if (mProductModuleAdapter != null) {
            // The drawer list marks the current product by its app listing id.
            mProductModuleAdapter.updateLiveProduct(listing.getAppListingId());
        }
        if (mLiveProductEntryView != null) {
            mLiveProductEntryView.setVisibility(View.VISIBLE);
            mLiveProductEntryView.bindData(listing);
        }
    }

    @Override
    public void showLivePanel(boolean show) {
        // Hides or shows only the message list; GONE also frees its space in the layout.
        mMsgRecyclerView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCloseBiddingPanel(ECLiveListing lot) {
    }

    @Override
    public void updateProductStatus(String productId) {
        if (mProductModuleAdapter != null) {
            mProductModuleAdapter.updateProductStatus(productId);
        }
    }

    @Override
    public void increaseLikeCount(int likeCount) {
    }

    @Override
    public void scrollToCurrentProduct() {
        int adapterPosition;
        // The position is assigned inside the condition. A negative result means the current
        // product id is not in the list, and then no scroll happens; for example, -1 skips it and
        // 3 scrolls to the fourth row.
        if (mProductModuleAdapter != null
                && (adapterPosition = mProductModuleAdapter.getCurrentProductAdapterPosition(mPresenter.getCurrentLiveProductId())) >= 0) {
            mLiveProductRv.scrollToPosition(adapterPosition);
        }
    }

    @Override
    public void addAsWatchedLive(String liveRoomId) {
    }

    @Override
    public void initSocketDebugView() {
    }

    @Override
    public void switchSocketDebugView() {
    }

    @Override
    public void addSocketDebugMsg(String content) {
    }

    /**
     * Called by the pager adapter each time it inflates one of the two mode layouts. The layout id
     * decides which views are looked up and wired.
     */
    @Override
    public void onViewInstantiate(final int layoutResId, final View view) {
        switch (layoutResId) {
            case R.layout.live_viewer_clean_mode:
                // On the clean page, the back-to-normal button asks the presenter to switch modes.
                RxView.clicks(ViewUtils.findViewById(view, R.id.btn_back_normal))
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                mPresenter.onBackNormalButtonClicked();
                            }
                        });

                break;
            case R.layout.live_viewer_normal_mode:
                // The fields filled on this page are the ones that other methods check for null.
                mLiveProductEntryView = ViewUtils.findViewById(view, R.id.vg_product_entry);
                RxView.clicks(mLiveProductEntryView).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        mPresenter.onProductEntryClicked();
                    }
                });
                mLiveHostInfoView = ViewUtils.findViewById(view, R.id.vg_host_info);
                // The presenter receives the host info view's events directly.
                mLiveHostInfoView.setLiveHostInfoEventListener(mPresenter);

                mCarouselTv = ViewUtils.findViewById(view, R.id.carousel_text_vg);

                RxView.clicks(ViewUtils.findViewById(view, R.id.btn_chat)).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        mPresenter.onChatButtonClicked();
                    }
                });

                RxView.clicks(ViewUtils.findViewById(view, R.id.btn_share)).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        mPresenter.onShareButtonClicked();
                    }
                });

                mMoreBtn = ViewUtils.findViewById(view, R.id.btn_more);
                RxView.clicks(mMoreBtn).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        mPresenter.onMoreButtonClicked();
                    }
                });

                // The presenter is told only after the normal-page fields are set, so any view
                // calls it makes next find them ready.
                mPresenter.onInitializePager();

                break;
            default:
                break;
        }
    }
}
