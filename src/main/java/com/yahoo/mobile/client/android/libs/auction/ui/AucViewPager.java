/*
 * Extends ViewPager with a row of page dots and a gradient mask drawn over the bottom of the
 * pages, and sets its height from its tallest child so wrap_content works. init reads attributes
 * for the dot size, spacing, colors and bottom margin. dispatchDraw draws the children first and
 * then the mask and dots on top. With more than five pages the dots form a nine-slot strip whose
 * outer slots shrink. onPageSelected keeps the strip's state (scroll direction, highlight offset,
 * slide animator), which drawIndicators reads on every frame, and onTouchEvent hands mostly
 * vertical drags back to the parent.
 */
package com.yahoo.mobile.client.android.libs.auction.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.IntRange;
import androidx.annotation.StringDef;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.yahoo.mobile.client.android.ecauction.base.extension.TintUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 預設為顯示 Indicator, 如果頁面超過 5 頁, 則會套用中心縮小與位移方式顯示
 * 加上 wrap_content 而非使用 match_parent
 *
 * option:
 * setShowIndicator(boolean)
 * setShowIndicatorMask(boolean)
 */
@SuppressWarnings("unused")
public class AucViewPager extends ViewPager {

    /**
     * Limits annotated strings to the two direction constants below; in this class only
     * mScrollDirection uses it.
     */
    @StringDef({
            SCROLL_DIRECTION_LEFT,
            SCROLL_DIRECTION_RIGHT
    })
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ScrollDirection {
    }

    // 當頁面數量超過此數字感直接套用
    private static final int SAME_SIZE_INDICATOR_MODE_THRESHOLD = 5;
    /**
     * Number of dot slots in the large-page mode; mIndicatorPaddingArray must have exactly this
     * many entries because drawIndicators indexes it by slot.
     */
    private static final int TOTAL_INDICATOR_COUNT = 9;
    private static final int VISIBLE_INDICATOR_COUNT = 7;
    private static final String SCROLL_DIRECTION_LEFT = "left";
    private static final String SCROLL_DIRECTION_RIGHT = "right";
    /**
     * Milliseconds for one slide of the dot strip by a single slot.
     */
    private static final int TRANSLATION_ANIM_DURATION = 150;

    // Mask
    private boolean mShowIndicatorMask = true;
    private boolean mShowIndicator = true;
    private Drawable mMask;
    private int mMaskHeight;

    // Indicator
    private int mIndicatorMarginBottom = 0;
    private int mIndicatorSize;
    private int mIndicatorSpace;
    private int[] mIndicatorPaddingArray;//計算出來的 padding array
    private ColorStateList mIndicatorNormalColor;
    private ColorStateList mIndicatorSelectedColor;
    private ShapeDrawable mIndicator;
    /**
     * Moves mIndicatorTranslationRatio from 0 to 1 while the strip slides one slot; drawIndicators
     * also reads isStarted() to shift the highlight.
     */
    private ValueAnimator mIndicatorValueAnimator;

    // Scroll Info
    private int mLastSelectedPosition = 0;
    @ScrollDirection
    private String mScrollDirection = SCROLL_DIRECTION_RIGHT;
    /**
     * Picks which of the three full-size middle slots (3, 4 or 5) holds the current page, since
     * the center slot is 4 plus this value. Starting at -1 puts page 0 in slot 3, so slots 0 to 2
     * stay empty at first.
     */
    @IntRange(from = -1, to = 1)
    private int mSelectedIndicatorOffset = -1;
    /**
     * Slide progress from 0 to 1; it is zero outside an animation, so the strip then draws in its
     * resting layout.
     */
    private float mIndicatorTranslationRatio = 0;

    /**
     * Pointer position from the previous touch event; onTouchEvent compares each MOVE with the
     * last event, not with the DOWN.
     */
    private float mLastX;
    private float mLastY;

    public AucViewPager(Context context) {
        super(context);
        init(context, null);
    }

    public AucViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    /**
     * Bounds are shifted by getScrollX because the canvas seen by dispatchDraw is translated by
     * the pager's scroll; this keeps the mask over the visible page instead of page 0.
     */
    private void drawableMask(Canvas canvas) {
        int h = getHeight();
        int x = getScrollX();
        mMask.setBounds(x, h - mMaskHeight, x + getWidth(), h);
        mMask.draw(canvas);
    }

