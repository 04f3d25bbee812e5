/*
 * Shows a promotion page made of a header image and a two-column grid of items, with an optional
 * zoom-in animation that grows the header from a rectangle passed in by the caller. Two
 * independent calls with different keys fetch the header content and the grid items. Each result
 * is stored in a field on the main thread and then applied to the adapter, so a recreated view can
 * reuse the cached data instead of fetching again. Scrolling the header turns into a 0 to 1 ratio
 * that drives the action bar style. Item clicks arrive over the EventBus and push a product page.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.controller.NavigationControllerCompat;

import android.animation.Animator;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecauction.adapters.CmsDetailRecyclerAdapter;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.client.ApiClient;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.models.ECCmsGridContent;
import com.yahoo.mobile.client.android.ecauction.models.ECCmsGridItem;
import com.yahoo.mobile.client.android.ecauction.models.ECCmsPromotionMainContent;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils;
import com.yahoo.mobile.client.android.ecauction.util.DeviceUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECAnimationUtils;
import com.yahoo.mobile.client.android.ecauction.util.NetworkUtils;
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationControllerKt;

import io.reactivex.android.schedulers.AndroidSchedulers;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxMaybeKt;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * This fragment shows a CMS promotion page: a header image and a grid of promoted items loaded from the remote server.
 */

public class ECCmsDetailPromotionFragment extends ECBaseFragment {
    /**
     * Bundle keys for the arguments. The image-and-rectangle newInstance sets all four keys, while
     * the two-argument one sets only the data key and the referral.
     */
    public static final String ARG_CMS_IMAGE = "arg_cms_image";
    public static final String ARG_START_REC = "arg_start_rec";
    public static final String ARG_DATA_KEY = "arg_data_key";
    public static final String ARG_REFERRAL = "arg_referral";

    private static final String TAG = ECCmsDetailPromotionFragment.class.getSimpleName();
    /**
     * GRID_SIZE is the column count and HEADER_COUNT the number of full-width rows before the
     * grid. CMS_IMG_RATIO is header height over width, so a 1080 px wide screen gets a 540 px
     * header.
     */
    private static final int GRID_SIZE = 2;
    private static final int HEADER_COUNT = 1;
    private static final double CMS_IMG_RATIO = 0.5;

    private View mLoaderView;
    private ECCmsPromotionMainContent mMainContent;
    private ArrayList<ECCmsGridItem> mCmsGridItems;
    private RecyclerView.OnScrollListener mScrollListener;
    private RecyclerView mContentRv;
    private CmsDetailRecyclerAdapter mAdapter;
    private GridLayoutManager mManager;

    private UriImageView mAnimateIv;
    private String mCmsImageUrl;
    private String mDataKey;
    private String mTitle = "";
    private FlurryTracker.CampaignReferral mReferral = FlurryTracker.CampaignReferral.UNKNOWN;
    /**
     * mRatio is the share of the header scrolled under the action bar, clamped to 1.
     * mPreviousRatio lets the scroll listener restyle exactly once when the ratio falls back to 0.
     */
    private float mRatio = 0.0f;
    private float mPreviousRatio = 0.0f;
    // Check if it is need to show the empty layout.
    private boolean mIsShowRefreshBtnView = false;

    /**
     * Both heights form the denominator of the scroll ratio, so only the part of the header below
     * the action bar counts.
     */
    private int mActionbarHeight;
    private int mHeaderHeight;
    /**
     * Filled in the global-layout callback with the overlay image's on-screen bounds and window
     * offset, then used as the animation's end values.
     */
    private Rect mFinalBounds;
    private Point mGlobalOffset;
    // 1) The zoom in animation start image view
    private Rect mMainImageStartRec;
    /**
     * Saved in onPause and restored once in onResume, then cleared so a later resume does not jump
     * back.
     */
    private Parcelable mRecyclerViewState = null;
    /**
     * Starts true and is cleared at the end of the first setUpLayout, so a recreated view skips
     * the animation and shows the header at once.
     */
    private boolean mShowAnimation = true;

