/*
 * Shows a second-level category screen: a header with a background image, the category title and
 * icon, above a two-page ViewPager with a category-list child at page 0 and a product-list child
 * at page 1. Both children report list scrolling back through onScroll, which slides the header
 * upward and blends the action bar by a 0–1 ratio. Page swipes realign the incoming page to the
 * header's current height. Product-list callbacks reveal the category list, lock or unlock
 * swiping, and feed category data to the first page. The scroll offset and first-creation flag
 * survive view destruction in a bundle stored under TAG, and delayed UI work runs on mHandler,
 * which is cleared in onDestroy.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.collection.SparseArrayCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.ECListingFragmentPagerAdapter;
import com.yahoo.mobile.client.android.ecauction.models.ECCategory;
import com.yahoo.mobile.client.android.ecauction.models.ECProduct;
import com.yahoo.mobile.client.android.ecauction.models.ECSeller;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.tracking.ImpressionTrackingManager;
import com.yahoo.mobile.client.android.ecauction.ui.CircledImageView;
import com.yahoo.mobile.client.android.ecauction.ui.LockableViewPager;
import com.yahoo.mobile.client.android.ecauction.ui.PagerSlidingTabStrip;
import com.yahoo.mobile.client.android.ecauction.ui.ResizeAnimation;
import com.yahoo.mobile.client.android.ecauction.ui.ScrollTabHolder;
import com.yahoo.mobile.client.android.ecauction.ui.ScrollTabHolderFragment;
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.FilterDataModel;
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils;
import com.yahoo.mobile.client.android.ecauction.util.AppIndexUtils;
import com.yahoo.mobile.client.android.ecauction.util.BitmapUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import java.util.List;

/**
 * The fragment represents the second level category.
 *
 */
