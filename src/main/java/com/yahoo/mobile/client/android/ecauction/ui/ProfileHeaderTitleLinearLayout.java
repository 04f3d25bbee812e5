/*
 * Measures a horizontal header row so that the button beside the title is measured first and the
 * title gets only the width left over. The stock LinearLayout pass runs first; then both children
 * are measured again, and the final size is never smaller than the one that pass chose.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

public class ProfileHeaderTitleLinearLayout extends LinearLayout {

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Child 0 is taken as the title. The button is child 1, or child 2 when child 1 is still a
        // ViewStub. Both children need margin layout params, or the casts below throw.
        final View extraChild     = this.getChildAt(0);
        View       homefriendBtn  = this.getChildAt(1);
        homefriendBtn = (homefriendBtn instanceof ViewStub) ? this.getChildAt(2) : homefriendBtn;

        ViewGroup.LayoutParams childParams = extraChild.getLayoutParams();
        final MarginLayoutParams extraLP = (MarginLayoutParams) childParams;
        childParams = homefriendBtn.getLayoutParams();
        final MarginLayoutParams hfLP    = (MarginLayoutParams) childParams;

        final Drawable dividerDrawable = this.getDividerDrawable();
        // A null divider counts as zero width, so the divider flags then add nothing.
        int dividerWidth = dividerDrawable == null ? 0 : dividerDrawable.getIntrinsicWidth();
        int measuredWidth = 0;

        // homefriend
        if (homefriendBtn.getVisibility() != View.GONE) {
            if ((this.getShowDividers() & SHOW_DIVIDER_END) > 0) {
                measuredWidth += dividerWidth;
            }
            // measuredWidth also serves as the width already used, so the button is measured
            // without the end divider's width.
            this.measureChildWithMargins(homefriendBtn, widthMeasureSpec, measuredWidth, heightMeasureSpec, 0);
            measuredWidth += homefriendBtn.getMeasuredWidth();
            measuredWidth += hfLP.leftMargin + hfLP.rightMargin + this.getPaddingLeft() + this.getPaddingRight();
        }

        // divider
        if (homefriendBtn.getVisibility() != View.GONE && (this.getShowDividers() & SHOW_DIVIDER_MIDDLE) > 0) {
            measuredWidth += dividerWidth;
        }

        // title
        if (extraChild.getVisibility() != View.GONE) {
            if ((this.getShowDividers() & SHOW_DIVIDER_BEGINNING) > 0) {
                measuredWidth += dividerWidth;
            }
            // The title is measured against everything counted so far. For example, 2px end and
            // middle dividers, a 100px button, 4+4 margins and 8+8 padding use 128px.
            // measureChildWithMargins then also takes off the title's margins and this layout's
            // padding.
            this.measureChildWithMargins(extraChild, widthMeasureSpec, measuredWidth, heightMeasureSpec, 0);
        }
        // This is added even when the title is GONE, using whatever width it was last measured at.
        measuredWidth += extraChild.getMeasuredWidth();
        measuredWidth += extraLP.leftMargin + extraLP.rightMargin;

        int h = Math.max(extraChild.getMeasuredHeight() + extraLP.topMargin + extraLP.bottomMargin,
                            homefriendBtn.getMeasuredHeight() + hfLP.topMargin + hfLP.bottomMargin);
        h += this.getPaddingTop() + this.getPaddingBottom();
        // Taking the maximum with the stock result means this pass can only grow the size, never
        // shrink it.
        h = Math.max(h, this.getMeasuredHeight());

        this.setMeasuredDimension(Math.max(measuredWidth, this.getMeasuredWidth()), h);
    }

	public ProfileHeaderTitleLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProfileHeaderTitleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileHeaderTitleLinearLayout(Context context) {
        super(context);
    }
}
