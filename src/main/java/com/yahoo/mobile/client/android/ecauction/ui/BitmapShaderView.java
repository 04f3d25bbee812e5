/*
 * Plays a circular reveal: a bitmap from a raw resource, mapped through a screen-sized matrix, is
 * painted inside a circle around (centerX, centerY) that grows each frame until it covers the
 * screen. prepare must run before the view draws or detaches, because both use the paint it
 * creates. Each onDraw posts the next invalidate, so the animation drives itself. At the end the
 * listener is told once, and the view removes itself from its parent half a second later.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecauction.util.BitmapUtils;
import com.yahoo.mobile.client.android.ecauction.util.DeviceUtils;

public class BitmapShaderView extends View{
	private ViewGroup parentView;
	private BitmapShader shader = null;
	private Bitmap bitmap = null;
	private Paint paint = null;
	private Handler handler;
	private int maxRadius;
	private OnBitmapShaderListener listener = null;
	private int centerX;
	private int centerY;
	private int currentRadius = 0;
	private boolean finished = false;
	private Matrix matrix = new Matrix();

	private Runnable invalidateRunnable = new Runnable() {
		@Override
		public void run() {
			invalidate();
		}
	};
	private Runnable removeRunnable = new Runnable() {
		@Override
		public void run() {
			if (parentView != null){
				parentView.removeView(BitmapShaderView.this);
			}
		}
	};
	public BitmapShaderView(Context context, int bitmapResId ,int centerX, int centerY) {
		super(context);
		this.centerX = centerX;
		this.centerY = centerY;
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(bitmapResId));
		
		matrix = com.yahoo.mobile.client.android.ecauction.base.utils.BitmapUtils.scaleMatrixToScreenSize(context, bitmap, matrix);
	}

	public int getCenterX() {
		return centerX;
	}

	public void setCenterX(int centerX) {
		this.centerX = centerX;
	}

	public int getCenterY() {
		return centerY;
	}

	public void setCenterY(int centerY) {
		this.centerY = centerY;
	}

	public final void prepare(){
		if (shader == null){

			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			shader.setLocalMatrix(matrix);
		}
		handler = new Handler();
		
		paint = new Paint();
		
		final Point deviceSize = DeviceUtils.INSTANCE.getDeviceSize();
		// maxRadius reaches the screen corner farthest from the centre. On a 1080x1920 screen with
		// centre (200, 1500), width is 880, height is 1500 and maxRadius is 1739. It is fixed
		// here, so later setCenterX or setCenterY calls leave it unchanged.
		final int width = centerX * 2 < deviceSize.x ? deviceSize.x - centerX : centerX;
		final int height = centerY * 2 < deviceSize.y ? deviceSize.y - centerY : centerY;
		
		maxRadius = (int)Math.sqrt(width * width + height * height);
	}
	
	@Override 
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		paint.setShader(null);
		paint = null;
		shader = null;
		bitmap = null;
		listener = null;
		
		if (handler != null) {
			// Dropping pending callbacks stops both the frame loop and the delayed removal.
			handler.removeCallbacksAndMessages(null);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setAntiAlias(true);
		paint.setShader(shader);
		canvas.drawCircle(centerX, centerY, currentRadius, paint);
		if (currentRadius < maxRadius) {
			// The radius grows 60 pixels per frame; in the example above it passes 1739 after 29
			// frames.
			currentRadius += 60;
			handler.post(invalidateRunnable);
			
		} else if (!finished) {
			handler.postDelayed(removeRunnable, 500);
			if (listener != null) {
				listener.onFinished();
			}
			// The flag limits the listener call and the removal to one run, even if the view is
			// drawn again.
			finished = true;	
		} 
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Captured here so that removeRunnable can remove the view through its parent.
		parentView = (ViewGroup)getParent();
	}
	
	public void setBitmapShaderListener(OnBitmapShaderListener listener) {
		this.listener = listener;
	}

	public interface OnBitmapShaderListener {
		void onFinished();
	}
}
