/*
 * Shows an image in its own floating window, sized like an anchor view and placed in pixels from
 * the top-left corner, so it can move across the whole screen. setVisibility adds the window when
 * the view becomes visible and removes it otherwise. The X, Y and translation accessors use the
 * window's x and y, which lets property animators move the window.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class CollectionAnimationImageView extends ImageView{

	private boolean attached = false;
    private final WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;


	public CollectionAnimationImageView(Context context, View anchorView) {
		super(context);
    	windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

    	int flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
    			| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

 		// The anchor's size is read now, so an anchor not yet laid out gives a 0 by 0 window. The
 		// window takes no focus and lets touches outside it pass through.
 		layoutParams = new WindowManager.LayoutParams(
				anchorView.getWidth(), 
				anchorView.getHeight(), 
				0,
				0,
				WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
				flags,
				1);

		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

		if (visibility == VISIBLE) {
			// Becoming visible resets the window to the top-left corner, which discards any
			// position set before.
			layoutParams.x = 0;
			layoutParams.y = 0;
			if (!attached) {
				windowManager.addView(this, layoutParams);
				attached = true;
			}
		} else {
			if (attached) {
				attached = false;
				windowManager.removeView(this);
			}
		}
	}

	@Override
	public float getX() {
		return layoutParams.x;
	}

	@Override
	public float getY() {
		return layoutParams.y;
	}

	@Override
	public void setX(float value) {
		// Values are truncated to whole pixels. While detached they are only stored.
		layoutParams.x = (int)value;
		if (attached) {
			windowManager.updateViewLayout(this, layoutParams);
		}
	}

	@Override
	public void setY(float value) {
		layoutParams.y = (int)value;
		if (attached) {
			windowManager.updateViewLayout(this, layoutParams);
		}
	}

	@Override
	public void setTranslationX(float value) {
		// Translation is treated as an absolute position, the same as setX.
		layoutParams.x =(int) value;
		if (attached) {
			windowManager.updateViewLayout(this, layoutParams);
		}
	}

	@Override
	public void setTranslationY(float value) {
		layoutParams.y = (int)value;
		if (attached) {
			windowManager.updateViewLayout(this, layoutParams);
		}
	}
}