    /**
     * Runs in doOnSuccess, before the subscribe success handler, so mCmsGridItems is already set
     * when onGridContentLoaded checks it.
     */
    private void setCmsGridItems(ArrayList gridItems) throws Exception {
        mCmsGridItems = gridItems;
    }

    /**
     * Checks the field rather than the argument, though both hold the same list here. An empty
     * item list is handled like a failed fetch and shows the refresh view.
     */
    private void onGridContentLoaded(ArrayList gridContentList) throws Exception {
        if (ArrayUtils.isEmpty(mCmsGridItems)) {
            gridDataErrorHandling();
            return;
        }
        updateLayoutByGridItem();
    }

    /**
     * Heights and Y positions are relative to the window offset. When the animation ends, the
     * overlay image is hidden, the adapter's own header is revealed and the RecyclerView is
     * enabled, which setupRecyclerView left disabled while animating.
     */
    private void doAnimation(int startHeight, int finalHeight, int startYIndex, int finalYIndex) {
        ECAnimationUtils.INSTANCE.expandFragmentTransition(startHeight, finalHeight, startYIndex, finalYIndex, mAnimateIv, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimateIv.setVisibility(View.GONE);
                mAdapter.doHeaderAnimate();
                mContentRv.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Any error in the grid chain, including a response that fails the cast, ends up in the
     * refresh view.
     */
    private void onGridContentError(Throwable t) throws Exception {
        gridDataErrorHandling();
    }

    /**
     * Bridges the coroutine API call into an Rx Maybe with the grid key and casts the result to
     * grid content. It copies the items into a new ArrayList and delivers them on the main thread.
     * The subscription is added to compositeDisposable.
     */
    private void fetchCmsPromotionGridContent() {
        compositeDisposable.add(
                RxMaybeKt.<Object>rxMaybe(EmptyCoroutineContext.INSTANCE,
                                (scope, continuation) -> ApiClient.getInstance().getCmsPromotionContentModel(
                                        "app_auc_detail_promo_1", mDataKey, continuation))
                        .cast(ECCmsGridContent.class)
                        .map(content -> new ArrayList<>(content.getGridItems()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess(gridItems -> setCmsGridItems(gridItems))
                        .subscribe(
                                list -> onGridContentLoaded(list),
                                t -> onGridContentError(t)
                        )
        );
    }

    /**
     * Same pattern as the grid fetch, but with the header key. Errors are ignored here, so a
     * failed header fetch keeps the placeholder header and shows no refresh view; onRefreshPage
     * retries it while mMainContent is still null.
     */
    private void fetchCmsPromotionMainContent() {
        compositeDisposable.add(
                RxMaybeKt.<Object>rxMaybe(EmptyCoroutineContext.INSTANCE,
                                (scope, continuation) -> ApiClient.getInstance().getCmsPromotionContentModel(
                                        "app_auc_detail_promo_2", mDataKey, continuation))
                        .cast(ECCmsPromotionMainContent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess(cmsMainContent -> setMainContent(cmsMainContent))
                        .subscribe(
                                cmsMainContent -> onMainContentLoaded(cmsMainContent),
                                t -> {}
                        )

        );
    }

    private void setMainContent(ECCmsPromotionMainContent cmsMainContent) throws Exception {
        mMainContent = cmsMainContent;
    }

    /**
     * The flag is set before adjustActionbarStyle so that the action bar is drawn at ratio 1 over
     * the error view, whatever the scroll position.
     */
    private void gridDataErrorHandling() {
        // Show page loading error view.
        showRefreshBtnView(NetworkUtils.isNetworkAvailable());
        mIsShowRefreshBtnView = true;
        adjustActionbarStyle();
    }

    /**
     * An image URL from the arguments overrides the server image, so the header keeps the same
     * picture the zoom animation showed. It reads the field set in doOnSuccess, which is the same
     * object as the parameter.
     */
    private void onMainContentLoaded(ECCmsPromotionMainContent cmsPromotionMainContent) throws Exception {
        if (!TextUtils.isEmpty(mCmsImageUrl)) {
            mMainContent.setImage(mCmsImageUrl);
        }
        updateLayoutByMainContent();
    }

    /**
     * Used when opening from a banner. The referral is always DISCOVER_BANNER and the rectangle
     * gives the animation's start position.
     */
    public static ECCmsDetailPromotionFragment newInstance(String dataKey, String cmsImageUrl, Rect imageRec) {
        ECCmsDetailPromotionFragment fragment = new ECCmsDetailPromotionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CMS_IMAGE, cmsImageUrl);
        args.putParcelable(ARG_START_REC, imageRec);
        args.putString(ARG_DATA_KEY, dataKey);
        args.putSerializable(ARG_REFERRAL, FlurryTracker.CampaignReferral.DISCOVER_BANNER);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When animating, the overlay is sized to the header and a one-shot global-layout listener
     * measures where it actually lands before starting. setupRecyclerView runs before
     * mShowAnimation is cleared, so it still sees whether an animation is pending.
     */
    private void setUpLayout() {
        // Compute the image with/height on the fly.
        int width = DeviceUtils.INSTANCE.getDeviceSize().x;
        // The cast truncates, so a 1081 px wide screen gives a 540 px header.
        mHeaderHeight = (int) (width * CMS_IMG_RATIO);

        if (mShowAnimation) {
            mAnimateIv.getLayoutParams().height = mHeaderHeight;
            mAnimateIv.getLayoutParams().width = width;
            mAnimateIv.setEnableTopCrop(true);

            mAnimateIv.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Example: with a start rectangle from top 600 to bottom 900, final
                            // bounds from 200 to 740 and an offset y of 200, the image animates
                            // from height 300 to 540 and from Y 400 to 0.
                            mFinalBounds = new Rect();
                            mGlobalOffset = new Point();
                            // 2) get destination rectangle and global offset in onGlobalLayout
                            mAnimateIv.getGlobalVisibleRect(mFinalBounds, mGlobalOffset);
                            // 3) Remove observer
                            mAnimateIv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // 4) Change the main image view into the background image view and loading the large image.
                            mAnimateIv.loadUri(mCmsImageUrl);
                            // 5) Start up the animation.
                            doAnimation((mMainImageStartRec.bottom -
                                            mMainImageStartRec.top),
                                    (mFinalBounds.bottom - mFinalBounds.top),
                                    mMainImageStartRec.top - mGlobalOffset.y,
                                    mFinalBounds.top - mGlobalOffset.y);

                        }
                    });
        } else {
            mAnimateIv.setVisibility(View.GONE);
        }

        // Setup recyclerView
        setupRecyclerView(mCmsImageUrl);

        mShowAnimation = false;
    }

    /**
     * The span lookup makes position 0 fill both columns and every later item take one column. The
     * adapter starts with a placeholder holding only the image, so the header can render before
     * the header fetch returns.
     */
    private void setupRecyclerView(String cmsImageUrl) {
        // gridLayout manager
        mManager = new GridLayoutManager(getActivity(), GRID_SIZE);
        mManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //First header needs to fill the width
                return position < HEADER_COUNT ? GRID_SIZE : 1;
            }
        });