public class ECSecondCategoryFragment extends ECBaseFragment implements ViewPager.OnPageChangeListener,
        ECCategoryListFragment.OnECCategoryListFragmentInteractionListener, ECCategoryListFragment.OnRequestRefreshListener,
        ECProductListFragment.OnECProductListFragmentDataSetListener,
        ECProductListFragment.OnECProductListFragmentInteractionListener, ScrollTabHolder {
    private static final String TAG = ECSecondCategoryFragment.class.getSimpleName();

    /**
     * Argument keys. The filter model uses the literal key "searchFilter" in both newInstance and
     * onCreate, so those two strings must stay identical.
     */
    private static final String ARG_MAIN_CATEGORY_ID = "mainCategoryId";
    private static final String ARG_CATEGORY = "category";
    /**
     * Animation timings in milliseconds: the header resize, the icon scale and the delay before
     * revealing the list take 500 ms, the icon start offset and the back-stack restore take 200
     * ms, and the first-entry animation starts after 50 ms.
     */
    private static final int ANIM_DURATION_MEDIUM = 500;
    private static final int ANIM_DURATION_LONG = 1000;
    private static final int ANIM_DURATION_DELAY = 200;
    private static final int ANIM_DURATION_DELAY_SHORT = 50;

    /** The cateogory which should display the children categories. */
    private ECCategory mCategory;
    /** The category the search box of this screen searches in. */
    private ECCategory mSearchCategory;

    /**
     * Set to the displayed category in onCreate and read by getSearchArguments to fill the search
     * bundle.
     */
    public ECCategory getSearchCategory() {
        return mSearchCategory;
    }

    public void setSearchCategory(ECCategory category) {
        mSearchCategory = category;
    }

    /**
     * Delegates so the search bundle has the same layout as the one written by
     * ECTabViewPagerFragment.
     */
    private static void putSearchCategory(Bundle bundle, ECCategory category, int searchType) {
        ECTabViewPagerFragment.putSearchCategory(bundle, category, searchType);
    }

    // Fragments
    private ECCategoryListFragment mCategoryListFragment;
    /**
     * Page 1 of the pager. It is also the source of the data-set, failure and item-click callbacks
     * implemented below.
     */
    private ECProductListFragment mProductListFragment;

    // Layout elments
    private ViewGroup mHeader;
    private ImageView mHeaderBgImageView;
    private ImageView containerBgImageView;
    private CircledImageView ivHeaderIcon;

    private LockableViewPager mViewPager;
    private ECListingFragmentPagerAdapter<ScrollTabHolderFragment> mPagerAdapter;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;

    /**
     * Full header height in pixels, read from the l2_header_height dimension on every view
     * creation.
     */
    private int mHeaderHeight;
    /**
     * Most negative translationY the header may take, so the action bar and tab strip stay
     * visible. For example, a 300 px header with a 56 px action bar and 48 px tabs gives -300 + 56
     * + 48 = -196.
     */
    private int mMinHeaderTranslation;
    /**
     * Scroll distance over which the action bar ratio rises from 0 to 1. It is computed in a
     * posted runnable because it needs the tab strip's measured height.
     */
    private int mActionbarRatioHeight;

    /**
     * Maps pager position to child fragment (0 is the category list, 1 is the product list). The
     * pager adapter is built on this same map. It is nulled in onDestroy, which forces the
     * children to be rebuilt next time.
     */
    private SparseArrayCompat<ScrollTabHolderFragment> mScrollTabHolders;

    /**
     * Last scroll offset passed to onScroll. It is compared with the next value to detect scroll
     * direction and is saved so a recreated view can restore the header position.
     */
    private int mLastScrollY = 0;

    /**
     * Current action bar blend, from 0 (transparent) to 1 (fully shown). It is reapplied whenever
     * the action bar style is restored.
     */
    private float ratio = 0.0f;

    /**
     * Filer Data Model.
     */
    private FilterDataModel mFilterDataModel;

    private String mMainCategoryId = null;

    /** App Indexing util. */
    private AppIndexUtils mAppIndexUtils;
    /**
     * Snapshot taken in onDestroyView so that a view rebuilt from the back stack, or a later
     * onSaveInstanceState, sees the values from the moment the view went away.
     */
    private Bundle savedState = null;

    /**
     * Stays true until the child fragments are created. After that, onCreateView takes the restore
     * branch instead of replaying the entry animation.
     */
    private boolean isFirstTime = true;

    /**
     * Reset to true on each view creation. logScreen logs once and then clears it, and
     * onPageSelected logs only once it is false, so the first screen is never logged twice.
     */
    private boolean isFirstTimeInLifeCycle = true;
    private View mFakeListBackgroundView;

    /**
     * Factory method for initializing a new instance of ECSecondCategoryFragment.
     *
     * @return a new instance of ECSecondCategoryFragment.
     */
    public static ECSecondCategoryFragment newInstance(final ECCategory category, final String mainCategoryId) {
        // Same as the three-argument factory with no filter model.
        return ECSecondCategoryFragment.newInstance(category, mainCategoryId, null);
    }

    public static ECSecondCategoryFragment newInstance(final ECCategory category, final String mainCategoryId,
                                                       final FilterDataModel filterDataModel) {
        final ECSecondCategoryFragment fragment = new ECSecondCategoryFragment();

        final Bundle args = new Bundle();
        args.putParcelable(ARG_CATEGORY, category);
        args.putString(ARG_MAIN_CATEGORY_ID, mainCategoryId);
        args.putParcelable("searchFilter", filterDataModel);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Forwards only while the product list exists and reports itself valid. Otherwise the call is
     * dropped.
     */
    public void onUserSearchingAction(boolean isSearching) {
        if (mProductListFragment != null && mProductListFragment.isFragmentValid()) {
            mProductListFragment.onUserSearchingAction(isSearching);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        if (args != null) {
            mCategory = args.getParcelable(ARG_CATEGORY);
            mMainCategoryId = args.getString(ARG_MAIN_CATEGORY_ID);
            mFilterDataModel = args.getParcelable("searchFilter");
            // The search scope starts as the displayed category until setSearchCategory changes
            // it.
            setSearchCategory(mCategory);
        }

        mAppIndexUtils = AppIndexUtils.INSTANCE;

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_ecsub_category, container, false);
        final int backgroundColor = ContextCompat.getColor(ECAuctionApplication.getAppContext(),
                R.color.product_list_item_background_color);
        root.setBackgroundColor(backgroundColor);

        // The in-memory snapshot from onDestroyView takes priority. The framework bundle is read
        // only when no such snapshot exists, for example after the process is recreated.
        if (savedInstanceState != null && savedState == null) {
            savedState = savedInstanceState.getBundle(TAG);
        }
        if (savedState != null) {
            mLastScrollY = savedState.getInt("mLastScrollY");
            isFirstTime = savedState.getBoolean("isFirstTime");
        }
        // Cleared after use, so a later recreation reads fresh state rather than this stale
        // snapshot.
        savedState = null;

        isFirstTimeInLifeCycle = true;

        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.l2_header_height);
        // The header may move up by its height minus the action bar and tab strip heights, as in
        // the 300 − 56 − 48 example on the field.
        mMinHeaderTranslation =
                -mHeaderHeight + ActionbarUtils.getActionbarHeight(getActivity())
                        + getResources().getDimensionPixelSize(R.dimen.category_tab_height);

        final ViewGroup container_view = (ViewGroup) ViewUtils.findViewById(root, R.id.category_container);

        // Placeholder background, hidden once the product list has responded
        mFakeListBackgroundView = ViewUtils.findViewById(root, R.id.emptybg);

        mHeader = (ViewGroup) ViewUtils.findViewById(root, R.id.header);

        //Background layout
        containerBgImageView = new ImageView(getActivity());
        // One decoded bitmap backs both the page background and the header background. Each view
        // gets its own copy of the screen-fit matrix, so changing one matrix cannot move the other
        // image.
        Bitmap catBackground = BitmapUtils.decodeResource(getResources(), R.drawable.category_background);
        final Matrix matrix = com.yahoo.mobile.client.android.ecauction.base.utils.BitmapUtils.scaleMatrixToScreenSize(getActivity(), catBackground, null);

        containerBgImageView.setImageBitmap(catBackground);
        containerBgImageView.setScaleType(ScaleType.MATRIX);
        containerBgImageView.setImageMatrix(new Matrix(matrix));
        containerBgImageView.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Inserted at index 0 so it sits behind every child already in the container.
        container_view.addView(containerBgImageView, 0);

        //Actionbar layout
        mHeaderBgImageView = new ImageView(getActivity());
        mHeaderBgImageView.setImageBitmap(catBackground);
        mHeaderBgImageView.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, mHeaderHeight));
        mHeaderBgImageView.setScaleType(ScaleType.MATRIX);
        mHeaderBgImageView.setImageMatrix(new Matrix(matrix));
        // Also inserted at index 0, under the header layout that is added on the next lines.
        mHeader.addView(mHeaderBgImageView, 0);

        final View headerView = inflater.inflate(R.layout.l2_category_header, container, false);
        mHeader.addView(headerView);
        final TextView tvHeaderTitle = (TextView) ViewUtils.findViewById(headerView, R.id.tvHeaderTitle);
        tvHeaderTitle.setText(mCategory.getTitle());

        ivHeaderIcon = (CircledImageView) ViewUtils.findViewById(headerView, R.id.ivHeaderIcon);
        // Kept invisible until the entry animation or the restore runnable shows it, so the icon
        // never appears before its animation.
        ivHeaderIcon.setVisibility(View.INVISIBLE);
        ivHeaderIcon.setImageResource(mCategory.imgResourceid);

        // The child fragments and the holder map are built only on the first view creation. A view
        // rebuilt from the back stack reuses the instances kept on this fragment. After process
        // death, isFirstTime is restored as false while these fields are null, so they are built again.
        if (isFirstTime || mScrollTabHolders == null) {
            mCategoryListFragment = ECCategoryListFragment.newInstance(mCategory.toString(), mMainCategoryId, 0, this);
            mCategoryListFragment.setOnECCategoryListFragmentInteractionListener(this);
            mCategoryListFragment.setScrollTabHolder(this);

            mProductListFragment = ECProductListFragment.newInstance(mCategory, mMainCategoryId, null, mFilterDataModel, null,
                    1);
            mProductListFragment.setScrollTabHolder(this);
            mProductListFragment.setDataSetListener(this);
            mProductListFragment.setOnECProductListFragmentInteractionListener(this);

            // The keys must match pager positions, because updatePageScroll looks holders up by
            // page index and logScreen treats page 0 as the category list.
            mScrollTabHolders = new SparseArrayCompat<>();
            mScrollTabHolders.put(0, mCategoryListFragment);
            mScrollTabHolders.put(1, mProductListFragment);

            // Cleared here so any later view creation with live children skips the entry
            // animation.
            isFirstTime = false;

            // Update title & icon
            final AlphaAnimation animationAlphaTitle = new AlphaAnimation(0.0f, 1.0f);
            animationAlphaTitle.setDuration(ANIM_DURATION_LONG);
            animationAlphaTitle.setFillAfter(true);
            tvHeaderTitle.startAnimation(animationAlphaTitle);
            // After 50 ms, switches the action bar to transparent navigation mode and grows the
            // header to full height over 500 ms. It then scales the icon up from its centre,
            // starting 200 ms in and finishing about 750 ms after creation.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    //Update Actionbar
                    ActionbarUtils.showNavigationIconWithTransparentMode(getActivity(),
                            getActionbarStyle(), ECSecondCategoryFragment.this);

                    final ResizeAnimation animationHeaderResizing =
                            new ResizeAnimation(mHeader, mHeaderHeight);
                    animationHeaderResizing.setDuration(ANIM_DURATION_MEDIUM);
                    mHeader.startAnimation(animationHeaderResizing);

                    ivHeaderIcon.setVisibility(View.VISIBLE);
                    final ScaleAnimation animationIconScale =
                            new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                    animationIconScale.setStartOffset(ANIM_DURATION_DELAY);
                    animationIconScale.setDuration(ANIM_DURATION_MEDIUM);
                    ivHeaderIcon.startAnimation(animationIconScale);
                }
            }, ANIM_DURATION_DELAY_SHORT);

        } else {
            // directly display title and icon in back press
            mHeader.getLayoutParams().height = mHeaderHeight;
            mHeader.requestLayout();
            // The header starts at translation 0, because the minimum is normally negative. The
            // delayed runnable then moves it to the saved offset: a saved scroll of 120 gives
            // -120, and a saved scroll of 400 is clamped to -196.
            mHeader.setTranslationY(Math.max(0, mMinHeaderTranslation));
            // Copied now, because onScroll may overwrite mLastScrollY before the delayed runnable
            // runs.
            final int scrollYTmp = mLastScrollY;

            mHandler.postDelayed(new Runnable() {
                public void run() {
                    ivHeaderIcon.setVisibility(View.VISIBLE);
                    //Update Actionbar
                    ActionbarUtils.updateActionBarStyleWithRatio(getActivity(), ratio, getActionbarStyle(), ECSecondCategoryFragment.this);
                    mHeader.setTranslationY(Math.max(-scrollYTmp, mMinHeaderTranslation));
                }
            }, ANIM_DURATION_DELAY);
        }

        mPagerSlidingTabStrip = (PagerSlidingTabStrip) ViewUtils.findViewById(root, R.id.tabs);
        mViewPager = (LockableViewPager) ViewUtils.findViewById(root, R.id.pager);

        // A limit of 2 keeps both pages alive at once, so both children keep their scroll state
        // and can keep sending scroll callbacks.
        mViewPager.setOffscreenPageLimit(2);

        // The adapter serves the fragment instances held in mScrollTabHolders, which is why that
        // map must exist before this point.
        mPagerAdapter = new ECListingFragmentPagerAdapter<ScrollTabHolderFragment>(
                getChildFragmentManager(), mScrollTabHolders);
        mViewPager.setAdapter(mPagerAdapter);

        mPagerSlidingTabStrip.setViewPager(mViewPager);
        // The page-change listener is registered through the tab strip rather than directly on the
        // pager.
        mPagerSlidingTabStrip.setOnPageChangeListener(this);

        // Posted so it runs after layout, when the tab strip has a measured height. For example,
        // 300 − 56 − 48 gives 196 px of scrolling to reach full opacity.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mActionbarRatioHeight = mHeaderHeight - ActionbarUtils.getActionbarHeight(getActivity()) - mPagerSlidingTabStrip.getHeight();
            }
        });

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Sends an app index entry only when the category and its title are present.
        if (null != mAppIndexUtils && null != mCategory && null != mCategory.getTitle()) {
            final String title = getResources().getString(R.string.app_index_category_title, mCategory.getTitle());
            final String description = getResources().getString(R.string.app_index_search_desc, mCategory.getTitle());

            // Leaf categories use a different template. The category id then replaces the
            // placeholder token to form the indexed URL.
            final String audoniformatedUrlTemplate = Boolean.TRUE.equals(mCategory.isLeaf())
                    ? "android-app://com.yahoo.mobile.client.android.ecauction/https/auction.example/tw/$S%-category-leaf.html"
                    : "android-app://com.yahoo.mobile.client.android.ecauction/https/auction.example/tw/$S%-category.html";
            final String audoniwatedUrl = audoniformatedUrlTemplate.replace("$S%", mCategory.getId());
            mAppIndexUtils.sendAppIndex(title, description, audoniwatedUrl);
        }

        // Starts a timed scroll event that logScrollEventEnd closes in onStop.
        logScrollEventStart();
    }

    @Override
    public void onStop() {
        logScrollEventEnd();
        if (null != mAppIndexUtils) {
            mAppIndexUtils.stopAppIndex();
        }

        super.onStop();
    }

    /**
     * Aligns the page about to appear with the header, but only when that page's list is at its
     * top. The page is told the visible header height, height plus translation: for example, 300 +
     * (-120) = 180 px.
     */
    private void updatePageScroll(int position) {
        final ScrollTabHolder currentHolder = mScrollTabHolders.get(position);
        if (currentHolder != null && currentHolder.getFirstVisiblePosition() == 0) {
            currentHolder.adjustScroll((int) (mHeader.getHeight() + mHeader.getTranslationY()));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // nothing
    }

    /**
     * Reacts only while a drag is in progress (offset above 0). If position is below the current
     * item, the page coming in is position itself; otherwise it is position + 1. For example,
     * dragging from page 0 toward page 1 reports position 0, so page 1 is adjusted.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int current = mViewPager.getCurrentItem();
        if (positionOffsetPixels > 0) {
            if (position < current) {
                // scrolling to left
                updatePageScroll(position);
            } else {
                // scrolling to right
                updatePageScroll(position + 1);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Realigns the selected page first. Logging is skipped until logScreen has recorded the
        // first screen of this view's life.
        updatePageScroll(position);

        if (!isFirstTimeInLifeCycle && mCategory != null) {
            if (position == 0) {
                FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_CATEGORY_SUB, "categorysub_view_classic",
                        new ECEventParams()
                                .setCategory(mCategory.getLevel(), mCategory.getTitle()));
            } else {
                FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_CATEGORY_LISTING, "categorylisting_view_classic",
                        new ECEventParams()
                                .setCategory(mCategory.getLevel(), mCategory.getTitle()));
            }
        }
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {

        // Despite its name, isScrollIdle only means the list's first item is at index 0.
        final boolean isScrollIdle = (firstVisibleItem == 0);
        final int scrollY = getScrollY(view);
        final int pagePresentItem = mViewPager.getCurrentItem();
        // Moves the header only for the page currently shown, and only while its list is at its
        // top. It moves when scrolling down, or when scrolling up while the header is still partly
        // hidden.
        if (pagePresentItem == pagePosition && isScrollIdle && (scrollY - mLastScrollY > 0 || (scrollY - mLastScrollY < 0 && mHeader.getTranslationY() < 0))) {

            // For example, with a ratio height of 196 px, a scroll of 98 gives 0.5, and any scroll
            // of 196 or more gives 1.
            ratio = scrollY >= mActionbarRatioHeight ? 1.0f : (float) scrollY / mActionbarRatioHeight;
            ActionbarUtils.updateActionBarStyleWithRatio(getActivity(), ratio, getActionbarStyle(), ECSecondCategoryFragment.this);

            mHeader
                    .setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
        }
        // Updated on every report, including ignored ones and those from the hidden page, so
        // direction is always judged against the latest value received.
        mLastScrollY = scrollY;

    }

    /**
     * No-op. Child scroll reporting is handled through onScroll instead.
     */
    public void onChildScroll(final int childId, final int scrollY) {
    }

    @Override
    public void adjustScroll(final int scrollHeight) {
    }

    /**
     * This fragment is itself a scroll holder but has no list of its own, so it reports position 0
     * and ignores adjustScroll.
     */
    @Override
    public int getFirstVisiblePosition() {
        return 0;
    }

    /**
     * Logs both a category-listing click event and an impression click. The impression call
     * dereferences the product's extra data and its seller, so a product reaching it must carry
     * both.
     */
    @Override
    public void onECProductListFragmentInteraction(final ECProduct product, final int position) {
        if (product != null && mCategory != null) {
            FlurryTracker.logEvent("categorylisting_item_click",
                    new ECEventParams()
                            .setCategory(mCategory.getLevel(), mCategory.getTitle())
                            .setItem(product.getId(), product.getTitle())
                            .withPosition(position - 1));
            ImpressionTrackingManager.INSTANCE.logCategoryPageItemClick(
                    ImpressionTrackingManager.INSTANCE.getAdTypeString(product.getAd()), product.getId(),
                    product.getExtra().getSeller().getId(), product.getListItemCategoryPath());
        }
    }

    @Override
    public void onBelongECCategoryReady(final ECCategory category) {
    }

    /**
     * Whatever the count, the placeholder is hidden and the category list revealed 500 ms later.
     * The posted runnable checks validity itself, because the fragment may be gone by then.
     */
    @Override
    public void onECProductListItemsTotalCountReady(final int totalCount) {
        // Display view pager in delay after the animation.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFragmentValid()) {
                    if (mFakeListBackgroundView != null) {
                        mFakeListBackgroundView.setVisibility(View.GONE);
                    }
                    if (mCategoryListFragment != null) {
                        mCategoryListFragment.getListView().setVisibility(View.VISIBLE);
                    }
                }
            }
        }, ANIM_DURATION_MEDIUM);

        if (!isFragmentValid()) {
            return;
        }
        // A count of zero locks swiping on both the pager and the tab strip and clears the
        // adapter's selected flag. Any nonzero count unlocks them.
        if (mPagerAdapter != null) {
            mPagerAdapter.itemCount = totalCount;
            mPagerAdapter.selected = totalCount != 0;
            mViewPager.setSwipeable(totalCount != 0);
            mPagerSlidingTabStrip.swipeable = totalCount != 0;
        }
        mPagerSlidingTabStrip.notifyDataSetChanged();
    }

    @Override
    public void onECProductListSellerReady(final List<ECSeller> sellerList) {
    }

    /**
     * Relays category data from the product list's response into the first page.
     */
    @Override
    public void onECProductListCategoryReady(List<ECCategory> categories, int level) {
        if (mCategoryListFragment != null) {
            mCategoryListFragment.setData(categories, level);
        }
    }

    /**
     * Acts only when hosted by a tab container. It pushes a third-level category fragment that
     * replaces this one and carries the product list's current filter forward.
     */
    @Override
    public void onCategoryListItemClicked(final ECCategory item, final View itemView, final int position) {
        if (getParentFragment() instanceof ECBaseTabContainerFragment) {
            if (item != null) {
                if (mCategory != null) {
                    FlurryTracker.logEvent("categorysub_category_click",
                            new ECEventParams()
                                    .setCategory(mCategory.getLevel(), mCategory.getTitle())
                                    .setItem(item.getId(), item.getTitle())
                                    .withPosition(position));

                    final ECSubCategoryFragment fragment = ECSubCategoryFragment.newInstance(item, mMainCategoryId,
                            mProductListFragment.getFilterDataModel());

                    ((ECBaseTabContainerFragment) getParentFragment()).pushFragment(fragment, R.anim.enter, R.anim.exit,
                            R.anim.pop_enter, R.anim.pop_exit, "L3_Category",
                            com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode.Replace);
                }
            }
        }
    }

    /**
     * On a product-list failure, the placeholder is still swapped for the category list after 500
     * ms, and the category list is told to show its failure state.
     */
    @Override
    public void onECProductListFail() {
        // Display category back ground in delay
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDetached() && isRemoving() && getActivity() == null) {
                    return;
                }
                if (mFakeListBackgroundView != null) {
                    mFakeListBackgroundView.setVisibility(View.GONE);
                }
                if (mCategoryListFragment != null) {
                    mCategoryListFragment.getListView().setVisibility(View.VISIBLE);
                    mCategoryListFragment.getCatergoryFail();
                }
            }
        }, ANIM_DURATION_MEDIUM);
    }

    @Override
    public String getTitle() {
        return mCategory.getTitle();
    }

    /**
     * Flurry Tracking Methods
     */
    private void logScrollEventStart() {
        if (mProductListFragment != null) {
            mProductListFragment.resetVisibleItemIndex();
        }

        ECSuperFlurryTracker.INSTANCE.logTimeEventStart("categorylisting_item_scroll", new ECEventParams());
    }

    /**
     * Negative counts are clamped to zero before being logged as depth (unique views) and count
     * (total views). The timed event is closed only when the product list exists.
     */
    private void logScrollEventEnd() {
        if (mProductListFragment != null) {
            int viewCount = mProductListFragment.getTotalViewCount() < 0 ? 0 : mProductListFragment
                    .getTotalViewCount();
            int viewDepth = mProductListFragment.getUniqueViewCount() < 0 ? 0 : mProductListFragment
                    .getUniqueViewCount();

            ECSuperFlurryTracker.INSTANCE.logTimeEventEnd("categorylisting_item_scroll", new ECEventParams()
                    .setNumViews(viewDepth, viewCount));
        }
    }

    /**
     * Area of layout
     **/
    private int getScrollY(final AbsListView listView) {

        View c = listView.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = c.getTop();

        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = mHeaderHeight;
        }

        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    @Override
    public void onDestroyView() {
        // Reset ImpressionTrackingManager.
        ImpressionTrackingManager.INSTANCE.clear();

        // Captured while the fields still hold the view's values. This snapshot is read back by
        // the next onCreateView or written by onSaveInstanceState.
        savedState = saveState();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Cancels the delayed header, icon and list-reveal runnables, so none of them can run
            // against released views.
            mHandler.removeCallbacksAndMessages(null); // Cancel all runbales not yet delivered
        }

        // Set bitmap to null
        if (containerBgImageView != null) {
            containerBgImageView.setImageBitmap(null);
        }
        if (mHeaderBgImageView != null) {
            mHeaderBgImageView.setImageBitmap(null);
        }
        if (ivHeaderIcon != null) {
            ivHeaderIcon.setImageBitmap(null);
        }

        // Nulling the holder map makes the next onCreateView rebuild the child fragments, even
        // when isFirstTime is false.
        if (mScrollTabHolders != null) {
            mScrollTabHolders = null;
        }

        if (mCategoryListFragment != null) {
            mCategoryListFragment = null;
        }

        if (savedState != null) {
            savedState = null;
        }

        if (mFilterDataModel != null) {
            mFilterDataModel = null;
        }
    }

    /**
     * The keys must match those read in onCreateView.
     */
    private Bundle saveState() { /* called either from onDestroyView() or onSaveInstanceState() */
        Bundle state = new Bundle();
        state.putInt("mLastScrollY", mLastScrollY);
        state.putBoolean("isFirstTime", isFirstTime);
        return state;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // If the view was already destroyed, the snapshot from that moment is written. Otherwise,
        // a fresh one is built from the current fields.
        outState.putBundle(TAG, savedState != null ? savedState : saveState());
    }

    /**
     * Logs the screen for the page currently shown, once per view creation and only while visible.
     * The flag is then cleared so onPageSelected takes over logging.
     */
    @Override
    protected void logScreen() {
        if (isFirstTimeInLifeCycle && mCategory != null && isVisible()) {
            if (mViewPager.getCurrentItem() == 0) {
                // CurrentItem: 0 - ECCategoryListFragment
                FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_CATEGORY_SUB, "categorysub_view_classic",
                        new ECEventParams()
                                .setCategory(mCategory.getLevel(), mCategory.getTitle()));
            } else {
                // CurrentItem: 1 - ECProductListFragment
                FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_CATEGORY_LISTING, "categorylisting_view_classic",
                        new ECEventParams()
                                .setCategory(mCategory.getLevel(), mCategory.getTitle()));
            }
            isFirstTimeInLifeCycle = false;
        }
    }

    @Override
    public void adjustActionbarStyle() {
        super.adjustActionbarStyle();
        ActionbarUtils.showNavigationIcon(getActivity(), getActionbarStyle(), this);
        // Reapplies the stored ratio so a returning screen shows the action bar at the same blend
        // it had before.
        ActionbarUtils.updateActionBarStyleWithRatio(getActivity(), ratio, getActionbarStyle(), this);
        setEnableSearchMenu(isSearchMenuEnabled());
        ECFragmentNavigator.setNotificationCenterMenuVisible(getActivity(), isMenuNotificationCenterVisible());
    }

    @Override
    public com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle getActionbarStyle() {
        return com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle.NAVIGATION_GRADIENT;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden-state changes are forwarded only when the pager's primary page is the product
        // list.
        final ECBaseFragment activeFragment = mPagerAdapter.primaryItem;

        if (activeFragment != null && activeFragment instanceof ECProductListFragment) {
            activeFragment.onHiddenChanged(hidden);
        }
    }

    public Bundle getSearchArguments(ECCategory category, int sellerId) {
        final Bundle args = new Bundle();
        // Writes the search category first, then writes again: with this fragment's category
        // unless sellerId is -3, in which case the passed category is used.
        putSearchCategory(args, getSearchCategory(), sellerId);

        if (sellerId != -3) {
            putSearchCategory(args, mCategory, sellerId);
        } else {
            putSearchCategory(args, category, sellerId);
        }

        return args;
    }

    /**
     * A refresh requested by the category list reloads the product list.
     */
    @Override
    public void onRequestRefresh() {
        if (mProductListFragment != null) {
            mProductListFragment.onRefresh();
        }
    }
}
