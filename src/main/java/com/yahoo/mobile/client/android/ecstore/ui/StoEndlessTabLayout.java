/*
 * A horizontal tab strip built on a RecyclerView that follows a ViewPager and draws an underline
 * under the selected tab. Page scroll events reach setScrollPosition through
 * TabPagerChangedListener, which scrolls the strip, stores the selected position and offset, and
 * raises mNeedUpdateIndicator. The next requestLayout turns those into indicator bounds, and draw
 * paints them. Tab clicks go through OnTabSelectedListener, which moves the pager and notifies the
 * event listener. Style values are cached in fields and pushed to the adapter, so
 * setAdapter(EndlessTabLayoutAdapter) should be called before setupWithViewPager.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.EndlessTabLayoutAdapter;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.IconTabViewHolder;
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener;

import java.lang.ref.WeakReference;

public class StoEndlessTabLayout extends StoRecyclerView {

  /**
   * Both listeners are created once per layout, so repeated setup calls register the same
   * instances.
   */
  private final OnTabSelectedListener mOnTabSelectedListener = new OnTabSelectedListener(this);
  private final TabPagerChangedListener mTabPagerChangedListener =
      new TabPagerChangedListener(this);

  private EndlessTabLayoutAdapter mAdapter;
  private WeakReference<TabLayoutEventListener> mTabLayoutEventListenerRef;

  /**
   * A value of -1 on both sides means no indicator; draw skips the rectangle unless right is
   * greater than left.
   */
  private int mIndicatorLeft = -1;
  private int mIndicatorRight = -1;

  private boolean mDisplayIndicator;
  private int mSelectedIndicatorHeight;
  private final Paint mSelectedIndicatorPaint = new Paint();

  private int mCircleBorderWidth;
  private float mUnselectedIconAlpha;

  private int mTabTextColor;
  private int mTabSelectedTextColor;

  private int mSelectedPosition;
  private float mSelectionOffset;
  /**
   * Set by setScrollPosition and consumed by requestLayout, so indicator bounds are recomputed
   * once per pager-driven scroll.
   */
  private boolean mNeedUpdateIndicator;

  public StoEndlessTabLayout(Context context) {
    this(context, null);
  }

  public StoEndlessTabLayout(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Setters run here before any adapter exists, so they only store values; setAdapter later copies
   * them to the adapter. The defaults are: indicator shown, height 0, unselected icons at 0.6
   * alpha, black text and blue selected text.
   */
  public StoEndlessTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    TypedArray a = context.obtainStyledAttributes(attrs,
        R.styleable.StoEndlessTabLayout, defStyleAttr, 0);
    setSelectedIndicatorHeight(a.getDimensionPixelSize(R.styleable.
        StoEndlessTabLayout_indicatorHeight, 0));
    setSelectedIndicatorColor(a.getColor(R.styleable.StoEndlessTabLayout_indicatorColor, 0));
    setDisplayIndicator(a.getBoolean(R.styleable.StoEndlessTabLayout_indicatorEnabled, true));
    setCircleBorderWidth(a.getDimensionPixelOffset(R.styleable.
        StoEndlessTabLayout_borderThickness, 0));
    setUnselectedIconAlpha(a.getFloat(R.styleable.StoEndlessTabLayout_unselectedIconAlpha, 0.6f));
    setTabTextColor(a.getColor(R.styleable.StoEndlessTabLayout_tabTextColor, Color.BLACK));
    setTabSelectedTextColor(a.getColor(R.styleable.
        StoEndlessTabLayout_tabSelectedTextColor, Color.BLUE));
    a.recycle();
  }

  /**
   * Rejects adapters of any other type by throwing ClassCastException and does not attach anything
   * itself. Attaching is done by the typed overload below.
   */
  @Override
  public void setAdapter(RecyclerView.Adapter adapter) {
    if (!(adapter instanceof EndlessTabLayoutAdapter)) {
      throw new ClassCastException("adapter must extends EndlessTabLayoutAdapter");
    }
  }

  public void setAdapter(@NonNull EndlessTabLayoutAdapter adapter) {
    super.setAdapter(adapter);
    mAdapter = adapter;

    // update style
    mAdapter.setCircleBorderWidth(mCircleBorderWidth);
    mAdapter.setUnselectedIconAlpha(mUnselectedIconAlpha);
    mAdapter.setTabTextColor(mTabTextColor);
    mAdapter.setTabSelectedTextColor(mTabSelectedTextColor);
  }

  /**
   * The click listener is registered only if an EndlessTabLayoutAdapter is already set, so call
   * setAdapter first. Each call adds another page-change listener to the pager.
   */
  public void setupWithViewPager(@NonNull ViewPager viewPager) {
    viewPager.addOnPageChangeListener(mTabPagerChangedListener);
    if (getAdapter() instanceof EndlessTabLayoutAdapter) {
      final EndlessTabLayoutAdapter adapter = (EndlessTabLayoutAdapter) getAdapter();
      adapter.setOnClickListener(IconTabViewHolder.class, mOnTabSelectedListener.setViewPager
          (viewPager));
    }
  }

  /**
   * Held weakly, so the caller must keep its own reference or the listener may be collected and
   * clicks silently go unreported.
   */
  public void setTabLayoutEventListener(TabLayoutEventListener eventListener) {
    mTabLayoutEventListenerRef = new WeakReference<>(eventListener);
  }

  private void notifyTabClicked(int position) {
    if (mTabLayoutEventListenerRef != null) {
      TabLayoutEventListener eventListener = mTabLayoutEventListenerRef.get();
      if (eventListener != null) {
        eventListener.onTabClicked(position);
      }
    }
  }

  public void setCircleBorderWidth(int borderWidth) {
    mCircleBorderWidth = borderWidth;

    if (mAdapter != null) {
      mAdapter.setCircleBorderWidth(borderWidth);
    }
  }

  public void setUnselectedIconAlpha(float alpha) {
    mUnselectedIconAlpha = alpha;

    if (mAdapter != null) {
      mAdapter.setUnselectedIconAlpha(alpha);
    }
  }

  public void setTabTextColor(int textColor) {
    mTabTextColor = textColor;

    if (mAdapter != null) {
      mAdapter.setTabTextColor(textColor);
    }
  }

  public void setTabSelectedTextColor(int textColor) {
    mTabSelectedTextColor = textColor;

    if (mAdapter != null) {
      mAdapter.setTabSelectedTextColor(textColor);
    }
  }

  public void setSelectedIndicatorColor(int color) {
    if (mSelectedIndicatorPaint.getColor() != color) {
      mSelectedIndicatorPaint.setColor(color);
      ViewCompat.postInvalidateOnAnimation(this);
    }
  }

  public void setDisplayIndicator(boolean displayIndicator) {
    mDisplayIndicator = displayIndicator;
    ViewCompat.postInvalidateOnAnimation(this);
  }

  public void setSelectedIndicatorHeight(int height) {
    if (mSelectedIndicatorHeight != height) {
      mSelectedIndicatorHeight = height;
      ViewCompat.postInvalidateOnAnimation(this);
    }
  }

  /**
   * Scrolls the strip so the tab before the selected one sits at the left edge, shifted by part of
   * the distance to the next tab. For example, with 10 items, position 3, offset 0.5, current left
   * 200 and next left 320: leftOffset = (200 - 320) * 0.5 = -60, offsetPosition = min(8, 2) = 2,
   * so item 2 is placed 60 px past the left edge.
   */
  public void setScrollPosition(int position, float positionOffset) {
    if (!(getLayoutManager() instanceof LinearLayoutManager)) {
      return;
    }
    LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
    RecyclerView.ViewHolder currentViewHolder =
        findViewHolderForAdapterPosition(position);
    RecyclerView.ViewHolder nextViewHolder =
        findViewHolderForAdapterPosition(position + 1);
    // If either tab is not laid out, the strip is first jumped to the position and the holders are
    // looked up again. If they are still missing, nothing is stored.
    if (currentViewHolder == null || nextViewHolder == null) {
      layoutManager.scrollToPositionWithOffset(position, 0);
      currentViewHolder = findViewHolderForAdapterPosition(position);
      nextViewHolder = findViewHolderForAdapterPosition(position + 1);
    }
    if (currentViewHolder != null && nextViewHolder != null) {
      float leftOffset = 0;
      if (position > 0) {
        leftOffset =
            (currentViewHolder.itemView.getLeft() - nextViewHolder.itemView.getLeft())
                * positionOffset;
      }
      // The result is clamped to [0, itemCount - 2]. Position 0 gives max(0, -1) = 0, and
      // leftOffset stays 0 there.
      int offsetPosition = Math.min(getAdapter().getItemCount() - 2, position - 1);
      offsetPosition = Math.max(0, offsetPosition);
      layoutManager.scrollToPositionWithOffset(offsetPosition, (int) leftOffset);
      mSelectedPosition = position;
      mSelectionOffset = positionOffset;
      mNeedUpdateIndicator = true;
    }
  }

  /**
   * Invalidates only when the bounds actually change, which avoids redundant redraws during steady
   * scrolling.
   */
  private void setIndicatorPosition(int left, int right) {
    if (left != mIndicatorLeft || right != mIndicatorRight) {
      mIndicatorLeft = left;
      mIndicatorRight = right;
      ViewCompat.postInvalidateOnAnimation(this);
    }
  }

  /**
   * Interpolates linearly between the selected tab and the next one by mSelectionOffset. For
   * example, offset 0.25, selected 100..200 and next 220..340 give left = 0.25*220 + 0.75*100 =
   * 130 and right = 0.25*340 + 0.75*200 = 235. An off-screen selected tab yields -1/-1, which
   * hides the indicator.
   */
  private void updateIndicatorPosition() {
    final RecyclerView.ViewHolder selectedTitle =
        findViewHolderForAdapterPosition(mSelectedPosition);
    int left, right;

    if (selectedTitle != null) {
      left = selectedTitle.itemView.getLeft();
      right = selectedTitle.itemView.getRight();

      if (mSelectionOffset > 0) {
        RecyclerView.ViewHolder nextTitle =
            findViewHolderForAdapterPosition(mSelectedPosition + 1);
        if (nextTitle != null) {
          left = (int) (mSelectionOffset * nextTitle.itemView.getLeft() +
              (1.0f - mSelectionOffset) * left);
          right = (int) (mSelectionOffset * nextTitle.itemView.getRight() +
              (1.0f - mSelectionOffset) * right);
        }
      }
    } else {
      left = -1;
      right = -1;
    }
    setIndicatorPosition(left, right);
  }

  /**
   * scrollToPositionWithOffset requests a layout, so this hook applies the pending indicator
   * update after a pager-driven scroll. The flag limits the work to those cases.
   */
  @Override
  public void requestLayout() {
    super.requestLayout();
    if (mNeedUpdateIndicator) {
      updateIndicatorPosition();
      mNeedUpdateIndicator = false;
    }
  }

  /**
   * The underline is drawn after super.draw so it appears on top of the tabs, along the bottom
   * mSelectedIndicatorHeight pixels of the view.
   */
  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);

    // Thick colored underline below the current selection
    if (mDisplayIndicator && mIndicatorRight > mIndicatorLeft) {
      canvas.drawRect(mIndicatorLeft, getHeight() - mSelectedIndicatorHeight,
          mIndicatorRight, getHeight(), mSelectedIndicatorPaint);
    }
  }

  /**
   * Recomputes on every strip scroll, so the underline stays under its tab when the user scrolls
   * the tabs directly.
   */
  @Override
  public void onScrolled(int dx, int dy) {
    updateIndicatorPosition();
  }

  public interface TabLayoutEventListener {
    void onTabClicked(int position);
  }

  /**
   * Holds the tab layout weakly so a registered pager does not keep it alive. onPageScrolled moves
   * the tabs only while the pager is dragging or settling. onPageSelected moves them only when
   * idle, so each case is handled by one callback.
   */
  private static class TabPagerChangedListener implements ViewPager.OnPageChangeListener {

    private final WeakReference<StoEndlessTabLayout> mTabLayoutRef;

    /**
     * Starts at 0, which equals ViewPager.SCROLL_STATE_IDLE.
     */
    private int mState;

    public TabPagerChangedListener(StoEndlessTabLayout tabLayout) {
      this.mTabLayoutRef = new WeakReference<>(tabLayout);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
      mState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      final StoEndlessTabLayout tabLayout = mTabLayoutRef.get();
      if (tabLayout != null) {
        // Set the scroll position of the tabs to match the viewpagers
        if (mState != ViewPager.SCROLL_STATE_IDLE) {
          tabLayout.setScrollPosition(position, positionOffset);
        }
      }
    }

    @Override
    public void onPageSelected(int position) {
      final StoEndlessTabLayout tabLayout = mTabLayoutRef.get();
      if (tabLayout != null && mState == ViewPager.SCROLL_STATE_IDLE) {
        tabLayout.setScrollPosition(position, 0f);
      }
      // The adapter is told of every selection regardless of scroll state, so selected styling
      // follows the pager even when no scroll happens.
      if (tabLayout != null && tabLayout.mAdapter != null) {
        tabLayout.mAdapter.notifyItemSelected(position);
      }
    }
  }

  /**
   * Connects a tab click to the pager and the event listener. It uses the holder's current adapter
   * position rather than the position argument.
   */
  private static class OnTabSelectedListener implements OnClickViewHolderListener<IconTabViewHolder> {

    private WeakReference<ViewPager> mViewPagerRef;
    private StoEndlessTabLayout mTabLayout;

    public OnTabSelectedListener(StoEndlessTabLayout tabLayout) {
      mTabLayout = tabLayout;
    }

    public OnTabSelectedListener setViewPager(ViewPager viewPager) {
      mViewPagerRef = new WeakReference<>(viewPager);
      return this;
    }

    @Override
    public void onViewHolderClicked(IconTabViewHolder viewHolder, int position) {
      // Without setViewPager, or once the pager is collected, only the event listener is notified.
      if (mViewPagerRef != null) {
        ViewPager viewPager = mViewPagerRef.get();
        if (viewPager != null) {
          viewPager.setCurrentItem(viewHolder.getAdapterPosition());
        }
      }

      mTabLayout.notifyTabClicked(viewHolder.getAdapterPosition());
    }
  }

  /**
   * Adds a fixed 4 dp gap to the right of every tab, the last one included. The gap is computed
   * once from the application's display metrics.
   */
  public static class DefaultTabItemDecoration extends RecyclerView.ItemDecoration {
    private final int mTabPadding;

    public DefaultTabItemDecoration() {
      mTabPadding = (int) TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_DIP, 4,
          ECStoreApplication.getContext().getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      outRect.right = mTabPadding;
    }
  }
}
