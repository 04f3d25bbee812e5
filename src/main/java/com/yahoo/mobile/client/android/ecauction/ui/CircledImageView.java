package com.yahoo.mobile.client.android.ecauction.ui;

import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.yahoo.mobile.client.android.ecauction.R;

/**
 * Draws the underlying ImageView within a circular cut-out mask
 */
public class CircledImageView extends UriImageView {
	
	private static final String LOG_TAG = CircledImageView.class.getSimpleName();

	private BitmapShader shader;
	private Bitmap sourceBitmap;
	private Paint bitmapPaint;
	private Paint borderPaint;
	private int borderWidth;
	private int borderColor;
	private int innerWidth;
	private int innerHeight;
	private int measuredWidth;
	private int measuredHeight;

	public CircledImageView(Context context) {
		super(context);

		readAttributes(context, null, 0);
	}

	public CircledImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		readAttributes(context, attrs, 0);
	}

	public CircledImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		readAttributes(context, attrs, defStyle);
	}

	private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
		// Index 0 is the border width (default 0 px), index 1 the border colour (default -1,
		// white).
		TypedArray styleAtt = context.obtainStyledAttributes(attrs, R.styleable.CircledImageView, defStyle, 0);
		this.borderWidth = styleAtt.getDimensionPixelSize(0, 0);
		this.borderColor = styleAtt.getColor(1, -1);
		this.borderPaint = new Paint();
		this.borderPaint.setColor(this.borderColor);
		this.borderPaint.setAntiAlias(true);
		styleAtt.recycle();
	}

	/*
	 * Clears the rendered bitmap Drawable to null
	 * and regenerates it the next time its needed
	 */
	private void resetShader() {
		this.shader = null;
		this.bitmapPaint = null;
	}
	
	@Override
	@SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas) {
		// Detect if our source Bitmap has changed
		BitmapDrawable bd = (BitmapDrawable) getDrawable();
		if (bd != null) {
			Bitmap bm = bd.getBitmap();
			// A new bitmap in the drawable invalidates the cached shader, which was built against
			// the old one.
			if (sourceBitmap != null && bm != sourceBitmap) {
				resetShader();
			}
			sourceBitmap = bm;
		}

		// Do nothing if there is no fill Bitmap
		if (isInEditMode() || sourceBitmap == null || sourceBitmap.isRecycled()) {
			return;
		}

		// If our shader was reset create it
		if (this.shader == null) {
			BitmapShader bmpShader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

			// Scale and translate the shader
			Matrix matrix = new Matrix();
			// Resets to identity before the scale and translate below.
			matrix.set(null);

			float scale;
			float dx = 0, dy = 0;
			// The shader is sized to the bounds of our View
			if (sourceBitmap.getWidth() * this.innerHeight > this.innerWidth * sourceBitmap.getHeight()) {
				// If the shader is wider then it's taller
				scale = this.innerHeight / (float) sourceBitmap.getHeight();
				dx = (this.innerWidth - sourceBitmap.getWidth() * scale) * 0.5f;
			} else {
				// If the shader is taller then it's wider
				scale = this.innerWidth / (float) sourceBitmap.getWidth();
				dy = (this.innerHeight - sourceBitmap.getHeight() * scale) * 0.5f;
			}
			matrix.setScale(scale, scale);
			matrix.postTranslate(dx, dy);

			bmpShader.setLocalMatrix(matrix);
			this.shader = bmpShader;
			this.bitmapPaint = new Paint();
			this.bitmapPaint.setAntiAlias(true);
			this.bitmapPaint.setShader(bmpShader);
		}

		// Circle centre assumes a square view; measuredHeight is not used here.
		int radius = this.measuredWidth / 2;
		if (this.borderWidth > 0) {
			// The border is a full filled disc; the image circle drawn over it leaves a ring
			// borderWidth wide.
			canvas.drawCircle(radius, radius, radius, this.borderPaint);
		}
		canvas.drawCircle(radius, radius, this.innerWidth / 2, this.bitmapPaint);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		
		int width;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			// Without an exact spec the size falls back to the ImageView's own measured size.
			width = getMeasuredWidth();
		}
		
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			height = getMeasuredHeight();
		}
		
		this.measuredWidth = width;
		this.measuredHeight = height;
		// The inner area is the measured size minus the border on both sides; the shader is sized
		// to it.
		this.innerWidth = width - this.borderWidth * 2;
		this.innerHeight = height - this.borderWidth * 2;

		setMeasuredDimension(this.measuredWidth, this.measuredHeight);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		/*
		 * Release shaders when detached to facilitate
		 * garbage collection
		 */
		this.sourceBitmap = null;
		resetShader();
		super.onDetachedFromWindow();
	}

	/*
	 * Mutators
	 */
	@Override
	public final void loadUri(String url) {
		if (isInEditMode()){
			return;
		}
		
		// Fall back to the bundled default picture for empty or default profile URLs
		if (TextUtils.isEmpty(url) || "https://static.example/sf/modern/images/default_user_profile_pic_192.png".equals(url)){
			url = "drawable://2130838165";
		} 
		super.loadUri(url);
	}
}
