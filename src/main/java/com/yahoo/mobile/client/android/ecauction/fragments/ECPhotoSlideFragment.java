/*
 * Shows a full-screen dialog with a pager of photos that can be swiped, pinch-zoomed, or dragged
 * vertically to dismiss. A touch layer above the pager takes every gesture and sorts each drag
 * into a ScrollingState. Depending on that state it either forwards the event to the overscroll
 * pager or moves the pager itself with setY. The touch listener, the page-change listener and the
 * zoom and overscroll callbacks all read and reset the shared mScrollingState field. onCreate
 * reads the arguments Bundle, so an instance needs the Bundle that one of the two factory methods
 * sets up.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.ViewPager;

import com.yahoo.mobile.client.android.ecauction.adapters.AbsPhotoViewPagerAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.SlideShowViewPagerAdapter;
import com.yahoo.mobile.client.android.ecauction.base.utils.BitmapUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.OverscrollRectangularViewPager;
import com.yahoo.mobile.client.android.ecauction.ui.OverscrollSlideShowViewPager;
import com.yahoo.mobile.client.android.tripledots.ui.TouchImageView;
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;
import com.yahoo.mobile.client.android.ecauction.util.WindowBackgroundUtils;

import java.io.IOException;
import java.util.ArrayList;

public class ECPhotoSlideFragment extends ECModalDialogFragment implements
        OverscrollRectangularViewPager.OnOverscrollHandler,
        SlideShowViewPagerAdapter.SlideShowEventListener {

    private static final String ARG_DATA = "data";
    private static final String ARG_POSITION = "pos";
    private static final String ARG_ENABLE_OVERSCROLL = "enable_overscroll";
    private static final String ARG_SHOW_SAVE_BTN = "show_save_btn";
    /**
     * Computed once, when the class is loaded, from the screen height. On a 1920 px tall screen it
     * is 320. Dragging that far vertically fades the background to alpha 0, and releasing past it
     * dismisses the dialog.
     */
    private static final int DIALOG_SCROLLING_TO_CLOSE_HEIGHT_THRESHOLD = ViewUtils.getScreenHeight() / 6;
    private static final int DIALOG_ANIMATION_DURATION = 200;
    /**
     * Pixels of movement along one axis needed before a drag in state NONE is sorted into page
     * change or close.
     */
    private static final int SCROLLING_THRESHOLD = 120;
    
    /**
     * TO_CLOSE means a vertical drag moves the pager directly. TO_CHANGE_PAGE means a horizontal
     * drag is forwarded to the pager. ZOOM_IN is set by the adapter's zoom callback. NONE means no
     * direction has been chosen yet.
     */
    public enum ScrollingState {
        TO_CLOSE,
        TO_CHANGE_PAGE,
        ZOOM_IN,
        NONE,
    }

    private ArrayList<AbsPhotoViewPagerAdapter.AbsBasePhotoViewPagerItem> mDataItems = null;
    private OverscrollSlideShowViewPager mSlideShowViewPagerOverScrollView = null;
    private ViewPager mViewPager = null;
    private View mBackgroundView;
    private FrameLayout mDissmissBtn = null;
    private ECPhotoSlideListener mPhotoSlideListener = null;
    private int mPosition; // initial position
    private int mCurrentPos; // position currently shown in this dialog
    private ScrollingState mScrollingState = ScrollingState.NONE;
    private SlideShowViewPagerAdapter mSlideShowViewPagerAdapter;
    private boolean mEnableOverScroll;
    private Button mSaveBtn;
    private boolean mShowSaveImgBtn;

    /**
     * Enables overscroll for a multi-photo gallery. ARG_SHOW_SAVE_BTN is never stored here, so
     * onCreate reads its default of false.
     */
    public static ECPhotoSlideFragment newInstance(ArrayList<AbsPhotoViewPagerAdapter.AbsBasePhotoViewPagerItem> data, int startPos) {
        final ECPhotoSlideFragment fragment = new ECPhotoSlideFragment();

        final Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_DATA, data);
        args.putInt(ARG_POSITION, startPos);
        args.putBoolean(ARG_ENABLE_OVERSCROLL, true);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Wraps a single URL as a one-item list starting at page 0, with overscroll off. A null URL
     * becomes Uri.EMPTY rather than being rejected.
     */
    public static ECPhotoSlideFragment newSingleImageInstance(String imageUrl, boolean showSaveImgBtn) {
        final ECPhotoSlideFragment fragment = new ECPhotoSlideFragment();

        final Bundle args = new Bundle();
        final ArrayList<AbsPhotoViewPagerAdapter.AbsBasePhotoViewPagerItem> dataItems = new ArrayList<>();
        dataItems.add(new AbsPhotoViewPagerAdapter.ImageViewPagerItemImpl(imageUrl != null ? Uri.parse(imageUrl) : Uri.EMPTY));

        args.putParcelableArrayList(ARG_DATA, dataItems);
        args.putInt(ARG_POSITION, 0);
        args.putBoolean(ARG_ENABLE_OVERSCROLL, false);
        args.putBoolean(ARG_SHOW_SAVE_BTN, showSaveImgBtn);

        fragment.setArguments(args);

        return fragment;
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Dims the dialog window behind the photos with a semi-transparent black colour.
        WindowBackgroundUtils.setDark(getDialog().getWindow(), 0, R.color.auc_transparent_70_black);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);

        mDataItems = getArguments().getParcelableArrayList(ARG_DATA);
        mPosition = getArguments().getInt(ARG_POSITION);
        mEnableOverScroll = getArguments().getBoolean(ARG_ENABLE_OVERSCROLL);
        // The explicit default of false covers instances built by newInstance, which never puts
        // this key.
        mShowSaveImgBtn = getArguments().getBoolean(ARG_SHOW_SAVE_BTN, false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.auc_fragment_photo_slide, container, false);

        mBackgroundView = view.findViewById(R.id.background_photo_slide);

        final View gestureDetectionView = view.findViewById(R.id.gesture_detection_photo_slide);
        gestureDetectionView.setClickable(true);
        // Every branch returns true, so this layer consumes all touches. The pager only sees the
        // events passed on explicitly through dispatchTouchEvent.
        gestureDetectionView.setOnTouchListener(new View.OnTouchListener() {
            // Starts true, so events that arrive before the first ACTION_DOWN are dropped.
            // handleTouchUpEvent sets it back to true on up or cancel, which closes the session.
            private boolean touchSessionEnded = true;
            private final PointF initPoint = new PointF();

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                final PointF currPoint = new PointF(event.getRawX(), event.getRawY());
                // Deltas are measured in raw screen coordinates from the ACTION_DOWN point. They
                // are computed before the switch, so on ACTION_DOWN itself they still refer to the
                // previous session's point and go unused.
                final float deltaX = currPoint.x - initPoint.x;
                final float deltaY = currPoint.y - initPoint.y;

                final int actionId = MotionEventCompat.getActionMasked(event);
                if (actionId == MotionEvent.ACTION_DOWN) {
                    touchSessionEnded = false;
                }

                // ignore events until a new touch session starts
                if (touchSessionEnded) {
                    return true;
                }

                switch (actionId) {
                    case MotionEvent.ACTION_DOWN: {
                        initPoint.set(currPoint);

                        // The pager must see the down event so that it can track the swipe or
                        // pinch that follows.
                        mSlideShowViewPagerOverScrollView.dispatchTouchEvent(event);

                        return true;
                    }

                    case MotionEvent.ACTION_POINTER_DOWN: {
                        // A second finger reaches the pager only while zoomed or undecided, so a
                        // pinch can start. During a close drag or a page drag it is swallowed.
                        if (mScrollingState.equals(ScrollingState.ZOOM_IN)
                                || mScrollingState.equals(ScrollingState.NONE)) {
                            mSlideShowViewPagerOverScrollView.dispatchTouchEvent(event);
                        }

                        return true;
                    }

                    case MotionEvent.ACTION_POINTER_UP: {
                        if (mScrollingState.equals(ScrollingState.ZOOM_IN)
                                || mScrollingState.equals(ScrollingState.NONE)) {
                            mSlideShowViewPagerOverScrollView.dispatchTouchEvent(event);
                        }

                        // Pointer index bits of 0 mean the first finger was lifted. The event is
                        // rewritten to ACTION_UP and falls through to end the session. For
                        // example, with two fingers down, lifting index 0 ends the drag, while
                        // lifting index 1 just breaks out and the drag continues.
                        if ((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) == 0) {
                            event.setAction(MotionEvent.ACTION_UP);
                            // fall through to handle ACTION_UP event
                        } else {
                            break;
                        }
                    }

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        handleTouchUpEvent(deltaY, event);

                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        // Any movement hides the close and save buttons. They return on touch up,
                        // on a page change, or when zoom ends.
                        hideViewWhenDrag(true);

                        if (mScrollingState.equals(ScrollingState.ZOOM_IN)) {
                            mSlideShowViewPagerAdapter.setUserHandledTouch(false);
                        } else if (mScrollingState.equals(ScrollingState.NONE)) {
                            // Sorting only happens while the state is NONE, so once a direction is
                            // picked it sticks. For example, deltaX 150 and deltaY 40 gives
                            // TO_CHANGE_PAGE, while deltaX 30 and deltaY 130 gives TO_CLOSE. When
                            // both are at or under 120 the state stays NONE.
                            if (Math.abs(deltaX) > Math.abs(deltaY) && Math.abs(deltaX) > SCROLLING_THRESHOLD) {
                                mScrollingState = ScrollingState.TO_CHANGE_PAGE;
                                mSlideShowViewPagerAdapter.setUserHandledTouch(true);
                            } else if (Math.abs(deltaX) <= Math.abs(deltaY) && Math.abs(deltaY) > SCROLLING_THRESHOLD) {
                                mScrollingState = ScrollingState.TO_CLOSE;
                                mSlideShowViewPagerAdapter.setUserHandledTouch(true);
                            } else {
                                mScrollingState = ScrollingState.NONE;
                                mSlideShowViewPagerAdapter.setUserHandledTouch(false);
                            }
                        }

                        if (mScrollingState.equals(ScrollingState.TO_CLOSE)) {
                            // The background fades linearly with vertical distance, and the pager
                            // follows the finger instead of receiving the event. For example, with
                            // a threshold of 320, deltaY of -160 gives alpha 0.5.
                            mBackgroundView.setAlpha(1 - (Math.abs(deltaY) / DIALOG_SCROLLING_TO_CLOSE_HEIGHT_THRESHOLD));
                            mSlideShowViewPagerOverScrollView.setY(deltaY);
                        } else {
                            mSlideShowViewPagerOverScrollView.dispatchTouchEvent(event);
                        }

                        break;
                    }

                    default: {
                        break;
                    }
                }

                return true;
            }

            // Only ZOOM_IN is reset here. TO_CLOSE is cleared by the snap-back animator or ends in
            // dismissal. TO_CHANGE_PAGE is cleared when the pager goes idle or the overscroll
            // resets.
            private void handleTouchUpEvent(final float deltaY, final MotionEvent event) {
                touchSessionEnded = true;

                hideViewWhenDrag(false);

                if (mScrollingState.equals(ScrollingState.TO_CLOSE)) {
                    scrollViewPagerVerticallyWithAnimation(deltaY);
                } else {
                    mSlideShowViewPagerOverScrollView.dispatchTouchEvent(event);
                }

                if (mScrollingState.equals(ScrollingState.ZOOM_IN)) {
                    mScrollingState = ScrollingState.NONE;
                }

                mSlideShowViewPagerAdapter.setUserHandledTouch(false);
            }

            private void scrollViewPagerVerticallyWithAnimation(final float deltaY) {
                if (mScrollingState.equals(ScrollingState.TO_CLOSE)) {
                    final ValueAnimator animator;

                    // A release short of the threshold animates back to 0 and restores full alpha.
                    // A longer release slides the pager off screen in the drag direction and then
                    // dismisses. For example, with a threshold of 320, releasing at deltaY 200
                    // snaps back, and releasing at -400 animates to minus the screen height.
                    if (Math.abs(deltaY) < DIALOG_SCROLLING_TO_CLOSE_HEIGHT_THRESHOLD) {
                        animator = ValueAnimator.ofFloat(deltaY, 0);
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                mBackgroundView.setAlpha(1.0f);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mScrollingState = ScrollingState.NONE;
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                mScrollingState = ScrollingState.NONE;
                            }
                        });
                    } else {
                        if (deltaY > 0) {
                            animator = ValueAnimator.ofFloat(deltaY, ViewUtils.getScreenHeight());
                        } else {
                            animator = ValueAnimator.ofFloat(deltaY, -ViewUtils.getScreenHeight());
                        }
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (isFragmentValid()) {
                                    dismissAllowingStateLoss();
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                // A cancelled slide-out still dismisses, through the same guarded
                                // path as a normal end.
                                onAnimationEnd(animation);
                            }
                        });
                    }
                    // Each frame moves the pager to the animated offset. The background alpha is
                    // not animated; the snap-back sets it to 1 when it starts.
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            mSlideShowViewPagerOverScrollView.setY((float) animation.getAnimatedValue());
                        }
                    });
                    animator.setDuration(DIALOG_ANIMATION_DURATION);
                    animator.setTarget(mSlideShowViewPagerOverScrollView);
                    animator.start();
                }
            }
        });

        mSlideShowViewPagerAdapter = new SlideShowViewPagerAdapter();
        mSlideShowViewPagerAdapter.setDataList(mDataItems);
        // Registers this fragment for zoom status changes from the adapter, which drive ZOOM_IN.
        mSlideShowViewPagerAdapter.setSlideShowEventListener(this);

        mSlideShowViewPagerOverScrollView = (OverscrollSlideShowViewPager) view.findViewById(R.id.fphotopager);
        mSlideShowViewPagerOverScrollView.setEnableOverScroll(mEnableOverScroll);
        mSlideShowViewPagerOverScrollView.setOnOverscrollEventListener(this);

        // The adapter and the page listener are attached to the inner ViewPager held by the
        // overscroll wrapper, not to the wrapper itself.
        mViewPager = (ViewPager) mSlideShowViewPagerOverScrollView.getOverscrollView();
        mViewPager.setAdapter(mSlideShowViewPagerAdapter);
        mViewPager.setCurrentItem(mPosition);
        // Seeding the tracked position with the start page lets the first real page change be
        // detected as a difference.
        mCurrentPos = mPosition;
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
                // Page changes are detected here by comparing with mCurrentPos, not in
                // onPageSelected. The page that was left is found by its position tag, and its
                // zoom is reset so it reappears unzoomed.
                if (mViewPager.getCurrentItem() != mCurrentPos) {
                    final View view = mViewPager.findViewWithTag(mCurrentPos);
                    if (view != null && view instanceof TouchImageView) {
                        ((TouchImageView) view).resetZoom();
                    }
                    hideViewWhenDrag(false);
                    mCurrentPos = mViewPager.getCurrentItem();

                    if (mPhotoSlideListener != null) {
                        mPhotoSlideListener.onPageChanged(mCurrentPos);
                    }
                    FlurryTracker.logEvent("itempics_pictures_swipe");
                }

                // The idle state clears TO_CHANGE_PAGE, or any other state, once the swipe has
                // settled.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mScrollingState = ScrollingState.NONE;
                }
            }
        });

        mDissmissBtn = (FrameLayout) view.findViewById(R.id.dismissbtn);
        mDissmissBtn.setOnClickListener(this::onCloseClicked);

        mSaveBtn = view.findViewById(R.id.btn_save_img);
        if (mShowSaveImgBtn) {
            mSaveBtn.setVisibility(View.VISIBLE);
            mSaveBtn.setOnClickListener(this::onSaveImageClicked);
        }
        // This final line decides the visibility. The click listener is attached only when the
        // save button is meant to be shown.
        mSaveBtn.setVisibility(mShowSaveImgBtn ? View.VISIBLE : View.GONE);

        FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_ITEM_PICTURES);

        return view;
    }

    private void onCloseClicked(View view) {
        FlurryTracker.logEvent("itempics_close_click");
        dismissAllowingStateLoss();
    }

    private void onSaveImageClicked(View view) {
        // Takes the page view tagged with the current position. Anything that is not a
        // TouchImageView holding a BitmapDrawable is ignored without feedback. Any exception from
        // saving shows the failure toast.
        View imageView = mViewPager.findViewWithTag(mViewPager.getCurrentItem());
        if (imageView instanceof TouchImageView) {
            final ImageView image = (TouchImageView) imageView;

            final Bitmap bitmap;
            if (image.getDrawable() instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) image.getDrawable();
                bitmap = bitmapDrawable.getBitmap();
            } else {
                bitmap = null;
            }

            // Only images backed by a bitmap can be saved.
            if (bitmap != null) {
                try {
                    BitmapUtils.saveBitmap(getActivity(), bitmap);
                    ToastUtils.showToast(R.string.auc_image_save_complete);
                } catch (Exception e) {
                    ToastUtils.showToast(R.string.auc_image_save_fail);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The listener receives onDismiss at most once, because it is cleared here. This runs on
        // every view teardown, not only after a drag or button dismissal.
        if (mPhotoSlideListener != null) {
            mPhotoSlideListener.onDismiss();
            mPhotoSlideListener = null;
        }

        mViewPager.clearOnPageChangeListeners();

        super.onDestroyView();
    }

    private void hideViewWhenDrag(boolean hide) {
        // The save button reappears only if it was enabled for this instance. The close button
        // reappears whenever the view is no longer hidden.
        mSaveBtn.setVisibility(mShowSaveImgBtn && !hide ? View.VISIBLE : View.GONE);
        mDissmissBtn.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onShowOverscrollView(boolean isDisplay) {
    }

    @Override
    public void onResetOverscrollView(boolean isDismissNeeded) {
        // Dismisses first, then reports the overscroll to the listener. A reset without dismissal
        // returns the gesture state to NONE.
        if (isDismissNeeded) {
            dismiss();

            if (mPhotoSlideListener != null) {
                mPhotoSlideListener.onOverScrolled();
            }
        } else {
            mScrollingState = ScrollingState.NONE;
        }
    }

    @Override
    public void onZoomStatusChanged(boolean isZoomed) {
        if (isZoomed) {
            mScrollingState = ScrollingState.ZOOM_IN;
        } else {
            // Un-zooming resets the state only if it is still ZOOM_IN, so a drag direction chosen
            // in the meantime is kept.
            if (mScrollingState == ScrollingState.ZOOM_IN) {
                mScrollingState = ScrollingState.NONE;
                hideViewWhenDrag(false);
            }
        }
    }

    public void setECPhotoSlideListener(ECPhotoSlideListener listener) {
        mPhotoSlideListener = listener;
    }

    public interface ECPhotoSlideListener {

        void onDismiss();

        void onOverScrolled();

        void onPageChanged(int pos);

    }
}
