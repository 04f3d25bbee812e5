/*
 * Runs the host's side of a live auction stream as a modal dialog: a preparation screen with a
 * countdown, a full-screen camera preview, and a two-page pager that switches between a clean
 * layout and a normal layout with chat, host info, a text ticker and a product drawer. A
 * LivePlayerForHostPresenter is built from the room in the arguments and drives the screen through
 * the LivePlayerForHostView methods, while clicks and text input go back to it. Most widgets exist
 * only after the pager builds the normal-mode page in onViewInstantiate, so view methods the
 * presenter may call earlier check those fields for null first. The presenter is attached before
 * startPresenting in onViewCreated and is stopped, then detached, in onDestroyView.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationControllerKt;
import com.yahoo.mobile.client.android.ecauction.controller.NavigationControllerCompat;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.LiveAllProductAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.LiveViewModePagerAdapter;
import com.yahoo.mobile.client.android.ecauction.listener.KeyboardStateChangeListener;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.presenter.LivePlayerForHostPresenter;
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder;
import com.yahoo.mobile.client.android.ecauction.ui.ECLiveMorePopupWindow;
import com.yahoo.mobile.client.android.ecauction.ui.LikeButton;
import com.yahoo.mobile.client.android.ecauction.ui.LiveCarouselTextView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveHostAlertDialogView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveHostInfoView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveMessageOutputView;
import com.yahoo.mobile.client.android.ecauction.ui.LivePreparationView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveProductModuleEntryView;
import com.yahoo.mobile.client.android.ecauction.util.DeviceUtils;
import com.yahoo.mobile.client.android.ecauction.util.KeyBoardUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;
import com.yahoo.mobile.client.android.ecauction.view.LivePlayerForHostView;
import com.yahoo.mobile.client.android.libs.live.LiveEventManager;

import android.content.Intent;
import com.yahoo.mobile.client.android.ecauction.base.extension.StringUtils;
import com.yahoo.mobile.client.android.ecauction.models.ECCmsLiveBanner;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing;
import com.yahoo.mobile.client.android.ecauction.models.LiveMessage;
import com.yahoo.mobile.client.android.ecauction.models.SocketLiveAttributes;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils;
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;
import com.yahoo.mobile.client.android.libs.ecmix.utils.FujiToastUtilsKt;
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin;
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastDuration;
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle;
import com.yahoo.mobile.client.android.libs.live.LiveStreamManager;
import java.util.List;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Implements the presenter's view contract, receives pager page inflation through
 * OnViewInstantiateListener, and receives soft keyboard show and hide events through
 * OnKeyboardStateChangeListener.
 */
public class LivePlayerForHostPlayerForHostFragment extends ECModalDialogFragment implements LiveViewModePagerAdapter.OnViewInstantiateListener, KeyboardStateChangeListener.OnKeyboardStateChangeListener, LivePlayerForHostView {

    private static final String TAG = LivePlayerForHostPlayerForHostFragment.class.getSimpleName();

    /**
     * Bundle key for the ECLiveRoom built in newInstance. onCreate reads it to build the
     * presenter, and onViewInstantiate reads it again for the ticker text.
     */
    private static final String ARG_LIVE_ROOM = "ARG_LIVE_ROOM";
    /**
     * Wait after the message box gains focus before hiding the ticker and recording keyboard
     * state, so the keyboard has time to open first.
     */
    private static final int KEYBOARD_SHOW_UP_DELAY = 300;//ms;
    /**
     * Wait after the message box loses focus, or the keyboard closes, before the ticker is shown
     * again.
     */
    private static final int CAROUSEL_SHOW_UP_DELAY = 600;//ms;

    /**
     * Set in onCreateView and released from a handler post in onDestroyView.
     */
    private Unbinder mUnbinder;
    private LivePlayerForHostPresenter mPresenter;
    private LiveViewModePagerAdapter mSwitchModeAdapter;
    /**
     * Kept so isKeyboardVisible can ask it whether the keyboard is open. It is set to null in
     * onDestroyView, after which isKeyboardVisible returns false.
     */
    private KeyboardStateChangeListener mKeyboardStateChangeListener;

