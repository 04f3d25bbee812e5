/*
 * A Fragment that shows a live host's profile, identified by an ecId argument, as a RecyclerView
 * with a header, profile cards and a paged list of past live rooms, with swipe-to-refresh. The
 * fragment acts as MyAuctionLiveProfileFragmentView for a presenter that loads the data and calls
 * back into it. Results reach LiveHostProfileAdapter through a RecyclerViewEndlessAdapter wrapper,
 * which also receives the change notifications. The presenter, adapters and EventBus registration
 * live from onCreate to onDestroy, while the views and the presenter's view attachment live from
 * onViewCreated to onDestroyView. Menu clicks are throttled through a PublishSubject, and
 * expanding or collapsing a card runs a transition that blocks touches until it ends.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.controller.NavigationControllerCompat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;

import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.account.AccountStatusListener;
import com.yahoo.mobile.client.android.ecauction.adapters.LiveHostProfileAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.RecyclerViewEndlessAdapter;
import com.yahoo.mobile.client.android.ecauction.controller.AucDeepLinkController;
import com.yahoo.mobile.client.android.ecauction.controller.AucDeepLinkControllerKtKt;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentLiveHostProfileBinding;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom;
import com.yahoo.mobile.client.android.ecauction.presenter.MyAuctionLiveProfileFragmentPresenter;
import com.yahoo.mobile.client.android.ecauction.runnable.GrantLivePermissionDeepLinkRunnable;
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder;
import com.yahoo.mobile.client.android.libs.ecmix.animation.SlideInItemAnimator;
import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils;
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.view.MyAuctionLiveProfileFragmentView;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationControllerKt;

import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ECMyAuctionLiveProfileFragment extends ECBaseFragment implements
        MyAuctionLiveProfileFragmentView, LiveHostProfileAdapter.LiveHostProfileAdapterEventListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bundle key for the host's ecId, written by newInstance and read back in onCreate.
     */
    private static final String ARG_ECID = "arg_ecid";

    /**
     * Length of the expand/collapse transition in milliseconds, as Transition.setDuration expects.
     */
    private static final int EXPAND_DURATION = 240;

    /**
     * Stays null when the fragment was created without arguments, and is passed as-is to the
     * presenter and adapter.
     */
    private String mEcId;
    /**
     * Assigned in onCreateOptionsMenu, so the enable*MenuItem methods must only run after the menu
     * exists.
     */
    private MenuItem mEditorMenuItem;
    private MenuItem mTutorialMenuItem;
    private MyAuctionLiveProfileFragmentPresenter mPresenter;
    private LiveHostProfileAdapter mAdapter;
    /**
     * Wraps mAdapter and is the adapter actually set on the RecyclerView, so every notify call
     * goes through it.
     */
    private RecyclerViewEndlessAdapter<RecyclerView.ViewHolder, LiveHostProfileAdapter> mEndlessAdapter;
    /**
     * Used to check that an Intent has a handler before starting it.
     */
    private PackageManager mPackageManager;
    /**
     * Receives the ids of the two handled menu items; subscribeMenuItemClicks throttles and
     * dispatches them.
     */
    private final PublishSubject<Integer> mMenuItemSubject = PublishSubject.create();
    private AucFragmentLiveHostProfileBinding mBinding;
    private ProfileAnimator mProfileAnimator;
    private Transition mExpandCollapse;
    /**
     * Kept so onDestroy can unregister the listener that askUserLogin registered.
     */
    private AccountStatusListener mAccountStatusListener;

    RecyclerView mRecyclerView;

    int mHeaderImageHeight;

    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Returning true consumes every touch event; it is installed only while the expand/collapse
     * transition runs.
     */
    private final View.OnTouchListener touchEater = (v, event) -> true;

    /**
     * 這個 item decoration 負責整個 RV 的 edge
     */
    static class GeneralEdgeItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Offsets are computed per child; position 0 gets no horizontal inset, while every
            // later item gets the same value on both sides.
            final int edge = view.getResources().getDimensionPixelSize(R.dimen.common_space_16);
            final int position = parent.getChildAdapterPosition(view);
            // Example with 5 items: position 0 gets nothing, position 1 gets left, right and top,
            // positions 2–3 get left and right, and position 4 also gets a bottom inset. With a
            // single item, position 0 is also count - 1, so it gets only a bottom inset.
            final int count = parent.getAdapter().getItemCount();
            if (position > 0) {
                outRect.left = edge;
                outRect.right = edge;
            }
            if (position == 1) {
                outRect.top = edge;
            }
            if (position == count - 1) {
                outRect.bottom = edge;
            }
        }
    }

    /**
     * 這個 item decoration 負責每個 view_type 與其他 view 之間的 「spacing」
     */
    static class LiveProfileItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // RecyclerView sums the offsets of all its decorations, so a type 1 item at the last
            // position ends up with this bottom space plus the edge from
            // GeneralEdgeItemDecoration.
            final int betweenVergeSpace = view.getResources().getDimensionPixelSize(R.dimen.common_space_16);
            final int padding = view.getResources().getDimensionPixelSize(R.dimen.auc_padding_1);
            final int position = parent.getChildAdapterPosition(view);
            final int viewType = parent.getAdapter().getItemViewType(position);
            // View types 1 and 2 get the larger bottom gap, type 3 gets the smaller padding, and
            // any other type gets no extra bottom space.
            switch (viewType) {
                case 1:
                case 2:
                    outRect.bottom = betweenVergeSpace;
                    break;
                case 3:
                    outRect.bottom = padding;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Item animator whose move animations can be switched off, so that item moves do not run
     * alongside the expand/collapse transition.
     */
    static class ProfileAnimator extends SlideInItemAnimator {
        /**
         * Starts false, so moves stay unanimated until the first transition has ended and turned
         * them on.
         */
        private boolean animateMoves = false;

        public ProfileAnimator() {
            super();
        }

        @Override
        public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            // dispatchMoveFinished must still be called to close the move in the animator's
            // bookkeeping, and returning false tells RecyclerView that no pending animation has to
            // run.
            if (!animateMoves) {
                dispatchMoveFinished(holder);
                return false;
            }
            return super.animateMove(holder, fromX, fromY, toX, toY);
        }

        void setAnimateMoves(boolean animateMoves) {
            this.animateMoves = animateMoves;
        }
    }

    @Override
    public void enableEditorMenuItem(boolean enable) {
        // Editor visibility and enabled state change together; onCreateOptionsMenu sets them from
        // presenter.isMyProfile().
        mEditorMenuItem.setEnabled(enable);
        mEditorMenuItem.setVisible(enable);
    }

    @Override
    public void enableOptionsMenu() {
        this.setHasOptionsMenu(true);
    }

    @Override
    public void enableTutorialMenuItem(boolean enable) {
        mTutorialMenuItem.setEnabled(enable);
        mTutorialMenuItem.setVisible(enable);
    }

    @Override
    public String getTitle() {
        // The title differs depending on whether mEcId belongs to the currently logged-in account.
        return ECAccountManager.Companion.getInstance().isCurrentUser(mEcId) ?
                getString(R.string.auc_myauction_management_live_profile) :
                getString(R.string.auc_live_profile_page);
    }

    @Override
    protected void logScreen() {
        mPresenter.logScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Non-view objects are created here rather than in onCreateView, so they survive the view
        // being destroyed and recreated, for example on a back stack.
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mEcId = bundle.getString(ARG_ECID);
        }

        Activity activity = getActivity();
        if (activity != null) {
            mPackageManager = activity.getPackageManager();
        }
        // The endless adapter is given the presenter as well, so paging requests flow back to it.
        mPresenter = new MyAuctionLiveProfileFragmentPresenter(mEcId);
        mAdapter = new LiveHostProfileAdapter(mEcId, getActivity(), this, mPresenter);
        mEndlessAdapter = new RecyclerViewEndlessAdapter<>(mAdapter, mPresenter);
        setEnableSearchMenu(false);
        // subscribe
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.auc_menu_fragment_live_host_profile, menu);
        mEditorMenuItem = menu.findItem(R.id.menu_edit_profile);
        mTutorialMenuItem = menu.findItem(R.id.menu_live_tutorial);
        // Both menu items are shown only for the user's own profile, evaluated each time the menu
        // is created.
        enableEditorMenuItem(mPresenter.isMyProfile());
        enableTutorialMenuItem(mPresenter.isMyProfile());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mBinding = AucFragmentLiveHostProfileBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in onCreate and askUserLogin so this fragment is not
        // called back after it is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mAccountStatusListener != null) {
            ECAccountManager.Companion.getInstance().removeAccountLoginStatusListener(mAccountStatusListener);
            mAccountStatusListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Runs in the reverse order of onViewCreated: the presenter is detached first so it stops
        // calling view methods, then pending handler messages are cleared and the view references
        // are dropped.
        mPresenter.detachView();
        mHandler.removeCallbacksAndMessages(null);
        mSwipeRefreshLayout.setOnRefreshListener(null);
        mRecyclerView = null;
        mSwipeRefreshLayout = null;
        mBinding = null;
        super.onDestroyView();
    }

    @Override
    public void onEmailClick(String emails) {
        // The recipient string goes into a mail Intent with an empty subject and body; if no app
        // can handle it, the click does nothing.
        Intent emailIntent = IntentUtils.Companion.createMailIntent(emails, "", "");
        if (emailIntent.resolveActivity(mPackageManager) != null) {
            startActivity(emailIntent);
        }
    }

    /**
     * 確認後以外部瀏覽器開啟網址
     * @param url 跳轉到外部瀏覽器的網址
     */
    private void startViewTypeActivity(final String url) {
        // Leaving the app is confirmed first; only the positive button opens the URL, and the
        // negative button just dismisses the dialog.
        ECDialogBuilder builder = new ECDialogBuilder(getActivity());
        builder.setMessage(R.string.auc_live_profile_click_to_exit_alert)
                .setPositiveButton(R.string.auc_btn_ok, (dialog, which) -> openUrlInBrowser(url, dialog, which))
                .setNegativeButton(R.string.auc_btn_cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public void onFacebookFieldClick(String facebookUrl) {
        startViewTypeActivity(facebookUrl);
    }

    @Override
    public void onHandlerClick(View view) {
        // A view that is not bound to an adapter position, for example one being removed, is
        // ignored.
        int childAdapterPosition = mRecyclerView.getChildAdapterPosition(view);
        if (childAdapterPosition == RecyclerView.NO_POSITION) {
            return;
        }

        // The delayed transition has to start before the item changes so TransitionManager can
        // capture the layout before and after the toggle.
        TransitionManager.beginDelayedTransition(mRecyclerView, mExpandCollapse);
        // Move animations are turned off so the item animator does not also animate the items
        // below; the transition's onTransitionEnd turns them back on.
        mProfileAnimator.setAnimateMoves(false);

        LiveHostProfileAdapter.LiveHostProfileCardViewHolder handlerViewHolder = (LiveHostProfileAdapter.LiveHostProfileCardViewHolder) mRecyclerView.getChildViewHolder(view);
        // The toggled expanded state is sent as a change payload, so the adapter can rebind this
        // item partially instead of fully.
        mEndlessAdapter.notifyItemChanged(
                childAdapterPosition,
                handlerViewHolder.getToggleExpandedStatus()
        );
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment also hides its options menu items, so a hidden profile does not
        // contribute menu actions.
        this.setMenuVisibility(!hidden);
    }

    @Override
    public void onHistoricalLiveItemClick(ECLiveRoom room) {
        mPresenter.onLiveVideoClick(room);
    }

    @Override
    public void onInstagramClick(String instagramUrl) {
        startViewTypeActivity(instagramUrl);
    }

    @Override
    public void onLoadingInitiated() {
        // Called by the presenter once initial room loading has started; it clears the adapter's
        // initiating flag.
        mAdapter.setRoomsInitiating(false);
    }

    @Override
    public void onNoRoomsLoaded() {
        // When a page comes back empty, the refresh indicator stops and the endless adapter stops
        // requesting further pages.
        mSwipeRefreshLayout.setRefreshing(false);
        mEndlessAdapter.stopAppending();
    }

    @Override
    public void onNowOnAirButtonClick(@Nullable ECLiveRoom room) {
        mPresenter.onNowOnAirButtonClick(room);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the editor and tutorial items are routed to the throttled subject; the super call
        // still gets every item and decides the return value.
        if ((id == R.id.menu_edit_profile) || (id == R.id.menu_live_tutorial)) {
            mMenuItemSubject.onNext(item.getItemId());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Paging is re-enabled before the presenter reloads, so an earlier stopAppending from an
        // empty page does not block loading after a refresh.
        mEndlessAdapter.restartAppending(true);
        mPresenter.onRefresh();
    }

    @Override
    public void onRefreshComplete() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onReminderClicked() {
        editMyLiveHostProfile();
    }

    public static ECMyAuctionLiveProfileFragment newInstance(String ecId) {
        // The ecId travels in the arguments Bundle, so it is restored when the system recreates
        // the fragment.
        Bundle args = new Bundle();
        args.putString(ARG_ECID, ecId);
        ECMyAuctionLiveProfileFragment fragment = new ECMyAuctionLiveProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Presenting is tied to onStart/onStop, so the presenter only does its work while the
        // fragment is visible.
        mPresenter.startPresenting();
    }

    @Override
    public void onStop() {
        mPresenter.stopPresenting();
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //初始化
        mRecyclerView = mBinding.recyclerView;
        mSwipeRefreshLayout = mBinding.swipeRefresh;

        mProfileAnimator = new ProfileAnimator();
        // The endless wrapper, not mAdapter, becomes the RecyclerView's adapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mEndlessAdapter);
        // Both decorations contribute to each item's offsets; see LiveProfileItemDecoration for
        // how they add up.
        mRecyclerView.addItemDecoration(new GeneralEdgeItemDecoration());
        mRecyclerView.addItemDecoration(new LiveProfileItemDecoration());


        mRecyclerView.setItemAnimator(mProfileAnimator);

        // A 240 ms linear AutoTransition used by onHandlerClick for each card toggle.
        mExpandCollapse = new AutoTransition();
        mExpandCollapse.setDuration(EXPAND_DURATION);
        mExpandCollapse.setInterpolator(new LinearInterpolator());
        mExpandCollapse.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                // Moves are animated again and touches are restored; the null check covers a
                // transition that ends after onDestroyView has cleared mRecyclerView.
                mProfileAnimator.setAnimateMoves(true);
                //解除touch
                if (mRecyclerView != null) {
                    mRecyclerView.setOnTouchListener(null);
                }
            }

            @Override
            public void onTransitionStart(@NonNull Transition transition) {
                super.onTransitionStart(transition);
                //Disable touch
                mRecyclerView.setOnTouchListener(touchEater);
            }
        });

        // set view listener
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Subscribing before attachView means menu clicks are handled by the time the presenter
        // can enable the menu.
        subscribeMenuItemClicks();

        // The presenter is attached last, once the views, listeners and animator it may touch
        // through view callbacks exist.
        mPresenter.attachView(this);
        mPresenter.enableTutorialHint();
    }

    @Override
    public void onVisitHostsBoothButtonClick() {
        mPresenter.onVisitLiveHostsBoothPageClick();
    }

    @Override
    public void onWebsiteClick(String websiteUrl) {
        startViewTypeActivity(websiteUrl);
    }

    @Override
    public void appendLiveRooms(int lastIndex, List<ECLiveRoom> rooms) {
        // The rooms are added starting from lastIndex, then onDataReady ends the endless adapter's
        // loading state.
        mAdapter.appendLiveRooms(lastIndex, rooms);
        mEndlessAdapter.onDataReady();
    }

    @Override
    public void askUserLogin() {
        // Each call creates a new listener and stores it in the field; only a successful login is
        // passed to the presenter, and logout is ignored.
        mAccountStatusListener = new AccountStatusListener() {
            @Override
            public void onLoggedIn() {
                mPresenter.onLoginSuccess();
            }

            @Override
            public void onLoggedOut() {

            }
        };
        // requireActivity throws if the fragment is no longer attached, rather than asking for a
        // login without an activity.
        ECAccountManager.Companion.getInstance().askUserLogin(requireActivity(), mAccountStatusListener);
    }

    /**
     * 若有 app 能處理，就開啟網址。
     * @param url 需要被開啟在瀏覽器中的網址
     */
    private void openUrlInBrowser(String url, DialogInterface dialogInterface, int i) {

        // Opens the URL with a generic ACTION_VIEW Intent, and only if some installed app resolves
        // it; the dialog arguments are not used.
        Uri webPage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
        if (intent.resolveActivity(mPackageManager) != null) {
            startActivity(intent);
        }
    }

    /**
     * 進入直播主 profile 編輯頁面
     */
    private void editMyLiveHostProfile() {
        // The editor is opened with the result of getCopyOfLiveHost and shown as a modal dialog
        // through showFragment, so validity is checked there.
        showFragment(LiveProfileEditorFragment.newInstance(mPresenter.getCopyOfLiveHost()));
    }

    @Override
    public void refreshLiveRooms(List<ECLiveRoom> rooms) {
        // Replaces the room list, as opposed to appendLiveRooms, then signals the endless adapter
        // that the data is ready.
        mAdapter.refreshLiveRooms(rooms);
        mEndlessAdapter.onDataReady();
    }

    @Override
    public void showBoothPage(MyAuctionBoothFragment myAuctionBoothFragment) {
        // Returns quietly when the fragment is no longer valid, the target is null, the activity
        // is gone or no NavigationController is found.
        if (!isFragmentValid() || myAuctionBoothFragment == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        NavigationController navigationController = NavigationControllerKt.findNavigationController(activity);
        if (navigationController != null) {
            NavigationControllerCompat.pushChildFragment(navigationController, myAuctionBoothFragment);
        }
    }

    @Override
    public void showFragment(ECModalDialogFragment fragment) {
        if (isFragmentValid() && fragment != null) {
            // The fragment's toString() is used as the tag in the child fragment manager.
            fragment.show(getChildFragmentManager(), fragment.toString());
        }
    }

    @Override
    public void showLivePlayerFragment(ECLiveRoom liveRoom) {
        // A Wi-Fi alert runs first; the player opens only if the user chooses to continue.
        ECLiveUtils.INSTANCE.doWifiAlert(requireContext(), new ECLiveUtils.WifiAlertListener() {
            @Override
            public void gotoLive() {
                // Validity is checked again inside the callback because the user may answer after
                // the fragment has been removed.
                if (!isFragmentValid()) {
                    return;
                }

                LivePlayerForHelperFragment fragment = LivePlayerForHelperFragment.newInstance(liveRoom);
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                NavigationController navigationController = NavigationControllerKt.findNavigationController(activity);
                if (navigationController != null) {
                    // The player is pushed with slide-up enter and slide-out exit animations.
                    NavigationControllerCompat.pushChildFragment(navigationController, fragment, R.anim.auc_slide_enter_up, R.anim.auc_slide_exit_out);
                }

            }

            @Override
            public void dismiss() {
                // do nothing
            }
        });
    }

    @Override
    public void showTutorialHintDialog() {
        Context context = getContext();

        // The window background is replaced with auc_empty_drawable, and only when both the window
        // and the context exist.
        AlertDialog dialog = new ECDialogBuilder(context).create();
        if (dialog.getWindow() != null && context != null) {
            dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.auc_empty_drawable));
        }
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.auc_layout_live_host_profile_tutorial_alert_dialog, null);
        int spacing = getResources().getDimensionPixelSize(R.dimen.auc_common_margin_l);
        // Horizontal inset on each side, with no vertical inset, around the custom tutorial
        // layout.
        dialog.setView(view, spacing, 0, spacing, 0);
        TextView readButton = view.findViewById(R.id.go_live_tutorial_button);
        // The only button in the layout grants live permission and dismisses the dialog.
        readButton.setOnClickListener(tutorialButton -> this.grantLivePermissionAndDismiss(dialog, tutorialButton));

        dialog.show();
    }

    @Override
    public void updateECLiveHost(ECLiveHost liveHost) {
        // The change is announced on the wrapper, since that is the adapter attached to the
        // RecyclerView.
        mAdapter.updateECLiveHost(liveHost);
        mEndlessAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateLiveHostFollowState(boolean isFollowed) {
        // Can be called after onDestroyView has nulled the RecyclerView, in which case it does
        // nothing.
        if (mRecyclerView == null) {
            return;
        }
        // The header is expected at adapter position 0; if that holder is not currently laid out,
        // the lookup returns null and the update is skipped.
        LiveHostProfileAdapter.HeaderViewHolder headerViewHolder = (LiveHostProfileAdapter.HeaderViewHolder) mRecyclerView.findViewHolderForAdapterPosition(0);

        if (headerViewHolder != null) {
            headerViewHolder.updateFollowState(isFollowed);
        }
    }

    // Live promotion is always allowed on this screen.
    {
        // An instance initializer runs during construction, before onCreate, so this flag is
        // already set for every instance.
        setIsAllowLivePromotion(true);
    }

    private void grantLivePermissionAndDismiss(AlertDialog dialog, View goToLiveClicked) {
        // The tutorial hint is switched off in preferences before anything else, so it is not
        // shown again even if no activity is available.
        PreferenceUtils.setNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.LIVE_PROFILE_TUTORIAL_HINT, false);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Granting is delegated to a deep-link runnable when a deep-link controller is found;
            // the dialog is dismissed in every case.
            AucDeepLinkController deepLinkController = AucDeepLinkControllerKtKt.findDeepLinkController(activity);
            if (deepLinkController != null) {
                deepLinkController.runDeepLinkRunnable(new GrantLivePermissionDeepLinkRunnable(activity));
            }
        }
        dialog.dismiss();
    }

    private void handleMenuItemClick(Integer menuItemId) throws Exception {
        // The throws clause matches RxJava's Consumer, which lets the subscribe lambda call this
        // method directly.
        if (menuItemId == R.id.menu_edit_profile) {
            editMyLiveHostProfile();
        } else if (menuItemId == R.id.menu_live_tutorial) {
            AucLiveTutorialPagersFragment tutorialFragment = AucLiveTutorialPagersFragment.Companion.newInstance();
            // The tutorial is built first, but it is shown only if the fragment is still valid.
            if (isFragmentValid()) {
                tutorialFragment.show(getChildFragmentManager(), tutorialFragment.toString());
            }
        }
    }

    private void subscribeMenuItemClicks() {
        // throttleFirst lets through the first click in each 500 ms window: taps at 0, 200 and 600
        // ms handle the ones at 0 and 600. The subscription is added to compositeDisposable.
        compositeDisposable.add(mMenuItemSubject.hide()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(menuItemId -> handleMenuItemClick(menuItemId)));
    }

    /**
     * 接收 live profile 的更新事件並更新畫面。
     */
    @Subscribe
    public void onEvent(ECEventObject ecEventObject) {

        // With EventBus's default thread mode this runs on the thread that posted the event.
        ECEventObject.EcEventType eventType = ecEventObject.getEventType();
        Object object = ecEventObject.getPayload();

        switch (eventType) {
            case UPDATE_MY_LIVE_PROFILE:
                // Only an UPDATE_MY_LIVE_PROFILE event whose payload is an ECLiveHost is applied:
                // first to the presenter, then to the adapter. Any other event type or payload is
                // ignored.
                if (object instanceof ECLiveHost) {
                    ECLiveHost liveHost = (ECLiveHost) object;
                    mPresenter.setLiveHost(liveHost);
                    updateECLiveHost(liveHost);
                }
                break;
            default:
                break;
        }
    }
}