    private void init(Context context, AttributeSet attrs) {
        // Each dimension falls back to a library dimen resource when its attribute is absent; both
        // show flags default to true.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AucViewPager);
        mShowIndicator = typedArray.getBoolean(R.styleable.AucViewPager_aucShowIndicator, true);
        mShowIndicatorMask = typedArray.getBoolean(R.styleable.AucViewPager_aucShowIndicatorMask, true);
        mMaskHeight = typedArray.getDimensionPixelOffset(R.styleable.AucViewPager_aucMaskHeight, getResources().getDimensionPixelOffset(R.dimen.auc_view_pager_indicator_mask_height));
        mIndicatorSize = typedArray.getDimensionPixelOffset(R.styleable.AucViewPager_aucIndicatorSize, getResources().getDimensionPixelOffset(R.dimen.auc_view_pager_indicator_size));
        mIndicatorSpace = typedArray.getDimensionPixelOffset(R.styleable.AucViewPager_aucIndicatorSpacing, getResources().getDimensionPixelOffset(R.dimen.common_space_8));
        mIndicatorNormalColor = typedArray.getColorStateList(R.styleable.AucViewPager_aucIndicatorColorNormal);
        mIndicatorSelectedColor = typedArray.getColorStateList(R.styleable.AucViewPager_aucIndicatorColorSelected);
        mIndicatorMarginBottom = typedArray.getDimensionPixelOffset(R.styleable.AucViewPager_aucIndicatorMarginBottom, getResources().getDimensionPixelOffset(R.dimen.common_space_16));
        typedArray.recycle();


        // One page is kept on each side, so onMeasure's tallest-child search covers the current
        // page and its neighbors.
        this.setOffscreenPageLimit(1);
        // 外加的漸層透明遮罩
        mMask = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        ContextCompat.getColor(getContext(), R.color.auc_ui_view_pager_mask_top_color),
                        ContextCompat.getColor(getContext(), R.color.auc_ui_view_pager_mask_bottom_color)
                }
        );

        // indicator autosize
        mIndicator = new ShapeDrawable(new OvalShape());
        mIndicator.setIntrinsicWidth(mIndicatorSize);
        mIndicator.setIntrinsicHeight(mIndicatorSize);
        // Per-slot inset on every side of a dot, so a dot's diameter is the size minus twice the
        // inset. With mIndicatorSize 16 the array is 8,4,2,0,0,0,2,4,8, giving diameters
        // 0,8,12,16,16,16,12,8,0: the two end slots draw nothing and slots 3 to 5 are full size.
        mIndicatorPaddingArray = new int[TOTAL_INDICATOR_COUNT];

        mIndicatorPaddingArray[0] = mIndicatorSize / 2;
        mIndicatorPaddingArray[1] = mIndicatorSize / 4;
        mIndicatorPaddingArray[2] = mIndicatorSize / 8;
        mIndicatorPaddingArray[3] = 0;
        mIndicatorPaddingArray[4] = 0;
        mIndicatorPaddingArray[5] = 0;
        mIndicatorPaddingArray[6] = mIndicatorSize / 8;
        mIndicatorPaddingArray[7] = mIndicatorSize / 4;
        mIndicatorPaddingArray[8] = mIndicatorSize / 2;

        mIndicatorValueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(TRANSLATION_ANIM_DURATION);
        // Every lifecycle callback zeroes the ratio, so a slide starts from the resting layout and
        // the strip snaps back to it after an end, cancel or repeat.
        mIndicatorValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mIndicatorTranslationRatio = 0;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mIndicatorTranslationRatio = 0;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mIndicatorTranslationRatio = 0;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                mIndicatorTranslationRatio = 0;
            }
        });

        mIndicatorValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mIndicatorTranslationRatio = (float) valueAnimator.getAnimatedValue();
            }
        });

        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Equal positions count as moving right, and a jump of several pages counts as a
                // single step in its direction.
                mScrollDirection = position >= mLastSelectedPosition ? SCROLL_DIRECTION_RIGHT : SCROLL_DIRECTION_LEFT;
                // While the highlight can still move inside the middle slots, only the offset
                // changes and no animation runs; for example, -1 moving right becomes 0 and then
                // 1. Once it is at the edge (1 going right, -1 going left), the strip slides
                // instead and the offset stays where it is.
                if (mSelectedIndicatorOffset < 1 && SCROLL_DIRECTION_RIGHT.equals(mScrollDirection)) {
                    mSelectedIndicatorOffset++;
                } else if (mSelectedIndicatorOffset > -1 && SCROLL_DIRECTION_LEFT.equals(mScrollDirection)) {
                    mSelectedIndicatorOffset--;
                } else {
                    // Cancelling before start means a step that arrives mid-slide restarts the
                    // slide from ratio 0.
                    if (mIndicatorValueAnimator.isStarted()) {
                        mIndicatorValueAnimator.cancel();
                    }
                    mIndicatorValueAnimator.start();
                }
                mLastSelectedPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Resolves the height from the tallest child. EXACTLY keeps the spec size. AT_MOST caps the
     * child's height at the spec size, so a 300 child with a 250 limit gives 250. UNSPECIFIED uses
     * the child's height as is, and a null view counts as height 0.
     */
    private int measureHeight(int measureSpec, View view) {
        int result;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            int viewHeight = view != null ? view.getMeasuredHeight() : 0;

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(viewHeight, specSize);
            } else {
                result = viewHeight;
            }
        }

        return result;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the mask and dots sit on top of the page content.
        if (mShowIndicator) {
            drawIndicators(canvas);
        }
    }

    /**
     * The mask comes first so the dots appear over it; it is drawn whenever enabled, even when
     * there are too few pages for dots.
     */
    protected void drawIndicators(Canvas canvas) {
        if (mShowIndicatorMask) {
            // before indicator
            drawableMask(canvas);
        }

        final int count = getItemCount();
        final int currentItem = getCurrentItem();
        // More than five pages use the nine-slot shrinking strip, two to five pages draw equal
        // dots, and zero or one page draws no dots.
        if (count > SAME_SIZE_INDICATOR_MODE_THRESHOLD) {

            // Width of all nine slots, centered on the visible area; size 16 and space 8 give
            // 16*9+8*8 = 208.
            int width = mIndicatorSize * TOTAL_INDICATOR_COUNT + mIndicatorSpace * (TOTAL_INDICATOR_COUNT - 1);
            int x = getScrollX() + (getWidth() - width) / 2;
            int y = getHeight() - mIndicatorMarginBottom;

            // The center slot is 3, 4 or 5. Slot i shows page currentItem + i - center, so the
            // center slot is the current page and its neighbors spread out to each side.
            int centerIndicatorPosition = TOTAL_INDICATOR_COUNT / 2 + mSelectedIndicatorOffset;

            for (int i = 0; i < TOTAL_INDICATOR_COUNT; i++) {
                int position = i + currentItem - centerIndicatorPosition;

                // Slots before page 0 or past the last page stay empty, but x still advances so
                // the other dots keep their places.
                if (position < 0 || position >= count) {
                    // skip
                } else {
                    int padding = mIndicatorPaddingArray[i];
                    // During a slide each dot blends toward the inset of the slot it moves into:
                    // its left neighbor when moving right, its right neighbor when moving left.
                    // Slot 0 has no left neighbor and slots 4 and 5 already match theirs, so they
                    // are left out, and the left case mirrors this. With size 16 moving right at
                    // ratio 0.5, slot 2 gets 2 + (int)((4-2)*0.5) = 3.
                    if (SCROLL_DIRECTION_RIGHT.equals(mScrollDirection)) {
                        // move right
                        if ((i >= 1 && i <= 3) || (i >= 6 && i <= 8)) {
                            padding += (int) ((mIndicatorPaddingArray[i - 1] - padding) * mIndicatorTranslationRatio);
                        }
                    } else if (SCROLL_DIRECTION_LEFT.equals(mScrollDirection)) {
                        // move left
                        if ((i >= 0 && i <= 2) || (i >= 5 && i <= 7)) {
                            padding += (int) ((mIndicatorPaddingArray[i + 1] - padding) * mIndicatorTranslationRatio);
                        }
                    }

                    // The whole strip shifts by up to one slot pitch as the ratio runs to 1, to
                    // the left when moving right; a pitch of 24 at ratio 0.5 moves each dot 12
                    // pixels left.
                    int translationX = (int) ((mIndicatorSize + mIndicatorSpace) * mIndicatorTranslationRatio);
                    if (SCROLL_DIRECTION_RIGHT.equals(mScrollDirection)) {
                        translationX = -translationX;
                    }

                    // The inset is applied on all four sides, so a shrunken dot stays centered in
                    // its slot; the slot's bottom edge is y.
                    mIndicator.setBounds(x + padding + translationX, y - mIndicatorSize + padding, x + mIndicatorSize - padding + translationX, y - padding);

                    // adjust color
                    int indicatorSelectedOffset = centerIndicatorPosition;
                    if (mIndicatorValueAnimator.isStarted()) {
                        indicatorSelectedOffset = SCROLL_DIRECTION_RIGHT.equals(mScrollDirection) ? indicatorSelectedOffset + 1 : indicatorSelectedOffset - 1;
                    }
                    TintUtils.tintDrawable(mIndicator, i == indicatorSelectedOffset ? mIndicatorSelectedColor : mIndicatorNormalColor, PorterDuff.Mode.SRC);
                    mIndicator.draw(canvas);
                }


                x += mIndicatorSize + mIndicatorSpace;
            }

        } else if (count > 1) {

            // Equal-size dots are centered as a group, and the dot at currentItem gets the
            // selected color.
            int width = mIndicatorSize * count + mIndicatorSpace * (count - 1);
            int x = getScrollX() + (getWidth() - width) / 2;
            int y = getHeight() - mIndicatorMarginBottom;

            for (int i = 0; i < count; i++) {
                mIndicator.setBounds(x, y - mIndicatorSize, x + mIndicatorSize, y);
                TintUtils.tintDrawable(mIndicator, i == currentItem ? mIndicatorSelectedColor : mIndicatorNormalColor, PorterDuff.Mode.SRC);
                mIndicator.draw(canvas);

                x += mIndicatorSize + mIndicatorSpace;

            }
        }

    }

    /**
     * Zero without an adapter; subclasses can override this to give the dots a different count.
     */
    protected int getItemCount() {
        return getAdapter() == null ? 0 : getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from super. Height is replaced by that of the tallest visible child,
        // measured with the pager's own specs, so wrap_content follows the page content; with no
        // visible child, super's height stays.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View largest = null;
        int count = this.getChildCount();

        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            if (child != null && child.getVisibility() != GONE) {
                child.measure(widthMeasureSpec, heightMeasureSpec);
                if (largest == null || child.getMeasuredHeight() > largest.getMeasuredHeight()) {
                    largest = child;
                }
            }
        }

        if (largest != null) {
            this.setMeasuredDimension(this.getMeasuredWidth(), this.measureHeight(heightMeasureSpec, largest));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float mCurrentX = ev.getX();
                float mCurrentY = ev.getY();
                float mDiffX = Math.abs(mCurrentX - mLastX);
                float mDiffY = Math.abs(mCurrentY - mLastY);

                mLastX = mCurrentX;
                mLastY = mCurrentY;
                int mMoveThreshold = ViewConfiguration.get(getContext()).getScaledTouchSlop();

                // Deltas between events are compared with the touch slop, and only a move whose
                // horizontal step exceeds it is classified. A step with dx 20 and dy 30 at slop 8
                // counts as vertical: the parent may intercept and the pager gets no event.
                // Horizontal steps stop the parent from intercepting.
                if (mDiffX > mMoveThreshold) {
                   if (mDiffX < mDiffY) {
                       //手勢是上下滑動
                       this.requestDisallowInterceptTouchEvent(false);
                       // Returning false here skips super.onTouchEvent for this event.
                       return false;
                   } else {
                       //手勢是左右滑動
                       this.requestDisallowInterceptTouchEvent(true);
                   }
                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(ev);
    }

    public void setShowIndicator(boolean showIndicator) {
        // drawIndicators reads this flag on the next draw.
        mShowIndicator = showIndicator;
        requestLayout();
    }

    public void setShowIndicatorMask(boolean showIndicatorMask) {
        mShowIndicatorMask = showIndicatorMask;
        requestLayout();
    }
}
