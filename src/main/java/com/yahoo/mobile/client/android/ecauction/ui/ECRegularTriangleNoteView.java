/*
 * Draws a white rounded box with a triangular pointer on its top or bottom edge behind a
 * FrameLayout's children. init reads the pointer position from XML attributes and prepares the
 * paint and path. onDraw works out the pointer's apex and base from the position and offset,
 * applies padding from calculateContentPadding so children stay clear of the pointer, then paints
 * the box and the triangle. onMeasure adds the pointer height unless that padding is already in
 * place. setArrowPosition and setTriangleOffset only store values, which are read at the next
 * measure or draw.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.collection.SparseArrayCompat;
import androidx.core.content.ContextCompat;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.core.R;

import java.util.EnumSet;

public class ECRegularTriangleNoteView extends FrameLayout {

	//用來裝載三角形路徑的路徑物件
	private Path mPath;

	//用來畫三角形的筆刷
	private Paint mPaint;

	//用來當作背景的區域
	private RectF mRectF;

	/**
	 * Pointer height in pixels: the box starts or ends this far from the edge on the pointer side,
	 * and the content padding reserves the same amount.
	 */
	private final int mTriangleHeight = 28;

	/**
	 * Full base width of the pointer in pixels; onDraw uses half of it on each side of the apex,
	 * widened further by mRadious.
	 */
	private final int mTriangleWidth = 42;

	/**
	 * Zero places the pointer one sixth of the width from the left or right edge. Any other value
	 * is a pixel distance from the left edge for left positions and from the right edge for right
	 * positions. Center positions ignore it.
	 */
	private int mTriangleOffset = 0;

	private int mVertexOffset = 0;

	/**
	 * 三角形的位置
	 */
	public enum TrianglePosition {

		topLeft(0), topRight(1), bottomLeft(2), bottomRight(3), upperCenter(4),
		belowCenter(5);

		/**
		 * Maps attribute integers to constants; the static block fills it once so fromValue can
		 * look values up without scanning values().
		 */
		private static SparseArrayCompat<TrianglePosition> valueMap =
				new SparseArrayCompat<TrianglePosition>(values().length);

		static {

			for (TrianglePosition position : EnumSet.allOf(TrianglePosition.class)) {

				valueMap.put(position.value, position);
			}
		}

		private int value;

		private TrianglePosition(int value) {

			this.value = value;
		}

		/**
		 * Unknown integers, such as anything outside 0 to 5, fall back to topLeft, and so does an
		 * absent attribute through the default that init passes.
		 */
		static TrianglePosition fromValue(int i) {

			if (valueMap.indexOfKey(i) >= 0) {

				return valueMap.get(i);
			}

			return TrianglePosition.topLeft;
		}
	}

	/**
	 * Corner radius of the box; it is also how far the triangle base is widened on each side and
	 * pushed into the box, so the pointer joins the box without a gap.
	 */
	private final int mRadious = 6;

	private TrianglePosition mTrianglePosition = TrianglePosition.topLeft;

	public ECRegularTriangleNoteView(Context context) {

		this(context, null);
	}

	public ECRegularTriangleNoteView(Context context, AttributeSet attrs) {

		this(context, attrs, 0);
	}

	public ECRegularTriangleNoteView(Context context, AttributeSet attrs, int defStyleAttr) {

		super(context, attrs, defStyleAttr);

		init(context, attrs);
	}

	/**
	 * 依照三角形的位置計算內容的 padding
	 *
	 * @return composite of left, top, right , bottom padding
	 */
	private int[] calculateContentPadding() {

		Resources res = getResources();

		// With no resources, all four paddings are zero.
		if (res == null) {
			return new int[4];
		}

		int[] padding = new int[4];

		padding[0] = res.getDimensionPixelSize(R.dimen.common_space_8);
		// The top gets the common spacing plus the pointer height; bottom positions move that
		// extra height to padding[3] below.
		padding[1] = res.getDimensionPixelSize(R.dimen.common_space_8) + mTriangleHeight;
		padding[2] = res.getDimensionPixelSize(R.dimen.common_space_8);
		padding[3] = res.getDimensionPixelSize(R.dimen.common_space_8);

		//三角形在底部時，改為在底部預留三角形的高度
		switch (mTrianglePosition) {
			case belowCenter:
			case bottomLeft:
			case bottomRight:
				padding[1] = res.getDimensionPixelSize(R.dimen.common_space_8);
				padding[3] = res.getDimensionPixelSize(R.dimen.common_space_8) + mTriangleHeight;
				break;
		}

		return padding;
	}

	protected void init(Context context, AttributeSet attrs) {

		TypedArray typedArray =
				context.obtainStyledAttributes(attrs, R.styleable.AucRegularTriangleNoteView, 0, 0);

		mTrianglePosition = TrianglePosition.fromValue(
				typedArray.getInt(R.styleable.AucRegularTriangleNoteView_auc_trianglePosition, TrianglePosition.topLeft.value));

		typedArray.recycle();

		// FrameLayout skips onDraw by default; without this call neither the box nor the pointer
		// would be painted.
		setWillNotDraw(false);

		//圖形的顏色

		int fillColor = ContextCompat.getColor(ECAuctionApplication.getContext(), R.color.auc_white);

		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(fillColor);
		mPaint.setAntiAlias(true);

		//三角形路徑
		mPath = new Path();
		mPath.setFillType(Path.FillType.EVEN_ODD);

		//矩形背景區域
		mRectF = new RectF();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		//依照不同的三角形位置，在頂部或者底部繪製，並且要把padding考慮進去

		int triangleX, triangleY1, triangleY2, bottomRectTop, bottomRectBottom;

		int width = getWidth();
		int height = getHeight();

		//從左方往右數，用寬度6等分的方式取點
		int widthRange = Math.round(width / 6);

		//頂部
		bottomRectTop = mTriangleHeight;

		//三角形底部
		triangleY2 = mTriangleHeight + mRadious;

		//三角形頂部
		triangleY1 = 0;

		//矩形底部
		bottomRectBottom = height;

		// Example with width 600 and zero offset: widthRange is 100, so topLeft puts the apex at x
		// 100, topRight at 500 and the center positions at 300. For top positions the apex is at y
		// 0 and the base at 34, inside the box that starts at 28.
		switch (mTrianglePosition) {

			case topLeft:

				triangleX = (mTriangleOffset != 0) ? mTriangleOffset : widthRange;
				break;

			case topRight:

				triangleX = (mTriangleOffset != 0) ? width - mTriangleOffset : widthRange * 5;
				break;

			// Bottom positions mirror the top ones: with height 200 the box spans 0 to 172, the
			// apex sits at y 200 and the base at 166, six pixels inside the box.
			case bottomLeft:

				//頂部
				bottomRectTop = 0;

				//三角形底部
				triangleY2 = height - mTriangleHeight - mRadious;

				//三角形頂部
				triangleY1 = height;

				//矩形底部
				bottomRectBottom = height - mTriangleHeight;

				triangleX = (mTriangleOffset != 0) ? mTriangleOffset : widthRange;
				break;

			case bottomRight:

				//頂部
				bottomRectTop = 0;

				//三角形底部
				triangleY2 = height - mTriangleHeight - mRadious;

				//三角形頂部
				triangleY1 = height;

				//矩形底部
				bottomRectBottom = height - mTriangleHeight;

				triangleX = (mTriangleOffset != 0) ? width - mTriangleOffset : widthRange * 5;
				break;

			case upperCenter:

				triangleX = Math.round(width / 2);
				break;

			case belowCenter:

				//頂部
				bottomRectTop = 0;

				//三角形底部
				triangleY2 = height - mTriangleHeight - mRadious;

				//三角形頂部
				triangleY1 = height;

				//矩形底部
				bottomRectBottom = height - mTriangleHeight;

				triangleX = Math.round(width / 2);
				break;

			default:
				triangleX = (mTriangleOffset != 0) ? mTriangleOffset : widthRange;
				break;
		}

		//計算padding

		int[] padding = calculateContentPadding();

		// Padding is applied during drawing, so a change made by setArrowPosition reaches the
		// children only once the view draws again.
		setPadding(padding[0], padding[1], padding[2], padding[3]);

		//繪製背景矩型
		mRectF.set(0, bottomRectTop, width, bottomRectBottom);

		canvas.drawRoundRect(mRectF, mRadious, mRadious, mPaint);

		//三角形底邊的一半寬度
		int baseL = mTriangleWidth / 2;

		//計算左方與右方的底角
		//裝載三角形的路徑

		mPath.reset();

		// The base runs from triangleX minus 27 to triangleX plus 27, which is half of 42 plus the
		// radius; the path is reset first so each draw starts from an empty path.
		mPath.moveTo(triangleX, triangleY1);
		mPath.lineTo(triangleX - baseL - mRadious, triangleY2);
		mPath.lineTo(triangleX + baseL + mRadious, triangleY2);
		mPath.close();

		canvas.drawPath(mPath, mPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		//長度與原先一樣，高度要考慮多一個三角形，作為指示用的三角型

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Adds the pointer height after the normal measure so the box keeps the children's height,
		// unless the padding applied in onDraw already reserves it.
		int[] padding = calculateContentPadding();
		// This is true once onDraw has applied the computed padding, because the normal measure
		// then already includes the pointer height, so nothing is added; before that,
		// mTriangleHeight is added to the measured height.
		boolean pointerInPadding = getPaddingTop() + getPaddingBottom() == padding[1] + padding[3];
		setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + (pointerInPadding ? 0 : mTriangleHeight));
	}

	/**
	 * Stores the position only and does not invalidate; it takes effect at the next measure or
	 * draw.
	 */
	public void setArrowPosition(TrianglePosition trianglePosition) {

		mTrianglePosition = trianglePosition;
	}

	public void setTriangleOffset(int offset) {

		mTriangleOffset = offset;
	}
}