    /**
     * The fields from here to mCarouselVg are looked up in onViewInstantiate for the normal-mode
     * page and stay null until that page is built. mCarouselVg also stays null when the room
     * description is empty.
     */
    private EditText mMsgContentEt;
    private View mMsgInputViewView;
    private View mFooterBtnView;
    private LikeButton mNormalModeLikeBtn; // like button shows at the normal info bar.
    private LiveMessageOutputView mMsgOutputViewVg;
    private LiveProductModuleEntryView mLiveProductEntryView;
    private LiveHostInfoView mLiveHostInfoView;
    private LiveAllProductAdapter mProductModuleAdapter;
    private ImageButton mMoreBtn;
    private LiveCarouselTextView mCarouselVg;

    /**
     * ButterKnife fills these fields from fragment_start_live in onCreateView. They are valid
     * until mUnbinder.unbind runs.
     */
    @BindView(R.id.live_preparation_layout) LivePreparationView mPreparationLayout;
    @BindView(R.id.live_preview) TextureView mPreviewVg;
    @BindView(R.id.start_live_close) ImageButton mCloseButton;
    @BindView(R.id.drawer_layout) DrawerLayout mDrawerLayout;
    @BindView(R.id.live_room_view_switch_pager) ViewPager mSwitchPager;

    /**
     * Only name and description are set on the room here. The presenter gets this room in
     * onCreate, and onViewInstantiate uses the description as the initial ticker text.
     */
    public static LivePlayerForHostPlayerForHostFragment newInstance(String title, String description) {
        ECLiveRoom room = new ECLiveRoom();
        room.setName(title);
        room.setDescription(description);

        // The host comes with the room the presenter creates on the server when the live starts.

        LivePlayerForHostPlayerForHostFragment fragment = new LivePlayerForHostPlayerForHostFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_LIVE_ROOM, room);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is assumed non-null, so the fragment must be created through newInstance.
        ECLiveRoom room = (ECLiveRoom) getArguments().getParcelable(ARG_LIVE_ROOM);
        mPresenter = new LivePlayerForHostPresenter(room);

        // The list order fixes the pager indexes: 0 is the clean mode and 1 is the normal mode.
        // switchViewMode and setupSwitchMode rely on these positions.
        ArrayList<Integer> layoutResList = new ArrayList<>();
        layoutResList.add(R.layout.live_host_player_clean_mode);
        layoutResList.add(R.layout.live_host_player_normal_mode);

        mSwitchModeAdapter = new LiveViewModePagerAdapter(layoutResList);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentRootView = inflater.inflate(R.layout.fragment_start_live, container, false);
        mUnbinder = ButterKnife.bind(this, fragmentRootView);

