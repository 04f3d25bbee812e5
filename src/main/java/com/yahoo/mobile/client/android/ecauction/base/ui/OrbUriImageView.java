/*
 * Draws a URI-loaded image clipped to an orb shape, or shows a local drawable for URIs that have
 * been registered as overwritten. A mask bitmap for each square size is filled with the orb path
 * and cached in a static map shared by all instances. onSizeChanged picks the mask and onDraw
 * paints it over the image with DST_IN, which keeps image pixels only where the mask is opaque.
 * The software layer set in init gives that blend an offscreen buffer, and isOpaque returns false
 * because the area outside the orb is transparent.
 */
package com.yahoo.mobile.client.android.ecauction.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.SparseArray;

import androidx.annotation.DrawableRes;

import com.yahoo.mobile.client.android.ecauction.base.R;
import com.yahoo.mobile.client.android.fuji.paths.OrbPathFactory;

import java.util.HashSet;
import java.util.Set;

/**
 * A UriImageView that prepares drawable using PorterDuff Xfermode to draw image in the shape of Orb.
 */
public class OrbUriImageView extends UriImageView {

    /**
     * Keyed by edge length in pixels, so all views of one size share one mask; entries are never
     * evicted.
     */
    private static final SparseArray<Bitmap> ORB_BITMAPS = new SparseArray<>();
    private static final OrbPathFactory ORB_PATH_FACTORY = OrbPathFactory.getInstance();
    private static final Paint PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Static and shared by every instance; each registered URI is replaced by the overwrite
     * drawable in loadUri until the process ends.
     */
    private static final Set<String> OVERWRITTEN_IMAGES_URI_SET = new HashSet<>();

    /**
     * Read in init, so setDefaultOverwriteDrawableRes must run before a view is created for that
     * view to pick up the value.
     */
    private static @DrawableRes int sDefaultOverwriteDrawableRes;

    private boolean mEnableOverwriteDrawable;
    private @DrawableRes int mOverwriteDrawableRes;

    static {
        // DST_IN multiplies what is already drawn by the mask's alpha, so image pixels survive
        // only inside the orb path.
        PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    private Bitmap mBitmap;

    public OrbUriImageView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public OrbUriImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public OrbUriImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public static void addOverwrittenImage(String imageUri) {
        OVERWRITTEN_IMAGES_URI_SET.add(imageUri);
    }

    private static Bitmap getOrbBitmapForSize(int size) {
        Bitmap orbBitmap = ORB_BITMAPS.get(size);
        if (orbBitmap == null) {
            Path path = ORB_PATH_FACTORY.getPath(size);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);

            // ARGB_4444 keeps an alpha channel, so everything outside the black path stays fully
            // transparent and is erased by the blend.
            orbBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(orbBitmap);
            canvas.drawPath(path, paint);

            ORB_BITMAPS.put(size, orbBitmap);
        }

        return orbBitmap;
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.OrbUriImageView, defStyle, 0);

        mEnableOverwriteDrawable = a.getBoolean(R.styleable.OrbUriImageView_aucEnableOverwriteDrawable, true);
        mOverwriteDrawableRes = a.getResourceId(R.styleable.OrbUriImageView_aucOverwriteDrawable, defStyle);

        // A zero resource ID falls back to the static default; if that default is also zero,
        // loadUri never substitutes a drawable.
        if (mOverwriteDrawableRes == 0) {
            mOverwriteDrawableRes = sDefaultOverwriteDrawableRes;
        }

        a.recycle();

        // In order to mask the canvas and apply DST_IN xfermode, we need to use offscreen bitmap
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public static void setDefaultOverwriteDrawableRes(@DrawableRes int overwriteDrawableRes) {
        sDefaultOverwriteDrawableRes = overwriteDrawableRes;
    }

    @Override
    public void loadUri(String uriString) {
        if (mEnableOverwriteDrawable
                && OVERWRITTEN_IMAGES_URI_SET.contains(uriString)
                && mOverwriteDrawableRes != 0) {
            setImageResource(mOverwriteDrawableRes);
            // mUri still records the requested URI even though no network load happened.
            mUri = uriString;
        } else {
            super.loadUri(uriString);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, PAINT);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Masks are made only for square, non-zero sizes; any other size keeps the previous mask,
        // or none.
        if (width == height && width != 0) {
            mBitmap = getOrbBitmapForSize(width);
        }
    }

    @Override
    public boolean isOpaque() {
        return false;
    }
}
