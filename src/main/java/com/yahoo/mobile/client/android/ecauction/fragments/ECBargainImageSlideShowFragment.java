/*
 * Shows bargain message images full screen in a dialog, with a ViewPager for paging, drag to
 * close, pinch zoom, saving to the gallery and loading more images near either end. It starts with
 * one placeholder page built from the data string. After the view exists it passes
 * mSlideShowImages to the weakly held panel message fragment. onBargainAlbumImageUpdated then
 * replaces the placeholder with every loaded image, and on later calls merges in rows outside the
 * range already shown. A touch overlay uses the first movement to choose paging, closing or zoom,
 * and forwards events to the pager to match. mScrollingState is shared by the touch listener, the
 * page listener and the zoom callback.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.AbsPhotoViewPagerAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.SlideShowViewPagerAdapter;
import com.yahoo.mobile.client.android.ecauction.models.ECBargainAlbumImage;
import com.yahoo.mobile.client.android.tripledots.ui.TouchImageView;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ECBargainImageSlideShowFragment extends ECModalDialogFragment implements SlideShowViewPagerAdapter.SlideShowEventListener, ECBargainPanelMessageFragment.BargainImageSlideShowEventListener {
    /**
     * Width of the row window asked for in one load-more request. onPageSelected builds its
     * forward and backward windows from it.
     */
    public static final int BARGAIN_IMAGE_LOAD_SIZE = 20;
    private static final String ARG_BARGAIN_IMAGE_ID = "bargainImageId";
    private static final String ARG_DATA = "data";
    private static final int DIALOG_ANIMATION_DURATION = 200;
    /**
     * Computed once when the class loads. It is both the drag distance a release must reach to
     * close the dialog and the divisor for background fading. With a 1920 px screen it is 320, so
     * a 160 px drag sets alpha to 1 - 160/320 = 0.5.
     */
    static final int DIALOG_SCROLLING_TO_CLOSE_HEIGHT_THRESHOLD = ViewUtils.getScreenHeight() / 6;
    /**
     * Selecting a page this many positions or fewer from either end of the loaded list triggers a
     * request for more rows.
     */
    private static final int LOAD_MORE_THRESHOLD = 10;
    /**
     * Raw pixels the finger must travel from the down point before the gesture is committed to
     * paging or closing.
     */
    private static final int SCROLLING_THRESHOLD = 120;

    /**
     * Pages backing the adapter. It holds one URI item until the first album update, then one item
     * per album image, growing at both ends.
     */
    private final ArrayList<AbsPhotoViewPagerAdapter.AbsBasePhotoViewPagerItem> mDataItems = new ArrayList<AbsPhotoViewPagerAdapter.AbsBasePhotoViewPagerItem>();

    /**
     * Handed to the panel fragment's request methods. The code treats the first element as the
     * lowest row and the last as the highest, and updateCounter indexes it by pager position.
     */
    private final List<ECBargainAlbumImage> mSlideShowImages = new ArrayList<ECBargainAlbumImage>();    //所有議價訊息圖片列表
    View mBackgroundView;               //背景透明度, 會隨手指垂直移動時改變
    RelativeLayout mForegroundLayout = null;
    /**
     * Gesture mode read and written by the touch listener, the page change listener, the animators
     * and onZoomStatusChanged.
     */
    SCROLLING_STATE mScrollingState = SCROLLING_STATE.NONE;
    SlideShowViewPagerAdapter mSlideShowViewPagerAdapter;
    ViewPager mViewPager = null;
    /**
     * Id of the opened image, passed to requestImage in onViewCreated.
     */
    private int mBargainImageId = 0;
    private TextView mCounterTv; //圖片數量計數器
    /**
     * Page seen at the last scroll state change, used to reset the zoom of the page that was left.
     */
    private int mCurrentPos = 0;
    /**
     * Separates the first album update, which replaces the placeholder page, from later ones,
     * which merge.
     */
    private boolean mIsSlideShowDataReady = false;    //圖片是否已取得資料
    /**
     * Every use checks both the reference and get() for null, because a weak reference does not
     * keep the panel fragment reachable.
     */
    private WeakReference<ECBargainPanelMessageFragment> mBargainPanelMessageFragment;
    /**
     * Total count from the last album update. It is the upper row bound for loading forward, and
     * while it is 0 the counter stays hidden.
     */
    private int mTotalImageSize = 0;  //總圖片數

    /**
     * collect gallery parameters
     */
    public static ECBargainImageSlideShowFragment newInstance(String data, int bargainImageId) {
        // Arguments go into the Bundle so they are restored with the fragment. onCreate parses the
        // data string as a URI.
        ECBargainImageSlideShowFragment f = new ECBargainImageSlideShowFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DATA, data);
        args.putInt(ARG_BARGAIN_IMAGE_ID, bargainImageId);
        f.setArguments(args);
        return f;
    }

    /**
     * Must be called before onViewCreated, otherwise no images are requested and loading more
     * never starts.
     */
    public void setBargainPanelMessageFragment(ECBargainPanelMessageFragment bargainPanelMessageFragment) {
       mBargainPanelMessageFragment = new WeakReference<ECBargainPanelMessageFragment>(bargainPanelMessageFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The single placeholder page lets the pager show the opened image before the album list
        // arrives.
        mDataItems.add(new AbsPhotoViewPagerAdapter.ImageViewPagerItemImpl(Uri.parse((String) getArguments().get(ECBargainImageSlideShowFragment.ARG_DATA))));
        mBargainImageId = getArguments().getInt(ECBargainImageSlideShowFragment.ARG_BARGAIN_IMAGE_ID);
        // Makes sure the first album update rebuilds the page list instead of merging into the
        // placeholder.
        mIsSlideShowDataReady = false;
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Window window = getDialog().getWindow();
        // Setting windowAnimations to 0 removes the window's open and close animation; only the
        // drag animators move content.
        window.getAttributes().windowAnimations = 0;
        window.setBackgroundDrawableResource(R.color.transparent_dark_bg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bargain_image_slide_show,
                container, false);

        mBackgroundView = ViewUtils.findViewById(view, R.id.background_bargain_image_slide_show);
        View gesture = ViewUtils.findViewById(view, R.id.gesture_detection_bargain_image_slide_show);
        // The overlay consumes every event because onTouch always returns true. The pager receives
        // only what is forwarded by dispatchTouchEvent below.
        gesture.setClickable(true);
        gesture.setOnTouchListener(new View.OnTouchListener() {
            // touchReady is true between gestures. ACTION_DOWN clears it, and ACTION_UP or
            // ACTION_CANCEL sets it again.
            private boolean touchReady = true;
            private final PointF downPoint = new PointF();

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // Raw screen coordinates are used because the pager itself moves during a close
                // drag. dx and dy are measured from the last down point.
                PointF rawPoint = new PointF(event.getRawX(), event.getRawY());
                float dx = rawPoint.x - downPoint.x;
                float dy = rawPoint.y - downPoint.y;
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    touchReady = false;
                }
                if (!touchReady) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            downPoint.set(rawPoint);
                            // The pager gets the down event so its own drag and zoom tracking
                            // start from the same point.
                            mViewPager.dispatchTouchEvent(event);
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            // A second finger reaches the pager only while zoomed or undecided, so
                            // pinch zoom works but cannot disturb a page or close drag.
                            if (mScrollingState.equals(SCROLLING_STATE.ZOOM_IN)
                                    || mScrollingState.equals(SCROLLING_STATE.NONE)) {
                                mViewPager.dispatchTouchEvent(event);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // The foreground controls stay hidden for as long as the finger moves.
                            mForegroundLayout.setVisibility(View.GONE);
                            // touch ready to determine direction of scrolling;
                            if (mScrollingState.equals(SCROLLING_STATE.ZOOM_IN)) {
                                // While zoomed, the state stays ZOOM_IN until release, the
                                // adapter's user-handled flag is cleared, and the move is
                                // forwarded.
                                mSlideShowViewPagerAdapter.setUserHandledTouch(false);
                            } else if (mScrollingState.equals(SCROLLING_STATE.NONE)) {
                                // when slide direction is not explicitly determined
                                if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > SCROLLING_THRESHOLD) {
                                    // Direction is decided once, on the first move past 120 px.
                                    // dx=150, dy=40 gives paging; dx=30, dy=130 gives closing, and
                                    // equal components also count as closing. dx=dy=100 passes
                                    // neither test and stays NONE, so the next move decides again.
                                    mScrollingState = SCROLLING_STATE.TO_CHANGE_PAGE;
                                    mSlideShowViewPagerAdapter.setUserHandledTouch(true);
                                } else if (Math.abs(dx) <= Math.abs(dy) && Math.abs(dy) > SCROLLING_THRESHOLD) {
                                    mScrollingState = SCROLLING_STATE.TO_CLOSE;
                                    mSlideShowViewPagerAdapter.setUserHandledTouch(true);
                                } else {
                                    mScrollingState = SCROLLING_STATE.NONE;
                                    mSlideShowViewPagerAdapter.setUserHandledTouch(false);
                                }

                            }

                            // scrolling
                            if (mScrollingState.equals(SCROLLING_STATE.TO_CLOSE)) {// is close
                                // dragging to dismiss dialog
                                mBackgroundView.setAlpha(1.0f -
                                        (float) Math.abs(dy) / DIALOG_SCROLLING_TO_CLOSE_HEIGHT_THRESHOLD);
                                // The pager follows the finger vertically; a dy of -200 lifts it
                                // 200 px.
                                mViewPager.setY(dy);
                            } else {
                                // manually redirect the event to ViewPager
                                mViewPager.dispatchTouchEvent(event); // scrolling for ViewPager
                            }
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            if (mScrollingState.equals(SCROLLING_STATE.ZOOM_IN)
                                    || mScrollingState.equals(SCROLLING_STATE.NONE)) {
                                mViewPager.dispatchTouchEvent(event);
                            }
                            // The masked pointer index is 0 only when the first pointer is lifted.
                            // Any other lift ends here, and a first-pointer lift is rewritten to
                            // ACTION_UP so the gesture ends.
                            int firstPointIndex = 0;
                            if ((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) != firstPointIndex) {
                                // if other pointer ended
                                break;
                            }
                            // if the first pointer ended
                            event.setAction(MotionEvent.ACTION_UP);
                            //fall into the case ACTION_UP
                        case MotionEvent.ACTION_UP:
                        // Reached by a real release, a cancel, or a first-pointer lift rewritten
                        // above, which the pager then receives as ACTION_UP.
                        case MotionEvent.ACTION_CANCEL:
                            // Ends the gesture, so events are ignored until the next ACTION_DOWN.
                            touchReady = true;
                            mForegroundLayout.setVisibility(View.VISIBLE);
                            if (mScrollingState.equals(SCROLLING_STATE.TO_CLOSE)) {// is close
                                if (mScrollingState.equals(SCROLLING_STATE.TO_CLOSE)) {
                                    ValueAnimator verticalAnimation;
                                    // A short drag springs back and a long one flies off screen in
                                    // the drag direction and closes. With a 320 px threshold,
                                    // dy=200 animates back to 0, and dy=-400 animates to minus the
                                    // screen height, then dismisses.
                                    if (Math.abs(dy) < DIALOG_SCROLLING_TO_CLOSE_HEIGHT_THRESHOLD) {
                                        // back to origianal position
                                        verticalAnimation = ValueAnimator.ofFloat(dy,
                                                0.0f);
                                        verticalAnimation
                                                .addListener(new Animator.AnimatorListener() {
                                                    @Override
                                                    public void onAnimationStart(Animator animator) {
                                                        // The faded background is restored at once when the
                                                        // spring back starts.
                                                        mBackgroundView.setAlpha(1.0f);
                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animator animator) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animator animator) {
                                                        // Clearing the state when the animation ends or is
                                                        // cancelled lets the next gesture choose its
                                                        // direction afresh.
                                                        mScrollingState = SCROLLING_STATE.NONE;
                                                    }

                                                    @Override
                                                    public void onAnimationCancel(Animator animator) {
                                                        mScrollingState = SCROLLING_STATE.NONE;
                                                    }
                                                });
                                    } else {
                                        // going to close
                                        if (dy > 0) {
                                            verticalAnimation = ValueAnimator.ofFloat(dy,
                                                    ViewUtils.getScreenHeight());
                                        } else {
                                            verticalAnimation = ValueAnimator.ofFloat(dy,
                                                    -ViewUtils.getScreenHeight());
                                        }
                                        verticalAnimation
                                                .addListener(new Animator.AnimatorListener() {
                                                    @Override
                                                    public void onAnimationStart(Animator animator) {
                                                        // Controls stay hidden while the pager leaves the
                                                        // screen.
                                                        mForegroundLayout.setVisibility(View.GONE);
                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animator animator) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animator animator) {
                                                        // Dismissal happens on both end and cancel, so the
                                                        // dialog closes even if the animation is cut short.
                                                        dismiss();
                                                    }

                                                    @Override
                                                    public void onAnimationCancel(Animator animator) {
                                                        dismiss();
                                                    }
                                                });
                                    }
                                    verticalAnimation
                                            .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                @Override
                                                public void onAnimationUpdate(ValueAnimator va) {
                                                    // Each frame moves the pager to the animated Y
                                                    // value, from the release position toward 0 or the
                                                    // screen edge.
                                                    mViewPager.setY((Float) va
                                                            .getAnimatedValue());
                                                }
                                            });
                                    // Both spring back and close animations last 200 ms.
                                    verticalAnimation.setDuration(DIALOG_ANIMATION_DURATION);
                                    verticalAnimation.setTarget(mViewPager);
                                    verticalAnimation.start();
                                }

                            } else {
                                // manually redirect the event to ViewPager
                                mViewPager.dispatchTouchEvent(event);
                            }
                            // Zoom mode ends with the gesture; onZoomStatusChanged sets it again
                            // if the image reports it is still zoomed.
                            if (mScrollingState.equals(SCROLLING_STATE.ZOOM_IN)) {
                                mScrollingState = SCROLLING_STATE.NONE;
                            }
                            // Cleared after every release so the next gesture starts with the
                            // adapter not marked as user handled.
                            mSlideShowViewPagerAdapter.setUserHandledTouch(false);
                            break;
                    }
                }

                return true;
            }
        });

        mSlideShowViewPagerAdapter = new SlideShowViewPagerAdapter();
        // The adapter starts on the one-item placeholder list and reports zoom changes back
        // through this fragment.
        mSlideShowViewPagerAdapter.setDataList(mDataItems);
        mSlideShowViewPagerAdapter.setSlideShowEventListener(this);

        mViewPager = (ViewPager) ViewUtils.findViewById(view, R.id.view_pager_bargain_image_slide_show);

        mViewPager.setAdapter(mSlideShowViewPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Runs only after the page changes. The page left is found by its tag, which
                // equals its position, and its zoom is reset so it is unzoomed when revisited. The
                // controls are then shown again.
                if (mViewPager.getCurrentItem() != mCurrentPos) {
                    View v = mViewPager.findViewWithTag(mCurrentPos);
                    if (v != null && v instanceof TouchImageView) {
                        ((TouchImageView) v).resetZoom();
                    }
                    mForegroundLayout.setVisibility(View.VISIBLE);
                    mCurrentPos = mViewPager.getCurrentItem();
                }

                // The pager settling ends any paging gesture.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mScrollingState = SCROLLING_STATE.NONE;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Does nothing until the album list has images and the panel fragment is still
                // alive.
                if (!ArrayUtils.isEmpty(mSlideShowImages) && mBargainPanelMessageFragment != null && mBargainPanelMessageFragment.get() != null) {
                    updateCounter();
                    // Loads backward when within 10 pages of the start and rows exist before the
                    // first loaded one.
                    if (position < LOAD_MORE_THRESHOLD && mSlideShowImages.get(0) != null && mSlideShowImages.get(0).getRowIndex() > 1) {    //往前滑動時，載入讀取到的index前的圖片
                        // With a first row of 50, the window is 28 to 49. With a first row of 15,
                        // the start of -7 is raised to 1.
                        int seachEnd = mSlideShowImages.get(0).getRowIndex() - 1;
                        int searchStart = seachEnd - BARGAIN_IMAGE_LOAD_SIZE - 1;
                        if (searchStart <= 0) {
                            searchStart = 1;
                        }
                        // The current first row index is passed as the last argument, alongside
                        // the window bounds.
                        mBargainPanelMessageFragment.get().requestImageFromRowIndex(mSlideShowImages, searchStart, seachEnd, mSlideShowImages.get(0).getRowIndex());
                    } else if (position > mSlideShowImages.size() - 1 - LOAD_MORE_THRESHOLD  //往後滑動時，載入最後面+1個後的圖片
                            && mSlideShowImages.get(mSlideShowImages.size() - 1) != null
                            && mSlideShowImages.get(mSlideShowImages.size() - 1).getRowIndex() < mTotalImageSize) {
                        // Loads forward when within 10 pages of the end and the last row is below
                        // the total. With 30 images, positions 20 to 29 qualify. A last row of 40
                        // with a total of 100 requests rows 41 to 60.
                        int searchStart = mSlideShowImages.get(mSlideShowImages.size() - 1).getRowIndex() + 1;
                        if (searchStart <= 0) {
                            searchStart = 1;
                        }
                        int searchEnd = searchStart + BARGAIN_IMAGE_LOAD_SIZE - 1;
                        mBargainPanelMessageFragment.get().requestImageFromRowIndex(mSlideShowImages, searchStart, searchEnd, mSlideShowImages.get(mSlideShowImages.size() - 1).getRowIndex());
                    }

                }
            }
        });
        mForegroundLayout = (RelativeLayout) ViewUtils.findViewById(view,
                R.id.foreground_bargain_image_slide_show);

        mCounterTv = (TextView) ViewUtils.findViewById(view, R.id.tv_bargain_image_slide_show_counter);

        ImageView dismissView = (ImageView) ViewUtils.findViewById(view,
                R.id.iv_bargain_image_slide_show_dismiss);

        dismissView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button btnSave = (Button) ViewUtils.findViewById(view,
                R.id.btn_bargain_image_slide_show_save);
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current page's view is found by its position tag. It is saved only when it
                // shows a BitmapDrawable with a bitmap, inserted into the media store with an
                // empty title and description, followed by a confirmation toast.
                View targetView = mViewPager.findViewWithTag(mViewPager.getCurrentItem());

                if (targetView instanceof TouchImageView) {

                    TouchImageView drawView = (TouchImageView) targetView;
                    Bitmap bitmap = null;
                    if (drawView.getDrawable() instanceof BitmapDrawable) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawView
                                .getDrawable();
                        bitmap = bitmapDrawable.getBitmap();
                    }

                    if (bitmap != null) {
                        MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "", "");
                        ToastUtils.showToast(getString(R.string.bargain_message_image_slide_show_save_complete));
                    }

                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //request images
        if (mBargainPanelMessageFragment != null && mBargainPanelMessageFragment.get() != null) {
            // Skipped when no panel fragment was set or it has been collected; the placeholder
            // page then stays the only page.
            mBargainPanelMessageFragment.get().requestImage(mSlideShowImages, mBargainImageId);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDestroyView() {
        // Listener, data, page listeners and adapter are detached before the view goes away.
        mSlideShowViewPagerAdapter.setSlideShowEventListener((SlideShowViewPagerAdapter.SlideShowEventListener) null);
        mSlideShowViewPagerAdapter.setDataList((ArrayList<AbsPhotoViewPagerAdapter.AbsBasePhotoViewPagerItem>) null);
        mViewPager.clearOnPageChangeListeners();
        mViewPager.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onZoomStatusChanged(boolean isZoomIn) {
        // Zooming out clears the state only if it is ZOOM_IN, so a close or page drag already in
        // progress is not reset.
        if (isZoomIn) {
            mScrollingState = SCROLLING_STATE.ZOOM_IN;
        } else if (mScrollingState == SCROLLING_STATE.ZOOM_IN) {
            mScrollingState = SCROLLING_STATE.NONE;
            mForegroundLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * TO_CLOSE and TO_CHANGE_PAGE are set on a committed drag, ZOOM_IN by the zoom callback, and
     * NONE while undecided.
     */
    public enum SCROLLING_STATE {
        TO_CLOSE, TO_CHANGE_PAGE, ZOOM_IN, NONE
    }

    @Override
    public void onBargainAlbumImageUpdated(int dataSize, int totalImageSize) {
        // Ignored until the views exist and the shared album list holds at least one image.
        if (mDataItems != null && mSlideShowViewPagerAdapter != null && mViewPager != null && !ArrayUtils.isEmpty(mSlideShowImages)) {
            mTotalImageSize = totalImageSize;
            int currentPos = mViewPager.getCurrentItem();
            // First update: the placeholder is replaced by one page per album image, in list
            // order, and the pager gets a new adapter for that list.
            if (!mIsSlideShowDataReady) {
                mIsSlideShowDataReady = true;
                mDataItems.clear();
                for (ECBargainAlbumImage image : mSlideShowImages) {
                    mDataItems.add(new AbsPhotoViewPagerAdapter.BargainImageViewPagerItemImpl(image));
                }
                // re-initiate adapter
                mSlideShowViewPagerAdapter = new SlideShowViewPagerAdapter();
                mSlideShowViewPagerAdapter.setDataList(mDataItems);
                mSlideShowViewPagerAdapter.setSlideShowEventListener(this);
                mViewPager.setAdapter(mSlideShowViewPagerAdapter);
            } else {
                // Later updates merge by row index, casting the end items as bargain items after
                // the first update. Rows below the first shown row are put before the current
                // pages, rows above the last shown row after them, and rows inside the range are
                // skipped. With pages for rows 21 to 40 and a list holding rows 1 to 40, 20 pages
                // are put in front.
                int firstRowIndex = ((AbsPhotoViewPagerAdapter.BargainImageViewPagerItemImpl) mDataItems.get(0)).albumImage.getRowIndex();
                int lastRowIndex = ((AbsPhotoViewPagerAdapter.BargainImageViewPagerItemImpl) mDataItems.get(mDataItems.size() - 1)).albumImage.getRowIndex();
                List<AbsPhotoViewPagerAdapter.AbsBasePhotoViewPagerItem> newDataBefore = new ArrayList<>();
                List<AbsPhotoViewPagerAdapter.AbsBasePhotoViewPagerItem> newDateAfter = new ArrayList<>();
                for (ECBargainAlbumImage image : mSlideShowImages) {
                    if (image.getRowIndex() < firstRowIndex) {
                        newDataBefore.add(new AbsPhotoViewPagerAdapter.BargainImageViewPagerItemImpl(image));
                    } else if (image.getRowIndex() > lastRowIndex) {
                        newDateAfter.add(new AbsPhotoViewPagerAdapter.BargainImageViewPagerItemImpl(image));
                    }
                }

                mDataItems.addAll(0, newDataBefore);
                mDataItems.addAll(newDateAfter);
            }

            mSlideShowViewPagerAdapter.notifyDataSetChanged();
            // Shifts the pager by dataSize without animation. From position 3 with dataSize 20 it
            // moves to 23; when dataSize equals the number of pages put in front, the same image
            // stays in view.
            mViewPager.setCurrentItem(currentPos + dataSize, false);
            updateCounter();
        }
    }

    /**
     * Shows the row index of the image at the pager position over the total, for example 23/100.
     * It hides the counter when either value is 0 and leaves it unchanged when the position is
     * beyond the list.
     */
    private void updateCounter(){
        if (mCounterTv != null && mViewPager != null && !ArrayUtils.isEmpty(mSlideShowImages) && mSlideShowImages.size() > mViewPager.getCurrentItem()) {
            int currentImagePos = mSlideShowImages.get(mViewPager.getCurrentItem()).getRowIndex();
            if (currentImagePos != 0 && mTotalImageSize != 0) {
                mCounterTv.setVisibility(View.VISIBLE);
                mCounterTv.setText(currentImagePos + "/" + mTotalImageSize);
            } else {
                mCounterTv.setVisibility(View.INVISIBLE);
            }
        }
    }
}
