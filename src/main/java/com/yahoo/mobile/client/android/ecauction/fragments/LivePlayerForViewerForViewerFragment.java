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

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * Viewer-side live player dialog. A two-page ViewPager switches between clean mode (page 0) and
 * normal mode (page 1), and the product drawer can only be opened from the last page.
 */
public class LivePlayerForViewerForViewerFragment extends ECModalDialogFragment
        implements LiveViewModePagerAdapter.OnViewInstantiateListener, LivePlayerForViewerView {
    private static final String TAG = LivePlayerForViewerForViewerFragment.class.getSimpleName();

    private static final String ARG_LIVE_ROOM = "ARG_LIVE_ROOM";

    @BindView(R.id.btn_close) ImageButton mCloseButton;
    @BindView(R.id.video_container) ViewGroup mVideoContainer;
    @BindView(R.id.recycler_view_msg) RecyclerView mMsgRecyclerView;
    @BindView(R.id.live_product_rv) RecyclerView mLiveProductRv;
    @BindView(R.id.switch_pager) ViewPager mSwitchPager;
    @BindView(R.id.drawer_layout) DrawerLayout mDrawerLayout;

    private LivePlayerForViewerPresenter mPresenter;
    private Unbinder mUnbinder;
    private LiveHostInfoView mLiveHostInfoView;
    private LiveMsgAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private LiveProductModuleEntryView mLiveProductEntryView;
    private LiveAllProductAdapter mProductModuleAdapter;
    private LiveViewModePagerAdapter mSwitchModeAdapter;
    private ImageButton mMoreBtn;
    private LiveCarouselTextView mCarouselTv;

    /**
     * The room travels as a Parcelable argument, so onCreate can rebuild the presenter from the
     * arguments after the fragment is recreated.
     */
    public static LivePlayerForViewerForViewerFragment newInstance(ECLiveRoom liveRoom) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_LIVE_ROOM, liveRoom);
        LivePlayerForViewerForViewerFragment fragment = new LivePlayerForViewerForViewerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }



    /**
     * Builds a room from bare ids, with mock host data whose id is then overwritten by liveHost.
     */
    @Deprecated
    public static LivePlayerForViewerForViewerFragment newInstance(String liveHost, String liveId) {
        ECLiveRoom room = new ECLiveRoom();
        room.setId(liveId);
        room.setHost(ECLiveHost.createMockData());
        room.getHost().setId(liveHost);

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
        // getArguments() is dereferenced with no null check, so the fragment must be created
        // through newInstance.
        ECLiveRoom room = args.getParcelable(ARG_LIVE_ROOM);
        mPresenter = new LivePlayerForViewerPresenter(room);
        mAdapter = new LiveMsgAdapter();
        // The order of this list is the page order. Index 1 is normal mode, which setupSwitchMode
        // and switchViewMode depend on.
        ArrayList<Integer> layoutResIds = new ArrayList<>();
        layoutResIds.add(R.layout.live_viewer_clean_mode);
        layoutResIds.add(R.layout.live_viewer_normal_mode);
        mSwitchModeAdapter = new LiveViewModePagerAdapter(layoutResIds);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watch_lives, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view must be attached before start() so that callbacks from the presenter reach this
        // fragment.
        mPresenter.attachView(this);
        mPresenter.start();

        RxView.clicks(mCloseButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mPresenter.onCloseClicked();
            }
        });

        mLayoutManager =
                new LinearLayoutManager(getContext());
        mMsgRecyclerView.setLayoutManager(mLayoutManager);
        mMsgRecyclerView.setAdapter(mAdapter);

        setupSwitchMode();
    }

    private void setupSwitchMode() {
        mSwitchPager.setAdapter(mSwitchModeAdapter);
        // The listener is set after setAdapter. Any page instantiated synchronously before this
        // line would not reach onViewInstantiate.
        mSwitchModeAdapter.setOnViewInstantiateListener(this);
        // Opens on normal mode (index 1), which is also the last page, yet the drawer stays locked
        // until onPageSelected or createProductModule unlocks it.
        mSwitchPager.setCurrentItem(1);
        mSwitchPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the last page (normal mode) allows the product drawer. Every other page
                // locks it closed.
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
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        // Starts locked; createProductModule unlocks it once there are products to show.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // ADJUST_NOTHING keeps the video layout from resizing when the keyboard opens.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    @Override
    public void onDestroyView() {
        mPresenter.detachView();
        mPresenter.destroy();
        // Unbinding is posted to the handler, so the bound views stay non-null until the current
        // message finishes. Code running later in this pass can still touch them safely.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mUnbinder.unbind();
            }
        });
        super.onDestroyView();
    }

    private MediaControllerCompat getMediaControllerCompat() {
        return MediaControllerCompat.getMediaController(getActivity());
    }

    @Override
    public void playFromLiveId(String liveId) {
        // Playback goes through static presenter methods, so it does not depend on this fragment's
        // presenter instance.
        LivePlayerForViewerPresenter.playLive(liveId);
    }

    public void playFromVodId(String vodId) {
        LivePlayerForViewerPresenter.playVod(vodId);
    }

    @Override
    public void showMessageInput(boolean visible) {

    }

    @Override
    public void close() {
        dismiss();
    }

    @Override
    public void addMsg() {

    }

    public void progressTopStickyMessage() {

    }

    @Override
    public void updateLikeView(int count) {
        if (mLiveHostInfoView != null) {
            mLiveHostInfoView.setLikeCount(count);
        }
    }

    @Override
    public ViewGroup getVideoContainer() {
        return mVideoContainer;
    }

    @Override
    public Activity getViewActivity() {
        return getActivity();
    }

    @Override
    public void setMediaController(MediaControllerCompat mediaController) {
        MediaControllerCompat.setMediaController(getActivity(), mediaController);
    }

    @Override
    public void stopPlaying() {
        // getMediaController returns null when the activity has none set, for example before
        // setMediaController has run.
        if (getMediaControllerCompat() != null) {
            getMediaControllerCompat().getTransportControls().stop();
        }
    }

    @Override
    public void showFragment(ECBaseFragment fragment) {
        NavigationControllerCompat.pushChildFragment(NavigationControllerKt.findNavigationController(getActivity()), fragment);
    }

    @Override
    public void showHostInfoDialog(ECLiveHost host, boolean hostViaButton) {
        LiveHostAlertDialogView.create(getContext(), host, hostViaButton, mPresenter).dialog.show();
    }

    /**
     * Moves the video container into a draggable PIP overlay on the activity content view, then
     * dismisses this dialog.
     */
    @Override
    public void toPIP() {
        ECAuctionActivity activity = (ECAuctionActivity) getActivity();
        ViewGroup videoContainer = getVideoContainer();
        activity.getPipController().detachPipView(false);
        // The activity's pip controller builds the draggable window on the content view, sized
        // from the dimen or a quarter of the device width with the video's ratio.
        activity.getPipController().showPipView(videoContainer, null, null);
        dismiss();
    }

    /**
     * Swaps the activity's held full-screen view into this layout at index 0, so it sits beneath
     * the other children, and adopts it as the video container.
     */
    @Override
    public void toFullScreen() throws IllegalStateException {
        ECAuctionActivity activity = (ECAuctionActivity) getActivity();
        View view = activity.getPipController().detachPipView(false);
        if (view == null) {
            throw new IllegalStateException("can't get view from activity");
        }

        ViewGroup parentView = (ViewGroup) getVideoContainer().getParent();
        // The new view is added before the old one is removed, so the parent never goes without a
        // video child.
        parentView.addView(view, 0);
        parentView.removeView(getVideoContainer());

        mVideoContainer = (ViewGroup) view;

    }

    @Override
    public void closePIP() {
        ECAuctionActivity activity = (ECAuctionActivity) getActivity();
        activity.getPipController().detachPipView(false);
    }

    public void showCarousel(boolean visible) {
    }

    @Override
    public void toggleProductModuleView(boolean show) {
        if (show) {
            mDrawerLayout.openDrawer(Gravity.END);
        }
        else {
            mDrawerLayout.closeDrawers();
        }
    }

    @Override
    public void createProductModule(ArrayList<ECProductDetail> productDetails) {
        mLiveProductRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mProductModuleAdapter = new LiveAllProductAdapter(LiveEventManager.ViewerRole.BUYER,
                productDetails, mPresenter);
        mLiveProductRv.setAdapter(mProductModuleAdapter);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        if (mLiveProductEntryView != null) {
            mLiveProductEntryView.setVisibility(View.VISIBLE);
            mLiveProductEntryView.setProducts(productDetails);
        }
    }

    @Override
    public void initializeProductEntry(ArrayList<ECProductDetail> details) {
        if (mLiveProductEntryView != null) {
            mLiveProductEntryView.setVisibility(View.VISIBLE);
            mLiveProductEntryView.setProducts(details);
        }
    }

    @Override
    public void switchViewMode(int mode) {
        // Only modes 0 (clean) and 1 (normal) are valid. Any other value is ignored.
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
    public void showLiveHost(ECLiveHost host) {
        if (mLiveHostInfoView != null) {
            mLiveHostInfoView.setHost(host);
        }
    }

    @Override
    public void showMoreOptions(ArrayList<ECLiveMorePopupWindow.LiveMoreOption> options) {
        if (mMoreBtn != null) {
            ECLiveMorePopupWindow.create(getContext(), options, mPresenter).showAt(mMoreBtn);
        }
    }

    /**
     * Called once per inflated pager page. Views that live only on the normal page (host info,
     * more button, product entry) stay null until it is instantiated, which is why the callers
     * null-check them.
     */
    @Override
    public void onViewInstantiate(final int layoutResId, final View view) {
        switch (layoutResId) {
            case R.layout.live_viewer_clean_mode:
                RxView.clicks(ViewUtils.findViewById(view, R.id.btn_back_normal))
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                mPresenter.onBackClicked();
                            }
                        });

                break;
            case R.layout.live_viewer_normal_mode:
                mLiveProductEntryView = ViewUtils.findViewById(view, R.id.vg_product_entry);
                RxView.clicks(mLiveProductEntryView).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        mPresenter.onProductEntryClicked();
                    }
                });
                mLiveHostInfoView = ViewUtils.findViewById(view, R.id.vg_host_info);
                mLiveHostInfoView.setLiveHostInfoEventListener(mPresenter);

                mCarouselTv = ViewUtils.findViewById(view, R.id.carousel_text_vg);

                RxView.clicks(ViewUtils.findViewById(view, R.id.btn_chat)).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        mPresenter.onChatClicked();
                    }
                });

                RxView.clicks(ViewUtils.findViewById(view, R.id.btn_share)).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        mPresenter.onShareClicked();
                    }
                });

                mMoreBtn = ViewUtils.findViewById(view, R.id.btn_more);
                RxView.clicks(mMoreBtn).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        mPresenter.onMoreClicked();
                    }
                });

                // Tells the presenter that the normal-mode views now exist, so it can fill them.
                mPresenter.onNormalModeShown();

                break;
            default:
                break;
        }
    }
}