        // The listener checks the root view's layout on every global layout pass and reports
        // keyboard changes back to onKeyboardVisibilityChange.
        mKeyboardStateChangeListener = new KeyboardStateChangeListener(fragmentRootView, this);
        // Add the root view keyboard layout change listener
        fragmentRootView.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardStateChangeListener);

        return fragmentRootView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is attached before startPresenting further down, so calls the presenter makes
        // while starting already reach this fragment.
        mPresenter.attachView(this);

        // The close button does not dismiss directly. The presenter decides, for example by
        // calling showCloseConfirmDialog or close.
        com.jakewharton.rxbinding.view.RxView.clicks(mCloseButton).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object aVoid) {
                mPresenter.onBackPressedOrCloseClicked();
            }
        });

        //set Switch mode
        setupSwitchMode();

        // Set event handler.
        mPreparationLayout.setEventHandler(mPresenter);
        // The pager adapter and the preparation layout's handler are set up before this call, so
        // the presenter can use both as soon as it starts.
        mPresenter.startPresenting();

        // The preview is sized to the full device width and height and centred in its FrameLayout,
        // whatever size the dialog window has.
        Point size = DeviceUtils.INSTANCE.getDeviceSize();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size.x, size.y, Gravity.CENTER);
        mPreviewVg.setLayoutParams(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ADJUST_RESIZE makes the window shrink when the soft keyboard opens, rather than pan, so
        // the root view's layout changes while the keyboard is up.
        Window _window = getDialog().getWindow();
        if (_window != null) {
            _window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the presenter whether the screen is in the foreground. onPause clears the flag
        // before calling super.
        mPresenter.setFragmentIsResume(true);
    }

    @Override
    public void onPause() {
        mPresenter.setFragmentIsResume(false);
        super.onPause();
    }

    private void setupSwitchMode() {
        // The current item is set to 1 (normal mode) before the page listener is added, so
        // onPageSelected does not fire for this first page. The drawer stays locked closed, by the
        // last line of this method, until the page changes or updateProductModule unlocks it.
        mSwitchPager.setAdapter(mSwitchModeAdapter);
        mSwitchModeAdapter.setOnViewInstantiateListener(this);
        mSwitchPager.setCurrentItem(1);
        mSwitchPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Do nothing.
            }

            @Override
            public void onPageSelected(int position) {
                // With two layouts, getCount() - 1 is 1, so the product drawer can be swiped open
                // only on the normal-mode page. On the clean page it is locked closed.
                if (position == mSwitchModeAdapter.getCount() - 1) {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                } else {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Do nothing.
            }
        });
        // A transparent scrim leaves the video uncovered while the product drawer is open.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public TextureView getPreview() {
        return mPreviewVg;
    }

    @Override
    public void addMsg(LiveMessage msg) {
        // Messages that arrive before the normal-mode page exists are not shown here. The output
        // view later loads the presenter's own message lists in onViewInstantiate.
        if (mMsgOutputViewVg != null) {
            mMsgOutputViewVg.appendMessage(msg);
        }
    }

    @Override
    public void showLivePanel(boolean isShow) {
        if (mMsgOutputViewVg != null) {
            if (isShow) {
                mMsgOutputViewVg.setVisibility(View.VISIBLE);
            } else {
                mMsgOutputViewVg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateCurrentLiveProduct(ECLiveListing product) {
        // Assumes updateProductModule has already run; mProductModuleAdapter is otherwise null
        // here.
        mProductModuleAdapter.updateLiveProduct(product.getAppListingId());
        if (mLiveProductEntryView != null) {
            mLiveProductEntryView.setVisibility(View.VISIBLE);
            // The entry view is made visible before it is bound, so the first current product also
            // reveals it.
            mLiveProductEntryView.bindData(product);
        }
    }

    /**
     * A function to navigate to different Fragment.
     */
    public void showFragment(ECBaseFragment fragment) {
        // The fragment is pushed through the navigation controller found from the host activity,
        // not through this dialog's child fragment manager. The other showFragment overload uses
        // the child manager.
        NavigationControllerCompat.pushChildFragment(NavigationControllerKt.findNavigationController(getActivity()), fragment);
    }

    @Override
    public void onLiveStreamReady() {
    }

    @Override
    public void onLiveStreamStarted() {
        // The drawer holding the live UI becomes visible, and the preparation screen with its
        // countdown is hidden, only once the stream has started.
        mDrawerLayout.setVisibility(View.VISIBLE);
        mPreparationLayout.setVisibility(View.GONE);
    }

    @Override
    public void toggleCountDown(boolean isStart) {
       if (isStart) {
           // A start always counts down from the view's default time. A stop only halts the
           // countdown.
           mPreparationLayout.startCountDown(LivePreparationView.COUNT_DOWN_DEFAULT_TIME);
       } else {
           mPreparationLayout.stopCountDown();
       }
    }

    @Override
    public void showMoreOptions(ArrayList<ECLiveMorePopupWindow.LiveMoreOption> options) {
        if (mMoreBtn != null) {
            // The popup is anchored to the more button and reports the chosen option to the
            // presenter. Nothing is shown before the normal-mode page has bound mMoreBtn.
            ECLiveMorePopupWindow.Companion.newInstance(requireContext(), options, mPresenter).show(mMoreBtn);
        }
    }

    @Override
    public void increaseLikeCount(int count) {
        if (mNormalModeLikeBtn != null) {
            mNormalModeLikeBtn.addLikeCount(count);
        }
    }

    @Override
    public void toggleProductModuleView(boolean showProductModule) {
        if (showProductModule) {
            // The drawer is opened from the end edge. Closing calls closeDrawers, which closes
            // every open drawer.
            mDrawerLayout.openDrawer(Gravity.END);
        } else {
            mDrawerLayout.closeDrawers();
        }
    }

    @Override
    public void updateProductModule(List<ECLiveListing> products) {
        // The product module is created with the first listings and updated with later ones.
        if (mProductModuleAdapter == null) {
            // First call only: the recycler view is looked up in the fragment's root view and
            // given a vertical list. The adapter gets a copy of the products, the HOST role, and
            // the presenter's bidding-closing ids as they are at this moment.
            RecyclerView recyclerView = (RecyclerView) ViewUtils.findViewById(getView(), R.id.live_product_rv);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            mProductModuleAdapter = new LiveAllProductAdapter(LiveStreamManager.ViewerRole.HOST, new ArrayList<>(products),
                    mPresenter.getBiddingClosingIds(), mPresenter);
            recyclerView.setAdapter(mProductModuleAdapter);
        } else {
            // Later calls pass the new list to the existing adapter instead of rebuilding the
            // list.
            mProductModuleAdapter.updateProducts(products);
        }
        // This unlocks the drawer whatever page is shown, including the clean page where
        // onPageSelected would lock it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        if (mLiveProductEntryView != null) {
            mLiveProductEntryView.setVisibility(View.VISIBLE);
            mLiveProductEntryView.updateSelectedProduct(products);
        }
    }

    @Override
    public void initializeProductEntry(List<ECLiveListing> products) {
        if (mLiveProductEntryView != null) {
            mLiveProductEntryView.setVisibility(View.VISIBLE);
            mLiveProductEntryView.initialize(products);
        }
    }

    @Override
    public void switchViewMode(int position) {
        // Only positions 0 (clean) and 1 (normal) are handled, with a smooth scroll. Any other
        // value is ignored.
        switch (position) {
            case 0:
                mSwitchPager.setCurrentItem(0, true);
                break;
            case 1:
                mSwitchPager.setCurrentItem(1, true);
                break;
        }
    }

    @Override
    public void showLiveHost(ECLiveHost host, boolean isFollow) {
        if (mLiveHostInfoView != null) {
            // The host's own card is initialised with the follow flag given by the presenter and
            // both remaining boolean options set to false.
            mLiveHostInfoView.initialize(host, requireActivity(), isFollow, false, false);
        }
    }

    @Override
    public void progressTopStickyMessage() {
        if (mMsgOutputViewVg != null) {
            mMsgOutputViewVg.progressTopStickyMessage();
        }
    }

    @Override
    public void showCarousel(boolean flag) {
        if (mCarouselVg != null) {
            // Shows or hides the ticker view. It has no effect when the room had no description,
            // because mCarouselVg was never bound.
            mCarouselVg.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void close() {
        dismiss();
    }

    @Override
    public void showMessageInput(boolean isShow) {
        // Does nothing unless all four normal-mode views are bound. The footer becomes INVISIBLE,
        // so it keeps its space, while the like button is GONE.
        if (mMsgInputViewView != null && mFooterBtnView != null && mNormalModeLikeBtn != null && mMsgContentEt != null) {
            mFooterBtnView.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
            mNormalModeLikeBtn.setVisibility(isShow ? View.GONE : View.VISIBLE);
            mMsgInputViewView.setVisibility(isShow ? View.VISIBLE : View.GONE);

            if (isShow) {
                // Focusing the box fires the focus listener set in onViewInstantiate. After
                // KEYBOARD_SHOW_UP_DELAY that listener hides the ticker and records whether the
                // keyboard is open.
                mMsgContentEt.requestFocus();
            }
        }
    }

    /**
     * The host's own info card; its profile link opens the host's live profile. The host is not
     * offered to follow themself.
     */
    public void showHostInfoDialog(ECLiveHost host, boolean isEdit) {
        // The fourth argument is passed as false.
        LiveHostAlertDialogView.Companion.newInstance(requireContext(), host, requireActivity(), false,
                new LiveHostAlertDialogView.LiveHostDialogEventListener() {
                    @Override
                    public void onClickGoPersonalProfile(ECLiveHost liveHost) {
                        NavigationControllerCompat.pushChildFragment(NavigationControllerKt.findNavigationController(getActivity()),
                                AucMyAuctionLiveProfileFragment.Companion.newInstance(liveHost.getId()));
                    }

                    @Override
                    public boolean shouldShowFollowHost() {
                        return false;
                    }
                }).show();
    }

    @Override
    public void onDestroyView() {
        // Remove view binding.
        mPresenter.stopPresenting();
        mPresenter.detachView();
        // The unbind is posted to the handler instead of run now, so the ButterKnife fields stay
        // set until that message runs, after super.onDestroyView.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mUnbinder.unbind();
            }
        });

        // Remove adapter binding.
        mSwitchModeAdapter.setOnViewInstantiateListener(null);
        if (mMsgContentEt != null) mMsgContentEt.setOnFocusChangeListener(null);

        // After this, isKeyboardVisible returns false, because it checks this field for null.
        mKeyboardStateChangeListener = null;

        super.onDestroyView();
    }

    @Override
    public void onViewInstantiate(int resId, View view) {
        // Called by the pager adapter with the layout each page was inflated from. Only the two
        // layouts in onCreate's list are handled.
        switch (resId) {
            case R.layout.live_host_player_clean_mode:
                com.jakewharton.rxbinding.view.RxView.clicks(ViewUtils.findViewById(view, R.id.btn_back_normal)).subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        // In clean mode the back button only tells the presenter, which can then
                        // call switchViewMode(1).
                        mPresenter.onBackNormalButtonClicked();
                    }
                });
                break;
            case R.layout.live_host_player_normal_mode:
                mFooterBtnView = ViewUtils.findViewById(view, R.id.btn_panel);
                // The fields from here down are the null-checked ones used by the view methods
                // above. Once they are set, those methods start to act.
                mNormalModeLikeBtn = (LikeButton) ViewUtils.findViewById(view, R.id.btn_normal_like);

                mLiveProductEntryView = (LiveProductModuleEntryView)ViewUtils.findViewById(view, R.id.vg_product_entry);
                com.jakewharton.rxbinding.view.RxView.clicks(mLiveProductEntryView).subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        mPresenter.onProductEntryClicked();
                    }
                });
                mLiveHostInfoView = (LiveHostInfoView) ViewUtils.findViewById(view, R.id.vg_host_info);
                mLiveHostInfoView.setLiveHostInfoEventListener(mPresenter);

                // The ticker exists only when the room description is non-empty. With an empty
                // description mCarouselVg stays null, and every showCarousel call does nothing.
                String _description =  ((ECLiveRoom) getArguments().getParcelable(ARG_LIVE_ROOM)).getDescription();
                if (!TextUtils.isEmpty(_description)) {
                    // Carousel(Ticker).
                    mCarouselVg = (LiveCarouselTextView) ViewUtils.findViewById(view, R.id.carousel_text_vg);
                    // Entering edit mode on the ticker opens showCarouselEditingDialog, which
                    // edits this same view's text.
                    mCarouselVg.setText(_description);
                    mCarouselVg.setCarouselEventListener(new LiveCarouselTextView.CarouselEventListener() {
                        @Override
                        public void onEnterEditMode() {
                            showCarouselEditingDialog();
                        }
                    });
                    mCarouselVg.setVisibility(View.VISIBLE);
                }

                mMsgOutputViewVg = (LiveMessageOutputView) ViewUtils.findViewById(view, R.id.vg_message_output_view);
                mMsgInputViewView = ViewUtils.findViewById(view, R.id.vg_send_msg);
                mMsgContentEt = (EditText) ViewUtils.findViewById(view, R.id.et_msg);
                final Button _confirmSendMsgBtn = (Button) ViewUtils.findViewById(view, R.id.btn_msg_confirm);

                mMsgContentEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, final boolean hasFocus) {
                        // On focus gain the ticker is hidden after a delay, so it disappears once
                        // the keyboard has had time to open, and the keyboard state is sampled at
                        // that time. On focus loss the keyboard and the input box go away at once,
                        // and the ticker comes back after CAROUSEL_SHOW_UP_DELAY.
                        if (hasFocus) {
                            // Hide carousel.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showCarousel(false);
                                    KeyBoardUtils.setKeyboardShown(isKeyboardVisible());
                                }
                            }, KEYBOARD_SHOW_UP_DELAY);

                        } else {
                            KeyBoardUtils.hideKeyboard(isKeyboardVisible());
                            showMessageInput(false);

                            // Show carousel with a delay.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showCarousel(true);
                                }
                            }, CAROUSEL_SHOW_UP_DELAY);
                        }
                    }
                });

                mMsgContentEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // Do nothing.
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The send button is enabled only while the box holds text. Clearing the
                        // box after a send fires this again and disables the button.
                        if(TextUtils.isEmpty(s))
                            _confirmSendMsgBtn.setEnabled(false);
                        else
                            _confirmSendMsgBtn.setEnabled(true);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Do nothing.
                    }
                });

                // The output view gets the presenter's message collections. Messages received
                // before this page was built therefore show up as well.
                mMsgOutputViewVg.setTopStickyMessages(mPresenter.getTopStickyMessages());
                mMsgOutputViewVg.setLiveMessages(mPresenter.getLiveMessages());

                // throttleFirst passes a click and drops further clicks that come within 500
                // nanoseconds of it. The handler sends only non-empty text, then empties the box
                // and hides the input row.
                com.jakewharton.rxbinding.view.RxView.clicks(_confirmSendMsgBtn).throttleFirst(500, TimeUnit.NANOSECONDS).subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        if (mMsgContentEt != null && !TextUtils.isEmpty(mMsgContentEt.getText())) {
                            mPresenter.onConfirmSendMessage(mMsgContentEt.getText().toString());
                            mMsgContentEt.setText("");
                            showMessageInput(false);
                        }
                    }
                });

                com.jakewharton.rxbinding.view.RxView.clicks(ViewUtils.findViewById(view, R.id.btn_chat)).subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        mPresenter.onChatButtonClicked();
                    }
                });

                com.jakewharton.rxbinding.view.RxView.clicks(ViewUtils.findViewById(view, R.id.btn_share)).subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        mPresenter.onShareButtonClicked();
                    }
                });

                mMoreBtn = (ImageButton) ViewUtils.findViewById(view, R.id.btn_more);
                com.jakewharton.rxbinding.view.RxView.clicks(mMoreBtn).subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        mPresenter.onMoreButtonClicked();
                    }
                });

                com.jakewharton.rxbinding.view.RxView.clicks(ViewUtils.findViewById(view, R.id.btn_switch_camera)).subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        mPresenter.onSwitchCameraBtnClicked();
                    }
                });
                // Runs last, after every normal-mode view is bound, so view calls the presenter
                // makes from here find them set.
                mPresenter.onInitializePager();
                break;
        }
    }

    // The rest of the host screen contract. This older layout has no loading image, live banner,
    // chat retry row, won-bid animation or socket debug list, so the calls for those have no view
    // to act on here.

    @Override
    public void dismissPlayerWithPostFragment(boolean showPostFragment) {
        // The flag is ignored: this layout always just dismisses the dialog.
        dismiss();
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showCloseConfirmDialog() {
        // OK ends the live session through the presenter. Cancel only closes the dialog.
        new ECDialogBuilder(getActivity())
                .setMessage(R.string.auc_live_close_confirm_dialog_text)
                .setPositiveButton(R.string.auc_btn_ok, (dialog, which) -> mPresenter.terminateLivePlayer())
                .setNegativeButton(R.string.auc_btn_cancel, null)
                .show();
    }

    @Override
    public void shareToFacebook(String content) {
        IntentUtils.Companion.shareTextToFb(getActivity(), content);
    }

    @Override
    public void shareToLine(String content) {
        IntentUtils.Companion.shareTextToLine(getActivity(), content);
    }

    @Override
    public void showCopyLinkToast(String content) {
        // The toast appears only when copying to the clipboard succeeds.
        if (StringUtils.copyToClipBoard(content, getContext(), TAG)) {
            ToastUtils.showToast(R.string.auc_message_copy_to_clipboard);
        }
    }

    @Override
    public void takeScreenshot() {
    }

    @Override
    public void showCarouselEditingDialog() {
        // Does nothing unless isFragmentValid passes. Inside, mCarouselVg is used without a null
        // check, so this relies on the ticker having been bound, which happens only for a
        // non-empty room description.
        if (isFragmentValid()) {
            final Activity _activity = getActivity();
            ECDialogBuilder _dialogBuilder = new ECDialogBuilder(_activity, R.style.live_carousel_carousel_holo_dialog);

            // Set the dialog view.
            View _customView = _activity.getLayoutInflater().inflate(R.layout.carousel_edit_text_dialog, null);
            // The editor starts with the ticker's current text, and a LengthFilter caps its input
            // at the ticker's max length. For example, with a max of 30 the editor accepts at most
            // 30 characters.
            final EditText _carouselEditorEt = (EditText) ViewUtils.findViewById(_customView, R.id.carousel_editor_et);
            _carouselEditorEt.setText("");
            _carouselEditorEt.append(mCarouselVg.getText());
            _carouselEditorEt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(mCarouselVg.getMaxTextLength())});
            _dialogBuilder.setView(_customView).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Confirming with an empty editor keeps the old ticker text. Only non-empty
                    // text replaces it.
                    if (!TextUtils.isEmpty(_carouselEditorEt.getText())) {
                        mCarouselVg.setText(_carouselEditorEt.getText().toString());
                    }
                }
            }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            final androidx.appcompat.app.AlertDialog _carouselDialog = _dialogBuilder.create();
            _carouselDialog.show();

            // The dialog is shown here; after the
            // keyboard delay, the keyboard state is recorded as hidden if the
            // dialog is showing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // At this stage, the keyboard is likely to be shown.
                    if (_carouselDialog.isShowing()) {
                        // If the dialog is still open after KEYBOARD_SHOW_UP_DELAY, the shared
                        // keyboard state is set to hidden whatever the keyboard actually shows.
                        KeyBoardUtils.setKeyboardShown(false);
                    }
                }
            }, KEYBOARD_SHOW_UP_DELAY);
        }
    }

    @Override
    public void showCarousel(String carouselText) {
        if (mCarouselVg != null) {
            // Sets only the text. Whether the ticker is visible is left to showCarousel(boolean).
            mCarouselVg.setText(carouselText);
        }
    }

    @Override
    public void showBlockUserConfirmDialog(LiveMessage liveMessage) {
        // The title is a string formatted with the sender's nickname. Only the confirm button
        // calls the presenter.
        new ECDialogBuilder(getActivity())
                .setTitle(getString(R.string.auc_live_block_user_confirm_dialog_title, liveMessage.getNickname()))
                .setPositiveButton(R.string.auc_live_block_user_confirm_dialog_button,
                        (dialog, which) -> mPresenter.onConfirmBlockUser(liveMessage))
                .setNegativeButton(R.string.auc_btn_cancel, null)
                .show();
    }

    @Override
    public void updateOnlineUserCount(int count) {
        if (mLiveHostInfoView != null) {
            mLiveHostInfoView.updateOnLineCount(count);
        }
    }

    @Override
    public void updateViewCount(int viewCount) {
        if (mLiveHostInfoView != null) {
            mLiveHostInfoView.updateViewCount(viewCount);
        }
    }

    @Override
    public void updateFollowStatus(boolean isFollowed) {
        if (mLiveHostInfoView != null) {
            mLiveHostInfoView.updateFollowStatus(isFollowed);
        }
    }

    @Override
    public void showWonBidAnimation(SocketLiveAttributes attrs, ECLiveListing liveListing) {
    }

    @Override
    public void showNetworkErrorDialog() {
        // Continue asks the presenter to resume the live player, and give up terminates it. Both
        // outcomes go back to the presenter.
        new ECDialogBuilder(getActivity())
                .setMessage(R.string.auc_live_host_exception)
                .setPositiveButton(R.string.auc_live_continues, (dialog, which) -> mPresenter.resumeLivePlayer())
                .setNegativeButton(R.string.auc_live_giveup, (dialog, which) -> mPresenter.terminateLivePlayer())
                .show();
    }

    @Override
    public void showFragment(AucModalDialogFragment fragment) {
        // Shown through the child fragment manager, with the fragment's toString() as the tag.
        fragment.show(getChildFragmentManager(), fragment.toString());
    }

    @Override
    public void showBackSubmitErrorDialog(String subMessage) {
        // The dialog can't be cancelled and has only one button, so the host must choose to go
        // back to the post screen.
        new ECDialogBuilder(getActivity())
                .setMessage(subMessage)
                .setPositiveButton(R.string.auc_error_live_try_again_back_to_post,
                        (dialog, which) -> mPresenter.backToPostFragment())
                .setCancelable(false).show();
    }

    @Override
    public void showShareIconForPreparationView() {
        mPreparationLayout.showShareIcons();
    }

    @Override
    public void onInputMessageReachMaxCharactersLimit(String content) {
        // The rejected text is appended back into the box and the input row is reopened, so the
        // host can shorten the message instead of retyping it.
        showToast(R.string.auc_error_live_room_message_over_max_characters, ToastStyle.Attention);
        if (mMsgContentEt != null) {
            mMsgContentEt.append(content);
        }
        showMessageInput(true);
    }

    @Override
    public void showShareLiveChooser(String link) {
        // A plain-text ACTION_SEND wrapped in a chooser, so the host picks the sharing app.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.auc_live_share_title)));
    }

    @Override
    public void showToast(int resId, ToastStyle style) {
        // A long attention-style toast placed above the system bar. It needs a context, so it must
        // not be called after the fragment is detached.
        FujiToastUtilsKt.showToast(getString(resId), requireContext(), style, ToastDuration.Long,
                new ToastBottomMargin.AboveSystemBar(), false, false);
    }

    @Override
    public void showToast(String message) {
        // The plain-message toast is skipped when the fragment has no context.
        if (getContext() != null) {
            ToastUtils.showToast(message);
        }
    }

    @Override
    public void updateProduct(ECLiveListing currentProduct, boolean isFromCarouselTabClick) {
        // The product list is updated whenever it exists. The entry view is updated only when the
        // change came from a carousel tab click.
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
    public void onChatRoomRetryFail() {
    }

    @Override
    public void dismissChatRetryView() {
    }

    @Override
    public void showCloseBiddingError(Throwable throwable) {
        // The throwable is turned into a user-facing message before it is shown as a toast.
        ToastUtils.showToast(ErrorHandleUtils.getErrorMsgToUser(throwable, TAG));
    }

    @Override
    public void showCloseBiddingSuccess() {
        ToastUtils.showToast(R.string.auc_live_host_close_bidding_success);
    }

    @Override
    public void clearBidTopStickyMessage() {
        if (mMsgOutputViewVg != null) {
            mMsgOutputViewVg.clearBidTopStickyMessage();
        }
    }

    @Override
    public void showCloseBiddingPanel(ECLiveListing lot) {
        // The lot is captured by the OK handler, so the presenter closes bidding on the listing
        // that was shown.
        new ECDialogBuilder(getActivity())
                .setMessage(R.string.auc_live_host_close_bidding_text)
                .setPositiveButton(R.string.auc_btn_ok, (dialog, which) -> mPresenter.onCloseBidConfirm(lot))
                .setNegativeButton(R.string.auc_btn_cancel, null)
                .show();
    }

    @Override
    public void updateProductStatus(String productId) {
        if (mProductModuleAdapter != null) {
            // Before the product list exists, status updates are dropped.
            mProductModuleAdapter.updateProductStatus(productId);
        }
    }

    @Override
    public void scrollToCurrentProduct() {
        // Scrolls only when the view, the recycler and the adapter all exist and the presenter's
        // current listing is found. The adapter position is computed only after the null checks
        // pass, and a negative position means not found, so nothing scrolls.
        RecyclerView recyclerView = getView() == null ? null
                : (RecyclerView) ViewUtils.findViewById(getView(), R.id.live_product_rv);
        int adapterPosition;
        if (recyclerView != null && mProductModuleAdapter != null
                && (adapterPosition = mProductModuleAdapter.getCurrentProductAdapterPosition(mPresenter.getCurrentLiveListing())) >= 0) {
            recyclerView.scrollToPosition(adapterPosition);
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

    private boolean isKeyboardVisible() {
        // Reports false both before onCreateView creates the listener and after onDestroyView
        // clears it.
        return mKeyboardStateChangeListener != null && mKeyboardStateChangeListener.isOpen();
    }

    @Override
    public void onKeyboardVisibilityChange(boolean isShowing) {
        // Hide the 'input message box' if the keyboard is going to dismiss.
        if (mMsgInputViewView != null && mMsgInputViewView.getVisibility() == View.VISIBLE && !isShowing) {
            // The input row is hidden only when the keyboard closes while the row is visible. This
            // also covers a keyboard closed with the back key, where the message box may still
            // have focus. The ticker returns after the same delay that the focus-loss path uses.
            showMessageInput(false);
            // Show carousel with a delay.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCarousel(true);
                }
            }, CAROUSEL_SHOW_UP_DELAY);
        }
    }
}
