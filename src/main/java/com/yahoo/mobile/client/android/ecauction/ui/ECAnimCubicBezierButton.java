/*
 * An image button that, when clicked while not selected, flies a copy of its image in a floating
 * window from its own screen position to a target view. The click builds the
 * CollectionAnimationImageView once, places it at the button, works out the target location, and
 * starts an animator set whose callbacks show and hide the floating window. attached follows the
 * window callbacks, so no animation starts while the button is off screen. On attach it also
 * widens its touch area through the parent.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.util.ECAnimationUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

public class ECAnimCubicBezierButton extends ImageView{
	
	/**
	 * Created on the first animated click and reused afterwards, so it keeps the size the button
	 * had at that time.
	 */
	CollectionAnimationImageView animationView;
	private View animationTarget;
	private boolean attached = false;
	private int imageResId;
	private int tabBarHeight;
	private int touchAreaDp;

	public ECAnimCubicBezierButton(Context context) {
		super(context);
		init();
	}

	public ECAnimCubicBezierButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ECAnimCubicBezierButton(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	private void init(){
		touchAreaDp = 50;
		tabBarHeight = getResources().getDimensionPixelOffset(R.dimen.tab_bar_default_height);
		setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A click while selected does nothing.
				if (isSelected()){
					if (attached) {
					}
				} else {
					if (attached) {
						if (animationView == null) {
							animationView = new CollectionAnimationImageView(getContext(), ECAnimCubicBezierButton.this);
							// While imageResId is 0, the copy shares the button's current
							// drawable.
							if (imageResId == 0) {
								animationView.setImageDrawable(getDrawable());
							} else {
								animationView.setImageResource(imageResId);
							}
						}

						// Without a set target, the image animates toward the button itself.
						if (animationTarget == null) {
							animationTarget = ECAnimCubicBezierButton.this;
						}
						int location[] = new int[2];
						ECAnimCubicBezierButton.this.getLocationOnScreen(location);
						animationView.setX(location[0]);
						animationView.setY(location[1]);
						
						int location2[] = new int[2];
						animationTarget.getLocationOnScreen(location2);
						
						//correct animation targetLocation
						TabMenuScrollManager.getInstance().updateState();
						// updateState refreshes the manager before isTabMenuShown is read. With
						// the menu hidden, the target is moved up by one tab bar height.
						if (!TabMenuScrollManager.getInstance().isTabMenuShown()){
							location2[1] -= tabBarHeight;
						}
						
						ECAnimationUtils.getCollectionAnimatorSet(
								animationView, 
								location2, 
								animationTarget, 
								new Animator.AnimatorListener() {
									
									@Override
									public void onAnimationStart(Animator animation) {
										animationView.setVisibility(View.VISIBLE);
									}
									
									@Override
									public void onAnimationRepeat(Animator animation) {
									}
									
									@Override
									public void onAnimationEnd(Animator animation) {
										// Hiding removes the floating window, so both the end and
										// a cancel clear it from the screen.
										animationView.setVisibility(View.INVISIBLE);
									}

									@Override
									public void onAnimationCancel(Animator animation) {
										animationView.setVisibility(View.INVISIBLE);
									}
								}).start();
					}
				}
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		attached = true;

		// Enlarge the touch area through a TouchDelegate on the parent
		if (View.class.isInstance(getParent())) {
			((View) getParent()).post(new Runnable() {
				@Override
				public void run() {
					// The post runs this after the current layout, when getHitRect returns real
					// bounds. The rect grows 50dp on every side, and the new delegate replaces any
					// the parent already had.
					final int delta = ViewUtils.dpToPx(getContext(), touchAreaDp);
					final Rect hitRect = new Rect();
					ECAnimCubicBezierButton.this.getHitRect(hitRect);
					hitRect.left -= delta;
					hitRect.top -= delta;
					hitRect.right += delta;
					hitRect.bottom += delta;
					TouchDelegate touchDelegate = new TouchDelegate(hitRect, ECAnimCubicBezierButton.this);
					// The parent is checked again because it may have changed before the post ran.
					if (View.class.isInstance(getParent())) {
						((View) getParent()).setTouchDelegate(touchDelegate);
					}
				}
			});
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		attached = false;
		super.onDetachedFromWindow();
	}
}
