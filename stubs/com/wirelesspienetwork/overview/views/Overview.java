// Stand-in for the Overview card-stack library (com.wirelesspienetwork.overview, not served by a Maven
// registry): a scrolling column of cards, one per adapter item; a card swiped sideways past a third of
// its width is dismissed and reported to the callbacks. Only the members the store uses.
package com.wirelesspienetwork.overview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.wirelesspienetwork.overview.model.OverviewAdapter;
import com.wirelesspienetwork.overview.model.ViewHolder;

public class Overview extends FrameLayout {

    public interface RecentsViewCallbacks {
        void onCardDismissed(int position);

        void onAllCardsDismissed();
    }

    private final LinearLayout mStack;
    private RecentsViewCallbacks mCallbacks;

    public Overview(Context context) {
        this(context, null);
    }

    public Overview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Overview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ScrollView scroll = new ScrollView(context);
        mStack = new LinearLayout(context);
        mStack.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(mStack, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCallbacks(RecentsViewCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public RecentsViewCallbacks getCallbacks() {
        return mCallbacks;
    }

    public void setTaskStack(OverviewAdapter adapter) {
        mStack.removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getNumberOfItems();
        for (int i = 0; i < count; i++) {
            Card card = new Card(getContext());
            ViewHolder holder = adapter.createAndBindViewHolder(getContext(), card, i);
            holder.container = card;
            card.addView(holder.itemView);
            // Each card is added to a plain vertical list inside a ScrollView, unlike the Overview
            // library, which lays its cards out as an overlapping, recents-style stack.
            mStack.addView(card, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private void dismiss(Card card) {
        int position = mStack.indexOfChild(card);
        if (position < 0) {
            return;
        }
        mStack.removeViewAt(position);
        if (mCallbacks != null) {
            mCallbacks.onCardDismissed(position);
            if (mStack.getChildCount() == 0) {
                mCallbacks.onAllCardsDismissed();
            }
        }
    }

    /** One card: follows a sideways drag and is dismissed when let go past a third of its width. */
    private class Card extends FrameLayout {
        private final int mTouchSlop;
        private float mDownX;
        private float mDownY;
        private boolean mDragging;

        Card(Context context) {
            super(context);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getRawX();
                    mDownY = ev.getRawY();
                    mDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getRawX() - mDownX;
                    float dy = ev.getRawY() - mDownY;
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mDragging = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                default:
                    break;
            }
            return mDragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getRawX();
                    mDownY = ev.getRawY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getRawX() - mDownX;
                    if (!mDragging && Math.abs(dx) > mTouchSlop) {
                        mDragging = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (mDragging) {
                        setTranslationX(dx);
                        setAlpha(Math.max(0f, 1f - Math.abs(dx) / getWidth()));
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    boolean dismissed = mDragging && ev.getActionMasked() == MotionEvent.ACTION_UP
                            && Math.abs(getTranslationX()) > getWidth() / 3f;
                    mDragging = false;
                    if (dismissed) {
                        dismiss(this);
                    } else {
                        setTranslationX(0f);
                        setAlpha(1f);
                    }
                    return true;
                default:
                    return super.onTouchEvent(ev);
            }
        }
    }
}