        // adapter
        ECCmsPromotionMainContent contentPlaceHolder = new ECCmsPromotionMainContent();
        contentPlaceHolder.setImage(cmsImageUrl);
        mAdapter = new CmsDetailRecyclerAdapter(getActivity(),
                HEADER_COUNT, contentPlaceHolder);
        // The header is shown right away only when there is no zoom-in animation
        mAdapter.setHeaderVisible(!mShowAnimation);

        // scroll listener
        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull final RecyclerView recyclerView, final int dx, final int dy) {
                // The ratio is updated only while the header is the first visible child. Once the
                // header scrolls out of view, the last value stays.
                if (mManager.findFirstVisibleItemPosition() == 0
                        && mManager.getChildAt(0) != null) {
                    // Example: with a 540 px header and a 150 px action bar, a header top of -195
                    // gives scrollY 195 and a ratio of 0.5. A scrollY of 390 or more gives 1.
                    final int scrollY = -recyclerView.getChildAt(0).getTop();
                    if (scrollY <= mHeaderHeight - mActionbarHeight) {
                        mRatio = scrollY / (float) (mHeaderHeight - mActionbarHeight);
                    } else {
                        mRatio = 1.0f;
                    }

                    // Restyles on any positive ratio, and once on the step back to 0 so the
                    // ratio-0 style is restored. Repeated scroll events at 0 are skipped.
                    if ((mRatio > 0.0f) || (mRatio == 0.0f && mPreviousRatio > 0.0f)) {
                        adjustActionbarStyle();
                    }
                    mPreviousRatio = mRatio;
                }
            }
        };

        mContentRv.setLayoutManager(mManager);
        mContentRv.setAdapter(mAdapter);
        // Pads the grid cells with the small margin and skips the header row.
        mContentRv.addItemDecoration(new ItemDecorationAlbumColumns(
                getResources().getDimensionPixelOffset(R.dimen.auc_common_margin_s),
                GRID_SIZE, HEADER_COUNT));
        // Scrolling stays disabled until the zoom-in animation ends.
        mContentRv.setEnabled(!mShowAnimation);
        mContentRv.addOnScrollListener(mScrollListener);
    }

    /**
     * Called on a successful fetch and when a recreated view reuses cached items. It clears the
     * error flag and hides the loader.
     */
    private void updateLayoutByGridItem() {
        mAdapter.updateGridContent(mCmsGridItems);

        mIsShowRefreshBtnView = false;
        // Remove loading view.
        mLoaderView.setVisibility(View.GONE);
    }

    /**
     * The title comes from title1 and is pushed to the activity only when it is non-empty.
     */
    private void updateLayoutByMainContent() {
        mAdapter.updateMainContent(mMainContent);

        mTitle = mMainContent.getTitle1();
        if(getActivity() != null && !TextUtils.isEmpty(mTitle)) {
            getActivity().setTitle(mTitle);
        }
    }

    /**
     * Uses a ratio of 1 while the refresh view is shown, and otherwise the scroll ratio.
     */
    @Override
    public void adjustActionbarStyle() {
        super.adjustActionbarStyle();

        final FragmentActivity activity = getActivity();
        if (activity != null) {
            ActionbarUtils.showNavigationIconWithTransparentMode(activity, getActionbarStyle(), this);
            if (mIsShowRefreshBtnView) {
                ActionbarUtils.updateActionBarStyleWithRatio(activity, 1f, getActionbarStyle(), this);
            } else {
                ActionbarUtils.updateActionBarStyleWithRatio(activity, mRatio, getActionbarStyle(), this);
            }
        }
    }

    @NonNull
    @Override
    public ActionbarStyle getActionbarStyle() {
        return ActionbarStyle.NAVIGATION_GRADIENT;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    /**
     * getArguments is read without a null check; both factories set the arguments. The action bar
     * height is measured here for the scroll ratio. The fragment registers on the default EventBus
     * only once and unregisters in onDestroy, so clicks are received for the whole fragment
     * lifetime.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Disable search icon for this fragment.
        setEnableSearchMenu(false);

        mCmsImageUrl = getArguments().getString(ARG_CMS_IMAGE);
        mMainImageStartRec = getArguments().getParcelable(ARG_START_REC);
        mActionbarHeight = ActionbarUtils.getActionbarHeight(getActivity());
        mDataKey = getArguments().getString(ARG_DATA_KEY);
        mReferral = (FlurryTracker.CampaignReferral) getArguments().getSerializable(ARG_REFERRAL);

        // Disable animation if one of required params is missing.
        if (mMainImageStartRec == null) {
            mShowAnimation = false;
        }

        // Starting with an empty list makes onViewCreated fetch the grid for the first view.
        mCmsGridItems = new ArrayList<>();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.auc_cms_promotion_fragment, container, false);
        mContentRv = rootView.findViewById(R.id.recyclerview_content);
        mAnimateIv = rootView.findViewById(R.id.iv_animate);
        mLoaderView = rootView.findViewById(R.id.loader_cms_promotion);

        setUpLayout();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mScrollListener != null) {
            mContentRv.removeOnScrollListener(mScrollListener);
        }
        mContentRv.setAdapter(null);
    }

    @Subscribe
    public void onEvent(ECEventObject event) {
        ECEventObject.EcEventType eventType = event.getEventType();
        // 1) The auction product grid item onClick event
        if (ECEventObject.EcEventType.CMS_PROMO_ITEM_CLICK.equals(eventType)) {
            if (!(event.getPayload() instanceof ECCmsGridItem)) {
                return;
            }

            final ProductItemContainerFragment fragment =
                    ProductItemContainerFragment.newInstance(
                            ((ECCmsGridItem) event.getPayload()).getMid());

            final FragmentActivity activity = getActivity();
            if (activity != null && fragment != null) {
                final NavigationController navigationController =
                        NavigationControllerKt.findNavigationController(activity);
                if (navigationController != null) {
                    NavigationControllerCompat.pushChildFragment(navigationController, fragment);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mManager != null) {
            mRecyclerViewState = mManager.onSaveInstanceState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mManager != null && mRecyclerViewState != null) {
            mManager.onRestoreInstanceState(mRecyclerViewState);
            mRecyclerViewState = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetch content from service
        if (mMainContent == null) {
            fetchCmsPromotionMainContent();
        } else {
            updateLayoutByMainContent();
        }

        if (ArrayUtils.isEmpty(mCmsGridItems)) {
            fetchCmsPromotionGridContent();
        } else {
            updateLayoutByGridItem();
        }

    }

    @Override
    protected void onRefreshPage() {
        if (ArrayUtils.isEmpty(mCmsGridItems)) {
            fetchCmsPromotionGridContent();
        }

        if (mMainContent == null) {
            fetchCmsPromotionMainContent();
        }
    }

    /**
     * Leaves the image URL and start rectangle unset, so onCreate turns off the animation and the
     * header image comes only from the server.
     */
    public static ECCmsDetailPromotionFragment newInstance(String dataKey, FlurryTracker.CampaignReferral campaignReferral) {
        ECCmsDetailPromotionFragment fragment = new ECCmsDetailPromotionFragment();
        // Pass in the data key and referral from the caller
        Bundle args = new Bundle();
        args.putString(ARG_DATA_KEY, dataKey);
        args.putSerializable(ARG_REFERRAL, campaignReferral);
        fragment.setArguments(args);
        return fragment;
    }

    // Emulate grid view with recycler view
    public static class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {
        private final int mPadding;
        private final int mGridSize, mHeaderCount;

        public ItemDecorationAlbumColumns(int padding, int gridSize, int headerCount) {
            mPadding = padding;
            mGridSize = gridSize;
            mHeaderCount = headerCount;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition() -
                    mHeaderCount;
            // skip for header views
            if (position < 0) return;

            // add padding-top when it is at first row
            if (position < mGridSize) {
                outRect.top = mPadding;
            }

            //add padding-bottom for all grid item cells
            outRect.bottom = mPadding;

            // add padding-left or padding-right
            if (position % mGridSize == 0) { // left column
                outRect.left = mPadding;
                if((position + 1) % mGridSize == 0){// right column
                    outRect.right = mPadding;
                }else{
                    outRect.right = mPadding/2;
                }
            } else if ((position + 1) % mGridSize == 0) { // right column
                outRect.right = mPadding;
                outRect.left = mPadding/2;
            } else{
                outRect.right = mPadding/2;
                outRect.left = mPadding/2;
            }
        }
    };
}
